/*
 * Hosts live-lesson screens, choosing a fragment by the "KEY" code and handling commands sent from
 * those screens. LiveManager.currentLesson is the lesson that the join, replay and purchase
 * commands read; code 3 fills it from the pushed item in AppState before the detail fragment is
 * created. The purchase command builds a PayOrder, keeps it in orderInfo and submits it with this
 * activity as listener, and onMessage then either dismisses the loading dialog or opens payment
 * for that same order.
 */
package com.ixberix.tiku.cpa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belrefen.account.model.AccountHolder;
import com.belrefen.common.util.CommonUtil;
import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.playback.fragment.PlaybackFragment;
import com.belrefen.media.activity.FullScreenMediaActivity;
import com.belrefen.media.PlaylistManager;
import com.belrefen.order.logic.OrderManager;
import com.belrefen.pay.model.PayOrder;
import com.belrefen.tiku.config.AppState;
import com.belrefen.tiku.model.ZhiboInfo;
import com.belrefen.util.SessionUtil;
import com.belrefen.util.ui.listener.ActionListener;
import com.belrefen.util.ui.listener.MessageListener;
import com.belrefen.zhibo.logic.LiveManager;
import com.belrefen.zhibo.fragment.Zhibo_ListFragment;
import com.belrefen.zhibo.fragment.ZhiboDetailFragment;
import com.belrefen.zhibo.fragment.LiveReplayFragment;
import com.belrefen.zhibo.model.LiveLesson;
import com.belrefen.util.cache.LessonCache;

public final class ZhiboActivity extends AbsFragmentActivity implements
		ActionListener, MessageListener {

	/** 待支付的直播订单 */
	private PayOrder orderInfo;

	/**
	 * Copies the pushed item field by field into a new lesson; when no item is stored, the current
	 * lesson is left as it was.
	 */
	private void setCurrentLessonFromPush() {
		ZhiboInfo item = AppState.getCurrent().zhiboInfo;
		if (item != null) {
			LiveLesson lesson = new LiveLesson();
			lesson.coverUrl = item.coverUrl;
			lesson.startTime = item.startTime;
			lesson.endTime = item.endTime;
			lesson.teacherName = item.teacherName;
			lesson.title = item.title;
			lesson.liveId = item.liveId;
			lesson.description = item.description;

			lesson.status = item.status;
			lesson.enrollCount = item.enrollCount;
			lesson.roomId = item.roomId;

			lesson.replayUrl = item.replayUrl;
			lesson.replayId = item.replayId;

			lesson.subjectId = item.subjectId;
			lesson.enrolled = item.enrolled;

			lesson.price = item.price;
			lesson.originalPrice = item.originalPrice;

			lesson.type = item.type;
			LiveManager.getInstance().currentLesson = lesson;
		}
	}

	/**
	 * Unlike launch, this accepts any Context, not only an Activity.
	 */
	public static final void start(Context context, short who) {
		Intent intent = new Intent(context, ZhiboActivity.class);
		intent.putExtra("KEY", who);
		context.startActivity(intent);
	}

	public static final void launch(Activity parent, short who) {
		Intent intent = new Intent();
		intent.putExtra("KEY", who);
		intent.setClass(parent, ZhiboActivity.class);
		parent.startActivity(intent);
	}

	@Override
	protected final Fragment createContentFragment(short who) {
		BaseFragment fragment = null;
		// Codes 4 and 17 both open playback; unknown codes return null.
		switch (who) {
		case 1:
			fragment = new Zhibo_ListFragment();
			break;
		case 4:
		case 17:
			fragment = new PlaybackFragment();
			break;
		case 3:
			setCurrentLessonFromPush();
			fragment = new ZhiboDetailFragment();
			break;
		case 5:
			fragment = new LiveReplayFragment();
			break;
		}
		return fragment;
	}

	@Override
	public final void update(short cmd_id, Object... objs) {
		switch (cmd_id) {
		case 3:
			// Relaunches with the code stored in LiveManager.currentWho.
			launch(this, LiveManager.currentWho);
			break;
		case 4:
			if (AccountHolder.getInstance().isLoggedIn()) {
				AccountActivity.start(this, (short) 21);
			} else {
				AccountHolder.getInstance().reset(this);
				AccountActivity.start(this, (short) 1);
			}
			break;
		case 6:
			LiveLesson lesson = LiveManager.getInstance().currentLesson;
			if (lesson != null) {
				orderInfo = new PayOrder();
				orderInfo.orderType = 1;
				orderInfo.title = lesson.title;
				orderInfo.goodsId = lesson.liveId;
				orderInfo.price = lesson.price;
				orderInfo.userId = AccountHolder.getInstance().getUserId();
				orderInfo.userName = AccountHolder.getInstance().getUserName();
				// A productType that is not a number, or is null, throws NumberFormatException
				// before the loading dialog and order submission.
				orderInfo.productType = Integer.parseInt(lesson.productType);
				// The loading dialog shown here is closed when message 170 arrives in onMessage.
				CustDialogActivity.showLoading(this, 0);
				OrderManager.getInstance().submit(orderInfo, this);
			}
			break;
		case 1:
			lesson = LiveManager.getInstance().currentLesson;
			if (lesson != null) {
				// For example, genseeId 1001 opens the Gensee player, while 1000 or less opens the
				// stored live URL in a web view.
				if (lesson.genseeId > 1000) {
					GenseeLiveActivity.launch(lesson.genseeId, this);
				} else {
					String url = LiveManager.getInstance().liveUrl;
					// The URL is cleared once read, so it is used for a single launch only.
					LiveManager.getInstance().liveUrl = null;
					WebViewActivity.launch(url, this);
				}
			}
			break;
		case 2:
			lesson = LiveManager.getInstance().currentLesson;
			if (lesson != null) {
				// The lesson is cached and playType is set to 1 before the full-screen player
				// starts.
				LessonCache.getInstance().cache(lesson);
				PlaylistManager.getInstance().playType = 1;
				FullScreenMediaActivity.start((short) 0, this);
			}
			break;
		case 5:
			CustomDialogActivity.start(this, (short) 20);
			break;
		case 9:
			// Account type 1 is logged out; any other account type opens zixunUrl, and only if it
			// is non-empty.
			if (AccountHolder.getInstance().userType == 1) {
				SessionUtil.logout();
			} else if (!CommonUtil.isEmpty(AccountHolder.getInstance().zixunUrl)) {
				WebViewActivity.launch(AccountHolder.getInstance().zixunUrl, this);
			}
			break;
		}
	}

	@Override
	public void onMessage(View view, int msg_what) {
		switch (msg_what) {
		case 170:
			CustDialogActivity.dismiss();
			break;
		case 171:
			// Pays for the order built by command 6; if no order was built yet, nothing happens.
			if (this.orderInfo != null) {
				OrderManager.openPay(this.orderInfo, this, false);
			}
			break;
		}
	}
}
