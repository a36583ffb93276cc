/*
 * Displays one album picture as a thumbnail with a checked or unchecked mark. onInit looks up both
 * image views. onSetData loads the file at imagePath through Glide with a placeholder and picks
 * the mark from the selected flag. Null data leaves the cell as it was.
 */
package com.belrefen.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrefen.faq.R;
import com.belrefen.util.ui.view.AbsRelativeLayout;

import java.io.File;

public class AlbumImgItemView extends AbsRelativeLayout {

  private ImageView thumbIcon, selectedTag;

  public AlbumImgItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onInit() {
    thumbIcon = (ImageView) findViewById(R.id.iv_ablum_img);
    selectedTag = (ImageView) findViewById(R.id.iv_ablum_selected_tag);
  }

  @Override
  protected void onSetData(Object data) {
    // The cast throws ClassCastException if data is not an AlbumImage.
    AlbumImage albumImage = (AlbumImage) data;
    if (null != albumImage) {
      Glide.with(this.getContext()).load(new File(albumImage.imagePath)).placeholder(R.drawable.gen_img_default).into
          (thumbIcon);
      if (albumImage.selected) {
        selectedTag.setImageResource(R.drawable.camera_ic_choose_check);
      } else {
        selectedTag.setImageResource(R.drawable.camera_ic_choose_no_check);
      }
    }
  }

  @Override
  protected void onClose() {

  }
}
