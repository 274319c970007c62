// Stand-in for com.ibm.jscript.IValue of the maker's JavaScript engine (com.ibm.jscript), which no registry serves;
// only the members this program calls.
package com.ibm.jscript;

/** A value of the script engine. */
public interface IValue {
	int intValue();
}
