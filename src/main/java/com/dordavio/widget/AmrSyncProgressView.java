/*
 * Draws a filled circle with a translucent pie wedge over it, and the wedge's sweep tracks a 0–100
 * progress value. onMeasure fixes the height at 85% of the offered width. onDraw calls drawButton,
 * which sets the shared center point and arc bounds, before drawProgess, which reads them.
 * setProgress stores the value and redraws.
 */
package com.dordavio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Displays the progress on an AMR meter read.
 */
public class AmrSyncProgressView extends View {


	private Paint mColorPaint;
	private Path mProgressPath;
	private Point mCenter;
	private RectF mRectF;
	private int mProgressVal;


	public AmrSyncProgressView(Context context) {
		this(context, null);
	}

	public AmrSyncProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AmrSyncProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}


	public void init() {
		setWillNotDraw(false);

		mRectF = new RectF();
		mColorPaint = new Paint();
		mColorPaint.setAntiAlias(true);
		mColorPaint.setDither(true);
		mColorPaint.setColor(ContextCompat.getColor(getContext(), R.color.amr_sync));

		mProgressPath = new Path();
		mCenter = new Point();
		mProgressVal = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawButton(canvas);
		drawProgess(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Example: a width of 400 gives a height of 340; the spec's mode is ignored.
		int calculatedHeight = Math.round(measuredWidth * 0.85f);
		setMeasuredDimension(measuredWidth, calculatedHeight);
	}

	private void drawButton(Canvas canvas) {
		mColorPaint.setAlpha(255);

		mCenter.set(getWidth() / 2, getHeight() / 2);
		// In the example the radius is 340/4 = 85. The circle uses 68 while the wedge bounds use
		// the full 85, so the wedge reaches past the circle.
		int radius = Math.min(getMeasuredHeight(), getMeasuredWidth()) / 4;
		mRectF.set(mCenter.x - radius, mCenter.y - radius, mCenter.x + radius, mCenter.y + radius);
		canvas.drawCircle(mCenter.x, mCenter.y, radius * .8f, mColorPaint);
	}

	private void drawProgess(Canvas canvas) {
		mColorPaint.setAlpha(51); //20%
		// The path starts at the center, and arcTo with forceMoveTo false draws a line to the
		// arc's start, so closing the path makes a pie slice.
		mProgressPath.moveTo(mCenter.x, mCenter.y);
		mProgressPath.lineTo(mCenter.x, mCenter.y);
		mProgressPath.arcTo(mRectF, -90, normalizeProgress(), false);
		mProgressPath.lineTo(mCenter.x, mCenter.y);
		mProgressPath.close();
		canvas.drawPath(mProgressPath, mColorPaint);
		// Reset so that the next draw doesn't add onto this path.
		mProgressPath.reset();
	}

	@SuppressWarnings({"UnusedDeclaration"})
	public void setProgress(int progress) {
		mProgressVal = progress;
		invalidate();
	}

	protected float normalizeProgress() {
		// Integer arithmetic truncates: 25 gives 90 degrees and 33 gives 118.
		return (360 * mProgressVal) / 100;
	}
}
