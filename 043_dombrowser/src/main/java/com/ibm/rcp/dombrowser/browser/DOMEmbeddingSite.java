/*
 * Adds an nsISWTPluginContainer interface to the Mozilla embedding site so native code can ask
 * Java to build SWT plugin controls. createCOMInterfaces builds its vtable, QueryInterface hands
 * it out, and disposeCOMInterfaces frees it; when creation fails, the page is shown an alert.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.PluginListener;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;
import com.ibm.rcp.dombrowser.internal.mozilla.nsID;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMWindow;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMWindowInternal;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISWTPluginContainer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

class DOMEmbeddingSite extends DOMMozillaEmbeddingSite {

	/**
	 * Vtable for the plugin container interface; it exists between createCOMInterfaces and
	 * disposeCOMInterfaces.
	 */
	private XPCOMObject swtPluginContainer;

	public DOMEmbeddingSite(DOMBrowser browser) {
		super(browser);
	}

	protected void createCOMInterfaces() {
		super.createCOMInterfaces();

		// Create each of the interfaces that you support
		swtPluginContainer = new XPCOMObject(
				new int[] { 2, 0, 0, 7, 2 }) {
			public int method0(int[] args) {
				return QueryInterface(args[0], args[1]);
			}

			public int method1(int[] args) {
				return AddRef();
			}

			public int method2(int[] args) {
				return Release();
			}
			
			public int method3(int[] args) {
				return createSWTPluginControl(args[0], args[1], args[2], args[3], args[4], args[5], args[6]);
			}

			public int method4(int[] args) {
				return handleRequiredFeatures(args[0], args[1]);
			}
		};
	}
	
	protected int QueryInterface(long riid, long ppvObject) {
		if (riid == 0 || ppvObject == 0)
			return XPCOM.NS_ERROR_NO_INTERFACE;

		nsID guid = new nsID();
		// IIDs are 16 bytes and are copied out of native memory so they can be compared.
		XPCOM.memmove(guid, riid, 16);

		if (guid.Equals(nsISWTPluginContainer.NS_ISWTPLUGINCONTAINER_IID)) {
			// Writes the object's address into the out pointer; AddRef counts the caller's
			// reference.
			XPCOM.memmove(ppvObject, new int[] { (int) swtPluginContainer
					.getAddress() }, 4);
			AddRef();
			return XPCOM.NS_OK;
		}

		// Other IIDs fall through to the base site.
		return super.QueryInterface(riid, ppvObject);
	}

	protected void disposeCOMInterfaces() {
		super.disposeCOMInterfaces();

		if (swtPluginContainer != null) {
			swtPluginContainer.dispose();
			swtPluginContainer = null;
		}
	}


	protected int createSWTPluginControl(int domWindow, int parent, int pluginInstance, int width, int height, int style, int className) {
		try {
			// convert className to java string
			int length = XPCOM.strlen(className);
			// strlen excludes the terminating zero; new String decodes the bytes with the default
			// charset.
			byte[] dest = new byte[length];
			XPCOM.memmove(dest, className, length);

			// The class is loaded through eclipseManager against the current page URL, then handed
			// to PluginListener.
			PluginListener.createSWTPluginControl(parent, pluginInstance, width, height, style, ((DOMBrowser)browser).eclipseManager.loadClass(browser.getUrl(), new String(dest)));
			return XPCOM.NS_OK;
		} catch (Throwable e) {
			// Any failure is turned into stack-trace text and shown to the page in an alert.
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(os);
			e.printStackTrace(ps);

			nsIDOMWindow win = new nsIDOMWindow(domWindow);
			int[] retVal = new int[1];
			int rc = win.QueryInterface(nsIDOMWindowInternal.NS_IDOMWINDOWINTERNAL_IID, retVal);
			if (rc == XPCOM.NS_OK && retVal[0] != 0) {
				nsIDOMWindowInternal domWindowInt = new nsIDOMWindowInternal(retVal[0]);
				DOMString arg = new DOMString(new String(os.toByteArray()));
				domWindowInt.Alert(arg.getAddress());
				
				// Releases the reference QueryInterface added; the native string is freed after
				// Alert returns.
				domWindowInt.Release();
				arg.freeMemory();
			}
			return XPCOM.NS_ERROR_FAILURE;
		}
	}

	/**
	 * Accepts every request by returning success without reading either argument.
	 */
	protected int handleRequiredFeatures(int domWindow, int actionReturn) {
		return XPCOM.NS_OK;
	}
}
