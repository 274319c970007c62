package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * nsIBlocklistPrompt
 */
public class nsIBlocklistPrompt extends nsISupports {
	/**
	 * Native: NS_IBLOCKLISTPROMPT_IID_STRING
	 */
	public static final String NS_IBLOCKLISTPROMPT_IID_STRING = "ba915921-b9c0-400d-8e4f-ca1b80c5699a"; //$NON-NLS-1$
	/**
	 * Native: NS_IBLOCKLISTPROMPT_IID
	 */
	public static final nsID NS_IBLOCKLISTPROMPT_IID = new nsID(NS_IBLOCKLISTPROMPT_IID_STRING);
	/**
	 * Only slot 3 is called. Prompt takes the raw addresses of the parent browser and the add-on.
	 */
	static final int LAST_METHOD_ID = 3;

	/**
	 * @param address the XPCOM address of the object
	 */
	public nsIBlocklistPrompt(int address) {
		super(address);
	}

	/**
	 * Native: Prompt
	 * <br> Method id: 3
	 *
	 * @param  aParent  (nsIWebBrowser)
	 * @param  aAddon  (nsIAddonWrapper)
	 * @return  (void)
	 */
	public int Prompt(int aParent, int aAddon) {
		return XPCOM.VtblCall(3, getAddress(), aParent, aAddon);
	}
}
