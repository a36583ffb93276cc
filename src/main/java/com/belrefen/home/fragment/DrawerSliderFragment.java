/*
 * Builds the left drawer menu: a header with the user's name and avatar, a list of entries read
 * from resource arrays, and a bottom link. The header is refreshed from AccountManager on every
 * resume. Taps on list entries, the header or the bottom link start an activity, most of them only
 * after login, and then close the drawer 300 ms later through the DrawerLayout supplied to
 * newInstance.
 */
package com.belrefen.home.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.model.AccountManager;
import com.belrefen.common.framework.BaseFragment;
import com.ixberix.tiku.cpa.AccountActivity;
import com.ixberix.tiku.cpa.IndexActivity;
import com.ixberix.tiku.cpa.OrderActivity;
import com.ixberix.tiku.cpa.R;
import com.ixberix.tiku.cpa.SettingsActivity;
import com.ixberix.tiku.cpa.TikuActivity;

public class DrawerSliderFragment extends BaseFragment implements View.OnClickListener,
		android.widget.AdapterView.OnItemClickListener {

	private TextView usernameText;
	private ImageView avatarImage;
	private ListView menuListView;
	private MenuAdapter menuAdapter;

	DrawerLayout drawerLayout;

	public static DrawerSliderFragment newInstance(DrawerLayout drawerLayout) {
		DrawerSliderFragment instance = new DrawerSliderFragment();
		instance.drawerLayout = drawerLayout;
		return instance;
	}

	@Override
	public void initViews() {
		menuListView = (ListView) fragmentView.findViewById(R.id.slideMenuListView);
		menuAdapter = new MenuAdapter();
		menuListView.setAdapter(menuAdapter);
		menuListView.setOnItemClickListener(this);
		usernameText = (TextView) fragmentView.findViewById(R.id.usernameText);
		avatarImage = (ImageView) fragmentView.findViewById(R.id.civHead);
		fragmentView.findViewById(R.id.slideBottomText).setOnClickListener(this);
		fragmentView.findViewById(R.id.userInfoLayout).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshUserInfo();
	}

	/**
	 * When logged in, Glide.with(this) ties the avatar load to this fragment's lifecycle, with the
	 * default avatar as placeholder and error image; when logged out, the default avatar is set
	 * directly with no load.
	 */
	public void refreshUserInfo() {
		AccountManager accountManager = AccountManager.getInstance();

		if (accountManager.isLogin()) {
			usernameText.setText(accountManager.getUserName());
			Glide.with(this).load(accountManager.getAvatarUrl())
					.placeholder(cn.udesk.R.drawable.ac_default_avatar).error(cn.udesk.R.drawable.ac_default_avatar)
					.into(avatarImage);

		} else {
			usernameText.setText(getString(R.string.ac_hi_login));
			avatarImage.setImageResource(cn.udesk.R.drawable.ac_default_avatar);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.home_drawer_slider;
	}

	/**
	 * Titles and icons come from two parallel resource arrays; the icon array is sized to the
	 * titles, and an index with no icon resource gets 0.
	 */
	class MenuAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private String[] itemTitles;
		private int[] itemIcons;

		MenuAdapter() {
			inflater = LayoutInflater.from(context);
			Resources resources = getResources();
			itemTitles = resources.getStringArray(R.array.menu_items);
			TypedArray icons = resources.obtainTypedArray(R.array.menu_item_resids);
			itemIcons = new int[itemTitles.length];
			for (int i = 0; i < itemTitles.length; i++) {
				itemIcons[i] = icons.getResourceId(i, 0);
			}
			// The TypedArray is recycled once its ids are copied into itemIcons, so later reads
			// use only the int array.
			icons.recycle();
		}

		@Override
		public int getCount() {
			return itemTitles.length;
		}

		@Override
		public Object getItem(int position) {
			return itemTitles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each call inflates a new row and does not reuse convertView.
		 */
		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.item_menu, parent, false);
			ImageView icon = (ImageView) view.findViewById(R.id.menuTag);
			TextView title = (TextView) view.findViewById(R.id.menuTitle);
			icon.setImageResource(itemIcons[position]);
			title.setText(itemTitles[position]);
			return view;
		}

	}

	/**
	 * Positions 0 to 2 need login and otherwise open the login screen; position 3 opens settings
	 * for anyone. The drawer closes after any tap, including an unmatched position.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		switch (position) {
		case 0:
			if (!AccountManager.getInstance().isLogin()) {
				AccountActivity.start(context, (short) 1);
				break;
			}
			TikuActivity.start(context, (short) 151);

			break;
		case 1:
			if (!AccountManager.getInstance().isLogin()) {
				AccountActivity.start(context, (short) 1);
				break;
			}
			TikuActivity.start(context, (short) 203);

			break;
		case 2: // 我的订单
			if (!AccountManager.getInstance().isLogin()) {
				AccountActivity.start(context, (short) 1);
				break;
			}
			OrderActivity.start(context, (short) 3);
			break;

		case 3: // 设置
			SettingsActivity.start(context, (short) 1);
			break;

		default:
			break;
		}
		closeDrawerDelayed();
	}

	/**
	 * The Handler is created on the calling thread, which is the UI thread here since both callers
	 * are click callbacks; the 300 ms delay lets the new activity start before the drawer closes.
	 */
	private void closeDrawerDelayed() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				drawerLayout.closeDrawer(Gravity.LEFT);
			}
		}, 300);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The header opens the account screen with code 1 when logged out and 16 when logged in.
		case R.id.userInfoLayout:
			if (!AccountManager.getInstance().isLogin()) {
				AccountActivity.start(context, (short) 1);
			} else {
				AccountActivity.start(context, (short) 16);
			}
			closeDrawerDelayed();
			break;
		case R.id.slideBottomText:
			IndexActivity.start(context, (short) 6);
			closeDrawerDelayed();
			break;

		default:
			break;
		}
	}
}
