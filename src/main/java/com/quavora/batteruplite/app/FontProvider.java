/*
 * Loads the two bundled Digital-7 typefaces from the app's assets once, in the constructor, and
 * hands them out by key.
 */
package com.quavora.batteruplite.app;

import android.graphics.Typeface;

import java.util.HashMap;

public class FontProvider {
	
	public static String DIGITAL7 = "DIGITAL7";
	public static String DIGITAL7_ITALIC = "DIGITAL7_ITALIC";

	private ApplicationEx appContext;
	private HashMap<String, Typeface> fontMap;

	public FontProvider(ApplicationEx context) {
		fontMap = new HashMap<String, Typeface>();
		appContext = context;
		initFonts();
	}
	
	private void initFonts() {
		fontMap.put(DIGITAL7, Typeface.createFromAsset(appContext.getAssets(), "digital-7 (mono).ttf"));
		fontMap.put(DIGITAL7_ITALIC, Typeface.createFromAsset(appContext.getAssets(), "digital-7 (italic).ttf"));
	}
	
	public Typeface get(String key) {
		Typeface font = null;
		// Unknown keys, including null, give null rather than an exception, so callers must check
		// before applying the font.
		if (fontMap.containsKey(key)) {
			font = fontMap.get(key); 
		}
		return font;
	}
	
}
