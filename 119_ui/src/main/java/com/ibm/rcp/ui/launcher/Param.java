package com.ibm.rcp.ui.launcher;

/**
 * A name/value attribute of a launcher item. It is the jface launcher Param under the ui launcher
 * name, so both launcher APIs share one implementation.
 */
public class Param extends com.ibm.rcp.jface.launcher.Param {

	public Param() {
		super();
	}

	public Param(String name, String value) {
		super(name, value);
	}
}
