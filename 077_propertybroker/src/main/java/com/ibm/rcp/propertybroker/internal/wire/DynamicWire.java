package com.ibm.rcp.propertybroker.internal.wire;

/**
 * A wire that is always enabled. It never asks the broker the way WireImpl does.
 */
public class DynamicWire extends WireImpl {
    private static final long serialVersionUID = 1L;

    /*
     * The dynamic wire is a special type of the wire. It will always be enabled (non-Javadoc)
     *
     * @see com.ibm.rcp.propertybroker.wire.WireItem#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        return true;
    }
}
