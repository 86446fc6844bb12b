/*
 * Holds the module's log tag, its version parts and the Android permissions it needs. Version is
 * built once from these parts through VersionEx when the interface is initialized.
 */
package com.daldavel.module.mercury;

import com.daldavel.module.util.VersionEx;

public interface Constants {
	public static final String TAG = "Mercury";
	
	public static final int VERSION_MAJOR = 2;
	public static final int VERSION_MINOR = 13;
	public static final int VERSION_BUILD = 0;
	public static final String VERSION_STATUS = null;
	public static final int REVISION = 0;
	
	/**
	 * VERSION_STATUS is null and REVISION is 0, and both go into VersionEx as they are.
	 */
	public static final String Version = new VersionEx( VERSION_MAJOR, VERSION_MINOR, VERSION_BUILD, VERSION_STATUS, REVISION ).toString();
	
	public static final String PERMISSION[] = new String[] { 
		"android.permission.INTERNET",
	};
}
