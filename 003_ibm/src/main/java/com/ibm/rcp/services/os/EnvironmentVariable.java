package com.ibm.rcp.services.os;

/**
 * A variable a launched application gets, and how its value joins the value the variable
 * already has: 0 prepends, 1 appends, 2 (the default) overwrites.
 */
public class EnvironmentVariable {

	private final String name;

	private final String value;

	private int mode = 2;

	public EnvironmentVariable(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * @param current the value the variable has now, or null
	 * @return the value the launched application gets
	 */
	String expand(String current) {
		if (current == null || current.length() == 0 || mode == 2) {
			return value;
		}
		return mode == 0 ? value + java.io.File.pathSeparator + current
				: current + java.io.File.pathSeparator + value;
	}

	String getName() {
		return name;
	}
}
