package com.ibm.rcp.swt.swidgets.table;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.swt.swidgets.skins.Skin;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledTableSkin;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.TypedListener;

/**
 * Table canvas that keeps selection, focus, top item and scroll state for a tree of STableItems,
 * and draws rows in a separate body.
 */
public class STable extends Canvas implements StyledWidget {

	private STableHeader _header;
	private STableItem _topItem;
	private STableItem _focusItem;

	private List _fetchListeners;

	private List _positionListeners;

	private LinkedList _selectionList;

	ArrayList _tableItemMap;

	private Listener _headerListener;

	private Color _lineColor;
	
	boolean _headerVisible;
	
	boolean isHighContrast;

	boolean _linesVisible;

	private int _lineStyle = SWT.LINE_SOLID;
	
	private CollectionPosition _firstPosition;

	CollectionPosition _lastPosition;

	private boolean _virtualTable;

	private int _deltaVirtualCount;
	
	private boolean verticalDisplay;

	private boolean gutterSelectionEnabled;

	private boolean horizontalBarVisible = true;

	private int _horizontalOrigin;
	
	private int _adjustScrollBarsDepth;
	
	private int verticalBarCurrentSelection = -1;

	private boolean isWidthDirty = true;

	private int tableWidth;
	
	Rectangle bodyClientArea = new Rectangle(0, 0, 0, 0);
	
	boolean isColumnMerged = false;

	private KeyStatusUtil keySatus;
	private int _categorizedViewTopLevelEntries;
	private int _vertScrollBarMax;
	private boolean _dragEnd;
	STableItem firstTopItemInLastCallOfAdjustment;
	STableItem lastBottomItemInLastCallofAdjustment;
	
	public STableItem[] getSelection() {
		STableItem[] selection = getSelectionItem();
		// With gutter selection this never returns null; an empty array stands in for no
		// selection.
		if (getGutterSelectionEnabled()) {
			if (selection != null && selection.length > 0) {
				return selection;
			} else {
				return new STableItem[0];
			}
		}
		return selection;
		
	}
	
	public int getSelectionCount() {
		return _selectionList.size();
	}

	public int getSelectionIndex() {
		if(getSelectionCount()>0){
			// Prefers the focus item when it is selected, otherwise the earliest entry in the
			// selection list.
			STableItem item=getFocusItem();
			if(item!=null && item.isSelected()){
				return indexOfScreen(item);
			}else{
				return indexOfScreen((STableItem) _selectionList.get(0));
			}
		}else{
			return -1;
		}
	}

	public int[] getSelectionIndices() {
		int[] indices = new int[_selectionList.size()];
		ListIterator itr = _selectionList.listIterator();
		int counter = 0;
		while (itr.hasNext()) {
			STableItem item = (STableItem) itr.next();
			indices[counter++] = indexOfScreen(item);
		}
		return indices;
	}

	/**
	 * Returns 0, not -1, when there is no top item.
	 */
	public int getTopIndex() {
		STableItem item = getTopItemInternal();
		return (item != null) ? indexOfScreen(item) : 0;
	}

	/**
	 * The width stays cached until isWidthDirty is set back to true. With merged columns, a parent
	 * adds its merged width, a child adds nothing, and an unmerged column adds its own width.
	 */
	public int getWidth() {
		if (!verticalDisplay) {
			if (!isWidthDirty) {
				return tableWidth;
			}
			int totalWidth = 0;
			STableColumn[] columns = getColumns();
			for (int i=0; i < columns.length; i++) {
				if (!columns[i].isHidden()) {
					if (!isColumnMerged) {
						totalWidth += columns[i].getWidth();
					} else {
						if (columns[i].childrenColumn != null) {
							totalWidth += columns[i].getMergedWidth();
						} else if (columns[i].parentColumn == null) {
							totalWidth += columns[i].getWidth();
						}
					}
				}
			}
			tableWidth = totalWidth;
			isWidthDirty = false;
			return totalWidth;
		} else { /* vertical mode */
			// Vertical mode always follows the client width and pushes it to the layout as the
			// wrap width.
			int width = bodyClientArea.width;
			getVerticalLayoutData().setWrapWidth(width);
			return width;
		}
	}

	int getHeight() {
		int rowHeight = 0;
		ListIterator itr = getItemListIterator();
		while (itr.hasNext()) {
			STableItem item = (STableItem) itr.next();
			rowHeight += item.getDisplayHeight();
		}
		return rowHeight;
	}

	public int indexOf(STableColumn column) {
		checkWidget();
		if (column == null)
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		if (column.isDisposed())
			return -1;
		return column.getIndex();
	}

	public int indexOf(STableItem item) {
		checkWidget();
		if (item == null)
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		return getRootItem().indexOf(item);
	}

	public int indexOf(CollectionPosition position) {
		return getRootItem().indexOf(position);
	}

	/**
	 * Returns 0 for a null or disposed item. In mode 1 it adds the offsets of each ancestor plus
	 * one per ancestor level. It also adds the virtual count of every expanded item that is not an
	 * ancestor.
	 */
	int indexOfScreen(STableItem item) {
		if (item == null || item.isDisposed()) return 0;
		int displayIndex = 0;
		int tableMode = getTableMode();
		if (tableMode == 0 || tableMode == 2) {
			displayIndex = item.getCollectionPosition().getOffset();
		} else if (tableMode == 1) {
			ListIterator itr = this.getItemListIterator(false, true);
			while (itr.hasNext()) {
				STableItem currentItem = (STableItem) itr.next();
				if (currentItem.equals(item)) {
					displayIndex += currentItem.getCollectionPosition().getOffset();
					return displayIndex;
				}
				if (item.isOffspring(currentItem)) {
					displayIndex += currentItem.getCollectionPosition().getOffset();
					displayIndex++; //plus one to leave out the root itself.
				} else {
					if (currentItem.isExpanded()) {
						displayIndex += currentItem.getVirtualItemCount();
					}
				}
			}
		}
		return displayIndex;
	}

	public void remove(STableItem item) {
		if (item == null)
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		if (item.isDisposed())
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);

		// The neighbour must be found before removal, while the sibling links still hold. The
		// previous sibling is used when the item is last.
		STableItem nextItem = item.getNextSibling(false,false);
		if (nextItem == null) {
			nextItem = item.getPreviousSibling(false,false);
		}

		if (item.getParent() != null) {
			item.getParent().remove(item);
		} else {
			getRootItem().remove(item);
		}
		if(item.isSelected()){
			removeFromSelection(item);
		}


		if (item == null || item.equals(getTopItemInternal())) {
			setTopItemInternal(nextItem);
		}
		if (item == null || item.equals(getFocusItem())) {
			setFocusItem(nextItem);
		}
		// Anchor and mouse-down item may point at the removed row, so both are cleared.
		setAnchorItem(null);
		setMouseDownItem(null);
		justify();
		redraw();
	}	
		
	public void removeAll() {
		checkWidget();
		getRootItem().removeAll();
		// The item map is cleared with the tree, and the table is marked unjustified so layout is
		// rebuilt.
		_tableItemMap.clear();
		setJustified(false);
		redraw();
	}

	public void removeFetchListener(FetchListener listener) {
		if (_fetchListeners != null) {
			this._fetchListeners.remove(listener);
		}
	}

	public void removePositionListener(PositionListener listener) {
		if (_positionListeners != null) {
			this._positionListeners.remove(listener);
		}
	}
	
	public void removeSelectionListener(SelectionListener listener) {
		TypedListener typedListener = new TypedListener(listener);
		this.getBody().removeListener(SWT.Selection,typedListener);
		this.getBody().removeListener(SWT.DefaultSelection,typedListener);
	}

	public void select(STableItem item) {
		checkWidget();
		if (item == null)
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		if (item.isDisposed())
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		select(item, true);
	}

	private void unselect(STableItem item) {
		checkWidget();
		if (item == null)
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		if (item.isDisposed())
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		select(item, false);
	}

	private void select(STableItem item, boolean selected) {
		if (item != null) {
			if (selected) {
				addToSelection(item);
			} else {				
				removeFromSelection(item);
			}
		}
	}

	/**
	 * Shift+arrow handling: extends or shrinks the range by one item from the focus item, based on
	 * the arrow direction. It needs keySatus and a non-null focus item.
	 */
	private void select(STableItem item, STableItem item1, boolean isShift) {
		STableItem topItem, bottomItem;

		topItem = item;
		bottomItem = item1;

		if (topItem.isDisposed() || bottomItem.isDisposed()
				|| keySatus == null)
			return;

		boolean direction = keySatus.isArrowDown();
		STableItem lastSelected = getFocusItem();
		boolean isTopItem = isFirstItem(lastSelected,lastSelected.getParent());
		boolean isBottomItem = isLastestItem(lastSelected, lastSelected.getParent());
		// extends or shrinks the selection depending on the arrow direction
		if (topItem.isBefore(bottomItem)) {
			if (!direction && !topItem.equals(bottomItem)) {
				if (!topItem.isSelected()) {
					select(topItem);
				}
			} else if (!isBottomItem && (!isTopItem || !topItem.equals(bottomItem))) {
				unselect(lastSelected);
			}


		} else {
			if (direction) {
				if (!topItem.isSelected()) {
					select(topItem);
				}
			} else {
				if(!isTopItem)
					unselect(lastSelected);
			}
		}
		return;
	}	
	
	private void select(STableItem topItem, STableItem bottomItem) {
		// If topItem is disposed the ends are swapped; if both are disposed nothing happens.
		if (topItem.isDisposed()) {
			STableItem temp = topItem;
			topItem = bottomItem;
			bottomItem = temp;
			if (topItem.isDisposed())
				return;
		}
		// forward
		if (topItem.isBefore(bottomItem)) {
			// Each item up to and including bottomItem is selected. If bottomItem is never
			// reached, selection runs to the end of the list.
			ListIterator itr = getItemListIterator(topItem, true, true);
			while (itr.hasNext()) {
				STableItem item = (STableItem) itr.next();
				select(item);
				if (item.equals(bottomItem))
					break;
			}
		} else { // backward
			ListIterator itr = getItemListIterator(topItem, true, true);
			while (itr.hasPrevious()) {
				STableItem item = (STableItem) itr.previous();
				select(item);
				if (item.equals(bottomItem))
					break;
			}
			return;
		}
	}
	
	public void selectAll() {
		if (!allowsMultipleSelection()) {
			return;
		}
		if (isVirtualTable()) {	
			// Offsets are inclusive: positions 10 to 59 give 50 items.
			int count = getLastCollectionPosition().getOffset() - getFirstCollectionPosition().getOffset() + 1;
			fireFetchEvent(getRootItem(),getRootItem().getFirst(false, false), count, -2147483647, null, new FetchCompleteListener() {
				public void fetchInterruptted() {
					
				}

				public void fetchComplete(Object target) {
					setSelection(getRootItem().getFirst(false, false),getRootItem().getLast(false, false));				
				}				
			});
			// Selects the items present now, then again once the fetch completes and all rows
			// exist.
			setSelection(getRootItem().getFirst(false, false),getRootItem().getLast(false, false));	
		} else {
			setSelection(getRootItem().getFirst(false, false),getRootItem().getLast(false, false));
		}				
	}		
	
	public boolean forceFocus() {
		return getBody().forceFocus();
	}	
	
	public void setFont(Font newFont){
		// In high contrast the font is fixed to the system font, and setFont is ignored.
		if (isHighContrast) {
		    return;
		}
		super.setFont(newFont);
		Skin skin = getSkin();
		if (skin != null && skin instanceof StyledTableSkin) {
		    ((StyledTableSkin) skin).setTableCellFont(newFont);
		}
		// Row heights depend on the font, so every item must be re-justified.
		setRejustifyAll();
	}

	public Font getFont(){
		if (isHighContrast) {
		    return getDisplay().getSystemFont();
		}
		Font font = null;
		Skin skin = getSkin();
		if (skin != null && skin instanceof StyledTableSkin) {
		    font = ((StyledTableSkin) skin).getTableCellFont();
		}
		if (font == null) {
		    font = super.getFont();
		}
		return font;
	}
	
	void setRejustifyAll() {
		setJustified(false);
		ListIterator itr = getItemIterator();
		if (itr != null) {
			STableItem item = null;
			while (itr.hasNext()) {
				item = (STableItem) itr.next();
				item.setJustified(false);
			}
		}
	}	
	
	public void setHeaderVisible(boolean visible) {
		if (visible != _headerVisible) {
			if (visible) {
				// Listeners and accessibility are hooked only after the header exists. The gutter
				// margin header is kept in step with visibility.
				_header = new STableHeader(this, 538705928);
				_headerVisible = true;
				hookHeaderListeners();
				initAccessibleHeader();
			} else {
				_header.dispose();
				_header = null;
				_headerVisible = false;
			}
			if (gutterSelectionEnabled) {
				getSelectionMargin().setTableMarginHeaderVisible(visible);
			}
			layout(false);			
		}
	}

	public void setVirtualRange(CollectionPosition first, CollectionPosition last) {
		// An inverted range empties the table but keeps the previous range and virtual flag.
		if (first.compareTo(last) > 0) {
			getRootItem().setVirtualItemCount(0);
			return;
		}
		_virtualTable = true;
		_firstPosition = first;
		_lastPosition = last;
		_deltaVirtualCount = 0;
		// Positions 100 to 149 give a virtual count of 50.
		getRootItem().setVirtualItemCount(_lastPosition.getOffset() - _firstPosition.getOffset() + 1);
	}

	public void adjustScrollBars() {
		// Re-entry guard, since scrolling and setting values below can lead back here. The early
		// returns come before the increment so the depth stays balanced.
		if (_adjustScrollBarsDepth > 2) {
			return;
		}
		ScrollBar vScrollBar = getBody().getVerticalBar();
		boolean visibleVScrollBar = false;
		ScrollBar hScrollBar = getBody().getHorizontalBar();
		boolean visibleHScrollBar = false;

		if (hScrollBar != null) {
			int hClientArea = bodyClientArea.width;
			int width = getWidth();
			visibleHScrollBar = (width > hClientArea);
			if (visibleHScrollBar && horizontalBarVisible) {
				if(!hScrollBar.isEnabled()) hScrollBar.setEnabled(true);
				
				int selection = getHorizontalOrigin();
				int minimum = 0;
				int maximum = width;
				int thumb = hClientArea;
				int increment = 50;
				int pageIncrement = hClientArea;
				
				// If the page would run past the total width, scroll by the gap between the bar's
				// selection and the stored origin so the view does not hang past the right edge.
				if (selection + pageIncrement > maximum) {
					int increSelection = hScrollBar.getSelection()-getHorizontalOrigin();
					scrollHorizontal(increSelection);
				}
				hScrollBar.setValues(selection, minimum, maximum, thumb, increment, pageIncrement);
				if (!hScrollBar.getVisible()) {
					hScrollBar.setVisible(true);
				}
			} else {
				// Hiding the bar first scrolls back by one page so content is not left shifted.
				if(hScrollBar!=null && hScrollBar.getVisible()) {
					int increSelection = -(hScrollBar.getPageIncrement());
					scrollHorizontal(increSelection);
				    hScrollBar.setVisible(false);
				}
			}
		}
		if (!isTableActive() && getBody().getVerticalBar()!=null) {
			getBody().getVerticalBar().setEnabled(false);
			return;
		}
		//Drawing prep work..
		STableItem topItem = getTopItemInternal();
		STableItem bottomItem = getBottomItem(false);
    	
		int vVirtualItemCount = getVirtualTableCount(false);	
		int vScollBarOrigin = getTopIndex();
		int clientAreaHeight = bodyClientArea.height;
		if (getTallestRow()==0){
			if ((vScrollBar !=null) && (!vScrollBar.isDisposed())  && (vScrollBar.isVisible()))   vScrollBar.setVisible(false);
			return;
		}
		if (topItem==null || topItem.isDisposed() || bottomItem==null || bottomItem.isDisposed()){
			if ((vScrollBar !=null) && (!vScrollBar.isDisposed())) 	vScrollBar.setVisible(false);	
			return;
		}

		// With a 400 pixel client and a tallest row of 20, 20 rows fit. Rows 10 to 29 on screen
		// give displayableItemsLength 20, and invisibleItemsLen is the virtual count minus 20.
		int clientAreaCountOfItems = clientAreaHeight / getTallestRow() ;
		int bottomItemOffSet = bottomItem._showIndex;
		int topItemOffSet = topItem._showIndex;
		int displayableItemsLength = bottomItemOffSet - topItemOffSet + 1;
		int invisibleItemsLen = vVirtualItemCount - displayableItemsLength;

		if (vScrollBar == null && hScrollBar == null) {
			return;
		}
		_adjustScrollBarsDepth++;
		if (vScrollBar !=null){
			if (invisibleItemsLen > 0 && displayableItemsLength > 0 && (vVirtualItemCount > clientAreaCountOfItems || vScollBarOrigin > 0)) {
				visibleVScrollBar = true;
			}
		}
		if (visibleVScrollBar) {
			if(!vScrollBar.isEnabled()) vScrollBar.setEnabled(true);
			
			int selection = vScollBarOrigin;
			int minimum = 0;
			int maximum = vVirtualItemCount;
			int thumb = Math.max(displayableItemsLength, 0);
			int increment = 1;
			int pageIncrement = Math.max(displayableItemsLength, 0);
			verticalBarCurrentSelection = selection;
			
			// In twistie scrolling the range comes from _vertScrollBarMax. Values are reset only
			// when the top or bottom item changed since the last call, which is recorded below.
			if (!getScrollingByTwistie()) {
			vScrollBar.setValues(selection, minimum, maximum, thumb, increment, pageIncrement);
			}else{
				if(_dragEnd){
					boolean isLast = true;
					_dragEnd = false;
					if(bottomItem!=null){
						isLast = isLastestItem(bottomItem,getRootItem());
					}
					if(isLast && getTumblerPosition(bottomItem)>= _categorizedViewTopLevelEntries){
						vScrollBar.setSelection(_vertScrollBarMax);
					}
				}else{
					if(!_topItem.equals(firstTopItemInLastCallOfAdjustment) || !bottomItem.equals(lastBottomItemInLastCallofAdjustment)){
						vScrollBar.setValues(positionScrollBarByTwiste(), minimum, _vertScrollBarMax, 1, increment, pageIncrement);
					}
				}
				firstTopItemInLastCallOfAdjustment = _topItem;
				lastBottomItemInLastCallofAdjustment = bottomItem;
			}

			if (!vScrollBar.getVisible()) {
				vScrollBar.setVisible(true);
			}
		} else {
			if (vScrollBar != null && vScrollBar.getVisible()) {
				vScrollBar.setVisible(false);
			} 
			setTopItemInternal(getRootItem().getFirst(false, false));
		}
		_adjustScrollBarsDepth--;
	}
		
	public int getHorizontalOrigin() {
		return _horizontalOrigin;
	}
	
	/**
	 * Sums row heights from the top item until the client height is filled. A partly shown last
	 * row steps back at most two items unless fullyVisible is false.
	 */
	public STableItem getBottomItem(boolean fullyVisible) {
		int tableHeight = bodyClientArea.height;
		STableItem topItem = getTopItem();
		if (topItem == null) {
			return null;
		}
		ListIterator itr = getItemListIterator(topItem, false);
		int totalHeight = 0;
		STableItem item = topItem;
		while (totalHeight < tableHeight && itr.hasNext()) {
			item = (STableItem) itr.next();
			totalHeight = totalHeight + item.getHeight();
		}
		
		if (item != topItem && !fullyVisible && totalHeight > tableHeight) {
			itr = getItemListIterator(item, false);
			for (int i = 0; itr.hasPrevious() && i < 2; i++) {
				item = (STableItem) itr.previous();
			}
		} 
		return item;
	}
	
	private void hookHeaderListeners() {		
		_headerListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {					
					case SWT.Paint:
						onHeaderPaint(event);
						break;										
				}				
			}
		};	
		
		int[] headerUIEvents = new int[] {							
			SWT.Paint,
		};		
		for (int i = 0; i < headerUIEvents.length; i++) {
			_header.addListener(headerUIEvents[i], _headerListener);		
		}		    
	}

	protected void onHeaderPaint(Event event) {
		if (getHeaderVisible()) {
			((STableHeader)getHeader()).paint(event);
		}		
	}
	
	public void setLinesVisible(boolean visible) {		
		_linesVisible = visible;
	}
	
	public void setLineStyle(int lineStyle) {
		_lineStyle = lineStyle;
		Skin skin = getSkin();
		if (skin != null && skin instanceof StyledTableSkin) {
		    ((StyledTableSkin) skin).setTableRowBorderStyle(lineStyle);
		}
	}

	public int getLineStyle() {
		return _lineStyle;
	}
	
	public void setLineColor(Color color) {
		_lineColor = color;
		Skin skin = getSkin();
		if (skin != null && skin instanceof StyledTableSkin) {
		    ((StyledTableSkin) skin).setTableCellBorderColor(color);
		}
	}

	public Color getLineColor() {
		if (this._lineColor == null) {
			return getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
		} else {
			return this._lineColor;
		}
	}

	/**
	 * Header accessors need a visible header; hiding it sets _header to null.
	 */
	public void setHeaderLines(int lines) {
		_header.setLines(lines);
	}
	
	public int getHeaderLines() {
		return _header.getLines();
	}
	
	public void setHeaderStyles(int style) {
		_header.setHeaderStyle(style);
	}
	
	public int getHeaderStyles() {
		return _header.getHeaderStyle();
	}
		
	public void setHeaderBackground(Color color) {
		_header.setBackground(color);
		Skin skin = getSkin();
		if (skin != null && skin instanceof StyledTableSkin) {
		    ((StyledTableSkin) skin).setTableHeaderBackgroundColor(color);
		}
	}

	public void select(int index) {
		deselectAll();
		select(getItem(index));
		// An index of -1 leaves the focus item unchanged.
		if (index != -1) {
			setFocusItem(getItem(index));
		}
		showSelection();
	}

	/**
	 * Focus goes to topItem, or to bottomItem in single selection mode.
	 */
	private void setSelection(STableItem topItem,STableItem bottomItem) {
		deselectAll();
		select(topItem,bottomItem);
		STableItem item = topItem;
		if (!allowsMultipleSelection()) {
			item = bottomItem;
		}
		if (item != null) {
			setFocusItem(item);
		}
		showSelection();
	}
	
	public void select(STableItem[] items, boolean anchorAndFocus) {
		select(items);
		if (anchorAndFocus) {
			showSelection();
		}
	}

	public void addSelection(STableItem[] items) {
		if (items == null)
			return;
		int length = items.length;
		if (length == 0)
			return;

		// In single selection mode nothing is added once something is selected, and only items[0]
		// is considered.
		if (!allowsMultipleSelection()) {
			if (_selectionList != null && _selectionList.size() > 0) {
				return;
			}
			length = 1;
		}

		STableItem lastSelectedItem = null;
		// Runs from last to first, so lastSelectedItem ends as the lowest-index non-null item.
		// Focus and anchor are set only when there is no live focus item.
		for (int i = length - 1; i >= 0; i--) {
			if (items[i] != null) {
				lastSelectedItem = items[i];
				select(items[i]);
			}
		}
		if (_focusItem != null && !_focusItem.isDisposed())
			return;
		if (lastSelectedItem != null && !lastSelectedItem.isDisposed()) {
			setFocusItem(lastSelectedItem);
			setAnchorItem(lastSelectedItem);
		}
	}
	
	public void select(STableItem[] items) {
		if (items == null) return;
		// The old selection is cleared even when the array is empty. In single selection mode only
		// items[0] counts, so a null first entry selects nothing.
		deselectAll();

		int length = items.length;
		if (length == 0) return;
		if (!allowsMultipleSelection()) {
			length = 1;
		}

		STableItem firstSelectedItem = null;
		for (int i = 0; i < length; i++) {
			if (items[i] != null) {
				if (firstSelectedItem == null) {
					firstSelectedItem = items[i];
				}
				select(items[i]);
			}
		}
		
		if (firstSelectedItem != null && !firstSelectedItem.isDisposed()) {
			// With gutter selection the focus and anchor are left unchanged.
			if ((_focusItem == null || _focusItem.isDisposed()) && !gutterSelectionEnabled) {
    			setFocusItem(firstSelectedItem);
    			setAnchorItem(firstSelectedItem);
    		}
		}
	}

	public void setTopIndex(int index) {
		STableItem item = getItem(index);
		setTopItem(item);
	}
	
	public void setTopItem(STableItem item) {
		setTopItemInternal(item);
	}
	
	public void showItem(STableItem item) {
	  showItem(item, 0);
	}
}
