/*
 * Draws one small dot: a white filled circle when constructed "on", gray otherwise. Its size
 * follows screen density: above 1 it is radius 5 in a 20x10 box, below 1 radius 3 in 12x6, exactly
 * 1 radius 4 in 16x8.
 */
package com.caltenor.chordcapture.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class Dot extends View {
	
	private boolean isOn;
	private float _DENSITY;
	
	public Dot(Context context, boolean isOn) {
		super(context);
		this.isOn = isOn;
		_DENSITY = context.getResources().getDisplayMetrics().density;
	}
	
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		if (isOn) 
			paint.setColor(Color.WHITE);
		else
			paint.setColor(Color.GRAY);
		// The circle's diameter equals the measured height and it sits at the left edge, so the
		// right half of the box stays empty.
		if (_DENSITY > 1F)
			canvas.drawCircle(5, 5, 5, paint);
		else if (_DENSITY < 1F)
			canvas.drawCircle(3, 3, 3, paint);
		else
			canvas.drawCircle(4, 4, 4, paint);
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (_DENSITY > 1F)
			setMeasuredDimension(20, 10);
		else if (_DENSITY < 1F)
			setMeasuredDimension(12, 6);
		else
			setMeasuredDimension(16, 8);
	}

	

}
