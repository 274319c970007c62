package com.ibm.rcp.ui.shortcutset;

import com.ibm.rcp.swt.swidgets.SToolItem;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * The interface IStatusBarHandler provides perspective specific handling of
 * the status bar
 * 
 */
public interface IStatusBarHandler {

	/**
	 * The on click implementation
	 * @param expFactor
	 *            The expand factor being passed to allow decisions
	 * @param buttonId
	 *            The button name 
	 * @param window
	 *            The parent control
	 * @param statusButtonID
	 *            The status button id being clicked
	 * @param statusBarShell
	 *            The shell of the status bar
	 * @param rightRc
	 *            The edge of the status bar
	 * @param hinkyNotification
	 *            The item where the hinky bullet will be marked
	 */
	public void open(int expFactor, String buttonId, Control window,
			int statusButtonID, Shell statusBarShell, Point rightRc,
			SToolItem hinkyNotification);

	/**
	 * Adds a history entry for this perspective
	 * 
	 * @param ps
	 *            History item
	 * @param clearItems
	 *            Clear existing items
	 */
	public void addHistory(String ps, boolean clearItems, Image icon,
			IStatus status);

	/**
	 * Sets the item and the image used for the notification
	 * 
	 * @param hinkyNotification
	 * @param hinkyIcon
	 *            The icon to use as the notification.
	 */
	public void setHinkyItem(SToolItem hinkyNotification, ImageDescriptor hinkyIcon);

	/**
	 * Updates the badge notification, if there is one.
	 */
	public void updateBadgeNotificationIfAny();
}
