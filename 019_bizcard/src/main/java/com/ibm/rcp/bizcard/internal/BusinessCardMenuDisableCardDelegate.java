/*
 * Command handler that flips a boolean show-hover-card preference and keeps a checkable menu
 * element showing its inverse, so the element is checked when the card is hidden. Each method
 * first looks up a plugin by id. If that plugin is an AbstractUIPlugin, its store and the
 * showHoverBizCard key are used; otherwise the Activator's store and the show.hover.card key are
 * used. updateElement saves the element in a static field, which a preference listener registered
 * in the static block updates later.
 */
package com.ibm.rcp.bizcard.internal;

import com.ibm.rcp.bizcard.Activator;

import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Toggles whether the hover business card is shown
 *
 */
public class BusinessCardMenuDisableCardDelegate implements IHandler, IElementUpdater {

	public BusinessCardMenuDisableCardDelegate() {
	}
	
	/**
	 * Holds the last element passed to updateElement and is shared by every instance so the
	 * class-level listener can reach it. It stays null until the first update, and until then the
	 * listener does nothing.
	 */
	static UIElement uiElement = null;
	
	static {
		Plugin p = Platform.getPlugin("com.ibm.collaboration.realtime.imhub");
		AbstractUIPlugin imhubPlugin = null;
		
		// instanceof is false for null, so when the plugin is absent imhubPlugin stays null and no
		// listener is registered.
		if (p instanceof AbstractUIPlugin)
			imhubPlugin= (AbstractUIPlugin) p;
		
		if (imhubPlugin != null) {
			imhubPlugin.getPreferenceStore().addPropertyChangeListener(new IPropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
					if (e.getProperty().equals("showHoverBizCard")) {
						if (uiElement != null) {
							// Checks the element when the new value is false, e.g.
							// showHoverBizCard becoming false checks the element, mirroring
							// updateElement.
							uiElement.setChecked(!((Boolean)e.getNewValue()).booleanValue());
						}
					}
				}
			});
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#addHandlerListener(org.eclipse.core.commands.IHandlerListener)
	 */
	public void addHandlerListener(IHandlerListener handlerListener) {
		// do nothing
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#dispose()
	 */
	public void dispose() {
		// do nothing		
	}

	/**
	 * Toggles the value of the preference
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent arg0) throws ExecutionException {
		Plugin p = Platform.getPlugin("com.ibm.collaboration.realtime.imhub");
		AbstractUIPlugin imhubPlugin = null;
		
		if (p instanceof AbstractUIPlugin)
			imhubPlugin= (AbstractUIPlugin) p;
		
		if (imhubPlugin != null) {
			boolean showHoverCard = imhubPlugin.getPreferenceStore().getBoolean("showHoverBizCard");
			// Stores the negation of the current value, so true becomes false and false becomes
			// true.
			imhubPlugin.getPreferenceStore().setValue("showHoverBizCard", new Boolean(!showHoverCard));
		} else {
			// Fallback when the plugin is not an AbstractUIPlugin: toggles a separately named key
			// in the Activator's own store.
			boolean showHoverCard = Activator.getDefault().getPreferenceStore().getBoolean("show.hover.card");
			Activator.getDefault().getPreferenceStore().setValue("show.hover.card", !showHoverCard);
		}
		
		return null;
	}

	/**
	 * Always enabled
	 * @see org.eclipse.core.commands.IHandler#isEnabled()
	 */
	public boolean isEnabled() {
		return true;
	}

	/**
	 * @see org.eclipse.core.commands.IHandler#isHandled()
	 */
	public boolean isHandled() {
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#removeHandlerListener(org.eclipse.core.commands.IHandlerListener)
	 */
	public void removeHandlerListener(IHandlerListener handlerListener) {
		// do nothing
	}

	/**
	 * Updates UIElement to check current preference value
	 */
	public void updateElement(UIElement element, Map parameters) {
		// The element is saved before its state is read so that later changes seen by the static
		// listener also reach it.
		uiElement = element;
		Plugin p = Platform.getPlugin("com.ibm.collaboration.realtime.imhub");
		AbstractUIPlugin imhubPlugin = null;
		
		if (p instanceof AbstractUIPlugin)
			imhubPlugin= (AbstractUIPlugin) p;
		
		if (imhubPlugin != null) {
			// Checked means the hover card is off, the same inversion the listener applies.
			element.setChecked(!imhubPlugin.getPreferenceStore().getBoolean("showHoverBizCard"));
		} else {
			element.setChecked(!Activator.getDefault().getPreferenceStore().getBoolean("show.hover.card"));
		}
	}

}
