/*
 * Classifier I/O failure that can carry the underlying IOException and appends its message;
 * getException returns null when none was given.
 */
package com.ibm.spamguru.classifier;

import java.io.IOException;

public class SpamClassifierIOError extends SpamClassifierException {
	IOException ioerror;
	public SpamClassifierIOError() {
		super("classifier i/o error");
		ioerror=null;
	}
	public SpamClassifierIOError(IOException exception) {
		super("classifier i/o error: "+exception.getMessage());
		ioerror=exception;
	}
	public IOException getException() {
		return ioerror;  // null if we don't know an exception
	}
}
