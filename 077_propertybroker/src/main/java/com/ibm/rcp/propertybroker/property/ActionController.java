package com.ibm.rcp.propertybroker.property;

import java.net.URL;
import java.util.Map;

/**
 * <p>
 * The ActionImpl can be used to define the actions to which webflow events (action)
 * should be published. When a new property instance is created is should be configured.
 * </p>
 *  
 * 
 *
 */
public interface ActionController extends Action {
	
	/**
	 * Set the name
	 * @param name
	 * @throws IllegalStateException - if the name has already been set;
	 *                                 or if the name has not been set and the ActionImpl has
	 *                                   been registered with a PropertyBroker
	 */
	public void setName(String name);
	
	/**
	 * Set the constant parameters
	 * @param constantParameters
	 */
	public void setConstantParameters(final Map constantParameters);
	
	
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
	 * Set the parameters which are used when an action will be invoked.
	 * 
	 * @param parameters
	 */
	public void setParameters(final Parameter[] parameters);

	/**
	 * Set the initialActive indicator.
	 * 
	 * @param initiallyActive
	 */
	public void setInitiallyActive(boolean initiallyActive);

	/**
	 * When there is more than one action which can be
	 * invoked then only those actions will invoked which are invocable on multiple match.
	 * 
	 *  @param invokeIfMultipleActionsActive indicates if <code>Action</code> is invocable on multiple match. 
	 */
	public void setInvokeIfMultipleActionsActive(boolean invokeIfMultipleActionsActive);

	/**
	 * Set the name of the parameter which is added to the 
	 * constructed URL.
	 * 
	 *  @param actionNameParameter <code>String</code>
	 *  @see Action#getActionNameParameter()
	 */
	public void setActionNameParameter(final String actionNameParameter);
	
	/**
	 * Set the owner id for this action.
	 * 
	 * @param ownerId Object describing a person or user who owns this action.
	 */
	public void setOwnerId(Object ownerId);
	
	/**
	 * Set the Runnable to be invoked when the action is invoked.
	 * 
	 * @param runnable <code>Runnable</code> to be invoked
	 */
	public void setRunnable(Object runnable);
	
	
	/**
	 * Set the WSDL URL of the web service.
	 * @param wsdlUrl
	 */
	public void setWsdlURL(final URL wsdlUrl);
	
}
