package com.ibm.rcp.swt.swidgets;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.SToolBarSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.Skin;
import com.ibm.rcp.swt.swidgets.skins.styled.DefaultStyledElement;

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
 * SToolItem is <code>SToolBar</code>'s item. Each SToolItem includes single image, text, or a control.
 *<p>
 * A SToolItem may have one of the following styles:
 * <dd>SWT.SEPARATOR</dd>
 * <dd>SWT.CHECK</dd>
 * <dd>SWT.RADIO</dd>
 * <dd>SWT.DROP_DOWN</dd>
 * </p>
 *
 */
public class SToolItem extends Item {
	/**
	 * Computed once at class load; onMouseUp uses these flags to drop ctrl+click on these
	 * platforms.
	 */
	static final boolean IS_CARBON, IS_COCOA;
	static {
		String platform = SWT.getPlatform();
		IS_CARBON = "carbon".equals (platform); //$NON-NLS-1$
		IS_COCOA = "cocoa".equals (platform); //$NON-NLS-1$
	}
	SToolBar parent;

	Control control;

	int index;

	String toolTipText;

	Image prevImage;

	Image disabledImage, disabledImage2, hotImage, pressedImage;

	boolean enabled = true;

	boolean selected;

	int separatorWidth;

	/**
	 * -1 means not fixed; otherwise these override the measured size in getContentSize. height is
	 * applied only when a control is set.
	 */
	int width = -1, height = -1;

	Point arrowSize = new Point(5, 5);
	
	// skin state bits: 1 disabled, 2 pressed, 4 selected, 8 hot
	int state;
	
	/**
	 * Same bit values as state, applied to the drop-down arrow area; only bits 2 and 8 are set
	 * here.
	 */
	int arrowState;
	
	Rectangle itemRect = new Rectangle(0, 0, 0, 0);

	/**
	 * Recomputed on each paint of a drop-down item, so mouse hit tests use the last painted
	 * layout; it stays null until then.
	 */
	Rectangle arrowRect;

	/**
	 * Constructs a new instance of this class given its parent (which must be a 
	 * <code>SToolBar</code>) and a style value describing its behavior and appearance. 
	 * The item is added to the end of the items maintained by its parent.
	 */
	public SToolItem(SToolBar parent, int style) {
		super(parent, style);
		this.parent = parent;		
		parent.createItem(this, parent.getItemCount());		
	}

	/**
	 * Constructs a new instance of this class given its parent 
	 * (which must be a <code>SToolBar</code>), a style value 
	 * describing its behavior and appearance, and the index 
	 * at which to place it in the items maintained by its parent.
	 */	
	public SToolItem(SToolBar parent, int style, int index) {
		super(parent, style, index);
		this.parent = parent;		
		parent.createItem(this, index);			
	}

	/**
	 * Adds the listener to the collection of listeners who will
	 * be notified when the user selects the receiver, by sending
	 * it one of the messages defined in the <code>SelectionListener</code>
	 * interface.
	 * 
	 * @param listener the listener which should be notified
	 */
	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		// One TypedListener is registered under both event types, so removeSelectionListener must
		// remove both.
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}

	/**
	 * Returns a point describing the receiver's ideal size. The x coordinate of the result is the 
	 * ideal width of the receiver. The y coordinate is the ideal height of the receiver.
	 * <p>
	 * If width and height are not SWT#DEFAULT(-1), the point's the x and y is replaced with given value.
	 * </p> 
	 * 
	 * @param wHint the width hint (can be <code>SWT.DEFAULT</code>(-1))
	 * @param hHint the height hint (can be <code>SWT.DEFAULT</code>(-1))
	 * @param changed <code>true</code> if the control's contents have changed, and <code>false</code> otherwise
	 * 
	 * @return the receiver's ideal size
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		Skin skin = getSkin();
		AbstractSkinInfo info = new SToolBarSkinInfo();
		info.direction = getParent().getAlignment();
		
		String text = getText();
		// Empty text counts as no text, so a separator with "" stays a plain separator.
		if (text != null && text.length() == 0) {
			text = null;
		}

		Point size = null;
		boolean rr = false;
		// Only a plain separator, with no control and no text, is sized by its decoration plus
		// border margin; everything else is measured from content.
		if (control != null || (getStyle() & SWT.SEPARATOR) != SWT.SEPARATOR || text != null) {
			rr = true;
		} else {
			// border margin
			info.part = 32;
			Rectangle separatorRect = skin.getRect(info);
			if (separatorRect == null) {
				separatorRect = new Rectangle(0, 0, 0, 0);
			}
			// item decoration
			info.part = 1;
			size = skin.getSize(info);
			if (size == null) {
				size = new Point(0, 0);
			}
			// For example, a decoration 2 wide with border margin x=1 and width=1 gives 4.
			size.x += separatorRect.x + separatorRect.width;
			size.y += separatorRect.y + separatorRect.height;
		}

		if (rr) {
			size = getContentSize(getImage(), getText());
		}
		if (size == null) {
			size = new Point(0, 0);
		}

		if (wHint != -1) {
			size.x = wHint;
		}

		if (hHint != -1) {
			size.y = hHint;
		}

		boolean itemFlag = true;
		// Separators with a control or without text skip the skin's size clamp below.
		if ((getStyle() & SWT.SEPARATOR) == SWT.SEPARATOR && (control != null || text == null)) {
			itemFlag = false;
		}
		
		if (itemFlag) {
			Point minSize, maxSize;
			info.part = 20;
			minSize = skin.getSize(info);
			info.part = 19;
			maxSize = skin.getSize(info);
			
			// Part 19's size acts as a floor and part 20's as a ceiling, with the floor applied
			// first. A component of -1 leaves that axis open. For example, content width 30, floor
			// 40 and ceiling 35 give 40, then 35.
			if (minSize != null && maxSize != null) {
				if ((maxSize.x > size.x) && (maxSize.x != -1)) size.x = maxSize.x;
				if ((minSize.x < size.x) && (minSize.x != -1)) size.x = minSize.x;
				if ((maxSize.y > size.y) && (maxSize.y != -1)) size.y = maxSize.y;
				if ((minSize.y < size.y) && (minSize.y != -1)) size.y = minSize.y;
			}
		}

		return size;
	}

	/**
	 * Disposes the receiver and frees any operating system resources 
	 * associated with it.
	 */
	public void dispose() {
		if (isDisposed()) return;
		// The parent drops the item first. Only the generated gray image is disposed here; images
		// passed in by callers are left to their owners.
		parent.destroyItem(this);
		if (disabledImage2 != null) {
			if (!disabledImage2.isDisposed()) {
				disabledImage2.dispose();
			}
			disabledImage2 = null;
		}
		super.dispose();
	}
	
	/**
	 * Returns a rectangle describing the receiver's size and location 
	 * relative to its parent.
	 */
	public Rectangle getBounds() {
		checkWidget();
		// Returns a copy, so callers can change the result without moving the item.
		return new Rectangle(itemRect.x, itemRect.y, itemRect.width, itemRect.height);
	}
	
	/**
	 * Returns the control that is used to fill the bounds of the item.
	 */
	public Control getControl() {
		checkWidget();
		return control;
	}
	
	private Skin getSkin(){
		return parent.getItemSkin();
	}
	
	private Skin getExtSkin(){
		return parent.getItemExtSkin();
	}
	
	/**
	 * Returns the receiver's disabled image if it has one, or null
	 * if it does not.
	 */
	public Image getDisabledImage(){
		checkWidget();
		return disabledImage;
	}
	
	/**
	 * Caches a gray copy of the current image, keyed on its identity; a new image disposes the old
	 * copy and builds a fresh one. Returns null when there is no image or it is disposed. The item
	 * owns this copy, so dispose() releases it.
	 */
	private Image getDisabledImage2() {
		Image image = getImage();
		if (image == null || image.isDisposed()) {
			return null;
		}
		if (image == prevImage) return disabledImage2;
		prevImage = image;
		if (disabledImage2 != null && !disabledImage2.isDisposed()) {
			disabledImage2.dispose();
		}
		disabledImage2 = new Image(getDisplay(), image, SWT.IMAGE_DISABLE);
		return disabledImage2;
	}

	/**
	 * Returns <code>true</code> if the receiver is enabled and <code>false</code> otherwise. 
	 * A disabled control is typically not selectable from the user interface and draws with 
	 * an inactive or "grayed" look.
	 */
	public boolean getEnabled(){
		checkWidget();
		return enabled;
	}
	
	/**
	 * Returns the receiver's hot image if it has one, or null
	 * if it does not.
	 */
	public Image getHotImage() {
		checkWidget();
		return hotImage;
	}
	
	/**
	 * Returns the receiver's pressed image if it has one, or null
	 * if it does not.
	 */
	public Image getPressedImage() {
		checkWidget();
		return pressedImage;
	}

	/**
	 * Returns the receiver's parent, which must be a SToolBar.
	 */
	public SToolBar getParent() {
		checkWidget();
		return parent;
	}

	/**
	 * Returns the receiver's selection, which is true if its state is selected, and false otherwise.
	 */
	public boolean getSelection() {
		checkWidget();	
		return selected;
	}
	
	// skin arrow directions: 1 up, 2 down, 4 left, 8 right
	private int getArrowDirection(){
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
			if (getParent().getAlignment() == SWT.VERTICAL) {
				direction = 8;
			} else {
				direction = 2;
			}
		}
		return direction;
	}

	private int getArrowState(){
		return arrowState;
	}
	
	/**
	 * Width is border.x + bound.x + image + bound.x gap + text + drop-down extras + bound.width +
	 * border.width. For example, border 2/2, bound 3/3, image 16 and text 40 give 2+3+16+3+40+3+2
	 * = 69.
	 */
	private Point getContentSize(Image image, String text) {
		Point textSize;
		Point currentSize = new Point(0, 0);

		Skin skin = getSkin();
		AbstractSkinInfo info = new SToolBarSkinInfo();
		info.direction = getParent().getAlignment();

		Rectangle boundMargin;
		info.part = 8;
		boundMargin = skin.getRect(info);
		if (boundMargin == null) {
			boundMargin = new Rectangle(0, 0, 0, 0);
		}
		Point toolItemSize;
		
		Control control = getControl();
		if (control != null) {
			// A control's preferred size, or the fixed width and height, plus only the bound
			// margin's width and height; the border margin is not added.
			toolItemSize = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			if (width != -1) {
				toolItemSize.x = width;
			}
			if (height != -1) {
				toolItemSize.y = height;
			}
			toolItemSize.x += boundMargin.width;
			toolItemSize.y += boundMargin.height;
			return toolItemSize;
		}
		
		// border margin
		info.part = 32;
		Rectangle borderMargin = skin.getRect(info);
		if (borderMargin == null) {
			borderMargin = new Rectangle(0, 0, 0, 0);
		}
		
		currentSize.x = borderMargin.x + boundMargin.x;
		currentSize.y = borderMargin.y + boundMargin.y;

		if (image != null && !image.isDisposed()) {
			Rectangle imageRect;
			Point imageMargin;

			info.part = 8;
			imageMargin = skin.getSize(info);
			// A skin image size whose height is not -1 fixes the image slot regardless of the real
			// image size.
			if (imageMargin != null && imageMargin.y != -1) {
				imageRect = new Rectangle(0, 0, imageMargin.x, imageMargin.y);
			} else {
				imageRect = image.getBounds();
			}
			
			currentSize.x += imageRect.width;
			currentSize.y += imageRect.height;
		}

		if (text != null && text.length() > 0) {
			if (image != null) {
				currentSize.x += boundMargin.x;
			}
			
			GC gc = new GC(getParent());
			// text font
			info.part = 13;
			gc.setFont(skin.getFont(info));
			skin.checkGC(gc);
			FontMetrics fm = skin.getFontMetrics(gc);
			textSize = skin.textExtent(gc, text, SWT.DRAW_TRANSPARENT);
			currentSize.x += textSize.x;
			// Text height uses the font ascent plus vertical bound margins; descent is not
			// counted.
			currentSize.y = Math.max(currentSize.y, fm.getAscent() + boundMargin.y + boundMargin.height);
			gc.dispose();
		}
		
		if ((getStyle() & SWT.DROP_DOWN) != 0) {
			Point expandSize;
			Rectangle margin;
			// drop-down arrow
			info.part = 3;
			info.direction = getArrowDirection();
			expandSize = skin.getSize(info);
			if (expandSize == null) {
				expandSize = new Point(0, 0);
			}
			// extended bounds margin
			info.part = 16;
			info.direction = getParent().getAlignment();
			Skin uSkin = getExtSkin();
			margin = uSkin.getRect(info);
			// A positive horizontal margin from the extended skin replaces the bound margins
			// around the arrow.
			if (margin != null && (margin.x > 0 || margin.width > 0)) {
				currentSize.x += margin.x + margin.width + expandSize.x;
			} else {
				currentSize.x += boundMargin.width + boundMargin.x + expandSize.x;
			}
			
			// style bit 0x40 suppresses the split decoration
			if ((getStyle() & 0x40) != 0x40) {
				Point decoSize;
				info.part = 1;
				info.direction = SWT.HORIZONTAL;
				decoSize = skin.getSize(info);
				if (decoSize == null) {
					decoSize = new Point(0, 0);
				}
				currentSize.x += decoSize.x;
			}
			
		}
		
		currentSize.x += boundMargin.width + borderMargin.width;
		currentSize.y += boundMargin.height + borderMargin.height;

		// A fixed width replaces the whole computed width, including the drop-down arrow; height
		// is never fixed on this path.
		if (width != -1) {
			currentSize.x = width;
		}
		return currentSize;
	}
	
	/**
	 * Returns the receiver's tool tip text, which may be null.
	 */
	public String getToolTipText() {
		checkWidget();
		return toolTipText;
	}
	
	/**
	 * Returns the receiver's width.
	 */
	public int getWidth() {
		checkWidget();
		return itemRect.width;
	}
	
	/**
	 * Returns the receiver's height.
	 */
	public int getHeight() {
		checkWidget();
		return itemRect.height;
	}

	public Rectangle getArrowRect() {
		return arrowRect;
	}

	/**
	 * Returns <code>true</code> if the receiver is enabled and <code>false</code> otherwise. 
	 * A disabled control is typically not selectable from the user interface and draws with 
	 * an inactive or "grayed" look.
	 */
	public boolean isEnabled() {
		checkWidget();
		return enabled;
	}
	
	void onDispose(){
	}

	void onFocus(Event e) {
	}

	void onMouseDoubleClick(Event e) {
	}

	void onMouseDown(Event event) {
		if (!getEnabled()) return;
		// Only button 1 presses or selects. A press in the arrow area marks the arrow pressed and
		// clears hot; a press elsewhere marks pressed only inside the bounds.
		if (event.button == 1) {
			if (arrowRect != null && (arrowRect.contains(event.x, event.y))) {
				setArrowPressed(true);
				setHot(false);
			} else {
				if (getBounds().contains(event.x, event.y)) {
					setPressed(true);
				}
			}
		}
		if (event.button == 1) {
			if ((getStyle() & SWT.CHECK) == SWT.CHECK) {
				setSelected(!getSelection());
			} else {
				setSelected(true);
			}
		}

		int style = getStyle(); 
		if ((style & SWT.DROP_DOWN) == SWT.DROP_DOWN) {
			// The arrow press fires Selection with detail SWT.ARROW on mouse down, while a normal
			// selection fires on mouse up in onMouseUp.
			if ((style & 0x40) != 0x40) {
				if (event.button == 1) {
					if (arrowRect != null && (arrowRect.contains(event.x, event.y))) {
						Event fakeEvent = new Event();
						fakeEvent.type = SWT.Selection;
						fakeEvent.widget = this;
						fakeEvent.gc = event.gc;
						fakeEvent.x = event.x;
						fakeEvent.y = event.y;
						fakeEvent.button = event.button;
						fakeEvent.detail = SWT.ARROW;
						notifyListeners(SWT.Selection, fakeEvent);
					}
				}
			}
		}

	}

	void onMouseExit(Event e) {
	}

	void onMouseHover(Event e) {
		if (!getEnabled()) return;
		notifyListeners(SWT.MouseHover, e);
	}
	
	/**
	 * These setters only change bits; no redraw or parent notification happens here.
	 */
	public void setHot(boolean b) {
		if (b) {
			state |= 8;
		} else {
			if ((state & 8) != 0) {
				state &= ~8;
			}
		}
	}
	
	void setArrowHot(boolean b) {
		if (b) {
			arrowState |= 8;
		} else {
			if ((arrowState & 8) == 8) {
				arrowState &= ~8;
			}
		}
	}

	void setPressed(boolean b) {
		if (b) {
			state |= 2;
		} else {
			if ((state & 2) != 0) {
				state &= ~2;
			}
		}
	}
	
	void setArrowPressed(boolean b) {
		if (b) {
			arrowState |= 2;
		} else {
			if ((arrowState & 2) == 2) {
				arrowState &= ~2;
			}
		}
	}
	
	/**
	 * Selecting a radio item clears the contiguous run of radio neighbours on both sides, stopping
	 * at the first non-radio item. Those calls pass false, so they do not recurse further. Bit 4
	 * is set only for RADIO and CHECK, but the selected field is set for every style.
	 */
	void setSelected(boolean b) {
		if (b) {
			if ((getStyle() & SWT.RADIO) == SWT.RADIO) {
				int index = parent.indexOf(this);
				for (int i = index - 1; i >= 0; i--) {
					SToolItem ri = parent.getItem(i);
					if ((ri.getStyle() & SWT.RADIO) != SWT.RADIO) {
						break;
					} else {
						ri.setSelected(false);
					}
				}
				for (int i = index + 1; i < parent.getItemCount(); i++) {
					SToolItem ri = parent.getItem(i);
					if ((ri.getStyle() & SWT.RADIO) != SWT.RADIO) {
						break;
					} else {
						ri.setSelected(false);
					}
				}
				state |= 4;
			}
			if ((getStyle() & SWT.CHECK) == SWT.CHECK) {
				state |= 4;
			}
		} else {
			if ((state & 4) == 4) {
				state &= ~4;				
			}
		}
		
		selected = b;
	}

	void onMouseMove(Event e) {
	}

	void onMouseUp(Event event) {
		if (!getEnabled()) return;
		// The pressed bit is cleared before any other check, so a release of any button, or an
		// ignored ctrl+click, still clears it.
		setPressed(false);

		if (event.button == 1) {
			if (arrowRect == null || !(arrowRect.contains(event.x, event.y))) {
				// Releases inside the arrow area or carrying detail SWT.ARROW do not fire a second
				// Selection.
				if (event.detail != SWT.ARROW) {
					if ((IS_CARBON || IS_COCOA) && (event.stateMask & SWT.CTRL) != 0) return; // ignore right click
					Event fakeEvent = new Event();
					fakeEvent.type = SWT.Selection;
					fakeEvent.widget = this;
					fakeEvent.gc = event.gc;
					fakeEvent.x = event.x;
					fakeEvent.y = event.y;
					fakeEvent.button = event.button;
					notifyListeners(SWT.Selection, fakeEvent);
				}
			}
		}

	}

	/**
	 * Painting state: items holding a control and separators with text always paint with state 0,
	 * so they never show hot, pressed or selected looks. Otherwise, if the item is disabled but
	 * bit 1 is not yet set, the state becomes exactly 1 and drops the other bits.
	 */
	void onPaint(GC gc) {
		Skin skin = getSkin();
		AbstractSkinInfo info = new SToolBarSkinInfo();
		Rectangle borderMargin = null;
		Rectangle boundMargin = null;
		
		String text = getText();
		if (text != null && text.length() == 0) {
			text = null;
		}
		Image image = null;
		
		info.state = state;
		info.direction = getParent().getAlignment();

		boolean flag = false;
		if (control != null) {
			flag = true;
		}
		if ((getStyle() & SWT.SEPARATOR) == SWT.SEPARATOR && text != null) {
			flag = true;
		}

		if (flag) {
			info.state =  0;
		} else {
			if ((info.state & 1) == 1) {
			} else {
				if (!isEnabled()) {
					info.state =  1;
				}
			}
		}
		// Image priority is disabled image, then the generated gray copy, then pressed, then hot,
		// and finally the normal image if none of those is set.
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
	
		if (image == null) {
			image = getImage();
		}
		// bounds margin
		info.part = 8;
		boundMargin = skin.getRect(info);
		if (getControl() != null && boundMargin != null) {
			boundMargin.y = 0;
			boundMargin.height = 0;
		}
		
		if (boundMargin == null) {
			boundMargin = new Rectangle(0, 0, 0, 0);
		}

		info.part = 16;
		Rectangle uboundMargin = skin.getRect(info);
		if (uboundMargin == null) {
			uboundMargin = new Rectangle(0, 0, 0, 0);
		}

		info.part = 32;
		borderMargin = skin.getRect(info);
		if (borderMargin == null) {
			borderMargin = new Rectangle(0, 0, 0, 0);
		}

		info.part = 13;
		gc.setFont(skin.getFont(info));

		final Rectangle bounds = getBounds();
		
		// Zero-sized items are not painted, so arrowRect keeps its previous value.
		if (bounds.width == 0 || bounds.height == 0) {
			return;
		}

		int x = bounds.x + boundMargin.x;
		int y = bounds.y + boundMargin.y;
		// Plain separators draw with the parent's skin, not the item skin, and with the pressed
		// bit cleared. When vertical, the width is inset by the bound margins.
		if (control == null && (getStyle() & SWT.SEPARATOR) == SWT.SEPARATOR && text == null) {
			info.state &= ~2;
			info.part = 1;
			final Rectangle newBounds = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
			if (info.direction == SWT.VERTICAL) {
				newBounds.x = x;
				newBounds.width = bounds.width - boundMargin.x - boundMargin.width;
			}
			parent.getSkin().drawDecoration(gc, newBounds, info);
			
		} else {
			skin.drawBackground(gc, new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height), info);

			if (getControl() == null) {
				info.part = 32;
				skin.drawBorder(gc, bounds, info);

				x += borderMargin.x;
				y += borderMargin.y;
			}	

			if (image != null && !image.isDisposed()) {
				info.part = 8;
				Point imageSize = skin.getSize(info);
				Rectangle imageBound;
				if (imageSize != null && imageSize.y != -1) {
					imageBound = new Rectangle(0, 0, imageSize.x, imageSize.y);
				} else {
					imageBound = image.getBounds();
				}
				// The image is centred vertically; for example, bounds height 24 and image 16 give
				// an offset of 4.
				Rectangle targetBound = new Rectangle(x, bounds.y + ((bounds.height - imageBound.height) / 2), imageBound.width, imageBound.height);

				// shift the image when pressed or selected and no pressed image is set
				if ((((info.state & 2) == 2) || (((info.state & 4) == 4))) && getPressedImage() == null) {
					targetBound.x += 1;
					targetBound.y += 1;
				}

				info.part = 8;
				skin.drawImage(gc, targetBound, image, info);
				x += targetBound.width;
			}
			
			if (text != null) {
				if (image != null) {
					x += boundMargin.x;
				}
				info.part = 13;
				gc.setFont(skin.getFont(info));
				skin.checkGC(gc);
				FontMetrics fm = skin.getFontMetrics(gc);
				int h = fm.getAscent();
				Point extent = skin.textExtent(gc, getText(),  SWT.DRAW_MNEMONIC | SWT.DRAW_TRANSPARENT);
				int w = extent.x;
				// Text is centred on its ascent, then drawn raised by the font leading; the
				// leading is restored afterwards. For example, height 24 and ascent 12 give newY =
				// bounds.y + 6.
				int newY = bounds.y + ((bounds.height / 2) - (h / 2));
				Rectangle newBound = new Rectangle(x, newY, w, h);
				newBound.y -= fm.getLeading();
				// text color
				info.part = 7;
				skin.drawText(gc, newBound, getText(), SWT.DRAW_MNEMONIC | SWT.DRAW_TRANSPARENT, info);
				newBound.y += fm.getLeading();
				x += newBound.width;
			}

			if ((getStyle() & SWT.DROP_DOWN) != 0) {
				Rectangle margin = null;
				info.part = 16;
				Skin uSkin = getExtSkin();
				margin = uSkin.getRect(info);
				if (!(image == null && text == null)) {
					if (margin != null && (margin.x > 0 || margin.width > 0)) {
						x += margin.x;
					} else {
						x += boundMargin.width;
					}
				}
				info.part = 3;
				info.direction = getArrowDirection();
				Point expandSize = skin.getSize(info);
				if (expandSize == null) {
					expandSize = new Point(0, 0);
				}
				Rectangle expandRect;
				int expandX = x;
				int expandY = bounds.y + ((bounds.height / 2) - ((expandSize.y == -1 ? 0 : expandSize.y) / 2));
				int h;
				Rectangle itemDeco = null;
				
				if ((getStyle() & 0x40) != 0x40 && (text != null || image != null)) {
					info.direction = SWT.HORIZONTAL;
					info.part = 1;
					Point decoSize = skin.getSize(info);
					if (decoSize == null) {
						decoSize = new Point(0, 0);
					}
					
					// With a fixed width the decoration is placed from the right edge inward;
					// otherwise it follows the content.
					if (width != -1) {
						expandX = bounds.x + bounds.width - decoSize.x
											   - boundMargin.x
											   - expandSize.x
											   - boundMargin.width
											   - borderMargin.width
											   - (margin == null ? 0 : margin.x + margin.width);
					} else {
						expandX = x;
					}
					
					info.state = state;
					int decoY = bounds.y + ((bounds.height / 2) - ((decoSize.y == -1 ? bounds.height : decoSize.y) / 2));
					itemDeco = new Rectangle(expandX, decoY, decoSize.x, decoSize.y == -1 ? bounds.height : decoSize.y);
					info.part = 1;
					
					skin.drawDecoration(gc, itemDeco, info);
				}
								
				// With no image or text the arrow is centred; otherwise it is right aligned inside
				// the bound and border margins.
				if (text == null && image == null) {
					expandX = bounds.x + ((bounds.width - expandSize.x) / 2); 
				} else {
					expandX = bounds.x + bounds.width - expandSize.x - boundMargin.width - borderMargin.width;
				}
				h = (expandSize.y == -1 ? bounds.height : expandSize.y);
				
				// Arrow width and height each get +1 before passing through
				// DefaultStyledElement.DIP2DDP.
				expandSize.x = DefaultStyledElement.DIP2DDP(expandSize.x + 1);
				h = DefaultStyledElement.DIP2DDP(h + 1);
				expandRect = new Rectangle(expandX, expandY, expandSize.x, h);
				info.part = 3;
				info.direction = getArrowDirection();
				skin.drawDecoration(gc, expandRect, info);
				if (itemDeco != null) {
					// The arrow hit area runs from the right edge of the split decoration to the
					// item's right edge, clipped to the bounds. Without a decoration it is null,
					// so a click anywhere on the item counts as a normal selection.
					this.arrowRect = new Rectangle(itemDeco.x+ itemDeco.width, bounds.y, bounds.x + bounds.width - (itemDeco.x + itemDeco.width), bounds.height);
					this.arrowRect.intersect(getBounds());
				} else {
					this.arrowRect = null;
				}
			}
		}

	}

	/**
	 * Removes the listener from the collection of listeners who will
	 * be notified when the user selects the receiver.
	 * 
	 * @param listener the listener which should no longer be notified
	 */
	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}

	/**
	 * Sets the control that is used to fill the bounds of the item.
	 */
	public void setControl(Control control) {
		this.control = control;
		if (control != null) {
			Point size = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			// The control gets its preferred size at the origin. Setting null only clears the
			// field and does not notify the parent.
			itemRect = new Rectangle(0, 0, size.x, size.y);
			control.setBounds(itemRect);
			parent.itemChanged(this);
		}
	}

	/**
	 * Sets the receiver's disabled image to the argument, which may be
	 * null indicating that no disabled image should be displayed.
	 */
	public void setDisabledImage(Image image) {
		checkWidget();
		disabledImage = image;
		parent.itemChanged(this);
	}

	/**
	 * Enables the receiver if the argument is <code>true</code>, and disables it otherwise.
	 * A disabled control is typically not selectable from the user interface and draws with 
	 * an inactive or "grayed" look.
	 */
	public void setEnabled(boolean enabled) {
		checkWidget();
		this.enabled = enabled;
		if (enabled) {
			// Bit 1 of state mirrors the enabled flag.
			state &= ~1;
		} else {
			state |= 1;
		}
		parent.itemChanged(this);
	}

	/**
	 * Sets the receiver's hot image to the argument, which may be
	 * null indicating that no hot image should be displayed.
	 */
	public void setHotImage(Image image) {
		checkWidget();
		hotImage = image;
		parent.itemChanged(this);
	}
	
	/**
	 * Sets the receiver's pressed image to the argument, which may be
	 * null indicating that no pressed image should be displayed.
	 */
	public void setPressedImage(Image image) {
		checkWidget();
		pressedImage = image;
		parent.itemChanged(this);
	}

	/**
	 * Sets the receiver's image to the argument, which may be
	 * null indicating that no image should be displayed.
	 */
	public void setImage(Image image) {
		// Separators ignore images.
		if ((getStyle() & SWT.SEPARATOR) != 0){ 
			return;
		}
		super.setImage(image);
		parent.itemChanged(this);
	}
	
	/**
	 * Sets the selection state of the receiver.
	 */
	public void setSelection(boolean selected) {
		checkWidget();
		setSelected(selected);
		parent.itemChanged(this);
	}
	
	/**
	 * Sets the receiver's text.
	 */
	public void setText(String text) {
		checkWidget();
		super.setText(text);
		parent.itemChanged(this);
	}

	/**
	 * Sets the receiver's tool tip text to the argument, which may
	 * be null indicating that no tool tip text should be shown.
	 */
	public void setToolTipText(String toolTipText) {
		checkWidget();
		this.toolTipText = toolTipText;
		parent.itemChanged(this);
	}
	
	/**
	 * Sets the receiver's width to the argument.
	 */
	public void setWidth(int width) {
		checkWidget();
		this.width = width;
		// An attached control is resized at once; the item's own width applies at the next size
		// computation.
		if (control != null) {
			Point size = control.getSize();
			size.x = width;
			control.setSize(size);
		}
	}
}
