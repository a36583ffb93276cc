package com.belrefen.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.i_2;
import com.belrefen.base.BaseApplication;

import java.io.File;

public class ImageLoader {

    public static void loadImage(ImageView view, String url) {
        Context context = BaseApplication.getInstance().getApplicationContext();
        if (context == null) {
            return;
        }
        i_2.b(context)
                .a(url)
                .a(view);
    }

    public static void loadImageWithPlaceholder(ImageView view, String url, int placeholder) {
        Context context = BaseApplication.getInstance().getApplicationContext();
        if (context == null) {
            return;
        }
        i_2.b(context)
                .a(url)
                .a(placeholder)
                .b(placeholder)
                .a(view);
    }

    public static void loadFileImage(ImageView view, String url) {
        Context context = BaseApplication.getInstance().getApplicationContext();
        if (context == null) {
            return;
        }
        i_2.b(context)
                .a(new File(url))
                .a(view);
    }

}
