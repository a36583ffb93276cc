/*
 * Row view for one SystemItem. onInit caches the title, info, time and unread-marker views.
 * onSetData casts its argument to SystemItem, copies the three texts and shows the marker only
 * while the item is unread.
 */
package com.belrefen.system.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.system.model.SystemItem;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.ixberix.tiku.cpa.R;

public class SystemListItemGroup extends AbsRelativeLayout {

    private TextView titleView;
    private TextView infoView;
    private TextView timeView;
    private ImageView unreadView;

    public SystemListItemGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        titleView = (TextView) findViewById(R.id.sysTitle);
        infoView = (TextView) findViewById(R.id.sysInfo);
        timeView = (TextView) findViewById(R.id.sysTime);
        unreadView = (ImageView) findViewById(R.id.sysUnread);
    }

    @Override
    protected void onSetData(Object data) {
        SystemItem item = (SystemItem) data;
        // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift
        // when an item becomes read.
        unreadView.setVisibility(item.isRead() ? INVISIBLE : VISIBLE);
        titleView.setText(item.getTitle());
        infoView.setText(item.getInfo());
        timeView.setText(item.getTime());
    }

    @Override
	protected void onClose() {
	}

}
