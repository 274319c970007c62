package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * This class is the java representation of the <code>nsDynamicFunctionLoad</code> struct.
 */
public class nsDynamicFunctionLoad {
	/**
	 * Both fields hold native addresses, one per struct member.
	 */
	public long functionName;
	public long function;
}
