package com.belrefen.common.framework;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.R;

/**
 * Base for fragments whose view is a shared title bar with the subclass layout placed beneath it.
 * Buttons created through these helpers report clicks to the subclass's onClick.
 */
public abstract class AbsTitledFragment extends BaseFragment implements View.OnClickListener {

	protected View rootView;
	protected RelativeLayout titleLayout;
	protected TextView titleText;

	/**
	 * Final so every subclass gets the title wrapper and supplies content only through
	 * getLayoutId. A layout id of 0 yields the title bar alone.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.gen_fm_title, container, false);
		titleLayout = (RelativeLayout) rootView.findViewById(R.id.titleLayout);

		int layoutId = getLayoutId();
		if (layoutId != 0) {
			// The content is attached straight into the container view, so its own root is neither
			// returned nor kept.
			inflater.inflate(layoutId, (ViewGroup) rootView.findViewById(R.id.container), true);
		}

		return rootView;
	}

	/**
	 * Older subclasses set themselves up here; it runs once the activity is created, after
	 * initView/initViews.
	 */
	public void onInit() {
	}

	/** Older subclasses release what they hold here; it runs when the fragment is destroyed. */
	public void onRelease() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onInit();
	}

	@Override
	protected void release() {
		onRelease();
	}

	protected final void setTitle(int resid) {
		setTitleText(getString(resid));
	}

	protected final void setTitleText(String text) {
		// The view is looked up on every call, so titleText stays null until a title has been set
		// once. This needs onCreateView to have run first.
		titleText = (TextView) titleLayout.findViewById(R.id.titleText);
		titleText.setText(text);
	}

	protected final View createTextButton(int resId) {
		return createTextButton(getString(resId));
	}

	/**
	 * 在标题栏上添加一个文字按钮
	 * 
	 * @param text
	 *            按钮内容
	 */
	protected final View createTextButton(String text) {
		return TitleUtil.addTextButton(context, titleLayout, text);
	}

	/**
	 * 在标题栏上添加一个图标按钮
	 * 
	 * @param iconId
	 *            图标资源
	 */
	protected final View createIconButton(@DrawableRes int iconId) {
		return createDrawableButton(getResources().getDrawable(iconId));
	}

	/**
	 * 同 createIconButton，改用 createDrawableButtonAlt 创建
	 * 
	 * @param iconId
	 *            图标资源
	 */
	protected final View createIconButtonAlt(@DrawableRes int iconId) {
		return createDrawableButtonAlt(getResources().getDrawable(iconId));
	}

	/**
	 * 在标题栏上添加一个图标按钮
	 * 
	 * @param drawable
	 *            图标
	 */
	protected final View createDrawableButton(Drawable drawable) {
		return TitleUtil.addIconButton(context, titleLayout, drawable);
	}

	/**
	 * 同 createDrawableButton，改用 TitleUtil.addIconButtonAlt 创建
	 * 
	 * @param drawable
	 *            图标
	 */
	protected final View createDrawableButtonAlt(Drawable drawable) {
		return TitleUtil.addIconButtonAlt(context, titleLayout, drawable);
	}

	/**
	 * Clicks on the back icon go to this fragment's onClick, so subclasses must handle them there.
	 */
	protected final View createBackButton() {
		View v = createIconButton(R.drawable.back);
		v.setOnClickListener(this);
		return v;
	}

}
