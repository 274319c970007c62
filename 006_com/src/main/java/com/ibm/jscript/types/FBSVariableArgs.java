package com.ibm.jscript.types;

/**
 * Abstract with only a private constructor: never instantiated, and not subclassable from other
 * classes.
 */
public abstract class FBSVariableArgs extends FBSValue {

	/**
	 * No instanciated class allowed
	 */
	private FBSVariableArgs() {
	}

}
