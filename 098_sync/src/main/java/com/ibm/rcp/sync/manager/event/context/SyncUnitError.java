package com.ibm.rcp.sync.manager.event.context;

import com.ibm.rcp.sync.manager.SyncUnit;

/**
 * Error context for {@link SyncUnit} based events.
 *
 */
public class SyncUnitError extends SyncUnitContext implements ErrorContext {
	
	private String errorMsg;

	/**
	 * SyncUnitError constructor
	 * @param syncUnit The SyncUnit associated with this error.  
	 * @param errorMsg the error message generated during the processing
	 */
	public SyncUnitError(SyncUnit syncUnit, String errorMsg) {
		super(syncUnit);
		// errorMsg is stored unchecked and may be null; only the sync unit is checked, by
		// SyncUnitContext.
		this.errorMsg = errorMsg;
	}
	
	/**
	 * Returns the error message
	 * @return the error message
	 */
	public String getErrorMessage() {		
		return errorMsg;
	}

}
