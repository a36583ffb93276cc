/*
 * Shows one course column as a pull-to-refresh list. It reads the project, subject and column ids
 * from its arguments, runs a ColumnGoodsRequest tagged 146, and on the callback copies the column
 * info and goods list out of that request. The first successful load picks an adapter by the
 * column's style and installs it; later loads only hand the new list to that adapter. The title
 * comes from the returned module name. On back and on close the pending request is released and
 * event 4085 is sent.
 */
package com.belrefen.course.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.course.R;
import com.belrefen.course.adapter.CourseListAdapter;
import com.belrefen.course.adapter.FreeProfessorAdapter;
import com.belrefen.course.adapter.TeacherClassAdapter;
import com.belrefen.course.model.CourseModule;
import com.belrefen.course.request.ColumnGoodsRequest;
import com.belrefen.course.entity.Course;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.List;

/**
 * 列表页面
 */
public class CourseListFragment extends TitleBarFragment implements SwipeRefreshLayout.OnRefreshListener,
        TaskCallback, UIEventListener {

    /**
     * At most one request is tracked here: requestData cancels any previous one, and onTaskBack
     * clears this field once tag 146 returns, so fetchColumnData only reads results while it is
     * set.
     */
    private ColumnGoodsRequest loader;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<Course> adapter;
    private EmptyViewController pageHelper;

    /**
     * Filled together with courses by fetchColumnData and null until the first successful load;
     * createAdapter and bindData do nothing while either is null.
     */
    private CourseModule columnInfo;
    private List<Course> courses;

    @Deprecated
    public CourseListFragment() {
    }

    /**
     * The moduleId goes in under "column_id"; requestData reads back these three exact keys, so
     * the key names must match there.
     */
    public static CourseListFragment newInstance(String moduleId, String projectId, String subjectId) {
        CourseListFragment fragment = new CourseListFragment();
        Bundle args = new Bundle();
        args.putString("project_id", projectId);
        args.putString("subject_id", subjectId);
        args.putString("column_id", moduleId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // Cancelling first means only the newest request stays outstanding when refreshes come
        // quickly one after another.
        if (loader != null) {
            loader.cancel();
        }
        Bundle b = getArguments();
        // Without arguments, as with the no-argument constructor, no request is sent and the list
        // stays empty.
        if (b == null) {
            return;
        }
        String projectId = b.getString("project_id");
        String categoryId = b.getString("subject_id");
        String moduleId = b.getString("column_id");
        // Tag 146 is the code onTaskBack matches on; the request reports back through this
        // fragment as its TaskCallback.
        loader = new ColumnGoodsRequest(this, (short) 146, projectId, categoryId, moduleId);
        loader.execute();
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        if (adapter == null) {
            return;
        }
        if (courses == null) {
            return;
        }
        // Runs only on loads after the adapter already exists, passing the newly fetched list to
        // it.
        adapter.replaceItems(courses);
    }

    /**
     * 配置 Adapter
     */
    private void setupAdapter() {
        // createAdapter may return null; installing null leaves isAdapterMissing true, so the next
        // successful load tries to build an adapter again.
        adapter = createAdapter();
        if (recyclerView == null) {
            return;
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads recyclerView without a check, so it relies on onInit having assigned it before any
     * load completes.
     */
    private boolean isAdapterMissing() {
        return recyclerView.getAdapter() == null;
    }

    /**
     * 创建 Adapter
     */
    private BaseRecyclerAdapter createAdapter() {
        // Style checks run in the order five, three, two, and a column matching none gets no
        // adapter. Each adapter built here sends its item events to this fragment's update.
        if (courses == null) {
            return null;
        }
        if (columnInfo == null) {
            return null;
        }
        if (columnInfo.isStyleFive()) {
            TeacherClassAdapter listAdapter = new TeacherClassAdapter(courses);
            listAdapter.setUIListener(this);
            return listAdapter;
        } else if (columnInfo.isStyleThree()) {
            FreeProfessorAdapter listAdapter = new FreeProfessorAdapter(courses);
            listAdapter.setUIListener(this);
            return listAdapter;
        } else if (columnInfo.isStyleTwo()) {
            CourseListAdapter listAdapter = new CourseListAdapter(courses, CourseListAdapter.ListMode.ZERO_COURSE_LIST);
            listAdapter.setUIListener(this);
            return listAdapter;
        }
        return null;
    }

    /**
     * 置入数据
     */
    private void fetchColumnData() {
        // Copies the results off the request before onTaskBack nulls loader; with no loader the
        // previous data is kept.
        if (loader != null) {
            columnInfo = loader.getInfo();
            courses = loader.getGoodsList();
        }
    }

    /**
     * 根据接口返回的实际内容来确定标题
     */
    private void updateTitle() {
        if (columnInfo == null) {
            return;
        }
        setTitle(columnInfo.getModuleName());
    }

    /**
     * Skipped while refreshLayout is unset, as on the call from onInit, which runs refresh before
     * the layout is looked up.
     */
    private void attachRefreshLayout() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh(getActivity());
        }
    }

    public void refresh() {
        requestData();
        attachRefreshLayout();
    }

    @Override
    public void onRefresh(SwipeRefreshLayout view, int direction) {
        refresh();
    }

    /**
     * The title is refreshed on every load. The first load builds the adapter with the fetched
     * list already inside, so bindData only runs on later loads.
     */
    public void onDataLoaded() {
        stopRefreshing();
        // 刷新标题
        updateTitle();
        if (isAdapterMissing()) {
            setupAdapter();
            return;
        }
        bindData();
    }

    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public boolean canBack() {
        // Same teardown as onClose: the pending request is released and event 4085 is sent before
        // the base class decides whether back is allowed.
        ReleaseUtil.releaseTask(loader);
        sendUIEvent((short) 4085);
        return super.canBack();
    }

    @Override
    protected int getBody() {
        return R.layout.gen_empty_recycler;
    }

    @Override
    public void onClick(View v) {
        // The fragment finishes only when canBack allows it, but canBack has released the request
        // either way.
        if (v.getId() == R.id.gen_btn_topleft && canBack()) {
            finish();
        }
    }

    @Override
    public void onClose() {
        ReleaseUtil.releaseTask(loader);
        sendUIEvent((short) 4085);
        super.onClose();
    }

    @Override
    public void onInit() {
        super.onInit();
        addBackImage();
        // The first request starts here, before the views below are looked up, so autoRefresh is
        // not called for it.
        refresh();
        pageHelper = new EmptyViewController();
        pageHelper.attach(root);
        refreshLayout = pageHelper.getRefreshLayout();
        refreshLayout.setDirection(1);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = pageHelper.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onTaskBack(short tag) {
        // The tag carries both the request code and a status flag. A nonzero flag stops the
        // spinner and keeps the old list and title.
        short code = StatusResponse.getCodeBits(tag);
        short flag = StatusResponse.getFlagBits(tag);
        switch (code) {
            case 146:
                if (flag != 0) {
                    stopRefreshing();
                } else {
                    fetchColumnData();
                    onDataLoaded();
                }
                // Cleared on both outcomes so a later fetchColumnData cannot read this finished
                // request again.
                loader = null;
                break;
        }
    }

    @Override
    public void update(short key, Object... args) {
        switch (key) {
            case 4020:
                // Event 4020 from a row is passed up with only its first argument; any further
                // arguments are dropped.
                if (args.length > 0 && mUIListener != null) {
                    mUIListener.update((short) 4020, args[0]);
                }
                break;
        }
    }

}
