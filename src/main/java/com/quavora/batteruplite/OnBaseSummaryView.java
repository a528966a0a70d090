/*
 * Custom view that draws a baseball diamond as four white lines between base points sized to fit
 * the view. It takes no game data and draws only the base paths.
 */
package com.quavora.batteruplite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Control for implementing the view of the current state of runners on base.
 */
public class OnBaseSummaryView extends View {

	public OnBaseSummaryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OnBaseSummaryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OnBaseSummaryView(Context context) {
		super(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {		
		// Determine where all points are
		float side = (getWidth() > getHeight() ? getHeight() : getWidth()) / 5f;
		float strokeWidth = 5f;
		
		float firstBaseX = getWidth() - (side / 2f);
		float firstBaseY = getHeight() / 2f;
		float secondBaseX = getWidth() / 2f;
		float secondBaseY = side / 2f;
		float thirdBaseX = side / 2f;
		float thirdBaseY = getHeight() / 2f;
		float homeBaseX = getWidth() / 2f;
		float homeBaseY = getHeight() - (side / 2f);

		// Draw base lines
		Paint paintBaseLines = new Paint();
		paintBaseLines.setStrokeWidth(strokeWidth);
		paintBaseLines.setARGB(255, 255, 255, 255);
		// drawLines reads four floats per segment, so these 16 values draw home to first, first to
		// second, second to third and third to home.
		canvas.drawLines(new float[] {
				homeBaseX, homeBaseY, firstBaseX, firstBaseY,
				firstBaseX, firstBaseY, secondBaseX, secondBaseY,
				secondBaseX, secondBaseY, thirdBaseX, thirdBaseY,
				thirdBaseX, thirdBaseY, homeBaseX, homeBaseY}, paintBaseLines);
	}
}
