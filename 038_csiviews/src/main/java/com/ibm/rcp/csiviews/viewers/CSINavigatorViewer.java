/*
 * Shows a navigator outline as an indented, tree-like table and keeps that table in step with a
 * CSINavigatorModel. It does this through an anonymous TableViewer subclass, the supplied content
 * and label providers, and a control provider. Label-provider events, model callbacks and
 * workbench preference events become UI jobs. Most of these jobs share one of two self-conflicting
 * scheduling rules, so jobs under the same rule run one after another. A refresh first records
 * which items are expanded and selected, and asyncRefreshCompleted restores them afterwards. On
 * the first non-empty fetch, nodes are expanded again from a saved comma-separated path string.
 * Nodes that are not in the table are selected through a one-node proxy viewer that is registered
 * with the host view part. setInput must run before the model-dependent paths, because they read
 * the _CSIModel field that it assigns.
 */
package com.ibm.rcp.csiviews.viewers;

import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.types.Folder;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.OutlineEntryType;
import com.ibm.rcp.csiactions.providers.IOutlineEntryProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.dnd.AbstractCSIDragSourceAdapter;
import com.ibm.rcp.csiviews.dnd.CSINavigatorViewerDragSourceAdapter;
import com.ibm.rcp.csiviews.dnd.CSITableViewerDropAdapter;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.providers.CSINavCellPaintModifier;
import com.ibm.rcp.csiviews.providers.CSINavControlProvider;
import com.ibm.rcp.csiviews.providers.CSINavLabelProvider;
import com.ibm.rcp.csiviews.providers.CSINavLblFetchErrEvent;
import com.ibm.rcp.csiviews.providers.CSINavLblFetchedEvent;
import com.ibm.rcp.csiviews.providers.CSINavRootLblFetchedEvent;
import com.ibm.rcp.csiviews.providers.CSINavTwistieImageModifier;
import com.ibm.rcp.csiviews.providers.CSINavigatorModel;
import com.ibm.rcp.csiviews.providers.CheckedControl;
import com.ibm.rcp.csiviews.providers.INavModelListener;
import com.ibm.rcp.csiviews.providers.LinkControl;
import com.ibm.rcp.csiviews.util.NavigatorNode;
import com.ibm.rcp.csiviews.util.OutlineDetailsParser;
import com.ibm.rcp.csiviews.util.UtilHelper;
import com.ibm.rcp.csiviews.viewpart.CSINavViewPart;
import com.ibm.rcp.jface.viewers.CollectionContentProvider;
import com.ibm.rcp.jface.viewers.ICollectionInput;
import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.swt.events.CellEvent;
import com.ibm.rcp.swt.events.ICellListener;
import com.ibm.rcp.swt.swidgets.SButton;
import com.ibm.rcp.swt.swidgets.internal.SSashForm;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableCell;
import com.ibm.rcp.swt.swidgets.table.STableColumn;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.rcp.swt.swidgets.table.STableRow;
import com.ibm.rcp.ui.internal.RCPUIPlugin;
import com.ibm.rcp.ui.internal.themes.ThemeUtils;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleControlListener;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.themes.ITheme;

public class CSINavigatorViewer implements INavModelListener, IOutlineEntryProvider, ICellListener,
		IPropertyChangeListener, Listener {
	/**
	 * The logger is bound to a resource bundle, so the strings passed to debugln(String, Level)
	 * and to LogRecord, such as "info.csinavigatorviewer.selectonnavigator", are bundle keys and
	 * not literal text.
	 */
	private static Logger _logger = Logger.getLogger(CSINavigatorViewer.class.getName(), "com.ibm.rcp.csiviews.csiviews");
	private static final String CLASS_NAME = CSINavigatorViewer.class.getName();
	protected CollectionContentProvider _CSIContentProv;
	protected LabelProvider _CSILabelProv;
	protected ICollectionInput _CSIModel;
	protected IViewPart _hostViewPart;
	/**
	 * Built in the main constructor as an anonymous subclass. Every refresh, expand and selection
	 * in this class goes through it.
	 */
	protected TableViewer _viewer;
    /**
     * Created lazily by selectNoncachedNode on the same parent composite. It holds only the single
     * node most recently passed to that method.
     */
    private TableViewer _proxyViewer;
	/**
	 * Held only while updateNode(Object) and expandNodes create and schedule their jobs. The jobs
	 * themselves run later, outside the lock.
	 */
	private final Object mutex = new Object();
	/**
	 * Assigned by the root-label UI job to the elements carried by a CSINavRootLblFetchedEvent,
	 * then passed to the viewer update.
	 */
	protected Object[] elements;
	
	public static final String OPEN_MINI_VIEW = CSIViewsPlugin.getResourceString("str.csinavigatortable.openminiview");
	public static final String HIDE_MINI_VIEW = CSIViewsPlugin.getResourceString("str.csinavigatortable.hideminiview");
	/**
	 * miniViewVisible compares node aliases against these two fixed strings. The localised
	 * OPEN_MINI_VIEW and HIDE_MINI_VIEW are used only for the displayed label and name.
	 */
	private static final String OPEN_MINIVIEW_STRING = "Open MiniView";
	private static final String HIDE_MINIVIEW_STRING = "Hide MiniView";
	/**
	 * Static, so all instances share it. It records the sash colour last used to build a mini-view
	 * button image, so an existing image is replaced only when that colour changes.
	 */
	private static RGB btnRgb = null;
	
	/**
	 * Takes the result of addDropSupportToViewer. It stays false while the model lacks its
	 * delegates or service factory, so every completed asynchronous refresh tries again.
	 */
	private boolean hasDropSupportBeenAdded = false;
	/**
	 * Gates the one-time initial expansion in asyncFetchCompleted. That method clears it, and
	 * setFirstUse can set it again.
	 */
	private boolean _firstUse = true;
	/**
	 * Nodes whose label fetch reported an error, with the root excluded and no duplicates. The
	 * first completed fetch passes each of them to updateNode.
	 */
	private ArrayList _labelFetchFailed = new ArrayList();
	/**
	 * The theme is read once, when the instance is created. Its font registry supplies the
	 * navigator font that the constructor applies to the table.
	 */
	ITheme currentTheme = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();
	FontRegistry fontRegistry = currentTheme.getFontRegistry();
	
	private CSINavCellPaintModifier _cellPaintModifier = null;
	protected CSINavControlProvider _CSINavControlProvider;
	
	private NavAccessibleListener _accListener = null;
    private CSITableViewerDropAdapter viewerDropAdapter = null;
    /**
     * Written by the selection listener that the drop-support UI job adds. After each asynchronous
     * refresh it is applied again in place of the recorded selection.
     */
    private ISelection _currentSelection = null;
    public static final String NAVIGATOR_DRAG_FINISHED = "navDragFinished";
    private static final String LIGHT_ICONS = "light_icons";
    private static final String SELECTED_EXPAND_TWISTIE = "Selected_Expand_Twistie.png";
    private static final String SELECTED_EXPAND_TWISTIE_RTL = "Selected_Expand_Twistie_RTL.png";
    private static final String SELECTED_EXPAND_CUSTOMTWISTIE = "Selected_Expand_CustomTwistie.png";
    private static final String SELECTED_EXPAND_CUSTOMTWISTIE_RTL = "Selected_Expand_CustomTwistie_RTL.png";
    /**
     * Loaded by setSelectionImage, and only in no-icons mode. Otherwise it stays null.
     */
    private Image selectedExpandImage;
	
	
	/**
	 * Conflicts only with itself. Jobs that carry this rule, which are the two image-map update
	 * jobs, therefore never run at the same time, while jobs without it are not held back by them.
	 */
	private final ISchedulingRule serialExecution = new ISchedulingRule() {
		public boolean contains(ISchedulingRule rule) {
			if (serialExecution == rule) {
				return true;
			} else {
				return false;
			}
		}

		public boolean isConflicting(ISchedulingRule rule) {
			if (serialExecution == rule) {
				return true;
			} else {
				return false;
			}
		}
	};
	
	/**
	 * A second self-only rule, shared by the refresh, select, expand, part-activation and
	 * node-update jobs. These queue behind each other but not behind the image jobs that use
	 * serialExecution.
	 */
	private final ISchedulingRule serialExecution2 = new ISchedulingRule() {
		public boolean contains(ISchedulingRule rule) {
			if (serialExecution2 == rule) {
				return true;
			} else {
				return false;
			}
		}

		public boolean isConflicting(ISchedulingRule rule) {
			if (serialExecution2 == rule) {
				return true;
			} else {
				return false;
			}
		}
	};
	
	
	/**
	 * Gives screen readers a name, role and position description for each row. The flat table is
	 * reported as a tree and each row as a tree item.
	 */
	private static class NavAccessibleListener extends AccessibleControlAdapter implements AccessibleListener,
			AccessibleControlListener {
		private STable _table;

		public NavAccessibleListener(STable table) {
			_table = table;
		}
		
		/**
		 * Counts the direct children of item that are hidden or are separators, scanning the first
		 * limit children, or all of them when limit is -1. Example: children [row, separator, row]
		 * with limit 2 gives 1. An item with no children array gives 0.
		 */
		private int getNumSepBefore(STableItem item, int limit) {
			int count = 0;
			STableItem[] items = item.getItems();
			if (items != null) {
				for (int i = 0; (limit == -1 || i < limit) && i < items.length; i++) {
					if (!items[i].isVisible() || items[i].isSeparator()) {
						count++;
					}
				}
				return count;
			}
			return count;
		}

		public void getDescription(AccessibleEvent event) {
			event.result = null;
			int childID = event.childID;
			if (childID != ACC.CHILDID_NONE && childID != ACC.CHILDID_SELF) {
				STableItem tableitem = _table.getItemByACCId(childID);
				if (tableitem == null || tableitem.isDisposed()) {
					return;
				}
				Object data = tableitem.getData();
				if (data == null || !(data instanceof NavigatorNode)) {
					return;
				}
				// The indent level is zero-based, so adding one gives the 1-based tree level that
				// is announced.
				int lvl = tableitem.getIndentLevel() + 1;
				int posInLst = tableitem.getCollectionPosition().getOffset();
				// Turns the raw offset among siblings into a 1-based position among visible,
				// non-separator siblings. Example: offset 3 with one separator among the first
				// three siblings gives 3 - 1 + 1 = 3.
				posInLst = posInLst - getNumSepBefore(tableitem.getParent(), posInLst) + 1;
				int total = tableitem.getParent().getItemCount() - getNumSepBefore(tableitem.getParent(), -1);
				int childCount = tableitem.getItemCount() - getNumSepBefore(tableitem, -1);

				// Produces text such as "L2, 3 of 5 with 0", meaning level 2, third of five
				// siblings, with no children. Separators and hidden items are excluded from both
				// counts.
				StringBuilder strBldr = new StringBuilder();
				strBldr.append("L").append(lvl).append(", ").append(posInLst).append(" of ").append(total).append(" with ").append(
						childCount);
				event.result = strBldr.toString();
			}
		}

		public void getHelp(AccessibleEvent event) {
		}

		public void getKeyboardShortcut(AccessibleEvent event) {
		}

		public void getName(AccessibleEvent event) {
			String name = getResult(event);
			event.result = name;
		}

		/**
		 * The table itself gets the tree role and every child ID gets the tree-item role.
		 * CHILDID_NONE leaves detail unchanged.
		 */
		public void getRole(AccessibleControlEvent event) {
			int childID = event.childID;
			if (childID == ACC.CHILDID_SELF) {
				event.detail = ACC.ROLE_TREE;
			}
			if (childID != ACC.CHILDID_NONE && childID != ACC.CHILDID_SELF) {
				event.detail = ACC.ROLE_TREEITEM;
			}
		}

		/**
		 * Both event types carry childID, so the same lookup serves getName and any control-event
		 * caller.
		 */
		private String getResult(EventObject e) {
			int childID = e instanceof AccessibleEvent ? ((AccessibleEvent) e).childID
					: ((AccessibleControlEvent) e).childID;
			if (childID != ACC.CHILDID_NONE && childID != ACC.CHILDID_SELF) {
				STableItem tableitem = _table.getItemByACCId(childID);
				if (tableitem == null || tableitem.isDisposed()) {
					return null;
				}
				Object data = tableitem.getData();
				if (data == null || !(data instanceof NavigatorNode)) {
					return null;
				}
				NavigatorNode nn = (NavigatorNode) data;
				// attribute 1 holds the unread count of the node
				Integer unread = (Integer) nn.getAttribute(1);
				// When the count is positive, the spoken name is the label, then the localised
				// unread suffix, then the number. Otherwise it is the plain label.
				if (unread.intValue() > 0) {
					StringBuilder unreadMsg = new StringBuilder();
					unreadMsg.append(nn.getLabel());
					unreadMsg.append(CSIViewsPlugin.getResourceString("str.csitableviewer.accessible.unread"));
					unreadMsg.append(unread.intValue());
					return unreadMsg.toString();
				}
				return nn.getLabel();
			}
			return null;
		}
	}
	
	private Cursor _handCursor = null;
	private Cursor _normalCursor = null;
	private CSINavTwistieImageModifier twisTieImageModifier;
	
	private boolean _isNotesBusy = false;
	private CSINavigatorTable _tableWidget;
	private String expandedNodes;
	private Color fgColor_oneui;
	
	/**
	 * Key under which the proxy viewer is stored in the view part's viewer map. tableMouseDown and
	 * internalSelectNode remove that entry again.
	 */
	private static final String PROXY_VIEWER_KEY = "proxy_selectnoncachednode_0948270394587345";
	
	/**
	 * Creates no widget or viewer. Only the constructors that take a parent set up the table,
	 * viewer and listeners.
	 */
	public CSINavigatorViewer() {
		super();
	}

	/**
	 * Delegates to the main constructor, then records the host part. Many paths cast _hostViewPart
	 * to CSINavViewPart, so those paths need the part to be one.
	 */
	public CSINavigatorViewer(IViewPart viewPart, Composite parent,
			CollectionContentProvider CSIContentProv, LabelProvider CSILabelProv) {
		this(parent, CSIContentProv, CSILabelProv);
		_hostViewPart = viewPart;
	}
	
	/**
	 * Order matters here. The table is created first because the paint modifier, cursors,
	 * listeners and the viewer all attach to it. createNewSTable also builds the twistie image
	 * modifier that the label listener and asyncFetchCompleted rely on.
	 */
	public CSINavigatorViewer(Composite parent, CollectionContentProvider CSIContentProv,
			LabelProvider CSILabelProv) {
		super();
		if(CSIViewsPlugin.getDefault().isLogPerformance()){
			// Logged at WARNING so the timestamp shows whenever performance logging is switched
			// on, whatever the configured detail level.
			_logger.log(Level.WARNING, "CSINavigatorViewer construct start:"+ System.currentTimeMillis()); 
		}
		_CSIContentProv = CSIContentProv;
		_CSILabelProv = CSILabelProv;
		_tableWidget = (CSINavigatorTable) createNewSTable(parent);
		_cellPaintModifier = new CSINavCellPaintModifier(_tableWidget);
		_tableWidget.setItemPaintModifier(_cellPaintModifier);
		
		_tableWidget.setFont(fontRegistry.get("com.ibm.rcp.csiviews.util.NAV_DEF_VIEWER_FONT"));
		_tableWidget.setShowFocusBorder(true);

		if (_logger.isLoggable(Level.INFO)) {
			debugln("info.csinavigatorviewer.selectonrightclickfalse", Level.INFO);
		}
		// With this off, a right click does not move the selection.
		_tableWidget.setAllowSelectionOnRightClick(false);
		_tableWidget.setData("class", "mailnavigator"); //$NON-NLS-1$ //$NON-NLS-2$

		_tableWidget.setVerticalAlignment(3);
		_tableWidget.setChangeFocusWhenArrowUpDown(true);
		// These are system cursors owned by the display, so doDispose does not dispose them.
		if (_handCursor == null) {
			_handCursor = PlatformUI.getWorkbench().getDisplay().getSystemCursor(SWT.CURSOR_HAND);
		}
		if (_normalCursor == null) {
			_normalCursor = PlatformUI.getWorkbench().getDisplay().getSystemCursor(SWT.CURSOR_ARROW);
		}
		_tableWidget.setCursor(_normalCursor);
		// Body events are routed to handleEvent. KeyDown is added only for the V11 theme, where
		// Enter or space toggles the mini view.
		_tableWidget.getBody().addListener(SWT.MouseMove, this);
		_tableWidget.getBody().addListener(SWT.MouseDown, this);
		if (ThemeUtils.isV11Theme()) {
			_tableWidget.getBody().addListener(SWT.KeyDown, this);
		}
		
		// One listener object serves as both the accessible and the accessible-control listener.
		// doDispose removes both registrations.
		_accListener = new NavAccessibleListener(_tableWidget);
		_tableWidget.getBody().getAccessible().addAccessibleListener(_accListener);
		_tableWidget.getBody().getAccessible().addAccessibleControlListener(_accListener);
		

		// The overrides keep expansion and selection across refreshes. Each refresh records them
		// in expandedItems, and asyncRefreshCompleted applies them once the asynchronous refresh
		// finishes.
		_viewer = new TableViewer(_tableWidget) {
		    private List expandedItems;
            private boolean restoreSelection;
            private boolean twistieListenerAdded;

            public void refresh(Object element) {
		        // Recorded before the superclass refresh, which may recreate the table items and
		        // so lose their expanded state.
		        expandedItems = getExpandedItems();
		        
                super.refresh(element);
            }
            
            public void refresh(Object element, boolean updateLabels) {
                expandedItems = getExpandedItems();
                
                super.refresh(element, updateLabels);
            }
            
		    // Returns the data of every expanded item. When there is a selection, the first
		    // selected item's data is appended last and restoreSelection is set. Example: A and B
		    // expanded and C selected gives [A, B, C] with restoreSelection true.
		    private List getExpandedItems() {
		        List expandedList = new ArrayList();
		        
		        STableItem[] items = getTable().getItems();
		        
		        for (int i=0; i<items.length; i++) {
		            if (items[i].isDisposed()) continue;
		            
		            if (items[i].isExpanded()) {
		                expandedList.add(items[i].getData());
		            }
		        }
		        
		        restoreSelection = false;
		        
		        STableItem[] selection = getTable().getSelection();
		        if (selection != null && selection.length > 0) {
		            // A disposed selected item is not recorded, and restoreSelection stays false.
		            if (selection[0].isDisposed()) return expandedList;
		            
		            expandedList.add(selection[0].getData());
		            restoreSelection = true;
		        }
		        
		        return expandedList;
		    }
		    
		    protected void asyncRefreshCompleted() {
		        // Drop support is retried after every completed refresh until
		        // addDropSupportToViewer reports success.
		        if (!hasDropSupportBeenAdded) {
		            //Lets do this async
		            hasDropSupportBeenAdded = addDropSupportToViewer();
		        }
		        
		        super.asyncRefreshCompleted();
		        
		        // A selection recorded by the selection listener takes priority. It is set
		        // directly, and the selection entry appended by getExpandedItems is dropped so
		        // that internalExpandNodes does not select it again. Example: [A, B, C] becomes
		        // [A, B], expanded with restoreSelection false.
		        if (_currentSelection != null) {
                    _viewer.setSelection(_currentSelection);
                    
                    if (restoreSelection) {
                        if (expandedItems != null) {
                            expandedItems.remove(expandedItems.size()-1);
                        }
                        restoreSelection = false;
                    }
		        }
		        
                // Expands the recorded items. When restoreSelection is still true, the last
                // element, which is the old selection, is then selected through
                // internalSelectNode.
                if (expandedItems != null) {
                    internalExpandNodes(expandedItems.toArray(), restoreSelection);
                }
                
                // Cleared so that the next refresh starts without a stale restore flag.
                restoreSelection = false;

                processSelectionImageForTwistie();
		    }

			//process selected image to show in custom twistie icons
			private void processSelectionImageForTwistie() {
				setSelectionImage();
				if (twistieListenerAdded) {
					return;
				}
				twistieListenerAdded = true;
				_viewer.addSelectionChangedListener(new ISelectionChangedListener() {
					public void selectionChanged(SelectionChangedEvent event) {
						Object element = ((StructuredSelection)event.getSelection()).getFirstElement();
						if(element != null && element instanceof NavigatorNode) {
							NavigatorNode nod = (NavigatorNode)element;
							// The selected-expand twistie image is shown only in no-icons mode and
							// only for a top-level node (one whose parent is the root) that has
							// children. Any other selection clears the twistie images.
							if(CSIViewsPlugin.isShowNoIcons() && ((NavigatorNode)nod.getParent(nod)).isRoot() && nod.hasChildren()) {
								_tableWidget.setTwistieImages(null, null, selectedExpandImage);
							}else {
								_tableWidget.setTwistieImages(null, null, null);
							}
						}
					}
				});
			}
			// Overridden with an empty body, so the superclass version of this hook does not run
			// for this viewer.
			protected void postRefreshUpdateUI() {
			} 
			
			// The elements parameter shadows the elements field. The initialisation below runs
			// once, on the first non-empty fetch, and only for a CSINavigatorModel input.
			protected void asyncFetchCompleted(Object[] elements) {
				if(CSIViewsPlugin.getDefault().isLogPerformance()){
					_logger.log(Level.WARNING, "CSINavigatorViewer.asyncFetchCompleted start:"+ System.currentTimeMillis()); 
				}
				if (_firstUse && elements != null && elements.length > 0) {
					if (_CSIModel instanceof CSINavigatorModel) {
						((CSINavViewPart) _hostViewPart).setUpKeyMode();
						((CSINavLabelProvider) _CSILabelProv).setTopLevelNodes(((CSINavigatorModel) _CSIModel).getElements(((CSINavigatorModel) _CSIModel).getRoot()));
						// The label provider's image map is given to the twistie modifier before
						// the image fetch job is submitted.
						twisTieImageModifier.set_imageMap(((CSINavLabelProvider) _CSILabelProv).getImageMap());
						((CSINavLabelProvider) _CSILabelProv).submitImageFetchJob();
						// Each node whose label fetch failed is refreshed through updateNode,
						// which queues one refresh job per node.
						Iterator it = _labelFetchFailed.iterator();
			            while (it.hasNext()) {
			            	if (isdebug()) {
			    				debugln(" Refreshing navigator nodes for which image fetch had failed.");
			    			}
			                updateNode(it.next());
			            }
						if (isdebug()) {
							debugln(" Navigator attempting to set Initial Expand State.");
						}
						// Cleared before the expansion work, so later fetches skip this whole
						// block.
						_firstUse = false;
						// Saved paths from the view part come first, then the model's
						// expanded-with-selection nodes that are not already in the list. Example:
						// "Mail\Inbox,Mail\Drafts," yields the two nodes that getNode resolves;
						// the trailing comma produces no extra token.
						List<Object> nodesToExpand = new ArrayList<Object>();
						String exnodes = ((CSINavViewPart)_hostViewPart).getExpandedNodes();
						if (exnodes != null) {
							StringTokenizer st = new StringTokenizer(exnodes, ",");
							while (st.hasMoreTokens()) {
								NavigatorNode node = getNode(st.nextToken());
								if(node!=null)
									nodesToExpand.add(node);
							}
						}
						Object[] expandNodes = ((CSINavigatorModel)_CSIModel).getExpandedNodesWithSelection();
						for(int i = 0; i < (expandNodes != null ? expandNodes.length : 0); i++){
							if(!nodesToExpand.contains(expandNodes[i])){
								nodesToExpand.add(expandNodes[i]);
							}
						}
						if (!nodesToExpand.isEmpty()) {
							_viewer.expandItem(nodesToExpand.toArray(), true);
							// The last node is selected. It is the model's last node when the
							// model added any, otherwise the last saved path. Focus moves to it
							// only when the table already has focus.
							Object obj = nodesToExpand.get(nodesToExpand.size() - 1);
							_viewer.setSelection(new StructuredSelection(obj));
							if(_viewer.getTable().isFocusControl()) 
								_viewer.setFocus(obj);
						}
						if (_logger.isLoggable(Level.FINE)) {
							_logger.logp(Level.FINE, "CSINavigatorViewer", "asyncFetchCompleted",
									"[PERF LOG]: NAVIGATOR <COMPLETED FETCHING AND RENDERING OF NAVIGATOR> : "
											+ System.currentTimeMillis());
						}
					}
				}
				if(CSIViewsPlugin.getDefault().isLogPerformance()){
					_logger.log(Level.WARNING, "CSINavigatorViewer.asyncFetchCompleted end:"+ System.currentTimeMillis());
				}
			}
			
			// Returns false only when the model is a CSINavigatorModel lacking the drop adapter's
			// delegates or service factory. Otherwise it returns true at once, so a failure inside
			// the scheduled jobs is logged and not retried. A background Job builds the drop
			// adapter off the UI thread, then a UIJob registers drop, drag and selection handling
			// on it.
			private boolean addDropSupportToViewer() {
                if (_CSIModel instanceof CSINavigatorModel) {
                	final CSINavigatorModel model = (CSINavigatorModel)_CSIModel;
                    if (model == null || model.get_dd() == null || model.getContentDelegate() == null
                            || model.getServiceFactory() == null) {
                        return false;
                    }
                    
                    Job dropAddJob = new Job("Backround drop support job") {
                        protected IStatus run(IProgressMonitor monitor) {
                            try {
                                if (isdebug()) {
                                    debugln("Navigator Model -- Setting drop support delegates");
                                }
                                
                                viewerDropAdapter = new CSITableViewerDropAdapter(_viewer, model.getContentDelegate(), 
                                        model.getIDocStoreKey(), model.getServiceFactory(), 
                                        model.getRuntimeDelegate(),
                                        model.getApplicationType(), model.getApplicationType().getDBUrl());

                                UIJob dropAddJob = new UIJob("UIJob drop support") {
                                    public IStatus runInUIThread(IProgressMonitor monitor) {
                                        // The viewer can be disposed between scheduling and
                                        // running, so nothing is registered in that case.
                                        if (!_viewer.isDisposed() && !_viewer.getControl().isDisposed()) {
                                            viewerDropAdapter.setTableBGColor(((CSINavViewPart)_hostViewPart).getTableBGColor());
                                            if(CSIViewsPlugin.isShowNoIcons()) {
                                            	viewerDropAdapter.setCurrentDropItemEffectBackground(((CSINavViewPart)_hostViewPart).getTableHoverColor());
                                            }
                                            _viewer.addDropSupport(DND.DROP_DEFAULT | DND.DROP_MOVE | DND.DROP_COPY,
                                                    CSITableViewerDropAdapter.NAVIGATOR_TYPES, viewerDropAdapter);
                                            
                                            AbstractCSIDragSourceAdapter adapter = new CSINavigatorViewerDragSourceAdapter(_viewer, model);
                                            _viewer.addDragSupport(adapter.getOperations(), adapter.getTypes(), adapter);
                                            
                                            // Keeps the drop adapter's folder key in step with the
                                            // selected folder, and records the selection that
                                            // asyncRefreshCompleted applies again.
                                            _viewer.addSelectionChangedListener(new ISelectionChangedListener() {
                                                
                                                public void selectionChanged(final SelectionChangedEvent event) {
                                                    Object object = ((StructuredSelection) event.getSelection()).getFirstElement();
                                                    
                                                    if (object != null && object instanceof NavigatorNode) {
                                                        OutlineEntry newEntry = (OutlineEntry) ((NavigatorNode) object).getItem();
                                                        
                                                        // Only FOLDER entries change the key. Selecting any
                                                        // other entry type leaves the previous folder key in
                                                        // place.
                                                        if (newEntry.getType() == OutlineEntryType.FOLDER) {
                                                            IFolderKey key = ((Folder)newEntry.getSource()).getFolderKey();
                                                            
                                                            viewerDropAdapter.setFolderKey(key);
                                                        }
                                                    }
                                                    
                                                    _currentSelection = _viewer.getSelection();
                                                }
                                            });
                                        }
                                        return Status.OK_STATUS;
                                    }
                                };
                                dropAddJob.setSystem(true);
                                dropAddJob.schedule();
                            }
                            catch (Exception e) {
                                if (_logger.isLoggable(Level.SEVERE)) {
                                    LogRecord record = new LogRecord(Level.SEVERE,
                                            "err.csitableviewerdropadapter.drop.service.exception");
                                    
                                    record.setLoggerName(_logger.getName());
                                    record.setResourceBundle(_logger.getResourceBundle());
                                    record.setResourceBundleName(_logger.getResourceBundleName());
                                    record.setThrown(e);
                                    
                                    _logger.log(record); 
                                }
                                // An exception while building the adapter ends the job with
                                // CANCEL_STATUS. hasDropSupportBeenAdded is already true, so no
                                // retry follows.
                                return Status.CANCEL_STATUS;
                            }
                            
                            return Status.OK_STATUS;
                        }
                    };
                    
                    dropAddJob.setSystem(true);
                    dropAddJob.setPriority(Job.INTERACTIVE);
                    dropAddJob.schedule();
                    
                }
                return true;
            }
			// After every expand or collapse, accessible focus returns to the table itself.
			@Override
			public void expandItem(STableItem item, boolean expand, boolean updateLabels) {
				super.expandItem(item, expand, updateLabels);
				_tableWidget.getBody().getAccessible().setFocus(ACC.CHILDID_SELF);

			}
		};
		
		_viewer.setContentProvider(_CSIContentProv);
		_viewer.setLabelProvider(_CSILabelProv);
		// Three event kinds are handled. Error events queue the node for a later retry. Fetched
		// events update one node's label or images. Root events update the images of all elements.
		_CSILabelProv.addListener(new ILabelProviderListener() {
			public void labelProviderChanged(LabelProviderChangedEvent event) {
				if (event instanceof CSINavLblFetchErrEvent) {
					// labelfetch failed for this node, lets add
		    		// it to a queue so labels can be retried
		    		Object element = event.getElement();
		    		// The root node is never queued, and a node already in the queue is not added
		    		// again.
		    		if (element instanceof NavigatorNode && !((NavigatorNode)element).isRoot() && !_labelFetchFailed.contains(element)) {
		    			_labelFetchFailed.add(element);
					}
					return;
		    		
		    	} else if (event instanceof CSINavLblFetchedEvent) {
					Object element = event.getElement();
					if (element instanceof NavigatorNode && !((NavigatorNode) element).isRoot()) {
						// event type 2 is a plain label update, anything else refreshes the images
						if (((CSINavLblFetchedEvent) event).getEventType() == 2) {
							updateNodeLabel(element);
						}
						else {
							// Image updates replace the twistie modifier's image map and then
							// repaint the node. They are delayed by 10 ms and share
							// serialExecution, so successive map swaps run in order.
							UIJob structuralUpdateImgMap = new UIJob("updateImage") {
								@Override
								public IStatus runInUIThread(IProgressMonitor monitor) {
									twisTieImageModifier.set_imageMap(((CSINavLblFetchedEvent) event).getImageMap());
									_viewer.update(event.getElement(), null);
									STableItem item = _viewer.getItem(event.getElement());
									if (item != null) {
										item.redraw();
									}
									return Status.OK_STATUS;
								}
							};
							structuralUpdateImgMap.setSystem(true);
							structuralUpdateImgMap.setRule(serialExecution);
							structuralUpdateImgMap.schedule(10);
						}
					}
				} else if (event instanceof CSINavRootLblFetchedEvent) {
					
					UIJob structuralUpdateImgMap = new UIJob("updateImages") {
						@Override
						public IStatus runInUIThread(IProgressMonitor monitor) {
							twisTieImageModifier.set_imageMap(((CSINavRootLblFetchedEvent) event).getImageMap());									
							// The event's elements are stored in the field, updated in the viewer,
							// and the whole table is redrawn.
							elements = ((CSINavRootLblFetchedEvent) event).getElements();
							
							_viewer.update(elements, null);									
							_viewer.getTable().redraw();								
							return Status.OK_STATUS;									
						}			
					};
					structuralUpdateImgMap.setSystem(true);
					structuralUpdateImgMap.setRule(serialExecution);
					structuralUpdateImgMap.schedule(10);
				
					}
			}
		});
		
		// Hover tooltips are wired only when tooltips are enabled. KeyDown is always wired, so
		// space can toggle checked entries in cellResponse.
		if(!CSIViewsPlugin.isTooltipsDisabled()){
			_tableWidget.addCellListener( SWT.MouseHover, -1, null, this);
		}
		_tableWidget.addCellListener(SWT.KeyDown, -1, null, this);
		// Registers for workbench preference-store events, which propertyChange handles. doDispose
		// removes the registration.
		PlatformUI.getPreferenceStore().addPropertyChangeListener(this);
		
		// Disposing the parent composite triggers doDispose through handleEvent.
		parent.addListener(SWT.Dispose, this);
		if(CSIViewsPlugin.getDefault().isLogPerformance()){
			_logger.log(Level.WARNING, "CSINavigatorViewer construct end:"+ System.currentTimeMillis());
		}	
	}
	
	/**
	 * After a 2000 ms delay, a background job fires a preference property event for each entry key
	 * in the control list. The event name is "Internet Calendar Account@" followed by the protocol
	 * frameset of the model's database URL. An entry fires when its checked state differs from
	 * isME: a non-ME checked entry fires, and an ME unchecked entry fires.
	 */
	private void fireDataSourcePropertyChange() {
		final Map controlList = _CSINavControlProvider.getControlList();
		if (controlList == null || controlList.isEmpty())
			return;
		if (_CSIModel != null && _CSIModel instanceof CSINavigatorModel) {
			Job dsPropertyFire = new Job("fireDataSourcePropertyChangeJob") {
				protected IStatus run(IProgressMonitor monitor) {
					final Set keys = controlList.keySet();
					OutlineEntry arr[] = new OutlineEntry[keys.size()];
					keys.toArray(arr);

					for (int i = 0; i < arr.length; i++) {

						if (arr[i] != null) {
							if (!isME(arr[i]) && arr[i].isChecked() || isME(arr[i]) && !arr[i].isChecked()) {
								try {
									Object preeNodeSource = arr[i];
									PlatformUI.getPreferenceStore().firePropertyChangeEvent(
											UtilHelper.buildString(new String[] { "Internet Calendar Account", "@",
													UtilHelper.getProtocolFrameset(((CSINavigatorModel) _CSIModel).getApplicationType().getDBUrl()) }), preeNodeSource, preeNodeSource);
								} catch (Exception e) {
									CSIViewErrorhandler.handleException(e);
								}
							}
						}
					}
					return Status.OK_STATUS;
				}

			};
			dsPropertyFire.setSystem(true);
			dsPropertyFire.schedule(2000);
		}
	}
	
	/**
	 * Returns true only when the account name parses to one of the three listed protocol IDs,
	 * compared case-insensitively. A null entry or null account name gives false.
	 */
	private boolean isME(final OutlineEntry entry) {
		if (entry == null || entry.getAccountName() == null) {
			return false;
		}
		OutlineDetailsParser parser = new OutlineDetailsParser(entry.getAccountName());
		if (parser != null) {
			final String protocolId = parser.getProtocolID();
			if (protocolId != null && (protocolId.equalsIgnoreCase("MyNotesCalendar")
					|| protocolId.equalsIgnoreCase("MyNotesContacts") || protocolId.equalsIgnoreCase("MyNotesToDos"))) {
				return true;
			}
		}
		return false;
	}

	public void handleEvent(Event event) {
		switch (event.type) {
		case SWT.Dispose: {
			doDispose();
			break;
		}
		case SWT.MouseMove: {
			// Cursor switching is skipped while setBusy(true) is in effect.
			if (event.widget == _tableWidget.getBody() && !_isNotesBusy) {				
				cursorSwitch(event);
			}
			break;
		}
		case SWT.MouseDown: {
			if (event.widget == _tableWidget.getBody()) {
				tableMouseDown(event);
			}
			break;
		}
		case SWT.KeyDown: {
			STableItem focusItem = _viewer.getTable().getFocusItem();
			// Under the V11 theme, Enter or space on a focused navigator row toggles the mini
			// view.
			if (ThemeUtils.isV11Theme() && (event.keyCode == SWT.CR || event.keyCode == ' ')
					&& event.widget == _tableWidget.getBody() && focusItem != null
					&& focusItem.getData() instanceof NavigatorNode) {
				miniViewVisible((NavigatorNode) focusItem.getData());
			}
			break;
		}
		// The Resize listener is added in createNewSTable. It keeps the single column as wide as
		// the body's client area.
		case SWT.Resize: {
			if (event.widget == _tableWidget.getBody()) {
				int width = _tableWidget.getBody().getClientArea().width;
				_tableWidget.getColumn(0).setWidth(width);
			}
			break;
		}
		default:
			break;
	    }
	}
	/**
	 * Removes the preference and accessibility listeners and disposes the white foreground colour
	 * that createNewSTable created. The system cursors are left alone.
	 */
	protected void doDispose() {
		PlatformUI.getPreferenceStore().removePropertyChangeListener(this);
		if (_tableWidget != null) {
			Accessible accessible = _tableWidget.getBody().getAccessible();
			if (accessible != null) {
				accessible.removeAccessibleListener(_accListener);
				accessible.removeAccessibleControlListener(_accListener);
			}
		}
		if(fgColor_oneui != null && !fgColor_oneui.isDisposed()) {
			fgColor_oneui.dispose();
		}
	}
	
	/**
	 * Lists expanded NONE and FOLDER nodes as backslash paths, each followed by a comma. With a
	 * root whose parent is null, a child "Mail" with an expanded child "Inbox" gives getPath
	 * values "\Mail" and "\Mail\Inbox". The leading backslash is cut, giving "Mail,Mail\Inbox,".
	 * getNode reads this format back.
	 */
	public String getExpandedNodes() {
		StringBuilder exnodes = new StringBuilder();
		if (_tableWidget != null && !_tableWidget.isDisposed()) {

			STableItem[] items = _tableWidget.getItems();
			for (int i = 0; i < items.length; i++) {
				if (items[i].isExpanded()) {
					Object obj = items[i].getData();
					if (obj instanceof NavigatorNode) {
						OutlineEntryType type = ((OutlineEntry) ((NavigatorNode) obj).getItem()).getType();
						if (type == OutlineEntryType.NONE || type == OutlineEntryType.FOLDER) {
							exnodes.append(getPath((NavigatorNode) obj).substring(1)).append(",");
						}
					}
				}
			}
		}
		return exnodes.toString();
	}

	/**
	 * Recurses up through the parents and joins labels with backslashes. A parentless non-root
	 * node yields its bare label, and the root yields "".
	 */
	private String getPath(NavigatorNode node) {
		String path = "";

		if (node != null && node.getParent(node) != null) {
			path += getPath((NavigatorNode) node.getParent(node)) + "\\" + node.getLabel();
		} else if (node != null && !node.isRoot()) {
			path += node.getLabel();
		}
		return path;
	}

	/**
	 * Walks down from the root, matching each backslash token against child labels, and the first
	 * matching child wins. A token that matches no child leaves the walk at the current node. Null
	 * is returned when the walk ends at the root, and also when the input is not a
	 * CSINavigatorModel.
	 */
	private NavigatorNode getNode(String path) {
		NavigatorNode pnode = null;
		if (_CSIModel instanceof CSINavigatorModel) {
			StringTokenizer st = new StringTokenizer(path, "\\");
			NavigatorNode node = (NavigatorNode) ((CSINavigatorModel) _CSIModel).getRoot();
			while (st.hasMoreTokens()) {
				Object[] children = node.getChildren(node);
				String nodetxt = st.nextToken();
				for (int i = 0; i < children.length; i++) {
					if (children[i] instanceof NavigatorNode) {
						if (nodetxt.equals(((NavigatorNode) children[i]).getLabel())) {
							node = (NavigatorNode) children[i];
							break;
						}
					}
				}
			}
			pnode = node == (NavigatorNode) ((CSINavigatorModel) _CSIModel).getRoot() ? null : node;
		}
		return pnode;
	}

	private void cursorSwitch(Event event) {

		Point point = new Point(event.x, event.y);

		// Mouse coordinates arrive relative to the body, but getItem expects table coordinates, so
		// the point is mapped first.
		Point translatedPoint = _tableWidget.getBody().getDisplay().map(_tableWidget.getBody(), _tableWidget, point);

		STableItem item = _tableWidget.getItem(translatedPoint);
		// The hand cursor appears only over non-separator rows whose data is a NavigatorNode.
		// Every other position gets the arrow.
		if (item != null && item instanceof STableRow && !((STableRow) item).isSeparator()) {
			if (((STableRow) item).getData() != null && ((STableRow) item).getData() instanceof NavigatorNode) {
				_tableWidget.setCursor(_handCursor);
			} else
				_tableWidget.setCursor(_normalCursor);
		} else
			_tableWidget.setCursor(_normalCursor);	
	}

	/**
	 * Any press first drops the proxy viewer registration. Only the primary button continues, and
	 * on macOS a press whose state mask is exactly Ctrl is also ignored.
	 */
	private void tableMouseDown(Event event) {
		((CSINavViewPart)_hostViewPart).getViewerManager().getViewersMap().remove(PROXY_VIEWER_KEY);
		if(event.button != 1 || (Platform.getOS().equals(Platform.OS_MACOSX) && event.stateMask == SWT.CTRL)){
			return;
		}
		Point point = new Point(event.x, event.y);
		// A second point 3 px to the left is tested as well, which widens the twistie hit area
		// slightly to the right.
		Point pointPlus = new Point(event.x - 3, event.y);
		STableCell cell = _viewer.getTable().getCell(point);
		// Under the V11 theme, any click on a navigator row toggles the mini view, even one on the
		// twistie.
		if (ThemeUtils.isV11Theme() && cell != null
				&& cell.getParentRow().getData() instanceof NavigatorNode) {
			miniViewVisible((NavigatorNode) cell.getParentRow().getData());
		}
		// clicks on the twistie are left to the table itself
		if (cell == null || (cell.inRect(point, 0) || cell.inRect(pointPlus, 0))) {
			return;
		}
		STableItem item = cell.getParentRow();
		if (item == null || !(item.getData() != null && item.getData() instanceof NavigatorNode)) {
			return;
		}

		NavigatorNode node = (NavigatorNode) item.getData();

		OutlineEntry ol = (OutlineEntry) node.getItem();
		if(ol != null) {
			// The sticky attribute is true only when the state mask is exactly Ctrl, or Command on
			// macOS. Any extra modifier makes it false.
			final int stickyStateMask = (Platform.getOS().equals(Platform.OS_MACOSX) ? SWT.COMMAND : SWT.CTRL);
			ol.setAttribute("OUTLINE_ENTRY_STICKY", Boolean.valueOf(event.stateMask == stickyStateMask));

			// An expanded node collapses only when its entry is not the currently selected one.
			// Otherwise the node is expanded, which leaves an expanded selected node open.
			if (item.isExpanded() && this.getOutlineEntrySelected() != ol) {
				_viewer.expandItem(node, false);
			}
			else {
				_viewer.expandItem(node, true);
			}
		}

	}
	
	/**
	 * Toggles the mini view based on the node's alias, or its name when the alias is empty.
	 * Opening relabels the node to the hide text, creates the preview if needed and shows it.
	 * Hiding relabels to the open text and collapses the preview pane.
	 */
	private void miniViewVisible(NavigatorNode node) {
		if (node == null) {
			return;
		}
		OutlineEntry ol = (OutlineEntry) node.getItem();
		String alias = null;
		if (ol.getAlias() != null && !ol.getAlias().isEmpty() && !ol.getAlias().equals("")) {
			alias = ol.getAlias();
		}
		else
			alias = ol.getName();
		if (alias != null && alias.equals(OPEN_MINIVIEW_STRING)) {
			NavigatorNode clone = ((CSINavigatorModel) _CSIModel).searchNavigatorNode(ol);
			if (clone != null) {
				clone.setLabel(HIDE_MINI_VIEW);
				ol.setName(HIDE_MINI_VIEW);
				ol.setAlias(HIDE_MINIVIEW_STRING);
				updateNodeLabel(clone);
				CSINavViewPart view = (CSINavViewPart) _hostViewPart;
				if (view.getPreview() == null)
					view.lazyCreateMiniControl(true);
				SSashForm sForm = (SSashForm) ((view.getPreview()).getParent());
				// Weights of 600 and 400 give the navigator 60% and the preview 40% of the sash
				// form.
				sForm.setWeights(new int[] { 600, 400 });
				Sash[] sash = sForm.getSashes(sForm);
				RGB sashRgb = sash[0].getBackground().getRGB();
				Control[] kid = sForm.getChildren();
				for (Control cntrl : kid) {

					if(((Object) cntrl) instanceof SButton){
						cntrl.setEnabled(false);
						if (((SButton) (Object) cntrl).getImage() != null) {
							// An existing button image is replaced only when a colour has been
							// recorded and it differs from the current sash colour. A button with
							// no image always gets a new one.
							if (btnRgb != null && !btnRgb.equals(sashRgb)) {
								((SButton) (Object) cntrl).getImage().dispose();
								// A 5x5, 1-bit image whose palette has one colour. Every pixel
								// uses index 0, so the button is filled with the sash colour.
								ImageData id = new ImageData(5, 5, 1, new PaletteData(new RGB[] { sashRgb }));
								Image sashImage = new Image(Display.getCurrent(), id);
								((SButton) (Object) cntrl).setImage(sashImage);
								btnRgb = sashRgb;
							}
						} else {
							ImageData id = new ImageData(5, 5, 1, new PaletteData(new RGB[] { sashRgb }));
							Image sashImage = new Image(Display.getCurrent(), id);
							((SButton) (Object) cntrl).setImage(sashImage);
							btnRgb = sashRgb;
						}
					}
					else if( cntrl instanceof Sash)
						cntrl.setEnabled(true);
				}
			}

		} else if (alias != null && alias.equals(HIDE_MINIVIEW_STRING)){
			NavigatorNode clone = ((CSINavigatorModel) _CSIModel).searchNavigatorNode(ol);
			if (clone != null) {
				clone.setLabel(OPEN_MINI_VIEW);
				ol.setName(OPEN_MINI_VIEW);
				ol.setAlias(OPEN_MINIVIEW_STRING);
				updateNodeLabel(clone);
				CSINavViewPart view = (CSINavViewPart) _hostViewPart;
				if (view.getPreview() != null) {
					SSashForm sForm = (SSashForm) view.getPreview().getParent();

					// Weights of 1000 and 0 give the whole form to the navigator. The sashes and
					// buttons are disabled so the preview cannot be dragged open.
					sForm.setWeights(new int[] { 1000, 0 });
					Control[] kid = sForm.getChildren();
					for (Control cntrl : kid) {

						if(cntrl instanceof Sash || ((Object) cntrl) instanceof SButton)
							cntrl.setEnabled(false);
					}
				}

			}
		}
	}

	/**
	 * Registers this object as a model listener, and creates the control provider once from the
	 * input cast to CSINavigatorModel, so the first input must be such a model or null. The
	 * provider and its dispose listener are attached before viewer.setInput, so they are in place
	 * for the first fetch.
	 */
	public void setInput(ICollectionInput input) {
		if(CSIViewsPlugin.getDefault().isLogPerformance()){
			_logger.log(Level.WARNING, "CSINavigatorViewer setInput start:"+ System.currentTimeMillis());
		}
		_CSIModel = input;
		if (_CSIModel instanceof CSINavigatorModel)
			((CSINavigatorModel) _CSIModel).registerModelListener(this);
		if (_CSINavControlProvider == null)
			_CSINavControlProvider = new CSINavControlProvider(this, (CSINavigatorModel) _CSIModel, _CSILabelProv);
		if (_viewer.getTable() != null && _CSINavControlProvider != null) {
			_viewer.getTable().addDisposeListener(_CSINavControlProvider);
			_viewer.setControlProvider(_CSINavControlProvider);
		}
		_viewer.setInput(input);
		if(CSIViewsPlugin.getDefault().isLogPerformance()){
			_logger.log(Level.WARNING, "CSINavigatorViewer setInput end:"+ System.currentTimeMillis());
		}
	}

	/**
	 * Builds the navigator table. Padding depends on no-icons mode, and that mode also gets a
	 * white foreground colour that this class owns. The body's tab list is emptied.
	 */
	private STable createNewSTable(Composite parent) {
		CSINavigatorTable table = new CSINavigatorTable(parent, 33284, false);

		table.setIndentMargin(15);

		table.setOnlyScrollOnThumbDrop(SWT.VERTICAL, false);
		table.setShowFocusBorder(false);
		table.setSelectionMarginBorderVisible(true);
		table.setVisible(true);

		table.setRowHeight(1);
		if (CSIViewsPlugin.isShowNoIcons()) {
			table.setCellPaddingTop(6);
			table.setCellPaddingLeft(9);
			table.setCellPaddingBottom(6);
			table.setTableSeparatorPadding(0);
		}else {
			table.setCellPaddingLeft(3);
		}
		createDefaultTableColumns(table);

		table.setShadowVisible(false);
		table.getBody().addListener(SWT.Resize, this);
		table.getBody().setTabList(new Control[0]);
		if (CSIViewsPlugin.isShowNoIcons()) {
			fgColor_oneui = new Color(PlatformUI.getWorkbench().getDisplay(), 255, 255, 255);
			table.setForeground(fgColor_oneui);
		}

		return table;
	}

	/**
	 * Column 0 becomes the twistie column, and this is where twisTieImageModifier is created. Any
	 * exception is only logged at FINEST, which leaves the modifier possibly unset.
	 */
	private void createDefaultTableColumns(STable table) {
		try {
			table.createTwistieColumn(0);
			STableColumn twistieColumn = table.getTwistieColumn();
			twistieColumn.setId("ID_TWISTIE_RESOLVED");
			twistieColumn.setClickable(false);
			twistieColumn.setResizable(true);
			twistieColumn.setExpandable(true);
			twistieColumn.setIndentable(true);
			twistieColumn.setCellPaintModifier(_cellPaintModifier);
			twisTieImageModifier = new CSINavTwistieImageModifier();
			twistieColumn.setTwistieImageModifier(twisTieImageModifier);
			twistieColumn.setLeftAlighedImagesInTwistieColumn(true);

		} catch (Exception e) {
			if (isdebug()) {
				debugln(e.getMessage());
			}
		}
	}

	/**
	 * Writes at FINEST with the runtime class name directly in front of the message, with no
	 * separator between them.
	 */
	private void debugln(String message) {
		String classname = getClass().getName();
		_logger.finest(classname + message);
	}
	
	private boolean isdebug() {
    	return _logger.isLoggable(Level.FINEST);
    }
	
	/**
	 * Skips null keys or levels and any level the logger does not accept.
	 */
	private void debugln(String logRecord, Level level) {
            if (level != null && logRecord != null && _logger.isLoggable(level)) {
                _logger.log(level, logRecord);
            }
    }

	public StructuredViewer getViewer() {
		return _viewer;
	}

	/**
	 * Queues a UI refresh under serialExecution2. A node that has a table item is refreshed on its
	 * own, and anything else, including null, refreshes the whole table. Both go through the
	 * overriding refresh methods, so expansion is preserved.
	 */
	public void updateNode(final Object node) {
		synchronized (mutex) { 
			UIJob refresh = new UIJob(CSIViewsPlugin.getResourceString("str.csinavviewpart.refresh.nodes.job")) {
			public IStatus runInUIThread(IProgressMonitor monitor) {
				try {
					if (node != null && _viewer.getItem(node) !=null ) {

						if (isdebug()) {
							debugln(" Calling Refresh For NODE " + ((NavigatorNode) node).getLabel());
						}
						_viewer.refresh(node);
					} else {
						if (isdebug()) {
							debugln(" Calling General Refresh on Navigator Table ");
						}
						_viewer.refresh();
					}

				} catch (Exception e) {
					if (_logger.isLoggable(Level.SEVERE)) {
						LogRecord record = new LogRecord(Level.SEVERE,
								"err.csinavviewpart.table.viewer.exception");
						record.setLoggerName(_logger.getName());
						record.setResourceBundle(_logger.getResourceBundle());
						record.setResourceBundleName(_logger.getResourceBundleName());
						record.setThrown(e);

						_logger.log(record);
					}
				}
				return Status.OK_STATUS;
			}
		};
		refresh.setRule(serialExecution2);
		refresh.setPriority(Job.INTERACTIVE);
		refresh.schedule();
		}
	}

	/**
	 * Runs on the UI thread. If the single-node selection differs from the current one, it is set
	 * with reveal. If the node then has an item, the host part is activated once it is visible;
	 * otherwise the node goes to the proxy viewer. An already-equal or null selection also goes to
	 * the proxy path.
	 */
	private void internalSelectNode (Object nod){
		ArrayList node = new ArrayList();
		node.add(nod);
		StructuredSelection selectedObjs = new StructuredSelection(node);
		if (selectedObjs != null) {
			try {
				// On macOS the shell is restored from minimized before selecting.
				if(Platform.getOS().equals(Platform.OS_MACOSX))
					_hostViewPart.getSite().getShell().setMinimized(false);
				((CSINavViewPart)_hostViewPart).getViewerManager().getViewersMap().remove(PROXY_VIEWER_KEY);
				if (_viewer.getSelection() != null && !_viewer.getSelection().equals(selectedObjs)) {
					_viewer.setSelection(selectedObjs, true);
					if (_viewer.getItem(nod) != null) {
						_viewer.getItem(nod).setFocused(true);
					}
					// if node is in cache, select it - otherwise open a
					// separate view
					if (_viewer.getItem(selectedObjs.getFirstElement()) != null) {
						if (_logger.isLoggable(Level.INFO)) {
							debugln("info.csinavigatorviewer.selectonnavigator", Level.INFO);
						}
						UIJob partActivate = new UIJob("partActivate") {
							@Override
							public IStatus runInUIThread(IProgressMonitor monitor) {
								if (_hostViewPart != null && _hostViewPart.getViewSite() != null
										&& _hostViewPart.getViewSite().getPage() != null
										&& _hostViewPart.getViewSite().getPage().isPartVisible(_hostViewPart)) {
									if (_logger.isLoggable(Level.INFO)) {
										debugln("info.csinavigatorviewer.postviewerfetch", Level.INFO);
									}
									_hostViewPart.getViewSite().getPage().activate(_hostViewPart);
								}
								return Status.OK_STATUS;
							}				
						};
						partActivate.setRule(serialExecution2);
						partActivate.schedule();									
					} else {
						if (_logger.isLoggable(Level.INFO)) {
							debugln("info.csinavigatorviewer.nodenotavailable", Level.INFO);
						}
						selectNoncachedNode(nod);
					}
				}
				else {
					if (_logger.isLoggable(Level.INFO)) {
						debugln("info.csinavigatorviewer.nodenotavailable", Level.INFO);
					}					
					selectNoncachedNode(nod);
				}
			} catch (Exception e) {
				if (_logger.isLoggable(Level.SEVERE)) {
					LogRecord record = new LogRecord(Level.SEVERE,
							"err.csinavviewpart.table.viewer.exception");
					record.setLoggerName(_logger.getName());
					record.setResourceBundle(_logger.getResourceBundle());
					record.setResourceBundleName(_logger.getResourceBundleName());
					record.setThrown(e);
					_logger.log(record);
				}
			}
		}
	}

	/**
	 * True only for entries that carry a "URL" attribute and whose type is one of the six listed.
	 * Any other combination gives false.
	 */
	private boolean isProxyViewerPreferred(StructuredSelection sel) {
		NavigatorNode node = (NavigatorNode) sel.getFirstElement();
		OutlineEntry newEntry = (OutlineEntry) node.getItem();
		
		if (newEntry.getAttribute("URL") != null) {
			if (newEntry.getType() == OutlineEntryType.ARCHIVE) {
				return true;
			}
			
			if (newEntry.getType() == OutlineEntryType.FORMULA) {
				return true;
			}
			
			if (newEntry.getType() == OutlineEntryType.ACTION) {
				return true;
			}
			
			if (newEntry.getType() == OutlineEntryType.JAVA_VIEW_ACTION) {
				return true;
			}
			
			if (newEntry.getType() == OutlineEntryType.CHECKED_ENTRY) {
				return true;
			}
			
			if (newEntry.getType() == OutlineEntryType.URL) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Selection is asynchronous. Because the job shares serialExecution2, it runs after refresh
	 * and expand jobs that were queued before it.
	 */
	public void selectNode(final Object node) {
		UIJob selectnode = new UIJob(CSIViewsPlugin.getResourceString("str.csinavviewpart.select.nodes.job")) {
			public IStatus runInUIThread(IProgressMonitor monitor) {
				internalSelectNode(node);
				return Status.OK_STATUS;
			}
		};
		selectnode.setRule(serialExecution2);
		selectnode.setPriority(Job.INTERACTIVE);
		selectnode.schedule();
	}

	/**
	 * Clears the table selection unless the first selected node wraps a folder entry whose path,
	 * name or label equals the node's label. It then shows only this node in the proxy viewer and
	 * selects it there.
	 */
	public void selectNoncachedNode(final Object node) {
		if (_viewer.isDisposed()) {
			return;
		}
		if(_viewer.getSelection() == null || !(_viewer.getSelection() instanceof StructuredSelection)
				|| ((StructuredSelection)_viewer.getSelection()).isEmpty() || !(((StructuredSelection)_viewer.getSelection()).getFirstElement() instanceof NavigatorNode)
				|| !(node instanceof NavigatorNode)
				|| !(((NavigatorNode)(((StructuredSelection)_viewer.getSelection()).getFirstElement())).getItem() instanceof OutlineEntry)
				|| (!((NavigatorNode)node).getLabel().equals(((Folder)((OutlineEntry)((NavigatorNode)(((StructuredSelection)_viewer.getSelection()).getFirstElement())).getItem()).getSource()).getPath()) 
						&& !((NavigatorNode)node).getLabel().equals(((Folder)((OutlineEntry)((NavigatorNode)(((StructuredSelection)_viewer.getSelection()).getFirstElement())).getItem()).getSource()).getName()) 
						&& !((NavigatorNode)node).getLabel().equals(((NavigatorNode)(((StructuredSelection)_viewer.getSelection()).getFirstElement())).getLabel()) )){
			_viewer.setSelection(null, false);
		}
		
		if(_proxyViewer == null){
			_proxyViewer = new TableViewer(_viewer.getControl().getParent());	 
		}
		
		((CSINavViewPart)_hostViewPart).storeViewerReference(_proxyViewer, PROXY_VIEWER_KEY);
		
		// _firstUISelectionFired records whether the host part was visible when the proxy
		// selection was made.
		if(!PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().isPartVisible((CSINavViewPart)_hostViewPart)){
			((CSINavViewPart)_hostViewPart)._firstUISelectionFired = false;
		}
		else{
			((CSINavViewPart)_hostViewPart)._firstUISelectionFired = true;
		}
		
		// The proxy is emptied first so that it holds exactly this one node before it is selected.
		_proxyViewer.removeAll();
		_proxyViewer.add(node);
		_proxyViewer.setSelection(new StructuredSelection(new Object[]{node}), true);
	}
	/**
	 * Expands all given items in one call. When setSelection is true and the last item is a
	 * NavigatorNode, that item is then selected through internalSelectNode. Null or empty input
	 * does nothing, and exceptions are logged at SEVERE.
	 */
	private void internalExpandNodes(Object[] expandItems, boolean setSelection){
		if (expandItems != null && expandItems.length > 0) {
			try {
				_viewer.expandItem(expandItems, true);
				if (_logger.isLoggable(Level.INFO)) {
					debugln(CSIViewsPlugin.getResourceString("info.csinavigatorviewer.selectnode",
							((NavigatorNode) expandItems[expandItems.length - 1]).getLabel()),
                        Level.INFO);
				}
				if (setSelection && expandItems[expandItems.length - 1] instanceof NavigatorNode) {
					internalSelectNode(expandItems[expandItems.length - 1]);
				}
			} catch (Exception e) {
				if (_logger.isLoggable(Level.SEVERE)) {
					LogRecord record = new LogRecord(Level.SEVERE,
							"err.csinavviewpart.table.viewer.exception");
					record.setLoggerName(_logger.getName());
					record.setResourceBundle(_logger.getResourceBundle());
					record.setResourceBundleName(_logger.getResourceBundleName());
					record.setThrown(e);
					_logger.log(record);
				}
			}
		}
	}
	
	/**
	 * The same as internalExpandNodes, but queued as a UI job under serialExecution2.
	 */
	public void expandNodes(final Object[] expandItems, final boolean setSelection) {
		synchronized (mutex) {
			UIJob expandnode = new UIJob(CSIViewsPlugin.getResourceString("str.csinavviewpart.expand.nodes.job")) {
                public IStatus runInUIThread(IProgressMonitor monitor) {
                    internalExpandNodes(expandItems, setSelection);
					return Status.OK_STATUS;
				}
			};
			expandnode.setRule(serialExecution2);
			expandnode.setPriority(Job.INTERACTIVE);
			expandnode.schedule();
		}
	}

	/**
	 * Removes delNode and refreshes node. If ensureSel is true and delNode was the first selected
	 * element, the model's expanded-with-selection nodes are used to restore a selection. Example:
	 * [Mail, Inbox] expands both and then reveals and selects Inbox, while [Inbox] alone skips the
	 * expand and only reveals and selects it.
	 */
	public void updateNode(final Object node, final Object delNode, final boolean ensureSel) {
		UIJob refreshNode1 = new UIJob("refreshNode1") {
			public IStatus runInUIThread(IProgressMonitor monitor) {
				if (node != null) {
					try {
						boolean selected = false;
						if (ensureSel) {
							if (_viewer.getSelection() != null && _viewer.getSelection() instanceof StructuredSelection
									&& !((StructuredSelection) _viewer.getSelection()).isEmpty()
									&& ((StructuredSelection) _viewer.getSelection()).getFirstElement().equals(delNode)) {
								selected = true;
							}
						}
						_viewer.remove(delNode);
						_viewer.refresh(node);
						_viewer.getControl().getParent().layout();
						if (selected) {
							Object[] expandNodes = ((CSINavigatorModel)_CSIModel).getExpandedNodesWithSelection();
							if(expandNodes !=null && expandNodes.length>0){
								if(expandNodes.length>1)
									_viewer.expandItem(expandNodes, true);
								_viewer.reveal(expandNodes[expandNodes.length - 1]);
								_viewer.setSelection(new StructuredSelection(expandNodes[expandNodes.length - 1]), true);
							}
					   }
					} catch (Exception e) {
						if (_logger.isLoggable(Level.SEVERE)) {
							LogRecord record = new LogRecord(Level.SEVERE,
									"err.csinavviewpart.table.viewer.exception");
							record.setLoggerName(_logger.getName());
							record.setResourceBundle(_logger.getResourceBundle());
							record.setResourceBundleName(_logger.getResourceBundleName());
							record.setThrown(e); 
							_logger.log(record); 
						}
					}
				}
				return Status.OK_STATUS;
			}
		};
		refreshNode1.setRule(serialExecution2);
		refreshNode1.setPriority(Job.INTERACTIVE);
		refreshNode1.schedule();
	}

	public TableViewer getTableViewer() {
		return _viewer;
	}

	
	/**
	 * Expects a focus item whose data is a NavigatorNode wrapping an OutlineEntry.
	 */
	public OutlineEntry getOutlineEntryInFocus() {
		return (OutlineEntry) ((NavigatorNode) _viewer.getTable().getFocusItem().getData()).getItem();
	}

	/**
	 * Returns the entry of the first selected row, or null when the viewer is disposed or nothing
	 * is selected.
	 */
	public OutlineEntry getOutlineEntrySelected() {
		if(!_viewer.isDisposed() && _viewer.getTable().getSelection() !=null && _viewer.getTable().getSelection().length>0 && _viewer.getTable().getSelection()[0]!=null)
		return (OutlineEntry) ((NavigatorNode) _viewer.getTable().getSelection()[0].getData()).getItem();
		else
		return null;	
	}

	/**
	 * Null unless the input is a CSINavigatorModel.
	 */
	public IRuntimeOutline getRuntimeOutline() {
		IRuntimeOutline runtimeOutline = null;
		if (_CSIModel instanceof CSINavigatorModel) {
			runtimeOutline = (IRuntimeOutline) ((CSINavigatorModel) _CSIModel).getCsiRuntimeOutline();
		}
		return runtimeOutline;
	}

	public void setFirstUse(boolean flag) {
		_firstUse = flag;
	}


	/**
	 * The label is computed on the calling thread, then applied on the UI thread through syncExec,
	 * which blocks the caller until the text, font style, redraw and layout are done. A node
	 * without a table item is left unchanged.
	 */
	public void updateNodeLabel(final Object element) {
		if (!(element instanceof NavigatorNode))
			return;
		final NavigatorNode node = (NavigatorNode) element;
		final String newLabel = ((CSINavLabelProvider) _CSILabelProv).getColumnText(element, 0);

		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			public void run() {
				STableItem itm = _viewer.getItem(node);
				if (itm != null) {
					itm.setText(newLabel);
					itm.setFontStyle(_cellPaintModifier.getStyle(node));
					itm.redraw();
					itm.getParentTable().layout();
				}
			}
		});
	}

	/**
	 * Only removes the moved element from the viewer, and only when newParent is non-null.
	 * Refreshing a parent is done by addNode.
	 */
	public void moveNode(final Object newParent, final Object oldParent, final Object toBemoved) {
		if (newParent != null) {
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					_viewer.remove(toBemoved); 
				}
			});
		}
	}

	/**
	 * Refreshes newParent in a system UI job with no scheduling rule, so it is not ordered against
	 * the serialExecution2 jobs.
	 */
	public void addNode(final Object newParent, final Object toBemoved) {
		UIJob refreshNode = new UIJob("refreshNode") {
			public IStatus runInUIThread(IProgressMonitor monitor) {
				_viewer.refresh(newParent); 
				return Status.OK_STATUS;
			}
		};
		refreshNode.setSystem(true);
		refreshNode.setPriority(Job.INTERACTIVE);
		refreshNode.schedule();
	}

	/**
	 * While busy is true, mouse moves do not change the cursor.
	 */
	public void setBusy(boolean busy) {
		this._isNotesBusy = busy;		
	}

	/**
	 * Returns false until the drop adapter has been built by the drop-support job.
	 */
	public boolean setTableBGColor(Color bgColor) {
	    return (viewerDropAdapter != null) ? viewerDropAdapter.setTableBGColor(bgColor) : false;	    
	}
	NavigatorNode nn2 = null;
	/**
	 * In a UI job, the model updates its cache for the focused entry with the new URL. The focused
	 * row and any link control in its first cell are made selectable and selected, and the
	 * returned node is then selected through a queued selectNode.
	 */
	public void setURL(final String URL) {
        UIJob uiJob = new UIJob("uiJob"){
        	public IStatus runInUIThread(IProgressMonitor monitor){
        		OutlineEntry entry = getOutlineEntryInFocus();
        		if(_CSIModel instanceof CSINavigatorModel && entry != null){        			
        			nn2 = ((CSINavigatorModel)_CSIModel).outlineEntryURLUpdateCache(entry, URL);
        			//select item
        			getTableViewer().getTable().getFocusItem().setSelectable(true);        			
	        		if(getTableViewer().getTable().getFocusItem().getCell(0) != null && (getTableViewer().getTable().getFocusItem().getCell(0).getData() instanceof LinkControl) ){
						((LinkControl) getTableViewer().getTable().getFocusItem().getCell(0).getData()).setSelectable(true);
					}        		
        		    getTableViewer().getTable().select(getTableViewer().getTable().getFocusItem());
        		    selectNode(nn2);
        		}
        		return Status.OK_STATUS;
        	}
        }; 
        uiJob.schedule();

	}
	
	
	/**
	 * On hover, a tooltip 15 px right of the cursor shows the full label, but only when the first
	 * cell reports truncation with a negative value. Integer.MIN_VALUE marks the case where no row
	 * or cell was found. Space on a CHECKED_ENTRY row toggles its check control.
	 */
	public void cellResponse(CellEvent event) {

        STable table = _viewer.getTable();

        switch (event.event.type) {
        case SWT.MouseHover: {

        	if(_CSILabelProv instanceof CSINavLabelProvider) {
                String message = ((CSINavLabelProvider)_CSILabelProv).getColumnText(event.data, 0);
                
                int textTruncLoc = Integer.MIN_VALUE;
                STableRow row = (STableRow)event.event.item;
                
                if (row != null) {
                    STableCell firstCell = row.getCell(0);
                    if (firstCell != null) {
                        textTruncLoc = firstCell.checkTextTruncation();
                    }
                }
                
                if (message != null && !"".equals(message.trim()) && textTruncLoc != Integer.MIN_VALUE
                        && textTruncLoc < 0) {
                    Point loc = table.getDisplay().getCursorLocation();
                    loc.x += 15;
                    table.displayToolTipText(message, 0x1000, loc);
                }
            }
        
		
          break;
        }
        case SWT.KeyDown: {
        	if (event.event.keyCode == ' ') {	 
        		STableItem item = table.getFocusItem();
        		if(item != null) {
        			Object nodeData = item.getData();
        			if (nodeData instanceof NavigatorNode  && ((OutlineEntry)((NavigatorNode)nodeData).getItem()).getType().equals(OutlineEntryType.CHECKED_ENTRY)){
        				((CheckedControl)item.getCells()[0].getData()).toggleCheck(true);
        			}
        		}
        	} 
        }
        
        }
        
        
}
	/**
	 * Handles four preference properties: the end of a drag, viewer readiness, document count
	 * changes for this view's database, and calendar zoom selection.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		if (event != null) {
			if (NAVIGATOR_DRAG_FINISHED.equals(event.getProperty())) {
				List expandedNodes = viewerDropAdapter == null ? null : viewerDropAdapter.getDragExpandedNodes();
				if (expandedNodes == null || expandedNodes.size() == 0) return;
				
				// Nodes that were expanded during a drag are collapsed from the last to the first.
				// The list is then cleared so the next drag starts empty.
				for (int i=expandedNodes.size()-1; i>=0; i--) {
					_viewer.expandItem(expandedNodes.get(i), false);
				}
				
				expandedNodes.clear();
			}else if("Viewer Ready".equals(event.getProperty())){
				// When the viewer for this view's database URL is ready, data-source events fire
				// once per model, guarded by the model's initiated flag.
				if(event.getNewValue()!= null && event.getNewValue().equals(((CSINavViewPart)_hostViewPart).getDBUrl()) && 
						_CSIModel instanceof CSINavigatorModel && ! ((CSINavigatorModel)_CSIModel).isInitiated()){
					fireDataSourcePropertyChange();							
					((CSINavigatorModel)_CSIModel).setInitiated(true);
				}
			} 
			else if(("DocumentCountChange"+ ((CSINavViewPart)_hostViewPart).getDBUrl()).equals(event.getProperty())){
				// The property name includes the database URL, so only this view's counts apply.
				// The selected entry's count is set from the new value, or -1 when that value is
				// not an Integer, and only when its alias is in the enabled set.
				new UIJob("updateDocumentCount"){
					public IStatus runInUIThread(IProgressMonitor monitor) {
						if(((CSINavigatorModel)_CSIModel).isDocCountEnabled()){
							OutlineEntry entry = getOutlineEntrySelected();
							if(entry != null && CSINavigatorModel.getDocCountEnabledNodes() != null && CSINavigatorModel.getDocCountEnabledNodes().contains(entry.getAlias())){
								int docCount = -1;
								if(event!= null && event.getNewValue() instanceof Integer){
									docCount = ((Integer) event.getNewValue()).intValue();
								}
								entry.setDocCount(docCount);
								updateNodeLabel(((CSINavigatorModel)_CSIModel).searchNavigatorNode(entry));
							}
						}
						return Status.OK_STATUS;
					}
				}.schedule();
			} else if ("Navigator Selection Changed Zoom".equals(event.getProperty())) {
				// Zoom events are ignored without a CSINavViewPart host and for non-calendar
				// views.
				if(_hostViewPart== null || ! (_hostViewPart instanceof CSINavViewPart)){
					return;
				}
				//we only care for zoom for Calendar CSI views
				if(! ((CSINavViewPart)_hostViewPart).isCalendarView()){
					if(_logger.isLoggable(Level.FINEST)) {
						_logger.logp(Level.FINEST, CLASS_NAME, "propertyChange", "current view is not for Calendar. Skip zoom event");
					}
					return;
				}
				
				
				int index = -1;
				Object value = event.getNewValue();
				OutlineEntry selectedEntry=null;
				if(value != null && value instanceof String){
					String entryLayout = (String)event.getNewValue();
					if(_logger.isLoggable(Level.FINEST)) {
						_logger.logp(Level.FINEST, CLASS_NAME, "propertyChange", "get new layout from property:"+entryLayout);
					}
					
					// Finds the first row whose entry has a "layout" attribute equal, ignoring
					// case, to the new value.
					STableItem[] items = _viewer.getTable().getItems();
					for(int i=0; i<items.length; i++){
						if( items[i]== null || items[i].isDisposed()){
						  continue;
						}
						
						Object _data=items[i].getData();
						if(_data!=null && _data instanceof NavigatorNode){
							OutlineEntry entry = (OutlineEntry) ((NavigatorNode)_data).getItem();
							if(entry != null && entryLayout.equalsIgnoreCase((String)entry.getAttribute("layout"))){
								index = i;
								selectedEntry=entry;
								break;
							}
						}
					}
					
					if(_logger.isLoggable(Level.FINEST)) {
						_logger.logp(Level.FINEST, CLASS_NAME, "propertyChange", "find item in index:"+index);
					}
					
					if(index != -1 && selectedEntry!=null){
						//fire property change for OutlineEntrySelected changed
						if(_logger.isLoggable(Level.FINEST)) {
							_logger.logp(Level.FINEST, CLASS_NAME, "propertyChange", "fire property change of NAV_SELECTION_CHANGED and select UI");
						}
						// The selection event always fires for a match. The table selection moves
						// to the matching row only when some row was already selected.
						PlatformUI.getPreferenceStore().firePropertyChangeEvent("Navigator Selection Changed", null, selectedEntry);
						if(_viewer.getTable().getSelection() != null && _viewer.getTable().getSelection().length>0){
							STableItem oldFocusItem = _viewer.getTable().getSelection()[0];
							_viewer.getTable().deselect(oldFocusItem);
							_viewer.getTable().select(items[index]);
						}
					}
				}
				
				
			}
		}
	}
	
	/**
	 * For an OutlineEntry argument, the focused entry's node is looked up first, then that entry
	 * takes the argument's source and is marked with hasValidNoteId. When a node is found, the
	 * focused row is made selectable, selected, and passed to a queued selectNode.
	 */
	public void updateSource(Object object) {
		
		if(object instanceof OutlineEntry)
		{
			OutlineEntry entry = getOutlineEntryInFocus();
			NavigatorNode clone = null;
			clone = ((CSINavigatorModel) _CSIModel).searchNavigatorNode(entry);
			entry.setSource(((OutlineEntry)object).getSource());
			entry.setAttribute("hasValidNoteId", true );
			
			if (clone != null) {
				getTableViewer().getTable().getFocusItem().setSelectable(true);
				if (getTableViewer().getTable().getFocusItem().getCell(0) != null
						&& (getTableViewer().getTable().getFocusItem().getCell(0).getData() instanceof LinkControl)) {
					((LinkControl) getTableViewer().getTable().getFocusItem().getCell(0).getData()).setSelectable(true);
				}
				getTableViewer().getTable().select(getTableViewer().getTable().getFocusItem());
				selectNode(clone);
			}			
		}
					
	}

	public Cursor getHandCursor() {
		return this._handCursor;
	}

	/**
	 * In no-icons mode, picks one of four selected-expand images from the registry based on the
	 * icon-family preference and the table's right-to-left style. Example: the light icon family
	 * in a right-to-left table gives the custom RTL image.
	 */
	private void setSelectionImage() {
		if (CSIViewsPlugin.isShowNoIcons()) {
			final IPreferenceStore indexedStore = RCPUIPlugin.getDefault().getPreferenceStore();
			final String theme = indexedStore.getString("NAV_ICON_FAMILY");
			final ImageRegistry imageRegistry = CSIViewsPlugin.getDefault().getImageRegistry();
			String selexpand_twistie = null;
			final boolean isRTL = (SWT.RIGHT_TO_LEFT == (_tableWidget.getStyle() & SWT.RIGHT_TO_LEFT));
			if (theme != null && theme.length() != 0 && theme.equals(LIGHT_ICONS)) {
				selexpand_twistie = (isRTL ? SELECTED_EXPAND_CUSTOMTWISTIE_RTL : SELECTED_EXPAND_CUSTOMTWISTIE);
			} else {
				selexpand_twistie = (isRTL ? SELECTED_EXPAND_TWISTIE_RTL : SELECTED_EXPAND_TWISTIE);
			}
			selectedExpandImage=imageRegistry.get(selexpand_twistie);
		}

	}
}
