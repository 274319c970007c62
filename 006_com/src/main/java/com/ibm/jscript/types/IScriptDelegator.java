package com.ibm.jscript.types;

/**
 * Java object that acts as delegator either by holding a single object as delegate, or
 * by holding several objects that get selected when calling.
 */
public interface IScriptDelegator {
	
	/**
	 * Returns the delegates when several objects are held.
	 *
	 * @return delegate
	 */
	public Object[] getScriptMultipleDelegate();
	
	/**
	 * Returns the delegate when a single object is held.
	 *
	 * @return delegate
	 */
	public Object getScriptSingleDelegate();
}
