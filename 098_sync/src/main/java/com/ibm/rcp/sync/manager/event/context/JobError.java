package com.ibm.rcp.sync.manager.event.context;

import com.ibm.rcp.sync.manager.SyncJobId;
import com.ibm.rcp.sync.manager.internal.util.ValidateHelper;

/**
 * Provides information on an error that was generated during the processing of a sync job.
 * The error is provided in form of a String.
 */
public class JobError extends JobContext implements ErrorContext {
	
	/** Error message */
	private String errorMsg;

	/**
	 * JobError constructor
	 * @param id the job id for the sync job which generate the error
	 * @param errorMsg the error message generated during the job processing
	 */
	public JobError(SyncJobId id, String errorMsg) {
		super(id);
		this.errorMsg = errorMsg;
		// The id check runs after super(id) and the message assignment; errorMsg is never checked,
		// so getErrorMessage() may return null.
		ValidateHelper.throwExceptionIfVoid(id, "jobId"); //$NON-NLS-1$
	}
	
	/**
	 * Returns the error message
	 * @return the error message
	 */
	public String getErrorMessage() {		
		return errorMsg;
	}

}
