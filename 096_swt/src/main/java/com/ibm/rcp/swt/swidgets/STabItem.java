package com.ibm.rcp.swt.swidgets;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.SButtonSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.STabFolderSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.Skin;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TypedListener;

/** 
 * An STabItem is a selectable user interface object corresponding to a tab
 * for an item in an STabFolder.
 */
public class STabItem extends Item {
	STabFolder parent;
	int x, y, width, height = 0;
	Control control;
	String toolTipText;
	
	/* Image State (visible/hover/selectVisible/selectHover) in STabFolder */
	int tabState = 1;
	
	/**
	 * A zero width or height here means no close button is drawn or sized.
	 */
	Rectangle closeRect = new Rectangle(0, 0, 0, 0);
	int closeImageState = 0;
	boolean showClose = false;
	
	Rectangle dropDownRect = new Rectangle(0, 0, 0, 0);
	int dropDownState = 0;
	boolean hasDropDown = false;
	
	static final int LEFT_MARGIN = 7; 
	static final int RIGHT_MARGIN = 7;
	static final int TOP_MARGIN = 4;
	static final int BOTTOM_MARGIN = 3;
	static final int INTERNAL_SPACING = 2;
	static final int DRAW_TEXT_FLAGS = 1;
	
	/* single */
	static final String ellipsis = "..."; //$NON-NLS-1$
	private static final int MIN_DISPLAY_CHARS = 6;
	private static final int MAX_DISPLAY_CHARS = 35;
	private boolean bTitleTruncated = false;
	
	private ArrayList menuListeners = new ArrayList(3);
	private int menuItemCount;
	
	public STabItem(STabFolder parent, int style) {
		this(parent, style, parent.getItemCount());
	}
	
	/**
	 * @param parent The parent composite where the tab item is placed
	 * @param style SWT style for this object; 
	 * <li>{@link SWT#CLOSE}  A close button will be added to this tab item</li>
	 * <li>{@link SWT#ARROW}  An arrow with a menu will be added</li>
	 * @param index Location of where the item is placed in the tab folder
	 */
	public STabItem(STabFolder parent, int style, int index) {
		// Only SWT.NULL reaches Item. Close and dropdown support are read from the raw style
		// passed in.
		super(parent, checkStyle(style));	
		this.showClose = (style & SWT.CLOSE) != 0;
		this.hasDropDown = (style & SWT.ARROW) == SWT.ARROW;
		// The parent places the item at index. The two-argument constructor appends after the last
		// item.
		parent.createItem(this, index);
	}
	
	static int checkStyle(int style) {
		return SWT.NULL;
	}
	
	/**
	 * Returns text unchanged when it fits in width; otherwise returns the longest grapheme prefix
	 * that fits together with the ellipsis, plus the ellipsis. If not even one grapheme fits, only
	 * the ellipsis is returned. Sets bTitleTruncated whenever it cuts.
	 */
	private String shortenText(GC gc, String text, int width) {
		Skin skin = parent.getItemSkin();
		
		if (skin.textExtent(gc, text, DRAW_TEXT_FLAGS).x <= width) {
			return text;
		}
		
		bTitleTruncated = true;
		int ellipsisWidth = skin.textExtent(gc, ellipsis, DRAW_TEXT_FLAGS).x;
		int l = 0;
		String text2 = ""; //$NON-NLS-1$
		BreakIterator boundary = BreakIterator.getCharacterInstance();
		boundary.setText(text);
		
		// find the longest prefix that still fits together with the ellipsis
		while (true) {
			int r = boundary.next();
			if (r == BreakIterator.DONE || r <= 0
					|| skin.textExtent(gc, text.substring(0, r)).x + ellipsisWidth > width) {
				break;
			}
			l = r;
		}
		
		text2 = l > 0 ? text.substring(0, l) : ""; //$NON-NLS-1$

		return text2 + ellipsis;
	}
	
	/**
	 * The parent removes the item while this item is still undisposed. Fields are cleared only
	 * after super.dispose, so a second call returns at the isDisposed check.
	 */
	public void dispose() {
		if (isDisposed()) {
			return;
		}

		parent.destroyItem(this);
		
		super.dispose();
		
		parent = null;
		control = null;
		toolTipText = null;
	}

	/**
	 * Returns the tab item's bounds
	 */
	public Rectangle getBounds() {
		checkWidget();
		return new Rectangle(x, y, width, height);
	}

	/**
	 * Returns the control that appears when the tab is selected
	 */
	public Control getControl() {
		checkWidget();
		return control;
	}
	
	public STabFolder getParent() {
		checkWidget();
		return parent;
	}

	/**
	 * Gets the tool tip text for the tab item.
	 */
	public String getToolTipText() {
		checkWidget();
		return toolTipText;
	}
	
	/**
	 * In single mode only the selected item shows. Otherwise an item shows when it fits left of
	 * the right item edge. The first item only needs its left edge inside, or to be selected. A
	 * lone displayed item that is selected always shows.
	 */
	boolean isShowing() {
		if (isDisposed() || parent == null) return false;
		int index = parent.indexOf(this);
		if (parent.single)
			return parent.getSelection() == this;
		
		if (index < 0) {
			return false;
		}
		
		if (parent.displayedItemCount > 1 || !equals(parent.getSelection())) {
			if (index == 0) {
				return equals(parent.getSelection()) || x <= parent.getRightItemEdge();
			} else {
				return x + width <= parent.getRightItemEdge();
			}
		}
		
		return true;
	}
	
	/**
	 * Get the padding for the left part of the tab item.
	 * 
	 * @return the x parameter of the tab item padding rectangle.
	 */
	int paddingLeft(boolean isTabItemSelected){
		Skin skin = parent.getItemSkin();
		int paddingLeft = 3;
		
		if (skin != null) {
			AbstractSkinInfo info = new STabFolderSkinInfo();
			info.part = 8;
			Rectangle padding = skin.getRect(info);
			paddingLeft = padding.x;
		}
		return paddingLeft;
	}

	/**
	 * Get the padding for the right part of the tab item.
	 * 
	 * @return the width parameter of the tab item padding rectangle. 
	 */
	int paddingRight(boolean isTabItemSelected){
		Skin skin = parent.getItemSkin();
		int paddingRight = 3;
		
		if (skin != null){
			AbstractSkinInfo info = new STabFolderSkinInfo();
			info.part = 8;
			Rectangle padding = skin.getRect(info);
			paddingRight = padding.width;
		}
		
		return paddingRight;
	}

	/**
	 * Get the padding for the top part of the tab item.
	 * 
	 * @return the y parameter of the tab item padding rectangle.
	 */
	int paddingTop(boolean isTabItemSelected){
		Skin skin = parent.getItemSkin();
		int topPadding = 3;
		
		if (skin != null){
			AbstractSkinInfo info = new STabFolderSkinInfo();
			info.part = 8;
			Rectangle padding = skin.getRect(info);
			topPadding = padding.y;
		}
		
		return topPadding;
	}
	
	/**
	 * Get the padding for the bottom part of tab item
	 * 
	 * @return the height parameter of the tab item padding rectangle.
	 */
	int paddingBottom(boolean isTabItemSelected){
		Skin skin = parent.getItemSkin();
		int bottomPadding = 3;
		
		if (skin != null){
			AbstractSkinInfo info = new STabFolderSkinInfo();
			info.part = 8;
			Rectangle padding = skin.getRect(info);
			bottomPadding = padding.height;
		}
		
		return bottomPadding;
	}
	
	/**
	 * Computes the bounds used to paint the item's background and content.
	 */
	Rectangle computePaintBounds(Rectangle itemBounds, boolean bSelected) {
		Skin skin = parent.getSkin();
		Rectangle ret;
		
		if (skin == null) {
			return itemBounds;
		}
		
		Rectangle topLeft = new Rectangle(0, 0, 0, 0);
		Rectangle bottomLeft = new Rectangle(0, 0, 0, 0);
		
		if (!parent.single){
			AbstractSkinInfo skinInfo = new STabFolderSkinInfo();
			skinInfo.part = 108;
			topLeft = skin.getRect(skinInfo);
			skinInfo.part = 111;
			bottomLeft = skin.getRect(skinInfo);
		}
		
		// The selected tab widens by twice the top-left corner width, but only when the skin
		// defines a bottom-left corner with height. In single mode both corner rects stay zero, so
		// the bounds are unchanged apart from the y shift.
		if (bSelected) {
			int extraWidth = 0;
			if (bottomLeft.height != 0)
				extraWidth += topLeft.width * 2;
			ret = new Rectangle(itemBounds.x, itemBounds.y + topLeft.y,
						  itemBounds.width + extraWidth,
						  itemBounds.height - topLeft.y);
		}
		else {
			ret = new Rectangle(itemBounds.x, itemBounds.y + topLeft.y + topLeft.height,
					  itemBounds.width,
					  itemBounds.height - topLeft.y - topLeft.height);
		}
		return ret;
	}
	
	/**
	 * Draw the tab item onto the GC
	 * 
	 * @param gc The gc on which the item will be drawn.
	 * @param tabSelected This will determine the looks of the item.
	 */
	void onPaint(GC gc, boolean tabSelected) {
		// don't draw invisible things
		if (width == 0 || height == 0) {
			return;
		}
		
		if (!isShowing())
			return;
			
		// style bit 2 suppresses the selected look
		if (tabSelected && (getStyle() & 2) == 2){ 
			tabSelected = false;
		}
		
		Skin skin = parent.getSkin();
		Skin itemSkin = parent.getItemSkin();
		AbstractSkinInfo info = new STabFolderSkinInfo();
		if (skin == null) return;
		Rectangle bounds = getBounds();
		int paintState = 0;
		
		if (tabSelected)
			paintState = 4;
		else if (tabState == 2)
			paintState = 8;		
		
		// A selected tab starts only topLeft.y below its bounds and gets taller, while an
		// unselected one also drops by topLeft.height. This matches preferredHeight, which adds
		// topSpacing.height only for unselected tabs.
		Rectangle paintBounds = computePaintBounds(bounds, tabSelected);

		boolean showCloseOnTabs = parent.getShowCloseOnTabs();
		
		int mostRight = Math.min(paintBounds.x + paintBounds.width, 
							   parent.getRightItemEdge());	
		//draw background and border
		
		Rectangle loArea = new Rectangle(paintBounds.x, paintBounds.y, 
				paintBounds.width, 
				paintBounds.height);
		
		info.part = 105;
		info.state = paintState;
		
		info.part = 32;
		info.state = paintState;
		int borderTopHeight = itemSkin.getRect(info).y;
		if (borderTopHeight > 0) {
			Rectangle tabBounds = new Rectangle(loArea.x, 
					loArea.y + borderTopHeight, 
					loArea.width, 
					loArea.height - borderTopHeight);
			itemSkin.drawBackground(gc, tabBounds, info);
		} else {
			itemSkin.drawBackground(gc, loArea, info);
		}
		info.part = 104;
		itemSkin.drawBorder(gc, loArea, info);

		//Interior paint offset
		info.part = 8;
		Rectangle interiorPadding = itemSkin.getRect(info);
		info.part = 106;
		Rectangle internalSpacing = skin.getRect(info);
		int xstart = paintBounds.x + interiorPadding.x;
		
		//draw image
		Image image = getImage();
		boolean imageDisposed = false;
		
		if (image != null && image.isDisposed()) {
			setImage(null);
			image = null;
			imageDisposed = true;
		}
		
		if (image != null) {
			info.part = 107;
			info.state = paintState;
			
			Point imageSize = skin.getSize(info);
			Rectangle bounds2;
			if (imageSize != null && imageSize.y != -1) {
				bounds2 = new Rectangle(0, 0, imageSize.x, imageSize.y);
			} else {
				bounds2 = image.getBounds();
			}
			int availableSpace = mostRight - xstart - interiorPadding.width;
			/* Is there enough space between left side of tab item and the 
			 * close button? */	
			if (closeRect.width > 0) 
				availableSpace -= closeRect.width + internalSpacing.y;
			//Is there enough space to fit the image?
			if (!(closeRect.width != 0 && bounds2.width >= availableSpace)) {
				// Draw image and update xstart to be the left of the image
				int heightShift = paintBounds.height - bounds2.height;
				// Centres vertically, e.g. a paint height of 24 and an image height of 16 give a
				// shift of 4.
				int yshift = heightShift / 2;			
				// Keeps the image's own aspect: w * h / h gives w, e.g. 16x16 gives 256 / 16 = 16.
				// A zero-height image gives width 0 instead of dividing by zero.
				int s = Math.max(1, bounds2.height);
				int widthShift = bounds2.width * bounds2.height;
				int imageWidth = widthShift / s;
				Rectangle imageDrawDestBounds = new Rectangle(xstart, 
						paintBounds.y + yshift, 
						imageWidth, bounds2.height);
				
				info.part = 118;
				info.state = paintState;
				
				itemSkin.drawImage(gc, imageDrawDestBounds, image, info);
				xstart = xstart + imageWidth + internalSpacing.x;
			}
		}
		
		/* get required text space:
		 * xstart + interiorPadding.width + internalSpacing.y + textSpace
		 */
		
		//draw text
		//Does text fit in tab?
		bTitleTruncated = false;
		int minMaxButtonsWidth = computeMinMaxWidth();	
		// Example: paint width 120 with xstart 25 past the left edge, interior padding width 5,
		// spacing 3 and no min/max buttons leaves 87. A 14-wide close button then takes 17 more,
		// leaving 70.
		int textSpace = paintBounds.width - (xstart - paintBounds.x) 
						- interiorPadding.width - internalSpacing.y
						- minMaxButtonsWidth;
		/* Reserve room for close button if necessary */
		if (closeRect.width > 0)
			textSpace -= closeRect.width + internalSpacing.y;
		/* Reserve room for dropdown arrow if necessary */
		if (hasDropDown && menuItemCount > 0)
			textSpace -= internalSpacing.y + dropDownRect.width;
		
		//Only draw the text if there is room for it
		if (!(textSpace <= 0)) {
	
			info.state = paintState;
			Font font = itemSkin.getFont(info);
			if (font != null) {
				gc.setFont(font);
			}
			skin.checkGC(gc);
			String text = getText();
			if (text != null && text.length() > 0) {
				// Newlines become spaces so the title is measured and drawn as a single line.
				text = text.replaceAll("\n", " "); //$NON-NLS-1$ //$NON-NLS-2$
			}
			String s = shortenText(gc, text, textSpace);
			Point extent = itemSkin.textExtent(gc, s, DRAW_TEXT_FLAGS);
			int heightShift = paintBounds.height - extent.y;
			int div2 = heightShift / 2;
			Rectangle textBounds = new Rectangle(xstart, paintBounds.y + div2, 
					textSpace, paintBounds.height);
			info.part = 100;
			info.state = paintState;
			itemSkin.drawText(gc, textBounds, s, DRAW_TEXT_FLAGS, info);
			
			// xstart moves past the whole reserved text space, not just the drawn text, so the
			// dropdown lines up at the same place whatever the title length.
			xstart = xstart + textSpace + internalSpacing.y;
		}		
		
		if (hasDropDown && menuItemCount > 0) {
			//Show dropdown button
			info.part = 110;
			info.state = paintState;
			
			Rectangle menuButtonBounds = skin.getRect(info);
			
			if (menuButtonBounds != null) {
				int reserveSpace = 0;
				//If an STabFolder is single this includes the top right area 
				if (parent.single) {
					reserveSpace += parent.getMinimizeVisible() 
									? parent.minButton.getSize().x : 0;
					reserveSpace += parent.getMaximizeVisible()
									? parent.maxButton.getSize().x : 0;					
					// In single mode the dropdown sits right after the drawn title. xstart minus
					// textSpace is the text start plus one spacing, and the title width is added
					// to that.
					int menuButtonTextWidth = itemSkin.textExtent(
							gc, getText(), DRAW_TEXT_FLAGS).x;
					loArea.x = xstart - textSpace + menuButtonTextWidth;
				} else
					loArea.x = xstart + internalSpacing.y
								    - reserveSpace;				
				// dropDownRect.width is not computed here. It comes from preferredWidth, which
				// must run before a paint for the dropdown to get its width.
				loArea.width = dropDownRect.width;
				loArea.y = paintBounds.y + internalSpacing.width;
				loArea.height = paintBounds.height - 
								(internalSpacing.width + internalSpacing.height);
				
				// Update dropDownRect with the new bounds
				dropDownRect.x = loArea.x;
				dropDownRect.y = loArea.y;
				dropDownRect.height = loArea.height;
				
				// Dropdown state 3 adds bit 2 and state 2 adds bit 8. Only when neither applies
				// does a selected tab force state 4.
				int tmpPaintState = paintState;
				if (dropDownState == 3) {
					tmpPaintState |= 2;
				} else if (dropDownState == 2) {
					tmpPaintState |= 8;
				} else if (tabSelected) {
					tmpPaintState = 4;
				}
				
				info.part = 119;
				Font f = skin.getFont(info);
				if (f != null)
					gc.setFont(f);
				
				// The dropdown shows the menu item count as text followed by the arrow decoration.
				String itemCount = Integer.toString(menuItemCount);
				Skin menuSkin = parent.getMenuItemSkin();
				info = new SButtonSkinInfo();
				info.state = tmpPaintState;
				menuSkin.drawBackground(gc, loArea, info);
				menuSkin.drawBorder(gc, loArea, info);
				
				//draw itemCount
				loArea.x += menuButtonBounds.x;
				Point extSize = menuSkin.textExtent(gc, itemCount, DRAW_TEXT_FLAGS);
				loArea.width = extSize.x;
				int top = loArea.y;
				loArea.y += loArea.height / 2 - extSize.y / 2;
				menuSkin.drawText(gc, loArea, itemCount, DRAW_TEXT_FLAGS, info);
				
				extSize = getArrowSize();
				//now draw arrow
				loArea.x += loArea.width + menuButtonBounds.y;
				loArea.width = extSize.x;
				loArea.y = top;
				loArea.y += loArea.height / 2 - extSize.y / 2;
				loArea.height = extSize.y;
				info.part = 4;
				menuSkin.drawDecoration(gc, loArea, info);
			} else {
				dropDownRect.x = 0;
				dropDownRect.y = 0;
				dropDownRect.width = 0;
				dropDownRect.height = 0;
			}
			
		}
		
		//Draw close button
		if (!showCloseOnTabs || 
			!showClose ||
			closeRect.width <= 0 || 
			closeRect.height <= 0) {
		} else {
			// Close state 2 draws with state 8 and close state 3 with state 2. A hovered tab
			// (paint state 8) draws its close button in state 1.
			if (closeImageState == 2) {
				info.state = 8;
			} else if (closeImageState == 3) {
				info.state = 2;
			} else if (paintState == 8) {
				info.state = 1;
			} else {
				info.state = paintState;
			}				

			info.part = 1;

			// The skin gets a copy, so closeRect itself stays as set.
			Rectangle closeRectCopy = new Rectangle(closeRect.x, closeRect.y, closeRect.width, closeRect.height);
			Skin closeButtonSkin = parent.getCloseButtonSkin();
			closeButtonSkin.drawDecoration(gc, closeRectCopy, info);
		}

		//draw focus
		if (tabSelected && parent.isFocusControl()) {
			Rectangle rect = new Rectangle(paintBounds.x, 
					paintBounds.y, 
					paintBounds.width, 
					paintBounds.height);
			// The focus rect is inset 3 from the left and 2 from the top. Width shrinks by 5 and
			// height by 3, e.g. 100x24 becomes 95x21. If either corner falls outside the paint
			// bounds, that corner is reset to the paint bounds.
			int widthDelta = 3;
			int heightDelta = 2;
			rect.x += widthDelta;
			rect.width -= widthDelta * 2 - 1;
			rect.y += heightDelta;
			rect.height -= heightDelta * 2 - 1;
			Rectangle paintSpace = new Rectangle(paintBounds.x, 
					paintBounds.y, 
					paintBounds.width, 
					paintBounds.height);
				if (!paintSpace.contains(rect.x, rect.y)) {
					rect.x = paintSpace.x;
					rect.y = paintSpace.y;
				}
				if (!paintSpace.contains(rect.x + rect.width, rect.y + rect.height)) {
					rect.width = paintSpace.width;
					rect.height = paintSpace.height;
				}
			
			info.part = 2;
			info.state = paintState;
			skin.drawDecoration(gc, rect, info);
		}
		
		if (imageDisposed) {
			setImage(null);
		}
	}
	
	/**
	 * Preferred tab height of this tab item.
	 */
	int preferredHeight(GC gc, boolean tabSelected) {
		Skin skin = parent.getSkin();
		Skin itemSkin = parent.getItemSkin();
		AbstractSkinInfo info = new STabFolderSkinInfo();
		Font font = null;
		
		//Set initial state for skin info
		int skinState = 0;
		if (tabSelected)
			skinState |= 4;
		
		/*
		 * Get the proper height based on the text and/or image.
		 */
		int imageHeight = 0;
		Image image = getImage();
		if (image != null) {
			info.part = 107;
			info.state = skinState;
			Point sz = skin.getSize(info);
			imageHeight = (sz == null || sz.y == -1)
				? image.getBounds().height : sz.y; 
		}
		String text = getText();
		if (skin != null) {
			info.part = 116;
			info.state = skinState;
			font = itemSkin.getFont(info);
		}
		if (font != null && font != gc.getFont()) {
			gc.setFont(font);
		}
		int height = Math.max(imageHeight, 
				itemSkin.textExtent(gc, text, DRAW_TEXT_FLAGS).y);
		
		// With no skin, the fixed margins replace skin padding and the dropdown and close checks
		// are skipped.
		if (skin == null) {
			height += TOP_MARGIN + BOTTOM_MARGIN;
		} else {
			//Add the padding
			info.part = 8;
			info.state = skinState;
			Rectangle itemSpacing = itemSkin.getRect(info);
			height += itemSpacing.y + itemSpacing.height;
			
			//Add the top border spacing; the bottom part only if the item isn't selected
			info.part = 108;
			info.state = skinState;
			Rectangle topSpacing = skin.getRect(info);
			height += topSpacing.y;
			if (!tabSelected)
				height += topSpacing.height;
			
			info.part = 106;
			info.state = skinState;
			Rectangle internalSpacing = skin.getRect(info);
			if (internalSpacing == null) {
				internalSpacing = new Rectangle(0, 0, 0, 0);
			}
			
			//Make sure the tab item height can fit the dropdown
			if (hasDropDown) {
				final Point extSize = new Point(0, 0);
				
				String itemCount = Integer.toString(menuItemCount);
				
				if (skin != null) {
					info.part = 119;
					info.state = skinState;
					gc.setFont(skin.getFont(info));
				}
				
				extSize.y = itemSkin.textExtent(gc, itemCount, DRAW_TEXT_FLAGS).y;
							
				height = Math.max(height, extSize.y + (internalSpacing.width + internalSpacing.height));
			}

			//Make sure the tab item height can fit the close button, if visible
			if (isCloseVisible()) {
				info.part = 1;
				Point closeSize = parent.getCloseButtonSkin().getSize(info);
				if (closeSize == null) {
					closeSize = new Point(0, 0);
				}
				height = Math.max(height, closeSize.y + (internalSpacing.width + internalSpacing.height));
			}
		}
		
		return height;
	}
	
	/** 
	 * Get the minimum width for a tab item. Minimum tab width is defined as text,
	 * image if available, close or dropdown if visible and the interior padding
	 * for the tab item.
	 * 
	 * @param selected Indicates if the tab item is selected or not.
	 */
	int getMinimumWidth(GC gc, boolean selected) {
		if (isDisposed()) return 0;
		Skin skin = parent.getSkin();
		Skin itemSkin = parent.getItemSkin();
		skin.checkGC(gc);
		AbstractSkinInfo info = new STabFolderSkinInfo();
		int width = 0;
		Font font = null;
		int skinState = selected ? 4 : 0;
		Rectangle itemSpacing = null;
		Rectangle internalSpacing = null;
		
		if (skin != null) {
			info.part = 8;
			info.state = skinState;
			itemSpacing = itemSkin.getRect(info);
			info.part = 106;
			internalSpacing = skin.getRect(info);
			info.part = 116;
			font = itemSkin.getFont(info);
		}
		if (itemSpacing == null) itemSpacing = new Rectangle(0, 0, 0, 0);
		if (internalSpacing == null) internalSpacing = new Rectangle(0, 0, 0, 0);
		if (font != null && font != gc.getFont()) {
			gc.setFont(font);
		}
		width += itemSpacing.x;
		
		Image image = getImage();
		if (image != null && (selected || parent.showUnselectedImage)) {
			info.part = 107;
			info.state = skinState;
			Point sz = skin.getSize(info);
			width += (sz == null || sz.x == -1)
				? image.getBounds().width : sz.x; 
		}
		
		String str = getText();
		int alternateWidth = 0;
		int charCount = 0;
		
		if (str != null) {
			if (image != null) width += internalSpacing.x;
			// Titles under 3 chars reserve the width of "XXX". Longer ones measure at most the
			// first MIN_DISPLAY_CHARS graphemes plus the ellipsis, e.g. "Documents" is measured as
			// "Docume...". Exactly 3 chars are measured as they are.
			if (str.length() < 3) {
				width += skin.textExtent(gc, "XXX", DRAW_TEXT_FLAGS).x;//$NON-NLS-1$
			} else if (str.length() > 3) {
				String s = ""; //$NON-NLS-1$
				BreakIterator boundary = BreakIterator.getCharacterInstance();
				boundary.setText(str);
				int l = 0, r = boundary.next();
				// s ends with up to MIN_DISPLAY_CHARS graphemes. A shorter title ends early at
				// DONE but still gets the ellipsis appended.
				do {
					charCount++;
					if (charCount > MIN_DISPLAY_CHARS 
						|| !(r != BreakIterator.DONE && r > 0) )
						break;
					l = r;
					r = boundary.next();
					s = str.substring(0, l);
				} while (true);
				alternateWidth = skin.textExtent(gc, s + ellipsis, DRAW_TEXT_FLAGS).x;
				width += alternateWidth;
			} else {
				alternateWidth = skin.textExtent(gc, str, DRAW_TEXT_FLAGS).x;
				width += alternateWidth;
			}
		} else if (image == null) {
			width += skin.textExtent(gc, "XXX", DRAW_TEXT_FLAGS).x;//$NON-NLS-1$
		}

		/* Add the space for the dropdown widget if necessary */
		if (hasDropDown && menuItemCount > 0) {
			info.state = skinState;
			final Point dropDownArrowSize = getArrowSize();
			
			info.part = 110;
			Rectangle menuButtonBounds = skin.getRect(info);
			
			width += internalSpacing.y;
			if (skin != null) {
				info.part = 119;
				gc.setFont(skin.getFont(info));
			}
			
			String itemCountText = Integer.toString(menuItemCount);
			width += skin.textExtent(gc, itemCountText, DRAW_TEXT_FLAGS).x;

			if (dropDownArrowSize != null)
				width += dropDownArrowSize.x;
			if (menuButtonBounds != null)
				width += menuButtonBounds.x + menuButtonBounds.y + menuButtonBounds.width;
		}
		
		/* Ensure there is enough room for the close button, if visible */
		if (isCloseVisible()) {
			info.part = 1;
			Point closeSize = parent.getCloseButtonSkin().getSize(info);
			if (closeSize != null)
				width += closeSize.x;
			info.part = 111;
			info.state = skinState;
			Rectangle intSpace = skin.getRect(info);
			if (intSpace != null)
				width += intSpace.height;
		}
		
		width += itemSpacing.width;
		if (selected && skin != null) {
			info.part = 111;
			info.state = skinState;
			Rectangle intSpace = skin.getRect(info);
			if (intSpace != null)
				width += intSpace.y * 2;
		}
		
		Point minSize = parent.minTabSize;
		if (minSize != null && minSize.x > width) {
			width = minSize.x;
		}
		
		return width;
	}
		
	/**
	 * Preferred tab width. Unlike getMinimumWidth, it keeps up to MAX_DISPLAY_CHARS graphemes and
	 * adds extra spacing around the dropdown and the close button.
	 */
	int preferredWidth(GC gc, boolean tabSelected) {
		if (isDisposed()) return 0;
		Skin skin = parent.getSkin();
		Skin itemSkin = parent.getItemSkin();
		skin.checkGC(gc);
		AbstractSkinInfo info = new STabFolderSkinInfo();
		int width = 0;
		
		Rectangle itemSpacing = null;
		Rectangle internalSpacing = null;
		Font font = null;
		
		int skinState = 0;
		if (tabSelected)
			skinState |= 4;
		info.state = skinState;
		
		if (skin != null) {
			info.part = 8;
			itemSpacing = itemSkin.getRect(info);
			info.part = 106;
			internalSpacing = skin.getRect(info);
			info.part = 116;
			font = itemSkin.getFont(info);
		}
		if (itemSpacing == null)
			itemSpacing = new Rectangle(0, 0, 0, 0);
		if (internalSpacing == null)
			internalSpacing = new Rectangle(0, 0, 0, 0);
		if (font != null && font != gc.getFont()) {
			gc.setFont(font);
		}
		width += itemSpacing.x;
		
		Image image = getImage();
		if (image != null 
			&& (tabSelected 
			|| parent.showUnselectedImage)) {
			info.part = 107;
			Point sz = skin.getSize(info);
			width += (sz == null || sz.x == -1)
				? image.getBounds().width : sz.x;
		}
		
		String str = getText();
		int alternateWidth = 0;
		int charCount = 0;
		
		if (str == null || str.length() <= 0) {
			// do nothing
		}
		else {
			if (image != null) {
				width += internalSpacing.x;
			}
			// Titles under MIN_DISPLAY_CHARS chars take at least the width of "XXX". Titles over
			// MAX_DISPLAY_CHARS chars are measured as their first MAX_DISPLAY_CHARS graphemes plus
			// the ellipsis. The length test counts UTF-16 chars, while the cut counts graphemes.
			if (str.length() < MIN_DISPLAY_CHARS) {
				Point point1 = skin.textExtent(gc, str, DRAW_TEXT_FLAGS);
				Point point2 = skin.textExtent(gc, "XXX", DRAW_TEXT_FLAGS);//$NON-NLS-1$
				alternateWidth = (point1.x < point2.x) ? point2.x : point1.x;
				width += alternateWidth;
			} else if (str.length() > MAX_DISPLAY_CHARS) {
				String s = ""; //$NON-NLS-1$
				BreakIterator boundary = BreakIterator.getCharacterInstance();
				boundary.setText(str);
				int l = 0, r = boundary.next();
				do {
					charCount++;
					if (charCount > MAX_DISPLAY_CHARS 
							|| !(r != BreakIterator.DONE && r > 0) )
						break;
					l = r;
					r = boundary.next();
					s = str.substring(0, l);
				} while (true);
				
				alternateWidth = skin.textExtent(gc, s + ellipsis, DRAW_TEXT_FLAGS).x;
				width += alternateWidth;
			} else {
				alternateWidth = skin.textExtent(gc, str, DRAW_TEXT_FLAGS).x;
				width += alternateWidth;
			}
		}

		/* Add the space for the dropdown widget if necessary */
		if (hasDropDown && menuItemCount > 0) {
			Point dropDownArrowSize = getArrowSize();
			
			info.part = 110;
			Rectangle menuButtonBounds = skin.getRect(info);
			
			width += internalSpacing.y + internalSpacing.y;
			if (skin != null) {
				info.part = 119;
				gc.setFont(skin.getFont(info));
			}
			
			String itemCountText = Integer.toString(menuItemCount);
			// Side effect: this is the only place dropDownRect.width is set, and onPaint draws the
			// dropdown with it.
			dropDownRect.width = skin.textExtent(gc, itemCountText, DRAW_TEXT_FLAGS).x;

			if (dropDownArrowSize != null)
				dropDownRect.width += dropDownArrowSize.x;
			if (menuButtonBounds != null)
				dropDownRect.width += menuButtonBounds.x + menuButtonBounds.y + menuButtonBounds.width;
			width += dropDownRect.width;
		}
		
		/* Add the space for the close widget if necessary */
		if (isCloseVisible()) {
			info.part = 1;
			Point closeSize = parent.getCloseButtonSkin().getSize(info);
			if (closeSize != null)
				width += closeSize.x + internalSpacing.y;// add spacing
		}
		
		width += itemSpacing.width + internalSpacing.y;// add spacing
		if (tabSelected && skin != null) {
			info.part = 111;
			Rectangle intSpace = skin.getRect(info);
			if (intSpace != null)
				width += intSpace.y * 2;
		}
		
		Point maxSize = parent.maxTabSize;
		Point minSize = parent.minTabSize;
		// minTabSize is applied before maxTabSize, so the maximum wins when they conflict. A
		// maxTabSize x of 0 or less means no cap.
		if (minSize != null && minSize.x > width) {
			width = minSize.x;
		}
		if (maxSize != null && maxSize.x > 0 && maxSize.x < width) {
			width = maxSize.x;
		}
		return width;
	}
	
	/**
	 * Return true if the tab item's close button is visible.
	 */
	private boolean isCloseVisible() {
		if (!parent.getShowCloseOnTabs() ||
			!showClose ||
			closeRect.width <= 0 || 
			closeRect.height <= 0) {
			return false;
		} else {
			return true;
		}
	}

	/** 
	 * Get the minimum height for a tab item. Minimum tab height is defined as text,
	 * image if available, close or dropdown if visible and the interior padding
	 * for the tab item.
	 * 
	 * @param selected Indicates if the tab item is selected or not.
	 */
	int getMinimumHeight(GC gc, boolean selected) {
		if (isDisposed()) return 0;
		Skin skin = parent.getSkin();
		Skin itemSkin = parent.getItemSkin();
		AbstractSkinInfo info = new STabFolderSkinInfo();
		int height = 0;
		Font font = null;
		int skinState = selected ? 4 : 0;
		Rectangle itemSpacing = null;
		Rectangle internalSpacing = null;
		
		if (skin != null) {
			info.part = 8;
			info.state = skinState;
			itemSpacing = itemSkin.getRect(info);
			info.part = 106;
			internalSpacing = skin.getRect(info);
			info.part = 116;
			font = itemSkin.getFont(info);
		}
		if (itemSpacing == null) itemSpacing = new Rectangle(0, 0, 0, 0);
		if (internalSpacing == null) internalSpacing = new Rectangle(0, 0, 0, 0);
		if (font != null && font != gc.getFont()) {
			gc.setFont(font);
		}
		height += itemSpacing.y;
		
		Image image = getImage();
		if (image != null && (selected || parent.showUnselectedImage)) {
			info.part = 107;
			info.state = skinState;
			Point sz = skin.getSize(info);
			height += (sz == null || sz.y == -1)
				? image.getBounds().height : sz.y; 
		}

		String str = getText();
		
		if (str != null && str.length() > 0){
			if (image != null) height += internalSpacing.y;
			skin.checkGC(gc);
			height += skin.textExtent(gc, str, DRAW_TEXT_FLAGS).y;
		} else if (image == null) {
			height += skin.textExtent(gc, "X", DRAW_TEXT_FLAGS).y;//$NON-NLS-1$
		}

		/* Add the space for the dropdown widget if necessary */
		if (hasDropDown && menuItemCount > 0) {
			info.state = skinState;
			final Point dropDownArrowSize = getArrowSize();
			
			info.part = 110;
			Rectangle menuButtonBounds = skin.getRect(info);
			
			height += internalSpacing.x;
			if (skin != null) {
				info.part = 119;
				gc.setFont(skin.getFont(info));
			}
			
			String itemCountText = Integer.toString(menuItemCount);
			height += skin.textExtent(gc, itemCountText, DRAW_TEXT_FLAGS).y;

			if (dropDownArrowSize != null)
				height += dropDownArrowSize.y;
			if (menuButtonBounds != null)
				height += menuButtonBounds.y + menuButtonBounds.x + menuButtonBounds.height;
		}
		
		/* Ensure there is enough room for the close button, if visible */
		if (isCloseVisible()) {
			info.part = 1;
			Point closeSize = parent.getCloseButtonSkin().getSize(info);
			if (closeSize != null)
				height += closeSize.y;
			info.part = 111;
			info.state = skinState;
			Rectangle intSpace = skin.getRect(info);
			if (intSpace != null)
				height += intSpace.width;
		}
		
		height += itemSpacing.height;
		if (selected && skin != null) {
			info.part = 111;
			info.state = skinState;
			Rectangle intSpace = skin.getRect(info);
			if (intSpace != null)
				height += intSpace.x * 2;
		}
		
		Point minSize = parent.minTabSize;
		if (minSize != null && minSize.y > height) {
			height = minSize.y;
		}
		
		return height;
	}
	
	/**
	 * @param control The control to be placed in the tab item
	 */
	public void setControl(Control control) {
		// A non-null control must be undisposed and a child of the folder. The previous control is
		// hidden. The new one is sized to the client area and shown only if this is the selected
		// item.
		checkWidget();
		if (control != null) {
			if (control.isDisposed()) {
				SWT.error(SWT.ERROR_INVALID_ARGUMENT);
			}
			if (control.getParent() != parent) {
				SWT.error(SWT.ERROR_INVALID_PARENT);
			}
		}
		if (this.control != null && !this.control.isDisposed()) {
			this.control.setVisible(false);
		}
		this.control = control;
		if (this.control != null) {
			if (parent.indexOf(this) == parent.getSelectionIndex()) {
				this.control.setBounds(parent.getClientArea());
				this.control.setVisible(true);
			} else {
				this.control.setVisible(false);
			}
		}
	}
	
	/**
	 * @param image image for the tab item
	 */
	public void setImage(Image image) {
		checkWidget();
		if (image != null && image.isDisposed()) {
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		}
		// nothing to do if the same image is already set
		if (image != null && image.equals(getImage())) {
			return;
		}
		super.setImage(image);	
		
		if (!parent.updateTabHeight(parent.tabHeight, false))
			parent.updateItems();
		parent.redraw();
	}

	/**
	 * @param text text for the tab item
	 */
	public void setText(String text) {
		checkWidget();
		// text must not be null; equals is called on it directly.
		if (text.equals(getText()))
			return;
		super.setText(text);
		parent.updateItems();
		parent.redraw();
	}

	/**
	 * Sets the tool tip text for the tab item.
	 */
	public void setToolTipText(String string) {
		checkWidget();
		
		// A null or empty string leaves the previous tool tip unchanged.
		if (string != null && string.length() > 0) {
			toolTipText = string.replaceAll("\n", " "); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	boolean isTitleTruncated() {
		return bTitleTruncated;
	}

	public void addMenuListener(MenuListener listener) {
		// Duplicate listeners are ignored. No widget check is made, and a null listener is kept
		// but skipped by activateMenu.
		if (!menuListeners.contains(listener))
			menuListeners.add(listener);
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		TypedListener typedListener = new TypedListener (listener);
		addListener(SWT.Selection,typedListener);
		addListener(SWT.DefaultSelection,typedListener);
	}
	
	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);	
	}
		
	public void removeMenuListener(MenuListener listener) {
		if (menuListeners.contains(listener)) {
			menuListeners.remove(listener);
		}
	}
	
	/**
	 * Sets the number of menu items for the menu associated with this item.
	 * 
	 * @param count The number of menu items in this item's menu.
	 */
	public void setMenuItemCount(int count) {
		// Ignored once the folder is gone. The dropdown is drawn and sized only when hasDropDown
		// is set and the count is above 0, so changing it updates the tab height, layout and
		// paint.
		if (parent == null || parent.isDisposed()) {
			return;
		}
		this.menuItemCount = count;
		parent.updateTabHeight(-1, true);
		parent.updateItems();
		parent.redraw();
	}
	
	private Point getArrowSize() {
		// The arrow size is looked up in state 4 for the selected item and 0 otherwise.
		int skinState = this.equals(getParent().getSelection())
			? 4 : 0;
		final Skin menuSkin = parent.getMenuItemSkin();
		final SButtonSkinInfo menuSkinInfo = new SButtonSkinInfo();
		menuSkinInfo.part = 4;
		menuSkinInfo.state = skinState;
		return menuSkin.getSize(menuSkinInfo);
	}
	
	public int getMenuItemCount() {
		if (parent == null || this.isDisposed()) {
			return 0;
		}
		return menuItemCount;
	}
	
	void activateMenu() {
		// Each non-null listener gets its own event, with this item as both widget and item.
		for (Iterator it = menuListeners.iterator(); it.hasNext();){
			MenuListener listener = (MenuListener) it.next();
			if (listener != null) {
				Event event = new Event();
				event.widget = this;
				event.item = this;
				listener.menuShown(new MenuEvent(event));
			}
		}
	}

	/**
	 * Get the minimum/maximize buttons total width available if any in single 
	 * tab folder style.
	 * 
	 * @return The total width for the minimum/maximize buttons
	 */
	private int computeMinMaxWidth() {
		int minMaxButtonsWidth = 0;
		
		// Only single mode reserves room for the top-right buttons and area; otherwise this is 0.
		if (parent.single) {
			int minWidth, maxWidth, otherWidth;
			minWidth = maxWidth = otherWidth = 0;

			if (parent.getMinimizeVisible() && parent.minButton != null)
				minWidth = parent.minButton.getSize().x;
			
			if (parent.showMax && parent.maxButton != null)	
				maxWidth = parent.maxButton.getSize().x;	
			
			if (parent.topRight != null)
				otherWidth = parent.topRightRect.width;
			
			minMaxButtonsWidth = minWidth + maxWidth + otherWidth;
		}
		
		return minMaxButtonsWidth;
	}
}
