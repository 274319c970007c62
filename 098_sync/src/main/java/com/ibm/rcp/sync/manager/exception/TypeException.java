package com.ibm.rcp.sync.manager.exception;

import com.ibm.rcp.sync.manager.internal.util.ValidateHelper;

/**
 * This exception is thrown when problems are encountered with a sync unit's type.
 *
 */
public class TypeException extends SyncException {
	
	private static final long serialVersionUID = -3750963931094353704L;
	/**
	 * The errorType could not be classified or does not matter in this context.
	 */
	public static final int UNSPECIFIED = 0;
	/**
	 * The sync unit type does not exist.
	 */
	public static final int UNKNOWN_TYPE = 1;

	/**
	 * The sync unit type cannot be modified.
	 */
	public static final int INVALID_TYPE_CHANGE = 2;
	
	/**
	 * Codes accepted by the int-code constructor; keep them in step with the constants above and
	 * errorTypeToString.
	 */
	private static final int[] VALID_ERROR_TYPES = new int [] {
		UNSPECIFIED,
		UNKNOWN_TYPE,
		INVALID_TYPE_CHANGE
	};
	
	private final int errorType;
	private final String type;

	/**
	 * TypeException constructor
	 * @param errorType the type of error
	 * @param type the type associated with this exception
	 */
	public TypeException(int errorType, String type) {
		// The message is built before validation because super() must come first; a bad code
		// formats as ***UnknownErrorType*** before the check.
		super(buildMessage(errorType, type));		
		ValidateHelper.throwExceptionIfInvalidValue(errorType, "errorType", VALID_ERROR_TYPES); //$NON-NLS-1$
		
		this.errorType = errorType;
		this.type = type;
	}

	/**
	 * TypeException constructor
	 * @param message the message associated with this exception
	 * @param type the type associated with this exception
	 */
	public TypeException(String message, String type) {
		super(message);
		// This constructor skips validation and always records UNSPECIFIED.
		this.errorType = UNSPECIFIED;
		this.type = type;
	}
	
	/**
	 * Returns the error type associated with this exception.
	 * @return the error type associated with this exception
	 */
	public int getErrorType() {
		return errorType;
	}

	/**
	 * Returns the type associated with this exception.
	 * @return the type associated with this exception
	 */
	public String getType() {
		return type;
	}

	/**
	 * Gives e.g. 'errorType(INVALID_TYPE_CHANGE), type(x)'; a null type appends 'null'.
	 */
	private static String buildMessage(int errorType, String type) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("errorType"). //$NON-NLS-1$
			append("("). //$NON-NLS-1$
			append(errorTypeToString(errorType)).
			append("), "). //$NON-NLS-1$
			append("type"). //$NON-NLS-1$
			append("("). //$NON-NLS-1$
			append(type).
			append(")"); //$NON-NLS-1$

			return buffer.toString();
	}

	/**
	 * Returns a placeholder instead of throwing, since it runs before errorType is validated.
	 */
	private static String errorTypeToString(int errorType) {
		if (UNSPECIFIED == errorType)
			return "UNSPECIFIED"; //$NON-NLS-1$
		
		if (UNKNOWN_TYPE == errorType)
			return "UNKNOWN_TYPE"; //$NON-NLS-1$
		else if (INVALID_TYPE_CHANGE == errorType)
			return "INVALID_TYPE_CHANGE"; //$NON-NLS-1$
		else
			return "***UnknownErrorType***"; //$NON-NLS-1$

	}
}
