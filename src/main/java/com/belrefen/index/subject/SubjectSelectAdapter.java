/*
 * Binds each subject to a row with its name, an indicator bar as wide as the name, and a highlight
 * when it matches the course id held by the UserInfo singleton. The highlight is worked out on
 * every bind, and a tap hands the subject to the inherited uiListener.
 */
package com.belrefen.index.subject;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.account.model.SubjectInfo;
import com.belrefen.account.model.UserInfo;
import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.learn.R;

import java.util.List;

public class SubjectSelectAdapter extends BaseRecyclerAdapter<SubjectInfo> {
    public SubjectSelectAdapter(List<SubjectInfo> items) {
        super(items);
    }

    @Override
    protected int getItemLayoutId(int i) {
        return R.layout.subject_item_selecte;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final SubjectInfo item) {
        // A null entry returns early, so the recycled row keeps whatever it showed before.
        if (null == item) {
            return;
        }
        final TextView textView = (TextView) holder.findView(R.id.sb_tv_name);
        textView.setText(item.getSubjectName());
        final View indicator = holder.findView(R.id.sb_vw_indicator);
        // Posted so the width is read after the text view is laid out, since reading it right away
        // can give 0 on a new row; the cast needs the indicator's parent to be a LinearLayout.
        textView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator.getLayoutParams();
                params.width = textView.getWidth();
                indicator.requestLayout();
            }
        });

        Resources res = textView.getResources();

        // The numeric id becomes a string to match the stored course id, e.g. 12 becomes "12"; a
        // null course id never matches.
        if (("" + item.getSubjectId()).equals(UserInfo.getInstance().getCourseId())) {
            indicator.setSelected(true);
            textView.setTextColor(res.getColor(R.color.app_main_color));
        } else {
            indicator.setSelected(false);
            textView.setTextColor(res.getColor(R.color.gen_txt_title));
        }
        //添加点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing; otherwise code 0x88 and the subject are
                // passed on.
                if (null != uiListener) {
                    uiListener.update((short) 0x88, item);
                }
            }
        });
    }
}
