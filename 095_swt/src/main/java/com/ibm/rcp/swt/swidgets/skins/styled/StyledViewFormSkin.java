/*
 * Paints a view form: a fixed-height title bar background, title text, a centred image and a focus
 * rectangle. Each draw method acts only on one part number and does nothing for others. getSize
 * returns null for any part other than 19 and 20. Text and image drawing turn off the GC's
 * advanced mode and then restore it. loadImage is a static helper that reads an image from a class
 * resource.
 */
package com.ibm.rcp.swt.swidgets.skins.styled;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * StyledViewForm skin
 * 
 * 
 */
public class StyledViewFormSkin extends AbstractStyledSkin
{
    /**
     * Creates the skin for the given display.
     */
    public StyledViewFormSkin(Display display)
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
        switch (info.part)
        {
            case 19:
                // The height 26 is fixed here and does not scale with DPI, unlike the toolbar
                // height.
                return new Point(-1, 26);
            case 20:
                return new Point(-1, -1);
            default:
                // Callers get null, not a Point, for any part other than 19 and 20.
                return null;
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
        return super.getRect(info);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see AbstractSkin#drawBorder(GC, Rectangle, AbstractSkinInfo)
     */
    @Override
    public void drawBorder(GC gc, Rectangle bounds, AbstractSkinInfo info)
    {
        super.drawAdvancedBorder(gc, bounds, info);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see AbstractSkin#drawBackground(GC, Rectangle, AbstractSkinInfo)
     */
    @Override
    public void drawBackground(GC gc, Rectangle bounds, AbstractSkinInfo info)
    {
        checkGC(gc);
        switch (info.part)
        {
            // Only part 25 paints a background; every other part paints nothing.
            case 25:
                drawTitleBarBackground(gc, bounds, info);
                break;
            default:
                break;
        }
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
            case 2:
            	gc.drawFocus(bounds.x,bounds.y,bounds.width,bounds.height);
                break;
            default:
                break;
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
        // Drawing with advanced mode off, and then restoring the saved flag, leaves the caller's
        // GC as it was.
        gc.setAdvanced(false);
        int i = getStateIndex(info);
        
        switch (info.part)
        {
            case 6:
                // Font and colour come from the same state index, so a state's text style is
                // picked as a pair.
                gc.setFont(fonts[i]);
                gc.setForeground(foregroundColor[i]);
                gc.drawText(text, bounds.x, bounds.y, flags);
                break;
            default:
                break;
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
        
        switch (info.part)
        {
            case 8:
                // Only part 8 draws an image, and a null image is ignored inside
                // drawCenteredImage.
                drawCenteredImage(gc, bounds, image);
                break;
            default:
                break;
        }
        gc.setAdvanced(backup);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see AbstractSkin#dispose()
     */
    @Override
    public void dispose()
    {
        super.dispose();
    }
    
    private void drawTitleBarBackground(GC gc, Rectangle bounds, AbstractSkinInfo info)
    {
        drawAdvancedBackground(gc, bounds, info);
    }
    
    /**
     * Centres the image in the bounds and shifts it one pixel further right. For bounds
     * (0,0,20,20) and a 16x16 image, x is (20-16)/2+1 = 3 and y is 2. A larger image gives
     * negative offsets and is drawn partly outside the bounds.
     */
    private void drawCenteredImage(GC gc, Rectangle bounds, Image image)
    {
        if (image != null)
        {
            Rectangle size = image.getBounds();
            Rectangle centeredBounds = new Rectangle(
                    bounds.x + ((bounds.width - size.width) / 2) + 1, bounds.y
                            + ((bounds.height - size.height) / 2), size.width, size.height);
            gc.drawImage(image, centeredBounds.x, centeredBounds.y);
        }
    }
    
    /**
     * Returns null when the resource is missing or SWT cannot decode it; otherwise the caller
     * receives a new Image and must dispose it. The stream is closed in the finally block on both
     * paths, and a failed close is ignored.
     */
    static Image loadImage(Display display, Class clazz, String string)
    {
        Image image = null;
        InputStream stream = clazz.getResourceAsStream(string);
        if (stream == null)
            return null;
        try
        {
            image = new Image(display, stream);
        }
        catch (SWTException ex)
        {
            // Silently ignore this exception
        }
        finally
        {
            try
            {
                stream.close();
            }
            catch (IOException e)
            {
                // Ignore
            }
        }
        return image;
    }
}
