/*
 * Shows the enabled search bar items in a checkbox table, so the user can turn each one's
 * visibility on or off and uninstall engines that can be removed. createContents fills the engines
 * list through updateEngines and checks each row whose "<id>.visible" preference is true. Its
 * buttons and listeners record each item the user touches in the shared dirty list. The Remove
 * button maps each selected item to a RemovableSearchEngine adapter and drops the rows it removed.
 * performOk writes the check state of each dirty item that was not removed back to the plugin
 * preference store, then refreshes every search bar contribution, and it reads the viewer that
 * createContents builds.
 */
package com.ibm.rcp.search.ui.internal.preferences;

import com.ibm.rcp.search.engines.SearchDescriptor;
import com.ibm.rcp.search.engines.SearchRegistry;
import com.ibm.rcp.search.ui.actions.RemovableSearchEngine;
import com.ibm.rcp.search.ui.internal.SearchPlugin;
import com.ibm.rcp.search.ui.internal.bar.SearchBarContribution;
import com.ibm.rcp.search.ui.internal.bar.SearchBarItem;
import com.ibm.rcp.search.ui.internal.bar.SearchBarSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * This creates a preference page for
 * allowing the user to disable/enable
 * various search engines.
 */
public class SearchEnginePreferencePage extends PropertyPage implements
		IWorkbenchPreferencePage {

	/**
	 * User-visible strings, looked up once from the plugin resources when the class loads.
	 */
	private static String SELECT_ALL = SearchPlugin
			.getResourceString("SearchEnginePreferencePage.select"); //$NON-NLS-1$
	private static String REMOVE = SearchPlugin
			.getResourceString("SearchEnginePreferencePage.remove"); //$NON-NLS-1$
	private static String REMOVE_TITLE = SearchPlugin
			.getResourceString("SearchEnginePreferencePage.remove.title"); //$NON-NLS-1$
	private static String REMOVE_MESSAGE = SearchPlugin
			.getResourceString("SearchEnginePreferencePage.remove.message"); //$NON-NLS-1$

	private static String INSTRUCTIONS = SearchPlugin
			.getResourceString("SearchEnginePreferencePage.instructions"); //$NON-NLS-1$

	private static String NO_ENGINES_TITLE = SearchPlugin
			.getResourceString("SearchEnginePreferencePage.no_engines_title"); //$NON-NLS-1$
	private static String NO_ENGINES_TEXT = SearchPlugin
			.getResourceString("SearchEnginePreferencePage.no_engines_text"); //$NON-NLS-1$

	/**
	 * Holds one image per item id for the table rows; dispose releases them all.
	 */
	private ImageRegistry registry;

	/**
	 * Suffix placed after a dot to build an item's visibility key, so item "x" is stored under
	 * "x.visible".
	 */
	public static String visible = "visible"; //$NON-NLS-1$
	private IPreferenceStore store;
	/**
	 * Items whose check state may have changed. The check listener adds an entry on every toggle,
	 * so duplicates occur; performOk tolerates them because it writes the current check state, not
	 * the toggle count.
	 */
	private List dirty;
	private List engines;
	private CheckboxTableViewer viewer;
	/**
	 * Engines found by the last Remove click; set to null once the removal call returns.
	 */
	private ArrayList removed;
	/**
	 * Rows taken out of the table by the last successful removal, which performOk skips. Null
	 * until Remove is first pressed.
	 */
	private ArrayList removedItems;
	private Button remove;

	/** 
	 * The constructor.
	 */
	public SearchEnginePreferencePage() {
		super();
		store = SearchPlugin.getDefault().getPreferenceStore();
		dirty = new ArrayList();
		registry = new ImageRegistry();
		// Hides Restore Defaults and Apply, so changes are only committed through performOk.
		noDefaultAndApplyButton();
		setDescription(INSTRUCTIONS);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {

		// ScrolledComposite does not size its content itself, which is why holder is given its
		// computed size before setContent at the end.
		ScrolledComposite root = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		Composite holder = new Composite(root, SWT.NONE);
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		holder.setLayout(layout);

		// Must fill engines before setInput, because the content provider returns this list.
		updateEngines();

		viewer = CheckboxTableViewer.newCheckList(holder, SWT.BORDER
				| SWT.MULTI | SWT.V_SCROLL);
		viewer.setContentProvider(new IStructuredContentProvider() {
			public Object[] getElements(Object inputElement) {
				return engines.toArray();
			}

			public void dispose() {
			}

			public void inputChanged(Viewer v, Object oldInput, Object newInput) {
				// The first setInput has a null old input, so no refresh is needed then.
				if (oldInput == null) {
					return;
				}
				if (v != null) {
					v.refresh();
				}
			}

		});
		viewer.setLabelProvider(new ITableLabelProvider() {
			public Image getColumnImage(Object element, int columnIndex) {
				if (element instanceof SearchBarItem) {
					SearchBarItem item = (SearchBarItem) element;

					Image image = null;
					ImageDescriptor icon = item.getIcon();
					// Falls back to the default icon when the item has none or when creating its
					// image throws. The result is stored under the item id, so each id creates at
					// most one image.
					if(icon == null){
						icon = SearchPlugin.loadImage(null);
					}
					
					Image i = registry.get(item.getId());
					
					if(i == null){
						
						try {
							image = icon.createImage();
						} catch (Exception e) {
							ImageDescriptor defaultIcon = SearchPlugin
									.loadImage(null);
							image = defaultIcon.createImage(); 
						}
						
						registry.put(item.getId(), image);
					}
					
					return registry.get(item.getId());
				}
				return null;
			}

			public String getColumnText(Object element, int columnIndex) {
				if (element instanceof SearchBarItem)
					return ((SearchBarItem) element).getLabel();
				return null;
			}

			public void addListener(ILabelProviderListener listener) {
			}

			public void dispose() {
			}

			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			public void removeListener(ILabelProviderListener listener) {
			}

		});
		viewer.setInput(engines);
		// Initial check marks come from the preferences. isItemVisible also seeds a missing key
		// with "true", so a new item starts checked.
		TableItem[] items = viewer.getTable().getItems();
		for (int i = 0; i < items.length; i++) {
			if (isItemVisible(((SearchBarItem) items[i].getData()))) {
				items[i].setChecked(true);
			}
		}
		GridData tableLayoutData = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		tableLayoutData.widthHint = 200;
		tableLayoutData.heightHint = 300;
		// Spanning two rows lets the table sit beside both buttons in the two-column grid: Select
		// All in row one, Remove in row two.
		tableLayoutData.verticalSpan = 2;
		viewer.getTable().setLayoutData(tableLayoutData);

		Button selectall = new Button(holder, SWT.PUSH);
		selectall.setText(SELECT_ALL);
		selectall.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Marks every engine dirty, so performOk writes "true" for all of them.
				dirty.clear();
				viewer.setAllChecked(true);
				dirty.addAll(engines);
			}
		});
		GridData buttonLayoutData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		selectall.setLayoutData(buttonLayoutData);

		remove = new Button(holder, SWT.PUSH);
		remove.setText(REMOVE);
		remove.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				removed = new ArrayList();
				removedItems = new ArrayList();
				IStructuredSelection sel = (IStructuredSelection) viewer
						.getSelection();
				Iterator it = sel.iterator();
				String failedEngineLabels = new String();
				IAdapterManager mgr = Platform.getAdapterManager();
				while (it.hasNext()) {
					SearchBarItem item = (SearchBarItem) it.next();
					// The descriptor id is the item id without its last five characters. An item
					// with no descriptor, or with no RemovableSearchEngine adapter, has its label
					// added to the failure list instead.
					SearchDescriptor desc = SearchRegistry.getInstance()
							.getSearchDescriptor(item.getId().substring(0, item.getId().length() - 5));
					if (desc != null) {
						RemovableSearchEngine engine = (RemovableSearchEngine) mgr
								.loadAdapter(desc,
										RemovableSearchEngine.class.getName());
						if (engine != null) {
							removed.add(engine);
							removedItems.add(item);
						} else {
							failedEngineLabels += desc.getLabel() + ", ";
						}
					} else {
						failedEngineLabels += item.getLabel() + ", ";
					}
				}

				if (removed != null && removed.size() > 0) {

					// Gathers every engine's remove id, then makes a single removeEngines call, on
					// the last engine iterated, with all the ids. Its boolean result decides
					// whether the rows leave the table.
					String[] ids = new String[removed.size()];
					String rem = new String();
					Iterator iter = removed.iterator();
					boolean b = false;
					RemovableSearchEngine engine = null;
					int i = 0;
					while (iter.hasNext()) {
						engine = (RemovableSearchEngine) iter.next();
						ids[i] = engine.getRemoveId();
						i++;
					}

					if (engine != null) {
						b = engine.removeEngines(ids);
					}

					removed = null;
					if (b) {
						iter = removedItems.iterator();
						// Setting an empty selection fires the selection listener, which disables
						// Remove before the rows disappear.
						viewer.setSelection(new StructuredSelection());
						while (iter.hasNext()) {
							viewer.remove(iter.next());
						}
					} else {
						// After a failed removal the list is emptied, so performOk still saves the
						// visibility of those items.
						removedItems.clear();
					}
				}

				// Trims the trailing ", ", so "A, B, " becomes "A, B" in the message.
				if (failedEngineLabels.length() > 0) {
					failedEngineLabels = failedEngineLabels.substring(0,
							failedEngineLabels.length() - 2);
					MessageDialog.openInformation(Display.getDefault()
							.getActiveShell(), REMOVE_TITLE,
							REMOVE_MESSAGE + failedEngineLabels);
				}
			}
		});
		GridData removebuttonLayoutData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		remove.setLayoutData(removebuttonLayoutData);
		// Stays disabled until the selection holds at least one removable engine.
		remove.setEnabled(false);

		viewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				// Appends the item on every toggle, even when the same row is toggled again.
				dirty.add(event.getElement());
			}
		});

		viewer.addSelectionChangedListener(new ISelectionChangedListener(){
			public void selectionChanged(SelectionChangedEvent event) {
				// Uses the same descriptor and adapter lookup as the Remove button. The button is
				// enabled if any one selected item resolves to a removable engine.
				if(event.getSelection() == null || event.getSelection().isEmpty()){
					remove.setEnabled(false);
					return;
				}
				IStructuredSelection sel = (IStructuredSelection) viewer.getSelection();
				Iterator it = sel.iterator();
				boolean selectedOne = false;
				IAdapterManager mgr = Platform.getAdapterManager();
				while (it.hasNext()) {
					SearchBarItem item = (SearchBarItem) it.next();
					SearchDescriptor desc = SearchRegistry.getInstance()
							.getSearchDescriptor(item.getId().substring(0, item.getId().length() - 5));
					if (desc != null) {
						RemovableSearchEngine engine = (RemovableSearchEngine) mgr
								.loadAdapter(desc,
										RemovableSearchEngine.class.getName());
						if (engine != null) {
							selectedOne = true;
						}
					}
				}
				remove.setEnabled(selectedOne);
			}
		});

		holder.setSize(holder.computeSize(SWT.DEFAULT,SWT.DEFAULT));
		root.setContent(holder);
		return root;
	}

	private void updateEngines() {
		// The SeparatorSet passed in reports itself as neither enabled nor visible. Sets that are
		// disabled, or whose path equals 7, are skipped, and only enabled items from the remaining
		// sets are collected.
		List all = SearchBarSet.getMenuList(new SeparatorSet());
		Iterator setIterator = all.iterator();
		engines = new ArrayList();
		while (setIterator.hasNext()) {
			SearchBarSet next = (SearchBarSet) setIterator.next();
			if (!next.isEnabled() || next.getPath() == 7) {
				continue;
			}
			List list = next.getList();
			for (Iterator iter = list.iterator(); iter.hasNext();) {
				SearchBarItem item = (SearchBarItem) iter.next();
				if (!item.isEnabled()) {
					continue;
				}
				engines.add(item);
			}
		}
	}

	/**
	 * Reads the item's visibility preference. A missing key is first stored as "true", so unknown
	 * items count as visible.
	 */
	public static boolean isItemVisible(SearchBarItem item) {
		IPreferenceStore store = SearchPlugin.getDefault().getPreferenceStore();
		if (!store.contains(item.getId() + "."+visible)) { //$NON-NLS-1$
			store.putValue(item.getId() + "."+visible, "true"); //$NON-NLS-1$
		}
		return store.getBoolean(item.getId() + "."+visible); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench) */
	public void init(IWorkbench workbench) {
		// does nothing
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#dispose()
	 */
	public void dispose() {
		registry.dispose();
		super.dispose();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.IPreferencePage#performOk()
	 */
	public boolean performOk() {
		// When no row is checked, the user must confirm; cancelling returns false and keeps the
		// page open without saving.
		if (viewer.getCheckedElements().length == 0) {
			boolean ok = MessageDialog.openConfirm(Display.getCurrent()
					.getActiveShell(), NO_ENGINES_TITLE, NO_ENGINES_TEXT);
			if (!ok) {
				return ok;
			}
		}

		Iterator it = dirty.iterator();
		while (it.hasNext()) {
			SearchBarItem item = (SearchBarItem) it.next();

			// Rows already uninstalled are not written back.
			if ((removedItems != null) && removedItems.contains(item)) {
				continue;
			}

			if (viewer.getChecked(item)) {
				store.putValue(item.getId() + "." + visible, "true"); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				store.putValue(item.getId() + "." + visible, "false"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		// Search bars are refreshed only when at least one item was touched.
		if (dirty.size() > 0) {
			SearchBarContribution[] contributions = SearchPlugin.getDefault()
					.getSearchBarContributions();
			for (int i = 0; i < contributions.length; i++) {
				contributions[i].refresh();
			}
		}

		return super.performOk();

	}

	/**
	 * Passed to getMenuList. Because it reports itself as disabled and invisible, updateEngines
	 * skips it.
	 */
	private static class SeparatorSet extends SearchBarSet {
		public SeparatorSet() {
			super("com.ibm.rcp.search.ui", "com.ibm.rcp.search.ui.bar.seperator", "Separator", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		public boolean isEnabled() {
			return false;
		}

		public boolean isVisible() {
			return false;
		}
	}

}
