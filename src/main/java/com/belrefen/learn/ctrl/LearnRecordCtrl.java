/*
 * Builds and fills the learning-record header. createView inflates the layout, binds its views and
 * attaches a collapsed expand animator. bindData writes the total practice time and turns the
 * per-day records into line chart points. onClick toggles the chart container, and release drops
 * the view references. createView must run before bindData, which uses vwEmpty without a null
 * check.
 */
package com.belrefen.learn.ctrl;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belrefen.learn.R;
import com.belrefen.learn.R2;
import com.belrefen.learn.bean.LearnRecordBean;
import com.belrefen.util.ExpandAnimator;
import com.belrefen.util.StringUtil;
import com.belrefen.widget.chart.ChartPointData;
import com.belrefen.widget.chart.LineChartNewView;

import java.util.ArrayList;
import java.util.List;

public class LearnRecordCtrl implements View.OnClickListener {
    private View rootView;
    @BindView(R2.id.home_tv_learn_time)
    TextView tvLearnTime;
    @BindView(R2.id.home_iv_record_chart_switch)
    ImageView ivRecordChartSwitch;
    @BindView(R2.id.home_line_chart_view)
    LineChartNewView mLineChartNewView;
    @BindView(R2.id.home_line_chart_view_container)
    RelativeLayout mChartVeiwContainerRL;
    @BindView(R2.id.home_tv_record_empty)
    View vwEmpty;

    private ExpandAnimator expandAnimator;

    public View getView() {
        return rootView;
    }

    public void createView(Activity activity) {

        if (activity == null) return;
        rootView = LayoutInflater.from(activity).inflate(R.layout.learn_include_study_record,  null);

        // Binding has to come before creating the animator, which takes the bound container and
        // the switch icon.
        ButterKnife.bind(this, rootView);

        expandAnimator = ExpandAnimator.create(mChartVeiwContainerRL, ivRecordChartSwitch);
        expandAnimator.setExpandedState(false);
    }

    /**
     * 绑定数据
     */
    public void bindData(LearnRecordBean data) {
        if (data == null) return;

        if (tvLearnTime != null) {
            // E.g. a total of 5400 becomes 5400 / 3600.0 = 1.5 before it is formatted with one
            // decimal.
            double duration = data.getTotalTime() / 3600.0d; // 转换时间格式
            StringBuilder sb = new StringBuilder("做题累计：");
            sb.append(StringUtil.formatOneDecimal(duration)).append("小时");
            tvLearnTime.setText(sb);
        }

        ChartPointData bean = new ChartPointData(data.getMaxTime(), data.getAdviseTime(), data.getAverageTime());
        List<ChartPointData> beans = new ArrayList<>();
        // The chart bean holds this same list, so the points added below reach it without a second
        // set call.
        bean.setItems(beans);

        boolean isEmpty = true;
        for (LearnRecordBean record : data.getEveryDayLearnRecordList()) {
            if(record == null) continue;
            float time = record.getLearnDuration() / 60;//秒数转换为分钟
            // Dashes become dots and the first five characters are dropped, so a yyyy-MM-dd date
            // shows as MM.dd.
            String day = record.getRegdate().replaceAll("-", ".").substring(5);
            // isEmpty stays true only if no record has a positive duration.
            if( record.getLearnDuration() > 0 && isEmpty) {
                isEmpty = false;
            }
            beans.add(new ChartPointData(day, time, record.isSignStatus()));
        }

        if(isEmpty) {
            // 数据为空，绑定固定的数据占位
            float[] emptyList = new float[] {27, 40, 53, 15, 33, 27, 0};
            // Placeholder values overwrite the chart points by index, so an all-zero week still
            // draws a shape, with vwEmpty shown over it.
            for(int i = 0; i < beans.size(); i++) {
                beans.get(i).setValue(emptyList[i]);
            }
        }

        bean.isEmpty = isEmpty;

        if(isEmpty) {
            vwEmpty.setVisibility(View.VISIBLE);
        } else {
            vwEmpty.setVisibility(View.GONE);
        }

        if (mLineChartNewView != null) {
            mLineChartNewView.setChartBean(bean);
        }
    }

    public void release() {
        rootView = null;
        tvLearnTime = null;
        ivRecordChartSwitch = null;
        mLineChartNewView = null;
        mChartVeiwContainerRL = null;
        vwEmpty = null;
    }

    @OnClick(R2.id.home_iv_record_chart_switch)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_iv_record_chart_switch) { // 学习记录伸展开关
            // After release the container is null, so a late click does nothing.
            if(mChartVeiwContainerRL == null) {
                return;
            }

            expandAnimator.toggle();
        }
    }
}
