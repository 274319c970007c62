package com.ibm.rcp.netstatus.os.linux;

import com.ibm.rcp.netstatus.INetAdapterStatus;
import com.ibm.rcp.netstatus.INetStatus;
import com.ibm.rcp.netstatus.internal.NetAdapterStatus;
import com.ibm.rcp.os.internal.OS;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Reports network availability from the JDK interface list combined with a per-adapter status from
 * native code.
 */
public class NetStatusOS implements INetStatus  {

    static {
        // Static initializer: runs once when this class is initialized, before any call to
        // getAdapterStatus.
        OS.initLibrary();
    }

    //
    // Returns the status of the adapter - up/down and connected.
    //
    private final static native int getAdapterStatus(String name);

    /**
     * Returns <code>true</code> if this OS has network access, else returns
     * <code>false</code>.
     * 
     * @return <code>true</code> if this OS has network access
     */
    public boolean isNetAvailable() {
       return getStatus();
    }

    /**
     * Returns <code>true</code> if this OS has network access, else returns
     * <code>false</code>.
     * 
     * @return <code>true</code> if this OS has network access
     */
    public boolean getStatus() {
        
        boolean ret = false;        
        INetAdapterStatus[] nas = getNetAdapters();
        // No id is passed to NetAdapterStatus, so getId() is the interface name. Loopback is
        // matched as "lo" in any letter case.
        for (int i=0; i<nas.length; i++) {
            //
            // Any adapter other than loopback with a link-level connection
            // counts as network access.
            //
            if (nas[i].hasLinkLevelConnection() && !nas[i].getId().equalsIgnoreCase("lo")) {
                ret = true;
                break;
            }
        }
        return ret;
    }
    
    /**
     * Returns the collection of NetAdapterStatus for this OS/NIC. Returns an
     * empty collection if none exist.
     * 
     * @return The collection of NetAdapterStatus for this OS/NIC.
     */
    public INetAdapterStatus[] getNetAdapters() {        
        
        //
        // Get name and address for each adapter
        //
        Enumeration nics = null;
        try {
            nics = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException se) {
            // If interfaces cannot be listed, an empty array is returned rather than null.
            return new NetAdapterStatus[0];
        }
        ArrayList<NetAdapterStatus> ret = new ArrayList<NetAdapterStatus>(3);
        NetworkInterface nic = null;
        if (nics.hasMoreElements())
            nic = (NetworkInterface) nics.nextElement();
        while (nic != null) {            
            String name = nic.getName();
            Enumeration addrs = nic.getInetAddresses();
            ArrayList<InetAddress> addrCol = new ArrayList<InetAddress>(1);
            InetAddress addr = null;
            if (addrs.hasMoreElements())
                addr = (InetAddress) addrs.nextElement();
            while (addr != null) {                
                addrCol.add(addr);
                if (addrs.hasMoreElements())
                    addr = (InetAddress) addrs.nextElement();
                else 
                    addr = null;
            }

            //
            // Now get the native status: -1 means unknown, 0 means not active.
            //
            int status;
            try {
                status = getAdapterStatus(name);
            } catch (UnsatisfiedLinkError e) {
                // Without the native library the status is unknown, as the native side reports
                // for an adapter it cannot query.
                status = -1;
            }
            // A status of -1 gives isKnown false but hasLink true, since -1 is not 0. A status of
            // 0 gives known with no link. Any other value gives known with a link.
            boolean isKnown = (status != -1);
            boolean hasLink = (status != 0);
            int size = addrCol.size();
            // True when the interface reported at least one address.
            boolean ipAddrKnown = (size > 0) && (addrCol.get(0) != null);
            
            //
            // Convert the collection of addresses to an array
            //
            InetAddress[] saa = new InetAddress[size];
            for (int i=0; i<size; i++) {
                saa[i] = addrCol.get(i);
            }
            
            //
            // Create the NAS, and iterate
            //
            NetAdapterStatus nas = new NetAdapterStatus(name, saa, isKnown, ipAddrKnown, hasLink);
            ret.add(nas); 
            if (nics.hasMoreElements())
                nic = (NetworkInterface) nics.nextElement();
            else
                nic = null;
        }
        
        int size = ret.size();
        NetAdapterStatus[] naa = new NetAdapterStatus[size];
        for (int i=0; i<size; i++)
            naa[i] = ret.get(i);
        return naa;
    }
}
