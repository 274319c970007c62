package com.ibm.rcp.toolbox.admin;

import org.eclipse.ui.IStartup;

/**
 * An early startup callback for the bundle that runs the admin bundle's early
 * perspective startup.
 */
public class Startup implements IStartup {

	/**
	 * Constructor for Startup.
	 */
	public Startup() {
		super();
	}

	/*
	 * (non-javadoc) Method declared in IStartup.
	 */
	public void earlyStartup() {
		// The workbench calls this after startup, off the UI thread. The work is delegated to the
		// activator.
		Activator.getDefault().earlyPerspectiveStartup();
	}
}
