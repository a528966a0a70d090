/*
 * Static helpers for reading trimmed EditText input, selecting a Spinner entry by its text,
 * formatting floats with NaN shown as "-", and quoting values for CSV.
 */
package com.quavora.batteruplite.app;

import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

public class Utils {

	public static String getText(EditText text) {
		return text.getText().toString().trim();
	}
	
	/**
	 * Checks every option without stopping, so if several options match, the last match stays
	 * selected. If none match, the spinner is left unchanged.
	 */
	public static void SelectItem(Spinner spinner, ArrayList<String> options, String selectedItem, boolean ignoreCase) {
		for (int i = 0; i < options.size(); i++) {
			if (ignoreCase) { 
				if (options.get(i).toLowerCase().equals(selectedItem.toLowerCase())) {
					spinner.setSelection(i);
				}
			} else 	if (options.get(i).equals(selectedItem)) {
				spinner.setSelection(i);
			}
		}
	}
	
	public static String getFloat(String format, float f) {
		return Float.isNaN(f) ? "-" : String.format(format, f);
	}
	
	/**
	 * Doubles each quote and wraps the result in quotes if it holds a quote or comma. For example,
	 * say "hi" becomes "say ""hi""", and Smith, J becomes "Smith, J". Other text is returned
	 * unchanged.
	 */
	public static String getCSVString(String input) {
		if (input.indexOf("\"") > -1) {
			input = replaceAll(input, "\"", "\"\"");
		}
		return input.indexOf("\"") > -1 || input.indexOf(",") > -1 ? String.format("\"%s\"", input) : input; 
	}

	/**
	 * Scans from the end toward the start, so replacements in the buffer never shift the positions
	 * of matches not yet replaced. For example, replacing " in a"b" finds index 1 and gives a""b.
	 */
	public static String replaceAll(String input, String find, String replace) {
	    StringBuffer sb = new StringBuffer(input);

	    int pos = input.length();
	    while ((pos = input.lastIndexOf(find, pos)) > -1) {
	        sb.replace(pos, pos+find.length(), replace);
	        pos -= find.length();
	    }
	    return sb.toString();
	}
}
