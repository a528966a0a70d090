/*
 * A reusable dialog that shows a message with OK and/or Cancel buttons. Callers set the message,
 * labels, listeners, button options and layout before showing it. The layout and button visibility
 * are applied only in onCreate. The labels, message and listeners are applied again in every
 * onStart, so one instance can be shown many times with a new message and OK action each time.
 * Cancel dismisses the dialog unless another listener is set.
 */
package com.quavora.batteruplite;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quavora.batteruplite.app.DialogBase;

public class SimpleDialog extends DialogBase {
	
	public enum ButtonOptions{
		Ok,Cancel,OkCancel
	}
	
	Button btnOK;
	Button btnCancel;
	TextView txtMessage;
	
	/**
	 * Shown when setMessage is never called.
	 */
	private String message = "Press OK to confirm.";
	private View.OnClickListener okListener;
	
	String okText = "OK"; 
	String cancelText ="Cancel";
	
	/**
	 * Read only in onCreate, which Dialog runs once per instance. The layout must contain btnOK,
	 * btnCancel and txtMessage.
	 */
	int layout = R.layout.dialog_simple;
	/**
	 * Also applied only in onCreate, so changing it after the first show has no effect.
	 */
	private ButtonOptions buttonOptions = ButtonOptions.OkCancel;
	
	/**
	 * The default Cancel action just dismisses the dialog; setCancelListener replaces it.
	 */
	private View.OnClickListener cancelListener = new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	
	public SimpleDialog(Context ctx) {
		super(ctx);
	}
	
	public void setMessage(String message){
		this.message = message;
	}
	
	public void setOkText(String text){okText = text;}
	
	public void setCancelText(String text){cancelText = text;}
	
	public void setButtonLabels(String okText, String cancelText){
		this.okText = okText; 
		this.cancelText = cancelText;
	}
	
	public void setOkListener(View.OnClickListener listener){
		this.okListener = listener;
	}
	
	public void setCancelListener(View.OnClickListener listener){
		this.cancelListener = listener;
	}
	
	@Override
	public void onStart(){
		// Runs on every show, so changes made by setters between shows are applied here.
		refreshControls();
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
	     super.onCreate(savedInstanceState);
	     Window w = getWindow();
	     // Window features must be requested before setContentView; Android throws if they are
	     // requested afterwards.
	     w.requestFeature(Window.FEATURE_LEFT_ICON);        
	     setContentView(layout);
	     w.setFeatureDrawable(Window.FEATURE_LEFT_ICON, this.getAppContext().getResources().getDrawable(R.drawable.ic_dialog_menu_generic));
	     initControls();
	}
	
	private void initControls(){
	     btnOK = (Button)findViewById(R.id.btnOK);
	     btnCancel = (Button)findViewById(R.id.btnCancel);
	     txtMessage = (TextView)findViewById(R.id.txtMessage);
	     
	     // Hides whichever button the chosen option leaves out; OkCancel shows both.
	     switch(buttonOptions){
	     case Ok:
	    	 btnOK.setVisibility(View.VISIBLE);
	    	 btnCancel.setVisibility(View.GONE);
	    	 break;
	     case Cancel:
	    	 btnOK.setVisibility(View.GONE);
	    	 btnCancel.setVisibility(View.VISIBLE);
	    	 break;
	     case OkCancel:
	    	 btnOK.setVisibility(View.VISIBLE);
	    	 btnCancel.setVisibility(View.VISIBLE);
	    	 break;
	     }
	}
	
	private void refreshControls(){
	     // If no OK listener was set, clicking OK does nothing and the dialog stays open.
	     btnOK.setOnClickListener(okListener);
	     btnOK.setText(okText);
	     btnCancel.setOnClickListener(cancelListener);
	     btnCancel.setText(cancelText);
	     txtMessage.setText(message);
	}
	
	public void setButtonOptions(ButtonOptions buttonOptions){
		this.buttonOptions = buttonOptions;
	}
	
	public void setLayoutResourceId(int layoutResourceId){
		this.layout = layoutResourceId;
	}
}
