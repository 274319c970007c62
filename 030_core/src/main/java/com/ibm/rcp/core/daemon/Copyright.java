package com.ibm.rcp.core.daemon;

public class Copyright {

	/**
	 * Full copyright notice
	 */
	public static final String IBM_COPYRIGHT = "\n"
			+ "\n"
			+ "Licensed Materials - Property of Example Vendor\n"
			+ "Package: com.ibm.rcp.core.daemon"
			+ "\n"
			+ "\u00a9 Copyright Example Vendor 2003, 2007. All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor."
			+ "\n" + "\n";

	/**
	 * Package-private short form, padded with two leading and two trailing newlines like the full
	 * notice.
	 */
	static final String IBM_COPYRIGHT_SHORT = "\n" + "\n" +

	"\u00a9 Copyright Example Vendor 2003, 2007." + "\n" + "\n";

}
