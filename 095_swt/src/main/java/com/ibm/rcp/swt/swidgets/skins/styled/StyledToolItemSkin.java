/*
 * Supplies sizes, padding and painting for single toolbar items. Text and images are shifted one
 * pixel while the state has bit 2 set. Part and direction pick the size, and getStateIndex picks
 * the font, colour and border values. Item height comes from StyledToolBarSkin so that items and
 * bar match. Border and background go to the inherited advanced drawing helpers, and the text and
 * image paths turn off the GC's advanced mode and then restore it. Only parts 1, 2 and 3 get
 * decorations.
 */
package com.ibm.rcp.swt.swidgets.skins.styled;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class StyledToolItemSkin extends AbstractStyledSkin
{
    /**
     * Reading the toolbar height here makes StyledToolBarSkin load first, so its DPI-scaled value
     * is ready before any item size is asked for.
     */
    private static final int toolItemHeight = StyledToolBarSkin.getToolbarHeight();
    
    /**
     * Constructor
     * 
     * @param display
     *            the display to operate on
     */
    public StyledToolItemSkin(Display display)
    {
        super(display);
    }
    
    
    @Override
    protected void initDefaultStyles()
    {
        // The superclass defaults are built first, and then only the padding table is replaced.
        super.initDefaultStyles();
        
        // padding per state index
        int[][] padding = {
                { 2, 2, 2, 2, 2, 2, 2 },
				{ 3, 3, 3, 3, 3, 3, 3 },
				{ 1, 1, 1, 1, 1, 1, 1 },
				{ 3, 3, 3, 3, 3, 3, 3 }, };
        // Four rows of seven entries, each row one value repeated, so padding changes between rows
        // but not between state indexes.
        this.padding = padding;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see AbstractSkin#getSize(AbstractSkinInfo)
     */
    @Override
    public Point getSize(AbstractSkinInfo info)
    {
        // Any direction other than SWT.HORIZONTAL counts as not horizontal here.
        boolean horizontal = false;
        if (info.direction == SWT.HORIZONTAL)
        {
            horizontal = true;
        }
        switch (info.part)
        {
            case 1:
            {
                if (horizontal)
                {
                    return new Point(1, -1);
                }
                return new Point(-1, 3);
            }
            case 20:
            {
                return new Point(-1, -1);
            }
            case 3:
            {
                // Directions 1 and 2 give a 5x3 arrow size; every other direction swaps it to 3x5.
                if (info.direction == 2 || info.direction == 1)
                {
                    return new Point(5, 3);
                }
                else
                {
                    return new Point(3, 5);
                }
            }
            
            case 19:
            {
                if (horizontal)
                {
                    return new Point(-1, toolItemHeight);
                }
                return new Point(toolItemHeight, -1);
            }
            default:
                return new Point(-1, -1);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see AbstractSkin#getRect(AbstractSkinInfo)
     */
    @Override
    public Rectangle getRect(AbstractSkinInfo info)
    {
        // Parts other than 8, 16 and 32 get this empty rectangle at (0,0), never null.
        Rectangle bounds = new Rectangle(0, 0, 0, 0);
        switch (info.part)
        {
            case 8:
            {
                bounds = super.getRect(info);
                break;
            }
            case 16:
            {
                bounds = super.getRect(info);
                break;
            }
            case 32:
            {
                bounds = super.getRect(info);
                break;
            }
            
        }
        return bounds;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see AbstractSkin#drawBorder(GC, Rectangle, AbstractSkinInfo)
     */
    @Override
    public void drawBorder(GC gc, Rectangle bounds, AbstractSkinInfo info)
    {
        drawItemBorder(gc, bounds, info);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see AbstractSkin#drawBackground(GC, Rectangle, AbstractSkinInfo)
     */
    @Override
    public void drawBackground(GC gc, Rectangle bounds, AbstractSkinInfo info)
    {
        drawItemBackground(gc, bounds, info);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see AbstractSkin#drawDecoration(GC, Rectangle, AbstractSkinInfo)
     */
    @Override
    public void drawDecoration(GC gc, Rectangle bounds, AbstractSkinInfo info)
    {
        checkGC(gc);
        switch (info.part)
        {
            case 1:
            {
                int i = getStateIndex(info);
                // A separator is drawn only when the state's first border width is positive and
                // the state has bit 2 or bit 8 set, since 0xa is 2|8. For example, state 8 draws
                // it and state 4 does not.
                if (this.borderWidth[0][i] > 0)
                {
                    if (info.direction == SWT.VERTICAL)
                    {
                        if ((info.state & 0xa) != 0)
                        {
                            gc.setForeground(this.borderColor[0][i]);
                            gc.drawLine(bounds.x, bounds.y + bounds.height / 2, bounds.x
                                    + bounds.width - 1, bounds.y + bounds.height / 2);
                        }
                    }
                    else
                    {
                        if ((info.state & 0xa) != 0)
                        {
                            gc.setForeground(this.borderColor[0][i]);
                            // Draws one vertical line through the horizontal centre of the bounds.
                            gc.drawLine(bounds.x + bounds.width / 2, bounds.y, bounds.x
                                    + bounds.width / 2, bounds.y + bounds.height - 1);
                        }
                    }
                }
                break;
            }
            case 2:
            {
                drawFocus(gc, bounds, info.state);
                break;
            }
            case 3:
            {
                // Hands part 3 to the inherited three-argument drawArrow; parts other than 1, 2
                // and 3 draw nothing and are not passed to the superclass.
                drawArrow(gc, bounds, info);
                break;
            }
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
        boolean backup = gc.getAdvanced();
        // Text is drawn with advanced mode off, and the saved flag is put back at the end so the
        // caller's GC keeps its setting.
        gc.setAdvanced(false);
        switch (info.part)
        {
            case 7:
            {
                // Only part 7 draws text; every other part leaves the GC untouched apart from the
                // restored advanced flag.
                drawItemText(gc, bounds, text, flags, info);
                break;
            }
        }
        gc.setAdvanced(backup);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see AbstractSkin#drawImage(GC, Rectangle, Image, AbstractSkinInfo)
     */
    @Override
    public void drawImage(GC gc, Rectangle bounds, Image image, AbstractSkinInfo info)
    {
        boolean backup = gc.getAdvanced();
        gc.setAdvanced(false);
        int offset = 0;
        
        // shift the image by one pixel while pressed
        if ((info.state & 2) == 2)
        {
            offset = 1;
        }
        
        // For example, bounds at (4,4) with state 2 draws the image at (5,5).
        gc.drawImage(image, bounds.x + offset, bounds.y + offset);
        gc.setAdvanced(backup);
    }
    
    private void drawItemText(GC gc, Rectangle bounds, String text, int flags, AbstractSkinInfo info)
    {
        int i = getStateIndex(info);
        gc.setFont(fonts[i]);
        int move = 0;
        gc.setForeground(foregroundColor[i]);
        // When state bit 1 is set, the text is drawn in colour slot 4 and is never shifted, even
        // if bit 2 is also set. State 3 therefore draws in slot 4 at the original position, and
        // state 2 draws in the state colour one pixel down and right.
        if ((info.state & 1) == 1)
        {
            gc.setForeground(foregroundColor[4]);
        }
        else
        {
            if ((info.state & 2) == 2)
            {
                move = 1;
            }
        }
        gc.drawText(text, bounds.x + move, bounds.y + move, flags);
    }
    
    private void drawItemBackground(GC gc, Rectangle bounds, AbstractSkinInfo info)
    {
        drawAdvancedBackground(gc, bounds, info);
    }
    
    private void drawItemBorder(GC gc, Rectangle bounds, AbstractSkinInfo info)
    {
        drawAdvancedBorder(gc, bounds, info);
    }
    
    private void drawFocus(GC gc, Rectangle bounds, int state)
    {
        gc.drawFocus(bounds.x, bounds.y, bounds.width, bounds.height);
    }
}
