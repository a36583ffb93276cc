/*
 * Shows one course in the course market with its title, student count, price and image. onInit
 * collects the four child views into an array in the order of viewIds, and onSetData fills them by
 * index from a Course.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.course.model.Course;
import com.belrefen.faq.R;
import com.belrefen.util.ui.view.AbsRelativeLayout;

// 课程超市 item
public class MarketItem extends AbsRelativeLayout {

    /**
     * Index 0 is the title, 1 the info line, 2 the price and 3 the image, matching viewIds.
     */
    private View views[];

    /**
     * The title id comes from a different R class than the other three.
     */
    private static final int viewIds[] = {R.id.tv_title, com.ixberix.tiku.cpa.R.id.tv_info,
            com.ixberix.tiku.cpa.R.id.tv_price, com.ixberix.tiku.cpa.R.id.img_course};

    public MarketItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A price of exactly 0 shows the free string. Any other price shows the yuan sign and the
     * double as written, so 99.0 becomes "￥99.0".
     */
    private final void setPrice(TextView mTvPrice, double price) {
        mTvPrice.setText(price == 0 ? getContext().getString(com.ixberix.tiku.cpa.R.string.ke_free)
                : "￥" + price);
    }

    @Override
    protected final void onInit() {
        views = new View[viewIds.length];
        for (int i = 0; i < viewIds.length; i++) {
            views[i] = findViewById(viewIds[i]);
        }
    }

    @Override
    protected final void onSetData(Object data) {
        TextView tvPrice = (TextView) views[2];
        ImageView imgCourse = (ImageView) views[3];
        Course course = (Course) data;
        ((TextView) views[0]).setText(course.getCourseName());
        TextView info = (TextView) views[1];
        // The student count is followed by the people suffix, so the info line is always shown.
        info.setText(course.getStudentsNum() + context.getString(com.ixberix.tiku.cpa.R.string.ke_person_num));
        info.setVisibility(VISIBLE);
        // The app price is converted to a double before it is formatted.
        setPrice(tvPrice, course.getAppPrice().doubleValue());
        Glide.with(context).load(course.getPicUrl())
                .placeholder(com.ixberix.tiku.cpa.R.drawable.ke_img_default).into(imgCourse);
    }

    @Override
    protected void onClose() {

    }
}
