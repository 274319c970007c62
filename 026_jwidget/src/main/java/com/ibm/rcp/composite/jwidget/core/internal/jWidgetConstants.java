package com.ibm.rcp.composite.jwidget.core.internal;

/**
 * This is where the constants that are related to the jWidgets are stored in an interface
 */
public interface jWidgetConstants
{
	/** jWidgets extension point */
	public final String JWIDGET_EXTENSION_POINT = "com.ibm.rcp.composite.jWidget";
	/** Palette entries extension point */
	public final String PALETTE_EXTENSION_POINT = "com.ibm.rcp.aaf.paletteEntries";
	/** jWidget element*/
	public final String ELEMENT_JWIDGET = "jWidget";
	/** jWidget.initPreference element*/
	public final String ELEMENT_INITPREFERENCE = "initPreference";
	/**  jWidget.Event element*/
	public final String ELEMENT_EVENT = "Event";
	/**  jWidget.mode element*/
	public final String ELEMENT_MODE = "mode";
	/**  jWidget.Event.name attribute*/
	public final String ATT_NAME = "name";
	/**  jWidget.Event.id attribute */
	public final String ATT_ID = "id";
	/**  jWidget.Event.description attribute */
	public final String ATT_DESCRIPTION = "description";
	/**  jWidget.class attribute */
	public final String ATT_CLASS = "class";
	/**  jWidget.category attribute */
	public final String ATT_CATEGORY = "category";
	/**  jWidget.icon attribute */
	public final String ATT_ICON = "icon";
	/**  jWidget.initPreference.value attribute */
	public final String ATT_VALUE = "value";
	/**  jWidget.Event.type attribute */
	public final String ATT_TYPE = "type";
	/**  defaultModeId attribute */
	public final String ATT_DEF_MODE_ID = "defaultModeId";
	/**  jWidget.typeId attribute */
	public final String ATT_TYPEID = "typeId";
	/**  jWidget.Event.referenceId attribute */
	public final String ATT_REFERENCEID = "referenceId";
	/**  jWidget.Event.restrictions attribute */
	public final String ATT_RESTRICTIONS = "restrictions";
	/**  jWidget.group attribute */
	public final String ATT_GROUP = "group";
	/**  jWidget.help_context attribute */
	public final String ATT_HELP_CONTEXT = "help_context";
	/**  jWidget.help_tooltip attribute */
	public final String ATT_HELP_TOOLTIP = "help_tooltip";
	/**  jWidget.Event.direction attribute */
	public final String ATT_DIRECTION = "direction";
	/**  jWidget.property.RecieveEventsWhileInActive attribute */
	public final String ATT_RECEIVE_EVENTS_WHILE_INACTIVE_ID = "RecieveEventsWhileInActive";
	/**
	 * The name attribute that will appear in a Property Editor
	 */
	public final String ATT_RECEIVE_EVENTS_WHILE_INACTIVE_NAME = "Run while Hidden";
	/** RecievePropertyChangesWhileInactiveDefault */
	public final String RECEIVE_PROPERTY_CHANGES_WHILE_INACTIVE_DEFAULT = "RecievePropertyChangesWhileInactiveDefault";
	/** ActivateTargetPageDefault */
	public final String ACTIVATE_TARGET_PAGE_DEFAULT = "ActivateTargetPageDefault";
}
