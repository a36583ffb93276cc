/*
 * Parses one paper from JSON, then either loads it at once through a MockPaperPresenter when its
 * points are already exchanged, or hands it to the bonus-points conversion service together with
 * the caller's callback. The activity, paper and presenter fields persist between calls, and
 * createRegisterPaper clears all three. As the presenter's view it receives openPaper, which shows
 * a dialog whose events start the paper or show its detail. It also receives onPaperReady and
 * onPaperFinish, which set RequestThrottle slot 0 to false and navigate under "/tiku/".
 */
package com.belrefen.paper;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.BounsPointsConvertIService;
import com.belrefen.arouter.service.tiku.ICreateRegisterPaperService;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.ui.dialog.DialogEventListener;
import com.belrefen.state.RequestThrottle;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.mock.MockPaperPresenter;
import com.belrefen.tiku.mock.MockPaperView;
import com.belrefen.tiku.model.MockPaper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建注册练习
 */
@Route(path = "/create/app_paper")
public class CreatePaperService implements ICreateRegisterPaperService, MockPaperView {

    /**
     * Stored by createPaper and used for the dialog and for progress display; while it is null,
     * setLoading does nothing.
     */
    private BaseActivity activity;
    /**
     * Created lazily and then reused by createPaper and by both dialog events.
     */
    private MockPaperPresenter convertHelper;
    /**
     * The most recently parsed paper, replaced on each successful createPaper.
     */
    private MockPaper paper;
    @Override
    public void init(Context context) {

    }

    @Override
    public void showPoints(int pointsNum) {
    }

    @Override
    public void showConvertDialog(int balance, int hadExchengeNum, String paperTip, int needConvertNum) {

    }

    /**
     * Returns without calling the callback on a null activity, empty JSON or a parse error.
     * needConvertNum comes from the bonusPoints argument, not from the JSON.
     */
    @Override
    public void createPaper(BaseActivity base, int bonusPoints, String paperJson, BounsPointsConvertIService.Callback callback) {
        if (base == null) return;
        if (TextUtils.isEmpty(paperJson)) return;
        // Assigned before parsing, so a malformed paperJson still replaces the stored activity.
        this.activity = base;

        try {
            JSONObject obj = new JSONObject(paperJson);
            paper = new MockPaper(obj);
            // optBoolean yields false when "points_yet_exchange" is missing, so such a paper takes
            // the conversion path below.
            paper.pointsYetConvert = obj.optBoolean("points_yet_exchange");
            paper.needConvertNum = bonusPoints;
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        //已转换，可直接练习
        if (paper.pointsYetConvert) {
            if (convertHelper == null) {
                convertHelper = new MockPaperPresenter();
            }
            // 设置状态位为模拟练习
            ExamSession.getInstance().statusFlag = 21;
            // Passes this service as the view, so the presenter reports back through this class's
            // MockPaperView methods.
            convertHelper.loadPaper(this, paper);
            return;
        }
        BounsPointsConvertIService convertService = ARouter.getInstance().navigation(BounsPointsConvertIService.class);
        // When no conversion service is registered, the method stops and the callback is never
        // called.
        if (convertService == null) return;
        // The service is initialised with the activity and the callback is registered before
        // convertPoints starts the conversion.
        convertService.init(activity);
        convertService.showConvertDialog(activity);
        convertService.setConvertCallback(callback);
        convertService.convertPoints(0, paper.paperId, paper.paperTitle, paper.needConvertNum);
    }

    @Override
    public void openPaper(final MockPaper paper) {
        if (paper == null) return;

        // Shows dialog type 8 on the stored activity and then installs the listener; event types
        // other than -1021 and -1023 are ignored.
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
                        // Starts the paper passed to openPaper, not the paper field.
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
    public void showMessage(String msg) {
    }

    @Override
    public void setLoading(boolean isShow) {
        if (activity == null) return;
        if (isShow) {
            activity.showProgress();
        } else {
            activity.hideProgress();
        }
    }

    @Override
    public void onPaperReady() {
        // The throttle slot is set to false before navigation, both here and in onPaperFinish.
        RequestThrottle.getInstance().updateSlot(0, false);
        Router.navigateWithKey("/tiku/", (short) 103);
    }

    @Override
    public void onPaperFinish() {
        RequestThrottle.getInstance().updateSlot(0, false);
        Router.navigateWithKey("/tiku/", (short) 7);
    }

    @Override
    public void sendUIEvent(short proto) {

    }

    @Override
    public void createRegisterPaper() {
        // After this, openPaper and setLoading work with a null activity until createPaper runs
        // again.
        this.activity = null;
        this.paper = null;
        this.convertHelper = null;
    }
}
