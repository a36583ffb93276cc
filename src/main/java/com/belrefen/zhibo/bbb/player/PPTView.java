/*
 * Shows one slide image scaled to fit and centered in the view, then draws the annotation shapes
 * and a red pointer dot on top, placed against the same destination rectangle. showPage,
 * drawShapes and moveCursor change the fields and post an invalidate, and onDraw reads the current
 * values when it runs. Two flags merge redraw requests: redrawPending stays set from a request
 * until the next onDraw, and redrawQueued makes onDraw schedule one more pass after it finishes.
 */
package com.belrefen.zhibo.bbb.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.belrefen.zhibo.bbb.annotation.PptAnnotation;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * A simple whiteboard, supports PPT
 */
public final class PPTView extends View {
	private Point measuredSize = new Point();
	/**
	 * Source region of the bitmap, or the view size taken at the last setImagePath call when there
	 * is no image.
	 */
	private Rect bitmapRect = new Rect();
	/**
	 * Filled in onDraw; annotations and the pointer are positioned relative to it.
	 */
	private Rect drawRect = new Rect();
	private Bitmap bitmap;
	private Paint paint;
	private boolean fullscreen;
	private float markerX;
	private float markerY;
	private ArrayList<PptAnnotation> annotations;
	private boolean redrawPending;
	private boolean redrawQueued;

	// Tall screens (height/width above 1.5) get 5:11, everything else 9:16
	private int computeHeight(Point measuredSize) {
		// The 5/11 ratio applies only when y is nonzero and y/x is at most 1.5; onMeasure clears y
		// first, so there the 9/16 branch runs, e.g. width 1080 gives 607.
		if (measuredSize.y != 0 && !((float) measuredSize.y / measuredSize.x > 1.5f)) {
			return measuredSize.x * 5 / 11;
		}
		return measuredSize.x * 9 / 16;
	}

	public PPTView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(0xFFFF0000);
		this.fullscreen = false;
		redrawPending = false;
		redrawQueued = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (fullscreen) {
			setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// Width is taken as the low 16 bits of the spec.
		measuredSize.x = widthMeasureSpec & 0xffff;
		measuredSize.y = 0;
		measuredSize.y = computeHeight(measuredSize);
		setMeasuredDimension(measuredSize.x, measuredSize.y);
		if (measuredSize.y > 0)
			postInvalidate();
	}

	private final void requestRedraw() {
		redrawPending = true;
		postInvalidate();
	}

	public final void setMarkerPosition(float x, float y) {
		markerX = x;
		markerY = y;
		// A redraw that is already pending will read the new coordinates, so no second request is
		// made.
		if (!redrawPending)
			requestRedraw();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		final float myWidth = getWidth();
		final float myHeight = getHeight();
		final Bitmap bitmap = this.bitmap;
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawColor(0xFF333333);
			final float xScale = myWidth / bitmapRect.width();
			final float yScale = myHeight / bitmapRect.height();
			int destWidth;
			int destHeight;
			// Scales by the smaller factor and centers the result: a 1000x600 view with an 800x600
			// image gives scales 1.25 and 1.0, so width becomes 800 and left is 100.
			if (xScale < yScale) {
				destHeight = (int) (xScale * bitmapRect.height());
				destWidth = (int) myWidth;
			} else {
				destWidth = (int) (yScale * bitmapRect.width());
				destHeight = (int) myHeight;
			}
			drawRect.left = (int) (myWidth - destWidth) >> 1;
			drawRect.top = (int) (myHeight - destHeight) >> 1;
			drawRect.right = destWidth + drawRect.left;
			drawRect.bottom = destHeight + drawRect.top;
			canvas.drawBitmap(bitmap, bitmapRect, drawRect, paint);
		} else {
			// With no bitmap the whole view is the frame, on white.
			drawRect.setEmpty();
			drawRect.right = (int) myWidth;
			drawRect.bottom = (int) myHeight;
			canvas.drawColor(0xFFFFFFFF);
		}

		if (annotations != null) {
			for (PptAnnotation annotation : annotations) {
				annotation.draw(canvas, drawRect);
			}
		}
		// Coordinates are fractions of drawRect, and a value of zero or less on either axis hides
		// the 8px dot.
		if (markerX > 0 && markerY > 0)
			canvas.drawCircle(drawRect.left + (int) (markerX * drawRect.width()),
							  drawRect.top + (int) (markerY * drawRect.height()), 8, paint);
		redrawPending = false;
		// A request queued while this pass was pending is replayed now.
		if (redrawQueued) {
			redrawQueued = false;
			requestRedraw();
		}
	}

	public final void setImagePath(String path) {
		Bitmap image = null;
		if (path != null) {
			try {
				File imageFile = new File(path);
				if (imageFile.exists()) {
					// Any failure to open or decode leaves image null, so a blank page is drawn.
					FileInputStream fis = new FileInputStream(imageFile);
					image = BitmapFactory.decodeStream(fis);
					fis.close();
				}
			}
			catch (Exception e) {
			}
		}
		bitmap = image;
		bitmapRect.setEmpty();
		if (image != null) {
			bitmapRect.left = 0;
			bitmapRect.top = 0;
			bitmapRect.right = image.getWidth();
			bitmapRect.bottom = image.getHeight();
		} else {
			bitmapRect.right = this.getWidth();
			bitmapRect.bottom = this.getHeight();
		}
		postInvalidate();
	}

	public final void setAnnotations(ArrayList<PptAnnotation> annotations, boolean redraw) {
		this.annotations = annotations;
		if (redraw) {
			// If a redraw is already pending, one more pass is queued for after it.
			if (!redrawPending)
				requestRedraw();
			else
				redrawQueued = true;
		}
	}

	/**
	 * 显示一页课件; newPage 为 true 时先去掉上一页的标注.
	 */
	public final void showPage(String imagePath, boolean newPage) {
		if (newPage) {
			// Annotations are cleared without their own redraw because setImagePath posts the
			// invalidate.
			setAnnotations(null, false);
		}
		setImagePath(imagePath);
	}

	public final void drawShapes(ArrayList<PptAnnotation> shapes) {
		setAnnotations(shapes, true);
	}

	public final void moveCursor(float x, float y) {
		setMarkerPosition(x, y);
	}

	public final void setFullscreen(boolean fullscreen) {
		// Stored only; it takes effect at the next measure pass.
		this.fullscreen = fullscreen;
	}
}
