/*
 * Shows one page of a paper detail pager: position 0 shows the parent paper with its child list
 * and no grasp button, and later positions show a single child with a grasp toggle. Each page
 * loads the paper's URL in a web view, sets the title and a star bar sized to the star count, and
 * shows position + 1 out of totalCount, which setTotalCount must set before onSetData. A grasp tap
 * by a logged-in user starts a GraspTask that flips the status, and onTaskBack applies the result,
 * restyles the button and flags shared state for refresh. Audio taps in the web view go to the
 * event listener.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrefen.account.model.AccountHolder;
import com.belrefen.common.ui.StarProgressBar;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.TestingDetailListAdapter;
import com.belrefen.tiku.adapter.AppState;
import com.belrefen.tiku.model.TestingPaper;
import com.belrefen.tiku.task.GraspTask;
import com.belrefen.tiku.widget.QuestionWebView;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.view.AbsRelativeLayout;

/**
 * 试卷详情item
 * 
 */
public class TestingDetailsItemView extends AbsRelativeLayout implements
		View.OnClickListener, QuestionWebView.OnWebClickListener, TaskListener {

	private ListView listView;
	private TextView titleText;
	private TextView showAllText;
	private StarProgressBar ratingBar;
	private QuestionWebView webView;

	private TestingPaper item;
	private TextView graspButton;

	/**
	 * Last grasp request started; onTaskBack reads its result code and status, and it stays null
	 * until the first tap.
	 */
	private GraspTask task;

	private TextView positionText;
	private TextView allSizeText;
	private TextView analyzeText;

	private int totalCount;// 当前试卷总数量

	/**
	 * Pixel width of one star image, measured once in onInit and used by setRatingWidth.
	 */
	private int starWidth;// 星长

	public TestingDetailsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置ratingbar宽度
	 */
	private void setRatingWidth(TestingPaper it) {

		// Width is the star count times the image width plus 2 dp gaps between stars: 3 stars of
		// 20 px at density 2 give 60 + 2 * 2 * 2 = 68 px. A count below 1 leaves the layout
		// unchanged.
		if (null != it && it.getStars() >= 1) {
			int width = (int) (starWidth * it.getStars() + 2 * AppConfig.density
					* (it.getStars() - 1));
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					width, LinearLayout.LayoutParams.FILL_PARENT);
			ratingBar.setLayoutParams(param);
		}
	}

	private void setBtn(int status) {
		if (null != graspButton) {
			// Status 1 uses the filled style with white text, and any other value uses the hollow
			// style with main-color text.
			if (1 == status) {
				graspButton.setBackgroundResource(R.drawable.gen_maincolor_gradient);
				graspButton.setTextColor(graspButton.getContext()
						.getResources().getColor(R.color.white));
			} else {
				graspButton.setBackgroundResource(R.drawable.gen_btn_hollow_bg);
				graspButton.setTextColor(graspButton.getContext()
						.getResources().getColor(R.color.app_main_color));
			}
		}
	}

	@Override
	protected void onInit() {
		ScrollView scrollview = (ScrollView) findViewById(R.id.testing_detail_scrollview);
		listView = (ListView) findViewById(R.id.testing_detail_listview);
		titleText = (TextView) findViewById(R.id.testing_detail__titile);
		showAllText = (TextView) findViewById(R.id.testing_detail_show_all);
		ratingBar = (StarProgressBar) findViewById(R.id.testing_detail_ratingbar);
		ratingBar.setStatPadding(2);
		ratingBar.setDrawId(R.drawable.rating_img);

		starWidth = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.rating_img).getWidth();

		webView = (QuestionWebView) findViewById(R.id.testing_detail_webview);
		webView.setOnWebClickListener(this);

		positionText = (TextView) findViewById(R.id.testing_detail_currentposition);// 当前位置
		allSizeText = (TextView) findViewById(R.id.testing_detail_all_size);// 总数量
		analyzeText = (TextView) findViewById(R.id.testing_detail_analyze);// 解析

		graspButton = (TextView) findViewById(R.id.testing_detail_i_grasp_btns);
		graspButton.setOnClickListener(this);

		// 去掉拉到头时显示底部的阴影
		listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		scrollview.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
	}

	@Override
	protected void onClose() {
	}

	@Override
	protected void onSetData(Object data) {
		// Data that is null or not a TestingPaper leaves the page as it was.
		if (null == data || !(data instanceof TestingPaper)) {
			return;
		}

		item = (TestingPaper) data;
		allSizeText.setText(String.valueOf(totalCount));
		positionText.setText(String.valueOf(mPosition + 1));
		// Page 0 holds the parent paper, so it lists the children and hides the grasp toggle.
		if (0 == mPosition) {
			graspButton.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			showAllText.setVisibility(View.VISIBLE);
			analyzeText.setText(getResources().getString(
					R.string.tk_testing_father_analyze));// 设置父试卷的解析

			titleText.setText(item.getTitle());
			ratingBar.setNumStars(item.getStars());
			setRatingWidth(item);

			webView.loadUrl(item.getUrl());

			TestingDetailListAdapter adapter = new TestingDetailListAdapter(
					item.getChildren());
			listView.setAdapter(adapter);
			// 去掉点击时背景显示灰色的情况
			listView.setSelector(R.color.transparent);
		} else {
			graspButton.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			showAllText.setVisibility(View.GONE);
			analyzeText.setText(getResources().getString(
					R.string.tk_testing_son_analyze));// 设置子试卷的解析

			if (null != item) {
				titleText.setText(item.getTitle());
				ratingBar.setNumStars(item.getStars());
				setRatingWidth(item);

				webView.loadUrl(item.getUrl());

				setBtn(item.getGraspStatus());
			}
		}

	}

	@Override
	public void onClick(View v) {
		// When not logged in, only event 100 is sent and no request starts.
		if (!AccountHolder.getInstance().isLogin()) { // 未登录则发送未登录消息
			if (mUIEventListener != null) {
				mUIEventListener.update((short) 100);
			}
			return;
		}

		int status;
		// The button stays disabled until onTaskBack, so repeated taps cannot start overlapping
		// requests. The requested status is the inverse of the current one: 1 requests 0, and any
		// other value requests 1.
		graspButton.setEnabled(false);
		if (1 == item.getGraspStatus()) {
			status = 0;
			StatisticsUtil.onEvent(getContext(), "No");
		} else {
			status = 1;
			StatisticsUtil.onEvent(getContext(), "Yes");
		}
		task = new GraspTask(this, (short) 512,
				item.getId(), status);
		task.start();
	}

	@Override
	public void onTaskBack(short keyCode) {
		// The button is re-enabled whatever the outcome; only result code 100 updates the item,
		// the shared refresh flag and the button style, and a new status of 0 also sends event
		// 107.
		if (task != null) {
			graspButton.setEnabled(true);
			if (100 == task.getResultCode()) {
				int status = task.getStatus();
				
				item.setGraspStatus(status);
				
				AppState.getInstance().needRefresh = true;
				if(0 == status && mUIEventListener != null) {// 发送取消成功消息
					mUIEventListener.update((short) 107);
				}
				
				setBtn(status);
				
				AppState.getInstance().needRefresh = true;
			}
		}
	}

	@Override
	public void onImageClick(QuestionWebView web, String src) {
	}

	@Override
	public void onAudioClick(QuestionWebView web, String src) {
		if (null != mUIEventListener) {
			mUIEventListener.update((short) 140, src);
		}
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

}
