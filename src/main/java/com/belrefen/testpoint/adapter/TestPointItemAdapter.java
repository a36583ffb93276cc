/*
 * Binds rows of a test point list. A row shows either a section title or a chapter block, picked
 * by getIsSection. The row whose position matches the current chapter and section in ExamSession
 * is highlighted. mode chooses how the chapter's point count is shown. A tap on a row reports
 * event 256 with the row position to the listener.
 */
package com.belrefen.testpoint.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.belrefen.app.AppEnvironment;
import com.belrefen.common.ui.StarProgressBar;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.model.TestPoint;
import com.belrefen.util.ui.event.UIEventListener;
import com.ixberix.tiku.cpa.R;

import java.util.List;

public class TestPointItemAdapter extends TestPointBaseAdapter<TestPoint> {

    /**
     * 0 shows the total, 1 shows known/all, and 2 shows unknown/all. With any other value the
     * count text keeps whatever a recycled view showed before.
     */
    private int mode;

    public TestPointItemAdapter(UIEventListener listener, List<TestPoint> points, int layoutId, int mode) {
        super(listener, points, layoutId);
        this.mode = mode;
    }

    @Override
    protected void bindItem(TestPointViewHolder holder, final int position, List<TestPoint> items) {
        TestPoint testPoint = items.get(position);
        // Section rows hide the chapter block. Chapter rows below set both visibilities back,
        // because a recycled view may have been either kind.
        if (testPoint.getIsSection() == 1) {
            // 节
            holder.findView(R.id.rl_chapter).setVisibility(View.GONE);
            holder.findView(R.id.tv_section_title).setVisibility(View.VISIBLE);
            TextView titleSection = (TextView) holder.findView(R.id.tv_section_title);
            Drawable drawable;

            // A section is highlighted only when both its section position and its chapter
            // position match the session.
            if (ExamSession.getInstance().sectionPosition == testPoint.getSectionPosition() &&
                    ExamSession.getInstance().chapterPosition == testPoint.getChapterPosition()) {
                // 当前节位置
                titleSection.setTextColor(context.getResources().getColor(R.color.test_point_selected_title_color));
                drawable = titleSection.getContext().getResources().getDrawable(R.drawable.test_point_current_position_cricle);

            } else {
                titleSection.setTextColor(context.getResources().getColor(com.belrefen.faq.R.color.gen_txt_normal_content));
                drawable = titleSection.getContext().getResources().getDrawable(R.drawable.test_point_shape_normal_cricle);
            }
            titleSection.setText(testPoint.getName());
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
            // its minimum size first, or the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleSection.setCompoundDrawables(drawable, null, null, null);
        } else {
            // 章
            if (mode != 0 && position != 0) {
                holder.findView(R.id.view_chapter_top).setVisibility(View.VISIBLE);
            } else {
                holder.findView(R.id.view_chapter_top).setVisibility(View.GONE);
            }

            if (position != 0) {
                holder.findView(R.id.view_chapter_line).setVisibility(View.VISIBLE);
            } else {
                holder.findView(R.id.view_chapter_line).setVisibility(View.GONE);
            }

            holder.findView(R.id.rl_chapter).setVisibility(View.VISIBLE);
            holder.findView(R.id.tv_section_title).setVisibility(View.GONE);

            TextView titleChapter = (TextView) holder.findView(R.id.testing_all_list_tittle);

            // A chapter is highlighted when its chapter position matches the session and either no
            // section is selected (session sectionPosition 0) or mode is 0. Example: in mode 1
            // with session chapter 3 and section 2, the chapter 3 row stays normal and its section
            // row is highlighted.
            if ((ExamSession.getInstance().sectionPosition == 0 && ExamSession.getInstance().chapterPosition == testPoint.getChapterPosition())
                    || (mode == 0 && ExamSession.getInstance().chapterPosition == testPoint.getChapterPosition())) {
                // 当前章位置
                titleChapter.setTextColor(context.getResources().getColor(R.color.test_point_selected_title_color));
            } else {
                titleChapter.setTextColor(context.getResources().getColor(com.belrefen.faq.R.color.gen_txt_normal_content));
            }
            titleChapter.setText(testPoint.getName());

            if (testPoint.getYetLock()) {
                Drawable drawable = titleChapter.getContext().getResources().getDrawable(R.drawable.exam_ic_point_lock);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                // The 11 is scaled by screen density into pixels. At density 2.0 it becomes 22 px.
                titleChapter.setCompoundDrawablePadding((int) (AppEnvironment.density * 11.0F));
                titleChapter.setCompoundDrawables(drawable, null, null, null);
            } else {
                // Both the padding and the icon are cleared, so a recycled view that showed a
                // locked chapter does not keep its lock icon.
                titleChapter.setCompoundDrawablePadding(0);
                titleChapter.setCompoundDrawables(null, null, null, null);
            }

            //考点数量
            if (mode == 0) {
                holder.setText(R.id.testing_all_list_num, testPoint.getAll() + "个");
            } else if (mode == 1) {
                holder.setText(R.id.testing_all_list_num, testPoint.getKnown() + "/" + testPoint.getAll());
            } else if (mode == 2) {
                // Example: all 10 and known 4 give "6/10".
                holder.setText(R.id.testing_all_list_num, (testPoint.getAll() - testPoint.getKnown()) + "/" + testPoint.getAll());
            }
            StarProgressBar bar = (StarProgressBar) holder.findView(R.id.testing_all_list_rb);
            bar.setDrawId(R.drawable.icon_rating_img_small);
            bar.setStatPadding(2);
            bar.setDrawDirection(2);
            // The number of stars drawn equals the point's rank.
            bar.setNumStars(testPoint.getRank());
        }
        // A new listener is set on every bind. The final position it captures is the position at
        // bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.update((short) 256, position);
                }
            }
        });
    }
}
