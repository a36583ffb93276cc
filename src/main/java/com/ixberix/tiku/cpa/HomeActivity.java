/*
 * Home screen with a drawer and a main content fragment. Each resume refreshes the content from
 * cached home data and requests fresh index data. A successful reply is stored in HomeDataManager
 * and the request cache and refreshes the content. Statuses 104 and 105 clear the stored user and
 * request again. The request is released when the activity stops.
 */
package com.ixberix.tiku.cpa;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belrefen.account.model.UserInfo;
import com.belrefen.base.activity.AbsDrawerActivity;
import com.belrefen.app.ToastHelper;
import com.belrefen.home.adapter.HomeDataManager;
import com.belrefen.home.fragment.HomeFragment;
import com.belrefen.home.fragment.HomeDrawerFragment;
import com.belrefen.home.request.IndexPageRequest;
import com.belrefen.util.DeviceUtil;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.cache.RequestCache;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.event.UIEventListener;
import com.umeng.message.PushAgent;

public class HomeActivity extends AbsDrawerActivity implements TaskCallback, UIEventListener {

	private HomeDrawerFragment homeFragment;
	private HomeFragment examFragment;

	@Override
	protected Fragment createSliderFragment() {
		homeFragment = HomeDrawerFragment.newInstance(drawerLayout);
		return homeFragment;
	}

	@Override
	protected Fragment createContentFragment(int position) {
		examFragment = HomeFragment.newInstance(drawerLayout);
		return examFragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPush();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cached home info lets the content refresh at once, before the network reply arrives.
		if(HomeDataManager.getInstance().loadHomeInfo(this) != null && examFragment.isAdded()) {
			examFragment.refresh();
		}
		initFragments();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ReleaseUtil.releaseAll(updateTask);
	}

	private IndexPageRequest updateTask;

	private void initFragments() {
		// A request still in flight is not duplicated on repeated resumes.
		if (updateTask != null && !updateTask.isFinished()) {
			return;
		}
		updateTask = new IndexPageRequest(DeviceUtil.getDeviceInfo(this), this, (short) 512);
		updateTask.start();
	}

	@Override
	public void onTaskBack(short taskId) {
		switch (taskId) {
			case 512:
				if (updateTask == null) {
					return;
				}
				if (updateTask.status == 100) {
					HomeDataManager.getInstance().setHomeInfo(updateTask.getHomeInfo());
					RequestCache.saveHome(this, updateTask.data);
					examFragment.refresh();
				} else {
					new ToastHelper(this).showText(updateTask.ret);
					if (updateTask.status == 104 || updateTask.status == 105) {
						UserInfo.getInstance().clear(this); // 处理异常登录
						homeFragment.refreshUserInfo();
						// Cleared first so the in-flight guard in initFragments lets the new
						// request start.
						updateTask = null;
						initFragments();
						break;
					}
				}
				updateTask = null;
				break;
		}
	}

	private final void initPush() {
		PushAgent pushAgent = PushAgent.getInstance(this);
		// Reports the app start to the Umeng push agent on each creation.
		pushAgent.onAppStart();
	}

	@Override
	public void update(short id, Object... obj) {
	}
}
