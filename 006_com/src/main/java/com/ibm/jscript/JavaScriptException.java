package com.ibm.jscript;

import com.ibm.jscript.util.TException;

public abstract class JavaScriptException extends  TException
{
	/**
	 * Each constructor passes its cause and/or message to TException; the message defaults to
	 * "JavaScript exception".
	 */
	public JavaScriptException() {
		super("JavaScript exception");
	}
	
	public JavaScriptException(Exception e) {
		super(e, "JavaScript exception");
	}
	
	public JavaScriptException( String s ) {
		super( s );
	}
	
	public JavaScriptException( Exception e, String s ) {
		super( e, s );
	}
}
