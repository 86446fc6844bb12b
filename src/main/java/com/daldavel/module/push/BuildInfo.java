/*
 * Holds a fixed version string and formats it as labelled text for display.
 */
package com.daldavel.module.push;

///////////////////////////////////// 3.6 version ////////////////////////////////

public class BuildInfo {

	public static final String VERSION = "3.6.2";
	
	@Override
	public String toString() {
		return "version : " + VERSION;
	}
	
}
