/*
 * An SWT browser widget built on an embedded Mozilla (XPCOM) engine that adds DOM access,
 * find-in-page, printing and print preview, page and link saving, clipboard commands, proxy
 * preferences and single sign-on hooks. The constructor first does process-wide setup once
 * (replacement prompt, print-prompt and helper-app dialog factories, an extended window creator),
 * then per-instance wiring: key and focus listeners, the system proxy, a static map from docShell
 * address to browser, and a location listener that runs SSO before each navigation. Most native
 * access follows one pattern: ask for an interface through an int[] out-parameter, check the
 * return code and the zero pointer, wrap it, use it and Release it. Static fields (browser map,
 * browser count, last search, SSO flags, focus manager) are shared by every instance, and
 * onDispose undoes the per-instance registration before handing over to the superclass.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.html.JHTMLDocument;
import com.ibm.rcp.dombrowser.dom.html.JHTMLElement;
import com.ibm.rcp.dombrowser.dom.html.JHTMLIFrameElement;
import com.ibm.rcp.dombrowser.dom.html.JHTMLWindow;
import com.ibm.rcp.dombrowser.internal.DOMBrowserNLS;
import com.ibm.rcp.dombrowser.internal.DownloadHelper;
import com.ibm.rcp.dombrowser.internal.WeakReferenceManager;
import com.ibm.rcp.dombrowser.internal.mozilla.WString;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsEmbedCString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsEmbedString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIBaseWindow;
import com.ibm.rcp.dombrowser.internal.mozilla.nsICancelable;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIClipboardCommands;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIComponentManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIComponentRegistrar;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMDocument;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLDocument;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMWindow;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDirectoryService;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDocShell;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDownload;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDownloadManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIFactory;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIFile;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIFocusManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIHttpAuthManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIIOService;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIInterfaceRequestor;
import com.ibm.rcp.dombrowser.internal.mozilla.nsILocalFile;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIPrintSettings;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIPrintSettingsService;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIPrintingPromptService;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIProperties;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISHEntry;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISHistory;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIServiceManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIURI;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIURL;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWebBrowser;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWebBrowserFind;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWebBrowserPersist;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWebBrowserPrint;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWebNavigation;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWebProgressListener;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWindowWatcher;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;
import com.ibm.rcp.dombrowser.mozilla.sso.BrowserProxySSOEntry;
import com.ibm.rcp.dombrowser.mozilla.sso.BrowserSSOEntry;
import com.ibm.rcp.dombrowser.mozilla.sso.BrowserSSOManager;
import com.ibm.rcp.dombrowser.mozilla.sso.BrowserSSOUtil;
import com.ibm.rcp.dombrowser.preference.IllegalPreferenceException;
import com.ibm.rcp.dombrowser.preference.Preference;
import com.ibm.rcp.dombrowser.preference.PreferencesService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;

abstract class DOMMozillaBrowser extends MozillaBrowser {

	/**
	 * Set by the first constructor after overrideComponents has run, so the factory registration
	 * and the cut/copy/paste permission are done once per class load, not once per browser.
	 */
	static boolean componentsOverriden;

	/**
	 * Reads the "security.checkloaduri" user preference, sets its boolean value to true and writes
	 * it back. Returns false when the preferences service is not initialized or the preference
	 * does not exist; otherwise returns what setUserPref reports.
	 */
	public static boolean enableLocalImageLoad() {
		PreferencesService preferenceService = null;
		try{
			preferenceService = PreferencesService.getService();
		} catch(IllegalPreferenceException e) {
			logger.logp(Level.FINER, CLZ_NAME, "enableLocalImageLoad", "IllegalPreferenceException from DOMMozillaBrowser", e); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}

		Preference pref_check_load_uri = preferenceService.getUserPref("security.checkloaduri"); //$NON-NLS-1$
		if(pref_check_load_uri == null) {
			return false;
		}
		pref_check_load_uri.setPrefBooleanValue(true);
		return preferenceService.setUserPref(pref_check_load_uri);
	}

	/**
	 * Contract ID of the directory service; getSpecialDirectory turns it into a NUL-terminated
	 * byte array before the lookup.
	 */
	static final String NS_DIRECTORY_SERVICE_CONTRACTID = "@mozilla.org/file/directory_service;1"; //$NON-NLS-1$
	/**
	 * Contract ID under which overrideComponents registers the helper app launcher dialog factory.
	 */
	static final String NS_IHELPERAPPLAUNCHERDLG_CONTRACTID = "@mozilla.org/helperapplauncherdialog;1"; //$NON-NLS-1$
	/**
	 * Base name of the profile directory; startupProfile appends an attempt counter, so the first
	 * try uses "eclipse1", the second "eclipse2", and so on.
	 */
	static final String PROFILE_NAME = "eclipse"; //$NON-NLS-1$
	/**
	 * Shared by all browsers; created and registered by startupProfile, and released and reset to
	 * null when registration or every profile directory attempt fails.
	 */
	static nsISupports profileDirServiceProvider;

	/**
	 * Print interface cached by initPrintMoz. print() keeps it after the call only if it was
	 * already set beforehand, and drops it whenever Print fails.
	 */
	private nsIWebBrowserPrint printMoz = null;

	/**
	 * Starts as the shared empty array; add and remove always build a new array instead of writing
	 * into the current one, so the shared empty instance is never modified.
	 */
	DocumentCompleteListener[] documentCompleteListeners = emptyDocumentCompleteListener;
	/**
	 * Created lazily by getSecuritySettings, which rebinds it to the current docShell on every
	 * call; disposed and cleared in onDispose.
	 */
	SecuritySettings securitySettings;
	/**
	 * Built in the constructor through the overridable createWeakReferenceManager and handed to
	 * every nsISupportsWrapper made by getHTMLWindow, getDocument and getSelectedHTMLWindow;
	 * disposed in onDispose.
	 */
	WeakReferenceManager weakReferenceManager;

	/**
	 * Static map from a docShell native address, boxed as Long, to the browser owning it. Filled
	 * by putBrowserIntoMap in the constructor, emptied by removeBrowserFromMap in onDispose, and
	 * read by getBrowserByIDocShellAddress.
	 */
	private static Map browserMap = new HashMap();

	/**
	 * Copy-on-write array: add and remove replace the whole array, so getFileDownloadListeners
	 * hands out an array that later registrations do not change.
	 */
	private FileDownloadListener[] fileDownloadListeners = new FileDownloadListener[0];

	/**
	 * Same copy-on-write handling as the download listeners; protected so subclasses can read it
	 * directly.
	 */
	protected ContextMenuListener[] contextMenuListeners = new ContextMenuListener[0];

	private static final String PKG_NAME = DOMMozillaBrowser.class.getPackage().getName();
	private static final String CLZ_NAME = DOMMozillaBrowser.class.getName();

	private static Logger logger = Logger.getLogger(PKG_NAME);

	/**
	 * Created by initSystemProxy; the dispose listener removes its preference change listener and
	 * nulls it. doProxySSO and initSSOSupport read it, so initSystemProxy must run before the
	 * first ssoURL call.
	 */
	private SystemProxyHelper systemProxyHelper;

	/**
	 * Proxy settings read from the system at construction; applied only when not null.
	 */
	private BrowserProxyInfo sysProxyInfo;

	/**
	 * Static, so shared by all browsers: becomes true when the public setProxy succeeds, after
	 * which system proxy updates (setProxy with fromSystem true) are refused and return false.
	 */
	private static boolean hasBrowserOwnProxy = false;

	//For find dialog
	private static String strLastSearch = ""; //$NON-NLS-1$
	/**
	 * Together with strLastSearch, a static record of the last find-dialog search;
	 * SearchDialog.FindNext writes both and FindAgainNext reads them, so Ctrl+G repeats a search
	 * started in any browser.
	 */
	private static boolean isLastMatchCase = false;
	/**
	 * Find object used only by FindAgainNext, created on first use and reused for later repeats;
	 * released by the dispose listener.
	 */
	private WebBrowserFind findNextObj;

	// init SSO support flags
	private static boolean bSSOSupported = false;
	/**
	 * Static guard for initSSOSupport; bSSOSupported keeps the result for all browsers.
	 */
	private static boolean bSSOInitialized = false;
	/**
	 * Per-instance switch; when false ssoURL returns at once without any SSO work.
	 */
	private boolean bSSOEnabled = true;
	public boolean isSSOEnabled() {
		return bSSOEnabled;
	}
	public void enableSSO(boolean flag) {
		bSSOEnabled = flag;
	}
	/**
	 * Number of live browsers: incremented in the constructor and decremented in onDispose, never
	 * below zero. When it reaches 1 and SSO is supported, the constructor clears the SSO attempt
	 * state.
	 */
	private static int nBrowserCount = 0;

	/**
	 * Non-modal find dialog tied to this browser. It owns its own WebBrowserFind from
	 * getFindObject, copies the check box states and search text into it on each search, and
	 * releases it when closed.
	 */
	private class SearchDialog extends Dialog{
		private Text textFind;
		private Button chkMatchCase;
		private Button chkEntireWord;
		private Button btPrevious;
		private Button btNext;

		private String strSearch;
		private boolean isMatchCase;
		private boolean isWrap;
		private boolean isBackwards; //FALSE for NEXT, True for Previous
		private boolean isEntireWord;

		private Shell shell;

		private WebBrowserFind findObj;

		public SearchDialog(Shell parent) {
			super(parent);
			int shellStyle = SWT.DIALOG_TRIM;
			if(isMacOSX) {
				shellStyle |= SWT.ON_TOP;
			}
			shell = new Shell(getParent(), shellStyle);
			// May be null when the browser has no web browser or find interface; FindNext then
			// returns false and the not-found warning appears.
			findObj = getFindObject();
		}

		/**
		 * Builds a three-column grid: the label and a text field spanning two columns, a composite
		 * with the check boxes, and a row with Previous, Next and Close. It then centres the shell
		 * over its parent, keeps it on the primary monitor and opens it.
		 */
		public void open() {
			shell.setText(DOMBrowserNLS.Find_FindDialog);
			GridLayout dlgLayout = new GridLayout(3,true);
			dlgLayout.marginTop = 10;
			dlgLayout.marginLeft = 10;
			dlgLayout.marginRight = 10;
			dlgLayout.marginBottom = 5;
			dlgLayout.verticalSpacing = 10;
			dlgLayout.horizontalSpacing = 20;
			shell.setLayout(dlgLayout);

			//Set the first line
			Label labelFind = new Label(shell, SWT.NONE);
			labelFind.setText(DOMBrowserNLS.Find_SearchForValue);

			textFind = new Text(shell, SWT.SINGLE | SWT.BORDER);
			GridData dataTextFind = new GridData(GridData.FILL_HORIZONTAL);
			dataTextFind.horizontalSpan = 2;
			textFind.setLayoutData(dataTextFind);
			textFind.setToolTipText(DOMBrowserNLS.Find_StrToSearch);
			textFind.setFocus();
			// Keeps Previous and Next disabled while the text is empty; both also start disabled,
			// so no search can be started with an empty string from the buttons.
			textFind.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					if(textFind.getText().equals("")) { //$NON-NLS-1$
						btPrevious.setEnabled(false);
						btNext.setEnabled(false);
					}else {
						btPrevious.setEnabled(true);
						btNext.setEnabled(true);
					}
				}
			});

			//Set the second line
			Composite compSecond = new Composite(shell,SWT.NONE);
			GridData dataCompSecond = new GridData(GridData.FILL_HORIZONTAL);
			dataCompSecond.horizontalSpan = 2;
			compSecond.setLayoutData(dataCompSecond);
			GridLayout secondLayout = new GridLayout(2,false);
			secondLayout.horizontalSpacing = 15;
			secondLayout.marginLeft = 0;
			secondLayout.marginRight = 0;
			secondLayout.marginWidth = 0;
			secondLayout.marginHeight = 0;
			compSecond.setLayout(secondLayout);

			chkMatchCase = new Button(compSecond, SWT.CHECK);
			chkMatchCase.setText(DOMBrowserNLS.Find_Matchcase);
			chkEntireWord = new Button(compSecond, SWT.CHECK);
			chkEntireWord.setText(DOMBrowserNLS.Find_Matchentireword);
			// The entire-word box is hidden, but its selection (false unless changed) is still
			// passed to SetEntireWord on every search.
			chkEntireWord.setVisible(false);

			//Set the third line
			Composite compThird = new Composite(shell,SWT.NONE);
			GridData dataCompThird = new GridData(GridData.FILL_HORIZONTAL);
			dataCompThird.horizontalSpan = 3;
			compThird.setLayoutData(dataCompThird);
			GridLayout thirdLayout = new GridLayout(3, true);
			thirdLayout.marginTop = 8;
			thirdLayout.marginLeft = 0;
			thirdLayout.marginRight = 0;
			thirdLayout.marginWidth = 0;
			thirdLayout.marginHeight = 0;
			compThird.setLayout(thirdLayout);

			GridData dataBT = new GridData(GridData.FILL_HORIZONTAL);
			dataBT.verticalAlignment = GridData.END;

			// Previous Button
			btPrevious = new Button(compThird, SWT.NONE);
			btPrevious.setLayoutData(dataBT);
			btPrevious.setText(DOMBrowserNLS.Find_Previous);
			btPrevious.setEnabled(false);
			btPrevious.addSelectionListener(new SelectionListener(){
				public void widgetDefaultSelected(SelectionEvent e) {
				}
				public void widgetSelected(SelectionEvent e) {
					// Previous searches backwards with wrapping; Next below sets the same fields
					// with isBackwards false.
					isBackwards = true;
					isWrap = true;
					beginFind();
					return;
				}
			});

			//Next button
			btNext = new Button(compThird, SWT.NONE);
			btNext.setLayoutData(dataBT);
			btNext.setText(DOMBrowserNLS.Find_Next);
			btNext.setEnabled(false);
			btNext.addSelectionListener(new SelectionListener(){
				public void widgetDefaultSelected(SelectionEvent e) {
				}
				public void widgetSelected(SelectionEvent e) {
					isBackwards = false;
					isWrap = true;
					beginFind();
					return;
				}
			});

			// Close Button
			Button btClose = new Button(compThird, SWT.NONE);
			btClose.setLayoutData(dataBT);
			btClose.setText(DOMBrowserNLS.Find_Close);
			btClose.addSelectionListener(new SelectionListener(){
				public void widgetDefaultSelected(SelectionEvent e) {
				}
				public void widgetSelected(SelectionEvent e) {
					close();
				}
			});

			// Makes Enter in the text field behave as a click on Next.
			shell.setDefaultButton(btNext); //Enter Button
			shell.pack();

			int shellWidth = shell.getSize().x;
			int shellHeight = shell.getSize().y;

            int displayWidth = Display.getDefault().getPrimaryMonitor().getBounds().width;
            int displayHeight = Display.getDefault().getPrimaryMonitor().getBounds().height;

            // Centres the dialog over the parent: with the parent at x=100, width 800 and the
            // dialog 300 wide, x = 100 + (800 - 300) / 2 = 350.
            int x = shell.getParent().getBounds().x + (
            		shell.getParent().getBounds().width - shellWidth)/2;
            int y = shell.getParent().getBounds().y + (
            		shell.getParent().getBounds().height - shellHeight)/2;

            //Make sure dialog stays on screen
            x = (x>(displayWidth - shellWidth)) ? (displayWidth - shellWidth) : x;
            x = (x<0) ? 0:x;
            y = (y>(displayHeight - shellHeight)) ? (displayHeight - shellHeight) : y;
            y = (y<0) ? 0:y;

            shell.setLocation(x, y);
            shell.layout();
            shell.open();
            shell.setFocus();
		}

		/**
		 * Releases the find object before disposing the shell. Setting findObj to null here stops
		 * the dispose listener added in popupSearchDlg from releasing it a second time.
		 */
		public void close() {
			if(findObj != null) {
				findObj.Release();
				findObj = null;
			}
			shell.dispose();
		}

		/**
		 * Shows the not-found warning when FindNext fails; on success returns focus to the text
		 * field so the next Enter searches again.
		 */
		public void beginFind() {
			if(!FindNext()) {
				WarningDialog();
			}else { //Ready for next search
				textFind.setFocus();
			}
		}

		/**
		 * Builds an application-modal warning shell as a child of the find shell, centred over the
		 * find dialog's parent with the same clamping. When it is disposed, focus goes back to the
		 * search text.
		 */
		private void WarningDialog() {
            int shellStyle = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL;

            final Shell msgShell = new Shell(shell, shellStyle);
            GridLayout msgLayout = new GridLayout(2, false);
            msgLayout.marginTop = 10;
            msgLayout.marginBottom = 5;
			msgLayout.marginLeft = 10;
			msgLayout.marginRight = 10;
			msgLayout.horizontalSpacing = 20;
			msgLayout.verticalSpacing = 10;
            msgShell.setLayout(msgLayout);
            msgShell.setText(DOMBrowserNLS.Find_AlertTitle);
            Image image = Display.getCurrent().getSystemImage(SWT.ICON_WARNING);
            Label alertIcon = new Label(msgShell, SWT.NONE);
            alertIcon.setAlignment(SWT.CENTER);
            // Gives the system warning image the warning shell's background colour before showing
            // it.
            image.setBackground(msgShell.getBackground());
            alertIcon.setImage(image);

            Label labelMsg = new Label(msgShell, SWT.NONE);
            labelMsg.setAlignment(SWT.CENTER);
            labelMsg.setText(DOMBrowserNLS.Find_StrNotFound);

            Button btOK = new Button(msgShell, SWT.NONE);
            GridData dataBTOK = new GridData(SWT.CENTER, SWT.CENTER,true,false);
            dataBTOK.horizontalSpan = 2;
            dataBTOK.minimumWidth = 70;
            btOK.setLayoutData(dataBTOK);
            btOK.setText(DOMBrowserNLS.Find_OK);
            btOK.setFocus();

            btOK.addSelectionListener(new SelectionListener() {
    			public void widgetDefaultSelected(SelectionEvent e) {
    				msgShell.dispose();
    			}
    			public void widgetSelected(SelectionEvent e) {
    				msgShell.dispose();
    			}
            });
            msgShell.setDefaultButton(btOK);
            msgShell.pack();
            msgShell.layout();

            int shellWidth = msgShell.getSize().x;
			int shellHeight = msgShell.getSize().y;

            int displayWidth = Display.getDefault().getPrimaryMonitor().getBounds().width;
            int displayHeight = Display.getDefault().getPrimaryMonitor().getBounds().height;

            int x = shell.getParent().getBounds().x + (
            		shell.getParent().getBounds().width - shellWidth)/2;
            int y = shell.getParent().getBounds().y + (
            		shell.getParent().getBounds().height - shellHeight)/2;

            x = (x>(displayWidth - shellWidth)) ? (displayWidth - shellWidth) : x;
            x = (x<0) ? 0:x;
            y = (y>(displayHeight - shellHeight)) ? (displayHeight - shellHeight) : y;
            y = (y<0) ? 0:y;
            msgShell.setLocation(x, y);

            msgShell.addDisposeListener(new DisposeListener() {

				public void widgetDisposed(DisposeEvent e) {
					textFind.setFocus();
				}

            });
            msgShell.open();
		}

		/**
		 * Reads the dialog state, saves the text and match-case flag in the statics for
		 * FindAgainNext, and sets up the find object. The text is passed as a NUL-terminated char
		 * array: "abc" becomes {'a','b','c','\0'}, length 4.
		 */
		public boolean FindNext() {
			if(findObj == null) {
				return false;
			}
			this.strSearch = textFind.getText();

			setLastSearchStr(strSearch); //Update the last search string

			this.isMatchCase = chkMatchCase.getSelection();
			DOMMozillaBrowser.isLastMatchCase = isMatchCase;

			this.isEntireWord = chkEntireWord.getSelection();

			char[] cSearch = new char[this.strSearch.length() + 1];
			strSearch.getChars(0, this.strSearch.length(), cSearch, 0);
			cSearch[cSearch.length -1] = '\0';

			findObj.SetSearchString(cSearch);
			findObj.SetEntireWord(isEntireWord);
			findObj.SetFindBackwards(isBackwards);
			findObj.SetMatchCase(isMatchCase);
			findObj.SetWrapFind(isWrap);

			//Begin the search, boolean result
			int[] result = new int[1];
			findObj.FindNext(result);
			if(result[0] == 0) { //Not found, search again
				findObj.FindNext(result);
				return result[0]!=0; //False means not found
			}
			return true; //Found
		}

	}

	/**
	 * At most one find dialog per browser; set to null by the shell's dispose listener so the next
	 * popupSearchDlg builds a new one.
	 */
	private SearchDialog searchDlg;

	/**
	 * Kept in a field so onDispose can remove the same listener instance.
	 */
	private Listener focusInListener;

	private void setLastSearchStr(String str) {
		strLastSearch = str;
	}

	/**
	 * Maps a null last search to the empty string so FindAgainNext can compare it safely.
	 */
	private String getLastSearchStr() {
		return (strLastSearch == null) ? "" : strLastSearch; //$NON-NLS-1$
	}

    /**
     * Repeats the last dialog search without the dialog: bNext true searches forward, false
     * backwards, always with wrapping and the last match-case setting. Returns false without
     * searching when there is no previous search text.
     */
    private boolean FindAgainNext(boolean bNext) {

    	String strLastSearch = this.getLastSearchStr();

		//Return false if there is nothing to search for
		if(strLastSearch.equalsIgnoreCase("")) { //$NON-NLS-1$
			return false;
		}
		if(findNextObj == null) {
			findNextObj = getFindObject();
		}

		// NUL-terminated copy of the search text, as in SearchDialog.FindNext.
		char[] cSearch = new char[strLastSearch.length() + 1];
		strLastSearch.getChars(0, strLastSearch.length(), cSearch, 0);
		cSearch[cSearch.length - 1] = '\0';

		findNextObj.SetSearchString(cSearch);
		findNextObj.SetFindBackwards(!bNext);
		findNextObj.SetMatchCase(isLastMatchCase);
		findNextObj.SetWrapFind(true);

		int[] result = new int[1];
		findNextObj.FindNext(result);

		// Same retry as in the dialog: one more FindNext when the first reports not found.
		if(result[0] == 0) {
			findNextObj.FindNext(result);
			return result[0] != 0;
		}
		return true;
	}

	/**
	 * Order matters: the weak reference manager and one-time component overrides come first, then
	 * the window creator swap, listeners, system proxy, map registration, browser count, and
	 * finally the SSO location listener and focus listener.
	 */
	public DOMMozillaBrowser(Composite parent, int style) {
		super(parent, style);

		weakReferenceManager = createWeakReferenceManager();
		// One-time process-wide setup; failures are reported through error(rc). The flag is set
		// before cut/copy/paste is allowed, so that call is also made only once.
		if(!componentsOverriden) {
			int rc = overrideComponents();
			if(rc != XPCOM.NS_OK) error(rc);
			componentsOverriden = true;
			rc = SecuritySettings.allowCutCopyPaste(true);
			if(rc != XPCOM.NS_OK) error(rc);
		}
		// Replaces the superclass WindowCreator with a WindowCreatorEx, at most once: after the
		// swap the instanceof test is false for later browsers.
		if(!(WindowCreator instanceof WindowCreatorEx)) {
			int[] result = new int[1];
			int rc = XPCOM.NS_GetServiceManager(result);
			if(rc != XPCOM.NS_OK) error(rc);
			if(result[0] == 0) error(XPCOM.NS_NOINTERFACE);

			nsIServiceManager serviceManager = new nsIServiceManager(result[0]);
			result[0] = 0;
			byte[] aContractID = "@mozilla.org/embedcomp/window-watcher;1".getBytes(); //$NON-NLS-1$
			// Java zero-fills new arrays, so the extra final byte is the NUL terminator the native
			// contract ID lookup needs; the same pattern is used for every contract ID in this
			// class.
			byte[] ckeyContractID = new byte[aContractID.length + 1];
			System.arraycopy(aContractID, 0, ckeyContractID, 0, aContractID.length);
			rc = serviceManager.GetServiceByContractID(ckeyContractID, nsIWindowWatcher.NS_IWINDOWWATCHER_IID, result);
			serviceManager.Release();
			if(rc != XPCOM.NS_OK) error(rc);
			if(result[0] == 0) error(XPCOM.NS_NOINTERFACE);

			nsIWindowWatcher windowWatcher = new nsIWindowWatcher(result[0]);
			result[0] = 0;

			WindowCreator windowCreatorEx = new WindowCreatorEx(); // For Window.Open in Content area ...
			// The extra reference is owned by this code; it is dropped again if SetWindowCreator
			// fails, and on success the old creator's reference is released and the field points
			// to the new one.
			windowCreatorEx.AddRef();
			rc = windowWatcher.SetWindowCreator(windowCreatorEx.getAddress());
			windowWatcher.Release();
			if(rc != XPCOM.NS_OK){
				windowCreatorEx.Release();
				error(rc);
			}
			WindowCreator.Release();
			WindowCreator = windowCreatorEx;
		}

		// On widget disposal stops listening for system proxy preference changes and releases the
		// repeat-search find object.
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent arg0) {
				systemProxyHelper.removeSysProxyPreferenceChangeListener();
			    systemProxyHelper = null;

				if(findNextObj != null) {
					findNextObj.Release();
				}
			}
		});

		// Find shortcuts, skipped on macOS. Ctrl+F needs exactly Ctrl (Ctrl+Shift+F does nothing),
		// while Ctrl+G accepts other modifiers: Ctrl+G searches forward, Ctrl+Shift+G has SHIFT in
		// stateMask and calls FindAgainNext(false) to search backwards.
		addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event e) {
				//for Search
				if(isMacOSX) {
					return;
				}

				if(e.stateMask == SWT.CTRL && e.keyCode == 'f') {
					popupSearchDlg();
				}else if((e.stateMask & SWT.CTRL) == SWT.CTRL && e.keyCode == 'g') {
					FindAgainNext((e.stateMask & SWT.SHIFT) != SWT.SHIFT);
				}
			}
		});


		// SSO support
		initSystemProxy();
		// Needs the superclass to have created the web browser, since the map key is its docShell
		// address.
		putBrowserIntoMap(this);
		nBrowserCount ++ ;
		// bSSOSupported only becomes true after initSSOSupport has run inside a first ssoURL call,
		// so this reset applies to browsers created after SSO was initialized.
		if(nBrowserCount == 1 && bSSOSupported) {
			// browser proxy entry
			BrowserProxySSOEntry proxyEntry = BrowserSSOManager.getInstance().getProxySSOEntry();
			if(proxyEntry != null) {
				proxyEntry.ServiceSSOAttemptedCount = 0;
			}
			// Clear the SSO attempt state when the first browser is opened.
			BrowserSSOManager.getInstance().reInitializeSSOInfoCache();
		}

		// Captured once at construction; a later navigation to this same URL (compared ignoring
		// case) skips SSO, as does about:blank.
		final String oldurl = getUrl();
		addLocationListener( new LocationListener()
		{
		    // Runs before each navigation: performs SSO for the target URL when needed and closes
		    // the find dialog, so it never stays open across a page change.
		    public void changing(LocationEvent event)
		    {
                String methodName =  "LocationListener::changing";  //$NON-NLS-1$
		    	logger.entering(CLZ_NAME, methodName, event.location);
		    	if(event.location != null) {
		    		if(!"about:blank".equalsIgnoreCase(event.location)) { //$NON-NLS-1$
		    			if(!oldurl.equalsIgnoreCase(event.location)) {
		    				// does ssoURL() to check whether needs to perform SSO.
		    				ssoURL(event.location, null);
		    			}
		    		}
				}	
                disposeSearchDlg();
    	        
				logger.exiting(CLZ_NAME, methodName);
		    }
		    public void changed(LocationEvent event)
		    {
		    }
		} );
		// end for SSO support.

		focusInListener = new Listener() {
			public void handleEvent(Event e) {
				try {
					focusManager = getFocusManager();
					int[] outFocusedElement = new int[1];
					int res = focusManager.GetFocusedElement(outFocusedElement);
					if (res != XPCOM.NS_OK)
						return;
					if (outFocusedElement[0] == 0) {
						JHTMLDocument doc = (JHTMLDocument) getDocument();
						if (doc != null) {
							JHTMLElement docElmt = (JHTMLElement) doc
									.getDocumentElement();
							if (docElmt != null) {
								nsISupports supports = docElmt.getnsISupports();
								focusManager.SetFocus(supports.getAddress(),
										8192);
							}
						}
					} else {
						new nsISupports(outFocusedElement[0]).Release();
					}
				} catch (Exception ee) {
					if (logger.isLoggable(Level.FINEST)) {
						logger.logp(Level.FINEST, CLZ_NAME,
								"DOMMozillaBrowser Focusin event","set focus to JHTMLHtmlElement failed!");
					}
				}
			}
		};

		addListener(SWT.FocusIn, focusInListener);
	}

    /**
     * Creates and opens the dialog on the first call; later calls only focus the open one. The
     * dispose listener releases the dialog's find object and clears searchDlg so the next call
     * builds a fresh dialog.
     */
    public void popupSearchDlg() {
		if(searchDlg == null) {
			searchDlg = new SearchDialog(this.getShell());
			searchDlg.shell.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent arg0) {
					if(searchDlg != null && searchDlg.findObj != null) {
						searchDlg.findObj.Release();
						searchDlg.findObj = null;
					}
					searchDlg = null;
				}
			});
			searchDlg.open();
		}else {
			searchDlg.shell.setFocus();
		}
    }

    // Dispose the Search Dialog if it is open
    public void disposeSearchDlg() {
		if (searchDlg == null) {
        	return;
        }
        
        // close() disposes the shell, which fires the dispose listener from popupSearchDlg and
        // sets searchDlg back to null.
        searchDlg.close();
    }
	
	// begin SSO support methods

	// this is a internal method which is to perform SSO function for url.
	// the param 'baseHost' is for proxy case to populate hostname 
	boolean ssoURL(String url, String baseHost) {
		// Returns true on every path. It does nothing when SSO is disabled for this browser or the
		// URL is about:blank; otherwise it initializes SSO support once and, if supported, runs
		// proxy SSO before browser SSO.
		logger.entering(CLZ_NAME, "ssoURL", new Object[] { url, baseHost }); //$NON-NLS-1$
		
		if(!isSSOEnabled()) {
			logger.exiting(CLZ_NAME, "ssoURL"); //$NON-NLS-1$
			return true;
		}
		//Don't provide SSO for "about:blank"
		if("about:blank".equalsIgnoreCase(url)) { //$NON-NLS-1$
			logger.exiting(CLZ_NAME, "ssoURL"); //$NON-NLS-1$
			return true;
		}

		// initialize SSO support
		initSSOSupport();

		// performs SSO if supported
		if (isSSOSupported()) {
			// Any Throwable from SSO is logged at SEVERE and swallowed so navigation carries on.
			try{
				//if manual proxy is checked
				doProxySSO(url, baseHost);
				// check browser instance to do SSO
				doBrowserSSO(url, baseHost);

			}catch (Throwable e) {
				//error: must not crash the browser instance
				logger.logp(Level.SEVERE, CLZ_NAME, "ssoURL", //$NON-NLS-1$
						"Throwable from DOMMozillaBrowser", e); //$NON-NLS-1$
				logger.exiting(CLZ_NAME, "ssoURL"); //$NON-NLS-1$
			}
		}
		logger.exiting(CLZ_NAME, "ssoURL"); //$NON-NLS-1$
		return true;
	}

	/**
	 * Looks up the SSO entry for the URL and lets it run SSO; a URL with no entry is left alone.
	 * The cast requires this instance to be a DOMBrowser.
	 */
	void doBrowserSSO(String rawURL, String baseHost) {
		// check browser instance to do SSO
		BrowserSSOEntry bsEntry = BrowserSSOManager.getInstance()
				.getBrowserSSOEntry(rawURL);
		if (bsEntry != null) {
			// do SSO if needed
			bsEntry.doSSO((DOMBrowser) this, rawURL, baseHost);
		}
	}

	/**
	 * Runs proxy SSO only when a manual proxy is enabled, the proxy is secured, a proxy entry
	 * exists and basehost is not null. The location listener passes a null base host, so that call
	 * never reaches the proxy entry.
	 */
	void doProxySSO(String rawURL, String basehost) {
		// for proxy 
		if (systemProxyHelper.isManualProxyEnabled() && systemProxyHelper.isSecured()) {
			BrowserProxySSOEntry psso = BrowserSSOManager.getInstance().getProxySSOEntry();
			if (psso != null && basehost != null) {
				psso.doSSO((DOMBrowser) this, rawURL, basehost);
			}
		}
	}

	/**
	 * Reads the system proxy, applies it with fromSystem true (so it is ignored once the
	 * application has set its own proxy), then listens for later system changes.
	 */
	protected void initSystemProxy() {
		systemProxyHelper = new SystemProxyHelper(this);
		systemProxyHelper.initSysProxy();
		sysProxyInfo = systemProxyHelper.getProxyInfo();
		if(sysProxyInfo != null) {
			setProxy(sysProxyInfo, true);
		}
		systemProxyHelper.addSysProxyPreferenceChangeListener();
	}

	protected boolean isSSOSupported() {
		return bSSOSupported;
	}

	/**
	 * The flag is set before any work, so the check runs only once even if it ends with SSO
	 * unsupported. SSO needs the accounts bundle, the "SingleSignOn" preference (default true) and
	 * a successful manager initialization; the timeout preference defaults to 10000 when unset.
	 */
	private synchronized void initSSOSupport() {
		if(bSSOInitialized) {
			return;
		}
		bSSOInitialized = true;
		//check for accounts plugin
		if((Platform.getBundle("com.ibm.rcp.accounts")) != null) { //$NON-NLS-1$
			// check preference
			//This true means that the single sign on function is supported
			bSSOSupported =  Platform.getPreferencesService().getBoolean("com.ibm.rcp.browser.service", "SingleSignOn", true, null);  //$NON-NLS-1$ //$NON-NLS-2$
			final int TIMEOUTVALUE = 10000;
			BrowserSSOUtil.setSsoTimeOutValue(Platform.getPreferencesService().getInt("com.ibm.rcp.browser.service", "SingleSignOnTimeOut", TIMEOUTVALUE, null));  //$NON-NLS-1$ //$NON-NLS-2$
			if(bSSOSupported) {
				//init
				bSSOSupported = BrowserSSOManager.getInstance().initBrowserSSOManager();
				if(bSSOSupported) {
					// set proxy state
					BrowserSSOManager.getInstance().updateProxySSOState(systemProxyHelper.isSecured());
				}
			}
		}else {
			bSSOSupported = false;
		}
	}
	// end SSO support methods

	protected WeakReferenceManager createWeakReferenceManager() {
		// Factory for the manager; the constructor calls it first, so an override must not depend
		// on subclass fields being set yet.
		return new WeakReferenceManager();
	}

	protected MozillaEmbeddingSite createEmbeddingSite() {
		// Factory used by the superclass to create the embedding site for this browser.
		return new DOMMozillaEmbeddingSite(this);
	}

	/**
	 * Creates and registers a profile directory provider, then tries up to ten directories under
	 * "AppRegD" named eclipse1 to eclipse10, stopping at the first that SetProfileDir accepts. If
	 * none is accepted the provider is released; an exception shows its stack trace in an error
	 * dialog and returns NS_ERROR_ABORT.
	 */
	protected int startupProfile() {

		// Create provider for local profile directory
		try {

			int[] aResult = new int[1];
			final int NONE = 0;
			int rc = XPCOM.NS_NewProfileDirServiceProvider(true, aResult);
			if (rc != XPCOM.NS_OK)
				return rc;
			if (aResult[0] == NONE)
				return XPCOM.NS_ERROR_NO_INTERFACE;
			profileDirServiceProvider = new nsISupports(aResult[0]);

			// Register provider
			rc = XPCOM.Register(profileDirServiceProvider.getAddress());
			if (rc != XPCOM.NS_OK) {
				profileDirServiceProvider.Release();
				profileDirServiceProvider = null;
				return rc;
			}

			int count = 0;
			do {
				++count;

				// Determine profile local directory
				int PRODUCT_LENGTH = PROFILE_NAME.length();
				// Only a capacity hint for the builder; the name can grow past it.
				int BUFFER_LENGTH = PRODUCT_LENGTH + 20;
				StringBuilder buffer = new StringBuilder(BUFFER_LENGTH);
				buffer.append(PROFILE_NAME);

				nsIFile[] aProfileDir = new nsIFile[1];
				{
					// The directory is fetched fresh on every pass because Append changes the
					// nsIFile in place and the object is released at the end of each pass.
					int errorCode = getSpecialDirectory("AppRegD", aProfileDir); //$NON-NLS-1$
					if (errorCode != XPCOM.NS_OK) {
						return errorCode;
					}
				}

				// With count 3 the buffer holds "eclipse3", which is appended to the AppRegD
				// directory.
				buffer.append(count);

				nsEmbedString aProductName = new nsEmbedString(buffer.toString());
				rc = aProfileDir[0].Append(aProductName.getAddress());
				aProductName.dispose();
				if (rc != XPCOM.NS_OK) {
					aProfileDir[0].Release();
					return rc;
				}

				// Set local directory
				rc = XPCOM.SetProfileDir(profileDirServiceProvider.getAddress(), aProfileDir[0].getAddress());
				aProfileDir[0].Release();

			} while (rc != XPCOM.NS_OK && count < 10);

			if (rc != XPCOM.NS_OK) {
				profileDirServiceProvider.Release();
				profileDirServiceProvider = null;

			}
			return rc;
		} catch (Exception e) {
			logger.logp(Level.SEVERE, CLZ_NAME, "startupProfile", "Exception from DOMMozillaBrowser", e);
			StringWriter writer = new  StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "", writer.toString());
			return XPCOM.NS_ERROR_ABORT;
		}
	}

	/**
	 * Registers four replacement factories through the component registrar: the prompt service,
	 * the prompter, the printing prompt service and the helper app launcher dialog. Class names
	 * and contract IDs are passed as NUL-terminated byte arrays, and the registrar is released on
	 * each exit.
	 */
	protected int overrideComponents() {

		// Get the component manager
		int[] aResult = new int[1];
		int rc = XPCOM.NS_GetComponentManager(aResult);
		if (rc != XPCOM.NS_OK)
			return rc;
		if (aResult[0] == 0)
			return XPCOM.NS_ERROR_NO_INTERFACE;
		nsIComponentManager componentManager = new nsIComponentManager(aResult[0]);

		// Get the component registrar
		aResult[0] = 0;
		// The registrar comes from the component manager, whose own reference is released straight
		// after the query.
		rc = componentManager.QueryInterface(nsIComponentRegistrar.NS_ICOMPONENTREGISTRAR_IID, aResult);
		componentManager.Release();
		if (rc != XPCOM.NS_OK)
			return rc;
		if (aResult[0] == 0)
			return XPCOM.NS_ERROR_NO_INTERFACE;
		nsIComponentRegistrar componentRegistrar = new nsIComponentRegistrar(aResult[0]);

		// Override the nsPromptService component
		{
			PromptServiceFactoryEx nsPromptServiceFactoryEx = new PromptServiceFactoryEx();
			nsIFactory factory = new nsIFactory(nsPromptServiceFactoryEx.getAddress());
			byte[] aClassName = null;
			byte[] aContractID = null;
			try {
				aClassName = "Prompt Service".getBytes("UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
				byte[] b = new byte[aClassName.length + 1];
				System.arraycopy(aClassName, 0, b, 0, aClassName.length);
				aClassName = b;
				aContractID = "@mozilla.org/embedcomp/prompt-service;1".getBytes("UTF-8");  //$NON-NLS-1$ //$NON-NLS-2$
				b = new byte[aContractID.length + 1];
				System.arraycopy(aContractID, 0, b, 0, aContractID.length);
				aContractID = b;

			} catch (UnsupportedEncodingException e) {
				logger.logp(Level.SEVERE, CLZ_NAME, "overrideComponents", "Exception from DOMMozillaBrowser.PromptService", e); //$NON-NLS-1$ //$NON-NLS-2$
				componentRegistrar.Release();
				return XPCOM.NS_ERROR_FAILURE;
			}

			rc = componentRegistrar.RegisterFactory(XPCOM.NS_PROMPTSERVICE_CID, aClassName, aContractID, factory.getAddress());
			if (rc != XPCOM.NS_OK) {
				componentRegistrar.Release();
				return rc;
			}
		}

		// Override PromptFactory

		{
			PromptServiceFactoryEx2 nsPromptServiceFactoryEx2 = new PromptServiceFactoryEx2();
			nsIFactory factory = new nsIFactory(nsPromptServiceFactoryEx2.getAddress());
			byte[] aClassName = null;
			byte[] aContractID = null;
			try {
				aClassName = "PromptFactory".getBytes("UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
				byte[] b = new byte[aClassName.length + 1];
				System.arraycopy(aClassName, 0, b, 0, aClassName.length);
				aClassName = b;

				aContractID = "@mozilla.org/prompter;1".getBytes("UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
				b = new byte[aContractID.length + 1];
				System.arraycopy(aContractID, 0, b, 0, aContractID.length);
				aContractID = b;

			} catch (UnsupportedEncodingException e) {
				logger.logp(Level.SEVERE, CLZ_NAME, "overrideComponents", "Exception from DOMMozillaBrowser.PromptServiceFactoryEx2", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
			rc = componentRegistrar.RegisterFactory(PromptFactory.NS_PROMPTFACTORY_CID, aClassName, aContractID, factory.getAddress());
			if (rc != XPCOM.NS_OK) {
				componentRegistrar.Release();
				return rc;
			}
		}

		// Get Print Dialog Service
		nsIPrintingPromptService printingPromptService = null;
		{
			aResult[0] = 0;
			rc = XPCOM.NS_GetServiceManager(aResult);
			if (rc == XPCOM.NS_OK && aResult[0] != 0) {
				nsIServiceManager  serviceManager = new nsIServiceManager(aResult[0]);
				byte contractID[] = "@mozilla.org/embedcomp/printingprompt-service;1".getBytes(); //$NON-NLS-1$
				byte[] finalContractID = new byte[contractID.length + 1];
				System.arraycopy(contractID, 0, finalContractID, 0, contractID.length);
				aResult[0] = 0;
				rc = serviceManager.GetServiceByContractID(finalContractID, nsIPrintingPromptService.NS_IPRINTINGPROMPTSERVICE_IID, aResult);
				serviceManager.Release();
				if (rc == XPCOM.NS_OK && aResult[0] != 0) {
					printingPromptService = new nsIPrintingPromptService(aResult[0]);
				}
			}
		}

		// Override the nsPrintPromptService component
		{
			// The replacement print prompt factory receives the service found above, which may be
			// null.
			Factory prtSrvcFactory = new Factory(PrintPromptService.class, printingPromptService);
			nsIFactory factory = new nsIFactory(prtSrvcFactory.getAddress());
			byte[] aClassName = null;
			byte[] aContractID = null;
			try {
				aClassName = "Print Prompt Service".getBytes("UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
				byte[] b = new byte[aClassName.length + 1];
				System.arraycopy(aClassName, 0, b, 0, aClassName.length);
				aClassName = b;
				aContractID = "@mozilla.org/embedcomp/printingprompt-service;1".getBytes("UTF-8");  //$NON-NLS-1$ //$NON-NLS-2$
				b = new byte[aContractID.length + 1];
				System.arraycopy(aContractID, 0, b, 0, aContractID.length);
				aContractID = b;
			} catch (UnsupportedEncodingException e) {
				logger.logp(Level.SEVERE, CLZ_NAME, "overrideComponents", "Exception from DOMMozillaBrowser.PrintingPromptService", e); //$NON-NLS-1$ //$NON-NLS-2$
				componentRegistrar.Release();
				return XPCOM.NS_ERROR_FAILURE;
			}
			rc = componentRegistrar.RegisterFactory(PrintPromptService.NS_PRINTPROMPTSERVICE_CID, aClassName, aContractID, factory.getAddress());
			if (rc != XPCOM.NS_OK) {
				componentRegistrar.Release();
				return rc;
			}
		}

		{
			// This factory is AddRef'd and its own address is passed to RegisterFactory, without
			// an nsIFactory wrapper.
			HelperAppLauncherDialogFactory helperAppLauncherDialogFactory = new HelperAppLauncherDialogFactory();
			helperAppLauncherDialogFactory.AddRef();
			byte[] aClassName = null;
			byte[] aContractID = null;
			try {
				aContractID = NS_IHELPERAPPLAUNCHERDLG_CONTRACTID.getBytes();
				byte[] b = new byte[aContractID.length + 1];
				System.arraycopy(aContractID, 0, b, 0, aContractID.length);
				aContractID = b;
				aClassName = "Helper App Launcher Dialog".getBytes(); //$NON-NLS-1$
				b = new byte[aClassName.length + 1];
				System.arraycopy(aClassName, 0, b, 0, aClassName.length);
				aClassName = b;

			} catch (Exception e) {
				logger.logp(Level.SEVERE, CLZ_NAME, "overrideComponents", "Exception from DOMMozillaBrowser.HelperAppLauncherDialog", e); //$NON-NLS-1$ //$NON-NLS-2$
				componentRegistrar.Release();
				return XPCOM.NS_ERROR_FAILURE;
			}
			// A failure here goes to error(rc) instead of returning the code as the other blocks
			// do.
			rc = componentRegistrar.RegisterFactory(HelperAppLauncherDialog.NS_HELPERAPPLAUNCHERDIALOG_CID, aClassName, aContractID, helperAppLauncherDialogFactory.getAddress());
			if(rc != XPCOM.NS_OK) {
				componentRegistrar.Release();
				error(rc);
			}
		}

		// Success
		componentRegistrar.Release();
		// Returns the code of the last RegisterFactory call.
		return rc;

	}

	/**
	 * Gets the docShell through the interface requestor and binds the settings object to it,
	 * creating it on the first call and rebinding it on later ones. Returns null when there is no
	 * web browser or either lookup fails; the local docShell reference is released before
	 * returning.
	 */
	public SecuritySettings getSecuritySettings() {
		checkWidget();
		nsIWebBrowser webBrowser = getWebBrowser();
		if (webBrowser == null)
			return null;
		int[] aResult = new int[1];
		int rc = webBrowser.QueryInterface(nsIInterfaceRequestor.NS_IINTERFACEREQUESTOR_IID, aResult);
		if (rc != XPCOM.NS_OK || aResult[0] == 0)
			return null;
		nsIInterfaceRequestor interfaceRequestor = new nsIInterfaceRequestor(aResult[0]);
		aResult[0] = 0;
		rc = interfaceRequestor.GetInterface(nsIDocShell.NS_IDOCSHELL_IID, aResult);
		interfaceRequestor.Release();
		if (rc != XPCOM.NS_OK || aResult[0] == 0)
			return null;
		nsIDocShell docShell = new nsIDocShell(aResult[0]);
		if (securitySettings != null) {
			securitySettings.setDocShell(docShell);
		} else  {
			securitySettings = new SecuritySettings(docShell);
		}
		docShell.Release();
		return securitySettings;
	}

	/**
	 * @return WeakReferenceManager
	 */
	WeakReferenceManager getWeakReferenceManager() {
		checkWidget();
		return weakReferenceManager;
	}

	/**
	 * @param htmlContent String
	 * @return boolean
	 * true if the operation is succeed
	 */
	public boolean setContent(String htmlContent) {
		checkWidget();
		if(htmlContent == null) {
			return false;
		}
		JHTMLDocument document = (JHTMLDocument)getDocument();
		if(document == null) {
			return false;
		}

		document.open();
		document.write(htmlContent);
		document.close();
		return true;
	}

	/**
	 * Decrements the count, leaves the docShell map (which needs the native browser, so it comes
	 * before super), closes the find dialog, disposes security settings, leaves the extended
	 * window creator, disposes weak references and removes the focus listener, and only then calls
	 * super.onDispose.
	 */
	protected void onDispose(Display display) {

		// begin SSO support.
		if (nBrowserCount > 0) {
			nBrowserCount--;
		}

		removeBrowserFromMap(this);
		disposeSearchDlg();

		// end SSO support.

		if (securitySettings != null) {
			securitySettings.dispose();
			securitySettings = null;
		}

		if(WindowCreator != null && WindowCreator instanceof WindowCreatorEx) {
			((WindowCreatorEx)WindowCreator).removeBrowser(this);
		}

		if(weakReferenceManager != null) {
			weakReferenceManager.dispose();
			weakReferenceManager = null;
		}

		if(focusInListener != null) {
			removeListener(SWT.FocusIn, focusInListener);
			focusInListener = null;
		}

		super.onDispose(display);
	}

	/**
	 * @return JHTMLWindow
	 */
	public JHTMLWindow getHTMLWindow() {
		// Wraps the content DOM window with the weak reference manager. Returns null when there is
		// no web browser or window and throws JDOMException on a failing return code; the local
		// reference is released once the JHTMLWindow is built.
		checkWidget();
		nsIWebBrowser webBrowser = getWebBrowser();
		if (webBrowser == null)
			return null;
		int[] aResult = new int[1];
		int rc = webBrowser.GetContentDOMWindow(aResult);
		if (rc != XPCOM.NS_OK)
			throw new JDOMException(rc);
		if (aResult[0] == 0)
			return null;
		nsIDOMWindow window = new nsIDOMWindow(aResult[0]);
		nsISupportsWrapper wrapper = new nsISupportsWrapper(weakReferenceManager, window);
		JHTMLWindow htmlWindow = new JHTMLWindow(wrapper);
		window.Release();
		return htmlWindow;
	}

	/**
	 * User agent is not supported; always returns null.
	 */
	public String getUserAgent() {
		if (getHTMLWindow() == null)
			return null;
		return null;
	}

	/**
	 * @return HTMLDocument
	 */
	public HTMLDocument getDocument() {
		// First checks that a content DOM window exists, releasing it straight away, so a browser
		// without content returns null. The document then comes from web navigation and is queried
		// for the HTML document interface; a document without that interface gives null.
		checkWidget();
		nsIWebBrowser webBrowser = getWebBrowser();
		if (webBrowser == null)
			return null;
		int[] aResult = new int[1];
		int rc = webBrowser.GetContentDOMWindow(aResult);
		if (rc != XPCOM.NS_OK)
			throw new JDOMException(rc);
		if (aResult[0] == 0)
			return null;
		new nsIDOMWindow(aResult[0]).Release();
		nsIWebNavigation webNavigation = getWebNavigation();
		rc = webNavigation.GetDocument(aResult);
		webNavigation.Release();
		if (rc != XPCOM.NS_OK)
			throw new JDOMException(rc);
		if (aResult[0] == 0)
			return null;
		nsIDOMDocument domDocument = new nsIDOMDocument(aResult[0]);
		rc = domDocument.QueryInterface(nsIDOMHTMLDocument.NS_IDOMHTMLDOCUMENT_IID, aResult);
		domDocument.Release();
		if (rc != XPCOM.NS_OK || aResult[0] == 0)
			return null;
		nsIDOMHTMLDocument htmlDocument = new nsIDOMHTMLDocument(aResult[0]);
		nsISupportsWrapper wrapper = new nsISupportsWrapper(weakReferenceManager, htmlDocument);
		JHTMLDocument document = new JHTMLDocument(wrapper);
		htmlDocument.Release();
		return document;
	}

	/**
	 * The caller owns the returned reference and must Release it, as getDocument and getHistory
	 * do.
	 */
	nsIWebNavigation getWebNavigation() {
		checkWidget();
		nsIWebBrowser webBrowser = getWebBrowser();
		if (webBrowser == null)
			return null;
		int[] aResult = new int[1];
		int rc = webBrowser.QueryInterface(nsIWebNavigation.NS_IWEBNAVIGATION_IID, aResult);
		if (rc != XPCOM.NS_OK)
			throw new JDOMException(rc);
		if (aResult[0] == 0)
			return null;
		return new nsIWebNavigation(aResult[0]);
	}

	/**
	 * Returns null when there is no navigation or no session history; the caller must Release the
	 * result.
	 */
	nsISHistory getHistory() {
		checkWidget();
		nsIWebNavigation webNavigation = getWebNavigation();
		if (webNavigation == null)
			return null;
		int[] aResult = new int[1];
		int rc = webNavigation.GetSessionHistory(aResult);
		webNavigation.Release();
		if (rc != XPCOM.NS_OK)
			throw new JDOMException(rc);
		if (aResult[0] == 0)
			return null;
		return new nsISHistory(aResult[0]);
	}

	/** Registers the specified document complete listener.
	 *
	 * @param listener the document complete listener
	 */
	public void addDocumentCompleteListener(DocumentCompleteListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		DocumentCompleteListener[] newListeners = new DocumentCompleteListener[documentCompleteListeners.length + 1];
		System.arraycopy(documentCompleteListeners, 0, newListeners, 0, documentCompleteListeners.length);
		documentCompleteListeners = newListeners;
		documentCompleteListeners[documentCompleteListeners.length - 1] = listener;
	}

	/** Unregisters the specified document complete listener.
	 *
	 * @param listener the document complete listener
	 */
	public void removeDocumentCompleteListener(DocumentCompleteListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		if (documentCompleteListeners.length == 0) return;
		int index = -1;
		for (int i = 0; i < documentCompleteListeners.length; ++i) {
			if (listener == documentCompleteListeners[i]) {
				index = i;
				break;
			}
		}
		if (index == -1) return;
		if (documentCompleteListeners.length == 1) {
			documentCompleteListeners = new DocumentCompleteListener[0];
			return;
		}
		DocumentCompleteListener[] newListeners = new DocumentCompleteListener[documentCompleteListeners.length - 1];
		System.arraycopy(documentCompleteListeners, 0, newListeners, 0, index);
		System.arraycopy(documentCompleteListeners, index + 1, newListeners, index, documentCompleteListeners.length - index - 1);
		documentCompleteListeners = newListeners;
	}

	/**
	 * Gets the content window, the browser's global print settings, the printing prompt service
	 * and the print settings service; loads the settings from preferences, shows page setup, and
	 * saves them back. Returns the save result, and every early return releases the references
	 * taken so far.
	 */
	public int showPageSetupDialog() {
		checkWidget();
		nsIWebBrowser webBrowser = getWebBrowser();
		if(webBrowser == null) {
			return XPCOM.NS_ERROR_NO_INTERFACE;
		}

		int[] aResult = new int[1];
		int rc = webBrowser.GetContentDOMWindow(aResult);
		if(rc != XPCOM.NS_OK) return rc;
		if(aResult[0] == 0) return XPCOM.NS_ERROR_NO_INTERFACE;
		nsIDOMWindow domWindow = new nsIDOMWindow(aResult[0]);

		aResult[0] = 0;
		rc = webBrowser.QueryInterface(nsIInterfaceRequestor.NS_IINTERFACEREQUESTOR_IID, aResult);
		if(rc != XPCOM.NS_OK) {
			domWindow.Release();
			return rc;
		}
		if(aResult[0] == 0) {
			domWindow.Release();
			return XPCOM.NS_ERROR_NO_INTERFACE;
		}
		nsIInterfaceRequestor interfaceRequestor = new nsIInterfaceRequestor(aResult[0]);

		aResult[0] = 0;
		rc = interfaceRequestor.GetInterface(nsIWebBrowserPrint.NS_IWEBBROWSERPRINT_IID, aResult);
		interfaceRequestor.Release();
		if(rc != XPCOM.NS_OK) {
			domWindow.Release();
			return rc;
		}
		if(aResult[0] == 0) {
			domWindow.Release();
			return XPCOM.NS_ERROR_NO_INTERFACE;
		}
		nsIWebBrowserPrint webBrowserPrint = new nsIWebBrowserPrint(aResult[0]);

		aResult[0] = 0;
		rc = webBrowserPrint.GetGlobalPrintSettings(aResult);
		webBrowserPrint.Release();
		if(rc != XPCOM.NS_OK) {
			domWindow.Release();
			return rc;
		}
		if(aResult[0] == 0) {
			domWindow.Release();
			return XPCOM.NS_ERROR_NO_INTERFACE;
		}
		nsIPrintSettings printSettings = new nsIPrintSettings(aResult[0]);

		aResult[0] = 0;
		rc = XPCOM.NS_GetServiceManager(aResult);
		if(rc != XPCOM.NS_OK) {
			domWindow.Release();
			printSettings.Release();
			return rc;
		}
		if(aResult[0] == 0) {
			domWindow.Release();
			printSettings.Release();
			return XPCOM.NS_ERROR_NO_INTERFACE;
		}
		nsIServiceManager serviceManager = new nsIServiceManager(aResult[0]);

		byte[] aContractID = "@mozilla.org/embedcomp/printingprompt-service;1".getBytes(); //$NON-NLS-1$
		byte[] cContractID = new byte[aContractID.length + 1];
		System.arraycopy(aContractID, 0, cContractID, 0, aContractID.length);
		aResult[0] = 0;
		rc = serviceManager.GetServiceByContractID(cContractID, nsIPrintingPromptService.NS_IPRINTINGPROMPTSERVICE_IID, aResult);
		if(rc != XPCOM.NS_OK) {
			domWindow.Release();
			printSettings.Release();
			return rc;
		}
		if(aResult[0] == 0) {
			domWindow.Release();
			printSettings.Release();
			return XPCOM.NS_ERROR_NO_INTERFACE;
		}
		nsIPrintingPromptService printingPromptService = new nsIPrintingPromptService(aResult[0]);
		int[] sPrintSettingsService = new int[1];
		byte[] aContractID2 = "@mozilla.org/gfx/printsettings-service;1".getBytes(); //$NON-NLS-1$
		byte[] cContractID2 = new byte[aContractID2.length + 1];
		System.arraycopy(aContractID2, 0, cContractID2, 0, aContractID2.length);
		rc = serviceManager.GetServiceByContractID(cContractID2, nsIPrintSettingsService.NS_IPRINTSETTINGSSERVICE_IID, sPrintSettingsService);
		serviceManager.Release();

		if(rc != XPCOM.NS_OK) {
			domWindow.Release();
			printSettings.Release();
			printingPromptService.Release();
			return rc;
		}
		if(sPrintSettingsService[0] == 0) {
			domWindow.Release();
			printSettings.Release();
			printingPromptService.Release();
			return XPCOM.NS_ERROR_NO_INTERFACE;
		}
		nsIPrintSettingsService printSettingsService = new nsIPrintSettingsService(sPrintSettingsService[0]);

		printSettingsService.InitPrintSettingsFromPrefs(printSettings.getAddress(), 1, -1);
		printingPromptService.ShowPageSetup(domWindow.getAddress(), printSettings.getAddress(), 0);
		rc = printSettingsService.SavePrintSettingsToPrefs(printSettings.getAddress(), 1, -1);

		if(rc != XPCOM.NS_OK) {
			domWindow.Release();
			printSettings.Release();
			printSettingsService.Release();
			printingPromptService.Release();
			return rc;
		}
		printSettingsService.Release();
		printingPromptService.Release();
		printSettings.Release();
		domWindow.Release();
		return rc;
	}

	/**
	 * Does nothing without a current URL. Uses new print settings unless
	 * "print.use_global_printsettings" is true, in which case the global settings are loaded from
	 * preferences and, after a successful print, saved back when "print.save_print_settings" is
	 * also true.
	 */
	public void print() {
		checkWidget();
		if(getUrl() == null || "".equals(getUrl())) { //$NON-NLS-1$
			return;
		}
		// Records whether printMoz was already cached before this call; only then is it kept
		// afterwards, otherwise it is released at the end.
		boolean initPrintMoz = false;
		if(printMoz != null) {
			initPrintMoz = true;
		}else {
			initPrintMoz();
		}

		int[] serviceManager = new int[1];
		int rc = XPCOM.NS_GetServiceManager(serviceManager);
		if(rc != XPCOM.NS_OK) {
			return;
		}
		if(serviceManager[0] == 0) {
			return;
		}
		nsIServiceManager _serviceManager = new nsIServiceManager(serviceManager[0]);

		serviceManager[0] = 0;
		byte[] aContractID = "@mozilla.org/gfx/printsettings-service;1".getBytes(); //$NON-NLS-1$
		byte[] cContractID = new byte[aContractID.length + 1];
		System.arraycopy(aContractID, 0, cContractID, 0, aContractID.length);
		rc = _serviceManager.GetServiceByContractID(cContractID, nsIPrintSettingsService.NS_IPRINTSETTINGSSERVICE_IID, serviceManager);
		_serviceManager.Release();
		if(rc != XPCOM.NS_OK) {
			return;
		}
		if(serviceManager[0] == 0) {
			return;
		}
		nsIPrintSettingsService _serviceSettings = new nsIPrintSettingsService(serviceManager[0]);
		int[] printSettings = new int[1];
		if(!getMozillaBooleanPref("print.use_global_printsettings")) { //$NON-NLS-1$
			{
				rc = _serviceSettings.GetNewPrintSettings(printSettings);
				if(rc != XPCOM.NS_OK || printSettings[0] == 0) {
					_serviceSettings.Release();
					return;
				}
			}
		}else {
			rc = _serviceSettings.GetGlobalPrintSettings(printSettings);
			if(rc != XPCOM.NS_OK || printSettings[0] == 0) {
				_serviceSettings.Release();
				return;
			}

			_serviceSettings.InitPrintSettingsFromPrefs(printSettings[0], 0, -1);
		}
		
		// A failed print drops the cached print interface as well as the settings and service.
		rc = printMoz.Print(printSettings[0], 0);
		if(rc != XPCOM.NS_OK) {
			printMoz.Release();
			printMoz = null;
			new nsIPrintSettings(printSettings[0]).Release();
			_serviceSettings.Release();
			return;
		}

		if(getMozillaBooleanPref("print.use_global_printsettings") && getMozillaBooleanPref("print.save_print_settings")) { //$NON-NLS-1$ //$NON-NLS-2$
			rc = _serviceSettings.SavePrintSettingsToPrefs(printSettings[0], 0, -1);
			if(rc != XPCOM.NS_OK) {
				new nsIPrintSettings(printSettings[0]).Release();
				_serviceSettings.Release();
				return;
			}
		}
		new nsIPrintSettings(printSettings[0]).Release();
		_serviceSettings.Release();
	
		if(!initPrintMoz) {
			printMoz.Release();
			printMoz = null;
		}
	}
	
	/**
	 * Returns false when the preferences service is not initialized or the preference does not
	 * exist.
	 */
	private boolean getMozillaBooleanPref(String stringPref) {
		PreferencesService preferenceService = null;
		try{
			preferenceService = PreferencesService.getService();
		} catch(IllegalPreferenceException e) {
			logger.logp(Level.FINER, CLZ_NAME, "getMozillaBooleanPref", DOMBrowserNLS.Error_Preference_Not_Initialized, e); //$NON-NLS-1$
			return false;
		}
		Preference pref = preferenceService.getUserPref(stringPref);
		if(pref != null) {
			return pref.getPrefBooleanValue();
		}
		return false;
	}
	
	/**
	 * Print interface of the iframe in the preview window; set by the preview's completion
	 * listener and cleared by exitPrintPreview.
	 */
	private nsIWebBrowserPrint printPreviewMoz = null;
	
	/**
	 * Shared empty array that documentCompleteListeners starts from.
	 */
	private static DocumentCompleteListener[] emptyDocumentCompleteListener = new DocumentCompleteListener[0];

	//print preview html
	private static final String printPreviewContent = 
		"<html>" + //$NON-NLS-1$
			"<body>" + //$NON-NLS-1$
			"<iframe src=\"about:blank\" type=\"content\" width=\"100%\" height=\"99%\" visiable=\"false\"></iframe>" + //$NON-NLS-1$
		"<body>" + //$NON-NLS-1$
		"</html>"; //$NON-NLS-1$

	/**
	 * Not supported on macOS, and skipped without a current URL; an earlier preview is ended
	 * first. A modeless shell with a nested DOMBrowser loads a page holding one iframe; when it
	 * has finished loading, this browser's content is previewed through the iframe's print
	 * interface and the shell opens.
	 */
	public void printPreview() {
		if(XPCOM.isMacOSX) {
			logger.logp(Level.INFO, CLZ_NAME, "printPreview", DOMBrowserNLS.Error_Not_Support_Print_Preview_on_Mac); //$NON-NLS-1$
			return;
		}
		if(getUrl() == null || "".equals(getUrl())) { //$NON-NLS-1$
			return;
		}
		if(printPreviewMoz != null) {
			exitPrintPreview();
		}

		try {
			final Shell printPreviewShell = new Shell(getShell(), SWT.SHELL_TRIM | SWT.MODELESS);
			printPreviewShell.setLayout(new FillLayout());
			final DOMBrowser printPreviewBrowser = new DOMBrowser(printPreviewShell,SWT.NONE);

			final DocumentCompleteListener listener = new DocumentCompleteListener() {

				public void changed(DocumentCompleteEvent event) {
					// Only the final completion event starts the preview; earlier completion
					// events are ignored.
					if(event.isFinalComplete()) {
						try {
							JHTMLIFrameElement iframe = (JHTMLIFrameElement)printPreviewBrowser.getDocument().getElementsByTagName("iframe").item(0); //$NON-NLS-1$
							nsIDOMWindow iframewindow = iframe.getContentWindow();

							int[] prtWinInt = new int[1];
							if(iframewindow.QueryInterface(nsIInterfaceRequestor.NS_IINTERFACEREQUESTOR_IID, prtWinInt) != XPCOM.NS_OK
									|| prtWinInt[0] == 0) {
								return;
							}
							nsIInterfaceRequestor prtIRequestor = new nsIInterfaceRequestor(prtWinInt[0]);
							// prtWinInt is reused as the out-parameter for the print interface.
							if(prtIRequestor.GetInterface(nsIWebBrowserPrint.NS_IWEBBROWSERPRINT_IID, prtWinInt) != XPCOM.NS_OK
									|| prtWinInt[0] == 0) {
								prtIRequestor.Release();
								return;
							}
							prtIRequestor.Release();
							printPreviewMoz = new nsIWebBrowserPrint(prtWinInt[0]);

							int[] sPrintSettingsService = new int[1];

							int rc = XPCOM.NS_GetServiceManager(sPrintSettingsService);
							if(rc != XPCOM.NS_OK) {
								return;
							}
							if(sPrintSettingsService[0] == 0) {
								return;
							}
							nsIServiceManager _sPrintSettingsServiceManager = new nsIServiceManager(
									sPrintSettingsService[0]);

							sPrintSettingsService[0] = 0;
							byte[] aContractID = "@mozilla.org/gfx/printsettings-service;1".getBytes(); //$NON-NLS-1$
							byte[] cContractID = new byte[aContractID.length + 1];
							System.arraycopy(aContractID, 0, cContractID, 0, aContractID.length);

							rc = _sPrintSettingsServiceManager.GetServiceByContractID(cContractID, nsIPrintSettingsService.NS_IPRINTSETTINGSSERVICE_IID, sPrintSettingsService);
							_sPrintSettingsServiceManager.Release();
							if(rc != XPCOM.NS_OK) {
								return;
							}
							if(sPrintSettingsService[0] == 0) {
								return;
							}
							nsIPrintSettingsService _serviceSettings = new nsIPrintSettingsService(sPrintSettingsService[0]);
							int[] printSettings = new int[1];
							rc = _serviceSettings.GetGlobalPrintSettings(printSettings);
							if(rc != XPCOM.NS_OK) {
								_serviceSettings.Release();
								return;
							}
							if(printSettings[0] == 0) {
								_serviceSettings.Release();
								return;
							}
							_serviceSettings.InitPrintSettingsFromPrefs(printSettings[0], 1, -1);

							nsIWebBrowser webBrowser = getWebBrowser();
							if(webBrowser == null) {
								return;
							}
							int[] domWin = new int[1];
							rc = webBrowser.GetContentDOMWindow(domWin);
							if(rc != XPCOM.NS_OK) {
								return;
							}
							if(domWin[0] == 0) {
								return;
							}
							// The preview renders this browser's content window, not the iframe's
							// own content, using the global settings loaded from preferences.
							rc = printPreviewMoz.PrintPreview(printSettings[0], domWin[0], 0);
							if(rc != XPCOM.NS_OK) {
								return;
							}
							adjustPrintPreviewWindow(printPreviewShell);
							printPreviewShell.open();
							iframewindow.Release();
						} catch (Exception e) {
							logger.logp(Level.SEVERE, CLZ_NAME, "printPreview::DocumentCompleteListener::changed", "Exception from DOMMozillaBrowser", e); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
					else {
						return;
					}
				}
			};

			printPreviewBrowser.addDocumentCompleteListener(listener);

			// Closing the preview browser unhooks the completion listener and ends the preview so
			// its print interface is released.
			printPreviewBrowser.addDisposeListener(new DisposeListener(){
				public void widgetDisposed(DisposeEvent event) {
					printPreviewBrowser.removeDocumentCompleteListener(listener);
					if(printPreviewMoz != null) {
						exitPrintPreview();
					}
				}	
			});

			// Loading the markup is what later fires the completion listener above.
			printPreviewBrowser.setText(printPreviewContent);
		} catch(Exception e) {
			logger.logp(Level.WARNING, CLZ_NAME, "printPreview", "Exception from DOMMozillaBrowser", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Gives the preview shell the owner shell's position and size; setting it one pixel smaller
	 * first makes the final setBounds a real size change.
	 */
	private void adjustPrintPreviewWindow(Shell shell){
		int newXSize = getShell().getSize().x;
		int newYSize = getShell().getSize().y;
		int newXLocation = getShell().getBounds().x;
		int newYLocation = getShell().getBounds().y;
		shell.setBounds(newXLocation, newYLocation, newXSize - 1, newYSize -1);
		shell.setBounds(newXLocation, newYLocation, newXSize , newYSize);
	}

	public boolean back() {
		return super.back();
	}

	public boolean execute(String script) {
		return super.execute(script);
	}

	public boolean forward() {
		return super.forward();
	}

	public void refresh() {
		super.refresh();
	}

	public boolean setText(String string) {
		return super.setText(string);
	}

	/**
	 * Forwards with no post data and no extra headers.
	 */
	public boolean setUrl(String string) {
		return setUrl(string, null, null);
	}

	public boolean setUrl(String url, String postData, String[] headers) {
		return super.setUrl(url, postData, headers);
	}

	public void stop() {
		super.stop();
	}

	/**
	 * Calling it with no preview active does nothing.
	 */
	public void exitPrintPreview() {
		if(printPreviewMoz != null) {
			printPreviewMoz.ExitPrintPreview();
			printPreviewMoz.Release();
			printPreviewMoz = null;
		}	
	}

	/**
	 * Caches the print interface from the web browser's interface requestor; on any failure
	 * printMoz keeps its previous value.
	 */
	private void initPrintMoz() {
		int[] aResult = new int[1];
		nsIWebBrowser webBrowser = getWebBrowser();
		if (webBrowser == null)
			return;
		int rc = webBrowser.QueryInterface(nsIInterfaceRequestor.NS_IINTERFACEREQUESTOR_IID, aResult);
		if (rc == XPCOM.NS_OK && aResult[0] != 0) {
			nsIInterfaceRequestor interfaceRequestor = new nsIInterfaceRequestor(aResult[0]);
			aResult[0] = 0;
			rc = interfaceRequestor.GetInterface(nsIWebBrowserPrint.NS_IWEBBROWSERPRINT_IID, aResult);
			if (rc != XPCOM.NS_OK || aResult[0] == 0) {
				interfaceRequestor.Release();
				return;
			}
			interfaceRequestor.Release();
			printMoz = new nsIWebBrowserPrint(aResult[0]);
		}
	}

	/**
	 * Walks from the directory service to its nsIProperties view and asks it for the named
	 * directory as an nsIFile. On success the file is stored in aDirectory[0] and the caller must
	 * Release it; on failure aDirectory is left untouched and the error code returned.
	 */
	protected static int getSpecialDirectory(String aSpecialDirectory,nsIFile[] aDirectory) {
		final int NONE = 0;
		int[] aResult = new int[1];
		int rc = XPCOM.NS_GetServiceManager(aResult);
		if (rc != XPCOM.NS_OK)
			return rc;
		if (aResult[0] == NONE)
			return XPCOM.NS_ERROR_NO_INTERFACE;
		nsIServiceManager serviceManager = new nsIServiceManager(aResult[0]);

		aResult[0] = NONE;
		byte[] buffer = NS_DIRECTORY_SERVICE_CONTRACTID.getBytes();
		byte[] aContractID = new byte[buffer.length + 1];
		System.arraycopy(buffer, 0, aContractID, 0, buffer.length);
		rc = serviceManager.GetServiceByContractID(aContractID, nsIDirectoryService.NS_IDIRECTORYSERVICE_IID, aResult);
		serviceManager.Release();
		if (rc != XPCOM.NS_OK)
			return rc;
		if (aResult[0] == NONE)
			return XPCOM.NS_ERROR_NO_INTERFACE;
		nsIDirectoryService directoryService = new nsIDirectoryService(aResult[0]);

		aResult[0] = 0;
		rc = directoryService.QueryInterface(nsIProperties.NS_IPROPERTIES_IID, aResult);
		directoryService.Release();
		if (rc != XPCOM.NS_OK)
			return rc;
		if (aResult[0] == NONE)
			return XPCOM.NS_ERROR_NO_INTERFACE;
		nsIProperties properties = new nsIProperties(aResult[0]);

		buffer = aSpecialDirectory.getBytes();
		byte[] directoryServiceProperty = new byte[buffer.length + 1];
		System.arraycopy(buffer, 0,directoryServiceProperty, 0, buffer.length);
		rc = properties.Get(directoryServiceProperty, nsIFile.NS_IFILE_IID, aResult);
		properties.Release();

		if (rc != XPCOM.NS_OK)
			return rc;
		if (aResult[0] == NONE)
			return XPCOM.NS_ERROR_NO_INTERFACE;

		aDirectory[0] = new nsIFile(aResult[0]);

		return rc;
	}

	public void checkWidget() {
		super.checkWidget();
	}

	/**
	 * Returns {offsetLeft, offsetTop} of the element, or {0, 0} for null; the element must be a
	 * JHTMLElement.
	 */
	int[] getOffsets(HTMLElement advisor) {
		int[] offsets = new int[2];
		if (advisor != null) {
			offsets[0] = ((JHTMLElement) advisor).getOffsetLeft();
			offsets[1] = ((JHTMLElement) advisor).getOffsetTop();
		}
		return offsets;
	}

	/**
	 * Sizes the active shell to the content size asked for when the window is shown, keeping its
	 * position, then runs a nested event loop until the embedded widget no longer exists, disposes
	 * the shell and returns NS_OK.
	 */
	protected int ShowAsModal() {

		addVisibilityWindowListener(new VisibilityWindowListener() {

			public void show(WindowEvent event) {
				setSize(event.display, event.size);
			}

			/**
			 * @param display Display
			 * @param pointSize Point
			 */
			private void setSize(Display display, Point pointSize) {
				if (pointSize == null)
					return;
				Shell activeShell = display.getActiveShell();
				Rectangle bounds = activeShell.getBounds();
				// computeTrim turns the content size into outer bounds including borders and title
				// bar; only x and y are then taken from the current bounds.
				Rectangle r = activeShell.computeTrim(0, 0, pointSize.x,
						pointSize.y);
				r.x = bounds.x;
				r.y = bounds.y;
				activeShell.setBounds(r);
			}

			public void hide(WindowEvent event) {
			}

		});

		Display display = getDisplay();

		long embedHandle = getEmbedHandle();
		Shell shell = getShell();

		while (display.findWidget(embedHandle) != null) {

			if (!display.readAndDispatch()) {
				display.sleep();
			}

		}

		shell.dispose();

		return XPCOM.NS_OK;
	}

	/**
	 * Returns {URI spec, title} of the history entry at index.
	 */
	public String[] initHistoryEntry(int index) {
		String[] entryInfo = new String[2];
		int[] aResult = new int[1];
		nsISHistory history = getHistory();
		history.GetEntryAtIndex(index, 0, aResult);
		history.Release();
		nsISHEntry iseHentry = new nsISHEntry(aResult[0]);
		iseHentry.GetURI(aResult);
		nsIURI iUri = new nsIURI(aResult[0]);
		// The spec is copied out of a native C string as raw bytes and decoded with the platform
		// default charset.
		int strWCSId = XPCOM.nsEmbedCString_new();
		iUri.GetSpec(strWCSId);
		int length = XPCOM.nsEmbedCString_Length(strWCSId);
		int address = XPCOM.nsEmbedCString_get(strWCSId);
		byte[] bytes = new byte[length];
		XPCOM.memmove(bytes, address, length);
		entryInfo[0] = new String(bytes);
		XPCOM.nsEmbedCString_delete(strWCSId);
		iUri.Release();

		iseHentry.GetTitle(aResult);
		// The title is a native UTF-16 string: length counts characters, so "Home" copies 4 chars,
		// 8 bytes; the native buffer is then freed with nsfree.
		length = XPCOM.strlen_PRUnichar(aResult[0]);
		char[] chars_cbca = new char[length];
		XPCOM.memmove(chars_cbca, aResult[0], length * 2);
		entryInfo[1] = new String(chars_cbca);
		XPCOM.nsfree(aResult[0]);
		iseHentry.Release();

		return entryInfo;
	}

	/**
	 * Jumps to the session history entry at index; the web navigation reference is released
	 * afterwards.
	 */
	public void navigate(int index) {
		nsIWebNavigation webNavigation = getWebNavigation();
		webNavigation.GotoIndex(index);
		webNavigation.Release();
	}

	/**
	 * Returns the current history index, which equals the number of entries behind it: at index 2,
	 * entries 0 and 1 are back entries.
	 */
	public int getBackListCount() {
		int[] currentIndex = new int[1];
		nsISHistory history = getHistory();
		history.GetIndex(currentIndex);
		history.Release();
		return currentIndex[0];
	}

	/**
	 * Returns {current index, total count}; with index 2 and count 5 a caller can work out 5 - 2 -
	 * 1 = 2 forward entries.
	 */
	public int[] getForwardListCount() {
		int[] ans = new int[2];
		int[] currentIndex = new int[1];
		nsISHistory history = getHistory();
		history.GetIndex(currentIndex);
		ans[0] = currentIndex[0];
		history.GetCount(currentIndex);
		history.Release();
		ans[1] = currentIndex[0];
		return ans;
	}

	/**
	 * Builds a new WebBrowserFind on every call; the caller owns it and must Release it, as the
	 * find dialog and the dispose listener do.
	 */
	public WebBrowserFind getFindObject() {
		int[] aResult = new int[1];
		nsIWebBrowser webBrowser = getWebBrowser();
		if (webBrowser == null) return null;

		int rc = webBrowser.QueryInterface(nsIInterfaceRequestor.NS_IINTERFACEREQUESTOR_IID, aResult);
		if (rc == XPCOM.NS_OK && aResult[0] != 0) {
			nsIInterfaceRequestor iface = new nsIInterfaceRequestor(aResult[0]);
			rc = iface.GetInterface(nsIWebBrowserFind.NS_IWEBBROWSERFIND_IID, aResult);
			if (rc == XPCOM.NS_OK && aResult[0] != 0) {
				nsIWebBrowserFind browserFind = new nsIWebBrowserFind(aResult[0]);
				iface.Release();
				return new WebBrowserFind(browserFind);
			}
			return null;
		}
		return null;
	}

	/**
	 * Five commands (savePageAs, saveLinkAs, viewsource, find, findnext) are enabled without
	 * asking the engine. Clipboard commands ask nsIClipboardCommands; selectall and unselect count
	 * as enabled once that interface is obtained, and unknown commands or failing calls give
	 * false. Names are compared ignoring case.
	 */
	public boolean queryCommandEnabled(final String commandId) {
		if(commandId.equalsIgnoreCase("savePageAs") || commandId.equalsIgnoreCase("saveLinkAs")  //$NON-NLS-1$ //$NON-NLS-2$
			|| commandId.equalsIgnoreCase("viewsource") || commandId.equalsIgnoreCase("find")  //$NON-NLS-1$ //$NON-NLS-2$
			|| commandId.equalsIgnoreCase("findnext")) { //$NON-NLS-1$
			return true;
		}

		int[] aResult = new int[1];
		nsIWebBrowser webBrowser = getWebBrowser();
		if (webBrowser == null)
			return false;
		int rc = webBrowser.QueryInterface(nsIInterfaceRequestor.NS_IINTERFACEREQUESTOR_IID, aResult);
		if (rc != XPCOM.NS_OK || aResult[0] == 0)
			return false;
		nsIInterfaceRequestor interfaceRequestor = new nsIInterfaceRequestor(aResult[0]);
		rc = interfaceRequestor.GetInterface(nsIClipboardCommands.NS_ICLIPBOARDCOMMANDS_IID, aResult);
		interfaceRequestor.Release();
		if (rc != XPCOM.NS_OK)
			return false;
		nsIClipboardCommands cc = new nsIClipboardCommands(aResult[0]);
		int[] retValue = new int[1];
		if (commandId.equalsIgnoreCase("cut")) { //$NON-NLS-1$
			rc = cc.CanCutSelection(retValue);
		} else if (commandId.equalsIgnoreCase("copy")) { //$NON-NLS-1$
			rc = cc.CanCopySelection(retValue);
		} else if (commandId.equalsIgnoreCase("selectall")) { //$NON-NLS-1$
			retValue[0] = 1;
		} else if (commandId.equalsIgnoreCase("unselect")) { //$NON-NLS-1$
			retValue[0] = 1;
		} else if (commandId.equalsIgnoreCase("paste")) { //$NON-NLS-1$
			rc = cc.CanPaste(retValue);
		} else if (commandId.equalsIgnoreCase("copyImage")) { //$NON-NLS-1$
			rc = cc.CanCopyImageContents(retValue);
		} else if (commandId.equalsIgnoreCase("copyImageLocation")) { //$NON-NLS-1$
			rc = cc.CanCopyImageLocation(retValue);
		} else if (commandId.equalsIgnoreCase("copyLinkLocation")) { //$NON-NLS-1$
			rc = cc.CanCopyLinkLocation(retValue);
		}
		if (rc != XPCOM.NS_OK)
			retValue[0] = 0;
		cc.Release();

		if (retValue[0] != 0)
			return true;
		return false;
	}

	/**
	 * Runs the command only if queryCommandEnabled allows it, so unknown commands return false.
	 * Save, view source and find commands are handled here; for findnext a value of "p" (any case)
	 * searches backwards and any other value or null forwards. The rest go to
	 * nsIClipboardCommands.
	 */
	public boolean execCommand(final String commandId, boolean showUI, String value) {
		if(!queryCommandEnabled(commandId)) {
			return false;
		}else if (commandId.equalsIgnoreCase("savePageAs")) { //$NON-NLS-1$
			return savePageAs();
		} else if (commandId.equalsIgnoreCase("saveLinkAs")) { //$NON-NLS-1$
			return saveLinkAs(value);
		} else if (commandId.equalsIgnoreCase("viewsource")) { //$NON-NLS-1$
			return viewPageSource(value);
		} else if (commandId.equalsIgnoreCase("find")) { //$NON-NLS-1$
			popupSearchDlg();
			return true;
		} else if (commandId.equalsIgnoreCase("findnext")) { //$NON-NLS-1$
			if(value != null) {
				FindAgainNext(!(value.equalsIgnoreCase("p"))); //$NON-NLS-1$
			}else {
				FindAgainNext(true);
			}
			return true;
		}

		int[] aResult = new int[1];
		nsIWebBrowser webBrowser = getWebBrowser();
		if (webBrowser == null)
			return false;
		int rc = webBrowser.QueryInterface(nsIInterfaceRequestor.NS_IINTERFACEREQUESTOR_IID, aResult);
		if (rc != XPCOM.NS_OK || aResult[0] == 0)
			return false;
		nsIInterfaceRequestor interfaceRequestor = new nsIInterfaceRequestor(aResult[0]);
		rc = interfaceRequestor.GetInterface(nsIClipboardCommands.NS_ICLIPBOARDCOMMANDS_IID, aResult);
		interfaceRequestor.Release();
		if (rc != XPCOM.NS_OK)
			return false;
		nsIClipboardCommands cc = new nsIClipboardCommands(aResult[0]);
		if (commandId.equalsIgnoreCase("cut")) { //$NON-NLS-1$
			rc = cc.CutSelection();
		} else if (commandId.equalsIgnoreCase("copy")) { //$NON-NLS-1$
			rc = cc.CopySelection();
		} else if (commandId.equalsIgnoreCase("selectall")) { //$NON-NLS-1$
			rc = cc.SelectAll();
		} else if (commandId.equalsIgnoreCase("paste")) { //$NON-NLS-1$
			rc = cc.Paste();
		} else if (commandId.equalsIgnoreCase("copyImage")) { //$NON-NLS-1$
			rc = cc.CopyImageContents();
		} else if (commandId.equalsIgnoreCase("copyImageLocation")) { //$NON-NLS-1$
			rc = cc.CopyImageLocation();
		} else if (commandId.equalsIgnoreCase("copyLinkLocation")) { //$NON-NLS-1$
			rc = cc.CopyLinkLocation();
		} else if (commandId.equalsIgnoreCase("unselect")) { //$NON-NLS-1$
			rc = cc.SelectNone();
		}

		cc.Release();
		if (rc != XPCOM.NS_OK)
			return false;
		return true;
	}

	/**
	 * Navigates to the "browser.startup.homepage" preference; returns false when preferences are
	 * unavailable or the value is missing.
	 */
	public boolean home() {
		String homePage = null;
		PreferencesService preferenceService = null;
		try{
			preferenceService = PreferencesService.getService();
		} catch(IllegalPreferenceException e) {
			logger.logp(Level.FINER, CLZ_NAME, "home", "IllegalPreferenceException from DOMMozillaBrowser", e); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		Preference pref = preferenceService.getUserPref("browser.startup.homepage"); //$NON-NLS-1$
		if(pref != null) {
			homePage = pref.getPrefStrValue();
		}
		if(homePage == null) {
			return false;
		}
		return setUrl(homePage);
	}

	public boolean setAuthentication(String scheme, String host, int port, String authIdentifier, String realm, String userName, String password) {
		// Converts the password to a char array for the native call.
		return setAuthentication(scheme, host, port, authIdentifier, realm, userName, password.toCharArray());
	}

	/**
	 * Stores credentials in the HTTP auth manager for the scheme, host, port and realm, with empty
	 * path and domain. The password is copied into a NUL-terminated array, so "pw" becomes
	 * {'p','w','\0'}, and every native string is disposed before the manager is released.
	 */
	public boolean setAuthentication(String scheme, String host, int port, String authIdentifier, String realm, String userName, char[] pwdArray) {
		int[] aResult = new int[1];
		final int NONE = 0;
		int rc = XPCOM.NS_GetServiceManager(aResult);
		if (rc != XPCOM.NS_OK) error(rc);
		if (aResult[0] == NONE) error(XPCOM.NS_NOINTERFACE);
		nsIServiceManager serviceManager = new nsIServiceManager(aResult[0]);

		aResult[0] = NONE;
		byte[] buffer = "@mozilla.org/network/http-auth-manager;1".getBytes(); //$NON-NLS-1$
		byte[] aContractID = new byte[buffer.length + 1];
		System.arraycopy(buffer, 0, aContractID, 0, buffer.length);
		rc = serviceManager.GetServiceByContractID(aContractID, nsIHttpAuthManager.NS_IHTTPAUTHMANAGER_IID, aResult);
		serviceManager.Release();
		if (rc != XPCOM.NS_OK) error(rc);
		if (aResult[0] == NONE) error(XPCOM.NS_NOINTERFACE);
		nsIHttpAuthManager _nsIHttpAuthManager = new nsIHttpAuthManager(aResult[0]);

		nsEmbedCString _scheme = new nsEmbedCString(scheme);
		nsEmbedCString _host = new nsEmbedCString(host);
		nsEmbedCString _realm = new nsEmbedCString(realm);
		nsEmbedCString _empty = new nsEmbedCString();
		nsEmbedString  _domain = new nsEmbedString();
		nsEmbedString _user = new nsEmbedString(userName);
		int length1 = pwdArray.length;

		 char destArray[] = new char[(length1+1)];
		 System.arraycopy(pwdArray, 0, destArray, 0, length1);
		 destArray[destArray.length - 1] = '\0';

		nsEmbedString  pwd = new nsEmbedString(destArray);

		rc = _nsIHttpAuthManager.SetAuthIdentity(_scheme.getAddress(), _host.getAddress(), port, _empty.getAddress(), _realm.getAddress(),
				_empty.getAddress(), _domain.getAddress(), _user.getAddress(), pwd.getAddress(), 0, 0);

		_scheme.dispose();
		_host.dispose();
		_realm.dispose();
		_empty.dispose();
		_domain.dispose();
		_user.dispose();
		pwd.dispose();

		_nsIHttpAuthManager.Release();
		if(rc == XPCOM.NS_OK) return true;
		else return false;
	}

	/**
	 * Sets the application's own proxy. The result goes into the static hasBrowserOwnProxy, so
	 * after a success system proxy changes no longer override it in any browser.
	 */
	public boolean setProxy(BrowserProxyInfo proxyInfo) {
		hasBrowserOwnProxy = setProxy(proxyInfo, false);
		if (!hasBrowserOwnProxy) {
			logger.logp(Level.FINER, CLZ_NAME, "setProxy", "Fail to set proxy"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return hasBrowserOwnProxy;
	}

	/**
	 * Writes Mozilla proxy preferences for type 0 (none), 1 (manual) or 2 (auto-config); other
	 * types write nothing and return true. A system call (fromSystem true) is refused once the
	 * application has its own proxy.
	 */
	boolean setProxy(BrowserProxyInfo proxyInfo, boolean fromSystem) {
		
		if(fromSystem && hasBrowserOwnProxy)
			return false;
		
		if (proxyInfo == null) {
			logger.logp(Level.FINER, CLZ_NAME, "setProxy", "proxyInfo == null"); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}

		boolean bRet = true;
		PreferencesService preferenceService = null;
		try{
			preferenceService = PreferencesService.getService();
		} catch(IllegalPreferenceException e) {
			logger.logp(Level.FINER, CLZ_NAME, "setProxy", DOMBrowserNLS.Error_Preference_Not_Initialized, e); //$NON-NLS-1$
			return false;
		}
		switch (proxyInfo.getProxyType()) {
		case 0: { // no proxy
			// getMozillaPref returns -1 for a missing preference, which differs from 0, so the
			// type is then written.
			if(getMozillaPref(preferenceService, "network.proxy.type") != 0) { //$NON-NLS-1$
				bRet = setMozillaPref(preferenceService, "network.proxy.type", 0); //$NON-NLS-1$
			}
			
			if (!bRet) {
				logger.logp(Level.FINER, CLZ_NAME, "setProxy", "PROXY_NOPROXY, setMozillaPref() return false"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
			break;

		case 1: { // manual proxy
			// The &= keeps attempting every later write even after one fails, but any failure
			// makes the result false.
			bRet &= setMozillaPref(preferenceService, "network.proxy.type", 1); //$NON-NLS-1$

			String proxyServer = proxyInfo.getProxyServer();
			int proxyPort = proxyInfo.getProxyPort();

			String realm = proxyInfo.getHTTPProxyRealm();
			String userName = proxyInfo.getHTTPProxyUsername();
			char[] pwdArray = proxyInfo.getHTTPProxyPassword2();
			// With a single proxy server the same host and port are used for HTTP, FTP, SSL,
			// Gopher and SOCKS, and the credentials are registered for HTTP on that server.
			if (proxyServer != null) {
				bRet &= setMozillaPref(preferenceService, "network.proxy.http", proxyServer); //$NON-NLS-1$
				bRet &= setMozillaPref(preferenceService, "network.proxy.http_port", proxyPort); //$NON-NLS-1$

				bRet &= setMozillaPref(preferenceService, "network.proxy.ftp", proxyServer); //$NON-NLS-1$
				bRet &= setMozillaPref(preferenceService, "network.proxy.ftp_port", proxyPort); //$NON-NLS-1$

				bRet &= setMozillaPref(preferenceService, "network.proxy.ssl", proxyServer); //$NON-NLS-1$
				bRet &= setMozillaPref(preferenceService, "network.proxy.ssl_port", proxyPort); //$NON-NLS-1$

				bRet &= setMozillaPref(preferenceService, "network.proxy.gopher", proxyServer); //$NON-NLS-1$
				bRet &= setMozillaPref(preferenceService, "network.proxy.gopher_port", proxyPort); //$NON-NLS-1$

				bRet &= setMozillaPref(preferenceService, "network.proxy.socks", proxyServer); //$NON-NLS-1$
				bRet &= setMozillaPref(preferenceService, "network.proxy.socks_port", proxyPort); //$NON-NLS-1$

				if (realm != null && userName != null && pwdArray != null) {
					// set authentication information for same proxy http site
					setAuthentication("http", proxyServer, proxyPort, "", realm, userName, pwdArray); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else {
				// Otherwise each protocol uses its own server and port, with an empty host string
				// when none is set; credentials are only registered for the HTTP server.
				String proxyServerURL = proxyInfo.getHTTPProxyServer();
				int port = proxyInfo.getHTTPProxyPort();
				String aServer = (proxyServerURL != null) ? proxyServerURL : ""; //$NON-NLS-1$
				bRet &= setMozillaPref(preferenceService, "network.proxy.http", aServer); //$NON-NLS-1$
				bRet &= setMozillaPref(preferenceService, "network.proxy.http_port", port); //$NON-NLS-1$

				if (proxyServerURL != null) {
					if (realm != null && userName != null && pwdArray != null) {
						// set authentication information for http site
						setAuthentication("http", proxyServerURL, port, "", realm, userName, pwdArray); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}

				proxyServerURL = proxyInfo.getFTPProxyServer();
				port = proxyInfo.getFTPProxyPort();
				aServer = (proxyServerURL != null) ? proxyServerURL : ""; //$NON-NLS-1$
				bRet &= setMozillaPref(preferenceService, "network.proxy.ftp", aServer); //$NON-NLS-1$
				bRet &= setMozillaPref(preferenceService, "network.proxy.ftp_port", port); //$NON-NLS-1$

				proxyServerURL = proxyInfo.getSSLProxyServer();
				port = proxyInfo.getSSLProxyPort();
				aServer = (proxyServerURL != null) ? proxyServerURL : ""; //$NON-NLS-1$
				bRet &= setMozillaPref(preferenceService, "network.proxy.ssl", aServer); //$NON-NLS-1$
				bRet &= setMozillaPref(preferenceService, "network.proxy.ssl_port", port); //$NON-NLS-1$

				proxyServerURL = proxyInfo.getGopherProxyServer();
				port = proxyInfo.getGopherProxyPort();
				aServer = (proxyServerURL != null) ? proxyServerURL : ""; //$NON-NLS-1$
				bRet &= setMozillaPref(preferenceService, "network.proxy.gopher", aServer); //$NON-NLS-1$
				bRet &= setMozillaPref(preferenceService, "network.proxy.gopher_port", port); //$NON-NLS-1$

				proxyServerURL = proxyInfo.getSocksProxyServer();
				port = proxyInfo.getSocksProxyPort();
				aServer = (proxyServerURL != null) ? proxyServerURL : ""; //$NON-NLS-1$
				bRet &= setMozillaPref(preferenceService, "network.proxy.socks", aServer); //$NON-NLS-1$
				bRet &= setMozillaPref(preferenceService, "network.proxy.socks_port", port); //$NON-NLS-1$
			}

			// The bypass list becomes comma-separated: "a.com | b.com" becomes "a.com,b.com," with
			// a trailing comma.
			String proxyByPass = getProperProxyByPass(proxyInfo.getProxyByPass(), "|", ","); //$NON-NLS-1$ //$NON-NLS-2$
			bRet &= setMozillaPref(preferenceService, "network.proxy.no_proxies_on", (proxyByPass != null) ? proxyByPass : ""); //$NON-NLS-1$ //$NON-NLS-2$

			if (!bRet) {
				logger.logp(Level.FINER, CLZ_NAME, "setProxy", "PROXY_MANUAL_SET, setMozillaPref() return false"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
			break;
		case 2: { // auto-config proxy
			String proxyAutoconfigServer = proxyInfo.getAutoConfigURL();
			if (proxyAutoconfigServer == null) {
				logger.logp(Level.FINER, CLZ_NAME, "setProxy", "PROXY_AUTOCONFIG, proxyAutoconfigServer == null"); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}
			bRet &= setMozillaPref(preferenceService, "network.proxy.type", 2); //$NON-NLS-1$
			bRet &= setMozillaPref(preferenceService, "network.proxy.autoconfig_url", proxyAutoconfigServer); //$NON-NLS-1$
			if (!bRet) {
				logger.logp(Level.FINER, CLZ_NAME, "setProxy", //$NON-NLS-1$
						"PROXY_AUTOCONFIG, proxyAutoconfigServer = " + proxyAutoconfigServer + ", setMozillaPref() return false");  //$NON-NLS-2$
			}
		}
		}
		return bRet;
	}

	/*
	 * delimiter may hold several delimiter characters,
	 * eg. "+|," where '+' and '|' ,',' are delimiters
	 *
	 */
	private String getProperProxyByPass(String proxyByPass, String delimiter, String newdelimiter) {
		if(proxyByPass == null || proxyByPass.length() == 0) {
			return proxyByPass;
		}

		StringBuffer sb = new StringBuffer(200);
		StringTokenizer st = new StringTokenizer(proxyByPass, delimiter);
		while(st.hasMoreTokens()) {
			sb.append(st.nextToken().trim()).append(newdelimiter);
		}
		return sb.toString();
	}

	/**
	 * Only updates a preference that already exists; returns false when it is missing.
	 */
	private boolean setMozillaPref(PreferencesService preferenceService, String stringPref, int intVal) {
		Preference pref = preferenceService.getUserPref(stringPref);
		if(pref != null) {
			pref.setPrefIntValue(intVal);
			return preferenceService.setUserPref(pref);
		}
		return false;
	}

	/**
	 * Unlike the int version this creates the preference, so a missing string preference is added
	 * instead of failing.
	 */
	private boolean setMozillaPref(PreferencesService preferenceService, String stringPref, String stringVal) {
		final String method = "setMozillaPref::String"; //$NON-NLS-1$
		try{
			// 32: string preference type
			Preference pref = preferenceService.createUserPref(stringPref, 32);
			if(pref == null) {
				return false;
			}
			pref.setPrefStrValue(stringVal);
			return preferenceService.setUserPref(pref);
		} catch(IllegalPreferenceException e) {
			logger.logp(Level.FINER, CLZ_NAME, method, "Failed to set a string preference value.", e); //$NON-NLS-1$
			return false;
		}
	}

	/**
	 * Returns -1 when the preference does not exist.
	 */
	private int getMozillaPref(PreferencesService preferenceService, String stringPref) {
		Preference pref = preferenceService.getUserPref(stringPref);
		if (pref != null) {
			return pref.getPrefIntValue();
		}
		return -1;
	}

	//begin SSO support methods
	private void putBrowserIntoMap(DOMMozillaBrowser nativeBrowser) {
		int[] aResult = new int[1];
		int rc = nativeBrowser.getWebBrowser().QueryInterface(nsIInterfaceRequestor.NS_IINTERFACEREQUESTOR_IID, aResult);
		if(rc == XPCOM.NS_OK) {
			nsIInterfaceRequestor interfaceRequestor = new nsIInterfaceRequestor(aResult[0]);
			aResult[0] = 0;
			rc = interfaceRequestor.GetInterface(nsIDocShell.NS_IDOCSHELL_IID, aResult);
			if(rc == XPCOM.NS_OK) {
				nsIDocShell docShell = new nsIDocShell(aResult[0]);
				browserMap.put(new Long(docShell.getAddress()), nativeBrowser);
				docShell.Release();
			}
			interfaceRequestor.Release();
		}
	}

	/**
	 * Rebuilds the same docShell key as putBrowserIntoMap and removes that entry; returns the last
	 * lookup code.
	 */
	private int removeBrowserFromMap(DOMMozillaBrowser nativeBrowser) {
		int[] aResult = new int[1];
		int rc = nativeBrowser.getWebBrowser().QueryInterface(nsIInterfaceRequestor.NS_IINTERFACEREQUESTOR_IID, aResult);
		if(rc == XPCOM.NS_OK) {
			nsIInterfaceRequestor interfaceRequestor = new nsIInterfaceRequestor(aResult[0]);
			rc = interfaceRequestor.GetInterface(nsIDocShell.NS_IDOCSHELL_IID, aResult);
			if(rc == XPCOM.NS_OK) {
				nsIDocShell docShell = new nsIDocShell(aResult[0]);
				Long aInteger = new Long(docShell.getAddress());
				if(browserMap.containsKey(aInteger)) {
					browserMap.remove(aInteger);
				}
				docShell.Release();
			}
			interfaceRequestor.Release();
		}
		return rc;
	}

	/**
	 * Returns null for an address with no live browser, including one whose browser has been
	 * disposed.
	 */
	public static DOMMozillaBrowser getBrowserByIDocShellAddress(long docShellAddress) {
		Object browser = browserMap.get(new Long(docShellAddress));
		return (DOMMozillaBrowser)browser;
	}

	/**
	 * Returns the current array itself; since add and remove replace the array, it is a snapshot
	 * of the listeners at the time of the call.
	 */
	FileDownloadListener[] getFileDownloadListeners(){
		return fileDownloadListeners;
	}

	/**
	 * Registers a file download listener.
	 *
	 * @param listener - FileDownloadListener
	 */
	public void addFileDownloadListener(FileDownloadListener listener) {
		// Appends by copying into an array one longer; duplicates are kept.
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		FileDownloadListener[] newListeners = new FileDownloadListener[fileDownloadListeners.length + 1];
		System.arraycopy(fileDownloadListeners, 0, newListeners, 0, fileDownloadListeners.length);
		fileDownloadListeners = newListeners;
		fileDownloadListeners[fileDownloadListeners.length - 1] = listener;
	}

	// Unregisters all the file download listeners.
	public void removeFileDownloadListener() {
		// Drops every download listener by replacing the array with an empty one.
		checkWidget();
		if (fileDownloadListeners.length == 0) return;
		fileDownloadListeners = new FileDownloadListener[0];
	}
	
	/**
	 * Unregisters the file download listener.
	 *
	 * @param listener - FileDownloadListener
	 */
	public void removeFileDownloadListener(FileDownloadListener listener) {
		// Removes only the first entry identical (==) to the listener, as in
		// removeDocumentCompleteListener.
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		if (fileDownloadListeners.length == 0) return;
		int index = -1;
		for (int i = 0; i < fileDownloadListeners.length; ++i) {
			if (listener == fileDownloadListeners[i]) {
				index = i;
				break;
			}
		}
		if (index == -1) return;
		if (fileDownloadListeners.length == 1) {
			fileDownloadListeners = new FileDownloadListener[0];
			return;
		}
		FileDownloadListener[] newListeners = new FileDownloadListener[fileDownloadListeners.length - 1];
		System.arraycopy(fileDownloadListeners, 0, newListeners, 0, index);
		System.arraycopy(fileDownloadListeners, index + 1, newListeners, index, fileDownloadListeners.length - index - 1);
		fileDownloadListeners = newListeners;
	}

	ContextMenuListener[] getContextMenuListeners(){
		return contextMenuListeners;
	}
	
	/**
	 * Registers the context menu listener.
	 *
	 * @param listener ContextMenuListener
	 */
	public void addContextMenuListener(ContextMenuListener listener) {
		// Appends by copying into an array one longer; duplicates are kept.
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		ContextMenuListener[] newListeners = new ContextMenuListener[contextMenuListeners.length + 1];
		System.arraycopy(contextMenuListeners, 0, newListeners, 0, contextMenuListeners.length);
		contextMenuListeners = newListeners;
		contextMenuListeners[contextMenuListeners.length - 1] = listener;
	}
	
	// Unregisters all the context menu listeners.
	public void removeContextMenuListener() {
		// Drops every context menu listener by replacing the array with an empty one.
		checkWidget();
		if (contextMenuListeners.length == 0) return;
		contextMenuListeners = new ContextMenuListener[0];
	}
	
	/**
	 * Unregisters the context menu listener.
	 *
	 * @param listener ContextMenuListener
	 */
	public void removeContextMenuListener(ContextMenuListener listener) {
		// Removes only the first entry identical (==) to the listener.
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		if (contextMenuListeners.length == 0) return;
		int index = -1;
		for (int i = 0; i < contextMenuListeners.length; ++i) {
			if (listener == contextMenuListeners[i]) {
				index = i;
				break;
			}
		}
		if (index == -1) return;
		if (contextMenuListeners.length == 1) {
			contextMenuListeners = new ContextMenuListener[0];
			return;
		}
		ContextMenuListener[] newListeners = new ContextMenuListener[contextMenuListeners.length - 1];
		System.arraycopy(contextMenuListeners, 0, newListeners, 0, index);
		System.arraycopy(contextMenuListeners, index + 1, newListeners, index, contextMenuListeners.length - index - 1);
		contextMenuListeners = newListeners;
	}

	/**
	 * Asks the user for a file name, then saves the current HTML document there with its resources
	 * in a companion ".files" folder. The save is registered with the download manager and reports
	 * progress through the download's listener; returns true only when SaveDocument returns NS_OK,
	 * and false without a URL or when the dialog is cancelled.
	 */
	protected boolean savePageAs() {
		checkWidget();
		String strURL = getUrl();
		if(strURL == null || "".equals(strURL)) { //$NON-NLS-1$
			return false;
		}

		int[] aResult = new int[1];
		int rc = XPCOM.NS_GetComponentManager (aResult);
		if (rc != XPCOM.NS_OK) error (rc);
		if (aResult [0] == 0) error (XPCOM.NS_NOINTERFACE);
		nsIComponentManager componentManager = new nsIComponentManager (aResult [0]);
		rc = componentManager.CreateInstanceByContractID (Converter.wcsToMbcs ("@mozilla.org/embedding/browser/nsWebBrowserPersist;1", true), 0, nsIWebBrowserPersist.NS_IWEBBROWSERPERSIST_IID, aResult); //$NON-NLS-1$
		componentManager.Release ();
		if (rc != XPCOM.NS_OK) error (rc);
		if (aResult[0] == 0) error (XPCOM.NS_NOINTERFACE);
		nsIWebBrowserPersist _webBrowserPersist = new nsIWebBrowserPersist(aResult[0]);

		// Persist flag value passed as is to the native save.
		rc = _webBrowserPersist.SetPersistFlags(8480);
		if (rc != XPCOM.NS_OK) error (rc);

		aResult[0] = 0;
		rc = XPCOM.NS_GetServiceManager(aResult);
		if(rc != XPCOM.NS_OK) error(rc);
		if(aResult[0] == 0) error(XPCOM.NS_NOINTERFACE);
		nsIServiceManager serviceManager = new nsIServiceManager(aResult[0]);

		rc = serviceManager.GetServiceByContractID(mozBytes("@mozilla.org/network/io-service;1"), nsIIOService.NS_IIOSERVICE_IID, aResult);
		serviceManager.Release();
		nsIIOService _nsIIOService = new nsIIOService(aResult[0]);

		nsEmbedCString aURL = new nsEmbedCString(strURL);
		int[] iURi = new int[1];
		rc = _nsIIOService.NewURI(aURL.getAddress(), null, 0, iURi);
		aURL.dispose();
		if(rc != XPCOM.NS_OK) error(rc);
		if(iURi[0] == 0) error(XPCOM.NS_NOINTERFACE);
		nsIURI nsURI = new nsIURI(iURi[0]);

		String ext = null;
		// Reads the URL's file extension; any failure leaves ext null, which counts as no
		// extension.
		try{
			int[] aNSURLObject = new int[1];
			rc = nsURI.QueryInterface(nsIURL.NS_IURL_IID, aNSURLObject);
			if(rc != XPCOM.NS_OK)
				error(rc);
			if(aNSURLObject[0] == 0)
				error(XPCOM.NS_NOINTERFACE);
			nsIURL _nsIURL = new nsIURL(aNSURLObject[0]);
			nsEmbedCString extStr = new nsEmbedCString();
			rc = _nsIURL.GetFileExtension(extStr.getAddress());
			_nsIURL.Release();
			if(rc != XPCOM.NS_OK)
				error(rc);
			ext = extStr.toString();
		}catch(Throwable ex) {
			// the file extension is optional
		}

		FileDialog fileDialog = new FileDialog(getShell(), SWT.SAVE|SWT.PRIMARY_MODAL);
		fileDialog.setOverwrite(true);

		// Suggested name from the sanitized window title: no extension or "html" gives
		// "Title.html", "htm" gives "Title.htm", and "php" gives "Title.php.html".
		if(ext== null || ext.toString().equalsIgnoreCase("html") || ext.toString().equals("")) { //$NON-NLS-1$ //$NON-NLS-2$
			fileDialog.setFileName(getWindowTitle() + ".html"); //$NON-NLS-1$
		}else if(ext.toString().equalsIgnoreCase("htm")) { //$NON-NLS-1$
			fileDialog.setFileName(getWindowTitle() + ".htm"); //$NON-NLS-1$
		} else {
			fileDialog.setFileName(getWindowTitle() + '.' + ext.toString() + ".html"); //$NON-NLS-1$
		}
		
		String newPath = fileDialog.open();

		if(newPath == null || newPath.length() == 0) {
			return false;
		}else {
			nsEmbedString strContentFilePath = new nsEmbedString(newPath);
			rc = XPCOM.NS_NewLocalFile(strContentFilePath.getAddress(), true, aResult);
			if(rc != XPCOM.NS_OK) error(rc);
			if(aResult[0] == 0) error(XPCOM.NS_ERROR_FAILURE);
			nsILocalFile nsLocalFile = new nsILocalFile(aResult[0]);

			rc = nsLocalFile.InitWithPath(strContentFilePath.getAddress());

			if(rc != XPCOM.NS_OK) error(rc);
			if(aResult[0] == 0) error(XPCOM.NS_ERROR_FAILURE);


			String fileDirectoryPath = null;
			// Resource folder next to the file: "page.html" gives "page.files", and a name without
			// a dot such as "page" gives "page.files".
			if(newPath.lastIndexOf('.') != -1) {
				fileDirectoryPath =  newPath.substring(0, newPath.lastIndexOf('.')) + ".files"; //$NON-NLS-1$
			}else {
				fileDirectoryPath = newPath + ".files"; //$NON-NLS-1$
			}

			nsEmbedString strContentFileDirectoryPath = new nsEmbedString(fileDirectoryPath);
			rc = XPCOM.NS_NewLocalFile(strContentFileDirectoryPath.getAddress(), true, aResult);

			if(rc != XPCOM.NS_OK) error(rc);
			if(aResult[0] == 0) error(XPCOM.NS_ERROR_NULL_POINTER);
			nsILocalFile nsContentFileDirectoryPath = new nsILocalFile(aResult[0]);
			rc = nsContentFileDirectoryPath.InitWithPath(strContentFileDirectoryPath.getAddress());
			if(rc != XPCOM.NS_OK) error(rc);
			if(aResult[0] == 0) error(XPCOM.NS_ERROR_FAILURE);

			strContentFilePath.dispose();
			strContentFileDirectoryPath.dispose();

			nsIWebBrowser webBrowser = getWebBrowser();
			if(webBrowser == null) error(XPCOM.NS_ERROR_FAILURE);
			rc = webBrowser.GetContentDOMWindow(aResult);
			if(rc != XPCOM.NS_OK) error(rc);
			if(aResult[0] == 0) error(XPCOM.NS_ERROR_FAILURE);
			new nsIDOMWindow(aResult[0]).Release();
			
			nsIWebNavigation webNavigation = getWebNavigation();
			
			rc = webNavigation.GetDocument(aResult);
			webNavigation.Release();
			
			if (rc != XPCOM.NS_OK) error(rc);
			if (aResult[0] == 0) error(XPCOM.NS_ERROR_FAILURE);
			nsIDOMDocument domDocument = new nsIDOMDocument(aResult[0]);
			rc = domDocument.QueryInterface(nsIDOMHTMLDocument.NS_IDOMHTMLDOCUMENT_IID, aResult);
			domDocument.Release();
			if (rc != XPCOM.NS_OK) error(rc);
			if (aResult[0] == 0) error(XPCOM.NS_NOINTERFACE);

			nsIDOMHTMLDocument pageContent = new nsIDOMHTMLDocument(aResult[0]);
			int[] iURI = new int[1];
			rc = _nsIIOService.NewFileURI(nsLocalFile.getAddress(), iURI);
			_nsIIOService.Release();

			if(rc != XPCOM.NS_OK) error(rc);
			if(aResult[0] == 0) error(XPCOM.NS_NOINTERFACE);

			// The persist object is handed to the download manager as its cancelable, so a cancel
			// there stops the save.
			rc = _webBrowserPersist.QueryInterface(nsICancelable.NS_ICANCELABLE_IID, aResult);
			nsICancelable webCancel = new nsICancelable(aResult[0]);
			if(rc != XPCOM.NS_OK) error(rc);
			if (aResult[0] == 0) error(XPCOM.NS_NOINTERFACE);

			final short DEFAULT_FORMAT = 0;			
			nsEmbedCString nullStr = new nsEmbedCString("");		
			nsIDownloadManager iDm = DownloadHelper.getDownlaodManagerService();
			long l = System.currentTimeMillis();
			rc = iDm.AddDownload(DEFAULT_FORMAT, iURi[0], iURI[0], nullStr.getAddress(), 0, l, 0, webCancel.getAddress(), 0, aResult);		
			
			if(rc != XPCOM.NS_OK) error(rc);
			if(aResult[0] == 0) error(XPCOM.NS_NOINTERFACE);
			nullStr.dispose();
			webCancel.Release();
			
			nsIDownload iDownload = new nsIDownload(aResult[0]);
			rc = iDownload.QueryInterface(nsIWebProgressListener.NS_IWEBPROGRESSLISTENER_IID, aResult);
			if (rc != XPCOM.NS_OK) error (rc);
			if (aResult [0] == 0) error (XPCOM.NS_NOINTERFACE);
			nsIWebProgressListener progressListener = new nsIWebProgressListener (aResult [0]);
			rc = _webBrowserPersist.SetProgressListener(progressListener.getAddress());
			if (rc != XPCOM.NS_OK) error (rc);
	
			// The remaining references are released after the save is started, and the download
			// manager window is shown.
			rc = _webBrowserPersist.SaveDocument(pageContent.getAddress(), nsLocalFile.getAddress(), nsContentFileDirectoryPath.getAddress(), null, 40960, 80);
			nsURI.Release();
			nsContentFileDirectoryPath.Release();
			nsLocalFile.Release();
			pageContent.Release();
			iDownload.Release();
			progressListener.Release();
			_webBrowserPersist.Release();
			DownloadHelper.displayDownloadManagerUI();
			
			return rc == XPCOM.NS_OK;
		}
	}

	/**
	 * Returns "UTF-8" unless the "network.standard-url.encode-utf8" preference exists and is
	 * false; then the current document's charset from the docShell is used. It also returns
	 * "UTF-8" when preferences or the web browser are unavailable.
	 */
	private String getURLEncoding() {
		String charset = "UTF-8"; //$NON-NLS-1$
		PreferencesService preferenceService = null;
		try{
			preferenceService = PreferencesService.getService();
		} catch(IllegalPreferenceException e) {
			logger.logp(Level.FINER, CLZ_NAME, "getURLEncoding", "IllegalPreferenceException from DOMMozillaBrowser", e); //$NON-NLS-1$ //$NON-NLS-2$
			return charset;
		}
		// UTF-8 when URLs are to be encoded as UTF-8
		Preference preference = preferenceService.getUserPref("network.standard-url.encode-utf8"); //$NON-NLS-1$
		if(preference == null || preference.getPrefBooleanValue()) {
			return charset;
		}

		// otherwise use the charset of the document
		int[] aResult = new int[1];
		nsIWebBrowser webBrowser = getWebBrowser();
		if (webBrowser == null) {
			return charset;
		}
		int rc = webBrowser.QueryInterface(nsIInterfaceRequestor.NS_IINTERFACEREQUESTOR_IID, aResult);
		if(rc != XPCOM.NS_OK) {
			error(rc);
		}

		if(aResult[0] == 0) {
			error(XPCOM.NS_NOINTERFACE);
		}

		nsIInterfaceRequestor interfaceRequestor = new nsIInterfaceRequestor(aResult[0]);
		aResult[0] = 0;
		rc = interfaceRequestor.GetInterface(nsIDocShell.NS_IDOCSHELL_IID, aResult);
		if(rc == XPCOM.NS_OK) {
			if(aResult[0] == 0)	error(XPCOM.NS_NOINTERFACE);
			int aCharset = XPCOM.nsEmbedCString_new();
			nsIDocShell docShell = new nsIDocShell(aResult[0]);
			rc = docShell.GetCharset(aCharset);
			logger.log(Level.FINEST, getClass().getName(),  "XUL_LOG: Get document char set : " + rc);  //$NON-NLS-1$
			int length1 = XPCOM.nsEmbedCString_Length(aCharset);
			byte[] bCaharSet =  new byte[length1];
			XPCOM.memmove(bCaharSet, XPCOM.nsEmbedCString_get(aCharset), length1);
			XPCOM.nsEmbedCString_delete(aCharset);
			charset = new String(Converter.mbcsToWcs(bCaharSet));
			docShell.Release();
		}
		interfaceRequestor.Release();
		return charset;
	}

	/**
	 * Downloads the link into a temporary file through a FileNameSniffer progress listener, which
	 * gets the download listeners, the URL encoding, the shell and the page URL. Relative links
	 * are resolved against the current page when it has a URL. Returns true when SaveURI returns
	 * 0.
	 */
	protected boolean saveLinkAs(String linkURL) {
		checkWidget();
		
		int[] aResult = new int[1];
		int rc = XPCOM.NS_GetComponentManager (aResult);
		if (rc != XPCOM.NS_OK) error (rc);
		if (aResult [0] == 0) error (XPCOM.NS_NOINTERFACE);
		nsIComponentManager componentManager = new nsIComponentManager (aResult [0]);

		rc = componentManager.CreateInstanceByContractID (Converter.wcsToMbcs ("@mozilla.org/embedding/browser/nsWebBrowserPersist;1", true), 0, nsIWebBrowserPersist.NS_IWEBBROWSERPERSIST_IID, aResult); //$NON-NLS-1$
		componentManager.Release ();
		if (rc != XPCOM.NS_OK) error (rc);
		if (aResult [0] == 0) error (XPCOM.NS_NOINTERFACE);
		nsIWebBrowserPersist webPersist = new nsIWebBrowserPersist(aResult[0]);
		
		if (rc != XPCOM.NS_OK) error (rc);
		aResult[0] = 0;
		rc = XPCOM.NS_GetServiceManager(aResult);
		if(rc != XPCOM.NS_OK) error(rc);
		if(aResult[0] == 0) error(XPCOM.NS_NOINTERFACE);
		nsIServiceManager serviceManager = new nsIServiceManager(aResult[0]);

		rc = serviceManager.GetServiceByContractID(mozBytes("@mozilla.org/network/io-service;1"), nsIIOService.NS_IIOSERVICE_IID, aResult);
		nsIIOService nsIIOservice = new nsIIOService(aResult[0]);
		
		nsEmbedCString aURL = new nsEmbedCString(linkURL);
		int[] _iURi = new int[1];
		nsIIOservice.NewURI(aURL.getAddress(), null, 0, _iURi);
		aURL.dispose();

		// Base URI of the current page, used to resolve relative links
		int[] nsbaseURI = new int[1];
		String url = getUrl();
		if(url != null && url.length() > 0) {
			nsEmbedCString baseURL = new nsEmbedCString(url);
			nsIIOservice.NewURI(baseURL.getAddress(), null, 0, nsbaseURI);
			baseURL.dispose();
		} else {
			nsbaseURI[0] = 0;
		}
		
		aResult[0] = 0;
		rc = serviceManager.GetServiceByContractID(Converter.wcsToMbcs ("@mozilla.org/file/directory_service;1", true), nsIDirectoryService.NS_IDIRECTORYSERVICE_IID, aResult);
		serviceManager.Release();
		if (rc != XPCOM.NS_OK) error (rc);
		// The directory service is only obtained and released here; the target path is built from
		// Java system properties.
		if (aResult[0] != 0) new nsIDirectoryService(aResult[0]).Release();
		// The target is tempFile plus the current time in milliseconds, inside java.io.tmpdir, so
		// repeated saves get separate paths.
		String linkFolder = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + "tempFile" + System.currentTimeMillis();
		nsEmbedString dir = new nsEmbedString(linkFolder);
		rc = XPCOM.NS_NewLocalFile(dir.getAddress(), true, aResult);
		if(rc != XPCOM.NS_OK) error(rc);
		if(aResult[0] == 0) error(XPCOM.NS_ERROR_FAILURE);
		nsILocalFile nsLocalFile = new nsILocalFile(aResult[0]);

		rc = nsLocalFile.InitWithPath(dir.getAddress());

		if(rc != XPCOM.NS_OK) error(rc);
		if(aResult[0] == 0) error(XPCOM.NS_ERROR_FAILURE);
		dir.dispose ();

		// The sniffer is AddRef'd before being set as the progress listener.
		FileNameSniffer fileNameSniffer = new FileNameSniffer(linkURL, webPersist, fileDownloadListeners, getURLEncoding(), getShell(), url);
		fileNameSniffer.AddRef();
		webPersist.SetProgressListener(fileNameSniffer.getAddress());

		// action for link
		int flag = 8576;
		webPersist.SetPersistFlags(flag);
		
		{
			byte[] postData = new byte[0];
			rc = webPersist.SaveURI(_iURi[0], 0, nsbaseURI[0], 0, 0, postData, nsLocalFile.getAddress(), 0);
		}

		webPersist.Release();
		nsLocalFile.Release();
		if (_iURi[0] != 0) new nsIURI(_iURi[0]).Release();
		if (nsbaseURI[0] != 0) new nsIURI(nsbaseURI[0]).Release();
		nsIIOservice.Release();
		return rc == 0;
	}

	/**
	 * Returns the title as a file name: trimmed, '.' becomes '_', '/' becomes '-', and \ * | : " >
	 * < ? are removed, so " a.b/c:d? " becomes "a_b-cd". Returns "" when there is no web browser.
	 */
	private String getWindowTitle() {
		long[] aResult = new long[1];
		nsIWebBrowser webBrowser = getWebBrowser();
		if(webBrowser == null) {
			return ""; //$NON-NLS-1$
		}

		int rc = webBrowser.QueryInterface(nsIBaseWindow.NS_IBASEWINDOW_IID, aResult);
		if(rc != XPCOM.NS_OK) error(rc);
		if(aResult[0] == 0) error(XPCOM.NS_NOINTERFACE);

		nsIBaseWindow _nsIBaseWindow = new nsIBaseWindow(aResult[0]);
		rc = _nsIBaseWindow.GetTitle(aResult);
		if(rc != XPCOM.NS_OK) error(rc);
		if (aResult[0] == 0) error(XPCOM.NS_ERROR_FAILURE);
		
		return WString.toNotNullString(aResult[0]).trim().replace('.', '_').replace('/', '-').replaceAll("[\\\\*|:\"><?]", ""); //$NON-NLS-1$ //$NON-NLS-2$
		 
	}

	public boolean doesSelectionExist() {
		System.out.println("DOMMozillaBrowser doesSelectionExist not implemented"); //$NON-NLS-1$
		throw new RuntimeException("Error: Not Implemented"); //$NON-NLS-1$
	}

	/**
	 * Reads the selection of the focused window's document, which may be a frame rather than the
	 * top page; null when nothing is focused or the selection is empty.
	 */
	public String getSelectedText() {
		JHTMLWindow window = getSelectedHTMLWindow();
		if(window == null) {
			return null;
		}else {
			JHTMLDocument document = (JHTMLDocument)window.getDocument();
			if(document == null) {
				return null;
			}
			String selectedStr = document.getSelection();
			if(selectedStr == null || selectedStr.equalsIgnoreCase("")) { //$NON-NLS-1$
				return null;
			}else {
				return selectedStr;
			}
		}
	}

	/**
	 * Wraps the window the focus manager reports as focused; null when there is no focus manager
	 * or no focused window.
	 */
	private JHTMLWindow getSelectedHTMLWindow() {
		focusManager = getFocusManager();
		if(focusManager != null) {
			int[] aResult = new int[1];
			int rc = focusManager.GetFocusedWindow(aResult);
			if(rc == XPCOM.NS_OK && aResult[0] != 0) {
				nsIDOMWindow window = new nsIDOMWindow(aResult[0]);
				nsISupportsWrapper wrapper = new nsISupportsWrapper(weakReferenceManager, window);
				JHTMLWindow htmlWindow = new JHTMLWindow(wrapper);
				window.Release();
				return htmlWindow;
			}
		}
		return null;
	}

	/**
	 * Static cache shared by all browsers, filled by getFocusManager; the focus listener and
	 * getSelectedHTMLWindow also assign it from there.
	 */
	private static nsIFocusManager focusManager;

	/**
	 * Creates the focus manager service once and returns the cached one afterwards. Any exception
	 * is logged at SEVERE and null is returned, and since the field stays null the next call tries
	 * again.
	 */
	public static nsIFocusManager getFocusManager() {
		if (focusManager != null) {
			return focusManager;
		} else {
			try {
				int[] aResult = new int[1];
				int rc = XPCOM.NS_GetServiceManager(aResult);
				if (rc != XPCOM.NS_OK)
					error(rc);
				if (aResult[0] == 0)
					error(XPCOM.NS_NOINTERFACE);

				nsIServiceManager serviceManager = new nsIServiceManager(
						aResult[0]);
				aResult[0] = 0;
				byte[] aContractID = "@mozilla.org/focus-manager;1" //$NON-NLS-1$
						.getBytes();
				byte[] cContractID = new byte[aContractID.length + 1];
				System.arraycopy(aContractID, 0, cContractID, 0,
						aContractID.length);

				rc = serviceManager.GetServiceByContractID(cContractID,
						nsIFocusManager.NS_IFOCUSMANAGER_IID, aResult);
				if (rc != XPCOM.NS_OK)
					error(rc);
				if (aResult[0] == 0)
					error(XPCOM.NS_NOINTERFACE);
				serviceManager.Release();
				focusManager = new nsIFocusManager(aResult[0]);
			} catch (Exception e) {
				logger.logp(Level.SEVERE, CLZ_NAME, "getFocusManager",
						"Exception from MozillaBrowser", e);
			}
			return focusManager;
		}
	}

}
