/*
 * Base fragment that ties view inflation, ButterKnife binding, an event bus subscription and UI
 * helpers to the lifecycle events that LifecycleFragment emits. onAttach stores the activity and
 * creates the toast helper. onCreateView inflates the body layout from getBody and binds views,
 * and onActivityCreated then calls the onInit hook. postRxBus sends events through the
 * RequestScheduler singleton, and registerRxBus subscribes to one event class and hands each item
 * to doOnNext on the main thread. All subscriptions collect in one CompositeDisposable that
 * onDestroy clears, and the ButterKnife binding is released in onDestroyView.
 */
package com.belrefen.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belrefen.EnvConfig;
import com.belrefen.closeable.UiCloseable;
import com.belrefen.rx.RequestScheduler;
import com.belrefen.ui.ToastHelper;
import com.belrefen.util.Logger;
import com.belrefen.util.ui.event.UIEventListener;
import com.belrefen.view.ProgressDialogFragment;

import io.reactivex.Observer;

/**
 * @类描述：
 * <p>
 * 1.BaseUiFragment标准提供Fragment基础功能
 * 1)提供可发送/接收事件机制，需要通过postRxBus发布事件，registerRxBus以及doOnNext接收事件处理。在事件发送的界面注册监听，在doOnNext处理接收到的事件，无论在哪个线程中都可发布事件
 * 2)提供ButterKnife编译框架支持简化布局注入与事件注
 * 3)提供动态兼容状态栏处理，默认高度拿系统控件高度(不过可能有些手机可能不适用所以有些界面需重写getStatusBarHeight()方法手动设置高度)，后期整体重绘界面需要透明状态栏时，父view设置android:fitsSystemWindows="true"
 */
public abstract class BaseUiFragment extends LifecycleFragment implements UiCloseable {
    /**
     * 当前mActivity，通过onAttach获取
     */
    protected Activity mActivity;
    /**
     * View缓存
     */
    protected View root;
    /**
     * Binding returned by ButterKnife in onCreateView; it stays null when a subclass replaces
     * onCreateView without binding, so onDestroyView checks it before use.
     */
    private Unbinder mBind;
    /**
     * 当前类名
     */
    private String CLASS_NAME = getClass().getSimpleName();
    /**
     * 响应事件绑定
     */
    protected UIEventListener mUIListener;
    /**
     * 提示框管理类
     */
    protected ToastHelper mToastManager;
    /**
     * 通用进度条框Fragment实例
     */
    protected ProgressDialogFragment mProgressDialogFragment;
    /**
     * 事件管理
     */
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;

    /**
     * 在onCreateView中加载的页面主体布局
     *
     * @return 当前页面的主体布局，为0时不加载
     */
    @LayoutRes
    protected abstract int getBody();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When getBody returns 0 no layout is inflated and root keeps its previous value, so
        // whatever root already held is bound and returned.
        final int body = getBody();
        if (0 != body)
            root = inflater.inflate(body, container, false);
        mBind = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onInit runs after super, so by the time subclass setup code runs the view has been
        // created and bound and the activity is attached.
        onInit();
    }

    /**
     * 功能:需要初始化的步骤在此处处理<br>
     * 说明:<br>
     */
    public void onInit() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        // The toast helper is built here, so toast() depends on the fragment having been attached
        // first.
        mToastManager = new ToastHelper(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once mActivity is null, finish() does nothing; the event subscriptions are cleared in
        // the same step.
        mActivity = null;
        unRegisterRxBus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the binding drops the references to the destroyed view hierarchy while the
        // fragment instance itself may live on.
        if (mBind != null)
            mBind.unbind();
    }

    @Override
    public boolean canBack() {
        return true;
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 兼容透明状态栏带来margin问题
     *
     * @return 状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when it is not found, which leaves the result at 0.
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0)
            result = getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * 注册事件监听
     *
     * @param clazz 在doOnNext真正处理接收队列的类class
     */
    public void registerRxBus(Class clazz) {
        // Subscribing and unsubscribing happen on the io scheduler, while items are delivered on
        // the Android main thread so doOnNext may touch views. Each call creates a separate
        // subscription that is added to mCompositeDisposable.
        RequestScheduler.getInstance().toObservable(clazz)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        // The container is created on the first subscription; unRegisterRxBus
                        // calls clear() on it in onDestroy.
                        if (mCompositeDisposable == null)
                            mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
                        mCompositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(Object o) {
                        doOnNext(o);
                    }

                    // An error ends this subscription with nothing logged or reported, and
                    // doOnNext receives nothing more from it.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 处理接收队列 需要自行实现
     *
     * @param o o
     */
    protected void doOnNext(Object o) {

    }

    /**
     * 解注册事件监听
     */
    private void unRegisterRxBus() {
        // clear() disposes every collected subscription but, unlike dispose(), leaves the
        // container usable for later additions.
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
    }

    /**
     * 发布事件
     *
     * @param obj obj
     */
    public void postRxBus(Object obj) {
        RequestScheduler.getInstance().post(obj);
    }

    /**
     * @param which 消息号 params 所带参数<br>
     *              功能:统一触发响应事件<br>
     *              说明:此方法可在所以继承此类及BaseFragment的内部直接使用<br>
     */
    public final void sendUIEvent(short which, Object... params) {
        // The listener is logged only when EnvConfig.preEnv is set; if no listener has been set
        // the event is dropped.
        if (EnvConfig.preEnv) {
            Logger.logDebug("mUIListener: " + mUIListener);
        }

        if (mUIListener != null) {
            mUIListener.update(which, params);
        }
    }

    /**
     * @param which 消息号 params 所带参数<br>
     *              功能:统一触发响应事件<br>
     *              说明:此方法可在所以继承此类及BaseFragment的内部直接使用<br>
     */
    public final void sendUIEvent(short which) {
        if (EnvConfig.preEnv) {
            Logger.logDebug("mUIListener: " + mUIListener);
        }

        if (mUIListener != null) {
            mUIListener.update(which);
        }
    }

    /**
     * @param listener 在初始化时被调用<br>
     *                 功能:设置交互端<br>
     *                 说明:<br>
     */
    @Override
    public final void setUIListener(UIEventListener listener) {
        // Only one listener is kept: a later call replaces the earlier one, and passing null makes
        // both sendUIEvent overloads do nothing.
        mUIListener = listener;
    }

    /**
     * 功能:显示等待页面<br>
     * 说明:<br>
     */
    protected final void showProgressDialog() {
        // A new dialog is created on every call and replaces the reference, so hideProgressDialog
        // can only dismiss the most recent one.
        mProgressDialogFragment = new ProgressDialogFragment();
        mProgressDialogFragment.show(getChildFragmentManager(), "Dialog");
    }

    /**
     * 功能:隐藏等待页面<br>
     * 说明:<br>
     */
    protected final void hideProgressDialog() {
        // Returns early when no dialog was shown or it was already hidden.
        // dismissAllowingStateLoss does not throw when the state has already been saved.
        if (mProgressDialogFragment == null) {
            return;
        }

        // A dialog whose show is still pending is removed right after it is added.
        mProgressDialogFragment.dismissAllowingStateLoss();
        // Clearing the reference makes a repeated hideProgressDialog call return early.
        mProgressDialogFragment = null;
    }

    /**
     * @param iResId toast内容ID<br>
     *               功能:吐提示<br>
     *               说明:吐小黄条<br>
     */
    protected final void toast(int iResId) {
        mToastManager.showRes(iResId);
    }

    /**
     * @param text toast内容<br>
     *             功能:吐提示<br>
     *             说明:吐小黄条<br>
     */
    protected final void toast(String text) {
        mToastManager.showText(text);
    }

    /**
     * 功能:结束当前页面<br>
     * 说明:<br>
     */
    protected final void finish() {
        // mActivity is null before onAttach and after onDestroy, and during those times nothing
        // happens.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

}
