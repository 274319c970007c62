/*
 * Paints a vertical alphabet index: a switch-image button at the top left, an "All" tab under it
 * stretched across the full width, and then one column of tab items per shown language, laid out
 * left to right, where each tab stands for a run of consecutive alphas. justify() rebuilds the
 * layout from _alphaLanguageList, taking cached columns from _tabItemListMap or making new ones
 * with defineAlphaGroup(). It refills _tabItemListArray (columns in display order) and
 * _totalTabItemList (All first, then each column top to bottom). Mouse and arrow-key handlers
 * change the hover and pressed items and repaint just those items. Mouse-up or Enter goes through
 * internalSelect(), which records the selected group and alpha range and fires SWT.Selection. The
 * accessibility listeners use positions in _totalTabItemList as child IDs, so each rebuild
 * renumbers them.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.workplace.ui.widgets.skins.DefaultStyledElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleControlListener;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.TypedListener;
import org.eclipse.ui.PlatformUI;

/**
 * Registers itself as its own focus listener in initListeners(): gaining focus reports the
 * selected item to accessibility, and losing focus clears the hover highlight.
 */
public class TabNavigator extends Composite implements StyledWidget, FocusListener{

	private Composite _parent = null;
	private TabNavigatorSkin _skin = null;
	/**
	 * Hover and pressed items feed the state bits built in getSkinInfo(); keyboard navigation
	 * moves the hover item too, so it doubles as the keyboard cursor.
	 */
	private TabNavigatorItem _currentHoverItem = null;
	private TabNavigatorItem _currentMouseDownItem = null;
	
	/**
	 * The selected item; _tabItemALL is made once by the constructor and is put back at the front
	 * of _totalTabItemList on every justify().
	 */
	private TabNavigatorItem _selectedTabItem = null;
	private TabNavigatorItem _tabItemALL = null;
	private Image _alphaImage = null;
	private Image _alphaHoverImage = null;
	private Image _alphaDownImage = null;
	/**
	 * One of the three switch images, swapped by the mouse handlers and drawn by
	 * drawSwitchImage(); setAlphaImage() seeds it when still null.
	 */
	private Image _currentImage = null;
	private final TabSkinInfo _defaultTabSkinInfo = new TabSkinInfo();
	private Rectangle _switchImageArea = new Rectangle(0, 0, 0, 0);
	
	private static final int MARGIN_SIZE = 2;
	private static final int BUTTON_VERTICAL_SIZE = 22;
	private static final int BUTTON_HORIZONTAL_SIZE = 22;
    private static final int FONT_VERTICAL_MARGIN_SIZE =2;
    private static final int FONT_HORIZONTAL_MARGIN_SIZE =8;
	private static final int COLUMN_MARGIN_SIZE = 2;
    private static final int ITEM_MARGIN_SIZE = 2;
	
    private int _itemHeight = BUTTON_VERTICAL_SIZE;
    private int _itemWidth = BUTTON_HORIZONTAL_SIZE;
    /**
     * Both stay -1 until the first justify(); _clientHeight is the height last laid out, which
     * decides whether cached columns must be rebuilt, and _clientWidth is the width reported by
     * computeSize().
     */
    private int _clientWidth = -1;
    private int _clientHeight = -1;
	/**
	 * _selectedAlpha may lie anywhere inside the selected group; the start and end copies let
	 * justify() tell when a rebuilt group no longer matches the selection.
	 */
	private Alpha _selectedAlpha = null;
	private Alpha _selectedStartAlpha = null;
	private Alpha _selectedEndAlpha = null;
    private String _selectedText = null;
    
	public static final String STRING_ALL = CSIViewsPlugin.getResourceString("str.tabnavigator.all");
	private static final Logger _logger = Logger.getLogger(TabNavigator.class.getName());	
	private static final String SHOW_TAB = CSIViewsPlugin.getResourceString("str.tabnavigator.showtab.tooltip");
	
	private List _alphaLanguageList = null;
	private ToolTip _tooltip = null;
	/**
	 * Flat list in display order; its positions are the accessible child IDs and the order Up/Down
	 * walks.
	 */
	private List _totalTabItemList = new ArrayList();
	/**
	 * Visible columns left to right, emptied and refilled on every justify(); moveHover() uses it
	 * for Left/Right.
	 */
	private List _tabItemListArray = new ArrayList();
	/**
	 * Unlike _tabItemListArray this cache survives justify(), so a shown language keeps its items
	 * until it is hidden or the height changes.
	 */
	private HashMap _tabItemListMap = new HashMap(); // languageID -> list of tab items
	
	
	
	private static final int DIRECTION_RIGHT = 1;
	private static final int DIRECTION_LEFT = 2;
	private static final int DIRECTION_DOWN = 3;
	private static final int DIRECTION_UP = 4;
	
	/**
	 * When set, computeSize() takes its height from here instead of the parent's client area.
	 */
	private ITabNavigatorSizeProvider tabNavSizeProvider = null;
	
	/**
	 * Set while onPaint() runs so that a nested paint request returns at once.
	 */
	private boolean inOnPaint = false;
	
	/**
	 * The skin must exist before setBackground(), and the listeners and the All item are set up
	 * last; the All item gets its bounds only in justify().
	 */
	public TabNavigator(Composite parent, int style) 
	{
		super(parent, style);
		_parent = parent;
		_skin = new TabNavigatorSkin(this.getDisplay());
		// Uses the first entry of the skin's background colors.
		this.setBackground(_skin.bgColor[0]);
		StyleService styleService = (StyleService) this.getDisplay().getData(StyleService.class.getName());
		if(styleService != null)
		{
			styleService.style(this, false, true);
		}
		// The switch button is a 24x24 square inset by MARGIN_SIZE, so it spans 2..26 on both
		// axes; justify() places the All item below it.
		_switchImageArea = new Rectangle(MARGIN_SIZE,MARGIN_SIZE,24,24); //24 -  button icon size(no text)
		initListeners();						
		initALLAlphaTabItem();
	}
	
	/**
	 * Every child ID in these callbacks is a position in _totalTabItemList, checked against its
	 * current size before use.
	 */
	private void initAccessibleListener() {
		Accessible acc = getAccessible();
		acc.addAccessibleControlListener(new AccessibleControlListener(){

			public void getChild(AccessibleControlEvent e) {
				e.accessible = null;
			}

			public void getChildAtPoint(AccessibleControlEvent e) {	
				// Accessibility passes display coordinates, so they are mapped into this control
				// first; a point on no item gives a null item, whose indexOf is -1, which falls
				// back to CHILDID_SELF.
				Point loc = toControl(e.x, e.y);
				TabNavigatorItem item = getTabItem(loc.x, loc.y);
				
				int index = _totalTabItemList.indexOf(item);
				if(index < _totalTabItemList.size() && index >= 0)
					e.childID = index;
				else 
					e.childID = ACC.CHILDID_SELF;
			}

			public void getChildCount(AccessibleControlEvent e) {
				e.detail = _totalTabItemList.size();
			}

			public void getChildren(AccessibleControlEvent e) {
				if (e.childID == ACC.CHILDID_SELF) {
					// Children are simply the integers 0..n-1, one per entry of _totalTabItemList.
					Integer[] children = new Integer[_totalTabItemList.size()];
					for (int i = 0, n = children.length; i < n; i++)
						children[i] = new Integer(i);
					e.children = children;
				}
			}

			public void getRole(AccessibleControlEvent e) {
				e.detail = ACC.ROLE_PUSHBUTTON;
			}

			public void getState(AccessibleControlEvent e) {
				// The hover item is reported as focused because arrow keys move the hover, not
				// real focus.
				e.detail |= ACC.STATE_READONLY | ACC.STATE_FOCUSABLE | ACC.STATE_SELECTABLE;
				if(e.childID >= 0 && e.childID < _totalTabItemList.size()) {
					TabNavigatorItem item = (TabNavigatorItem) _totalTabItemList.get(e.childID);
					if(item == _selectedTabItem)
						e.detail |= ACC.STATE_SELECTED;
					if(item == _currentHoverItem)
						e.detail |= ACC.STATE_FOCUSED;
				}
			}

			public void getLocation(AccessibleControlEvent e) {
				int childId = e.childID;
				if(childId >= 0 && childId < _totalTabItemList.size()) {
					TabNavigatorItem item = (TabNavigatorItem) _totalTabItemList.get(childId);
					// Item bounds are relative to this control and are mapped to display
					// coordinates for the screen reader.
					Rectangle rect =  PlatformUI.getWorkbench().getDisplay().map(TabNavigator.this, null, item.getBounds().x, item.getBounds().y, item.getBounds().width, item.getBounds().height);
					e.y = rect.y;
					e.x = rect.x;
					e.height = rect.height;
					e.width = rect.width;
				}
			}

			public void getDefaultAction(AccessibleControlEvent e) {
				e.result = CSIViewsPlugin.getResourceString("str.tabnavigator.press");
			}

			public void getValue(AccessibleControlEvent e) {
				int childId = e.childID;
				// The test childId <= 0 also skips index 0, the All item, so it gets no value
				// here; getName() still supplies its text.
				if(childId == ACC.CHILDID_SELF || childId <= 0 || childId >= _totalTabItemList.size())
					return;
				TabNavigatorItem item =(TabNavigatorItem)_totalTabItemList.get(childId);
				if(item!=null)
					e.result = item.getText();
			}

			public void getFocus(AccessibleControlEvent e) {
				int index = _totalTabItemList.indexOf(_currentHoverItem);
				if(index < _totalTabItemList.size() && index >= 0)
					e.childID = index;
				else
					e.childID = ACC.CHILDID_SELF;
			}

			public void getSelection(AccessibleControlEvent e) {
				e.childID = _totalTabItemList.indexOf(_selectedTabItem);
				// indexOf gives -1 when nothing is selected or the selected item has left the
				// list, and this is reported as CHILDID_NONE.
				if (e.childID == -1) {
					e.childID = ACC.CHILDID_NONE;
				}
			}
		
		});
		acc.addAccessibleListener(new AccessibleListener() {

			public void getDescription(AccessibleEvent e) {
			}

			public void getHelp(AccessibleEvent e) {
			}

			public void getKeyboardShortcut(AccessibleEvent e) {
			}

			public void getName(AccessibleEvent e) {
				int childId = e.childID;
				if(childId >= 0 && childId < _totalTabItemList.size()) {
					TabNavigatorItem item = (TabNavigatorItem) _totalTabItemList.get(childId);
					if(item!=null)
						e.result = item.getText();
				}
			}
			
		});
	}
		
	/**
	 * Inits all the listeners
	 */
	private void initListeners()
	{
		initAccessibleListener();
		this.addTraverseListener(new TraverseListener()
		{
			/**
			 * @see org.eclipse.swt.events.TraverseListener#keyTraversed(org.eclipse.swt.events.TraverseEvent)
			 */
			public void keyTraversed(TraverseEvent e) 
			{
				// Lets every traversal key, such as Tab, go on and move focus out of the control.
				e.doit = true;
			}
		});

		addPaintListener(new PaintListener()
		{
			/**
			 * @see org.eclipse.swt.events.PaintListener#paintControl(org.eclipse.swt.events.PaintEvent)
			 */
			public void paintControl(PaintEvent e) 
			{
				onPaint(e);
			}
		});
		this.addControlListener(new ControlListener()
		{

			public void controlMoved(ControlEvent e) 
			{
			}

			/**
			 * @see org.eclipse.swt.events.ControlListener#controlResized(org.eclipse.swt.events.ControlEvent)
			 */
			public void controlResized(ControlEvent e) 
			{
				// Only a change to a positive height triggers a relayout, since the number of rows
				// per column depends on height alone.
				Rectangle rect = getClientArea();        
                int newHeight = rect.height;
				if(_clientHeight != newHeight
						&& newHeight > 0){
					justify(true);
				}
			}
			
		});
		addMouseMoveListener(new MouseMoveListener()
		{
			/**
			 * @see org.eclipse.swt.events.MouseMoveListener#mouseMove(org.eclipse.swt.events.MouseEvent)
			 */
			public void mouseMove(MouseEvent e) 
			{
				onMouseMove(e);
			}
			
		});
		addMouseListener(new MouseListener()
		{

			/**
			 * @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
			 */
			public void mouseDoubleClick(MouseEvent e) 
			{
			}

			/**
			 * @see org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent)
			 */
			public void mouseDown(MouseEvent e) 
			{
				onMouseDown(e);
			}

			/**
			 * @see org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent)
			 */
			public void mouseUp(MouseEvent e) 
			{
				onMouseUp(e);
			}
			
		});
		addMouseTrackListener(new MouseTrackListener()
		{

			/**
			 * @see org.eclipse.swt.events.MouseTrackListener#mouseEnter(org.eclipse.swt.events.MouseEvent)
			 */
			public void mouseEnter(MouseEvent e) {
			}

			/**
			 * @see org.eclipse.swt.events.MouseTrackListener#mouseExit(org.eclipse.swt.events.MouseEvent)
			 */
			public void mouseExit(MouseEvent e) 
			{
				onMouseExit(e);
			}

			/**
			 * @see org.eclipse.swt.events.MouseTrackListener#mouseHover(org.eclipse.swt.events.MouseEvent)
			 */
			public void mouseHover(MouseEvent e) 
			{
				onMousehover(e);
			}
			
		});
		addKeyListener(new KeyListener()
		{

			/**
			 * @see org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
			 */
			public void keyPressed(KeyEvent e) 
			{
				// Arrow keys move the hover cursor and Enter selects it; all other keys are
				// ignored.
				switch (e.keyCode)
				{
				case SWT.ARROW_DOWN:
					arrowDown();
					break;
				case SWT.ARROW_UP:
					arrowUp();
					break;
				case SWT.ARROW_RIGHT:
					arrowRight();
					break;
				case SWT.ARROW_LEFT:
					arrowLeft();
					break;
				case SWT.CR:
					enterKey();
					break;
				default:
					break;
				}
			}

			/**
			 * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
			 */
			public void keyReleased(KeyEvent e) 
			{
			}
			
		});
		addFocusListener(this);
	}
	
	/**
	 * The All item's group is named STRING_ALL and holds a single Alpha(null, null), so
	 * internalSelect() always treats it as the All choice and selectAlpha(null) uses that
	 * placeholder as the selected alpha.
	 */
	private void initALLAlphaTabItem() {
		if(_totalTabItemList!=null)
			_totalTabItemList.clear();
		else
			_totalTabItemList = new ArrayList();
		
		_tabItemALL = new TabNavigatorItem(this,SWT.NONE);
		_tabItemALL.setText(STRING_ALL);
		AlphaGroup alphaGroup = new AlphaGroup(STRING_ALL);
		alphaGroup.addAlpha(new Alpha(null, null));
		_tabItemALL.setData(alphaGroup);
		_totalTabItemList.add(_tabItemALL);
	}
	
	private void showMenu() {
		// Raises MenuDetect with the navigator itself as the item; onMouseUp() raises the same
		// event inline for the switch area.
		Event e = new Event();
		e.widget = this;
		e.item = this;
		notifyListeners(SWT.MenuDetect, e);
	}
	
	/**
	 * Starts from the hover item, or from the selected item when there is none, and does nothing
	 * if both are null.
	 */
	private void moveHover(int direction) {
		TabNavigatorItem preItem = _currentHoverItem;
		
		if(_currentHoverItem==null)
			_currentHoverItem = _selectedTabItem;
		if(_currentHoverItem==null)
			return;
		int index = 0;
		int column = 0;
		if(direction == DIRECTION_DOWN||direction == DIRECTION_UP) {
			// Up/Down step through the flat list, clamped at both ends; because the list is
			// column-major, Down from the last item of one column lands on the first item of the
			// next. For example, with All at 0, column A at 1..3 and column B at 4..6, Down from 3
			// goes to 4.
			index = _totalTabItemList.indexOf(_currentHoverItem)+ ((direction == DIRECTION_DOWN)?(1):(-1));
			int size = _totalTabItemList.size();
			if(index <= -1) 
			{
				index = 0;
			}
			else if(index >= size)
			{
				index = size-1;
			}
			_currentHoverItem = (TabNavigatorItem)_totalTabItemList.get(index);
		}
		else if (direction == DIRECTION_LEFT || direction == DIRECTION_RIGHT) {
			int step = (direction == DIRECTION_RIGHT)?(1):(-1);
			int size = _tabItemListArray.size();
			List list = null;
			index = -1;
			
			// Finds the column holding the hover item and its row. If the hover item is All it is
			// in no column, so the loop ends with column == size and index == -1, and the steps
			// below leave the hover unchanged.
			Iterator iterator = _tabItemListArray.iterator();
			while(iterator.hasNext()) {
				List tempList = (List)iterator.next();
				index = tempList.indexOf(_currentHoverItem);
				if(index >-1) {
					list = tempList;
					break;
				}
				column++;
			}
			// Moves one column and clamps it to the visible range. The row is kept only if the
			// target column is tall enough; otherwise the hover stays where it was.
			column = column + step;
			if(column <= -1) 
			{
				column = 0;
			}
			else if(column >= size)
			{
				column = size-1;
			}
			
			// no language columns are shown when the list array is empty
			if(column >= 0 && column < size) {
				list = (List)_tabItemListArray.get(column);
				if(index<list.size()&&index>-1)
					_currentHoverItem = (TabNavigatorItem)list.get(index);
			}
			
			index = _totalTabItemList.indexOf(_currentHoverItem);
		}
		
		// Reports the new position to accessibility, then repaints the old and new hover items so
		// only their highlight changes.
		getAccessible().setFocus(index);		
		redraw(preItem);
		redraw(_currentHoverItem);
	}
	
	private void arrowRight() {
		moveHover(DIRECTION_RIGHT);
	}
	
	private void arrowLeft() {
		moveHover(DIRECTION_LEFT);
	}
	
	private void arrowDown() {
		moveHover(DIRECTION_DOWN);
	}
	
	private void arrowUp() {
		moveHover(DIRECTION_UP);
	}
	
	private void enterKey() {
		// Drops any pressed state and selects the hover item, unless it is already selected, in
		// which case no selection event fires.
		if(_currentHoverItem != null) {
			_currentMouseDownItem = null;
			if(_selectedTabItem != _currentHoverItem)
				internalSelect(_currentHoverItem);
		}
	}

	
	private void drawSideLine(GC gc)
	{
		Rectangle clientArea = getClientArea();
		TabSkinInfo skinInfo = new TabSkinInfo();
		// Draws a vertical line along the right edge of the client area, starting 4 px above it,
		// with a fresh default skin state.
		Rectangle r = new Rectangle(clientArea.x, clientArea.y - 4, clientArea.width - 1, clientArea.height + 4);
		Point from = new Point(r.x + r.width - 1, r.y);
		Point to   = new Point(r.x + r.width - 1, r.y + r.height);
		_skin.drawLine(gc, from, to, skinInfo);
	}
	private void drawSwitchImage(GC gc) 
	{
			// Paints in three layers (background, the current image if it is not disposed, then
			// the decoration), all clipped to the switch area's rectangle.
			_skin.drawBackground(gc, _switchImageArea, _defaultTabSkinInfo);
			if(_currentImage != null && !_currentImage.isDisposed()){
				_skin.drawImage(gc, _switchImageArea, _currentImage, _defaultTabSkinInfo);
			}
			_skin.drawDecoration(gc, _switchImageArea, _defaultTabSkinInfo);
	}

	/**
	 * Paints one item at once through a temporary GC, outside the normal paint cycle, and disposes
	 * the GC afterwards; the inherited no-argument redraw() is used instead when everything must
	 * be repainted.
	 */
	private void redraw(TabNavigatorItem item) {
		if(item == null || item.isDisposed()){
			return;
		}
		GC gc = new GC(this);
		item.onPaint(gc);
		gc.dispose();
	}
	
	private void onPaint(PaintEvent e) {
		// Guard against re-entrant painting
		if (inOnPaint) {
			return;
		} else {
			inOnPaint = true;
		}
	
		_logger.log(Level.FINEST,"enter onPaint");
		GC gc = e.gc;
		// Background first, then every item in flat-list order, then the side line, and the switch
		// button last.
		_skin.drawBackground(gc, getClientArea(), _defaultTabSkinInfo);		
		for(Iterator iterator = _totalTabItemList.iterator(); iterator.hasNext();){
			TabNavigatorItem item = (TabNavigatorItem)iterator.next();
			item.onPaint(gc);
		}
		drawSideLine(gc);		
		drawSwitchImage(gc);
		_logger.log(Level.FINEST,"exit onPaint");
		
		inOnPaint = false;
	}

	/**
	 * Builds state flags from the three tracked items: 4 for selected, 8 for hover, 2 for pressed.
	 * They combine, so an item that is both selected and hovered gets 12.
	 */
	protected TabSkinInfo getSkinInfo(TabNavigatorItem item) {
		TabSkinInfo skinInfo = new TabSkinInfo();
		if(_selectedTabItem == item){
			skinInfo.state =   skinInfo.state | 4;
			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST,"selected {0} index",  (item == null ? "" : item.getText()));
		}
		
		if(_currentHoverItem == item){
			skinInfo.state =   skinInfo.state | 8;
			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST,"hot {0}", (item == null ? "" : item.getText()));
		}
		
		if(_currentMouseDownItem == item){
			skinInfo.state =   skinInfo.state | 2;
			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST,"pressed {0}", (item == null ? "" : item.getText()));
		}
		
		return skinInfo;
	}

	protected TabNavigatorSkin getSkin() {
		return _skin;
	}
	/**
	 * Leaving the control cancels the press and the hover, repaints both items, and resets the
	 * switch button to its normal image.
	 */
	private void onMouseExit(MouseEvent e) {
		TabNavigatorItem preMouseDownItem = _currentMouseDownItem;
		_currentMouseDownItem = null;
		redraw(preMouseDownItem);
		TabNavigatorItem preItem = _currentHoverItem;
		_currentHoverItem = null;
		redraw(preItem);
		GC gc = new GC(this);
		_currentImage = _alphaImage;
		drawSwitchImage(gc);
		gc.dispose();
	}
	
	private void onMouseMove(MouseEvent e) {
		TabNavigatorItem item = null;
		int x = e.x;
		int y = e.y;
		// The switch button is repainted only when its image actually has to change, not on every
		// move.
		boolean isInSwitchImage = _switchImageArea.contains(x, y);
		GC gc = null;
		if(isInSwitchImage && _currentImage != _alphaHoverImage){
			gc = new GC(this);
			_currentImage = _alphaHoverImage;
			drawSwitchImage(gc);
			gc.dispose();
		}else if(!isInSwitchImage &&  _currentImage != _alphaImage){
			gc = new GC(this);
			_currentImage = _alphaImage;
			drawSwitchImage(gc);
			gc.dispose();
		}
		item = getTabItem(x, y);
		
		// Hides a visible tooltip whenever no item, or a different item from the current hover, is
		// under the pointer.
		if(_tooltip != null && _tooltip.isVisible() &&         
				(item == null || _currentHoverItem != item)){
			_tooltip.setVisible(false);
		}
		
		// Dragging off the pressed item cancels the press, so releasing elsewhere selects nothing.
		if(_currentMouseDownItem != null && _currentMouseDownItem != item){
			TabNavigatorItem preMouseDownItem = _currentMouseDownItem;
			_currentMouseDownItem = null;
			redraw(preMouseDownItem);
		}
		
		// The hover moves only onto an item that is not selected; passing over the selected item
		// leaves the earlier hover as it was. Moving onto empty space clears the hover.
		if (item != null && !item.isDisposed() && _currentHoverItem != item&&
				item != _selectedTabItem){
			TabNavigatorItem preItem = _currentHoverItem;
			_currentHoverItem = item;
			redraw(preItem);
			redraw(_currentHoverItem);
		}else if (item == null){
			TabNavigatorItem preItem = _currentHoverItem;
			_currentHoverItem = null;
			redraw(preItem);
		}
		
	}

	private void onMousehover(MouseEvent e) {		
		int x = e.x;
		int y = e.y;
		if(_switchImageArea.contains(x, y)){
			// Converts the point to display coordinates through the parent and shows the tooltip
			// as a balloon.
			Point parentPoint = getParent().toDisplay(new Point(x, y));
			displayToolTipText(SHOW_TAB, SWT.BALLOON, parentPoint);	
		}
	}

	private void displayToolTipText(String text, int style, Point location){
		// The tooltip is created on the shell when first needed, and created again if it was
		// disposed; while it is visible, further requests do nothing.
		if(_tooltip == null || _tooltip.isDisposed())
			_tooltip = new ToolTip(this.getShell(), style);
		
		if (_tooltip.isVisible())
			return;
		
		if(location != null){
			// Offsets by one pixel on each axis, and changes the caller's Point in place.
			location.x = location.x + 1;
			location.y = location.y + 1;
			_tooltip.setLocation(location);
		}
		_tooltip.setMessage(text);
		_tooltip.setVisible(true);
	}


	private void onMouseDown(MouseEvent e) {
		if(_logger.isLoggable(Level.FINEST))
			_logger.log(Level.FINEST,"mouseEvent = {0}", e);
		TabNavigatorItem item = null;
		int x = e.x;
		int y = e.y;
		// Mouse-down only records state: the switch area shows its pressed image, and an item
		// becomes the pressed item. Selection waits for mouse-up.
		if((_switchImageArea.contains(x, y))){
			GC gc  = new GC(this);  
			_currentImage = _alphaDownImage;
			drawSwitchImage(gc);
			gc.dispose();
		}else{
			item = getTabItem(x, y);
			if (item != null){
				TabNavigatorItem preMouseDownItem = _currentMouseDownItem;
				_currentMouseDownItem = item;
				redraw(preMouseDownItem);
				redraw(_currentMouseDownItem);
			}
		}
	}
	
	private void onMouseUp(MouseEvent e) {
		if(_logger.isLoggable(Level.FINEST))
			_logger.log(Level.FINEST,"mouseEvent = {0}", e);
		TabNavigatorItem item = null;
		int x = e.x;
		int y = e.y;
		// Releasing over the switch area raises MenuDetect so listeners can show a menu.
		if((_switchImageArea.contains(x, y))) {
			Event ev = new Event();
			ev.widget = this;
			ev.item = this;
			notifyListeners(SWT.MenuDetect, ev);
		}
		else {
			item = getTabItem(x, y);
			// Selects only when the release is over the same item that was pressed; an early
			// return leaves _currentMouseDownItem untouched.
			if(item == null || item.isDisposed() ||(_currentMouseDownItem !=item)) {
				return; 
			}				
			if(_selectedTabItem != item) {
				internalSelect(item);
			}
		}
		_currentMouseDownItem = null;
	}
	
	private void internalSelect(TabNavigatorItem item) {
		AlphaGroup alphaGroup = null;
		
		// A null or disposed item, a group missing its start or end alpha, or a group named
		// STRING_ALL all fall back to the All item.
		if(item == null || item.isDisposed()){
			_selectedText = STRING_ALL;
			_selectedTabItem = _tabItemALL;
		}else{
			alphaGroup = (AlphaGroup)item.getData();
			if(alphaGroup == null || alphaGroup.getStartAlpha() == null
					|| alphaGroup.getEndAlpha() == null || STRING_ALL.equalsIgnoreCase(alphaGroup.getName())){
				_selectedText = STRING_ALL;
				_selectedTabItem = _tabItemALL;
			}else{
				if(alphaGroup != null){					
					_selectedTabItem = item;
					_selectedText =  alphaGroup.getName();
				}
			}
		}		
		// Caches the chosen group's bounds. The selected alpha is kept if the new group contains
		// it and reset to the group's start otherwise; for example, choosing a group built from
		// A..F keeps C but replaces K with A.
		_selectedStartAlpha = ((AlphaGroup)_selectedTabItem.getData()).getStartAlpha();
		_selectedEndAlpha = ((AlphaGroup)_selectedTabItem.getData()).getEndAlpha();
		if(!((AlphaGroup)_selectedTabItem.getData()).contain(_selectedAlpha))
			_selectedAlpha = _selectedStartAlpha;
		// Clears the hover, repaints everything and notifies listeners, even when the fallback
		// re-selected All.
		_currentHoverItem = null;
		redraw();
		fireSelectionChangeEvent(_selectedTabItem);
	}
	
	private TabNavigatorItem getTabItem(int x , int y){
		TabNavigatorItem item = null;
		
		if(_logger.isLoggable(Level.FINEST))
			_logger.log(Level.FINEST,"getTabItem x,y = {0}", new Point(x, y));
		
		// The All item is tested first because it spans the width above every column.
		Rectangle rectA = _tabItemALL.getBounds();
		if (rectA.contains(x, y)){
			item = _tabItemALL;
		}else{
			List itemList = null;
			Rectangle rect;
			Object obj = null;
			
			// each value is the column of items for one language
			for(Iterator allIterator = _tabItemListMap.values().iterator(); allIterator.hasNext();){
				obj = allIterator.next();
				if(obj instanceof List){
					itemList = (List)obj;
					if(itemList!=null&&itemList.size()>0){
						obj = itemList.get(0);
						if(obj != null){							
							rect = ((TabNavigatorItem)obj).getBounds();
							// A column is picked by testing x against its first item's span, with
							// both edges inclusive, and only that column is searched by y. The
							// search stops at the first matching column even when no item there
							// contains y. Columns come in HashMap order, which matters only if
							// their x spans overlap.
							if(x>=rect.x&&x<=rect.x+rect.width){ 	
								for(Iterator iterator = itemList.iterator();iterator.hasNext();){// itemList is an column
									TabNavigatorItem columnItem = (TabNavigatorItem)iterator.next();
									rect = columnItem.getBounds();
									if(rect.contains(x, y)){
										item = columnItem;
										break;
									}
								}
								break;
							}
						}
					}
				}
			}			
			
		}
		return item;
	}
	
	/**
	 * Looks only in the column cached for the alpha's own language and returns the first item
	 * whose group contains it; it returns null for a missing name, language or ID, or for a
	 * language with no cached column.
	 */
	private TabNavigatorItem getTabItem(Alpha alpha){
		TabNavigatorItem targetItem = null;
		if(alpha == null || alpha.getName() == null)
			return targetItem;
		AlphaLanguage alphaLanguage = alpha.getLanguage();
		if(alphaLanguage == null || alphaLanguage.getID() == null)
			return targetItem;
		Object obj = _tabItemListMap.get(alphaLanguage.getID());
		if(obj instanceof List){
			List list = (List)obj;
			AlphaGroup alphaGroup = null;
			obj = null;
			for(Iterator iterator = list.iterator(); iterator.hasNext(); ){
				obj = iterator.next();
				if(obj instanceof TabNavigatorItem){
					TabNavigatorItem item = (TabNavigatorItem)obj;
					obj = item.getData();
					if(obj instanceof AlphaGroup){
						alphaGroup = (AlphaGroup)obj;
						if(alphaGroup != null && alphaGroup.contain(alpha)){
							targetItem = item;
							break;
						}
					}
				}
			}
		}
		return targetItem;
	}
	
	/**
	 * Splits the language's alphas into consecutive groups, one per row that fits. rows = height /
	 * (_itemHeight + 2), at least 1, and each group holds ceil(n / rows) entries. For example, 26
	 * alphas, a height of 200 and _itemHeight 22 give 8 rows of 4 entries, which yields 7 groups
	 * (the last holding 2) before start passes the end.
	 */
	private List defineAlphaGroup(AlphaLanguage language, Rectangle rect){
		List newGroupList = new ArrayList();
		if(language == null || language.getAlphaList() == null || language.getAlphaList().size()<= 0)
			return newGroupList;
		GC gc = new GC(this);
		
		List alphaList = language.getAlphaList();
		List alphaGroupList = new ArrayList();
		
		int alphaSize = alphaList.size();
		int start = 0;
		int end = 0;
		AlphaGroup alphaGroup = null;
		Alpha alpha = null;
		Object obj = null;
		String name = null;
		Point point = null;
		int i = 0;
		
		int itemSize = BUTTON_VERTICAL_SIZE;
		int width = rect.width;
		int height = rect.height;
		int startX = rect.x;
		int startY = rect.y;       
		itemSize =  _itemHeight ;        
		
		int row = (height / (itemSize + ITEM_MARGIN_SIZE));
		row = (row<=0)?1:row;
		int size = (alphaSize % row == 0)?alphaSize / row:(alphaSize / row)+1;
		for (int m = 0; m < row;) {
			alphaGroup = null;
			alpha = null;
			if (start >= alphaSize) {
				row = m;
				break;
			}
			end = start + size;
			end = end - 1;
			if (end >= alphaSize) {
				end = alphaSize - 1;
			}
			// A run whose first or last entry is null makes no group, but start still moves on, so
			// those entries are left out.
			if (alphaList.get(start) != null && alphaList.get(end) != null) {
				alphaGroup = new AlphaGroup();		
				
				for (i = start; i <= end; i++) {
					obj = alphaList.get(i);
					if(obj instanceof Alpha){
						alphaGroup.addAlpha((Alpha)obj);
					}
					else if(obj instanceof AlphaGroup){
						AlphaGroup group = (AlphaGroup)obj;
						alpha = group.getStartAlpha();
						alphaGroup.addAlphaList(group.getAlphaList());
					}					
				}
				Alpha startAlpha = alphaGroup.getStartAlpha();
				if(alpha == null)
					alpha = alphaGroup.getEndAlpha();
				name = "";
				// The label is "start-end", or just the start alpha's name when both ends are the
				// same alpha.
				if(startAlpha != alpha && startAlpha != null)
					name = startAlpha.getName() + "-" + alpha.getName();
				else if(startAlpha != null)
					name = startAlpha.getName();
				alphaGroup.setName(name);
				alphaGroupList.add(alphaGroup);
				point = _skin
				.textExtent(gc, alphaGroup.getName(),
				_skin.getMaxFontSkinInfo());
				point.x = point.x + FONT_HORIZONTAL_MARGIN_SIZE;
				// Width grows to fit the widest label plus FONT_HORIZONTAL_MARGIN_SIZE. It is
				// fixed before any item is made, so every item in the column shares the final
				// width.
				width = width >= point.x ? width : point.x;
			}
			start = end + 1;
			m = m + 1;
		}
		
		if(alphaGroupList!=null&&alphaGroupList.size()>0){
			i = alphaGroupList.size();
			for(int j = 0 ; j < i ; j ++){
				alphaGroup = (AlphaGroup)alphaGroupList.get(j);
				TabNavigatorItem tabNavigatorItem = new TabNavigatorItem(this,SWT.NONE);
				tabNavigatorItem.setText(alphaGroup.getName());
				tabNavigatorItem.setData(alphaGroup);
				newGroupList.add(tabNavigatorItem);
				// Moves the selection onto the new item that holds the selected alpha, so the
				// selection survives a rebuild of the column.
				if(_selectedAlpha!=null) {
					if(alphaGroup.contain(_selectedAlpha))
						_selectedTabItem = tabNavigatorItem;
				}				
				Rectangle bounds = new Rectangle(startX,startY,width,	itemSize);				
				tabNavigatorItem.setBounds(bounds);
				// Items are stacked downward from rect.y with ITEM_MARGIN_SIZE between them.
				startY = startY + itemSize + ITEM_MARGIN_SIZE ;
			}	
		}	
		gc.dispose();	
		return newGroupList;
	}
	
	/**
	 * Lays out for the current client height.
	 */
	private void justify(boolean changeParentSize){                
        justify(getClientArea().height, changeParentSize);
	}
	
	private void justify(int availableHeight, boolean changeParentSize){
		
        boolean heightChange = false;
        // A height change forces every cached column to be rebuilt, because the rows per column
        // depend on it.
        if(availableHeight != _clientHeight){
        	heightChange = true;
        }
		
		GC gc = new GC(this);
        
		int newHeight = availableHeight;	        
        int initWidth = getClientArea().width;
        
        int startX = MARGIN_SIZE;
        int startY = MARGIN_SIZE;
        
        _tabItemListArray.clear();
        _totalTabItemList.clear();
        
        _totalTabItemList.add(_tabItemALL);
        
        Point pALL = _skin.textExtent(gc, _tabItemALL.getText(),
				_skin.getMaxFontSkinInfo());
        // The cell size comes from the All label's extent plus margin and padding, with 22 as the
        // minimum on both axes.
        int width = pALL.x + FONT_HORIZONTAL_MARGIN_SIZE + _skin.paddingWidth[0];  
        int allitemHeight = pALL.y + _skin.paddingHeight[0];        
        
        _itemWidth = width>BUTTON_HORIZONTAL_SIZE?width:BUTTON_HORIZONTAL_SIZE;
        _itemHeight = allitemHeight>BUTTON_VERTICAL_SIZE?allitemHeight:BUTTON_VERTICAL_SIZE;

        // The All item sits under the switch area: y = 2 + 24 + 2 = 28, and the columns begin
        // MARGIN_SIZE below it.
        Rectangle bounds = new Rectangle(startX, _switchImageArea.height +MARGIN_SIZE + _switchImageArea.y, _itemWidth, _itemHeight);
        
        startX = startX ;
        startY = bounds.y + bounds.height + MARGIN_SIZE;
        width = _itemWidth;
        // height0 is the height left for the columns once the All row is taken away;
        // defineAlphaGroup() turns it into rows.
        int height0 = newHeight - bounds.height -bounds.y  ;
        int row = height0 / (_itemHeight + ITEM_MARGIN_SIZE) ;
        row = (row<=0)?1:row;
        
        TabNavigatorItem tabNavigatorItem = null;
        List itemList = null;
        Rectangle rect = null;
        Rectangle itemBounds = new Rectangle(startX,startY,width, height0);
        
        
	    int languageSize = 0;
	    AlphaLanguage language = null;
	    String id = null;
	    Object obj = null;
	      
	    
		if(_alphaLanguageList!=null&&_alphaLanguageList.size()>0){
			languageSize = _alphaLanguageList.size();
			for(int i = 0 ; i < languageSize; i++){
				tabNavigatorItem = null;
				obj = _alphaLanguageList.get(i);
				itemList = null;
				if(obj instanceof AlphaLanguage){
					language = (AlphaLanguage)obj;
					 id = language.getID();
					if (id != null) {
						obj = _tabItemListMap.get(id);
						// A language just turned on gets a new column, which is cached and added
						// to both lists.
						if(language.getIsShow()&&obj==null){
							itemList = defineAlphaGroup(language, itemBounds);
							_tabItemListMap.put(id, itemList);
							_totalTabItemList.addAll(itemList);
							_tabItemListArray.add(itemList);
						}else if(!language.getIsShow()&&obj!=null){
							List list = (List)obj;
							_tabItemListMap.remove(id);	
							if(list.contains(_selectedTabItem)){
								_selectedTabItem = _tabItemALL;
								internalSelect(_selectedTabItem);
							}
							list.clear();
						}
						else if(language.getIsShow()&&obj!=null){
							itemList = null;
							if(heightChange) {
								List list = (List)obj;
								list.clear();
								itemList = defineAlphaGroup(language, itemBounds);
								_tabItemListMap.put(id, itemList);
							} 
							else {
								itemList = (List)obj;
							
								if(itemList!=null&&itemList.size()>0){
									TabNavigatorItem nvItem = (TabNavigatorItem)itemList.get(0);
									if(startX != nvItem.getBounds().x) {
										Iterator it = itemList.iterator();
										while(it.hasNext()) {
											nvItem = (TabNavigatorItem)it.next();
											nvItem.getBounds().x = startX;
										}
									}
								}
							}
							if(itemList!=null&&itemList.size()>0){
								_totalTabItemList.addAll(itemList);
								_tabItemListArray.add(itemList);
							}
						}
					}
				}
				// The next column starts MARGIN_SIZE to the right of whichever item is now last in
				// the flat list. Columns after the first start from a width of 22 and widen only
				// to fit their labels.
				tabNavigatorItem = (TabNavigatorItem)_totalTabItemList.get(_totalTabItemList.size()-1);
				if(tabNavigatorItem!=null){
					rect = tabNavigatorItem.getBounds();
					startX = rect.x + rect.width + MARGIN_SIZE;
					itemBounds.x = startX;
				}
				itemBounds.width = BUTTON_VERTICAL_SIZE;							
			}						            
		}
        tabNavigatorItem = (TabNavigatorItem)_totalTabItemList.get(_totalTabItemList.size()-1);
        rect = tabNavigatorItem.getBounds();
                
        // Stretches the All item from its x to the right edge of the last item, so it spans every
        // column.
        bounds.width = rect.x + rect.width - bounds.x;
        _tabItemALL.setBounds(bounds);      
        
        // The width computeSize() will report: the start of the next, unused column plus a margin.
        _clientWidth = startX + MARGIN_SIZE;
        
        if(_selectedAlpha!= null){        	        	
        	if(_selectedTabItem == null)
        		_selectedTabItem  = _tabItemALL;
        	AlphaGroup alphaGroup2 = (AlphaGroup)_selectedTabItem.getData();
        	// If a rebuild changed the selected group's start or end, it is selected again so the
        	// cached bounds are refreshed and listeners are notified.
        	if(alphaGroup2!=null&&(_selectedStartAlpha!=alphaGroup2.getStartAlpha()
        			||_selectedEndAlpha!=alphaGroup2.getEndAlpha()))
        		internalSelect(_selectedTabItem);
        }
        gc.dispose();
        // Asks the parent for a new layout only when the width changed and the caller allows it;
        // computeSize() passes false.
        if(_clientWidth != initWidth){
        	if(changeParentSize) {
        		_parent.layout();
        	}
        }
        
	    // Recorded last, so the heightChange test above compares against the previous layout.
	    _clientHeight = availableHeight;
	}
	
	/**
	 * Copies only the AlphaLanguage entries into its own list and does no relayout; columns
	 * already cached in _tabItemListMap stay keyed by ID until justify() runs.
	 */
	public void setAlphaLanguageList(List list) {
		if(_alphaLanguageList != null)
			_alphaLanguageList.clear();
		else
			_alphaLanguageList = new ArrayList();
		AlphaLanguage alphaLanguage = null;
		Object obj = null;
		if(list != null && list.size()>0){
			for(Iterator iterator = list.iterator(); iterator.hasNext();){
				obj = iterator.next();
				if(obj instanceof AlphaLanguage){
					alphaLanguage = (AlphaLanguage)obj;
					_alphaLanguageList.add(alphaLanguage);
				}
			}
		}
	}

	public void setAlphaImage(Image alphaImage) {
		this._alphaImage = alphaImage;
		if(_currentImage == null)
			_currentImage = alphaImage;
	}

	public void setAlphaHoverImage(Image image) {
		_alphaHoverImage = image;
	}

	public void setAlphaDownImage(Image image) {
		_alphaDownImage = image;
	}

	
	/**
	 * Returns the first language whose ID matches, ignoring case, or null.
	 */
	public AlphaLanguage getAlphaLanguageByID(String id) {
		AlphaLanguage targetLanguage = null;
		AlphaLanguage alphaLanguage = null;
		if (_alphaLanguageList != null && id != null) {
			Object obj ;
			for (Iterator iterator = _alphaLanguageList.iterator(); iterator
					.hasNext();) {
				obj = iterator.next();
				if (!(obj instanceof AlphaLanguage))
					continue;
				alphaLanguage = (AlphaLanguage) obj;
				if (alphaLanguage == null)
					continue;
				if (id.equalsIgnoreCase(alphaLanguage.getID())){
					targetLanguage = alphaLanguage;
					break;
				}
			}
		}
		return targetLanguage;
	}

	/**
	 * Returns the internal list itself, which is null until setAlphaLanguageList() is called.
	 */
	public List getAlphaLanguageList() {
		return _alphaLanguageList;
	}

	public void showLanguage(String id, boolean show) {
		if(id != null){
			if(_alphaLanguageList != null){
				Object obj = null;
				for(Iterator iterator = _alphaLanguageList.iterator(); iterator.hasNext();){
					obj = iterator.next();
					if(obj instanceof AlphaLanguage){
						AlphaLanguage language = (AlphaLanguage)obj;
						// Languages already in the wanted state are skipped, so the first language
						// with this ID that needs a change is updated. The relayout below runs in
						// every case, even when nothing changed.
						if(show == language.getIsShow())
							continue;
						if(id.equals(language.getID())){
							language.setIsShow(show);
							break;
						}
					}					
				}
			}
		}
		justify(true);
	}

	public void showLanguage(AlphaLanguage alphaLanguage, boolean show) {
		if(alphaLanguage != null){
			if(_alphaLanguageList != null){
				Object obj = null;
				for(Iterator iterator = _alphaLanguageList.iterator(); iterator.hasNext();){
					obj = iterator.next();
					if(obj instanceof AlphaLanguage){
						AlphaLanguage language = (AlphaLanguage)obj;
						// Matches with equals() and changes only the first language that needs it.
						if(language.equals(alphaLanguage) && show != language.getIsShow()){
							language.setIsShow(show);
							break;
						}
					}					
				}
			}
		}
		justify(true);
	}

	public void showLanguage(List list, boolean show) {
		if(list != null){
			if(_alphaLanguageList != null){
				Object obj0 = null;
				Object obj1 = null;
				for(Iterator iterator = _alphaLanguageList.iterator(); iterator.hasNext();){
					obj0 = iterator.next();
					if(obj0 instanceof AlphaLanguage){
						AlphaLanguage language = (AlphaLanguage)obj0;
						if(language == null || language.getID() == null)
							continue;
						String id = language.getID();
						for(Iterator it = list.iterator(); it.hasNext();){
							obj1 = it.next();
							// Sets every language whose ID is an exact, case-sensitive String in
							// the given list; non-String entries are ignored.
							if(obj1 instanceof String &&  ((String)obj1).equals(id))
								language.setIsShow(show);
						}
					}					
				}
			}
		}
		justify(true);
	}

	/**
	 * Hides every shown language that is not the locale one, then relayouts with the parent.
	 */
	public void hideAdditionalLanguage() {		
		clearShownLanguages(true);
	}

	/**
	 * Returns a new list of shown IDs, which is empty when no languages are set.
	 */
	public List getShownLanguagesIDList() {
		List list = new ArrayList();
		if(_alphaLanguageList != null){
			for(Iterator iterator = _alphaLanguageList.iterator(); iterator.hasNext();){
				AlphaLanguage language =  (AlphaLanguage)iterator.next();
				if(language == null)
					continue;
				if(language.getIsShow()){
					list.add(language.getID());
				}
			}
			return list;
		}else
			return list;		
	}

	public void selectAlpha(Alpha alpha) {
		TabNavigatorItem tabNavigatorItem = null;
		_selectedAlpha = alpha;
		// Null selects All, and the selected alpha becomes All's Alpha(null, null) placeholder.
		// Otherwise the item holding the alpha is used; if none is found, internalSelect() falls
		// back to All.
		if(alpha == null) {
			tabNavigatorItem = _tabItemALL;
			_selectedAlpha = ((AlphaGroup)_tabItemALL.getData()).getStartAlpha();
		} 
		else		
			tabNavigatorItem = getTabItem(alpha);
		internalSelect(tabNavigatorItem);
	}

	
	/**
	 * Clears the selection state only; nothing is repainted and no event fires.
	 */
	public void clearSelection(){
		_selectedText = null;
		_selectedTabItem = null;
		_selectedAlpha = null;
		_selectedStartAlpha = null;
		_selectedEndAlpha   = null;
	}

								
	
	public void clearShownLanguages() {
		if(_alphaLanguageList != null){
			Object obj = null;
			for(Iterator iterator = _alphaLanguageList.iterator(); iterator.hasNext();){
				obj = iterator.next();
				if(obj instanceof AlphaLanguage){
					AlphaLanguage alphaLanguage = (AlphaLanguage)obj;
					if(alphaLanguage == null)
						continue;
					// Locale languages stay visible. Nothing is laid out here; the boolean
					// overload can do that.
					if(alphaLanguage.getIsShow()
							&& !alphaLanguage.getIsLocale())
						alphaLanguage.setIsShow(false);
				}
			}
		}
	}

	public void clearShownLanguages(boolean changeParentSize) {
		clearShownLanguages();
		if(changeParentSize) {
			justify(true);
		}
	}
	
	/**
	 * @see org.eclipse.swt.events.FocusListener#focusGained(org.eclipse.swt.events.FocusEvent)
	 */
	public void focusGained(FocusEvent e) {
		// Reports the selected item's position as the accessible focus.
		if(_selectedTabItem != null)
		getAccessible().setFocus(_totalTabItemList.indexOf(_selectedTabItem));
	}

	/**
	 * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
	 */
	public void focusLost(FocusEvent e) {
		TabNavigatorItem tempItem = _currentHoverItem;
		_currentHoverItem = null;
		redraw(tempItem);
	}
	
	
	/**
	 * The hints are ignored, and the width is always _clientWidth from the last layout (-1 before
	 * the first). With a size provider, its height is used and the layout is redone for it without
	 * asking the parent to lay out again.
	 */
	public Point computeSize(int wHint, int hHint, boolean changed){
		int newHeight = 0;
		Point size = null;
		if(tabNavSizeProvider != null) {
			newHeight = tabNavSizeProvider.getHeightHint();		
	        if(newHeight != _clientHeight){
	        	 justify(newHeight,false);
	        }
			size = new Point(_clientWidth, newHeight);	
		}
		else {			
			size = new Point(_clientWidth, _parent.getClientArea().height);	
		}
		return size;
	}

	public String getSelectedText() {
		_logger.log(Level.FINER, "getSelectedText = {0}", _selectedText);
		return _selectedText;
	}

	public Alpha getSelectedAlpha() {		
		return _selectedAlpha;
	}

	protected void fireSelectionChangeEvent(TabNavigatorItem item){
		if(item != null){
			Event event = new Event();
			event.item = item;
			// Listeners receive the item's AlphaGroup as event data; a null item sends nothing.
			event.data = item.getData();
			notifyListeners(SWT.Selection, event);
		}
	}
	
	public void addSelectionListener(SelectionListener listener){
		if (listener != null) {
			// One wrapper serves both event types, but the shown code only ever fires
			// SWT.Selection.
			TypedListener typedListener  = new TypedListener(listener);
			addListener(SWT.Selection, typedListener);
			addListener(SWT.DefaultSelection, typedListener);
		}
	}
	
	public void removeSelectionListener(SelectionListener listener){
		if (listener != null) {
			// SWT finds and removes the TypedListener that wraps this listener.
			removeListener(SWT.Selection, listener);
			removeListener(SWT.DefaultSelection, listener);
		}
	}

	/**
	 * @see com.ibm.rcp.swt.swidgets.StyledWidget#setNative(boolean)
	 */
	@Override
	public void setNative(boolean isNative) {

	}

	/**
	 * @see com.ibm.rcp.swt.swidgets.StyledWidget#getStyledElements()
	 */
	@Override
	public StyledElement[] getStyledElements() {
		// Publishes four styled elements that share this widget's element id and the skin, one for
		// each state the items are painted in.
		String id = DefaultStyledElement.getElementIdFromWidget(this);
		StyledElement normalElement = 	new DefaultStyledElement("tabNav", null, null,
					"normal", id, _skin, this);
		StyledElement selectedElement = 	new DefaultStyledElement("tabNav", null, null,
				"selected", id, _skin, this);
		StyledElement hoverElement = 	new DefaultStyledElement("tabNav", null, null,
				"hover", id, _skin, this);
		StyledElement pressedElement = 	new DefaultStyledElement("tabNav", null, null,
				"pressed", id, _skin, this);

		return new StyledElement[]{normalElement, 
				selectedElement, hoverElement, pressedElement};
	}

	public TabNavigatorItem getTabItemALL() {
		return _tabItemALL;
	}
	
	public void setTabNavigatorSizeProvider(ITabNavigatorSizeProvider client) {
		tabNavSizeProvider = client;
	}
}
