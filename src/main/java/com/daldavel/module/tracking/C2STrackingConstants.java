/*
 * Builds a module version label from three private numbers, giving "TrackingModule Ver 1.1.1" with
 * the values set here.
 */
package com.daldavel.module.tracking;

public class C2STrackingConstants {

	// Major
	private static int VERSION_MAJOR = 1;

	// Minor
	private static int VERSION_MINOR = 1;
	
	// Build
	private static int VERSION_BUILD = 1;
	
	// Get Version
	public static String getVersion() {
		
		return "TrackingModule Ver " + VERSION_MAJOR + "." + VERSION_MINOR + "." + VERSION_BUILD;
	}
	
}
