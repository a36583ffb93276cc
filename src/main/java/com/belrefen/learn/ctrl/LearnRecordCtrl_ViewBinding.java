/*
 * Connects LearnRecordCtrl's annotated fields to the views inside an inflated layout and routes
 * clicks on the chart switch to its onClick; unbind reverses this. Each lookup is required, so a
 * missing or mistyped view fails at bind time with a message naming the field.
 */
package com.belrefen.learn.ctrl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrefen.learn.R;
import com.belrefen.widget.chart.LineChartNewView;

public class LearnRecordCtrl_ViewBinding implements Unbinder {
    private LearnRecordCtrl target;

    private View clickView;

    @UiThread
    public LearnRecordCtrl_ViewBinding(final LearnRecordCtrl target, View source) {
        this.target = target;

        target.tvLearnTime = Utils.findRequiredViewAsType(source, R.id.home_tv_learn_time, "field 'tvLearnTime'", TextView.class);
        View view;
        // The switch view is looked up once and used both for the field and as the click target;
        // clickView keeps it so unbind can detach the listener after the field is cleared.
        view = Utils.findRequiredView(source, R.id.home_iv_record_chart_switch, "field 'ivRecordChartSwitch' and method 'onClick'");
        target.ivRecordChartSwitch = Utils.castView(view, R.id.home_iv_record_chart_switch, "field 'ivRecordChartSwitch'", ImageView.class);
        clickView = view;
        // The debouncing listener drops rapid repeat taps before they reach target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mLineChartNewView = Utils.findRequiredViewAsType(source, R.id.home_line_chart_view, "field 'mLineChartNewView'", LineChartNewView.class);
        target.mChartVeiwContainerRL = Utils.findRequiredViewAsType(source, R.id.home_line_chart_view_container, "field 'mChartVeiwContainerRL'", RelativeLayout.class);
        target.vwEmpty = Utils.findRequiredView(source, R.id.home_tv_record_empty, "field 'vwEmpty'");
    }

    @Override
    @CallSuper
    public void unbind() {
        LearnRecordCtrl target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvLearnTime = null;
        target.ivRecordChartSwitch = null;
        target.mLineChartNewView = null;
        target.mChartVeiwContainerRL = null;
        target.vwEmpty = null;

        clickView.setOnClickListener(null);
        clickView = null;
    }
}
