/*
 * Describes a styled element that accepts a property-to-value style map and reports its element,
 * class and pseudo names, its id and its parent element.
 */
package com.ibm.rcp.swt.swidgets;

import java.util.Map;

public interface StyledElement {

	void setStyles(Map propertyToValueMap);
	
	String getElementName();
	String getPseudoElementName();
	String getClassName();
	String getPseudoClassName();
	String getId();
	StyledElement getParentElement();
}
