/*
 * Custom view that draws a ring progress indicator: a full background circle plus an arc covering
 * mProgress out of mTotalProgress (100) of 360 degrees, starting at a configurable angle. XML
 * attributes supply the colors, stroke width and start angle, which are read once in the
 * constructor into two stroke paints. setProgress stores the value and requests a redraw from any
 * thread.
 */
package com.prinono.conring.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.prinono.conring.R;

public class CompletedView extends View {
	private int mXCenter;
	private int mYCenter;
	private float mRadius;

	private int mRingBgColor;
	private int mRingColor;
	private int ringStartDegrees = -90;
	private float mStrokeWidth;
	private float mRingRadius;
	private int mProgress = 0;
	private int mTotalProgress = 100;
	private String string;

	private Paint mRingPaintBg;
	private Paint mRingPaint;
	private float mTxtHeight;
	private float mTxtWidth;

	public CompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initAttrs must run before initVariable, because the paints copy the colors and stroke
		// width read there.
		initAttrs(context, attrs);
		initVariable();
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.TasksCompletedView, 0, 0);
		mStrokeWidth = typedArray.getDimension(
				R.styleable.TasksCompletedView_cv_stroke_width, 10);
		ringStartDegrees = typedArray.getInteger(
				R.styleable.TasksCompletedView_cv_start_degrees, -90);
		mRingBgColor = typedArray.getColor(
				R.styleable.TasksCompletedView_cv_ring_bg_color, 0xefefef);
		mRingColor = typedArray.getColor(R.styleable.TasksCompletedView_cv_ring_color,
				0xefefef);
		typedArray.recycle();
	}

	private void initVariable() {
		mRingPaintBg = new Paint();
		mRingPaintBg.setAntiAlias(true);
		mRingPaintBg.setColor(mRingBgColor);
		mRingPaintBg.setStyle(Paint.Style.STROKE);
		mRingPaintBg.setStrokeWidth(mStrokeWidth);

		mRingPaint = new Paint();
		mRingPaint.setAntiAlias(true);
		mRingPaint.setColor(mRingColor);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(mStrokeWidth);

	}
	SweepGradient sweepGradient;
	@Override
	protected void onDraw(Canvas canvas) {

		/**
		 * 画最外层的大圆环
		 */
		mXCenter = getWidth() / 2;
		mYCenter = getHeight() / 2;
		// The ring fits the smaller half-dimension and is inset by half the stroke so the stroke
		// stays inside the view. A 200x120 view gives radius 60, and with a stroke of 10 the ring
		// radius is 55.
		mRadius = mXCenter > mYCenter ? mYCenter : mXCenter;
		mRingRadius = mRadius - mStrokeWidth / 2;
		RectF oval = new RectF();
		oval.left = (mXCenter - mRingRadius);
		oval.top = (mYCenter - mRingRadius);
		oval.right = mXCenter + mRingRadius;
		oval.bottom = mYCenter + mRingRadius;

		canvas.drawArc(oval, 0, 360, false, mRingPaintBg);

		// Zero or negative progress draws no arc. Progress 25 sweeps 90 degrees from
		// ringStartDegrees, and the float cast keeps 25/100 from becoming integer 0.
		if (mProgress > 0) {
			RectF Progressoval = new RectF();
			Progressoval.left = (mXCenter - mRingRadius);
			Progressoval.top = (mYCenter - mRingRadius);
			Progressoval.right = mXCenter + mRingRadius;
			Progressoval.bottom = mYCenter + mRingRadius;
			canvas.drawArc(Progressoval, ringStartDegrees,
					((float) mProgress / mTotalProgress) * 360, false, mRingPaint);
		}

	}

	public void setProgress(int progress) {
		this.mProgress = progress;
		postInvalidate();
	}

}
