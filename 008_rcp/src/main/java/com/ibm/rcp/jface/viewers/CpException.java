/*
 * Checked exception that keeps its own message and an optional cause, returned by getMessage and
 * getSubException rather than passed to Exception's constructor.
 */
package com.ibm.rcp.jface.viewers;

public class CpException extends Exception {

	static final long serialVersionUID = 1L;
	String _message;
	Throwable _subException;
	public CpException(String message){
		this._message = message;
	}
	public  CpException(String message, Throwable th) {
		this._message = message;
		_subException = th;
	} 	
	public String getMessage(){
		return _message;
	}
	public Throwable getSubException (){ 
		return _subException;
	}
}
