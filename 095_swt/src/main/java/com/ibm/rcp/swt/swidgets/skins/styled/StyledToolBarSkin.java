/*
 * Supplies the sizes and drawing for a toolbar: fixed sizes for a few parts, a bar height scaled
 * to the display's vertical DPI, and separator, arrow, focus and drop-cue painting. Border and
 * background painting are handed to the inherited advanced drawing helpers. The size and draw
 * methods look only at info.part and info.direction. Colours come from the inherited
 * foregroundColor and borderColor tables, indexed by getStateIndex, plus a white second separator
 * colour. The bar height is computed once, when the class loads, and is shared with
 * StyledToolItemSkin.
 */
package com.ibm.rcp.swt.swidgets.skins.styled;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class StyledToolBarSkin extends AbstractStyledSkin
{
    /**
     * Second colour of the two-line separator drawn in drawDecoration; it is a display system
     * colour, so this skin does not own it.
     */
    protected Color separatorColor2;
    
    public static final int DefaultWinDPI = 96;
    public static final boolean isWindows = "win32".equals(SWT.getPlatform()); // //$NON-NLS-1$
    
    public static int DPIY = Display.getDefault().getDPI().y;
    /**
     * Computed during static initialisation, which asks Display.getDefault() for its DPI. Loading
     * this class, including through StyledToolItemSkin, therefore needs a usable default display.
     */
    private static final int toolbarHeight = calculateHeightOfToolbar();
    
    /**
     * Get the height of the toolbar
     * 
     * @return the height of the toolbar
     */
    public static int getToolbarHeight()
    {
        return toolbarHeight;
    }
    
    /**
     * Works in float and then rounds. At 96 DPI the result is 21, at 120 DPI 120/96*21 = 26.25
     * gives 26, and at 144 DPI 31.5 rounds up to 32.
     */
    private static int calculateHeightOfToolbar()
    {
        // scale the default height of 21 pixels to the vertical DPI of the display
        return Math.round(((float)Display.getDefault().getDPI().y / (float)DefaultWinDPI)*21);
    }
    
    public StyledToolBarSkin(Display display)
    {
        super(display);
        separatorColor2 = display.getSystemColor(SWT.COLOR_WHITE);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see AbstractSkin#getSize(AbstractSkinInfo)
     */
    @Override
    public Point getSize(AbstractSkinInfo info)
    {
        // Each case returns a new Point, so callers may change the result freely; only part 512
        // asks the superclass.
        switch (info.part)
        {
            case 1:
                return new Point(8, -1);
            case 3:
                return new Point(5, 3);
                
            case 19:
            {
                // Any direction other than SWT.HORIZONTAL, including vertical, puts the bar height
                // on the x axis and leaves y at -1.
                if (info.direction == SWT.HORIZONTAL)
                {
                    return new Point(-1, toolbarHeight);
                }
                return new Point(toolbarHeight, -1);
            }
                
            case 512:
                return super.getSize(info);
            // Part 20 shares the default (-1, -1) answer with every part not listed.
            case 20:
            default:
                return new Point(-1, -1);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see AbstractSkin#drawBorder(GC, Rectangle, AbstractSkinInfo)
     */
    @Override
    public void drawBorder(GC gc, Rectangle bounds, AbstractSkinInfo info)
    {
        drawAdvancedBorder(gc, bounds, info);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see AbstractSkin#drawBackground(GC, Rectangle, AbstractSkinInfo)
     */
    @Override
    public void drawBackground(GC gc, Rectangle bounds, AbstractSkinInfo info)
    {
        drawAdvancedBackground(gc, bounds, info);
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
        // Parts not handled here, such as those the superclass knows, fall through to
        // super.drawDecoration.
        switch (info.part)
        {
            case 1:
            {
                checkGC(gc);
                // This colour is used only by the non-vertical branch; the vertical branch
                // replaces it at once.
                gc.setForeground(foregroundColor[0]);
                if (info.direction == SWT.VERTICAL)
                {
                    // Uses the first entry of borderColor row 3, and falls back to the widget
                    // foreground system colour when that slot is null.
                    int i = 0;
                    if (borderColor[3][i] != null)
                    {
                        gc.setForeground(borderColor[3][i]);
                    }
                    else
                    {
                        gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
                    }
                    gc.drawLine(bounds.x, bounds.y + bounds.height / 2, bounds.x + bounds.width - 1,
                            bounds.y + bounds.height / 2);
                    
                }
                else
                {
                    // Draws two one-pixel vertical lines side by side: a dark one at the centre
                    // and a white one just to its right. With x=10 and width=8 they fall at x=14
                    // and x=15.
                    gc.drawLine(bounds.x + bounds.width / 2, bounds.y, bounds.x
                            + bounds.width / 2, bounds.y + bounds.height - 1);
                    gc.setForeground(separatorColor2);
                    gc.drawLine(bounds.x + bounds.width / 2 + 1, bounds.y, bounds.x
                            + bounds.width / 2 + 1, bounds.y + bounds.height - 1);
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
                drawArrow(gc, bounds, SWT.DOWN, info);
                break;
            }
            case 21:
            {
                drawDropCue(gc, bounds, info);
                break;
            }
            default:
            {
                super.drawDecoration(gc, bounds, info);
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
    
    private void drawFocus(GC gc, Rectangle bounds, int state)
    {
        gc.drawFocus(bounds.x, bounds.y, bounds.width, bounds.height);
    }
    
    /**
     * Paints a three-row downward wedge: a full-width row, a row inset by one pixel on each side,
     * then one pixel at x+2. With the 5x3 size that getSize gives part 3, the rows are 5, 3 and 1
     * pixels wide and centred.
     */
    private void drawArrow(GC gc, Rectangle origin, int direction, AbstractSkinInfo info)
    {
        checkGC(gc);
        
        int i = getStateIndex(info);
        gc.setForeground(foregroundColor[i]);
        gc.drawLine(origin.x, origin.y, origin.x + origin.width - 1, origin.y);
        gc.drawLine(origin.x + 1, origin.y + 1, origin.x + origin.width - 2, origin.y + 1);
        gc.drawPoint(origin.x + 2, origin.y + 2);
    }
    
    /**
     * Every shape here is drawn with fillRectangle, so the fill colour is always
     * foregroundColor[0]. The state colour set on the foreground does not show.
     */
    private void drawDropCue(GC gc, Rectangle bounds, AbstractSkinInfo info)
    {
        checkGC(gc);
        int i = getStateIndex(info);
        gc.setForeground(foregroundColor[i]);
        // Direction 1 draws a bar two pixels tall across the width, starting at x+2, with 6- and
        // 4-pixel tall caps at each end. The caps at the far end sit at x+width and x+width+1,
        // just past bounds.width.
        if (info.direction == 1)
        {
            gc.setBackground(foregroundColor[0]);
            gc.fillRectangle(bounds.x + 2, bounds.y + 2, bounds.width, 2);
            gc.fillRectangle(bounds.x + 2, bounds.y, 1, 6);
            gc.fillRectangle(bounds.x + 3, bounds.y + 1, 1, 4);
            gc.fillRectangle(bounds.x + bounds.width + 1, bounds.y, 1, 6);
            gc.fillRectangle(bounds.x + bounds.width, bounds.y + 1, 1, 4);
        }
        else
        {
            // Any other direction draws the same cue turned on its side: a two-pixel-wide bar down
            // the middle, with 6- and 4-pixel wide caps at the top and bottom rows.
            gc.setBackground(foregroundColor[0]);
            gc.fillRectangle(bounds.x, bounds.y, 6, 1);
            gc.fillRectangle(bounds.x + 1, bounds.y + 1, 4, 1);
            gc.fillRectangle(bounds.x, bounds.y + bounds.height - 1, 6, 1);
            gc.fillRectangle(bounds.x + 1, bounds.y + bounds.height - 2, 4, 1);
            gc.fillRectangle(bounds.x + 2, bounds.y + 2, 2, bounds.height - 4);
        }
    }
}
