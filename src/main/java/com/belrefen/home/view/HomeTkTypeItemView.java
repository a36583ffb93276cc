/*
 * Shows up to four question-bank categories from a CategoryNode's children in fixed text slots.
 * Each slot shows its child's name with a top icon. A tap is reported as event 250 with the tapped
 * child's order. Slots without a matching child are hidden and disabled.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.home.model.CategoryNode;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.ixberix.tiku.cpa.R;

/**
 * 首页题库分类
 */

public class HomeTkTypeItemView extends AbsRelativeLayout implements View.OnClickListener {

    /**
     * Slots matched by position to typeIds and filled in onInit.
     */
    private TextView[] typeViews;

    private int[] typeIds = new int[]{R.id.home_tk_type_1, R.id.home_tk_type_2, R.id.home_tk_type_3, R.id.home_tk_type_4};

    public HomeTkTypeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        typeViews = new TextView[typeIds.length];
        for (int i = 0; i < typeIds.length; i++) {
            typeViews[i] = (TextView) findViewById(typeIds[i]);
            typeViews[i].setOnClickListener(this);
        }

    }

    @Override
    protected void onSetData(Object obj) {
        // Ignores anything that is not a CategoryNode with at least one child.
        if (obj == null || !(obj instanceof CategoryNode)) {
            return;
        }

        CategoryNode node = (CategoryNode) obj;

        if (node.children == null || node.children.size() <= 0) {
            return;
        }

        CategoryNode child = null;
        String name;
        Drawable drawable;
        int resId;
        for (int i = 0; i < typeIds.length; i++) {
            if (node.children.size() <= i) {
                typeViews[i].setVisibility(View.INVISIBLE);
                typeViews[i].setEnabled(false);
            } else {
                child = node.children.get(i);
                name = child.name;
                resId = child.kind;
                typeViews[i].setVisibility(View.VISIBLE);
                typeViews[i].setEnabled(true);

                // The tag carries the child to onClick, which reads its order.
                typeViews[i].setTag(child);
            }
            // Also runs for hidden slots, where child is still the last real child. With two
            // children, slots 3 and 4 take the second child's name and icon while invisible.
            typeViews[i].setText(child.name);
            // The child's kind is used directly as a drawable resource id.
            drawable = ContextCompat.getDrawable(context, child.kind);
            // Bounds are set by hand because setCompoundDrawables, unlike its intrinsic-bounds
            // variant, draws nothing without them.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            typeViews[i].setCompoundDrawables(null, drawable, null, null);
        }

    }

    @Override
    protected void onClose() {

    }

    @Override
    public void onClick(View v) {

        // Finds which slot was tapped by comparing its id with typeIds.
        for (int i = 0; i < typeIds.length; i++) {
            if (v.getId() == typeIds[i]) {
                if (uiEventListener != null) {
                    CategoryNode node = (CategoryNode) v.getTag();
                    if (node != null) {
                        uiEventListener.update((short) 250, node.order);
                    }
                }
                break;
            }
        }

    }
}
