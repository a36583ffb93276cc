/*
 * Shows the tags of the current question as swipeable pages, with a row of dots marking the
 * selected one. The static showAt stores the start position and sends event 104, and initViews
 * later reads that position, so showAt must come first. initViews stops early, with no views
 * wired, if there is no current question or it has no tags. Afterwards, onPageSelected keeps the
 * dot colours and the title matched to the shown page.
 */
package com.belrefen.tiku.fragment;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.AppUtil;
import com.belrefen.tiku.R;
import com.belrefen.util.AppState;
import com.belrefen.tiku.adapter.TagPagerAdapter;
import com.belrefen.tiku.model.Question;

import java.util.List;

public class TagDisplayFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private TextView titleText;
	private ImageButton closeBtn;
	private ViewPager pager;
	private LinearLayout dotLayout;

	private TagPagerAdapter pagerAdapter;

	private Question question;
	private List<Question.Tag> tagList;

	/**
	 * Static because showAt runs before this fragment exists; initViews resets it to 0 if it is
	 * outside the tag list.
	 */
	private static int selectedPos;

	private static final int COLOR_SELECTED = 0xFF9ACFF4;
	private static final int COLOR_UNSELECTED = 0xFFD8D8D8;
	private static final int DOT_SIZE = 8;
	private static final int DOT_MARGIN = 4;

	/**
	 * The position is stored before the event is sent, so it is in place when initViews reads it.
	 */
	public static final void showAt(BaseFragment someone, int pos) {
		selectedPos = pos;
		someone.sendEvent((short) 104);
	}

	@Override
	protected void initViews() {
		question = AppState.getInstance().currentQuestion;
		if (question == null) {
			return;
		}
		tagList = question.getTags();
		if (tagList == null || tagList.size() == 0) {
			return;
		}
		// For example, position 5 with three tags becomes 0.
		if (selectedPos < 0 || selectedPos >= tagList.size()) {
			selectedPos = 0;
		}

		titleText = (TextView) rootView.findViewById(R.id.tk_tag_title);
		closeBtn = (ImageButton) rootView.findViewById(R.id.tk_tag_close);
		closeBtn.setOnClickListener(this);

		pager = (ViewPager) rootView.findViewById(R.id.tk_tag_pager);
		pager.addOnPageChangeListener(this);
		dotLayout = (LinearLayout) rootView.findViewById(R.id.tk_tag_indicator);

		rootView.findViewById(R.id.tk_tag_container).setOnClickListener(this);

		// The dots are added before the pager is set up, because onPageSelected looks them up by
		// child index.
		addDots();
		pagerAdapter = new TagPagerAdapter(activity, tagList);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(selectedPos, false);
		titleText.setText(tagList.get(selectedPos).getName());
	}

	private void addDots() {
		int c = tagList.size();
		for (int i = 0; i < c; i++) {
			// Adds one dot per tag, in tag order, each 8 dp square with 4 dp on each side, and
			// only the one at selectedPos starts in the selected colour.
			ImageView itm = createDot(i == selectedPos);
			int dotSize = AppUtil.dpToPx(activity, DOT_SIZE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
			lp.rightMargin = lp.leftMargin = AppUtil.dpToPx(activity, DOT_MARGIN);
			dotLayout.addView(itm, lp);
		}
	}

	private ImageView createDot(boolean selected) {
		ImageView view = new ImageView(activity);
		// Each dot gets its own oval drawable, so onPageSelected can recolour one dot without
		// changing the others.
		GradientDrawable dd = new GradientDrawable();
		dd.setShape(GradientDrawable.OVAL);
		dd.setColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
		view.setImageDrawable(dd);
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tk_tag_close) {
			finish();
		} else if (id == R.id.tk_tag_container) {
			finish();
		}
	}

	@Override
	public void onPageSelected(int p) {
		int c = tagList.size();
		GradientDrawable img;
		// Only dot p gets the selected colour; each other dot is reset to the unselected one.
		for (int i = 0; i < c; i++) {
			img = (GradientDrawable) ((ImageView) dotLayout.getChildAt(i)).getDrawable();
			img.setColor(p == i ? COLOR_SELECTED : COLOR_UNSELECTED);
		}
		titleText.setText(tagList.get(p).getName());
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.tk_fm_tag_display;
	}

}
