/*
 * HttpServerErrorException subtype built only from a numeric code, whose decimal text becomes the
 * message.
 */
package com.ibm.rcp.portal.app.internal.exceptions;

/**
 * Unauthorized exception class
 * 
 * 
 */
public class UnauthorizedException extends HttpServerErrorException {
    private static final long serialVersionUID = 1L;

    public UnauthorizedException(int responseCode) {
        super(responseCode);
    }

}
