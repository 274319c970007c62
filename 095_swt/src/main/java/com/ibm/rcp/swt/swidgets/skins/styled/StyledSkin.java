package com.ibm.rcp.swt.swidgets.skins.styled;

import com.ibm.rcp.swt.swidgets.StyledElement;

import java.util.Map;

/**
 * A skin that takes its look from style rules: the style service hands it, for each styled
 * element of a widget, the properties that matched.
 */
public interface StyledSkin {

	/**
	 * Takes the properties for the element; a null map goes back to the defaults.
	 */
	public void setStyles(StyledElement element, Map styles);
}
