package com.ibm.rcp.swt.swidgets;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.SToolBarSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.Skin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TypedListener;

/**
 * An item of an SToolBar whose size, painting and mouse handling go through the toolbar's item
 * skin. It adds itself to the parent in the constructor and removes itself in dispose().
 */
public class SToolItem extends Item {

	SToolBar parent;
	Control control;
	int index;
	String toolTipText;

	Image prevImage;
	Image disabledImage;
	Image disabledImage2;
	Image hotImage;
	Image pressedImage;

	boolean enabled = true;
	boolean selected;
	int separatorWidth;
	/**
	 * -1 equals SWT.DEFAULT, which leaves the content width in use. Any other value replaces the
	 * computed width in getContentSize.
	 */
	int width = -1;
	int height = -1;
	Point arrowSize = new Point(5, 5);

	// state bits: 1 disabled, 2 pressed, 4 selected, 8 hot
	int state;
	/**
	 * Uses the same bits as state, but only pressed (2) and hot (8) are ever set here. They apply
	 * to the drop-down arrow part.
	 */
	int arrowState;
	Rectangle itemRect = new Rectangle(0, 0, 0, 0);
	/**
	 * Only onPaint assigns this, for DROP_DOWN items that drew a part 1 decoration. While it is
	 * null, a button-1 press anywhere in the bounds counts as a press on the item body.
	 */
	Rectangle arrowRect;

	/**
	 * true when running on the carbon platform.
	 */
	static final boolean IS_CARBON = "carbon".equals(SWT.getPlatform());

	/**
	 * constructor.
	 * @param parent parent toolbar
	 * @param style style
	 */
	public SToolItem(SToolBar parent, int style) {
		super(parent, style);
		this.parent = parent;
		// The current item count is the next free index, so the item is appended.
		parent.createItem(this, parent.getItemCount());
	}

	/**
	 * constructor.
	 * @param parent parent toolbar
	 * @param style style
	 * @param index index
	 */
	public SToolItem(SToolBar parent, int style, int index) {
		super(parent, style, index);
		this.parent = parent;
		parent.createItem(this, index);
	}

	/**
	 * to support selection listeners.
	 * 
	 * @param listener listener to be added
	 */
	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		// The same wrapper serves Selection and DefaultSelection, and removeSelectionListener
		// detaches it from both.
		addListener(SWT.DefaultSelection, typedListener);
	}

	/**
	 * computes the preferred size of this item.
	 * 
	 * @param wHint width hint
	 * @param hHint height hint
	 * @param changed unused
	 * @return size
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		Skin skin = getSkin();

		AbstractSkinInfo info = new SToolBarSkinInfo();
		info.direction = getParent_2().getAlignment();

		String text = getText();
		// Empty text counts as no text, so a SEPARATOR with "" is still treated as a bare
		// separator.
		if (text != null && text.length() == 0) text = null;

		Point size;
		// A bare separator has no control and no text. Its size is the skin's part 1 size grown by
		// the offset and extent of the part 32 rect. Example: size (2, 20) with rect (3, 0, 3, 0)
		// gives (8, 20).
		if (control == null && (getStyle() & SWT.SEPARATOR) == SWT.SEPARATOR && text == null) {
			info.part = 32;
			Rectangle r = skin.getRect(info);
			if (r == null) r = new Rectangle(0, 0, 0, 0);

			info.part = 1;
			size = skin.getSize(info);
			if (size == null) size = new Point(0, 0);
			size.x += r.x + r.width;
			size.y += r.y + r.height;
		} else {
			size = getContentSize(getImage(), getText());
		}

		// Guards against a skin that returns no size on the separator path.
		if (size == null) size = new Point(0, 0);

		// Hints replace the computed size but are still clamped below when the item is visible.
		if (wHint != SWT.DEFAULT)
			size.x = wHint;
		if (hHint != SWT.DEFAULT)
			size.y = hHint;

		boolean visible = true;
		// Separators with a control, or without text, skip the clamp, so their hints pass through
		// unchanged.
		if ((getStyle() & SWT.SEPARATOR) == SWT.SEPARATOR && (control != null || text == null))
			visible = false;

		if (visible) {
			// clamp to the skin's maximum (part 20) and minimum (part 19) sizes
			info.part = 20;
			Point d = skin.getSize(info);

			info.part = 19;
			Point s = skin.getSize(info);

			if (d != null && s != null) {
				// An axis whose skin bound is SWT.DEFAULT is left unclamped. The minimum is
				// applied before the maximum, so when the minimum exceeds the maximum the maximum
				// wins. Example: min x 30, max x 20, size x 10 gives 20.
				if (s.x > size.x && s.x != SWT.DEFAULT) size.x = s.x;
				if (d.x < size.x && d.x != SWT.DEFAULT) size.x = d.x;
				if (s.y > size.y && s.y != SWT.DEFAULT) size.y = s.y;
				if (d.y < size.y && d.y != SWT.DEFAULT) size.y = d.y;
			}
		}
		return size;
	}

	/**
	 * disposes this item and its generated disabled image.
	 */
	public void dispose() {
		if (isDisposed())
			return;
		// The item leaves the parent's list before the widget itself is disposed.
		parent.destroyItem(this);

		// Only the generated image is owned and freed here. The disabled, hot and pressed images
		// come from callers and are not disposed.
		if (disabledImage2 != null) {
			if (!disabledImage2.isDisposed())
				disabledImage2.dispose();
			disabledImage2 = null;
		}

		super.dispose();
	}

	/**
	 * returns bounds.
	 * 
	 * @return rectangle representing item's bounds
	 */
	public Rectangle getBounds() {
		checkWidget();
		// A copy is returned, so changing the result does not move the item.
		return new Rectangle(itemRect.x, itemRect.y, itemRect.width, itemRect.height);
	}

	/**
	 * returns control.
	 * 
	 * @return control if any
	 */
	public Control getControl() {
		checkWidget();
		return control;
	}

	/**
	 * returns skin.
	 * 
	 * @return skin for this item
	 */
	private Skin getSkin() {
		return parent.getItemSkin();
	}

	/**
	 * returns disabled image.
	 * 
	 * @return image
	 */
	public Image getDisabledImage() {
		checkWidget();
		return disabledImage;
	}

	/**
	 * returns a disabled image generated from the item image.
	 * 
	 * @return generated image, or null if there is no image
	 */
	private Image getDisabledImage2() {
		// Caches one generated image for the current source image, compared by identity. When the
		// source changes, the old generated image is disposed and a new one is made.
		Image image = getImage();
		if (image == null || image.isDisposed())
			return null;

		if (image == prevImage) {
			return disabledImage2;
		}

		prevImage = image;
		if (disabledImage2 != null && !disabledImage2.isDisposed()) {
			disabledImage2.dispose();
		}

		disabledImage2 = new Image(getDisplay(), image, SWT.IMAGE_DISABLE);

		return disabledImage2;
	}

	/**
	 * returns enabled flag.
	 * 
	 * @return true or false
	 */
	public boolean getEnabled() {
		checkWidget();
		return enabled;
	}

	/**
	 * returns hot image.
	 * @return image
	 */
	public Image getHotImage() {
		checkWidget();
		return hotImage;
	}

	/**
	 * returns image for pressed state.
	 * 
	 * @return image
	 */
	public Image getPressedImage() {
		checkWidget();
		return pressedImage;
	}

	/**
	 * returns parent.
	 * 
	 * @return parent tool bar
	 */
	public SToolBar getParent_2() {
		checkWidget();
		return parent;
	}

	/**
	 * returns selection flag.
	 * 
	 * @return true or false
	 */
	public boolean getSelection() {
		checkWidget();
		return selected;
	}

	/**
	 * returns arrow direction.
	 * 
	 * @return skin direction: 1 up, 2 down, 4 left, 8 right
	 */
	private int getArrowDirection() {
		// Explicit style bits are checked in the order UP, RIGHT, LEFT, DOWN. With none of them
		// set, the arrow points right in a vertical toolbar and down otherwise.
		int direction = 0;
		int style = getStyle();
		if ((style & SWT.UP) == SWT.UP) {
			direction = 1;
		} else if ((style & SWT.RIGHT) == SWT.RIGHT) {
			direction = 8;
		} else if ((style & SWT.LEFT) == SWT.LEFT) {
			direction = 4;
		} else if ((style & SWT.DOWN) == SWT.DOWN) {
			direction = 2;
		} else {
			if (getParent_2().getAlignment() == SWT.VERTICAL) {
				direction = 8;
			} else {
				direction = 2;
			}
		}
		return direction;
	}

	/**
	 * gets arrow state.
	 * 
	 * @return arrow state bits
	 */
	private int getArrowState() {
		return arrowState;
	}

	/**
	 * guesses content size.
	 * 
	 * @param image image
	 * @param text  text
	 * @return size
	 */
	private Point getContentSize(Image image, String text) {
		// Widths add up along x, while the image and the text share one row along y. Leading
		// padding offsets are added first and trailing extents last.
		Point content = new Point(0, 0);
		Skin skin = getSkin();

		AbstractSkinInfo info = new SToolBarSkinInfo();
		info.direction = getParent_2().getAlignment();

		// consider item padding
		info.part = 8;
		Rectangle itemPadding = skin.getRect(info);
		if (itemPadding == null) itemPadding = new Rectangle(0, 0, 0, 0);

		Control control = getControl();
		// With a control, the result is the control's preferred size plus the item padding
		// extents. The width and height fields override that preferred size. The part 32 padding
		// and the final width override are skipped.
		if (control != null) {
			Point size = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);

			if (width != SWT.DEFAULT)
				size.x = width;
			if (height != SWT.DEFAULT)
				size.y = height;

			size.x += itemPadding.width;
			size.y += itemPadding.height;
			return size;
		} else {
			// consider paddings
			info.part = 32;
			Rectangle itemPadding2 = skin.getRect(info);
			if (itemPadding2 == null) itemPadding2 = new Rectangle(0, 0, 0, 0);

			content.x = itemPadding2.x + itemPadding.x;
			content.y = itemPadding2.y + itemPadding.y;

			// consider image
			Rectangle r;
			if (image != null && !image.isDisposed()) {
				info.part = 8;
				Point size = skin.getSize(info);
				// When the skin's image size has height SWT.DEFAULT, the image's own bounds are
				// used.
				if (size != null && size.y != SWT.DEFAULT) {
					r = new Rectangle(0, 0, size.x, size.y);
				} else {
					r = image.getBounds();
				}
				content.x += r.width;
				content.y += r.height;
			}

			// consider text
			if (text != null && text.length() > 0) {
				// The gap between image and text reuses itemPadding.x.
				if (image != null) {
					content.x += itemPadding.x;
				}
				// This GC exists only for measuring and is disposed at the end of the block.
				GC gc = new GC(getParent_2());
				info.part = 13;
				gc.setFont(skin.getFont(info));
				skin.checkGC(gc);
				FontMetrics fm = skin.getFontMetrics(gc);
				Point size = skin.textExtent(gc, text, SWT.DRAW_TRANSPARENT);
				content.x += size.x;
				// The height is at least the font ascent plus the vertical item padding.
				content.y = Math.max(content.y, fm.getAscent() + itemPadding.y + itemPadding.height);
				gc.dispose();
			}

			// consider arrow rect and decoration
			if ((getStyle() & SWT.DROP_DOWN) != 0) {
				info.part = 3;
				info.direction = getArrowDirection();
				Point size = skin.getSize(info);
				if (size == null) size = new Point(0, 0);
				content.x += itemPadding.width + itemPadding.x + size.x;

				// Items with style bit 0x40 get no part 1 decoration before the arrow. onMouseDown
				// also sends no arrow selection for them.
				if ((getStyle() & 0x40) != 0x40) {
					info.part = 1;
					info.direction = SWT.HORIZONTAL;
					size = skin.getSize(info);
					if (size == null) size = new Point(0, 0);
					content.x += size.x;
				}
			}

			content.x += itemPadding.width + itemPadding2.width;
			content.y += itemPadding.height + itemPadding2.height;
		}

		// A fixed width replaces the computed width but leaves the height unchanged.
		if (width != SWT.DEFAULT)
			content.x = width;
		return content;
	}

	/**
	 * returns tooltip text.
	 * 
	 * @return text
	 */
	public String getToolTipText() {
		checkWidget();
		return toolTipText;
	}

	/**
	 * returns width of this item.
	 * 
	 * @return width
	 */
	public int getWidth() {
		checkWidget();
		return itemRect.width;
	}

	/**
	 * returns height of this item.
	 * 
	 * @return height
	 */
	public int getHeight() {
		checkWidget();
		return itemRect.height;
	}

	/**
	 * returns arrow rectangle.
	 * 
	 * @return arrow rectangle
	 */
	public Rectangle getArrowRect() {
		return arrowRect;
	}

	/**
	 * returns enabled flag.
	 * 
	 * @return true or false
	 */
	public boolean isEnabled() {
		checkWidget();
		return enabled;
	}

	/**
	 * Handles dispose event.
	 */
	void onDispose() {
	}

	/**
	 * Handles focus event.
	 * @param event the event
	 */
	void onFocus(Event event) {
	}

	/**
	 * Handles DoubleClick.
	 * @param event the event
	 */
	void onMouseDoubleClick(Event event) {
	}

	/**
	 * Handles MouseDown.
	 * @param event the event
	 */
	void onMouseDown(Event event) {
		// Disabled items ignore every press.
		if (!getEnabled()) return;

		if (event.button == 1) {
			// A button-1 press inside arrowRect presses only the arrow and clears hot. Elsewhere
			// inside the bounds, it presses the body.
			if (arrowRect != null && arrowRect.contains(event.x, event.y)) {
				setArrowPressed(true);
				setHot(false);
			} else if (getBounds().contains(event.x, event.y)) {
				setPressed(true);
			}
		}

		// Every button-1 press selects the item, whether or not it hit the bounds. CHECK items
		// toggle, and all other styles become selected.
		if (event.button == 1) {
			int style = getStyle();
			if ((style & SWT.CHECK) == SWT.CHECK) {
				setSelected(!getSelection());
			} else {
				setSelected(true);
			}
		}

		{
			int style = getStyle();
			if ((style & SWT.DROP_DOWN) == SWT.DROP_DOWN) {
				// Items with style bit 0x40 send no arrow selection, only the normal one from
				// onMouseUp.
				if ((style & 0x40) == 0x40) {
					return;
				}
				if (event.button != 1) return;
				if (arrowRect == null || !arrowRect.contains(event.x, event.y))
					return;

				// notify listeners that the drop down arrow was pressed
				Event menuEvent = new Event();
				menuEvent.type = SWT.Selection;
				menuEvent.widget = this;
				menuEvent.gc = event.gc;
				menuEvent.x = event.x;
				menuEvent.y = event.y;
				menuEvent.button = event.button;
				// Detail SWT.ARROW marks a press on the arrow. onMouseUp sends no selection for a
				// release inside arrowRect.
				menuEvent.detail = SWT.ARROW;
				notifyListeners(SWT.Selection, menuEvent);
			}
		}
	}

	/**
	 * Handles MouseExit.
	 * @param event the event
	 */
	void onMouseExit(Event event) {
	}

	/**
	 * Handles MouseHover.
	 * @param event the event
	 */
	void onMouseHover(Event event) {
		if (!getEnabled()) return;
		// The original event is forwarded unchanged, coordinates included.
		notifyListeners(SWT.MouseHover, event);
	}

	/**
	 * sets hot flag.
	 * 
	 * @param flag hot flag
	 */
	void setHot(boolean flag) {
		if (flag) {
			state |= 8;
		} else if ((state & 8) != 0) {
			state &= ~8;
		}
	}

	/**
	 * sets arrow hot flag.
	 * 
	 * @param flag hot flag
	 */
	void setArrowHot(boolean flag) {
		if (flag) {
			arrowState |= 8;
		} else if ((arrowState & 8) == 8) {
			arrowState &= ~8;
		}
	}

	/**
	 * sets pressed flag.
	 * 
	 * @param flag pressed flag
	 */
	void setPressed(boolean flag) {
		if (flag) {
			state |= 2;
		} else if ((state & 2) != 0) {
			state &= ~2;
		}
	}

	/**
	 * sets arrow pressed flag.
	 * 
	 * @param flag pressed flag
	 */
	void setArrowPressed(boolean flag) {
		if (flag) {
			arrowState |= 2;
		} else if ((arrowState & 2) == 2) {
			arrowState &= ~2;
		}
	}

	/**
	 * sets selection flag.
	 * 
	 * @param flag selection flag
	 */
	void setSelected(boolean flag) {
		// Selecting a RADIO item deselects the unbroken run of RADIO neighbours on both sides,
		// stopping at the first non-radio item. State bit 4 is set only for RADIO and CHECK
		// styles.
		if (flag) {
			if ((getStyle() & SWT.RADIO) == SWT.RADIO) {
				int index = parent.indexOf(this);

				// deselect the neighbouring radio items
				int i = index - 1;
				while (i >= 0) {
					SToolItem child = parent.getItem(i);
					if ((child.getStyle() & SWT.RADIO) == SWT.RADIO) {
						child.setSelected(false);
					} else {
						break;
					}
					i--;
				}

				i = index + 1;
				while (i < parent.getItemCount()) {
					SToolItem child = parent.getItem(i);
					if ((child.getStyle() & SWT.RADIO) == SWT.RADIO) {
						child.setSelected(false);
					} else {
						break;
					}
					i++;
				}
				state |= 4;
			}
			if ((getStyle() & SWT.CHECK) == SWT.CHECK) {
				state |= 4;
			}
		} else if ((state & 4) == 4) {
			state &= ~4;
		}
		// The selected field follows the flag for every style, even where bit 4 stays untouched.
		selected = flag;
	}

	/**
	 * Handles MouseMove.
	 * @param event the event
	 */
	void onMouseMove(Event event) {
	}

	/**
	 * Handles MouseUp.
	 * @param event the event
	 */
	void onMouseUp(Event event) {
		if (!getEnabled()) return;
		// Every release on an enabled item clears the body's pressed bit. The arrow's pressed bit
		// is left as it is.
		setPressed(false);

		// Button-1 releases outside arrowRect fire a selection, even when the release lies outside
		// the item bounds.
		if (event.button == 1 && (arrowRect == null || !arrowRect.contains(event.x, event.y))) {
			if (event.detail != SWT.ARROW) {
				if (IS_CARBON) {
					// On Carbon, a release with Ctrl held sends no selection.
					if ((event.stateMask & SWT.CTRL) != 0) return;
				}
				Event itemEvent = new Event();
				itemEvent.type = SWT.Selection;
				itemEvent.widget = this;
				itemEvent.gc = event.gc;
				itemEvent.x = event.x;
				itemEvent.y = event.y;
				itemEvent.button = event.button;

				notifyListeners(SWT.Selection, itemEvent);
			}
		}
	}

	/**
	 * Handles paint event.
	 * @param gc the GC
	 */
	void onPaint(GC gc) {
		Skin skin = getSkin();
		AbstractSkinInfo info = new SToolBarSkinInfo();

		String text = getText();
		if (text != null && text.length() == 0) text = null;

		Image image = null;
		// Paint state starts from state. Items with a control, and separators with text, paint
		// with state 0.
		info.state = state;
		info.direction = getParent_2().getAlignment();

		if (control == null && (((getStyle() & SWT.SEPARATOR) != SWT.SEPARATOR) || text == null)) {
			// A disabled item whose bit 1 is not already set paints with state exactly 1, which
			// drops the pressed, selected and hot bits.
			if ((info.state & 1) != 1 && !isEnabled()) {
				info.state = 1;
			}
		} else {
			info.state = 0;
		}

		// Image choice: disabled items use the explicit disabled image, then the generated one.
		// Otherwise the pressed image is used, then the hot one. The plain image fills in whenever
		// the chosen image is null.
		if (!isEnabled()) {
			image = getDisabledImage();
			if (image == null) {
				image = getDisabledImage2();
			}
		} else if ((info.state & 2) == 2) {
			image = getPressedImage();
		} else if ((info.state & 8) == 8) {
			image = getHotImage();
		}
		if (image == null)
			image = getImage();

		Rectangle r;

		// consider item padding
		Rectangle itemPadding;
		info.part = 8;
		itemPadding = skin.getRect(info);
		if (itemPadding == null) itemPadding = new Rectangle(0, 0, 0, 0);
		if (getControl() != null) {
			// Items with a control ignore the vertical item padding when painting.
			itemPadding.y = 0;
			itemPadding.height = 0;
		}

		// item decoration
		info.part = 16;
		Rectangle itemDecoration;
		itemDecoration = skin.getRect(info);
		if (itemDecoration == null) itemDecoration = new Rectangle(0, 0, 0, 0);

		// consider paddings
		info.part = 32;
		Rectangle padding;
		padding = skin.getRect(info);
		if (padding == null) padding = new Rectangle(0, 0, 0, 0);

		info.part = 13;
		gc.setFont(skin.getFont(info));

		Rectangle bounds = getBounds();
		// An item that has not been laid out has empty bounds and draws nothing.
		if (bounds.width == 0 || bounds.height == 0)
			return;

		int x = bounds.x + itemPadding.x;
		int y = bounds.y + itemPadding.y;

		// Bare separators draw only the parent skin's decoration. In a vertical toolbar it is
		// inset horizontally by the item padding.
		if (control == null && (getStyle() & SWT.SEPARATOR) == SWT.SEPARATOR && text == null) {
			info.state &= ~2;
			info.part = 1;
			Rectangle sep = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
			if (info.direction == SWT.VERTICAL) {
				sep.x = x;
				sep.width = bounds.width - itemPadding.x - itemPadding.width;
			}
			parent.getSkin().drawDecoration(gc, sep, info);
			return;
		}

		// draw background here
		skin.drawBackground(gc, new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height), info);

		// draw border if this item has no control
		if (getControl() == null) {
			info.part = 32;
			skin.drawBorder(gc, bounds, info);

			x += padding.x;
			y += padding.y;
		}

		// consider image
		if (image != null) {
			info.part = 8;
			Point size = skin.getSize(info);
			if (size != null && size.y != SWT.DEFAULT) {
				r = new Rectangle(0, 0, size.x, size.y);
			} else {
				r = image.getBounds();
			}
			// Centres the image vertically. Example: bounds y 0 and height 24 with a 16-pixel
			// image give y 4.
			Rectangle r2 = new Rectangle(x, bounds.y + (bounds.height - r.height) / 2, r.width, r.height);
			if (((info.state & 2) == 2)
					|| ((info.state & 4) == 4)) {
				// A pressed or selected item without a pressed image shifts the image one pixel
				// right and down.
				if (getPressedImage() == null) {
					r2.x += 1;
					r2.y += 1;
				}
			}
			info.part = 8;
			skin.drawImage(gc, r2, image, info);
			x += r2.width;
		}

		// consider text
		if (text != null) {
			if (image != null) {
				x += itemPadding.x;
			}
			info.part = 13;
			gc.setFont(skin.getFont(info));
			skin.checkGC(gc);
			FontMetrics fm = skin.getFontMetrics(gc);
			int ascent = fm.getAscent();
			Point extent = skin.textExtent(gc, getText(), SWT.DRAW_MNEMONIC | SWT.DRAW_TRANSPARENT);
			int length = extent.x;
			// The text top sits half the ascent above the vertical centre, then is raised by the
			// font leading. Example: height 24, ascent 12 and leading 2 give 12 - 6 - 2 = 4.
			int ty = bounds.y + (bounds.height / 2 - ascent / 2);
			Rectangle r2 = new Rectangle(x, ty, length, ascent);
			r2.y -= fm.getLeading();
			info.part = 7;
			skin.drawText(gc, r2, getText(), SWT.DRAW_MNEMONIC | SWT.DRAW_TRANSPARENT, info);
			r2.y += fm.getLeading();
			x += r2.width;
		}

		// consider arrow rect and decoration
		if ((getStyle() & SWT.DROP_DOWN) != 0) {
			if (image != null || text != null) {
				x += itemPadding.width;
			}
			info.part = 3;
			info.direction = getArrowDirection();
			Point size = skin.getSize(info);
			if (size == null) size = new Point(0, 0);

			// consider arrow rect size
			int ax = x;
			// When the skin's arrow height is SWT.DEFAULT, ay is the top of the bounds, and the
			// arrow rect below spans the full bounds height.
			int ay = bounds.y + (bounds.height / 2 - (size.y == SWT.DEFAULT ? bounds.height : size.y) / 2);

			Rectangle d = null;
			if ((getStyle() & 0x40) != 0x40 && (text != null || image != null)) {
				info.direction = SWT.HORIZONTAL;
				info.part = 1;
				Point decorationSize = skin.getSize(info);
				if (decorationSize == null) decorationSize = new Point(0, 0);
				int ax2 = ax;
				// With a fixed width, the decoration is placed from the right edge. Example: x 0,
				// width 60, decoration 2, itemPadding.x 3, arrow 5, itemPadding.width 3 and
				// padding.width 2 give 45.
				if (width != SWT.DEFAULT) {
					ax2 = bounds.x + bounds.width - decorationSize.x - itemPadding.x - size.x - itemPadding.width
							- padding.width;
				}
				info.state = state;
				int dy = bounds.y + (bounds.height / 2
						- (decorationSize.y == SWT.DEFAULT ? bounds.height : decorationSize.y) / 2);
				d = new Rectangle(ax2, dy, decorationSize.x,
						(decorationSize.y == SWT.DEFAULT ? bounds.height : decorationSize.y));

				info.part = 1;
				skin.drawDecoration(gc, d, info);
			}

			int ax2;
			if (text == null && image == null) {
				// An arrow-only item centres the arrow. Otherwise the arrow is right-aligned
				// inside the paddings.
				ax2 = bounds.x + (bounds.width - size.x) / 2;
			} else {
				ax2 = bounds.x + bounds.width - size.x - itemPadding.width - padding.width;
			}

			int ay2 = (size.y == SWT.DEFAULT ? bounds.height : size.y);
			Rectangle r2 = new Rectangle(ax2, ay, size.x, ay2);

			info.part = 3;
			info.direction = getArrowDirection();
			skin.drawDecoration(gc, r2, info);

			// Recomputed on every paint. The rect runs from the decoration's right edge to the
			// item's right edge over the full height, and is null when no decoration was drawn.
			if (d != null) {
				arrowRect = new Rectangle(d.x + d.width, bounds.y, bounds.x + bounds.width - (d.x + d.width),
						bounds.height);
				// Clipped to the bounds so that hit-testing stays inside the item.
				arrowRect.intersect(getBounds());
			} else {
				arrowRect = null;
			}
		}
	}

	/**
	 * to remove selection listeners.
	 * 
	 * @param listener listener to be removed
	 */
	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}

	/**
	 * sets control.
	 * 
	 * @param control control
	 */
	public void setControl(Control control) {
		// A null control is stored without notifying the parent.
		this.control = control;
		if (control != null) {
			Point s = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			// The bounds take the control's preferred size at the origin.
			itemRect = new Rectangle(0, 0, s.x, s.y);
			control.setBounds(itemRect);
			parent.itemChanged(this);
		}
	}

	/**
	 * sets disabled image.
	 * 
	 * @param image disabled image.
	 */
	public void setDisabledImage(Image image) {
		checkWidget();
		disabledImage = image;
		parent.itemChanged(this);
	}

	/**
	 * sets enabled flag.
	 * 
	 * @param flag enabled flag.
	 */
	public void setEnabled(boolean flag) {
		checkWidget();
		enabled = flag;
		if (enabled) {
			state &= ~1;
		} else {
			state |= 1;
		}
		parent.itemChanged(this);
	}

	/**
	 * sets hover image.
	 * 
	 * @param image hover image.
	 */
	public void setHotImage(Image image) {
		checkWidget();
		hotImage = image;
		parent.itemChanged(this);
	}

	/**
	 * sets image for pressed state.
	 * 
	 * @param image image for pressed state.
	 */
	public void setPressedImage(Image image) {
		checkWidget();
		pressedImage = image;
		parent.itemChanged(this);
	}

	/**
	 * @see org.eclipse.swt.widgets.Item#setImage(org.eclipse.swt.graphics.Image)
	 */
	public void setImage(Image image) {
		// Separators keep no image.
		if ((getStyle() & SWT.SEPARATOR) != 0)
			return;
		super.setImage(image);
		parent.itemChanged(this);
	}

	/**
	 * sets selection flag.
	 * 
	 * @param selection selection flag.
	 */
	public void setSelection(boolean selection) {
		checkWidget();
		setSelected(selection);
		parent.itemChanged(this);
	}

	/**
	 * @see org.eclipse.swt.widgets.Item#setText(java.lang.String)
	 */
	public void setText(String string) {
		checkWidget();
		super.setText(string);
		parent.itemChanged(this);
	}

	/**
	 * sets tooltip text.
	 * 
	 * @param toolTipText text.
	 */
	public void setToolTipText(String toolTipText) {
		checkWidget();
		this.toolTipText = toolTipText;
		parent.itemChanged(this);
	}

	/**
	 * sets width.
	 * 
	 * @param width width.
	 */
	public void setWidth(int width) {
		checkWidget();
		// An attached control is resized horizontally to the new width, or to its preferred width
		// for SWT.DEFAULT, straight away.
		this.width = width;
		if (control != null) {
			Point size = control.getSize();
			size.x = width == SWT.DEFAULT ? control.computeSize(SWT.DEFAULT, SWT.DEFAULT).x : width;
			control.setSize(size);
		}
		parent.itemChanged(this);
	}
}
