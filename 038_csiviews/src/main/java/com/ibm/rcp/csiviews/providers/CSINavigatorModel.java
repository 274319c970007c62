package com.ibm.rcp.csiviews.providers;

import com.ibm.rcp.csiviews.viewpart.CSINavViewPart;

public class CSINavigatorModel {

	public CSINavigatorModel(CSINavViewPart viewPart) {
	}
}
