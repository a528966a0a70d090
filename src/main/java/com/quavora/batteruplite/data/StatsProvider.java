/*
 * Provider bound to the shared DbAdapter that adds no queries of its own.
 */
package com.quavora.batteruplite.data;

public class StatsProvider extends DataProviderBase {

	public StatsProvider(DbAdapter dbAdapter) {
		super(dbAdapter);

	}

}
