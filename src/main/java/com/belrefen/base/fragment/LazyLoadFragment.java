/*
 * Turns lifecycle, hidden-state and user-visible-hint changes into paired visible and invisible
 * callbacks. A callback fires only on a real change, and a visible one only when every ancestor
 * fragment is also shown. onResume, setUserVisibleHint, onHiddenChanged, onPause and the parent
 * listener all funnel into updateVisibility, which tracks the current state in userVisible. A
 * nested LazyLoadFragment registers a listener with its parent in onActivityCreated, so the
 * parent's changes reach its children, and removes it in onDestroyView.
 */
package com.belrefen.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public abstract class LazyLoadFragment extends VisibilityFragment {

    private interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * firstVisible and firstInvisible make onFirstVisible and onFirstInvisible run at most once
     * per instance; later changes call onVisible and onInvisible instead.
     */
    private boolean firstVisible = true;
    private boolean firstInvisible = true;
    private boolean userVisible = false;
    private List<VisibilityListener> listeners = new ArrayList<>();


    private void dispatchVisibility(boolean visible) {
        for (VisibilityListener listener : listeners) {
            listener.onVisibilityChanged(visible);
        }
    }

    void addListener(VisibilityListener listener) {
        // A listener already in the list is not added again, so a child is notified once per
        // change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void removeListener(VisibilityListener listener) {
        listeners.remove(listener);
    }


    private void registerToParent() {
        final Fragment parent = getParentFragment();
        if (parent != null && parent instanceof LazyLoadFragment) {
            ((LazyLoadFragment) parent).addListener(parentListener);
        }
    }

    private void unregisterFromParent() {
        final Fragment parent = getParentFragment();
        if (parent != null && parent instanceof LazyLoadFragment) {
            ((LazyLoadFragment) parent).removeListener(parentListener);
        }
    }

    /**
     * Walks up the ancestors and returns false as soon as one is hidden or has its user-visible
     * hint off, then applies the same test to this fragment itself.
     */
    private boolean isParentVisible() {
        Fragment fragment = getParentFragment();
        while (fragment != null) {
            if (fragment.isHidden()) {
                return false;
            }
            if (!fragment.getUserVisibleHint()) {
                return false;
            }
            fragment = fragment.getParentFragment();
        }
        return !isHidden() && getUserVisibleHint();
    }


    /**
     * 可见时第一次执行，默认转调{@link #onVisible()}
     * 只需加载一次的界面可重写此方法，每次可见都要刷新的界面重写{@link #onVisible()}
     */
    protected void onFirstVisible() {
        onVisible();
    }

    protected void onVisible() {

    }

    /**
     * 第一次出现{@link #onFirstVisible()}后，如果又不可见，
     * 则先执行此方法
     */
    protected void onFirstInvisible() {
        onInvisible();
    }

    /**
     * 不可见时都会执行该方法
     */
    protected void onInvisible() {

    }

    public void updateVisibility(boolean visible) {
        // Calls made before the view exists are ignored, for example when a pager sets the hint
        // before onCreateView; the later onResume checks again.
        if (getView() == null) {
            return;
        }
        if (visible) {
            // Example: a pager page resumes with its hint false, so isParentVisible fails and
            // nothing fires. When it is swiped to, setUserVisibleHint(true) runs onFirstVisible;
            // when swiped away, onFirstInvisible; when swiped back, onVisible.
            if (!userVisible && isParentVisible()) {
                if (firstVisible) {
                    firstVisible = false;
                    onFirstVisible();
                } else {
                    onVisible();
                }
                userVisible = visible;
                dispatchVisibility(visible);
            }
        } else {
            // Invisible callbacks fire only after a visible one, so onResume followed by onPause
            // on a page that was never shown stays silent.
            if (userVisible) {
                if (firstInvisible) {
                    firstInvisible = false;
                    onFirstInvisible();
                } else {
                    onInvisible();
                }
                dispatchVisibility(visible);
            }
            userVisible = visible;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerToParent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterFromParent();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility(!hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility(isVisibleToUser);
    }

    /**
     * Forwards the parent's visibility to this fragment. Becoming visible still has to pass
     * isParentVisible, while becoming invisible hides the child whenever it was shown.
     */
    private VisibilityListener parentListener = new VisibilityListener() {
        @Override
        public void onVisibilityChanged(boolean visible) {
            updateVisibility(visible);
        }
    };

}
