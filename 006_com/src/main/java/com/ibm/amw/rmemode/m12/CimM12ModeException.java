package com.ibm.amw.rmemode.m12;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.impl.common.ModeException;

/*
 * This class encapsulates exceptions of the CIM M12 model mode 
 * run-time engine.
 */

public class CimM12ModeException extends ModeException {

	/**
	 * Constructor.
	 * @param msg descriptive message
	 */
	public CimM12ModeException ( String msg ) {
		super(msg);
	}

	/**
	 * Constructor.
	 * @param msg descriptive message
	 * @param e the exception to wrap around
	 */
	public CimM12ModeException ( String msg, Exception e ) {
		super(msg);
		this.e = e;
	}

	/**
	 * The wrapped cause is kept here only; the superclass receives just the message.
	 */
	Exception e;

	private static final String COPYRIGHT = Copyright.str;

}
