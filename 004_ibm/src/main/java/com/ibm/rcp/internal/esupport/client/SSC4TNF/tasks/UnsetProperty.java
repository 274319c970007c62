/*
 * Ant task that deletes the property named by the name attribute from the current project. It uses
 * reflection to reach into the project's PropertyHelper and removes the key from both its
 * properties and userProperties tables.
 */
package com.ibm.rcp.internal.esupport.client.SSC4TNF.tasks;

import java.lang.reflect.Field;
import java.util.Hashtable;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.PropertyHelper;
import org.apache.tools.ant.Task;

public class UnsetProperty extends Task {
	private String _name = null;
	/**
	 * No-args constructor.
	 */
	public UnsetProperty() {
		super();
	}

	/**
	 * Removes the property.
	 */
	public void execute() throws BuildException {
		if (_name == null) {			
			throw new BuildException("Task " + getTaskName() + ":  name is a required attribute.");
		}
		PropertyHelper propertyHelper =
			PropertyHelper.getPropertyHelper(getProject());
		// getDeclaredField looks only at this exact runtime class, so a helper of another class
		// that does not declare these fields ends in a BuildException.
		Class clazz = propertyHelper.getClass();
		try {
			final String[] fieldNames = new String[] { "properties", "userProperties" };
			for (int i = 0; i < fieldNames.length; i++) {
					Field field = clazz.getDeclaredField(fieldNames[i]);
					field.setAccessible(true);
					Hashtable properties = (Hashtable)field.get(propertyHelper);
					// Removing an absent key does nothing, so unsetting an undefined property
					// succeeds.
					properties.remove(_name);
			}
		} catch (SecurityException e) {
			throw new BuildException("Task " + getTaskName() + ":  security exception trying to access the properties field of PropertyHandler.", e);	
		} catch (NoSuchFieldException e) {
			throw new BuildException("Task " + getTaskName() + ":  NoSuchFieldException ... properties field not found in PropertyHandler.", e);
		} catch (IllegalArgumentException e) {
			throw new BuildException(e);
		} catch (IllegalAccessException e) {
			throw new BuildException(e);
		}
	}

	/**
	 * Name is the name of a property.
	 * @param s
	 */
	public void setName(String s) {
		_name = s;
	}
}
