package com.ibm.rcp.ui.browser;

/**
 * This file defines all the attribute tags for initializing the embedded browser.
 */
public class BrowserPreference {
		/**
	 * Do not construct
	 */
	private BrowserPreference() {
		super();
	}
	
	/**
	 * The view extension ID that launch uses when no viewPrimaryId is given.
	 */
	public static final String BROWSER_VIEW_ID = "com.ibm.rcp.ui.browser.BrowserView";
	/**
	 * The editor extension ID that launch opens for the "editor" launch type.
	 */
	public static final String BROWSER_EDITOR_ID = "com.ibm.rcp.ui.browser.BrowserEditor";
	
	/**
	 * Read by BrowserInput.getName, which also supplies the tooltip text.
	 */
	public static final String TITLE = 					"title";					/* Identifies the name of the embedded browser*/
	public static final String EMBEDDED_BROWSER = 		"embeddedBrowser";			/* type of embedded browser*/

	public static final String IEOOP_SESSION_ID = 		"IEOOPSessionID";			/* browser session ID of IEOOP*/
	
	/**
	 * Same key as INITIAL_URL below, so either constant reads and writes the same entry.
	 */
	public static final String INITAL_URL = 			"initialURL";				/* Set initial URL for the Browser*/
	public static final String REFERER_URL = 			"refererURL";				/* Set referer URL for the Browser*/
	
	public static final String INITIAL_URL = 			"initialURL";				/* Set initial URL for the Browser*/
	public static final String SHOW_URL_ENTRY = 		"showURLEntry";				/* Indicates whether to show or hide the URL entry field*/
	public static final String SHOW_TOOL_BAR = 			"showToolbar";				/* Indicates whether to show or hide the Toolbar*/
	public static final String SHOW_HISTORY = 			"showHistory";				/* Indicates whether to show or hide History bar*/
	public static final String SHOW_PAGE_CONTROL = 		"showPageCtrl";				/* Indicates whether to show or hide the page control*/
	public static final String SHOW_HOME = 				"showHome";					/* Indicates whether to show or hide the Home button*/
	public static final String SHOW_PRINT = 			"showPrint";				/* Indicates whether to show or hide the print button*/	
	public static final String SHOW_BOOKMARK = 			"showBookmark";				/* Indicates whether to show or hide the bookmark menu*/
	public static final String ENABLE_BOOKMARKS = 		"enableBookmarks";			/* Indicates whether to show or hide the bookmark facility*/	
	public static final String ENABLE_CONTEXT_MENU =		"enableContextMenu";
	public static final String ENABLE_APPLET =			"enableApplet";				/* Indicates whether to show or hide the applet facility*/
	public static final String USE_BROWSER_HOME =		"useBrowserHome";			/* Indicates whether to use or not use the browser home*/
	public static final String USE_BROWSER_STATUS = 	"useBrowserStatus";			/* Indicates whether to use or not use the browser status*/
	public static final String USE_BROWSER_TITLE = 		"useBrowserTitle";			/* Indicates whether to use or not use the browser title*/
	public static final String LOCK_TOOL_BAR = 			"lockToolbar";				/* Indicates whether to lock or unlock toolbar*/
	public static final String POPUP_STYLE = 			"popupStyle";				/* Define popup window style*/

	/**
	 * The common proxy. The per-protocol keys below are separate entries.
	 */
	public static final String PROXY_SERVER = 			"proxyServer";				/* Defines the common proxy server to be used by browser*/
	public static final String PROXY_PORT = 			"proxyPort";				/* Defines the common proxy server port to be used by browser*/
	public static final String PROXY_HTTP_SERVER =		"proxyHttpServer";			/* Defines the HTTP proxy server to be used by browser*/
	public static final String PROXY_HTTP_PORT = 		"proxyHttpPort";			/* Defines the HTTP proxy server port to be used by browser*/
	public static final String PROXY_FTP_SERVER =		"proxyFtpServer";			/* Defines the FTP proxy server to be used by browser*/
	public static final String PROXY_FTP_PORT = 		"proxyFtpPort";				/* Defines the FTP proxy server port to be used by browser*/
	public static final String PROXY_GOPHER_SERVER =	"proxyGopherServer";		/* Defines the gopher proxy server to be used by browser*/
	public static final String PROXY_GOPHER_PORT =		"proxyGopherPort";			/* Defines the gopher proxy server port to be used by browser*/
	public static final String PROXY_SSL_SERVER =		"proxySslServer";			/* Defines the secure socket layer proxy server to be used by browser*/
	public static final String PROXY_SSL_PORT = 		"proxySslPort";				/* Defines the SSL proxy server port to be used by browser*/
	public static final String PROXY_SOCKS_SERVER =		"proxySocksServer";			/* Defines the socks proxy to be used by browser*/
	public static final String PROXY_SOCKS_PORT = 		"proxySocksPort";			/* Defines the socks proxy port to be used by browser*/
	public static final String PROXY_AUTO_CONFIG_URL =	"proxyAutoConfigURL";		/* Defines the autoconfig for proxy to be used by browser*/
	public static final String PROXY_BY_PASS = 			"proxyByPass";				/* Select the links to which the proxies are disable*/

	/** 
	 * The currently open plug-ins identified by editor or view's ID
     *
     *The following are required with a launch type of view
     *ID              Required  java.lang.String; Identifies the ID of the plug-in.
     *viewPrimaryId   Optional  java.lang.String; Identifies the type of view to open the plug-in in.
     */
	public static final String ID = "ID";
	/**
	 * Identifies the primary id, an Eclipse extension point ID of a ViewPart. If not set, defaults to BrowserView
	 * 
	 */
	static final String VIEW_PRIMARY = "viewPrimaryId";
	
	/**
	 * Configuration keys that are not part of USER_PREFERENCE_NAMES.
	 */
	public static final String CONFIG_ID =  "configID";
	public static final String CONFIG_TITLE = "configTitle";
	public static final String WEB_BROWSER = "webBrowser";
													
	/** 
	 * The following are optional with a launch type of editor.
     *
     * launchType	Optional	java.lang.String; Identifies how to launch the plug-in, as a view or editor.
     * homeURL 		Optional	java.lang.String; Defines the browser's home URL. 
     */
	public static final String LAUNCH_TYPE = "launchType";
	
	/** 
	 * The following are browser specific configuration elements
     *
     * homeURL 		Optional	java.lang.String; Defines the browser's home URL. 
     */
	public static final String HOEM_URL = 				"homeURL";		/* Defines the browser's home URL*/
	/**
	 * Same key as HOEM_URL above. Both constants address one map entry.
	 */
	public static final String HOME_URL = 				"homeURL";		/* Defines the browser's home URL*/
	/**
	 * Each allow list has a matching deny key in the next constant. The two entries are stored
	 * separately.
	 */
	public static final String DOMAINS_LIST = 			"domainsList";
	public static final String DOMAINS_DENY = 			"domainsDeny";
	public static final String POPUP_DOMAINS_LIST = 	"popupDomainsList";
	public static final String POPUP_DOMAINS_DENY = 	"popupDomainsDeny";
	public static final String DOWNLOAD_DOMAINS_LIST = 	"downloadDomainsList";
	public static final String DOWNLOAD_DOMAINS_DENY = 	"downloadDomainsDeny";
	/**
	 * Not part of USER_PREFERENCE_NAMES.
	 */
	public static final String ALLOW_DOWNLOAD_OVERWRITE = "allowDownloadOverwrite";
	public static final String CONTROLLED_DOWNLOADS_DOMAIN_LIST = 	"controlledDownloadDomainsList";	/* list of domains that must go through @install control ie java applets  */
	/**
	 * Same string as CONTROLLED_DOWNLOADS_DOMAIN_LIST, so the two constants are interchangeable.
	 */
	public static final String CONTROLLED_DOWNLOAD_DOMAIN_LIST = 	"controlledDownloadDomainsList";	/* list of domains that must go through @install control ie java applets  */
	public static final String CONTROLLED_DOWNLOAD_PATH = "controlledDownloadPath";	/* role path for controlled downloads  */
	
	/**
	 * Not part of USER_PREFERENCE_NAMES.
	 */
	public static final String USE_BROWSER_ICON =		"useBrowserIcon";			/* Indicates whether to use or not use the browser icon for views or editor, used with favIcon*/	
	public static final String ALLOW_SCRIPTS = 			"allowScripts";		/* Do we allow scripts*/
	public static final String ALLOW_PLUGINS = 			"allowPlugins";		/* Do we allow browser plugins*/
	public static final String FILE_PERMIT = 			"filePermit";	/* Does he file deny list permit or deny items*/
	public static final String ENABLE_HELP = 			"enableHelp";

	/**
	 *  some more Browser preferences
	 */
	public static final String LTAP_TOKEN_MANAGE= "LTPATokenManager";
	
	/**
	 * An alias holding the same string as LTAP_TOKEN_MANAGE.
	 */
	public static final String LTPA_TOKEN_MANAGER = LTAP_TOKEN_MANAGE;

	public static final String ENABLE_HISTORY = "enableHistory";
	/**
	 * The key starts with an uppercase letter, unlike the others. Map lookups are case-sensitive,
	 * so it must be spelled exactly.
	 */
	public static final String PERSISTING_HISTORY_DAYS = "PersistingHistoryDays";

	/**
	 * Keys treated as user preferences. ID, launch type, domain lists, download, script and plugin
	 * keys are not included. Only INITIAL_URL and HOME_URL appear, which covers their aliases
	 * because the strings are equal.
	 */
	public static final String[] USER_PREFERENCE_NAMES = {
		TITLE, EMBEDDED_BROWSER, 
		INITIAL_URL, 
		HOME_URL, SHOW_URL_ENTRY, SHOW_TOOL_BAR,
        SHOW_HISTORY, SHOW_PAGE_CONTROL, SHOW_HOME, 
        SHOW_PRINT, SHOW_BOOKMARK, 
        ENABLE_BOOKMARKS, ENABLE_CONTEXT_MENU, ENABLE_APPLET,
		USE_BROWSER_HOME, USE_BROWSER_STATUS, USE_BROWSER_TITLE,
		LOCK_TOOL_BAR, POPUP_STYLE,
		PROXY_SERVER, PROXY_PORT,
		PROXY_HTTP_SERVER, PROXY_HTTP_PORT, 
		PROXY_FTP_SERVER, PROXY_FTP_PORT, 
		PROXY_GOPHER_SERVER, PROXY_GOPHER_PORT, 
		PROXY_SSL_SERVER, PROXY_SSL_PORT, 
		PROXY_SOCKS_SERVER, PROXY_SOCKS_PORT, 
		PROXY_AUTO_CONFIG_URL, PROXY_BY_PASS,
        ENABLE_HISTORY,  PERSISTING_HISTORY_DAYS 
		};

}
