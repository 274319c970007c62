/*
 * Builds a jWidgetEvent that describes one component property, either from an extension
 * configuration element or from explicit id, display name, direction, type and description values;
 * getEvent hands back this same object.
 */
package com.ibm.rcp.composite.jwidget.core.internal;

import com.ibm.rcp.composite.jwidget.jWidgetEvent;

import org.eclipse.core.runtime.IConfigurationElement;

public class jWidgetProperty extends jWidgetEvent
{
	/**
	 * Always refers to this object, so getEvent returns the property itself and never a separate
	 * event.
	 */
	private jWidgetEvent event;

	public jWidgetProperty(IConfigurationElement e)
	{
		event = this;
		setupComponentProperty(e);
	}

	public jWidgetProperty(IConfigurationElement e, boolean activateDefault, boolean disposeDefault)
	{
		event = this;
		// The defaults are set first so that setupComponentProperty replaces them only when the
		// element carries the matching attribute.
		setActivateTargetPage(activateDefault);
		setReceivePropChangesWhileInactive(disposeDefault);
		setupComponentProperty(e);
	}

	public jWidgetProperty(String id, String displayName, String dir, String type, String description)
	{
		event = this;
		setId(id);
		setDescription(description);
		setDir(dir);
		setDisplayName(displayName);
		setType(type);
	}

	/**
	 * Do the work on the XML for both constructors
	 * @param e
	 */
	public void setupComponentProperty(IConfigurationElement e)
	{
		setId(e.getAttribute(jWidgetConstants.ATT_ID));
		setDisplayName(e.getAttribute(jWidgetConstants.ATT_NAME));
		setDir(e.getAttribute(jWidgetConstants.ATT_DIRECTION));
		setType(e.getAttribute(jWidgetConstants.ATT_TYPE));
		setDescription(e.getAttribute(jWidgetConstants.ATT_DESCRIPTION));
		String defaultActivateValue = e.getAttribute(jWidgetConstants.ACTIVATE_TARGET_PAGE_DEFAULT);
		// An absent attribute keeps the earlier value, and any value other than "true" sets false.
		if (defaultActivateValue != null)
			setActivateTargetPage(defaultActivateValue.equals("true"));
		// The same variable is reused for the receive-while-inactive attribute, which feeds
		// setReceivePropChangesWhileInactive.
		defaultActivateValue = e.getAttribute(jWidgetConstants.ATT_RECEIVE_EVENTS_WHILE_INACTIVE_ID);
		if (defaultActivateValue != null)
			setReceivePropChangesWhileInactive(defaultActivateValue.equals("true"));
	}

	/**
	 * @return Returns the event.
	 */
	public jWidgetEvent getEvent()
	{
		return event;
	}
}
