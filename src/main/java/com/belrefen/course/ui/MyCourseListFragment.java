/*
 * Shows one page of the user's courses for one subject and one status, with pull to refresh and
 * load more. The first time the page becomes visible, loadData starts a ColumnListTask for the
 * current pageIndex. onTaskBack then replaces the list for page 1, appends for later pages, and
 * advances pageIndex. Refreshing resets pageIndex to 1, and loading more requests the current
 * pageIndex. A user who is not logged in is sent to the login screen instead, and item events go
 * up to the parent listener.
 */
package com.belrefen.course.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.UserInfo;
import com.belrefen.base.fragment.LazyLoadFragment;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.course.R;
import com.belrefen.course.adapter.CourseListAdapter;
import com.belrefen.course.data.ColumnListTask;
import com.belrefen.course.entity.Course;
import com.belrefen.homework.status.HomeworkStatus;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.net.TaskCallback;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.List;

/**
 * 课程列表单列
 */
public class MyCourseListFragment extends LazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener, TaskCallback, UIEventListener {

    private LinearLayout emptyLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CourseListAdapter adapter;

    /**
     * Only one task is live at a time, since loadData releases the old one before creating a new
     * one, and onTaskBack reads results from whichever task is current.
     */
    private ColumnListTask presenter;
    // 加载过
    private boolean loaded;
    /**
     * The next page to request. It starts at 1 and goes up by one after each non-empty result.
     */
    private int pageIndex = 1;
    private int subjectId;
    // 我学的课模块
    private HomeworkStatus state;

    @Deprecated
    public MyCourseListFragment() {
    }

    public static MyCourseListFragment newInstance(int subjectId, HomeworkStatus state) {
        MyCourseListFragment fragment = new MyCourseListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("subject_id", subjectId);
        bundle.putSerializable("state", state);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadData(int pageIndex) {

        // A student id below 1 means nobody is logged in: the login screen opens and the refresh
        // spinner stops, and no request is sent.
        if (UserInfo.getInstance().getStudentId() < 1) {
            // 登录
            ARouter.getInstance().build("/account/account_activity")
                    .withShort("KEY", (short) 1)
                    .navigation();
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            return;
        }

        showLoading();
        if (presenter != null) {
            ReleaseUtil.releaseTask(presenter);
        }
        // In-progress status is sent as 1 and every other status, including null, as 0. The
        // subject id is 0 when none was given, which matches the "全部" entry of the parent's map.
        presenter = new ColumnListTask(this, UserInfo.getInstance().getStudentId(), UserInfo.getInstance().getProductId(), subjectId,
                state == HomeworkStatus.UNDERWAY ? 1 : 0, pageIndex);
        presenter.start();
    }

    // 用缓存的课程数据填充列表
    private void registerToParent() {
        if (adapter == null) return;

        // Assumes presenter is non-null; it is only called after unregisterFromParent has checked
        // that.
        adapter.replaceItems(presenter.getCachedColumns());
    }

    // 是否为首页且已有缓存的课程数据
    private boolean unregisterFromParent() {
        // True only on page 1 when a task already holds a non-empty cached column list.
        return pageIndex == 1 && presenter != null && presenter.getCachedColumns() != null && presenter.getCachedColumns().size() != 0;
    }

    // 加载下一页
    private void isParentVisible() {
        // Uses pageIndex as it stands, which onTaskBack has already moved past the last page that
        // came back non-empty.
        loadData(pageIndex);
    }

    private void refreshFromStart() {
        pageIndex = 1;
        loadData(pageIndex);
    }

    // 获取科目ID参数
    private int getSubjectIdArg() {
        if (getArguments() == null) return 0;

        return getArguments().getInt("subject_id");
    }

    // 获取课程状态参数
    private HomeworkStatus getStateArg() {
        if (getArguments() == null) return null;

        return (HomeworkStatus) getArguments().getSerializable("state");
    }

    private boolean isFirstPage() {
        return pageIndex == 1;
    }

    private void showEmpty() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmpty() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (refreshLayout != null) {
            refreshLayout.showLoading(getActivity());
        }
    }

    private void hideLoading() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected int getBody() {
        return R.layout.course_item_fm;
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshLayout, int direction) {
        // Direction 1 reloads from page 1, direction 2 loads the next page, and any other value is
        // ignored.
        if (direction == 1) {
            refreshFromStart();
            return;
        }
        if (direction == 2) {
            isParentVisible();
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // The request is sent once, on the first time the page is visible, so swiping back to it
        // later does not reload it.
        if (!loaded) {
            loadData(pageIndex);
            loaded = true;
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        ReleaseUtil.releaseTask(presenter);
    }

    @Override
    public void onInit() {
        super.onInit();

        state = getStateArg();
        subjectId = getSubjectIdArg();

        emptyLayout = (LinearLayout) root.findViewById(R.id.gen_empty_layout);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.gen_empty_refresh_layout);
        refreshLayout.setDirection(1);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) root.findViewById(R.id.gen_empty_data_container);
        adapter = new CourseListAdapter(null, CourseListAdapter.ListMode.MY_COURSE);
        adapter.setUIListener(this);

        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // 已有缓存数据时直接显示
        if (unregisterFromParent()) {
            // Cached columns are shown at once and the refresh direction is set to 0.
            registerToParent();
            refreshLayout.setDirection(0);
        }
    }

    @Override
    public void onTaskBack(short status) {
        // Only the flag bits of the status are compared, and 0 means success.
        status = StatusResponse.getFlagBits(status);
        hideLoading();
        if (status == 0) {

            if (presenter == null) return;

            List<Course> columns = presenter.getColumns();

            if (columns == null || columns.size() == 0) {
                // no data
                if (isFirstPage()) {
                    showEmpty();
                    if (adapter != null) {
                        adapter.replaceItems(columns);
                    }
                } else {
                    // An empty later page leaves the list and pageIndex unchanged and only sets
                    // the refresh direction back to 1.
                    if (refreshLayout != null) {
                        refreshLayout.setDirection(1);
                    }
                }

                return;
            }

            hideEmpty();
            if (refreshLayout != null) {
                refreshLayout.setDirection(0);
            }

            // Page 1 replaces the rows and later pages append. After a refresh resets pageIndex,
            // the old rows are therefore replaced, not duplicated.
            if (isFirstPage()) {
                if (adapter != null) {
                    adapter.replaceItems(columns);
                }
            } else {
                if (adapter != null) {
                    adapter.appendItems(columns);
                }
            }
            // For example, after page 1 comes back non-empty, pageIndex becomes 2, and the next
            // load-more asks for page 2.
            pageIndex ++;
        } else {
            if (presenter != null) {
                // On failure the task's message is shown and pageIndex is kept, so a retry asks
                // for the same page.
                toast(presenter.message);
            }
        }
    }

    @Override
    public void update(short action, Object... params) {
        if (mUIListener != null) {
            mUIListener.update(action, params);
        }
    }
}
