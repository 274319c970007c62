package com.ibm.rcp.swt.swidgets.table;

import com.ibm.rcp.core.internal.logger.PerfLogger;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolTip;

public class STable extends Canvas implements StyledWidget {

	private STableHeader _header;
	
	private STableBody _body;

	private STableItem _movedInItem;

	private STableItem firstMouseClickItem;

	private Point oldPt = null;
	
	private List _fetchListeners;

	private List _mouseMoveListeners = new LinkedList();

	private ArrayList _tableColumns;

	// the verticalLayout of each column
	private ArrayList verticalLayout = new ArrayList();

	private Color _backgroundColor;

	private Color _foregroundColor;

	int _objectPadding;

	boolean isHighContrast;

	private boolean _cellHoverable;

	private boolean _cellSelectionEnabled;

	private boolean verticalDisplay; // whether the columns are displayed
										// horizontally or vertically.

	private boolean gutterSelectionEnabled;

	private boolean isInTallRowScroll;

	private int highRowPos;

	private boolean _isExpandCompleted = true;

	private boolean _isTableVirtualCountChanged = false;

	private STableColumn[] _visualColumns;

	private STableColumn[] _columns;

	private long _lastMouseDownTime;

	private STableCell _hoverCell;

	private Hashtable expandedItems = new Hashtable();

	private ToolTip _tTip;

	private boolean doubleClickHappened = false;

	private Point bodyStartPosition;

	Rectangle bodyClientArea = new Rectangle(0,0,0,0);

	private boolean isItemVisible;

	boolean isColumnMerged = false;

	private KeyStatusUtil keySatus;

	/**
	 * To indicate whether the last move is shift+arrow up or down.
	 */
	private boolean isLastShiftArrowUpOrDown = false;

	/**
	 * Hit-tests the twistie. The item's own images override the table twistie: index 2 when
	 * selected and three images exist, otherwise index 1. Both edges are exclusive, and with no
	 * image the width is 0, so nothing hits.
	 */
	private boolean isInPlus(final STableItem item, Point localPoint) {

		if (item == null)
			return false;
		Image image = null;
		if (isTwistieVisible() && getTwistieImage() != null) {
			image = getTwistieImage();
		}
		Image[] twistieImages = item.getTwistieImages();
		if (twistieImages != null && twistieImages.length >= 2) {
			if (item.isSelected() && twistieImages.length == 3 && twistieImages[2] != null) {
				image = twistieImages[2];
			} else if (twistieImages[1] != null) {
				image = twistieImages[1];
			}
		}

		int imageWidth = 0;

		if (item.hasExpandState() && item.isTwistieVisible()) {
			STableCell toplevelExpableCell = item.getExpanableCell();
			if (toplevelExpableCell != null) {
				int startX = toplevelExpableCell._twistleImageStartx;

				imageWidth = image == null ? 0 : image.getBounds().width;

				if ((localPoint.x > startX) && (localPoint.x < (startX + imageWidth))) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
		return false;
	}

	public void onHandleExpandEvent(
			final STableItem item,
			final Event event,
			final int action,
			final boolean fireListeners) {

		// Re-entry guard. The flag stays false until expandEventCompleted or a fetch callback
		// resets it, and expand or collapse requests that arrive meanwhile are dropped.
		if (!_isExpandCompleted)
			return;
		try {
			_isExpandCompleted = false;
			if (item != null && !item.isDisposed()) {
				Object obj = item.getData();
				if (obj != null) {
					if (action == SWT.Expand) {
						expandedItems.put(obj, obj);
					} else if (action == SWT.Collapse) {
						expandedItems.remove(obj);
					}
				}
				item.notifyExpandListeners(action, event);
			}
		} catch (NoSuchTableItemException ex) {
			doNoSuchTableItemException(item, event, action, ex, fireListeners);
			return;
		}
		expandEventCompleted(item);

	}

	/**
	 * Handles an expand or collapse whose items are not loaded yet. Every path must end in
	 * expandEventCompleted or fetchInterruptted, otherwise _isExpandCompleted stays false and
	 * later expand clicks are ignored.
	 */
	void doNoSuchTableItemException(STableItem item, final Event event, final int action, NoSuchTableItemException ex, final boolean fireListeners) {
		int startingPos = 0;
        // When the exception names the last loaded item, fetching resumes from that item with
        // starting position -1 instead of 0.
        if (ex.lastItem instanceof STableItem) {
            item = (STableItem) ex.lastItem;
            startingPos = -1;
        }
        // With nobody to fetch items, finish at once so the guard flag is released.
        if (_fetchListeners == null || _fetchListeners.size() == 0) {
            expandEventCompleted(item);
            return;
        }
        if (action == SWT.Expand) {
            fireFetchEvent(item, item.getFirstPosition(), startingPos, -(Integer.MAX_VALUE),
                    item, fireListeners, new FetchCompleteListener() {

                        public void fetchComplete(Object object) {
                            expandEventCompleted((STableItem) object);
                        }

                        public void fetchInterruptted() {
                            _isExpandCompleted = true;
                        }

                    });
        } else if (action == SWT.Collapse) {
            fireFetchEvent(item, item.getFirstPosition(), startingPos, 32, item,
                    fireListeners, new FetchCompleteListener() {

                        public void fetchComplete(Object object) {
                            expandEventCompleted((STableItem) object);
                        }

                        public void fetchInterruptted() {
                            _isExpandCompleted = true;
                        }

                    });
        }
	}

	private void expandEventCompleted(final STableItem item) {
		_isExpandCompleted = true;
		_isTableVirtualCountChanged = true;

		DisplayUIJob ensureLastPositionJob = new DisplayUIJob("expandEventCompletedPostUIJob") {

			public void runInUIThread() {
				justify();
				redraw();
			}
		};

		ensureLastPositionAtBottom(0, ensureLastPositionJob);
	}

	private void onBodyMove(Event event) {

		Point location = new Point(event.x, event.y);
		// Listeners fire only while the pointer is over an item. The first call passes a null
		// previous item.
		if (_mouseMoveListeners.size() > 0) {
			STableItem currentItem = getItem(location);
			if (currentItem == null)
				return;
			fireMouseMoveListener(_movedInItem, currentItem);
			_movedInItem = currentItem;
		}

		if (_cellHoverable) {
			STableCell hoverCell = getCell(location);
			// The tooltip is hidden only when the pointer enters a different cell.
			if (hoverCell == _hoverCell)
				return;
			if (_tTip != null && !_tTip.isDisposed())
				_tTip.setVisible(false);
		}
		
	}

	private void onBodyMouseDown(Event event) {
		//PERFORMANCE:
		PerfLogger.perfStart("STable::onBodyMouseDown");
		
		doubleClickHappened = false;

		// Presses on the right frozen canvas are shifted into body coordinates. With a visible
		// width of 500, a table width of 800 and a frozen width of 100, x grows by 400.
		if (event.widget == getRightCanvas()) {
			event.x =
				event.x
					+ Math.min(bodyClientArea.width, getWidth())
					- getRightFreezeColumnWidth();
		}
		
		Point location = new Point(event.x, event.y);
		STableItem item = getItem(location);
		if (item == null)
			return;
		if (item.equals(firstMouseClickItem))
			doubleClickHappened = true;

		if (event.button == 1) {
			// event.time is an unsigned 32-bit millisecond count, so it is masked into a long. If
			// the clock wrapped since the last press, the interval is rebuilt across the wrap:
			// last 0xFFFFFF00 and current 0x10 give 0x10 + 0xFF = 271.
			long currTime = event.time & 0xffffffffL;
			long interval = currTime - _lastMouseDownTime;
			if (interval < 0) {
				//currTime+0xFFFFFFFF gives the time since the overflow.
				interval = currTime + (0xffffffffL - _lastMouseDownTime);
			}
			// A second press within the double-click time on the same item or the same point is
			// treated as part of a double click and ignored.
			if (interval < Display.getCurrent().getDoubleClickTime()) {
				// this is the second click of a double click,
				// should be ignored.
				if (item.equals(firstMouseClickItem))
					return;

				if (location.equals(oldPt))
					return;
			}
		}
		// Recorded before the selectable check, so presses on unselectable items still count for
		// double-click detection.
		firstMouseClickItem = item;
		oldPt = location;

		// Since a disabled item can be focusable but not selectable,
		// we only return when both the functions returns false.
		//
		if (!item.isSelectable() && !item.isFocusable())
			return;

		// Right clicks, and ctrl+left clicks where MOD1 is not CTRL, only move
		// the focus unless selection on right click is allowed.
		if (((event.button != 3)
			&& (SWT.MOD1 == SWT.CTRL || (event.stateMask & SWT.CTRL) == 0 || event.button != 1))
			|| isAllowSelectionOnRightClick()) {

		} else {
			setFocusItem(item);
			return;
		}

		// If it is in the plus button, don't do selection..
		if (isInPlus(item, location)) {
			if (getGutterSelectionEnabled()) {
				setFocusItem(item);
			}
			if (isChangeSelectionOnClickPlus()) {
				deselectAll();
				select(item);
				setFocusItem(item);
			}

			// notify listeners of expand event
		    Event expandEvent = new Event();
		    expandEvent.button = event.button;
		    expandEvent.time = event.time;
			
			int eventType = SWT.Expand;
			if (item.isExpanded()) {
				eventType = SWT.Collapse;
			}
			// Expand listeners receive this event before item and data are filled in. Only the
			// selection listeners, notified afterwards, see them.
			onHandleExpandEvent(item, expandEvent, eventType,true);

			expandEvent.item = item;
	        if (expandEvent.item != null) {
	            expandEvent.data = expandEvent.item.getData();
	        }
			if (isChangeSelectionOnClickPlus()) {			
				this.getBody().notifyListeners(SWT.Selection, expandEvent);
			}

			return;
		}

		if (_cellSelectionEnabled) {
			STableCell cell = getCell(location);
			if (cell == null)
				return;
			if (isCellSelectable(cell) && !cell.isSelected()) {
				setSelectedCell(cell);
				int type = event.type;
				// Cell listeners expect a Selection type, so the type is swapped for the call and
				// then restored.
				event.type = SWT.Selection; 
				notifyCellListener(event, item);
				event.type = type;
			}
			return;
		}

		boolean shiftPressed =
			(event.stateMask & SWT.MOD2) != 0;
		boolean controlPressed =
			(event.stateMask & SWT.MOD1) != 0;

		// Shift keeps an existing anchor, or starts one at the focus item. Any press without shift
		// clears the anchor.
		if (shiftPressed) {
			if (getAnchorItem() == null) {
				setAnchorItem(getFocusItem());
			}
		} else {
			setAnchorItem(null);
		}

		// A press on an already selected item only moves focus and records the mouse-down item, so
		// dragging a multi-selection does not collapse it. onBodyMouseUp applies the selection if
		// the release lands on the same item.
		if (item.isSelected() && !gutterSelectionEnabled) {
			setFocusItem(item);

			// if you are already selected and determine if you should become
			// the anchor item.
			setMouseDownItem(item);
			_lastMouseDownTime = event.time;
			return;
		}
		_lastMouseDownTime = event.time;
		
		if (!isControlItem(item)) {
			mouseDownAction(event, item, shiftPressed, controlPressed);
		}
	}

	private void onBodyMouseUp(Event event) {

		STableItem mouseDown = getMouseDownItem();
		if (mouseDown != null
			&& !mouseDown.isSelectable())
			return;

		// On release, stateMask still carries the released button, so this runs only for
		// left-button releases that follow a deferred press.
		if ((event.stateMask & SWT.BUTTON1) != 0 && mouseDown != null) {
			boolean shiftPressed =
				(event.stateMask & SWT.MOD2) != 0;
			boolean controlPressed =
				(event.stateMask & SWT.MOD1) != 0;

			Point location = new Point(event.x, event.y);
			STableItem item = getItem(location);

			// The deferred selection is dropped if the pointer left the item or focus moved in
			// between.
			if (item == null
				|| item != mouseDown
				|| item != getFocusItem()) {
				setMouseDownItem(null);
				return;
			}
			if (!isControlItem(item)) {
				mouseDownAction(event, item, shiftPressed, controlPressed);
			}
		}

		setMouseDownItem(null);
		
		if ((event.stateMask & SWT.BUTTON3) != 0) {
			// run the menu on mouse up for SWT windows table behavior.
			
			Event menuEvent = new Event();
			menuEvent.button = event.button;
			menuEvent.stateMask = event.stateMask;
			menuEvent.x = event.x;
			menuEvent.y = event.y;
			menuEvent.widget = this;
			menuEvent.time = event.time;
			Menu menu = getMenu();
			if (menu != null) {
				menu.setVisible(true);
			}
		}
				
	}

	void mouseDownAction(
		Event event,
		STableItem item,
		boolean shiftPressed,
		boolean controlPressed) {
		if (controlPressed
			&& event.button == 1
			&& !shiftPressed) {
			toggleSelectionState(event, item);
			setFocusItem(item);
		} else if (shiftPressed && event.button == 1) {
			// The range between the clicked item and the anchor is loaded first. Selection runs in
			// the UI job only once the items exist.
			ensureItems(
				item.getCollectionPosition(),
				getAnchorItem().getCollectionPosition(),
				new DisplayUIJob("onBodyKeyDownPostUIJob") {
					public void runInUIThread() {
						if (!controlPressed) {
							// simply select in range
							internalSelect(event, item,
								shiftPressed, true, true, true);
						} else {
							// controlKey is pressed, so conserve the old
							// selections.
							internalSelect(event, item,
								shiftPressed, false, true, true);
						}
					}
				});

		} else if (gutterSelectionEnabled) {
			// only the focus moves, the selection is left unchanged
			STableItem oldItem = null;
			if (getFocusItem() != null) {
				oldItem = getFocusItem();
			}
			setFocusItem(item);
			setAnchorItem(null);
			// Both items are redrawn so the focus indication moves without changing the selection.
			if (oldItem != item) {
				item.redraw();
				if (oldItem != null)
					oldItem.redraw();
			}
		} else {
			internalSelect(event, item, shiftPressed, true, true, true);
		}
	}

	private boolean isItemVisibleInTable(STableItem focusItem, STableItem topItem,Rectangle rec) {
		if (topItem == null)
			return false;
		int yCoord = 0;
		int maxY = rec.height;
		// Iterate down the table until we find the focusItem
		// if it's found in the viewable region, then
		// it was visible upon resize
		ListIterator li = getItemListIterator(topItem, false);
		STableItem item = topItem;
		// Walks down from the top item, summing row heights until the visible height is used up.
		while (yCoord < maxY && li.hasNext()) {
			item = (STableItem) li.next();
			if(item.equals(focusItem)){
				return true;
			}
			yCoord += item.getHeight();
		}
		// if we reached here then it was not visible before resize
		return false;
		
	}
	
	public boolean isFocusItemVisibleBeforeResize(){
		return this.isItemVisible;
	}
	
	void onBodyResize(Event event) {
		
		// This must run before bodyClientArea is replaced, so the check measures visibility
		// against the size before the resize.
		isItemVisible = isItemVisibleInTable(getFocusItem(),getTopItem(),bodyClientArea);
		bodyClientArea = getBody().getClientArea();
		isHighContrast = (getDisplay().getHighContrast());
		
		// since the resize event will change the width of the STable,
		// and justify relys on it, so we need to sync here.
		Object obj = getData("tableItem");
		if(obj != null 
			&& obj instanceof STableItem){
			((STableItem)obj).justify();
		}
		
		
		Point currPos = this.getBody().toDisplay(0, 0);

		// If the body has not moved on screen and space is left below the last row, scroll to fill
		// it and return early. The tall-row reset further down is skipped on that path.
		if (currPos.equals(bodyStartPosition)) {
			if(isSpaceLargerThanOneLineAtBottom()) {
				// avoid a gap at the bottom of the display
				 ensureLastPositionAtBottom(0,
					new DisplayUIJob("verticalScrollCompletePostUIJob") {
                	
	            	public void runInUIThread() {
		                    	if (getBody() == null || getBody().isDisposed())
	                    		return;
		            	justify(false);
	                    redraw();
	            	}
	            });
				return;
			}  
		} else {
			bodyStartPosition = currPos;
		}

		// reset tall-row scrolling
    	if(isInTallRowScroll()) {
    		isInTallRowScroll = false;
    		highRowPos = 0;
    	}
    	
		justify(false);
		redraw();
	}

	void internalSelect(
		STableItem item,
		boolean shiftKeyPressed,
		boolean isClearOldSelections,
		boolean isEnsureAbility,
		boolean isNotifying) {
		internalSelect(null,item, shiftKeyPressed, isClearOldSelections, isEnsureAbility, isNotifying);

	}

	private void internalSelect(
			Event e, 
			STableItem item,
			boolean shiftKeyPressed,
			boolean isClearOldSelections,
			boolean isEnsureAbility,
			boolean isNotifying) {
		
		boolean isKeyDown = false;
		if (keySatus != null) {
			isKeyDown = true;
		}
	
		// Old selections are kept only when a key-driven shift arrow continues the previous one.
		// In single-selection mode they are otherwise always cleared.
		if ((isClearOldSelections || !allowsMultipleSelection()) && 
			(!isKeyDown || !isLastShiftArrowUpOrDown)) {
			clearSelection();
		}

		Event se = null;
		if (isNotifying && item != null) {
			se = new Event();
			if (e != null) {
				se.detail = e.button;
				se.x = e.x;
				se.y = e.y;
				se.stateMask = e.stateMask;
			}

			se.item = item;
			if (shiftKeyPressed) {
				se.stateMask = se.stateMask | SWT.MOD2;
			}

	        if (se.item != null) {
	            se.data = se.item.getData();
	        }
			
			// In gutter mode listeners are told before the selection changes. Otherwise the event
			// goes out after it, at the end of the method.
			if (gutterSelectionEnabled) {
				getBody().notifyListeners(SWT.Selection,se);
			}	
		}

		// (re)select whatever needs be selected
    	if (item != null 
    		&& shiftKeyPressed 
    		&& allowsMultipleSelection()) {
    		STableItem anchorItem = getAnchorItem();
			// With no anchor, a shift selection selects nothing and only moves the focus.
			if (anchorItem != null) {
				// if there has keySatus and last call is up or down,
				// mark it not clear old selections(selections added by shift will be clear).
				if (isKeyDown && isLastShiftArrowUpOrDown) {
					select(item, anchorItem, true);
				} else {
					select(item, anchorItem);
				}
			}
			setFocusItem(item);
			if (isEnsureAbility) {
				showSelection();
			}
		} else if (item != null) {
			select(item);
			setFocusItem(item);
			if (isEnsureAbility) {
				showSelection();
			}
		}
		
		// the event must follow selection
		if (!gutterSelectionEnabled && se != null) {
			getBody().notifyListeners(SWT.Selection, se);
		}
		
		
		if (isKeyDown) {
			isLastShiftArrowUpOrDown = true;
		}else {
			isLastShiftArrowUpOrDown = false;
		}
		
		// at the last step, set keySatus to null.
		if (keySatus != null) {
			keySatus = null;
		}

	}

	void gutterToggleState(Event e, STableItem item) {
		if (item == null || item.isDisposed())
			return;
		
		if (!item.isSelected()) {
			addToSelection(item);
			item.redraw();
		} else {
			removeFromSelection(item);
			item.redraw();			
		}
		
		Event se = new Event();
		if (e != null) {
			se.detail = e.button;
			se.x = e.x;
			se.y = e.y;
			se.stateMask = e.stateMask;
		}

		se.item = item;
		// toggle indicator
		se.stateMask = se.stateMask | SWT.MOD1;

		if (se.item != null) {
			se.data = se.item.getData();
		}
		
		getBody().notifyListeners(SWT.Selection, se);
	}

	private void internalDeselect(Event e, STableItem item, boolean isNotifying) {
		if (item == null)
		    return;
		
		if (!item.isSelected())
		    return;
		
		removeFromSelection(item);
		item.redraw();
		
		if (isNotifying) {
		    Event se = new Event();
		    se.item = item;
		    if (e != null) {
		        se.detail = e.button;
		        se.x = e.x;
		        se.y = e.y;
		        se.stateMask = e.stateMask;
		    }
		    
		    if (se.item != null) {
		        se.data = se.item.getData();
		    }
		    getBody().notifyListeners(SWT.Selection, se);
		}
	}

	void addColumn(STableColumn column, int index) {
		// the vertical resolved column is not added
		if("ID_VERTICAL_RESOLVED".equals(column.getId()))  {
			return;
		}
		
		_tableColumns.add(index, column);
		// update visual column positions
		_visualColumns = getVisualColumns();
		_columns = getColumns();
		
		// re-index the columns after the inserted one
	    for(int i = index + 1; i < _tableColumns.size(); i++){
	    	((STableColumn) _tableColumns.get(i)).setIndex(i);
	    }
		setJustified(false);
	}

	public Color getForeground() {
		if (_foregroundColor != null)
			return _foregroundColor;

		return getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
	}

	public void setForeground(Color color) {
		_foregroundColor = color;
		super.setForeground(color);
	}

	public Color getBackground() {
        // High contrast always wins over a stored color.
        if( isHighContrast) {
	           return getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND); 
	    }
        if (_backgroundColor != null)
			return _backgroundColor;

		return getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
	}

	public void setBackground(Color color) {
		// In high contrast mode the requested color is not stored, so an earlier color stays in
		// _backgroundColor.
		if( isHighContrast) {
			_body.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			super.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			return;
	    }
		_backgroundColor = color;
		_body.setBackground(color);		
		super.setBackground(color);
	}

	Font getTableFont() {
		// The parent's font is used, not this widget's own.
		return getParent().getFont();
	}

	public int getObjectPadding() {
		return _objectPadding;
	}

	public void setObjectPadding(int value) {
		_objectPadding = value;
	}

	
	public Rectangle getCellBounds(STableItem item, STableColumn column) {
		Rectangle bounds = getItemBounds(item);
		
		if(item.isJustified())
			bounds.height = item.getJustifyData().getHeight();
		else
			bounds.height = item.justify().getHeight();
		
		if (verticalDisplay) {
			int columnIdx = column.getIndex();
			int rowCount = verticalLayout.size();
			// no vertical layout yet
			if (rowCount == 0)
				return bounds;
			
			int row = 0;
			List rowData = null;
			int start = 0, i;
			int listSize = 0;
			int y = 0;
			
			// Row height is h/rows rounded down plus one. A height of 50 over 3 rows gives 17, and
			// 60 over 3 gives 21. A column found in no row keeps y at 0.
			int height = (bounds.height + rowCount) / rowCount;		
			int totalHeight = 0;
			boolean flag = false;		
			for(i = 0; i < rowCount; i++){
				rowData = (List)verticalLayout.get(i);
				listSize = rowData.size();
				for(int j = 0; j < listSize; j++){
					if(columnIdx == ((Integer)rowData.get(j)).intValue()){
						y = totalHeight;
						break;
					}
				}
				totalHeight += height;
				if(flag)
					break;					
			}
						 

			bounds.x = getVerticalColumnStart(column.getIndex());

			bounds.y += y;
			bounds.height = height;
			bounds.width = column.getWidth();
			return bounds;			
		}// if no merged relationship, get its own width and x.
		else if (!isColumnMerged || (isColumnMerged && column.parentColumn == null)) {
			// A parent of merged columns covers the merged width of its children.
			if (isColumnMerged && column.childrenColumn != null) {
				int start = getColumnStart(column.getVisualIndex());
				bounds.width = column.getMergedWidth();
				bounds.x = start;
				return bounds;
			}
	
			int visualIdx = column.getVisualIndex();
			int start = getColumnStart(visualIdx);
			int span = item.getColumnSpan(visualIdx);
	
			int columnSpanIndex = span - 1;
			int width = 0;
			STableColumn col = null;
			// A spanning cell sums the widths of the spanned columns. Hidden or missing columns
			// add nothing.
			for (int i = 0; i <= columnSpanIndex; i++) {
				col = null;
				if (i == 0)
					col = column;
				else
					col = getColumn(visualIdx + i);
				if(col != null && !col.isHidden())
					width = width + col.getWidth();
			}
			bounds.width = width;
			bounds.x = start;
		} else {
			// column is a child column, it starts where the previous cell ends.
			int start = item.getCell(column.getVisualIndex() - 1).endPosition;
			bounds.width = column.getWidth();
			bounds.x = start;
		}
		return bounds;

	}
	
	public Rectangle getCellBounds(STableColumn column) {
		// cell width is the column width. just return without the x and y of
		// item.
		Rectangle rectangle = new Rectangle(0, 0, 0,0);
		int x = 0;

		if (isVerticalDisplay())
			x = x + getVerticalColumnStart(column.getIndex());
		else
			x = x + getColumnStart(column.getVisualIndex());

		rectangle.width = column.getWidth();
		rectangle.x = x;
		return rectangle;
	}

	public Rectangle getItemBounds(STableItem item) {
		Rectangle rec = _body.getClientArea();
		int width = 0;

		int horizontalOrigin = getHorizontalOrigin();
		if (getFullRowSelection())
			width = Math.max(rec.width,getWidth());
		else
			width = getWidth();

		Rectangle itemBounds =
			new Rectangle(
				-horizontalOrigin,
				0,
				width,
				item.getHeight());
		
		// get the top left corner STableItem first
		STableItem startItem = getTopItemInternal();
		
		int itemYPos;
		try {

			itemYPos =
				calcDistance(
					startItem,
					item, 
					false);
			
		} catch (NoSuchTableItemException e) {
			int returnNum = 0;
			if (startItem == null)
				returnNum = 0;
			// return origin top if the item is before it
			else if (getCpComparator().compare(item, startItem) >= 0)
				returnNum = Integer.MAX_VALUE;
			else
				returnNum = Integer.MIN_VALUE;
			itemBounds.y = returnNum;
			return itemBounds;
		}

		// The arithmetic runs as follows. A distance of -10 with a top item of height 30 and an
		// item of height 20 gives 0.
		if (itemYPos < 0) {
			// which means startItem has partially been cut.
			// the real y = the visible region plus part of the cutted
			// part of startItem
			itemYPos =
				itemYPos + startItem.getHeight() - item.getHeight();
		}

		itemBounds.y = itemYPos;
		return itemBounds;
	}

	Rectangle getItemBounds(int index) {
		STableItem item = getItem(index);
		// For an index with no item, a default-height row at y 0 is returned.
		if (item == null) {
			Rectangle rec = _body.getClientArea();
			int width = 0;
			int horizontalOrigin = getHorizontalOrigin();
			if (getFullRowSelection())
				width = Math.max(rec.width,getWidth());
			else
				width = getWidth();
			return new Rectangle(
				-horizontalOrigin,
				0,
				width,
				getItemHeight());
		} else
			return getItemBounds(item);
	}

	public Canvas getBody() {
		return _body;
	}
	
	public Canvas getHeader() {
		return _header;
	}

}
