package com.ibm.rcp.ui.internal.browser;

import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.internal.provisional.action.IToolBarManager2;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;

/**
 * Browser tool palette built on SToolBar widgets.
 */
public class BrowserToolPaletteEx extends BrowserToolPalette
{
 
  /////////////////////////////////////////////////////////////////////////////
  //////////////////////////////// Constants //////////////////////////////////
  /////////////////////////////////////////////////////////////////////////////

  private static final int BAR_WIDTH_MIN = 200;

  
  public BrowserToolPaletteEx(BrowserConfig config, BrowserControl.BrowserEvents browserEvents, BrowserControl.NavigateReason navigateReason)
  {
    super(config, browserEvents, navigateReason);
  }
  
  /** 
   * Create the tool bar (tool palette) for the browser.
   * 
   * @param parent composite that contains the tool bar.
   * @param actionBars the action bars.
   */
  @Override
  void createToolBar(Composite parent, IActionBars actionBars)
  {
    // Get the parent
    this.parent = parent;

    // The direction comes from the grandparent's style, not the parent's, and it must be set
    // before initBigResources, which picks mirrored icons from it.
    isBidi = (SWT.RIGHT_TO_LEFT == (parent.getParent().getStyle() & SWT.RIGHT_TO_LEFT));
     
    // Initialize big resources
    initBigResources(isBidi);

    // Create the actions    
    createActions(actionBars);

    // The actions are created even when there are no action bars, so returning here leaves the
    // palette with actions but no tool bar.
    if (actionBars == null) {
      return;
    }
    
    // Get the tool bar manager
    IToolBarManager toolBarMgr = actionBars.getToolBarManager();

    if(browserConfig.showHistory())
    {
      if(backAction != null)
      {
        // Each add is followed at once by getToolItem, which takes the last item on the bar.
        // Adding any other contribution in between would store the wrong widget.
        ActionContributionItem backItem = new ActionContributionItem(backAction);
        // Force-text mode shows the action's text next to its image. The stop, refresh and home
        // actions are added plainly without it.
        backItem.setMode( ActionContributionItem.MODE_FORCE_TEXT );
        toolBarMgr.add(backItem);
        webCommandBackward = getToolItem(toolBarMgr);
      }
      if(forwardAction != null)
      {
        ActionContributionItem forwardItem = new ActionContributionItem(forwardAction);
        forwardItem.setMode( ActionContributionItem.MODE_FORCE_TEXT );
        toolBarMgr.add(forwardItem);
        webCommandForward = getToolItem(toolBarMgr);
       
      }
    }
    if(browserConfig.showPageCtrl())
    {     
      if(stopAction != null)
      {
        toolBarMgr.add(stopAction);
        webCommandStop = getToolItem(toolBarMgr);
      }
      if(refreshAction != null)
      {
        toolBarMgr.add(refreshAction);       
        webCommandRefresh = getToolItem(toolBarMgr);
      }
    }  
    if(browserConfig.showBookmark())
    {
      if(bookmarkAction != null)
      {
        ActionContributionItem bookmarkItem = new ActionContributionItem(bookmarkAction);
        bookmarkItem.setMode( ActionContributionItem.MODE_FORCE_TEXT );
        toolBarMgr.add(bookmarkItem);
        webCommandBookmark = getToolItem(toolBarMgr);
        
      }
    }
    if(browserConfig.showHome())
    {      
      if(homeAction != null)
      {
        toolBarMgr.add(homeAction);       
        webCommandHome = getToolItem(toolBarMgr);
      }
    }
    if(browserConfig.showURLEntry())
    { 
      // Create the URL address bar
      addressBar = new AddressBarContributionEx(isBidi);
      // The address bar and go button get no stored item field, so they are not reached through
      // the webCommand references.
      toolBarMgr.add((IContributionItem) addressBar);
      if(goAction != null)
        toolBarMgr.add(goAction);
    }
    if(browserConfig.showPrint())
    {
      if(printMenuAction != null)
      {
        ActionContributionItem printItem = new ActionContributionItem(printMenuAction);
        printItem.setMode( ActionContributionItem.MODE_FORCE_TEXT );
        toolBarMgr.add(printItem);
        webCommandPrint = getToolItem(toolBarMgr);
        
      }
    }

    toolBarMgr.update(true);

    if(browserConfig.showURLEntry())         // Only if the URL entry is shown
      addListeners(addressBar.getCombo()); // Added after the update to keep the tab order

    // Add listeners for abstracted browser events to the tool bar.
    if (toolBarMgr instanceof IToolBarManager2)
    {
      // Accessibility, key, focus, help and resize handling are attached only when the manager
      // exposes an SToolBar through getControl2. Any other tool bar gets none of them.
      Control control2 = ((IToolBarManager2) toolBarMgr).getControl2();
      if (control2 instanceof SToolBar)
      {
        final SToolBar bar = (SToolBar) control2;
        if (bar != null)
        {
           new BrowserToolbarAccessibleHelperEx(bar);
          bar.addKeyListener(browserEvents);
          bar.addFocusListener(browserEvents);
          bar.addHelpListener(browserEvents);
        }

        bar.addListener(SWT.Resize, new Listener() {
          public void handleEvent(Event event)
          {
            // handleResize sets the bar's bounds, which can raise another Resize on the same bar.
            // The depth counter drops that nested event instead of recursing.
            if (resizeDepth == 0)
            {
              resizeDepth++;
              handleResize(bar);
              resizeDepth--;
            }
          }
        });
      }
    }
  }

  /** 
   * Get the tool item widget.
   * 
   * @param toolBarMgr the tool bar manager to update
   */
  private Item getToolItem(IToolBarManager toolBarMgr)
  {
    Item item = null;
    // The update creates the widget for the contribution just added, so it is the last item when
    // read below. Returns null when the manager or its control is not the SToolBar kind.
    toolBarMgr.update(true);
    if (toolBarMgr instanceof IToolBarManager2)
    {
      Control control2 = ((IToolBarManager2) toolBarMgr).getControl2();
      if (control2 instanceof SToolBar)
      {
        SToolBar bar = (SToolBar) control2;
        return (bar.getItem(bar.getItemCount() - 1));
      }
    }
    return item;
  }
  /**
   * Handle the resize event of the browser tool bar
   * 
   * @param bar the tool bar to resize
   */
  private void handleResize(SToolBar bar) {

    boolean showItems = browserConfig.showToolbar() | browserConfig.showURLEntry();
    
    // Get the new width    
    int newWidth = bar.getBounds().width;
    if (newWidth <= 0) return;
    // The width is taken before any resizing and reused at the end, so only the height is changed
    // by this method.
    Point size = bar.getSize();
    Point count = new Point(0, 0);

    // Set size only if text combo is present and if the toolbar is visible
    if(showItems)  {
      SToolItem[] items = bar.getItems();
      if (items.length > 0) {
        SToolItem comboItem = null;
        // Check if there is combo box on the tool bar
        for (int j = 0; j < items.length; j++) {
          Control ctrl = items[j].getControl();
          if (ctrl instanceof Combo) {
            comboItem = items[j];
            break;
          }
        }
          
        // Calculate the new width
        Rectangle bounds = items[items.length-1].getBounds();
        // extra is the free space right of the last item and is negative when the items overflow.
        // For example, with a bar 800 wide, a last item ending at 700 and a combo 300 wide, the
        // new width is 300 + 100 - 5 = 395. If extra is -250, the result is 45, which is raised to
        // 200. A result of 0 or less leaves the combo unchanged.
        int extra = newWidth - (bounds.x + bounds.width);

        if (comboItem != null) {
          int width = comboItem.getWidth() + extra - 5;
          if (width > 0)  {
            // Make sure the width isn't too small
            if  (width < BAR_WIDTH_MIN) {
              width = BAR_WIDTH_MIN;
            }
            // Set the new width and update the size
            comboItem.setWidth(width);
            if(BrowserUtil.isMacOSX) {
              AddressCombo combo = addressBar.getCombo();
              if (combo != null) {
                // If the combo widget's size is uninitialized (0),
                // give it its preferred size
                Point comboSize = combo.getSize();
                if (comboSize.x == 0) {
                  comboSize = combo.computeSize(SWT.DEFAULT, SWT.DEFAULT);
                  combo.setSize(comboSize.x, comboSize.y);
                }
              }
              // Executed only for Mac OS X
              combo.updateAddressCombo();
            }
          }
          bar.setItemChanged(true);
        }
      }
      // Call compute width with the new width
      count = bar.computeSize(newWidth, -1);
    }


    // Set the new size if the toolbar is still alive
    if (bar != null && !bar.isDisposed()) {
      Rectangle bounds = bar.getBounds() ;
      bounds.width = size.x;
      bounds.height = count.y;
      bar.setBounds(bounds);
    }

  }

  /**
   * Init large icons
   * @param isRTL true if the browser is right to left
   */
  private void initBigResources(boolean isRTL) 
  {   
    // Only the direction-dependent icons (back, forward, refresh, go) have mirrored versions.
    // Home, stop, print and bookmark use the same images either way.
    if(isRTL) {
      nextEnabledImage = BrowserUtil.createImageDescriptor("/tb_21_go_forward_n_rtl.png");//$NON-NLS-1$ 
      nextDisabledImage = BrowserUtil.createImageDescriptor("/tb_21_go_forward_d_rtl.png"); //$NON-NLS-1$ 
      backEnabledImage = BrowserUtil.createImageDescriptor("/tb_21_go_back_n_rtl.png"); //$NON-NLS-1$ 
      backDisabledImage = BrowserUtil.createImageDescriptor("/tb_21_go_back_d_rtl.png"); //$NON-NLS-1$ 
      refreshEnabledImage = BrowserUtil.createImageDescriptor("/tb_21_refresh_n_rtl.png"); //$NON-NLS-1$ 
      refreshDisabledImage = BrowserUtil.createImageDescriptor("/tb_21_refresh_d_rtl.png"); //$NON-NLS-1$ 
      goEnabledImage = BrowserUtil.createImageDescriptor("/tb_21_go_n_rtl.png"); //$NON-NLS-1$ 
      goDisabledImage = BrowserUtil.createImageDescriptor("/tb_21_go_d_rtl.png"); //$NON-NLS-1$ 
    } else {
      backEnabledImage = BrowserUtil.createImageDescriptor("/tb_21_go_back_n.png"); //$NON-NLS-1$ 
      backDisabledImage = BrowserUtil.createImageDescriptor("/tb_21_go_back_d.png"); //$NON-NLS-1$ 
      nextEnabledImage = BrowserUtil.createImageDescriptor("/tb_21_go_forward_n.png"); //$NON-NLS-1$ 
      nextDisabledImage = BrowserUtil.createImageDescriptor("/tb_21_go_forward_d.png"); //$NON-NLS-1$ 
      refreshEnabledImage = BrowserUtil.createImageDescriptor("/tb_21_refresh_n.png"); //$NON-NLS-1$ 
      refreshDisabledImage = BrowserUtil.createImageDescriptor("/tb_21_refresh_d.png");//$NON-NLS-1$ 
      goEnabledImage = BrowserUtil.createImageDescriptor("/tb_21_go_n.png");//$NON-NLS-1$ 
      goDisabledImage =  BrowserUtil.createImageDescriptor("/tb_21_go_d.png"); //$NON-NLS-1$ 
    }
    
    homeEnabledImage = BrowserUtil.createImageDescriptor("/tb_21_home_web_n.png"); //$NON-NLS-1$ 
    homeDisabledImage = BrowserUtil.createImageDescriptor("/tb_21_home_web_d.png"); //$NON-NLS-1$ 
    stopEnabledImage = BrowserUtil.createImageDescriptor("/tb_21_stop_n.png"); //$NON-NLS-1$ 
    stopDisabledImage = BrowserUtil.createImageDescriptor("/tb_21_stop_d.png");//$NON-NLS-1$ 
    printEnabledImage = BrowserUtil.createImageDescriptor("/tb_21_print_n.png");//$NON-NLS-1$ 
    printDisabledImage = BrowserUtil.createImageDescriptor("/tb_21_print_d.png");//$NON-NLS-1$ 
    bookmarkImage = BrowserUtil.createImageDescriptor("/tb_21_bookmark_n.png");//$NON-NLS-1$
  }

 
  /**
   * Handle clicks on the bookmark tool item drop down menu.
   * 
   * @param event the selection event
   */
  @Override
  protected void handleBookmark(Event event)
  {
    IMenuCreator menuCreator = bookmarkAction.getMenuCreator();
    // The event must come from an SToolItem, or this cast throws.
    SToolItem item = (SToolItem) event.widget;
    Composite parent = item.getParent();
    Menu menu = menuCreator.getMenu(parent);

    Rectangle rect = item.getBounds();
    // The menu opens at the item's bottom-left corner. Item bounds are relative to the tool bar,
    // so they are converted to display coordinates first.
    Point pt = parent.toDisplay(new Point(rect.x, rect.y + rect.height));
    menu.setLocation(pt.x, pt.y);
    menu.setVisible(true);
  }
  
  /**
   * Return the tool item's parent.
   * 
   * @param item the tool item
   */
  @Override
  Composite getItemParent(Item item)
  {
    // Callers get null for any item that is not an SToolItem.
    if (item instanceof SToolItem)
      return ((SToolItem)item).getParent();
    return null;
  }
  
  /**
   * Set a tool item's enabled state.
   * 
   * @param item the tool item
   * @param state the new state
   */
  @Override
  void setItemEnabled(Item item, boolean state)
  {
    // Items of any other type are left unchanged.
    if (item instanceof SToolItem)
      ((SToolItem)item).setEnabled(state);
  }

}
