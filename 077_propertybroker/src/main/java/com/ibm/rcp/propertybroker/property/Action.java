package com.ibm.rcp.propertybroker.property;

import java.net.URL;
import java.util.Map;

/**
 * An instance of this class represents actions that can be invoked in the
 * application through the property broker. The Action has a name
 * and a <code>Runnable</code> that is invoked when the action is invoked. 
 * 
 */
public interface Action {

	public static final int DEFAULT_ACTION = 21;
	public static final int SIMPLE_ACTION = 22;
	public static final int PROPERTY_PROVIDER_ACTION = 23;
	public static final int STRUTS_ACTION = 24;
	
	public static final int STANDARD_ACTION = 501;
	public static final int STANDARD_STRUTS_ACTION = 502;
		
	public static final int UNKNOWN_ACTION = 999;

	/**
     * Returns the name of this <code>Action</code>.
     * The name uniquely identifies this <code>Action</code> in a collection
     * of <code>Action</code>s.
     *  
     * @return a <code>String</code> that is the name of this <code>Action</code>
     */
	public String getName();
	/**
	 * Returns a map of constant parameters which are added as parameters to the resulting
	 * URL and thus added to the request of a Web Action.
	 * 
	 * @return Map a map which maps parameter names to parameter values.
	 */
	public Map getConstantParameters();
	
	/**
	 * Returns the name of the parameter used for passing the action name
	 * to a Struts Action.
     * 
	 * @return String the name of the action parameter.
	 */
	public String getActionNameParameter();
	
	/**
     * Returns an array containing the information about the
     * parameters used by this <code>Action</code>.
     * 
     * @return Parameter [] : an array of parameters or null if there are none.
     */
    public Parameter[] getParameters();
    
    /**
     * Returns the title of this <code>Action</code>.
     * 
     * @return String the title
     */
    public String getTitle();
    
    /**
     * Returns the ownerId of this <code>Action</code>.
     * 
     * @return Object the ownerId
     */
    public Object getOwnerId();

    /**
     * Returns the description of this <code>Action</code>.
     * 
     * @return String the description
     */
    public String getDescription();

    /**
     * Indicates whether this <code>Action</code> is invocable when there are more than
     * one concurrent actions. If the initially invoked <code>Action</code> returns true 
     * for <code>isInvocableOnMultipleMatch</code> and the new <code>Action</code> also 
     * returns true, then this action is invoked.
     * 
     * @return boolean invocable on multiple action match
     */
    public boolean isInvocableOnMultipleMatch();
    
    /**
     * Indicates whether this <code>Action</code> is initially active.
     * 
     * @return boolean <code>Action</code> is initially active
     */
    public boolean isActiveOnStartup();
    
    /**
     * Returns the <code>Runnable</code> for this <code>Action</code>.
     * 
     * @return Runnable the <code>Runnable</code> for this <code>Action</code> 
     */
    public Object getRunnable();

    /**
     * Returns the type of this <code>Action</code>
     * 
     * @return type of action (See {@link Action#DEFAULT_ACTION}, {@link Action#STRUTS_ACTION}.
     *                         {@link Action#PROPERTY_PROVIDER_ACTION}, {@link Action#SIMPLE_ACTION})
     */
    public int getType();
    
    /**
     * Return the Handler Type
     * for example: return "com.ibm.rcp.propertybroker.internal.action.handler.JdoActionHandler";
     * @return String of PB ActionHandler class (Can be null, therefore PB default is used)
     */
    public String getHandlerType();
    
	/**
	 * Returns the URL of the WSDL for a web service action.
	 * @return URL
	 */
	public URL getWsdlURL();

	/**
	 * Returns the ContentType <code>String</code> of this <code>Action</code>.
     * 
     * @return the ContentType of this <code>Action</code>.
	 */
	public String[] getContentType();
}
