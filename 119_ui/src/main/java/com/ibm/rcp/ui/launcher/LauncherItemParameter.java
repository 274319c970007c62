package com.ibm.rcp.ui.launcher;

/**
 * A command parameter of a launcher item. It is the jface launcher LauncherItemParameter under the
 * ui launcher name, so both launcher APIs share one implementation.
 */
public class LauncherItemParameter extends com.ibm.rcp.jface.launcher.LauncherItemParameter {

	public LauncherItemParameter(String id, String name) {
		super(id, name);
	}
}
