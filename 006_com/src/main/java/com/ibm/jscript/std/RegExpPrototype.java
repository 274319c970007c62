/*
 * Shared singleton prototype for RegExp objects; it reports that it can construct, yet construct
 * throws an InterpretException for every regular expression mode.
 */
package com.ibm.jscript.std;

import com.ibm.jscript.InterpretException;
import com.ibm.jscript.engine.JSOptions;
import com.ibm.jscript.types.FBSObject;
import com.ibm.jscript.types.FBSValueVector;

public class RegExpPrototype extends AbstractPrototype {

	/**
	 * Created once when the class loads and returned by every call to the getter.
	 */
	private static RegExpPrototype regExpPrototype = new RegExpPrototype();
	public static RegExpPrototype getRegExpPrototype() {
		return regExpPrototype;
	}
	
	public boolean supportConstruct() {
		return true;
	}

	public FBSObject construct(FBSValueVector args) throws InterpretException {
		JSOptions options = JSOptions.get();
		
		if (options.getRegExpMode() == 0) {
			throw new InterpretException("Regular expressions not supported");
		}
							
		throw new InterpretException("Regular expressions not supported");
	}
}
