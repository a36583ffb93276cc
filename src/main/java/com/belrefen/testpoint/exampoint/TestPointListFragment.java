/*
 * Shows one of three test point lists, picked by the "index" argument: 0 is all points, 1 is known
 * points and 2 is unknown points, all read from ExamSession. Bus events drive the display.
 * PointStatus rebuilds the list, and PointProgress only redraws it and updates the empty view. A
 * row tap sets the current chapter and section in ExamSession, logs a statistics event and sends
 * event 256 upward. The empty-view button sends event 257.
 */
package com.belrefen.testpoint.exampoint;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.app.analytics.StatisticsTracker;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.testpoint.adapter.TestPointItemAdapter;
import com.belrefen.testpoint.model.PointProgress;
import com.belrefen.testpoint.model.PointStatus;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.model.TestPoint;
import com.belrefen.util.ui.event.UIEventListener;
import com.ixberix.tiku.cpa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: 刷题、已掌握、待巩固列表页面
 */
public class TestPointListFragment extends BaseUiFragment implements View.OnClickListener, UIEventListener {

    private RecyclerView recyclerView;
    private int tabIndex;
    private TestPointItemAdapter adapter;
    private ImageView emptyImage;
    private TextView emptyText;
    private TextView emptyButton;
    private LinearLayout emptyLayout;
    /**
     * This same list instance is handed to the adapter. refreshList clears and refills it in
     * place, and the adapter shows the new contents after a notify.
     */
    private List<TestPoint> points;

    public TestPointListFragment() {
        points = new ArrayList<>();
    }

    @Override
    protected int getBody() {
        return R.layout.ac_newpoint_list_layout;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The "index" argument is required, because getArguments is read without a null check.
        tabIndex = getArguments().getInt("index");

        emptyLayout = (LinearLayout) root.findViewById(R.id.ll_empty_view);
        emptyImage = (ImageView) root.findViewById(R.id.iv_empty_image);
        emptyText = (TextView) root.findViewById(R.id.tv_empty_txt);
        emptyButton = (TextView) root.findViewById(R.id.tv_empty_btn);
        emptyButton.setOnClickListener(this);

        recyclerView = (RecyclerView) root.findViewById(R.id.drawer_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        // The adapter is only created in refreshList, which runs on a PointStatus event. Until one
        // arrives, the RecyclerView has no adapter.
        registerRxBus(PointStatus.class);
        registerRxBus(PointProgress.class);
    }


    @Override
    protected void doOnNext(Object object) {
        if (object instanceof PointStatus) {
            refreshList();
        } else if (object instanceof PointProgress) {
            // A PointProgress event can come before the first PointStatus, when no adapter exists
            // yet.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // isAdded guards the getResources call below, which needs the fragment to be attached.
            if (points.size() == 0 && isAdded()) {
                emptyLayout.setVisibility(View.VISIBLE);
                //根据不同的类型设置空布局的图标、显示的文字，以及去刷题按钮的显示与隐藏
                emptyImage.setImageResource(tabIndex == 1 ? com.belrefen.faq.R.drawable.empty : R.drawable.icon_empty_2);
                emptyText.setText(getResources().getString(tabIndex == 1 ?
                        com.belrefen.tiku.R.string.exam_point_known_empty_str : com.belrefen.tiku.R.string.exam_point_unknown_empty_str));
                emptyButton.setVisibility(tabIndex == 1 ? View.GONE : View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_empty_btn) {
            sendUIEvent((short) 257);
        }
    }

    @Override
    public void update(short event, Object... values) {
        //刷新列表的点击布局事件
        if (event == 256) {
            // values[0] is the row position sent by TestPointItemAdapter. It indexes points, the
            // same list the adapter binds.
            int position = (int) values[0];
            TestPoint testPoint = points.get(position);
            // refresh current selected point
            if (tabIndex == 0) {
                ExamSession.getInstance().chapterPosition = position;
                ExamSession.getInstance().sectionPosition = 0;
            } else {
                ExamSession.getInstance().chapterPosition = testPoint.getChapterPosition();
                ExamSession.getInstance().sectionPosition = testPoint.getSectionPosition();
            }
            //统计事件
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("id", "" + testPoint.getId());
            map.put("name", testPoint.getName());
            StatisticsTracker.onEvent(getActivity(), "exam_point_section_click", map);

            // 更新界面
            adapter.notifyDataSetChanged();

            // 通知上层界面
            sendUIEvent((short) 256);
        }
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // Clearing and refilling the list, instead of replacing it, keeps the adapter's reference
        // valid.
        points.clear();
        if (tabIndex == 0) {
            points.addAll(ExamSession.getInstance().testPoints);
        } else if (tabIndex == 1) {
            points.addAll(ExamSession.getInstance().knownPoints);
        } else if (tabIndex == 2) {
            points.addAll(ExamSession.getInstance().unknownPoints);
        }
        if (adapter == null) {
            // The adapter is built once, with tabIndex as its mode, so the count format matches
            // the tab.
            adapter = new TestPointItemAdapter(this, points, R.layout.ac_newpoint_item_exam, tabIndex);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        //根据不同的类型设置空布局的图标、显示的文字，以及去刷题按钮的显示与隐藏
        if (points.size() == 0 && isAdded()) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(tabIndex == 1 ? com.belrefen.faq.R.drawable.empty : R.drawable.icon_empty_2);
            emptyText.setText(getResources().getString(tabIndex == 1 ?
                    com.belrefen.tiku.R.string.exam_point_known_empty_str : com.belrefen.tiku.R.string.exam_point_unknown_empty_str));
            emptyButton.setVisibility(tabIndex == 1 ? View.GONE : View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }
}
