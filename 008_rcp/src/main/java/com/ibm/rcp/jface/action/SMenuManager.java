package com.ibm.rcp.jface.action;

import com.ibm.rcp.jface.JfaceexPlugin;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

public class SMenuManager extends MenuManager {

	private SMenu sMenu = null;
	private SMenuItem sMenuItem;
	private ImageDescriptor imageDescriptor;
	/**
	 * Read at construction, so the plugin instance must already exist; getDefault() is null
	 * otherwise.
	 */
	private ImageRegistry imageRegistry = JfaceexPlugin.getDefault().getImageRegistry();

	/**
	 * Creates a menu manager. The manager has no text, no image, and no id.
	 */
	public SMenuManager() {
		this(null, null);
	}

	/**
	 * Creates a menu manager with the given menu text. The manager has no image
	 * and no id.
	 * 
	 * @param text the menu text
	 */
	public SMenuManager(String text) {
		this(text, null);
	}

	/**
	 * Creates a menu manager with the given menu text and id. The manager has
	 * no image.
	 * 
	 * @param text the menu text, or <code>null</code> if none
	 * @param id the menu id, or <code>null</code> if none
	 */
	public SMenuManager(String text, String id) {
		this(text, null, id);
	}

	/**
	 * Creates a menu manager with the given menu text, image and id.
	 * 
	 * @param text the menu text, or <code>null</code> if none
	 * @param image the image for the menu, or <code>null</code> if none
	 * @param id the menu id, or <code>null</code> if none
	 */
	public SMenuManager(String text, ImageDescriptor image, String id) {
		super(text, id);
		imageDescriptor = image;
	}

	public Menu createContextMenu(Control parent) {
		return super.createContextMenu(parent);
	}

	/**
	 * This manager builds no SWT menu bars; both variants return null.
	 */
	public Menu createMenuBar(Decorations parent) {
		return null;
	}

	public Menu createMenuBar(Shell parent) {
		return null;
	}
	
	/**
	 * An undisposed menu is reused, so repeated calls return the same SMenu without adding another
	 * listener.
	 */
	public SMenu createContextSMenu(Control parent) {
		if (!menuExist()) {
			sMenu = new SMenu(parent);
			initializeMenu();
		}
		return sMenu;
	}


	public SMenu getSmenu() {
		return sMenu;
	}

	/**
	 * Disposes the menu, then the cascade item, then every child item. The fields are nulled so a
	 * later fill builds them anew.
	 */
	public void dispose() {
		if (menuExist()) {
			sMenu.dispose();
		}
		sMenu = null;
		if (sMenuItem != null) {
			sMenuItem.dispose();
			sMenuItem = null;
		}

		IContributionItem[] array = getItems();
		for (int i = 0; i < array.length; i++) {
			array[i].dispose();
		}
	}

	protected void doItemFill(IContributionItem ci, int index) {

		// Order matters: ISContributionItem3 and nested managers are checked first. Plain action
		// items get a fresh SActionContributionItem on each fill, and unlisted types are skipped.
		// A negative index appends.
		if (ci instanceof ISContributionItem3) {
			ISContributionItem3 item = (ISContributionItem3) ci;
			item.fill(sMenu, index);
		} else if (ci instanceof SMenuManager) {
			final SMenuManager menu = (SMenuManager) ci;
			menu.fill(sMenu, index);
		} else if (ci instanceof Separator) {

			SMenuItem item = null;
			if (index >= 0) {
				item = new SMenuItem(sMenu, SWT.SEPARATOR, index);
			} else
				item = new SMenuItem(sMenu, SWT.SEPARATOR);
			if (item != null) {
				item.setData(ci);
			}
		} else if (ci instanceof ActionContributionItem) {
			new SActionContributionItem((ActionContributionItem) ci).fill(sMenu, index);
		} else if (ci instanceof SControlContribution) {
			SControlContribution scc = (SControlContribution) ci;
			scc.fill(sMenu, index);
		}

	}

	/**
	 * These assume the menu exists, because they dereference sMenu directly.
	 */
	protected Item getMenuItem(int index) {
		return sMenu.getItem(index);
	}

	protected int getMenuItemCount() {
		return sMenu.getItemCount();
	}

	protected Item[] getMenuItems() {
		return sMenu.getItems();
	}

	protected boolean menuExist() {
		if (sMenu == null || sMenu.isDisposed())
			return false;
		return true;
	}

	public void fill(SMenu parent, int index) {
		// Runs only while no live cascade item exists, so refilling an already filled manager does
		// nothing.
		if (sMenuItem == null || sMenuItem.isDisposed()) {
			SMenuItem parentItem;
			if (index >= 0) {
				parentItem = new SMenuItem(parent, SWT.CASCADE, index);
				sMenuItem = parentItem;
			} else {
				parentItem = new SMenuItem(parent, SWT.CASCADE);
				sMenuItem = parentItem;
			}
			parentItem.setText(getMenuText());

			if (imageDescriptor != null) {
				// The registry is keyed by the descriptor's hash code, so descriptors with equal
				// hash codes share one image. The registry creates the image on first get and owns
				// it.
				String imageKey = Integer.toString(imageDescriptor.hashCode());
				Image image = imageRegistry.get(imageKey);
				if (image == null) {
					imageRegistry.put(imageKey, imageDescriptor);
					image = imageRegistry.get(imageKey);
				}
				parentItem.setImage(image);
			}

			// An existing menu is kept, so its items survive the cascade item being recreated.
			if (!menuExist()) {
				sMenu = new SMenu(parent);
			}

			parentItem.setMenu(sMenu);

			initializeMenu();

			update(true);

		}
	}

	private void initializeMenu() {
		sMenu.addMenuListener(new MenuAdapter() {
			public void menuHidden(MenuEvent e) {
				handleAboutToHide();
			}

			public void menuShown(MenuEvent e) {
				handleAboutToShow();
			}
		});
	}
	
	public ImageDescriptor getImageDescriptor() {
		return imageDescriptor;
	}
	
	
	public Image getImage(){
		Image image = null;
		if (imageDescriptor != null) {
			String imageKey = Integer.toString(imageDescriptor.hashCode());
			image = imageRegistry.get(imageKey);
			if (image == null) {
				imageRegistry.put(imageKey, imageDescriptor);
				image = imageRegistry.get(imageKey);
			}
		}
		
		return image;
	}
}
