/*
 * Shows a two-page question area, with an "all" list at index 0 and a "my" list at index 1, and
 * keeps the pager and the radio buttons in step in both directions. Tapping the ask entry for type
 * 2 requests area info. If the reply's data has isUse 1, a ConversationLinkLoader fetches a link
 * and returns it through onLinkReady, which opens it as an H5 page. Otherwise the activity routes
 * to the ask/reply screen. The activity also serves as that loader's callback for progress and
 * errors.
 */
package com.belrefen.faq.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.UserInfo;
import com.belrefen.arouter.Router;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.base.adapter.FragmentListPagerAdapter;
import com.belrefen.cachekey.ApiUrls;
import com.belrefen.common.framework.FrameworkUtil;
import com.belrefen.faq.adapter.FaqDataHolder;
import com.belrefen.faq.fragment.FaqAreaItemFragment;
import com.belrefen.faq.callback.FaqActionCallback;
import com.belrefen.faq.request.ConversationLinkLoader;
import com.belrefen.faq.view.FaqReminderPopup;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.api.ApiService;
import com.belrefen.http.api.ResultCodes;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.rx.RxTransformers;
import com.belrefen.util.CooldownGuard;
import com.belrefen.util.StatusBarHelper;
import com.belrefen.util.StringUtil;
import com.belrefen.util.ui.event.UIEventListener;
import com.ixberix.tiku.cpa.R;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

@Route(path = "/faq/area")
public class FaqAreaActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, FaqActionCallback, UIEventListener {

    @BindView(R.id.rl_titleview)
    RelativeLayout mTitleBar;
    @BindView(R.id.rg_choose_question)
    RadioGroup mRadioGroup;
    @BindView(R.id.rb_all_questions)
    RadioButton mRbAllQuestions;
    @BindView(R.id.rb_my_questions)
    RadioButton mRbMyQuestions;
    @BindView(R.id.vp_ask_question)
    ViewPager mViewPager;

    @Autowired(name = "id")
    String questionId;
    @Autowired(name = "type")
    short questionType;
    /**
     * Created on first need in handleAreaResponse and reused for later taps.
     */
    private ConversationLinkLoader linkLoader;


    /**
     * Sends questionId and the user's course and product ids, plus fixed "type" and "gbot_source"
     * values of "2", to the ep endpoint.
     */
    private void requestAreaInfo() {
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        Map<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("resource_id", questionId);
        arrayMap.put("subject_id", UserInfo.getInstance().getCourseId());
        arrayMap.put("project_id", UserInfo.getInstance().getProductId());
        arrayMap.put("type", "2");
        arrayMap.put("gbot_source", "2");
        com.belrefen.common.api.ApiUrls.putProjectActParams(arrayMap, "EpGbot");

        // Progress shows before the request and hides in onFinish; bindUntilDestroy drops the
        // subscription when the activity is destroyed, so no callback reaches a dead activity.
        showProgress();


        apiService.getQuery(ApiUrls.epUrl, arrayMap).compose(RxTransformers.bindUntilDestroy(this)).subscribe(new ApiObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody body) {
                handleAreaResponse(body);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        });
    }

    /**
     * Reads the whole body as JSON and branches on "status". Any exception while reading or
     * parsing is only printed, so the user sees no message in that case.
     */
    private void handleAreaResponse(ResponseBody body) {
        String json;
        try {
            json = body.string();

            JSONObject jsonObject = new JSONObject(json);
            int status = jsonObject.optInt("status");
            // 是否是成功状态
            if (ResultCodes.isSuccess(status)) {
                jsonObject = jsonObject.optJSONObject("data");
                int codeStatus = jsonObject.optInt("isUse");
                // isUse 1 means a conversation link is available, and the activity passes itself
                // as the callback that receives it. Any other value falls through to the ask/reply
                // screen.
                if (codeStatus == 1) {
                    String linkUrl = jsonObject.optString("link");
                    if (linkLoader == null) {
                        linkLoader = new ConversationLinkLoader();
                    }
                    linkLoader.requestConversation(this, linkUrl, this);
                } else {
                    if (questionType == 2) {
                        ARouter.getInstance().build("/faq/ask_reply").
                                withString("title", getString(com.belrefen.faq.R.string.my_ask_question)).
                                withShort("type", (short) 1).
                                withString("id", questionId)
                                .navigation();
                    }
                }
            } else {
                // On a non-success status the server's "ret" text is shown as a toast.
                showToast(jsonObject.optString("ret"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each page gets the same id and type, and only "sign" differs ("all" or "my"). Registering
     * this activity as the UI listener routes fragment events to update.
     */
    private FaqAreaItemFragment createFragment(String sign) {
        FaqAreaItemFragment fragment = new FaqAreaItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", questionId);
        bundle.putShort("type", questionType);
        bundle.putString("sign", sign);
        fragment.setArguments(bundle);
        fragment.setUIListener(this);
        return fragment;
    }

    @Override
    public void onLinkReady(String url) {
        // A null or empty link is dropped silently, so nothing opens.
        if (StringUtil.isEmptyOrNull(url)) {
            return;
        }
        CooldownGuard.getInstance().setTimestamp(0,
                false);
        Router.toH5(url);
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    @Override
    public void onError(String msg) {

    }

    @Override
    protected void releaseResources() {
        FaqDataHolder.getInstance().clear();
    }

    @Override
    protected int getLayoutId() {
        return com.belrefen.faq.R.layout.faq_question_area_activity;
    }

    @Override
    protected void initViews() {
        // Without an id the activity closes before any page is built or listener is wired.
        if (StringUtil.isEmptyOrNull(questionId)) {
            finish();
            return;
        }
        FrameworkUtil.addBackButton(this, mTitleBar,
                com.belrefen.faq.R.drawable.back_black).setOnClickListener(this);
        // 状态栏
        StatusBarHelper.init(this);
        // List order fixes the page indices: 0 is "all" and 1 is "my", which onCheckedChanged and
        // onPageSelected both rely on.
        List<Fragment> fragments = new ArrayList<>(2);
        fragments.add(createFragment("all"));
        fragments.add(createFragment("my"));

        FragmentListPagerAdapter mAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int currentItem = 0;
        if (checkedId == com.belrefen.faq.R.id.rb_all_questions) {//所有问题
            currentItem = 0;
        } else if (checkedId == com.belrefen.faq.R.id.rb_my_questions) {//我的问题
            currentItem = 1;
        } else {
            // An id that matches neither button leaves the pager where it is.
            return;
        }
        mViewPager.setCurrentItem(currentItem);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.belrefen.faq.R.id.gen_btn_topleft) {// 返回
            this.finish();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int postion) {
        switch (postion) {
            case 1:
                // Checking first avoids calling setChecked on an already checked button. Each
                // setChecked fires onCheckedChanged, which calls setCurrentItem again.
                if (!mRbMyQuestions.isChecked()) mRbMyQuestions.setChecked(true);
                break;
            // Every position other than 1, including 0, maps to the "all" button.
            default:
                if (!mRbAllQuestions.isChecked()) mRbAllQuestions.setChecked(true);
                break;
        }
    }

    @Override
    public void update(short event, Object... args) {
    }

    @OnClick({R.id.ll_my_ask_question, R.id.tv_tilte_right})
    public void onViewClicked(View view) {
        // The title's right-hand text opens the reminder popup. The ask entry is handled only for
        // type 2.
        if (view.getId() == com.belrefen.faq.R.id.tv_tilte_right) {
            XPopup.get(FaqAreaActivity.this)
                    .asCustom(new FaqReminderPopup(FaqAreaActivity.this))
                    .show();
        } else if (view.getId() == com.belrefen.faq.R.id.ll_my_ask_question) {
            // 仅类型 2 的入口在此提问
            if (questionType != 2) {
                return;
            }
            requestAreaInfo();
        }
    }
}
