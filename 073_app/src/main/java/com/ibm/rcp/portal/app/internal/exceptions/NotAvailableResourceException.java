/*
 * A HttpServerErrorException subtype that adds no fields; both constructors forward unchanged, so
 * an int code still becomes its decimal string as the message.
 */
package com.ibm.rcp.portal.app.internal.exceptions;

/**
 * NotAvailableResource exception class
 * 
 * 
 */
public class NotAvailableResourceException extends HttpServerErrorException {
    private static final long serialVersionUID = 1L;

    public NotAvailableResourceException(int responseCode) {
        super(responseCode);
    }

    public NotAvailableResourceException(String detailMessage) {
        super(detailMessage);
    }

}
