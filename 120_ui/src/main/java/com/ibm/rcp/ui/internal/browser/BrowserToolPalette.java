/*
 * Builds the browser's cool bar with history, stop/refresh, bookmark, home, address entry and
 * print groups, each only when BrowserConfig enables it, and wires every widget to the matching
 * action. createToolBar loads images, then creates the actions, then fills a CoolBarManager, then
 * attaches listeners and records the created tool items. Actions call the WebBrowser given through
 * setWebBrowser, and navigating actions first write a code into the shared NavigateReason. Edit
 * actions work on the address combo while it has focus and on the browser otherwise. Three inner
 * IMenuCreator classes build the back/forward, bookmark and print drop-downs, and disposeActions
 * releases the colour, listener, handlers and actions.
 */
package com.ibm.rcp.ui.internal.browser;

import com.ibm.rcp.browser.service.ProgressEvent;
import com.ibm.rcp.browser.service.ProgressListener;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.browser.service.WebHistory;
import com.ibm.rcp.browser.service.WebHistoryEntry;
import com.ibm.rcp.ui.browser.bookmarks.Bookmark;
import com.ibm.rcp.ui.browser.bookmarks.BookmarkManager;

import java.net.URL;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.html.HTMLDocument;

/**
 * Tool palette contribution for browser 
 */
public class BrowserToolPalette 
{
	/**
	 * Created in createToolBar; disposeActions disposes it and each of its contribution items.
	 */
	private CoolBarManager coolBarManager;

	/**
	 * Upper bound on the loop index used when filling a back or forward history drop-down, so a
	 * long history does not produce an unbounded menu.
	 */
	private static final int MAX_HISTORY_LENGTH = 15;

	/**
	 * Holder of the webCommandBackward Item.
	 * 
	 */
	Item webCommandBackward;
	/**
	 * Holder of the webCommandForward Item.
	 * 
	 */
	Item webCommandForward;
	/**
	 * Holder of the webCommandStop Item.
	 * 
	 */
	Item webCommandStop;
	/**
	 * Holder of the webCommandRefresh Item.
	 * 
	 */
	Item webCommandRefresh;
	/**
	 * Holder of the webCommandBookmark Item.
	 * 
	 */
	Item webCommandBookmark;
	/**
	 * Holder of the webCommandHome Item.
	 * 
	 */
	Item webCommandHome;
	/**
	 * Holder of the webCommandPrint Item.
	 * 
	 */
	Item webCommandPrint;


	/**
	 * Filled by initResources before createActions runs, because each action copies its enabled,
	 * hover and disabled images from these fields when it is built.
	 */
	protected ImageDescriptor backEnabledImage; 
	protected ImageDescriptor backDisabledImage;
	protected ImageDescriptor nextEnabledImage; 
	protected ImageDescriptor nextDisabledImage;
	protected ImageDescriptor homeEnabledImage; 
	protected ImageDescriptor homeDisabledImage; 
	protected ImageDescriptor refreshEnabledImage; 
	protected ImageDescriptor refreshDisabledImage; 
	protected ImageDescriptor stopEnabledImage; 
	protected ImageDescriptor stopDisabledImage; 
	protected ImageDescriptor goEnabledImage; 
	protected ImageDescriptor goDisabledImage; 
	protected ImageDescriptor printEnabledImage; 
	protected ImageDescriptor printDisabledImage;
	protected ImageDescriptor bookmarkImage; 
	/**
	 * Each action stays null when its BrowserConfig flag is off, which is why createToolBar and
	 * createActions test them before use.
	 */
	protected Action backAction;	
	protected Action forwardAction;
	protected Action stopAction;
	protected Action refreshAction;	
	protected Action homeAction;
	protected Action goAction;
	protected Action printMenuAction;
	protected Action printPreviewAction;
	protected Action pageSetupAction;
	protected Action printAction;
	protected Action openAction;
	protected Action bookmarkAction;
	protected Action bookmarkThisPageAction;
	protected Action manageBookmarksAction;
	protected Action navigateToAction;
	/**
	 * Registered with the BookmarkManager singleton in createActions only when bookmarks are
	 * enabled; disposeActions releases it and sets it back to null.
	 */
	protected IPropertyChangeListener propertyChangeListener;
	/**
	 * The five edit actions are created whatever the configuration is, so enableEditActions can
	 * use them without null checks.
	 */
	private Action copyAction;
	private Action cutAction;
	private Action pasteAction;
	private Action deleteAction;
	private Action selectallAction;
	
	/**
	 * Only set when showURLEntry is true; every listener and action that touches it checks for
	 * null first.
	 */
	protected AddressBar addressBar;
	/**
	 * True when the latest key in the combo was an arrow, page or Enter key; goListener reads it
	 * to avoid navigating while the user is still moving through an open drop-down list.
	 */
	private boolean bSelectionFromArrowKeys = false;
	protected Composite parent;
	/**
	 * Shared key, focus and help listener added to every tool bar, the cool bar and the combo; its
	 * removeListeners is called before bookmark and history navigation.
	 */
	protected BrowserControl.BrowserEvents browserEvents;
	/**
	 * Decides which groups and actions exist and supplies home URL, lock and history settings.
	 */
	protected BrowserConfig browserConfig;
	/**
	 * Target of every browser command; most actions skip their work while it is null.
	 */
	private WebBrowser webBrowser;
	/**
	 * Read by HistoryMenuCreator each time a back or forward menu opens, and used to navigate to
	 * the chosen entry.
	 */
	private WebHistory webHistory;
	/**
	 * Its protocol decides whether bookmarkThisPageAction takes title and URL from the document.
	 */
	private URL docURL;
	/**
	 * Shared with the caller; actions set its reason code and reset its count before starting a
	 * navigation.
	 */
	private BrowserControl.NavigateReason navReason;
	/**
	 * Fallback URL for a bookmark when the document gives none.
	 */
	private String location;
	/**
	 * Computed once in createToolBar; picks mirrored images and is passed to the address bar.
	 */
	protected boolean isBidi;
	/**
	 * Created for the cool bar in createToolBar and released in disposeActions, since an SWT Color
	 * owns a system resource.
	 */
	private Color background;

/**
 * Constructor of the <code>BrowserToolPalette</code> class.
 * @param config The BrowserConfig tool palette associated with the browser.
 * @param events The BrowserEvents.
 * @param navReason The navReason.
 */
public BrowserToolPalette(BrowserConfig config, BrowserControl.BrowserEvents events, BrowserControl.NavigateReason navReason){
	// Only the configuration, events and navigation reason are taken here; the browser, history,
	// location and document URL arrive later through the setters.
	this.browserConfig = config;
	this.browserEvents = events;
	this.navReason = navReason;
}

/**
 * Set the web browser.
 * 
 * @param webBrowser WebBrowser
 */
void setWebBrowser(WebBrowser webBrowser) {
	// Must be called before any action that needs a browser runs; enableEditActions and
	// updateEnabled use it without a null check.
	this.webBrowser = webBrowser;
}

/**
 * Set the web history.
 * 
 * @param webHistory WebHistory
 */
void setWebHistory(WebHistory webHistory) {
	// Needed before a back or forward drop-down is opened, since HistoryMenuCreator calls it
	// directly.
	this.webHistory = webHistory;
}

/**
 * Set the location.
 * 
 * @param location String
 */
void setLocation(String location) {
	// Used as the bookmark URL when the page document reports none.
	this.location = location;
}

/**
 * Set the doc url.
 * 
 * @param docURL URL
 */
void setDocURL(URL docURL) {
	// bookmarkThisPageAction reads its protocol, so it has to be set before that action runs.
	this.docURL = docURL;
}

/**
 * <p>The creation of the Tool Palette are broken down in several steps:
 * <ol>
 *  <li>Resources need to be initialized</li>
 *  <li>Actions needs to be created. Each action is represented by a field in this class</li>
 *  <li>The tool palette are populated. In this case, a CoolBarManager is used</li>
 *  <li>Listeners needs to be attached to the appropriate widgets represented by the tool palette items</li>
 * </ol>
 * </p>
 * 
 * @param parent the parent of the tool palette
 */
void createToolBar(Composite parent, IActionBars actionBars)
  {
    // Kept for handleResize, which sizes the cool bar from this composite's bounds, and for the
    // shell used by bookmark dialogs.
    this.parent = parent;
    // The RIGHT_TO_LEFT bit is taken from the grandparent's style, not from the parent itself.
    this.isBidi = (SWT.RIGHT_TO_LEFT == (parent.getParent().getStyle() & SWT.RIGHT_TO_LEFT));
    
    // Images must exist before createActions, which assigns them to the actions.
    initResources(isBidi);
    // Actions must exist before the tool bar managers below are filled, since every group adds the
    // action fields.
    createActions(actionBars);

    // Also stored in the field so disposeActions can dispose it later.
    final CoolBarManager mgr = coolBarManager = new CoolBarManager(SWT.FLAT);
    final CoolBar coolBar = mgr.createControl(parent);
    // The cool bar background is a fixed RGB colour held in a field so it can be disposed.
    background = new Color(coolBar.getDisplay(), 225,229,238);
    coolBar.setBackground(background);
        
    // When the configuration locks the tool bar, the user cannot drag the cool items around.
    mgr.setLockLayout(browserConfig.lockToolbar());
    
    ToolBarManager historyToolMgr = null;
    ToolBarManager pageToolMgr = null;
    ToolBarManager bookmarkToolMgr = null;
	ToolBarManager homeToolMgr = null;
	ToolBarManager printToolMgr = null;

    // Each group below gets its own ToolBarManager and cool item, added only when its config flag
    // is on, so the left-to-right order is history, page control, bookmark, home, address, print.
    if (browserConfig.showHistory())
      {
        historyToolMgr = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
        if (this.backAction != null)
          {
			ActionContributionItem item = new ActionContributionItem(this.backAction);
			// MODE_FORCE_TEXT shows the label next to the image on the tool item.
			item.setMode(ActionContributionItem.MODE_FORCE_TEXT);
            historyToolMgr.add(item);
          }
        if (this.forwardAction != null)
          {
			ActionContributionItem item = new ActionContributionItem(this.forwardAction);
			item.setMode(ActionContributionItem.MODE_FORCE_TEXT);
            historyToolMgr.add(item);
          }
        mgr.add(historyToolMgr);
      }

    // Stop and refresh share one tool bar; they keep the default mode, so they show only their
    // images.
    if (browserConfig.showPageCtrl())
      {
        pageToolMgr = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
        if (this.stopAction != null)
          {
            pageToolMgr.add(this.stopAction);
          }
        if (this.refreshAction != null)
          {
            pageToolMgr.add(this.refreshAction);
          }
        mgr.add(pageToolMgr);
      }
    
    // The bookmark group holds a single text item whose click opens the bookmark menu through
    // handleBookmark.
    if (browserConfig.showBookmark())
      {
    	bookmarkToolMgr = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
        if (this.bookmarkAction != null)
          {
        	ActionContributionItem item = new ActionContributionItem(this.bookmarkAction);
        	item.setMode(ActionContributionItem.MODE_FORCE_TEXT);
        	bookmarkToolMgr.add(item);
          }
        mgr.add(bookmarkToolMgr);
      }    

    // The home button sits in its own cool item between the bookmark group and the address bar.
    if (browserConfig.showHome())
      {
		homeToolMgr = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
		if (this.homeAction != null) {
			homeToolMgr.add(this.homeAction);
		}
		mgr.add(homeToolMgr);
	  }    

    // The address bar is a contribution item of its own, not a ToolBarManager, so handleResize
    // treats it as the one cool item that stretches.
    if (browserConfig.showURLEntry())
      {
        // isBidi is passed on so the address bar can lay itself out right-to-left.
        addressBar = new AddressBarContribution(isBidi);
        mgr.add((IContributionItem) addressBar);
      }
    
    // The print button is a drop-down; its menu comes from PrintMenuCreator.
    if (browserConfig.showPrint())
    {
      printToolMgr = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
      if (this.printMenuAction != null) {
    	ActionContributionItem item = new ActionContributionItem(this.printMenuAction);
    	item.setMode(ActionContributionItem.MODE_FORCE_TEXT);
        printToolMgr.add(item);
        }
      mgr.add(printToolMgr);
    }    

    // Forces the managers to create their widgets; the getControl and getItem calls below depend
    // on this having run.
    mgr.update(true);

    // The address combo and the tool bar next to it get their listeners only after update has
    // built them.
    if (browserConfig.showURLEntry())
      {
        addListeners(this.addressBar.getCombo());
        addListeners(this.addressBar.getToolBar());
      }
    
    // A group's manager stays null when its flag was off, so each block below only runs for groups
    // that were built.
    if (historyToolMgr != null)
      {
        ToolBar history = historyToolMgr.getControl();
        if (history != null)
          {
            new BrowserToolbarAccessibleHelper(history);
            // Items are taken by position, in the order the actions were added above: back at
            // index 0, forward at index 1.
            webCommandBackward = history.getItem(0);
            webCommandForward = history.getItem(1);
            history.addKeyListener(this.browserEvents);
            history.addFocusListener(this.browserEvents);
            history.addHelpListener(this.browserEvents);
          }
      }
    
    // The same wiring is repeated for every group: accessibility helper, recorded items, then key,
    // focus and help listeners.
    if (pageToolMgr != null)
      {
        ToolBar pageCtrl = pageToolMgr.getControl();
        if (pageCtrl != null)
          {
            new BrowserToolbarAccessibleHelper(pageCtrl);
            // Stop was added before refresh, so they sit at indexes 0 and 1.
            webCommandStop = pageCtrl.getItem(0);
            webCommandRefresh = pageCtrl.getItem(1);
            pageCtrl.addKeyListener(this.browserEvents);
            pageCtrl.addFocusListener(this.browserEvents);
            pageCtrl.addHelpListener(this.browserEvents);
          }
      }
    
    // Index 0 is the bookmark item, the only one this manager holds.
    if (bookmarkToolMgr != null)
    {
      ToolBar gearMenu = bookmarkToolMgr.getControl();
      if (gearMenu != null)
        {
          new BrowserToolbarAccessibleHelper(gearMenu);
          webCommandBookmark = gearMenu.getItem(0);
          gearMenu.addKeyListener(this.browserEvents);
          gearMenu.addFocusListener(this.browserEvents);
          gearMenu.addHelpListener(this.browserEvents);
        }
    }    

    // Index 0 is the home item, stored for later enable and disable calls through setItemEnabled.
    if (homeToolMgr != null)
      {
        ToolBar homeToolbar = homeToolMgr.getControl();
        if (homeToolbar != null)
          {
            new BrowserToolbarAccessibleHelper(homeToolbar);
			webCommandHome = homeToolbar.getItem(0);
            homeToolbar.addKeyListener(this.browserEvents);
            homeToolbar.addFocusListener(this.browserEvents);
            homeToolbar.addHelpListener(this.browserEvents);
          }
      }    

    // Index 0 is the print drop-down item.
    if (printToolMgr != null)
    {
      ToolBar printToolbar = printToolMgr.getControl();
      if (printToolbar != null)
        {
          new BrowserToolbarAccessibleHelper(printToolbar);
          webCommandPrint = printToolbar.getItem(0);
          printToolbar.addKeyListener(this.browserEvents);
          printToolbar.addFocusListener(this.browserEvents);
          printToolbar.addHelpListener(this.browserEvents);
        }
    }    
    
    // The cool bar itself gets focus and help listeners but no key listener.
    coolBar.addFocusListener(this.browserEvents);
    coolBar.addHelpListener(this.browserEvents);    
    
    // Each time the cool bar is resized, handleResize stretches the address item and resets the
    // cool bar's bounds.
    coolBar.addListener(SWT.Resize, new Listener() {
        public void handleEvent(Event event) {
          // handleResize calls setBounds, which can raise another Resize event; the depth counter
          // turns that nested event into a no-op instead of recursing.
          if (resizeDepth == 0)
            {
              resizeDepth++;
              handleResize(coolBar);
              resizeDepth--;
            }
          }
        });
  }
  	
/**
 * Runs when the combo's selection changes, by mouse or keyboard, and navigates to the chosen
 * history entry.
 */
private SelectionListener goListener = new SelectionListener() {
	public void widgetSelected(SelectionEvent event) {
		if ((addressBar != null) && (addressBar.getCombo() != null) && !addressBar.getCombo().isDisposed()) {
		    // Moving through an open list with arrow keys only changes the selection; navigation
		    // waits until the list is closed or the change came from the mouse.
		    if (!bSelectionFromArrowKeys || !addressBar.getCombo().getListVisible()) {
	    		String url = webBrowser.getUrl();	
	    		// A selection index of -1 means no list entry is chosen, so there is nothing to
	    		// navigate to.
	    		if(addressBar.getCombo().getSelectionIndex()==-1)
	    			return;	    		
	    		String name = addressBar.getCombo().getItem(addressBar.getCombo().getSelectionIndex());
	    		// outside Mac OS X, selecting the current url does not navigate again
	    		if( BrowserUtil.isMacOSX || url == null || !url.equals(name)){
			    	navigate();
			    }
			}
		}
	}
	public void widgetDefaultSelected(SelectionEvent event) {
	}
};

/**
 * Added to the first item of the address bar's tool bar by addListeners(ToolBar); both plain and
 * default selection start navigation.
 */
protected SelectionListener goButtonListener = new SelectionListener() {
	public void widgetSelected(SelectionEvent event) {
		navigate();
	}
	public void widgetDefaultSelected(SelectionEvent event) {
		navigate();
	}
	};
	
/**
 * Every path that navigates from the address bar goes through goAction, so its checks and URL
 * handling run every time.
 */
private void navigate() {
	goAction.run();
}

/**
  * Add listeners to the Address Combo.
  * @param combo AddressCombo
  * 
  */
	protected void addListeners(AddressCombo combo) {
		// On the carbon platform the keys are handled on release; every other platform uses
		// KeyDown, but both branches share the same rules.
		if("carbon".equals(SWT.getPlatform())) { //$NON-NLS-1$
			// on carbon the keys are handled when released
			combo.addKeyListener(new KeyAdapter() {
	    	    public void keyReleased(KeyEvent event) {
	    	    	if(event.keyCode == SWT.ARROW_DOWN || 
	    	    			event.keyCode == SWT.ARROW_UP ||
	    	    			event.keyCode == SWT.PAGE_DOWN ||
	    	    			event.keyCode == SWT.PAGE_UP){
	    	    		// Marks the next selection change as key-driven so goListener will not
	    	    		// navigate straight away.
	    	    		bSelectionFromArrowKeys = true;
	    	    		
	    	    		// the key is cancelled while the list is closed
	    	    		if (!combo.getListVisible()){
	    	    			// Cancelling the key while the list is closed stops the selection from
	    	    			// changing in a closed combo.
	    	    			event.doit = false;
	    	    		}
	    	    	}
	    	    	else if(event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR){
	    	    		// Enter both marks the selection as key-driven and navigates directly, so
	    	    		// goListener does not start a second navigation for the same key.
	    	    		bSelectionFromArrowKeys = true;
	    	    		navigate();
	    	    	}
	    	    	else {
	    			  // Any other key, such as typing a URL, clears the flag.
	    			  bSelectionFromArrowKeys = false;
	    	    	}
	    	    	// The persisted history is loaded into the combo the first time the user moves
	    	    	// through it or presses Enter, not when the combo is created.
	    	    	if (bSelectionFromArrowKeys && !BrowserHistoryPersisting.isHistoryInitialized()){
	            		//initialize only as needed
	            		new BrowserHistoryPersisting(browserConfig, combo).initHistory();
	            	}
	    	    }
	    	}); 
		}
		else {
		      // KeyDown version of the carbon handler above; the two must stay in step.
		      combo.addListener(SWT.KeyDown, new Listener()
		        {
		          public void handleEvent(Event event)
		          {

		            if(event.keyCode == SWT.ARROW_DOWN || 
		            		event.keyCode == SWT.ARROW_UP ||
		            		event.keyCode == SWT.PAGE_DOWN ||
		            		event.keyCode == SWT.PAGE_UP){
		            	// Same flag as in the carbon branch: the selection change that follows
		            	// comes from the keyboard.
		            	bSelectionFromArrowKeys = true;
		            	
		            	// the key is cancelled while the list is closed
		            	if (!combo.getListVisible()){
		            		// While the list is closed, arrow and page keys do nothing.
		            		event.doit = false;
		            	}
		            }
		            else if(event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR){
		            	// Enter navigates at once and leaves the flag set.
		            	bSelectionFromArrowKeys = true;
		            	navigate();
		            }
		            else
		              bSelectionFromArrowKeys = false;
		            // Lazy history loading, as in the carbon branch.
		            if (bSelectionFromArrowKeys && !BrowserHistoryPersisting.isHistoryInitialized()){
	            		//initialize only as needed
	            		new BrowserHistoryPersisting(browserConfig, combo).initHistory();
	            	}
		          }
		        });
		}
      
      // A mouse click clears the key flag, so a list entry picked with the mouse navigates through
      // goListener, and it also triggers the lazy history load.
      combo.addListener(SWT.MouseDown, new Listener()
      {
        public void handleEvent(Event event)
        {
          bSelectionFromArrowKeys = false;
          if (!BrowserHistoryPersisting.isHistoryInitialized()){
	        	//initialize only as needed
	        	new BrowserHistoryPersisting(browserConfig, combo).initHistory();
	        }
        }
      });
      
      
      // Without this, scrolling over a closed combo would step through its entries and each step
      // would fire goListener.
      combo.addListener(SWT.MouseWheel, new Listener()
      {
         public void handleEvent(Event event)
         {
        
        	 // the mouse wheel is ignored while the list is closed
            if(!combo.getListVisible()){
	            event.doit = false;
	          }
         }
       });
      
      // Screen readers get the same address label for both the name and the help text of the
      // combo.
      combo.getAccessible().addAccessibleListener(
	    		    new AccessibleAdapter(){
        public void getName(AccessibleEvent e) {
            e.result = BrowserNLS.browserControl_Address;
        }
        
        public void getHelp(AccessibleEvent e) {
            e.result = BrowserNLS.browserControl_Address;
        }
        });

	    // The shared BrowserEvents listeners come last, after the platform key handler and
	    // goListener.
	    combo.addKeyListener(this.browserEvents);
	    combo.addSelectionListener(goListener);
	    combo.addFocusListener(this.browserEvents);
	    combo.addHelpListener(this.browserEvents);
	}

    /**
     * Add ToolBar listeners.
     * @param tool ToolBar
     */
	private void addListeners(ToolBar tool)
    {
      // Assumes the first item of the address bar's tool bar is the button that starts navigation.
      tool.getItem(0).addSelectionListener(this.goButtonListener);
      new BrowserToolbarAccessibleHelper(tool);
      tool.addKeyListener(this.browserEvents);
      tool.addFocusListener(this.browserEvents);
    }
  
	/**
	 * Guards against re-entry into handleResize from the Resize listener; it is 1 only while that
	 * method runs.
	 */
	protected int resizeDepth = 0;  
    /**
     * Resize the Cool Bar.
     * @param cBar CoolBar
     */
	private void handleResize(CoolBar cBar)
  {
    // The non-short-circuit OR evaluates both config calls; the bar is sized when either the tool
    // bar or the URL entry is shown.
    boolean bShowToolbar = browserConfig.showToolbar()|browserConfig.showURLEntry();
    Rectangle bounds = parent.getBounds();
    // The full parent width is the budget that the tool bar items and the address item share.
    int computedValueX = bounds.width; 
    Point size = parent.getSize();
    Point toolBarCoolBarSize = new Point(0, 0);
    if (bShowToolbar)
      {
        // Every ToolBar cool item keeps its preferred width; the width left over goes to the last
        // cool item whose control is not a ToolBar, which is the address bar.
        CoolItem[] items = cBar.getItems();
        CoolItem item = null;
        int remainWidth = computedValueX;
        for (int i = 0; i < items.length; i++)
          {
            if (!(items[i].getControl() instanceof ToolBar))
              {
                item = items[i];
              }
            else
              {
                // For example, a parent 800 pixels wide with tool bars preferring 120, 90 and 70
                // leaves 520 pixels for the address item.
                remainWidth -= items[i].getPreferredSize().x;
              }
          }

        // When the tool bars already use the whole width, the address item keeps its current size.
        if (item != null && remainWidth > 0)
          {
            // The height comes from the address control's own preferred size, so only the width
            // changes.
            item.setSize(remainWidth, item.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
            // On Mac OS X a combo can still be zero pixels wide at this point; it is given its
            // preferred size and then asked to refresh itself.
            if(BrowserUtil.isMacOSX){
            	AddressCombo combo = addressBar.getCombo();
            	if( combo != null && combo.getSize().x == 0 ){
            		Point size1 = combo.computeSize(SWT.DEFAULT,SWT.DEFAULT);
            		combo.setSize(size1.x,size1.y);
            	}
            	addressBar.getCombo().updateAddressCombo();
            }
          }
        
        // Computing the cool bar at the parent's width lets it wrap items to more rows, and the
        // height that results is used below.
        toolBarCoolBarSize = cBar.computeSize(computedValueX, SWT.DEFAULT);
      }

    // When nothing is shown the height stays 0, so the cool bar is collapsed to nothing but still
    // spans the parent's width.
    if (cBar != null && !cBar.isDisposed())
    	cBar.setBounds(0, 0, size.x, toolBarCoolBarSize.y);
  }

/**
 * Create actions.
 * @param bars IActionBars
*/
protected void createActions(IActionBars bars)
    {
	  // Back and forward are created together, so the history tool bar always holds two items when
	  // this flag is on.
	  if (browserConfig.showHistory())
	  {
	    backAction = new Action(BrowserNLS.browserControl_Backward, IAction.AS_DROP_DOWN_MENU) {
	          public void run() {
	        	  // Each navigating action writes its own reason code before asking the browser to
	        	  // move, so listeners can tell what started the navigation.
	        	  navReason.reason = 'l';
	        	  if (webBrowser != null) {
	        		  webBrowser.back();
	        	  }
	          }
	        };
	     backAction.setToolTipText(BrowserNLS.browserControl_Tooltip_Backward);
	     backAction.setImageDescriptor(backEnabledImage);
	     backAction.setHoverImageDescriptor(backEnabledImage);
	     backAction.setDisabledImageDescriptor(backDisabledImage);
	     // The false argument makes this creator list the back history; the forward action below
	     // passes true.
	     backAction.setMenuCreator(new HistoryMenuCreator(false));
	     backAction.setId("back");//$NON-NLS-1$
	    
	    forwardAction = new Action(BrowserNLS.browserControl_Forward, IAction.AS_DROP_DOWN_MENU) {
	          public void run() {
	        	  navReason.reason = 'l';
	        	  if (webBrowser != null) {
	        		  webBrowser.forward();
	        	  }
	          }
	        };
	    forwardAction.setToolTipText(BrowserNLS.browserControl_Tooltip_Forward);
	    forwardAction.setImageDescriptor(nextEnabledImage);
	    forwardAction.setHoverImageDescriptor(nextEnabledImage);
	    forwardAction.setDisabledImageDescriptor(nextDisabledImage);
	    forwardAction.setMenuCreator(new HistoryMenuCreator(true));
	    forwardAction.setId("forward");//$NON-NLS-1$
	  }

	  // Stop and refresh are built only when page controls are shown.
	  if (browserConfig.showPageCtrl())
	  {
		stopAction = new Action(BrowserNLS.browserControl_Stop) {
	          public void run() {
	        	  if (webBrowser != null) {
	        		  // Stop resets the navigation counter before stopping the browser.
	        		  navReason.count = 0;
	        		  webBrowser.stop();
	        	  }
	          } 
	    };
	    stopAction.setToolTipText(BrowserNLS.browserControl_Tooltip_Stop);
	    stopAction.setImageDescriptor(stopEnabledImage);
	    stopAction.setHoverImageDescriptor(stopEnabledImage);;
	    stopAction.setDisabledImageDescriptor(stopDisabledImage);
	    stopAction.setId("stop");//$NON-NLS-1$
	    
	    refreshAction = new Action(BrowserNLS.browserControl_Refresh) {
	          public void run() {
	        	  // After refresh, the combo text is set back to the browser's current URL if the
	        	  // user had edited it.
	        	  navReason.reason = 'r';
	        	  if (webBrowser != null) {
	        		  webBrowser.refresh();
	        		  if (addressBar != null && addressBar.getCombo() != null && !addressBar.getCombo().getText().equals(webBrowser.getUrl()))
	        			  addressBar.getCombo().setText(webBrowser.getUrl());
	        	  }	 
	          }
	    };
	    refreshAction.setToolTipText(BrowserNLS.browserControl_Tooltip_Refresh);
	    refreshAction.setImageDescriptor(refreshEnabledImage);
	    refreshAction.setHoverImageDescriptor(refreshEnabledImage);;
	    refreshAction.setDisabledImageDescriptor(refreshDisabledImage);
	    refreshAction.setId("refresh");//$NON-NLS-1$
	  }

	  if (browserConfig.showHome())
	  {
		homeAction = new Action(BrowserNLS.browserControl_Home) {
	          public void run() {
	        	  // Either the browser's own home page is used or the configured home URL is
	        	  // loaded, with a different reason code for each.
	        	  if (browserConfig.useBrowserHome()) {
	        		  navReason.reason = 'h';  
	        		  if (webBrowser != null) {
	        			  webBrowser.home();
	        		  }
	        	  } else {
	        		  navReason.reason = 'i';  
	        		  if (webBrowser != null) {
	        			  webBrowser.setUrl(browserConfig.homeURL());
	        		  }
	        	  }
	          } 
	        };
	    homeAction.setToolTipText(BrowserNLS.browserControl_Tooltip_Home);
	    homeAction.setImageDescriptor(homeEnabledImage);
	    homeAction.setHoverImageDescriptor(homeEnabledImage);
	    homeAction.setDisabledImageDescriptor(homeDisabledImage);
	    homeAction.setId("home");//$NON-NLS-1$
	  }
	  
	  // Go and open exist only with the URL entry, since both work on the address bar.
	  if (browserConfig.showURLEntry())
	  {
	    goAction = new Action(BrowserNLS.browserControl_Go) {
	          public void run() {
	            if ((addressBar != null) && (addressBar.getCombo() != null) && !addressBar.getCombo().isDisposed()) {
	                String url = addressBar.getCombo().getText();
	                // Blank or whitespace-only text is ignored, so pressing Enter on an empty
	                // combo does nothing.
	                if (url != null && !"".equals(url.trim())) //$NON-NLS-1$
	                  {
	                    // When history is not enabled the URL is added to the combo list only if
	                    // indexOf finds no entry, which keeps duplicates out.
	                    if(!browserConfig.enableHistory() && addressBar.getCombo().indexOf(url)== -1)
	                      {
	                        addressBar.getCombo().add(url);
	                      }
	                    // The reason is set and the counter reset before setUrl, so they describe
	                    // this navigation.
	                    navReason.reason = 'u';
	                    navReason.count = 0;
	                    if (webBrowser != null) {
		                    // For any URL other than about:blank, a one-shot listener moves focus
		                    // into the page on the first progress event and then removes itself.
		                    if (!"about:blank".equals(url)) { //$NON-NLS-1$ 
		                    	webBrowser.addProgressListener(new ProgressListener() {
									public void changed(ProgressEvent event) {
										if (!webBrowser.getBrowserComposite().isFocusControl()) {
											webBrowser.getBrowserComposite().setFocus();
										}
										webBrowser.removeProgressListener(this);
									}
									public void completed(ProgressEvent event) {
									}
		                    	}); 
		                    }			                    
	                    	webBrowser.setUrl(url);
	                    }
	                  }
	             }
	          } 
	        };
	    goAction.setToolTipText(BrowserNLS.browserControl_Go);
	    goAction.setImageDescriptor(goEnabledImage);
	    goAction.setHoverImageDescriptor(goEnabledImage);
	    goAction.setDisabledImageDescriptor(goDisabledImage);
	    goAction.setId("go");//$NON-NLS-1$
	    
	    // Open only moves focus to the address bar; it is reachable through the global handler
	    // registered below.
	    openAction = new Action() {
	          public void runWithEvent(Event event) {
	        	  if (addressBar != null) {
	        		  addressBar.select();
	        	  }
	          } 
	        };	  
	  }

	  // The print drop-down runs a plain print when its button is clicked and shows page setup,
	  // preview and print in its menu.
	  if(browserConfig.showPrint())
      {
		printMenuAction = new Action(BrowserNLS.browserControl_Print, IAction.AS_DROP_DOWN_MENU) {
	         public void run() {
	        	 if (webBrowser != null) {
	        		 webBrowser.print();
	        	 }
	           }
	         };
	         printMenuAction.setToolTipText(BrowserNLS.browserControl_Tooltip_Print);
	         printMenuAction.setImageDescriptor(printEnabledImage);
	         printMenuAction.setHoverImageDescriptor(printEnabledImage);
	         printMenuAction.setDisabledImageDescriptor(printDisabledImage);
	         // PrintMenuCreator builds the menu from the pageSetup, printPreview and print actions
	         // created right after this.
	         printMenuAction.setMenuCreator(new PrintMenuCreator());
	         printMenuAction.setId("printMenu");//$NON-NLS-1$
	         
	         pageSetupAction = new Action(BrowserNLS.browserControl_PrintMenu_PageSetup) {
	             public void run() {
	            	 if (webBrowser != null) {
	            		 webBrowser.pageSetup();
	            	 }
	               } 
	            };
	         // Print preview is never created on Mac OS X, so printPreviewAction stays null there.
	         if (!BrowserUtil.isMacOSX) {
	           printPreviewAction = new Action(BrowserNLS.browserControl_PrintMenu_PrintPreview) {
	                 public void run() {
	                	 if (webBrowser != null) {
	                		 webBrowser.printPreview();
	                	 }
	                   } 
	                };
	         }

	         printAction = new Action(BrowserNLS.browserControl_PrintMenu_Print) {
                 public void run() {
                	 if (webBrowser != null) {
                	     webBrowser.print();
                	 }
                   } 
	         };
	  }
	  
      // All four bookmark actions and the property listener are built only when bookmarks are
      // enabled.
      if (browserConfig.enableBookmarks()) 
        {
          bookmarkThisPageAction = new Action(BrowserNLS.browserControl_BookmarkThisPage2) 
          {
            public void runWithEvent(Event event) {
            	HTMLDocument document = null;
            	if (webBrowser != null) {
            		document = webBrowser.getDocument();
            	}
              // Without a document, for example before any page has loaded, no bookmark is made.
              if (document == null)
                return;
              String title = null;
              String url = null;
              
              // title and url come from the document unless the protocol is ftp
              if(!"ftp".equalsIgnoreCase(docURL.getProtocol())) //$NON-NLS-1$ 
              {
	              // For ftp pages title and url stay null and both fall back below.
	              title = document.getTitle();
	              url = document.getURL();
              }
               
              // Fallback order: document URL, then the location passed in through setLocation.
              if (url == null)
                {
                  url = location;
                }
              
              // For example, an ftp page bookmarked while location is set ends up with that
              // location as both title and URL.
              if (title == null)
                {
                  title = url;
                }
              
              Bookmark bookmark = new Bookmark(title, url);
              
              // The bookmark manager shows its dialog on this palette's shell, and focus returns
              // to the address bar afterwards.
              BookmarkManager.getInstance().bookmarkThisPage(parent.getShell(),bookmark);
              if (addressBar != null) {
                addressBar.setFocus();
              }
            } 
          };

          manageBookmarksAction = new Action(BrowserNLS.browserControl_ManageBookmarks)
          {
            public void runWithEvent(Event event) {
              BookmarkManager.getInstance().manageBookmarks(parent.getShell());
              if (addressBar != null) {
                addressBar.setFocus();
              }
            }
          };

          // The target URL travels in event.data as a String; bookmark selection uses this action
          // with such an event.
          navigateToAction = new Action() {
               public void runWithEvent(Event event) {
                 String url = (String)event.data;
                 navReason.reason = 'b';
                 if (webBrowser != null) {
                  	 webBrowser.setUrl(url);
                 }
               } 
              };

          // The bookmark button carries no run logic of its own; a click always opens the menu
          // through handleBookmark.
          bookmarkAction = new Action(BrowserNLS.browserControl_Bookmark) {
              public void runWithEvent(Event event)
              {
                handleBookmark(event);
              }
              
              // Reporting AS_UNSPECIFIED keeps the item from being treated as a drop-down style,
              // even though a menu creator is set below.
              public int getStyle()
              {
                return IAction.AS_UNSPECIFIED;
              }
            };
            bookmarkAction.setToolTipText(BrowserNLS.browserControl_Tooltip_Bookmark);
            bookmarkAction.setImageDescriptor(bookmarkImage);
            // BookmarkMenuCreator supplies the menu that handleBookmark pops up.
            bookmarkAction.setMenuCreator(new BookmarkMenuCreator());
            bookmarkAction.setId("bookmard");//$NON-NLS-1$

            // Navigate to a selected bookmark while this browser is active
            propertyChangeListener = new IPropertyChangeListener() {
                // Every browser instance registers such a listener with the shared
                // BookmarkManager, so isBrowserActive limits navigation to the browser whose part
                // is active.
                public void propertyChange(PropertyChangeEvent event) 
                {
                  if ("BookmarkSelected".equals(event.getProperty()) && isBrowserActive()) //$NON-NLS-1$
                  {
                    Bookmark newValue = (Bookmark)event.getNewValue();
                    Event navEvent = new Event();
                    navEvent.data = newValue.getUrl();
                    // The shared listeners are removed from browserEvents before the navigation
                    // starts.
                    browserEvents.removeListeners();
                    navigateToAction.runWithEvent(navEvent);
                  }
                }
            };
            
            // Released in disposeActions through the reference kept in propertyChangeListener.
            BookmarkManager.getInstance().addPropertyChangeListener(propertyChangeListener);
       }
      
      
      // Each edit action follows one pattern: when the address combo has focus it works on the
      // combo text, otherwise it asks the browser through queryCommandEnabled and execCommand.
      cutAction = new Action() {
          public boolean isEnabled() {
        	// With focus in the combo, cut is enabled whenever the combo holds any text, not only
        	// when some text is selected.
        	if ((addressBar != null) && addressBar.getCombo().isFocusControl()) {
        		String text = addressBar.getCombo().getText();
        		if (text != null && text.length() > 0) {
        			return true;
                }
            	return false;        		
        	}
        	else {
        		// Without a browser and without combo focus, the command is disabled.
        		if (webBrowser != null) {
        		    return webBrowser.queryCommandEnabled("Cut"); //$NON-NLS-1$
        		}
        		else {
        			return false;
        		}
        	}
          }
          public void runWithEvent(Event event) {
        	if ((addressBar != null) && addressBar.getCombo().isFocusControl()) {
        		addressBar.getCombo().cut();
        	}
        	else {
        		if (webBrowser != null) {
        		    webBrowser.execCommand("Cut", false, null); //$NON-NLS-1$
        		}
        	}
          }
      };
      
      // Copy uses the same rules as cut: combo text decides while the combo has focus, the browser
      // decides otherwise.
      copyAction = new Action() {
          public boolean isEnabled() {
        	if ((addressBar != null) && addressBar.getCombo().isFocusControl()) {
        		String text = addressBar.getCombo().getText();
        		if (text != null && text.length() > 0) {
        			return true;
                }
            	return false;        		
        	}
        	else {
        		if (webBrowser != null) {
        		    return webBrowser.queryCommandEnabled("Copy"); //$NON-NLS-1$
        		}
        		else {
        			return false;
        		}
        	}
          }
          public void runWithEvent(Event event) {
        	if ((addressBar != null) && addressBar.getCombo().isFocusControl()) {
        		addressBar.getCombo().copy();
        	}
        	else {
        		if (webBrowser != null) {
        		    webBrowser.execCommand("Copy", false, null); //$NON-NLS-1$
        		}
        	}
          }
      };

      // Paste is always enabled while the combo has focus, whatever its content.
      pasteAction = new Action() {
          public boolean isEnabled() {
        	// Any non-null address bar with a focused combo takes the combo branch.
        	if ((addressBar != null) && addressBar.getCombo().isFocusControl()) {
        		return true;
            }
          	
        	else {
        		if (webBrowser != null) {
        		    return webBrowser.queryCommandEnabled("Paste"); //$NON-NLS-1$
        		}
        		else {
        			return false;
        		}        		
        	}
          }
          public void runWithEvent(Event event) {
        	if ((addressBar != null) && addressBar.getCombo().isFocusControl()) {
        		addressBar.getCombo().paste();
        	}
        	else {
        		if (webBrowser != null) {
        		    webBrowser.execCommand("Paste", false, null); //$NON-NLS-1$
        		}
        	}
          }
      };

      // Delete is enabled in the combo when it holds text, and in the browser when the browser
      // says so.
      deleteAction = new Action() {
          public boolean isEnabled() {
        	if ((addressBar != null) && addressBar.getCombo().isFocusControl()) {
        		String text = addressBar.getCombo().getText();
        		if (text != null && text.length() > 0) {
        			return true;
                }
            	return false;        		
        	}
        	else {
        		if (webBrowser != null) {
        		    return webBrowser.queryCommandEnabled("Delete"); //$NON-NLS-1$
        		}
        		else {
        			return false;
        		}
        	}
          }
          public void runWithEvent(Event event) {
        	if ((addressBar != null) && addressBar.getCombo().isFocusControl()) {
        		String text = addressBar.getCombo().getText();
        		// The selection point holds start in x and end in y.
        		int start = addressBar.getCombo().getSelection().x;
        		int end = addressBar.getCombo().getSelection().y;
        		// For example, text "abcdef" with selection (2,4) becomes "ab" + "ef" = "abef";
        		// with no selection, start equals end and nothing changes.
        		if (start != end)
        		    addressBar.getCombo().setText(text.substring(0, start)+text.substring(end));
        	}
        	else {
        		if (webBrowser != null) {
        		    webBrowser.execCommand("Delete", false, null); //$NON-NLS-1$
        		}
        	}
          }
      };
      // Select all is always enabled in the focused combo.
      selectallAction = new Action() {
          public boolean isEnabled() {
        	if ((addressBar != null) && addressBar.getCombo().isFocusControl()) {
        		return true;
            }
          	
        	else {
        		if (webBrowser != null) {
        		    return webBrowser.queryCommandEnabled("SelectAll"); //$NON-NLS-1$
        		}
        		else {
        			return false;
        		}        		
        	}
          }
          public void runWithEvent(Event event) {
        	if ((addressBar!=null) && addressBar.getCombo().isFocusControl()) {
          		String text = addressBar.getCombo().getText();
        		// Selecting from 0 to the text length marks the whole address; an empty combo is
        		// left as is.
        		if (text != null && text.length() > 0) {
            		addressBar.getCombo().setSelection(new Point(0, text.length()));
            	}
        	}
        	else {
        		if (webBrowser != null) {
        		    webBrowser.execCommand("SelectAll", false, null); //$NON-NLS-1$
        		}
        	}
          }
      };
      
      // Each non-null action is bound to its command id in the action bars; the five edit actions
      // are bound without checks since they always exist.
      if (bars != null)
        {
          if (openAction != null)
        	  bars.setGlobalActionHandler("ui.browser.open", openAction); //$NON-NLS-1$
          if (backAction != null)
        	  bars.setGlobalActionHandler("ui.browser.back", backAction); //$NON-NLS-1$
          if (forwardAction != null)
        	  bars.setGlobalActionHandler("ui.browser.forward", forwardAction); //$NON-NLS-1$
          if (stopAction != null)
        	  bars.setGlobalActionHandler("ui.browser.stop", stopAction); //$NON-NLS-1$
          if (refreshAction != null)
        	  bars.setGlobalActionHandler("ui.browser.refresh", refreshAction); //$NON-NLS-1$
          if (homeAction != null)
        	  bars.setGlobalActionHandler("ui.browser.home", homeAction); //$NON-NLS-1$
          if (printAction != null)
        	  bars.setGlobalActionHandler("ui.browser.print", printAction); //$NON-NLS-1$
          if (pageSetupAction != null)
        	  bars.setGlobalActionHandler("ui.browser.pageSetup", pageSetupAction); //$NON-NLS-1$
          if (printPreviewAction != null)
        	  bars.setGlobalActionHandler("ui.browser.printPreviewSetup", printPreviewAction); //$NON-NLS-1$
	      if (bookmarkThisPageAction != null) 
	    	  bars.setGlobalActionHandler("ui.browser.bookmark", bookmarkThisPageAction); //$NON-NLS-1$
	      if (manageBookmarksAction != null)
	    	  bars.setGlobalActionHandler("ui.browser.manageBookmarks", manageBookmarksAction); //$NON-NLS-1$
		  // These edit handlers run on key bindings and menus even when no tool bar item exists
		  // for them.
		  bars.setGlobalActionHandler("ui.browser.cut", cutAction); //$NON-NLS-1$
		  bars.setGlobalActionHandler("ui.browser.copy", copyAction); //$NON-NLS-1$
		  bars.setGlobalActionHandler("ui.browser.paste", pasteAction); //$NON-NLS-1$
		  bars.setGlobalActionHandler("ui.browser.delete", deleteAction); //$NON-NLS-1$
		  bars.setGlobalActionHandler("ui.browser.selectall", selectallAction); //$NON-NLS-1$
        }
	  if (BrowserUtil.isMacOSX && printPreviewAction != null) {
		  printPreviewAction.setEnabled(false);			
	  }
    }

/**
 * Handle the creation of the menu. This method is called only when the user 
 * requests for the drop down menu.
 * @param event Event
 */
protected void handleBookmark(Event event)
  {
    // The menu is asked for each time the button is clicked, so its bookmark list is current.
    IMenuCreator creator = bookmarkAction.getMenuCreator();
    // Only a tool item can raise this event, since the bookmark action lives only on the bookmark
    // tool bar.
    ToolItem item = (ToolItem) event.widget;
    Control parent = item.getParent();
    Menu menu = creator.getMenu(parent);
    Rectangle rect = item.getBounds();
    // The point below the item's bottom-left corner, in tool bar coordinates; for an item at
    // (10,2) with height 22 it is (10,24).
    Point pt = new Point(rect.x, rect.y + rect.height);
    // Converted to display coordinates because Menu.setLocation expects screen positions.
    pt = parent.toDisplay(pt);
    menu.setLocation(pt.x, pt.y);
    menu.setVisible(true);
  }
      
  /**
   * The Bookmark Menu creator.
   *
   */
  private class BookmarkMenuCreator implements IMenuCreator
  {
    /**
     * Rebuilt on every getMenu call and released in dispose.
     */
    private MenuManager bookmarkMenuManager;
    
    public void dispose()
    {
      if (bookmarkMenuManager != null)
      {
        bookmarkMenuManager.dispose();
        bookmarkMenuManager = null;
      }
    }

    /**
     * This creator supports only the tool bar drop-down, not a cascading submenu.
     */
    public Menu getMenu(Menu parent)
    {
      return null;
    }

    /**
     * The old menu is disposed first, so bookmarks added since the last click appear.
     */
    public Menu getMenu(Control parent)
    {
      dispose();
      
      
      bookmarkMenuManager = new MenuManager();
      
      // The two fixed entries come first, then a separator, then one action per bookmark.
      bookmarkMenuManager.add(BrowserToolPalette.this.bookmarkThisPageAction);
      bookmarkMenuManager.add(BrowserToolPalette.this.manageBookmarksAction);
      bookmarkMenuManager.add(new Separator());
      
      // A null or empty array leaves only the fixed entries and the separator.
      IAction[] actions = BookmarkManager.getInstance().getBookmarkActions(null);
      if (actions != null && actions.length != 0)
      {
        for (int i = 0; i < actions.length; i++)
        {
          bookmarkMenuManager.add(actions[i]);
        }
      }
      // Creates the SWT menu under the tool bar control so it can be shown as a pop-up.
      bookmarkMenuManager.createContextMenu(parent);
      return bookmarkMenuManager.getMenu();
    }
  }

    /**
     * The Print Menu creator.
     *
     */
  private class PrintMenuCreator implements IMenuCreator
  {
    /**
     * Built once on first use and then reused, since its three entries never change.
     */
    private MenuManager printMenuManager;
    
    public void dispose()
    {
      if (printMenuManager != null)
      {
        printMenuManager.dispose();
        printMenuManager = null;
      }
    }

    public Menu getMenu(Menu parent)
    {
      return null;
    }

    /**
     * Later calls return the same menu without rebuilding it.
     */
    public Menu getMenu(Control parent)
    {
      if (printMenuManager == null)
        {
          printMenuManager = new MenuManager();
          printMenuManager.add(BrowserToolPalette.this.pageSetupAction);
          // printPreviewAction is null on Mac OS X, so it is added only elsewhere.
          if (!BrowserUtil.isMacOSX) {
        	  printMenuManager.add(BrowserToolPalette.this.printPreviewAction);
          }
          printMenuManager.add(BrowserToolPalette.this.printAction);
          printMenuManager.createContextMenu(parent);
        }
      return printMenuManager.getMenu();
    }
  }

  /**
   * The History menu creator to be used for the Back and Forward action.
   *
   */
 private class HistoryMenuCreator implements IMenuCreator
  {

    /**
     * The menu currently shown; replaced on each getMenu and released in dispose.
     */
    private Menu historyMenu;
    /**
     * True builds the forward list, false the back list.
     */
    private boolean forward;
    
    public HistoryMenuCreator(boolean forward)
      {
        this.forward = forward;
      }

    /**
     * Clears each item's data, disposes the items and then the menu, and sets the field back to
     * null.
     */
    public void dispose()
    {
      if (historyMenu != null)
        {
          MenuItem item;
          for (int i =0; i< historyMenu.getItemCount(); i++)
            {
              item = historyMenu.getItem(i);
              item.setData(null);
              item.dispose();
              item = null;
            }
          historyMenu.dispose();
          historyMenu = null;
        }
    }
    
    public Menu getMenu(Menu parent)
    {
      return null;
    }

    /**
     * The menu is rebuilt from the current history on every request.
     */
    public Menu getMenu(Control parent)
    {
      // Removes the previous menu before a new one is built.
      dispose();
      historyMenu = new Menu(parent);
      String[] menuItems;
      if (!forward)
        {
          // Only titles are copied; an entry whose title is null gets no menu item.
          WebHistoryEntry[] temp = webHistory.getBackList();
          int len = temp.length;
          menuItems = new String[len];
          for (int i = 0; i < len; i++ )
            {
            	menuItems[i] = temp[i].getTitle();
            }
        }
      else
        {
          WebHistoryEntry[] temp = webHistory.getForwardList();
          int len = temp.length;
          menuItems = new String[len];
          for (int i = 0; i < len; i++ )
            {
            	menuItems[i] = temp[i].getTitle();
            }
        }
      MenuItem item;
      String name;
      for (int i = 0; i < menuItems.length; i++)
        {
          // The loop ends once the index passes MAX_HISTORY_LENGTH, whatever the length of the
          // list.
          if (i > MAX_HISTORY_LENGTH)
            {
              break;
            }
          
          name = menuItems[i];
          
          // Signed offset passed to webHistory.navigate: back entries at i = 0, 1, 2 give -1, -2,
          // -3, forward entries give 1, 2, 3.
          int index = forward ? i + 1 : -i - 1;
          if (name != null)
            {
              item = new MenuItem(historyMenu, SWT.NONE);
              item.setText(name);
              item.addSelectionListener(new SelectionAdapter()
              {
              	public void widgetSelected(SelectionEvent event) 
                  {
              		// The shared listeners are removed and the reason code set before the history
              		// jump starts.
              		browserEvents.removeListeners();
              		navReason.reason = 'w';  
              		webHistory.navigate(index);
              		// After the jump the menu is disposed; the next click builds a fresh one.
              		dispose();
                  }
              });
            }
        }
      return historyMenu;
    }
  }

 /**
  * Dispose of the actions.
  */
  void disposeActions(IActionBars bars)
  {
    // The colour is disposed and the field cleared.
    if (background != null) {
      background.dispose();
      background = null;
    }
    // The listener is passed back to BookmarkManager and the field set to null.
    if (propertyChangeListener != null) {
    	BookmarkManager.getInstance().removeFolderPropertyChangeListener(propertyChangeListener);
    	propertyChangeListener = null;
    }
    // All global handlers set in createActions are removed from the action bars.
    if (bars != null) {
      bars.clearGlobalActionHandlers();
      bars = null;
    }
    // The manager is disposed, then each of its contribution items in turn.
    if (coolBarManager != null)
      {
        coolBarManager.dispose();
        IContributionItem[] items = coolBarManager.getItems();
        if (items != null)
          {
            for ( int i = 0; i < items.length; i++)
              {
                items[i].dispose();
              }
          }
      }
    // All action references are cleared at the end.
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
   * <p>
   * Initializes the image descriptors used by this <code>BrowserToolPalette</code> object
   * for the back, forward, refresh, go, home, stop, print and bookmark actions.
   * </p>
   * @param isBidi whether or not mirrored images should be used for back, forward, refresh and go.
   */
  private void initResources(boolean isBidi)
  {
	// Back, forward, refresh and go use mirrored images for right-to-left layout; the rest share
	// one image set.
	if (isBidi) {
	    nextEnabledImage = BrowserUtil.createImageDescriptor("/tb_16_go_forward_n_rtl.png"); //$NON-NLS-1$
	    nextDisabledImage = BrowserUtil.createImageDescriptor("/tb_16_go_forward_d_rtl.png"); //$NON-NLS-1$
	    backEnabledImage = BrowserUtil.createImageDescriptor("/tb_16_go_back_n_rtl.png"); //$NON-NLS-1$
	    backDisabledImage = BrowserUtil.createImageDescriptor("/tb_16_go_back_d_rtl.png"); //$NON-NLS-1$
	    refreshEnabledImage = BrowserUtil.createImageDescriptor("/tb_16_refresh_n_rtl.png"); //$NON-NLS-1$
	    refreshDisabledImage = BrowserUtil.createImageDescriptor("/tb_16_refresh_d_rtl.png"); //$NON-NLS-1$
	    goEnabledImage = BrowserUtil.createImageDescriptor("/tb_16_go_n_rtl.png"); //$NON-NLS-1$
	    goDisabledImage = BrowserUtil.createImageDescriptor("/tb_16_go_d_rtl.png"); //$NON-NLS-1$
	} else {
	    backEnabledImage = BrowserUtil.createImageDescriptor("/tb_16_go_back_n.png"); //$NON-NLS-1$
	    backDisabledImage = BrowserUtil.createImageDescriptor("/tb_16_go_back_d.png"); //$NON-NLS-1$
	    nextEnabledImage = BrowserUtil.createImageDescriptor("/tb_16_go_forward_n.png"); //$NON-NLS-1$
	    nextDisabledImage = BrowserUtil.createImageDescriptor("/tb_16_go_forward_d.png"); //$NON-NLS-1$
	    refreshEnabledImage = BrowserUtil.createImageDescriptor("/tb_16_refresh_n.png"); //$NON-NLS-1$
	    refreshDisabledImage = BrowserUtil.createImageDescriptor("/tb_16_refresh_d.png"); //$NON-NLS-1$
	    goEnabledImage = BrowserUtil.createImageDescriptor("/tb_16_go_n.png"); //$NON-NLS-1$
	    goDisabledImage = BrowserUtil.createImageDescriptor("/tb_16_go_d.png"); //$NON-NLS-1$
	}
		    
    // These images do not depend on layout direction.
    homeEnabledImage = BrowserUtil.createImageDescriptor("/tb_16_home_web_n.png"); //$NON-NLS-1$  
    homeDisabledImage = BrowserUtil.createImageDescriptor("/tb_16_home_web_d.png"); //$NON-NLS-1$
    stopEnabledImage = BrowserUtil.createImageDescriptor("/tb_16_stop_n.png"); //$NON-NLS-1$
    stopDisabledImage = BrowserUtil.createImageDescriptor("/tb_16_stop_d.png"); //$NON-NLS-1$
    printEnabledImage = BrowserUtil.createImageDescriptor("/tb_16_print_n.png");  //$NON-NLS-1$
    printDisabledImage = BrowserUtil.createImageDescriptor("/tb_16_print_d.png");  //$NON-NLS-1$
    bookmarkImage = BrowserUtil.createImageDescriptor("/tb_16_bookmark_n.png"); //$NON-NLS-1$
  }

  /**
   * Enable/disable the appropriate Edit menu commands (Copy, Paste, Delete etc)
   *
   */
  void enableEditActions()
  {
  	// if the address bar is active, enable/disable the edit commands accordingly
	// else, let the WebBrowser determine the state of the edit commands 
  	if (addressBar.getCombo().isFocusControl())
  	{
  		// With focus in the combo, cut and copy depend on the selection; for example a selection
  		// of (3,3) is just a caret and disables both.
  		Point selection = addressBar.getCombo().getSelection();
  		cutAction.setEnabled(selection.x != selection.y);
  		copyAction.setEnabled(selection.x != selection.y);
	  	pasteAction.setEnabled(true);
	  	deleteAction.setEnabled(true);
	  	selectallAction.setEnabled(true);
  	}
  	else
  	{
  	  // Otherwise the browser decides each state; webBrowser and addressBar must both be non-null
  	  // here, since neither is checked.
  	  cutAction.setEnabled(webBrowser.queryCommandEnabled("Cut")); //$NON-NLS-1$
  	  copyAction.setEnabled(webBrowser.queryCommandEnabled("Copy")); //$NON-NLS-1$
  	  pasteAction.setEnabled(webBrowser.queryCommandEnabled("Paste")); //$NON-NLS-1$
  	  deleteAction.setEnabled(webBrowser.queryCommandEnabled("Delete")); //$NON-NLS-1$
  	  selectallAction.setEnabled(webBrowser.queryCommandEnabled("SelectAll")); //$NON-NLS-1$
  	}
  }
  
  /**
   * Brings back and forward in line with the browser's history state; webBrowser must be set when
   * either action exists.
   */
  void updateEnabled() {
	  if (backAction != null) {
		  backAction.setEnabled(webBrowser.isBackEnabled());
	  }
	  if (forwardAction != null) {
		  forwardAction.setEnabled(webBrowser.isForwardEnabled());
	  }
  }
  
  /**
   * True only when the active workbench part is a BrowserView or BrowserEditor wrapping this same
   * WebBrowser.
   */
  private boolean isBrowserActive() {
	    IWorkbenchPage page = null;
		IWorkbenchPart part = null;
		boolean browserActive = false;
		
		// Relies on an active window and an active page being present.
		page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		part = page.getActivePart();
		// The two part types are checked alike; any other active part yields false.
		if (part instanceof BrowserView) {
			if ( ( (BrowserView) part).browser.webBrowser.equals(webBrowser)) {
			  browserActive = true;
			}
	    }
	    else if (part instanceof BrowserEditor) {
			if ( ( (BrowserEditor) part).browser.webBrowser.equals(webBrowser)) {
			  browserActive = true;
			}
	    }
		
		return(browserActive);
  }
  
  /**
   * Returns the tool bar that holds a ToolItem, and null for any other kind of item.
   */
  Composite getItemParent(Item item) {
	  if (item instanceof ToolItem)
		  return ((ToolItem)item).getParent();
	  return null;
  }

  /**
   * Only ToolItems are enabled or disabled; any other item is left unchanged.
   */
  void setItemEnabled(Item item, boolean enabled) {
	  if (item instanceof ToolItem)
		  ((ToolItem)item).setEnabled(enabled);
  }
}
