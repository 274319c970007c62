package com.ibm.rcp.roaming.service.operations;

import com.ibm.rcp.roaming.service.interfaces.IRoamingOperationResult;

/**
 * Operation result for the roaming operation. For Example, results of an engine
 * perform operation. If the result is false then you can inspect the error message for detailed
 * information on the actual error. getResult returns true if operation was success; false if a failure
 * occurs.
 * 
 * @see IRoamingOperationResult
 * 
 */
public class RoamingOperationResult extends RoamingResult implements IRoamingOperationResult
{

    /**
     * String with the error message if any encountered
     */
    private String _errorMsg = null;

    /**
     * Returned exception if any. Will be null if no error present.
     */
    private Throwable _exception = null;

    /**
     * Null unless setErrorMessage was called. Setting an error does not change getResult, which
     * stays false until setResult(true).
     */
    public String getErrorMessage()
    {
        return _errorMsg;
    }

    public Throwable getException()
    {
        return _exception;
    }

    /**
     * @param errorMsg
     *            The error message to set
     */
    public void setErrorMessage(String errorMsg)
    {
        this._errorMsg = errorMsg;
    }

    /**
     * @param ex
     *            The exception to set.
     */
    public void setException(Throwable ex)
    {
        // Independent of the error message and the result flag, so callers set each one
        // separately.
        this._exception = ex;
    }

}
