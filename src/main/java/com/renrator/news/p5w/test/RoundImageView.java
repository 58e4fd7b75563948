/*
 * Lets ImageView draw the image into an offscreen layer, then erases everything outside the
 * inscribed circle with a DST_OUT paint, leaving a round picture. onSizeChanged rebuilds the
 * circle path for each new size, and onDraw uses that path.
 */
package com.renrator.news.p5w.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按视图内切圆裁剪
 */
public class RoundImageView extends ImageView {

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path outsideCircle = new Path();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Everything outside the circle is erased from the layer the image was drawn into.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		// INVERSE_WINDING fills everything outside the circle, so one drawPath call erases all
		// four corners.
		outsideCircle.setFillType(Path.FillType.INVERSE_WINDING);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		outsideCircle.reset();
		// The radius is half the shorter side: a 200×100 view gets a circle of radius 50 centred
		// at (100, 50).
		outsideCircle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Without a drawable nothing is drawn, not even the ImageView background pass in onDraw.
		if (getDrawable() == null) {
			return;
		}
		// The separate layer keeps DST_OUT from erasing what lies beneath the view. Restoring it
		// composites the round result onto the canvas.
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		canvas.drawPath(outsideCircle, maskPaint);
		canvas.restoreToCount(layer);
	}
}
