package com.ibm.rcp.swt.swidgets.table;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.STableSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.Skin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;

/**
 * <code>STable</code>'s graphic margin item.
 */
class STableMarginItem extends Item {

	STableMargin parentMargin;	
	STable parentTable;
	STableItem tableItem;
	/**
	 * Computed lazily by getBounds; setBounds replaces it.
	 */
	Rectangle boundsRect;
		
	/**
	 * Constructor of <code>STableMarginItem</code> class.
	 * @param parent    STableMargin : The parent margin
	 * @param style    int : The style of margin item
	 */
	public STableMarginItem(STableMargin parent, int style) {
		super(parent, style);
		this.parentMargin = parent;		
		this.parentTable = parent.getParentTable();
	}

	/**
	 * Sets <code>STableItem</code> to the margin item.
	 * @param tableItem STableItem : The <code>STableItem</code>
	 */
	public void setTableItem(STableItem tableItem){
		this.tableItem = tableItem;
	}
		
	/**
	 * Gets <code>STableItem</code> which correspond to the margin item.
	 * @return tableItem STableItem : The table item corresponding to this margin item
	 */
	public STableItem getTableItem(){
		return tableItem;
	}
		
	/**
	 * Paints the margin item.
	 * @param gc GC : The graphic context
	 * @param rect Rectangle : The paint area rectangle.
	 */
	void paint(GC gc, Rectangle rect) {
		if(rect == null) {
			return;		
		}
		Skin skin = parentTable.getSkin();
		AbstractSkinInfo info = new STableSkinInfo(); 
		
		int offsetX = rect.x;		
		gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));				
		if(skin != null) {
			info.part = 19;
			info.state = 0;
			skin.drawBackground(gc, rect, info);
		} else {
			gc.fillRectangle(rect);		
		}
		
		if(parentTable.getSelectionMarginBorderVisible()){
			gc.setLineStyle(SWT.LINE_SOLID);
			if(parentTable.isHighContrast){
				gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
			}else {
				gc.setForeground(parentTable.getLineColor());
			}
			
			if(skin != null) {
				info.part = 5;
				info.state = 0;
				skin.drawBorder(gc, rect, info);
			} else {
				// Without a skin the border is a one-pixel line on the rectangle's last column, x
				// + width - 1.
				gc.drawLine(rect.x + rect.width - 1, rect.y, rect.x + rect.width - 1,
				rect.y + rect.height - 1);
			}
		}

		TableMarginStatus[] status = tableItem.getStatus();

		if (status == null) {
			return;
		}

		int noMarginItem = 0;

		for (; noMarginItem < status.length; noMarginItem++) {
			Image img = status[noMarginItem].getImage();

			if (img != null) {								
				if (parentTable.isHighContrast) {
					// In high contrast every status with an image shows the same selected image.
					img = parentTable.getSelectedImageInHCMode();
				}
				int paddingLeft = 0;
				
				// Uses the same padding rule as STableMargin.setStatus: left padding for the first
				// status and object padding for the rest. A table value of 0 falls back to the
				// status's own cell padding.
				if(noMarginItem == 0)
				{
					paddingLeft = paddingLeft + (parentTable._cellPaddingLeft == 0 ? status[noMarginItem].getCellPadding() : parentTable._cellPaddingLeft) ;
				}else 
				{
					paddingLeft = paddingLeft + (parentTable._objectPadding == 0 ? status[noMarginItem].getCellPadding() : parentTable._objectPadding) ;
				}
				
				int offsetY = getImageOffsetY(rect, img.getBounds());
				if(skin != null) {
					info.part = 29;
					info.state = 0;
					skin.drawImage(gc, new Rectangle(offsetX + paddingLeft, rect.y
							+ offsetY, 0, 0), img, info);
				} else {

					gc.drawImage(img, offsetX + paddingLeft, rect.y
							+ offsetY);
				}
			}
			// Advances by the full status width even without an image, so the columns stay
			// aligned.
			offsetX += status[noMarginItem].getWidth();
		}
	}

	/**
	 * Returns the Y-coordinate to be used when vertically drawing the status image.
	 * @param rect Drawing rectangle
	 * @param imgBounds Images boundaries.
	 * @return the vertical offset that centers the image in the rectangle
	 */
	private int getImageOffsetY(Rectangle rect, Rectangle imgBounds) {
		// Centers the image vertically. For example, a row of 20 and an image of 16 give 2. The
		// result is negative when the image is taller than the row.
		return (rect.height - imgBounds.height) >> 1;
	}
	
	/**
	 * Redraws the margin item and updates the area.
	 */
	public void redraw(){
		Rectangle rect = getBounds();
		parentMargin.getMarginBody().redraw(rect.x, rect.y, rect.width,
				rect.height, true);
	}
	
	/**
	 * Returns the bounds of the margin item.
	 */
	public Rectangle getBounds() {
		// Computed once. Later moves of the table item show only after setBounds.
		if (boundsRect == null) {
			boundsRect = new Rectangle(0, 0, 0, 0);
			boundsRect.x = 0;
			boundsRect.width = parentMargin.getWidth();
			Rectangle tableItemRect = tableItem.getBounds();
			boundsRect.y = tableItemRect.y;
			boundsRect.height = tableItemRect.height;
		}
		return boundsRect;
	}

	/**
	 * Sets the bounds for the margin item.
	 * 
	 * @param rect
	 *            the bounds area
	 */
	public void setBounds(Rectangle rect) {
		this.boundsRect = rect;
	}
	
	/**
	 * Sets the parent <code>STableMargin</code> for the margin item.
	 * 
	 * @param parentMargin
	 *            the new parent margin
	 */
	void setParentMargin(STableMargin parentMargin){
		this.parentMargin = parentMargin;
	}
}
