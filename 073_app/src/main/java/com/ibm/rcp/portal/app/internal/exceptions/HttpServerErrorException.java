/*
 * Base IOException for server error responses, whose message is either a detail string or the
 * response code as decimal text, e.g. 500 becomes "500".
 */
package com.ibm.rcp.portal.app.internal.exceptions;

import java.io.IOException;

/**
 * Base exception class for HTTP server errors
 * 
 * 
 */
public class HttpServerErrorException extends IOException {
    private static final long serialVersionUID = 1L;

    public HttpServerErrorException(int responseCode) {
        super(String.valueOf(responseCode));
    }

    public HttpServerErrorException(String detailMessage) {
        super(detailMessage);
    }

}
