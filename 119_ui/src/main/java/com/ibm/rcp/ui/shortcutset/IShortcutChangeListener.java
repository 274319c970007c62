package com.ibm.rcp.ui.shortcutset;

import java.util.ArrayList;

import org.eclipse.jface.action.IAction;

/**
 * An IShortcutChangeListener is notified when Quickstart Shortcuts are added
 * or removed.
 * 
 */
public interface IShortcutChangeListener {
	/**
	 * Notification of added Quickstart Shortcuts
	 * @param actions An ArrayList of actions added as Quickstart Shortcuts
	 */
	public void add (ArrayList<IAction> actions);

	/**
	 * Notification of removed Quickstart Shortcuts
	 * @param actions An ArrayList of actions removed as Quickstart Shortcuts
	 */
	public void remove (ArrayList<IAction> actions);
}
