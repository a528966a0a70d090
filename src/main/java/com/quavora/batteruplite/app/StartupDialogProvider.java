/*
 * Builds the welcome dialog shown at startup. It chooses the full or lite layout, title and
 * message from isPremium, and both layouts are expected to hold txtMessage, chkDontShow and btnOK.
 * Pressing OK stores whether to show the dialog again, then dismisses it.
 */
package com.quavora.batteruplite.app;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavora.batteruplite.R;

public class StartupDialogProvider
{
	public static Dialog getStartupDialog(final ActivityBase activity)
	{
		final Dialog dialog = new Dialog(activity);

		Drawable icon = activity.getAppContext().getResources().getDrawable(R.drawable.ic_dialog_menu_generic);
		Window window = dialog.getWindow();
        // requestFeature must come before setContentView, or Android throws an exception.
        window.requestFeature(Window.FEATURE_LEFT_ICON);
		
		TextView txtMessage;
		
		if (activity.getAppContext().isPremium())
		{
			dialog.setContentView(R.layout.dialog_startup);
			dialog.setTitle("Batter Up!");
			
			txtMessage = (TextView)dialog.findViewById(R.id.txtMessage);
			txtMessage.setText(activity.getResources().getString(R.string.welcomeMessage));
		}
		else
		{
			dialog.setContentView(R.layout.dialog_startup_lite);
			dialog.setTitle("Batter Up! Lite");
			
			txtMessage = (TextView)dialog.findViewById(R.id.txtMessage);
			txtMessage.setText(activity.getResources().getString(R.string.welcomeMessageLite));
		}
		
		final CheckBox chkDontShow = (CheckBox)dialog.findViewById(R.id.chkDontShow);
		Button btnOK = (Button)dialog.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The box is inverted: checking "don't show" stores false, so the dialog is not
				// shown next time.
				activity.getAppContext().setShowStartupDialog(!chkDontShow.isChecked());
				dialog.dismiss();
			}
		});		
		
        // The icon can be set only after the left-icon feature was requested and content was set.
        window.setFeatureDrawable(Window.FEATURE_LEFT_ICON, icon);		
		return dialog;
	}
}
