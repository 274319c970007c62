package com.ibm.rcp.toolbox.management;

import com.ibm.rcp.annotation.regex.RegexDescriptor;
import com.ibm.rcp.annotation.regex.RegexRegistry;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.dynamic.extensions.DynamicExtensionLogger;
import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.toolbox.FragmentDataStore;
import com.ibm.rcp.toolbox.FragmentInstanceData;
import com.ibm.rcp.toolbox.FragmentUtils;
import com.ibm.rcp.toolbox.IPalleteItem;
import com.ibm.rcp.toolbox.PalleteStore;
import com.ibm.rcp.toolbox.internal.util.XMLUtils;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;
import com.ibm.rcp.toolbox.migration.MigrationTool;
import com.ibm.rcp.toolbox.util.ShelfHelper;
import com.ibm.rcp.toolbox.admin.ToolDescriptor;
import com.ibm.rcp.toolbox.internal.util.ToolboxHttpRequests;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Methods must be called from a background thread because this class can do heavy IO operations.
 */
public class FragmentManagement {
    
    private static final String webContextBundleId = "com.ibm.rcp.toolbox.config"; //$NON-NLS-1$
    
    private static final String ROOT_ELEMENT = "webcontextConfiguration"; //$NON-NLS-1$   
    public static final String VERSION = "version"; //$NON-NLS-1$   
    public static final String VERSION_NUMBER = "1.1"; //$NON-NLS-1$
    public static final String MINIMUM_SUPPORTED_VERSION = "1.1"; //$NON-NLS-1$

    private static final String POPUP_MENU_EXT_ID = "org.eclipse.ui.popupMenus"; //$NON-NLS-1$
    private static final String VIEW_ACTIONS_EXT_ID = "org.eclipse.ui.viewActions"; //$NON-NLS-1$
    private static final String SHELF_VIEWS_EXT_ID = "com.ibm.rcp.ui.shelfViews"; //$NON-NLS-1$
    private static final String VIEWS_EXT_ID = "org.eclipse.ui.views"; //$NON-NLS-1$
    private static final String CONTENT_TYPE_EXT_ID = "com.ibm.rcp.content.contentTypes"; //$NON-NLS-1$
    private static final String RECOGNIZER_EXT_ID = "com.ibm.rcp.annotation.regex.regexTypes"; //$NON-NLS-1$
    
    public static final String CATALOG_PUSH_SCOPE  = "catalog.push";   //$NON-NLS-1$
    public static final String USER_CATALOG_SCOPE  = "user.catalog";   //$NON-NLS-1$
    public static final String USER_IMPORT_SCOPE  = "user.import";     //$NON-NLS-1$
    
    public static final String IMPORTCONFIG_BEGIN = "importConfigBegin";  //$NON-NLS-1$
    public static final String IMPORTCONFIG_COMPLETE_NOUPDATES = "importConfigCompleteNoUpdates";  //$NON-NLS-1$
    public static final String IMPORTCONFIG_COMPLETE = "importConfigComplete";  //$NON-NLS-1$

    // index of the button chosen in the data migration prompt (0 = yes)
    private static int migrationResult;
   
    /**
     * Export all configuration information to the file path.
     *
     * @param filePath
     * @param copyAll     if true will export all equinoxcontext extensions. If
     * false will only copy the webcontext.config ones.
     * @return true if successful
     */
    public static boolean exportConfiguration(String filePath, boolean copyAll) {
        /*
         * export it all dat
         */
        XMLMemento root = createRootElement();
        
        // save pallete item data
        FragmentInstanceData[] instanceData = FragmentDataStore.getInstance().getAllInstanceData();
        // Without copyAll, only instance data whose ID starts with the config bundle id is
        // exported.
        for (int i = 0; i < instanceData.length; i++) {
            if(copyAll || instanceData[i].getID().startsWith(webContextBundleId)) {
                instanceData[i].save(root, false);
            }
        }
        
        // export pallete
        boolean success = true;
        if(copyAll) {
            IPalleteItem[] items = PalleteStore.getInstance().getPalleteItems();
            for (int i = 0; i < items.length; i++) {
                boolean palleteSuccess = exportPalleteItem(items[i], root);
                // success keeps the first failure, but the loop still exports the remaining items
                // into root.
                if (success) 
                    success = palleteSuccess;
            }
        }
       
        // export popup menus
        boolean success2 = exportDynamicExtPts(root, "com.ibm.rcp.toolbox", POPUP_MENU_EXT_ID); //$NON-NLS-1$
        
        // export content type extensions
        boolean success3 = exportDynamicExtPts(root, webContextBundleId, CONTENT_TYPE_EXT_ID);
        
        // export recognizer extensions
        boolean success4 = exportDynamicExtPts(root, webContextBundleId, RECOGNIZER_EXT_ID);
        
        // The file is written only when all four parts succeeded; otherwise nothing is saved.
        if (success && success2 && success3 && success4) {
             return save(new File(filePath), root);
        }
        return false;
    }
    
    /**
     * Each named extension is copied into a fresh root. The first id with no XML returns false
     * before anything is written.
     */
    public static boolean exportDynamicExtPts(String filePath, String[] extensionIds, String bundleId, String targetId) {
        XMLMemento root = createRootElement();
        DynamicExtensionRegistry reg = DynamicExtensionRegistry.getInstance();
        for (int i = 0; i < extensionIds.length; i++) {
            XMLMemento currentExt = reg.getDynamicExtensionXml(extensionIds[i], bundleId, targetId, false);
            if (currentExt == null) {
                return false;
            }
            else {
                root.copyChild(currentExt);
            }
        }
        return save(new File(filePath), root);
    }
    
    /**
     * A null entry returns false, but the children copied before it stay in root.
     */
    private static boolean exportDynamicExtPts(XMLMemento root, String bundleId, String targetId) {
        XMLMemento[] currentExt = DynamicExtensionRegistry.getInstance().getDynamicExtensionsXml(bundleId, targetId, false);
        for (int i = 0; i < currentExt.length; i++) {
            if (currentExt[i] == null) {
                return false;
            }
            else {
                root.copyChild(currentExt[i]);
            }
        }
        return true;
    }
    
    /**
     * Load XML files from the paths.  Must be call from a background thread as this call
     * will perform some IO
     *
     * @param descriptors the tools to import
     * @param bundleId
     * @param installScope
     * @see #load
     */
    public static void importConfigurations(ToolDescriptor[] descriptors, String bundleId, String installScope) {
        // With no temporary files, every url is resolved through getLocalFile.
        importConfigurations (descriptors, (File[]) null, bundleId, installScope);
    }
    
    /**
     * Load XML files from the paths.  Must be call from a background thread as this call
     * will perform some IO
     *
     * @param urls
     * @param tempStoreFiles Should contain the paths to the files to be added to the store.
     * This should reference local files in the file system.
     * @see #load
     */
    public static void importConfigurations(String[] urls, File[] tempStoreFiles, String bundleId, String installScope) {
        // Each url becomes a descriptor titled with the url itself. A url that fails to parse
        // is left out, together with its file.
        ArrayList descriptors = new ArrayList();
        ArrayList files = new ArrayList();
        for (int i = 0; i < urls.length; i++)
        {
            ToolDescriptor desc = new ToolDescriptor();
            try {
                String url = urls[i];
                desc.uri = new URI(url);
                desc.title = url;
                descriptors.add(desc);
                if (tempStoreFiles != null) {
                    files.add(tempStoreFiles[i]);
                }
            }
            catch (URISyntaxException e) {
               e.printStackTrace();
            }
        }
        importConfigurations((ToolDescriptor[]) descriptors.toArray(new ToolDescriptor[0]),
                tempStoreFiles == null ? null : (File[]) files.toArray(new File[0]), bundleId, installScope);
    }
    
    /**
     * Load XML files from the paths.  Must be call from a background thread as this call
     * will perform some IO
     *
     * @param descriptors the tools to import
     * @param tempStoreFiles Should contain the paths to the files to be added to the store.
     * This should reference local files in the file system.
     * @see #load
     */
    public static void importConfigurations(ToolDescriptor[] descriptors, File[] tempStoreFiles, String bundleId, String installScope) {
        
        // this will cache the pallete store. We do this so youll get an error now, rather than
       // in the middle of a load
       PalleteStore.getInstance(); 
                
        // notify listeners of the import start or a given scope.
        FragmentManagement.fireEvent(new PropertyChangeEvent(FragmentManagement.class.getName(), IMPORTCONFIG_BEGIN, null, installScope));

        // The key has the form bundleId + "|" + scope; for example, bundle "b" and scope
        // "user.catalog" give "b|user.catalog". Under this key the preference store holds the
        // installed urls as a ";"-separated list.
        String scopePrefKey   = bundleId + "|" + installScope; //$NON-NLS-1$
        
        if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
            ToolboxLogger.get().finest("Starting FragmentManagement.importConfigurations for " + scopePrefKey); //$NON-NLS-1$
        }

        // An empty list ends the import at once, except for a catalog push. There an empty list
        // must still run so that urls pushed before, and now absent, are uninstalled by the loop
        // over installedUrls below.
        if (descriptors.length == 0 && !installScope.equals(CATALOG_PUSH_SCOPE)) {
            if (ToolboxLogger.get().isLoggable(Level.FINEST))
                ToolboxLogger.get().finest("Ending FragmentManagement.importConfigurations for " + scopePrefKey + ". Nothing to update."); //$NON-NLS-1$ //$NON-NLS-2$
            
            FragmentManagement.fireEvent(new PropertyChangeEvent(FragmentManagement.class.getName(), IMPORTCONFIG_COMPLETE, null, installScope));
            return;
        }
        
        ArrayList failedInstalls = new ArrayList();
        
        // create map of urls to tempStore files, if provided
        HashMap localFileMap = new HashMap();
        HashMap descMap = new HashMap();
        ArrayList validUrls = new ArrayList();
        // tempStoreFiles runs parallel to descriptors by index, so when given it must be at least
        // as long.
        for (int i = 0; i < descriptors.length; i++) {
            if (tempStoreFiles != null) {
                 localFileMap.put(descriptors[i].uri.toString(), tempStoreFiles[i]);
            }
            descMap.put(descriptors[i].uri.toString(), descriptors[i]);
 
            java.net.URI uri = descriptors[i].uri;
            String reqUrl = uri.toString();
            String host = uri.getHost();
            if ((new ManagedSettingsScope().getNode("com.ibm.rcp.toolbox.admin")).getBoolean("toolboxcreateLocalReplica", false)) { //$NON-NLS-1$ //$NON-NLS-2$
                if (!uri.toString().startsWith("http") && host != null) { //$NON-NLS-1$ 
                    reqUrl = reqUrl.replaceFirst(host, ""); //$NON-NLS-1$
                }
            }
            // for each url, determine if the scope of the url is valid for the install scope.
            if (validateUrlScope(reqUrl, installScope))
                validUrls.add(descriptors[i].uri.toString());
            else {
                // A url rejected for its scope is logged and reported with the other failures.
                String[] args = {descriptors[i].uri.toString(), installScope};
                ToolboxLogger.get().log(Level.SEVERE, "err.downgrade.url", args); //$NON-NLS-1$
                failedInstalls.add(descriptors[i].uri.toString()); 
            }
        }   
        
        // array of urls from desc that we are allowed to process.
        String[] urls = (String[]) validUrls.toArray(new String[0]);
                
        // The string is built as ";"-terminated entries, for example "u1;u2;", in the format
        // getInstalledConfigurations splits.
        StringBuffer installedConfigurations = new StringBuffer();
         
        ArrayList removeUrlsList = new ArrayList();
                 
        // CATALOG PUSHES use this special handling to check the last modification date supplied in the shelf.xml
        if (installScope.equals(CATALOG_PUSH_SCOPE)) {
            ArrayList keepUrlsList = new ArrayList();
            // A push url is compared against urls installed under both catalog.push and
            // user.catalog. This way a url the user already imported is not installed a second
            // time when its date is unchanged.
            List installedUrls = getInstalledConfigurations(scopePrefKey);
            List userCatalogUrls = getInstalledConfigurations(bundleId + "|" + USER_CATALOG_SCOPE); //$NON-NLS-1$
            ArrayList allUrlsList = new ArrayList();
            ArrayList installList = new ArrayList();
            
            for (int i = 0; i < urls.length; i++) {
                allUrlsList.add(urls[i]);
                boolean addUrl = true;

                //if the installed version is newer, keep it.
                if (installedUrls.contains(urls[i]) || userCatalogUrls.contains(urls[i])) {
                    // The plugin preference keyed by the url itself holds that url's last
                    // installed modified string.
                    String tempLastModStr = Toolbox.getDefault().getPluginPreferences().getString(urls[i]);
                    String lastModStr = ""; //$NON-NLS-1$
                    if (tempLastModStr != null && tempLastModStr.length() > 0) {
                        lastModStr = tempLastModStr;
                    }
                    if (ToolboxLogger.get().isLoggable(Level.FINEST))
                        ToolboxLogger.get().finest("Stored last mod time for url " + urls[i] + " is " + lastModStr); //$NON-NLS-1$ //$NON-NLS-2$ 
                    
                    ToolDescriptor desc = (ToolDescriptor) descMap.get(urls[i]);
                    String tempNewModStr = ""; //$NON-NLS-1$
                    if (desc.modified != null) {
                        tempNewModStr = desc.modified;
                    }
                    String newModStr = tempNewModStr;
                    if (ToolboxLogger.get().isLoggable(Level.FINEST))
                        ToolboxLogger.get().finest("New mod time for url " + urls[i] + " is " +  newModStr); //$NON-NLS-1$ //$NON-NLS-2$
                    // The new mod date will always be sorted after the last one if it has changed.
                    if (newModStr.compareTo(lastModStr) > 0) {
                        if (ToolboxLogger.get().isLoggable(Level.FINEST))
                            ToolboxLogger.get().finest(urls[i] +" has changed. so update it. "); //$NON-NLS-1$
                        addUrl = true;
                        // A changed url goes on both the remove list and the install list, so its
                        // old content is removed before the new copy loads. The stored time is
                        // cleared so that a failed reinstall is not later treated as up to date.
                        removeUrlsList.add(urls[i]);
                        // update the stored preference
                        Toolbox.getDefault().getPluginPreferences().setValue(urls[i], ""); //$NON-NLS-1$
                    }
                    else {
                        if (ToolboxLogger.get().isLoggable(Level.FINEST))
                            ToolboxLogger.get().finest(urls[i] + " did not change. don't update it. "); //$NON-NLS-1$
                        // An unchanged url is kept as installed and listed again in the rebuilt
                        // preference value.
                        addUrl = false;
                        keepUrlsList.add(urls[i]);
                        installedConfigurations.append(urls[i]);
                        installedConfigurations.append(";");  //$NON-NLS-1$
                    }
                }
                if (addUrl) {
                    installList.add(urls[i]);
                }
            }
            
            // If any of the previously installed catalog push urls are not in the shelf file anymore,
            // This means the shelf for that url was deleted, so we need to uninstall the tools for it.
            for (Iterator iter = installedUrls.iterator(); iter.hasNext();) {
                String prevUrl = (String) iter.next();
                if (!allUrlsList.contains(prevUrl)) {
                    removeUrlsList.add(prevUrl);
                    // remove stored last mod date.
                    Toolbox.getDefault().getPluginPreferences().setValue(prevUrl, ""); //$NON-NLS-1$
                }
            }
            
            // uninstall the urls that have changed.
            removeConfigurations((String[])removeUrlsList.toArray(new String[0]));
            
            // Now install any tools that have changed (or were first installed this time.)
            for (Iterator iter = installList.iterator(); iter.hasNext();) {
                String url = (String) iter.next();
                File file = (File) localFileMap.get(url);
                // A temporary file passed in by the caller takes precedence over fetching the url.
                if (file == null) file = getLocalFile(url);
                if (file != null) {
                    Document doc = getDom(file, url);
                    if (doc != null) {
                        // Catalog pushes pass true, so a document needing migration is migrated
                        // without asking the user.
                        boolean success = importConfiguration(file, url, doc, installScope, true);
                        if (!success) {
                            failedInstalls.add(url);
                        }
                        else {
                            keepUrlsList.add(url);
                            ToolDescriptor desc = (ToolDescriptor) descMap.get(url);
                            // The modified time is stored only after a successful install, so a
                            // failed url is retried on the next push.
                            Toolbox.getDefault().getPluginPreferences().setValue(url, desc.modified);
                            installedConfigurations.append(url);
                            installedConfigurations.append(";");  //$NON-NLS-1$
                        }
                    }
                    else {
                        failedInstalls.add(url);
                    }
                }
                else {
                    failedInstalls.add(url);
                }
            }
            // update the preferences.
            Toolbox.getDefault().getPreferenceStore().setValue(scopePrefKey, installedConfigurations.toString());
            if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
                ToolboxLogger.get().finest("Toolbox Preference " + scopePrefKey + " is set to " + installedConfigurations.toString()); //$NON-NLS-1$ //$NON-NLS-2$
            } 

            // Any catalog push urls must be removed from the user catalog scope since they didn't change which means they were originally imported by the user. 
            // We do this so that if the user later imports it again directly it will reset the mod date. 
            // The case where the push url was already imported by the user is handled above.
            FragmentUtils.removeUrlsFromScope((String[])keepUrlsList.toArray(new String[0]), USER_CATALOG_SCOPE);

            if (failedInstalls.size() > 0) {
                reportFailedInstalls(failedInstalls, descMap);
            }
        }
        // IMPORTS also processed differently for catalogs since we need to check the list of 
        // user installs.
        else {
                        
            
            // fullBundleList is set only for the user catalog scope. Every later use sits behind
            // an installScope.equals(USER_CATALOG_SCOPE) test that short-circuits first, so it is
            // never read while null.
            List fullBundleList = null;   
            
            // get the installed user catalogs.
            if (installScope.equals(USER_CATALOG_SCOPE)) {        
                
                // The new preference value starts with every url already installed. This branch
                // only appends to it and never drops an entry.
                fullBundleList = getInstalledConfigurations(scopePrefKey);        
                // create the new prefs list for this catalog.
                for (Iterator iterator = fullBundleList.iterator(); iterator.hasNext();) {
                    String url = (String) iterator.next();
                    installedConfigurations.append(url);
                    installedConfigurations.append(";");  //$NON-NLS-1$
                }
            }
            
            ArrayList installList = new ArrayList();
            for (int i = 0; i < urls.length; i++) {
               boolean addUrl = true;
               // if it has changed, update reinstall.
               if (installScope.equals(USER_CATALOG_SCOPE) && fullBundleList.contains(urls[i])) {
                  String tempLastModStr = Toolbox.getDefault().getPluginPreferences().getString(urls[i]);
                  String lastModStr = ""; //$NON-NLS-1$
                  if (tempLastModStr != null && tempLastModStr.length() > 0) {
                      lastModStr = tempLastModStr;
                  }
                  if (ToolboxLogger.get().isLoggable(Level.FINEST))
                      ToolboxLogger.get().finest("Last mod time for url " + urls[i] + " is " + lastModStr); //$NON-NLS-1$ //$NON-NLS-2$
                  ToolDescriptor desc = (ToolDescriptor) descMap.get(urls[i]);
                  
                  String tempNewModStr = ""; //$NON-NLS-1$
                  if (desc.modified != null) {
                      tempNewModStr = desc.modified;
                  }
                  String newModStr = tempNewModStr;
                  if (ToolboxLogger.get().isLoggable(Level.FINEST))
                      ToolboxLogger.get().finest("New mod time for url " + urls[i] + " is " + newModStr); //$NON-NLS-1$ //$NON-NLS-2$

                  // The new mod date will always be sorted after the last one if it has changed.
                  if (newModStr.compareTo(lastModStr) > 0) {
                      if (ToolboxLogger.get().isLoggable(Level.FINEST))
                          ToolboxLogger.get().finest(urls[i] +" has changed. so update it. "); //$NON-NLS-1$
                      addUrl = true;
                      removeUrlsList.add(urls[i]);
                      // update the stored preference
                      Toolbox.getDefault().getPluginPreferences().setValue(urls[i], ""); //$NON-NLS-1$
                  }
                  else {
                      if (ToolboxLogger.get().isLoggable(Level.FINEST))
                          ToolboxLogger.get().finest(urls[i] + " did not changed. don't update it. "); //$NON-NLS-1$
                      addUrl = false;
                  }
               }
               if (addUrl) {
                   installList.add(urls[i]);                   
               }
            }
                      
            // remove any old versions that have changed, now that we know which ones have changed, and we can avoid checking the dates again.
            removeConfigurations((String[])removeUrlsList.toArray(new String[0]));
                                        
            // now that we know we are going to have to import, parse the dom's 
            File[] localFiles = new File[installList.size()];
            String[] updateUrls = new String[installList.size()];
            Document[] docs = new Document[installList.size()];
            int index = 0;
            boolean dataMigrationScenario = false;
            for (Iterator iterator = installList.iterator(); iterator.hasNext();)
            {
              String url = (String) iterator.next();             
              File file  = (File) localFileMap.get(url);
              if (file == null) file = getLocalFile(url);  
              localFiles[index] = file;
              
              if (installScope.equals(USER_CATALOG_SCOPE)) {
                  
                  if ((new ManagedSettingsScope().getNode("com.ibm.rcp.toolbox.admin")).getBoolean("toolboxcreateLocalReplica", false)) { //$NON-NLS-1$ //$NON-NLS-2$
                      /* For URLs with file:/ protocol, only the portion starting with the filename is different.
                         The part of the URL up to MODIFIED sign for replicated URLs is the same up to the filename.
                         So we remove the portion of the URL containing the host.  This makes it match when this URL 
                         is requested later.
                         If URL uses any other protocol, this flag is ignored.
                       */
                      if (!url.startsWith("http"))  //$NON-NLS-1$ 
                      {
                          ToolDescriptor toolDesc = (ToolDescriptor) descMap.get(url);
                          String host = toolDesc.uri.getHost();
                          
                          if (host != null){
                              // The rewritten url is what gets installed, stored in preferences
                              // and reported on failure. It is added to descMap under the new key
                              // so those later lookups still find the descriptor.
                              url = url.replaceFirst(host, "" ); //$NON-NLS-1$
                              descMap.put(url, toolDesc);
                          }
                      }   
                  }
                                      
                  updateUrls[index] = url;
              }
              else {
                  updateUrls[index] = url;
              }
              
              // parse the doms.
              if (localFiles[index] != null) {
                  docs[index] = getDom(localFiles[index], url);
                  // Once one document needs migration, the rest are not checked. A single prompt
                  // covers the whole batch.
                  if (docs[index] != null && !dataMigrationScenario) {                
                      dataMigrationScenario = needsMigration(docs[index]);
                  }
              }
              index++;
            }
            
            if (dataMigrationScenario) {
                // Prompt the user to see if they want to import since there will be some data differences.
                String yesString = "yes.button"; //$NON-NLS-1$
                String noString = "no.button"; //$NON-NLS-1$
                final String[] buttons = new String[] {Toolbox.getResourceString(yesString), Toolbox.getResourceString(noString)};
            
                // The dialog has to run on the UI thread. This background thread blocks in join
                // until the user answers, so the answer is known before any import starts.
                UIJob uiJob = new UIJob(Toolbox.getResourceString("toolbox.migration.job")){ //$NON-NLS-1$

                    public IStatus runInUIThread(IProgressMonitor monitor) {
                      migrationResult = new MessageDialog (Display.getDefault().getActiveShell(), 
                                                           Toolbox.getResourceString("toolbox.migration.dialog.title"),     //$NON-NLS-1$
                                                           null, Toolbox.getResourceString("toolbox.migration.dialog.message"),   //$NON-NLS-1$
                                                           MessageDialog.QUESTION, 
                                                           buttons, 0).open();
                          return Status.OK_STATUS;
                    }
                };
                uiJob.schedule();
                try {
                    uiJob.join();
                } catch (InterruptedException e) {
                  e.printStackTrace();
                }
            }
            
            // migrationResult is static and is only set when the prompt runs. If no document in
            // this call needed migration, the value left by an earlier prompt decides, which is 0
            // (yes) from class load onward.
            boolean continueImport = false;
            if (migrationResult == 0) {
                continueImport = true;
            }
            
            for (int i = 0; i < updateUrls.length; i++) {
                // continueImport only has an effect on documents that need migration.
                boolean success = importConfiguration(localFiles[i], updateUrls[i], docs[i], installScope, continueImport);
                
                if (installScope.equals(USER_CATALOG_SCOPE)) {
                    if (success) {
                        ToolDescriptor desc = (ToolDescriptor) descMap.get(updateUrls[i]);
                        Toolbox.getDefault().getPluginPreferences().setValue(updateUrls[i], desc.modified);
                    }
                    // add the pref setting for this url.
                    if (success && !fullBundleList.contains(updateUrls[i])){
                        installedConfigurations.append(updateUrls[i]);
                        installedConfigurations.append(";");  //$NON-NLS-1$
                        fullBundleList.add(updateUrls[i]);
                    }
                }
                
                if (!success) {
                    failedInstalls.add(updateUrls[i]);
                }
            }
            
           if (installScope.equals(USER_CATALOG_SCOPE)) {
               // Only the user catalog scope records its urls; user.import installs are not
               // tracked under a preference key.
               Toolbox.getDefault().getPreferenceStore().setValue(scopePrefKey, installedConfigurations.toString());
               if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
                   ToolboxLogger.get().finest("Toolbox Preference " + scopePrefKey + " is set to " + installedConfigurations.toString()); //$NON-NLS-1$ //$NON-NLS-2$
               } 
           }
           if (failedInstalls.size() > 0) {
               reportFailedInstalls(failedInstalls, descMap);  

           }
        }
        if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
            ToolboxLogger.get().finest("Ending FragmentManagement.importConfigurations for " + scopePrefKey); //$NON-NLS-1$
        }
        
        FragmentManagement.fireEvent(new PropertyChangeEvent(FragmentManagement.class.getName(), IMPORTCONFIG_COMPLETE, null, installScope));
    }

    /**
     * Scope levels are catalog.push = 2, user.import = 1, and any other scope (user.catalog
     * included) = 0. A url is rejected when its own scope ranks above the install scope. For
     * example, a catalog.push url offered to a user.import install gives 1 < 2, so it is rejected.
     * A url with no scope is always accepted.
     */
    private static boolean validateUrlScope(String url, String installScope) {
        String urlScope = FragmentUtils.getScope(url);                
        if (urlScope == null) {
            return true;
        }
        else {
            int urlLevel = 0;
            int installLevel = 0;
            
            if (urlScope.equals(CATALOG_PUSH_SCOPE)) {
                urlLevel = 2;
            }
            else if (urlScope.equals(USER_IMPORT_SCOPE)) {
                urlLevel = 1;
            }

            // someday we should have a registry of supported scopes.
            if (installScope.equals(CATALOG_PUSH_SCOPE)) {
                installLevel = 2;
            }
            else if (installScope.equals(USER_IMPORT_SCOPE)) {
                installLevel = 1;
            }
            
            if (installLevel < urlLevel) {
                return false;
            }
        }
        return true;
    }

    /**
     * The failure dialog is scheduled but not joined, so the import returns and fires its complete
     * event before the user sees it. Every failed url must be a key in descMap; the title falls
     * back to the url when null.
     */
    private static void reportFailedInstalls(final ArrayList failedInstalls, final Map descMap) {
        UIJob uiJob = new UIJob(Toolbox.getResourceString("fragment.management.install.err.job")){ //$NON-NLS-1$

            public IStatus runInUIThread(IProgressMonitor monitor) {
                StringBuffer buffer = new StringBuffer();
                ToolDescriptor desc;
                String title;
                for (Iterator iterator = failedInstalls.iterator(); iterator.hasNext();) {
                    String url = (String) iterator.next();
                    desc = (ToolDescriptor) descMap.get(url);
                    title = desc.title;
                    if (title != null) {
                        buffer.append(title);
                    }
                    else {
                        buffer.append(url);
                    }
                    buffer.append("\n");               //$NON-NLS-1$
                }
                
                
                String okString = "ok.button"; //$NON-NLS-1$
                final String[] buttons = new String[] {Toolbox.getResourceString(okString)};
                String[] args = { buffer.toString() };
                
                
                new MessageDialog (Display.getDefault().getActiveShell(), 
                                                     Toolbox.getResourceString("toolbox.import.err.title"),     //$NON-NLS-1$
                                                     null, Toolbox.getResourceString("toolbox.import.err.message" , args),   //$NON-NLS-1$
                                                     MessageDialog.ERROR, 
                                                     buttons, 0).open();
                    return Status.OK_STATUS;
              }
          };
          uiJob.schedule();
    }

    /**
     * The version check compares strings, so "1.10" sorts after "1.1" and counts as current, and
     * "2.0" counts as newer. A missing attribute reads as "", which sorts below "1.1", so
     * canMigrate("") decides. Because MINIMUM_SUPPORTED_VERSION equals VERSION_NUMBER, any version
     * below "1.1" fails canMigrate. So with these constants this method returns false for every
     * document.
     */
    public static boolean needsMigration(Document doc) { 
        String version = doc.getDocumentElement().getAttribute(FragmentManagement.VERSION);
        if (version != null) {
            int result = version.compareTo(VERSION_NUMBER);
            if (result < 0) {  
                // if the version number is < current version then we can upgrade, but prompt user first.
                return canMigrate(version);
            }
            else if (result >= 0) {
                return false;
            }
        }
        return false;
    }
    
    public static boolean canMigrate(String version) {
        if (version != null) {
            if (version.compareTo(VERSION_NUMBER) < 0) {  
                 // check to see if we can migrate before checking with user.
                if (version.compareTo(MINIMUM_SUPPORTED_VERSION) < 0) {
                    return false;
                }
                else return true;
            }
            else return true;
        }
        else return false;
    }

    /**
     * 
     * @param url the source url, used when reporting a load failure.
     * @return the parsed document, or null if it could not be loaded.
     */
    private static Document getDom(File file, String url) {
        Document doc = null;
        
        if (!file.exists()) {
            return null;
        }
        
        DocumentBuilderFactory domFac= DocumentBuilderFactory.newInstance();
        // the file may come from a remote catalog, so don't resolve external entities
        try {
            domFac.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            domFac.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
            domFac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser; keep its defaults
        }
        domFac.setExpandEntityReferences(false);
        FileInputStream input = null;
        try {
            DocumentBuilder builder = domFac.newDocumentBuilder();
            input = new FileInputStream(file);
            doc = builder.parse(input); 
            
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (Exception e) {     
           e.printStackTrace();
        }
        finally{
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (doc == null) {
            String[] args = { url };
            ToolboxLogger.get().log(Level.SEVERE, "err.loading.xml", args); //$NON-NLS-1$ 
        }
        return doc;
    }

  // performs the import for 1 url.
    private static boolean importConfiguration(File file, String url, Document doc, String installScope, boolean continueWithDataMigration) {
        
       
        // A missing document or file fails the url. The file is deleted unless the scope is
        // user.import, because only the other scopes work on temporary copies that are not the
        // user's own file.
        if (doc == null || !file.exists()) {
            String[] args = { url };
            ToolboxLogger.get().log(Level.SEVERE, "err.loading.xml", args); //$NON-NLS-1$ 
            if (file != null && file.exists() && !installScope.equals(USER_IMPORT_SCOPE))   {
                // delete the file only if it was a tempory file.
                file.delete();
            }
           return false;
        }
        
        if (ToolboxLogger.get().isLoggable(Level.FINEST))
           ToolboxLogger.get().finest("Importing config " + url + " for scope " + installScope); //$NON-NLS-1$ //$NON-NLS-2$
        
        // migration check.
        String version = doc.getDocumentElement().getAttribute(FragmentManagement.VERSION);        
        // A null or empty version becomes "0.0". That sorts below MINIMUM_SUPPORTED_VERSION, so
        // such a document is refused as not supported.
        if (version == null || !version.equals(VERSION_NUMBER)) {
            if (version == null) {
                version = "0.0";  //$NON-NLS-1$
            }
            else if (version.length() == 0) {
                version = "0.0";  //$NON-NLS-1$
            }
         
            if (!canMigrate(version)) {
                String[] args = { url, version };
                ToolboxLogger.get().log(Level.SEVERE, "err.migration.not.supported", args); //$NON-NLS-1$ 
                if (!installScope.equals(USER_IMPORT_SCOPE))   {
                    // delete the file only if it was a tempory file.
                    file.delete();
                }
                return false;
            }
            else {
               // can migrate.
               if (continueWithDataMigration) {   
                   // ok to continue.
                   // perform data migration
                   
                   String resultFilePath = MigrationTool.migrate(doc, version);
                                
                   if (resultFilePath != null) {
                       boolean success = load(resultFilePath, installScope, url); 
                       new File(resultFilePath).delete();
                       if (!installScope.equals(USER_IMPORT_SCOPE))   {
                           file.delete();
                       }
                       return success;
                    }
                    else {
                       // couldn't do the actual migration so just load the old file and continue on.
                      boolean success = load(file.getPath(), installScope, url);
                      if (!installScope.equals(USER_IMPORT_SCOPE))   {
                          file.delete();
                      }
                      return success;
                    }
               }
               else {
                   String[] args = { url };
                   ToolboxLogger.get().log(Level.SEVERE, "err.migration.cancelled.by.user", args); //$NON-NLS-1$
                   if (!installScope.equals(USER_IMPORT_SCOPE))   {                  
                       file.delete();
                   }
                   return false;
               }            
            }
        }
        else {
            boolean success = load(file.getPath(), installScope, url);     
            if (!installScope.equals(USER_IMPORT_SCOPE))   {
                file.delete();
            }
            return success;
        }      
        
    }
    
    /**
     * File urls are used in place. nrpc and http(s) urls are downloaded to a temporary file, and
     * other protocols are refused with null. A string that is not a url is tried as a plain local
     * path. The returned file may not exist; that is logged here and checked by the callers.
     */
    private static File getLocalFile(String url) {

        FileOutputStream output = null;
        File file = null;

        try {
            URL nurl = new URL (url);
            if (nurl.getProtocol().equals("file")) { //$NON-NLS-1$
                String path = nurl.getPath();
                file = new File(path);
            }
            else if (nurl.getProtocol().equalsIgnoreCase("nrpc")) { //$NON-NLS-1$
                file = createFileFromStream(new BufferedInputStream(nurl.openStream()), nurl);
            }
            else if (nurl.getProtocol().equals("http") || nurl.getProtocol().equals("https")) { //$NON-NLS-1$ //$NON-NLS-2$
                file = createFileFromStream(ToolboxHttpRequests.getHttpInputStream(nurl, 0, new HashMap()), nurl);
            }
            else {
                String[] args = { url, nurl.getProtocol().toString() };
                ToolboxLogger.get().log(Level.SEVERE, "err.protocol.not.supported", args); //$NON-NLS-1$
                return null;
            }
        } catch (MalformedURLException e1) {
            // try to open as regular file
            file = new File(url);
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (output != null)
            {
                try {
                    output.close();
                } catch (IOException e) {}
            }
        }
        
        if (file == null || !file.exists()) {
            String[] args = { url };
            ToolboxLogger.get().log(Level.SEVERE, "err.cannot.load.file", args); //$NON-NLS-1$
        }
               
        return file;
    }

    /**
     * The download goes to the temp directory as "extension_" plus a random number plus ".xml".
     * The first read must return data. An empty download is logged and returns null.
     */
    private static File createFileFromStream(InputStream urlInputStream, URL nurl) throws IOException {
        if (urlInputStream == null) {
            return null;
        }
        
        Random rand = new Random();            
        int num = Math.abs(rand.nextInt());
        
        File file = new File(System.getProperty("java.io.tmpdir")+File.separator+"extension_"+num+".xml"); //$NON-NLS-1$ //$NON-NLS-2$
        FileOutputStream output = new FileOutputStream(file);
        try {
            byte[] data = new byte[4096];            
            int read = urlInputStream.read(data);                       
            if (read <= 0) {
                String[] args = { nurl.toString() };
                ToolboxLogger.get().log(Level.SEVERE, "err.failed.to.download.file", args); //$NON-NLS-1$
                return null;
            }
            output.write(data, 0, read); 
            
            while((read = urlInputStream.read(data)) != -1) {
                output.write(data, 0, read);
            }   
        } finally {
            try {
                output.close();
            } catch (IOException e) {}
            try {
                urlInputStream.close();
            } catch (IOException e) {}
        }
        return file;
    }
   
    // this will need to handle the removal of actions
    public static void removeConfigurations(String[] urls) {

        boolean actionRemoved = false;
        if(urls.length > 0)
        {  
            if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
                for (int i = 0; i < urls.length; i++) {
                    ToolboxLogger.get().finest("Removing config " + urls[i]); //$NON-NLS-1$
                }
            }
            // Removal by url goes to all three stores: palette items, fragment data and dynamic
            // extensions.
            PalleteStore.getInstance().removeItemsByUrl(urls);
            FragmentDataStore.getInstance().removeItemsByUrl(urls);
            DynamicExtensionRegistry.getInstance().removeItemsByUrl(urls);

        }
       
        if (actionRemoved){
            PropertyChangeEvent event = new PropertyChangeEvent(new Object(), "removedAction", null, null); //$NON-NLS-1$
            DynamicExtensionRegistry.getInstance().firePropertyChange(event);
        }
        
    }

    /*
     * Reads the ToolCabinet file, creates the tools and loads them in the ToolCabinet.
     */
    private static boolean load(String filePath, String installScope, String url) {
        
        try { 
            
            String scopedURL = null;
            // Items are tied to their source url only for catalog scopes. User imports load with a
            // null url.
            if (installScope.equals(USER_CATALOG_SCOPE) || installScope.equals(CATALOG_PUSH_SCOPE)){
                scopedURL = url;
            }             
            
            // restrict tool loading based on the scope.
            // we have to import the pallete items atomatically, so we don't currently need to restrict based on scope.
            PalleteStore palleteStore = PalleteStore.getInstance();           
            // The load order matters. The palette load yields the allowed install ids that filter
            // the fragment data load. The fragment data load then yields the ids that filter popup
            // menus. Each restriction is cleared right after the load it guards.
            boolean success1 = palleteStore.loadStore(filePath, scopedURL);
            ArrayList validInstallIds = PalleteStore.getInstance().getRestrictedInstallIds();
            
            // Load any instance data. Passing a list of valid install ids restricts the installation to only these
            // fragment data records.
            FragmentDataStore fStore = FragmentDataStore.getInstance();
            fStore.restrictDataForToolIds(validInstallIds);
            boolean success2 = fStore.loadStore(filePath, scopedURL);
            fStore.clearRestrictDataForToolIdsList();
            ArrayList validFragmentIds =fStore.getRestrictedInstallIds();
            
            // load all of the ContentContribution, EventOrchestrator, EventHandler, and Recognizer extension points. 
            // Passing in a list of valid fragment ids here will restrict the source of the popup menus registered for.
            // We will ignore popups not related to a valid fragment.
            DynamicExtensionRegistry dynamicRegistry = DynamicExtensionRegistry.getInstance();
            dynamicRegistry.restrictPopupsForDataIds(validFragmentIds);
            boolean isFileInstall = true;
            // Only catalog pushes load as a non-file install.
            if (installScope.equals(CATALOG_PUSH_SCOPE)) isFileInstall = false;
            boolean success3 = dynamicRegistry.loadDynamicExtensionsFromFile(filePath, true, scopedURL, isFileInstall);
            dynamicRegistry.clearRestrictPopupsForDataIdsList();
            
            // clear the restricted fragment ids list
            fStore.clearRestrictedInstallIds();
            
            // Clear the restricted install ids list
            palleteStore.clearRestrictedInstallIds();
            
            // All three stores must load for success. Items already loaded by a store that
            // succeeded are not undone when another one fails.
            if (success1 && success2 && success3) {
               return true;
            }
            else {
                return false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * The lists are shared across fragments, so each content type is exported once per file.
     * containsComponents is always true. The file is written only if every fragment exported.
     */
    public static ExportResult exportFragments(String[] fragmentIds, String filePath, boolean includePalette) {
        
        ExportResult result = new ExportResult();
        
        XMLMemento root = createRootElement();
        boolean success = true;
        ArrayList exportedContentTypes = new ArrayList();
        ArrayList exportedRecognizers = new ArrayList();
        for (int i = 0; i < fragmentIds.length; i++) {
            boolean fragmentSuccess = exportFragment(fragmentIds[i], root, includePalette, exportedContentTypes, exportedRecognizers);
            if (success) success = fragmentSuccess;
        }
  
        if (success) {
             success = save(new File(filePath), root);
        }
        
        result.result = success;
        result.containsComponents = true;
        result.containsContentTypes = (exportedContentTypes.size() > 0);
        result.containsRecognizers = (exportedRecognizers.size() > 0);
        
        return result;
    }
    
    
    public static boolean exportFragment(String toolId, String filePath, boolean includePalette) {
        XMLMemento root = createRootElement();
        boolean success = exportFragment(toolId, root, includePalette, new ArrayList(), new ArrayList());
        if (success) {
            return save(new File(filePath), root);
        }
        return false;
    }
    
    private static boolean exportFragment(String toolId, XMLMemento root, boolean includePalette, List exportedContentTypes, List exportedRecognizers) {
        
        boolean paletteSuccess = true;
        
        if (includePalette) {
            paletteSuccess = exportPalleteItem(toolId, root);
        }

        boolean success = true;
        FragmentInstanceData[] allActionData = FragmentDataStore.getInstance().getAllInstanceData();
        for (int i = 0; i < allActionData.length; i++) {
            FragmentInstanceData data = allActionData[i]; 
             // Every instance data entry must have a non-null palette item id for this match.
             if (data.getPalleteItemId().equals(toolId)) {
                 boolean actionSuccess = exportAction(data.getID(), root, exportedContentTypes, exportedRecognizers);
                 if (success)
                    success = actionSuccess;
             }
        }
        if (success && paletteSuccess) {
             return true;
        }
        return false;
    }
    

    public static boolean exportActions(String[] actionIds, String filePath, boolean includePalette) {
        
        XMLMemento root = createRootElement();
        boolean success = true;
        ArrayList exportedContentTypes = new ArrayList();
        ArrayList exportedToolbars     = new ArrayList();
        ArrayList exportedRecognizers = new ArrayList();

        for (int i = 0; i < actionIds.length; i++) {
            boolean paletteSuccess = true;
            if (includePalette) {
                String toolId = FragmentDataStore.getInstance().getInstanceData(actionIds[i]).getPalleteItemId();
                // A tool that owns several of the chosen actions has its palette item exported
                // only once.
                if (!exportedToolbars.contains(toolId)) {
                    paletteSuccess = exportPalleteItem(toolId, root);
                    exportedToolbars.add(toolId);
                }
            }
            boolean actionSuccess = exportAction(actionIds[i], root, exportedContentTypes, exportedRecognizers);            
            if (success)
                success = actionSuccess && paletteSuccess;
        }
        if (success) {
             return save(new File(filePath), root);
        }
        return false;
        
    }
    
    /*
     * Export the given actionId (and any child actions) as well as the palleteItems and content type
     * they are associated with.
     */
    private static boolean exportAction(String actionId, XMLMemento root, List exportedContentTypeIds, List exportedRecognizers) {
        FragmentInstanceData fragmentData = FragmentDataStore.getInstance().getInstanceData(actionId);
        if (fragmentData != null) {
            
            // Export the instance data for this tool
            fragmentData.save(root, false);
             
            // Export the actions (must export the parent before the child actions)     
            DynamicExtensionRegistry dyReg = DynamicExtensionRegistry.getInstance();
            XMLMemento actionsXML = dyReg.getDynamicExtensionXml(actionId, 
                                                                 "com.ibm.rcp.toolbox",                                                             //$NON-NLS-1$
                                                                 "org.eclipse.ui.popupMenus",                             //$NON-NLS-1$
                                                                 false);
            if(actionsXML == null) {
                return false;
            }
            // The popup actions are copied before the content type is checked, so a later failure
            // leaves them in root.
            root.copyChild(actionsXML);
            
            
            String contentTypeId = fragmentData.getContentType();
            
            // only export the content type once.
            if (exportedContentTypeIds.contains(contentTypeId)) {
                return true;
            }
            exportedContentTypeIds.add(contentTypeId);
            
            // if the content type itself is dynamic, export it. Its possible it could be non
            // -dynamic in which case we don't export it.
            if (dyReg.isDynamic(contentTypeId, "com.ibm.rcp.toolbox.config",  "com.ibm.rcp.content.contentTypes")) { //$NON-NLS-1$ //$NON-NLS-2$
               // Export the content type associated with the Pallette item
               XMLMemento ctXML = dyReg.getDynamicExtensionXml(contentTypeId, "com.ibm.rcp.toolbox.config",  "com.ibm.rcp.content.contentTypes", false); //$NON-NLS-1$ //$NON-NLS-2$
               if (ctXML == null) {
                   return false;
               }
               root.copyChild(ctXML);
            }
            else {
                if (ContentTypeRegistry.getDefault().getContentType(contentTypeId) == null) {
                    String[] args = { contentTypeId, "com.ibm.rcp.toolbox.config",  "com.ibm.rcp.content.contentTypes" }; //$NON-NLS-1$ //$NON-NLS-2$
                    DynamicExtensionLogger.get().log(Level.SEVERE, "err.getting.ext", args);  //$NON-NLS-1$
                    return false;
                }
            }
            
            // Export any recognizers that match the content type of this Pallete Item
            RegexDescriptor[] regexDesc = RegexRegistry.getInstance().getDescriptors(contentTypeId);
            for (int i = 0; i < regexDesc.length; i++) {
                RegexDescriptor desc = regexDesc[i];
                // The recognizer id is recorded even when the recognizer is not dynamic. A dynamic
                // recognizer with no XML is skipped without failing.
                if (!exportedRecognizers.contains(desc.getId())) {
                    exportedRecognizers.add(desc.getId());
                }
                
                // Export the regex if it is dynamic
                if (dyReg.isDynamic(desc.getId(),                
                                    "com.ibm.rcp.toolbox.config",  //$NON-NLS-1$
                                    "com.ibm.rcp.annotation.regex.regexTypes")) { //$NON-NLS-1$
                    XMLMemento recXML = dyReg.getDynamicExtensionXml(desc.getId(), 
                                                                      "com.ibm.rcp.toolbox.config",                                                             //$NON-NLS-1$
                                                                      "com.ibm.rcp.annotation.regex.regexTypes",  //$NON-NLS-1$
                                                                      false);
                    if (recXML != null) {
                        root.copyChild(recXML);
                    }
                }
            }
           
            
        }
        else {
            String[] args = { actionId };
            ToolboxLogger.get().log(Level.SEVERE, "err.cannot.find.instancedata", args); //$NON-NLS-1$
            return false;
        }
        return true;  
    }
    
        
    private static boolean save(File f, XMLMemento root) {
        return XMLUtils.saveMementoToFile(f, root);
    }
    
    private static boolean exportPalleteItem(String itemId, XMLMemento root) {
        IPalleteItem item = PalleteStore.getInstance().getPalleteItem(itemId);
        if (item == null) {
            String[] args = {itemId};
            ToolboxLogger.get().log(Level.SEVERE, "err.export.tool", args); //$NON-NLS-1$
            return false;
        }
        return exportPalleteItem(item, root);
    }
    
    private static boolean exportPalleteItem(IPalleteItem item, XMLMemento root) {
        if (item == null) {
            ToolboxLogger.get().log(Level.SEVERE, "err.export.tool"); //$NON-NLS-1$
            return false;
        }
        
        // A shelf tool needs three extensions per extension id, found by suffix. For id "x" these
        // are "x.action" under viewActions, "x.shelfview" under shelfViews and "x.view" under
        // views. A missing .action is replaced by a generated close-shelf action named item id +
        // ".startup". A missing view or shelf view fails the whole item, though earlier parts are
        // already copied into root.
        if (item.contributeToSideShelfOnStartup()) {
            // export the shelf view and view actions to re-create this tool on startup
            DynamicExtensionRegistry dyReg = DynamicExtensionRegistry.getInstance();
            String[] itemIds = item.getExtensionIDs();
            String[] targetExtPts = {VIEW_ACTIONS_EXT_ID, SHELF_VIEWS_EXT_ID, VIEWS_EXT_ID};
            String bundleId = item.getProvider().getBundleId();
            String[] extSuffixes = {".action", ".shelfview", ".view"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            for (int i = 0; i < itemIds.length; i++) {
                for (int j = 0; j < targetExtPts.length; j++) {
                    XMLMemento itemXml = dyReg.getDynamicExtensionXml(itemIds[i] + extSuffixes[j], item.getProvider().getBundleId(), targetExtPts[j], false);
                    if (itemXml == null) {
                        if (extSuffixes[j].equals(".action")) { //$NON-NLS-1$
                            // Its possible that a shelf tool will not have a corresponding .action extension. 
                            // This would be the case on startup for the ToolCabinet tool.
                            // If this case occurs we will insert a .action extension that will close the shelf when 
                            // this tool is double clicked.
                            itemXml = dyReg.createDynamicRegistryXmlForExtensionXml(ShelfHelper.getCloseMenuXmlForSideShelfView(item.getID()+".startup", bundleId), VIEW_ACTIONS_EXT_ID, bundleId); //$NON-NLS-1$
                        }
                        else {
                            return false;
                        }
                    }
                    root.copyChild(itemXml);
                }
            }                
        }
        PalleteStore.savePalleteItem(root, item, false);
        return true;
    }
    
 
    
    /**
     * Every exported file carries version "1.1" on its root, which import compares against
     * VERSION_NUMBER.
     */
    private static XMLMemento createRootElement() {
        XMLMemento memento = XMLMemento.createWriteRoot(ROOT_ELEMENT);
        memento.putString(VERSION, VERSION_NUMBER);
        return memento;
    }

    /**
     * Url's within the import scope of the bundle will be returned.  User Import installations that are from a catalog push are also returned.
     * @param prefsKey
     */
    public static List getInstalledConfigurations(String prefsKey) {
        // The value is split on ";" and empty tokens are dropped, so "a;b;" gives [a, b] and an
        // unset preference gives an empty list.
        ArrayList bundleSrcList = new ArrayList();
        String currentSrcs = Toolbox.getDefault().getPreferenceStore().getString(prefsKey);
        if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
            ToolboxLogger.get().finest("Toolbox Preference " + prefsKey + " is set to " + currentSrcs); //$NON-NLS-1$ //$NON-NLS-2$
        }
        StringTokenizer st = new StringTokenizer(currentSrcs, ";"); //$NON-NLS-1$
        while(st.hasMoreElements())
        {
            bundleSrcList.add(st.nextToken());
        }
        return bundleSrcList;
    }
    
    public static String[] getInstalledConfigurations(String bundleId, String scope) {
        return (String[]) getInstalledConfigurations(bundleId + "|" + scope).toArray(new String[0]); //$NON-NLS-1$
    }

    private static ListenerList transactionListeners = new ListenerList();
    /**
     * Each listener is called inside its own try block, so one failing listener does not stop the
     * others or the import.
     */
    public static void fireEvent(PropertyChangeEvent event) {
        Object[] listeners = transactionListeners.getListeners();
        for (int i = 0; i < listeners.length; i++) {
            try {
                ((IPropertyChangeListener)listeners[i]).propertyChange(event);
            }
            catch (Exception e) {
              e.printStackTrace();
            }
        }
    }
   
    /**
     * Add a transaction listener for transaction start and finish.
     * @param listener
     */
    public static void addTransactionListener(IPropertyChangeListener listener) {
        // ListenerList ignores a listener that is already registered.
        transactionListeners.add(listener);
    }
    

}
