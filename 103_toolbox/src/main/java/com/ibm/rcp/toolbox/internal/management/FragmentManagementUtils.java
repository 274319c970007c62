package com.ibm.rcp.toolbox.internal.management;

import com.ibm.rcp.annotation.regex.RegexDescriptor;
import com.ibm.rcp.annotation.regex.RegexRegistry;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.dynamic.extensions.DynamicExtension;
import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.dynamic.extensions.Messages;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.admin.CatalogManager;
import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.rcp.toolbox.admin.ToolDescriptor;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;
import com.ibm.rcp.toolbox.internal.action.FragmentInstanceData;
import com.ibm.rcp.toolbox.internal.stores.FragmentDataStore;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.util.PalleteUtils;
import com.ibm.rcp.toolbox.internal.util.ToolboxHttpRequests;
import com.ibm.rcp.toolbox.internal.util.WidgetXMLWriter;
import com.ibm.rcp.toolbox.internal.util.XMLUtils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FragmentManagementUtils implements IWidgetManagementUtils {
  private static final String webContextBundleId = "com.ibm.rcp.toolbox.config";
  private static final String POPUP_MENU_EXT_ID = "org.eclipse.ui.popupMenus";

  private static ListenerList transactionListeners = new ListenerList();

  @Override
  public void reportFailedInstalls(final Map<String, Integer> failedInstalls,
      final Map<String, ToolDescriptor> listObjects) {

    // Run as a UIJob so the dialog opens on the UI thread whatever thread reports the failures.
    UIJob job = new UIJob(Toolbox.getResourceString("fragment.management.install.err.job")) {

      @Override
      public IStatus runInUIThread(IProgressMonitor monitor) {

        // build error message listing failed widgets
        StringBuffer failedWidgets = new StringBuffer();

        for (String installId : failedInstalls.keySet()) {
          // Every key in failedInstalls must also be a key in listObjects, otherwise get returns
          // null and this line throws.
          String title = listObjects.get(installId).title;
          if (title != null) {
            failedWidgets.append(title);
          } else {
            failedWidgets.append(installId);
          }
          failedWidgets.append("\n");
        }

        String title = Toolbox.getResourceString("toolbox.import.err.title"); //$NON-NLS-1$
        String[] buttonLabels = new String[] { IDialogConstants.OK_LABEL };
        String message = Toolbox.getResourceString("toolbox.import.err.message",
            new String[] { failedWidgets.toString() }); //$NON-NLS-1$

        Collection statuses = failedInstalls.values();

        /*
         * If there was only one item trying to be installed, then we add more
         * information specific to that failure type.
         */
        if (failedInstalls.size() == 1) {
          // The statuses are boxed Integers, so contains compares -2, -3 and -6 by value. The
          // specific messages are used only when exactly one install failed. With several failures
          // the generic list message is kept.
          if (statuses.contains(-2)) {
            // put up a specific message indicating XML parsing failure
            message = Toolbox.getResourceString("toolbox.import.invalidXml.err.message",
                new String[] { failedWidgets.toString() });
          } else if (statuses.contains(-3)) {
            // put up a specific message indicating downgrade failure
            message = Toolbox.getResourceString("toolbox.import.downgrade.err.message",
                new String[] { failedWidgets.toString() });
          } else if (statuses.contains(-6)) {
            // put up a specific message indicating managed two-doc problem
            message = Toolbox.getResourceString("toolbox.import.managedTwoDocs.err.message",
                new String[] { failedWidgets.toString() });
          }
        }
        MessageDialog errorDialog = new MessageDialog(Display.getDefault().getActiveShell(), title,
            null, message, MessageDialog.ERROR, buttonLabels, 0);
        errorDialog.open();

        return Status.OK_STATUS;
      }
    };
    job.schedule();
  }

  @Override
  public boolean isRunningOnWindows() {
    return "win32".equalsIgnoreCase(SWT.getPlatform());
  }

  @Override
  public boolean useLocalReplica() {
    // An unset setting counts as false.
    return new ManagedSettingsScope().getNode("com.ibm.rcp.toolbox.admin")
        .getBoolean("toolboxcreateLocalReplica", false);
  }

  @Override
  public String getWidgetUrlsForCatalogAndScope(String catalogId) {
    // The catalog id is used directly as the preference key.
    return Toolbox.getDefault().getPreferenceStore().getString(catalogId);
  }

  @Override
  public void setWidgetUrlsForCatalogAndScope(String catalogId, String urlsForCatalogAndScope) {
    Toolbox.getDefault().getPreferenceStore().setValue(catalogId, urlsForCatalogAndScope);
  }

  @Override
  public String getWidgetAttachmentModifiedDate(String id) {
    return Toolbox.getDefault().getPluginPreferences().getString(id);
  }

  @Override
  public void setWidgetAttachmentModifiedDate(String id, String lastModifiedDate) {
    Toolbox.getDefault().getPluginPreferences().setValue(id, lastModifiedDate);
  }

  @Override
  public File getLocalFile(String fileLocation) {
    InputStream in = null;
    File file = null;
    try {
      // A string that is not a URL is treated as a plain path (178). "file" URLs map straight to
      // their path. "nrpc", "http" and "https" content is copied into a temp file. Any other
      // protocol is logged and gives null.
      URL url = new URL(fileLocation); // if throws MalformedURLException then
      // must be local file.
      if (url.getProtocol().equals("file")) { //$NON-NLS-1$
        String path = url.getPath();
        file = new File(path);
      } else if (url.getProtocol().equalsIgnoreCase("nrpc")) { //$NON-NLS-1$
        in = new BufferedInputStream(url.openStream());
        file = createFileFromStream(in, url);
      } else if (url.getProtocol().equals("http") || url.getProtocol().equals("https")) { //$NON-NLS-1$ //$NON-NLS-2$
        in = ToolboxHttpRequests.getHttpInputStream(url, 0, new HashMap<String, String>());
        file = createFileFromStream(in, url);
      } else {
        ToolboxLogger.get().log(Level.SEVERE, "err.protocol.not.supported",
            new String[] { fileLocation, url.getProtocol().toString() });
        return null;
      }
    } catch (MalformedURLException e) {
      file = new File(fileLocation); // fileLocation not a URL, so try and open
      // file directly
    } catch (IOException e) {
      // On an IOException file stays null, so the check below logs it and null is returned.
      e.printStackTrace();
    } finally {
      // The stream is closed here. createFileFromStream only reads it.
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
        }
      }
    }
    // Only logged. A File that does not exist is still returned, so callers must check exists()
    // themselves.
    if (file == null || !file.exists()) {
      ToolboxLogger.get().log(Level.SEVERE, "err.cannot.load.file", new String[] { fileLocation });
    }

    return file;
  }

  @Override
  public File createFileFromStream(InputStream in, URL url) throws IOException {
    if (in == null) {
      return null;
    }

    // The name is random per call, for example id 123 gives "<tmpdir>/extension_123.xml".
    int id = Math.abs(new Random().nextInt());
    String newFileName = System.getProperty("java.io.tmpdir") + File.separator + "extension" + "_"
        + id + ".xml";
    File file = new File(newFileName);

    FileOutputStream fout = null;
    int chunkSize = 4096;
    byte[] buffer = new byte[chunkSize];
    int len = 0;
    try {
      fout = new FileOutputStream(file);
      // The first read is checked on its own so that a stream giving no bytes is logged and yields
      // null rather than a usable file.
      len = in.read(buffer);
      if (len > 0) {
        fout.write(buffer, 0, len);
        while ((len = in.read(buffer)) != -1) {
          fout.write(buffer, 0, len);
        }
      } else {
        ToolboxLogger.get().log(Level.SEVERE, "err.failed.to.download.file",
            new String[] { url.toString() });
        return null;
      }
    } finally {
      if (fout != null) {
        try {
          fout.close();
        } catch (IOException e) {
        }
      }
    }
    return file;
  }

  @Override
  public String getScope(String url) {
    if (Toolbox.getDefault() != null) {
      // grab entire list of preferences
      Preferences p = Toolbox.getDefault().getPluginPreferences();
      String[] prefNames = p.propertyNames();
      // for each preference
      for (int i = 0; i < prefNames.length; i++) {
        String prefName = prefNames[i];
        String prefValue = p.getString(prefName);
        // look for catalog urls
        if (prefName.contains("catalog.push") || prefName.contains("user.catalog")) {
          // see if the url we are looking for is in there
          if (prefValue.contains(url)) {
            // see if the corresponding scope is equal to the one we are asking
            // for
            String scope = "";
            // Matching preference names are expected to be "<replicaId>|<scope>"; a name holding
            // "catalog.push" or "user.catalog" with no "|" makes indexOf return -1 and substring
            // throw. For example, "R1|user.catalog" gives part "R1" and scope "user.catalog".
            int seperationIndex = prefName.indexOf("|");
            final String prefNamePart1 = prefName.substring(0, seperationIndex);
            String currentReplicaId = null;
            // When the provider is not configured, currentReplicaId stays null and equals(null) is
            // false, so nothing matches and null is returned. When it is configured but has no
            // identifier, the prefix of the name is accepted, so the first catalog preference
            // whose value holds the url wins.
            if (CatalogManager.getProvider().isConfigured()) {
              currentReplicaId = CatalogManager.getProvider().getIndentifier();
              if (currentReplicaId == null) {
                // in case we are configured but replica id is not..use the pref
                // name
                currentReplicaId = prefNamePart1;
              }
            }
            if (prefNamePart1.equals(currentReplicaId)) {
              scope = prefName.substring(seperationIndex + 1);
              if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
                ToolboxLogger.get().finest("Scope for url " + url + " is " + scope);
              }
              return scope;
            }
          }
        }
      }
      if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
        ToolboxLogger.get().finest("Scope for url " + url + " is null");
      }
      return null;
    }
    return null;
  }

  @Override
  public void removeAllManagerUrls() {
    PalleteStore.getInstance().removeAllManagedUrlTags();
    FragmentDataStore.getInstance().removeAllManagedUrlTags();
    DynamicExtensionRegistry.getInstance().removeAllManagedUrlTags();
  }

  @Override
  public String[] removeItemsByUrl(String[] urls, boolean forceRemove) {
    // Returns the configuration ids of the removed palette widgets. "removedAction" is fired at
    // most once, and only when instance data or popup menus went too.
    List<String> ids = new ArrayList();
    Widget[] removedWidgets = PalleteStore.getInstance().removeItemsByUrl(urls, forceRemove);
    for (int i = 0; i < removedWidgets.length; i++) {
      ids.add(removedWidgets[i].getWidgetConfigurationId());
    }
    FragmentInstanceData[] removedInstanceData = FragmentDataStore.getInstance().removeItemsByUrl(
        urls);
    DynamicExtension[] removedPopupMenusOnly = DynamicExtensionRegistry.getInstance()
        .removeItemsByUrl(urls);
    // Palette removals alone do not fire this event.
    if (removedPopupMenusOnly.length > 0 || removedInstanceData.length > 0) {
      DynamicExtensionRegistry.getInstance().firePropertyChange("removedAction"); //$NON-NLS-1$
    }
    return ids.toArray(new String[0]);
  }

  @Override
  public void removeItemsByWidgetId(String[] widgetIds) {
    PalleteStore.getInstance().removeItemsByWidgetId(widgetIds);
    FragmentInstanceData[] removedInstanceData = FragmentDataStore.getInstance()
        .removeItemsByWidgetId(widgetIds);
    DynamicExtension[] removedPopupMenusOnly = DynamicExtensionRegistry.getInstance()
        .removeItemsByWidgetId(widgetIds);
    if (removedPopupMenusOnly.length > 0 || removedInstanceData.length > 0) {
      DynamicExtensionRegistry.getInstance().firePropertyChange("removedAction"); //$NON-NLS-1$
    }
  }

  @Override
  public int load(String xmlFileLocationURL, String policyURLWhereReplicaIdIsXMLValue,
      String managedURL, ToolDescriptor toolDescriptor, String instancedataUrl) {
    PalleteStore palleteStore = PalleteStore.getInstance();
    int palleteResult = palleteStore.loadStore(xmlFileLocationURL, managedURL, instancedataUrl,
        toolDescriptor);

    // Read before the failure check and before the restrictions are cleared. The install ids that
    // the palette store just accepted restrict what the fragment store loads, and the content
    // types the fragment store accepts (337) restrict which popups load. Palette, then fragments,
    // then dynamic extensions is the required order.
    ArrayList<String> widgetIds = PalleteStore.getInstance().getRestrictedInstallIds();

    if (palleteResult == -1) {
      // failed in pallete store, do not try to load anything else.
      return -1;
    }

    FragmentDataStore fragStore = FragmentDataStore.getInstance();
    fragStore.restrictDataForToolIds(widgetIds);
    boolean fragResult = fragStore.loadStore(xmlFileLocationURL, managedURL, instancedataUrl);

    fragStore.clearRestrictDataForToolIdsList();
    ArrayList<String> contentTypes = fragStore.getRestrictedInstallIds();

    DynamicExtensionRegistry dynamicExtensionRegistry = DynamicExtensionRegistry.getInstance();
    dynamicExtensionRegistry.restrictPopupsForDataIds(contentTypes);

    boolean dynResult = dynamicExtensionRegistry.loadDynamicExtensionsFromFile(xmlFileLocationURL,
        true, managedURL, instancedataUrl);

    // Restrictions and restricted ids are cleared after the load so the next load is not filtered
    // by this file's ids.
    dynamicExtensionRegistry.clearRestrictPopupsForDataIdsList();
    fragStore.clearRestrictedInstallIds();
    palleteStore.clearRestrictedInstallIds();

    // 0 means every store loaded. 1 means everything loaded but older palette entries in the file
    // were ignored. A negative palette code such as -2, -3 or -6 is passed through, and
    // reportFailedInstalls turns these into specific messages. Any other failure gives -1.
    if (dynResult && fragResult && palleteResult == 0) {
      return 0;
    } else if (dynResult && fragResult && palleteResult == 1) {
      // if all succeeded except there was older pallette entries in the file
      // that were ignored, return 1
      return 1;
    }

    if (palleteResult < 0) {
      return palleteResult;
    }

    return -1;
  }

  @Override
  public void initWidgetStore() {
    // getInstance creates the store as a side effect, and the store is created only when not yet
    // initialised.
    if (!PalleteStore.isStoreInitialized()) {
      PalleteStore.getInstance();
    }
  }

  @Override
  public void fireEvent(String eventProperty, String eventNewValue) {
    // The source is the class name string, not this instance, and the old value is always null.
    PropertyChangeEvent event = new PropertyChangeEvent(FragmentManagement.class.getName(),
        eventProperty, null, eventNewValue);

    if (event.getProperty().equals("importConfigBegin")) {
      if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
        ToolboxLogger.get().finest("FragmentManagement.IMPORTCONFIG_BEGIN fired");
      }
    } else if (event.getProperty().equals("importConfigComplete")) {
      // The shared tool descriptor cache is cleared once an import configuration completes.
      ToolboxHttpRequests.toolDescriptors.clear();
      if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
        ToolboxLogger.get().finest("FragmentManagement.IMPORTCONFIG_COMPLETE fired");
      }
    }

    // Each listener is called on a snapshot of the list. Its exceptions are caught so one failing
    // listener does not stop the rest.
    Object[] listeners = transactionListeners.getListeners();
    for (int i = 0; i < listeners.length; i++) {
      try {
        IPropertyChangeListener listener = ((IPropertyChangeListener) listeners[i]);
        listener.propertyChange(event);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void fireDataStoreEvent(String eventProperty, Object oldValue, Object newValue,
      boolean storeInitializationCheckNeeded) {
    // With the check requested, nothing is fired while the palette store is uninitialised, so
    // firing does not call getInstance to create it.
    boolean bool = true; // bydefault fire event
    if (storeInitializationCheckNeeded) {

      bool = PalleteStore.isStoreInitialized();
    }
    if (bool) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, eventProperty, oldValue, newValue);
      PalleteStore.getInstance().firePropertyChange(event);
    }

  }

  @Override
  public void addTransactionListener(Object listener) {
    // Other types are ignored silently, which keeps the cast in fireEvent valid.
    if (listener instanceof IPropertyChangeListener) {
      transactionListeners.add(listener);
    }
  }

  @Override
  public String getCatalogReplicaId() {
    return CatalogManager.getProvider().getIndentifier();
  }

  @Override
  public void runWidgetUpdate() {
    CatalogManager.getProvider().runUpdate();
  }

  @Override
  public String getCatalogManagedCategories() {
    return PolicyUtil.getCatalogManagedCategories();
  }

  @Override
  public String getUserSelectedCategories() {
    // Gives "" when the user has not chosen any categories.
    return CatalogManager.getProvider().getPreferences()
        .get("userCatalogCategoriesToInstall", "");
  }

  @Override
  public void setUserSelectedCategories(String userSelectableCategories) {
    CatalogManager.getProvider().getPreferences()
        .put("userCatalogCategoriesToInstall", userSelectableCategories);
  }

  @Override
  public String[] getAllWidgetManagementPreferenceNames() {
    return Toolbox.getDefault().getPluginPreferences().propertyNames();
  }

  @Override
  public String getWidgetManagementPreference(String key) {
    return Toolbox.getDefault().getPluginPreferences().getString(key);
  }

  @Override
  public void setWidgetManagementPreference(String key, String value) {
    Toolbox.getDefault().getPluginPreferences().setValue(key, value);
  }

  @Override
  public void removeManagerUrlTags(String[] managedURLs) {
    PalleteStore.getInstance().removeManagedUrlTags(managedURLs);
    FragmentDataStore.getInstance().removeManagedUrlTags(managedURLs);
    DynamicExtensionRegistry.getInstance().removeManagedUrlTags(managedURLs);
  }

  @Override
  public boolean isWidgetTrusted(String widgetID) {
    List list = PalleteStore.getInstance().getItemsByWidgetId(widgetID);
    boolean trusted = false;
    if (list != null && list.size() > 0) {
      // Only the first palette entry for the id decides trust. With no entries the widget counts
      // as untrusted.
      trusted = PalleteUtils.getManagedWidgetData((Widget) list.get(0)).getSignedAndTrusted();
    }
    return trusted;
  }

  @Override
  public boolean isWidgetInstalled(String widgetID) {
    List list = PalleteStore.getInstance().getItemsByWidgetId(widgetID);
    if (list != null) {
      if (list.size() > 0) {
        return true;
      }
      return false;

    }
    return false;
  }

  @Override
  public void setPolicyControlledWidgetUrls(String widgetUrls) {
    PolicyUtil.setPolicyControlledWidgetUrls(widgetUrls);
  }

  @Override
  public void callWidgetDataStoreValidator() {
    PalleteStore.getInstance().callWidgetDataStoreValidator();
  }

  /**
   * Exports the action instance data and content type xml elements from the "webcontext" extension
   * point and from "com.ibm.rcp.content.contentTypes", copies the memento containing the XML to
   * destinationElement The recognizers or regex types are copied as well. This is invoked from
   * exportWidget
   * 
   * @param actionId
   * @param destinationElement
   * @param alreadyExportedContentTypes contains the content type elements already exported
   * @param alreadyExportedRecognizers recognizers already exported
   * @return
   */

  @SuppressWarnings("deprecation")
  public static boolean exportAction(String actionId, XMLMemento destinationElement,
      List alreadyExportedContentTypes, List alreadyExportedRecognizers) {

    // first get the fragmentInstance Data element
    FragmentInstanceData instanceData = FragmentDataStore.getInstance().getInstanceData(actionId);
    if (instanceData != null) {
      // The instance data is written before the popup lookup, so when false is returned the
      // destination may already hold this partial output.
      instanceData.save(destinationElement, false);

      // We need to look for dynamic extensions associated with this actionID
      // and with point org.eclipse.ui.popupMenus
      DynamicExtensionRegistry registry = DynamicExtensionRegistry.getInstance();
      XMLMemento dynamicPopupElement = registry.getDynamicExtensionXml(actionId,
          "com.ibm.rcp.toolbox", POPUP_MENU_EXT_ID);

      if (dynamicPopupElement == null) {
        return false; // already logged warning
      }

      // Copy the memento of the popup menu element from the dynamic
      // extensions to this new XML, ending up with a "popupmenu" child
      destinationElement.copyChild(dynamicPopupElement);

      // Now export the dynamic extension associated with the intance data
      // it will be part of the "webcontext" extension point or the contentTypes
      // point. Add it under the <webcontextconfiguration> tag
      // first check if this is already added, if the content type is already
      // added then view it's xml as well
      String contentTypeName = instanceData.getContentType();
      // A content type is exported only once per export session. The list is shared across all
      // widgets being exported. Returning here also skips its recognizers, since they were copied
      // together with its first export.
      if (alreadyExportedContentTypes.contains(contentTypeName)) {
        return true;
      }
      alreadyExportedContentTypes.add(contentTypeName);

      // A content type registered as a dynamic extension has its XML copied. One known only to
      // ContentTypeRegistry is treated as built-in and is not copied. One found in neither place
      // fails the export.
      if (registry.isDynamic(contentTypeName, webContextBundleId,
          "com.ibm.rcp.content.contentTypes")) {
        XMLMemento contentTypeElement = registry.getDynamicExtensionXml(contentTypeName,
            webContextBundleId, "com.ibm.rcp.content.contentTypes");

        if (contentTypeElement == null) {
          return false; // already logged warning
        }

        // it is possible that no content type element is defined in the
        // config file, so include
        // it as well if present
        destinationElement.copyChild(contentTypeElement);
      } else if (ContentTypeRegistry.getDefault().getContentType(contentTypeName) == null) {
        // need to add this content type to xml, log error if it cannot be
        // actually copied or is not a valid content type, and abort
        // the operation. Don't return if this is a built-in
        // content type.
        ToolboxLogger.get().log(Level.SEVERE, Messages.err_getting_ext,
            new String[] { contentTypeName, webContextBundleId,
                "com.ibm.rcp.content.contentTypes" });
        return false;
      }

      RegexDescriptor regexDescriptors[] = RegexRegistry.getInstance()
          .getDescriptors(contentTypeName);
      for (int i = 0; i < regexDescriptors.length; i++) {
        RegexDescriptor descriptor = regexDescriptors[i];
        if (alreadyExportedRecognizers.contains(descriptor.getId())) {
          continue;
        }
        alreadyExportedRecognizers.add(descriptor.getId());
        if (registry.isDynamic(descriptor.getId(), webContextBundleId,
            "com.ibm.rcp.annotation.regex.regexTypes")) {
          XMLMemento recognizerElement = registry.getDynamicExtensionXml(descriptor.getId(),
              webContextBundleId, "com.ibm.rcp.annotation.regex.regexTypes");

          if (recognizerElement == null) {
            // A recognizer with no XML in the dynamic registry is skipped without failing the
            // export.
            continue; // sometimes there might not be a corresponding xml in
            // extension registry, just catalog, also if it is
            // not a recognizer in the config file
          }

          destinationElement.copyChild(recognizerElement);
        }

      }
    } else {
      ToolboxLogger.get().log(Level.SEVERE, "err.cannot.find.instancedata",
          new String[] { actionId });
      return false; // no instance data found, return false
    }
    return true;
  }

  /**
   * Look for extensions as specified by the extension provider ID and point ID. The array
   * extensionIds has the extension IDs which are looked for in the dynamic extension registry.
   * The matching elements are exported to the fileName specified.
   * 
   * @param fileName
   * @param extensionIds
   * @param providerId
   * @param extensionPointId
   * @return
   */

  public static boolean exportDynamicExtPts(String fileName, String[] extensionIds,
      String providerId, String extensionPointId) {
    XMLMemento result = createRootElement(); // creates
    // "webcontextConfiguration"
    // root element
    DynamicExtensionRegistry registry = DynamicExtensionRegistry.getInstance();

    // Stops at the first id with no XML and writes no file in that case.
    for (int i = 0; i < extensionIds.length; i++) {
      XMLMemento currentExtensionXml = registry.getDynamicExtensionXml(extensionIds[i], providerId,
          extensionPointId);
      if (currentExtensionXml != null) {
        result.copyChild(currentExtensionXml);
      } else {
        return false;
      }
    }

    return save(new File(fileName), result);
  }

  /**
   * Save memento to the file specified.
   * 
   * @param file
   * @param memento
   * @return
   */

  private static boolean save(File file, XMLMemento memento) {
    return XMLUtils.saveMementoToFile(file, memento);
  }

  /**
   * Create root element of webcontextConfiguration
   * 
   * @return XMLMemento of root
   */

  private static XMLMemento createRootElement() {
    // Same root element name and version that exportWidgets builds by hand.
    XMLMemento mem = XMLMemento.createWriteRoot("webcontextConfiguration");
    mem.putString("version", "1.1");
    return mem;
  }

  /**
   * Export a list of widgets to a <code>fileName</code>
   * 
   * @param widgetIds
   * @param fileName
   */
  public static ExportResult exportWidgets(String[] widgetIds, String fileName) {
    ExportResult result = new ExportResult();
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      DocumentBuilder parser = dbf.newDocumentBuilder();
      Document document = parser.newDocument();
      Element rootElement = document.createElement("webcontextConfiguration");
      rootElement.setAttribute("version", "1.1");
      document.appendChild(rootElement);

      XMLMemento sessionMemento = new XMLMemento(document, rootElement);

      boolean success = true; // success if every export is success
      ArrayList contentTypeElements = new ArrayList();
      ArrayList recognizers = new ArrayList();

      // Every widget is attempted even after one fails. The file is written only if all succeeded.
      for (int i = 0; i < widgetIds.length; i++) {
        boolean exportSuccess = exportWidget(widgetIds[i], sessionMemento, contentTypeElements,
            recognizers);
        if (success) {
          success = exportSuccess;
        }
      }

      if (success) {
        success = save(new File(fileName), rootElement);
      }

      result.result = success;
      // Always true, whereas content types and recognizers are reported only when some were
      // recorded. On an exception only result is set, and the other flags keep their defaults.
      result.containsComponents = true;
      result.containsContentTypes = contentTypeElements.size() > 0;
      result.containsRecognizers = recognizers.size() > 0;
    } catch (Exception e) {
      result.result = false;
    }
    return result;
  }

  /**
   * Exports the pallet item itself and all the instance data, so that issues such as conflicting
   * instance data names come up if importConfig.
   * 
   * @param session
   * @param selectedPalleteItem
   * @return boolean indicating if export was success or not
   */

  @SuppressWarnings(value = { "boxing", "deprecation" })
  private static boolean exportPalleteItem(Widget selectedPalleteItem, XMLMemento session) {

    //
    // first save the pallete item
    //
    if (null == selectedPalleteItem) {
      ToolboxLogger.get().log(Level.SEVERE, "err.export.tool");
      return false;
    }
    // exportPalleteItem fails only for a null item. The result of savePalleteItem does not affect
    // it.
    PalleteStore.savePalleteItem(session, selectedPalleteItem, false); // does
    // not
    // care
    // about
    // return
    // of
    // this
    // line

    return true;

  }

  public static boolean save(File file, Element document) {
    boolean success = true;
    WidgetXMLWriter writer = null;
    BufferedWriter fout = null;

    try {
      // Output is encoded as UTF-8. Closing the writer in finally is the only close done here.
      fout = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
      writer = new WidgetXMLWriter(fout);
      writer.print(document);
    } catch (Exception e) {
      e.printStackTrace();
      success = false;
    } finally {
      if (writer != null) {
        writer.close();
      }
    }
    return success;
  }

  /**
   * Save all the relevant xml information for the tool identified by <code>widgetId</code> into
   * <code>session</code>
   * 
   * @param widgetId
   * @param session
   * @return boolean indicating whether successful or not
   */
  @SuppressWarnings("deprecation")
  private static boolean exportWidget(String widgetId, XMLMemento session,
      List alreadyExportedContentTypes, List alreadyExportedRecognizers) {

    //
    // Get pallet item (necessary for both webtools and every other widget)
    //
    PalleteStore palleteStore = PalleteStore.getInstance();
    Widget palleteItem = palleteStore.getPalleteItem(widgetId);

    if (null == palleteItem) {
      ToolboxLogger.get().log(Level.SEVERE, "err.export.tool", new String[] { widgetId });
      return false;
    }
    // Look for webtools or widget recognizers first, if one of them exist,
    // export everything associated, others if they exist are tooltype 2 and 3
    // widgets
    String keyForToolsXML = palleteItem.getWidgetConfigurationId();
    // Widgets with a configuration id have all their palette, fragment and dynamic extension items
    // saved under that id. The content types and recognizers found among them are recorded so that
    // later exportAction calls for other widgets do not copy them again.
    if (keyForToolsXML != null) {
      if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
        ToolboxLogger.get().finest("Saving items from widget id = " + keyForToolsXML);
      }
      palleteStore.saveItemsWithWidgetId(keyForToolsXML, session);
      FragmentDataStore.getInstance().saveItemsWithWidgetId(keyForToolsXML, session);
      DynamicExtension[] unknownDynamicExts = DynamicExtensionRegistry.getInstance()
          .saveItemsWithWidgetId(keyForToolsXML, session);
      // also look for possible content type and recognizers in these tags
      for (int i = 0; i < unknownDynamicExts.length; i++) {
        if (unknownDynamicExts[i].getExtPointId().equals("com.ibm.rcp.content.contentTypes")) {
          alreadyExportedContentTypes.add(unknownDynamicExts[i].getExtensionId());
        } else if (unknownDynamicExts[i].getExtPointId()
            .equals("com.ibm.rcp.annotation.regex.regexTypes")) {
          alreadyExportedRecognizers.add(unknownDynamicExts[i].getExtensionId());
        }
      }

    } else {
      //
      // A non-tools widget, may have instance data associated, handle
      // differently. Return failure if any export action fails
      //
      // first add the pallette item which is the item identified by widgetId
      // key here. This is done here because if no instancedata was found,
      // then we know it is a widget of type 2 or 3, else we will continue to
      // look for type 1 xml data. We don't want to have duplicate pallette
      // item actions

      boolean paletteItemsSuccess = true, success = true;
      // Widgets without a configuration id export their palette item once, then one action per
      // instance data whose palette item id equals widgetId. getPalleteItemId must not be null
      // here.
      paletteItemsSuccess = exportPalleteItem(palleteItem, session);

      // now for the rest, we have tool type 1/3 data. check for all
      // insternaldata
      // elements with the corresponding "widgetconfigurationid" attributes
      // after that look for all dynamic extensions associated with
      // org.eclipse.ui.popupMenus
      // and a widgetConfigurationId corresponding to the widgetId passed in
      // and export the xml elements together
      //

      FragmentInstanceData[] instanceData = FragmentDataStore.getInstance().getAllInstanceData();
      for (int i = 0; i < instanceData.length; i++) {
        FragmentInstanceData data = instanceData[i];
        // so find extensions with widgetId as the widgetconfigurationId
        if (data.getPalleteItemId().equals(widgetId)) { // found
          // instanceID
          // extension
          // tied to
          // the tool
          // called
          // widgetId
          boolean exportResult = exportAction(data.getID(), session, alreadyExportedContentTypes,
              alreadyExportedRecognizers);
          // Latches to false on the first failure, but every matching action is still exported.
          if (success) {
            success = exportResult; // success if every export is
            // success
          }
        }
      }

      return success && paletteItemsSuccess;
    }

    return true;
  }
}
