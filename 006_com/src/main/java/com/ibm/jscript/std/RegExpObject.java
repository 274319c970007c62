/*
 * Script RegExp object that compiles its pattern with the Jakarta RE library only when the
 * configured mode is outside zero to two; those three modes reject construction with an
 * InterpretException.
 */
package com.ibm.jscript.std;

import com.ibm.jscript.InterpretException;
import com.ibm.jscript.engine.JSOptions;
import com.ibm.jscript.types.FBSDefaultObject;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

public class RegExpObject extends FBSDefaultObject {
	
	private RE regExp;
	
	public RegExpObject (String regExpStr) throws InterpretException {
		setPrototype (RegExpPrototype.getRegExpPrototype());
		JSOptions options = JSOptions.get();
		int regExpMode = options.getRegExpMode();
		// For example, mode 1 throws before any pattern is compiled, while mode 3 reaches the
		// default branch and builds an RE.
		switch (regExpMode) {
			case 0:
				throw new InterpretException("Regular expressions not supported");
			case 1:
				throw new InterpretException("Jakarta regular expressions not yet supported");
			case 2:
				throw new InterpretException("JDK 1.4 regular expressions not yet supported");
			default:
				// An invalid pattern leaves regExp unset
				try {
					regExp = new RE (regExpStr);
				} catch (RESyntaxException ex) {
				}	
		}
	} 
	public String getTypeAsString() {
		return "RegExp";
	}

	public String getName() {
		return "RegExp";
	}

}
