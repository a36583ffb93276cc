/*
 * Sizes a ViewPager to its children. onMeasure measures each child at the pager's width with no
 * height limit and stores each height by child index. It then passes the largest one down as an
 * exact height.
 */
package com.belrefen.testpoint.viewpagerutil;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Extends {@link ViewPager}. Its height is that of its tallest child.
 */
public class MeasuredViewPager extends ViewPager {

  private HashMap<Integer, Integer> childHeights;
  private int currentPosition;


  public MeasuredViewPager(Context context) {
    super(context);
    childHeights = new LinkedHashMap<>();
  }

  public MeasuredViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    childHeights = new LinkedHashMap<>();
  }

  public int getCurrent() {
    return this.currentPosition;
  }


  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    int maxHeight_100 = 0;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      // UNSPECIFIED lets each child report its full natural height rather than one clipped to the
      // parent's.
      child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,
          MeasureSpec.UNSPECIFIED));
      int h = child.getMeasuredHeight();
      childHeights.put(i, h);
      if (h > maxHeight_100) {
        maxHeight_100 = h;
      }
    }

    // Heights of 300, 450 and 200 give an exact 450; with no children the height is 0.
    heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight_100, MeasureSpec.EXACTLY);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
