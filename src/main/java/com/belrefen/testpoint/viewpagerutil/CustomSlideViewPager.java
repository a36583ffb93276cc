package com.belrefen.testpoint.viewpagerutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomSlideViewPager extends MeasuredViewPager {
  private boolean slideEnabled = false; // 默认不拦截触摸事件

  public CustomSlideViewPager(Context context) {
    super(context);
  }

  public CustomSlideViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * super is consulted only while sliding is enabled, so the pager takes a gesture from its children
   * only then.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return slideEnabled && super.onInterceptTouchEvent(ev);
  }

  /**
   * Sets whether the pager intercepts touch events from its children.
   */
  public void setSlide(boolean enabled) {
    this.slideEnabled = enabled;
  }
}
