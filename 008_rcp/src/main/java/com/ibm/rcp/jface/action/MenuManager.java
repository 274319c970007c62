package com.ibm.rcp.jface.action;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuListener2;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The JFace menu manager with its show and hide handling open to subclasses, so that a manager
 * drawing into another kind of menu (SMenuManager and its SMenu) can run it from its own menu's
 * events: listeners are told, and the items are brought up to date, as for a JFace menu.
 */
public class MenuManager extends org.eclipse.jface.action.MenuManager {

	/**
	 * The menu listeners, kept here as well because the superclass does not hand them out.
	 */
	private ListenerList listeners = new ListenerList();

	public MenuManager() {
		super();
	}

	public MenuManager(String text) {
		super(text);
	}

	public MenuManager(String text, String id) {
		super(text, id);
	}

	public MenuManager(String text, ImageDescriptor image, String id) {
		super(text, image, id);
	}

	public void addMenuListener(IMenuListener listener) {
		super.addMenuListener(listener);
		listeners.add(listener);
	}

	public void removeMenuListener(IMenuListener listener) {
		super.removeMenuListener(listener);
		listeners.remove(listener);
	}

	/**
	 * The menu is about to show: empties the manager first if it is set to remove all when shown,
	 * tells the listeners, then updates the menu's items.
	 */
	protected void handleAboutToShow() {
		if (getRemoveAllWhenShown()) {
			removeAll();
		}
		Object[] list = listeners.getListeners();
		for (int i = 0; i < list.length; i++) {
			((IMenuListener) list[i]).menuAboutToShow(this);
		}
		update(false, false);
	}

	/**
	 * The menu is about to hide: tells the listeners that want to know.
	 */
	protected void handleAboutToHide() {
		Object[] list = listeners.getListeners();
		for (int i = 0; i < list.length; i++) {
			if (list[i] instanceof IMenuListener2) {
				((IMenuListener2) list[i]).menuAboutToHide(this);
			}
		}
	}
}
