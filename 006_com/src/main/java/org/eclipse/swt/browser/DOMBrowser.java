/*
 * Hosts the WebBrowser control inside an SWT Browser, either in-process as "Shell.Explorer" or in
 * a separate IEOOP.exe process reached through a per-session CLSID read from, or registered into,
 * the Windows registry. The constructor replaces the superclass's control site and wires one SWT
 * Listener and one OleListener that turns DISPID events into SWT browser events and runs single
 * sign-on before navigations. Static arrays of session names, CLSIDs and registration flags share
 * one group index, and per-group browser counts and window handles decide when an IEOOP process is
 * told to exit. Other methods reach the page through COM, routed by hosting mode.
 */
package org.eclipse.swt.browser;

import com.ibm.rcp.dombrowser.sso.BrowserProxySSOEntry;
import com.ibm.rcp.dombrowser.sso.BrowserSSOEntry;
import com.ibm.rcp.dombrowser.sso.BrowserSSOManager;
import com.ibm.rcp.dombrowser.sso.BrowserSSOUtil;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.browser.ie.IEWebHistory;
import org.eclipse.swt.browser.ie.dom.events.JEvent;
import org.eclipse.swt.browser.ie.dom.html.JHTMLDocument;
import org.eclipse.swt.browser.ie.dom.html.JHTMLElement;
import org.eclipse.swt.browser.ie.dom.html.JHTMLElementFactory;
import org.eclipse.swt.browser.ie.dom.html.JHTMLFrameElement;
import org.eclipse.swt.browser.ie.dom.html.JHTMLIFrameElement;
import org.eclipse.swt.browser.ie.dom.html.JHTMLSelection;
import org.eclipse.swt.browser.ie.dom.html.JHTMLWindow;
import org.eclipse.swt.browser.ie.dom.html.JNavigator;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.COMex;
import org.eclipse.swt.internal.ole.win32.IDispatch;
import org.eclipse.swt.internal.ole.win32.IMessageFilter;
import org.eclipse.swt.internal.ole.win32.IOleCommandTarget;
import org.eclipse.swt.internal.ole.win32.IPersistStreamInit;
import org.eclipse.swt.internal.ole.win32.IServiceProvider;
import org.eclipse.swt.internal.ole.win32.ITravelLogEntry;
import org.eclipse.swt.internal.ole.win32.ITravelLogStg;
import org.eclipse.swt.internal.ole.win32.IUnknown;
import org.eclipse.swt.internal.ole.win32.OLECMD;
import org.eclipse.swt.internal.ole.win32.VARIANT2;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.TCHAR;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleEvent;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.OleListener;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.ole.win32.Variant2;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.DisplayDispatcher;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.osgi.framework.Bundle;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;

/**
 * Per-browser state is split between fields here and the IE object returned by getIE(): its site,
 * frame and auto fields are replaced by this class, and its listener arrays are what the OLE event
 * handler notifies.
 */
@SuppressWarnings("restriction")
public class DOMBrowser extends Browser {

	/**
	 * Package and class names passed as the source arguments of every Logging.logp call in this
	 * class.
	 */
	private static final String _packageName = DOMBrowser.class.getPackage().getName();
	private static final String _clazzName = DOMBrowser.class.getName();
	
	/**
	 * Created lazily by getWebHistory; stays null until the first call, and again after a call
	 * whose construction threw.
	 */
	private IWebHistory webHistory;
	/**
	 * Taken from the shared manager in the constructor and used only by disposeCOMReferences to
	 * release COM wrappers that the VM has already finalized.
	 */
	private WeakReferenceManager weakReferenceManager;

	private static boolean bInitializedDUMPInfo = false;
	/**
	 * Bundle whose resolved root holds the native folder os/win32/x86 with IEOOP.exe,
	 * tlogpsdll.dll and ieoop.ini, as used by getJNIPath and processIeoopIniFile.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.swt.browser.dom.ie";
	private static final String PREFERENCE_ENABLE_NATIVE_EXCEPTION_DUMP = "enableExceptionDump";
	private static final String PREFERENCE_NATIVE_EXCEPTION_DUMP_LOCATION = "exceptionDumpLocation";

	/**
	 * Set once the dispose handler starts navigating to about:blank; while true, focus events,
	 * ready-state changes and DocumentComplete are ignored. Nothing in this class sets it back to
	 * false.
	 */
	private boolean bInDisposing = false;

	/**
	 * File name of the out-of-process host; also used as the value name written under the
	 * FEATURE_BROWSER_EMULATION registry key.
	 */
	private static final String IEOOPEXE = "IEOOP.exe";
	/**
	 * Library registered with regsvr32 by checkILogStgRegistry when the travel log InProcServer32
	 * entry does not point to an existing file.
	 */
	private static final String TLOGPSDLL = "tlogpsdll.dll";
	private static final String ABOUT_BLANK = "about:blank";
	final static String PROTOCOL_FILE = "file:///"; //$NON-NLS-1$

	/* Ole constants */
	protected static IMessageFilter messageFilter;
	
	/**
	 * Style bits selecting out-of-process hosting; 0x3030000 are exactly the bits cleared by the
	 * 0xFCFCFFFF mask in the constructor, so the superclass never sees them.
	 */
	public static final int IEOOP_MODE = 0x3030000;
	/**
	 * Style bit that forces BHO support for this instance; without it the enableBHOSupport
	 * preference read in the static block decides.
	 */
	public static final int BHO_SUPPORT = 0x800000;

	private static final int MAX_CIRCLE_COUNT = 99;
  
	/** HRESULT 0x80010001 returned while a call is rejected; such calls are retried. */
	private static final int ERR_CODE = 0x80010001;
	public static final int DLCTL_NO_BEHAVIORS = 0x00008000;
	public static final int DLCTL_NO_METACHARSET = 0x00010000;
	public static final int DLCTL_URL_ENCODING_DISABLE_UTF8 = 0x00020000;
	public static final int DLCTL_URL_ENCODING_ENABLE_UTF8 = 0x00040000;

	public static final int DLCTL_OFFLINEIFNOTCONNECTED = 0x80000000;
	public static final int DLCTL_OFFLINE = 0x80000000;

	/**
	 * Compared with the status argument of NavigateError; only this status on a "\\host\path" URL
	 * starts the UNC redirect through the host.
	 */
	public static final int INET_E_RESOURCE_NOT_FOUND = 0x800C0005;

	public static final int READYSTATE_UNINITIALIZED = 0;
	public static final int READYSTATE_LOADING = 1;
	public static final int READYSTATE_LOADED = 2;
	public static final int READYSTATE_INTERACTIVE = 3;
	/**
	 * The dispose handler stops waiting for its about:blank navigation once the ReadyState
	 * property reaches this value.
	 */
	public static final int READYSTATE_COMPLETE = 4;
	
	/**
	 * Registered with addPropertyListener rather than addEventListener, so the handler runs when
	 * the ReadyState property changes.
	 */
	public static final int DISPID_READYSTATE = -525;
	
	/**
	 * Only the IDs registered in the constructor reach the OleListener; the rest are published for
	 * callers.
	 */
	public static final int DISPID_BEFORENAVIGATE = 100;
	public static final int DISPID_NAVIGATECOMPLETE = 101;
	public static final int DISPID_STATUSTEXTCHANGE = 102;
	public static final int DISPID_QUIT = 103;
	public static final int DISPID_DOWNLOADCOMPLETE = 104;
	public static final int DISPID_COMMANDSTATECHANGE = 105;
	public static final int DISPID_DOWNLOADBEGIN = 106;
	public static final int DISPID_NEWWINDOW = 107;
	public static final int DISPID_PROGRESSCHANGE = 108;
	public static final int DISPID_WINDOWMOVE = 109;
	public static final int DISPID_WINDOWRESIZE = 110;
	public static final int DISPID_WINDOWACTIVATE = 111;
	public static final int DISPID_PROPERTYCHANGE = 112;
	public static final int DISPID_TITLECHANGE = 113;
	public static final int DISPID_TITLEICONCHANGE = 114;
	public static final int DISPID_FRAMEBEFORENAVIGATE = 200;
	public static final int DISPID_FRAMENAVIGATECOMPLETE = 201;
	public static final int DISPID_FRAMENEWWINDOW = 204;
	public static final int DISPID_BEFORENAVIGATE2 = 250;
	public static final int DISPID_NEWWINDOW2 = 251;
	public static final int DISPID_NAVIGATECOMPLETE2 = 252;
	public static final int DISPID_ONQUIT = 253;
	public static final int DISPID_ONVISIBLE = 254;
	public static final int DISPID_ONTOOLBAR = 255;
	public static final int DISPID_ONMENUBAR = 256;
	public static final int DISPID_ONSTATUSBAR = 257;
	public static final int DISPID_ONFULLSCREEN = 258;
	public static final int DISPID_DOCUMENTCOMPLETE = 259;
	public static final int DISPID_ONTHEATERMODE = 260;
	public static final int DISPID_ONADDRESSBAR = 261;
	public static final int DISPID_WINDOWSETRESIZABLE = 262;
	public static final int DISPID_WINDOWCLOSING = 263;
	public static final int DISPID_WINDOWSETLEFT = 264;
	public static final int DISPID_WINDOWSETTOP = 265;
	public static final int DISPID_WINDOWSETWIDTH = 266;
	public static final int DISPID_WINDOWSETHEIGHT = 267;
	public static final int DISPID_CLIENTTOHOSTWINDOW = 268;
	public static final int DISPID_SETSECURELOCKICON = 269;
	public static final int DISPID_FILEDOWNLOAD = 270;
	public static final int DISPID_NAVIGATEERROR = 271;
	public static final int DISPID_PRIVACYIMPACTEDSTATECHANGE = 272;

	/* Security Settings */
	protected SecuritySettings securitySettings = new SecuritySettings();

	/* ShowScriptError Text ID*/
	public static final String SHOW_SCRIPT_ERROR_TEXT_ID = "$$SHOWSCRIPTERRORS$$";

	/**
	 * Replaced rather than changed in place by add/removeDocumentCompleteListener; reset to an
	 * empty array on dispose. Notified from both the ReadyState and the DocumentComplete paths.
	 */
	DocumentCompleteListener []  documentCompleteListeners = new DocumentCompleteListener [0];

	/* Whether enabled java2 applet */
	private boolean enabledJava2Applet;
	
	/* whether enable legacy single process IEOOP sharing */
	private static boolean enabledLegacyMultiProcess = false;

	/* IEOOP process group ID */
	private int IEOOPProcessGroupID = 0;
	
	/* Clsid of IEOOP */
	private static String[] IEOOPClsID = new String[1];
	
	/* is IEOOP registered in Windows Registry */
	private static boolean[] bIEOOPRegistered = new boolean[1];
	
	/* to generate unique browser window id for the IEOOP process used by a DOMBrowser */
	private static String[] strSessionIDs = new String[1];
	
	/* is travellogstg.dll registered in Windows Registry */
	private static boolean bTravelLogRegistered = false;
	
	/**
	 * Session name of group 0; returned whenever legacy mode is on, the group is out of range, or
	 * slot 0 was never named.
	 */
	private static final String IEOOP_Single_Process = "SingleProcess";
	
	/**
	 * Once the session arrays reach this length, getISessionID reuses freed slots instead of
	 * growing and falls back to group 0 when none is free.
	 */
	private static final int MAX_Multi_IEOOP_Instance_Count = 100;
	
	/**
	 * Read from a preference in processIeoopIniFile and mirrored into ieoop.ini; not otherwise
	 * used in this class.
	 */
	private static boolean enabledSwitchLanguageWorkaround = false;
	
	// prevent process ieoop.ini file more than once
	private static boolean processIeoopIniFileDone = false;

	// prevent doverb(-4) to be run twice
	private boolean bIsDoneFocusInDoverb = false;
	
	/**
	 * In legacy multi-process mode the dispose handler posts the exit message to this handle and
	 * then clears it.
	 */
	int IEOOP_hwnd = 0; // 0 means the hwnd is not set yet for this browser instance
	/**
	 * When this system property is "true", the dispose handler waits at most 300 ms instead of
	 * 30000 ms for the about:blank navigation to complete.
	 */
	static final String PROPERTY_NOMOREHANDLE = "org.eclipse.swt.browser.NoMoreHandle";
	/**
	 * Maps a session group ID to the window handle of its IEOOP process, filled by
	 * addIEOOPProcessHandleID. cleanupOnQuit clears it and sets the field to null.
	 */
	static HashMap<Integer, Integer> IEOOP_hwnd_Map = new HashMap<Integer, Integer>();

	static int[] IEOOP_hwnd_Array = new int[0];
	
	FileDownloadListener fileDownloadListener = null;

	/**
	 * Copy-on-grow array exposed through getFileDownloadListeners; each add in IEOOP mode also
	 * enables the site's download control.
	 */
	FileDownloadListener[] fileDownloadListeners = new FileDownloadListener[0];
	
	/**
	 * Travel log entry found by initIEHistoryEntry; navigate() travels to it and releaseTLEntry
	 * releases it, so calls must come in that order.
	 */
	private ITravelLogEntry tlEntry;
	
	/**
	 * Created by initSystemProxy; its secured manual proxy state decides whether ssoURL also
	 * performs proxy SSO. Cleared by disposeIEWebBrowser.
	 */
	private SystemProxyHelper systemProxyHelper;
	private BrowserProxyInfo sysProxyInfo;
	/**
	 * Static: once any caller sets a proxy successfully through the public setProxy, system proxy
	 * updates are refused by every instance until a later public call fails.
	 */
	private static boolean hasBrowserOwnProxy = false;

	/**
	 * Carries the result out of the Runnable run by syncExec in setBasicAuth and setBasicAuthEx,
	 * since the Runnable cannot return a value.
	 */
	private boolean bRet = false;
	
	/**
	 * Ready state seen by the previous ReadyState event; listeners fire only on a change from a
	 * non-null, non-"complete" value to "complete".
	 */
	private String lastReadyState;
	/**
	 * True while a DocumentComplete event is loading pending HTML into the document, false after
	 * an ordinary navigation completes.
	 */
	boolean isInSetText = false;
	/**
	 * Set when NavigateComplete2 reports the top-level frame and cleared by that frame's
	 * DocumentComplete; while set, the ReadyState path does not notify document-complete
	 * listeners.
	 */
	boolean isTopNavigate = false;
	
	/**
	 * Target of a UNC redirect in progress, without trailing backslash. Cleared by setUrl, stop, a
	 * mismatching navigation, or once the target location is reached.
	 */
	String uncRedirect;
	
	/**
	 * The single OleListener registered for every DISPID; removeOleListeners unregisters it and
	 * sets this to null.
	 */
	private OleListener listener;

	/* SSO support */
	private static boolean bSSOSupported = false;
	/**
	 * SSO setup runs once per JVM: initSSOSupport sets this flag first, so a failed setup is not
	 * retried.
	 */
	private static boolean bSSOInitialized = false;

	/* BHO support */
	boolean bBHOSupported = false;
	/**
	 * Value of the enableBHOSupport preference, read once when the class loads.
	 */
	private static boolean bBHOSupportedPref = false;
	static{
		IPreferencesService preferences = Platform.getPreferencesService();
		if (preferences != null) {
			bBHOSupportedPref = preferences.getBoolean("com.ibm.rcp.browser.service", "enableBHOSupport", false, null);
		}	
	}

	// by default autoSSO is enabled
	private boolean bSSOEnabled = true;
	
	/**
	 * Autologin ability
	 * @return
	 */
	public boolean isSSOEnabled() {
		// Checked by ssoURL on every allowed navigation and refresh; true unless enableSSO(false)
		// was called on this instance.
		return bSSOEnabled;
	}

	/**
	 * Affects only this instance; the static SSO support state is unchanged.
	 */
	public void enableSSO(boolean enable){
		bSSOEnabled = enable;
	}

	/* Restart IEOOP Support */

	private static int nIEOOPBrowserCount = 0;

	/**
	 * Live browsers per hosting mode: incremented at the end of the constructor and decremented,
	 * never below zero, by disposeIEWebBrowser. A count of 1 there triggers an SSO cache reset.
	 */
	private static int nIEModeBrowserCount = 0;

	/**
	 * Per session group count of live IEOOP-mode browsers; a group has no entry once its count
	 * drops to zero.
	 */
	private static HashMap<Integer,Integer> IEOOPBrowserCountMap = new HashMap<Integer,Integer>();

	/**
	 * Ensures the emulation registry value is handled at most once per JVM, whatever the outcome.
	 */
	private static boolean isIEOOPEmulationVersionInitialized;

	/**
	 * Negative group IDs are ignored; the first browser of a group stores 1. Synchronized on the
	 * class because the map is static.
	 */
	private static synchronized void increaseIEOOPBrowserCount(int nGroupID){
		if(nGroupID < 0)return;
		
		if(IEOOPBrowserCountMap.containsKey(nGroupID)){
			int nCount = ((Integer)IEOOPBrowserCountMap.get(nGroupID)).intValue();
			nCount++;
			IEOOPBrowserCountMap.put(nGroupID, nCount);
		} else {
			IEOOPBrowserCountMap.put(nGroupID, 1);
		}
	}

	/**
	 * Unknown groups and counts of zero are left alone; reaching zero removes the entry so
	 * containsKey turns false. Example: 2 becomes 1 and stays, 1 is removed.
	 */
	private static synchronized void decreaseIEOOPBrowserCount(int nGroupID){
		if(nGroupID < 0)return;
		
		if(IEOOPBrowserCountMap.containsKey(nGroupID)){
			int nCount = ((Integer)IEOOPBrowserCountMap.get(nGroupID)).intValue();
			if(nCount > 0){
				nCount--;
				if(nCount == 0)IEOOPBrowserCountMap.remove(nGroupID);
				else IEOOPBrowserCountMap.put(nGroupID, nCount);
			}
		}
	}

	/** Element factory */
	private JHTMLElementFactory elementFactory = null;

	/** SSO cancel */
	private boolean SSOCancel = false;

	/**
	 * Flag kept for SSO code outside this class; nothing here reads it.
	 */
	public boolean isSSOCancel() {
		return SSOCancel;
	}
	public void setSSOCancel(boolean sSOCancel) {
		SSOCancel = sSOCancel;
	}


	/**
	 * Accessors for the IE object's site, frame and automation, which the constructor and dispose
	 * handler replace and clear.
	 */
	private WebSite getSite(){
		return getIE().site;
	}

	private OleFrame getFrame(){
		return getIE().frame;
	}

	private void setSite(WebSite site){
		getIE().site = site;
	}
	/**
	 * Assumes the superclass created an IE instance as its webBrowser; every getIE() caller
	 * depends on that cast.
	 */
	public IE getIE() {
		return (IE)(WebBrowser)webBrowser;
	}
	private void setAuto(OleAutomation auto){
		getIE().auto = auto;
	}

	/**
	 * Add update progress bar to autologin.
	 */
	public void updateSSOStatus(final String message){
		// Sends the message to status listeners as a StatusTextEvent on the default display; a
		// listener exception is logged and stops the remaining listeners.
		try {
			StatusTextEvent event = new StatusTextEvent(this);
			event.display = Display.getDefault();
			event.widget = this;
			event.text = message;
			for (int i = 0; i < getIE().statusTextListeners.length; i++)
				getIE().statusTextListeners[i].changed(event);
		} catch (Exception e) {
			Logging.logp(Level.WARNING, _packageName, _clazzName, "DOMBrowser::updateSSOStatus()","", e); //$NON-NLS-1$
		}
	}

	/**
	 * Called first in the dispose handler so no location, progress, status, title, visibility or
	 * document-complete listener is notified during teardown.
	 */
	private void removeListeners(){
		documentCompleteListeners = new DocumentCompleteListener [0];
		getIE().locationListeners = new LocationListener [0];
		getIE().progressListeners = new ProgressListener [0];
		getIE().statusTextListeners = new StatusTextListener [0];
		getIE().titleListeners = new TitleListener [0];
		getIE().visibilityWindowListeners = new VisibilityWindowListener [0];
	}
	
	/**
	 * Uses the single-process session, which maps to group 0 when IEOOP mode is requested.
	 */
	public DOMBrowser(final Composite parent, int style) {
		this(parent, style,IEOOP_Single_Process);
	}
	
	/**
	 * Session name of this browser's group, passed as WindowEvent.data for new windows. Returns
	 * "SingleProcess" in legacy mode, when the group is outside the array, or when group 0 has no
	 * name yet.
	 */
	public String getIEOOPSessionID() {
		if (enabledLegacyMultiProcess)		
			return IEOOP_Single_Process;
		else {
			int length = strSessionIDs.length;
			if (IEOOPProcessGroupID < length) {
				if (IEOOPProcessGroupID == 0 && strSessionIDs[IEOOPProcessGroupID] == null)
					return IEOOP_Single_Process;
				else
					return strSessionIDs[IEOOPProcessGroupID];
			} else
				return IEOOP_Single_Process;
		}
	}
	
	/**
	 * Maps a session name to a group index. Legacy mode or a blank or "SingleProcess" name gives
	 * 0; a case-insensitive match returns its slot; otherwise a slot is added. Example: arrays of
	 * length 1 and name "A" grow to length 2 and return 1. Synchronized on this instance.
	 */
	private synchronized int getISessionID(String sessionID) {
		if (enabledLegacyMultiProcess || sessionID == null || sessionID.trim().length() == 0 || sessionID.trim().equalsIgnoreCase(IEOOP_Single_Process)) {
			strSessionIDs[0] = IEOOP_Single_Process;
			return 0;
		}
		
		int length = strSessionIDs.length;
		for (int i = 0; i < length; i++) {
			if (strSessionIDs[i] != null && strSessionIDs[i].equalsIgnoreCase(sessionID))
				return i;
		}
		
		if (length >= MAX_Multi_IEOOP_Instance_Count) {
			// reuse the first free session slot
			for (int i = 1; i < length; i++) {
				if (strSessionIDs[i] == null) {
					strSessionIDs[i] = sessionID;
					return i;
				}
			}
			if (length >= MAX_Multi_IEOOP_Instance_Count) {
				Logging.logp(Level.WARNING, _packageName, _clazzName, "getISessionID", "IEOOP multi process instacne count exceeds the Max count, switch to single process.");
				return 0;
			}
		}
		
		// The three static arrays grow together so one index addresses the session name, the CLSID
		// and the registered flag; the new CLSID slot is null and its flag false.
		String[] tmpStrSessionIDs = new String[strSessionIDs.length+1];					
		System.arraycopy(strSessionIDs, 0, tmpStrSessionIDs, 0, strSessionIDs.length);
		strSessionIDs = tmpStrSessionIDs;
		strSessionIDs[strSessionIDs.length-1] = sessionID;
		
		length = IEOOPClsID.length;
		String[] tmpIEOOPClsID = new String[length+1];					
		System.arraycopy(IEOOPClsID, 0, tmpIEOOPClsID, 0, IEOOPClsID.length);
		IEOOPClsID = tmpIEOOPClsID;
		
		boolean[] tmpbIEOOPRegistered = new boolean[bIEOOPRegistered.length+1];					
		System.arraycopy(bIEOOPRegistered, 0, tmpbIEOOPRegistered, 0, bIEOOPRegistered.length);
		bIEOOPRegistered = tmpbIEOOPRegistered;
		
		return strSessionIDs.length-1;
	}

	/**
	 * Overwrites any handle already stored for this browser's group.
	 */
	void addIEOOPProcessHandleID(int handleID) {
		IEOOP_hwnd_Map.put(Integer.valueOf(IEOOPProcessGroupID), Integer
				.valueOf(handleID));
	}

	/**
	 * The IEOOP and BHO style bits are handled here and never passed to the superclass. Order
	 * matters: the superclass site is disposed, the ini file is processed before the group lookup,
	 * the new site is built and activated, then automation and listeners are created.
	 */
	public DOMBrowser(final Composite parent, int style, String sessionID) {
		super(parent, (style & 0xFCFCFFFF) & ~BHO_SUPPORT);
		Logging.logp(Level.FINEST, _packageName, _clazzName, "DOMBrowser Constructor", "Create a IE based browser!");
		this.weakReferenceManager = WeakReferenceManager.getWeakReferenceManager();

		// The automation and site created by the superclass are discarded because a new site
		// replaces them below.
		if (this.getAutomation() != null) {  
			this.getAutomation().dispose();
		}

		
		// Runs before the replacement site is created, so the emulation registry value is in place
		// first.
		if ((style & IEOOP_MODE) == IEOOP_MODE) {
			changeIEOOPEmulationVersion();
		}
		
		getSite().doVerb(OLE.OLEIVERB_PRIMARY);
		getSite().dispose();

		// processIeoopIniFile sets enabledLegacyMultiProcess, which getISessionID reads, so it has
		// to run first; it runs once per JVM.
		if ((style & IEOOP_MODE) == IEOOP_MODE) {
			if (processIeoopIniFileDone == false) {
				processIeoopIniFile();
				WebControlSite.enabledLegacyMultiProcess = enabledLegacyMultiProcess;
			}
			
			// Group stays 0 when IEOOP mode is not requested.
			IEOOPProcessGroupID = getISessionID(sessionID);
		}

		if ((style & BHO_SUPPORT) == BHO_SUPPORT ) {
			bBHOSupported = true;
		} else {
			bBHOSupported = bBHOSupportedPref;
		}

		// A failure to build even the in-process fallback disposes this widget and raises
		// ERROR_NO_HANDLES to the caller.
		try {
			setSite(constructWebSite(getFrame(), style, IEOOPProcessGroupID));
		} catch (SWTException e) {
			Logging.logp(Level.WARNING, _packageName, _clazzName, "DOMBrowser::DOMBrowser()","SWTException in DOMBrowser",e);   //$NON-NLS-1$
			dispose();
			SWT.error(SWT.ERROR_NO_HANDLES);
		}

		// The site must be in-place active before an OleAutomation is wrapped around it.
		getSite().doVerb(OLE.OLEIVERB_INPLACEACTIVATE);

		// Instanciate COM wrappers
		setAuto(new OleAutomation(getSite()));

		// Listeners
		Listener widgetListener = new Listener () {
			// One listener serves the widget's Resize and Dispose and the site's key and focus
			// events.
			public void handleEvent (final Event event) {	    	
				switch (event.type) {
				// Key events from the site are re-sent from this widget.
				case SWT.KeyDown:
				case SWT.KeyUp:{
					 notifyListeners(event.type, event);
					 break;
				}
				// Keeps the OLE frame the size of this widget's client area.
				case SWT.Resize: {
					getFrame().setBounds(getClientArea());
					break;
				}

				// Teardown order: client listeners removed, OLE listeners removed, blank
				// navigation if needed, BHO detach, close command, COM references released, site
				// disposed, then the IEOOP process handled.
				case SWT.Dispose: {

					// Dispose listeners added by the superclass were removed earlier, so this case
					// does all teardown.
					removeListeners();
					removeOleListeners();
					WebControlSite p = (WebControlSite)getSite();
					if (p != null){
						p.DeleteHandleMapItem();
					}

					// Only when automation survives are the closing flag, blank navigation and
					// close command attempted.
					if (getAutomation() != null) {
						DOMBrowser.this.isClosing = true;
						if (getSite() != null) {
							getSite().ignoreAllMessages = true;
						}
						// IEOOP browsers always navigate to about:blank; in-process ones only when
						// the document's designMode is not "on". If reading it throws, no blank
						// navigation is done.
						boolean bNavigateBlank = false;
						if (enabledJava2Applet()) {
							bNavigateBlank = true;
						} else {
							try {
								String s = ((JHTMLDocument)getDocument()).getDesignMode();
								bNavigateBlank = "on".equalsIgnoreCase(s) ? false : true;	
							} catch (Exception e) {
								Logging.logp(Level.FINEST, _packageName, _clazzName, "DOMBrowser::handleEvent()","Exception in DOMBrowser",e);	
							}
						}

						if (bNavigateBlank) {
							DOMBrowser.this.bInDisposing = true;

							/* navigate to about:blank and wait until it is complete or timed out */
							try {
								// The retry budget of 99 is shared by both name lookups below; an
								// exception from a still-null lookup ends the blank navigation and
								// is logged by the outer catch.
								String[] s;
								s = new String[] { "Navigate", "URL" };
								int names[] = getAutomation().getIDsOfNames(s);
								int attempts = 99;
								while (names == null && attempts > 0) {
									names = getAutomation().getIDsOfNames(s);
									attempts--;
								}
								// Argument is passed as the named "URL" parameter and disposed
								// right after the call.
								Variant[] outresult = new Variant[]{ new Variant(ABOUT_BLANK)};
								int[] outparamt = new int[]{names[1]};
								final Variant v = getAutomation().invoke(names[0], outresult, outparamt);
								outresult[0].dispose();
								if (v != null)
									v.dispose();

								s = new String[] { "ReadyState"};

								names = getAutomation().getIDsOfNames(s);
								while (names == null && attempts > 0) {
									names = getAutomation().getIDsOfNames(s);
									attempts--;
								}
								long startTime = System.currentTimeMillis();
								// Starting 100 ms behind makes the first loop pass poll ReadyState
								// at once.
								long currentTime = startTime - 100;
								while ( true ) {
									// Events pumped below can dispose the widget; returning then
									// skips the rest of teardown.
									if (isDisposed()) {
										return;
									}
									long curTime = System.currentTimeMillis();
									int timeOut = 30000;
									if (System.getProperty(PROPERTY_NOMOREHANDLE, "false").equalsIgnoreCase("true")) // for NoMoreHandle;
										timeOut = 300;
									if (curTime - startTime >= timeOut) {
										break;
									}
									// ReadyState is polled at most every 100 ms, while events keep
									// being dispatched so the control can progress.
									if (curTime - currentTime > 100) {
										currentTime = curTime;
										Variant state = getAutomation ().getProperty (names [0]);
										if (state != null) {
											int stateValue = state.getInt ();
											state.dispose ();
											if (stateValue == READYSTATE_COMPLETE) break;
										}
									}
									// A failure while dispatching is logged and the wait continues
									// until completion or timeout.
									try {
										DisplayDispatcher.readAndDispatch(getDisplay());
									} catch (Throwable e) {
										Logging.logp(Level.WARNING, _packageName, _clazzName, "DOMBrowser.readAndDispatch(getDisplay())","Throwable in DOMBrowser",e);	//$NON-NLS-1$
									}
								}
							} catch (Throwable e) {
								Logging.logp(Level.WARNING, _packageName, _clazzName, "DOMBrowser : SWT.dispose ","",e);	
							}
							// Messages are accepted again only if a blank navigation was
							// attempted.
							if (getSite() != null) {
								getSite().ignoreAllMessages = false;
							}
						}

						// Detaches the BHO only when enabled for this instance and the site
						// created a helper.
						if (DOMBrowser.this.bBHOSupported && ((WebControlSite)getSite()).bhoHelper != null) {
							((WebControlSite)getSite()).bhoHelper.detachBHO();	
						}

						if (getSite() != null) {
							try {
								// OLECMDID_CLOSE
								int rc = getSite().exec(45, 0, null, null);
								// A non-S_OK result is logged in hex; teardown goes on regardless.
								if (rc != COM.S_OK) {
									Logging.logp(Level.WARNING,_packageName, _clazzName,"DOMBrowser : SWT.dispose ",Integer.toHexString(rc).toString());
								}
							} catch(Exception ex) {
								Logging.logp(Level.WARNING, _packageName, _clazzName,"DOMBrowser : SWT.dispose ","",ex);
							}
						}
						// Wrapped COM objects are released before the automation they belong to is
						// disposed.
						disposeCOMReferences();
						getAutomation().dispose();
						setAuto(null);
					}

					// Runs whether or not automation existed; disposeIEWebBrowser then updates
					// mode counts and removes the proxy listener.
					disposeCOMReferences();
					disposeIEWebBrowser();
					
					if (getSite() != null) {
						getSite().dispose();
					}
					setSite(null);
					if(DOMBrowser.this.getIE() != null) {
						DOMBrowser.this.getIE().lastNavigateURL = null;
					}
					DOMBrowser.this.uncRedirect = null;
					
					// Shuts down IEOOP processes. Legacy mode posts the exit message at once. For
					// a non-zero group whose count is still 1 (the decrement comes in finally),
					// the exit is posted 10 s later, after which the session slot is freed for
					// reuse.
					if (enabledJava2Applet) {
						try {
							if ((IEOOP_hwnd != 0)
									|| (IEOOP_hwnd_Map
											.containsKey(IEOOPProcessGroupID) && IEOOP_hwnd_Map
											.get(Integer.valueOf(IEOOPProcessGroupID)).intValue() != 0)) {

								// 1025: IEOOP exit message
								if(enabledLegacyMultiProcess){
									// In legacy mode the per-instance handle is used, even when
									// only the map entry triggered this branch.
									OS.PostMessage(IEOOP_hwnd, 1025, 0, 0);
									IEOOP_hwnd = 0;
								}	
								
								// Group 0 is never shut down here. Example: with two browsers in
								// group 3, the first dispose sees 2 and only decrements; the
								// second sees 1 and schedules the exit.
								if (IEOOPProcessGroupID != 0 && 
										(IEOOPBrowserCountMap.get(Integer.valueOf(IEOOPProcessGroupID))).intValue() == 1) {
									// The timer removes the map entry and nulls the session slot,
									// letting getISessionID reuse it once the array is full.
									Display.getCurrent().timerExec(
											10000, new Runnable() {
												public void run() {
													OS.PostMessage(IEOOP_hwnd_Map
															.get(IEOOPProcessGroupID)
															.intValue(),
															1025, 0,
															0);
													IEOOP_hwnd = 0;
													IEOOP_hwnd_Map
															.remove(Integer.valueOf(IEOOPProcessGroupID));
													strSessionIDs[IEOOPProcessGroupID] = null;
												}
											});
											
									// Renaming the slot stops new browsers asking for the same
									// session from joining a process that is about to exit;
									// clearing the CLSID and flag forces a new lookup if the slot
									// is reused.
									strSessionIDs[IEOOPProcessGroupID] = strSessionIDs[IEOOPProcessGroupID] + "-Removing";
									IEOOPClsID[IEOOPProcessGroupID] = null;
									bIEOOPRegistered[IEOOPProcessGroupID] = false;
								}
							}
						} catch (Exception ex) {
							Logging.logp(Level.WARNING, _packageName,
									_clazzName, "IEOOP_WM_DOEXIT", "", ex);
						} finally {
							// Runs even if the shutdown steps throw, so the group count always
							// drops.
							decreaseIEOOPBrowserCount(IEOOPProcessGroupID);
						}
					}
					
					break;
				}

				// Ignored during teardown. UI activation is done on the first FocusIn only, then a
				// new FocusIn is sent from this widget.
				case SWT.FocusIn: {
					if (bInDisposing) {
						break;
					}
					// call doverb(-4) only once in DOMBrowser
					if (bIsDoneFocusInDoverb == false) {
						// Flag is set before doVerb so a focus event raised during activation does
						// not activate again.
						bIsDoneFocusInDoverb = true;
						getSite().doVerb(OLE.OLEIVERB_UIACTIVATE);
					}
					Event e = new Event();
					e.type = event.type;
					e.widget = DOMBrowser.this;
					notifyListeners(SWT.FocusIn, e);
					break;
				}

				// Forwarded as a new event from this widget, except during teardown.
				case SWT.FocusOut: {
					if (bInDisposing) {
						break;
					}
					Event e = new Event();
					e.type = event.type;
					e.widget = DOMBrowser.this;
					notifyListeners(SWT.FocusOut, e);
					break;
				}

				}
			}
		};

		// Dispose listeners already on the widget are removed so only this handler's teardown
		// runs.
		Listener[] disposeListeners = getListeners(SWT.Dispose);
		for (int i = 0; i < disposeListeners.length; i++) {
			Listener disposeListener = disposeListeners[i];
			removeListener(SWT.Dispose, disposeListener);
		}
		addListener(SWT.Dispose, widgetListener);
		addListener(SWT.Resize, widgetListener);
		getSite().addListener(SWT.KeyDown, widgetListener);
		getSite().addListener(SWT.KeyUp, widgetListener);
		getSite().addListener(SWT.FocusIn, widgetListener);
		getSite().addListener(SWT.FocusOut, widgetListener);

		/**
		 * Ole Listeners: A WebBrowser Control raises Ole Events; these are handled using the only OleListener.
		 */
		this.listener =  new OleListener () {
			// Every registered DISPID arrives here; an SWTException from any COM call is logged at
			// INFO and not passed back to the control.
			public void handleEvent (final OleEvent event) {
				try {
				// Several cases return instead of break; that is equivalent because the switch is
				// the last statement in the handler.
				switch (event.type) {
				// Fires document-complete listeners for a top-level document that becomes complete
				// outside a top navigation, passing the main browser's dispatch.
				case DISPID_READYSTATE: {
					if (bInDisposing) {
						break;
					}
					JHTMLDocument document = (JHTMLDocument)getDocument();
					if (document != null) {
						String readyState = document.getReadyState();
						// Example: "interactive" then "complete" fires; a first "complete" with no
						// earlier state does not.
						if ("complete".equalsIgnoreCase(readyState) && lastReadyState != null
								&& !"complete".equalsIgnoreCase(lastReadyState)) {
							IDispatch dispatch = new Variant(getAutomation()).getDispatch();
							if (!isTopNavigate && dispatch != null) {
								final IEDocumentCompleteEvent docEvent = new IEDocumentCompleteEvent(DOMBrowser.this);
								docEvent.webBrowser = dispatch;
								if(documentCompleteListeners!=null) {
									for(int i=0;i<documentCompleteListeners.length;i++) {
										try{
											documentCompleteListeners[i].changed(docEvent);	
										}catch(Exception e){
											Logging.logp(Level.WARNING, _packageName, _clazzName, "documentCompleteListeners","", e);    //$NON-NLS-1$
										}
									}
								}
							}
						}
						lastReadyState = readyState;
					}
					break;
				}
				// Status, progress and title events from the internal about:blank navigation are
				// hidden.
				case DISPID_STATUSTEXTCHANGE: {
					if (getIE().performingInitialNavigate) return;
					Variant variant = event.arguments[0];
					if (variant.getType() != COM.VT_BSTR) break;
					String text = variant.getString();
					final StatusTextEvent statusText = new StatusTextEvent(DOMBrowser.this);
					statusText.display = getDisplay ();
					statusText.widget = DOMBrowser.this;
					statusText.text = text;
					for (int i = 0; i < getIE().statusTextListeners.length; i++)
						getIE().statusTextListeners[i].changed(statusText);
					break;
				}

				case DISPID_PROGRESSCHANGE: {
					if (getIE().performingInitialNavigate) return;
					Variant currentProgress = event.arguments[0];
					// Non-integer values count as 0, and a current value of -1 suppresses
					// notification entirely.
					int current = currentProgress.getType() != COM.VT_I4 ? 0 : currentProgress.getInt();
					Variant maximumProgress = event.arguments[1];
					int maximum = maximumProgress.getType() != COM.VT_I4 ? 0 : maximumProgress.getInt();
					final ProgressEvent progress = new ProgressEvent(DOMBrowser.this);
					progress.display = getDisplay ();
					progress.widget = DOMBrowser.this;
					progress.current = current;
					progress.total = maximum;
					if (current != -1){
						for (int i = 0; i < getIE().progressListeners.length; i++)
							getIE().progressListeners[i].changed(progress);
					}
					break;
				}

				case DISPID_TITLECHANGE: {
					if (getIE().performingInitialNavigate) return;
					Variant variant = event.arguments[0];
					if (variant.getType() != COM.VT_BSTR) break;
					String text = variant.getString();
					final TitleEvent title = new TitleEvent(DOMBrowser.this);
					title.display = getDisplay ();
					title.widget = DOMBrowser.this;
					title.title = text;
					for (int i = 0; i < getIE().titleListeners.length; i++)
						getIE().titleListeners[i].changed(title);
					break;
				}
				// Records whether back and forward are currently possible; other command IDs are
				// ignored.
				case DISPID_COMMANDSTATECHANGE: {
					int command = 0;
					command = event.arguments[0].getInt();
					boolean enabled = event.arguments[1].getBoolean();
					switch (command) {
					case 1: /* Forward */
						getIE().forward = enabled;
						break;
					case 2: /* Back */
						getIE().back = enabled;
						break;
					}
					break;
				}
				// Ignored during teardown. Completes the initial about:blank navigation by
				// replaying a pending setText or setUrl, otherwise loads pending HTML or reports
				// the location, then fires progress completion and document-complete listeners.
				case DISPID_DOCUMENTCOMPLETE: {
					if (bInDisposing) {
						return;
					}
					// Only one of pendingText and pendingUrl is replayed, text taking precedence;
					// both are cleared and no listener is notified for this event.
					if (getIE().performingInitialNavigate) {
						getIE().performingInitialNavigate = false;
						if (getIE().pendingText != null) {
							setText((String)getIE().pendingText[0], ((Boolean)getIE().pendingText[1]).booleanValue());
						} else if (getIE().pendingUrl != null) {
							setUrl((String)getIE().pendingUrl[0], (String)getIE().pendingUrl[1], (String[])getIE().pendingUrl[2]);
						}
						getIE().pendingUrl = getIE().pendingText = null;
						return;
					}
					// pDisp is the frame whose document completed; compared later with the main
					// dispatch and globalDispatch.
					boolean updateProgress = false;
					IDispatch pDisp = event.arguments[0].getDispatch();

					// Pending HTML is converted to UTF-8 and loaded into the current document
					// through IPersistStreamInit from an HGlobal stream.
					if (getIE().html != null) {
						if (getIE().browser.isDisposed()) return;
						// The html field is cleared before loading so the next DocumentComplete
						// takes the location branch.
						isInSetText = true;
						int count = getIE().html.length();
						char[] chars = new char[count];
						getIE ().html.getChars(0, count, chars, 0);
						getIE ().html = null;
						// 65001: CP_UTF8
						int chrcount = OS.WideCharToMultiByte(65001, 0, chars, count, null, 0, null, null);

						// Three prefix bytes go before the converted text, so the allocation is 3
						// + chrcount bytes; the first WideCharToMultiByte call, with a null
						// buffer, only returned chrcount.
						byte[] bytes = new byte[] {(byte)0xef, (byte)0xbb, (byte)0xbf }; 
						// If allocation fails, nothing is loaded and the listeners below still
						// fire.
						long handle = OS.GlobalAlloc(64, bytes.length + chrcount);
						if (handle != 0) {
							OS.MoveMemory(handle, bytes, bytes.length);
							// Second conversion writes into the block right after the prefix
							// bytes.
							OS.WideCharToMultiByte(65001, 0, chars, count, handle + bytes.length, chrcount, null, null);

							long [] ppstm = new long [1];
							// With fDeleteOnRelease true, releasing the stream frees the block;
							// only on failure is it freed directly.
							int rc = OS.CreateStreamOnHGlobal(handle, true, ppstm);
							if (rc != COM.S_OK) {
								OS.GlobalFree(handle);
							}
							else {
								if (getAutomation() != null) {
									String propertyName = "Document";
									int[] rgdispid = getAutomation().getIDsOfNames(new String[] { propertyName });
									int dispIdMember = rgdispid[0];
									Variant pVarResult = getAutomation().getProperty(dispIdMember);
									IDispatch dispatch = pVarResult.getDispatch();
									long [] ppvObject = new long [1];
									// InitNew resets the document before Load reads the stream;
									// the interface is released either way.
									if (dispatch.QueryInterface(COM.IIDIPersistStreamInit, ppvObject) == COM.S_OK) {
										IPersistStreamInit persist = new IPersistStreamInit(ppvObject[0]);
										if (persist.InitNew() == COM.S_OK) {
											persist.Load(ppstm[0]);
										}
										persist.Release();
									}
									pVarResult.dispose();
									// Drops this method's stream reference, which frees the
									// memory.
									IUnknown stream = new IUnknown(ppstm[0]);
									stream.Release();
								}
							}
						}
					} else {
						// After an ordinary navigation, changed() is sent to location listeners
						// for every frame, with top set for the main one.
						isInSetText = false;
						if (getAutomation() != null) {
							IDispatch mainWebDispatch = new Variant(getAutomation()).getDispatch();
							String location = event.arguments[1].getString();
							if (location.indexOf(":/") == -1 && location.indexOf(":\\") != -1) {
								location = PROTOCOL_FILE + location.replace('\\', '/');
							}

							LocationEvent loc = new LocationEvent(DOMBrowser.this);
							loc.display = getDisplay ();
							loc.widget = DOMBrowser.this;
							loc.location = location;
							// A frame is top-level when its dispatch address equals the main
							// browser's.
							loc.top = mainWebDispatch.getAddress() == pDisp.getAddress();
							loc.top = mainWebDispatch.getAddress() == pDisp.getAddress();
							// The top document finishing ends the top navigation started in
							// NavigateComplete2.
							if (loc.top) {
								isTopNavigate = false;
							}

							try {
								for (int i = 0; i < getIE().locationListeners.length; i++)
									getIE().locationListeners[i].changed(loc);
							} catch (Exception e1) {
								Logging.logp(Level.WARNING, _packageName, _clazzName, "locationListeners.changed","", e1);  //$NON-NLS-1$
							}
						}

						// Progress is completed only when the frame recorded by NavigateComplete2
						// finishes.
						if (!isDisposed() && getIE().globalDispatch != 0 && pDisp.getAddress() == getIE().globalDispatch) {
							updateProgress = true;
						}
					}

					// Clearing globalDispatch lets the next NavigateComplete2 record a new frame.
					if (updateProgress) {
						getIE().globalDispatch = 0;
						ProgressEvent progress = new ProgressEvent(DOMBrowser.this);
						progress.display = getDisplay ();
						progress.widget = DOMBrowser.this;
						for (int i = 0; i < getIE().progressListeners.length; i++)
							getIE().progressListeners[i].completed(progress);
					}

					// Sent for every frame, with the frame's own dispatch as webBrowser.
					final IEDocumentCompleteEvent docEvent = new IEDocumentCompleteEvent(DOMBrowser.this);
					docEvent.webBrowser = pDisp;

					if(documentCompleteListeners!=null) {
						for(int i=0;i<documentCompleteListeners.length;i++) {
							try{
								documentCompleteListeners[i].changed(docEvent);	
							}catch(Exception e){
								Logging.logp(Level.WARNING, _packageName, _clazzName, "documentCompleteListeners","", e);    //$NON-NLS-1$
							}
						}
					}
					break;

				}

				// Handles UNC errors: a missing "\\host\path" is retried by navigating to "\\host"
				// first, then to the full path.
				case DISPID_NAVIGATEERROR:
				{
					// An error while a redirect is in progress ends the redirect without retrying
					// again.
					if (uncRedirect != null) {
						uncRedirect = null;
						break;
					}
					
					final String uncURL = event.arguments[1].getString();
					
					// Only UNC paths with the not-found status and a backslash after the host name
					// are redirected.
					if (uncURL.startsWith("\\\\")) {
						int status = event.arguments[3].getInt();
						if (status == INET_E_RESOURCE_NOT_FOUND) {
							// Searching from index 2 skips the leading "\\". Example:
							// "\\srv\share" gives index 5 and host "\\srv".
							int indexOfBackSlash = uncURL.indexOf('\\', 2);
							if (indexOfBackSlash != -1) {
								//redirect to host
								final String host = uncURL.substring(0,indexOfBackSlash);
								
								// Writing -1 into the by-ref cancel flag stops the control from
								// showing its error page.
								Variant cancel = event.arguments[4];
								if (cancel != null) {
									COM.MoveMemory (cancel.getByRef(), new short [] {(short)-1}, 2);
								}
								
								// The redirect starts later on the UI thread, from outside this
								// event, and not at all if the browser is gone by then.
								getIE().browser.getDisplay().asyncExec(new Runnable() {
									public void run() {
										if(getIE().browser.isDisposed()) {
											return;
										}
										
										// A trailing backslash is dropped so the target equals the
										// location reported by later navigation events.
										if (uncURL.endsWith("\\")) {
											uncRedirect = uncURL.substring(0, uncURL.length() - 1);
										} else {
											uncRedirect = uncURL;
										}
										
										// Navigates silently to the host; BeforeNavigate2 lets
										// this through because it is a prefix of uncRedirect.
										navigate(host,null,null,true);
									}
								});
								
							}
						}
					}
				
					break;
				}
				// Records the top-level URL, marks a top navigation, counts PDF loads, advances a
				// UNC redirect, and remembers the first navigated frame for progress completion.
				case DISPID_NAVIGATECOMPLETE2: {
					final String location = event.arguments[1].getString();
					// During the initial about:blank navigation, isAboutBlank and lastNavigateURL
					// are left unchanged.
					if (!getIE().performingInitialNavigate) {
						IDispatch dispatch = event.arguments[0].getDispatch();
						boolean top = new Variant(getAutomation()).getDispatch().getAddress() == dispatch.getAddress();
						if (top) {
							getIE().isAboutBlank = location.startsWith(ABOUT_BLANK);
							getIE().lastNavigateURL = location;
						}
					}
					// Marks a top-level navigation even during the initial navigation.
					IDispatch dispatch1 = new Variant(getAutomation()).getDispatch();
					IDispatch dispatch2 = event.arguments[0].getDispatch();
					if (dispatch1.getAddress() == dispatch2.getAddress()) {
						isTopNavigate = true;
					}
					
					// Example: the 21st location ending in ".pdf" sets COM.FreeUnusedLibraries to
					// false for the rest of the process.
					int index = location.lastIndexOf('.');
					if (index != -1) {
						String strExt = location.substring(index);
						if (strExt.equalsIgnoreCase(".pdf")) {
							IE.PDFCount++;
							if (IE.PDFCount > 20) {
								COM.FreeUnusedLibraries = false;
							}
						}
					}

					// At the target the redirect ends; at a prefix of the target (the host) the
					// full path is requested; any other location abandons the redirect.
					if (uncRedirect != null) {
						if (uncRedirect.equals(location)) {
							uncRedirect = null;
							break;
						} else if (uncRedirect.startsWith(location)) {
							//need to do additional navigation
							navigate(uncRedirect,null,null,true);
							break;
						} else {
							uncRedirect = null;
						}
					}
					
					// Only the first navigated frame after a reset is kept; the DocumentComplete
					// for that frame fires progress completion.
					IDispatch eventDispatch = event.arguments[0].getDispatch();
					if (getIE().globalDispatch == 0) {
						getIE().globalDispatch = eventDispatch.getAddress();
					}
					break;
				}

				// Open listeners may put a new browser in the event; a live one gets its dispatch
				// written into the by-ref ppDisp, otherwise the new window is cancelled.
				case DISPID_NEWWINDOW2: {
					final WindowEvent newEvent = new WindowEvent(DOMBrowser.this);
					newEvent.display = getDisplay ();
					newEvent.widget = DOMBrowser.this;
					newEvent.data = getIEOOPSessionID();
					for (int i = 0; i < getIE().openWindowListeners.length; i++)
						getIE().openWindowListeners[i].open(newEvent);
					// The cast below assumes listeners supply a DOMBrowser.
					Browser browser = newEvent.browser;
					boolean doit = browser != null && !browser.isDisposed();
					if (doit) {
						IDispatch wdp = new Variant (((DOMBrowser)browser).getIE().auto).getDispatch ();

						// An extra reference is added when either side runs in IEOOP mode.
						if (((DOMBrowser) browser).enabledJava2Applet()	|| enabledJava2Applet()) {
							wdp.AddRef();
						}
						long wdpAddress = wdp.getAddress ();
						// The pointer is written as 8 bytes into the by-ref slot when that slot is
						// non-null.
						long ppDisp = event.arguments[0].getByRef ();
						if (ppDisp != 0) {
							COM.MoveMemory (ppDisp, new long [] { wdpAddress }, 8);
						}
					}
					// Cancel flag is 0 when a browser was supplied and -1 otherwise.
					long pCancel = event.arguments[1].getByRef ();
					COM.MoveMemory (pCancel, new short [] {(short)(doit ? 0 : -1)}, 2);
					break;
				}
				case DISPID_ONMENUBAR: {
					Variant variant = event.arguments[0];
					getIE().menuBar = variant.getBoolean();
					break;
				}
				case DISPID_ONSTATUSBAR: {
					Variant variant = event.arguments[0];
					getIE().statusBar = variant.getBoolean();
					break;
				}
				// Hiding the tool bar also marks the address bar and menu bar hidden.
				case DISPID_ONTOOLBAR: {
					Variant variant = event.arguments[0];
					getIE().toolBar = variant.getBoolean();
					if (!getIE().toolBar) getIE().addressBar = getIE().menuBar = false;
					break;
				}
				// On show, the current address bar state is read back and the location and size
				// gathered from WINDOWSET* events are handed to listeners, then cleared for the
				// next window.
				case DISPID_ONVISIBLE: {
					boolean visible = event.arguments[0].getBoolean();
					WindowEvent newEvent = new WindowEvent(DOMBrowser.this);
					newEvent.display = getDisplay ();
					newEvent.widget = DOMBrowser.this;
					if (visible) {
						// The address bar property is read only when it is believed visible.
						if (getIE().addressBar) {
							String[] s = new String [] {"AddressBar"};	
							int names [] = getAutomation().getIDsOfNames (s);
							Variant pVarResult = getAutomation().getProperty (names[0]);
							if (pVarResult != null) {
								if (pVarResult.getType() == COM.VT_BOOL){
									getIE().addressBar = pVarResult.getBoolean();
								}
								pVarResult.dispose();
							}
						}
						newEvent.addressBar = getIE().addressBar;
						newEvent.menuBar = getIE().menuBar;
						newEvent.statusBar = getIE().statusBar;
						newEvent.toolBar = getIE().toolBar;
						newEvent.location = getIE().location;
						newEvent.size = getIE().size;
						for (int i = 0; i < getIE().visibilityWindowListeners.length; i++)
							getIE().visibilityWindowListeners[i].show(newEvent);
						// Cleared so a later show does not reuse this window's geometry.
						getIE().location = null;
						getIE().size = null;
					} else {
						for (int i = 0; i < getIE().visibilityWindowListeners.length; i++)
							getIE().visibilityWindowListeners[i].hide(newEvent);
					}
					break;
				}
				// The control's own close is always cancelled; close listeners run later on the UI
				// thread and decide what happens.
				case DISPID_WINDOWCLOSING: {
					Display.getCurrent().asyncExec(new Runnable() {
						public void run(){
							if(isDisposed()) {
								return;
							}
							WindowEvent closing = new WindowEvent(DOMBrowser.this);
							closing.display = getDisplay ();
							closing.widget = DOMBrowser.this;
							try{
								for (int i = 0; i < getIE().closeWindowListeners.length; i++)
									getIE().closeWindowListeners[i].close(closing);
							}catch(Exception e){
								Logging.logp(Level.WARNING, _packageName, _clazzName, "closeWindowListeners","",e);    //$NON-NLS-1$
							}
						}
					});
					// Writing -1 to the by-ref cancel flag stops the control closing itself.
					long cancel = event.arguments[1].getByRef ();
					COM.MoveMemory (cancel, new short [] {(short)-1}, 2);

					break;
				}
				// Each WINDOWSET* event fills one coordinate of a lazily created Point;
				// coordinates not sent stay 0.
				case DISPID_WINDOWSETHEIGHT: {
					if (getIE().size == null) getIE().size = new Point(0,0);
					Variant variant = event.arguments[0];
					getIE().size.y = variant.getInt();
					break;
				}
				case DISPID_WINDOWSETLEFT: {
					if (getIE().location == null) getIE().location = new Point(0,0);
					Variant variant = event.arguments[0];
					getIE().location.x = variant.getInt();
					break;
				}
				case DISPID_WINDOWSETTOP: {
					if (getIE().location == null) getIE().location = new Point(0,0);
					Variant variant = event.arguments[0];
					getIE().location.y = variant.getInt();
					break;
				}
				case DISPID_WINDOWSETWIDTH: {
					if (getIE().size == null) getIE().size = new Point(0,0);
					Variant variant = event.arguments[0];
					getIE().size.x = variant.getInt();
					break;
				}
				// Skipped during the initial navigation. Otherwise lets UNC redirect steps
				// through, asks location listeners whether to proceed, writes the cancel flag, and
				// runs SSO for allowed non-blank locations.
				case DISPID_BEFORENAVIGATE2: {
					if (getIE().performingInitialNavigate) break;

					String location = event.arguments[1].getString();

					Logging.getLogger(_packageName).entering(_clazzName, "DOMBrowser::IE.BeforeNavigate2", location);
					
					// Steps of a redirect are allowed without asking listeners; any other location
					// abandons it.
					if (uncRedirect != null) {
						// Allows the target or its host. Example: target "\\srv\share" and
						// location "\\srv": the backslash after the host is at index 5, equal to
						// the location length 5.
						if (uncRedirect.equals(location)
								|| (uncRedirect.startsWith(location) && uncRedirect.indexOf('\\', 2) == location.length())) {
							// let the navigation to the redirect target or its host proceed
							Variant cancel = event.arguments[6];
							if (cancel != null) {
								COM.MoveMemory (cancel.getByRef(), new short [] {(short)0}, 2);
							} 
							getIE().isAboutBlank = false;
							
							Logging.getLogger(_packageName).exiting(_clazzName, "DOMBrowser::IE.BeforeNavigate2");
							break;
						} else {
							uncRedirect= null;
						}
					}
					
					// Same drive-path conversion as in DocumentComplete, so listeners see file
					// URLs.
					if (location.indexOf(":/") == -1 && location.indexOf(":\\") != -1) {
						location = PROTOCOL_FILE + location.replace('\\', '/');
					}

					LocationEvent loc = new LocationEvent(DOMBrowser.this);
					loc.display = getDisplay ();
					loc.widget = DOMBrowser.this;
					loc.location = location;
					loc.doit = true;

					// If the main dispatch cannot be read, top keeps its default.
					if (getAutomation() != null) {
						try{
							IDispatch disp = event.arguments[0].getDispatch();
							loc.top = new Variant(getAutomation()).getDispatch().getAddress() == disp.getAddress();
						}catch(Exception e){
							Logging.logp(Level.FINEST, _packageName, _clazzName, "DOMBrowser::IE.BeforeNavigate2","Failed to get top value of LocationEvent",e );   //$NON-NLS-1$
						}
					}

					// if the user cancels navigation using new location API, then set cancel flag.
					try {
						for (int i = 0; i < getIE().locationListeners.length; i++) {
							getIE().locationListeners[i].changing(loc);
						}
					} catch (Exception e) {
						Logging.logp(Level.WARNING, _packageName, _clazzName, "locationListeners","",e);  //$NON-NLS-1$
					}
					// A listener clearing doit, or the widget being disposed, cancels the
					// navigation with -1; otherwise 0 is written.
					boolean doit = loc.doit && !isDisposed();
					Variant cancel = event.arguments[6];
					if (cancel != null) {
						COM.MoveMemory (cancel.getByRef(), new short [] {(short)(doit ? 0 : -1)}, 2);
					} 
					// The URL is recorded even for frames; isAboutBlank only follows the top
					// frame.
					if(doit) {
						getIE().lastNavigateURL = location;
						if(loc.top) {
							getIE().isAboutBlank = location.startsWith(ABOUT_BLANK);
						}
					}
					// SSO runs synchronously in this event, before the navigation proceeds.
					if (doit && !ABOUT_BLANK.equalsIgnoreCase(location)) {
						Logging.logp(Level.FINEST, _packageName, _clazzName, "IE.BeforeNavigate2","Begin SSO!");
						ssoURL(location);
						Logging.logp(Level.FINEST, _packageName, _clazzName, "IE.BeforeNavigate2","SSO Finshed!");
					}
					Logging.getLogger(_packageName).exiting(_clazzName, "DOMBrowser::IE.BeforeNavigate2");
					break;
				}

				}
				} catch (SWTException ex)
				{
					// Logged at INFO; the event is then left to the control.
					Logging.logp(Level.INFO, _packageName, _clazzName, "OleEvent::handleEvent()","",ex);    //$NON-NLS-1$
				}

			}

		};
		// This registration list must match removeOleListeners exactly, or a listener stays
		// attached after dispose.
		getSite().addEventListener(DISPID_NAVIGATEERROR, listener);

		getSite().addEventListener(DISPID_BEFORENAVIGATE2, listener);
		getSite().addEventListener(DISPID_COMMANDSTATECHANGE, listener);
		getSite().addEventListener(DISPID_DOCUMENTCOMPLETE, listener);
		getSite().addEventListener(DISPID_NAVIGATECOMPLETE2, listener);
		getSite().addEventListener(DISPID_NEWWINDOW2, listener);
		getSite().addEventListener(DISPID_ONMENUBAR, listener);
		getSite().addEventListener(DISPID_ONSTATUSBAR, listener);
		getSite().addEventListener(DISPID_ONTOOLBAR, listener);
		getSite().addEventListener(DISPID_ONVISIBLE, listener);
		getSite().addEventListener(DISPID_PROGRESSCHANGE, listener);
		getSite().addEventListener(DISPID_STATUSTEXTCHANGE, listener);
		getSite().addEventListener(DISPID_TITLECHANGE, listener);
		getSite().addEventListener(DISPID_WINDOWCLOSING, listener);
		getSite().addEventListener(DISPID_WINDOWSETHEIGHT, listener);
		getSite().addEventListener(DISPID_WINDOWSETLEFT, listener);
		getSite().addEventListener(DISPID_WINDOWSETTOP, listener);
		getSite().addEventListener(DISPID_WINDOWSETWIDTH, listener);
		// ReadyState is watched as a property change, not an event.
		getSite().addPropertyListener(DISPID_READYSTATE, listener);

		// set WebBrowser property 552 to true
		Variant variant = new Variant(true);
		if (getAutomation() != null) {
			getAutomation().setProperty(552, variant);
		}
		variant.dispose();
		// Script error dialogs are turned off for every new browser.
		getSecuritySettings().setShowScriptErrors(false);
		// Applies the system proxy unless a caller already set its own.
		initSystemProxy();

		// count browsers per mode
		if (this.enabledJava2Applet()){
			nIEOOPBrowserCount ++;
			increaseIEOOPBrowserCount(IEOOPProcessGroupID);
		}else{
			nIEModeBrowserCount ++;
		}
		
		// The first IEOOP browser overall or in its group resets the IEOOP proxy SSO state and
		// cache. bSSOSupported is set only in initSSOSupport, so before the first SSO attempt this
		// is skipped.
		if(bSSOSupported && enabledJava2Applet()
				&& (nIEOOPBrowserCount == 1 || (((Integer)IEOOPBrowserCountMap.get(IEOOPProcessGroupID))).intValue() == 1)){
			BrowserProxySSOEntry entry = BrowserSSOManager.getInstance().getProxySSOEntry();
			if(entry != null){
				entry.setSSOedIEOOPService(false);
				entry.IEOOPServiceSSOAttemptedCount = 0;
			}
			BrowserSSOManager.getInstance().reInitializeSSOInfoCacheIEOOP();
		}else if (bSSOSupported && !enabledJava2Applet() && nIEModeBrowserCount == 1){
			BrowserProxySSOEntry entry = BrowserSSOManager.getInstance().getProxySSOEntry();
			if(entry != null){
				entry.setSSOedIEService(false);
				entry.IEServiceSSOAttemptedCount = 0;
			}	
			BrowserSSOManager.getInstance().reInitializeSSOInfoCacheIEMode();
		}
	}
	
	/**
	 * Picks an emulation value and writes it for IEOOP.exe under FEATURE_BROWSER_EMULATION only
	 * when no value exists there, and removes it when the display is disposed; an existing value
	 * is left untouched.
	 */
	private void changeIEOOPEmulationVersion() {
		if (!isIEOOPEmulationVersionInitialized) {
			isIEOOPEmulationVersionInitialized = true;
			
			// Example: property "default" gives -1 and nothing is written; "0", a missing or a
			// non-numeric property gives IE.IEVersion * 1000, e.g. 11 gives 11000, or 9999 when
			// the version is unknown.
			int value = 0;
			String propValue = System.getProperty("org.eclipse.swt.browser.IEVersion");
			if (propValue != null) {
				if (propValue.equalsIgnoreCase("default")) {
					value = -1;
				} else {
					try {
						value = new Integer(propValue).intValue();
					} catch (NumberFormatException e) {
						// use default value
					}
				}
			}
			if (value == 0) {
				if (IE.IEVersion != 0) {
					value = IE.IEVersion * 1000;			
				} else {
					value = 9999;
				}
			}
			
			if (value == -1) { // use default IE emulation version.
				return;
			}
			
			long[] phKey = new long[1];
			TCHAR key = new TCHAR(0,"Software\\Microsoft\\Internet Explorer\\Main\\FeatureControl\\FEATURE_BROWSER_EMULATION",true);
			// volatile key, access 0x20007
			if (OS.RegCreateKeyEx(OS.HKEY_CURRENT_USER, key, 0, null, 1, 0x20007, 0, phKey, null) == 0) {
				// Value name is the executable name, so only the IEOOP process is affected.
				final TCHAR lpValueName = new TCHAR(0,IEOOPEXE,true);
				// 2: ERROR_FILE_NOT_FOUND
				if (OS.RegQueryValueEx(phKey[0], lpValueName, 0, (int[])null, (int[])null, (int[])null) == 2) {
					int[] lpData = {value};			
					// 4: REG_DWORD
					if (OS.RegSetValueEx(phKey[0], lpValueName, 0, 4, lpData, 4) == 0) {
						// Deletion is tied to the display's Dispose, so the value lasts while the
						// display lives.
						getDisplay().addListener(SWT.Dispose, new Listener() {
							public void handleEvent(Event event) {
								long[] phkResult = new long[1];
								int ret = OS.RegOpenKeyEx(OS.HKEY_CURRENT_USER, key, 0, 0x20006, phkResult);
								if (ret == 0) {
									OS.RegDeleteValue(phkResult[0], lpValueName);
									OS.RegCloseKey(phkResult[0]);
								}
							}
						});
					}
				}
				// The created key handle is closed whether or not a value was written.
				OS.RegCloseKey(phKey[0]);
			}
		}
	}

	/**
	 * Mirrors the constructor's registrations; does nothing once the site is gone.
	 */
	private void removeOleListeners() {
		if (getSite() == null) return;

		getSite().removeEventListener(DISPID_NAVIGATEERROR, listener);
		getSite().removeEventListener(DISPID_BEFORENAVIGATE2, listener);
		getSite().removeEventListener(DISPID_COMMANDSTATECHANGE, listener);
		getSite().removeEventListener(DISPID_DOCUMENTCOMPLETE, listener);
		getSite().removeEventListener(DISPID_NAVIGATECOMPLETE2, listener);
		getSite().removeEventListener(DISPID_NEWWINDOW2, listener);
		getSite().removeEventListener(DISPID_ONMENUBAR, listener);
		getSite().removeEventListener(DISPID_ONSTATUSBAR, listener);
		getSite().removeEventListener(DISPID_ONTOOLBAR, listener);
		getSite().removeEventListener(DISPID_ONVISIBLE, listener);
		getSite().removeEventListener(DISPID_PROGRESSCHANGE, listener);
		getSite().removeEventListener(DISPID_STATUSTEXTCHANGE, listener);
		getSite().removeEventListener(DISPID_TITLECHANGE, listener);
		getSite().removeEventListener(DISPID_WINDOWCLOSING, listener);
		getSite().removeEventListener(DISPID_WINDOWSETHEIGHT, listener);
		getSite().removeEventListener(DISPID_WINDOWSETLEFT, listener);
		getSite().removeEventListener(DISPID_WINDOWSETTOP, listener);
		getSite().removeEventListener(DISPID_WINDOWSETWIDTH, listener);
		getSite().removePropertyListener(DISPID_READYSTATE, listener);
		// Cleared so the handler cannot be registered again by mistake.
		listener = null;
	}

	/**
	 * Runs SSO for a location: proxy SSO first when the system proxy is manual and secured, then
	 * the entry matching the URL. Always returns true; any Throwable is logged.
	 */
	private boolean ssoURL(String location) {
		Logging.getLogger(_packageName).entering(_clazzName, "ssoURL", location);
		if (!ABOUT_BLANK.equalsIgnoreCase(location) && isSSOEnabled()) {
			initSSOSupport();
			if ( isSSOSupported() == true) {
				try {

					// systemProxyHelper is null after disposeIEWebBrowser, which skips proxy SSO.
					if ((systemProxyHelper != null)						
							&& (systemProxyHelper.isManualProxyEnabled() == true)
							&& (systemProxyHelper.isSecured() == true)) {
						BrowserProxySSOEntry proxyEntry = BrowserSSOManager.getInstance().getProxySSOEntry();
						if (proxyEntry != null) {
							proxyEntry.doSSO(this, location);
						}
					}

					// No matching entry means no SSO for this URL.
					BrowserSSOEntry entry = BrowserSSOManager.getInstance().getBrowserSSOEntry(location);
					if (entry != null) {
						entry.doSSO(this, location);
					}
				}catch(Throwable e){
					Logging.logp(Level.WARNING, _packageName, _clazzName, "DOMBrowser::IE.BeforeNavigate2","SSO",e);    //$NON-NLS-1$
					Logging.getLogger(_packageName).exiting(_clazzName, "ssoURL");
				}
			}
		}
		Logging.getLogger(_packageName).exiting(_clazzName, "ssoURL");
		return true;
	}

	/**
	 * Reads the system proxy, applies it as a system proxy, and listens for preference changes
	 * until disposeIEWebBrowser removes the listener.
	 */
	protected void initSystemProxy() {
		systemProxyHelper = new SystemProxyHelper(this);
		systemProxyHelper.initSysProxy();
		sysProxyInfo = systemProxyHelper.getProxyInfo();
		if (sysProxyInfo != null) {
			setProxy(sysProxyInfo, true);

		}

		// Registered even when no proxy info was found.
		systemProxyHelper.addSysProxyPreferenceChangeListener();

	}

	
	
	/**
	 * Reflects the static state; false until initSSOSupport has run successfully.
	 */
	protected boolean isSSOSupported() {
		return bSSOSupported;
	}
	/**
	 * Runs once per JVM. SSO needs the accounts bundle and the SingleSignOn preference (default
	 * true); the timeout defaults to 10000, and a failed manager init leaves SSO off.
	 */
	private synchronized void initSSOSupport()
	{
		if (!bSSOInitialized) {
			bSSOInitialized = true;
			// Without the accounts bundle SSO stays off permanently.
			if (Platform.getBundle("com.ibm.rcp.accounts") != null) {		
				bSSOSupported = Platform.getPreferencesService().getBoolean("com.ibm.rcp.browser.service", "SingleSignOn", true, null);
				BrowserSSOUtil.setSsoTimeOutValue(Platform.getPreferencesService().getInt("com.ibm.rcp.browser.service", "SingleSignOnTimeOut", 10000, null));
				if (bSSOSupported) {
					// Proxy SSO state is pushed only when setup succeeds and a proxy helper
					// exists.
					bSSOSupported = BrowserSSOManager.getInstance().initBrowserSSOManager();
					if (bSSOSupported && (systemProxyHelper != null)) {
						BrowserSSOManager.getInstance().updateProxySSOState(systemProxyHelper.isSecured());
					}
				}
			}else {
				bSSOSupported = false;
			}
		}	
	}

	/**
	 * Directory of the native files with forward slashes and a trailing slash. Example:
	 * "file:/C:/b/" becomes "C:/b/os/win32/x86/". If resolution fails, the result is the relative
	 * "os/win32/x86/".
	 */
	private String getJNIPath() {

		String s = "";
		try {
			s = 
				FileLocator.resolve(Platform.getBundle(BUNDLE_NAME).getEntry("/")).toExternalForm();
		} catch (IOException e) {
			Logging.logp(Level.WARNING, _packageName, _clazzName, "getJNIPath", "",e);   //$NON-NLS-1$
		}

		// Strips the URL scheme so the result can be used as a file path.
		if (s.startsWith("file:/")) //$NON-NLS-1$
			s = s.substring("file:/".length());    //$NON-NLS-1$
		else if (s.startsWith("file://")) //$NON-NLS-1$
			s = s.substring("file://".length());  //$NON-NLS-1$

		String c = "/";
		s += "os"+c+"win32"+c+"x86"+c;

		return s.replace('\\', '/');
	}

	/**
	 * Path of IEOOP.exe with spaces as "%20"; used as a registry key segment and as an argument
	 * when registering.
	 */
	private String getIEOOPUserID() {
		String strApp = getJNIPath() + IEOOPEXE;	
		strApp = strApp.replaceAll (" ","%20");    //   //$NON-NLS-1$ //$NON-NLS-2$
		return strApp;

	}

	/**
	 * Reads the CLSID stored for group gid from the default value of key
	 * IEOOP.Registry\<path>\CLSID.<gid>, trying HKEY_CURRENT_USER first and then
	 * HKEY_CLASSES_ROOT; stores it in IEOOPClsID[gid] and returns true on the first hit.
	 */
	private boolean getIEOOPCLSID(int gid) { 
		String strApp = getIEOOPUserID();
		// Example for group 2: "IEOOP.Registry\C:/b/os/win32/x86/IEOOP.exe\CLSID.2", with spaces
		// in the path as "%20".
		String strUserKey = "IEOOP.Registry" + "\\" + strApp + "\\" + "CLSID" + "." + gid;
		TCHAR phKey = new TCHAR (0, strUserKey, true); 
		long[] userkey = new long[1];
		
		/** Look for guid in user key; 0x20019: KEY_READ */
		if (OS.RegOpenKeyEx(OS.HKEY_CURRENT_USER, phKey, 0, 0x20019, userkey) == 0) {
			// The value is read into a buffer of 1024 TCHARs and cut at its terminator.
			TCHAR lpBuffer = new TCHAR (0, 1024);
			TCHAR keyName = new TCHAR (0, "", true);    //$NON-NLS-1$
			int [] lpBufferSize = new int[] {1024};
			if (OS.RegQueryValueEx(userkey[0], keyName, 0, null, lpBuffer, lpBufferSize) == 0) {
				IEOOPClsID[gid] = lpBuffer.toString(0, lpBuffer.strlen());
				Logging.logp(Level.FINEST, _packageName, _clazzName, "getIEOOPCLSID", "At HKEY_CURRENT_USER, get the exist clsid for gid " + gid + ": " + IEOOPClsID[gid]);
				OS.RegCloseKey(userkey[0]);
				return true;
			}
			OS.RegCloseKey(userkey[0]);
		}

		/** Look for guid in classes key */
		if (OS.RegOpenKeyEx(OS.HKEY_CLASSES_ROOT, phKey, 0, 0x20019, userkey) == 0) {
			TCHAR lpBuffer = new TCHAR (0, 1024);
			TCHAR keyName = new TCHAR (0, "", true);    //$NON-NLS-1$
			int [] lpBufferSize = new int[] {1024};
			if (OS.RegQueryValueEx(userkey[0], keyName, 0, null, lpBuffer, lpBufferSize) == 0) {
				IEOOPClsID[gid] = lpBuffer.toString(0, lpBuffer.strlen());
				Logging.logp(Level.FINEST, _packageName, _clazzName, "getIEOOPCLSID", "At HKEY_CLASSES_ROOT, get the exist clsid for gid " + gid + ": " + IEOOPClsID[gid]);
				OS.RegCloseKey(userkey[0]);
				return true;
			}
			OS.RegCloseKey(userkey[0]);
		}

		return false;
	}

	/**
	 * Ensures group gid has a registered IEOOP COM server: both native files must exist, a stored
	 * CLSID is accepted if HKEY_CLASSES_ROOT\CLSID knows it, otherwise IEOOP.exe /RegServer runs
	 * with the CLSID, the executable path and the group. Success is cached per group.
	 */
	private boolean checkIEOOPRegistry(int gid) {
		if(bIEOOPRegistered[gid] == true) return true;

		File ieoopFile = new File (getJNIPath()+IEOOPEXE);
		File tlogFile = new File (getJNIPath()+TLOGPSDLL);

		if(ieoopFile != null && tlogFile != null && ieoopFile.exists() && tlogFile.exists()){
			// A missing CLSID, or one shorter than 38 characters, is replaced by a new GUID, which
			// always leads to registration.
			if(getIEOOPCLSID(gid) == false || IEOOPClsID[gid].length() < 38){
				IEOOPClsID[gid] = COMex.CoCreateGuid();
				Logging.logp(Level.FINEST, _packageName, _clazzName, "checkIEOOPRegistry", "Generate new clsID for gid " + gid + ": " + IEOOPClsID[gid]);
			} else {
				// A stored CLSID not found under CLSID also falls through to registration with the
				// same ID.
				TCHAR phKey = new TCHAR (0, "CLSID\\" + IEOOPClsID[gid], true);
				long[] localmachinekey = new long[1];
				if (OS.RegOpenKeyEx(OS.HKEY_CLASSES_ROOT, phKey, 0, 0x20019, localmachinekey) == 0) {
					OS.RegCloseKey(localmachinekey[0]);
					bIEOOPRegistered[gid] = true;
					return true;
				}
			}

			String strCLSID = IEOOPClsID[gid];
			String strCmdApp = getIEOOPUserID();
						
			// Arguments: executable, "/RegServer", CLSID, the %20-encoded executable path and the
			// group number.
			String[] args = {getJNIPath()+IEOOPEXE, "/RegServer", strCLSID, strCmdApp, gid+""};
			
			Process proc = null;
			
			try {
				proc = Runtime.getRuntime().exec(args);
				Logging.logp(Level.FINEST, _packageName, _clazzName, "checkIEOOPRegistry", "run ieoop.exe to registy COM service for gid= " + gid + ": \n" + IEOOPClsID[gid]);
			} catch (Exception ex) {
				Logging.logp(Level.WARNING, _packageName, _clazzName, "checkIEOOPRegistry", "",ex);
				bIEOOPRegistered[gid] = false;
				return false;
			}

			/* need wait the execution finish and register successfully */
			boolean bFinished = false;
			// Waits in 100 ms steps for at most 50 sleeps, about 5 seconds, or 100 interrupted
			// sleeps, until the process exits.
			int nRegCheck = 0;
			int nSleepInterCount=0;
			while ((bFinished == false) && (nSleepInterCount < 50) && (nRegCheck < 100)) {
				try {
					Thread.sleep(100);
					nSleepInterCount++;
				} catch (InterruptedException e) {
					nRegCheck++;
				}
				
				// exitValue throws until the process has ended; its exit code is not checked.
				try {
					proc.exitValue();
					bFinished = true;
				} catch (java.lang.IllegalThreadStateException e) {
					//not finished
				}
			}
			

			// A registration still running at the deadline counts as failed for this call.
			if (bFinished == false) {
				bIEOOPRegistered[gid] = false;
				return false;
			}
		} else {
			bIEOOPRegistered[gid] = false;
			return false;
		}
		
		bIEOOPRegistered[gid] = true;
		return true;
	}

	/**
	 * Confirms the travel log server is registered by checking that the InProcServer32 path for a
	 * fixed CLSID exists; otherwise runs "regsvr32 /s" on the bundled library without waiting and
	 * treats that as success. Success is cached for the JVM.
	 */
	private boolean checkILogStgRegistry() {
		if (bTravelLogRegistered == true) return true;

		// The key is opened read-only and closed on each path that opened it.
		TCHAR phKey = new TCHAR (0, "CLSID\\{53DEC138-A51E-11D2-861E-00C04FA35C89}\\InProcServer32", true);
		long[] localmachinekey = new long[1];
		try {
			if (OS.RegOpenKeyEx(OS.HKEY_CLASSES_ROOT, phKey, 0, 0x20019, localmachinekey) == 0) {
				TCHAR lpBuffer = new TCHAR (0, 1024);
				TCHAR keyName = new TCHAR (0, "", true);    //$NON-NLS-1$
				int [] lpBufferSize = new int[] {1024};
				if (OS.RegQueryValueEx(localmachinekey[0], keyName, 0, null, lpBuffer, lpBufferSize) == 0) {
					String osPath = lpBuffer.toString(0, lpBuffer.strlen());
					// The registered path must exist on disk for the check to pass.
					File osFile = new File(osPath);
					OS.RegCloseKey(localmachinekey[0]);
					if (osFile != null && osFile.exists()) {
						bTravelLogRegistered = true;
						return bTravelLogRegistered;
					}
				} else {
					OS.RegCloseKey(localmachinekey[0]);
				}
			}
		} catch (Exception ex) {
			Logging.logp(Level.WARNING, _packageName, _clazzName, "Exception in checkILogStgRegistry", "",ex);
			bTravelLogRegistered = false;
			return bTravelLogRegistered;
		}

		// Reached when the key, the value or the file is missing.
		if (bTravelLogRegistered == false) {
			try {
				File syssubsysFile = new File(getJNIPath()+TLOGPSDLL);
				if (syssubsysFile != null && syssubsysFile.exists()) {					
					// The command is started but not waited for; a missing library or a start
					// failure returns false.
					final String[] COMMAND_LINE = new String[] { "regsvr32", "/s", syssubsysFile.getAbsolutePath() };
					Runtime.getRuntime().exec(COMMAND_LINE);
				} else {
					bTravelLogRegistered = false;
					return bTravelLogRegistered;
				}
			} catch (Exception ex) {
				Logging.logp(Level.SEVERE, _packageName, _clazzName, "Exception in checkILogStgRegistry.regsvr32.exe", "",ex);
				bTravelLogRegistered = false;
				return bTravelLogRegistered;
			}
		} else {
			return bTravelLogRegistered;
		}

		bTravelLogRegistered = true;
		return bTravelLogRegistered;
	}

	/**
	 * In IEOOP mode creates a site for the group's CLSID; IEOOP features are enabled only when
	 * both registry checks pass. On SWTException the partly built child is disposed and an
	 * in-process "Shell.Explorer" site is used.
	 */
	protected WebSite constructWebSite(OleFrame frame, int style, int gid) {
		WebControlSite wsite = null;

		if ((style & IEOOP_MODE) == IEOOP_MODE) {
			try {
				// If either check fails, enabledJava2Applet keeps its current value; the site is
				// still created with the group's CLSID.
				if (checkIEOOPRegistry(gid) && checkILogStgRegistry()) {
					enabledJava2Applet = true;
				}

				wsite = new WebControlSite(frame, 0, IEOOPClsID[gid], this);
				
				/**
				 * Add MessageFilter. only run once.
				 */
				if (messageFilter == null) {
					// The COM message filter is registered once per JVM, by the first IEOOP site.
					messageFilter = new IMessageFilter();
					COMex.CoRegisterMessageFilter(messageFilter.getAddress());
				}
				return wsite;
			} catch (SWTException e) {
				// Only a single leftover child of the frame is disposed before falling back.
				Control[] webSiteChildren = frame.getChildren ();
				if (webSiteChildren.length == 1) {
					Control oleClientSite = webSiteChildren[0];
					if (!oleClientSite.isDisposed ()) {
						oleClientSite.dispose ();
					}
				}
				Logging.logp(Level.FINER, _packageName, _clazzName, "constructWebSite", "construct IEOOP mode fail, will fallback", e);
			}
		}
		// Every fallback and every non-IEOOP browser uses the in-process control.
		enabledJava2Applet = false;
		wsite = new WebControlSite(frame, 0,"Shell.Explorer",this);
		return wsite;
	}

	/**
	 * True only for a browser whose site was built in IEOOP mode after both registry checks
	 * passed; selects the IEOOP paths for proxy, cookies, auth and downloads.
	 */
	public boolean enabledJava2Applet() {
		return enabledJava2Applet;
	}

	/**
	 * Forwards to the site and does nothing once the site is gone.
	 */
	public void enableContextMenu(boolean enable) {
		checkWidget();
		if(getIE().site != null) ((WebControlSite)getIE().site).enableContextMenu(enable);
	}

	public SecuritySettings getSecuritySettings() {
		return securitySettings;
	}

	/**
	 * Ambient flags are held by the site; the getter returns 0 once the site is gone.
	 */
	public void setAmbientControlFlags(int newValue) {
		checkWidget();
		if(getIE().site != null) ((WebControlSite)getIE().site).setAmbientControlFlags(newValue);
	}

	public int getAmbientControlFlags() {
		checkWidget();
		if(getIE().site != null) return ((WebControlSite)getIE().site).getAmbientControlFlags();
		return 0;
	}

	/**
	 * Null raises ERROR_NULL_ARGUMENT; the array is copied one larger, so the same listener can be
	 * added twice.
	 */
	public void addDocumentCompleteListener(DocumentCompleteListener listener) {
		checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}

		// A new array is built instead of changing the old one.
		DocumentCompleteListener [] newDocumentCompleteListeners = new DocumentCompleteListener [documentCompleteListeners.length + 1];
		System.arraycopy(documentCompleteListeners, 0, newDocumentCompleteListeners, 0, documentCompleteListeners.length);
		documentCompleteListeners = newDocumentCompleteListeners;
		documentCompleteListeners[documentCompleteListeners.length - 1] = listener;
	}

	/**
	 * Removes only the first identical entry; an unknown listener is ignored.
	 */
	public void removeDocumentCompleteListener(DocumentCompleteListener listener) {
		checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}

		if (documentCompleteListeners.length == 0) return;
		int index = -1;
		// Matched by identity, not equals.
		for (int i = 0; i < documentCompleteListeners.length; i++) {
			if (listener == documentCompleteListeners[i]){
				index = i;
				break;
			}
		}

		if (index == -1) return;
		if (documentCompleteListeners.length == 1) {
			documentCompleteListeners = new DocumentCompleteListener [0];
			return;
		}
		// Copies the parts before and after the index. Example: removing index 1 of [a,b,c] gives
		// [a,c].
		DocumentCompleteListener [] newDocumentCompleteListeners = new DocumentCompleteListener [documentCompleteListeners.length - 1];
		System.arraycopy(documentCompleteListeners, 0, newDocumentCompleteListeners, 0, index);
		System.arraycopy(documentCompleteListeners, index + 1, newDocumentCompleteListeners, index, documentCompleteListeners.length - index - 1);
		documentCompleteListeners = newDocumentCompleteListeners;
	}

	/**
	 * Shared by every instance, so COM wrapper cleanup never runs concurrently.
	 */
	private static final byte[] _lock_ieoop_process = new byte[0];

	/**
	 * This is a cleanup method.
	 * Clean all the objects that are finalized by VM and
	 * aimed to clean up WebBrowser COM objects in IE.
	 */
	public void disposeCOMReferences() {
		// Does nothing once the widget is disposed; the manager releases only objects the VM has
		// finalized.
		synchronized(_lock_ieoop_process) {
			if (isDisposed()) {
				return;
			}
			// Dispose those COM objects that are only referred by the weak reference
			if (weakReferenceManager != null) {
				weakReferenceManager.disposeFinalizedCOMObjects(DOMBrowser.this, true);
			}
		}	
	}

	/**
	 * Removes the proxy preference listener and decrements the counter for this browser's mode,
	 * never below zero; does nothing once disposed.
	 */
	public void disposeIEWebBrowser() {
		if (isDisposed()) {
			return;
		}

		if (systemProxyHelper != null)
		{
			systemProxyHelper.removeSysProxyPreferenceChangeListener();
			systemProxyHelper = null;
		}

		// The mode is read at dispose time, matching the constructor's increment.
		if (this.enabledJava2Applet()){
			if (nIEOOPBrowserCount > 0)	nIEOOPBrowserCount--;
		} else {
			if (nIEModeBrowserCount > 0) nIEModeBrowserCount--;
		}
	}

	/**
	 * Replaces the document's content via open, write and close; returns false only for null
	 * input.
	 */
	public boolean setContent(String seedHTML){
		if(seedHTML == null) return false;
		JHTMLDocument htmlDocument = (JHTMLDocument)getDocument(); 
		htmlDocument.open();
		htmlDocument.write(seedHTML);
		htmlDocument.close();
		return true;
	}

	/**
	 * Retries the "Document" name lookup up to 99 more times. Returns null with no automation, a
	 * failed lookup, or an empty property; the caller owns the returned dispatch.
	 */
	IDispatch getDispatchDocument() {
		int retries = 99;
		OleAutomation automationSite = getAutomation();
		if (automationSite == null) return null;
		int [] rgdispid = automationSite.getIDsOfNames(new String [] {"Document"});
		while (rgdispid == null && retries > 0) {
			rgdispid = automationSite.getIDsOfNames(new String [] {"Document"});
			retries--;
		}
		if (rgdispid == null) return null;
		int dispIdMember = rgdispid[0];
		Variant pVarResult = automationSite.getProperty(dispIdMember);
		// A null or VT_EMPTY result means no document is loaded.
		if (pVarResult != null && pVarResult.getType() != OLE.VT_EMPTY) {
			return pVarResult.getDispatch();
		}
		return null;
	}
	
	/**
	 * Gets the travel log through the automation's IServiceProvider. Returns null on any failure;
	 * the caller must Release the result.
	 */
	public ITravelLogStg getTravelLog(){
	
		if(getIE().auto == null){
			return null;
		}
		
		long newAddress[] = new long[1];
      	// QueryInterface on the raw automation pointer yields the service provider.
      	int iRes = new IUnknown (Variant2.getOleAutomationAddress(getIE().auto)).QueryInterface(COM.IIDIServiceProvider, newAddress);
		if(iRes != 0 || 0L == newAddress[0]) return null;
		
		IServiceProvider isp = new IServiceProvider(newAddress[0]);
		
		newAddress[0] = 0;
		
		iRes = isp.QueryService(ITravelLogStg.SID_STravelLogCursor, ITravelLogStg.IIDITravelLogStg, newAddress);
		
		// The provider is released whatever QueryService returned.
		isp.Release();
		
		if(iRes != COM.S_OK || 0L == newAddress[0]) return null;

		return new ITravelLogStg(newAddress[0]);
	
	}
	
	/**
	 * Returns one JHTMLDocument wrapper per document dispatch: IUnknownWrapper caches it, so
	 * repeated calls give the same object. Any exception, including a disposed widget, yields
	 * null.
	 */
	public HTMLDocument getDocument() {
		HTMLDocument object = null;
		try {
			checkWidget();
			IDispatch dispatchDocument = getDispatchDocument();
			if (dispatchDocument == null)
				return null;
			// A cached wrapper is reused; otherwise one is created and cached under this dispatch.
			object = (JHTMLDocument) IUnknownWrapper.getObject(dispatchDocument);
			if (object == null) {
				IUnknownWrapper impl = new IUnknownWrapper(DOMBrowser.this, dispatchDocument);
				object = new JHTMLDocument(impl);
				IUnknownWrapper.putObject(dispatchDocument, object);
			}
			// Drops the reference returned by getDispatchDocument after wrapping.
			dispatchDocument.Release();
		} catch (Exception e) {
			Logging.logp(Level.INFO, _packageName, _clazzName, "getDocument",  "NPE",e);    //$NON-NLS-1$
			return null;
		}
		return object;
	}

	/**
	 * Window of the current document, or null when no document is loaded.
	 */
	public JHTMLWindow getHTMLWindow() {
		checkWidget();
		JHTMLDocument jdoc = (JHTMLDocument)getDocument();
		if (jdoc == null) return null;
		return jdoc.getParentWindow();
	}

	
	/**
	 * Null when there is no document, window or navigator.
	 */
	public String getUserAgent() {
		String ua = null;
		JHTMLWindow window = getHTMLWindow();
		if (window == null) { return null; }
		JNavigator navigator = window.getNavigator();
		if (navigator == null) { return null; }
		ua = navigator.getUserAgent();
		return ua;
	}
	
	/**
	 * Runs an MSHTML command through IOleCommandTarget, retrying while the call is rejected, up to
	 * 99 Exec calls. Returns the final HRESULT, or E_NOINTERFACE when no automation address or
	 * target exists.
	 */
	public int execWB(int cmdID, int cmdexecopt, Variant2 pvaIn, Variant2[] pvaOut){
		checkWidget();
		
		// Address 0 also covers a browser whose automation was disposed.
		long address = Variant2.getOleAutomationAddress(getIE().auto);
		
		// 0x80004002: E_NOINTERFACE
		if(0L == address) return 0x80004002;
		
		long newAddress[] = new long[1];
		int iRes = new IUnknown (address).QueryInterface(COM.IIDIOleCommandTarget, newAddress);
		if(iRes != 0) return iRes;
		
		if(newAddress[0] == 0L) return 0x80004002;
		
		IOleCommandTarget target = new IOleCommandTarget(newAddress[0]);
		// Native VARIANTs are created only for the arguments the caller passed.
		VARIANT2 pvaInSw = null, pvaOutSw = null;
		if (pvaIn != null) pvaInSw = new VARIANT2(pvaIn);
		if (pvaOut != null) pvaOutSw = new VARIANT2();
		// Example: a call rejected 99 times in a row gives up and returns ERR_CODE.
		int retries = 99;
		do {
			iRes = target.Exec(COMex.CGID_MSHTML, cmdID, cmdexecopt, pvaInSw != null ? pvaInSw.pData : 0, pvaOutSw != null ? pvaOutSw.pData : 0);
			retries--;
		} while (iRes == ERR_CODE && retries > 0);
        if(pvaInSw != null) pvaInSw.dispose();
		target.Release();
		
		// pvaOut[0] is filled only on success and when an output array was passed.
		if(iRes == 0 && pvaOutSw != null) {
			pvaOut[0] = new Variant2();
			pvaOut[0].setData(pvaOutSw.pData);
		}
		
		if(pvaOutSw != null) pvaOutSw.dispose();
		
		return iRes;		
	}

	/**
	 * Gets Factory for creating JHTMLxxxElement objects
	 *
	 */
	public JHTMLElementFactory getJHTMLElementFactory() {
		// Created on first use and kept for the browser's lifetime.
		checkWidget();
		if (elementFactory == null) 
			elementFactory = new JHTMLElementFactory();
		return elementFactory;
	}

	/**
	 * Returns null after the dispose handler has cleared the automation.
	 */
	public OleAutomation getAutomation() {
		checkWidget();
		return getIE().auto;
	}
	/**
	 * Both accessors assume the site is a WebControlSite and still exists.
	 */
	public TranslateAcceleratorListener getTranslateAcceleratorListener() {
		checkWidget();
		return ((WebControlSite)getIE().site).getTranslateAcceleratorListener();
	}

	public void setTranslateAcceleratorListener(TranslateAcceleratorListener listener) {
		checkWidget();
		((WebControlSite)getIE().site).setTranslateAcceleratorListener(listener);
	}

	/**
	 * Overridden only to make it public; behaviour is unchanged.
	 */
	@Override
	public void checkWidget() {
		super.checkWidget();
	}

	/**
	 * Returns {offsetLeft, offsetTop}; a null element gives {0, 0}.
	 */
	public int[] getOffsets(HTMLElement element) {
		int[] offsets=new int[2];
		if(element != null) {
			offsets[0] = ((JHTMLElement)element).getOffsetLeft();
			offsets[1] = ((JHTMLElement)element).getOffsetTop();
		}
		
		return offsets;
	}

	/**
	 * Invokes Navigate with named arguments for URL and, when given, PostData and Headers. Returns
	 * false if names cannot be resolved or no result comes back, and true only for a VT_EMPTY
	 * result.
	 */
	boolean navigate (String url, String postData, String[] headers, boolean silentIfPossible) {
		int numVariants = 1;
		if (postData != null) numVariants++;
		if (headers != null) numVariants++;
		Variant[] vArgs = new Variant[numVariants];
		int[] rgdispidNamedArgs = new int[numVariants];
		OleAutomation auto = getAutomation ();

		// rgdispid holds method then parameter IDs: [Navigate, URL, PostData, Headers].
		String[] names = {"Navigate", "URL", "PostData", "Headers"};
		int[] rgdispid = auto.getIDsOfNames (names);
		
		// A name lookup that keeps failing returns false without invoking anything.
		int attempts = 99;
		while (rgdispid == null && attempts > 0) {
			rgdispid = auto.getIDsOfNames (names);
			attempts--;
		}
		
		if (rgdispid == null) return false;
		
		int paramNum = 0;
		vArgs[paramNum] = new Variant(url);
		rgdispidNamedArgs[paramNum++] = rgdispid[1];
		if (postData != null) {
			vArgs[paramNum] = IE.createSafeArray(postData);
			rgdispidNamedArgs[paramNum++] = rgdispid[2];
		}
		// Headers are rebuilt as "Name:Value\r\n"; entries that are null, lack a colon, or have an
		// empty name or value are dropped. Example: " Accept : text/html " becomes
		// "Accept:text/html\r\n".
		if (headers != null) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < headers.length; i++) {
				String header = headers[i];
				if (header == null) continue;
				// Only the first colon splits, so values can contain colons.
				int index = header.indexOf(':');
				if (index == -1) continue;
				String name = header.substring(0, index).trim();
				String value = header.substring(index + 1).trim();
				if (name.length() <= 0 || value.length() <= 0) continue;
				buffer.append(name);
				buffer.append(':');
				buffer.append(value);
				buffer.append("\r\n");
			}
			vArgs[paramNum] = new Variant(buffer.toString());
			rgdispidNamedArgs[paramNum++] = rgdispid[3];
		}

		// feature 21 (navigation sounds) is disabled on the process while navigating silently
		boolean oldValue = false;
		// The old feature state is saved and restored after the call, so silence applies only to
		// this navigation.
		if (silentIfPossible && IE.IEVersion >= 7) {			
			oldValue = OS.CoInternetIsFeatureEnabled(21, 2) == 0;
			OS.CoInternetSetFeatureEnabled(21, 2, true);
		}
		
		// The call is retried below only when it returned nothing.
		Variant ret = auto.invoke (rgdispid[0], vArgs, rgdispidNamedArgs);
		
		int retries = 99;
		
		if (ret == null) {
			try {
				// Retried up to 99 times except for file: and ftp: URLs and drive paths such as
				// "C:\x", where ":" is at index 1.
				while (ret == null && retries > 0 && (url.toLowerCase().indexOf("file:") != 0 && url.toLowerCase().indexOf("ftp:") != 0 && url.trim().indexOf(":") != 1))
				{
					ret = auto.invoke (rgdispid[0], vArgs, rgdispidNamedArgs);		
					retries--;
				}
			} catch (Exception e) {
				Logging.logp(Level.WARNING, _packageName, _clazzName, "navigate(url,silent)", "pVarResult error.",e);
			}
		}
		
		// Restored whether or not the call succeeded.
		if (silentIfPossible && IE.IEVersion >= 7) {			
			OS.CoInternetSetFeatureEnabled(21, 2, oldValue);
		}
		
		// Argument variants are disposed before returning.
		for (int i = 0; i < numVariants; i++) {
			vArgs[i].dispose ();
		}
		if (ret == null) return false;
	
		// Example: a VT_EMPTY result returns true; any other returned type returns false.
		boolean result = ret.getType () == OLE.VT_EMPTY; // OK
		ret.dispose ();
		
		return result;
		
	}

	/**
	 * Plain navigation without post data or headers.
	 */
	public boolean setUrl (String url) {
		return setUrl (url, null, null);
	}
	
	/**
	 * The first navigation of an empty browser goes to about:blank and stores the request;
	 * DocumentComplete replays it. Any exception, including the null-URL error, is logged and
	 * returns false.
	 */
	public boolean setUrl (String url, String postData, String[] headers) {
		
		// A new navigation abandons any UNC redirect.
		this.uncRedirect = null;
		
		try {
			checkWidget();
			if (url == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
			OleAutomation auto = getAutomation ();
			if (auto == null) return false;
			// An empty LocationURL means nothing was loaded yet; the stored URL wins over any
			// earlier pending text.
			if (_getUrl().length() == 0 && !url.equalsIgnoreCase(ABOUT_BLANK)) {
				getIE().pendingText = null;
				getIE().pendingUrl = new Object[] {url, postData, headers};
				getIE().performingInitialNavigate = true;
				getIE().navigate(ABOUT_BLANK, null, null,true);
				return true;
			}
			getIE().html = null;
			// Stop is invoked on the control before navigating to a URL ending in ".xml".
			if (url.endsWith(".xml")) {
				String[] names = new String[] {"Stop"};
				int[] rgdispid = auto.getIDsOfNames (names);
				auto.invoke(rgdispid[0]);
			}
			return navigate (url, postData, headers, false);
		} catch (Exception e) {
			Logging.logp(Level.WARNING, _packageName, _clazzName, "setUrl", "", e);    //$NON-NLS-1$
			return false;
		}
		
	}
	/**
	 * Current LocationURL, or "" when the property is not a string.
	 */
	String _getUrl () {
		String[] names = new String[] {"LocationURL"};
		int[] rgdispid = getAutomation().getIDsOfNames (names);
		Variant pVarResult = getAutomation ().getProperty (rgdispid[0]);
		if (pVarResult != null && pVarResult.getType() == OLE.VT_BSTR) {
			String url = pVarResult.getString ();
			pVarResult.dispose ();
			return url;
		}
		return "";		//$NON-NLS-1$
	}
	
	/**
	 * Maps copy, cut, delete, paste, selectall, unselect and find to MSHTML IDs and asks
	 * IOleCommandTarget whether the command is enabled. Unknown names, missing automation or a
	 * failed interface query give false.
	 */
	public boolean queryCommandEnabled(String commandID){
		OleAutomation auto = getAutomation();
		if(auto == null) return false;

		long address = Variant2.getOleAutomationAddress(auto);
		if(address == 0L) return false;

		long newAddress[] = new long[1];
		int iRes = new IUnknown (address).QueryInterface(COM.IIDIOleCommandTarget, newAddress);
		// For IEOOP this busy result counts as enabled, so execCommand still tries.
		if(iRes != 0){
			// 0x8001010D: the IEOOP process can not be called out at the moment
			if (enabledJava2Applet && iRes == 0x8001010D) {
				return true;
			}
			return false;
		}

		if(newAddress[0] == 0L) return false;
		IOleCommandTarget target = new IOleCommandTarget(newAddress[0]);

		// MSHTML command ids
		int cmdID;
		// IDs must match the ones execCommand sends for the same names.
		if("copy".equalsIgnoreCase(commandID)) cmdID = 15;
		else if("cut".equalsIgnoreCase(commandID)) cmdID = 16;
		else if("delete".equalsIgnoreCase(commandID)) cmdID = 17;
		else if("paste".equalsIgnoreCase(commandID)) cmdID = 26;
		else if("selectall".equalsIgnoreCase(commandID)) cmdID = 31;
		else if("unselect".equalsIgnoreCase(commandID)) cmdID = 2007;
		else if("find".equalsIgnoreCase(commandID)) cmdID = 67;
		else return false;

		// QueryStatus fills cmdf of this single OLECMD.
		OLECMD pcmd = new OLECMD();
		pcmd.cmdID = cmdID;
		target.QueryStatus(COMex.CGID_MSHTML, 1, pcmd,0);
		target.Release();

		// 2: OLECMDF_ENABLED
		if((pcmd.cmdf & 2) != 0) return true;

		return false;
	}
	
	/**
	 * Reads IE's AcceptLanguage for the current user, puts the default locale's tags first, and
	 * writes it back when the read succeeded or the value did not exist.
	 */
	public void setIEInternetOptions(){

	    // Reads the AcceptLanguage value of IE and prepends the current locale to it
		
		String language = "";						
		// The key is opened with read and write access so the same handle can be used for the
		// write.
		TCHAR path = new TCHAR(0, "Software\\Microsoft\\Internet Explorer\\International", true);
		TCHAR valueName = new TCHAR(0, "AcceptLanguage", true);
		
		TCHAR lpData = new TCHAR(0, 1024);
		int[] lpcbData = new int[]{1024};
		int result;
		long[] phkResult = new long[1];
		// 0x2001F: KEY_READ | KEY_WRITE
		result = OS.RegOpenKeyEx(OS.HKEY_CURRENT_USER, path, 0, 0x2001F, phkResult);
		// If opening fails, result keeps that error and the query is skipped.
		if (result == 0) {	
			result = OS.RegQueryValueEx(phkResult[0], valueName, 0, null, lpData, lpcbData);	
		}

		if (result==0) {
			language = lpData.toString(0, lpData.strlen());
		}
		
		// An empty or unreadable value still gets the locale tags.
		language = prependLocale(language);
		
		lpData = new TCHAR(0, language, true);
		// Byte size for RegSetValueEx: character count including terminator times TCHAR size.
		lpcbData[0] = lpData.length() * TCHAR.sizeof;
		// 2: ERROR_FILE_NOT_FOUND, the value is not set yet; 1: REG_SZ
		if (result == 0 || result == 2) {
			OS.RegSetValueEx(phkResult[0], valueName, 0, 1, lpData, lpcbData[0]);
		}
	
		// The handle from the open is closed in every case.
		OS.RegCloseKey(phkResult[0]);
	
	}

	/**
	 * Prepends each locale prefix in turn, so the most specific tag ends up first. Example: locale
	 * en_US and "fr,en" give "en,fr" after "en" and "en-us,en,fr" after "en-us".
	 */
	private String prependLocale(String language) {
		String locale_language = Locale.getDefault().toString().toLowerCase();
		String prep = "";
		// Tokens are joined with "-" as they accumulate: "en", then "en-us".
		StringTokenizer st = new StringTokenizer(locale_language,"_");
		while(st.hasMoreTokens()){
			if(!"".equals(prep)){
				prep += "-";
			}
			prep += st.nextToken();
			language = prepend(prep, language);
		}
		
		return language;
	}


	/**
	 * Puts the tag first and removes exact duplicates from the list, trimming each entry. Example:
	 * "en" with "fr, en ,de" gives "en,fr,de"; with "" gives "en".
	 */
	private String prepend(String prepend, String language) {
		String result = "";
		StringTokenizer st = new StringTokenizer(language,",");
		while(st.hasMoreTokens()){
			String element = st.nextToken().trim();
			if(!prepend.equals(element)){
				if(!"".equals(result)){
					result += ",";
				}
				result += element;
			}
		}
		// A comma is added only when other entries remain.
		if(!"".equals(result)){
			result = "," + result;
		}
		result = prepend + result;
		return result;
	}

	/**
	 * Records the result in the static hasBrowserOwnProxy, so after a successful call system proxy
	 * updates are refused for every instance until a call fails.
	 */
	public boolean setProxy(BrowserProxyInfo proxyInfo) {
		DOMBrowser.hasBrowserOwnProxy = setProxy(proxyInfo, false);		
		if (!DOMBrowser.hasBrowserOwnProxy) {
			Logging.logp(Level.FINER, _packageName, _clazzName, "setProxy", "Fail to set proxy");
		}
		return DOMBrowser.hasBrowserOwnProxy;	
	}
	
	/**
	 * Applies proxy settings by type: 0 none, 1 manual, 2 auto-config URL, 4 IE default (nothing
	 * set). Other types return false. IEOOP browsers pass settings to the site; others call
	 * COMex.SetProxy.
	 */
	boolean setProxy(BrowserProxyInfo proxyInfo, boolean systemProxy) {
		// System proxy updates yield to a proxy set explicitly by a caller.
		if ((systemProxy) && DOMBrowser.hasBrowserOwnProxy) {
			return false;
		}

		if (proxyInfo == null) {
			Logging.logp(Level.FINER, _packageName, _clazzName,
					"setProxy", "proxyInfo == null");
			return false;
		}

		int rt = -1;
		int type = proxyInfo.getProxyType();
		String proxy = null;
		String proxyByPass = null;
		String proxyAutoConfigURL = null;
		String httpProxy = null;
		String ftpProxy = null;
		String gopherProxy = null;
		String sslProxy = null;
		String socksProxy = null;
		// rt starts at -1 so unknown types and empty auto-config URLs report failure.
		switch (type) {
		case 0: { // no proxy

			// An empty proxy string tells the IEOOP site there is no proxy.
			if (enabledJava2Applet) {
				rt = ((WebControlSite)getSite()).setProxy("",null);
			}else{
				rt = COMex.SetProxy (null, null, null);
			}

			if (rt < 0) {
				Logging.logp(Level.FINER, _packageName, _clazzName,
						"setProxy", "PROXY_NOPROXY");
			}
		}
		break;

		// Uses the whole proxy string when present; otherwise joins the HTTP, FTP, Gopher, SSL and
		// SOCKS entries with ';'. Example: HTTP "h:80" and SSL "s:443" give "h:80;s:443".
		case 1: { // manual set
			proxy = proxyInfo.getProxy();
			// Entries are only combined when no whole proxy string is set.
			if (proxy == null || proxy.length() == 0) {
				httpProxy = proxyInfo.getHTTPProxy();
				if (httpProxy != null && httpProxy.length() > 0)proxy = httpProxy;

				ftpProxy = proxyInfo.getFTPProxy();
				if (ftpProxy != null && ftpProxy.length() > 0) {
					if (proxy != null && proxy.length() != 0)proxy += ";" + ftpProxy;
					else proxy = ftpProxy;
				}

				gopherProxy = proxyInfo.getGopherProxy();
				if (gopherProxy != null && gopherProxy.length() > 0) {
					if (proxy != null && proxy.length() != 0)proxy += ";" + gopherProxy;
					else proxy = gopherProxy;
				}

				sslProxy = proxyInfo.getSSLProxy();
				if (sslProxy != null && sslProxy.length() > 0) {
					if (proxy != null && proxy.length() != 0)proxy += ";" + sslProxy;
					else proxy = sslProxy;
				}

				socksProxy = proxyInfo.getSocksProxy();
				if (socksProxy != null && socksProxy.length() > 0) {
					if (proxy != null && proxy.length() != 0)proxy += ";" + socksProxy;
					else proxy = socksProxy;
				}
			}
			// The bypass list goes from "|" to ";" separators; an empty result becomes null.
			proxyByPass = proxyInfo.getProxyByPass();
			proxyByPass = getProperProxyByPass(proxyByPass,"|",";");
			if ((proxyByPass != null) && proxyByPass.length() == 0)proxyByPass = null;

			if (enabledJava2Applet) {
				rt = ((WebControlSite)getSite()).setProxy(proxy,proxyByPass);
			}else{
				rt = COMex.SetProxy (null, proxy, proxyByPass);
			}

			if(rt < 0){
				Logging.logp(Level.FINER, _packageName, _clazzName,
						"setProxy", "PROXY_MANUAL_SET");
			}
		}
		break;

		case 2: { // auto config
			proxyAutoConfigURL = proxyInfo.getAutoConfigURL();
			if (proxyAutoConfigURL == null||proxyAutoConfigURL.length()==0)rt = -1;
			else {
				String prefix = PROTOCOL_FILE;

				if (proxyAutoConfigURL.startsWith(prefix)) 
					proxyAutoConfigURL = "file://"+proxyAutoConfigURL.substring(prefix.length());

				// For the IEOOP site a "$" bypass argument goes with the auto-config URL.
				if (enabledJava2Applet) {
					rt = ((WebControlSite)getSite()).setProxy(proxyAutoConfigURL,"$");
				}else{
					rt = COMex.SetProxy (proxyAutoConfigURL, null, null);
				}
			}
			if (rt < 0) {
				Logging.logp(Level.FINER, _packageName, _clazzName,
						"setProxy", "PROXY_AUTOCONFIG");
			}
		}
		break;

		// Leaves the current IE settings untouched and reports success.
		case 4: // IE default
			rt = 0;
		break;
		}
		// Any non-negative result counts as success.
		if (rt >= 0) return true;
		return false;
	}
	
	/**
	 * Parses COMex.getProxy: "1" is no proxy, "2::URL" auto-config, "4::" a manual setting with
	 * server= and optional proxyByPass= parts. Returns null for null or any other form.
	 */
	BrowserProxyInfo getIEProxySetting() {
		String strProxy = COMex.getProxy();
		if (strProxy == null) return null;
		
		BrowserProxyInfo proxyInfo = new BrowserProxyInfo();
		if (strProxy.equalsIgnoreCase("1")) {
			proxyInfo.setProxyType(0);
		} else if (strProxy.startsWith("2::")) {
			String configURL = strProxy.substring("2::".length());
			proxyInfo.setProxyType(2);
			proxyInfo.setAutoconfigURL(configURL);
		} else if (strProxy.startsWith("4::")) {
			// Example: "4::server=h:80 proxyByPass=local" gives server "h:80", stopping one
			// character before "proxyByPass=", and bypass "local".
			String server = null;
			String proxyByPass = null;
			int tmpIndex1 = strProxy.indexOf("server=");
			int tmpIndex2 = strProxy.indexOf("proxyByPass=");
			// Without a bypass part the rest of the string is the server and the bypass list is
			// empty.
			if (tmpIndex2 == -1) {
				server = strProxy.substring(tmpIndex1 + "server=".length());
				proxyByPass = "";
			} else {
			 server = strProxy.substring(tmpIndex1 + "server=".length(), tmpIndex2 - 1);
			 proxyByPass = strProxy.substring(tmpIndex2 + "proxyByPass=".length());
			}
			proxyInfo.setProxyType(1);
			proxyInfo.setWholeProxy(server);
			proxyInfo.setProxyByPass(proxyByPass);
		} else 
			return null;
			
		return proxyInfo;
	}
	//"a.example|b.example|c.example" -> "a.example;b.example;c.example;"
	private String getProperProxyByPass(String proxyByPass, String srcDiv,String tarDiv) {
		// Null and empty input are returned unchanged.
		if(proxyByPass == null) return proxyByPass;

		int len = proxyByPass.length();
		if(len == 0) return proxyByPass;

		// One pair of surrounding double quotes is removed before splitting.
		String buf = proxyByPass.trim();
		if(buf.startsWith("\"") && buf.length() > 1){
			buf = buf.substring(1);
		}
		if(buf.endsWith("\"") && buf.length() > 1){
			buf = buf.substring(0,buf.length() - 1);
		}
		buf = buf.trim();
		String ret = buf;
		// StringTokenizer skips empty tokens, so repeated separators add nothing; input of only
		// separators gives "".
		StringTokenizer st = new StringTokenizer(buf,srcDiv);
		ret = new String();
		while(st.hasMoreTokens()){
			ret += st.nextToken().trim() + tarDiv;
		}
		return ret;
	}	

	/**
	 * Drops one COM reference held by a JHTMLDocument; other targets are ignored.
	 */
	public void releaseDocument(EventTarget doc) {
		if (doc!= null && doc instanceof JHTMLDocument)
		{
			((JHTMLDocument)doc).getIUnknown().Release();
		}
	}
	
	/**
	 * Finds the travel log entry at the relative index, retrying while the call is rejected, up to
	 * 99 calls, and keeps it in tlEntry for navigate() and releaseTLEntry. Returns {url, title},
	 * or null when there is no entry.
	 */
	public String[] initIEHistoryEntry(int index){
		
		String entry[] = new String[2];
	
		// The loop body only counts down; each condition check makes one GetRelativeEntry call.
		int retries = 99;
		ITravelLogEntry[] phTLE = new ITravelLogEntry[1];
		ITravelLogStg travelLog = getTravelLog();
		do {
			retries--;
		} while (travelLog.GetRelativeEntry(index, phTLE) == ERR_CODE && retries > 0);
		travelLog.Release();
	
		// Replaces any earlier entry without releasing it; releaseTLEntry must be called for each.
		tlEntry = phTLE[0];
		
		if(tlEntry != null){
			String[] nm = new String[1];
			tlEntry.GetURL(nm);
			entry[0] = nm[0];
			tlEntry.GetTitle(nm);
			entry[1] = nm[0];
			return entry;
		}else{
			return null;
		}
	
	}
	
	/**
	 * Travels to the entry picked by initIEHistoryEntry, retrying rejected calls up to 99 times.
	 */
	public void navigate(){

		int retries = 99;
		ITravelLogStg travelLog = getTravelLog();
		do {
			retries--;
		} while (travelLog.TravelTo(tlEntry) == ERR_CODE && retries > 0);
		travelLog.Release();
	}
	
	/**
	 * Must follow initIEHistoryEntry; it releases the entry that was last found.
	 */
	public void releaseTLEntry(){
		tlEntry.Release();
	}
	
	/**
	 * Count of back entries; the travel log is released after the query.
	 */
	public int getBackListCount() {
		
		int[] countBack = new int[1];
		// 16: TLEF_RELATIVE_BACK
		ITravelLogStg travelLog = getTravelLog();
		travelLog.GetCount(16, countBack);
		travelLog.Release();
		
		return countBack[0];
	}

	public int getForwardListCount() {
		
		int[] countForward = new int[1];
		// 32: TLEF_RELATIVE_FORWARD
		ITravelLogStg travelLog = getTravelLog();
		travelLog.GetCount(32, countForward);
		travelLog.Release();
		
		return countForward[0];
	}
	
	/**
	 * Converts the document's command value to text: strings as is, numbers with String.valueOf,
	 * booleans as "true"/"false". Other types and any exception give null.
	 */
	public String getCommandValue(String commandID){
		String value = null; 
		try{
			JHTMLDocument jdoc = (JHTMLDocument)getDocument();
			Variant2 var2 = jdoc.queryCommandValue(commandID);
			switch(var2.getType()) {
			case COM.VT_BSTR:
				value = var2.getString();
				break;
			case COM.VT_R4:
				value = String.valueOf(var2.getFloat());
				break;
			case COM.VT_I4:
				value = String.valueOf(var2.getInt());
				break;
			case COM.VT_I2:
				value = String.valueOf(var2.getShort());
				break;
			case COM.VT_BOOL:
				if (var2.getBoolean())
					value = "true";
				else
					value = "false";
				break;
			default:
				value = null;	
			}
		}catch(Exception e){
			Logging.logp(Level.WARNING, _packageName, _clazzName, "getCommandValue", "Exception", e);   //$NON-NLS-1$
			value = null;
		}
		return value;
	}
	
	/**
	 * Returns the live array, not a copy.
	 */
	FileDownloadListener[] getFileDownloadListeners() {
		return fileDownloadListeners;
	}
	
	/**
	 * Null raises ERROR_NULL_ARGUMENT. In IEOOP mode every add also enables download control on
	 * the site.
	 */
	public void addFileDownloadListener(FileDownloadListener listener) {
		checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}

		FileDownloadListener [] newFileDownloadListeners = new FileDownloadListener [fileDownloadListeners.length + 1];
		System.arraycopy(fileDownloadListeners, 0, newFileDownloadListeners, 0, fileDownloadListeners.length);
		fileDownloadListeners = newFileDownloadListeners;
		fileDownloadListeners[fileDownloadListeners.length - 1] = listener;
		
		// Download control is enabled per add; removing listeners does not disable it.
		if (enabledJava2Applet) {
			((WebControlSite)getIE().site).enableIEOOPDownloadControl();
		}
	}
	
	/**
	 * Drops all download listeners at once.
	 */
	public void removeFileDownloadListener() {
		checkWidget();
		
		if (fileDownloadListeners.length == 0) return;

		fileDownloadListeners = new FileDownloadListener[0];
	}

	/**
	 * Removes the first identical listener, like removeDocumentCompleteListener.
	 */
	public void removeFileDownloadListener(FileDownloadListener listener) {
		checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}

		if (fileDownloadListeners.length == 0) return;
		int index = -1;
		for (int i = 0; i < fileDownloadListeners.length; i++) {
			if (listener == fileDownloadListeners[i]){
				index = i;
				break;
			}
		}

		if (index == -1) return;
		if (fileDownloadListeners.length == 1) {
			fileDownloadListeners = new FileDownloadListener [0];
			return;
		}
		FileDownloadListener [] newFileDownloadListeners = new FileDownloadListener [fileDownloadListeners.length - 1];
		System.arraycopy(fileDownloadListeners, 0, newFileDownloadListeners, 0, index);
		System.arraycopy(fileDownloadListeners, index + 1, newFileDownloadListeners, index, fileDownloadListeners.length - index - 1);
		fileDownloadListeners = newFileDownloadListeners;
	}

	/**
	 * Sets the cookie without marking the site trusted.
	 */
	public boolean setCookie2(String url, String cookie) {
		return setCookie2Ex(url, cookie, false);
	}
	
	/**
	 * Returns false for an empty cookie or null URL. IEOOP browsers set the cookie through the
	 * site; others use COMex.setCookie, where 0 means success.
	 */
	public boolean setCookie2Ex(String url, String cookie, boolean isTrustedSite) {
		if (cookie == null || cookie.length() == 0) return false;
		if (url == null) return false;

		if (enabledJava2Applet) {
			return ((WebControlSite) getIE().site).setCookie2(url, cookie, isTrustedSite);
		} else {
			// Note the cookie comes before the URL here, and the trusted flag is passed as 1 or 0.
			if (COMex.setCookie(cookie, url, isTrustedSite ? 1 : 0) == 0) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Null for an empty name or null URL; routed to the IEOOP site or to IECookieHelper by mode.
	 */
	public String getCookie2(String url, String name) {
		if (name == null || name.length() == 0) return null;
		if (url == null) return null;
		
		if (enabledJava2Applet) {
			return ((WebControlSite)getIE().site).getCookie2(url, name);
		} else {
			return IECookieHelper.getCookie2(url, name);
		}
	}

	/**
	 * Created on first use; if creation throws, null is returned and the next call tries again.
	 */
	public IWebHistory getWebHistory() {
		if(webHistory == null){
			try{
				webHistory = new IEWebHistory(this);	
			}catch(Exception e){
				Logging.logp(Level.WARNING, _packageName, _clazzName, "getWebHistory", "", e);    //$NON-NLS-1$
			}
		}
		return webHistory;
	}

	static private final native void killIEOOP(int hWnd);

	/**
	 * Posts the exit message to every IEOOP process handle still recorded, then clears the map and
	 * sets it to null; in legacy mode nothing is done.
	 */
	public static void cleanupOnQuit() {
		Logging.logp(Level.INFO, _packageName, _clazzName, "cleanupOnQuit", "Calling cleanupOnQuit()");

		// Legacy-mode processes are told to exit per browser in the dispose handler instead.
		if(enabledLegacyMultiProcess)return;

		// Zero handles, such as those reset by clearSessions, are skipped.
		if (IEOOP_hwnd_Map.size() > 0) {      
            Iterator<Integer> i = IEOOP_hwnd_Map.values().iterator();
			while (i.hasNext()) {
				int nHandle = ((Integer)i.next()).intValue();			
				if (nHandle != 0) {
					// 1025: IEOOP exit message
					OS.PostMessage(nHandle, 1025, 0, 0);
				}
			}
		}	
		// After this the map is null, so this belongs at application shutdown only.
		IEOOP_hwnd_Map.clear();
		IEOOP_hwnd_Map = null;
		WebControlSite.IEOOP_hwnd = 0;
	}

	/**
	 * Abandons a UNC redirect and stops only while automation exists.
	 */
	public void stop() {
		this.uncRedirect = null;

		if (getAutomation() != null) {
			super.stop();
		}
	}

	/**
	 * Returns "" once the dispose handler has cleared the automation.
	 */
	public String getUrl() {
		if (getAutomation() == null) return "";
		return super.getUrl();
	}

	/**
	 * Converts the password to a char array for the array overload.
	 */
	public boolean setBasicAuthEx(final String host,final int port,final String path,final boolean isSecure, final String username,String password) {
		return setBasicAuthEx(host,port,path,isSecure,username,password.toCharArray());
	}

	/**
	 * Returns false for an empty host or negative port. IEOOP browsers set credentials on the site
	 * inside syncExec; others pass a zero-terminated copy of the password to COMex.SetBasicAuthEx,
	 * where 1 means success.
	 */
	public boolean setBasicAuthEx(final String host,final int port,final String path,final boolean isSecure, final String username,final char[] password) {
		if (host == null || host.length() == 0) return false;
		if (port < 0) return false;
		
		// syncExec runs on the default display, and the result comes back through bRet.
		if (enabledJava2Applet) {
			Display.getDefault().syncExec(new Runnable(){
				public void run(){
					bRet =((WebControlSite)getIE().site).setBasicAuthEx(host, port, path, isSecure, username, password);
				}
			});
			return bRet;
		} else {
			// Example: "abc" becomes {'a','b','c',0} for the native call.
			int passwordLength = password.length;
			char[] password_zero_terminated = new char[passwordLength + 1];
			System.arraycopy(password, 0, password_zero_terminated, 0, passwordLength);
			password_zero_terminated[passwordLength] = 0;
			
			boolean result = false;	
			int ret = COMex.SetBasicAuthEx(host,port,path,isSecure ? 1 : 0, username,password_zero_terminated);
			if (ret == 1) {
				result = true;
			}
			
			return result;
		}
	}
	
	/**
	 * Converts the password to a char array for the array overload.
	 */
	public boolean setBasicAuth(final String host,final int port,final String path,final boolean isSecure, final String username,String password) {
		return setBasicAuth(host, port, path, isSecure, username, password.toCharArray());
	}
	
	/**
	 * Same routing as setBasicAuthEx but also rejects null username or password, and logs native
	 * failures with their code.
	 */
	public boolean setBasicAuth(final String host,final int port,final String path,final boolean isSecure, final String username,final char[] password) {
		if (host == null || host.length() == 0) return false;
		if (port < 0) return false;
		if (username == null || password == null) return false;

		// The result returns through the bRet field set inside syncExec.
		if (enabledJava2Applet) {
			Display.getDefault().syncExec(new Runnable(){
				public void run(){
					bRet =((WebControlSite)getIE().site).setBasicAuth(host, port, path, isSecure, username, password);
				}
			});
			return bRet;
		} else {
			try {
				// A zero-terminated copy of the password is passed to the native call.
				int passwordLength = password.length;
				char[] password_zero_terminated = new char[passwordLength + 1];
				System.arraycopy(password, 0, password_zero_terminated, 0, passwordLength);
				password_zero_terminated[passwordLength] = 0;
				
				boolean result = false;
				int ret = COMex.SetBasicAuth(host,port,path,isSecure ? 1 : 0, username,password_zero_terminated);
				if (ret == 1) {
					result = true;
				} else {
					Logging.logp(Level.INFO, _packageName, _clazzName, "SetBasicAuth", "Fail to set with error code:"+ret);
				}
				return result;
			} catch (Throwable e) {
				Logging.logp(Level.WARNING, _packageName, _clazzName, "SetBasicAuth", "", e);
				return false;
			}
		}
	}

	// supported commands: copy, cut, delete, paste, selectall, unselect, find
	public boolean execCommand(String commandId, boolean showUI, String value)
	{
		// Supports the same names as queryCommandEnabled and runs nothing unless the command is
		// enabled.
		if (!queryCommandEnabled(commandId)) return false;

		// showUI chooses between prompting and not prompting the user.
		int cmdexecopt = 0;
		if (showUI) {
			cmdexecopt |= OLE.OLECMDEXECOPT_PROMPTUSER;
		} else {
			cmdexecopt |= OLE.OLECMDEXECOPT_DONTPROMPTUSER;
		}

		// MSHTML command ids
		if("copy".equalsIgnoreCase(commandId)) {
			execWB(15, cmdexecopt, null, null);
		} else if("cut".equalsIgnoreCase(commandId)) {
			execWB(16, cmdexecopt, null, null);
		} else if("delete".equalsIgnoreCase(commandId)) {
			execWB(17, cmdexecopt, null, null);
		} else if("paste".equalsIgnoreCase(commandId)) {
			execWB(26, cmdexecopt, null, null);
		} else if("selectall".equalsIgnoreCase(commandId)) {
			execWB(31, cmdexecopt, null, null);
		} else if("unselect".equalsIgnoreCase(commandId)) {
			execWB(2007, cmdexecopt, null, null);
		} else if("find".equalsIgnoreCase(commandId)) {
			execWB(67, cmdexecopt, null, null);
		} else return false;

		// True means the command was sent; the HRESULT from execWB is not checked.
		return true;
	}

	/**
	 * Documents from "res:" and about: pages other than about:blank return true without asking;
	 * otherwise the answer comes from getIE().close().
	 */
	public boolean onBeforeUnload(){
		JHTMLDocument jdoc = (JHTMLDocument)getDocument();
		if(jdoc != null){
			String url = jdoc.getURL();
			url = url.toLowerCase();

			// The URL was lower-cased above, so these prefix checks ignore case.
			if(url != null && url.startsWith("res:")) return true;	// check when using resource protocol
			if(url != null && url.startsWith("about:") && !url.startsWith(ABOUT_BLANK)) return true;
		}

		// Also reached when no document is loaded.
		return getIE().close();
	}

	/**
	 * Invokes GoHome; returns false only without automation and true otherwise, whatever the call
	 * returned.
	 */
	public boolean home() {
        boolean result = true;
        int[] retValue = new int [1];
        OleAutomation auto = getAutomation ();
        if (auto == null) return false;
        int [] rgdispid = auto.getIDsOfNames (new String []{"GoHome"});        //$NON-NLS-1$

        // An integer result is read but does not change the return value.
        Variant pVarResult = auto.invoke(rgdispid[0]);
        if (pVarResult != null && pVarResult.getType () != OLE.VT_EMPTY) {
			retValue[0] = pVarResult.getInt ();
			result = true;
        } else {
        	result = true;	// assume success if null/VT_EMPTY is returned
	    }

        return result;
	}

	// MSHTML print command
	public void print() {
		// Print runs without checking its HRESULT.
		execWB(27, 0, null, null);
	}

	// MSHTML print preview command
	public void printPreview() {
		execWB(2003, OLE.OLECMDEXECOPT_PROMPTUSER, null, null);
	}

	// MSHTML page setup command
	public void pageSetup() {
		execWB(2004, 0, null, null);
	}

	/**
	 * Builds an SWT key Event from a DOM key event: modifiers become SWT.ALT, SWT.CTRL and
	 * SWT.SHIFT, and known virtual-key codes become SWT key constants.
	 */
	public Event makeSWTEvent(org.w3c.dom.events.Event e){
		int keyCode = 0, character = 0, stateMask = 0, stateMask1 = 0;
		
		JEvent e1 = (JEvent)e;
		keyCode = e1.getKeyCode();
		boolean altKey = e1.getAltKey();
		// Only the left Ctrl and left Shift states are read.
		boolean ctrlKey = e1.getCtrlLeft();
		boolean shiftKey = e1.getShiftLeft();
		// character keeps the raw code, so Enter gives keyCode SWT.CR and character (char)13.
		character = keyCode;
		if(altKey) stateMask |= SWT.ALT;
		if(ctrlKey) stateMask |= SWT.CTRL;
		if(shiftKey) stateMask |= SWT.SHIFT;
		
		switch (keyCode) {
			case 8: keyCode = SWT.BS;	break; /* Non SWT key or VK_BACK */
			case 9: keyCode = SWT.TAB;	break; /* Non SWT key or VK_TAB */
			case 13: keyCode = SWT.CR;	break; /* Non SWT key or VK_RETURN */
			case 27: keyCode = SWT.ESC;	break; /* Non SWT key or VK_ESCAPE */
			case 33: keyCode = SWT.PAGE_UP;	break; /* VK_PRIOR */
			case 34: keyCode = SWT.PAGE_DOWN;	break; /* VK_NEXT */
			case 35: keyCode = SWT.END;	break; /* VK_END */
			case 36: keyCode = SWT.HOME;	break; /* VK_HOME */
			case 38: keyCode = SWT.ARROW_UP; 	break;	/* VK_UP */
			case 39: keyCode = SWT.ARROW_RIGHT;	break; /* VK_RIGHT */
			case 40: keyCode = SWT.ARROW_DOWN;	break; /* VK_DOWN */
			case 37: keyCode = SWT.ARROW_LEFT;	break; /* VK_LEFT */
			case 127: keyCode = SWT.DEL;	break;
			case 112: keyCode = SWT.F1;	break;	/* VK_F1 */
			case 113: keyCode = SWT.F2;	break; /* VK_F2 */
			case 114: keyCode = SWT.F3;	break; /* VK_F3 */
			case 115: keyCode = SWT.F4;	break; /* VK_F4 */
			case 116: keyCode = SWT.F5;	break; /* VK_F5 */
			case 117: keyCode = SWT.F6;	break; /* VK_F6 */
			case 118: keyCode = SWT.F7;	break; /* VK_F7 */
			case 119: keyCode = SWT.F8;	break; /* VK_F8 */
			case 120: keyCode = SWT.F9;	break; /* VK_F9 */
			case 121: keyCode = SWT.F10;	break; /* VK_F10 */
			case 123: keyCode = SWT.F12;	break; /* VK_F12 */
			case 122: keyCode = SWT.F11;	break; /* VK_F11 */
			case 155: keyCode = SWT.INSERT;	break; /* VK_INSERT */
			default : break;	
		}

		// Codes outside the table, such as letters, stay as keyCode unchanged.
		Event event = new Event();
		event.stateMask = stateMask;
		event.keyCode = keyCode;
		event.character = (char) character;
		// text is always the fixed string "KeyText".
		event.text = "KeyText";
		event.widget = DOMBrowser.this;
		return event;
	}

	/**
	 * Zeroes the key code, stops bubbling and prevents the default action of the DOM event.
	 */
	public void stopEvent(org.w3c.dom.events.Event e) {
		JEvent evt = (JEvent)e;
		evt.setKeyCode(0);
		evt.setCancelBubble(true);
		evt.preventDefault();
	}

	/**
	 * Both accessors return this browser itself.
	 */
	public DOMBrowser getBrowser() {
		return this;
	}

	/**
	 * Always true for this IE-based browser.
	 */
	public boolean isMSIE(){
		return true;
	}

	public Browser getBrowserWidget() {
		return this;
	}

	/**
	 * Ends the WinInet browser session for the whole process. Refused in legacy mode or once any
	 * IEOOP group beyond 0 exists.
	 */
	public static void clearSessions () {
		// IEOOPClsID has more than one slot only after getISessionID added a group.
		if (enabledLegacyMultiProcess || (IEOOPClsID.length > 1)) {

			Logging.logp(Level.WARNING, _packageName, _clazzName, "DOMBrowser : clearSessions", "Do not support clearSessions() in IEOOP multiprocess mode");
		} else {
			// 42: INTERNET_OPTION_END_BROWSER_SESSION
			OS.InternetSetOption (0, 42, 0, 0);
			
			// While group 0's IEOOP process has live browsers, it is told synchronously to clear
			// its session; with no browsers but a handle, it is told to exit and its handle set to
			// 0.
			if (IEOOPBrowserCountMap.containsKey(0) && IEOOPBrowserCountMap.get(0) > 0 &&
					IEOOP_hwnd_Map.containsKey(0) && IEOOP_hwnd_Map.get(Integer.valueOf(0)).intValue() != 0) {

				// 1028: IEOOP clear session message
				OS.SendMessage(IEOOP_hwnd_Map.get(0).intValue (), 1028, 0, 0);

			} else if (IEOOP_hwnd_Map.containsKey(0) && IEOOP_hwnd_Map.get(Integer.valueOf(0)).intValue() != 0) {
				// 1025: IEOOP exit message
				OS.PostMessage(IEOOP_hwnd_Map.get(0).intValue(), 1025, 0, 0);
				// Handle 0 keeps the entry but is skipped by cleanupOnQuit and by later calls.
				IEOOP_hwnd_Map.put(0, 0);			
			}
		}
	}
	
	/**
	 * Reads the multi-process and language-workaround preferences and syncs them into the bundled
	 * ieoop.ini. If both keys are present but differ, the file is rewritten with new lines; if a
	 * key is missing, it is appended; if both match, nothing is written.
	 */
	public void processIeoopIniFile() {
		// Marked done first so a failure below is not retried by later browsers.
		processIeoopIniFileDone = true;
		
		//set the IEOOP single process / multi process switch
		enabledLegacyMultiProcess = Platform.getPreferencesService().getBoolean("com.ibm.rcp.browser.service", "enableIEOOPMultiProcess", false, null);	
		enabledSwitchLanguageWorkaround = Platform.getPreferencesService().getBoolean("com.ibm.rcp.browser.service", "enableSwitchLanguageWorkaround", false, null);


		//put the ieoop properties in ieoop.ini
		try {
			// Reading goes through the bundle stream, writing through the file path from
			// toFileURL.
			InputStream ieoopFile = null;
			Bundle bundle = Platform.getBundle(BUNDLE_NAME);
			ieoopFile = FileLocator.openStream(bundle, new Path("os/win32/x86/ieoop.ini"), false);
			URL entry = FileLocator.findEntries(bundle, new Path("/os/win32/x86/ieoop.ini"))[0];
			URL realURL = FileLocator.toFileURL(entry);
			String path;
			// "file:/" is cut so FileWriter gets a plain path, e.g. "file:/C:/b/ieoop.ini" becomes
			// "C:/b/ieoop.ini".
			if (realURL.toString().startsWith("file:/")) {
				path = realURL.toString().substring(6, realURL.toString().length());
			} else {
				path = realURL.toString();
			}
			
			Properties props = new Properties();
			props.load(ieoopFile);
			ieoopFile.close();
			String s = props.getProperty("ieoop.enable.multiProcess");
			String s1 = props.getProperty("ieoop.enable.switchLanguageWorkaround");
			
			
			BufferedWriter bw = null;
			// Values are compared as text with "true" or "false".
			if (s == null || s1 == null || !s.equals(new Boolean(enabledLegacyMultiProcess).toString()) || !s1.equals(new Boolean(enabledSwitchLanguageWorkaround).toString())) {
				
				// Every line is copied; only lines starting with either key are replaced, so
				// comments and other keys are kept.
				if (s != null && s1 != null) {
				//rewrite the ieoop properties file.
					s = null;
					s1 = null;
					String content = new String();
					InputStream ieoopTmpFile = null;
					ieoopTmpFile = FileLocator.openStream(bundle, new Path("os/win32/x86/ieoop.ini"), false);
					DataInputStream tmpDISs = new DataInputStream(ieoopTmpFile);
					// Keys are matched by prefix, so a line such as "ieoop.enable.multiProcessX"
					// would be replaced as well.
					int len = "ieoop.enable.multiProcess".length();
					int len1 = "ieoop.enable.switchLanguageWorkaround".length();
					// Lines are read while the stream reports bytes available.
					while (tmpDISs.available() != 0) {
						s = tmpDISs.readLine();
						if (s.length() >= len && s.substring(0,len).equals("ieoop.enable.multiProcess"))
						{
							s = "ieoop.enable.multiProcess=" + enabledLegacyMultiProcess;
						} else if (s.length() >= len1 && s.substring(0,len1).equals("ieoop.enable.switchLanguageWorkaround")) {
							s = "ieoop.enable.switchLanguageWorkaround=" + enabledSwitchLanguageWorkaround;
						}
						content +=  s + "\n";
					}
					ieoopTmpFile.close();
					// Rewrites the file in place and returns, skipping the append branch below.
					BufferedWriter tmpFile = new BufferedWriter(new FileWriter(path));
					tmpFile.write(content);
					tmpFile.close();
					
					// Appending is only for files missing one of the keys.
					return;
				}  
				
				// Each missing key is appended with its own comment line.
				if (s == null) {
					bw = new BufferedWriter(new FileWriter(path, true));
					bw.write("\n## switch for IEOOP single process/multi process\n" + 
							"ieoop.enable.multiProcess=" + enabledLegacyMultiProcess + "\n");
					bw.close();
				} 
	
				if (s1 == null) {		
					bw = new BufferedWriter(new FileWriter(path, true));
					bw.write("\n## switch for alt+shift key workaround\n" + 
							"ieoop.enable.switchLanguageWorkaround=" + enabledSwitchLanguageWorkaround + "\n");
					bw.close();
				}
			}
		} catch (FileNotFoundException ex) {
			Logging.logp(Level.WARNING, _packageName, _clazzName, "DOMBrowser : FileNotFoundException ", "",ex);
		} catch (IOException ex) {
			Logging.logp(Level.WARNING, _packageName, _clazzName, "DOMBrowser : IOException ", "",ex);
		}
	}
	
	/**
	 * A control selection counts as a selection; a text selection counts when its range has HTML
	 * text. Exceptions give false.
	 */
	public boolean doesSelectionExist() {
		boolean result = false;

		try {
			JHTMLDocument doc = getSelectedHTMLDocument();

			// The selection is read from the first frame holding one, or from the top document.
			String type = doc.getSelection().getType();

			// Selection types are compared without regard to case.
			if ( (type != null) && type.equalsIgnoreCase("control")) {
				return true;
			} else if ((type != null) && type.equalsIgnoreCase("text")) {
				result = (doc.getSelection().createRange().getTxtRange().duplicate().getHtmlText() != null );
			} 

		} catch (Exception e) {
			Logging.logp(Level.FINER, _packageName, _clazzName, "doesSelectionExist", "DOMException:"+e);
		}

		return result;
	}


	/**
	 * Returns the selected text of the first frame or top document holding a selection; text
	 * selected in a password input is returned as asterisks of the same length. Exceptions give
	 * null.
	 */
	public String getSelectedText() {

		String strSelectedText = null;

		try {
			JHTMLDocument doc = getSelectedHTMLDocument();

			JHTMLSelection.CreateRangeResult cRes = doc.getSelection().createRange();
			if ((cRes != null) && cRes.isTxtRange()) {
				strSelectedText = cRes.getTxtRange().getText();	
				
				if((strSelectedText != null) && (!strSelectedText.equalsIgnoreCase(""))) {
					HTMLElement el = cRes.getTxtRange().parentElement();	
					// Example: "abc" selected in a password field returns "***".
					if (el.getNodeName().equalsIgnoreCase("input") &&
							el.getAttribute("type").equalsIgnoreCase("password")) {
						
						char[] chars = new char[strSelectedText.length()];
						for (int i = 0; i < strSelectedText.length(); i++) {
							chars[i]=	'*';
						}
						
						return new String (chars);
						
					}
				}
			}
			
		} catch (Exception e) {
			Logging.logp(Level.FINER, _packageName, _clazzName, "getSelectedText", "DOMException:"+e);
			strSelectedText = null;
		}

		return strSelectedText;
	}

	/**
	 * Returns the document of the first IFRAME, then the first FRAME, whose selection type is not
	 * "none"; only direct child frames are checked. Otherwise the top document, which may be null.
	 */
	private JHTMLDocument getSelectedHTMLDocument() {
		
		JHTMLDocument anHTMLDocument = (JHTMLDocument)this.getDocument();
		if (anHTMLDocument != null) {
		
			// IFRAMEs are checked before FRAMEs, so a selection in an IFRAME wins.
			NodeList iframeList= anHTMLDocument.getElementsByTagName ("IFRAME");
			for (int i = 0; i< iframeList.getLength(); i++) {
				JHTMLIFrameElement ifr = (JHTMLIFrameElement)iframeList.item(i);
				JHTMLDocument doc = (JHTMLDocument)ifr.getContentDocument();
				if (doc != null) {
					JHTMLSelection sel = doc.getSelection ();
					if (sel != null) {
						String type = sel.getType();
						if ((type != null) && !type.equalsIgnoreCase("none")) {
							
							return doc;
						}
					}
				}
			}
			
			// Checked only when no IFRAME holds a selection.
			NodeList nodeList= anHTMLDocument.getElementsByTagName ("FRAME");
			for (int i = 0; i< nodeList.getLength(); i++) {
				JHTMLFrameElement frame = (JHTMLFrameElement)nodeList.item(i);
				JHTMLDocument doc = (JHTMLDocument)frame.getContentDocument();
				if (doc != null) {
					JHTMLSelection sel = doc.getSelection ();
					if (sel != null) {
						String type = sel.getType();
						if ((type != null) && !type.equalsIgnoreCase("none")) {
							
							return doc;
						}
					}
				}
			}
		}
		
		// Returned even when it has no selection.
		return anHTMLDocument;
	}

	/**
	 * Runs SSO for the current URL before refreshing, except for empty, about:blank and
	 * about:config URLs.
	 */
	public void refresh() {
		//SSO if refresh method can be trigured.
		final String url = getUrl();
		
		// The URL is read before refreshing, so SSO targets the page being reloaded.
		if (	(url != null)
				&&	(url.trim().length() != 0) 
				&&	(!url.equalsIgnoreCase("about:config"))	
				&&	(!url.equalsIgnoreCase(ABOUT_BLANK))) {
				ssoURL(url);
			}

		// The refresh happens whether or not SSO ran.
		super.refresh();
	}
	
	
	
	}
