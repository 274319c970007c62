/*
 * Fault with no cause or context, posted on suspend or standby.
 */
package com.ibm.rcp.net.defaults.internal.power;

import com.ibm.rcp.net.faults.Fault;

public class PowerFault implements Fault {

    public Throwable getCause() {
        return null;
    }

    public Object getContext() {
        return null;
    }
}
