/*
 * Listens to the power awareness manager and, when a power event reports suspend or standby,
 * pushes a PowerFault straight to the default DetectAndHandle instance. Registration happens in
 * the constructor, so every instance becomes a listener as soon as it is created. As a detector it
 * never reports anything; its faults only arrive through the listener path.
 */
package com.ibm.rcp.net.defaults.internal.power;

import com.ibm.rcp.net.faults.DetectAndHandle;
import com.ibm.rcp.net.faults.Fault;
import com.ibm.rcp.net.faults.ServiceType;
import com.ibm.rcp.net.faults.internal.Detector;
import com.ibm.rcp.os.powerawareness.Event;
import com.ibm.rcp.os.powerawareness.IPowerAwarenessMgr;
import com.ibm.rcp.os.powerawareness.PowerAwarenessMgr;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class PowerMonitor implements PropertyChangeListener, Detector {

    // power awareness manager this monitor listens to
    IPowerAwarenessMgr _manager = PowerAwarenessMgr.getInstance();

    public PowerMonitor() {
        super();

        _manager.addListener(this);

    }
    
    private void firePowerFault() {
        Fault []fs = new Fault[] {
                new PowerFault()
        };
        
        // Calls handle directly, skipping detection, since no exception triggered this fault.
        DetectAndHandle.getDefaultInstance().handle(fs);

    }
    
    public void propertyChange(PropertyChangeEvent theEvent) {
        
        // if we're in standby or suspend
        if (theEvent.getPropertyName().equals("com.ibm.rcp.os.powerawareness.PowerEvent")) {
            // Event values other than suspend and standby fire nothing.
            if (theEvent.getNewValue().equals(Event.SUSPEND)) {
                firePowerFault();
            } else if (theEvent.getNewValue().equals(Event.STANDBY)) {
                firePowerFault();
            }
        }
    }

    /**
     * Always null: power faults are raised only from power events, never from a failed call.
     */
    public Fault[] detect(Throwable theException, ServiceType theType, Object theContext,
            List theFaults) {
        return null;
    }
}
