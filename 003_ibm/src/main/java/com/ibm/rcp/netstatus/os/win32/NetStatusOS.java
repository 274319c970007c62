/*
 * Reports network availability on Windows by handing both the overall status and the adapter list
 * to native methods. OS.initLibrary runs once, during class initialization, before either is
 * called.
 */
package com.ibm.rcp.netstatus.os.win32;

import com.ibm.rcp.netstatus.INetAdapterStatus;
import com.ibm.rcp.netstatus.INetStatus;
import com.ibm.rcp.os.internal.OS;

public  class NetStatusOS implements INetStatus {
    static {
        OS.initLibrary();
    }

    public final static native boolean getStatus();

    public final static native INetAdapterStatus[] getAdapters();

    public boolean isNetAvailable() {
        return getStatus();
    }

    /**
     * getNetAdapters - Return currently available net adapters to Net Status
     * 
     * @return array of INetAdapterStatus interfaces implementors
     */
    public INetAdapterStatus[] getNetAdapters() {
        INetAdapterStatus[] adapters = null;

        try {
            adapters = getAdapters();
        } catch (Exception e) {
            // Any Exception, or a native method that cannot be bound, yields an empty array
            // instead.
            adapters = new INetAdapterStatus[0];
        } catch (UnsatisfiedLinkError e) {
            adapters = new INetAdapterStatus[0];
        }

        return adapters;
    }
}
