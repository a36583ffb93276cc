/*
 * Highlights a series of target views in turn under an overlay covering the root view. For each
 * step buildHighlight paints a bitmap: the background colour, a transparent rounded hole over the
 * target, an icon, and a white label box with text above or below it. show() waits for the first
 * target's layout, takes its root view as the anchor, builds step 0 and adds this view over it at
 * full size. A tap that starts and ends in the label box moves to the next step, or on the last
 * step removes the view and calls the disappear listener.
 */
package com.belrefen.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.faq.R;

/**
 * 高亮进行编缉页面的游标提示，请在全局布局的根view中展示效果
 *
 */
public class HighLightView extends View {

    public void setOnHighLightViewDisappear(OnHighLightViewDisappearListener disappearListener) {
        this.disappearListener = disappearListener;
    }

    public interface OnHighLightViewDisappearListener {
        void onDisappear();
    }

    private OnHighLightViewDisappearListener disappearListener;

    /**
     * DST_OUT keeps the destination only where the source is transparent, so an opaque shape drawn
     * with it punches a see-through hole in the overlay.
     */
    private static final PorterDuffXfermode clearMode = new PorterDuffXfermode
            (PorterDuff.Mode.DST_OUT); // 覆写像素计算模式
    private int centerX= 0, centerY = 0, arrowDirection;
    /**
     * The length of this array decides how many steps there are. Targets, texts, radii, directions
     * and yOffsets are read at the same index, while xOffsets may be null or empty.
     */
    private int[] iconResIds;
    private int[] xOffsets;
    private int[] yOffsets;
    private Rect rect = new Rect();
    private RectF bounds;
    private View[] targets;
    private int cornerRadius;
    private int[] radii;
    private int[] directions;
    private String[] texts;
    private int tipHalfWidth;
    private View anchor;
    /**
     * Current step, starting at 0 and only moving forward.
     */
    private int index = 0;

    private float textX, textY;

    private Bitmap overlay;

    private View target;
    private Bitmap icon;
    private String text;
    private final Paint paint;
    private int backgroundColor;


    public HighLightView(Context context) {
        super(context);
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dp2px(this.context, 16));
        backgroundColor = getResources().getColor(R.color.bg_pop);
        setFilterTouchesWhenObscured(false);
    }

    private final Context context;

    /**
     * dp转px
     */
    private int dp2px(Context context, float dpVal) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 1.75 is 17.5, which becomes 18.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private boolean pressed;

    private boolean isInside(PointF point) {
        // Comparisons are strict, so a touch exactly on an edge counts as outside.
        return point.x > bounds.left && point.x < bounds.right && point.y > bounds.top &&
                point.y < bounds.bottom;
    }

    private OnClickListener clickListener;

    private void buildHighlight() {
        target = targets[index];
        text = texts[index];
        int targetXOffset = 0;
        if (xOffsets != null && xOffsets.length > 0) {
            targetXOffset = xOffsets[index];
        }
        cornerRadius = dp2px(context, radii[index]);
        // A fresh bitmap is decoded on every step.
        icon = BitmapFactory.decodeResource(getResources(),
                iconResIds[index]);

        arrowDirection = directions[index];
        int[] anchorLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);

        int[] targetLocation = new int[2];
        target.getLocationInWindow(targetLocation);

        //这些尺寸全是以整个layout为基准的
        int height = target.getHeight();
        int width = target.getWidth();
        int halfWidth = width/2;
        int halfHeight =height / 2;
        tipHalfWidth = (int) (width * (1f / 3));
        // Subtracting the anchor's window position turns window coordinates into overlay
        // coordinates: a 200x80 target at (40,300) under an anchor at (0,24) gives a hole from
        // (40,276) to (240,356), centred at (140,316).
        centerX = targetLocation[0] - anchorLocation[0] + halfWidth;
        centerY = targetLocation[1] - anchorLocation[1] + halfHeight;
        float left = targetLocation[0] - anchorLocation[0];
        float right = targetLocation[0] - anchorLocation[0] + width;
        float top = targetLocation[1] - anchorLocation[1];
        float bottom = targetLocation[1] - anchorLocation[1] + height;

        overlay = Bitmap.createBitmap(anchor.getWidth(), anchor.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas overlayCanvas = new Canvas(overlay);
        overlayCanvas.drawColor(backgroundColor);
        paint.setXfermode(clearMode);
        overlayCanvas.drawRoundRect(new RectF(
                left,
                top,
                right,
                bottom), cornerRadius, cornerRadius, paint);
        // Resetting the xfermode right after the hole matters; left on, the icon, box and text
        // drawn next would erase pixels instead of painting them.
        paint.setXfermode(null);
        // The icon is centred across the whole anchor width, not over the target, and then shifted
        // by the step's x offset; the halving is integer division.
        float imageX = (anchor.getWidth()-icon.getWidth())/2 + targetXOffset;
        float imageY = 0;
        // Direction 1 puts the icon just below the hole and 2 just above it; any other value
        // leaves it at the top edge.
        if (arrowDirection == 1) {
            imageY = bottom;
        } else if (arrowDirection == 2) {
            imageY = top - icon.getHeight();
        }
        overlayCanvas.drawBitmap(icon,
                imageX,
                imageY, paint);
        rect.set(
                centerX - tipHalfWidth,
                centerY - halfHeight,
                centerX + tipHalfWidth,
                centerY + halfHeight
        );
        textX = (anchor.getWidth()-paint.measureText(text))/2 + targetXOffset;
        // The y offset is in dp. Below the hole, the text baseline sits offset plus 10dp under the
        // target's bottom; above it, the baseline sits offset minus 10dp over the target's top.
        // Other directions keep the previous textY, which starts at 0.
        if (arrowDirection == 1) {
            textY = bottom + dp2px(context, yOffsets[index] + 10);
        } else if (arrowDirection == 2) {
            textY = top - dp2px(context, yOffsets[index] - 10);
        }
        //底部的背景框
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Font top is negative and bottom positive, so adding half their sum moves from the
        // baseline up to the text's vertical middle. The 120 by 40dp label box is centred on that
        // line and, horizontally, on the anchor plus the x offset.
        float baseline = this.textY + (fontMetricsInt.bottom + fontMetricsInt.top) / 2;
        bounds = new RectF(
                anchor.getWidth()/2 - dp2px(context, 60)+targetXOffset,
                baseline - dp2px(context, 20),
                anchor.getWidth()/2 + dp2px(context, 60) +targetXOffset,
                baseline + dp2px(context, 20)
        );
        paint.setColor(Color.WHITE);
        overlayCanvas.drawRoundRect(
                bounds,
                dp2px(context, 20),
                dp2px(context, 20),
                paint);

        paint.setColor(getResources().getColor(R.color.app_main_color));
        overlayCanvas.drawText(text, textX, textY, paint);
    }

    public HighLightView setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public HighLightView setIconResIds(int[] iconResIds) {
        this.iconResIds = iconResIds;
        return this;
    }

    public HighLightView setTargets(View[] targets) {
        this.targets = targets;
        return this;
    }

    public HighLightView setTexts(String[] texts) {
        this.texts = texts;
        return this;
    }

    /**
     * Posting to the target defers the work until after its pending layout, so the locations and
     * sizes are real. If the root is not a ViewGroup, the overlay is built but never added.
     */
    public void show() {
        target = targets[index];
        target.post(new Runnable() {
            @Override
            public void run() {
                anchor = target.getRootView();
                buildHighlight();
                if (anchor instanceof ViewGroup) {
                    ((ViewGroup) anchor).addView(HighLightView.this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
        });
    }

    public HighLightView setRadii(int[] radii) {
        this.radii = radii;
        return this;
    }

    public HighLightView setDirections(int[] directions) {
        this.directions = directions;
        return this;
    }

    public HighLightView setYOffsets(int[] yOffsets) {
        this.yOffsets = yOffsets;
        return this;
    }

    public HighLightView setXOffsets(int[] xOffsets) {
        this.xOffsets = xOffsets;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The view fills the anchor, so drawing the overlay at 0,0 lines it up with the
        // coordinates computed in buildHighlight.
        canvas.drawBitmap(overlay, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, so views under the overlay get no touches while it is shown.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A release only counts if the press also began inside the label box.
                pressed = isInside(new PointF(event.getX(), event.getY()));
                return true;
            case MotionEvent.ACTION_UP:
                if (!pressed) return true;
                if (isInside(new PointF(event.getX(), event.getY()))) {
                    if (clickListener != null) {
                        // Steps advance only when a click listener has been set. On the last index
                        // the overlay detaches itself instead of advancing.
                        if (index == iconResIds.length - 1) {
                            ((ViewGroup)getParent()).removeView(this);
                            if (disappearListener != null) {
                                disappearListener.onDisappear();
                            }
                        } else {
                            index ++;
                            // Rebuild for the new index, then invalidate so that onDraw shows the
                            // new bitmap.
                            buildHighlight();
                            invalidate();
                        }
                    }
                }
                pressed = false;
                break;
        }
        return true;
    }
}
