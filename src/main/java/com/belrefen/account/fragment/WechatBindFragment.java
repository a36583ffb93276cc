/*
 * Shown to a logged-in user so they can link a WeChat account. Tapping the bind row creates a
 * ShareSDK authorizer. Its result map feeds LoginPresenter, the loaded user feeds BindPresenter,
 * and a successful bind marks the user as bound, persists the user and swaps the screen to a
 * survey hint. The survey URL and the end of the hint's fade-in can arrive in either order;
 * pendingRoute and animationDone let whichever comes second open the page and close the fragment.
 * onClose detaches every presenter and helper that was created and asks the survey service to show
 * its survey.
 */
package com.belrefen.account.fragment;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.belrefen.account.R;
import com.belrefen.account.model.UserInfo;
import com.belrefen.account.view.BottomLineTextView;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.survey.SurveyIService;
import com.belrefen.auth.BindPresenter;
import com.belrefen.auth.BindView2;
import com.belrefen.auth.LoginPresenter;
import com.belrefen.auth.LoginView;
import com.belrefen.auth.ShareAuthListener;
import com.belrefen.auth.ShareAuthorizer;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.state.RequestThrottle;
import com.belrefen.home.serial.SerialCallback;
import com.belrefen.home.serial.SerialController;
import com.belrefen.util.StringUtil;

import java.util.Map;

public class WechatBindFragment extends BaseUiFragment implements OnClickListener, SurveyIService.Callback, SerialCallback, ShareAuthListener, LoginView, BindView2 {
	private ShareAuthorizer shareAuthorizer;
	private LoginPresenter loginPresenter;
	private BindPresenter bindPresenter;
	/**
	 * Set when the survey hint's fade-in ends. onSurveyResult opens the page itself only once this
	 * is true.
	 */
	private boolean animationDone = false;
	SurveyIService surveyService;
	private View bindHintView;
	private View hintSurveyView;
	private View welcomeView;
	private View bindWechatView;
	private View bottomView;
	private TextView studentNumberView;
	/**
	 * Survey URL kept when it arrives before the animation ends. The animation's end listener then
	 * opens it.
	 */
	private String pendingRoute;

	private SerialController serialController;
	/**
	 * Last serial received. onResume restarts the controller only while this is below 1, so 0
	 * means none has arrived yet.
	 */
	private int serialNumber;

	@Override
	public void onAuthCancel() {
		toast(R.string.auth_cancel);
	}

	@Override
	public void onSerialReceived(int serial) {
		serialNumber = serial;
		// A serial arriving before onInit finds the view is still kept in serialNumber. Any
		// exception from formatting is printed and ignored.
		if (null != studentNumberView) {
			try {
				studentNumberView.setText(String.format(getString(R.string.ac_hint_student_serial_number), serial));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSurveyResult(int result, String url) {
		// For result 1 with a URL, the page opens now if the animation has finished. Otherwise the
		// URL is kept and the method returns without finishing, leaving both steps to the
		// animation's end handler. Any other result, or a null URL, closes the screen at once.
		if (result == 1 && null != url) {
			pendingRoute = url;
			if (animationDone) {
				Router.toH5(pendingRoute);
			} else {
				return;
			}
		}
		finish();
	}

	@Override
	protected int getBody() {
		return R.layout.ac_fm_belrefen_bind_wechat;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ac_tv_jump) {
			finish();
		} else if (id == R.id.ac_ll_bind_wechat) {
			// Only a ShareAuthorizer is created here, with this fragment as listener. Results
			// arrive through onAuthComplete, onAuthCancel or onAuthError.
			Platform platform = ShareSDK.getPlatform(Wechat.NAME);
			shareAuthorizer = new ShareAuthorizer(this, platform);
		}
	}

	@Override
	public void onInit() {
		super.onInit();
		root.findViewById(R.id.ac_tv_jump).setOnClickListener(this);
		((TextView) root.findViewById(R.id.ac_tv_user_name)).setText(UserInfo.getInstance().getNickname());
		ImageView photoView = (ImageView) root.findViewById(R.id.ac_iv_user_photo);
		Glide.with(this).load(UserInfo.getInstance().getAvatarUrlWithTime()).placeholder(R.drawable.ac_default_avatar).into(photoView);
		hintSurveyView = root.findViewById(R.id.ac_tv_hint_fill_in_survey);
		welcomeView = root.findViewById(R.id.ac_ll_welcome);
		bindWechatView = root.findViewById(R.id.ac_ll_bind_wechat);
		bindWechatView.setOnClickListener(this);
		bottomView = root.findViewById(R.id.ac_iv_bottom);
		bindHintView = root.findViewById(R.id.ac_ll_hint_point_need_bind_wechat);
		// Posted so the hint has been laid out and getHeight returns its real height. The hint
		// slides up from one height below while fading in over 1000 ms. Only after that does the
		// bind row become visible, with its own 1000 ms fade-in.
		bindHintView.post(new Runnable() {
			@Override
			public void run() {
				TranslateAnimation bindHintAnimation = new TranslateAnimation(0, 0, bindHintView.getHeight(), 0);
				AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
				AnimationSet animationSet = new AnimationSet(true);
				animationSet.setDuration(1000);
				animationSet.addAnimation(bindHintAnimation);
				animationSet.addAnimation(alphaAnimation);
				animationSet.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						bindWechatView.setVisibility(View.VISIBLE);
						AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
						fadeIn.setDuration(1000);
						bindWechatView.setAnimation(fadeIn);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				bindHintView.setAnimation(animationSet);
			}
		});
		BottomLineTextView convertPoint = (BottomLineTextView) root.findViewById(R.id.ac_tv_bouns_point);
		convertPoint.setStartPoint(8);
		convertPoint.setLineLength(4);
		BottomLineTextView convertThing = (BottomLineTextView) root.findViewById(R.id.ac_tv_convert_thing);
		convertThing.setStartPoint(5);
		convertThing.setLineLength(5);
		studentNumberView = (TextView) root.findViewById(R.id.ac_tv_student_number);
	}

	@Override
	public void onAuthComplete(Platform platform, Object o) {
		// Only WeChat results with a non-null map are used. The login presenter is created once
		// and reused for later attempts.
		if (Wechat.NAME.equals(platform.getName())) {
			Map<String, Object> result = (Map<String, Object>) o;
			if (null != result) {
				if (null == loginPresenter) {
					loginPresenter = new LoginPresenter();
					loginPresenter.setView(this);
				}
				loginPresenter.setParams(result);
				loginPresenter.startLogin();
			}
		}
	}

	@Override
	public void onAuthError() {
		toast(R.string.auth_error);
	}

	@Override
	public void onClose() {
		super.onClose();
		if (null != loginPresenter) {
			loginPresenter.detach();
			loginPresenter = null;
		}
		if (null != shareAuthorizer) {
			shareAuthorizer.detach();
			shareAuthorizer = null;
		}
		if (null != bindPresenter) {
			bindPresenter.detach();
			bindPresenter = null;
		}
		if (null != surveyService) {
			surveyService.showSurvey();
			surveyService = null;
		}
		if (null != serialController) {
			serialController.release();
			serialController = null;
		}
	}

	@Override
	public void setLoading(boolean loading) {
		if (loading) {
			showProgressDialog();
		} else {
			hideProgressDialog();
		}
	}

	@Override
	public void showError(String message) {
		toast(message);
		// A login error also clears the global auth token, whereas showError2 only shows the
		// message.
		UserInfo.getInstance().setAuthToken("");
	}

	@Override
	public void showError2(String message) {
		toast(message);
	}

	@Override
	public void onUserLoaded(UserInfo userInfo) {
		if (null == bindPresenter) {
			bindPresenter = new BindPresenter();
		}
		// Binding starts with the loaded user, and right after that the global auth token is taken
		// from that user.
		bindPresenter.startBind(this, userInfo);
		UserInfo.getInstance().setAuthToken(userInfo.getAuthToken());
	}

	@Override
	public void onLoginDone() {

	}

	@Override
	public void onBindSuccess() {
		// Auth state 1 is persisted and RequestThrottle slot 0 updated before the survey service
		// is set up.
		UserInfo.getInstance().setAuthState(1);
		UserInfo.getInstance().persist(getActivity());
		RequestThrottle.getInstance().updateSlot(0, false);

		if (null == surveyService) {
			// Looked up through ARouter only once. If it is null, no survey callback will ever
			// arrive.
			surveyService = ARouter.getInstance().navigation(SurveyIService.class);
		}
		if (null != surveyService) {
			surveyService.setSurveyCallback(this);
		}
		// Guarded on welcomeView, which onInit sets. The welcome, hint and bind views are hidden,
		// and the survey hint and bottom image are shown.
		if (null != welcomeView) {
			hintSurveyView.setVisibility(View.VISIBLE);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			alphaAnimation.setDuration(1000);
			hintSurveyView.setAnimation(alphaAnimation);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// If the survey URL has already arrived, it is opened now and the screen
					// closed. Otherwise onSurveyResult does both when the URL comes.
					animationDone = true;
					if (!StringUtil.isEmptyOrNull(pendingRoute)) {
						Router.toH5(pendingRoute);
						finish();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			bottomView.setVisibility(View.VISIBLE);
			welcomeView.setVisibility(View.GONE);
			bindHintView.setVisibility(View.GONE);
			bindHintView.setVisibility(View.GONE);
			bindWechatView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (null == serialController) {
			serialController = new SerialController();
		}
		// A serial of 0 or less means none has been received, so the controller is started again
		// on every resume until one arrives.
		if (serialNumber < 1) {
			serialController.start(this);
		}

	}

	/**
	 * Failures are ignored; the next onResume tries again while serialNumber is below 1.
	 */
	@Override
	public void onSerialFailed(String message) {

	}
}
