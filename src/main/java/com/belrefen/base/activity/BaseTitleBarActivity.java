/*
 * Base activity for screens that share a title bar layout. It fixes the layout id. Its initViews
 * finds the bar and its divider, sizes a status bar spacer on API 19 and above, inflates the
 * subclass content layout into the container, binds it, and then calls initContent. The helper
 * methods add image or text buttons to the bar through TitleBarViews and set the title text.
 */
package com.belrefen.base.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belrefen.commonlib.R;
import com.belrefen.ui.TitleBarViews;

public abstract class BaseTitleBarActivity extends BaseActivity {

    protected RelativeLayout titleBar;
    protected TextView titleText;
    protected View titleLine;

    protected abstract int getContentLayoutId();

    protected abstract void initContent();

    protected final View addBackButton() {
        View v = this.addLeftIcon(R.drawable.back_black);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button finishes the activity only when canGoBack allows it, the same
                // rule as the hardware back key.
                if (canGoBack())
                    finish();
            }
        });
        return v;
    }

    /**
     * Replaces the parent's injection so that no ButterKnife binding is done against the whole
     * activity here. Binding happens later in initViews, against the content container.
     */
    @Override
    protected void injectDependencies() {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.gen_activity_title;
    }

    @Override
    protected final void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.titleLayout);
        titleLine = findViewById(R.id.gen_title_line);
        // On API 19 and above the spacer view gets the status bar's height in pixels. Below that
        // level it keeps its size from the layout.
        if (Build.VERSION.SDK_INT >= 19) {
            View statusView = findViewById(R.id.gen_status_bar);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    getStatusBarHeight());
            statusView.setLayoutParams(lp);
        }
        // A content layout id of 0 means nothing is inflated or bound, but initContent still runs.
        if (getContentLayoutId() != 0) {
            // With attachToRoot true, inflate returns the container itself, so the bind target is
            // the container that now holds the new views.
            ButterKnife.bind(this, LayoutInflater.from(this).inflate(getContentLayoutId(),
                    (ViewGroup) findViewById(R.id.container), true));
        }
        initContent();
    }

    /**
     * 设置文字，在已经赋值标题后应用。必须在主线程上执行
     *
     * @param text
     */
    protected final void setTitle2(String text) {
        // The title view is looked up on first use and then cached. titleBar must already have
        // been set by initViews, or this throws.
        if (titleText == null) {
            titleText = (TextView) titleBar.findViewById(R.id.titleText);
        }
        titleText.setText(text);
    }

    /**
     * 添加左边的按钮
     */
    protected final View addLeftIcon(@DrawableRes int drawableId) {
        return addLeftIcon(getResources().getDrawable(drawableId));
    }

    /**
     * 添加左边的按钮
     *
     */
    protected final View addLeftIcon(Drawable drawable) {
        return TitleBarViews.addLeftImageButton(this, titleBar, drawable);
    }

    /**
     * 设置AppCompatActivity右侧的按钮
     *
     * @param drawableId
     */
    protected final View addRightIcon(@DrawableRes int drawableId) {
        return addRightIcon(getResources().getDrawable(drawableId));
    }

    /**
     * 设置AppCompatActivity右侧的按钮
     *
     * @param drawable
     */
    protected final View addRightIcon(Drawable drawable) {
        return TitleBarViews.addRightImageButton(this, titleBar, drawable);
    }

    /**
     * 设置标题左边的按钮为文本
     *
     * @param stringId
     */
    protected final View addLeftText(int stringId) {
        return addLeftText(getString(stringId));
    }

    /**
     * 设置标题右边的按钮为文本
     *
     * @param stringId
     */
    protected final View addRightText(int stringId) {
        return TitleBarViews.addRightTextButton(this, titleBar, getString(stringId));
    }

    /**
     * 设置标题左边的按钮为文本
     *
     * @param text
     */
    protected final View addLeftText(String text) {
        return TitleBarViews.addRightTextButton(this, titleBar, text);
    }
}
