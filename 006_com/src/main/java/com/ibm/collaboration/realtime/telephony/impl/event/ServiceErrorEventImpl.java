package com.ibm.collaboration.realtime.telephony.impl.event;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.internal.event.ServiceErrorEventInternal;

/**
 * An event indicating that an error has occurred. It carries an error code, a
 * severity and optionally the exception that caused the error.
 */
public class ServiceErrorEventImpl extends CallEventImpl implements ServiceErrorEventInternal {
    private static final long serialVersionUID = 1L;

    /**
     * The error code and exception are stored without checks and stay null until set.
     */
    private String _errorCode = null;
    private Exception _exception = null;
    /**
     * The severity starts at "unknown", one of the four values setSeverity accepts.
     */
    private String _severity = "unknown";

    /**
     * Creates an instance of a service error event. The instance is initially
     * empty and must be completed.
     * <p>
     * The service error event is initialized with a severity of unknown.
     * </p>
     */
    ServiceErrorEventImpl() {
	super();

	setEventType("callServiceError");
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.event.ServiceErrorEvent#getErrorCode()
     */
    public String getErrorCode() {
	return _errorCode;
    }

    public Exception getException() {
	return _exception;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.event.ServiceErrorEvent#getSeverity()
     */
    public String getSeverity() {
	return _severity;
    }

    /**
     * Sets the error code for the error that occurred.
     * 
     * @param errorCode
     *            Code associated with the specific error that occurred.
     */
    public void setErrorCode(String errorCode) {
	_errorCode = errorCode;
    }

    /**
     * Specifies the exception that caused the error.
     * 
     * @param exception
     */
    public void setException(Exception exception) {
	_exception = exception;
    }

    /**
     * Specifies the severity of the error that occurred.
     * 
     * @param severity
     *            Severity of the error that occurred. The severity must be set
     *            to one of severe, unknown, info or moderate.
     */
    public void setSeverity(String severity) {
	// This is a case-sensitive match against the four severities, and null fails all of them. A
	// rejected value is never stored, so the previous severity remains.
	if (!"severe".equals(severity) && !"unknown".equals(severity) && !"info".equals(severity) && !"moderate".equals(severity)) {
	    ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
	} else {
	    _severity = severity;
	}
    }
}
