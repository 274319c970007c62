package com.ibm.rcp.propertybroker.property;

import java.io.Serializable;

/**
 * The Direction of a <code>Property</code> indicates whether the <code>Property</code> is intended for
 * inbound only (e.g. it specifies the <code>Property</code> that is imported to the application from the
 * PropertyBroker service) or the outbound <code>Property</code> (e.g. The <code>Property</code> is exported from the
 * application to the PropertyBroker service.)
 * 
 *
 */
public class Direction implements Serializable {
    
    private static final long serialVersionUID = -5930038311317372855L;

    /**
     * An identifier for in direction
     * 
     */
    public static final Direction IN = new Direction();
    
    /**
     * An identifier for out direction
     * 
     */
    public static final Direction OUT = new Direction();

}
