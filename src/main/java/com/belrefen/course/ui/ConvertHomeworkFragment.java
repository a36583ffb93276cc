/*
 * Shows how many points a conversion costs, read from the "number" argument. On a click it asks a
 * routed BounsPointsConvertIService to show its dialog and convert points for the content named in
 * the arguments. When the service reports completion, the fragment sends UI event 33, which
 * NerdHomeworkFragment handles by hiding the cover that holds this fragment.
 */
package com.belrefen.course.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.arouter.service.BounsPointsConvertIService;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.course.R;
import com.belrefen.homework.log.HomeworkLogger;

/**
 * 积分兑换学霸作业
 */
public class ConvertHomeworkFragment extends BaseUiFragment implements View.OnClickListener, BounsPointsConvertIService.Callback {
    @Override
    protected int getBody() {
        return R.layout.goods_fm_convert_homework;
    }

    /**
     * Stays null until a click resolves the service; onDestroy calls convertBonusPoints on it only
     * when it is non-null.
     */
    BounsPointsConvertIService convertService;

    @Override
    public void onInit() {
        super.onInit();
        // 数据合法性检查
        Bundle bundle = getArguments();
        // Without arguments no click listener is bound, so tapping the convert area does nothing.
        if (bundle == null) {
            return;
        }
        View convert = root.findViewById(R.id.goods_rl_convert_homework);
        convert.setOnClickListener(this);
        TextView tvNum = (TextView) root.findViewById(R.id.homework_tv_convert_num);
        // A missing "number" key reads as 0 from Bundle.getInt, so the text then shows 0.
        int num = bundle.getInt("number");
        tvNum.setText(String.format(getString(R.string.homework_need_convert_num), num));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goods_rl_convert_homework) {
            HomeworkLogger.onEvent(getContext(), "change_homework");
            convertService = ARouter.getInstance().navigation(BounsPointsConvertIService.class);
            if (convertService == null) {
                return;
            }
            Bundle bundle = getArguments();
            if (bundle == null) {
                return;
            }
            int nodeId = bundle.getInt("content_id");
            String nodeName = bundle.getString("content_name");
            int num = bundle.getInt("number");
            // The dialog is shown and this fragment is registered as callback before convertPoints
            // starts, so completion can reach onConvertFinished.
            convertService.showConvertDialog(mActivity);
            convertService.setConvertCallback(this);
            convertService.convertPoints(4, nodeId, nodeName, num);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (convertService != null) {
            convertService.convertBonusPoints();
        }
    }

    @Override
    public void onConvertFinished() {
        sendUIEvent((short) 33);
    }


}
