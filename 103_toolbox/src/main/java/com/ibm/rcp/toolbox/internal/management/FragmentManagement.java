package com.ibm.rcp.toolbox.internal.management;

import com.ibm.rcp.toolbox.admin.ToolDescriptor;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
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
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class FragmentManagement {

  private static String widgetManagementUtilClassName = null;
  private static IWidgetManagementUtils widgetManagementUtil = null;
  
  public static void setWidgetManagementUtil(String utilclassname) {
    widgetManagementUtilClassName = utilclassname;
  }
  
  /**
   * Returns null while no class name is set. The instance is created once and cached, so a later
   * setWidgetManagementUtil call has no effect after the first successful load. If instantiation
   * fails, null is returned and creation is tried again on the next call.
   */
  public static IWidgetManagementUtils getWidgetManagementUtil() {
    if (widgetManagementUtilClassName == null) return null;
    if (widgetManagementUtil == null) {
      try {
        widgetManagementUtil = (IWidgetManagementUtils) Class.forName(widgetManagementUtilClassName).newInstance();
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InstantiationException e) {
        e.printStackTrace();
      }
    }
    return widgetManagementUtil;
  }

  public static final String ROOT_ELEMENT = "webcontextConfiguration";
  public static final String VERSION = "version";
  public static final String VERSION_NUMBER = "1.1";
	
	/**
	 * <p>
	 * CONTENT_TYPE_EXT_ID is the ID for the content type
	 * extension point 
	 * </p>
	 */
	protected static final String CONTENT_TYPE_EXT_ID = "com.ibm.rcp.content.contentTypes";
	/**
	 * <p>
	 * RECOGNIZER_EXT_ID is the ID for the recognizer
	 * extension point 
	 * </p>
	 */
	protected static final String RECOGNIZER_EXT_ID = "com.ibm.rcp.annotation.regex.regexTypes";
	
  /**
   * <p>
   * This represents the Catalog push scope
   * </p>
   */
  public static final String CATALOG_PUSH_SCOPE = "catalog.push";
  
  /**
   * <p>
   * This represents the Catalog user scope
   * </p>
   */
  public static final String USER_CATALOG_SCOPE = "user.catalog";
  
  /**
   * <p>
   * This represents the User import scope
   * </p>
   */
  public static final String USER_IMPORT_SCOPE = "user.import";
  
  /**
   * <p>
   * Fire Event for starting import of configurations
   * </p>
   */
  public final static String IMPORTCONFIG_BEGIN = "importConfigBegin";
  
  /**
   * <p>
   * Fire Event for complete import of configurations without updates
   * </p>
   */
  public final static String IMPORTCONFIG_COMPLETE_NOUPDATES = "importConfigCompleteNoUpdates";
  	  
  /**
   * <p>
   * Fire Event for complete import of configurations
   * </p>
   */
  public final static String IMPORTCONFIG_COMPLETE = "importConfigComplete";
  
  /**
   * <p>
   * This is the EDIT action
   * </p>
   */
  public static final String EDIT = "EDIT";
  
  /**
   * <p>
   * This is the REMOVE action
   * </p>
   */
  public static final String REMOVE = "REMOVE";
  
  /*
   * return codes for widget installs
   */
  public static final int SILENT_FAILURE = 1;
  /**
   * Negative codes are failures reported to the user. SILENT_FAILURE is positive and is skipped
   * without a report.
   */
  public static final int FAILURE = -1;
  public static final int SUCCESS = 0;
  public static final int FAILURE_INVALID_WIDGET_XML = -2;
  public static final int FAILURE_SCOPE_DOWNGRADE = -3;
  public static final int FAILURE_NO_LOCAL_FILE = -4;
  public static final int FAILURE_POLICY_BLOCK_WIDGET_TYPE = -5;
  public static final int FAILURE_MANAGED_FROM_TWO_DOCS = -6;
  public static final int FAILURE_PROCESSING_DATA = -7;
  public static final int FAILURE_PROVIDER_NOT_FOUND = -8;
  
	/**
	 * <p> This method imports configuration items
	 * given the descriptors and scope.</p>
	 * 
	 * @param descriptors the descriptors of the items to import
	 * @param clientID the client id
	 * @param scope the scope of the import request
	 * @see ToolDescriptor	 
	 */
	public static void importConfigurations(ToolDescriptor[] descriptors, String clientID, String scope)
	{
		importConfigurations(descriptors, null, clientID, scope, false);
	}
	
	public static void importConfigurations(String[] urls, File[] localFiles, String clientID, String scope)
	{
		ToolDescriptor[] descriptors = new ToolDescriptor[urls.length];
		List validDescriptors = new ArrayList();
		List validFiles = new ArrayList();
		for (int i=0; i < urls.length; i++)
		{
			ToolDescriptor td = new ToolDescriptor();
			try {
        // replacing any spaces in the urls with %20
        String param = urls[i].replaceAll(" ", "%20");
        td.uri = new URI(param);
        td.title = param;
        descriptors[i] = td;
        validDescriptors.add(td);
        if (localFiles != null) {
          validFiles.add(localFiles[i]);
        }
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		descriptors = (ToolDescriptor[]) validDescriptors.toArray(new ToolDescriptor[0]);
		if (localFiles != null) {
			localFiles = (File[]) validFiles.toArray(new File[0]);
		}
		importConfigurations(descriptors, localFiles, clientID, scope, true);
	}
	
	public static void importConfigurations(ToolDescriptor[] descriptors, File[] localFiles, String clientID, String scope, boolean showErrorMessage) {
	  importConfigurations(descriptors, localFiles, clientID, scope, showErrorMessage, true);
	}
	
	public static void importConfigurations(ToolDescriptor[] descriptors, File[] localFiles, String clientID, String scope, boolean showErrorMessage, boolean removeUnlisted)
	{
		getWidgetManagementUtil().initWidgetStore();
		getWidgetManagementUtil().fireEvent(IMPORTCONFIG_BEGIN, scope);
		// The key "clientID|scope" names the stored url list. checkManagedUrls reads the client id
		// back as the text before the first "|".
		String id = clientID + "|" + scope;
    if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
      ToolboxLogger.get().finest("Starting FragmentManagement.importConfigurations for " + id );
    }
    // An empty list still goes through for catalog.push, because importing nothing there must
    // remove every item previously pushed for this client; other scopes have nothing to do and
    // return at once.
    if (descriptors.length == 0 && !scope.equals(CATALOG_PUSH_SCOPE)) {
    	if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
        ToolboxLogger.get().finest("Ending FragmentManagement.importConfigurations for " + id + ". Nothing to update." );
      }
    	getWidgetManagementUtil().fireEvent(IMPORTCONFIG_COMPLETE, scope);
		  return;
    }
    Map failedInstalls = new HashMap();
    // holds the local files keyed by url
    HashMap localFileMap = new HashMap();
    // hold tool descriptors keyed by url
    HashMap configDescriptors = new HashMap();
    // configs of type catalog push are split off and imported separately
    List catalogDescriptors = new ArrayList();
    List catalogLocalFiles = new ArrayList();
    ArrayList urls = new ArrayList();
    for (int i=0; i < descriptors.length; i++) {
      URI uri = descriptors[i].uri;
      String authority = uri.getHost();
      String trackingUrl = uri.toString();
      if (getWidgetManagementUtil().useLocalReplica() && !uri.toString().startsWith("http") && authority != null) {
        trackingUrl = trackingUrl.replaceFirst(authority, "");
      }
      String itemScope = getWidgetManagementUtil().getScope(trackingUrl);
      // Items already tracked as catalog.push but arriving in another scope are split off and
      // imported in their own catalog.push pass, so they keep their catalog.push tracking.
      if (itemScope != null && itemScope.equals(CATALOG_PUSH_SCOPE) && !scope.equals(itemScope)) {
        try {
          descriptors[i].uri = new URI(trackingUrl);
        } catch (URISyntaxException e) {
          ToolboxLogger.get().log(Level.SEVERE, e.getMessage(), e);
        }
        catalogDescriptors.add(descriptors[i]);
        if (localFiles != null) {
          catalogLocalFiles.add(localFiles[i]);
        }
      } else {
        String url = descriptors[i].uri.toString();
        urls.add(url);
        
        if (localFiles != null) {
          localFileMap.put(url, localFiles[i]);
        }
        configDescriptors.put(url, descriptors[i]);
      }
      
    }
    // process any configs of type catalog push
    if(catalogDescriptors.size() > 0) {
      if (catalogLocalFiles.size() > 0) {
        // The nested pass runs with removeUnlisted false, so it neither removes other catalog.push
        // items nor rewrites the stored catalog.push url list from this partial set.
        importConfigurations((ToolDescriptor[]) catalogDescriptors.toArray(new ToolDescriptor[0]), (File[]) catalogLocalFiles.toArray(new File[0]), clientID, CATALOG_PUSH_SCOPE, showErrorMessage, false);
      } else {
        importConfigurations((ToolDescriptor[]) catalogDescriptors.toArray(new ToolDescriptor[0]), null, clientID, CATALOG_PUSH_SCOPE, showErrorMessage, false);
      }
    }    
    // convert List to String [] for processing through existing logic below
    String[] urlArray = (String []) urls.toArray(new String[0]);
    
    // get the list of configs that are already installed for this client and scope
    List installedConfigurations = null;
		StringBuffer urlList = new StringBuffer();
		// list of installed urls to remove
		ArrayList urlsToRemove = new ArrayList();
		boolean updatedItems = false;
		if (scope.equals(CATALOG_PUSH_SCOPE)) { // process both catalog push and user scope widgets together
	    installedConfigurations = getInstalledConfigurations(id);
	    
	    // items may also be tracked in the user.catalog scope, so look there too
	    // to determine whether they need to be upgraded.
      String userId = clientID + "|" + USER_CATALOG_SCOPE;
      List userCatalogItems = getInstalledConfigurations(userId);
      
      // urls that are unchanged or updated in this pass
      ArrayList modifiedUrlList = new ArrayList();
      // all urls of the new list
      ArrayList newUrlList = new ArrayList();
      // urls whose xml has to be processed
      ArrayList urlsToImport = new ArrayList();
      for (int i=0; i < urlArray.length; i++)
      {
        // urls will contain installs for user.import and user.catalog, and
        // installedConfigurations will only contain existing installs for catalog push
        // so add each url to the newUrlList
        newUrlList.add(urlArray[i]);
        // We don't need to check for SilentFailure on third param below because we are only
        // checking whether the docs are different. No processing is done here so no failure
        // will result.
        boolean needsUpdate = true;
        if (installedConfigurations.contains(urlArray[i]) || userCatalogItems.contains(urlArray[i])) {
          boolean wasTrusted = getWidgetManagementUtil().isWidgetTrusted(urlArray[i]);
          // Assume extension points have not changed if timestamp is the same
          String storedLastModified = "";
          if (getWidgetManagementUtil().isWidgetInstalled(urlArray[i])) {
            String widgetModTime = getWidgetManagementUtil().getWidgetAttachmentModifiedDate(urlArray[i]);
            if (widgetModTime != null && widgetModTime.length() > 0) {
              storedLastModified = widgetModTime;
            }
          }
          if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
            ToolboxLogger.get().finest("Stored last mod time for url " +  urlArray[i] + " is " + storedLastModified);
          }
          ToolDescriptor td = (ToolDescriptor) configDescriptors.get(urlArray[i]);
          String currentLastModified = "";
          if (td.modified != null) {
            currentLastModified = td.modified;
          }
          if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
            ToolboxLogger.get().finest("New mod time for url " +  urlArray[i] + " is " + currentLastModified);
          }
          // An item counts as unchanged only when its new modified string does not sort after the
          // stored one and its trust flag is the same. The comparison is by string order, so
          // modified values must sort in time order as strings.
          if ((currentLastModified.compareTo(storedLastModified) <= 0) && (wasTrusted == td.isSignedAndTrusted) ) {
            if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
              ToolboxLogger.get().finest(urlArray[i] + " did not change. don't update it. ");
            }
            needsUpdate = false;
            modifiedUrlList.add(urlArray[i]);
            // Unchanged urls are still added to urlList, because the stored list for this client
            // and scope is rewritten from urlList as a whole.
            urlList.append(urlArray[i]).append(';');
          } else {
            if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
              if (currentLastModified.compareTo(storedLastModified) > 0) {
                ToolboxLogger.get().finest(urlArray[i] + " has changed. so update it. ");
              }
              if (wasTrusted != td.isSignedAndTrusted) {
                ToolboxLogger.get().finest(urlArray[i] + " trust changed from " + wasTrusted + " to " + td.isSignedAndTrusted + " so update it.");
              }
            }
            needsUpdate = true;
            // A changed item is removed and then imported again. Its stored modified date is
            // cleared first, so if the reimport fails the next pass sees no stored date and tries
            // again.
            urlsToRemove.add(urlArray[i]);
            getWidgetManagementUtil().setWidgetAttachmentModifiedDate(urlArray[i], "");
          }
        }
        if (needsUpdate) {
          urlsToImport.add(urlArray[i]);
        }
      }
      // Only the top-level call prunes installed catalog.push urls that are absent from the new
      // list. User catalog items are not pruned here.
      if (removeUnlisted) { 
        Iterator iter = installedConfigurations.iterator();
        while (iter.hasNext()) {
          String entry = (String) iter.next();
          if(!newUrlList.contains(entry)){
            urlsToRemove.add(entry);
          }
        }
      }
      // remove any items received from catalog.push installs
      String[] itemsForRemoval = removeConfigurationsByManagedUrl((String[]) urlsToRemove.toArray(new String[0]), false);
      if (itemsForRemoval != null && itemsForRemoval.length > 0) {
        updatedItems = true;
        removeConfigurationsByWidgetId(itemsForRemoval);
      }
      // import the widgets that are new or have changed
      Iterator it = urlsToImport.iterator();
      while (it.hasNext()) {
        File localFile = null;
        String trackingUrl = (String) it.next();
        localFile = (File) localFileMap.get(trackingUrl);
        if (localFile == null) {
          // get the local file and remove the list file.
          localFile = getWidgetManagementUtil().getLocalFile(trackingUrl);
        }
        
        if (localFile != null) {
          Document document = getDom(localFile, trackingUrl);
          if (document != null) {
            int status = importConfiguration(localFile, trackingUrl, document, scope, (ToolDescriptor) configDescriptors.get(trackingUrl) );
            // Negative statuses are failures and are reported. SILENT_FAILURE (1) is neither
            // reported nor tracked, so the url is left out of the stored list and gets no modified
            // date.
            if (status < 0) {
              failedInstalls.put(trackingUrl, status);
            } else if (status != FragmentManagement.SILENT_FAILURE) {
              updatedItems = true;
              modifiedUrlList.add(trackingUrl);
              ToolDescriptor td = (ToolDescriptor) configDescriptors.get(trackingUrl);
              getWidgetManagementUtil().setWidgetAttachmentModifiedDate(trackingUrl, td.modified);
              urlList.append(trackingUrl).append(';');
            }
          } else {
            failedInstalls.put(trackingUrl, FAILURE_INVALID_WIDGET_XML);
          }
        } else {
          failedInstalls.put(trackingUrl, FragmentManagement.FAILURE_NO_LOCAL_FILE);
        }
      }
      // update installed items in the preference store
      if (removeUnlisted) {
        // Only the top-level call writes the list, so a nested catalog.push pass cannot overwrite
        // it with a subset.
        getWidgetManagementUtil().setWidgetUrlsForCatalogAndScope(id, urlList.toString());
      }
      
      if (ToolboxLogger.get().isLoggable(Level.FINEST)) {        
        ToolboxLogger.get().finest("Toolbox Preference " + id + " is set to " + urlList.toString());
      }
      // the urls are now tracked in the catalog.push scope, drop them from user.catalog
      removeUrlsFromScope((String[]) modifiedUrlList.toArray(new String[0]), USER_CATALOG_SCOPE, false);
      // report any failures
      if (showErrorMessage && failedInstalls.size() > 0) {
        getWidgetManagementUtil().reportFailedInstalls(failedInstalls, configDescriptors);
      }
     
    } else { // process import or user.catalog scope

      // contains list of urls that should be active in toolbox preference list
      ArrayList newUrlList;
      // get the list of configs that are already installed for this client and scope
      if (scope.equals(USER_CATALOG_SCOPE)) {
        // For user.import, installedConfigurations stays null and is never read. Every url in that
        // scope is imported on every call.
        installedConfigurations = getInstalledConfigurations(id);
      }
      
  		newUrlList = new ArrayList();
  		// loop through all of the URLs for those which has changed
  		for (int i=0; i < urlArray.length; i++)
  		{
  		  // We don't need to check for SilentFailure on third param below because we are only
        // checking whether the docs are different. No processing is done here so no failure
        // will result.
        boolean needsUpdate = true;
        if (scope.equals(USER_CATALOG_SCOPE)) {
          // user.catalog compares by tracking url, the host-stripped form, because that is the
          // form kept in the stored list.
          String urlForTracking = getTrackingUrl(urlArray[i], configDescriptors);
          if (installedConfigurations.contains(urlForTracking)) {
            boolean wasTrusted = getWidgetManagementUtil().isWidgetTrusted(urlForTracking);            
            // Assume extension points have not changed if timestamp is the same
            String storedLastModified = "";
            if (getWidgetManagementUtil().isWidgetInstalled(urlForTracking)) {
              String widgetModTime = getWidgetManagementUtil().getWidgetAttachmentModifiedDate(urlForTracking);
              if (widgetModTime != null && widgetModTime.length() > 0) {
                storedLastModified = widgetModTime;
              }
            }
            if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
              ToolboxLogger.get().finest("Last mod time for url " +  urlForTracking + " is " + storedLastModified);
            }
            ToolDescriptor td = (ToolDescriptor) configDescriptors.get(urlArray[i]);
            String currentLastModified = "";
            if (td.modified != null) {
              currentLastModified = td.modified;
            }
            if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
              ToolboxLogger.get().finest("New mod time for url " +  urlArray[i] + " is " + currentLastModified);
            }
            if ((currentLastModified.compareTo(storedLastModified) <= 0) && (wasTrusted == td.isSignedAndTrusted)) {
              if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
                ToolboxLogger.get().finest(urlArray[i] + " did not changed. don't update it. ");
              }
              needsUpdate = false;
            } else {
              if (ToolboxLogger.get().isLoggable(Level.FINEST)) {              
                if (currentLastModified.compareTo(storedLastModified) > 0) {
                  ToolboxLogger.get().finest(urlArray[i] + " has changed. so update it. ");
                }
                if (wasTrusted != td.isSignedAndTrusted) {
                  ToolboxLogger.get().finest(urlArray[i] + " trust changed from " + wasTrusted + " to " + td.isSignedAndTrusted + " so update it.");
                }
              }
              needsUpdate = true;
              urlsToRemove.add(urlForTracking);
              getWidgetManagementUtil().setWidgetAttachmentModifiedDate(urlForTracking, "");
            }
          }
        }
        if (needsUpdate) {
          newUrlList.add(urlArray[i]);
        }
      }
      
      // remove the urls that should not be used
      String[] itemsForRemoval = removeConfigurationsByManagedUrl((String[]) urlsToRemove.toArray(new String[0]), false);
      if (itemsForRemoval != null && itemsForRemoval.length > 0) {
        removeConfigurationsByWidgetId(itemsForRemoval);
        updatedItems = true;
      }
      
      if (urlsToRemove.size() > 0) {
        removeUrlsFromScope((String[]) urlsToRemove.toArray(new String[0]), USER_CATALOG_SCOPE);
      }
      
      // fixup the urls for already installed widgets back into the prefs
      if (scope.equals(USER_CATALOG_SCOPE)) {
        // Read again after the removals above, so urlList holds only the surviving entries. Urls
        // imported successfully below are appended to it.
        installedConfigurations = getInstalledConfigurations(id);
      	Iterator iter = installedConfigurations.iterator();
        while (iter.hasNext()) {
          String entry = (String) iter.next();
          urlList.append(entry).append(';');
        }
      }
      
      Iterator iter = newUrlList.iterator();
      int index = 0;
      // files, codeBases and documents are parallel arrays with one slot per url in newUrlList. A
      // null file always has a null document, so importConfiguration reports
      // FAILURE_INVALID_WIDGET_XML for it without touching the file.
      File[] files = new File[newUrlList.size()];
      String[] codeBases = new String[newUrlList.size()];
      Document[] documents = new Document[newUrlList.size()];
      ToolDescriptor descriptor = null;
      while (iter.hasNext())
      {
        File localFile = null;
        String origUrl = (String) iter.next();
        localFile = (File) localFileMap.get(origUrl);
        if (localFile == null) {
            // get the local file and remove the list file.
          localFile = getWidgetManagementUtil().getLocalFile(origUrl);
        } else {
          // a zipped local file is replaced by its extracted extension.xml
          if (localFile.getName().endsWith(".zip")) {
            // A local .zip is replaced by a temporary extension.xml taken from it. That file's
            // tracking url still ends in ".zip", so importConfiguration deletes it afterwards.
            localFile = getZippedFile(localFile);
          }
        }
        files[index] = localFile;
        String trackingUrl = origUrl;
        if (scope.equals(USER_CATALOG_SCOPE)) {
          descriptor = (ToolDescriptor) configDescriptors.get(origUrl);
          trackingUrl = getTrackingUrl(origUrl, configDescriptors);
          // The descriptor is stored again under its tracking url, so the lookup by codeBases[i]
          // below finds it.
          configDescriptors.put(trackingUrl, descriptor);
        }
        codeBases[index] = trackingUrl;
        
        if (files[index] != null) {
          documents[index] = getDom(files[index], trackingUrl);
        }

    		++index;
      }
      // install all of the widgets
  		for (int i=0; i < codeBases.length; i++) {
        ToolDescriptor td = (ToolDescriptor) configDescriptors.get(codeBases[i]);
        int status = importConfiguration(files[i], codeBases[i], documents[i], scope, td);
        // Only SUCCESS marks the pass as updated. SILENT_FAILURE does not, and negative statuses
        // are collected as failures.
        if (status == SUCCESS) {
          updatedItems = true;
        }
        if (scope.equals(USER_CATALOG_SCOPE)) {
          if (status == SUCCESS) {
            // make sure modified is set, as it is not set in regular import
            ToolDescriptor td2 = (ToolDescriptor) configDescriptors.get(codeBases[i]);
            getWidgetManagementUtil().setWidgetAttachmentModifiedDate(codeBases[i], td2.modified);
            urlList.append(codeBases[i]).append(';');
          }
        }
  			if (status < 0) {
  			  failedInstalls.put(codeBases[i], status);
  			}
  		}
  		if (scope.equals(USER_CATALOG_SCOPE)) {
        getWidgetManagementUtil().setWidgetUrlsForCatalogAndScope(id, urlList.toString());
        if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
          ToolboxLogger.get().finest("Toolbox Preference " + id + " is set to " + urlList.toString());
        }
      }
      if (showErrorMessage && failedInstalls.size() > 0) {
        getWidgetManagementUtil().reportFailedInstalls(failedInstalls, configDescriptors);
      }
    }
    
  	// The data store validator runs only when something was removed or installed in this pass.
  	if (updatedItems) {
  	  getWidgetManagementUtil().callWidgetDataStoreValidator();
  	}
  	if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
      ToolboxLogger.get().finest("Ending FragmentManagement.importConfigurations for " + id);
    }
    getWidgetManagementUtil().fireEvent(IMPORTCONFIG_COMPLETE, scope);
	}

  /*
   * Converts the original URL to the one that should be used to identify/track
   * the item across installations. For online content, it is the original url
   * and for local content, it is the path of the content on the local site. 
   */
  private static String getTrackingUrl(String origUrl, Map descriptors) {
    // For non-http urls with a local replica, the first occurrence of the host is cut out of the
    // url. When the URI has no host, its raw authority is used instead, with spaces encoded as %20
    // so it matches the url string, which had spaces replaced the same way.
    String trackingUrl = origUrl;
    if (!origUrl.startsWith("http") && getWidgetManagementUtil().useLocalReplica()) {
      ToolDescriptor td = (ToolDescriptor) descriptors.get(origUrl);
      String authority = td.uri.getHost();
      if (authority == null) {
        authority = td.uri.getAuthority();
        if(authority != null) {
          authority = authority.replaceAll(" ", "%20");
        }
      }
      if (authority != null) {
        trackingUrl = trackingUrl.replaceFirst(authority, "");
      }
    }
    return trackingUrl;
  }
  
  
  /**
	 * <p> This parses a local file 
	 * and returns the DOM for the resource</p>
	 * 
	 * @param file the local file
	 * @param trackingUrl the url used in the error log
	 * @return document the DOM Document
	 */
	public static Document getDom(File file, String trackingUrl) {
		Document document = null;
		// Returns null for a missing file or any parse failure. Parse failures are logged under
		// trackingUrl.
		if (!file.exists()) return null;
		DocumentBuilderFactory docBuilderFactory =
			DocumentBuilderFactory.newInstance();
		// Features the parser does not support are left at its defaults, and the parse goes ahead.
		try {
		  // do not resolve external entities
		  docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		  docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		  docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
		  // parser does not support these features
		}
		FileInputStream fis = null;
		try 
		{
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			fis = new FileInputStream(file);
			document = docBuilder.parse(fis);
		}
		catch (SAXException sxe) 
		{
			// Error generated during parsing
			sxe.printStackTrace();
		}
		catch (IOException ioe) 
		{
			ioe.printStackTrace();
		}
		catch (ParserConfigurationException pce)
		{
			// Parser with specified options can't be built
			pce.printStackTrace();
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		finally {
		  if (fis != null) {
		    try { fis.close(); } catch (IOException e) {}
		  }
		}
		if (document == null) {
		  String[] args = { trackingUrl };
		  ToolboxLogger.get().log(Level.SEVERE, "err.loading.xml", args);
		}
		return document;
	}
	
	/**
	 * <p>This imports the configuration data of the document.
	 * Downloaded files are deleted afterwards.
	 * 
	 * @param file a file reference
	 * @param trackingUrl the tracking url
	 * @param document the DOM document 
	 * @param scope the scope
	 * @param td the tool descriptor
	 * @return the status code of the import
	 * @see Document 
	 */
	private static int importConfiguration(File file, String trackingUrl, Document document, String scope, ToolDescriptor td) {
	  
	  String title = td.title;
		
		// file may be null only when document is null too, so the check on document comes first
		// and file.exists() is never called on null.
		if (document == null || !file.exists()) {
      String[] args = new String[1];
      if (title != null) {
        args[0] = title;
      } else {
        args[0] = trackingUrl;
      }
		  ToolboxLogger.get().log(Level.SEVERE, "err.loading.xml", args);
		  // Files whose tracking url does not start with "file", or that came from a zip, are
		  // temporary copies and are deleted on failure as well as on success. Files the user
		  // pointed to directly are kept.
		  if (file != null && file.exists() && (!trackingUrl.startsWith("file") || trackingUrl.endsWith(".zip"))) {
        file.delete();
      }
		  return FragmentManagement.FAILURE_INVALID_WIDGET_XML;
		}
		Element element = document.getDocumentElement();
		String name = element.getNodeName();
		// The root element name is compared without regard to case.
		if (!name.equalsIgnoreCase("webcontextConfiguration"))
		{
	    String[] args = new String[1];
      if (title != null) {
        args[0] = title;
      } else {
        args[0] = trackingUrl;
      }
		  ToolboxLogger.get().log(Level.SEVERE, "err.invalid.xml", args);
		  if (file.exists() && (!trackingUrl.startsWith("file") || trackingUrl.endsWith(".zip"))) {
	      file.delete();
	    }
		  return FragmentManagement.FAILURE_INVALID_WIDGET_XML;
		}

		if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
      ToolboxLogger.get().finest("Importing config " + trackingUrl + " for scope " + scope);
    }
		
		int status = 0;
		
		try {
		  String uniqueId = null;
      // Catalog scopes use the tracking url as a stable id, so a later pass can find the same item
      // again. Other scopes get no unique id and a random doc id from 0 to Integer.MAX_VALUE - 1.
      if (scope.equals(USER_CATALOG_SCOPE) || scope.equals(CATALOG_PUSH_SCOPE)) {
        uniqueId = trackingUrl;
      }
      // All the work is done within the load method
      String docId = null;
      if (uniqueId != null) {
        docId = uniqueId;
      } else {
        int range = Integer.MAX_VALUE;
        Random r = new Random();
        docId = Integer.toString(r.nextInt(range));
      }      
      status = getWidgetManagementUtil().load(file.getPath(), scope, uniqueId, td, docId);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from load counts as FAILURE (-1).
			status = -1;
		}
	  
		// delete the file
		if (!trackingUrl.startsWith("file") || trackingUrl.endsWith(".zip")) {
      file.delete();
    }
		return status;
	}
	

	/**
	 * <p>Gets the unzipped file from the zip file by creating 
	 * the extension.xml and overwriting the ${zip.root}
	 * content with the current path
	 * @param localfile the local file
	 * @return file the file 
	 * 
	 */
	
	private static File getZippedFile(File localfile) {
		String variable = "${zip.root}";
		File file = null;
		File localFile = null;
		FileReader fr = null;
		BufferedReader br = null;
		FileWriter fw = null;
		BufferedWriter bw = null;
		ZipFile zf = null;
		try {
			zf = new ZipFile(localfile);			
			ZipEntry ze = zf.getEntry("extension.xml");
			if (ze == null) {
				return null;
			}
			InputStream is = zf.getInputStream(ze);
			BufferedInputStream bis = new BufferedInputStream(is);
			String path = null;
			if (getWidgetManagementUtil().isRunningOnWindows()) {
				path = "file:/"+localfile.toString();
			} else {
				path = "file://"+localfile.toString();
			}
			URL theurl = new URL(path);
			// The entry is copied to a temporary file first, which the finally block deletes. The
			// rewritten copy goes to a randomly named extension_N.xml in the temp directory and is
			// what gets returned.
			localFile = getWidgetManagementUtil().createFileFromStream(bis, theurl);		
			fr = new FileReader(localFile);
			br = new BufferedReader(fr);	
			int range = Integer.MAX_VALUE;
			Random r = new Random();
			int fileNum = r.nextInt(range);	
			String filename = System.getProperty("java.io.tmpdir")+File.separator+"extension_"+fileNum+".xml";
			file = new File(filename);
			fw = new FileWriter(file);
			bw = new BufferedWriter(fw);
			String text = null;
			text = br.readLine();
			path = path.replaceAll(" ", "%20");
			path = path.replaceAll("\\\\", "/"); 

			
			while (text != null) {
				// Every "${zip.root}" on a line is replaced by the zip's file URL, so paths in
				// extension.xml resolve relative to the zip.
				if (text.indexOf(variable) != -1) {
					text = text.replace(variable, path);
				}
				bw.write(text);
				bw.newLine();
				text = br.readLine();
			}
			
		} catch (ZipException ze) {
			ze.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			if (bw != null) {
				try {
			 	  //BufferedWriter object's close() method
			       bw.flush();
				  bw.close();
				} catch(IOException ioe) {
					// Ignore;
				}				
			}
			if (fw != null) {
				try {
				  //FileWriter object's close() method
				  fw.close();
				} catch(IOException ioe) {
					// Ignore;
				}				
			}
			if (fr != null) {
				try {										
				  //FileReader object's close() method
				  fr.close();
				} catch(IOException ioe){
					// Ignore;
				}								
			}		
			if (br != null) {
				try {										
				  //BufferedReader object's close() method
				  br.close();
				} catch(IOException ioe){
					// Ignore;
				}								
			}
			if (zf != null) {
				try {
				  zf.close();
				} catch(IOException ioe) {
					// Ignore;
				}
			}
			// Check if the temporary file exists
			if (localFile != null && localFile.exists()) {
				// Delete the temporary file
				localFile.delete();
			}	
		}		
		return file;
		
	}
	
  /**
	 * <p> This method removes the configuration items for a set of URL
	 * </p>
	 * 
	 * @param urls the set of published providers 
	 * @see ToolDescriptor	 
	 */
	public static String[] removeConfigurationsByManagedUrl(String[] urls)
	{
	  return removeConfigurationsByManagedUrl(urls, true);
	}
	
  /**
   * <p> This method removes the configuration items for a set of URL
   * </p>
   * 
   * @param urls the set of published providers 
   * @see ToolDescriptor   
   */
  public static String[] removeConfigurationsByManagedUrl(String[] urls, boolean fullRemoval)
  {
    String[] widgetIdsForRemoval = null;
    // On an empty array this returns null, not an empty array. Callers must check for null.
    if(urls.length>0)
    {
      if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
        for (int i=0; i< urls.length; i++) {
          ToolboxLogger.get().finest("Removing config " + urls[i]);
        }
      }
      for (int i=0; i< urls.length; i++) {
        // Modified dates are cleared before removal, so a url that is installed again later is
        // always treated as changed.
        getWidgetManagementUtil().setWidgetAttachmentModifiedDate(urls[i], "");
      }
      widgetIdsForRemoval = getWidgetManagementUtil().removeItemsByUrl(urls, fullRemoval);
    }
    return widgetIdsForRemoval;
  }
  
  /**
   * <p> This method removes the configuration items for a set of widget id
   * </p>
   * 
   * @param widgetIds the set of widgets for removal
   */
  public static void removeConfigurationsByWidgetId(String[] widgetIds)
  {
    if(widgetIds.length>0)
    {
      if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
        for (int i=0; i< widgetIds.length; i++) {
          ToolboxLogger.get().finest("Removing items from widget id = " + widgetIds[i]);
        }
      }
      getWidgetManagementUtil().removeItemsByWidgetId(widgetIds);
    }
  }

  public static List getInstalledConfigurations(String id) {
    
    ArrayList installedConfigurations = new ArrayList();
    String storedUrls = getWidgetManagementUtil().getWidgetUrlsForCatalogAndScope(id);
    if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
      ToolboxLogger.get().finest("Toolbox Preference " + id + " is set to " + storedUrls);
    }
    // Empty tokens are skipped, so an empty stored value gives an empty list.
    StringTokenizer st = new StringTokenizer(storedUrls, ";");
    while(st.hasMoreElements()){
      installedConfigurations.add(st.nextToken());
    }
    
    return installedConfigurations;
  }
    
  /**
   * <p>
   * Removes the set of URLs from the list of installed URLs for the given scope.
   * This removes from the import scope preferences.
   * @param urls the set of URLs that should be removed
   */
  public static void removeUrlsFromScope(String[] urls, String scope, boolean removeModified) {
    for (int i=0; i < urls.length; i++) {
      // Every preference whose name contains the scope text is searched, with names fetched again
      // for each url. The url is only removed when it is followed by ";", which is how entries are
      // written.
      String [] managerPrefIds = getWidgetManagementUtil().getAllWidgetManagementPreferenceNames();
      
      for (int j = 0; j < managerPrefIds.length; j++) {
        if (managerPrefIds[j].contains(scope)) {
          String storedUrls = getWidgetManagementUtil().getWidgetManagementPreference(managerPrefIds[j]);
          if (storedUrls.contains(urls[i])) {
            if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
              ToolboxLogger.get().finest("Toolbox Preference " + managerPrefIds[j] + " is set to " + storedUrls);
            }
            String finalUrlString = storedUrls.replace(urls[i] + ";" , "");
            getWidgetManagementUtil().setWidgetManagementPreference(managerPrefIds[j], finalUrlString);
            if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
              ToolboxLogger.get().finest("Toolbox Preference " + managerPrefIds[j] + " is set to " + finalUrlString);
            }
            if (removeModified) {
              getWidgetManagementUtil().setWidgetAttachmentModifiedDate(urls[i], "");
            }
            // Only the first matching preference is edited for each url.
            break;
          }
        }
      }
    }
  }
  /**
   * <p>Removes the set of URLs from the list of installed URLs for the given scope.
   * This removes from the import scope preferences.
   * @param urls the set of URLs that should be removed
   */
  public static void removeUrlsFromScope(String[] urls, String scope) {
    
    // Also clears the modified date of each removed url.
    removeUrlsFromScope(urls, scope, true);
  }
  
  public static void handleChangeInInstallFromCatalogPref() {
    // remove items installed using previous client id
    String previousClientId = getWidgetManagementUtil().getCatalogReplicaId();
    // Items installed under the previous catalog client id are removed along with their url list
    // before the category check.
    if (previousClientId != null) {
      List installedConfigurations = getInstalledConfigurations(previousClientId + "|" + USER_CATALOG_SCOPE);
      removeConfigurationsByManagedUrl((String[]) installedConfigurations.toArray(new String[0]));
      removeAllUrlsFromScope(previousClientId + "|" + USER_CATALOG_SCOPE);
    }
    // Handle widget category changes
    String categoryPref =  getWidgetManagementUtil().getUserSelectedCategories();
    String[] categories = categoryPref.split(",");
    // split on "" yields one empty string. That case means no categories are selected and nothing
    // is reset.
    if (categories.length  > 0 && !(categories.length == 1 && categories[0].length() == 0)) {
      getWidgetManagementUtil().setUserSelectedCategories("");
      getWidgetManagementUtil().runWidgetUpdate();
    }
  }

  public static void checkManagedUrls() {
    
    // remove catalog manager URLs if no catalog is configured
    // or if they belong to another catalog
    String[] managerPrefIds = getWidgetManagementUtil().getAllWidgetManagementPreferenceNames();

    Map catalogPreferences = new HashMap();
    // get client id for each installed item of type catalog push or user.catalog
    for (int i = 0; i < managerPrefIds.length; i++) {
      if (managerPrefIds[i].contains(FragmentManagement.USER_CATALOG_SCOPE)
              || managerPrefIds[i].contains(FragmentManagement.CATALOG_PUSH_SCOPE)) {
        catalogPreferences.put(managerPrefIds[i], getWidgetManagementUtil()
            .getWidgetManagementPreference(managerPrefIds[i]));
      }
    }        

    // With no catalog preferences stored, the catalog configuration is not checked at all.
    if (catalogPreferences.size() == 0) {
      return;
    }
    // With no catalog configured, every manager url, both catalog url lists and the
    // policy-controlled url list are cleared.
    if (!DragAndDropInstall.getWidgetUpdateUtil().isWidgetCatalogConfigured()) {
      removeAllManagerUrls();
    } else {
      String currentClientId = DragAndDropInstall.getWidgetUpdateUtil().getCatalogId();
      if (currentClientId != null && catalogPreferences.size() > 0) {
        Iterator iter = catalogPreferences.keySet().iterator();
        while (iter.hasNext()) {
          String prefId = (String) iter.next();
          // Preferences of the current client id are kept. Those of any other client id have their
          // manager url tags removed and their list emptied.
          if (prefId.substring(0,prefId.indexOf("|")).equals(currentClientId)) {
            continue;
          }
          String storedUrls = (String) catalogPreferences.get(prefId);
          ArrayList widgetList = new ArrayList();
          StringTokenizer st = new StringTokenizer(storedUrls, ";");
          while(st.hasMoreElements()){
            widgetList.add((String) (st.nextElement()));
          }
          getWidgetManagementUtil().removeManagerUrlTags((String[]) widgetList.toArray(new String[0]));
          getWidgetManagementUtil().setWidgetManagementPreference(prefId, "");
        }
      }
    }
  }



  public static void removeAllManagerUrls() {
    getWidgetManagementUtil().removeAllManagerUrls();
    
    // remove catalog push and user catalog urls 
    FragmentManagement.removeAllUrlsFromScope(FragmentManagement.CATALOG_PUSH_SCOPE);
    FragmentManagement.removeAllUrlsFromScope(FragmentManagement.USER_CATALOG_SCOPE);
    getWidgetManagementUtil().setPolicyControlledWidgetUrls("");
  }

  /**
   * <p>Removes all URLs from the list of installed URLs for the given scope.
   * This removes from the import scope preferences.
   * @param scope the scope whose URLs should be removed
   */
  public static void removeAllUrlsFromScope(String scope) {
    
    String [] managerPrefIds = getWidgetManagementUtil().getAllWidgetManagementPreferenceNames();
    
    for (int i = 0; i < managerPrefIds.length; i++) {
      if (managerPrefIds[i].contains(scope)) {
        String storedUrls = getWidgetManagementUtil().getWidgetManagementPreference(managerPrefIds[i]);
        StringTokenizer st = new StringTokenizer(storedUrls, ";");
        while(st.hasMoreElements()){
          String url = st.nextToken();
          // reset modified prefs for the scope URLs
          getWidgetManagementUtil().setWidgetAttachmentModifiedDate(url, "");
        }
        getWidgetManagementUtil().setWidgetManagementPreference(managerPrefIds[i], "");
        if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
          ToolboxLogger.get().finest("Toolbox Preference " + managerPrefIds[i] + " is set to ''");
        }
      }
    }
  }
  
  
}
