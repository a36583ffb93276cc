/*
 * Shows one question with its replies, loaded in a single request. initContent checks askId, sets
 * up the reply list and pull-to-refresh, and calls onReady. onReady starts the spinner and
 * requests the detail; FaqDetailLoader parses the response and calls back onDetailLoaded or
 * onError, and both stop the spinner. onResumeHook reloads when CooldownGuard entry 1 reports its
 * cooldown elapsed, and initContent sets that entry. The loaded faq decides whether the bottom
 * answer bar and the source row show, and tapping the source starts a practice for type 2.
 */
package com.belrefen.faq.activity;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.tiku.IKnowledgePracticeService;
import com.belrefen.base.activity.BaseTitleBarActivity;
import com.belrefen.bean.Faq;
import com.belrefen.bean.FaqReply;
import com.belrefen.cachekey.ApiUrls;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.faq.adapter.FaqDataHolder;
import com.belrefen.faq.adapter.FaqReplyAdapter;
import com.belrefen.faq.loader.FaqDetailLoader;
import com.belrefen.faq.view.FaqDetailCommLinearLayout;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.api.ApiService;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.rx.RxTransformers;
import com.belrefen.util.CooldownGuard;
import com.belrefen.util.StringUtil;
import com.ixberix.tiku.cpa.R;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

@Route(path = "/faq/detail")
public class FaqDetailActivity extends BaseTitleBarActivity implements SwipeRefreshLayout.OnRefreshListener,
        FaqDetailLoader.FaqDetailCallback {

    @BindView(R.id.gen_empty_data_container)
    RecyclerView mRecyclerView;
    @BindView(R.id.gen_empty_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.faq_user_deatil)
    FaqDetailCommLinearLayout mUserDetailGroup;
    @BindView(R.id.ll_bottom_ask)
    LinearLayout mBottomLl;
    @BindView(R.id.tv_faq_source)
    TextView mFaqSourceTv;
    @BindView(R.id.rl_question_source)
    RelativeLayout mFaqSourceRl;
    @BindView(R.id.vw_faq_source)
    View mFaqSourceVw;

    @Autowired(name = "id")
    long askId;
    @Autowired(name = "type")
    short questionType;

    private FaqReplyAdapter answerAdapter;

    /**
     * Last successfully loaded question, or null before the first load and after releaseResources.
     * The click handler ignores taps while it is null.
     */
    private Faq faq;

    /**
     * Hides both the source row and its divider when there is no question or no source name. Type
     * 2 sources get a leading icon.
     */
    private void showSource(Faq faq) {
        if (faq == null || TextUtils.isEmpty(faq.mSourceName)) {
            mFaqSourceRl.setVisibility(View.GONE);
            mFaqSourceVw.setVisibility(View.GONE);
            return;
        }

        if (faq.type == 2) {
            FaqDataHolder.setTextWithIcon(mFaqSourceTv, com.belrefen.faq.R.drawable.ic_faq_detail_source_tk, faq.mSourceName, this, "");
        } else {
            mFaqSourceTv.setText(faq.mSourceName);
        }
        mFaqSourceRl.setVisibility(View.VISIBLE);
        mFaqSourceVw.setVisibility(View.VISIBLE);

    }

    @Override
    protected int getContentLayoutId() {
        return com.belrefen.faq.R.layout.faq_details_activity;
    }

    @Override
    public void onDetailLoaded(Faq faq, List<FaqReply> reply) {
        // The spinner stops before the null check, so a load with no question still ends the
        // refresh.
        if (null != mRefreshLayout) {
            mRefreshLayout.setRefreshing(false);
        }
        // A null question keeps whatever is currently shown, including the previous faq.
        if (faq == null) {
            return;
        }
        showSource(faq);
        this.faq = faq;
        mUserDetailGroup.setData(faq, 0);
        // The adapter is null only when initContent returned early.
        if (null != answerAdapter) {
            answerAdapter.replaceItems(reply);
        }
        // isShowReply decides whether the bottom answer bar appears for this question.
        if (faq.isShowReply()) {
            mBottomLl.setVisibility(View.VISIBLE);
        } else {
            mBottomLl.setVisibility(View.GONE);
        }
    }

    /**
     * Pull-to-refresh reruns the full detail request.
     */
    @Override
    public void onRefresh(com.belrefen.common.ui.SwipeRefreshLayout s, int flag) {
        onReady();
    }

    @Override
    public void onError(String msg) {
        if (null != mRefreshLayout) {
            mRefreshLayout.setRefreshing(false);
        }
        showToast(msg);
    }

    @Override
    protected void initContent() {
        // Ids below 1, including the injected default of 0, close the screen before anything is
        // set up.
        if (askId < 1) {
            this.finish();
            return;
        }
        addBackButton();
        setTitle2("提问详情");
        titleLine.setVisibility(View.VISIBLE);
        // The list starts with no items and is filled by replaceItems in onDetailLoaded.
        answerAdapter = new FaqReplyAdapter(null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 禁掉嵌套滚动
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(answerAdapter);
        mRefreshLayout.setDirection(1);
        mRefreshLayout.setOnRefreshListener(this);
        onReady();
        CooldownGuard.getInstance().
                setTimestamp(1, true);
    }

    @Override
    protected void releaseResources() {
        this.faq = null;
    }

    @Override
    protected void onReady() {
        if (null != mRefreshLayout) {
            mRefreshLayout.startRefresh(this);
        }
        // Both values are sent as strings; for example, askId 42 with type 2 gives "42" and "2".
        Map<String, String> params = new ArrayMap<>();
        params.put("ask_id", String.valueOf(askId));
        params.put("type", String.valueOf(questionType));
        // 更新问题详情
        com.belrefen.common.api.ApiUrls.putActParams(params, "askDetailNew");
        RetrofitManager.getInstance().create(ApiService.class).getQuery(ApiUrls.careIndexUrl, params).compose(RxTransformers.bindUntilDestroy(this)).subscribe(new ApiObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody body) {
                String json;
                // A body that fails to read or parse goes to onError, which stops the spinner and
                // shows a toast.
                try {
                    json = body.string();
                    new FaqDetailLoader().parse(json, FaqDetailActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    FaqDetailActivity.this.onError("加载失败");
                }
            }
        });
    }

    @Override
    public void onResumeHook() {
        super.onResumeHook();
        // A resume reloads only once the cooldown for entry 1 has elapsed.
        if (CooldownGuard.getInstance().isCooldownElapsed(1)) {
            onReady();
        }
    }

    @OnClick({R.id.ll_my_ask_question, R.id.vw_faq_source})
    public void onViewClicked(View view) {
        if (view.getId() == com.belrefen.faq.R.id.ll_my_ask_question) {
            if (null == faq) {
                return;
            }
            // The draft answer carries this question's id and type with tag 1 and is handed over
            // through the FaqDataHolder singleton, not through the intent.
            FaqReply offerAnswer = new FaqReply();
            offerAnswer.setAskId(askId);
            offerAnswer.setType(faq.type);
            offerAnswer.setTag(1);
            FaqDataHolder.getInstance().reply = offerAnswer;
            Router.navigateWithIdAndTitle("/faq/ask_reply", "2",
                    getString(com.belrefen.faq.R.string.my_answer_question));
        } else if (view.getId() == com.belrefen.faq.R.id.vw_faq_source) {
            if (null == faq) return;
            // A click that checkClickInterval rejects does nothing.
            if (!checkClickInterval()) return;

            // Only type 2 questions with an all-digit itemId start a practice; for example, "123"
            // starts practice 123, while "12a" does nothing.
            if (faq.type == 2 && StringUtil.isDigits(faq.itemId)) {
                Router.getService(IKnowledgePracticeService.class).startPractice(this, Integer.parseInt(faq.itemId));
            }
        }
    }
}
