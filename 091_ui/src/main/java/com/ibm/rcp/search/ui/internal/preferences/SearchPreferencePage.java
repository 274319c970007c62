/*
 * Builds and saves the workbench preference page for search: a history group with an enable toggle
 * and a clear button, an embedded-browser toggle kept in the browser launcher's own preference
 * scope, and an indexing group with an idle-time spinner and one checkbox per registered content
 * type. createContents creates every widget and binds both field editors by hand. performOk later
 * reads those widgets back, so it depends on fields that createContents filled, and several of
 * these stay null when their section is not shown. When isDirty is set, setDefaultItem writes the
 * chosen web item's ids to the store, and updateRegistry swaps the matching
 * searchBarSetAssociations extension in the running extension registry.
 */
package com.ibm.rcp.search.ui.internal.preferences;

import com.ibm.rcp.search.indexers.internal.IndexerDescriptor;
import com.ibm.rcp.search.indexers.internal.IndexerPreferences;
import com.ibm.rcp.search.indexers.internal.IndexerRegistry;
import com.ibm.rcp.search.indexers.internal.TypeDescriptor;
import com.ibm.rcp.search.indexers.internal.TypeRegistry;
import com.ibm.rcp.search.ui.history.SearchHistory;
import com.ibm.rcp.search.ui.internal.SearchPlugin;
import com.ibm.rcp.search.ui.internal.bar.SearchBarItem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Global preference page for the search configuration
 * Displays history and indexing preferences
 */
public class SearchPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	/**
	 * When true, performOk turns off automatic web item selection and writes currentDefault as the
	 * stored default, then clears the flag.
	 */
	private boolean isDirty;
	private List searchBarItems;
	private SearchBarItem currentDefault;
	/**
	 * Position in searchBarItems that performDefaults restores into webCombo and currentDefault.
	 */
	private int lastSetItemIndex;
	private Combo webCombo;

	private BooleanFieldEditor enableHistory;
	private BooleanFieldEditor useEmbeddedBrowser;
	
	/**
	 * Checkbox buttons for the indexing types, each carrying its TypeDescriptor as widget data;
	 * null unless createContents found at least one type, which performOk checks.
	 */
	private List indexTypes;
	/**
	 * Idle minutes before indexing; stays null when the only registered type is events.opened, and
	 * performOk skips it then.
	 */
	private Spinner idleness;
	
	//strings
	private static final String noEnginesString = SearchPlugin.getResourceString("SearchPreferences.defaults_web_no_item");
	private static final String webTitleString = SearchPlugin.getResourceString("SearchPreferences.defaults_title");
	private static final String searchHistoryClearString = SearchPlugin.getResourceString("SearchPreferences.history_clear");
	private static final String searchHistoryEnableString = SearchPlugin.getResourceString("SearchPreferences.history_enable");
	private static final String useEmbeddedBrowserString = SearchPlugin.getResourceString("SearchPreferences.use_embedded_browser");
	private static final String searchHistoryTitleString = SearchPlugin.getResourceString("SearchPreferences.history_title");
	private static final String webInfoString = SearchPlugin.getResourceString("SearchPreferences.defaults_web_info");
	private static final String webLabelString = SearchPlugin.getResourceString("SearchPreferences.defaults_web_label");
	
	/**
	 * Constructs the preference page and sets up a preference store
	 */
	public SearchPreferencePage() {
		super(FieldEditorPreferencePage.FLAT);
		isDirty = false;
		setPreferenceStore(SearchPlugin.getDefault().getPreferenceStore());
		// Must run before the page's control is created, because the button bar is built along
		// with it; the page then shows neither Restore Defaults nor Apply.
		super.noDefaultAndApplyButton();
	}

	/**
	 * Returns a control with all the preference widgets 
	 */
	public Control createContents(Composite parent) {
		
		
		SearchHistory.getInstance().isEnabled();
		
		// The page scrolls: the inner composite holds all widgets and is sized at the end, so the
		// scrolled composite can show bars when the dialog is smaller.
		ScrolledComposite sc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL); 

		Composite control = new Composite(sc, SWT.NONE);
		sc.setContent(control);
		GridLayout pageLayout = new GridLayout();
		pageLayout.numColumns = 1;
		control.setLayout(pageLayout);
		
		//add the history field
		Group historyGroup = new Group(control, SWT.NONE);
		historyGroup.setText(searchHistoryTitleString);
		GridLayout historyLayout = new GridLayout();
		historyLayout.numColumns = 1;
		historyGroup.setLayout(historyLayout);
		GridData historyData = new GridData();
		historyData.horizontalAlignment = GridData.FILL;
		historyData.widthHint = 500;
		historyGroup.setLayoutData(historyData);
		
		enableHistory = new BooleanFieldEditor("SEARCH_HISTORY_ENABLE_PREFERENCE", searchHistoryEnableString, historyGroup);
		addField(enableHistory);
		// Because createContents is overridden, FieldEditorPreferencePage never runs its own
		// initialize step, so page, store and current value are set on the editor here.
		enableHistory.setPage(this);
		enableHistory.setPreferenceStore(getPreferenceStore());
		enableHistory.load();
		
		Button clearHistory = new Button(historyGroup, SWT.PUSH);
		clearHistory.setText(searchHistoryClearString);
		clearHistory.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Completely clear the history
				SearchHistory.getInstance().clear();
				// Once the history is cleared there is nothing left to remove, so the button stays
				// disabled.
				clearHistory.setEnabled(false);
			}
		});

		// Starts disabled when the history holds no entries.
		if (SearchHistory.getInstance().size()<=0) {
			clearHistory.setEnabled(false);
		}

		// the browser launcher's setting, which web search results open with
		useEmbeddedBrowser = new BooleanFieldEditor("USE_EMBEDDED_BROWSER", useEmbeddedBrowserString, control);
		addField(useEmbeddedBrowser);
		useEmbeddedBrowser.setPage(this);
		// This editor reads and writes the instance-scope node of the browser launcher bundle, not
		// the search plugin's store, so performOk must save that store separately.
		useEmbeddedBrowser.setPreferenceStore(new ScopedPreferenceStore(InstanceScope.INSTANCE, "com.ibm.rcp.ui.browser.launcher"));
		// The default is registered before load so that an unset key shows as checked.
		useEmbeddedBrowser.getPreferenceStore().setDefault("USE_EMBEDDED_BROWSER", true);
		useEmbeddedBrowser.load();
		
		TypeDescriptor[] types = TypeRegistry.getInstance().getDescriptors();
		if (types != null && types.length > 0) {
			// Orders types by label length, shortest first; labels of equal length keep their
			// registry order because Arrays.sort on objects is stable.
			Arrays.sort(types, new Comparator(){
				public int compare(Object o1, Object o2) {
					String s1 = ((TypeDescriptor)o1).getLabel();
					String s2 = ((TypeDescriptor)o2).getLabel();
					return s1.length() - s2.length();
				}
			});
			
			int numCols = 5;
			GridLayout gLayout = null;
			
			// arrange the types column by column in the grid
			TypeDescriptor[] sortedTypes = new TypeDescriptor[types.length];
			int loc = 0;
			int baseLoc = 0;
			for (int i=0; i<types.length; i++) {
				if (loc >= types.length) {
					baseLoc++;
					loc = baseLoc;
				}
				sortedTypes[loc] = types[i];
				loc += (numCols);
			}
			
			indexTypes = new ArrayList();
			Group indexingGroup = new Group(control, SWT.NONE);
			indexingGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			
			indexingGroup.setText("Search Indexing");
			indexingGroup.setLayout(new GridLayout(1, true));
			
		// The spinner is left out only when the single registered type is events.opened (compared
		// ignoring case), and idleness then stays null.
		if (!(types.length == 1 && types[0].getId().equalsIgnoreCase("events.opened"))) {
				Composite secComp = new Composite(indexingGroup, SWT.NONE);
				secComp.setLayout(new GridLayout(2, false));
				
				Label timeCondLabel = new Label(secComp, SWT.NONE);
				timeCondLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				timeCondLabel.setText("Select how many minutes should you be idle to index:");

				IndexerPreferences indexerPrefs = IndexerPreferences.getInstance();
				long oldSeconds = indexerPrefs.getIdleSeconds();
				// The stored value is in seconds and the spinner shows whole minutes; integer
				// division drops the remainder, so 150 seconds shows as 2.
				long oldMinutes = oldSeconds / 60;
						
						idleness = new Spinner(secComp, SWT.NONE | SWT.BORDER);
						idleness.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
						// Allows 0 to 99 minutes with no decimal digits.
						idleness.setValues((int)oldMinutes, 0, 99, 0, /*increment*/ 1, /*page increment*/ 10);
			}
			
			IndexerDescriptor[] indexers = IndexerRegistry.getInstance().getDescriptors();
			// Builds the header from the indexer names: with indexers A and B it ends in indexers:
			// A, B; with one indexer the plural s is dropped; with none it ends in indexers (none
			// enabled!).
			String basicString = "Select what you want to give to search indexer";
			String finalString = null;
			if (indexers != null && indexers.length != 0){
				if (indexers.length > 1)
					basicString += "s";
				basicString += ": ";
				
				for (int q = 0; q < indexers.length; q++){
					basicString += indexers[q].toString();
					if (q+1 < indexers.length )
						basicString += ", ";
				}
				finalString = basicString;
			} else {
				finalString = basicString + "s (none enabled!)";
			}
			Label headerDesc = new Label(indexingGroup, SWT.NONE);
			headerDesc.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			headerDesc.setText(finalString);
			Composite comp = new Composite(indexingGroup, SWT.NONE);
			comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			gLayout = new GridLayout(numCols, false);
			gLayout.horizontalSpacing = 10;
			comp.setLayout(gLayout);
			
			// Each checkbox starts at its type's current enabled state and carries its descriptor,
			// so performOk can compare and update without a separate lookup.
			for (int i=0; i<sortedTypes.length; i++) {
				Button b = new Button(comp, SWT.CHECK);
				b.setText(sortedTypes[i].getLabel());
				b.setSelection(sortedTypes[i].isEnabled());
				b.setData(sortedTypes[i]);
				indexTypes.add(b);
			}
			
		}
		
		
		// A ScrolledComposite does not size its content, so without this the inner composite would
		// stay at zero size.
		control.setSize(control.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		// The scrolled composite, not the inner composite, is returned as the page control.
		return sc;
	}
	
	// No field editors are created here
	protected void createFieldEditors() {
		
	}

	/**
	 * Sets the stored web search default search bar item to the default
	 */
	protected void performDefaults() {
		// Reselects the item at lastSetItemIndex and makes it currentDefault; nothing reaches the
		// store from here.
		webCombo.select(lastSetItemIndex);
		currentDefault = (SearchBarItem)searchBarItems.get(lastSetItemIndex);
	}
	
	
	/**
	 * Save all preferences. Also disables autoselect
	 */
	public boolean performOk(){
		
		//clear the registry information first, if marked dirty
		if (isDirty) {
			// Marks automatic web item selection off, then records currentDefault; setDefaultItem
			// writes nothing if currentDefault or its set is null.
			getPreferenceStore().setValue("com.ibm.rcp.search.ui.web.auto", "false");
			//now set
			setDefaultItem(currentDefault, getPreferenceStore());
			isDirty = false;
		}
		
		/**
		 * Save the history button selection information
		 */
		if (!enableHistory.getBooleanValue()) {
			SearchHistory.getInstance().clear();
		}
		getPreferenceStore().setValue("SEARCH_HISTORY_ENABLE_PREFERENCE", enableHistory.getBooleanValue());
	
		if (useEmbeddedBrowser!=null) {
			// store() only copies the editor value into the scoped store, and save() then flushes
			// that node for the launcher bundle. A failed save is printed, and the page still
			// closes.
			useEmbeddedBrowser.store();
			try {
				((ScopedPreferenceStore) useEmbeddedBrowser.getPreferenceStore()).save();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if (indexTypes!=null) {
			Iterator iter = indexTypes.iterator();
			
			while (iter.hasNext()) {
				Button b = (Button)iter.next();
				TypeDescriptor type = (TypeDescriptor) b.getData();
				boolean enable = b.getSelection();
				// Only types whose checkbox differs from their current state get a setEnabled
				// call.
				if (enable != type.isEnabled()) type.setEnabled(new Boolean(enable));
			}
		}
		
		if (idleness != null){
			int value = idleness.getSelection();
			// Converts minutes back to seconds: 5 in the spinner stores 300.
			IndexerPreferences.getInstance().setIdleSeconds(value * 60);
		}
		
		// Returning true lets the dialog accept OK even when the browser preference failed to
		// save.
		return true;
	}
	
	/**
	 * Sets a item, set pair as the system default toolbar item
	 * @param item
	 * @param store
	 */
	public static void setDefaultItem(SearchBarItem item, IPreferenceStore store){
		// Writes nothing unless item, store and the item's set are all present; the three keys
		// hold the action id, item id and set id, and the registry is then pointed at the same
		// item.
		if (item!=null && store!= null && item.getSet()!=null) {
			store.setValue("com.ibm.rcp.search.ui.web.default", item.getActionId());
			store.setValue("com.ibm.rcp.search.ui.web.item", item.getId());
			store.setValue("com.ibm.rcp.search.ui.web.set", item.getSet().getId());
			updateRegistry(item.getId(), item.getSet().getId());
		}
	}
	
	/**
	 * Left empty because the constructor hides the Apply button and performOk does all saving.
	 */
	protected void performApply() {
		
	}
	
	public boolean performCancel() {
		return super.performCancel();
	}

	public void init(IWorkbench workbench) {
		// Sets the same plugin store that the constructor set.
		setPreferenceStore(SearchPlugin.getDefault().getPreferenceStore());
	}

	/**
	 * Updates the registry entries with the extension ids provided
	 * @param itemId
	 * @param setId
	 */
	public static void updateRegistry(String itemId, String setId) {
		// No registry change is made unless both ids are given.
		if (itemId == null || setId == null)
			return;

		// register slot in web bar item set
		StringBuffer xml = new StringBuffer();
		xml.append("<plugin>");
		xml.append("<extension point=\"com.ibm.rcp.search.ui.searchBarSetAssociations\"> <searchBarSetAssociation targetID=\"");
		xml.append(setId);
		xml.append("\"> <association control=\"handler\" data=\"com.ibm.rcp.search.ui.bar.default\" id=\"com.ibm.rcp.ui.browser.launcher.APPBrowserView\" item=\"" + itemId +"\" ");
		xml.append("type=\"part\"/> </searchBarSetAssociation> </extension>");
		xml.append("</plugin>");

		// update the registry
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IConfigurationElement[] elements = reg
				.getConfigurationElementsFor("com.ibm.rcp.search.ui.searchBarSetAssociations");

		// remove the existing association, then add the new one to the registry
		if (elements != null && elements.length != 0) {
			// Only the extension declaring the existing default association for this set is
			// removed before the new one is added.
			for (int i = 0; i < elements.length; i++) {
				// Removes at most one extension, the first whose element targets setId and holds
				// the default browser association; removing it drops every element that extension
				// declared.
				if (setId.equals(elements[i].getAttribute("targetID")) && isDefaultAssociation(elements[i])) {
					reg.removeExtension(elements[i]
							.getDeclaringExtension(), null);
					break;
				}
			}
		}

		IContributor contrib = null;

		// The new contribution is attributed to this plugin's bundle.
		contrib = ContributorFactoryOSGi.createContributor(SearchPlugin
				.getDefault().getBundle());

		// persist is false, so the added extension is not written to the registry cache.
		reg.addContribution(new ByteArrayInputStream(xml
				.toString().getBytes()), contrib, false, null, null, null);
	}

	/**
	 * True when any association child carries the same data and id values that updateRegistry
	 * writes, which marks it as the default association.
	 */
	private static boolean isDefaultAssociation(IConfigurationElement element) {
		IConfigurationElement[] children = element.getChildren("association");
		for (int i = 0; i < children.length; i++) {
			if ("com.ibm.rcp.search.ui.bar.default".equals(children[i].getAttribute("data"))
					&& "com.ibm.rcp.ui.browser.launcher.APPBrowserView".equals(children[i].getAttribute("id")))
				return true;
		}
		return false;
	}
}
