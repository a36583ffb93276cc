/*
 * Wraps a vertical list of paper items in a frame that hides itself when there is nothing to show.
 * The constructor inflates the layout, and onInit then finds its views and attaches one adapter
 * that reports back to this view. onSetData feeds that adapter. Clicks on the "look all" link, and
 * actions raised by list rows, are passed on through the inherited mUIEventListener. setSeeAll
 * must be called before data is set, because the link's visibility is only refreshed inside
 * onSetData.
 */
package com.belrefen.home.temp.style;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.belrefen.tiku.adapter.PaperAdapter;
import com.belrefen.tiku.model.PaperItem;
import com.belrefen.util.ui.listener.ActionListener;
import com.belrefen.util.ui.view.AbsFrameLayout;
import com.ixberix.tiku.cpa.R;

import java.util.List;

public class HomePageContainer extends AbsFrameLayout<List<PaperItem>> implements View.OnClickListener, ActionListener {
    private View lookAllView;
    private PaperAdapter paperAdapter;
    private boolean seeAll;

    public HomePageContainer(Context context) {
        this(context, null);
    }

    public HomePageContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public HomePageContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false so that the explicit layout params below apply: full
        // width, and height wrapping the list.
        View paperContainer = inflater.inflate(R.layout.home_tk_app_paper, this, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(paperContainer, params);
    }

    @Override
    protected void onClose() {

    }

    @Override
    protected void onInit() {
        lookAllView = findViewById(R.id.home_tv_look_all_paper);
        RecyclerView paperListView = findViewById(R.id.home_rlv_tk_app_paper);
        // Nested scrolling is off so the list scrolls with its parent page instead of on its own.
        paperListView.setNestedScrollingEnabled(false);
        paperListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter starts with no items; rows arrive later through updateData in onSetData.
        paperAdapter = new PaperAdapter(null);
        paperAdapter.setActionListener(this);
        paperListView.setAdapter(paperAdapter);
    }

    @Override
    protected void onSetData(List<PaperItem> data) {
        // A null adapter means onInit has not run yet, so the view stays hidden rather than
        // failing. An empty list also hides the whole container.
        if (data == null || data.size() == 0 || paperAdapter == null) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        if(lookAllView != null) {
            lookAllView.setVisibility(seeAll ? VISIBLE : GONE);
            // The listener is removed when seeAll is false, so a hidden link cannot fire a stale
            // click.
            lookAllView.setOnClickListener(seeAll ? this : null);
        }

        paperAdapter.updateData(data);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.home_tv_look_all_paper) {
            if(mUIEventListener != null) {
                // The click is forwarded only as an event code, with no payload.
                mUIEventListener.update((short) 0x0081);
            }
        }
    }

    public void setSeeAll(boolean seeAll) {
        this.seeAll = seeAll;
    }

    @Override
    public void update(short type, Object... data) {
        // Relays row actions from the adapter unchanged; they are dropped if no listener is set.
        if (mUIEventListener != null)
            mUIEventListener.update(type, data);
    }
}
