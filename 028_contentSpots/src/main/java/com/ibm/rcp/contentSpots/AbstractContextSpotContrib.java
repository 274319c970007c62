package com.ibm.rcp.contentSpots;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * The implementation of IContextSpotContrib
 * 
 * @see IContextSpotContrib
 */
public abstract class AbstractContextSpotContrib implements IContextSpotContrib {

	private IConfigurationElement _element = null;

	public void setConfig(IConfigurationElement element) {
		_element = element;
	}

	public IConfigurationElement getConfig() {
		return _element;
	}

	/**
	 * Compares this contribution with the specified object for order using
	 * the integer "weight" attribute of each contribution's configuration.
	 * Contributions are sorted in ascending order of their weight. If either
	 * weight is missing or not a number the two are treated as equal.
	 */
	public final int compareTo(Object o) {
		// The cast means a contribution can only be compared with another
		// AbstractContextSpotContrib; any other type throws ClassCastException.
		AbstractContextSpotContrib contrib = (AbstractContextSpotContrib)o;
		Integer thisWeight = null;
		Integer thatWeight = null;
		try{
			// A missing weight attribute is null, and new Integer(null) throws
			// NumberFormatException, so it is also treated as equal.
			thisWeight = new Integer(_element.getAttribute("weight"));
			thatWeight = new Integer(contrib.getConfig().getAttribute("weight"));
			// Weights compare numerically, so "2" sorts before "10".
			return thisWeight.compareTo(thatWeight);
		}catch (java.lang.NumberFormatException e){
			return 0;
		}
	}
	
		
}
