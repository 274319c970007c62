/*
 * Binds the elements of a content provider and a label provider to rows of an STable, and adds
 * in-place cell editing, paged and tree fetching, quick find, expand/collapse and copying as an
 * HTML table. Rows are built by updateAllItems, by add, or by the STable fetch listener; the
 * listener asks a CollectionContentProvider for a window of CollectionObjects, and
 * addCollectionObjects turns each one into an STableRow. Every row then goes through updateItem to
 * doUpdateItem, which writes text, images, spans and cell controls. Cell editing starts from a
 * mouse-down listener on the table body. onMouseDown and activateCellEditor set the shared
 * _cellEditor, _editItem and _editColumn, which applyCellEditorValue, cancelEditing and
 * deactivateCellEditor later read and clear. Item-update and item-remove listeners are told after
 * each row update and each removal.
 */
package com.ibm.rcp.jface.viewers;

import com.ibm.rcp.swt.events.IFocusChangedListener;
import com.ibm.rcp.swt.swidgets.table.CollectionPosition;
import com.ibm.rcp.swt.swidgets.table.ControlEditorLayoutData;
import com.ibm.rcp.swt.swidgets.table.FetchCompleteListener;
import com.ibm.rcp.swt.swidgets.table.FetchEvent;
import com.ibm.rcp.swt.swidgets.table.FetchListener;
import com.ibm.rcp.swt.swidgets.table.NoSuchTableItemException;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableCell;
import com.ibm.rcp.swt.swidgets.table.STableColumn;
import com.ibm.rcp.swt.swidgets.table.STableDragSourceEffect;
import com.ibm.rcp.swt.swidgets.table.STableDropTargetEffect;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.rcp.swt.swidgets.table.STableRow;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Widget;

/**
 * A concrete viewer based on a <code>STable</code> control.
 */
public class TableViewer extends AsyncStructuredViewer {
	/**
	 * The table every method works on. getControl returns its body, not the table itself, so
	 * mouse, drag and drop listeners attach to the body.
	 */
	private STable _table;
	/**
	 * Both listener lists are created on the first add; while one is still null, its notify method
	 * returns at once.
	 */
	private ListenerList _itemUpdateListenerList;
	private ListenerList _itemRemoveListenerList;

	/**
	 * Logs at FINEST, the level used by most trace calls in this class.
	 */
	private void debugln(String s) {
		debugln(s, Level.FINEST);
	}

	/**
	 * Hands the message to the logger only when that level is enabled.
	 */
	private void debugln(String s, Level level) {
		if (JfaceLogger.get().isLoggable(level)) {
			JfaceLogger.get().log(level, s);
		}
	}

	/**
	 * Style bits used by the one-argument constructor: multi-select, both scroll bars and a
	 * border.
	 */
	private static int s_defaultTableStyle = SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER;

	/**
	 * A null array turns off editing: onMouseDown and activateCellEditor(Point) both return early
	 * when no editors are set.
	 */
	private CellEditor[] _cellEditors;
	private ICellModifier _cellModifier;
	private String[] _columnProperties;
	/**
	 * _cellEditor, _editItem and _editColumn describe the editor being shown. activateCellEditor
	 * sets _editColumn before it sets _cellEditor, and deactivateCellEditor relies on this because
	 * it reads _editColumn whenever _cellEditor is non-null.
	 */
	private CellEditor _cellEditor;
	private STableItem _editItem;
	private STableColumn _editColumn;
	/**
	 * The listener instances are kept so that unHookCellEditor can remove these same objects.
	 */
	private ICellEditorListener _cellEditorListener;
	private MouseListener _cellMouseListener;
	/**
	 * Event time of the mouse down that may open an editor, masked to an unsigned 32-bit value.
	 * onMouseDown compares it with _lastSelectionTime, and the editor's mouse listener measures
	 * double clicks from it.
	 */
	private long _lastMouseDownTime;
	/**
	 * Set while applyCellEditorValue runs, so that a nested apply triggered from modify() is
	 * ignored.
	 */
	private boolean _inApplyingValue;
	/**
	 * When true, a click opens an editor only if it came later than the last selection event on
	 * the table.
	 */
	private boolean _activateOnSelectedItemOnly;
	private long _lastSelectionTime;
	/**
	 * Holds the result of the most recent canModify call made in activateCellEditor.
	 */
	private boolean _canModify;
	/**
	 * Keys in the shared JFace image registry; setDefaultImage registers each image only if its
	 * key has no entry yet.
	 */
	private static final String SORT_IMAGE_IS_SORTABLE_STR = "com.ibm.rcp.swtex.isSortable";
	private static final String SORT_IMAGE_ASCENDING_STR = "com.ibm.rcp.swtex.ascending";
	private static final String SORT_IMAGE_DESCENDING_STR = "com.ibm.rcp.swtex.descending";
	private static final String MINUS_IMAGE_STR = "com.ibm.rcp.swt.minus";
	private static final String PLUS_IMAGE_STR = "com.ibm.rcp.swt.plus";
	private static final String SELECTED_IMAGE_STR = "com.ibm.rcp.swt.selected";
	private static final String SELECTED_IMAGE_HIGHCONTRAST_STR = "com.ibm.rcp.swt.selected.highcontrast";
	/**
	 * Data of the top visible row, saved before a parent's children are rebuilt, so that a rebuilt
	 * row holding equal data can be scrolled back to the top.
	 */
	private Object topData;
	/**
	 * Optional source of controls placed in cells; doUpdateItem reads it for each STableRow.
	 */
	private IControlProvider controlProvider;

	/**
	 * Creates a table viewer on a newly-created table control under the given
	 * parent. The table control is created using the SWT.MULTI style bit.
	 * 
	 * @param parent
	 *            the parent control
	 */
	public TableViewer(Composite parent) {
		// Chains through the style constructor with the default style bits.
		this(parent, s_defaultTableStyle);
	}

	/**
	 * Creates a table viewer on a newly-created table control under the given
	 * parent. The table control is created using the given style bits.
	 * 
	 * @param parent
	 *            the parent control
	 * @param style
	 *            the style bits
	 */
	public TableViewer(Composite parent, int style) {
		// Creates a non-virtual STable, then hands it to the STable constructor.
		this(new STable(parent, style));
	}

	/**
	 * Creates a table viewer on a newly-created table control under the given
	 * parent. The table control is created using the given style bits.
	 * 
	 * @param parent
	 *            the parent control
	 * @param virtual
	 *            <code>true</code> if the table is virtual
	 * @param style
	 *            the style bits
	 */
	public TableViewer(Composite parent, boolean virtual, int style) {
		// Same as the style constructor, but passes the virtual flag to the STable.
		this(new STable(parent, virtual, style));
	}

	/**
	 * Creates a table viewer on a given <code>Table</code> control.
	 * 
	 * @param table
	 *            the table control
	 */
	public TableViewer(STable table) {
		// _table must be set before hookControl, because getControl reads it. Since getControl
		// returns the body, the body-only branch in hookControl runs and installs the fetch, mouse
		// and selection listeners.
		super(table.getParent());
		_table = table;
		hookControl(getControl());
		setDefaultImage();
	}

	/**
	 * Registers the sort, twistie and selection images in the JFace image registry if they are
	 * missing, so later viewers reuse the same entries, then hands them all to the table.
	 */
	private void setDefaultImage() {
		ImageRegistry imageRegistry = JFaceResources.getImageRegistry();
		if (imageRegistry.get(SORT_IMAGE_IS_SORTABLE_STR) == null)
			imageRegistry.put(SORT_IMAGE_IS_SORTABLE_STR, ImageDescriptor.createFromFile(STable.class,
					"images/IsSortable.gif")); //$NON-NLS-1$
		if (imageRegistry.get(SORT_IMAGE_ASCENDING_STR) == null)
			imageRegistry.put(SORT_IMAGE_ASCENDING_STR, ImageDescriptor.createFromFile(STable.class,
					"images/SortAscending.gif")); //$NON-NLS-1$
		if (imageRegistry.get(SORT_IMAGE_DESCENDING_STR) == null)
			imageRegistry.put(SORT_IMAGE_DESCENDING_STR, ImageDescriptor.createFromFile(STable.class,
					"images/SortDescending.gif")); //$NON-NLS-1$
		if (imageRegistry.get(MINUS_IMAGE_STR) == null)
			imageRegistry.put(MINUS_IMAGE_STR, ImageDescriptor.createFromFile(STable.class,
					"images/Minus.gif"));
		if (imageRegistry.get(PLUS_IMAGE_STR) == null)
			imageRegistry.put(PLUS_IMAGE_STR, ImageDescriptor.createFromFile(STable.class,
					"images/Plus.gif"));
        if (imageRegistry.get(SELECTED_IMAGE_STR) == null)
            imageRegistry.put(SELECTED_IMAGE_STR, ImageDescriptor.createFromFile(STable.class,
                    "images/Selected.png"));
        // The high-contrast selection image is chosen once, when it is first registered: the "_w"
        // file is used if the system list background equals the system white, and the other file
        // otherwise.
        if (imageRegistry.get(SELECTED_IMAGE_HIGHCONTRAST_STR) == null) {
            Color listBackground = Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
            Color white = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
            if (white != null && white.equals(listBackground))
                imageRegistry.put(SELECTED_IMAGE_HIGHCONTRAST_STR, ImageDescriptor.createFromFile(STable.class,
                        "images/SelectedHighContrast_w.png")); //$NON-NLS-1$
            else
                imageRegistry.put(SELECTED_IMAGE_HIGHCONTRAST_STR, ImageDescriptor.createFromFile(STable.class,
                        "images/SelectedHighContrast.png")); //$NON-NLS-1$
        }

		// Sets the three sort indicator images in the order sortable, ascending, descending.
		_table.setSortIndicatorImage(imageRegistry.get(SORT_IMAGE_IS_SORTABLE_STR), imageRegistry
				.get(SORT_IMAGE_ASCENDING_STR), imageRegistry.get(SORT_IMAGE_DESCENDING_STR));
		_table.setTwistieImages(imageRegistry.get(MINUS_IMAGE_STR), imageRegistry.get(PLUS_IMAGE_STR));
		_table.setSelectedImage(imageRegistry.get(SELECTED_IMAGE_STR));
		_table.setSelectedImageInHCMode(imageRegistry.get(SELECTED_IMAGE_HIGHCONTRAST_STR));
	}

	/**
	 * Returns the widget if the given element is a top level, input object.
	 * 
	 * @param element
	 *            the element to lookup
	 * 
	 * @return the first <code>STable</code> if the element exists at the
	 *         top level or <code>null</code> if this element does not exist
	 *         at the top level
	 */
	protected Widget doFindInputItem(Object element) {

		// Only the input itself maps to the table widget. Other elements are found by doFindItem.
		if (equals(element, getRoot())) {
			return getTable();
		}
		return null;
	}

	/**
	 * Returns the item for the given element.
	 * 
	 * @param element
	 *            the element
	 * @return the item, or <code>null</code> if not found
	 */
	public STableItem getItem(Object element) {
		// Resolves the element through doFindItem, a linear scan over the rows, and returns null
		// when no row holds it.
		Widget widget = doFindItem(element);
		if (widget != null && widget instanceof STableItem)
			return (STableItem) widget;

		return null;
	}

	/**
	 * Converts the display coordinates to table coordinates before hit-testing the row.
	 */
	protected Item getItem(int x, int y) {
		return getTable().getItem(getTable().toControl(x, y));
	}

	/**
	 * Returns the lowest level child item of the given children element, as a
	 * widget
	 * 
	 * @param element
	 *            the element to lookup
	 * @return the first <code>STableItem</code> that matches the target
	 *         <tt>STableItem</tt>, or <code>null</code> if this element does
	 *         not exist in the table
	 */
	protected Widget doFindItem(Object element) {

		// get the children of the current widget
		STableItem item;
		// Linear scan in iterator order, comparing each row's data with the element through the
		// viewer's equals, so its cost grows with the number of loaded rows. Rows with null data
		// never match. The first exception thrown by getData ends the whole search with null, not
		// just that row.
		ListIterator it = _table.getItemIterator();

		while (it.hasNext()) { // starting with top-level items
			item = (STableItem) it.next();
			Object data = null;
			try {
				if (item != null) {
					data = item.getData();
				}
			}
			catch (Exception e) {
				return null; // no match found
			}
			if ((data != null) && (equals(data, element))) { // successful match
				return item;
			}
		}
		return null;
	}

	/**
	 * Updates the given item with the given element.
	 * 
	 * @param widget
	 *            the item
	 * @param element
	 *            the element
	 * @param a_flag
	 *            <code>true</code> if just the association between the
	 *            element and the widget should be made
	 */
	protected void doUpdateItem(Widget widget, Object element, boolean a_flag) {
		// Disposed widgets and separator rows are left untouched. Widgets that are not STableItems
		// are ignored.
		if (widget instanceof STableItem) {
			if (widget.isDisposed())
				return;
			STableItem item = (STableItem) widget;
			if (item.isSeparator())
				return;
			// With a_flag true, associate links the element and the row through the viewer.
			// Otherwise the data is set and mapped directly.
			if (a_flag) {
				associate(element, item);
			}
			else {
				item.setData(element);
				mapElement(element, item);
			}

			// Controls are requested for each cell position i, which is a visual position. The
			// provider receives the column's model index, and the control is stored back at the
			// visual position.
			if (item instanceof STableRow) {
				IControlProvider controlProvider = getControlProvider();
				if (controlProvider != null) {
					for (int i = 0; i < item.getCellCount(); i++) {
						STableColumn column = getTable().getVisualColumn(i);
						if (column == null)
							continue;
						int columnIndex = column.getIndex();

						Control cell = null;
						// An IControlProviderEx receives the control already stored in the cell,
						// or null, so it can reuse it; a plain provider is asked for a new control
						// every time.
						if (controlProvider instanceof IControlProviderEx) {

							Object data = item.getData(i);
							if (data != null && data instanceof Control) {
								cell = ((IControlProviderEx) controlProvider).getCellControl(element,
										columnIndex, (Control) data);
							}
							else {
								cell = ((IControlProviderEx) controlProvider).getCellControl(element,
										columnIndex, null);
							}
						}
						else
							cell = controlProvider.getCellControl(element, columnIndex);
						if (cell != null) {
							item.setData(i, cell);
							// A back-reference from the control to its row, stored under the key
							// "tableItem".
							cell.setData("tableItem", item);

						}
					}
					// Only an IAdvancedControlProvider decides whether the row can be selected;
					// otherwise the row's selectable flag stays as it was.
					if (controlProvider instanceof IAdvancedControlProvider) {
						item.setSelectable(((IAdvancedControlProvider) controlProvider)
								.isItemSelectable(element));
					}
				}
			}

			// The label provider must be either an ITableLabelProvider or an ILabelProvider; any
			// other type fails the cast. A plain ILabelProvider only fills the first column.
			IBaseLabelProvider baseLabelProvider = getLabelProvider();
			ITableLabelProvider labelProvider = null;
			ILabelProvider artworkProvider = null;
			if (baseLabelProvider instanceof ITableLabelProvider)
				labelProvider = (ITableLabelProvider) baseLabelProvider;
			else
				artworkProvider = (ILabelProvider) baseLabelProvider;

			int columnCount = _table.getColumnCount();
			// The "|| col == 0" part runs the body once even when the table has no columns. With 0
			// columns there is one pass, col 0, written to visual cell 0. With 3 columns the
			// passes are cols 0 to 2.
			for (int col = 0; col < columnCount || col == 0; col++) {
				// Hidden columns keep whatever text and image they had before.
				if (columnCount > 0 && _table.getColumn(col).isHidden())
					continue; // Skip hidden columns

				STableItem tableItem = item;
				int columnIndex = col;
				String text = "";
				Image image = null;
				if (labelProvider != null) {
					text = labelProvider.getColumnText(element, columnIndex);
					image = labelProvider.getColumnImage(element, columnIndex);
				}
				else if (artworkProvider != null && columnIndex == 0) {
					text = artworkProvider.getText(element);
					image = artworkProvider.getImage(element);
				}
				// Justification is turned off while the cells change, and item.justify() runs once
				// after the loop.
				tableItem.setJustified(false);
				// Providers are asked by model column index, but the text is written at the
				// column's visual index. For example, model column 2 shown first is written to
				// cell 0.
				int visualColumnIndex = columnCount > 0 ? _table.getColumn(col).getVisualIndex() : 0;
				tableItem.setText(visualColumnIndex, text, false);
				tableItem.setImage(visualColumnIndex, image);
				// Resets the span on every update, so a span set for an earlier element doesn't
				// carry over; an extended provider may then set a new one.
				tableItem.setColumnSpan(visualColumnIndex, 0); // Reset the column span field
				if (labelProvider instanceof IExtendTableLabelProvider) {
					IExtendTableLabelProvider extendLableProvider = (IExtendTableLabelProvider) labelProvider;
					tableItem.setColumnSpan(visualColumnIndex, extendLableProvider.columnSpan(element, col));
					tableItem
							.setExpandable(visualColumnIndex, extendLableProvider.isExpandable(element, col));
					tableItem.setIndentLevel(extendLableProvider.getIndentLevel(element));
				}
				if (labelProvider instanceof IAttachedLabelProvider) {
					IAttachedLabelProvider attachedLabelProvider = (IAttachedLabelProvider) labelProvider;
					// Attached text, image and span are also stored at the visual index, and the
					// provider is asked by model index.
					tableItem.setAttachedText(visualColumnIndex, attachedLabelProvider.getAttachedText(element, col));
					tableItem.setAttachedImage(visualColumnIndex, attachedLabelProvider.getAttachedImage(element, col));
					tableItem.setAttachedSpan(visualColumnIndex, attachedLabelProvider.isSpan(element, col));
				}
			}
			item.justify();

			// Check if there are any child items under this item, if yes, update the
			// number of children
			if (getContentProvider() instanceof CollectionContentProvider) {
				updateChildrenInfo((CollectionContentProvider) getContentProvider(), item);
			}

			// The element just applied goes in as the event's oldValue argument.
			notifyItemUpdated(item, element);
		}
	}

	/**
	 * Returns the data of the selected, non-disposed items.
	 */
	protected List getSelectionFromWidget() {
		// Keeps the table's selection order and skips disposed rows and rows without data, so the
		// list can be shorter than the selection.
		STableItem[] items = _table.getSelection();
		ArrayList list = new ArrayList(items.length);
		for (int i = 0; i < items.length; i++) {
			STableItem item = items[i];
			if (!item.isDisposed()) {
				Object data = item.getData();
				if (data != null)
					list.add(data);
			}
		}
		return list;
	}

	/**
	 * The superclass hooks first. The extra listeners are added only for the body, which is the
	 * control the constructor passes in.
	 */
	protected void hookControl(Control control) {
		super.hookControl(control);
		if (control == getTable().getBody()) {
			hookTableFetchListener(getTable());
			control.addMouseListener(new MouseListener() {
				public void mouseDoubleClick(MouseEvent e) {
				}

				public void mouseDown(MouseEvent e) {
					onMouseDown(e);
				}

				public void mouseUp(MouseEvent e) {
				}
			});
			
			getTable().addSelectionListener(new SelectionListener(){
				public void widgetSelected(SelectionEvent e) {
					 // e.time is a signed int. Masking it gives 0 to 4294967295, so times past the
					 // int wrap still compare correctly with _lastMouseDownTime. For example, -1
					 // becomes 4294967295.
					 _lastSelectionTime = e.time & 0xFFFFFFFFL;
					 debugln("widgetSelected: selection event on Table Widget");
				}

				public void widgetDefaultSelected(SelectionEvent e) {	
					 _lastSelectionTime = e.time & 0xFFFFFFFFL;
					 debugln("widgetDefaultSelected: selection event on Table Widget");
				}				
			});			
		}
		
	}

	

	/**
	 * Focus moves to the body on any press, even when no editing follows.
	 */
	private void onMouseDown(MouseEvent e) {
		debugln("onMouseDown on Table Widget");
		Control control = getControl();
		if (control != null && !control.isDisposed() && !control.isFocusControl())
			getControl().setFocus();
		
		if (getCellEditors() == null)
			return;
		// Only a plain left click can start editing. Ctrl or Shift clicks only change the
		// selection.
		if (e.button != 1 || (e.stateMask & SWT.CTRL) != 0 || (e.stateMask & SWT.SHIFT) != 0)
			return;
	
		_lastMouseDownTime = e.time & 0xFFFFFFFFL;
		boolean allowEditorActivation = true;
		
		// Uses a strict comparison. For example, a selection at time 1000 and a mouse down at 1200
		// activates the editor; a mouse down at 1000 or earlier does not.
		if (getActivateCellEditorOnSelectedItemOnly())
			 allowEditorActivation = _lastMouseDownTime > _lastSelectionTime;
		if(allowEditorActivation){
			Point p = new Point(e.x, e.y);			
			// A press that turns into a drag never opens an editor.
			if (Display.getCurrent().getActiveShell().dragDetect(e))
				return;
			activateCellEditor(p);
		}

	}


	/**
	 * Hit-tests the row and then the column under the point. Missing, disposed and separator rows
	 * are ignored.
	 */
	private void activateCellEditor(Point p) {		
		if (_cellEditors != null) {
			STableItem item = _table.getItem(p);
			if ((item == null) || item.isDisposed() || item.isSeparator())
				return;		

			STableColumn column = _table.getColumn(item, p);
			if (column != null) {
				activateCellEditor(column);
			}
		}
	}

	/**
	 * The row to edit comes from the focus item when gutter selection is on, and otherwise from a
	 * selection of exactly one row. In every other case _cellEditor is cleared and nothing is
	 * opened.
	 */
	private synchronized void activateCellEditor(STableColumn column) {
		
		debugln("activateCellEditor: Column");
		
		STable table = getTable();

		STableItem[] selection;
		if (table.getGutterSelectionEnabled()) {
			STableItem item = table.getFocusItem();
			if (item == null || item.isDisposed()) {
				_cellEditor = null;
				return;
			}
			selection = new STableItem[] { item };
		}
		else {
			selection = table.getSelection();
			if (selection.length > 1 || selection.length == 0) {
				_cellEditor = null;
				return;
			}
		}

		// Any editor still open is closed, without applying its value, before the new cell is set
		// up.
		if( isCellEditorActive() ){
			cancelEditing();
		}
		
		_editItem = selection[0];
		_editColumn = column;
		int columnIndex = column.getIndex();
		// _cellEditors is indexed by the column's model index, not its visual position. A model
		// index past its end has no editor.
		_cellEditor = columnIndex < _cellEditors.length ? _cellEditors[columnIndex] : null;

		if ((_cellEditor != null) && (_cellModifier != null)) {

			String property = null;
			if (columnIndex < _cellEditors.length) {
				// The property handed to the cell modifier is the column's id, not an entry of
				// _columnProperties.
				property = column.getId();
			}
			
			Object element = _editItem.getData();
			
			// A null property or a false canModify leaves no editor open, and no listeners are
			// hooked.
			_canModify = _cellModifier.canModify(element, property);
			if (property == null || !_canModify || _cellEditor == null) {
				_cellEditor = null;
			}
			else {
				// canModify() may have called deactivate()
				final CellEditor cellEditor = _cellEditor;
				if (cellEditor != null) {

					// Listeners are hooked before activation, so the editor's apply and cancel
					// callbacks reach applyCellEditorValue and cancelEditing.
					hookCellEditor(cellEditor);

					// Set the editor's value
					Object value = _cellModifier.getValue(element, property);
					// A null value from the modifier leaves the editor's current value in place.
					if (value != null)
						cellEditor.setValue(value);

					// Set the layout and activate it
					Control control = cellEditor.getControl();
					cellEditor.activate();

					if (control != null) {
						ControlEditorLayoutData layoutData = null;

						// An editor may supply its own ControlEditorLayoutData. Otherwise grab,
						// alignment and minimum width are copied from the standard
						// CellEditor.LayoutData.
						if (cellEditor instanceof IControlEditorLayoutDataProvider) {
							layoutData = ((IControlEditorLayoutDataProvider) cellEditor).getControlEditorLayoutData();
						}
						else {
							// Map the editor's LayoutData to a ControlEditorLayoutData
							CellEditor.LayoutData data = cellEditor.getLayoutData();
							layoutData = new ControlEditorLayoutData();
							layoutData.setGrabHorizontal(data.grabHorizontal);
							layoutData.setHorizontalAlignment(data.horizontalAlignment);
							layoutData.setMinimumWidth(data.minimumWidth);
						}

							// Places the control over the cell of _editItem at the column's model
							// index, then gives it focus.
							_table.setEditor(control, layoutData, _editItem, columnIndex);
							cellEditor.setFocus();
					}
				}
			}
		}
		debugln("activateCellEditor: Column");
	}

	/**
	 * Unhooks first, while _cellEditor is still set, because unHookCellEditor does nothing once
	 * isCellEditorActive sees no editor. Then it removes the control from the table, clears the
	 * field and finally deactivates the editor.
	 */
	private void deactivateCellEditor() {
		
		debugln("deactivateCellEditor");
		CellEditor cellEditor = _cellEditor;
		if (cellEditor != null) {
			unHookCellEditor();
			_table.setEditor(null, null, _editItem, _editColumn.getIndex());
			_cellEditor = null;
			cellEditor.deactivate();
		}
		
		debugln("deactivateCellEditor");
		
	}

	/**
	 * Hooks an editor listener and a mouse listener on the cell editor.
	 * 
	 * @param cellEditor
	 *            the cell editor
	 */
	private void hookCellEditor(final CellEditor cellEditor) {

		// Applying commits the value through applyCellEditorValue; cancelling closes the editor
		// without writing anything.
		_cellEditorListener = new ICellEditorListener() {
			public void applyEditorValue() {
				debugln("hookCellEditor.applyEditorValue");
				applyCellEditorValue();	
			}

			public void cancelEditor() {
				debugln("hookCellEditor.cancelEditor");
				cancelEditing();
			}

			public void editorValueChanged(boolean oldValidState, boolean newValidState) {
				debugln("hookCellEditor.editorValueChanged");
			}
		};
		cellEditor.addListener(_cellEditorListener);

		// A second left press on the editor within the system double-click time of the press that
		// opened it closes the editor and is reported as a double click and an open.
		_cellMouseListener = new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
				debugln("cellEditor.mouseDoubleClick");
			}

			public void mouseDown(MouseEvent e) {
				debugln("cellEditor.mouseDown");

				if (e.button != 1)
					return;
					

				// Times are unsigned 32-bit values. A negative difference means the counter
				// wrapped. For example, last = 0xFFFFFFF0 and now = 0x10 gives 16 + 15 = 31.
				long now = e.time &0xFFFFFFFFL;			
				long delta  = now - _lastMouseDownTime;
				if (delta < 0) {
					delta = now + (0xFFFFFFFFL - _lastMouseDownTime);
				}
				if (delta < Display.getCurrent().getDoubleClickTime()) {
					cancelEditing();
					createDoubleClickEvent();
				}
				
			}

			public void mouseUp(MouseEvent e) {
				debugln("cellEditor.mouseUp");
			}
		};

		Control control = cellEditor.getControl();

		if (control != null) {
			control.addMouseListener(_cellMouseListener);
		}
	}

	/**
	 * Passes the cell modifier the table item itself, not its data element, together with the
	 * column id. Only string values are also copied into the cell shown at the column's visual
	 * index.
	 */
	private void applyCellEditorValue() {
		debugln("applyCellEditorValue: _inApplyingValue="+_inApplyingValue);
		if (isCellEditorActive() && !_inApplyingValue) { // Prevent re-entrance

			_inApplyingValue = true;
			
			_cellModifier.modify(_editItem, _editColumn.getId(), _cellEditor.getValue());

			if ((_cellEditor.getValue() instanceof String)) {
				int visualIndex = _editColumn.getVisualIndex();
				STableCell cell = _editItem.getCell(visualIndex);
				if (_cellEditor.getValue() instanceof String) {
					// Compares line counts before and after. For example, text that split into 1
					// line and now splits into 2 triggers a full redraw; an unchanged count does
					// not.
					int lines = cell.getSplitText().size();
					cell.setText((String) _cellEditor.getValue());
					if (lines  != cell.getSplitText().size()){
						// need to redraw if text need to be split differently after edited
						getControl().redraw();
					}
				}
			}
				
			_inApplyingValue = false;
		}
		
		debugln("applyCellEditorValue: _inApplyingValue="+_inApplyingValue);
	}

	/**
	 * Removes exactly the listener instances added by hookCellEditor, and does so only while an
	 * editor is active.
	 */
	private void unHookCellEditor() {
		if (isCellEditorActive()) {
			if (_cellEditorListener != null)
				_cellEditor.removeListener(_cellEditorListener);

			Control control = _cellEditor.getControl();
			if (control != null)
				control.removeMouseListener(_cellMouseListener);
		}
	}
	
	private void hookTableFetchListener(final STable table) {
		table.addFetchListener(new FetchListener() {
			// Each event picks a position, wraps the provider input and that position in a
			// CollectionObject, and asks the provider for a window of elements. postCollectionRun
			// then adds the rows, either at once or later when a deferred job calls it back.
			public synchronized void fetchData(final FetchEvent event) {
				
				final boolean asyncEvent = event.isAsyncEvent();				
				
				final CollectionContentProvider provider;
				STableItem pItem = (STableItem) event.getParent();
				CollectionPosition position = null;
				final STableItem[] tItem = {null};
				
				Object input = getInput();
				// A persist-model input keeps expand state and a current object in the model, and
				// its rows are always added at the top level.
				final boolean isPersistModel = input instanceof IPersistModelInput;
				IContentProvider contentProvider = getContentProvider();
				// Only collection content providers are served, and the provider must also be a
				// CollectionContentProvider for the cast. Any other provider leaves the event
				// unanswered.
				if (contentProvider instanceof ICollectionContentProvider) {
					provider = (CollectionContentProvider) contentProvider;
					IPagedContentProvider pagedProvider = provider.getPagedContentProvider();

					if (isPersistModel) {
						// we need to handle model differently
						IPersistModelInput persistModelInput = (IPersistModelInput) input;
						// Before fetching, records in the model whether the parent is being
						// expanded or collapsed, using the collapse bit, then makes the parent's
						// data the model's current object.
						if (event.getCount() == -1) { // fetch parent's children
							tItem[0] = (STableItem) event.getParent();
							if (tItem[0].isDisposed()) 
								return;						
							Object parentData = ((STableItem) event.getParent()).getData();
							position = ((STableItem) event.getParent()).getCollectionPosition();
							if ((event.getReadFlags() & 0x20) != 0) { // collapse
								persistModelInput.setExpandState(parentData, false);
							}
							else {
								persistModelInput.setExpandState(parentData, true);
							}
							persistModelInput.setObject(parentData);
						}
						else if (event.getObject() instanceof STableItem) {
							if (((STableItem) event.getObject()).isDisposed()) 
								return;
							position = ((STableItem) event.getObject()).getCollectionPosition();
							persistModelInput.setObject(((STableItem) event.getObject()).getData());
						}
						else {
							position = (CollectionPosition) event.getObject();
							persistModelInput.setObject(null);
						}
						// A null parent makes addCollectionObjects add rows to the table, not
						// under the fetched row.
						pItem = null;						
					}
					else {				
						if (event.getObject() instanceof STableItem) {
							position = ((STableItem) event.getObject()).getCollectionPosition();
						}
						else {
							position = (CollectionPosition) event.getObject();
						}
					}

					final STableItem parentItem = pItem;
					
					// A tree-paged provider is pointed at the root for top-level rows (level below
					// 0) or at the parent row's data, before elements are requested.
					if (pagedProvider instanceof ITreePagedContentProvider) {
						if (parentItem.getCollectionPosition().getLevel() < 0)
							provider.inputChanged(TableViewer.this, provider.getInput(), getRoot());
						else
							provider.inputChanged(TableViewer.this, provider.getInput(), parentItem.getData());
						
					}

					CollectionObject object = new CollectionObject(provider.getInput(), position);
					
					// Runs when the elements are ready. A cancelled deferred fetch with no
					// elements returns CANCEL_STATUS and leaves the table untouched; otherwise
					// rows are added, completion is reported, and surplus rows are trimmed.
					CollectionObjectPostCollection postCollection = new CollectionObjectPostCollection(object, event) {
						public IStatus postCollectionRun(Object elements[], IProgressMonitor monitor,
								boolean cancel) {
							if ((elements == null && cancel)
									&& (getContentProvider() instanceof IDeferredContentProvider)) {
								return Status.CANCEL_STATUS;
							}

							// reset the fetched parent's items in the persist model
							if (isPersistModel) {
								// In the persist model, the fetched parent's old child rows are
								// trimmed before the new ones are added.
								table.trimItems(tItem[0]);
							}

							addCollectionObjects(parentItem, (CollectionObject[]) elements);

							if (event.getFetchCompleteListener() != null) {
								event.getFetchCompleteListener().fetchComplete(event.getFetchContext());
								ArrayList list = new ArrayList(0);
								// Unwraps CollectionObjects so that asyncFetchCompleted receives
								// the model objects.
								for (int j = 0; elements != null && j < elements.length; j++) {
									if (elements[j] instanceof CollectionObject)
										list.add(((CollectionObject) elements[j]).getObject());
									else
										list.add(elements[j]);
								}
								asyncFetchCompleted(list.toArray());
							}

							table.trimItems();
							
							return Status.OK_STATUS;
						}
					};
					
					ICollectionObject fetchObject;
					
					// Only an async event served by a deferred provider gets the callback object
					// itself, so the provider can invoke postCollectionRun when its job ends.
					if (asyncEvent && (getContentProvider() instanceof IDeferredContentProvider)) {
						fetchObject = postCollection;
					}
					else {
						fetchObject = object;
					}

					ICollectionObject[] elements = null;
					// For a collapse outside the persist model, elements stays null: completion is
					// reported and addCollectionObjects adds nothing.
					if (event.getCount() == -1) {
						if (!isPersistModel) {
							if ((event.getReadFlags() & 0x20) != 0) {
								// collapsing branch, complete fetch
								if (event.getFetchCompleteListener() != null) {
									event.getFetchCompleteListener().fetchComplete(event.getFetchContext());
								}
							}
							else {
								// expanding branch
								elements = (ICollectionObject[]) provider.getElements(fetchObject);
							}
						}
						else {
							try {
								// The persist model always fetches the children with these fixed
								// arguments, whatever the event's count.
								elements = provider.getElements(fetchObject, 50,
										-2147483647);
							}
							catch (CpException e) {
								JfaceLogger.get().severe(e.getLocalizedMessage());
								return;
							}
						}
					}
					else if ((event.getReadFlags() & 1) != 0) { // next window
						try {
							elements = provider.getNextElements(fetchObject,
									event.getCount(), convertFetchToCollectionFlags(event.getReadFlags()));
						}
						catch (CpException e) {
							JfaceLogger.get().severe(e.getLocalizedMessage());
							return;
						}
					}
					else if ((event.getReadFlags() & 2) != 0) { // previous window, filled in reverse
						try {
							// A previous-window fetch always sets the reverse-fill bit, whether or
							// not the event asked for it.
							elements = provider.getPreviousElements(fetchObject,
									event.getCount(), convertFetchToCollectionFlags(event.getReadFlags())
											| 0x80000000);
						}
						catch (CpException e) {
							JfaceLogger.get().severe(e.getLocalizedMessage());
							return;
						}
					}

					// When a deferred provider has scheduled a job, the first element is an
					// IDeferredElements and the job calls postCollectionRun later; running it here
					// too would add the rows twice.
					if (asyncEvent
							&& (getContentProvider() instanceof IDeferredContentProvider)
							&& (elements != null && elements[0] instanceof IDeferredElements)) {
						; // job scheduled
					}
					else {
						// Synchronous case: the rows are added at once on the calling thread, with
						// a monitor that ignores progress.
						IProgressMonitor pm = new NullProgressMonitor();							
						postCollection.postCollectionRun(elements, pm, false);
					}
				}
			}
		});
	}
	

	/**
	 * Keeps only the direction and reverse bits, and next wins over previous. For example, 3 |
	 * 0x80000000 becomes 1 | 0x80000000, and 0x20 alone becomes 0.
	 */
	private int convertFetchToCollectionFlags(int table_table_flags) {
		int collection_flags = 0;
	
		if ((table_table_flags & 1) != 0) { // next window
			collection_flags |= 1;
		}
		else if ((table_table_flags & 2) != 0) { // previous window
			collection_flags |= 2;
		}
		if ((table_table_flags & 0x80000000) != 0) { // reverse fill
			collection_flags |= 0x80000000;
		}
	
		return collection_flags;
	}
	
	/**
	 * Does nothing for a null array or a disposed parent. A null parent adds rows to the table
	 * itself. Each row is placed at its collection position's offset, using style 2 for a
	 * separator and 0 otherwise.
	 */
	private void addCollectionObjects(STableItem parentItem, CollectionObject[] objects) {
		if (objects == null)
			return;
		
		if (parentItem != null && (!parentItem.isDisposed()==false)) {
			return;
		}
		
		STable table = getTable();
				
		final STableItem[] items = new STableItem[objects.length];
		for (int i = 0; i < objects.length; i++) {
			CollectionObject object = objects[i];
			// A null entry leaves its slot in items empty.
			if (object == null) {
				continue;
			}
			// row style 2 creates a separator row, 0 a regular row
			STableRow stableRow;
			if (parentItem != null) {
				if (object.getObject() instanceof Separator) {
					stableRow = new STableRow(parentItem, 2, object.getCollectionPosition()
							.getOffset());
				}
				else {
					stableRow = new STableRow(parentItem, 0, object.getCollectionPosition()
							.getOffset());
				}
			}
			else {
				if (object.getObject() instanceof Separator) {
					stableRow = new STableRow(table, 2, object.getCollectionPosition()
							.getOffset());
				}
				else {
					stableRow = new STableRow(table, 0, object.getCollectionPosition()
							.getOffset());
				}
			}
			
			updateItem(stableRow, object.getObject());
			
			items[i] = stableRow;
							
			// Restores the saved top row when the table currently has none and this row's data
			// equals topData.
			if (getTopData() == null && topData != null && topData.equals(items[i].getData())) {
				table.setTopItem(stableRow);
			}
		}

		// The virtual range is updated once, after all rows exist; then any row the table reports
		// as expanded is expanded again so that its children get fetched.
		updateVirtualRange(parentItem);
		
		for (int i = 0; i < items.length; i++) {
			if (isExpanded(items[i]))
				expandItem(items[i], true);
		}

	}

	private boolean isExpanded(STableItem item) {
		return getTable().isExpanded(item);
	}


	/**
	 * A tree-paged provider supplies the children flag and the child count. Otherwise, with a
	 * persist-model input, the model supplies whether the row has an expand state and, if it does,
	 * whether it is expanded.
	 */
	private void updateChildrenInfo(CollectionContentProvider provider, STableItem parentItem) {
		if (parentItem == null || parentItem.isDisposed()) {
			return;
		}
		IPagedContentProvider pagedContentProvider = provider.getPagedContentProvider();
		if (pagedContentProvider instanceof ITreePagedContentProvider) {
			parentItem.setHasChildren(((ITreePagedContentProvider) pagedContentProvider).hasChildren(parentItem
					.getData()));
			parentItem.setVirtualItemCount(((ITreePagedContentProvider) pagedContentProvider)
					.getChildrenCount(parentItem.getData()));
		}
		else {
			Object input = getInput();
			if (input instanceof IPersistModelInput) {
				IPersistModelInput persistModelInput = (IPersistModelInput) input;
				parentItem.setExpandState(persistModelInput.hasExpandState(parentItem.getData()));
				if (parentItem.hasExpandState()) {
					parentItem.setExpanded(persistModelInput.getExpandState(parentItem.getData()), false);
				}
			}
		}
			
	}
	
	/**
	 * Top-level rows (a null parent or level below 0) set the table's range from the first to the
	 * last position. A child level sets its parent's count from the offsets. For example, offsets
	 * 10 and 24 give 15.
	 */
	private void updateVirtualRange(STableItem parentItem) {
		if (getContentProvider() instanceof CollectionContentProvider) {
			ICollectionContentProvider p = (ICollectionContentProvider) getContentProvider();
			CollectionPosition startPos = p.getFirstPosition();
			CollectionPosition endPos = p.getLastPosition();
			if (parentItem == null || parentItem.getCollectionPosition().getLevel() < 0) {
				getTable().setVirtualRange(startPos, endPos);
			}
			else {
				parentItem.setVirtualItemCount(endPos.getOffset() - startPos.getOffset() + 1);
			}
		}
	}		

	/**
	 * Accepts any element, including null, as a refresh target.
	 */
	protected boolean isValidRefreshElement(Object element) {
		return true;

	}

	protected Object getRootElementForRefresh(Object element) {

		// A null refresh under a collection provider is replaced by the table's loaded position
		// ranges, so a refresh covers the windows already fetched.
		if (element == null && (getContentProvider() instanceof CollectionContentProvider)) {
			element = getTable().getCollectionPositionRanges();
		}
		return element;
	}

	/**
	 * Clears the table first, so a null array leaves it empty. A collection object is placed at
	 * its offset; any other element is added with default placement.
	 */
	protected void updateAllItems(Object[] a_elements, boolean a_flag) {
		_table.removeAll();
		
		if (a_elements == null)
			return;

		final STableItem[] items = new STableItem[a_elements.length];
		for (int i = 0; i < a_elements.length; i++) {
			STableRow stableRow;
			if (a_elements[i] instanceof ICollectionObject) {
				ICollectionObject collectionObject = (ICollectionObject) a_elements[i];				
				if (collectionObject.getObject() instanceof Separator) {
					stableRow = new STableRow(_table, 2, collectionObject.getCollectionPosition()
							.getOffset());
				}
				else {
					stableRow = new STableRow(_table, 0, collectionObject
							.getCollectionPosition().getOffset());
				}
				updateItem(stableRow, collectionObject.getObject());
			}
			else {
				if (a_elements[i] instanceof Separator) {
					stableRow = new STableRow(_table, 2);
				}
				else {
					stableRow = new STableRow(_table, SWT.NONE);
				}

				updateItem(stableRow, a_elements[i]);
				
			}

			items[i] = stableRow;
		}
		
		 // The table is initialized after every row exists and before the virtual range is set.
		 getTable().init();
		 
		if ((getContentProvider() instanceof IStructuredContentProvider)
				&& !(getContentProvider() instanceof CollectionContentProvider)) {
			// A plain structured provider gets a single range from offset 0 to n - 1. For example,
			// 5 elements give 0 to 4, and an empty array gives 0 to -1.
			CollectionPosition startPos = new CollectionPosition(0, 0);
			CollectionPosition endPos = new CollectionPosition(0, a_elements.length - 1);
			getTable().setVirtualRange(startPos, endPos);
		}
		else {
			updateVirtualRange(null);
		}
		
		// Scrolls back to the first row, then justifies and redraws once for the whole batch.
		_table.setTopIndex(0); // reset to first item in list		
		_table.justify();
		_table.redraw();
		for (int i = 0; i < items.length; i++) {
			if (isExpanded(items[i]))
				expandItem(items[i], true);
		}
	}

	/**
	 * Rebuilds the children of one parent row. Nothing happens when the parent isn't found or
	 * resolves to the table itself, as the input does.
	 */
	protected void updateAllItems(Object a_parent, Object[] a_elements, boolean a_flag) {
		if (a_elements == null)
			return;

		Widget widget = findItem(a_parent);
		if (widget == null)
			return;

		if (!(widget instanceof STableItem))
			return;

		// The top row's data is saved before removeAll. Once the old top row is gone, getTopData()
		// is null, so the loop can match the saved data and scroll to it.
		if (getTopData() != null)
			topData = getTopData();
		STableItem parentItem = (STableItem) widget;
	    
	    parentItem.removeAll();	    
		final STableItem[] items = new STableItem[a_elements.length];

		for (int i = 0; i < a_elements.length; i++) {
			STableRow stableRow;
			if (a_elements[i] instanceof ICollectionObject) {
				ICollectionObject collectionObject = (ICollectionObject) a_elements[i];
				if (collectionObject.getObject() instanceof Separator) {
					stableRow = new STableRow(parentItem, 2, collectionObject
							.getCollectionPosition().getOffset());
				}
				else {
					stableRow = new STableRow(parentItem, 0, collectionObject
							.getCollectionPosition().getOffset());
				}
				updateItem(stableRow, collectionObject.getObject());
			}
			else {
				if (a_elements[i] instanceof Separator) {
					stableRow = new STableRow(parentItem, 2);
				}
				else {
					stableRow = new STableRow(parentItem, SWT.NONE);
				}
				updateItem(stableRow, a_elements[i]);
			}
			
			if (getTopData() == null && topData != null && topData.equals(stableRow.getData())) {
				getTable().setTopItem(stableRow);
			}
			
			items[i] = stableRow;
		}

		// Sets the parent's virtual child count, then redraws once and expands again any rows the
		// table reports as expanded.
		updateVirtualRange(parentItem);
		_table.justify();
		_table.redraw();

		for (int i = 0; i < items.length; i++) {
			if (isExpanded(items[i]))
				expandItem(items[i], true);
		}
	}

	/**
	 * If any element equals the input, the whole input is cleared and no row is removed one by
	 * one. Otherwise each element found as a row is unmapped and removed; elements that aren't
	 * found are skipped.
	 */
	private void internalRemove(Object[] elements) {
		Object input = getInput();
		for (int i = 0; i < elements.length; i++) {
			if (equals(elements[i], input)) {
				setInput(null);
				return;
			}
		}
		for (int i = 0; i < elements.length; i++) {
			Widget w = findItem(elements[i]);
			if (w instanceof STableItem) {
				STableItem item = (STableItem) w;
				disassociate(item);
				_table.remove(item);
			}

		}

	}

	/**
	 * Elements without a row, including the input itself, are ignored.
	 */
	public void reveal(Object a_element) {

		Widget widget = findItem(a_element);
		if (widget != null && widget instanceof STableItem) {
			getTable().showItem((STableItem) widget);

		}
	}

	/**
	 * Adds the given elements to the current selection in this viewer.
	 * 
	 * @param selection
	 */
	public void addSelection(ISelection selection) {
		// Non-structured selections are ignored.
		List list = null;
		if (selection instanceof IStructuredSelection) {
			list = ((IStructuredSelection) selection).toList();
		}

		if (list == null)
			return;

		STable table = getTable();
		int selSize = list.size();
		STableItem selItem = null;
		// The array has one slot per requested element, and slots of unfound elements stay null.
		// The final selection is pushed and the post-selection event fired only if at least one
		// row was found.
		STableItem[] selItems = new STableItem[selSize];
		int itemNum = 0;

		for (int i = 0; i < selSize; i++) {
			Object selObject = list.get(i);
			Widget widget = findItem(selObject);

			if ((widget != null) && (!widget.isDisposed())) {
				if (widget instanceof STableItem) {
					itemNum++;
					selItem = (STableItem) widget;
					selItems[i] = selItem;
				}
			}
		}

		if (itemNum > 0) {
			table.addSelection(selItems);
			ISelection finalSelection = getSelection();
			updateSelection(finalSelection);
			firePostSelectionChanged(new SelectionChangedEvent(this, finalSelection));
		}

	}

	/**
	 * Selects the table items of the given elements. Elements that can't be
	 * found are ignored. A <code>null</code> list deselects all items.
	 * 
	 * @param list
	 *            the elements
	 * @param reveal
	 *            whether the selection is to be revealed
	 */
	protected void setSelectionToWidget(List list, boolean reveal) {
		// Slots stay aligned with the list, and unfound elements leave null entries. The table is
		// only asked to select when at least one row was found, so a list matching no rows leaves
		// the current selection as it is.
		STable table = getTable();
		if (list == null) {
			table.deselectAll();
		}
		else {
			int n = list.size();
			STableItem selection = null;
			STableItem[] items = new STableItem[n];
			int i = 0;
			int count = 0;
			while (i < n) {
				Object o = list.get(i);
				Widget widget = findItem(o);
				// When findItem resolves to the table itself, the rows are scanned directly for a
				// row holding the element.
				if (widget != null && !widget.isDisposed() && widget instanceof STable) {
					widget = doFindItem(o);
				}
				if ((widget != null) && (!widget.isDisposed()) && (widget instanceof STableItem)) {
					count++;
					selection = (STableItem) widget;
					items[i] = selection;
				}
				i++;
			}
			if (count > 0) {
				table.select(items, reveal);
			}
		}
	}

	/**
	 * Returns the body control of the table.
	 */
	public Control getControl() {
		// All listeners, editors and drag or drop support attach to this body control.
		return _table.getBody();
	}

	/**
	 * Adds the given element to the end of this table viewer. The element is
	 * added only if it passes the filters.
	 * 
	 * @param element
	 *            the element
	 */
	public void add(Object element) {
		// Wraps the element and goes through the filtering add.
		debugln("add");
		add(new Object[] { element });
		debugln("add exit");
	}

	void add(Object element, Comparator comparator) {
		debugln(" enter add");
		add(new Object[] { element }, comparator);
		debugln("add exit");
	}

	/**
	 * Filters the elements and numbers the non-collection ones from the current row count at level
	 * 0. For example, 7 rows plus 2 new elements gives offsets 7 and 8. Collection objects keep
	 * their own positions.
	 */
	private void add(Object[] elements, Comparator comparator) {
		debugln("enter: add array of elements");
		Object[] filtered = filter(elements);
		CollectionObject[] collectionObjectElements = new CollectionObject[filtered.length];
		int index = _table.getItemCount();
		for (int i = 0; i < filtered.length; i++) {
			Object obj = filtered[i];
			if (obj instanceof ICollectionObject) {
				collectionObjectElements[i] = (CollectionObject) obj;
			}
			else {
				collectionObjectElements[i] = new CollectionObject(obj, new CollectionPosition(0, index++));				
			}
		}

		addCollectionObjects(null, collectionObjectElements);
		
		boolean scrollToAddedElement = false;
		debugln("exit add array of elements");
		_table.justify();		
		if (scrollToAddedElement)
			_table.setTopIndex(0);
		_table.redraw();
	}

	/**
	 * Adds the given elements to the end of this table viewer. Elements that
	 * don't pass the filters are not added.
	 * 
	 * @param elements
	 *            the elements to add
	 */
	public void add(Object elements[]) {
		// Appends to the end of the table, because there is no parent.
		add(null, elements);
	}

	/*
	 * Adds the given element as a child to the given parent item.
	 */
	private void addTo(Object parent, Object element) {
		
		// A null parent, or a parent with no row, appends a top-level row at the end.
		if (parent == null) { // add the element at the end
			STableRow stableRow = new STableRow(_table, SWT.NONE);
			updateItem(stableRow, element);
			return;
		}
		else {
			STableItem parentItem = null;
			if (parent != null) {
				Widget widget = doFindItem(parent);
				if (widget != null && widget instanceof STableItem) {
					parentItem = (STableItem) widget;
				}
			}

			STableRow stableRow;
			if (parentItem != null) {
				stableRow = new STableRow(parentItem, SWT.NONE);
			}
			else {
				stableRow = new STableRow(_table, SWT.NONE);
			}
			
			updateItem(stableRow, element);
		}
	}

	/**
	 * Adds the given elements as children of the given parent element, or at
	 * the end of the table if the parent is <code>null</code> or can't be
	 * found. Elements that don't pass the filters are not added.
	 * 
	 * @param parent
	 *            the parent element
	 * @param elements
	 *            the elements to add
	 */
	public void add(Object parent, Object[] elements) {
		
		// Each filtered element gets its own row; the table is justified and redrawn once at the
		// end.
		debugln("add array of elements");
		Object[] filtered = filter(elements);
		for (int i = 0; i < filtered.length; i++)
			addTo(parent, filtered[i]);
		debugln("exit add array of elements");
		_table.justify();
		
		_table.redraw();
		
	}

	/**
	 * Out-of-range indexes return null instead of throwing.
	 */
	public Object getElementAt(int index) {
		if (index >= 0 && index < _table.getItemCount()) {
			STableItem item = _table.getItem(index);
			if (item != null) {
				return item.getData();
			}
		}
		return null;
	}

	public STable getTable() {
		return this._table;
	}

	protected int indexForElement(Object elementOrNull) {
		// Always the end of the table, whatever the element.
		return _table.getItemCount();
	}

	/**
	 * Adds the element if this viewer has a sorter or filters; otherwise does
	 * nothing.
	 * 
	 * @param element
	 * @param ix
	 */
	void insert(Object element, int ix) {

		// With neither a sorter nor filters, nothing is added and ix is never used.
		if (getSorter() != null || hasFilters()) {
			add(element);
			return;
		}
		return;
	}

	/**
	 * The <code>TableViewer</code> implementation of this <code>Viewer</code>
	 * framework method removes the specified elements.
	 */
	public void remove(final Object element) {
		remove(new Object[] { element });		
	}

	public void remove(Object[] elements) {
		debugln("enter remove array of elements");
		final Object[] elements1 = elements;

		// Runs inside preservingSelection. The remove listeners get the full array, including
		// elements that had no row.
		preservingSelection(new Runnable() {
			public void run() {
				internalRemove(elements1);

				notifyItemRemoved(elements1);
			}
		});
		debugln("exit remove array of elements");
	}

	/**
	 * Add a remove listener to the viewer
	 * 
	 * @param listener
	 */
	public void addItemRemoveListener(IItemRemoveListener listener) {
		if (_itemRemoveListenerList == null) {
			// An identity list, so adding the same listener instance twice keeps it once.
			_itemRemoveListenerList = new ListenerList(ListenerList.IDENTITY);
		}
		_itemRemoveListenerList.add(listener);
	}

	/**
	 * Remove a remove listener from the viewer
	 * 
	 * @param listener
	 */
	public void removeItemRemoveListener(IItemRemoveListener listener) {
		if (_itemRemoveListenerList != null) {
			_itemRemoveListenerList.remove(listener);
		}
	}

	/**
	 * Listeners are called in the list's order, all with the same array.
	 */
	private void notifyItemRemoved(Object[] elements) {
		if (_itemRemoveListenerList == null)
			return;

		Object[] l = _itemRemoveListenerList.getListeners();
		for (int i = 0; i < l.length; i++) {
			((IItemRemoveListener) l[i]).itemRemoved(elements);
		}
	}

	/**
	 * Highlighting is switched on before the keys are handed to the table.
	 */
	void doSearching(String[] keys) {	
		debugln("doSearching keys: " + keys.toString());
		_table.setHighlighting(true);
		_table.highlighting(keys);

		debugln("doSearching: returned ");
	}

	/**
	 * Runs a deferred job that keeps calling doQuickFind. When a page is missing, it fires a fetch
	 * for it, stores the fetch result as the next start position and retries; the first row found
	 * ends the loop and is returned. The content provider must be a CollectionContentProvider.
	 */
	public Object quickFindInColumn(final String[] ids, final String findString) {
		if (ids == null) {
			debugln("quickFindInColumn id:null  findString " + findString);
		}
		else
			debugln("quickFindInColumn id: " + ids[0] + " findString " + findString);
	
			final String[] columnIds = ids;
			final String keyString = findString;
		
		final CollectionContentProvider provider = (CollectionContentProvider) getContentProvider();
		DeferredUIJob deferredJob = new DeferredUIJob(Messages.getString("str.tableviewer.quick.find.column.job")) { //$NON-NLS-1$
			protected IStatus doJob(IProgressMonitor pm) {

				boolean searchDir = true;
				STableItem startObject = null;
				STableItem fetchStartObject = null;
				STableItem foundObj = null;
				boolean changeSelection = true;
				boolean finished = false;
				while (!finished) {
					// Without find options the search goes down from the top and changes the
					// selection.
					if (_findOptions == null) {
						; // use defaults
					}
					else {
						searchDir = _findOptions.isSearchDirectionDown();
						if (_findOptions.getStartPostion() != null) {
							
							if (_findOptions.getStartPostion() instanceof STableItem) {
								startObject = (STableItem) _findOptions.getStartPostion();
							}
							else {
								startObject = (STableItem) doFindItem(_findOptions.getStartPostion());
							}
						}

						changeSelection = _findOptions.isNext();
					}

					fetchStartObject = startObject;
					
					if (fetchStartObject != null && fetchStartObject.isDisposed()){
						return Status.OK_STATUS;
					}
												
					try {						 
						foundObj = getTable().doQuickFind(columnIds, keyString, startObject, searchDir, changeSelection);
						finished = true;
					}
					catch (NoSuchTableItemException e) {
						// The exception's type becomes the fetch flags. The fetch runs from the
						// exception's last item with the provider's page size, and its completion
						// sets the start position for the retry.
						int fetchflag = e.type;
						getTable().fireFetchEvent(e.parent, e.lastItem, provider.getPageSize(), fetchflag,
								e.lastItem, false, new FetchCompleteListener() {
									public void fetchComplete(final Object data) {
										_findOptions.setStartPostion(data);
									}

									public void fetchInterruptted() {
									}
								});
						continue;
					}					
					finally{
						if( foundObj != null){
							finished = true;
							// without find options the defaults are used and no start is kept
							if (_findOptions != null)
								_findOptions.setStartPostion(foundObj);
						}
					}										
					
				}

				setElements(new Object[] { foundObj });

				return Status.OK_STATUS;
			}
		};

		debugln("quickFindInColumn: returned null content provider is not of type CollectionContentProvider");

		// The job's result array is returned through its first slot.
		Object[] found_obj = deferredJob.doIt();
		return found_obj[0];

	}

	public Object find(final String columnId, final Object startItem, FindOptions findOption) {
		debugln("find " + columnId);	
		// Same search as findAgain, but passes true for bFirst.
		Object found = findCommon(columnId, startItem, findOption, true);
		debugln("find item " + ((found == null) ? "not found" : "found"));
		return found;
	}

	public Object findAgain(String columnId, Object startItem, FindOptions findOption) {
		debugln("findAgain " + columnId);
		Object found = findCommon(columnId, startItem, findOption, false);
		debugln("findAgain item " + ((found == null) ? "not found" : "found"));
		return found;
	}

	private STableItem findCommon(String columnId, Object startItem, FindOptions findOption,
			boolean bFirst) {	
		return null;
	}

	/**
	 * Add a update listener to the viewer
	 * 
	 * @param listener
	 */
	public void addItemUpdateListener(IItemUpdatedListener listener) {
		// An identity list, so adding the same listener instance twice keeps it once.
		if (_itemUpdateListenerList == null) {
			_itemUpdateListenerList = new ListenerList(ListenerList.IDENTITY);
		}
		_itemUpdateListenerList.add(listener);
	}

	/**
	 * Remove an update listener from the viewer
	 * 
	 * @param listener
	 */
	public void removeItemUpdateListener(IItemUpdatedListener listener) {
		if (_itemUpdateListenerList != null) {
			_itemUpdateListenerList.remove(listener);
		}
	}

	/**
	 * Only STableItem updates are reported, each with a new event built for that call.
	 */
	private void notifyItemUpdated(Object item, Object oldValue) {
		if (_itemUpdateListenerList == null)
			return;

		if (item instanceof STableItem) {

			Object[] l = _itemUpdateListenerList.getListeners();
			ItemUpdatedEvent event = new ItemUpdatedEvent(this, item, oldValue);
			for (int i = 0; i < l.length; i++) {
				((IItemUpdatedListener) l[i]).itemUpdated(event);
			}
		}
	}
	
	/**
	 * Closes any open editor without applying its value.
	 */
	public void cancelEditing() {
		
		debugln("cancelEditing");
		deactivateCellEditor();
		
		debugln("cancelEditing");
	}

	/**
	 * Redraw is turned off on the header and body while the editor moves, and the finally block
	 * turns it back on even on early returns. A pending value in an open editor is applied first.
	 */
	public void editElement(Object element, int column) {
		
		debugln("editElement element="+element+" column="+column);
		try {
					
			if ((_table.getHeader() != null) && !_table.getHeader().isDisposed())
				_table.getHeader().setRedraw(false);
			_table.getBody().setRedraw(false);
		
            if( isCellEditorActive() ){
                applyCellEditorValue();
            }

			STable table = getTable();
			int columns = table.getColumnCount();
			// The column argument is a visual position. Values outside 0 to count - 1 abort after
			// the pending value has been applied.
			if ((column < 0) || (column >= columns)) {
				debugln("editElement: aborted column is out of range. Column="+column);			
				return;
			}
					
			STableItem item = null;
			// Only an STableItem argument changes the selection. Any other element edits whatever
			// row is already selected.
			if (element instanceof STableItem) {
				item = (STableItem) element;
				table.select(new STableItem[] { item });				
			}
			table.showSelection();
			STableColumn sColumn = table.getVisualColumn(column);

			activateCellEditor(sColumn);

		} 
		finally {
			if ((_table.getHeader() != null) && !_table.getHeader().isDisposed())
				_table.getHeader().setRedraw(true);
			_table.getBody().setRedraw(true);
		}
		debugln("editElement");
	}

	public CellEditor[] getCellEditors() {
		return _cellEditors;
	}

	public ICellModifier getCellModifier() {
		return _cellModifier;
	}

	public Object[] getColumnProperties() {
		return _columnProperties;
	}

	/**
	 * Returns whether the gutter is enabled on the table.
	 */
	public boolean isGutterEnabled() {
		STable table = getTable();
		if (table != null && !table.isDisposed()) {
			return table.getGutterSelectionEnabled();
		}
		return false;
	}

	/**
	 * True only while an editor is set and reports itself activated.
	 */
	public boolean isCellEditorActive() {
		if ((_cellEditor != null) && _cellEditor.isActivated()) {
			return true;
		}	

		return false;
	}

	/**
	 * Stored as given. activateCellEditor indexes it by each column's model index.
	 */
	public void setCellEditors(CellEditor[] editors) {
		_cellEditors = editors;
	}

	public void setCellModifier(org.eclipse.jface.viewers.ICellModifier modifier) {
		_cellModifier = modifier;
	}

	public void setColumnProperties(String[] columnProperties) {
		_columnProperties = columnProperties;
	}

	/**
	 * Send a double click like event
	 */
	private void createDoubleClickEvent() {

		// One gesture is reported twice, as a double click and as an open, both with the current
		// selection.
		debugln("createDoubleClickEvent");	
		fireDoubleClick(new DoubleClickEvent(this, getSelection()));

		fireOpen(new OpenEvent(this, getSelection()));
		
		debugln("createDoubleClickEvent");
		
	}

	public void setActivateCellEditorOnSelectedItemOnly(boolean activateOnSelectedItemOnly) {
		_activateOnSelectedItemOnly = activateOnSelectedItemOnly;
	}

	public boolean getActivateCellEditorOnSelectedItemOnly() {
		return _activateOnSelectedItemOnly;
	}
	/**
	 * expands or collapses the given node.
	 * 
	 * @param item
	 *            STableItem to expand/collapse
	 * @param expand
	 *            true to expand node and false to collapse
	 */
	public void expandItem(STableItem item, boolean expand) {
		expandItem(item, expand, false);
	}

	/**
	 * expands or collapses the given node.
	 * 
	 * @param item
	 *            STableItem to expand/collapse
	 * @param expand
	 *            true to expand node and false to collapse
	 * @param peristExpandState
	 *            flag to indicate if the expand state is to be persited
	 */
	public void expandItem(STableItem item, boolean expand, boolean peristExpandState) {
		// Acts only on a row that has an expand state and whose state differs from the request, so
		// repeated calls are harmless. A synthetic button-1 event goes through the table's own
		// expand handling.
		if (item == null || item.isDisposed())
			return;
		if(item.hasExpandState() && item.isExpanded() != expand ){
			int type = SWT.Collapse;
			Event event;
			event = new Event();
			event.button = 1; // must be button 1 to drill into
			if (expand) type = SWT.Expand;
			getTable().onHandleExpandEvent(item, event, type, peristExpandState );
		}

	}

	/**
	 * Each element is looked up and expanded or collapsed in turn; elements without a row are
	 * skipped.
	 */
	public void expandItem(Object[] obj, boolean expand) {
		for (int i = 0; i < obj.length; i++) {
			expandItem(obj[i], expand);
		}
	}

	/**
	 * Null elements and elements that don't resolve to a row are ignored.
	 */
	public void expandItem(Object obj, boolean expand) {
		if (obj == null)
			return;

		Widget widget = findItem(obj);
		if ((widget != null) && (widget instanceof STableItem)) {
			expandItem((STableItem) widget, expand);
		}
	}
	
	/**
	 * Copies the selected rows, with the column headers, the row and cell
	 * foreground and background colors and the fonts, to the system clipboard
	 * as an HTML table.
	 */
	public void copySelectedTable() {
		// Builds a header row from the visual columns, then one row per selected item. Nothing is
		// copied when there are no columns or no selected rows.
		StringBuffer	strBuffer = new StringBuffer("");
		String strtd = "<td>";
		String strtdEnd = "</td>";
		String tableSpace = "&nbsp;";
		String trStart   = "<tr>";
		String trEnd		= "</tr>";
		String tableStart = "<table style=\"border-collapse:collapse\" border=1px bordercolor=black cellspacing=0 cellpadding=0 width=\"98%\">";
		String tableEnd	 = "</table>";
		String rowColor = null;
		String rowFore = null;
		String cellFore = null;
		String cellColor = null;
		int cellStyle = SWT.NONE ;
		Font cellFont = null;
		
		STableItem[] selItems = _table.getSelection();
		STableColumn[] columns = _table.getVisualColumns();	
		
		if ((columns != null) && (columns.length >0)){
			for (int i = 0; i < columns.length; i++) {
				if ((columns[i] == null) || (columns[i].getText() ==null) || "".equals(columns[i] .getText())) {
					// there is no column text
					strBuffer.append(strtd).append(tableSpace).append(strtdEnd);
				}
				else {
					Font headerFont = columns[i].getHeaderFont();
					strBuffer.append(strtd).append(getFontStr(headerFont,null, cellStyle, columns[i].getText())).append(strtdEnd);
				}
			}				
			// Wraps the header cells in their own row.
			strBuffer = new StringBuffer (trStart).append(strBuffer).append(trEnd);					
		// check if there are any selected rows to copy
		if ((selItems != null) && (selItems.length > 0) ) {
		    for (int rows = 0; rows < selItems.length; rows++) {
					StringBuffer buff2 = new StringBuffer("");
						getHtmlColor(selItems[rows].getBackground());					
						getHtmlColor(selItems[rows].getForeground());
						// Row colors default to the item's background and foreground, and a
						// row-specific color replaces each one when it is set.
						rowColor = getHtmlColor(selItems[rows].getBackground());
						rowFore=getHtmlColor(selItems[rows].getForeground());
						
						if ((selItems[rows] == null) || (selItems[rows].getRowBgColor() == null)) {
					} 
						else{
							rowColor = getHtmlColor(selItems[rows].getRowBgColor());
					}
						if ((selItems[rows] == null) || (selItems[rows].getRowForeColor() == null)) {
					} 
						else{
					          rowFore=getHtmlColor(selItems[rows].getRowForeColor());
					}
							
					// Cells are read by visual position, matching the header order. An empty cell
					// becomes a non-breaking space, and a cell without its own colors takes the
					// row's.
					for (int cols = 0; cols < columns.length; cols++) {
					if ((selItems[rows].getCell(cols).getText() ==null) || "".equals(selItems[rows].getCell(cols).getText())) {
						// there is no cell text
					buff2.append(strtd).append(tableSpace).append(strtdEnd);
					}
					else {
					// update the foreground color
					    if((selItems[rows].getCell(cols).getCellForeColor() == null)){
					    	cellFore = rowFore;
					    }
					    else{
					    	cellFore =(getHtmlColor(selItems[rows].getCell(cols).getCellForeColor())); 
					    }
					
					// update the background color
					    if((selItems[rows].getCell(cols).getCellBgColor() == null)){
					    	cellColor = rowColor;
					    }
					    else{
					    	cellColor =(getHtmlColor(selItems[rows].getCell(cols).getCellBgColor())); 
					    }
					
					// get text font and update font style
					cellFont = selItems[rows].getCell(cols).getCellFont();
					cellStyle = selItems[rows].getCell(cols).getFontStyle();
					// update font, font style ( i.e. italic, bold ), html counterpart for
					// swt cell styles
					// italic = SWT.ITALIC
					// bold = SWT.BOLD
					// regular = SWT.NONE
					    buff2.append(getCellBgColorStr(cellColor)).append(getFontStr(cellFont,cellFore, cellStyle, selItems[rows].getCell(cols).getText())).append(strtdEnd);
					}																																					
				}	// end cols
				
				strBuffer.append(getRowBgColorStr(rowColor)).append(buff2).append(trEnd);
			}	// end rows
		    
			// Wraps all rows in the table element, then puts the text on the clipboard as HTML and
			// disposes the clipboard even if that fails.
			strBuffer = new StringBuffer(tableStart).append(strBuffer).append(tableEnd);
									
			String[] tableStrings = new String[]{strBuffer.toString()};
			Transfer[] trans = new Transfer[]{HTMLTransfer.getInstance()};
			Clipboard clip = new Clipboard(_table.getDisplay());
			try {
				clip.setContents(tableStrings, trans);
			}
			finally {
				clip.dispose();
			}
		} // end cell check
		}   // end columns check
	}  

	/** Returns the color attribute string format for the row / cell
	 * 
	 * @param Color	the row or cell color object
	 * @return getHtmlColor	the color as an html color
	 * #rrggblue (hex)
	 */
	private String getHtmlColor(Color color) {
	  	// Two lowercase hex digits per channel, zero-padded. For example, red 255, green 8 and
	  	// blue 0 give "#ff0800".
	  	String redStr = "";
		String greenStr = "";
		String blueStr = "";
		int red = color.getRed();
		int green = color.getGreen();
		int blue = color.getBlue();

		if (red == 0) {
			redStr = "00";
					}
					else {
			redStr = (red < 16 ? "0" : "") + Integer.toHexString(red);
				}
		if (green == 0) {
			greenStr = "00";
				}
			else {
			greenStr = (green < 16 ? "0" : "") + Integer.toHexString(green);
				}
		if (blue == 0) {
			blueStr = "00";
			}
				else {
			  blueStr = (blue < 16 ? "0" : "") + Integer.toHexString(blue);
				}
					
			return ("#" +  redStr + greenStr +   blueStr );
		}  // end get HtmlColor()
	
	
			
	/** Returns the html background color for the row
	 * 
	 * @param String	the background row color number
	 * @return string	the background color for the row
	 */
	private String getRowBgColorStr(String rowcolor) {
				// Opens a row element with the given color as its bgcolor attribute.
				return ("<tr bgcolor=" + rowcolor + ">");
			}
	
	/** Returns the background cell color str
	 * 
	 * @param String	cell color number
	 * @return string	the html cell color
	 */
  private String getCellBgColorStr(String cellcolor) {
	  // Opens a cell element with a fixed 25% width and the given background color.
	  return ("<td width=\"25%\" bgcolor=\"" + cellcolor + "\"> ");
		}

/**
 * Returns the html markup code and text for the selected cell
 * 
 * @param Font  the cell font
 * @param String the cell color
 * @param int the style ( bold, italic, regular)
 * @param String the row text
 * @return String the selected row html text and cell attributes
 */
	private String getFontStr(Font font, String fontcolor, int style,   String celltext) {
	  // Size and face come from the font's first FontData. The color attribute is added only for a
	  // non-empty color. For example, no font, color "#000000" and SWT.BOLD give <font
	  // color="#000000"><strong>text</strong></font>.
	  String fontStr ="";
	
	  if (font != null) {
		FontData[] fontData = font.getFontData();		  
	    int fontSize =fontData[0].getHeight();
	    String fontStyle = fontData[0].getName();    	

	    if ((fontcolor != null) && !"".equals(fontcolor)) {
	    	fontStr ="<font style=\"font-size:" + fontSize + "pt\" face=\"" +fontStyle +  "\" color=\"" + fontcolor + "\">";

	    }
	    else   fontStr ="<font style=\"font-size:" + fontSize + "pt\" face=\"" +fontStyle +  "\" >";
	  }
	  else if ((fontcolor != null) && !"".equals(fontcolor)) {
	    fontStr = "<font color=\"" + fontcolor + "\">";
	  }
	  else   fontStr = "<font>";

	    if ((style == SWT.NONE)  || (style == SWT.DEFAULT)) {
	    	// text is not italic or bold	
	    	fontStr += celltext + "</font>";
	}
	    if (style == SWT.ITALIC) {
	    	// text is italic
	    	fontStr += "<em>" + celltext + "</em></font>";
	}
		    if (style == SWT.BOLD) {
		    	fontStr += "<strong>" + celltext + "</strong></font>";
	}
	    if (style == (SWT.BOLD | SWT.ITALIC)) {
	    	fontStr += "<strong><em>" + celltext + "</em></strong></font>";
	}
	  
	return fontStr;
}

/**
 * Read by doUpdateItem on every row update, so a new provider only affects rows updated after the
 * change.
 */
public IControlProvider getControlProvider() {
	return controlProvider;
}

public void setControlProvider(IControlProvider controlProvider) {
	this.controlProvider = controlProvider;
}

/**
 * Null when no top row exists or it has been disposed.
 */
public Object getTopData() {
	STableItem topItem = _table.getTopItem();
	if (topItem == null || topItem.isDisposed())
		return null;
	else
		return topItem.getData();

}

/**
 * Removes only the table's rows, and does nothing on a disposed table.
 */
public void removeAll() {
	STable table = getTable();
	if ((table != null) && (!table.isDisposed())) {
		table.removeAll();
	}
		
}

/**
 * Returns the table's page size, or 0 once the table is disposed.
 */
public int getWindowSize() {
	STable table = getTable();
	if ((table != null) && (!table.isDisposed())) {
		return table.getPageSize();
		}
		return 0;
}

protected void inputChanged(Object input, Object oldInput) {
	// The mode is chosen after the superclass has stored the new input, so getInput returns it. A
	// persist-model input takes precedence over a tree-paged provider.
	super.inputChanged(input, oldInput);

	STable tableControl = getTable();
	// table mode 0: default, 1: tree paged collection, 2: persist model
	int stableMode = 0;
	
	if (getInput() instanceof IPersistModelInput) {
		stableMode = 2;
	}
	else if ((getContentProvider() instanceof ICollectionContentProvider)
			&& ((CollectionContentProvider) getContentProvider()).getPagedContentProvider() instanceof ITreePagedContentProvider) {
		stableMode = 1;
	}
	
	tableControl.setTableMode(stableMode);		

}

public void addFocusChangedListener(IFocusChangedListener listener) {
	getTable().addFocusChangedListener(listener);
}

public void removeFocusChangedListener(IFocusChangedListener listener) {
	getTable().removeFocusChangedListener(listener);
}

public void addPostFocusChangedListener(IFocusChangedListener listener) {
	getTable().addPostFocusChangedListener(listener);
}

public void removePostFocusChangedListener(IFocusChangedListener listener) {
	getTable().removePostFocusChangedListener(listener);
}

/**
 * The drag source sits on the body, but its visual effect is built from the whole table.
 */
public void addDragSupport(int operations, Transfer[] transferTypes, DragSourceListener listener) {
	Control control = getControl();
	DragSource dragSource = new DragSource(control, operations);
	dragSource.setTransfer(transferTypes);
	dragSource.addDragListener(listener);
	dragSource.setDragSourceEffect(new STableDragSourceEffect(getTable()));
}

/**
 * The drop target and its effect both sit on the body control.
 */
public void addDropSupport(int operations, Transfer[] transferTypes, DropTargetListener listener) {
	Control control = getControl();
	DropTarget dropTarget = new DropTarget(control, operations);
	dropTarget.setTransfer(transferTypes);
	dropTarget.addDropListener(listener);
	dropTarget.setDropTargetEffect(new STableDropTargetEffect(control));
}

/**
 * Accessibility listeners are attached to the table body.
 */
public void addAccessibleListener(AccessibleListener listener){
	getTable().addBodyAccListener(listener);
}
}
