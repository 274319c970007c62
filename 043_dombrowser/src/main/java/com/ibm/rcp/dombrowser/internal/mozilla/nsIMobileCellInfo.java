/*
 * Reads cell details from a native cell info object through seven getters at slots 3 to 9. Each
 * getter passes the caller's array to the native call, which writes the value into it, and returns
 * the call's int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIMobileCellInfo extends nsISupports {

    /**
     * Matches the highest slot used below, 9, with slots 0 to 2 taken by nsISupports.
     */
    static final int LAST_METHOD_ID = 9;
    public static final String NS_IMOBILECELLINFO_IID_STRING = "286a96fe-5519-459b-9ef8-2e34b9c1f9f2"; //$NON-NLS-1$
    public static final nsID NS_IMOBILECELLINFO_IID = new nsID(NS_IMOBILECELLINFO_IID_STRING);

    


public nsIMobileCellInfo(int /*long*/ address) {
    super(address);
}

public int /*long*/ GetGsmLocationAreaCode(int /*long*/[] aLac) {
    return XPCOM.VtblCall(3, getAddress(), aLac);
}

/**
 * GetGsmCellId alone takes a long[], so it binds to the VtblCall overload for long arrays and its
 * value gets 64 bits of room, unlike the int arrays of the other getters.
 */
public int /*long*/ GetGsmCellId(long[] aCid) {
    return XPCOM.VtblCall(4, getAddress(), aCid);
}

public int /*long*/ GetCdmaBaseStationId(int /*long*/[] aBid) {
    return XPCOM.VtblCall(5, getAddress(), aBid);
}

public int /*long*/ GetCdmaBaseStationLatitude(int /*long*/[] aLatitude) {
    return XPCOM.VtblCall(6, getAddress(), aLatitude);
}

public int /*long*/ GetCdmaBaseStationLongitude(int /*long*/[] aLongitude) {
    return XPCOM.VtblCall(7, getAddress(), aLongitude);
}

public int /*long*/ GetCdmaSystemId(int /*long*/[] aSid) {
    return XPCOM.VtblCall(8, getAddress(), aSid);
}

public int /*long*/ GetCdmaNetworkId(int /*long*/[] aNid) {
    return XPCOM.VtblCall(9, getAddress(), aNid);
}

}
