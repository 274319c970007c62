package com.ibm.rcp.sync.manager.exception;

import com.ibm.rcp.sync.manager.internal.util.ValidateHelper;

/**
 * This exception is thrown when a problem is encountered with the instantiation or use of a SyncManager service 
 *
 */
public class ServiceException extends SyncException {
	
	private static final long serialVersionUID = 252455792500175752L;
	/**
	 * The errorType could not be classified or does not matter in this context.
	 */
	public static final int UNSPECIFIED = 0;
	/**
	 * The given service has not been found or does not exist.
	 */
	public static final int SERVICE_NOT_FOUND = 1;
	/**
	 * The given service is not responding.
	 */
	public static final int SERVICE_NOT_RESPONDING = 2;
	/**
	 * The given service does not implement a method.
	 */
	public static final int SERVICE_UNIMPLEMENTED_METHOD = 3;
	
	/**
	 * Error codes accepted by the int-code constructor; keep them in step with errorTypeToString.
	 */
	private static final int[] VALID_ERROR_TYPES = new int [] {
		UNSPECIFIED,
		SERVICE_NOT_FOUND,
		SERVICE_NOT_RESPONDING,
		SERVICE_UNIMPLEMENTED_METHOD
	};
	
	/**
	 * Identifies a synchronization service. <br>
	 */
	public final static int SYNC_SERVICE = 100;
	/**
	 * Identifies a service determining the sync services' capabilities.
	 */
	public final static int TYPE_SERVICE = 200;
	/**
	 * Identifies a service scheduling sync jobs.
	 */
	public final static int SCHEDULER_SERVICE = 300;
	
	/**
	 * Service codes accepted by the int-code constructor; keep them in step with
	 * serviceTypeToString.
	 */
	private final static int[] VALID_SERVICE_TYPES = new int[] {
		SYNC_SERVICE,
		TYPE_SERVICE,
		SCHEDULER_SERVICE
	};

	private final int errorType;
	private final int serviceType;
	private final String serviceId;

	/**
	 * ServiceException constructor
	 * @param errorType the type of error
	 * @param serviceType the type of service
	 * @param serviceId the id of the service
	 */
	public ServiceException(int errorType, int serviceType, String serviceId) {
		// The message is built before the checks, since super() must come first; unknown codes
		// print as placeholders instead of throwing.
		super(buildMessage(errorType, serviceType, serviceId));
		// Both codes are validated, each against its own table; the error codes 0..3 and the
		// service codes 100..300 do not overlap.
		ValidateHelper.throwExceptionIfInvalidValue(errorType, "errorType", VALID_ERROR_TYPES); //$NON-NLS-1$
		ValidateHelper.throwExceptionIfInvalidValue(serviceType, "serviceType", VALID_SERVICE_TYPES); //$NON-NLS-1$
		
		this.errorType = errorType;
		this.serviceType = serviceType;
		this.serviceId = serviceId;
	}


	/**
	 * ServiceException constructor
	 * @param message the message associated with this error
	 * @param errorType the type of error
	 * @param serviceType the type of service
	 * @param serviceId the id of the service
	 */
	public ServiceException(String message, int errorType, int serviceType, String serviceId) {
		// The errorType argument is recorded as given. serviceType is stored
		// without validation, so getServiceType() may return a code outside VALID_SERVICE_TYPES.
		super(message);
		this.errorType = errorType;
		this.serviceType = serviceType;
		this.serviceId = serviceId;
	}

	/**
	 * Returns the error type associated with this exception.
	 * @return the error type associated with this exception
	 */
	public int getErrorType() {
		return errorType;
	}

	/**
	 * Returns the id of the service associated with this error
	 * @return the id of the service associated with this error
	 */
	public String getServiceId() {
		return serviceId;
	}

	/**
	 * Returns the type of the service associated with this error
	 * @return the type of the service associated with this error
	 */
	public int getServiceType() {
		return serviceType;
	}
	
	/**
	 * Gives e.g. 'errorType(SERVICE_NOT_FOUND), serviceType(SYNC_SERVICE), serviceId(x)'; a null
	 * serviceId prints 'null'.
	 */
	private static String buildMessage(int errorType, int serviceType, String serviceId) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("errorType"). //$NON-NLS-1$
			append("("). //$NON-NLS-1$
			append(errorTypeToString(errorType)).
			append("), "). //$NON-NLS-1$
			append("serviceType"). //$NON-NLS-1$
			append("("). //$NON-NLS-1$
			append(serviceTypeToString(serviceType)).
			append("), "). //$NON-NLS-1$
			append("serviceId"). //$NON-NLS-1$
			append("("). //$NON-NLS-1$
			append(serviceId).
			append(")"); //$NON-NLS-1$

			return buffer.toString();
	}
	
	private static String errorTypeToString(int errorType) {
		if (UNSPECIFIED == errorType)
			return "UNSPECIFIED"; //$NON-NLS-1$
		if (SERVICE_NOT_FOUND== errorType)
			return "SERVICE_NOT_FOUND"; //$NON-NLS-1$
		if (SERVICE_NOT_RESPONDING == errorType)
			return "SERVICE_NOT_RESPONDING"; //$NON-NLS-1$
		if (SERVICE_UNIMPLEMENTED_METHOD == errorType)
			return "SERVICE_UNIMPLEMENTED_METHOD"; //$NON-NLS-1$
		
		return "***UnknownErrorType***"; //$NON-NLS-1$
	}

	/**
	 * The placeholder fallback keeps message building from failing on a service code that has not
	 * been validated yet.
	 */
	private static String serviceTypeToString(int serviceType) {
		if (SYNC_SERVICE == serviceType)
			return "SYNC_SERVICE"; //$NON-NLS-1$
		if (TYPE_SERVICE == serviceType)
			return "TYPE_SERVICE"; //$NON-NLS-1$
		if (SCHEDULER_SERVICE == serviceType)
			return "SCHEDULER_SERVICE"; //$NON-NLS-1$
		
		return "***UnknownServiceType***"; //$NON-NLS-1$
	}
}
