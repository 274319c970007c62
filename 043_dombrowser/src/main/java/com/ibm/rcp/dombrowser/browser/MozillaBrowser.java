package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.XULRunnerVersion;
import com.ibm.rcp.dombrowser.internal.DOMBrowserNLS;
import com.ibm.rcp.dombrowser.internal.DownloadHelper;
import com.ibm.rcp.dombrowser.internal.NativeLoaderProxy;
import com.ibm.rcp.dombrowser.internal.mozilla.Execute;
import com.ibm.rcp.dombrowser.internal.mozilla.WString;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsDynamicFunctionLoad;
import com.ibm.rcp.dombrowser.internal.mozilla.nsEmbedCString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsEmbedString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIAppShell;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIBaseWindow;
import com.ibm.rcp.dombrowser.internal.mozilla.nsICategoryManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIComponentManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIComponentRegistrar;
import com.ibm.rcp.dombrowser.internal.mozilla.nsICookieService;
import com.ibm.rcp.dombrowser.internal.mozilla.nsID;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMSerializer;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMWindow;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDirectoryService;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDocShell;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIFactory;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIFile;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIFocusManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIHttpProtocolHandler;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIIOService;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIInterfaceRequestor;
import com.ibm.rcp.dombrowser.internal.mozilla.nsILocalFile;
import com.ibm.rcp.dombrowser.internal.mozilla.nsILoginManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIMIMEInputStream;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIObserverService;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIPrefBranch;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIPrefLocalizedString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIPrefService;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIServiceManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIURI;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIVariant;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWebBrowser;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWebBrowserFocus;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWebBrowserStream;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWebNavigation;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWebProgressListener;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWindowWatcher;
import com.ibm.rcp.dombrowser.support.NativeBrowser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.internal.C;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.DPIUtil;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * XULRunner based browser implementation.
 *
 */
abstract class MozillaBrowser extends NativeBrowser {
	/* System property signaling that the Mozilla/XULRunner factories has already been registered. */
	private static final String DONT_OVERRIDE_XULRUNNER_FACTORY = "org.eclipse.swt.browser.MozillaFactoriesRegistered";
	
	//Mozilla object WebBrowser
	private nsIWebBrowser webBrowser;
	
	// Logger initialization
	private static final String CLASS_NAME = MozillaBrowser.class.getName();
	/**
	 * The logger is named after the package rather than the class; CLASS_NAME is passed separately
	 * to every logp call as the source class.
	 */
	private static final String PKG = MozillaBrowser.class.getPackage().getName();
	private static Logger logger = Logger.getLogger(PKG); 
	
	/**
	 * True for the carbon and cocoa SWT ports. It selects the MacOS subfolder for the runtime
	 * library, the Mac graphics preferences, SSLv3 off, applets off and the Mac formula in setDPI.
	 */
	static boolean isMacOSX = "carbon".equals(SWT.getPlatform()) || "cocoa".equals(SWT.getPlatform());
	
	// Flag indicating that the site window is being retrieved
	public static boolean IsGettingSiteWindow;	
	
	// DPI in x direction of last setDPI() for auto dpi config
	static int      DPIx                          = 0;  
	
	//listener
	Listener listener;
	/**
	 * Event types the constructor registers listener for; onDispose walks the same array to remove
	 * it and then nulls both, so a second dispose pass skips the loop.
	 */
	int[] folderEvents;		
	
	//browser listener
	private static CloseWindowListener[] emtpyCloseWindowListener = new CloseWindowListener[0]; 
	/**
	 * Shared zero-length arrays are the starting value of every per-instance listener array, so
	 * code that iterates the listeners never meets null. The add and remove methods build a new
	 * array each time instead of writing into the old one, so the shared empty arrays are never
	 * modified.
	 */
	private static LocationListener[] emtpyLocationListener = new LocationListener[0];				
	private static OpenWindowListener[] emtpyOpenWindowListener = new OpenWindowListener[0];	
	private static ProgressListener[] emtpyProgressListener = new ProgressListener[0];			
	private static StatusTextListener[] emtpyStatusTextListener = new StatusTextListener[0];	
	private static TitleListener[] emtpyTitleListener = new TitleListener[0];					
	private static VisibilityWindowListener[] emtpyVisibilityWindowListener = new VisibilityWindowListener[0];
	private static AuthenticationListener[] emtpyAuthenticationListener = new AuthenticationListener[0];
	private static CertificateErrorListener[] emtpyCertificateErrorListener = new CertificateErrorListener[0];
	private static AlertListener[] emtpyAlertListener = new AlertListener[0];
	private static ConfirmListener[] emtpyConfirmListener = new ConfirmListener[0];
	private static PromptListener[] emtpyPromptListener = new PromptListener[0];
	
	//execution
	static final String EXECUTE_ID = "DOMMozillaBrowserExecuteTemporaryFunction"; //$NON-NLS-1$
	/**
	 * Static counter handed out by getNextFunctionIndex and incremented after each use, so indices
	 * are unique across all browsers in the class loader: the first function gets 10000, the next
	 * 10001 and so on.
	 */
	static int NextJSFunctionIndex = 10000;

    //global JavaScript invoke
	Object evaluateResult;	
	/**
	 * Static map from Integer index to BrowserFunction covering every browser instance; functions
	 * holds only this instance's entries. registerFunction and deregisterFunction always update
	 * both maps together, and onDispose removes this instance's entries from the static map.
	 */
	static Hashtable AllFunctions = new Hashtable();
	Hashtable functions = new Hashtable();		
	/**
	 * Each add method copies the current array into a new one that is one slot longer and stores
	 * the listener in the last slot; each remove method copies around the first identical entry.
	 * Code already iterating an older array keeps seeing that older array unchanged.
	 */
	CloseWindowListener[] closeWindowListeners = emtpyCloseWindowListener;
	LocationListener[] locationListeners = emtpyLocationListener;
	OpenWindowListener[] openWindowListeners = emtpyOpenWindowListener;
	ProgressListener[] progressListeners = emtpyProgressListener;
	StatusTextListener[] statusTextListeners = emtpyStatusTextListener;
	TitleListener[] titleListeners = emtpyTitleListener;
	VisibilityWindowListener[] visibilityWindowListeners = emtpyVisibilityWindowListener;
	AuthenticationListener[] authenticationListeners  = emtpyAuthenticationListener;
	CertificateErrorListener[] certificateErrorListeners  = emtpyCertificateErrorListener;
	AlertListener[] alertListeners  = emtpyAlertListener;
	ConfirmListener[] confirmListeners  = emtpyConfirmListener;
	PromptListener[] promptListeners  = emtpyPromptListener;
	//embedding site
	protected MozillaEmbeddingSite mozillaEmbeddingSite;	
	/**
	 * Disposed in onDispose if it still exists and then nulled.
	 */
	protected Shell tip;
	// tracks whether the shell of this browser is currently deactivated
	private boolean isShellDeactived = false;
	//ShellAdapter used to record when the browser's shell
	//is activated or deactivated.
	private ShellAdapter shellAdapter = new ShellAdapter() {
		public void shellActivated(ShellEvent e) {
			isShellDeactived = false;
		}
		public void shellDeactivated(ShellEvent e) {
			isShellDeactived = true;
		}
	};
	
	/**
	 * Returns the flag kept by shellAdapter. It starts false and only changes after the
	 * constructor's last step attaches the adapter to the shell; onDispose detaches it again.
	 */
	protected boolean isShellDeactived() {
		return this.isShellDeactived;
	}
	
	//App Shell
	static nsIAppShell AppShell;
	//prefBranch object for xulrunner
	private static nsIPrefBranch prefBranch; 
	/**
	 * Created and AddRef'd once during start-up and handed to the window watcher, so that windows
	 * the runtime opens are created through it.
	 */
	static WindowCreator WindowCreator;
	/**
	 * Incremented once per constructed instance after start-up and decremented in onDispose.
	 * DisplayListener returns without doing anything while the count is above zero, so shutdown
	 * work only runs after the last browser is gone.
	 */
	static int BrowserCount;
	
	//global static variables
	static boolean initialized = false;
	/**
	 * Static guard for the Dispose case of listener: it tells the handler whether the Dispose
	 * event it sees is the copy it re-sent itself through notifyListeners.
	 */
	static boolean ignoreDispose = false;	
	/**
	 * True once embedding start-up has run in this process. It is seeded from the
	 * XULRUNNER_INITIALIZED system property, so the XRE initialisation is skipped when that
	 * property already reads "true".
	 */
	static boolean initialized_XPCOM = false;
	
	//internal data
	byte[] htmlBytes;
	
	static boolean ignoreDispose2 = false;		
	
	//save library path info
	static File grePath = null;
	/**
	 * Location provider passed to XRE_InitEmbedding2; its profilePath is where DisplayListener
	 * saves prefs.js. It is only created when embedding start-up runs here and is nulled if that
	 * start-up fails, and the profile notification and save steps are skipped while it is null.
	 */
	static AppFileLocProvider LocProvider;
	
	//defined constant
	static final String URI_FROMMEMORY = "file:///"; //$NON-NLS-1$	
	/**
	 * Base URI used by the stream path of setText. getUrl reports this URI as about:blank, and
	 * refresh tolerates a failed reload when the page was loaded from it.
	 */
	static final String ABOUT_BLANK = "about:blank"; //$NON-NLS-1$	
	static final String HEADER_CONTENTTYPE = "Content-Type"; //$NON-NLS-1$
	static final String MIMETYPE_FORMURLENCODED = "application/x-www-form-urlencoded"; //$NON-NLS-1$
	/**
	 * Key and value stored in Display data so that DisplayListener is added only once per display,
	 * however many browsers that display hosts.
	 */
	static final String DISPOSE_LISTENER_HOOKED = "org.eclipse.swt.browser.Mozilla.disposeListenerHooked";	 //$NON-NLS-1$
	
	//preference name
	static final String PREFERENCE_NOTES_PROTOCOL = "network.protocol-handler.warn-external.notes"; //$NON-NLS-1$
	static final String PREFERENCE_MAILTO_PROTOCOL = "network.protocol-handler.warn-external.mailto"; //$NON-NLS-1$
	static final String PREFERENCE_CAI_PROTOCOL = "network.protocol-handler.warn-external.cai"; //$NON-NLS-1$
	static final String PREFERENCE_LANGUAGES = "intl.accept_languages"; //$NON-NLS-1$
	static final String PREFERENCE_CHARSET = "intl.charset.default"; //$NON-NLS-1$
	static final String PREFERENCE_LOCALE = "general.useragent.locale"; //$NON-NLS-1$
	static final String PREFERENCE_SCRIPTTIME = "dom.max_script_run_time"; //$NON-NLS-1$
	static final String PREFERENCE_SCROLLBAR_SIDE = "layout.scrollbar.side"; //$NON-NLS-1$

	// DPI related preferences and its value
	static final String PREFERENCE_DEVPIXELSPERPX = "layout.css.devPixelsPerPx"; //$NON-NLS-1$

	static final String PREFERENCE_PROFILE_PATH = "profile.path"; //$NON-NLS-1$
	static final String PREFERENCE_DOM_ALLOW_XULXBL_FILE = "dom.allow_XUL_XBL_for_file"; //$NON-NLS-1$
	
	static final String PREFERENCE_DOM_USE_XULSCOPE_REMOTEXUL = "dom.use_xbl_scopes_for_remote_xul"; //$NON-NLS-1$

	static final String PREFERENCE_BROWSER_NEVERASK_SAVETODISK = "browser.helperApps.neverAsk.saveToDisk"; //$NON-NLS-1$
	static final String PREFERENCE_BROWSER_NEVERASK_OPENFILE = "browser.helperApps.neverAsk.openFile"; //$NON-NLS-1$
	static final String PREFERENCE_TEXT_MIMETYPES = "text/plain,text/xml," + //$NON-NLS-1$
		  									    "text/css,text/javascript," + //$NON-NLS-1$
		  									    "text/html,text/*"; //$NON-NLS-1$
	static final String PREFERENCE_IMAGE_MIMETYPES = "image/jpeg,image/gif," + //$NON-NLS-1$
	                                                 "image/png,image/svg+xml," + //$NON-NLS-1$
			                                         "image/*,image/pjpeg," + //$NON-NLS-1$
			                                         "image/jpg,image/x-ms-bmp," + //$NON-NLS-1$
			                                         "image/bmp,image/x-icon," + //$NON-NLS-1$
			                                         "image/vnd.microsoft.icon,image/icon," + //$NON-NLS-1$
			                                         "image/x-png,image/ico," + //$NON-NLS-1$
			                                         "image/icon-ms,image/ico-ms," + //$NON-NLS-1$
			                                         "image/jpeg,image/bmp," + //$NON-NLS-1$
			                                         "image/webp"; //$NON-NLS-1$
	static final String PREFERENCE_AUDIO_MIMETYPES = "audio/midi," + //$NON-NLS-1$
													 "audio/mpeg," + //$NON-NLS-1$
													 "audio/webm," + //$NON-NLS-1$
													 "audio/ogg," + //$NON-NLS-1$ 
													 "audio/wav," + //$NON-NLS-1$
													 "audio/mpeg," + //$NON-NLS-1$
													 "audio/ogg," + //$NON-NLS-1$
													 "audio/wave," +  //$NON-NLS-1$
													 "audio/*"; //$NON-NLS-1$
	static final String PREFERENCE_VIDEO_MIMETYPES = "video/webm," + //$NON-NLS-1$
													 "video/ogg," + //$NON-NLS-1$
													 "video/mp4," + //$NON-NLS-1$
													 "video/*"; //$NON-NLS-1$
	
	static final String PREFERENCE_MULTIPART_MIMETYPES = "multipart/form-data," + //$NON-NLS-1$
														 "multipart/byteranges"; //$NON-NLS-1$
	
	static final String PREFERENCE_APPLICATION_MIMETYPES = "application/x-shockwave-flash," + //$NON-NLS-1$
														   " application/*,application/json," + //$NON-NLS-1$
			                                               "application/javascript,application/ecmascript," + //$NON-NLS-1$
			                                               " application/octet-stream," + //$NON-NLS-1$
			                                               "application/pkcs12," + //$NON-NLS-1$
			                                               "application/vnd.mspowerpoint," + //$NON-NLS-1$
			                                               "application/xhtml+xml," + //$NON-NLS-1$
			                                               "application/xml," + //$NON-NLS-1$
			                                               "application/pdf"; //$NON-NLS-1$
	
	static final String PREFERENCE_MIMETYPES = PREFERENCE_TEXT_MIMETYPES +
											   PREFERENCE_IMAGE_MIMETYPES +
			                                   PREFERENCE_AUDIO_MIMETYPES + 
			                                   PREFERENCE_VIDEO_MIMETYPES +
			                                   PREFERENCE_MULTIPART_MIMETYPES + 
			                                   PREFERENCE_APPLICATION_MIMETYPES;
	
	/**
	 * extensions.lastAppVersion is set during start-up to the fixed string returned by
	 * getXulrunnerVersion.
	 */
	static final String PREF_EM_LAST_APP_VERSION = "extensions.lastAppVersion"; //$NON-NLS-1$
	static final String PREF_ACCEPTED_MIME_TYPES = "AcceptedMimeTypes"; //$NON-NLS-1$
	static final String PREF_ACCEPTED_MIME_TYPES_VAL = "IMAGES_AND_DOCUMENTS"; //$NON-NLS-1$
	static final String CHAR_ONE = "1"; //$NON-NLS-1$

	static final String PREF_NETWORK_PROTOCOL_HANDLER_WARN = "network.protocol-handler.warn-external-default"; //$NON-NLS-1$
	
	static final String PREF_GFX_DIRECT2D_DISABLED = "gfx.direct2d.disabled"; //$NON-NLS-1$
	static final String PREF_GFX_DIRECT2D_FORCE_ENABLED = "gfx.direct2d.force-enabled"; //$NON-NLS-1$
	static final String PREF_LAYERS_ACCELERATION_DISABLED = "layers.acceleration.disabled"; //$NON-NLS-1$
	static final String PREF_LAYERS_ACCELERATION_FORCE_ENABLED = "layers.acceleration.force-enabled"; //$NON-NLS-1$
	static final String PREF_LAYERS_COMPOSITOR_LRU_SIZE = "layers.compositor-lru-size"; //$NON-NLS-1$
	
	static final String PREF_LOGGING_ENABLED = "extensions.logging.enabled"; //$NON-NLS-1$
	
	static final String PREF_ACCESSIBILITY_TABFOCUS = "accessibility.tabfocus"; //$NON-NLS-1$
	static final String PREF_ACCESSIBILITY_TABFOCUS_FOR_XUL = "accessibility.tabfocus_applies_to_xul"; //$NON-NLS-1$
	
	/**
	 * Both flags are read once in the static initializer below. enableDPIAutoConfig decides
	 * whether setDPI writes layout.css.devPixelsPerPx.
	 */
	static boolean enableDPIAutoConfig = false;
	static final String ENABLE_DPI_AUTO = "enableDPIAutoConfig";//$NON-NLS-1$

	static boolean enableCrossCertificate = false;
	static final String ENABLE_CROSS_CERTIFICATE = "enableCrossCertificate";//$NON-NLS-1$
	
	static final String PREFERENCE_REMEMBERSIGNONS = "signon.rememberSignons"; //$NON-NLS-1$
	static final String PREFERENCE_EXPIREMASTERPASSWORD = "signon.expireMasterPassword"; //$NON-NLS-1$
	static final String PREFERENCE_PREFILLFORMS = "signon.prefillForms"; //$NON-NLS-1$
	static final String PREFERENCE_SIGNONFILENAME="signon.SignonFileName"; //$NON-NLS-1$
	static final String PREFERENCE_SIGNONFILENAME2="signon.SignonFileName2"; //$NON-NLS-1$
	
	static final String PREFERENCE_SECURITY_ENABLE_JAVA = "security.enable_java"; //$NON-NLS-1$
	static final String PREFERENCE_OOPP_ENABLE_APPLET_WIN32 = "dom.ipc.plugins.enabled.npjp2.dll"; //$NON-NLS-1$
	static final String PREFERENCE_OOPP_ENABLE_APPLET_LINUX = "dom.ipc.plugins.enabled.libnpjp2.so"; //$NON-NLS-1$
	
	// RC4 cipher suites
	static final String PREFERENCE_ECDH_RSA_RC4_128_SHA = "security.ssl3.ecdh_rsa_rc4_128_sha"; //$NON-NLS-1$
	
	static final String PREFERENCE_ECDH_ECDSA_RC4_128_SHA = "security.ssl3.ecdh_ecdsa_rc4_128_sha"; //$NON-NLS-1$
	
	static final String PREFERENCE_ECDHE_ECDSA_RC4_128_SHA = "security.ssl3.ecdhe_ecdsa_rc4_128_sha"; //$NON-NLS-1$
	
	static final String PREFERENCE_ECDHE_RSA_RC4_128_SHA = "security.ssl3.ecdhe_rsa_rc4_128_sha"; //$NON-NLS-1$
	
	static final String PREFERENCE_RSA_RC4_128_MD5 = "security.ssl3.rsa_rc4_128_md5"; //$NON-NLS-1$
	
	static final String PREFERENCE_RSA_RC4_128_SHA = "security.ssl3.rsa_rc4_128_sha"; //$NON-NLS-1$
	
	// DHE cipher suites
	static final String PREFERENCE_DHE_DSS_AES_128_SHA = "security.ssl3.dhe_dss_aes_128_sha"; //$NON-NLS-1$
	
	static final String PREFERENCE_DHE_DSS_AES_256_SHA = "security.ssl3.dhe_dss_aes_256_sha"; //$NON-NLS-1$
	
	static final String PREFERENCE_DHE_DSS_CAMELLIA_128_SHA = "security.ssl3.dhe_dss_camellia_128_sha"; //$NON-NLS-1$
	
	static final String PREFERENCE_DHE_DSS_CAMELLIA_256_SHA = "security.ssl3.dhe_dss_camellia_256_sha"; //$NON-NLS-1$
	
	static final String PREFERENCE_DHE_RSA_AES_128_SHA = "security.ssl3.dhe_rsa_aes_128_sha"; //$NON-NLS-1$
	
	static final String PREFERENCE_DHE_RSA_AES_256_SHA = "security.ssl3.dhe_rsa_aes_256_sha"; //$NON-NLS-1$
	
	static final String PREFERENCE_DHE_RSA_CAMELLIA_128_SHA = "security.ssl3.dhe_rsa_camellia_128_sha"; //$NON-NLS-1$
	
	static final String PREFERENCE_DHE_RSA_CAMELLIA_256_SHA = "security.ssl3.dhe_rsa_camellia_256_sha"; //$NON-NLS-1$
	
	static final String PREFERENCE_DHE_RSA_DES_SHA = "security.ssl3.dhe_rsa_des_ede3_sha"; //$NON-NLS-1$
	
	static final String PREFERENCE_DHE_DSS_DES_EDE3_SHA = "security.ssl3.dhe_dss_des_ede3_sha"; //$NON-NLS-1$
	
	// ECDH non RC4 cipher suites
	static final String PREFERENCE_ECDH_ECDSA_AES_128_SHA = "security.ssl3.ecdh_ecdsa_aes_128_sha"; //$NON-NLS-1$
	
	static final String PREFERENCE_ECDH_ECDSA_AES_256_SHA = "security.ssl3.ecdh_ecdsa_aes_256_sha"; //$NON-NLS-1$
	
	static final String PREFERENCE_ECDH_ECDSA_DES_EDE3_SHA = "security.ssl3.ecdh_ecdsa_des_ede3_sha"; //$NON-NLS-1$
	
	static final String PREFERENCE_ECDH_RSA_AES_128_SHA = "security.ssl3.ecdh_rsa_aes_128_sha"; //$NON-NLS-1$
	
	static final String PREFERENCE_ECDH_RSA_AES_256_SHA = "security.ssl3.ecdh_rsa_aes_256_sha"; //$NON-NLS-1$
	
	static final String PREFERENCE_ECDH_RSA_DES_EDE3_SHA = "security.ssl3.ecdh_rsa_des_ede3_sha"; //$NON-NLS-1$
	
	static final String PROFILE_DO_CHANGE = "profile-do-change"; //$NON-NLS-1$
	static final String PROFILE_AFTER_CHANGE = "profile-after-change"; //$NON-NLS-1$
	static final String PROFILE_BEFORE_CHANGE = "profile-before-change"; //$NON-NLS-1$
	
	static final String PREFERENCE_DOWNLOAD_MANANGER_RETENTION = "browser.download.manager.retention"; //$NON-NLS-1$
	
	static final int DOM_SCRIPTTIME = 0;
	static final String SEPARATOR_LOCALE = "-"; //$NON-NLS-1$
	static final String TOKENIZER_LOCALE = ","; //$NON-NLS-1$
	
	/**
	 * Integer booleans passed to SetBoolPref. They also serve as the plain integers 0 and 1
	 * written to layout.scrollbar.side.
	 */
	static final int PREFERENCE_FALSE = 0;
	static final int PREFERENCE_TRUE = 1;
	static final int PREFERENCE_DOWNLOAD_MANANGER_RETENTION_VALUE = 2;
	
	static final String SEPARATOR_OS = System.getProperty("file.separator");	
	static final String PROFILE_DIR = SEPARATOR_OS + "eclipse" + SEPARATOR_OS;	
	static final String SHUTDOWN_PERSIST = "shutdown-persist"; //$NON-NLS-1$
	static final String STARTUP = "startup"; //$NON-NLS-1$
	/**
	 * System properties are visible to all code in the JVM. XULRUNNER_INITIALIZED is read at the
	 * start of start-up and set to "true" after it, and again at the end of every constructor;
	 * XULRUNNER_PATH receives the runtime directory.
	 */
	static final String XULRUNNER_INITIALIZED 	= "org.eclipse.swt.browser.XULRunnerInitialized"; //$NON-NLS-1$
	static final String XULRUNNER_PATH 			= "org.eclipse.swt.browser.XULRunnerPath"; //$NON-NLS-1$
	static final String PLUGIN_NAME             = "com.ibm.rcp.dombrowser"; //$NON-NLS-1$
	/**
	 * Key read by isAppletEnabled from the default-scope node of this plugin; a missing value
	 * counts as true.
	 */
	final String PREFERENCE_ENABLE_APPLET = "enableApplet"; //$NON-NLS-1$

	//event listener
	static Listener DisplayListener = new Listener () {
		// Runs when a display hosting browsers is disposed. It does nothing while any browser is
		// still counted. Otherwise it announces profile-before-change with "shutdown-persist",
		// saves the preferences to prefs.js in the profile when a location provider exists,
		// releases the download manager objects and clears initialized. Any failing XPCOM call
		// throws through error and stops the remaining steps.
		public void handleEvent (Event e) {
			if (BrowserCount > 0) return;						
			
			// Out-parameter reused for every XPCOM call below. It is reset to 0 before each reuse
			// so that a pointer left from an earlier call is never mistaken for a new result.
			long[] result = new long[1];
			
			//application termination
			int rc = XPCOM.NS_GetServiceManager(result);
			if (rc != XPCOM.NS_OK) error(rc);
			if (result[0] == 0) error(XPCOM.NS_NOINTERFACE);
			nsIServiceManager serviceManager = new nsIServiceManager(result[0]);
			
			result[0] = 0;
			byte[] aContractID = Converter.wcsToMbcs("@mozilla.org/observer-service;1", true); //$NON-NLS-1$
			rc = serviceManager.GetServiceByContractID(aContractID, nsIObserverService.NS_IOBSERVERSERVICE_IID, result);
			if (rc != XPCOM.NS_OK) error(rc);
			if (result[0] == 0) error(XPCOM.NS_NOINTERFACE);
			nsIObserverService observerService = new nsIObserverService (result[0]);
			result[0] = 0;			
							
			byte[] topic = Converter.wcsToMbcs(PROFILE_BEFORE_CHANGE, true);
			// The char array is one element longer than the text, and that last element stays
			// '\0', so NotifyObservers receives a null-terminated wide string: "shutdown-persist"
			// has 16 characters, which gives a 17-element array.
			char[] someData = new char[SHUTDOWN_PERSIST.length() + 1];
			SHUTDOWN_PERSIST.getChars(0, SHUTDOWN_PERSIST.length(), someData, 0);			
			rc = observerService.NotifyObservers(0, topic, someData);
			if (rc != XPCOM.NS_OK) error(rc);			
			observerService.Release();			
										
			// Skipped when no location provider exists, because then there is no profile path to
			// save into.
			if (LocProvider != null) {
				//save the preferences into the profile
				String profilePath = LocProvider.profilePath + "prefs.js"; //$NON-NLS-1$
		
				nsEmbedString str = new nsEmbedString(profilePath);
				rc = XPCOM.NS_NewLocalFile(str.getAddress(), true, result);			
				if (rc != XPCOM.NS_OK) error(rc);		
				if (result[0] == 0) error(XPCOM.NS_ERROR_NULL_POINTER);
				str.dispose();			
		
				nsILocalFile localFile = new nsILocalFile(result[0]);
				result[0] = 0;		
		
				// SavePrefFile takes an nsIFile, so the local file is queried for that interface
				// and its own reference released at once; result now holds the only reference that
				// remains.
				rc = localFile.QueryInterface(nsIFile.NS_IFILE_IID, result);
				if (rc != XPCOM.NS_OK) error(rc);		
				if (result[0] == 0) error(XPCOM.NS_NOINTERFACE);
				localFile.Release();		
									
				nsIFile file = new nsIFile(result[0]);		
				result[0] = 0;
		
				aContractID = Converter.wcsToMbcs("@mozilla.org/preferences-service;1", true); //$NON-NLS-1$
				rc = serviceManager.GetServiceByContractID (aContractID, nsIPrefService.NS_IPREFSERVICE_IID, result);
				if (rc != XPCOM.NS_OK) error(rc);
				if (result[0] == 0) error(XPCOM.NS_NOINTERFACE);		
				nsIPrefService prefService = new nsIPrefService(result[0]);
				result[0] = 0;		
		
				// The return code of SavePrefFile is not checked; the service and file references
				// are released either way.
				prefService.SavePrefFile(file.getAddress());
				prefService.Release();					
				file.Release();
			}
									
			serviceManager.Release ();						
			
			// Download manager objects live in static fields of DownloadHelper and are released
			// here only when they were created.
			if (DownloadHelper.downloadManager != null)
				DownloadHelper.downloadManager.Release ();
			if (DownloadHelper.downloadManagerUI != null)
				DownloadHelper.downloadManagerUI.Release ();
														
			// Clearing the flag makes the next browser constructed rerun the start-up block.
			// initialized_XPCOM stays true, so that rerun skips the XRE_InitEmbedding2 step and
			// starts at the version check.
			initialized = false;
		}	
	};
	
	static {
		// A flag becomes true if it is set in the default-scope node of this plugin, or if the
		// preference service finds it true with its default scope lookup order (null contexts).
		// When the node is not an IEclipsePreferences both flags stay false.
		IPreferencesService service = Platform.getPreferencesService();		   
		Preferences prefRoot = service.getRootNode().node("default");	//$NON-NLS-1$
	    Preferences preferences = prefRoot.node(PLUGIN_NAME);	
		if (preferences instanceof IEclipsePreferences) {
		    IEclipsePreferences p = (IEclipsePreferences)preferences;
		    enableDPIAutoConfig = 	p.getBoolean(ENABLE_DPI_AUTO, false) /*check default node*/
		    					  || service.getBoolean(PLUGIN_NAME, ENABLE_DPI_AUTO, false,  
					  		  			    			null); /*check using traditional API*/
		    
		    enableCrossCertificate = p.getBoolean(ENABLE_CROSS_CERTIFICATE, false) /*check default node*/
					  || service.getBoolean(PLUGIN_NAME, ENABLE_CROSS_CERTIFICATE, false,  
							  		  			    			null); /*check using traditional API*/

		    if (logger.isLoggable(Level.FINEST)) {
		    	logger.logp(Level.FINEST, CLASS_NAME, "MozillaBrowser static init", "enableDPIAutoConfig:" + enableDPIAutoConfig); //$NON-NLS-2$
		    	logger.logp(Level.FINEST, CLASS_NAME, "MozillaBrowser static init", "enableCrossCertificate:" + enableCrossCertificate); //$NON-NLS-2$
		    }
		}
	}
	
	static final String PREFERENCE_ENABLE_SSLV3 = "security.enable_ssl3"; //$NON-NLS-1$	
	private static String enableRC4Property = "com.ibm.jsse2.enableRC4"; //$NON-NLS-1$
	private static String enableDHProperty = "com.ibm.jsse2.enableDH"; //$NON-NLS-1$
	private static String enableECDHProperty = "com.ibm.jsse2.enableECDH"; //$NON-NLS-1$

	/**
	 * Each flag is true only when its system property exists and equals "true" ignoring case.
	 * While a flag is false, start-up turns off the matching group of SSL cipher preferences.
	 */
	private static boolean isEnableRC4 = ((System.getProperty(enableRC4Property) != null) && 
			(System.getProperty(enableRC4Property).equalsIgnoreCase("true"))? true:false); //$NON-NLS-1$
	private static boolean isEnableDHE = ((System.getProperty(enableDHProperty) != null) && 
			(System.getProperty(enableDHProperty).equalsIgnoreCase("true"))? true:false); //$NON-NLS-1$
	private static boolean isEnableECDH = ((System.getProperty(enableECDHProperty) != null) && 
			(System.getProperty(enableECDHProperty).equalsIgnoreCase("true"))? true:false); //$NON-NLS-1$

	/**
	 * Set to true by Activate and to false by Deactivate, recording whether the embedded browser
	 * was last told it has focus.
	 */
	boolean active;						
		
	private static final String BROWSER_PREFERENCE_NODE = "com.ibm.rcp.browser"; //$NON-NLS-1$
	/**
	 * Starts from the "ExtendedCertErrorNotify" preference read in the constructor, and the setter
	 * below can change it later.
	 */
	private boolean bExtendedCENotifiyEnabled = false;
	public boolean isExtendedCertErrorNotificationEnabled() {		
		return bExtendedCENotifiyEnabled;
	}
	public void enableExtendedCertErrorNotification(boolean bExtendedCENotifiyEnabled) {
		this.bExtendedCENotifiyEnabled = bExtendedCENotifiyEnabled;
	}
		
	/**
	 * Order matters: start-up must finish before a web browser can be created, the embedding site
	 * must be the container before the base window is initialised and created, and the listener
	 * wiring comes last. Start-up steps that fail dispose this widget and throw, and initialized
	 * stays false, so the next construction tries start-up again.
	 */
	protected MozillaBrowser(Composite parent, int style) {					
		super (parent, style);
		try {
			IPreferencesService service = Platform.getPreferencesService();		   
			// Any exception from the preference service is logged and leaves notification off
			// instead of stopping construction.
			bExtendedCENotifiyEnabled = service.getBoolean(BROWSER_PREFERENCE_NODE + ".service", "ExtendedCertErrorNotify", false, null); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
			logger.logp(Level.WARNING, CLASS_NAME, "bExtendedCENotifiyEnabled", "Exception from MozillaBrowser", e); //$NON-NLS-2$	
			bExtendedCENotifiyEnabled = false;
		}
		
		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, CLASS_NAME, "MozillaBrowser Constructor", "Create a xulrunner based browser!"); //$NON-NLS-2$
		}
		
		int rc;
		Display display = parent.getDisplay ();
		
		//get temp value
		long[] result = new long[1];
		
		//init mozilla once
		if (!initialized) {
			//receives the local file of the XULRunner path
			long[] greDirResult = new long[1];
			//get Xulrunner path
			int returnCode = 0;
			// SWT.error always throws, so when the path cannot be obtained nothing after the catch
			// block runs.
			try {
				grePath = NativeLoaderProxy.getXULRunnerPath();
			} catch (Exception e) {
				logger.logp(Level.WARNING, CLASS_NAME, "MozillaBrowser", "Exception from MozillaBrowser.NativeLoaderProxy.getXULRunnerPath()", e); //$NON-NLS-2$
				dispose();
				SWT.error(SWT.ERROR_NO_HANDLES, e, " [Can not get Xulrunner Path]");				
			}
			String mozillaPath = grePath.getAbsolutePath();
			if (mozillaPath == null) {
				dispose();
				SWT.error(SWT.ERROR_NO_HANDLES, null, " [Unknown Mozilla path]");
			}				
					
			//get the binding lib first
			try {
				// The JNI binding has to be loaded before any XPCOM native method is called;
				// XPCOMGlueStartup comes right after.
				NativeLoaderProxy.loadJNI();
			} catch (Exception e) {					
				logger.logp(Level.WARNING, CLASS_NAME, "MozillaBrowser", "Exception from MozillaBrowser.NativeLoaderProxy.loadJNI()", e); //$NON-NLS-2$
				dispose();
				SWT.error(SWT.ERROR_NO_HANDLES, e, " [Failed to load swtxpcom library]");
			}
		
			//make sure XPCOM could be loaded
			byte[] path_bytes;
			try {										
				// Additional libraries are loaded from the runtime directory before the glue is
				// started on the runtime library. On Mac that library sits in a MacOS subfolder of
				// the runtime directory.
				loadAdditionalLibraries(mozillaPath);
				
				if (isMacOSX)	{
					path_bytes = Converter.wcsToMbcs(mozillaPath + SEPARATOR_OS + "MacOS" + SEPARATOR_OS + //$NON-NLS-1$
										NativeLoaderProxy.getXULRunnerLibrary(), true);	
				} else {
					path_bytes = Converter.wcsToMbcs (mozillaPath + SEPARATOR_OS +  
										NativeLoaderProxy.getXULRunnerLibrary(), true);				
				}	
				// A non-zero return code throws an Exception; the catch below logs it, disposes
				// the widget and turns it into an SWTException with ERROR_NO_HANDLES.
				rc = XPCOM.XPCOMGlueStartup(path_bytes);
				if (rc != 0) {
					dispose();
					throw new Exception("XPCOMGlueStartup failed. rc = " + rc);	
				}
			} catch (Exception e) {						
				logger.logp(Level.WARNING, CLASS_NAME, "MozillaBrowser", "Exception from MozillaBrowser", e); //$NON-NLS-2$	
				dispose();
				SWT.error(SWT.ERROR_NO_HANDLES, e, " [XPCOMGlueStartup failed]");			
			}
	
			//get system property initialized flag
			String prop = System.getProperty(XULRUNNER_INITIALIZED);
			// This class sets the property to "true" once start-up succeeds, so a value of "true"
			// (case-insensitive) makes the embedding initialisation below be skipped.
			if ("true".equalsIgnoreCase(prop)) { //$NON-NLS-1$
				initialized_XPCOM = true;
			} else {
				initialized_XPCOM = false;
			}
						
			//get location provider
			if (!initialized_XPCOM) {
				try {
					nsEmbedString pathStr = new nsEmbedString(mozillaPath);
					// The local file for the runtime directory is passed to XRE_InitEmbedding2 as
					// both of its first two arguments.
					rc = XPCOM.NS_NewLocalFile(pathStr.getAddress(), true, greDirResult);
					pathStr.dispose ();					
					if (rc != XPCOM.NS_OK) error (rc);
					if (greDirResult[0] == 0) error(XPCOM.NS_ERROR_NULL_POINTER);

					// The AddRef keeps the provider alive while the runtime uses it. The shown
					// code releases it only when XRE_InitEmbedding2 fails.
					LocProvider = new AppFileLocProvider(mozillaPath);					
					LocProvider.AddRef();
					
					String pp = "";
					// The profile goes under <workspace>/BrowserProfile/, or under <runtime
					// dir>/BrowserProfile/ when the instance location cannot be read. With a
					// workspace at /w and '/' as separator this gives /w/BrowserProfile/; the
					// trailing separator lets file names be appended directly.
					try {
						// use <workspace>/BrowserProfile by default
						pp = new File(Platform.getInstanceLocation().getURL().getFile()).getPath()+ SEPARATOR_OS +
								"BrowserProfile" + SEPARATOR_OS;  //$NON-NLS-1$
					} catch (Exception e) {
						//without an instance location, use <xulrunner path>/BrowserProfile
						pp = mozillaPath + SEPARATOR_OS +
								"BrowserProfile" + SEPARATOR_OS; //$NON-NLS-1$ 
					}	
					LocProvider.setProfilePath(pp);		
					
					// The certificate database and the component files are written into the
					// profile before XRE_InitEmbedding2 starts the runtime on that profile.
					copyCert8DBFile(pp);
					
					// copy the external component files into the profile
					initOldExternal(pp); 
					// initOldExternal creates chrome.manifest from scratch and initExternal then
					// appends to it. Swapping the two calls would let the first write wipe out the
					// appended lines.
					initExternal(pp);
												
					nsILocalFile localfile = new nsILocalFile(greDirResult[0]);	

					// Two zeroed nsDynamicFunctionLoad records are allocated. The first names
					// XRE_InitEmbedding2 and points at a zeroed pointer slot, and the all-zero
					// second record ends the table. XPCOMGlueLoadXULFunctions writes the function
					// address into that slot.
					int cb = XPCOM.nsDynamicFunctionLoad_sizeof();
					long functions = C.malloc(cb * 2);
					C.memset (functions, 0, cb * 2L);

					nsDynamicFunctionLoad functionLoad = new nsDynamicFunctionLoad();
					byte [] buffer = Converter.wcsToMbcs("XRE_InitEmbedding2", true); //$NON-NLS-1$
					functionLoad.functionName = C.malloc(buffer.length);
					C.memmove(functionLoad.functionName, buffer, buffer.length);
					functionLoad.function = C.malloc(C.PTR_SIZEOF);
					C.memmove(functionLoad.function, new long[1], C.PTR_SIZEOF);
					XPCOM.memmove(functions, functionLoad, XPCOM.nsDynamicFunctionLoad_sizeof());
					XPCOM.XPCOMGlueLoadXULFunctions(functions);
					// The address is copied out before the native buffers are freed; the name, the
					// slot and the table are all freed right after.
					C.memmove(result, functionLoad.function, C.PTR_SIZEOF);
					long XRE_InitEmbedding2 = result[0];
					result[0] = 0;
					C.free(functionLoad.function);
					C.free(functionLoad.functionName);
					C.free(functions);

					System.out.println("localfile :: " + Long.toHexString(localfile.getAddress()));
					System.out.println("LocProvider :: " + Long.toHexString(LocProvider.getAddress()));
					
					// The runtime directory serves as both directories, and the location provider
					// answers the runtime's directory lookups.
					rc = XPCOM.Call(XRE_InitEmbedding2, localfile.getAddress(), localfile.getAddress(), LocProvider.getAddress());
										
					// The path is recorded only after a successful initialisation.
					if (rc == 0) System.setProperty (XULRUNNER_PATH, mozillaPath);
					localfile.Release();					
					// On failure the provider is released and nulled so later code skips the
					// profile steps. error then throws, and the Throwable catch below logs,
					// disposes and rethrows it as ERROR_NO_HANDLES.
					if (rc != XPCOM.NS_OK) {						
						if (LocProvider != null) LocProvider.Release();
						LocProvider = null;
						dispose ();
						SWT.error(SWT.ERROR_NO_HANDLES, null, " [NS_InitEmbedding "+mozillaPath+" error "+rc+"]");
					}
															
					// Registers the chrome.manifest written into the profile, then a second
					// manifest location given by AppFileLocProvider.getNLPath("").
					addManifestLocation(pp);
					addManifestLocation(AppFileLocProvider.getNLPath(""));										
				} catch (Throwable e) {
					logger.logp(Level.WARNING, CLASS_NAME, "MozillaBrowser", "Throwable from MozillaBrowser", e); //$NON-NLS-2$	
					dispose();
					SWT.error(SWT.ERROR_NO_HANDLES, e);	
				}		
				// Reached only when no exception escaped the block above. The properties let a
				// later start-up, even after DisplayListener clears initialized, skip the
				// embedding step.
				initialized_XPCOM = true;
				System.setProperty (XULRUNNER_INITIALIZED, "true");  //$NON-NLS-1$												
				System.setProperty (XULRUNNER_PATH, grePath.getAbsolutePath());
			}						
			
			//check XULRunner version		  
			String[] errorMessage = new String[1];
			// checkVersion reports failure in two ways, a non-OK return code or a message about an
			// unsupported version, and either one disposes the widget and throws.
			int err = checkVersion (errorMessage);
			if (err != XPCOM.NS_OK) {
				dispose();
				error(err); 											
			}
				
			if (errorMessage[0] != null) {
				dispose();
				SWT.error(SWT.ERROR_NO_HANDLES, null, errorMessage[0]);
			}			

			//INIT BLOCK
			//obtain the nsIComponentManager
			rc = XPCOM.NS_GetComponentManager(result);
			if (rc != XPCOM.NS_OK) error(rc);
			if (result[0] == 0) error(XPCOM.NS_NOINTERFACE);
		
			// This component manager stays in use until the end of start-up: it creates
			// localized-string objects and supplies the component registrar, and it is released at
			// the end of start-up.
			nsIComponentManager componentManager = new nsIComponentManager(result[0]);
			result[0] = 0;
										
			//create the window creator
			WindowCreator = new WindowCreator();
			// AddRef keeps the static window creator alive for as long as the window watcher holds
			// it.
			WindowCreator.AddRef();
						 
			//obtain the service manager
			rc = XPCOM.NS_GetServiceManager(result);
			if (rc != XPCOM.NS_OK) error(rc);
			if (result[0] == 0) error(XPCOM.NS_NOINTERFACE);		
			nsIServiceManager serviceManager = new nsIServiceManager(result[0]);
			result[0] = 0;
		
			rc = serviceManager.GetService(XPCOM.NS_IOSERVICE_CID, nsIIOService.NS_IIOSERVICE_IID, result);
			if (rc != XPCOM.NS_OK) error(rc);
			if (result[0] == 0) error(XPCOM.NS_NOINTERFACE);
						
			nsIIOService ioService = new nsIIOService(result[0]);
			// Passing 0 puts the IO service online.
			rc = ioService.SetOffline(0);
			if (rc != XPCOM.NS_OK) error(rc);								

			//set the Window Creator on Window Watcher
			result[0] = 0;
			byte[] aContractID = mozBytes("@mozilla.org/embedcomp/window-watcher;1"); //$NON-NLS-1$
			rc = serviceManager.GetServiceByContractID(aContractID, nsIWindowWatcher.NS_IWINDOWWATCHER_IID, result);
			if (rc != XPCOM.NS_OK) error(rc);
			if (result[0] == 0) error(XPCOM.NS_NOINTERFACE);
					
			nsIWindowWatcher windowWatcher = new nsIWindowWatcher(result[0]);
			result[0] = 0;
			rc = windowWatcher.SetWindowCreator(WindowCreator.getAddress());
			if (rc != XPCOM.NS_OK) error(rc);
			windowWatcher.Release();

			//BEGIN OF RUNNING PROFILE STARTUP SCRIPT
			if (LocProvider != null) {						
				// The directory service is requested only to check that it can be obtained; the
				// next call overwrites result without wrapping it. A failure disposes the widget
				// and throws.
				rc = serviceManager.GetServiceByContractID(Converter.wcsToMbcs("@mozilla.org/file/directory_service;1", true), nsIDirectoryService.NS_IDIRECTORYSERVICE_IID, result); //$NON-NLS-1$
				if (rc != XPCOM.NS_OK) {
					dispose();
					error(rc);
				}
				if (result[0] == 0) {
					dispose();
					error(XPCOM.NS_NOINTERFACE);	
				}
				
				// Profile start-up runs in order: observers get profile-do-change and then
				// profile-after-change, both with "startup", and then XRE_NotifyProfile is called
				// if the runtime exports it. Any failure disposes the widget and throws.
				rc = serviceManager.GetServiceByContractID(Converter.wcsToMbcs("@mozilla.org/observer-service;1", true), nsIObserverService.NS_IOBSERVERSERVICE_IID, result); //$NON-NLS-1$
				if (rc != XPCOM.NS_OK) {
					dispose();
					error(rc);
				}
				if (result[0] == 0) {
					dispose();
					error(XPCOM.NS_NOINTERFACE);				
				}
				
				nsIObserverService observerService = new nsIObserverService(result[0]);
				result[0] = 0;
				byte[] topic = Converter.wcsToMbcs(PROFILE_DO_CHANGE, true);
				char[] someData = new char[STARTUP.length() + 1];
				STARTUP.getChars(0, STARTUP.length(), someData, 0);
				rc = observerService.NotifyObservers(0, topic, someData);
				if (rc != XPCOM.NS_OK) {
					dispose();
					error(rc);
				}	
				
				topic = Converter.wcsToMbcs(PROFILE_AFTER_CHANGE, true);
				rc = observerService.NotifyObservers(0, topic, someData);
				
				if (rc != XPCOM.NS_OK) {
					dispose();
					error(rc);
				}	
				
				observerService.Release();
				// backupNSMenu here is paired with the restoreNSMenu call after this block; the
				// same pair surrounds nsIBaseWindow.Create further down.
				backupNSMenu();
				
				// The same two-record lookup as for XRE_InitEmbedding2, this time for
				// XRE_NotifyProfile.
				int cb = XPCOM.nsDynamicFunctionLoad_sizeof();
				long functions = C.malloc(cb * 2);
				C.memset (functions, 0, cb * 2);

				nsDynamicFunctionLoad functionLoad = new nsDynamicFunctionLoad();
				byte[] buffer = Converter.wcsToMbcs("XRE_NotifyProfile", true); //$NON-NLS-1$
				functionLoad.functionName = C.malloc(buffer.length);
				C.memmove(functionLoad.functionName, buffer, buffer.length);
				functionLoad.function = C.malloc(C.PTR_SIZEOF);
				C.memmove(functionLoad.function, new long[1], C.PTR_SIZEOF);
				XPCOM.memmove(functions, functionLoad, XPCOM.nsDynamicFunctionLoad_sizeof());
				XPCOM.XPCOMGlueLoadXULFunctions(functions);
				C.memmove(result, functionLoad.function, C.PTR_SIZEOF);
				long XRE_NotifyProfile = result[0];
				result[0] = 0;
				C.free(functionLoad.function);
				C.free(functionLoad.functionName);
				C.free(functions);
				// A zero address means the runtime does not export the function, and the call is
				// skipped without an error.
				if (XRE_NotifyProfile != 0) {
				rc = XPCOM.Call(XRE_NotifyProfile);
					if (rc != XPCOM.NS_OK) {
						dispose();
						error(rc);
					}
				}			
			}
			//END OF RUNNING PROFILE STARTUP SCRIPT			
			restoreNSMenu();
										
			//get prefbranch
			aContractID = mozBytes("@mozilla.org/preferences-service;1"); //$NON-NLS-1$
			rc = serviceManager.GetServiceByContractID(aContractID, nsIPrefService.NS_IPREFSERVICE_IID, result);
			if (rc != XPCOM.NS_OK) error(rc);
			
			if (result[0] == 0) error(XPCOM.NS_NOINTERFACE);	
			nsIPrefService prefService = new nsIPrefService(result[0]);
			result[0] = 0;
			rc = prefService.GetBranch(new byte[1], result);
			prefService.Release();
			if (rc != XPCOM.NS_OK) error(rc);		
			if (result[0] == 0) error(XPCOM.NS_NOINTERFACE);
										
			// The static branch is used by every preference write below and later by setDPI.
			prefBranch = new nsIPrefBranch(result[0]);
			result[0] = 0;
			//ensure last used browser version
			rc = setMozCharPref(prefBranch, PREF_EM_LAST_APP_VERSION, getXulrunnerVersion());
			if (rc != XPCOM.NS_OK) error(rc);					
						
			//get the value for intl
			nsIPrefLocalizedString prefLocalString = null; 			
			byte[] prefValue;												
			String acceptLanguages;			
			aContractID = Converter.wcsToMbcs(PREFERENCE_LANGUAGES, true);	
			// If the localized accept-languages value can be read, it gets a trailing "," so each
			// entry ends with the separator. Otherwise the list starts from "en-us,en,".
			int rv = prefBranch.GetComplexValue(aContractID, nsIPrefLocalizedString.NS_IPREFLOCALIZEDSTRING_IID, result);			
			if ( rv == XPCOM.NS_OK && result[0] != 0){
				prefLocalString = new nsIPrefLocalizedString(result[0]);
				result[0] = 0;
				rc = prefLocalString.ToString(result);

				if (rc != XPCOM.NS_OK) error(rc);
				if (result[0] == 0) error(XPCOM.NS_NOINTERFACE);
										
				acceptLanguages = WString.toNotNullString(result[0]);
				XPCOM.free(result[0]);
				acceptLanguages += TOKENIZER_LOCALE;											
			} else {
				acceptLanguages = "en-us,en,"; // default //$NON-NLS-1$
			}			
							
			// put the languages of the default locale in front of the accepted languages
			Locale loc = Locale.getDefault();
			// Java's old codes are mapped first: "iw" becomes "he" and "no" becomes "nn".
			String lang = loc.getLanguage();
			if ("iw".equals(lang)) { //$NON-NLS-1$
				lang = "he";//$NON-NLS-1$
				} else if ("no".equals(lang)) { //$NON-NLS-1$
					lang = "nn";//$NON-NLS-1$
				}
			String region = loc.getCountry();
			StringBuffer buffer = new StringBuffer(lang);
			if (region != null & region.trim().length() != 0) {
				buffer.append(SEPARATOR_LOCALE);
				buffer.append(region.toLowerCase());
			}
			buffer.append(TOKENIZER_LOCALE);
			buffer.append(lang);
			buffer.append(TOKENIZER_LOCALE);
			
			// locales holds only the default-locale prefix, and each existing entry is appended
			// unless its text, including the comma, already occurs in that prefix. Example with
			// locale he_IL and no stored value: the prefix is "he-il,he,", then "en-us," and "en,"
			// are added, giving "he-il,he,en-us,en,".
			String locales = buffer.toString();
			StringTokenizer tokenizer = new StringTokenizer(acceptLanguages, TOKENIZER_LOCALE);
			while (tokenizer.hasMoreTokens()) {
				String localeCurrent = tokenizer.nextToken() + TOKENIZER_LOCALE;
				localeCurrent = localeCurrent.trim();
				if (locales.indexOf(localeCurrent) == -1) {
					buffer.append(localeCurrent);
				}
			}
			String newAcceptLanguages = buffer.toString();
						
			// The preference is only written when the list changed. For locale en_US the prefix is
			// "en-us,en,", both default tokens are already in it and nothing is written. The last
			// separator is stripped before writing, so "he-il,he,en-us,en," is stored as
			// "he-il,he,en-us,en".
			if (!newAcceptLanguages.equals(acceptLanguages)) {
				String info = newAcceptLanguages.substring (0, newAcceptLanguages.length() - TOKENIZER_LOCALE.length());					
				int len = info.length();
				// One extra element holds the terminating '\0' for SetDataWithLength.
				char[] prefValuebyChar = new char[len + 1];
				info.getChars(0, len, prefValuebyChar, 0);				
								
				// A new pref-localizedstring object is created only when no localized value
				// existed to reuse.
				if (prefLocalString == null) {
					rc = componentManager.CreateInstanceByContractID(Converter.wcsToMbcs ("@mozilla.org/pref-localizedstring;1", true), 0, nsIPrefLocalizedString.NS_IPREFLOCALIZEDSTRING_IID, result); //$NON-NLS-1$
					if (rc != XPCOM.NS_OK) error(rc);
					if (result[0] == 0) error(XPCOM.NS_NOINTERFACE);
		
					prefLocalString = new nsIPrefLocalizedString(result[0]);
					result[0] = 0;	
				}
				
				prefLocalString.SetDataWithLength(len, prefValuebyChar);
								
				// aContractID still holds the intl.accept_languages name encoded above.
				rc = prefBranch.SetComplexValue(aContractID, nsIPrefLocalizedString.NS_IPREFLOCALIZEDSTRING_IID, prefLocalString.getAddress());
				if (rc != XPCOM.NS_OK) error(rc);				
			}
			if (prefLocalString != null) {
				prefLocalString.Release ();
				prefLocalString = null;
			}
								 					 			
			// set the user agent locale from the default Java locale
			aContractID = Converter.wcsToMbcs(PREFERENCE_LOCALE, true);			
			// Unlike accept-languages, the region keeps the case Java gives it, so locale he_IL
			// yields "he-IL", and a locale without a country yields just the language.
			Locale defaultLoc = Locale.getDefault();
			String loc_language = defaultLoc.getLanguage();
			if ("iw".equals(loc_language)) { //$NON-NLS-1$ - Java uses the old code IW for Hebrew
				loc_language = "he";//$NON-NLS-1$
			}
			if ("no".equals(loc_language)) {  //$NON-NLS-1$
				loc_language = "nn";//$NON-NLS-1$
			}
			String loc_region = defaultLoc.getCountry();
			String locale;
			if ((loc_region != null) && (loc_region.trim().length() != 0)) {
				locale = loc_language + SEPARATOR_LOCALE + loc_region;
			} else {
				locale = loc_language;
			}

			prefValue = Converter.wcsToMbcs(locale, true);
			rc = prefBranch.SetCharPref(aContractID, prefValue);
			if (rc != XPCOM.NS_OK) error(rc);										
												
			//save profile path
			if (LocProvider != null) rc = setMozCharPref(prefBranch, PREFERENCE_PROFILE_PATH, LocProvider.profilePath);
			// When there is no location provider, rc still holds the already checked result of the
			// SetCharPref call above, so this check passes.
			if (rc != XPCOM.NS_OK) error(rc);						
			// The login manager is only requested here; failures are logged as warnings and
			// construction continues.
			rc = serviceManager.GetServiceByContractID(Converter.wcsToMbcs ("@mozilla.org/login-manager;1", true), nsILoginManager.NS_ILOGINMANAGER_IID, result); //$NON-NLS-1$
			if (rc != XPCOM.NS_OK) {
				logger.logp(Level.WARNING, CLASS_NAME, "MozillaBrowser", "Error from MozillaBrowser.serviceManager.GetServiceByContractID()"); //$NON-NLS-2$	
			}
			if (result[0] == 0) {
				logger.logp(Level.WARNING, CLASS_NAME, "MozillaBrowser", "Error from MozillaBrowser.serviceManager.GetServiceByContractID(), XPCOM.NS_NOINTERFACE");
			}

			// enable TAB navigation	
			rc = setMozIntPref(prefBranch, PREF_ACCESSIBILITY_TABFOCUS, 7);
			if (rc != XPCOM.NS_OK) error(rc);
			rc = setMozBoolPref(prefBranch, PREF_ACCESSIBILITY_TABFOCUS_FOR_XUL, PREFERENCE_TRUE);
			if (rc != XPCOM.NS_OK) error(rc);	

			//download manager retention
			rc = setMozIntPref(prefBranch, PREFERENCE_DOWNLOAD_MANANGER_RETENTION, PREFERENCE_DOWNLOAD_MANANGER_RETENTION_VALUE);
			if (rc != XPCOM.NS_OK) error(rc);					
											
			//set javascript running time
			rc = setMozIntPref(prefBranch, PREFERENCE_SCRIPTTIME, DOM_SCRIPTTIME);
			if (rc != XPCOM.NS_OK) error(rc);			
												
			//enable extension logging
			rc = setMozBoolPref(prefBranch, PREF_LOGGING_ENABLED, PREFERENCE_TRUE);
			if (rc != XPCOM.NS_OK) error(rc);		

			rc = setMozBoolPref(prefBranch, PREFERENCE_DOM_ALLOW_XULXBL_FILE, PREFERENCE_TRUE);
			if (rc != XPCOM.NS_OK) error(rc);
			
			rc = setMozBoolPref(prefBranch, PREFERENCE_DOM_USE_XULSCOPE_REMOTEXUL, PREFERENCE_TRUE);
			if (rc != XPCOM.NS_OK) error(rc);					
							
			//warn before using external protocol handlers not listed below
			rc = setMozBoolPref(prefBranch, PREF_NETWORK_PROTOCOL_HANDLER_WARN, PREFERENCE_TRUE);
			if (rc != XPCOM.NS_OK) error(rc);		
			
			// graphics acceleration settings
			if(isMacOSX) {
				// On Mac the Direct2D force flag is false, while the layer acceleration force flag
				// is set and the compositor LRU size is set to 100; on other platforms the
				// Direct2D force flag is true and those two layer preferences are not written.
				rc = setMozBoolPref(prefBranch, PREF_GFX_DIRECT2D_DISABLED, PREFERENCE_TRUE);
				if (rc != XPCOM.NS_OK) error(rc);
				
				rc = setMozBoolPref(prefBranch, PREF_GFX_DIRECT2D_FORCE_ENABLED, PREFERENCE_FALSE);
				if (rc != XPCOM.NS_OK) error(rc);				
				
				rc = setMozBoolPref(prefBranch, PREF_LAYERS_ACCELERATION_DISABLED, PREFERENCE_TRUE);
				if (rc != XPCOM.NS_OK) error(rc);				
				rc = setMozBoolPref(prefBranch, PREF_LAYERS_ACCELERATION_FORCE_ENABLED, PREFERENCE_TRUE);
				if (rc != XPCOM.NS_OK) error(rc);
				rc = setMozIntPref(prefBranch, PREF_LAYERS_COMPOSITOR_LRU_SIZE, 100);
				if (rc != XPCOM.NS_OK) error(rc);
			} else {
				//disable acceleration
				rc = setMozBoolPref(prefBranch, PREF_GFX_DIRECT2D_DISABLED, PREFERENCE_TRUE);
				if (rc != XPCOM.NS_OK) error(rc);
				
				rc = setMozBoolPref(prefBranch, PREF_GFX_DIRECT2D_FORCE_ENABLED, PREFERENCE_TRUE);
				if (rc != XPCOM.NS_OK) error(rc);
				
				rc = setMozBoolPref(prefBranch, PREF_LAYERS_ACCELERATION_DISABLED, PREFERENCE_TRUE);
				if (rc != XPCOM.NS_OK) error(rc);
			}
		
			//never ask for download actions
			rc = setMozCharPref(prefBranch, PREFERENCE_BROWSER_NEVERASK_SAVETODISK, CHAR_ONE);
			if (rc != XPCOM.NS_OK) error(rc);		
			rc = setMozCharPref(prefBranch, PREFERENCE_BROWSER_NEVERASK_OPENFILE, CHAR_ONE);
			if (rc != XPCOM.NS_OK) error(rc);		
			rc = setMozCharPref(prefBranch, PREF_ACCEPTED_MIME_TYPES, PREF_ACCEPTED_MIME_TYPES_VAL);
			if (rc != XPCOM.NS_OK) error(rc);		
			
			//disable the confirm dialog box
			rc = setMozBoolPref(prefBranch, PREFERENCE_NOTES_PROTOCOL, PREFERENCE_FALSE);
			if (rc != XPCOM.NS_OK) error(rc);		
			rc = setMozBoolPref(prefBranch, PREFERENCE_MAILTO_PROTOCOL, PREFERENCE_FALSE);
			if (rc != XPCOM.NS_OK) error(rc);		
			rc = setMozBoolPref(prefBranch, PREFERENCE_CAI_PROTOCOL, PREFERENCE_FALSE);
			if (rc != XPCOM.NS_OK) error(rc);
															
			//lock the Java plug-in preference
			String plugin_dll_key = PREFERENCE_OOPP_ENABLE_APPLET_WIN32;
			// The Java plug-in key defaults to the Windows library name and switches to the Linux
			// one on the gtk port.
			if ("gtk".equalsIgnoreCase(SWT.getPlatform())){
				plugin_dll_key = PREFERENCE_OOPP_ENABLE_APPLET_LINUX;
			}
			aContractID = Converter.wcsToMbcs(plugin_dll_key, true);	
			// LockPref locks the plug-in preference at its current value, so profile or page
			// changes cannot alter it. security.enable_java is then set from isAppletEnabled,
			// which returns false on Mac.
			prefBranch.LockPref(aContractID);
		
			//configure security.enable_java from the enableApplet preference				
			if (isAppletEnabled() == false){
				// disable java applet
				rc = setMozBoolPref(prefBranch, PREFERENCE_SECURITY_ENABLE_JAVA, PREFERENCE_FALSE);				
				if (rc != XPCOM.NS_OK) error(rc);
			} else{
				// enable java applet
				rc = setMozBoolPref(prefBranch, PREFERENCE_SECURITY_ENABLE_JAVA, PREFERENCE_TRUE);	
				if (rc != XPCOM.NS_OK) error(rc);
			}
			
			//remember sign-ons
			rc = setMozBoolPref(prefBranch, PREFERENCE_REMEMBERSIGNONS, PREFERENCE_TRUE);
			if (rc != XPCOM.NS_OK) error(rc);	
			
			//master password does not expire
			rc = setMozBoolPref(prefBranch, PREFERENCE_EXPIREMASTERPASSWORD, PREFERENCE_FALSE);
			if (rc != XPCOM.NS_OK) error(rc);	
			
			//prefill forms
			rc = setMozBoolPref(prefBranch, PREFERENCE_PREFILLFORMS, PREFERENCE_TRUE);
			if (rc != XPCOM.NS_OK) error(rc);	
			
			//set password file name
			rc = setMozCharPref(prefBranch, PREFERENCE_SIGNONFILENAME, "signons.txt"); //$NON-NLS-1$
			if (rc != XPCOM.NS_OK) error(rc);	
			
			//set password file name
			rc = setMozCharPref(prefBranch, PREFERENCE_SIGNONFILENAME2, "signons2.txt"); //$NON-NLS-1$
			if (rc != XPCOM.NS_OK) error(rc);	
			
			//set charset
			prefLocalString = null;	
			String encoding;											
			aContractID = Converter.wcsToMbcs(PREFERENCE_CHARSET, true);	
			rv = prefBranch.GetComplexValue(aContractID, nsIPrefLocalizedString.NS_IPREFLOCALIZEDSTRING_IID, result);
			if ( rv == XPCOM.NS_OK && result[0] != 0){
				prefLocalString = new nsIPrefLocalizedString(result[0]);
				result[0] = 0;
				rc = prefLocalString.ToString(result);

				if (rc != XPCOM.NS_OK) error(rc);
				if (result[0] == 0) error(XPCOM.NS_NOINTERFACE);
										
				encoding = WString.toNotNullString(result[0]);											
				XPCOM.free(result[0]);
			} else {
				encoding = "ISO-8859-1"; //$NON-NLS-1$
			}
					
			// If intl.charset.default cannot be read, "ISO-8859-1" is assumed. When Java's
			// file.encoding differs from the value found, file.encoding is written to the
			// preference.
			String defaultEncoding = System.getProperty("file.encoding");  //$NON-NLS-1$	
			
			// The comparison is exact and case-sensitive, so a value that differs only in case is
			// still rewritten.
			if (!defaultEncoding.equals(encoding)){
				int len = defaultEncoding.length();
				char[] prefValuebyChar = new char[len + 1];
				defaultEncoding.getChars(0, len, prefValuebyChar, 0);								
								
				if (prefLocalString == null) {
					rc = componentManager.CreateInstanceByContractID(Converter.wcsToMbcs ("@mozilla.org/pref-localizedstring;1", true), 0, nsIPrefLocalizedString.NS_IPREFLOCALIZEDSTRING_IID, result); //$NON-NLS-1$
					if (rc != XPCOM.NS_OK) error(rc);
					if (result[0] == 0) error(XPCOM.NS_NOINTERFACE);
		
					prefLocalString = new nsIPrefLocalizedString(result[0]);
					result[0] = 0;	
				}
				
				prefLocalString.SetDataWithLength(len, prefValuebyChar);
								
				rc = prefBranch.SetComplexValue(aContractID, nsIPrefLocalizedString.NS_IPREFLOCALIZEDSTRING_IID, prefLocalString.getAddress());
				if (rc != XPCOM.NS_OK) error(rc);				
			}
			if (prefLocalString != null) {
				prefLocalString.Release ();				
			}
			
			//set the scrollbar side.			
			Composite rtlSource = parent.getParent() != null ? parent.getParent() : parent;
			int nParentRTL = (67108864 == (rtlSource.getStyle() & SWT.RIGHT_TO_LEFT)) ? 1 : 0;
			// The style checked belongs to the parent's parent, or to the parent when it has none.
			// layout.scrollbar.side becomes 1 when that composite is right to left, else 0. The
			// return codes here are not checked.
			if (nParentRTL == 1) {			
				setMozIntPref(prefBranch, PREFERENCE_SCROLLBAR_SIDE, PREFERENCE_TRUE);
			} else {
				setMozIntPref(prefBranch, PREFERENCE_SCROLLBAR_SIDE, PREFERENCE_FALSE);
			}									
			// SSLv3 is always disabled on Mac			
			if (isMacOSX) { 
				//disable SSL v3								
				rc = setMozBoolPref(prefBranch, PREFERENCE_ENABLE_SSLV3, PREFERENCE_FALSE);
				if (rc != XPCOM.NS_OK) error(rc);	
			} else {
				// On Mac SSLv3 is always off. Elsewhere it is on only when the disableSSLv3 system
				// property equals "false" ignoring case; an unset property or any other value
				// keeps it off.
				String noSSLv3 = System.getProperty("com.ibm.jsse2.disableSSLv3"); //$NON-NLS-1$			
				if (noSSLv3 != null && noSSLv3.equalsIgnoreCase("false")) { //$NON-NLS-1$
					//Enable SSL v3								
					rc = setMozBoolPref(prefBranch, PREFERENCE_ENABLE_SSLV3, PREFERENCE_TRUE);
					if (rc != XPCOM.NS_OK) error(rc);	
				} else {
					//disable SSL v3								
					rc = setMozBoolPref(prefBranch, PREFERENCE_ENABLE_SSLV3, PREFERENCE_FALSE);
					if (rc != XPCOM.NS_OK) error(rc);	
				}
			}
			
			// Global flag to control RC4 cipher suites.			
			if (!isEnableRC4) {
				rc = setMozBoolPref(prefBranch, PREFERENCE_ECDH_ECDSA_RC4_128_SHA, PREFERENCE_FALSE);
				if (rc != XPCOM.NS_OK) error(rc);
				
				rc = setMozBoolPref(prefBranch, PREFERENCE_ECDH_RSA_RC4_128_SHA, PREFERENCE_FALSE);
				if (rc != XPCOM.NS_OK) error(rc);
				
				rc = setMozBoolPref(prefBranch, PREFERENCE_ECDHE_ECDSA_RC4_128_SHA, PREFERENCE_FALSE);
				if (rc != XPCOM.NS_OK) error(rc);
				
				rc = setMozBoolPref(prefBranch, PREFERENCE_ECDHE_RSA_RC4_128_SHA, PREFERENCE_FALSE);
				if (rc != XPCOM.NS_OK) error(rc);
				
				rc = setMozBoolPref(prefBranch, PREFERENCE_RSA_RC4_128_MD5, PREFERENCE_FALSE);
				if (rc != XPCOM.NS_OK) error(rc);
				
				rc = setMozBoolPref(prefBranch, PREFERENCE_RSA_RC4_128_SHA, PREFERENCE_FALSE);
				if (rc != XPCOM.NS_OK) error(rc);
			}
			
			// Global flag to control DHE non RC4 cipher suites. 
			if (!isEnableDHE) {
				rc = setMozBoolPref(prefBranch, PREFERENCE_DHE_DSS_AES_128_SHA, PREFERENCE_FALSE);
				if (rc != XPCOM.NS_OK) error(rc);
				
				rc = setMozBoolPref(prefBranch, PREFERENCE_DHE_DSS_AES_256_SHA, PREFERENCE_FALSE);
				if (rc != XPCOM.NS_OK) error(rc);
				
				rc = setMozBoolPref(prefBranch, PREFERENCE_DHE_DSS_CAMELLIA_128_SHA, PREFERENCE_FALSE);
				if (rc != XPCOM.NS_OK) error(rc);
				
				rc = setMozBoolPref(prefBranch, PREFERENCE_DHE_DSS_CAMELLIA_256_SHA, PREFERENCE_FALSE);
				if (rc != XPCOM.NS_OK) error(rc);
				
				rc = setMozBoolPref(prefBranch, PREFERENCE_DHE_RSA_AES_128_SHA, PREFERENCE_FALSE);
				if (rc != XPCOM.NS_OK) error(rc);
				
				rc = setMozBoolPref(prefBranch, PREFERENCE_DHE_RSA_AES_256_SHA, PREFERENCE_FALSE);
				if (rc != XPCOM.NS_OK) error(rc);
				
				rc = setMozBoolPref(prefBranch, PREFERENCE_DHE_RSA_CAMELLIA_128_SHA, PREFERENCE_FALSE);
				if (rc != XPCOM.NS_OK) error(rc);
				
				rc = setMozBoolPref(prefBranch, PREFERENCE_DHE_RSA_CAMELLIA_256_SHA, PREFERENCE_FALSE);
				if (rc != XPCOM.NS_OK) error(rc);
				
				rc = setMozBoolPref(prefBranch, PREFERENCE_DHE_RSA_DES_SHA, PREFERENCE_FALSE);
				if (rc != XPCOM.NS_OK) error(rc);
				
				rc = setMozBoolPref(prefBranch, PREFERENCE_DHE_DSS_DES_EDE3_SHA, PREFERENCE_FALSE);
				if (rc != XPCOM.NS_OK) error(rc);
			}
			
			// Global flag to control ECDH non RC4 cipher suites. 
			if (!isEnableECDH) {
				rc = setMozBoolPref(prefBranch, PREFERENCE_ECDH_ECDSA_AES_128_SHA, PREFERENCE_FALSE);
				if (rc != XPCOM.NS_OK) error(rc);
				
				rc = setMozBoolPref(prefBranch, PREFERENCE_ECDH_ECDSA_AES_256_SHA, PREFERENCE_FALSE);
				if (rc != XPCOM.NS_OK) error(rc);
				
				rc = setMozBoolPref(prefBranch, PREFERENCE_ECDH_ECDSA_DES_EDE3_SHA, PREFERENCE_FALSE);
				if (rc != XPCOM.NS_OK) error(rc);
				
				rc = setMozBoolPref(prefBranch, PREFERENCE_ECDH_RSA_AES_128_SHA, PREFERENCE_FALSE);
				if (rc != XPCOM.NS_OK) error(rc);
				
				rc = setMozBoolPref(prefBranch, PREFERENCE_ECDH_RSA_AES_256_SHA, PREFERENCE_FALSE);
				if (rc != XPCOM.NS_OK) error(rc);
				
				rc = setMozBoolPref(prefBranch, PREFERENCE_ECDH_RSA_DES_EDE3_SHA, PREFERENCE_FALSE);
				if (rc != XPCOM.NS_OK) error(rc);
			}
								
			// The registrar comes from the component manager and is used for the file-picker and
			// external factory registrations below.
			rc = componentManager.QueryInterface (nsIComponentRegistrar.NS_ICOMPONENTREGISTRAR_IID, result);
			if (rc != XPCOM.NS_OK) error(rc);
			if (result[0] == 0) error (XPCOM.NS_NOINTERFACE);
			nsIComponentRegistrar registrar = new nsIComponentRegistrar (result[0]);		
			result [0] = 0;
			
			//create and install the file picker factory
			FilePickerFactory fileFactory = new FilePickerFactory ();
			// Only the local reference is released after registration; the runtime keeps the
			// factory it was given.
			fileFactory.AddRef ();
			aContractID = mozBytes ("@mozilla.org/filepicker;1"); //$NON-NLS-1$
			byte[] aClassName = mozBytes ("FilePicker"); //$NON-NLS-1$
		
			rc = registrar.RegisterFactory (XPCOM.NS_FILEPICKER_CID, aClassName, aContractID, fileFactory.getAddress ());
			if (rc != XPCOM.NS_OK) error (rc);		
			
			fileFactory.Release ();
												
			//unregister a previously registered external component			
			registrar.IsCIDRegistered (XPCOM.EXTERNAL_CID, result);
			// IsCIDRegistered writes its boolean into result, and 1 means a factory is already
			// registered for EXTERNAL_CID. That factory is unregistered first so the registration
			// below does not clash with it. The return code of the unregistration is not checked.
			if (result[0] == 1) {				
				rc = componentManager.GetClassObject (XPCOM.EXTERNAL_CID, nsIFactory.NS_IFACTORY_IID, result);
				if (rc == XPCOM.NS_OK && result[0] != 0) {					
					rc = registrar.UnregisterFactory(XPCOM.EXTERNAL_CID, result[0]);
				}
			}
					
			// A failed registration disposes the widget and throws; after success the local
			// reference is released.
			ExternalFactory externalFactory = new ExternalFactory ();			
			externalFactory.AddRef ();
			aContractID = Converter.wcsToMbcs ("@eclipse.org/external;1", true); //$NON-NLS-1$			
			aClassName = Converter.wcsToMbcs ("External", true); //$NON-NLS-1$				
		
			rc = registrar.RegisterFactory(XPCOM.EXTERNAL_CID, aClassName, aContractID, externalFactory.getAddress());			
			
			if (rc != XPCOM.NS_OK) {				
				dispose();
				error(rc);
			}
											
			externalFactory.Release ();
		
			rc = serviceManager.GetService(XPCOM.NS_CATEGORYMANAGER_CID, nsICategoryManager.NS_ICATEGORYMANAGER_IID, result);
			if (rc != XPCOM.NS_OK) error(rc);
			if (result[0] == 0) error(XPCOM.NS_NOINTERFACE);

			nsICategoryManager categoryManager = new nsICategoryManager(result[0]);
			result[0] = 0;			
							
			// aContractID still holds "@eclipse.org/external;1" from the external registration.
			// The "JavaScript-global-property" category entry named "external" is what exposes
			// window.external, which the scripts built by createFunction and evaluate call.
			byte[] category = Converter.wcsToMbcs("JavaScript-global-property", true); //$NON-NLS-1$
			byte[] entry = Converter.wcsToMbcs("external", true); //$NON-NLS-1$							
			rc = categoryManager.AddCategoryEntry(category, entry, aContractID, 0, 1, result);
			result[0] = 0;

			categoryManager.Release();
			registrar.Release();
			componentManager.Release();
			serviceManager.Release();
			// Records in a system property that the factories have been registered in this
			// process.
			System.setProperty(DONT_OVERRIDE_XULRUNNER_FACTORY, "true");
					
			//load all component
			try {
				// Failure to load further components is only logged; start-up still completes.
				NativeLoaderProxy.loadComponents();
			} catch (Exception e) {				
				logger.logp(Level.WARNING, CLASS_NAME, "MozillaBrowser", "Exception from MozillaBrowser", e); //$NON-NLS-2$			
			}
			
			// Set only at the very end. Any exception above leaves it false, so the next
			// constructor runs start-up again.
			initialized = true;
		}				
								
		// setDPI runs for every instance; it writes only when auto configuration is on and the
		// horizontal DPI differs from the last value written.
		setDPI();	
		
		// Only the first browser on a display adds DisplayListener; the marker in Display data
		// stops later browsers from adding it again.
		if (display.getData (DISPOSE_LISTENER_HOOKED) == null) {
			display.setData (DISPOSE_LISTENER_HOOKED, DISPOSE_LISTENER_HOOKED);
			display.addListener (SWT.Dispose, DisplayListener);		
		}		
				
		// Counted from here on; onDispose decrements the count again.
		BrowserCount++;
		
		//get the component manager					
		result[0] = 0;		
		rc = XPCOM.NS_GetComponentManager (result);
		
		if (rc != XPCOM.NS_OK) error (rc);
		if (result[0] == 0) error (XPCOM.NS_NOINTERFACE);
		nsIComponentManager componentManager = new nsIComponentManager (result[0]);
		
		result[0] = 0;		
		// Creates the web browser component by its class ID and asks for the nsIWebBrowser
		// interface; the component manager is released right after.
		rc = componentManager.CreateInstance (new nsID("cda5863a-aa9c-411e-be49-ea0d525ab4b5"), 0, nsIWebBrowser.NS_IWEBBROWSER_IID, result); //$NON-NLS-1$
		
		if (rc != XPCOM.NS_OK) error (rc);
		if (result[0] == 0) error (XPCOM.NS_NOINTERFACE);
		componentManager.Release ();
		
		//get a reference to the WebBrowser
		webBrowser = new nsIWebBrowser (result[0]);
		//init mozilla basis
		mozillaEmbeddingSite = createEmbeddingSite();
		// The AddRef is matched by the Release in onDispose. createEmbeddingSite can be overridden
		// to supply a different site.
		mozillaEmbeddingSite.AddRef ();
								
		//set the ourself as the new site
		rc = webBrowser.SetContainerWindow (mozillaEmbeddingSite.getWebBrowserChromeAddress());		
		if (rc != XPCOM.NS_OK) error (rc);
	
		//get a reference to the base window interface
		rc = webBrowser.QueryInterface (nsIBaseWindow.NS_IBASEWINDOW_IID, result);		
		if (rc != XPCOM.NS_OK) error (rc);
		if (result[0] == 0) error (XPCOM.NS_NOINTERFACE);
		nsIBaseWindow nsIBaseWindo = new nsIBaseWindow(result[0]);		
	
		//init the base window for the web browser
		Rectangle rect = DPIUtil.autoScaleUp(getClientArea());
		if (rect.isEmpty()) {
			rect.width = 1;
			rect.height = 1;
		}
		
		// The browser handle is created first, because getEmbedHandle is passed as the parent of
		// the base window.
		createBrowserHandle();		
		rc = nsIBaseWindo.InitWindow(getEmbedHandle(), 0, 0, 0, rect.width, rect.height);
		if (rc != XPCOM.NS_OK) {error (XPCOM.NS_ERROR_FAILURE);}
								
		//create the underlying native window
		backupNSMenu();
		// Every failure in this sequence is reported as NS_ERROR_FAILURE, not as the actual return
		// code.
		rc = nsIBaseWindo.Create();
		restoreNSMenu();			
		if (rc != XPCOM.NS_OK) {error (XPCOM.NS_ERROR_FAILURE);}
			
		// The embedded browser is activated before it is made visible; Activate also sets active
		// to true.
		Activate();
		
		//make the base window visible
		rc = nsIBaseWindo.SetVisibility (1); 
		if (rc != XPCOM.NS_OK) error (XPCOM.NS_ERROR_FAILURE);
		
		nsIBaseWindo.Release ();
					
		//add a window listener
		addWindowSubclass();
									
		// The weak reference address of the site is registered as progress listener, and onDispose
		// removes it with the same address.
		rc = webBrowser.AddWebBrowserListener(mozillaEmbeddingSite.getWeakReferenceAddress(), nsIWebProgressListener.NS_IWEBPROGRESSLISTENER_IID);		
		if (rc != XPCOM.NS_OK) error (rc);
		
		rc = webBrowser.SetParentURIContentListener(mozillaEmbeddingSite.getURIContentListenerAddress());		
		if (rc != XPCOM.NS_OK) error (rc);				
		
		// initializeBrowser runs after all native wiring is in place and before the SWT listeners
		// are added.
		initializeBrowser();
										
		// A single listener instance serves all types in folderEvents, which lets onDispose remove
		// it by walking that array.
		listener = new Listener () {			
			public void handleEvent (Event event) {
				
				switch (event.type) {
					case SWT.Resize: {

						onResize();
						break;
					}																	
					case SWT.Dispose: {
						
						// The first Dispose sets the flag and re-sends the event through
						// notifyListeners, which calls this same handler again. That nested call
						// sees the flag, clears it and does nothing more. The flag is static, so
						// it is shared by every browser.
						if (ignoreDispose){							
							ignoreDispose = false;
							break;
						}
						
						ignoreDispose = true;		
						notifyListeners(event.type, event);
						// SWT stops delivering an event to further listeners once its type is
						// SWT.NONE, so listeners already reached by the re-sent event are not
						// called a second time. onDispose then releases the native objects.
						event.type = SWT.NONE;				
						onDispose(event.display);						
						break;
					}
					case SWT.FocusIn: {		
						Activate();

						break;
					}
					// The resize is deferred with asyncExec until the widget has actually been
					// shown, and it is skipped if the browser was disposed in the meantime.
					case SWT.Show:
						//resize once the browser has been shown
						event.display.asyncExec(
							new Runnable() {													
								public void run () {
									if (isDisposed()){
										return;
									}	

									onResize();
								}
							}
						);													
						break;
					case SWT.Activate: {	
						Activate();						
						break;
					}					
					// The embedded browser is only deactivated when this browser is the display's
					// focus control at that moment.
					case SWT.Deactivate: {						
						Display eventDisplay = event.display;					
						if (MozillaBrowser.this == eventDisplay.getFocusControl()){
							Deactivate();
						}						
						break;
					}										
				}
			}
		};
		
		// The same array is used later by onDispose to remove listener.
		folderEvents = new int[] {SWT.Dispose, SWT.Resize, SWT.FocusIn, SWT.KeyDown, SWT.Activate, SWT.Deactivate, SWT.Show};
		for (int i = 0; i < folderEvents.length; i++) {
			addListener(folderEvents[i], listener);
		}													
				
		//handle traversal keys
		addListener (SWT.Traverse, new Listener () {
			// Return traversal is always cancelled so that the Enter key stays with the page.
			public void handleEvent (Event event) {															
				switch (event.detail) {
					case SWT.TRAVERSE_RETURN: {
						event.doit = false;
						break;
					}
					case SWT.TRAVERSE_TAB_PREVIOUS:
					case SWT.TRAVERSE_TAB_NEXT: {
						long[] result = new long[1];
						// A new service manager is requested for each tab traversal. If the focus
						// manager cannot be obtained the handler returns and leaves event.doit
						// unchanged.
						int rc = XPCOM.NS_GetServiceManager(result);
						if (rc != XPCOM.NS_OK) SWT.error(rc);	
						if (result[0] == 0) SWT.error(XPCOM.NS_NOINTERFACE);			
						nsIServiceManager serviceManager = new nsIServiceManager(result[0]);		
						result[0] = 0;
						
						byte[] focusContractID = Converter.wcsToMbcs("@mozilla.org/focus-manager;1", true); //$NON-NLS-1$
						rc = serviceManager.GetServiceByContractID(focusContractID, nsIFocusManager.NS_IFOCUSMANAGER_IID, result);
						serviceManager.Release();		
						if (rc != XPCOM.NS_OK || result[0] == 0) return;			
						
						nsIFocusManager focusManager = new nsIFocusManager(result[0]);
						result[0] = 0;		
						rc = focusManager.GetFocusedElement(result);		
						focusManager.Release();
						
						//traverse only when no element inside the page has focus
						event.doit = (result[0] == 0);
						
						// GetFocusedElement returned a counted reference, which is released here
						// without being used.
						if (rc == XPCOM.NS_OK && result[0] != 0){
							nsISupports aSuppports = new nsISupports(result[0]);
							aSuppports.Release ();							
						}								
						break;
					}
				}
			}
		});										
		
		// Set at the end of every constructor, and not only after start-up.
		System.setProperty (XULRUNNER_INITIALIZED, "true");  //$NON-NLS-1$
		
		// The adapter keeps isShellDeactived up to date, and onDispose removes it from the shell
		// again.
		this.getShell().addShellListener(this.shellAdapter);		
	}	
	
	/**
	 * Sets the device pixel ratio preference from the display DPI
	 * when DPI auto configuration is enabled.
	 */
	private void setDPI() {
		if (!enableDPIAutoConfig) {
			if (logger.isLoggable(Level.FINEST)) {
    			logger.logp(Level.FINEST, CLASS_NAME, "setDPI", "enableDPIAutoConfig:false. dpi not set");
			}

	    	return;
		}
		
		Point point = Display.getCurrent().getDPI();

		// DPIx is static and shared by all browsers, so the preference is written again only when
		// the horizontal DPI changes, for example when a browser opens on a display with a
		// different DPI.
		if (point.x == DPIx) {
			if(logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, CLASS_NAME, "setDPI", "DPI point.x:" + point.x + " unchanged. return.");
			}

			return;
		}
		
        try {
        	String sysDPI;
            // The ratio is rounded half up to two decimals. On Windows or Linux, 144 DPI gives
            // 144/96 = "1.50" and 120 DPI gives "1.25". On Mac, 4*72/288 gives "1.00" and 144 DPI
            // gives "2.00".
            if (isMacOSX) {
            	sysDPI = new BigDecimal((4* point.x) / 288.0).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
            } else {
            	sysDPI = new BigDecimal(point.x / 96.0).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
            }
            // The return code is ignored and DPIx is updated either way; an exception skips the
            // DPIx update and is only logged.
            setMozCharPref(prefBranch, PREFERENCE_DEVPIXELSPERPX, sysDPI);
        	DPIx = point.x;
			if (logger.isLoggable(Level.FINEST)) {
    			logger.logp(Level.FINEST, CLASS_NAME, "setDPI", "sysDPI:" + sysDPI + " ,point.x:" + point.x);
			}
		} catch (Exception e) {
			logger.logp(Level.WARNING, CLASS_NAME, "MozillaBrowser", "Exception when set sysDPI to " + PREFERENCE_DEVPIXELSPERPX, e); //$NON-NLS-2$
			// This exception should not stop the following processing.
		}
		
		return;
	}
	 
	/**
	 * Encodes the name as a null-terminated multibyte string and returns the native return code
	 * unchanged; the caller decides whether a failure is fatal.
	 */
	private int setMozIntPref(nsIPrefBranch prefBranch, String pref, int val){
		int rc;
		byte[] aContractID;
			
		aContractID = Converter.wcsToMbcs(pref, true);
		rc = prefBranch.SetIntPref(aContractID, val);				
		return rc;		
	}
		
	/**
	 * Same pattern as setMozIntPref, with an integer used as the native boolean (PREFERENCE_TRUE
	 * or PREFERENCE_FALSE).
	 */
	private int setMozBoolPref(nsIPrefBranch prefBranch, String pref, int val){
		int rc;
		byte[] aContractID;
			
		aContractID = Converter.wcsToMbcs(pref, true);
		rc = prefBranch.SetBoolPref(aContractID, val);				
		return rc;		
	}
	
	/**
	 * Both the name and the value are encoded as null-terminated multibyte strings before
	 * SetCharPref.
	 */
	private int setMozCharPref(nsIPrefBranch prefBranch, String pref, String strValue){
		int rc;
		byte[] aContractID;
		byte[] prefValue;
			
		aContractID = Converter.wcsToMbcs(pref, true);			
		prefValue = Converter.wcsToMbcs(strValue, true);
		rc = prefBranch.SetCharPref(aContractID, prefValue);		
		return rc;		
	}
	
	/**
	 * Called once from the constructor; subclasses may override it to return their own site, and
	 * the constructor AddRefs whatever is returned.
	 */
	protected MozillaEmbeddingSite createEmbeddingSite() {
		return new MozillaEmbeddingSite(this);
	}
	
	public static void clearSessions() {
	}
		
	/**
	 * Adds the listener to receive events.
	 * <p>
	 *
	 * @param listener the listener
	 *
	 * @exception IllegalArgumentException <ul>
	 *    <li>ERROR_NULL_ARGUMENT - if the listener is null</li>
	 * </ul>
	 * @exception SWTException <ul>
	 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if called from the wrong thread</li>
	 * </ul>
	 *
	 * @see CloseWindowListener
	 * @see #removeCloseWindowListener
	 */
	public void addCloseWindowListener(CloseWindowListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		// The array is copied into a new one with one more slot and the listener goes into that
		// last slot; adding the same listener twice stores it twice.
		CloseWindowListener[] newCloseWindowListeners = new CloseWindowListener[closeWindowListeners.length + 1];
		System.arraycopy(closeWindowListeners, 0, newCloseWindowListeners, 0, closeWindowListeners.length);
		closeWindowListeners = newCloseWindowListeners;
		closeWindowListeners[closeWindowListeners.length - 1] = listener;
	}
	
	/**
	 * Authentication, certificate-error, alert and confirm listeners are appended with the same
	 * copy-and-grow pattern, but these four add methods do not call checkWidget or test for null.
	 */
	public void addAuthenticationListener(AuthenticationListener listener) {
		AuthenticationListener[] newAuthenticationListeners = new AuthenticationListener[authenticationListeners.length + 1];
		System.arraycopy(authenticationListeners, 0, newAuthenticationListeners, 0, authenticationListeners.length);
		authenticationListeners = newAuthenticationListeners;
		authenticationListeners[authenticationListeners.length - 1] = listener;
	}
	
	public void addCertificateErrorListener(CertificateErrorListener listener) {
		CertificateErrorListener[] newCertificateErrorListeners = new CertificateErrorListener[certificateErrorListeners.length + 1];
		System.arraycopy(certificateErrorListeners, 0, newCertificateErrorListeners, 0, certificateErrorListeners.length);
		certificateErrorListeners = newCertificateErrorListeners;
		certificateErrorListeners[certificateErrorListeners.length - 1] = listener;
	}
	
	public void addAlertListener(AlertListener listener) {
		AlertListener[] newAlertListeners = new AlertListener[alertListeners.length + 1];
		System.arraycopy(alertListeners, 0, newAlertListeners, 0, alertListeners.length);
		alertListeners = newAlertListeners;
		alertListeners[alertListeners.length - 1] = listener;
	}
	
	public void addConfirmListener(ConfirmListener listener) {
		ConfirmListener[] newConfirmListeners = new ConfirmListener[confirmListeners.length + 1];
		System.arraycopy(confirmListeners, 0, newConfirmListeners, 0, confirmListeners.length);
		confirmListeners = newConfirmListeners;
		confirmListeners[confirmListeners.length - 1] = listener;
	}
	
	public void addPromptListener(PromptListener listener) {
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		PromptListener[] newPromptListeners = new PromptListener[promptListeners.length + 1];
		System.arraycopy(promptListeners, 0, newPromptListeners, 0, promptListeners.length);
		promptListeners = newPromptListeners;
		promptListeners[promptListeners.length - 1] = listener;
	}
	/**
	 * Adds the LocationListener.
	 *
	 * @param listener the LocationListener
	 *
	 * @exception SWTException <ul>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the receiver</li>
	 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li>
	 * </ul>
	 * @exception IllegalArgumentException <ul>
	 *    <li>ERROR_NULL_ARGUMENT -if the listener is null</li>
	 * </ul>
	 *
	 * @see LocationListener
	 * @see #removeLocationListener
	 */
	
	public void addLocationListener(LocationListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		LocationListener[] newLocationListeners = new LocationListener[locationListeners.length + 1];
		System.arraycopy(locationListeners, 0, newLocationListeners, 0, locationListeners.length);
		locationListeners = newLocationListeners;
		locationListeners[locationListeners.length - 1] = listener;
	}
	/**
	 * Adds the listener to receive events.
	 * <p>
	 *
	 * @param listener the listener
	 *
	 * @exception IllegalArgumentException <ul>
	 *    <li>ERROR_NULL_ARGUMENT - if the listener is null</li>
	 * </ul>
	 * @exception SWTException <ul>
	 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if called from the wrong thread</li>
	 * </ul>
	 *
	 * @see OpenWindowListener
	 * @see #removeOpenWindowListener
	 */
	public void addOpenWindowListener(OpenWindowListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		OpenWindowListener[] newOpenWindowListeners = new OpenWindowListener[openWindowListeners.length + 1];
		System.arraycopy(openWindowListeners, 0, newOpenWindowListeners, 0, openWindowListeners.length);
		openWindowListeners = newOpenWindowListeners;
		openWindowListeners[openWindowListeners.length - 1] = listener;
	}
	/**
	 * Adds the listener to receive events.
	 * <p>
	 *
	 * @param listener the listener
	 *
	 * @exception IllegalArgumentException <ul>
	 *    <li>ERROR_NULL_ARGUMENT - if the listener is null</li>
	 * </ul>
	 * @exception SWTException <ul>
	 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if called from the wrong thread</li>
	 * </ul>
	 *
	 * @see ProgressListener
	 * @see #removeProgressListener
	 */
	public void addProgressListener(ProgressListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		ProgressListener[] newProgressListeners = new ProgressListener[progressListeners.length + 1];
		System.arraycopy(progressListeners, 0, newProgressListeners, 0, progressListeners.length);
		progressListeners = newProgressListeners;
		progressListeners[progressListeners.length - 1] = listener;
	}
	/**
	 * Adds the listener to receive events.
	 * <p>
	 *
	 * @param listener the listener
	 *
	 * @exception IllegalArgumentException <ul>
	 *    <li>ERROR_NULL_ARGUMENT - if the listener is null</li>
	 * </ul>
	 * @exception SWTException <ul>
	 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if called from the wrong thread</li>
	 * </ul>
	 *
	 * @see StatusTextListener
	 * @see #removeStatusTextListener
	 */
	public void addStatusTextListener(StatusTextListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		StatusTextListener[] newStatusTextListeners = new StatusTextListener[statusTextListeners.length + 1];
		System.arraycopy(statusTextListeners, 0, newStatusTextListeners, 0, statusTextListeners.length);
		statusTextListeners = newStatusTextListeners;
		statusTextListeners[statusTextListeners.length - 1] = listener;
	}
	/**
	 * Adds the listener to receive events.
	 * <p>
	 *
	 * @param listener the listener
	 *
	 * @exception IllegalArgumentException <ul>
	 *    <li>ERROR_NULL_ARGUMENT - if the listener is null</li>
	 * </ul>
	 * @exception SWTException <ul>
	 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if called from the wrong thread</li>
	 * </ul>
	 *
	 * @see TitleListener
	 * @see #removeTitleListener
	 */
	public void addTitleListener(TitleListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		TitleListener[] newTitleListeners = new TitleListener[titleListeners.length + 1];
		System.arraycopy(titleListeners, 0, newTitleListeners, 0, titleListeners.length);
		titleListeners = newTitleListeners;
		titleListeners[titleListeners.length - 1] = listener;

	}
	/**
	 * Adds the listener to receive events.
	 * <p>
	 *
	 * @param listener the listener
	 *
	 * @exception IllegalArgumentException <ul>
	 *    <li>ERROR_NULL_ARGUMENT - if the listener is null</li>
	 * </ul>
	 * @exception SWTException <ul>
	 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if called from the wrong thread</li>
	 * </ul>
	 *
	 * @see VisibilityWindowListener
	 * @see #removeVisibilityWindowListener
	 */
	public void addVisibilityWindowListener(VisibilityWindowListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		VisibilityWindowListener[] newVisibilityWindowListeners = new VisibilityWindowListener[visibilityWindowListeners.length + 1];
		System.arraycopy(visibilityWindowListeners, 0, newVisibilityWindowListeners, 0, visibilityWindowListeners.length);
		visibilityWindowListeners = newVisibilityWindowListeners;
		visibilityWindowListeners[visibilityWindowListeners.length - 1] = listener;
	}
	
	/**
	 * Opens a new child shell holding a DOMBrowser that loads "view-source:" followed by the
	 * argument, so "a.html" becomes "view-source:a.html". The method returns true without checking
	 * whether the load worked.
	 */
	protected boolean viewPageSource(String html){
		checkWidget();
		Shell shell = new Shell(getShell());
		DOMBrowser browser = new DOMBrowser(shell, SWT.NONE);			
		shell.setLayout(new FillLayout());

		browser.setUrl("view-source:" + html); //$NON-NLS-1$
		shell.open();
		return true;				
	}
	
	/**
	 * Navigates to the previous session history item.
	 *
	 * @return <code>true</code> if the operation was successful and <code>false</code> otherwise
	 *
	 * @exception SWTException <ul>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the receiver</li>
	 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li>
	 * </ul>
	 *
	 * @see #forward
	 */
	public boolean back() {
		checkWidget();
		
		// Clearing htmlBytes drops any content a setText call queued for its about:blank load.
		htmlBytes = null;
								
		long[] result = new long[1];
		int rc = webBrowser.QueryInterface(nsIWebNavigation.NS_IWEBNAVIGATION_IID, result);
		
		if (rc != XPCOM.NS_OK) error(rc);
		if (result[0] == 0) error(XPCOM.NS_NOINTERFACE);
		nsIWebNavigation webNavigation = new nsIWebNavigation(result[0]);
												
		rc = webNavigation.GoBack();		
		webNavigation.Release();
		
		// A failed GoBack returns false; only a failed interface lookup throws.
		if (rc != XPCOM.NS_OK) return false;
		return true;
	}
	
	/**
	 * Replaces the location listeners with a single probe for the length of a synchronous
	 * setUrl(ABOUT_BLANK), restores the saved array afterwards and reports whether the probe
	 * received a location event during that call.
	 */
	public boolean onBeforeUnload(){		
		checkWidget();		
		final boolean result[] = new boolean[1];
		LocationListener[] mozillaLocationListeners = locationListeners;
		locationListeners = new LocationListener[] {
			 new LocationListener() {
				public void changed(org.eclipse.swt.browser.LocationEvent event) {			
				}				
				public void changing(org.eclipse.swt.browser.LocationEvent event) {
					result[0] = true;					
				}
				@Override
				public void changing(LocationEvent event) {
				}
				@Override
				public void changed(LocationEvent event) {
					result[0] = true;					
				}},
		};

		// Only events delivered while setUrl is still running reach the probe; anything later goes
		// to the restored listeners.
		setUrl(ABOUT_BLANK);
		locationListeners = mozillaLocationListeners;
		return result[0];
	}
	
	/**
	 * Returns null until a location provider was created by start-up, and null again after a
	 * failed initialisation.
	 */
	static String getMozillaPath() {
		if (LocProvider != null) return LocProvider.mozillaPath;
		return null;
	}	
	
	/**
	 * Executes the script.
	 *
	 * @param script the script to execute
	 * @return <code>true</code> if the operation was successful and <code>false</code> otherwise
	 *
	 * @exception SWTException <ul>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the receiver</li>
	 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li>
	 * </ul>
	 * @exception IllegalArgumentException <ul>
	 *    <li>ERROR_NULL_ARGUMENT - if the script is null</li>
	 * </ul>
	 */
	public boolean execute(String script){

		checkWidget();		
		if (script == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);	
				
		long[] result = new long[1];				
			
		//get DOMWindow reference
		nsIWebBrowser mozFrame = getWebBrowser();		

		// getWebBrowser calls checkWidget first, so a disposed widget throws before this null test
		// is reached.
		if (mozFrame == null) return false;
														
		int rc = mozFrame.QueryInterface(nsIInterfaceRequestor.NS_IINTERFACEREQUESTOR_IID, result);
		if (rc != XPCOM.NS_OK) error (rc);
		if (result[0] == 0) error (XPCOM.NS_NOINTERFACE);
		nsIInterfaceRequestor interfaceRequestor = new nsIInterfaceRequestor(result[0]);
		result[0] = 0;				
		
		//obtain the service manager								
		rc = XPCOM.NS_GetServiceManager (result);		
		if (rc != XPCOM.NS_OK) error (rc);					
		if (result[0] == 0) error (XPCOM.NS_NOINTERFACE);
		
		nsIServiceManager serviceManager = new nsIServiceManager (result[0]);
		result[0] = 0;		
		
		// The DOM window is obtained through the interface requestor, which is released as soon as
		// it is no longer needed.
		rc = interfaceRequestor.GetInterface(nsIDOMWindow.NS_IDOMWINDOW_IID, result);
		if (rc != XPCOM.NS_OK) error (rc);
		if (result[0] == 0) error (XPCOM.NS_NOINTERFACE);

		interfaceRequestor.Release();

		nsIDOMWindow window = new nsIDOMWindow(result[0]);
		result[0] = 0;	
		
		byte[] aContractID = Converter.wcsToMbcs("@eclipse.org/execute;1", true); //$NON-NLS-1$		

		// The script runs through the Execute service registered under "@eclipse.org/execute;1".
		rc = serviceManager.GetServiceByContractID(aContractID, Execute.NS_IEXECUTE_IID_STR, result);						
		if (XPCOM.NS_OK != rc) error(rc);		
		if (result[0] == 0) error (XPCOM.NS_NOINTERFACE);
			
		Execute execute = new Execute(result[0]);
		result [0] = 0;				
				
		nsEmbedString str1 = new nsEmbedString(script);
		rc = execute.EvalInWindow(window, str1, result);
	    
	    // Any value the script produced comes back as an nsIVariant and is released unread;
	    // execute only reports success or failure.
	    if (result[0] != 0) {	
	    	nsIVariant variant = new nsIVariant(result[0]);
	    	variant.Release();	    		
	    }
	    
		str1.dispose();
	    execute.Release();
		
		window.Release();
		serviceManager.Release();	
													
		// The return code of EvalInWindow decides the result, and it is tested only after every
		// reference has been released.
		if (rc != XPCOM.NS_OK) {				
			return false;
		}
		
		return true;
	}
	
	/**
	 * Navigates to the next session history item.
	 *
	 * @return <code>true</code> if the operation was successful and <code>false</code> otherwise
	 *
	 * @exception SWTException <ul>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the receiver</li>
	 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li>
	 * </ul>
	 *
	 * @see #back
	 */
	public boolean forward() {
		checkWidget();
		// Same pattern as back: queued setText content is dropped and a failed GoForward returns
		// false.
		htmlBytes = null;
								
		long[] result = new long[1];
		int rc = webBrowser.QueryInterface(nsIWebNavigation.NS_IWEBNAVIGATION_IID, result);
		
		if (rc != XPCOM.NS_OK) error(rc);
		if (result[0] == 0) error(XPCOM.NS_NOINTERFACE);
		nsIWebNavigation webNavigation = new nsIWebNavigation(result[0]);			
		
		rc = webNavigation.GoForward();
		
		webNavigation.Release();
		if (rc != XPCOM.NS_OK) return false;
		return true;				
	}
	/**
	 * Returns the current URL.  Return "" to indicate
	 * that the current browser page has no URL associated with it.
	 *
	 * @return the current URL or an empty String
	 *
	 * @exception SWTException <ul>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the receiver</li>
	 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li>
	 * </ul>
	 *
	 */
	public String getUrl() {		
		
		checkWidget();				
			
		long[] result = new long[1];
		int rc = webBrowser.QueryInterface(nsIWebNavigation.NS_IWEBNAVIGATION_IID, result);
		
		if (rc != XPCOM.NS_OK) error(rc);
		if (result[0] == 0) error(XPCOM.NS_NOINTERFACE);
		nsIWebNavigation webNavigation = new nsIWebNavigation(result[0]);		
	
		result[0] = 0;		
		// A failure to read the current URI throws before the navigation reference is released.
		rc = webNavigation.GetCurrentURI(result);				
		if (rc != XPCOM.NS_OK) error (rc);		
		webNavigation.Release();
		String uri = null;
		
		// No current URI leaves uri null, and getUrl then returns the empty string. The spec is
		// decoded as UTF-8.
		if (result[0] != 0) {
			nsIURI uriObject = new nsIURI(result[0]);					
			nsEmbedCString uriString = new nsEmbedCString();	
			rc = uriObject.GetSpec(uriString.getAddress());
			uriObject.Release();								
			
			if (rc != XPCOM.NS_OK) error (rc);		
			
			uri = uriString.toString ("UTF-8"); //$NON-NLS-1$		
			uriString.dispose ();
		}		
		
		if (uri == null) return "";  //$NON-NLS-1$
		if (uri.equals(URI_FROMMEMORY)) {
			uri = ABOUT_BLANK;			
		}
		
		return uri;
	}

	/**
	 * Returns <code>true</code> if the receiver can navigate to the
	 * previous session history item, and <code>false</code> otherwise.
	 *
	 * @return the receiver's back command enabled state
	 *
	 * @exception SWTException <ul>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the receiver</li>
	 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li>
	 * </ul>
	 *
	 * @see #back
	 */
	public boolean isBackEnabled() {
		checkWidget();
								
		int rc;
		long[] result = new long[1];
		rc = webBrowser.QueryInterface(nsIWebNavigation.NS_IWEBNAVIGATION_IID, result);
		
		if (rc != XPCOM.NS_OK) error(rc);
		if (result[0] == 0) error(XPCOM.NS_NOINTERFACE);
		nsIWebNavigation webNavigation = new nsIWebNavigation(result[0]);					
		
		int[] bool = new int[1];
		rc = webNavigation.GetCanGoBack(bool);
		webNavigation.Release();

		// The return code of GetCanGoBack is not checked; any non-zero native boolean counts as
		// true.
		boolean canGoBack = (bool[0] != 0);
		return canGoBack;
	}

	/**
	 * Returns <code>true</code> if the receiver can navigate to the
	 * next session history item, and <code>false</code> otherwise.
	 *
	 * @return the receiver's forward command enabled state
	 *
	 * @exception SWTException <ul>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the receiver</li>
	 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li>
	 * </ul>
	 *
	 * @see #forward
	 */
	public boolean isForwardEnabled() {
		checkWidget();
		int rc;
		long[] result = new long[1];
		rc = webBrowser.QueryInterface(nsIWebNavigation.NS_IWEBNAVIGATION_IID, result);
		
		if (rc != XPCOM.NS_OK) error(rc);
		if (result[0] == 0) error(XPCOM.NS_NOINTERFACE);
		nsIWebNavigation webNavigation = new nsIWebNavigation(result[0]);					
		
		int[] bool = new int[1];
		rc = webNavigation.GetCanGoForward(bool);
		webNavigation.Release();

		boolean canGoForward = (bool[0] != 0);
		return canGoForward;		
	}

	/**
	 * Teardown runs in order: the embedding site is unhooked and removed as progress listener
	 * before it is released, the content listener and container are cleared before the base window
	 * is destroyed, registered functions are disposed, the web browser is released, and finally
	 * the count is decremented. Every native step that fails throws through error.
	 */
	@Override
	protected void onDispose(Display display) {
		super.onDispose(display);

		int rc = 0;
		// The site is nulled once released, so a repeated call skips this block.
		if (mozillaEmbeddingSite != null) {
			mozillaEmbeddingSite.unhookDOMListeners();
			mozillaEmbeddingSite.onDispose();					
			if (webBrowser != null){
				rc = webBrowser.RemoveWebBrowserListener(mozillaEmbeddingSite.getWeakReferenceAddress(), nsIWebProgressListener.NS_IWEBPROGRESSLISTENER_IID);	
				if (rc != XPCOM.NS_OK) error(rc);
			}
			
			mozillaEmbeddingSite.Release();							
			mozillaEmbeddingSite = null;
		}

		//remove listeners
		if (listener != null && folderEvents != null){
			for (int i = 0; i < folderEvents.length; i++){
				removeListener(folderEvents[i], listener);
			}		
			removeListener(SWT.Traverse, listener);	
			listener = null;
			folderEvents = null;
		}
						
		// Everything in this block needs webBrowser, which is nulled at its end, so a second call
		// skips the block.
		if (webBrowser != null){
			rc = webBrowser.SetParentURIContentListener(0);		
			if (rc != XPCOM.NS_OK) error(rc);
			
			rc = webBrowser.SetContainerWindow(0);	
			if (rc != XPCOM.NS_OK) error(rc);
						
			long[] result = new long[1];
			rc = webBrowser.QueryInterface(nsIBaseWindow.NS_IBASEWINDOW_IID, result);
			if (rc != XPCOM.NS_OK) error (rc);
			if (result[0] == 0) error (XPCOM.NS_NOINTERFACE);				
						
			nsIBaseWindow baseWindow = new nsIBaseWindow(result[0]);
								
			rc = baseWindow.Destroy();
			if (rc != XPCOM.NS_OK) error(rc);					
			baseWindow.Release();		
											
			//dispose of functions
			Enumeration elements = functions.elements();
			// Each function of this browser is removed from the static AllFunctions table by its
			// index and then disposed; afterwards the per-instance table is dropped.
			while (elements.hasMoreElements()) {
				BrowserFunction current = (BrowserFunction) elements.nextElement();
				AllFunctions.remove(new Integer( current.index));
				current.dispose(false);
			}
			functions = null;
												
			//close the web browser 
			webBrowser.Release ();
			webBrowser = null;
			
			if (getShell() != null) {
				getShell().removeShellListener(this.shellAdapter);
			}
			this.shellAdapter=null;
		}
						
		if (tip != null && !tip.isDisposed()) {
			tip.dispose();
		}
		tip = null;				
		
		// When this reaches zero, DisplayListener is allowed to run its shutdown steps on display
		// dispose.
		BrowserCount--;											
		htmlBytes = null;
	}	
	
	/**
	 * Tells the embedded browser it has focus through nsIWebBrowserFocus; any failure throws
	 * through error.
	 */
	protected void Activate(){
		active = true;
		int nRet = 0;
		long[] result = new long[1];
		nRet = webBrowser.QueryInterface(nsIWebBrowserFocus.NS_IWEBBROWSERFOCUS_IID, result);

		if (nRet != XPCOM.NS_OK) error(nRet);
		if (result[0] == 0) error(XPCOM.NS_NOINTERFACE);
		nsIWebBrowserFocus webBrowserFocus = new nsIWebBrowserFocus(result[0]);			

		nRet = webBrowserFocus.Activate();					
		if (nRet != XPCOM.NS_OK) error(nRet);
		
		webBrowserFocus.Release();			
	}
	
	/**
	 * Mirror of Activate: sets active to false and deactivates the embedded browser.
	 */
	protected void Deactivate(){
		active = false;
		int nRet = 0;
		long[] result = new long[1];
		nRet = webBrowser.QueryInterface(nsIWebBrowserFocus.NS_IWEBBROWSERFOCUS_IID, result);

		if (nRet != XPCOM.NS_OK) error(nRet);
		if (result[0] == 0) error(XPCOM.NS_NOINTERFACE);
		nsIWebBrowserFocus webBrowserFocus = new nsIWebBrowserFocus(result[0]);			

		nRet = webBrowserFocus.Deactivate();					
		if (nRet != XPCOM.NS_OK) error(nRet);
		
		webBrowserFocus.Release();
	}
	
	/**
	 * Moves focus to the first focusable element of the page; failures throw through error.
	 */
	protected void SetFocusAtFirstElement() {
		int nRet = 0;
		long[] result = new long[1];
		nRet = webBrowser.QueryInterface(nsIWebBrowserFocus.NS_IWEBBROWSERFOCUS_IID, result);

		if (nRet != XPCOM.NS_OK) error(nRet);
		if (result[0] == 0) error(XPCOM.NS_NOINTERFACE);
		nsIWebBrowserFocus webBrowserFocus = new nsIWebBrowserFocus(result[0]);			

		nRet = webBrowserFocus.SetFocusAtFirstElement();					
		if (nRet != XPCOM.NS_OK) error(nRet);
		
		webBrowserFocus.Release();
	}

    /**
     * Queries the base window, lets the superclass run its resize handling, then sizes the native
     * window to the client area scaled to device pixels.
     */
    @Override
    protected void onResize() {
		long[] result = new long[1];	
		int rc = webBrowser.QueryInterface(nsIBaseWindow.NS_IBASEWINDOW_IID, result);	
		if (rc != XPCOM.NS_OK) error (rc);
		if (result[0] == 0) error (XPCOM.NS_NOINTERFACE);
		
		super.onResize();
		
		// getDeviceZoom is called with the shell's x position before the client area is scaled by
		// DPIUtil.autoScaleUp.
		getDeviceZoom(getShell().getBounds().x);
		Rectangle rect = DPIUtil.autoScaleUp(getClientArea());
		nsIBaseWindow baseWindow = new nsIBaseWindow(result[0]);
		// The last argument of SetPositionAndSize is the repaint flag, set to 1.
		rc = baseWindow.SetPositionAndSize(
				rect.x, 
				rect.y, 
				rect.width, 
				rect.height, 
				1);
		if (rc != XPCOM.NS_OK) error(rc);	
				
		baseWindow.Release ();
    }
	
	public void refresh(){		
		checkWidget();
		
		htmlBytes = null;		
		long[] result = new long[1];
		int rc = webBrowser.QueryInterface(nsIWebNavigation.NS_IWEBNAVIGATION_IID, result);

		if (rc != XPCOM.NS_OK) error(rc);
		if (result[0] == 0) error(XPCOM.NS_NOINTERFACE);
		nsIWebNavigation webNavigation = new nsIWebNavigation(result[0]);			
		try {							
			// Reload flag 0 asks for a normal reload.
			rc = webNavigation.Reload(0);

			if (rc != XPCOM.NS_OK &&
			rc != XPCOM.NS_ERROR_NULL_POINTER &&
			rc != -2142109678 &&
			rc != XPCOM.NS_BINDING_ABORTED) {
			// a failed reload is only reported when the content was not loaded from memory
			long[] uriResult = new long[1];				
			int uriRc = webNavigation.GetCurrentURI(uriResult);				
			if (uriRc != XPCOM.NS_OK) error (uriRc);		
			String uriString = null;
			
			if (uriResult[0] != 0) {									
				nsIURI uriObject = new nsIURI(uriResult[0]);					
				nsEmbedCString uriStringObject = new nsEmbedCString();	
				uriRc = uriObject.GetSpec(uriStringObject.getAddress());
				uriObject.Release();				
				
				if (uriRc != XPCOM.NS_OK) error (uriRc);
				
				uriString = uriStringObject.toString ();
				uriStringObject.dispose ();				
			}		
					
			if (!URI_FROMMEMORY.equals(uriString)){					
				error(rc);
			}
			}
		} finally {
			// The finally block releases the navigation reference even when error throws above.
			webNavigation.Release();					
		}
	}
	
	/**
	 * Removes the listener.
	 * <p>
	 * 
	 * @param listener the listener
	 *
	 * @exception SWTException <ul>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the receiver</li>
	 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li>
	 * </ul>
	 * @exception IllegalArgumentException <ul>
	 *    <li>ERROR_NULL_ARGUMENT -if the listener is null</li>
	 * </ul>
	 *
	 * @see CloseWindowListener
	 * @see #addCloseWindowListener
	 */
	
	public void removeCloseWindowListener(CloseWindowListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		if (closeWindowListeners.length == 0) return;
		// The match is by identity, and only the first occurrence is removed: removing a from [a,
		// b, a] copies nothing before index 0 and then b and a, which leaves [b, a].
		int index = -1;
		for (int i = 0; i < closeWindowListeners.length; i++) {
			if (listener == closeWindowListeners[i]){
				index = i;
				break;
			}
		}
		if (index == -1) return;
		// A list of one matching entry becomes a fresh empty array, so no copying is needed.
		if (closeWindowListeners.length == 1) {
			closeWindowListeners = new CloseWindowListener[0];
			return;
		}
		CloseWindowListener[] newCloseWindowListeners = new CloseWindowListener[closeWindowListeners.length - 1];
		System.arraycopy(closeWindowListeners, 0, newCloseWindowListeners, 0, index);
		System.arraycopy(closeWindowListeners, index + 1, newCloseWindowListeners, index, closeWindowListeners.length - index - 1);
		closeWindowListeners = newCloseWindowListeners;
	}
	
	/**
	 * The authentication, certificate-error, alert and confirm removals use the same identity
	 * search, without checkWidget and without a null test.
	 */
	public void removeAuthenticationListener(AuthenticationListener listener) {
		if (authenticationListeners.length == 0) return;
		int index = -1;
		for (int i = 0; i < authenticationListeners.length; i++) {
			if (listener == authenticationListeners[i]){
				index = i;
				break;
			}
		}
		if (index == -1) return;
		if (authenticationListeners.length == 1) {
			authenticationListeners = new AuthenticationListener[0];
			return;
		}
		AuthenticationListener[] newAuthenticationListeners = new AuthenticationListener[authenticationListeners.length - 1];
		System.arraycopy(authenticationListeners, 0, newAuthenticationListeners, 0, index);
		System.arraycopy(authenticationListeners, index + 1, newAuthenticationListeners, index, authenticationListeners.length - index - 1);
		authenticationListeners = newAuthenticationListeners;
	}
	
	public void removeCertificateErrorListener(CertificateErrorListener listener) {
		if (certificateErrorListeners.length == 0) return;
		int index = -1;
		for (int i = 0; i < certificateErrorListeners.length; i++) {
			if (listener == certificateErrorListeners[i]){
				index = i;
				break;
			}
		}
		if (index == -1) return;
		if (certificateErrorListeners.length == 1) {
			certificateErrorListeners = new CertificateErrorListener[0];
			return;
		}
		CertificateErrorListener[] newCertificateErrorListeners = new CertificateErrorListener[certificateErrorListeners.length - 1];
		System.arraycopy(certificateErrorListeners, 0, newCertificateErrorListeners, 0, index);
		System.arraycopy(certificateErrorListeners, index + 1, newCertificateErrorListeners, index, certificateErrorListeners.length - index - 1);
		certificateErrorListeners = newCertificateErrorListeners;
	}
	
	public void removeAlertListener(AlertListener listener) {
		if (alertListeners.length == 0) return;
		int index = -1;
		for (int i = 0; i < alertListeners.length; i++) {
			if (listener == alertListeners[i]){
				index = i;
				break;
			}
		}
		if (index == -1) return;
		if (alertListeners.length == 1) {
			alertListeners = new AlertListener[0];
			return;
		}
		AlertListener[] newAlertListeners = new AlertListener[alertListeners.length - 1];
		System.arraycopy(alertListeners, 0, newAlertListeners, 0, index);
		System.arraycopy(alertListeners, index + 1, newAlertListeners, index, alertListeners.length - index - 1);
		alertListeners = newAlertListeners;
	}
	
	public void removeConfirmListener(ConfirmListener listener) {
		if (confirmListeners.length == 0) return;
		int index = -1;
		for (int i = 0; i < confirmListeners.length; i++) {
			if (listener == confirmListeners[i]){
				index = i;
				break;
			}
		}
		if (index == -1) return;
		if (confirmListeners.length == 1) {
			confirmListeners = new ConfirmListener[0];
			return;
		}
		ConfirmListener[] newConfirmListeners = new ConfirmListener[confirmListeners.length - 1];
		System.arraycopy(confirmListeners, 0, newConfirmListeners, 0, index);
		System.arraycopy(confirmListeners, index + 1, newConfirmListeners, index, confirmListeners.length - index - 1);
		confirmListeners = newConfirmListeners;
	}
	
	public void removePromptListener(PromptListener listener) {
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		if (promptListeners.length == 0) return;
		int index = -1;
		for (int i = 0; i < promptListeners.length; i++) {
			if (listener == promptListeners[i]){
				index = i;
				break;
			}
		}
		if (index == -1) return;
		if (promptListeners.length == 1) {
			promptListeners = new PromptListener[0];
			return;
		}
		PromptListener[] newPromptListeners = new PromptListener[promptListeners.length - 1];
		System.arraycopy(promptListeners, 0, newPromptListeners, 0, index);
		System.arraycopy(promptListeners, index + 1, newPromptListeners, index, promptListeners.length - index - 1);
		promptListeners = newPromptListeners;
	}
	
	/**
	 * Same identity search and copy-around-the-index removal as removeCloseWindowListener.
	 */
	public void removeLocationListener(LocationListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		if (locationListeners.length == 0) return;
		int index = -1;
		for (int i = 0; i < locationListeners.length; i++) {
			if (listener == locationListeners[i]){
				index = i;
				break;
			}
		}
		if (index == -1) return;
		if (locationListeners.length == 1) {
			locationListeners = new LocationListener[0];
			return;
		}
		LocationListener[] newLocationListeners = new LocationListener[locationListeners.length - 1];
		System.arraycopy(locationListeners, 0, newLocationListeners, 0, index);
		System.arraycopy(locationListeners, index + 1, newLocationListeners, index, locationListeners.length - index - 1);
		locationListeners = newLocationListeners;
	}
	/**
	 * Removes the listener.
	 * 
	 * @param listener the listener
	 *
	 * @exception SWTException <ul>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the receiver</li>
	 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li>
	 * </ul>
	 * @exception IllegalArgumentException <ul>
	 *    <li>ERROR_NULL_ARGUMENT -if the listener is null</li>
	 * </ul>
	 *
	 * @see OpenWindowListener
	 * @see #addOpenWindowListener
	 */
	public void removeOpenWindowListener(OpenWindowListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		if (openWindowListeners.length == 0) return;
		int index = -1;
		for (int i = 0; i < openWindowListeners.length; i++) {
			if (listener == openWindowListeners[i]){
				index = i;
				break;
			}
		}
		if (index == -1) return;
		if (openWindowListeners.length == 1) {
			openWindowListeners = new OpenWindowListener[0];
			return;
		}
		OpenWindowListener[] newOpenWindowListeners = new OpenWindowListener[openWindowListeners.length - 1];
		System.arraycopy(openWindowListeners, 0, newOpenWindowListeners, 0, index);
		System.arraycopy(openWindowListeners, index + 1, newOpenWindowListeners, index, openWindowListeners.length - index - 1);
		openWindowListeners = newOpenWindowListeners;
	}
	/**
	 * Removes the listener.
	 * 
	 * @param listener the listener
	 *
	 * @exception SWTException <ul>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the receiver</li>
	 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li>
	 * </ul>
	 * @exception IllegalArgumentException <ul>
	 *    <li>ERROR_NULL_ARGUMENT -if the listener is null</li>
	 * </ul>
	 *
	 * @see ProgressListener
	 * @see #addProgressListener
	 */
	public void removeProgressListener(ProgressListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		if (progressListeners.length == 0) return;
		int index = -1;
		for (int i = 0; i < progressListeners.length; i++) {
			if (listener == progressListeners[i]){
				index = i;
				break;
			}
		}
		if (index == -1) return;
		if (progressListeners.length == 1) {
			progressListeners = new ProgressListener[0];
			return;
		}
		ProgressListener[] newProgressListeners = new ProgressListener[progressListeners.length - 1];
		System.arraycopy(progressListeners, 0, newProgressListeners, 0, index);
		System.arraycopy(progressListeners, index + 1, newProgressListeners, index, progressListeners.length - index - 1);
		progressListeners = newProgressListeners;
	}
	/**
	 * Removes the listener.
	 * 
	 * @param listener the listener
	 *
	 * @exception SWTException <ul>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the receiver</li>
	 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li>
	 * </ul>
	 * @exception IllegalArgumentException <ul>
	 *    <li>ERROR_NULL_ARGUMENT -if the listener is null</li>
	 * </ul>
	 *
	 * @see StatusTextListener
	 * @see #addStatusTextListener
	 */
	public void removeStatusTextListener(StatusTextListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		if (statusTextListeners.length == 0) return;
		int index = -1;
		for (int i = 0; i < statusTextListeners.length; i++) {
			if (listener == statusTextListeners[i]){
				index = i;
				break;
			}
		}
		if (index == -1) return;
		if (statusTextListeners.length == 1) {
			statusTextListeners = new StatusTextListener[0];
			return;
		}
		StatusTextListener[] newStatusTextListeners = new StatusTextListener[statusTextListeners.length - 1];
		System.arraycopy(statusTextListeners, 0, newStatusTextListeners, 0, index);
		System.arraycopy(statusTextListeners, index + 1, newStatusTextListeners, index, statusTextListeners.length - index - 1);
		statusTextListeners = newStatusTextListeners;
	}
	/**
	 * Removes the listener.
	 * 
	 * @param listener the listener
	 *
	 * @exception SWTException <ul>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the receiver</li>
	 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li>
	 * </ul>
	 * @exception IllegalArgumentException <ul>
	 *    <li>ERROR_NULL_ARGUMENT -if the listener is null</li>
	 * </ul>
	 *
	 * @see TitleListener
	 * @see #addTitleListener
	 */
	public void removeTitleListener(TitleListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		if (titleListeners.length == 0) return;
		int index = -1;
		for (int i = 0; i < titleListeners.length; i++) {
			if (listener == titleListeners[i]){
				index = i;
				break;
			}
		}
		if (index == -1) return;
		if (titleListeners.length == 1) {
			titleListeners = new TitleListener[0];
			return;
		}
		TitleListener[] newTitleListeners = new TitleListener[titleListeners.length - 1];
		System.arraycopy(titleListeners, 0, newTitleListeners, 0, index);
		System.arraycopy(titleListeners, index + 1, newTitleListeners, index, titleListeners.length - index - 1);
		titleListeners = newTitleListeners;
	}
	/**
	 * Removes the listener.
	 * 
	 * @param listener the listener
	 *
	 * @exception SWTException <ul>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the receiver</li>
	 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li>
	 * </ul>
	 * @exception IllegalArgumentException <ul>
	 *    <li>ERROR_NULL_ARGUMENT -if the listener is null</li>
	 * </ul>
	 *
	 * @see VisibilityWindowListener
	 * @see #addVisibilityWindowListener
	 */
	public void removeVisibilityWindowListener(VisibilityWindowListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		if (visibilityWindowListeners.length == 0) return;
		int index = -1;
		for (int i = 0; i < visibilityWindowListeners.length; i++) {
			if (listener == visibilityWindowListeners[i]){
				index = i;
				break;
			}
		}
		if (index == -1) return;
		if (visibilityWindowListeners.length == 1) {
			visibilityWindowListeners = new VisibilityWindowListener[0];
			return;
		}
		VisibilityWindowListener[] newVisibilityWindowListeners = new VisibilityWindowListener[visibilityWindowListeners.length - 1];
		System.arraycopy(visibilityWindowListeners, 0, newVisibilityWindowListeners, 0, index);
		System.arraycopy(visibilityWindowListeners, index + 1, newVisibilityWindowListeners, index, visibilityWindowListeners.length - index - 1);
		visibilityWindowListeners = newVisibilityWindowListeners;
	}
	/**
	 * Renders the HTML specified in the string argument in
	 * the receiver.  If the html parameter is null, nothing is
	 * rendered and <code>false</code> is returned.
	 * <p>
	 * The html string should include html tags.  For example:
	 * <pre>
	 *      &lt;html&gt;&lt;head&gt;&lt;/head&gt;&lt;body&gt;&lt;h1&gt;Hello World&lt;/h1&gt;&lt;/body&gt;&lt;/html&gt;
	 * </pre>
	 * </p>
	 * @param html the HTML content to be rendered
	 *
	 * @return <code>true</code> if the operation was successful and <code>false</code> otherwise
	 *
	 * @see #setUrl
	 */
	public boolean setText(String html) {
		
		if (html == null) return false;		
		
		// The embedded browser is deactivated first when this control does not hold the display's
		// focus.
		if (this != getDisplay().getFocusControl()) {
			Deactivate();
		}
		
		byte[] byteContent = null;		
		try {			
			byteContent = html.getBytes("UTF-8"); //$NON-NLS-1$			
		} catch (UnsupportedEncodingException e) {
			logger.logp(Level.WARNING, CLASS_NAME, "setText", "UnsupportedEncodingException from MozillaBrowser", e); //$NON-NLS-2$	
			return false;		
		}
				
		long[] result = new long[1];				
		// The stream interface is only used as a test of which loading path to take; its reference
		// is released at once.
		int streamRc = webBrowser.QueryInterface(nsIWebBrowserStream.NS_IWEBBROWSERSTREAM_IID, result);
		
		if (streamRc == XPCOM.NS_OK && result[0] != 0) {		
			new nsISupports(result[0]).Release();
			result[0] = 0;
						
			// A non-null htmlBytes means an about:blank load started by an earlier setText is
			// still pending. The new bytes replace the queued ones and no second load starts, so
			// two quick calls produce one load showing the second content.
			boolean success = (htmlBytes != null);
			htmlBytes = byteContent;
			
			// The queued bytes are not written here; this method only starts the about:blank load.
			if (success) {
				//about:blank is already being loaded and will pick up the new content 			
				return true;
			}
												
			//load about:blank; the content is written once it has loaded				
			int rc = webBrowser.QueryInterface (nsIWebNavigation.NS_IWEBNAVIGATION_IID, result);			
			if (rc != XPCOM.NS_OK) error (rc);
			if (result[0] == 0) error (XPCOM.NS_NOINTERFACE);
			nsIWebNavigation nsIWebNavigation = new nsIWebNavigation (result[0]);
			result[0] = 0;
			// One extra element leaves a '\0' after "about:blank" for LoadURI.
			char[] uri = new char[ABOUT_BLANK.length() + 1];	
			
			ABOUT_BLANK.getChars(0, ABOUT_BLANK.length(), uri, 0);
			rc = nsIWebNavigation.LoadURI(uri, 0, 0, 0, 0);
			if (rc != XPCOM.NS_OK) error(rc);
							
			nsIWebNavigation.Release ();					
		} else {		
			byte[] header = Converter.wcsToMbcs("text/html", true); //$NON-NLS-1$
			long headCString = XPCOM.nsEmbedCString_new(header, header.length);
			byte[] charset = Converter.wcsToMbcs("UTF-8", true); //$NON-NLS-1$
			long charsetCString = XPCOM.nsEmbedCString_new(charset, charset.length);
	
			//get the nsIServiceManager
			int rc = XPCOM.NS_GetServiceManager(result);
			if (rc != XPCOM.NS_OK) error (rc);
			if (result[0] == 0) error (XPCOM.NS_NOINTERFACE);		
			nsIServiceManager nsIServiceManager = new nsIServiceManager(result[0]);
			result[0] = 0;
					
			rc = nsIServiceManager.GetService(XPCOM.NS_IOSERVICE_CID, nsIIOService.NS_IIOSERVICE_IID, result);
			if (rc != XPCOM.NS_OK) error (rc);
			if (result[0] == 0) error (XPCOM.NS_NOINTERFACE);
			nsIServiceManager.Release();
			
			nsIIOService nsIIOService = new nsIIOService (result[0]);
			result[0] = 0;			
			
			// The URI bytes are not null-terminated here because the length is passed explicitly
			// to nsEmbedCString_new.
			byte[] string = Converter.wcsToMbcs(URI_FROMMEMORY, false);
			long baseURICString = XPCOM.nsEmbedCString_new(string, string.length);
			rc = nsIIOService.NewURI(baseURICString, null, 0, result);
			if (rc != XPCOM.NS_OK) error (rc);
			if (result[0] == 0) error (XPCOM.NS_NOINTERFACE);				
			XPCOM.nsEmbedCString_delete(baseURICString);
			
			nsIIOService.Release();
			
			nsIURI baseURI = new nsIURI(result[0]);
			result[0] = 0;	
												
			rc = webBrowser.QueryInterface(nsIInterfaceRequestor.NS_IINTERFACEREQUESTOR_IID, result);
			if (rc != XPCOM.NS_OK) error (rc);
			if (result[0] == 0) error (XPCOM.NS_NOINTERFACE);
			nsIInterfaceRequestor requestor = new nsIInterfaceRequestor(result[0]);
			result[0] = 0;
			
			// The AddRef keeps the stream alive during LoadStream, and it is balanced by the
			// Release after the load call.
			InputStream stream = new InputStream(byteContent);
			stream.AddRef();
					
			rc = requestor.GetInterface(nsIDocShell.NS_IDOCSHELL_IID, result);
			if (rc == XPCOM.NS_OK) {
				if (result[0] == 0) error (XPCOM.NS_NOINTERFACE);
	
				nsIDocShell shell = new nsIDocShell (result[0]);
				// The return code of LoadStream is not checked, so this path returns true once the
				// call was made.
				shell.LoadStream(stream.getAddress(), baseURI.getAddress(), headCString, charsetCString, 0);				
				shell.Release ();			
			} else {			
				error(rc);
			}		
			result[0] = 0;
			
			stream.Release();	
			requestor.Release();
					
			baseURI.Release();
			XPCOM.nsEmbedCString_delete (charsetCString);
			XPCOM.nsEmbedCString_delete (headCString);								
		}				
		return true;
	}
	
	public String getText() {
			
		long[] result = new long[1];
		
		// The content window is fetched and released right away; only its existence is checked.
		int rc = webBrowser.GetContentDOMWindow(result);
		if (rc != XPCOM.NS_OK) error (rc);
		if (result[0] == 0) error (XPCOM.NS_NOINTERFACE);
		nsIDOMWindow contentDOMWindow = new nsIDOMWindow(result[0]);		
		result[0] = 0;
		
		contentDOMWindow.Release ();
		
		rc = webBrowser.QueryInterface(nsIWebNavigation.NS_IWEBNAVIGATION_IID, result);
		if (rc != XPCOM.NS_OK) error (rc);
		if (result[0] == 0) error (XPCOM.NS_NOINTERFACE);
		nsIWebNavigation webNavigation = new nsIWebNavigation(result[0]);
		int[] aDocument = new int[1];
		// GetDocument returns a counted document reference, which is serialized below and released
		// at the end.
		rc = webNavigation.GetDocument(aDocument);
		webNavigation.Release ();
		if (rc != XPCOM.NS_OK) error (rc);
		if (aDocument[0] == 0) error (XPCOM.NS_NOINTERFACE);
		
		long doc = aDocument[0];
		result[0] = 0;
		
		rc = XPCOM.NS_GetComponentManager (result);
		if (rc != XPCOM.NS_OK) error (rc);
		if (result[0] == 0) error (XPCOM.NS_NOINTERFACE);		
		nsIComponentManager componentManager = new nsIComponentManager(result[0]);		
		result[0] = 0;
			
		byte[] aContractID = Converter.wcsToMbcs("@mozilla.org/xmlextras/xmlserializer;1", true); //$NON-NLS-1$		
		char[] bufferChars = null;
		rc = componentManager.CreateInstanceByContractID(aContractID, 0, nsIDOMSerializer.NS_IDOMSERIALIZER_IID, result);
		
		// If the serializer cannot be created, bufferChars stays null.
		if (rc == XPCOM.NS_OK) {	
			if (result[0] == 0) error (XPCOM.NS_NOINTERFACE);						
			nsIDOMSerializer serializer = new nsIDOMSerializer(result[0]);			
			result[0] = 0;
			
			long buffer = XPCOM.nsEmbedString_new();
			serializer.SerializeToString(doc, buffer);
			serializer.Release ();						
			
			int bufferLength = XPCOM.nsEmbedString_Length(buffer);
			long bufferPtr = XPCOM.nsEmbedString_get(buffer);
			bufferChars = new char[bufferLength];			
			
			// The embedded string holds UTF-16, so bufferLength characters take bufferLength * 2
			// bytes.
			XPCOM.memmove(bufferChars, bufferPtr, bufferLength * 2);
			XPCOM.nsEmbedString_delete(buffer);
		}
		
		componentManager.Release ();		
		// Releases the reference that GetDocument returned.
		new nsISupports(doc).Release ();		
		
		return new String(bufferChars);		
	}
	
	/**
	 * Loads the specified <code>URL</code> in the receiver if it is a
	 * valid URL.  Returns <code>true</code> if the operation was
	 * successful and <code>false</code> otherwise.
	 *
	 * @param url the <code>URL</code> to be loaded
	 *
	 * @return <code>true</code> if the operation was successful and <code>false</code> otherwise
	 *
	 * @exception SWTException <ul>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the receiver</li>
	 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li>
	 * </ul>
	 * @exception IllegalArgumentException <ul>
	 *    <li>ERROR_NULL_ARGUMENT - if the url is null</li>
	 * </ul>
	 * @see #setText
	 */
	public boolean setUrl(String url) {
		// Loads without post data and without extra headers.
		return setUrl(url, null, null);
	}

	public boolean setUrl(String url, String postData, String[] headers) {
		checkWidget();
		
		if (url == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
								
		htmlBytes = null;

		long[] result = new long[1];
		int rc = webBrowser.QueryInterface(nsIWebNavigation.NS_IWEBNAVIGATION_IID, result);
		
		if (rc != XPCOM.NS_OK) error(rc);
		if (result[0] == 0) error(XPCOM.NS_NOINTERFACE);
		nsIWebNavigation webNavigation = new nsIWebNavigation(result[0]);
		result[0] = 0;
		
		// One extra element leaves the terminating '\0' for LoadURI.
		char[] uri = new char[url.length() + 1];
		url.getChars(0, url.length(), uri, 0);
		
		nsIMIMEInputStream header = null;
		InputStream postDataStream = null;
		// Post data is sent as a form-urlencoded MIME stream with a content length. If the MIME
		// stream component cannot be created, the post data is dropped and the URL is loaded
		// without it.
		if (postData != null) {
			rc = XPCOM.NS_GetComponentManager(result);
			if (rc != XPCOM.NS_OK) error (rc);
			if (result[0] == 0) error (XPCOM.NS_NOINTERFACE);
			nsIComponentManager componentManager = new nsIComponentManager(result[0]);
			result[0] = 0;				
		
			byte[] aContractID = Converter.wcsToMbcs("@mozilla.org/network/mime-input-stream;1", true); //$NON-NLS-1$
			rc = componentManager.CreateInstanceByContractID(aContractID, 0, nsIMIMEInputStream.NS_IMIMEINPUTSTREAM_IID, result);
			componentManager.Release();
			if (rc == XPCOM.NS_OK && result[0] != 0) {							
				// The post body is passed without a terminating byte so that the stream holds
				// exactly the form data.
				byte[] headerBuffer = Converter.wcsToMbcs(postData, false);
				postDataStream = new InputStream(headerBuffer);
				postDataStream.AddRef();			
				header = new nsIMIMEInputStream(result[0]);					
				rc = header.SetData(postDataStream.getAddress());						
				if (rc != XPCOM.NS_OK) error(rc);				
				// 1 turns on the automatic Content-Length header.
				rc = header.SetAddContentLength(1);
				if (rc != XPCOM.NS_OK) error(rc);
				byte[] contentType = Converter.wcsToMbcs(HEADER_CONTENTTYPE, true);
				byte[] type = Converter.wcsToMbcs(MIMETYPE_FORMURLENCODED, true);				
				rc = header.AddHeader(contentType, type);
				if (rc != XPCOM.NS_OK) error(rc);
			}  				
			result[0] = 0;
		}
		
		InputStream headersInputStream = null;
		// Each entry is split at the first ':' and label and value are trimmed; entries with no
		// colon, an empty label or an empty value are skipped. For {"Accept: text/html", "bad", "
		// X : "} the block sends "Accept:text/html\r\n".
		if (headers != null) {
			StringBuffer rawHeaders = new StringBuffer();
			for (int i = 0; i < headers.length; i++) {
				String header1 = headers[i];
				if (header1 != null) {
					int index = header1.indexOf(':');
					if (index != -1) {
						String label = header1.substring(0, index).trim();
						String value = header1.substring(index + 1).trim();
						if (label.length() > 0 && value.length() > 0) {
							rawHeaders.append(label);
							rawHeaders.append(':');
							rawHeaders.append(value);
							rawHeaders.append("\r\n");  //$NON-NLS-1$
						}
					}
				}
			}
			// A non-null headers array always creates a stream, even when every entry was skipped
			// and the text is empty.
			byte[] buffer = Converter.wcsToMbcs(rawHeaders.toString(), true);
			headersInputStream = new InputStream(buffer);
			headersInputStream.AddRef();
		}

		// Absent post data or headers are passed as 0 pointers.
		rc = webNavigation.LoadURI(uri, 0, 0, header == null ? 0 : header.getAddress(), headersInputStream == null ? 0 : headersInputStream.getAddress());
		
		// All stream references are released before the result is reported; a failed LoadURI
		// returns false and does not throw.
		if (postDataStream != null){
			postDataStream.Release();
		}
		if (header != null) {
			header.Release();
		}
				
		if (headersInputStream != null) {
			headersInputStream.Release();
		}
		webNavigation.Release();		
		if (rc != XPCOM.NS_OK) return false;
		return true;
	}
	/**
	 * Stops any loading and rendering activity.
	 *
	 * @exception SWTException <ul>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the receiver</li>
	 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li>
	 * </ul>
	 */
	public void stop() {
		checkWidget();
								
		htmlBytes = null;
		long[] result = new long[1];
		int rc = webBrowser.QueryInterface(nsIWebNavigation.NS_IWEBNAVIGATION_IID, result);
		
		if (rc != XPCOM.NS_OK) error(rc);
		if (result[0] == 0) error(XPCOM.NS_NOINTERFACE);
		nsIWebNavigation webNavigation = new nsIWebNavigation(result[0]);			
					
		// 3: stop all network and content activity
		rc = webNavigation.Stop(3);
		
		if (rc != XPCOM.NS_OK) error(rc);
		webNavigation.Release(); 		
	}
	
	/**
	 * Reads the runtime's user agent, extracts the version after "rv:" and sets errorMessage when
	 * a major version of 1 or lower is older than XULRunnerVersion requires. It returns the native
	 * return code; parse failures and unexpected formats return without a message.
	 */
	protected static int checkVersion (String[] errorMessage) {	
		
		errorMessage[0] = null;
		long[] result = new long[1];
		// Service lookup failures are returned as codes instead of being thrown; the constructor
		// turns them into errors.
		int rc = XPCOM.NS_GetServiceManager(result);
		if (rc != XPCOM.NS_OK) return rc;		
		if (0 == result[0]) return XPCOM.NS_ERROR_NO_INTERFACE;		
		nsIServiceManager nsIServiceManager = new nsIServiceManager(result[0]);		
		result[0] = 0;		
					
		rc = nsIServiceManager.GetService(XPCOM.NS_HTTPPROTOCOLHANDLER_CID, nsIHttpProtocolHandler.NS_IHTTPPROTOCOLHANDLER_IID, result);
		nsIServiceManager.Release();

		if (rc != XPCOM.NS_OK) return rc;
		if (0 == result[0]) return XPCOM.NS_ERROR_NO_INTERFACE;

		nsIHttpProtocolHandler httpProtocolHandler = new nsIHttpProtocolHandler(result[0]);	
		String agent = null;		
				
		nsEmbedCString aResult = new nsEmbedCString();	
		rc = httpProtocolHandler.GetUserAgent(aResult.getAddress());
		if (rc == XPCOM.NS_OK) {	
			agent = aResult.toString ();	
			aResult.dispose ();
		}	
		httpProtocolHandler.Release();			
		
		if (agent == null) return rc;
		// The version text runs from just after "rv:" to the next ")", else the next space, else
		// the end: "rv:1.9.2) Gecko" gives "1.9.2".
		int index = agent.indexOf("rv:");	 //$NON-NLS-1$
		if (-1 == index) return rc;
		index += 3;
		int end = agent.indexOf(")", index);	 //$NON-NLS-1$
		if (-1 == end) end = agent.indexOf(" ", index);	 //$NON-NLS-1$
		if (-1 == end) end = agent.length();		
		String ver = agent.substring(index, end).trim();
		if (ver.length() == 0) return rc;
		String originalVersion = ver;
		// The major part is read up to the first '.', the minor part up to the next one: "1.9.2"
		// gives major 1 and minor 9, while "43.0" gives major 43.
		int index1 = ver.indexOf('.');
		if (-1 == index1) index1 = ver.length();
		
		int major = 0;
		int minor = 0;
		try {
			major = Integer.parseInt(ver.substring(0, index1).trim());
			if (index1 < ver.length()) {
				ver = ver.substring(index1+1);
				index1 = ver.indexOf('.');
				if (-1 == index1) index1 = ver.length();
				minor = Integer.parseInt(ver.substring(0, index1).trim());

			}
		} catch (NumberFormatException e) {			
			logger.logp(Level.WARNING, CLASS_NAME, "checkVersion", "NumberFormatException from MozillaBrowser", e); //$NON-NLS-2$				
			return rc;
		}
		// A major version above 1, such as 43 from "rv:43.0", returns without any message.
		if (major > 1) return rc;

		boolean upgrade = false;
		// The message is set when the major version differs from the required one or the minor
		// version is lower.
		if (major != XULRunnerVersion.getMajor() || minor < XULRunnerVersion.getMinor()) 		
			upgrade = true;
		
		if (upgrade) {
			StringBuffer buffer = new StringBuffer();
			
			buffer.append("Mozilla version "); //$NON-NLS-1$
			buffer.append (XULRunnerVersion.getMajor());
			buffer.append('.');
			buffer.append (XULRunnerVersion.getMinor());
			buffer.append(" is required. Current version is: ");
			buffer.append(originalVersion);			
			errorMessage[0] = buffer.toString();						
		}
		
		return rc;
	}
	
	@Override
	protected long getEmbedHandle() {
		return super.getEmbedHandle();
	}
	
	/**
	 * checkWidget throws when the widget has been disposed. After onDispose has run, webBrowser is
	 * null.
	 */
	public nsIWebBrowser getWebBrowser() {
		checkWidget();	
		if (webBrowser == null) return null;
		return webBrowser;
	}	

	/**
	 * Releases the previous reference and AddRefs the new one, so the caller keeps ownership of
	 * the reference it passed in.
	 */
	protected void setWebBrowser(nsIWebBrowser webBrowser) {
		if (this.webBrowser != null) this.webBrowser.Release();
		this.webBrowser = webBrowser;
		if (this.webBrowser != null) this.webBrowser.AddRef();
	}
		
	/**
	 * The bytes use the platform default charset and get one trailing zero byte: "abc" becomes
	 * four bytes ending in 0.
	 */
	protected static byte[] mozBytes(String value) {
		byte[] bytes = value.getBytes();		
		byte[] result = new byte[bytes.length + 1];
		System.arraycopy(bytes, 0, result, 0, bytes.length);
		return result;
	}
	/**
	 * Sets a cookie for the <i>URL</i>.
	 * @param value A <code>String</code> representing the cookie.
	 * @param url the URL, <strong>not null or zero length</strong>
     * @return <code>true</code> if the operation was successful and <code>false</code> otherwise
	 */

	public boolean setCookie2(String value, String url) {
		// Missing input returns false before any native call. A URL that cannot be parsed also
		// returns false, while service lookup failures throw.
		if ((url == null) || (url.length() == 0) || (value == null)){
			return false;
		}
	
		int rc = 0;		
		long[] result = new long[1];
		rc = XPCOM.NS_GetServiceManager (result);		
		if (rc != XPCOM.NS_OK) error (rc);		
		if (result[0] == 0) error (XPCOM.NS_NOINTERFACE);
		nsIServiceManager iServiceManager = new nsIServiceManager (result[0]);
		result[0] = 0;
		
		rc = iServiceManager.GetService (XPCOM.NS_IOSERVICE_CID, nsIIOService.NS_IIOSERVICE_IID, result);
		if (rc != XPCOM.NS_OK) error(rc);
		if (result[0] == 0) error (XPCOM.NS_NOINTERFACE);
		nsIIOService ios = new nsIIOService (result[0]);
		result[0] = 0;
				
		// The URL bytes are not null-terminated because their length is passed explicitly.
		byte[] spec = Converter.wcsToMbcs(url, false);		
		long cString = XPCOM.nsEmbedCString_new (spec, spec.length);
		rc = ios.NewURI (cString, null, 0, result);		
		XPCOM.nsEmbedCString_delete (cString);
		
		ios.Release ();
		// A URL that cannot be parsed releases the service manager and returns false.
		if (rc != XPCOM.NS_OK) { 			
			iServiceManager.Release ();
			return false;
		}
		
		if (result[0] == 0) error (XPCOM.NS_ERROR_NULL_POINTER);
		nsIURI uri = new nsIURI (result[0]);		
		result[0] = 0;
				
		byte[] cooky = Converter.wcsToMbcs(value, true);		
		byte[] contractID = Converter.wcsToMbcs("@mozilla.org/cookieService;1", true); //$NON-NLS-1$		
		rc = iServiceManager.GetServiceByContractID(contractID, nsICookieService.NS_ICOOKIESERVICE_IID, result);
		
		if (rc != XPCOM.NS_OK) error(rc);
		if (result[0] == 0) error (XPCOM.NS_NOINTERFACE);		
		nsICookieService cookieService = new nsICookieService(result[0]);		
		
		// The same URI is passed for both URI arguments, with no prompt and no channel.
		rc = cookieService.SetCookieStringFromHttp (uri.getAddress(), uri.getAddress(), 0, cooky, null, 0);
		
		cookieService.Release ();			
		result [0] = 0;	
		uri.Release ();
		iServiceManager.Release ();
		
		if (rc != XPCOM.NS_OK) return false;
		return true;
	}
	/**
	 * Returns the value of the named cookie for the <i>URL</i>.
	 * @param name the cookie name
	 * @param url the URL, <strong>not null or zero length</strong>
     * @return the cookie value if found and <code>null</code> otherwise
	 */
	public String getCookie2(String name, String url) {		
		// Missing input returns null. Otherwise the cookie header string for the URL is fetched
		// and the value of the first cookie whose trimmed name equals the argument is returned.
		if ((url == null) || (url.length() == 0) || (name == null)){
			return null;
		}
		
		String cookieValue = null;
		int rc = 0;
		long[] result = new long[1];		
		rc = XPCOM.NS_GetServiceManager (result);		
		if (rc != XPCOM.NS_OK) error (rc);		
		if (result[0] == 0) error (XPCOM.NS_NOINTERFACE);
		nsIServiceManager iServiceManager = new nsIServiceManager (result[0]);
		result[0] = 0;
		
		rc = iServiceManager.GetService (XPCOM.NS_IOSERVICE_CID, nsIIOService.NS_IIOSERVICE_IID, result);
		if (rc != XPCOM.NS_OK) error(rc);
		if (result[0] == 0) error (XPCOM.NS_NOINTERFACE);
		nsIIOService ios = new nsIIOService (result[0]);
		result[0] = 0;
				
		byte[] spec = Converter.wcsToMbcs(url, false);				
		long cString = XPCOM.nsEmbedCString_new (spec, spec.length);
		rc = ios.NewURI (cString, null, 0, result);		
		XPCOM.nsEmbedCString_delete (cString);
		
		ios.Release ();
		if (rc != XPCOM.NS_OK) { 			
			iServiceManager.Release ();
			return null;
		}
		
		if (result[0] == 0) error (XPCOM.NS_ERROR_NULL_POINTER);
		nsIURI uri = new nsIURI (result[0]);
		result[0] = 0;
			
		byte[] contractID = Converter.wcsToMbcs("@mozilla.org/cookieService;1", true); //$NON-NLS-1$		
		rc = iServiceManager.GetServiceByContractID (contractID, nsICookieService.NS_ICOOKIESERVICE_IID, result);		
		
		if (rc != XPCOM.NS_OK) error(rc);
		if (result[0] == 0) error (XPCOM.NS_NOINTERFACE);				
		nsICookieService cookieService = new nsICookieService (result[0]);		
				
		result[0] = 0;
		// GetCookieStringFromHttp returns a native string that this method must free; a null
		// pointer means the URL has no cookies.
		rc = cookieService.GetCookieStringFromHttp (uri.getAddress(), uri.getAddress(), 0, result);			
		cookieService.Release ();					
		if (rc != XPCOM.NS_OK) error (rc);
			
		// With no cookies the references are released and null is returned.
		if (result[0] == 0) {
			uri.Release ();				
			iServiceManager.Release ();			
			return null;
		}
															
		long aPtr = result[0]; 
		uri.Release ();				
		iServiceManager.Release ();										
		result[0] = 0;
					
		// The native string is copied into Java and then freed with nsfree before it is decoded.
		int aLen = C.strlen(aPtr);					
		byte[] aBuf = new byte[aLen];
		XPCOM.memmove(aBuf, aPtr, aLen);
		XPCOM.nsfree(aPtr);				
		
		String cookies = new String(Converter.mbcsToWcs(aBuf));
		
		// In "a=1; b=2", looking up "b" finds the token " b=2", whose trimmed name is "b", so the
		// method returns "2". Tokens without '=' are skipped, and the first match wins.
		StringTokenizer tok = new StringTokenizer(cookies, ";"); //$NON-NLS-1$
		while (tok.hasMoreTokens()) {							
			String aTemp = tok.nextToken();
			int i = aTemp.indexOf('=');
	
			if( i != -1 && aTemp.substring(0, i).trim().equals(name)){
				cookieValue = aTemp.substring(i+1).trim();
				break;
			}
		}

		return cookieValue;
	}
	
	/**
	 * A fixed string; start-up writes it to extensions.lastAppVersion.
	 */
	public static String getXulrunnerVersion() {
		return "43.0.4"; //$NON-NLS-1$
	}
	
	/**
	 * Reads the enableApplet preference of the default scope.
	 * 
	 * @return the preference value (<code>true</code> if not set); <code>false</code> on Mac
	 *         or when the preference cannot be read
	 */
	private boolean isAppletEnabled(){
		if (isMacOSX){
			return false;
		}
		
		// Starts at true so that a missing preference enables applets.
		boolean enabledApplet = true;
	
		try {
			IPreferencesService service = Platform.getPreferencesService();		    
	    	Preferences prefRoot = service.getRootNode().node("default");	//$NON-NLS-1$
			Preferences preferences = prefRoot.node(PLUGIN_NAME);
			if (preferences instanceof IEclipsePreferences) {
				enabledApplet = ((IEclipsePreferences)preferences).getBoolean(PREFERENCE_ENABLE_APPLET, true);
			} else {
				return false;				
			}
		} catch (Exception e) {
			// Not able read Eclipse Preferences returning false (disable applet by default)
			logger.logp(Level.WARNING, CLASS_NAME, "isAppletEnabled", "Exception from MozillaBrowser", e); //$NON-NLS-2$				
			return false;
		}
		
		return enabledApplet;
	}

	/**
	 * Copies a certificate database file into the profile as cert8.db, but only when the
	 * cert8DBVersion preference differs (ignoring case) from the version recorded after the last
	 * copy. Both preferences are looked up in the instance, configuration and default scopes in
	 * that order. A missing preference or a missing source file returns without copying.
	 */
	private void copyCert8DBFile(String pBrowserProfilePath) {
		if (pBrowserProfilePath == null) {
			return;
		}

		IPreferencesService service = Platform.getPreferencesService();
		IScopeContext[] scopes = { new InstanceScope(), new ConfigurationScope(),
				new DefaultScope()};
		
		/* cert8DBVersion */
		String cert8DBVer = service.getString(BROWSER_PREFERENCE_NODE, "cert8DBVersion", null, scopes); //$NON-NLS-1$
		
		/* If the cert8DBVersion is not set, cert8.db will not be copied. */
		if (cert8DBVer == null) { 
			logger.logp(Level.FINE, CLASS_NAME, "copyCert8DBFile", //$NON-NLS-1$
				"cert8DBVersion preference is not set. "); //$NON-NLS-1$
			return;
		}
		
		// Version "2" with recorded "1" copies; recorded "2" skips. On first use nothing is
		// recorded and the default "" makes it copy.
		cert8DBVer = cert8DBVer.trim();
		logger.logp(Level.FINE, CLASS_NAME, "copyCert8DBFile", //$NON-NLS-1$
		 "cert8DBVersion value set in preference is: " + cert8DBVer); //$NON-NLS-1$

		/* cert8DBFilePath */
		String cert8DBPath = service.getString(BROWSER_PREFERENCE_NODE, "cert8DBFilePath", null, scopes); //$NON-NLS-1$
		/* If the cert8DBFilePath is not set, cert8.db will not be copied. */		
		if (cert8DBPath == null) { 
			logger.logp(Level.FINE, CLASS_NAME, "copyCert8DBFile", //$NON-NLS-1$
				"cert8DBFilePath preference is not set. "); //$NON-NLS-1$
			return;
		}
		
		cert8DBPath = cert8DBPath.trim();
		
		/**
		 * Replace ${user.home} or ${rcp.home} with its value
		 */
		String userHomeStr = "${user.home}"; //$NON-NLS-1$
		// Only one placeholder is expanded: ${user.home} takes precedence, and ${rcp.home} is only
		// looked at when ${user.home} is absent.
		if (cert8DBPath.indexOf(userHomeStr) != -1) {
			cert8DBPath = cert8DBPath.replace(userHomeStr, System.getProperty("user.home")); //$NON-NLS-1$
		} else {
			String rcpHomeStr = "${rcp.home}"; //$NON-NLS-1$
			if (cert8DBPath.indexOf(rcpHomeStr) != -1) {
				String installFolder = Platform.getInstallLocation().getURL().getFile();
				// "/eclipse/" has 9 characters, so an install location of "/opt/app/eclipse/"
				// gives "/opt/app". The last 9 characters are cut off without checking what they
				// are.
				String user_home = installFolder.substring(0, (installFolder.length() - "/eclipse/".length())); //$NON-NLS-1$
				cert8DBPath = cert8DBPath.replace(rcpHomeStr, user_home);
			}
		}
		logger.logp(Level.FINE, CLASS_NAME, "copyCert8DBFile", //$NON-NLS-1$
		 "cert8DBFilePath value set in preference is: " + cert8DBPath); //$NON-NLS-1$
		File cert8DBFile = new File(cert8DBPath);
		if (!cert8DBFile.exists()) {
			logger.logp(Level.INFO, CLASS_NAME, "copyCert8DBFile", //$NON-NLS-1$
				cert8DBPath + " does not exist."); //$NON-NLS-1$
			return;
		}
				
		/* Compare with the version copied last time */	
		
		Preferences preferences = null;
		String strKey = "copiedCertDBVersion"; //$NON-NLS-1$
		// The recorded version lives in the instance scope of this plugin, separate from the
		// browser node the two settings come from.
		preferences = Platform.getPreferencesService().getRootNode().node("instance").node(PLUGIN_NAME); //$NON-NLS-1$
		String recordedCopyCert8DBVer = preferences.get(strKey, "");
		
		if(recordedCopyCert8DBVer != null && !cert8DBVer.equalsIgnoreCase(recordedCopyCert8DBVer)){
			
			boolean result = true;
			java.io.InputStream inStream = null;
			FileOutputStream outStream = null;
			byte[] buffer = new byte[4096];
			int bufferSize = 0;		
			
			/* Copy to BrowserProfile now */
			File destFile = new File(pBrowserProfilePath, "cert8.db"); //$NON-NLS-1$
			
			try {
				inStream = new FileInputStream(cert8DBPath);
				// The destination is overwritten in 4096-byte chunks, and both streams are closed
				// in the finally block.
				outStream = new FileOutputStream(destFile);
				while ((bufferSize = inStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, bufferSize);
				}
			} catch (FileNotFoundException fne) {
				logger.logp(Level.INFO, CLASS_NAME, "copyCert8DBFile", //$NON-NLS-1$
						  "FileNotFoundException from copyCert8DBFile()", fne); //$NON-NLS-1$
				result = false;
			} catch (IOException ioe) {
				logger.logp(Level.INFO, CLASS_NAME, "copyCert8DBFile", //$NON-NLS-1$
						  "IOException from copyCert8DBFile()", ioe); //$NON-NLS-1$
				result = false;
			} finally {
				try {
					if (outStream != null) {
						outStream.close();
					}
					if (inStream != null) {
						inStream.close();
					}
					
				} catch (IOException ie) {
					/* ignore this exception */
				}
			}
						
			if(result){				
				logger.logp(Level.FINE, CLASS_NAME, "copyCert8DBFile", //$NON-NLS-1$
						cert8DBPath +
						" is copied into BrowserProfile. "); //$NON-NLS-1$
			}else{
				logger.logp(Level.INFO, CLASS_NAME, "copyCert8DBFile", //$NON-NLS-1$
					    "Error occurs when copying " + //$NON-NLS-1$
					    cert8DBPath + " file."); //$NON-NLS-1$
				// A failed copy returns before the version is recorded, so the next start-up tries
				// the copy again.
				return;
			}			
			
			// A flush failure is only printed; the copy itself has already happened.
			if(preferences != null){
				preferences.put(strKey, cert8DBVer);
				try {
					preferences.flush();
				} catch (BackingStoreException e) {
					e.printStackTrace();
				}
			}
		}else{
			logger.logp(Level.FINE, CLASS_NAME, "copyCert8DBFile", //$NON-NLS-1$
					cert8DBPath +
					" is not copied due to the stored version is same as " +
							"the one in preference. ");
		}
	}
    
    /* copies external.xpt into the profile and writes a chrome.manifest referencing it */
	void initOldExternal(String profilePath) {
		// Copies the external.xpt resource into <profile>/components, creating the folder if
		// needed, then recreates <profile>/chrome.manifest with a single interfaces line. The
		// manifest is written even if the resource is missing, and failures are only logged.
		File componentfilepath = new File(profilePath, "components");
		
		java.io.InputStream inStream = getClass().getResourceAsStream("/external.xpt");
		
		if (inStream != null) {
			if (!componentfilepath.exists()) {
				componentfilepath.mkdirs();
				logger.logp(Level.FINEST, CLASS_NAME, "initExternal", "Make folder " + componentfilepath.getPath());
			}
			
			byte[] buffer = new byte[4096];
			int bufferSize = 0;
			File destFile = new File(componentfilepath, "external.xpt"); //$NON-NLS-1$
			FileOutputStream outStream = null;
			try {
				outStream = new FileOutputStream(destFile);
				while ((bufferSize = inStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, bufferSize);
				}
			} catch (FileNotFoundException fne) {
				logger.logp(Level.WARNING, CLASS_NAME, "initExternal", "Exception from initExternal()", fne);
			} catch (IOException ioe) {
				logger.logp(Level.WARNING, CLASS_NAME, "initExternal", "Exception from initExternal()", ioe);
			} finally {
				try {
					if (outStream != null) {
						outStream.close();
					}
					inStream.close();
				} catch (IOException ie) {
					/* ignore this exception */
				}
			}
		} else {
			logger.logp(Level.WARNING, CLASS_NAME, "initExternal", "Failed to get resource file external.xpt file");
		}
		
		// This write replaces any earlier manifest, which is why initExternal, which appends, has
		// to run after it.
		File manifestFile = new File(profilePath, "chrome.manifest"); //$NON-NLS-1$
		try {
			FileOutputStream outStream = new FileOutputStream(manifestFile);
						
			// The line has no terminator; initExternal starts its append with a line separator so
			// its first line does not run into this one.
			outStream.write("interfaces components/external.xpt".getBytes());
			
			outStream.close();
		} catch (IOException ioe) {
			logger.logp(Level.WARNING, CLASS_NAME, "initExternal", "Exception from initExternal()", ioe);
		}		
	}
	
	/**
	 * Copies the swt.xpt and swt.js resources into <profile>/components and appends the
	 * chrome.manifest resource to the profile manifest. Each step is skipped when its resource is
	 * missing, and I/O errors are silently dropped.
	 */
	void initExternal(String profilePath) {
		File componentfilepath = new File(profilePath, "components");
		
		// Streams are closed only on success; an exception leaves them open.
		java.io.InputStream inStream = getClass().getResourceAsStream("/swt.xpt");
		if (inStream != null) {
			if (!componentfilepath.exists()) {
				componentfilepath.mkdirs();
			}	
			
			byte[] buffer = new byte[4096];
			int bufferSize = 0;
			File destFile = new File(componentfilepath, "swt.xpt"); //$NON-NLS-1$
			try {
				FileOutputStream outStream = new FileOutputStream(destFile);
				while ((bufferSize = inStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, bufferSize);
				}
				outStream.close();
				inStream.close();
			} catch (FileNotFoundException fne) {
			} catch (IOException ioe) {
			}
		}
	
		// Same copy as for swt.xpt, into the same components folder.
		java.io.InputStream inStream2 = getClass().getResourceAsStream("/swt.js");	
		if (inStream2 != null) {
			if (!componentfilepath.exists()) {
				componentfilepath.mkdirs();
			}
			
			byte[] buffer = new byte[4096];
			int bufferSize = 0;
			File destFile = new File(componentfilepath, "swt.js"); //$NON-NLS-1$
			try {
				FileOutputStream outStream = new FileOutputStream(destFile);
				while ((bufferSize = inStream2.read(buffer)) != -1) {
					outStream.write(buffer, 0, bufferSize);
				}
				outStream.close();
				inStream2.close();
			} catch (FileNotFoundException fne) {
			} catch (IOException ioe) {
			}
		}
		
		// The manifest is opened in append mode so the lines written by initOldExternal stay in
		// front.
		java.io.InputStream inStream3 = getClass().getResourceAsStream("/chrome.manifest");
		if (inStream3 != null) {
			byte[] buffer = new byte[4096];
			int bufferSize = 0;
			File destFile = new File(profilePath, "chrome.manifest"); //$NON-NLS-1$
			try {
				FileOutputStream outStream = new FileOutputStream(destFile, true);
				
				// The separator ends the line initOldExternal wrote without a terminator before
				// the resource text follows.
				String ls = System.getProperty("line.separator");
				outStream.write(ls.getBytes());
				
				while ((bufferSize = inStream3.read(buffer)) != -1) {
					outStream.write(buffer, 0, bufferSize);
				}
				outStream.close();
				inStream3.close();
			} catch (FileNotFoundException fne) {
			} catch (IOException ioe) {
			}
		}
	}
	
   	/**
	 * Create a new function in the window context of the browser with the
	 * specified name, using the given <code>BrowserFunction</code> as a
	 * prototype for the function's implementation. A function already registered
	 * with the same name is replaced. Nothing is done if browser functions are
	 * disabled by the enableBrowserFunction preference.
	 * 
	 * @param function The <code>BrowserFunction</code> to be imported into the browser.
	 *
	 * @see BrowserFunction#dispose()
	 */
	public void createFunction(BrowserFunction function) {
		String method = "createFunction"; //$NON-NLS-1$
		IPreferencesService service = Platform.getPreferencesService();
		// The enableBrowserFunction preference defaults to true; when it is false a warning is
		// logged and nothing is registered.
		if (!service.getBoolean(BROWSER_PREFERENCE_NODE, "enableBrowserFunction", true, new IScopeContext[] { //$NON-NLS-1$
				new InstanceScope(), new ConfigurationScope(),
				new DefaultScope() })) {
			logger.logp(Level.WARNING, CLASS_NAME, method, DOMBrowserNLS.BrowserFunction_Disabled);
			return;
		}
		
		/* check to see if a function with the same name has already been added to this page */
		Enumeration keys = functions.keys();
		// Only the old registration is dropped when a function with the same name exists; the
		// script below then overwrites window.<name>.
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			BrowserFunction current = (BrowserFunction)functions.get(key);
			if (current.name.equals(function.name)){
				deregisterFunction(current);
				break;
			}
		}
		
		// The index is global, so the callJava calls of two browsers never share an index.
		function.index = getNextFunctionIndex();
		registerFunction(function);				
		// For name "foo", index 10000 and token t this builds "window.foo = function foo() {var
		// result = window.external.callJava(10000,'t',Array.prototype.slice.call(arguments));
		// ...}", passing the call arguments to Java as an array.
		StringBuffer sb = new StringBuffer("window."); //$NON-NLS-1$
		sb.append(function.name);
		sb.append(" = function "); //$NON-NLS-1$
		sb.append(function.name);
		sb.append("() {var result = window.external.callJava("); //$NON-NLS-1$
		sb.append(function.index);
		sb.append(",'"); //$NON-NLS-1$
		sb.append(function.token);
		// A string result that starts with CLASS_NAME is treated as an error. Its prefix of
		// CLASS_NAME.length() characters is removed and the rest is thrown as a JavaScript Error,
		// otherwise the result is returned.
		sb.append("',Array.prototype.slice.call(arguments)); if (typeof result == 'string' && result.indexOf('"); //$NON-NLS-1$
		sb.append(CLASS_NAME);
		sb.append("') == 0) {var error = new Error(result.substring("); //$NON-NLS-1$
		sb.append(CLASS_NAME.length());
		sb.append(")); throw error;} return result;};");		 //$NON-NLS-1$
		// The generated text is stored on the function and runs in the current page only.
		function.functionString = sb.toString();
		execute(function.functionString);		
	}
	
	/**
	 * Removes an existing function with the specified name from the window context
	 * of the browser and its sub-frames.
	 * 
	 * @param function The <code>BrowserFunction</code> to be removed from the browser.
	 *
	 * @see BrowserFunction#dispose()
	 */
	public void destroyFunction(BrowserFunction function) {		
		// The delete runs through eval in every frame, where errors are swallowed, then in the
		// main window, and the function is deregistered last.
		String deleteString = getDeleteFunctionString(function.name);
		StringBuffer script = new StringBuffer();
		// The delete text is placed inside a double-quoted eval string.
		script.append("for (var i = 0; i < frames.length; i++) {");//$NON-NLS-1$
		script.append("try {frames[i].eval(\""); //$NON-NLS-1$
		script.append(deleteString);
		script.append("\");");//$NON-NLS-1$
		script.append("} catch (e) {}}"); //$NON-NLS-1$
		execute(script.toString());
		// The delete runs in the main window after the frames.
		execute(deleteString);
		deregisterFunction(function);
	}
	
	/**
	 * Returns the result of executing the script. The script is wrapped into
	 * a temporary function whose return value is passed back to Java.
	 * 
	 * @param script Script to execute.
	 * 
	 * @return the value returned by the script
	 * 
	 * @exception SWTException <ul>
	 *    <li>ERROR_FAILED_EVALUATE - if the evaluation of the script fails</li>
	 * </ul>
	 */
	public Object evaluate(String script) throws SWTException {		
		// Evaluation takes three script runs: the first defines a temporary window function whose
		// body is the script, the second calls it and passes its result or error to Java through
		// callJava, the third deletes it. The Java side writes evaluateResult during the second
		// run. The cast means this object must be a DOMBrowser.
		EvaluateFunction evaluateFunction = new EvaluateFunction ((DOMBrowser)this, ""); //$NON-NLS-1$
		int index = getNextFunctionIndex();
		evaluateFunction.index = index;
		evaluateFunction.isEvaluate = true;
		registerFunction(evaluateFunction);		
		// With the first index the temporary name is
		// "DOMMozillaBrowserExecuteTemporaryFunction10000". The script becomes a function body, so
		// it needs a return statement to produce a value.
		String id = EXECUTE_ID+index;
		StringBuffer expression = new StringBuffer();
		expression.append("window.");
		expression.append(id);
		expression.append(" = function ");
		expression.append(id);
		// Newlines around the script keep a trailing line comment in it from swallowing the
		// closing brace.
		expression.append("() {\n");
		expression.append(script);
		expression.append("\n};");	
		execute(expression.toString());				
				
		// If the definition failed, for example on a syntax error, the function is undefined and
		// Java receives CLASS_NAME alone, which becomes an error without a message. A thrown
		// exception sends CLASS_NAME followed by e.message.
		expression = new StringBuffer ("if (window.") ;//$NON-NLS-1$
		expression.append(id);
		expression.append(" == undefined) {window.external.callJava("); //$NON-NLS-1$
		expression.append(index);
		expression.append(",'");
		expression.append(evaluateFunction.token);
		expression.append("', ['"); //$NON-NLS-1$
		expression.append(CLASS_NAME);
		expression.append("']);} else {try {var result = ");//$NON-NLS-1$
		expression.append(id);
		expression.append("(); window.external.callJava(");
		expression.append(index);
		expression.append(",'");
		expression.append(evaluateFunction.token);
		expression.append("', [result]);} catch (e) {window.external.callJava(");
		expression.append(index);
		expression.append(",'");
		expression.append(evaluateFunction.token);
		expression.append("', ['");
		expression.append(CLASS_NAME); // on separate line to avoid translation
		expression.append("' + e.message]);}}");
		execute(expression.toString());
						
		// The temporary function is deleted and deregistered whether or not the evaluation
		// succeeded.
		expression = new StringBuffer (getDeleteFunctionString(id));				
		execute(expression.toString());
		deregisterFunction(evaluateFunction);					
					
		// The field is cleared so the next evaluate cannot see this result; a stored SWTException
		// is thrown and any other value is returned.
		Object object = evaluateResult;
		evaluateResult = null;
		if (object instanceof SWTException) {	
			throw (SWTException)object;
		}
				
		return object;
	}
	
	/**
	 * Receives the single argument the evaluate script passes through callJava and stores it in
	 * the enclosing browser's evaluateResult, always returning null to the page.
	 */
	public class EvaluateFunction extends BrowserFunction {
		
		public EvaluateFunction(DOMBrowser browser, String name) {
			super(browser,name,false);
			
		}
		
		/**
		 * The generated script always passes a one-element array, so arguments[0] is present.
		 */
		@Override
		public Object function(Object[] arguments) {
			Object result;
			// A string that starts with CLASS_NAME marks an error: the rest of it becomes the
			// message of an ERROR_FAILED_EVALUATE SWTException, or no message when nothing
			// follows.
			if (arguments[0] instanceof String) {
				String arg = (String)arguments[0];
				if (arg.startsWith(CLASS_NAME)) {
					String error = MozillaBrowser.ExtractError(arg);
					if (error.length() > 0) {
						result = new SWTException(SWT.ERROR_FAILED_EVALUATE, error);
					} else {
						result = new SWTException(SWT.ERROR_FAILED_EVALUATE);
					}
					evaluateResult = result;
					return null;
				}
			}
			// Any other value, including null or a string without the prefix, is stored as the
			// result.
			evaluateResult = arguments[0];
			return null;
		}
	}
	
	/**
	 * The script for "foo" is "delete window.foo".
	 */
	String getDeleteFunctionString(String functionName) {
		return "delete window."+functionName; //$NON-NLS-1$
	}
	
	/**
	 * Returns the current value and then increments it, so consecutive calls return 10000, 10001
	 * and so on.
	 */
	int getNextFunctionIndex() {
		return NextJSFunctionIndex++;
	}
	
	/**
	 * The same Integer index is the key in both tables, which lets deregisterFunction and
	 * onDispose find the entry again.
	 */
	void registerFunction(BrowserFunction function) {
		functions.put(new Integer(function.index), function);
		AllFunctions.put (new Integer (function.index), function);
	}
	
	void deregisterFunction(BrowserFunction function) {
		functions.remove(new Integer(function.index));
		AllFunctions.remove(new Integer(function.index));
	}
	
	/**
	 * Strips the CLASS_NAME prefix: CLASS_NAME + "boom" gives "boom", and CLASS_NAME alone gives
	 * "".
	 */
	static String ExtractError(String arg) {
		return arg.substring(CLASS_NAME.length());
	}	
	
	/**
	 * Registers <profilePath>/chrome.manifest with the runtime through XRE_AddManifestLocation,
	 * which is looked up at run time the same way as the start-up functions. A failed call
	 * disposes the widget and throws.
	 */
	void addManifestLocation(String profilePath) {				
		File aLocation = new File (profilePath, "chrome.manifest"); //$NON-NLS-1$
				
		int rc;
	    long[] result = new long[1];

	    nsEmbedString embedString = new nsEmbedString(aLocation.getAbsolutePath());

	    rc = XPCOM.NS_NewLocalFile(embedString.getAddress(), true, result);
	    embedString.dispose();
	    if (rc != XPCOM.NS_OK) error(rc);
	    if (result[0] == 0) error(XPCOM.NS_ERROR_NULL_POINTER);
	    nsILocalFile profDir = new nsILocalFile(result[0]);
		result[0] = 0;
		
		// Two zeroed records: the first names XRE_AddManifestLocation and points at a zeroed slot,
		// and the all-zero second one ends the table.
		int cb = XPCOM.nsDynamicFunctionLoad_sizeof();
		long dlf = C.malloc(cb * 2);
		C.memset (dlf, 0, cb * 2);
		nsDynamicFunctionLoad load = new nsDynamicFunctionLoad();
		byte [] func_wide_buffer = Converter.wcsToMbcs("XRE_AddManifestLocation", true); //$NON-NLS-1$
		load.functionName = C.malloc(func_wide_buffer.length);
		C.memmove(load.functionName, func_wide_buffer, func_wide_buffer.length);
		load.function = C.malloc(C.PTR_SIZEOF);
		C.memmove(load.function, new long[1], C.PTR_SIZEOF);
		XPCOM.memmove(dlf, load, XPCOM.nsDynamicFunctionLoad_sizeof());
		XPCOM.XPCOMGlueLoadXULFunctions(dlf);
		
		C.memmove(result, load.function, C.PTR_SIZEOF);
		long XRE_AddManifestLocation = result[0];
		result[0] = 0;
		
		C.free(load.function);
		C.free(load.functionName);
		C.free(dlf);
		
	    // The address is used without a zero check, with 0 as the first argument and the manifest
	    // file as the second.
	    rc = XPCOM.Call(XRE_AddManifestLocation, 0, profDir.getAddress());
	    if (rc != XPCOM.NS_OK) {
	    	dispose();
	    	error(rc);
	    	logger.logp(Level.WARNING, CLASS_NAME, "addManifestLocation", "Failed to call XRE_AddManifestLocation()");
	    }	
	}	
	
}
