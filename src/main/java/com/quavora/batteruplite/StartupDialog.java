/*
 * Shows a welcome dialog whose layout, message and title are picked in the constructor from
 * whether the app context reports premium, and applied in onCreate. Its OK button stores the
 * show-startup-dialog setting as the inverse of the "don't show" checkbox, then closes the dialog.
 */
package com.quavora.batteruplite;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavora.batteruplite.app.ActivityBase;
import com.quavora.batteruplite.app.DialogBase;

public class StartupDialog extends DialogBase {
	Button btnOK;
	TextView txtMessage;
	CheckBox chkDontShow;
	ActivityBase context;
	String message;
	String title;
	int layout;
	
	public StartupDialog(Context context) {
		super(context);
		// The passed Context must be an ActivityBase; any other Context fails this cast with a
		// ClassCastException.
		this.context = (ActivityBase)context;
		
		if(this.context.getAppContext().isPremium()) {
			layout = R.layout.dialog_startup;
			message = this.context.getResources().getString(R.string.welcomeMessage);
			title = "Batter Up!";
		}
		else {
			layout = R.layout.dialog_startup_lite;
			message = this.context.getResources().getString(R.string.welcomeMessageLite);
			title = "Batter Up! Lite";
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setTitle(title);
		Window window = getWindow();
		// Window features must be requested before setContentView, which is why this comes before
		// the layout and the icon is set only after it.
		window.requestFeature(Window.FEATURE_LEFT_ICON);
		this.setContentView(layout);
		window.setFeatureDrawable(Window.FEATURE_LEFT_ICON, this.getAppContext().getResources().getDrawable(R.drawable.ic_dialog_menu_generic));
		
		initControls();
	}

	private void initControls() {
		btnOK = (Button)findViewById(R.id.btnOK);
		txtMessage = (TextView)findViewById(R.id.txtMessage);
		chkDontShow = (CheckBox)findViewById(R.id.chkDontShow);
		
		txtMessage.setText(message);
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A ticked box stores false, which turns the dialog off.
				context.getAppContext().setShowStartupDialog(!chkDontShow.isChecked());
				StartupDialog.this.dismiss();
			}
		});
	}
}
