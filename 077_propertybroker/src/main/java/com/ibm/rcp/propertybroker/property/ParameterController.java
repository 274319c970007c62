package com.ibm.rcp.propertybroker.property;

/**
 * The <code>ParameterController</code> specifies the Property which is used when
 * the action will be invoked.
 * 
 *  
 * 
 */
public interface ParameterController extends Parameter {
	
	/**
	 * Set the title.
	 * 
	 * @param title
	 */
	public void setTitle(String title);
	
	/**
	 * Set the description.
	 * 
	 * @param description
	 */
	public void setDescription(final String description);
	
	/**
	 * Set whether the parameter is present even if its value is null.
	 * 
	 * @param presentIfNullValue
	 */
	@Override
	public void setPresentIfNullValue(final boolean presentIfNullValue);
}
