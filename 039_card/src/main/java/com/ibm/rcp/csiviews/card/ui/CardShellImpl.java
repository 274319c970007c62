package com.ibm.rcp.csiviews.card.ui;

import com.ibm.rcp.csiviews.card.Activator;
import com.ibm.rcp.csiviews.card.api.ICardShellListener;
import com.ibm.rcp.csiviews.card.data.CSIViewCardData;
import com.ibm.rcp.csiviews.card.data.CardConfig;
import com.ibm.rcp.csiviews.card.data.CardTracker;
import com.ibm.rcp.csiviews.card.data.IHoverState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class CardShellImpl implements DisposeListener
{
    //Card Minimum SIZES
    private static final int MIN_WIDTH = 200;

    private static final int MIN_HEIGHT = 100;

    public static final int RESIZE_BORDER = 5;

    public static final int RESIZE_IGNORE = 2;

    //	Saving card config to be accessed by calling classes
    private CardConfig _config;

    //	The Shell
    private Shell _shell = null;

    //	The composite for the shell.
    private CardComposite _rComposite;

    //	booleans for tracking the mouse
    private boolean mouseDown = false;

    private boolean mouseMoved = false;

    //	These are all for the mouse listeners
    private Point mouseDownAt;

    private BizMouseDown _downListener = null;

    private BizMouseUp _upListener = null;

    private BizMouseMove _moveListener = null;

    //	These ints are to store the set shape of the shell
    private int shellHeight = -1;

    private int shellWidth = -1;

    //	The CardListener class for general KeyListening
    private CardListener listener;

    //Hover State
    protected boolean _onCard = true;

    private static CardShellImpl _hoverShell = null;

    private boolean _isHovering = false;

    //Enter Exit Listeners for Hover
    protected HoverEnter _enter = null;

    protected HoverExit _exit = null;

    //The card's display size
    private int _cardWidth = MIN_WIDTH;

    //The list of listeners associated with this card.
    private List<ICardShellListener> listeners = Collections.synchronizedList(new ArrayList<ICardShellListener>());

    private boolean _alreadyPinned = false;

    /**
     * @param parent
     */
    public CardShellImpl(Shell parent)
    {
        // Only the RIGHT_TO_LEFT bit is copied from the active workbench window, so the card
        // follows its orientation while staying trimless and on top.
        int style = SWT.NO_TRIM | ((PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getStyle() & SWT.RIGHT_TO_LEFT) | SWT.ON_TOP);
        _shell = new Shell(parent, style);
    }

    public CardShellImpl(Shell shell, CardComposite composite, String title)
    {
        // The size is taken from the incoming shell, at least _cardWidth wide, with no minimum
        // height.
        Point point = cardSize(shell, _cardWidth, 0);
        _shell = new Shell(Display.getDefault(), SWT.RESIZE | Window.getDefaultOrientation());
        _shell.setImages(new Image[] { Activator.getImage("icons/Profile.gif") });
        _shell.setText(title);
        // The composite minimums are lowered to the current size, so the shell's minimum never
        // exceeds its initial size.
        if(point.x < composite.getMinWidth()){
        	composite.setMinWidth(point.x);
            }
        if(point.y < composite.getMinHeight()) {
        	composite.setMinHeight(point.y);
        }
        // RESIZE_BORDER pads both axes by 5 px for the resize frame. Example: minimum 150x80
        // becomes 155x85.
        _shell.setMinimumSize(composite.getMinWidth()+ RESIZE_BORDER, composite.getMinHeight()+ RESIZE_BORDER);
        composite.setParent(_shell);
        composite.setParentComposite(_shell);
        _rComposite = composite;
        point.x = point.x + RESIZE_BORDER;
        point.y = point.y + RESIZE_BORDER;
        _shell.setSize(point);        
        listener = new CardListener();
        _shell.addKeyListener(listener);
        // The new shell takes the old shell's position. This must happen before the old shell is
        // closed below.
        setLocation(shell.getLocation());
        Display display = _shell.getDisplay();
        _downListener = new BizMouseDown();
        display.addFilter(SWT.MouseDown, _downListener);
        _upListener = new BizMouseUp();
        display.addFilter(SWT.MouseUp, _upListener);
        _moveListener = new BizMouseMove();
        display.addFilter(SWT.MouseMove, _moveListener);
        // Setting the shell size inside this handler fires another resize. On that second pass the
        // height equals max + RESIZE_BORDER, so the else branch runs and sizes the composite.
        _shell.addControlListener(new ControlListener() {
			public void controlMoved(ControlEvent e) {
			}
			public void controlResized(ControlEvent e) {
			// If the shell is disposed, we should not attempt to set its size.
			if (_shell != null && !_shell.isDisposed()) {
			  Point shellSize = _shell.getSize();
			  // A max height of 0 means no height limit.
			  if (_rComposite.getMaxHeight() != 0 && _rComposite.getMaxHeight() < shellSize.y - RESIZE_BORDER) {
				  _shell.setSize(shellSize.x, _rComposite.getMaxHeight() + RESIZE_BORDER);
			  } else {				 
				  Point rCompSize = _rComposite.getSize();
				  shellSize.x = shellSize.x - RESIZE_BORDER;
				  shellSize.y = shellSize.y - RESIZE_BORDER;
				  // Differences of up to RESIZE_IGNORE pixels are ignored. Example: composite
				  // 300x200, shell 306x206 gives 301x201, which is within 2 on both axes, so
				  // nothing changes.
				  if (!shellSize.equals(rCompSize) && !pointsWithinDiff(rCompSize, shellSize, RESIZE_IGNORE)) {				
					  _rComposite.setSize(shellSize);
					  _rComposite.setSizeModified(true);
				  }
			  }
			 }
			}
		});	    
        shell.close();
        _shell.open();
        open();
    }
    
    /**
     * The check is inclusive on both axes. With diff 2, (10,10) vs (12,8) is true and (10,10) vs
     * (13,10) is false.
     */
    public static boolean pointsWithinDiff(Point p1, Point p2, int diff) {	
    	if((p1.x - diff <= p2.x && p1.x + diff >=p2.x) && (p1.y - diff <= p2.y && p1.y + diff >=p2.y)) {
    		return true;
    	}    	
    	return false;
    }
    
    public void init(CardConfig config, CSIViewCardData data)
    {
        _config = config;
        boolean hover;
        // Any config style with the 8 bit set is treated as a hover card.
        if ((_config.getStyle() & 8) != 0)
            hover = true;
        else
            hover = false;

        //	These initialize the listeners specific for a hover card
        if (hover)
        {
            // Only one hover card exists at a time. The static is repointed before the old card is
            // closed, so the old card's close() sees itself as no longer the hover card and fully
            // closes.
            if (_hoverShell != null)
            {
                CardShellImpl temp = _hoverShell;
                _hoverShell = this;
                temp.close();
            }
            else
            {
                _hoverShell = this;
                _isHovering = true;
            }
        }

        //	These initialize the listeners and general layout/settings
        listener = new CardListener();
        // CardListener is also a ControlListener. On each resize it clips the shell to the rounded
        // shape.
        _shell.addKeyListener(listener);
        _shell.addControlListener(listener);
        _shell.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginTop = 0;
        layout.marginRight = 0;
        layout.marginLeft = 0;
        layout.marginHeight = 0;
        layout.marginBottom = 0;
        layout.verticalSpacing = 0;
        layout.horizontalSpacing = 0;
        _shell.setLayout(layout);

        //	The card size
        if (_config.getFixedWidth() != -1)
        {
            _cardWidth = _config.getFixedWidth();
        }
        else
        {
            _config.setFixedWidth(_cardWidth);
        }

        //	This creates the correct composite
        if (config.getCardType() == 1)
        {
            if(data!=null)
            {
	            // The data can pin the card through this hook. It returns false if the card was
	            // already pinned.
	            data.setHoverState(new IHoverState() {
					public boolean pinCard() {
						return pinMe();
					}	            	
	            });
	            _rComposite = new CSIViewCardComposite( _shell, config, data);
            }
            else
            {
                _rComposite = new CardComposite(_shell, config);
            }
        }
        else {
            _rComposite = new CardComposite(_shell, config);
        }

        //	This adds the key listener to the composite
        _rComposite.addKeyListener(listener);

        //  Fill the card.
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        _rComposite.setLayoutData(gridData);

        // Add the mouse listeners
        Display display = _shell.getDisplay();
        // Display filters receive events for every widget of the display. Each handler therefore
        // checks that the event's shell is this card's shell. The filters stay installed until
        // widgetDisposed removes them.
        _downListener = new BizMouseDown();
        display.addFilter(SWT.MouseDown, _downListener);
        _upListener = new BizMouseUp();
        display.addFilter(SWT.MouseUp, _upListener);
        _moveListener = new BizMouseMove();
        display.addFilter(SWT.MouseMove, _moveListener);

        //  If we are on hover, add enter and exit listeners.
        if (hover)
        {
            _enter = new HoverEnter();
            display.addFilter(SWT.MouseEnter, _enter);
            _exit = new HoverExit();
            display.addFilter(SWT.MouseExit, _exit);
        }

        //	This just gets the size of the shell
        if (!_shell.getDisplay().getHighContrast())
        {
            Point point = cardSize(_shell, _cardWidth, 0);
            _shell.setSize(point);
            _shell.layout();
        }
        _shell.setRedraw(true);
    }

    public void updateContent()
    {
        if (_shell.isDisposed())
            return;
        // Redraw is suspended while resizing and re-enabled after layout, to avoid visible
        // intermediate states.
        _shell.setRedraw(false);

        if (!_shell.getDisplay().getHighContrast())
        {
            Point point = cardSize(_shell, _cardWidth, 0);
            _shell.setSize(point);
            _shell.layout();
        }
        _shell.setRedraw(true);
    }

    public void addLinks()
    {
        if (_shell.isDisposed())
            return;
        _shell.pack(true);
    }

    public void setMenu(Menu menu)
    {
        if (_rComposite != null)
            _rComposite.setMenu(menu);
    }

    public void openWithSizeAndLocation()
    {
        // -1 asks for the preferred size in both directions.
        Point shellSize = _shell.computeSize(-1, -1);
        //	Set the minimum size
        int width = shellSize.x < MIN_WIDTH ? MIN_WIDTH : shellSize.x;
        int height = shellSize.y < MIN_HEIGHT ? MIN_HEIGHT : shellSize.y;

        //	Set the size
        _shell.setSize(width, height);

        //	Set location of the shell on the screen
        Point shellLocation = _shell.getLocation();
        // The card is pushed back inside the client area. Example: area width 1280, shell at
        // x=1200 with width 200 gives px=1080.
        Rectangle bounds = Display.getCurrent().getClientArea();
        int x = bounds.width;
        int y = bounds.height;
        int px = shellLocation.x;
        int py = shellLocation.y;
        if (shellLocation.x + width > x)
            px = x - width;
        if (shellLocation.y + height > y)
            py = y - height;
        if (px != shellLocation.x || py != shellLocation.y)
            _shell.setLocation(px, py);

        _shell.setVisible(true);
        _shell.forceActive();
    }

    public void close()
    {
    	if(this != _hoverShell)
    	{
    		if(_hoverShell != null && !_hoverShell.isDisposed())
    		{
    			// The hover card's own close() keeps it open while the cursor is on it (_onCard).
    			// Otherwise it clears the static and closes for real.
    			_hoverShell.close();
    		}
    		// Any hover card is closed first, then this card's hover filters are removed and its
    		// shell closed.
    		if (_shell != null && !_shell.isDisposed()) {
	            Display display = _shell.getDisplay();
	            if (_enter != null) {
	                display.removeFilter(SWT.MouseEnter, _enter);
	                _enter = null;
	            }
	            if (_exit != null) {
	                display.removeFilter(SWT.MouseExit, _exit);
	                _exit = null;
	            }
	            _shell.close();
	            // Once nulled, isDisposed reports true and open() does nothing.
	            _shell = null;
	            removeCardTracker();
	        }
    	} else {
        	// A hover card under the cursor is not closed here. It is only marked as hovering, so
        	// the HoverExit filter can close it once the cursor leaves.
        	if(!_onCard)
        	{
        		_hoverShell = null;
        		close();
        	} else {
        		_isHovering = true;
        	}
    	}
    }

    public void setLocation(Point point)
    {
        _shell.setLocation(point);
    }

    /**
     * Set the location of the card at the cursor, kept within the display bounds.
     * @param toCenter whether to shift the card up and left by a tenth of its size
     */
    public void setLocation(boolean toCenter)
    {
        if (_shell == null || _shell.getDisplay() == null)
            return;
        //	The initial location of the shell
        Point location = _shell.getDisplay().getCursorLocation();

        //	Gets the size of the shell
        Point size = _shell.computeSize(-1, -1);

        // This shifts the card up and left by a tenth of its width and height
        if (toCenter)
        {
            // Example: size 300x150 and cursor (100,10) give offsets of 30 and 15. y is clamped to
            // 0 since 10<15, and x becomes 70.
            int width = size.x / 10;
            int height = size.y / 10;
            location.y = location.y < height ? 0 : location.y - height;
            location.x = location.x < width ? 0 : location.x - width;
        }

        //	Gets the display bounds
        Rectangle bounds = _shell.getDisplay().getBounds();
        //	These are the max x, y values of the display
        int x = bounds.width;
        int y = bounds.height;

        //	if the x or y location is in the overlap overbounds area...
        if (location.x + size.x > x)
            location.x = x - size.x;
        if (location.y + size.y > y)
            location.y = y - size.y;

        setLocation(location);
    }

    public void setLocation(int x, int y)
    {
        _shell.setLocation(x, y);
    }

    public void open()
    {
        if (_shell != null)
        {
            _shell.setRedraw(false);
            _shell.setVisible(true);
            _shell.forceActive();
            _shell.setRedraw(true);
        }
    }

    public Shell getShell()
    {
        return _shell;
    }

    //	This class listens for key releases to either escape the card or tab through it
    class CardListener implements KeyListener, ControlListener
    {

        public void keyPressed(KeyEvent e)
        {

        }

        public void keyReleased(KeyEvent e)
        {
            if (_shell != null && !_shell.isDisposed() && e.keyCode == SWT.ESC)
            {
                //	Close the shell
                _shell.close();
            }
            else if (_rComposite != null && !_rComposite.isDisposed() && _rComposite.equals(e.widget) && e.keyCode == SWT.ESC)
            {
                //	Close the shell
                _rComposite.closeCard();
            }
            else if (_rComposite != null && !_rComposite.isDisposed() && _rComposite.equals(e.widget) && e.keyCode == SWT.TAB)
            {
                //	Traverse through the composite's components
                _rComposite.traverse(SWT.TRAVERSE_TAB_NEXT);
            }
            else if (_shell != null && !_shell.isDisposed() && _shell.equals(e.widget) && e.keyCode == SWT.TAB)
            {
                //	Traverse through the composite's components
                _rComposite.traverse(SWT.TRAVERSE_TAB_NEXT);
            }

        }

        public void controlMoved(ControlEvent e) { 			
        }

        public void controlResized(ControlEvent e)
        {
            Point p = _shell.getSize();
            // The region is rebuilt only when the size changed. The cached size starts at -1, so
            // the first resize always builds it.
            if (p.x != shellWidth || p.y != shellHeight)
            {
                Region region = new Region(_shell.getDisplay());
                region.add(getShape(p.x, p.y));
                _shell.setRegion(region);
                shellWidth = p.x;
                shellHeight = p.y;
                region.dispose();
            }
        }
    }

    /*
     * This private class listens for the shell losing hover and deciding to close the whole thing
     */
    private class HoverExit implements Listener
    {

        public void handleEvent(org.eclipse.swt.widgets.Event event)
        {
            if (event.widget instanceof Control)
            {
                Control c = (Control) event.widget;
                // MouseExit also fires when moving between child controls of the card. The card
                // only closes if the cursor is really outside the shell bounds.
                if (c.getShell() == _shell)
                    if (_shell != null && !_shell.isDisposed())
                    {
                        Point location = _shell.getLocation();
                        Point size = _shell.getSize();
                        Point cl = _shell.getDisplay().getCursorLocation();
                        if (_hoverShell != null && _isHovering && !inLoc(cl, location, size))
                        {
                            _hoverShell = null;
                            _isHovering = false;
                            close();
                        }
                    }
            }
        }
    }

    /*
     * This private class listens for the card being hovered over, so that it knows it can exit
     */
    private class HoverEnter implements Listener
    {
        public void handleEvent(org.eclipse.swt.widgets.Event event)
        {
            if (event.widget instanceof Control && ((Control) event.widget).getShell() == _shell)
                _onCard = true;
        }
    }

    //Helper method to take a point, and see if it is within a range
    private boolean inLoc(Point p, Point l, Point s)
    {
        // Both edges are inclusive. With location (100,100) and size (200,100), the point
        // (300,200) counts as inside.
        if (p.x >= l.x && p.x <= l.x + s.x && p.y >= l.y && p.y <= l.y + s.y)
            return true;
        return false;
    }

    //	This class listens for a mouse down to take the location of the click and the mouse state
    private class BizMouseDown implements Listener
    {

        public void handleEvent(Event event)
        {
            if (event.widget instanceof Control)
            {
                Control c = (Control) event.widget;
                if (c.getShell() == _shell)
                {
                    // Only the first button starts a drag. The press point is kept in the event
                    // widget's coordinates.
                    if (event.button == 1)
                    {
                        mouseDown = true;
                        mouseMoved = false;
                        mouseDownAt = new Point(event.x, event.y);
                    }
                }
            }
        }
    }

    //	This class listens for a mouse up to change its state of being moved
    private class BizMouseUp implements Listener
    {

        public void handleEvent(Event event)
        {
            if (event.widget instanceof Control)
            {
                Control control = (Control) event.widget;
                if (control != null && !control.isDisposed())
                {
                    if (control.getShell() == _shell)
                    {
                        // A press followed by a move, i.e. a drag of the card, pins it.
                        if (mouseDown && mouseMoved)
                        {
                            pinMe();
                        }
                    }
                }
                // The drag state is reset on any mouse up that comes from a control, even one in
                // another shell, so a drag never outlives a release.
                mouseDown = false;
                mouseMoved = false;
                mouseDownAt = null;
            }
        }
    }
    
    /**
     * Pinning happens at most once; later calls return false. The first call makes the card
     * closable and notifies listeners. It also removes the hover enter/exit filters, so a pinned
     * card no longer closes when the cursor leaves it.
     */
    private boolean pinMe() {
    	if(!_alreadyPinned)
    	{
    		_alreadyPinned = true;
    		if (_hoverShell == this)
    			_hoverShell = null;
    	    setClosable();
            if (_isHovering)
            {
                _isHovering = false;
                if (_shell != null && !_shell.isDisposed())
                {
                    Display display = _shell.getDisplay();
                    if (_enter != null)
                    {
                        display.removeFilter(SWT.MouseEnter, _enter);
                        _enter = null;
                    }
                    if (_exit != null)
                    {
                        display.removeFilter(SWT.MouseExit, _exit);
                        _exit = null;
                    }
                }
                else
                {
                    _enter = null;
                    _exit = null;
                }
            }
    		return true;
    	}    
    	return false;
    }

    //	This class listens for a mouse move to change the location of the card
    private class BizMouseMove implements Listener
    {

        public void handleEvent(Event event)
        {
            if (event.widget instanceof Control)
            {
                Control c = (Control) event.widget;
                if (c.getShell() == _shell)
                {
                    if (mouseDown)
                    {
                        mouseMoved = true;
                        Point location = null;
                        if (mouseDownAt != null)
                        {
                            // Subtracting the press point keeps the cursor at the same spot on the
                            // card while dragging. toDisplay converts from shell-relative to
                            // screen coordinates.
                            location = _shell.toDisplay(event.x - mouseDownAt.x, event.y - mouseDownAt.y);
                        }
                        else
                        {
                            location = _shell.toDisplay(event.x, event.y);
                        }
                        _shell.setLocation(location);

                    }
                }
            }
        }
    }

    /**
     * This method returns the correct shape of the shell for the desired roundness and size.
     * @param shellWidth
     * @param shellHeight
     * @return The shape array
     */
    private static int[] getShape(int shellWidth, int shellHeight)
    {
        // Returns x,y pairs of a polygon with 8 px rounded corners, running clockwise from (0,8).
        // Example: width 200 makes the top-right corner run from (192,0) to (200,8). The array
        // holds 72 ints, i.e. 36 points.
        int[] shape1 = new int[] {
        //Top Left Corner
        0, 8, 1, 5, 2, 3, 3, 2, 4, 2, 5, 1, 6, 1, 7, 1, 8, 0,
        //Top Side
        shellWidth - 8, 0, shellWidth - 7, 1, shellWidth - 6, 1, shellWidth - 5, 1, shellWidth - 4, 2, shellWidth - 3, 2, shellWidth - 2, 3, shellWidth - 1, 5, shellWidth, 8 };
        int[] shape2 = new int[] {
        //Bottom Right Corner
        shellWidth, shellHeight - 8, shellWidth - 1, shellHeight - 5, shellWidth - 2, shellHeight - 3, shellWidth - 3, shellHeight - 2, shellWidth - 4, shellHeight - 2, shellWidth - 5,
                shellHeight - 1, shellWidth - 6, shellHeight - 1, shellWidth - 7, shellHeight - 1, shellWidth - 8, shellHeight };
        int[] shape3 = new int[] {
        //Bottom Left Corner
        8, shellHeight, 7, shellHeight - 1, 6, shellHeight - 1, 5, shellHeight - 1, 4, shellHeight - 2, 3, shellHeight - 2, 2, shellHeight - 3, 1, shellHeight - 5, 0, shellHeight - 8 };
        int[] shape12 = new int[shape1.length + shape2.length];
        System.arraycopy(shape1, 0, shape12, 0, shape1.length);
        System.arraycopy(shape2, 0, shape12, shape1.length, shape2.length);
        int[] shape123 = new int[shape12.length + shape3.length];
        System.arraycopy(shape12, 0, shape123, 0, shape12.length);
        System.arraycopy(shape3, 0, shape123, shape12.length, shape3.length);
        return shape123;
    }

    public void setClosable()
    {
        _rComposite.setClosable();
        // Each registered listener is told the composite can now be closed.
        for (int i = 0; i < listeners.size(); i++)
            listeners.get(i).onCloseable(_rComposite);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
     */
    public void widgetDisposed(DisposeEvent e)
    {
        // After close() has nulled the shell, nothing is removed here.
        if (_shell == null)
            return;
        Display display = _shell.getDisplay();

        if (_upListener != null)
        {
            display.removeFilter(SWT.MouseUp, _upListener);
            _upListener = null;
        }
        if (_downListener != null)
        {
            display.removeFilter(SWT.MouseDown, _downListener);
            _downListener = null;
        }
        if (_moveListener != null)
        {
            display.removeFilter(SWT.MouseMove, _moveListener);
            _moveListener = null;
        }
        if (_enter != null)
        {
            display.removeFilter(SWT.MouseEnter, _enter);
            _enter = null;
        }
        if (_exit != null)
        {
            display.removeFilter(SWT.MouseExit, _exit);
            _exit = null;
        }
    }

    public void reSizeCard()
    {

        Point point = cardSize(_shell, _cardWidth, 0);
        _shell.setSize(point);
    }

    /**
     * This method returns the menu location control
     * @return The Control that represents the card menu.
     */
    public Control getMenuLocation()
    {
        return _rComposite.getMenuLocation();
    }

    /**
     * This method is used to add a card shell listener
     * @param listener ICardShellListener
     */
    public void addCardShellListener(ICardShellListener listener)
    {
        // Nulls and duplicates are ignored, so each listener is notified once.
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * This method is used to remove a card shell listener
     * @param listener ICardShellListener
     */
    public void removeCardShellListener(ICardShellListener listener)
    {
        if (listener != null)
            listeners.remove(listener);
    }

    public void dispose()
    {
        if (_shell != null && !_shell.isDisposed())
            _shell.dispose();
    }

    public boolean hideNow()
    {
        if (_shell != null && !_shell.isDisposed())
        {
            _shell.setRedraw(false);
            _shell.setVisible(false);
            _shell.setRedraw(true);
            return true;
        }
        return false;
    }

    public boolean isDisposed()
    {
        if (_shell != null)
            return _shell.isDisposed();
        // A card with no shell counts as disposed.
        return true;
    }

    public boolean isVisible()
    {
        if (_shell != null && !_shell.isDisposed())
            return _shell.getVisible();
        return false;
    }

    /**
     * This method returns the CardComposite present in this Card.
     * @return IExpandableComposite
     */
    public CardComposite getExpandableComposite()
    {
        return _rComposite;
    }

    /**
     * This method removes the given Card ID from the CardTracker.
     *
     */
    public void removeCardTracker()
    {
        if( _config != null && _config.getTrackCardID() != null )
            CardTracker.getInstance().removeCard(_config.getTrackCardID());
    }

    /**
     * This method returns the card size based on the minimum values provided.
     * @param shell
     * @return Card size as a Point.
     */
    public Point cardSize(Shell shell, int minWidth, int minHeight)
    {
        // The preferred size is grown to the given minimums. Example: preferred 150x90 with
        // minimums 200,0 gives 200x90.
        Point cardSize = shell.computeSize(-1, -1);
        if (cardSize.x < minWidth)
            cardSize.x = minWidth;
        if (cardSize.y < minHeight)
            cardSize.y = minHeight;
        return cardSize;
    }
}
