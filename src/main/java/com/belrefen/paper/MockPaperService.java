/*
 * Fills a RecyclerView with papers parsed from a JSON array and reacts to the adapter's item
 * events through update. Event 145 checks account binding. It then either loads an
 * already-exchanged paper through MockPaperPresenter or starts a bonus-points conversion with this
 * object as callback. When a conversion finishes, onConvertFinished reloads the list through
 * MockListPresenter, and showMockList swaps the adapter's items. loadPaperList must run first,
 * because update and setLoading return early without the stored activity and showMockList needs
 * the adapter. refreshPapers invokes the held services once and then drops every reference.
 */
package com.belrefen.paper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.AuthBindAccountIService;
import com.belrefen.arouter.service.BounsPointsConvertIService;
import com.belrefen.arouter.service.tiku.AppPaperIService;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.ui.dialog.DialogEventListener;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.adapter.MockPaperAdapter;
import com.belrefen.tiku.mock.MockListPresenter;
import com.belrefen.tiku.mock.MockListView;
import com.belrefen.tiku.mock.MockPaperPresenter;
import com.belrefen.tiku.mock.MockPaperView;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.util.StringUtil;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Route(path = "/paper/app")
public class MockPaperService implements BounsPointsConvertIService.Callback, AppPaperIService, MockPaperView,
        MockListView, UIEventListener {

    /**
     * Set by loadPaperList and cleared by refreshPapers.
     */
    private BaseActivity activity;
    /**
     * Created only by loadPaperList; until then showMockList discards its results.
     */
    private MockPaperAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Both services are fetched by update event 145 and kept so that refreshPapers can call them.
     */
    BounsPointsConvertIService convertService;
    AuthBindAccountIService authService;
    /**
     * Created lazily by requestMockPapers and reused until refreshPapers releases it.
     */
    private MockListPresenter presenter;
    private MockPaperPresenter convertHelper;

    @Override
    public void init(Context context) {

    }

    @Override
    public void showPoints(int pointsNum) {
    }

    /*** 转换成功时更新模拟卷列表 */
    @Override
    public void onConvertFinished() {
        // Triggers a network reload whose result arrives through showMockList.
        requestMockPapers();
    }

    @Override
    public void showConvertDialog(int balance, int hadExchengeNum, String paperTip, int needConvertNum) {

    }

    @Override
    public void loadPaperList(BaseActivity activity, RecyclerView rv, String mockList) {
        // Invalid arguments return before any field changes, so the previous activity and view
        // stay in place.
        if ((activity == null) || (rv == null)) return;
        if (StringUtil.isEmptyOrNull(mockList)) return;
        this.recyclerView = rv;
        // The fields are updated before parsing, so an empty array or a parse error still replaces
        // them but leaves the view's adapter unchanged.
        this.activity = activity;

        try {
            JSONArray arr = new JSONArray(mockList);
            if (arr.length() < 1) return;
            List<MockPaper> list = new ArrayList<>();
            for (int i = 0, len = arr.length(); i < len; i++) {
                JSONObject obj = arr.optJSONObject(i);
                // Non-object entries are skipped, so [{"bpNum":5},3] yields one paper with
                // needConvertNum 5.
                if (obj == null) continue;
                MockPaper paper = new MockPaper(obj);
                // optInt yields 0 when "bpNum" is missing.
                paper.needConvertNum = obj.optInt("bpNum");
                paper.pointsYetConvert = obj.optBoolean("points_yet_exchange");
                list.add(paper);
            }
            adapter = new MockPaperAdapter(list);
            adapter.setShowLastLine(true);
            // Item events from the adapter are delivered to update().
            adapter.setUIListener(this);
            rv.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void openPaper(final MockPaper paper) {
        if (paper == null) return;


        // Dialog type 8 is shown on the stored activity. Event -1021 sets the session flag and
        // starts the paper, event -1023 shows its detail, and all other events are ignored.
        CustDialogActivity.showByType(activity, (byte) 8);
        CustDialogActivity.setPendingCallback(new DialogEventListener() {

            @Override
            public void onEvent(int eventType, int param1, long param2) {
                switch (eventType) {
                    case -1021: {
                        if (convertHelper == null) {
                            convertHelper = new MockPaperPresenter();
                        }
                        // 设置状态位为模拟练习
                        ExamSession.getInstance().statusFlag = 21;
                        convertHelper.startPaper(paper);
                    }
                    break;
                    //查看详情
                    case -1023: {
                        if (convertHelper == null) {
                            convertHelper = new MockPaperPresenter();
                        }
                        convertHelper.showPaperDetail(paper);
                    }
                    break;
                }
            }
        });

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showMockList(List<MockPaper> list) {
        // A null list is ignored, and results that arrive before loadPaperList has created the
        // adapter are dropped.
        if (list == null) return;
        if (adapter != null) adapter.replaceItems(list);
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (activity == null) return;
        if (isLoading) {
            activity.showProgress();
        } else {
            activity.hideProgress();
        }
    }

    @Override
    public void refreshPapers() {
        //恢复默认
        if (convertService != null) {
            convertService.convertBonusPoints();
            convertService = null;
        }
        if (authService != null) {
            authService.bindAccount();
            authService = null;
        }
        // Both presenters are released and recreated lazily on next use.
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        if (convertHelper != null) {
            convertHelper.release();
            convertHelper = null;
        }
        recyclerView = null;
        // From here on, update and setLoading return early until loadPaperList stores a new
        // activity.
        this.activity = null;
    }

    /**
     * 联网更新练习列表
     */
    public void requestMockPapers() {
        if (presenter == null) {
            presenter = new MockListPresenter();
        }
        presenter.loadMockList(this);
    }

    @Override
    public void onPaperReady() {
        Router.navigateWithKey("/tiku/", (short) 103);
    }

    @Override
    public void onPaperFinish() {
        Router.navigateWithKey("/tiku/", (short) 7);
    }

    @Override
    public void showLoadError() {

    }


    @Override
    public void sendUIEvent(short proto) {

    }

    @Override
    public void update(short proto, Object... objs) {
        // Item events are ignored until loadPaperList has stored an activity.
        if (activity == null) return;

        switch (proto) {
            case 145: {
                // Stored in the field before the null check, so refreshPapers later calls
                // bindAccount on this instance.
                authService = ARouter.getInstance().navigation(AuthBindAccountIService.class);
                if (authService == null) return;
                //登录未绑定
                if (!authService.checkBindAccount(activity)) return;
                // Ignores events without arguments and events whose first argument is not a
                // MockPaper.
                if (objs.length < 1) return;
                if (objs[0] instanceof MockPaper) {
                    MockPaper paper = (MockPaper) objs[0];
                    //已转换，可直接练习
                    if (paper.pointsYetConvert) {
                        if (convertHelper == null) {
                            convertHelper = new MockPaperPresenter();
                        }
                        // 设置状态位为模拟练习
                        ExamSession.getInstance().statusFlag = 21;
                        convertHelper.loadPaper(this, paper);
                        return;
                    }
                    // When no conversion service is registered, nothing happens and no message is
                    // shown.
                    convertService = ARouter.getInstance().navigation(BounsPointsConvertIService.class);
                    if (convertService != null) {
                        convertService.init(activity);
                        convertService.showConvertDialog(activity);
                        // Registers this object as the callback, so onConvertFinished reloads the
                        // list once the conversion ends.
                        convertService.setConvertCallback(this);
                        convertService.convertPoints(0, paper.paperId, paper.paperTitle, paper.needConvertNum);
                    }
                }
            }
            break;
        }
    }

}
