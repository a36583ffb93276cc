/*
 * Builds the settings screen and turns its clicks, switch flips and radio changes into confirm
 * dialogs, background tasks and stored preferences. initContent wires the views and starts the
 * hotline lookup (task 2) and the cache-size scan (code 4096). Their answers come back through
 * onTaskBack and onResult, which read the same hotlineTask and cacheSizeTask fields. Clearing the
 * cache reuses FileDeleteThread with code 8192, and the update check runs under code 3838; both
 * finish in those same callbacks. Push and server-environment choices are saved as preferences,
 * and logout wipes account and session state before going to login.
 */
package com.ixberix.tiku.cpa;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.model.UserInfo;
import com.belrefen.app.AppFlags;
import com.belrefen.state.RequestThrottle;
import com.belrefen.update.UpdateInfo;
import com.belrefen.arouter.Router;
import com.belrefen.base.activity.BaseTitleBarActivity;
import com.belrefen.common.framework.ConfirmDialogFragment;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.common.ui.SlideSwitcher;
import com.belrefen.db.UserPreferences;
import com.belrefen.home.fragment.AppUpdateFragment;
import com.belrefen.home.adapter.HomeDataManager;
import com.belrefen.home.model.HomeData;
import com.belrefen.setting.task.FileDeleteThread;
import com.belrefen.setting.task.LivePushRequest;
import com.belrefen.setting.task.PhoneRequest;
import com.belrefen.util.DeviceUtil;
import com.belrefen.util.FileUtil;
import com.belrefen.util.PrefsUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.session.SessionHelper;
import com.belrefen.util.task.TaskCallback;
import com.umeng.message.PushAgent;

import java.io.File;

/**
 * 设置页面
 */
@Route(path = "/setting/")
public class SettingsActivity extends BaseTitleBarActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, SlideSwitcher.OnSlideListener, FileDeleteThread.DeleteCallback,
        TaskCallback, com.belrefen.util.network.TaskCallback {

    private TextView logoutView;

    /**
     * Set from hotlineTask right after it starts and again when it reports back under code 2.
     */
    private String hotlinePhone = "";
    private View updateTagView;

    private TextView hotlineText, cacheSizeText, versionText;
    private SlideSwitcher pushSwitcher;

    /**
     * Measures the cache directories, and its totalSize is read once it reports code 4096. It is
     * the one task cancelled in releaseResources.
     */
    private FileDeleteThread cacheSizeTask;
    private PhoneRequest hotlineTask;
    FileDeleteThread clearCacheTask;
    LivePushRequest pushTask;

    private HomeData homeState;

    private int[] urlRadioIds = {
            R.id.rb_url_test,
            R.id.rb_url_yun,
            R.id.rb_url_formal,
    };

    /**
     * Every row here uses onClick as its listener, so a row added to this array also needs a case
     * in onClick's switch.
     */
    private int[] settingItemIds = {
            R.id.st_clear_cache,
            R.id.st_hotline,
            R.id.st_update,
            R.id.st_privacy,
    };

    /**
     * On confirm, account data, local session data and the throttle slot are reset before routing
     * to login. Cancel does nothing.
     */
    private void showLogoutConfirm() {
        new ConfirmDialogFragment().setMessage(getString(R.string.ac_logout_tips))
                .setListener(new ConfirmDialogFragment.Listener() {

                    @Override
                    public void onConfirm(long userto, Object... args) {
                        UserInfo.getInstance().clear(SettingsActivity.this);
                        SessionHelper.clearLocalData(SettingsActivity.this, 0);
                        UserInfo.getInstance().needSync = true;
                        RequestThrottle.getInstance().updateSlot(0, false);
                        // Home data held by HomeDataManager is set to unsigned with a sign count
                        // of 0, so it doesn't keep the logged-out user's sign-in. This is skipped
                        // when no home data is cached.
                        HomeData homeData = HomeDataManager.getInstance().getHomeData(SettingsActivity.this);
                        if (null != homeData) {
                            homeData.setSigned(false);
                            homeData.setSignNum(0);
                        }
                        // Login is opened first, then this page finishes, so settings is not left
                        // behind it.
                        Router.toLogin();
                        finish();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).showWith(getSupportFragmentManager());
    }

    /**
     * hotlinePhone holds the number the hotline text shows.
     */
    private void showHotlineConfirm() {
        new ConfirmDialogFragment().setMessage(getString(R.string.ac_hotline_tips, hotlinePhone))
                .setListener(new ConfirmDialogFragment.Listener() {

                    @Override
                    public void onConfirm(long userto, Object... args) {
                        try {
                            // ACTION_DIAL only opens the dialer with the number filled in, and the
                            // user still places the call. Any failure to start it, such as no app
                            // handling the intent, is caught and printed so the page stays open.
                            Intent mIntent = new Intent("android.intent.action.DIAL",
                                    Uri.parse("tel:" + hotlinePhone));
                            startActivity(mIntent);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                }).showWith(getSupportFragmentManager());
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.st_fm_index;
    }

    @Override
    public void onSlideChanged(SlideSwitcher view, boolean open) {
        if (open) {
            pushTask = new LivePushRequest(this, (short) 1, "2");
            pushTask.start();
            PrefsUtil.putPref(this, "open_push", true);
        } else {
            pushTask = new LivePushRequest(this, (short) 1, "1");
            pushTask.start();
            PrefsUtil.putPref(this, "open_push", false);
        }
        PushAgent.getInstance(this);
    }

    @Override
    public void onResult(short code) {
        switch (code) {
            case 4096:
                cacheSizeText.setText(FileUtil.formatSize(cacheSizeTask.totalSize));
                break;
            case 8192:
                cacheSizeText.setText("0K");
                showToast(R.string.st_clear_cache_end);
                break;
        }
    }

    @Override
    public void initContent() {
        addBackButton();
        setTitle2(getString(R.string.st_title));

        logoutView = findViewById(R.id.logout);
        logoutView.setOnClickListener(this);

        // Logout stays visible if the user is marked logged in or an auth token is still stored.
        // It is hidden only when both are absent.
        if (!UserInfo.getInstance().isLoggedIn()
                && StringUtil.isEmptyOrNull(UserInfo.getInstance().getAuthToken())) {
            logoutView.setVisibility(View.GONE);
        }
        pushSwitcher = findViewById(R.id.switch_btn);
        pushSwitcher.setSlideListener(this);
        // The stored push choice defaults to true, but cached home data wins: if its isPushLiveSet
        // differs, the preference is rewritten to match. For example, stored true with server
        // false gives false in prefs and on the switch.
        boolean openPush = (boolean) PrefsUtil.getPref(this, "open_push", true);
        if (HomeDataManager.getInstance().getHomeData(this) != null) {
            boolean pushLiveSet = HomeDataManager.getInstance().getHomeData(this).isPushLiveSet();
            if (openPush != pushLiveSet) {
                PrefsUtil.putPref(this, "open_push", pushLiveSet);
                openPush = pushLiveSet;
            }
        }
        pushSwitcher.setOpen(openPush);

        for (int id : settingItemIds) {
            findViewById(id).setOnClickListener(this);
        }

        hotlineText = findViewById(R.id.hotline_text);
        cacheSizeText = findViewById(R.id.cache_size_text);
        versionText = findViewById(R.id.tv_version_code);

        String ver = DeviceUtil.getAppVersion(SettingsActivity.this);
        if (AppFlags.debugEnabled) {
            ver = ver + " (Test Version)";
        }
        versionText.setText(ver);

        // The phone is read right after start and again in onTaskBack under code 2. The text shows
        // what the task holds now and is updated when the request reports back.
        hotlineTask = new PhoneRequest(this, (short) 2);
        hotlineTask.start();
        hotlinePhone = hotlineTask.getPhone();
        hotlineText.setText(hotlineTask.getPhone());

        // The size is summed over the directories clearing covers; the total is read in onResult
        // under code 4096.
        File[] dirs = {FileUtil.getExternalCacheDir(this, ""), FileUtil.getInternalCacheDir(this, "")};
        cacheSizeTask = new FileDeleteThread(dirs, (short) 4096, this);
        cacheSizeTask.start();

        updateTagView = findViewById(R.id.vw_tag_update_apk);
    }

    @Override
    public void releaseResources() {
        // Only the size scan is cancelled here; the hotline, clear-cache and push tasks are not
        // touched.
        cacheSizeTask.cancel();
    }

    @Override
    protected void onResumeHook() {
        homeState = HomeDataManager.getInstance().getHomeData(this);
        // The update badge is recomputed on each resume from UpdateInfo's updatePrompted flag, the
        // same flag onClick checks for the update row.
        updateTagView.setVisibility(UpdateInfo.getInstance().updatePrompted ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int which) {

        // Radio ids map to test=0, yun=1 and formal=2, stored under "url_status". A check on any
        // other id returns without writing.
        int envOrd;
        switch (which) {
            case R.id.rb_url_formal:
                envOrd = 2;
                break;
            case R.id.rb_url_test:
                envOrd = 0;
                break;
            case R.id.rb_url_yun:
                envOrd = 1;
                break;
            default:
                return;
        }

        UserPreferences.setSharedIntData(this, "url_status", envOrd);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.logout:
                showLogoutConfirm();
                break;

            case R.id.st_clear_cache:
                // Uses the same two directories as the size scan in initContent. Completion
                // arrives in onResult under code 8192.
                File[] dirs = {FileUtil.getExternalCacheDir(this, ""), FileUtil.getInternalCacheDir(this, "")};
                clearCacheTask = new FileDeleteThread(dirs, (short) 8192, this);
                clearCacheTask.start();
                break;

            case R.id.st_hotline:
                showHotlineConfirm();
                break;

            case R.id.st_privacy:
                PrivacyActivity.launch(this);
                break;

            case R.id.st_update:
                // When a prompt is already pending, updateAvailable is cleared and the prompt is
                // shown directly. Otherwise a check runs under code 3838 behind a progress
                // indicator and is resolved in onTaskBack.
                if (UpdateInfo.getInstance().updatePrompted) {
                    UpdateInfo.getInstance().updateAvailable = false;
                    AppUpdateFragment.showUpdatePromptIfDue(this);
                } else {
                    showProgress();
                    UpdateInfo.getInstance().checkUpdate(this, (short) 3838);
                }
                break;

            case R.id.gen_btn_topleft:
                this.finish();
                break;
        }
    }

    @Override
    public void onTaskBack(short taskId) {

        // The task id is cut down to its code bits before matching, so results are routed by the
        // code each task was created with.
        short code = StatusResponse.getCodeBits(taskId);
        switch (code) {
            case 3838:
                hideProgress();
                // Shows the "already latest" toast when versionType is 0 or no update is
                // available. Otherwise it takes the same clear-and-show path onClick uses for a
                // pending prompt.
                if (UpdateInfo.getInstance().versionType == 0
                        || !UpdateInfo.getInstance().updateAvailable) {
                    showToast(R.string.new_version_currnet);
                } else {
                    UpdateInfo.getInstance().updateAvailable = false;
                    AppUpdateFragment.showUpdatePromptIfDue(this);
                }
                break;

            case 2:
                // Reads the phone again now that the hotline request has reported, keeping
                // hotlinePhone and the shown text in step for the dial dialog.
                hotlinePhone = hotlineTask.getPhone();
                hotlineText.setText(hotlineTask.getPhone());
                break;
        }
    }
}
