/*
 * A panel frame drawn on a canvas: it paints its own title bar above a single content control. The
 * constructor creates the drop-down, collapse, restore and maximize title bar items. setIcon,
 * setTitle and setMoveable add icon, title and gripper items to the same items list, and that list
 * drives hit testing, painting, keyboard traversal and accessible child IDs. One listener sends
 * mouse, paint, resize, focus, traverse and key events to the on* handlers. layout(boolean) gives
 * each item a rectangle, and onPaint has the active skin draw the background and then the items.
 * Styles are pulled from a display-level StyleService on the next size, paint or measure after the
 * style is marked dirty.
 */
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
import java.util.Map;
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
 * Implements StyledWidget so that getStyledElements can supply the elements a style pass applies
 * to; the form draws its title bar, border, focus and tracker itself instead of using child
 * widgets.
 */
public class SViewForm extends Canvas implements StyledWidget {

	private static final int INDENT = 3;
	/**
	 * Only computeSize reads the two margins; layout and getClientArea ignore them.
	 */
	public int marginWidth = 0;
	public int marginHeight = 0;
	public int paddingTop = 0;
	/**
	 * Padding on each side of every title bar button, so a 16 pixel image gets a 16 + 2 * 2 = 20
	 * pixel slot. getHorizontalSpacing overwrites it from the skin's padding rectangle after each
	 * style pass.
	 */
	public int horizontalSpacing = 2;
	static final int VERTICAL_SPACING_DEFAULT_VALUE = 2;
	/**
	 * Added under the title bar in getTitlebarHeight. The title bar styled element's setStyles
	 * resets it from the line height property, or back to this default.
	 */
	public int verticalSpacing = VERTICAL_SPACING_DEFAULT_VALUE;
	public static RGB borderInsideRGB = new RGB(0x84, 0x82, 0x84);
	public static RGB borderMiddleRGB = new RGB(0x8F, 0x8D, 0x8A);
	public static RGB borderOutsideRGB = new RGB(0xAB, 0xA8, 0xA5);
	private static String ELLIPSIS = "..."; //$NON-NLS-1$
	/**
	 * Sized to the client area in layout, but only while it is not disposed and its parent is this
	 * form.
	 */
	Control content;
	Control toolbar;
	private Image iconImage;
	private Image monochromeIcon;
	private String title;
	TitlebarItem gripperItem;
	TitlebarItem iconItem;
	TitlebarItem titleItem;
	TitlebarItem dropDownItem;
	TitlebarItem collapseItem;
	TitlebarItem restoreItem;
	TitlebarItem maximizeItem;
	boolean disableMaximizeItem;
	boolean hideCollapseItem;
	int gripperWidth = 5;
	int leadingWidth = 2;
	int trailingWidth = 0;
	/**
	 * Holds every TitlebarItem in insertion order: drop-down, collapse, restore and maximize from
	 * the constructor, then gripper, icon and title as they are added. That order decides which
	 * item wins hit tests, the paint order, the arrow-key ring and the accessible child IDs.
	 */
	private ArrayList items = new ArrayList();
	/**
	 * Item under the pointer, kept so that only changes of hover item send exit and enter calls.
	 */
	private TitlebarItem mouseHoverItem;
	/**
	 * Item that got the last left-button press; onMouseUp fires an action only when the release
	 * lands on this same item.
	 */
	private TitlebarItem mouseDownItem;
	boolean showBorder = false;

	/**
	 * Starting states handed to each item when it is created. titlebarState is shared: every
	 * item's mouse handlers overwrite it, and onPaint passes it as the skin state for the title
	 * bar background.
	 */
	private int dropDownState;
	private int collapseState;
	private int restoreState;
	private int maximizeState;
	private int titleState;
	private int titlebarState;
	private boolean useMonochromeIcon = false;
	private static final String SWTEX_RESOURCE_BUNDLE = "com.ibm.rcp.swt.swidgets.SWTEXMessages"; //$NON-NLS-1$
	private static final String MENU_BUTTON_CSS_CLASS = "menuButton"; //$NON-NLS-1$
	private static final String MINIMIZE_BUTTON_CSS_CLASS = "minimizeButton"; //$NON-NLS-1$
	private static final String RESTORE_BUTTON_CSS_CLASS = "restoreButton"; //$NON-NLS-1$
	private static final String MAXIMIZE_BUTTON_CSS_CLASS = "maximizeButton"; //$NON-NLS-1$
	private static final String TITLEBAR_CSS_CLASS = "title"; //$NON-NLS-1$
	private static final String THIN_MODE_CSS_CLASS = "thinMode"; //$NON-NLS-1$

	/**
	 * A value of -1 turns the separator off; otherwise onPaint draws a decoration this many pixels
	 * tall across the client width.
	 */
	int separator = -1;
	/**
	 * Border widths become 1 each when setBorderVisible(true) is called. highlight becomes 2 only
	 * for non-FLAT forms, and computeTrim grows the trim by it on both sides.
	 */
	int borderTop = 0;
	int borderBottom = 0;
	int borderLeft = 0;
	int borderRight = 0;
	int highlight = 0;

	/**
	 * Records the size at the last resize; it is cleared on dispose.
	 */
	Point oldSize;

	Color selectionBackground;

	/**
	 * Coordinate used to park a replaced content or toolbar control out of view with a zero size.
	 */
	static final int OFFSCREEN = -200;
	static final int SELECTION_BACKGROUND = 25;
	/**
	 * A form narrower than this many pixels that has an icon switches to thin mode (see isThin).
	 */
	static final int SNAP_WIDTH = 70;

	private boolean showTitlebar = true;
	private boolean showDropdownButton = true;
	private boolean showCollapseButton = true;
	private boolean isCollapsed;
	private boolean isMaximized;

	/**
	 * onPaint switches activeSkin between these two depending on isThin. getSkin returns
	 * activeSkin, so any measuring done before the first paint uses styledSkin.
	 */
	private StyledViewFormSkin styledSkin;
	private StyledViewFormSkin styledThinModeSkin;
	private Skin activeSkin;
	/**
	 * Dirty flag for styling. It starts true and is set again when the "class" or "id" data
	 * changes; updateStyle clears it before running the style pass.
	 */
	private boolean updateStyle = true;
	/**
	 * One skin per button; TitlebarItem.getSkin picks among them by the item's paint part, and
	 * getStyledElements exposes each one to styling.
	 */
	private StyledButtonSkin styledMenuButtonSkin = new StyledButtonSkin(
			getDisplay());
	private StyledButtonSkin styledMinimizeButtonSkin = new StyledButtonSkin(
			getDisplay());
	private StyledButtonSkin styledRestoreButtonSkin = new StyledButtonSkin(
			getDisplay());
	private StyledButtonSkin styledMaximizeButtonSkin = new StyledButtonSkin(
			getDisplay());

	/**
	 * tipVisible stops onMouseHover from opening a second tooltip shell while one is showing.
	 * lastToolTipItem lets updateToolTip skip relayout when the pointer stays on the same item.
	 */
	private boolean tipVisible;
	private TitlebarItem lastToolTipItem;
	private boolean maximizeEnabled = true;
	/**
	 * Keyboard focus target: either this form or one of the TitlebarItems. It is set to the form
	 * on focus in and moved by traverseItem, and it drives focus painting and Space/Enter actions.
	 */
	private Object currentItem = null;
	private ResourceBundle bundle;

	private boolean _isShowTracker = false;

	/**
	 * Steps run in order. The bundle is loaded before setCollapseControl reads it. The states are
	 * reset before the buttons are created, because setState copies the current values. The button
	 * creation order also fixes the first four positions in items.
	 */
	public SViewForm(Composite parent, int style) {
		super(parent, checkStyle(style));
		this.bundle = ResourceBundle
				.getBundle(SWTEX_RESOURCE_BUNDLE);
		// The form's own setLayout ignores its argument, so the null layout is set through super;
		// children are placed by layout(boolean) instead.
		super.setLayout(null);
		styledSkin = new StyledViewFormSkin(getDisplay());
		styledThinModeSkin = new StyledViewFormSkin(getDisplay());
		activeSkin = styledSkin;
		setBorderVisible((style & SWT.BORDER) != 0);
		initAccessible();
		initializeListener();
		addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				int key = e.detail;
			}
		});
		initializeStates();

		setDropDownControl();
		setCollapseControl();
		setRestoreButton();
		setMaximizeButton();
	}

	/**
	 * Changing the "class" or "id" key, in any letter case, can change which style rules match, so
	 * the next size, paint or measure runs the style pass again.
	 */
	public void setData(String key, Object value) {
		super.setData(key, value);
		if ("class".equalsIgnoreCase(key) || "id".equalsIgnoreCase(key)) { //$NON-NLS-1$ //$NON-NLS-2$
			updateStyle = true;
		}
	}

	/**
	 * Accessible child IDs are indexes into items. Names come from item tooltips, and the location
	 * is the form's bounds mapped to display coordinates.
	 */
	private void initAccessible() {
		Accessible accessible = getAccessible();
		accessible.addAccessibleListener(new AccessibleAdapter() {

			public void getName(AccessibleEvent e) {
				String name = null;
				int childID = e.childID;
				// A childID outside the items range, such as the form itself, leaves name null, so
				// the result is just the title.
				if ((childID >= 0) && (childID < items.size())) {
					name = ((TitlebarItem) items.get(childID)).getToolTipText();
					if (name != null) {
						// Only a marker after the first character is removed, e.g. "Pa&nel"
						// becomes "Panel"; a leading "&" stays in place.
						int ix = name.indexOf('&');
						if (ix > 0) {
							name = name.substring(0, ix) + name.substring(ix + 1);
						}
					}
				}

				String title;
				// An item whose tooltip equals the title, such as the title item, reports the
				// plain title instead of "Title: Title".
				if ((name == null) || (name.equalsIgnoreCase(getTitle()))) {
					title = getTitle();
				} else {
					title = getTitle() + ": " + name;//$NON-NLS-1$
				}

				Object[] params = new Object[1];
				params[0] = title;

				// Inside an SViewStack the name is wrapped in the localized side-panel pattern,
				// with the title or "title: item" string as its only argument.
				if (getParent() instanceof SViewStack) {
					e.result = MessageFormat.format(bundle
							.getString("str.rcp.swtex.sviewform.sidebarpanel"), //$NON-NLS-1$
							params);
				} else
					e.result = title;
			}

			public void getHelp(AccessibleEvent e) {
				e.result = getToolTipText();
			}

			public void getKeyboardShortcut(AccessibleEvent e) {
			}
		});

		accessible.addAccessibleControlListener(new AccessibleControlAdapter() {
			// The event point is in display coordinates, so it is converted to form coordinates
			// first. The first item in items whose bounds contain it gives the child ID, and -2 is
			// reported when none does.
			public void getChildAtPoint(AccessibleControlEvent e) {
				Point pt = toControl(new Point(e.x, e.y));
				int c = -2;
				for (int i = 0; i < items.size(); i++) {
					if (((TitlebarItem) items.get(i)).getBounds().contains(pt)) {
						c = i;
						break;
					}
				}
				e.childID = c;
			}

			public void getLocation(AccessibleControlEvent e) {
				Rectangle pos = getDisplay().map(getParent(), null, getBounds());
				e.x = pos.x;
				e.y = pos.y;
				e.width = pos.width;
				e.height = pos.height;
			}

			// Items hidden by layout have zero bounds and are skipped, so the count matches the
			// IDs that getChildren reports.
			public void getChildCount(AccessibleControlEvent e) {
				int cnt = 0;
				for (int i = 0; i < items.size(); i++) {
					if ((items.get(i) instanceof TitlebarItem)
							&& (((TitlebarItem) items.get(i)).isVisible()))
						cnt++;
				}
				e.detail = cnt;
			}

			// Collapsed and thin forms act as one clickable target, so they report a push button
			// role; otherwise the form is a label.
			public void getRole(AccessibleControlEvent e) {
				if (isCollapsed() || isThin()) {
					e.detail = ACC.ROLE_PUSHBUTTON;
				} else
					e.detail = ACC.ROLE_LABEL;
			}

			public void getState(AccessibleControlEvent e) {
				if ((e.childID == ACC.CHILDID_SELF)
						|| (e.childID == ACC.CHILDID_NONE)) {
					e.detail = ACC.STATE_READONLY;
				} else {
					e.detail = ACC.STATE_NORMAL;
				}
			}

			// Reports the hovered item's index as the focused child while the form has keyboard
			// focus. It uses the mouse hover item, not currentItem.
			public void getFocus(AccessibleControlEvent e) {
				int childID = ACC.CHILDID_NONE;
				if (isFocusControl()) {
					int control = -1;
					if (mouseHoverItem != null) {
						for (int i = 0; i < items.size(); i++) {
							if (((TitlebarItem) items.get(i))
									.equals(mouseHoverItem)) {
								control = i;
							}
						}
					}
					if (control != -1) {
						childID = control;
					} else {
						childID = ACC.CHILDID_NONE;
					}
				}
				e.childID = childID;
			}

			public void getChildren(AccessibleControlEvent e) {
				// Each entry is an index into items, so a hidden item leaves a gap, e.g. children
				// [0, 1, 3] when the restore item at index 2 has zero bounds.
				ArrayList<Integer> children = new ArrayList<Integer>();
				for (int i = 0; i < items.size(); i++) {
					if ((items.get(i) instanceof TitlebarItem)
							&& (((TitlebarItem) items.get(i)).isVisible()))
						children.add(new Integer(i));
				}
				Object[] result = new Object[children.size()];
				for (int i = 0; i < children.size(); i++) {
					result[i] = children.get(i);
				}

				e.children = result;
			}
		});
	}

	/*
	 * Answers the character that follows the first unescaped mnemonic marker
	 * (&) in the specified string, or '\0' if there is none. A doubled marker
	 * (&&) is treated as literal text.
	 */
	private char getMnemonic(String string) {
		// Trace for "&&a&b": the first '&' at 0 is followed by '&' at 1, so it is skipped and the
		// scan resumes at 2. The '&' at 3 is followed by 'b', which is returned. A trailing lone
		// '&' returns '\0'.
		int index = 0;
		int length = string.length();
		do {
			while (index < length && string.charAt(index) != '&')
				index++;
			if (++index >= length)
				return '\0';
			if (string.charAt(index) != '&')
				return string.charAt(index);
			index++;
		} while (index < length);
		return '\0';
	}

	private void initializeListener() {
		// One shared listener handles all event types; the switch sends each type to its handler.
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					onMouseDown(event);
					break;
				case SWT.MouseEnter:
					onMouseEnter(event);
					break;
				case SWT.MouseExit:
					onMouseExit(event);
					break;
				case SWT.MouseMove:
					onMouseMove(event);
					break;
				case SWT.MouseHover:
					onMouseHover(event);
					break;
				case SWT.MouseUp:
					onMouseUp(event);
					break;
				case SWT.Paint:
					onPaint(event.gc);
					break;
				case SWT.Resize:
					onResize();
					break;
				case SWT.Dispose:
					onDispose();
					break;
				case SWT.FocusIn:
					onFocusIn(event);
					break;
				case SWT.FocusOut:
					onFocusOut(event);
					break;
				case SWT.Traverse:
					onTraverse(event);
					break;
				case SWT.KeyDown:
					onKeyDown(event);
					break;
				default:
					break;
				}
			}
		};
		// SWT.Resize is in this list, so the Resize notifications that internalSetCollapsed and
		// internalSetMaximized send also run onResize and relayout the form.
		final int[] eventTypes = { SWT.Dispose, SWT.MouseDown, SWT.MouseUp,
				SWT.MouseEnter, SWT.MouseExit, SWT.MouseMove, SWT.MouseHover,
				SWT.Paint, SWT.Resize, SWT.Traverse, SWT.FocusIn, SWT.FocusOut,
				SWT.KeyDown };
		for (int i = 0; i < eventTypes.length; i++) {
			addListener(eventTypes[i], listener);
		}
	}

	/**
	 * Every item starts in the NONE state.
	 */
	private void initializeStates() {
		dropDownState = SWT.NONE;
		collapseState = SWT.NONE;
		restoreState = SWT.NONE;
		titleState = SWT.NONE;
		titlebarState = SWT.NONE;
		maximizeState = SWT.NONE;
	}

	/**
	 * Keeps only the FLAT and text direction bits and always adds DOUBLE_BUFFERED. For example,
	 * BORDER | FLAT becomes FLAT | DOUBLE_BUFFERED.
	 */
	static int checkStyle(int style) {
		return style & (SWT.FLAT | SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT)
				| SWT.DOUBLE_BUFFERED;
	}

	/**
	 * With a border on a non-FLAT form (borders 1, highlight 2), a client area at x=10 and width
	 * 100 gives trimX 10 - 1 - 2 = 7 and trimWidth 100 + 1 + 1 + 4 = 106.
	 */
	public Rectangle computeTrim(int x, int y, int width, int height) {
		checkWidget();
		int trimX = x - borderLeft - highlight;
		int trimY = y - borderTop - highlight;
		int trimWidth = width + borderLeft + borderRight + 2 * highlight;
		int trimHeight = height + borderTop + borderBottom + 2 * highlight;
		return new Rectangle(trimX, trimY, trimWidth, trimHeight);
	}

	/**
	 * Adds up icon, title text and button widths for one title bar row, then stacks the content's
	 * preferred size below it. Margins and getTitlebarHeight are then added, and any non-default
	 * hint replaces the computed value.
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		updateStyle();
		Skin skin = getSkin();
		TitlebarItem imageItem = iconItem;
		TitlebarItem textItem = titleItem;
		TitlebarItem chevronItem = dropDownItem;
		Point gripperSize = new Point(0, 0);
		// The gripper width is counted only when an icon item exists, and it takes the icon's
		// height.
		if (imageItem != null) {
			gripperSize.x = gripperWidth;
			gripperSize.y = imageItem.getImage().getBounds().height;
		}
		Point imageSize = new Point(0, 0);
		if (imageItem != null) {
			imageSize.x = imageItem.getImage().getBounds().width;
			imageSize.y = imageItem.getImage().getBounds().height;
		}

		Point textSize = new Point(0, 0);
		if (textItem != null) {
			// A temporary GC is prepared by the active skin so the text is measured in the skin's
			// font. The extra 6 pixels of height match the value used by getTitlebarHeight.
			GC gc = new GC(this);
			advanceGC(gc);
			textSize = skin.textExtent(gc, textItem.getText());
			textSize.y += 6;

			gc.dispose();
		}

		Point result = new Point(0, 0);
		// When the width hint is smaller than one row of icon, text and buttons, the narrow branch
		// is used: the width becomes the larger of the text and the icon-plus-buttons strip, and
		// the text height is added again.
		if ((wHint != SWT.DEFAULT)
				&& ((imageSize.x + textSize.x + dropDownItem.getSize().x + collapseItem.getSize().x + maximizeItem
						.getSize().x) > wHint)) {
			result.x = imageSize.x + dropDownItem.getSize().x
					+ collapseItem.getSize().x + maximizeItem.getSize().x;
			if ((imageSize.x > 0) && (dropDownItem.getSize().x > 0))
				result.x += horizontalSpacing;
			result.x = Math.max(textSize.x, result.x);
			result.y = Math.max(imageSize.y, textSize.y);
			if (textItem != null) {
				result.y += textSize.y;
				if ((imageItem != null) || (chevronItem != null)) {
					result.y += verticalSpacing;
				}
			}
		} else {
			// Wide branch: everything sits in one row, plus leading and trailing widths and the
			// spacing gaps.
			result.x = leadingWidth + trailingWidth
					+ gripperSize.x
					+ imageSize.x
					+ textSize.x
					+ dropDownItem.getSize().x
					+ collapseItem.getSize().x
					+ maximizeItem.getSize().x;
			// Starting at -1 gives n - 1 gaps for n non-empty pieces. With icon, text, drop-down
			// and collapse all present, spacingCount is 3, so 3 * horizontalSpacing = 6 pixels are
			// added.
			int spacingCount = -1;
			if (imageSize.x > 0)
				spacingCount++;
			if (textSize.x > 0)
				spacingCount++;
			if (dropDownItem.getSize().x > 0)
				spacingCount++;
			if (collapseItem.getSize().x > 0)
				spacingCount++;
			if (spacingCount > 0)
				result.x += spacingCount * horizontalSpacing;
			result.y = Math.max(imageSize.y, Math.max(textSize.y,
					dropDownItem.getSize().y));
		}

		// One extra pixel separates the header row from the content. verticalSpacing is added when
		// the header row contributed height above the content.
		if (content != null) {
			if ((imageItem != null) || (chevronItem != null)
					|| (textItem != null))
				result.y++;
			Point size = new Point(0, 0);
			size = content.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
			result.x = Math.max(result.x, size.x);
			result.y += size.y;
			if (result.y > size.y) {
				result.y += verticalSpacing;
			}
		}
		result.x += 2 * marginWidth;
		result.y += 2 * marginHeight;
		// The title bar height is added on top of the row already measured, so the header is
		// counted twice in this total.
		result.y += getTitlebarHeight();
		// Explicit hints win over the measured size.
		if (wHint != SWT.DEFAULT)
			result.x = wHint;
		if (hHint != SWT.DEFAULT)
			result.y = hHint;
		return result;
	}

	/**
	 * Styling waits until the form has a real size; a zero or negative width or height skips it.
	 */
	public void setBounds(int x, int y, int width, int height) {
		if (width > 0 && height > 0) {
			updateStyle();
		}
		super.setBounds(x, y, width, height);
	}

	public void setSize(int width, int height) {
		if (width > 0 && height > 0) {
			updateStyle();
		}
		super.setSize(width, height);
	}

	/**
	 * For a 200 x 150 form with borders of 1 and a 21 pixel title bar, the area starts at (1, 22)
	 * and is 198 x 127.
	 */
	public Rectangle getClientArea() {
		checkWidget();
		Rectangle area = super.getClientArea();
		int titlebarOffset = getTitlebarHeight();
		area.x += borderLeft;
		area.y += borderTop + titlebarOffset;
		area.width -= borderLeft + borderRight;
		area.height -= borderTop + borderBottom + titlebarOffset;
		return area;
	}

	public Control getContent() {
		return content;
	}

	public Control getToolBar() {
		return toolbar;
	}

	/**
	 * Returns the gray copy only when monochrome mode is on and that copy is still alive; a
	 * disposed icon image yields null.
	 */
	public Image getIcon() {
		if (iconImage != null && !iconImage.isDisposed()) {
			if (useMonochromeIcon && monochromeIcon != null && !monochromeIcon.isDisposed()) {
				return monochromeIcon;
			}
			return iconImage;
		}
		return null;
	}

	/**
	 * No separate title control exists; the title is a painted item, so this always returns null.
	 */
	public Control getTitleControl() {
		checkWidget();
		return null;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Maps the drop-down item's bounds into display coordinates, e.g. for placing a menu after the
	 * MenuDetect event from onMouseUpDropDown.
	 */
	public Rectangle getMenuBounds() {
		return getDisplay().map(this, null, dropDownItem.getBounds());
	}

	/**
	 * The three bounds getters return an empty rectangle when the item does not exist.
	 */
	Rectangle getDraggerBounds() {
		if (titleItem != null)
			return titleItem.getBounds();
		else
			return new Rectangle(0, 0, 0, 0);
	}

	Rectangle getCollapseButtonBounds() {
		if (collapseItem != null)
			return collapseItem.getBounds();
		else
			return new Rectangle(0, 0, 0, 0);
	}

	Rectangle getDropDownButtonBounds() {
		if (dropDownItem != null)
			return dropDownItem.getBounds();
		else
			return new Rectangle(0, 0, 0, 0);
	}

	/**
	 * Height = max(icon height, text height + 6, drop-down button height) + verticalSpacing +
	 * paddingTop. For example, a 16 pixel icon, 13 pixel text and 16 pixel button give max(16, 19,
	 * 16) + 2 + 0 = 21.
	 */
	public int getTitlebarHeight() {
		// A hidden title bar counts as 0, unless the form is visible and collapsed; then the bar
		// is kept so the collapsed form still shows its header.
		if (!(showTitlebar || (getVisible() && isCollapsed()))) {
			return 0;
		}
		int iconHeight = 0;
		int textHeight = 0;
		int chevronHeight = 0;
		if ((iconImage != null) && (!iconImage.isDisposed()))
			iconHeight = iconImage.getBounds().height;
		if (title != null) {
			Skin skin = getSkin();
			GC gc = new GC(this);
			advanceGC(gc);
			textHeight = skin.textExtent(gc, title).y;
			textHeight += 6;

			gc.dispose();
		}
		// Whenever either button exists, the drop-down item's skin size is used.
		if ((dropDownItem != null) || (collapseItem != null))
			chevronHeight = dropDownItem.getSize().y;
		return Math.max(iconHeight, Math.max(textHeight, chevronHeight))
				+ verticalSpacing + paddingTop;
	}

	public boolean isCollapsed() {
		return isCollapsed;
	}

	public boolean isMaximized() {
		return isMaximized;
	}

	/**
	 * Thin mode needs both a width under SNAP_WIDTH and an icon. A 60 pixel wide form without an
	 * icon still lays out normally.
	 */
	private boolean isThin() {
		if (getSize().x < SNAP_WIDTH && iconItem != null) {
			return true;
		}
		return false;
	}

	/**
	 * setCollapsed.
	 * @param collapse A collapse
	 */
	public void setCollapsed(boolean collapse) {
		// Notifies listeners, then relays out.
		internalSetCollapsed(collapse, true);
		layout();
	}

	/**
	 * Does nothing if the state is unchanged. Collapsing also clears the maximized flag. Listeners
	 * get Collapse, or Show with detail MIN on expand, then Resize.
	 */
	void internalSetCollapsed(boolean collapse, boolean notify) {
		if (this.isCollapsed == collapse)
			return;
		this.isCollapsed = collapse;
		if (isCollapsed) {
			this.isMaximized = false;
		}

		Event event = new Event();
		event.data = this;
		// doit carries the notify flag through to listeners.
		event.doit = notify;

		if (collapse)
			notifyListeners(SWT.Collapse, event);
		else {
			event.detail = SWT.MIN;
			notifyListeners(SWT.Show, event);
		}
		notifyListeners(SWT.Resize, event);
	}

	/**
	 * Unlike the internalSet methods, this always fires Show, even when nothing was collapsed or
	 * maximized. Its detail is MIN when coming from collapsed and MAX otherwise, and no Resize
	 * event is sent.
	 */
	public void restore() {
		boolean wasCollapsed = isCollapsed;
		this.isCollapsed = false;
		this.isMaximized = false;
		Event event = new Event();
		event.data = this;
		if (wasCollapsed) {
			event.detail = SWT.MIN;
		} else {
			event.detail = SWT.MAX;
		}
		notifyListeners(SWT.Show, event);
		layout();
	}

	/**
	 * setMaximized.
	 * @param maximize A maximize
	 */
	public void setMaximized(boolean maximize) {
		internalSetMaximized(maximize, true);
		layout();
	}

	/**
	 * Mirrors internalSetCollapsed: maximizing clears the collapsed flag. Listeners get Expand, or
	 * Show with detail MAX on un-maximize, then Resize.
	 */
	void internalSetMaximized(boolean maximize, boolean notify) {
		if (this.isMaximized == maximize)
			return;
		this.isMaximized = maximize;
		if (isMaximized) {
			this.isCollapsed = false;
		}
		Event event = new Event();
		event.data = this;
		event.doit = notify;

		if (maximize)
			notifyListeners(SWT.Expand, event);
		else {
			event.detail = SWT.MAX;
			notifyListeners(SWT.Show, event);
		}
		notifyListeners(SWT.Resize, event);
	}

	private boolean isMaximizeEnabled() {
		return maximizeEnabled;
	}

	public boolean getCollapseable() {
		return showCollapseButton;
	}

	public boolean getDropDownVisible() {
		return showDropdownButton;
	}

	public boolean getTitlebarVisible() {
		return showTitlebar;
	}

	private Object getFocusItem() {
		return currentItem;
	}

	/**
	 * Runs on the SWT.Dispose event. It disposes the icon, title, drop-down and collapse items and
	 * drops the cached size and color.
	 */
	void onDispose() {
		if (iconItem != null) {
			iconItem.dispose();
			iconItem = null;
		}
		if (titleItem != null) {
			titleItem.dispose();
			titleItem = null;
		}
		if (dropDownItem != null) {
			dropDownItem.dispose();
			dropDownItem = null;
		}
		if (collapseItem != null) {
			collapseItem.dispose();
			collapseItem = null;
		}

		oldSize = null;
		selectionBackground = null;
	}

	/**
	 * Places the title bar items from both ends. Gripper and icon go left to right from the
	 * leading edge; maximize, restore, collapse and drop-down go right to left from the trailing
	 * edge. The title takes whatever is left in between. Hidden buttons get a zero rectangle,
	 * which isVisible and the paint code treat as absent.
	 */
	public void layout(boolean changed) {

		Rectangle rect = getClientArea();
		// Moving the client area back up by the title bar height gives the title bar's top edge.
		rect.y -= getTitlebarHeight();
		int width = getSize().x;
		int clientX = rect.x;
		// Right-hand limit for the buttons. For a 200 pixel form with client x 0 and no trailing
		// width it is 199.
		int clientWidth = width - rect.x - 1 - trailingWidth;

		rect.height = getTitlebarHeight();
		int offset = clientX + leadingWidth;

		if (gripperItem != null) {
			Rectangle gripBounds = new Rectangle(offset, rect.y, gripperWidth
					+ horizontalSpacing * 2, rect.height);
			gripperItem.setBounds(gripBounds);
			offset += gripperItem.getBounds().width;
		}

		// The icon slot is the image width plus padding on each side, e.g. 16 + 4 = 20.
		if (iconItem != null && !iconImage.isDisposed()) {
			Rectangle iconButtonBounds = new Rectangle(offset, rect.y, iconImage
					.getBounds().width
					+ horizontalSpacing * 2, rect.height);
			iconItem.setBounds(iconButtonBounds);
			offset += iconItem.getBounds().width;
		}

		if (isThin() == false) {
			// Shown when enabled and not maximized, or while maximized if
			// setDisabledMaximizeButton was called. With clientWidth 199, a 16 pixel image and
			// spacing 2, it sits at x = 199 - 16 - 4 = 179 with width 20, leaving clientWidth 179.
			if ((isMaximizeEnabled() == true)
					&& (isMaximized() == false || (isMaximized() == true && disableMaximizeItem == true))) {
				Point maxImageSize = maximizeItem.getSize();
				Rectangle maxButtonBounds = new Rectangle(clientWidth
						- maxImageSize.x - horizontalSpacing * 2, rect.y,
						maxImageSize.x + horizontalSpacing * 2, rect.height);
				maximizeItem.setBounds(maxButtonBounds);
				clientWidth -= maximizeItem.getBounds().width;
			} else {
				maximizeItem.setBounds(new Rectangle(0, 0, 0, 0));
			}

			// Restore appears only while maximized or collapsed (given the matching feature is
			// on), so it takes the slot that state frees.
			if ((isMaximizeEnabled() == true && isMaximized() == true)
					|| (getCollapseable() == true && isCollapsed() == true)) {
				Point restoreImageSize = restoreItem.getSize();
				Rectangle restoreButtonBounds = new Rectangle(clientWidth
						- restoreImageSize.x - horizontalSpacing * 2, rect.y,
						restoreImageSize.x + horizontalSpacing * 2, rect.height);
				restoreItem.setBounds(restoreButtonBounds);
				clientWidth -= restoreItem.getBounds().width;
			} else {
				restoreItem.setBounds(new Rectangle(0, 0, 0, 0));
			}

			// Collapse is hidden while collapsed, and also while maximized if
			// setDisabledMaximizeButton was called.
			if ((getCollapseable() == true && isCollapsed() == false)
					&& !(isMaximized() == true && hideCollapseItem == true)) {
				Point collapseImageSize = collapseItem.getSize();
				Rectangle collapseButtonBounds = new Rectangle(clientWidth
						- collapseImageSize.x - horizontalSpacing * 2, rect.y,
						collapseImageSize.x + horizontalSpacing * 2, rect.height);
				collapseItem.setBounds(collapseButtonBounds);
				clientWidth -= collapseItem.getBounds().width;
			} else {
				collapseItem.setBounds(new Rectangle(0, 0, 0, 0));
			}
			if (getDropDownVisible() == true) {
				Point chevronImageSize = dropDownItem.getSize();
				Rectangle dropDownButtonBounds = new Rectangle(clientWidth
						- chevronImageSize.x - horizontalSpacing * 2, rect.y,
						chevronImageSize.x + horizontalSpacing * 2, rect.height);
				dropDownItem.setBounds(dropDownButtonBounds);
				clientWidth -= dropDownItem.getBounds().width;
			} else {
				dropDownItem.setBounds(new Rectangle(0, 0, 0, 0));
			}

			// With offset 27 after gripper and icon and clientWidth 139 after the buttons,
			// dragWidth is 113. The title starts at 27 + 4 = 31 and is 109 pixels wide minus
			// trailingWidth.
			int dragWidth = clientWidth - offset + 1;
			// Position the title only when there is room left for it
			if (titleItem != null && dragWidth > 0) {
				Rectangle titleButtonBounds = new Rectangle(offset
						+ horizontalSpacing * 2, rect.y, dragWidth
						- horizontalSpacing * 2 - trailingWidth, rect.height);
				titleItem.setBounds(titleButtonBounds);
			}
			// getClientArea already excludes the border and title bar, so the content fills the
			// area below the header.
			if (content != null && !content.isDisposed()
					&& content.getParent() == this) {
				content
						.setBounds(getClientArea());
			}
		} else {
			// Thin mode clears only the title, drop-down and collapse bounds. Restore and maximize
			// keep their last rectangles, but onPaint skips them in thin mode.
			Rectangle emptyBounds = new Rectangle(0, 0, 0, 0);
			if (titleItem != null)
				titleItem.setBounds(emptyBounds);
			if (dropDownItem != null)
				dropDownItem.setBounds(emptyBounds);
			if (collapseItem != null)
				collapseItem.setBounds(emptyBounds);

		}

		// Item bounds feed painting directly, so a repaint follows every layout.
		redraw();
	}

	/**
	 * Only sets the flag; onPaint draws the outline while it is set.
	 */
	public void showTracker(boolean enable) {
		_isShowTracker = enable;
		redraw();
	}

	/**
	 * Draws three nested dotted rectangles in XOR mode, each 1 pixel further in. Advanced graphics
	 * are turned off first.
	 */
	private void drawTracker(GC gc, Rectangle r) {
		gc.setAdvanced(false);
		gc.setXORMode(true);
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		gc.setLineWidth(1);
		gc.setLineStyle(SWT.LINE_DOT);
		for (int i = 0; i < 3; i++) {
			gc.drawRectangle(r.x + i, r.y + i, r.width - 2 * i, r.height - 2
					* i);
		}
	}

	/**
	 * Paint order: content background, title bar background, items, border, focus decoration,
	 * separator, then tracker. Each later step draws over the earlier ones.
	 */
	void onPaint(GC gc) {
		updateStyle();
		Point size = getSize();

		// The thin check decides the active skin before getSkin is read, so everything in this
		// paint uses the skin for the current width.
		boolean isThin = isThin();

		if (isThin) {
			activeSkin = styledThinModeSkin;
		} else {
			activeSkin = styledSkin;
		}

		// Fill the content area below the titlebar.
		int titlebarHeight = getTitlebarHeight();
		Rectangle rect = new Rectangle(0, 0, size.x, size.y);
		int contentOffsetY = titlebarHeight + borderTop;
		// Fills the area from below the title bar and top border to the bottom edge, using the
		// display's system color for the SELECTION_BACKGROUND constant.
		if (size.y > contentOffsetY) {
			Rectangle contentRect = new Rectangle(rect.x, contentOffsetY,
					size.x, size.y - contentOffsetY);
			gc.setBackground(Display.getCurrent().getSystemColor(
					SELECTION_BACKGROUND));
			gc.fillRectangle(contentRect);
		}

		Skin skin = getSkin();

		// The same skinInfo is passed to every item. Items overwrite its part and sometimes its
		// state, so the border and focus steps below set part again before use.
		AbstractSkinInfo skinInfo = new SViewFormSkinInfo();
		skinInfo.state = titlebarState;

		if (skin != null) {
			skinInfo.part = 25;
			Rectangle titlebarRect = new Rectangle(rect.x, rect.y + borderTop,
					rect.width, titlebarHeight);
			// With no title bar (height 0), only a 20 pixel strip at the top is filled with the
			// shell background.
			if (titlebarHeight > 0) {

				gc.setBackground(getShell().getBackground());
				skin.drawBackground(gc, titlebarRect, skinInfo);
			} else {
				// Fill the top strip with the shell background color.
				gc.setBackground(getShell().getBackground());
				gc.fillRectangle(new Rectangle(rect.x, rect.y, rect.width, 20));
			}
			// Items paint in list order. The maximize item is skipped when maximize is disabled.
			// In thin mode only items other than title and the four buttons paint, which leaves
			// gripper and icon.
			for (int i = 0; i < items.size(); i++) {
				TitlebarItem item = (TitlebarItem) items.get(i);
				// Skip the maximize button when it is disabled
				// In thin mode only the gripper and the icon are painted
				if (false == item.equals(maximizeItem) || isMaximizeEnabled() == true) {
					if (isThin == false || (false == (item.equals(titleItem) || item.equals(dropDownItem) || item.equals(collapseItem) || item.equals(restoreItem) || item.equals(maximizeItem)))) 
						((TitlebarItem) items.get(i)).onPaint(gc, skinInfo);
				}
			}

			// Thin mode always gets a border, even when showBorder is off.
			if (showBorder || isThin) {
				skinInfo.part = 5;
				skinInfo.state = 0;
				skin.drawBorder(gc, rect, skinInfo);
			}
			// Show the focus on the titlebar or on the focused button
			if (isFocusControl()) {
				skinInfo.part = 2;
				Rectangle focusRect;
				if(currentItem.equals(this))
				{
					focusRect = new Rectangle(titlebarRect.x + 1,
							titlebarRect.y + 1, titlebarRect.width - 2,
							titlebarRect.height - 1);
				}
				else
				{
					Rectangle bounds = ((TitlebarItem) currentItem).getBounds();
					focusRect = new Rectangle(bounds.x + 1,
							bounds.y + 1, bounds.width, bounds.height - 1);
				}
				skin.drawDecoration(gc, focusRect, skinInfo);
			}
			
			if (separator > -1) {
				skinInfo.part = 1;
				skin.drawDecoration(gc, new Rectangle(borderLeft, 0,
						getClientArea().width, separator), skinInfo);
			}

			// Draw the tracker outline
			if (_isShowTracker) {
				// The tracker covers the title bar only, one pixel short of its height.
				drawTracker(gc, new Rectangle(0, 0, size.x, titlebarHeight - 1));
			}
		}
	}

	/**
	 * Runs for real resizes and for the Resize notifications sent by internalSetCollapsed and
	 * internalSetMaximized.
	 */
	void onResize() {
		oldSize = getSize();
		layout(true);
	}

	/**
	 * The previous content is parked off screen at zero size, not disposed. The new one is
	 * positioned at the next layout only if its parent is this form.
	 */
	public void setContent(Control content) {
		checkWidget();
		if (this.content != null && !this.content.isDisposed()) {
			this.content.setBounds(OFFSCREEN, OFFSCREEN, 0, 0);
		}
		this.content = content;
	}

	/**
	 * The previous toolbar is parked off screen the same way; layout does not place the toolbar.
	 */
	public void setToolBar(Control toolbar) {
		checkWidget();
		if (this.toolbar != null && !this.toolbar.isDisposed()) {
			this.toolbar.setBounds(OFFSCREEN, OFFSCREEN, 0, 0);
		}
		this.toolbar = toolbar;
	}

	/**
	 * Each call with true creates another gripper item painted as part 4, which also gets the
	 * size-all cursor on hover. Passing false changes nothing.
	 */
	public void setMoveable(boolean moveable) {
		if (moveable) {
			gripperItem = new TitlebarItem(this, SWT.NONE);
			gripperItem.setPaintPart(4);
			items.add(gripperItem);
		}
	}

	/**
	 * Requests for a layout manager are ignored after the widget check; layout(boolean) places
	 * everything.
	 */
	public void setLayout(Layout layout) {
		checkWidget();
	}

	/**
	 * Does nothing when unchanged. Turning the border on sets all borders to 1 and, for non-FLAT
	 * forms, highlight to 2; turning it off zeros them all.
	 */
	public void setBorderVisible(boolean showBorder) {
		checkWidget();
		if (this.showBorder == showBorder)
			return;
		this.showBorder = showBorder;
		if (this.showBorder) {
			borderBottom = 1;
			borderRight = 1;
			borderTop = 1;
			borderLeft = 1;
			if ((getStyle() & SWT.FLAT) == 0) {
				highlight = 2;
			}
		} else {
			borderBottom = borderRight = borderTop = borderLeft = highlight = 0;
		}
		redraw();
	}

	/**
	 * A null color falls back to the display's system color for SELECTION_BACKGROUND. Setting the
	 * same object again is a no-op.
	 */
	void setSelectionBackground(Color color) {
		checkWidget();
		if (selectionBackground == color)
			return;
		if (color == null)
			color = getDisplay().getSystemColor(SELECTION_BACKGROUND);
		selectionBackground = color;
		redraw();
	}

	/**
	 * Only the left button (button 1) presses an item. The pressed item is remembered for
	 * onMouseUp.
	 */
	protected void onMouseDown(Event event) {
		if (event.button != 1)
			return;
		TitlebarItem clickedItem = findItem(event.x, event.y);

		if (clickedItem != null) {
			clickedItem.onMouseDown(event);
			mouseDownItem = clickedItem;
		}
	}

	/**
	 * An action fires only when the release lands on the item that got the press. Icon maximizes,
	 * title toggles maximize, drop-down fires MenuDetect, collapse collapses, restore restores and
	 * maximize maximizes; the form takes focus first.
	 */
	protected void onMouseUp(Event event) {
		TitlebarItem clickedItem = findItem(event.x, event.y);

		if ((clickedItem != null) && (clickedItem == mouseDownItem)) {
			setFocus();
			if (clickedItem.equals(iconItem)) {
				onMouseUpIcon(event);
			} else if (clickedItem.equals(titleItem)) {
				onMouseUpTitle(event);
			} else if (clickedItem.equals(dropDownItem)) {
				onMouseUpDropDown(event);
			} else if (clickedItem.equals(collapseItem)) {
				setCollapsed(true);
			} else if (clickedItem.equals(restoreItem)) {
				restore();
			} else if (clickedItem.equals(maximizeItem)) {
				setMaximized(true);
			}

			clickedItem.onMouseUp(event);
			mouseDownItem = null;
			redraw();
		} else if ((mouseDownItem != null) && (clickedItem != null)) {
			setFocus();
			clickedItem.setState(8);
		}
	}

	protected void onMouseEnter(Event event) {
		TitlebarItem mouseOverItem = findItem(event.x, event.y);
		if (mouseOverItem != null) {
			mouseOverItem.onMouseEnter(event);
			mouseHoverItem = mouseOverItem;
		}
	}

	/**
	 * Exit and enter are sent only when the hovered item changes. Moving within the same item
	 * returns early without a redraw.
	 */
	protected void onMouseMove(Event event) {
		TitlebarItem mouseOverItem = findItem(event.x, event.y);
		if (mouseOverItem != null) {
			if (mouseHoverItem == mouseOverItem)
				return;
			if ((mouseHoverItem != mouseOverItem) && (mouseHoverItem != null))
				mouseHoverItem.onMouseExit(event);
			mouseOverItem.onMouseEnter(event);
			mouseHoverItem = mouseOverItem;
		} else {
			if (mouseHoverItem != null) {
				mouseHoverItem.onMouseExit(event);
				mouseHoverItem = null;
			}
		}

		// Reached after any hover change or while over no item; leaving all items clears the hover
		// item.
		redraw();
	}

	protected void onMouseExit(Event event) {
		if (mouseHoverItem != null) {
			mouseHoverItem.onMouseExit(event);
			mouseHoverItem = null;
		}
	}

	/**
	 * Hover over an item moves accessible focus to it and may open its tooltip (see
	 * TitlebarItem.onMouseHover).
	 */
	protected void onMouseHover(Event event) {
		TitlebarItem mouseOverItem = findItem(event.x, event.y);
		if (mouseOverItem != null) {
			mouseOverItem.onMouseHover(event);
		}
	}

	/**
	 * Tab, back-tab and mnemonic traversals are allowed to proceed; other details keep their
	 * default doit.
	 */
	private void onTraverse(Event event) {
		switch (event.detail) {
		case SWT.TRAVERSE_TAB_PREVIOUS: { // Backward Tab traversed
			event.doit = true;
			break;
		}
		case SWT.TRAVERSE_TAB_NEXT: { // Forward Tab traversed
			event.doit = true;
			break;
		}
		case SWT.TRAVERSE_MNEMONIC: { // Mnemonic traversed
			event.doit = true;
			break;
		}
		}

	}

	/**
	 * Gaining focus always resets the keyboard target to the whole form, and accessible focus goes
	 * to the form itself.
	 */
	private void onFocusIn(Event e) {
		currentItem = this;
		getAccessible().setFocus(ACC.CHILDID_SELF);

		redraw();

	}

	/**
	 * A form with a hidden title bar refuses focus, because there is nothing to show it on.
	 */
	public boolean forceFocus() {
		if (!showTitlebar)
			return false;
		return super.forceFocus();
	}

	private void onFocusOut(Event e) {
		redraw();
	}

	/**
	 * Space or Enter runs the focused item's action the same way a click does. Down arrow on the
	 * drop-down opens its menu, and Left/Right move through the item ring.
	 */
	private void onKeyDown(Event e) {

		if ((e.character == ' ') || (e.character == '\r')) {
			// If space key or Enter key is pressed
			Object focusItem = getFocusItem();
			if (focusItem.equals(iconItem)) {
				onMouseUpIcon(e);
			} else if (focusItem.equals(titleItem)) {
				onMouseUpTitle(e);
			} else if (focusItem.equals(dropDownItem)) {
				onMouseUpDropDown(e);
			} else if (focusItem.equals(collapseItem)) {
				setCollapsed(true);
			} else if (focusItem.equals(restoreItem)) {
				restore();
			} else if (focusItem.equals(maximizeItem)) {
				setMaximized(true);
			} else {
				onMouseUpIcon(e);
			}
			redraw();
			// The action may have hidden the focused button, e.g. collapse is hidden once
			// collapsed. After relayout, such a zero-bounds item hands focus back to the form.
			layout(true);
			if (currentItem instanceof TitlebarItem && !((TitlebarItem) currentItem).isVisible()) {
				currentItem = this;
				getAccessible().setFocus(ACC.CHILDID_SELF);
			}
		} else if (e.keyCode == SWT.ARROW_DOWN
				&& (getFocusItem().equals(dropDownItem))) {
			// If arrow key pressed while dropdown button has been selected
			onMouseUpDropDown(e);
		} else if (e.keyCode == SWT.ARROW_RIGHT) {
			// If Right arrow pressed
			traverseItem(true);
		} else if (e.keyCode == SWT.ARROW_LEFT) {
			// If left arrow pressed
			traverseItem(false);
		}
	}

	/**
	 * Builds a ring of the form plus each visible item except icon and title; collapse is also
	 * skipped when collapsing is off or the form is maximized. Moves currentItem one step around
	 * the ring and always returns false.
	 */
	private boolean traverseItem(boolean isRight) {

		if (!showTitlebar)
			return false;
		ArrayList availItems = new ArrayList();
		availItems.add(this);
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) == null)
				continue;
			if (items.get(i) instanceof TitlebarItem) {
				TitlebarItem item = (TitlebarItem) items.get(i);
				if ((item.equals(iconItem)) || (item.equals(titleItem))
						|| ((item.equals(collapseItem)) && (getCollapseable() == false || isMaximized() == true)) || (item.isVisible() == false)) {
					continue;
				}
				availItems.add(items.get(i));
			}
		}
		// With ring [form, drop-down, collapse, maximize], Right from maximize wraps to the form,
		// and Right from the form goes to the drop-down. The wrap checks run before the index
		// step, so i + 1 and i - 1 never leave the list.
		if (isRight) {
			for (int i = 0; i < availItems.size(); i++) {
				if (currentItem.equals(availItems.get(availItems.size() - 1))) {
					currentItem = availItems.get(0);
					break;
				}
				if (currentItem.equals(availItems.get(i))) {
					currentItem = availItems.get(i + 1);
					break;
				}

			}
		} else {
			for (int i = 0; i < availItems.size(); i++) {
				if (currentItem.equals(availItems.get(0))) {
					currentItem = availItems.get(availItems.size() - 1);
					break;
				}
				if (currentItem.equals(availItems.get(i))) {
					currentItem = availItems.get(i - 1);
					break;
				}

			}
		}
		// Accessible focus gets the item's index in items, or stays -1 when the form itself is the
		// target.
		int index = -1;
		if (!currentItem.equals(this)) {
			index = items.indexOf(currentItem);
		}
		getAccessible().setFocus(index);
		redraw();
		return false;

	}

	void onMnemonic(TraverseEvent event) {
		// A "&" is put in front so the title's first character is the mnemonic unless the title
		// holds its own marker, e.g. "Files" gives 'F' and "&&&x" scanned from the prefix gives
		// 'x'.
		char mnemonic = getMnemonic("&" + title); //$NON-NLS-1$
		if (mnemonic == '\0')
			return;
		// The match ignores case on both sides.
		if (Character.toLowerCase(event.character) != Character
				.toLowerCase(mnemonic))
			return;
		Composite parent = getParent();
		if (parent == null)
			return;
		Control[] children = parent.getChildren();
		int index = 0;
		while (index < children.length) {
			if (children[index] == this)
				break;
			index++;
		}
		// Focus goes to the sibling right after this form among the parent's children; if this
		// form is the last one, nothing happens.
		index++;
		if (index < children.length) {
			if (children[index].setFocus()) {
				setFocus();
				event.doit = true;
				event.detail = SWT.TRAVERSE_NONE;
			}
		}
	}

	/**
	 * Sets the flags directly, so no Collapse or Show event is sent. It always fires Expand with
	 * detail 1, even if the form was already maximized.
	 */
	private void onMouseUpIcon(Event event) {
		isCollapsed = false;
		isMaximized = true;
		Event ev = new Event();
		ev.data = this;
		ev.detail = 1;
		notifyListeners(SWT.Expand, ev);
		layout();
	}

	/**
	 * After toggling maximize, keyboard focus moves into the content control when there is one.
	 */
	private void onMouseUpTitle(Event event) {
		if (isMaximized)
			setMaximized(false);
		else
			setMaximized(true);
		if (getContent() != null) {
			getContent().setFocus();
		}
	}

	/**
	 * Listeners receive MenuDetect with the form as data; they can use getMenuBounds to place a
	 * menu under the button.
	 */
	private void onMouseUpDropDown(Event event) {
		redraw();
		Event ev = new Event();
		ev.data = this;
		notifyListeners(SWT.MenuDetect, ev);
	}

	/**
	 * Goes through setCollapsed, so listeners are notified and the form relayouts.
	 */
	public void toggleCollapse() {
		if (isCollapsed()) {
			setCollapsed(false);
		} else {
			setCollapsed(true);
		}
	}

	/**
	 * Goes through setMaximized with notification and relayout.
	 */
	public void toggleMaximize() {
		if (isMaximized()) {
			setMaximized(false);
		} else {
			setMaximized(true);
		}
	}

	/**
	 * Answers the titlebar item at the specified point, or null.
	 */
	private TitlebarItem findItem(int x, int y) {
		// Returns the first item in items whose bounds contain the point; items with zero bounds
		// never match.
		TitlebarItem clickedItem = null;
		for (int i = 0; i < items.size(); i++)
			if (((TitlebarItem) items.get(i)).getBounds().contains(x, y)) {
				clickedItem = (TitlebarItem) items.get(i);
				break;
			}
		return clickedItem;
	}

	/**
	 * @param image Image
	 */
	public void setIcon(Image image) {

		// A null or disposed image removes the icon item from items; iconImage stays as it is.
		if (image == null || image.isDisposed()) {
			items.remove(iconItem);
			iconItem = null;
			return;
		}

		// The same image object is ignored, so a monochrome setting changed since the last call is
		// not applied until a different image is set.
		if (this.iconImage == image)
			return;

		this.iconImage = image;

		// The old gray copy is disposed before a new grayscale copy of the new icon is made; the
		// form owns these copies and releases the last one in dispose.
		if (useMonochromeIcon) {
			if (monochromeIcon != null && !monochromeIcon.isDisposed()) {
				monochromeIcon.dispose();
			}
			monochromeIcon = new Image(null, iconImage, SWT.IMAGE_GRAY);
		}

		if (iconItem == null) {
			iconItem = new TitlebarItem(this, SWT.NONE);
		}

		if (useMonochromeIcon) {
			iconItem.setImage(monochromeIcon);
		} else {
			iconItem.setImage(this.iconImage);
		}

		// The image size is only a starting rectangle; layout replaces it with the padded slot in
		// the title bar.
		Rectangle bounds = image.getBounds();
		iconItem.setBounds(bounds);
		iconItem.setPaintPart(8);

		// The icon's tooltip is the current title, when a title is set.
		if (title != null && title != "") { //$NON-NLS-1$
			iconItem.setToolTipText(title);
		}

		// The icon item is added only once, so repeated calls keep its place in items.
		if (!items.contains(iconItem)) {
			items.add(iconItem);
		}
		redraw();
	}

	/**
	 * @param title String
	 */
	public void setTitle(String title) {
		// A null or empty title removes and disposes the title item. getTitlebarHeight then
		// measures no text.
		if (title == null || title.length() == 0) {
			this.title = null;
			if (titleItem != null) {
				items.remove(titleItem);
				titleItem.dispose();
			}
			titleItem = null;
			redraw();
			return;
		}
		if (titleItem == null) {
			titleItem = new TitlebarItem(this, SWT.NONE);
		}

		this.title = title;
		titleItem.setText(title);
		titleItem.setPaintPart(6);
		titleItem.setToolTipText(title);
		// The item gets the shared titleState, which starts as NONE.
		titleItem.setState(titleState);

		if (!items.contains(titleItem)) {
			items.add(titleItem);
		}
		redraw();
	}

	/**
	 * Paint part 28 makes TitlebarItem.getSkin pick the menu button skin. The tooltip text comes
	 * from the same message bundle the constructor loaded.
	 */
	private void setDropDownControl() {
		dropDownItem = new TitlebarItem(this, SWT.NONE);
		dropDownItem.setPaintPart(28);
		String panelMenuToolTip = ResourceBundle.getBundle(
				"com.ibm.rcp.swt.swidgets.SWTEXMessages").getString( //$NON-NLS-1$
				"str.rcp.swtex.sviewform.panelmenu.tooltip"); //$NON-NLS-1$
		dropDownItem.setToolTipText(panelMenuToolTip);
		dropDownItem.setState(dropDownState);
		items.add(dropDownItem);
	}

	/**
	 * Paint part 29 selects the minimize button skin, and the tooltip is the bundle's minimize
	 * message.
	 */
	private void setCollapseControl() {
		collapseItem = new TitlebarItem(this, SWT.NONE);
		collapseItem.setPaintPart(29);
		collapseItem.setState(collapseState);
		collapseItem.setToolTipText(bundle
				.getString("str.rcp.swtex.sviewform.minimize.tooltip")); //$NON-NLS-1$
		items.add(collapseItem);
	}

	/**
	 * Paint part 30 selects the restore skin; the tooltip uses SWT's own "SWT_Restore" message.
	 */
	private void setRestoreButton() {
		restoreItem = new TitlebarItem(this, SWT.NONE);
		restoreItem.setPaintPart(30);
		restoreItem.setState(restoreState);
		restoreItem.setToolTipText(SWT.getMessage("SWT_Restore")); //$NON-NLS-1$
		items.add(restoreItem);
	}

	/**
	 * Paint part 32 selects the maximize skin; the tooltip uses SWT's "SWT_Maximize" message.
	 */
	private void setMaximizeButton() {
		maximizeItem = new TitlebarItem(this, SWT.NONE);
		maximizeItem.setPaintPart(32);
		maximizeItem.setState(maximizeState);
		maximizeItem.setToolTipText(SWT.getMessage("SWT_Maximize")); //$NON-NLS-1$
		items.add(maximizeItem);
	}

	/**
	 * Relayouts only on a real change, so the collapse and restore slots are recomputed at once.
	 */
	public void setCollapseable(boolean collapse) {
		if (showCollapseButton == collapse)
			return;
		showCollapseButton = collapse;
		layout(true);
	}

	/**
	 * Relayouts only on a real change.
	 */
	public void setDropDownVisible(boolean visible) {
		if (showDropdownButton == visible)
			return;
		showDropdownButton = visible;
		layout(true);
	}

	/**
	 * Enables or disables the maximize button.
	 * @param visible boolean
	 */
	public void setMaximizeEnabled(boolean visible) {
		// No relayout is done here; the new value takes effect at the next layout and paint.
		maximizeEnabled = visible;
	}

	/**
	 * Keeps the maximize button shown while maximized and hides the
	 * collapse button then.
	 */
	void setDisabledMaximizeButton() {
		// layout reads these two flags in its maximize and collapse conditions while the form is
		// maximized.
		disableMaximizeItem = true;
		hideCollapseItem = true;
	}

	/**
	 * Hiding the title bar also makes getTitlebarHeight return 0 (unless collapsed and visible),
	 * so the client area grows to the top edge.
	 */
	public void setTitlebarVisible(boolean visible) {
		if (showTitlebar == visible)
			return;
		showTitlebar = visible;
		layout(true);
	}

	/**
	 * Returns whichever skin onPaint last chose; before the first paint that is styledSkin.
	 */
	Skin getSkin() {
		return activeSkin;
	}

	/**
	 * Returns 21 elements. These are the form element, the title bar element, title bar hover,
	 * pressed and selected states, and three thin mode states bound to styledThinModeSkin. Each of
	 * the four buttons gets three or four states bound to its own skin, maximize alone adding
	 * "disabled". The form's class and id are passed to every element, which is why setData marks
	 * styling dirty when they change.
	 */
	public StyledElement[] getStyledElements() {
		String className = DefaultStyledElement.getElementClassFromWidget(this);
		String id = DefaultStyledElement.getElementIdFromWidget(this);

		DefaultStyledElement viewformElement = new DefaultStyledElement(
				"viewform", null, className, null, id, styledSkin, //$NON-NLS-1$
				this);
		DefaultStyledElement titlebarElement = new DefaultStyledElement(
				viewformElement, TITLEBAR_CSS_CLASS, null, className, null, id,
				styledSkin, this) {

			public void setStyles(Map styles) {
				super.setStyles(styles);
				// The line height's x value, converted by DIP2DDP, becomes verticalSpacing;
				// missing styles restore the default of 2.
				Point lineHeight = styles == null ? null : (Point) styles
						.get("LINE_HEIGHT_PROPERTY"); //$NON-NLS-1$
				if (lineHeight != null)
					verticalSpacing = DefaultStyledElement.DIP2DDP(lineHeight.x);
				else
					verticalSpacing = VERTICAL_SPACING_DEFAULT_VALUE;

			}

		};

		return new StyledElement[] {
				viewformElement,
				titlebarElement,
				new DefaultStyledElement(viewformElement, TITLEBAR_CSS_CLASS,
						null, className,
						"hover", id, styledSkin, //$NON-NLS-1$
						this),
				new DefaultStyledElement(viewformElement, TITLEBAR_CSS_CLASS,
						null, className,
						"pressed", id, styledSkin, //$NON-NLS-1$
						this),
				new DefaultStyledElement(viewformElement, TITLEBAR_CSS_CLASS,
						null, className,
						"selected", id, //$NON-NLS-1$
						styledSkin, this),

				new DefaultStyledElement(viewformElement,
						THIN_MODE_CSS_CLASS, null, className, null, id,
						styledThinModeSkin, this),
				new DefaultStyledElement(viewformElement,
						THIN_MODE_CSS_CLASS, null, className,
						"hover", id, //$NON-NLS-1$
						styledThinModeSkin, this),
				new DefaultStyledElement(viewformElement,
						THIN_MODE_CSS_CLASS, null, className,
						"pressed", id, //$NON-NLS-1$
						styledThinModeSkin, this),

				new DefaultStyledElement(titlebarElement,
						MENU_BUTTON_CSS_CLASS, null, null, "normal", id, //$NON-NLS-1$
						styledMenuButtonSkin, this),
				new DefaultStyledElement(titlebarElement,
						MENU_BUTTON_CSS_CLASS, null, null, "hover", id, //$NON-NLS-1$
						styledMenuButtonSkin, this),
				new DefaultStyledElement(titlebarElement,
						MENU_BUTTON_CSS_CLASS, null, null, "pressed", id, //$NON-NLS-1$
						styledMenuButtonSkin, this),

				new DefaultStyledElement(titlebarElement,
						MINIMIZE_BUTTON_CSS_CLASS, null, className, null, id,
						styledMinimizeButtonSkin, this),
				new DefaultStyledElement(titlebarElement,
						MINIMIZE_BUTTON_CSS_CLASS,
						null, className,
						"hover", id, //$NON-NLS-1$
						styledMinimizeButtonSkin, this),
				new DefaultStyledElement(titlebarElement,
						MINIMIZE_BUTTON_CSS_CLASS, null, className,
						"pressed", id, //$NON-NLS-1$
						styledMinimizeButtonSkin, this),

				new DefaultStyledElement(titlebarElement,
						RESTORE_BUTTON_CSS_CLASS, null, className, null, id,
						styledRestoreButtonSkin, this),
				new DefaultStyledElement(titlebarElement,
						RESTORE_BUTTON_CSS_CLASS,
						null, className,
						"hover", id, //$NON-NLS-1$
						styledRestoreButtonSkin, this),
				new DefaultStyledElement(titlebarElement,
						RESTORE_BUTTON_CSS_CLASS,
						null, className,
						"pressed", id, //$NON-NLS-1$
						styledRestoreButtonSkin, this),

				new DefaultStyledElement(titlebarElement,
						MAXIMIZE_BUTTON_CSS_CLASS, null, className, null, id,
						styledMaximizeButtonSkin, this),
				new DefaultStyledElement(titlebarElement,
						MAXIMIZE_BUTTON_CSS_CLASS,
						null, className,
						"hover", id, //$NON-NLS-1$
						styledMaximizeButtonSkin, this),
				new DefaultStyledElement(titlebarElement,
						MAXIMIZE_BUTTON_CSS_CLASS,
						null, className,
						"disabled", id, //$NON-NLS-1$
						styledMaximizeButtonSkin, this),
				new DefaultStyledElement(titlebarElement,
						MAXIMIZE_BUTTON_CSS_CLASS,
						null, className,
						"pressed", id, //$NON-NLS-1$
						styledMaximizeButtonSkin, this) };
	}

	/**
	 * Accepts the request and ignores it.
	 */
	public void setNative(boolean useNative) {
	}

	/**
	 * Runs one style pass at most per dirty mark. The flag is cleared before styling, so callbacks
	 * that measure or resize the form during the pass do not start it again.
	 */
	private void updateStyle() {
		if (updateStyle) {
			updateStyle = false; // to avoid loop
			StyleService styleService = (StyleService) getDisplay().getData(
					StyleService.class.getName());
			if (styleService != null) {
				styleService.style(this, false, true);
				// Padding is read right after styling, so the new skin values reach
				// horizontalSpacing and paddingTop before the next layout.
				getHorizontalSpacing();
			}
		}
	}

	/**
	 * The skin's padding rectangle gives horizontal spacing from x and top padding from y; a zero
	 * or negative value becomes 0.
	 */
	private void getHorizontalSpacing() {
		AbstractSkinInfo skinInfo = new SViewFormSkinInfo();
		skinInfo.part = 8;
		Rectangle padding = getSkin().getRect(skinInfo);
		if (padding.x > 0) {
			horizontalSpacing = padding.x;
		} else {
			horizontalSpacing = 0; // default value
		}

		if (padding.y > 0) {
			paddingTop = padding.y;
		} else {
			paddingTop = 0;
		}

	}

	/**
	 * Opens an on-top shell with a centered label at the pointer. If the point is over no item
	 * with a tooltip, the shell is disposed at once.
	 */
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

		final int[] events = { SWT.MouseExit, SWT.MouseHover, SWT.MouseMove,
				SWT.MouseDown, SWT.DragDetect, SWT.Dispose };
		// The one-element array lets the listener refer to itself so it can unregister from every
		// event when the tip closes.
		final Listener[] listener = new Listener[1];
		listener[0] = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseHover:
				case SWT.MouseMove:
					// A hover or move that still finds a tooltip keeps the tip open. When
					// updateToolTip returns false, control falls through to the close branch.
					if (updateToolTip(event.x, event.y, label))
						return; // if the call returns false, control flows down to the dispose part
				case SWT.MouseDown:
				case SWT.DragDetect:
				case SWT.MouseExit:
				case SWT.Dispose:
					for (int i = 0; i < events.length; i++) {
						removeListener(events[i], listener[0]);
					}
					tip.dispose();
					tipVisible = false;
					break;
				}
			}
		};

		for (int i = 0; i < events.length; i++) {
			addListener(events[i], listener[0]);
		}

		// Marks the tip as open so TitlebarItem.onMouseHover does not open another one.
		tipVisible = true;
		tip.setVisible(true);
	}

	/**
	 * Returns false when the point has no item or the item has no tooltip; the caller then closes
	 * the tip. Otherwise it resizes the label and places the shell near the cursor.
	 */
	boolean updateToolTip(int x, int y, Label label) {
		// A closed tip forgets the last item, so the first update after reopening always refreshes
		// the text.
		if (!tipVisible)
			lastToolTipItem = null;
		String newTip = null;
		TitlebarItem area = findItem(x, y);
		if (area == null) {
			lastToolTipItem = null;
			return false;
		}

		newTip = area.getToolTipText();

		if (newTip == null) {
			lastToolTipItem = null;
			return false;
		}

		// Same item and same text means nothing needs resizing or moving.
		if ((lastToolTipItem == area) && (newTip.equals(label.getText())))
			return true;
		lastToolTipItem = area;
		Shell tip = label.getShell();
		label.setText(newTip);
		// Two pixels of slack on each axis keep the text off the shell edge; afterwards the label
		// is stretched to the packed shell's client area.
		Point size = label.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		size.x += 2;
		size.y += 2;
		label.setSize(size);
		tip.pack();
		Rectangle rect = tip.getClientArea();
		label.setSize(rect.width, rect.height);
		Point pt = getDisplay().getCursorLocation();
		int cursorSizeY = 21;
		Point tipSize = tip.getSize();
		Rectangle screen = getMonitor().getBounds();
		final int BORDER = 2;
		// The tip is placed 21 + 2 pixels below the cursor and kept inside the monitor. For
		// example, on a 1080 pixel tall screen with the cursor at y 1070 and a 20 pixel tip, 1093
		// + 20 overflows, so y becomes 1070 - 2 - 20 = 1048 above the cursor.
		Point location = new Point(pt.x, pt.y + cursorSizeY + BORDER);

		location.x = Math.max(location.x, screen.x);
		if (location.x + tipSize.x > screen.x + screen.width) {
			location.x = screen.x + screen.width - tipSize.x;
		}
		if (location.y + tipSize.y > screen.y + screen.height) {
			location.y = pt.y - BORDER - tipSize.y;
		}

		tip.setLocation(location);
		return true;
	}

	/*
	 * Answers the text shortened with an ellipsis so that it fits into the
	 * specified width.
	 */
	private String getTruncatedText(GC gc, String text, int width) {
		// A null gc or text gives an empty string. Text that fits is returned unchanged.
		Skin skin = getSkin();
		String truncated = ""; //$NON-NLS-1$
		if (gc == null || text == null)
			return truncated;
		if (skin.textExtent(gc, text).x <= width)
			return text;
		int ellipsisWidth = skin.textExtent(gc, ELLIPSIS).x;
		// Drops characters from the end until prefix plus "..." fits in the width. If even an
		// empty prefix does not fit, the result is just "...".
		for (int length = text.length(); length >= 0; length--) {
			truncated = text.substring(0, length);
			if (skin.textExtent(gc, truncated).x + ellipsisWidth <= width)
				break;
		}
		return truncated + ELLIPSIS;
	}

	/**
	 * One title bar element. It holds its bounds, paint part, state and tooltip; the paint part
	 * picks both its drawing routine and its button skin.
	 */
	private class TitlebarItem extends Item {
		/**
		 * Zero bounds mean hidden; isVisible, hit testing and the accessible child count all rely
		 * on this.
		 */
		Rectangle itemBounds = new Rectangle(0, 0, 0, 0);
		int paintPart = -1;
		int state = -1;
		int type = -1;
		Skin parentSkin = null;
		StyledButtonSkin skin = null;
		String toolTip;

		public TitlebarItem(Widget parent, int style) {
			super(parent, style);
			// Construction also runs the form's accessibility setup.
			SViewForm.this.initAccessible();
		}
		
		/**
		 * Answers the skin for this item.
		 * @return a skin for this item.
		 */
		StyledButtonSkin getSkin() {
			// Parts 28, 29, 30 and 32 map to the menu, minimize, restore and maximize skins; the
			// choice is cached. Any other part leaves the skin null.
			updateStyle();
			if (skin == null) {
				switch (paintPart) {
				case 28:
					skin = styledMenuButtonSkin;
					break;
				case 29:
					skin = styledMinimizeButtonSkin;
					break;
				case 30:
					skin = styledRestoreButtonSkin;
					break;
				case 32:
					skin = styledMaximizeButtonSkin;
					break;
				}
			}
			return skin;
		}

		/*
		 * Answers the skin for this item's parent.
		 */
		Skin getParentSkin() {
			updateStyle();
			// Caches the form's skin on first use and keeps it afterwards.
			if (parentSkin == null) {
				parentSkin = SViewForm.this.getSkin();
			}
			return parentSkin;
		}

		/**
		 * Asks the button skin for its size, which layout uses to size each button slot.
		 */
		Point getSize() {
			AbstractSkinInfo skinInfo = new SButtonSkinInfo();
			skinInfo.part = 1;
			return getSkin().getSize(skinInfo);
		}

		public Rectangle getBounds() {
			return itemBounds;
		}

		public String getToolTipText() {
			return toolTip;
		}

		/**
		 * Any rectangle other than (0, 0, 0, 0) counts as visible, including ones that hold width
		 * but no height.
		 */
		public boolean isVisible() {
			Rectangle bounds = new Rectangle(0, 0, 0, 0);
			if (!(getBounds().equals(bounds))) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * onPaint.
		 *
		 * @param gc GC
		 * @param skinInfo AbstractSkinInfo
		 */
		void onPaint(GC gc, AbstractSkinInfo skinInfo) {
			// The item's own paint part, when set, overrides the part left in the shared skinInfo.
			// The switch then sends it to the matching draw method.
			if (paintPart > -1) {
				skinInfo.part = paintPart;
			}
			switch (skinInfo.part) {
			case 4:
				drawGripper(gc, skinInfo);
				break;
			case 8:
				drawImage(gc, skinInfo);
				break;
			case 6:
				drawText(gc, skinInfo);
				break;
			case 29:
				drawCollapse(gc, skinInfo);
				break;
			case 30:
				drawRestore(gc, skinInfo);
				break;
			case 32:
				drawMaximize(gc, skinInfo);
				break;
			case 28:
				drawDropDown(gc, skinInfo);
				break;
			}
		}

		/**
		 * The gripper is drawn as a decoration of the form's skin across the whole item bounds.
		 */
		private void drawGripper(GC gc, AbstractSkinInfo skinInfo) {
			if (true) {
				skinInfo.part = 4;
				getParentSkin().drawDecoration(gc, itemBounds, skinInfo);
			}
		}

		private void drawImage(GC gc, AbstractSkinInfo info) {
			if ((!iconImage.isDisposed()) && (iconImage != null)) {
				info.part = 8;
				if (useMonochromeIcon && monochromeIcon != null && !monochromeIcon.isDisposed()) {
					getParentSkin().drawImage(gc, itemBounds, monochromeIcon, info);
				} else {
					getParentSkin().drawImage(gc, itemBounds, iconImage, info);
				}
			}
		}

		/**
		 * The draw call uses state NONE. The caller's state is saved and put back afterwards,
		 * because skinInfo is shared with the next item.
		 */
		private void drawText(GC gc, AbstractSkinInfo info) {
			if (title != null) {
				int state = info.state;
				info.state = SWT.NONE;
				info.part = 6;
				Skin parentSkin = getParentSkin();
				gc.setFont(parentSkin.getFont(info));
				FontMetrics metrics = parentSkin.getFontMetrics(gc);
				int x = itemBounds.x;
				int y = itemBounds.y;
				int width = itemBounds.width;
				int height = metrics.getAscent();
				// For vertical alignment consider padding top
				y += (getTitlebarHeight() - paddingTop - height) / 2 - 1
						+ paddingTop;
				Rectangle r = new Rectangle(x, y, width, height);
				r.y -= metrics.getLeading();
				info.part = 6;
				parentSkin
						.drawText(gc, r, getTruncatedText(gc, title,
								itemBounds.width), SWT.DRAW_TRANSPARENT, info);
				r.y += metrics.getLeading();
				info.state = state;
			}
		}

		/**
		 * Drawn only while the drop-down is enabled, using this item's own state and the menu
		 * button skin.
		 */
		private void drawDropDown(GC gc, AbstractSkinInfo info) {
			if (showDropdownButton) {
				info.part = 1;
				info.state = state;
				Rectangle imageRect = getImageRect();
				getSkin().drawDecoration(gc, imageRect, info);
			}
		}

		private void drawCollapse(GC gc, AbstractSkinInfo info) {
			if (showCollapseButton) {
				// Paint only when width and height of button is greater than 0
				if (getBounds().width > 0 && getBounds().height > 0) {
					info.part = 1;
					info.state = state;
					Rectangle imageRect = getImageRect();
					getSkin().drawDecoration(gc, imageRect, info);
				}
			}
		}

		/**
		 * Drawn when collapsing is enabled or the form is maximized, and only if layout gave it a
		 * non-empty slot.
		 */
		private void drawRestore(GC gc, AbstractSkinInfo info) {
			if (showCollapseButton || isMaximized()) {
				// Paint only when width and height of button is greater than 0
				if (getBounds().width > 0 && getBounds().height > 0) {
					info.part = 1;
					info.state = state;
					Rectangle imageRect = getImageRect();
					getSkin().drawDecoration(gc, imageRect, info);
				}
			}
		}

		/**
		 * While maximized the button is drawn in the SELECTED state, whatever its hover state.
		 */
		private void drawMaximize(GC gc, AbstractSkinInfo info) {
			// Paint only when width and height of button is greater than 0
			if (getBounds().width > 0 && getBounds().height > 0) {
				info.part = 1;
				info.state = state;
				if (isMaximized())
					info.state = SWT.SELECTED;
				Rectangle imageRect = getImageRect();
				getSkin().drawDecoration(gc, imageRect, info);
			}
		}

		/*
		 * Answers a Rectangle that is the image part of the item bounds.
		 */
		private Rectangle getImageRect() {
			// Centers the skin image in the slot, with a 1 pixel shift to the right, and
			// vertically below paddingTop. A slot at x 179, width 20 and height 21 with a 16 x 16
			// image gives (182, 2).
			Rectangle r = itemBounds;
			Point size = getSize();
			return new Rectangle(r.x + (r.width - size.x) / 2 + 1, r.y
					+ (r.height - paddingTop - size.y) / 2 + paddingTop,
					size.x, size.y);
		}

		/**
		 * @param itemBounds Rectangle
		 */
		public void setBounds(Rectangle itemBounds) {
			// Stores the given rectangle as is; layout passes a fresh one each time.
			this.itemBounds = itemBounds;
		}

		/**
		 * Sets the paint part.
		 *
		 * @param paintPart A paintPart
		 */
		void setPaintPart(int paintPart) {

			this.paintPart = paintPart;
		}

		/**
		 * Sets the state.
		 * @param state An int
		 */
		void setState(int state) {
			this.state = state;
		}

		void setType(int type) {
			this.type = type;
		}

		/**
		 * @param toolTipText String
		 */
		void setToolTipText(String toolTipText) {
			this.toolTip = toolTipText;
		}

		/**
		 * Pressing sets both this item's state and the shared title bar state to 2, so the
		 * background repaints pressed too.
		 */
		void onMouseDown(Event event) {
			titlebarState = 2;
			setState(2);
			redraw();
		}

		void onMouseUp(Event event) {
			titlebarState = 8;
			setState(8);
			redraw();
		}

		/**
		 * The gripper switches to the size-all cursor. Entering any item sets the item and the
		 * shared title bar state to 8.
		 */
		void onMouseEnter(Event event) {
			if (paintPart == 4) {
				Cursor cursor = getDisplay().getSystemCursor(SWT.CURSOR_SIZEALL);
				setCursor(cursor);
			}
			titlebarState = 8;
			setState(8);
			redraw();
		}

		/**
		 * Restores the arrow cursor for the gripper and resets both states to NONE.
		 */
		void onMouseExit(Event event) {
			if (paintPart == 4) {
				Cursor cursor = getDisplay().getSystemCursor(SWT.CURSOR_ARROW);
				setCursor(cursor);
			}
			titlebarState = SWT.NONE;
			setState(SWT.NONE);
			redraw();
		}

		/**
		 * Accessible focus follows the hovered item's index in items. A new tooltip opens only if
		 * none is showing.
		 */
		void onMouseHover(Event event) {

			int objectID = items.indexOf(this);
			getAccessible().setFocus(objectID);

			if (tipVisible)
				return;
			showToolTip(event.x, event.y);
		}

	} // TitlebarItem

	/**
	 * Lets the active skin set up a GC before text is measured with it.
	 */
	private void advanceGC(GC gc) {
		Skin skin = getSkin();
		skin.checkGC(gc);
	}

	/**
	 * An unnamed form falls back to the default widget description.
	 */
	public String toString() {
		if (getTitle() == null || getTitle().equals("")) return super.toString(); //$NON-NLS-1$
		return getTitle();
	}

	public boolean isUseMonochromeIcon() {
		return useMonochromeIcon;
	}

	/**
	 * Only stores the flag. The gray copy is made at the next setIcon call with a different image,
	 * and getIcon returns it only once it exists.
	 */
	public void setUseMonochromeIcon(boolean useMonochromeIcon) {
		this.useMonochromeIcon = useMonochromeIcon;
	}
	
	public int getLeadingWidth() {
		return leadingWidth;
	}

	/**
	 * No relayout here; layout and computeSize read the new width next time they run.
	 */
	public void setLeadingWidth(int leadingWidth) {
		this.leadingWidth = leadingWidth;
	}

	public int getTrailingWidth() {
		return trailingWidth;
	}

	/**
	 * No relayout here; layout also subtracts this from the title width.
	 */
	public void setTrailingWidth(int trailingWidth) {
		this.trailingWidth = trailingWidth;
	}

	/**
	 * The gray icon copy belongs to this form, so it is released after the widget is disposed. The
	 * caller's original icon image is left alone.
	 */
	public void dispose() {
		super.dispose();
		// The gray copy is released together with the form.
		if (monochromeIcon != null && !monochromeIcon.isDisposed()) {
			monochromeIcon.dispose();
		}
	}
}
