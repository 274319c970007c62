package com.ibm.jscript.types;

import com.ibm.jscript.InterpretException;

/**
 * Indexed access to array-like script values; both accessors may throw InterpretException on
 * script errors.
 */
public interface IFBSArray {
	/**
	 * @return The length of the array
	 */
	public int getArrayLength();

	/**
	 * Get the array value in index <i>idx</i>.
	 * 
	 * @param idx
	 * @return The array value
	 */
	public FBSValue getArrayValue(int idx) throws InterpretException;

	/**
	 * Set the array value <i>val</i> in index <i>idx</i>.
	 * 
	 * @param val
	 *        The value
	 * @param idx
	 *        The index
	 */
	public void setArrayValue(int idx, FBSValue val)
		throws InterpretException;

}
