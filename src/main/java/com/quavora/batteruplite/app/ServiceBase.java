/*
 * Service base that refuses binding, since onBind returns null, and gives subclasses the
 * application cast to ApplicationEx.
 */
package com.quavora.batteruplite.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ServiceBase extends Service
{

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	protected ApplicationEx getAppContext()
	{
		return (ApplicationEx) this.getApplicationContext();
	}

}
