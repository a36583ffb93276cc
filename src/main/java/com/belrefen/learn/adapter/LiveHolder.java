/*
 * Binds the live row: a header with a title and an action link, and an auto-rolling pager of
 * recent live sessions. bind reads the recent list from the row and installs a new
 * LivePagerAdapter on the row's pager. Pages are built from a view cache keyed by session id. Each
 * page that is built moves the pager's indicator up by that page's content height. startRolling
 * and stopRolling act on the pager bound last.
 */
package com.belrefen.learn.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.app.analytics.EventReporter;
import com.belrefen.arouter.Router;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.learn.R;
import com.belrefen.learn.bean.LearnBean;
import com.belrefen.learn.bean.LiveRecentListBean;
import com.belrefen.learn.view.LiveRecentItemView;
import com.belrefen.util.DensityUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.widget.CarouselViewPager;

import java.util.List;

public class LiveHolder {

    private CarouselViewPager viewPager;

    /**
     * Row view from the last bind; its context is used to build page views.
     */
    private View itemView;
    /**
     * Page views keyed by session id and kept across binds, so the same sessions reuse their
     * views.
     */
    private SparseArray<View> viewCache = new SparseArray<>();

    public LiveHolder() {
    }

    public void stopRolling() {
        if (viewPager != null) {
            viewPager.stopAutoRoll();
        }
    }

    public void bind(ItemViewHolder holder, final LearnBean.ListEntity entity) {
        if (entity == null) {
            return;
        }
        // A row missing its live data or its list keeps whatever the pager already shows.
        if (entity.getLearnLiveBean() == null) {
            return;
        }
        itemView = holder.itemView;
        List<LiveRecentListBean.RecentListItemBean> list = entity.getLearnLiveBean().getRecentlist().getList();
        if (list == null) {
            return;
        }
        TextView liveTitle = (TextView) holder.findView(R.id.learn_live_item_title);
        TextView liveAction = (TextView) holder.findView(R.id.learn_live_item_action_name);
        liveTitle.setText(entity.getName());
        liveAction.setText(entity.getAcition_name());
        liveAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action works only when a route is set, and it reports its event only after
                // navigating.
                if (!TextUtils.isEmpty(entity.getRoute_url())) {
                    Router.navigateUrl(entity.getRoute_url());
                    if (!StringUtil.isEmptyOrNull(entity.mUmengKey)) {
                        EventReporter.reportUmeng(v.getContext(), entity.mUmengKey);
                    }
                }
            }
        });

        viewPager = (CarouselViewPager) holder.findView(R.id.learn_live_view_pager);
        if (viewPager != null) {
            viewPager.setIsCirculationRoll(true);
            // A new adapter on every bind; the cached views are shared between these adapters. It
            // loops only with three items or more: the pager keeps three pages, and with fewer
            // items two of them would need the same item's one view.
            LivePagerAdapter pagerAdapter = new LivePagerAdapter(list);
            pagerAdapter.setLoop(list.size() > 2);
            viewPager.setAdapter(pagerAdapter);
        }
    }

    public void startRolling() {
        if (viewPager != null) {
            viewPager.startAutoRoll();
        }
    }

    private class LivePagerAdapter extends LoopPagerAdapter {
        private List<LiveRecentListBean.RecentListItemBean> items;

        public LivePagerAdapter(List<LiveRecentListBean.RecentListItemBean> items) {
            this.items = items;
        }

        @Override
        public int getRealCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container,
                                @SuppressWarnings("all") int position, @NonNull Object object) {
        }

        @NonNull
        @Override
        @SuppressWarnings("all")
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Maps the virtual position onto a session, e.g. position 5 with three sessions gives
            // index 2.
            final int index = position % items.size();
            final LiveRecentListBean.RecentListItemBean bean = items.get(index);
            View view;
            // 视图复用
            if (index < viewCache.size()) {
                // The cache is searched by id only when the index is below the number of cached
                // views. Otherwise, or on a miss, a new view is built and stored under the id,
                // replacing any older entry.
                view = viewCache.get(bean.getId());
                if (view == null) {
                    LiveRecentItemView itemView = new LiveRecentItemView(LiveHolder.this.itemView.getContext(), bean);
                    view = itemView.getItemView();
                    viewCache.put(bean.getId(), view);
                }
            } else {
                LiveRecentItemView itemView = new LiveRecentItemView(LiveHolder.this.itemView.getContext(), bean);
                view = itemView.getItemView();
                viewCache.put(bean.getId(), view);
            }
            // remove parent if needed
            if (view.getParent() != null) {
                // A cached view may still sit in a container because destroyItem leaves it there;
                // a view can have only one parent, so it is detached before addView.
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
            container.addView(view);
            // 按内容高度上移指示器
            RelativeLayout containerLayout = (RelativeLayout) view.findViewById(R.id.learn_live_content_container);
            // The height is measured in pixels and converted to dp; before layout it is 0, and the
            // fixed fallback is used.
            int height = DensityUtil.px2dp(LiveHolder.this.itemView.getContext(), containerLayout.getHeight());
            if (height == 0) {
                height = 38;
            }
            // Each page built subtracts from the pager's original margin, kept in a tag, so the
            // change does not accumulate: a margin of 100 minus a page at 38 stays 62.
            Object baseMargin = viewPager.getTag(R.id.learn_live_view_pager);
            if (baseMargin == null) {
                baseMargin = viewPager.getIndicatorTopMargin();
                viewPager.setTag(R.id.learn_live_view_pager, baseMargin);
            }
            viewPager.setIndicatorTopMargin((Integer) baseMargin - height);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
