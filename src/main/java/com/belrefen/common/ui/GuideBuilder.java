/*
 * Steps through guide images on a full-screen translucent dialog. The setters store parallel
 * arrays indexed by step. views sets the number of steps and where each image sits, while
 * imageHeights, topMargins and imageIds may be null or shorter. A missing height wraps the
 * content, a missing margin is 0, and a missing image id keeps the previous image. show and the
 * layer's click listener share index.
 */
package com.belrefen.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belrefen.util.ui.event.CloseListener;

/**
 * A first-use guide over the screen: for each view in turn, its guide image (height in dp, top
 * margin in px below the view's top) on a dimmed full-screen layer. A tap shows the next one;
 * after the last the layer closes and the listener gets onCloseEvent(layer, count).
 */
public class GuideBuilder {

    private final Activity activity;

    private View[] views;

    private int[] imageIds;

    private int[] imageHeights;

    private int[] topMargins;

    private CloseListener listener;

    /**
     * The current step, shared by the click listener and showStep; show resets it to 0.
     */
    private int index;

    public GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public GuideBuilder setViews(View[] views) {
        this.views = views;
        return this;
    }

    public GuideBuilder setImageIds(int[] imageIds) {
        this.imageIds = imageIds;
        return this;
    }

    public GuideBuilder setImageHeights(int[] imageHeights) {
        this.imageHeights = imageHeights;
        return this;
    }

    public GuideBuilder setTopMargins(int[] topMargins) {
        this.topMargins = topMargins;
        return this;
    }

    public GuideBuilder setListener(CloseListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        // In these cases nothing is shown and the listener is never called.
        if (activity == null || activity.isFinishing() || views == null || views.length == 0) {
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        final FrameLayout layer = new FrameLayout(activity);
        // Alpha 160 of 255 black dims the screen to about 63%.
        layer.setBackgroundColor(Color.argb(160, 0, 0, 0));
        final ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_START);
        layer.addView(image);
        index = 0;
        // The first step is placed from the views' positions at the moment show is called.
        showStep(image);
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, with 3 views, taps one and two show steps 1 and 2. Tap three makes
                // index 3, closes the dialog and sends onCloseEvent(layer, 3).
                index++;
                if (index < views.length) {
                    showStep(image);
                    return;
                }
                dialog.dismiss();
                if (listener != null) {
                    listener.onCloseEvent(layer, views.length);
                }
            }
        });
        // The no-title feature has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layer);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    private void showStep(ImageView image) {
        int[] location = new int[2];
        // The view's y position in the activity's window becomes the image's top margin in the
        // dialog layer.
        views[index].getLocationInWindow(location);
        float density = activity.getResources().getDisplayMetrics().density;
        // Heights are in dp. For example, 100 at density 3.0 gives 300px.
        int height = imageHeights != null && index < imageHeights.length ? (int) (imageHeights[index] * density)
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.topMargin = location[1] + (topMargins != null && index < topMargins.length ? topMargins[index] : 0);
        image.setLayoutParams(params);
        // Without an id for this step the ImageView keeps the image of the step before.
        if (imageIds != null && index < imageIds.length) {
            image.setImageResource(imageIds[index]);
        }
    }
}
