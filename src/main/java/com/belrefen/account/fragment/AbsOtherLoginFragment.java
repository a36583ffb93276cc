/*
 * Logs a user in through a third-party platform. A button click stores a login type code and asks
 * the platform SDK for the current user's profile. The SDK listener callbacks post messages to a
 * Handler, so toasts and the follow-up login run on the thread that built that Handler in
 * initViews. When a profile arrives, the platform's stored user id, name and icon go to
 * ThirdPartyLoginTask along with the stored type. A result code of 100 with a non-null account
 * updates the AccountManager singleton, opens the account page and closes this one. initViews must
 * run before any click, since it creates the handler and initializes the SDK.
 */
package com.belrefen.account.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.belrefen.account.helper.AccountHelper;
import com.belrefen.account.model.AccountManager;
import com.belrefen.account.task.ThirdPartyLoginTask;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.AppUtil;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.util.task.TaskCallback;
import com.ixberix.tiku.cpa.AccountActivity;
import com.ixberix.tiku.cpa.R;

import java.util.HashMap;

public abstract class AbsOtherLoginFragment extends AbsTitledFragment implements Handler.Callback, PlatformActionListener, TaskCallback {

	/** TASK : 第三方登录 */
	protected static final short							TASK_THIRD_LOGIN					= 2;
	/** 微信 */
	protected static final int							LOGIN_TYPE_WEIXIN					= 3;
	/** 取消授权 */
	protected static final int							MSG_AUTH_CANCEL						= 4;
	/** 授权失败 */
	protected static final int							MSG_AUTH_ERROR						= 5;
	/** 授权成功 */
	protected static final int							MSG_AUTH_COMPLETE					= 6;
	/** 平台名字 */
	protected String									platformName;
	/** 平台 */
	protected Platform									platform;
	/** 第三方登录集合 */
	private static final int[]							LOGIN_BUTTON_IDS				= {
			R.id.weixinLoginImgBtn,
			R.id.weiboLoginImgBtn,
			R.id.qqLoginImgBtn };
	/** 处理 */
	protected Handler									handler;
	/** 第三方登录帮助 */
	protected AccountHelper								accountHelper;
	/** 登录类型 */
	protected int										loginType;
	/** 第三方登录任务 */
	protected ThirdPartyLoginTask						thirdPartyTask;

	@Override
	public void initViews() {
		createBackButton();
		// The subclass layout must contain all three button ids, otherwise findViewById returns
		// null and this line throws.
		for (int loginButtonId : LOGIN_BUTTON_IDS)
			rootView.findViewById(loginButtonId).setOnClickListener(this);

		// Handler(Callback) binds to the looper of the calling thread and routes every message to
		// handleMessage below.
		handler = new Handler(this);
		// The SDK is initialized here, before onClick ever calls ShareSDK.getPlatform.
		ShareSDK.initSDK(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weixinLoginImgBtn:
			// The type codes 3, 1 and 2 are kept in loginType until loginWithPlatform passes them
			// to ThirdPartyLoginTask.
			loginType = LOGIN_TYPE_WEIXIN;
			authorize(ShareSDK.getPlatform(Wechat.NAME));
			logLoginEvent("weixin");
			break;
		case R.id.weiboLoginImgBtn:
			loginType = 1;
			authorize(ShareSDK.getPlatform(SinaWeibo.NAME));
			logLoginEvent("weibo");
			break;
		case R.id.qqLoginImgBtn:
			loginType = 2;
			authorize(ShareSDK.getPlatform(QZone.NAME));
			logLoginEvent("qq");
			break;
		case cn.udesk.R.id.gen_btn_topleft:
			AppUtil.hideKeyboard(context);
			finishPage();
			break;
		}
	}

	/** 授权 */
	protected void authorize(Platform plat) {
		// The loading view stays up until onCancel, onError or the login task result hides it;
		// onComplete leaves it showing.
		showLoading();
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		// showUser(null) fetches the signed-in user's profile, and each outcome comes back to this
		// listener with action ACTION_USER_INFOR.
		plat.showUser(null);
	}

	/** 日志 */
	protected void logLoginEvent(String type) {
		Analytics.logEvent(context, type);
	}

	// ////////////----------平台登录回调----//////////////

	@Override
	public void onCancel(Platform arg0, int action) {
		hideLoading();
		// 8: 获取用户信息
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> userInfo) {
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			// Only the platform name at index 0 is read later; the user info map rides along
			// unused.
			msg.obj = new Object[] { plat.getName(), userInfo };
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform arg0, int action, Throwable throwable) {
		hideLoading();
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The stack trace is printed for every failed action, not only user-info requests.
		throwable.printStackTrace();
	}

	// ////////////----------Handler----//////////////
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL:
			showToast(R.string.auth_cancel);
			break;
		case MSG_AUTH_ERROR:
			showToast(R.string.auth_error);
			break;
		case MSG_AUTH_COMPLETE:
			showToast(R.string.auth_complete);
			Object[] objs = (Object[]) msg.obj;
			// The platform is looked up again by name and stored in the field that
			// loginWithPlatform reads.
			platform = ShareSDK.getPlatform((String) objs[0]);
			loginWithPlatform();
			break;
		}
		// Returning false lets Handler also run its own handleMessage, which is a no-op by
		// default.
		return false;
	}

	// ////////////----------第三方登录----//////////////
	/** 第三方登录请求 */
	protected void loginWithPlatform() {
		// The platform's database user name serves as the nickname too.
		String name = platform.getDb().getUserName();
		String nickname = name;
		String icon = platform.getDb().getUserIcon();
		thirdPartyTask = new ThirdPartyLoginTask(loginType, context, platform.getDb().getUserId(), nickname, icon, this, TASK_THIRD_LOGIN);
		thirdPartyTask.execute();

	}

	@Override
	public void onTaskResult(short type) {
		switch (type) {
		case TASK_THIRD_LOGIN:
			hideLoading();
			// 100 is the success code; any other code shows the task's message. On success with a
			// null account the page simply stays open.
			if (thirdPartyTask.getResultCode() == 100) {
				AccountManager user = thirdPartyTask.getAccount();
				if (user != null) {
					AccountManager.getInstance().update(context, user);
					AccountActivity.launch(context, (short) 16);
					finishPage();
				}
			} else {
				showToast(thirdPartyTask.getMessage());
			}
			break;

		}

	}

}
