package com.ibm.rcp.toolbox;

import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;
import com.ibm.rcp.toolbox.internal.util.XMLUtils;
import com.ibm.rcp.toolbox.management.FragmentManagement;
import com.ibm.rcp.toolbox.migration.MigrationTool;
import com.ibm.rcp.toolbox.admin.PolicyUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class represents the store fragment data stored by tool palette.
 * 
 */
public class FragmentDataStore {

  /**
   * Holds data for every fragment registered on toolbox
   */
  private HashMap storeMap = new HashMap();

  /**
   * Maps each manager url to the list of instance data it manages
   */
  private HashMap managedDataMap = new HashMap();

  /**
   * The singleton instance
   */
  private static FragmentDataStore dataStore = null;

  private final String storePath = Toolbox.getDefault().getStateLocation() + File.separator + "fragmentStore.xml"; //$NON-NLS-1$

  private static final String FRAGMENT_INSTANCE_DATA_STORE = "fragmentInstanceDataStore"; //$NON-NLS-1$

  private static final String FRAGMENT_INSTANCES = "fragmentInstances"; //$NON-NLS-1$

  private boolean initiated = false;

  private ArrayList restrictedToolInstallIds = new ArrayList();

  private ArrayList restrictedInstallIds = new ArrayList();

  /**
   * @return (FragmentDataStore) the singleton instance
   */
  public static FragmentDataStore getInstance() {

    // Created lazily on the first call; every later call returns the same instance.
    if (dataStore == null) {
      dataStore = new FragmentDataStore();
    }

    return dataStore;
  }

  /**
   * Create a new store. Load with persisted fragments data.
   */
  private FragmentDataStore() {
    // Field initializers run before this body, so storePath is already set here. The null url
    // loads the persisted fragments unmanaged, and initiated is still false, so loadCollection
    // checks each extension against the registry and loadStore does not save.
    boolean status = loadStore(storePath, null);
    // A failed load shows the error through a UIJob, since this constructor may run off the UI
    // thread. The store is then rewritten with whatever was loaded before the failure.
    if (status == false) {
      (new UIJob(Toolbox.getResourceString("err.loading.tool.actions.job")) { //$NON-NLS-1$
            public IStatus runInUIThread(IProgressMonitor monitor) {
              String args[] = { Toolbox.getResourceString("data.store.name") }; //$NON-NLS-1$
              MessageDialog
                  .openError(Display.getDefault().getActiveShell(), Toolbox
                      .getResourceString("err.dialog.loading.tools.title"), //$NON-NLS-1$
                      Toolbox.getResourceString("err.loading.store.message", args)); //$NON-NLS-1$
              return Status.OK_STATUS;
            }
          }).schedule();

      this.saveStore();

    }
    // Ids rejected by policy during this startup load are discarded; the list only reports
    // rejections from later loads.
    clearRestrictedInstallIds();
    // Set last: from here on, loads and additions save at once and skip the registry check.
    initiated = true;

  }

  /**
   * @param path of resource store
   * @param url manager url assigned to the loaded fragments, or null
   * @return state of persisted parsing
   */
  public boolean loadStore(String path, String url) {
    FileInputStream fis = null;
    try {
      boolean ret = true;
      File file = new File(path);
      Document document = null;
      // A missing file leaves the store empty and still returns true.
      if (file.exists()) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // The parser does not resolve external general or parameter entities while reading the
        // file.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
        DocumentBuilder documentBuilder = factory.newDocumentBuilder();

        fis = new FileInputStream(file);
        document = documentBuilder.parse(fis);

        if (document == null) {
          return false;
        }

        String version = document.getDocumentElement().getAttribute("version"); //$NON-NLS-1$

        // the version is empty or does not match the current store version
        if (version.length() == 0 || !(version.equals("1.1"))) { //$NON-NLS-1$
          // try to migrate the file to the current version
          if (FragmentManagement.canMigrate(version)) {

            String fileName = MigrationTool.migrate(document, version);

            if (fileName == null) {
              ToolboxLogger.get().log(Level.SEVERE, "err.migrating.tool.action.store"); //$NON-NLS-1$
              return false;
            }
            // migration succeeded
            file = new File(fileName);

            // The stream on the old file is closed before the variable is reused for the migrated
            // file.
            fis.close();
            fis = new FileInputStream(file);
            ret = loadCollection(documentBuilder.parse(fis), url);
            // Rewrites the store in version 1.1 before the migrated file is deleted.
            this.saveStore();
            fis.close();
            // Nulled so the finally block does not close the stream twice.
            fis = null;
            file.delete();
          }
        } else {
          ret = loadCollection(document, url);
          // Not saved during construction, because the data was just read from this same file.
          if (initiated) {
            this.saveStore();
          }
        }

      }

      return ret;
    } catch (Exception x) {
      x.printStackTrace();
      return false;
    } finally {
      try {
        if (fis != null) {
          fis.close();
          fis = null;
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Each fragment is checked in order: popup menu policy, provider policy or restricted palette
   * id, extension registration (initial load only), then the downgrade rule. A rejected fragment
   * sets ret to false, but the rest still load.
   */
  private synchronized boolean loadCollection(Document doc, String url) {
    NodeList fragmentsLst = doc.getElementsByTagName("fragmentInstance"); //$NON-NLS-1$
    boolean ret = true;
    for (int i = 0; i < fragmentsLst.getLength(); i++) {
      Element root = (Element) fragmentsLst.item(i);
      FragmentInstanceData fragment = new FragmentInstanceData(root);

      // This check does not depend on the fragment, so when the policy is off every fragment is
      // rejected.
      if (!PolicyUtil.isInstallEnabledForExtensionPoint("org.eclipse.ui.popupMenus")) { //$NON-NLS-1$
        String[] args = new String[] { fragment.getTitle(), fragment.getID() };
        ToolboxLogger.get().log(Level.SEVERE, "err.restricted.extesion.point.install", args); //$NON-NLS-1$
        ret = false;
        // Only policy rejections are recorded. Missing-extension and downgrade rejections are only
        // logged.
        restrictedInstallIds.add(fragment.getID());
        continue;

      }

      String providerId = fragment.getProviderId();
      if (providerId != null) {
        if (!PolicyUtil.isInstallToolEnabledForProvider(providerId)) {
          String[] args = new String[] { providerId, fragment.getTitle(), fragment.getID() };
          ToolboxLogger.get().log(Level.SEVERE, "err.restricted.provider.install", args); //$NON-NLS-1$
          ret = false;
          restrictedInstallIds.add(fragment.getID());
          continue;

        }
      } else {
        // Fragments without a provider id are checked against the list set by
        // restrictDataForToolIds.
        if (restrictedToolInstallIds.contains(fragment.getPalleteItemId())) {
          String[] args = new String[] { "", fragment.getTitle(), fragment.getID() }; //$NON-NLS-1$
          ToolboxLogger.get().log(Level.SEVERE, "err.restricted.provider.install", args); //$NON-NLS-1$
          ret = false;
          restrictedInstallIds.add(fragment.getID());
          continue;

        }
      }

      // check extension is still registered
      if (!initiated && (DynamicExtensionRegistry.getInstance().getDynamicExtension(
          fragment.getID(), "org.eclipse.ui.popupMenus", "com.ibm.rcp.toolbox") == null)) //$NON-NLS-1$ //$NON-NLS-2$
      {
        // extension not installed, skip import
        String[] args = new String[] { fragment.getID() };
        ToolboxLogger.get().log(Level.SEVERE, "err.missing.popup.extensionpoint", args); //$NON-NLS-1$
        ret = false;
        continue;
      }

      // check if add does not override older version of the object
      FragmentInstanceData old = (FragmentInstanceData) this.storeMap.get(fragment.getID());
      // An unmanaged load (url null) never replaces a fragment already owned by a manager url. A
      // managed load replaces any fragment with the same id.
      if (old != null) {
        String oldurl = old.getManagerUrl();
        if (url == null) {
          if (oldurl != null) {
            ret = false;
            String[] args = new String[] { providerId, fragment.getTitle(), fragment.getID() };
            ToolboxLogger.get().log(Level.SEVERE, "err.downgrade", args); //$NON-NLS-1$
            continue;
          }
        }
      }

      // A non-null url tags every accepted fragment, so removeItemsByUrl can later find them.
      if (url != null) {
        fragment.setManagerUrl(url);
      }

      this.addInstanceData(fragment);

    }
    return ret;
  }

  /**
   * @param fragment a new instance data to be added. Note that this is done by adding only. If
   *          fragment already exists with the same id, it will be overwritten
   */
  private synchronized void addInstanceData(FragmentInstanceData fragment) {
    // Replaces any fragment with the same id in storeMap.
    FragmentInstanceData old = (FragmentInstanceData) storeMap.put(fragment.getID(), fragment);
    if (old != null && old != fragment && old.getManagerUrl() != null) {
      removeDataFromManagedMap(old);
    }

    String url = fragment.getManagerUrl();
    if (url != null) {
      List vals = (List) managedDataMap.get(url);
      if (vals == null) {
        vals = new ArrayList();
      }
      vals.add(fragment);
      managedDataMap.put(url, vals);
    }
  }

  /**
   * @param anID - an id of a new fragment instance data
   * @param fragment - a new fragment instance data
   */
  public synchronized void addInstanceData(String anID, FragmentInstanceData fragment) {
    // The id is set first, so the map key and the fragment's own id match.
    fragment.setId(anID);
    this.addInstanceData(fragment);
    if (this.initiated) {
      this.saveStore();
    }
  }

  /**
   * @param fragment a fragment to be removed from managed map
   */
  private synchronized void removeDataFromManagedMap(FragmentInstanceData fragment) {
    List vals = (List) managedDataMap.get(fragment.getManagerUrl());
    if (vals != null) {
      vals.remove(fragment);
      // Empty lists are dropped, so managedDataMap only holds urls that still manage something.
      if (vals.size() == 0) {
        managedDataMap.remove(fragment.getManagerUrl());
      } else {
        managedDataMap.put(fragment.getManagerUrl(), vals);
      }
    }
  }

  /**
   * @param anID an array of ids to be removed from the data store.
   */
  public synchronized void removeInstanceData(String[] anID) {
    for (int i = 0; i < anID.length; i++) {
      removeInstanceData(anID[i], true, false);
    }
    // Saves once after all removals instead of once per id. Unknown ids are ignored.
    saveStore();
  }

  /**
   * @param anID the id of fragment instance to be removed from the data store
   */
  public synchronized void removeInstanceData(String anID) {
    removeInstanceData(anID, true, true);
  }

  /**
   * @param anID the id of fragment instance to be removed from the data store
   * @param removeFromManaged flag to indicate whether to remove the item from managed data map or
   *          not
   * @param save flag that indicates whether to save store at the end of this call.
   */
  private synchronized void removeInstanceData(String anID, boolean removeFromManaged, boolean save) {
    // An unknown id is a no-op and does not save.
    FragmentInstanceData fragment = getInstanceData(anID);
    if (fragment != null) {
      if (removeFromManaged && fragment.getManagerUrl() != null) {
        removeDataFromManagedMap(fragment);
      }
      storeMap.remove(anID);
      if (save) {
        saveStore();
      }
    }

  }

  /**
   * Clear all persisted data, and persist (save) current data store
   */
  public synchronized void saveStore() {
    File file = new File(storePath);
    XMLMemento memento = XMLMemento.createWriteRoot(FRAGMENT_INSTANCE_DATA_STORE);
    memento.putString("version", "1.1"); //$NON-NLS-1$ //$NON-NLS-2$
    IMemento collMemento = memento.createChild(FRAGMENT_INSTANCES);

    Set keys = storeMap.keySet();

    for (Iterator iter = keys.iterator(); iter.hasNext();) {
      String key = (String) iter.next();
      FragmentInstanceData data = this.getInstanceData(key);
      // only data marked for persistence is written
      if (data.getPersist()) {
        data.save(collMemento, true);
      }
    }
    if (file.exists()) {
      file.delete();
    }
    // A failed write is reported asynchronously on the UI thread. The caller gets no result.
    if (!XMLUtils.saveMementoToFile(file, memento)) {
      (new UIJob(Toolbox.getResourceString("err.saving.tools.job")) { //$NON-NLS-1$
            public IStatus runInUIThread(IProgressMonitor monitor) {
              String args[] = { Toolbox.getResourceString("data.store.name") }; //$NON-NLS-1$
              MessageDialog
                  .openError(Display.getDefault().getActiveShell(), Toolbox
                      .getResourceString("err.dialog.saving.tools.title"), //$NON-NLS-1$
                      Toolbox.getResourceString("err.save.store.message", args)); //$NON-NLS-1$
              return Status.OK_STATUS;
            }
          }).schedule();

    }
  }

  /**
   * @return an array of all fragment instance data in the store
   */
  public synchronized FragmentInstanceData[] getAllInstanceData() {
    Iterator keys = storeMap.values().iterator();
    Collection coll = storeMap.values();
    int f = 0;
    // Sized from the current value count. The order follows the HashMap, not insertion.
    FragmentInstanceData[] fragments = new FragmentInstanceData[coll.size()];
    while (keys.hasNext()) {
      fragments[f] = (FragmentInstanceData) keys.next();
      f++;
    }

    return fragments;
  }

  /**
   * Returns the instance data in the store that can be wired to the passed in ids.
   * @param ids ids to be filtered
   * @param specialProperties properties passed to the wiring check
   * @return instance data applicable for the specified ids.
   */
  public synchronized FragmentInstanceData[] getApplicable(String[] ids, Properties specialProperties) {
    Iterator iter = storeMap.values().iterator();
    List subset = new LinkedList();

    while (iter.hasNext()) {
      FragmentInstanceData data = (FragmentInstanceData) iter.next();
      if (data.canWireTo(ids, specialProperties)) {
        subset.add(data);
      }
    }

    // Returns an empty array when nothing can be wired to the ids.
    return (FragmentInstanceData[]) subset
        .toArray(new FragmentInstanceData[0]);
  }

  /**
   * @param id extension item id
   * @return <code>FragmentInstanceData</code> representing the instance data associated with the
   *         specified id.
   */
  public FragmentInstanceData getInstanceData(String id) {

    return (FragmentInstanceData) this.storeMap.get(id);
  }

  /**
   * @param ids an array of ids of <code>FragmentInstanceData</code> representing the instance data
   *          to be removed
   */
  public synchronized void removeInstanceDatas(String[] ids) {
    for (int i = 0; i < ids.length; i++) {
      FragmentInstanceData data = this.getInstanceData(ids[i]);
      if (data == null) {
        continue;
      }
      if (data.getManagerUrl() != null) {
        this.removeDataFromManagedMap(data);
      }
      storeMap.remove(ids[i]);
    }
    // One save after the whole batch.
    this.saveStore();

  }

  /**
   * @param urls managed urls to remove items from store. These are managed items where
   *          <code>FragmentInstanceData.getManagerUrl</code> != null
   */
  public synchronized void removeItemsByUrl(String[] urls) {
    boolean commit = false;
    for (int i = 0; i < urls.length; i++) {
      List vals = (List) managedDataMap.get(urls[i]);
      if (vals == null) {
        continue;
      }
      for (Iterator iter = vals.iterator(); iter.hasNext();) {
        FragmentInstanceData data = (FragmentInstanceData) iter.next();
        // removeFromManaged is false because vals is being iterated here. Removing from it would
        // throw ConcurrentModificationException, so the whole key is dropped after the loop
        // instead.
        removeInstanceData(data.getID(), false, false);
        commit = true;
      }
      managedDataMap.remove(urls[i]);
    }
    // Saves only when at least one fragment was removed.
    if (commit) {
      saveStore();
    }
  }

  /**
   * This is the method that should be used when only the tag of being managed should be removed,
   * imported item should be remained untouched
   * @param urls manager urls whose tags are removed
   */
  public synchronized void removeManagedUrlTags(String[] urls) {
    boolean changed = false;
    for (int i = 0; i < urls.length; i++) {
      List vals = (List) managedDataMap.get(urls[i]);
      if (vals == null) {
        continue;
      }
      for (Iterator iter = vals.iterator(); iter.hasNext();) {
        FragmentInstanceData data = (FragmentInstanceData) iter.next();
        // The fragment stays in storeMap, now unmanaged, so a later unmanaged load may replace it.
        data.setManagerUrl(null);
        changed = true;
      }
      managedDataMap.remove(urls[i]);
    }
    if (changed) {
      saveStore();
    }
  }

  /**
   * Removes the manager url tag from all managed items; the items themselves stay in the store.
   */
  public void removeAllManagedUrlTags() {

    Iterator iter = managedDataMap.keySet().iterator();
    List urls = new ArrayList();
    while (iter.hasNext()) {
      String url = (String) iter.next();
      // keys are removed after the iteration to avoid a ConcurrentModificationException
      urls.add(url);
      List datas = (List) managedDataMap.get(url);
      for (Iterator iterator = datas.iterator(); iterator.hasNext();) {
        FragmentInstanceData data = (FragmentInstanceData) iterator.next();
        data.setManagerUrl(null);
      }
    }

    for (Iterator iterator = urls.iterator(); iterator.hasNext();) {
      String url = (String) iterator.next();
      managedDataMap.remove(url);
    }

    // Always saves, even when no url was managed.
    saveStore();
  }

  /**
   * @param ids The ids which represent the installation ids for which the fragments which could be
   *          drag and dropped on those items should be restricted for importing in store.
   */
  public void restrictDataForToolIds(ArrayList ids) {
    // Keeps the caller's list itself, so clearRestrictDataForToolIdsList also empties the caller's
    // list. It only affects loads that happen afterwards.
    this.restrictedToolInstallIds = ids;
  }

  /**
   * Clears the list of restricted tool install ids.
   */
  public void clearRestrictDataForToolIdsList() {
    this.restrictedToolInstallIds.clear();
  }

  /**
   * @return the restrictedInstallIds
   */
  public ArrayList getRestrictedInstallIds() {
    // Returns the live list; changes by the caller affect this store.
    return restrictedInstallIds;
  }

  /**
   * Clears the list of install ids for which the install restrictions are installed.
   */
  public void clearRestrictedInstallIds() {
    this.restrictedInstallIds.clear();
  }

}
