/*
 * Ignores the exception's kind, the service type and earlier faults. Each call refreshes the
 * shared link monitor and returns a NetStatusFault wrapping the exception whenever no link
 * connection exists, else null.
 */
package com.ibm.rcp.net.defaults.internal.netstatus;

import com.ibm.rcp.net.faults.Fault;
import com.ibm.rcp.net.faults.ServiceType;
import com.ibm.rcp.net.faults.internal.Detector;
import com.ibm.rcp.netstatus.NetStatusMonitor;

import java.util.List;

public class NetStatusFaultDetector implements Detector {

    // NetStatus monitor for link connection checking
    private static final NetStatusMonitor _monitor = new NetStatusMonitor();
    
    public Fault[] detect(Throwable theException, ServiceType theType, Object theContext,
            List theFaults) {
        
        // Refreshing first keeps the check from using a previous call's state.
        _monitor.update();
        if (!_monitor.hasAnyLinkConnection()) {
            return new Fault[] { new NetStatusFault(theException) };
        }
        return null;
    }
}
