/*
 * Loads images into ImageViews through Glide bound to the application context: from a URL string,
 * from a URL with a placeholder that also shows on error, or from a file path.
 */
package com.belrefen.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrefen.base.BaseApplication;

import java.io.File;

public class ImageLoader {

    public static void loadImage(ImageView view, String url) {
        // The application context ties requests to the app's lifetime rather than to a screen, so
        // Glide does not pause or cancel them when an activity stops.
        Context context = BaseApplication.getInstance().getApplicationContext();
        if (context == null) {
            return;
        }
        Glide.with(context)
                .load(url)
                .into(view);
    }

    public static void loadImageWithPlaceholder(ImageView view, String url, int placeholder) {
        Context context = BaseApplication.getInstance().getApplicationContext();
        if (context == null) {
            return;
        }
        Glide.with(context)
                .load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .into(view);
    }

    public static void loadFileImage(ImageView view, String url) {
        Context context = BaseApplication.getInstance().getApplicationContext();
        if (context == null) {
            return;
        }
        Glide.with(context)
                .load(new File(url))
                .into(view);
    }

}
