/*
 * Callback interface with one no-argument method, OnDialogResult, for activities.
 */
package com.quavora.batteruplite.app;

public interface IBattingOrderActivity extends IActivityBase
{
	public void OnDialogResult();
}
