/*
 * Declares a native property lookup that takes a name space, object identity, property name and
 * key arrays, backed by a platform library.
 */
package com.syrerio.m12tools.mappingstring.tpcommands;

public class WMIJNILookup {

	private static final String COPYRIGHT = " Licensed Materials - Property of IBM\n" +
	"	Product ID = 5724-C04\n" +
	" (C) Copyright IBM Corp. 2001, 2002. All Rights Reserved\n" +
	" US Government Users Restricted Rights - Use, duplication or\n" +
	" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
	" \n";
	private static final String sClassRevision =
		"$Revision: 1.3 src/com/syrerio/m12tools/mappingstring/tpcommands/WMIJNILookup.java, wmf_tools, wmf_tools_dev";

	static {
		// The static initializer runs once per class load, so a missing library fails with
		// UnsatisfiedLinkError before any instance exists.
		System.loadLibrary("WMIPropertyRetriever");
	}

	// non-static method signature for JNI function
	public	native String getPropVal( String nameSpace, String objectIdentity, String propName, String[] keys, String[] keyVals);

} // End WMIJNILookup
