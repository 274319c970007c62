/*
 * Holds the settings of one embedded browser, built either from defaults or from a map of mostly
 * text values, and answers navigation, popup, download and token questions from them. The map
 * constructor lays each entry over the defaults through typed readers, resolves the engine against
 * the running OS, and parses the comma-separated domain lists and the semicolon-separated download
 * path into lowercase vectors. All permission checks go through one domain test that treats a list
 * as exclude or include and matches hosts by dot-bounded suffix. The two copy methods write the
 * state back as a map with the same keys, so a new instance for another window can be built from
 * it. A static counter shared by all instances numbers each construction and tags the IDs and
 * titles of copies.
 */
package com.ibm.rcp.ui.internal.browser;

import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.ui.browser.ILTPATokenManager;

import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;

/**
 * The raw list strings are assigned only by the map constructor, which parses them once into the
 * vectors, so no method here lets a list and its vector drift apart.
 */
public class BrowserConfig
{
	/**
	 * Source identifiers passed to every Logging.logp call in this class.
	 */
	private static final String _packageName = BrowserConfig.class.getPackage().getName();
	private static final String _clazzName = BrowserConfig.class.getName();
	
	/**
	 * Not left as platform after construction: that value becomes MSIE on Windows or Mozilla
	 * elsewhere, MSIE is replaced by Mozilla off Windows, and any other name is kept as given.
	 */
	private String _embeddedBrowser;					// the embedded browser engine: platform(default)/Mozilla/MSIE
	private String _IEOOPSessionID;
	private String _initialURL;							// the startup URL
	private String _refererURL;							// referer URL
	
	private static final boolean _showURLEntry = false;	// the URL entry field
	/**
	 * The default constructor copies this into lockToolbar, showBookmark and enableHelp, so all
	 * three start false.
	 */
	private static final boolean _showToolbar = false; 	// the toolbar
	private boolean _lockToolbar;						// toolbar is locked
	private boolean _showHistory;						// the History drop down list in the toolbar
	private static final boolean _showHome = false;		// the Home button in the toolbar
	private static final boolean _showPageCtrl = false;	// page navigation - forward/back button in the toolbar
	private static final boolean _showPrint = false;	    // the Print button in the toolbar
	private boolean _showBookmark;						// the Bookmarks item in the toolbar
	private boolean _enableBookmarks;					// enable/disable bookmark
	private boolean _enableHelp;						// help menu item
	private boolean _enableContextMenu;					// enable/disable context menu
	
	private boolean _useBrowserStatus;					// use browser status bar
	private boolean _useBrowserTitle;					// use browser title
	private boolean _useBrowserIcon;					// use browser icon
	private boolean _useBrowserHome;					// use browser home
	private String _homeURL;							// the home URL
	
	/**
	 * Raw text as configured; checks use domainsVector, while the copy methods pass this raw text
	 * on.
	 */
	private String _domainsList;						// the permitted domains list
	/**
	 * True means the list names excluded hosts; false means it names the only permitted hosts.
	 */
	private boolean _domainsDeny;						// "exclude" support in permitted domains list
	private boolean _filePermit;						// allow file:, about: and local drive URLs
	private String _popupDomainsList;					// the popup permitted domains list
	private boolean _popupDomainsDeny;					// "exclude" support in popup permitted domains list
	private String _popupStyle;							// popup style
	
	private String _allowScripts;						// scripts management
	private String _allowPlugins;						// plugins management
	/**
	 * Lowercase hosts or domain suffixes; an entry with a leading dot does not match its own bare
	 * name.
	 */
	private Vector domainsVector;						// parsed permitted domains list
	private Vector popupDomainsVector;					// parsed permitted popup domains list
	
	private ILTPATokenManager _LTPATokenManager;		// the LTPATokenManager
	/**
	 * Index-aligned with LTPATokenDomainsVector, since LTPATokenURL returns the URL at the index
	 * where a host matched.
	 */
	private Vector LTPATokenURLsVector;
	private Vector LTPATokenDomainsVector;
	private String _launchType;							// how the browser was launched
	private WebBrowser _webBrowser;						// the webBrowser interface from the component that launches this browser.
	private String _configID;
	private String _configTitle;
	private String _id;
	private String _title;
	private String _primaryId;
	
	/**
	 * Shared by all instances and raised on each construction; it supplies default IDs and the
	 * suffix that copies add.
	 */
	private static long sequenceCount = 0;
	
	/**
	 * Set per instance from os.name; decides engine choice, drive-letter URL handling and which
	 * download path is used.
	 */
	private boolean isWindows;
	
	// download
	private String _downloadDominsList;					// the allow download domain list
	private boolean _downloadDominsDeny;				// "exclude" support in download domains list
	private String _controlledDownloadPath;				// the path (windows/unix-family or both)
	/**
	 * Cache for controlledDownloadPath, set only after a usable directory was found or created, so
	 * a failed lookup is tried again on the next call.
	 */
	private String controlledDownloadPathOS;			// the path - filtered by OS
	private String _controlledDownloadDomainsList;		// the controlled download domains list
	private boolean _allowDownloadOverwrite;			// user can click overwrite button
	private Vector _downloadDominsVector;				// parsed download domains list
	private Vector _controlledDownloadDomainsVector;	// parsed controlled download domains list
	private Vector _controlledDownloadPathVector;		// parsed controlled path

	//proxy
	private String _proxyServer;
	private String _proxyHttpServer;
	private String _proxyFtpServer;						// default: null
	private String _proxyGopherServer;					// default: null
	private String _proxySslServer;
	private String _proxySocksServer;
	/**
	 * Ports stay 0 unless the map gives non-empty numeric text; the copy methods write 0 back as
	 * the text 0.
	 */
	private int    _proxyPort;
	private int    _proxyHttpPort;
	private int    _proxyFtpPort;						// default: 0
	private int    _proxyGopherPort;					// default: 0
	private int    _proxySslPort;
	private int    _proxySocksPort;
	private String _proxyByPass;
	private String _proxyAutoConfigURL;					// default: null
	
	private boolean _enableApplet;						// support java applet

	// history
	private boolean _enableHistory;
	private int 	_persistingHistoryDays;
	
	/**
	 * Filled from the map key parentBrowserConfig, which the WebBrowser copy sets to the source
	 * instance; dispose clears it.
	 */
	private BrowserConfig _parentBrowserConfig = null;	// the configuration from which this object is derived

	
	/**
	 * Defaults for a browser with no configuration; each call takes the next counter value as ID,
	 * so the first instance gets 1 and the second 2, and configID follows it.
	 */
	public BrowserConfig()
	{
		_id=""+(++sequenceCount);
		_title="";
		_configID = _id;
		_configTitle = _title;
		_launchType = "";
		_embeddedBrowser = "platform";
		_IEOOPSessionID = null;
		_initialURL = null;
		_refererURL = null;
		_lockToolbar = _showToolbar;
		_showHistory = true;
		_showBookmark = _showToolbar;	
		_enableBookmarks = true;
		_enableHelp = _showToolbar;
		_enableContextMenu = true;
		_useBrowserStatus = true;
		_useBrowserTitle = true;
		_useBrowserIcon = false;
		_useBrowserHome = true;
		_homeURL = null;
		_domainsList = null;
		// Exclude mode with an empty list makes checkDomain permit every host, so a default
		// instance blocks nothing by domain.
		_domainsDeny = true;
		_filePermit = true;
		_popupDomainsList = null;
		_popupDomainsDeny = true;
		_popupStyle = "default";
		_allowScripts = "default";
		_allowPlugins = "default";
		_LTPATokenManager=null;
		_webBrowser = null;
		
		//proxy
		_proxyFtpServer=null;
		_proxyGopherServer=null;
		_proxyFtpPort=0;
		_proxyGopherPort=0;
		_proxyAutoConfigURL=null;
		
		// applet
		_enableApplet = false;
		
		//history
		_enableHistory = true;
		_persistingHistoryDays = 30;
		
		// Default instances keep these empty, since only the map constructor parses lists into
		// them.
		domainsVector = new Vector();
		popupDomainsVector = new Vector();
		LTPATokenURLsVector = new Vector();
		LTPATokenDomainsVector = new Vector();
		
		//download
		_downloadDominsList = null;
		// Deny and overwrite both on with no lists make enableFileDownload return false for a
		// default instance.
		_downloadDominsDeny = true;
		_controlledDownloadDomainsList = null;
		_controlledDownloadPath = null;
		_allowDownloadOverwrite = true;

		_controlledDownloadDomainsVector = new Vector();
		_downloadDominsVector = new Vector();
		_controlledDownloadPathVector = new Vector();

		//OS
		isWindows = System.getProperty("os.name").toLowerCase().indexOf("windows")>=0;
		if (isWindows)
		{
			_embeddedBrowser = "MSIE";
		}
		else
		{
			_embeddedBrowser = "Mozilla";
		}
		Logging.logp(Level.FINER, _packageName, _clazzName, "BrowserConfig", BrowserNLS.browserConfig_Constructed);
	}
	
	
	/**
	 * Runs this() first, then reads each entry with the field's current value as fallback, so a
	 * missing, blank or unreadable entry keeps the default. A null map yields a plain default
	 * instance. Lists are parsed only after every entry is read.
	 */
	public BrowserConfig(Map configMap)
	{
		this();
		if (configMap == null)
			return;
		Logging.logp(Level.FINER, _packageName, _clazzName, "BrowserConfig", BrowserNLS.browserConfig_ConfigurationSpecified);

		// Cast without a type check, so a value that is not a BrowserConfig throws
		// ClassCastException out of the constructor.
		_parentBrowserConfig = getBrowserConfigConfigurationItem(configMap, "parentBrowserConfig", _parentBrowserConfig);			
		_embeddedBrowser = getStringConfigurationItem(configMap, "embeddedBrowser", _embeddedBrowser);
		_IEOOPSessionID = getStringConfigurationItem(configMap, "IEOOPSessionID", _IEOOPSessionID);
		_initialURL = getStringConfigurationItem(configMap, "initialURL", _initialURL);
		_refererURL = getStringConfigurationItem(configMap, "refererURL",_refererURL);
		_lockToolbar = getBooleanConfigurationItem(configMap, "lockToolbar",_lockToolbar);
		_showHistory = getBooleanConfigurationItem(configMap, "showHistory",_showHistory);
		_showBookmark = getBooleanConfigurationItem(configMap, "showBookmark",_showBookmark);
		_enableBookmarks = getBooleanConfigurationItem(configMap, "enableBookmarks",_enableBookmarks);
		_enableHelp = getBooleanConfigurationItem(configMap, "enableHelp",_enableHelp);
		_enableContextMenu = getBooleanConfigurationItem(configMap, "enableContextMenu",_enableContextMenu);
		_useBrowserStatus = getBooleanConfigurationItem(configMap, "useBrowserStatus",_useBrowserStatus);
		_useBrowserTitle = getBooleanConfigurationItem(configMap, "useBrowserTitle",_useBrowserTitle);
		_useBrowserIcon = getBooleanConfigurationItem(configMap, "useBrowserIcon",_useBrowserIcon);
		_useBrowserHome = getBooleanConfigurationItem(configMap, "useBrowserHome",_useBrowserHome);
		// Set unconditionally; no homeURL entry is read here, so a copied home URL does not carry
		// over.
		_homeURL = "about:blank"; 		
		_domainsList = getStringConfigurationItem(configMap, "domainsList",_domainsList);
		_domainsDeny = getBooleanConfigurationItem(configMap, "domainsDeny",_domainsDeny);
		_filePermit = getBooleanConfigurationItem(configMap, "filePermit",_filePermit);
		_popupDomainsList = getStringConfigurationItem(configMap, "popupDomainsList",_popupDomainsList);
		_popupDomainsDeny = getBooleanConfigurationItem(configMap, "popupDomainsDeny",_popupDomainsDeny);
		_popupStyle = getStringConfigurationItem(configMap, "popupStyle",_popupStyle);
		_allowScripts = getStringConfigurationItem(configMap, "allowScripts",_allowScripts);
		_allowPlugins = getStringConfigurationItem(configMap, "allowPlugins",_allowPlugins);
		_launchType = getStringConfigurationItem(configMap, "launchType",_launchType);
		
		_id = getStringConfigurationItem(configMap, "ID",_id);
		_title = getStringConfigurationItem(configMap, "title",_title);
		// The fallback is the ID just read, not the generated one: a map with ID x and no configID
		// gives configID x.
		_configID = getStringConfigurationItem(configMap, "configID",_id);
		_configTitle = getStringConfigurationItem(configMap, "configTitle",_title);		
		
		_downloadDominsList = getStringConfigurationItem(configMap, "downloadDomainsList",_downloadDominsList);
		_downloadDominsDeny = getBooleanConfigurationItem(configMap, "downloadDomainsDeny",_downloadDominsDeny);
		_allowDownloadOverwrite = getBooleanConfigurationItem(configMap, "allowDownloadOverwrite",_allowDownloadOverwrite);
		_controlledDownloadPath = getStringConfigurationItem(configMap, "controlledDownloadPath",_controlledDownloadPath);
		_controlledDownloadDomainsList = getStringConfigurationItem(configMap, "controlledDownloadDomainsList",_controlledDownloadDomainsList);			
		
		_primaryId  = getStringConfigurationItem(configMap, "viewPrimaryId","com.ibm.rcp.ui.browser.BrowserView");
		
		// A present null leaves webBrowser null; a value of another type throws
		// ClassCastException.
		if (configMap.containsKey("webBrowser")){
			_webBrowser = (WebBrowser)configMap.get("webBrowser");
		}
		
		//proxy
		_proxyServer = getStringConfigurationItem(configMap, "proxyServer",_proxyServer);
		_proxyHttpServer = getStringConfigurationItem(configMap, "proxyHttpServer",_proxyHttpServer);
		_proxySslServer = getStringConfigurationItem(configMap, "proxySslServer",_proxySslServer);
		_proxySocksServer = getStringConfigurationItem(configMap, "proxySocksServer",_proxySocksServer);
		
		// Integer.valueOf throws NumberFormatException out of the constructor for non-numeric
		// text; missing, blank or null text leaves the port at 0.
		String s = getStringConfigurationItem(configMap, "proxyPort",null);
		if(s != null && s.length()>0)
			_proxyPort = Integer.valueOf(s).intValue();
		s = getStringConfigurationItem(configMap, "proxyHttpPort",null);
		if(s != null && s.length()>0)
			_proxyHttpPort = Integer.valueOf(s).intValue();

		s = getStringConfigurationItem(configMap, "proxySocksPort",null);
		if(s != null && s.length()>0)
			_proxySocksPort = Integer.valueOf(s).intValue();
		
		s = getStringConfigurationItem(configMap, "proxySslPort",null);
		if(s != null && s.length()>0)
			_proxySslPort = Integer.valueOf(s).intValue();			

		_proxyFtpServer = getStringConfigurationItem(configMap, "proxyFtpServer",_proxyFtpServer);
		s = getStringConfigurationItem(configMap, "proxyFtpPort",null);
		if(s != null && s.length()>0)
			_proxyFtpPort = Integer.valueOf(s).intValue();

		_proxyGopherServer = getStringConfigurationItem(configMap, "proxyGopherServer",_proxyGopherServer);
		s = getStringConfigurationItem(configMap, "proxyGopherPort",null);
		if(s != null && s.length()>0)
			_proxyGopherPort = Integer.valueOf(s).intValue();

		// Read only while the field is still null, which holds at this point in a fresh instance.
		if(_proxyAutoConfigURL == null) 
			_proxyAutoConfigURL = getStringConfigurationItem(configMap, "proxyAutoConfigURL",_proxyAutoConfigURL);
		if(_proxyByPass == null) 
			_proxyByPass = getStringConfigurationItem(configMap, "proxyByPass",_proxyByPass);

		_enableApplet = getBooleanConfigurationItem(configMap, "enableApplet",_enableApplet);
		_enableHistory = getBooleanConfigurationItem(configMap, "enableHistory",_enableHistory);
		// Key spelled with a capital P, matching what both copy methods write.
		s = getStringConfigurationItem(configMap, "PersistingHistoryDays",null);
		if(s != null && s.length()>0)
			_persistingHistoryDays = Integer.valueOf(s).intValue();		
		
		// The value must be a non-null ILTPATokenManager, because getURLList is called on it at
		// once.
		if (configMap.containsKey("LTPATokenManager")){
			_LTPATokenManager = (ILTPATokenManager)configMap.get("LTPATokenManager");
		
			String[] LTPATokenURLs_Array = _LTPATokenManager.getURLList();	//controlled URL list
			String joinedURLs = "";
			if (LTPATokenURLs_Array != null){
				for(int i=0; i<LTPATokenURLs_Array.length; i++){
					// Only URLs with a parsable host enter the two vectors, added together to keep
					// indexes aligned; the log text joins every URL. If the second of two URLs has
					// no host, each vector holds one entry while the log shows both,
					// comma-separated.
					URL tokenURL = new BrowserURL(LTPATokenURLs_Array[i]).getURL();
					String controlledDomain = tokenURL != null ? tokenURL.getHost() : null;
					if(controlledDomain!=null){
						LTPATokenURLsVector.add(LTPATokenURLs_Array[i]);
						LTPATokenDomainsVector.add(controlledDomain.toLowerCase());
					}
					if(i>0){
						joinedURLs = joinedURLs + ",";
					}			
					joinedURLs = joinedURLs +LTPATokenURLs_Array[i];
				}
			}
			Object[] sList = {"LTPATokenManager",joinedURLs};
			Logging.logp(Level.FINEST, _packageName, _clazzName, "BrowserConfig", BrowserNLS.browserConfig_ConfigItem, sList);	
		}	
		

		// Resolved again because the map may have replaced the OS-based default with platform or
		// MSIE.
		if (_embeddedBrowser.equalsIgnoreCase("platform")){
            if(isWindows)
            {
                _embeddedBrowser = "MSIE";
            }
            else
            {
                _embeddedBrowser = "Mozilla";
            }
		}else{
			// MSIE is only available on Windows; revert to Mozilla elsewhere
			if ("MSIE".equals(_embeddedBrowser) && !isWindows ){
				_embeddedBrowser = "Mozilla";
				Logging.logp(Level.FINER, _packageName, _clazzName, "BrowserConfig", BrowserNLS.browserConfig_ForceMozilla);				
			}
		}
		
		// Parsed after all entries are read so the vectors match the final strings; parseList
		// appends, and these vectors are still empty from this().
		parseList(_domainsList, domainsVector);
		parseList(_popupDomainsList, popupDomainsVector);
		
		// no initial URL: start from the browser home
		if (_initialURL == null){
			_useBrowserHome = true;
		}


		// parse downloadDomainsList, ControlledDownloadDomainsList and the controlled path
		parseList(_downloadDominsList, _downloadDominsVector);
		parseList(_controlledDownloadDomainsList, _controlledDownloadDomainsVector);
		// Split on semicolons rather than commas, so a Windows path and a Unix path can sit side
		// by side.
		parseControlledDownloadPath(_controlledDownloadPath, _controlledDownloadPathVector);		
		

		// log when the initial URL carries user name or password placeholders
		if(_initialURL != null){
			// Only the presence of the placeholders is logged; the URL is left as it is.
			int disUpLoc = _initialURL.indexOf("%USERID%");
			int disPwdLoc = _initialURL.indexOf("%PASSWORD%");
			if (disUpLoc!=-1 || disPwdLoc!=-1){
				Logging.logp(Level.FINER, _packageName, _clazzName, "BrowserConfig", BrowserNLS.browserConfig_UsernameAndPassword);			
			}					
			
		}

		if (_webBrowser == null && !_useBrowserHome && _homeURL == null){
			_homeURL = _initialURL;
		}
		
		// A disabled bookmark feature also hides the bookmark button.
		if (!_enableBookmarks){
			_showBookmark = false;
		}
		// Both end false in every map-built instance whatever the map said, so copies of such an
		// instance write false for them.
		_showHistory = false;
		_showBookmark = false;
	}
	
	/**
	 * Returns defaultValue when the key is absent, the value is null, not a String (logged as a
	 * warning), blank after trimming, or the text null in any case. The last rule lets copies
	 * write null fields as null and read them back as the default, e.g. a null IEOOPSessionID.
	 * Accepted text is returned untrimmed.
	 */
	private String getStringConfigurationItem(Map configMap, String configItem, String defaultValue)
	{
		String returnValue = defaultValue;
		if (configMap.containsKey(configItem)){
			Object temp = configMap.get(configItem);
			if (temp == null)
				return defaultValue;	// if configMap returns null, we should use default.

			String aConfig = null;
			try{
				aConfig=(String)temp;
			}catch (Exception e){
				Logging.logp(Level.WARNING, _packageName, _clazzName, "getStringConfigurationItem", BrowserNLS.browserConfig_InvalidType_Value,
						new Object[]{configItem.toString()});
				return defaultValue;
			}
			if (aConfig==null||aConfig.trim().length()<=0)
				return defaultValue;
			else if ("null".equalsIgnoreCase(aConfig))
				return defaultValue;
			
			returnValue = aConfig;
			Object[] sList = {configItem,returnValue};
			Logging.logp(Level.FINEST, _packageName, _clazzName, "getStringConfigurationItem", BrowserNLS.browserConfig_ConfigItem, sList);
		}
		return returnValue;
	}
	
	/**
	 * A present key returns its value even when that value is null; only an absent key yields
	 * defaultValue. A wrong type is not caught.
	 */
	private BrowserConfig getBrowserConfigConfigurationItem(Map configMap, String configItem, BrowserConfig defaultValue)
	{
		BrowserConfig returnValue = defaultValue; 
		if (configMap.containsKey(configItem)){
			returnValue =  (BrowserConfig)configMap.get(configItem);

			Object [] o = {configItem, returnValue};
			Logging.logp(Level.FINER, _packageName, _clazzName, "getBrowserConfigConfigurationItem", BrowserNLS.browserConfig_ConfigItem, o);
		}
		return returnValue;
	}
	
	/**
	 * false, no, n or 0 give false; true, yes, y or 1 give true, the words ignoring case, so TRUE
	 * gives true. Other text, including a null value, is logged and the default kept; a non-String
	 * value is logged as severe and also keeps it.
	 */
	private boolean getBooleanConfigurationItem(Map configMap, String configItem, boolean defaultValue)
	{
		boolean returnValue = defaultValue;
		if (configMap.containsKey(configItem)){
			Object temp = null; 
			String aConfig = null;
			try{
				temp = configMap.get(configItem);
				aConfig = (String)temp;
			} 
			catch (Exception e){
				Logging.logp(Level.SEVERE, _packageName, _clazzName, "getBooleanConfigurationItem", BrowserNLS.browserConfig_InvalidType_Value,
						new Object[]{configItem.toString()});
				return defaultValue;
			}

			Object[] sList = {configItem,aConfig};
			Logging.logp(Level.FINEST, _packageName, _clazzName, "getBooleanConfigurationItem", BrowserNLS.browserConfig_ConfigItem, sList);
			
			if ("false".equalsIgnoreCase(aConfig)||"no".equalsIgnoreCase(aConfig)||"n".equalsIgnoreCase(aConfig)||"0".equals(aConfig))
				returnValue =  false;
			else if ("true".equalsIgnoreCase(aConfig)||"yes".equalsIgnoreCase(aConfig)||"y".equalsIgnoreCase(aConfig)||"1".equals(aConfig))
				returnValue =  true;
			else Logging.logp(Level.FINEST, _packageName, _clazzName, "getBooleanConfigurationItem", BrowserNLS.browserConfig_InvalidBoolean,sList);
		}
		return returnValue;
	}

	
	//configuration
	public String embeddedBrowser(){
		return _embeddedBrowser;
	}
	public String IEOOPSessionID(){
		return _IEOOPSessionID;
	}
	public String initialURL(){
		return _initialURL;
	}
	public String refererURL(){
		return _refererURL;
	}
	public String popupStyle(){
		return _popupStyle;
	}

	// these toolbar fields are always false no matter what user sets.
	public boolean showURLEntry(){
		return _showURLEntry;
	}
	public boolean showToolbar(){
		return _showToolbar;
	}
	public boolean lockToolbar(){
		return _lockToolbar;
	}
	public boolean showHistory(){
		return _showHistory;
	}
	public boolean showHome(){
		return _showHome;
	}
	public boolean showPageCtrl(){
		return _showPageCtrl;
	}
	public boolean showPrint(){
		return _showPrint;
	}
	public boolean showBookmark(){
		return _showBookmark;
	}
	public boolean enableBookmarks(){
		return _enableBookmarks;
	}
	public boolean enableHelp(){
		return _enableHelp;
	}
	public boolean enableContextMenu(){
		return _enableContextMenu;
	}
	public String  allowScripts(){
		return _allowScripts;
	}	
	public String allowPlugins(){
		return _allowPlugins;
	}	
	public boolean useBrowserStatus(){
		return _useBrowserStatus;
	}	
	public boolean useBrowserTitle(){
		return _useBrowserTitle;
	}
	public boolean useBrowserIcon(){
		return _useBrowserIcon;
	}	
	public boolean useBrowserHome(){
		return _useBrowserHome;
	}
	/**
	 * Null is refused with false and leaves the home URL unchanged; empty text becomes
	 * about:blank, and anything else is stored as given.
	 */
	public boolean setHomeURL(String newHomeURL){
		
		if (newHomeURL == null)
		{
			return false;
		}
		if (newHomeURL.length() == 0)
		{
			_homeURL = "about:blank";
			return true;
		}
		_homeURL = newHomeURL;
		return true;
	}
	public String homeURL(){
		return _homeURL;
	}
	public String title(){
		return _title;
	}
	public String proxyHttpServer(){
		return _proxyHttpServer;
	}
	public int proxHttpyPort(){
		return _proxyHttpPort;
	}	
	public String proxyServer(){
		return _proxyServer;
	}
	public int proxyPort(){
		return _proxyPort;
	}	
	public String proxyFtpServer(){
		return _proxyFtpServer;
	}
	public int proxyFtpPort(){
		return _proxyFtpPort;
	}
	public String proxySslServer(){
		return _proxySslServer;
	}
	public int proxySslPort(){
		return _proxySslPort;
	}	
	public String proxyGopherServer(){
		return _proxyGopherServer;
	}
	public int proxyGopherPort(){
		return _proxyGopherPort;
	}
	public String proxySocksServer(){
		return _proxySocksServer;
	}
	public int proxySocksPort(){
		return _proxySocksPort;
	}		
	public String proxyAutoConfigURL(){
		return _proxyAutoConfigURL;
	}
	public String proxyByPass(){
		return _proxyByPass;
	}
	public boolean enableApplet(){
		return _enableApplet;
	}
	public boolean enableHistory(){
		return _enableHistory;
	}
	public void setEnableHistory(boolean value)
	{
		_enableHistory = value;
	}
	public void setIEOOPSessionID(String IEOOPSessionID){
		_IEOOPSessionID = IEOOPSessionID;
	}
	public int persistingHistoryDays(){
		return _persistingHistoryDays;
	}	
	public ILTPATokenManager LTPATokenManager(){
		return _LTPATokenManager;
	}
 	public WebBrowser webBrowser(){
		return _webBrowser;
	}
 	public String primaryId()
 	{
 	    return _primaryId;
 	}
 	
 	/**
 	 * Download is refused only when the download list is in exclude mode, overwrite is allowed and
 	 * all three lists are unset or empty. Defaults give false; turning off either
 	 * downloadDomainsDeny or allowDownloadOverwrite, or adding text to any list, gives true.
 	 */
 	public boolean enableFileDownload(){
		if (_downloadDominsDeny && _allowDownloadOverwrite)
			//if the lists are all empty, denied all.
			if (_downloadDominsList != null && _downloadDominsList.length()>0)
				return true;
			else if (_controlledDownloadDomainsList != null && _controlledDownloadDomainsList.length()>0)
				return true;
			else if (_controlledDownloadPath != null && _controlledDownloadPath.length()>0)
				return true;
			else
				return false;
		else 	
			return true;
	}
	/**
	 * Picks the configured path for the running OS and makes sure it is a directory. A Windows
	 * path has a colon as second character, as in C:\downloads; a Unix path starts with a slash.
	 * Two entries may come in either order, one entry is classified alone, three or more give
	 * null. C:\downloads;/home/u/dl gives /home/u/dl off Windows.
	 */
	public String controlledDownloadPath(){
		if (controlledDownloadPathOS != null) return controlledDownloadPathOS;

		if (_controlledDownloadPathVector == null|| _controlledDownloadPathVector.size()<=0)
			return null;
		else {
			String windowsStylePath=null;
			String unixStylePath=null;
			// A first entry of neither kind leaves both paths null, so the result is null even
			// when the second entry is valid.
			if (_controlledDownloadPathVector.size()==2){
				String path1 = (String)_controlledDownloadPathVector.get(0);
				String path2 = (String)_controlledDownloadPathVector.get(1);
				
				if (path1==null||path1.trim().length()<=0||path2==null||path2.trim().length()<=0)
					return null;
				
				path1 = path1.trim();
				path2 = path2.trim();
				if (path1.startsWith(":",1)){
					windowsStylePath = path1;
					if (path2.startsWith("/"))
						unixStylePath = path2;
				}else if (path1.startsWith("/")){
					unixStylePath = path1;
					if (path2.startsWith(":",1))
						windowsStylePath = path2;
				}
			}else if (_controlledDownloadPathVector.size()==1){
				String path = (String)_controlledDownloadPathVector.get(0);
				if (path!=null&&path.trim().length()>0){
					path=path.trim();
					if (path.startsWith(":",1))
						windowsStylePath = path;
					else if (path.startsWith("/"))
						unixStylePath = path;
				}	
			}

			String path;
			if (isWindows)
				path = windowsStylePath;
			else path = unixStylePath;
						
			// One-character paths, such as a bare slash, are refused.
			if (path==null||path.length()<=1) return null;
			
			// An existing directory is accepted; otherwise mkdir creates only the last level, so a
			// missing parent, or a path that exists as a file, gives null.
			try{//ensure it is a real path for the OS, mkdir
				File f = new File(path);
				if(f.isDirectory()){
					controlledDownloadPathOS = path;
					return controlledDownloadPathOS;
				}
					else if(f.mkdir())
					{
						controlledDownloadPathOS = path;
						return controlledDownloadPathOS;
					} else
						return null;
				
			}catch(Exception e){
				// Logged and answered with null, without caching, so the next call tries again.
				Logging.logp(Level.SEVERE, _packageName, _clazzName, "controlledDownloadPath", " ", e);
			}
			return null;			
		}
	}
	
	public boolean allowDownloadOverwrite(){
		return _allowDownloadOverwrite;
	}
	public BrowserConfig parentBrowserConfig()
	{
		return _parentBrowserConfig;
	}

	
 	//to determine the domain in web browser
	public boolean permittedDomain(String targetURL){
		return checkDomain(targetURL, domainsVector, _domainsDeny);
	}	
 	public boolean permittedPopupDomain(String targetURL){
		return checkDomain(targetURL, popupDomainsVector, _popupDomainsDeny);
	}		
 	
 	/**
 	 * Linear scan that stops at the first entry hostMatchesDomain accepts; an empty list gives
 	 * false.
 	 */
 	private boolean checkList(String testURL, Vector v){
 		int i = 0;
		boolean flagInList = false;
		for (i=0; i < v.size(); i++){
			// match the host name or one of its parent domains
			if (hostMatchesDomain(testURL, (String)v.get(i))){
				flagInList = true;
				break;
			}
		}
		return flagInList;
 	}
 	
 	private static boolean hostMatchesDomain(String host, String domain){
 		if (host == null || domain == null || domain.length() == 0)
 			return false;
 		if (host.equals(domain))
 			return true;
 		if (domain.startsWith("."))
 			return host.endsWith(domain);
 		return host.endsWith("." + domain);
 	}
 	
	
	/**
	 * Blank text, about:blank, unparseable URLs and javascript URLs always pass; file and about
	 * URLs, and on Windows a one-letter scheme such as a drive letter, follow filePermit instead
	 * of the list.
	 */
	private boolean checkDomain(String targetURL, Vector v, boolean deny){
		if (targetURL==null || "".equals(targetURL.trim()))
			return true;

		if ("about:blank".equalsIgnoreCase(targetURL))
			return true;

		
		BrowserURL bURL = new BrowserURL(targetURL);
		URL url = bURL.getURL();
		if (url == null)
			return true;

			
		String protocol = url.getProtocol().toLowerCase();
		//javascript URLs are not checked here
		if ("javascript".equals(protocol)) 
			return true;
		else if ("file".equals(protocol) || "about".equals(protocol))
			return _filePermit;
		else if (isWindows && protocol.length()==1)//a drive letter parsed as protocol
			return _filePermit;
		
		//empty list: everything permitted in exclude mode, nothing in include mode
		if (v.size()==0)
			return deny;
		
		// List entries are lowercase, so the URL host is lowercased before matching.
		String parsedURL = url.getHost().toLowerCase();

		boolean flagInList = false;
		
		//first compare the host name as given
		flagInList = checkList(parsedURL, v);
		//then compare its canonical host name
		if (flagInList == false) {
			// Second try through name resolution, which can wait on a network lookup; an unknown
			// host keeps the first, negative result.
			try {				
				InetAddress addr = InetAddress.getByName(parsedURL);
				String pcHost = addr.getCanonicalHostName().toLowerCase();
				flagInList = checkList(pcHost, v);				
			}
			catch (UnknownHostException ue) {
			}
		}
		
		// no Exclude means include
		return deny ^ flagInList;  // XOR - ^ operator
	}
	
	private void parseList(String theList, Vector vector){
		if(theList==null||theList.length()<=0)
			return;
		
		StringTokenizer st = new StringTokenizer(theList, ",");
		while (st.hasMoreTokens()){
			String token = st.nextToken();
			token = token.toLowerCase();
			token = token.trim();
			if(token==null||token.length()<=0)
				continue;
			
			String host = token;
			if(token.indexOf("//")!=-1){
				URL tokenURL = new BrowserURL(token).getURL();
				host = tokenURL != null ? tokenURL.getHost().toLowerCase() : null;
			}
			if(host != null && host.length() >0){
				vector.add(host);
			}
		}	
	}
	
	/**
	 * Keeps each trimmed, non-empty part in order, so C:\downloads;/home/u/dl gives two entries.
	 */
	private void parseControlledDownloadPath(String theList, Vector vector){
		if(theList==null||theList.length()<=0)
			return;

		StringTokenizer st = new StringTokenizer(theList, ";");	//get windows path and unix path(if presents)
		while (st.hasMoreTokens()){
			String path = st.nextToken().trim();
			if(path!=null&&path.length()>0)
				vector.add(path);
		}			
	}	
	
	public String LTPATokenURL(String request){
		BrowserURL bURL = new BrowserURL(request);
		URL requestURL = bURL.getURL();
		if (requestURL==null)
			return null;
		String requestURLHost = requestURL.getHost().toLowerCase();		
		
		for (int i=0; i<LTPATokenDomainsVector.size(); i++){
			String vectorURLHost = ((String)LTPATokenDomainsVector.get(i));
			if(vectorURLHost!=null)
				vectorURLHost = vectorURLHost.toLowerCase();
			if (hostMatchesDomain(requestURLHost, vectorURLHost)){
				return (String)LTPATokenURLsVector.get(i);
			}
		}
		return null;
	}

	/**
	 * Writes this configuration as text values for a new window at initialUrl: null fields become
	 * the text null, which the map constructor reads back as the default. The parent and
	 * WebBrowser are left out; the token manager object goes in only when set.
	 */
	public Map copy(String initialUrl, String refererUrl)
	{
		Map configMap = new HashMap();
		
		// Stored as given, so a null initialUrl stays null and the new instance is forced to use
		// the browser home.
		configMap.put("initialURL", initialUrl);
		configMap.put("refererURL", ""+refererUrl);
		configMap.put("newWindow", "true");
		configMap.put("launchType", ""+_launchType);
		configMap.put("embeddedBrowser", ""+_embeddedBrowser);
		configMap.put("IEOOPSessionID", ""+_IEOOPSessionID);
		configMap.put("showURLEntry", ""+ _showURLEntry);
		configMap.put("showToolbar", ""+ _showToolbar);
		configMap.put("lockToolbar", ""+ _lockToolbar);
		configMap.put("showHistory", ""+ _showHistory);
		configMap.put("showHome", ""+ _showHome);
		configMap.put("showPageCtrl", ""+ _showPageCtrl);
		configMap.put("showPrint", ""+ _showPrint);
		configMap.put("showBookmark",""+_showBookmark);
		configMap.put("enableBookmarks",""+_enableBookmarks);
		configMap.put("enableHelp",""+_enableHelp);
		configMap.put("enableContextMenu",""+_enableContextMenu);	
		configMap.put("useBrowserStatus",""+_useBrowserStatus);
		configMap.put("useBrowserTitle",""+_useBrowserTitle);
		configMap.put("useBrowserIcon",""+_useBrowserIcon);
		configMap.put("useBrowserHome",""+_useBrowserHome);
		configMap.put("homeURL",""+_homeURL);
		configMap.put("domainsList",""+_domainsList);
		configMap.put("domainsDeny",""+_domainsDeny);
		configMap.put("filePermit",""+_filePermit);
		configMap.put("popupDomainsList",""+_popupDomainsList);	
		configMap.put("popupDomainsDeny",""+_popupDomainsDeny);	
		configMap.put("popupStyle",""+_popupStyle);	
		configMap.put("allowScripts",""+_allowScripts);	
		configMap.put("allowPlugins",""+_allowPlugins);	
		configMap.put("configID",""+_configID);
		configMap.put("configTitle",""+_configTitle);
		// Config ID plus the counter at copy time: configID 3 with the counter at 5 gives 3 <5>,
		// and the instance built from this map keeps that ID even though it raises the counter.
		configMap.put("ID",""+_configID+" <"+sequenceCount+">");
		configMap.put("title",""+_configTitle+" <"+sequenceCount+">");

        //proxy
		configMap.put("proxyServer",""+_proxyServer);
		configMap.put("proxyPort",""+_proxyPort);
		configMap.put("proxyHttpServer",""+_proxyHttpServer);
		configMap.put("proxyHttpPort",""+_proxyHttpPort);
		configMap.put("proxyFtpServer",""+_proxyFtpServer);
		configMap.put("proxyFtpPort",""+_proxyFtpPort);		
		configMap.put("proxySslServer",""+_proxySslServer);
		configMap.put("proxySslPort",""+_proxySslPort);	
		configMap.put("proxySocksServer",""+_proxySocksServer);
		configMap.put("proxySocksPort",""+_proxySocksPort);	
		configMap.put("proxyGopherServer",""+_proxyGopherServer);	
		configMap.put("proxyGopherPort",""+_proxyGopherPort);						
		configMap.put("proxyAutoConfigURL",""+_proxyAutoConfigURL);	
		configMap.put("proxyByPass",""+_proxyByPass);			

        //download 	
		configMap.put("downloadDomainsList",""+_downloadDominsList);
		configMap.put("downloadDomainsDeny",""+_downloadDominsDeny);
		configMap.put("allowDownloadOverwrite",""+_allowDownloadOverwrite);
		configMap.put("controlledDownloadPath",""+_controlledDownloadPath);
		configMap.put("controlledDownloadDomainsList",""+_controlledDownloadDomainsList);		
		configMap.put("viewPrimaryId", "" + _primaryId);

		if (_LTPATokenManager != null)
			configMap.put("LTPATokenManager",_LTPATokenManager);

		// applet
		configMap.put("enableApplet", "" + _enableApplet);
		
		// history
		configMap.put("enableHistory", "" + _enableHistory);
		configMap.put("PersistingHistoryDays", "" + _persistingHistoryDays);

		
		return configMap;
	}
	
	
	/**
	 * Applies the download list with its own exclude flag.
	 */
	public boolean permittedDownloadDomains(String targetURL)
	{
		return checkDomain(targetURL, _downloadDominsVector, _downloadDominsDeny);
	}

	/**
	 * With deny false, an empty controlled list permits no host, though blank and javascript URLs
	 * still pass by the early rules.
	 */
	public boolean permittedControlledDownloadDomains(String targetURL)
	{
		// the controlled download domains list is always an include list
		return checkDomain(targetURL, _controlledDownloadDomainsVector, false);
	}

	/**
	 * Builds the map for a child tied to webBrowser, with this instance as its parent. Toolbar
	 * items are written false, and history and bookmark display survive only when allowNavigation
	 * is true. No initial URL is written, so the child uses the browser home.
	 */
	public Map copy(WebBrowser webBrowser, boolean allowNavigation,boolean IEOOPNoBrowserTitle){
		Map configMap=new HashMap();
		
		configMap.put("parentBrowserConfig", this);	// register this object as the parent of the new config
		configMap.put("webBrowser", webBrowser);
		configMap.put("launchType", ""+_launchType);
		configMap.put("embeddedBrowser", ""+_embeddedBrowser);
		configMap.put("IEOOPSessionID", ""+_IEOOPSessionID);
		configMap.put("showURLEntry", ""+ false);
		configMap.put("showToolbar", ""+ false);
		// showHistory true with allowNavigation false writes false.
		configMap.put("showHistory", ""+(_showHistory & allowNavigation));
		configMap.put("showHome", ""+ false);
		configMap.put("showPageCtrl", ""+ false);
		configMap.put("showPrint", ""+ false);
		configMap.put("showBookmark",""+(_showBookmark & allowNavigation));
		configMap.put("lockToolbar",""+_lockToolbar);
		configMap.put("enableBookmarks",""+_enableBookmarks);
		configMap.put("enableHelp",""+_enableHelp);
		configMap.put("enableContextMenu",""+_enableContextMenu);
		configMap.put("useBrowserStatus",""+_useBrowserStatus);
		configMap.put("useBrowserTitle",""+_useBrowserTitle);
		configMap.put("useBrowserIcon",""+_useBrowserIcon);
		configMap.put("useBrowserHome", ""+_useBrowserHome);
		configMap.put("homeURL",""+_homeURL);
		configMap.put("domainsList",""+_domainsList);
		configMap.put("domainsDeny",""+_domainsDeny);
		configMap.put("filePermit",""+_filePermit);
		configMap.put("popupDomainsList",""+_popupDomainsList);	
		configMap.put("popupDomainsDeny",""+_popupDomainsDeny);	
		configMap.put("popupStyle",""+_popupStyle);	
		configMap.put("allowScripts",""+_allowScripts);	
		configMap.put("allowPlugins",""+_allowPlugins);
		configMap.put("configID",""+_configID);
		configMap.put("configTitle",""+_configTitle);
		configMap.put("ID",""+_configID+" <"+sequenceCount+">");
		configMap.put("title",""+_configTitle+" <"+sequenceCount+">");

        //proxy
		configMap.put("proxyServer",""+_proxyServer);
		configMap.put("proxyPort",""+_proxyPort);
		configMap.put("proxyHttpServer",""+_proxyHttpServer);
		configMap.put("proxyHttpPort",""+_proxyHttpPort);
		configMap.put("proxyFtpServer",""+_proxyFtpServer);
		configMap.put("proxyFtpPort",""+_proxyFtpPort);		
		configMap.put("proxySslServer",""+_proxySslServer);
		configMap.put("proxySslPort",""+_proxySslPort);	
		configMap.put("proxySocksServer",""+_proxySocksServer);
		configMap.put("proxySocksPort",""+_proxySocksPort);	
		configMap.put("proxyGopherServer",""+_proxyGopherServer);	
		configMap.put("proxyGopherPort",""+_proxyGopherPort);						
		configMap.put("proxyAutoConfigURL",""+_proxyAutoConfigURL);	
		configMap.put("proxyByPass",""+_proxyByPass);			

        //download 	
		configMap.put("downloadDomainsList",""+_downloadDominsList);
		configMap.put("downloadDomainsDeny",""+_downloadDominsDeny);
		configMap.put("allowDownloadOverwrite",""+_allowDownloadOverwrite);
		configMap.put("controlledDownloadPath",""+_controlledDownloadPath);
		configMap.put("controlledDownloadDomainsList",""+_controlledDownloadDomainsList);		

		// applet
		configMap.put("enableApplet", "" + _enableApplet);

		// history
		configMap.put("enableHistory", "" + _enableHistory);
		configMap.put("PersistingHistoryDays", "" + _persistingHistoryDays);

		configMap.put("viewPrimaryId", "" + _primaryId);

		if (_LTPATokenManager != null)
			configMap.put("LTPATokenManager",_LTPATokenManager);
		
		return configMap;
	}
	
	/**
	 * Drops the token manager, parent and WebBrowser references, whose getters then return null;
	 * all other settings stay usable.
	 */
	public void dispose(){
		_LTPATokenManager=null;
		_parentBrowserConfig=null;
		_webBrowser=null;
	}
	
	/**
	 * Package-private; may differ from the config ID when the map gave both.
	 */
	String getID()
	{
		return _id;
	}
}
