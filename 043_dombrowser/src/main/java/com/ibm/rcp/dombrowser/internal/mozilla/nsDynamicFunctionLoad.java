package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * This class is the java representation of the <code>nsDynamicFunctionLoad</code> struct.
 */
public class nsDynamicFunctionLoad {
	/**
	 * Both fields hold native addresses in int form, one per struct member.
	 */
	public int functionName;
	public int function;
}
