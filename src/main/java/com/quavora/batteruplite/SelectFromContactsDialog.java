/*
 * Shows a dialog holding a contacts spinner and OK and Cancel buttons. The constructor sets the
 * title, and onCreate requests the left-icon feature, inflates the layout, sets the icon and then
 * wires the buttons. Both buttons just dismiss the dialog.
 */
package com.quavora.batteruplite;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Spinner;

import com.quavora.batteruplite.app.ActivityBase;
import com.quavora.batteruplite.app.DialogBase;

public class SelectFromContactsDialog extends DialogBase {
	
	 Spinner cboContacts;
	 private final String title = "Select From Contacts";
	 private ActivityBase context;

	public SelectFromContactsDialog(Context context) {
		super(context);
		
		// The cast throws ClassCastException unless the context is an ActivityBase.
		this.context = (ActivityBase)context;
		
		this.setTitle(title);
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Window w = this.getWindow();
        // Window features must be requested before setContentView, or Android throws an exception.
        w.requestFeature(Window.FEATURE_LEFT_ICON);
		
		this.setContentView(R.layout.dialog_from_contacts);
		 
		// This only takes effect because the left-icon feature was requested above.
		w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_menu_help);
        
        this.initControls();

	}
	
	private void initControls()
	{
		Button btnOK = (Button)this.findViewById(R.id.btnOK);
		Button btnCancel = (Button)this.findViewById(R.id.btnCancel);
		// The field stays null until onCreate runs initControls.
		cboContacts = (Spinner)this.findViewById(R.id.cboContacts);
	    
	    
	     btnOK.setOnClickListener(new View.OnClickListener() {   
	         public void onClick(View v) {    
	        	dismiss();
 
	         }   
	     });
	     
	     btnCancel.setOnClickListener(new View.OnClickListener() {   
	         public void onClick(View v) {    
	            dismiss();
	         }   
	     });
	}
	

	

}
