/*
 * Base activity that fixes the order of the create, destroy, pause and resume callbacks and
 * publishes each lifecycle step to an Rx BehaviorSubject, so streams can end at a chosen event.
 * onCreate sets the layout from getLayoutId, injects dependencies and then calls initViews.
 * Subclasses add behaviour through the hooks, because those callbacks are final. It also offers a
 * lazily created toast helper and progress dialog and a 200 ms click debounce.
 */
package com.belrefen.base.activity;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;

import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.belrefen.EnvConfig;
import com.belrefen.ui.ToastHelper;
import com.belrefen.util.Logger;
import com.belrefen.util.ScreenUtil;
import com.belrefen.view.ProgressDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public abstract class BaseActivity extends AppCompatActivity implements LifecycleProvider<ActivityEvent> {

    /**
     * Replays the latest lifecycle event to new subscribers, so a transformer created after
     * onResume still sees the activity's current state.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @CheckResult
    @NonNull
    public final <T> LifecycleTransformer<T> bindLifecycle(@NonNull ActivityEvent event) {
        // The bound stream completes once the given event is emitted; for example,
        // bindLifecycle(PAUSE) ends it at the next onPause.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @CheckResult
    @NonNull
    @Override
    public final Observable<ActivityEvent> lifecycle() {
        // hide() exposes the events for observing while keeping the subject itself from callers,
        // so they cannot push events.
        return lifecycleSubject.hide();
    }

    @CheckResult
    @NonNull
    @Override
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // RxLifecycleAndroid chooses the end event from the latest event, for example DESTROY
        // after CREATE or PAUSE after RESUME.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    private ToastHelper toastHelper;
    private ProgressDialog progressDialog;
    /**
     * Starts at 0, so the first checkClickInterval call always passes.
     */
    private long lastClickTime;

    protected final void showToast(int resId) {
        if (toastHelper == null) {
            toastHelper = new ToastHelper(this);
        }
        toastHelper.showRes(resId);
    }

    protected final void showToast(String text) {
        if (toastHelper == null) {
            toastHelper = new ToastHelper(this);
        }
        toastHelper.showText(text);
    }

    @CheckResult
    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        return bindLifecycle(event);
    }

    public int getStatusBarHeight() {
        return ScreenUtil.getStatusBarHeight(this);
    }

    /**
     * 检查点击间隔，距上次通过检查不少于200毫秒时返回true
     */
    protected boolean checkClickInterval() {
        long cu = System.currentTimeMillis();
        Logger.logInfo(cu + "--" + lastClickTime);
        // Example: a check passed at 1000 ms. A click at 1150 gives 150 and is rejected without
        // moving lastClickTime. A click at 1200 passes and becomes the new reference.
        if (cu - lastClickTime >= 200L) {
            lastClickTime = cu;
            return true;
        }
        return false;
    }

    /**
     * 用于在onCreate中注入依赖关系。只需实现即可，不需调用；
     */
    protected void injectDependencies() {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        ButterKnife.bind(this);
    }

    /**
     * 如果注入了需要的依赖，该方法就能够工作
     */
    protected abstract void initViews();

    @LayoutRes
    protected abstract int getLayoutId();

    protected void onReady() {
    }

    protected void onPauseHook() {
    }

    protected void onResumeHook() {
    }

    protected abstract void releaseResources();

    /**
     * 是否可以返回
     */
    protected boolean canGoBack() {
        return true;
    }

    @Override
    public final void onBackPressed() {
        // When canGoBack returns false, the back key does nothing.
        if (canGoBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CREATE is emitted after super.onCreate but before the layout and views exist.
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        PushAgent.getInstance(this).onAppStart();
        // The layout must be set before injection, because view binding looks up views in it.
        // initViews then relies on the bound fields.
        setContentView(getLayoutId());
        injectDependencies();
        initViews();
    }

    @CallSuper
    @Override
    public final void onDestroy() {
        // DESTROY goes out before super.onDestroy, so bound streams end while the activity is
        // still intact. releaseResources runs last.
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
        releaseResources();
    }

    @CallSuper
    @Override
    protected final void onPause() {
        // Pause is published before super.onPause and resume after super.onResume, so the events
        // mirror the order on the way down and the way up.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
        // Analytics session tracking runs only when EnvConfig.debug is set.
        if (EnvConfig.debug) {
            MobclickAgent.onPause(this);
        }
        onPauseHook();
    }

    @CallSuper
    @Override
    protected final void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
        if (EnvConfig.debug) {
            MobclickAgent.onResume(this);
        }
        onResumeHook();
    }

    @CallSuper
    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @CallSuper
    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }


    /**
     * 显示进度条。进度条未显示则显示，否则什么也不做。必须在ui线程上调用。
     */
    public final void showProgress() {
        // Created once on first use and reused, so repeated calls never stack dialogs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 隐藏进度条。进度条已经隐藏或未被初始化，则什么也不做。必须在ui线程上调用。
     */
    public final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
