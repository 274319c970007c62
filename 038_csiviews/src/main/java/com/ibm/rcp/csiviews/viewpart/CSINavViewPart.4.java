package com.ibm.rcp.csiviews.viewpart;
import com.ibm.csi.IDesignDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.OutlineEntryType;
import com.ibm.icu.util.TimeZone;
import com.ibm.rcp.csiactions.providers.CSIContextMenuProvider;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.providers.CSINavigatorModel;
import com.ibm.rcp.csiviews.providers.CheckedControl;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.csiviews.util.NavigatorNode;
import com.ibm.rcp.csiviews.util.SimpleSashForm;
import com.ibm.rcp.csiviews.viewers.CSINavigatorViewer;
import com.ibm.rcp.propertybroker.property.PropertyController;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.swt.SWTHelper;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuListener2;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.progress.UIJob;

/**
 * Navigator view part for a document store: it hosts the navigator viewer, keeps viewers keyed by
 * store key, manages the context menu, the Show Calendar submenu in the Actions menu, and the
 * window and tab titles when the part is activated.
 */
public class CSINavViewPart extends AbstractViewPartWithPreview implements
        IApplicationType, IPropertyChangeListener,
        IPropertyChangeProvider, IPartListener, IRegistryChangeListener,
        IDocumentStoreListener, IHandler,
        ITransactionStatusListener, IActionProvider {

    private static final Logger _logger = Logger
            .getLogger(CSINavViewPart.class.getName(),
                    "com.ibm.rcp.csiviews.csiviews");

    private String _dbTitle;
    private CSIContextMenuProvider contextMenuProvider;
    private IMenuListener2 contextMenuListener;
    private boolean useDbNameAsTitle = CSIViewsPlugin.isUseDbNameAsTabTitle();
    private IDocumentStoreKey _storeKey;
    private CSINavigatorModel _navModel;

    private HashMap _viewerMap = new HashMap();
    private Composite _parent;
    private String _windowTitle;
    private String _perLabel;
    private boolean _isDisposed = false;
    public boolean _firstUISelectionFired;
    private String tabName;

    IMenuManager _actionsMenuManager;
    MenuManager _showcalMenuManager;
    IMenuListener _menuListener;

    // Reference to CSINavigatorViewer stored in CSI Viewer Manager
    private CSINavigatorViewer _csiNavViewer = null;

    /**
     * Create context menu for the specified viewer
     * 
     * @param navViewer
     */
    private void hookContextMenu ( final CSINavigatorViewer navViewer )
    {
        // The provider is configured in a background job and hooked to the menu in a UI job, so
        // the delegate and outline lookups stay off the UI thread while widget work stays on it.
        Job contextMenuJob = new Job( CSIViewsPlugin
                .getResourceString( "str.csinavviewpart.context.menu.job" ) ) { //$NON-NLS-1$

            protected IStatus run ( final IProgressMonitor monitor )
            {

                // The part can be disposed between scheduling and running, so each job checks the
                // flag before touching the provider or widgets.
                if ( _isDisposed )
                {
                    return Status.CANCEL_STATUS;
                }

                // Created once and reused on later calls, so delegates set below overwrite the
                // values from any earlier call.
                if ( contextMenuProvider == null )
                {
                    contextMenuProvider = new CSIContextMenuProvider(
                            navViewer, true );
                }

                // Add Document Store key to Context Menu Provider
                if ( getDBUrl() != null )
                {
                    contextMenuProvider.setDBUrl( getDBUrl() );
                    IDocumentStoreKey storeKey = CSIDelegateUtil
                            .getDocumentStoreKey( getDBUrl() );
                    // With no store key the provider keeps only the URL, with no delegates,
                    // outline or action provider set.
                    if ( storeKey != null )
                    {
                        IDesignDelegate designDelegate = CSIDelegateUtil
                                .getDesignDelegate( getDBUrl() );
                        IRuntimeDelegate rtDelegate = CSIDelegateUtil
                                .getRuntimeDelegate( getDBUrl() );

                        // Set Document Store Key to Context Menu Provider
                        contextMenuProvider.setDocStoreKey( storeKey );

                        // Set Design and Runtime Delegates to Context Menu
                        // Provider
                        contextMenuProvider.setDesignDelegate( designDelegate );
                        contextMenuProvider.setRunTimeDelegate( rtDelegate );

                        // Set CSI Runtime Outline to Action Provider
                        contextMenuProvider
                                .setRunTimeOutline( (IRuntimeOutline) ( (CSINavigatorModel) getDefCSIModel() )
                                        .getCsiRuntimeOutline() );

                        // Set Action Provider for running actions on context
                        // menu
                        contextMenuProvider.setActionProvider( CSINavViewPart.this );
                    }
                }

                UIJob uiJob = new UIJob( CSIViewsPlugin
                        .getResourceString( "str.csinavviewpart.context.menu.ui.job" ) ) { //$NON-NLS-1$

                    @ Override
                    public IStatus runInUIThread (
                            final IProgressMonitor uiMonitor )
                    {
                        // Checked again because the UI job runs later than the background job that
                        // scheduled it.
                        if ( _isDisposed )
                        {
                            return Status.CANCEL_STATUS;
                        }

                        contextMenuProvider.hookContextMenu();

                        // One listener instance is built and reused, so calling this method again
                        // adds the same object instead of a new one.
                        if ( contextMenuListener == null )
                        {
                            contextMenuListener = new IMenuListener2() {

                                public void menuAboutToHide (
                                        IMenuManager manager )
                                {
                                    // Before focus is cleared, the focused row's data is stored on
                                    // the table under ACTIVE_MENU_CONTROL for actions that need
                                    // it. Focus then moves back to the first selected row, so a
                                    // right-click on an unselected row does not leave focus there.
                                    STable t = _csiNavViewer.getTableViewer()
                                            .getTable();
                                    STableItem foc = t.getFocusItem();
                                    // Pass the component to the action
                                    // If needed.
                                    t.setData( "ACTIVE_MENU_CONTROL", //$NON-NLS-1$
                                            foc.getData() );

                                    foc.setFocused( false );
                                    if ( (t.getSelection() != null)
                                            && (t.getSelection().length > 0) )
                                    {
                                        t.setFocusItem( t.getSelection()[0] );
                                        t.redraw();
                                    }
                                }

                                public void menuAboutToShow (
                                        IMenuManager manager )
                                {

                                }
                            };

                        }

                        contextMenuProvider.getMenuManager()
                                .addMenuListener( contextMenuListener );

                        return Status.OK_STATUS;
                    }

                };

                uiJob.schedule();

                return Status.OK_STATUS;
            }
        };

        contextMenuJob.setSystem( true ); // Hide Job
        contextMenuJob.schedule();
    }

    /**
     * creates a sash form with one parent level and two child levels
     * parent = sash
     * top = oldPane
     * bottom = newPane
     * @param oldPane - top component
     * @param newPane - bottom component
     * @return sash with the new composite in the bottom half
     */
    protected SimpleSashForm createSash ( Composite oldPane,
            Composite newPane )
    {

        // Create main sashform for Navigator and attach main sashform just
        // under toolbar
        Composite parent = (Composite)  _parent;

        // With a non-null old pane, the new sash replaces it in the layout and then holds the old
        // pane as its top child and the new pane as its bottom child.
        SimpleSashForm sash = new SimpleSashForm( parent, 256 );
        sash.setData( "class", "navigator" ); //$NON-NLS-1$ //$NON-NLS-2$

        FormData data = new FormData();
        data.right = new FormAttachment( 100, 0 );
        data.left = new FormAttachment( 0, 0 );

        if ( oldPane != null )
        {
            // If the old pane already sits in a sash, the new sash is nested inside it. Every
            // enclosing SimpleSashForm is walked upward and its bottom is stretched to the new
            // pane's bottom, so the whole chain grows to cover the new pane.
            if ( oldPane.getParent() instanceof SimpleSashForm )
            {
                FormData sashData;

                SimpleSashForm oldSash = (SimpleSashForm) oldPane.getParent();

                // Nest the new sashform inside the top pane's sashform
                sash.setParent( oldSash );

                data.top = new FormAttachment( 0, 0 );

                // The new pane's bottom attachment has to be read here, before the new pane's
                // layout data is replaced further down. Reversing these steps would copy the empty
                // bottom of the new layout data.
                data.bottom = ( (FormData) newPane.getLayoutData() ).bottom;

                Composite prev = oldPane;

                while ( ( prev.getParent() != null )
                        && ( prev.getParent() instanceof SimpleSashForm ) )
                {
                    sashData = (FormData) ( (SimpleSashForm) prev
                            .getParent() ).getLayoutData();

                    sashData.bottom = ( (FormData) newPane.getLayoutData() ).bottom;

                    prev = prev.getParent();

                }

            }
            else
            {
                // Simply set the top and bottom sides
                data.top = ( (FormData) oldPane.getLayoutData() ).top;
                // The old pane's top and the new pane's bottom are read from their current layout
                // data. Their layout data is replaced afterwards, so this read must come first.
                data.bottom = ( (FormData) newPane.getLayoutData() ).bottom;
            }

            // Adjust the top pane
            oldPane.setParent( sash );
            FormData topData = new FormData();
            topData.left = new FormAttachment( 0, 0 );
            topData.right = new FormAttachment( 100, 0 );
            oldPane.setLayoutData( topData );
        }

        // With a null old pane, only the left and right edges are attached, and the top and bottom
        // stay unset.
        sash.setLayoutData( data );

        // Now the bottom pane
        newPane.setParent( sash );
        FormData bottomData = new FormData();
        bottomData.left = new FormAttachment( 0, 0 );
        bottomData.right = new FormAttachment( 100, 0 );
        newPane.setLayoutData( bottomData );

        return sash;
    }

    /**
     * Creates a sash form with one parent level and two child levels
     * using the given weight
     * parent = sash
     * top = oldPane
     * bottom = newPane
     */
    protected SimpleSashForm createSash ( Composite oldPane,
            Composite newPane, int[] weights )
    {

        // Create main sashform for Navigator and attach main sashform just
        // under toolbar
        Composite parent = (Composite)  _parent;

        SimpleSashForm sash = new SimpleSashForm( parent, 256 );
        sash.setData( "class", "navigator" ); //$NON-NLS-1$ //$NON-NLS-2$

        FormData data = new FormData();
        data.right = new FormAttachment( 100, 0 );
        data.left = new FormAttachment( 0, 0 );

        if ( oldPane != null )
        {
            // Same nesting and attachment rules as the two-argument createSash. Only the final
            // weights step differs.
            if ( oldPane.getParent() instanceof SimpleSashForm )
            {
                FormData sashData;

                SimpleSashForm oldSash = (SimpleSashForm) oldPane.getParent();

                // Nest the new sashform inside the top pane's sashform
                sash.setParent( oldSash );

                data.top = new FormAttachment( 0, 0 );

                data.bottom = ( (FormData) newPane.getLayoutData() ).bottom;

                Composite prev = oldPane;

                while ( ( prev.getParent() != null )
                        && ( prev.getParent() instanceof SimpleSashForm ) )
                {
                    sashData = (FormData) ( (SimpleSashForm) prev
                            .getParent() ).getLayoutData();

                    sashData.bottom = ( (FormData) newPane.getLayoutData() ).bottom;

                    prev = prev.getParent();

                }

            }
            else
            {
                // Simply set the top and bottom sides
                data.top = ( (FormData) oldPane.getLayoutData() ).top;
                data.bottom = ( (FormData) newPane.getLayoutData() ).bottom;
            }

            // Adjust the top pane
            oldPane.setParent( sash );
            FormData topData = new FormData();
            topData.left = new FormAttachment( 0, 0 );
            topData.right = new FormAttachment( 100, 0 );
            oldPane.setLayoutData( topData );
        }

        sash.setLayoutData( data );

        // Now the bottom pane
        newPane.setParent( sash );
        FormData bottomData = new FormData();
        bottomData.left = new FormAttachment( 0, 0 );
        bottomData.right = new FormAttachment( 100, 0 );
        newPane.setLayoutData( bottomData );

        // set the form weights
        sash.setWeights( weights );

        return sash;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.ui.views.AbstractViewPartWithPreview#getFolderStyle()
     */
    @ Override
    public String getFolderStyle ()
    {
        return null;
    }

	public void propertyChange ( PropertyChangeEvent event )
	{
		if (event != null)
		{
			// For this event the new value is expected to be a DataSource. The icon update runs in
			// a UIJob so the table cell is changed on the UI thread.
			if ( "Subscription Exception".equals(event.getProperty())) //$NON-NLS-1$
			{
			    final DataSource ds = (DataSource) event.getNewValue();
			    final NavigatorNode node = _navModel.searchNavigatorNode(ds.getOutlineEntry());
			    if (node != null)
			    {
				    UIJob job = new UIJob ( "Warning Icon Job" ) { //$NON-NLS-1$
	
					    public IStatus runInUIThread ( IProgressMonitor monitor )
						    {
						    	STableItem	tItem	= _csiNavViewer.getTableViewer().getItem(node);
						    	if (tItem != null)
						    	{
						    		// The first cell of a navigator row holds its CheckedControl,
						    		// which shows the unavailable state taken from the data source
						    		// status.
						    		CheckedControl chkControl = (CheckedControl) tItem.getCells()[0].getData();
		
						    		chkControl.setUnavailable(ds.getStatus());
						    	}
						    	
							    return Status.OK_STATUS;
	
						    }						
					};
	
	    		    job.setSystem ( true ); // Hide Job
			        job.schedule();
			    }
			}
			else if ( ("com.ibm.rcp.ui.viewers.DateProperty".equals ( event.getProperty()))) //$NON-NLS-1$
	        {
	            // Only Date values are forwarded to the property broker. Any other value type is
	            // ignored.
	            if (event.getNewValue() instanceof Date) {	            
					//
					// Fire property broker message.
					//
	            	firePropertyBrokerMessage(event.getNewValue());
	            }    
	        }
			else if ( ("com.ibm.rcp.ui.viewers.TimeZoneProperty".equals ( event.getProperty() ))) //$NON-NLS-1$
	        {
	            // The check is against the ICU TimeZone, so a java.util.TimeZone value is ignored
	            // here.
	            if (event.getNewValue() instanceof TimeZone) {	            
					//
					// Fire CSIViews TimeZone property change to listeners and source.
					//
	            	setProperty(event.getProperty(), event.getNewValue());
	            }    
	        }
		}
	}

	/**
	 * Fire CSIViews property change
	 * @param newValue -new property value
	 */
	public void setProperty ( String property, Object newValue )
	{
		// The old value is always passed as null, so listeners get only the new value.
		firePropertyChangeEvent(property, null, newValue);
	}
	
	/**
	 * A method responsible for firing changed property events to third-party
	 * viewers.
	 * 
	 * @param newValue
	 */
	private void firePropertyBrokerMessage(Object newValue) {
		PropertyController pc = PropertyFactory.createProperty();

		// The value is published as an XML Schema dateTime named SelectedDateChanged. A broker
		// failure is printed only and not passed to the caller.
		pc.setNamespace("http://www.w3.org/2001/XMLSchema"); //$NON-NLS-1$
		pc.setName("SelectedDateChanged"); //$NON-NLS-1$
		pc.setType("dateTime");
		PropertyValue value = PropertyFactory.createPropertyValue(pc, newValue);
		
		try {
			SWTHelper.changedProperties(new PropertyValue[] {value}, this);
		} catch (PropertyBrokerException e) {
			e.printStackTrace();
		}
	}

    public void storeViewerReference ( Object viewer, Composite container,
            String docStoreKey, ArrayList listenerList )
    {
        // Only the viewer is kept, keyed by the store key. The container and listener list are not
        // used, and a later call with the same key replaces the earlier viewer.
        _viewerMap.put( docStoreKey, viewer );
    }

    public IDocumentStoreKey getDocumentStoreKey ()
    {
        // The key is looked up on first use and then cached. If the lookup returns null, it is
        // tried again on the next call.
        if ( _storeKey == null )
        {
            _storeKey = CSIDelegateUtil.getDocumentStoreKey( getDBUrl() );
        }

        return _storeKey;
    }

    public void setDocumentStoreKey ( IDocumentStoreKey key )
    {
        // Overrides the cached key, including one that was looked up lazily.
        _storeKey = key;
    }

    public HashMap getViewerMap ()
    {

        // Returns the live map, so changes made by callers change this part's viewer registry.
        return _viewerMap;
    }

    public Object getViewer ( Object key )
    {

        return getViewerMap().get( key );
    }

    public Set getViewerKeys ()
    {
        return getViewerMap().keySet();
    }

    public ISelection getSelection ( Object key )
    {
        // Stored values are cast to Viewer here, so only keys whose object is a JFace Viewer
        // should be queried. Null is returned both for an unknown key and for a key mapped to
        // null.
        if ( getViewerMap().containsKey( key ) )
        {
            Viewer viewer = (Viewer) _viewerMap.get( key );

            if ( viewer == null )
            {
                return null;
            }
            return viewer.getSelection();
        }
        else
        {
            if ( isdebug() )
            {
                debugln( "Cannot retrieve navigator selection for viewer key " + key.toString() ); //$NON-NLS-1$
            }
        }
        return null;
    }

    public void setSelection ( ISelection selection, Object key )
    {
        // The instanceof test already excludes null, so only a null selection reaches the
        // null-selection debug branch.
        if ( (_viewerMap.get( key ) instanceof Viewer)
                && getViewerMap().containsKey( key ) )
        {
            Viewer viewer = (Viewer) _viewerMap.get( key );

            if ( (viewer != null) && (selection != null) )
            {
                viewer.setSelection( selection );
            }
            else
            {
                if ( isdebug() )
                {
                    debugln( "Cannot set null selection" ); //$NON-NLS-1$
                }
            }
        }
        else
        {
            if ( isdebug() )
            {
                debugln( "Cannot set selection on non-JFace viewers" ); //$NON-NLS-1$
            }
        }
    }

    public void setAsSelectionProvider ( Object key )
    {
        // The instanceof test excludes null values, so the viewer is never null inside this
        // branch.
        if ( (_viewerMap.get( key ) instanceof ISelectionProvider)
                && getViewerMap().containsKey( key ) )
        {
            ISelectionProvider viewer = (ISelectionProvider) _viewerMap.get( key );

            if ( viewer != null )
            {
                setSelectionProvider( viewer );
            }
            else
            {
                if ( isdebug() )
                {
                    debugln( " Failed to set Selection Provider.Viewer key " + key.toString() ); //$NON-NLS-1$
                }
            }
        }
        else
        {
            if ( isdebug() )
            {
                debugln( " Cannot set as selection provider.Object must implement ISelectionProvider." ); //$NON-NLS-1$
            }
        }
    }
    
    public void partOpened ( IWorkbenchPart part )
    {

    }

    private static String _showCalMenuID = "com.ibm.rcp.fedcal.showcalendar"; //$NON-NLS-1$
    
    public void partDeactivated ( IWorkbenchPart part )
    {

        // Dispose Showcalendar menu so it appears only
        // when navigator is activated
        if ( _actionsMenuManager != null )
        {
            // Removing the item and the listener on deactivation, and adding the listener back on
            // activation, keeps a single listener on the shared Actions menu while this part is
            // active.
            IContributionItem item = _actionsMenuManager.find( _showCalMenuID );
            if ( item != null )
            {
                _actionsMenuManager.remove( item );
            }
            
            if (_menuListener != null)
            {
                _actionsMenuManager.removeMenuListener( _menuListener );
            }
        }
    }

    public void partActivated ( IWorkbenchPart part )
    {

        if ( (getSite() != null) && (getSite().getPage() != null) )
        {
            // Only this part's own activation updates menus and titles. The selection check at the
            // end of the method runs for every part activation.
            if ( (part instanceof CSINavViewPart)
                    && ((part).equals( this )) )
            {

                if ( _logger.isLoggable( Level.FINE ) )
                {
                    debugln( " NAVIGATOR PART ACTIVATED !!", Level.FINE ); //$NON-NLS-1$
                }
                // If "actions" menu is not already retrieved,then get it
                // rightaway.Else add menu listener to it.
                if ( _actionsMenuManager == null )
                {
                    // The Actions menu is found once by its id in the window's menu bar and cached
                    // for later activations.
                    WorkbenchWindow window = (WorkbenchWindow) PlatformUI
                            .getWorkbench().getActiveWorkbenchWindow();
                    _actionsMenuManager = (IMenuManager) window
                            .getMenuBarManager().find(
                                    "com.ibm.rcp.ui.actionsmenu" ); //$NON-NLS-1$

                    // Create 'Show Calendar' menu id item if it doesn't
                    // already
                    // exist
                    if ( (_actionsMenuManager.find( _showCalMenuID )) == null )
                    {

                        _showcalMenuManager = new MenuManager(
                        CSIViewsPlugin.getResourceString( "str.outline.actions.showcal" ), _showCalMenuID ); //$NON-NLS-1$
                    }

                    // On each show the submenu is rebuilt from the current actions and added back
                    // only when the focused entry is a checked entry. The existing item is removed
                    // first so the submenu is never added twice.
                    _menuListener = new IMenuListener() {
                        public void menuAboutToShow ( IMenuManager manager )
                        {
                            OutlineEntry entry = _csiNavViewer
                                    .getOutlineEntryInFocus();

                            if ( (entry != null)
                                    && (entry.getType()
                                            .equals( OutlineEntryType.CHECKED_ENTRY )) )
                            {
                                IContributionItem item = _actionsMenuManager
                                        .find( _showCalMenuID );
                                if ( item != null )
                                {
                                     _actionsMenuManager.remove( item );
                                }

                                // just remove all items in this menu since it
                                // might be gone from there
                                _showcalMenuManager.removeAll();

                                // Add available actions applicable at this time.
                                Action[] actions = (Action[]) getActionsToReplace();
                                for ( int i = 0; i < actions.length; i++ )
                                {
                                    _showcalMenuManager.add( actions[i] );
                                }

                                // Add Show Calendar menu item label to
                                // "Actions" menu
                                _actionsMenuManager
                                        .add( _showcalMenuManager );
                            }
                            else
                            { 
                                IContributionItem item = _actionsMenuManager
                                        .find( _showCalMenuID );
                                if ( item != null )
                                {
                                    _actionsMenuManager.remove( item );
                                }
                            }
                        }
                    };
                }
                
                // Added on every activation, to balance the removal in partDeactivated.
                _actionsMenuManager.addMenuListener( _menuListener );

                // Set updated text for workbench window title bar
                String title = _perLabel;

                // Title forms: "perLabel - windowTitle", or with a selected outline entry, for
                // example "Mail - Inbox - Team DB" for perLabel Mail, entry Inbox and windowTitle
                // Team DB. An empty windowTitle, or one equal to perLabel, leaves only perLabel.
                if ( (_windowTitle != null) && !(_windowTitle.equals( "" )) //$NON-NLS-1$
                        && !(_windowTitle.equals( _perLabel )) )
                {
                    title = _perLabel + " - " + _windowTitle; //$NON-NLS-2$ //$NON-NLS-1$

                    // Lets collect the information about current outline
                    // entry
                    // and set it so they can be displayed.

                    if ( (getViewerManager() != null) && (getDBUrl() != null) )
                    {
                        // The URL plus "_1" is tried first. The URL plus "_2" is used only when
                        // the first entry exists but is not a Viewer. A missing first entry gets
                        // no fallback.
                        String viewerKey = getDBUrl() + "_1"; //$NON-NLS-1$
                        Object key = getViewerManager().get( viewerKey );
                        if ( (key != null) && !(key instanceof Viewer) )
                        {
                            viewerKey = getDBUrl() + "_2"; //$NON-NLS-1$
                            key = getViewerManager().get( viewerKey );
                        }
                        if ( (key != null) && (key instanceof Viewer)
                                && (((Viewer) key).getSelection() != null)
                                && ( getSite().getPage().isPartVisible( this )) )
                            {
                                ISelection selection = ((Viewer) key).getSelection();
                                if (selection instanceof StructuredSelection)
                                {
                                // If selection != null, row is selected
                                Object selectedObj = ((StructuredSelection) selection).getFirstElement();
                                if ( (selectedObj != null)
                                        && (selectedObj instanceof NavigatorNode) )
                                {
                                    Object nodeEntry = ((NavigatorNode) selectedObj)
                                            .getAttribute( 2 );
                                    Object value = ((NavigatorNode) selectedObj)
                                            .getAttribute( 0 );
                                    // The entry text is used only when attribute 2 is a String and
                                    // attribute 0 is an OutlineEntryType other than NONE.
                                    if ( (nodeEntry != null)
                                            && (nodeEntry instanceof String)
                                            && (value != null)
                                            && (value instanceof OutlineEntryType)
                                            && !((OutlineEntryType) value)
                                                    .equals( OutlineEntryType.NONE ) )
                                    {
                                        title = _perLabel + " - " + ((String) nodeEntry).trim() + " - " + _windowTitle; //$NON-NLS-2$ //$NON-NLS-1$
                                    }
                                }
                            }
                        }
                        
                    }
                }

                // The shell text is set only when it differs, which avoids redundant title updates
                // on every activation.
                if ( !getViewSite().getPage().getWorkbenchWindow().getShell()
                        .getText().equals( title ) )
                {
                    getViewSite().getPage().getWorkbenchWindow().getShell()
                            .setText( title );
                }
              

                if ( tabName != null )
                {
                    // A non-empty tab name "Work" with perspective label "Calendar" gives "Work -
                    // Calendar". With useDbNameAsTitle set, or an empty tab name, and a database
                    // title "Team", the result is "Team - Calendar".
                    String strTabName = (tabName.length() > 0) ? (tabName
                            + " - ") : ""; //$NON-NLS-1$ //$NON-NLS-2$
                    String strTitle = ""; //$NON-NLS-1$
                    // The == test on strTabName matches because an empty tabName produces the same
                    // "" literal used above. Building strTabName any other way would stop this
                    // branch from matching.
                    if ( ((useDbNameAsTitle) || (strTabName == ""))
                            && (_dbTitle != null) && (_dbTitle.length() != 0) )
                    {
                        strTitle = _dbTitle + " - "
                                + getViewSite().getPage().getPerspective().getLabel();
                    }
                    else
                    {
                        strTitle = strTabName
                                + getViewSite().getPage().getPerspective().getLabel();
                    }

                    CSIViewsPlugin.getSwitcherService().setText(
                            getViewSite().getWorkbenchWindow(), part.getSite().getPage().getPerspective(), strTitle );
                }

            }
        }

        // When you go to other view and then back to navigator view,delay
        // the call to setSelection(). Hence added Ui Job to set the
        // call.
        
        // Check to see if the selection needs to be changed
        if (( !_firstUISelectionFired || (((CSINavigatorModel) getDefCSIModel() ).getNeedsSelectionChange() ) )
                && (getViewerManager() != null) && (getDBUrl() != null) )
        {
            // Same viewer lookup as for the title: try the "_1" entry, then the "_2" entry only
            // when the first entry exists but is not a Viewer.
            String viewerKey = getDBUrl() + "_1"; //$NON-NLS-1$
            Object key = getViewerManager().get( viewerKey );
            if ( (key != null) && !(key instanceof Viewer) )
            {
                viewerKey = getDBUrl() + "_2"; //$NON-NLS-1$
                key = getViewerManager().get( viewerKey );
            }

            if ( (key != null) && (key instanceof Viewer)
                    && (((Viewer) key).getSelection() != null)
                    && ( getSite().getPage().isPartVisible( this )) )
                {
                    if (((Viewer) key).getSelection() instanceof StructuredSelection)
                {
                    // for viewer
                    if ( _logger.isLoggable( Level.INFO ) )
                    {
                        debugln( 
                            CSIViewsPlugin.getResourceString( "info.csinavviewpart.preventionofblanklistview", //$NON-NLS-1$
                                getDBUrl() ), Level.INFO );
                    }
                    // Reactivate the part shortly afterwards so that the
                    // selection is applied.
                    UIJob uiJob = new UIJob( "part activate" ) { //$NON-NLS-1$

                                @ Override
                                public IStatus runInUIThread (
                                        final IProgressMonitor monitor )
                                {
                                    // only activate the part if it is visible
                                    if ( getViewSite().getPage().isPartVisible(getViewSite().getPart()))
                                    {
                                        if ( _logger.isLoggable( Level.INFO ) )
                                        {
                                            debugln(
                                                "info.csinavviewpart.reactivenavigator", //$NON-NLS-1$
                                                Level.INFO );
                                        }
                                        getViewSite().getPage().activate(getViewSite().getPart());
                                        
                                        // reset the hint that first selection has been made
	                                    _firstUISelectionFired = true;
	                                    ( (CSINavigatorModel) getDefCSIModel()).setNeedsSelectionChange( false );
                                    }
                                    return Status.OK_STATUS;
                                }
                            };
                            uiJob.setSystem( true ); // Hide Job
                            // The short delay runs the reactivation after the current activation
                            // finishes.
                            uiJob.schedule( 10 ); // needed to give some time
                            // for the ui to update

                        }
                    }
        }
    }

    public void partBroughtToTop ( IWorkbenchPart part )
    {

    }

   
}
