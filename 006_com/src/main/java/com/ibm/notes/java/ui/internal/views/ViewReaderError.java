package com.ibm.notes.java.ui.internal.views;

/**
 * Whether a view reader reply reported an error, and its message.
 */
public class ViewReaderError {
	private final boolean error;
	private final String errorMessage;

	public ViewReaderError(boolean error) {
		this(error, null);
	}

	public ViewReaderError(boolean error, String errorMessage) {
		this.error = error;
		this.errorMessage = errorMessage;
	}

	public boolean getError() {
		return error;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
