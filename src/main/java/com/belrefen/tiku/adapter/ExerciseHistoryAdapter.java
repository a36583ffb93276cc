/*
 * Lists past exercise records with each record's title and last-modified time, plus either a
 * report button or a continue button depending on its status. Taps go to the UI listener as event
 * codes, with the record wrapped in a one-element array.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.app.analytics.Analytics;
import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.ExerciseHistoryNew;
import com.belrefen.util.time.DateFormats;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.List;

public class ExerciseHistoryAdapter extends BaseRecyclerAdapter<ExerciseHistoryNew> {

    public ExerciseHistoryAdapter(UIEventListener uiListener, List<ExerciseHistoryNew> items) {
        super(items);
        this.uiListener = uiListener;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.tk_item_exercise_history;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final ExerciseHistoryNew item) {
        holder.setText(R.id.tk_paper_title, item.getTitle());
        // Minute precision; seconds are dropped.
        String timeStr = DateFormats.formatWithPattern(item.getModifydate(), "yyyy-MM-dd HH:mm");
        holder.setText(R.id.tk_time_text, timeStr);
        // Captured as final so each row's click handlers use the status from the time this row was
        // bound; rebinding replaces both handlers.
        final int status = item.getStatus();
        // Status 0 shows only the continue button; every other status shows only the report
        // button.
        if (status == 0) {
            holder.findView(R.id.tk_report_btn).setVisibility(View.GONE);
            holder.findView(R.id.tk_continue_btn).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.tk_report_btn).setVisibility(View.VISIBLE);
            holder.findView(R.id.tk_continue_btn).setVisibility(View.GONE);
        }
        holder.setClickListener(R.id.tk_report_btn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status 0 sends event 1, status 1 logs the analytics event and sends event 3, and
                // any other status does nothing.
                if (status == 0) {
                    uiListener.update((short) 1, new Object[]{item});
                } else if (status == 1) {
                    Analytics.trackEvent(view.getContext(), "event_check_report_click");
                    uiListener.update((short) 3, new Object[]{item});
                }
            }
        });
        holder.setClickListener(R.id.tk_continue_btn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status 0 sends event 4, status 1 sends event 2, and any other status does
                // nothing.
                if (status == 0) {
                    uiListener.update((short) 4, new Object[]{item});
                } else if (status == 1) {
                    uiListener.update((short) 2, new Object[]{item});
                }
            }
        });
    }
}
