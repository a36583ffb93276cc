/*
 * Shows three headlines at a time from a longer article list and moves to the next three when the
 * change area is tapped, spinning the refresh icon. bindItems stores the list and shows the first
 * page. showNextHeadlines walks a shared index round the list, wrapping to the start. An optional
 * look-all link reports event 4083 with the type given to setType. setSeeAll only takes effect at
 * the next bind.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrefen.home.adapter.HeadlinesAdapter;
import com.belrefen.home.model.Article;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.cpa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页头条列表
 */
public class HomeHeadlinesGroup extends AbsLinearLayout implements View.OnClickListener {

    /**
     * 指示当前资讯的类型
     */
    private int type;

    /**
     * 头条列表
     */
    private RecyclerView headlinesList;

    /**
     * Icon rotated by animateRefresh each time the change area is tapped.
     */
    private ImageView refreshIcon;

    /**
     * 当前头条的索引
     */
    private int index;

    /**
     * 首屏headlines数据
     */
    private List<Article> items;

    /**
     * 查看全部按钮
     */
    private View lookAllView;

    /**
     * Read only in bindItems, so it must be set before the data is bound.
     */
    private boolean seeAll;

    /**
     * headlines适配器
     */
    private HeadlinesAdapter adapter;

    @Override
    protected void onInit() {
        headlinesList = (RecyclerView) findViewById(R.id.home_rlv_headlines);
        headlinesList.setNestedScrollingEnabled(false);
        headlinesList.setLayoutManager(
                new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        lookAllView = findViewById(R.id.home_tv_headlines_look_all);
        View changeLayout = findViewById(R.id.home_ll_headlines_change);
        changeLayout.setOnClickListener(this);
        refreshIcon = (ImageView) findViewById(R.id.home_iv_headlines_change);
    }

    @Override
    protected void onClose() {

    }

    public HomeHeadlinesGroup(Context context) {
        this(context, null);
    }

    public HomeHeadlinesGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHeadlinesGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflated without attaching, then added with -1 (match parent) width and -2 (wrap
        // content) height.
        View v = LayoutInflater.from(context).inflate(R.layout.home_headlines_group, this, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                -1, -2);
        addView(v, params);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void onSetData(Object obj) {
        // The data must be a List of Article; any other type fails the cast.
        bindItems((List<Article>) obj);
    }

    /**
     * 绑定第一屏的headlines数据
     */
    protected void bindItems(List<Article> items) {
        // Null hides the group; an empty list shows it but leaves the earlier headlines in place.
        if (items == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        this.items = items;
        if (items.size() > 0) {
            // Starting at -1 makes the first page begin at item 0.
            index = -1;
            showNextHeadlines();
        }
        if (lookAllView != null) {
            lookAllView.setVisibility(seeAll ? VISIBLE : GONE);
            lookAllView.setOnClickListener(seeAll ? this : null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_tv_headlines_look_all) {
            if (mUIEventListener != null) {
                mUIEventListener.update((short) 4083, type);
            }
        } else if (id == R.id.home_ll_headlines_change) {
            showNextHeadlines();
            animateRefresh();
        }
    }

    /**
     * 刷新头条列表
     */
    private void showNextHeadlines() {
        // Needs at least three articles; with two or fewer no page is built, and the list stays
        // empty if none was built before.
        if (items == null || items.size() <= 2) {
            return;
        }
        List<Article> nextItems = new ArrayList<>(3);
        int max = 3;
        // Example with five items: index -1 gives 0, 1, 2; the next tap gives 3, 4, 0.
        for (int i = 0; i < max; i++) {
            index++;
            if (index >= items.size()) {
                index = 0;
            }
            nextItems.add(items.get(index));
        }
        // The adapter is created on the first page and refilled afterwards.
        if (adapter == null) {
            adapter = new HeadlinesAdapter(nextItems);
            headlinesList.setAdapter(adapter);
        } else {
            adapter.replaceItems(nextItems);
        }
    }

    /**
     * 刷新按钮的旋转动画
     */
    public void animateRefresh() {
        if (refreshIcon != null) {
            // Half-turn about the icon's centre, lasting 200 ms.
            RotateAnimation rotate = new RotateAnimation(0, 180,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            refreshIcon.setAnimation(rotate);
            rotate.setDuration(200);
            refreshIcon.startAnimation(rotate);
        }
    }

    public void setSeeAll(boolean seeAll) {
        this.seeAll = seeAll;
    }
}
