/*
 * Creates a new PrintPromptService for each request, holds one reference for the caller, and
 * writes its printing prompt interface pointer into result as a 4-byte value.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;

public class PrintPromptServiceFactory extends PromptServiceFactory {
	public int CreateInstance(int aOuter, int iid, int result) {
		PrintPromptService service = new PrintPromptService();
		service.AddRef();
		XPCOM.memmove(result, new int[] {service.getAddress()}, 4);
		return XPCOM.NS_OK;
	}
}
