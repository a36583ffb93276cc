/*
 * Draws a small badge: a light background, the text "CPA" centered in the main color, and a white
 * wedge cut into the right edge. A single Paint is reused and reconfigured before each shape.
 */
package com.belrefen.zhibo.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.belrefen.zhibo.R;

public class CpaLiveIconView extends View {

    private Paint paint = new Paint();
    private Resources resources = this.getResources();
    private float density = resources.getDisplayMetrics().density;

    public CpaLiveIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        paint.setColor(0xFFEDECF5);

        Rect rect = new Rect(0, 0, width, height);
        canvas.drawRect(rect, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(resources.getColor(R.color.app_main_color));
        paint.setTextSize(14 * density);

        Paint.FontMetricsInt fontMetri = paint.getFontMetricsInt();
        // Moves the text's vertical center to the middle of the view: with height 40, top -15 and
        // bottom 4, the baseline is (40 - 4 + 15) / 2 = 25.
        int baseline = (rect.bottom + rect.top - fontMetri.bottom - fontMetri.top) / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("CPA", rect.centerX(), baseline, paint);


        Path triangle = new Path();

        // The wedge runs from the top-right corner to a point 6dp inside at mid-height and on to
        // the bottom-right corner.
        triangle.moveTo(width, 0);
        triangle.lineTo(width - 6 * density, height / 2);
        triangle.lineTo(width, height);
        triangle.lineTo(width, 0);

        paint.setColor(Color.WHITE);
        canvas.drawPath(triangle, paint);
    }
}
