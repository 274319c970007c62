/*
 * Holds one error message fixed at construction and hands it back unchanged through the
 * ErrorContext getter.
 */
package com.ibm.rcp.sync.manager.internal.event;

import com.ibm.rcp.sync.manager.event.context.ErrorContext;

/**
 * Implementation of Abstract ErrorContext
 * 
 */
public class ErrorContextImpl implements ErrorContext {

    /**
     * Protected, so subclasses can read or replace it; a null message is stored and returned as
     * is.
     */
    protected String errorMsg;

    /**
     * Constructor
     * @param errorMsg
     */
    public ErrorContextImpl(String errorMsg) {
        super();
        this.errorMsg = errorMsg;
    }

    /**
     * @see com.ibm.rcp.sync.manager.event.context.ErrorContext#getErrorMessage()
     */
    public String getErrorMessage() {
        return errorMsg;
    }

}
