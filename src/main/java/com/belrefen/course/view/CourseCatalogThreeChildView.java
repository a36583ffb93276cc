/*
 * Shows one lesson in the catalog with its download status. onSetData looks up a local download
 * record by a video id built from the lesson, then reads the live state for that record from the
 * DownloadManager. That state picks the icon and text. The record found, or null, is kept in
 * downloadInfo and sent with code 251 when the status icon is tapped. Tapping play sends code 252
 * with the lesson.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.account.model.UserInfo;
import com.belrefen.course.R;
import com.belrefen.course.model.Lesson;
import com.belrefen.cachekey.VideoIdUtils;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;

public class CourseCatalogThreeChildView extends AbsLinearLayout implements
        View.OnClickListener {

    private TextView nameView;
    private ImageView statusIcon;
    private TextView downloadStatusView;
    private View lineView;
    private DownloadManager downloadManager;
    private Lesson lesson;
    /**
     * Set by every onSetData call for a Lesson. It is null when the user is logged out or no
     * record matches.
     */
    private GDownloadInfo downloadInfo;

    public CourseCatalogThreeChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        nameView = (TextView) findViewById(R.id.ke_tv_name);
        statusIcon = (ImageView) findViewById(R.id.ke_iv_status);
        statusIcon.setOnClickListener(this);
        downloadStatusView = (TextView) findViewById(R.id.ke_tv_download_status);
        lineView = findViewById(R.id.ke_classhour_line);
        View circle = findViewById(R.id.ke_circle);
        // The circle marker gets a solid oval drawable built in code, not a drawable from the
        // layout.
        GradientDrawable circleDrawable = new GradientDrawable();
        circleDrawable.setShape(GradientDrawable.OVAL);
        circleDrawable.setColor(0xFFD0C5FD);
        circle.setBackgroundDrawable(circleDrawable);
        findViewById(R.id.ke_play_video).setOnClickListener(this);
        // onSetData reads live download states from this manager, so onInit has to run before it.
        downloadManager = DownloadManager.getInstance(mContext);
    }

    @Override
    protected void onSetData(Object data) {
        if (data != null && data instanceof Lesson) {
            lesson = (Lesson) data;
            nameView.setText(lesson.getChapterName());
            // Logged-out users always see the not-downloaded state, and the lookup is skipped, so
            // downloadInfo is cleared.
            if (!UserInfo.getInstance().isLoggedIn()) {
                downloadInfo = null;
                downloadStatusView.setText(R.string.video_download_not);
                statusIcon.setImageResource(R.drawable.ke_start_downloa);
                return;
            }
            // The video id is derived from the lesson name and teacher name and must match the key
            // the download record was stored under.
            String vid = VideoIdUtils.buildVidSwapped(lesson.getName(), lesson.getTeacherName());
            // The lookup also uses the lesson start time, so two lessons with the same name and
            // teacher can still have separate records.
            downloadInfo = GreenDaoUtils.queryDownloadByVid(mContext, vid, lesson.getStartTime());
            if (downloadInfo != null) {
                // The live entry is looked up under the vid stored in the record, not under the
                // locally built vid.
                DownloadInfo info = downloadManager.getDownloadMap().get(downloadInfo.getVid());
                switch (info.getState()) {
                    case WAITING:
                    // Waiting, started and loading all count as in progress, so the icon becomes
                    // pause.
                    case STARTED:
                    case LOADING:
                        statusIcon.setImageResource(R.drawable.ke_ic_download_pause);
                        downloadStatusView.setText(R.string.video_download_doing);
                        break;
                    case CANCELLED:
                    case FAILURE:
                        statusIcon.setImageResource(R.drawable.ke_start_downloa);
                        downloadStatusView.setText(R.string.video_download_not);
                        break;
                    case SUCCESS:
                        statusIcon.setImageResource(R.drawable.ke_download_finish);
                        downloadStatusView.setText(R.string.video_download_success);
                        break;
                }
            } else {
                // With no local record, free lessons show the locked icon and others the download
                // icon; the status text shows the not-downloaded state.
                downloadStatusView.setText(R.string.video_download_not);
                if (lesson.free) {
                    statusIcon.setImageResource(R.drawable.ke_locked);
                } else {
                    statusIcon.setImageResource(R.drawable.ke_start_downloa);
                }
            }
        }
    }

    @Override
    protected void onClose() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The status icon reports the current lesson together with its record, which may be null,
        // so the listener can start or control the download.
        if (id == R.id.ke_iv_status) {
            if (mUIEventListener != null) {
                mUIEventListener.update((short) 251, lesson, downloadInfo);
            }
        } else if (id == R.id.ke_play_video) {
            if (mUIEventListener != null) {
                mUIEventListener.update((short) 252, lesson);
            }
        }
    }

    /**
     * Passing true hides the divider line. The null check covers a call made before onInit.
     */
    public void setLineStatus(boolean isGone) {
        if (lineView != null) {
            lineView.setVisibility(isGone ? GONE : VISIBLE);
        }
    }
}
