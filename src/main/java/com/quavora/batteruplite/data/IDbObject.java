/*
 * Table definition contract: DbAdapter runs these SQL scripts to build and drop the schema.
 */
package com.quavora.batteruplite.data;

public interface IDbObject {
	String getCreateScript();
	String getDropScript();
}
