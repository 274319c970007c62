package com.ibm.rcp.swt.swidgets.table;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TypedListener;

public class STable extends Canvas implements StyledWidget {
	ArrayList						_tableItemMap;
	private STableHeader			_header;
	private STableItem				_topItem;
	private List					_fetchListeners;
	private List					_quickFindListeners;
	private List					_positionListeners;
	private LinkedList				_selectionList;
	private ArrayList				_tableColumns;

	int								_cellPaddingLeft;
	int								_cellPaddingRight;
	int								_cellPaddingTop;
	int								_cellPaddingBottom;
	int								_columnMarginLeft;
	int								_tallestRow;

	private ArrayList verticalLayout = new ArrayList();

	boolean							_headerVisible;

	boolean							_linesVisible;

	private boolean					_virtualTable;

	// vertical display mode
	private boolean					verticalDisplay;
	private STableColumn			_twistieColumn;
	private STableColumn[]			_visualColumns;
	private STableColumn[]			_columns;

	// used to store client area of a Canvas 'body'
	Rectangle						bodyClientArea = new Rectangle(0, 0, 0, 0);

	boolean							isFreezeLeft;
	boolean							isFreezeRight;

	/**
	 * Whether columns of this table are merged.
	 */
	boolean isColumnMerged = false;

	ArrayList leftFreezes = new ArrayList();
	ArrayList rightFreezes = new ArrayList();

	/**
	 * Result of a layout pass: the last item visited and the pixel height of the rows laid out.
	 */
	private static class InternalJusitfyData {

	    STableItem lastItem;

	    int totalHeight;

	    InternalJusitfyData(STableItem lastItem, int totalHeight) {
	        this.lastItem = lastItem;
	        this.totalHeight = totalHeight;
	    }
	}

	/**
	 * Lays out items from the top item down until their display heights fill the body. It rebuilds
	 * _tableItemMap with exactly those items and renumbers their _showIndex, continuing from the
	 * top item's index.
	 */
	private InternalJusitfyData internalJustify() {
	    STableItem lastItem = null;
	    ListIterator it = null;
	    int maxHeight = 0;
	    int minHeight = 0;
	    int totalHeight = 0;
	    int j = bodyClientArea.height;

	    _tableItemMap.clear();

	    // Embedded item tables are hidden first. adjustControlLocation shows again only those
	    // whose items fall inside the body in this pass, so tables of items scrolled out stay
	    // hidden.
	    cleanItemControls();
	    STableItem topItem = getTopItemInternal();
	    it = getItemListIterator(topItem);

	    int k = 0;
	    if (topItem != null && topItem.isDisposed() == false) {
	        k = topItem._showIndex;
	    }

	    if (it != null) {
	        while (it.hasNext() == true) {
	            STableItem item = (STableItem) it.next();
	            // lastItem is taken before the visibility check, so the returned item can be a
	            // hidden one.
	            lastItem = item;

	            if (item == null || item.isVisible() == false) {
	                continue;
	            }

	            //Identify and resize control part of the item
	            adjustControlLocation(topItem, item, totalHeight);

	            if (item.isJustified() == false || item.getJustifyData() == null) {
	                item.justify();
	            }

	            int itemHeight = item.getDisplayHeight();

	            if (minHeight == 0) {
	                minHeight = itemHeight;
	            }
	            if (itemHeight > maxHeight) {
	                maxHeight = itemHeight;
	            }

	            if (itemHeight < minHeight) {
	                minHeight = itemHeight;
	            }

	            item._showIndex = k;
	            k++;
	            _tableItemMap.add(item);
	            // adjust y position
	            totalHeight += itemHeight;
	            // the visible area is filled
	            if (totalHeight >= j) {
	                // The item that overflows the body is kept, so the bottom row may be only
	                // partly visible.
	                break;
	            }
	        }
	    }

	    // With no live top item but at least one row laid out, item 0 becomes the top item.
	    if ((_topItem == null || _topItem.isDisposed() == true) && k > 0) {
	        _topItem = getItem(0);
	        setTopItemInternal(_topItem);
	    }

	    setTallestRow(maxHeight);
	    setShortestRow(minHeight);

	    setJustified(true);
	    adjustScrollBars();

	    return new InternalJusitfyData(lastItem, totalHeight);
	}

	private void hideBodyControls() {
	    Control[] children = getBody().getChildren();

	    if (children == null || children.length <= 0) {
	        return;
	    }

	    for (int i = 0; i < children.length; i++) {
	        Control oneChild = children[i];
	        oneChild.setVisible(false);
	    }
	}
	public void justify() {
	    justify(true);
	}

	public void justify(boolean rejustifyAll) {
	    Canvas c = getBody();
	    if (c == null || c.isDisposed() == true) {
	        return;
	    }

	    bodyClientArea = c.getClientArea();
	    int containerHeight = bodyClientArea.height;

	    // Every Canvas widget need to be hidden before we justify
	    hideAllCanvasControls();

	    if (rejustifyAll == true) {
	        setRejustifyAll();
	    }

	    InternalJusitfyData data = internalJustify();
	    int totalHeight = data.totalHeight;
	    STableItem item = data.lastItem;

	    // More rows are fetched only when the root reports more virtual items than are loaded, the
	    // loaded rows leave the body partly empty, and the last item reached is not the last one.
	    if (getRootItem().getVirtualItemCount() > getItemCount() && totalHeight < containerHeight && !isLastestItem(item, (STableItem) getRootItem())) {
	        final STableItem parentItem = getStartFetchItem(item);
	        int lastItemVisibleIndex = convertPixelsToItems(containerHeight);

	        // The callback lays out again without checking the fetch condition, so each justify
	        // call asks for at most one fetch. An interrupted fetch leaves the layout as it was.
	        fireFetchEvent(parentItem.getParent(), parentItem, lastItemVisibleIndex, 1, null, new FetchCompleteListener() {
	            public void fetchInterruptted() {
	            }

	            public void fetchComplete(Object aObject) {
	                setRejustifyAll();
	                internalJustify();
	                redraw();
	            }
	        });
	    }
	}

	private void cleanItemControls() {
	    Control[] children = getChildren();

	    for (int i = 0; i < children.length; i++) {
	        Control c = children[i];
	        if (c instanceof STable == false || c.getData("tableItem") == null) {
	            continue;
	        }
	        c.setVisible(false);
	    }
	}

	/**
	 * Places the table embedded in a control item at its row. It is shifted left by the horizontal
	 * origin so it scrolls with the columns, and moved below the header when the header is
	 * visible.
	 */
	private void adjustControlLocation(STableItem topItem, STableItem item, int verticalOrigin) {
	    if (isControlItem(item) == false) {
	        return;
	    }

	    STable control = (STable) item.getData("table");
	    int origin = getHorizontalOrigin();

	    // If the current item is not the top item, its scrollability will be 0.
	    if (topItem != item) {
	        item.setControlScrollAmount(0);
	    }

	    int headerHeight = 0;
	    if (item.getParentTable().getHeaderVisible() == true)
	        headerHeight = item.getParentTable().getHeaderHeight();
	    // Identify if the top item is scrolling.
	    if (item.getControlScrollAmount() < 0) {
	        control.setLocation(-origin, item.getControlScrollAmount() + headerHeight);
	    } else {
	        control.setLocation(-origin, verticalOrigin + headerHeight);
	    }
	    control.setVisible(true);
	    // Moved to the top of the z-order so it paints over the body content.
	    control.moveAbove(null);
	}
	/**
	 * Climbs from the last laid-out item while its parent is not the root and that parent's fetch
	 * is complete. The result is the item whose parent is asked to fetch. A null item gives null.
	 */
	private STableItem getStartFetchItem(STableItem lastItem) {
	    if (lastItem == null) {
	        return null;
	    }

	    STableItem parentItem = lastItem;
	    while (((STableItem) getRootItem()).equals(parentItem.getParent()) == false &&
	              parentItem.getParent().isFetchCompleted(true) == true) {
	        parentItem = parentItem.getParent();
	    }

	    return parentItem;
	}
	private boolean isVirtualTable() {
	    return this._virtualTable;
	}
	public int getColumnMarginLeft() {
	    return _columnMarginLeft;
	}

	public void setColumnMarginLeft(int value) {
	    _columnMarginLeft = value;
	}
	public int getCellPaddingBottom() {
	    return _cellPaddingBottom;
	}

	public int getCellPaddingLeft() {
	    return _cellPaddingLeft;
	}

	public int getCellPaddingRight() {
	    return _cellPaddingRight;
	}

	public int getCellPaddingTop() {
	    return _cellPaddingTop;
	}

	public void setCellPaddingBottom(int padding) {
	    _cellPaddingBottom = padding;
	}

	public void setCellPaddingLeft(int padding) {
	    _cellPaddingLeft = padding;
	}

	public void setCellPaddingRight(int padding) {
	    _cellPaddingRight = padding;
	}

	public void setCellPaddingTop(int padding) {
	    _cellPaddingTop = padding;
	}

	/**
	 * Get the tallest height of the item.
	 */
	public int getTallestRow() {
	    return _tallestRow;
	}

	/**
	 * Only ever grows, so the tallest row is kept across layouts even after the tall rows scroll
	 * away.
	 */
	private void setTallestRow(int value) {
	    if (this._tallestRow < value) {
	        this._tallestRow = value;
	    }
	}
	/**
	 * Adds the listener to receive expand and collapse events.
	 */
	public void addTreeListener(TreeListener listener) {
	    if (listener == null)
	        return;

	    TypedListener typedListener = new TypedListener(listener);
	    getBody().addListener(SWT.Expand, typedListener);
	    getBody().addListener(SWT.Collapse, typedListener);
	}

	public void addFetchListener(FetchListener listener) {
	    _fetchListeners.add(listener);
	}

	public void addPositionListener(PositionListener listener) {
	    _positionListeners.add(listener);
	}

	void addQuickFindListener(IQuickFindListener aQuickFindListener) {
	    _quickFindListeners.add(aQuickFindListener);
	}

	void removeQuickFindListener(IQuickFindListener aQuickFindListener) {
	    if (aQuickFindListener != null) {
	        _quickFindListeners.remove(aQuickFindListener);
	    }
	}

	public void removeAllColumns() {
	    _tableColumns.clear();

	    /* Invalidate visual column index */
	    _columns = null;
	    // Clearing the visual index makes getVisualColumn return null until it is rebuilt.
	    _twistieColumn = null;
	    this._visualColumns = null;
	}

	/**
	 * As with tree listeners, events come from the body, and a null listener is ignored.
	 */
	public void addSelectionListener(SelectionListener listener) {
	    if (listener == null)
	        return;

	    TypedListener typedListener = new TypedListener(listener);
	    getBody().addListener(SWT.Selection, typedListener);
	    getBody().addListener(SWT.DefaultSelection, typedListener);
	}

	/**
	 * Deselects the provided item.
	 */
	public void deselect(STableItem item) {
	    removeFromSelection(item);

	}

	public void deselect(STableItem[] items) {
	    for (int i = 0; items != null && i < items.length; i++) {
	        deselect(items[i]);
	    }

	}

	public void deselect(int index) {
	    // Out-of-range indices are ignored without error. deselect(start, end) relies on this for
	    // its inclusive range.
	    if (index < 0 || index >= getItemCount()) {
	        return;
	    }

	    removeFromSelection(getItem(index));

	}

	public void deselect(int[] indices) {
	    for (int i = 0; i < indices.length; i++) {
	        deselect(indices[i]);
	    }
	}
	public void deselect(int start, int end) {
	    for (int i = start; i <= end; i++) {
	        deselect(i);
	    }
	}

	/**
	 * The gutter is redrawn separately because repainting the body does not cover it.
	 */
	public void deselectAll() {
	    clearSelection();
	    if (getBody().isDisposed() == false) {
	        getBody().redraw();
	    }
	    // redraw gutter
	    redrawGutter();
	}

	public STableColumn getColumn(int index) {
	    if (index < 0 || index >= _tableColumns.size()) {
	        // SWT.error throws IllegalArgumentException here, so no column is returned for a bad
	        // index.
	        SWT.error(SWT.ERROR_INVALID_RANGE);
	    }

	    if (index > _tableColumns.size() - 1) {
	        return (STableColumn) _tableColumns.get(_tableColumns.size() - 1);
	    }
	    return (STableColumn) _tableColumns.get(index);
	}

	/**
	 * Retrieve a column located at visual index.
	 */
	public STableColumn getVisualColumn(int index) {
	    checkWidget();
	    if (index < 0 || index >= _tableColumns.size()) {
	        SWT.error(SWT.ERROR_INVALID_RANGE);
	    }

	    // removeAllColumns clears both arrays together, so a null _columns means the visual index
	    // has not been rebuilt yet.
	    if (_columns == null) {
	        return null;
	    }
	    return _visualColumns[index];
	}

	void updateVisualIndex(STableColumn column, int index) {
	    _visualColumns[index] = column;
	}

	public STableColumn getColumn(Point point) {
	    checkWidget();
	    if (point == null) {
	        SWT.error(SWT.ERROR_NULL_ARGUMENT);
	    }

	    int columnCount = getColumnCount();
	    // Column edges start at minus the scroll origin, so point.x is measured in visible body
	    // pixels.
	    int columnX = -(this.getHorizontalOrigin());
	    STableColumn[] columns = getVisualColumns();

	    if (isFreezeLeft == false && isFreezeRight == false) {
	        for (int i = 0; i < columnCount; i++) {
	            if (columns[i].isHidden() == false) {
	                if(columns[i].childrenColumn != null) {
	                    columnX += columns[i].getMergedWidth();
	    	            if (point.x < columnX) {
	    	                return columns[i];
	    	            }
	    	            // The merged width already covers the children, so they are skipped.
	    	            i += columns[i].childrenColumn.size();
	                }
	                else {
		                columnX += columns[i].getWidth();
		                if (point.x < columnX) {
		                    return columns[i];
		                }
	                }
	            }
	            else {
	                // The column 'i' is a merged parent,(some of) its children
	                // columns will be displayed.
	                if (this.isColumnMerged
	                    && columns[i].childrenColumn != null &&
	                    columns[i].getFirstMergedVisualIndex() != -1)
	                {
	                    columnX += columns[i].getMergedWidth();
	                    if (point.x < columnX)
	                        return columns[i];
	                    // skip its children columns
	                    i += columns[i].childrenColumn.size();
	                }
	            }
	        }

	        return null;
	    }

	    if (isFreezeLeft) {
	        // The left frozen edge is inclusive. Example: frozen widths 50 and 80 with x 50 give
	        // the first frozen column.
	        if (point.x >= 0 && point.x <= getLeftFreezeColumnWidth()) {
	            int freezeColumnWidth = 0;
	            ArrayList freezeColumns = getLeftFreezes();
	            for (Iterator iterator = freezeColumns.iterator(); iterator.hasNext();) {
	                STableColumn element = (STableColumn) iterator.next();
	                if (element.isHidden() == false) {
	                    freezeColumnWidth += element.getWidth();
	                    if (freezeColumnWidth >= point.x) {
	                        return element;
	                    }
	                }
	            }
	        }
	    }

	    if (isFreezeRight) {
	        int bodyWidth = Math.min(this.getWidth(), bodyClientArea.width);
	        // Example: body width 400 and right frozen width 120 start the region at 280. With
	        // widths 70 and 50, x 330 gives the first column, because 350 >= 330.
	        int start = bodyWidth - getRightFreezeColumnWidth();
	        if (point.x >= start && point.x <= bodyWidth) {
	            int freezeColumnWidth = start;
	            ArrayList freezeColumns = getRightFreezes();
	            for (Iterator iterator = freezeColumns.iterator(); iterator.hasNext();) {
	                STableColumn element = (STableColumn) iterator.next();
	                if (element.isHidden() == false) {
	                    freezeColumnWidth += element.getWidth();
	                    if (freezeColumnWidth >= point.x) {
	                        return element;
	                    }
	                }
	            }
	        }
	    }

	    for (int i = 0; i < columnCount; i++) {
	        if (columns[i].isHidden() == false) {
	            if(columns[i].childrenColumn != null) {
	                columnX += columns[i].getMergedWidth();
	                if (point.x < columnX) {
	                    return columns[i];
	                }
	                i += columns[i].childrenColumn.size();
	            }
	            else {
		            columnX += columns[i].getWidth();
		            if (point.x < columnX) {
		                return columns[i];
		            }
	            }
	        }
	    }

	    return null;

	}

	/**
	 * Retrieve column according to item and its point. Left freeze, unfreeze
	 * and right freeze are taken in consideration for horizontal display if
	 * any.
	 */
	public STableColumn getColumn(STableItem item, Point point) {
	    int x = -(this.getHorizontalOrigin());

	    STableCell[] cells = item.getCells();
	    if (!this.verticalDisplay) {

	        if (this.isFreezeLeft) {
	            if (point.x >= 0 && point.x <= getLeftFreezeColumnWidth()) {
	                int freezeColumnWidth = 0;
	                ArrayList freezeColumns = getLeftFreezes();
	                for (Iterator iterator = freezeColumns.iterator(); iterator.hasNext();) {
	                    STableColumn element = (STableColumn) iterator.next();
	                    if (element.isHidden() == false) {
	                        freezeColumnWidth += element.getWidth();
	                        if (freezeColumnWidth >= point.x) {
	                            return element;
	                        }
	                    }
	                }
	            }
	        }

	        if (this.isFreezeRight) {
	            int bodyWidth = Math.min(this.getWidth(), bodyClientArea.width);
	            int start = bodyWidth - getRightFreezeColumnWidth();
	            if (point.x >= start && point.x <= bodyWidth) {
	                int freezeColumnWidth = start;
	                ArrayList freezeColumns = getRightFreezes();
	                for (Iterator iterator = freezeColumns.iterator(); iterator.hasNext();) {
	                    STableColumn element = (STableColumn) iterator.next();
	                    if (element.isHidden() == false) {
	                        freezeColumnWidth += element.getWidth();
	                        if (freezeColumnWidth >= point.x) {
	                            return element;
	                        }
	                    }
	                }
	            }
	        }

	        for (int i = 0; i < cells.length; i++) {
	            STableColumn column = cells[i]._parentColumn;
	            if (column.isHidden() == false) {
	                if(this.isColumnMerged && column.childrenColumn != null) {
	                	// A merged group spans its parent cell and then its children. Past the
	                	// parent's endPosition, the child cells are found by visual index and
	                	// cached on the cell, so the lookup is built once.
	                	int tempWidth = x + column.getMergedWidth();
	                	if(point.x < tempWidth) {
		 	                if(point.x<cells[i].endPosition){
		 	                	return cells[i]._parentColumn;
		 	                }
		 	                else{
		 	                	if(cells[i].childCellList == null){
	 	                			ArrayList merArr = column.childrenColumn;
	 	                			ArrayList cc = new ArrayList();
	 	                			for(int m=0; m<merArr.size(); m++){
	 	                				STableColumn mercolumn = (STableColumn) merArr.get(m);
	 	                				cc.add(cells[mercolumn.getVisualIndex()]);
	 	                			}
	 	                			cells[i].childCellList = cc;
	 	                		}
	 		                	for(Iterator iterator = cells[i].childCellList.iterator(); iterator.hasNext();){
	 		    	                STableCell cell = (STableCell)iterator.next();
	 		    	                if(point.x<cell.endPosition) {
	 		    	                	return cell.getParentColumn();
	 		    	                }
	 		                	}
		 	                }
	                	}
	                	else {
	                		x = tempWidth;
	                		i += column.childrenColumn.size();
	                		continue;
	                	}
	                }
	                
	                // Widths of following spanned cells are added, so a point over them maps to
	                // the spanning column. Example: widths 100 and 60 (spanned), origin 0, x 130
	                // gives the first column.
	                x += column.getWidth();
	                for(int k = 1; i + k < cells.length && cells[i + k].isSpanned() == true; k++) {
		            	x += cells[i + k]._parentColumn.getWidth();
		            }

	                if (point.x < x) {
	                    return cells[i]._parentColumn;
	                }
	            }
	        }

	        return null;
	    }

	    int len = this.verticalLayout.size();
	    int current = 0;
	    List row = null;
	    Rectangle rectangle = getItemBounds(item);
	    int height = 0;
	    int index = 0;
	    int itemOffset = point.y - rectangle.y;
	    // vertical display
	    for (Iterator iterator = ((STableRow)item).getVerticalRowJustifyData().iterator(); iterator.hasNext();) {
	        height += ((Integer) iterator.next()).intValue();
	        if (itemOffset < height) {
	            break;
	        }
	        index++;
	    }

	    if (index < 0 || index >= len) {
	        // error
	        return null;
	    }
	    row = (List) this.verticalLayout.get(index);
	    current = 0;
	    len = row.size();
	    x = -(this.getHorizontalOrigin());
	    STableColumn column = null;
	    for (int i = current; i < len; i++) {
	        column = cells[((Integer) (row.get(i))).intValue()]._parentColumn;
	        if (column.isHidden()) {
	            continue;
	        }

	        x += column.getWidth();
	        // include the widths of the cells spanned by this one
	        for(int k = 1; i + k < len && cells[((Integer) (row.get(i + k))).intValue()].isSpanned() == true; k++) {
	        	x += cells[((Integer) (row.get(i + k))).intValue()]._parentColumn.getWidth();
	        }

	        // A right-aligned last column also takes any point past the end of its sub-row.
	        if (point.x < x || (i == len - 1 && column.getAlignment() == SWT.RIGHT)) {
	            return column;
	        }
	    }
	    return null;

	}

	/**
	 * Returns the first column whose id matches, or null if none does.
	 */
	public STableColumn getColumn(String id) {

	    STableColumn column = null;
	    STableColumn[] sTableColumn = this.getColumns();

	    // search table columns to find the column
	    for (int i = 0; i < sTableColumn.length; i++) {
	        if (sTableColumn[i].getId().equals(id)) {
	            column = sTableColumn[i];
	            break;
	        }
	    }

	    return column;

	}

	public int getColumnCount() {
	    return _tableColumns.size();
	}

	public STableColumn[] getColumns() {
	    STableColumn[] columns = new STableColumn[_tableColumns.size()];
	    return (STableColumn[]) _tableColumns.toArray(columns);
	}

	public int getGridLineWidth() {
	    return 1;
	}

	public int getHeaderHeight() {
	    // Zero when the header is hidden or not created yet.
	    if (_headerVisible != true || _header == null) {
	        return 0;
	    }
	    return _header.getHeight();

	}

	public boolean getHeaderVisible() {
	    return _headerVisible;
	}

	public STableItem getItem(int index) {
	    int itemCount = this.getRootItem().getItemCount();
	    // An index at or beyond the item count gives null instead of an error.
	    if(itemCount==0 || index >= itemCount){
	    	return null;
	    }
	    return this.getRootItem().getItem(index);
	}

	STableItem getItem(CollectionPosition position) {
	    return this.getRootItem().getItem(position);
	}

	/**
	 * Map an item located at indicated index to a CollectionPosition.
	 */
	private STableItem getItemByScreenIndex(int index, CollectionPosition position) {
	    ListIterator it = getItemListIterator(false, true);
	    ArrayList levelList = new ArrayList();
	    int preExpandedCount = 0, currentExpandedCount = 0;
	    STableItem topItem = null;
	    for (int i = 0; i < 100; i++) {
	        levelList.add(null);
	    }

	    while (it.hasNext()) {
	        int offset = 0;
	        STableItem item = (STableItem) it.next();
	        topItem = item;
	        int level = item.getCollectionPosition().getLevel();
	        // Entering a level drops that slot and any deeper slots left from the previous branch.
	        // Each dropped item that was expanded adds its virtual child count to
	        // preExpandedCount.
	        for (int i = level; levelList.get(i) != null; i++) {
	            STableItem fromUpperLevel = (STableItem) levelList.get(i);
	            if (fromUpperLevel.isExpanded()) {
	                preExpandedCount += fromUpperLevel.getVirtualItemCount();
	            }
	            levelList.set(i, null);
	        }
	        // add this item to indicated level
	        levelList.set(level, item);
	        // calculate how many items before it
	        for (int i = 0; i < level; i++) {
	            STableItem temp = (STableItem) levelList.get(i);
	            offset += temp.getCollectionPosition().getOffset() + 1;
	        }
	        // Each ancestor adds its offset plus one for its own row. Example: a level-1 item at
	        // offset 2 under a top-level item at offset 3, with 5 expanded rows before it, gives 4
	        // + 2 + 5 = 11.
	        int currentScreenIndex =
	          offset + item.getCollectionPosition().getOffset() + preExpandedCount;

	        if (currentScreenIndex == index) {
	            return item;
	        } else if (currentScreenIndex > index) {
	            break;
	        }
	    }
	    // The index may locate in the following children of top item
	    if (it.hasNext() && preExpandedCount > 0) {
	        STableItem parent = topItem;
	        while (parent.getParent() != getRootItem()) {
	            parent = parent.getParent();
	        }
	        topItem = parent;
	    } else {
	        topItem = null;
	        currentExpandedCount += index - preExpandedCount;
	        position.setOffset(currentExpandedCount);
	        position.setLevel(0);
	    }
	    return topItem;
	}

	/**
	 * Get the item located at indicated point, and returns null if not found.
	 */
	public STableItem getItem(Point point) {
	    checkWidget();
	    if (point == null) {
	        SWT.error(SWT.ERROR_NULL_ARGUMENT);
	    }
	    STableItem result = null;
	    int height = 0;
	    ListIterator it = getItemListIterator(getTopItemInternal());
	    while (it.hasNext()) {
	        STableItem item = (STableItem) it.next();
	        if (!item.isVisible()) {
	            continue;
	        }
	        int itemHeight = item.getDisplayHeight();
	        if (height + itemHeight > point.y) {
	            result = item;
	            break;
	        }
	        height += itemHeight;
	    }
	    return result;
	}

	/**
	 * Get the cell located at the specific point, or null if there is none.
	 */
	public STableCell getCell(Point point) {
	    checkWidget();
	    if (point == null) {
	        SWT.error(SWT.ERROR_NULL_ARGUMENT);
	    }
	    // this item locates by the x and y
	    STableItem item = getItem(point);
	    if (item == null) {
	        return null;
	    }

	    STableColumn column = getColumn(item, point);
	    if (column == null) {
	        return null;
	    }

	    // Retreive index according to table's layout
	    int index = -1;
	    // Cells are indexed by column index in vertical display and by visual index otherwise.
	    if(this.isVerticalDisplay()){
	        index = column.getIndex();
	    }
	    else{
	        index = column.getVisualIndex();
	    }

	    STableCell cell = item.getCell(index);

	    return cell;

	}

	public int getItemCount() {
	    return getRootItem().getItemCount();
	}

	/**
	 * Return the font height of the body plus the top and bottom cell padding.
	 */
	public int getItemHeight() {
	    GC gc = new GC(getBody());
	    FontMetrics fontMetrics = gc.getFontMetrics();
	    if (gc != null) {
	        gc.dispose();
	    }
	    return fontMetrics.getHeight() + getCellPaddingTop() + getCellPaddingBottom();
	}

	/**
	 * Includes virtual items but only those the iterator treats as visible.
	 */
	public STableItem[] getItems() {
	    ArrayList list = new ArrayList(0);
	    ListIterator it = getItemListIterator(true, true);
	    while(it.hasNext() == true) {
	        list.add(it.next());
	    }
	    STableItem[] itemArray = new STableItem[list.size()];
	    list.toArray(itemArray);
	    return itemArray;
	}
	public boolean getLinesVisible() {
	    return _linesVisible;
	}
	STableItem.TreeVirtualIterator getItemVirtualIterator(STableItem besideItem, boolean alsoVirtual) {
	    // A null start item means the first child of the root.
	    if(besideItem == null) {
	        besideItem = (STableItem)this.getRootItem().getItem(0);
	    }
	    return ((STableItem)getRootItem()).getTreeVirtualIterator(besideItem, alsoVirtual);
	}
	ListIterator getItemListIterator() {
	    return getItemListIterator((STableItem)getRootItem().getItem(0));
	}
	ListIterator getItemListIterator(STableItem besideItem) {
	    return getItemListIterator(besideItem, false);
	}
	ListIterator getItemListIterator(STableItem besideItem, boolean alsoVirtual) {
	    return getItemListIterator(besideItem, alsoVirtual, false);
	}
	ListIterator getItemListIterator(STableItem besideItem, boolean alsoVirtual, boolean visibleItemOnly) {
	    return getRootItem().getTreeIterator(besideItem, alsoVirtual, visibleItemOnly);
	}
	ListIterator getItemListIterator(boolean alsoVirtual, boolean visibleItemOnly) {
	    return getItemListIterator((STableItem)getRootItem().getItem(0), alsoVirtual, visibleItemOnly);
	}

	public ListIterator getItemIterator(){
	    return getItemListIterator(true, true);
	}
	private STableItem[] getSelectionItem() {
	    STableItem[] result = new STableItem[_selectionList.size()];
	    return (STableItem[]) _selectionList.toArray(result);
	}
}
