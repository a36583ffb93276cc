/*
 * Makes a RecyclerView whose height is fixed to the screen height minus 98 dp and the status bar,
 * whatever its content or parent asks for.
 */
package com.belrefen.testpoint.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.belrefen.util.DensityUtil;
import com.belrefen.util.ScreenUtil;

public class NewPointAdapterLayoutRecyclerView extends RecyclerView {

  private Context context;

  public NewPointAdapterLayoutRecyclerView(Context context) {
    super(context);
    this.context = context;
  }

  public NewPointAdapterLayoutRecyclerView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public NewPointAdapterLayoutRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
  }


  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    super.onMeasure(widthSpec, heightSpec);

    int heightMode = MeasureSpec.getMode(heightSpec);

    // The 98 dp are converted to pixels. For example, a 1920 px screen with 294 px for the dp part
    // and a 72 px status bar gives 1554.
    int height1 = DensityUtil.dp2px(context, 63 + 35);
    int result = context.getResources().getDisplayMetrics().heightPixels - height1 - ScreenUtil.getStatusBarHeight(context);
    // Only the size is replaced; the parent's height mode is kept.
    heightSpec = MeasureSpec.makeMeasureSpec(result, heightMode);
    setMeasuredDimension(widthSpec, heightSpec);

  }
}
