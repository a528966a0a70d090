/*
 * Base for the data providers, holding the DbAdapter they query through.
 */
package com.quavora.batteruplite.data;

public class DataProviderBase 
{
	protected DbAdapter dbAdapter;
	
	@SuppressWarnings("unused")
	private DataProviderBase() {}	
	
	public DataProviderBase(DbAdapter dbAdapter)
	{
		this.dbAdapter = dbAdapter;	
	}    
}
