/*
 * Binds a row made of a titled header and a horizontal strip of course images. bind takes the
 * row's views, gives the strip a new ImageListAdapter and calls bindHeader. bindHeader sets the
 * header texts, routes the header action and fills the strip with only the checked items. A
 * special-column row gets a vertical list with no spacing and a SpecialColumnItemBinder instead.
 */
package com.belrefen.learn.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.app.analytics.EventReporter;
import com.belrefen.arouter.Router;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.common.adapter.SpacingItemDecoration;
import com.belrefen.learn.R;
import com.belrefen.learn.bean.LearnBean;
import com.belrefen.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class HandoutHolder {

    private TextView titleView;
    private TextView actionView;
    private RecyclerView recyclerView;

    private View itemView;

    private ImageListAdapter adapter;
    private SpacingItemDecoration decoration;

    /**
     * Returns null for a null or empty list. Otherwise it returns the items whose is_check is 1,
     * in order, e.g. flags 0,1,1 give the last two; if none is checked, it returns a one-item list
     * holding the first.
     */
    protected List<LearnBean.ListEntity.LeanEntity> filterChecked(List<LearnBean.ListEntity.LeanEntity> items) {
        if (items == null || items.size() < 1) {
            return null;
        }
        List<LearnBean.ListEntity.LeanEntity> checkedItems = new ArrayList<>();
        for (LearnBean.ListEntity.LeanEntity item : items) {
            if (item.getIs_check() == 1) {
                checkedItems.add(item);
            }
        }
        // 若无选中的讲义，则默认显示第一条。
        if (checkedItems.size() < 1) {
            checkedItems.add(items.get(0));
        }
        return checkedItems;
    }

    public void bind(Context context, ItemViewHolder holder, LearnBean.ListEntity entity) {
        itemView = holder.itemView;
        titleView = (TextView) holder.findView(R.id.gen_tv_title);
        actionView = (TextView) holder.findView(R.id.gen_tv_right);
        recyclerView = (RecyclerView) holder.findView(R.id.gen_rlv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        // init decoration
        if (recyclerView.getItemDecorationCount() == 0) {
            decoration = new SpacingItemDecoration(10, 0);
            decoration.setOrientation(1);
            decoration.setFirstSpacing(15);
            decoration.setLastSpacing(15);
            recyclerView.addItemDecoration(decoration);
        }
        // Each bind creates a new plain adapter, so the special-column check below always finds
        // one to replace.
        adapter = new ImageListAdapter(null);
        recyclerView.setAdapter(adapter);
        bindHeader(entity);
    }

    public void bindHeader(final LearnBean.ListEntity entity) {
        if (entity == null) {
            return;
        }
        // bind must have run first; without its views nothing is set.
        if (titleView == null) {
            return;
        }
        titleView.setText(entity.getName());
        actionView.setText(entity.getAcition_name());
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is reported before any navigation, and only when a key is set.
                if (!StringUtil.isEmptyOrNull(entity.mUmengKey)) {
                    EventReporter.reportUmeng(v.getContext(), entity.mUmengKey);
                }
                // The sign is tested before the action type, so a my_course or special_column row
                // navigates even when its action is edit.
                if ("my_course".equals(entity.getSign())) {
                    Router.navigate("/study/course");
                    return;
                }
                if ("special_column".equals(entity.getSign())) {
                    ARouter.getInstance()
                            .build("/column/goods/list")
                            .withString("column_id", String.valueOf(entity.getId()))
                            .navigation();
                    return;
                }
                if ("edit".equals(entity.getAcition_type())) {
                    Router.toModifyLearn(entity.getName(), entity.getSign());
                }
            }
        });
        // 切换到适合专栏数据的 adapter 和 decoration
        if ("special_column".equals(entity.getSign()) && !(adapter instanceof SpecialColumnItemBinder)) {
            // The switch needs the list; without it the plain adapter stays. Every decoration is
            // removed, including the strip spacing added in bind.
            if (recyclerView != null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                while (recyclerView.getItemDecorationCount() > 0) {
                    recyclerView.removeItemDecorationAt(0);
                }
                adapter = new SpecialColumnItemBinder(entity.getList());
                recyclerView.setAdapter(adapter);
            }
        }
        // For the column binder too, the full list it was built with is replaced by the filtered
        // list.
        adapter.replaceItems(filterChecked(entity.getList()));
    }

}
