package com.ibm.rcp.portal.app.internal.exceptions;

/**
 * An exception indicating that an API from the remote portlet was called from the UI thread.
 * 
 * The client APIs can be called only from the non-UI thread, otherwise, the RMI thread context will
 * be mixed by the eclipse swtdispatch thread context, which can bring unpredictable behaviour to
 * the code.
 * 
 * 
 */
public class RemotePortletAPIThreadAccessException extends IllegalStateException {

    private static final long serialVersionUID = 1L;

    /**
     * Initialize an exception
     */
    public RemotePortletAPIThreadAccessException(final String msg) {
        // Being an IllegalStateException, this is unchecked. Callers need not declare it, and it
        // propagates unless caught.
        super(msg);
    }

}
