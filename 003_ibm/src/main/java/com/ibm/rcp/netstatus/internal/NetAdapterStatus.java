package com.ibm.rcp.netstatus.internal;

import com.ibm.rcp.netstatus.INetAdapterStatus;

import java.net.InetAddress;

/**
 * Holds one adapter's status as given at construction. getId() falls back to the name when no id
 * was supplied.
 */
public class NetAdapterStatus implements INetAdapterStatus {
    private String _id = null;

    private String _name;

    private boolean _isKnown;

    private boolean _ipAddrKnown;

    private boolean _hasLink;

    private InetAddress[] _addresses;

    /**
     * Leaves _id null, so getId() returns the name. The addresses array is stored as given, not
     * copied.
     */
    public NetAdapterStatus(String name, InetAddress[] addresses,
            boolean isKnown, boolean ipAddrKnown, boolean hasLinkConnection) {
        _name = name;
        _addresses = addresses;
        _isKnown = isKnown;
        _ipAddrKnown = ipAddrKnown;
        _hasLink = hasLinkConnection;
    }

    public NetAdapterStatus(String name, String id, InetAddress[] addresses,
            boolean isKnown, boolean ipAddrKnown, boolean hasLinkConnection) {
        _name = name;
        _id = id;
        _addresses = addresses;
        _isKnown = isKnown;
        _ipAddrKnown = ipAddrKnown;
        _hasLink = hasLinkConnection;
    }

    /**
     * Returns the name of this adapter.
     * 
     * @return The name of this adapter
     */
    public String getName() {
        return _name;
    }

    /**
     * Returns the 'id' for this adapter. This is a more technical description
     * of the adapter; e.g. device name. If this is not available then the name
     * is returned.
     * 
     * @return The 'id' for this adapter
     */
    public String getId() {
        if (_id == null) {
            return _name;
        }
        return _id;
    }

    /**
     * Returns <code>true</code> if this adapter's link status is known, else
     * returns <code>false</code> if we are unable to determine this adapter's
     * link status.
     * 
     * @return <code>true</code> if this adapter's link status is known
     */
    public boolean isLinkStatusKnown() {
        return _isKnown;
    }

    /**
     * Returns <code>true</code> if this adapter's IP address is known, else
     * returns <code>false</code> if we are unable to determine this adapter's
     * IP Address.
     * 
     * @return <code>true</code> if this adapter's IP Address is known, else
     *         returns false if we are unable to determine this adapter's IP
     *         Address
     */
    public boolean isIpAddressKnown() {
        return _ipAddrKnown;
    }

    /**
     * Returns if this adapter has a link-level connection. Does NOT have any
     * indication if a TCP connection is actually *available*.
     * 
     * @return <code>true</code> if this adapter has a link-level connection
     */
    public boolean hasLinkLevelConnection() {
        return _hasLink;
    }

    /**
     * Returns the collection of InetAddresses associated with this NIC.
     * 
     * @return the collection of InetAddresses associated with this NIC.
     */
    public InetAddress[] getInetAddress() {
        return _addresses;
    }

    /**
     * Needs non-null name and addresses with no null elements, or this throws
     * NullPointerException. Like equals, it uses only the name, link-level state and addresses.
     */
    public int hashCode() {
        int ret = 17;
        ret = 37 * ret + (_hasLink ? 1 : 0);
        // The name hash is multiplied by itself, so this adds the square of the name's hash.
        ret += (getName().hashCode()) * (getName().hashCode());
        for (int i = 0; i < _addresses.length; ++i) {
            // Address hashes are multiplied in, so any single address hash of 0 makes the whole
            // result 0.
            ret *= _addresses[i].hashCode();
        }
        return ret;
    }

    /**
     * Determines whether another Object is equal to this one.
     * 
     * @return <code>true</code> if <code>obj</code> is an
     *         <code>INetAdapterStatus</code> with the same name, link-level
     *         connection state and IP addresses as this one, else returns
     *         <code>false</code>.
     */
    public boolean equals(Object obj) {
        // Accepts any INetAdapterStatus implementation, not just this class. Only the name, the
        // link-level state and the address array are compared. The id and the two "known" flags
        // are ignored.
        if (obj instanceof INetAdapterStatus) {
            INetAdapterStatus objNAS = (INetAdapterStatus) obj;

            //
            // Check the name
            //
            if (!this.getName().equals(objNAS.getName())) {
                return false;
            }

            //
            // If only one of the adapters has a link-level connection
            // then they are not equal - no point comparing IP addresses.
            //
            if (this.hasLinkLevelConnection()
                    ^ objNAS.hasLinkLevelConnection()) {
                return false;
            }

            //
            // Check each of the IP addresses
            //
            return equals(this.getInetAddress(), objNAS.getInetAddress());
        } else {
            return false;
        }
    }

    //
    // Check for equality of each element of the 2 InetAddress collections.
    //
    private boolean equals(InetAddress[] addr, InetAddress[] targetAddr) {
        if (addr.length != targetAddr.length) {
            return false;
        }
        boolean ret = true;
        for (int i = 0; i < addr.length; ++i) {
            ret = ret && addr[i].equals(targetAddr[i]);
        }
        return ret;
    }
}
