/*
 * Shows one of several dialog-style fragments inside a single activity, chosen by a short key.
 * start stores the key in the intent under "KEY" together with any caller extras, and opens the
 * activity with no transition animation. createContentFragment maps the key to a fragment. update
 * turns two event ids into navigation to other screens.
 */
package com.ixberix.tiku.cpa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.arouter.Router;
import com.belrefen.base.activity.AbsFragmentActivity;
import com.belrefen.home.fragment.AppUpdateFragment;
import com.belrefen.home.fragment.ToScoreFragment;
import com.belrefen.index.info.FloatAdFragment;
import com.belrefen.index.info.SubjectSelectFragment;
import com.belrefen.integral.ui.BindPhoneHintFragment;
import com.belrefen.option.invite.ActivityIntroPage;
import com.belrefen.option.invite.EmblemIntroPage;
import com.belrefen.share.ui.FollowWechatFragment;
import com.belrefen.share.ui.ShareCommonFragment;
import com.belrefen.share.ui.ShareContractFragment;
import com.belrefen.tiku.fragment.IcidSelectFragment;
import com.belrefen.util.ui.event.UIEventListener;
import com.belrefen.wxinfo.WxInfoQrFragment;

@Route(path = "/dialog/")
public class CustomDialogActivity extends AbsFragmentActivity implements UIEventListener {

	/**
	 * 显示一个内嵌Fragment的Dialog，可以基于状态来判断Fragment并初始化显示
	 */
	public static final void start(Activity atv, short key) {
		start(atv, key, null);
	}

	public static final void start(Activity atv, short key, Bundle bnd) {
		Intent dlg = new Intent(atv, CustomDialogActivity.class);
		dlg.putExtra("KEY", key);
		if (bnd != null) {
			// Extras are added after the key, so a bundle entry named "KEY" would replace the key
			// passed in.
			dlg.putExtras(bnd);
		}
		atv.startActivity(dlg);
		atv.overridePendingTransition(0, 0);
	}

	@Override
	protected Fragment createContentFragment(short action) {
		Fragment fm = null;
		// These extras also hold the "KEY" entry, so fragments that get them as arguments see it
		// too.
		Bundle bnd = getIntent().getExtras();
		switch (action) {
		case 32:
			fm = new IcidSelectFragment();
			break;
		case 4:
			fm = new FloatAdFragment();
			break;
		case 1:
			SubjectSelectFragment ssf = new SubjectSelectFragment();
			ssf.setArguments(bnd);
			fm = ssf;
			break;

		case 18:
			fm = new AppUpdateFragment();
			break;

		case 48:
			// The QR fragment is built only when extras exist; without them this key returns null,
			// as any unknown key does.
			if (bnd == null) {
				break;
			}
			fm = WxInfoQrFragment.newInstance(bnd);
			break;
		case 35:
			fm = new EmblemIntroPage();
			break;
		case 36:
			fm = new ActivityIntroPage();
			break;
		case 37:
			fm = new ToScoreFragment();
			break;
		case 38:
			fm = new FollowWechatFragment();
			break;
		case 39:
			fm = new BindPhoneHintFragment();
			break;
		case 40:
			fm = new ShareContractFragment();
			break;
		case 41:
			fm = new ShareCommonFragment();
			break;
		default:
			break;
		}
		return fm;
	}

	@Override
	public void update(short id, Object... obj) {
		switch (id) {
		case 368:
			AccountActivity.start(this, (short) 22);
			break;
		case 130:
			Router.navigateWithKey("/tiku/", (short) 103);
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so closing is also unanimated, matching start.
		overridePendingTransition(0, 0);
	}
}
