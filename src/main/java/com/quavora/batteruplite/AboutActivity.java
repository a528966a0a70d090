/*
 * Shows the about screen and wires its three text links and its back button. Each link first
 * records an external-link event through the FlurryEvent helper, then passes a URL read from
 * string resources to whatever app handles ACTION_VIEW. Analytics sessions open in onStart and
 * close in onStop. Because onPause finishes the activity, leaving the screen ends it rather than
 * keeping it on the back stack.
 */
package com.quavora.batteruplite;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.quavora.batteruplite.app.ActivityBase;
import com.quavora.batteruplite.app.FlurryEvent;

public class AboutActivity extends ActivityBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initControls();
	}
	
	// the about screen is not kept once it leaves the foreground
	@Override
	public void onPause()
	{
		super.onPause();
		finish();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Paired with onEndSession in onStop, so each period the screen is visible counts as one
		// session.
		FlurryAgent.onStartSession(this, getFlurryKey());
	}
	
    @Override
    public void onStop() 
    {
    	super.onStop();
        FlurryAgent.onEndSession(this);
    }
	
	
	private void initControls()
	{
		TextView txtMarketLink = (TextView)findViewById(R.id.txtMarketLink);
		TextView txtTwitterLink = (TextView)findViewById(R.id.txtTwitterLink);
		TextView txtFacebookLink = (TextView)findViewById(R.id.txtFacebookLink);

		Button btnBack = (Button)findViewById(R.id.btnBack);
		
		txtMarketLink.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				FlurryEvent.onExternalLink("More apps (Market)");
				// The event is logged before startActivity runs, so a tap is counted even when no
				// app can open the link and startActivity throws.
				Intent i = new Intent( Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.linkApps)));
				startActivity(i);				
			}
		
		});

		txtTwitterLink.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				FlurryEvent.onExternalLink("@ExampleDev on Twitter");
				Intent i = new Intent( Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.linkTwitter)));
  				startActivity(i);				
			}
		
		});
		
		txtFacebookLink.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				FlurryEvent.onExternalLink("Batter Up! on Facebook");
				Intent i = new Intent( Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.linkFacebook)));
  				startActivity(i);				
			}
		
		});
		
		
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
