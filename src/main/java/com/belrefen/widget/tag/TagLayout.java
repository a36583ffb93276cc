/*
 * Shows tags as fixed-width TextViews that flow left to right and wrap into rows, and tracks which
 * tags are selected. setTags rebuilds the children from a TagItem list, and each view keeps its
 * item as the view tag so the click handler and updateSelection can read and change it. Clicks
 * toggle items in multi-select mode or leave exactly the clicked one selected otherwise, and a
 * click never clears the last selected item. onMeasure and onLayout apply the same row-breaking
 * rule, and getAllSelectedVaules reads the selection back from the list.
 */
package com.belrefen.widget.tag;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrefen.util.DeviceUtil;
import com.belrefen.util.DensityUtil;

import java.util.List;

public class TagLayout extends ViewGroup {
    /**
     * The spacings start in dp and the constructor converts them to pixels; the setters store
     * values unconverted, and layout uses them as pixels.
     */
    private int verticalSpacing = 15;
    private int horizontalSpacing = 22;
    private int backgroundColor = 0xFFFFFFFF;
    private int selectedBackgroundColor = 0xFFAE96FB;
    private int strokeColor = 0xFFE5E5E5;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFFFFFFFF;
    /**
     * textSize is applied in dip units and childPadding is converted from dp for each tag view,
     * while cornerRadius goes to the drawable unconverted, as pixels.
     */
    private int textSize = 17;
    private int childPadding = 10;
    private int cornerRadius = 100;
    /**
     * The constructor sets this to half the usable screen width, so two tags fit per row; it is
     * read only when childLayoutParams is first created.
     */
    private int maxChildWidth;
    private ViewGroup.LayoutParams childLayoutParams;
    private List<TagItem> tags;
    private boolean canMultipleSelect = false;

    private int selectedCount = 0;//已选择项的个数

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // maxChildWidth is always zero at this point, so this always runs. Example: a 1080 px
        // screen, no padding and a converted spacing of 44 px give (1080 - 44) / 2 = 518 px per
        // tag.
        if (maxChildWidth < 1) {
            Point pt = DeviceUtil.getScreenSize(getContext());
            this.horizontalSpacing = DensityUtil.dp2px(context, this.horizontalSpacing);
            this.maxChildWidth = (pt.x - this.getPaddingRight() - this.getPaddingLeft() - this.horizontalSpacing) / 2;
        }

        this.verticalSpacing = DensityUtil.dp2px(context, this.verticalSpacing);
    }

    private GradientDrawable createRoundDrawable(int color) {
        GradientDrawable radiusDrawable = new GradientDrawable();
        radiusDrawable.setColor(color);
        radiusDrawable.setCornerRadius(this.cornerRadius);
        return radiusDrawable;
    }

    /**
     * Selected views get a solid selected-colour fill; unselected views get the normal fill plus a
     * 1 px stroke. A new drawable is built on each call.
     */
    private void applyItemStyle(TextView view, boolean selected) {
        GradientDrawable radiusDrawable;
        if (selected) {
            view.setTextColor(selectedTextColor);
            radiusDrawable = createRoundDrawable(this.selectedBackgroundColor);
        } else {
            view.setTextColor(textColor);
            radiusDrawable = createRoundDrawable(this.backgroundColor);
            radiusDrawable.setStroke(1, this.strokeColor);
        }

        view.setBackground(radiusDrawable);
    }

    private void addTagView(TagItem item) {
        if (item == null) {
            return;
        }

        final TextView textView = new TextView(this.getContext());

        // One LayoutParams instance is created on first use and shared by every tag view, so its
        // width is fixed from maxChildWidth at that moment; setChildLp only affects views added
        // afterward.
        if (childLayoutParams == null) {
            childLayoutParams = new ViewGroup.LayoutParams(this.maxChildWidth, LayoutParams.WRAP_CONTENT);
        }

        textView.setLayoutParams(childLayoutParams);
        int padding = DensityUtil.dp2px(this.getContext(), this.childPadding);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        applyItemStyle(textView, item.isSelected());

        // Preselected items count toward selectedCount so the click guard sees them.
        if (item.isSelected()) {
            selectedCount++;
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textView.setText(item.getText());
        textView.setTag(item);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TagItem tagItem = (TagItem) v.getTag();
                if (tagItem == null) {
                    return;
                }

                // Keeps at least one item selected: a click on a selected item is ignored while it
                // is the only one counted. In multi-select with two selected, clicking one clears
                // it and the count drops to 1; clicking the other is then ignored. In single mode
                // the count is 1, so clicking the current item again does nothing.
                if (tagItem.isSelected() && selectedCount < 2) {
                    return;
                }

                if (canMultipleSelect) {
                    tagItem.setSelected(!tagItem.isSelected());
                    if (tagItem.isSelected()) {
                        selectedCount++;
                    } else {
                        selectedCount--;
                    }
                    applyItemStyle(textView, tagItem.isSelected());
                } else {
                    // updateSelection leaves only the clicked item selected, so the count resets
                    // to 1.
                    selectedCount = 1;
                    updateSelection(tagItem);
                }

                v.setTag(tagItem);
            }
        });

        this.addView(textView);
    }

    /**
     * Matches children by TagItem identity, since TagItem does not override equals. It restyles
     * the match as selected and every other tagged child as unselected. Each child is cast to
     * TextView, so children must come only from addTagView.
     */
    private void updateSelection(TagItem selectedItem) {
        int count = getChildCount();
        if (count < 1) {
            return;
        }

        for (int i = 0; i < count; i++) {
            TextView child = (TextView) getChildAt(i);
            if (child == null) {
                continue;
            }

            Object tag = child.getTag();
            if (tag instanceof TagItem) {
                TagItem tagItem = (TagItem) tag;

                if (tag.equals(selectedItem)) {
                    applyItemStyle(child, true);
                    tagItem.setSelected(true);
                } else {
                    applyItemStyle(child, false);
                    tagItem.setSelected(false);
                }
            }
        }
    }

    /**
     * Reads the selection from the tags list, not from the views; the click handler changes those
     * same TagItem objects because each view's tag is the list element. It returns an empty string
     * when the list is null or nothing is selected. Example: values a and c selected build "a,c,",
     * which is trimmed to "a,c".
     */
    public String getAllSelectedVaules() {
        if (tags == null) {
            return "";
        }

        String message = "";
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < tags.size(); i++) {
            TagItem item = tags.get(i);
            if (item == null) {
                continue;
            }

            if (item.isSelected()) {
                buffer.append(item.getValue());
                buffer.append(",");
            }
        }
        message = buffer.toString();
        if (message.endsWith(",")) {
            message = message.substring(0, message.lastIndexOf(","));
        }

        return message;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // selfWidth is the right content edge in this view's coordinates, so a child wraps when
        // its right edge would pass it. This matches onMeasure, which compares the row width
        // against the width minus both paddings.
        int childLeft = this.getPaddingLeft();
        final int selfWidth = r - l - this.getPaddingRight();
        int childTop = this.getPaddingTop();

        int childHeight;
        int childWidth;
        int lineHeight = 0;
        int count = this.getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = this.getChildAt(i);
            childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();
            if (child.getVisibility() == GONE)
                continue;
            // A new row starts lineHeight + verticalSpacing lower, and its height restarts at this
            // child's height.
            if ((childLeft + childWidth) > selfWidth) {
                childLeft = this.getPaddingLeft();
                childTop += (lineHeight + this.verticalSpacing);
                lineHeight = childHeight;
            } else {
                lineHeight = Math.max(lineHeight, childHeight);
            }
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
            childLeft += childWidth + this.horizontalSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int childWidthMeasureSpec = widthMeasureSpec;
        int childheightMeasureSpec = heightMeasureSpec;

        // Children are measured against this view's own specs, so the LayoutParams width decides
        // their measured width.
        this.measureChildren(childWidthMeasureSpec, childheightMeasureSpec);

        int rowWidth = 0;
        int rowHeight = 0;
        int totalHeight = 0;
        int wrapCount = 0;
        int childCount = this.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            int childwidth = child.getMeasuredWidth();
            int childheight = child.getMeasuredHeight();

            if (child.getVisibility() == GONE)
                continue;

            // Each child adds its width plus horizontalSpacing. Example: with 1000 px available,
            // 480 px children and 40 px spacing, the second child checks 520 + 480 = 1000 and
            // fits; the third checks 1040 + 480 and wraps.
            if ((rowWidth + childwidth) > widthSize - this.getPaddingLeft() - this.getPaddingRight())// 换行
            {
                // totalHeight holds only completed rows plus their spacing; the last row is added
                // through rowHeight after the loop.
                totalHeight += rowHeight + this.verticalSpacing;
                wrapCount++;
                rowWidth = 0;
                rowHeight = childheight;
            } else {
                rowHeight = Math.max(rowHeight, childheight);
            }

            rowWidth += childwidth;
            rowWidth += this.horizontalSpacing;
        }

        int wrapWidth = 0;
        int wrapHeight = 0;
        // A single row reports its summed width, which includes one trailing horizontalSpacing,
        // plus padding; any wrap claims the full offered width.
        if (wrapCount == 0) {
            wrapWidth = rowWidth;
            wrapWidth += this.getPaddingLeft();
            wrapWidth += this.getPaddingRight();
        } else {
            wrapWidth = widthSize;
        }

        wrapHeight = this.getPaddingTop() + this.getPaddingBottom() + totalHeight + rowHeight;

        // EXACTLY specs win; AT_MOST and UNSPECIFIED both use the content size, which is not
        // clamped to the offered size.
        int selfWidth = widthMode == MeasureSpec.EXACTLY ? widthSize : wrapWidth;
        int selfHeight = heightMode == MeasureSpec.EXACTLY ? heightSize : wrapHeight;
        this.setMeasuredDimension(selfWidth, selfHeight);
    }

    public void setBackgroudColor(int backgroudColor) {
        this.backgroundColor = backgroudColor;
    }

    public void setCanMultipleSelect(boolean canMultipleSelect) {
        this.canMultipleSelect = canMultipleSelect;
    }

    public void setChildLp(ViewGroup.LayoutParams childLp) {
        this.childLayoutParams = childLp;
    }

    public void setChildPadding(int childPadding) {
        this.childPadding = childPadding;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setMaxChildWidth(int maxChildWidth) {
        this.maxChildWidth = maxChildWidth;
    }

    public void setSelectedBackgroudColor(int selectedBackgroudColor) {
        this.selectedBackgroundColor = selectedBackgroudColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    /**
     * Rebuilds every child view and recounts the selection from scratch. Style setters called
     * before this apply to the new views; colours set later show only when a click restyles a
     * view.
     */
    public void setTags(List<TagItem> tags) {
        this.tags = tags;
        removeAllViews();
        selectedCount = 0;

        if (tags == null)
            return;

        int size = tags.size();
        if (size < 1) {
            return;
        }

        for (TagItem item : tags) {
            addTagView(item);
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public void setmRadius(int mRadius) {
        this.cornerRadius = mRadius;
    }
}
