/*
 * Shows a vertically scrolling grid of fixed-size cards on a canvas, and loads card data lazily by
 * firing fetch events to registered listeners. Cards sit in a sparse map keyed by collection
 * position, while the logical item count is set separately through updateVirtualRange. Scrollbar,
 * keyboard and resize handling move the top visible row and call justify. justify asks
 * getFetchParams for the unloaded range, fires a fetch, and on completion calls trim to drop
 * unselected cards outside the page, then redraws. Mouse and key input reach
 * handleStateMaskSelection, which updates the selection list of card "element" data and then
 * notifies selection, accessibility and focus-changed listeners. The _inEvent flag, paired with
 * setRedraw(false), blocks painting, scrolling and key handling until a fetch completes or is
 * interrupted.
 */
package com.ibm.rcp.ui.viewers.tile;

import com.ibm.rcp.swt.events.FocusChangedEvent;
import com.ibm.rcp.swt.events.IFocusChangedListener;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.swt.swidgets.table.CollectionPosition;
import com.ibm.rcp.swt.swidgets.table.FetchCompleteListener;
import com.ibm.rcp.swt.swidgets.table.FetchEvent;
import com.ibm.rcp.swt.swidgets.table.FetchListener;
import com.ibm.rcp.swt.swidgets.skins.styled.DefaultStyledElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleControlListener;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.TypedListener;
import org.eclipse.swt.widgets.Widget;

/**
 * Acts as its own canvas and its own dispose listener, so the cards and the tooltip are released
 * when the widget goes away.
 */
public class TileWidget extends Canvas implements  StyledWidget, DisposeListener{
	
	/**
	 * Tile pitch is the size plus both margins: 269+6 = 275 pixels across and 181+6 = 187 pixels
	 * down; layout, hit testing and scrolling all use these figures.
	 */
	private static final int TILE_SIZE_X = 269;
	private static final int TILE_SIZE_Y = 181;
	private static final int TILE_MARGIN_X = 3;
	private static final int TILE_MARGIN_Y = 3;
	
	final private static String CLAZZ_NAME = TileWidget.class.getName();
	/**
	 * Used by notifyIMEEvent as both the event type and the event count.
	 */
	final private static short IME = 1234;
    
	/**
	 * Holds the colours and other resources cards paint with; bgColor[0][0] fills the canvas
	 * background.
	 */
	TileSkin _skin = new TileSkin(this.getDisplay());
		
	TileDataStore _dataStore = new TileDataStore();
	
	/**
	 * Alias of this widget; all listeners, painting and redraw calls go through it.
	 */
	Canvas _canvas = this;
	ScrollBar _scrollBar = null;
	int _currentNumberOfCols = 0;
	int _currentNumberOfRows = 0;
	/**
	 * Despite the name, this is the index of the top visible row, in the same units as the
	 * scrollbar selection; the first visible card is this value times _currentNumberOfCols.
	 */
	int _cardInFirstColumnIndex = 0;
	/**
	 * Holds each selected card's "element" data rather than the cards themselves, so the selection
	 * survives when trim disposes cards and fetches replace them.
	 */
	List _currentSelection = null;
	/**
	 * The focused card: getFocus returns it, and key navigation, shift ranges and the focused
	 * paint state start from it.
	 */
	TileCard _lastSelection = null;
	List _columnNames = null;
	
	List _fetchListeners = new ArrayList();
	
	/**
	 * True while a scroll or key action waits for its fetch; painting and further scroll and key
	 * input are ignored until setInEvent(false).
	 */
	boolean _inEvent =  false;

	private static final Logger _logger = Logger.getLogger(TileWidget.class.getName());
	
	/**
	 * Static, so the value set by the most recent constructor applies to every instance.
	 */
	private static boolean _onlyScrollOnThumbDropVertical = true;

	/**
	 * Anchor of a shift range; kept across consecutive shift selections and cleared by any other
	 * kind of selection.
	 */
	private TileCard _shiftSelectedItem;

	private ToolTip _tTip;

    private static final int TIME = 500; // 0.5 sec.
    
    ListenerList _postFocusChangedListeners = new ListenerList();
    /**
     * Generation counter for post-focus notifications; each fireFocusEvent bumps it, and a pending
     * runnable fires only if no newer change came after it.
     */
    private final int[] count = new int[1]; 
    
    /**
     * True only while keyPressed dispatches a key, so fireFocusEvent delays post-focus listeners
     * for keyboard moves.
     */
    private boolean _isChangeFocusThroKeyboard;
    
    /**
     * Borderless popup that shows a card's picture on hover; a new hover disposes the previous
     * one.
     */
    Shell _picShell = null;


	/**
	 *  constructor for the TileWidget Canvas
	 *
	 * @param parent  parent Composite, must not be null
	 * @param style   SWT style information
	 * 
	 * @see org.eclipse.swt.SWT
	 */
	public TileWidget(Composite parent, int style){
		// NO_BACKGROUND is possible because every paint fills the whole client area; V_SCROLL
		// supplies the scrollbar fetched below.
		super(parent, SWT.NO_BACKGROUND | SWT.V_SCROLL | style);		
		
		String platform = SWT.getPlatform();

		// On GTK, thumb drags scroll live; on other platforms DRAG events are ignored and the
		// scroll happens when the thumb is released.
		if ("gtk".equals(platform)) {
			_onlyScrollOnThumbDropVertical = false;
		} else {
			_onlyScrollOnThumbDropVertical = true;
		}
		
		// The style service is looked up in display data under its class name; without one the
		// widget keeps its default look.
		StyleService styleService = (StyleService)this.getDisplay().getData(StyleService.class.getName());
		if(null != styleService){
			styleService.style(this, false, true);
		}
				
		this._canvas.setLayout(new FillLayout());
		
		this._canvas.setBackground(_skin.bgColor[0][0]);
		
		this._currentSelection = new ArrayList();
		
		this._scrollBar = this._canvas.getVerticalBar();
		// Starts disabled; onPaint enables it once the cards no longer fit on one page.
		this._scrollBar.setEnabled(false);
		this._scrollBar.setVisible(true);
		
		setupListeners();		
	}

	/**
	 *  SelectionListener method
	 *
	 * @param event
	 */
	private void onVerticalScroll(SelectionEvent event) {		
		// Scroll events that arrive while a fetch is pending are dropped, so only one fetch cycle
		// runs at a time.
		if (getInEvent() == false ) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "onVerticalScroll SelectionEvent = {0}", event.toString());
			}
			switch (event.detail) {
				case SWT.DRAG:
					if (_onlyScrollOnThumbDropVertical)
						return;
					break;
				default:
					break;
			}
			
			// The lock is released by justify, directly when nothing needs fetching, or through
			// the fetch callbacks.
			setInEvent(true);
			
			_cardInFirstColumnIndex = this._scrollBar.getSelection();
			
			justify();

		}
		
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE,"_cardInFirstColumnIndex = {0}", new Integer(_cardInFirstColumnIndex));
		}
	}

	
	/**
	 * fetch the cards for the desired top row, then select the given card
	 */
	private void scrollToPositionInternal(final int cardTopIndex, final int selectIndex, final int statemask) {
		// Converts the requested top row into a card index. Completion commits the new top row,
		// applies the selection with the original modifier keys, trims and unlocks. Interruption
		// only unlocks, so the top row stays as it was.
		FetchDataInfo fetchParams = getFetchParams(cardTopIndex * _currentNumberOfCols);
        CollectionPosition position = new CollectionPosition( fetchParams.startPos );
		fireFetchEvent(this._canvas,position, fetchParams.numberToDisplay, -1 * Integer.MAX_VALUE, null, new FetchCompleteListener() {
			public void fetchComplete(Object data) {
				_cardInFirstColumnIndex=cardTopIndex;   	
                if( selectIndex!= -1 ) {
                    handleStateMaskSelection(statemask, _dataStore.get(selectIndex)) ;
                }
				trim();
				setInEvent(false);
				_canvas.redraw();
			}
			public void fetchInterruptted() {
				setInEvent(false);
		    }
		});  
	}

	/**
	 * Returns the top visible row, not a card index.
	 */
	private int getCurrentIndex(){
		return _cardInFirstColumnIndex;
	}
	
	public TileCard getFocus() {
		return _lastSelection;
	}
	
	private int getNumberOfTilesInRow(Rectangle rect) {
		// Returns the number of rows, rounding up so a partly visible bottom row counts: a height
		// of 400 gives 400/187 = 2.14, so 3 rows.
		int rows = (int) Math.round(Math.ceil(rect.height / (double) (TILE_SIZE_Y + 2*TILE_MARGIN_Y)));
		if (_logger.isLoggable(Level.FINEST)){
			_logger.log(Level.FINEST, "getNumberOfTilesInRow = {0}", new Integer(rows));
		}
		return rows;
	}

	private int getNumberOfTitlesInColumn(Rectangle rect) {
		// Returns the number of whole columns, rounding down but never below 1: a width of 600
		// gives 600/275 = 2.18, so 2 columns, and a width of 200 still gives 1.
		int cols = (int) Math.round(Math.floor(rect.width / (double) (TILE_SIZE_X + 2*TILE_MARGIN_X)));
		cols = Math.max(1, cols);
		if (_logger.isLoggable(Level.FINEST)) 
			_logger.log(Level.FINEST, "getNumberOfTilesInRow = {0}", new Integer(cols));
		return cols;
	}

	private Rectangle getTileLocation(int column, int row) {
		if (_logger.isLoggable(Level.FINEST)) 
			_logger.log(Level.FINEST, "getTileLocation colIndex = {0}, rowIndex = {1]", 
					new Object[] {new Integer(column), new Integer(row)});
		// Column 1, row 2 gives x = 275+3 = 278 and y = 2*187+3 = 377, with a 269 by 181 tile;
		// rows count from the top visible row.
		return new Rectangle(column * (TILE_SIZE_X + 2*TILE_MARGIN_X) + TILE_MARGIN_X, row* (TILE_SIZE_Y + 2*TILE_MARGIN_Y) + TILE_MARGIN_Y, TILE_SIZE_X, TILE_SIZE_Y);
	}

	/**
	 * The position must have a loaded card, since the card is dereferenced. The column comes from
	 * the position modulo the column count, and the row is relative to the first visible card.
	 */
	public Rectangle getTileLocation(int position) {
		TileCard card = _dataStore.get(position);
		int firstCard = _cardInFirstColumnIndex * _currentNumberOfCols;
		return getTileLocation(card.getPosition() % _currentNumberOfCols,
				(card.getPosition() - firstCard) / _currentNumberOfCols);
	}
	
	/**
	 * Recomputes the grid from the client area and stores it, so hit testing and key navigation
	 * use the layout of the latest paint.
	 */
	void onPaint(GC gc) {
		_logger.log(Level.FINEST,"onPaint start");
		Rectangle rect = _canvas.getClientArea();
		int rows = getNumberOfTilesInRow(rect);
		int cols = getNumberOfTitlesInColumn(rect);
		_currentNumberOfCols = cols;
		_currentNumberOfRows = rows;
		
		// canvas background
		gc.setBackground(_skin.bgColor[0][0]);
		gc.fillRectangle(rect);
		
		// figure 1st card index
		int cardIndex = getCurrentIndex() * cols;
		
		if (_logger.isLoggable(Level.FINEST))
			_logger.log(Level.FINEST,"cardIndex = {0}", new Integer(cardIndex));
		
        TileCard item = null;
		
		int virtualSize = _dataStore.getSize();

		// Walks the page row by row and stops at the virtual size; positions that are not loaded
		// yet leave background showing.
		if (virtualSize > 0) {
			// paint the visible cards, row by row
			for (int irows = 0; irows < rows; irows++) {

				for (int jcols = 0; jcols < cols && cardIndex < virtualSize; jcols++, cardIndex++) {
					if (_logger.isLoggable(Level.FINEST))
						_logger.log(Level.FINEST,"getting index = {0}", new Integer(cardIndex));
					item = _dataStore.get(cardIndex);
					if(item != null)
						item.paint(gc, getTileLocation(jcols, irows), getSkinInfo(item), _skin);
	            }
			}
			
		}
		
	          
		// The bar is disabled only at the top row, when every card ended before the partly visible
		// last row. With 2 columns and 3 rows, 4 cards give cardIndex 4 <= 4, so it is disabled; 5
		// cards need the bottom row, so it is enabled.
		if (cardIndex <= cols* (rows-1) + getCurrentIndex() * cols && getCurrentIndex() == 0) {
			_logger.log(Level.FINEST,"scrollbar disabled");
			this._scrollBar.setEnabled(false);
		}
		else {
			_logger.log(Level.FINEST, "scrollbar enabled");
			this._scrollBar.setMinimum(0);
            // With a thumb of 1, the selection can reach max-1. For 10 cards, 2 columns and 3
            // rows: ceil(10/2) - 2 + 1 = 4, so the top row goes from 0 to 3, and row 3 shows cards
            // 6 to 9.
            int max = (int) Math.ceil((double)virtualSize / cols) - (rows - 1) + 1;
            
            if( _logger.isLoggable(Level.FINEST)) {
		        _logger.log(Level.FINEST, "max = {0}", new Integer(max));
	        }
			this._scrollBar.setMaximum( max);
			this._scrollBar.setThumb(1);
			this._scrollBar.setEnabled(true);
			this._scrollBar.setIncrement(1);
            
            if (_logger.isLoggable(Level.FINEST)) 
	            _logger.log(Level.FINEST, "selection = {0}", new Integer(_cardInFirstColumnIndex));
			
			this._scrollBar.setSelection(_cardInFirstColumnIndex);
			// A page moves one less than the row count, because the bottom row is only partly
			// visible.
			int pageIncrement = rows - 1;
			
			if( _logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "pageIncrement = {0}", new Integer(pageIncrement));
			}
			
			this._scrollBar.setPageIncrement(pageIncrement); 
            
		}
    
		_logger.log(Level.FINEST,"onPaint end");
	}
	
	/**
	 * Membership is by element data, so a reloaded card for the same element still paints as
	 * selected.
	 */
	private boolean isSelected(TileCard item) {
		return this._currentSelection.contains(item.getData("element"));
	}

	
	
	/**
	 * Maps canvas coordinates to a loaded card, or null. Points on margins, past the last column
	 * or row, or on an unloaded position give null.
	 */
	private TileCard getDataByXY(int x, int y) {
		TileCard vo = null;
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST,"getDataByXY x = {0} y = {1}", new Object[] {new Integer (x), new Integer(y)});
		}
		int i = 0;
		int j = 0;
		boolean foundColumn = false;
		boolean foundRow = false;
		for (i = 0; i < _currentNumberOfCols; i++) {
			if ( ( x> (TILE_SIZE_X + 2*TILE_MARGIN_X) * i + TILE_MARGIN_X) && (x < (TILE_SIZE_X + 2*TILE_MARGIN_X) * (i + 1) - TILE_MARGIN_X)) {
				foundColumn = true;
				break;
			}
		}
		for (j = 0; j < _currentNumberOfRows; j++) {
			if (y > (TILE_SIZE_Y + 2*TILE_MARGIN_Y) * j + TILE_MARGIN_Y && (y < (TILE_SIZE_Y + 2*TILE_MARGIN_Y) * (j + 1) - TILE_MARGIN_Y)) {
				foundRow = true;
				break;
			}
		}
		
		if (foundRow == true && foundColumn == true) {
			// For example, x=300 and y=200 with 2 columns: 278 < 300 < 547 gives column 1, and 190
			// < 200 < 371 gives row 1. With top row 0 that is index 1*2+1 = 3.
			int index = getCurrentIndex() * _currentNumberOfCols + j * _currentNumberOfCols + i;
			vo = this._dataStore.get(index);
		}
		
		return vo;
	}		
	
	private void setupScrollBarListener() {
		this._scrollBar.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent sevent) {
				onVerticalScroll(sevent);
			}
			
			public void widgetDefaultSelected(SelectionEvent sevent) {
				
			}
		});
	}
	
	private void setupPaintListener() {
		this._canvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent pe) {
				// Skipped while a fetch is pending, so a half-loaded page is not drawn;
				// setInEvent(false) turns redraw back on.
				if (getInEvent()) {
					return;
				}
				
				_logger.log(Level.FINEST,"paintControl start");
				// Paints into an offscreen image the size of the client area, then copies it over
				// in one step. The GC receives the widget style so orientation flags carry over.
				Image image = new Image(_canvas.getDisplay(), _canvas.getClientArea());
				GC gc = new GC(image, getStyle());
				onPaint(gc);
				pe.gc.drawImage(image, 0, 0);
				image.dispose();
				gc.dispose();
				_logger.log(Level.FINEST,"paintControl end");
			}
		});
	}

	private void setupListeners() {
		
		// Registered first so the cards and the tooltip are released on dispose.
		this.addDisposeListener(this);
		
		setupScrollBarListener();
		setupPaintListener();
		setupMouseTrackListener();
		setupMouseMoveListener();
		
		this._canvas.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				// Lets every traversal key perform its normal traversal.
				e.doit = true;
			}});	

		this._canvas.addControlListener(new ControlListener() {

            public void controlMoved(ControlEvent e)
            {
            }

            public void controlResized(ControlEvent e)
            {
                _logger.log(Level.FINEST,"controlResized");
                Rectangle rect = _canvas.getClientArea();
                int rows = getNumberOfTilesInRow(rect);
                int cols = getNumberOfTitlesInColumn(rect);
                // Keeps the top card in view when the column count changes: top row 4 with 3
                // columns (card 12) becomes row 4*3/2 = 6 with 2 columns, which is card 12 again.
                // Before the first paint the old column count is 0, so the row becomes 0.
                _cardInFirstColumnIndex = _cardInFirstColumnIndex * _currentNumberOfCols/cols;
                _currentNumberOfCols = cols;
                _currentNumberOfRows = rows;
                
                justify();
            }
		    
		});
		
		setupAccessiblityListeners();

		this._canvas.addMouseListener(new MouseListener() {

            public void mouseDoubleClick(MouseEvent mouseevent)
            {
            }

            public void mouseDown(MouseEvent mouseEvent)
            {
                if (_logger.isLoggable(Level.FINE)) {
                		_logger.log(Level.FINE,"mouseDown mouseEvent = {0}", mouseEvent.toString());
                	}
                    
                TileCard item = getDataByXY(mouseEvent.x, mouseEvent.y);
                if (item != null) {
                    boolean is_select= item.isSelected();

                    // Only buttons 1 and 3 select, and the check uses the card's own selected flag
                    // rather than _currentSelection.
                    if (mouseEvent.button == 1 || mouseEvent.button == 3) {
                	    if(!is_select ){
                	       handleStateMaskSelection(mouseEvent.stateMask, item) ;
                	    }                		
                		else{
                		    item.setNeedAction(true);	
                		}
                    }
                }
            }

            public void mouseUp(MouseEvent mouseEvent)
            {
                // an already selected card is handled on mouse up instead of mouse down
                TileCard item = getDataByXY(mouseEvent.x, mouseEvent.y);
                if ((item !=null)&& item.isNeedAction()) {
                	handleStateMaskSelection(mouseEvent.stateMask, item);
                	item.setNeedAction(false);
                }
                
            }			
		});


		setupKeyListener();
	}


	private void setupAccessiblityListeners() {
		this._canvas.getAccessible().addAccessibleControlListener(new AccessibleControlListener(){

			public void getChildAtPoint(AccessibleControlEvent e) {
				// no card found at the point
				try {
					// getIndex dereferences the card, so an empty point raises the
					// NullPointerException handled below. A found card reports its position in the
					// whole collection as its child id.
					int index = _dataStore.getIndex(getDataByXY(e.x, e.y));
					e.childID = index;
				}
				catch(NullPointerException ex) {
					e.childID = ACC.CHILDID_NONE;
				}
			}
			
			public void getLocation(AccessibleControlEvent e) {
				int position = e.childID;
				// Child ids are collection positions; the tile rectangle is mapped from canvas to
				// display coordinates, since accessibility expects screen coordinates.
				if (position >= 0) { //can't handle selections or focus here

					int firstCard = _cardInFirstColumnIndex * _currentNumberOfCols;
					int col =  position % _currentNumberOfCols;
					int row = (position - firstCard) / _currentNumberOfCols;
					
					Rectangle r = getTileLocation(col, row);					
					Rectangle transformedRect = Display.getCurrent().map(_canvas, null, r);
					e.x = transformedRect.x;
					e.y = transformedRect.y;
					e.height = transformedRect.height;
					e.width = transformedRect.width;
				}
			}
			
			public void getChild(AccessibleControlEvent e) {

			}
			public void getChildCount(AccessibleControlEvent e) {
				// Reports the virtual size, including cards that are not loaded.
				e.detail = _dataStore.getSize();
			}

			public void getDefaultAction(AccessibleControlEvent e) {
				e.result = "Double Click";
			}
			public void getFocus(AccessibleControlEvent e) {
				if(_lastSelection != null)
					e.childID = _dataStore.getIndex(_lastSelection);
			}
			public void getRole(AccessibleControlEvent e) {
				e.detail = ACC.ROLE_LISTITEM;
			}
			
			public void getSelection(AccessibleControlEvent e) {
				// With several selected, child ids are the positions of the loaded cards; elements
				// whose card is not loaded leave null entries in the array.
				if(_currentSelection.size() > 1) {
					e.childID = ACC.CHILDID_MULTIPLE;
					Object[] children = new Object[_currentSelection.size()];
					Object[] temp = _currentSelection.toArray();
					for(int i = 0, size = children.length; i < size; i++) {
						TileCard card = _dataStore.getCard(temp[i]);
						if(card != null) {
							children[i] = new Integer(_dataStore.getIndex(card));
						}
					}
					e.children = children;
				}
				else if(_currentSelection.size() == 1){
					TileCard item = _dataStore.getCard(_currentSelection.get(0));
					if(item != null) {
						int index = _dataStore.getIndex(item);
						e.childID = index;
					}
					else {
						e.childID = ACC.CHILDID_NONE;
					}
				}
				else {
					e.childID = ACC.CHILDID_NONE;
				}
			}
			public void getState(AccessibleControlEvent e) {
				// Every child reports these base flags; selected and focused are added only when
				// the position has a loaded card.
				e.detail = ACC.STATE_MULTISELECTABLE | ACC.STATE_SELECTABLE | ACC.STATE_FOCUSABLE;
				TileCard item = _dataStore.get(e.childID);
				if (item != null) {
					if(_currentSelection.contains(item.getData("element")))
						e.detail |= ACC.STATE_SELECTED;
					if(item.equals(_lastSelection)) {
						e.detail |= ACC.STATE_FOCUSED;
					}
				}
			}
			public void getValue(AccessibleControlEvent e) {
				//nothing to report...no value here
			}
			public void getChildren(AccessibleControlEvent e) {
			}
	});
		
		this._canvas.getAccessible().addAccessibleListener(new AccessibleListener() {
			public void getName(AccessibleEvent e) {
				// Only loaded cards with a real position get a name, which the card fills in
				// itself.
				if(e.childID >= 0 && _dataStore.get(e.childID) != null) 
					_dataStore.get(e.childID).getName(e);
			}
			public void getHelp(AccessibleEvent e) {
				
			}
			public void getKeyboardShortcut(AccessibleEvent e) {
				
		}
			public void getDescription(AccessibleEvent e) {
				
			}
			
		});
	}
	
	/**
	 * Moves one row down when a card exists there, otherwise keeps the -1 passed in. If the target
	 * falls in the partial bottom row or lower, the scrollbar advances one row. With 3 columns, 4
	 * rows and top 0, the threshold is 9, so moving from 7 to 10 scrolls. keyPressed later copies
	 * the scrollbar value into _cardInFirstColumnIndex.
	 */
	private int arrowDown(int selectionIndex, int newSelectionIndex , int vSize) {
		_logger.log(Level.FINE,"ARROW_DOWN");
		if (selectionIndex + _currentNumberOfCols < vSize) {
			newSelectionIndex = selectionIndex + _currentNumberOfCols;
			if(_cardInFirstColumnIndex * _currentNumberOfCols + _currentNumberOfCols *(_currentNumberOfRows -1) <= newSelectionIndex) {
				//at the bottom - need to scroll down
				_scrollBar.setSelection(_scrollBar.getSelection() + _scrollBar.getIncrement());
			}
		}
		return newSelectionIndex;
	}	
	
	/**
	 * Moves one row up when possible; if the target lies above the first visible card, the
	 * scrollbar steps back one row.
	 */
	private int arrowUp(int selectionIndex, int newSelectionIndex ) {
		_logger.log(Level.FINE,"ARROW_UP");
		if (selectionIndex - _currentNumberOfCols >= 0) {
			newSelectionIndex = selectionIndex - _currentNumberOfCols;
			if(newSelectionIndex < _cardInFirstColumnIndex * _currentNumberOfCols ) 
				_scrollBar.setSelection(_scrollBar.getSelection() - _scrollBar.getIncrement());
			}
		return newSelectionIndex;
	}
	
	private void setupKeyListener() {
		this._canvas.addKeyListener(new KeyListener() {		
			public void keyPressed(KeyEvent keyEvent) {
				
				if(_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE,"keyPressed KeyEvent = {0}", keyEvent.toString());
				}
				
				// Keys work only with a focused card and no pending fetch. Each branch sets
				// newSelectionIndex, and -1 means the key changes nothing.
				if ( _lastSelection != null && getInEvent() == false ){
					setInEvent(true);
					int selectionIndex = _dataStore.getIndex(_lastSelection);
					
					int newSelectionIndex = -1;
					int vSize = _dataStore.getSize();

					
					switch(keyEvent.keyCode){
					case SWT.ARROW_DOWN:
						_isChangeFocusThroKeyboard = true;
						newSelectionIndex = arrowDown(selectionIndex, newSelectionIndex, vSize);
						break;
						
					case SWT.ARROW_UP:
                        _isChangeFocusThroKeyboard = true;
						newSelectionIndex = arrowUp(selectionIndex, newSelectionIndex) ;
						break;
						
					case SWT.ARROW_LEFT:
						_logger.log(Level.FINE,"ARROW_LEFT");
						// Stays within the row: with 3 columns, position 3 is a row start (3 % 3
						// == 0), so Left is ignored there.
						if (selectionIndex - 1 >=0 && selectionIndex % _currentNumberOfCols != 0)
							newSelectionIndex = selectionIndex - 1;
						_isChangeFocusThroKeyboard = true;
						break;
						
					case SWT.ARROW_RIGHT:
						_logger.log(Level.FINE,"ARROW_RIGHT");
						// Right from position 2 with 3 columns is ignored, because 3 would start
						// the next row.
						if (selectionIndex + 1 < vSize && (selectionIndex + 1) % _currentNumberOfCols != 0)
							newSelectionIndex = selectionIndex + 1;
						_isChangeFocusThroKeyboard = true;
						break;
						
					case SWT.PAGE_UP:
						_logger.log(Level.FINE,"PAGE_UP");
						// The scrollbar clamps at its minimum; focus moves to the first card of
						// the new top row.
						_scrollBar.setSelection(_scrollBar.getSelection() - _scrollBar.getPageIncrement());
						newSelectionIndex = _scrollBar.getSelection() * _currentNumberOfCols;
                        _isChangeFocusThroKeyboard = true;
						break;
						
					case SWT.PAGE_DOWN:
						_logger.log(Level.FINE,"PAGE_DOWN");
						boolean lastpage = false; 
						// The selection equals max-1 only on the last page, where paging cannot
						// scroll, so focus goes to the last card instead.
						if (( _scrollBar.getMaximum() - 1) == _scrollBar.getSelection()){
							lastpage = true;
						}
						_scrollBar.setSelection(_scrollBar.getPageIncrement() + _scrollBar.getSelection());
						if(lastpage) {
							newSelectionIndex = _dataStore.getSize()-1;
						} else {
							newSelectionIndex = _scrollBar.getSelection() * _currentNumberOfCols;
						}
                        _isChangeFocusThroKeyboard = true;
						break;
						
					case SWT.HOME:
						_logger.log(Level.FINE,"HOME");
						// Home and End leave the keyboard flag unset, so their post-focus
						// listeners run at once rather than after the delay.
						_scrollBar.setSelection(_scrollBar.getMinimum());
						newSelectionIndex = _scrollBar.getSelection() * _currentNumberOfCols;
						break;
						
					case SWT.END:
						_logger.log(Level.FINE,"END");
						// The scrollbar clamps this to its highest reachable value; focus moves to
						// the last card by virtual size.
						_scrollBar.setSelection(_scrollBar.getMaximum());
						newSelectionIndex = _dataStore.getSize()-1;
						break;

					default:
						break;
					} //end of keypresses
					
                    if (_logger.isLoggable(Level.FINE)) {
                    		_logger.log(Level.FINE,"_scrollBar selection = {0}, _cardInFirstColumnIndex = {1}", 
						new Object[]{ new Integer( _scrollBar.getSelection() ), new Integer( _cardInFirstColumnIndex ) });
                    	}
					
					if (newSelectionIndex != - 1) {
						// If the whole page for the new top row is loaded, the selection is
						// applied and the lock released at once. Otherwise the selection is
						// cleared unless Ctrl is held, and the fetch path selects the card and
						// unlocks when the fetch completes.
						if (canDisplayAllCard( _scrollBar.getSelection() )){
							_cardInFirstColumnIndex = (_scrollBar.getSelection());
                            handleStateMaskSelection(keyEvent.stateMask, _dataStore.get(newSelectionIndex));
							setInEvent(false);
						}
						else{
					        if((keyEvent.stateMask & SWT.CONTROL) != SWT.CONTROL) {
					        	_currentSelection.clear();
					        }
					        scrollToPositionInternal(_scrollBar.getSelection(), newSelectionIndex, keyEvent.stateMask);
						}
					}
					else { //no new selection
						setInEvent(false); //need to unlock
					}
                    
                    // Only fireFocusEvent calls made before this line see the flag; a fetch that
                    // completes later runs as a non-keyboard change.
                    _isChangeFocusThroKeyboard = false;
				}
			}
			
			public void keyReleased(KeyEvent arg0) {
			}
		});
		
	}


	/**
	 * Turning redraw off while locked holds back paint requests; turning it back on lets the
	 * canvas repaint.
	 */
	private void setInEvent(boolean inEvent) {
		if (inEvent)
			_canvas.setRedraw(false);
		else
			_canvas.setRedraw(true);
			
		this._inEvent = inEvent;
	}

		
	private boolean getInEvent() {
		return this._inEvent;		
	}

	/**
	 * Returns true only if every position from the first to the last card of the page with the
	 * given top row is loaded. With 2 columns, 3 rows, top row 4 and 11 cards, it checks positions
	 * 8 to 10. It also refreshes the stored row and column counts.
	 */
	private boolean canDisplayAllCard(int newtop){
		Rectangle rect = getClientArea();
		int rows = getNumberOfTilesInRow(rect);
		int cols = getNumberOfTitlesInColumn(rect);
		_currentNumberOfCols = cols;
		_currentNumberOfRows = rows;
		
		int firstCardIndex=newtop * _currentNumberOfCols;
        boolean notnull = true;
		int virtualSize = rows * cols;
        int items = _dataStore.getSize();
        
        int max = firstCardIndex + virtualSize;
        // Shrinks the page at the end of the collection; a top row past the end leaves no end
        // card, so the result is false.
        if (max > items) {
            virtualSize = items - firstCardIndex;
        }
        
        TileCard start = _dataStore.get(firstCardIndex);
		TileCard end = _dataStore.get(firstCardIndex + virtualSize - 1);
		
		if(end != null && start != null) {
			int startPos = start.getPosition();
			int endPos = end.getPosition();

			for(int i = startPos; i < endPos; i++) {
				if(_dataStore.get(i) == null) {
					notnull =false;
					break;
				}		
			}	
			
		}
        else {
            notnull = false;
        }
		return notnull;
	}
	
	/**
	 * Returns the live list of element data; changes by the caller affect the widget directly.
	 */
	public List getSelection() {
		return _currentSelection;
	}

	public void select(List list) {
		if (_logger.isLoggable(Level.FINEST))
			_logger.log(Level.FINEST,"select list = {0}", list.toString());
		// Appends without a duplicate check and does not repaint.
		_currentSelection.addAll(list);
	}
	
	public void setSelection(List list) {
		if (_logger.isLoggable(Level.FINEST))
			_logger.log(Level.FINEST,"setSelection list = {0}", list.toString());
		// Stores the caller's list itself; a null or empty list leaves the current selection
		// unchanged.
		if(list != null && list.size() > 0) {
			_currentSelection = list;
		}
	}

	private void fireAccessibilityEvent() {
		// Needs a non-null focused card, since getIndex dereferences it; callers set
		// _lastSelection first.
		int index = _dataStore.getIndex(_lastSelection);
		if(index == -1)
			index = ACC.CHILDID_NONE;
		_canvas.getAccessible().setFocus(index);

	}

	/**
	 * Replaces the selection with the inclusive range between the anchor position and the card, in
	 * either direction: anchor 5 and card 2 select positions 2 to 5. Unloaded positions in the
	 * range are skipped.
	 */
	private void handleShiftSelection(TileCard item,
			int selectionIndex) {
		//clear last selection and select all in between
		_currentSelection.clear();
		
		int position = _dataStore.getIndex(item);
		
		int startIndex = 0;
		int endIndex = 0;
		
		if(position < selectionIndex) {
			startIndex = position;
			endIndex = selectionIndex;
		}
		else {
			startIndex = selectionIndex;
			endIndex = position;
		}
		
		for(int i=startIndex; i<=endIndex; i++) {
			TileCard card = _dataStore.get(i);
			if(card != null) {
                if (!_currentSelection.contains(card.getData("element")))
				    _currentSelection.add(card.getData("element"));
			}
		}
	}

    List _focusChangedListeners = new ArrayList();

    /**
     * Focus listeners in this list are called synchronously by fireFocusEvent, before the
     * post-focus ones.
     */
    public void addFocusChangedListener(IFocusChangedListener listener) {
        if( null == _focusChangedListeners )
        {
            return;
        }
        _focusChangedListeners.add(listener);
    }

    public void removeFocusChangedListener(IFocusChangedListener listener) {
        if( null == _focusChangedListeners )
        {
            return;
        }
        _focusChangedListeners.remove(listener);
    }

    public void addPostFocusChangedListener(IFocusChangedListener listener) {
        if( null == _postFocusChangedListeners )
        {
            return;
        }
        _postFocusChangedListeners.add(listener);
    }

    public void removePostFocusChangedListener(IFocusChangedListener listener) {
        if( null == _postFocusChangedListeners )
        {
            return;
        }
        _postFocusChangedListeners.remove(listener);
    }

    /**
     * Notifies the immediate listeners at once. Post-focus listeners get the event after 500 ms
     * for keyboard moves, posted through asyncExec and then timerExec; three arrow presses within
     * that time bump the counter three times, so only the last runnable fires. Other changes run
     * through syncExec. Display.getCurrent requires the UI thread.
     */
    public void fireFocusEvent() {
        final TileCard widget = getFocus();
        if( null != widget ) {
            if( widget.isDisposed() )
            {
                return;
            }
            // The event carries the control, the focused card and an empty rectangle.
            FocusChangedEvent event = new FocusChangedEvent(getControl(), widget, new Rectangle(0,0,0,0));
            for (Iterator iter = _focusChangedListeners.iterator(); iter.hasNext();) {
                IFocusChangedListener listener = (IFocusChangedListener) iter.next();
                listener.focusChanged(event);
            }
           
            if (_postFocusChangedListeners != null && _postFocusChangedListeners.size() > 0) {
                count[0]++;
                final Runnable toRun = new Runnable() {
                    int id = count[0];

                    public void run() {
                        if (id == count[0]) {
                            FocusChangedEvent fce = new FocusChangedEvent(getControl(), widget, new Rectangle(0, 0, 0, 0));
                            Object[] listeners = _postFocusChangedListeners.getListeners();
                            for (int i = 0; i < listeners.length; i++) {
                                ((IFocusChangedListener) listeners[i]).focusChanged(fce);
                            }
                        }
                    }
                };
                if (_isChangeFocusThroKeyboard) {
                    Display.getCurrent().asyncExec(new Runnable() {
                        public void run() {
                            Display.getCurrent().timerExec(TIME, toRun);
                        }
                    });
                } else {
                    Display.getCurrent().syncExec(toRun);
                }
            }
        }
    }

    private void handleStateMaskSelection(int stateMask, TileCard item) {

        // A missing card or one without element data only causes a repaint, with no notifications.
        if(item == null || item.getData("element") == null) {
            _canvas.redraw();			
        } 
        else {

			boolean resetShiftSelect = true;
			
			
			if((stateMask & SWT.SHIFT) == SWT.SHIFT) {
				// With no focused card, shift adds just this card. Otherwise it selects the range
				// from the anchor, or from the focused card if there is no anchor yet.
				if(_lastSelection == null  && !_currentSelection.contains(item.getData("element"))) {
					_currentSelection.add(item.getData("element"));
				}else {
					int selectionIndex = 0;
					if(_shiftSelectedItem != null) {
						selectionIndex = _dataStore.getIndex(_shiftSelectedItem);
					}
					else {
						selectionIndex = _dataStore.getIndex(_lastSelection);
					}
						
					handleShiftSelection(item, selectionIndex);
				}
				// The first shift selection takes the previous focus as anchor and keeps it, so
				// later shift selections extend from the same point.
				if(_shiftSelectedItem == null)
					_shiftSelectedItem = _lastSelection;
				resetShiftSelect = false;
			}
			// on mac MOD1 is COMMAND rather than CONTROL.
			else if(SWT.MOD1 == SWT.CONTROL) {
				if((stateMask & SWT.CONTROL) == SWT.CONTROL) {
					if(_currentSelection.contains(item.getData("element")))
						_currentSelection.remove(item.getData("element"));
					else
						_currentSelection.add(item.getData("element"));
				}
				else {
					//unselect all, select just one
					_currentSelection.clear();
					_currentSelection.add(item.getData("element"));
				}
			}
			else {
				if((stateMask & SWT.COMMAND) == SWT.COMMAND) {
					//don't clear the existing ones.
					if(_currentSelection.contains(item.getData("element")))
						_currentSelection.remove(item.getData("element"));
					else
						_currentSelection.add(item.getData("element"));
				}				
				else {
					//unselect all, select just one
					_currentSelection.clear();
					_currentSelection.add(item.getData("element"));
				}
			}
							
			if (resetShiftSelect) {
				_shiftSelectedItem = null;
			}
			// Focus and selection are updated before any notification, so listeners see the new
			// state.
			this._lastSelection = item;

			Event e = new Event();
			e.data = item.getData("element");
			e.stateMask = stateMask;
			// The event carries the element and the modifier keys; listeners added through
			// addSelectionListener receive it as a widgetSelected call.
			notifyListeners(SWT.Selection, e);
			
			fireAccessibilityEvent();

			fireFocusEvent();

			_canvas.redraw();
            
        }
    }

	public Control getControl() {
		return this._canvas;
	}
	

    /**
     * Places a fetched card at its position and replaces any card already there; a position of -1
     * is ignored.
     */
    void addBusinessCard(TileCard card, int position)	 {
    	if (_logger.isLoggable(Level.FINEST)){
    		_logger.log(Level.FINEST,"addBusinessCard card = {0}", card.toString());
    		_logger.log(Level.FINEST, "addBusinessCard index = {0}", new Integer(position));
    	}
    	
		if (position != -1)
			_dataStore.set(position, card);
		
	}
	
	
	protected void setColumnNames(List names) {
		_columnNames = names;
	}
	
	public void addSelectionListener(SelectionListener listener) {
		if (listener == null)	return;
		TypedListener typedListener = new TypedListener(listener);
		// One typed listener is registered for both Selection and DefaultSelection.
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}

	
	/**
	 * Sparse store of loaded cards keyed by position. _size is the logical item count set from
	 * outside and is independent of how many cards are loaded.
	 */
	private class TileDataStore{
		HashMap data = new HashMap();
		private int _size = 0;
		
		/**
		 * Returns null for unloaded or negative positions; painting and hit testing treat that as
		 * an empty slot.
		 */
		private TileCard get(int index) {
			TileCard item = null;
			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST,"TileDataStore get index = {0}", new Integer(index));
			
			Object obj = data.get(new Integer(index));
			if (obj != null) {
				_logger.log(Level.FINEST,"TileDataStore found card");
				item = (TileCard) obj;
			}
			return item;
		}
		public void set(int index, TileCard item) {
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST,"TileDataStore set index = {0}", new Integer(index));
				_logger.log(Level.FINEST,"TileDataStore set card = {0}", item.toString());
			}
			data.put(new Integer(index), item);
		}
		/**
		 * Disposes every card before emptying the map; the virtual size is kept.
		 */
		public void clear() {
			_logger.log(Level.FINEST, "TileDataStore clear");
			Collection values = data.values();
			Iterator iter = values.iterator();
			TileCard card = null;
			
			while(iter.hasNext()) {
				card = (TileCard)iter.next();
				card.dispose();
			}
			data.clear();
			
		}
		public int getSize() {
                        
			if (_logger.isLoggable(Level.FINEST))			
            	_logger.log(Level.FINEST,"TileDataStore size = {0}", new Integer(_size));
            
			return _size;
		}
		public void setVirutalSize(int virtualSize) {
		
			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST,"TileDataStore setVirutalSize = {0}", new Integer(virtualSize));
			_size = virtualSize;

		}
		/**
		 * Reads the card's position field directly, so a null card throws; getChildAtPoint depends
		 * on that.
		 */
		public int getIndex(TileCard card) {
		
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST,"TileDataStore getIndex TileCard = {0}", card.toString());
			}
			return card._position;
		}
		/**
		 * Scans every loaded card in map order with no early exit, so if several cards share an
		 * element, the last one seen is returned.
		 */
		public TileCard getCard(Object elem) {
			TileCard result = null;
			
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST,"TileDataStore getCard Object = {0}", elem.toString());
			}
			Collection values = data.values();
			Iterator iter = values.iterator();
			TileCard card = null;
			
			while(iter.hasNext()) {
				card = (TileCard)iter.next();
				if (elem.equals(card.getData("element"))) {
						result = card;
						
				}
			}
			
			return result;
			
		}
		/**
		 * Disposes the card before removing it; an empty position is ignored.
		 */
		public void remove(int position) {
			
			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST,"TileDataStore remove index = {0}", new Integer(position));
			Integer index = new Integer(position);
		
			TileCard card = (TileCard) data.get(index);
			if (card != null) {
				card.dispose();
				data.remove(index);
			}
		}
		/**
		 * Returns a copy, so callers can remove cards while iterating over it.
		 */
		public List getAll() {
			return new ArrayList(data.values());
		}
	}




	/**
	 * Disposes all cards and clears the selection, but keeps the virtual size and the focused card
	 * and does not repaint.
	 */
	public void removeAll() {
		this._dataStore.clear();
		this._currentSelection.clear();
	}
	
	public TileCard findCard(Object obj) {
		return _dataStore.getCard(obj);
	}

	
	/**
	 * A negative start leaves the scroll position alone, and a negative size leaves the count
	 * alone. justify runs before the new size is stored, so it still uses the previous size.
	 */
	public void updateVirtualRange(int start, int size) {
		// In case the start index is not multiple of current number of cols
		// we calculate the starting row by dividing the start index with the current number of cols
       
        if (start >= 0) {
            if (_currentNumberOfCols != 0) {
                // Start 13 with 3 columns gives top row 4, whose first card is 12.
                _cardInFirstColumnIndex = start / _currentNumberOfCols;
            }
            else {
                _cardInFirstColumnIndex = 0;
            }
            
            this._scrollBar.setSelection(_cardInFirstColumnIndex);

            justify();
           
        }
        
        if( size >= 0 ) {
        	_dataStore.setVirutalSize(size);
        }
	    
	}	


	public void addFetchListener(FetchListener listener) {
        if (listener != null)
		this._fetchListeners.add(listener);
		
	}

	public void removeFetchListener(FetchListener listener) {
        if (listener != null)
		this._fetchListeners.remove(listener);
		
	}

	//return Item class
	public Item getItem(int x, int y) {
		// Returns the loaded card under the point, or null.
		return getDataByXY(x,y);
	}

	public TileCard getTopItem() {
		// Returns the first visible card, or null when it is not loaded.
		return this._dataStore.get(getCurrentIndex() * _currentNumberOfCols);
		
	}
	public StyledElement[] getStyledElements() {
		
		String clazz = DefaultStyledElement.getElementClassFromWidget(this);
		String id = DefaultStyledElement.getElementIdFromWidget(this);
		// Eleven entries are filled out of index order; entries 9 and 10 take styles[1] as their
		// parent element.
		StyledElement styles[] = new StyledElement[11];
		styles[0] = new DefaultStyledElement("tileWidget", null, clazz, "normal", id,
				_skin, this);
		
		styles[1] = new DefaultStyledElement("tileCard", null, null, "normal", id, _skin, this);
		styles[2] = new DefaultStyledElement("tileCard", null, null, "selected", id, _skin, this);
		styles[3] = new DefaultStyledElement("tileCard", null, "top", "normal", id, _skin, this);
		styles[4] = new DefaultStyledElement("tileCard", null, "top", "selected", id, _skin, this);

		styles[7] = new DefaultStyledElement("tileCard", null, "header", "normal", id, _skin, this);
		styles[8] = new DefaultStyledElement("tileCard", null, "header", "selected", id, _skin, this);
		
		styles[5] = new DefaultStyledElement("tileCard", null, "bottom", "normal", id, _skin, this);
		styles[6] = new DefaultStyledElement("tileCard", null, "bottom", "selected", id, _skin, this);

		styles[9] = new DefaultStyledElement(styles[1], "livename", null, null, "normal", id, _skin, this);
		styles[10] = new DefaultStyledElement(styles[1], "livename", null, null, "selected", id, _skin, this);

		
		return styles;
	}
	
	

	/**
	 * Has no effect.
	 */
	public void setNative(boolean nativeflag) {
	}
	
	private TileCardInfo getSkinInfo(TileCard card){
		TileCardInfo info = new TileCardInfo();
		 if (isSelected(card)){
			 // State bits: 4 means selected and 0x40 means focused, so a selected focused card
			 // gets 0x44.
			 info.state |= 4; // selected
			 if (_logger.isLoggable(Level.FINEST))
				 _logger.log(Level.FINEST,"selected {0} ", card.getData("element"));
		 }
		
		 if (card.equals(_lastSelection)){
			 info.state |= 0x40; // focused
		 }
		return info;
	}

	public void redraw(TileCard card) {
	    

		// Paints one card straight to the screen if it is on the current page: with 2 columns, 3
		// rows and top row 1, positions 2 to 7 qualify. This does not check the fetch lock, and it
		// clears the card's own selected flag after painting.
		int nCard = card.getPosition();
		int lastCard = this._currentNumberOfRows * this._currentNumberOfCols;
		int firstCard = _cardInFirstColumnIndex * _currentNumberOfCols;
		if(nCard >= firstCard && nCard < (firstCard+lastCard)) { //only draw if visible
			GC gc = new GC(this);
			
			
			TileCardInfo info = getSkinInfo(card);
			card.paint(gc, getTileLocation(card.getPosition() % _currentNumberOfCols, (card.getPosition() - firstCard) / _currentNumberOfCols), info, this._skin);
            card.setSelected(false);
			gc.dispose();
		}
	}

    /**
     * Start position and count of the range justify asks the fetch listeners for.
     */
    private class FetchDataInfo {
        FetchDataInfo(int startPos, int numToDisplay) {
            this.startPos = startPos;
            numberToDisplay = numToDisplay;
        }
        
        public void setStartPosition(int position) { startPos = position; }
        public void setNumberToDisplay(int num) { numberToDisplay = num; }
        
        public int getStartPosition() { return startPos; }
        public int getNumberToDisplay() { return numberToDisplay; }

        int startPos;
        int numberToDisplay;
    }

    /**
     * Computes the range to fetch for the page starting at startCardIndex, capped at the end of
     * the collection. It starts at the first unloaded position and stops before the first later
     * card that is loaded but not selected; loaded selected cards inside the range are fetched
     * again. A fully loaded page gives a count of 0.
     */
    private FetchDataInfo getFetchParams(int startCardIndex)
    {
        boolean stop = false;
        int vitualSize = _currentNumberOfCols * _currentNumberOfRows;
        if (startCardIndex + vitualSize > _dataStore.getSize()) {
            vitualSize = _dataStore.getSize() - startCardIndex;
        }

        /* Get the starting available position from given index */
        int startIndex = startCardIndex;
        int index = startIndex;
        // Leaves index at the first unloaded position, or at the end of the page if every card is
        // loaded.
        while (index < startIndex + vitualSize) {
            TileCard card = _dataStore.get(index);
            if (card == null) {
                stop = true;
                break;
            }
            index++;
        }

        int numberToDisplay;
        
        // A break or a completed loop always satisfies this test when the page count is not
        // negative; the else branch applies only to a negative count.
        if (stop || startIndex + vitualSize == index) {
            numberToDisplay = vitualSize - (index - startIndex);
            startIndex = index;
            stop = false;
        }
        else {
            numberToDisplay = vitualSize;
        }

        /* Get the last continuous available position */
        index = startIndex + 1;
        // For example, with 2 columns, 3 rows, top 0, and cards 0, 1 and unselected 4 loaded: the
        // first loop stops at 2, giving a count of 4 from position 2. This loop stops at 4, so
        // positions 2 and 3 are fetched.
        while (index < numberToDisplay + startIndex) {            
            TileCard item = _dataStore.get(index);
            if (item != null) {

                if ( !_currentSelection.contains( item.getData( "element" ) ) ) {
                    stop = true;
                    break;
                }
                
            }
            index++;
        }

        if (stop) {
            numberToDisplay = index - startIndex;
            
            stop = false;
        }

        
        
        return new FetchDataInfo( startIndex, numberToDisplay );

    }
    
	/**
	 * Brings the page for the current top row up to date. With nothing to fetch it unlocks and
	 * repaints at once; otherwise completion unlocks, trims and repaints, and interruption only
	 * unlocks.
	 */
	public void justify() {
		FetchDataInfo fetchParams = getFetchParams( _cardInFirstColumnIndex * _currentNumberOfCols );
		
		boolean fetch=false;
		if( fetchParams.numberToDisplay > 0)
		    fetch=true;
		
	    if (fetch) {
            
            fireFetchEvent(this._canvas, new CollectionPosition(fetchParams.startPos),
                            fetchParams.numberToDisplay, -1 * Integer.MAX_VALUE, null, 
                            new FetchCompleteListener() {
                                public void fetchComplete(Object data) {
                                    setInEvent(false);
                                    trim();
                                    _canvas.redraw();
                                }   
                                
                                public void fetchInterruptted() {
                                    setInEvent(false);
                                }
            });  
        }
        else {
            setInEvent(false);
            _canvas.redraw();            
        }
		
	}

	/**
	 * Every fetch event passes -Integer.MAX_VALUE as its position argument and null data, with the
	 * callback as its completion listener.
	 */
	private void fireFetchEvent(Object source, Object startPosition, int number, int position, Object data, FetchCompleteListener listener) {
		fireFetchEvent(new FetchEvent(source, startPosition, number, position, data, listener));
	}
	
	/**
	 * Calls the fetch listeners synchronously, in the order they were added, all with the same
	 * event.
	 */
	private void fireFetchEvent(FetchEvent event) {
		
		for (Iterator iter = _fetchListeners.iterator(); iter.hasNext();) {
			FetchListener listener = (FetchListener) iter.next();			
			listener.fetchData(event);			
		}
	}

	
	private void trim() {
		// trim the control to be sure we don't get carried to away with data if we
		// cant trim the central area easily (because it changes)
		Rectangle rect = getClientArea();
		// Refreshes the grid size from the client area before computing the page bounds.
		int rows = getNumberOfTilesInRow(rect);
		int cols = getNumberOfTitlesInColumn(rect);
		_currentNumberOfCols = cols;
		_currentNumberOfRows = rows;
		
		int currentStartIndex = _cardInFirstColumnIndex * _currentNumberOfCols;		
		// The last slot of the page; if it is past the loaded cards or the end of the collection,
		// get returns null and no card is discarded.
		int currentEndIndex = currentStartIndex + cols * rows - 1;
        
        this.trimItems( getTopItem(), _dataStore.get(currentEndIndex));
	}
	
	private void trimItems(TileCard currentStart, TileCard currentEnd) {

		// Discards only when both bounding cards are loaded. Cards outside the bounds are kept if
		// they are selected or focused, so the selection and focus cards stay alive.
		if(currentEnd != null && currentStart != null) {
			int curStartIndex = currentStart.getPosition();
			int curEndIndex = currentEnd.getPosition();
			
			synchronized (this) {
                
				List list = new ArrayList();
				List all = _dataStore.getAll();
				for(Iterator i = all.iterator(); i.hasNext();) {
					TileCard card = (TileCard) i.next();
					boolean isSelected = _currentSelection.contains(card.getData("element")) || _lastSelection != null && _lastSelection.equals(card); 
					int position = card.getPosition();
					if (!isSelected && (position < curStartIndex || position > curEndIndex)) {
						list.add(card);
					}
				}
				// The candidates are collected from a copied list first and then removed, so the
				// store is not changed while it is being iterated.
				this.remove(list);				
			}
		}
	}
	
	private void remove(List list) {
		Iterator iter = list.iterator();
		TileCard card = null;
		while(iter.hasNext()) {
			card = (TileCard)iter.next();
			int index = card.getPosition();
			this._dataStore.remove(index);	
		}
	}



	/**
	 * A visible card is added to the selection without a duplicate check, becomes the focus, and
	 * the canvas repaints, with no listeners notified. Otherwise the view scrolls to the card's
	 * row (position 14 with 3 columns gives row 4) and the selection and focus stay as they were.
	 */
	public void showItem(TileCard item) {
		int position = item.getPosition();

		if( isCardVisible(item )) {
            _currentSelection.add(item.getData("element"));
            _lastSelection = item;
            this.redraw();          
		}
		else {
            _cardInFirstColumnIndex = position / _currentNumberOfCols;
            justify();         
		}
	}

	private boolean isCardVisible(TileCard item) {
		boolean isVisible = false;

		int firstCard = _cardInFirstColumnIndex * _currentNumberOfCols;
		// The page includes the partly visible bottom row.
		int lastCard = firstCard + _currentNumberOfRows * _currentNumberOfCols -1;
		
		int position = item.getPosition();
		if (position >= firstCard && position <= lastCard) {
			isVisible = true;
		}
		
		return isVisible;
	}

	/**
	 * Disposes every loaded card and the tooltip; the store is emptied but the selection list is
	 * not touched.
	 */
	public void widgetDisposed(DisposeEvent e) {
		if(_dataStore != null) {
			_dataStore.clear();
		}

        if (_tTip != null && ! _tTip.isDisposed()) {
			_tTip.dispose();
		}
	}
	
	private void setupMouseTrackListener() {
		this._canvas.addMouseTrackListener(new MouseTrackListener() {

            public void mouseEnter(MouseEvent e) {              
            }

            public void mouseExit(MouseEvent e) {
            }

            public void mouseHover(MouseEvent e) {
                // A tooltip shows the text of the card part under the pointer, if any; the picture
                // popup follows.
                TileCard card = getDataByXY(e.x, e.y);
                Point point = getPointRelativeToTileCard(e.x, e.y);
                if (card != null && point != null) {              
                    String strToolTip = card.getTextAtPoint(point.x,point.y, true);
                    displayToolTipText(strToolTip, SWT.BALLOON);
                }
                if (card == null || card.getPicture() == null)
                {
                    return;
                }

                Rectangle rectTile = getTileLocation(card.getPosition());
                // The popup opens only when the pointer is inside the picture area. An open shell
                // is replaced by a new one.
                if (card.getPictureRec() == null || !card.getPictureRec().contains(e.x, e.y))
                {
                    return;
                }

                if (_picShell != null && !_picShell.isDisposed())
                {
                    _picShell.dispose();
                }
                _picShell = new Shell(getShell(), SWT.NO_FOCUS | SWT.NO_TRIM | SWT.ON_TOP);

                _picShell.setSize(card.getPicture().getBounds().width, card.getPicture().getBounds().height);
                // The popup's top edge lines up with the card's top. In right-to-left layout it is
                // shifted left by the tile width; otherwise its right edge meets the card's right
                // edge. A card at display x 100 with a 64-pixel-wide picture gives 100 + 269 - 64
                // = 305.
                Point cardPoint = toDisplay(rectTile.x , rectTile.y);
            
                if ((getParent().getStyle() & SWT.RIGHT_TO_LEFT) != 0)
                {
                    _picShell.setLocation(cardPoint.x - rectTile.width, cardPoint.y);
                }
                else
                {
                    _picShell.setLocation(cardPoint.x + rectTile.width - card.getPicture().getBounds().width, cardPoint.y);
                }
                
                _picShell.addPaintListener(new PaintListener() {
                    public void paintControl(PaintEvent e) {
                        if (e == null || e.gc == null) return;
                        e.gc.drawImage(card.getPicture(), 0, 0);
                        e.gc.drawRectangle(0, 0, card.getPicture().getBounds().width - 1, card.getPicture().getBounds().height - 1);
                    }
                });

                // The popup closes itself when the pointer leaves it or it loses focus.
                _picShell.addMouseTrackListener(new MouseTrackAdapter() {
                    public void mouseExit(MouseEvent e) {
                        if (_picShell == null || _picShell.isDisposed()) return;

                        _picShell.dispose();
                    }
                });

                _picShell.addFocusListener(new FocusAdapter() {
                    public void focusLost(FocusEvent e) {
                        if (_picShell == null || _picShell.isDisposed()) return;

                        _picShell.dispose();
                    }
                });

                _picShell.setVisible(true);
            }
		});
	}

	/**
	 * Converts canvas coordinates into coordinates inside the card under them: x=300 and y=200 on
	 * tile (1,1) at 278,190 give (22,10). Returns null away from a loaded card.
	 */
	private Point getPointRelativeToTileCard(int x, int y) {
		Point point = null;
		TileCard tileCard = getDataByXY(x, y);
        
		if( null != tileCard ) {
			int position = _dataStore.getIndex(tileCard);
			if (position >= 0)
			{
				int firstCard = _cardInFirstColumnIndex * _currentNumberOfCols;
				Rectangle rectTile = getTileLocation(position % _currentNumberOfCols, (position - firstCard) / _currentNumberOfCols);
				point = new Point(x - rectTile.x, y - rectTile.y);
			}
		}
        
		return point;
	}
	
	private void setupMouseMoveListener() {
		this._canvas.addMouseMoveListener(new MouseMoveListener() {

			public void mouseMove(MouseEvent e) {
				// Acts only while the tooltip is visible. It hides the tooltip when the pointer
				// reaches a card part with different text or no text; over margins the tooltip
				// stays.
				if (_tTip != null && _tTip.isVisible()) { 
					TileCard card = getDataByXY(e.x, e.y);
					Point p = getPointRelativeToTileCard(e.x, e.y);
					if (card != null && p != null) {
						String strToolTip = card.getTextAtPoint(p.x, p.y, true);
						if (strToolTip == null) {
							_tTip.setVisible(false);
						}
						else if (!strToolTip.equals(_tTip.getMessage())) {
							_tTip.setVisible(false);
						}
					}
				}
				
			}	
		});
	}
	
	/**
	 * The style applies only when the tooltip is first created. A visible tooltip keeps its
	 * message, which is why mouseMove hides it when the text changes.
	 */
	protected void displayToolTipText(String message, int style) {
		if (message == null) {
			return;
		}
		
		if (_tTip == null || _tTip.isDisposed()) {
			_tTip = new ToolTip(getShell(), style);
		}
        
		if( _tTip.isVisible()) return;
		
        _tTip.setMessage(message);
        _tTip.setVisible(true);
	}



	/**
	 * Only a TileCard is accepted; focus moves and listeners are notified, but the selection is
	 * unchanged and nothing repaints.
	 */
	public void setFocusItem(final Widget widget) {
		if (widget instanceof TileCard) {
			_lastSelection = (TileCard) widget;
			fireFocusEvent();
		}
	}
    
    protected void notifyIMEEvent()
    {
        if (_logger.isLoggable(Level.FINER))
        {
            String CN = "notifyIMEEvent";
            
            _logger.entering(CLAZZ_NAME, CN);
        }

        Event event = new Event();
        event.doit = true;
        event.count = IME; //Used for IME there is no native count parameter
        // Listeners registered for event type IME receive this event; doit starts as true.
        notifyListeners(IME, event);
    }
}
