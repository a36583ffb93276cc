/*
 * Binds a section whose title comes from its entity into a holder's view pager, and fills the
 * pager with one looping page per course entry. bind keeps the holder's root view and pager, then
 * bindCarousel builds a CarouselAdapter over the entity's list. startRoll and stopRoll act on
 * whichever pager was last bound, and do nothing before the first bind. The adapter reuses page
 * views from the shared itemViews cache by list index, and bindCarousel clears that cache before
 * it creates each new adapter.
 */
package com.belrefen.learn.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.learn.R;
import com.belrefen.learn.bean.LearnBean;
import com.belrefen.learn.view.PublicCourseItemView;
import com.belrefen.widget.CarouselViewPager;

import java.util.LinkedList;
import java.util.List;

public class CarouselBinder {

    /**
     * Set only by bind and null until then, which startRoll, stopRoll and bindCarousel all check.
     */
    private CarouselViewPager viewPager;

    /**
     * Holder root kept so the adapter can take a Context from it when it builds pages.
     */
    private View rootView;

    /**
     * Page views cached by list index and appended the first time an index has no view; shared by
     * the current adapter.
     */
    private LinkedList<View> itemViews = new LinkedList<>();

    /**
     * 轮播图开始滚动
     */
    public void startRoll(){
        if(viewPager != null){
            viewPager.startRoll();
        }
    }

    /**
     * 停止轮播图滚动
     */
    public void stopRoll(){
        if(viewPager != null){
            viewPager.stopRoll();
        }

    }


    public void bind(final ItemViewHolder holder, LearnBean.ListEntity listEntity) {
        if(listEntity == null){
            return;
        }
        // rootView has to be set before the pager gets an adapter, because instantiateItem reads
        // its context.
        rootView = holder.itemView;
        TextView textView  = holder.findView(R.id.gen_public_course_tv_title);
        textView.setText(listEntity.getName());
        viewPager = holder.findView(R.id.learn_public_course_view_pager);
        //是否循环滚动轮播图
        viewPager.setIsCirculationRoll(true);

        bindCarousel(listEntity);

    }

    public void bindCarousel(LearnBean.ListEntity listEntity) {

        List<LearnBean.ListEntity.LeanEntity> list = listEntity.getList();
        if (list == null) {
            return;
        }
        // An empty list returns here and leaves the pager's previous adapter in place; it also
        // keeps the modulo in instantiateItem away from a size of zero.
        if (list.size() < 1) {
            return;
        }

        if (viewPager != null) {

            // Cleared before the new adapter is created, so views built for the previous list are
            // not reused for entries at the same index.
            itemViews.clear();
            CarouselAdapter adapter = new CarouselAdapter(list, listEntity);

            //是否循环播放
            adapter.setLoop(true);

            viewPager.setAdapter(adapter);

        }

    }


    class CarouselAdapter extends LoopPagerAdapter {

        private List<LearnBean.ListEntity.LeanEntity> items;

        private LearnBean.ListEntity listEntity;


        public CarouselAdapter(List<LearnBean.ListEntity.LeanEntity> items, LearnBean.ListEntity entity) {
            this.items = items;
            this.listEntity = entity;
        }


        @Override
        public int getRealCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only detaches the page from the pager; the view stays in itemViews and can be
            // reused.
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            // Reduces the pager position to a list index: with 3 items, position 7 gives index 1
            // and position 2 gives 2.
            int index = position % items.size();
            LearnBean.ListEntity.LeanEntity entity = items.get(index);
            View itemView;

            // Reuses the cached view at this index if there is one; otherwise it builds a page for
            // the entry and appends it to the cache.
            if(index < itemViews.size()){
                itemView = itemViews.get(index);
            }else {
                PublicCourseItemView publicCourseItemView = new PublicCourseItemView(rootView.getContext(), listEntity, entity);
                itemView = publicCourseItemView.getItemView();
                itemViews.add(itemView);
            }

            // The same cached view can be requested for two positions while it is still shown at
            // the other one. A separate view is built for this position in that case.
            if(itemView.getParent() != null){
                itemView = new PublicCourseItemView(rootView.getContext(), listEntity, entity).getItemView();
            }
            container.addView(itemView);
            return itemView;

        }


        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are the views themselves, so identity matches the object that instantiateItem
            // returned.
            return view == object;
        }

    }
}
