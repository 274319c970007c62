package com.ibm.rcp.csiviews.viewers;

import com.ibm.csi.IDesignDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.IRuntimeFolderChangeListener;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.SortColumn;
import com.ibm.csi.types.SortDirection;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiactions.providers.CSIContextMenuProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.providers.CSILabelProvider;
import com.ibm.rcp.csiviews.providers.CSIPagedContentProvider;
import com.ibm.rcp.csiviews.providers.ICSICollectionModel;
import com.ibm.rcp.csiviews.util.ActionHelper;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.DesignColumnElements;
import com.ibm.rcp.csiviews.util.DesignElements;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.jface.viewers.CollectionContentProvider;
import com.ibm.rcp.jface.viewers.ICollectionInput;
import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.swt.events.IFocusChangedListener;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableCell;
import com.ibm.rcp.swt.swidgets.table.STableColumn;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.rcp.swt.swidgets.table.STableRow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

/**
 * The list viewer of a CSI folder: a table of document summaries whose thread rows expand into a
 * sub view (driven by CSITableTreeListener), with an optional selection gutter and a quick action
 * popup on the focused row.
 */
public class CSITableViewer extends TableViewer {

	private static final Logger _logger = Logger.getLogger(CSITableViewer.class.getName(),
			"com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

	/** Folder of the view images (twisties) in the plugin. */
	private static final String VIEW_IMAGE_FOLDER = "images/"; //$NON-NLS-1$

	/** Whether a thread sub view is open in any table. */
	private static boolean _isExpanded;

	/** Top element of the second page when the table scrolls by pages; cleared by the view part. */
	public Object _secondPageTop;

	/** Set while the view part restores a selection that must not move the focus. */
	public boolean isPreservingSelection;

	private final ListenerList _selListener = new ListenerList(ListenerList.IDENTITY);

	private final ListenerList _doubleClickListener = new ListenerList(ListenerList.IDENTITY);

	private final ListenerList _focusChangedListeners = new ListenerList(ListenerList.IDENTITY);

	private final ListenerList _postFocusChangedListeners = new ListenerList(ListenerList.IDENTITY);

	private FolderDesign _folderDesign;

	private FolderStyle _folderStyle;

	private AsyncStructuredViewer _subViewer;

	private STableItem _subViewerParent;

	private STableItem _originalItem;

	private boolean _isReplaceItem;

	private boolean _initialExpand;

	private boolean _dragSupportAdded;

	private boolean _docOpeningInProgress;

	private int _scrolledDistance;

	private Boolean _gutterOverride;

	private String _parentCSSClassName;

	private CSIContextMenuProvider _contextMenuProvider;

	private IRuntimeFolderChangeListener _runtimeChgListener;

	private QuickActionCustomPopup _quickActionPopup;

	private boolean _quickActionVisible = true;

	private ActionHelper _actionSetNoteAttributeValue;

	private Date _lastEditableCellClick;

	public CSITableViewer(STable table) {
		super(table);
		init();
	}

	public CSITableViewer(Composite parent, int style) {
		super(parent, style);
		init();
	}

	private void init() {
		getTable().addTreeListener(new CSITableTreeListener(this));
	}

	/**
	 * The table's columns are the folder design's columns, made again for each input; a click on
	 * a column's header sorts the folder by it, a second click on a column sortable both ways
	 * descending. A thread's sub view (its input the thread's root document) shows the thread's
	 * title in its title bar, and with its input its expand is done: it is expanded.
	 */
	protected void inputChanged(Object input, Object oldInput) {
		if (input instanceof DocumentSummary && getTable().getTitleBar() != null) {
			getTable().getTitleBar().setTitle(createHeaderTitle((DocumentSummary) input, this, ((DocumentSummary) input).getThreadCount()));
		}
		DesignElements design = getDesignElements();
		if (design != null && design.getDesignColumnList() != null) {
			STable table = getTable();
			table.removeAllColumns();
			table.setHeaderVisible(design.getHeaderStyle() != -1);
			List columns = design.getDesignColumnList();
			for (int i = 0; i < columns.size(); i++) {
				DesignColumnElements dce = (DesignColumnElements) columns.get(i);
				final STableColumn column = new STableColumn(table, ((CSILabelProvider) getLabelProvider()).getHeaderAlignment(i));
				column.setText(dce.getDisplayName());
				column.setWidth(dce.getWidth());
				column.setHidden(dce.isHidden());
				column.setResizable(dce.isResizable());
				column.setExpandable(dce.isExpandable());
				column.setClickable(true);
				final int index = i;
				column.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						try {
							SortColumn sorted = getRuntimeDelegate().getSortColumn(getRuntimeFolder());
							boolean again = sorted != null && sorted.getColumn() == index && sorted.getDirection() == SortDirection.ASCENDING;
							getRuntimeDelegate().setSortColumn(getRuntimeFolder(), new SortColumn(index,
									again && dce.getSortDirection() == SortDirection.BOTH ? SortDirection.DESCENDING : SortDirection.ASCENDING));
						} catch (ServiceException se) {
							_logger.log(Level.SEVERE, "err.csitableviewer.sortcolumn", se); //$NON-NLS-1$
						}
					}
				});
			}
		}
		super.inputChanged(input, oldInput);
		ICSICollectionModel model = getCSICollectionModel();
		if (model != null && model.isExpandInProgress()) {
			model.setExpandInProgres(false);
			model.setExpanded(true);
		}
	}

	/**
	 * The first refresh of a folder just opened (not of a thread's sub view) gives its rows' focus
	 * row, the first unless one is set, or none in an empty folder, as a focus change, as a sub
	 * view's close restores the table's focus: the new rows dropped the old folder's focus row
	 * silently (the view part previews the focused document of its table). Not a fetch of the
	 * table's next rows: the one that the old folder's rows asked for can end after the view part
	 * marked the new folder's first open, and would give the old folder's focus row.
	 */
	protected void asyncRefreshCompleted() {
		super.asyncRefreshCompleted();
		ICSICollectionModel model = getCSICollectionModel();
		if (model != null && model.isFolderFirstOpen() && !model.getThread()) {
			model.setIsFolderFirstOpen(false);
			getTable().setFocusItem(getTable().getFocusItem());
		}
	}

	/**
	 * A thread's sub view gets the keyboard focus when it opens, before its rows come, so its
	 * table finds no row to focus then; it focuses its first row with its first rows instead.
	 * Otherwise a later call of the table's getFocusItem (its resize or focus in when a click
	 * beside the sub view closes it) focuses the thread's root then, and that focus change
	 * replaces the click's.
	 */
	protected void asyncFetchCompleted(Object[] kids) {
		super.asyncFetchCompleted(kids);
		if (_initialExpand && getTable().getItemCount() > 0) {
			_initialExpand = false;
			getTable().getFocusItem();
		}
	}

	/** The document of the focused row, or null. */
	public Object getFocus() {
		return getTable().getFocusItem() == null ? null : getTable().getFocusItem().getData();
	}

	/** The focused row, or null. */
	public Object getFocusWidget() {
		return getTable().getFocusItem();
	}

	/** The table's CSI collection model. */
	public ICollectionInput getCollectionModel() {
		return getCSICollectionModel();
	}

	/** The model of the paged content provider that feeds the table. */
	public ICSICollectionModel getCSICollectionModel() {
		return getContentProvider() instanceof CollectionContentProvider
				&& ((CollectionContentProvider) getContentProvider()).getPagedContentProvider() instanceof CSIPagedContentProvider
						? ((CSIPagedContentProvider) ((CollectionContentProvider) getContentProvider()).getPagedContentProvider()).getCSICollectionModel()
						: null;
	}

	public IApplicationType getType() {
		return getCSICollectionModel() == null ? null : getCSICollectionModel().getApplicationType();
	}

	public IRuntimeDelegate getRuntimeDelegate(IApplicationType type) {
		return type == null ? null : CSIDelegateUtil.getRuntimeDelegate(type.getDBUrl());
	}

	public IRuntimeDelegate getRuntimeDelegate() {
		return getRuntimeDelegate(getType());
	}

	public IDesignDelegate getDesignDelegate(IApplicationType type) {
		return type == null ? null : CSIDelegateUtil.getDesignDelegate(type.getDBUrl());
	}

	public IDesignDelegate getDesignDelegate() {
		return getDesignDelegate(getType());
	}

	public IDocumentStoreKey getDocumentStoreKey(IApplicationType type) {
		return type == null ? null : CSIDelegateUtil.getDocumentStoreKey(type.getDBUrl());
	}

	public IRuntimeFolder getRuntimeFolder() {
		return getCSICollectionModel() == null ? null : getCSICollectionModel().getRuntimeFolder();
	}

	public IFolderKey getFolderKey() {
		return getCSICollectionModel() == null ? null : getCSICollectionModel().getFolderKey();
	}

	public FolderDesign getFolderDesign() {
		return _folderDesign;
	}

	public void setFolderDesign(FolderDesign folderDesign) {
		_folderDesign = folderDesign;
	}

	/**
	 * @return the design of the open folder, read from the store's design delegate; null when it
	 *         cannot be read
	 */
	public FolderDesign getFolderDesign(IDocumentStoreKey store, IFolderKey folder) {
		try {
			return getDesignDelegate() == null ? null : getDesignDelegate().getFolderDesign(store, (IRuntimeFolder) folder);
		} catch (ServiceException e) {
			_logger.log(Level.SEVERE, "err.csitableviewer.getfolderdesign", e); //$NON-NLS-1$
			return null;
		}
	}

	public FolderStyle getFolderStyle() {
		return _folderStyle;
	}

	public void setFolderStyle(FolderStyle folderStyle) {
		_folderStyle = folderStyle;
	}

	public AsyncStructuredViewer getSubViewer() {
		return _subViewer;
	}

	public void setSubViewer(AsyncStructuredViewer subViewer) {
		_subViewer = subViewer;
	}

	public STableItem getSubViewerParent() {
		return _subViewerParent;
	}

	public void setSubViewerParent(STableItem subViewerParent) {
		_subViewerParent = subViewerParent;
	}

	public STableItem getOriginalItem() {
		return _originalItem;
	}

	public void setOriginalItem(STableItem originalItem) {
		_originalItem = originalItem;
	}

	public static boolean isExpanded() {
		return _isExpanded;
	}

	public static void setIsExpanded(boolean isExpanded) {
		_isExpanded = isExpanded;
	}

	public boolean isReplaceItem() {
		return _isReplaceItem;
	}

	public void setIsReplaceItem(boolean isReplaceItem) {
		_isReplaceItem = isReplaceItem;
	}

	public void setInitialExpand(boolean initialExpand) {
		_initialExpand = initialExpand;
	}

	public void setDragSupportAdded(boolean dragSupportAdded) {
		_dragSupportAdded = dragSupportAdded;
	}

	public void setDocOpeningInProgress(boolean docOpeningInProgress) {
		_docOpeningInProgress = docOpeningInProgress;
	}

	public void setRuntimeChgListener(IRuntimeFolderChangeListener listener) {
		_runtimeChgListener = listener;
	}

	/**
	 * Collapses the row that holds the open sub view, which closes the sub view.
	 */
	public void closeSubView() {
		if (_subViewerParent != null && !_subViewerParent.isDisposed() && _subViewerParent.isExpanded()) {
			expandItem(_subViewerParent, false);
		}
	}

	/**
	 * Expands or collapses the row as a click on its twistie does. The view part closes an open
	 * sub view so, before it opens another folder: the sub view's model is no longer expanded at
	 * once (the view part takes an expanded sub view's folder for its own).
	 */
	public void setWidgetItemExpanded(Widget item, boolean expanded) {
		if (item instanceof STableItem) {
			expandItem((STableItem) item, expanded);
			if (item == _subViewerParent && !expanded && getCSICollectionModel().getSubViewModel() != null) {
				getCSICollectionModel().getSubViewModel().setExpanded(false);
			}
		}
	}

	/**
	 * @return the width a sub view table gets: the client width of this table
	 */
	public int getSubviewTableWidth() {
		return getTable().getClientArea().width;
	}

	/**
	 * @return the sub view title for the thread of the root document: its first column text and
	 *         the number of documents in the thread
	 */
	public String createHeaderTitle(DocumentSummary rootDoc, CSITableViewer viewer, int threadCount) {
		String text = viewer.getLabelProvider() instanceof CSILabelProvider
				? ((CSILabelProvider) viewer.getLabelProvider()).getColumnText(rootDoc, 0) : null;
		return (text == null ? "" : text) + " (" + threadCount + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * A row with more than one document in its thread shows a twistie.
	 */
	public void showTwistieAndThreadCount(STableRow row, int threadCount) {
		row.setHasChildren(threadCount > 1);
	}

	public int getScrolledDistance() {
		return _scrolledDistance;
	}

	public void setScrolledDistance(int scrolledDistance) {
		_scrolledDistance = scrolledDistance;
	}

	public boolean getIsScrollByTwistie() {
		return getTable().getScrollingByTwistie();
	}

	/**
	 * @return the rows the table scrolls over while it scrolls by twistie: its items
	 */
	public int getTotalCountForScrollByTwistie() {
		return getTable().getItemCount();
	}

	public Boolean getGutterOverride() {
		return _gutterOverride;
	}

	public void setGutterOverride(Boolean gutterOverride) {
		_gutterOverride = gutterOverride;
	}

	/**
	 * Shows or hides the selection gutter of the table and, when asked, of its sub view.
	 */
	public void enableTableSelectionMargin(boolean enable, STable table, boolean includeSubView) {
		table.setLeftMargin(enable ? table.getColumnMarginLeft() : 0);
		table.redraw();
		if (includeSubView && _subViewer instanceof CSITableViewer) {
			((CSITableViewer) _subViewer).enableTableSelectionMargin(enable, ((CSITableViewer) _subViewer).getTable(), false);
		}
	}

	/**
	 * Expands or collapses the category row of the element (all categories when all is set) as
	 * the expand/collapse menu asks.
	 */
	public void fireCIExpFromMenu(Object element, boolean expand, boolean all) {
		if (all) {
			STableItem[] items = getTable().getItems();
			for (int i = 0; i < items.length; i++) {
				if (items[i].hasChildren()) {
					expandItem(items[i], expand);
				}
			}
		} else {
			expandItem(element, expand);
		}
	}

	public String getCSSClassName() {
		Object cssClass = getTable().getData("class"); //$NON-NLS-1$
		return cssClass instanceof String ? (String) cssClass : _parentCSSClassName;
	}

	public void setParentCSSClassName(String parentCSSClassName) {
		_parentCSSClassName = parentCSSClassName;
		if (parentCSSClassName != null) {
			getTable().setData("class", parentCSSClassName); //$NON-NLS-1$
		}
	}

	public CSIContextMenuProvider getContextMenuProvider() {
		return _contextMenuProvider;
	}

	public void setContextMenuProvider(CSIContextMenuProvider contextMenuProvider) {
		_contextMenuProvider = contextMenuProvider;
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		super.addSelectionChangedListener(listener);
		_selListener.add(listener);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		super.removeSelectionChangedListener(listener);
		_selListener.remove(listener);
	}

	public void addDoubleClickListener(IDoubleClickListener listener) {
		super.addDoubleClickListener(listener);
		_doubleClickListener.add(listener);
	}

	public void removeDoubleClickListener(IDoubleClickListener listener) {
		super.removeDoubleClickListener(listener);
		_doubleClickListener.remove(listener);
	}

	public void addFocusChangedListener(IFocusChangedListener listener) {
		super.addFocusChangedListener(listener);
		_focusChangedListeners.add(listener);
	}

	public void removeFocusChangedListener(IFocusChangedListener listener) {
		super.removeFocusChangedListener(listener);
		_focusChangedListeners.remove(listener);
	}

	public void addPostFocusChangedListener(IFocusChangedListener listener) {
		super.addPostFocusChangedListener(listener);
		_postFocusChangedListeners.add(listener);
	}

	public void removePostFocusChangedListener(IFocusChangedListener listener) {
		super.removePostFocusChangedListener(listener);
		_postFocusChangedListeners.remove(listener);
	}

	public ListenerList getSelListener() {
		return _selListener;
	}

	public ListenerList getDoubleClickListener() {
		return _doubleClickListener;
	}

	public ListenerList getFocusChangedListeners() {
		return _focusChangedListeners;
	}

	public ListenerList getPostFocusChangedListeners() {
		return _postFocusChangedListeners;
	}

	/**
	 * @return the documents of the selected rows
	 */
	public ISelection getInternalSelection() {
		return new StructuredSelection(getSelectionFromWidget());
	}

	/**
	 * Enter on a row opens it as a double click does; Insert toggles its selection.
	 */
	public void keyEventPressed(KeyEvent event) {
		if (event.keyCode == SWT.INSERT) {
			STableItem focus = getTable().getFocusItem();
			if (focus != null && focus.getData() instanceof DocumentSummary) {
				List keys = new ArrayList();
				keys.add(((DocumentSummary) focus.getData()).getDocumentKey());
				try {
					getRuntimeDelegate().toggleDocumentSelection(getRuntimeFolder(), keys);
				} catch (ServiceException e) {
					_logger.log(Level.SEVERE, "err.csitableviewer.toggleselection", e); //$NON-NLS-1$
				}
			}
		} else if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
			fireDoubleClick(new org.eclipse.jface.viewers.DoubleClickEvent(this, getSelection()));
		}
	}

	/**
	 * Selects or deselects all documents of the folder in the store and in the table.
	 */
	public void selectAllDocument(boolean select) {
		try {
			getRuntimeDelegate().selectAllDocuments(getRuntimeFolder(), select);
		} catch (ServiceException e) {
			_logger.log(Level.SEVERE, "err.csitableviewer.selectall", e); //$NON-NLS-1$
		}
		if (select) {
			getTable().selectAll();
		} else {
			getTable().deselectAll();
		}
	}

	/**
	 * Open to the other viewers of the package (the planner's days).
	 */
	public Widget doFindItem(Object element) {
		return super.doFindItem(element);
	}

	/**
	 * @return the row showing the document with the key, or null
	 */
	public Widget doFindItem2(IDocumentKey key) {
		STableItem[] items = getTable().getItems();
		for (int i = 0; i < items.length; i++) {
			Object data = items[i].getData();
			if (data instanceof DocumentSummary && key != null
					&& key.getUniqueId().equals(((DocumentSummary) data).getDocumentKey().getUniqueId())) {
				return items[i];
			}
		}
		return null;
	}

	/**
	 * @return how far the text of the cell is cut off: negative when it is truncated
	 */
	public int checkForTruncation(STableCell cell) {
		return cell.checkTextTruncation();
	}

	/**
	 * Closes the hover shown for a row.
	 */
	public void clearHoverItem() {
		getTable().setToolTipText(null);
	}

	/**
	 * Opens the quick action popup of the focused row at the point, or where the row is when the
	 * point is null.
	 */
	public void createQuickActionPopup(final Point point) {
		final STableItem item = getTable().getFocusItem();
		if (!_quickActionVisible || item == null || getCSICollectionModel() == null
				|| getCSICollectionModel().getActionProvider() == null) {
			return;
		}
		if (_quickActionPopup != null && _quickActionPopup.isVisible()) {
			_quickActionPopup.setVisible(false);
		}
		_quickActionPopup = new QuickActionCustomPopup(getTable(), true, new QuickActionCustomPopup.IPositionHandler() {
			public Point getLocation() {
				return point != null ? point : getTable().toDisplay(item.getBounds().x, item.getBounds().y);
			}
		}, item, getCSICollectionModel().getActionProvider(), isGutterEnabled(), getTable().getBackground());
		_quickActionPopup.open();
	}

	public QuickActionCustomPopup getQuickActionPopup() {
		return _quickActionPopup;
	}

	public void setQuicActionVisible(boolean visible) {
		_quickActionVisible = visible;
		if (!visible && _quickActionPopup != null && _quickActionPopup.isVisible()) {
			_quickActionPopup.setVisible(false);
		}
	}

	public void updateQuickActionPopupBgColor() {
		if (_quickActionPopup != null) {
			_quickActionPopup.updateBgColor();
		}
	}

	private DesignElements getDesignElements() {
		return getLabelProvider() instanceof CSILabelProvider ? ((CSILabelProvider) getLabelProvider()).getDesignElements() : null;
	}

	public int getLiveNameInfoColumn() {
		return getDesignElements() == null ? -1 : getDesignElements().getLiveNameInfoColumnIndex();
	}

	public int getShowLiveNameColumn() {
		return getDesignElements() == null ? -1 : getDesignElements().getColumnShowOnlineStatus();
	}

	public int getShowCSITaskCardColumn() {
		return getDesignElements() == null ? -1 : getDesignElements().getCSITaskCardDisplayColumn();
	}

	public boolean isShowCheckBoxColumn(int column) {
		return getLabelProvider() instanceof CSILabelProvider && ((CSILabelProvider) getLabelProvider()).isShowCheckboxColumn(column);
	}

	/**
	 * @return the action that writes an item of a document, made on first use
	 */
	public ActionHelper getActionSetNoteAttributeValue() {
		if (_actionSetNoteAttributeValue == null) {
			_actionSetNoteAttributeValue = new ActionHelper(getType(), getCSICollectionModel(), "$Internal Set Note Attribute Value"); //$NON-NLS-1$
		}
		return _actionSetNoteAttributeValue;
	}

	public Date getLastEditableCellClick() {
		return _lastEditableCellClick;
	}

	/**
	 * @return whether the table shows a date range (its model supplies one)
	 */
	public boolean getRangeViewer() {
		return getCSICollectionModel() != null && getCSICollectionModel().isRangeSupplied();
	}

	public Date getStartDate() {
		return getCSICollectionModel() == null ? null : (Date) getCSICollectionModel().getStartObj();
	}

	public Date getEndDate() {
		return getCSICollectionModel() == null ? null : (Date) getCSICollectionModel().getEndObj();
	}

	/**
	 * @return the image of the theme's view image folder with the name
	 */
	public static ImageDescriptor getThemeImageDesc(String name) {
		return CSIViewsPlugin.getImageDescriptor(name);
	}

	public static String getViewImageFolderName() {
		return VIEW_IMAGE_FOLDER;
	}

	public void debugln(String message) {
		_logger.finest(message);
	}

	public boolean isdebug() {
		return _logger.isLoggable(Level.FINEST);
	}
}
