/*
 * Network fault wrapping a throwable, raised by the status detector when no link is up.
 */
package com.ibm.rcp.net.defaults.internal.netstatus;

import com.ibm.rcp.net.faults.NetworkFault;

public class NetStatusFault extends NetworkFault {
    private static final long serialVersionUID = 1L;

    public NetStatusFault(Throwable theThrowable) {
        super(theThrowable);
    }
}
