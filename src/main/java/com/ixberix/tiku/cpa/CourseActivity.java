/*
 * Course host screen for the router path /course/. The static starters put a short flag under KEY,
 * plus goods or other extras. createContentFragment maps that flag to a course fragment, and the
 * fragments report back through update, which dispatches on a flag. Buying with points goes
 * through checkConvertCondition: it shows a CustDialogActivity dialog and registers a pending
 * listener, and ConvertPresenter then answers through the ConvertView callbacks. update creates or
 * captures authController, convertPresenter and zeroFragment; flag 4085 drops all three, and
 * releaseResources also drops authController.
 */
package com.ixberix.tiku.cpa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.model.UserInfo;
import com.belrefen.app.ToastHelper;
import com.belrefen.app.analytics.Analytics;
import com.belrefen.state.RequestThrottle;
import com.belrefen.arouter.Router;
import com.belrefen.auth.bind.AuthBindController;
import com.belrefen.base.activity.AbsFragmentActivity;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.ui.dialog.DialogEventListener;
import com.belrefen.course.fragment.CourseCenterFragment;
import com.belrefen.course.fragment.CourseDetailFragment;
import com.belrefen.course.fragment.CourseDownloadFragment;
import com.belrefen.course.fragment.CourseListFragment;
import com.belrefen.course.fragment.MySubscribeFragment;
import com.belrefen.course.fragment.SubscribeColumnDetailsFragment;
import com.belrefen.course.fragment.SubscribeFragment;
import com.belrefen.course.fragment.ZeroBaseFragment;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.course.model.Lesson;
import com.belrefen.db.fragment.MyDownFragmentNew;
import com.belrefen.course.entity.CourseItem;
import com.belrefen.course.entity.Course;
import com.belrefen.course.entity.SalesmanInfo;
import com.belrefen.course.entity.ShareInfo2;
import com.belrefen.course.ui.CourseIntroFragment;
import com.belrefen.course.ui.GoodsIntroduceFragment;
import com.belrefen.course.ui.HomeworkFragment;
import com.belrefen.course.ui.MyCourseFragment;
import com.belrefen.integral.config.IntegralConfig;
import com.belrefen.integral.config.TaskKeys;
import com.belrefen.integral.convert.ConvertPresenter;
import com.belrefen.integral.convert.ConvertView;
import com.belrefen.share.data.ShareManager;
import com.belrefen.util.IntervalGuard;
import com.belrefen.util.StringUtil;
import com.belrefen.util.XiaoNengInit;
import com.belrefen.util.cache.RequestCache;
import com.belrefen.util.net.NetworkUtil;
import com.belrefen.util.playback.PlaylistLauncher;
import com.belrefen.util.ui.event.UIEventListener;
import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/course/")
public class CourseActivity extends AbsFragmentActivity implements
		ConvertView, UIEventListener {

	/**
	 * Builds MyCourseFragment from the subjects RequestCache.loadSubjects returns, and registers
	 * this activity as its UI listener so that its events arrive in update.
	 */
	private Fragment initContentFragment() {
		ArrayList subjects = (ArrayList) RequestCache.loadSubjects(this
				.getApplicationContext());
		MyCourseFragment mcf = MyCourseFragment.newInstance(subjects);
		mcf.setUIListener(this);
		return mcf;
	}

	/**
	 * Flag 24 matches the case in createContentFragment that builds GoodsIntroduceFragment from
	 * this same goods extra.
	 */
	public static final void startWithGoods(Activity act, Course goods) {
		Intent intent = new Intent();
		intent.putExtra("KEY", (short) 24);
		intent.putExtra("goods", goods);
		intent.setClass(act, CourseActivity.class);
		act.startActivity(intent);
	}

	public static final void start(Activity act, short flag) {
		startWithIntent(act, flag, new Intent());
	}

    private ConvertPresenter convertPresenter;

	/**
	 * The caller's intent keeps its own extras, such as subscribe_id for flag 275; only KEY and
	 * the target class are added.
	 */
	public static final void startWithIntent(Activity act, short flag,
			Intent intent) {
		intent.putExtra("KEY", flag);
		intent.setClass(act, CourseActivity.class);
		act.startActivity(intent);
	}

	/**
	 * share info dialog
	 */
	private void showShareDialog(CourseDetail d) {
		// Nothing is shown without a detail and a non-empty share url. MobSDK is initialised here,
		// just before the share UI opens.
		if (d == null) {
			return;
		}
		String url = d.getShareUrl();
		if (StringUtil.isEmptyOrNull(url)) {
			return;
		}
		MobSDK.init(this);
		OnekeyShare oks = new OnekeyShare();
		// disable SSO
		oks.disableSSOWhenAuthorize();
		oks.setTitle(d.getName());
		oks.setTitleUrl(url);
		oks.setText(d.getSummary());
		oks.setImageUrl(d.getCoverThumb());
		oks.setUrl(url);
		oks.setComment("");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(url);

		// 启动分享GUI
		oks.show(this);
		Analytics.report(this, "report_share");
	}

	/**
	 * Flag 33 maps to CourseIntroFragment, built from this goods extra.
	 */
	private void openGoodsDetail(Course goods) {
		Intent intent = new Intent();
		intent.putExtra("KEY", (short) 33);
		intent.putExtra("goods", goods);
		intent.setClass(CourseActivity.this, CourseActivity.class);
		startActivity(intent);
	}

	/**
	 * The salesman info reaches dialog 48 as the parcelable wx_sales inside a Bundle.
	 */
	private void showWxSalesDialog(SalesmanInfo info) {
		if (info == null) {
			return;
		}
		Bundle b = new Bundle();
		b.putParcelable("wx_sales", info);
		CustomDialogActivity.start(this, (short) 48, b);
	}

	private void showConvertDialog(Course goods) {
		if (goods == null) {
			return;
		}
		// The share fields are copied into the ShareManager singleton, not the intent, before
		// dialog 41 starts. imageUrl comes from goods.getSubhead(), not from the share info.
		ShareInfo2 data = goods.getShareInfo();
		if (data == null) {
			return;
		}
		ShareManager.getInstance().title = data.getTitle();
		ShareManager.getInstance().url = data.getUrl();
		ShareManager.getInstance().content = data.getContent();
		ShareManager.getInstance().imageUrl = goods.getSubhead();
		CustomDialogActivity.start(this, (short) 41);
	}

	/**
	 * Unknown flags yield null. Flag 32 uses the course.ui CourseDownloadFragment, while 276 uses
	 * the imported course.fragment one.
	 */
	@Override
	protected final Fragment createContentFragment(short fmid) {
		Fragment fm;
		switch (fmid) {
		case 25:
			fm = createCourseFragment();
			break;
		case 33:
			fm = createGoodsFragment();
			break;
		case 24:
			fm = createDetailsFragment();
			break;
		case 20:
			fm = new SubscribeFragment();
			break;
		case 21:
			fm = new CourseCenterFragment();
			break;
		case 22:
			fm = new MySubscribeFragment();
			break;
		case 34:
			fm = initContentFragment();
			break;
		case 275:
			fm = new SubscribeColumnDetailsFragment();
			break;
		case 35:

			fm = new HomeworkFragment();
			// Flag 35 reads goods as a Bundle, not as the Course parcelable that flags 24 and 33
			// use, and passes it to HomeworkFragment as its arguments.
			Bundle bundle = getIntent().getBundleExtra("goods");
			fm.setArguments(bundle);

			break;
		case 17:
			fm = new CourseDetailFragment();
			break;
		case 23:
			fm = new ZeroBaseFragment();
			break;
		case 32:
			fm = new com.belrefen.course.ui.CourseDownloadFragment();
			break;
		case 276:
			fm = new CourseDownloadFragment();
			break;
		case 19:
			fm = new MyDownFragmentNew();
			break;
		default:
			fm = null;
			break;
		}
		return fm;
	}

	/**
	 * Starts a fresh CourseActivity with flag 32 on top of this one.
	 */
	private void openDefaultPage() {
		CourseActivity.start(CourseActivity.this, (short) 32);
	}

	// ------------------------------ create fragment
	// ---------------------------------//

	@NonNull
	private GoodsIntroduceFragment createDetailsFragment() {
		Intent ints = getIntent();
		Course goods = ints.getParcelableExtra("goods");
		GoodsIntroduceFragment fragment = new GoodsIntroduceFragment();
		Bundle data = new Bundle();
		data.putParcelable("goods", goods);
		fragment.setArguments(data);
		return fragment;
	}

	// ------------------------------ create fragment
	// ---------------------------------//

	private Fragment createGoodsFragment() {
		Intent ints = getIntent();
		Course goods = ints.getParcelableExtra("goods");
		return CourseIntroFragment.newInstance(goods);
	}

	/**
	 * Combines the id extra with the product and course ids held in the UserInfo singleton.
	 */
	private Fragment createCourseFragment() {
		Intent ints = getIntent();
		String courseId = ints.getStringExtra("id");
		String productId = UserInfo.getInstance().getProductId();
		String orderCourseId = UserInfo.getInstance().getCourseId();
		CourseListFragment fragment = CourseListFragment.newInstance(courseId,
				productId, orderCourseId);
		fragment.setUIListener(this);
		return fragment;
	}

    /**
     * Callers pass a point price, a goods or course id as earnedPoints, a title as money, and a
     * locus of 3 (flag 18) or 1 (flag 4019). The last three go unchanged to
     * ConvertPresenter.convert.
     */
    public void checkConvertCondition(int pointPrice, int earnedPoints,
                                      String money, int relayType) {
        DialogEventListener listener;
        String message;
        int cfMsgId;
        // Example: examType 50 with pointPrice 80 takes this branch, so event -1024 opens
        // IntegralActivity with 18 instead of converting.
        if (UserInfo.getInstance().examType < pointPrice) {// 金币不足
            CustDialogActivity
                    .showDoneText(
                            CourseActivity.this,
                            R.string.points_hint_bonus_ponits_lack,
                            R.string.points_hint_do_task);
            listener = new DialogEventListener() {

                @Override
                public void onEvent(int eventId, int arg1, long arg2) {
                    switch (eventId) {
                        case -1024:
                            IntegralActivity.startIntegral(CourseActivity.this,
                                    (short) 18);
                            break;
                        default:
                            break;
                    }
                }
            };
        } else {// 金币足够，弹出兑换确认框
            // Example: pointPrice 80 is formatted into the confirmation string before the timed
            // dialog is shown.
            message = String.format(
                    getString(R.string.tk_hint_convert_app_paper_condition),
                    pointPrice);
            cfMsgId = 0;
            CustDialogActivity.showTimed(this, message, null, cfMsgId);
            listener = new DialogEventListener() {

                @Override
                public void onEvent(int eventId, int arg1, long arg2) {
                    switch (eventId) {
                        case -1024:
                            // The presenter is created on the first confirmation and reused after
                            // that, until flag 4085 cancels and drops it.
                            if (convertPresenter == null) {
                                convertPresenter = new ConvertPresenter();
                            }
                            convertPresenter.convert(CourseActivity.this, relayType, earnedPoints, money);
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        // Both branches end here: the listener is registered after the dialog call, and only event
        // -1024 does anything.
        CustDialogActivity.setPendingCallback(listener);
    }

    @Override
    public void onError(String error) {
        new ToastHelper(this).showText(error);
    }

    /**
     * BpChange is tracked on every call. The type, goods_id and goods_name properties are added
     * only when milestoneType equals TaskKeys.columnKeys[3]; otherwise the event carries an empty
     * map.
     */
    @Override
    public void onConverted(String milestoneType, int earnedPoints, String moneyAmount) {
        Map<String, String> properties = new ArrayMap<>();
        if (TaskKeys.columnKeys[3].equals(milestoneType)) {
            properties.put("type", "BPChangeGoods");
            properties.put("goods_id", String.valueOf(earnedPoints));
            properties.put("goods_name", moneyAmount);
        }
        IntegralConfig.track(this, "BpChange", properties);
    }

    /**
     * Maps the presenter's loading state onto the shared progress dialog.
     */
    @Override
    public void setLoading(boolean loading) {
        if (loading)
            CustDialogActivity.showProgress(this);
        else
            CustDialogActivity.dismissInstance();
    }

    private AuthBindController authController;

    private ZeroBaseFragment zeroFragment;

    /**
     * If a zero-based list started the conversion, it is reloaded once and released, and throttle
     * slot 0 is reset. The toast and the IntervalGuard update happen in every case.
     */
    @Override
    public void onConvertStart() {
        if (zeroFragment != null) {
            zeroFragment.loadData();
            zeroFragment = null;
            RequestThrottle.getInstance().updateSlot(0, false);
        }
        Toast.makeText(getApplicationContext(), "兑换成功", Toast.LENGTH_LONG).show();
        IntervalGuard.getInstance().setTimestamp(2, false);
    }

    /**
     * Reuses flag 253: authorised users go to AccountActivity with 21 (personal info); everyone
     * else is cleared and sent to login.
     */
    @Override
    public void onNotLoggedIn() {
        update((short) 253);
    }

    /**
     * Only the auth controller is released here; convertPresenter is cleared only by flag 4085.
     */
    @Override
	protected void releaseResources() {
		super.releaseResources();
        if (authController != null) {
            authController.release();
            authController = null;
        }
    }

    /**
     * Event dispatcher for fragment callbacks. Shapes of extObjs: 21, 23, 25 and 4020 take exactly
     * one object; 102 reads a CourseDetail; 252 a chapter list and a Lesson; 17 a list, a
     * CourseItem and a Boolean; 4019 a CourseDetail and a ZeroBaseFragment, or a CourseDetail alone.
     */
    @Override
	public void update(final short flag, Object... extObjs) {
		switch (flag) {
			case 22:// to buy goods list
				openDefaultPage();
				break;
			case 21:
				if (extObjs.length != 1) {
					break;
				}
				openGoodsDetail((Course) extObjs[0]);
				break;
			case 23:
				if (extObjs == null || extObjs.length != 1) {
					break;
				}
				showConvertDialog((Course) extObjs[0]);
				break;
			case 25:
				if (extObjs == null || extObjs.length != 1) {
					break;
				}
				showWxSalesDialog((SalesmanInfo) extObjs[0]);
				break;
			case 253:
				if (UserInfo.getInstance().isAuthorized()) {
					AccountActivity.start(CourseActivity.this,
							(short) 21);
				} else {
					UserInfo.getInstance().clear(CourseActivity.this);
					Router.toLogin();
				}
				break;
			case 254:
				OptionActivity.launch(this, (short) 578);
				break;
			case 102:
				showShareDialog((CourseDetail) extObjs[0]);
				break;
			case 252:
				// This case needs at least two objects; a null chapter list or a null lesson ends
				// the call with no action.
				if ((extObjs[0] == null) || (extObjs[1] == null)) {
					return;
				}
				PlaylistLauncher.getInstance().playFromChapters(
						(List) extObjs[0], (Lesson) extObjs[1], this);
				break;
			case 18: {
				// The auth controller is created on first use and shared with flag 4019. When
				// ensureAuthorized returns false, the event is dropped.
				if (authController == null) {
					authController = new AuthBindController();
				}
				if (!authController.ensureAuthorized(this)) {
					return;
				}
				int id;
				int locus;
				String msg;
				int code;
				// A wrong shape breaks out silently, and a course already bought returns without
				// any dialog.
				if (extObjs.length != 1 || !(extObjs[0] instanceof Course)) {
					break;
				}
				Course course = (Course) extObjs[0];
				if (course.isBuy()) {
					return;
				}
				// Example: goods id 1001 with point price 80 becomes checkConvertCondition(80,
				// 1001, title, 3); both values are cast to int.
				id = (int) course.getGoodsId();
				msg = course.getTitle();
				code = (int) course.getPointPrice();
				locus = 3;
				checkConvertCondition(code, id, msg, locus);
				break;
			}
			case 4084: {
				XiaoNengInit.initXiaoNeng();
				break;
			}
			case 4085: {
				// Teardown flag: it cancels any running conversion and drops the controller and
				// the captured list fragment, so the next event starts fresh.
				if (convertPresenter != null) {
					convertPresenter.cancel();
					convertPresenter = null;
				}
				if (authController != null) {
					authController.release();
					authController = null;
				}
				zeroFragment = null;
				break;
			}
			// Two objects (the zero-based list): free courses open directly on Wi-Fi, or after
			// confirm -1021 off Wi-Fi; paid courses convert with sortIndex as the point price. One
			// (a subscription row) opens that course's column page.
			case 4019:
				if (extObjs != null && extObjs.length > 1) {
					if (authController == null) {
						authController = new AuthBindController();
					}
					if (!authController.ensureAuthorized(this)) {
						return;
					}
					if (extObjs[0] instanceof CourseDetail) {
						final CourseDetail detail = (CourseDetail) extObjs[0];
						int pointPrice, locus, goodsId;
						String msg;
						// Held in a field so that the Wi-Fi confirm listener and onConvertStart
						// can act on this list later.
						zeroFragment = (ZeroBaseFragment) extObjs[1];
						if (detail.free) {
							if (NetworkUtil.isWifi(this)) {
								if (zeroFragment != null) {
									zeroFragment.openCourse(detail);
								}
							} else {
								CustDialogActivity.showConfirm(this, R.string.gen_hint_not_wifi, 0);
								DialogEventListener listener = new DialogEventListener() {
									@Override
									public void onEvent(int eventId, int arg1, long arg2) {
										switch (eventId) {
											case -1021: {
												if (zeroFragment != null) {
													zeroFragment.openCourse(detail);
												}
												break;
											}
										}
									}
								};
								CustDialogActivity.setPendingCallback(listener);
							}
							return;
						}

						// The point price is taken from sortIndex; for example, sortIndex 30 leads
						// to checkConvertCondition(30, courseId, partName, 1).
						pointPrice = detail.sortIndex;
						locus = 1;
						goodsId = detail.getCourseId();
						msg = detail.getPartName();
						checkConvertCondition(pointPrice, goodsId, msg, locus);
					}
				} else if (extObjs != null && extObjs.length == 1 && extObjs[0] instanceof CourseDetail) {
					startWithIntent(this, (short) 275, new Intent().putExtra("subscribe_id", ((CourseDetail) extObjs[0]).getCourseId()));
				}
				break;
			case 4020:
				if (extObjs != null && extObjs.length == 1 && extObjs[0] instanceof Course) {
					CourseActivity.startWithGoods(this, (Course) extObjs[0]);
				}
				break;
			case 4081:
				CourseActivity.start(this, (short) 4081);
				break;
			case 17:
				// Fewer than three objects end the call. Off Wi-Fi, the listener captures the same
				// three objects and plays them only on confirm event -1021.
				if (extObjs.length < 3) {
					return;
				}
				if (NetworkUtil.isWifi(this)) {
					PlaylistLauncher.getInstance().playDownloadList(
							(List) extObjs[0], (CourseItem) extObjs[1],
							this, (Boolean) extObjs[2]);
				} else {
					CustDialogActivity.showConfirm(this, R.string.gen_hint_not_wifi, 0);
					CustDialogActivity.setPendingCallback(new DialogEventListener() {
						@Override
						public void onEvent(int eventId, int arg1, long arg2) {
							switch (eventId) {
								case -1021:
									PlaylistLauncher.getInstance().playDownloadList(
											(List) extObjs[0],
											(CourseItem) extObjs[1], CourseActivity.this,
											(Boolean) extObjs[2]);
									break;
								default:
									break;
							}
						}
					});
				}
				break;
			default:
				break;
		}
	}
}
