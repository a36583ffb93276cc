/*
 * Builds the learning home screen as a list of titled sections, each holding its own inner
 * RecyclerView. bindItem sets the title and the header action, then uses the section's sign to
 * choose the inner list: a vertical column list, a paper list handed to a routed paper service, or
 * a horizontal strip of checked image tiles. Both spacing decorations are fields shared by all
 * section rows, so each bind removes them before adding the one it needs. The activity from
 * setActivity is passed as is to the paper service, and release asks that service to refresh.
 */
package com.belrefen.learn.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.tiku.AppPaperIService;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.common.adapter.SpacingItemDecoration;
import com.belrefen.learn.R;
import com.belrefen.learn.bean.LearnBean;
import com.belrefen.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeSectionAdapter extends BaseRecyclerAdapter<LearnBean.ListEntity> {
    private BaseActivity activity;
    /**
     * Section rows share these decoration instances. Column rows use their own instance, which
     * starts flush, so its first spacing never reaches other rows.
     */
    private SpacingItemDecoration spacingDecoration =
            new SpacingItemDecoration(10, 0);
    private SpacingItemDecoration columnSpacingDecoration =
            new SpacingItemDecoration(10, 0);

    public HomeSectionAdapter(List<LearnBean.ListEntity> items) {
        super(items);
        // Both decorations lay out vertically and end with 15 after the last item. Only the column
        // instance has its first spacing set here, to 0. The shared instance gets its first
        // spacing of 15 in the default branch of bindItem.
        spacingDecoration.setOrientation(LinearLayout.VERTICAL);
        spacingDecoration.setLastSpacing(15);
        columnSpacingDecoration.setOrientation(LinearLayout.VERTICAL);
        columnSpacingDecoration.setLastSpacing(15);
        columnSpacingDecoration.setFirstSpacing(0);
    }

    /**
     * Keeps the entries whose is_check is 1, in their original order. When none are checked, the
     * first entry is used alone, so any non-empty input yields at least one tile. For example,
     * flags 0,1,0,1 give entries two and four, and flags 0,0 give entry one. Null or empty input
     * returns null, which goes to ImageListAdapter unchanged.
     */
    private List<LearnBean.ListEntity.LeanEntity> filterChecked(List<LearnBean.ListEntity.LeanEntity> data) {
        if (data == null || data.size() < 1) return null;
        List<LearnBean.ListEntity.LeanEntity> checked = new ArrayList<>();
        for (LearnBean.ListEntity.LeanEntity lean : data)
            if (lean.getIs_check() == 1)
                checked.add(lean);
        if (checked.size() < 1) checked.add(data.get(0));
        return checked;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.gen_include_recycleview_with_titlebar;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final LearnBean.ListEntity item) {
        if (item == null) return;
        final TextView gen_tv_title = (TextView) holder.findView(R.id.gen_tv_title);
        TextView gen_tv_right = (TextView) holder.findView(R.id.gen_tv_right);
        // The sign is checked first and the action type only for other signs. So a my_course row
        // opens the course page even when its action type is edit.
        gen_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String sign = item.getSign();
                if ("my_course".equals(sign)) {
                    Router.navigate("/study/course");
                } else if ("special_column".equals(sign)) {
                    // The section id goes to the column list page as a string extra under
                    // column_id.
                    ARouter.getInstance().build("/column/goods/list").withString("column_id", String.valueOf(item.getId())).navigation();
                } else if ("register_paper".equals(sign)) {
                    Router.navigateWithKey("/tiku/", (short) 183);
                } else if ("edit".equals(item.getAcition_type())) {
                    Router.toModifyLearn(item.getName(), item.getSign());
                }
            }
        });
        gen_tv_title.setText(item.getName());
        gen_tv_right.setText(item.getAcition_name());
        final RecyclerView gen_rlv_content = (RecyclerView) holder.findView(R.id.gen_rlv_content);
        Context context = gen_rlv_content.getContext();
        gen_rlv_content.setNestedScrollingEnabled(false);
        final String sign = item.getSign();
        ImageListAdapter adapter;
        // RecyclerView keeps every decoration that is added to it. Each branch therefore removes
        // both decorations before adding one, so a recycled row does not pile up spacing from
        // earlier binds.
        switch (sign) {
            case "special_column":
                gen_rlv_content.removeItemDecoration(spacingDecoration);
                gen_rlv_content.removeItemDecoration(columnSpacingDecoration);
                gen_rlv_content.setLayoutManager(new LinearLayoutManager(gen_rlv_content.getContext()));
                // Column lists start flush, while the default horizontal list starts with 15. They
                // use their own instance, so the value does not reach other rows.
                gen_rlv_content.addItemDecoration(columnSpacingDecoration);
                adapter = new SpecialColumnItemBinder(item.getList());
                break;
            case "register_paper":
                // The service is looked up on every paper bind and kept in the field that release
                // uses. If no service is routed, the row keeps the layout and adapter it had
                // before.
                paperService = Router.getService(AppPaperIService.class);
                if (paperService == null) return;
                gen_rlv_content.removeItemDecoration(spacingDecoration);
                gen_rlv_content.removeItemDecoration(columnSpacingDecoration);
                gen_rlv_content.setLayoutManager(new LinearLayoutManager(gen_rlv_content.getContext()));
                gen_rlv_content.addItemDecoration(spacingDecoration);
                // The paper list is serialized to JSON and handed to the service together with the
                // inner list. The branch then returns before setAdapter, so the inner list's
                // content is left to the service.
                paperService.loadPaperList(activity, gen_rlv_content, GsonUtil.toJson(item.mPaperList));
                return;
            default:
                gen_rlv_content.removeItemDecoration(spacingDecoration);
                gen_rlv_content.removeItemDecoration(columnSpacingDecoration);
                gen_rlv_content.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                // This sets the first spacing on the shared instance, so it also applies to paper
                // rows that use the same decoration. Column rows avoid this because they use their
                // own instance.
                spacingDecoration.setFirstSpacing(15);
                gen_rlv_content.addItemDecoration(spacingDecoration);
                adapter = new ImageListAdapter(filterChecked(item.getList()));
                break;
        }
        // Column and image rows get a newly built inner adapter on every bind.
        gen_rlv_content.setAdapter(adapter);
    }

    AppPaperIService paperService;

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * If any bind fetched a paper service, it is asked to refresh its papers. The shared
     * decoration reference is then dropped.
     */
    public void release() {
        if (paperService != null) paperService.refreshPapers();
        spacingDecoration = null;
    }
}
