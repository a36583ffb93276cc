/*
 * Feeds a ViewPager one page per question and reuses page views instead of inflating one for every
 * position. instantiateItem takes a view from the recycled queue or inflates a new one,
 * bindQuestion loads the question and display flags into it, and destroyItem detaches the view and
 * puts it back on the queue. The page view itself is the key object, so isViewFromObject compares
 * by identity.
 */
package com.belrefen.tiku.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.DoQuestionItemView;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.LinkedList;
import java.util.List;

public class DoQuestionPagerAdapter extends PagerAdapter {

    /**
     * Views detached by destroyItem and waiting for reuse; they are added at the back and taken
     * from the front.
     */
    LinkedList<DoQuestionItemView> recycledViews = new LinkedList<>();
    private boolean isChild;
    private boolean isTagSimilarKnowledge;

    private LayoutInflater inflater;
    private List<Question> questions;
    private View[] pageViews;
    private int questionCount;

    private View currentView;
    private UIEventListener uiEventListener;
    private boolean canShowAnswer = true;


    public DoQuestionPagerAdapter(Context context, List<Question> data, UIEventListener uiEventListener, boolean canShowAnswer, boolean isChild, boolean isTagSimilarKnowledge) {
        inflater = LayoutInflater.from(context);
        pageViews = new View[5];
        questions = data;
        // Counted once here; bindQuestion passes this value as the total with every page.
        questionCount = questions == null ? 0 : questions.size();
        this.uiEventListener = uiEventListener;
        this.canShowAnswer = canShowAnswer;
        this.isChild = isChild;
        this.isTagSimilarKnowledge = isTagSimilarKnowledge;
    }

    /**
     * Same as the other constructor, except that isTagSimilarKnowledge keeps its default of false.
     */
    public DoQuestionPagerAdapter(Context context, List<Question> data, UIEventListener uiEventListener, boolean canShowAnswer, boolean isChild) {
        inflater = LayoutInflater.from(context);
        pageViews = new View[5];
        questions = data;
        questionCount = questions == null ? 0 : questions.size();
        this.uiEventListener = uiEventListener;
        this.canShowAnswer = canShowAnswer;
        this.isChild = isChild;
    }


    /**
     * Every setting is applied again on each bind because a recycled view still holds the previous
     * page's listener and flags; all of them are set before setQuestion, so the question is shown
     * with them already in place.
     */
    private void bindQuestion(final DoQuestionItemView pageView, int position) {
        pageView.setUIEventListener(uiEventListener);
        pageView.setCanShowAnswer(canShowAnswer);
        pageView.setIsChild(isChild);
        pageView.setIsTagSimilarKnowledge(isTagSimilarKnowledge);
        pageView.setQuestion(questions.get(position), position, questionCount);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        if (object != null) {
            recycledViews.addLast((DoQuestionItemView) object);
        }
    }

    @Override
    public int getCount() {
        if (questions == null) {
            return 0;
        }
        return questions.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DoQuestionItemView pageView;
        // Reuse the oldest detached view; only a newly inflated view needs bindViews.
        if (recycledViews.size() > 0) {
            pageView = recycledViews.getFirst();
            recycledViews.removeFirst();
        } else {
            pageView = (DoQuestionItemView) inflater.inflate(R.layout.tk_item_do_question, container, false);
            pageView.bindViews();
        }
        bindQuestion(pageView, position);
        container.addView(pageView);

        return pageView;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == o;
    }

    /**
     * Records the object the pager reports as primary, without calling the superclass.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentView = (View) object;
    }
}
