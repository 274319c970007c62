package com.ibm.rcp.netstatus.os;

import com.ibm.rcp.netstatus.INetAdapterStatus;
import com.ibm.rcp.netstatus.INetStatus;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * OS-specific implementation of INetStatus that makes JNI calls to the
 * rcp_netstatus library to determine network status information.
 */
public class NetStatusOS implements INetStatus {

    private static final String CLASS_NAME = NetStatusOS.class.getName();
    private static final String PKG        = NetStatusOS.class.getPackage()
                                                .getName();

    private static Logger       _logger    = Logger.getLogger(PKG);

    static {
        try {
            // Loading in the static initializer runs once, when the class is first initialized, so
            // the library is in place before any native method below can be called.
            System.loadLibrary("rcp_netstatus");
        }
        catch (Throwable e) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.logp(Level.WARNING,
                             CLASS_NAME,
                             "",
                             "warn.unable.to.load.netstatusos",
                             e);
            }
        }
    }

    /**
     * Native call to determine network availability
     * 
     * @return <code>true</code> if the network is available
     */
    public final native static boolean getStatus();

    /**
     * Native call to get data for the network adapters
     * 
     * @return an array of <code>INetAdapterStatus</code> objects
     */
    public final native static INetAdapterStatus[] getAdapters();

    public boolean isNetAvailable() {
        // Unlike getNetAdapters, nothing is caught here, so an exception from the native call
        // reaches the caller.
        return getStatus();
    }

    public INetAdapterStatus[] getNetAdapters() {
        INetAdapterStatus[] adapters = null;
        try {
            adapters = getAdapters();
        }
        catch (Exception e) {
            // A throwing native call yields an empty array, but a null returned by getAdapters
            // itself is passed through unchanged.
            adapters = new INetAdapterStatus[0];
        }
        catch (UnsatisfiedLinkError e) {
            adapters = new INetAdapterStatus[0];
        }
        return adapters;
    }
}
