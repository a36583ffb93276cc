/*
 * Lets the user pick up to six pictures from the device album in a grid and hands the choice back
 * through FaqDataHolder.selectedImages. initContent copies the current selection into photos and
 * the album images into images. Each tap runs toggleSelection, which flips an image's selected
 * flag, updates photos and refreshes the counter text. onClick numbers the picks and writes them
 * to the shared list before finishing.
 */
package com.belrefen.camera;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.belrefen.base.BaseApplication;
import com.belrefen.base.activity.BaseTitleBarActivity;
import com.belrefen.camera.album.AlbumDataHolder;
import com.belrefen.faq.adapter.FaqDataHolder;
import com.ixberix.tiku.cpa.R;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/faq/album_img")
public class AlbumActivity extends BaseTitleBarActivity implements View.OnClickListener,
    AdapterView.OnItemClickListener {

  @BindView(R.id.gv_album)
  GridView mGvAlbum;

  private AlbumAdapter adapter;
  private TextView     btn;
  private List<AlbumImage> images, photos;

  @Override
  protected int getContentLayoutId() {
    return com.belrefen.faq.R.layout.camera_fm_album;
  }

  /**
   * The limit is checked before adding: with six already chosen, a seventh tap shows a toast and
   * changes nothing. Deselecting removes entries whose imagePath matches.
   */
  public void toggleSelection(int position) {
    AlbumImage img = images.get(position);

    if (img.selected) {
      img.selected = false;
      for (int i = 0; photos != null && i < photos.size(); i++) {
        if (photos.get(i).imagePath.equals(img.imagePath)) {
          photos.remove(i);
        }
      }

    } else {

      if (photos != null && photos.size() >= 6) {
        showToast(com.belrefen.faq.R.string.max_up_photo);
        return;
      }
      img.selected = true;
      photos.add(img);
    }

    // The counter shows the chosen count out of six, for example 3/6.
    btn.setText(String.format(getString(com.belrefen.faq.R.string.album_finish_num), photos.size() + "/6"));
    adapter.notifyDataSetChanged();
  }


  @Override
  public void initContent() {
    mGvAlbum.setOnItemClickListener(AlbumActivity.this);
    photos = new ArrayList<>();
    // photos starts as a copy of the earlier selection, so picks made here reach the shared list
    // only in onClick.
    photos.addAll(FaqDataHolder.selectedImages);

    addBackButton();
    btn = (TextView) addLeftText(String.format(getString(com.belrefen.faq.R.string.album_finish_num), FaqDataHolder
        .selectedImages.size() + "/6"));
    btn.setOnClickListener(this);
    setTitle2("图库");

    images = new ArrayList<>();
    images.addAll(AlbumDataHolder.getInstance().getImages());

    adapter = new AlbumAdapter(images);
    mGvAlbum.setAdapter(adapter);
  }

  @Override
  public void releaseResources() {
    // The memory cache is cleared on the calling thread. The disk cache is cleared on a new thread
    // because Glide's clearDiskCache must not run on the main thread.
    Glide.get(this).clearMemory();
    new Thread() {
      @Override
      public void run() {
        Glide.get(BaseApplication.getInstance().getApplicationContext()).clearDiskCache();
      }
    }.start();
  }

  @Override
  public void onClick(View v) {
    // When the clicked view has the top-right id, the shared list is emptied first, so it ends up
    // holding exactly photos. Any other click appends photos to the list's current contents.
    if (v.getId() == com.belrefen.faq.R.id.gen_btn_topright) {
      FaqDataHolder.selectedImages.clear();
    }

    // Each pick gets its index in photos as its position, for example 0, 1, 2 for three picks.
    for (int i = 0; i < photos.size(); i++) {
      photos.get(i).position = i;
    }
    FaqDataHolder.selectedImages.addAll(photos);
    finish();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    toggleSelection(position);
  }

}
