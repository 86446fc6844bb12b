/*
 * Formats the fixed major, minor and build numbers as text; for 2, 13 and 0, toString returns
 * "version : 2.13.0".
 */
package com.daldavel.module.mercury;

public class BuildInfo
{
	public static final int VERSION_MAJOR = 2;
	public static final int VERSION_MINOR = 13;
	public static final int VERSION_BUILD = 0;
	
    public String toString()
    {
        StringBuilder b = new StringBuilder();

        b.append("version : ");
        b.append(VERSION_MAJOR);
        b.append('.');
        b.append(VERSION_MINOR);
        b.append('.');
        b.append(VERSION_BUILD);
        
        return b.toString();
    }
}
