/*
 * Shows a business card in a borderless SWT shell that the user can drag by its contents. The card
 * either builds a new card composite from content and config, or moves an existing composite into
 * a stand-alone window. Display-wide mouse filters for press, move and release do the dragging.
 * The constructors or init install them, and widgetDisposed removes them when the shell goes away.
 * When bit 8 of the config style is set the card is a hover card: a static field holds the current
 * one, and enter/exit filters hide it once the pointer leaves. The resource-bundle value uiClass
 * chooses which of the two composite classes every delegating method uses. For a fresh card, call
 * the one-argument constructor, then init, then an open method.
 */
package com.ibm.rcp.bizcard.ui;

import com.ibm.rcp.bizcard.Activator;
import com.ibm.rcp.bizcard.api.BusinessCard;
import com.ibm.rcp.bizcard.api.BusinessCardConfig;
import com.ibm.rcp.bizcard.api.BusinessCardService;
import com.ibm.rcp.bizcard.api.IBusinessCardContent;
import com.ibm.rcp.bizcard.data.IBCPersonId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Business card shell
 */
public class BizCardShellImpl implements BusinessCard, DisposeListener {

	
	/**
	 * Floor for the size set by openWithSizeAndLocation; a smaller preferred size is raised to 340
	 * by 165.
	 */
	private static final int MIN_WIDTH = 340;
	private static final int MIN_HEIGHT = 165;
	private BusinessCardConfig _config;
	private Shell _shell = null;
	private IBCPersonId _userId = null;
	private BizCardComposite _bizCardComposite;
	private NewBizCardComposite _newBizCardComposite;
	/**
	 * Drag state shared by the three mouse filters: set on a left-button press in this shell,
	 * marked moved by the move filter, cleared on release.
	 */
	private boolean mouseDown = false;
	private boolean mouseMoved = false;
	private Point mouseDownAt;
	private BizMouseDown _downListener = null;
	private BizMouseUp _upListener = null;
	private BizMouseMove _moveListener = null;
	/**
	 * Last shell size recorded by controlResized; -1 means no resize has been seen yet.
	 */
	private int shellHeight = -1;
	private int shellWidth = -1;
	private BizCardListener listener;
	/**
	 * Written by HoverEnter; close tears down the current hover card only while this is false.
	 */
	protected boolean _onCard = true;
	/**
	 * Static and shared by all cards: the current hover card, which close keeps open while the
	 * pointer is still on it.
	 */
	private static BusinessCard _hoverCard = null;
	/**
	 * Starts as this card; setPerson replaces it with whatever BusinessCardService.getCard
	 * returns.
	 */
	private BusinessCard _card;
	private boolean _isHovering = false;
	protected HoverEnter _enter = null;
	protected HoverExit _exit = null;
	/**
	 * Minimum width for reSizeCard; init replaces it with the config's fixed width, falling back
	 * to 400.
	 */
	private int _cardWidth = 400;
	/**
	 * Synchronized list; close iterates over a toArray snapshot, so a listener may add or remove
	 * listeners inside onClose.
	 */
	private List listeners = Collections.synchronizedList(new ArrayList());
	/**
	 * Read once per instance; "NewBizCardComposite" picks that composite and any other value picks
	 * BizCardComposite, and every delegating method must match the field that was filled.
	 */
	String uiClass = Activator.getResourceBundle().getString(
			"rcp.bizcard.class");

	/**
	 * Creates only the empty shell; content, layout and filters come later from init.
	 */
	public BizCardShellImpl(Shell shell) {
		Shell st = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		int style = st.getStyle();
		if (Platform.getOS().equalsIgnoreCase(Platform.OS_MACOSX)) {
			// Since & binds tighter than |, only the right-to-left bit of the workbench window's
			// style is kept, plus NO_TRIM (and ON_TOP off macOS).
			style =  (SWT.NO_TRIM | style & SWT.RIGHT_TO_LEFT);
		} else {
			style =  (SWT.NO_TRIM | style & SWT.RIGHT_TO_LEFT | SWT.ON_TOP);
		}
		_shell = new Shell(shell, style);
		_shell.addDisposeListener(this);
		_card = this;
	}

	/**
	 * Constructor:  Move an existing BizCardComposite to a new stand-alone shell
	 * @param shell - The existing shell to be replaced
	 * @param oldComp - The existing composite to be re-parented to the new shell
	 */
	public BizCardShellImpl(Shell shell, BizCardComposite oldComp, String text) {
		// The shell has no parent shell, so the moved card stands alone; the composite is
		// re-parented, the shell sized and placed where the old shell was, the drag filters
		// installed, the old shell closed and the new one shown.
		_shell = new Shell(Display.getDefault(), SWT.NO_TRIM | Window.getDefaultOrientation());
		_shell.setImage(Activator.getImage("icons/Profile.gif"));
		if (text != null) { _shell.setText(text); }
		_card = this;
		BizCardComposite _new = oldComp;
		_new.setParent(_shell);
		_new.setParentComposite(_shell);
		_bizCardComposite = _new;
		Point size = _shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		_shell.setSize(size);
		setLocation(shell.getLocation());
		Display display = _shell.getDisplay();
		_downListener = new BizMouseDown();
		display.addFilter(SWT.MouseDown, _downListener);
		_upListener = new BizMouseUp();
		display.addFilter(SWT.MouseUp, _upListener);
		_moveListener = new BizMouseMove();
		display.addFilter(SWT.MouseMove, _moveListener);
		_shell.addDisposeListener(this);
		// The old shell is closed only after the composite has moved out; closing a shell disposes
		// its children.
		shell.close();
		_shell.open();
		open();
	}
	
	/**
	 * Constructor:  Move an existing NewBizCardComposite to a new stand-alone shell
	 * @param shell - The existing shell to be replaced
	 * @param oldComp - The existing composite to be re-parented to the new shell
	 */
	public BizCardShellImpl(Shell shell, NewBizCardComposite oldComp, String text) {
		// On macOS the new shell is parented to the workbench window's shell, elsewhere it is
		// top-level on the default display.
		if (Platform.getOS().equalsIgnoreCase(Platform.OS_MACOSX)) {
			_shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.NO_TRIM | Window.getDefaultOrientation());
		} else {
			_shell = new Shell(Display.getDefault(), SWT.NO_TRIM | Window.getDefaultOrientation());
		}
		_shell.setImage(Activator.getImage("icons/chat.png"));
		if (text != null) { _shell.setText(text); }
		_card = this;
		// The composite is leaving its BizCardComposite parent, so that parent's context menu
		// listener is removed first.
		if (oldComp.getParent() instanceof BizCardComposite) {
			//remove the context menu listener of the old parent
			BizCardComposite bComp = (BizCardComposite)oldComp.getParent();
			bComp.removeContextMenuListener();
		}
		NewBizCardComposite _new = oldComp;
		_new.setParent(_shell);
		_new.setParentComposite(_shell);
		_newBizCardComposite = _new;
		// Size comes from the composite's preferred size, unlike the other constructor, which asks
		// the shell.
		Point size = _newBizCardComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		_shell.setSize(size);
		setLocation(shell.getLocation());
		Display display = _shell.getDisplay();
		_downListener = new BizMouseDown();
		display.addFilter(SWT.MouseDown, _downListener);
		_upListener = new BizMouseUp();
		display.addFilter(SWT.MouseUp, _upListener);
		_moveListener = new BizMouseMove();
		display.addFilter(SWT.MouseMove, _moveListener);
		shell.close();
		//recreate the overflow menu in the new composite
		_newBizCardComposite.createOverflowLinksMenu();
		_shell.addDisposeListener(this);
		_shell.open();
		open();
		_shell.setActive();
	}
	
	/**
	 * Call once, after the one-argument constructor. It records the person and config, handles
	 * hover replacement, lays out a zero-margin single column and creates the composite. It then
	 * installs the filters and packs everything.
	 */
	public void init(IBCPersonId userId, IBusinessCardContent content,
			BusinessCardConfig config) {
		
		_userId = userId;
		_config = config;
		// Example: style 9 (binary 1001) has bit 8 set and gives a hover card; style 4 does not.
		boolean hover =  ((_config.getStyle() & 8) != 0);
		if (hover) {
			// _hoverCard is moved to this card before the old one is closed, so the old card's
			// close sees itself as no longer current and takes the full teardown branch.
			if ((_hoverCard != null) && !_shell.isDisposed()) {
				BusinessCard temp = _hoverCard;
				_hoverCard = this;
				temp.close();
			} else {
				_hoverCard = this;
			}
		}
		listener = new BizCardListener();
		_shell.addKeyListener(listener);
		_shell.addControlListener(listener);
		_shell.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		// Zero margins and spacing let the single composite fill the shell edge to edge.
		GridLayout myLayout = new GridLayout(1, false);
		myLayout.marginWidth = 0;
		myLayout.marginTop = 0;
		myLayout.marginRight = 0;
		myLayout.marginLeft = 0;
		myLayout.marginHeight = 0;
		myLayout.marginBottom = 0;
		myLayout.verticalSpacing = 0;
		myLayout.horizontalSpacing = 0;
		_shell.setLayout(myLayout);
		_cardWidth = _config.getFixedWidth();
		if (_cardWidth == -1) {
			_cardWidth = 400; //set as default width of composite
		}
		Composite parent = null;
		//pick the composite named in the resource bundle
		if (uiClass.equals("NewBizCardComposite")) {
			_newBizCardComposite = new NewBizCardComposite(_shell, userId, content, config);
			parent = _newBizCardComposite;
		} else { //if it's the default uiClass
			_bizCardComposite = new BizCardComposite(_shell, userId, content, config);
			parent = _bizCardComposite;
		}
		parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		Display display = _shell.getDisplay();
		_downListener = new BizMouseDown();
		display.addFilter(SWT.MouseDown, _downListener);
		_upListener = new BizMouseUp();
		display.addFilter(SWT.MouseUp, _upListener);
		_moveListener = new BizMouseMove();
		display.addFilter(SWT.MouseMove, _moveListener);
		// These filters exist only for hover cards; close, a drag release while hovering, or
		// disposal removes them.
		if (hover) {
			_enter = new HoverEnter();
			display.addFilter(SWT.MouseEnter, _enter);
			_exit = new HoverExit();
			display.addFilter(SWT.MouseExit, _exit);
		}
		// The composite is packed before the shell so the shell's size follows the content's
		// preferred size.
		parent.pack();
		parent.layout();
		_shell.pack();
		_shell.layout();
		_shell.setRedraw(true);
	}

	public void updateContent(IBusinessCardContent content) {
		// Returns with no change for null content or a missing or disposed shell; otherwise redraw
		// is off while the matching composite updates and everything is repacked.
		if (_shell == null || _shell.isDisposed() || content == null) {
			return;
		}
		_shell.setRedraw(false);
		Composite parent = null;
		if (uiClass != null) {
			if (uiClass.equals("NewBizCardComposite")) {
				if (_newBizCardComposite != null && !_newBizCardComposite.isDisposed()) {
					_newBizCardComposite.updateContent(content);
					parent = _newBizCardComposite;
				}
			} else {
				if (_bizCardComposite != null && !_bizCardComposite.isDisposed()) {
					parent = _bizCardComposite;
					_bizCardComposite.updateContent(content);
				}
			}
		}
		if (parent != null && !parent.isDisposed()) {
			parent.pack();
			parent.layout();
		}
		if (_shell != null && !_shell.isDisposed()) {
			_shell.pack();
			_shell.layout();
			_shell.setRedraw(true);
		}
	}
	
	/**
	 * The content argument is not used; the shell is only repacked with changed=true so child
	 * layouts are recomputed.
	 */
	public void addLinks(IBusinessCardContent content) {
		if (_shell.isDisposed()) { return; }
		_shell.pack(true);
	}
	
	/**
	 * Forwards only to BizCardComposite; with the other composite class this does nothing.
	 */
	public void setMenu(Menu menu) {
		if (_bizCardComposite != null) {
			_bizCardComposite.setMenu(menu);
		}
	}
	
	/**
	 * Example: client area 1280x800, shell at (1100,700) with preferred 300x120. The size is
	 * raised to 340x165; 1100+340 > 1280 gives x=940 and 700+165 > 800 gives y=635. Only the right
	 * and bottom edges are checked.
	 */
	public void openWithSizeAndLocation() {
		Point size = _shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
	    int w = size.x < MIN_WIDTH ? MIN_WIDTH : size.x;
	    int h = size.y < MIN_HEIGHT ? MIN_HEIGHT : size.y;
	    _shell.setSize(w, h);
	    Point location = _shell.getLocation();
	    Display d = Display.getCurrent();
	    Rectangle bounds = d.getClientArea();
	    int maxWidth = bounds.width;
	    int maxHeight = bounds.height;
	    int offsetX = location.x;
	    int offsetY = location.y;
	    if (location.x + w > maxWidth) {
	    	offsetX = maxWidth - w;
	    }
	    if (location.y + h > maxHeight) {
	    	offsetY = maxHeight - h;
	    }
	    if (offsetX != location.x || offsetY != location.y) {
	    	_shell.setLocation(offsetX, offsetY);
	    }
	    _shell.setVisible(true);
	    _shell.forceActive();
	}
	
	/**
	 * Three cases. A non-hover or replaced card unregisters with the service, drops the hover
	 * filters and closes its shell. The current hover card with the pointer off it clears the
	 * static and recurses into the first case, returning so listeners are told once. Otherwise the
	 * card stays open with _isHovering set.
	 */
	public void close() {
		if ((this != _hoverCard) && _shell != null && !_shell.isDisposed()) {
			BusinessCardService.close(_userId, this);
			if (_shell != null) {
				Display display = _shell.getDisplay();
				if (_enter != null) {
					display.removeFilter(SWT.MouseEnter, _enter);
					_enter = null;
				}
				if (_exit != null) {
					display.removeFilter(SWT.MouseExit, _exit);
					_exit = null;
				}
				// Shell.close disposes synchronously, so widgetDisposed runs here while _shell is
				// still set and removes the remaining filters.
				_shell.close();
				// With _shell null, isDisposed reports true and isVisible false from now on.
				_shell = null;
			}
		} else if ((this == _hoverCard) && _onCard == false) {
			_hoverCard = null;
			this.close();
			return;
		} else {
			_isHovering = true;
		}
		IBusinessCardEvent event = new BusinessCardEvent();
		// Listeners are told even when the card stayed open in the hovering case.
		Object[] current = listeners.toArray();
		for (int i = 0; i < current.length; i++) {
			IBusinessCardListener listener = (IBusinessCardListener)current[i];
			listener.onClose(event);
		}
	}

	public void setLocation(Point point) {
		_shell.setLocation(point);
	}

	public void setLocation(int x, int y) {
		_shell.setLocation(x, y);
	}

	/**
	 * Redraw is off while packing and showing so the intermediate layouts are not painted.
	 */
	public void open() {
		if (_shell != null) {
			_shell.setRedraw(false);
			_shell.pack();
			_shell.layout();
			_shell.setVisible(true);
			_shell.setRedraw(true);
		}
	}

	public Shell getShell() {
		return _shell;
	}

	/**
	 * Escape closes the card; resizes only record the new size.
	 */
	class BizCardListener implements KeyListener, ControlListener {
		public void keyPressed(KeyEvent e) {
		}
		public void keyReleased(KeyEvent e) {
			if (e.keyCode == SWT.ESC) {
				// Closes the shell directly rather than through close, so the service and card
				// listeners are not told, though widgetDisposed still removes the filters.
				_shell.close();
			}
		}
		public void controlMoved(ControlEvent e) {
		}
		public void controlResized(ControlEvent e) {
			Point size = _shell.getSize();
			if (size.x != shellWidth || size.y != shellHeight) {
				shellWidth = size.x;
				shellHeight = size.y;
			}
		}
	}
	
			
	/**
	 * Sees every mouse-enter on the display: _onCard becomes true only when the entered control
	 * belongs to this card's shell.
	 */
	private class HoverEnter implements Listener {
		public void handleEvent(Event event) {
			if (event.widget instanceof Control) {
				_onCard = (((Control) event.widget).getShell() == _shell);
			}
		}
	}
			
	/**
	 * Moving between child controls keeps the cursor inside the shell bounds; only when it is
	 * outside does the card stop being the hover card and get hidden, not disposed.
	 */
	private class HoverExit implements Listener {
		public void handleEvent(Event event) {
			if ((event.widget instanceof Control)
					&& (((Control) event.widget).getShell() == _shell)
					&& !_shell.isDisposed()) {
				Point loc = _shell.getLocation();
				Point size = _shell.getSize();
				Point c = _shell.getDisplay().getCursorLocation();
				if (!_shell.getBounds().contains(c)) {
					_hoverCard = null;
					_isHovering = false;
					hideNow();
				}
			}
		}
	}
	
	/**
	 * Inclusive on every edge: with loc (10,10) and size (100,50), point (110,60) is inside and
	 * (111,60) is not.
	 */
	private boolean inLoc(Point point, Point loc, Point size) {
		if ((point.x >= loc.x) && (point.x <= (loc.x + size.x)) 
				&& (point.y >= loc.y) && (point.y <= (loc.y + size.y))) {
			return true;
			}
		return false;
	}

	/**
	 * Only a left-button press on a control of this shell starts a drag; the press point is in
	 * that control's coordinates.
	 */
	private class BizMouseDown implements Listener {
		public void handleEvent(Event event) {
			if ((event.widget instanceof Control)
					&& (((Control) event.widget).getShell() == _shell)
					&& event.button == 1) {
				mouseDown = true;
				mouseMoved = false;
				mouseDownAt = new Point(event.x, event.y);
			}
		}
	}

	/**
	 * After a real drag the composite is made closable. A hovering card also loses its enter/exit
	 * filters, so it stays where it was dropped.
	 */
	private class BizMouseUp implements Listener {
		public void handleEvent(Event event) {
			if ((event.widget instanceof Control)) {
				Control control = (Control) event.widget;
				if (control != null && !control.isDisposed() && control.getShell() == _shell) {
					if (mouseDown == true && mouseMoved == true) {
						if (uiClass.equals("NewBizCardComposite")) {
							_newBizCardComposite.setClosable();
						} else {
							_bizCardComposite.setClosable();
						}	
						if (_isHovering) {
							_isHovering = false;
							Display display = _shell.getDisplay();
							if (_enter != null) {
								display.removeFilter(SWT.MouseEnter, _enter);
								_enter = null;
							}
							if (_exit != null) {
								display.removeFilter(SWT.MouseExit, _exit);
								_exit = null;
							}
						}
					}
				}
				// Drag state is reset on any control's release, even one in another shell.
				mouseDown = false;
				mouseMoved = false;
				mouseDownAt = null;
			}
		}
	}

	/**
	 * The shell moves so the press point stays under the pointer. Example: press at (20,15), move
	 * at (50,40) gives origin (30,25) in shell coordinates, mapped to display coordinates as the
	 * new location.
	 */
	private class BizMouseMove implements Listener {
		public void handleEvent(Event event) {
			if ((event.widget instanceof Control)
					&& (((Control) event.widget).getShell() == _shell)
					&& mouseDown) {
				mouseMoved = true;
				Rectangle bounds = null;
				Rectangle mapped = null;
				if (mouseDownAt != null) {
					bounds = new Rectangle(event.x - mouseDownAt.x, event.y
							- mouseDownAt.y, _shell.getSize().x, _shell
							.getSize().y);
				} else {
					bounds = new Rectangle(event.x, event.y, _shell.getSize().x, _shell
							.getSize().y);
				}
				mapped = _shell.getDisplay().map(_shell, null, bounds);
				Point point = new Point(mapped.x, mapped.y);
				_shell.setLocation(point);
			}
		}
	}
	
	// outline of a rectangle with rounded corners, one corner after another
	private static int[] getShape(int w, int h) {
		// Each corner is nine x,y pairs, in clockwise order around the outline, 72 ints in all.
		// With w=100, h=50 the top-right run goes from (92,0) to (100,8).
		int tl[] = new int[] {0, 8, 1, 5, 2, 3, 3, 2, 4, 2, 5, 1, 6, 1, 7, 1, 8, 0};
		int tr[] = new int[] {w - 8, 0, w - 7, 1, w - 6, 1, w - 5, 1, w - 4, 2, w - 3, 2, w - 2, 3, w - 1, 5, w, 8};
		int br[] = new int[] {w, h - 8, w - 1, h - 5, w - 2, h - 3, w - 3, h - 2, w - 4, h - 2, w - 5, h - 1, w - 6, h - 1, w - 7, h - 1, w - 8, h};
		int bl[] = new int[] {8, h, 7, h - 1, 6, h - 1, 5, h - 1, 4, h - 2, 3, h - 2, 2, h - 3, 1, h - 5, 0, h - 8};
		int[] intermediate = new int[tl.length + tr.length + br.length + bl.length];
		System.arraycopy(tl, 0, intermediate, 0, tl.length);
		System.arraycopy(tr, 0, intermediate, tl.length, tr.length);
		System.arraycopy(br, 0, intermediate, tl.length + tr.length, br.length);
		System.arraycopy(bl, 0, intermediate, tl.length + tr.length + br.length, bl.length);
		
		return intermediate;
	}

	/**
	 * Delegates to whichever composite uiClass names.
	 */
	public void setClosable() {
		if (uiClass.equals("NewBizCardComposite")) {
			_newBizCardComposite.setClosable();
		} else {
			_bizCardComposite.setClosable();
		}
	}

	/**
	 * Display filters outlive the shell, so all five are removed here, then the composite
	 * references are dropped; nothing happens if close already cleared _shell.
	 */
	public void widgetDisposed(DisposeEvent e) {
		if (_shell == null) { return; }
		Display display = _shell.getDisplay();
		if (_upListener != null) {
			display.removeFilter(SWT.MouseUp, _upListener);
			_upListener = null;
		}
		if (_downListener != null) {
			display.removeFilter(SWT.MouseDown, _downListener);
			_downListener = null;
		}
		if (_moveListener != null) {
			display.removeFilter(SWT.MouseMove, _moveListener);
			_moveListener = null;
		}
		if (_enter != null) {
			display.removeFilter(SWT.MouseEnter, _enter);
			_enter = null;
		}
		if (_exit != null) {
			display.removeFilter(SWT.MouseExit, _exit);
			_exit = null;
		}
		_newBizCardComposite = null;
		_bizCardComposite = null;
	}

	/**
	 * Width is the larger of the preferred width and _cardWidth, height is preferred: with
	 * _cardWidth 400, preferred 350 gives 400 and 450 gives 450.
	 */
	public void reSizeCard() {
		int newX = _shell.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		//never make the card narrower than the configured card width
		if (newX > _cardWidth) {
			_shell.setSize(newX, _shell.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		} else {
			_shell.setSize(_cardWidth, _shell.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		}
	}

	/**
	 * Delegates to whichever composite uiClass names.
	 */
	public Control getMenuLocation() {
		if (uiClass.equals("NewBizCardComposite")) {
			return _newBizCardComposite.getMenuLocation();
		}
		return _bizCardComposite.getMenuLocation();
	}

	public void addBusinessCardListener(IBusinessCardListener listener) {
		// Null and duplicate listeners are ignored.
		if (listener != null) {
			if (!this.listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removeBusinessCardListener(IBusinessCardListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * Disposes the composites, then the shell after removing the key/control listener; the shell's
	 * disposal runs widgetDisposed, which removes the filters.
	 */
	public void dispose() {
		if (_newBizCardComposite != null && !_newBizCardComposite.isDisposed()) {
			_newBizCardComposite.dispose();
		}
		if (_bizCardComposite != null && !_bizCardComposite.isDisposed()) {
			_bizCardComposite.dispose();
		}
		if (_shell != null && !_shell.isDisposed()) {
			_shell.removeKeyListener(listener);
			_shell.removeControlListener(listener);
			listener = null;
			_shell.dispose();
		}
	}

	/**
	 * Hides without disposing, so open can show the card again; returns false if there is no live
	 * shell.
	 */
	public boolean hideNow() {
		if (_shell != null && !_shell.isDisposed()) {
			_shell.setRedraw(false);
			_shell.setVisible(false);
			_shell.setRedraw(true);
			_shell.setVisible(false);
			return true;
		}
		return false;
	}

	public boolean isDisposed() {
		// A shell cleared by close counts as disposed.
		if (_shell != null) {
			return _shell.isDisposed();
		} else {
			return true;
		}
	}

	public boolean isVisible() {
		if (_shell != null && !_shell.isDisposed()) {
			return _shell.getVisible();
		} else {
			return false;
		}
	}

	/**
	 * A null user just hides the card. Nothing changes if the current person matches by email or
	 * by notesId. Otherwise the new email and notesId are copied into _userId and the service
	 * supplies the card for the new person.
	 */
	public void setPerson(IBCPersonId user) {
		if (user == null) {
			this.hideNow();
			return;
		}
		if (_card != null && !_card.isDisposed()) {
			if (_userId != null && 
				((_userId.get("email") != null &&  _userId.get("email").equals(user.get("email")))
				|| (_userId.get("notesId") != null &&_userId.get("notesId").equals(user.get("notesId"))))) 
			{
				return;
			} 
			// With no current id, the new user object itself becomes _userId, so the set calls
			// below copy its values onto itself.
			if (_userId == null) {
				_userId = user;
			}
			_userId.set("email", user.get("email"));
			_userId.set("notesId", user.get("notesId"));	
				_card = BusinessCardService.getCard(_card, user, _config);
		}
	}

	/**
	 * Always reports that no menu is open.
	 */
	public boolean isMenuOpen() {
		// always return false
		return false;
	}
}
