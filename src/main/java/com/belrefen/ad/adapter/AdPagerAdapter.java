/*
 * Feeds a banner view with ad pages: each page is an item view inflated once per index and picture
 * URL, and its image is loaded with Glide as a GIF or a still picture depending on the URL. A
 * click on the image is passed to a lazily created AdManager together with the hosting Activity.
 * Pages are reused by tag instead of being removed, and update() reacts to one message id by
 * showing or hiding an optional title for the given page.
 */
package com.belrefen.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belrefen.ad.AdManager;
import com.belrefen.ad.model.AdInfo;
import com.belrefen.faq.R;
import com.belrefen.home.adapter.BannerAdapter;
import com.belrefen.home.view.ADItemView;
import com.belrefen.home.widget.ADBarView;
import com.belrefen.util.ImageUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.List;

public class AdPagerAdapter extends BannerAdapter implements
		UIEventListener {

	/**
	 * Backing list shared with the caller; getDataCount treats null as zero pages.
	 */
	private List<AdInfo> ads;
	private TextView    titleView;
    /**
     * Created on the first click and then reused for later clicks.
     */
    private AdManager   presenter;

	public AdPagerAdapter(List<AdInfo> list, ADBarView adBarView) {
		ads = list;
		if (adBarView != null)
			adBarView.setBackgroundResource(R.color.transparent);
	}

	/**
	 * Still pictures are cropped to fill the view and fade in, and the same advert drawable serves
	 * as placeholder while loading and as fallback on error.
	 */
	private void loadStaticImage(Context context, String picUrl, ImageView imageView) {
        Glide.with(context)
                //设置图片路径
                .load(picUrl).placeholder(com.ixberix.tiku.cpa.R.drawable.home_bg_advert)
                .error(com.ixberix.tiku.cpa.R.drawable.home_bg_advert)
                .centerCrop()
                .crossFade()
                .into(imageView);

	}

    private void loadImage(Context context, String picUrl, ImageView imageView, boolean isGif) {

        if (isGif) {
            loadFullImage(context, picUrl, imageView);
            return;
        }

        loadStaticImage(context, picUrl, imageView);
    }

    /**
     * Decodes the picture as an animated GIF and keeps the downloaded source on disk, so later
     * loads of the same URL can skip the download; placeholder, error image and crop match the
     * still path.
     */
    private void loadFullImage(Context context, String picUrl, ImageView imageView){
        Glide.with(context)
                //设置图片路径
                .load(picUrl)
                .asGif()
                .placeholder(com.ixberix.tiku.cpa.R.drawable.home_bg_advert)
                .error(com.ixberix.tiku.cpa.R.drawable.home_bg_advert)
                .centerCrop()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

	/**
	 * A single ad, or a bar that circulates by hand, shows just the real pages.
	 */
	public void setSingleItem(boolean single) {
		setLooping(single);
	}

	public void setCirculation(boolean circulation) {
		setLooping(circulation);
	}

	@Override
	public int getDataCount() {
		if (ads == null)
			return 0;
		return ads.size();
	}

	/**
	 * Nothing is removed here: pages stay in the container and instantiateItem finds them again by
	 * their tag.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Position wraps over the data, so with 3 ads position 7 gives index 1; the list must be
		// non-empty here or the modulo throws.
		int index = position % ads.size();
        final AdInfo adInfo = ads.get(index);
		String picUrl = adInfo.getPicUrl();
		// The tag is the index followed by the URL, so index 1 and "a.png" give "1a.png"; a new
		// view is inflated when either the slot or its picture differs.
		ADItemView view = (ADItemView) container.findViewWithTag(index + picUrl);
		if (view == null) {
			view = (ADItemView) View.inflate(container.getContext(), com.ixberix.tiku.cpa.R.layout.home_item_ad,
					null);
			view.setTag(index + picUrl);
			container.addView(view);
		}
        ImageView img = (ImageView) view
                .findViewById(com.ixberix.tiku.cpa.R.id.ad_item_img);
		loadImage(view.getContext(), picUrl, img, ImageUtil.isGifPath(picUrl));
		final ADItemView adItemView = view;
        img.setOnClickListener( new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if (presenter == null) presenter = new AdManager();
                        // The item view was inflated with the container's context, so this cast
                        // needs the pager to sit in an Activity.
                        presenter.handleAdClick(adInfo, (Activity)adItemView.getContext());
					}
				}
        );
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void update(short msgId, Object... data) {
		switch (msgId) {
        case 4497:
            if (data.length > 0) {
                // For message 4497, data[0] is read as the page index, and an index at or past the
                // end of the list is ignored.
                int index = (Integer) data[0];
                if (ads != null && ads.size() > index) {
                    AdInfo info = ads.get(index);
                    // The title shows the page's picture name and is hidden when that name is
                    // empty or null.
                    if (titleView != null
                            && !StringUtil.isEmptyOrNull(info
                                    .getPicName())) {
                        titleView.setText((info.getPicName()));
                        titleView.setVisibility(View.VISIBLE);
                    } else if (titleView != null)
                        titleView.setVisibility(View.GONE);
                }
            }
            break;
		}
	}

}
