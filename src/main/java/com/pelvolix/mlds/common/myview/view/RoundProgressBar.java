/*
 * Draws a ring progress indicator sized from the view: a grey full circle, a coloured arc
 * clockwise from twelve o'clock in proportion to progress/max, and the percentage centred inside.
 */
package com.pelvolix.mlds.common.myview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上画出已完成的比例，中间是百分数
 */
public class RoundProgressBar extends View {

	private int max = 100;
	private int progress;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
		// postInvalidate lets the setters be called from any thread.
		postInvalidate();
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float ring = getWidth() / 10f;
		// Multiplying as long avoids int overflow; e.g. progress 30 and max 60 give 3000/60 = 50,
		// a 180-degree arc, and a max of 0 or less shows 0%.
		int percent = max > 0 ? (int) Math.min(100, progress * 100L / max) : 0;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ring);
		// Insetting by half the stroke keeps the ring inside the view; width 200 gives stroke 20
		// and oval edges at 10 and 190.
		oval.set(ring / 2, ring / 2, getWidth() - ring / 2, getHeight() - ring / 2);
		paint.setColor(0xFFDDDDDD);
		canvas.drawOval(oval, paint);
		paint.setColor(0xFF24AD9D);
		canvas.drawArc(oval, -90, 360 * percent / 100f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(getHeight() / 4f);
		paint.setTextAlign(Paint.Align.CENTER);
		// ascent is negative, so this baseline centres the text vertically.
		canvas.drawText(percent + "%", getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
	}
}
