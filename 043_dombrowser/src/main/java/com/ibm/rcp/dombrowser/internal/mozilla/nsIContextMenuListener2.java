/*
 * Proxy for a native context-menu listener with a single slot, 3. It also carries the CONTEXT bit
 * flags that describe what was under the pointer.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Internal interface, not public API.
 */
public class nsIContextMenuListener2 extends nsISupports {
	static final int LAST_METHOD_ID = 3;

	public static final String NS_ICONTEXTMENULISTENER2_IID_STRING =
		"7fb719b3-d804-4964-9596-77cf924ee314";

	public static final nsID NS_ICONTEXTMENULISTENER2_IID =
		new nsID(NS_ICONTEXTMENULISTENER2_IID_STRING);
		
	/**
	 * Flags combine by OR: a link that is also an image gives CONTEXT_LINK | CONTEXT_IMAGE =
	 * 0x003, while CONTEXT_NONE (0) sets no bit.
	 */
	public static final int CONTEXT_NONE		   = 0x000;
	public static final int CONTEXT_LINK		   = 0x001;
	public static final int CONTEXT_IMAGE          = 0x002;
	public static final int CONTEXT_DOCUMENT       = 0x004;
	public static final int CONTEXT_TEXT           = 0x008;
	public static final int CONTEXT_INPUT          = 0x010;
	public static final int CONTEXT_BACKGROUND_IMAGE = 0x020;
	
	public nsIContextMenuListener2 (int /*long*/ address) {
		super (address);
	}
	public int OnShowContextMenu(int aContextFlags, int /*long*/ aEvent) {
		return XPCOM.VtblCall(3, getAddress(), aContextFlags, aEvent);
	}
}
