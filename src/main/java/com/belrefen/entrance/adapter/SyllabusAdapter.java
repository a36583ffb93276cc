/*
 * Binds syllabus entries as rows whose title size and weight follow their depth, with an action
 * button shown only for entries tied to a resource. When that entry's mock paper has stuStatus 1
 * the button switches to an outlined report style and an updated flag may appear. Both the row and
 * the button send event 80 with the item to uiListener.
 */
package com.belrefen.entrance.adapter;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.app.AppEnvironment;
import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.entrance.model.SyllabusItem;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.List;

/**
 * 考试大纲适配器
 */
public class SyllabusAdapter extends BaseRecyclerAdapter<SyllabusItem> {

    public SyllabusAdapter(UIEventListener uiListener, List<SyllabusItem> list) {
        super(list);
        this.uiListener = uiListener;
    }

    @Override
    protected int getItemLayoutId(int itemViewType) {
        return R.layout.tk_item_syllabus;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final SyllabusItem item) {

        if (item == null) return;
        TextView title = (TextView) holder.findView(R.id.tk_tv_title);
        Resources resources = title.getResources();
        TextView tkDo = (TextView) holder.findView(R.id.tk_tv_do);
        // Every button property is reset to the default style on each bind, since the report
        // branch replaces text, color and background and a recycled holder would keep them.
        tkDo.setTextColor(resources.getColor(R.color.white));
        tkDo.setText("去做题");
        // Resetting the paint clears its text size, so the size is set again right after.
        tkDo.getPaint().reset();
        tkDo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tkDo.setBackgroundResource(R.drawable.tk_bg_syllabus_do);
        title.setText(item.getTitle());
        title.setTextColor(resources.getColor(R.color.gen_txt_title));
        Typeface typeface;
        // Depth 1 rows are headings at 17dip bold; every other depth is 14dip normal.
        if (item.getDepth() == 1) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            typeface = Typeface.defaultFromStyle(Typeface.BOLD);
        } else {
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        }

        title.setTypeface(typeface);

        ImageView newVersionImg = (ImageView) holder.findView(R.id.tk_iv_paper_updated);//试卷是否更新标志
        newVersionImg.setVisibility(View.GONE);

        // Only a positive resource id shows the button; zero or a negative id hides it.
        if (item.getResourceId() > 0) {
            tkDo.setVisibility(View.VISIBLE);

            MockPaper entity = item.getMockPaper();

            if (entity != null && entity.stuStatus == 1) {
                tkDo.setText("查看报告");
                tkDo.setTextColor(resources.getColor(R.color.app_main_color_press));
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(resources.getColor(R.color.white));
                // The corner radius scales with screen density, so at density 2 it is 30 pixels,
                // while the stroke stays a fixed 1 pixel.
                gradientDrawable.setCornerRadius(AppEnvironment.density * 15);
                gradientDrawable.setStroke(1, resources.getColor(R.color.app_main_color));
                tkDo.setBackground(gradientDrawable);

                // The updated flag can only appear inside the report branch, having been hidden
                // above.
                if (entity.isUpdated) {
                    newVersionImg.setVisibility(View.VISIBLE);
                }
            }

        } else {
            tkDo.setVisibility(View.GONE);
        }

        tkDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uiListener != null) {
                    uiListener.update((short) 80, item);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uiListener != null) {
                    uiListener.update((short) 80, item);
                }
            }
        });
    }
}
