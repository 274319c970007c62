/*
 * Wraps a native channel by its address to read its proxy info; GetProxyInfo calls slot 3, and
 * native code writes the result into aProxyInfo[0].
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIProxiedChannel extends nsISupports {

    static final int LAST_METHOD_ID = 3;

    public static final String NS_IPROXIEDCHANNEL_IID_STRING = "6238f134-8c3f-4354-958f-dfd9d54a4446"; //$NON-NLS-1$

    public static final nsID NS_IPROXIEDCHANNEL_IID = new nsID(NS_IPROXIEDCHANNEL_IID_STRING);

    public nsIProxiedChannel(final int address) {
        super(address);
    }

    public int GetProxyInfo(final int[] aProxyInfo) {
        return XPCOM.VtblCall(3, getAddress(), aProxyInfo);
    }
}
