/*
 * Provides the prompt factory component as two COM-style interface objects that share one
 * reference count; PromptServiceFactoryEx2 creates it and hands out its prompt factory address.
 * Native requests for a prompt reach GetPrompt, which builds a fresh PromptServiceEx bound to the
 * requesting parent window. Release disposes both interface objects once the count falls to zero.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;
import com.ibm.rcp.dombrowser.internal.mozilla.nsID;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIPromptFactory;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;

public class PromptFactory {
	public static final nsID NS_PROMPTFACTORY_CID = new nsID("1c978d25-b37f-43a8-a2d6-0c7a239ead88"); //$NON-NLS-1$
	public static final String NS_PROMPTFACTORY_CONTRACTID = "@mozilla.org/prompter;1"; //$NON-NLS-1$
	
	XPCOMObject supports;
	XPCOMObject promptFactory;
	int refCount = 0;
	/**
	 * Constructor of PromptFactory
	 */
	public PromptFactory() {
		createCOMInterfaces();
	}
	int AddRef() {
		refCount++;
		return refCount;
	}

	int Release() {
		refCount--;
		if (refCount == 0) disposeCOMInterfaces();
		return refCount;
	}
	
	void createCOMInterfaces() {
		// argument counts of each interface method
		supports = new PromptFactory$1(this, new int[] {2, 0, 0});
		
		promptFactory = new PromptFactory$2(this, new int[] {2, 0, 0, 3});
	}
	
	void disposeCOMInterfaces() {
		if (supports != null) {
			supports.dispose();
			supports = null;
		}
		if (promptFactory != null) {
			promptFactory.dispose();
			promptFactory = null;
		}
	}
	
	int getAddress() {
		return (int) promptFactory.getAddress();
	}
	
	/**
	 * Same contract as PrintPromptService.QueryInterface: success writes the 4-byte interface
	 * address and adds a reference, and an unknown id gets a null pointer and NS_NOINTERFACE.
	 */
	int queryInterface(int riid, int ppvObject) {
		if (riid == 0 || ppvObject == 0) return XPCOM.NS_ERROR_NO_INTERFACE;
		
		nsID guid = new nsID();
		XPCOM.memmove(guid, riid, nsID.sizeof);
		if (guid.Equals(nsISupports.NS_ISUPPORTS_IID)) {
			XPCOM.memmove(ppvObject, new int[] {(int) supports.getAddress()}, 4);
			AddRef();
			return XPCOM.NS_OK;
		}
		if (guid.Equals(nsIPromptFactory.NS_IPROMPTFACTORY_IID)) {
			XPCOM.memmove(ppvObject, new int[] {(int) promptFactory.getAddress()}, 4);
			AddRef();
			return XPCOM.NS_OK;
		}
		
		XPCOM.memmove(ppvObject, new int[] {0}, 4);
		return XPCOM.NS_NOINTERFACE;		
	}
	/**
	 * return PromptServiceEx by queryInterface
	 */
	public int GetPrompt(int aParent, int iid, int result) {
		// A new prompt service is built for each call, so the parent window set here belongs to
		// this caller only.
		PromptServiceEx ex = new PromptServiceEx();
		ex.AddRef();
		ex.setParentWindow(aParent);
		return ex.queryInterface(iid, result);
	}

}
