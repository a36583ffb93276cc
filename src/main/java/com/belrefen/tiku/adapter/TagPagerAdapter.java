/*
 * Supplies ViewPager pages for a question's tags. Each page is inflated new when the pager asks
 * for a position, given its tag and position, and removed when the pager destroys it. Pages are
 * not reused.
 */
package com.belrefen.tiku.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.TagItemView;

import java.util.List;

/**
 * One TagItemView page per tag of a question, showing the tag's content.
 */
public class TagPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private List<Question.Tag> tags;

    public TagPagerAdapter(Context context, List<Question.Tag> tags) {
        inflater = LayoutInflater.from(context);
        this.tags = tags;
    }

    @Override
    public int getCount() {
        // A null tag list gives zero pages instead of throwing.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so comparing identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without attaching it, because the next lines add it to the
        // container by hand.
        TagItemView page = (TagItemView) inflater.inflate(R.layout.tk_item_tag, container, false);
        page.setData(tags.get(position), position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
