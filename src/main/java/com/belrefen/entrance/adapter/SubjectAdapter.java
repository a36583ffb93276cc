/*
 * Binds each subject as a name with an underline indicator, highlighting the subject whose id
 * matches the course id held by UserInfo, and reports taps to uiListener with event 136.
 */
package com.belrefen.entrance.adapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.account.model.SubjectInfo;
import com.belrefen.account.model.UserInfo;
import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.tiku.R;

import java.util.List;

/**
 * 科目适配器
 */
public class SubjectAdapter extends BaseRecyclerAdapter<SubjectInfo> {

    public SubjectAdapter(List<SubjectInfo> list) {
        super(list);
    }

    @Override
    protected int getItemLayoutId(int itemViewType) {
        return R.layout.tk_item_selecte_subjecet;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final SubjectInfo item) {

        if (item == null) return;

        final TextView subjectNameView = (TextView) holder.findView(R.id.sb_tv_name);
        subjectNameView.setText(item.getSubjectName());
        final View indicatorView = holder.findView(R.id.sb_vw_indicator);
        // Deferred with post because the name's width is only known after layout; the indicator is
        // then sized to the text width. The cast requires the indicator's parent to be a
        // LinearLayout.
        subjectNameView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
                p.width = subjectNameView.getWidth();
                indicatorView.requestLayout();
            }
        });
        Resources resource = subjectNameView.getResources();
        int colorId;
        // The int id is turned into a string for comparison: subjectId 12 becomes "12" and matches
        // only a course id of exactly "12".
        if (("" + item.getSubjectId()).equals(UserInfo.getInstance().getCourseId())) {
            // Both branches set the selected state and the color, so a recycled row never keeps a
            // previous highlight.
            indicatorView.setSelected(true);
            colorId = R.color.app_main_color;

        } else {
            indicatorView.setSelected(false);
            colorId = R.color.gen_txt_title;
        }

        subjectNameView.setTextColor(resource.getColor(colorId));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uiListener != null) {
                    uiListener.update((short) 136, item);
                }
            }
        });
    }
}
