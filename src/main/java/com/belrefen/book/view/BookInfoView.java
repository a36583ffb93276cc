/*
 * Shows a test point's name, summary and cover image inside a constraint layout. The child views
 * are looked up on the first setData call and then cached, so the layout must already contain them
 * by that call. A null point leaves the view unchanged.
 */
package com.belrefen.book.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.tiku.model.TestPoint;
import com.ixberix.tiku.cpa.R;

public class BookInfoView extends ConstraintLayout {

  private ImageView coverView;
  private TextView  nameView;
  private TextView  descView;

  public BookInfoView(Context context) {
    super(context);
  }

  public BookInfoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BookInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setData(TestPoint data) {
    if (data == null) {
      return;
    }

    if (nameView == null) {
      nameView = findViewById(R.id.book_tv_name);
      descView = findViewById(R.id.book_tv_desc);
      coverView = findViewById(R.id.book_iv_cover);
    }

    nameView.setText(data.getName());
    descView.setText(data.getSummary());
    // Glide ties the load to the view's context and shows the default vertical cover until the
    // image arrives.
    Glide.with(nameView.getContext())
        .load(data.getSummaryUrl())
        .placeholder(R.drawable.book_ic_vertical_default)
        .into(coverView);
  }

}
