package com.ibm.rcp.swt.swidgets;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.SButtonSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.SViewFormSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.Skin;
import com.ibm.rcp.swt.swidgets.skins.styled.DefaultStyledElement;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledButtonSkin;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledViewFormSkin;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * A Composite that displays a title bar above a content control.
 */ 
public class SViewForm extends Canvas implements StyledWidget {

	private static final int INDENT = 3;

	/**
	 * The width of the margin.
	 */
	public int marginWidth = 0;
	/**
	 * The height of the margin.
	 */
	public int marginHeight = 0;

	/**
	 * The horizontal spacing
	 */
	public int horizontalSpacing = 2;
	/**
	 * The vertical spacing
	 */
	public int verticalSpacing = 2;

	/**
	 * The inside color of the border.
	 */
	public static RGB borderInsideRGB = new RGB (132, 130, 132);

	/**
	 * The middle color of the border.
	 */
	public static RGB borderMiddleRGB = new RGB (143, 141, 138);
	
	/**
	 * The outside color  of the border.
	 */
	public static RGB borderOutsideRGB = new RGB (171, 168, 165);
	
	private static String ELLIPSIS = "...";

	Control content;
	Control toolbar;
	private Image iconImage;
	private String title;

	TitlebarItem gripperItem;
	TitlebarItem iconItem;
	TitlebarItem titleItem;
	TitlebarItem dropDownItem;
	TitlebarItem collapseItem;
	TitlebarItem restoreItem;
	TitlebarItem maximizeItem;
	//CHECKSTYLE:OFF
	boolean disableMaximizeItem;
	boolean hideCollapseItem;
	int gripperWidth = 5;
	int leadingWidth = 2;
	//CHECKSTYLE:ON
    
	private ArrayList items = new ArrayList();
	private TitlebarItem mouseHoverItem;
    private TitlebarItem mouseDownItem;
	
	boolean showBorder = false;
	private int dropDownState;
	private int collapseState;
	private int restoreState;
	private int maximizeState;
	private int titleState;
	private int titlebarState;
	
	private static final String SWTEX_RESOURCE_BUNDLE = "com.ibm.rcp.swt.swidgets.SWTEXMessages";
	
	/* CSS Styleables */
	private static final String MENU_BUTTON_CSS_CLASS = "menuButton";
	private static final String MINIMIZE_BUTTON_CSS_CLASS = "minimizeButton";
	
	private static final String RESTORE_BUTTON_CSS_CLASS = "restoreButton";
	private static final String MAXIMIZE_BUTTON_CSS_CLASS = "maximizeButton";
	
	private static final String TITLEBAR_CSS_CLASS = "title";	

	private static final String THIN_MODE_CSS_CLASS = "thinMode";
	
	/**
	 * separator -1 means no line is drawn. The border widths are 0 or 1, and highlight is 2 only
	 * with a border on a non-FLAT form.
	 */
	int separator = -1, borderTop = 0, borderBottom = 0, borderLeft = 0,
		borderRight = 0, highlight = 0;

	Point oldSize;
	Color selectionBackground;

	/* Constants */
	static final int OFFSCREEN = -200;
	static final int SELECTION_BACKGROUND = 25;
	/**
	 * Below this width the form paints with the thin skin, hides title and buttons, and reports a
	 * push-button role.
	 */
	static final int SNAP_WIDTH = 70;

	private boolean showTitlebar = true;
	private boolean showDropdownButton = true;
	private boolean showCollapseButton = true;
	private boolean isCollapsed;
	private boolean isMaximized;
	
	private StyledViewFormSkin styledSkin;
	private StyledViewFormSkin styledThinModeSkin;
	private Skin activeSkin;

	private StyledButtonSkin styledMenuButtonSkin = new StyledButtonSkin(getDisplay());
	private StyledButtonSkin styledMinimizeButtonSkin = new StyledButtonSkin(getDisplay());		

	private StyledButtonSkin styledRestoreButtonSkin = new StyledButtonSkin(getDisplay());
	private StyledButtonSkin styledMaximizeButtonSkin = new StyledButtonSkin(getDisplay());		

	private boolean tipVisible;
	private TitlebarItem lastToolTipItem;
	private boolean maximizeEnabled = true;  //flag to enable Maximize button
	/**
	 * Holds either this form or a TitlebarItem; it is null until the first focus-in.
	 */
	private Object currentItem = null;
	private ResourceBundle bundle;
	
    private boolean _isShowTracker = false;
    static Class styleServiceClass;
 
	/**  
	* Creates a new view form in the given parent with the specified
	* widget style.
	*/
	public SViewForm (Composite parent, int style) {

		super (parent, checkStyle (style));

		bundle = ResourceBundle.getBundle(SWTEX_RESOURCE_BUNDLE);

		// The layout is nulled through super because setLayout here ignores its argument; children
		// are placed only by layout(boolean).
		super.setLayout (null);		
		
		styledSkin = new StyledViewFormSkin(getDisplay());
		styledThinModeSkin = new StyledViewFormSkin(getDisplay());
		activeSkin = styledSkin;
		
		setBorderVisible((style & SWT.BORDER) != 0);
		
		initAccessible ();
		
		initializeListener();
		addTraverseListener(new TraverseListener () {
			public void keyTraversed(TraverseEvent event) {
				int keyCode = event.detail;
			}
		});
		
		// Order matters. States must be set before the setters copy them into items, and
		// activeSkin must already be assigned so each item captures it as parentSkin. Creation
		// order fixes the list indexes (drop-down 0, collapse 1, restore 2, maximize 3) that serve
		// as accessible child IDs, hit-test priority and traversal order.
		initializeStates();
		setDropDownControl();
		setCollapseControl();
		setRestoreButton();
		setMaximizeButton();
		
		Display display = getDisplay();
		// The StyleService class is looked up once and cached in a static field shared by all
		// instances. Its name is the key into the display data, and a missing service means no
		// styling.
		Class c = styleServiceClass;
		if (c == null) {
			try {
				c = Class.forName("com.ibm.rcp.swt.swidgets.StyleService");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			styleServiceClass = c;
		}
	
		StyleService styleService = (StyleService) display.getData(c.getName());
		if (styleService != null) {
			styleService.style(this, false, true);
		}
		
	}

	/**
	 * Sets the layout which is associated with the receipt to the argument.
	 * <p>
	 * Note: No Layout can be set on this Control because it already
	 * manages the size and position of its children.
	 *
	 * @param layout the receiver's new layout or null
	 *
	 * @exception SWTException <ul>
	 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the receiver</li>
	 * </ul>
	 */
	public void setLayout (Layout layout) {
		checkWidget ();
	}
	
	/**
	 * Sets the border enabled or disabled.
	 */
	public void setBorderVisible(boolean show) {
		checkWidget();
		if (showBorder == show) return;
		showBorder = show;
		if (showBorder) {
			borderBottom = 1;
			borderRight = 1;
			borderTop = 1;
			borderLeft = 1;
			// The highlight widens the trim only for non-FLAT forms with a border.
			if ((getStyle() & SWT.FLAT) == 0) highlight = 2;
		} else {
			borderRight = 0;
			borderLeft = 0;
			borderTop = 0;
			borderBottom = 0;
			highlight = 0;
		}
		redraw();
	}
	
	/**
	 * Sets the selection background color of the ViewForm
	 * to the color specified
	 * by the argument, or to the default system color for the control
	 * if the argument is null.
	 *
	 * @param color the new color (or null)
	 *
	 * @exception SWTException <ul>
	 *    <li>ERROR_WIDGET_DISPOSED - if the receiver has been disposed</li>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the receiver</li>
	 * </ul>
	 */
	void setSelectionBackground (Color color) {
		checkWidget();
		if (selectionBackground == color) return;
		if (color == null) color = getDisplay().getSystemColor(SELECTION_BACKGROUND);
		selectionBackground = color;
		redraw();
	}

	
	/**
	 * Sets the widget data. Setting the "class" or "id" data
	 * also restyles the widget.
	 * 
	 * @param name the name of the data item to set
	 * @param data the data to set
	 */
	public void setData(String name, Object data) {

		// set the data
		super.setData(name, data);
		
		// set data imply style
		if ("class".equalsIgnoreCase(name) || "id".equalsIgnoreCase(name)) {
    		Display display = getDisplay();
    		Class c = styleServiceClass;
    		if (c == null) {
    			try {
    				c = Class.forName("com.ibm.rcp.swt.swidgets.StyleService");
    			} catch (ClassNotFoundException e) {
    				throw new NoClassDefFoundError(e.getMessage());
    			}
    			styleServiceClass = c;
    		}
    
    		StyleService styleService = (StyleService) display.getData(c.getName());
    		if (styleService != null) {
    			styleService.style(this, false, true);
    		}
    	}
	}

	private void initAccessible () {
		Accessible accessible = getAccessible ();
		accessible.addAccessibleListener (new AccessibleAdapter () {
			public void getName (AccessibleEvent e) {
				String name = null;
				int childID = e.childID;
				// Child IDs are indexes into items; out-of-range IDs fall back to the title alone.
				if ((childID >= 0) && (childID < items.size())) {
					TitlebarItem item = (TitlebarItem)items.get(childID);
					name = item.getToolTipText();
					if (name != null) {
						// Only the first '&' after position 0 is removed from the tooltip.
						int	index = name.indexOf('&');
						if(index > 0){
							name = name.substring(0,index) + name.substring(index+1);
						}
					}
				}
				
				if (name == null || name.equalsIgnoreCase(getTitle())) {
					name = getTitle();	
				} else {
					name = getTitle() + ": " + name;
				}
				
				String localizedMessage = null;
				Object[] messageArguments = {name};
				// Inside an SViewStack the name is wrapped in the localized resource message.
				if (getParent() instanceof SViewStack) {
					localizedMessage = bundle.getString("str.rcp.swtex.sviewform.sidebarpanel");
					localizedMessage = MessageFormat.format (localizedMessage, messageArguments);
					e.result = localizedMessage;
				} else { 
					e.result = name;
				}
				
			}

			public void getKeyboardShortcut (AccessibleEvent e) {
			}

			public void getHelp (AccessibleEvent e) {
				e.result = getToolTipText ();
			}
		});
		
		accessible.addAccessibleControlListener (new AccessibleControlAdapter () {
			
			public void getChildAtPoint (AccessibleControlEvent e) {
				Point pt = toControl (new Point (e.x, e.y));
				int selected = ACC.CHILDID_NONE;
				for (int i = 0; i < items.size(); i++) {
					Rectangle bounds = ((TitlebarItem)items.get(i)).getBounds();
					if (bounds.contains (pt)) {
							selected = i;
							break;
					}
				}
				e.childID = selected;

			}
			public void getLocation (AccessibleControlEvent e) {
				Rectangle rect = getDisplay().map (getParent(), null, getBounds ());
				e.x = rect.x;  e.y = rect.y; e.width = rect.width; e.height = rect.height;
			}
			
			// Visible means non-empty bounds, matching what getChildren returns.
			public void getChildCount (AccessibleControlEvent e) {
				int childCount = 0;
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i) instanceof TitlebarItem) {
						if (((TitlebarItem)items.get(i)).isVisible()) {
							childCount++;
						}
					}
				}
				e.detail = childCount;
			}
			
			public void getRole (AccessibleControlEvent e) {
				// 70 is SNAP_WIDTH: narrow or collapsed forms report themselves as a push button.
				if (isCollapsed() == false && getSize().x >= 70) {
					e.detail = ACC.ROLE_LABEL;
				} else {
					e.detail = ACC.ROLE_PUSHBUTTON;
				}
			}
			
			public void getState (AccessibleControlEvent e) {
				if (e.childID == ACC.CHILDID_SELF || e.childID == ACC.CHILDID_NONE) {
					e.detail = 	ACC.STATE_READONLY;
				} else {
					e.detail = 0;
				}
			}
			
			// Reports the item under the mouse rather than the keyboard focus item.
			public void getFocus(AccessibleControlEvent e) {
				int childID = ACC.CHILDID_NONE;
				if (isFocusControl()) {
					int index = -1;
					if (mouseHoverItem != null) {
						for (int i = 0; i < items.size(); i++) {
							TitlebarItem item = (TitlebarItem)items.get(i);
							if (item.equals(mouseHoverItem)) {
								index = i;
							}
						}
					}
					if (index != -1) {
						childID = index;
					}
						
				}
				e.childID = childID;
			}
			
			public void getChildren (AccessibleControlEvent e) {
				ArrayList tempItems = new ArrayList();
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i) instanceof TitlebarItem) {
						if (((TitlebarItem)items.get(i)).isVisible()) {
							tempItems.add(new Integer(i));
						}
					}
				}

				Object[] objs = new Object[tempItems.size()];
				for (int i = 0; i < tempItems.size(); i++) {
					objs[i] = tempItems.get(i);
				}
				e.children = objs;
			}

		});
	}
	
	/**
	 * Returns the character after the first single '&', with "&&" read as a literal ampersand.
	 * Examples: "&File" gives 'F', "&&x&y" gives 'y', and "A&&B" or a trailing '&' gives '\0'.
	 */
	private char getMnemonic (String key) {
		int mnemonic = 0;
		int count = key.length();
		while (true) {
			while (mnemonic < count && key.charAt(mnemonic) != '&') {
				mnemonic++;
			}
			if (++mnemonic >= count) {
				return '\0';
			}
			if (key.charAt(mnemonic) != '&')
				return key.charAt(mnemonic);
			// a doubled '&' is a literal ampersand, keep scanning
			if (++mnemonic >= count) {
				return '\0';
			}
		}
	}

	private void initializeListener() {
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
					case SWT.Dispose:                                         onDispose();        break;
					case SWT.MouseDown:              onMouseDown(event);       break;
					case SWT.MouseUp:                onMouseUp(event);         break;
					case SWT.MouseEnter:             onMouseEnter(event);      break;
					case SWT.MouseExit:              onMouseExit(event);       break;
					case SWT.MouseMove:              onMouseMove(event);       break;
					case SWT.MouseHover:             onMouseHover(event);      break;
					case SWT.Paint:                  onPaint(event.gc);        break;
					case SWT.Resize:                 onResize();               break;
    				case SWT.Traverse:               onTraverse(event);        break;
    				case SWT.FocusIn:                onFocusIn(event);         break;
    				case SWT.FocusOut:               onFocusOut(event);        break;
                    case SWT.KeyDown:                onKeyDown(event);         break;
				}			
			}
		};
		int [] eventTypes = new int [] {
			SWT.Dispose,
			SWT.MouseDown,
			SWT.MouseUp,
			SWT.MouseEnter,
			SWT.MouseExit,
			SWT.MouseMove,
			SWT.MouseHover,
			SWT.Paint,
			SWT.Resize,
			SWT.Traverse, 
			SWT.FocusIn,
			SWT.FocusOut,
            SWT.KeyDown
		};
	
		for (int i = 0; i < eventTypes.length; i++) {
			addListener(eventTypes [i], listener);
		}
	}
	
	private void initializeStates() {

		dropDownState = SWT.NONE;
		collapseState = SWT.NONE;
		restoreState = SWT.NONE;
		titleState = SWT.NONE;
		titlebarState = SWT.NONE;	
		maximizeState = SWT.NONE;
	}

	static int checkStyle (int style) {
		// '&' binds tighter than '|', so only FLAT and the direction bits pass from the caller and
		// DOUBLE_BUFFERED is always added. SWT.BORDER is dropped here, but the constructor reads
		// it from the raw style argument.
		return style & (SWT.FLAT | SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT) | SWT.DOUBLE_BUFFERED;
	}     

	/**
	 * Computes the trim area of the SViewForm control by transforming
	 * a client area into a trim area.
	 * 
	 * @return the trim area of the SViewForm
	 */
	public Rectangle computeTrim (int x, int y, int width, int height) {
		checkWidget ();
		// Example: borderLeft 1 and highlight 2 move x by -3 and widen width by 1 + 1 + 4 = 6.
		x -= (borderLeft + highlight);
		y -= (borderTop + highlight);
		width += (borderLeft + borderRight + 2*highlight);
		height += (borderTop + borderBottom + 2*highlight);
		return new Rectangle (x, y, width, height);
	}

	/**
	 * Computes the preferred size of the SViewForm. The height is the
	 * titlebar height unless a height hint is given.
	 */
	public Point computeSize (int wHint, int hHint, boolean changed) {
		
		Skin activeSkin = getSkin();
		Item iItem = iconItem;
		Item tItem = titleItem;
		Item dItem = dropDownItem;

		Point iToolSize = new Point (0, 0);
		if (iItem != null) {
			iToolSize.x = gripperWidth;
			// An icon item must hold an image here.
			iToolSize.y = iItem.getImage().getBounds().height;
		}
		Point iconSize = new Point (0, 0);
		if (iItem != null) {
			iconSize.x = iItem.getImage ().getBounds ().width;
			iconSize.y = iItem.getImage ().getBounds ().height;
		}
		Point titleSize = new Point (0, 0);
		if (tItem != null) {
			GC gc = new GC(this);
			advanceGC(gc);
			titleSize = activeSkin.textExtent(gc, tItem.getText());
			titleSize.y += 6;
			gc.dispose();
		}
		Point p = new Point (0, 0);
		if (wHint != SWT.DEFAULT && (iconSize.x + titleSize.x + dropDownItem.getSize().x + collapseItem.getSize().x + maximizeItem.getSize().x) > wHint) {
			p.x = iconSize.x + dropDownItem.getSize().x + collapseItem.getSize().x + maximizeItem.getSize().x;
			if (iconSize.x > 0 && dropDownItem.getSize().x > 0) p.x += horizontalSpacing;
			p.x = Math.max (titleSize.x, p.x);
			p.y = Math.max (iconSize.y, titleSize.y);
			if (tItem != null) {
				p.y += titleSize.y;
				if (iItem != null || dItem != null) p.y += verticalSpacing;
			}	
		} else {
			// numSpaces starts at -1, so N non-empty parts get N-1 gaps. Example: icon, title,
			// drop-down and collapse with spacing 2 add 6 px.
			p.x = leadingWidth + iToolSize.x + iconSize.x + titleSize.x + dropDownItem.getSize().x + collapseItem.getSize().x + maximizeItem.getSize().x;
			int numSpaces = -1;
			if (iconSize.x > 0) numSpaces++;
			if (titleSize.x > 0) numSpaces++;
			if (dropDownItem.getSize().x > 0) numSpaces++;
			if (collapseItem.getSize().x > 0) numSpaces++;
			if (numSpaces > 0) p.x += (numSpaces * horizontalSpacing);
			p.y = Math.max (iconSize.y, Math.max (titleSize.y, dropDownItem.getSize().y));
		}
		// Content
		if (content != null) {
			if (iItem != null || dItem != null || tItem != null) p.y += 1;
			Point contentSize = new Point (0, 0);
			contentSize = content.computeSize (SWT.DEFAULT, SWT.DEFAULT, changed);
			p.x = Math.max (p.x, contentSize.x);
			p.y += contentSize.y;
			if (p.y > contentSize.y) p.y += verticalSpacing;
		}
		p.x += 2*marginWidth; p.y += 2*marginHeight;
		// Height is always replaced by the titlebar height, so the icon, title and content heights
		// summed above never reach the result; only a height hint overrides it. The width computed
		// above is kept unless a width hint is given.
		p.y = getTitlebarHeight();
		if (wHint != SWT.DEFAULT) p.x = wHint;
		if (hHint != SWT.DEFAULT) p.y = hHint;
		return p;
	}

	/**
	 * Returns a rectangle describing the area of the SViewForm
	 * that is capable of displaying the content of the SViewForm.
	 * 
	 * @return the client area of the SViewForm
	 */
	public Rectangle getClientArea() {
		checkWidget();	
		Rectangle rect = super.getClientArea();
		int titlebarHeight = getTitlebarHeight();
		rect.x += borderLeft;
		// The content area starts below the border and titlebar. Example: 1 px borders and a 23 px
		// titlebar give y += 24 and height -= 25.
		rect.y += borderTop + titlebarHeight;
		rect.width -= borderLeft + borderRight;
		rect.height -= borderTop + borderBottom + titlebarHeight;
		return rect;
	}
	
	/**
	 * Returns the control that is currently displayed
	 * as the content area of the form.
	 * 
	 * @return the control in the content area of the form
	 */
	public Control getContent() {
		return content;
	}
	
	/**
	 * Returns the control that is currently displayed
	 * as the toolbar for the viewform.
	 * 
	 * @return the control in the toolbar area of the form
	 */
	public Control getToolBar() {
		return toolbar;
	}
	
	/**
	 * Returns the image currently being displayed in the titlebar area
	 * of the form.
	 * 
	 * @return the image in the titlebar area or null if there is none
	 */
	public Image getIcon() {
		return (iconImage != null && !iconImage.isDisposed()) ? iconImage : null;
	}

	/**
	 * This form has no title control, so this always returns null.
	 * 
	 * @return null
	 */
	public Control getTitleControl() {
		checkWidget ();
		return null;
	}

	/**
	 * Returns the text of the titlebar.
	 * 
	 * @return the title text
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * Returns a rectangle indicating where the client's menu item should
	 * be positioned.  The coordinates returned are relative to the display.
	 *
	 * @return the bounding rectangle of the dropdown button
	 */
	public Rectangle getMenuBounds() {
	
		return getDisplay().map(this, null, dropDownItem.getBounds());
		}
		
	/**
	 * Returns a rectangle indicating the bounds of the title item, which
	 * serves as the dragger. The coordinates returned are relative to
	 * the SViewForm widget this is drawing on.
	 *
	 * @return the bounding rectangle of the dragger item
	 */
	Rectangle getDraggerBounds() {
		if (titleItem != null) return titleItem.getBounds();
		return new Rectangle (0, 0, 0, 0);
	}
	
	/**
	 * Returns a rectangle indicating the bounds of the collapse button.
	 * The coordinates returned are relative to the SViewForm 
	 * widget this is drawing on.
	 *
	 * @return the bounding rectangle of the collapse button
	 */	
	Rectangle getCollapseButtonBounds() {				
		if (collapseItem != null) return collapseItem.getBounds();
		return new Rectangle (0, 0, 0, 0);
	}

	Rectangle getDropDownButtonBounds() {				
		if (dropDownItem != null) return dropDownItem.getBounds();
		return new Rectangle (0, 0, 0, 0);
	}
		
		
	/**
	 *  Returns the height of the largest item in the titlebar, 
	 *  or zero if the titlebar is not visible.
	 * 
	 *  @return the height of the titlebar
	 */
	public int getTitlebarHeight() {
		int iconHeight = 0, titleHeight = 0, buttonHeight = 0;
		Skin activeSkin = getSkin();
		// A collapsed form keeps its titlebar height while visible even if the titlebar is hidden.
		// Example: icon 16, text extent 15 + 6 padding = 21, button 18, so max 21 plus
		// verticalSpacing 2 gives 23. Each call creates and disposes a GC when a title is set.
		if (showTitlebar || (getVisible() && isCollapsed())) {
			if(iconImage != null && !iconImage.isDisposed()) iconHeight = iconImage.getBounds().height;
			if (title != null) {
				GC gc = new GC(this);
				advanceGC(gc);
				titleHeight = activeSkin.textExtent(gc, title).y;
				titleHeight += 6;
				gc.dispose();
			}
			// Button height is read from dropDownItem, so it must be non-null whenever either
			// button item is.
			if (dropDownItem != null || collapseItem != null) buttonHeight = dropDownItem.getSize().y;
			return Math.max (iconHeight, Math.max (titleHeight, buttonHeight)) + verticalSpacing;
		}
		return 0;
	}
	
	/**
	 * Gets the value of the collapsed flag.
	 * 
	 * @return the current collapsed value
	 */
	public boolean isCollapsed() {
		return isCollapsed;
	}

	/**
	 * Returns a value indicating the maximized flag of the form has been set to true.
	 * 
	 * @return the current maximized value
	 */
	public boolean isMaximized() {
		return isMaximized;
	}
	
    /**
     * Sets the collapsed state of the form.
     * 
     * @param collapsed true to collapse the form, false to restore the form
     */
	public void setCollapsed (boolean collapsed) {
		internalSetCollapsed (collapsed, true);
		layout ();
	}
	
	void internalSetCollapsed (boolean collapsed, boolean sendEvent) {
		
		// No change means no event. Collapsing clears the maximized flag. doit carries sendEvent
		// to listeners instead of suppressing the notification, and Resize always follows.
		if (isCollapsed == collapsed) return;
		isCollapsed = collapsed;
		if (isCollapsed) {
			isMaximized = false;
		}
		
		// send the collapsed event
		Event event = new Event();
		event.data = this;
		event.doit = sendEvent;
		
		if (isCollapsed) {
			notifyListeners(SWT.Collapse, event);
		} else {
			event.detail = SWT.MIN;
			notifyListeners(SWT.Show, event);
		}
		
		notifyListeners(SWT.Resize, event);
		
	}
	
    /**
     * Restores the collapsed or maximized state of the form.
     */
	public void restore() {
		// There is no early return: Show is sent even when neither flag was set. detail is MIN
		// when leaving the collapsed state and MAX otherwise. No Resize is sent.
		boolean collapsed = isCollapsed;
		isCollapsed = false;
		isMaximized = false;
		
		Event event = new Event();
		event.data = this;
		if (collapsed) event.detail = SWT.MIN;
		else event.detail = SWT.MAX;
		
		notifyListeners(SWT.Show, event);
		layout();
	}
	
    /**
     * Sets the maximized state of the form.
     * 
     * @param maximized true to maximize the form, false to restore the form.
     */
	public void setMaximized(boolean maximized) {
		internalSetMaximized (maximized, true);
		layout ();
	}
	
	void internalSetMaximized (boolean maximized, boolean sendEvent) {
	
		// Maximizing clears the collapsed flag. Show with detail MAX reports the return from
		// maximized, and Resize always follows.
		if (isMaximized == maximized) return;
		isMaximized = maximized;
		if (isMaximized) {
			isCollapsed = false;
		}
		
		// send the maximized event
		Event event = new Event();
		event.data = this;
		event.doit = sendEvent;
		
		if (isMaximized) {
			notifyListeners(SWT.Expand, event);
		} else {
			event.detail = SWT.MAX;
			notifyListeners(SWT.Show, event);
		}
		
		notifyListeners(SWT.Resize, event);
	}
	
	private boolean isMaximizeEnabled() {
    	return maximizeEnabled;		
	}
	
	/**
	 * Gets the current state of the Collapsed button on the form.
	 * 
	 * @return true if the collapsed button is displayed, false if not.
	 * 
	 */
	public boolean getCollapseable() {
		return showCollapseButton;
	}
	
	/**
	 * Gets the current state of the DropDown button on the form.
	 * 
	 * @return true if the dropdown button is displayed, false if not.
	 * 
	 */	
	public boolean getDropDownVisible() {
		return showDropdownButton;
		}
	
	/**
	 * Gets the current state of the Titlebar control on the form.
	 * 
	 * @return true if the titlebar is displayed, false if not.
	 * 
	 */	
	public boolean getTitlebarVisible() {
		return showTitlebar;
		}
	
	/**
	 * Gets the focusItem.
	 * 
	 * @return currentItem
	 * 
	 */
	private Object getFocusItem() {
		return currentItem;
		}

	/**
	 * Only icon, title, drop-down and collapse are disposed and nulled. After this, computeSize,
	 * getTitlebarHeight and layout, which dereference dropDownItem or collapseItem without a
	 * check, must not run.
	 */
	void onDispose() {
		if (iconItem != null) {
			iconItem.dispose();
			iconItem= null;
		}
		if (titleItem != null) {
			titleItem.dispose();
			titleItem= null;
		}
		if (dropDownItem != null) {
			dropDownItem.dispose();
			dropDownItem= null;
		}
		if (collapseItem != null) {
			(collapseItem).dispose();
			collapseItem= null;
		}
		oldSize = null;
		selectionBackground = null;
	}
	/**
	 * Lays out the control.
	 */
	public void layout(boolean flush) {
		// getClientArea already moved y below the titlebar; subtracting it back puts rect at the
		// top of the titlebar, just inside the border. Buttons are placed from the right edge
		// leftward: maximize, restore, collapse, drop-down. Each slot is the button size plus
		// 2*horizontalSpacing, e.g. 16 + 4 = 20 px.
		Rectangle rect = getClientArea ();
		
		rect.y -= getTitlebarHeight();

		int width = getSize().x;
		int x = rect.x;	
		int right = width - rect.x - 1;
		rect.height = getTitlebarHeight();
		
		// Leading items appear from left to right, button items appear from right to left.
		x = rect.x + leadingWidth;
		if (gripperItem != null) {
			Rectangle iRect = new Rectangle (x, rect.y, gripperWidth + (horizontalSpacing * 2), rect.height);
			gripperItem.setBounds(iRect);
			x += gripperItem.getBounds().width;
		}

		if (iconItem != null) {
			if(!iconImage.isDisposed()) {
				Rectangle iRect = new Rectangle (x, rect.y, iconImage.getBounds().width + (horizontalSpacing * 2), rect.height);
				iconItem.setBounds(iRect);
				x += iconItem.getBounds().width;
			}
		}

		if (width >= SNAP_WIDTH) {

			// Maximize is hidden when disabled, and while maximized unless
			// setDisabledMaximizeButton was called.
			if (!isMaximizeEnabled() 
					|| (isMaximized() && !disableMaximizeItem)){
							maximizeItem.setBounds(new Rectangle (0, 0, 0, 0));
			} else {
				Point iSize = maximizeItem.getSize();
				Rectangle iRect = new Rectangle (right - iSize.x - (horizontalSpacing * 2), rect.y, iSize.x + (horizontalSpacing * 2), rect.height);
				maximizeItem.setBounds(iRect);
				right -= maximizeItem.getBounds().width;				
			}
			
			// Restore appears while maximized (with maximize enabled) or while collapsed (with
			// collapse enabled).
			if ((isMaximizeEnabled() && isMaximized()) 
					|| (getCollapseable() && isCollapsed())) {
				Point iSize = restoreItem.getSize();
				Rectangle iRect = new Rectangle (right - iSize.x - (horizontalSpacing * 2), rect.y, iSize.x + (horizontalSpacing * 2), rect.height);
				restoreItem.setBounds(iRect);
				right -= restoreItem.getBounds().width;				
			} else {
				restoreItem.setBounds(new Rectangle (0, 0, 0, 0));
			}
			
			// Collapse is hidden while collapsed, and while maximized once hideCollapseItem is
			// set.
			if (getCollapseable() 
					&& !isCollapsed() 
					&& !(isMaximized() && hideCollapseItem)) {
				
				Point iSize = collapseItem.getSize();
				Rectangle iRect = new Rectangle (right - iSize.x - (horizontalSpacing * 2), rect.y, iSize.x + (horizontalSpacing * 2), rect.height);
				collapseItem.setBounds(iRect);
				right -= collapseItem.getBounds().width;
			} else {
				collapseItem.setBounds(new Rectangle (0, 0, 0, 0));
			}

			if (getDropDownVisible()) {
				Point iSize = dropDownItem.getSize();
				Rectangle iRect = new Rectangle (right - iSize.x - (horizontalSpacing * 2), rect.y, iSize.x + (horizontalSpacing * 2), rect.height);
				dropDownItem.setBounds(iRect);
				right -= dropDownItem.getBounds().width;				
			} else {
				dropDownItem.setBounds(new Rectangle (0, 0, 0, 0));
			}

			// Assign left over width to title.
			int titleWidth = right - x + 1;

			if (titleItem != null) {
				if (titleWidth > 0) {
						Rectangle iRect = new Rectangle (x + (horizontalSpacing * 2), rect.y, titleWidth -=(horizontalSpacing * 2), rect.height);
						titleItem.setBounds (iRect);
				}
			}

			// Content
			if (content != null) {
				if (!content.isDisposed() && content.getParent() == this) {
					content.setBounds(getClientArea());
				}
			}
		} else {
			// Below SNAP_WIDTH the title and the four buttons are zeroed, while gripper and icon
			// are still placed above; onPaint skips the five button and title items at this width.
			Rectangle iRect = new Rectangle (0, 0, 0, 0);
			if (titleItem != null) {
				titleItem.setBounds(iRect);
			}
			if (dropDownItem != null) {
				dropDownItem.setBounds(iRect);
			}
			if (collapseItem != null) {
				(collapseItem).setBounds(iRect);
			}
			restoreItem.setBounds(iRect);
			maximizeItem.setBounds(iRect);
		}
		redraw();
	}	

	/**
	* Sets whether or not to show tracker
	* 
	* @param show whether or not to show tracker
	*/
	public void showTracker (boolean show) {
		_isShowTracker = show;
		redraw ();
	}
	
	private void drawTracker(GC gc, Rectangle r) {
		
		// XOR drawing needs advanced graphics off. Drawing the same frame twice restores the
		// pixels. The three rectangles are nested, each inset by 1 px.
		gc.setAdvanced(false);
		gc.setXORMode(true);
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		gc.setLineWidth(1); 
		gc.setLineStyle(SWT.LINE_DOT);
		
		for (int i = 0; i < 3; i++) { 
			gc.drawRectangle(r.x + i, r.y + i, r.width - 2 * i, r.height  - 2 *i ); 
		}  
	}

	void onPaint(GC gc) {

		Point size = getSize();
		boolean isThinMode =  (size.x < SNAP_WIDTH) ? true : false;
		
		// Use the thin mode skin when narrower than the snap width
		if (isThinMode) {
			activeSkin = styledThinModeSkin;
		} else {
			activeSkin = styledSkin;
		}
		int titlebarHeight = getTitlebarHeight();
		Rectangle bounds = new Rectangle (0, 0, size.x, size.y);
		Skin activeSkin = getSkin();
		AbstractSkinInfo skinInfo = new SViewFormSkinInfo();
		// One skinInfo is shared by every item drawn below. Each draw method overwrites part and
		// state, so later items see values left by earlier ones unless they set their own.
		skinInfo.state = titlebarState;
		if (activeSkin == null) return;
		skinInfo.part = 25;
		Rectangle boundsDraw = new Rectangle(bounds.x, bounds.y, bounds.width, titlebarHeight);
		if(titlebarHeight > 0) {
		gc.setBackground(getShell().getBackground());
		activeSkin.drawBackground(gc, boundsDraw, skinInfo);
		} else {
			gc.setBackground(getShell().getBackground());
			// With no titlebar, a fixed 20 px strip is filled with the shell background.
			gc.fillRectangle(new Rectangle(bounds.x, bounds.y, bounds.width, 20));
		}
		// Let the titlbar items draw themselves.
		for (int i = 0; i < items.size(); i++) {
			TitlebarItem item = (TitlebarItem)items.get(i);
			
			if (!item.equals(maximizeItem) || isMaximizeEnabled() ) {	
				if (boundsDraw.width < SNAP_WIDTH  
					   && (item.equals(titleItem) ||
							item.equals(dropDownItem) ||
							item.equals(collapseItem) ||
							item.equals(restoreItem) ||
							item.equals(maximizeItem))) {
			//	do nothing
			} else {
				((TitlebarItem)(items.get (i))).onPaint(gc, skinInfo);
				}
			}
		}
		// Thin mode always draws the border, whether or not setBorderVisible was called.
		if (showBorder || isThinMode) {
			skinInfo.part = 5;
			skinInfo.state = SWT.NONE;
			activeSkin.drawBorder(gc, bounds, skinInfo);
		}
		
		// This is to indicate that this control or it's children have focus.
		if (isFocusControl()) {
			skinInfo.part = 2;
			Rectangle tab;

			// currentItem is set on focus-in, so it is non-null whenever the form has focus. The
			// form itself gets a frame around the whole titlebar; an item gets one around its own
			// bounds.
			if (currentItem.equals(this)) {
				tab = new Rectangle(boundsDraw.x + 1, boundsDraw.y + 1, boundsDraw.width - 2, boundsDraw.height - 1);
			} else {
				TitlebarItem item = (TitlebarItem)currentItem;
				Rectangle b = item.getBounds ();
				tab = new Rectangle(b.x + 1, b.y + 1, b.width, b.height - 1);
			}
			activeSkin.drawDecoration(gc, tab, skinInfo);	
		}
		
		// Draw the separator line
		if (separator > -1) {
			skinInfo.part = 1;
			Rectangle lineBounds = new Rectangle(borderLeft, 0, getClientArea().width, separator);
			activeSkin.drawDecoration(gc, lineBounds, skinInfo);
		}
		if(_isShowTracker){
			Rectangle r = new Rectangle(0, 0, size.x, titlebarHeight-1);
			drawTracker(gc, r);
		}		
	}
    
    /**
     * Handles the resize event of this control.
     */
	void onResize() {
		oldSize = getSize ();
		layout(true);
	}

	/**
	 * Sets the content control for the form.  The control is typically
	 * a control hierarchy but can be any control.
	 * To remove a content control for the form, use <code>setContent</code>,
	 * passing null.
	 */
	public void setContent(Control content) {
		checkWidget ();
		if (this.content != null && !this.content.isDisposed()) {
			// The old control is parked offscreen at zero size rather than disposed. The new one
			// is placed on the next layout.
			this.content.setBounds (OFFSCREEN, OFFSCREEN , 0, 0);
		}
		this.content = content;
	}

	/**
	 * Sets the toolbar control for the form.  The control is typically
	 * a set of toolbar buttons but can be any control.
	 * To remove a toolbar control from the form, use <code>setToolBar</code>,
	 * passing null.
	 */
	public void setToolBar(Control toolbar) {
		checkWidget ();
		if (this.toolbar != null && !this.toolbar.isDisposed()) {
			this.toolbar.setBounds (OFFSCREEN, OFFSCREEN , 0, 0);
		}
		this.toolbar = toolbar;
	}

	/**
	 * Adds a grippper in the title bar area of the form that
	 * is used when moving the form with the keyboard.
	 * 
	 * @param addGripper the boolean value
	 */
	public void setMoveable(boolean addGripper) {
		// Each call with true creates and appends another gripper; false leaves any existing
		// gripper in place.
		if (addGripper){
			gripperItem = new TitlebarItem(this, SWT.NONE);	
			gripperItem.setPaintPart(4);
			
			items.add(gripperItem);
		}
	}	

	protected void onMouseDown(Event e) {
		// Only the first mouse button starts a press.
		if (!(e.button == 1)) return;
		TitlebarItem item = findItem (e.x, e.y);
        if (item != null) {
        	item.onMouseDown(e);
            mouseDownItem = item;
        }
        
	}	

	protected void onMouseUp(Event e) {
		
		TitlebarItem item = findItem (e.x, e.y);

        // An action runs only when press and release are on the same item. A release over a
        // different item marks that item with state 8 and leaves mouseDownItem set.
        if (item != null && item == mouseDownItem) {
        	setFocus();
        	if (item.equals(iconItem)) {
        		onMouseUpIcon(e);
        	} else if (item.equals(titleItem)) {
        		onMouseUpTitle(e);
        	} else if (item.equals(dropDownItem)){
        		onMouseUpDropDown(e);
        	} else if (item.equals(collapseItem)){
        		setCollapsed(true);
        	} else if (item.equals(restoreItem)) {
        		restore();
        	} else if (item.equals(maximizeItem)) {
        		setMaximized(true);
        	}
        	item.onMouseUp(e);
            mouseDownItem = null;
            redraw();
        } else if (mouseDownItem != null) {
        	if (item != null) {
        		setFocus();
        		item.setState(8);
        	}
        }

		
	}
	
	protected void onMouseEnter(Event e) {
		TitlebarItem item = findItem (e.x, e.y);
        if (item != null) {
        	item.onMouseEnter(e);
            mouseHoverItem = item;
        }
	}	

	protected void onMouseMove(Event e) {
		TitlebarItem item = findItem (e.x, e.y);
		if (item != null) {
			// The same item under the mouse skips the redraw; every other move redraws.
			if (mouseHoverItem == item) return;
			if (mouseHoverItem != item && mouseHoverItem !=null) {
				mouseHoverItem.onMouseExit(e);
			}
			item.onMouseEnter(e);
            mouseHoverItem = item;
		} else {
			if (mouseHoverItem != null) {
				mouseHoverItem.onMouseExit(e);
				mouseHoverItem = null;
				}
			}
	
		redraw();
	}	
	
	protected void onMouseExit(Event e) {
		if (mouseHoverItem != null) {
			mouseHoverItem.onMouseExit(e);
			mouseHoverItem = null;
		}
	}
    
	protected void onMouseHover(Event e) {		
		TitlebarItem item = findItem (e.x, e.y);		
		if (item != null) {
			item.onMouseHover(e);
		}
	}

	private void onTraverse(Event event) {
		
		switch (event.detail) {			
			case SWT.TRAVERSE_TAB_PREVIOUS:
				// Tab and mnemonic traversal are allowed to leave the form.
				event.doit = true;
				break;
			case SWT.TRAVERSE_TAB_NEXT:
				event.doit = true;
				break;
			case SWT.TRAVERSE_MNEMONIC:
				event.doit = true;
				break;
			default:
				break;
		}
		
	}
	
	private void onFocusIn(Event event) {
		    									
		// Keyboard focus always starts on the form itself, not on a button.
		currentItem = this;
		getAccessible().setFocus(ACC.CHILDID_SELF);
		
		redraw();
	}
 
 	private void onFocusOut(Event event) {		
		
		redraw();
	}
	
	/**
	 * Overrides Control#forceFocus.  Attempts to set the focus to the viewForm
	 * unless it doesn't have a visable titlebar.
	 * 
	 * @return true if the focus was set, false otherwise
	 */
	public boolean forceFocus() {
		
		// A form without a titlebar refuses focus.
		if (showTitlebar == false) {
			return false;
		}
		
		return super.forceFocus();
	}
	
	private void onKeyDown(Event event) {

       // Space and Enter activate the focused element. Any focus item not matched below, including
       // the form itself, takes the icon action.
       if (event.character == ' ' || event.character == '\r') { 
            Object item = getFocusItem();            
           	if (item.equals(iconItem)) {
                onMouseUpIcon(event);
            } else if (item.equals(titleItem)) {
                onMouseUpTitle(event);
            } else if (item.equals(dropDownItem)){
                onMouseUpDropDown(event);                     
            } else if (item.equals(collapseItem)) {
                setCollapsed(true);
            } else if (item.equals(restoreItem)) {
                restore();
            } else if (item.equals(maximizeItem)) {
                setMaximized(true);
            } else {
                onMouseUpIcon(event);
            }    
            redraw();
            layout(true);
            if (currentItem instanceof TitlebarItem && !((TitlebarItem)currentItem).isVisible()) {
                currentItem = this;
                getAccessible().setFocus(ACC.CHILDID_SELF);
            }
        } else if (event.keyCode == SWT.ARROW_DOWN && getFocusItem().equals(dropDownItem)){
            onMouseUpDropDown(event);
        
        } else if (event.keyCode == SWT.ARROW_RIGHT) {
        	
        	traverseItem(true);
        } else if (event.keyCode == SWT.ARROW_LEFT) {
        	traverseItem(false);

        }
    }

    /**
     * Builds a ring: the form itself, then every visible item except icon and title, and except
     * collapse when it is not collapsible or the form is maximized. Forward checks the last entry
     * before index i, and backward checks the first entry, so i+1 and i-1 never leave the list.
     * Example ring [form, drop-down, collapse, maximize]: right from maximize wraps to the form. A
     * currentItem not in the ring stays unchanged. Always returns false.
     */
    private boolean traverseItem(boolean nextItem) {

        if (showTitlebar == false) {
            return false;
        }

		TitlebarItem item; 
        ArrayList enabledItems = new ArrayList();       
        
        enabledItems.add(this);
        for(int i = 0; i < items.size();i++){ 
        	if (items.get(i) != null 
        			&& items.get(i) instanceof TitlebarItem ) {
        		item = (TitlebarItem)items.get(i);
        		if (!item.equals(iconItem)
        				&& !item.equals(titleItem)
        				&& !(item.equals(collapseItem)
                                && (getCollapseable() == false || isMaximized()))
                        && item.isVisible()) {
                enabledItems.add(items.get(i));
        	}
        }
        }

        if (nextItem) {
            for (int i = 0; i < enabledItems.size(); i++){
    			if (currentItem.equals(enabledItems.get(enabledItems.size()-1))) {
    				currentItem = enabledItems.get(0);
    				break; 
    			}
    			if (currentItem.equals(enabledItems.get(i))){
    				currentItem = enabledItems.get(i+1);
    				break;
    			}
    			
    		}
    	} else  {
    		for (int i = 0; i < enabledItems.size(); i++){
    			if (currentItem.equals(enabledItems.get(0))) {
    				currentItem = enabledItems.get(enabledItems.size()-1);
    				break; 
    			}
    			if (currentItem.equals(enabledItems.get(i))){
    				currentItem = enabledItems.get(i-1);
    				break;
    			}
    			
    		}

    	}
		
		int pos = -1;
		
		if (currentItem.equals(this)){
			getAccessible().setFocus(ACC.CHILDID_SELF);
		} else {
			pos = items.indexOf(currentItem);
			getAccessible().setFocus(pos);
		}
		redraw();
		return false;
	}

    
	void onMnemonic (TraverseEvent e) {
		// A leading '&' is prepended, so the title's first character is the mnemonic unless the
		// title itself begins with '&'. Example: "Mail" matches 'm' or 'M'. Focus moves to the
		// next sibling first, and only if that succeeds does this form take focus and consume the
		// traversal.
		char key = getMnemonic("&" + title);
		if (key == '\0') return;
		if (Character.toLowerCase(e.character) != Character.toLowerCase (key)) return;
		Composite parent = getParent();
		if (parent == null) return;
		Control children [] = parent.getChildren();
		int index = 0;
		while (index < children.length) {
			if (children [index] == this) break;
			index++;
		}
		if (++index < children.length) {
			if (children [index].setFocus()) {
				setFocus();
				e.doit = true;
				e.detail = SWT.TRAVERSE_NONE;
			}
		}
	}

    /**
     * Sets both flags directly, without internalSetMaximized. Expand is sent even if already
     * maximized, and no Resize event is sent. Space or Enter on the form itself also lands here.
     */
    private void onMouseUpIcon(Event e) {
    	isMaximized = true;
    	isCollapsed = false;
    	
    	Event event = new Event();
    	event.data = this;
		event.detail = 1;
		
		notifyListeners(SWT.Expand, event);
		
		layout();
    }
    
    
    /**
     * Toggles maximize, then hands focus to the content control if there is one.
     */
    private void onMouseUpTitle(Event e) {
    	if (isMaximized) setMaximized(false);
    	else setMaximized(true);
    	
    	if (getContent() != null) {
    		getContent().setFocus();
    	}
    }

    /**
     * Listeners receive MenuDetect with data set to this form and can place the menu using
     * getMenuBounds.
     */
    private void onMouseUpDropDown(Event e) {
    	redraw();
    	Event se = new Event ();
    	se.data = this;
    	notifyListeners (SWT.MenuDetect, se);
    	
    }

	public void toggleCollapse() {
		if (isCollapsed()) setCollapsed(false);
		else setCollapsed(true);
	}
	
	public void toggleMaximize() {
		if (isMaximized()) setMaximized(false);
		else setMaximized(true);
	}
	
	/**
	 * The first item in list order whose bounds contain the point wins. Zero-sized bounds contain
	 * no point, so hidden items are never hit.
	 */
	private TitlebarItem findItem (int x, int y) {
        TitlebarItem buttonItem = null;
        for (int i = 0; i < items.size(); i++) {
            Rectangle bounds = ((TitlebarItem)items.get(i)).getBounds();
            if (bounds.contains(x,y)) {
            	buttonItem = (TitlebarItem)items.get (i);
				break;
			}
		}
        return buttonItem;
	}
	
    public void setIcon(Image image) {
    	// A null or disposed image removes the icon item from items; iconImage keeps its previous
    	// value.
    	if (image == null || image.isDisposed()) {
    		items.remove(iconItem);
    		iconItem = null;
    		return;
    	}
    	if (iconImage == image) {
			return;
		}
    	iconImage = image;
	
    	if (iconItem == null) iconItem = new TitlebarItem(this, SWT.NONE);

    	iconItem.setImage(iconImage);
		iconItem.setBounds(image.getBounds());
		iconItem.setPaintPart(8);
		// The icon tooltip is taken from the title only if one is already set; a later setTitle
		// does not update it.
		if (title != null && title != "") {
			iconItem.setToolTipText(title);
		}
		
		if (!items.contains(iconItem)) {
			items.add(iconItem);
		}

		redraw();
	}

    public void setTitle(String text) {
    	// Null or empty text removes the title item from items; title keeps its previous value,
    	// which getTitlebarHeight still reads.
    	if (text == null || text.length() == 0) {
    		items.remove(titleItem);
    		titleItem = null;
    		return;
    	}
    	if (titleItem == null) titleItem = new TitlebarItem(this, SWT.NONE);
    	title = text;
    	titleItem.setText(title);
    	titleItem.setPaintPart(6);
    	titleItem.setToolTipText(title);
    	titleItem.setState(titleState);
    	
    	if (!items.contains(titleItem)) {
    		items.add(titleItem);
    	}
    	
    	redraw();
    }

    private void setDropDownControl() {
   
        dropDownItem = new TitlebarItem(this, SWT.NONE);
        dropDownItem.setPaintPart(28);
        // The styled field is pointed at the item's own skin, so the elements from
        // getStyledElements style the skin this item actually draws with. The same applies to the
        // other three button setters.
        styledMenuButtonSkin = dropDownItem.getSkin();
		ResourceBundle bdl = ResourceBundle.getBundle(SWTEX_RESOURCE_BUNDLE);
		String tooltip = bdl.getString("str.rcp.swtex.sviewform.panelmenu.tooltip");
        dropDownItem.setToolTipText(tooltip);
        dropDownItem.setState(dropDownState);
        
        items.add(dropDownItem);
    }

    private void setCollapseControl() {

        collapseItem = new TitlebarItem(this, SWT.NONE);
        collapseItem.setPaintPart(29);
        styledMinimizeButtonSkin = collapseItem.getSkin();
    	collapseItem.setState(collapseState);
		
		collapseItem.setToolTipText(bundle.getString("str.rcp.swtex.sviewform.minimize.tooltip"));
        
        items.add(collapseItem);
    }

    private void setRestoreButton() {
    	
    	restoreItem = new TitlebarItem(this, SWT.NONE);
    	restoreItem.setPaintPart(30);
    	styledRestoreButtonSkin = restoreItem.getSkin();
    	restoreItem.setState(restoreState);
		restoreItem.setToolTipText(SWT.getMessage(("SWT_Restore")));
		
		items.add(restoreItem);
		
    }
    
    private void setMaximizeButton() {
    	
    	maximizeItem = new TitlebarItem(this, SWT.NONE);
    	maximizeItem.setPaintPart(32);
    	styledMaximizeButtonSkin = maximizeItem.getSkin();
    	maximizeItem.setState(maximizeState);
		maximizeItem.setToolTipText(SWT.getMessage(("SWT_Maximize")));
		
		items.add(maximizeItem);
    	
    }
    
    /**
     * Sets the Collapse button visibility on the form. 
     * 
     * @param showCB true to show the collapse button, false not to show it.
     */
	public void setCollapseable(boolean showCB) {
		if (showCollapseButton == showCB) return;
		showCollapseButton = showCB;
		
		layout(true);
	}
	
	/**
     * Sets the DropDown button visibility on the form.
     *  
     * @param showDDB true to show the dropdown button, false not to show it.
     */	
	public void setDropDownVisible(boolean showDDB) {
		if (showDropdownButton == showDDB) return;
		showDropdownButton = showDDB;

		layout(true);
	}

	/**
     *  Enables or disables the maximize button in the titlebar.
	 */
	public void setMaximizeEnabled(boolean maximizeEnabled) {		
		// Takes effect at the next layout and paint, since no relayout is triggered here.
		this.maximizeEnabled = maximizeEnabled;		
	}

	/**
     *  Keeps the maximize button and hides the collapse button while maximized.
     */ 
	void setDisabledMaximizeButton() {
        // Cannot be undone. While maximized, layout then keeps the maximize button and hides
        // collapse.
        disableMaximizeItem = true;
        hideCollapseItem = true;
	}
	
    /**
     * Sets the Titlebar visibility on the form. 
     * 
     * @param visible true to show the Titlebar, false not to show it.
     */	
	public void setTitlebarVisible(boolean visible) {
    	
    	if (showTitlebar == visible) return;
    	showTitlebar = visible;
    	
    	layout(true);
	}

    /*
     * Return the active skin.
     */
    Skin getSkin() {
    	
    	return activeSkin;
    }

    public StyledElement[] getStyledElements() {
    	
		String className = DefaultStyledElement.getElementClassFromWidget(this);
		String id = DefaultStyledElement.getElementIdFromWidget(this);
		
		// Thin-mode elements style styledThinModeSkin, which onPaint switches to below SNAP_WIDTH.
		DefaultStyledElement viewForm = new DefaultStyledElement("viewform", null, className, null, id, styledSkin, this);
		DefaultStyledElement titleForm = new DefaultStyledElement(viewForm, TITLEBAR_CSS_CLASS, null, className, null, id, styledSkin, this);
		
		return new StyledElement[] {
		        viewForm,	                
                titleForm,
                new DefaultStyledElement(viewForm, TITLEBAR_CSS_CLASS, null, className, "hover", id, styledSkin, this),
                new DefaultStyledElement(viewForm, TITLEBAR_CSS_CLASS, null, className, "pressed", id, styledSkin, this),
                new DefaultStyledElement(viewForm, TITLEBAR_CSS_CLASS, null, className, "selected", id, styledSkin, this),
                new DefaultStyledElement(viewForm, THIN_MODE_CSS_CLASS, null, className, null, id, styledThinModeSkin, this),
                new DefaultStyledElement(viewForm, THIN_MODE_CSS_CLASS, null, className, "hover", id, styledThinModeSkin, this),
                new DefaultStyledElement(viewForm, THIN_MODE_CSS_CLASS, null, className, "pressed", id, styledThinModeSkin, this),
                new DefaultStyledElement(titleForm, MENU_BUTTON_CSS_CLASS, null, null, "normal", id, styledMenuButtonSkin, this),
                new DefaultStyledElement(titleForm, MENU_BUTTON_CSS_CLASS, null, null, "hover", id, styledMenuButtonSkin, this),
                new DefaultStyledElement(titleForm, MENU_BUTTON_CSS_CLASS, null, null, "pressed", id, styledMenuButtonSkin, this),
                new DefaultStyledElement(titleForm, MINIMIZE_BUTTON_CSS_CLASS, null, className, null, id, styledMinimizeButtonSkin, this),
                new DefaultStyledElement(titleForm, MINIMIZE_BUTTON_CSS_CLASS, null, className, "hover", id, styledMinimizeButtonSkin, this),
                new DefaultStyledElement(titleForm, MINIMIZE_BUTTON_CSS_CLASS, null, className, "pressed", id, styledMinimizeButtonSkin, this),
                new DefaultStyledElement(titleForm, RESTORE_BUTTON_CSS_CLASS, null, className, null, id, styledRestoreButtonSkin, this),
                new DefaultStyledElement(titleForm, RESTORE_BUTTON_CSS_CLASS, null, className, "hover", id, styledRestoreButtonSkin, this),
                new DefaultStyledElement(titleForm, RESTORE_BUTTON_CSS_CLASS, null, className, "pressed", id, styledRestoreButtonSkin, this),
                new DefaultStyledElement(titleForm, MAXIMIZE_BUTTON_CSS_CLASS, null, className, null, id, styledMaximizeButtonSkin, this),
                new DefaultStyledElement(titleForm, MAXIMIZE_BUTTON_CSS_CLASS, null, className, "hover", id, styledMaximizeButtonSkin, this),
                new DefaultStyledElement(titleForm, MAXIMIZE_BUTTON_CSS_CLASS, null, className, "disabled", id, styledMaximizeButtonSkin, this),
                new DefaultStyledElement(titleForm, MAXIMIZE_BUTTON_CSS_CLASS, null, className, "pressed", id, styledMaximizeButtonSkin, this)
       };
    }
    
    /**
     * Enable or disable native skin
     */
    public void setNative(boolean isNative) {
        //no impact on this widget
    }

    void showToolTip(int x, int y) {

    	final Shell tip = new Shell(getShell(), SWT.ON_TOP);
		final Label label = new Label(tip, SWT.CENTER);

		Display display = tip.getDisplay();
		label.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		label.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		if (!updateToolTip(x, y, label)) {
			tip.dispose();
			return;
		}

		final int[] events = new int[] { SWT.MouseExit, SWT.MouseHover, SWT.MouseMove, SWT.MouseDown, SWT.DragDetect, SWT.Dispose };
		// A one-element array lets the anonymous listener refer to itself when removing.
		final Listener[] listener = new Listener[1];
		listener[0] = new Listener() {

			public void handleEvent(Event event) {
				switch (event.type) {
					case SWT.MouseMove:
						//FALL THROUGH
					case SWT.MouseHover:
						if (!updateToolTip(event.x, event.y, label)) {
							// FALL THROUGH
						} else {
							break;
						}
					case SWT.MouseDown:
						//FALL THROUGH
					case SWT.MouseExit:
						//FALL THROUGH
					case SWT.Dispose:
						//FALL THROUGH
					case SWT.DragDetect:
						// handle the fact that we got a mouse down event, mouse has moved, etc.
						for (int i = 0; i < events.length; i++) {
							removeListener(events[i], listener[0]);
						}
						tip.dispose();
						tipVisible = false;
						break;
					default:
						break;
				}
			}
		};

		for (int i = 0; i < events.length; i++) {
			addListener(events[i], listener[0]);
		}

		tipVisible = true;
		tip.setVisible(true);

	}

	boolean updateToolTip(int x, int y, Label label) {
		String toolTipString = null;
		if (!tipVisible) {
			lastToolTipItem = null;
		}

		TitlebarItem toolTipItem = findItem(x, y);
		if (toolTipItem == null) {
			lastToolTipItem = null;
			return false;
		}

		toolTipString = toolTipItem.getToolTipText();

		if (toolTipString == null) {
			lastToolTipItem = null;
			return false;
		}

		if (lastToolTipItem == toolTipItem && toolTipString.equals(label.getText())) {
			// they have exactly the same 
			// tooltip item and string, so no action required
			return true;
		}

		lastToolTipItem = toolTipItem;
		Shell tip = label.getShell();
		label.setText(toolTipString);
		final Point size = label.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// Adds 2 px of padding around the label text before the shell is packed to fit.
		size.x += 2;
		size.y += 2;
		label.setSize(size);
		tip.pack();
		final Rectangle tipRect = tip.getClientArea();
		label.setSize(tipRect.width, tipRect.height);
		
		Point location = getDisplay().getCursorLocation();
		final int yOffset = 21;
		Point size2 = tip.getSize();
		Rectangle screen = getMonitor().getBounds();
		// The tip is placed 23 px below the cursor, clamped to the monitor's left edge, shifted
		// left if it overflows the right edge, and flipped above the cursor (y - 2 - height) if it
		// overflows the bottom.
		Point pt = new Point(location.x, location.y + yOffset + 2);
		pt.x = Math.max(pt.x, screen.x);
		if (pt.x + size2.x > screen.x + screen.width) pt.x = screen.x + screen.width - size2.x;
		if (pt.y + size2.y > screen.y + screen.height) pt.y = location.y - 2 - size2.y;
		tip.setLocation(pt);
		return true;
	}
	
	private String getTruncatedText(GC gc, String str, int limit) {
		Skin activeSkin = getSkin();
		String truncatedText = "";
        if (gc == null || str == null) return truncatedText;
		Point p = activeSkin.textExtent(gc, str);

		if(p.x <= limit) return str;
		
		int elpiLength = activeSkin.textExtent(gc, ELLIPSIS).x;
				
		// Tries prefixes from longest to shortest until prefix plus ellipsis fits, with one
		// measurement per character. Example: "Inbox" that does not fit tries "Inbo", "Inb", and
		// so on. If nothing fits, only the ellipsis is returned.
		for(int i = str.length(); i >= 0; i--) {
			truncatedText = str.substring(0, i);
			p = activeSkin.textExtent(gc, truncatedText);
			if(p.x + elpiLength <= limit) {
				break;
			}		
		}
		return truncatedText + ELLIPSIS;	
	}
	   
	/**
	 * Titlebar element with its own bounds, button skin and tooltip. It hides by holding zero
	 * bounds, which isVisible, findItem, accessibility and keyboard traversal all treat as absent.
	 * parentSkin is the form's active skin at construction, so later skin switches in onPaint do
	 * not reach it.
	 */
	private class TitlebarItem extends Item{

        Rectangle itemBounds = new Rectangle (0, 0, 0, 0);
        int paintPart = -1;
        int state = -1;
        int type = -1;
        Skin parentSkin;
        StyledButtonSkin skin;
        String toolTip;
        public TitlebarItem(Widget parent, int style){
            super(parent, style);
            parentSkin = SViewForm.this.getSkin();
            skin = new StyledButtonSkin(getDisplay());
            initAccessible ();
        }
        StyledButtonSkin getSkin() {
        	return skin;
        }
        
        Point getSize (){
                AbstractSkinInfo skinInfo;
                skinInfo = new SButtonSkinInfo();
                skinInfo.part = 1;
                return skin.getSize(skinInfo);
        }        
            
        
        public Rectangle getBounds() {
            return itemBounds;
        }
        
        public String getToolTipText() {    
            return toolTip;
        }

        public boolean isVisible() {            
            Rectangle emptyRect = new Rectangle(0, 0, 0, 0);                       
            
            if (getBounds().equals(emptyRect) == false){
                return true;
            }
            
            return false;
            
        }
    
        void onPaint(GC gc, AbstractSkinInfo skinInfo) {
            //Paint part member variable takes priority over the skinInfo paint part.
        	if (paintPart > -1 ) skinInfo.part = paintPart;
        	switch (skinInfo.part) {
            case 28:
                drawDropDown(gc, skinInfo);                
                break;
            
            case 6:
            	drawText(gc, skinInfo);
                break;
            
            case 32:
                drawMaximize(gc, skinInfo);
                break;
                
            case 29:       
                drawCollapse(gc, skinInfo);
                break;
                
            case 30:       
                drawRestore(gc, skinInfo);
                break;
            
            case 8:
                drawImage(gc, skinInfo);
                break;
            case 4:            
                drawGripper(gc, skinInfo);
                break;           
            default:
                break;
        	}

        } // end onPaint

        private void drawGripper (GC gc, AbstractSkinInfo skinInfo) {
        	if (true) {
                skinInfo.part = 4;
                parentSkin.drawDecoration (gc, itemBounds, skinInfo);
            }
        }    	
        
        private void drawImage(GC gc, AbstractSkinInfo skinInfo){
        	
            if (!iconImage.isDisposed() && iconImage != null){
                skinInfo.part = 8;
                parentSkin.drawImage (gc, itemBounds, iconImage, skinInfo);
            }
		} // end drawImage
		
		private void  drawText(GC gc, AbstractSkinInfo skinInfo) { 
			if (title != null) {
				int	itemState = skinInfo.state;
				skinInfo.state = SWT.NONE;
				skinInfo.part = 6;
				
				gc.setFont(parentSkin.getFont(skinInfo));
				FontMetrics fm = parentSkin.getFontMetrics(gc);
				int x = itemBounds.x;			
				int y = itemBounds.y;
				int w = itemBounds.width;
				int h = fm.getAscent();
				// Centers the ascent within the titlebar, then lifts it 1 px. Example: titlebar 23
				// and ascent 13 give adj 4.
				int adj = (getTitlebarHeight() - h)/2 - 1;
				y += adj; 
				Rectangle size = new Rectangle (x, y,  w, h);
				size.y -= fm.getLeading();
				skinInfo.part = 6;
				String text = getTruncatedText(gc, title, itemBounds.width);
				parentSkin.drawText (gc, size, text, 1, skinInfo);
				size.y += fm.getLeading();
				// The saved state is restored because skinInfo is shared with the items drawn
				// after this one.
				skinInfo.state = itemState;
			}
		} // end drawText
		
		private void drawDropDown(GC gc, AbstractSkinInfo skinInfo) {
			
			if (showDropdownButton) {
				skinInfo.part = 1;
				skinInfo.state = state;
				Rectangle bounds = getImageRect();
				skin.drawDecoration(gc, bounds, skinInfo);
			}			

		} // end drawDropDown

		private void drawCollapse(GC gc, AbstractSkinInfo skinInfo) {

			if (showCollapseButton) {
				if (getBounds().width > 0 && getBounds().height > 0) {
					skinInfo.part = 1;
					skinInfo.state = state;
					Rectangle bounds = getImageRect();
	                skin.drawDecoration(gc, bounds, skinInfo);
				}
			}
			
		} // end drawCollapse

		private void drawRestore(GC gc, AbstractSkinInfo skinInfo) {
			
			// Restore is drawn when collapsing is enabled or the form is maximized.
			if (showCollapseButton || isMaximized()) {
				if (getBounds().width > 0 && getBounds().height > 0) {
					skinInfo.part = 1;
					skinInfo.state = state;
					Rectangle bounds = getImageRect();
	                skin.drawDecoration(gc, bounds, skinInfo);					
				}
			}
			
		} // end drawRestore
		
		
		private void drawMaximize(GC gc, AbstractSkinInfo skinInfo) {

			if (getBounds().width > 0 && getBounds().height > 0) {
				skinInfo.part = 1;
				skinInfo.state = state;
				// While maximized, the maximize button is drawn with state 1.
				if (isMaximized()) skinInfo.state = 1;
				Rectangle bounds = getImageRect();
                skin.drawDecoration(gc, bounds, skinInfo);				
			}

		} // end drawMaximize
		
		
        private Rectangle getImageRect() {
        	Rectangle bounds = itemBounds;
			Point size = getSize();
			// Centers the button image in its slot, shifted 1 px right. Example: slot x 100, width
			// 20, image 16 gives x 103.
			return new Rectangle(bounds.x + (bounds.width - size.x)/2 + 1,
					bounds.y + (bounds.height - size.y)/2,
					size.x,
					size.y);        	 
        }
        
        public void setBounds(Rectangle bounds) {
            itemBounds = bounds;
        }
        
        void setPaintPart(int part) {
            paintPart = part;
        }
        
        void setState(int state) {
            this.state = state;
        }
        
        void setType(int type) {
            this.type = type;
        }
        
        void setToolTipText(String str) {
	        toolTip = str;
        }
                
        void onMouseDown (Event e) {
        	// Item mouse events also write the form-wide titlebarState, so the titlebar background
        	// follows the last item touched.
        	titlebarState = 2;
        	setState(titlebarState);
        	redraw();       	
        }
        void onMouseUp (Event e) {
        	titlebarState = 8;
        	setState(titlebarState);
        	redraw();          	
        }
        
        void onMouseEnter (Event e) {

        	if (paintPart == 4) {
    			Cursor c = getDisplay().getSystemCursor(SWT.CURSOR_SIZEALL);
    			// Item has no setCursor, so this sets the cursor for the whole form while over the
    			// gripper.
    			setCursor(c);
    		}     		
        	titlebarState = 8;
        	setState(titlebarState);
        	redraw();
        }
        void onMouseExit (Event e) {
        	if (paintPart == 4) {
    			Cursor c = getDisplay().getSystemCursor(SWT.CURSOR_ARROW);
    			setCursor(c);    			
    		}
    		titlebarState = SWT.NONE;
    		setState(titlebarState);
    		redraw();
        }
        
        void onMouseHover(Event e) {
        	int id = items.indexOf(this);
        	// Accessible focus follows the hovered item's index in items. A hover never opens a
        	// second tip while one is showing.
        	getAccessible().setFocus(id);
        	
        	if(tipVisible) return;
   
        	showToolTip(e.x, e.y);
        }
        
	} // end TitlebarItem

    private void advanceGC(GC gc) {
        // Applies the skin's GC settings before measuring so that text extents match what drawing
        // produces.
        activeSkin.checkGC(gc);
    }

    public String toString() {
        String s = getTitle();
        if (s == null || s.equals("")) {
            s = super.toString();
        }
        return s;
    }    
} // end SViewForm
