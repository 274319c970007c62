/*
 * Checked exception, message only, raised when a deleted segment is used or a size would grow.
 */
package com.ibm.spamguru.util;

public class ByteArraySegmentInvalidException extends Exception {
	private static final long serialVersionUID = -8803934586219879032L;

	public ByteArraySegmentInvalidException(String msg) {
		super(msg);
	}
}
