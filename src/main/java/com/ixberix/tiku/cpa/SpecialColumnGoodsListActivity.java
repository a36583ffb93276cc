/*
 * Lists the goods of one special column and lets the user open one as a course. onReady starts a
 * ColumnGoodsRequest under code 146 with the user's product id and the routed column id,
 * cancelling any request still held. On success, onTaskBack takes the module info and goods list,
 * sets the title, and creates the adapter on first load or replaces its items later. The module's
 * style picks the adapter, item events come back through update, and pull-to-refresh runs onReady
 * again.
 */
package com.ixberix.tiku.cpa;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.UserInfo;
import com.belrefen.base.activity.BaseTitleBarActivity;
import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.common.ui.SwipeRefreshLayout;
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

@Route(path = "/column/goods/list")
public class SpecialColumnGoodsListActivity extends BaseTitleBarActivity
        implements SwipeRefreshLayout.OnRefreshListener, TaskCallback, UIEventListener {

    @Override
    protected int getContentLayoutId() {
        return com.belrefen.course.R.layout.gen_empty_recycler;
    }

    private EmptyViewController pageHelper;
    private SwipeRefreshLayout refreshLayout;
    private CourseModule courseInfo;
    private List<Course> goodsList;

    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<Course> adapter;

    @Override
    public void onRefresh(SwipeRefreshLayout view, int dir) {
        refreshData();
    }

    @Override
    public void initContent() {
        addBackButton();

        // The request starts before the empty frame is wired, so refreshLayout is still null here
        // and enableRefresh does nothing. The refresh listener is set on it directly below
        // instead.
        refreshData();

        pageHelper = new EmptyViewController();
        pageHelper.setEmptyFrame(findViewById(com.belrefen.course.R.id.gen_empty_frame));
        refreshLayout = pageHelper.getRefreshLayout();
        refreshLayout.setDirection(1);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = pageHelper.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Replacing items keeps the adapter type chosen at first load, even if a later response
     * reports a different module style.
     */
    private void refreshAdapterData() {
        if (adapter == null) {
            return;
        }
        if (goodsList == null) {
            return;
        }
        adapter.replaceItems(goodsList);
    }

    /**
     * createAdapter returns null while data or module info is missing, so the recycler may get a
     * null adapter. hasNoAdapter then stays true and the next successful load tries again.
     */
    private void attachAdapter() {
        adapter = createAdapter();
        if (recyclerView == null) {
            return;
        }
        recyclerView.setAdapter(adapter);
    }

    private boolean hasNoAdapter() {
        return recyclerView.getAdapter() == null;
    }

    /**
     * Style five gets TeacherClassAdapter, style three FreeProfessorAdapter, and anything else a
     * CourseListAdapter in ZERO_COURSE_LIST mode. Style five is checked first when both flags
     * hold, and each adapter reports item events to update.
     */
    private BaseRecyclerAdapter createAdapter() {
        if (goodsList == null) {
            return null;
        }

        if (courseInfo == null) {
            return null;
        }

        if (courseInfo.isStyleFive()) {
            TeacherClassAdapter adapter = new TeacherClassAdapter(goodsList);
            adapter.setUIListener(this);
            return adapter;
        }

        if (courseInfo.isStyleThree()) {
            FreeProfessorAdapter adapter = new FreeProfessorAdapter(goodsList);
            adapter.setUIListener(this);
            return adapter;
        }

        CourseListAdapter adapter = new CourseListAdapter(goodsList, CourseListAdapter.ListMode.ZERO_COURSE_LIST);
        adapter.setUIListener(this);
        return adapter;
    }

    @Autowired(name = "column_id")
    String columnId;

    public void refreshData() {
        onReady();
        enableRefresh();
    }

    /**
     * Runs after extractTaskData on a successful response. The spinner stops first, then the title
     * and list are refreshed from courseInfo and goodsList.
     */
    public void onDataLoaded() {
        stopRefreshing();
        updateTitle();

        if (hasNoAdapter()) {
            attachAdapter();
            return;
        }

        refreshAdapterData();
    }

    /**
     * With no task held, the previous courseInfo and goodsList stay in place.
     */
    private void extractTaskData() {
        if (goodsTask != null) {
            courseInfo = goodsTask.getInfo();
            goodsList = goodsTask.getGoodsList();
        }
    }

    private void updateTitle() {
        if (courseInfo == null) {
            return;
        }

        setTitle2(courseInfo.getModuleName());
    }

    @Override
    public void releaseResources() {
        ReleaseUtil.releaseTask(goodsTask);
    }

    private ColumnGoodsRequest goodsTask;

    @Override
    protected void onReady() {
        if (goodsTask != null) {
            goodsTask.cancel();
        }

        String productId = UserInfo.getInstance().getProductId();
        goodsTask = new ColumnGoodsRequest(this, (short) 146, productId, "", columnId);
        goodsTask.start();
    }

    private void enableRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshListener(this);
        }
    }

    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onTaskBack(short tId) {
        // Code bits pick the request and flag bits its outcome. A nonzero flag only stops the
        // spinner and keeps the list as it was, while zero loads the new data. Either way
        // goodsTask is cleared, so onReady won't cancel a finished request.
        short code = StatusResponse.getCodeBits(tId);
        short requestType = StatusResponse.getFlagBits(tId);
        switch (code) {
            case 146:
                if (requestType != 0) {
                    stopRefreshing();
                } else {
                    extractTaskData();
                    onDataLoaded();
                }
                goodsTask = null;
                break;
        }
    }

    @Override
    public void update(short event, Object... obj) {
        switch (event) {
            case 4020: {
                // Event 4020 carries the tapped Course as its first argument, and with no
                // arguments nothing happens. The course page opens with KEY 24 and the course as
                // the "goods" parcelable.
                if (obj.length > 0) {
                    ARouter.getInstance()
                            .build("/course/")
                            .withShort("KEY", (short) 24)
                            .withParcelable("goods", (Course) obj[0])
                            .navigation();
                }
            }
        }
    }
}
