/*
 * Shows a home-page block of live sessions, with a notice list and a playback list, each with an
 * icon, plus an optional "look all" link. onSetData sends data to showNotices, and showPlayback is
 * called directly. Both lists are set up in onInit, and showPlayback runs onInit itself if the
 * inherited isInited flag is still false. Each of the two show methods sets the visibility of the
 * whole group, so whichever runs last decides whether the group appears. Row actions go straight
 * to the inherited mUIEventListener, because it is handed to each adapter when that adapter is
 * built.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrefen.live.adapter.LiveNoticeAdapter;
import com.belrefen.live.adapter.LivePlaybackAdapter;
import com.belrefen.live.model.LiveItem;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.cpa.R;

import java.util.List;

public class HomeLiveGroup extends AbsLinearLayout implements View.OnClickListener {

    private RecyclerView noticeList;
    private ImageView noticeIcon;

    private RecyclerView playbackList;
    private ImageView playbackIcon;
    private LiveNoticeAdapter noticeAdapter;
    private View lookAllView;
    private boolean seeAll;
    /**
     * Sent along with the "look all" click so the receiver can tell which block was tapped.
     */
    private int type;

    public HomeLiveGroup(Context context) {
        this(context, null);
    }

    public HomeLiveGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeLiveGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        View liveGroup = inflater.inflate(R.layout.home_live_recycler_group, this, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(liveGroup, params);
    }

    /**
     * Re-binds the existing notice rows without new data, for example after an item's state
     * changes. It does nothing before the first non-empty notice list.
     */
    public void refresh() {
        if (noticeAdapter != null)
            noticeAdapter.notifyDataSetChanged();
    }

    protected void showNotices(List<LiveItem> data) {
        // Only null hides the group. An empty list keeps it visible but hides the notice icon.
        if (data == null) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(VISIBLE);
        if(lookAllView != null) {
            lookAllView.setVisibility(seeAll ? VISIBLE : GONE);
            lookAllView.setOnClickListener(seeAll ? this : null);
        }

        // On an empty list the adapter is not touched, so any rows shown before stay on screen.
        if (data.size() > 0) {
            // The notice adapter is created once, on the first non-empty list, and reused
            // afterwards. It keeps the listener that was current when it was created.
            if (noticeAdapter == null) {
                noticeAdapter = new LiveNoticeAdapter(data);
                noticeAdapter.setActionListener(mUIEventListener);
                noticeAdapter.setShowInHome(true);
                noticeList.setAdapter(noticeAdapter);
            } else {
                noticeAdapter.updateData(data);
            }

            noticeIcon.setVisibility(View.VISIBLE);
            // The icon reflects only the first item: a playing first session shows the "playing"
            // image even if later ones are upcoming.
            if (data.get(0).isPlaying()) {
                noticeIcon.setImageResource(R.drawable.home_ic_live_playing);
            } else {
                noticeIcon.setImageResource(R.drawable.home_ic_live_notice);
            }
        } else {
            noticeIcon.setVisibility(View.GONE);
        }
    }

    public void showPlayback(List<LiveItem> data) {
        // Lets showPlayback be called before normal initialisation; without it playbackList would
        // still be null here.
        if (!isInited) {
            isInited = true;
            onInit();
        }

        // This overrides whatever visibility showNotices set, so an empty playback list hides
        // notices too.
        setVisibility(data == null || data.size() == 0 ? View.GONE : View.VISIBLE);

        if (data != null && data.size() > 0) {
            // Unlike notices, a new playback adapter is built on every call.
            LivePlaybackAdapter playbackAdapter = new LivePlaybackAdapter(data);
            playbackAdapter.setActionListener(mUIEventListener);
            playbackAdapter.setShowInHome(true);
            playbackList.setAdapter(playbackAdapter);
            playbackIcon.setVisibility(View.VISIBLE);
        } else {
            playbackIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onClose() {

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.home_tv_look_all) {
            if(mUIEventListener != null) {
                // Sends the event code together with the value given to setType.
                mUIEventListener.update((short) 4083, type);
            }
        }
    }

    @Override
    protected void onInit() {
        noticeList = findViewById(R.id.home_rlv_live_notice);
        noticeList.setNestedScrollingEnabled(false);
        noticeList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        noticeIcon = findViewById(R.id.home_live_notice);

        playbackList = findViewById(R.id.home_rlv_live_playback);
        playbackList.setNestedScrollingEnabled(false);
        playbackList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        playbackIcon = findViewById(R.id.home_live_playback);

        lookAllView = findViewById(R.id.home_tv_look_all);
    }

    @Override
    protected void onSetData(Object data) {
        // An unchecked cast: any non-list value passed in fails here with a ClassCastException.
        showNotices((List<LiveItem>) data);
    }

    public void setSeeAll(boolean seeAll) {
        this.seeAll = seeAll;
    }

    public void setType(int type) {
        this.type = type;
    }
}
