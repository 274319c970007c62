package com.ibm.rcp.swt.swidgets.table;
import com.ibm.rcp.swt.events.CellEvent;
import com.ibm.rcp.swt.events.ICellListener;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Widget;

public class STable extends Canvas implements StyledWidget {

	private STableBody _body;
	private STableItem _topItem;
	private STableItem _focusItem;
	private STableItem _anchor;
	private STableItem _mouseDownItem;
	private STableItem _editItem;

	private List _columnSelectable = new LinkedList();
	private List _columnHoverable = new LinkedList();

	private LinkedList _selectionList;

	private ArrayList _tableColumns;
	private ArrayList _verticalColumns;

	// to support vertical layout in table
	private ArrayList verticalLayout = new ArrayList();

	private java.util.HashMap colors = new java.util.HashMap();

	private Color[] _highlightColors;
	private Color[] _alternateColor = new Color[2];

	int _tallestRow;

	boolean isHighContrast;

	private CollectionPosition _firstPosition; // the first row in the view
	CollectionPosition _lastPosition; // the last row in the view

	private boolean _justified;

	private boolean _alternating; // Indicate alternate background
	private boolean _indentLineVisible; // Indicate indent line visible
	private boolean _cellHoverable; // Indicate hover behavior for any cell
	private boolean _cellSelectionEnabled;
	private boolean _caretOn;

	private boolean verticalDisplay;

	private boolean _isHighlighting; // Enable Highlighting
	private boolean _twitieVisible = true; // Indicate whether twities are being shown or not

	private boolean gutterSelectionEnabled = false;

	private Control _editControl;
	private STableColumn _editColumn;
	private ControlEditorLayoutData _ceLayoutData;

	private CellListenerHashTable cellListenerMap;

	private TableLayout _tableLayout;
	private Image _twitieImg;
	private STableCell _editCell;

	// delta between table item count and number of virtual items
	private int _deltaVirtualCount;

	// Quick find object which hold search keywords
	private SearchObject _searchObj;

	private static boolean _isCocoa;
	static {
		// The platform check runs once per class load and is reused by every event check.
		_isCocoa = SWT.getPlatform().equals("cocoa");
	}
	
	private boolean altBgColorDiff;
	
	Rectangle bodyClientArea = new Rectangle(0,0,0,0);
	
	boolean isFreezeLeft;
	boolean isFreezeRight;
	boolean isColumnMerged = false;
	
	ArrayList leftFreezes = new ArrayList();
	ArrayList rightFreezes = new ArrayList();

	public void update(){
		// The header is only updated while it is visible.
		if(getHeaderVisible()){
			getHeader().update();
		}
		getBody().update();
	}
	
	public void setEditor(Control editor, ControlEditorLayoutData data, STableItem item,
			int columnIndex) {

		_editControl = editor;
		_ceLayoutData = data;
		_editItem = item;
		_editColumn = getColumn(columnIndex);
		adjustEditControl();
		if (editor != null && !editor.isDisposed()) {
			editor.setVisible(true);
			ensureEditorIsVisible();
		}

	}

	public void setEditor(Control editor, ControlEditorLayoutData data, STableItem item,
			STableCell cell) {

		// This overload leaves _editColumn as it was, and adjustEditControl and the scroll check
		// still read that column.
		_editControl = editor;
		_ceLayoutData = data;
		_editItem = item;
		_editCell = cell;
		adjustEditControl();
		if (editor != null && !editor.isDisposed()) {
			editor.setVisible(true);
			ensureEditorIsVisible();
		}

	}

	public void setEditCell(STableCell editCell) {
		_editCell = editCell;
	}

	/**
	 * Ensures the entire editor is visible by scrolling the body
	 * horizontally if necessary.
	 */
	private void ensureEditorIsVisible() {
		if (_editControl == null || _editColumn == null || _editItem == null) {
			return;
		}
		Rectangle editor = _editControl.getBounds();
		boolean scrollNeeded = false;
		int scrollPixel = 0;
		
		Rectangle bodyClientArea = getCopy(this.bodyClientArea);		
		if (editor.x < 0) { //Editor to the left
			Rectangle cell = getCellBounds(_editItem, _editColumn);
			scrollNeeded = true;
			// If both fit, the table scrolls so the leftmost of the editor and the cell is at the
			// left edge. Otherwise it scrolls by the editor's x so that the editor's left edge
			// shows.
			if (editor.width <= bodyClientArea.width && cell.width <= bodyClientArea.width) { // Editor and Cell fit into body width
				scrollPixel = Math.min(editor.x, cell.x);	
			} else {
				scrollPixel = editor.x;
			}			
		} else {//Editor to the right or middle
			Rectangle cell = getCellBounds(_editItem, _editColumn);
			// The table scrolls when either the editor or its cell runs past the right edge. With
			// a body width of 300, an editor at 250+100 and a cell at 240+120, it scrolls by
			// max(350, 360) - 300 = 60.
			if ((editor.x + editor.width > bodyClientArea.width) || (cell.x + cell.width > bodyClientArea.width)) { 
				scrollNeeded = true;
				if (editor.width <= bodyClientArea.width && cell.width <= bodyClientArea.width) { // Editor and Cell fit into body width
					scrollPixel = Math.max(editor.x + editor.width, cell.x + cell.width) - bodyClientArea.width;
				} else {
					scrollPixel = editor.x;
				}				
			}			
		}
		
		if (scrollNeeded) {
			scrollHorizontal(scrollPixel, true);
			// The editor bounds are relative to the scrolled body, so they and the scroll bars are
			// recomputed after the scroll.
			adjustEditControl();
			adjustScrollBars();
		}
	}

	public boolean hasEditor() {
		return _editControl != null ? true : false;
	}

	public Control getEditor() {
		return _editControl;
	}

	ControlEditorLayoutData getControlEditorLayoutData() {
		return _ceLayoutData;
	}

	void adjustEditControl() {
		if (_editControl == null || _editControl.isDisposed() || _editItem == null
				|| _editItem.isDisposed() || _ceLayoutData == null)
			return;
		STableCell cell = _editItem.getCell(_editColumn.getVisualIndex());
		if (cell == null)
			return;
		Rectangle cellAdjustedRec = cell.getContentBounds(getCellBounds(_editItem, _editColumn));
		Rectangle bodyClientArea = getCopy(this.bodyClientArea);
		
		if (getControlEditorLayoutData().isOffsetFromImage()) {
			Object o = null;
			Rectangle imageBounds = _editItem.getImageBounds(_editColumn.getIndex());
			// The editor's left edge moves to the image's right edge. With the cell at x=10, width
			// 100 and the image at x=14, width 16, dx is 4, so the area becomes x=30, width 80.
			if (!imageBounds.isEmpty()) {
				int dx = imageBounds.x - cellAdjustedRec.x;
				cellAdjustedRec.x += dx + imageBounds.width;
				cellAdjustedRec.width -= dx + imageBounds.width;
			}
		}
		if (isVerticalDisplay()) {
			int vertOffset = 0;
			// In vertical display the cell may carry a horizontal offset under "v_offset", and the
			// editor also covers the cell's top and bottom padding.
			Integer verticalOffset = (Integer) cell.getData("v_offset");
			if (verticalOffset != null) {
				vertOffset = verticalOffset.intValue();
			}
			cellAdjustedRec.x += vertOffset;
			cellAdjustedRec.height += getCellPaddingBottom() + getCellPaddingTop();
		}
		// The editor area is clipped to the body's client area, with width and height never below
		// 0.
		if (cellAdjustedRec.x + cellAdjustedRec.width > bodyClientArea.width) {
			cellAdjustedRec.width = Math.max(0, bodyClientArea.width - cellAdjustedRec.x);
		}
		if (cellAdjustedRec.y + cellAdjustedRec.height > bodyClientArea.height) {
			cellAdjustedRec.height = Math.max(0, bodyClientArea.height - cellAdjustedRec.y);
		}

		Rectangle editor = new Rectangle(cellAdjustedRec.x, cellAdjustedRec.y, _ceLayoutData
				.getMinimumWidth(), _ceLayoutData.getMinimumHeight());

		// -1 means the editor's preferred size is used
		if (editor.width == -1
				|| editor.height == -1) {
			Point e = _editControl.computeSize(editor.width, editor.height);
			if (editor.width == -1) {
				editor.width = e.x;
			}
			if (editor.height == -1) {
				editor.height = e.y;
			}
		}
		// Grabbing makes the editor at least as wide as the cell. If the minimum width is -1, the
		// cell width wins.
		if (_ceLayoutData.getGrabHorizontal()) {
			editor.width = Math.max(cellAdjustedRec.width, _ceLayoutData.getMinimumWidth());
		}
		if (_ceLayoutData.getGrabVertical()) {
			editor.height = Math.max(cellAdjustedRec.height, _ceLayoutData.getMinimumHeight());
		}

		// With LEFT alignment, and TOP alignment below, the editor keeps the cell's x and y.
		if (_ceLayoutData.getHorizontalAlignment() != SWT.LEFT) {
			if (_ceLayoutData.getHorizontalAlignment() == SWT.RIGHT) {
				editor.x = cellAdjustedRec.x + cellAdjustedRec.width - editor.width;
			} else if (_ceLayoutData.getHorizontalAlignment() == SWT.CENTER) {
				editor.x = cellAdjustedRec.x + (cellAdjustedRec.width - editor.width) / 2;
			}
		}
		if (_ceLayoutData.getVerticalAlignment() == SWT.CENTER) {
			editor.y = cellAdjustedRec.y + (cellAdjustedRec.height - editor.height) / 2;
		} else if (_ceLayoutData.getVerticalAlignment() == SWT.BOTTOM) {
			editor.y = cellAdjustedRec.y + cellAdjustedRec.height - editor.height;
		}
		_editControl.setBounds(editor);
	}

	public STableItem getEditItem() {
		return _editItem;
	}

	public int getEditColumn() {
		// Returns -1 when there is no edit column or it is disposed.
		if (_editColumn == null || _editColumn.isDisposed()) {
			return -1;
		}
		return _editColumn.getIndex();
	}

	private STableItem getMouseDownItem() {
		return _mouseDownItem;
	}

	private void setMouseDownItem(STableItem item) {
		_mouseDownItem = item;
	}

	public boolean isVerticalDisplay() {
		return verticalDisplay;
	}

	private void initSelectedCell() {
		if (_focusItem != null && !_focusItem.isDisposed()) {
			STableCell cell = _focusItem.getCell(0);
			setSelectedCell(cell);
		}
	}

	public void addCellListener(int type, int column, Object data, ICellListener listener) {
		if (cellListenerMap == null) {
			cellListenerMap = new CellListenerHashTable();
		}
		cellListenerMap.addCellListener(column, type, data, listener);
		if (type == SWT.Selection) {
			// Enabling cell selection selects the first cell of the focused item.
			_cellSelectionEnabled = true;
			initSelectedCell();
			// A column of -1 registers every column that exists now. Columns added later are not
			// included, and repeated calls add duplicate entries.
			if (column == -1) {
				for (int i = 0; i < getColumnCount(); i++) {
					_columnSelectable.add(new Integer(i));
				}
			} else {
				_columnSelectable.add(new Integer(column));
			}
		}
		if (type == SWT.MouseHover) {
			_cellHoverable = true;
			if (column == -1) {
				for (int i = 0; i < getColumnCount(); i++) {
					_columnHoverable.add(new Integer(i));
				}
			} else {
				_columnHoverable.add(new Integer(column));
			}
		}
	}

	public void removeCellListener(ICellListener listener) {
		if (cellListenerMap != null) {
			cellListenerMap.remove(listener);
		}
	}

	void notifyCellListener(Event event, Widget item) {
		// On carbon and cocoa, events whose point maps outside the body bounds are ignored.
		if (SWT.getPlatform().equals("carbon") || _isCocoa) {
			// need to check if MouseDown occurs in the table
			Point loc = getDisplay().map(getBody(), this, new Point(event.x, event.y));
			if (loc != null && !getBody().getBounds().contains(loc))
				return;
		}

		if (cellListenerMap == null) {
			return;
		}
		STableColumn column = null;
		if (item != null && !item.isDisposed() && item instanceof STableItem) {
			column = getColumn((STableItem) item, new Point(event.x, event.y));
		} else if (event.widget instanceof STableTitleBar) {
			if (getData("tableItem") != null) {
				item = (Widget) getData("tableItem");
				column = getColumn((STableItem) item, new Point(event.x, event.y));
			}
		} else {
			column = getColumn(new Point(event.x, event.y));
		}
		if (column == null) {
			return;
		}
		int currentColumn = column.getIndex();
		CellEvent cellEvent = new CellEvent(event, currentColumn, item, item.getData());
		// Listeners are only notified for table items.
		if (item instanceof STableItem) {
			ICellListener listeners[] = cellListenerMap.getCellListener(cellEvent.column,
					cellEvent.data, event.type);
			for (int i = 0; i < listeners.length; i++) {
				listeners[i].cellResponse(cellEvent);
			}
		}
	}

	/**
	 * Change the column position
	 * 
	 * @param from
	 * @param to
	 */
	void moveColumn(int from, int to) {
		// This array is taken before any index changes, so the loops below read the old order
		// while they write the new one.
		STableColumn[] visualTableColumns = getVisualColumns();

		// A drag that starts on a child of a merged group moves the whole group, so the move
		// starts from the parent's visual index.
		if (visualTableColumns[from].parentColumn != null) {
			from = visualTableColumns[from].parentColumn.getVisualIndex();
		}

		// The parent and its children move as one block of childColumnNum + 1 columns, and `to` is
		// where the last of the block lands. With from=1, two children and to=4, column 4 moves to
		// 1 and the block takes 2..4. Moving back with from=4 and to=1, columns 1..3 move to 4..6
		// and the block takes 1..3.
		if (visualTableColumns[from].childrenColumn != null) {
			int childColumnNum = visualTableColumns[from].childrenColumn.size();

			if (from < to) {
				for (int i = from + childColumnNum + 1; i <= to; i++) {
					visualTableColumns[i].setVisualIndex(i - childColumnNum - 1);
				}

				for (int i = childColumnNum; i >= 0; i--) {
					visualTableColumns[from + i].setVisualIndex(to + i - childColumnNum);
				}

			} else {
				for (int i = to; i < from; i++) {
					visualTableColumns[i].setVisualIndex(i + childColumnNum + 1);
				}
				for (int i = 0; i <= childColumnNum; i++) {
					visualTableColumns[from + i].setVisualIndex(to + i);
				}
			}
		} else {
			// Every column between the two positions shifts one place toward `from`, which leaves
			// `to` free for the moved column.
			if (from < to) {
				for (int i = from; i < to; i++) {
					visualTableColumns[i + 1].setVisualIndex(i);
				}
			} else {
				for (int i = to; i < from; i++) {
					visualTableColumns[i].setVisualIndex(i + 1);
				}
			}
			visualTableColumns[from].setVisualIndex(to);
		}

		redraw();
	}

	public STableColumn[] getVerticalColumns() {
		if (isVerticalDisplay()) {
			STableColumn[] visualTableColumns = new STableColumn[_verticalColumns.size()];
			_verticalColumns.toArray(visualTableColumns);
			return visualTableColumns;
		}
		// Returns an empty array, never null, when not in vertical display.
		return new STableColumn[0];
	}

	public STableColumn[] getVisualColumns() {
		STableColumn[] visualTableColumns = new STableColumn[_tableColumns.size()];
		for (int i = 0; i < visualTableColumns.length; i++) {
			visualTableColumns[i] = getColumnByVisualIndex(i);
		}
		return visualTableColumns;
	}

	/**
	 * get the visual column in the given point location.
	 * 
	 * @param point
	 * @return the column at the point, or null if there is none
	 */
	public STableColumn getVisualColumn(Point point) {

		int columnCount = getColumnCount();
		int columnStartPosition = -getHorizontalOrigin();
		int position;
		STableColumn[] visualTableColumns = getVisualColumns();

		STableColumn column;
		// With frozen columns, the left area covers x from 0 to its width and the right area ends
		// at the visible body width. Only points between them are measured against the scrolled
		// columns.
		if (isFreezeLeft || isFreezeRight) {
			// get the real width of the body area
			int bodyWidth = Math.min(bodyClientArea.width, getWidth());
			
			// find the start point of right freeze
			int rightFreezeStart = bodyWidth - getRightFreezeColumnWidth();
				
			// locate in left freeze area
			if (point.x >=0 && point.x <= getLeftFreezeColumnWidth()) {
				ArrayList leftFreezeCols = getLeftFreezes();
				position = 0;
				for (int i = 0; i < leftFreezeCols.size(); i++) {
					column = (STableColumn)leftFreezeCols.get(i);
					if (!column.isHidden()) {
						position += column.getWidth();
						if (point.x < position) {
							return column;
						}
					}
				}
				
				return null;
			}
				
			// locate in right freeze area
			if (point.x >= rightFreezeStart && point.x <= bodyWidth) {
				ArrayList rightFreezeCols = getRightFreezes();
				position = rightFreezeStart;
				for (int i = 0; i < rightFreezeCols.size(); i++) {
					column = (STableColumn)rightFreezeCols.get(i);
					if (!column.isHidden()) {
						position += column.getWidth();
						if (point.x < position) {
							return column;
						}
					}
				}
				
				return null;
			}
			
			// locate in the body area
			position = -getHorizontalOrigin();
			for (int i = 0; i < columnCount; i++) {
				if (!visualTableColumns[i].isHidden()) {
					// A merged parent takes the width of its whole group, and its children are
					// skipped so that they are not counted twice.
					if (visualTableColumns[i].childrenColumn != null) {
						position += visualTableColumns[i].getMergedWidth();
						if (point.x < position) {
							return visualTableColumns[i];
						}
						
						i += visualTableColumns[i].childrenColumn.size();
					}
					else {
						position += visualTableColumns[i].getWidth();
						if (point.x < position) {
							return visualTableColumns[i];
						}
					}
				}
			}
			
			return null;
		}
		
		for (int i = 0; i < columnCount; i++) {
			if (!visualTableColumns[i].isHidden()) {
				if (visualTableColumns[i].childrenColumn != null) {
					columnStartPosition += visualTableColumns[i].getMergedWidth();

					if (point.x < columnStartPosition) {
						return visualTableColumns[i];
					}
					i += visualTableColumns[i].childrenColumn.size();
				} else {
					columnStartPosition += visualTableColumns[i].getWidth();

					if (point.x < columnStartPosition) {
						return visualTableColumns[i];
					}
				}
			} else if (isColumnMerged && visualTableColumns[i].childrenColumn != null && visualTableColumns[i].getFirstMergedVisualIndex() != -1) {
				columnStartPosition += visualTableColumns[i].getMergedWidth();

				if (point.x < columnStartPosition) {
					return visualTableColumns[i];
				}
				i += visualTableColumns[i].childrenColumn.size();
			}
		}

		return null;
	}

	STableColumn getLastVisualColumn() {
		STableColumn[] visualTableColumns = getVisualColumns();
		// At least one column must exist, or the index is -1.
		return visualTableColumns[getColumnCount() - 1];
	}

	public ArrayList getVerticalLayout() {
		return verticalLayout;
	}

	// reset the view state and clear the selection
	public void init() {
		_topItem = null;
		_firstPosition = null;
		_lastPosition = null;
		_focusItem = null;
		_anchor = null;
		_mouseDownItem = null;
		_caretOn = false;
		_deltaVirtualCount = 0;
		_justified = false;
		_tallestRow = 0;

		// Each selected item loses its selected and focused flags before the list is cleared. The
		// status flag is reset only when gutter selection is enabled.
		if (_selectionList != null) {
			ListIterator it = _selectionList.listIterator();
			while (it.hasNext()) {
				STableItem item = (STableItem) it.next();
				item.setSelected(false);
				item.setFocused(false);
				if (gutterSelectionEnabled) {
					item.setStatusSelected(false);
				}
			}
			_selectionList.clear();
		}
	}

	public void setAlternateBackgroundColor(Color background, Color altBackground,
			boolean alternating) {
		_alternateColor[0] = background;
		_alternateColor[1] = altBackground;
		// This is true only when both colors are set and they differ.
		altBgColorDiff = (background != null && altBackground != null ) &&
						    !background.equals(altBackground); 
		_alternating = alternating;
	}

	public boolean isAlternateBackground() {
		return _alternating;
	}

	/**
	 * Returns the alternate background color at index 0 or 1.
	 * 
	 * @param i
	 * @return Color, or null for any other index
	 */
	public Color getAlternateColor(int i) {
		if (i <= 1 && i >= 0) {
			return _alternateColor[i];
		} else {
			return null;
		}
	}

	public void setHighlighting(boolean flag) {
		_isHighlighting = flag;
		// Only turning highlighting off redraws here. Turning it on through highlighting(...)
		// redraws once keywords are set.
		if (!_isHighlighting)
			redraw();
	}

	public boolean isHightlighting() {
		return _isHighlighting;
	}

	public void setHightlightingColor(Color[] colorArray) {
		_highlightColors = colorArray;
	}

	public void highlighting(java.lang.String[] keywords) {
		highlighting(keywords, true);
	}

	/**
	 * Highlight the given words in the table
	 * 
	 * @param keywords
	 *            the words to highlight; colors are reused when there are more words than colors
	 * @param ignoreCase
	 *            whether matching ignores case
	 */
	public void highlighting(java.lang.String[] keywords, boolean ignoreCase) {
		HashMap map = new HashMap();

		// Keywords beyond the number of colors reuse colors from index 0. With 5 keywords and 3
		// colors, keywords 3 and 4 get colors 0 and 1. Null keywords get no entry.
		int len = Math.min(keywords.length, _highlightColors.length);
		for (int i = 0; i < len; i++) {
			if (keywords[i] != null) {
				map.put(keywords[i], _highlightColors[i]);
			}
		}

		for (int i = 0; i < keywords.length - len; i++) {
			if (keywords[len + i] != null) {
				map.put(keywords[len + i], _highlightColors[i]);
			}
		}

		_isHighlighting = true;
		highlighting(map, ignoreCase);
	}

	/**
	 * Highlight the given words in the table
	 * 
	 * @param map
	 *            the keywords mapped to their highlight colors
	 * @param ignoreCase
	 *            whether matching ignores case
	 */
	void highlighting(java.util.HashMap map, boolean ignoreCase) {
		// Create a copy of incoming keywords HashMap
		HashMap copyMap = (HashMap) map.clone();

		// Determine the search options
		boolean isIgnoreCase = ignoreCase;

		if (_searchObj == null) {
			_searchObj = new SearchObject(copyMap, isIgnoreCase);
		} else {
			_searchObj.setKeywords(copyMap);
			_searchObj._ignoreCase = isIgnoreCase;
		}

		// Redraw the table
		redraw();
	}

	/**
	 * A clever plug-and-play quick find mechanism. Finds the first instance of a search string in
	 * this STable's cells given some search parameters. Matching ignores case.
	 * 
	 * @param keys
	 *            optional list of string column IDs to search. A null list will default to all
	 *            columns
	 * @param searchString
	 *            the string to search for
	 * @param startItem
	 *            the search starting point
	 * @param forward
	 *            true to search forward, false to search in reverse
	 * @param newSearch
	 *            true to skip past the starting item before searching
	 * @return the first STableItem with the given string, or the last item visited if none
	 *         matches.
	 * @throws NoSuchTableItemException
	 */
	public STableItem doQuickFind(String[] keys, String searchString, STableItem startItem,
			boolean forward, boolean newSearch) throws NoSuchTableItemException {
		int position = 0;
		boolean atStart = false;
		STableItem.TreeVirtualIterator iter = getItemVirtualIterator(startItem, false);
		STableItem searchStartItem = startItem;

		if (forward) {
			// on a new search, skip past the starting item
			if (newSearch && iter.hasNext()) {
				iter.next();
			}

			if (iter.hasNext()) {
				atStart = false;
			} else {
				atStart = true;
			}
		} else {
			if (newSearch && iter.hasPrevious()) {
				// on a new search, skip past the starting item
				iter.previous();
			}

			if (iter.hasPrevious()) {
				atStart = false;
			} else {
				atStart = true;
			}
		}

		STableItem searchStopItem = searchStartItem;
		while (!atStart) {
			searchStopItem = forward ? (STableItem) iter.next() : (STableItem) iter.previous();

			STableItem currentItem = searchStopItem;

			// traverse the columns and search
			if (keys == null) {
				STableColumn[] columns = getColumns();
				if (columns == null) {
					return null;
				}
				keys = new String[columns.length];
				for (int j = 0; j < columns.length; j++) {
					keys[j] = columns[j] == null ? null : columns[j].getId();
				}
			}

			for (int i = 0; i < keys.length; i++) {
				int index = -1;
				// A key that is null or names no column gives index -1, which searches every cell
				// of the row.
				if (keys[i] != null) {
					STableColumn column = getColumn(keys[i]);
					if (column != null) {
						index = column.getIndex();
					}
				}
				// Matching always ignores case and starts at offset 0 of each cell's text.
				if (doItemQuickFind(currentItem, index, searchString, true, position)) {
					// found the item and finish search
					return currentItem;
				}
			}

			if (forward) {
				atStart = iter.hasNext() ? false : true;
			} else {
				atStart = iter.hasPrevious() ? false : true;
			}
		}

		// With no match, the last item visited is returned. If there was nothing to visit, the
		// start item is returned.
		return searchStopItem;
	}

	private boolean doItemQuickFind(STableItem item, int column, String searchString,
			boolean ignoreCase, int position) {
		if (searchString == null || item == null) {
			return false;
		}
		boolean found = false;

		if (column < 0) { // colIndex < 0 -----> search in all columns
			for (int i = 0; i < item.getCellCount(); i++) {
				found = doCellQuickFind(item.getCell(i), searchString, ignoreCase, position);
				if (found) {
					return found;
				}
			}
		} else { // search only in the given column
			found = doCellQuickFind(item.getCell(column), searchString, ignoreCase, position);
		}
		return found;
	}

	private boolean doCellQuickFind(STableCell cell, String searchString, boolean ignoreCase,
			int position) {
		if (cell == null) {
			return false;
		}
		int index = -1;

		String inString = cell.getText();
		String searchQuery = searchString;
		// Both strings are upper-cased so that the match ignores case.
		if (ignoreCase) {
			searchQuery = searchString.toUpperCase();
			inString = inString.toUpperCase();
		}

		index = inString.indexOf(searchQuery, position);

		if (index != -1) {
			return true;
		} else {
			return false;
		}
	}

	public STableCell getEditCell() {
		return _editCell;
	}

	public void setLeftMargin(int leftMargin) {
		_tableLayout._leftMargin = leftMargin;
	}

	public int getLeftMargin() {
		return _tableLayout._leftMargin;
	}

	public void setTopMargin(int topMargin) {
		_tableLayout._topMargin = topMargin;
	}

	public void setBottomMargin(int bottomMargin) {
		_tableLayout._bottomMargin = bottomMargin;
	}

	public void setRightMargin(int rightMargin) {
		_tableLayout._rightMargin = rightMargin;
	}

	public void setBelowHeaderMargin(int margin) {
		_tableLayout._belowHeader = margin;
	}

	public void setMarginColor(Color color) {
		setBackground(color);
	}

	public void setBodyBackground(Color color) {
		// High contrast mode ignores the given color and uses the system list background.
		if (isHighContrast) {
			_body.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		} else {
			_body.setBackground(color);
		}
	}

	public void setTwistieVisible(boolean b) {
		_twitieVisible = b;
	}

	public boolean isTwistieVisible() {
		return _twitieVisible;
	}

	public void setTwistieImage(Image image) {
		_twitieImg = image;
	}

	public Image getTwistieImage() {
		return _twitieImg;
	}

	void setThreadLineVisible(boolean enable) {
		_indentLineVisible = enable;
	}

	boolean isThreadLineVisible() {
		return _indentLineVisible;
	}
}
