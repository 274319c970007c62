/*
 * A CompositeApplicationException with no state of its own; it either wraps a causing exception or
 * carries a message, forwarding each to the superclass.
 */
package com.ibm.rcp.portal.app.internal.exceptions;

import com.ibm.wps.app.exceptions.CompositeApplicationException;

public class NoHomePortalAccountException extends CompositeApplicationException {
    private static final long serialVersionUID = 1L;

    public NoHomePortalAccountException(Exception e) {
        super(e);
    }

    public NoHomePortalAccountException(String msg) {
        super(msg);
    }

}
