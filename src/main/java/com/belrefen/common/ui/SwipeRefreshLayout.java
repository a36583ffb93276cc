/*
 * Wraps one content view and lets a vertical pull move it to uncover a spinner, then reports a
 * refresh. The constructor adds the two spinners first, so target() takes the first other child as
 * the content. onInterceptTouchEvent watches each gesture and claims it once a pull passes the
 * touch slop at an end the content cannot scroll past; onTouchEvent then moves the content through
 * setOffset, and on release either starts a refresh and calls the listener or springs back. While
 * refreshing is set no new pull starts, until setRefreshing(false).
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh around one content view (a list, recycler or scroll view). Pulling down at the
 * top of the content refreshes from the top (Direction.TOP, int 1); pulling up at its end loads
 * more (Direction.BOTTOM, int 2). setDirection chooses which pulls are allowed (BOTH, int 0, for
 * both). A pull past the trigger distance shows the spinner and calls the listener; the owner
 * calls setRefreshing(false) when its load is done.
 */
public class SwipeRefreshLayout extends ViewGroup {

    public enum Direction {
        /**
         * Each constant carries the int taken by setDirection(int) and passed to the int form of
         * onRefresh.
         */
        BOTH(0), TOP(1), BOTTOM(2);

        public final int value;

        Direction(int value) {
            this.value = value;
        }

        /**
         * Unknown ints fall back to BOTH. This overloads, and does not replace, the enum's
         * name-based valueOf(String).
         */
        public static Direction valueOf(int value) {
            for (Direction d : values()) {
                if (d.value == value) {
                    return d;
                }
            }
            return BOTH;
        }
    }

    /**
     * Told when a pull starts a refresh. Implement either form; the Direction form passes on to
     * the int form (1 top, 2 bottom).
     */
    public interface OnRefreshListener {

        default void onRefresh(SwipeRefreshLayout view, int direction) {
        }

        default void onRefresh(SwipeRefreshLayout view, Direction direction) {
            // The layout calls this form, so an implementer that overrides only the int form is
            // still reached.
            onRefresh(view, direction.value);
        }
    }

    /**
     * The content moves half as far as the finger.
     */
    private static final float DRAG_RATE = 0.5f;

    private final ProgressBar header;

    private final ProgressBar footer;

    private final int touchSlop;

    /**
     * 48 dp: the spinners' size and the offset the content is held at while refreshing.
     */
    private final int indicatorSize;

    /**
     * 1.5 × indicatorSize, 72 dp; at density 2 that is 144 px of offset, which at DRAG_RATE takes
     * 288 px of finger travel.
     */
    private final int triggerDistance;

    private View target;

    private Direction direction = Direction.TOP;

    private OnRefreshListener listener;

    private boolean refreshing;

    private float downY;

    /**
     * The end being pulled, or null while no pull is claimed; onTouchEvent then defers to the
     * superclass.
     */
    private Direction dragging;

    /**
     * The content's current translation: positive for a top pull, negative for a bottom pull, 0 at
     * rest.
     */
    private float offset;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicatorSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        triggerDistance = indicatorSize * 3 / 2;
        header = new ProgressBar(context);
        footer = new ProgressBar(context);
        header.setVisibility(INVISIBLE);
        footer.setVisibility(INVISIBLE);
        // Added before any inflated children, so the spinners are drawn first and the content
        // covers them until it is moved.
        addView(header, new LayoutParams(indicatorSize, indicatorSize));
        addView(footer, new LayoutParams(indicatorSize, indicatorSize));
    }

    /**
     * Returns the first child that is neither spinner and keeps it in target for all later calls.
     */
    private View target() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != header && child != footer) {
                    target = child;
                    break;
                }
            }
        }
        return target;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View content = target();
        if (content != null) {
            // The content gets exactly the layout's size less padding; the layout itself takes the
            // spec sizes as given.
            content.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
        }
        int spec = MeasureSpec.makeMeasureSpec(indicatorSize, MeasureSpec.EXACTLY);
        header.measure(spec, spec);
        footer.measure(spec, spec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View content = target();
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(),
                    height - getPaddingBottom());
        }
        // Both spinners are centred horizontally, the header against the top padding and the
        // footer against the bottom padding.
        int left = (width - indicatorSize) / 2;
        header.layout(left, getPaddingTop(), left + indicatorSize, getPaddingTop() + indicatorSize);
        int bottom = height - getPaddingBottom();
        footer.layout(left, bottom - indicatorSize, left + indicatorSize, bottom);
    }

    private boolean allows(Direction d) {
        return direction == Direction.BOTH || direction == d;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = target();
        // While refreshing no pull can start, so a second refresh cannot begin before the owner
        // ends the first.
        if (!isEnabled() || refreshing || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A downward move past the slop counts only when the content cannot scroll further
                // up. downY is reset here so the offset starts from 0 instead of jumping by the
                // slop.
                if (dy > touchSlop && allows(Direction.TOP) && !content.canScrollVertically(-1)) {
                    dragging = Direction.TOP;
                    downY = ev.getY();
                } else if (dy < -touchSlop && allows(Direction.BOTTOM) && !content.canScrollVertically(1)) {
                    dragging = Direction.BOTTOM;
                    downY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = null;
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the content and sends it to
        // onTouchEvent.
        return dragging != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Example: 100 px of finger travel moves the content 50 px.
                float dy = (ev.getY() - downY) * DRAG_RATE;
                if (dragging == Direction.TOP) {
                    // Top pulls stay in [0, 2 × triggerDistance] and bottom pulls in [-2 ×
                    // triggerDistance, 0], so moving back past the start does not pull the other
                    // way.
                    setOffset(Math.max(0, Math.min(dy, triggerDistance * 2)));
                } else {
                    setOffset(Math.min(0, Math.max(dy, -triggerDistance * 2)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Direction pulled = dragging;
                dragging = null;
                // Only a lift past the trigger distance starts a refresh; a cancel, or a shorter
                // pull, returns the content to 0.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(offset) >= triggerDistance) {
                    // The content is held at the spinner's size before the listener runs, so the
                    // listener may call setRefreshing(false) at once.
                    beginRefresh(pulled);
                    if (listener != null) {
                        listener.onRefresh(this, pulled);
                    }
                } else {
                    setOffset(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void setOffset(float value) {
        offset = value;
        View content = target();
        if (content != null) {
            content.setTranslationY(value);
        }
        // Only the spinner on the uncovered side shows; at 0 both are hidden.
        header.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
        footer.setVisibility(value < 0 ? VISIBLE : INVISIBLE);
    }

    private void beginRefresh(Direction from) {
        refreshing = true;
        setOffset(from == Direction.BOTTOM ? -indicatorSize : indicatorSize);
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        listener = l;
    }

    public void setRefreshListener(OnRefreshListener l) {
        setOnRefreshListener(l);
    }

    public void setDirection(Direction d) {
        // null falls back to TOP, the default.
        direction = d == null ? Direction.TOP : d;
    }

    public void setDirection(int value) {
        setDirection(Direction.valueOf(value));
    }

    /**
     * Shows or hides the spinner; true shows it at the top without calling the listener.
     */
    public void setRefreshing(boolean show) {
        // Showing while already refreshing keeps the current offset, including a bottom one.
        if (show) {
            if (!refreshing) {
                beginRefresh(Direction.TOP);
            }
        } else {
            // Hiding clears the flag and returns the content to 0 from either end.
            refreshing = false;
            setOffset(0);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows the top spinner for a load the caller starts itself.
     */
    public void startRefreshing(Context context) {
        // This method and each alias below come down to setRefreshing(true).
        setRefreshing(true);
    }

    public void startRefresh(Context context) {
        startRefreshing(context);
    }

    public void showRefreshing(Context context) {
        startRefreshing(context);
    }

    public void autoRefresh(Context context) {
        startRefreshing(context);
    }

    public void startLoading(Context context) {
        startRefreshing(context);
    }

    public void showLoading(Context context) {
        startRefreshing(context);
    }
}
