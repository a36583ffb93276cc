/*
 * Routed service that lets the user spend points to unlock an item. A caller first hands over an
 * Activity with showConvertDialog, then calls convertPoints. That method checks the balance held
 * in UserInfo.examType and shows either a confirm dialog or a shortfall dialog. On confirm it runs
 * a ConvertPresenter, which reports back through the ConvertView methods here. A successful
 * conversion sends an analytics event and drops the Activity, so each conversion needs a fresh
 * showConvertDialog.
 */
package com.belrefen.integral.convert;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.UserInfo;
import com.belrefen.app.ToastHelper;
import com.belrefen.state.RequestThrottle;
import com.belrefen.arouter.service.BounsPointsConvertIService;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.ui.dialog.DialogEventListener;
import com.belrefen.integral.R;
import com.belrefen.integral.config.IntegralConfig;
import com.belrefen.integral.config.TaskKeys;

import java.util.Map;

/**
 * 兑换学习币
 *
 */
@Route(path = "/service/points/convert")
public class ConvertPointsRouter implements BounsPointsConvertIService, ConvertView {


    /**
     * Set by showConvertDialog. While it is null, no conversion can start and the view callbacks
     * that need it do nothing.
     */
    private Activity activity;
    private ConvertPresenter presenter;
    private Callback listener;

    /**
     * Releases everything: the activity, any pending presenter request and the listener.
     */
    @Override
    public void convertBonusPoints() {
        if (activity != null) {
            activity = null;
        }
        if (presenter != null) {
            presenter.cancel();
            presenter = null;
        }
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    public void convertPoints(final int position, final int changeId, final String changeName, final int bonusPoints) {
        if (activity == null) {
            return;
        }
        // examType is the points total that ConvertPresenter and UserInfoPresenter store. E.g. a
        // balance of 30 against a cost of 50 takes this branch and offers the task page instead.
        if (UserInfo.getInstance().examType < bonusPoints) {
            CustDialogActivity.showDoneText(activity,
                    R.string.points_hint_bonus_ponits_lack,
                    R.string.points_hint_do_task);
            CustDialogActivity.setPendingCallback(new DialogEventListener() {
                @Override
                public void onEvent(int flag, int idx, long param) {
                    // Only the dialog event with flag -1024 acts; any other event closes out
                    // without navigating.
                    if (flag != -1024) {
                        return;
                    }
                    ARouter.getInstance().build("/bonus_points/bonus_activity")
                            .withShort("KEY", (short) 18)
                            .navigation();
                }
            });
            return;
        }
        // The cost is placed into the confirm text, and the presenter is only created once that
        // dialog is confirmed.
        String format = String.format(activity.getString(R.string.points_hint_convert_app_paper_condition), bonusPoints);
        CustDialogActivity.showTimed(activity, format, null, 0L);

        CustDialogActivity.setPendingCallback(new DialogEventListener() {
            @Override
            public void onEvent(int flag, int idx, long param) {
                if (flag != -1024) {
                    return;
                }
                if (presenter == null) {
                    presenter = new ConvertPresenter();
                }
                // position is passed on and used by the presenter as an index into
                // TaskKeys.columnKeys.
                presenter.convert(ConvertPointsRouter.this, position, changeId, changeName);
            }
        });
    }

    @Override
    public void showConvertDialog(Activity a) {
        this.activity = a;
    }

    @Override
    public void setConvertCallback(Callback cb) {
        this.listener = cb;

    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void onError(String hint) {
        if (activity == null) {
            return;
        }
        ToastHelper helper = new ToastHelper(activity);
        helper.showText(hint);
    }

    /**
     * Builds the tracking parameters for the converted item. Events at columnKeys 2 and 3 match no
     * branch and are tracked with an empty map.
     */
    @Override
    public void onConverted(String event, int changeId, String changeName) {
        Map<String, String> param = new ArrayMap<>();
        if (TaskKeys.columnKeys[0].equals(event)) {// app真题试卷兑换
            param.put("type", "BPChangePaper");
            param.put("paper_id", String.valueOf(changeId));
            param.put("paper_name", changeName);
        } else if (TaskKeys.columnKeys[1].equals(event)) {// 模考课程兑换
            param.put("type", "BPChangeCourse");
            param.put("course_id", String.valueOf(changeId));
            param.put("course_name", changeName);
        } else if (TaskKeys.columnKeys[4].equals(event)) {// 作业
            param.put("type", "BPChangeHomework");
            param.put("goods_id", String.valueOf(changeId));
            param.put("goods_name", changeName);
        }
        IntegralConfig.trackEvent(activity, "BpChange", param);
        // Dropping the activity ends this conversion; convertPoints does nothing until
        // showConvertDialog is called again.
        activity = null;
    }

    @Override
    public void setLoading(boolean show) {
        if (activity == null) {
            return;
        }
        if (show) {
            CustDialogActivity.showProgress(activity);
        } else {
            CustDialogActivity.dismissInstance();
        }
    }

    /**
     * Runs before onConverted, while the activity is still set. It notifies the listener and
     * updates slot 0 of RequestThrottle.
     */
    @Override
    public void onConvertStart() {
        if (listener != null) {
            listener.onConvertFinished();
        }
        RequestThrottle.getInstance().updateSlot(0, false);
    }

    @Override
    public void onNotLoggedIn() {
        ARouter.getInstance()
                .build("/account/account_activity")
                .withShort("KEY", (short) 1)
                .navigation();
    }

}
