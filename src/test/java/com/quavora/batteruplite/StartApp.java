/*
 * Resolves the app's launch intent through the package manager, loads the activity class it names,
 * and builds it with Robolectric's full create-start-resume-visible setup. It then drains the main
 * looper before reading anything. Next it prints the non-empty visible texts of that activity's
 * decor view and of the latest dialog if it is still showing. Last, it lays the decor view out at
 * 480 by 800 pixels and draws it into a bitmap saved as a PNG. printTexts is the recursive walk
 * that both printouts use.
 */
package com.quavora.batteruplite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test: launches the app the way Android does, from the manifest's
 * MAIN/LAUNCHER activity, prints the texts on the screen and in any dialog, and writes
 * target/start-screen.png. Run it by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launch intent's component holds the launcher activity's class name; asSubclass makes
		// the load fail at once if that class is not an Activity.
		Class<? extends Activity> activityClass =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
		// Idling runs work posted to the main thread during startup, so the texts and dialog read
		// below reflect it.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		System.out.println("Started " + activityClass.getSimpleName() + " in " + context.getClass().getSimpleName());
		System.out.println("Screen:");
		printTexts(activity.getWindow().getDecorView());
		// getLatestDialog gives the last dialog created in this run, or null when there was none;
		// isShowing skips one already dismissed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			printTexts(dialog.getWindow().getDecorView());
		}

		View root = activity.getWindow().getDecorView();
		// Measuring with EXACTLY specs and laying out at the same bounds fixes the view to the
		// bitmap's 480 by 800 size, whatever size the window had.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory; FileOutputStream throws if the
		// target folder does not exist.
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: " + png.getAbsolutePath());
	}

	/**
	 * Depth-first walk: an invisible or gone view is skipped together with all its children, and
	 * any TextView subclass with text is printed, including buttons and edit fields, each indented
	 * two spaces.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
