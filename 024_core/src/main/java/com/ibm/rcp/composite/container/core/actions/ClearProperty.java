package com.ibm.rcp.composite.container.core.actions;

import com.ibm.rcp.composite.container.core.AppContainer;
import com.ibm.rcp.composite.container.core.events.LandmarkEvent;

/**
 * The ClearProperty clears the published property
 * 
 * <action class="com.ibm.rcp.composite.container.core.actions.ClearProperty">
 * 		<namespace>...</namespace>
 * 		<owner>...</owner>
 * 		<property>...</property>
 * </action>
 *
 */
public class ClearProperty extends Action {
	
	/**
	 * Constructor
	 */
	public ClearProperty() {}
	
	/**
	 * Constructor
	 * @param namespace - the namespace in which to store the property
	 * @param owner - the owner of the property
	 */
	public ClearProperty(String namespace, String owner) {
		// No property is set here, so execute passes a null property unless setProperty is called
		// first.
		super("ClearProperty", namespace, owner); //$NON-NLS-1$
	}
	
	/**
	 * Constructor
	 * @param namespace - the namespace in which to store the property
	 * @param owner - the owner of the property scope where information is published
	 * @param property - the property to be cleared
	 */
	public ClearProperty(String namespace, String owner, String property) {
		super("ClearProperty", namespace, owner, null, property); //$NON-NLS-1$
	}
	
	/**
	 * Implements the execute method for the ClearProperty action 
	 */
	public void execute(AppContainer container, LandmarkEvent trigger, Object payload) {
		// Passes the raw property with no substitution. Namespace and owner are not passed; only
		// the property name reaches the container.
		container.clearProperty(property, false);
	}
}
