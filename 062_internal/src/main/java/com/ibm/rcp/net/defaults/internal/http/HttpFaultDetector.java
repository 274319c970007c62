/*
 * Turns exceptions from HTTP calls into connect faults. It walks the exception's cause chain and,
 * if any link is a socket-level exception, returns one ConnectFault wrapping that link; otherwise
 * it returns null.
 */
package com.ibm.rcp.net.defaults.internal.http;

import com.ibm.rcp.net.faults.ConnectFault;
import com.ibm.rcp.net.faults.Fault;
import com.ibm.rcp.net.faults.ServiceType;
import com.ibm.rcp.net.faults.internal.Detector;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.util.List;

public class HttpFaultDetector implements Detector {

    public Fault[] detect(Throwable theException, ServiceType theType, Object theContext,
            List theFaults) {
        // we generate only http fault
        if (theType != null && !(ServiceType.HTTP.equals(theType))) {
            return null;
        }
        
        Throwable socketException = null;
        
        Throwable cause = theException;
        // Stops at the first match, so the fault wraps the outermost socket-level cause.
        while (cause != null && (socketException == null)) {
            if (cause instanceof SocketException ||
                cause instanceof ConnectException ||
                cause instanceof NoRouteToHostException ||
                cause instanceof SocketException) {
                socketException = cause;
            }
            
            cause = cause.getCause();
        }
            
        
        return (socketException == null) ? null :
            new Fault [] { new ConnectFault(socketException, theContext) };

    }
}
