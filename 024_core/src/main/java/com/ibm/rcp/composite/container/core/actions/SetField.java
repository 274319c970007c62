package com.ibm.rcp.composite.container.core.actions;

import com.ibm.rcp.composite.container.core.AppContainer;
import com.ibm.rcp.composite.container.core.events.LandmarkEvent;
import com.ibm.rcp.composite.container.core.internal.registry.ContainerRegistry;

/**
 * The SetField sets the field value
 * 
 * <action class="com.ibm.rcp.composite.container.core.actions.SetField">
 * 		<namespace>...</namespace>
 * 		<owner>...</owner>
 * 		<field>...</field>
 * 		<fvalue>...</fvalue>
 * </action>
 * 
 */
public class SetField extends Action {

	private String fvalue;
	
	/**
	 * Constructor
	 * @param namespace - the namespace in which to store the property
	 * @param owner - the owner of the property
	 * @param field - the field to set the value for
	 * @param fvalue - the value to set
	 */
	public SetField(String namespace, String owner, String field, String fvalue) {
		
		// The id is "SetFieldValue", not the class name, and the property stays null.
		super("SetFieldValue", namespace, owner, field, null); //$NON-NLS-1$
		this.fvalue = fvalue;
	}
	
	/**
	 * Implements the execute method for the SetField action 
	 */
	public void execute(AppContainer container, LandmarkEvent trigger, Object payload) {
		
		// Only the field name gets substitution. fvalue is passed exactly as configured.
		container.setField(fvalue, ContainerRegistry.doStringSubstitution(field), trigger, payload);
	}
}
