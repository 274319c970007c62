/*
 * Hands out a new PromptServiceEx on each CreateInstance call, writing its 4-byte address into the
 * caller's result pointer.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;

class PromptServiceFactoryEx extends PromptServiceFactory {
	public int CreateInstance(int aOuter, int iid, int result) {
		PromptServiceEx prompt = new PromptServiceEx();
		// The caller receives this added reference.
		prompt.AddRef();
		XPCOM.memmove(result, new int[] {prompt.getAddress()}, 4);
		return XPCOM.NS_OK;
	}
}
