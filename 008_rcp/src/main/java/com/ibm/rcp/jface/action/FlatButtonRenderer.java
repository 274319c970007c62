/*
 * Renders an action as a flat CButton whose text, tooltip and image come from the action, and adds
 * drop-down style for drop-down actions. Colors are copied from the parent so that normal and
 * hover backgrounds and borders all match, leaving the button without a visible frame. Images come
 * from one ImageCache shared by every instance; it is created on first use and disposed when the
 * default display is.
 */
package com.ibm.rcp.jface.action;

import com.ibm.rcp.swt.custom.CButton;
import com.ibm.rcp.ui.widgets.api.jface.ICustomActionBarRenderer;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class FlatButtonRenderer
    implements ICustomActionBarRenderer 
{

    /**
     * Shared across instances, and reset to null when the display is disposed so a later call
     * builds a new cache.
     */
    private static ImageCache globalImageCache;

    public Control createControl(Composite parent, int style, IAction action) 
    {
        // SWT.DROP_DOWN is added only when the action's style includes AS_DROP_DOWN_MENU; a null
        // action gets a plain empty button.
        if ((action != null) && ((action.getStyle() & IAction.AS_DROP_DOWN_MENU) != 0))
        {
            style |= SWT.DROP_DOWN;
        }

        CButton button = new CButton(parent, style);

        if (action != null) 
        {
            final String text = action.getText();
            if (text != null) 
            {
                button.setText(text);
            }
            button.setToolTipText(action.getToolTipText());
            // The image descriptor is resolved through the shared cache, and a null image leaves
            // the button without one.
            final Image buttonimage = getImageCache().getImage(action.getImageDescriptor());
            if (buttonimage != null) 
            {
                button.setImage(buttonimage);
            }
        }
        

        // update the colors on this thing for best behavior
        updateColors(button);
        
        return button;
    }
    
    /**
     * @return the shared image cache, disposed together with the display
     */
    private ImageCache getImageCache() 
    {
        // Registers the disposeExec hook together with the cache, so it happens only on the call
        // that creates the cache.
        ImageCache imageCache = globalImageCache;
        if (imageCache == null) 
        {
            globalImageCache = imageCache = new ImageCache();
            final Display display = Display.getDefault();
            if (display != null) 
            {
                // Disposes the cache when the default Display is disposed, then clears the field
                // so a later display gets a fresh cache.
                display.disposeExec(new Runnable() {
                    public void run() 
                    {
                        if (globalImageCache != null) 
                        {
                            globalImageCache.dispose();
                            globalImageCache = null;
                        }
                    }
                });
            }
        }
        return imageCache;
    }

    /**
     * @param button
     * @param background
     */
    public static void setBackground(CButton button, Color background) 
    {
        // updateColors resets the background to the parent's, so the given color is applied again
        // afterwards. The result is the parent's foreground with the given color on the
        // background, the fills and the borders.
        button.setBackground(background);
         
        updateColors(button);

        button.setBackground(background);
        button.setNormalBackground(new Color[] { background, background }, new int[] { 100 });
        button.setHoverBackground(new Color[] { background, background }, new int[] { 100 });
        button.setNormalBorderColor(new Color[] { background, background });
        button.setHoverBorderColor(new Color[] { background, background });
    }
    
    /**
     * Update the colors on this button
     * @param button
     */
    private static void updateColors(CButton button)
    {
        Color foreColor = button.getParent().getForeground();

        Color backgroundColor = button.getParent().getBackground();

        button.setForeground(foreColor);

        button.setBackground(backgroundColor);

        // Two identical color stops with a percentage of 100 give a solid fill, and matching
        // border colors hide the outline in both normal and hover states.
        button.setNormalBackground(new Color[] { backgroundColor, backgroundColor },
                new int[] { 100 });

        button.setHoverBackground(new Color[] { backgroundColor, backgroundColor },
                new int[] { 100 });

        button.setNormalBorderColor(new Color[] { backgroundColor, backgroundColor });
        button.setHoverBorderColor(new Color[] { backgroundColor, backgroundColor });
    }

}
