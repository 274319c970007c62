package com.ibm.rcp.swt.swidgets;

/**
 * Marker subtype that adds nothing to StyledElement.
 */
public interface CachedStyledElement extends StyledElement {
	// no need to duplicate the API
	
}
