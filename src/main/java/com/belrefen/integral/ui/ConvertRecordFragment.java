/*
 * Shows a paged points list in two modes that share one RecyclerView and one PointsListPresenter:
 * mode 0 fills a ConvertRecordAdapter and mode 1 fills an IntegralDetailAdapter. onInit starts a
 * user info load for the total and requests the first mode 0 page. Tab clicks switch the mode,
 * install a fresh adapter and reload from page 1. The presenter reports back through the
 * PointsListView callbacks, and each callback routes to the adapter of the current mode, while
 * swipe refreshes either restart or advance paging.
 */
package com.belrefen.integral.ui;

import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.account.model.UserInfo;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.integral.R;
import com.belrefen.integral.adapter.ConvertRecordAdapter;
import com.belrefen.integral.adapter.IntegralDetailAdapter;
import com.belrefen.integral.model.PointsRecord;
import com.belrefen.integral.pointslist.PointsListPresenter;
import com.belrefen.integral.pointslist.PointsListView;
import com.belrefen.integral.userinfo.UserInfoPresenter;
import com.belrefen.integral.userinfo.UserInfoView;

import java.util.List;

/*----------------------------------兑换记录----------------------------------------------*/

public class ConvertRecordFragment extends BaseUiFragment implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, PointsListView, UserInfoView {

	private TextView backButton, totalText, detailTab, getDetailTab;
	private RecyclerView recyclerView;
	private SwipeRefreshLayout refreshLayout;
	private ConvertRecordAdapter recordAdapter;
	private IntegralDetailAdapter detailAdapter;
	private UserInfoPresenter pointsPresenter;
	private PointsListPresenter recordPresenter;
	/**
	 * page is 1 for the first load or a restarted one; mode picks both the adapter and the value
	 * passed to loadPage.
	 */
	private int page = 1, mode = 0;

	@Override
	public void onLoadStart() {
		// When a load is reported as starting, the adapter of the current mode is emptied.
		if (1 == mode) {
			if (detailAdapter != null) {
				detailAdapter.clearItems();
			}
		} else {
			if (recordAdapter != null) {
				recordAdapter.clearItems();
			}
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout refreshLayout, int direction) {
		// Direction 1 resets the presenter to page 1. Any other direction only increments the
		// local counter, for example from 1 to 2, which stops setLoading from showing the spinner
		// again.
		if (1 == mode) {
			if (recordPresenter == null) {
				recordPresenter = new PointsListPresenter();
			}
			if (direction == 1) {
				page = 1;
				recordPresenter.setPageIndex(page);
			}
		} else {
			if (recordPresenter == null) {
				recordPresenter = new PointsListPresenter();
			}
			if (direction == 1) {
				page = 1;
				recordPresenter.setPageIndex(page);
			}
		}
		if (direction != 1) {
			page++;
		}
		recordPresenter.loadPage(this, mode);
	}

	@Override
	public void onError(String message) {
		toast(message);
	}

	@Override
	public void onEmpty() {

	}

	@Override
	public void setLoading(boolean loading) {
		if (1 == mode) {
			if (refreshLayout == null) {
				return;
			}
			// The spinner starts only while page is 1, but a false value always stops it; nothing
			// happens before onInit has set refreshLayout.
			if (loading) {
				if (page == 1) {
					refreshLayout.startRefreshing(mActivity);
				}
			} else {
				refreshLayout.setRefreshing(false);
			}
		} else {
			if (refreshLayout == null) {
				return;
			}
			if (loading) {
				if (page == 1) {
					refreshLayout.startRefreshing(mActivity);
				}
			} else {
				refreshLayout.setRefreshing(false);
			}
		}

	}

	@Override
	public void onPointsLoaded(List<PointsRecord> list) {
		// Results go to the adapter of the mode in effect when they arrive.
		if (1 == mode) {
			if (detailAdapter != null) {
				detailAdapter.appendItems(list);
			}
		} else {
			if (recordAdapter != null) {
				recordAdapter.appendItems(list);
			}
		}
	}

	@Override
	public boolean canBack() {
		// Both presenters are cancelled before the base class decides whether going back is
		// allowed.
		if (recordPresenter != null) {
			recordPresenter.cancel();
		}
		if (pointsPresenter != null) {
			pointsPresenter.cancel();
		}
		return super.canBack();
	}

	@Override
	protected int getBody() {
		return R.layout.integral_fm_convert_record;
	}

	@Override
	public void onRefresh() {

		// This is the UserInfoView callback; the total text shows UserInfo's examType value.
		if (totalText != null) {
			totalText.setText(String.valueOf(UserInfo.getInstance().examType));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.points_btn_topleft) {
			// The back button closes the screen only when canBack allows it, and canBack also
			// cancels both loads.
			if (canBack()) {
				finish();
			}
		} else if (id == R.id.integral_flag_detail) {
			// Switching tabs resets to page 1 and installs a new empty adapter, so rows of the two
			// modes are not mixed. recordPresenter must already exist here, and onInit creates it.
			mode = 0;
			page = 1;
			detailTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			getDetailTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			recyclerView.setVisibility(View.VISIBLE);
			recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
			recordAdapter = new ConvertRecordAdapter(null);
			recyclerView.setAdapter(recordAdapter);
			recordPresenter.setPageIndex(page);
			recordPresenter.loadPage(this, mode);
		} else if (id == R.id.integral_flag_getdetail) {
			// Mode 1 uses the detail adapter; unlike the other tab, it leaves the list's
			// visibility unchanged.
			mode = 1;
			page = 1;
			detailTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			getDetailTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
			detailAdapter = new IntegralDetailAdapter(null);
			recyclerView.setAdapter(detailAdapter);
			recordPresenter.setPageIndex(page);
			recordPresenter.loadPage(this, mode);
		}
	}

	@Override
	public void onInit() {
		super.onInit();
		totalText = (TextView) root.findViewById(R.id.integral_tv_total);
		// totalText is found before the user info load starts, so the onRefresh callback has a
		// view to write to.
		if (pointsPresenter == null) {
			pointsPresenter = new UserInfoPresenter();
		}
		pointsPresenter.load(ConvertRecordFragment.this);
		backButton = (TextView) root.findViewById(R.id.points_btn_topleft);
		backButton.setOnClickListener(this);
		detailTab = (TextView) root.findViewById(R.id.integral_flag_detail);
		getDetailTab = (TextView) root
				.findViewById(R.id.integral_flag_getdetail);
		detailTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		detailTab.setOnClickListener(this);
		getDetailTab.setOnClickListener(this);
		// On KitKat and above the status bar becomes translucent. The gen_status_bar spacer is
		// therefore given the status bar's height to keep the content below the bar.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			mActivity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root
					.findViewById(com.belrefen.common.R.id.gen_status_bar).getLayoutParams();
			params.height = getStatusBarHeight();
		}
		refreshLayout = (SwipeRefreshLayout) root
				.findViewById(R.id.gen_empty_refresh_layout);
		recyclerView = (RecyclerView) root
				.findViewById(R.id.integral_rlv_record);
		refreshLayout.setOnRefreshListener(this);
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

		// The first load uses mode 0 and page 1.
		recordAdapter = new ConvertRecordAdapter(null);
		recyclerView.setAdapter(recordAdapter);
		recordPresenter = new PointsListPresenter();
		recordPresenter.setPageIndex(page);
		recordPresenter.loadPage(this, mode);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
