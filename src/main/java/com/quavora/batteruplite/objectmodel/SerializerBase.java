/*
 * Splits a "Key=value" token at "=" for subclasses; a missing part comes back as "", so "Inning"
 * yields key "Inning" and value "".
 */
package com.quavora.batteruplite.objectmodel;

public class SerializerBase {

	protected static String getKey(String data) {
		String result = "";
		String[] items = data.split("=");
		if (items.length > 0) {
			result = items[0];
		}
		return result;
	}

	protected static String getValue(String data) {
		String result = "";
		String[] items = data.split("=");
		if (items.length > 1) {
			result = items[1];
		}
		return result;
	}

}
