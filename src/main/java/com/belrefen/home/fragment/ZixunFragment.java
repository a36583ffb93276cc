/*
 * Shows a paged list of topics, with pull-to-refresh at the top and load-more at the bottom.
 * loadPage starts a TopicLoader for the current page number. onDataLoaded either replaces the list
 * with page 1 or appends a later page, and it advances page only after a successful, non-empty
 * result. Tapping a row stores the topic in AppState.currentTopic and opens HomeActivity with the
 * code 3.
 */
package com.belrefen.home.fragment;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.framework.ListHelper;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.ActivityHelper;
import com.belrefen.home.control.TopicListAdapter;
import com.belrefen.home.model.Topic;
import com.belrefen.home.task.TopicLoader;
import com.belrefen.util.AppState;
import com.belrefen.util.task.DataListener;
import com.ixberix.tiku.cpa.HomeActivity;
import com.ixberix.tiku.cpa.R;

import java.util.ArrayList;
import java.util.List;

public class ZixunFragment extends AbsTitledFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, DataListener {

    /**
     * Request id passed to TopicLoader; onDataLoaded ignores callbacks with any other id.
     */
    private static final short REQUEST_ID = 291;
    private ListHelper listHelper;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private TopicListAdapter topicAdapter;
    private TopicLoader topicLoader;
    private List<Topic> topics = new ArrayList<>();
    /**
     * The next page to request, starting at 1.
     */
    private int page = 1;


    @Override
    public void initView() {
        setTitle(R.string.exam_collection);
        showBackButton();
        addRightButton(com.belrefen.tiku.R.string.gen_helper).setOnClickListener(this);
        listHelper = new ListHelper();
        // ListHelper supplies the refresh layout, the list view and the empty view used below.
        listHelper.init(contentView);
        swipeRefreshLayout = listHelper.getRefreshLayout();
        swipeRefreshLayout.setOnRefreshListener(this);
        // BOTH lets the user pull from the top to reload and from the bottom to load the next
        // page.
        swipeRefreshLayout.setDirection(SwipeRefreshLayout.Direction.BOTH);
        listView = listHelper.getListView();
        topicAdapter = new TopicListAdapter(topics);
        listView.setOnItemClickListener(this);
        listView.setAdapter(topicAdapter);
        loadPage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fm_zixun;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gen_btn_topleft:
                finish();
                break;
            case R.id.gen_btn_topright:
                ActivityHelper.openHelp((Context) activity);
                break;
        }
    }

    @Override
    public void onRelease() {
        ActivityHelper.cancel(topicLoader);
    }

    private void loadPage() {
        // The earlier loader is cancelled before the field is replaced, because onDataLoaded reads
        // its results from the topicLoader field.
        if (topicLoader != null) {
            topicLoader.cancel();
        }
        // The spinner is started for a first-page load unless a pull gesture is already showing
        // it.
        if (page == 1 && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.startRefreshing(activity);
        }
        topicLoader = new TopicLoader(this, REQUEST_ID, page);
        topicLoader.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppState.currentTopic = (Topic)topicAdapter.getItem(position);
        HomeActivity.open(activity,(short)3);
    }

    @Override
    public void onRefresh(SwipeRefreshLayout srl, SwipeRefreshLayout.Direction direction) {
        if (direction == SwipeRefreshLayout.Direction.TOP) {
            // A pull from the top restarts at page 1. A bottom pull keeps page, which already
            // points at the next page not yet loaded.
            page = 1;
        }
        loadPage();
    }

    @Override
    public void onDataLoaded(short loaderId) {
        // The spinner is stopped for every result, failures included.
        swipeRefreshLayout.setRefreshing(false);
        if (loaderId == REQUEST_ID) {
            // Only status 100 counts as success; any other status shows the loader's message as a
            // toast.
            if (topicLoader.getStatus() == 100) {
                List<Topic> mList = topicLoader.getTopics();
                if (page == 1) {
                    if (mList != null && mList.size() > 0) {
                        // Page 1 replaces the adapter with a new one and drops earlier items. For
                        // example, with pages 1 and 2 loaded (page = 3), a pull from the top
                        // resets page to 1; the reply replaces both pages and page becomes 2.
                        topicAdapter = new TopicListAdapter(mList);
                        listView.setAdapter(topicAdapter);
                        listHelper.showEmpty(false);
                        page++;
                    } else {
                        // An empty first page shows the empty view and leaves page at 1.
                        listHelper.showEmpty(true);
                    }
                } else {
                    if (mList != null && mList.size() > 0) {
                        // Later pages are appended. An empty later page leaves page unchanged, so
                        // the next bottom pull requests the same page again.
                        topicAdapter.appendData(mList);
                        page++;
                    }
                }
            } else {
                showToast(topicLoader.getMessage());
            }

        }
    }


}
