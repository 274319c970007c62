/*
 * Builds the search bar's advanced submenu: one entry backed by a label-tracking retarget action,
 * then a separator, then the search bar sets fetched from SearchBarSet.getSets. The constructor
 * registers that retarget action as a part listener on the active window's part service, so its
 * handler follows the active part, and dispose must be called to unregister it. getMenu creates
 * and fills a new SMenu through SearchBarContribution.addSetsToMenu and marks every resulting item
 * as non-global. A static helper adds a Preferences item that opens the search preference page,
 * falling back to the general preferences dialog.
 */
package com.ibm.rcp.search.ui.internal.bar;

import com.ibm.rcp.search.ui.internal.SearchPlugin;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.LabelRetargetAction;
import org.eclipse.ui.actions.RetargetAction;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class SearchBarAdvancedMenuCreator {

	SearchBarContribution bar;
	
	private List items;
	private List advanced;

	private RetargetAction advancedAction;
	
	private IPartService service;
	
	public SearchBarAdvancedMenuCreator(SearchBarContribution bar) {

		this.bar = bar;
		// Sets are fetched once, at construction, and every later getMenu call reuses this list.
		items = SearchBarSet.getSets(9);
		
		// Assumes an active workbench window exists when this is constructed; otherwise
		// getPartService would be called on null.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		service = window.getPartService();
		
		advanced = new ArrayList();
		SearchBarSet adv = new SearchBarSet(SearchPlugin.PLUGIN_ID, "com.ibm.rcp.search.ui.bar.advancedSet",SearchPlugin.getResourceString("SearchBarAdvancedMenuCreator.advanced_set"), null); //$NON-NLS-1$ //$NON-NLS-2$
		advancedAction = new AdvanceLabelRetargetAction();
		// As a part listener the retarget action picks up the handler of whichever part becomes
		// active; dispose removes it again.
		service.addPartListener(advancedAction);
		// The SearchBarItem constructor adds the new item to adv, so the returned object need not
		// be kept.
		new SearchBarGeneric(adv, advancedAction);
		advanced.add(adv);
	}

	/**
	 * Use when the owning object is being destroyed
	 */
	public void dispose() {
		service.removePartListener(advancedAction);		
	}
	
	/**
	 * Returns a newly-created submenu from the given menu bar.
	 *
	 * @return returns the menu
	 * @param menu the parent menu
	 */
	public SMenu getMenu(SMenu menu) {

		// A new child menu is built and filled on every call rather than cached.
		SMenu newMenu = new SMenu(menu);
				
		newMenu.setShowHotkey(true);
			
		fillMenu(newMenu);
		
		return newMenu;
	}

	/**
	 * Fills the menu with the set contents.
	 */
	private void fillMenu(SMenu menu) {

		bar.addSetsToMenu(menu, advanced, false);
	
		// The separator is added only when the advanced set contributed items, so an empty
		// advanced set leaves no leading separator.
		if (menu.getItemCount() > 0) {
			new SMenuItem(menu, SWT.SEPARATOR);
		}

		bar.addSetsToMenu(menu, items, false);
			
		// Runs after both additions, so it covers the separator and every set item.
		for (int i=0 ; i<menu.getItemCount() ; i++) {
			menu.getItem(i).setIsGlobalItem(false);
		}
	}

	/**
	 * ADV_REPLACE is used in getText as a MessageFormat pattern whose argument 0 is the shortened
	 * handler text.
	 */
	final private static String ADV_NAME = SearchPlugin.getResourceString("SearchBarAdvancedMenuCreator.advanced_item"); //$NON-NLS-1$
	final private static String ADV_REPLACE = SearchPlugin.getResourceString("SearchBarAdvancedMenuCreator.menu_name"); //$NON-NLS-1$

	/**
	 * Retarget action whose label shows the (shortened) text of the current handler.
	 */
	private static class AdvanceLabelRetargetAction extends LabelRetargetAction {

		public AdvanceLabelRetargetAction() {
			super("com.ibm.rcp.search.ui.bar.advanced", ADV_NAME); //$NON-NLS-1$
		}
		
		/**
		 * Falls back to the inherited label when there is no handler or its text is null or blank.
		 * Otherwise trimmed text longer than 11 characters is cut to 10, trimmed again and given
		 * "..."; e.g. "Search Everywhere" (17 characters) becomes "Search Eve...", while an
		 * 11-character text stays whole.
		 */
		public String getText() {
			
			IAction action = getActionHandler();

			if (action == null)
				return super.getText();
			
			String text = action.getText();
			if (text == null)
				return super.getText();
			
			text = text.trim();
			if (text.length() == 0)
				return super.getText();
				
			if (text.length() > 11)
				text = text.substring(0, 10).trim() + "..."; //$NON-NLS-1$

			// Passing the text as a format argument leaves its placement to the localized pattern.
			MessageFormat format = new MessageFormat(ADV_REPLACE);
			
			String [] strings = new String[1];
			strings[0] = text;
			
			return format.format(strings).trim();			
		}		
	}
	
	/**
	 * Adds the preferences item to the given parent menu.
	 */
	static public SMenuItem addPreferencesItem(SMenu parent) {

		SMenuItem opt = new SMenuItem(parent, SWT.NONE);
		opt.setIsMovable(false);
		opt.setText(SearchPlugin.getResourceString("SearchBarAdvancedMenuCreator.preferences")); //$NON-NLS-1$
		opt.addSelectionListener(new SelectionAdapter () {
			public void widgetSelected(SelectionEvent e) {				
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				boolean succeeded = false;
				// open specific preference page
				try {
					// A null dialog, or a RuntimeException from creating or opening it, leaves
					// succeeded false and triggers the fallback below.
					PreferenceDialog prefs = PreferencesUtil.createPreferenceDialogOn(
							window.getShell(), "com.ibm.rcp.search.ui.prefs", null, null);
					if (prefs != null) {
						prefs.open();
						succeeded = true;
					}
				} catch (RuntimeException re) {
				}
				
				// fall back to the general preferences dialog
				if (!succeeded) {
					// Runs the workbench Preferences action for the same window.
					ActionFactory factory = ActionFactory.PREFERENCES;
					IAction action = (IAction)factory.create(window);
					action.run();
				}
			}
		});
		
		return opt;
	}
}
