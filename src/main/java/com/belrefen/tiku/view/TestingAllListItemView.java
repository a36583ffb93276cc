/*
 * Shows one paper in a list, either as a card with title, star rating, child count and a grid of
 * child dots, or as an empty-state card when the paper has no children. onSetData picks the branch
 * from the children list; in the filled branch it hands those children to a grid adapter and
 * registers this view for grid clicks. A tap on a grid cell goes to the inherited event listener
 * with code 521, the parent paper and the 1-based cell index.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.common.util.AppConfig;
import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.common.ui.StarProgressBar;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.TestingGridAdapter;
import com.belrefen.tiku.model.TestingPaper;
import com.belrefen.util.ui.view.AbsLinearLayout;

import java.util.List;

/**
 * 试卷列表
 * 
 */
public class TestingAllListItemView extends AbsLinearLayout implements
		AdapterView.OnItemClickListener {

	private ScrollLessGridView dotGrid;
	private TextView titleText;
	private TextView numText;
	private StarProgressBar ratingBar;
	private LinearLayout bgLayout;

	/**
	 * Paper bound last and reported by grid clicks; onSetData sets it before attaching the click
	 * listener, so a click always has a paper to send.
	 */
	private TestingPaper item;
	private TextView emptyTitleText;
	private LinearLayout emptyLayout;
	private ImageView emptyImage;
	private TextView emptyText;

	public TestingAllListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		bgLayout = (LinearLayout) findViewById(R.id.testing_all_list_bg_ll);

		dotGrid = (ScrollLessGridView) findViewById(R.id.testing_all_list_dot_ll);
		titleText = (TextView) findViewById(R.id.testing_all_list_titile);
		numText = (TextView) findViewById(R.id.testing_all_list_num);
		ratingBar = (StarProgressBar) findViewById(R.id.testing_all_list_rb);

		emptyTitleText = (TextView) findViewById(R.id.testing_all_list_empty_titile);
		emptyLayout = (LinearLayout) findViewById(R.id.testing_all_list_empty_ll);
		emptyImage = (ImageView) findViewById(R.id.testing_all_list_empty_img);
		emptyText = (TextView) findViewById(R.id.testing_all_list_empty_tv);
	}

	@Override
	protected void onClose() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mUIEventListener != null) {
			// Adding 1 turns the grid's 0-based index into a 1-based one: the third dot is
			// reported as 3.
			mUIEventListener.update((short) 521, item,
					position + 1);
		}
	}

	@Override
	protected void onSetData(Object data) {
		item = (TestingPaper) data;
		List<TestingPaper> son = item.getChildren();
		// A null children list counts as empty and takes the empty-state branch instead of
		// throwing.
		int size = son == null ? 0 : son.size();
		if (size <= 0) {
			bgLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			emptyLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tk_testing_all_list_empty_bg));
			emptyImage.setImageDrawable(getResources().getDrawable(
					R.drawable.tk_testing_all_list_empty_img));
			emptyTitleText.setText(item.getTitle());
			emptyText.setText(getResources().getString(
					R.string.tk_testing_all_list_empty_tv));
		} else {
			bgLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			titleText.setText(item.getTitle());
			ratingBar.setNumStars(item.getStars());
			// Star spacing is 2 dp converted to pixels, e.g. 4 px at density 2.
			ratingBar.setStatPadding((int) (2 * AppConfig.density));
			ratingBar.setDrawId(R.drawable.rating_img);

			String sizeStr = String.format(getContext().getResources()
					.getString(R.string.tk_testing_examination_num), size);
			numText.setText(sizeStr);
			TestingGridAdapter adapter = new TestingGridAdapter(son); // 试卷小题
			dotGrid.setAdapter(adapter);
			dotGrid.setOnItemClickListener(this);
		}

	}

}
