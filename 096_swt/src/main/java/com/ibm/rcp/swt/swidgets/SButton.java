/*
 * Draws a push-style button on a double-buffered canvas, with skin-supplied insets, gaps, margins,
 * fonts and decorations, and an optional drop-down arrow cell. The constructor routes mouse, key,
 * focus, traverse and settings events through one listener to handlers that flip the shared flags
 * isHover, isActive, isMouseDown, isArrowClick and isArrowHover, then call redraw. Painting and
 * sizing both call updateRects first, so the layout fields always match the skin's answer for the
 * current state bits from getState. The arrow hit area is stored only while painting, so arrow
 * clicks can be told apart only after the first paint. Selection events go to listeners added
 * through addSelectionListener.
 */
package com.ibm.rcp.swt.swidgets;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.SButtonSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.Skin;
import com.ibm.rcp.swt.swidgets.skins.styled.DefaultStyledElement;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledButtonSkin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TypedListener;

public class SButton extends Canvas implements StyledWidget {
	/**
	 * The hinky cell; contains within it a down arrow icon and a 1-pixel
	 * separator that draws vertically.
	 */
	private static final int HINKY = 7;
	/**
	 * Width of the vertical line between the button body and the arrow cell; it counts toward the
	 * drop-down cell's width in sizing and painting.
	 */
	private static final int HINKY_SEPARATOR_LINE = 1;
	/**
	 * Inserted by shortenText where characters are cut from the middle of a string.
	 */
	private static final String ellipsis = "..."; //$NON-NLS-1$

	/* Instance variables */
	private int align = SWT.LEFT;

	/**
	 * The inset, gap and margin fields below are filled by updateRects from skin rectangles and
	 * are overwritten on every size or paint pass.
	 */
	private int leftInset;
	private int rightInset;
	private int topInset;
	private int bottomInset;
	private int hGap;
	private int hinkyGap;
	private int leftMargin;
	private int rightMargin;
	private int topMargin;
	private int bottomMargin;
	/**
	 * Negative means unset, so the skin's insets are used; any value of zero or more replaces the
	 * top, left and right insets.
	 */
	private int marginWidth = -1;

	/**
	 * Set from SWT.RIGHT_TO_LEFT; when true, onPaint draws the text before the image instead of
	 * after it.
	 */
	private boolean textThenImage;

	private String text;

	private static final int NORMAL_ICON = 0; // normal
	private static final int DISABLED_ICON = 1; // disabled
	private static final int HOT_ICON = 2; // hot
	private static final int PRESSED_ICON = 3; // pressed
	/**
	 * Indexed by the constants above; getCurrentImage picks one per state and falls back to the
	 * normal slot, which may be null.
	 */
	private Image images[] = new Image[4]; // icons that are subject to skinning

	/**
	 * Copy of what the superclass stored as tooltip, returned by getToolTipText and reported as
	 * accessible help.
	 */
	private String appToolTipText;
	private boolean isHover;
	/**
	 * True while the button is drawn as pressed: set on left press or space, cleared on release,
	 * exit or focus loss; for toggle styles it also holds the selection.
	 */
	private boolean isActive;
	/**
	 * Recorded on press when the pointer is inside arrowRect, so the release reports SWT.ARROW in
	 * the selection detail.
	 */
	private boolean isArrowClick;
	private boolean isMouseDown;
	/**
	 * Arrow hit area, assigned only in onPaint for SWT.DROP_DOWN buttons and null until then.
	 */
	private Rectangle arrowRect;
	private boolean isArrowHover;
	private boolean isCaretOnFocus;
	private StyledButtonSkin styledSkin = new StyledButtonSkin(getDisplay());
	private Skin activeSkin = styledSkin;

	/*
	 * Constructor
	 */
	public SButton(Composite parent, int style) {
		// The raw style, not the checked one, is read below for alignment; when several alignment
		// bits are given, the later checks win, so LEFT beats RIGHT, which beats CENTER.
		super(parent, checkStyle(style));

		if ((style & SWT.CENTER) != 0) {
			align = SWT.CENTER;
		}

		if ((style & SWT.RIGHT) != 0) {
			align = SWT.RIGHT;
		}

		if ((style & SWT.LEFT) != 0) {
			align = SWT.LEFT;
		}

		if (((style & 0x100)) == 0x100) {
			isCaretOnFocus = true;
		}

		if (((style & SWT.RIGHT_TO_LEFT)) == SWT.RIGHT_TO_LEFT) {
			textThenImage = true;
		}

		addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				onPaint(e);
			}
		});

		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				onDispose(e);
			}
		});

		// One listener serves all event types registered below and forwards each to its handler;
		// other types are ignored.
		Listener listener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.MouseDown:
					onMouseDown(e);
					break;
				case SWT.MouseUp:
					onMouseUp(e);
					break;
				case SWT.MouseEnter:
					onMouseEnter(e);
					break;
				case SWT.MouseExit:
					onMouseExit(e);
					break;
				case SWT.MouseMove:
					onMouseMove(e);
					break;
				case SWT.KeyDown:
					onKeyDown(e);
					break;
				case SWT.KeyUp:
					onKeyUp(e);
					break;
				case SWT.FocusIn:
					onFocusGained(e);
					break;
				case SWT.FocusOut:
					onFocusLost(e);
					break;
				case SWT.Traverse:
					onTraverse(e);
					break;
				case SWT.Settings:
					onSettings(e);
					break;
				default:
					break;
				}
			}
		};

		int[] types = new int[] { SWT.MouseDown, SWT.MouseUp, SWT.MouseEnter,
				SWT.MouseExit, SWT.MouseMove, SWT.KeyDown, SWT.KeyUp,
				SWT.FocusIn, SWT.FocusOut, SWT.Traverse, SWT.Settings };

		for (int i = 0; i < types.length; i++) {
			this.addListener(types[i], listener);
		}

		initAccessible();

		// A StyleService may be registered on the display under its class name; when present it
		// styles this widget as soon as it is built.
		StyleService ss = (StyleService) this.getDisplay().getData(
				StyleService.class.getName());
		if (ss != null) {
			ss.style(this, false, true);
		}

		// Fills the layout fields so computeSize and the first paint start from skin values.
		updateRects();
	}

	public void setData(String key, Object value) {
		super.setData(key, value);

		// Restyling is triggered only when the "class" or "id" key changes, in any letter case,
		// since those keys select which style rules apply.
		if ("class".equalsIgnoreCase(key) || "id".equalsIgnoreCase(key)) { //$NON-NLS-1$ //$NON-NLS-2$
			StyleService ss = (StyleService) this.getDisplay().getData(
					StyleService.class.getName());
			if (ss != null) {
				ss.style(this, false, true);
			}
		}
	}

	/*
	 * Ensure that the style bits are correct.
	 */
	private static int checkStyle(int style) {
		// Only these bits survive from the caller's style; SWT.DOUBLE_BUFFERED is always added so
		// painting doesn't flicker.
		int mask = SWT.TOGGLE | SWT.DROP_DOWN | 0x40 | SWT.NO_FOCUS;

		int bits = style & mask;

		if ((bits & (SWT.CENTER | SWT.RIGHT)) == 0) {
			bits |= SWT.LEFT;
		}

		return (bits | SWT.DOUBLE_BUFFERED);
	}

	/**
	 * Content size comes from getTotalSize for the image shown now; insets and margins are added
	 * only for a dimension without a hint, and a hint replaces that dimension outright.
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();

		updateRects();

		Point size = getTotalSize(getCurrentImage(), text);

		// Example: a 16-pixel-wide image, hGap 4 and text 40 pixels wide give 60, plus left and
		// right insets and margins.
		if (wHint == SWT.DEFAULT) {
			size.x += leftInset + rightInset + leftMargin + rightMargin;
		} else {
			size.x = wHint;
		}

		if (hHint == SWT.DEFAULT) {
			size.y += topInset + bottomInset + topMargin + bottomMargin;
		} else {
			size.y = hHint;
		}

		return size;
	}

	public int getAlignment() {
		return align;
	}

	public Image getImage() {
		return images[NORMAL_ICON];
	}

	public Image getHotImage() {
		return images[HOT_ICON];
	}

	public Image getDisabledImage() {
		return images[DISABLED_ICON];
	}

	public Image getPressedImage() {
		return images[PRESSED_ICON];
	}

	/**
	 * Width sums the image (or the skin's part-1 decoration when no usable image exists), hGap
	 * only when both a nonzero-width graphic and nonempty text are present, the text extent and
	 * the drop-down cell; height is the larger of graphic height and font ascent.
	 */
	private Point getTotalSize(Image image, String text) {
		Skin skin = activeSkin;
		Point totalSize = new Point(0, 0);
		AbstractSkinInfo info = new SButtonSkinInfo();

		if (image != null && !image.isDisposed()) {
			Rectangle r = image.getBounds();
			totalSize.x += r.width;
			totalSize.y += r.height;
			if (r.width > 0 && text != null && text.length() > 0) {
				totalSize.x += hGap;
			}
		} else {
			info.part = 1;
			Point s = skin.getSize(info);
			totalSize.x += s.x;
			totalSize.y += s.y;
			if (s.x > 0 && text != null && text.length() > 0) {
				totalSize.x += hGap;
			}
		}

		// A temporary GC is needed to measure text with the skin font and is disposed before
		// returning.
		GC gc = new GC(this);

		gc.setFont(skin.getFont(info));

		FontMetrics fm = skin.getFontMetrics(gc);

		if (text != null && text.length() > 0) {
			Point s = skin.textExtent(gc, text, SWT.DRAW_TRANSPARENT);
			totalSize.x += s.x;

			totalSize.y = Math.max(totalSize.y, fm.getAscent());
		} else {
			totalSize.y = Math.max(totalSize.y, fm.getAscent());
		}

		// Drop-down buttons reserve the arrow cell: HINKY plus hinkyGap plus the separator line,
		// so with hinkyGap 3 the width grows by 11.
		if ((getStyle() & SWT.DROP_DOWN) != 0) {
			totalSize.x += HINKY + hinkyGap + HINKY_SEPARATOR_LINE;
		}

		gc.dispose();

		return totalSize;
	}

	/**
	 * Reads back the value the superclass stored, so later getToolTipText calls return it.
	 */
	public void setToolTipText(String text) {
		super.setToolTipText(text);
		appToolTipText = super.getToolTipText();
	}

	public String getText() {
		return text;
	}
	public String getToolTipText() {
		checkWidget();
		return appToolTipText;
	}

	/**
	 * Exposes the button to assistive tools as a push button whose name is the text and whose help
	 * is the tooltip.
	 */
	private void initAccessible() {
		Accessible accessible = getAccessible();
		accessible.addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = getText();
			}

			public void getHelp(AccessibleEvent e) {
				e.result = getToolTipText();
			}
		});

		accessible.addAccessibleControlListener(new AccessibleControlAdapter() {
			public void getChildAtPoint(AccessibleControlEvent e) {
				Point pt = toControl(new Point(e.x, e.y));
				// Only the button itself can be hit; points outside its client area report no
				// child.
				e.childID = (getClientArea().contains(pt)) ? ACC.CHILDID_SELF
						: ACC.CHILDID_NONE;
			}

			public void getLocation(AccessibleControlEvent e) {
				Rectangle loc = getBounds();
				// Bounds are relative to the parent, so the corner is converted through the parent
				// to display coordinates.
				Point pt = getParent().toDisplay(new Point(loc.x, loc.y));
				e.x = pt.x;
				e.y = pt.y;
				e.width = loc.width;
				e.height = loc.height;
			}

			public void getChildCount(AccessibleControlEvent e) {
				e.detail = 0;
			}

			public void getRole(AccessibleControlEvent e) {
				e.detail = ACC.ROLE_PUSHBUTTON;
			}

			public void getState(AccessibleControlEvent e) {
				e.detail = ACC.STATE_NORMAL;

				int style = getStyle();
				if ((style & SWT.NO_FOCUS) == 0) {
					e.detail |= ACC.STATE_FOCUSABLE;
				}

				if (isFocusControl()) {
					e.detail |= ACC.STATE_FOCUSED;
				}

				// isActive doubles as the pressed state, so a held or selected toggle button is
				// reported as pressed.
				if (isActive) {
					e.detail |= ACC.STATE_PRESSED;
				}
			}
		});
	}

	/**
	 * Drops references and disposes the skin this widget created; the images are not disposed
	 * here, so their owner must dispose them.
	 */
	private void onDispose(DisposeEvent e) {
		text = null;
		for (int i = 0; i < images.length; i++) {
			images[i] = null;
		}

		appToolTipText = null;

		styledSkin.dispose();
	}

	/**
	 * Priority is disabled, then hot, then pressed, each only when that slot is set; while
	 * hovered, a hot image wins over a pressed one.
	 */
	private Image getCurrentImage() {
		Image image = images[NORMAL_ICON];

		if (!isEnabled() && images[DISABLED_ICON] != null) {
			image = images[DISABLED_ICON];
		} else if (isHover && images[HOT_ICON] != null) {
			image = images[HOT_ICON];
		} else if (isMouseDown && images[PRESSED_ICON] != null) {
			image = images[PRESSED_ICON];
		}

		return image;
	}

	private void onPaint(PaintEvent e) {
		// Insets (unless a margin width is set), gaps and margins come from the skin for the
		// current state, so they are refreshed before any measurement.
		updateRects();

		Skin skin = activeSkin;
		GC gc = e.gc;
		String currentText = text;
		int state = getState();

		Image image = getCurrentImage();

		Font font = skin.getFont(new SButtonSkinInfo());
		if (font != null)
			gc.setFont(font);
		else
			gc.setFont(getFont());

		// Skin rectangle for part 32 in the current state; when all four values are nonpositive
		// the background fills the whole client area, otherwise it is inset by it.
		AbstractSkinInfo info = new SButtonSkinInfo();
		info.part = 32;
		info.state = state;
		Rectangle arrowRect = skin.getRect(info);

		Rectangle clientArea = getClientArea();

		if (clientArea.width == 0 || clientArea.height == 0)
			return;

		Point totalSize = getTotalSize(image, currentText);

		// Left alignment starts after the left inset and margin; centering and right alignment
		// replace this start from the total content width.
		int x = clientArea.x + (leftInset + leftMargin);

		// center or right alignment horizontally.
		if (align == SWT.CENTER) {
			x = (clientArea.width - totalSize.x) / 2;
		} else if (align == SWT.RIGHT) {
			x = clientArea.width - totalSize.x - rightInset - rightMargin;
		}

		AbstractSkinInfo buttonInfo = new SButtonSkinInfo();
		buttonInfo.state = state;

		if (arrowRect.x <= 0 && arrowRect.y <= 0 &&
			arrowRect.width <= 0 && arrowRect.height <= 0) {
			skin.drawBackground(gc, clientArea, buttonInfo);
		} else {
			// Example: a client area 100 by 30 and a skin rectangle (2,2,2,2) give a background at
			// (2,2) sized 96 by 26.
			skin.drawBackground(gc, new Rectangle(
				clientArea.x + arrowRect.x, // x
				clientArea.y + arrowRect.y, // y
				clientArea.width - (arrowRect.x + arrowRect.width), // width
				clientArea.height - (arrowRect.y + arrowRect.height)), // height
				buttonInfo);
		}

		// draw a frame
		skin.drawBorder(gc, clientArea, buttonInfo);

		Rectangle dst = null;
		Rectangle frame = null;
		if (textThenImage) {
			if (currentText != null) {
				FontMetrics fm = skin.getFontMetrics(gc);
				int fontHeight = fm.getAscent();
				int textWidth = skin.textExtent(gc, getText(),
						(SWT.DRAW_MNEMONIC | SWT.DRAW_TRANSPARENT)).x;
				// Vertically centres the ascent inside the area between top and bottom insets:
				// height 30, insets 3 and 3 and ascent 12 give y = 3 + 12 - 6 = 9.
				int y = clientArea.y
						+ topInset
						+ (((clientArea.height - topInset - bottomInset) / 2) - (fontHeight / 2));

				dst = new Rectangle(x, y, textWidth, fontHeight);

				// The leading is subtracted only for drawing and added back, so dst stays the
				// measured text box used later for the focus rectangle.
				dst.y -= fm.getLeading();
				skin.drawText(gc, dst, getText(),
						(SWT.DRAW_MNEMONIC | SWT.DRAW_TRANSPARENT), buttonInfo);
				dst.y += fm.getLeading();

				x += hGap + textWidth;
			}

			if (image != null && !image.isDisposed()) {
				Rectangle src = image.getBounds();
				frame = new Rectangle(x, clientArea.height / 2 - src.height / 2,
						src.width, src.height);

				skin.drawImage(gc, frame, image, buttonInfo);

				x += frame.width + hGap;
			} else {
				// Without a usable image the skin's part-1 decoration is drawn in its place at the
				// size the skin reports.
				buttonInfo.part = 1;
				buttonInfo.state = getState();

				Point s = skin.getSize(buttonInfo);

				frame = new Rectangle(x, clientArea.height / 2 - s.y / 2, s.x,
						s.y);

				skin.drawDecoration(gc, frame, buttonInfo);
			}
		} else {
			if (image != null && !image.isDisposed()) {
				Rectangle src = image.getBounds();
				frame = new Rectangle(x, clientArea.height / 2 - src.height / 2,
						src.width, src.height);

				skin.drawImage(gc, frame, image, buttonInfo);

				x += frame.width + hGap;
			} else {
				buttonInfo.part = 1;
				buttonInfo.state = getState();

				Point s = skin.getSize(buttonInfo);

				frame = new Rectangle(x, clientArea.height / 2 - s.y / 2, s.x,
						s.y);

				skin.drawDecoration(gc, frame, buttonInfo);

				// The position advances only for a decoration with width, matching getTotalSize,
				// which adds no gap for a zero-width one.
				if (s.x > 0) {
					x += s.x + hGap;
				}
			}

			if (currentText != null) {
				FontMetrics fm = skin.getFontMetrics(gc);
				int fontHeight = fm.getAscent();
				int textWidth = skin.textExtent(gc, getText(),
						(SWT.DRAW_MNEMONIC | SWT.DRAW_TRANSPARENT)).x;
				int y = clientArea.y
						+ topInset
						+ (((clientArea.height - topInset - bottomInset) / 2) - (fontHeight / 2));

				dst = new Rectangle(x, y, textWidth, fontHeight);

				dst.y -= fm.getLeading();
				skin.drawText(gc, dst, getText(),
						(SWT.DRAW_MNEMONIC | SWT.DRAW_TRANSPARENT), buttonInfo);
				dst.y += fm.getLeading();

				x += hGap + textWidth;
			}
		}

		if ((getStyle() & SWT.DROP_DOWN) != 0) {
			// The arrow is placed from the widget's right edge. With width 80 and hGap 4, x is 69,
			// the separator is at 69 - 6 = 63, and the arrow hit area starts there.
			x = getSize().x - (hGap + HINKY);
			int y = clientArea.y + (((clientArea.height - bottomInset) / 2));
			int oX = 5;

			int arrowRectWidth = hGap + HINKY_SEPARATOR_LINE
					+ HINKY_SEPARATOR_LINE;
			int width = x - arrowRectWidth;

			// With style bit 0x40 the whole client area counts as the arrow region and no
			// separator is drawn.
			if ((getStyle() & 0x40) == 0x40) {
				this.arrowRect = new Rectangle(0, 0, clientArea.width,
						clientArea.height);
			} else {
				this.arrowRect = new Rectangle(width, 0, clientArea.width,
						clientArea.height);
			}

			if ((getStyle() & 0x40) != 0x40) {
				Rectangle rect = new Rectangle(width, arrowRect.y, 1,
						clientArea.height - (arrowRect.y + HINKY_SEPARATOR_LINE));
				buttonInfo.part = 64;
				skin.drawDecoration(gc, rect, buttonInfo);
			}


			Rectangle rect = new Rectangle(x, y, oX, oX);
			buttonInfo.part = 4;
			skin.drawDecoration(gc, rect, buttonInfo);
		}

		Rectangle focusRect = null;
		// With style bit 0x100 the focus rectangle hugs the text box, or else the image frame,
		// padded by 2 px. A dst of (10,5,40,12) gives (8,3,44,16). This branch applies only while
		// the button has focus.
		if (isCaretOnFocus && isFocusControl()) {
			if (dst != null) {
				focusRect = new Rectangle(dst.x - 2, dst.y - 2,
						dst.width + 4, dst.height + 4);
			} else if (frame != null) {
				focusRect = new Rectangle(frame.x - 2, frame.y - 2,
						frame.width + 4, frame.height + 4);
			}
		} else if (isFocusControl()) {
			// Without style bit 0x100, the focus rectangle is the client area shrunk by the skin
			// margins.
			focusRect = new Rectangle(leftMargin, topMargin,
					clientArea.width - (leftMargin + rightMargin),
					clientArea.height - (topMargin + bottomMargin));
		}

		if (focusRect != null) {
			buttonInfo.part = 2;
			skin.drawDecoration(gc, focusRect, buttonInfo);
		}
	}

	/**
	 * While the button is held, the pressed look follows whether the pointer is inside the widget,
	 * so dragging out and back toggles it; otherwise only arrow hover is tracked for drop-down
	 * buttons.
	 */
	private void onMouseMove(Event e) {
		if (isMouseDown) {
			Point size = getSize();
			Rectangle clientArea = new Rectangle(0, 0, size.x, size.y);
			boolean active = clientArea.contains(e.x, e.y);
			if ((active ^ isActive)) {
				isActive = active;
				redraw();
			}
		} else if ((getStyle() & SWT.DROP_DOWN) != 0 && arrowRect != null) {
			boolean isInside = arrowRect.contains(e.x, e.y);
			if (isArrowHover != isInside) {
				isArrowHover = isInside;
				redraw();
			}
		}
	}

	private void onMouseEnter(Event e) {
		isHover = true;
		// arrowRect is null before the first paint, so entering then never sets arrow hover.
		if (isArrowRegion(e.x, e.y)) {
			isArrowHover = true;
		}
		redraw();
	}

	/**
	 * Leaving the widget cancels a press: with isActive false, a later release outside fires no
	 * selection.
	 */
	private void onMouseExit(Event e) {
		isActive = false;
		isArrowClick = false;
		isHover = false;
		isArrowHover = false;
		redraw();
	}

	private void onMouseDown(Event e) {
		// Only the first mouse button arms the button.
		if (e.button == 1) {
			if (isArrowRegion(e.x, e.y)) {
				isArrowClick = true;
			}

			isActive = true;
			isMouseDown = true;
			redraw();
		}
	}

	private void onMouseUp(Event e) {
		if (e.button == 1) {
			// Selection fires only if the press is still active and the release is inside the
			// client area, so releasing after dragging out does nothing.
			if (isActive && getClientArea().contains(e.x, e.y)) {
				Event ev = new Event();
				if ((getStyle() & SWT.DROP_DOWN) != 0 && isArrowClick) {
					ev.detail = SWT.ARROW;
				}
				notifyListeners(SWT.Selection, ev);
			}

			isActive = false;
			isArrowClick = false;
			isMouseDown = false;

			// A selection listener may dispose the widget, so redraw is skipped in that case.
			if (!isDisposed()) {
				redraw();
			}
		}
	}

	private void onKeyDown(Event e) {
		// Enter selects at once, while space only arms the button and selects on key release in
		// onKeyUp.
		if (e.character == SWT.CR) {
			notifyListeners(SWT.Selection);
		}

		if (e.character == ' ') {
			isActive = true;
			redraw();
		}

		// For drop-down buttons with focus, the down arrow key fires a selection with SWT.ARROW
		// detail, as an arrow click does.
		if (isFocusControl()
				&& (getStyle() & SWT.DROP_DOWN) != 0
				&& e.keyCode == SWT.ARROW_DOWN) {
			Event ev = new Event();
			ev.detail = SWT.ARROW;
			notifyListeners(SWT.Selection, ev);
		}
	}

	private void onKeyUp(Event e) {
		if (e.character == ' ') {
			isActive = false;
			redraw();
			notifyListeners(SWT.Selection);
		}
	}

	private void onFocusGained(Event e) {
		// need to redraw to show the focus indicator.
		redraw();
	}

	private void onFocusLost(Event e) {
		isActive = false;
		redraw();
	}

	private void onTraverse(Event e) {
		if (e.detail == SWT.TRAVERSE_MNEMONIC) {
			onMnemonic(e);
		} else if (e.detail != SWT.TRAVERSE_RETURN) {
			e.doit = true;
		}
	}

	private void onMnemonic(Event e) {
		char mnemonic = _findMnemonic(text);

		if (mnemonic == '\0') {
			return;
		}
		// Both sides are lower case, since _findMnemonic lowercases its result.
		if (Character.toLowerCase(e.character) != mnemonic) {
			return;
		}

		Event ev = new Event();
		if ((getStyle() & SWT.DROP_DOWN) != 0 && isArrowClick) {
			ev.detail = SWT.ARROW;
		}
		notifyListeners(SWT.Selection, ev);
	}

	/**
	 * Returns the lowercased character after the first single '&', skipping '&&' pairs; null
	 * input, no '&', or a trailing '&' give '\0'. Example: "&&F&ile" skips the pair, stops at the
	 * '&' before 'i' and returns 'i'.
	 */
	private char _findMnemonic(String string) {
		if (string == null) {
			return '\0';
		}

		int index = 0;
		int length = string.length();

		do {
			while ((index < length) && (string.charAt(index) != '&')) {
				index++;
			}

			if (++index >= length) {
				return '\0';
			}

			if (string.charAt(index) != '&') {
				return Character.toLowerCase(string.charAt(index));
			}

			index++;
		} while (index < length);

		return '\0';
	}

	private void onSettings(Event e) {
		// In high-contrast mode the button is kept off the native path.
		if (this.getDisplay().getHighContrast()) {
			setNative(false);
		}
	}

	/**
	 * Fills in the type and source widget so listeners receive a complete event.
	 */
	private void notifyListeners(int type) {
		Event event = new Event();
		event.type = type;
		event.widget = this;

		notifyListeners(type, event);
	}

	private boolean isArrowRegion(int x, int y) {
		// False until onPaint has stored arrowRect and for any button without SWT.DROP_DOWN.
		if ((getStyle() & SWT.DROP_DOWN) != 0 && arrowRect != null) {
			if (arrowRect.contains(x, y)) {
				return true;
			}
		}
		return false;
	}

	public void setAlignment(int align) {
		checkWidget();

		// Any value other than LEFT, RIGHT or CENTER raises SWT.ERROR_INVALID_ARGUMENT.
		if (align != SWT.LEFT && align != SWT.RIGHT && align != SWT.CENTER) {
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		}

		if (this.align != align) {
			this.align = align;

			redraw();
		}
	}

	public void setImage(Image image) {
		checkWidget();

		// Setters compare by reference and redraw only when the image changes; the image is
		// stored, not copied.
		if (image != images[NORMAL_ICON]) {
			images[NORMAL_ICON] = image;

			redraw();
		}
	}

	public void setDisabledImage(Image image) {
		checkWidget();

		if (image != images[DISABLED_ICON]) {
			images[DISABLED_ICON] = image;

			redraw();
		}
	}

	public void setHotImage(Image image) {
		checkWidget();

		if (image != images[HOT_ICON]) {
			images[HOT_ICON] = image;

			redraw();
		}
	}

	public void setPressedImage(Image image) {
		checkWidget();

		if (image != images[PRESSED_ICON]) {
			images[PRESSED_ICON] = image;

			redraw();
		}
	}

	public void setText(String text) {
		checkWidget();

		// Null is stored as an empty string, so getText returns null only before any setText call.
		if (text == null) {
			text = "";
		}

		if (!text.equals(this.text)) {
			this.text = text;

			redraw();
		}
	}

	/**
	 * Removes characters from the middle until the head, ellipsis and tail fit under width. For a
	 * 10-character string it first keeps characters 0 to 4 and 6 to 9, then drops two more per
	 * step; if nothing fits, the input is returned unchanged.
	 */
	protected String shortenText(GC gc, String s, int width) {
		if (s == null)
			return null;
		Skin skin = activeSkin;
		int w = skin.textExtent(gc, ellipsis).x;
		int l = s.length();
		int max = l / 2;
		int i2 = max + 1;
		for (int i = max; i >= 0 && i2 < l; --i, ++i2) {
			String s1 = s.substring(0, i);
			String s2 = s.substring(i2, l);
			int l1 = skin.textExtent(gc, s1).x;
			int l2 = skin.textExtent(gc, s2).x;
			if (l1 + w + l2 < width) {
				s = s1 + ellipsis + s2;
				break;
			}
		}
		return s;
	}

	public void addListener(int type, Listener listener) {
		super.addListener(type, listener);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		redraw();
	}

	public void setSelection(boolean state) {
		checkWidget();

		if ((getStyle() & (SWT.CHECK | SWT.RADIO | SWT.TOGGLE)) == 0) {
			return;
		}

		this.isActive = state;
		redraw();

		if (state) {
			Event ev = new Event();
			int style = getStyle();
			if ((style & SWT.DROP_DOWN) != 0 && isArrowClick) {
				ev.detail = SWT.ARROW;
			}
			notifyListeners(SWT.Selection, ev);
		}
	}

	public boolean getSelection() {
		checkWidget();

		if ((getStyle() & (SWT.CHECK | SWT.RADIO | SWT.TOGGLE)) == 0) {
			return false;
		}

		return isActive;
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null) {
			return;
		}
		addListener(SWT.Selection, new TypedListener(listener));
	}

	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null) {
			return;
		}
		removeListener(SWT.Selection, listener);
	}

	/**
	 * Takes effect at the next updateRects; a negative value restores the skin's insets.
	 */
	public void setMarginWidth(int marginWidth) {
		this.marginWidth = marginWidth;

		redraw();
	}

	/**
	 * Combines flags into skin state bits: active 2, focused 4, hovered 8, disabled 1. A hovered,
	 * pressed button gives 10.
	 */
	private int getState() {
		int state = 0;
		if (isActive)
			state |= 2;
		if (isHover)
			state |= 8;
		if (isFocusControl())
			state |= 4;
		if (!getEnabled())
			state |= 1;

		return state;
	}

	/**
	 * Queries the skin for three rectangles in the current state: part 8 supplies the insets, part
	 * 100 the gaps (x as hGap, width as hinkyGap), and part 16 the margins.
	 */
	private void updateRects() {
		Skin skin = activeSkin;
		int state = getState();

		SButtonSkinInfo info = new SButtonSkinInfo();
		info.state = state;
		info.part = 8;

		Rectangle border = skin.getRect(info);
		leftInset = border.x;
		topInset = border.y;
		rightInset = border.width;
		bottomInset = border.height;
		// A margin width set by the caller replaces the skin's insets on each refresh.
		if (marginWidth >= 0) {
			topInset = marginWidth;
			leftInset = marginWidth;
			rightInset = marginWidth;
		}

		info.part = 100;
		Rectangle gap = skin.getRect(info);
		hGap = gap.x;
		hinkyGap = gap.width;

		info.part = 16;
		Rectangle margin = skin.getRect(info);
		leftMargin = margin.x;
		topMargin = margin.y;
		rightMargin = margin.width;
		bottomMargin = margin.height;
	}

	/**
	 * Offers six style targets, the plain button and five pseudo-states, all backed by the same
	 * skin so matched styles update what this widget draws.
	 */
	public StyledElement[] getStyledElements() {
		String clazz = DefaultStyledElement.getElementClassFromWidget(this);
		String id = DefaultStyledElement.getElementIdFromWidget(this);

		return new StyledElement[] {
				new DefaultStyledElement("button", null, clazz, null, id, styledSkin, this), //$NON-NLS-1$
				new DefaultStyledElement("button", null, clazz, "hover", id, styledSkin, this), //$NON-NLS-1$ //$NON-NLS-2$
				new DefaultStyledElement("button", null, clazz, "pressed", id, styledSkin, this), //$NON-NLS-1$ //$NON-NLS-2$
				new DefaultStyledElement("button", null, clazz, "selected", id, styledSkin, this), //$NON-NLS-1$ //$NON-NLS-2$
				new DefaultStyledElement("button", null, clazz, "selected:hover", id, styledSkin, this), //$NON-NLS-1$ //$NON-NLS-2$
				new DefaultStyledElement("button", null, clazz, "disabled", id, styledSkin, this), //$NON-NLS-1$ //$NON-NLS-2$
		};
	}

	public void setNative(boolean useNative) {
	}
}
