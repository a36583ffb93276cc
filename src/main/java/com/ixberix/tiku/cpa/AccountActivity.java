/*
 * Host screen for account pages, reachable through the router path /account/account_activity.
 * start and createIntent store a short flag under the intent extra KEY and launch this class.
 * createContentFragment turns a short id into one of the account fragments and returns null for
 * unknown ids. Id 1 produces no fragment: it sends the user to the router's login and closes this
 * activity.
 */
package com.ixberix.tiku.cpa;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.fragment.CityFragment;
import com.belrefen.account.fragment.ForgetPasswordFragment;
import com.belrefen.account.fragment.MobileBindFragment;
import com.belrefen.account.fragment.MobileBindFragment2;
import com.belrefen.account.fragment.NameFragment;
import com.belrefen.account.fragment.PersonalInfoFragment;
import com.belrefen.account.fragment.SetPasswordFragment;
import com.belrefen.account.fragment.ThreePlatformBindFragment;
import com.belrefen.account.fragment.WechatBindFragment;
import com.belrefen.arouter.Router;
import com.belrefen.base.activity.AbsFragmentActivity;

/**
 * account activity
 */
@Route(path = "/account/account_activity")
public class AccountActivity extends AbsFragmentActivity {

	public static boolean sActive;

	/**
	 * The flag is stored as a short under KEY, which is the same key and type CourseActivity uses
	 * for its flags.
	 */
	public static final Intent createIntent(Activity act, short flag) {
		Intent intent = new Intent();
		intent.putExtra("KEY", flag);
		intent.setClass(act, AccountActivity.class);
		return intent;
	}

	public static final void start(Activity act, short flag) {
		act.startActivity(createIntent(act, flag));
	}

	@Override
	protected Fragment createContentFragment(short fmid) {
		Fragment fm;
		switch (fmid) {
			case 23:
				fm = new CityFragment();
				break;
			case 12:
				fm = new ForgetPasswordFragment();
				break;
			case 21:
				fm = new PersonalInfoFragment();
				break;
			case 13:
				fm = new MobileBindFragment();
				break;
			case 14:
				fm = new MobileBindFragment2();
				break;
			case 15:
				fm = new WechatBindFragment();
				break;
			case 22:
				fm = new NameFragment();
				break;
			case 16:
				fm = new SetPasswordFragment();
				break;
			// This case returns null after finish(), just as the default case does, so callers
			// must accept a null fragment here.
			case 1:
				// login is handled by the router, this page is not needed
				Router.toLogin();
				finish();
				return null;
            case 3:
                fm = new ThreePlatformBindFragment();
                break;
			default:
				fm = null;
				break;
		}
		return fm;
	}

}
