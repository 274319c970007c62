package com.ibm.rcp.sync.manager.exception;

import com.ibm.rcp.sync.manager.internal.util.ValidateHelper;

/**
 * This exception is thrown when an error occurs related to a sync unit filter.
 *
 */
public class FilterException extends SyncException {


	private static final long serialVersionUID = 840962642750661346L;
	
	/**
	 * The errorType could not be classified or does not matter in this context.
	 */
	public static final int UNSPECIFIED = 0;
	
	/**
	 * The filter does not exist.
	 */
	public static final int UNKNOWN_FILTER = 1;

	/**
	 * Filtering is requested, but no scheduler service has been found to support it.
	 */
	public static final int NO_SCHEDULER_FOUND = 2;
	
	
	/**
	 * These are the codes accepted by the int-code constructor; keep them in step with the
	 * constants above and errorTypeToString.
	 */
	private static final int[] VALID_ERROR_TYPES = new int [] {
		UNSPECIFIED,
		UNKNOWN_FILTER,
		NO_SCHEDULER_FOUND
	};
	
	private final int errorType;
	private final String filterName;

	/**
	 * FilterException constructor
	 * @param errorType the type of error
	 * @param filterName the filter associated with this error
	 */
	public FilterException(int errorType, String filterName) {
		// super() must come first, so the message is built before validation, and a bad code is
		// formatted as ***UnknownErrorType*** first.
		super(buildMessage(errorType, filterName));
		ValidateHelper.throwExceptionIfInvalidValue(errorType, "errorType", VALID_ERROR_TYPES); //$NON-NLS-1$
		
		this.errorType = errorType;
		this.filterName = filterName;
	}

	/**
	 * FilterException constructor
	 * @param message the message associated with this error
	 * @param filterName the filter associated with this error
	 */
	public FilterException(String message, String filterName) {
		super(message);
		// This constructor skips validation and always records UNSPECIFIED.
		this.errorType = UNSPECIFIED;
		this.filterName = filterName;
	}

	/**
	 * Returns the error type associated with this exception.
	 * @return the error type associated with this exception
	 */
	public int getErrorType() {
		return errorType;
	}

	/**
	 * Returns the name of the filter associated with this error
	 * @return the name of the filter associated with this error
	 */
	public String getFilterName() {
		return filterName;
	}

	/**
	 * Gives e.g. 'errorType(UNKNOWN_FILTER), filterName(x)'; a null filterName appends 'null'.
	 */
	private static String buildMessage(int errorType, String filterName) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("errorType"). //$NON-NLS-1$
			append("("). //$NON-NLS-1$
			append(errorTypeToString(errorType)).
			append("), "). //$NON-NLS-1$
		append("filterName"). //$NON-NLS-1$
			append("("). //$NON-NLS-1$
			append(filterName).
			append(")");//$NON-NLS-1$
		return buffer.toString();
	}

	/**
	 * Falls back to a placeholder rather than throwing, because it runs before the errorType
	 * check.
	 */
	private static String errorTypeToString(int errorType) {
		if (UNSPECIFIED == errorType)
			return "UNSPECIFIED"; //$NON-NLS-1$
		if (UNKNOWN_FILTER == errorType)
			return "UNKNOWN_FILTER"; //$NON-NLS-1$
		else if (NO_SCHEDULER_FOUND == errorType)
			return "NO_SCHEDULER_FOUND"; //$NON-NLS-1$
		else
			return "***UnknownErrorType***"; //$NON-NLS-1$
	}

}
