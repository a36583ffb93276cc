/*
 * Shows one node of a download tree as a collapsible group made of a title row, an optional
 * details link and child rows built from the node's own item list. Level-1 children become
 * KeLoadingSecondItemView rows and level-2 children become KeLoadingItemLastChildView rows. Each
 * child gets this view's UI listener, so its events reach the same receiver. Expansion is stored
 * on the DownloadItem itself, so a title tap flips it and a later rebind restores the same state.
 * The static isEdit flag of MyDownFragmentNew decides whether the details link can be tapped.
 */
package com.belrefen.db.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.course.R;
import com.belrefen.db.fragment.MyDownFragmentNew;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.ui.view.AbsLinearLayout;

import java.util.List;

/*
 * 正在下载view
 */
public class KeLoadingItemView extends AbsLinearLayout implements View.OnClickListener {

    private TextView tvTitle;
    private LinearLayout childGroup;
    private View titleGroup, vwLine;
    /**
     * The node last bound by onSetData. onClick reads and changes this node.
     */
    private DownloadItem curItem;
    private TextView tvIntoDetails;

    public KeLoadingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {

        tvTitle = (TextView) findViewById(R.id.ke_tv_name);
        childGroup = (LinearLayout) findViewById(R.id.ke_ll_child);
        titleGroup = findViewById(R.id.ke_ll_title);
        vwLine = findViewById(R.id.ke_vw_line);
        tvIntoDetails = (TextView) findViewById(R.id.ke_tv_into_details);
        tvIntoDetails.setOnClickListener(this);
        titleGroup.setOnClickListener(this);
    }

    @Override
    protected void onSetData(Object data) {

        if (data == null) {
            return;
        }
        if (!(data instanceof DownloadItem)) {
            return;
        }
        curItem = (DownloadItem) data;
        tvTitle.setText(curItem.getmTitle());

        // The divider is shown by default. It is hidden only for a collapsed top-level node, or
        // for a collapsed level-1 node that is the last item; a collapsed level-1 node with
        // isLastItem false keeps it.
        vwLine.setVisibility(View.VISIBLE);
        if (curItem.isExpand()) {
            childGroup.setVisibility(View.VISIBLE);
        } else {
            childGroup.setVisibility(View.GONE);
            if (curItem.hierarchy == 0 || (curItem.hierarchy == 1 && curItem.isLastItem)) {
                vwLine.setVisibility(View.GONE);
            }
        }

        // Only finished nodes show the tappable title row.
        if (curItem.isFinish) {
            titleGroup.setVisibility(View.VISIBLE);
        } else {
            titleGroup.setVisibility(View.GONE);
        }

        // Only show type 8 has a details link. In edit mode the link is INVISIBLE rather than
        // GONE, so it keeps its space but takes no taps; for other types it never takes space.
        if (MyDownFragmentNew.isEdit) {

            if (curItem.getShowType() != 8) {
                tvIntoDetails.setVisibility(View.GONE);
            } else {
                tvIntoDetails.setVisibility(View.INVISIBLE);
            }
        } else {

            if (curItem.getShowType() != 8) {
                tvIntoDetails.setVisibility(View.GONE);
            } else {
                tvIntoDetails.setVisibility(View.VISIBLE);
            }
        }

        List<DownloadItem> downloadItems = curItem.getDownloadItemList();
        // Child rows are rebuilt from scratch on every bind, which also clears rows left over from
        // a node bound earlier.
        childGroup.removeAllViews();
        if (downloadItems != null && downloadItems.size() > 0) {

            for (DownloadItem item : downloadItems) {

                if (item == null) {

                    // A null entry ends the whole method, so the entries after it get no row.
                    return;
                }
                View convertView = null;
                // Entries with a hierarchy other than 1 or 2 produce no row.
                if (item.hierarchy == 1) {

                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.ke_item_loading_second, null);
                    KeLoadingSecondItemView view = (KeLoadingSecondItemView) convertView;
                    view.onInit();
                    view.setUIEventListener(this.mUIEventListener);
                    view.onSetData(item);
                } else if (item.hierarchy == 2) {

                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.ke_item_loading_last_child, null);
                    KeLoadingItemLastChildView view = (KeLoadingItemLastChildView) convertView;
                    view.onInit();
                    view.setUIEventListener(this.mUIEventListener);
                    view.onSetData(item);
                }
                if (convertView != null) {
                    childGroup.addView(convertView);
                }
            }
        }
    }

    @Override
    protected void onClose() {

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ke_ll_title) {

            // 展开或关闭item
            curItem.setExpand(!curItem.isExpand());

            // Repeats the divider rule from onSetData so that the toggle shows without a rebind.
            vwLine.setVisibility(View.VISIBLE);
            if (curItem.isExpand()) {
                childGroup.setVisibility(View.VISIBLE);
            } else {
                childGroup.setVisibility(View.GONE);
                if (curItem.hierarchy == 0 || (curItem.hierarchy == 1 && curItem.isLastItem)) {
                    vwLine.setVisibility(View.GONE);
                }
            }
        } else if (v.getId() == R.id.ke_tv_into_details) {

            if (mUIEventListener != null) {
                // Event 24 carries the node whose details link was tapped.
                mUIEventListener.update((short) 24, curItem);
            }
        }
    }
}
