/*
 * Shows the question-bank home for the subject stored in UserInfo. onReady shows the refresh
 * spinner and sends a QuestionBankRequest and a DoNumRequest; index rows arrive through showList
 * and the done-question count through onDataReady. Tapping the title toggles a SubjectSelectPopup.
 * Its choice comes back to update as event 136, which saves a different subject and reloads. Event
 * 146 starts EntrancePresenter for an item's rightId behind a progress dialog. The count text and
 * one bound view navigate to tiku routes with keys 204 and 151.
 */
package com.belrefen.entrance.activity;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.model.SubjectInfo;
import com.belrefen.account.model.UserInfo;
import com.belrefen.app.AppEnvironment;
import com.belrefen.arouter.Router;
import com.belrefen.base.activity.BaseTitleBarActivity;
import com.belrefen.bean.TkIndexDetailItemBean;
import com.belrefen.bean.TkIndexDetailQuestionItemBean;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.entrance.adapter.IndexAdapter;
import com.belrefen.entrance.popup.SubjectSelectPopup;
import com.belrefen.entrance.request.DoNumRequest;
import com.belrefen.entrance.request.IndexListCallback;
import com.belrefen.entrance.request.QuestionBankRequest;
import com.belrefen.entrance.task.EntrancePresenter;
import com.belrefen.entrance.task.TaskCallback;
import com.belrefen.util.callback.SurveyCallback;
import com.belrefen.util.ui.event.UIEventListener;
import com.ixberix.tiku.cpa.R;

import java.util.List;

@Route(path = "/tiku/index")
public class TikuEntranceActivity extends BaseTitleBarActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        TaskCallback, IndexListCallback, SurveyCallback, UIEventListener {

    /**
     * The popup and the presenters are created on first use and reused.
     */
    private SubjectSelectPopup subjectPopup;
    private QuestionBankRequest indexPresenter;
    private DoNumRequest indexDetailPresenter;
    private EntrancePresenter chapterPresenter;
    private IndexAdapter adapter;
    @BindView(R.layout.ke_item_course_catalog_three_child)
    RecyclerView mRecyclerView;
    @BindView(com.belrefen.faq.R.layout.gen_empty_gridview)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.layout.ke_item_loading)
    TextView mTvDoNum;

    @Override
    protected int getContentLayoutId() {
        return com.belrefen.tiku.R.layout.tk_activity_entrance;
    }

    @Override
    public void showMessage(int code, String msg) {
        showToast(msg);
    }

    @Override
    public void onRefresh(SwipeRefreshLayout sender, int direction) {
        onReady();
    }

    @Override
    public void onError(String msg) {
        showToast(msg);
    }

    @Override
    public void showList(List<TkIndexDetailItemBean> datas) {
        if (null != adapter) {
            adapter.replaceItems(datas);
        }
    }

    @Override
    public void setRefreshState(boolean refresh) {
        if (mRefreshLayout == null) {
            return;
        }
        if (!refresh) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoading(boolean loading) {
        // The one-argument form delegates to SurveyCallback's default method, while the
        // two-argument form below drives the progress dialog.
        SurveyCallback.super.showLoading(loading);
    }

    @Override
    public void showLoading(boolean loading, int times) {
        if (loading) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    @Override
    public void onDataReady(Object... args) {
        // Only an Integer first argument is handled; other payloads are ignored.
        if (args.length < 1) {
            return;
        }
        if (args[0] instanceof Integer) { // 做题数量
            if (null == mTvDoNum) {
                return;
            }
            int num = ((Integer) args[0]);
            // A count of 0 or less shows "--". For example, 0 becomes "--" and 12 becomes "12".
            if (num > 0) {
                mTvDoNum.setText(String.valueOf(num));
            } else {
                mTvDoNum.setText("--");
            }
        }
    }

    @Override
    protected void initContent() {
        addBackButton();
        setTitle2(UserInfo.getInstance().getExtraInfo());
        titleText.setOnClickListener(this);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
        // first; the arrow goes to the right of the title.
        Drawable right = getResources().getDrawable(com.belrefen.tiku.R.drawable.gen_ic_pull_down);
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        // 5 dp converted to pixels with the screen density, for example 15 px at density 3.0.
        titleText.setCompoundDrawablePadding((int) (5.0f * AppEnvironment.density));
        titleText.setCompoundDrawables(null, null, right, null);
        titleText.setOnClickListener(this);
        if (mRefreshLayout != null) {
            mRefreshLayout.setOnRefreshListener(this);
        }
        if (mTvDoNum != null) {
            mTvDoNum.setOnClickListener(this);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setNestedScrollingEnabled(false);
        adapter = new IndexAdapter(null);
        adapter.setUIListener(this);
        mRecyclerView.setAdapter(adapter);
        onReady();
    }

    @Override
    public void onLogout() {
        // Only clears the stored user data; unlike the catalog screens, it does not open login.
        UserInfo.getInstance().clear(this);
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public void onReady() {
        // Each call shows the refresh spinner and sends both the index-list request and the
        // done-count request.
        if (indexPresenter == null) {
            indexPresenter = new QuestionBankRequest();
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.showRefreshing(this);
        }
        indexPresenter.request(this, this);
        if (indexDetailPresenter == null) {
            indexDetailPresenter = new DoNumRequest();
        }
        indexDetailPresenter.request(this, this);
    }

    @Override
    public void onClick(View sender) {
        int id = sender.getId();
        if (id == com.belrefen.tiku.R.id.titleText) {
            // 选择科目
            if (subjectPopup == null) {
                // This activity listens to the popup, so a chosen subject comes back through
                // update as event 136.
                subjectPopup = new SubjectSelectPopup(this);
                subjectPopup.setUIListener(this);
            }
            // When subjectPopup.isShow() returns true, the click ends here and the popup is not shown
            // again.
            if (subjectPopup.isShow()) {
                com.lxj.xpopup.XPopup.get(this).dismiss();
                return;
            }
            com.lxj.xpopup.XPopup.get(this).hasShadowBg(true).asCustom(subjectPopup).atView(titleText).show();
        } else if (id == com.belrefen.tiku.R.id.learn_tv_do_num) {
            Router.navigateWithKey("/tiku/", (short) 204);
        }
    }

    @OnClick(2131493099)
    public void onViewClicked() {
        Router.navigateWithKey("/tiku/", (short) 151);
    }

    @Override
    public void update(short event, Object... args) {
        switch (event) {
            case 136: {
                if (args.length < 1) {
                    return;
                }
                SubjectInfo item = (SubjectInfo) args[0];
                // Subject ids are compared as strings, so subject 42 becomes "42". Picking the
                // current subject skips the update and only dismisses the popup.
                if (!(item.getSubjectId() + "").equals(UserInfo.getInstance().getCourseId())) {
                    // UserInfo is changed and persisted before the title is reset and onReady
                    // reloads both lists.
                    UserInfo.getInstance().setCourseId(item.getSubjectId() + "");
                    UserInfo.getInstance().setExtraInfo(item.getSubjectName());
                    UserInfo.getInstance().persist(this);
                    setTitle2(UserInfo.getInstance().getExtraInfo());
                    onReady();
                    if (subjectPopup != null) {
                        subjectPopup.refresh();
                    }
                }
                // The popup is dismissed whether or not the subject changed.
                com.lxj.xpopup.XPopup.get(this).dismiss();
                break;
            }
            case 146: {
                if (args.length < 1) {
                    return;
                }
                loadChapterExercises(args);
                break;
            }
        }
    }

    private void loadChapterExercises(Object... args) {
        if (args.length < 1) {
            return;
        }
        // Non-item payloads, and items with a rightId below 1 such as 0, are ignored before any
        // presenter is created.
        if (!(args[0] instanceof TkIndexDetailQuestionItemBean)) {
            return;
        }
        TkIndexDetailQuestionItemBean item = (TkIndexDetailQuestionItemBean) args[0];
        if (item.rightId < 1) {
            return;
        }
        if (chapterPresenter == null) {
            chapterPresenter = new EntrancePresenter();
        }
        // The progress dialog is shown before the presenter starts; hiding it is left to a later
        // showLoading(false, ...) call.
        showLoading(true, 0);
        chapterPresenter.start(this, item.rightId);
    }

}
