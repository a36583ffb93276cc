/*
 * Shows one news topic: a cover image, the title and HTML content, with back and share buttons.
 * initView renders the topic held in AppState.currentTopic at once, then starts a TopicLoader
 * whose result replaces the content in onDataLoaded. The cover is kept as a file in the "cover"
 * cache directory. If that file is missing, FileDownloader fetches it and reports back through
 * refreshCover, and share() reuses the file as the shared picture. Touches on the scroll view go
 * to CoverTouchListener, and zoomCover animates the cover to its full-width 16:9 size.
 */
package com.belrefen.home.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.ui.InnerWebView;
import com.belrefen.common.util.ActivityHelper;
import com.belrefen.common.util.CacheHelper;
import com.belrefen.common.util.StatisticsHelper;
import com.belrefen.home.model.Topic;
import com.belrefen.home.task.TopicLoader;
import com.belrefen.util.AppState;
import com.belrefen.util.task.DataListener;
import com.belrefen.util.task.DownloadListener;
import com.belrefen.util.task.FileDownloader;
import com.ixberix.tiku.cpa.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

public class ZixunDetailFragment extends BaseFragment implements View.OnClickListener, DownloadListener.Callback, DataListener {

    /**
     * Identifies the topic detail request passed to TopicLoader.
     */
    private static final short REQUEST_ID = 801;
    ScrollView scrollView;
    ImageView coverImage;
    DisplayMetrics displayMetrics;
    private TextView titleView;
    private InnerWebView contentWebView;
    private Topic topic;
    private TopicLoader topicLoader;
    /**
     * Cache file for this topic's cover. share() may point it at a default picture, and
     * refreshCover sets it to null when the file cannot be decoded.
     */
    private File coverFile;
    float lastY = 0;
    Boolean isZoomed = false;

    @Override
    public void initView() {
        topic = AppState.currentTopic;
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        scrollView = (ScrollView) rootView.findViewById(R.id.scollview);
        coverImage = (ImageView) rootView.findViewById(R.id.img);
        titleView = (TextView) rootView.findViewById(R.id.detailTitle);
        contentWebView = (InnerWebView) rootView.findViewById(R.id.detail_webview);
        rootView.findViewById(R.id.zixunBack).setOnClickListener(this);
        rootView.findViewById(R.id.zixunShare).setOnClickListener(this);
        // cover keeps a 16:9 ratio at full screen width
        ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
        layoutParams.width = displayMetrics.widthPixels;
        // On a 1080 px wide screen the cover becomes 1080 x 607, because integer division
        // truncates 1080 * 9 / 16 = 607.5.
        layoutParams.height = displayMetrics.widthPixels * 9 / 16;
        coverImage.setLayoutParams(layoutParams);
        setupTouchListener();
        // The cached topic is rendered before the network load finishes; onDataLoaded later
        // replaces this content.
        contentWebView.loadContent(topic.getContent());
        titleView.setText(topic.getTitle());

        // The cover is keyed by topic id, so topic 42 uses cover/42.0 and a later visit loads it
        // from disk without downloading.
        coverFile = new File(CacheHelper.getCacheDir(activity, "cover"), topic.getId() + ".0");
        if (coverFile.exists()) {
            Glide.with(this)
                    .fromFile()
                    .load(coverFile)
                    .error(R.drawable.zixun_list_defpic)
                    .into(coverImage);
        } else if (!TextUtils.isEmpty(topic.getCoverUrl())) {
            // The download writes straight to coverFile; refreshCover then checks the file and
            // shows it.
            FileDownloader downloader = new FileDownloader(topic.getCoverUrl(), coverFile);
            downloader.setCallback(this);
            downloader.start();
        }
        // The progress indicator stays up until onDataLoaded hides it.
        showProgress();
        topicLoader = new TopicLoader(this, REQUEST_ID, topic.getId());
        topicLoader.start();

        // 统计: 阅读文章
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("topicId", new StringBuilder(String.valueOf(topic.getId())).toString());
        map.put("topicTitle", topic.getTitle());
        StatisticsHelper.logEvent(activity, "ReadTopic", map);

    }

    @Override
    public void onRelease() {
        // Cancels the running topic request when the fragment is released.
        ActivityHelper.cancel(topicLoader);
    }

    private void setupTouchListener() {
        scrollView.setOnTouchListener(new CoverTouchListener(this));
    }

    final void zoomCover() {
        ViewGroup.LayoutParams surfaceLayoutParams = coverImage.getLayoutParams();
        // The animation starts from the cover's current layout size.
        final float topWidth = coverImage.getLayoutParams().width;
        final float topHeight = coverImage.getLayoutParams().height;
        final float endWidth = displayMetrics.widthPixels;
        // Integer division happens before the float conversion, so a 1080 px width gives 607, not
        // 607.5.
        final float endHeight = displayMetrics.widthPixels * 9 / 16;
        // A fraction from 0 to 1 over 200 ms is passed to CoverAnimatorListener together with the
        // start and end sizes.
        ValueAnimator overshoot = ObjectAnimator.ofFloat(0.0f, 1.0f)
                .setDuration(200);
        overshoot.addUpdateListener(new CoverAnimatorListener(this,surfaceLayoutParams, topWidth, endWidth, topHeight, endHeight));
        overshoot.start();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.home_fm_zixun_detail;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zixunBack:
                finish();
                break;
            case R.id.zixunShare:
                share();
                break;
        }
    }

    private void share() {
        ShareSDK.initSDK(activity);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(topic.getTitle());
        oks.setTitleUrl(topic.getShareUrl());
        oks.setText(topic.getTitle());
        oks.setUrl(topic.getShareUrl());
        oks.setComment("");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(topic.getShareUrl());

        // fall back to the default picture when no cover has been downloaded
        if (coverFile == null || !coverFile.exists()) {
            coverFile = new File(CacheHelper.getCacheDir(activity, "cover"), "default.0");
            if (!coverFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zixun_list_defpic);
                try (OutputStream os = new FileOutputStream(coverFile)) {
                    // Written as JPEG at quality 100; on a write failure the partial file is
                    // deleted so the next share tries again.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();
                } catch (IOException e) {
                    coverFile.delete();
                }
            }
        }
        oks.setImagePath(coverFile.getAbsolutePath());
        oks.show(activity);

        // 统计: 文章被分享
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("topicId", new StringBuilder(String.valueOf(topic.getId())).toString());
        map.put("topicTitle", topic.getTitle());
        StatisticsHelper.logEvent(activity, "ShareTopic", map);
    }

    @Override
    public void onDataLoaded(short loaderId) {
        hideProgress();
        // Only a non-null result replaces the cached topic, and only the content is reloaded; the
        // title view keeps its text.
        if (topicLoader.getTopic() != null) {
            topic = topicLoader.getTopic();
            contentWebView.loadContent(topic.getContent());
        }
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void refreshCover() {
        if (coverFile != null && coverFile.exists()) {
            // Decoding checks that the downloaded file is a valid image; the bitmap is only a test
            // and is recycled once Glide has been asked to load the file. A file that does not
            // decode is deleted and coverFile is cleared, so share() falls back to the default
            // picture.
            Bitmap bitmap = BitmapFactory.decodeFile(coverFile.getAbsolutePath());
            if (bitmap != null) {
                Glide.with(this)
                        .fromFile()
                        .load(coverFile).into(coverImage);
                bitmap.recycle();
            } else {
                coverFile.delete();
                coverFile = null;
            }
        }
    }

    @Override
    public void onDownloadStart() {

    }

    @Override
    public void onProgress(long current, long end) {
    }


}
