/*
 * Binds a single-card section from the first entry of the list only. The header shows the section
 * name and action label, and the image shows that entry's picture. The binder is itself the click
 * listener for both views. bind stores the section's route URL and the entry's route URL in
 * fields. onClick tells the two views apart by id, navigates to the matching URL, reports an event
 * and records a column click.
 */
package com.belrefen.learn.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.app.analytics.ClickTracker;
import com.belrefen.app.analytics.EventReporter;
import com.belrefen.arouter.Router;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.learn.R;
import com.belrefen.learn.bean.LearnBean;
import com.belrefen.util.StringUtil;

public class TikuBinder implements View.OnClickListener {


    /**
     * Section route used by the header action, and first-entry route used by the image; both are
     * replaced on each bind.
     */
    private String routeUrl, itemRouteUrl;
    private LearnBean.ListEntity listEntity;

    public void bind(ItemViewHolder holder, final LearnBean.ListEntity listEntity) {
        if (listEntity == null || listEntity.getList() == null) {
            return;
        }

        if (listEntity.getList().size() < 1) {
            return;
        }

        this.listEntity = listEntity;

        // Entries after the first are not shown.
        LearnBean.ListEntity.LeanEntity entity = listEntity.getList().get(0);

        routeUrl = listEntity.getRoute_url();
        itemRouteUrl = entity.getRoute_url();

        Context context = holder.itemView.getContext();
        TextView title = holder.findView(R.id.learn_tiku_item_title);
        TextView actionName = holder.findView(R.id.learn_tiku_item_action_name);
        ImageView image = holder.findView(R.id.learn_tiku_item_image);
        if (title != null) {
            // An empty name or action label keeps the view's current text, but the listener is
            // still attached.
            if (!TextUtils.isEmpty(listEntity.getName())) {
                title.setText(listEntity.getName());
            }
        }
        if (actionName != null) {
            if (!TextUtils.isEmpty(listEntity.getAcition_name())) {
                actionName.setText(listEntity.getAcition_name());
            }
            actionName.setOnClickListener(this);
        }

        String imgUrl = entity.getImg_url();
        if (image != null) {
            // An empty URL skips the load, but the image still becomes clickable.
            if (imgUrl != null && imgUrl.length() != 0) {
                Glide.with(context).load(imgUrl).placeholder(R.drawable.learn_tiku_enter_default).into(image);
            }

            image.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        String trackeUmengKey;
        int id = v.getId();
        if (id == R.id.learn_tiku_item_action_name) {
            if (!TextUtils.isEmpty(routeUrl)) {
                Router.navigateUrl(routeUrl);
            }
            String umengKey = null;
            // Falls back to a fixed key when no section is bound or its key is null or empty.
            if (listEntity != null && !StringUtil.isEmptyOrNull(listEntity.mUmengKey)) {
                umengKey = listEntity.mUmengKey;
            } else {
                umengKey = "study_list_section_header_tiku";
            }
            EventReporter.reportEvent(v.getContext(), umengKey);
            trackeUmengKey = "list_column_header";
        } else if (id == R.id.learn_tiku_item_image) {

            if (!TextUtils.isEmpty(itemRouteUrl)) {
                Router.navigateUrl(itemRouteUrl);
            }

            EventReporter.reportEvent(v.getContext(), "study_list_tiku");
            trackeUmengKey = "list_column_item";
        } else {
            // Clicks from any other view are ignored and not tracked.
            return;
        }

        // Reached only for the two known views, with "list_column_header" or "list_column_item" as
        // the key.
        ClickTracker.trackColumnClick(trackeUmengKey);
    }
}
