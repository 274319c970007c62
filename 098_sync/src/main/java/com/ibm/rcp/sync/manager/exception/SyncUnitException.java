package com.ibm.rcp.sync.manager.exception;

import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.internal.util.ValidateHelper;

/**
 * This exception is thrown when a problem is encountered with a {@link SyncUnit}.
 *
 */
public final class SyncUnitException extends SyncException {
	private static final long serialVersionUID = -110131046896754805L;
	/**
	 * The errorType could not be classified or does not matter in this context.
	 */
	public static final int UNSPECIFIED = 0;
	/**
	 * The given sync unit is invalid.
	 */
	public static final int INVALID_SYNC_UNIT = 1;
	/**
	 * The given sync unit cannot be saved given the existing SyncUnit in the database. 
	 */
	public static final int SAVE_CONFLICT = 2;
	
	private static final int[] VALID_ERROR_TYPES = new int [] {
		UNSPECIFIED,
		INVALID_SYNC_UNIT,
		SAVE_CONFLICT
	};

	private final int errorType;
	/**
	 * transient: the unit is not serialized, so after deserialization getUri() and getType() throw
	 * NullPointerException.
	 */
	private final transient SyncUnit syncUnit;

	/**
	 * SyncUnitException constructor
	 * @param errorType the type of error
	 * @param syncUnit the SyncUnit associated with this exception
	 */
	public SyncUnitException(int errorType, SyncUnit syncUnit) {
		// The message is built before the check since super() must come first; a bad code formats
		// as ***UnknownErrorType***.
		super(buildMessage(errorType, syncUnit));
		ValidateHelper.throwExceptionIfInvalidValue(errorType, "errorType", VALID_ERROR_TYPES); //$NON-NLS-1$
		this.errorType = errorType;
		this.syncUnit = syncUnit;
	}

	/**
	 * SyncUnitException constructor
	 * @param message the message associated with this exception
	 * @param syncUnit the SyncUnit associated with this exception
	 */
	public SyncUnitException(String message, SyncUnit syncUnit) {
		super(message);
		this.errorType = UNSPECIFIED;
		// This constructor skips validation and always records UNSPECIFIED; syncUnit is not
		// checked here either.
		this.syncUnit = syncUnit;
	}
	
	/**
	 * Returns the error type associated with this exception.
	 * @return the error type associated with this exception
	 */
	public int getErrorType() {
		return errorType;
	}
	
	/**
	 * Returns the uri of the {@link SyncUnit} associated with this exception
	 * @return the uri of the {@link SyncUnit} associated with this exception
	 */
	public String getUri() {
		// There is no null check here: a null syncUnit, which both constructors accept, makes this
		// throw NullPointerException.
		return syncUnit.getUri();
	}

	/**
	 * Returns the type of the {@link SyncUnit} associated with this exception
	 * @return the type of the {@link SyncUnit} associated with this exception
	 */
	public String getType() {
		return syncUnit.getType();
	}

	private static String buildMessage(int errorType, SyncUnit syncUnit) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("errorType"). //$NON-NLS-1$
			append("("). //$NON-NLS-1$
			append(errorTypeToString(errorType)).
			append("), "). //$NON-NLS-1$
			append("syncUnit"). //$NON-NLS-1$
			append("(");  //$NON-NLS-1$
		// Null is handled here so the message can still be built for a null unit; otherwise the
		// text reads 'uri,type'.
		if(syncUnit == null) {
			buffer.append("null"); //$NON-NLS-1$
		}
		else {
			buffer.append(syncUnit.getUri()).
			append(",").  //$NON-NLS-1$
			append(syncUnit.getType());
		}
		buffer.append(")");//$NON-NLS-1$
		return buffer.toString();
	}


	private static String errorTypeToString(int errorType) {
		if (UNSPECIFIED == errorType)
			return "UNSPECIFIED"; //$NON-NLS-1$
		if (INVALID_SYNC_UNIT== errorType)
			return "INVALID_SYNC_UNIT"; //$NON-NLS-1$
		if (SAVE_CONFLICT== errorType)
			return "SAVE_CONFLICT"; //$NON-NLS-1$
		return "***UnknownErrorType***"; //$NON-NLS-1$
	}
}
