/*
 * Shows one exam-date or exam-subject entry as a rounded label whose look follows the item's
 * selected flag. onInit looks up the name label once, and onSetData relies on it. Each onSetData
 * call builds new background drawables, copies the name and picks the filled or the outlined
 * style. Null data is ignored, so the view keeps whatever it showed before.
 */
package com.belrefen.account.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.account.model.ExamDateItem;
import com.belrefen.account.model.ExamDateSubject;
import com.belrefen.common.util.AppConfig;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.cpa.R;

public class ExamDateSubjectItemView extends AbsLinearLayout {

    private TextView nameView;

    private Object data;

    public ExamDateSubjectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onClose() {

    }

    @Override
    protected void onInit() {
        nameView = (TextView) findViewById(R.id.ac_tv_name);
    }

    @Override
    protected void onSetData(Object obj) {
        if (obj != null) {
            data = obj;
            // Unselected items get a state list that shows the filled shape while pressed and the
            // outline otherwise; the empty state set matches every state, so it has to be added
            // after the pressed state or the pressed shape would never be chosen.
            StateListDrawable stateListDrawable = new StateListDrawable();
            GradientDrawable gd_normal = new GradientDrawable();//创建drawable
            gd_normal.setStroke(1, getResources().getColor(com.belrefen.tiku.R.color.gen_txt_normal_content));
            // The radius is 20 scaled by screen density, so a density of 2 gives a 40-pixel
            // corner.
            gd_normal.setCornerRadius(20 * AppConfig.density);
            GradientDrawable gg_press = new GradientDrawable();//创建drawable
            gg_press.setColor(getResources().getColor(com.belrefen.media.R.color.app_main_color));
            gg_press.setCornerRadius(20 * AppConfig.density);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, gg_press);
            stateListDrawable.addState(new int[]{}, gd_normal);//默认
            // Data of any other type leaves the text unchanged and is styled as unselected.
            boolean isSeleted = false;
            if (obj instanceof ExamDateItem) {
                nameView.setText(((ExamDateItem) obj).getName());
                isSeleted = ((ExamDateItem) obj).isSelected();
            } else if (obj instanceof ExamDateSubject) {
                nameView.setText(((ExamDateSubject) obj).getName());
                isSeleted = ((ExamDateSubject) obj).isSelected();
            }
            // Selected items get the plain filled shape rather than the state list, so they stay
            // filled with white text whether pressed or not.
            if (isSeleted) {
                nameView.setBackgroundDrawable(gg_press);
                nameView.setTextColor(getResources().getColor(com.belrefen.media.R.color.white));
            } else {
                nameView.setBackgroundDrawable(stateListDrawable);
                nameView.setTextColor(getResources().getColor(com.belrefen.media.R.color.gen_txt_title));
            }
        }

    }
}
