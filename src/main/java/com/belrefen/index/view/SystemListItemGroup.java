/*
 * Row view for a system message list: onInit looks up the title, summary, time and unread-dot
 * views, and onSetData fills them from a SysMessage.
 */
package com.belrefen.index.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.index.model.SysMessage;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.ixberix.tiku.cpa.R;

public class SystemListItemGroup extends AbsRelativeLayout {
    private TextView titleView;
    private TextView infoView;
    private TextView timeView;
    private View unreadView;

    public SystemListItemGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        titleView = (TextView) findViewById(R.id.sysTitle);
        infoView = (TextView) findViewById(R.id.sysInfo);
        timeView = (TextView) findViewById(R.id.sysTime);
        unreadView = findViewById(R.id.sysUnread);
        unreadView.setBackgroundResource(R.drawable.home_circle_have_new_apk);
    }

    @Override
    protected void onSetData(Object obj) {
        // Passing anything but a SysMessage throws ClassCastException, and the fields used below
        // are set only once onInit has run.
        SysMessage m = (SysMessage) obj;
        // INVISIBLE rather than GONE keeps the dot's space, so read and unread rows line up alike.
        unreadView.setVisibility(m.isRead() ? INVISIBLE : VISIBLE);
        titleView.setText(m.getTitle());
        infoView.setText(m.getSummary());
        timeView.setText(m.getDate());
    }

    @Override
    protected void onClose() {
    }
}
