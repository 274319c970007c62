package com.ibm.rcp.swt.swidgets.table;
import com.ibm.rcp.swt.graphics.GCEx;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.STableSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.Skin;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.ToolTip;

/**
 * <p>
 * Represents a SWidgets STable control.
 */
public class STable extends Canvas implements StyledWidget {
	/**
	 * The GUI that displays the actual content of the table. This control lies inside the body of the STable
	 */
	private STableBody _body;

	private STableItem _oldTopItem ;
	
	// The FetchListeners for STable.
	private List _fetchListeners;

	// The PositionListeners for STable.
	private List _positionListeners;

	// indices of the columns whose cells react to hovering
	private List _columnHoverable = new LinkedList();

	// list of STableColumns
	private ArrayList _tableColumns;

	// The listener for events on the table body.
	private Listener _bodyListener;

	// The color of the table border
	private Color _tableBorderColor;
	
	// the color for the shadow
	private Color shadowColor;
	
	// determines if header should be drawn
	boolean _headerVisible;
	
	// whether the display is in high contrast mode
	boolean isHighContrast;

	// Table's border style. Default is no border.
	private int _tableBorderStyle = SWT.NONE;

	private boolean _inHScroll;

	// whether TableItems should change in appearance when hovered on
	private boolean _cellHoverable;

	// whether the table title should appear above the table
	private boolean _titleVisible;

	// whether a shadow should be drawn around the table
	private boolean _shadowVisible;

	// denotes whether scrollbars need to adjust when thumb is dropped
	// rather than while mouse is being dragged
	private boolean _onlyScrollOnThumbDropVertical;

	private boolean _onlyScrollOnThumbDropHorz;

	// Whether a scroll is currently in progress.
	private boolean _inScroll;

	// denotes whether scrolling was initiated by a drag, or by a down/up movement
	private boolean _inScrollDrag;

	// Whether or not the gutter column should be drawn
	private boolean gutterSelectionEnabled;

	// Tall row scrolling state.
	private boolean isInTallRowScroll;

	private int highRowPos;

	/** A <code>CellListenerHashTable</code> that stores mapping between tableColumn and CellListener */
	private CellListenerHashTable cellListenerMap;

	// Cell that is being hovered over.
	private STableCell _hoverCell;

	private int verticalBarCurrentSelection = -1;

	private int offset ;

	// Tooltip; hidden on mouse exit and, on the mac, on focus out
	private ToolTip _tTip;

	private static boolean _isMac  = SWT.getPlatform().equals("carbon");; 
    private static boolean _isCocoa  = SWT.getPlatform().equals("cocoa");
	
    private GCEx gcex = new GCEx();
    
    // Area of body with borders subtracted out.
    Rectangle bodyClientArea = new Rectangle(0,0,0,0);

    private int[] tableBodyEvents = {
    		SWT.Paint, SWT.FocusIn, SWT.FocusOut,
    		SWT.KeyDown, SWT.KeyUp, SWT.MouseDown,
    		SWT.MouseDoubleClick, SWT.MouseUp,
    		SWT.Resize, SWT.Dispose, SWT.Traverse,
    		SWT.MouseMove, SWT.MouseHover, SWT.MouseExit
    };
    
    boolean isFreezeLeft;
    boolean isFreezeRight;
	private boolean _isScrollingByTwistie;
	private boolean _isMouseScrolledOnMAC;
	private boolean _isUp;
	private boolean _dragEnd;
	/**
	 * Hook a listener so that events that happen on the table can be broadcast off to the STable's
	 * listeners
	 */
	private void hookBodyListeners() {
		// One listener serves every body event. Mouse down, double click and key down set both
		// flags, and a hover sets cellClick only when hovering is enabled. The status and cell
		// listeners then run after the type-specific handler, using the item under the event
		// coordinates.
		_bodyListener = new Listener() {
			@Override
            public void handleEvent(Event event) {
				boolean gutterClick = false;
				boolean cellClick = false;
				switch (event.type) {
				case SWT.DragDetect:
					onBodyDragDetect(event);
					break;
				case SWT.Paint:
					onBodyPaint(event);
					break;
				case SWT.FocusIn:
					onBodyFocusIn(event);
					break;
				case SWT.FocusOut:
					onBodyFocusOut(event);
					break;
				case SWT.MouseMove:
					onBodyMove(event);
					break;
				case SWT.MouseDown:
					onBodyMouseDown(event);
					gutterClick = true;
					cellClick = true;
					break;
				case SWT.MouseDoubleClick:
					onBodyMouseDoubleClick(event);
					gutterClick = true;
					cellClick = true;
					break;
				case SWT.MouseUp:
					onBodyMouseUp(event);
					break;
				case SWT.KeyDown:
					onBodyKeyDown(event);
					gutterClick = true;
					cellClick = true;
					break;
				case SWT.Dispose:
					onBodyDispose();
					break;
				case SWT.Resize:
					onBodyResize(event);
					break;
				case SWT.Traverse:
					onBodyTraverse(event);
					break;
				case SWT.MouseExit:
					if (_cellHoverable) {
						onBodyExit(event);
					}
					break;
				case SWT.MouseHover:
					if (_cellHoverable) {
						onBodyHover(event);
						cellClick = true;
					}
					break;
				default:
					break;
				}

				// Check if STableStatusListener should be called
				if (gutterClick && gutterSelectionEnabled) {
					// Key events are hit-tested by their x/y like mouse events. When no item lies
					// under the point, neither status nor cell listeners are fired.
					STableItem item = getItem(new Point(event.x, event.y));
					if (item != null) {
						event.item = item;
						item.initStatus();
						fireStatusChangeEvent(event);
					}
				}
				
				// Check if cell listeners should be called
				if (cellClick && cellListenerMap != null && !cellListenerMap.isEmpty()) {
					STableItem item = getItem(new Point(event.x, event.y));
					if (item != null) {
						event.item = item;
						notifyCellListener(event, item);
					}
				}
			}
		};
		// Only the event types in tableBodyEvents are registered on the body. A case in the switch
		// for any other type is reached only if that type is added there.
		for (int i = 0; i < tableBodyEvents.length; i++) {
			_body.addListener(tableBodyEvents[i], _bodyListener);
		}
	}

	private void onBodyHover(Event event) {
		STableCell cell = getCell(new Point(event.x, event.y));
		if (cell == null)
			return;

		/* On the mac, ignore hovers that did not occur over the table body itself,
		 * e.g. over other controls located directly over the table body.
		 */
		if (SWT.getPlatform().equals("carbon") || _isCocoa)  {
			Point point = getDisplay().map(getBody(), this, new Point(event.x, event.y));
			if (point != null && !getBody().getBounds().contains(point)) 
				return;
		}

		if (_columnHoverable.size() == 0) {
			for (int i = 0; i < getColumnCount(); i++)
				_columnHoverable.add(new Integer(i));
		}

		if (_columnHoverable.contains(new Integer(cell._parentColumn.getIndex())) && cell != _hoverCell) {
			_hoverCell = cell;
		}
	}

	private void onBodyExit(Event event) {
		if (_tTip != null && !_tTip.isDisposed()) 
			_tTip.setVisible(false);
	}

	STableColumn[] getSortCols() {
		STableColumn sortCol = null;
		List sortCols = new ArrayList();
		for (int i = 0; i < _tableColumns.size(); i++) {
			STableColumn col = (STableColumn) _tableColumns.get(i);
			if (col.getSortIndicator() != SortIndicator.None)
				sortCols.add(col);
		}
		return (STableColumn[]) sortCols.toArray(new STableColumn[0]);
	}

	/** Hook the listeners for the scroll bars */
	private void hookScrollBars() {
		if(getBody().getHorizontalBar() != null) {
			getBody().getHorizontalBar().addSelectionListener(new SelectionListener() {
				@Override
                public void widgetSelected(final SelectionEvent event) {
					onHorizontalScrollBar(event);
				}

				@Override
                public void widgetDefaultSelected(final SelectionEvent event) {
					onHorizontalScrollBar(event);
				}
			});
		}

		if(getBody().getVerticalBar() != null) {
			getBody().getVerticalBar().addSelectionListener(new SelectionListener() {
				@Override
                public void widgetSelected(final SelectionEvent event) {
					onVerticalScrollBar(event);
				}

				@Override
                public void widgetDefaultSelected(final SelectionEvent event) {
					onVerticalScrollBar(event);
				}
			});
		}
	}

	/**
	 * The listener that handles the vertical scroll bar selection.
	 * 
	 * @param event
	 *            A SelectionEvent that caused the method to be run
	 */
	private void onVerticalScrollBar(final SelectionEvent event) {
		if(!isTableActive()) {
			return;
		}
		
		ScrollBar verticalBar = (ScrollBar) event.getSource();

		if ((isTallRowScrolling())) 
		{
			boolean processDetail = false;
			// arrow down, or on the mac a page down that moved the selection by one
			if (event.detail == SWT.ARROW_DOWN || 
					(( SWT.getPlatform().equals("carbon") || _isCocoa) && event.detail == SWT.PAGE_DOWN && 
					 verticalBar.getSelection() - verticalBarCurrentSelection == 1)) 
			{ 
				if (isInTallRowScroll || (!isInTallRowScroll && highRowPos == 0))
					processDetail = true;

				// check if scrolling off the tall row
				int boundsFailure = bodyClientArea.height - getTopItem().getDisplayHeight();

				if (boundsFailure < 0) {
					if (boundsFailure == highRowPos) {
						processDetail = false;
					}
				}
			} 
			else {
				// in tall row mode, keep the current selection
				if (isInTallRowScroll)
					processDetail = true;
			}

			// only do this if we arleady have a selection for comparison purposes
			if (processDetail && verticalBarCurrentSelection != -1) {
				// Pinning the bar to its previous value keeps it still while the tall row is
				// scrolled through. A value of -1 means no selection has been recorded yet.
				verticalBar.setSelection(verticalBarCurrentSelection);
			}
		}


		if (verticalBar != null) {
			// While a scroll is still completing, later events only restore the recorded selection
			// and are otherwise dropped. verticalScrollComplete clears _inScroll from its posted
			// job.
			if (_inScroll == true) {
				if(verticalBarCurrentSelection != -1) {
					verticalBar.setSelection(verticalBarCurrentSelection);
				}
				return;
			}

			// On the mac, derive the scroll detail from the change of the selection
			if ((SWT.getPlatform().equals("carbon") || _isCocoa) &&
					(event.detail == SWT.PAGE_DOWN || event.detail == SWT.PAGE_UP)) {

				// On the mac, page events are reinterpreted from the selection delta: -1 becomes a
				// line up, +1 a line down, and 0 is ignored. Any other delta becomes an absolute
				// position (NONE) unless twistie scrolling is active. A pending mouse-scroll flag
				// forces NONE once and is then cleared.
				int prevState = verticalBarCurrentSelection;

				int currentState = verticalBar.getSelection();
				int diff = currentState - prevState;
				if(_isMouseScrolledOnMAC){
					event.detail = SWT.NONE;
					_isMouseScrolledOnMAC= false;
				}else{
					switch(diff) {
					case -1:
						event.detail = SWT.ARROW_UP;	
						break;				
					case 0:  return;
					case +1:
						event.detail = SWT.ARROW_DOWN;
						break;					
					default: 
						if(!_isScrollingByTwistie){
							event.detail = SWT.NONE;
						}
						break;
					}
				}	
			}

			// Recorded after the mapping above, so the next event compares against this value.
			verticalBarCurrentSelection = verticalBar.getSelection();
		}

		_oldTopItem = getTopItem();
		switch (event.detail) {
		case SWT.ARROW_UP:
			scrollLineUp();
			break;
		case SWT.ARROW_DOWN:
			scrollLineDown();
			break;
		case SWT.PAGE_UP:
			scrollPageUp();
			break;
		case SWT.PAGE_DOWN:
			scrollPageDown();
			break;
		case SWT.HOME:
			scrollToFirstPage();
			break;
		case SWT.END:
			scrollToLastPage();
			break;
		// A drag falls through to the position case unless scrolling is deferred to thumb drop. On
		// Cocoa, a drag with no state mask also falls through.
		case SWT.DRAG:
			if(_onlyScrollOnThumbDropVertical && (!_isCocoa || event.stateMask != SWT.NONE)) {
				_inScrollDrag = true;
				break;
			}
		case SWT.NONE:
			if (verticalBar != null && verticalBar.isVisible() && (!_isCocoa || event.stateMask == SWT.NONE || !_inScrollDrag)) {
				if(_isScrollingByTwistie){
					if(!_inScrollDrag){
						// A twistie scroll moves three lines, or one line on the mac.
						int scrolllines = 3;
						if(SWT.getPlatform().equals("carbon") || _isCocoa){
							scrolllines = 1;
						}
						if(_isUp){
							for(int i = 0; i< scrolllines;i++){
								scrollLineUp();	
							}
						}else{
							for(int i = 0; i< scrolllines;i++){

								scrollLineDown();	
							}
						}
					}else{
						_inScrollDrag = false;
						_dragEnd = true;
						int ratio = getTotalCountRatioForScrollByTwistie();
						// Snaps the thumb down to a multiple of ratio, and to the maximum when
						// within half a ratio of it. With ratio 10, selection 47 gives 40. With
						// maximum 100, selection 96 gives 100.
						int pos = (verticalBar.getSelection()/ratio)*ratio;
						if((verticalBar.getMaximum()-verticalBar.getSelection()) < ratio/2){
							pos = verticalBar.getMaximum();
						}
						verticalBar.setSelection(pos);
						scrollToPosition(pos);	
					}
				}else{
					_inScrollDrag = false;
					scrollToPosition(verticalBar.getSelection());	
				}
			}
			break;

		default:
			break;
		}
	}
	
	private void verticalScrollComplete() {
		verticalScrollComplete(false);		
	}

	private void verticalScrollComplete(boolean isScroll) {
			// The job either blits by the stored offset or re-justifies and redraws. It then
			// refreshes the gutter and edit control, and finally clears _inScroll so vertical
			// scroll events are processed again.
			DisplayUIJob r = new DisplayUIJob("verticalScrollCompletePostUIJob") {
				@Override
                public void runInUIThread() {
					if (getBody() == null || getBody().isDisposed())
						return;
					if(isScroll){
						scrollToY();
					}else{
						justify(false);
						getBody().redraw();
		      	      	}
					if (gutterSelectionEnabled) {
						getSelectionMargin().redraw();
					}
					adjustEditControl();			

					_inScroll = false;
					return;
				}
			};
			ensureLastPositionAtBottom(0, r);
		}

	/**
	 * A zero offset means nothing to move.
	 */
	void scrollToY() { 
		if(offset == 0)
			return;
		Rectangle clientAreaCopy = getCopy(bodyClientArea);
		Rectangle source = new Rectangle(clientAreaCopy.x, clientAreaCopy.y, clientAreaCopy.width, clientAreaCopy.height);
		Point dest = new Point(0,0);
		Rectangle manual = new Rectangle(0,0,clientAreaCopy.width, Math.abs(offset));

		// A positive offset moves content up. With a height of 300 and an offset of 40, pixels
		// from y 40 (height 260) are copied to the top, and the 40-pixel strip at y 260 is
		// repainted.
		if (offset > 0) {
			// manual paint for the exposed area
			manual.y = (clientAreaCopy.height-Math.abs(offset));
			source.y = clientAreaCopy.y+Math.abs(offset);
			source.height = clientAreaCopy.height-Math.abs(offset);
		}else{
			// For a negative offset, content is copied down by |offset| and the strip at the top
			// is repainted.
			source.height=clientAreaCopy.height-offset;
			dest.y=Math.abs(offset);
		}      
		// The frozen canvases are lifted onto the table above the body before the body scrolls, so
		// the body scroll does not carry them. They are put back and scrolled on their own
		// afterwards.
		if(isFreezeLeft){
			getLeftCanvas().setParent(this);
			getLeftCanvas().moveAbove(getBody());
		}
		if(isFreezeRight){
			getRightCanvas().setParent(this);
			getRightCanvas().moveAbove(getBody());
		}

		if (offset > 0) {
			
			getBody().scroll(dest.x, dest.y, source.x, source.y, source.width , source.height, false);
			Control[] children = getBody().getChildren();
			// Only when moving up, children above the offset are shifted up by source.y, because
			// the body scroll here does not move children.
			for(int i=0;i<children.length;i++){
				Point p = children[i].getLocation();
				if(p.y<Math.abs(offset)){
					children[i].setLocation(p.x, p.y-source.y);
				}
			}			
		} else {
			getBody().scroll(dest.x, dest.y, source.x, source.y, source.width , source.height, true);
		}

		if(isFreezeLeft){
			getLeftCanvas().setParent(getBody());
			getLeftCanvas().scroll(dest.x, dest.y, source.x, source.y, getLeftFreezeColumnWidth() , source.height, true);
		}
		if(isFreezeRight){
			getRightCanvas().setParent(getBody());
			// The right frozen area starts at its column width from the right edge. A client width
			// of 500 and a frozen width of 100 give x 400.
			int width = Math.min(getWidth(), clientAreaCopy.width)-getRightFreezeColumnWidth();
			getRightCanvas().scroll(width, dest.y, source.x, source.y, getRightFreezeColumnWidth() , source.height, true);
		}
		_body.redraw(manual.x, manual.y, manual.width , manual.height, true);
	}

	/**
	 * The offset is kept, so a later scrollToY() without an argument reuses it.
	 */
	void scrollToY(int paramOffset) {
		this.offset = paramOffset;
		scrollToY();
	}

	Rectangle getCopy(Rectangle r) {
		return new Rectangle(r.x, r.y, r.width, r.height);
	}

	private void onHorizontalScrollBar(final SelectionEvent event) {
		// Guards against re-entrant handling of horizontal bar events.
		if (_inHScroll) {
			return;
		}
		_inHScroll = true;

		switch (event.detail) {
		// The horizontal bar reports left and right as ARROW_UP and ARROW_DOWN, and pages the same
		// way.
		case SWT.ARROW_UP:
			scrollLineLeft();
			break;
		case SWT.ARROW_DOWN:
			scrollLineRight();
			break;
		case SWT.PAGE_UP:
			scrollPageLeft();
			break;
		case SWT.PAGE_DOWN:
			scrollPageRight();
			break;
		case SWT.DRAG:
			if(_onlyScrollOnThumbDropHorz) {
				_inHScroll = false;
				break;
			}
		case SWT.NONE:
			ScrollBar horizontalBar = (ScrollBar) event.getSource();
			if (horizontalBar != null && horizontalBar.isVisible()) {
				// Scrolls by the difference between the bar position and the current horizontal
				// origin.
				scrollHorizontal(horizontalBar.getSelection() - getHorizontalOrigin());
			}
			break;
		case SWT.HOME:
			scrollToFirstPage();
			break;
		case SWT.END:
			scrollToLastPage();
			break;
		default:
			break;
		}

		// redraw if coordinates have changed
		getBody().redraw();
		redrawGutter();
	}

	private void redrawGutter() {
		if (gutterSelectionEnabled)
			getSelectionMargin().redraw();
	}

	/**
	 * Fire a synchronous fetch event. Wrapper for the more complicated fetch events.
	 */
	private void fireFetchEvent(Object param, Object tableId, int starti, int range, Object user, FetchCompleteListener fl) {
		fireFetchEvent(new FetchEvent(param, tableId, starti, range, user, fl));
	}

	/**
	 * Fire fetch event with the given async flag.
	 */
	public void fireFetchEvent(Object param, Object tableId, int starti, int range, Object user, boolean isAsync, FetchCompleteListener fl) {
		FetchEvent event = new FetchEvent(param, tableId, starti, range, user, fl);
		event._isAsync = isAsync;
		fireFetchEvent(event);
    }

	/**
     * Fires the event to all fetch listeners
     * @param event
     */
    private void fireFetchEvent(FetchEvent event) {
        // The size is read once. Listeners added during dispatch are not called for this event,
        // and an empty list returns at once.
        int length = _fetchListeners.size();
        if (length == 0) {
            return;
        }
        
        for (int i = 0; i < length; i++) {
            ((FetchListener) _fetchListeners.get(i)).fetchData(event);
        }
    }

	/**
	 * Fire position event.
	 */
	private void firePositionEvent(Object itemData) {
		// A null or empty list is not an error. Nothing is fired.
		if (_positionListeners == null || _positionListeners.isEmpty())
			return;

		for (int i = 0; i < _positionListeners.size(); i++) {
			((PositionListener) _positionListeners.get(i)).setPosition(itemData);
		}
	}

	/**
	 * Compute the rectangle body of the table. The rectangle is the union of the title bar header
	 * and the body.
	 * 
	 * @return Rectangle body of the table
	 */
	private Rectangle computeTableRect() {
		// Lays out first so that the bounds read below are current.
		layout(false);
		Rectangle result = new Rectangle(0, 0, 0, 0);

		// x starts at the gutter when it is shown. y starts at the topmost visible part among
		// title, header and body, and the height adds up the visible parts.
		if (gutterSelectionEnabled)
			result.x = getSelectionMargin().getBounds().x;
		else
			result.x = getBody().getBounds().x;

		result.width = getBody().getBounds().width;

		if (gutterSelectionEnabled)
			result.width += getSelectionMargin().getBounds().width;

		if (_titleVisible)
			result.y = getTitleBar().getBounds().y;
		else if (_headerVisible)
			result.y = getHeader().getBounds().y;
		else
			result.y = getBody().getBounds().y;

		result.height = getBody().getBounds().height;

		if (_titleVisible)
			result.height += getTitleBar().getBounds().height;

		if (_headerVisible)
			result.height += getHeader().getBounds().height;

		return result;
	}

	protected void onBodyPaint(Event event) {
		isHighContrast = getDisplay().getHighContrast();
		((STableBody) getBody()).paint(event);
	}


	private void drawTableBorder(Event event, Rectangle tableRect) {
		if (_tableBorderStyle == SWT.NONE)
			return;
			
		GC gc = event.gc;

		Color oldForegroundColor = gc.getForeground();
		Color oldBackgroundColor = gc.getBackground();
		Rectangle rect = null;
		Skin skin = getSkin();
		AbstractSkinInfo info = new STableSkinInfo();

		if (_tableBorderColor != null && !_tableBorderColor.isDisposed())
			gc.setForeground(_tableBorderColor);		

		if (_tableBorderStyle == 1) {
			// The rectangle grows one pixel up and left while the right and bottom edges stay put,
			// so the border sits just outside the left and top of the content.
			rect = new Rectangle(tableRect.x, tableRect.y, tableRect.width, tableRect.height);
			rect.x -= 1;
			rect.y -= 1;
			rect.width += 1;
			rect.height += 1;
			if(skin != null) {
				info.part = 1;
				info.state = 0;
				skin.drawBorder(gc, rect, info);
			}
			else {
				gc.drawRectangle(rect);
			}
		}
		else if (_tableBorderStyle == 2) {
			rect = new Rectangle(tableRect.x, tableRect.y, tableRect.width, tableRect.height);		
			// 1 pixel larger on the left
			rect.x -= 1;
		
			// 5 pixels larger on the top
			rect.y -= 5;

			// 1 pixels larger on the right
			rect.width += 1;

			// 9 pixels larger on the bottom
			rect.height += 9;
				
			gc.setBackground(getBackground());
			
			if(skin != null) {
				//fill in body area
				if(_titleVisible)
					info.part = 39;
				else
					info.part = 38;
				info.state = 0;
				skin.drawBackground(gc, rect, info);
			}
			else {
				// fill in bottom rounded bar
				gc.fillRoundRectangle(rect.x, rect.y + rect.height - 24, rect.width, 24, 8, 8);
				
				// fill in top rounded bar
				if (_titleVisible) {
					if (getTitleBar().getBarFgColor() != null)
						gc.setBackground(getTitleBar().getBarFgColor());
					else	
						gc.setBackground(getTitleBar().getBackground());
					gc.fillRoundRectangle(rect.x, rect.y, rect.width, 24, 8, 8);
				}
			}
			// draw the rounded rectangle
			if(skin != null) {
				info.part = 36;
				info.state = 0;
				skin.drawBorder(gc, rect, info);
			}
			else {
				gc.drawRoundRectangle(rect.x, rect.y, rect.width, rect.height, 8, 8);
			}
		}
		// The GC belongs to the paint event, so the caller's colors are restored.
		gc.setForeground(oldForegroundColor);
		gc.setBackground(oldBackgroundColor);
	}

	private void drawTableShadow(Event event,Rectangle tableRect) {
		Skin skin = getSkin();
		STableSkinInfo info = new STableSkinInfo();

		if (_shadowVisible) {
			GC gc = event.gc;				

			Color oldForegroundColor = gc.getForeground();
			if (shadowColor != null && !shadowColor.isDisposed())
				gc.setForeground(shadowColor);
			else
				gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
	 
			Rectangle rect = new Rectangle(tableRect.x, tableRect.y, tableRect.width, tableRect.height);

			if (_tableBorderStyle == 1) {
				if(skin != null) {
					info.part = 34;
					info.state = 0;
					skin.drawBackground(gc, rect, info);
				}
				else {
					gcex.paintRoundRectangleShadow(gc, 
							rect.x, rect.y, rect.width, rect.height,
							0, 0, 
							getShadowWidth(),
							255, 0);
				}
			}
			else if (_tableBorderStyle == 2) {
				if(skin != null) {
					info.part = 35;
					info.state = 0;
					skin.drawBackground(gc, rect, info);
				}
				else {				
					// enlarge by four pixels on top and bottom
					rect.y -= 4;
					rect.height += 8;

					gcex.paintRoundRectangleShadow(gc, 
						rect.x, rect.y, rect.width, rect.height,
						8, 8,
						getShadowWidth(),
						255, 0);
				}
			}

			gc.setForeground(oldForegroundColor);
		}
	}


	protected void onBodyFocusIn(Event event) {
		fireFocusAccessibilityEvent();
		STableItem focus = getFocusItem();
		// The focus item may already be disposed
		if (focus != null && !focus.isDisposed())
			 focus.redraw();

		redrawSelectedItems();
	}

	protected void onBodyFocusOut(Event event) {
		// A table nested in an item reports itself as the focused nested table to the item's
		// parent table. Otherwise the record is cleared.
		Object tblitm = getData("tableItem");					
		if(tblitm != null && tblitm instanceof STableItem){
			((STableItem)tblitm).getParentTable().setFocusedNestedTable(this);	
		}
		else{
			this.setFocusedNestedTable(null);		
		}
		STableItem focus = getFocusItem();
		// The focus item may already be disposed
		if (focus != null && !focus.isDisposed())
			focus.redraw();

		redrawSelectedItems();
		// Hide the tooltip whenever focus-out happens on the mac
		if(_isMac || _isCocoa) {
			if (_tTip != null && !_tTip.isDisposed()) 
				_tTip.setVisible(false);
		}
	}

	private void redrawSelectedItems() {
		// Selected items are skipped when null or already disposed.
		STableItem[] sel = getSelection();
		if (sel != null && sel.length > 0) {
			for (int i = 0; i < sel.length; i++) {
				// a selected item may already be disposed
				if (sel[i] == null || sel[i].isDisposed())
					continue;
				sel[i].redraw();
			}
		}
	}
}
