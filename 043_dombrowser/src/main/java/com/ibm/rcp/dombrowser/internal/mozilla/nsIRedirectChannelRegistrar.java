/*
 * Forwards channel calls to vtable slots 3 to 7 of a native registrar, each returning the status
 * code. RegisterChannel yields an id in id[0], and the other four calls take that id as their
 * first argument. RegisterChannel therefore has to run before the others for any given id.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRedirectChannelRegistrar extends nsISupports {

	static final int LAST_METHOD_ID = 7;

	public static final String NS_IREDIRECTCHANNELREGISTRAR_IID_STRING = "efa36ea2-5b07-46fc-9534-a5acb8b77b72"; //$NON-NLS-1$
	public static final nsID NS_IREDIRECTCHANNELREGISTRAR_IID = new nsID(NS_IREDIRECTCHANNELREGISTRAR_IID_STRING);

	public nsIRedirectChannelRegistrar(int address) {
		super(address);
	}

	public int RegisterChannel(int channel, int[] id) {
		return XPCOM.VtblCall(3, getAddress(), channel, id);
	}

	/**
	 * Results are written to element 0 of the out array; parentChannel[0] is the only value handed
	 * back.
	 */
	public int LinkChannels(int id, int channel, int[] parentChannel) {
		return XPCOM.VtblCall(4, getAddress(), id, channel, parentChannel);
	}

	public int GetRegisteredChannel(int id, int[] child) {
		return XPCOM.VtblCall(5, getAddress(), id, child);
	}

	public int GetParentChannel(int id, int[] parent) {
		return XPCOM.VtblCall(6, getAddress(), id, parent);
	}

	public int DeregisterChannels(int id) {
		return XPCOM.VtblCall(7, getAddress(), id);
	}
}
