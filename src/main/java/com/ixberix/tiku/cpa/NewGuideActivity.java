/*
 * Runs a welcome screen with a looping background video and login and register buttons, and on
 * each resume sends a logged-in user with an auth token on to the main route. setupVideo plays the
 * path VideoLoader returns if there is one, else a bundled raw video picked by orientation, and
 * falls back to that bundled video on playback errors. VideoLoader is given this activity as its
 * VideoCallback; onResult picks a video URL by screen shape and, unless a file of that name is
 * already stored, downloads it on a background thread into the video cache directory.
 */
package com.ixberix.tiku.cpa;

import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.belrefen.account.model.UserInfo;
import com.belrefen.app.AppEnvironment;
import com.belrefen.arouter.Router;
import com.belrefen.auth.LoginPresenter;
import com.belrefen.auth.ShareAuthorizer;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.home.video.VideoCallback;
import com.belrefen.home.video.VideoInfo;
import com.belrefen.home.video.VideoLoader;
import com.belrefen.util.FileUtil;
import com.belrefen.util.ScreenUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.FileSaveTask;
import com.belrefen.util.ui.zoom.CustomVideoView;

import java.io.File;

public class NewGuideActivity extends BaseActivity implements View.OnClickListener, VideoCallback {

    /**
     * 背景视频播放器
     */
    private CustomVideoView videoView;
    private LoginPresenter playbackTask;
    private VideoLoader    videoStore;
    private ShareAuthorizer  downloadTask;
    /**
     * URL chosen in onResult, read again by the download thread when it runs.
     */
    private String         videoUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_newguide;
    }

    @Override
    protected void initViews() {
        setupVideo();
    }

    private void setupVideo()
    {
        // 背景视频播放
        videoStore = new VideoLoader();
        // Passing this lets the loader report back through onResult.
        videoStore.load(this);
        this.videoView = (CustomVideoView) findViewById(R.id.videoview);
        String path = videoStore.getVideoPath();
        // A stored download takes priority; with none, cpavidiotwo plays in landscape and
        // cpavideoone in portrait.
        if (!StringUtil.isEmptyOrNull(path)){
            this.videoView.setVideoPath(path);
        } else {
            if (ScreenUtil.isLandscape(this)){
                // 横屏
                this.videoView.setVideoURI(Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.cpavidiotwo));
            } else {
                // 竖屏
                this.videoView.setVideoURI(Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.cpavideoone));
            }
        }
        this.videoView.start();
        // Restarting on completion makes the video loop.
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                NewGuideActivity.this.videoView.start();
            }
        });
        this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (NewGuideActivity.this.videoView == null)
                {
                    return true;
                }
                // Returning true marks the error as handled, so MediaPlayer does not then call the
                // completion listener; the bundled video for the current orientation plays
                // instead.
                if (ScreenUtil.isLandscape(NewGuideActivity.this)){
                    // 横屏
                    NewGuideActivity.this.videoView.setVideoURI(Uri.parse("android.resource://" + NewGuideActivity.this.getPackageName() + "/" + R.raw.cpavidiotwo));
                } else {
                    // 竖屏
                    NewGuideActivity.this.videoView.setVideoURI(Uri.parse("android.resource://" + NewGuideActivity.this.getPackageName() + "/" + R.raw.cpavideoone));
                }
                NewGuideActivity.this.videoView.start();
                return true;
            }
        });
        findViewById(R.id.login).setOnClickListener(this);
        TextView registr = (TextView) findViewById(R.id.register);
        // 背景
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getResources().getColor(R.color.app_main_color_press));
        // 22 dp scaled to pixels by the display density, e.g. 66 px at density 3.
        drawable.setCornerRadius(22*AppEnvironment.density);
        registr.setBackground(drawable);
        registr.setOnClickListener(this);
    }

    private void stopVideo(){
        if (this.videoView != null && this.videoView.isPlaying()) {
            this.videoView.stopPlayback();
        }
    }

    @Override
    protected void onResumeHook() {
        super.onResumeHook();
        // Resumes the background video after a return, for example after stopVideo ran in onClick.
        if (this.videoView != null && !this.videoView.isPlaying())
        {
            this.videoView.start();
        }
        // A logged-in user with a non-empty token skips this screen: the main route opens and this
        // activity finishes.
        if (UserInfo.getInstance().isLoggedIn() && !StringUtil.isEmptyOrNull(UserInfo.getInstance().getAuthToken())) {
            Router.navigate("/main/");
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login:
                Router.toLogin();
                break;
            case R.id.register:
                Router.navigate("/register/activity");
                break;
            // Other views return here, so only the two buttons stop the video.
            default:
                return;
        }
        stopVideo();
    }

    @Override
    public void onResult(VideoInfo result, String msg) {
        if (result == null)
        {
            return;
        }
        // 长屏/普通屏: the same choice VideoLoader.getVideoPath makes, so the downloaded file is
        // the one it looks up later.
        this.videoUrl = ScreenUtil.isLongScreen(this) ? result.getIponex() : result.getNormal();
        // A URL without a slash has no file name to derive and is not downloaded.
        if (!StringUtil.isEmptyOrNull(this.videoUrl) && this.videoUrl.contains("/"))
        {
            // The file name is the text after the last slash: a/b/intro.mp4 gives intro.mp4.
            final String fileName = this.videoUrl.substring(this.videoUrl.lastIndexOf("/")+1);
            if (videoStore == null)
                videoStore = new VideoLoader();
            String path = videoStore.getVideoPath();
            // If the stored path already contains that name, nothing is downloaded.
            if (!StringUtil.isEmptyOrNull(path) && path.contains(fileName))
            {
                // 视频已存在
                return;
            }
            // 下载
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileSaveTask saveTask = new FileSaveTask();
                    // Saved under the "video" directory from FileUtil.getCacheOrFilesDir, named
                    // after the URL's file name.
                    File filePath = new File(FileUtil.getCacheOrFilesDir(getApplicationContext(), "video"), fileName);
                    saveTask.save(NewGuideActivity.this.videoUrl, filePath);
                }
            }).start();
        }
    }

    @Override
    protected void releaseResources() {
        if (this.playbackTask != null)
        {
            this.playbackTask.detach();
            this.playbackTask = null;
        }
        if (this.downloadTask != null)
        {
            this.downloadTask.detach();
            this.downloadTask = null;
        }
        // The two tasks are detached and dropped only if set; the video loader is cleared but
        // kept.
        if (this.videoStore != null)
        {
            this.videoStore.clear();
        }
    }
}
