/*
 * Callback interface whose implementers receive a card label provider and a list of unids.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.rcp.csiviews.providers.CSICardLabelProvider;

import java.util.List;

public interface IResponseCB {
	
	public void processResponseInfo(CSICardLabelProvider labelProvider, List unidList);
}
