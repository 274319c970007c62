/*
 * Paints menu items: the background comes from the shared simple helper, while border and image
 * are not drawn. Text, check mark and submenu arrow take their colour from a style slot chosen by
 * the state bits: bit 1 picks slot 4, otherwise bit 8 picks slot 1, otherwise slot 0.
 * initDefaultStyles sets slot 1 to the system list-selection colours. getRect and getSize always
 * return null.
 */
package com.ibm.rcp.swt.swidgets.skins.styled;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.SMenuSkinInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 *  This Skin handles menu items
 */
public class StyledMenuItemSkin extends AbstractStyledSkin {

	public StyledMenuItemSkin(Display display) {
		super(display);
	}

	/**
	 * These writes come after super.initDefaultStyles, so they replace any slot-1 colours it set.
	 */
	protected void initDefaultStyles() {
		super.initDefaultStyles();
		bgColor[1] = display.getSystemColor(SWT.COLOR_LIST_SELECTION);
		foregroundColor[1] = display.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
	}

	public void drawBackground(GC gc, Rectangle rc, AbstractSkinInfo info) {
		// Draw simple background
		drawSimpleBackground(gc, rc, info);
	}

	public void drawBorder(GC gc, Rectangle rc, AbstractSkinInfo info) {
	}

	public void drawDecoration(GC gc, Rectangle rc, AbstractSkinInfo info) {
		checkGC(gc);
		if(info instanceof SMenuSkinInfo)
		{
			SMenuSkinInfo menuInfo = (SMenuSkinInfo) info;
	
			switch (info.part) {
			case 14: {
				drawCheckMark(gc, rc, menuInfo.state);
				break;
			}
			case 3: {
				drawArrow(gc, rc, menuInfo.direction, menuInfo.state);
				break;
			}
			}
		}
	}

	public void drawImage(GC gc, Rectangle rc, Image image,	AbstractSkinInfo info) {
		
	}

	public void drawText(GC gc, Rectangle rc, String text, int fmt, AbstractSkinInfo info) {
		boolean old = gc.getAdvanced();
		gc.setAdvanced(false);
		
		// Disabled is tested before selected, so state 9 (bits 1 and 8 both set) picks slot 4, not
		// 1.
		int index = 0; 
		if((info.state & 1) == 1){
            //DISABLED
            index = 4;
        }
		else if((info.state & 8) == 8){
            //SELECTED
            index = 1;
        }
		
		gc.setFont(fonts[index]);
		gc.setForeground(foregroundColor[index]);
		gc.drawText(text, rc.x, rc.y, fmt);
		gc.setAdvanced(old);
	}
	
	/**
	 * Only bit 8 is read here, so state 9 returns fonts[1], while drawText for the same state uses
	 * slot 4.
	 */
	public Font getFont( AbstractSkinInfo info) {
		int index = 0; 
		if((info.state & 8) == 8){
			//SELECTED
			index = 1;
		}
		return fonts[index];
	}
	
	public Rectangle getRect(AbstractSkinInfo info) {
		return null;
	}
	
	public Point getSize(AbstractSkinInfo info) {
		return null;
	}
	
	/**
	 * Fills a triangle with its flat side on rc's left edge and its tip at the middle of the right
	 * edge; dir is not read, so the tip is always at the right.
	 */
	private void drawArrow(GC gc, Rectangle rc, int dir, int state) {
        checkGC(gc);
        
		int index = 0; 
		if((state & 1) == 1){
            //DISABLED
            index = 4;
        }
		else if((state & 8) == 8){
            //SELECTED
            index = 1;
        }
				
        // fillPolygon paints with the background colour, so the slot's foreground colour is set as
        // the background.
        gc.setBackground(foregroundColor[index]);
        int[]pointArr = null;

       
		pointArr = new int[]{
					rc.x,rc.y,
					rc.x,rc.y+rc.height,
					rc.x+rc.width,rc.y+rc.height/2
		};
					
        gc.fillPolygon(pointArr);
    }
    
    /**
     * Three copies of a two-segment tick, each one row lower, give a stroke three pixels thick;
     * the short leg runs down from rc.x to rc.x+2 and the long leg rises to the right edge.
     */
    private void drawCheckMark(GC gc, Rectangle rc, int state) {
        checkGC(gc);
        
		int index = 0; 
		if((state & 1) == 1){
            //DISABLED
            index = 4;
        }
		else if((state & 8) == 8){
            //SELECTED
            index = 1;
        }
        gc.setForeground(foregroundColor[index]);
        
        gc.drawLine(rc.x, rc.y + 2, rc.x + 2, rc.y + 4);
        gc.drawLine(rc.x+ 2, rc.y + 4, rc.x + rc.width - 1, rc.y);
        
        gc.drawLine(rc.x, rc.y + 3, rc.x + 2, rc.y + 5);
        gc.drawLine(rc.x+ 2, rc.y + 5, rc.x + rc.width - 1, rc.y+1);
        
        // Add a third line
        gc.drawLine(rc.x, rc.y + 4, rc.x + 2, rc.y + 6);
        gc.drawLine(rc.x+ 2, rc.y + 6, rc.x + rc.width - 1, rc.y+2);
    }

}
