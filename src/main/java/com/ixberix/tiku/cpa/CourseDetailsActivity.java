/*
 * Small-screen video player for a single course. createFragment installs a CourseDetailFragment
 * that reports back through update. onFragmentAdded adds a title fragment, and on KitKat or later
 * it makes the status bar translucent and shifts the title down. Frame 67 in update turns a Course
 * into a one-item playlist held by PlaylistManager. Frame 4084 either runs XiaoNengInit or opens
 * UserInfo.alias in a web page. releasePlayer also calls canBack on the content fragment.
 */
package com.ixberix.tiku.cpa;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belrefen.account.model.UserInfo;
import com.belrefen.app.ToastHelper;
import com.belrefen.course.fragment.CourseDetailFragment;
import com.belrefen.course.fragment.TitleFragment;
import com.belrefen.course.model.Course;
import com.belrefen.media.PlaylistManager;
import com.belrefen.media.VideoInfo;
import com.belrefen.media.activity.SmallMediaPlayActivity;
import com.belrefen.util.StringUtil;
import com.belrefen.util.XiaoNengInit;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailsActivity extends SmallMediaPlayActivity implements UIEventListener {
    private CourseDetailFragment contentFragment;

    public static final void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, CourseDetailsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public Fragment createFragment() {
        contentFragment = new CourseDetailFragment();
        contentFragment.setUIListener(this);
        return contentFragment;
    }

    @Override
    public void onFragmentAdded() {
        cataArea.setVisibility(View.VISIBLE);
        TitleFragment titleFragment = new TitleFragment();
        ft.add(R.id.media_fm_title, titleFragment);

        FrameLayout titleContainer = (FrameLayout) findViewById(R.id.media_fm_title);
        // With a translucent status bar the title is pushed down by two thirds of the bar height;
        // for example, 72 px gives a 48 px top margin. The cast requires media_fm_title to sit in
        // a RelativeLayout.
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        if (currentVersion >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
            int margin = getStatusBarHeight() * 2 / 3;
            layoutParams.topMargin = margin;
            titleContainer.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onSwitchAction() {
        new ToastHelper(this).showResId(R.string.media_hint_no_video);
    }

    @Override
    protected void releasePlayer() {
        super.releasePlayer();
        if (contentFragment != null) {
            contentFragment.canBack();
        }
    }

    @Override
    public void update(short frameId, Object... params) {
        switch (frameId) {
            case 67:
                // A null first parameter, or one that is not a Course, leaves the playlist
                // unchanged.
                if (params[0] == null) {
                    return;
                }
                if (params[0] instanceof Course) {
                    Course course = (Course) params[0];
                    //播放的单个课程
                    setVideoSource(course.getCoverImgUrl(), R.drawable.media_small_screen_default_img);
                    List<VideoInfo> videos = new ArrayList<>();
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setName(course.getCourseName());
                    videoInfo.setUrl(course.getVideo());
                    // A non-empty source id marks the video as encrypted.
                    if (!StringUtil.isEmptyOrNull(course.getSourceId())) {
                        videoInfo.setEncrypted(true);
                    } else {
                        videoInfo.setEncrypted(false);
                    }
                    videoInfo.setSubUrl(String.valueOf(course.getEncType()));
                    videoInfo.setSubUrl(course.getSourceId());
                    // The course id is stored in the progress slot, cast to int.
                    videoInfo.setProgress((int) course.getCourseId());
                    videos.add(videoInfo);
                    // Replaces the whole shared playlist with this single entry; frame ids other
                    // than 67 and 4084 are ignored.
                    PlaylistManager.getInstance().playlist = videos;
                } else {
                    return;
                }
                break;
            case 4084:
                // studyLevel 1 runs XiaoNengInit. Other levels open alias in WebViewActivity only
                // when it is non-empty; otherwise nothing happens.
                if (UserInfo.getInstance().studyLevel == 1) {
                    XiaoNengInit.initXiaoNeng();
                } else {
                    if (!StringUtil.isEmptyOrNull(UserInfo.getInstance().alias)) {
                        WebViewActivity.launch(UserInfo.getInstance().alias, this);
                    }
                }
                break;
        }
    }
}
