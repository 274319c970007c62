/*
 * Draws a push button on a Canvas and turns mouse and key events into Selection events through one
 * listener that handles every event type it is registered for. Hover and pressed state, set by
 * that listener, choose the gradient, the border colours and a one-pixel shift of the content on
 * each repaint. computeSize gives the content width that onPaint also uses to place the image and
 * text by alignment. The arrow bits of the style decide whether an arrow is drawn and whether a
 * click reports SWT.ARROW.
 */
package com.ibm.rcp.swt.custom;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TypedListener;

/**
 * A drawn push button: an image and text on a vertical gradient, framed by a top-left and a
 * bottom-right border colour, with its own colours while the pointer is over it, optionally with
 * rounded corners. With SWT.DROP_DOWN it shows an arrow; pressing the arrow (or, with style 0x40,
 * anywhere) fires Selection with detail SWT.ARROW.
 */
public class CButton extends Canvas {
	/**
	 * Width of the arrow area, used alike for the preferred size, the click test and the drawn
	 * triangle.
	 */
	private static final int ARROW_WIDTH = 11;
	/**
	 * With this bit the whole button acts as the arrow: every click or key press fires with detail
	 * SWT.ARROW, and the arrow is drawn as with SWT.DROP_DOWN.
	 */
	private static final int DROP_DOWN_ONLY = 0x40;

	private String text = ""; //$NON-NLS-1$
	private Image image;
	private int alignment = SWT.CENTER;
	private int marginWidth = 4, marginHeight = 3, spacing = 4;
	private boolean rounded;
	/**
	 * pressed is set by a left button press and cleared on release or when the pointer leaves, so
	 * pressing, leaving and coming back fires nothing.
	 */
	private boolean hover, pressed;
	private Color[] normalBackground, hoverBackground;
	private int[] normalPercents, hoverPercents;
	private Color[] normalBorder, hoverBorder;
	private final int buttonStyle;

	public CButton(Composite parent, int style) {
		// The arrow bits are kept only in buttonStyle; the Canvas gets the style without them,
		// plus double buffering for the repaints on every hover change.
		super(parent, (style & ~(SWT.DROP_DOWN | DROP_DOWN_ONLY)) | SWT.DOUBLE_BUFFERED);
		buttonStyle = style;
		Listener listener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.Paint: onPaint(e.gc); break;
				case SWT.MouseEnter: hover = true; redraw(); break;
				case SWT.MouseExit: hover = false; pressed = false; redraw(); break;
				case SWT.MouseDown: if (e.button == 1) { pressed = true; redraw(); } break;
				case SWT.MouseUp:
					if (e.button == 1 && pressed) {
						pressed = false;
						redraw();
						// Fires only when the release is still inside the client area, so
						// releasing outside cancels the click.
						if (getClientArea().contains(e.x, e.y)) select(isArrowHit(e.x));
					}
					break;
				case SWT.KeyDown:
					// Space or Enter fires a plain Selection, or one with SWT.ARROW only under the
					// 0x40 style; with SWT.DROP_DOWN alone the keyboard never reaches the arrow.
					if (e.character == ' ' || e.character == SWT.CR) select((buttonStyle & DROP_DOWN_ONLY) != 0);
					break;
				case SWT.Traverse:
					if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) e.doit = true;
					break;
				case SWT.FocusIn:
				// The focus rectangle is drawn in onPaint, so gaining or losing focus needs a
				// repaint.
				case SWT.FocusOut: redraw(); break;
				}
			}
		};
		int[] events = { SWT.Paint, SWT.MouseEnter, SWT.MouseExit, SWT.MouseDown, SWT.MouseUp, SWT.KeyDown, SWT.Traverse,
				SWT.FocusIn, SWT.FocusOut };
		for (int i = 0; i < events.length; i++) addListener(events[i], listener);
	}

	private boolean hasArrow() {
		return (buttonStyle & (SWT.DROP_DOWN | DROP_DOWN_ONLY)) != 0;
	}

	private boolean isArrowHit(int x) {
		if ((buttonStyle & DROP_DOWN_ONLY) != 0) return true;
		// Only the right strip counts: with width 80 and marginWidth 4, clicks at x 65 and beyond
		// hit the arrow.
		return (buttonStyle & SWT.DROP_DOWN) != 0 && x >= getClientArea().width - ARROW_WIDTH - marginWidth;
	}

	private void select(boolean arrow) {
		Event event = new Event();
		Rectangle area = getClientArea();
		// The event carries the bottom-left corner of the client area, so a listener can place
		// something just below the button.
		event.x = area.x;
		event.y = area.y + area.height;
		if (arrow) event.detail = SWT.ARROW;
		notifyListeners(SWT.Selection, event);
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		// The same TypedListener serves both event types, and removeSelectionListener takes it off
		// both.
		addListener(SWT.DefaultSelection, typedListener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}

	public String getText() {
		checkWidget();
		return text;
	}

	public void setText(String text) {
		checkWidget();
		this.text = text == null ? "" : text; //$NON-NLS-1$
		redraw();
	}

	public Image getImage() {
		checkWidget();
		return image;
	}

	public void setImage(Image image) {
		checkWidget();
		this.image = image;
		redraw();
	}

	/** SWT.LEFT, SWT.CENTER or SWT.RIGHT. */
	public int getAlignment() {
		checkWidget();
		return alignment;
	}

	public void setAlignment(int alignment) {
		checkWidget();
		this.alignment = alignment;
		redraw();
	}

	public void setMarginWidth(int marginWidth) {
		checkWidget();
		this.marginWidth = marginWidth;
		redraw();
	}

	public boolean isRounded() {
		checkWidget();
		return rounded;
	}

	public void setRounded(boolean rounded) {
		checkWidget();
		this.rounded = rounded;
		redraw();
	}

	/** The gradient drawn normally: colours from top to bottom, and where each ends in percent. */
	public void setNormalBackground(Color[] colors, int[] percents) {
		checkWidget();
		normalBackground = colors;
		normalPercents = percents;
		redraw();
	}

	public void setHoverBackground(Color[] colors, int[] percents) {
		checkWidget();
		hoverBackground = colors;
		hoverPercents = percents;
		redraw();
	}

	/** The border colours: top and left, then bottom and right. */
	public void setNormalBorderColor(Color[] colors) {
		checkWidget();
		normalBorder = colors;
		redraw();
	}

	public void setHoverBorderColor(Color[] colors) {
		checkWidget();
		hoverBorder = colors;
		redraw();
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		int width = 0, height = 0;
		if (image != null && !image.isDisposed()) {
			Rectangle ib = image.getBounds();
			width = ib.width;
			height = ib.height;
		}
		if (text.length() > 0) {
			GC gc = new GC(this);
			Point extent = gc.textExtent(text, SWT.DRAW_MNEMONIC);
			gc.dispose();
			// spacing separates the text only when an image came first; with a 16x16 image, 40x15
			// text and an arrow, width is 16+4+40+4+11+8+2 = 85 and height 16+6+2 = 24, the extra
			// 2 for the one-pixel border on each side.
			width += (width > 0 ? spacing : 0) + extent.x;
			height = Math.max(height, extent.y);
		}
		if (hasArrow()) width += spacing + ARROW_WIDTH;
		width += 2 * marginWidth + 2;
		height += 2 * marginHeight + 2;
		// A hint replaces the computed value outright instead of limiting it.
		if (wHint != SWT.DEFAULT) width = wHint;
		if (hHint != SWT.DEFAULT) height = hHint;
		return new Point(width, height);
	}

	private void onPaint(GC gc) {
		Rectangle area = getClientArea();
		if (area.width <= 0 || area.height <= 0) return;
		// Hover colours apply only while enabled and only if a hover background or border was set;
		// otherwise the normal ones are used.
		boolean hot = hover && isEnabled();
		Color[] colors = hot && hoverBackground != null ? hoverBackground : normalBackground;
		int[] percents = hot && hoverBackground != null ? hoverPercents : normalPercents;
		Color[] border = hot && hoverBorder != null ? hoverBorder : normalBorder;
		int arc = rounded ? 6 : 0;
		if (colors != null && colors.length > 0) {
			int y = area.y;
			for (int i = 0; i < colors.length - 1; i++) {
				// Each band runs from the last end to its percent; colours {A,B,C}, percents
				// {40,100}, height 50 give A to B over rows 0 to 20 and B to C over 20 to 50. A
				// missing percent means 100.
				int end = area.y + area.height * (percents != null && i < percents.length ? percents[i] : 100) / 100;
				gc.setForeground(colors[i]);
				gc.setBackground(colors[i + 1]);
				gc.fillGradientRectangle(area.x, y, area.width, end - y, true);
				y = end;
			}
			// A single colour, or bands that stop short of the bottom, leave space that is filled
			// flat with the last colour.
			if (colors.length == 1 || y < area.y + area.height) {
				gc.setBackground(colors[colors.length - 1]);
				gc.fillRectangle(area.x, y, area.width, area.y + area.height - y);
			}
		}
		if (border != null && border.length > 0) {
			// Pressing swaps the two colours so the frame looks sunken; one colour serves both
			// sides.
			Color topLeft = pressed && border.length > 1 ? border[1] : border[0];
			Color bottomRight = border.length > 1 ? (pressed ? border[0] : border[1]) : border[0];
			// The rounded frame is one outline in the top-left colour with 6-pixel corners.
			if (rounded) {
				gc.setForeground(topLeft);
				gc.drawRoundRectangle(area.x, area.y, area.width - 1, area.height - 1, arc, arc);
			} else {
				gc.setForeground(topLeft);
				gc.drawLine(area.x, area.y, area.x + area.width - 1, area.y);
				gc.drawLine(area.x, area.y, area.x, area.y + area.height - 1);
				gc.setForeground(bottomRight);
				gc.drawLine(area.x, area.y + area.height - 1, area.x + area.width - 1, area.y + area.height - 1);
				gc.drawLine(area.x + area.width - 1, area.y, area.x + area.width - 1, area.y + area.height - 1);
			}
		}
		Point size = computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
		int x;
		if (alignment == SWT.LEFT) x = area.x + marginWidth + 1;
		else if (alignment == SWT.RIGHT) x = area.x + area.width - size.x + marginWidth + 1;
		else x = area.x + (area.width - size.x) / 2 + marginWidth + 1;
		// The pressed content moves one pixel right and down.
		int offset = pressed ? 1 : 0;
		if (image != null && !image.isDisposed()) {
			Rectangle ib = image.getBounds();
			gc.drawImage(image, x + offset, area.y + (area.height - ib.height) / 2 + offset);
			x += ib.width + spacing;
		}
		gc.setForeground(isEnabled() ? getForeground() : getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		if (text.length() > 0) {
			Point extent = gc.textExtent(text, SWT.DRAW_MNEMONIC);
			gc.drawText(text, x + offset, area.y + (area.height - extent.y) / 2 + offset, SWT.DRAW_MNEMONIC | SWT.DRAW_TRANSPARENT);
		}
		if (hasArrow()) {
			// The arrow sits at a fixed place by the right margin, whatever the alignment, as a
			// downward triangle 5 pixels wide and 3 high.
			int ax = area.x + area.width - marginWidth - ARROW_WIDTH + 3, ay = area.y + area.height / 2 - 1;
			// Filled in the current foreground, so it matches the text and greys out with it when
			// disabled.
			gc.setBackground(gc.getForeground());
			gc.fillPolygon(new int[] { ax, ay, ax + 5, ay, ax + 2, ay + 3 });
		}
		if (isFocusControl()) gc.drawFocus(area.x + 2, area.y + 2, area.width - 4, area.height - 4);
	}
}
