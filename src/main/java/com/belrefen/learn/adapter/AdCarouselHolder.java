/*
 * Binds advert rows to an auto-rolling, looping image pager. bind records the row's pager and
 * passes the row to bindAds, which installs a new AdPagerAdapter over the row's ads. Pages taken
 * off the pager go into a pool that later pages reuse. Each page loads its picture with Glide and
 * forwards clicks together with the row's service id.
 */
package com.belrefen.learn.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.learn.R;
import com.belrefen.learn.bean.AdBean;
import com.belrefen.learn.bean.LearnBean;
import com.belrefen.learn.ctrl.AdActionHandler;
import com.belrefen.util.ImageUtil;
import com.belrefen.widget.CarouselViewPager;

import java.util.LinkedList;
import java.util.List;

/**
 * HomeAdapter keeps one instance for all "advert" rows, so viewPager always refers to the most
 * recently bound row.
 */
public class AdCarouselHolder {

    /**
     * Pool of page views taken off by destroyItem; instantiateItem takes from its front before it
     * inflates a new view.
     */
    private LinkedList<View> recycledViews = new LinkedList<>();
    private CarouselViewPager viewPager;

    public void stopRolling() {
        if (viewPager != null) {
            viewPager.stopAutoRoll();
        }
    }

    public void bind(ItemViewHolder holder, LearnBean.ListEntity bean) {
        if (bean == null) {
            return;
        }
        viewPager = (CarouselViewPager) holder.findView(R.id.learn_advert_view_pager);
        viewPager.setIsCirculationRoll(true);
        bindAds(bean);
    }

    /**
     * A row without ads returns early and leaves the pager's existing adapter in place.
     */
    public void bindAds(LearnBean.ListEntity bean) {
        if (bean.getAdBeanList() == null) {
            return;
        }
        List<AdBean> list = bean.getAdBeanList();
        if (list == null || list.size() < 1) {
            return;
        }
        if (viewPager != null) {
            AdPagerAdapter pagerAdapter = new AdPagerAdapter(list);
            // Looping makes getCount report Integer.MAX_VALUE for a non-empty list, so the pager
            // never reaches an end.
            pagerAdapter.setLoop(true);
            // Set after construction and read only when a page is clicked.
            pagerAdapter.rowEntity = bean;
            viewPager.setAdapter(pagerAdapter);
        }
    }

    public void startRolling() {
        if (viewPager != null) {
            viewPager.startAutoRoll();
        }
    }

    class AdPagerAdapter extends LoopPagerAdapter {

        private List<AdBean> ads;
        private LearnBean.ListEntity rowEntity;

        public AdPagerAdapter(List<AdBean> list) {
            ads = list;
        }

        @Override
        public int getRealCount() {
            if (ads == null) {
                return 0;
            }
            return ads.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container,
                                @SuppressWarnings("all") int position, @NonNull Object object) {
            View v = (View) object;
            container.removeView(v);
            recycledViews.addLast(v);
        }

        @NonNull
        @Override
        @SuppressWarnings("all")
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Maps the virtual position onto an ad, e.g. position 7 with three ads gives index 1.
            // getCount is 0 for an empty list, so this runs only when there is at least one ad.
            final int index = position % ads.size();
            final AdBean ad = ads.get(index);
            String adUrl = ad.getPic_url();
            // Looks first for a child tagged with the index joined to the picture URL, then for a
            // pooled view, and inflates only when both fail.
            View v = container.findViewWithTag(index + adUrl);
            if (v == null) {
                v = recycledViews.isEmpty()
                        ? View.inflate(container.getContext(), R.layout.learn_advert_view_pager_item, null)
                        : recycledViews.removeFirst();
            }
            container.addView(v);
            final ImageView adImageView = (ImageView) v.findViewById(R.id.learn_ad_view_pager_item);
            if (adImageView != null) {
                // URLs judged by their path to be GIFs go through the animated loader.
                loadAdImage(v.getContext(), adUrl, adImageView, ImageUtil.isGifPath(adUrl));
                adImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The service id comes from the row this adapter was bound for.
                        AdActionHandler.handle(ad, rowEntity.mServiceId);
                    }
                });
            }
            return v;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // A page is its view itself, so the object and the view are one reference.
            return view == object;
        }

        private void loadAdImage(Context context, String adUrl, ImageView adImageView, boolean isGIF) {
            if (isGIF) {
                loadGifImage(context, adUrl, adImageView);
            } else {
                loadStaticImage(context, adUrl, adImageView);
            }
        }

        private void loadStaticImage(Context context, String adUrl, ImageView adImageView) {
            Glide.with(context)
                    .load(adUrl)
                    .placeholder(R.drawable.home_bg_advert)
                    .error(R.drawable.home_bg_advert)
                    .centerCrop()
                    .crossFade()
                    .into(adImageView);
        }

        /**
         * Same as the static loader, except that it decodes an animated GIF and caches the
         * downloaded source data on disk rather than the transformed result.
         */
        private void loadGifImage(Context context, String adUrl, ImageView adImageView) {
            Glide.with(context)
                    .load(adUrl)
                    .asGif()
                    .placeholder(R.drawable.home_bg_advert)
                    .error(R.drawable.home_bg_advert)
                    .centerCrop()
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(adImageView);
        }
    }
}
