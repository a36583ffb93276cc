/*
 * A Glide bitmap transformation that clips an image to rounded corners and can leave chosen
 * corners square. It first paints a white mask and then draws the source scaled over it with
 * SRC_IN, so only the masked pixels survive. The corner flags decide which corners of the mask are
 * filled back to square.
 */
package com.belrefen.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.belrefen.util.DensityUtil;

public class RoundCornerTransform extends BitmapTransformation {
    private int cornerRadiusPx;
    // 圆角标志：1 左上，2 右上，4 左下，8 右下
    private int cornerFlags;

    /**
     * 简单圆角模式
     *
     * @see #RoundCornerTransform(Context, int, int)
     */
    public RoundCornerTransform(Context context, int cornerRadius) {
        // 1|2|4|8, which is 15, rounds all four corners.
        this(context, cornerRadius, (1 | 1 << 1 | 1 << 2 | 1 << 3));
    }


    public RoundCornerTransform(Context context, int cornerRadius, int corners) {
        super(context);

        // The radius is given in dp and stored in pixels, so the same value looks alike on every
        // density.
        this.cornerRadiusPx = DensityUtil.dpToPx(context, cornerRadius);

        this.cornerFlags = corners;
    }


    @Override
    protected Bitmap transform(BitmapPool pool,
                       Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap output = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect srcR = new Rect(0, 0, toTransform.getWidth(), toTransform.getHeight());

        Rect outR = new Rect(0, 0, outWidth, outHeight);
        RectF roundRect = new RectF(outR);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRoundRect(roundRect, cornerRadiusPx, cornerRadiusPx, paint);
        // For each corner whose flag is clear, a radius-sized square is painted over the rounded
        // curve. With corners = 3, only the top two stay rounded.
        if ((cornerFlags & (1)) == 0) {
            canvas.drawRect(new Rect(0, 0, cornerRadiusPx, cornerRadiusPx), paint);
        }
        if ((cornerFlags & (1 << 1)) == 0) {
            canvas.drawRect(new Rect(outWidth - cornerRadiusPx, 0, outWidth, cornerRadiusPx), paint);
        }

        if ((cornerFlags & (1 << 2)) == 0) {
            canvas.drawRect(new Rect(0, outHeight - cornerRadiusPx, cornerRadiusPx, outHeight), paint);
        }

        if ((cornerFlags & (1 << 3)) == 0) {
            canvas.drawRect(new Rect(outWidth - cornerRadiusPx, outHeight - cornerRadiusPx, outWidth, outHeight), paint);
        }
        // SRC_IN keeps source pixels only where the mask is opaque. The source is stretched to the
        // output size.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(toTransform, srcR, outR, paint);
        return output;
    }

    @Override
    public String getId() {
        // The id includes the radius and the flags, so transforms with different settings get
        // separate cache entries.
        return toString();
    }

    @Override
    public String toString() {
        return "com.belrefen.lib.glide.GlideRoundCornerTransform [cornerRadius="
                + cornerRadiusPx + ", corners=" + cornerFlags + "]";
    }
}
