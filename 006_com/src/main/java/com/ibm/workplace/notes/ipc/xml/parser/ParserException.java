package com.ibm.workplace.notes.ipc.xml.parser;

/**
 * Thrown when an XML message from or for the mail client cannot be read or parsed.
 */
public class ParserException extends java.io.IOException {
	private static final long serialVersionUID = 1L;

	public ParserException(String message, Throwable cause) {
		super(message, cause);
	}
}
