package com.ibm.rcp.toolbox;

import com.ibm.rcp.toolbox.internal.RemoveFragmentPlusAction;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;
import com.ibm.rcp.toolbox.internal.util.XMLUtils;
import com.ibm.rcp.toolbox.management.FragmentManagement;
import com.ibm.rcp.toolbox.migration.MigrationTool;
import com.ibm.rcp.toolbox.util.ShelfHelper;
import com.ibm.rcp.toolbox.admin.PolicyUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 
 * This is the model for toolbox plug-in. It deals with loading of tools from a xml
 * file, adding tool, removing tool and updating the tool store xml file.
 * 
 *
 */
public class PalleteStore {
	private static PalleteStore palleteStore;
	private final String storePath = Toolbox.getDefault().getStateLocation() + File.separator + "pallete.xml"; //$NON-NLS-1$
	private Map palleteItems = new HashMap();
	private Map managedPalleteItems = new HashMap();
	private PalleteStoreListenerRegistry listenerReg;
	public static String ITEMS_INIT_ONLOAD = "itemsInitializedOnLoad"; //$NON-NLS-1$
	public static String ITEMS_ADDED_EVENT = "itemsAdded"; //$NON-NLS-1$
	public static String ITEMS_REMOVED_EVENT = "itemsRemoved"; //$NON-NLS-1$
	private boolean initiated = false;
	
	private ArrayList restrictedInstallIds = new ArrayList();
	
	/**
	 * 
	 * @return true if the store is initialized
	 */
	public boolean isStoreInitialized(){
		return initiated;
	}
	
	
	public static PalleteStore getInstance() {
		return getInstance(null);
	}
	
	/**
	 * On first call the listener is registered before the store loads, so it receives the
	 * ITEMS_INIT_ONLOAD event. On later calls it is only added and gets no replay of items already
	 * loaded.
	 */
	public synchronized static PalleteStore getInstance(IPropertyChangeListener listener) {
		if (palleteStore == null) {
			palleteStore = new PalleteStore(listener);
		}
		else{
			if(listener!=null)
				palleteStore.addPropertyChangeListener(listener);
		}
		return palleteStore;
	}

	private PalleteStore(IPropertyChangeListener listener) {		
		listenerReg = PalleteStoreListenerRegistry.getInstance();
		if(listener!=null)
			addPropertyChangeListener(listener);
		
		synchronized (this) {
			// The error dialog goes through a UIJob because the store may be created off the UI
			// thread. saveStore then rewrites the file from whatever items were loaded.
			if(!loadStore(storePath,null)){
				UIJob job = new UIJob(Toolbox.getResourceString("err.loading.tools.job")) { //$NON-NLS-1$
					public IStatus runInUIThread(IProgressMonitor monitor) {
						MessageDialog.openError(Display.getDefault().getActiveShell(), Toolbox
								.getResourceString("err.dialog.loading.tools.title"), //$NON-NLS-1$
								Toolbox.getResourceString(
										"err.loading.store.message", //$NON-NLS-1$
										new String[] { Toolbox.getResourceString("tool.store.name")})); //$NON-NLS-1$
						return Status.OK_STATUS;
					}
				};
				job.schedule();
				saveStore();
			}
			// IDs restricted during startup are dropped, so the list only gathers IDs from later
			// loads.
			clearRestrictedInstallIds();
			// Set only after the first load. This is why loadCollection fires ITEMS_INIT_ONLOAD
			// with the whole store during startup and ITEMS_ADDED_EVENT with just the new items
			// afterwards.
			initiated = true;
		}
	}
	
	/**
	 * Returns true when the file is absent, or when every item loaded. Returns false if any item
	 * was skipped, migration failed or any exception was thrown. A non-null managerUrl is set on
	 * every loaded item.
	 */
	public boolean loadStore(String path, String managerUrl){
		FileInputStream fis = null;
		try {
			boolean result = true;
			File storeFile = new File(path);
			Document doc = null;
			DocumentBuilder db = null;

			if (storeFile.exists()) {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				try {
					// Asks the parser not to resolve external entities or load external DTDs. A
					// factory that rejects a feature throws ParserConfigurationException, and the
					// load continues with its defaults.
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
					dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
				} catch (ParserConfigurationException e) {
					// parser does not know these features; keep its defaults
				}
				db = dbf.newDocumentBuilder();
				fis = new FileInputStream(storeFile);
				doc = db.parse(fis);
			}
			if (doc != null) {
				String version = doc.getDocumentElement()
						.getAttribute("version"); //$NON-NLS-1$
				// Only "1.1", the version saveStore writes, is read directly. Other versions go
				// through migration. A version that cannot be migrated loads nothing and still
				// returns true.
				if (version.length() != 0 && version.equals("1.1")) { //$NON-NLS-1$
					result = loadCollection(doc,managerUrl);
					// After startup a load merges into the existing items, so the merged set is
					// written back. During the first load the file just read is not rewritten.
					if(initiated)
						saveStore();
				} else {
					if (FragmentManagement.canMigrate(version)) {
						String newTBFile = MigrationTool.migrate(doc,
								version);
						if (newTBFile == null) {
							ToolboxLogger.get().log(Level.SEVERE,
									"err.migrating.tool.store"); //$NON-NLS-1$
							return false;
						}
						// The migrated document is reparsed with the same builder, saved in 1.1
						// format, and its file is then deleted.
						File file = new File(newTBFile);
						fis.close();
						fis = new FileInputStream(file);
						doc = db.parse(fis);
						result = loadCollection(doc,managerUrl);
						saveStore();
						fis.close();
						file.delete();
					}
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
 
	
	/**
	 * Loads a store from an XML document. Items whose provider is restricted by
	 * policy or cannot be located are not added.
	 * 
	 * @param doc
	 * @param addUrl manager url given to every loaded item, or null
	 * @return true if the store was loaded successfully
	 */
	private synchronized boolean loadCollection(Document doc, String addUrl) {
		// Skipped items turn the result false but do not stop the remaining items from loading.
		NodeList nodeList = doc.getElementsByTagName("palleteItem"); //$NON-NLS-1$
		boolean isEmpty = true;
		boolean retVal = true;
		Set palleteItemsChange  = new HashSet();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element element = (Element) nodeList.item(i);
			String providerID = element.getAttribute("providerId"); //$NON-NLS-1$
			String itemID = element.getAttribute("id"); //$NON-NLS-1$
			String title = element.getAttribute("title"); //$NON-NLS-1$
			String oldUrl = element.getAttribute("managerUrl"); //$NON-NLS-1$
			
			// Tools whose provider is restricted by policy are not added.
			if (!PolicyUtil.isInstallToolEnabledForProvider(providerID)) {
				//ignore the item
				
				String[] objs = new String[] { providerID, title, itemID};
				ToolboxLogger.get().log(Level.SEVERE, "err.restricted.provider.install", objs); //$NON-NLS-1$
				retVal = false;
				
				// add this to the list of "restricted" ids
				restrictedInstallIds.add(itemID);
				
				// also clear the manager url in the preference store, since the component itself isn't being installed
				if(oldUrl!=null && oldUrl.length()>0)
					Toolbox.getDefault().getPluginPreferences().setValue(oldUrl, ""); //$NON-NLS-1$	
			}
			else {
				// look up the provider of the item
				IPalleteProvider provider = ProviderRegistry.getInstance()
				.getProvider(providerID);
			
				if (provider != null) {
					String url = element.getAttribute("url"); //$NON-NLS-1$
					String imageUrl = element
							.getAttribute("imageUrl"); //$NON-NLS-1$
					IPalleteItem item = provider.loadPalleteItem(itemID, url, title, imageUrl);
					if(item != null){
					
						// Prevent downgrading:
						// if there is already a tool with the given ID that has a manager url,
						// ignore this tool when it is loaded without a manager url
						IPalleteItem fromTbx = (IPalleteItem) palleteItems.get(item.getID());
						// An item already in the store with a manager URL is not replaced by a
						// load without addUrl. The managerUrl attribute in the document does not
						// count. Example: tool "x" managed by URL A, reloaded with addUrl null, is
						// rejected even if its element carries managerUrl A.
						boolean downgrade = false;
						if (fromTbx!=null) {
							if (fromTbx.getManagerUrl()!=null) {
								downgrade = (addUrl==null);
							}
						}
						if (downgrade) {
							retVal = false;
							String[] objs = new String[] { providerID, item.getTitle(), item.getID()};
							ToolboxLogger.get().log(Level.SEVERE, "err.downgrade", objs); //$NON-NLS-1$
						}
						else {
							// addUrl takes precedence over the managerUrl attribute stored in the
							// document.
							if (addUrl!=null) {
								item.setManagerUrl(addUrl);
								List list = (List) managedPalleteItems.get(addUrl);
								if (list==null)
									list = new ArrayList();
								list.add(item);
								managedPalleteItems.put(addUrl, list);
							}
							else if(oldUrl!=null && oldUrl.length()>0){
								item.setManagerUrl(oldUrl);
								List list = (List) managedPalleteItems.get(oldUrl);
								if (list==null)
									list = new ArrayList();
								list.add(item);
								managedPalleteItems.put(oldUrl, list);
							}
							String modified = element.getAttribute("modified"); //$NON-NLS-1$
							if((modified!=null) && (!modified.equals(""))){ //$NON-NLS-1$
								item.setModified(Boolean.parseBoolean(modified));
							}
							
							String doContribute = element.getAttribute("contributeToSideshelfOnStartup"); //$NON-NLS-1$
							
							// Older tool stores don't have this data. When it is blank the item
							// keeps its default; otherwise the stored value is applied.
							if((doContribute!=null)&&(!doContribute.equals(""))){ //$NON-NLS-1$
								item.setContributeToSideShelfOnStartup(new Boolean(doContribute), false);
							}
									
							NodeList prefsNL = element
									.getElementsByTagName("preferences"); //$NON-NLS-1$
							if (prefsNL.getLength() > 0) {
								item.setPreferences((Element) prefsNL.item(0));
							}
							
							NodeList dataNL = element
									.getElementsByTagName("data"); //$NON-NLS-1$
							if (dataNL.getLength() > 0) {
								item.loadData((Element) dataNL.item(0));
							}
							
							
							palleteItemsChange.add(item);
							// An item with the same ID already in the store is replaced.
							palleteItems.put(item.getID(), item);
							isEmpty = false;
						}
					}
					else{
						String[] objs = new String[] { title };
						ToolboxLogger.get().log(Level.SEVERE, "err.adding.tool", objs); //$NON-NLS-1$
						retVal = false;
					}
				} else {
					String []objs = new String[] { providerID, title };
					ToolboxLogger.get().log(Level.SEVERE,
							"err.locating.provider", objs); //$NON-NLS-1$
					retVal = false;
				}
			}
		}
		
		// fire property change event
		if (!isEmpty) {
			if(initiated){
				IPalleteItem[] newItems = (IPalleteItem[])palleteItemsChange.toArray(new IPalleteItem[0]);
				PropertyChangeEvent event = new PropertyChangeEvent(this, ITEMS_ADDED_EVENT, null, newItems);
				firePropertyChange(event);
			}
			else{
				IPalleteItem[] values = (IPalleteItem[])palleteItems.values().toArray(new IPalleteItem[0]);
				PropertyChangeEvent event = new PropertyChangeEvent(this, ITEMS_INIT_ONLOAD, null, values);
				firePropertyChange(event);
			}
		}
		return retVal;
	}

	/**
	 * Adds a palleteitem to the store. Fires property change event to each
	 * register listeners.
	 * 
	 * @param item
	 */
	public synchronized void addPalleteItem(IPalleteItem item) {
		if (item == null)
			return;
		// Items added here are not entered in managedPalleteItems, so removeItemsByUrl and
		// removeManagedUrlTags do not reach them.
		palleteItems.put(item.getID(), item);
		// Saved before listeners are notified, so they see the file already updated.
		saveStore();
		
		PropertyChangeEvent event = new PropertyChangeEvent(this,
				ITEMS_ADDED_EVENT, null, new IPalleteItem[] { item });
		firePropertyChange(event);
	}

	/**
	 * Removes pallete item from store.  This is an internal call, used when a pallete
	 * item was removed as part of removing a list of managed urls.
	 * @param item
	 */
	private synchronized void removePalleteItem(IPalleteItem item){
		// Neither saves nor touches managedPalleteItems. removeItemsByUrl drops the whole URL
		// entry and saves once afterwards.
		palleteItems.remove(item.getID());
		
		PropertyChangeEvent event = new PropertyChangeEvent(this,
				ITEMS_REMOVED_EVENT, new IPalleteItem[] { item }, null);
		firePropertyChange(event);
		
	}
	
	/**
	 * Removes the pallete item from the managedPalleteItems map
	 */
	private synchronized void removePalleteItemFromManagedMap(IPalleteItem item){
		// A list that becomes empty is removed, so a URL key exists only while it manages items.
		List list = (List) managedPalleteItems.get(item.getManagerUrl());
		if (list!=null) {
			list.remove(item);
			if (list.size()==0)
				managedPalleteItems.remove(item.getManagerUrl());
			else
				managedPalleteItems.put(item.getManagerUrl(), list);
		}
	}
	
	
	/**
	 * Removes pallete item from store. Also will update the manage URL to remove
	 * the pallete item and fire property change event to each register listeners.
	 * @param itemID
	 */
	public synchronized void removePalleteItem(String itemID) {
		// Callers pass an ID that is in the store.
		IPalleteItem item = (IPalleteItem)palleteItems.remove(itemID);
		if (item.getManagerUrl()!=null) {
			removePalleteItemFromManagedMap(item);
		}
		saveStore();
		PropertyChangeEvent event = new PropertyChangeEvent(this,
				ITEMS_REMOVED_EVENT, new IPalleteItem[] { item }, null);
		firePropertyChange(event);
	}

	/**
	 * Removes pallete items from store. Fires property change event to each
	 * register listeners.
	 * 
	 * @param itemIDs
	 */
	public synchronized void removePalleteItems(String[] itemIDs) {
		// One save and one event for the whole batch. Every ID must be in the store.
		List removed = new LinkedList();
		for (int i = 0; i < itemIDs.length; i++) {
			IPalleteItem item = (IPalleteItem)palleteItems.remove(itemIDs[i]);
			if (item.getManagerUrl()!=null) {
				removePalleteItemFromManagedMap(item);
			}
			removed.add(item);
		}
		saveStore();
		IPalleteItem[] removedItems = (IPalleteItem[])removed.toArray(new IPalleteItem[0]);
		PropertyChangeEvent event = new PropertyChangeEvent(this,
				ITEMS_REMOVED_EVENT, removedItems, null);
		firePropertyChange(event);
	}

	/**
	 * Saves store.
	 */
	public synchronized void saveStore() {
		File storeFile = new File(storePath);
		XMLMemento doc = XMLMemento.createWriteRoot("pallete"); //$NON-NLS-1$
		// Must match the version loadStore reads without migration.
		doc.putString("version", "1.1"); //$NON-NLS-1$ //$NON-NLS-2$
		IMemento rootMemento = doc.createChild("palleteItems"); //$NON-NLS-1$
		
		// save the pallete items
		Iterator i = palleteItems.values().iterator();
		while (i.hasNext()) {
			
			IPalleteItem item = (IPalleteItem) i.next();
			
			// Manager URLs are written, so a managed item keeps its URL across restarts via the
			// managerUrl attribute.
			savePalleteItem(rootMemento, item, true);
		}
		
		// store to XML file
		if(storeFile.exists())
			storeFile.delete();
		if(!XMLUtils.saveMementoToFile(storeFile, doc)){
			UIJob job = new UIJob(Toolbox.getResourceString("err.saving.tools.job")) { //$NON-NLS-1$
				public IStatus runInUIThread(IProgressMonitor monitor) {
					MessageDialog.openError(Display.getDefault().getActiveShell(), Toolbox
							.getResourceString("err.dialog.saving.tools.title"), //$NON-NLS-1$
							Toolbox.getResourceString(
									"err.save.store.message", //$NON-NLS-1$
									new String[] { Toolbox.getResourceString("tool.store.name")})); //$NON-NLS-1$
					return Status.OK_STATUS;
				}
			};
			job.schedule();
		}
	}

	
	/**
	 * Writes an item out to an xml memento
	 * @param rootMemento
	 * @param item
	 * @param writeManagerUrl
	 */
	public static void savePalleteItem(IMemento rootMemento, IPalleteItem item, boolean writeManagerUrl){
		// create memento for each item
		IMemento memento = rootMemento.createChild("palleteItem"); //$NON-NLS-1$
		

		((PalleteItem) item).savePalleteItem(memento,
				item.getPreferences());	
		
		// manager url is optional, so only write out if requested, and it is not blank.
		if(writeManagerUrl){
			// Blank URLs are skipped. loadCollection treats a missing or empty managerUrl
			// attribute alike.
			if((item.getManagerUrl()!=null)&&(item.getManagerUrl().length()>0))
				memento.putString("managerUrl", item.getManagerUrl()); //$NON-NLS-1$
		}
		
	}
	
	
	/**
	 * Returns the pallete items of the store.
	 * 
	 * @return array of IPalleteItem managed by toolbox
	 */
	public synchronized IPalleteItem[] getPalleteItems() {
		return (IPalleteItem[]) palleteItems.values().toArray(
				new IPalleteItem[0]);
	}

	public IPalleteItem getPalleteItem(String id) {
		return (IPalleteItem) palleteItems.get(id);
	}

	/**
	 * Registers a property change listener.
	 * 
	 * @param listener
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		listenerReg.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		listenerReg.removePropertyChangeListener(listener);
	}

	void firePropertyChange(PropertyChangeEvent event) {
		listenerReg.firePropertyChange(event);
	}
	
	/**
	 * Remove the items by url
	 * @param urls
	 * @return the removed items
	 */
	public synchronized IPalleteItem[] removeItemsByUrl(String[] urls){
		// Each item fires its own ITEMS_REMOVED_EVENT. The store is saved once at the end, only if
		// something was removed. Unknown URLs give an empty array.
		boolean doSave = false;
		ArrayList removedList = new ArrayList();
		for (int i=0;i<urls.length;i++) {
			List list = (List) managedPalleteItems.get(urls[i]);
			if (list!=null) {
				Iterator it = list.iterator();
				while (it.hasNext()) {
					IPalleteItem item = (IPalleteItem) it.next();
					removePalleteItem(item);
					removedList.add(item);
					doSave = true;
				}
				// The list is dropped only after iterating it. removePalleteItem does not modify
				// managedPalleteItems, so the iteration is not disturbed.
				managedPalleteItems.remove(urls[i]);
			}
		}
		if (doSave) {
			saveStore();
			return (IPalleteItem[]) removedList.toArray(new IPalleteItem[0]);
		}
		return new IPalleteItem[0];
	}
	
	/**
	 * Remove the managed url tags from items by url
	 * @param urls
	 */
	public synchronized void removeManagedUrlTags(String[] urls){
		// Items stay in the store but lose their manager URL, and no event is fired. The save
		// keeps the URL from coming back on the next load.
		boolean doSave = false;
		for (int i=0;i<urls.length;i++) {
			List list = (List) managedPalleteItems.get(urls[i]);
			if (list!=null) {
				Iterator it = list.iterator();
				while (it.hasNext()) {
					IPalleteItem item = (IPalleteItem) it.next();
					item.setManagerUrl(null);
					doSave = true;
				}
				managedPalleteItems.remove(urls[i]);
			}
		}
		if (doSave) {
			saveStore();
		}
	}
	
public synchronized void removeAllManagedUrlTags(){
		Iterator i = managedPalleteItems.keySet().iterator();
		// Keys are removed after the loop because removing from the map while iterating its keySet
		// would throw ConcurrentModificationException.
		List keysToRemove = new ArrayList();
		while (i.hasNext()) {
			// retrieve the key to remove from the list
			// later...
			String key = (String) i.next();
			keysToRemove.add(key);
			List list = (List)managedPalleteItems.get(key);
			Iterator itemI = list.iterator();
			while (itemI.hasNext()) {
				IPalleteItem item = (IPalleteItem)itemI.next();
				item.setManagerUrl(null);
				// Startup side-shelf views are removed and re-added for items that lose their
				// manager URL. Item "foo" maps to view "foo.startup".
				if (item.contributeToSideShelfOnStartup()) {
					String viewId = item.getID()+".startup"; //$NON-NLS-1$
					ShelfHelper.removeViewFromSideShelf(viewId, item.getProvider().getBundleId());
					ShelfHelper.addViewtoSideShelf(viewId,
							item.getTitle(), 
							item.getProvider().getViewClass(),
							item.getProvider().getViewIconPath(),
							item.getProvider().getBundleId(),
							false,
							null);
				}
			}
		}
		
		// now remove all items from list
		Iterator iter = keysToRemove.iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			managedPalleteItems.remove(key);
		}
		saveStore();
	}


	/**
	 * Returns the live list, so clearRestrictedInstallIds also empties what callers hold.
	 */
	public ArrayList getRestrictedInstallIds() {
		return restrictedInstallIds;
	}


	public void clearRestrictedInstallIds() {
		this.restrictedInstallIds.clear();
	}


	public IPalleteItem getFromViewSite(IViewSite site, boolean isClone) {
		IPalleteItem item = null;
		String id = site.getId();
		if (isClone) {
			// Clone view IDs have the form "<itemID>.startup", e.g. "foo.startup" gives "foo".
			// index>0 rejects an ID that starts with ".startup".
			int index = id.indexOf(".startup"); //$NON-NLS-1$
			if (index>0) {
				String palleteID = id.substring(0,index);
				item = PalleteStore.getInstance().getPalleteItem(palleteID);
			}
		}
		else {
			item = PalleteStore.getInstance().getPalleteItem(id);
			if (item==null) {
				// Fallback: the secondary ID up to its first dot is the item ID, e.g. "foo.2"
				// gives "foo". With no dot the whole ID is used.
				id = site.getSecondaryId();
				if (id!=null) {
					int index = id.indexOf("."); //$NON-NLS-1$
					if (index!=-1) {
						id = id.substring(0,index);
					}
					item = PalleteStore.getInstance().getPalleteItem(id);
				}
			}
		}
		return item;
	}


	/**
	 * The single-argument form treats the site as a clone.
	 */
	public IPalleteItem getFromViewSite(IViewSite site) {
		return getFromViewSite(site, true);
	}


	public void removeRestrcitedItemsByProvider(List restrictedProviders) {
		IPalleteItem[] items = getPalleteItems();
		ArrayList fragmentsToRemoveList = new ArrayList();
		for (int i = 0; i< items.length; i++) {
			String providerID = items[i].getProvider().getId();
			
			if (!restrictedProviders.contains(providerID))
				fragmentsToRemoveList.add(items[i]);
			
		}
		// remove the fragments from our system.
		RemoveFragmentPlusAction action = new RemoveFragmentPlusAction();
		
		// the list is already filtered here, so the action skips its own restriction check
		action.setForceRemove(true);
		action.setFragmentList(fragmentsToRemoveList);
		action.run(null);	
		
	}
	
	
}
