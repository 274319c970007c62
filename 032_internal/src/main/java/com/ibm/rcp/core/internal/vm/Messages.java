package com.ibm.rcp.core.internal.vm;

import org.eclipse.osgi.util.NLS;

/**
 * Contains the message keys used by the VM Plug-in.
 */

public class Messages extends NLS {
	/**
	 * Each public static field below is filled from the key of the same name in this bundle.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.core.internal.vm.messages"; //$NON-NLS-1$

    public static String CWPLR0901W;
	public static String CWPLR0902W;
	public static String CWPLR0903W;
	public static String CWPLR0904W;
	public static String CWPLR0905W;
		
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

}
