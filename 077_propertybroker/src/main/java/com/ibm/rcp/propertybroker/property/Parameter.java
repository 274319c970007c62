package com.ibm.rcp.propertybroker.property;

/**
 * The parameter specifies the Property which is used when
 * the action will be invoked. It also specifies how the property will
 * bound to the JSP/struts view.
 * 
 *  
 * 
 */
public interface Parameter {
	
	/**
	 * A constant indicating that the parameter is bound to
	 * a request parameter (value must be "request-parameter").
	 * 
	 */
	public static final String BOUND_TO_REQUEST_PARAMETER = "request-parameter"; 
	
	/**
	 * A constant indicating that the parameter is bound to
	 * a request attribute (value must be "request-attribute").
	 * 
	 */
	public static final String BOUND_TO_REQUEST_ATTRIBUTE = "request-attribute"; 
	
	/**
	 * A constant indicating that the parameter is bound to
	 * a session attribute (value must be "session").
	 * 
	 */
	public static final String BOUND_TO_SESSION = "session";
	
	/**
	 * A constant indicating that the parameter is bound to
	 * a action instance.
	 * 
	 */
	public static final String BOUND_TO_ACTION = "action";

	/**
	 * Returns the property which is handled by this parameter
	 * 
	 * @return Property the property
	 */
	public Property getProperty();
	
	/**
	 * Returns the (optional) action to which this parameter belongs
	 * to. If the parameter does not belong to action the return value will
	 * be null; otherwise the action.
	 * 
	 * @return Action the action to which this parameter belongs;
	 *         null if not bound to an action
	 */
	public Action getAction();
	
	/**
	 * Returns a String which indicates if the parameter is bound to:
	 * a session attribute, a request parameter or an request attribute.
	 * 
	 * @return String <code>String</code> indicating if a parameter is bound to request,
	 *         or session
	 */
	public String getBoundTo();
	
	/**
	 * Indicates whether the parameter is present even if its value is null.
	 * 
	 * @return boolean present if the value is null
	 */
    public boolean isPresentIfNullValue();
    
    /**
     * Returns the title of this <code>Parameter</code>.
     * 
     * @return String the title
     */
    public String getTitle();

    /**
     * Returns the description of this <code>Parameter</code>.
     * 
     * @return String the description
     */
    public String getDescription();

    /**
     * Set what the parameter is bound to.
     * 
     * @param boundTo one of the <code>BOUND_TO_*</code> constants
     */
    public void setBoundTo(String boundTo);

    /**
     * Set whether the parameter is present even if its value is null.
     * 
     * @param presentIfNullValue
     */
    public void setPresentIfNullValue(boolean presentIfNullValue);

    /**
     * Set the titleKey.
     * 
     * @param titleKey key for the title of this <code>Parameter</code>
     */
    public void setTitleKey(String titleKey);

    /**
     * Set the descriptionKey.
     * 
     * @param descriptionKey key for the description of this <code>Parameter</code>
     */
    public void setDescriptionKey(String descriptionKey);
}
