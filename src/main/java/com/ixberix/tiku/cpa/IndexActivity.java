/*
 * Shows one of several content fragments chosen by a short key, which start puts into the intent
 * under "KEY". Keys 1 to 6, 9 and 10 each map to a fragment, and any other key yields null. update
 * reacts to event 90 by recording the "Zixun" analytics event. It then either calls
 * XiaoNengInit.initXiaoNeng or opens the user's alias in a web view.
 */
package com.ixberix.tiku.cpa;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.model.UserInfo;
import com.belrefen.base.activity.AbsFragmentActivity;
import com.belrefen.community.CommunityFragment;
import com.belrefen.community.program.ProgramSummaryFragment;
import com.belrefen.app.analytics.Analytics;
import com.belrefen.index.fragment.CountdownFragment;
import com.belrefen.index.info.InfoFragment;
import com.belrefen.index.fragment.QrCodeFragment;
import com.belrefen.index.fragment.SystemDetailFragment;
import com.belrefen.index.fragment.SystemInfoFragment;
import com.belrefen.index.fragment.ZixunDetailFragment;
import com.belrefen.util.StringUtil;
import com.belrefen.util.XiaoNengInit;
import com.belrefen.util.ui.event.UIEventListener;

/**
 * #
 * <p>
 * Title:IndexActivity
 * </p>
 * <p>
 * Description:首页
 * </p>
 */
@Route(path = "/other/index")
public class IndexActivity extends AbsFragmentActivity implements UIEventListener {

	/**
	 * 切换到首页
	 */
	public static final void start(Activity atv, short key) {
		Intent index = new Intent();
		index.putExtra("KEY", key);
		index.setClass(atv, IndexActivity.class);
		atv.startActivity(index);
	}

	@Override
	protected Fragment createContentFragment(short state) {
		Fragment fg = null;
		switch (state) {
		case 1:
			// 打开"倒计时"界面
			fg = new CountdownFragment();
			break;
		case 2:
			// 打开"考试资讯"界面
			fg = new InfoFragment();
			break;
		case 3:// 显示自定义的资讯信息
			fg = new ZixunDetailFragment();
			break;
		case 4:
			fg = new SystemInfoFragment();
			break;
		case 5:
			fg = new SystemDetailFragment();
			break;
		case 6:
			fg = new QrCodeFragment();
			break;
		case 9:
			fg = new CommunityFragment();
			break;
		case 10:
			fg = new ProgramSummaryFragment();
			break;
		}
		return fg;
	}

	@Override
	public void update(short id, Object... obj) {
		switch (id) {
		case 90:
			Analytics.onEvent(this, "Zixun");

			// Users at study level 1 go to XiaoNengInit. Everyone else gets the alias string
			// opened as a web view URL, and nothing happens when it is empty or null.
			if (UserInfo.getInstance().studyLevel == 1) {
				XiaoNengInit.initXiaoNeng();
			} else {
				if (!StringUtil.isEmptyOrNull(UserInfo.getInstance().alias)) {
					WebViewActivity.launch(UserInfo.getInstance().alias, IndexActivity.this);
				}
			}
			break;
		}
	}

}
