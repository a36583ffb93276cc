/*
 * Fills each list row with a test point: a numbered badge drawn as a rounded, outlined box, and
 * the point's name. bindView gets a row view and its index into items, and reads the point's name
 * from that index.
 */
package com.belrefen.book.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.belrefen.app.AppEnvironment;
import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.model.TestPoint;
import com.ixberix.tiku.cpa.R;

import java.util.List;

public class TestPointAdapter extends BaseListAdapter<TestPoint> {

  public TestPointAdapter(List<TestPoint> list) {
    super(list);
  }

  @Override
  protected int getLayoutId(int position) {
    return R.layout.book_item_testing_detail_listview;
  }

  @Override
  protected void bindView(View view, int position) {
    TextView numT, titleT;

    numT = view.findViewById(R.id.testting_detail_item_lv_num);
    titleT = view.findViewById(R.id.testting_detail_item_lv_title);

    GradientDrawable roundGradientDrawable = new GradientDrawable();
    // The radius is multiplied by the density value, but the stroke width of 2 and the padding
    // below are passed unscaled, in pixels.
    roundGradientDrawable.setCornerRadius(15 * AppEnvironment.density);
    roundGradientDrawable
        .setStroke(2, view.getResources().getColor(com.belrefen.faq.R.color.app_main_color));
    numT.setBackgroundDrawable(roundGradientDrawable);
    numT.setPadding(30, 3, 30, 6);

    // The badge counts from one, so position 0 shows 考点1.
    numT.setText("考点" + (position + 1));
    titleT.setText(items.get(position).getName());
  }

}
