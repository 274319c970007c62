// Stand-in for com.ibm.jscript.InterpretException of the maker's JavaScript engine (com.ibm.jscript), which no registry
// serves; only the members this program calls.
package com.ibm.jscript;

/** A script failed to compile or to run. */
public class InterpretException extends Exception {
	private static final long serialVersionUID = 1L;

	public InterpretException(String message) {
		super(message);
	}
}
