// Stand-in for the maker's commons library (com.ibm.commons.util.io.json): a JSON text that cannot be read.
package com.ibm.commons.util.io.json;

public class JsonException extends Exception {
	private static final long serialVersionUID = 1L;

	public JsonException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
