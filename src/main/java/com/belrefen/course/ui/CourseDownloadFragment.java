/*
 * Lets the user tick course items from the current CourseSession and download the ticked ones. The
 * adapter reports each tick to update with action 20. That adds or removes the item in
 * selectedList and refreshes the count label. The adapter's SelectionCallback reads selectedList
 * and isDownloaded to draw each row. The start button runs checkDownloadable and then
 * startDownload, which hands every selected item to the presenter on a background task and then
 * closes the screen. On a network that is not Wi-Fi, the start waits for a confirmation dialog
 * whose callback calls startDownload.
 */
package com.belrefen.course.ui;

import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.cachekey.VideoIdUtils;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.ui.dialog.DialogEventListener;
import com.belrefen.course.R;
import com.belrefen.course.adapter.CourseSession;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.downloadnew.SaasCourseDownPresenter;
import com.belrefen.db.downloadnew.db.UserDownDao;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.course.adapter2.DownCourseWareAdapter;
import com.belrefen.course.entity.Course;
import com.belrefen.course.entity.CourseItem;
import com.belrefen.course.entity.CourseResource;
import com.belrefen.util.IntervalGuard;
import com.belrefen.util.StringUtil;
import com.belrefen.util.net.NetworkUtil;
import com.belrefen.util.ui.event.UIEventListener;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视频下载列表界面
 */
public class CourseDownloadFragment extends TitleBarFragment implements UIEventListener {

    private DownloadManager downloadManager;
    private SaasCourseDownPresenter downloadPresenter;

    private DownCourseWareAdapter adapter;
    private RecyclerView recyclerView;
    private UserDownDao userDownDao;

    private List<CourseItem> courseList = new ArrayList<>();
    /**
     * Ticked items in tick order. It is cleared in onInit and changed only by update, and both
     * startDownload and the row callback read it.
     */
    private List<CourseItem> selectedList = new ArrayList<>(4);

    private TextView selectCountText, startDownButton;

    private void initList() {
        recyclerView.setNestedScrollingEnabled(false);

        courseList = CourseSession.getInstance().getItems();

        adapter = new DownCourseWareAdapter(null);
        adapter.setUIListener(this);
        adapter.replaceItems(courseList);
        // Rows ask this callback for their state, so a row's tick and downloaded marks come from
        // selectedList and from the local database plus the download manager, not from the adapter
        // itself.
        adapter.setSelectionListener(new DownCourseWareAdapter.SelectionCallback() {

            @Override
            public boolean isSelected(CourseItem course) {
                return selectedList.contains(course);
            }

            @Override
            public boolean isDownloaded(CourseItem course) {
                return CourseDownloadFragment.this.isDownloaded(course);
            }
        });
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void updateSelectCount(int count) {
        if (selectCountText == null) return;
        // The count is put into the res_has_select format string, so with three items ticked the
        // label shows that pattern with 3 in it.
        String text = String.format(getString(R.string.res_has_select), count);
        selectCountText.setText(text);
        return;
    }

    private void downloadCourseware(CourseItem item) {
        if (item == null) return;
        Course goods = CourseSession.getInstance().getCourse();
        if (goods == null) return;

        // A goods id below 1 cannot tag the download, so the item is skipped silently.
        if (goods.getGoodsId() < 1) return;

        // The DAO is created lazily on the first item that reaches this point and is reused for
        // the rest of the loop.
        if (userDownDao == null) {
            userDownDao = new UserDownDao(getContext());
        }
        GDownloadInfoDao downloadDao = GreenDaoUtils.getDownloadDao(getActivity());

        // 保存此视频的studyDuration（该值意义为所属课程的goodsId）
        item.setStudyDuration(goods.getGoodsId());
        // 开始下载
        if (downloadPresenter != null) {
            // downloadPresenter is set to null in onClose, so items the background loop reaches
            // after the screen closes are not downloaded.
            downloadPresenter.downloadVideo(downloadManager, userDownDao, downloadDao, item, 8, null);
        }
    }

    private void refreshSelectCount() {
        int count = 0;
        if (selectedList != null) {
            count = selectedList.size();
        }
        updateSelectCount(count);
    }

    /**
     * 是否已下载
     */
    private boolean isDownloaded(CourseItem item) {
        CourseResource resource = item.getResource();
        if (resource == null) return false;

        String sourceId = resource.getSourceId();
        if (StringUtil.isEmptyOrNull(sourceId)) return false;

        String vid = VideoIdUtils.buildVidSwapped(sourceId, null);
        // The record is looked up by vid together with studyDuration, which downloadCourseware
        // sets to the goods id. A record saved under another course therefore does not count here.
        GDownloadInfo localDownloadInfo = GreenDaoUtils.queryDownloadByVid(getContext(), vid, item.getStudyDuration());
        if (localDownloadInfo == null) return false;

        if (getContext() == null) return false;

        // 下载任务中该视频是否已成功完成
        Map<String, DownloadInfo> map = DownloadManager.getInstance(getContext()).getDownloadMap();
        // A local record alone is not enough: the download manager's map must also hold a task
        // under the stored vid, and that task must be in the SUCCESS state.
        if (map == null) return false;

        DownloadInfo downloadInfo = map.get(localDownloadInfo.getVid());
        if (downloadInfo == null) return false;

        if (downloadInfo.getState() != HttpHandler.State.SUCCESS) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected int getBody() {
        return R.layout.course_fm_down_courseware;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The top-right button does nothing here except forward action 4084 to the parent
        // listener, if one is set.
        if (id == R.id.gen_btn_topright) {
            if (mUIListener != null) {
                mUIListener.update((short) 4084);
            }
            return;
        }

        if (id == R.id.gen_btn_topleft) {
            finish();
            return;
        }

        if (id == R.id.course_start_down) {
            // checkDownloadable also returns false when it has opened the non-Wi-Fi dialog,
            // because that dialog starts the download itself once confirmed.
            if (!checkDownloadable()) return;
            startDownload();
            return;
        }
    }


    @Override
    public void onClose() {
        super.onClose();
        // The manager stays set, but with no presenter the downloadCourseware calls that follow
        // become no-ops.
        downloadPresenter = null;
    }

    @Override
    public void onInit() {
        super.onInit();
        downloadManager = DownloadManager.getInstance(mActivity);
        downloadPresenter = new SaasCourseDownPresenter(getActivity());

        // UI
        setTitle(R.string.gen_btn_download);
        addBackImage();

        // DATA
        selectedList.clear();

        // LIST
        recyclerView = (RecyclerView) root.findViewById(R.id.gen_empty_data_container);
        // initList needs recyclerView, so the findViewById call must come first.
        initList();

        selectCountText = (TextView) root.findViewById(R.id.course_down_select_count);
        updateSelectCount(0);
        startDownButton = (TextView) root.findViewById(R.id.course_start_down);
        startDownButton.setOnClickListener(this);
    }

    @Override
    public void update(short action, Object... params) {
        // Only action 20 with exactly two arguments, a CourseItem and a Boolean, changes the
        // selection; anything else is ignored.
        if (action != 20) return;
        if (params.length != 2) return;

        Object obj = params[0];
        Object arg = params[1];
        if (!(obj instanceof CourseItem)) return;
        if (!(arg instanceof Boolean)) return;

        Boolean refresh = (Boolean) arg;
        CourseItem item = (CourseItem) obj;
        // true means the row was ticked and false means it was unticked, and the count label
        // follows right after.
        if (refresh) {
            selectedList.add(item);
        } else {
            selectedList.remove(item);
        }
        refreshSelection();
    }

    private void refreshSelection() {
        refreshSelectCount();
    }

    private void startDownload() {
        if (selectedList == null) return;
        if (selectedList.size() == 0) return;

        // onPreExecute shows the progress dialog on the UI thread. doInBackground walks
        // selectedList, and onPostExecute hides the dialog, sets the IntervalGuard timestamp and
        // closes the screen.
        new AsyncTask<Object, Void, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                for (int i = 0; i < selectedList.size(); i++) {
                    CourseItem item = selectedList.get(i);
                    downloadCourseware(item);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                hideProgressDialog();
                // 间隔设置
                IntervalGuard.getInstance().setTimestamp(2, false);
                finish();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog();
            }
        }.execute(new Object());
    }

    // 检测是否可下载
    private boolean checkDownloadable() {
        // With nothing ticked, the user gets a toast and no network check runs.
        if (selectedList == null || selectedList.size() < 1) {
            toast(R.string.please_select_down);
            return false;
        }

        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            toast(R.string.gen_network_error);
            return false;
        }

        // 非wifi提示
        if (!NetworkUtil.isWifi(mActivity)) {
            if (getActivity() == null) return false;

            // The dialog and its callback are registered separately, so the callback is only for
            // this confirmation.
            CustDialogActivity.showConfirm(getActivity(), R.string.is_go_on, 0);
            CustDialogActivity.setPendingCallback(new DialogEventListener() {

                @Override
                public void onEvent(int eventId, int code, long extra) {
                    // Only event -1021 starts the download; every other dialog event leaves the
                    // selection waiting.
                    if (eventId != -1021) return;
                    // 开始下载
                    startDownload();
                }
            });
            // Returns false so onClick does not start a second download while the dialog is open.
            return false;
        }

        return true;
    }

}
