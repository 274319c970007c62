/*
 * Subtype of HttpServerErrorException that callers can catch apart from other server errors; its
 * message is a detail string or decimal code.
 */
package com.ibm.rcp.portal.app.internal.exceptions;

/**
 * NotFound exception class
 * 
 * 
 */
public class NotFoundException extends HttpServerErrorException {
    private static final long serialVersionUID = 1L;

    public NotFoundException(int responseCode) {
        super(responseCode);
    }

    public NotFoundException(String detailMessage) {
        super(detailMessage);
    }

}
