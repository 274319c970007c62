package com.ibm.rcp.csiviews.util;

import com.ibm.rcp.swt.swidgets.StyledElement;

import java.util.Map;

/**
 * The StyledSkin interface is used to retrieve the style information.
 */

public interface StyledSkin {
	
	/**
	 * The implementer copies the values it needs from the map into its own state, for the given
	 * element.
	 */
	public void setStyles(StyledElement element, Map map);
	
}
