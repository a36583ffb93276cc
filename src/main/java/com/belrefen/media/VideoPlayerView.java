/*
 * Drives the course video player on top of BasePlayer. It reads the current entry from the
 * PlaylistManager singleton, builds its play URL, and either loads that URL directly or first
 * obtains a key and IV. Entries with a limit above zero take the key path: source type 2 carries
 * the key in its subtitle, source type 8 uses ResourceKeyRequest, and any other type uses
 * SewiseKeyRequest, whose keys onTaskBack reads when code 0xFF9 arrives. findCurrentVideo must run
 * before loadVideo, because it sets currentUrl, which both paths read. Clicks and screen changes
 * reach the CloseListener as numeric event codes.
 */
package com.belrefen.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.belrefen.app.analytics.CourseTracker;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.media.player.BasePlayer;
import com.belrefen.media.player.PlayerFactory;
import com.belrefen.media.player.PlayerInfo;
import com.belrefen.media.adapter.MediaPlayerControl;
import com.belrefen.media.net.ResourceKeyRequest;
import com.belrefen.media.net.SewiseKeyRequest;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.event.UIEventListener;
import com.belrefen.util.ui.event.CloseListener;

import java.util.List;

public final class VideoPlayerView extends BasePlayer
        implements View.OnSystemUiVisibilityChangeListener, TaskListener, UIEventListener {
    /**
     * Set from the constructor's fm flag. In full mode the cover, mask and play button are never
     * looked up, so those fields stay null and showControls does nothing.
     */
    private boolean fullMode;
    public boolean fullScreen;
    private TextView nameText;
    private TextView contentText;
    private ImageView bannerImage;
    private View playButton;
    private View maskView;
    private ImageView screenButton;
    public TextView loadingText;
    /**
     * Set by playNextVideo for entries that are not local; onTogglePlay consumes it once to start
     * playback instead of showing the cover.
     */
    private boolean needPlay;
    private CloseListener listener;
    private VideoInfo currentVideo;
    /**
     * Written by findCurrentVideo: subUrl for encrypted entries and url otherwise. loadVideo,
     * playWithParams and onTaskBack read it.
     */
    private String currentUrl = "";
    private SewiseKeyRequest loadTask;
    private ResourceKeyRequest decryptTask;

    private TextView currentTimeText;
    private TextView totalTimeText;

    /**
     * Counts consecutive updateProgress ticks that saw an unchanged position; stalled marks that
     * at least one such tick has happened since the position last moved.
     */
    private int stallCount;
    private boolean stalled;

    public VideoPlayerView(View root, boolean fm, boolean load) {
        fullMode = fm;
        bindView(root);
        screenButton = (ImageView) root.findViewById(R.id.btn_screen);
        screenButton.setOnClickListener(this);

        // Registering here routes system UI changes to onSystemUiVisibilityChange, which tracks
        // the full-screen flags.
        rootView.setOnSystemUiVisibilityChangeListener(this);

        contentText = (TextView) root.findViewById(R.id.gen_tv_video_content);
        nameText = (TextView) root.findViewById(R.id.tv_video_name);
        loadingText = (TextView) root.findViewById(R.id.tv_loading);
        loadingText.setOnClickListener(this);

        root.findViewById(R.id.img_title_back).setOnClickListener(this);
        if (fm) {
            if (load) {
                if (loadingText != null) {
                    loadingText.setVisibility(View.VISIBLE);
                }
                // Loading is deferred by 768 ms through the root view's queue rather than run
                // inside the constructor. By then the time labels assigned at the end of the
                // constructor exist, and loadVideo writes to them.
                scheduleLoad(root);
                if (screenButton != null) {
                    screenButton.setVisibility(View.INVISIBLE);
                }

            } else {
                if (loadingText != null) {
                    loadingText.setVisibility(View.GONE);
                }
            }

        } else {
            playButton = root.findViewById(R.id.iv_play);
            playButton.setOnClickListener(this);
            bannerImage = (ImageView) root.findViewById(R.id.iv_banner);
            maskView = root.findViewById(R.id.gen_view_mask);
            maskView.setVisibility(View.GONE);
            ViewGroup.LayoutParams lps = root.getLayoutParams();
            // Sizes the inline player to 16:9 of the screen width; for example, a width of 1080 px
            // gives 1080 * 9 / 16 = 607 px after integer division.
            lps.height = root.getResources().getDisplayMetrics().widthPixels * 9 / 16;
            root.requestLayout();
        }

        currentTimeText = (TextView) root.findViewById(R.id.tv_curr_time);
        totalTimeText = (TextView) root.findViewById(R.id.tv_total_time);
    }

    /**
     * Shows the entry's name, hides the cover and resets both time labels to zero, then picks a
     * load path: entries with a limit above zero need a key, and the rest load the plain URL. auto
     * only controls the loading label. orientationChanged decides whether the plain-URL path
     * starts playing at once; loadCurrentVideo asks for that and playNextVideo does not.
     */
    private void loadVideo(VideoInfo vif, boolean orientationChanged, boolean auto) {
        if (loadingText != null && auto) {
            loadingText.setVisibility(View.VISIBLE);
        }
        if (nameText != null) {
            nameText.setText(vif.getName());
        }

        showControls(false);

        String sb = formatTime(0);
        currentTimeText.setText(sb);
        totalTimeText.setText(sb);

        if (vif.getLimit() > 0) {
            if (vif.getSourceType() == 2) {
                String sub = vif.getSubtitle();
                if (!TextUtils.isEmpty(sub)) {
                    // key and 32-character iv separated by '|'
                    int p = sub.indexOf("|");
                    playWithParams(currentUrl, sub.substring(0, p),
                            sub.substring(p + 1, p + 33));
                }
            } else {
                if (vif.getSourceType() == 8) {
                    // Source type 8 fetches its key with ResourceKeyRequest via execute(), and
                    // other types use SewiseKeyRequest via start(). Each task is kept in a field
                    // so that onTaskBack can read its result.
                    decryptTask = new ResourceKeyRequest(this,
                            (short) 0xFF9, vif);
                    decryptTask.execute();
                } else {
                    loadTask = new SewiseKeyRequest(this, (short) 0xFF9,
                            vif);
                    loadTask.start();
                }
            }
        } else {
            String realUrl;

            if (vif.isEncrypted()) {
                // Encrypted and plain entries go through different URL builders; currentUrl
                // already holds subUrl or url to match, as findCurrentVideo set it.
                realUrl = ApiUrls.getVideoUrl(currentUrl);
            } else {
                realUrl = ApiUrls.getBokeccVideoUrl(currentUrl);
            }

            // This path loads with mode byte 0 and sets no key or IV, unlike playWithParams, which
            // uses 1.
            getPlayerInfo().load(realUrl, (byte) 0);
            getPlayerInfo().playState = PlayerInfo.STATE_LOADED;
            if (orientationChanged) {
                startPlayback();
            }
        }
    }

    /**
     * Puts the key and IV into the player info before load is called, then marks the state loaded
     * and starts playback at once.
     */
    private void playWithParams(String url, String key, String iv) {
        final String playUrl = ApiUrls.getVideoUrl(url);
        getPlayerInfo().key = key;
        getPlayerInfo().iv = iv;
        getPlayerInfo().load(playUrl, (byte) 1);
        getPlayerInfo().playState = PlayerInfo.STATE_LOADED;
        startPlayback();
    }

    /**
     * Acts only when bannerImage exists, which means outside full mode. true shows the cover, the
     * play button and the description and hides the player view; false does the reverse. The mask
     * is hidden in both cases.
     */
    private void showControls(boolean isShow) {
        if (bannerImage != null) {
            if (isShow) {
                bannerImage.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.GONE);

                if (playButton != null) {
                    playButton.setVisibility(View.VISIBLE);
                }
                if (loadingText != null) {
                    loadingText.setVisibility(View.GONE);
                }
                if (contentText != null) {
                    contentText.setVisibility(View.VISIBLE);
                }
                rootView.setVisibility(View.INVISIBLE);
            } else {
                bannerImage.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);

                if (playButton != null) {
                    playButton.setVisibility(View.GONE);
                }
                if (contentText != null) {
                    contentText.setVisibility(View.GONE);
                }
                rootView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void scheduleLoad(View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCurrentVideo();
            }
        }, 768);
    }

    @Override
    protected int getControlId(int action) {
        int ctrlId;
        switch (action) {
            case 2:
                ctrlId = R.id.gp_ctrlbar;
                break;

            case 1:
                ctrlId = R.id.gp_playerctrl;
                break;

            case 3:
                ctrlId = R.id.sv_video;
                break;

            case 4:
                ctrlId = R.id.btn_play;
                break;

            case 5:
                ctrlId = R.id.sbar_video;
                break;

            case 6:
                ctrlId = R.id.gp_infobar;
                break;

            default:
                ctrlId = 0;
                break;
        }

        return ctrlId;
    }

    @Override
    protected void playNextVideo() {
        if (currentVideo != null) {
            CourseTracker.track(currentVideo.getUrl(), currentVideo.getName());
        }
        currentVideo = null;
        if (PlaylistManager.getInstance().playlist != null) {

            if (PlaylistManager.getInstance().playlist.size() < 2) {
                return;
            }
            int index = PlaylistManager.getInstance().getCurrentIndex() + 1;
            PlaylistManager.getInstance().setCurrentIndex(index);

            currentVideo = findCurrentVideo();

            if (currentVideo == null) {
                return;
            }

            // Local entries wait for a tap on the play button; other entries set needPlay so that
            // the next toggle plays without showing the cover.
            if (currentVideo.isLocal()) {
                needPlay = false;
            } else {
                needPlay = true;
            }

            // orientationChanged is false, so on the plain-URL path nothing starts here; playback
            // waits for onTogglePlay or the play button.
            loadVideo(currentVideo, false, true);

            if (needPlay) {
                if (playButton != null) {
                    playButton.setVisibility(View.GONE);
                }
                if (contentText != null) {
                    contentText.setVisibility(View.GONE);
                }
            } else {
                if (playButton != null) {
                    playButton.setVisibility(View.VISIBLE);
                }
                if (contentText != null) {
                    contentText.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    protected final void onControlClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_screen) {
            if (listener == null) {
                return;
            }
            listener.onControlEvent(v, 1);

        } else if (id == R.id.iv_play) {
            // currentVideo is null before the first load or after playNextVideo ran past the end,
            // so it is looked up again here.
            if (currentVideo == null) {
                currentVideo = findCurrentVideo();
            }

            if (currentVideo == null) {
                if (listener != null) {
                    // Code 15 tells the listener that no playable entry exists at the current
                    // index.
                    listener.onControlEvent(v, 15);
                }
                return;
            }
            // If media is already loaded, the cover is hidden and startPlayback is called;
            // otherwise the current entry is loaded.
            if (getPlayerInfo().isLoaded()) {
                showControls(false);
                startPlayback();
            } else {

                // loadCurrentVideo passes auto as false to loadVideo, so the loading label is
                // shown here instead.
                if (loadingText != null) {
                    loadingText.setVisibility(View.VISIBLE);
                }
                loadCurrentVideo();
            }

        } else if (id == R.id.img_title_back) {
            if (listener == null) {
                return;
            }
            listener.onControlEvent(v, 13);
        }

    }

    public final void setListener(CloseListener cl) {
        listener = cl;
    }

    /**
     * Does nothing in full mode, where bannerImage is null. A placeholder of zero or below is
     * replaced by gen_bg_default, and Glide is given the application context.
     */
    public void loadCover(String url, int placeholder) {
        Context ctx;
        if (bannerImage != null) {
            ctx = bannerImage.getContext();
        } else {
            return;
        }
        if (ctx == null) {
            return;
        }
        DrawableTypeRequest<String> rb;
        if (placeholder > 0) {
            rb = Glide.with(ctx.getApplicationContext()).load(url);
        } else {
            rb = Glide.with(ctx.getApplicationContext()).load(url);
            placeholder = R.drawable.gen_bg_default;
        }
        rb.placeholder(placeholder).into(bannerImage);
    }

    public void setFullScreen(boolean full) {
        int drawable;
        // fullScreenMode is cleared first, so it ends up true only when full is true.
        fullScreenMode = false;

        if (full) {
            fullScreenMode = true;
            drawable = R.drawable.media_ic_full_screen;
            if (contentText != null) {
                contentText.setVisibility(View.GONE);
            }
        } else {
            drawable = R.drawable.media_ic_small_screen;
            if (contentText != null) {
                contentText.setVisibility(View.VISIBLE);
            }
        }

        if (screenButton != null) {
            screenButton.setImageResource(drawable);
        }
    }

    @Override
    protected final int getPlayButtonIcon(View btn) {
        int drawableId = 0;
        if (btn.getId() == R.id.btn_play) {
            if (mediaControl.isPlaying()) {
                drawableId = R.drawable.media_ic_stop;
                if (playButton != null) {
                    playButton.setVisibility(View.GONE);
                }
                if (contentText != null) {
                    contentText.setVisibility(View.GONE);
                }
            } else {
                drawableId = R.drawable.media_ic_play;
                if (playButton != null) {
                    playButton.setVisibility(View.VISIBLE);
                }
                if (contentText != null) {
                    contentText.setVisibility(View.VISIBLE);
                }

            }
        }

        return drawableId;
    }

    @Override
    protected void onTogglePlay() {
        if (needPlay) {
            needPlay = false;
            startPlayback();
        } else {
            showControls(true);
            if (listener != null) {
                listener.onControlEvent(maskView, 14);
            }
        }
    }

    @Override
    protected void updateProgress() {
        int time = mediaControl.getCurrentPosition();
        currentTimeText.setText(formatTime(time));

        if (playButton != null && playButton.isShown()) {
            playButton.setVisibility(View.GONE);
        }
        if (contentText != null && contentText.isShown()) {
            contentText.setVisibility(View.GONE);
        }

        int curr = mediaControl.getCurrentPosition();
        if (lastPosition != curr && stalled) {
            stalled = false;
            stallCount = 0;
            if (loadingText != null) {
                loadingText.setVisibility(View.GONE);
            }
        } else if (lastPosition == curr) {
            stalled = true;
            stallCount += 1;
            if (stallCount > 3 && loadingText != null) {
                loadingText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected final void onScreenModeChanged(boolean big) {
        if (listener != null) {
            listener.onControlEvent(null, big ? 11 : 12);
        }
    }

    @Override
    protected void updateDuration() {
        int time = mediaControl.getDuration();
        totalTimeText.setText(formatTime(time));
        if (loadingText != null) {
            loadingText.setVisibility(View.GONE);
        }
        if (playButton != null) {
            playButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected MediaPlayerControl createAdapter() {
        return PlayerFactory.getInstance();
    }

    /**
     * Reloads the entry at the playlist's current index with orientationChanged true, so the
     * plain-URL path starts playing at once. Without a playable entry it returns and leaves
     * currentVideo null.
     */
    public final void loadCurrentVideo() {
        currentVideo = findCurrentVideo();
        if (currentVideo == null) {
            return;
        }

        loadVideo(currentVideo, true, false);
    }

    /**
     * Returns null when the playlist is missing, the index is at or past its end, the entry is
     * null, or the chosen URL is null or only whitespace. As a side effect it sets currentUrl,
     * even when the URL check then fails.
     */
    public VideoInfo findCurrentVideo() {
        List<VideoInfo> plist = PlaylistManager.getInstance().playlist;
        int curr = PlaylistManager.getInstance().getCurrentIndex();
        if (plist == null) {
            return null;
        }
        if (plist.size() <= curr) {
            return null;
        }
        VideoInfo vif = plist.get(curr);
        if (vif == null) {
            return null;
        }

        currentUrl = vif.isEncrypted() ? vif.getSubUrl() : vif.getUrl();
        if (currentUrl == null) {
            return null;
        }
        if (currentUrl.trim().length() <= 0) {
            return null;
        }

        return vif;
    }

    @Override
    @TargetApi(16)
    public void onSystemUiVisibilityChange(int vis) {
        // Either flag counts as full screen; the system UI is then made visible only when neither
        // flag is set.
        fullScreen = (vis & (View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)) != 0;

        setSystemUiVisible(!fullScreen);
    }

    @Override
    public void onTaskBack(short flag) {
        // The flag carries both a request code and error bits, which StatusResponse splits apart.
        // Only code 0xFF9, which both key requests use, is handled, and only when no error bits
        // are set.
        short code = StatusResponse.getCodeBits(flag);
        short error = StatusResponse.getFlagBits(flag);
        switch (code) {
            case 0xFF9:
                if (error != 0) {
                    break;
                }
                if (currentVideo == null) {
                    return;
                }
                String keyIv = null;
                // The key is read from whichever task matches the current entry's source type,
                // mirroring the choice made in loadVideo.
                if (currentVideo.getSourceType() == 8) {
                    if (decryptTask != null) {
                        keyIv = decryptTask.decryptedKey;
                    }
                } else {
                    if (loadTask != null) {
                        keyIv = loadTask.keyIv;
                    }
                }
                // Like the subtitle case in loadVideo, this needs a '|' with at least 32
                // characters after it.
                if (keyIv == null || !keyIv.contains("|")) {
                    break;
                }

                int p = keyIv.indexOf("|");
                playWithParams(currentUrl, keyIv.substring(0, p),
                        keyIv.substring(p + 1, p + 33));
                break;

            default:
                break;
        }
    }

    @Override
    public void update(short status, Object... params) {
        switch (status) {
            case 899:
                loadCurrentVideo();
                break;

            case 900:
                ready = true;
                break;

            default:
                break;
        }
    }

}
