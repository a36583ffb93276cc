/*
 * Renders one course lesson row with title, teacher and end time, plus a status icon for the
 * lesson's download state. onInit looks up the child views and wires their clicks. onSetData takes
 * a CourseDetail and, for a logged-in user, finds the download record by prefixed vid or part id,
 * then reads the live state from the download manager's map. Clicks go to the listener as event
 * 251 with the lesson and record, or 252 with the lesson.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.UserInfo;
import com.belrefen.cachekey.VideoIdUtils;
import com.belrefen.course.R;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.util.time.DateFormats;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;

import java.util.Map;

public class SubscribeDateilsItemView extends AbsLinearLayout  implements View.OnClickListener {

    private TextView titleView;
    private TextView timeView;
    private ImageView statusView;

    private CourseDetail classHour;
    private GDownloadInfo downloadInfo;
    private DownloadManager downloadManager;
    private RelativeLayout itemLayout;

    public SubscribeDateilsItemView(Context context) {
        this(context, null);
    }

    public SubscribeDateilsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * defStyle is accepted, but only context and attrs reach the parent constructor.
     */
    public SubscribeDateilsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks on both the icon and the row are ignored.
        if (mUIEventListener == null) return;
        int id = v.getId();

        if (id == R.id.subscribe_dateils_item_status) {
            // 下载事件
            mUIEventListener.update((short) 251, classHour, downloadInfo);
        } else if (id == R.id.subscribe_dateils_item_rl) {
            // 详情事件
            mUIEventListener.update((short) 252, classHour);
        }
    }


    @Override
    protected void onClose() {
    }

    @Override
    protected void onInit() {
        titleView = (TextView) findViewById(R.id.subscribe_dateils_item_title);
        timeView = (TextView) findViewById(R.id.subscribe_dateils_item_time);
        statusView = (ImageView) findViewById(R.id.subscribe_dateils_item_status);
        statusView.setOnClickListener(this);
        itemLayout = (RelativeLayout) findViewById(R.id.subscribe_dateils_item_rl);
        itemLayout.setOnClickListener(this);
        // onSetData writes into these views and reads downloadManager, so it relies on them being
        // set here first.
        downloadManager = DownloadManager.getInstance(mContext);
    }

    @Override
    protected void onSetData(Object data) {
        // Data that is not a CourseDetail is ignored, leaving the views and classHour from the
        // previous binding.
        if (data == null || !(data instanceof CourseDetail)) {
            return;
        }
        classHour = (CourseDetail)data;

        titleView.setText(classHour.getName());
        String endTime = DateFormats.formatWithPattern(classHour.getEndDate(), "yyyy.MM.dd HH:mm:ss");
        timeView.setText(classHour.getTeacherName() + " | " + endTime);
        if (UserInfo.getInstance().isLoggedIn()) {
            // Source id goes first, so a lesson with a source id gets sewise_ and one without gets
            // ccplay_ plus its vid.
            String vid = VideoIdUtils.buildVidSwapped(classHour.getSourceId(), classHour.getVid());
            // When no record has this vid and the part id is nonzero, this falls back to the
            // record whose id equals the part id.
            downloadInfo = GreenDaoUtils.queryDownloadByVid(mContext, vid, classHour.getPartId());
            // With no record the icon shows the start state, and downloadInfo is now null for later
            // clicks.
            if (downloadInfo == null) {
                statusView.setImageResource(R.drawable.ke_start_downloa);
                return;
            }
            Map<?, ?> downloadMap = downloadManager.getDownloadMap();
            DownloadInfo info = (DownloadInfo) downloadMap.get(downloadInfo.getVid());
            // A state not named in this switch leaves the icon as it was.
            switch (info.getState()) {
                case WAITING:
                case STARTED:
                case LOADING:
                    statusView.setImageResource(R.drawable.ke_ic_download_pause);
                    break;
                case CANCELLED:
                case FAILURE:
                    statusView.setImageResource(R.drawable.ke_start_downloa);
                    break;
                case SUCCESS:
                    statusView.setImageResource(R.drawable.ke_download_finish);
                    break;
            }
        } else {
            // Clearing the record means a later download click passes null.
            downloadInfo = null;
            statusView.setImageResource(R.drawable.ke_start_downloa);
        }
    }



}
