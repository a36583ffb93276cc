/*
 * Feeds the learning home page, one row per entry, and chooses each row's layout and binder from
 * the entry's sign. getItemViewType turns the sign into a number, getItemLayoutId turns that
 * number into a layout, and bindItem dispatches on the sign again to the matching binder. The
 * public-course, advert and live binders are each kept as one shared instance, so their carousels
 * can be started and stopped together. The other binders are created anew on each bind.
 */
package com.belrefen.learn.adapter;

import com.belrefen.base.activity.BaseActivity;
import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.learn.R;
import com.belrefen.learn.bean.LearnBean;

import java.util.List;

public class HomeAdapter extends BaseRecyclerAdapter<LearnBean.ListEntity> {

    private CarouselBinder     publicCourseHolder;
    private AdCarouselHolder advertHolder;
    private LiveHolder         liveHolder;
    private BaseActivity       activity;

    public HomeAdapter(BaseActivity activity, List<LearnBean.ListEntity> items) {
        super(items);
        this.activity = activity;
    }

    /**
     * Types 11 and 12 share the special-column layout; type 0 and any other value fall back to the
     * my-course layout.
     */
    @Override
    protected int getItemLayoutId(int viewType) {
        switch (viewType) {
            case 3:
                return R.layout.learn_home_page_rl_public_course;
            case 5:
                return R.layout.learn_home_page_rl_advert;
            case 4:
                return R.layout.learn_home_page_rl_handout;
            case 6:
                return R.layout.learn_home_page_rl_tiku;
            case 7:
                return R.layout.learn_home_page_rl_live;
            case 8:
                return R.layout.learn_home_page_rl_xly;
            case 9:
                return R.layout.learn_home_page_rl_method_course;
            case 10:
                return R.layout.learn_home_page_rl_special_enter;
            case 11:
            case 12:
                return R.layout.learn_home_page_rl_special_column;
            default:
                return R.layout.learn_home_page_rl_my_course;
        }
    }

    @Override
    protected void bindItem(ItemViewHolder holder, LearnBean.ListEntity item) {
        // A sign with no case here, including any mapped to type 0, gets its layout but no
        // binding.
        String tag = item.getSign();
        switch (tag) {
            case "public_course":
                if (publicCourseHolder == null) {
                    publicCourseHolder = new CarouselBinder();
                }
                publicCourseHolder.bind(holder, item);
                break;
            case "advert":
                if (advertHolder == null) {
                    advertHolder = new AdCarouselHolder();
                }
                advertHolder.bind(holder, item);
                break;
            case "handout":
                // The handout binder gets the activity as its context, and a new instance is made
                // on each bind.
                new HandoutHolder().bind(activity, holder, item);
                break;
            case "tiku":
                new TikuBinder().bind(holder, item);
                break;
            case "live":
                if (liveHolder == null) {
                    liveHolder = new LiveHolder();
                }
                liveHolder.bind(holder, item);
                break;
            case "xly":
                new XlyBinder().bind(holder, item);
                break;
            case "method_course":
                new CourseSectionBinder().bind(holder, item);
                break;
            case "special_enter":
                new SpecialEnterBinder().bind(holder, item);
                break;
            case "special_column":
                new SpecialColumnBinder().bind(holder, item);
                break;
            case "register_paper":
                new RegisterPaperBinder().bind(activity, holder, item);
                break;
        }
    }

    /**
     * Acts only on carousel binders that already exist, that is, on carousel signs bound at least
     * once.
     */
    public void stopCarousels() {
        if (publicCourseHolder != null) {
            publicCourseHolder.stopRoll();
        }
        if (advertHolder != null) {
            advertHolder.stopRolling();
        }
        if (liveHolder != null) {
            liveHolder.stopRolling();
        }
    }

    public void startCarousels(){
        if (liveHolder != null) {
            liveHolder.startRolling();
        }
        if (advertHolder != null) {
            advertHolder.startRolling();
        }
        if (publicCourseHolder != null) {
            publicCourseHolder.startRoll();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null or empty items give type 0 before any lookup.
        if (null == items) {
            return 0;
        }
        if (items.size() < 1) {
            return 0;
        }
        // For example, an entry signed advert gives 5, which selects the advert layout, and
        // bindItem hands it to the AdCarouselHolder.
        String tab = items.get(position).getSign();
        switch (tab) {
            case "public_course":
                return 3;
            case "advert":
                return 5;
            case "handout":
                return 4;
            case "tiku":
                return 6;
            case "live":
                return 7;
            case "xly":
                return 8;
            case "method_course":
                return 9;
            case "special_enter":
                return 10;
            case "special_column":
                return 11;
            case "register_paper":
                return 12;
            default:
                return 0;
        }
    }


}
