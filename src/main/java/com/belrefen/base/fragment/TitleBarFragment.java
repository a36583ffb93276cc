/*
 * Builds every page from one shared template: a title bar with a bottom line, a status bar spacer
 * and a container into which the subclass body layout is inflated. onCreateView is final, so
 * subclasses supply content only through getBody and set up the page in onRestart, which runs once
 * the template and body exist. The title and button helpers all work on titleBar, so they depend
 * on onCreateView having run, and the back button sends clicks to this fragment's onClick.
 */
package com.belrefen.base.fragment;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.commonlib.R;
import com.belrefen.ui.TitleBarViews;

/**
 * 功能:基础Fragment<br>
 * 说明:此界面为统一风格处理后的界面<br>
 */
public abstract class TitleBarFragment extends BaseUiFragment implements View.OnClickListener {

    /**
     * 标题栏:含左右按钮
     */
    protected RelativeLayout titleBar;
    /**
     * titleText
     */
    protected TextView mTitleText;
    /**
     * 标题栏底部的线
     */
    protected View mViewLine;
    /**
     * Holds the inflated template; it is a field of this class, separate from the root declared in
     * BaseUiFragment.
     */
    protected View root;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // 加载模板
        root = inflater.inflate(R.layout.gen_fm_title, container, false);
        /** 标题布局 */
        titleBar = root.findViewById(R.id.titleLayout);
        /** 最底部的线 */
        mViewLine = root.findViewById(R.id.title_line);
        mViewLine.setVisibility(View.VISIBLE);
        // On KitKat and later the status bar is made translucent so content draws under it, and
        // the gen_status_bar placeholder is sized to the status bar height to push the title bar
        // below it. mActivity is already set here because onAttach comes before onCreateView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            android.widget.RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) root
                    .findViewById(R.id.gen_status_bar).getLayoutParams();
            rl.height = getStatusBarHeight();
        }
        // 替换主体内容
        final int body = getBody();
        // With attachToRoot true the body becomes a child of the container; a body id of 0, the
        // default from getBody, leaves the container empty.
        if (0 != body)
            inflater.inflate(body, (ViewGroup) root.findViewById(R.id.container), true);
        /** 具体页面实例重写该方法或做其它相应处理 */
        onRestart();
        return root;
    }

    @Override
    protected int getBody() {
        // Returning 0 means no body layout, so only the title template is shown.
        return 0;
    }

    /**
     * 标题栏右边文字
     *
     * @param text t
     * @return v
     */
    protected final View addRightText(String text) {
        return TitleBarViews.addRightTextButton(mActivity, titleBar, text);
    }

    /**
     * 标题栏右边文字
     *
     * @param iResId i
     * @return v
     */
    protected final View addRightText(int iResId) {
        return addRightText(getString(iResId));
    }

    /**
     * 添加左侧返回按钮
     *
     * @return v
     */
    protected final View addBackImage() {
        // Clicks on the back image go to this fragment's onClick, which the subclass implements.
        View back = addLeftImage(R.drawable.back_black);
        back.setOnClickListener(this);
        return back;
    }

    /**
     * 功能:添加左侧按钮<br>
     * 说明:<br>
     */
    protected final View addLeftImage(@DrawableRes int drawableId) {
        return addLeftImage(getResources().getDrawable(drawableId));
    }

    /**
     * 功能:添加左侧按钮<br>
     * 说明:<br>
     */
    protected final View addLeftImage(Drawable drawable) {
        return TitleBarViews.addLeftImageButton(mActivity, titleBar, drawable);
    }

    /**
     * 功能:添加右侧按钮<br>
     * 说明:<br>
     */
    protected final View addRightImage(@DrawableRes int drawableId) {
        return addRightImage(getResources().getDrawable(drawableId));
    }

    /**
     * 功能:添加右侧按钮<br>
     * 说明:<br>
     */
    protected final View addRightImage(Drawable drawable) {
        return TitleBarViews.addRightImageButton(mActivity, titleBar, drawable);
    }

    /**
     * 设置标题文字颜色
     *
     * @param iStyleId i
     */
    protected final void setTitlTextColor(int iStyleId) {
        // The value is passed to setTextColor, so it is a color value rather than a resource id;
        // the title view is looked up again on every call.
        mTitleText = titleBar.findViewById(R.id.titleText);
        mTitleText.setTextColor(iStyleId);
    }

    /**
     * 设置标题文字颜色
     */
    protected final void setTitlRightTextColor(int iStyleId) {
        mTitleText = titleBar.findViewById(R.id.titleText);
        mTitleText.setTextColor(iStyleId);
    }

    /**
     * 功能:设置标题<br>
     * 说明:<br>
     */
    protected final void setTitle(int iResId) {
        setTitle(getString(iResId));
    }

    /**
     * 功能:设置标题<br>
     * 说明:<br>
     */
    protected final void setTitle(String text) {
        mTitleText = titleBar.findViewById(R.id.titleText);
        mTitleText.setText(text);
    }

    /**
     * 功能:设置标题栏背景<br>
     * 说明:<br>
     */
    protected final void setTitleBg(int iBgId) {
        // setBackgroundColor takes a color value, not a drawable or color resource id.
        titleBar.setBackgroundColor(iBgId);
    }

    /**
     * Hook called at the end of onCreateView once the template and body are inflated; override it
     * to set the title and buttons.
     */
    public void onRestart() {
    }

    protected final void setTitleVisiable(boolean inVisiable) {
        mTitleText = titleBar.findViewById(R.id.titleText);
        if (mTitleText != null) {
            mTitleText.setVisibility(inVisiable ? View.VISIBLE : View.GONE);
        }


    }

    /**
     * 动态控制底部Line的显示隐藏
     *
     * @param visible 显示隐藏
     */
    protected final void TitleLineVisible(boolean visible) {
        // onCreateView makes the line visible; false uses GONE, so the line takes no space.
        mViewLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
