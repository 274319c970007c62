/*
 * Displays a search engine's results in a paged STable inside a vertical sash, with the engine's
 * search control above it and a results header control attached to the view's parent.
 * setEngineQuery records the engine and drops the old search control, and doSearch then rebuilds
 * the search control, content spots and results composite, replaces the header and calls
 * createTable. createTable disposes the previous viewer, table and providers and builds a new
 * viewer over a paged content provider. The "enableUI" preference chooses between two layouts: a
 * multi-column table using a label provider, headers and hover tooltips, or a single column drawn
 * by a control provider with drag support. Selection listeners and the context menu live on the
 * view, so they survive every table rebuild.
 */
package com.ibm.rcp.search.ui.internal.views;

import com.ibm.rcp.contentSpots.IContextSpotContrib;
import com.ibm.rcp.contentSpots.RCPContentSpot;
import com.ibm.rcp.jface.viewers.CollectionContentProvider;
import com.ibm.rcp.jface.viewers.CollectionInput;
import com.ibm.rcp.jface.viewers.IPagedContentProvider;
import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.search.engines.SearchEngine;
import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.engines.results.SearchEngineResults;
import com.ibm.rcp.search.ui.ISearchLabelProvider;
import com.ibm.rcp.search.ui.ISearchResultControlProvider;
import com.ibm.rcp.search.ui.ISearchResultLabelProvider;
import com.ibm.rcp.search.ui.SearchControlProvider;
import com.ibm.rcp.search.ui.SearchLabelProvider;
import com.ibm.rcp.search.ui.SearchResultLabelProvider;
import com.ibm.rcp.search.ui.actions.SearchQueryEvent;
import com.ibm.rcp.search.ui.controls.AbstractSearchControl;
import com.ibm.rcp.search.ui.internal.ISearchListener;
import com.ibm.rcp.search.ui.internal.SearchPlugin;
import com.ibm.rcp.search.ui.internal.UISearchEngine;
import com.ibm.rcp.search.ui.internal.UISearchRegistryInternal;
import com.ibm.rcp.search.ui.internal.controls.ResultsHeaderControl;
import com.ibm.rcp.search.ui.internal.results.UISearchResult;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableColumn;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.siapi.search.Result;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.URLTransfer;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.part.ViewPart;

/**
 * View that displays search engine results.
 */
public class SearchView extends ViewPart {
	/**
	 * Replaced on every createTable call and null until the first search, so each user of it
	 * checks for null first.
	 */
	private TableViewer viewer;
	/**
	 * Owns the paged provider that fetches results; both are disposed before a new table is built
	 * and again in dispose.
	 */
	private CollectionContentProvider contentProvider;
	
	/**
	 * View ID
	 */
	public static final String ID = "com.ibm.rcp.search.ui.internal.views.SearchView";

	/**
	 * Context id read from the resource bundle; createPartControl activates it so that bound
	 * commands such as copy are handled while the view is active.
	 */
	private static final String BindingContext = SearchPlugin.getResourceString("SearchView.scope");

	/**
	 * Appended to the accessible name and description of the table body so screen readers announce
	 * each row as a result.
	 */
	private static final String ACCESSIBLE_RESULT = SearchPlugin.getResourceString("SearchView.result.accessible");
    private static final String ACCESSIBLE_RESULT_TOP =SearchPlugin.getResourceString("SearchView.result.accessible.top");  

	/**
	 * The handler for this command is replaced on each search with one bound to the current label
	 * provider.
	 */
	private static final String CopyCmdID = "com.ibm.rcp.search.ui.internal.commands.copy";

	/**
	 * Fetch limit preference key.
	 */
	public static final String FETCH_LIMIT = "fetchLimit";

	/**
	 * Ends up true when the preference store has no "enableUI" key or the key is true, so only an
	 * explicit false selects the multi-column layout with headers and tooltips.
	 */
	private boolean newUI = false;
	{
		if (!SearchPlugin.getDefault().getPreferenceStore().contains("enableUI") || SearchPlugin.getDefault().getPreferenceStore().getBoolean("enableUI"))
			newUI = true;
	}

	/**
	 * Set only by setEngineQuery; queries issued from the search control or the header are re-run
	 * against this engine, so follow-up searches stay on the same engine.
	 */
	private SearchEngine currentEngine = null;

	private Composite viewParent;
	/**
	 * Theme color shared by the sash and the search control so that they match.
	 */
	private final Color backgroundColor = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("com.ibm.rcp.ui.COLOR_TAB_ITEM_BACKGROUND_END");

	//Default value is to get the value stored in the preference store.
	private int fetchLimit = SearchPlugin.getDefault().getPreferenceStore().getInt(FETCH_LIMIT);

    private AbstractSearchControl searchControl;
    private ResultsHeaderControl rhc;
    private SashForm sashForm;
    private Composite resultsComposite;
    private Composite contentSpotAndResultsParent;

	/**
	 * Selection listeners added through SearchViewSelectionProvider; createTable attaches every
	 * entry to each new viewer.
	 */
	private ArrayList listeners;
	/**
	 * Set true before each search; the first asynchronous fetch that yields a row selects that row
	 * and clears the flag, so later page fetches leave the user's selection alone.
	 */
	private boolean firstLaunch = true;

	private STable table;

	/**
	 * Owned by the view: disposed when setTitleImage replaces it and in dispose.
	 */
	private Image titleImage;

	/**
	 * Created once and reused for every table; createContextMenu makes a fresh Menu from it for
	 * each new table control.
	 */
	private MenuManager contextMenu;
	

	public SearchView() {
		listeners = new ArrayList();
	}

	/**
	 * The parent uses a FormLayout and the sash fills it below a 20-pixel top offset.
	 * setEmptySearch does nothing yet because no viewer exists at this point.
	 */
	public void createPartControl(Composite parent) {
		viewParent = parent;
		parent.setLayout(new FormLayout());
		sashForm = new SashForm(parent, SWT.VERTICAL);
		sashForm.setBackground(backgroundColor);
		FormData data = new FormData();
		data.top = new FormAttachment(0, 20);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		data.bottom = new FormAttachment(100, 0);
		sashForm.setLayoutData(data);
		setEmptySearch();

		// The selection provider must be in place before createContextMenu registers the menu with
		// getSite().getSelectionProvider(); it forwards to whatever viewer exists at the time of
		// each call.
		getViewSite().setSelectionProvider(new SearchViewSelectionProvider());
		// Activate the binding context, to handle commands.
		getSite().getService(IContextService.class).activateContext(BindingContext);
	}

	/**
	 * The previous content provider and its paged provider are disposed first, then the old table
	 * is taken from the viewer and disposed, then a new table, viewer and providers are built into
	 * parent. The header control rhc must already exist, because the new paged provider reports to
	 * it.
	 */
	private void createTable(SearchEngineResults results, Composite parent, ISearchLabelProvider labelProvider, ISearchResultControlProvider controlProvider) {
		table = null;
		if (contentProvider != null) {
			IPagedContentProvider pageProvider = contentProvider.getPagedContentProvider();
			if (pageProvider != null) {
				pageProvider.dispose();
			}
			contentProvider.dispose();
			contentProvider = null;
		}

		// The old table is reached only through the viewer, so the viewer must be read before the
		// reference is dropped.
		if (viewer != null) {
			table = viewer.getTable();
			viewer = null;
		}

		if (table != null) {
			table.dispose();
			table = null;
		}

		table = new STable(parent, 33536);
		// Appends ACCESSIBLE_RESULT to the name and the description; when the selected row is the
		// first one (index 0), it also appends a space and ACCESSIBLE_RESULT_TOP.
		table.addBodyAccListener(new AccessibleAdapter(){
            public void getDescription(AccessibleEvent e) {
            	String result = e.result;
            	result += ACCESSIBLE_RESULT;
            	e.result = result;
				if(table.getSelectionIndex() == 0)
				{
					String result2 = e.result;
					result2 += " " + ACCESSIBLE_RESULT_TOP;
					e.result = result2;						
				}
            }
            public void getName(AccessibleEvent e) {
            	String result = e.result;
            	result += ACCESSIBLE_RESULT;
            	e.result = result;
				if(table.getSelectionIndex() == 0)
				{
					String result2 = e.result;
					result2 += " " + ACCESSIBLE_RESULT_TOP;
					e.result = result2;						
				}
            }
        });
		FormData data;

		data = new FormData();
		data.top = new FormAttachment(0, 0);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		data.bottom = new FormAttachment(100, 0);
		table.setLayoutData(data);
		// Only one row can be selected, so copy, Enter and double-click each act on the first
		// selected element.
		table.setAllowMultipleSelection(false);
		if (newUI) {
			table.setHeaderVisible(false);
		} else {
			table.setHeaderVisible(true);
		}
		table.setFullRowSelection(true);
		table.setItemTrimming(true);

		table.setBottomLineVisible(true);
		table.setLineColor(table.getDisplay().getSystemColor(SWT.COLOR_GRAY));

		// Column names and relative sizes come from the label provider for this particular query.
		String[] columns = labelProvider.getColumnNames(results.getQuery());
		int[] columnSizes = labelProvider.getColumnSizes(results.getQuery());
		int totalSize = 0;

		// Set column widths based on width of parent
		Rectangle bounds = viewParent.getBounds();

		// Built in both modes, but it is installed on the viewer only in the single-column layout.
		SearchResultTableProvider tableProvider = new SearchResultTableProvider(controlProvider, table.getBody());

		// The whole view parent's width, not the results composite's, is the basis for column
		// widths.
		int clientWidth = bounds.width;

		// Each column gets its share of the summed sizes, scaled to clientWidth with integer
		// division; for example, sizes {1, 3} and a width of 400 give 100 and 300. columnSizes
		// needs an entry for each column name.
		if (!newUI) {
			for (int i = 0; i < columnSizes.length; i++)
				totalSize += columnSizes[i];

			for (int i = 0; i < columns.length; i++) {
				STableColumn column;
				// Existing columns are reused and any missing ones are created.
				if (i < table.getColumnCount())
					column = table.getColumn(i);
				else {				
					column = new STableColumn(table, SWT.NONE);
				}
				column.setText(columns[i]);
				column.setAlignment(SWT.LEFT);
				column.setResizable(true);
				column.setWidth((columnSizes[i] * clientWidth) / totalSize);
				column.setHidden(false);
			}

			// Columns beyond the names supplied are blanked, set to zero width and locked so they
			// cannot be resized.
			for (int i = columns.length; i < table.getColumnCount(); i++) {
				STableColumn column = table.getColumn(i);
				column.setText("");
				column.setWidth(0);
				column.setResizable(false);
			}
		} else {
			
			// A single column spans the full width, and rows shrink to fit the controls the
			// control provider draws.
			if(table.getColumnCount() == 0)
				new STableColumn(table, SWT.NONE );
			STableColumn column = table.getColumn(0);
			column.setAlignment(SWT.LEFT);
			column.setResizable(true);
			column.setWidth(clientWidth);
			table.setShrinkRowToContent(true);
		}

		// asyncFetchCompleted runs for every fetched page, and the firstLaunch flag limits the
		// automatic selection of the first element to the first page of a search.
		viewer = new TableViewer(table) {
			protected void asyncFetchCompleted(Object[] elementsArg) {
				super.asyncFetchCompleted(elementsArg);
				if(this.getElementAt(0) != null && firstLaunch){
					this.setSelection(new StructuredSelection(viewer.getElementAt(0)));
					firstLaunch = false;
				}
			}
		};

		// Only the single-column layout tracks resizes, keeping the column as wide as the body's
		// client area; classic columns keep the widths they were given at creation.
		viewer.getControl().addControlListener(new ControlListener() {
			public void controlMoved(ControlEvent e) {
				// no-op
			}

			public void controlResized(ControlEvent e) {
				// Need to re-size the singleton column when the window is
				// resized.
				STable t = viewer.getTable();
				if ( newUI && !t.isDisposed() )
		            t.getColumn( 0 ).setWidth( t.getBody().getClientArea().width );
			}
		});
		
		// The menu is stored as "CellMenu" data on the table body, and only when createContextMenu
		// returns one.
		Menu cellMenu;
		if (( cellMenu = createContextMenu() ) != null )
			table.getBody().setData( "CellMenu", cellMenu );
	
		// Final copy so the double-click and Enter listeners can pass the parent composite to
		// UISearchResult.launchResult.
		final Composite parent2 = parent;
		
		if (newUI){
			// Drag is offered only in the single-column layout, as a URL or as an HTML link.
			int ops = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK;
			Transfer[] transfers = new Transfer[] {URLTransfer.getInstance(), HTMLTransfer.getInstance()};
			viewer.addDragSupport(ops, transfers,
					new DragSourceListener() {
						// Carries the dragged row from dragStart to dragSetData; it is cleared at
						// the start and at the end of every drag.
						Result result = null;

						// The drag is refused by default and allowed only when the pointer is over
						// an STable row whose data is a Result with a non-empty document URI. The
						// table is found as the parent of the drag source's control.
						public void dragStart(DragSourceEvent event) {
							result = null;
							event.doit = false;
							Object o = event.getSource();
							if (!(o instanceof DragSource))
								return;

							Composite b = ((DragSource) o).getControl().getParent();
							if (b instanceof STable) {
								STableItem item = ((STable)b).getItem(new Point( event.x, event.y ));
								if (item != null) {
									if (item.getData() instanceof Result) {
										result = (Result) item.getData();
										if (result.getDocumentURI() != null && result.getDocumentURI().length() > 0) {
											event.doit = true;
										}
									}
								}
							}
						}

						// The URI string is normalised by getURI, and a null URI yields null data.
						// URL transfers get the URI string; HTML transfers get an anchor whose
						// text is the title, or the URI when there is no title.
						public void dragSetData(DragSourceEvent event) {
							if (result != null) {
								URI srcURI = getURI(result.getDocumentURI());
								if (srcURI == null) {
									event.data = null;
								} else {
									String srcURIStr = srcURI.toString();
									if (URLTransfer.getInstance().isSupportedType(event.dataType)) {
										event.data = srcURIStr;
									} else if (HTMLTransfer.getInstance().isSupportedType(event.dataType)) {
										if (result.getTitle() != null) {
											event.data = "<a href=" + srcURIStr + ">" + result.getTitle() + "</a>";
										} else {
											event.data = "<a href=" + srcURIStr + ">" + srcURIStr + "</a>";
										}
									}
								}
							}
						}

						public void dragFinished(DragSourceEvent event) {
							result = null;
						}

					});

		}

		// The header control listens to the paged provider, which is why doSearch creates rhc
		// before calling createTable.
		SearchPagedContentProvider pageProvider = new SearchPagedContentProvider(results);
		pageProvider.addSearchResultsListener(rhc);
		
		// Idle fetch size: registry setting, then the fetch limit preference, then a default.
		int idleFetch = UISearchRegistryInternal.getInstance().getSearchResultsActionNum();
		// For example, a registry value of 0 and a preference of 50 give 50; if both are 0 or
		// negative, 200 is used.
		if(idleFetch<=0)
		{
			idleFetch = fetchLimit;
			if(idleFetch<=0)
			{
				idleFetch  = 200;
			}
		}
		pageProvider.setIdleFetch(idleFetch);
		contentProvider = new CollectionContentProvider(pageProvider);
		
		//get the number of results to be displayed for a search provider.
		int searchNumResults = results.getQuery().getNumRequestedResults();
		// Limit the page size to at most 30 results
		if ( searchNumResults <= 0 || searchNumResults > 30 ) {
			searchNumResults = 30;
		}
		contentProvider.setPageSize( searchNumResults );
		
		viewer.setContentProvider(contentProvider);
		
		// The classic layout uses the search label provider for the cell text and shows hover
		// tooltips.
		if (!newUI) {
			viewer.setLabelProvider(labelProvider);
			// Closes the tooltip shell once the mouse leaves its text, so moving into the tip and
			// back out dismisses it.
			final Listener labelListener = new Listener() {
				public void handleEvent(Event event) {
					StyledText label = (StyledText) event.widget;
					Shell shell = label.getShell();
					switch (event.type) {
						case SWT.MouseExit :
							shell.dispose();
							break;
					}
				}
			};

			String filter = results.getQuery().getText().toLowerCase();
			// Keeps at most one tooltip shell at a time: disposal, a key press or a mouse move
			// closes it, and a hover replaces it.
			final Listener tableListener = new Listener() {
				Shell tip = null;
				StyledText label = null;

				public void handleEvent(Event event) {
					switch (event.type) {
						case SWT.Dispose :
						case SWT.KeyDown :
						case SWT.MouseMove :
							if (tip == null)
								break;
							tip.dispose();
							tip = null;
							label = null;
							break;
						// The row under the pointer is looked up, and tooltip text is taken from
						// the label provider only when the row holds a Result; null or blank text
						// shows nothing.
						case SWT.MouseHover :
							STableItem item = viewer.getTable().getItem(new Point(event.x, event.y));
							if (item != null) {
								if (tip != null && !tip.isDisposed())
									tip.dispose();
								
								String toolTip = null;
								
								if ( item.getData() instanceof Result){
									toolTip = labelProvider.getToolTipText((Result)item.getData());
								}
								if (toolTip != null && toolTip.trim().length() > 0) {
									tip = new Shell(viewer.getControl().getShell(), SWT.ON_TOP | SWT.NO_FOCUS);
									tip.setLayout(new FormLayout());
									label = new StyledText(tip, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY | SWT.NO_FOCUS);
									label.setWordWrap(true);
									label.setForeground(viewer.getControl().getDisplay().getSystemColor(SWT.COLOR_BLACK));
									label.setBackground(viewer.getControl().getDisplay().getSystemColor(SWT.COLOR_WHITE));
									label.setText(toolTip);
									label.setEditable(false);
									FormData data = new FormData();
									// The fixed 400-pixel width makes long text wrap, and the
									// shell is then sized to the computed size of its content.
									data.width = 400;
									label.setLayoutData(data);
									label.addListener(SWT.MouseExit, labelListener);
									Point size = tip.computeSize(SWT.DEFAULT, SWT.DEFAULT);
									Rectangle itemBounds = item.getBounds();
									// The table's position is mapped to display coordinates, and
									// the tip is placed two row heights below the row's top; for
									// example, a row with y 40 and height 20 puts the tip 80
									// pixels below the table's top. When the default orientation
									// is not SWT.NONE, the tip is placed to the left of the point
									// computed from the row.
									Point tableLocation = Display.getCurrent().map(item.getParentTable().getParent(), null, item.getParentTable().getLocation());
									int orientation = Window.getDefaultOrientation();
									if(orientation != SWT.NONE){
										tableLocation.x += itemBounds.x - itemBounds.width;						
									}else{
										tableLocation.x += itemBounds.x + 20;
									}
									tableLocation.y += itemBounds.y + (2*itemBounds.height);
									if(orientation != SWT.NONE){
										tip.setBounds(tableLocation.x - size.x, tableLocation.y, size.x, size.y);
									}else{
										tip.setBounds(tableLocation.x, tableLocation.y, size.x, size.y);
									}
									tip.setVisible(true);
								}
							}
							break;
					}
				}
			};
			// One listener instance serves all four event types, so the tooltip state is shared
			// between them.
			viewer.getControl().addListener(SWT.Dispose, tableListener);
			viewer.getControl().addListener(SWT.KeyDown, tableListener);
			viewer.getControl().addListener(SWT.MouseMove, tableListener);
			viewer.getControl().addListener(SWT.MouseHover, tableListener);
		} else {
			// Cells are drawn by the control provider; this label provider returns no text or
			// image, so only the controls appear.
			viewer.setControlProvider(tableProvider);
			viewer.setLabelProvider(new ITableLabelProvider(){

				public Image getColumnImage(Object element, int columnIndex) {
					return null;
				}

				public String getColumnText(Object element, int columnIndex) {
					return null;
				}
				
				public void addListener(ILabelProviderListener listener) {
				}

				public void dispose() {
				}

				public boolean isLabelProperty(Object element, String property) {
					return false;
				}

				public void removeListener(ILabelProviderListener listener) {
				}
				
			});
		}
		
		{
			// The input reports the same count that was used as the page size.
			final int finalReturnCount = searchNumResults;
			viewer.setInput(new CollectionInput() {
				public int getReturnCount() {
					return finalReturnCount;
				}});
		}

		viewer.addDoubleClickListener(new IDoubleClickListener() {

			public void doubleClick(DoubleClickEvent event) {
				// Selection elements are cast to Result, which assumes the content provider
				// supplies only Result objects.
				Result r = (Result) ((IStructuredSelection) event.getSelection()).getFirstElement();
				if (r != null) {
					UISearchResult.launchResult(r, parent2);
				}
			}

		});

		viewer.getControl().addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {
				// Pressing Enter launches the selected result, just as a double-click does.
				if (e.keyCode == SWT.CR) {
					Result r = (Result) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
					if (r != null) {
						UISearchResult.launchResult(r, parent2);
					}
				}
			}

			public void keyReleased(KeyEvent e) {
				//no-op
			}

		});

		// Listeners added through the view's selection provider are attached to each new table.
		if (listeners.size() > 0) {
			for (int i = 0; i < listeners.size(); i++)
				viewer.addSelectionChangedListener((ISelectionChangedListener) listeners
						.get(i));
		}

	}

	/**
	 * Does nothing until a search has built a table.
	 */
	public void setFocus() {
		if (viewer != null) {
			viewer.getTable().setFocus();
		}
	}

	/**
	 * Do a new search
	 * @param results
	 */
	private void doSearch(SearchEngineResults results) {
		// doSearch resets the automatic first-row selection, picks the label and control
		// providers, builds the search control area only when searchControl is null, replaces the
		// header, and then rebuilds the table.
		firstLaunch = true;

		ISearchLabelProvider labelProvider = null;
		ISearchResultControlProvider controlProvider = null;
		boolean initControl = false;
		SearchEngine engine = results.getEngine();
		if (engine != null) {
			// Gives a part name such as "Engine - query" and overrides the name that
			// setEngineQuery set.
			setPartName(engine.getName() + " - " + results.getQuery().getText());
			setTitleImage(engine);
		}

		// Engines that are not UISearchEngine get the default providers chosen below.
		if (engine instanceof UISearchEngine) {
			labelProvider = ((UISearchEngine) engine).getLabelProvider();
			controlProvider = ((UISearchEngine) engine).getControlProvider(results.getQuery());
		}

		try {
			// searchControl is null only on the first search or after setEngineQuery has disposed
			// it; only then are the content spots and the results composite recreated, and the
			// sash weights set.
			if (searchControl == null) {
				searchControl = UISearchEngine.buildSearchControl(engine, sashForm, 0);
				searchControl.setVisible(engine.isSearchControlVisible());
				initControl = true;
				searchControl.setEngineId(engine.getId());
				FormData data;
				data = new FormData();
				data.top = new FormAttachment(0, 0);
				data.left = new FormAttachment(0, 0);
				data.right = new FormAttachment(100, 0);
				searchControl.setBackground(backgroundColor);
				searchControl.createPartControl(sashForm);
				
				// Queries from the search control go through doSearch again; since searchControl
				// is no longer null, the search area is kept and the header and table are rebuilt.
				searchControl.addSearchListener(new ISearchListener() {
					public void search(SearchQueryEvent event) {
						stopSearch();
						SearchQuery query = event.getQuery();
						doSearch(new SearchEngineResults(currentEngine, query));
					}
				});
				
				// The content spots must be created before the results composite, because the
				// results composite attaches below the spot composite when one exists.
				createContentSpots();

				createResultsComposite();
			}
			
			// A new header is built for every search, and the old one is disposed first so that
			// only one is attached to viewParent.
			if (rhc != null && !rhc.isDisposed()) {
				rhc.dispose();
			} 
			rhc = new ResultsHeaderControl(viewParent, SWT.NONE, results);
			rhc.createPartControl();

			// Match the parent and results background to the header control.
			viewParent.setBackground(rhc.getBackground());
			resultsComposite.setBackground(rhc.getBackground());

			rhc.layout(true);
			
			// update the search controls.
			searchControl.setQuery(results.getQuery());
			searchControl.update();

			// Defaults for engines that supply no providers.
			if (labelProvider == null)
				labelProvider = new SearchLabelProvider();
			if (controlProvider == null)
				controlProvider = new SearchControlProvider(new SearchResultLabelProvider());
				
			// The query and a fresh copy handler are set only for a SearchControlProvider; with
			// any other provider, the copy command keeps the handler it had before.
			if (controlProvider instanceof SearchControlProvider) {			
				((SearchControlProvider) controlProvider).setQuery(results.getQuery());
				
				ICommandService service = getSite().getService(ICommandService.class);
		        
				//Set the handler for the Copy command, if the command exists.
				Command copyCommandObj = service.getCommand(CopyCmdID);
				if ( copyCommandObj != null ) {
					copyCommandObj.setHandler(new SearchCopyCommand(((SearchControlProvider)controlProvider).getLabelProvider()));
				}
			}
				
			createTable(results, resultsComposite, labelProvider, controlProvider);

			// Queries from the header rebuild only the table, with the same provider choice as
			// above, against currentEngine; the header and the search control stay in place. Each
			// new header gets its own listener.
			rhc.addSearchListener(new ISearchListener() {
				public void search(SearchQueryEvent event) {
					stopSearch();
					SearchQuery query = event.getQuery();
					
					firstLaunch = true;

					ISearchLabelProvider labelProviderR = null;
					ISearchResultControlProvider controlProviderR = null;

					if (currentEngine instanceof UISearchEngine) {
						labelProviderR = ((UISearchEngine) currentEngine).getLabelProvider();
						controlProviderR = ((UISearchEngine) currentEngine).getControlProvider(query);
					}
					
					if (labelProviderR == null)
						labelProviderR = new SearchLabelProvider();
					if (controlProviderR == null)
						controlProviderR = new SearchControlProvider(new SearchResultLabelProvider());

					if (controlProviderR instanceof SearchControlProvider) {			
						((SearchControlProvider) controlProviderR).setQuery(query);

						ICommandService service = getSite().getService(ICommandService.class);

						//Set the handler for the Copy command, if the command exists.
						Command copyCommandObj = service.getCommand(CopyCmdID);
						if ( copyCommandObj != null ) {
							copyCommandObj.setHandler(new SearchCopyCommand(((SearchControlProvider)controlProviderR).getLabelProvider()));
						}
					}
					
					// create the table with new results and layout the parent area
					createTable(new SearchEngineResults(currentEngine, query), resultsComposite, labelProviderR, controlProviderR);
					resultsComposite.layout(true);
					viewParent.layout();
					viewParent.redraw();
					
					//reset the focus to the table.
					setFocus();
				}
			});

			resultsComposite.layout(true);
			viewParent.layout();
			viewParent.redraw();
			// The search control gets its height as a percentage of the sash height; for example,
			// a height of 60 in a 400-pixel sash gives round(15.0) = 15, so the weights are {15,
			// 85}.
			if (initControl) {
				int searchControlHeight = searchControl.getControlHeight();
				int searchControlPercent = Math.round( (searchControlHeight / (float) sashForm.getSize().y) * 100f); 
				sashForm.setWeights(new int[] { searchControlPercent, 100-searchControlPercent });
			}
			sashForm.layout();
			
			//reset the focus to the table.
			setFocus();
		} catch (IllegalArgumentException e) {
		}

	}

	/**
	* perform any cleanup on composites before new ones get created.
	*/
	private void createContentSpots() {
		// Disposing the old parent also disposes the results composite and the spot composite
		// inside it.
		if (contentSpotAndResultsParent != null)
			contentSpotAndResultsParent.dispose();
		contentSpotAndResultsParent = new Composite(sashForm, SWT.NONE);
		contentSpotAndResultsParent.setLayout(new FormLayout());
		FormData data;
		
		data = new FormData();
		data.top = new FormAttachment(searchControl, 0);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		data.bottom = new FormAttachment(100, 0);
		contentSpotAndResultsParent.setLayoutData(data);
		
		// Add RCP spots here.
		
		if (_afterActionBarSpot != null) {
			// The old spot composite is disposed before addControlsBelowActionBar creates a new
			// spot and loads its contributions.
			_afterActionBarSpot.dispose();
		}
		addControlsBelowActionBar(contentSpotAndResultsParent);
		loadRCPContentSpots();
	}
	
	private void createResultsComposite() {
		// Must run after createContentSpots, because the new composite lives in
		// contentSpotAndResultsParent and attaches below _afterActionBarSpot when that exists.
		if (resultsComposite != null)
			resultsComposite.dispose();

		resultsComposite = new Composite(contentSpotAndResultsParent, SWT.NONE);
		resultsComposite.setLayout(new FormLayout());
		FormData r_data;
		
		r_data = new FormData();
		if (_afterActionBarSpot != null) {
			 
			r_data.top = new FormAttachment(_afterActionBarSpot, 0);
		}
		else {
			r_data.top = new FormAttachment(0, 0);
		}
		 
		r_data.left = new FormAttachment(0, 0);
		r_data.right = new FormAttachment(100, 0);
		r_data.bottom = new FormAttachment(100, 0);
		resultsComposite.setLayoutData(r_data);
	}

	private void stopSearch() {
		//perform any cleanup before the new search is launched
	}

	/**
	 * Clears the viewer's input and hides its table; does nothing while no viewer exists.
	 */
	private void setEmptySearch() {
		if (viewer != null) {
			viewer.setInput(null);
			viewer.getTable().setVisible(false);
		}
	}

	/**
	 * Public entry point for a new engine and query: the engine is stored for later queries, and
	 * the search control is disposed so doSearch builds one for this engine.
	 */
	public void setEngineQuery(SearchEngine engine, SearchQuery query) {
		currentEngine = engine;
		SearchEngineResults results = new SearchEngineResults(engine, query); 
		String engineLabel = currentEngine.getName();
		engineLabel += " - " + query.getText();
		setPartName(currentEngine.getName());
		if (searchControl != null) {
			searchControl.dispose();
			searchControl = null;
		}
		doSearch(results);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	public void dispose() {
		// The providers and the context menu are disposed before super.dispose, and the title
		// image after it.
		stopSearch();
		if (contentProvider != null) {
			IPagedContentProvider pageProvider = contentProvider.getPagedContentProvider();
			if (pageProvider != null) {
				pageProvider.dispose();
			}
			contentProvider.dispose();
			contentProvider = null;
		}
		if (contextMenu != null) {
			contextMenu.dispose();
			contextMenu = null;
		}
		super.dispose();
		if (titleImage != null) {
			titleImage.dispose();
			titleImage = null;
		}
	}
	/**
	 * The new image is created and set before the old one is disposed, so the part never holds a
	 * disposed image; a null descriptor clears the title image.
	 */
	public void setTitleImage(SearchEngine engine) {
		ImageDescriptor desc = SearchPlugin.loadImageFromURI(engine.getIcon());
		Image oldImage = titleImage;
		if (desc == null) {
			titleImage = null;
			super.setTitleImage(null);
		} else {
			titleImage = desc.createImage();
			super.setTitleImage(titleImage);
		}
		if (oldImage != null) {
			oldImage.dispose();
		}
	}
	
	public static URI getURI(String uri) {
		try {

			// handle spaces before trying to create URI
			uri = uri.replaceAll(" ", "%20"); 

			URI srcURI = new URI(uri);
			if (srcURI.getScheme() == null || srcURI.getScheme().length() == 0) {
				return getURI("file://" + uri);
			} else {
				return srcURI;
			}
		} catch (URISyntaxException use) {
			String uri2 = uri.replace('\\', '/');
			try {
				URI srcURI = new URI(uri2);
				if (srcURI.getScheme() == null || srcURI.getScheme().length() <= 1) {
					return getURI("file://" + uri2);
				} else {
					return srcURI;
				}
			} catch (URISyntaxException use2) {
				// Each retry adds a "file:" prefix, so a string that still fails after being
				// prefixed reaches this branch, which ends the recursion with null.
				if (uri2.toLowerCase().startsWith("file:")) {
					return null;
				} else if (uri2.startsWith("//")) {
					return getURI("file:" + uri2);
				} else {
					return getURI("file://" + uri2);
				}
			}
		}
	}

	/**
	 * Lets the workbench follow the selection across table rebuilds. Listeners are kept and
	 * attached to each new viewer; sets are ignored until a viewer exists.
	 */
	private class SearchViewSelectionProvider implements ISelectionProvider {

		/**
		 * The listener goes on the current viewer and into the list, so createTable can attach it
		 * to later viewers.
		 */
		public void addSelectionChangedListener(ISelectionChangedListener listener) {
			if (viewer != null) {
				viewer.addSelectionChangedListener(listener);
			}
			listeners.add(listener);
		}

		public ISelection getSelection() {
			if (viewer != null) {
				return viewer.getSelection();
			} else {
				return StructuredSelection.EMPTY;
			}
		}

		/**
		 * The listener is removed from both the list and the current viewer, so no later table
		 * picks it up again.
		 */
		public void removeSelectionChangedListener(ISelectionChangedListener listener) {
			listeners.remove(listener);
			if (viewer != null) {
				viewer.removeSelectionChangedListener(listener);
			}
		}

		public void setSelection(ISelection selection) {
			if (viewer != null) {
				viewer.setSelection(selection);
			}
		}

	}

	/**
	 * Create context menu for this view. The manager is made and registered with the site once,
	 * on the view's selection provider, and each new table gets its menu.
	 */
	private Menu createContextMenu() {
		// The manager empties itself before each show, and fillContextMenu refills it, so
		// contributions registered through the site are gathered afresh on every show.
		if (contextMenu == null) {
			contextMenu = new MenuManager();
			contextMenu.setRemoveAllWhenShown(true);
			contextMenu.addMenuListener(new IMenuListener() {
				public void menuAboutToShow(IMenuManager mgr) {
					fillContextMenu(mgr);
				}
			});
			getSite().registerContextMenu(contextMenu, getSite().getSelectionProvider());
		}
		// A menu belongs to one shell; a table in another shell gets a new one.
		Menu menu = contextMenu.getMenu();
		if (menu != null && !menu.isDisposed() && menu.getShell() != viewer.getControl().getShell())
			contextMenu.dispose();
		// Needs a viewer; createTable calls this method only after assigning the new viewer.
		return contextMenu.createContextMenu(viewer.getControl());
	}

	/**
	 * Fills the context menu provided to this view.
	 */
	private void fillContextMenu(IMenuManager menu) {
		// Contributions registered against this menu through the site are placed at the
		// "additions" group.
		menu.add(new GroupMarker("additions")); //$NON-NLS-1$
	}

	/**
	 * Copy handler bound to the label provider of the search it was installed for; doSearch and
	 * the header listener replace it on each new search.
	 */
	private class SearchCopyCommand extends AbstractHandler {
		
		private ISearchResultLabelProvider provider;
		/**
		 * 
		 * @param provider
		 */
		public SearchCopyCommand(ISearchResultLabelProvider provider) {
			this.provider = provider;
		}
		
		/**
		 * Copies the selected result to the clipboard as plain text and HTML.
		 * 
		 * @param event
		 *            action event.
		 */
		public Object execute(ExecutionEvent event) throws ExecutionException {
			
		// The selection is read when the command runs, so it comes from whichever table is live at
		// that moment.
		final ISelection selection = viewer.getSelection();
		if (selection != null) {
			Result firstObject = (Result) ((IStructuredSelection) selection).getFirstElement();		
			if (firstObject != null) {
		        // Without a label provider nothing is copied.
		        if (provider == null) {
		        	return null;
		        }
		        // A clipboard is opened for each copy and disposed right after the contents are
		        // set in both formats.
		        final Clipboard clipboard = new Clipboard(Display.getCurrent());

		        String plainText = "";
		        String htmlText = "";
		        
		        plainText = provider.getText(firstObject);
		        htmlText = provider.getHTMLText(firstObject);
		        
		        final TextTransfer textTransfer = TextTransfer.getInstance();
		        final HTMLTransfer htmlTransfer = HTMLTransfer.getInstance();
		        
		        clipboard.setContents(new String[] { plainText, htmlText}, new Transfer[] { textTransfer, htmlTransfer } );
		        clipboard.dispose();
			}
		}
			return null;
		}
	}
	
	/**
	 * Defines the after Action Bar RCPContentSpot.
	 */
	private RCPContentSpot _topSpot;
	
	/**
	 * Defines the controls added to the after Action Bar spot
	 */
	private Control[] _spotControls; 
	
	/**
	 * Defines the after action bar spot
	 */
	private Composite _afterActionBarSpot;
	
	/**
	 * Loads the contributions of the after action bar content spot for this view
	 */
	protected void loadRCPContentSpots() {
		// Passes the view under the key "viewPart" so contributions can reach it; nothing is
		// loaded until addControlsBelowActionBar has created the spot.
		if(_topSpot != null) {
			Map param = new HashMap();
			param.put("viewPart", this);
			_topSpot.load(param);
		}
	}
	
	/**
	 * Creates the controls contributed to the after action bar content spot
	 * 
	 * @param parent The parent composite
	 */
	protected void addControlsBelowActionBar(Composite parent) {
		// A new spot is created each time, and _spotControls is sized to its contribution count.
		// The grid composite is made only when there are contributions, and each contribution
		// builds its control in it in list order.
		_topSpot = new RCPContentSpot("com.ibm.rcp.search.ui.internal.views.SearchView.afterActionBar");
		List contributions = _topSpot.getContributions();
		this._spotControls = new Control[contributions.size()];
		if (contributions.size() >0) {
			_afterActionBarSpot = new Composite(parent, SWT.NONE);
			_afterActionBarSpot.setLayout(new GridLayout());
			int i= 0;
			for (Iterator iter = contributions
				.iterator(); iter.hasNext();
			
				) {
				IContextSpotContrib element =
					(IContextSpotContrib) iter.next();
				Control c = element.createControl(_afterActionBarSpot);
				_spotControls[i] = c; 
				++i;
				}
			}
		}
}
