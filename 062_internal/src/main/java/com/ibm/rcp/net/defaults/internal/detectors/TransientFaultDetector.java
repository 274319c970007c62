package com.ibm.rcp.net.defaults.internal.detectors;

import com.ibm.rcp.net.faults.Fault;
import com.ibm.rcp.net.faults.MultipleTransientThresholdFault;
import com.ibm.rcp.net.faults.ServiceType;
import com.ibm.rcp.net.faults.TransientNetworkFault;
import com.ibm.rcp.net.faults.internal.Detector;
import com.ibm.rcp.offline.api.service.NetworkAwareBase;

import java.util.Iterator;
import java.util.List;

public class TransientFaultDetector extends NetworkAwareBase implements Detector {
    
    //maximum number of transient faults
    private static final int MAX_NETWORKFAILURES = 3;
    /**
     * Five minutes in milliseconds (300000).
     */
    private static final long MAX_WINDOW_TIME = 1000 * 60 * 5;
    
    /**
     * Between calls this stays 0 to 2, because reaching MAX_NETWORKFAILURES either resets it or
     * steps it back.
     */
    private int networkFailureCount = 0;
    private long firstFaultTime;
    /**
     * Times of the two most recently counted faults, the older one in firstFaultTime. reset()
     * leaves both as they are.
     */
    private long secondFaultTime;
    
    public TransientFaultDetector() {
        reset();
    }
    
    /**
     * Only the presence of a TransientNetworkFault in theFaults counts; theException and theType
     * are ignored. Returns null when no threshold fault is raised.
     */
    public Fault[] detect(Throwable theException, ServiceType theType, Object theContext, List theFaults) {
        boolean transientNetworkFaultFound = false;
        // Check if the current list of faults contains a Network Fault
        Iterator it = theFaults.iterator();
        while(!transientNetworkFaultFound && it.hasNext()) {
            Fault f = (Fault)it.next();
            if (f instanceof TransientNetworkFault) {
                transientNetworkFaultFound = true;
            }
        }
        
        if (transientNetworkFaultFound) {
            // count this transient network fault
            networkFailureCount++;
            long currentFaultTime = System.currentTimeMillis();
            // This is a sliding window over the last three faults. Faults at 0, 2 and 4 minutes
            // fire (4 < 5). Faults at 0, 4 and 6 minutes don't fire; the window moves to start at
            // 4, and a fourth fault at 7 fires.
            if (networkFailureCount == MAX_NETWORKFAILURES) {
                // check whether the MAX_NETWORKFAILURES faults came within MAX_WINDOW_TIME
                if ((currentFaultTime - firstFaultTime) < MAX_WINDOW_TIME) {
                    reset();
                    // inside the MAX_WINDOW_TIME window, fire off a MultipleTransientThresholdFault
                    return new Fault[] { new MultipleTransientThresholdFault(theContext) };
                }
                
                // it might just be a periodic transient fault, split the window and try again
                networkFailureCount--;
            }
            
            // If still here, reset the failure time window
            firstFaultTime = secondFaultTime;
            secondFaultTime = currentFaultTime;
        }
        
        return null;
    }

    /**
     * Only coming online clears the count; going offline keeps it.
     */
    public void offlineStateChanged() {
        if (getOfflineServiceHelper().isOnline()) {
            reset();
        }
    }
    
    private void reset() {
        networkFailureCount = 0;
    }
}
