package com.ibm.rcp.portal.app.ui.internal.navigationview;

import com.ibm.rcp.jface.viewers.CollectionContentProvider;
import com.ibm.rcp.jface.viewers.ICollectionInput;
import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.portal.app.ui.internal.PortalCaiUIPlugin;
import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.rcp.swt.events.CellEvent;
import com.ibm.rcp.swt.events.ICellListener;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableCell;
import com.ibm.rcp.swt.swidgets.table.STableColumn;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.rcp.swt.swidgets.table.STableRow;
import com.ibm.rcp.topology.Label;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyChangeEvent;
import com.ibm.rcp.topology.TopologyChangeListener;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.ui.views.AbstractNavigatorView;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.INullSelectionListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.themes.ITheme;

/**
 * Simple navigator/viewer view to show a composite application navigation pane 
 */
public class CompositeAppNavigatorView extends AbstractNavigatorView implements TopologyChangeListener {
	private TableViewer viewerCurrent;		
	private Map viewerMap;  					// Key: applicationId  value: viewer table	
	private Map viewerListenerMap; 
	private Map apps;		 					// map for the app list, Key: applicationId  value: applicationInfo
	private Map appViewerInfo; 					// Composite viewer title and image information
	private Image genericCompAppImage;
	ISelectionListener selListener;	
	STable _tableWidget;
    private ApplicationInfo currentApp;
    private OpenApplicationListener openAppListener;
    TopologyHandler topologyhandler;
    private Composite viewerParent;
    private Composite viewerComposite;
    private FormData viewerFormData;
    private IWorkbenchWindow viewWindow;
    private static CompositeAppNavigatorView myView;
    private boolean perspectiveHandled = false;
	
    public static String CLASS_NAME = CompositeAppNavigatorView.class.getName();
	private static final Logger logger = Logger.getLogger(CLASS_NAME);
	
	public CompositeAppNavigatorView() {
		// The last constructed view is kept in a static field for getView().
		myView = this;
		viewerMap = new HashMap();
		viewerListenerMap = new HashMap();
		apps = new HashMap();
		appViewerInfo = new HashMap();
		
		topologyhandler = PortalCaiUIPlugin.getDefault().getTopologyHandler();

		// Listen for topology changes
		topologyhandler.addTopologyChangeListener(this);

		openAppListener = new OpenApplicationListener() {
			public void openApplication(OpenApplicationEvent event) {

				ApplicationInfo app = event.getApplicationInfo();
				String id = null;
				
				// Events without application info, or of another window's page, are ignored.
				if (app != null && event.page == getSite().getPage()) {
					id = app.getApplicationId();
				} else {
					return;
				}
					
				if (event.getEventType() == OpenApplicationEvent.EVENT_CLOSED) {
					
					// Closing an app drops its entry, detaches its post-selection listener,
					// forgets its viewer and releases its icon, in that order.
					if (apps.containsKey(id)) {
						apps.remove(id);
					}

					if (viewerMap.containsKey(id)) {
						TableViewer vItem = (TableViewer) viewerMap.get(id);
						if (viewerListenerMap.containsKey(vItem)) {
							ISelectionChangedListener l = (ISelectionChangedListener) viewerListenerMap.get(vItem);
							if (l != null)
								vItem.removePostSelectionChangedListener( l );
							viewerListenerMap.remove(vItem);
						}
						viewerMap.remove(id);
						vItem.getTable().dispose();
					}
					
					if (appViewerInfo.containsKey(id)) {
						// The generic image is one instance shared by every app, so it is disposed
						// only in dispose(); per-app icons loaded from file are disposed here.
						Image currentImage = ((ViewerInfo)appViewerInfo.get(id)).getAppImage();
						// if the image is not the generic or null, kill it
						if (currentImage != null && currentImage != genericCompAppImage) {
							currentImage.dispose();
						}
						appViewerInfo.remove(id);
					}
					
					return;
				}

				// createViewer reads currentApp to build the root, the title and the viewerMap
				// key, so it must be set before the call below.
				currentApp = app;
				
				// createViewer replaces viewerCurrent, so comparing against this saved reference
				// tells whether a new table was created or another app's table was brought back.
				TableViewer priorViewer = viewerCurrent;
				
				if (!apps.containsKey(id)) {
					apps.put(id, app);
				}
				
				if (!viewerMap.containsKey(id)) {
					// create a new composite/viewer table
					createViewer(viewerParent);
				} else {
					// set this as the current viewer
					viewerCurrent = (TableViewer) viewerMap.get(id);
					// An app already opened reuses its table, and its stored title and icon are
					// restored on the view.
					setSelectionProvider(viewerCurrent);
					// reset the composite viewer icon and title
					if (appViewerInfo.containsKey(id)) {
						ViewerInfo viewInfo = (ViewerInfo)appViewerInfo.get(id);
						Image icon = viewInfo.getAppImage();
						setTitleImage(icon);
						setPartName(viewInfo.getAppTitle());
					}
				}
				
				// Every table is attached to all four sides of viewerComposite and so they
				// overlap; visibility alone decides which app's table is seen.
				if (priorViewer != viewerCurrent ) {
					// Set the visibility from the old viewerList to false and set to true for the new one.
					if (!priorViewer.getTable().isDisposed())
						priorViewer.getTable().setVisible(false);
					
					viewerCurrent.getTable().setVisible(true);
					viewerComposite.layout();
					setSelectionProvider( viewerCurrent );
				} 
				
				// The navigation shown is the one registered for the event's perspective id.
				Navigation navigation = topologyhandler.getNavigation( event.getPerspectiveId() );
				
				// Expand the viewer
				StructuredSelection selection = new StructuredSelection( navigation );
				
				Object select = ((IStructuredSelection) viewerCurrent.getSelection()).getFirstElement();
				
				// The selection is changed only when the current one is a Navigation with a
				// different id; an empty or non-Navigation selection is left untouched.
				if( select instanceof Navigation && !(((Navigation)select).getId().equals(navigation.getId())))
				{
					// Disable show perspective and set the selection
					perspectiveHandled = true;
					
					// Ensure parents are expanded
					List parentList = new ArrayList();
					// Builds the ancestor ids outermost first by inserting at index 0. For a page
					// c whose parent is b, whose parent is a, the list becomes [a, b]. The walk
					// stops at the first parent id the topology does not resolve.
					String parent = navigation.getParent();
					while (parent != null) {
						// Insert into parent list
						parentList.add(0, parent);
						
						// Move up
						Navigation parentNav = topologyhandler.getNavigation(parent);
						if (parentNav != null) {
							parent = parentNav.getParent();
						} else {
							parent = null;
						}
					}
					expandParents(parentList);
					
					viewerCurrent.setSelection(selection);
					
					// Once the selection has been set, we can enable showing the corresponding perspective again.
					perspectiveHandled = false;
				}
			}
		};
		
		// Add the listener with the manager
		NavigationViewManager.INSTANCE.addOpenApplicationListener( openAppListener );
	}
	
	/**
	 * Expands in list order, so each outer item is expanded before its children; ids that no
	 * longer resolve to a Navigation are skipped.
	 */
	private void expandParents( List paths )
	{
		Iterator mainIterator = paths.iterator();
		String path = null;
		Navigation navigation = null;
		while( mainIterator.hasNext() )
		{
			path = (String)mainIterator.next();
			
			navigation = topologyhandler.getNavigation( path );
			
			if( navigation != null )
			{
				viewerCurrent.expandItem( navigation, true );				
			}
		}
	}
	
	
	protected void createViewer(Composite parent) {

		// creates a new table viewer with the navigator app application details.  A tableviewer (SWT STable) is
		// created for Each Composite App that is loaded

		this.viewerParent = parent;
		// This block runs only while currentApp is null. openApplication sets currentApp before
		// calling here, so those calls skip it and only add one more table to the existing
		// container.
		if ( currentApp == null) {
		    currentApp =  NavigationViewManager.INSTANCE.getCurrentApplicationInfo();
			if (currentApp != null)  {
				if (!apps.containsKey(currentApp.getApplicationId())) {
					apps.put(currentApp.getApplicationId(), currentApp);
				}
			}

			// The container fills the whole parent; the per-app tables are then stacked inside it.
			parent.setLayout(new FormLayout());
			
			viewerComposite = new Composite(parent, SWT.None);
			viewerFormData = new FormData();
			viewerFormData.top = new FormAttachment(0, 0);
			viewerFormData.left = new FormAttachment(0, 0);
			viewerFormData.right = new FormAttachment(100, 0);
			viewerFormData.bottom = new FormAttachment(100, 0);
			viewerComposite.setLayoutData(viewerFormData);
			
			viewerComposite.setLayout(new FormLayout());
			// Attempt to make the composite the same colour as the composite behind the
			// tableview.  So that there aren't major discrepencies in colour when viewing.
			
			viewerComposite.setBackground(parent.getBackground());
			
			// Add a selection listener.
			selListener = new INullSelectionListener() {
				public void selectionChanged(IWorkbenchPart part, ISelection selection) {
						// INullSelectionListener also delivers null selections. For this view, a
						// null selection selects the first top-level Navigation of the viewer's
						// root input.
						if( selection == null )
						{
							// Only set if the part is this view
							if(part == CompositeAppNavigatorView.this && viewerCurrent != null )
							{
								Object input = viewerCurrent.getInput();
								
								// Get the first in the array
								// has to be a Navigation object
								if(input instanceof Navigation)
								{
									Navigation [] navigations = ((Navigation)input).getNavigation();
									StructuredSelection select = new StructuredSelection( navigations[0] );
									viewerCurrent.setSelection( select, true );
								}
							}							
						} else if( selection instanceof IStructuredSelection )
						// The selection service returns an object. 
						// This selection may not be a Navigation object ie., when clicking on the editor part.
						// If the part is the current TopologyViewer which contains Navigation objects, then
						// retrieve the perspective and set it as the current perspective.
						{
							// Only selections coming from this view may switch the perspective;
							// selections from other parts, such as an editor, are ignored.
							if (part == CompositeAppNavigatorView.this && viewerCurrent != null)
							{
								Object selItem = ((IStructuredSelection)selection).getFirstElement();
								if( selItem instanceof Navigation )
								{
									// This is a Navigation object. Show it's perspective
									showNavPerspective( selection, false );
								}
							}
						}						
					}
			};
			
			viewWindow = getViewSite().getWorkbenchWindow();
			getViewSite().getWorkbenchWindow().getSelectionService().addSelectionListener(selListener);
			
			// Let's make sure the Menu manager is empty by removing the previous actions.
			Display.getCurrent().asyncExec( new Runnable( ) {
				public void run() {
						getViewSite().getActionBars().getMenuManager().removeAll();
						getViewSite().getActionBars().updateActionBars();			
				}
			});
		}

		_tableWidget = createNewSTable( viewerComposite );
		_tableWidget.setBackground( viewerComposite.getBackground() );
		
		// create the table viewer
		viewerCurrent = new TableViewer(_tableWidget) { 
			
			// Guards asyncFetchCompleted so its expand-and-select runs once per asynchronous
			// refresh. Later fetches in the same refresh, such as those caused by the expansion
			// below, return early until asyncRefreshCompleted resets it to 0.
			int expandLevel = 0;
			
			protected void asyncRefreshCompleted()
			{
            	super.asyncRefreshCompleted();
            	expandLevel = 0;
			}
			
            // Overridden to do nothing, so the base class post-refresh UI update is not run for
            // this viewer.
            protected void postRefreshUpdateUI() { 
            }
            
            protected void asyncFetchCompleted(final Object[] childData) 
            {
            	// Check whether we should expand to the current Nav item
            	if( expandLevel > 0 )
            	{
            		return;
            	}
            	
            	if( logger.isLoggable( Level.INFO))
            	{
            		logger.logp( Level.INFO, getClass().getName(), "asyncFetchCompleted", Messages.CompositeAppNavigatorView_asynch_fetch_completed);
            	}
            	
            	expandLevel++;
            	
            	if( currentApp != null )
            	{
            		// Get the Nav of the current app
        			List paths = new ArrayList();
        			// A hidden page is neither expanded to nor selected, but showNavPerspective
        			// still runs for whatever selection the viewer holds.
        			Navigation navigation = currentApp.pageId != null ? topologyhandler.getNavigation(currentApp.pageId) : null;
        			
        			// Shouldn't do anything if the item is hidden
        			if( navigation != null && !navigation.isHidden() )
        			{
            			// Get the parent search up
            			String parent = navigation.getParent();
            			while (parent != null) {
            				// Insert into parent list
            				paths.add(0, parent);
            				
            				// Move up
            				Navigation parentNav = topologyhandler.getNavigation( parent );
            				if (parentNav != null) {
            					parent = parentNav.getParent();
            				} else {
            					parent = null;
            				}
            			}
            			
            			// Now expand to the Nav item
    					expandParents( paths );
    					
    					// Now set the selection
    					StructuredSelection selection = new StructuredSelection( navigation );
    					viewerCurrent.setSelection( selection, true );
        			}
            	}
            	
				// Display the perspective for the current selection.
				// TODO: Check if it is a must that we have a selection in order to change the perspective
				// TODO: Check what to do with the boolean parameter
			    showNavPerspective(viewerCurrent.getSelection(), false);
            }
            
        };

		CollectionContentProvider provider = new CollectionContentProvider(new NavigationContentProvider());
		viewerCurrent.setContentProvider(provider);
		viewerCurrent.setLabelProvider(new TreeViewLabelProvider());
		
		// Add a selection listener.
		ISelectionChangedListener postSelectionListener = new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {

				if( viewWindow != null )
				{
					ISelection selection = event.getSelection();
					if( selection instanceof IStructuredSelection )
					{
						Object selItem = ((IStructuredSelection)selection).getFirstElement();
						if( selItem instanceof Navigation )
						{
							showNavPerspective( selection, false );
						}
					}
				}
				
			}
		};
		
		// Add the post selection listener and remember it for later removal.
		viewerCurrent.addPostSelectionChangedListener(postSelectionListener);
		// Keyed by the viewer so the EVENT_CLOSED branch can find and detach this listener when
		// the app closes.
		viewerListenerMap.put(viewerCurrent, postSelectionListener);


		// add DnD support for drop
		CAViewerDropAdapter viewerDropAdapter = new CAViewerDropAdapter(viewerCurrent);
		viewerCurrent.addDropSupport(DND.DROP_DEFAULT | DND.DROP_MOVE | DND.DROP_COPY, CAViewerDropAdapter.TYPES, viewerDropAdapter);
		
        // map the app id to this viewer
		String currentAppId = null;
        if (currentApp != null)
        	currentAppId = currentApp.getApplicationId();
        
		if (currentAppId != null) {
			// createRoot returns null when the app has no navigation content, and the viewer then
			// gets null as input.
			Navigation root = (Navigation) createRoot(currentApp.getApplicationId()) ;
			viewerCurrent.setInput(root);
			viewerMap.put(currentApp.getApplicationId(), viewerCurrent);
			
			// set the tab title to app name
			Navigation appNav = topologyhandler.getApplicationNavigationTree( currentAppId );
			// Stays empty when the app has no navigation tree.
			String tabTitle = "";  //$NON-NLS-1$
			Image tabImg = null;
			if (appNav != null) {
				tabTitle = appNav.getName();
				// Try to load the application icon for the tab
				try {
					// A tree that is not a Label throws ClassCastException, and an unusable path
					// leaves tabImg null; both cases fall back to the generic image below.
					String iconPath = ((Label)appNav).getImage();
					try {
						if (iconPath != null && iconPath.length() > 0) {
							File file = new File(iconPath);
						    if (file.exists()) {
						    	// This image belongs to this view and is kept in ViewerInfo; it is
						    	// released when the app is closed.
						    	tabImg = ImageDescriptor.createFromURL(file.toURL()).createImage();
						    }
						}
					} catch (MalformedURLException e){
						
					}
				} catch (ClassCastException ce) {
					// Object passed is not a Label object, ignore here
				}
			}	
			if (tabImg == null) {
				tabImg = getGenericCompAppImage();
			}
			if(tabImg != null)
				setTitleImage(tabImg);
			
			setPartName(tabTitle);
			
			ViewerInfo viewerInfo = new ViewerInfo(tabTitle, tabImg);
			
			appViewerInfo.put(currentAppId, viewerInfo);
		}
		
		//  Setup the form attachments
		//
		FormData fd = new FormData();
		fd.top = new FormAttachment(0, 0);		
		fd.left = new FormAttachment(0, 0);
		fd.right = new FormAttachment(100, 0);
		fd.bottom = new FormAttachment(100, 0);		
		viewerCurrent.getTable().setLayoutData(fd);

		setSelectionProvider(viewerCurrent);
		
		//
		// Implement keyListeners so that focus on the navigator view prongs will expand/show the contents of each topic. 
		//
		final TableViewer viewer = viewerCurrent;
		// Uses the final local viewer rather than viewerCurrent, so each table's key listener
		// keeps acting on its own viewer after another app's table becomes current.
		KeyListener keyListener = new KeyListener() {
			public void keyPressed(KeyEvent e) {
				STable table = viewer.getTable();
				STableItem item = viewer.getTable().getFocusItem();  // STable item
				if (item == null)
					return;
				Navigation currentItem = (Navigation)item.getData();				
			
				// SPACE
				if (e.keyCode == ' ') {
					boolean flag = table.isExpanded(item);
					viewer.expandItem(currentItem, !flag);
				}
				
				// SHIFT + (=), (+) or keypad (+)
				if ( ((e.stateMask & SWT.SHIFT) != 0 && e.keyCode == '=') || (e.keyCode == '+') || (e.keyCode == SWT.KEYPAD_ADD)) {
					viewer.expandItem(currentItem, true);
				}
				
				// -
				if (e.keyCode == '-' || (e.keyCode == SWT.KEYPAD_SUBTRACT)) {
					viewer.expandItem(currentItem, false);
				}

				// RETURN
				if (e.keyCode == SWT.CR || (e.keyCode == SWT.KEYPAD_CR)) {
					StructuredSelection selection = new StructuredSelection( currentItem );
					viewer.setSelection( selection, true );
				}
				
			}
			
			public void keyReleased(KeyEvent e) {}		
		};
		
		// Add the listener to the viewer
		viewerCurrent.getControl().addKeyListener(keyListener);
		// Enable tooltip text on the stable
		enableToolTipText(_tableWidget);
		
		parent.layout();
		parent.update();
		
	}
		


	public void topologyChanged(TopologyChangeEvent event) {
    }

	/**
	 * Creates the core model.
	 */
	private Object createRoot(String appId) {

		// Only children that are not hidden are copied into the root, in their original order.
		TopologyHandler topologyHandler = PortalCaiUIPlugin.getDefault().getTopologyHandler();

		// copy
		Navigation root = new Root();
		
		Navigation copy = currentApp.getNavigation();
		if (copy == null) {
			Navigation nav = topologyHandler.getApplicationNavigationTree( currentApp.getApplicationId() );
			copy = nav;
		}

		// No navigation content - cannot create a root
		if(copy == null)
			return null;
		
		Navigation[] children = copy.getNavigation();
		for (int i = 0; i < children.length; i++) {
			if (!children[i].isHidden()) {
				root.add(children[i]);
				if (currentApp.getPageId() != null) {
					if (children[i].getId().equals(currentApp.getPageId())) {
						((ICollectionInput) root).setInitialPosition(root.getNavigation().length - 1);
					}					
				}
			}
		}
		// Without a page id the initial position is 0; when a page id matches no child, the
		// position keeps its default of 0.
		if (currentApp.getPageId() == null) {
			((ICollectionInput) root).setInitialPosition(0);
		}

		return root;
	}

	public void setFocus() {
		if ( viewerCurrent != null && !viewerCurrent.getTable().isDisposed() )
		      viewerCurrent.getTable().setFocus();
	}
	
	protected void fillActionBars(IActionBars actionBars) {
		super.fillActionBars(actionBars);
	}
	

	/**
	 * Trivial implementation of the root (needed for collection support).
	 */
	private static class Root implements Navigation, ICollectionInput  
	{
		List children = new ArrayList();
		
		int initialPos = 0;
		
		///////////////////////////////
		// Navigation interface      // 
		///////////////////////////////
		
        Root() {}
				
		
		public void add(Navigation navigation ) 
		{
			children.add(navigation);
		}
		
		public String getApplication() { return null; }
		
		public String getId() {	return "root";}
		
		public String getName() { return null;}
		
		public Navigation[] getNavigation()
		{
			return (Navigation[]) children.toArray(new Navigation[0]);
		}
		
		public String getParent() {	return null;}
		
		public String getType() { return null;}

		public void remove(Navigation navigation ) {
			children.remove( navigation );
		}
		
		public String[] getPreference(String arg0) {return null;}

		public boolean contributeToLauncher() {	return false;}
		
		public int getInitialPosition() {return initialPos;}

		public int getReturnCount() { return children.size();}
		
		public void setInitialPosition(int x) {
			initialPos = x;
		}
		
		public void setReturnCount(int count) {}

		public String getImage() {return null;}

		public boolean isHidden() {	return false;}

		public void setContext(Map arg0) {}
		
		public String[] getPreferenceKeys() {
			return null;
		}
		public Navigation copy(boolean deep) {
			return null;
		}
		public Map toMap() {
			return null;
		}		
	}

	
	private STable createNewSTable(Composite parent) {
		STable table = new STable(parent, 33284);
		
		table.setIndentMargin(15);

		// On GTK, scroll only when the thumb is released.
		if (SWT.getPlatform().equals("gtk")) {
			table.setOnlyScrollOnThumbDrop(SWT.V_SCROLL, false);
		}
		else {
			table.setOnlyScrollOnThumbDrop(SWT.V_SCROLL, true);
		}
		
		table.setShowFocusBorder(true);
		table.setSelectionMarginBorderVisible(true);
		table.setCellPaddingLeft( 3 );
		table.setFullRowSelection(true);
		table.setVisible(true);
		table.setRowHeight(1); 
				
		createDefaultTableColumns( table );
		
		table.setShadowVisible(false);
		
		ITheme currentTheme = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();
		ColorRegistry colorRegistry = currentTheme.getColorRegistry();
		FontRegistry fontRegistry = currentTheme.getFontRegistry();

		// Set the body background colour
		Color bgColor = colorRegistry.get("com.ibm.rcp.portal.app.ui.TABLE_BG_COLOR"); //$NON-NLS-1$

		if (bgColor == null) {
			bgColor = parent.getBackground();
		}

		table.setBodyBackground(bgColor);
		
		Font defaultViewerFont = fontRegistry.get("com.ibm.rcp.portal.app.ui.NAV_DEF_VIEWER_FONT"); //$NON-NLS-1$
		table.setFont(defaultViewerFont);

		table.setData("class", "tablenavigator"); //$NON-NLS-1$ //$NON-NLS-2$

		table.setVerticalAlignment(3);
		
		// Ensure to change focus when pressing arrow up/down buttons.
		table.setChangeFocusWhenArrowUpDown(true);
		
		// Add a control listener to handle the resizing of the table's first column.  The viewer upon startup determines
		// all the columns visible and does not listen for any changes in the table.  Thus, the column width is not
		// dynamically resized, but rather a forced resize is needed.
		table.getBody().addControlListener(new ControlListener()
		{
			public void controlMoved(ControlEvent e) {}
			public void controlResized(ControlEvent e)
			{
				int tableWidth = ((Canvas)e.widget).getClientArea().width;
				((STable)(((Canvas)e.widget).getParent())).getColumn(0).setWidth(tableWidth);
			}
		});
		
		return table;
	}
	
	
	/**
	 * Two columns are created; only the first is a tree column, expandable and indentable with id
	 * PAGE_HIERARCHY.
	 */
	private void createDefaultTableColumns(STable table) {

		int columns = 2;
		int style = SWT.NULL;

		try {
			STableColumn[] col = new STableColumn[columns];

			// create the columns.
			for (int i = 0; i < columns; i++) {

				col[i] = new STableColumn(table, SWT.LEFT|style);    // Left alignment
				col[i].setResizable(true);
				col[i].setAlignment(SWT.LEFT);

				//Create the first column, which is a tree column
				if( i == 0 )
				{
					col[i].setId( "PAGE_HIERARCHY" );
					col[i].setClickable(false);
					col[i].setResizable(true);				
					col[i].setExpandable(true);
					col[i].setIndentable(true);
				}
			}
		} catch (Exception ex) {
		}
	}

	/*
	 * @see ViewPart#dispose
	 */
	public void dispose() {
	
		// Detaches the view from the manager and from the selection service so that neither calls
		// back into a disposed view.
		NavigationViewManager.INSTANCE.removeOpenApplicationListener(openAppListener);
		topologyhandler.removeTopologyChangeListener(this);
				
		if (viewWindow != null) {
			viewWindow.getSelectionService().removeSelectionListener(selListener);
		}
		
		Iterator infoIterator = appViewerInfo.values().iterator();
		while (infoIterator.hasNext()) {
			Image img = ((ViewerInfo) infoIterator.next()).getAppImage();
			if (img != null && img != genericCompAppImage) {
				img.dispose();
			}
		}
		appViewerInfo.clear();
		viewerMap.clear();
		apps.clear();
		// Get rid of the generic icon for the composite app
		if( genericCompAppImage != null )
		{
			genericCompAppImage.dispose();
			genericCompAppImage = null;
		}
		
		super.dispose();
	}
	
	
	public static CompositeAppNavigatorView getView() {
		
		return myView;
	}

	
	
	/**
	 * This method sets the perspective for the selected item on the viewer.
	 * 
	 * @param selection  Selected item 
	 * @param sync Synchronize this perspective shift
	 */
	public void showNavPerspective(ISelection selection, boolean sync) {
		final String METHOD_NAME = "showNavPerspective"; //$NON-NLS-1$
		
		// The early exits run in order: no active window, a perspective change already handled by
		// the caller, a non-Navigation selection, a non-perspective type, an unknown perspective
		// id, and a perspective that is already active.
		logger.entering(CLASS_NAME, METHOD_NAME);
		// Check if an active workbench window exists.
		// If for any reason the workbench windows has been destroyed, we do not need to execute this method.
		if( PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null){
			logger.exiting(CLASS_NAME, METHOD_NAME, "No active workbench"); //$NON-NLS-1$
			return;
		}
		
		if( perspectiveHandled )
		{
			logger.exiting(CLASS_NAME, METHOD_NAME, "Perspective handled"); //$NON-NLS-1$
			return;
		}
		
		Object selItem = ((IStructuredSelection)selection).getFirstElement();
		// We may get called with an object that is not a Navigation. This check avoids the class cast exception.
		if( !(selItem instanceof Navigation))
		{
			logger.exiting(CLASS_NAME, METHOD_NAME, "Selection not a Navigation object"); //$NON-NLS-1$
			return;
		}
		
		Navigation page = (Navigation)selItem;
		if (page.getType() != "TYPE_PERSPECTIVE") {
			logger.exiting(CLASS_NAME, METHOD_NAME, "Navigation not a perspective"); //$NON-NLS-1$
			return;
		}
		
		String definitionId = ((Page)page).getPerspective();

		// Retrieve the associated perspective
		IPerspectiveDescriptor pd = PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(definitionId);
		
		if (pd == null) {
			logger.exiting(CLASS_NAME, METHOD_NAME, "Perspective descriptor is null"); //$NON-NLS-1$
			return;
		}

		// Copied into a final local so the runnable can use it after this method has returned.
		final String perspectiveId = pd.getId();
	
		
		// The perspective is compared by descriptor identity with the one active in the current
		// workbench page.
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective() == pd) {
			logger.exiting(CLASS_NAME, METHOD_NAME, "Current perspective"); //$NON-NLS-1$
			return;
		}
		
		//
		// Get the current Display, falling back to the default one.
		//
		Display d = Display.getCurrent();
		if( d == null )
		{
			d = Display.getDefault();
		}

		if( logger.isLoggable(Level.INFO))
		{
			logger.logp(Level.INFO, CLASS_NAME, METHOD_NAME, NLS.bind(Messages.CompositeAppNavigatorView_perspective_id, pd.getId()));
		}
		
		// The following Runnable can be executed synchronously or asynchronously.
		Runnable perspectiveRunnable = new Runnable()
		{
			public void run() 
			{ 
				try
				{
					// When run asynchronously the window may have closed in the meantime, so it is
					// looked up again here.
					IWorkbenchWindow wbw = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					if( wbw == null )
					{
						return;
					}

					PlatformUI.getWorkbench().showPerspective( perspectiveId, wbw );
					
				}catch(Exception e)
				{
					if(logger.isLoggable(Level.WARNING) ){
						logger.logp(Level.WARNING, CLASS_NAME, "run", Messages.CompositeAppNavigatorView_showNavPerspective, e); //$NON-NLS-1$
					}
					// reset the viewer so that no selection is the view.
					viewerCurrent.setSelection(viewerCurrent.getSelection(), false);
				}
			}
		};
		
		// With sync the caller waits until the perspective is shown; otherwise the switch runs
		// later on the UI thread.
		if (sync ) {
			d.syncExec( perspectiveRunnable );	
		} else {
			d.asyncExec(perspectiveRunnable);
		}		
	}
	
	
	private void enableToolTipText(STable tree){

		if(tree == null)
			return;
		
		tree.addCellListener(32, -1, null, new ICellListener() {
			
			public void cellResponse(CellEvent event) {
				
				switch(event.event.type) {
				
				//Case 32: Mouse Hover
				case 32:
					// First verify whether we are showing the tooltip on model objects
					if( viewerCurrent == null )
					{
						return;
					}
					
					if( !(viewerCurrent.getLabelProvider() instanceof TreeViewLabelProvider) )
					{
						return;
					}

					// Second decide if the text in this cell needs to use a tool tip
					STableRow itemBeingHovered = (STableRow)event.event.item;
					String data = ((TreeViewLabelProvider)viewerCurrent.getLabelProvider()).getColumnText(event.data, 0);
					
	 				// MIN_VALUE marks that no truncation check was made, for example when the
	 				// hovered row or its first cell is missing.
	 				int returnCode = Integer.MIN_VALUE;
	 				if( itemBeingHovered != null )
	 				{
	 					STableCell cell = itemBeingHovered.getCell(0);
	 					if( cell != null )
	 					{
	 						returnCode = checkForTruncation( cell );
	 					}
	 				}
					
	 				// The tooltip is shown only for non-blank text whose first cell reported a
	 				// negative truncation result.
	 				if(data != null && !("").equals(data.trim()) && //$NON-NLS-1$
										returnCode != Integer.MIN_VALUE &&
										returnCode < 0) {
						
						tree.displayToolTipText(data, 4096);
						
					} 
					
                                        break;
                                
                                // For ALL other events we do nothing (we do not want to show a tool tip)                               
					default:
                                        break;
								
					}
				}

			/**
			 * Calls the internal method to verify whether a tool tip 
			 * is needed.
			 * 
			 * @param STableCell
			 * @return int
			 */
			public int checkForTruncation( STableCell cell) {

				// Returns MIN_VALUE for a null cell, the same value callers treat as "not
				// checked".
				int returnCode = Integer.MIN_VALUE;
				if( cell!= null) {
	 				returnCode = cell.checkTextTruncation();
	 			}
				return returnCode;
			}

		});
	}
	
	private static class ViewerInfo {
		String appTitle;
		Image appImage;
		
		public ViewerInfo(String appTitle, Image img) {
			this.appTitle = appTitle;
			this.appImage = img;
		}
		
		public Image getAppImage() {
			return appImage;
		}

		public String getAppTitle() {
			return appTitle;
		}
		
		
	}
	/**
	 * Created on first use and shared by all apps; returns null when the icon descriptor cannot be
	 * found.
	 */
	public Image getGenericCompAppImage() {
		
		if (genericCompAppImage == null) {
			ImageDescriptor cmpImgDesc = PortalCaiUIPlugin.getImageDescriptor("icons/Generic_CompositeApp.png");
			if (cmpImgDesc != null) {
				genericCompAppImage = cmpImgDesc.createImage();
			} 
		}
		return genericCompAppImage;
	}

	}
