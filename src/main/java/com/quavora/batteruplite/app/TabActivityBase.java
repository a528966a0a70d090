/*
 * Base tab activity with two helpers: showing a toast built from the application context, and
 * returning that context as ApplicationEx.
 */
package com.quavora.batteruplite.app;

import android.app.TabActivity;
import android.content.Context;
import android.widget.Toast;

public class TabActivityBase extends TabActivity {
	
	/**
	 * Uses the short toast duration.
	 */
	protected void displayToast(String s) {
		displayToast(s, Toast.LENGTH_SHORT);
	}

	protected void displayToast(String s, int length) {
		Context ctx = getApplicationContext();
		Toast toast = Toast.makeText(ctx, s, length);
		toast.show();
	}
	
	protected ApplicationEx getAppContext() {
		// The cast throws ClassCastException unless the app's Application object is an
		// ApplicationEx.
		return (ApplicationEx) getApplicationContext();
	}
}
