/*
 * Pages full screen through the pictures in FaqDataHolder.selectedImages, starting at the page
 * given by the position extra. initContent builds one PhotoView per image into pageViews and hands
 * that list to a pager adapter. onPageSelected keeps position and the title in step with the
 * pager. onClick removes the current image from both the shared list and the pages.
 * releaseResources drops the pages, empties the shared list only in editing mode, and resets the
 * editing flag.
 */
package com.belrefen.camera;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.base.activity.BaseTitleBarActivity;
import com.belrefen.base.adapter.ViewListPagerAdapter;
import com.belrefen.camera.zoom.PhotoView;
import com.belrefen.camera.zoom.ViewPagerFixed;
import com.belrefen.cachekey.ApiUrls;
import com.belrefen.faq.R;
import com.belrefen.faq.adapter.FaqDataHolder;
import com.belrefen.util.ImageLoader;

import java.util.ArrayList;

@Route(path = "/faq/browse_img")
public class BrowseActivity extends BaseTitleBarActivity implements ViewPager.OnPageChangeListener,
    View.OnClickListener {

  private int pageCount;

  private ViewPagerFixed       viewPager;
  private ArrayList<View>      pageViews;
  private ViewListPagerAdapter pagerAdapter;

  @Autowired(name = "position")
  int position = 0;

  private void addPage(AlbumImage info, boolean isUpdate) {
    if (pageViews == null) {
      pageViews = new ArrayList<View>();
    }
    PhotoView photoView = new PhotoView(this);
    photoView.setBackgroundColor(Color.BLACK);
    photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    String path = info.imagePath;
    // An uploaded image path is turned into a full url, a non-http path is loaded as a local file,
    // and an http url is loaded directly. Each has its leading slash removed first, and only the
    // two url cases get a placeholder.
    if (FaqDataHolder.isUploadedImage(path)) {
      String url = ApiUrls.resolveUrl(FaqDataHolder.stripLeadingSlash(path));

      ImageLoader.loadImageWithPlaceholder(photoView, url, R.drawable.gen_img_default);

    } else if (!FaqDataHolder.isHttpUrl(path)) {

      ImageLoader.loadFileImage(photoView, FaqDataHolder.stripLeadingSlash(path));
    } else {
      path = FaqDataHolder.stripLeadingSlash(path);

      ImageLoader.loadImageWithPlaceholder(photoView, path, R.drawable.gen_img_default);
    }
    pageViews.add(photoView);
  }


  /**
   * Pages are numbered from one, so position 0 of 4 gives 1/4.
   */
  private String buildPageLabel() {
    return (1 + position) + "/" + pageCount;
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.camera_fm_browse;
  }

  @Override
  public void initContent() {

    addBackButton();
    // With nothing to show, the screen closes at once, before any pager setup.
    if (FaqDataHolder.selectedImages == null || FaqDataHolder.selectedImages.size() < 1) {
      finish();
      return;
    }
    pageCount = FaqDataHolder.selectedImages.size();
    // The delete icon is offered only when not editing.
    if (!FaqDataHolder.getInstance().isEditing()) {
      addRightIcon(R.drawable.camera_ic_del_img).setOnClickListener(this);
    }
    for (int i = 0; i < pageCount; i++) {
      addPage(FaqDataHolder.selectedImages.get(i), false);
    }
    setTitle2((position + 1) + "/" + pageCount);

    viewPager = (ViewPagerFixed) findViewById(R.id.vp_browse_img);
    viewPager.addOnPageChangeListener(this);
    pagerAdapter = new ViewListPagerAdapter(pageViews);
    viewPager.setAdapter(pagerAdapter);
    viewPager.setCurrentItem(position);
  }

  @Override
  public void releaseResources() {
    pageCount = 0;
    if (pageViews != null) {
      pageViews.clear();
      pageViews = null;
    }
    pagerAdapter = null;
    if (FaqDataHolder.getInstance().isEditing() && FaqDataHolder.selectedImages != null) {
      FaqDataHolder.selectedImages.clear();
    }
    FaqDataHolder.getInstance().setEditing(false);
  }

  @Override
  public void onPageScrollStateChanged(int arg0) {

  }

  @Override
  public void onPageScrolled(int arg0, float arg1, int arg2) {

  }

  @Override
  public void onPageSelected(int page) {
    position = page;
    titleText.setText(buildPageLabel());

  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.gen_btn_topright) {
      // Deleting the only page empties the shared list and leaves the screen, since no page would
      // remain.
      if (pageViews.size() == 1) {
        FaqDataHolder.selectedImages.clear();
        finish();
        return;
      }
      // The image is removed at the same index from the shared list and from pageViews, which
      // keeps the two aligned. pageCount then follows the new size.
      FaqDataHolder.selectedImages.remove(position);
      pageCount = FaqDataHolder.selectedImages.size();
      viewPager.removeAllViews();

      pageViews.remove(position);
      pagerAdapter.setViews(pageViews);

      // position is reread from the pager so the title matches the page now shown. For example, if
      // the pager stays on index 1 after page 2 of 3 is deleted, the title reads 2/2.
      position = viewPager.getCurrentItem();
      titleText.setText(buildPageLabel());
      pagerAdapter.notifyDataSetChanged();
    }
  }

}
