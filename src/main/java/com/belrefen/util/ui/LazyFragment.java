/*
 * Turns fragment signals (resume and pause, hidden changes and the user-visible hint) into
 * onFirstVisible or onVisible and onFirstInvisible or onInvisible. These fire only when the
 * visible state actually changes. A nested LazyFragment registers a listener with a LazyFragment
 * parent in onActivityCreated and removes it in onDestroyView. Each change is passed down to
 * children, and a child becomes visible only while none of its ancestors is hidden or has a false
 * hint.
 */
package com.belrefen.util.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现懒加载fragment基类（只有当Fragment显示给用户时才加载数据）
 */
public abstract class LazyFragment extends BaseUiFragment {
	private boolean firstLoad = true;
	private boolean firstHide = true;
	private boolean visibleToUser = false; // 处理多Fragment嵌套时可见不可见的处理

	private List<VisibilityListener> childVisibilityListeners = new ArrayList<VisibilityListener>();
	
	/**
	 * One listener object per fragment is handed to the parent. Its identity stays fixed, so
	 * contains and remove find it.
	 */
	private VisibilityListener parentVisibilityListener = new VisibilityListener() {
		
		@Override
		public void onVisibilityChanged(boolean visible) {
			dispatchVisibility(visible);
		}
	};
	
	private void registerToParent() {
		Fragment parentFragment = getParentFragment();
		// Only the direct parent counts. If that parent is not a LazyFragment, no changes are
		// forwarded.
		if (parentFragment != null && parentFragment instanceof LazyFragment) {
			((LazyFragment) parentFragment).addChildListener(parentVisibilityListener);
		}
	}
	
	private void notifyChildren(boolean visible) {
		for (VisibilityListener listener : childVisibilityListeners) {
			listener.onVisibilityChanged(visible);
		}
	}
	
	private void unregisterFromParent() {
		Fragment parentFragment = getParentFragment();
		if (parentFragment != null && parentFragment instanceof LazyFragment) {
			((LazyFragment) parentFragment).removeChildListener(parentVisibilityListener);
		}
	}
	
	final void addChildListener(VisibilityListener listener) {
		// Keeps a single entry per child even when registration happens again after the view is
		// recreated.
		if (!childVisibilityListeners.contains(listener)) {
			childVisibilityListeners.add(listener);
		}
	}
	
	final void removeChildListener(VisibilityListener listener) {
		childVisibilityListeners.remove(listener);
	}
	
	/**
	 * Any ancestor that is hidden or has a false user-visible hint makes this fragment count as
	 * invisible.
	 */
	private boolean isVisibleWithParents() {
		Fragment parentFragment = getParentFragment();
		while (parentFragment != null) {
			if (parentFragment.isHidden() || !parentFragment.getUserVisibleHint()) {
				return false;
			}
			parentFragment = parentFragment.getParentFragment();
		}
		return !isHidden() && getUserVisibleHint();
	}

	public void dispatchVisibility(boolean visible) {
		// Signals that arrive before the view exists are ignored, for example a setUserVisibleHint
		// call made before onCreateView.
		if (getView() == null) {
			return;
		}
		if (visible) {
			// A repeated "visible" is a no-op. For example, onResume followed by
			// setUserVisibleHint(true) fires onVisible only once.
			if (!visibleToUser && isVisibleWithParents()) {
				if (firstLoad) {
					firstLoad = false;
					onFirstVisible();
				} else {
					onVisible();
				}
				visibleToUser = visible;
				notifyChildren(visible);
			}
		} else {
			if (visibleToUser) {
				if (firstHide) {
					firstHide = false;
					onFirstInvisible();
				} else {
					onInvisible();
				}
				notifyChildren(visible);
			}
			// The state becomes hidden even when no callback fired, so the next "visible" signal
			// is checked again.
			visibleToUser = visible;
		}
	}

	/**
	 * By default the first event forwards to the ordinary one, so a subclass that overrides only
	 * onVisible or onInvisible still receives it.
	 */
	protected void onFirstVisible() {
		onVisible();
	}

	protected void onVisible() {

	}

	protected void onFirstInvisible() {
		onInvisible();
	}

	protected void onInvisible() {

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
		dispatchVisibility(!hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		// A pause counts as hidden, so the following resume reports visible again.
		dispatchVisibility(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		dispatchVisibility(true);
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
		dispatchVisibility(isVisibleToUser);
	}
	
	private interface VisibilityListener {
		void onVisibilityChanged(boolean visible);
	}
}
