/*
 * A score box for one inning value: a green LinearLayout wraps a single TextView in the DIGITAL7
 * font from the hosting ActivityBase. Text, size, colors and gravity are kept in fields, and
 * refreshViews reapplies all of them to the layout and the inner view. setText updates the field
 * and then refreshes, so values set through the other setters stay in place.
 */
package com.quavora.batteruplite.controls;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavora.batteruplite.app.ActivityBase;
import com.quavora.batteruplite.app.FontProvider;

public class InningSummaryTextBox extends LinearLayout
{
	ActivityBase context;
	TextView txt;
	
	int backgroundColor = Color.argb(255, 0, 150, 0);
	/**
	 * Alpha 100 of 255 darkens the green behind the text, while the 2-pixel outer padding leaves a
	 * full green rim around it.
	 */
	int insetColor = Color.argb(100, 0, 0, 0);
	int textColor = Color.WHITE;
	int gravity = Gravity.CENTER;
	float textSize = 20.0f;
	String text = "0";
	
	public InningSummaryTextBox(ActivityBase context)
	{
		super(context);	
		this.context = context;	
			
		// initViews must run first, because refreshViews dereferences txt.
		initViews();
		refreshViews();
	}
	
	private void initViews()
	{
		txt = new TextView(this.getContext());
		txt.setText(text);
		txt.setTypeface(context.getTypeface(FontProvider.DIGITAL7));
		
		addView(txt);
	}
	
	/**
	 * Refreshing does not touch the typeface, so a face set through setTypeface survives later
	 * setText calls.
	 */
	private void refreshViews()
	{
		setBackgroundColor(backgroundColor);
		setPadding(2, 2, 2, 2);
		
		txt.setPadding(8,8,8,8);
		txt.setBackgroundColor(insetColor);
		txt.setTextColor(textColor);
		txt.setTextSize(textSize);
		txt.setGravity(gravity);
		txt.setText(text);	
	}
	
	public void setText(String message)
	{
		text = message;
		refreshViews();
	}
	
	public void setTypeface(Typeface face)
	{
		txt.setTypeface(face);
	}
	
	/**
	 * Kept in the textSize field too, so a later setText keeps this size.
	 */
	public void setTextSize(float size)
	{
		textSize = size;
		txt.setTextSize(size);
	}
	
	/**
	 * Gravity goes to both the outer layout and the inner text view, and is kept for later
	 * refreshes.
	 */
	@Override
	public void setGravity(int gravity)
	{
		super.setGravity(gravity);
		this.gravity = gravity;
		txt.setGravity(gravity);
	}
}
