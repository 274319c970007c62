/*
 * An IOException whose message is a caller-supplied detail string or a numeric response code
 * converted to decimal text.
 */
package com.ibm.rcp.portal.app.internal.exceptions;

import java.io.IOException;

public class ConnectionException extends IOException {
    private static final long serialVersionUID = 1L;

    public ConnectionException(int responseCode) {
        super(String.valueOf(responseCode));
    }

    public ConnectionException(String detailMessage) {
        super(detailMessage);
    }
}
