package com.ibm.rcp.search.ui.internal.bar;

import com.ibm.rcp.jface.action.SControlContribution;
import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.ui.UISearchRegistry;
import com.ibm.rcp.search.ui.history.SearchHistory;
import com.ibm.rcp.search.ui.history.SearchHistoryEntry;
import com.ibm.rcp.search.ui.internal.SearchPlugin;
import com.ibm.rcp.search.ui.internal.preferences.SearchEnginePreferencePage;
import com.ibm.rcp.search.ui.internal.preferences.SearchPreferenceConstants;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * The search bar of a workbench window: a button showing the search item in use (its menu lists
 * the items of the search bar sets, the recent searches, the advanced searches and the search
 * preferences), the field for the search text, and a button that runs the search. A control of
 * a control set, one for each workbench window.
 */
public class SearchBarContribution extends SControlContribution {

	/**
	 * Query texts holding these filter words are not kept in the search history.
	 */
	public static final String lastWeekString = SearchPlugin.getResourceString("SearchBarContribution.last_week"); //$NON-NLS-1$
	public static final String thisWeekString = SearchPlugin.getResourceString("SearchBarContribution.this_week"); //$NON-NLS-1$
	public static final String thisMonthString = SearchPlugin.getResourceString("SearchBarContribution.this_month"); //$NON-NLS-1$
	public static final String olderMessagesString = SearchPlugin.getResourceString("SearchBarContribution.older_messages"); //$NON-NLS-1$
	public static final String hasAttachmentString = SearchPlugin.getResourceString("SearchBarContribution.has_attachment"); //$NON-NLS-1$

	private static final String CSS_ID = "searchBar"; //$NON-NLS-1$

	private IWorkbenchWindow window;
	private Text text;
	private SToolBar toolBar;
	private SToolItem itemButton;
	private Image searchImage;
	private SMenu menu;

	private SearchBarCurrentSet currentSet;
	private SearchBarAdvancedMenuCreator advancedMenu;
	private SearchBarRecentMenuCreator recentMenu;
	/** Stands between the sets of a menu list. */
	private final SearchBarSet separator = new SearchBarSet(SearchPlugin.PLUGIN_ID,
			"com.ibm.rcp.search.ui.bar.separator", "", null); //$NON-NLS-1$ //$NON-NLS-2$
	private List sets = new ArrayList();
	private SearchBarItem selected;

	/**
	 * Installs the handlers the search bar set associations give a view when it is activated.
	 * Registered before the retarget actions of the current set, so they see the handlers.
	 */
	private final IPartListener partListener = new IPartListener() {
		public void partActivated(IWorkbenchPart part) {
			if (part instanceof IViewPart) {
				for (Iterator i = sets.iterator(); i.hasNext();) {
					((SearchBarSet) i.next()).setPartHandlers((IViewPart) part);
				}
			}
		}

		public void partBroughtToTop(IWorkbenchPart part) {
		}

		public void partClosed(IWorkbenchPart part) {
		}

		public void partDeactivated(IWorkbenchPart part) {
		}

		public void partOpened(IWorkbenchPart part) {
		}
	};

	protected Control createControl(Composite parent) {
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
		for (int i = 0; i < windows.length; i++) {
			if (windows[i].getShell() == parent.getShell())
				window = windows[i];
		}
		if (window == null)
			window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		Composite border = new Composite(parent, SWT.NONE);
		border.setData("class", "searchBarBorder"); //$NON-NLS-1$ //$NON-NLS-2$
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		border.setLayout(layout);

		toolBar = new SToolBar(border, SWT.FLAT);
		toolBar.setData("id", CSS_ID); //$NON-NLS-1$
		itemButton = new SToolItem(toolBar, SWT.PUSH);
		itemButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showMenu();
			}
		});

		text = new Text(border, SWT.SINGLE | SWT.SEARCH);
		text.setData("id", CSS_ID); //$NON-NLS-1$
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = Integer.parseInt(SearchPlugin.getResourceString("SearchBarContribution.width")); //$NON-NLS-1$
		text.setLayoutData(data);
		text.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				search();
			}
		});

		SToolBar goBar = new SToolBar(border, SWT.FLAT);
		goBar.setData("id", CSS_ID); //$NON-NLS-1$
		SToolItem go = new SToolItem(goBar, SWT.PUSH);
		searchImage = SearchPlugin.loadImage((String) null).createImage();
		go.setImage(searchImage);
		go.setToolTipText(SearchPlugin.getResourceString("SearchBarContribution.search")); //$NON-NLS-1$
		go.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				search();
			}
		});

		if (window != null)
			window.getPartService().addPartListener(partListener);
		// The current set's retarget actions follow the active window's parts, so they are made
		// once this window is the active one.
		if (window != null && PlatformUI.getWorkbench().getActiveWorkbenchWindow() == window) {
			createSets();
		} else {
			border.getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (text != null && !text.isDisposed())
						createSets();
				}
			});
		}
		SearchPlugin.getDefault().addSearchBarContribution(this);
		refresh();
		return border;
	}

	private void createSets() {
		if (currentSet != null || PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null)
			return;
		currentSet = new SearchBarCurrentSet(this);
		advancedMenu = new SearchBarAdvancedMenuCreator(this);
		recentMenu = new SearchBarRecentMenuCreator();
		checkForDefault();
	}

	public void dispose() {
		if (currentSet != null) {
			currentSet.dispose();
			advancedMenu.dispose();
			recentMenu.dispose();
			currentSet = null;
		}
		if (window != null)
			window.getPartService().removePartListener(partListener);
		if (menu != null && !menu.isDisposed())
			menu.dispose();
		if (searchImage != null)
			searchImage.dispose();
		super.dispose();
	}

	/**
	 * Reads the search bar sets again and shows the selected item; when it is gone or hidden, the
	 * first item of the menu list is selected.
	 */
	public void refresh() {
		if (text == null || text.isDisposed())
			return;
		sets = SearchBarSet.getSets();
		SearchBarItem item = find(selected);
		if (item == null)
			item = find(null);
		select(item);
	}

	/**
	 * With search bar sync on, the default item of the active part is selected while it is
	 * available; when it goes away, the bar falls back to the other items.
	 */
	public void checkForDefault() {
		if (currentSet == null || text == null || text.isDisposed())
			return;
		SearchBarItem item = currentSet.getDefaultItem();
		if (item != null) {
			if (SearchPlugin.getDefault().getPreferenceStore().getBoolean(
					SearchPreferenceConstants.SYNC_SEARCHBAR_PREFERENCE))
				select(item);
		} else if (selected != null && selected.getSet() == currentSet) {
			selected = null;
			refresh();
		}
	}

	/**
	 * Adds the enabled and visible items of the sets to the menu, separated where the list holds
	 * the separator set.
	 * 
	 * @param menu the menu to fill
	 * @param list the SearchBarSet instances
	 * @param select true: choosing an item makes it the selected item of the bar; false: choosing
	 *            an item searches with it at once
	 */
	public void addSetsToMenu(SMenu menu, List list, boolean select) {
		Vector shortcuts = new Vector();
		shortcuts.add(" "); //$NON-NLS-1$
		boolean separate = false;
		for (Iterator i = list.iterator(); i.hasNext();) {
			SearchBarSet set = (SearchBarSet) i.next();
			if (set == separator) {
				separate = true;
				continue;
			}
			if (!set.isEnabled())
				continue;
			for (int j = 0; j < set.size(); j++) {
				final SearchBarItem item = set.get(j);
				if (!item.isEnabled() || !SearchEnginePreferencePage.isItemVisible(item))
					continue;
				if (separate && menu.getItemCount() > 0)
					new SMenuItem(menu, SWT.SEPARATOR);
				separate = false;
				SMenuItem menuItem = item.getMenuItem(menu, select ? SWT.RADIO : SWT.PUSH, false);
				menuItem.setText(addShortcut(shortcuts, item.getLabel()));
				if (select) {
					menuItem.setSelection(same(item, selected));
					menuItem.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							select(item);
							search();
						}
					});
				} else {
					menuItem.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							search(item);
						}
					});
				}
			}
		}
	}

	/**
	 * Marks a free character of the text as its mnemonic: the first letter or digit not in the
	 * shortcuts already used, which it is then added to. A text with a mnemonic keeps it.
	 * 
	 * @param shortcuts the characters used so far, as lower case strings
	 * @param text the text
	 * @return the text with its mnemonic
	 */
	public static String addShortcut(Vector shortcuts, String text) {
		int amp = text.indexOf('&');
		if (amp >= 0 && amp + 1 < text.length()) {
			shortcuts.add(text.substring(amp + 1, amp + 2).toLowerCase());
			return text;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String key = String.valueOf(c).toLowerCase();
			if (Character.isLetterOrDigit(c) && !shortcuts.contains(key)) {
				shortcuts.add(key);
				return text.substring(0, i) + '&' + text.substring(i);
			}
		}
		return text;
	}

	/**
	 * @param descriptor an image
	 * @return the image at the size of menu icons
	 */
	public static ImageDescriptor getMenuImageDescriptor(ImageDescriptor descriptor) {
		return UISearchRegistry.getMenuImageDescriptor(descriptor);
	}

	private void showMenu() {
		if (menu != null && !menu.isDisposed())
			menu.dispose();
		createSets();
		menu = new SMenu(toolBar);
		menu.setShowHotkey(true);
		List list = new ArrayList();
		if (currentSet != null) {
			list.add(currentSet);
			list.add(separator);
		}
		list.addAll(SearchBarSet.getMenuList(separator));
		addSetsToMenu(menu, list, true);
		// the items that make an engine run at once: they are no engine to select
		List create = new ArrayList();
		create.add(separator);
		create.addAll(SearchBarSet.getSets(SearchBarSet.PATH_CREATE));
		addSetsToMenu(menu, create, false);
		if (menu.getItemCount() > 0)
			new SMenuItem(menu, SWT.SEPARATOR);
		if (recentMenu != null && SearchHistory.getInstance().isSearchHistoryVisible()) {
			SMenuItem recent = new SMenuItem(menu, SWT.CASCADE);
			recent.setText(SearchPlugin.getResourceString("SearchBarContribution.recent")); //$NON-NLS-1$
			recent.setMenu(recentMenu.getMenu(menu));
		}
		if (advancedMenu != null) {
			SMenuItem advanced = new SMenuItem(menu, SWT.CASCADE);
			advanced.setText(SearchPlugin.getResourceString("SearchBarContribution.advanced")); //$NON-NLS-1$
			advanced.setMenu(advancedMenu.getMenu(menu));
		}
		SearchBarAdvancedMenuCreator.addPreferencesItem(menu);
		Rectangle bounds = itemButton.getBounds();
		menu.setLocation(toolBar.toDisplay(bounds.x, bounds.y + bounds.height));
		menu.setVisible(true);
	}

	/** Searches for the text with the selected item. */
	private void search() {
		if (selected != null)
			search(selected);
	}

	private void search(SearchBarItem item) {
		String queryText = text.getText().trim();
		if (queryText.length() == 0)
			return;
		SearchQuery query = new SearchQuery(queryText);
		item.search(query);
		SearchHistory history = SearchHistory.getInstance();
		// an item that makes an engine (path create) searches nothing: the engine's search is kept
		if (history.isEnabled() && item.getSet().getPath() != SearchBarSet.PATH_CREATE)
			history.add(new SearchHistoryEntry(query, item.getActionId(), null, null));
	}

	private void select(SearchBarItem item) {
		selected = item;
		if (item == null) {
			itemButton.setImage(null);
			itemButton.setToolTipText(null);
			text.setMessage(""); //$NON-NLS-1$
			return;
		}
		ImageDescriptor icon = item.getIcon();
		if (icon == null)
			icon = SearchPlugin.loadImage((String) null);
		// Shared with the menu items, through the plugin's image registry.
		Image image = SearchPlugin.getDefault().getImageRegistry().get(icon.toString() + "menu"); //$NON-NLS-1$
		if (image == null) {
			image = getMenuImageDescriptor(icon).createImage();
			SearchPlugin.getDefault().getImageRegistry().put(icon.toString() + "menu", image); //$NON-NLS-1$
		}
		itemButton.setImage(image);
		itemButton.setToolTipText(item.getLabel());
		text.setMessage(item.getLabel());
		toolBar.getParent().layout(true);
	}

	/**
	 * @return the enabled, visible item of the menu list that is the same as the given one; with
	 *         null, the first such item
	 */
	private SearchBarItem find(SearchBarItem item) {
		List list = new ArrayList();
		if (currentSet != null && item != null)
			list.add(currentSet);
		list.addAll(sets);
		for (Iterator i = list.iterator(); i.hasNext();) {
			SearchBarSet set = (SearchBarSet) i.next();
			if (!set.isEnabled())
				continue;
			for (int j = 0; j < set.size(); j++) {
				SearchBarItem candidate = set.get(j);
				if (candidate.isEnabled() && SearchEnginePreferencePage.isItemVisible(candidate)
						&& (item == null || same(candidate, item)))
					return candidate;
			}
		}
		return null;
	}

	/** Items are built anew when the sets are read again, so they are compared by id. */
	private static boolean same(SearchBarItem one, SearchBarItem two) {
		if (one == two)
			return true;
		if (one == null || two == null || one.getId() == null)
			return false;
		return one.getId().equals(two.getId()) && one.getSet().getId().equals(two.getSet().getId());
	}
}
