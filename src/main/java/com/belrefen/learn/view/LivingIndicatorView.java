/*
 * Draws an animated live indicator made of vertical bars. Each layout pass builds height keyframes
 * from the measured height and starts one infinitely repeating ValueAnimator per bar, with
 * staggered delays. Every animator update calls invalidate, and onDraw uses each animator's
 * current value as that bar's height, centred vertically. Detaching cancels the animators and
 * attaching starts them again. drawBars reads one animator per bar index, so it relies on the last
 * layout having built barNum animators.
 */
package com.belrefen.learn.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：正在直播的贴片
 */
public class LivingIndicatorView extends View {
    //动画持续的时间
    private int duration = 700;
    //要画的bar的数量
    private int barNum = 5;

    /**
     * Recreated on each draw with the current barColor.
     */
    private Paint paint;
    //paint 的颜色。也就是bar的颜色
    private int barColor = Color.WHITE;
    //bar的圆角
    private float cornerRadius = 0;
    /**
     * Raw spec sizes from onMeasure; the height feeds the keyframes.
     */
    private int measuredWidth;
    private int measuredHeight;
    /**
     * One animator per bar, in bar order; null until the first layout pass.
     */
    private List<ValueAnimator> animators;

    public LivingIndicatorView(Context context) {
        super(context);
    }

    public LivingIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LivingIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 构建绘制bar的关键帧集合。这个集合的值越大，就代表bar的高度越高。
     */
    private List<Float> buildKeyframes(int measuredHeight) {
        List<Float> floats = new ArrayList<>();
        // Integer division runs before the float conversion. For example, height 100 gives step 33
        // and keyframes [33, 66, 99, 66, 33]. The sequence rises and falls back, so each repeat
        // starts and ends at the same height.
        float step = measuredHeight / 3;
        for (int i = 1; i <= 3; i++) {
            float current = step * i;
            floats.add(current);
        }
        floats.add(floats.get(1));
        floats.add(floats.get(0));
        return floats;
    }

    /**
     * 绘制bar
     */
    private void drawBars(Canvas canvas, int num) {
        // 60% of the width goes to the num - 1 gaps and 40% to the num bars. For example, width
        // 100 and 5 bars give gap 15 and bar width 8, so the left edges are 0, 23, 46, 69 and 92,
        // and the last bar ends at 100.
        double step = canvas.getWidth() * 0.6 / (num - 1);
        double barWidth = canvas.getWidth() * 0.4 / (num);
        for (int i = 0; i < num; i++) {
            // The animator was built with ofFloat, so its value unboxes to a float height.
            float y = (float) animators.get(i).getAnimatedValue();
            // The top is (height - y) / 2, which centres the bar. For example, canvas height 100
            // and y 33 give the span 33.5 to 66.5.
            canvas.drawRoundRect(new RectF((float) (i * (step + barWidth)), (canvas.getHeight() - y) / 2f, (float) (i * (step + barWidth) + barWidth), (canvas.getHeight() - y) / 2f + y), cornerRadius, cornerRadius, paint);
        }
    }

    /**
     * 启动palying动画
     */
    private void startAnimators(List<Float> landmark, final int num) {
        // The animators of an earlier layout pass stop before new ones start.
        cancelAnimators();
        //关键帧数组
        animators = new ArrayList<>();
        ValueAnimator animator;
        for (int i = 0; i < num; i++) {
            // Each animator gets its own copy of the keyframes; a null entry would become NaN.
            final float[] keyframes = new float[landmark.size()];
            int j = 0;
            for (Float key : landmark) {
                keyframes[j++] = key != null ? key : Float.NaN;
            }

            animator = new ValueAnimator();
            //通过关键帧集合得到一个动画
            animator = ValueAnimator.ofFloat(keyframes);
            animator.setDuration(duration);
            // Bars 1 and 3 start a fifth of the duration late and bar 2 two fifths late, so with
            // 700ms that is 140ms and 280ms. Bars 0, 4 and any higher index start at once.
            if (i == 1 || i == 3) {
                animator.setStartDelay(duration / 5);
            } else if (i == 2) {
                animator.setStartDelay(duration * 2 / 5);
            } else {
                animator.setCurrentPlayTime(0);
            }
            // Repeats forever; each frame invalidates the view so onDraw runs with new heights.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    invalidate();
                }
            });
            animator.start();
            animators.add(animator);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Animators stopped at an earlier detach run again.
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                animator.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops the update listeners from invalidating a detached view.
        cancelAnimators();
    }

    private void cancelAnimators() {
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                animator.cancel();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //创建paint，要画的BAR需要的画笔
        paint = new Paint();
        paint.setColor(barColor);
        drawBars(canvas, barNum);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        List<Float> keyframes = buildKeyframes(measuredHeight);
        startAnimators(keyframes, barNum);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are taken without checking the mode. super.onMeasure then sets the measured
        // dimension again, while the fields keep the raw spec values.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Read at the next onDraw.
     */
    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    /**
     * drawBars uses this at once, but the animators are built only on the next layout pass.
     */
    public void setBarNum(int barNum) {
        this.barNum = barNum;
    }

    /**
     * Used only when the animators are next built.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

}
