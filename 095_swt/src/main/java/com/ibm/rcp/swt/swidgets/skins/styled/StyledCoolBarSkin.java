/*
 * Skin for a cool bar that reports fixed sizes and rectangles by part number and paints two
 * decorations. getSize and getRect return null for any part they do not list, so callers must
 * handle null, and getInsets always returns null. drawDecoration checks the GC, then sends part 14
 * to drawChevron and part 41 to drawGripper; text and image drawing do nothing. The chevron grows
 * with the screen DPI through DefaultStyledElement.DIP2DDP, while the gripper scales with the
 * height of its rectangle.
 */
package com.ibm.rcp.swt.swidgets.skins.styled;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 *  This Skin handles the CoolBar, its chevron and gripper
 */
public class StyledCoolBarSkin extends AbstractStyledSkin {
    
    public StyledCoolBarSkin(Display display){
        super(display);
    }
    
    public Rectangle getInsets(AbstractSkinInfo skinInfo) {
        return null;
    }

    /**
     * Part 41 gets width 10 with SWT.DEFAULT as its height, part 20 gets -1,-1, and unlisted parts
     * get null.
     */
    public Point getSize(AbstractSkinInfo skinInfo) {
        switch(skinInfo.part){
        case 14:{
            return new Point(15,18);
        }
        case 41:{
            return new Point(10,SWT.DEFAULT);
        }
        case 19:
        	return new Point(26,26);
        case 20:
            return new Point(-1,-1);
        }
        return null;
    }
 
    /**
     * Parts 11, 5, 40 and 21 get fixed rectangles; any other part gets null rather than an empty
     * rectangle.
     */
    public Rectangle getRect(AbstractSkinInfo skinInfo) {
        switch(skinInfo.part){
        case 11:
            return new Rectangle (0,0,0,0);

        case 5:{
            return new Rectangle(0,0,1,0);
        }
        
        case 40:{
        	return new Rectangle(3,8,4,3);
        }
        case 21:{
        	return new Rectangle(0,0,2,0);
        }
        }
        return null;
    }

    public void drawBorder(GC gc, Rectangle rc, AbstractSkinInfo skinInfo) {
        drawSimpleBorder(gc,rc,skinInfo);
    }

    public void drawBackground(GC gc, Rectangle rc, AbstractSkinInfo skinInfo) {
        drawSimpleBackground(gc,rc,skinInfo);
    }
    
    /**
     * Draws a double downward chevron in dark gray, one pixel at a time, centred on rc; both
     * offsets stay zero and state is not read.
     */
    private void drawChevron(GC gc, Rectangle rc, int state){
    	int x_offset = 0;
    	int y_offset = 0;

    	// rcYDip is larger than rc.height only when DPIY is known and above 96 and the height
    	// survives integer scaling, e.g. height 20 at 120 DPI gives 20*120/96 = 25; when DPIY is
    	// -1 it equals the height and the small chevron is drawn.
    	int rcYDip = DefaultStyledElement.DIP2DDP(rc.height);
    	
    	gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
        //draw the chevron; a taller one when the display scales up
    	if (rcYDip > rc.height) {
    		// In the scaled case these four points add two wider rows on top, making the upper V
    		// nine pixels wide (centre-4 to centre+4) over rows centre-3 to centre+1.
    		gc.drawPoint(rc.x + rc.width / 2 - 4 + x_offset, rc.y + rc.height / 2 - 3 + y_offset);
    		gc.drawPoint(rc.x + rc.width / 2 + 4 + x_offset, rc.y + rc.height / 2 - 3 + y_offset);
    		gc.drawPoint(rc.x + rc.width / 2 - 3 + x_offset, rc.y + rc.height / 2 - 2 + y_offset);
    		gc.drawPoint(rc.x + rc.width / 2 + 3 + x_offset, rc.y + rc.height / 2 - 2 + y_offset);
    	}
    	// These five points are the base V in both cases: rows centre-1 to centre+1, narrowing
    	// from five pixels wide to one.
    	gc.drawPoint(rc.x + rc.width / 2 - 2 + x_offset, rc.y + rc.height / 2 - 1 + y_offset);
        gc.drawPoint(rc.x + rc.width / 2 + 2 + x_offset, rc.y + rc.height / 2 - 1 + y_offset);
        gc.drawPoint(rc.x + rc.width / 2 - 1 + x_offset, rc.y + rc.height / 2 + y_offset);
        gc.drawPoint(rc.x + rc.width / 2 + 1 + x_offset, rc.y + rc.height / 2 + y_offset);
        gc.drawPoint(rc.x + rc.width / 2 + x_offset, rc.y + rc.height / 2 + 1 + y_offset);

    	// The lower V is nine pixels wide over rows centre+4 to centre+8 when scaled, leaving two
    	// blank rows under the upper V, or five pixels over rows centre+3 to centre+5 otherwise,
    	// leaving one.
    	if (rcYDip > rc.height) {
    		gc.drawPoint(rc.x + rc.width / 2 - 4 + x_offset, rc.y + rc.height / 2 + 4 + y_offset);
            gc.drawPoint(rc.x + rc.width / 2 + 4 + x_offset, rc.y + rc.height / 2 + 4 + y_offset);
            gc.drawPoint(rc.x + rc.width / 2 - 3 + x_offset, rc.y + rc.height / 2 + 5 + y_offset);
            gc.drawPoint(rc.x + rc.width / 2 + 3 + x_offset, rc.y + rc.height / 2 + 5 + y_offset);
            gc.drawPoint(rc.x + rc.width / 2 - 2 + x_offset, rc.y + rc.height / 2 + 6 + y_offset);
            gc.drawPoint(rc.x + rc.width / 2 + 2 + x_offset, rc.y + rc.height / 2 + 6 + y_offset);
            gc.drawPoint(rc.x + rc.width / 2 - 1 + x_offset, rc.y + rc.height / 2 + 7 + y_offset);
            gc.drawPoint(rc.x + rc.width / 2 + 1 + x_offset, rc.y + rc.height / 2 + 7 + y_offset);
            gc.drawPoint(rc.x + rc.width / 2 + x_offset, rc.y + rc.height / 2 + 8 + y_offset);
        }
    	else {
    		gc.drawPoint(rc.x + rc.width / 2 - 2 + x_offset, rc.y + rc.height / 2 + 3 + y_offset);
    		gc.drawPoint(rc.x + rc.width / 2 + 2 + x_offset, rc.y + rc.height / 2 + 3 + y_offset);
    		gc.drawPoint(rc.x + rc.width / 2 - 1 + x_offset, rc.y + rc.height / 2 + 4 + y_offset);
    		gc.drawPoint(rc.x + rc.width / 2 + 1 + x_offset, rc.y + rc.height / 2 + 4 + y_offset);
    		gc.drawPoint(rc.x + rc.width / 2 + x_offset, rc.y + rc.height / 2 + 5 + y_offset);
    	}

    }
    
    /**
     * Draws an outlined rounded rectangle 65% of rc's height, centred vertically, starting 2
     * pixels in and 7 pixels narrower than rc; e.g. height 10 gives (int)6.5 = 6, placed at rc.y +
     * 5 - 3 = rc.y + 2.
     */
    private void drawGripper(GC gc, Rectangle rc, int state){
        int height = (int)(rc.height*0.65F);
        int ypos = rc.y+(rc.height/2 - height/2);
        gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
        gc.drawRoundRectangle(rc.x+2,ypos,rc.width - 7, height, 2, 2);
    }
    
    /**
     * checkGC runs before the part is examined; parts other than 14 and 41 draw nothing.
     */
    public void drawDecoration(GC gc, Rectangle rc, AbstractSkinInfo skinInfo) {
        checkGC(gc);
        switch(skinInfo.part){
        case 14:{
            drawChevron(gc,rc,skinInfo.state);
            break;
        }
        case 41:{
            drawGripper(gc,rc,skinInfo.state);
            break;
        }
        }
    }

	/**
	 * This skin draws no text or images; both methods are empty.
	 */
	public void drawText(GC gc, Rectangle rc, String text, int fmt, AbstractSkinInfo skinInfo) {
	}

	public void drawImage(GC gc, Rectangle rc, Image image, AbstractSkinInfo skinInfo) {
	}
}
