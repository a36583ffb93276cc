/*
 * Shows a pull-to-refresh list of articles that pages through the server one page at a time. Each
 * load goes through loadData, which starts a BdInfoTask for the current page, and the answer comes
 * back in onTaskBack. onTaskBack either replaces the adapter (page 1) or appends to it (later
 * pages), then advances page. The single task field is shared by loadData, onTaskBack and onClose,
 * so only the newest request is read and released.
 */
package com.belrefen.index.info;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.index.adapter.ZixunListAdapter;
import com.belrefen.index.model.Article;
import com.belrefen.index.task.BdInfoTask;
import com.belrefen.util.GlobalRefs;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;
import com.ixberix.tiku.cpa.IndexActivity;
import com.ixberix.tiku.cpa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关资讯
 */
public class InfoFragment extends TitleBarFragment implements
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, TaskCallback {

    /**
     * Initial backing list for the first adapter; it is dropped once page 1 loads, because
     * onTaskBack builds a new adapter from the returned list.
     */
    private List<Article> items = new ArrayList<Article>();
    private ZixunListAdapter adapter;
    private BdInfoTask task;
    private SwipeRefreshLayout refreshLayout;
    private EmptyViewController framework;
    private ListView listView;
    /**
     * Next page to request, starting at 1; it only moves forward after a successful, non-empty
     * load.
     */
    private int page = 1;

    @Override
    protected int getBody() {
        return R.layout.home_fm_zixun;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.gen_btn_topleft:
                finish();
                break;
            case R.id.gen_btn_topright:
                sendUIEvent((short) 90);
                break;
        }

    }

    @Override
    public void onClose() {
        // Releases the in-flight request when the fragment closes, so no callback arrives after
        // teardown.
        ReleaseUtil.releaseTask(task);
    }

    @Override
    public void onInit() {

        setTitle(R.string.exam_collection);
        addBackImage();
        addRightText(R.string.gen_helper).setOnClickListener(this);

        framework = new EmptyViewController();
        framework.attach(root);
        refreshLayout = framework.getRefreshLayout();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDirection(0);
        listView = framework.getListView();
        adapter = new ZixunListAdapter(items);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        // The first load runs with page 1, so the spinner and the empty-view logic for page 1
        // apply.
        loadData();

    }

    private void loadData() {

        // Cancels the previous request so that only the newest task can deliver into onTaskBack,
        // which reads the task field.
        if (null != task) {
            task.cancel();
        }

        // The spinner is started by hand only for a first-page load that pull-to-refresh has not
        // already started.
        if (page == 1 && !refreshLayout.isRefreshing()) {
            refreshLayout.startRefreshing(mActivity);
        }

        task = new BdInfoTask(this, (short) 291, page);
        task.start();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Hands the tapped article over through the static field before starting the activity, so
        // it must be set first.
        GlobalRefs.indexPrimary = (Article) adapter.getItem(position);
        IndexActivity.start(mActivity, (short) 3);
    }

    @Override
    public void onTaskBack(short taskId) {

        // Stops the spinner on every outcome, including failures and empty pages.
        refreshLayout.setRefreshing(false);

        if (taskId == 291) {

            // Status 100 is the success case here; any other status shows the server's ret text.
            if (task.getStatus() == 100) {

                List<Article> ret = task.getItems();
                if (page == 1) {
                    // An empty first page shows the empty view and returns without advancing page,
                    // so the next refresh asks for page 1 again.
                    if (ret == null || ret.size() <= 0) {
                        framework.showEmpty(true);
                        return;
                    } else {
                        adapter = new ZixunListAdapter(ret);
                        listView.setAdapter(adapter);
                        framework.showEmpty(false);
                    }
                } else {
                    if (ret == null || ret.size() <= 0) {
                        // An empty later page leaves page unchanged, so a further pull asks for
                        // the same page again.
                        return;
                    } else {
                        adapter.addAll(ret);
                    }
                }

                // Example: after page 1 loads, page becomes 2, and the next non-1 pull loads page
                // 2.
                page++;
            } else {
                toast(task.getRet());
            }

        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayout v, int direction) {
        // Direction 1 restarts from the first page; any other direction continues with the current
        // page value.
        if (direction == 1) {
            page = 1;
        }
        loadData();
    }
}
