/*
 * Shows one course resource with its type icon, title, file size, trial badge and download
 * control. onSetData stores the CourseItem and calls refresh. refresh first resets every control
 * to a default and then returns early at each point where no further state applies. Only logged-in
 * users with video resources get a live download state, read from a local record and the
 * DownloadManager. Taps on the download icon or the spinner send code 19 with the item and
 * position; taps on the content area send code 17.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.account.model.UserInfo;
import com.belrefen.cachekey.VideoIdUtils;
import com.belrefen.course.R;
import com.belrefen.course.entity.CourseItem;
import com.belrefen.course.entity.CourseResource;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.util.ui.event.UIEventListener;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;

import pl.droidsonroids.gif.GifImageView;

public class CourseWareItemView extends AbsLinearLayout implements
        View.OnClickListener, UIEventListener {
    private TextView nameView;
    private TextView subView;
    private ImageView downloadIcon;
    private GifImageView loadingView;
    private DownloadManager downloadManager;
    private CourseItem wareItem;
    private ImageView auditionIcon;
    private ImageView typeIcon;
    /**
     * Set by refresh only on the logged-in video path.
     */
    private GDownloadInfo downloadInfo;

    public CourseWareItemView(Context context) {
        super(context);
    }

    public CourseWareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        nameView = (TextView) findViewById(R.id.course_tv_name);
        subView = (TextView) findViewById(R.id.course_tv_sub);
        downloadIcon = (ImageView) findViewById(R.id.course_iv_download);
        downloadIcon.setOnClickListener(this);
        loadingView = (GifImageView) findViewById(R.id.course_down_loading);
        loadingView.setOnClickListener(this);
        // The manager is fetched from the context of nameView, which is the view's own context.
        downloadManager = DownloadManager.getInstance(nameView.getContext());
        auditionIcon = (ImageView) findViewById(R.id.course_iv_try_audition);
        typeIcon = (ImageView) findViewById(R.id.course_iv_type);
        findViewById(R.id.course_content_ll).setOnClickListener(this);
    }

    @Override
    protected void onSetData(Object data) {
        if (data == null) {
            return;
        }
        if (!(data instanceof CourseItem)) {
            return;
        }
        wareItem = (CourseItem) data;
        refresh();
    }

    @Override
    protected void onClose() {

    }

    /**
     * The resets at the top give each rebinding a known start: download icon shown but disabled,
     * spinner and trial badge hidden.
     */
    private void refresh() {
        downloadIcon.setVisibility(VISIBLE);
        downloadIcon.setEnabled(false);
        downloadIcon.setImageResource(R.drawable.course_ic_down_big);
        loadingView.setVisibility(GONE);
        auditionIcon.setVisibility(GONE);
        if (wareItem == null) {
            return;
        }
        if (typeIcon != null) {
            // The type icon shows only when there is a resource; typeIcon picks its drawable.
            if (wareItem.getResource() != null) {
                typeIcon.setVisibility(VISIBLE);
                typeIcon.setImageResource(typeIcon(wareItem.getResource()));
            } else {
                typeIcon.setVisibility(GONE);
            }
        }

        if (downloadIcon == null || loadingView == null) {
            return;
        }

        // Without a resource the title is hidden and refresh stops, leaving the reset defaults in
        // place.
        if (nameView != null) {
            CourseResource res = wareItem.getResource();
            if (res == null) {
                nameView.setVisibility(GONE);
                return;

            } else {
                nameView.setText(res.getTitle());
            }
        }
        if (subView != null) {
            CourseResource res = wareItem.getResource();
            if (res == null) {
                subView.setVisibility(GONE);
                return;
            } else {
                // Only lecture notes show a subtitle, and that subtitle is the file size.
                subView.setVisibility(subtitleVisibility(res));
                if (subView.getVisibility() != GONE) {
                    subView.setText(getSubtitle(res));
                }
            }

        }


        if (auditionIcon != null) {
            if (wareItem.getResource() == null) {
                auditionIcon.setVisibility(GONE);
                return;
            } else {
                // The trial badge follows isAudition.
                auditionIcon
                        .setVisibility(wareItem.isAudition() ? VISIBLE : GONE);
            }

        }
        CourseResource res = wareItem.getResource();
        if (res == null) {
            return;
        }

        // Both download controls are hidden here, so a lecture note ends with no download control
        // at all.
        loadingView.setVisibility(GONE);
        downloadIcon.setVisibility(GONE);
        //为讲义
        if (res.isLectureNote()) {
            return;
        }
        // When the user is logged out, the icon stays visible but disabled from the reset at the
        // top.
        downloadIcon.setVisibility(VISIBLE);
        if (!UserInfo.getInstance().isLoggedIn()) {
            return;
        }
        String vid = res.getSourceId();
        //为视频
        if (wareItem.getResource().isVideo()) {
            downloadIcon.setEnabled(true);
            String finalVid = VideoIdUtils.buildVidSwapped(vid, null);
            // The record is matched by the swapped vid and the item's study duration. With no
            // record, the icon stays enabled with the default image.
            downloadInfo = GreenDaoUtils.queryDownloadByVid(downloadIcon.getContext(), finalVid, wareItem.getStudyDuration());
            if (downloadInfo != null) {
                DownloadInfo info = downloadManager.getDownloadMap().get(downloadInfo.getVid());
                switch (info.getState()) {
                    case WAITING:
                    case STARTED:
                    // An in-progress download swaps the icon for the GIF spinner, which sends the
                    // same code 19 when tapped.
                    case LOADING:
                        downloadIcon.setVisibility(GONE);
                        loadingView.setVisibility(VISIBLE);
                        break;
                    case CANCELLED:
                    case FAILURE:
                        downloadIcon.setVisibility(VISIBLE);
                        downloadIcon.setImageResource(R.drawable.course_ic_down_big);
                        loadingView.setVisibility(GONE);
                        break;
                    case SUCCESS:
                        downloadIcon.setVisibility(VISIBLE);
                        downloadIcon.setImageResource(R.drawable.course_ic_selected);
                        loadingView.setVisibility(GONE);
                        // A finished download shows the selected image and disables the icon, so
                        // it no longer reports taps.
                        downloadIcon.setEnabled(false);
                        break;
                }
            }

            return;
        }
        // Resources that are neither videos nor lecture notes get no download control.
        downloadIcon.setVisibility(GONE);
        downloadIcon.setEnabled(false);
    }


    private String getSubtitle(CourseResource res) {
        return res.getFileSize();
    }

    private int subtitleVisibility(CourseResource res) {
        return res.isLectureNote() ? VISIBLE : GONE;
    }

    /**
     * Video is checked before lecture note. Any other resource gets the generic icon.
     */
    private int typeIcon(CourseResource res) {
        if (res.isVideo()) {
            return R.drawable.good_ic_resource_video;
        }
        if (res.isLectureNote()) {
            return R.drawable.good_ic_resource_pdf;
        }
        return R.drawable.good_ic_resource_other;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The icon and the spinner both report code 19 with the item and mPosition, so the
        // listener decides between starting and controlling the download.
        if (id == R.id.course_iv_download || id == R.id.course_down_loading) {
            if (mUIEventListener != null) {
                mUIEventListener.update((short) 19,
                        wareItem, mPosition);
            }
        } else if (id == R.id.course_content_ll) {
            if (mUIEventListener != null) {
                mUIEventListener.update((short) 17, wareItem);
            }
        }
    }

    @Override
    public void update(short code, Object... params) {

    }
}
