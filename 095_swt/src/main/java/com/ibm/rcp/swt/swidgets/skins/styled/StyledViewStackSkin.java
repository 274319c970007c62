/*
 * Paints the chrome of a view stack: a state-coloured background, a simple border, two horizontal
 * edge lines, and left- or right-pointing arrow triangles. getSize and getRect return null for
 * every input. Text and image drawing do nothing. Colours are picked through getStateIndex from
 * the inherited bgColor, borderColor and foregroundColor tables. The arrow geometry comes from the
 * three size constants.
 */
package com.ibm.rcp.swt.swidgets.skins.styled;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class StyledViewStackSkin extends AbstractStyledSkin
{
    private static final int ARROW_WIDTH = 4;
    
    private static final int ARROW_HEIGHT = 8;
    
    private static final int GRIPPER_WIDTH = 7;
    
    public StyledViewStackSkin(Display display)
    {
        super(display);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see AbstractSkin#getSize(AbstractSkinInfo)
     */
    @Override
    public Point getSize(AbstractSkinInfo info)
    {
        return null;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see AbstractSkin#getRect(AbstractSkinInfo)
     */
    @Override
    public Rectangle getRect(AbstractSkinInfo info)
    {
        return null;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see AbstractSkin#drawBorder(GC, Rectangle, AbstractSkinInfo)
     */
    @Override
    public void drawBorder(GC gc, Rectangle origin, AbstractSkinInfo info)
    {
        drawSimpleBorder(gc, origin, info);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see AbstractSkin#drawBackground(GC, Rectangle, AbstractSkinInfo)
     */
    @Override
    public void drawBackground(GC gc, Rectangle origin, AbstractSkinInfo info)
    {
        checkGC(gc);
        int i = getStateIndex(info);
        gc.setBackground(bgColor[i]);
        // Fills the whole given rectangle with the state's background colour.
        gc.fillRectangle(origin);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see AbstractSkin#drawDecoration(GC, Rectangle, AbstractSkinInfo)
     */
    @Override
    public void drawDecoration(GC gc, Rectangle origin, AbstractSkinInfo info)
    {
        checkGC(gc);
        
        int i = getStateIndex(info);
        // Parts 1 and 4 go to drawArrow; these are the only parts for which drawDecoration calls
        // it.
        if (info.part == 1 || info.part == 4)
        {
            drawArrow(gc, origin, info);
        }
        if (info.part == 5)
        {
            // The two lines start at x=0 and use rows 0 and origin.height-1, measured from the
            // GC's origin rather than from origin.x and origin.y, and each runs to x=origin.width.
            gc.setForeground(borderColor[0][i]);
            gc.drawLine(0, 0, origin.width, 0);
            gc.drawLine(0, origin.height - 1, origin.width, origin.height - 1);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see AbstractSkin#drawText(GC, Rectangle, String, int, AbstractSkinInfo)
     */
    @Override
    public void drawText(GC gc, Rectangle bounds, String text, int flags, AbstractSkinInfo info)
    {
        
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see AbstractSkin#drawImage(GC, Rectangle, Image, AbstractSkinInfo)
     */
    @Override
    public void drawImage(GC gc, Rectangle bounds, Image image, AbstractSkinInfo info)
    {
        
    }
    
    @Override
    protected void drawArrow(GC gc, Rectangle origin, AbstractSkinInfo info)
    {
        Rectangle bounds = new Rectangle(0, 0, 0, 0);
        int i = getStateIndex(info);
        // With direction 4, part 4 is placed near the right edge: a width of 100 gives x = 100-7+1
        // = 94. All other cases start at origin.x.
        if (info.direction == 4 && info.part == 4)
        {
            bounds.x = origin.width - GRIPPER_WIDTH + 1;
        }
        else
        {
            bounds.x = origin.x;
        }
        // Centres the 8-pixel-tall arrow vertically; a height of 20 puts its top at origin.y+6.
        bounds.y = origin.y + (origin.height - ARROW_HEIGHT) / 2;
        bounds.width = ARROW_WIDTH;
        bounds.height = ARROW_HEIGHT;
        
        int[] points = null;
        if (info.part == 1)
        {
            // Part 1 is a triangle pointing right: its base runs down x+1 from y to y+8, and its
            // tip is at (x+5, y+4).
            points = new int[] { bounds.x + 1, bounds.y, bounds.x + 1, bounds.y + bounds.height,
                bounds.x + 1 + bounds.width, bounds.y + bounds.height / 2 };
        }
        else if (info.part == 4)
        {
            // Part 4 mirrors part 1: the base is at x+5 and the tip at (x+1, y+4), so it points
            // left.
            points = new int[] { bounds.x + bounds.width + 1, bounds.y, bounds.x + bounds.width
                + 1, bounds.y + bounds.height, bounds.x + 1, bounds.y + bounds.height / 2 };
        }
        // fillPolygon paints with the background colour, so the arrow takes the state's foreground
        // colour by setting it as the background.
        gc.setBackground(foregroundColor[i]);
        gc.fillPolygon(points);
    }
}
