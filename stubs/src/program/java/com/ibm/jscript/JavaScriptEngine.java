// Stand-in for com.ibm.jscript.JavaScriptEngine, the maker's JavaScript engine (com.ibm.jscript), which no registry
// serves: a host stand-in. No interpreter is present, so no script compiles; values are wrapped as given.
package com.ibm.jscript;

/** Entry point of the script engine. */
public class JavaScriptEngine {
	public static IFormula getCachedExpression(String text) throws InterpretException {
		throw new InterpretException("No JavaScript engine is present");
	}

	public static IValue wrap(final Object value) {
		return new IValue() {
			public int intValue() {
				return ((Number) value).intValue();
			}
		};
	}
}
