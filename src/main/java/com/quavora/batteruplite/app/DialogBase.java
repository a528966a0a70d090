/*
 * Dialog base that keeps its context when it is an ActivityBase and reaches the app's controllers
 * through it.
 */
package com.quavora.batteruplite.app;

import android.app.Dialog;
import android.content.Context;

public class DialogBase extends Dialog {

	protected ActivityBase mContext;
	
	public DialogBase(Context context) {
		super(context);
		if (context instanceof ActivityBase) {
			mContext = (ActivityBase)context;
		}
	}

	public ApplicationEx getAppContext() {
		return (mContext != null) ? mContext.getAppContext() : null;
	}

	/**
	 * Requires an ActivityBase context; otherwise getAppContext returns null and this call throws.
	 */
	public GameController getGameController() {
		return getAppContext().getGameController();
	}
	
	public AtBatController getAtBatController() {
		return getAppContext().getAtBatController();
	}
	
}
