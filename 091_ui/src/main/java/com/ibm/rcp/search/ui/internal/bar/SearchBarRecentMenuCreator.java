/*
 * Builds a recent-searches submenu from the search history. The menu is filled once, on its first
 * showing, with the actions SearchHistory returns when asked for 10. Each entry's label goes
 * through SearchBarContribution.addShortcut with a list shared across the menu, and its icon comes
 * from the plugin image registry, where it is created and cached on first use. Choosing an entry
 * runs the stored search and adds its history entry to the history again.
 */
package com.ibm.rcp.search.ui.internal.bar;

import com.ibm.rcp.search.ui.history.SearchHistory;
import com.ibm.rcp.search.ui.history.SearchHistoryEntry;
import com.ibm.rcp.search.ui.internal.SearchPlugin;
import com.ibm.rcp.search.ui.internal.history.SearchHistoryAction;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;

import java.util.Vector;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;

public class SearchBarRecentMenuCreator {

	public SearchBarRecentMenuCreator() {
	}

	/**
	 * Use when the owning object is being destroyed
	 */
	public void dispose() {
		
	}
	
	/**
	 * Returns a newly-created submenu from the given menu bar.
	 *
	 * @return returns the menu
	 * @param menu the parent menu
	 */
	public SMenu getMenu(SMenu menu) {

		SMenu newMenu = new SMenu(menu);
		
		newMenu.setShowHotkey(true);
		
		// fill lazily, the first time the menu is shown
		newMenu.addMenuListener(new MenuAdapter () {
			public void menuShown(MenuEvent e) {
				
				SMenu menu = (SMenu)(Object)e.widget;
				// The marker limits filling to the first menuShown, so searches added to the
				// history later do not appear in this menu.
				if (menu.getData("search.filled") == null) { //$NON-NLS-1$
					menu.setData("search.filled",new Object()); //$NON-NLS-1$
					fillMenu(menu);
				}
			}
		});
		
		return newMenu;
	}

	/**
	 * Fills the menu with the set contents.
	 */
	private void fillMenu(SMenu menu) {

		SearchHistoryAction[] actions = SearchHistory.getInstance().getSearchActions(10);
		
		// A null or empty history yields a single placeholder item with no listener.
		if (actions == null || actions.length == 0) {
			SMenuItem item = new SMenuItem(menu, SWT.NONE);
			item.setText(SearchPlugin.getResourceString("SearchBarRecentMenuCreator.no_recent_searches")); //$NON-NLS-1$
			return;
		}

		Vector shortcuts = new Vector();
		String string;
		
		ImageDescriptor imageDescriptor;
		Image image;
		
		for (int i=0; i<actions.length ; i++) {
			// Declared final so the selection listener below can capture this entry's action.
			final SearchHistoryAction action = actions[i];
			
			SMenuItem item = new SMenuItem(menu, SWT.NONE);
			
			string = action.getQuery().getText();

			// The same vector is passed for every entry, so addShortcut sees the choices made for
			// earlier entries in this menu.
			string = SearchBarContribution.addShortcut(shortcuts, string);

			item.setText(string);

			imageDescriptor = action.getImageDescriptor();
			if (imageDescriptor != null) {
				// Images are cached under the descriptor's toString plus "menu", so entries with
				// equal descriptor strings share one image, which is created only on the first
				// miss and then held by the registry.
				image = SearchPlugin.getDefault().getImageRegistry().get(imageDescriptor.toString()+"menu"); //$NON-NLS-1$
				
				if (image == null) {
					image = SearchBarContribution.getMenuImageDescriptor(imageDescriptor).createImage();	
					SearchPlugin.getDefault().getImageRegistry().put(imageDescriptor.toString()+"menu",image); //$NON-NLS-1$
				}
				item.setImage(image);
			}

			item.addSelectionListener(new SelectionListener () {

				public void widgetDefaultSelected(SelectionEvent e) {
					
				}

				public void widgetSelected(SelectionEvent e) {
								
					action.run();
					
					SearchHistoryEntry entry = action.getEntry();
					
					// Adding the entry after running it records the rerun in the history.
					SearchHistory.getInstance().add(entry);
				}
			});
		}
	}
}
