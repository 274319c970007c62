/*
 * Static holder for the TSLTrace that cimom classes fetch with getInstance; the package-private
 * init, called by TSLFactory.createTSL, sets it.
 */
package com.ibm.amw.touchpoint.cimom;

/**
 * Holds the TSLTrace shared by the cimom classes.
 */
public class TSLTraceImpl
{
	private final static String COPYRIGHT = "Licensed Materials - Property of IBM\n" +
	"Product ID = 5724-C04\n" +
	"(C) Copyright IBM Corp. 2003. All Rights Reserved.\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";
	
	
	private static TSLTrace instance;

	static void init(TSLTrace tsl)
	{
		instance = tsl;
	}

    private TSLTraceImpl()
    {
    }
	
	/**
	 * Returns null until init runs.
	 */
	public static TSLTrace getInstance()
	{
		return instance;
	}
}
