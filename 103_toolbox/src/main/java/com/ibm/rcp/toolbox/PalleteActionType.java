/*
 * Type-safe enumeration of ways to open a fragment, each with an int code and a localized name.
 * Every instance registers itself by code in a static map, so fromInt can return it.
 */
package com.ibm.rcp.toolbox;

import com.ibm.rcp.toolbox.internal.Toolbox;

import java.util.HashMap;
import java.util.Map;

public class PalleteActionType {
	/**
	 * Declared before the constants so it exists when their constructors register them; static
	 * fields initialise in textual order.
	 */
	private static Map values = new HashMap();

	private String actionName;
	private int value;
	protected PalleteActionType( int value, String actionName ) {
		this.value = value;
		this.actionName = actionName;
		// A later instance with the same code replaces the earlier one in the map.
		values.put(new Integer(value),this);
	}

	/**
	 * Returns null for a code with no registered instance.
	 */
	public static PalleteActionType fromInt(int i) {
		return (PalleteActionType)values.get(new Integer(i));
	}

	public String toString() {
		return actionName;
	}

	public int toInt() {
		return value;
	}

	/**
	 * @return true if the action would open the fragment in an external view
	 */
	public boolean isOpenAction() {
		// Codes below 100 are open actions: the five OPEN_ types (0 to 4) give true, while
		// CUSTOM_ACTION (0xc8, which is 200) gives false.
		if (value < 100) {
			return true;
		} else {
			return false;
		}
	}

	public static final PalleteActionType OPEN_IN_SIDE_BAR = new PalleteActionType(0x0, Toolbox.getResourceString("sidebar.action.name")); //$NON-NLS-1$
	public static final PalleteActionType OPEN_IN_NEW_WINDOW = new PalleteActionType(0x1, Toolbox.getResourceString("new.window.action.name")); //$NON-NLS-1$
	public static final PalleteActionType OPEN_IN_FLOAT = new PalleteActionType(0x2, Toolbox.getResourceString("floating.window.action.name")); //$NON-NLS-1$
	public static final PalleteActionType OPEN_IN_NEW_PAGE = new PalleteActionType(0x3, Toolbox.getResourceString("page.action.name")); //$NON-NLS-1$
	public static final PalleteActionType OPEN_IN_TAB = new PalleteActionType(0x4, Toolbox.getResourceString("tab.action.name")); //$NON-NLS-1$

	public static final PalleteActionType CUSTOM_ACTION = new PalleteActionType(0xc8, Toolbox.getResourceString("custom.action.name")); //$NON-NLS-1$
}
