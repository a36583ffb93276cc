/*
 * Shows one second-level entry of the downloading list: its title, a divider, and child rows built
 * from the entry's hierarchy 2 items. The expanded state lives in the DownloadItem itself, so a
 * tap on the title flips it there, and the view only shows or hides the child list and divider to
 * match. Rebinding another item rebuilds the children from scratch.
 */
package com.belrefen.db.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.course.R;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.ui.view.AbsLinearLayout;

import java.util.List;

/*
 * 正在下载 第二级 (小节) view：标题和它下面的课时
 */
public class KeLoadingSecondItemView extends AbsLinearLayout<DownloadItem> implements View.OnClickListener {

    private TextView tvTitle;
    private LinearLayout childGroup;
    private View titleGroup, vwLine;
    private DownloadItem curItem;

    public KeLoadingSecondItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        tvTitle = (TextView) findViewById(R.id.ke_tv_name);
        childGroup = (LinearLayout) findViewById(R.id.ke_ll_child);
        titleGroup = findViewById(R.id.ke_ll_title);
        vwLine = findViewById(R.id.ke_vw_line);
        titleGroup.setOnClickListener(this);
    }

    @Override
    protected void onSetData(DownloadItem data) {
        if (data == null) {
            return;
        }
        curItem = data;
        tvTitle.setText(curItem.getmTitle());
        showExpand();

        List<DownloadItem> downloadItems = curItem.getDownloadItemList();
        // Cleared before the null check so an item without children does not show the previous
        // item's rows when the view is reused.
        childGroup.removeAllViews();
        if (downloadItems == null) {
            return;
        }
        for (DownloadItem item : downloadItems) {
            if (item == null || item.hierarchy != 2) {
                continue;
            }
            // Each child is inflated and set up here and given the same UI event listener, so its
            // events reach whoever listens to this view.
            View convertView = LayoutInflater.from(getContext()).inflate(R.layout.ke_item_loading_last_child, null);
            KeLoadingItemLastChildView view = (KeLoadingItemLastChildView) convertView;
            view.onInit();
            view.setUIEventListener(this.mUIEventListener);
            view.onSetData(item);
            childGroup.addView(convertView);
        }
    }

    /** 展开时显示课时；最后一个小节收起时不显示分割线 */
    private void showExpand() {
        vwLine.setVisibility(View.VISIBLE);
        if (curItem.isExpand()) {
            childGroup.setVisibility(View.VISIBLE);
        } else {
            childGroup.setVisibility(View.GONE);
            // Only a collapsed last entry hides the divider; an expanded last entry keeps it above
            // its children.
            if (curItem.isLastItem) {
                vwLine.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onClose() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ke_ll_title && curItem != null) {
            curItem.setExpand(!curItem.isExpand());
            showExpand();
        }
    }
}
