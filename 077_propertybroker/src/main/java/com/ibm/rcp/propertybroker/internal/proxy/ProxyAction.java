package com.ibm.rcp.propertybroker.internal.proxy;

import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.wire.Wire;

import java.util.logging.Logger;

/**
 * The Proxy Action is created when an action is not yet created when the wire is triggered.
 * ActionProxies remain waiting for the action to be created.
 */
public class ProxyAction{

    // Property broker logger
    private static final Logger logger = Logger.getLogger("com.ibm.rcp.propertybroker");
    
    /**
     * Holds a property change whose wire target action did not exist yet, until ProxyActionJob can
     * deliver it or gives up.
     */
    String name;
    PropertyValue changedProperty;
    Wire wire;
    int count = 0;
    /**
     * Set once the page switchers have been run for this proxy, so they run at most once.
     */
    boolean pageSwitched = false;
    
    
    public ProxyAction (String name, PropertyValue change, Wire w) {
        
        changedProperty = change;
        wire = w;
        this.name = name;
    }
    
    public PropertyValue getChangedProperty() {
        return changedProperty;
    }
    public Wire getWire() {
        return wire;
    }
    
    /**
     * Count is the total waiting time in milliseconds. It returns true once the total reaches
     * 120000. With ProxyActionJob adding 250 per pass, that is 480 passes.
     */
    public boolean incrementCount(int time) {
        count = count + time;
        logger.finest("Proxy Action ("+name+") is waiting (total "+count+"ms for the real action to be created.");
        // Give up after waiting two minutes in total
        if (count >= 120000)
            return true;
        else
            return false;
    }

    public boolean isPageSwitched() {
        return pageSwitched;
    }

    public void setPageSwitched(boolean pageSwitched) {
        this.pageSwitched = pageSwitched;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
    
    
}
