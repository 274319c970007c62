/*
 * Paints a button from the styles kept by AbstractStyledSkin. Border and background go straight to
 * the shared simple drawing helpers. Text and image are drawn one pixel down and right when state
 * bit 2 is set, giving a pressed look. getRect returns the superclass rectangle except for part
 * 100, which gets a fixed 3,3,3,3 rectangle.
 */
package com.ibm.rcp.swt.swidgets.skins.styled;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.SButtonSkinInfo;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class StyledButtonSkin extends AbstractStyledSkin {

	public StyledButtonSkin(Display display){
        super(display);
    }
    
    /**
     * Info that is not an SButtonSkinInfo gets the empty 0,0,0,0 rectangle, not the superclass
     * value; part 8 and the default case both defer to super.
     */
    public Rectangle getRect(AbstractSkinInfo skinInfo) {
        Rectangle rc = new Rectangle(0,0,0,0);
        if(skinInfo instanceof SButtonSkinInfo){
            SButtonSkinInfo buttonInfo = (SButtonSkinInfo)skinInfo;
            switch(buttonInfo.part){
            case 8:
                rc = super.getRect(skinInfo);
                break;
            case 100:
                rc = new Rectangle(3,3,3,3);
                break;
            default:
                rc = super.getRect(skinInfo);
                break;
            }
        }
        
        return rc;
    }
    
    public void drawBorder(GC gc, Rectangle rc, AbstractSkinInfo skinInfo) {
        drawSimpleBorder(gc, rc, skinInfo);
    }

    public void drawBackground(GC gc, Rectangle rc, AbstractSkinInfo skinInfo) {
        drawSimpleBackground(gc,rc,skinInfo);
    }

    public void drawText(GC gc, Rectangle rc, String text, int fmt, AbstractSkinInfo skinInfo) {
        // Advanced graphics is switched off for the draw and restored from old afterwards, so the
        // caller's GC mode is left as it was.
        boolean old = gc.getAdvanced();
        gc.setAdvanced(false);
       
        int index = getStateIndex(skinInfo);
        
        int pushed = 0;
        if((skinInfo.state & 2) == 2){
            //PRESSED
            pushed = 1;
        }
        // The index from getStateIndex picks matching entries of the shared fonts and
        // foregroundColor arrays, so it must be in range for both.
        gc.setFont(fonts[index]);
        gc.setForeground(foregroundColor[index]);
        gc.drawText(text,rc.x+pushed, rc.y+pushed, fmt);
        gc.setAdvanced(old);
    }

    public void drawImage(GC gc, Rectangle rc, Image image, AbstractSkinInfo skinInfo) {
        boolean old = gc.getAdvanced();
        gc.setAdvanced(false);
        
        int pushed = 0;
        if((skinInfo.state & 2) == 2){
            //PUSHED
            pushed = 1;
        }
        // Unlike drawText, no font or colour is set here; only the pressed offset applies, e.g. rc
        // at 10,4 with bit 2 set draws at 11,5.
        gc.drawImage(image, rc.x+pushed, rc.y+pushed);
        gc.setAdvanced(old);
    }

}
