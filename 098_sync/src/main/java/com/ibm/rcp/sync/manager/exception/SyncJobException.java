package com.ibm.rcp.sync.manager.exception;

import com.ibm.rcp.sync.manager.SyncJobId;
import com.ibm.rcp.sync.manager.internal.util.ValidateHelper;

/**
 * This exception is thrown when problems are encountered with a sync job.
 *
 */
public class SyncJobException extends SyncException {
	
	private static final long serialVersionUID = -5145699274227799829L;
	/**
	 * The errorType could not be classified or does not matter in this context.
	 */
	public static final int UNSPECIFIED = 0;
	/**
	 * The given job does not exist.
	 */
	public static final int JOB_NOT_FOUND = 1;
	
	
	private static final int[] VALID_ERROR_TYPES = new int [] {
		UNSPECIFIED,
		JOB_NOT_FOUND
	};

	private final int errorType;
	/**
	 * transient: the job id is not serialized, so after deserialization getJobId() returns null,
	 * while the message text still carries it.
	 */
	private final transient SyncJobId jobId;

	/**
	 * SyncJobException constructor
	 * @param errorType the type of error
	 * @param jobId the id of the job  associated with this error
	 */
	public SyncJobException(int errorType, SyncJobId jobId) {
		// The message is built before the errorType check because super() must come first.
		super(buildMessage(errorType, jobId));
		
		ValidateHelper.throwExceptionIfInvalidValue(errorType, "errorType", VALID_ERROR_TYPES); //$NON-NLS-1$		
		this.errorType = errorType;
		this.jobId = jobId;
	}

	/**
	 * SyncJobException constructor
	 * @param message the message associated with this error
	 * @param jobId the id of the job  associated with this error
	 */
	public SyncJobException(String message, SyncJobId jobId) {
		super(message);
		// This constructor skips validation and always records UNSPECIFIED.
		this.errorType = UNSPECIFIED;
		this.jobId = jobId;
	}
	
	/**
	 * Returns the error type associated with this exception.
	 * @return the error type associated with this exception
	 */
	public int getErrorType() {
		return errorType;
	}

	/**
	 * Returns the id of the job associated with this error
	 * @return the id of the job associated with this error
	 */
	public SyncJobId getJobId() {
		return jobId;
	}
		
	/**
	 * jobId goes through append(Object): its toString() is printed, or 'null' when absent, e.g.
	 * 'errorType(JOB_NOT_FOUND), jobId(...)'.
	 */
	private static String buildMessage(int errorType, SyncJobId jobId) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("errorType"). //$NON-NLS-1$
			append("("). //$NON-NLS-1$
			append(errorTypeToString(errorType)).
			append("), "). //$NON-NLS-1$
			append("jobId"). //$NON-NLS-1$
			append("("). //$NON-NLS-1$
			append(jobId).
			append(")"); //$NON-NLS-1$

			return buffer.toString();
	}

	private static String errorTypeToString(int errorType) {
		if (UNSPECIFIED == errorType)
			return "UNSPECIFIED"; //$NON-NLS-1$
		if (JOB_NOT_FOUND == errorType)
			return "JOB_NOT_FOUND"; //$NON-NLS-1$
		else
			return "***UnknownErrorType***"; //$NON-NLS-1$
	}

}
