/*
 * Fills a navigation drawer with a user header, a menu list built from two parallel resource
 * arrays, and a bottom link. onInit finds the views and wires the listeners. onResume calls
 * refreshUserInfo so the header follows login changes made on other screens. Clicks on the header,
 * the bottom link or a menu row go to a screen, or to login for signed-out users where the code
 * checks, and then close the drawer after a short delay.
 */
package com.belrefen.home.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.model.UserInfo;
import com.belrefen.arouter.Router;
import com.belrefen.base.fragment.BaseUiFragment;
import com.ixberix.tiku.cpa.AccountActivity;
import com.ixberix.tiku.cpa.IndexActivity;
import com.ixberix.tiku.cpa.R;

public class HomeDrawerFragment
		extends BaseUiFragment
		implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private DrawerLayout drawerLayout;
	private ListView menuListView;
	private MenuAdapter menuAdapter;
	private TextView usernameText;
	private ImageView avatarView;

	/**
	 * The drawer is passed in and kept in a field rather than looked up, so this factory must be
	 * used; with the plain constructor drawerLayout stays null when closeDrawerDelayed runs.
	 */
	public static HomeDrawerFragment newInstance(DrawerLayout layout) {

		HomeDrawerFragment fragment = new HomeDrawerFragment();
		fragment.drawerLayout = layout;
		return fragment;
	}

	/**
	 * Closes the drawer 300 ms later through a Handler created on the calling thread, which needs
	 * a Looper; the click callbacks that call this run on the main thread, which has one.
	 */
	private void closeDrawerDelayed() {

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				drawerLayout.closeDrawers();
			}
		}, 300);
	}

	/**
	 * Reads the shared UserInfo on every call. Signed-in users get their nickname, and Glide loads
	 * their avatar with the default avatar as both placeholder and error image. Signed-out users
	 * get a login prompt and the default avatar. The text and image fields must already be set by
	 * onInit.
	 */
	public void refreshUserInfo() {

		UserInfo userinfo = UserInfo.getInstance();
		if (userinfo.isLoggedIn()) {

			usernameText.setText(userinfo.getNickname());
			Glide.with(this)
					.load(userinfo.getAvatarUrlWithTime())
					.placeholder(com.belrefen.media.R.drawable.ac_default_avatar)
					.error(com.belrefen.media.R.drawable.ac_default_avatar)
					.into(avatarView);
		} else {

			usernameText.setText(getString(R.string.ac_hi_login));
			avatarView.setImageResource(com.belrefen.media.R.drawable.ac_default_avatar);
		}
	}

	@Override
	protected int getBody() {

		return R.layout.home_drawer_slider;
	}

	@Override
	public void onClick(View view) {

		// Only the bottom link and the user header reach the delayed close; any other id returns
		// early and leaves the drawer open.
		switch (view.getId()) {
			case R.id.slideBottomText:
				IndexActivity.start(mActivity, (short) 6);
				break;
			case R.id.userInfoLayout:
				// A header tap sends signed-out users to login and signed-in users to the account
				// screen.
				if (!UserInfo.getInstance().isLoggedIn()) {

					Router.toLogin();
				} else {
					AccountActivity.start(mActivity, (short) 16);
				}
				break;
			default:
				return;
		}
		closeDrawerDelayed();
	}

	@Override
	public void onInit() {

		// init menu
		menuListView = (ListView) root
				.findViewById(R.id.slideMenuListView);
		// The adapter reads resources and mActivity in its constructor, so it is built here, once
		// the fragment is attached.
		menuAdapter = new MenuAdapter();
		menuListView.setAdapter(menuAdapter);
		menuListView.setOnItemClickListener(this);
		// init userinfo
		usernameText = (TextView) root.findViewById(R.id.usernameText);
		// These two fields stay null until onInit runs, and refreshUserInfo writes into them.
		avatarView = (ImageView) root.findViewById(R.id.civHead);
		// init bottom
		root.findViewById(R.id.slideBottomText).setOnClickListener(this);
		// user info
		root.findViewById(R.id.userInfoLayout).setOnClickListener(this);
	}

	/**
	 * Positions follow the order of R.array.menu_items. Rows 0 and 1 open "/tiku/" with different
	 * keys, and only for signed-in users. Row 2 only sends signed-out users to login. Row 3 opens
	 * settings with no login check. Every position, including unknown ones, closes the drawer
	 * afterwards.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		final String route = "/tiku/";
		switch (position) {
			case 0:
				if (!UserInfo.getInstance().isLoggedIn()) {
					Router.toLogin();
				} else {
					Router.navigateWithKey(route, (short) 151);
				}
				break;
			case 1:
				if (!UserInfo.getInstance().isLoggedIn()) {
					Router.toLogin();
				} else {
					Router.navigateWithKey(route, (short) 203);
				}
				break;
			case 2:
				if (!UserInfo.getInstance().isLoggedIn()) {
					Router.toLogin();
				}
				break;
			case 3:
				Router.navigate("/setting/");
				break;
			default:
				break;
		}
		closeDrawerDelayed();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshUserInfo();
	}

	/**
	 * The adapter is an inner class so that it can use the enclosing fragment's mActivity and
	 * getResources.
	 */
	class MenuAdapter extends BaseAdapter {

		private LayoutInflater mInflater = LayoutInflater.from(mActivity);
		private int[] menuIconIds;
		private String[] menuTitles;

		/**
		 * Titles and icons come from two parallel arrays. The icon array is read up to the title
		 * count, and getResourceId falls back to 0 for an entry that is missing. The TypedArray is
		 * recycled once its ids have been copied.
		 */
		MenuAdapter() {

			Resources res = getResources();
			menuTitles = res.getStringArray(R.array.menu_items);
			TypedArray icons = res.obtainTypedArray(R.array.menu_item_resids);
			menuIconIds = new int[menuTitles.length];
			for (int i = 0; i < menuTitles.length; i++) {
				menuIconIds[i] = icons.getResourceId(i, 0);
			}
			icons.recycle();
		}

		@Override
		public int getCount() {

			return menuTitles.length;
		}

		@Override
		public Object getItem(int position) {

			return menuTitles[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@SuppressLint("ViewHolder") @Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is ignored; the SuppressLint
			// annotation marks that choice for lint.
			convertView = mInflater.inflate(R.layout.item_menu, parent, false);
			ImageView menuTag = (ImageView) convertView
					.findViewById(R.id.menuTag);
			TextView menuTitle = (TextView) convertView
					.findViewById(R.id.menuTitle);
			menuTag.setImageResource(menuIconIds[position]);
			menuTitle.setText(menuTitles[position]);
			return convertView;
		}
	}

}
