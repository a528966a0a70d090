/*
 * A TextView preset for game summary headings: the constructor applies the stored size of 16,
 * white text and horizontal centering through initParams.
 */
package com.quavora.batteruplite.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class GameSummaryHeadingTextView extends TextView
{
	int textSize = 16;
	int textColor = Color.WHITE;
	int gravity = Gravity.CENTER_HORIZONTAL;
	
	public GameSummaryHeadingTextView(Context context)
	{
		super(context);
		initParams();
	}
	
	private void initParams()
	{
		setTextSize(textSize);
		setTextColor(textColor);
		setGravity(gravity);
	}
}
