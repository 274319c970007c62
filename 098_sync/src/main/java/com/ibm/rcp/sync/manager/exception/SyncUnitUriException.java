package com.ibm.rcp.sync.manager.exception;

import com.ibm.rcp.sync.manager.internal.util.ValidateHelper;

/**
 * This exception is thrown when problems are encountered with a sync unit's uri.
 *
 */
public class SyncUnitUriException extends SyncException {

	private static final long serialVersionUID = 5860254410322728681L;

	/**
	 * The errorType could not be classified or does not matter in this context.
	 */
	public static final int UNSPECIFIED = 0;
	/**
	 * The given uri does not exist.
	 */
	public static final int URI_NOT_FOUND = 1;
	
	/**
	 * No type can be found for the given URI.
	 */
	public static final int NO_TYPE_FOR_URI = 2;
	
	/**
	 * The target URI for a sync unit already exists.
	 */
	public static final int PREEXISTING_SYNC_UNIT_URI = 3;
	
	/**
	 * Codes accepted by the int-code constructor; keep them in step with the constants above and
	 * errorTypeToString.
	 */
	private static final int[] VALID_ERROR_TYPES = new int [] {
		UNSPECIFIED,
		URI_NOT_FOUND,
		NO_TYPE_FOR_URI,
		PREEXISTING_SYNC_UNIT_URI
	};
	
	private final int errorType;
	private final String uri;

	/**
	 * SyncUnitUriException constructor
	 * @param errorType the type of error
	 * @param uri the uri associated with this error
	 */
	public SyncUnitUriException(int errorType, String uri) {
		// The message is built before validation because super() must come first; a bad code
		// formats as ***UnknownErrorType*** before the check.
		super(buildMessage(errorType, uri));
		ValidateHelper.throwExceptionIfInvalidValue(errorType, "errorType", VALID_ERROR_TYPES); //$NON-NLS-1$
		
		this.errorType = errorType;
		this.uri = uri;
	}

	/**
	 * SyncUnitUriException constructor
	 * @param message the message associated with this error
	 * @param uri the uri associated with this error
	 */
	public SyncUnitUriException(String message, String uri) {
		super(message);
		// This constructor skips validation and always records UNSPECIFIED.
		this.errorType = UNSPECIFIED;
		this.uri = uri;
	}
	
	/**
	 * Returns the error type associated with this exception.
	 * @return the error type associated with this exception
	 */
	public int getErrorType() {
		return errorType;
	}

	/**
	 * Returns the uri associated with this exception
	 * @return the uri associated with this exception
	 */
	public String getUri() {
		return uri;
	}

	/**
	 * Gives e.g. 'errorType(URI_NOT_FOUND), uri(x)'; a null uri appends 'null'.
	 */
	private static String buildMessage(int errorType, String uri) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("errorType"). //$NON-NLS-1$
			append("("). //$NON-NLS-1$
			append(errorTypeToString(errorType)).
			append("), "). //$NON-NLS-1$
			append("uri"). //$NON-NLS-1$
			append("("). //$NON-NLS-1$
			append(uri).
			append(")"); //$NON-NLS-1$

			return buffer.toString();
	}

	/**
	 * Returns a placeholder instead of throwing, since it runs before errorType is validated.
	 */
	private static String errorTypeToString(int errorType) {
		if (UNSPECIFIED == errorType)
			return "UNSPECIFIED"; //$NON-NLS-1$
		if (URI_NOT_FOUND == errorType)
			return "URI_NOT_FOUND"; //$NON-NLS-1$
		else if (NO_TYPE_FOR_URI == errorType)
			return "NO_TYPE_FOR_URI"; //$NON-NLS-1$
		else if (PREEXISTING_SYNC_UNIT_URI == errorType)
			return "PREEXISTING_SYNC_UNIT_URI"; //$NON-NLS-1$
		else
			return "***UnknownErrorType***"; //$NON-NLS-1$
	}

}
