/*
 * Builds an embedded web browser part: a tool palette with toolbar and address bar, a WebBrowser
 * widget, and an optional status area with a progress bar and a label, all placed by hand inside
 * one child composite. createPartControl creates the palette first, then createBrowserControl
 * either makes a new WebBrowser or reparents one supplied by the configuration, and registers the
 * inner listener classes on it. Those listeners apply the BrowserConfig domain rules to
 * navigation, downloads and new windows. They share the NavigateReason holder and the docComplete
 * flag to tell when a page load starts and ends. Clients register their own listeners through the
 * EmbeddedBrowser facade, which EmbeddedBrowserListener fans events out to. disposePartControl
 * detaches everything and clears browserConfig and webBrowser, so the handlers that test
 * browserConfig for null return early afterwards.
 */
package com.ibm.rcp.ui.internal.browser;

import com.ibm.rcp.browser.service.BrowserProxyInfo;
import com.ibm.rcp.browser.service.CloseWindowListener;
import com.ibm.rcp.browser.service.ContextMenuEvent;
import com.ibm.rcp.browser.service.ContextMenuListener;
import com.ibm.rcp.browser.service.DocumentCompleteEvent;
import com.ibm.rcp.browser.service.DocumentCompleteListener;
import com.ibm.rcp.browser.service.FileDownloadEvent;
import com.ibm.rcp.browser.service.FileDownloadListener;
import com.ibm.rcp.browser.service.LocationEvent;
import com.ibm.rcp.browser.service.LocationListener;
import com.ibm.rcp.browser.service.OpenWindowListener;
import com.ibm.rcp.browser.service.ProgressEvent;
import com.ibm.rcp.browser.service.ProgressListener;
import com.ibm.rcp.browser.service.SecuritySettings;
import com.ibm.rcp.browser.service.StatusTextEvent;
import com.ibm.rcp.browser.service.StatusTextListener;
import com.ibm.rcp.browser.service.TitleEvent;
import com.ibm.rcp.browser.service.TitleListener;
import com.ibm.rcp.browser.service.VisibilityWindowListener;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.browser.service.WebHistory;
import com.ibm.rcp.browser.service.WindowEvent;
import com.ibm.rcp.ui.browser.BrowserFactory;
import com.ibm.rcp.ui.browser.EmbeddedBrowser;
import com.ibm.rcp.ui.browser.EmbeddedBrowserCloseWindowListener;
import com.ibm.rcp.ui.browser.EmbeddedBrowserDocumentCompleteEvent;
import com.ibm.rcp.ui.browser.EmbeddedBrowserDocumentCompleteListener;
import com.ibm.rcp.ui.browser.EmbeddedBrowserLocationEvent;
import com.ibm.rcp.ui.browser.EmbeddedBrowserLocationListener;
import com.ibm.rcp.ui.browser.EmbeddedBrowserOpenWindowEvent;
import com.ibm.rcp.ui.browser.EmbeddedBrowserOpenWindowListener;
import com.ibm.rcp.ui.browser.EmbeddedBrowserStatusTextEvent;
import com.ibm.rcp.ui.browser.EmbeddedBrowserStatusTextListener;
import com.ibm.rcp.ui.browser.EmbeddedBrowserTitleEvent;
import com.ibm.rcp.ui.browser.EmbeddedBrowserTitleListener;
import com.ibm.rcp.ui.browser.EmbeddedBrowserWindowEvent;
import com.ibm.rcp.ui.browser.ILTPATokenManager;
import com.ibm.rcp.ui.launcher.IURIProvider;
import com.ibm.rcp.ui.launcher.URIProvider;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IActionBars;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLDivElement;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLTextAreaElement;

/**
 * This class implements the browser UI. It offers a browser instance with
 * the tool bar and address bar.
 * 
 */

public class BrowserControl {

	/**
	 * Data key on the new window's widget telling the state of its navigation.
	 */
	private static final String	NewWindowNavigationKey = "com.ibm.rcp.ui.browser.NewWindowNavigation"; //$NON-NLS-1$
	
	/**
	 * Value to indicate a new window's location change event has suppressed a window open.
	 */
	private static final String	NewWindowSuppress = "suppress"; //$NON-NLS-1$
	
	/**
	 * Value to indicate a new window's location change event has not suppressed a window open.
	 */
	private static final String	NewWindowNavigationStarted = "started"; //$NON-NLS-1$
	
	/**
	 * Value to indicate a new window's location isn't yet processed.
	 */
	private static final String	NewWindowNavigationPending = "pending"; //$NON-NLS-1$
	
	/**
	 * Package and class name passed as the source to every Logging.logp call in this class,
	 * including the FINEST traces written by debug.
	 */
	private static final String _packageName = BrowserControl.class.getPackage()
			.getName(); 

	private static final String _clazzName = BrowserControl.class.getName();
	/**
	 * Static, so every BrowserControl in the class loader shares it. It supplies the numeric
	 * suffix of generated "Child_UnknowID" IDs and is incremented after each use, so child
	 * configurations created one after another get distinct IDs.
	 */
	private static int _configMapCount = 0;

	/*
	 * Browser Config
	 */
	private BrowserConfig browserConfig;

	/**
	 * Package-visible browser widget. It is null until createBrowserControl runs and is set back
	 * to null by disposePartControl; most handlers below call it without a null check.
	 */
	WebBrowser webBrowser;

	/**
	 * History object taken from the browser when it is created; it is handed to the tool palette.
	 */
	private WebHistory webHistory;

	/**
	 * Created in the constructor before any widget exists, because the tool palette receives it in
	 * createPartControl and calls into it to send toolbar commands.
	 */
	private BrowserEvents browserEvents;

	/**
	 * URL of the document being loaded or shown. EBLocationListener sets it at the start of a
	 * navigation and EBDocumentCompleteListner rebuilds it from the final URL. findHREF resolves
	 * relative links against it, and EBOpenWindowListener checks it against the popup domain rule.
	 */
	private URL docURL;

	/**
	 * True from a document complete until the next navigation starts. It is read by the progress,
	 * location and focus handlers, and is only written through setDocumentComplete.
	 */
	private boolean docComplete;

	/**
	 * Shared by reference with the tool palette. reason records what started the navigation: this
	 * class sets 'i' for the initial URL, 'u' for a client setUrl, 'm' for a link click, 'k' for
	 * the Enter key and ' ' after a reset, and it tests for 'h' and 'r'. count is the number of
	 * permitted location changes not yet matched by a completion.
	 */
	private NavigateReason navReason = new NavigateReason();

	/**
	 * Default accelerator letter. The constructor replaces it with the first lower-cased character
	 * of the localized print access string, and keyPressed compares it with the lower-cased key
	 * code when Ctrl is held.
	 */
	private char printAccess = 'p';

	/**
	 * Default accelerator letter, likewise replaced in the constructor from the localized bookmark
	 * access string and matched in keyPressed.
	 */
	private char bookmarkAccess = 'b';

	/*
	 * Progress
	 */
	private ProgressBar webProgress;

	/*
	 * Status
	 */
	private Label webStatus;

	/*
	 * Composite
	 */
	private Composite parent;

	/**
	 * Key code of the last DOM keydown, stored by KeydownEvents and zeroed by KeyupEvents.
	 * KeypressEvents reads it because its own event is tested against this remembered code.
	 */
	int lastKeyCode;

	/**
	 * Last location reported by a location-changed event; it is mirrored into the tool palette.
	 */
	private String location; // current location

	/**
	 * Status area composite. It exists only when showStatusBar is true, and handleResize touches
	 * it only in that case.
	 */
	private Control statusBar = null;

	/**
	 * Decided in the constructor. It also controls whether the progress listener is registered,
	 * and that listener writes to webProgress without checking it for null.
	 */
	private boolean showStatusBar = true;

	/**
	 * Facade returned by getBrowser. Its methods read and write this control's listener arrays and
	 * webBrowser.
	 */
	private EmbeddedBrowser embeddedBrowser = new EmbeddedBrowserImpl();

	/**
	 * One object registered for location, document-complete, title, close-window and status-text
	 * events. It converts each event and passes it to the client arrays below.
	 */
	private EmbeddedBrowserListener embeddedBrowserListener = new EmbeddedBrowserListener();

	/**
	 * The client listener arrays are never changed in place. Each add or remove builds a new
	 * array, and an empty array stands for "no listeners" until disposePartControl sets the open,
	 * close, document-complete and location arrays to null.
	 */
	private EmbeddedBrowserOpenWindowListener[] openWindowListeners = new EmbeddedBrowserOpenWindowListener[0];

	private EmbeddedBrowserCloseWindowListener[] closeWindowListeners = new EmbeddedBrowserCloseWindowListener[0];

	private EmbeddedBrowserDocumentCompleteListener[] documentCompleteListeners = new EmbeddedBrowserDocumentCompleteListener[0];

	private EmbeddedBrowserLocationListener[] locationListeners = new EmbeddedBrowserLocationListener[0];

	private EmbeddedBrowserTitleListener[] titleListeners = new EmbeddedBrowserTitleListener[0];

	private EmbeddedBrowserStatusTextListener[] statusTextListeners = new EmbeddedBrowserStatusTextListener[0];

	/**
	 * The framework listeners from here down are kept in fields only so that disposePartControl
	 * can remove the exact instances it registered.
	 */
	private FileDownloadListener fileDownloadListener = null;

	private DocumentCompleteListener documentCompleteListener = null;

	private LocationListener locationListener = null;

	private OpenWindowListener openWindowListener = null;

	private ProgressListener progressListener = null;

	private StatusTextListener statusTextListener = null;

	private ContextMenuListener contextMenuListener = null;

	/**
	 * Created in createPartControl. Either variant supplies the address bar, the navigation
	 * actions and the command items that BrowserEvents.sendEvent fires.
	 */
	BrowserToolPalette toolPalette;
	
	/**
	 * Exists only when the URL entry is shown, so every use checks it for null.
	 */
	BrowserHistoryPersisting historyPersisting;
	/**
	 * Returned by EmbeddedBrowserImpl.toString, so a client printing the facade sees the view's
	 * secondary ID; it stays null until setBrowserSecondaryID is called.
	 */
	private String secondaryViewID = null;
	/**
	 * Created at the start of createPartControl. The context menu listener fills menus through it,
	 * and the stop action state is mirrored into it.
	 */
	private BrowserContextMenuHelper menuHelper;

	/**
	 * Uses the browser's enabled state for the "copy" command as the test for a current text
	 * selection; the context menus use it to decide whether to add Copy.
	 */
	private boolean hasSelection(){
		if(getWebBrowser().queryCommandEnabled("copy")){ //$NON-NLS-1$
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Registered only for the "xulrunner" engine when the context menu is enabled. Each show
	 * builds a fresh Menu on the event widget and picks items from the context flag: 1 link, 2
	 * image, 3 image link, 4 page, and any flag with bit 0x10 or bit 8 set gives the edit menu.
	 * The bit test comes after the test for 1, so a flag of 0x11 gets the edit menu while a plain
	 * 1 gets the link menu.
	 */
	private class EBContextMenuListener implements ContextMenuListener {
		/**
		 * @see ContextMenuListener#show
		 */
		public void show(ContextMenuEvent event) {
			try{
				Menu menu = new Menu((Control)event.widget);

				if (event.getContextFlag() == 1) { // link
					menuHelper.appendOpenMenuItem(menu,event);		
					menuHelper.addSeperator(menu);		
					menuHelper.appendSaveLinkMenuItem(menu,event);	
					menuHelper.appendSendLinkMenuItem(menu,event);	
					menuHelper.appendCopyLinkMenuItem(menu,event);	

					// Copy is added only when the page has a selection, with its own separator so
					// the link items stay grouped.
					if (hasSelection()) {
						menuHelper.addSeperator(menu);				
						menuHelper.appendCopyMenuItem(menu);		
					}
				} else if ((event.getContextFlag() & 0x10) != 0 || (event.getContextFlag() & 8) != 0) { // text or input
					menuHelper.appendCutMenuItem(menu);			
					menuHelper.appendCopyMenuItem(menu);		
					menuHelper.appendPasteMenuItem(menu);		
					menuHelper.addSeperator(menu);				
					menuHelper.appendSelectAllMenuItem(menu);	
				}else if (event.getContextFlag() == 2) { // image
					menuHelper.appendViewImageMenuItem(menu,event);
					menuHelper.appendCopyImageMenuItem(menu);		
					menuHelper.appendCopyImageLocationMenuItem(menu);
					menuHelper.addSeperator(menu);		
					menuHelper.appendSaveImageMenuItem(menu,event);	
					menuHelper.appendSendImageLinkMenuItem(menu,event);
					
					if (hasSelection()) {
						menuHelper.addSeperator(menu);				
						menuHelper.appendCopyMenuItem(menu);		
					}
				} else if (event.getContextFlag() == 3) { // image link
					menuHelper.appendOpenMenuItem(menu,event);		
					menuHelper.addSeperator(menu);		
					menuHelper.appendSaveLinkMenuItem(menu,event);	
					menuHelper.appendSendLinkMenuItem(menu,event);	
					menuHelper.appendCopyLinkMenuItem(menu,event);	
					menuHelper.addSeperator(menu);		
					menuHelper.appendViewImageMenuItem(menu,event);
					menuHelper.appendCopyImageMenuItem(menu);			
					menuHelper.appendCopyImageLocationMenuItem(menu);	
					menuHelper.addSeperator(menu);				 
					menuHelper.appendSaveImageMenuItem(menu,event);		
					menuHelper.appendSendImageLinkMenuItem(menu,event);	
					if (hasSelection()) {
						menuHelper.addSeperator(menu);				  
						menuHelper.appendCopyMenuItem(menu);		  
					}
				} else if (event.getContextFlag() == 4) { // page
					// With a selection, Copy and Select All lead the page menu. Without one,
					// Select All is added further down, before View Source, so it appears exactly
					// once in either case.
					if (hasSelection()) {
						menuHelper.appendCopyMenuItem(menu);		   
						menuHelper.appendSelectAllMenuItem(menu);	   
						menuHelper.addSeperator(menu);				  
					}
					menuHelper.appendBackMenuItem(menu);			   
					menuHelper.appendForwardMenuItem(menu);			   
					menuHelper.appendRefreshMenuItem(menu);			   
					menuHelper.appendStopMenuItem(menu);			   
					menuHelper.addSeperator(menu);					   
					menuHelper.appendSavePageMenuItem(menu,event);	   
					menuHelper.appendSendPageLinkMenuItem(menu,event); 
					menuHelper.addSeperator(menu);		
					
					if (!hasSelection()) {
						menuHelper.appendSelectAllMenuItem(menu);	
						menuHelper.addSeperator(menu);				
					}
					menuHelper.appendViewSourceMenuItem(menu,event);   
				}

				// The menu is set and shown even if no branch matched, for example for a flag of 0
				// or 5, which gives an empty menu. An exception skips these calls, logs the error
				// and leaves the event as it arrived.
				event.setDoit( true);
				event.setMenu(menu);
			}
			catch(Exception e){
				Logging.logp(Level.SEVERE, _packageName, _clazzName,
						"ContextMenuListener.show", BrowserNLS.browserControl_ErrorHandleEvent, e); //$NON-NLS-1$
			}

		}
	}
	
	/**
	 * Registered only when file download is enabled. A URL outside the permitted download domains
	 * is cancelled with a log entry and a message. Otherwise the file is saved straight into the
	 * controlled folder when that applies, or the user picks a path in a save dialog.
	 */
	private class EBFileDownloadListener implements FileDownloadListener { 
		public void handleEvent(FileDownloadEvent event) {
			try{
				Composite webCtl = null;
				Object info = null;
				webCtl = webBrowser.getBrowserComposite(); 
				// The overwrite permission is copied onto the event before the domain check, so it
				// applies whichever path is taken later.
				event.setAllowDownloadOverwrite(browserConfig.allowDownloadOverwrite());  

				String linkURL = event.getUrl();
				if(!browserConfig.permittedDownloadDomains(linkURL)){

					event.setDoit(false);
					
					Object[] args= {linkURL};
					Logging.logp(Level.INFO, _packageName, _clazzName,
							"FileDownloadListener.handleEvent", BrowserNLS.browserControl_DownloadNotPermittedLog, args); //$NON-NLS-1$

					showMessage(BrowserNLS.browserControl_DownloadNotPermitted, "");//$NON-NLS-1$
				}else{
					event.setDoit(true);
					//default the filename to match the one from server
					String fileName = linkURL.substring(linkURL.lastIndexOf("/")+1);//$NON-NLS-1$
					// replace %20 in file names with ' ' 
					fileName = fileName.replaceAll("%20", " ");//$NON-NLS-1$ //$NON-NLS-2$
					String savePath = browserConfig.controlledDownloadPath();
					// The save folder must be longer than one character, so an empty or
					// one-character value such as "/" falls through to the save dialog.
					boolean validSavePath =( (savePath != null) && ((savePath.length() > 1))  );
					// For example, a save folder "/tmp/dl" and a file "a.pdf" give
					// "/tmp/dl/a.pdf", using the platform separator.
					String fullSavePath = validSavePath ? savePath + File.separator + fileName : null;
					//If controlled download checking is on and dir to dwnld is setup , check it...
					if (browserConfig.permittedControlledDownloadDomains(linkURL) && validSavePath
							&& isDirectlyInFolder(savePath, fullSavePath)) {

							event.setPath( fullSavePath);
						
					} else {
						//There is no controlled download prefs defined...use standard download

						FileDialog fileDialog = new FileDialog(webCtl.getShell(), SWT.SAVE | SWT.PRIMARY_MODAL);
						fileDialog.setFileName(fileName);	
						//Present the native file chooser dialog
						String targetPath = fileDialog.open();
						event.setPath( targetPath);
						//If the user didn't pick a destination..stop now
						if (targetPath ==null){
							event.setDoit(false);	
						}
					} 
				}
				info = null;
				
									
			}catch(Exception e){
				Logging.logp(Level.SEVERE, _packageName, _clazzName,
						"FileDownloadListener.handleEvent", BrowserNLS.browserControl_ErrorHandleEvent, e); //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Registered only when the configuration uses the browser's own status text. Without it,
	 * MouseOverEvents writes the hovered link into the same label. The disposed check covers
	 * events that arrive while the part is being torn down.
	 */
	private class EBStatusTextListener implements StatusTextListener {
		public void changed(StatusTextEvent event){
			try {
				if (webStatus != null && !webStatus.isDisposed()) {
					webStatus.setText(event.getText());
				}
			}
			catch (Exception e) {
				Logging.logp(Level.SEVERE, _packageName, _clazzName,
						"StatusTextListener.changed", BrowserNLS.browserControl_ErrorHandleEvent, e); //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Registered only with the status bar. changed mirrors progress into the bar and detects two
	 * edges. A new load starts when the document was complete, the total is non-zero and a reason
	 * is pending. A load has settled when nothing is complete, the total is zero and no navigation
	 * is counted; the document then gets its DOM listeners and is marked complete.
	 */
	private class EBProgressListener implements ProgressListener {
		public void changed(ProgressEvent event) {
			try{
				debug("changed", "ProgressListener changed - " + event.getCurrent() + " of " + event.getTotal()); //$NON-NLS-1$
				webProgress.setMaximum(event.getTotal());
				webProgress.setSelection(event.getCurrent());
				 
				// Clearing reason to ' ' makes this start detection fire once per navigation,
				// until a click, key, setUrl or the palette sets a reason again. The same reset
				// happens in EBLocationListener.changing when a first navigation begins.
				if (docComplete && event.getTotal() != 0 && navReason.reason != ' ') {
					setButtonState(toolPalette.stopAction, true);
					menuHelper.setStopEnabled(true);
					debug("changed", "*** docComplete false");//$NON-NLS-1$
					setDocumentComplete(false);
					navReason.reason = ' ';
					browserEvents.removeListeners();
				}
				// Back and forward are refreshed on every progress tick, because the browser's
				// history state can change at any point during a load.
				setButtonState(toolPalette.backAction, webBrowser.isBackEnabled());
				setButtonState(toolPalette.forwardAction, webBrowser.isForwardEnabled());
			  
				// progress settled down and docComplete has not been called and it is not
				// in user initiated navigation ( from back/froward)
				// then set the document listener.
				if (!docComplete && event.getTotal() == 0 && navReason.count == 0) {
					debug("changed", "...final: " + webBrowser.getUrl()); //$NON-NLS-1$
						debug("changed", "*** docComplete true"); //$NON-NLS-1$
						browserEvents.setListeners((EventTarget) webBrowser.getDocument());
						setDocumentComplete(true);
					
				}
			}catch(Exception e){
				Logging.logp(Level.SEVERE, _packageName, _clazzName,
						"ProgressListener.changed", BrowserNLS.browserControl_ErrorHandleEvent, e); //$NON-NLS-1$
			}
		}
		
		/**
		 * A finished load zeroes the pending count, so the next location change is treated as the
		 * start of a new navigation, and the bar is emptied.
		 */
		public void completed(ProgressEvent event) {
			try {
				debug("completed", "ProgressListener completed - " + webBrowser.getUrl()); //$NON-NLS-1$ //$NON-NLS-2$
				// the page has been completed, reset the count
				navReason.count = 0;
				webProgress.setSelection(0);
			}
			catch (Exception e) {
				Logging.logp(Level.SEVERE, _packageName, _clazzName,
						"ProgressListener.completed", BrowserNLS.browserControl_ErrorHandleEvent, e); //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Handles a page's request for a new window. Unless the popup rule blocks it, a hidden Shell
	 * with a new WebBrowser is created and handed back to the engine. Two one-shot listeners on
	 * that browser decide what happens next: locListener checks each target URL, and the
	 * visibility listener, on show, either discards the shell, lets a client take over, shows a
	 * popup BrowserControl in it, or launches a view through BrowserFactory.
	 */
	private class EBOpenWindowListener implements OpenWindowListener {
		public void open(WindowEvent event) {
			try{
				if (browserConfig == null) {
					debug("open",
							"browserConfig == null"); //$NON-NLS-1$ //$NON-NLS-2$
					return;
				}				

				// Popups are blocked only when no user action is pending (reason ' ' or 'r'), a
				// document is loaded, and its URL is outside the popup domains. The method returns
				// before any browser is assigned to the event.
				if ((navReason.reason == ' ' || navReason.reason == 'r') &&
					docURL != null && 
					!browserConfig.permittedPopupDomain(docURL.toString())) {
					// just init/ready and not restricted don't show popups
					debug("open", "WebBrowserOpenWindowListener open - popup suppressed"); //$NON-NLS-1$ 
					return;
				}
				
				// The shell is created without being opened and borrows the parent's icons. It is
				// opened later only on the popup path, in popup.
				Shell newWindowShell = new Shell(parent.getDisplay(), SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.RESIZE);
				newWindowShell.setImages(parent.getShell().getImages());
				
				
				//Pass the IEOOP session ID of the new window on to the new browser instance
				String newSessionID = (String)event.data;
					// The session ID from the event data is stored in the configuration before
					// createNewWebBrowserInstance runs, because that method reads it when it
					// creates an "ieoop" engine.
					browserConfig.setIEOOPSessionID(newSessionID);

				final WebBrowser newWebBrowser = createNewWebBrowserInstance(newWindowShell);
				
				
				
				event.setBrowser(newWebBrowser);
				// Checks every URL the new window tries to load. It records the outcome on the
				// widget under NewWindowNavigationKey, which the visibility listener and
				// createPartControl read later. On success it stores the URL under
				// "openInNewWindowUrl", which getBrowserControl uses to fill the address bar after
				// reparenting.
				final LocationListener locListener = new LocationListener() { 
					public void changing(LocationEvent event) {
						if (browserConfig == null) {
							debug("open",
									"browserConfig == null"); //$NON-NLS-1$ //$NON-NLS-2$
							return;
						}
						String newUrl = event.getLocation();
						debug("changing", "new window LocationListener changing - url: " + newUrl); //$NON-NLS-1$
						if (!browserConfig.permittedDomain(newUrl)) {
							debug("changing", "popup suppressed - target domain restricted"); //$NON-NLS-1$ //$NON-NLS-2$
							event.setDoit(false);
							event.widget.setData(NewWindowNavigationKey,NewWindowSuppress);
							
							Object[] args= {newUrl};
							Logging.logp(Level.INFO, _packageName, _clazzName,
									"LocationListener.changing", BrowserNLS.browserControl_LinkURLNotPermittedLog, args); //$NON-NLS-1$
							showMessage(BrowserNLS.browserControl_LinkURLNotPermitted, newUrl);
						}
						else {
							event.widget.setData(NewWindowNavigationKey, NewWindowNavigationStarted);
							WebBrowser webBrowser = (WebBrowser)event.widget.getData(WebBrowser.class.getName());
							if( webBrowser !=null && !webBrowser.isDisposed()){
								webBrowser.setData("openInNewWindowUrl", newUrl); //$NON-NLS-1$
							}
						}
					}
					
					public void changed(LocationEvent event) {
						debug("changing", "*** new window LocationListener changed");//$NON-NLS-1$ //$NON-NLS-2$
					}														
				};
				// Runs when the engine shows the new window. It first removes itself and
				// locListener, so the decision is made only once.
				VisibilityWindowListener visibilityWindowListener = new VisibilityWindowListener() {
					
					public void show(WindowEvent visibilityEvent) {
						if (browserConfig == null) {
							debug("show",
									"browserConfig == null"); //$NON-NLS-1$ //$NON-NLS-2$
							return;
						}

						debug("show", "WebBrowserVisibilityWindowListener show"); //$NON-NLS-1$

						final WebBrowser newBrowser = (WebBrowser)visibilityEvent.widget.getData(WebBrowser.class.getName()); 
						final Shell newShell = newBrowser.getShell();
						newBrowser.removeVisibilityWindowListener(this);
						newBrowser.removeLocationListener(locListener);
						
						// return if not permitted
						String url = newBrowser.getUrl();
						
						// A null status means no location event reached locListener. The target is
						// then checked here directly, using the browser URL or, when that is
						// blank, the link last hovered in the opener.
						String navStatus = (String)visibilityEvent.widget.getData(NewWindowNavigationKey);
						if (navStatus == null) {
							navStatus = NewWindowNavigationPending;
							
							// get link URL 
							if (url == null || "".equals(url.trim()))//$NON-NLS-1$ 
								url = browserEvents.selectHREF;
								
							if (!browserConfig.permittedDomain(url)) {
								debug("show", "popup suppressed - target domain restricted"); //$NON-NLS-1$ //$NON-NLS-2$
								navStatus = NewWindowSuppress;
							}
						}
						
						if (NewWindowSuppress.equals(navStatus)) {
							// The shell is disposed later through asyncExec rather than inside the
							// visibility callback that the new browser is still delivering.
							Display.getCurrent().asyncExec(new Runnable() {
								public void run() {
									if(newShell != null && !newShell.isDisposed()){
										newShell.dispose();
									}
								}
							});
							return;
						}
								
						// A page asking for a toolbar or menu bar counts as a local display, and
						// asking for an address bar allows user resizing; both travel into the
						// copied configuration.
						boolean isLocalDisplay = visibilityEvent.hasToolBar() | visibilityEvent.hasMenuBar();
						boolean allowUserResize = visibilityEvent.hasAddressBar();
						// The copy is taken from this configuration, but a parent configuration
						// wins when there is one, so a popup opened from a popup inherits from the
						// outermost browser.
						Map configMap = browserConfig.copy(newBrowser, isLocalDisplay, allowUserResize);
						BrowserConfig parentConfig= browserConfig.parentBrowserConfig();
						if (parentConfig != null ) {
							configMap = parentConfig.copy(newBrowser, isLocalDisplay, allowUserResize);
						}
						String parentId=""; //$NON-NLS-1$
						// A missing or empty "ID" gets a generated one. For example, with the
						// counter at 3 the ID becomes "Child_UnknowID3" and the counter moves to
						// 4. The map is then registered with BrowserFactory under that ID.
						if(configMap.containsKey("ID")) //$NON-NLS-1$
						{
							parentId = (String)configMap.get("ID"); //$NON-NLS-1$
							if(parentId==null || "".equals(parentId)) //$NON-NLS-1$
							{
								parentId = "Child_UnknowID" + _configMapCount++; //$NON-NLS-1$
								configMap.put("ID", parentId); //$NON-NLS-1$
							}
						}
						else
						{
							parentId = "Child_UnknowID" + _configMapCount++; //$NON-NLS-1$
							configMap.put("ID", parentId); //$NON-NLS-1$
						}
						BrowserFactory.setBrowserConfigMap(parentId, configMap);
						
						EmbeddedBrowserOpenWindowEvent openWindowEvent =
							new EmbeddedBrowserOpenWindowEvent();
						openWindowEvent.setBrowserViewID(parentId);
						// A client open-window listener that initializes the event takes the
						// window over. The hidden shell is then disposed and nothing else is
						// opened.
						if (embeddedBrowserListener.onBeforeOpenWIndow(openWindowEvent)) {
							Display.getCurrent().asyncExec(new Runnable()
							{
								public void run()
								{
									if(newShell!=null)
										newShell.dispose();

								}
							});
							return;
						}

						// The popup style decides the outcome. "popup" shows the page in the new
						// browser's own shell. "embedded" launches a view or editor and drops the
						// shell. Any other value launches a view only when the page asked for
						// chrome or resizing, and otherwise uses a popup shell.
						if ("popup".equalsIgnoreCase(browserConfig.popupStyle()))//$NON-NLS-1$
						{
							popup(visibilityEvent,newBrowser,configMap,this);
						}
						else if ("embedded".equalsIgnoreCase(browserConfig.popupStyle()))//$NON-NLS-1$
						{
							/* Launch WebBrowser Editor or View; which will get it current positioning */
							debug("show",	"WebBrowserVisibilityWindowListener show - launch editor or view");  //$NON-NLS-1$
							EmbeddedBrowserWindowEvent windowEvent =
								new EmbeddedBrowserWindowEvent();
							windowEvent.setBrowser(BrowserFactory.launch(null,configMap,null));
							embeddedBrowserListener.onAfterOpenWindow(windowEvent);
							Display.getCurrent().asyncExec(new Runnable()
							{
								public void run()
								{
									if(newShell!=null)
										newShell.dispose();
								}
							});
						}
						else
						{
							if (isLocalDisplay | allowUserResize) {
								/* Launch WebBrowser Editor or View; which will get it current positioning */
								debug("show", "WebBrowserVisibilityWindowListener show - launch editor or view");  //$NON-NLS-1$
								EmbeddedBrowserWindowEvent windowEvent =
									new EmbeddedBrowserWindowEvent();
								windowEvent.setBrowser(BrowserFactory.launch(null, configMap, null));
								embeddedBrowserListener.onAfterOpenWindow(windowEvent);
								Display.getCurrent().asyncExec(new Runnable(){
								      public void run(){
								             if(newShell!=null)
								                 newShell.dispose();
								       }
								});

							} else {
								popup(visibilityEvent,newBrowser,configMap,this); // use new browser's shell						
							}
						}
					} // show				

					public void hide(WindowEvent arg0) {
					}
				};
				// Both listeners are attached after the browser is handed to the event; the
				// visibility listener removes them both on its first show.
				newWebBrowser.addLocationListener(locListener);
				newWebBrowser.addVisibilityWindowListener(visibilityWindowListener);
			}
			catch (Exception e) {
				Logging.logp(Level.SEVERE, _packageName, _clazzName,
						"OpenWindowListener.open", BrowserNLS.browserControl_ErrorHandleEvent, e); //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Tracks top-level location changes for the address bar, the domain rules, the LTPA cookie and
	 * the count of pending navigations.
	 */
	private class EBLocationListener implements LocationListener {				
		public void changed(LocationEvent event) {
			try{
				// Each change is recorded and passed to the palette, including frame changes, so
				// the palette sees the latest location of any frame.
				location = event.getLocation();
				toolPalette.setLocation(location);
				
				String msg = ""; //$NON-NLS-1$
				if (event.isTop()) {			
					msg = "LocationListener changed - TOP: " + event.getLocation(); //$NON-NLS-1$
				} else {
					msg = "LocationListener changed: " + event.getLocation(); //$NON-NLS-1$
				}
				debug("changed", msg); //$NON-NLS-1$
				
				// Only the "ie" and "ieoop" engines decrement the pending count here. For other
				// engines the count is cleared by the document-complete and progress-completed
				// handlers.
				if ("ie".equals(webBrowser.whichBrowser())  || "ieoop".equals(webBrowser.whichBrowser())) { //$NON-NLS-1$
					--navReason.count;
				}
			}
			catch (Exception e) {
				Logging.logp(Level.SEVERE, _packageName, _clazzName,
						"LocationListener.changed", BrowserNLS.browserControl_ErrorHandleEvent, e); //$NON-NLS-1$
			}
		}

		/**
		 * Vetoes navigation outside the permitted domains. For a permitted change with no pending
		 * navigation, it sets up the new document and resets the completion state. The pending
		 * count goes up for every permitted change.
		 */
		public void changing(LocationEvent event) {
			try{
				debug("changing", "LocationListener changing: " + event.getLocation()); //$NON-NLS-1$
				
				// "javascript:" URLs return before both the domain check and the count, so script
				// links never count as pending navigation.
				if (event.getLocation().toLowerCase().startsWith("javascript:")) //$NON-NLS-1$
					return; // allow all javascript to proceed
				
				if (browserConfig == null) {
					debug("changing","browserConfig == null"); //$NON-NLS-1$ 
					return;
				}
				if (!browserConfig.permittedDomain(event.getLocation())) {
					
					String msg = BrowserNLS.browserControl_DownloadNotPermitted;
					Object[] args= {event.getLocation()};
					Logging.logp(Level.INFO, _packageName, _clazzName,
							"LocationListener.changing", BrowserNLS.browserControl_DownloadNotPermittedLog, args); //$NON-NLS-1$
					event.setDoit(false);
					// The message depends on the reason: 'u' gets the user-URL text, 'i' and 'h'
					// get the initial-URL text, and any other reason keeps the text assigned
					// before the switch.
					switch (navReason.reason) {
					case 'u': // user entered url
						msg = BrowserNLS.browserControl_UserURLNotPermitted;
						Logging.logp(Level.INFO, _packageName, _clazzName,
								"LocationListener.changing", BrowserNLS.browserControl_UserURLNotPermittedLog, args); //$NON-NLS-1$
						break;
					case 'i': // initial url
					case 'h': // historical navigation
						msg = BrowserNLS.browserControl_InitialURLNotPermitted;
						Logging.logp(Level.INFO, _packageName, _clazzName,
								"LocationListener.changing", BrowserNLS.browserControl_InitialURLNotPermittedLog, args); //$NON-NLS-1$
						break;
					}
					showMessage(msg, event.getLocation());
					return;
				} else {
					// Only the first change of a sequence updates docURL, the address bar, history
					// and authentication. For example, a top page with two frames gives counts 0,
					// 1 and 2 on its three changing events, so only the top URL runs this block.
					if (navReason.count == 0) {
						
						docURL = new BrowserURL(event.getLocation()).getURL();
						toolPalette.setDocURL(docURL);

						// Only top-level changes go into the address bar and history, so frame
						// URLs never replace the page URL there.
						if (event.isTop()) {
							setURLIntoAddressBar(event.getLocation());							
							
							if(historyPersisting != null) {
								historyPersisting.fireHistoryChangedEvent(event.getLocation());
							}	
						}
						
						// check (and set if need be) auth info
						String ltpaUrl = browserConfig.LTPATokenURL(event.getLocation());
						
						debug("changing", "BrowserControl - ltpaURL: " + ltpaUrl); //$NON-NLS-1$
						if (ltpaUrl != null) {
							ILTPATokenManager tokenMgr = browserConfig.LTPATokenManager();
							if (!tokenMgr.isLTPATokenValid(ltpaUrl)) {
								debug("changing", "BrowserControl: setting LTPA cookie");	//$NON-NLS-1$
								if (!"ie".equals(webBrowser.whichBrowser())  && !"ieoop".equals(webBrowser.whichBrowser())) { //$NON-NLS-1$
										// mozilla
									URL urlToSet = new BrowserURL(ltpaUrl).getURL();
									String urlStr = urlToSet.getProtocol() + "://" + urlToSet.getHost(); //$NON-NLS-1$
									String cookie = "LtpaToken=" + tokenMgr.getLTPAToken(ltpaUrl) + ";path=/";//$NON-NLS-1$ //$NON-NLS-2$
									debug("changing", "Mozilla setCookie(" + urlStr + ")");//$NON-NLS-1$ //$NON-NLS-2$
									webBrowser.setCookie2(cookie, urlStr); 
								} else {
									// IE browser
									tokenMgr.setLTPATokenIE(ltpaUrl);
								}
							}							
						}
						// Same reset as in EBProgressListener: the stop action is enabled, the
						// reason is cleared, and the DOM listeners of the old document are removed
						// before the new one loads.
						if (docComplete) {
							setButtonState(toolPalette.stopAction, true);
							menuHelper.setStopEnabled(true);
							setDocumentComplete(false);
							navReason.reason = ' ';
							browserEvents.removeListeners();
						}
					}
					++navReason.count;
					
				}	
			} catch (Exception e) {
				Logging.logp(Level.SEVERE, _packageName, _clazzName,
						"LocationListener.changing", BrowserNLS.browserControl_ErrorHandleEvent, e); //$NON-NLS-1$
			}
		}	
	}
	
	/**
	 * Handles document-complete events, which can also come for frames.
	 */
	private class EBDocumentCompleteListner implements DocumentCompleteListener{
		/* (non-Javadoc)
		 * @see com.ibm.rcp.browser.service.DocumentCompleteListener#changed
		 * Completion events may also arrive for frames; only the final complete
		 * (or a complete with no pending navigation) finishes the document.
		 */
		public void changed(DocumentCompleteEvent event)
		{
			try {
				debug("changed", "DocumentCompleteListener changed - docCount: " + navReason.count); //$NON-NLS-1$ //$NON-NLS-2$
	            // dont touch docComplete unless you are complete
				if (event.isFinalComplete() || navReason.count == 0) {					
						debug("changed", "...final complete: " + event.isFinalComplete() +  " - " + webBrowser.getUrl()); //$NON-NLS-1$ //$NON-NLS-2$
						debug("changed", "*** docComplete true" + " - docCount: " + navReason.count); //$NON-NLS-1$ //$NON-NLS-2$
						
						/*
						 * Write the current location into the address bar at the end of the navigation.
						 */
						docURL = null;
						toolPalette.setDocURL(docURL);
						if (toolPalette.addressBar != null) {
							String currentBrowserURL = webBrowser.getUrl();
							// "about:blank" is shown as an empty address. When the address bar
							// differs from the browser URL, the old text is removed from history
							// and the final URL, for example one reached through a redirect, is
							// added.
							if(currentBrowserURL.equalsIgnoreCase("about:blank")) currentBrowserURL = ""; //$NON-NLS-1$
							if (!toolPalette.addressBar.getLocation().equals(currentBrowserURL)) {
								String currentAddressURL = toolPalette.addressBar.getLocation(); 
								toolPalette.addressBar.setLocation(currentBrowserURL);
								
								if(historyPersisting != null && currentBrowserURL.trim().length() > 0) {
									historyPersisting.removeUnusedHistory(currentAddressURL);
									
									historyPersisting.fireHistoryChangedEvent(currentBrowserURL);
								}
							}
							//At end of finishing a page load, update the docURL with full response url.
							docURL = new BrowserURL(currentBrowserURL).getURL();
							toolPalette.setDocURL(docURL);
						} else {
							docURL = new BrowserURL(webBrowser.getUrl()).getURL();
							toolPalette.setDocURL(docURL);
						}
						
						// Everything the page needs after a load is done here in order: button
						// states, the progress bar reset, docComplete, a zero count, and a notice
						// to selection listeners.
						setButtonState(toolPalette.backAction, webBrowser.isBackEnabled());
						setButtonState(toolPalette.forwardAction, webBrowser.isForwardEnabled());
	
						if (showStatusBar) {
							webProgress.setSelection(0);
						}
						setDocumentComplete(true);
						navReason.count = 0;
						updateSelection();
				}
				// DOM listeners are added for every completed document, including frames that do
				// not finish the page, so mouse and key handling covers each frame.
				browserEvents.setListeners(event);
			}
			catch (Exception e) {
				Logging.logp(Level.SEVERE, _packageName, _clazzName,
						"DocumentCompleteListener.changed", BrowserNLS.browserControl_ErrorHandleEvent, e); //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Plain mutable holder. The palette receives the same instance, so a change made by either
	 * side is seen by the other.
	 */
	class NavigateReason {
		char reason;
		int count;
	}

	/**
	 * Gets the URLCombo.
	 * 
	 * @return Returns the URL combo
	 */
	protected AddressCombo getURLCombo() {
		// Returns null when the configuration hides the address bar.
		if (toolPalette.addressBar != null) {
			return toolPalette.addressBar.getCombo();
		}			
		return null;
	}
	
	/**
	 * The constructor. Creates instance of BrowserControl with the passed
	 * configuration parameters
	 * 
	 * @param browserConfig
	 */
	public BrowserControl(BrowserConfig browserConfig) {
		// Only stores the configuration and reads the accelerator letters; no widget exists until
		// createPartControl.
		this.browserConfig = browserConfig;
		printAccess = BrowserNLS.browserControl_PrintAccess.toLowerCase().charAt(0);
		bookmarkAccess = BrowserNLS.browserControl_BookmarkAccess.toLowerCase().charAt(0);
		browserEvents = new BrowserEvents();
		Logging.logp(Level.FINER, _packageName, _clazzName, "BrowserControl", BrowserNLS.browserControl_Constructed);	 //$NON-NLS-1$

		// The status area is shown when any piece of browser chrome is shown, and is hidden
		// together with the toolbar, URL entry and history.
		showStatusBar = browserConfig.showToolbar() || browserConfig.showURLEntry() || browserConfig.showHistory(); 
	}

	/**
	 * Set the focus on this composite
	 */
	public void setFocus() {
		// An empty or blank address bar takes the focus so the user can type a URL. The exception
		// is the "xulrunner" engine with no navigation pending, which focuses the browser
		// composite instead, as do all other cases.
		if (toolPalette.addressBar != null) {
			String loc = toolPalette.addressBar.getLocation();
			if ((loc == null || "".equals(loc) || ("about:blank".equalsIgnoreCase(loc)))  //$NON-NLS-1$ //$NON-NLS-2$
					&& (!"xulrunner".equalsIgnoreCase(webBrowser.whichBrowser()) || navReason.count > 0)) { //$NON-NLS-1$
				toolPalette.addressBar.select();
				return;
			}
		}
		Composite c = getWebBrowser().getBrowserComposite();
		if( c != null && !c.isFocusControl())
			c.setFocus();
	}
	
	
	/**
	 * Add an instance of DisposeListener to receive DisposeEvents
	 * @param listener The listener to be added
	 */
	public void addDisposeListener(DisposeListener listener) {
		// Before createPartControl has made the browser, the listener is silently dropped; the
		// same holds for the other add and remove methods below.
		if (webBrowser != null) { 
			webBrowser.addDisposeListener(listener);
		}
	}

	/**
	 * Remove an instance of DisposeListener
	 * @param listener The listener to be removed
	 */
	public void removeDisposeListener(DisposeListener listener) {
		if (webBrowser != null) { 
			webBrowser.removeDisposeListener(listener);
		}
	}

	/**
	 * Add an instance of WebBrowserCloseWindowListener
	 * @param listener The listener to be added
	 */
	public void addCloseWindowListener(CloseWindowListener listener) {
		if (webBrowser != null) {
			webBrowser.addCloseWindowListener(listener);
		}
	}

	/**
	 * Add an instance of WebBrowserTitleListener
	 * @param listener The listener to be added
	 */
	public void addTitleListener(TitleListener listener) {
		if (webBrowser != null) {
			webBrowser.addTitleListener(listener);
		}
	}

	/**
	 * Remove an instance of WebBrowserCloseWindowListener
	 * @param listener The listener to be removed
	 */
	public void removeCloseWindowListener(CloseWindowListener listener) {
		if (webBrowser != null) {
			webBrowser.removeCloseWindowListener(listener);
		}
	}

	/**
	 * Remove an instance of WebBrowserTitleListener
	 * @param listener The listener to be removed
	 */
	public void removeTitleListener(TitleListener listener) {
		if (webBrowser != null) {
			webBrowser.removeTitleListener(listener);
		}
	}

	/**
	 * Creates the browser control in the given composite.
	 */
	public void createPartControl(Composite parent) { 
		createPartControl(parent, null);
	}
	


	/**
	 * Auto-configuration wins: a non-empty PAC URL returns type 2 and ignores every other setting.
	 * Each manual server sets type 1 and its own host and port, and bypass is applied to whatever
	 * was set. If no server is given the type stays 0 and null is returned, so a bypass list alone
	 * configures nothing.
	 */
	private BrowserProxyInfo getProxyInfo() {
		BrowserProxyInfo pi = new BrowserProxyInfo();
		if (browserConfig.proxyAutoConfigURL() != null &&  
				browserConfig.proxyAutoConfigURL().length() > 0) {
			pi.setProxyType(2); // auto config
			pi.setAutoconfigURL(browserConfig.proxyAutoConfigURL());	
			return pi;
		}
		if (browserConfig.proxyServer() != null) {
			pi.setProxyType(1);
			pi.setProxy(browserConfig.proxyServer(),
					browserConfig.proxyPort());				
		}
		if (browserConfig.proxyHttpServer() != null) {
			pi.setProxyType(1);
			pi.setHTTPPorxy(browserConfig.proxyHttpServer(),
					browserConfig.proxHttpyPort());
		}	
		if (browserConfig.proxyFtpServer() != null) {
			pi.setProxyType(1);
			pi.setFTPProxy(browserConfig.proxyFtpServer(),
					browserConfig.proxyFtpPort());
		}	
		if (browserConfig.proxySslServer() != null) {
			pi.setProxyType(1);
			pi.setSSLProxy(browserConfig.proxySslServer(),
					browserConfig.proxySslPort());	
		}	
		if (browserConfig.proxyGopherServer() != null) {
			pi.setProxyType(1);
			pi.setGopherProxy(browserConfig.proxyGopherServer(),
					browserConfig.proxyGopherPort());
		}	
		if (browserConfig.proxySocksServer() != null) {
			pi.setProxyType(1);
			pi.setSocksProxy(browserConfig.proxySocksServer(),
					browserConfig.proxySocksPort());	
		}	
		
		if (browserConfig.proxyByPass() != null) {
			pi.setProxyByPass(browserConfig.proxyByPass());				
		}
		if (pi.getProxyType() == 0) { // no proxy
			return null;
		}
		
		return pi;
	}
	
	/**
	 * Creates the tool bar, the browser and the status area in the given composite.
	 */
	public void createPartControl(Composite parentComposite,  IActionBars bars) { 
		// The child composite has no layout manager; handleResize places the coolbar, browser and
		// status area on every resize.
		parent = new Composite(parentComposite, SWT.NONE);
		parent.setLayout(null);	

		menuHelper = new BrowserContextMenuHelper(this);
		try {
			// The palette is created before the browser because getBrowserControl reads the
			// address bar combo to set up history.
			if(BrowserUtil.isSWTEXStyle()){ 
				toolPalette = new BrowserToolPaletteEx(
						browserConfig, browserEvents, navReason);
				
			}else{ 
				toolPalette = new BrowserToolPalette(
						browserConfig, browserEvents, navReason);
			}
			toolPalette.createToolBar(parent, bars);
			try {
				// A null browser ends setup before proxy, status area and listeners. An SWTError
				// replaces the browser area with an error label.
				webBrowser = createBrowserControl(parent);
				if(webBrowser == null){
					return;
				}
				
				toolPalette.setWebBrowser(webBrowser);
				toolPalette.updateEnabled();
			}
			catch (SWTError e) {
				Label msg = new Label(parent, SWT.WRAP);
				parent.setLayout(new FillLayout());
				msg.setText(BrowserNLS.browserControl_ErrorCreatingView_UI);
				Logging.logp(Level.SEVERE, _packageName, _clazzName,
						"creatPartControl", BrowserNLS.browserControl_ErrorCreatingView, e); //$NON-NLS-1$
			}
			
			BrowserProxyInfo pi = getProxyInfo();
			if (pi != null) {
				webBrowser.setProxy(pi);
			}
			if (showStatusBar) {
				statusBar = createStatusArea(parent);
			}
			// Because the layout is null, this listener is the only thing that sizes the children.
			parent.addListener (SWT.Resize, new Listener () {
				public void handleEvent (Event e) {
					handleResize(parent);
				}
			});
			
			// Attached only to the "ieoop" engine's composite. It gives Alt+Home and F1 there, in
			// place of the DOM key listeners that BrowserEvents does not install for that engine.
			final Listener keyListener = new Listener(){
				public void handleEvent(Event event) {
					if (event.type == SWT.KeyDown) {
						switch(event.keyCode){
						case SWT.HOME:
							if((event.stateMask & SWT.ALT) != 0){
								browserEvents.sendEvent(toolPalette.webCommandHome, 0);
								webBrowser.setFocus();
							}
							break;
						case SWT.F1:
							if(browserConfig.enableHelp()){
								BrowserHelp browserHelp = new BrowserHelp(browserConfig,parent.getShell());
								browserHelp.open();
								event.doit=false;
								webBrowser.setFocus();
							}
							break;
						default:
							break;
						}
					}
				}
			}; 
			
			if("ieoop".equals(webBrowser.whichBrowser())) 
			{
				Composite composite = webBrowser.getBrowserComposite();
				composite.addListener(SWT.KeyDown, keyListener);
			}

			// A configuration without a browser of its own gets the initial navigation, marked
			// with reason 'i'. A null initial URL goes to the browser's home page. A non-blank
			// referer is sent as a single "Referer:" header.
			WebBrowser browser = browserConfig.webBrowser();
			if (browser == null) {
				String initialURL = browserConfig.initialURL();
				String referer = browserConfig.refererURL();
				if (webBrowser != null) {
					navReason.reason = 'i';
					// No initial URL: the browser starts from its home, as the config says
					if (initialURL == null) {
						webBrowser.home();
					} else if (referer == null || referer.trim().length() == 0) {
						webBrowser.setUrl(initialURL);
					} else{
						String[] header = new String[1];
						header[0] = "Referer:" + referer; //$NON-NLS-1$
						webBrowser.setUrl(initialURL, null, header);
					}
				}
			} else {
				// A reused browser whose new-window navigation already started gets a count of 1,
				// so that load is treated as pending and is finished by the document-complete
				// handler.
				String newWindowNavigation = (String) webBrowser.getBrowserComposite().getData(
						NewWindowNavigationKey);
				if (newWindowNavigation != null && NewWindowNavigationStarted.equals(newWindowNavigation))
					navReason.count = 1;
			}
		}
		catch (Exception e) {
			Logging.logp(Level.SEVERE, _packageName, _clazzName,
					"creatPartControl", BrowserNLS.browserControl_ErrorCreatingView, e); //$NON-NLS-1$
		}
	}
	
	/**
	 * Releases the browser, its listeners and the configuration.
	 */
	public void disposePartControl(IActionBars bars) { 
		// Order matters: history is saved and the DOM listeners removed while the configuration
		// and browser still exist. Client close listeners are told before their arrays are
		// cleared. The framework listeners are detached only from a browser that is not yet
		// disposed.
		try {
			if(browserConfig != null && 
					browserConfig.enableHistory() && browserConfig.showURLEntry() 
					&& historyPersisting !=null) {
				historyPersisting.saveHistoryDirectly();
			
				historyPersisting.removeHistoryChangedListener();
			}
			
			
			browserEvents.removeListeners();
			
			// close(null) calls every registered client close listener, whether or not the window
			// itself is closing.
			if(embeddedBrowserListener != null)
				embeddedBrowserListener.close(null);
								
			toolPalette.disposeActions(bars);  
			
			if (browserConfig != null) {
				browserConfig.dispose();
				browserConfig = null;
			}
			if (webBrowser != null && !webBrowser.isDisposed()) {
				
				openWindowListeners = null;
				closeWindowListeners = null;
				documentCompleteListeners = null;
				locationListeners = null;
				
				webBrowser.removeFileDownloadListener();
				fileDownloadListener = null;
				
				webBrowser.removeLocationListener(embeddedBrowserListener);
				webBrowser.removeDocumentCompleteListener(embeddedBrowserListener);
				webBrowser.removeTitleListener(embeddedBrowserListener);
				webBrowser.removeCloseWindowListener(embeddedBrowserListener);
				webBrowser.removeStatusTextListener(embeddedBrowserListener);
				embeddedBrowserListener = null;
				
				webBrowser.removeOpenWindowListener(openWindowListener);
				webBrowser.removeLocationListener(locationListener);
				webBrowser.removeDocumentCompleteListener(documentCompleteListener);
				
				if(statusTextListener != null)
					webBrowser.removeStatusTextListener(statusTextListener);
				
				if(progressListener != null)
					webBrowser.removeProgressListener(progressListener);
				

				webBrowser = null;
			}
		} catch (Exception e) {
			Logging.logp(Level.SEVERE, _packageName, _clazzName, 
					"disposePartControl", "", e); //$NON-NLS-1$
		}
	}
	
	/**
	 * Lays out the children from top to bottom. The first CoolBar is stretched across the width,
	 * and its non-toolbar item (the address bar) gets whatever width the toolbar items leave: 800
	 * minus 120 and 80 gives 600. The browser gets the rest of the height.
	 */
	private void handleResize (Composite parent) {		
		int clientWidth = parent.getBounds ().width;
		Point clientSize = parent.getSize ();
		Point coolBarSize = new Point (0, 0);
		// show status bar only when it is set so..
		Point statusSize = showStatusBar ?  statusBar.computeSize (clientWidth, SWT.DEFAULT) : new Point (0, 0);
	
		boolean isToolBar = false;
		Control [] children = parent.getChildren ();
		for (int i = 0; i < children.length; i++) {			
			if (children [i] instanceof CoolBar) {
				isToolBar = true;
				CoolBar coolBar = (CoolBar) children [i];
				CoolItem[] coolItems = coolBar.getItems();
				CoolItem ciAdress = null;
				int urlWidth = clientWidth;
				for (int j=0; j<coolItems.length; j++) { 
					if (coolItems[j].getControl() instanceof ToolBar)
						urlWidth -= coolItems[j].getPreferredSize().x;
					else
						ciAdress = coolItems[j];
				}
				if (ciAdress != null && urlWidth > 0) {
					ciAdress.setSize(urlWidth, ciAdress.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
					// On Mac OS X a combo that is still zero wide is given its preferred size, so
					// the address field is not left invisible.
					if (BrowserUtil.isMacOSX) {
						AddressCombo addressCombo = this.getURLCombo();
						if (addressCombo != null && addressCombo.getSize().x == 0) {
							Point pt = addressCombo.computeSize(SWT.DEFAULT, SWT.DEFAULT);
							addressCombo.setSize(pt.x, pt.y);
						}
					}
				}
				coolBarSize = coolBar.computeSize (clientWidth, SWT.DEFAULT);
				if (coolBar != null && !coolBar.isDisposed()) {
					coolBar.setBounds (0, 0, clientSize.x, coolBarSize.y);
				}
				break;
			}
		} 
		// The browser's height is the client height minus a 1-pixel gap when a coolbar exists, the
		// coolbar and the status area. For example, 600 - 1 - 30 - 20 gives 549, with top 31, so
		// the status area starts at y 580.
		int width = clientSize.y - (isToolBar ? 1 : 0) - coolBarSize.y - statusSize.y;
		int top = coolBarSize.y + (isToolBar ? 1 : 0);
		if (webBrowser != null && !webBrowser.isDisposed()) {
			webBrowser.setBounds(0, top, clientSize.x, width);
		}
		if (showStatusBar) {
			statusBar.setBounds (0, top + width, clientSize.x, clientSize.y - coolBarSize.y - (isToolBar ? 1:0));
		}		
	}
	
	/**
	 * Two-column grid: the progress bar keeps its natural width on the left and the status label
	 * fills the rest.
	 */
	private Control createStatusArea(Composite parent) {
		Composite cmp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		cmp.setLayout(layout);

		webProgress = new ProgressBar(cmp, SWT.BORDER);
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.BEGINNING;
		gridData.verticalAlignment = GridData.FILL;
		webProgress.setLayoutData(gridData);

		webStatus = new Label(cmp, SWT.SINGLE | SWT.BORDER | SWT.SHADOW_OUT);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
		webStatus.setLayoutData(gridData);

		return cmp;
	}

	/**
	 * Gets the control
	 * 
	 * @return Returns the control of this UI
	 */
	public Control getControl() {
		return parent;
	}

	/**
	 * Does nothing if a browser already exists. Without a browser in the configuration it makes a
	 * new engine and sets up history. A browser handed over from a new window is moved into this
	 * parent instead. Its old shell is disposed if marked "NeedDispose", and the address bar is
	 * filled from the stored "openInNewWindowUrl".
	 */
	private WebBrowser getBrowserControl(BrowserConfig browserConfig, Composite parent) {
		if (webBrowser == null) {

			webBrowser = browserConfig.webBrowser();
			if (webBrowser == null) {
				webBrowser = createNewWebBrowserInstance(parent);
				if(webBrowser != null) {
					if(browserConfig.showURLEntry()) {
						// The combo is read directly; this works because the palette was created
						// with a URL entry whenever showURLEntry is true.
						historyPersisting = new BrowserHistoryPersisting(browserConfig, toolPalette.addressBar.getCombo());
							
						if(browserConfig.enableHistory()) {
							enableHistory();
							
							setPersistingHistoryDays(browserConfig.persistingHistoryDays());
						}
					}
				}

			} else {				
				debug("getBrowserControl", "Reparent existing browser...");  //$NON-NLS-1$ //$NON-NLS-2$
				Composite oldParent = webBrowser.getParent();
				webBrowser.setParent(parent);
				if (oldParent != null && !oldParent.isDisposed()
						&& oldParent instanceof Shell) {
					try {
						Shell newShell = (Shell) oldParent;
						if ("true".equalsIgnoreCase((String) newShell
								.getData("NeedDispose")))//$NON-NLS-1$
						{
							newShell.dispose();
						}
					}

					catch (Exception exp) {
						Logging.logp(Level.FINER, _packageName, _clazzName,
								"getBrowserControl", " ", exp); //$NON-NLS-1$ //$NON-NLS-2$
						debug("fail to dispose parent shell", "open in new window");//$NON-NLS-1$  //$NON-NLS-2$
					}

				}
				
				if(browserConfig.showURLEntry() && toolPalette.addressBar!=null ) {
					historyPersisting =  new BrowserHistoryPersisting(browserConfig, 
							toolPalette.addressBar.getCombo());
					if(browserConfig.enableHistory()) {
						enableHistory();
						
						setPersistingHistoryDays(browserConfig.persistingHistoryDays());
					}
				}
				
				String url = ""; //$NON-NLS-1$
				Object obj = webBrowser.getData("openInNewWindowUrl"); //$NON-NLS-1$
				if (obj != null) {
					url = (String)obj;					
				}
				// Missing data leaves the URL empty, which setURLIntoAddressBar shows as a blank
				// address bar.
				setURLIntoAddressBar(url);
				if(browserConfig.showURLEntry() && toolPalette.addressBar!=null && historyPersisting != null) {
					historyPersisting.fireHistoryChangedEvent(url);
				}
			}
		}
		return webBrowser;
	}

	/**
	 * Wires a browser into this control. The completion state is reset, embeddedBrowserListener is
	 * registered first, and then the internal listeners are registered, each only when its feature
	 * is on. Finally the context menu and the script and plugin policies are applied.
	 */
	private WebBrowser createBrowserControl(Composite parent) throws Exception {
		webBrowser = getBrowserControl(browserConfig, parent);
		if (webBrowser == null)
			return null;
		webHistory = webBrowser.getWebHistory();
		toolPalette.setWebHistory(webHistory); 
		setDocumentComplete(true);
		navReason.count = 0;
		
		webBrowser.addLocationListener(embeddedBrowserListener);
		webBrowser.addDocumentCompleteListener(embeddedBrowserListener);
		webBrowser.addTitleListener(embeddedBrowserListener);
		webBrowser.addCloseWindowListener(embeddedBrowserListener);
		webBrowser.addStatusTextListener(embeddedBrowserListener);
		
		documentCompleteListener = new EBDocumentCompleteListner();
		webBrowser.addDocumentCompleteListener(documentCompleteListener);
		if (showStatusBar) {
			progressListener = new EBProgressListener();
			webBrowser.addProgressListener(progressListener);
		}
		if (browserConfig.useBrowserStatus()) {
			statusTextListener = new EBStatusTextListener();
			webBrowser.addStatusTextListener(statusTextListener);
		}
		
		locationListener = new EBLocationListener();	
		webBrowser.addLocationListener(locationListener);
		
		openWindowListener = new EBOpenWindowListener();
		webBrowser.addOpenWindowListener(openWindowListener);
		webBrowser.addHelpListener(browserEvents);
		if (browserConfig.enableFileDownload()) {
			fileDownloadListener = new EBFileDownloadListener();
			webBrowser.addFileDownloadListener(fileDownloadListener);
		}
		
		// Only "xulrunner" builds menus here; other engines get a plain on or off switch. An
		// engine that does not support it throws UnsupportedOperationException, which is logged at
		// FINE and ignored.
		try{
			if("xulrunner".equalsIgnoreCase(webBrowser.whichBrowser())){
				if(browserConfig.enableContextMenu()){
					contextMenuListener = new EBContextMenuListener();
					webBrowser.addContextMenuListener(contextMenuListener);
				}
			}else{
					webBrowser.enableContextMenu(browserConfig.enableContextMenu());
		   	}
		}catch(UnsupportedOperationException e){
			Logging.logp(Level.FINE, _packageName, _clazzName,
					"createBrowserControl", "", e); //$NON-NLS-1$
		}

		SecuritySettings ss = webBrowser.getSecuritySettings();

		// A policy is overwritten only when it is currently non-zero. The setting "false" gives 0,
		// "true" gives 1, and any other string gives -1, compared after trimming and ignoring
		// case.
		if(ss != null) { 			
			if(ss.getScriptsPolicy() != 0) {
				String scriptEnabled = browserConfig.allowScripts().trim();
				if(scriptEnabled.equalsIgnoreCase("false")) //$NON-NLS-1$
					ss.setScriptsPolicy(0);
				else if(scriptEnabled.equalsIgnoreCase("true")) //$NON-NLS-1$
					ss.setScriptsPolicy(1);
				else 
					ss.setScriptsPolicy(-1);
			
			}
			
			if(ss.getPluginsPolicy() != 0){ 
				String pluginsEnabled = browserConfig.allowPlugins().trim();
				if(pluginsEnabled.equalsIgnoreCase("false")) //$NON-NLS-1$
					ss.setPluginsPolicy(0);
				else if(pluginsEnabled.equalsIgnoreCase("true")) //$NON-NLS-1$
					ss.setPluginsPolicy(1);
				else 
					ss.setPluginsPolicy(-1);
			}
		}
		
		return webBrowser;
	}

	private void setDocumentComplete(boolean b) {
		docComplete = b;		
	}

	/**
	 * Compares canonical paths, so "." and ".." segments and links are resolved first. For
	 * example, "/d/sub/x" has parent "/d/sub", which is not "/d", so it returns false. An
	 * IOException also returns false, which sends the download to the save dialog.
	 */
	private static boolean isDirectlyInFolder(String folder, String path) {
		try {
			File base = new File(folder).getCanonicalFile();
			File target = new File(path).getCanonicalFile();
			return base.equals(target.getParentFile());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Tolerates a missing action, since a palette may not provide every button.
	 */
	private void setButtonState(Action item, boolean state) {
		if ( item != null)
			item.setEnabled(state);
	}

	/**
	 * A message box on the part's shell. The configured title is used, or the default when it is
	 * blank. The detail follows a blank line, so an empty detail only adds trailing newlines.
	 */
	private void showMessage(String message, String detail) {
		MessageBox messageBox = new MessageBox(parent.getShell(), SWT.OK);
		String title = browserConfig.title();
		if (title == null || title.length() == 0)
			title = BrowserNLS.browserControl_Default_Title; 
		messageBox.setText(title);
		messageBox.setMessage(message + "\n\n" + detail); //$NON-NLS-1$
		messageBox.open();
	}

	/**
	 * SWT key, focus and help handler for the browser, and also the owner of the DOM listeners.
	 * docvec records every EventTarget given listeners, so removeListeners can detach them all.
	 * selectHREF holds the last hovered or Enter-targeted link as an absolute URL.
	 */
	class BrowserEvents extends KeyAdapter implements FocusListener, HelpListener {

		Vector docvec = new Vector();

		String selectHREF = ""; //$NON-NLS-1$

		/**
		 * Each DOM listener is a single field instance, because removeEventListener needs the same
		 * object and capture flag that was used to add it.
		 */
		EventListener mouseovers = new MouseOverEvents();

		EventListener mouseouts = new MouseOutEvents();

		EventListener mouseclicks = new MouseClickEvents();
		
		EventListener keyups = new KeyupEvents();
		
		EventListener keydowns = new KeydownEvents();
		
		EventListener keypresss = new KeypressEvents();

		
		/**
		 * @see KeyListener#keyPressed
		 */
		public void keyPressed(KeyEvent event) {
			if (event.keyCode == SWT.F1) {
				if (browserConfig.enableHelp()){
					BrowserHelp browserHelp = new BrowserHelp(browserConfig,parent.getShell());
					browserHelp.open();
					event.doit=false;
					webBrowser.setFocus();
				}
			}
			else if (event.keyCode == SWT.F5) {	//F5=Refresh
				sendEvent(toolPalette.webCommandRefresh, 0);	
				webBrowser.setFocus();
			}
			else if ((event.stateMask & SWT.CTRL) != 0 && event.keyCode == SWT.BREAK) {	//Ctrl+Break=Stop
				sendEvent(toolPalette.webCommandStop, 0);	
				webBrowser.setFocus();
			}			
			else if ((event.stateMask & SWT.ALT) == 0 && (event.stateMask & SWT.CTRL) == 0) {
				// command key accelerators
				if ((event.stateMask & SWT.COMMAND) != 0) {
					switch (event.keyCode) {
						case '.' :
						case 190 :
							webBrowser.stop();
							break;
						case 'A' :
						case 'a' :
							// When the address combo has focus, Command+A selects its text instead
							// of the page, and the page-level command is skipped.
							if (toolPalette.addressBar != null
									&& toolPalette.addressBar.getCombo().isFocusControl()) {
								String text = toolPalette.addressBar.getCombo().getText();
								if (text != null && text.length() > 0) {
									toolPalette.addressBar.getCombo().setSelection(new Point(0, text.length()));
								}
								break;
							}
							if (webBrowser != null) {
								webBrowser.execCommand("SelectAll", false, null); //$NON-NLS-1$
							}
							break;
						case 'P' :
						case 'p' :
							webBrowser.print();
							event.doit = false;
							break;
						case '[' :
						case 219 :
							sendEvent(toolPalette.webCommandBackward, 0);
							break;
						case ']' :
						case 221 :
							sendEvent(toolPalette.webCommandForward, 0);
							break;
						default:
							break;
					}
				}
			}
			else {	
				int detail = 0;
				if ((event.stateMask & SWT.ALT) != 0) {
					switch (event.keyCode) {
						case SWT.ARROW_LEFT : // alt+left 
							if ((event.stateMask & SWT.SHIFT) != 0) {
								detail = SWT.ARROW;
							}	
							sendEvent(toolPalette.webCommandBackward, detail);	
							webBrowser.setFocus();
							break;
						case SWT.ARROW_RIGHT : // alt+right 
							if ((event.stateMask & SWT.SHIFT) != 0) {
								detail = SWT.ARROW;
							}	
							sendEvent(toolPalette.webCommandForward, detail);	
							webBrowser.setFocus();
							break;						
					}
				}
				if (event.keyCode == SWT.HOME) {
					sendEvent(toolPalette.webCommandHome, 0);
						webBrowser.setFocus();
				}
				
				// ctrl+p=print ctrl+shift+p=Page Setup ctrl+b=Bookmark
				if ((event.stateMask & SWT.ALT) == 0) {					
					// Only Ctrl combinations get here. For example, with a print letter of 'p',
					// Ctrl+P prints and Ctrl+Shift+P sends detail SWT.ARROW.
					if (Character.toLowerCase((char)(event.keyCode)) ==  printAccess)	{
						if ((event.stateMask & SWT.SHIFT) != 0) {
						detail = SWT.ARROW; // if printAccess+Shift setup
						}					
						sendEvent(toolPalette.webCommandPrint, detail);						
						webBrowser.setFocus();
					}					
					if (Character.toLowerCase((char)(event.keyCode)) == bookmarkAccess)	{
						sendEvent(toolPalette.webCommandBookmark, 0);					
						webBrowser.setFocus();
					}
				}					
			}			
		}
		
		public void focusGained(FocusEvent event) {
				debug("focusGained", "focusGained: " + event.widget); //$NON-NLS-1$
		}

		/**
		 * While a document is still loading, if focus has moved onto the browser control itself,
		 * the widget that lost focus takes it back.
		 */
		public void focusLost(FocusEvent event) {
		    Display display = event.display;
		    Control c = display.getFocusControl();
			debug("focusLost", "focusLost: " + event.widget + " to " + c); //$NON-NLS-1$
			
			if (!docComplete && webBrowser.equals(c)) {
				boolean updated = ((Control)event.widget).forceFocus();
				debug("focusLost", "focusLost forceFocus - result: " + updated); //$NON-NLS-1$
			}
		}
		
		/**
		 * Fires a synthetic Selection on the tool item so the palette's own action handler runs;
		 * detail carries the Shift variant. A null item is ignored.
		 */
		private void sendEvent(Item item, int detail) {
			if (item != null) {				
				debug("sendEvent", "sendEvent to ToolItem " + item);		 //$NON-NLS-1$
				Event e = new Event();
				e.widget = item;		
				e.detail = detail;		
				item.notifyListeners(SWT.Selection, e);
			}
		}
		/**
		 * A document without a DOM leaves the target null, so no listeners are added.
		 */
		void setListeners(DocumentCompleteEvent dce) {
			EventTarget et = null;
			try {
				et = (EventTarget) dce.getDocument();
			} catch (Exception ee) {
				debug("setListeners", "Document has no DOM"); //$NON-NLS-1$
			}
			setListeners(et);
		}
		/**
		 * Mouse listeners use the bubbling phase and key listeners the capture phase. Key
		 * listeners are skipped for "ieoop", which uses the composite key listener instead, and
		 * keypress is added only on Mac OS X.
		 */
		void setListeners(EventTarget eventTarget) {
			if (eventTarget != null) {
				debug("setListeners", "Add Listeners - " + eventTarget); //$NON-NLS-1$
				docvec.add(eventTarget); 
				eventTarget.addEventListener("mouseover", mouseovers, false); //$NON-NLS-1$
				eventTarget.addEventListener("mouseout", mouseouts, false); //$NON-NLS-1$
				eventTarget.addEventListener("click", mouseclicks, false); //$NON-NLS-1$
				if (!"ieoop".equals(webBrowser.whichBrowser())) {
					eventTarget.addEventListener("keyup", keyups, true); //$NON-NLS-1$
					eventTarget.addEventListener("keydown", keydowns, true); //$NON-NLS-1$
				}
				if (BrowserUtil.isMacOSX) {
					eventTarget.addEventListener("keypress", keypresss, true); //$NON-NLS-1$
				}
			}
		}

		/**
		 * Drains docvec, removing with the same types and flags that setListeners used. Both
		 * methods read the current engine and platform, so they pair up.
		 */
		void removeListeners() {
			while (docvec.size() > 0) {
				EventTarget et = (EventTarget)docvec.remove(0);
				debug("removeListeners", "Remove Listeners - " + et); //$NON-NLS-1$
				et.removeEventListener("mouseover", mouseovers, false); //$NON-NLS-1$
				et.removeEventListener("mouseout", mouseouts, false); //$NON-NLS-1$
				et.removeEventListener("click", mouseclicks, false); //$NON-NLS-1$
				if (!"ieoop".equals(webBrowser.whichBrowser())) {
					et.removeEventListener("keyup", keyups, true); //$NON-NLS-1$
					et.removeEventListener("keydown", keydowns, true); //$NON-NLS-1$
				}
				if (BrowserUtil.isMacOSX) {
					et.removeEventListener("keypress", keypresss, true); //$NON-NLS-1$
				}
			}
		}
		
		/**
		 * Walks up from the target through parent elements until it finds an A or AREA with an
		 * href. It then resolves the href against docURL; for example, "p.html" on a page
		 * ".../dir/index.html" gives ".../dir/p.html". If no link is found, selectHREF keeps its
		 * old value.
		 */
		private void findHREF(Element e) {
			if (e != null) {
				Attr attr = null;				
				try {
					String s = e.getTagName();
					
					if (s.equalsIgnoreCase("A")) //$NON-NLS-1$
						attr = e.getAttributeNode("href"); //$NON-NLS-1$
					else if (s.equalsIgnoreCase("AREA")) //$NON-NLS-1$
						attr = e.getAttributeNode("href"); //$NON-NLS-1$
				} catch (Exception ee) {
				}
				if (attr != null) {
					String url = attr.getValue();
					selectHREF = new BrowserURL(docURL,url).getURL().toString();
				} else {
					Node parentNode = e.getParentNode();
					
					if (parentNode instanceof Element)
						findHREF((Element) parentNode);
				}
			}
		}

		class MouseOverEvents implements EventListener {
		
			/**
			 * Shows the hovered link in the status label only when the browser's own status text
			 * is not in use.
			 */
			public void handleEvent(org.w3c.dom.events.Event evt) {
				Element e = (Element) evt.getTarget();
				
				findHREF(e);
				
				if (!browserConfig.useBrowserStatus()) {
					if (webStatus != null) {
						webStatus.setText(selectHREF);
					}
				}				
			}
		}
		class MouseOutEvents implements EventListener {
			
			/**
			 * Leaving an element clears the link, so a later click away from a link does not count
			 * as a link click.
			 */
			public void handleEvent(org.w3c.dom.events.Event evt) {
				selectHREF = ""; //$NON-NLS-1$
				
				if (!browserConfig.useBrowserStatus()) {
					if (webStatus != null) {
						webStatus.setText(selectHREF);
					}
				}
			}
		}
		class MouseClickEvents implements EventListener {
			/**
				 * @see EventListener#handleEvent
			 */
			public void handleEvent(org.w3c.dom.events.Event evt) {
				// A click while a link is hovered marks the navigation as mouse-driven with reason
				// 'm'; every click returns focus to the browser.
				if (!"".equals(selectHREF)) { //$NON-NLS-1$
					debug("handleEvent", "MouseClickEvent - " + selectHREF); //$NON-NLS-1$
					navReason.reason = 'm'; 
				}
				webBrowser.setFocus();
			}
		}
		class KeyupEvents implements EventListener {
			/**
			 * Most accelerators run on key up: the DOM event becomes an SWT event and goes to
			 * keyPressed. If that cleared doit, the DOM event is cancelled. A key code of 0 is
			 * ignored.
			 */
			public void handleEvent(org.w3c.dom.events.Event evt) {
				Event e = webBrowser.makeSWTEvent(evt);
				if (e.keyCode != 0) {
					KeyEvent event = new KeyEvent(e);
					keyPressed(event);
					if (!event.doit) {
						evt.preventDefault();
						evt.stopPropagation();
					}
				}
				lastKeyCode = 0;
			}
		}
		class KeydownEvents implements EventListener {
			/**
				 * @see EventListener#handleEvent
			 */
			public void handleEvent(org.w3c.dom.events.Event evt) {
				Event e = webBrowser.makeSWTEvent(evt);
				
				lastKeyCode = e.keyCode;
				switch(e.keyCode){
					// With history hidden, Backspace is blocked so it cannot navigate back. It
					// still works in a textarea, in a text or password input, and on Windows in a
					// div whose contentEditable is "true".
					case SWT.BS :
					// disable the backspace if show History option is turned off
					if(browserConfig.showHistory())
						break;
						
						EventTarget target = evt.getTarget();
						boolean bTarget = false;
						if (target instanceof HTMLTextAreaElement) {
							bTarget = true;
						} else if (target instanceof HTMLInputElement) {
							Attr attr = ((Element)target).getAttributeNode("type"); //$NON-NLS-1$
							if (attr != null) {
								String type = attr.getValue();
								if ("text".equals(type) || "password".equals(type)) { //$NON-NLS-1$ //$NON-NLS-2$
									bTarget = true;
								}
							}
						} else if ("win32".equals(SWT.getPlatform()) && target instanceof HTMLDivElement) { //$NON-NLS-1$
							Attr attr = ((Element)target).getAttributeNode("contentEditable");
							if (attr != null) {
								String contentEditable = attr.getValue();
								if ("true".equals(contentEditable)) { //$NON-NLS-1$
									bTarget = true;
								}
							}
						}
						if (!bTarget) {
							stopEvent(webBrowser, evt);
						}							
						break;
					case 'N' :
					case 'P' :
					case 'R' :
						// Ctrl+N, Ctrl+P and Ctrl+R are blocked in the engine; Ctrl+P still prints
						// through keyPressed on key up.
						if ((e.stateMask & SWT.CTRL) != 0)
							stopEvent(webBrowser, evt);
						break;
					case SWT.ARROW_LEFT :
					case SWT.ARROW_RIGHT :
					case SWT.HOME :
						// Alt+Left, Alt+Right and Alt+Home are blocked in the engine so only the
						// palette's back, forward and home commands run.
						if ((e.stateMask & SWT.ALT) != 0)
							stopEvent(webBrowser, evt);
						break;
					case SWT.F1 :
						if (browserConfig.enableHelp()){
							BrowserHelp browserHelp = new BrowserHelp(browserConfig,parent.getShell());
							browserHelp.open();
							e.doit=false;
							webBrowser.setFocus();
						}
						break;
					case SWT.F5 :
					case SWT.BREAK :
						stopEvent(webBrowser, evt);
						break;
					case SWT.F10 :
						if ((e.stateMask & SWT.SHIFT) != 0)
							stopEvent(webBrowser, evt);
						break;
					default:
						break;
						
				}
				if (e.keyCode == SWT.CR) {				
					Element elt = (Element)evt.getTarget(); 									
					findHREF(elt);
					navReason.reason = 'k';
				}
				
				if ((e.stateMask & SWT.COMMAND) != 0) {					
					KeyEvent event = new KeyEvent(e);
					keyPressed(event);
					if (!event.doit) {
						evt.preventDefault();
						evt.stopPropagation();
					}
				}
			
			}
			
		}
		
		class KeypressEvents implements EventListener {
			/**
			 * Only registered on Mac OS X. With Command held, the remembered keydown P or p
			 * cancels the keypress.
			 */
			public void handleEvent(org.w3c.dom.events.Event evt) {
				// this class is only added for MacOSX
				Event e = webBrowser.makeSWTEvent(evt);
				if ((e.stateMask & SWT.COMMAND) != 0) {
					switch (lastKeyCode) {
					case 'P':
					case 'p':
						evt.preventDefault();
						evt.stopPropagation();
						break;
					default:
						break;
					}
				}
			}
		}
		/**
		 * @see HelpListener#helpRequested
		 */
		public void helpRequested(HelpEvent e){
		}
		
	/**
	 * Does nothing for the "xulrunner" engine or for a null browser or event.
	 */
	private void stopEvent(WebBrowser webBrowser, org.w3c.dom.events.Event e) {
		if (webBrowser != null && e != null) {
			if (!"xulrunner".equals (webBrowser.whichBrowser()))
				webBrowser.stopEvent(e);
		}
	}

	}

	private void debug(String method, String str) {
		Logging.logp(Level.FINEST, _packageName, _clazzName,
				method, str);
	}

	/**
	 * Shows a new window in its own shell. A second BrowserControl is built inside the shell from
	 * the copied configuration, and the shell is sized to the requested content size plus trim,
	 * keeping its position. The visibility listener removed by show is registered again. Icon and
	 * title follow this opener's configuration. Disposing the shell disposes the inner control.
	 */
	private void popup(WindowEvent visibilityEvent, WebBrowser webBrowser, Map configMap, VisibilityWindowListener visibilityWindowListener)
	{
		final BrowserControl brComposite;
		debug("popup", "WebBrowserVisibilityWindowListener show - use new browser Shell"); //$NON-NLS-1$ $NON-NLS-2$
		
		Shell browserShell = webBrowser.getShell();

		if (browserShell != null && !browserShell.isDisposed()) {
			browserShell.setData("isAllowBrowserShellResize", "true");//$NON-NLS-1$
		}
		BrowserConfig config = new BrowserConfig(configMap);
		brComposite = new BrowserControl(config);
		brComposite.createPartControl(browserShell);
		brComposite.setFocus();
		// The requested size is for the content area, so computeTrim adds the window frame before
		// the bounds are set.
		if (visibilityEvent != null && visibilityEvent.getSize() != null) {
			Rectangle bounds = browserShell.getBounds();
			Rectangle sizeRect = browserShell.computeTrim(0, 0, visibilityEvent.getSize().x, visibilityEvent.getSize().y);
			sizeRect.x = bounds.x;
			sizeRect.y = bounds.y;
			browserShell.setBounds(sizeRect);
		}
		webBrowser.addVisibilityWindowListener(visibilityWindowListener);
		if (browserConfig.useBrowserIcon())
			browserShell.setImage(BrowserUtil.getBrowserImage(browserConfig
					.embeddedBrowser()));

		if (browserConfig.useBrowserTitle()) {
			webBrowser.addTitleListener(new TitleListener() {
				public void changed(TitleEvent event) {
					try {
						WebBrowser b = (WebBrowser) event.widget.getData(WebBrowser.class.getName());
						String title = event.getTitle();
						// An empty page title falls back to the URL in the shell title bar.
						if ("".equals(title.trim())) {//$NON-NLS-1$
							title = b.getUrl();
						}
						if (b.getShell() != null)
							b.getShell().setText(title);
					} catch (Exception e) {
						Logging.logp(Level.SEVERE, _packageName, _clazzName,
								"newWebBrowser.title", BrowserNLS.browserControl_ErrorHandleEvent, e); //$NON-NLS-1$
					}
				}
			});
		} else
			browserShell.setText(browserConfig.title());

		webBrowser.addCloseWindowListener(new CloseWindowListener() {
			public void close(WindowEvent event) {							
				try {
					WebBrowser b = (WebBrowser) event.widget.getData(WebBrowser.class.getName());														
					b.getShell().close();											
				} catch (Exception e) {
					Logging.logp(Level.SEVERE, _packageName, _clazzName,
							"NewBrowser.close", BrowserNLS.browserControl_ErrorHandleEvent, e); //$NON-NLS-1$
				}
			}
		});

		browserShell.setLayout(new FillLayout());

		browserShell.layout();
		
		browserShell.addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent e)
			{
			    if (brComposite != null) brComposite.disposePartControl(null);
			}
		});

		browserShell.open();				
	}
	
	/**
	 * Used by OpenLink. It builds the same shell-based control as the popup above, but loads the
	 * configured initial URL itself, with an optional Referer header, and skips sizing and
	 * visibility handling.
	 */
	private void popup(WebBrowser webBrowser, Map configMap)
	{
		final BrowserControl brComposite;
		debug("popup", "WebBrowserVisibilityWindowListener show - use new browser Shell"); //$NON-NLS-1$ $NON-NLS-2$

		Shell browserShell = webBrowser.getShell();

		if (browserShell != null && !browserShell.isDisposed()) {
			browserShell.setData("isAllowBrowserShellResize", "true");//$NON-NLS-1$
		}

		BrowserConfig config = new BrowserConfig(configMap);
		brComposite = new BrowserControl(config);
		brComposite.createPartControl(browserShell);
		brComposite.setFocus();
		String referer = config.refererURL();
			if (referer == null || referer.trim().length() == 0)
				brComposite.getBrowser().setUrl(config.initialURL());
			else { 
				String[] header = new String[1];
				header[0] = "Referer:" + referer; //$NON-NLS-1$
				brComposite.getBrowser().setUrl(config.initialURL(),null,header);
	        }

		if (browserConfig.useBrowserIcon())
			browserShell.setImage(BrowserUtil.getBrowserImage(browserConfig
					.embeddedBrowser()));

		if (browserConfig.useBrowserTitle()) {
			webBrowser.addTitleListener(new TitleListener() {
				public void changed(TitleEvent event) {
					try {
						WebBrowser b = (WebBrowser) event.widget.getData(WebBrowser.class.getName());
						String title = event.getTitle();
						if ("".equals(title.trim())) {//$NON-NLS-1$
							title = b.getUrl();
						}
						b.getShell().setText(title);
					} catch (Exception e) {
						Logging.logp(Level.SEVERE, _packageName, _clazzName,
								"newWebBrowser.title", BrowserNLS.browserControl_ErrorHandleEvent, e); //$NON-NLS-1$
					}
				}
			});
		} else
			browserShell.setText(browserConfig.title());

		webBrowser.addCloseWindowListener(new CloseWindowListener() {
			public void close(WindowEvent event) {							
				((WebBrowser) event.widget.getData(WebBrowser.class.getName())).getShell().close();
			}			
		});
		
		
		browserShell.setLayout(new FillLayout());
		browserShell.layout();
		
		browserShell.addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent e)
			{
			    if (brComposite != null) brComposite.disposePartControl(null);
			}
		});
		
		browserShell.open();
	}
	/**
	 * @return a representation of this BrowserControl as an EmbeddedBrowser
	 */
	public EmbeddedBrowser getBrowser() {
		return embeddedBrowser;
	}
	
	/**
	 * @return the WebBrowser in the composite
	 */
	public WebBrowser getWebBrowser() {
		return webBrowser;
	}

	/**
	 * Client-facing view of this control. Every add and remove throws through SWT.error when the
	 * listener is null or the browser is missing or disposed. Adding appends to a new array, so
	 * one listener can be added twice. Removing drops the first identical entry: removing b from
	 * [a, b, c] copies a and then c into [a, c].
	 */
	private class EmbeddedBrowserImpl implements EmbeddedBrowser {	

		/*
		 *  (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		public String toString(){
			return secondaryViewID;
		}
		/* (non-Javadoc)
		 * @see com.ibm.rcp.ui.browser.EmbeddedBrowser#addCloseWindowListener(com.ibm.rcp.ui.browser.EmbeddedBrowserCloseWindowListener)
		 */
		public void addCloseWindowListener(
				EmbeddedBrowserCloseWindowListener listener) {
	    	if (listener == null) {
	    		SWT.error (SWT.ERROR_NULL_ARGUMENT);
	    	}
	    	if (webBrowser == null || webBrowser.isDisposed()) {
	    		SWT.error(SWT.ERROR_DEVICE_DISPOSED);
	    	}
	    	EmbeddedBrowserCloseWindowListener[] newListeners = new EmbeddedBrowserCloseWindowListener[closeWindowListeners.length + 1];
	    	System.arraycopy(closeWindowListeners, 0, newListeners, 0, closeWindowListeners.length);
	    	closeWindowListeners = newListeners;
	    	closeWindowListeners[closeWindowListeners.length - 1] = listener;
		}

		/* (non-Javadoc)
		 * @see com.ibm.rcp.ui.browser.EmbeddedBrowser#addDocumentCompleteListener(com.ibm.rcp.ui.browser.EmbeddedBrowserDocumentCompleteListener)
		 */
		public void addDocumentCompleteListener(
				EmbeddedBrowserDocumentCompleteListener listener) {
	    	if (listener == null) {
	    		SWT.error (SWT.ERROR_NULL_ARGUMENT);
	    	}
	    	if (webBrowser == null || webBrowser.isDisposed()) {
	    		SWT.error(SWT.ERROR_DEVICE_DISPOSED);
	    	}
	    	EmbeddedBrowserDocumentCompleteListener[] newListeners = new EmbeddedBrowserDocumentCompleteListener[documentCompleteListeners.length + 1];
	    	System.arraycopy(documentCompleteListeners, 0, newListeners, 0, documentCompleteListeners.length);
	    	documentCompleteListeners = newListeners;
	    	documentCompleteListeners[documentCompleteListeners.length - 1] = listener;
		}

		/* (non-Javadoc)
		 * @see com.ibm.rcp.ui.browser.EmbeddedBrowser#addLocationListener(com.ibm.rcp.ui.browser.EmbeddedBrowserLocationListener)
		 */
		public void addLocationListener(
				EmbeddedBrowserLocationListener listener) {
	    	if (listener == null) {
	    		SWT.error (SWT.ERROR_NULL_ARGUMENT);
	    	}
	    	if (webBrowser == null || webBrowser.isDisposed()) {
	    		SWT.error(SWT.ERROR_DEVICE_DISPOSED);
	    	}
	    	EmbeddedBrowserLocationListener[] newListeners = new EmbeddedBrowserLocationListener[locationListeners.length + 1];
	    	System.arraycopy(locationListeners, 0, newListeners, 0, locationListeners.length);
	    	locationListeners = newListeners;
	    	locationListeners[locationListeners.length - 1] = listener;
		}

		/* (non-Javadoc)
		 * @see com.ibm.rcp.ui.browser.EmbeddedBrowser#addOpenWindowListener(com.ibm.rcp.ui.browser.EmbeddedBrowserOpenWindowListener)
		 */
		public void addOpenWindowListener(EmbeddedBrowserOpenWindowListener listener) {
	    	if (listener == null) {
	    		SWT.error (SWT.ERROR_NULL_ARGUMENT);
	    	}
	    	if (webBrowser == null || webBrowser.isDisposed()) {
	    		SWT.error(SWT.ERROR_DEVICE_DISPOSED);
	    	}
	    	EmbeddedBrowserOpenWindowListener[] newListeners = new EmbeddedBrowserOpenWindowListener[openWindowListeners.length + 1];
	    	System.arraycopy(openWindowListeners, 0, newListeners, 0, openWindowListeners.length);
	    	openWindowListeners = newListeners;
	    	openWindowListeners[openWindowListeners.length - 1] = listener;
		}

		/* (non-Javadoc)
		 * @see com.ibm.rcp.ui.browser.EmbeddedBrowser#addTitleListener(com.ibm.rcp.ui.browser.EmbeddedBrowserTitleListener)
		 */
		public void addTitleListener(EmbeddedBrowserTitleListener listener) {
	    	if (listener == null) {
	    		SWT.error (SWT.ERROR_NULL_ARGUMENT);
	    	}
	    	if (webBrowser == null || webBrowser.isDisposed()) {
	    		SWT.error(SWT.ERROR_DEVICE_DISPOSED);
	    	}
	    	EmbeddedBrowserTitleListener[] newListeners = new EmbeddedBrowserTitleListener[titleListeners.length + 1];
	    	System.arraycopy(titleListeners, 0, newListeners, 0, titleListeners.length);
	    	titleListeners = newListeners;
	    	titleListeners[titleListeners.length - 1] = listener;
		}

		/* (non-Javadoc)
		 * @see com.ibm.rcp.ui.browser.EmbeddedBrowser#addStatusTextListener(com.ibm.rcp.ui.browser.EmbeddedBrowserStatusTextListener)
		 */
		public void addStatusTextListener(
				EmbeddedBrowserStatusTextListener listener) {
	    	if (listener == null) {
	    		SWT.error (SWT.ERROR_NULL_ARGUMENT);
	    	}
	    	if (webBrowser == null || webBrowser.isDisposed()) {
	    		SWT.error(SWT.ERROR_DEVICE_DISPOSED);
	    	}
	    	EmbeddedBrowserStatusTextListener[] newListeners = new EmbeddedBrowserStatusTextListener[statusTextListeners.length + 1];
	    	System.arraycopy(statusTextListeners, 0, newListeners, 0, statusTextListeners.length);
	    	statusTextListeners = newListeners;
	    	statusTextListeners[statusTextListeners.length - 1] = listener;
		}

		/* (non-Javadoc)
		 * @see com.ibm.rcp.ui.browser.EmbeddedBrowser#removeCloseWindowListener(com.ibm.rcp.ui.browser.EmbeddedBrowserCloseWindowListener)
		 */
		public void removeCloseWindowListener(
				EmbeddedBrowserCloseWindowListener listener) {
	    	if (listener == null) {
	    		SWT.error (SWT.ERROR_NULL_ARGUMENT);
	    	}
	    	if (webBrowser == null || webBrowser.isDisposed()) {
	    		SWT.error(SWT.ERROR_DEVICE_DISPOSED);
	    	}
	    	if (closeWindowListeners.length == 0) return;
	    	int index = -1;
	    	for (int i = 0; i < closeWindowListeners.length; i++) {
	    		if (listener == closeWindowListeners [i]){
	    			index = i;
	    			break;
	    		}
	    	}
	    	if (index == -1) return;

	    	if (closeWindowListeners.length == 1) {
	    		closeWindowListeners = new EmbeddedBrowserCloseWindowListener[0];
	    	} else {
	    		EmbeddedBrowserCloseWindowListener[] newListeners = new EmbeddedBrowserCloseWindowListener[closeWindowListeners.length - 1];
	    		System.arraycopy(closeWindowListeners, 0, newListeners, 0, index);
	    		System.arraycopy(closeWindowListeners, index + 1, newListeners, index, closeWindowListeners.length - index - 1);
	    		closeWindowListeners = newListeners;
	    	}
		}

		/* (non-Javadoc)
		 * @see com.ibm.rcp.ui.browser.EmbeddedBrowser#removeDocumentCompleteListener(com.ibm.rcp.ui.browser.EmbeddedBrowserDocumentCompleteListener)
		 */
		public void removeDocumentCompleteListener(
				EmbeddedBrowserDocumentCompleteListener listener) {
	    	if (listener == null) {
	    		SWT.error (SWT.ERROR_NULL_ARGUMENT);
	    	}
	    	if (webBrowser == null || webBrowser.isDisposed()) {
	    		SWT.error(SWT.ERROR_DEVICE_DISPOSED);
	    	}
	    	if (documentCompleteListeners.length == 0) return;
	    	int index = -1;
	    	for (int i = 0; i < documentCompleteListeners.length; i++) {
	    		if (listener == documentCompleteListeners [i]){
	    			index = i;
	    			break;
	    		}
	    	}
	    	if (index == -1) return;

	    	if (documentCompleteListeners.length == 1) {
	    		documentCompleteListeners = new EmbeddedBrowserDocumentCompleteListener[0];
	    	} else {
	    		EmbeddedBrowserDocumentCompleteListener[] newListeners = new EmbeddedBrowserDocumentCompleteListener[documentCompleteListeners.length - 1];
	    		System.arraycopy(documentCompleteListeners, 0, newListeners, 0, index);
	    		System.arraycopy(documentCompleteListeners, index + 1, newListeners, index, documentCompleteListeners.length - index - 1);
	    		documentCompleteListeners = newListeners;
	    	}
		}

		/* (non-Javadoc)
		 * @see com.ibm.rcp.ui.browser.EmbeddedBrowser#removeLocationListener(com.ibm.rcp.ui.browser.EmbeddedBrowserLocationListener)
		 */
		public void removeLocationListener(
				EmbeddedBrowserLocationListener listener) {
	    	if (listener == null) {
	    		SWT.error (SWT.ERROR_NULL_ARGUMENT);
	    	}
	    	if (webBrowser == null || webBrowser.isDisposed()) {
	    		SWT.error(SWT.ERROR_DEVICE_DISPOSED);
	    	}
	    	if (locationListeners.length == 0) return;
	    	int index = -1;
	    	for (int i = 0; i < locationListeners.length; i++) {
	    		if (listener == locationListeners [i]){
	    			index = i;
	    			break;
	    		}
	    	}
	    	if (index == -1) return;

	    	if (locationListeners.length == 1) {
	    		locationListeners = new EmbeddedBrowserLocationListener[0];
	    	} else {
	    		EmbeddedBrowserLocationListener[] newListeners = new EmbeddedBrowserLocationListener[locationListeners.length - 1];
	    		System.arraycopy(locationListeners, 0, newListeners, 0, index);
	    		System.arraycopy(locationListeners, index + 1, newListeners, index, locationListeners.length - index - 1);
	    		locationListeners = newListeners;
	    	}
		}

		/* (non-Javadoc)
		 * @see com.ibm.rcp.ui.browser.EmbeddedBrowser#removeOpenWindowListener(com.ibm.rcp.ui.browser.EmbeddedBrowserOpenWindowListener)
		 */
		public void removeOpenWindowListener(
				EmbeddedBrowserOpenWindowListener listener) {
	    	if (listener == null) {
	    		SWT.error (SWT.ERROR_NULL_ARGUMENT);
	    	}
	    	if (webBrowser == null || webBrowser.isDisposed()) {
	    		SWT.error(SWT.ERROR_DEVICE_DISPOSED);
	    	}
	    	if (openWindowListeners.length == 0) return;
	    	int index = -1;
	    	for (int i = 0; i < openWindowListeners.length; i++) {
	    		if (listener == openWindowListeners [i]){
	    			index = i;
	    			break;
	    		}
	    	}
	    	if (index == -1) return;

	    	if (openWindowListeners.length == 1) {
	    		openWindowListeners = new EmbeddedBrowserOpenWindowListener[0];
	    	} else {
	    		EmbeddedBrowserOpenWindowListener[] newListeners = new EmbeddedBrowserOpenWindowListener[openWindowListeners.length - 1];
	    		System.arraycopy(openWindowListeners, 0, newListeners, 0, index);
	    		System.arraycopy(openWindowListeners, index + 1, newListeners, index, openWindowListeners.length - index - 1);
	    		openWindowListeners = newListeners;
	    	}
		}

		/* (non-Javadoc)
		 * @see com.ibm.rcp.ui.browser.EmbeddedBrowser#removeTitleListener(com.ibm.rcp.ui.browser.EmbeddedBrowserTitleListener)
		 */
		public void removeTitleListener(
				EmbeddedBrowserTitleListener listener) {
	    	if (listener == null) {
	    		SWT.error (SWT.ERROR_NULL_ARGUMENT);
	    	}
	    	if (webBrowser == null || webBrowser.isDisposed()) {
	    		SWT.error(SWT.ERROR_DEVICE_DISPOSED);
	    	}
	    	if (titleListeners.length == 0) return;
	    	int index = -1;
	    	for (int i = 0; i < titleListeners.length; i++) {
	    		if (listener == titleListeners [i]){
	    			index = i;
	    			break;
	    		}
	    	}
	    	if (index == -1) return;

	    	if (titleListeners.length == 1) {
	    		titleListeners = new EmbeddedBrowserTitleListener[0];
	    	} else {
	    		EmbeddedBrowserTitleListener[] newListeners = new EmbeddedBrowserTitleListener[titleListeners.length - 1];
	    		System.arraycopy(titleListeners, 0, newListeners, 0, index);
	    		System.arraycopy(titleListeners, index + 1, newListeners, index, titleListeners.length - index - 1);
	    		titleListeners = newListeners;
	    	}
		}

		/* (non-Javadoc)
		 * @see com.ibm.rcp.ui.browser.EmbeddedBrowser#removeStatusTextListener(com.ibm.rcp.ui.browser.EmbeddedBrowserStatusTextListener)
		 */
		public void removeStatusTextListener(
				EmbeddedBrowserStatusTextListener listener) {
	    	if (listener == null) {
	    		SWT.error (SWT.ERROR_NULL_ARGUMENT);
	    	}
	    	if (webBrowser == null || webBrowser.isDisposed()) {
	    		SWT.error(SWT.ERROR_DEVICE_DISPOSED);
	    	}
	    	if (statusTextListeners.length == 0) return;
	    	int index = -1;
	    	for (int i = 0; i < statusTextListeners.length; i++) {
	    		if (listener == statusTextListeners [i]){
	    			index = i;
	    			break;
	    		}
	    	}
	    	if (index == -1) return;

	    	if (statusTextListeners.length == 1) {
	    		statusTextListeners = new EmbeddedBrowserStatusTextListener[0];
	    	} else {
	    		EmbeddedBrowserStatusTextListener[] newListeners = new EmbeddedBrowserStatusTextListener[statusTextListeners.length - 1];
	    		System.arraycopy(statusTextListeners, 0, newListeners, 0, index);
	    		System.arraycopy(statusTextListeners, index + 1, newListeners, index, statusTextListeners.length - index - 1);
	    		statusTextListeners = newListeners;
	    	}
		}

		/* (non-Javadoc)
		 * @see com.ibm.rcp.ui.browser.EmbeddedBrowser#getUrl()
		 */
		public String getUrl() {
	    	if (webBrowser == null || webBrowser.isDisposed()) {
	    		SWT.error(SWT.ERROR_DEVICE_DISPOSED);
	    	}
	    	return webBrowser.getUrl();
		}

		/* (non-Javadoc)
		 * @see com.ibm.rcp.ui.browser.EmbeddedBrowser#setUrl(java.lang.String)
		 */
		public boolean setUrl(String url) {
			return setUrl(url, null, null);
		}
		
		/* (non-Javadoc)
		 * @see com.ibm.rcp.ui.browser.EmbeddedBrowser#setUrl(java.lang.String,java.lang.String,java.lang.String[])
		 */
		public boolean setUrl(String url, String postData, String[] headers) {
	    	if (webBrowser == null || webBrowser.isDisposed()) {
	    		SWT.error(SWT.ERROR_DEVICE_DISPOSED);
	    	}
	    	if (url == null) {
	    		SWT.error(SWT.ERROR_NULL_ARGUMENT);
	    	}
	    	// Client navigation is marked 'u' and the count is cleared, so the next location
	    	// change is treated as the start of a new document.
	    	navReason.reason = 'u';
	    	navReason.count = 0;         
			return webBrowser.setUrl(url, postData, headers);
		}

		/* (non-Javadoc)
		 * @see com.ibm.rcp.ui.browser.EmbeddedBrowser#setText(java.lang.String)
		 */
		public boolean setText(String html) {
	    	if (html == null) {
	    		SWT.error(SWT.ERROR_NULL_ARGUMENT);
	    	}
	    	if (webBrowser == null || webBrowser.isDisposed()) {
	    		SWT.error(SWT.ERROR_DEVICE_DISPOSED);
	    	}
			return webBrowser.setText(html);
		}

		/* (non-Javadoc)
		 * @see com.ibm.rcp.ui.browser.EmbeddedBrowser#stop()
		 */
		public void stop() {
	    	if (webBrowser == null || webBrowser.isDisposed()) {
	    		SWT.error(SWT.ERROR_DEVICE_DISPOSED);
	    	}
	    	// Clearing the count lets the next navigation take the first-navigation path in
	    	// EBLocationListener.changing.
	    	navReason.count = 0;
			webBrowser.stop();
		}

		/* (non-Javadoc)
		 * @see com.ibm.rcp.ui.browser.EmbeddedBrowser#setCookie(java.lang.String, java.lang.String)
		 */
		public void setCookie(String url, String cookie) {
			// The arguments are swapped here, because setCookie2 takes the cookie first and the
			// URL second.
			setCookie2(cookie, url);
		}
		
		/* (non-Javadoc)
		 * @see com.ibm.rcp.ui.browser.EmbeddedBrowser#setCookie2(java.lang.String, java.lang.String)
		 */
		public boolean setCookie2(String aCookie, String url) {
			if (url == null || aCookie == null) {
				SWT.error (SWT.ERROR_NULL_ARGUMENT);						
			}
			if (webBrowser == null || webBrowser.isDisposed()) {
				SWT.error(SWT.ERROR_DEVICE_DISPOSED);
			}
			return webBrowser.setCookie2(aCookie, url);
		}
		
		/* (non-Javadoc)
		 * @see com.ibm.rcp.ui.browser.EmbeddedBrowser#getCookie2(java.lang.String, java.lang.String)
		 */
		public String getCookie2(String url, String cookieName) {
			if (cookieName == null || url == null)
				SWT.error (SWT.ERROR_NULL_ARGUMENT);
			
			if (webBrowser == null || webBrowser.isDisposed()) {
				SWT.error(SWT.ERROR_DEVICE_DISPOSED);
			}
			
			return webBrowser.getCookie2(url, cookieName);
		}
		
		/* (non-Javadoc)
		 * @see com.ibm.rcp.ui.browser.EmbeddedBrowser#setBasicAuth(java.lang.String, int, java.lang.String, boolean, java.lang.String, java.lang.String)
		 */
		public boolean setBasicAuth(String host, int port, String kind, boolean encrypted, String userName, String password) {
			return setBasicAuth(host, port, kind, encrypted, userName, password.toCharArray());
		}
		
		/* (non-Javadoc)
		 * @see com.ibm.rcp.ui.browser.EmbeddedBrowser#setBasicAuth(java.lang.String, int, java.lang.String, boolean, java.lang.String, char[])
		 */
		public boolean setBasicAuth(String host, int port, String kind, boolean encrypted, String userName, char[] password) {
			// The log entry records host, port, kind and the result, but not the user name or
			// password. The String overload converts the password with toCharArray before it gets
			// here.
			boolean result = webBrowser.setBasicAuth(host, port, kind, encrypted, userName, password);
			Logging.logp(Level.FINEST, _packageName, _clazzName,
					"EmbeddedBrowser.setBasicAuth", "host=" + host + "\t" + "port=" + port +"\t"  + "path=" + kind+ "\t" + "return =" + result); //$NON-NLS-1$
			return result;
		}
		
		/* (non-Javadoc)
		 * @see com.ibm.rcp.ui.browser.EmbeddedBrowser#getID()
		 */
		public String getID() {
			// Returns an empty ID once disposePartControl has cleared the configuration.
			if(browserConfig!=null)
				return browserConfig.getID();
			else
				return ""; //$NON-NLS-1$
		}
		/* (non-Javadoc)
		 * @see com.ibm.rcp.ui.browser.EmbeddedBrowser#onBeforeUnload()
		 */
		public boolean onBeforeUnload() {
			return webBrowser.onBeforeUnload();			
		}
	}
	
	/**
	 * Turns framework events into the embedded event types and passes them to the client arrays.
	 * The null checks on the close and document-complete arrays cover calls after
	 * disposePartControl has cleared them.
	 */
	private class EmbeddedBrowserListener implements CloseWindowListener,
			DocumentCompleteListener, LocationListener, TitleListener,
			StatusTextListener {

		/**
		 * @param event
		 */
		public boolean onBeforeOpenWIndow(EmbeddedBrowserOpenWindowEvent event) {
			// Stops at the first listener that initializes the event and returns true, which tells
			// the caller a client has taken over the new window.
			for (int i = 0;  i < openWindowListeners.length; i++) {
				openWindowListeners[i].onBeforeOpenWindow(event);
				if (event.isInitialized())
					return true;
			}
			return false;
		}

		/**
		 * @param event
		 */
		public void onAfterOpenWindow(EmbeddedBrowserWindowEvent event) {
			debug("onAfterOpenWindow", "EmbeddedBrowserListener WebBrowserOpenWindowListener#open"); //$NON-NLS-1$
			for (int i = 0; i < openWindowListeners.length; i++) {
				openWindowListeners[i].onAfterOpenWindow(event);
			}
		}

		public void changed(TitleEvent event) {
			debug("changed", "EmbeddedBrowserListener TitleListener#changed"); //$NON-NLS-1$
			EmbeddedBrowserTitleEvent titleEvent = new EmbeddedBrowserTitleEvent();
			titleEvent.setTitle(event.getTitle());
			for (int i = 0; i < titleListeners.length; i++) {
				titleListeners[i].changed(titleEvent);
			}
			// Listeners may rewrite the title, and the final value is written back to the
			// framework event.
			event.setTitle(titleEvent.getTitle());
		}

		public void changed(DocumentCompleteEvent event) {
			debug("changed", "EmbeddedBrowserListener DocumentCompleteListener#changed"); //$NON-NLS-1$
			EmbeddedBrowserDocumentCompleteEvent documentCompleteEvent = new EmbeddedBrowserDocumentCompleteEvent();
			documentCompleteEvent.setHTMLDocument(event.getDocument());
			for (int i = 0; documentCompleteListeners != null && i < documentCompleteListeners.length; i++) {
				if(documentCompleteListeners[i]!=null)
				{
					documentCompleteListeners[i].changed(documentCompleteEvent);
				}
			}
		}

		public void changed(LocationEvent event) {
			debug("changed", "EmbeddedBrowserListener LocationListener#changed"); //$NON-NLS-1$
			EmbeddedBrowserLocationEvent locationEvent = new EmbeddedBrowserLocationEvent();
			locationEvent.setLocation(event.getLocation());
			locationEvent.setDoit(event.isDoit());
			boolean doit = true;
			// All listeners share one event object, and the results are combined with AND. For
			// example, if A keeps doit true and B sets it false, the framework gets false. A
			// listener after B still sees false unless it sets doit again itself.
			for (int i = 0; i < locationListeners.length; i++) {
				locationListeners[i].changed(locationEvent);
				doit &= locationEvent.isDoit();
			}
			event.setDoit(doit);
		}

		public void changing(LocationEvent event) {
			debug("changing", "EmbeddedBrowserListener LocationListener#changing"); //$NON-NLS-1$
			EmbeddedBrowserLocationEvent locationEvent = new EmbeddedBrowserLocationEvent();
			locationEvent.setLocation(event.getLocation());
			locationEvent.setDoit(event.isDoit());
			boolean doit = true;
			for (int i = 0; i < locationListeners.length; i++) {
				locationListeners[i].changing(locationEvent);
				doit &= locationEvent.isDoit();
			}
			event.setDoit(doit);
		}

		public void close(WindowEvent event) {
			debug("close", "EmbeddedBrowserListener WebBrowserCloseWindowListener#close"); //$NON-NLS-1$
			for (int i = 0; closeWindowListeners != null && i < closeWindowListeners.length; i++) {
				closeWindowListeners[i].close();
			}
		}

		/* (non-Javadoc)
		 * @see com.ibm.rcp.browser.service.StatusTextListener#changed(com.ibm.rcp.browser.service.StatusTextEvent)
		 */
		public void changed(StatusTextEvent event) {
			debug("changed", "EmbeddedBrowserListener StatusTextListener#changed"); //$NON-NLS-1$
			EmbeddedBrowserStatusTextEvent statusTextEvent = new EmbeddedBrowserStatusTextEvent();
			statusTextEvent.setText(event.getText());
			for (int i = 0; i < statusTextListeners.length; i++) {
				statusTextListeners[i].changed(statusTextEvent);
			}
		}
	}
	

	
	/**
	 * Retrieves the current top level document's location and title.
	 * @return A array of Strings which contain the URL in element [0] and document title in element [1]
	 */
	public String[] getUrlTitle()
	{
		// Returns null when there is no document; otherwise element 0 is the URL and element 1 is
		// the title. A NullPointerException from the title falls back to using the URL as the
		// title.
		String[] returnvals = null;
		HTMLDocument hd = webBrowser.getDocument();

		if (hd != null)
		{
			returnvals = new String[2];
			returnvals[0] = webBrowser.getUrl();
			try
			{
				returnvals[1] = hd.getTitle();
			}
			catch(NullPointerException npe)
			{
				Logging.logp( Level.INFO, BrowserControl.class.getPackage().getName(), BrowserControl.class.getName(), "getUrlTitle", "NPE", npe); //$NON-NLS-1$ //$NON-NLS-2$
				//catch the NPE and fall back to the URL as title
				returnvals[1] = returnvals[0];
			}
		}
		return returnvals;
	}
	
	/**
	 * 
	 * @param configMap
	 * @return id from parameters
	 */
	private String getConfigId(Map configMap)
	{
		// Same ID rule as the new-window handler: a missing or empty ID becomes "Child_UnknowID"
		// plus the next counter value. It does not write the result into the map; the caller does.
		String id="";	 //$NON-NLS-1$
		if(configMap.containsKey("ID")) //$NON-NLS-1$
		{
			id = (String)configMap.get("ID"); //$NON-NLS-1$
			if(id==null || "".equals(id)) //$NON-NLS-1$
			{
				id = "Child_UnknowID" + _configMapCount++; //$NON-NLS-1$
			}
		}
		else
		{
			id = "Child_UnknowID" + _configMapCount++; //$NON-NLS-1$
		}
		return id;
	}

	/* set the secondary view ID 
	 * @param id(string)
	 * 
	 * */
	protected void setBrowserSecondaryID(String id) {
		secondaryViewID = id;
		
	}
	
	/* get the secondary view ID 
	 * 
	 * */
	protected String getBrowserSecondaryID() {
		
		return secondaryViewID;
	}	
	
	/**
	 * A null, empty or "about:blank" URL all end up as an empty address bar; nothing is done
	 * without an address bar.
	 */
	private void setURLIntoAddressBar(String newURL) {	
		if (toolPalette.addressBar != null) {
			if (newURL == null || newURL.equals("")) //$NON-NLS-1$
				newURL = "about:blank";						 //$NON-NLS-1$
			if(newURL.equalsIgnoreCase("about:blank")) newURL = ""; //$NON-NLS-1$
			   
			toolPalette.addressBar.setLocation(newURL);					
		}
		
		
		
	}
	
	/**
	 * Retrieve the <code>BrowserConfig</code> for this browser
	 * @return the <code>BrowserConfig</code> of this browser
	 */
	public BrowserConfig getBrowserConfig(){
		return browserConfig;
	}
	
	 /**
     * enable the cut, copy & paste menus for GUI currently 
     * **/
     void enableEditActions(){
    	 toolPalette.enableEditActions();   	
    }
    
    /**
     * Opens a link in a popup window or an embedded browser.
     * @param linkURL the link to open
     *  
     * **/
     public void OpenLink(String linkURL,String ID){    	
        	// "javascript:" links are ignored silently. A link outside the permitted domains is
        	// logged and reported. Otherwise the configuration is copied, preferring the parent,
        	// and given an ID and a BrowserFactory registration. Unless a client takes over, the
        	// link opens in a popup shell for the "popup" style and in a launched view for any
        	// other style.
        	if (linkURL.toLowerCase().startsWith("javascript:")) { //$NON-NLS-1$
				debug("ContextMenu#show", "open link : javascript suppressed - target domain restricted");				 //$NON-NLS-1$
				return;
        	}
			else if (!browserConfig.permittedDomain(linkURL)) {

				debug("ContextMenu#show", "open link suppressed - target domain restricted");//$NON-NLS-1$
				Object[] args= {linkURL};
				Logging.logp(Level.INFO, _packageName, _clazzName,
						"LocationListener.changing", BrowserNLS.browserControl_LinkURLNotPermittedLog, args); //$NON-NLS-1$
				showMessage(BrowserNLS.browserControl_LinkURLNotPermitted, linkURL);
				return;
			}
	    	
			Map configMap = browserConfig.copy(linkURL, ID);
			BrowserConfig parentConfig= browserConfig.parentBrowserConfig();
			if(parentConfig!= null){
				configMap = parentConfig.copy(linkURL, ID);
			}
			final String parentId = getConfigId(configMap);
			configMap.put("ID", parentId); //$NON-NLS-1$
			BrowserFactory.setBrowserConfigMap(parentId, configMap);
		
			EmbeddedBrowserOpenWindowEvent openWindowEvent =
				new EmbeddedBrowserOpenWindowEvent();
				openWindowEvent.setBrowserViewID(parentId);
				if (embeddedBrowserListener.onBeforeOpenWIndow(openWindowEvent)) {
					return;
				}
	
				if ("popup".equalsIgnoreCase(browserConfig.popupStyle()))//$NON-NLS-1$
				{
					final Shell shell = new Shell(parent.getDisplay(),
							SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.RESIZE);
					shell.setImages(parent.getShell().getImages());
					WebBrowser webBrowser = createNewWebBrowserInstance(shell);
					if(webBrowser == null)
						return;
					// The new browser travels in the map under "webBrowser" to the configuration
					// that popup builds for the inner control.
					configMap.put("webBrowser", webBrowser); //$NON-NLS-1$
					popup(webBrowser,configMap);
				}
				else
				{
					/* Launch WebBrowser Editor or View; which will get it current positioning */
					debug("show", "WebBrowserVisibilityWindowListener show - launch editor or view");  //$NON-NLS-1$
					EmbeddedBrowserWindowEvent windowEvent =
						new EmbeddedBrowserWindowEvent();
					windowEvent.setBrowser(BrowserFactory.launch(null,configMap,null));
					embeddedBrowserListener.onAfterOpenWindow(windowEvent);
				}
    }

	/**
	 * The "MSIE" setting gives "ieoop" when applets are enabled, with the stored session ID if
	 * there is one, and "ie" otherwise. Every other setting, including null, gives "xulrunner".
	 */
	private WebBrowser createNewWebBrowserInstance(Composite parentComponent) {
		WebBrowser newWebBrowser = null;
		
		if ("MSIE".equals(browserConfig.embeddedBrowser())) {  //$NON-NLS-1$
				// use ieoop
				if (browserConfig.enableApplet()) {
					if (browserConfig.IEOOPSessionID() != null) {
						newWebBrowser = new WebBrowser(parentComponent, SWT.NONE,
									"ieoop",browserConfig.IEOOPSessionID());
						}
					else {
						newWebBrowser = new WebBrowser(parentComponent, SWT.NONE,
									"ieoop"); //$NON-NLS-1$
						}
				}
				else
					newWebBrowser = new WebBrowser(parentComponent, SWT.NONE,
							"ie"); //$NON-NLS-1$
		}
		if (newWebBrowser == null)
			newWebBrowser = new WebBrowser(parentComponent,
					SWT.NONE, "xulrunner"); //$NON-NLS-1$
		return newWebBrowser;
	}
	
	/**
	 * Enable the history
	 */	
	public void enableHistory() {
		// The history methods do nothing when the URL entry is hidden, because no history object
		// exists then.
		if(historyPersisting != null) {
			historyPersisting.enableHistory();			
		}
	}
	
	/** 
	 * Disable the history
	 */
	public void disableHistory() {
		if(historyPersisting != null) {
			historyPersisting.disableHistory();
		}
	}
	
	/**
	 * Remove the history
	 */
	public void deleteHistory() {
		if(historyPersisting != null ) {
			historyPersisting.deleteHistory();
		}
	}
	
	/**
	 * set the number of days to remember the previously entered URLs
	 * 
	 * @param numofdays
	 */
	public void setPersistingHistoryDays(int numofdays) {
		
		if(historyPersisting != null) {
			historyPersisting.setPersistingHistoryDays(numofdays);
		}
	}
	/**
	 * CompositeSelectionProvider provide a manager for the selection in the IDE
	 * 
	 */

	protected CompositeSelectionProvider provider = null;
	private BrowserViewStructuredSelection structureSelect = null;
	/**
	 * Makes the browser available as a workbench selection. getSelection caches one selection
	 * object. setSelection ignores its argument and sends a fresh selection to a snapshot of the
	 * listener count. updateSelection calls it after each completed document.
	 */
	protected class CompositeSelectionProvider implements ISelectionProvider {
		
		List listeners = new ArrayList();

		public void addSelectionChangedListener(ISelectionChangedListener listener) {
			if (listener != null) listeners.add (listener);
		}

		public ISelection getSelection() {
			
			if (structureSelect == null) {
				structureSelect = new BrowserViewStructuredSelection(this);
			}
			
			return structureSelect;
		}

		public void removeSelectionChangedListener(ISelectionChangedListener listener) {
			if (listener != null) listeners.remove (listener);
		}

		public void setSelection(ISelection selection) {
			int count = listeners.size ();
			if (count == 0) return;
			SelectionChangedEvent event = new SelectionChangedEvent (this, new BrowserViewStructuredSelection(this));
			for (int i = 0; i < count; i++) {
				((ISelectionChangedListener) listeners.get(i)).selectionChanged (event);
			}
		}
	}
		
	/**
	 * The selection's element is the provider. Its adapters are computed at each call, so they
	 * always reflect the browser's current URL, title and document.
	 */
	private class BrowserViewStructuredSelection extends StructuredSelection implements IAdaptable {

		public BrowserViewStructuredSelection(Object element) {
			super(element);
		}

		public Object getAdapter(Class adapter) {
			try {
				//Provide adapter for IURIProvider to provide Browser URL
				if (adapter == IURIProvider.class) {
					return getIURIProviderInstance();
				} 
				else if (adapter == HTMLDocument.class) {
					return getWebBrowser().getDocument();
				}			
			} 
			catch (Exception e) {				
				Logging.logp(Level.FINEST, _packageName, _clazzName,
						"getAdapter", "Exception from APPBrowserView:BrowserViewStructuredSelection", e); //$NON-NLS-1$
			}			
			return null;
		}

		public Object getFirstElement() {							
			return this;
		}
	}
	
	/**
	 * Returns null when there is no document, the URL is null, or the URL is not a valid URI; the
	 * last case is logged at FINEST.
	 */
	private IURIProvider getIURIProviderInstance() {
		String[] urlTitle = getUrlTitle();
		if (urlTitle == null) return null;

		try {
			URI uri = null;
			String url = urlTitle[0];
			String title = urlTitle[1];		
			
			if (url != null) uri = new URI(url);
			
			if (uri == null) return null;
			
			return new URIProvider(title, uri, null);			
			
		} catch (URISyntaxException e) {
			Logging.logp(Level.FINEST, _packageName, _clazzName,
					"getIURIProviderInstance", "URI error", e); //$NON-NLS-1$
		}	   

		return null;
	}

	void updateSelection() {
		if (provider != null) provider.setSelection(null);
		return;
	}
	
	CompositeSelectionProvider getSelectionProvider() {
		// Created on first request only, so updateSelection does nothing until someone has asked
		// for the provider.
		if (provider == null) provider = new CompositeSelectionProvider();
		return provider;
	}
}
