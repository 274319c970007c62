/*
 * Runs one side shelf: a sidebar stack of view forms, filled from the shelf views registered for
 * this page's id and created through a shelf view factory inside a hidden e4 sash container. A
 * workbench page listener drives the life cycle: opening restores saved or in-memory state and
 * schedules init, while closing snapshots the state into an in-memory memento and tears the views
 * down. Activity changes, managed HIDE_PANEL_ settings and registry changes add or remove views
 * through UI jobs. The page keeps the shared Panels and Mode menus in step with the forms, floats
 * views into separate windows, and records each page per workbench window in a static map.
 */
package com.ibm.rcp.ui.shelf;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.managedsettings.preferences.ManagedSettingsPreferences;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SViewForm;
import com.ibm.rcp.swt.swidgets.SViewStack;
import com.ibm.rcp.ui.internal.RCPUIPlugin;
import com.ibm.rcp.ui.internal.UIMessages;
import com.ibm.rcp.ui.internal.presentations.ShelfStackPresentation;
import com.ibm.rcp.ui.internal.presentations.StyledPresentationFactory;
import com.ibm.rcp.ui.internal.shelf.ShelfViewDescriptor;
import com.ibm.rcp.ui.internal.shelf.ShelfViewFactory;
import com.ibm.rcp.ui.internal.shelf.ShelfViewManager;
import com.ibm.rcp.ui.internal.shelf.ShelfViewRegistry;
import com.ibm.rcp.ui.launcher.SwitcherParam;
import com.ibm.rcp.ui.launcher.SwitcherResult;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartSashContainer;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.activities.ActivityManagerEvent;
import org.eclipse.ui.activities.IActivityManagerListener;
import org.eclipse.ui.activities.WorkbenchActivityHelper;
import org.eclipse.ui.internal.PartPane;
import org.eclipse.ui.internal.ViewReference;
import org.eclipse.ui.internal.ViewSite;
import org.eclipse.ui.internal.WorkbenchMessages;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.views.IViewDescriptor;
import org.eclipse.ui.views.IViewRegistry;

/**
 * A side shelf page that hosts shelf views in a stack.
 */
public class ShelfPage implements ShelfMenuConstants
{
    /**
     * Page id. It selects which registered shelf views belong here, forms part of the e4
     * container's element id, and must match the id of the SidebarState entry that restoreState
     * applies.
     */
    private String _id;
    /**
     * Composite in which the shelf stack presentation is created.
     */
    private Composite _parent;
    /**
     * Set on every pageOpened and left in place after a close, so most entry points also check
     * _pageClosed before using it.
     */
    private IWorkbenchPage _workbenchPage;
    /**
     * Cache of the sidebar stack control, refreshed from the presentation on every getControl
     * call.
     */
    private Control _sidebarStack;
    /**
     * e4 container that holds the shelf views. getShelfViewFactory looks it up or creates it, and
     * activatePart selects into it, so a view must go through the factory before it is activated.
     */
    private MPartSashContainer _partStack;
    /**
     * Shelf view manager created for this page in the constructor. It is consulted for removed,
     * floating, filter and lock-down state throughout the class.
     */
    private ShelfViewManager _shelfViewManager;
    /**
     * Set in the constructor before any getControl call, because getControl reads the shelf
     * composite straight from this field.
     */
    private ShelfStackPresentation _shelfStackPresentation;
    private ShelfViewRegistry _shelfViewRegistry;
    private ShelfViewFactory _shelfViewFactory;
    /**
     * Factory used only to create the shelf stack presentation on the parent composite.
     */
    private StyledPresentationFactory _presentationFactory = new StyledPresentationFactory();
    
    /**
     * Memento element names: one SidebarState per page id, with RemovedShelfState and
     * FloatingShelfState children that each hold an id and a title.
     */
    private static final String STATE_SIDEBAR_ELEMENT = "SidebarState"; //$NON-NLS-1$
    private static final String STATE_REMOVED_SHELF_ELEMENT = "RemovedShelfState"; //$NON-NLS-1$
    private static final String STATE_FLOATING_SHELF_ELEMENT = "FloatingShelfState"; //$NON-NLS-1$

    /**
     * Keys under which getShelfViewFactory stores this page and its presentation in the transient
     * data of a newly created e4 container.
     */
    public static final String SHELF_PAGE = "ShelfPage"; //$NON-NLS-1$
    public static final String SHELF_STACK_PRESENTATION = "SSP"; //$NON-NLS-1$
    
    /**
     * Attribute names used inside the SidebarState element and its children.
     */
    private static final String ID = "id"; //$NON-NLS-1$
    private static final String TITLE = "title"; //$NON-NLS-1$    
    private static final String WIDTH = "width"; //$NON-NLS-1$
    
    public static final String UPDATE_PANELS = "updatePanels"; //$NON-NLS-1$
    
    /**
     * Property name of the event fired to property change listeners when a view is added; the new
     * value is the view id and the old value is null.
     */
    public static final String VIEW_ADDED = "viewAdded"; //$NON-NLS-1$
    
    /**
     * Control data key under which contributeMenus stores a view's menu manager, so that
     * updateSizeActions can replace that menu's Resize submenu later.
     */
    private static final String CONTEXT_MENU_MANAGER = "contextMenu"; //$NON-NLS-1$
    
    private static final String CLASS_NAME = ShelfPage.class.getName() ;
        
    private static final String PKG = ShelfPage.class.getPackage().getName();
    /**
     * Logger named after this class's package.
     */
    private static Logger logger = Logger.getLogger( PKG );
    
    /**
     * Listeners registered through addPropertyChangeListener; firePropertyChange dispatches to a
     * snapshot of them.
     */
    private ListenerList _propertyChangeListeners = new ListenerList();
    
    private boolean _isDisposed = false;
    
    /**
     * SidebarState child matched by restoreState. init feeds it to the view factory, and
     * getShelfMemento reads per-view ShelfState children from it. When it is null on page open and
     * there is no in-memory state, the default mode is applied.
     */
    private IMemento _viewsMemento = null;

    /**
     * Read from the plug-in preference store in the constructor, each as the negation of a
     * DISABLE_ key, so an unset key leaves the feature on. With hiding disabled, isLockedDown
     * answers true for every descriptor.
     */
    private boolean _enableHidePanels = true;
    private boolean _enableFloatPanels = true;
    private boolean _enableModeMenu = true;

    // Count of views in the TOP region of the stack
    private int _top =0;
    
    /**
     * Orientation values handed to the presentation through setOrientation.
     */
    public static final int LEFT = 2;   
    public static final int RIGHT = 4;
    
    /**
     * Stored orientation, applied to the presentation at the end of construction.
     */
    private int _orientation = RIGHT;

    // Sidebar modes
    public static final int COLLAPSED = 1;
    public static final int THIN = 2;
    public static final int EXPANDED = 3;
    
    // Default sidebar mode
    private int _defaultMode = EXPANDED;
    
    /**
     * Control data keys on the sidebar. LAYOUT_WIDTH_DATA holds the laid-out width and
     * PREVIOUS_WIDTH_DATA the width to return to after collapsing. setMode copies the first into
     * the second only when it exceeds SNAP_WIDTH.
     */
    private static final String LAYOUT_WIDTH_DATA = "LAYOUT_WIDTH_DATA"; //$NON-NLS-1$
    private static final String PREVIOUS_WIDTH_DATA = "PREVIOUS_WIDTH_DATA"; //$NON-NLS-1$
    /**
     * Fallback that saveState writes when either width datum is missing from the sidebar control.
     */
    private static final int DEFAULT_WIDTH = 186;
    
    /**
     * Localized labels that the size actions switch between as a form is maximized, collapsed or
     * restored.
     */
    private static final String MINIMIZE = UIMessages.getString( "str.rcp.ui.MinimizeToTitlebar" ); //$NON-NLS-1$
    private static final String RESTORE = UIMessages.getString( "str.rcp.ui.Restore" ); //$NON-NLS-1$
    private static final String MAXIMIZE = UIMessages.getString( "str.rcp.ui.Maximize" ); //$NON-NLS-1$
    
    /**
     * Width thresholds used by getMode and restoreState. They are public and not final, so
     * changing them moves the mode boundaries for every page. With these values, width 0 is
     * COLLAPSED, 1 to 70 is THIN, and 71 or more is EXPANDED.
     */
    public static int GRIPPER_WIDTH = 0;
    public static int SKINNY_WIDTH = 35;
    public static int SNAP_WIDTH = 70;
    
    // Used as the launcher personality. The launcher uses this to
    // identify which extension to use when openinng a view in
    // a new window.
    private static final String SHELF_PERSONALITY = "com.ibm.rcp.platform.internal.shelfPersonality"; //$NON-NLS-1$
    
    // Sets the default mode
    public static final String SIDE_SHELF_MODE = "sideShelfMode"; //$NON-NLS-1$
    
    // Controls what will happen if a view already exists
    
    // Activate existing view
    public static final int VIEW_ACTIVATE = 1;
    
    // Make existing view visible
    public static final int VIEW_VISIBLE = 2;
    
    // Only create the view
    public static final int VIEW_CREATE = 3;
       
    /**
     * Maps descriptor id to title. It is filled when a form is created or its label changes, and
     * for hidden or floating views when canAddToSidebar or restoreState records them.
     * canAddToSidebar refuses any id that has an entry, and saveState writes these titles for
     * removed and floating views.
     */
    private HashMap _formTitles = new HashMap();
    
    /**
     * Snapshot taken in pageClosed before the views are removed. pageOpened restores from it and
     * clears it, and while it exists saveState copies it instead of the torn-down live state.
     */
    private IMemento _inMemMemento;
    /**
     * Last part of this page's views reported active by the part listener; pageClosed clears it
     * when a listener was installed.
     */
    private IWorkbenchPart _workbenchPartToActivate;
    /**
     * Part listener created once, on the first pageOpened with a page, and added to each newly
     * opened page.
     */
    private IPartListener _workbenchPartActivationListener;
    
    /**
     * _pageClosed starts true, so jobs and listeners ignore events until the first pageOpened.
     * _initialized lets the open job run init once per open, and pageClosed resets it.
     */
    private boolean _pageClosed = true;
    private boolean _initialized = false;
    
    // Maps a workbench windows to a list of ShelfPages.
    private static HashMap _windowPageMap = new HashMap();
 
    /**
     * Starts without an id or label and collects the panel actions. addPanelAction and
     * removePanelAction toggle the Mode menu's visibility when the item count goes from 0 to 1 or
     * back to 0.
     */
    private MenuManager _panelsMenu = new MenuManager();
    
    /**
     * Cached Mode menu, created by the first public getModeMenuManager call. updateModeMenu,
     * addPanelAction and removePanelAction touch it only once it exists.
     */
    private MenuManager _modeMenu;
    
    /**
     * Shared open, thin and closed actions. They are created by the first getModeMenuManager call
     * made while the Mode menu is enabled, and every Mode menu built later reuses them, so their
     * checked and enabled states are common to all those menus.
     */
    private ToggleShelfAction _openAction;
    private ToggleShelfAction _thinAction;
    private ToggleShelfAction _closeAction;
  
    /**
     * Rule that conflicts only with itself. Jobs carrying it never run in parallel with each
     * other, while jobs without it are not held back. The activity job and the registry add and
     * remove jobs carry it, so their changes to the stack do not interleave.
     */
    private static final ISchedulingRule SCHEDULING_RULE = new ISchedulingRule()
    {
        public boolean contains( final ISchedulingRule rule )
        {
            if ( SCHEDULING_RULE == rule )
            {
                return true;
            }
            return false;
        }

        public boolean isConflicting( final ISchedulingRule rule )
        {
            if ( SCHEDULING_RULE == rule )
            {
                return true;
            }
            return false;
        }
    };
    
   /**
    * Re-syncs the sidebar with the enabled activities. The handler returns at once for a closed
    * page and otherwise defers the work to a UI job, which checks again because the page can close
    * before the job runs.
    */
   private IActivityManagerListener _activityListener = new IActivityManagerListener()
   {
       public void activityManagerChanged( final ActivityManagerEvent activityManagerEvent )
       {
           if ( _pageClosed )
           {
               return;
           }
           UIJob job = new UIJob( UIMessages.getString( "str.rcp.ui.shelf.uijob.refresh" ) ) //$NON-NLS-1$
           {
               public IStatus runInUIThread( final IProgressMonitor monitor )
               {
                   if ( _pageClosed )
                   {
                       return Status.CANCEL_STATUS;
                   }
                   
                   // Work is done only when the enabled activity ids changed and activity
                   // filtering is on; otherwise the job ends with OK and nothing is touched.
                   if ( activityManagerEvent.haveEnabledActivityIdsChanged() )
                   {
                       if ( WorkbenchActivityHelper.isFiltering() )
                       {
                           ShelfViewDescriptor[] views = getShelfViewRegistry().getShelfViews( _id );
                           
                           if ( views.length > 0 )
                           {
                               	// Set when a form is added, shown again or hidden. After the loop
                               	// it chooses between a full visibility refresh and a plain Mode
                               	// menu refresh.
                               	boolean changed = false;
                               	Control control = null;
                               	for ( int i = 0; i < views.length; i++ )
                               	{
                                   // Views that pass the filter are added or shown again; filtered
                                   // views are hidden, or their floating window is closed.
                                   if ( !( isFiltered( views[i], false ) ) )
                                   {                           
                                       control = getControl( views[i] );
                                       
                                       if ( control == null )
                                       {              
                                           //
                                           // Don't add the view to the sidebar if it's currently floating, or if the user previously removed it using
                                           // the "Hide panel" menu option.
                                           //
                                           if ( !isFloating( views[i] ) && !isRemoved( views[i], true ) )
                                           {
                                               try
                                               {
                                                   Control c = addShelfView( views[i], _workbenchPage, _shelfStackPresentation );
                                                   // null means nothing was added (a duplicate, or no
                                                   // reference from the factory), so the loop moves on
                                                   // without firing VIEW_ADDED. A new form with no
                                                   // saved ShelfState is maximized, while one restored
                                                   // from saved state keeps its saved size.
                                                   if ( c == null )
                                                   {
                                                       continue;
                                                   }
                                                   else if ( getShelfMemento( views[i].getId() ) == null )
                                                   {
                                                       ( ( SViewStack )getControl() ).setMaximized( c, true );                                         
                                                   }

                                                   // Only forms that are not collapsed are activated
                                                   // here; activation creates the part and installs its
                                                   // toolbar and menus on first use.
                                                   if ( !isCollapsed( c ) ) 
                                                   {
                                                       activatePart( ( SViewForm )c, false );
                                                   }

                                                   PropertyChangeEvent event = new PropertyChangeEvent( this,
                                                                                                        VIEW_ADDED,
                                                                                                        null,
                                                                                                        views[i].getViewId() );
                                                   firePropertyChange( event );
                                                   
                                                   // We need to update the Mode menu later
                                                   changed = true;
                                               }
                                               catch ( PartInitException e )
                                               {
                                                   String message = MessageFormat.format( UIMessages.getString( "str.rcp.ui.shelf.logger.partInitException" ), //$NON-NLS-1$
                                                                                          new Object[]
                                                                                                     {
                                                                                                      e.getMessage()
                                                                                                     } );
                                                   logger.warning( message );
                                               }
                                               catch ( Exception e )
                                               {
                                                   logger.severe( e.getMessage() );
                                               }
                                           }
                                       }
                                       else if ( !control.getVisible() )
                                       {
                                           // An existing form that had been hidden is activated
                                           // again, which makes it visible through the
                                           // presentation.
                                           activatePart( ( SViewForm )control, false );
                                           changed = true;
                                       }           
                                       
                                       // Unless the view is locked down, it gets a panel action.
                                       // addPanelAction ignores ids that already have one, so
                                       // repeated activity events do not duplicate entries.
                                       if ( !isLockedDown( views[i], true ) )
                                       {
                                           ToggleShelfPanelAction action = new ToggleShelfPanelAction( views[i],
                                                                                                       _workbenchPage,
                                                                                                       getShelfStackPresentation() );
                                           addPanelAction( views[i].getId(), action );
                                       }
                                   }
                                   else
                                   {
                                       control = getControl( views[i] );
                                       if ( control != null )
                                       {
                                           if ( control.getVisible() )
                                           {
                                               // A filtered view that is showing is only hidden,
                                               // not removed, so its part and form survive until
                                               // the activity is enabled again.
                                               _shelfStackPresentation.setVisible( control, false );
                                               
                                               // We need to update the Mode menu later
                                               changed = true;
                                           }
                                       }
                                       else if ( control == null )
                                       {
                                           String id = views[i].getId();
                                           // A filtered view with no form may be floating; if so,
                                           // its window is closed.
                                           if ( isFloating( views[i] ) )
                                           {
                                               closeFloatingWindow( id );          
                                           }                                      
                                       }
                                       
                                       // The Panels entry is dropped only while hiding panels is
                                       // enabled.
                                       if ( _enableHidePanels )
                                       {
                                           removePanelAction( views[i].getId() );
                                       }
                                       
                                   }               
                               } // for          
 
                               // updateVisibility also refreshes the Mode menu, so both branches
                               // leave its actions in step.
                               if ( changed )
                               {
                                   updateVisibility();
                                   updateSizeActions();
                               }
                               else
                               {
                                   updateModeMenu();
                               }
                           } // length > 0
                       } // isFiltering
                   } // haveEnabledActivityIdsChanged                    
                   return Status.OK_STATUS;
               }
           };
           // Serialized with the registry jobs through the shared rule.
           job.setRule( SCHEDULING_RULE );
           job.schedule();           
       }          
   };
    
    /**
     * Shows a menu with the icons that don't fit into an icon bar
     * when its overflow arrow is selected.
     */
    private class IconBarSelectionListener implements SelectionListener
    {
        /**
         * Fixed at construction: which edge's icon bar this listener serves, and the stack that
         * owns that bar.
         */
        private int direction;
        private SToolBar iconbar;
        private SViewStack stack;
        
        public IconBarSelectionListener( int direction )
        {
            this.direction = direction;
            // getControl needs the presentation, so these listeners can only be created after the
            // constructor has set it.
            stack = (SViewStack)getControl();
            if( direction == SWT.TOP )
            {
                iconbar = stack.getTopIconBar();
            }
            else
            {
                iconbar = stack.getBottomIconBar();
            }
        }
        
        public void widgetDefaultSelected( SelectionEvent event ) { }

        public void widgetSelected( SelectionEvent event )
        {
            // Only a click on the overflow arrow opens the menu; clicks on ordinary items are left
            // to the icon bar.
            if( event.detail == SWT.ARROW )
            {
                MenuManager manager = new MenuManager();
                int numItems = iconbar.getItemCount();
                
                // Items from the visible count up to the total are the ones that did not fit.
                // Example: with 7 items and 4 visible, items 4, 5 and 6 are listed.
                for( int i = iconbar.getVisibleItemCount(); i < numItems; i++ )
                {
                    Control control = stack.getControl( iconbar.getItem( i ) );
                    // Only view forms get an entry, and its action takes that form out of this
                    // edge's icon bar.
                    if( control instanceof SViewForm )
                    {
                        final SViewForm form = (SViewForm)control;
                        Action action = new Action( form.getTitle() )
                        {
                            public void run()
                            {
                                ( ( SViewStack )getControl() ).removeFromIconBar( direction, form );
                            }
                        };
                        action.setImageDescriptor( ImageDescriptor.createFromImage( form.getIcon() ) );
                        manager.add( action );
                    }
                }
                
                manager.add( new Separator() );
                // Below the overflow entries come a Panels submenu built from the current panel
                // actions and a new Mode submenu, each only while its feature is enabled.
                if ( _enableHidePanels )
                {
                    MenuManager panelsMenu = new MenuManager( UIMessages.getString( "str.rcp.ui.shelf.panels.menu.label" ) ); //$NON-NLS-1$
                    ToggleShelfPanelAction[] actions = getShelfActions();
                    for ( int i = 0; i < actions.length; i++ )
                    {                    
                        panelsMenu.add( actions[i] );
                    }
                    manager.add( panelsMenu );
                }
                if ( _enableModeMenu )
                {
                    manager.add( getModeMenuManager( UIMessages.getString( "str.rcp.ui.shelf.menu.label" ), //$NON-NLS-1$
                                                     "mode_menu", //$NON-NLS-1$
                                                     true ) );
                }
                
                // The menu is built on the icon bar and shown at the click point, converted to
                // display coordinates.
                Menu menu = manager.createContextMenu( iconbar );
                
                Point point = iconbar.toDisplay( event.x, event.y );
                menu.setLocation( point.x, point.y );
                menu.setVisible( true );
            }
        }    
    }
    
    /**
     * Constructs a new ShelfPage instance.
     * 
     * @param parent The parent Composite.
     * 
     */
    public ShelfPage( String id, Composite parent, IWorkbenchWindow window )
    {
        _id = id;
        _parent = parent;
        // The manager receives this page so it can call back into it.
        _shelfViewManager = new ShelfViewManager( this );
        
        // Registers the page for getInstances: a window's list is created with its first page, and
        // each later page is appended to it.
        List pages = ( List )_windowPageMap.get( window );
        if ( pages == null )
        {
            pages = new ArrayList();
        }
        pages.add( this );
        _windowPageMap.put( window, pages );
        
        // The window and its pages leave the map when the window's shell is disposed.
        final IWorkbenchWindow pagesWindow = window;
        // Dropping the whole window entry when the shell is disposed releases every page of that
        // window at once; dispose removes single pages.
        parent.getShell().addListener( SWT.Dispose, new Listener()
        {
            public void handleEvent( Event event )
            {
                _windowPageMap.remove( pagesWindow );
            }
        } );
        
         // The page listener drives the life cycle; no shelf view is created until a page opens.
         window.addPageListener( new IPageListener()
         {
    
                public void pageActivated ( final IWorkbenchPage page )
                {
                    // Do nothing! 
                }
    
                public void pageClosed ( final IWorkbenchPage page )
                {
                    logger.finest( "Workbench page closed." ); //$NON-NLS-1$

                    // Flagged first, so queued jobs and listeners already see the page as closed
                    // during the teardown below.
                    _pageClosed = true;
                    
                    // The part listener leaves the closing page, and the remembered part is
                    // dropped with it.
                    if ( page != null && _workbenchPartActivationListener != null )
                    {
                        page.removePartListener( _workbenchPartActivationListener );
                        _workbenchPartToActivate = null;
                    }
                    
                    // State is captured into a new in-memory memento before removeAll, while the
                    // forms and widths still exist; the next pageOpened restores from it.
                    _inMemMemento = XMLMemento.createWriteRoot( "root" ); //$NON-NLS-1$
 
                    saveState( _inMemMemento );
                    
                    // removeAll suppresses part lifecycle handling and skips views already hidden;
                    // floating windows are closed as well.
                    removeAll();
                    setVisible( false );
                    // Paired with the listener registration in the init job of the next
                    // pageOpened.
                    PlatformUI.getWorkbench().getActivitySupport().getActivityManager().removeActivityManagerListener( _activityListener );
                
                    
                    // The Panels menu is emptied, and with _pageClosed set, updateModeMenu hides
                    // the Mode menu.
                    _panelsMenu.removeAll();
                    updateModeMenu();
                    _initialized = false;
                }
    
                public void pageOpened ( final IWorkbenchPage page )
                {
                    logger.finest( "Workbench page opened." ); //$NON-NLS-1$
                    
                    // Stored even when null; the init job below then cancels.
                    _workbenchPage = page;
                    
                    if ( page != null )
                    {
                        // The listener is created only once and reused for later pages.
                        if ( _workbenchPartActivationListener == null )
                        {
                            _workbenchPartActivationListener = new IPartListener()
                            {
                                public void partClosed ( final IWorkbenchPart part )
                                {
                                    // Do nothing!
                                }
    
                                public void partActivated ( final IWorkbenchPart part )
                                {
                                    // Only activations of parts that are views of the current page
                                    // are remembered; other parts leave the field unchanged.
                                    IViewReference[] refs = _workbenchPage.getViewReferences();
                                    for ( int i = 0; i < refs.length; i++ )
                                    {
                                        if ( ( ( IWorkbenchPartReference )refs[i] ).getPart( false ) == part )
                                        {
                                            _workbenchPartToActivate = part;
                                            break;
                                        }
                                    }
                                }
    
                                public void partBroughtToTop ( final IWorkbenchPart part )
                                {
                                    // Do nothing! 
                                }
    
                                public void partDeactivated ( final IWorkbenchPart part )
                                {
                                    // Do nothing! 
                                }
    
                                public void partOpened ( final IWorkbenchPart part )
                                {
                                    // Do nothing! 
                                }
    
                            };
                        }   
    
                        page.addPartListener( _workbenchPartActivationListener );
                    }
                    
                    // Cleared before restoring, so that restoreState, setMode and the job below
                    // treat the page as open.
                    _pageClosed = false;
                    
                    // In-memory state from an earlier close takes precedence. Without it, and
                    // without a restored _viewsMemento, the default mode is applied.
                    if ( _inMemMemento != null )
                    {
                        restoreState( _inMemMemento );
                        _inMemMemento = null;
                    }
                    else if ( _viewsMemento == null )
                    {
                        setMode( _defaultMode );
                    }     
                    
                    UIJob job = new UIJob( UIMessages.getString( "str.rcp.ui.shelf.uijob.refresh" ) ) //$NON-NLS-1$
                    {
                        public IStatus runInUIThread( IProgressMonitor monitor )
                        {
                            try
                            {
                                // init runs once per open and only while a page is set, the page
                                // is open and the workbench is not closing; otherwise the job
                                // cancels without touching the menus, listener or flag.
                                if ( !( _initialized ) && _workbenchPage != null && !_pageClosed && !PlatformUI.getWorkbench()
                                                                                                                .isClosing() )
                                    init();
                                else
                                    return Status.CANCEL_STATUS;
                            }
                            catch ( IllegalAccessException e )
                            {
                               // An IllegalAccessException from init is logged, and the job still
                               // goes on to refresh the menu, attach the activity listener and
                               // mark the page initialized.
                               logger.log( Level.SEVERE, UIMessages.getString( "str.rcp.ui.shelf.logger.initError" ), e );
                            }
                    
                            updateModeMenu(); 
                            
                            // Attached only after init, so activity events do not race with the
                            // first fill of the sidebar.
                            PlatformUI.getWorkbench().getActivitySupport().getActivityManager().addActivityManagerListener( _activityListener );
                            
                            _initialized = true;
                            
                            return Status.OK_STATUS;
                        }
                    };
     
                    job.schedule();       
                }          
    
         } );
         
         // The presentation must exist before getControl runs, since getControl reads its shelf
         // composite; everything below works on the stack.
         _shelfStackPresentation = getShelfStackPresentation();
 
         SViewStack stack = ( SViewStack )getControl();
         // Move events on the stack, including those fired by hideView, showView and setMode,
         // rebuild the Resize submenus.
         stack.addListener( SWT.Move, new Listener()
         {
             public void handleEvent( Event event )
             {
                 updateSizeActions();
             }        
         } );
         
         // When the stack collapses, this checks whether any expanded form holds the workbench's
         // active part and, if so, calls activatePartInPerspective.
         stack.addListener( SWT.Collapse, new Listener()
         {
             public void handleEvent( Event event )
             {
                 Control[] controls = getControls();
                 boolean result = false;
                 
                 for ( int i = 0; i < controls.length; i++ )
                 {
                     if ( !( isCollapsed( controls[i] ) ) )
                     {
                         if ( getViewPart( controls[i] ) != null )
                         {
                             if ( getViewPart( controls[i] ).equals( _workbenchPage.getActivePart() ) )
                             {
                                 result = true;
                             }
                         }
                     }
                 }           
                 
                 if ( result )
                 {
                     activatePartInPerspective();
                 }
             }      
         } );
         
         // On expand, every form that is not collapsed, including those removed to icons, is
         // activated in a later UI job. Events with detail 1 are skipped here; the forms' own
         // Expand listeners handle those.
         stack.addListener( SWT.Expand, new Listener()
         {
             public void handleEvent( Event event )
             {
                 Control[] controls = getControls( true );
                 for ( int i = 0; i < controls.length; i++ )
                 {
                     final SViewForm form = ( SViewForm )controls[i];
                     if ( !( isCollapsed( controls[i] ) ) && event.detail != 1 )
                     {
                         UIJob job = new UIJob( "activate" ) //$NON-NLS-1$
                         {
                             public IStatus runInUIThread( IProgressMonitor monitor )
                             {
                                 activatePart( form, false );
                                 return Status.OK_STATUS;
                             }                      
                         };
                         job.schedule();
                     }
                 }
             }      
         });
         
         // Each icon bar gets its own overflow menu listener.
         stack.getTopIconBar().addSelectionListener( new IconBarSelectionListener( SWT.TOP ) );
         stack.getBottomIconBar().addSelectionListener( new IconBarSelectionListener( SWT.BOTTOM ) );
         
         _shelfStackPresentation.setOrientation( _orientation );
         
         // Feature switches come from the plug-in preference store and are read once, here.
         IPreferenceStore store = RCPUIPlugin.getDefault().getPreferenceStore();
         _enableHidePanels = !store.getBoolean( "DISABLE_HIDE_SHELF" ); //$NON-NLS-1$
         _enableFloatPanels = !store.getBoolean( "DISABLE_FLOAT_SHELF" ); //$NON-NLS-1$
         _enableModeMenu = !store.getBoolean( "DISABLE_SHELF_MODE_MENU" ); //$NON-NLS-1$

         // Listens on the managed settings node for HIDE_PANEL_ keys that belong to a descriptor
         // of this page; other keys, unknown ids and other pages' descriptors are ignored.
         final ManagedSettingsScope mss = new ManagedSettingsScope();
         final ManagedSettingsPreferences node = ( ManagedSettingsPreferences )mss.getNode( "com.ibm.rcp.ui" ); //$NON-NLS-1$
         
         node.addPreferenceChangeListener( new IEclipsePreferences.IPreferenceChangeListener()
         {
             public void preferenceChange( final IEclipsePreferences.PreferenceChangeEvent event )
             {
                 final String key = event.getKey();
                 if ( key.startsWith( "HIDE_PANEL_" ) ) //$NON-NLS-1$
                 {
                     // The text after the prefix is the descriptor id. Example: the key
                     // HIDE_PANEL_mail gives the id mail.
                     final String shelfId = key.substring( "HIDE_PANEL_".length() ); //$NON-NLS-1$
                     final ShelfViewDescriptor desc = getShelfViewRegistry().getShelfViewDescriptor( shelfId );
                     if ( desc == null )
                     {
                         return;
                     }
                     else if ( !( desc.getPageId().equals( getId() ) ) )
                     {
                         return;
                     }
                     
                     // Boolean.valueOf gives true only for the text true in any letter case, so a
                     // removed key (a null value) or any other text counts as show.
                     boolean hide = Boolean.valueOf( ( String )event.getNewValue() ).booleanValue();
                     // The descriptor goes to the manager's setPanelPreferences before any view
                     // change is scheduled.
                     _shelfViewManager.setPanelPreferences( desc );
                     
                     // Hiding is scheduled only when the view has a form. Showing calls showView
                     // with VIEW_CREATE, which adds the form without activating it further or
                     // maximizing it.
                     if ( hide )
                     {
                         if ( getControl( desc ) != null )
                         {
                             UIJob job = new UIJob( UIMessages.getString( "str.rcp.ui.shelf.uijob.removePanel" ) ) //$NON-NLS-1$
                             {
                                 public IStatus runInUIThread( final IProgressMonitor monitor )
                                 {
                                     hideView( desc );
                                     return Status.OK_STATUS;
                                 }          
                             };
     
                             job.schedule();
                         }
                     }
                     else
                     {
                         UIJob job = new UIJob( UIMessages.getString( "str.rcp.ui.shelf.uijob.addPanel" ) ) //$NON-NLS-1$
                         {
                             public IStatus runInUIThread( final IProgressMonitor monitor )
                             {
                                 try
                                 {
                                     showView( ShelfViewFactory.extractPrimaryId( desc.getViewId() ),
                                               ShelfViewFactory.extractSecondaryId( desc.getViewId() ),
                                               VIEW_CREATE );
                                 }
                                 catch ( PartInitException e )
                                 {
                                     String message = MessageFormat.format( UIMessages.getString( "str.rcp.ui.shelf.logger.partInitException" ), //$NON-NLS-1$
                                                                            new Object[]
                                                                                       {
                                                                                        e.getMessage()
                                                                                       } );
                                     logger.severe( message );
                                     return Status.CANCEL_STATUS;
                                 }
                                 
                                 return Status.OK_STATUS;
                             }     
                         };
     
                         job.schedule();
                     }
                     
                     // A panel action is offered only while the key is writable, so the user can
                     // toggle it; addPanelAction drops duplicates.
                     if ( !( mss.isReadOnly( "com.ibm.rcp.ui", key ) ) ) //$NON-NLS-1$
                     {
                         UIJob job = new UIJob( UIMessages.getString( "str.rcp.ui.shelf.uijob.addPanelAction" ) ) //$NON-NLS-1$
                         {
                             public IStatus runInUIThread( final IProgressMonitor monitor )
                             {
                                 ToggleShelfPanelAction action = new ToggleShelfPanelAction( desc,
                                                                                             _workbenchPage,
                                                                                             getShelfStackPresentation() );
                                 addPanelAction( desc.getId(), action );
                                 return Status.OK_STATUS;
                             }      
                             
                         };
     
                         job.schedule();
                     }
                 }
             }  
         } );
         
         node.addReadOnlyChangeListener( new ManagedSettingsPreferences.IReadOnlyChangeListener()
         {
             public void readOnlyChange( final ManagedSettingsPreferences.ReadOnlyChangeEvent event )
             {
                 // Only events for the com.ibm.rcp.ui node are handled; the node is fetched again
                 // so it can be compared with the event's node.
                 IEclipsePreferences node2 = mss.getNode( "com.ibm.rcp.ui" ); //$NON-NLS-1$
                 if ( !( event.getNode().equals( node2 ) ) )
                 {
                     return;
                 }
                 
                 String key = event.getKey();
                 if ( key.startsWith( "HIDE_PANEL_" ) ) //$NON-NLS-1$
                 {
                     final String shelfId = key.substring( "HIDE_PANEL_".length() ); //$NON-NLS-1$
                     final ShelfViewDescriptor desc = getShelfViewRegistry().getShelfViewDescriptor( shelfId );
     
                     if ( desc == null || !( desc.getPageId().equals( getId() ) ) )
                     {
                         return;
                     }
                     
                     _shelfViewManager.setPanelPreferences( desc );
                     
                     // When the key becomes locked with a true value, the panel action and the
                     // view are removed. When it becomes writable again, the panel action returns
                     // if hiding panels is enabled. A locked key with a false value changes
                     // nothing here.
                     if ( event.isReadOnly() )
                     {
                         if ( node2.getBoolean( "HIDE_PANEL_" + desc.getId(), false ) ) //$NON-NLS-1$
                         {
                             UIJob job = new UIJob( UIMessages.getString( "str.rcp.ui.shelf.uijob.removePanel" ) ) //$NON-NLS-1$
                             {
                                 public IStatus runInUIThread( final IProgressMonitor monitor )
                                 {
                                     removePanelAction( shelfId );
                                     removeUnregisteredView( desc );
                                     return Status.OK_STATUS;
                                 }          
                             };
     
                             job.schedule();
                         }
                     }
                     else
                     {
                         if ( _enableHidePanels )
                         {
                             UIJob job = new UIJob( UIMessages.getString( "str.rcp.ui.shelf.uijob.addPanelAction" ) ) //$NON-NLS-1$
                             {
                                 public IStatus runInUIThread( final IProgressMonitor monitor )
                                 {
                                     ToggleShelfPanelAction action = new ToggleShelfPanelAction( desc,
                                                                                                 _workbenchPage,
                                                                                                 getShelfStackPresentation() );
                                     addPanelAction( desc.getId(), action );
                                     return Status.OK_STATUS;
                                 }      
                                 
                             };                  
                             
                             job.schedule();
                         }
                     } // lock down
                 }
             }  
         } );

    }
    
    /**
     * Gets the id of this page.
     * 
     * @return The id.
     * 
     */
    public String getId()
    {
       return _id;
    }
    
    /**
     * Gets the control for the sidebar.
     * 
     * @return The control.
     * 
     */
    public Control getControl()
    {
        // Always reads the composite from the presentation, which must already exist; the
        // constructor makes sure of that first.
        _sidebarStack = _shelfStackPresentation.getShelfComposite();
        return _sidebarStack;
    }
    
    /**
     * Gets the control for the view identified by <code>viewId</code>.
     * 
     * @param viewId The id of the view.
     * @return The control.
     */
    private Control getControl( String viewId, String secondaryId )
    {              
        // Scans the stack's forms for a view reference with this primary id and the same secondary
        // id, where null matches only a reference without one. Returns the first match or null;
        // forms removed to icons are not searched.
        Control result = null;
        
        Control[] controls = getControls();
        for ( int i = 0; i < controls.length; i++ )
        {        
            ViewReference ref = getShelfViewReference( controls[i] );
            if ( ref != null && ref.getId().equals( viewId ) )
            {
               if ( secondaryId == null ?
                            ref.getSecondaryId() == null :
                            secondaryId.equals( ref.getSecondaryId() ) )
               {
                  result = controls[i];
                  break;
               }
            }
        }

        return result;
    }
    
    /**
     * Gets the control for the descriptor.
     * 
     * @param desc The descriptor.
     * @return The control, or <code>null</code> if none.
     */
    private Control getControl( ShelfViewDescriptor desc )
    {
        // Matches forms by the descriptor that createViewForm stored on them; disposed controls
        // give no descriptor and are skipped.
        Control result = null;
        
        Control[] controls = getControls();
        for ( int i = 0; i < controls.length; i++ )
        {
            ShelfViewDescriptor descriptor = getShelfViewDescriptor( controls[i] );
            if ( descriptor != null )
            {
                if ( descriptor.equals( desc ) )
                {
                    result = controls[i];
                    break;
                }
            }
        }
        
        return result;   
    }
    
    /**
     * Matches forms by the MPart stored under the MPart class name; createViewForm uses it right
     * after the presentation adds a part, to find the new form.
     */
    public Control getControl( MPart part )
    {
        Control result = null;
        
        Control[] controls = getControls();
        for ( int i = 0; i < controls.length; i++ )
        {
            MPart p = getMPart( controls[i] );
            if ( p != null )
            {
                if ( p.equals( part ) )
                {
                    result = controls[i];
                    break;
                }
            }
        }
        
        return result;   
    }

    /**
     * Lazily creates the presentation on the parent composite; the constructor calls this before
     * anything else reads _shelfStackPresentation.
     */
    private ShelfStackPresentation getShelfStackPresentation()
    {
        if ( _shelfStackPresentation == null )
        {
            _shelfStackPresentation = _presentationFactory.createShelfStackPresentation( _parent );
        }

        return _shelfStackPresentation;
    }
    
    /**
     * Gets the shelf view factory owned by this page.
     * 
     * @return The shelf view factory.
     * 
     */
    private ShelfViewFactory getShelfViewFactory ( final WorkbenchPage page, final IViewRegistry registry )
    {
        // A new factory is made when none exists or the page has changed. The e4 container is
        // shared across factories: it is found in the window model by the element id
        // com.ibm.rcp.ui.<id>.shelfstack, or created once.
        if ( _shelfViewFactory == null || _shelfViewFactory.getWorkbenchPage() != page )
        {
            if (_partStack == null) {
                final EModelService modelService = PlatformUI.getWorkbench()
                        .getService(EModelService.class);
                // The window model comes from _workbenchPage, not from the page argument; the
                // callers pass that same page.
                final MWindow modelWindow = ((WorkbenchWindow) _workbenchPage.getWorkbenchWindow())
                        .getModel();
                _partStack = (MPartSashContainer) modelService.find("com.ibm.rcp.ui." + _id + ".shelfstack", modelWindow); //$NON-NLS-1$ //$NON-NLS-2$
                // A new container is rendered but hidden and minimized, carries three tags, is
                // added to the window, and gets this page and its presentation as transient data
                // under SHELF_PAGE and SHELF_STACK_PRESENTATION.
                if (_partStack == null) {
                    _partStack = modelService
                            .createModelElement(MPartSashContainer.class);
                    _partStack.setElementId("com.ibm.rcp.ui." + _id + ".shelfstack"); //$NON-NLS-1$ //$NON-NLS-2$
                    _partStack.setToBeRendered(true);
                    _partStack.setVisible(false);
                    _partStack.getTags().add("Minimized"); //$NON-NLS-1$
                    _partStack.getTags().add("NoAutoCollapse"); //$NON-NLS-1$
                    _partStack.getTags().add("HIDDEN_EXPLICITLY"); //$NON-NLS-1$
                    modelWindow.getChildren().add(_partStack);
                    _partStack.getTransientData().put(SHELF_PAGE, this);
                    _partStack.getTransientData().put(SHELF_STACK_PRESENTATION,
                            _shelfStackPresentation);
                }
            }
            
            _shelfViewFactory = new ShelfViewFactory( page, _partStack, registry );
        }
        return _shelfViewFactory;
    }

    /**
     * The three getters below read what createViewForm and activatePart store on a form under
     * class-name keys; a null control gives null.
     */
    private MPart getMPart( Control c )
    {
        MPart part = null;
        if ( c != null )
        {
            part = ( ( MPart )c.getData ( MPart.class.getName() ) );
        }
        return part;
    }    
    
    private IViewPart getViewPart( Control c )
    {
        IViewPart part = null;
        if ( c != null )
        {
            part = ( ( IViewPart )c.getData ( IViewPart.class.getName() ) );
        }
        return part;
    }
    
    private ViewReference getShelfViewReference( Control c )
    {
        ViewReference ref = null;
        if ( c != null )
        {
            ref = ( ( ViewReference )c.getData( ViewReference.class.getName() ) );
        }
        return ref;
    }
               
    /**
     * Gets the ShelfViewDescriptor for <code>c</code>
     * 
     * @param c The control.
     * @return The ShelfViewDescriptor
     */
    private ShelfViewDescriptor getShelfViewDescriptor( Control c )
    {
        ShelfViewDescriptor desc = null;
        // A disposed control counts as having no descriptor.
        if ( c != null && !c.isDisposed() )
        {
            desc = ( ( ShelfViewDescriptor )c.getData( ShelfViewDescriptor.class.getName() ) );
        }
        return desc;
    }
    
    /**
     * Gets the ShelfViewRegistry used by this page. 
     * 
     * @return The ShelfViewRegistry.
     * 
     */
    public ShelfViewRegistry getShelfViewRegistry()
    {
        // Created once. The ShelfViewListener attached here turns registry store changes into add
        // and remove jobs. Methods that read _shelfViewRegistry directly depend on this having run
        // first.
        if ( _shelfViewRegistry == null )
        {
            _shelfViewRegistry = new ShelfViewRegistry();
            
            ShelfViewListener listener = new ShelfViewListener();
            _shelfViewRegistry.addPropertyChangeListener( listener );
        }
        return _shelfViewRegistry;
    }

    /**
     * Gets the IViewRegistry.
     * 
     * @return The view registry.
     * 
     */
    private IViewRegistry getViewRegistry()
    {
        return WorkbenchPlugin.getDefault().getViewRegistry();
    }

    public Control[] getControls()
    {
        // Forms of the stack without those removed to icons; the boolean overload can include
        // them.
        return ( ( SViewStack )getControl() ).getControls( false );
    }
    
    private Control[] getControls( boolean includeRemovedIcons )
    {
        return ( ( SViewStack )getControl() ).getControls( includeRemovedIcons );
    }    
    
    /**
     * Gets the default sidebar mode.
     * @return The default sidebar mode.
     */
    public int getDefaultMode()
    {
        return _defaultMode;
    }
    
    /**
     * Gets the sidebar mode.
     * 
     * @return The sidebar mode.
     */
    public int getMode()
    {
        // Derived from the sidebar's current width, not from a stored mode. Example with the
        // default thresholds: width 0 gives COLLAPSED, 35 and 70 give THIN, and 186 gives
        // EXPANDED.
        int width = getControl().getSize().x;
        if ( width <= GRIPPER_WIDTH )
        {
            return COLLAPSED;
        }
        else if ( width <= SNAP_WIDTH && width > 0 )
        {
            return THIN;
        }
        else
        {
            return EXPANDED;
        }
        
    }
    
    /**
     * Gets all the view references displayed in the sidebar.
     * This method will always return a non-<code>null</code> array.
     * 
     * @return All view references (maybe an empty array).
     * 
     */
    public ViewReference[] getShelfViewReferences()
    {
        // Collects references only from forms whose control and form are both visible and that
        // carry a reference; a new array is built on each call.
        ArrayList col = new ArrayList( 3 );
        
        Control[] controls = getControls();
        for ( int i = 0; i < controls.length; i++ )
        {            
            // Only visible forms are included
            if ( controls[i].getVisible() && ( ( SViewForm )controls[i] ).isVisible() )
            {
                ViewReference ref = getShelfViewReference( controls[i] );
                if ( ref != null )
                {
                    col.add( ref );
                }
            }
        }
                
        ViewReference[] refs = new ViewReference[col.size()];
        col.toArray( refs );
        
        return refs;
    }
    
    /**
     * Gets the menu manager for the Panels menu.
     * 
     * @param desc The descriptor to use.
     * @return The menu manager for the Panels menu.
     */
    private MenuManager getPanelsMenuManager( ShelfViewDescriptor desc )
    {
        final MenuManager panelsMenu = new MenuManager( UIMessages.getString( "str.rcp.ui.shelf.panels.menu.label" ), "SHELF_PANELS_MENU" ); //$NON-NLS-1$ //$NON-NLS-2$
        panelsMenu.add( new ToggleShelfPanelAction( desc, _workbenchPage, getShelfStackPresentation() ) );
        // The menu is emptied each time it is shown and refilled from _panelsMenu, so the single
        // action added above lasts only until the first show.
        panelsMenu.setRemoveAllWhenShown( true );
        panelsMenu.addMenuListener( new IMenuListener()
        {
            public void menuAboutToShow ( final IMenuManager manager )
            {
                // Before copying, updatePanelsMenu brings the checked and enabled states up to
                // date. Only action items are copied, so separators are left out, and the same
                // action objects are shared with every other Panels menu.
                updatePanelsMenu();
                IContributionItem[] items = _panelsMenu.getItems();            
                for ( int i = 0; i < items.length; i++ )
                {
                    if ( items[i] instanceof ActionContributionItem )
                    {
                        IAction action = ( ( ActionContributionItem )items[i] ).getAction();
                        panelsMenu.add( action );
                    }
                }
            }  
        } );
        
        return panelsMenu;
    }

    /**
     * The Side Shelf Panels menu.
     * 
     * @param label value to use as menu label
     * @param menuId value to use as menu Id
     * 
     * @return an IMenuManager
     */
    public IMenuManager getPanelsMenuManager( String label, String menuId )
    {        
        // One shared Panels menu exists per page. The label and menu id are used only on the first
        // call, which takes over the actions of the panels added before it (a restart restores
        // them first).
        if ( _panelsMenu.getId() == null )
        {          
            // The check depends on the initial manager having no id. The replacement's show
            // listener refreshes the panel actions' states each time the menu opens.
            IContributionItem[] items = _panelsMenu.getItems();
            _panelsMenu = new MenuManager( label, menuId );
            for ( int i = 0; i < items.length; i++ )
                _panelsMenu.add( items[i] );
            _panelsMenu.addMenuListener( new IMenuListener()
            {
                public void menuAboutToShow( IMenuManager manager )
                {
                    updatePanelsMenu();
                }
            } );
        }
                
        return _panelsMenu;
    }
    
    /**
     * The Mode menu .
     * 
     * @param label value to use as menu label
     * @param menuId value to use as menu Id
     * 
     * @return an IMenuManager
     */
    private IMenuManager getModeMenuManager( String label, String menuId, boolean alwaysCreate )
    {     
        // With alwaysCreate, a new manager is built per call, as the context and overflow menus
        // need; otherwise the single cached _modeMenu is returned. The three actions are shared
        // and added by id only when the menu lacks them, so asking again for the cached menu adds
        // no duplicates.
        MenuManager menu;
        if ( alwaysCreate )
        {
            menu = new MenuManager( label, menuId );
        }
        else
        {
            if ( _modeMenu == null )
            {          
                _modeMenu = new MenuManager( label, menuId );
            }
            
            menu = _modeMenu;
        }
        
        if ( _enableModeMenu )
        {
            if ( menu.find( "com.ibm.rcp.ui.shelf.open" ) == null) //$NON-NLS-1$
            {
                if ( _openAction == null )
                {
                    _openAction = new ToggleShelfAction( this, UIMessages.getString( "str.rcp.ui.shelf.open.menu.label" ), ShelfPage.EXPANDED ); //$NON-NLS-1$
                    _openAction.setId( "com.ibm.rcp.ui.shelf.open" ); //$NON-NLS-1$
                }
                menu.add( _openAction );
            }
            
            if ( menu.find( "com.ibm.rcp.ui.shelf.thin" ) == null) //$NON-NLS-1$
            {
                if ( _thinAction == null )
                {
                    _thinAction = new ToggleShelfAction( this, UIMessages.getString( "str.rcp.ui.shelf.thin.menu.label" ), ShelfPage.THIN ); //$NON-NLS-1$
                    _thinAction.setId( "com.ibm.rcp.ui.shelf.thin" ); //$NON-NLS-1$
                }
                menu.add( _thinAction );
            }

            if ( menu.find( "com.ibm.rcp.ui.shelf.closed" ) == null) //$NON-NLS-1$
            {
                if ( _closeAction == null )
                {
                    _closeAction = new ToggleShelfAction( this, UIMessages.getString( "str.rcp.ui.shelf.closed.menu.label" ), ShelfPage.COLLAPSED ); //$NON-NLS-1$
                    _closeAction.setId( "com.ibm.rcp.ui.shelf.closed" ); //$NON-NLS-1$
                }        
                menu.add( _closeAction );
            }            

            // With no unfiltered registered view, the menu starts hidden; addPanelAction shows it
            // once the Panels menu gets its first entry.
            if ( getViewCount() == 0 )
            {
                menu.setVisible ( false );
            }
            
            // On each show, exactly one action is checked to match getMode, and all three are
            // disabled when the stack has no forms, icons included.
            menu.addMenuListener( new IMenuListener()
             {
                 public void menuAboutToShow ( final IMenuManager manager )
                 {
                     int mode = getMode();
     
                     if ( mode == EXPANDED )
                     {
                         _openAction.setChecked( true );
                         _thinAction.setChecked( false );
                         _closeAction.setChecked( false );         
                     }
                     else if ( mode == THIN )
                     {
                         _openAction.setChecked( false );
                         _thinAction.setChecked( true );
                         _closeAction.setChecked( false );
                     }
                     else
                     {
                         _openAction.setChecked( false );
                         _thinAction.setChecked( false );
                         _closeAction.setChecked( true );       
                     }
                     
                     if ( getControls( true ).length == 0 )
                     {
                         _openAction.setEnabled( false );
                         _thinAction.setEnabled( false );
                         _closeAction.setEnabled( false );
                     }
                     else
                     {
                         _openAction.setEnabled( true );
                         _thinAction.setEnabled( true );
                         _closeAction.setEnabled( true );
                     }                  
                 }     
             } );
        }
        
        return menu;
    }

    /**
     * The Mode menu .
     * 
     * @param label value to use as menu label
     * @param menuId value to use as menu Id
     * 
     * @return an IMenuManager
     */
    public IMenuManager getModeMenuManager( String label, String menuId )
    {
        return getModeMenuManager( label, menuId, false );
    }
    
    /**
     * Counts this page's registered descriptors that activity filtering lets through; the forms in
     * the stack play no part.
     */
    private int getViewCount()
    {
        int count = 0;
        
        ShelfViewDescriptor[] views = getShelfViewRegistry().getShelfViews( _id );
        
        for ( int i = 0; i < views.length; i++ )
        {
            if ( !( WorkbenchActivityHelper.filterItem( views[i] ) ) )
            {
                count++;
            }
        }
        
        return count;
    }
    
    private void addPanelAction( String id, ToggleShelfPanelAction action )
    {
        // Adds the action under the descriptor id unless that id already has an item. When this
        // makes the menu's first item, the cached Mode menu is shown.
        if ( _panelsMenu != null )
        {
            // Actions are deduplicated by descriptor id.
            if ( _panelsMenu.find( id ) == null )
            {
                ActionContributionItem item = new ActionContributionItem( action );
                item.setId( id );
                _panelsMenu.add( item );
        
                if ( _panelsMenu.getItems().length == 1 )
                {
                    if ( _modeMenu != null )
                        _modeMenu.setVisible( true );
                }
            }
        }
    }
    
    private void removePanelAction( String id )
    {
        // An unknown id changes nothing. When the last item is removed, the cached Mode menu is
        // hidden.
        if ( _panelsMenu != null )
        {
            IContributionItem item = _panelsMenu.find( id );
            if ( item != null )
            {
                _panelsMenu.remove( item );
        
                if ( _panelsMenu.getItems().length == 0 )
                {
                    if ( _modeMenu != null )
                        _modeMenu.setVisible( false );
                }
            }
        }
    }
    
    private void updatePanelsMenu()
    {
        // Refreshes the state of existing panel actions only; it never adds or removes items. It
        // is skipped when hiding panels is disabled and, per view, when the view is filtered or
        // the page is closed.
        if ( !_enableHidePanels )
        {
            return;
        }
        
        ShelfViewDescriptor[] views = getShelfViewRegistry().getShelfViews( _id );
                
        for ( int i = 0; i < views.length; i++ )
        {
            String id = views[i].getId();
            if ( !( isFiltered( views[i], false ) ) )
            {
                if ( !( _pageClosed ) )
                {
                    ActionContributionItem item = ( ActionContributionItem )_panelsMenu.find( id );
                    if ( item != null )
                    {
                        Control control = getControl( views[i] );
                        // A floating view gets a disabled entry, with its checked state left as it
                        // was. A view without a form is unchecked but keeps its enabled state. A
                        // view with a form is enabled and checked.
                        if ( isFloating( views[i] ) )
                        {
                            item.getAction().setEnabled( false );
                        }
                        else if ( control == null )
                        {
                            item.getAction().setChecked( false );
                        }
                        else
                        {
                            item.getAction().setEnabled( true );
                            item.getAction().setChecked( true );
                        }
                    }
                }
            }
        }
    }
    
    public ToggleShelfPanelAction[] getShelfActions()
    {
        // States are refreshed first. The array has one slot per menu item, in menu order, and
        // slots for items that are not toggle panel actions stay null.
        updatePanelsMenu();
        
        IContributionItem[] items = _panelsMenu.getItems();
        ToggleShelfPanelAction[] actions = new ToggleShelfPanelAction[items.length];
        
        for ( int i = 0; i < items.length; i++ )
        { 

            if ( items[i] instanceof ActionContributionItem )
            {
                ActionContributionItem item = ( ActionContributionItem )items[i];
                if ( item.getAction() instanceof ToggleShelfPanelAction )
                {
                    actions[i] = ( ToggleShelfPanelAction )item.getAction();
                }
            }
        }
        
        return actions;
    }
    
    /**
     * Initializes the sidebar with views.
     * 
     */
    private void init() throws IllegalAccessException
    {   
        // Fills the sidebar from the registry. It throws IllegalAccessException when no page is
        // open or the workbench is closing, so the caller knows that nothing was done.
        logger.entering( CLASS_NAME, "update" ); //$NON-NLS-1$

        if ( _workbenchPage == null || _pageClosed )
        {
            throw new IllegalAccessException();
        }
        if ( PlatformUI.getWorkbench().isClosing() )
        {
            throw new IllegalAccessException();
        }
               
        ShelfViewRegistry reg = getShelfViewRegistry();
        ShelfStackPresentation shelfStackPresentation = getShelfStackPresentation();
        ShelfViewDescriptor[] descs = reg.getShelfViews( _id );
        
        // With no registered views, the sidebar is hidden and nothing else is set up.
        if ( descs.length <= 0 )
        {
            setVisible( false );
            return;
        }
        else
        {
            // Saved view states reach the factory before any view is created, so the new parts can
            // pick them up.
            if ( _viewsMemento != null )
            {
                getShelfViewFactory( ( WorkbenchPage )_workbenchPage, getViewRegistry() ).restoreState( _viewsMemento );
            }
        
            for ( int i = 0; i < descs.length; i++ )
            {               
                try
                {
                    // canAddToSidebar refuses views that are already shown, filtered, hidden or
                    // floating; for the last two it adds a panel action or opens a floating window
                    // itself.
                    if ( canAddToSidebar ( descs[i] ) )
                    {
                        if ( addShelfView( descs[i], _workbenchPage, shelfStackPresentation ) != null )
                        {                
                            // A panel action for a newly added view starts checked.
                            if ( !( isLockedDown( descs[i], true ) ) )
                            {
                                ToggleShelfPanelAction action = new ToggleShelfPanelAction( descs[i], _workbenchPage, getShelfStackPresentation() );
                                action.setChecked( true );
                                
                                addPanelAction( descs[i].getId(), action );
                            }
                        }
                    }
                }
                catch ( PartInitException e )
                {
                    // A failing view is logged, and the loop goes on with the next descriptor.
                    String message = MessageFormat.format( UIMessages.getString( "str.rcp.ui.shelf.logger.partInitException" ), //$NON-NLS-1$
                                                        new Object[]
                                                                    {
                                                                     e.getMessage()
                                                                    } );
                    logger.warning( message );
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                    logger.severe( e.getMessage() );
                }
            
                logger.exiting( CLASS_NAME, "update" ); //$NON-NLS-1$
            }

            // After all views are added, only forms that are not collapsed are activated, and only
            // in EXPANDED mode, so a thin or collapsed sidebar does not create its parts yet.
            Control[] controls = getControls();
            for( int i = 0; i < controls.length; i++ )
            {
                Control control = controls[i];
                if ( control != null )
                {              
                    if ( !( isCollapsed( control ) ) )
                    {
                        // Don't activate anything if we aren't in EXPANDED mode
                        if ( getMode() == EXPANDED )
                        {
                            activatePart( ( SViewForm )control, false );
                        }
                    }
 
                }
            }
            // Shows or hides the sidebar depending on whether any form ended up visible.
            updateVisibility();     
        }
    }
    
    /**
     * Adds a view registered while the page is open. It returns false when the page is closed,
     * when the workbench is closing, or when the add produced no control; the registry job then
     * reports CANCEL.
     */
    private boolean addNewRegisteredView( ShelfViewDescriptor desc )
    {   
        try
        {           
            if ( _workbenchPage == null || _pageClosed )
            {
                return false;
            }
            if ( PlatformUI.getWorkbench().isClosing() )
            {
                return false;
            }
            
            if ( canAddToSidebar( desc ) )
            {
                Control c = addShelfView( desc, _workbenchPage, _shelfStackPresentation );
                if ( c != null )
                {                
                    if ( !( isLockedDown( desc, true ) ) )
                    {
                        ToggleShelfPanelAction action = new ToggleShelfPanelAction( desc, _workbenchPage, _shelfStackPresentation );
                        action.setChecked( true );
                        
                        addPanelAction( desc.getId(), action );
                    }
                    
                    // An expanded form is activated and the visibility refreshed; a collapsed one
                    // only refreshes the Mode menu. The layout and the VIEW_ADDED event follow in
                    // both cases.
                    if ( c != null && !( isCollapsed( c ) ) )
                    {
                        activatePart( ( SViewForm )c, false );
                        updateVisibility();
                    }
                    else
                    {
                        updateModeMenu();
                    }
                    
                    SViewStack ss = ( SViewStack )getControl();
                    ss.layout();
                    
                    firePropertyChange( new PropertyChangeEvent( this, ShelfPage.VIEW_ADDED, null, desc.getViewId() ) );
                }        
                return c != null;
            }
        }

        catch ( PartInitException e )
        {
            String message = MessageFormat.format( UIMessages.getString( "str.rcp.ui.shelf.logger.partInitException" ), //$NON-NLS-1$
                                                   new Object[]
                                                              {
                                                               e.getMessage()
                                                              } );
            logger.severe( message );
        }
 
        // Reached when canAddToSidebar refused the view or a PartInitException was logged; both
        // count as success for the calling job.
        return true;
    }
    
    /**
     * A view the user had hidden has no form, so only its stored panel properties are dropped.
     * Otherwise the floating window is closed or the form is removed, without writing the hidden
     * flag. The title entry is cleared at the end so that a later re-registration can pass
     * canAddToSidebar. The toolbox's Close runs it before it removes the view's extensions, while
     * the view's site can still read them.
     */
    public void removeUnregisteredView( ShelfViewDescriptor desc )
    {
        // Remove from sidebar - isFiltered check is not needed
        if ( isRemoved( desc, false ) )
        {
            _shelfViewManager.removeFromPanelProperties( desc );
        }
        else
        {
            String id = desc.getId();
            if ( _shelfViewManager.isFloating( id ) )
            {
                closeFloatingWindow( id );
            }
            else
            {
                removeShelfView( desc, false, false );
            }
        }
        
        // Panel entries exist only for views that are not locked down, so only those are looked up
        // and removed.
        if ( !( isLockedDown( desc, true ) ) )
        {
            removePanelAction( desc.getId() );
        }
                
        updateModeMenu();

        _formTitles.remove( desc.getId() );
    }
    
    private boolean isLockedDown( ShelfViewDescriptor desc, boolean checkPreferences )
    {
        // With hiding disabled, every view counts as locked down, which keeps panel actions and
        // the hide item away everywhere; otherwise the manager decides.
        if ( !_enableHidePanels )
        {
            return true;
        }
        
        return _shelfViewManager.isLockedDown( desc, checkPreferences );
    }
    
    private boolean isShelfAvailable( ShelfViewDescriptor desc )
    {
        // True when desc is still registered for this page and not filtered; checked before a
        // floating view is docked back.
        boolean result = false;
        
        ShelfViewDescriptor[] descs = getShelfViewRegistry().getShelfViews( _id );
        
        for ( int i = 0; i < descs.length; i++ )
        {
            if ( descs[i].equals( desc ) )
            {
                if ( !( isFiltered( desc, false ) ) )
                {
                    result = true;
                }
            }
        }

        return result;
    }
    
    private boolean isFiltered( ShelfViewDescriptor desc, boolean checkFloating )
    {
        // Activity filtering is checked first, then the manager's own check with the given
        // checkFloating flag.
        if ( WorkbenchActivityHelper.filterItem( desc ) )
		{
    		return true;
		}
    	
        return _shelfViewManager.isFiltered( desc, checkFloating );
    }
    
    private boolean isRemoved( ShelfViewDescriptor desc, boolean checkPreferences )
    {
        return _shelfViewManager.isRemoved( desc, checkPreferences );
    }
    
    /**
     * Sets the removed status of <code>desc</code> 
     * 
     * @param desc The ShelfViewDescriptor
     * @param removed The removed status
     */
    private void setRemoved( ShelfViewDescriptor desc, boolean removed )
    {
        // Writes the HIDE_PANEL_<id> managed setting only when it differs from the wanted value.
        // Example: removed true with the key unset writes true; removed false with the key unset
        // writes nothing.
        ManagedSettingsScope mss = new ManagedSettingsScope();
        IEclipsePreferences node = mss.getNode( "com.ibm.rcp.ui" ); //$NON-NLS-1$
        
        String key = "HIDE_PANEL_" + desc.getId(); //$NON-NLS-1$
        
        if ( !removed && node.getBoolean( key, false ) )
        {
            node.putBoolean( key, false );
        }
        else if ( removed && !( node.getBoolean( key, false ) ) )
        {
            node.putBoolean( key, true );
        }
    }
    
    /**
     * Determines whether <code>desc</code> can be added to the sidebar.
     * 
     * @param desc The descriptor.
     * @return The result.
     */
    private boolean canAddToSidebar( ShelfViewDescriptor desc )
    {                   
        // Decides whether init or a registry event may add desc, and handles the refused cases
        // itself. A view that already has a form, is filtered, or has an id recorded in
        // _formTitles is refused.
        boolean result = true;
        
        if ( getControl( desc ) != null )
        {
            return false;
        }
        
        boolean filtered = isFiltered( desc, true );
        if ( filtered )
        {
            // A filtered view loses its title entry, so saveState does not record a title for it
            // and a later unfiltering can add it again.
            if ( _formTitles.get( desc.getId() ) != null )
            {
                _formTitles.remove( desc.getId() );
            }          
            result = false;
        }
        else if ( isRemoved( desc, true ) )
        {
            // A view hidden by the user gets its title recorded the first time it is seen, which
            // makes the block below treat it as hidden.
            if ( _formTitles.get( desc.getId() ) == null )
            {
                String name = getViewName( desc );
                _formTitles.put( desc.getId(), name );
                result = false;
            }
        }
        
        // An id with a title entry is never added. A floating, unfiltered view is opened in its
        // own window; any other is marked hidden and, when hiding is enabled and it is not
        // filtered, gets an unchecked panel action. Example: after a restart, a view saved as
        // floating has a title and a floating flag from restoreState, so it is reopened here.
        if ( _formTitles.containsKey( desc.getId() ) )
        {     
            if ( isFloating( desc ) && !( filtered ) )
            {
                openInNewWindow( desc, null );
                
                if ( !( isLockedDown( desc, true ) ) )
                {
                    ToggleShelfPanelAction action = new ToggleShelfPanelAction( desc, _workbenchPage, getShelfStackPresentation() );
                    addPanelAction( desc.getId(), action );
                }
            }
            else
            {    
                if ( !( isRemoved( desc, false ) ) )
                {
                    setRemoved( desc, true );
                }
                
                if ( _enableHidePanels )
                {
                    if ( !filtered )
                    {   
                        ToggleShelfPanelAction action = new ToggleShelfPanelAction( desc, _workbenchPage, getShelfStackPresentation() );
                        addPanelAction( desc.getId(), action );
                    }
                }
            }
            
            result = false;
        }

        return result;
    }
    
    private void updateVisibility()
    {
        // The sidebar is shown when any form is visible and hidden otherwise; ensureVisible runs
        // only in the visible case, before the show.
        Control[] controls = getControls();
        boolean visible = false;
        for ( int i = 0; i < controls.length; i++ )
        {
            if ( controls[i].getVisible() )
            {
                visible = true;
                break;
            }
        }
        
        if ( visible )
        {
            _shelfStackPresentation.ensureVisible();
        }
        
        setVisible( visible );
        updateModeMenu();
    }
       
    private void updateModeMenu()
    {
        // Acts only once the cached Mode menu exists and the Mode menu is enabled; together these
        // mean getModeMenuManager has created the three actions. A closed page hides the menu;
        // otherwise the actions are enabled exactly when the stack has forms, icons included.
        if ( _modeMenu != null && _enableModeMenu )
        {
            if ( _pageClosed )
            {
                _modeMenu.setVisible( false );
            }
            else
            {
                if ( getControls( true ).length == 0 )
                {
                    _openAction.setEnabled( false );
                    _thinAction.setEnabled( false );
                    _closeAction.setEnabled( false );
                }
                else
                {
                    _openAction.setEnabled( true );
                    _thinAction.setEnabled( true );
                    _closeAction.setEnabled( true );
                }
            }
        }
    }
    
    /**
     * Returns whether this page is disposed.
     * 
     * @return Returns <code>true</code> if the page is disposed.
     * 
     */
    public boolean isDisposed()
    {
        return _isDisposed;
    }
    
    /**
     * Disposes of the sidebar.
     * The dispose state can be checked using {@link #isDisposed()}.
     * 
     */
    public void dispose()
    {
        // Does nothing while the workbench is closing. Otherwise it removes the views, disposes
        // the shelf composite and takes this page out of every window's list, dropping lists that
        // become empty.
        if ( PlatformUI.getWorkbench().isClosing() )
        {
            // Don't bother disposing
            return;
        }
        
        removeAll();
        
        Composite c = _shelfStackPresentation.getShelfComposite();
        if ( c != null && !c.isDisposed() )
        {
            c.dispose();
            c = null;
        }
        
        Iterator it = _windowPageMap.values().iterator();
        while ( it.hasNext() )
        {
            List pages = ( List )it.next();
            pages.remove( this );
            if ( pages.isEmpty() )
            {
                it.remove();
            }
        }
        
        _isDisposed = true;
    }
    
    private void removeAll()
    {
        logger.entering( CLASS_NAME, "removeAll" ); //$NON-NLS-1$
        
        // Views already hidden by the user have no form and are skipped. The rest are removed with
        // lifecycle handling suppressed and without writing the hidden flag, and floating windows
        // are closed afterwards.
        ShelfViewRegistry reg = getShelfViewRegistry();
        ShelfViewDescriptor[] descs = reg.getShelfViews( _id );
        
        for ( int i = 0; i < descs.length; i++ )
        {
            ShelfViewDescriptor desc = descs[i];
            if ( !( isRemoved( desc, false ) ) )
            {
                removeShelfView( desc, false, true );
            }
        }
        
        Set floatingControls = _shelfViewManager.getFloatingControls();
        Iterator it = floatingControls.iterator();
        
        while ( it.hasNext() )
        {
            String id = ( String )it.next();
            
            closeFloatingWindow( id );
        }
        

        logger.exiting( CLASS_NAME, "removeAll" ); //$NON-NLS-1$
    }
    
    private void removeShelfView( ShelfViewDescriptor desc, boolean removed, boolean suppressLifecycle )
    {
        // removed true records the user's hide in the managed HIDE_PANEL_ setting.
        // suppressLifecycle skips handing activation to another form and is passed, negated, to
        // the presentation's removePart.
        logger.entering( CLASS_NAME, "removeShelfView" );
        logger.fine( new StringBuilder( "DESC=" ).append( desc.getId() ).toString() );

        if ( removed )
        {
            setRemoved( desc, true );
        }
        
        final ShelfViewFactory factory = getShelfViewFactory( ( WorkbenchPage )_workbenchPage, getViewRegistry() );

        final ViewReference ref = ( ViewReference )factory.getView( desc.getViewId() );

        // When the factory has no reference for the view, nothing happens beyond the optional
        // hidden flag.
        if ( ref != null )
        {
            ViewSite site = null;
        
            PartPane pane = ref.getPane();
            
            IViewPart part = ( IViewPart )ref.getPart( false );
            if ( part != null )
            {
                site = ( ViewSite )part.getSite();
            }
            
            logger.fine( "Removing part from shelfStackPresentation" ); //$NON-NLS-1$
            Control c = getControl( desc );
            
            if ( !( suppressLifecycle ) )
            {
                if ( getViewPart( c ) != null )
                {
                    deactivatePart( c );
                }
            }
            
            // _top mirrors getShelfData, which counts TOP forms as they are created, so the count
            // is lowered only when a form exists.
            if ( c != null )
            {
                if ( desc.getRegion().equals( "TOP" ) ) //$NON-NLS-1$
                {
                    _top--;
                }
                
                _shelfStackPresentation.removePart( getMPart( getControl( desc ) ), !suppressLifecycle );
            }
            
            logger.fine( new StringBuilder( "Releasing views for reference " ).append( ref.getId() ).toString() );
            // The factory releases its references to the view before the site is disposed.
            factory.releaseAllViewsForRef( ref );
            
            logger.finer( "Disposed reference" ); //$NON-NLS-1$
            
            if ( site != null )
            {
                site.dispose();
            }
            logger.finer( "Disposed site" ); //$NON-NLS-1$
  
            logger.finer( "Disposed pane" ); //$NON-NLS-1$
        }
 
        logger.exiting( CLASS_NAME, "removeShelfView" );
    }
    
     /**
      * Saves the current state of the workbench page.
      * 
      * @param memento
      *            the memento to save the state of the workbench page
      * 
      */
     public void saveState( IMemento memento )
     {
         // While an in-memory snapshot from a page close exists, it is copied into any other
         // memento and the torn-down live state is not saved. Saving into the snapshot itself goes
         // on to record the live state.
         if ( _inMemMemento != null && !memento.equals( _inMemMemento ) )
         {
             memento.putMemento( _inMemMemento );
             return;
         }
         
         IMemento sidebarStateMemento = memento.createChild( STATE_SIDEBAR_ELEMENT );
         
         sidebarStateMemento.putString( ID, _id );
         
         // Three widths are saved: the current width, the width to return to after collapsing, and
         // the laid-out width. Missing data falls back to DEFAULT_WIDTH, 186.
         if ( !( getControl().isDisposed() ) )
         {
             // Store the width
             sidebarStateMemento.putInteger( WIDTH, getControl().getSize().x );
             
             // Store the width before snapping closed or hiding
             Integer previousWidth = ( Integer )getControl().getData( PREVIOUS_WIDTH_DATA );
             if ( previousWidth == null )
             {
                 previousWidth = new Integer( DEFAULT_WIDTH );
             }
             sidebarStateMemento.putInteger( PREVIOUS_WIDTH_DATA, previousWidth );
             
             // Store the actual width
             Integer actualWidth = ( Integer )getControl().getData( LAYOUT_WIDTH_DATA );
             if ( actualWidth == null )
             {
                 actualWidth = new Integer( DEFAULT_WIDTH );
             }
             sidebarStateMemento.putInteger( LAYOUT_WIDTH_DATA, actualWidth );
         }
         else
         {
             System.out.println( "TODO - ShelfPage::saveState control already disposed" ); //$NON-NLS-1$
         }
         
         // Store the removed shelf state
         for ( int i =0; i < _shelfViewManager.getRemovedViews().size(); i++ )
         {
             // Each view the manager lists as removed becomes a child with its id and its title
             // from _formTitles, which restoreState needs to rebuild the entry.
             ShelfViewDescriptor desc = ( ShelfViewDescriptor )_shelfViewManager.getRemovedViews().get( i );
             IMemento mem = sidebarStateMemento.createChild( STATE_REMOVED_SHELF_ELEMENT );
             String id = desc.getId();
             mem.putString( ID, id );
             mem.putString( TITLE, ( String )_formTitles.get( id ) );
         }
         
         // Store the floating shelf state
         Set floatingControls = _shelfViewManager.getFloatingControls();
         // Floating views are stored the same way, under their own element name.
         Iterator it = floatingControls.iterator();
         while ( it.hasNext() )
         {
             IMemento mem = sidebarStateMemento.createChild( STATE_FLOATING_SHELF_ELEMENT );
             String id = ( String )it.next();
             mem.putString( ID, id );
             mem.putString( TITLE, ( String )_formTitles.get( id ) );
         }   
         
         // The presentation adds its own layout state to the same element.
         getShelfStackPresentation().saveState( sidebarStateMemento );
         
         final MultiStatus res = new MultiStatus( PlatformUI.PLUGIN_ID,
                 IStatus.OK, WorkbenchMessages.ViewFactory_couldNotCreate, null);
         
         // View states come from the factory, if one was made: for each registered descriptor, the
         // first factory reference whose id equals the descriptor's view id is saved.
         if ( _shelfViewFactory != null )
         {
             ViewReference[] refs = _shelfViewFactory.getViews();
             ShelfViewDescriptor[] descs = getShelfViewRegistry().getShelfViews( _id );
         
             for ( int i = 0; i < descs.length; i++ )
             {
                 ShelfViewDescriptor desc = descs[i];
                 for ( int j = 0; j < refs.length; j++ )
                 {
                     if ( desc.getViewId().equals( refs[j].getId() ) )
                     {
                         _shelfViewFactory.saveViewState( sidebarStateMemento, refs[j], res );                
                         break;
                     }
                 }
             }
         }
     }
 
     /**
      * Restores the current state of the workbench page.
      * 
      * @param memento
      *            the memento to restore
      */
     public void restoreState( IMemento memento )
     {
         // Applies the first SidebarState whose id equals this page's id; other entries are
         // ignored, and so are any later matches.
         IMemento[] sidebarStates = memento.getChildren( STATE_SIDEBAR_ELEMENT );
 
         for ( int i = 0; i < sidebarStates.length; i++ )
         {      
             String id = sidebarStates[i].getString( ID );
             if ( !( _id.equals( id ) ) )
             {
                 continue;
             }
             
             getControl().setData( PREVIOUS_WIDTH_DATA, sidebarStates[i].getInteger( PREVIOUS_WIDTH_DATA ) );
             
             getControl().setData( LAYOUT_WIDTH_DATA, sidebarStates[i].getInteger( LAYOUT_WIDTH_DATA ) );
             
             // The saved width picks the mode: below SNAP_WIDTH but above GRIPPER_WIDTH gives
             // THIN, at or below GRIPPER_WIDTH gives COLLAPSED, and anything else is set as the
             // width. Example: 50 gives THIN, 0 gives COLLAPSED, 186 sets width 186, and exactly
             // 70 sets width 70, which getMode then reports as THIN.
             Integer integer = sidebarStates[i].getInteger( WIDTH );
             if ( integer != null )
             {
                 int width = integer.intValue();
                 if ( width < SNAP_WIDTH && width > GRIPPER_WIDTH )
                 {                   
                     setMode( THIN );
                 }
                 else if ( width <= GRIPPER_WIDTH )
                 {
                     setMode( COLLAPSED );
                 }
                 else
                 {                 
                     Control control = getControl();
                     control.setSize( width, control.getSize().y );
                 }  
             }
             
             // Restore the removed shelf state
             _formTitles = new HashMap();
             // Titles and floating flags are rebuilt from scratch, and entries lacking an id or a
             // title are dropped. Floating views are flagged without a window, which
             // canAddToSidebar later uses to reopen them.
             _shelfViewManager.clearFloatingControls();
             IMemento[] removedMementos = sidebarStates[i].getChildren( STATE_REMOVED_SHELF_ELEMENT );
             for ( int j = 0; j < removedMementos.length; j++ )
             {
                 IMemento mem = removedMementos[j];
                 String vid = mem.getString( ID );
                 String title = mem.getString( TITLE );
                 
                 if ( vid != null && title != null )
                 {
                     _formTitles.put( vid, title );  
                 }
             }
             
             // Restore the floating shelf state
             IMemento[] floatingMementos = sidebarStates[i].getChildren( STATE_FLOATING_SHELF_ELEMENT );
             for ( int j = 0; j < floatingMementos.length; j++ )
             {
                 IMemento mem = floatingMementos[j];
                 String vid = mem.getString( ID );
                 String title = mem.getString( TITLE );
                 
                 if ( vid != null && title != null )
                 {
                     _shelfViewManager.setFloated( vid, null, true );
                     _formTitles.put( vid, title );              
                 }
             }          

             // Kept so that init can restore view states and getShelfData can hand each form its
             // saved ShelfState.
             _viewsMemento = sidebarStates[i];
       
             getShelfStackPresentation().restoreState( _viewsMemento );
     
             break;
         }
     }
    
     /**
      * Returns true, after logging, when another descriptor for the same view id is already
      * recorded; addShelfView then adds nothing.
      */
     private boolean checkPartInLayout ( final ShelfViewDescriptor viewDescriptor )
     {
         // A different descriptor for the same view is already registered; log it.
         if ( isDuplicatePartRegistered( viewDescriptor ) )
         {
             logger.severe( MessageFormat.format( UIMessages.getString( "str.rcp.ui.shelf.logger.duplicateView" ), //$NON-NLS-1$
                                                  new String[] { viewDescriptor.getViewId() } ) );

             return true;         
         }
         
         // Otherwise, the part is not in the layout.
         return false;
     }
     
     private boolean isDuplicatePartRegistered( ShelfViewDescriptor desc )
     {
         boolean result = false;
         
         // Only ids in _formTitles count, so a duplicate is found only after the other
         // descriptor's form, hidden entry or floating entry has been recorded. Example:
         // descriptors a and b both name view v; with a recorded, adding b finds a, sees that it
         // differs, and reports a duplicate.
         Iterator it = _formTitles.keySet().iterator();
         
         while ( it.hasNext() )
         {
             String id = ( String )it.next();
             ShelfViewDescriptor d = _shelfViewRegistry.getShelfViewDescriptor( id );
             if ( d != null && d.getViewId().equals( desc.getViewId() ) )
             {
                 if ( !( d.equals( desc ) ) )
                 {
                     result = true;
                     break;
                 }
             }
         }
         
         return result;
     }
  
    /**
     * Adds the view indentified by <code>desc</code> to the sidebar. It is assumed that 
     * the caller has checked <code>desc</code> for potential duplication with the
     * {@link #canAddToSidebar(ShelfViewDescriptor)} method.
     * 
     * @see ShelfPage#canAddToSidebar(ShelfViewDescriptor)
     * 
     * @param desc The descriptor.
     * @param page The workbench page.
     * @param shelfStackPresentation The shelf stack presentation.
     * @return The control added to the sidebar.
     */
     private Control addShelfView( final ShelfViewDescriptor desc, final IWorkbenchPage page, ShelfStackPresentation shelfStackPresentation )
         throws PartInitException                  
     {
         // Creates the view through the factory and its form through the presentation. It returns
         // null for a duplicate or when the factory gives no reference, and rethrows any exception
         // as a PartInitException carrying an error status.
         logger.entering( CLASS_NAME, "addShelfView" );
 
         ViewReference     ref = null;
         Control     c = null;
 
         ShelfViewFactory factory = getShelfViewFactory( ( WorkbenchPage )page, getViewRegistry() );
 
         try
         {
             /* if the part exists in the layout then the new descriptor should 
              * be considered invalid.
              */
             if ( checkPartInLayout( desc ) )
             {
                 return null;
             }
             
             String id = desc.getViewId();         
            
             // The descriptor's view id joins primary and secondary id with a colon, and the
             // factory helpers split it; the stack is passed as the parent control.
             ref = ( ViewReference )factory.createView( ShelfViewFactory.extractPrimaryId( id ), ShelfViewFactory.extractSecondaryId( id ), getControl() );
             if ( ref == null )
             {
                 return null;
             }

             IViewPart part = ( IViewPart )ref.getPart( false );
             String perspLabel = desc.getId();
             
             c = createViewForm( desc,
                                 shelfStackPresentation,
                                 ref.getPane(),
                                 ref );
         }
         catch ( Exception e )
         {
             String message = MessageFormat.format( UIMessages.getString( "str.rcp.ui.shelf.logger.addShelfViewError" ), //$NON-NLS-1$
                                                    new Object[] { desc.getViewId() } );
             logger.logp( Level.SEVERE, CLASS_NAME, "addShelfView", message, e );

             Status error = new Status( IStatus.ERROR,
                                        "com.ibm.rcp.ui", //$NON-NLS-1$
                                        IStatus.ERROR,
                                        message,
                                        e );
             
             throw new PartInitException( error );
         }
         
         // A successful add clears the hidden flag, so a view shown again through a panel action
         // or showView is no longer hidden on the next start.
         if ( isRemoved( desc, false ) )
         {
             setRemoved( desc, false );
         }
         
         logger.exiting( CLASS_NAME, "addShelfView" );
         return c;
     }
 
  
    /**
     * Hide the view identified by <code>ref</code> from the sidebar.
     * 
     * @param ref The view reference.
     * 
     */
    public void hideView(IViewReference ref)
    {
        // Only ViewReference instances can match forms; anything else, or a reference with no form
        // in the stack, is ignored.
        if ( !( ref instanceof ViewReference ) )
        {
            return;
        }
        
        Control c = null;
        Control[] controls = getControls();
        
        for ( int i = 0; i < controls.length; i++ )
        {
            ViewReference r = getShelfViewReference( controls[i] );
            if ( r != null )
            {
                if ( r.equals( ref ) )
                {
                    c = controls[i];
                    break;
                }
            }
        }
        
        if ( c != null )
        {
            hideView(  getShelfViewDescriptor( c ) );
        }
    }
    
    /**
     * Removes the form and records it as hidden. The Move event makes the stack's listener rebuild
     * the Resize submenus.
     */
    private void hideView( ShelfViewDescriptor desc )
    {
        removeShelfView( desc, true, false );
        updateModeMenu();
        getControl().notifyListeners( SWT.Move, null );
    }
    
    /**
     * Shows the view identified by <code>viewId</code> in the sidebar and activates it.
     * 
     * @param viewId the view id
     * @return the view part shown
     * @throws PartInitException if the view could not be initialized
     *  
     */
    public IViewPart showView(String viewId) throws PartInitException
    {
        // Shows the view with no secondary id and activates an existing form.
        return showView( viewId, null, ShelfPage.VIEW_ACTIVATE );
    }
    
    public IViewPart showView( String viewId, String secondaryId, int existingViewPolicy ) throws PartInitException
    {
        // A secondary id must be non-empty and free of colons, since the descriptor's view id is
        // built by joining primary and secondary id with a colon.
        if ( secondaryId != null )
        {
            if ( secondaryId.length() == 0
                 ||
                 secondaryId.indexOf( ":" ) != -1 ) //$NON-NLS-1$
             {
               throw new IllegalArgumentException();
             }
        }
                
        // Any other policy value is rejected before anything is looked up.
        if ( existingViewPolicy != ShelfPage.VIEW_ACTIVATE && existingViewPolicy != ShelfPage.VIEW_VISIBLE && existingViewPolicy != ShelfPage.VIEW_CREATE )
        {
            throw new IllegalArgumentException();
        }
        
        IViewPart part = null;
        Control c = getControl( viewId, secondaryId );
        
        // With no form yet, a registered descriptor for this page is needed, so an unknown view
        // returns null. A floating view is not added here, so the call also returns null for it.
        if ( c == null )
        {
            ShelfViewDescriptor desc = getShelfViewDescriptor( viewId, secondaryId );
            if ( desc == null )
            {
                return part;
            }
            else if ( !isFloating( desc ) )
            {
                try
                {
                    c = showView( desc, _workbenchPage, _shelfStackPresentation );
                }
                catch ( PartInitException e )
                {
                    // Rethrown with only the message; other exceptions are logged and leave c
                    // null.
                    throw new PartInitException( e.getMessage() );
                }
                catch ( Exception e )
                {
                    logger.severe( e.getMessage() );
                }
            }
        }
        
        if ( c != null )
        {
            ViewReference ref = getShelfViewReference( c );
            
            // VIEW_ACTIVATE and VIEW_VISIBLE bring a visible form forward: it is activated, with
            // true passed only for VIEW_ACTIVATE, maximized, and the sidebar is expanded if
            // needed. VIEW_CREATE leaves an existing form as it is.
            if ( existingViewPolicy == ShelfPage.VIEW_ACTIVATE || existingViewPolicy == ShelfPage.VIEW_VISIBLE )
            {
                if ( ref != null )
                {
                    if ( c.getVisible() )
                    {
                        activatePart( ( SViewForm )c, existingViewPolicy == ShelfPage.VIEW_ACTIVATE );
                        ( ( SViewStack )getControl() ).setMaximized( c, true );
                    
                        if ( getMode() != ShelfPage.EXPANDED )
                        {
                            setMode( ShelfPage.EXPANDED );
                        }
                    }
                }
            }
            
            if ( ref != null )
            {
                // getPart(true) asks the reference to create the part if that has not happened
                // yet.
                part = ( IViewPart )ref.getPart( true );
            }
        }
        
        return part;
    }
     
    /**
      * Adds the view identified by <code>desc</code> to the sidebar, updates
      * the layout and activates the new view.
      * 
      * @param desc The descriptor.
      */
    private Control showView( ShelfViewDescriptor desc, final IWorkbenchPage page, final ShelfStackPresentation shelfStackPresentation )
        throws PartInitException
    {
        // Adds the form, activates it, shows the sidebar and opens a collapsed sidebar to
        // EXPANDED. It returns null for a duplicate or a missing reference; a PartInitException is
        // logged and rethrown, and other exceptions are only logged.
        SViewStack stack = ( SViewStack )getControl();
        
        Control c = null;
        
        try
        {
            c = addShelfView( desc, page, _shelfStackPresentation );
            if ( c == null )
            {
                return null;
            }
            else
            {
                activatePart( ( SViewForm )c, false );
            }
            
            if ( !( stack.getVisible() ) )
            {
                setVisible( true );
            }
                
            if ( getMode() == COLLAPSED )
            {
                setMode( EXPANDED );
            }
        }
        catch ( PartInitException e )
        {
            String message = MessageFormat.format( UIMessages.getString( "str.rcp.ui.shelf.logger.partInitException" ), //$NON-NLS-1$
                                                new Object[]
                                                            {
                                                             e.getMessage()
                                                            } );
            logger.severe( message );
            throw new PartInitException( message );
        }
        catch ( Exception e )
        {
            logger.severe( e.getMessage() );
        }
        
        // Runs even after a logged exception, so the menu and the Resize submenus reflect whatever
        // was added.
        updateModeMenu();
        getControl().notifyListeners( SWT.Move, null );
        return c;
    }
    
  
    private ShelfViewDescriptor getShelfViewDescriptor( String primaryId, String secondaryId )
    {
        // Rebuilds the joined view id: primary p with secondary s gives p:s, and a null secondary
        // gives p. It reads _shelfViewRegistry directly, so getShelfViewRegistry must have run
        // before.
        String viewId = secondaryId == null ? primaryId : primaryId + ":" + secondaryId; //$NON-NLS-1$
    
        ShelfViewDescriptor[] descs = _shelfViewRegistry.getShelfViews( getId() );
        for ( int i = 0; i < descs.length; i++ )
        {
            ShelfViewDescriptor desc = descs[i];
            if ( viewId.equals( desc.getViewId() ) )
            {
                return desc;
            }
        }
        
        return null;
    }  
    
    /**
     * Finds the view reference for the specified view id, secondary id in this page.
     * 
     * @param viewId
     *            the view id to use
     * @param secondaryId
     *            the secondary id to use, or <code>null</code> if none
     * @return the part reference
     */
    public IViewReference findViewReference( String viewId, String secondaryId )
    {
        // Searches only visible forms, through getShelfViewReferences; a null secondary id matches
        // only references without one.
        ViewReference refs[] = getShelfViewReferences();
        for ( int i = 0; i < refs.length; i++ )
        {
            ViewReference ref = refs[i];
            if ( viewId.equals( ref.getId() ) )
            {
                if ( secondaryId == null ?
                      ref.getSecondaryId() == null :
                      secondaryId.equals( ref.getSecondaryId() ) )
                {
                    return ref;
                }
            }
        }
        return null;
    }
    
    /**
     * Activate the part for the control.
     * 
     * @param viewForm The view form.
     * 
     */
    private void activatePart( SViewForm viewForm, boolean activate )
    {
        // Brings the form to the front, selects its model in the e4 container and reparents the
        // view widget and its toolbar into the stack. It relies on _partStack, set when the
        // factory was made.
        final ViewReference ref = getShelfViewReference( viewForm );
        if ( ref != null )
        {
            IViewPart part = getViewPart( viewForm );
            // The form is set up on its first activation: the part is created if the shelf
            // container has not rendered it yet, and the ref, part, toolbar, context menu items and
            // resize listener are installed only at that moment, never on later activations.
            if ( part == null )
            {
                part = ( IViewPart )ref.getPart( true );
                
                // Now store the view's ref and part in its control

                viewForm.setData( ViewReference.class.getName(), ref  );
                viewForm.setData( IViewPart.class.getName(), part );

                if ( ref.getModel().getToolbar() != null ) 
                {
                    viewForm.setToolBar( (Control)ref.getModel().getToolbar().getWidget() );
                }
                contributeMenus( part, viewForm );

                updateSizeActions();
                
                // Whenever the view's widget is resized to width 0 while still alive, the stack is
                // laid out again.
                final Control viewControl = (Control)ref.getModel().getWidget();
                viewControl.addControlListener( new ControlListener() {
                    public void controlMoved( ControlEvent e ) {
                    }

                    public void controlResized( ControlEvent e ) {
                        if ( !viewControl.isDisposed() && viewControl.getBounds().width == 0 ) {
                            ((Composite)getControl()).layout( true );
                        }
                     }
                 } );
            }                
        }
        
        // Make sure the view's control is on top of the stack
        _shelfStackPresentation.setVisible( viewForm, true );
        
        // Select the part in the shelf stack model
        _partStack.setSelectedElement( ref.getModel() );

        // Reparent the view and its toolbar to the shelf stack and raise them
        Control widget = (Control) ref.getModel().getWidget();
        // moveAbove(null) puts the widget at the top of the drawing order among its new siblings
        // in the stack.
        widget.setParent((Composite) getControl());
        widget.moveAbove(null);

        // The view's toolbar, when it has one, is moved into the stack and raised the same way.
        if ( ref.getModel().getToolbar() != null ) {
            widget = (Control)ref.getModel().getToolbar().getWidget();
            if (widget != null) {
                widget.setParent((Composite) getControl());
                widget.moveAbove(null);
            }
        }
    }
    
    private void activatePartInPerspective()
    {
        if ( ( _workbenchPage != null ) )
        {
            if ( _workbenchPage.getActivePart() != null )
            {
                _workbenchPage.getViewReferences();
            }
        }
    }
    
    /**
     * Matters only when the form's part is the workbench's active part. Activation then moves to
     * the first other expanded form in the stack, or, when there is none,
     * activatePartInPerspective is called.
     */
    private void deactivatePart( Control c )
    {
        ViewReference ref = getShelfViewReference( c );
        
        if ( getViewPart( c ) != null )
        {
            if ( getViewPart( c ).equals( _workbenchPage.getActivePart() ) )
            {
                boolean activated = false;
    
                List expanded = ( ( SViewStack )getControl() ).getExpandedControls();
                for ( int i = 0; i < expanded.size(); i++ )
                {
                    if ( !( c.equals( ( Control )expanded.get( i ) ) ) )
                    {
                        Control next = ( Control )expanded.get( i );
                        ref = getShelfViewReference( next );
                        activatePart( ( SViewForm )next, true );
                        activated = true;
                        break;
                    }
                }
                
                if ( !( activated ) )
                {
                    activatePartInPerspective();
                }
            }
        }
    }
    
    /**
     * Adds the shelf items to the view's own menu, updates the action bars and stores the menu
     * manager on the form, so updateSizeActions can later swap its Resize submenu.
     */
    private void contributeMenus( IViewPart part, Control c )
    {
        ShelfViewDescriptor desc = getShelfViewDescriptor( c );
        ViewSite site = ( ViewSite )part.getSite();

        IMenuManager manager = site.getActionBars().getMenuManager();
             
        addContextMenuItems( manager, desc, ( SViewForm )c );
        
        site.getActionBars().updateActionBars();         
        
        c.setData( CONTEXT_MENU_MANAGER, manager );
    }
  
    /**
     * Creates the view form for the view identified by <code>reference</code>.
     * 
     * @param desc ShelfViewDescriptor
     * @param shelfStackPresentation
     * @param pane PartPane
     * @param reference ViewReference
     * @return the view form
     */
    private Control createViewForm ( final ShelfViewDescriptor desc,                                     
                                     final ShelfStackPresentation shelfStackPresentation,
                                     final PartPane pane,
                                     final ViewReference reference)
    {
        // The presentation builds the form for the model. getShelfData supplies either a saved
        // ShelfState or an insertion index, and counts TOP forms. The form is then found by its
        // model and tagged with its descriptor and reference, which the rest of the class reads
        // back.
        MPart model = reference.getModel();
        
        String id = desc.getId();

        _shelfStackPresentation.addPart( id, desc.getShowTitle(),  
                                          reference.getModel(), 
                                          reference,
                                          getShelfData( desc ) );
                                                                            
        final Control c = getControl(model);
        c.setData( ShelfViewDescriptor.class.getName(), desc );
        c.setData( ViewReference.class.getName(), reference );

        addViewFormListeners( ( SViewForm )c );
        
        String key = desc.getId();
        // Recording the title also marks the id for isDuplicatePartRegistered and canAddToSidebar.
        _formTitles.put( key, reference.getTitle() );     

        return c;
    }
    
    public void childPropertyChanged(MPart changedObject, int propertyId) {
    	// Only property id 1 is handled. The new label replaces the stored title, the Panels entry
    	// text and the text of the form's hide item.
    	if( propertyId == 1 )
    	{
    		String name = changedObject.getLabel();
	        Control c = getControl(changedObject);
	        if ( c != null )
	        {
	            IViewPart part = getViewPart( c );
	            ShelfViewDescriptor desc = getShelfViewDescriptor( c );
	            String id = desc.getId();
	            
	            // && binds tighter than ||, so any non-null label passes, and a null label passes
	            // only when a title is stored, since a stored title never equals null. Example:
	            // the label Mail with the stored title Inbox updates all three texts.
	            if ( name != null || _formTitles.get( id ) != null && !( ( ( String )_formTitles.get( id ) ).equals( name ) ) )
	            {
	                _formTitles.put( id, name );
	                
	                IContributionItem item = _panelsMenu.find( id );
	                if ( item != null )
	                {
	                    ( ( ActionContributionItem )item ).getAction().setText( name );        
	                }
	                
	                if ( part != null )
	                {
	                    IMenuManager parentManager = ( ( part ).getViewSite().getActionBars().getMenuManager() );
	                    if ( parentManager != null )
	                    {
	                        item = parentManager.find( "CLOSE_ACTION" ); //$NON-NLS-1$
	                        if ( item != null )
	                        {
	                            ( ( ActionContributionItem )item ).getAction().setText( MessageFormat.format( UIMessages.getString( "str.rcp.ui.shelf.hidepanel.label" ), new String[] { name } ) ); //$NON-NLS-1$
	                        }
	                    }
	                }
	            }
	        }        
    	}
    }
    
    /**
     * Returns the ShelfState child with this id from the restored state, or null when there is
     * none or nothing was restored.
     */
    private IMemento getShelfMemento( String id )
    {
        if ( _viewsMemento != null )
        {
            IMemento[] mem = _viewsMemento.getChildren( "ShelfState" ); //$NON-NLS-1$
            for ( int i = 0; i < mem.length; i++ )
            {
                if ( id.equals( mem[i].getString( ID ) ) )
                {
                	return mem[i];
                }
            }
            return null;
        }
        
        return null;
    }
    
    /**
     * Counts TOP forms in _top. A saved ShelfState is handed out only once: it is marked
     * alreadyRestored, so a form created again for the same id in this session gets a position
     * index instead.
     */
    private Object getShelfData( ShelfViewDescriptor desc )
    {
        Object data = null;
        
        // Keep track of how many TOP icons are on the sideShelf
        if ( desc.getRegion().equals( "TOP" ) ) //$NON-NLS-1$
        {
            _top++;
        }
        
        // Check for previously saved shelf view state
        if ( _viewsMemento != null )
        {
        	IMemento mem = getShelfMemento( desc.getId() );
			if ( mem != null ) {
				Boolean alreadyRestored = mem
						.getBoolean("alreadyRestored"); //$NON-NLS-1$
				if ( alreadyRestored == null || !(alreadyRestored) ) {
					data = mem;
					mem.putBoolean("alreadyRestored", true); //$NON-NLS-1$
				}
			}
        }
 
        if ( data == null )
        {
            data = getLocation( desc );
        }        

        return data;
    }
 
    /**
     * Insertion index by region: TOP goes after the top icons, MIDDLE after the larger of _top and
     * the top icon count, and any other region before the bottom icons. Example: 5 forms with 2
     * bottom icons give index 3 for a bottom view; _top 2 with 1 top icon gives index 2 for a
     * middle view.
     */
    private Object getLocation( ShelfViewDescriptor desc )
    {
        SViewStack stack = ( SViewStack )getControl();
        
        Control[] controls = getControls();
        Integer integer = new Integer( controls.length );
        
        String region = desc.getRegion();
        
        if ( region.equals( "TOP" ) ) //$NON-NLS-1$
        {
            // Provide a 0 based index
            integer = new Integer( stack.getTopIconBar().getItemCount() );
        }
        else if ( region.equals( "MIDDLE" ) ) //$NON-NLS-1$
        {
            integer = new Integer( Math.max( _top, stack.getTopIconBar().getItemCount() ) );
        }
        else
        {
            // Count backwards, 0 based
            integer = new Integer( controls.length - stack.getBottomIconBar().getItemCount() );
        }
        
        return integer;
    }
    
    /**
     * Adds listeners required to manage the ViewForm.
     * 
     * @param form
     */
    private void addViewFormListeners( final SViewForm form )
    {
        // Expand, Collapse and Show drive activation only while the sidebar is EXPANDED;
        // MenuDetect makes the part exist before the context menu is built.
        form.addListener( SWT.Expand, new Listener()
        {
            public void handleEvent( final Event event )
            {
                // Detail 1 marks an expand that should activate the part.
                boolean activate = ( event.detail == 1 );

                if ( getMode() == EXPANDED )
                {
                    if ( activate )
                    {
                        activatePart( form, true );
                    }
                    else
                    {
                        activatePart( form, false );
                    }
                }
            }
        } );   

        form.addListener( SWT.Collapse, new Listener()
        {
            public void handleEvent( final Event event )
            {
                if ( getMode() == EXPANDED )
                {
                    // In EXPANDED mode, collapsing a form hands activation to another expanded
                    // form.
                    deactivatePart( form );
                }
            }
        } );
        
        form.addListener( SWT.Show, new Listener()
        {
            public void handleEvent( final Event event )
            {
                // Only Show events that carry data are handled, and only for forms that are
                // neither collapsed nor maximized.
                if ( event.data != null )
                {                 
                    if ( !( isCollapsed ( form ) ) && !( isMaximized( form ) ) )
                    {
                        if ( getMode() == EXPANDED )
                        {
                            activatePart( form, false );
                        }
                    }
                }
            }
        });
        
        form.addListener( SWT.MenuDetect, new Listener()
        {
            public void handleEvent( final Event event )
            {
                // A form whose part has not been created is activated first, so its context menu
                // items exist. The pane menu is then opened only when the sidebar was EXPANDED at
                // the time of the event.
                if ( !form.isDisposed() && getViewPart( form ) == null )
                {
                    boolean force = ( getMode() == EXPANDED ? true : false );
                    
                    // Force any part required for context menu generate to be loaded
                    activatePart( form, true );

                    MPart part = getMPart( form );
                    
                    if ( part != null )
                    {
                        if ( force )
                        {
                            getShelfStackPresentation().showPaneMenu( part ); 
                        }
                    }
                }
            }
        });     
    }
         
    /**
     * Gets the display name to use.
     * 
     * @param desc The descriptor.     
     * @return The display name.
     */
    private String getViewName( ShelfViewDescriptor desc )
    {
    	// Prefers the recorded title, then the workbench view registry label of the primary id,
    	// and otherwise returns the empty initial name.
    	String name = ""; //$NON-NLS-1$
        
    	String key = desc.getId();

    	if ( _formTitles.get( key ) != null )
    	{
    		name = ( String )_formTitles.get( key );
    	}
    	else
    	{
    		IViewDescriptor vd = getViewRegistry().find( ShelfViewFactory.extractPrimaryId( desc.getViewId() ) );
    		if ( vd != null )
    		{
    			name = vd.getLabel();	
    		}
    	}
    	
    	return name;
    }
        
    /**
     * Closes the floating window identified by <code>id</code>.
     * 
     * @param id The view id.
     */
    void closeFloatingWindow( String id )
    {	   
    	// Closes the shell of the window recorded for this descriptor id when there is one and it
    	// is not disposed; an id with no window does nothing.
    	IWorkbenchWindow window = _shelfViewManager.getFloatingWindow( id );
    	if ( window != null )
    	{
    		Shell shell = window.getShell();
    		if ( shell != null && !( shell.isDisposed() ) )
    		{
    			shell.close();
    		}
    	}
    }
    
     /**
      * Displays the view identified by <code>desc</code> in a new floating
      * window.
      * 
      * @param desc The view descriptor.
      * @param form to be expanded after opening in new window
      * 
      */
     public void openInNewWindow( final ShelfViewDescriptor desc, final SViewForm form )
     {        
         // Floats a view through the switcher service. A null form means the view is reopened from
         // saved floating state and is treated as maximized for its later return; a given form is
         // measured and then removed from the sidebar without the hidden flag.
         boolean isMaximized = false;
         
         if( form == null )
         {
            isMaximized = true;
         }
    
         final SViewStack stack = ( SViewStack )getControl();
         try
         {
    
             boolean isCollapsed = false;
    
             if ( form != null )
             {
                 isCollapsed = isCollapsed( form );
                 isMaximized = isMaximized( form );
             }
        
             if( form != null )
             {
				 // Remove from current sidebar
				 removeShelfView( desc, false, false );
             }
        
			 // Flag the view as floating.
			 if ( !( isFloating( desc ) ) )
			 {
			     // The view is flagged floating before the window exists, so sidebar checks made
			     // during the switch already see it as floating; the window is recorded once it is
			     // known.
			     _shelfViewManager.setFloated( desc.getId(), null, true );
			 }             

			 String viewId = desc.getViewId();
			 
			 SwitcherService switcher = RCPUIPlugin.getDefault().getSwitcherService();
			 
			 // The parameters name the shelf personality and the view's primary and secondary ids,
			 // and ask for a title bar.
			 SwitcherParam params = new SwitcherParam( _workbenchPage.getWorkbenchWindow() );
             params.setPersonalityId( SHELF_PERSONALITY );
    
             params.setMode( 3 );

			 params.setViewId( ShelfViewFactory.extractPrimaryId( viewId ) );
			 params.setSecondaryId( ShelfViewFactory.extractSecondaryId( viewId ) );
             params.setShowTitleBar( true );
             
             final SwitcherResult result = switcher.show( params );
             
             IViewReference ref = result.getViewReference();
             
             IViewPart part = ref.getView( true );
          
             IActionBars actionBars = part.getViewSite().getActionBars();
             IMenuManager menuManager = actionBars.getMenuManager();  
             
             // A Dock action is added to the floating view's own menu.
             DockAction action = new DockAction( UIMessages.getString( "str.rcp.ui.dock" ), //$NON-NLS-1$
                                                 this,
                                                 desc.getId() );
    
             menuManager.add( new Separator() );
             menuManager.add( action );
             
             actionBars.updateActionBars();     
             
             IWorkbenchWindow window = result.getWindow();
             // Only a window other than this page's window is recorded. Otherwise an error is
             // logged, and the view stays flagged floating with no window.
             if ( window != null && window != _workbenchPage.getWorkbenchWindow() )
             {
                 _shelfViewManager.setFloated( desc.getId(), window, true );
             }
             else
             {
                 logger.severe( UIMessages.getString( "str.rcp.ui.shelf.logger.floatShelfViewError" ) ); //$NON-NLS-1$
             }
             
    
             final boolean isMax = isMaximized;
             final boolean isColl = isCollapsed;
             
             // Dock the view again when its floating perspective is closed
             part.getViewSite().getWorkbenchWindow().addPerspectiveListener( new PerspectiveAdapter()
             {
                 public void perspectiveClosed( final IWorkbenchPage perspective, final IPerspectiveDescriptor perspDesc )
                 {
                     // Other perspectives closing in that window are ignored, and the return is
                     // run asynchronously on the display thread.
                     if( !perspDesc.getId().equals( result.getPerspective().getId() ) )
                     {
                         return;
                     }
                    
                     Display.getCurrent().asyncExec( new Runnable()
                     {
                         public void run()
                         {
                             // The floating flag is cleared first. The view comes back only if it
                             // is still registered and unfiltered and the page is open.
                             _shelfViewManager.setFloated( desc.getId(), null, false );
    
                             if ( isShelfAvailable( desc ) && !_pageClosed )
                             {
                                 try
                                 {
                                     SViewForm c = ( SViewForm )addShelfView( desc, _workbenchPage, _shelfStackPresentation );
                                     if ( c != null )
                                     {
                                         activatePart( c, false );
                                         // Size on return: a view that was maximized, or that was
                                         // reopened from saved state, is maximized. Otherwise it
                                         // is maximized when it is the only form, and else only
                                         // uncollapsed unless it was collapsed when it floated.
                                         if( !( isMax ) )
                                         {
                                             if ( stack.getControls( true ).length == 1 )
                                             {
                                                 stack.setMaximized( c, true );
                                             }
                                             else
                                             {
                                                 if ( !( isColl ) )
                                                 {
                                                     if ( c.isCollapsed() )
                                                     {
                                                         c.setCollapsed( false );
                                                     }
                                                 }
                                             }
                                         }
                                         else
                                         {
                                             stack.setMaximized( c, true );
                                         }
                                         // The stack is made visible, and a collapsed sidebar is
                                         // opened so the returned view can be seen.
                                         if ( !( stack.getVisible() ) )
                                         {
                                             stack.setVisible( true );
                                         }
                                         
                                         if ( getMode() == COLLAPSED )
                                         {
                                             setMode( EXPANDED );
                                         }
                                     }
                                 }
                                 catch ( PartInitException e )
                                 {
                                     String message = MessageFormat.format( UIMessages.getString( "str.rcp.ui.shelf.logger.partInitException" ), //$NON-NLS-1$
                                                                         new Object[]
                                                                                     {
                                                                                      e.getMessage()
                                                                                     } );
                                     logger.severe( message );
                                 }
                                 catch ( Exception e )
                                 {
                                     logger.severe( e.getMessage() );
                                 }
                                 
                                 updateModeMenu();
                                 stack.notifyListeners( SWT.Move, null );
                             }
                         }
                     } );         
                 }
             } );    
         }
         catch ( PartInitException e )
         {
             String message = MessageFormat.format( UIMessages.getString( "str.rcp.ui.shelf.logger.partInitException" ), //$NON-NLS-1$
                                                    new Object[]
                                                                {
                                                                 e.getMessage()
                                                                } );
             logger.severe( message );
         }
         
         // The Mode menu is refreshed only when the view was floated from a form in the sidebar.
         if ( form != null )
         {        
             updateModeMenu();   
         }
     }
    
    private void addContextMenuItems( IMenuManager menuManager, final ShelfViewDescriptor desc, final SViewForm form )
    {
        // Appends a Float item, the hide item, size actions, a Resize submenu, and the Panels and
        // Mode submenus to a view's menu, each subject to its feature flag or to lock-down.
        final SViewStack stack = ( SViewStack )getControl();

        if ( menuManager != null )
        {       
            menuManager.add( new Separator() );
        }
        
        // Float action
        if ( _enableFloatPanels )
        {
            Action action = new Action( UIMessages.getString( "str.rcp.ui.Float" ) ) //$NON-NLS-1$
            {
                public void run()
                {
                    // Floating is queued with asyncExec, so it runs after the current menu event
                    // has finished.
                    Display.getCurrent().asyncExec( new Runnable()
                    {
                        public void run()
                        {
                            openInNewWindow( desc, form );
                        }
                    } );
                }
            };
            
            action.setId( "FLOAT_ACTION" ); //$NON-NLS-1$
            menuManager.add( action );
        }
        // Close action
        if ( !( isLockedDown( desc, true ) ) )
        {
            Action action = new Action( MessageFormat.format( UIMessages.getString( "str.rcp.ui.shelf.hidepanel.label" ), //$NON-NLS-1$
                                                                new Object[]
                                                                            {
                                                                             getViewName( desc )
                                                                            } ) )
            {
                public void run()
                {
                    // The information dialog is shown unless its toggle preference holds always;
                    // the dialog stores that preference when the user ticks the toggle.
                    if ( !( RCPUIPlugin.getDefault().getPreferenceStore().getString( "doNotShowHidePanelDialog" ).equals( "always" ) ) ) //$NON-NLS-1$ //$NON-NLS-2$
                    {            
                        MessageDialogWithToggle.openInformation( _workbenchPage.getWorkbenchWindow().getShell(),
                                                                 UIMessages.getString( "str.rcp.ui.shelf" ), //$NON-NLS-1$
                                                                 UIMessages.getString( "str.rcp.ui.shelf.hidepanel.info" ), //$NON-NLS-1$
                                                                 UIMessages.getString( "str.rcp.ui.shelf.hidepanel.toggle" ), //$NON-NLS-1$
                                                                 false,
                                                                 RCPUIPlugin.getDefault().getPreferenceStore(),
                                                                 "doNotShowHidePanelDialog" ); //$NON-NLS-1$
                    }
                    
                    // The maximized state is read before removal. A maximized form's place goes to
                    // the first remaining form; otherwise a single remaining expanded form is
                    // maximized.
                    boolean isMaximized = isMaximized( form );

                    try
                    {
                    	removeShelfView( desc, true, false );
                    }
                    catch ( Exception e )
                    {
                        logger.severe( e.getMessage() );
                    }
                    
                    if ( isMaximized )
                    {
                        Control[] controls = stack.getControls( true );
                        if ( controls != null && controls.length > 0 )
                        {
                            stack.setMaximized( controls[0], true );
                        }
                    }
                    else
                    {                  
                        if ( stack.getExpandedControls().size() == 1 )
                        {
                            stack.setMaximized( (Control)stack.getExpandedControls().get( 0 ), true );
                        }
                    }
                    
                    updateModeMenu();
                    stack.notifyListeners(  SWT.Move, null );
                    stack.layout();
                }
            };
            
            action.setId( "CLOSE_ACTION" ); //$NON-NLS-1$
            menuManager.add( action );
        }
        
        String minText = MINIMIZE;
        // Initial labels follow the form's current state; the Resize listener below keeps them in
        // step afterwards.
        if ( isCollapsed( form ) )
        {  
            minText = RESTORE;
        }
        
        MenuManager sizeMenu = new MenuManager( UIMessages.getString( "str.rcp.ui.Resize" ), "SIZE_SUB_MENU" ); //$NON-NLS-1$ //$NON-NLS-2$
        
        final Action iconAction = new Action( UIMessages.getString( "str.rcp.ui.MinimizeToIcon" ) ) //$NON-NLS-1$
        {
            public void run()
            {
                // Moves the form into the top icon bar.
                stack.addToIconBar( SWT.TOP, form );
            }
        };

        iconAction.setId( "ICON_ACTION" ); //$NON-NLS-1$
        
        final Action minAction = new Action( minText )
        {
            public void run()
            {
                if ( isCollapsed( form ) )
                {
                    form.setCollapsed( false );
                }
                else
                {
                    form.setCollapsed( true );
                }
            }
        };
        
        minAction.setId( "RESTORE_MINIMIZE_ACTION" ); //$NON-NLS-1$
        
        String maxText = MAXIMIZE;
        if ( isMaximized( form ) )
        {
            maxText = RESTORE;
            minAction.setEnabled( false );
            iconAction.setEnabled( false );
        }
                
        final Action maxAction = new Action( maxText )
        {
            public void run()
            {
                if ( isMaximized( form ) )
                {
                    form.setMaximized( false );
                }
                else
                {
                    form.setMaximized( true );
                }
            }
        };
        
        maxAction.setId( "MAXIMIZE_RESTORE_ACTION" ); //$NON-NLS-1$
        
        // On each resize: a maximized form disables the minimize and icon actions and offers
        // Restore, which is disabled when it is the only form. A collapsed form offers Restore on
        // the minimize action. Otherwise the default labels are used and all actions are enabled.
        form.addListener( SWT.Resize, new Listener()
        {
            public void handleEvent( Event event )
            {
                if ( isMaximized( form ) )
                {
                    minAction.setText( MINIMIZE );
                    minAction.setEnabled( false );
                    iconAction.setEnabled( false );
                    maxAction.setText( RESTORE );
                    if ( stack.getControls( true ).length == 1 )
                    {
                        maxAction.setEnabled( false );
                    }
                    else
                    {
                        maxAction.setEnabled( true );
                    }
                }
                else if ( isCollapsed( form ) )
                {
                    minAction.setText( RESTORE );
                    minAction.setEnabled( true );
                    iconAction.setEnabled( true );
                    maxAction.setText( MAXIMIZE );
                    maxAction.setEnabled( true );
                }
                else
                {
                    minAction.setEnabled( true );
                    iconAction.setEnabled( true );
                    minAction.setText( MINIMIZE );
                    maxAction.setEnabled( true );
                    maxAction.setText( MAXIMIZE );
                }
            }
        } );
        
        menuManager.add( minAction );
        menuManager.add( iconAction );
        menuManager.add( maxAction );
        menuManager.add( sizeMenu );
        menuManager.add( new Separator() );
              
        // The Panels and Mode submenus are built new for each form's menu.
        if ( _enableHidePanels )
        {
            menuManager.add( getPanelsMenuManager( desc ) );
        }

        if ( _enableModeMenu )
        {
            menuManager.add( getModeMenuManager( UIMessages.getString( "str.rcp.ui.shelf.menu.label" ), "SHELF_MODE_MENU", true ) );
        }         
    }
    
    /**
     * Both helpers cast to SViewForm, so callers must pass view forms.
     */
    private boolean isCollapsed( Control c ) 
    {
        SViewForm form = ( SViewForm )c;
        return form.isCollapsed();
    }
    
    private boolean isMaximized( Control c )
    {
        SViewForm form = ( SViewForm )c;
        return form.isMaximized();
    }
        
    /**
     * Returns empty sashes unless the sidebar is EXPANDED; otherwise the stack fills them for the
     * control.
     */
    protected SViewStack.Sashes findSashes( Control c )
    {
        SViewStack.Sashes sashes = new SViewStack.Sashes();
        
        if ( getMode() != EXPANDED )
        {
            return sashes;
        }
        
        Control theControl = getControl();
        if ( theControl != null && theControl instanceof SViewStack )
        {
            SViewStack stack = ( SViewStack )theControl;
            stack.findSashes( c, sashes );
        }
        
        return sashes;
    }
    
    /**
     * For each ViewForm in the sidebar, updates the context menu's resize submenu
     * with the top and bottom sash actions. Important when the context menu is
     * activated on an icon.
     */
    public void updateSizeActions()
    {
        // Resize menu is applicable only for SHELF_EXPANDED mode.
        if ( getMode() == THIN || getMode() == COLLAPSED )
        {
            return;
        }
         
        // Get the viewforms and their's controls
        Control[] controls = ( ( SViewStack )getControl() ).getControls( true );
        
        // Get the Sidebar stack
        Control stack = getControl();
        
        // For every form, icons included, builds a Resize submenu with actions for the sashes
        // above and below it, and replaces any earlier submenu with the same id. Nothing is done
        // in THIN or COLLAPSED mode.
        for ( int i = 0; i < controls.length; i++ )
        {
            Control c = controls[i];

            // Fetch the menu to be modified for this viewform's control
            MenuManager menuManager = (MenuManager)c.getData( CONTEXT_MENU_MANAGER );
            if ( menuManager == null )
            {
                menuManager = new MenuManager();              
            }
            
            // Update the resize submenu
            MenuManager sizeMenu = new MenuManager( UIMessages.getString( "str.rcp.ui.Resize" ), "SIZE_SUB_MENU" ); //$NON-NLS-1$ //$NON-NLS-2$
            SViewStack.Sashes sashes = new SViewStack.Sashes();
            sashes = ( ( SViewStack )stack ).findSashes( c, sashes );
 
            String label = UIMessages.getString( "str.rcp.ui.shelf.resize.menu.top.label" );
            SystemSizeAction sa1 = new SystemSizeAction( c, sashes.top, label );
            
            label = UIMessages.getString( "str.rcp.ui.shelf.resize.menu.bottom.label" );
            
            SystemSizeAction sa2 =  new SystemSizeAction( c, sashes.bottom, label );

            sizeMenu.add( sa1 );
            sizeMenu.add( sa2 );  
            
            if ( menuManager.find( "SIZE_SUB_MENU" ) != null )
            {
                menuManager.replaceItem( "SIZE_SUB_MENU", sizeMenu );
            }
            else
            {
                menuManager.add( sizeMenu );
            }
        }
    }
    
    /**
     * Sets the visibility state of the sidebar.
     * 
     * @param state Controls the visibility.
     * 
     */
    private void setVisible( boolean state )
    {
        // A disposed composite is left alone, so calls after disposal do nothing.
        if ( _shelfStackPresentation.getShelfComposite().isDisposed() )
        {
            return;
        }
        _shelfStackPresentation.getShelfComposite().setVisible( state );
    }
    
     public void setDefaultMode( int mode )
     {
         _defaultMode = mode;
     }
     
     /**
      * Switches the sidebar to COLLAPSED, THIN or EXPANDED and refreshes the Mode menu. Asking for
      * the mode that getMode already derives from the current width does nothing.
      */
     public void setMode( int mode )
     {
         if ( getMode() == mode )
         {
             return;
         }
         
         // The stack gives itself the width of the mode in its sash form; the events are fired for
         // the sidebar.
         Control sidebar = getControl();
         if ( mode == COLLAPSED ) 
         {
             // Example: a layout width of 186 is stored as the previous width before collapsing;
             // 60 is not, so the earlier stored value stays.
             Object object = sidebar.getData( LAYOUT_WIDTH_DATA );
             if ( object != null )
             {             
                 // store if only if there is a real value
                 if ( ( ( Integer )object ).intValue() > SNAP_WIDTH )
                 {
                     // Update / store the layout_width
                     sidebar.setData( PREVIOUS_WIDTH_DATA, object );
                 }
             }

             ( ( SViewStack )sidebar ).setMode( mode );
         }
         else if ( mode == THIN )
         {
             ( ( SViewStack )sidebar ).setMode( mode );
         }
         else
         {
             // Any mode other than COLLAPSED or THIN counts as expanding. The stack takes back its
             // expanded width in the sash form, then the Expand and Move listeners get a synthetic
             // event carrying the sidebar as data.
             ( ( SViewStack )sidebar ).setMode( EXPANDED );
             Event event;
             
             // Expand due to previous GripperMode
             
             event = new Event();
             
             // Fake it
             event.data = ( Object )sidebar;
             // The Expand event has detail 0, so the stack's Expand listener schedules activation
             // for every form that is not collapsed; the Move event rebuilds the Resize submenus.
             sidebar.notifyListeners( SWT.Expand, event );
             sidebar.notifyListeners( SWT.Move, null );
         }

         updateModeMenu();
     }
     
    /**
     * Adds a listener for changes to this page's properties.
     * 
     * @param listener 
     *            The listener to add.
     * 
     * @see IPropertyChangeListener
     */
     public void addPropertyChangeListener( final IPropertyChangeListener listener )
     {
         _propertyChangeListeners.add( listener );
     }
    
     /**
      * Removes a listener added earlier with {@link #addPropertyChangeListener(org.eclipse.jface.util.IPropertyChangeListener)}.     
      * 
      * @param listener
      *            The listener to remove.
      * 
      * @see #addPropertyChangeListener(org.eclipse.jface.util.IPropertyChangeListener)
      * 
      */
     public void removePropertyChangeListener( final IPropertyChangeListener listener )
     {
         _propertyChangeListeners.remove( listener );
     }

     /**
      * Notifies the listeners of a change in a property value.
      * 
      * @param event The PropertyChangeEvent.
      */
     void firePropertyChange( final PropertyChangeEvent event )
     {
         // Dispatches on the caller's thread to a snapshot of the listeners, in registration
         // order.
         Object[] listeners = _propertyChangeListeners.getListeners();
         
         for ( int i = 0; i < listeners.length; i++ )
         {
             ( ( IPropertyChangeListener )listeners[i] ).propertyChange( event );
         }
     }
     
    /**
     * The stored value is passed to the presentation at once.
     */
    public void setOrientation( final int orientation )
    {
        _orientation = orientation;
        
        _shelfStackPresentation.setOrientation( orientation );
    }

    /**
     * Passed on to the stack as its mnemonic string.
     */
    public void setMnemonic( final String mnemonic )
    {
        ( ( SViewStack )getControl() ).setMnemonicString( mnemonic );
    }
    
    /**
     * Check box action for one view in the Panels menus. Its label is fixed from getViewName at
     * construction, and childPropertyChanged updates it later.
     */
    public class ToggleShelfPanelAction extends Action
    {
        private ShelfViewDescriptor desc;
        private IWorkbenchPage wPage;
        private ShelfStackPresentation presentation;
                
        public ToggleShelfPanelAction( ShelfViewDescriptor desc, IWorkbenchPage wPage, final ShelfStackPresentation presentation )
        {
            super( getViewName( desc ) );
            
            this.desc = desc;
            this.wPage = wPage;
            this.presentation = presentation;
                    
        }

        public void run()
        {
            // A visible form is hidden and recorded as hidden, and a missing form is shown and
            // maximized. A form that exists but is not visible is left as it is.
            SViewStack stack = ( SViewStack )getControl();

            Control c = getControl( desc );
            if ( c != null && c.getVisible() )
            {
                hideView( desc );
            }
            else if ( c == null )
            {
                try
                {
                    c = showView( desc, wPage, presentation );
                    if ( c != null )
                    {
                        stack.setMaximized( c, true );
                    }
                }
                catch ( PartInitException e )
                {
                    String message = MessageFormat.format( UIMessages.getString( "str.rcp.ui.shelf.logger.partInitException" ), //$NON-NLS-1$
                                                            new Object[]
                                                                        {
                                                                         e.getMessage()
                                                                        } );
                    logger.severe( message );
                }
                catch ( Exception e )
                {
                    logger.severe( e.getMessage() );
                }
            }
        }
        
        /**
         * The check box style lets menus show the checked state that updatePanelsMenu sets.
         */
        public int getStyle()
        {
            return IAction.AS_CHECK_BOX;
        }
    }
        
    public boolean isFloating( ShelfViewDescriptor desc )
    {
        // Floating state is keyed by descriptor id.
        return _shelfViewManager.isFloating( desc.getId() );       
    }
           
     /**
      * Gets the open ShelfPages for <code>window</code>.
      * 
      * @param window The workbench window.
      * @return The open ShelfPages.
      */
     public static ShelfPage[] getInstances( IWorkbenchWindow window )
     {
         // Returns a new array of the pages registered for the window, or an empty one for an
         // unknown window.
         List result;
         
         result = ( List )_windowPageMap.get( window );
         if ( result == null )
         {
             return new ShelfPage[0];
         }
         
         return ( ShelfPage[] )result.toArray( new ShelfPage[result.size()] );
     }
 
     /**
      * Looks in the sidebar for a form with this primary id and no secondary id. Failing that, if
      * the manager reports the id as floating, it asks the active page of the floating window.
      */
     public IViewReference findView( String viewId )
     {
         IViewReference result = null;
         
         Control c = getControl( viewId, null );
         if ( c != null )
         {
             result = getShelfViewReference( c );
         }
         else if ( _shelfViewManager.isFloating( viewId ) )
         {
             IWorkbenchWindow window = _shelfViewManager.getFloatingWindow( viewId );
             if ( window != null )
             {
                 IWorkbenchPage page = window.getActivePage();
                 if ( page != null )
                 {
                     result = page.findViewReference( viewId );
                 }
             }
         }
         
         return result;
     }
     
    /**
     * Turns registry store changes into add or remove jobs for views of this page. All the jobs
     * carry SCHEDULING_RULE, so they run one at a time.
     */
    private class ShelfViewListener implements IPropertyChangeListener
    {
        public void propertyChange ( final PropertyChangeEvent event )
        {
            if ( event.getProperty().equals( "shelfViewStore" ) ) //$NON-NLS-1$
            {
                Map oldValue = ( Map ) event.getOldValue();
                Map newValue = ( Map ) event.getNewValue();

                List values = getViewChanges( oldValue, newValue );

                for ( Iterator it = values.iterator(); it.hasNext(); )
                {
                    final ShelfViewDescriptor view = ( ShelfViewDescriptor )it.next();
                    if ( view.getPageId().equals( _id ) )
                    {
                        // A changed view that is missing from the old map, or present in the new
                        // one, was added; one found only in the old map was removed. Example: old
                        // {a, b} and new {a, b, c} give c, which is added; old {a, b, c} and new
                        // {a, b} give c, which is removed.
                        if ( !( oldValue.containsValue( view ) ) || newValue.containsValue( view ) )
                        {                            
                            UIJob job = new UIJob( UIMessages.getString( "str.rcp.ui.shelf.uijob.addPanel" ) ) //$NON-NLS-1$
                            {
                                public IStatus runInUIThread( final IProgressMonitor monitor )
                                {
                                    // A false result from addNewRegisteredView turns into a CANCEL
                                    // status for the job.
                                    if ( !addNewRegisteredView( view ) )
                                    {
                                        return Status.CANCEL_STATUS;
                                    }
                                    return Status.OK_STATUS;
                                }          
                            };        
                            job.setRule( SCHEDULING_RULE );
                            job.schedule();
                        }
                        else
                        {
                            UIJob job = new UIJob( UIMessages.getString( "str.rcp.ui.shelf.uijob.removePanel" ) ) //$NON-NLS-1$
                            {
                                public IStatus runInUIThread( final IProgressMonitor monitor )
                                {
                                    removeUnregisteredView( view );
                                    return Status.OK_STATUS;
                                }          
                            };        
                            job.setRule( SCHEDULING_RULE );
                            job.schedule();
                        }
                    }
                }
            }
        }

        /**
         * Compares by size only. When the new map is larger, the values missing from the old map
         * are returned; when it is smaller, the values missing from the new map. Equal sizes give
         * an empty list even if a value was replaced.
         */
        private List getViewChanges ( final Map oldMap, 
                                      final Map newMap )
        {
            List list = new ArrayList();

            if ( newMap.size() > oldMap.size() )
            {
                for ( Iterator it = newMap.values().iterator(); it.hasNext(); )
                {
                    Object obj = it.next();
                    if ( !oldMap.containsValue( obj ) )
                    {
                        list.add( obj );
                    }
                }

                return list;
            }
            else if ( oldMap.size() > newMap.size() )
            {
                for ( Iterator it = oldMap.values().iterator(); it.hasNext(); )
                {
                    Object obj = it.next();
                    if ( !newMap.containsValue( obj ) )
                    {
                        list.add( obj );
                    }
                }

                return list;
            }
            
            return list;
        }  
    }
}
