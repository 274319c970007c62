/*
 * Creates a PromptFactory for each request, adds the caller's reference, and writes its prompt
 * factory interface address into result.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;

public class PromptServiceFactoryEx2 extends PromptServiceFactory {
	public int CreateInstance(int aOuter, int iid, int result) {
		PromptFactory PromptFactory = new PromptFactory();
		PromptFactory.AddRef();

		XPCOM.memmove(result, new int[] {PromptFactory.getAddress()}, 4);
		return XPCOM.NS_OK;
	}
}
