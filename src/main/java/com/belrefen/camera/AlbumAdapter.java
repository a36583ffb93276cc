/*
 * Supplies album grid cells. Every position uses the same item layout, and its root is cast to
 * AlbumImgItemView and given that image and its index.
 */
package com.belrefen.camera;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.faq.R;

import java.util.List;

public class AlbumAdapter extends BaseListAdapter<AlbumImage> {

  public AlbumAdapter(List<AlbumImage> list) {
    super(list);
  }

  @Override
  protected int getLayoutId(int position) {
    return R.layout.camera_item_album_gridview;
  }

  @Override
  protected void bindView(View v, int position) {
    ((AlbumImgItemView) v).setData(items.get(position), position);

  }

}
