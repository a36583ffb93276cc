/*
 * Shows one record of an ExamHistory as a child row. onSetData picks the record at mPosition from
 * getHistories, shows its title and formatted time, and shows either the continue or the report
 * button depending on status. Clicks go to mUIEventListener as code 102 with the history for
 * continue, or code 101 with the history and mPosition for report. onInit sets each button's
 * corner and colour once.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.belrefen.common.util.CommonUtil;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.ExamHistory;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.util.ui.view.RoundRectButton;

/**
 * 历史记录项目子项
 */
public class ExamHistoryChildItemView extends AbsLinearLayout implements OnClickListener {

    private TextView titleText, timeText;
    private RoundRectButton continueButton, reportButton;
    /**
     * The whole history last bound; this row's record is picked from it by mPosition.
     */
    private ExamHistory paperInfo;

    public ExamHistoryChildItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        int id =v.getId();
        if (id == R.id.tk_continue_btn) {
            if (mUIEventListener != null) {
                mUIEventListener.update((short) 102, paperInfo);
            }
        } else if (id == R.id.tk_report_btn) {
            if (mUIEventListener != null) {
                // Report also passes mPosition, the index of the record this row shows, because
                // paperInfo holds all the records.
                mUIEventListener.update((short) 101, paperInfo, mPosition);
            }
        }
    }

    @Override
    protected void onClose() {

    }

    @Override
    protected void onInit() {
        titleText = (TextView) findViewById(R.id.tk_paper_title);
        timeText = (TextView) findViewById(R.id.tk_time_text);
        continueButton = (RoundRectButton) findViewById(R.id.tk_continue_btn);
        reportButton = (RoundRectButton) findViewById(R.id.tk_report_btn);
        continueButton.setCorner(12);
        continueButton.setBgColor(getResources().getColor(R.color.gen_default));
        continueButton.setOnClickListener(this);
        reportButton.setCorner(12);
        reportButton.setBgColor(getResources().getColor(R.color.app_main_color));
        reportButton.setOnClickListener(this);
    }

    @Override
    protected void onSetData(Object data) {
        paperInfo = (ExamHistory) data;
        // mPosition must be within the bounds of getHistories(), and each entry must be a Record,
        // before data is bound.
        ExamHistory.Record item = paperInfo.getHistories().get(mPosition);
        titleText.setText(item.getTitle());
        // The pattern gives 24-hour time to the minute, without seconds.
        timeText.setText(CommonUtil.formatTime(item.getTime(), "yyyy-MM-dd HH:mm"));

        int status = item.getStatus();
        // status 0 can be continued, any other status has a report
        continueButton.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
        // Exactly one of the two buttons is visible, whatever the status.
        reportButton.setVisibility(status != 0 ? View.VISIBLE : View.GONE);
    }

}
