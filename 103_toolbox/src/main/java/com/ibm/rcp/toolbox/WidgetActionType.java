package com.ibm.rcp.toolbox;

import com.ibm.rcp.toolbox.internal.Toolbox;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the type of action which can be performed on a specific widget.
 * 
 */
public class WidgetActionType {

	/**
	 * Registered action types, keyed by id or by "id|providerId".
	 */
	private static Map values = new HashMap();

	/**
	 * Action name shown in the menu.
	 */
	private String actionName;

	/**
	 * The associated identifier.
	 */
	private int id;

	/**
	 * @param id
	 * @param actionName
	 */
	private WidgetActionType(int id, String actionName) {
		this.id = id;
		this.actionName = actionName;
		// values is declared above the static constants, so it is already set when they run this
		// constructor during class initialization. Moving it below them would leave it null here.
		// Built-in types are keyed by the Integer id alone.
		values.put(id, this);
	}

	/**
	 * @param id
	 * @param actionName
	 * @param providerId
	 */
	public WidgetActionType(int id, String actionName, String providerId) {
		// Provider types need a non-null provider id and an id of at least 300. Lower ids belong
		// to the built-in types (0 to 6 and 200 to 204). Example: id 301 with provider "p" is
		// stored under "301|p".
		if (providerId == null) {
			throw new NullPointerException(Toolbox.getResourceString("PalleteActionType.provider.error"));
		}
		if (id < 300) {
			throw new IllegalArgumentException(Toolbox.getResourceString("PalleteActionType.id.error"));
		}
		this.id = id;
		this.actionName = actionName;
		// A second type with the same id and provider replaces the first in the map.
		values.put(id + "|" + providerId, this);
	}

	public static WidgetActionType getActionType(int id, Widget widgetData) {
		WidgetActionType palleteActionType = null;
		// Ids below 300 ignore the widget. Higher ids need a non-null widget whose getProvider()
		// is non-null; a null widget gives null.
		if (id < 300) {
			palleteActionType = (WidgetActionType) values.get(id);
		} else {
			if (widgetData != null) {
				widgetData.getActionTypes();
				palleteActionType = (WidgetActionType) values.get(id + "|" + widgetData.getProvider().getId());
			}
		}
		return palleteActionType;
	}

	/**
	 * returns the action name.
	 */
	public String toString() {
		return actionName;
	}

	/**
	 * Return equivalent int value.
	 * 
	 * @return int value.
	 */
	public int toInt() {
		return id;
	}

	/**
	 * Open in a sidebar.
	 */
	public final static WidgetActionType OPEN_IN_SIDE_BAR = new WidgetActionType(
			0, Toolbox.getResourceString("sidebar.action.name.no.nemonic")); //$NON-NLS-1$

	/**
	 * Open in a new window.
	 */
	public final static WidgetActionType OPEN_IN_NEW_WINDOW = new WidgetActionType(
			1, Toolbox.getResourceString("new.window.action.name.no.nemonic")); //$NON-NLS-1$

	/**
	 * Open in a floating window.
	 */
	public final static WidgetActionType OPEN_IN_FLOAT = new WidgetActionType(
			2, Toolbox.getResourceString("floating.window.action.name.no.nemonic")); //$NON-NLS-1$

	/**
	 * Open in tab.
	 */
	public final static WidgetActionType OPEN_IN_TAB = new WidgetActionType(4, Toolbox
			.getResourceString("tab.action.name.no.nemonic")); //$NON-NLS-1$

	/**
	 * These two use fixed names instead of resource strings.
	 */
	public final static WidgetActionType OPEN_IN_DIALOG = new WidgetActionType(5,
			"DIALOG"); //$NON-NLS-1$

	public final static WidgetActionType OPEN_IN_MODAL_DIALOG = new WidgetActionType(6,
			"MODAL_DIALOG"); //$NON-NLS-1$

	/**
	 * Custom action types use ids from 200 to 299
	 */

	/**
	 * Open in a sidebar.
	 */
	public final static WidgetActionType CUSTOM_ACTION_OPEN_IN_SIDE_BAR = new WidgetActionType(
			200, Toolbox.getResourceString("sidebar.action.name.no.nemonic")); //$NON-NLS-1$

	/**
	 * Open in a new window.
	 */
	public final static WidgetActionType CUSTOM_ACTION_OPEN_IN_NEW_WINDOW = new WidgetActionType(
			201, Toolbox.getResourceString("new.window.action.name.no.nemonic")); //$NON-NLS-1$

	/**
	 * Open in a floating window.
	 */
	public final static WidgetActionType CUSTOM_ACTION_OPEN_IN_FLOAT = new WidgetActionType(
			202, Toolbox.getResourceString("floating.window.action.name.no.nemonic")); //$NON-NLS-1$

	/**
	 * Open in tab.
	 */
	public final static WidgetActionType CUSTOM_ACTION_OPEN_IN_TAB = new WidgetActionType(
			204, Toolbox.getResourceString("tab.action.name.no.nemonic")); //$NON-NLS-1$

}
