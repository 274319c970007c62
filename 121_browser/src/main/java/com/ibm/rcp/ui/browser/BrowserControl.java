package com.ibm.rcp.ui.browser;

import com.ibm.rcp.swt.accessibility.ToolbarAccessibleHelper;
import com.ibm.rcp.ui.browser.bookmarks.Bookmark;
import com.ibm.rcp.ui.browser.bookmarks.BookmarkManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.CloseWindowListener;
import org.eclipse.swt.browser.DocumentCompleteEvent;
import org.eclipse.swt.browser.DocumentCompleteListener;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.NewWindowListener;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.browser.StatusTextEvent;
import org.eclipse.swt.browser.StatusTextListener;
import org.eclipse.swt.browser.TitleListener;
import org.eclipse.swt.browser.WebBrowser;
import org.eclipse.swt.browser.WebHistory;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLTextAreaElement;

/**
 * This class provides and manages a web browser user interface.
 * <p>
 * The interface is made up of a tool bar, a web browser control and a status area and can be
 * displayed in any composite.
 * <p>
 * To display a web browser interface, create an instance of this class in the user interface part
 * you want to provide a web browser in and call {@link #createPartControl(Composite, IActionBars)}.
 * The layout of the tool bar and the experience of the embedded web browser are configured by the
 * {@link BrowserConfig} passed to the constructor.
 */
public class BrowserControl {
    private static final String IBM_COPYRIGHT = 
          "\r\n\r\n"
        + "Licensed Materials - Property of Example Corp.\r\n" + //$NON-NLS-1$
          "Example Client Suite\r\n" + //$NON-NLS-1$
          "(C) Copyright Example Corp. 2003, 2005. All Rights Reserved.\r\n" + //$NON-NLS-1$
          "US Government Users Restricted Rights - Use, duplication or\r\n" + //$NON-NLS-1$
          "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n"; //$NON-NLS-1$

    /**
     * getIconPath appends this to the resolved bundle root URL, and initResources then adds names
     * such as "/back_enabled.gif" to the result.
     */
    private static final String ICONSLOC = "icons"; //$NON-NLS-1$
    /**
     * Upper bound for the history drop-down menus; the loop in HistoryMenuCreator.getMenu uses <=,
     * so indices 0 through 15 pass and a menu holds at most 16 entries.
     */
    private static final int MAX_HISTORY_LENGTH = 15;

    /**
     * Supplied to the constructor and read almost everywhere: its flags decide which actions, tool
     * bars and listeners exist, and disposePartControl disposes it.
     */
    BrowserConfig browserConfig;
    /**
     * Created once by getBrowserControl and reused while non-null; isBrowserActive also reads this
     * field from the BrowserView or BrowserEditor that is active, to compare instances.
     */
    WebBrowser webBrowser;
    /**
     * Wraps webBrowser and supplies the back and forward lists that HistoryMenuCreator turns into
     * menu items.
     */
    WebHistory webHistory;
    /**
     * Built in the constructor, so it already exists when createToolBar and
     * AddressBarContribution.fill register it on their tool bars and on the combo.
     */
    BrowserEvents browserEvents;

    /**
     * Set when changing accepts a location and again when a document completes; findHREF resolves
     * relative links against it and onBeforeNewWindow checks it against the permitted popup
     * domains.
     */
    private URL docURL;                     // URL of the current document

    /**
     * Starts true; a user-started load sets it false, and it becomes true again when the
     * document-complete event ends the load or progress drops to a total of zero.
     */
    private boolean docComplete;            // true when the document is fully loaded, false
                                            // otherwise
    private int docCount;
    /**
     * The code reads 'h', 'i' and 'u' in the permission switch; this class sets 'i' for the
     * initial page, 'm' for a link click and 'k' for the Enter key, and the start-of-load code
     * puts the space back.
     */
    char navReason;                         // space if not being set by user

    /**
     * The defaults are replaced in the constructor by the first letter, lower-cased, of a resource
     * string; keyPressed compares it with the lower-cased key code when Ctrl is held.
     */
    private char printAccess = 'p';         // access key letter for print
    private char bookmarkAccess = 'b';      // access key letter for bookmarks

    /**
     * Created in createStatusArea and written by the progress and status-text listeners; this
     * works because createPartControl builds the status area before it calls setUrl.
     */
    private ProgressBar webProgress;
    private Label webStatus;
    /**
     * Root composite with a null layout, so its three children are only placed by handleResize;
     * getControl returns it.
     */
    Composite parent;

    /**
     * Tool items are captured from the tool bars after the cool bar is built;
     * BrowserEvents.sendEvent fires Selection on them for keyboard shortcuts, and they stay null
     * when their tool bar is not shown.
     */
    private ToolItem webCommandBackward;
    private ToolItem webCommandForward;
    private ToolItem webCommandStop;
    private ToolItem webCommandRefresh;
    private ToolItem webCommandBookmark;
    private ToolItem webCommandHome;
    private ToolItem webCommandPrint;

    /**
     * Filled by initResources; createImageDescriptor gives null for a malformed URL. The actions
     * and the Go button create their images from these descriptors.
     */
    private ImageDescriptor backEnabledImage;
    private ImageDescriptor backDisabledImage;
    private ImageDescriptor nextEnabledImage;
    private ImageDescriptor nextDisabledImage;
    private ImageDescriptor homeEnabledImage;
    private ImageDescriptor homeDisabledImage;
    private ImageDescriptor refreshEnabledImage;
    private ImageDescriptor refreshDisabledImage;
    private ImageDescriptor stopEnabledImage;
    private ImageDescriptor stopDisabledImage;
    private ImageDescriptor printEnabledImage;
    private ImageDescriptor printDisabledImage;
    private ImageDescriptor bookmarkImage;

    /**
     * Each action is created only when its config flag is set and otherwise stays null, which is
     * why later code checks for null or goes through setButtonState.
     */
    private Action backAction;
    private Action forwardAction;
    private Action refreshAction;
    private Action homeAction;
    private Action goAction;
    private Action stopAction;

    private Action printMenuAction;
    private Action printPreviewAction;
    private Action pageSetupAction;
    private Action printAction;
    private Action openAction;

    /**
     * Package-visible, unlike most actions here; it exists only when enableBookmarks is set.
     */
    Action bookmarkAction;
    private Action bookmarkThisPageAction;
    private Action manageBookmarksAction;
    private Action navigateToAction;
    /**
     * Registered with the BookmarkManager singleton in createActions and removed in
     * disposeActions, so it must not outlive this control.
     */
    private IPropertyChangeListener propertyChangeListener;

    /**
     * The edit actions are created whatever the config says; cut, copy, paste and delete start
     * disabled, and enableEditActions later asks the browser for their state.
     */
    private Action copyAction;
    private Action cutAction;
    Action pasteAction;
    private Action deleteAction;
    private Action selectallAction;

    /**
     * Non-null only when showURLEntry is set; createToolBar creates it and the document-complete
     * listener writes the loaded URL into it.
     */
    AddressBarContribution addressBar;

    /**
     * One helper per tool bar, built from the tool bar's control after the cool bar update;
     * goBarHelper is assigned from AddressBarContribution.fill.
     */
    private ToolbarAccessibleHelper backForwardBarHelper;
    private ToolbarAccessibleHelper stopRefreshBarHelper;
    private ToolbarAccessibleHelper bookmarkBarHelper;
    private ToolbarAccessibleHelper homeBarHelper;
    private ToolbarAccessibleHelper goBarHelper;
    private ToolbarAccessibleHelper printBarHelper;

    /**
     * Guards against re-entrant resizing from the cool bar's resize listener.
     */
    private int resizeDepth = 0;

    /**
     * Compile-time false, so debug() never prints and its string arguments are the only cost.
     */
    private static final boolean debug = false;

    /**
     * Create a BrowserControl instance for the provided {@link com.ibm.rcp.ui.browser.BrowserConfig
     * BrowserConfig}.
     * 
     * @param browserConfig
     */
    public BrowserControl(BrowserConfig browserConfig) {
        // The charAt(0) calls need both resource strings to be non-empty, otherwise the
        // constructor throws StringIndexOutOfBoundsException.
        this.browserConfig = browserConfig;
        printAccess = BrowserPlugin.getResourceString("BrowserControl.PrintAccess").toLowerCase().charAt(0); //$NON-NLS-1$
        bookmarkAccess = BrowserPlugin.getResourceString("BrowserControl.BookmarkAccess").toLowerCase().charAt(0); //$NON-NLS-1$
        // Created before any widget exists because the tool bars, the cool bar and the address
        // combo all add this same instance as their key, focus and help listener.
        browserEvents = new BrowserEvents(this);
        BrowserPlugin.log(IStatus.OK, BrowserPlugin.getResourceString("BrowserControl.Constructed"), null, null); //$NON-NLS-1$
    }

    /**
     * Give the interface focus to the browser URL entry combo if the address bar exists.
     */
    public void setFocus() {
        // Does nothing when showURLEntry is off, since no address bar is then created.
        if (addressBar != null) {
            addressBar.select();
        }
    }

    /**
     * Add a DisposeListener for the initial instance of the webBrowser.
     * 
     * @see WebBrowser
     */
    public void addDisposeListener(DisposeListener listener) {
        // webBrowser is only set by createPartControl, so this and the two listener methods below
        // throw NullPointerException if called earlier.
        webBrowser.addDisposeListener(listener);
    }

    /**
     * Add a CloseWindowListener for the initial instance of the webBrowser.
     * 
     * @see WebBrowser
     */
    public void addCloseWindowListener(CloseWindowListener listener) {
        webBrowser.addCloseWindowListener(listener);
    }

    /**
     * Add a TitleListener for the initial instance of the webBrowser.
     * 
     * @see WebBrowser
     */
    public void addTitleListener(TitleListener listener) {
        webBrowser.addTitleListener(listener);
    }

    /**
     * Must run after initResources, because the actions take the image descriptors, and before
     * createToolBar, which reads these action fields to fill the tool bars. History, page control,
     * home, URL entry, print and bookmarks each depend on their own config flag.
     */
    private void createActions(IActionBars bars) {
        if (browserConfig.showHistory()) {
            backAction = new BackAction(this, BrowserPlugin.getResourceString("BrowserControl.Backward"), Action.AS_DROP_DOWN_MENU); //$NON-NLS-1$
            backAction.setToolTipText(BrowserPlugin.getResourceString("BrowserControl.Tooltip_Backward")); //$NON-NLS-1$
            backAction.setImageDescriptor(backEnabledImage);
            backAction.setHoverImageDescriptor(backEnabledImage);
            backAction.setDisabledImageDescriptor(backDisabledImage);
            // false selects the back list in HistoryMenuCreator; the forward action below passes
            // true.
            backAction.setMenuCreator(new HistoryMenuCreator(false));

            forwardAction = new ForwardAction(this, BrowserPlugin.getResourceString("BrowserControl.Forward"), Action.AS_DROP_DOWN_MENU); //$NON-NLS-1$
            forwardAction.setToolTipText(BrowserPlugin.getResourceString("BrowserControl.Tooltip_Forward")); //$NON-NLS-1$
            forwardAction.setImageDescriptor(nextEnabledImage);
            forwardAction.setHoverImageDescriptor(nextEnabledImage);
            forwardAction.setDisabledImageDescriptor(nextDisabledImage);
            forwardAction.setMenuCreator(new HistoryMenuCreator(true));
        }

        // One flag controls both the stop and the refresh action, and createToolBar relies on both
        // being present in that tool bar.
        if (browserConfig.showPageCtrl()) {
            stopAction = new StopAction(this, BrowserPlugin.getResourceString("BrowserControl.Stop")); //$NON-NLS-1$
            stopAction.setToolTipText(BrowserPlugin.getResourceString("BrowserControl.Tooltip_Stop")); //$NON-NLS-1$
            stopAction.setImageDescriptor(stopEnabledImage);
            stopAction.setHoverImageDescriptor(stopEnabledImage);
            stopAction.setDisabledImageDescriptor(stopDisabledImage);

            refreshAction = new RefreshAction(this, BrowserPlugin.getResourceString("BrowserControl.Refresh")); //$NON-NLS-1$
            refreshAction.setToolTipText(BrowserPlugin.getResourceString("BrowserControl.Tooltip_Refresh")); //$NON-NLS-1$
            refreshAction.setImageDescriptor(refreshEnabledImage);
            refreshAction.setHoverImageDescriptor(refreshEnabledImage);
            refreshAction.setDisabledImageDescriptor(refreshDisabledImage);
        }

        if (browserConfig.showHome()) {
            homeAction = new HomeAction(this, BrowserPlugin.getResourceString("BrowserControl.Home")); //$NON-NLS-1$
            homeAction.setToolTipText(BrowserPlugin.getResourceString("BrowserControl.Tooltip_Home")); //$NON-NLS-1$
            homeAction.setImageDescriptor(homeEnabledImage);
            homeAction.setHoverImageDescriptor(homeEnabledImage);
            homeAction.setDisabledImageDescriptor(homeDisabledImage);
        }

        if (browserConfig.showURLEntry()) {
            goAction = new GoAction(this, BrowserPlugin.getResourceString("BrowserControl.Go")); //$NON-NLS-1$
            goAction.setToolTipText(BrowserPlugin.getResourceString("BrowserControl.Go")); //$NON-NLS-1$
            goAction.setImageDescriptor(nextEnabledImage);
            goAction.setHoverImageDescriptor(nextEnabledImage);
            goAction.setDisabledImageDescriptor(nextDisabledImage);

            // The open action is tied to URL entry, so the global "open" handlers are only set
            // when the address bar is shown.
            openAction = new OpenAction(this);
        }

        if (browserConfig.showPrint()) {
            printMenuAction = new PrintMenuAction(this, BrowserPlugin.getResourceString("BrowserControl.Print"), Action.AS_DROP_DOWN_MENU); //$NON-NLS-1$
            printMenuAction.setToolTipText(BrowserPlugin.getResourceString("BrowserControl.Tooltip_Print")); //$NON-NLS-1$
            printMenuAction.setImageDescriptor(printEnabledImage);
            printMenuAction.setHoverImageDescriptor(printEnabledImage);
            printMenuAction.setDisabledImageDescriptor(printDisabledImage);
            // PrintMenuCreator builds its menu lazily from the three actions created next, which
            // exist by the time the drop-down is first opened.
            printMenuAction.setMenuCreator(new PrintMenuCreator());

            pageSetupAction = new PageSetupAction(this, BrowserPlugin.getResourceString("BrowserControl.PrintMenu.PageSetup")); //$NON-NLS-1$
            printPreviewAction = new PrintPreviewAction(this, BrowserPlugin.getResourceString("BrowserControl.PrintMenu.PrintPreview")); //$NON-NLS-1$
            printAction = new PrintAction(this, BrowserPlugin.getResourceString("BrowserControl.PrintMenu.Print")); //$NON-NLS-1$
        }

        if (browserConfig.enableBookmarks()) {
            bookmarkThisPageAction = new BookmarkThisPageAction(this, BrowserPlugin.getResourceString("BrowserControl.BookmarkThisPage2")); //$NON-NLS-1$
            manageBookmarksAction = new ManageBookmarksAction(this, BrowserPlugin.getResourceString("BrowserControl.ManageBookmarks")); //$NON-NLS-1$
            navigateToAction = new NavigateToAction(this);

            bookmarkAction = new BookmarkAction(this, BrowserPlugin.getResourceString("BrowserControl.Bookmark")); //$NON-NLS-1$
            bookmarkAction.setToolTipText(BrowserPlugin.getResourceString("BrowserControl.Bookmark")); //$NON-NLS-1$
            bookmarkAction.setImageDescriptor(bookmarkImage);
            bookmarkAction.setMenuCreator(new BookmarkMenuCreator());

            // Reacts only to "BookmarkSelected" and only while this instance's browser belongs to
            // the active part, so with several browsers open only the active one navigates. The
            // DOM listeners are removed first, then navigateToAction runs with the bookmark URL in
            // event.data.
            propertyChangeListener = new IPropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent event) {
                    if (event.getProperty().equals("BookmarkSelected") && isBrowserActive()) { //$NON-NLS-1$
                        Bookmark bookmark = (Bookmark) event.getNewValue();
                        Event aEvent = new Event();
                        aEvent.data = bookmark.getUrl();
                        browserEvents.removeListeners();
                        navigateToAction.runWithEvent(aEvent);
                    }
                }
            };

            // The manager is a singleton shared by every browser instance, so the listener stays
            // registered until disposeActions removes it.
            BookmarkManager.getInstance().addPropertyChangeListener(propertyChangeListener);
        }

        cutAction = new CutAction(this);
        copyAction = new CopyAction(this);
        pasteAction = new PasteAction(this);
        deleteAction = new DeleteAction(this);
        selectallAction = new SelectAllAction(this);

        // bars is null when the one-argument createPartControl was used; the actions are then
        // created but no global handlers are set.
        if (bars != null) {
            if (openAction != null) {
                // Each action is registered under two ids, a qualified one and a short one, so
                // either id reaches it.
                bars.setGlobalActionHandler("com.ibm.rcp.ui.filemenu.open", openAction); //$NON-NLS-1$
                bars.setGlobalActionHandler("open", openAction); //$NON-NLS-1$
            }
            if (backAction != null) {
                bars.setGlobalActionHandler("back", backAction); //$NON-NLS-1$
            }
            if (forwardAction != null) {
                bars.setGlobalActionHandler("forward", forwardAction); //$NON-NLS-1$
            }
            if (stopAction != null) {
                bars.setGlobalActionHandler("stop", stopAction); //$NON-NLS-1$
            }
            if (refreshAction != null) {
                bars.setGlobalActionHandler("refresh", refreshAction); //$NON-NLS-1$
            }
            if (homeAction != null) {
                bars.setGlobalActionHandler("home", homeAction); //$NON-NLS-1$
            }
            if (printAction != null) {
                bars.setGlobalActionHandler("com.ibm.rcp.ui.filemenu.print", printAction); //$NON-NLS-1$
                bars.setGlobalActionHandler("print", printAction); //$NON-NLS-1$
            }
            if (pageSetupAction != null) {
                bars.setGlobalActionHandler("com.ibm.rcp.ui.filemenu.pageSetup", pageSetupAction); //$NON-NLS-1$
                bars.setGlobalActionHandler("pageSetup", pageSetupAction); //$NON-NLS-1$
            }
            if (printPreviewAction != null) {
                bars.setGlobalActionHandler("com.ibm.rcp.ui.filemenu.printPreviewSetup", printPreviewAction); //$NON-NLS-1$
                bars.setGlobalActionHandler("printPreviewSetup", printPreviewAction); //$NON-NLS-1$
            }
            if (bookmarkThisPageAction != null) {
                bars.setGlobalActionHandler("bookmark", bookmarkThisPageAction); //$NON-NLS-1$
            }
            if (manageBookmarksAction != null) {
                bars.setGlobalActionHandler("manageBookmarks", manageBookmarksAction); //$NON-NLS-1$
            }
            bars.setGlobalActionHandler("com.ibm.rcp.ui.editmenu.cut", cutAction); //$NON-NLS-1$
            bars.setGlobalActionHandler("cut", cutAction); //$NON-NLS-1$
            bars.setGlobalActionHandler("com.ibm.rcp.ui.editmenu.copy", copyAction); //$NON-NLS-1$
            bars.setGlobalActionHandler("copy", copyAction); //$NON-NLS-1$
            bars.setGlobalActionHandler("com.ibm.rcp.ui.editmenu.paste", pasteAction); //$NON-NLS-1$
            bars.setGlobalActionHandler("paste", pasteAction); //$NON-NLS-1$
            bars.setGlobalActionHandler("com.ibm.rcp.ui.editmenu.delete", deleteAction); //$NON-NLS-1$
            bars.setGlobalActionHandler("delete", deleteAction); //$NON-NLS-1$
            bars.setGlobalActionHandler("com.ibm.rcp.ui.editmenu.selectall", selectallAction); //$NON-NLS-1$
            bars.setGlobalActionHandler("selectall", selectallAction); //$NON-NLS-1$
        }

        // selectallAction is the only edit action left enabled here; the others wait until a click
        // or a selection change calls enableEditActions.
        cutAction.setEnabled(false);
        copyAction.setEnabled(false);
        pasteAction.setEnabled(false);
        deleteAction.setEnabled(false);
    }

    /**
     * Removes the bookmark listener, clears every global handler on the given bars and drops all
     * action references; setting bars to null only affects the local parameter.
     */
    private void disposeActions(IActionBars bars) {
        BookmarkManager.getInstance().removeFolderPropertyChangeListener(propertyChangeListener);
        propertyChangeListener = null;

        if (bars != null) {
            bars.clearGlobalActionHandlers();
            bars = null;
        }

        backAction = null;
        forwardAction = null;
        refreshAction = null;
        homeAction = null;
        goAction = null;
        stopAction = null;

        printMenuAction = null;
        printPreviewAction = null;
        pageSetupAction = null;
        printAction = null;
        openAction = null;

        bookmarkAction = null;
        bookmarkThisPageAction = null;
        manageBookmarksAction = null;
        navigateToAction = null;

        copyAction = null;
        cutAction = null;
        pasteAction = null;
        deleteAction = null;
        selectallAction = null;
    }

    /**
     * Return true if the current active workbench part is a browser view or browser editor and the
     * active browser is the current instance.
     */
    private boolean isBrowserActive() {
        // Compares the WebBrowser held by the active BrowserView or BrowserEditor with this
        // instance's; any other kind of active part gives false.
        IWorkbenchPart part = null;
        WebBrowser webBrowser = null;
        boolean active = false;

        part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
        if (part instanceof BrowserView) {
            webBrowser = ((BrowserView) part).browser.webBrowser;
            if (webBrowser.equals(this.webBrowser)) active = true;
        } else if (part instanceof BrowserEditor) {
            webBrowser = ((BrowserEditor) part).browser.webBrowser;
            if (webBrowser.equals(this.webBrowser)) active = true;
        }

        return active;
    }

    /**
     * Display the browser.
     * 
     * @param pParent -
     *            the container to be used as the parent for the tool bar, status area, and browser
     *            that this method creates.
     */
    public void createPartControl(Composite pParent) {
        // Passes null action bars, so no global action handlers are registered for this browser.
        createPartControl(pParent, null);
    }

    /**
     * Display the browser using the provided action bars.
     * 
     * @param pParent -
     *            the container to be used as the parent for the tool bar, status area, and browser
     *            that this method creates.
     * @param actionBars -
     *            the action bars that will be used to create the global action handlers associated
     *            with the browser.
     */
    public void createPartControl(Composite pParent, IActionBars actionBars) {
        // A null layout means nothing is placed until a Resize event reaches the listeners added
        // below.
        parent = new Composite(pParent, SWT.NONE);
        parent.setLayout(null);

        try {
            // The order matters: icons before actions, actions before the tool bar that reads
            // them, and the browser before the tool bar, which returns null without it and calls
            // updateEnabled on webBrowser.
            initResources(getIconPath());

            createActions(actionBars);
            final WebBrowser webControl = createBrowserControl(parent);

            final CoolBar coolBar = createToolBar(parent, webControl);

            final Control statusBar = createStatusArea(parent);

            // Every resize of the root recomputes the bounds of the cool bar, browser and status
            // area.
            parent.addListener(SWT.Resize, new Listener() {
                public void handleEvent(Event event) {
                    handleResize(coolBar, webControl, statusBar);
                }
            });

            // handleResize sets cool item sizes, which can fire this listener again; resizeDepth
            // makes the nested call return at once, while the root's listener above calls
            // handleResize without a guard.
            coolBar.addListener(SWT.Resize, new Listener() {
                public void handleEvent(Event event) {
                    if (resizeDepth == 0) {
                        resizeDepth++;
                        handleResize(coolBar, webControl, statusBar);
                        resizeDepth--;
                    }
                }
            });

            // Setting navReason to 'i' before setUrl makes a refused initial URL show
            // InitialURLNotPermitted and lets the first progress event with a nonzero total mark
            // the start of the load.
            String initialPage = browserConfig.initialURL();

            if (webControl != null) {
                navReason = 'i';
                webControl.setUrl(initialPage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BrowserPlugin.log(IStatus.ERROR, BrowserPlugin.getResourceString("BrowserControl.ErrorCreatingView"), null, e); //$NON-NLS-1$
        }
    }

    /**
     * Dispose of the browser.
     * 
     * @param actionBar -
     *            the action bars whose global action handlers are cleared.
     */
    public void disposePartControl(IActionBars actionBar) {
        // Removes the DOM listeners first, while the browser can still release its documents, then
        // the actions and the config; any exception is only printed.
        try {
            browserEvents.removeListeners();
            disposeActions(actionBar);

            if (browserConfig != null) {
                browserConfig.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when loc is not a valid URL, for example when the icon path could not be
     * resolved; callers store the null descriptor as is.
     */
    private ImageDescriptor createImageDescriptor(String loc) {
        ImageDescriptor image = null;
        URL location = null;

        try {
            location = new URL(loc);
            image = ImageDescriptor.createFromURL(location);
        } catch (MalformedURLException mue) {}

        return image;
    }

    private String getIconPath() {
        String iconpath = null;

        try {
            // Resolves the bundle root "/" to a URL such as a file URL ending in "/", so appending
            // "icons" yields the icon folder; an IOException returns null.
            URL resolvedURL = Platform.resolve(BrowserPlugin.getDefault().getBundle().getEntry("/")); //$NON-NLS-1$
            iconpath = resolvedURL.toExternalForm();
        } catch (IOException ioe) {
            return null;
        }

        iconpath += ICONSLOC;
        return iconpath;
    }

    /**
     * Creates descriptors only; SWT images are made later by the action contribution items and by
     * the Go button in AddressBarContribution.fill.
     */
    private void initResources(String path) {
        backEnabledImage = createImageDescriptor(path + "/back_enabled.gif"); //$NON-NLS-1$
        backDisabledImage = createImageDescriptor(path + "/back_disabled.gif"); //$NON-NLS-1$

        nextEnabledImage = createImageDescriptor(path + "/next_enabled.gif"); //$NON-NLS-1$
        nextDisabledImage = createImageDescriptor(path + "/next_disabled.gif"); //$NON-NLS-1$

        homeEnabledImage = createImageDescriptor(path + "/home_enabled.gif"); //$NON-NLS-1$
        homeDisabledImage = createImageDescriptor(path + "/home_disabled.gif"); //$NON-NLS-1$

        refreshEnabledImage = createImageDescriptor(path + "/refresh_enabled.gif"); //$NON-NLS-1$
        refreshDisabledImage = createImageDescriptor(path + "/refresh_disabled.gif"); //$NON-NLS-1$

        stopEnabledImage = createImageDescriptor(path + "/stop_enabled.gif"); //$NON-NLS-1$
        stopDisabledImage = createImageDescriptor(path + "/stop_disabled.gif"); //$NON-NLS-1$

        printEnabledImage = createImageDescriptor(path + "/print_enabled.gif"); //$NON-NLS-1$
        printDisabledImage = createImageDescriptor(path + "/print_disabled.gif"); //$NON-NLS-1$

        bookmarkImage = createImageDescriptor(path + "/bookmark.gif"); //$NON-NLS-1$
    }

    /**
     * Returns null when there is no browser. Adds one tool bar per enabled group in the order
     * history, page control, bookmark, home, address bar and print; the address bar is its own
     * contribution item rather than a tool bar.
     */
    private CoolBar createToolBar(Composite parent, WebBrowser webControl) {
        if (webControl == null) return null;

        CoolBarManager cbManager = new CoolBarManager(SWT.FLAT);

        CoolBar cb = cbManager.createControl(parent);
        // lockToolbar decides whether the user may drag the cool bar items around.
        cbManager.setLockLayout(browserConfig.lockToolbar());

        ToolBarManager backForwardTBM = null;
        ToolBarManager stopRefreshTBM = null;
        ToolBarManager bookmarkTBM = null;
        ToolBarManager homeTBM = null;
        ToolBarManager printTBM = null;

        if (browserConfig.showHistory()) {
            backForwardTBM = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
            if (backAction != null) {
                ActionContributionItem backItem = new ActionContributionItem(backAction);
                // Forced text mode shows the label next to the icon for back, forward, bookmark
                // and print, while stop, refresh and home are added as plain actions.
                backItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
                backForwardTBM.add(backItem);
            }

            if (forwardAction != null) {
                ActionContributionItem forwardItem = new ActionContributionItem(forwardAction);
                forwardItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
                backForwardTBM.add(forwardItem);
            }

            cbManager.add(backForwardTBM);
        }

        if (browserConfig.showPageCtrl()) {
            stopRefreshTBM = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
            if (stopAction != null) {
                stopRefreshTBM.add(stopAction);
            }

            if (refreshAction != null) {
                stopRefreshTBM.add(refreshAction);
            }
            cbManager.add(stopRefreshTBM);
        }

        if (browserConfig.showBookmark()) {
            bookmarkTBM = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
            if (bookmarkAction != null) {
                ActionContributionItem bookmarkItem = new ActionContributionItem(bookmarkAction);
                bookmarkItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
                bookmarkTBM.add(bookmarkItem);
            }
            cbManager.add(bookmarkTBM);
        }

        if (browserConfig.showHome()) {
            homeTBM = new ToolBarManager(SWT.FLAT | SWT.RIGHT);

            if (homeAction != null) {
                homeTBM.add(homeAction);
            }
            cbManager.add(homeTBM);
        }

        if (browserConfig.showURLEntry()) {
            addressBar = new AddressBarContribution(this);
            cbManager.add(addressBar);
        }

        if (browserConfig.showPrint()) {
            printTBM = new ToolBarManager(SWT.FLAT | SWT.RIGHT);

            if (printMenuAction != null) {
                ActionContributionItem printItem = new ActionContributionItem(printMenuAction);
                printItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
                printTBM.add(printItem);
            }
            cbManager.add(printTBM);
        }

        // Forcing the update makes every manager create its ToolBar widget, so getControl below
        // returns real controls and getItem can index them.
        cbManager.update(true);

        if (backForwardTBM != null) {
            ToolBar tb = backForwardTBM.getControl();

            if (tb != null) {
                backForwardBarHelper = new ToolbarAccessibleHelper(tb);

                // The item indexes follow the add order above: back at 0 and forward at 1, and
                // stop at 0 and refresh at 1 in the next block.
                webCommandBackward = tb.getItem(0);
                webCommandForward = tb.getItem(1);
                tb.addKeyListener(browserEvents);
                tb.addFocusListener(browserEvents);
                tb.addHelpListener(browserEvents);
            }
        }

        if (stopRefreshTBM != null) {
            ToolBar tb = stopRefreshTBM.getControl();

            if (tb != null) {
                stopRefreshBarHelper = new ToolbarAccessibleHelper(tb);

                webCommandStop = tb.getItem(0);
                webCommandRefresh = tb.getItem(1);
                tb.addKeyListener(browserEvents);
                tb.addFocusListener(browserEvents);
                tb.addHelpListener(browserEvents);
            }
        }

        if (bookmarkTBM != null) {
            ToolBar tb = bookmarkTBM.getControl();

            if (tb != null) {
                bookmarkBarHelper = new ToolbarAccessibleHelper(tb);

                webCommandBookmark = tb.getItem(0);
                tb.addKeyListener(browserEvents);
                tb.addFocusListener(browserEvents);
                tb.addHelpListener(browserEvents);
            }
        }

        if (homeTBM != null) {
            ToolBar tb = homeTBM.getControl();
            if (tb != null) {
                homeBarHelper = new ToolbarAccessibleHelper(tb);

                webCommandHome = tb.getItem(0);
                tb.addKeyListener(browserEvents);
                tb.addFocusListener(browserEvents);
                tb.addHelpListener(browserEvents);
            }
        }

        if (printTBM != null) {
            ToolBar tb = printTBM.getControl();

            if (tb != null) {
                printBarHelper = new ToolbarAccessibleHelper(tb);

                webCommandPrint = tb.getItem(0);
                tb.addKeyListener(browserEvents);
                tb.addFocusListener(browserEvents);
                tb.addHelpListener(browserEvents);
            }
        }
        // The cool bar gets the same listeners as its tool bars, so shortcuts also work when it
        // has focus itself.
        cb.addKeyListener(browserEvents);
        cb.addFocusListener(browserEvents);
        cb.addHelpListener(browserEvents);

        // Sets back and forward from the browser's history state before any page has loaded.
        updateEnabled();

        return cb;
    }

    /**
     * Only the two history actions are set here; stop and the rest are switched by the browser
     * listeners as loads start and end.
     */
    private void updateEnabled() {
        if (backAction != null) backAction.setEnabled(webBrowser.isBackEnabled());

        if (forwardAction != null) forwardAction.setEnabled(webBrowser.isForwardEnabled());
    }

    /**
     * Handle the resizing of the browser and status area into the parent.
     * 
     * @param bar
     * @param browser
     * @param status
     */
    private void handleResize(CoolBar bar, WebBrowser browser, Control status) {
        // Worked example: a root of 800 by 600 with tool bars of preferred widths 150 and 100
        // gives the address item 550. With a bar height of 30, a status height of 25 and barCount
        // 1, the browser is placed at y 31 with height 600 - 56 = 544, and the status area starts
        // at y 575.
        Point barSize;
        Point statusSize;
        // The non-short-circuit | evaluates both flags; the bar area is laid out when either the
        // tool bar or the URL entry is shown.
        boolean showBar = browserConfig.showToolbar() | browserConfig.showURLEntry();
        boolean showStatus = true;

        int barCount = 0;
        int parentWidth = parent.getBounds().width;
        Point parentSize = parent.getSize();
        barSize = new Point(0, 0);
        if (showBar) {
            // barCount adds a one-pixel gap between the cool bar and the browser, and is 0 when no
            // bar is shown.
            barCount = 1;
            CoolItem[] coolItems = bar.getItems();
            CoolItem comboItem = null;
            int comboHSize = parentWidth;
            // the address bar item takes the width left over by the tool bars
            for (int i = 0; i < coolItems.length; i++) {
                if (coolItems[i].getControl() instanceof ToolBar) {
                    comboHSize -= coolItems[i].getPreferredSize().x;
                } else {
                    comboItem = coolItems[i];
                }
            }

            // If the tool bars already take the full width, comboHSize is zero or negative and the
            // address item keeps its current size.
            if (comboItem != null && comboHSize > 0) {
                comboItem.setSize(comboHSize, comboItem.getControl().computeSize(-1, -1).y);
            }

            // The height comes from computing the bar at the root width, so it grows when the cool
            // bar wraps onto more rows.
            barSize = bar.computeSize(parentWidth, -1);
        }

        statusSize = new Point(0, 0);
        if (showStatus) statusSize = status.computeSize(parentWidth, -1);

        bar.setBounds(0, 0, parentSize.x, barSize.y);

        int w = parentSize.y;
        int browserHeight = w - (barCount + barSize.y + statusSize.y);
        int y = barSize.y + barCount;
        browser.setBounds(0, y, parentSize.x, browserHeight);

        y += browserHeight;
        status.setBounds(0, y, parentSize.x, parentSize.y - (barCount + barSize.y));
    }

    /**
     * Two-column grid: the progress bar keeps its preferred width on the left and the status label
     * fills the remaining width.
     */
    private Control createStatusArea(Composite parent) {
        Composite rtn = new Composite(parent, SWT.NONE);

        GridLayout glayout = new GridLayout();
        glayout.numColumns = 2;
        rtn.setLayout(glayout);

        webProgress = new ProgressBar(rtn, SWT.BORDER);
        GridData gdata = new GridData();
        gdata.horizontalAlignment = GridData.BEGINNING;
        gdata.verticalAlignment = GridData.FILL;
        webProgress.setLayoutData(gdata);

        webStatus = new Label(rtn, SWT.BORDER | SWT.SHADOW_OUT | SWT.SHADOW_IN);
        gdata = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
        webStatus.setLayoutData(gdata);

        return rtn;
    }

    /**
     * Return the composite that serves as the root of this browser control.
     * 
     * @return - Composite root to the browser control.
     */
    public Control getControl() {
        // Null until createPartControl has run.
        return parent;
    }

    /**
     * Creates the browser only once. When embeddedBrowser() is "MSIE", the engine string is
     * "IEOOP" if applets are enabled and "MSIE" otherwise; any other value gives "Mozilla". A null
     * embeddedBrowser() throws NullPointerException.
     */
    private WebBrowser getBrowserControl(BrowserConfig config, Composite pParent) {
        if (webBrowser == null) {
            if (config.embeddedBrowser().equals("MSIE")) { //$NON-NLS-1$
                if (config.enableApplet()) {
                    webBrowser = new WebBrowser("IEOOP", pParent, SWT.LEFT_TO_RIGHT); //$NON-NLS-1$
                } else {
                    webBrowser = new WebBrowser("MSIE", pParent, SWT.LEFT_TO_RIGHT); //$NON-NLS-1$
                }
            } else {
                webBrowser = new WebBrowser("Mozilla", pParent, SWT.LEFT_TO_RIGHT); //$NON-NLS-1$
            }
        }
        return webBrowser;
    }

    /**
     * Starts with docComplete true and docCount 0, which is the idle state that the progress and
     * location listeners test to detect the start of a user-initiated load. Then it wires the
     * document, progress, status, location, new-window, help and context-menu listeners and
     * applies the script settings.
     */
    private WebBrowser createBrowserControl(Composite pParent) throws Exception {
        webBrowser = getBrowserControl(browserConfig, pParent);

        webHistory = new WebHistory(webBrowser);

        setDocumentComplete(true);
        docCount = 0;

        webBrowser.addDocumentCompleteListener(new DocumentCompleteListener() {
            /**
             * Once the document has been fully loaded, mark it complete so that the stop button is
             * disabled and show the current URL in the address bar.
             */
            public void changed(DocumentCompleteEvent event) {
                debug("DocumentCompleteListener changed - docCount: " + docCount); //$NON-NLS-1$
                // Document-complete fires for frames as well; only the final event, or one with no
                // nested navigations pending, ends the load and resets the counters.
                if (event.isFinalComplete() || docCount == 0) {
                    debug("...final complete: " + event.isFinalComplete() + " - " + webBrowser.getUrl()); //$NON-NLS-1$ //$NON-NLS-2$
                    debug("*** docComplete true - docCount: " + docCount); //$NON-NLS-1$
                    // docURL comes from the browser URL here and is replaced below by the
                    // address-bar text when the bar exists.
                    docURL = new BrowserURL(webBrowser.getUrl()).getURL();
                    if (addressBar != null) {
                        String url = webBrowser.getUrl();
                        // about:blank is shown as an empty address so the user can type straight
                        // into the field.
                        if (url.equalsIgnoreCase("about:blank")) url = ""; //$NON-NLS-1$
                        addressBar.setLocation(url);

                        BrowserURL bUrl = new BrowserURL(url);
                        docURL = bUrl.getURL();
                    }
                    setButtonState(stopAction, false);
                    setButtonState(backAction, webBrowser.isBackEnabled());
                    setButtonState(forwardAction, webBrowser.isForwardEnabled());

                    webProgress.setSelection(0);
                    setDocumentComplete(true);
                    docCount = 0;
                }
                // Runs for every document-complete event, including frames, so each of those
                // documents gets the DOM listeners and is kept in docvec until removeListeners.
                browserEvents.setListeners(event);
            }
        });

        webBrowser.addProgressListener(new ProgressListener() {
            public void changed(ProgressEvent event) {
                debug("ProgressListener changed - " + event.current + " of " + event.total); //$NON-NLS-1$ //$NON-NLS-2$

                // The progress bar maximum follows each event's total, so it rescales as the
                // engine changes its estimate.
                webProgress.setMaximum(event.total);
                webProgress.setSelection(event.current);

                // Start of a load: this runs once per load because it sets docComplete false and
                // navReason back to a space. Progress caused by the page itself while navReason is
                // a space leaves the state alone.
                if (docComplete && event.total != 0 && navReason != ' ') {
                    setButtonState(stopAction, true); // turn on the stop button
                    debug("*** docComplete false"); //$NON-NLS-1$
                    setDocumentComplete(false);
                    navReason = ' ';
                    browserEvents.removeListeners();
                }
                // A total of zero while still loading and with no nested navigations counts as the
                // end: the top document gets the DOM listeners and the buttons are updated, but
                // docCount and the progress bar are not reset here.
                if (!docComplete && event.total == 0) {
                    if (docCount == 0) {
                        debug("...final: " + webBrowser.getUrl()); //$NON-NLS-1$
                        debug("*** docComplete true"); //$NON-NLS-1$
                        browserEvents.setListeners((EventTarget) webBrowser.getDocument());
                        setButtonState(stopAction, false);
                        setButtonState(backAction, webBrowser.isBackEnabled());
                        setButtonState(forwardAction, webBrowser.isForwardEnabled());
                        setDocumentComplete(true);
                    }
                }
            }

            // Resets the counter and the bar but leaves docComplete alone; the two handlers above
            // set it.
            public void completed(ProgressEvent event) {
                debug("ProgressListener completed - " + webBrowser.getUrl()); //$NON-NLS-1$
                docCount = 0;
                webProgress.setSelection(0);
            }
        });

        // When the browser's status text is not used, the mouse-over handlers write the hovered
        // link into webStatus instead.
        if (browserConfig.useBrowserStatus()) {
            webBrowser.addStatusTextListener(new StatusTextListener() {
                public void changed(StatusTextEvent event) {
                    webStatus.setText(event.text);
                }
            });
        }

        webBrowser.addLocationListener(new LocationListener() {
            public void changed(LocationEvent event) {
                if (event.top) {
                    debug("LocationListener changed - TOP: " + event.location); //$NON-NLS-1$
                } else {
                    debug("LocationListener changed: " + event.location); //$NON-NLS-1$
                }

                // Only the "MSIE" engine decrements the counter here; for the other engines it is
                // only reset by completed or document completion.
                if (webBrowser.isMSIE()) docCount--;
            }

            public void changing(LocationEvent event) {
                debug("LocationListener changing: " + event.location); //$NON-NLS-1$

                // javascript: locations are not counted as documents
                if (event.location.toLowerCase().startsWith("javascript:")) return; //$NON-NLS-1$

                // Only the first location of a navigation is checked; nested changes while
                // docCount is above 0, such as frames, only increment the counter. Example: a
                // clicked link to a refused domain sets doit false and shows LinkURLNotPermitted,
                // the default message, because 'm' is not in the switch.
                if (docCount == 0) {
                    if (!browserConfig.permittedDomain(event.location)) {
                        String errMsg = "BrowserControl.LinkURLNotPermitted"; //$NON-NLS-1$
                        event.doit = false;

                        switch (navReason) {
                            case 'h':
                            case 'i':
                                errMsg = "BrowserControl.InitialURLNotPermitted"; //$NON-NLS-1$
                                break;
                            case 'u':
                                errMsg = "BrowserControl.UserURLNotPermitted"; //$NON-NLS-1$
                                break;
                            default:
                                break;
                        }
                        showMessage(errMsg, event.location);
                    } else {
                        // An accepted location becomes the base URL for resolving links and for
                        // the popup domain check.
                        BrowserURL burl = new BrowserURL(event.location);
                        docURL = burl.getURL();

                        // When the config returns a token URL for this location and the token
                        // manager reports that token invalid, the token is set before the
                        // navigation goes on: through setLTPATokenIE when isMSIE, otherwise as a
                        // browser cookie.
                        String ltpaURL = browserConfig.LTPATokenURL(event.location);
                        debug("BrowserControl - ltpaURL: " + ltpaURL); //$NON-NLS-1$
                        if (ltpaURL != null) {
                            ILTPATokenManager tokenMgr = browserConfig.LTPATokenManager();
                            if (!tokenMgr.isLTPATokenValid(ltpaURL)) {
                                debug("BrowserControl: setting LTPA cookie"); //$NON-NLS-1$
                                if (webBrowser.isMSIE()) {
                                    // IE
                                    tokenMgr.setLTPATokenIE(ltpaURL);
                                } else {
                                    // Mozilla: the cookie is set for the protocol and host of the token URL
                                    URL url = new BrowserURL(ltpaURL).getURL();
                                    // Only protocol and host are used, so a port or path in the
                                    // token URL is left out of the cookie domain; the cookie value
                                    // is "LtpaToken=" followed by the token and ";path=/".
                                    String domain = url.getProtocol() + "://" + url.getHost(); //$NON-NLS-1$
                                    String cookie = "LtpaToken=" + tokenMgr.getLTPAToken(ltpaURL) + ";path=/"; //$NON-NLS-1$ //$NON-NLS-2$
                                    debug("Mozilla setCookie(" + domain + ")"); //$NON-NLS-1$ //$NON-NLS-2$
                                    webBrowser.setCookie(domain, cookie);
                                }
                            }
                        }

                        // Same start-of-load step as in the progress listener; whichever of the
                        // two runs first changes the state, and the other then sees navReason as a
                        // space and skips it.
                        if (docComplete && navReason != ' ') {
                            setButtonState(stopAction, true);
                            setDocumentComplete(false);
                            navReason = ' ';
                            browserEvents.removeListeners();
                        }
                        // Refused locations return without counting, so a blocked navigation
                        // leaves docCount at 0 and the next one is checked again.
                        docCount++;
                    }
                } else {
                    docCount++;
                }
            }
        });

        // Decides how a new-window request is handled: doit means this control opens the URL
        // itself in a new browser part, and the returned allowed value goes back to the browser.
        webBrowser.addNewWindowListener(new NewWindowListener() {
            public boolean onBeforeNewWindow(String url) {
                boolean allowed = false;
                boolean doit = true;

                // Without a URL from the browser, the last link seen under the mouse or the Enter
                // key is used.
                if (url == null) {
                    url = browserEvents.selectHREF;
                }

                if (url != null && !url.toLowerCase().startsWith("javascript:")) { //$NON-NLS-1$
                    // A refused domain is always blocked, but the message is only shown when the
                    // user started the action, that is when navReason is not a space.
                    if (!browserConfig.permittedDomain(url)) {
                        doit = false;
                        if (navReason != ' ') {
                            showMessage("BrowserControl.LinkURLNotPermitted", //$NON-NLS-1$
                                    url);
                        }
                    } else if (navReason == ' ') {
                        // A permitted URL requested while navReason is a space, such as a
                        // script-opened popup, is not launched here; it gets allowed only when the
                        // current document's URL is in a permitted popup domain.
                        doit = false;
                        if (docURL != null && browserConfig.permittedPopupDomain(docURL.toString())) {
                            allowed = true;
                        }
                    }
                } else {
                    // without a usable url, the popup is allowed if the page it comes from is
                    // in a permitted popup domain
                    doit = false;
                    // With no usable URL the request is never launched here; a user-started
                    // request is allowed, and otherwise the current document must be in a
                    // permitted popup domain.
                    if (navReason == ' ') {
                        // navReason is NONE, check docURL instead
                        if (docURL != null && browserConfig.permittedPopupDomain(docURL.toString())) {
                            allowed = true;
                        }
                    } else {
                        allowed = true;
                    }
                }

                // When new views are disabled, a user-started permitted link that would have been
                // launched as a new part is dropped and allowed is returned true instead.
                if (!browserConfig.enableNewViews() && doit && !allowed) {
                    doit = false;
                    allowed = true;
                }

                if (doit) {
                    // open the URL in a new browser part
                    BrowserInput input = new BrowserInput(browserConfig.copy(url));
                    BrowserPlugin.launch(input);
                }

                return allowed;
            }

            public void onAfterNewWindow(Widget what) {}
        });

        webBrowser.addHelpListener(browserEvents);

        // disable context menu if set
        if (!browserConfig.enableContextMenu()) {
            // Setting doit to false on MenuDetect stops the context menu from opening.
            webBrowser.addListener(SWT.MenuDetect, new Listener() {
                public void handleEvent(Event event) {
                    event.doit = false;
                }
            });
        }

        // The "MSIE" engine gets its default security settings; the others take the script
        // permission from the config.
        if (webBrowser.isMSIE())
            webBrowser.getDefaultSecuritySettings();
        else
            webBrowser.getSecuritySettings().setAllowScript(browserConfig.allowScripts());

        return webBrowser;
    }

    private void setDocumentComplete(boolean flag) {
        docComplete = flag;
    }

    /**
     * Menu-item listener for the history drop-downs; offset is the signed step count given by
     * HistoryMenuCreator.
     */
    private class HistoryItemListener implements SelectionListener {
        private int offset;

        public HistoryItemListener(int i) {
            offset = i;
        }

        /**
         * Puts the step count in event.index and the item text as a BrowserURL in event.data,
         * removes the DOM listeners, and runs backAction for both back and forward entries; the
         * direction reaches the action only through the sign of event.index.
         */
        public void widgetSelected(SelectionEvent selectionEvent) {
            Event event = new Event();
            event.index = offset;
            event.data = new BrowserURL(((MenuItem) selectionEvent.widget).getText());
            browserEvents.removeListeners();
            ((BackAction) backAction).runWithEvent(event);
        }

        public void widgetDefaultSelected(SelectionEvent selectionEvent) {}
    }

    /**
     * Lets callers switch actions that may not exist for the current config without checking for
     * null themselves.
     */
    private void setButtonState(Action action, boolean state) {
        if (action != null) {
            action.setEnabled(state);
        }
    }

    /**
     * Logs the resolved message and the offending value at INFO, then opens a modal OK box titled
     * with the config title; the listener that called it waits until the box is closed.
     */
    private void showMessage(String pError, String value) {
        String message = BrowserPlugin.getResourceString(pError);
        BrowserPlugin.log(IStatus.INFO, message, null, null);
        BrowserPlugin.log(IStatus.INFO, value, null, null);

        MessageBox mb = new MessageBox(parent.getShell(), SWT.OK);
        mb.setText(browserConfig.title());
        mb.setMessage(message + "\n\n" + value); //$NON-NLS-1$
        mb.open();
    }

    /**
     * Asks the browser which editing commands apply to the current selection; called from the DOM
     * click and selectionchange listeners.
     */
    private void enableEditActions() {
        cutAction.setEnabled(webBrowser.queryCommandEnabled("Cut")); //$NON-NLS-1$
        copyAction.setEnabled(webBrowser.queryCommandEnabled("Copy")); //$NON-NLS-1$
        pasteAction.setEnabled(webBrowser.queryCommandEnabled("Paste")); //$NON-NLS-1$
        deleteAction.setEnabled(webBrowser.queryCommandEnabled("Delete")); //$NON-NLS-1$
        selectallAction.setEnabled(webBrowser.queryCommandEnabled("SelectAll")); //$NON-NLS-1$
    }

    /**
     * Sets cut, copy, delete and select-all to one value and leaves paste as it was.
     */
    final void enableEditActions(boolean value) {
        cutAction.setEnabled(value);
        copyAction.setEnabled(value);
        deleteAction.setEnabled(value);
        selectallAction.setEnabled(value);
    }

    private void debug(String debugStr) {
        if (debug) System.out.println("browser -> " + debugStr); //$NON-NLS-1$
    }

    //------------------------------------------------------------------
    // inner class for History Menu
    class HistoryMenuCreator implements IMenuCreator {
        private Menu historyMenu;
        private boolean forward;

        public HistoryMenuCreator(boolean fwd) {
            forward = fwd;
        }

        /**
         * Clears each item's data and disposes the items and then the menu, so a fresh menu can be
         * built on the next getMenu call.
         */
        public void dispose() {
            if (historyMenu != null) {
                for (int i = 0; i < historyMenu.getItemCount(); i++) {
                    MenuItem mItem = historyMenu.getItem(i);
                    mItem.setData(null);
                    mItem.dispose();
                    mItem = null;
                }
                historyMenu.dispose();
                historyMenu = null;
            }
        }

        public Menu getMenu(Menu parent) {
            return null;
        }

        public Menu getMenu(Control parent) {
            dispose();

            historyMenu = new Menu(parent);
            String array[] = null;

            if (!forward)
                array = webHistory.getBackList();
            else
                array = webHistory.getForwardList();

            for (int i = 0; i < array.length && i <= MAX_HISTORY_LENGTH; i++) {
                // Null entries are skipped but still advance i, so offsets stay aligned with
                // positions in the history list.
                if (array[i] != null) {
                    MenuItem item = new MenuItem(historyMenu, SWT.NONE);
                    item.setText(array[i]);
                    // Back entries get negative steps and forward entries positive ones: back
                    // index 0 gives -1, back index 2 gives -3, and forward index 0 gives +1.
                    int offset = (forward) ? i + 1 : -i - 1;
                    item.addSelectionListener(new HistoryItemListener(offset));
                }
            }
            return historyMenu;
        }
    }

    /**
     * Print menu creator class.
     */
    private class PrintMenuCreator implements IMenuCreator {
        private MenuManager printMM;

        /**
         * PrintMenuCreator constructor.
         */
        PrintMenuCreator() {
            super();
        }

        public void dispose() {
            if (printMM != null) {
                printMM.dispose();
                printMM = null;
            }
        }

        public Menu getMenu(Control prnt) {
            if (printMM == null) {
                printMM = new MenuManager();
                printMM.add(pageSetupAction);
                printMM.add(printPreviewAction);
                printMM.add(printAction);

                printMM.createContextMenu(prnt);
            }
            return printMM.getMenu();
        }

        public Menu getMenu(Menu prnt) {
            return null;
        }
    }

    /**
     * Bookmark menu creator class.
     */
    private class BookmarkMenuCreator implements IMenuCreator {
        private MenuManager bookmarkMM;
        /**
         * BookmarkMenuCreator constructor.
         */
        BookmarkMenuCreator() {
            super();
        }

        public void dispose() {
            if (bookmarkMM != null) {
                bookmarkMM.dispose();
                bookmarkMM = null;
            }
        }

        public Menu getMenu(Menu prnt) {
            return null;
        }

        public Menu getMenu(Control prnt) {
            dispose();

            bookmarkMM = new MenuManager();
            bookmarkMM.add(bookmarkThisPageAction);
            bookmarkMM.add(manageBookmarksAction);
            bookmarkMM.add(new Separator());

            IAction[] actions = BookmarkManager.getInstance().getBookmarkActions(null);
            if (actions != null) {
                for (int i = 0; i < actions.length; i++) {
                    bookmarkMM.add(actions[i]);
                }
            }

            bookmarkMM.createContextMenu(prnt);
            return bookmarkMM.getMenu();
        }
    }
    //------------------------------------------------------------------
    // BrowserControl inner classes

    /**
     * Handles key, focus and help events of the browser controls and the DOM events of the loaded
     * documents.
     * <p>
     */
    static class BrowserEvents extends KeyAdapter implements FocusListener, HelpListener {
        /**
         * Documents that currently carry the DOM listeners; setListeners appends to it and
         * removeListeners empties it, releasing each document.
         */
        Vector docvec;
        String selectHREF;                  // set on mouse over or on key enter

        /**
         * The same listener instances are added to every document, which lets removeListeners
         * detach them by identity.
         */
        EventListener mouseovers;
        EventListener mouseouts;
        EventListener mouseclicks;
        EventListener keyups;
        EventListener keydowns;
        EventListener selectionchanges;

        final BrowserControl browserControl;

        BrowserEvents(BrowserControl browserCtrl) {
            browserControl = browserCtrl;
            docvec = new Vector<Object>();
            selectHREF = ""; //$NON-NLS-1$

            mouseovers = new MouseOverEvents();
            mouseouts = new MouseOutEvents();
            mouseclicks = new MouseClickEvents();
            keyups = new KeyupEvents();
            keydowns = new KeydownEvents();
            selectionchanges = new SelectionChanges();
        }

        /**
         * F1 opens help when enabled, F5 fires refresh and Esc fires stop. With Alt or Ctrl, Left,
         * Right and Home fire back, forward and home, and Shift changes the detail from 0 to 4.
         * Each shortcut then returns focus to the browser.
         */
        public void keyPressed(KeyEvent ke) {
            browserControl.debug("keyPressed: " + ke.keyCode + " - " + ke.stateMask); //$NON-NLS-1$ //$NON-NLS-2$

            if (ke.keyCode == SWT.F1) {
                if (browserControl.browserConfig.enableHelp()) {
                    BrowserHelp bhelp = new BrowserHelp(browserControl.browserConfig, browserControl.parent.getShell());
                    bhelp.open();
                    ke.doit = false;
                    browserControl.webBrowser.setFocus();
                }
            } else if (ke.keyCode == SWT.F5) {
                sendEvent(browserControl.webCommandRefresh, 0);
                browserControl.webBrowser.setFocus();
            } else if (ke.keyCode == SWT.ESC) {
                sendEvent(browserControl.webCommandStop, 0);
                browserControl.webBrowser.setFocus();
            } else if ((ke.stateMask & SWT.ALT) != 0 || (ke.stateMask & SWT.CONTROL) != 0) {
                int push = 0;

                switch (ke.keyCode) {
                    case SWT.ARROW_LEFT:
                        if ((ke.stateMask & SWT.SHIFT) != 0) push = 4;
                        sendEvent(browserControl.webCommandBackward, push);
                        browserControl.webBrowser.setFocus();
                        break;
                    case SWT.ARROW_RIGHT:
                        if ((ke.stateMask & SWT.SHIFT) != 0) push = 4;
                        sendEvent(browserControl.webCommandForward, push);
                        browserControl.webBrowser.setFocus();
                        break;
                    case SWT.HOME:
                        sendEvent(browserControl.webCommandHome, 0);
                        browserControl.webBrowser.setFocus();
                        break;
                    default:
                        break;
                }

                // Print and bookmark keys need Ctrl without Alt; with printAccess 'p', Ctrl+P
                // fires the print item with detail 0 and Ctrl+Shift+P with detail 4.
                if ((ke.stateMask & SWT.ALT) == 0) {
                    if (Character.toLowerCase((char) ke.keyCode) == browserControl.printAccess) {
                        if ((ke.stateMask & SWT.SHIFT) != 0) push = 4;
                        sendEvent(browserControl.webCommandPrint, push);
                        browserControl.webBrowser.setFocus();
                    }
                    if (Character.toLowerCase((char) ke.keyCode) == browserControl.bookmarkAccess) {
                        sendEvent(browserControl.webCommandBookmark, 0);
                        browserControl.webBrowser.setFocus();
                    }
                }
            }
        }

        public void focusGained(FocusEvent fe) {
            browserControl.debug("focusGained: " + fe.widget); //$NON-NLS-1$
        }

        /**
         * While a load is running, focus moving into the browser is pulled back to the widget that
         * just lost it.
         */
        public void focusLost(FocusEvent fe) {
            Control cntrl = fe.display.getFocusControl();
            browserControl.debug("focusLost: " + fe.widget + " to " + cntrl); //$NON-NLS-1$ //$NON-NLS-2$
            if (!browserControl.docComplete && browserControl.webBrowser.equals(cntrl)) {
                boolean ok = ((Control) fe.widget).forceFocus();
                browserControl.debug("focusLost forceFocus - result: " + ok); //$NON-NLS-1$
            }
        }

        /**
         * Simulates a click on the tool item by sending it a Selection event; a null item, whose
         * tool bar is hidden, makes the shortcut do nothing.
         */
        private void sendEvent(ToolItem widget, int swtDetail) {
            if (widget != null) {
                browserControl.debug("sendEvent to ToolItem " + widget); //$NON-NLS-1$
                Event event = new Event();
                event.widget = widget;
                event.detail = swtDetail;
                widget.notifyListeners(SWT.Selection, event);
            }
        }

        /**
         * If the event has no DOM document, the exception is swallowed and the null target makes
         * setListeners do nothing.
         */
        void setListeners(DocumentCompleteEvent event) {
            EventTarget docTarget = null;

            try {
                // getting the document may fail when there is no DOM
                docTarget = (EventTarget) event.getDocument();
            } catch (Exception be) {
                browserControl.debug("Document has no DOM"); //$NON-NLS-1$
            }

            setListeners(docTarget);
        }

        /**
         * Add the listeners which handle key, mouse, and selection events of the document. They are
         * removed again by {@link #removeListeners()}.
         */

        void setListeners(EventTarget docTarget) {
            // Mouse listeners use the bubbling phase, while the key listeners below pass true and
            // run in the capture phase, before handlers inside the page.
            if (docTarget != null) {
                browserControl.debug("Add Listeners - " + docTarget); //$NON-NLS-1$
                docvec.add(docTarget);

                docTarget.addEventListener("mouseover", mouseovers, false); //$NON-NLS-1$
                docTarget.addEventListener("mouseout", mouseouts, false); //$NON-NLS-1$
                docTarget.addEventListener("click", mouseclicks, false); //$NON-NLS-1$

                docTarget.addEventListener("keyup", keyups, true); //$NON-NLS-1$
                docTarget.addEventListener("keydown", keydowns, true); //$NON-NLS-1$

                docTarget.addEventListener("selectionchange", selectionchanges, false); //$NON-NLS-1$
            }
        }

        /**
         * Called before every navigation this control starts and on dispose. The capture flags
         * must match those used in setListeners, since DOM removal only matches a listener
         * registered with the same flag.
         */
        void removeListeners() {
            // move focus to the stop button's tool bar before releasing the documents
            if (browserControl.webCommandStop != null) {
                boolean ok = browserControl.webCommandStop.getParent().forceFocus();
                browserControl.debug("Stop forceFocus result: " + ok); //$NON-NLS-1$
            }

            while (docvec.size() > 0) {
                EventTarget docTarget = (EventTarget) docvec.remove(0);
                browserControl.debug("Remove Listeners - " + docTarget); //$NON-NLS-1$

                docTarget.removeEventListener("mouseover", mouseovers, false); //$NON-NLS-1$
                docTarget.removeEventListener("mouseout", mouseouts, false); //$NON-NLS-1$
                docTarget.removeEventListener("click", mouseclicks, false); //$NON-NLS-1$

                docTarget.removeEventListener("keyup", keyups, true); //$NON-NLS-1$
                docTarget.removeEventListener("keydown", keydowns, true); //$NON-NLS-1$

                docTarget.removeEventListener("selectionchange", selectionchanges, false); //$NON-NLS-1$
                // Each document is released only after all six listeners have been removed from
                // it.
                browserControl.webBrowser.releaseDocument(docTarget);
            }
        }

        /**
         * Walks up from the element to the nearest A or AREA element with an href and stores its
         * value resolved against docURL in selectHREF. When no ancestor has one, selectHREF keeps
         * its previous value; a failing getTagName leaves attr null and the walk goes on upward.
         */
        private void findHREF(Element element) {
            String target;
            if (element != null) {
                Attr attr = null;

                try {
                    String tag = element.getTagName();

                    if (tag.equalsIgnoreCase("A")) //$NON-NLS-1$
                        attr = element.getAttributeNode("href"); //$NON-NLS-1$
                    else if (tag.equalsIgnoreCase("AREA")) //$NON-NLS-1$
                        attr = element.getAttributeNode("href"); //$NON-NLS-1$
                } catch (Exception e) {}

                if (attr != null) {
                    target = attr.getValue();
                    BrowserURL hrefUrl = new BrowserURL(browserControl.docURL, target);
                    selectHREF = hrefUrl.getURL().toString();
                } else {
                    // look for the link in the ancestors
                    Node node = element.getParentNode();
                    if (node instanceof Element) {
                        findHREF((Element) node);
                    }
                }
            }
        }

        public void helpRequested(HelpEvent e) {
            // help requests are ignored
        }

        //------------------------------------------------------------------
        // Listeners

        class MouseOverEvents implements EventListener {
            /**
             * Records the link under the pointer; the status label shows it only when the
             * browser's own status text is not used.
             */
            public void handleEvent(org.w3c.dom.events.Event event) {
                Element el = (Element) event.getTarget();
                findHREF(el);
                if (!browserControl.browserConfig.useBrowserStatus()) {
                    browserControl.webStatus.setText(selectHREF);
                }
            }
        }

        class MouseOutEvents implements EventListener {
            public void handleEvent(org.w3c.dom.events.Event event) {
                // Leaving an element clears the recorded link, so a later click outside links does
                // not count as link navigation.
                selectHREF = ""; //$NON-NLS-1$
                if (!browserControl.browserConfig.useBrowserStatus()) {
                    browserControl.webStatus.setText(selectHREF);
                }
            }
        }

        class MouseClickEvents implements EventListener {
            /**
             * Refreshes the edit actions on every click, and a click while a link is recorded sets
             * navReason to 'm' so the load it starts is treated as user-started.
             */
            public void handleEvent(org.w3c.dom.events.Event event) {
                browserControl.enableEditActions();
                if (!selectHREF.equals("")) { //$NON-NLS-1$
                    browserControl.debug("MouseClickEvent - " + selectHREF); //$NON-NLS-1$
                    browserControl.navReason = 'm';
                }
                // return focus to the browser
                browserControl.webBrowser.setFocus();
            }
        }

        /**
         * Forwards key-up events of the document to {@link BrowserEvents#keyPressed(KeyEvent)}.
         */
        class KeyupEvents implements EventListener {
            public void handleEvent(org.w3c.dom.events.Event event) {
                Event sEvent = browserControl.webBrowser.makeSWTEvent(event);

                // A key code of 0 is ignored; mapped keys go through keyPressed and the page's
                // default action and further propagation are then cancelled.
                if (sEvent.keyCode != 0) {
                    KeyEvent keyEvent = new KeyEvent(sEvent);
                    keyPressed(keyEvent);
                    // don't allow the event to propagate
                    event.preventDefault();
                    event.stopPropagation();
                }
            }
        }

        /**
         * Keeps the embedded browser from handling keys that the control handles itself on key-up,
         * and notes Enter presses on links.
         */
        class KeydownEvents implements EventListener {
            public void handleEvent(org.w3c.dom.events.Event event) {
                Event sEvent = browserControl.webBrowser.makeSWTEvent(event);

                switch (sEvent.keyCode) {
                    case SWT.BS: {
                        // Backspace is left to the browser when history is shown; otherwise it
                        // is only allowed in text fields
                        if (browserControl.browserConfig.showHistory()) {
                            break;
                        }

                        // With history hidden, Backspace is stopped unless the target is a
                        // textarea or an input whose type attribute is exactly "text" or
                        // "password".
                        EventTarget target = event.getTarget();
                        boolean textInput = target instanceof HTMLTextAreaElement;
                        if (target instanceof HTMLInputElement) {
                            Attr typeAttr = ((Element) target).getAttributeNode("type"); //$NON-NLS-1$
                            if (typeAttr != null) {
                                String type = typeAttr.getValue();
                                if (type.equals("text") || type.equals("password")) { //$NON-NLS-1$ //$NON-NLS-2$
                                    textInput = true;
                                }
                            }
                        }
                        if (!textInput) {
                            browserControl.webBrowser.stopEvent(event);
                        }
                        break;
                    }
                    case SWT.ESC:
                    case SWT.F5:
                        // keep the embedded browser from handling these accelerator keys
                        browserControl.webBrowser.stopEvent(event);
                        break;
                    case SWT.HOME:
                    case SWT.ARROW_LEFT:
                    case SWT.ARROW_RIGHT:
                        // Only the Alt forms of Home, Left and Right are stopped; the Ctrl forms
                        // still reach the page.
                        if ((sEvent.stateMask & SWT.ALT) != 0)
                            browserControl.webBrowser.stopEvent(event);
                        break;
                    case SWT.F1:
                        if (browserControl.browserConfig.enableHelp()) {
                            BrowserHelp bhelp = new BrowserHelp(browserControl.browserConfig, browserControl.parent.getShell());
                            bhelp.open();
                            sEvent.doit = false;
                            browserControl.webBrowser.setFocus();
                        }
                        break;
                    case SWT.F10:
                        // Shift+F10 is stopped, while a plain F10 still reaches the page.
                        if ((sEvent.stateMask & SWT.SHIFT) != 0) {
                            browserControl.webBrowser.stopEvent(event);
                        }
                        break;
                    case 'N':
                    case 'P':
                    case 'R':
                        // keep the embedded browser from handling these accelerator keys
                        if ((sEvent.stateMask & SWT.CONTROL) != 0) {
                            browserControl.webBrowser.stopEvent(event);
                        }
                        break;
                    default:
                        break;
                }

                // Runs after the switch for any Enter press: the link under the focused element is
                // recorded and navReason becomes 'k', so the following load counts as
                // user-started.
                if (sEvent.keyCode == SWT.CR) {
                    Element el = (Element) event.getTarget();
                    findHREF(el);
                    browserControl.debug("Enter key: " + selectHREF); //$NON-NLS-1$
                    browserControl.navReason = 'k';
                }
            }
        }

        /**
         * Any change of the selection in the document refreshes the edit actions.
         */
        class SelectionChanges implements EventListener {
            public void handleEvent(org.w3c.dom.events.Event event) {
                browserControl.enableEditActions();
            }
        }

    }

    /**
     * Url entry area contribution item, holding the address combo and the go button.
     */
    static class AddressBarContribution extends ToolBarContributionItem {
        /**
         * Minimum width of the address cool item in pixels; handleResize can only make it wider,
         * using the width the tool bars leave over.
         */
        private static final int BAR_WIDTH_MIN = 200;

        /**
         * Created in fill, so setLocation, select and setFocus need fill to have run, which
         * cbManager.update(true) in createToolBar does.
         */
        Combo combo;
        private SelectionListener goListener;
        private SelectionListener goButtonListener;

        final BrowserControl browserControl;

        /**
         * The selection listeners are created once here and attached to the combo and the Go
         * button in fill.
         */
        AddressBarContribution(BrowserControl browserCtrl) {
            super();
            browserControl = browserCtrl;
            this.goListener = new GoSelectionListener(this);
            this.goButtonListener = new GoButtonListener(this);
        }

        /**
         * Initiate a navigation to the url currently entered in the address combo.
         */
        final void navigate() {
            // Blank or whitespace-only text is ignored; otherwise the untrimmed text is added to
            // the drop-down if not already present and passed to goAction in event.data. goAction
            // exists here because both it and this bar depend on showURLEntry.
            String navValue = combo.getText();
            if (navValue != null && !"".equals(navValue.trim())) { //$NON-NLS-1$

                // Add the URL to the combo if it's a new entry
                if (combo.indexOf(navValue) == -1) {
                    combo.add(navValue);
                }

                Event navEvent = new Event();
                navEvent.data = combo.getText();
                browserControl.goAction.runWithEvent(navEvent);
            }
        }

        /**
         * Set the URL shown in the URL entry combo.
         * 
         * @param initialURL
         */
        public void setLocation(String initialURL) {
            combo.setText(initialURL);
        }

        /**
         * Select the text in the URL entry combo.
         */
        public void select() {
            combo.setFocus();
            // Reselects the current item; when no item is selected the index is -1 and nothing
            // gets selected.
            combo.select(combo.getSelectionIndex());
        }

        /**
         * Set focus on the URL entry field.
         * 
         * @return Return true only if the URL entry can be successfully made.
         */
        public boolean setFocus() {
            return combo.setFocus();
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.action.ToolBarContributionItem#fill(org.eclipse.swt.widgets.CoolBar,
         *      int)
         */
        public void fill(CoolBar parent, int index) {

            // The cool item's control is a two-column composite holding the combo, which fills the
            // space, and a one-item Go tool bar. The combo also carries the BrowserEvents
            // listeners so the shortcuts work while typing an address.
            CoolItem item = new CoolItem(parent, index);
            Composite buttonContainer = new Composite(parent, SWT.NONE);

            GridLayout containerLayout = new GridLayout();
            containerLayout.numColumns = 2;
            containerLayout.marginWidth = 0;
            containerLayout.marginHeight = 0;
            buttonContainer.setLayout(containerLayout);

            combo = new Combo(buttonContainer, SWT.DROP_DOWN | SWT.LEFT_TO_RIGHT);
            combo.addKeyListener(new ComboKeyListener(this));
            combo.addKeyListener(browserControl.browserEvents);
            combo.addSelectionListener(goListener);
            combo.addFocusListener(new ComboFocusListener(this));
            combo.addFocusListener(browserControl.browserEvents);
            combo.addModifyListener(new ComboModifyListener(this));
            combo.addHelpListener(browserControl.browserEvents);

            GridData data = new GridData(GridData.FILL_BOTH);

            combo.setLayoutData(data);

            ToolBar goTB = new ToolBar(buttonContainer, SWT.FLAT | SWT.RIGHT);
            ToolItem goItem = new ToolItem(goTB, SWT.PUSH);
            // These images are created here rather than through an action, so the dispose listener
            // on the Go item frees them along with it.
            final Image goDisabledImage = browserControl.nextDisabledImage.createImage();
            final Image goEnabledImage = browserControl.nextEnabledImage.createImage();
            goItem.setDisabledImage(goDisabledImage);
            goItem.setImage(goEnabledImage);
            goItem.addDisposeListener(new DisposeListener() {
                public void widgetDisposed(DisposeEvent e) {
                    goDisabledImage.dispose();
                    goEnabledImage.dispose();
                }
            });
            goItem.setToolTipText(BrowserPlugin.getResourceString("BrowserControl.Go")); //$NON-NLS-1$
            goItem.addSelectionListener(goButtonListener);
            // The helper is stored on the outer control, next to the helpers for the other tool
            // bars.
            browserControl.goBarHelper = new ToolbarAccessibleHelper(goTB);
            goTB.addKeyListener(browserControl.browserEvents);
            goTB.addFocusListener(browserControl.browserEvents);

            item.setControl(buttonContainer);
            Point defPoint = buttonContainer.computeSize(SWT.DEFAULT, SWT.DEFAULT);

            // The minimum height is the composite's preferred height, so the combo and the button
            // are never clipped vertically.
            item.setMinimumSize(BAR_WIDTH_MIN, defPoint.y);

            if (item.getSize().x <= 1 && item.getSize().y <= 1) {
                // If there is no size available, use the default size of the widgets inside
                item.setSize(defPoint);
            }
        }
    }
}
