/*
 * Bottom bar with four tabs. Each tab's icon comes from a bundled drawable or from a remote image
 * taken from the category list. The tabs are bound on the first layout pass and again each time
 * setCategories installs a list. A tab uses a remote icon when some category's key equals that
 * tab's key, and its image string is found by matching a category's name against the tab's
 * localized title. selectTab and onClick repaint labels and icons from the selection. onClick also
 * reports the tapped tab to the CloseListener as a 1-based number. Tab 2 never takes a remote
 * icon.
 */
package com.belrefen.util.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.home.model.CategoryItem;
import com.belrefen.update.UpdateInfo;
import com.belrefen.util.ui.event.CloseListener;
import com.ixberix.tiku.cpa.R;

import java.util.ArrayList;
import java.util.List;

public final class CategoryBarLayout extends LinearLayout implements
		View.OnClickListener {

	public static interface ImageLoadListener {
		public void loadImage(ImageView imageView, String imageUrl);
	}

	/**
	 * These arrays run in parallel and are indexed by tab position 0..3, so the same index must
	 * mean the same tab in every array.
	 */
	private static final int[] selectedIcons = { R.drawable.option_ic_bar_home_hl,
			R.drawable.option_ic_bar_pay_hl, R.drawable.option_ic_bar_shequ_hl,
			R.drawable.option_ic_bar_mine_hl };
	private static final int[] normalIcons = { R.drawable.option_ic_bar_home_nm,
			R.drawable.option_ic_bar_pay_nm, R.drawable.option_ic_bar_shequ_nm,
			R.drawable.option_ic_bar_mine_nm };
	private static final int[] tabIds = { R.id.rl_op_home, R.id.rl_op_pay,
			R.id.rl_op_shequ, R.id.rl_op_mine };

	private static final int[] tabTitles = { R.string.option_home,
			R.string.option_learn, R.string.option_shequ,
			R.string.option_mine };

	/**
	 * Compared with CategoryItem.getKey in hasRemoteIcon to decide whether a tab's icon is loaded
	 * remotely.
	 */
	private static final String[] tabKeys = { "home_page", "pay", "data_gram",
			"my" };

	private CloseListener eventListener;
	private View tagView;
	private ImageView[] icons = new ImageView[4];
	private TextView[] labels = new TextView[4];
	private boolean firstLayout = true;
	private int selectedIndex;
	private List<CategoryItem> categories = new ArrayList<CategoryItem>();
	private ImageLoadListener imageLoadListener;

	public CategoryBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The lookup matches on the category name against the localized title, not on the key. A
	 * category whose key matches but whose name differs makes hasRemoteIcon true while this
	 * returns "", and that empty string is what the image loader receives.
	 */
	private String getCategoryText(int index, boolean selected) {
		int titleRes = tabTitles[index];
		String title = getResources().getString(titleRes);
		for (int i = 0; i < categories.size(); i++) {
			CategoryItem item = categories.get(i);
			if (TextUtils.equals(item.getName(), title)) {
				if (selected) {
					return item.getSelectedIcon();
				} else {
					return item.getNormalIcon();
				}
			}
		}
		return "";
	}

	/**
	 * Fills labels and icons and attaches the click listener. selectTab and onClick depend on
	 * these arrays, and a missing tab id here throws NullPointerException. The method can run
	 * twice, from onLayout and from setCategories. It ends with selectTab so the stored
	 * selectedIndex is painted again.
	 */
	private void initTabs() {
		for (int i = 0; i < 4; i++) {
			View tab = findViewById(tabIds[i]);
			labels[i] = (TextView) tab.findViewById(R.id.tv_label);
			labels[i].setText(tabTitles[i]);
			labels[i].setTextColor(0xFF9C9C9C);
			icons[i] = (ImageView) tab.findViewById(R.id.iv_icon);
			if (hasRemoteIcon(i)) {
				if (imageLoadListener != null) {
					imageLoadListener.loadImage(icons[i],
							getCategoryText(i, false));
				}
			} else {
				if (!isCommunityTab(i)) {
					icons[i].setImageResource(normalIcons[i]);
				} else {
					// The community tab gets a fixed drawable that selectTab and onClick never
					// replace, so it shows no selected state.
					icons[i].setImageResource(R.drawable.home_shequn_bottom);
				}

			}
			// Only the last tab holds the tag view that marks a pending update.
			if (i == 3) {
				tagView = tab.findViewById(R.id.vw_tag);
			}
			tab.setOnClickListener(this);
		}
		selectTab(selectedIndex);

	}

	private boolean hasRemoteIcon(int index) {
		if (isCommunityTab(index)) {
			return false;
		}
		for (int i = 0; i < categories.size(); i++) {
			CategoryItem item = categories.get(i);
			if (TextUtils.equals(item.getKey(), tabKeys[index])) {
				return true;
			}
		}

		return false;
	}

	private boolean isCommunityTab(int index) {
		return index == 2;
	}

	/**
	 * Repaints every tab without changing selectedIndex and without telling the listener. It needs
	 * initTabs to have run first: before that, labels[0] is null and the call throws.
	 */
	public final void selectTab(int index) {
		for (int i = 0; i < 4; i++) {
			labels[i].setTextColor(i == index ? 0xFFAF9EEF : 0xFF9C9C9C);
			if (hasRemoteIcon(i)) {
				if (imageLoadListener != null) {
					imageLoadListener.loadImage(icons[i],
							i == index ? getCategoryText(i, true)
									: getCategoryText(i, false));
				}
			} else {
				if (!isCommunityTab(i)) {
					icons[i].setImageResource(i == index ? selectedIcons[i]
							: normalIcons[i]);
				}
			}
		}
		if (tagView!=null) {
			tagView.setVisibility(UpdateInfo.getInstance().updatePrompted?View.VISIBLE:View.GONE);
		}
	}

	/**
	 * The old list is cleared first. Passing null therefore leaves the list empty and returns
	 * without calling initTabs, so the tabs keep the icons they already had until the next
	 * repaint.
	 */
	public void setCategories(List<CategoryItem> categories) {

		if (this.categories == null) {
			return;
		}
		if (this.categories.size() > 0) {
			this.categories.clear();
		}
		if (categories == null) {
			return;
		}
		this.categories.addAll(categories);
		initTabs();
	}

	@Override
	public final void onClick(View v) {

		// Every tab is repainted, the tapped one as selected and the others as normal, in a single
		// pass.
		for (int i = 0; i < 4; i++) {
			if (tabIds[i] == v.getId()) {
				labels[i].setTextColor(0xFFAF9EEF);
				if (hasRemoteIcon(i)) {
					if (imageLoadListener != null) {
						imageLoadListener.loadImage(icons[i],
								getCategoryText(i, true));
					}
				} else {
					if (!isCommunityTab(i)) {
						icons[i].setImageResource(selectedIcons[i]);
					}
				}
				if (eventListener != null) {
					// The listener gets the position plus one, so tapping the second tab (index 1)
					// reports 2. This happens before selectedIndex is updated.
					eventListener.onTabSelected(this, i + 1);
				}
				selectedIndex = i;
			} else {
				if (hasRemoteIcon(i)) {
					if (imageLoadListener != null) {
						imageLoadListener.loadImage(icons[i],
								getCategoryText(i, false));
					}
				} else {
					if (!isCommunityTab(i)) {
						icons[i].setImageResource(normalIcons[i]);
					}
				}
				labels[i].setTextColor(0xFF9C9C9C);
			}
		}

		if (tagView!=null) {
			tagView.setVisibility(UpdateInfo.getInstance().updatePrompted?View.VISIBLE:View.GONE);
		}
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// initTabs runs only on the first layout pass. Later passes keep the binding made then or
		// by setCategories.
		if (firstLayout) {
			initTabs();
		}
		firstLayout = false;
	}

	public final void setEventListener(CloseListener listener) {
		eventListener = listener;
	}

	public void setImageLoadListener(ImageLoadListener imageLoadListener) {
		this.imageLoadListener = imageLoadListener;
	}

}
