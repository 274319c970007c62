/*
 * Builds rounded action-bar buttons from JFace actions and colours them from the workbench theme
 * or, in high-contrast mode, from system colours. createControl turns the action's drop-down
 * traits into style bits, makes a CButton, copies the text, tooltip and image, then calls
 * updateColors and turns on rounding. Images come from one static cache that every renderer
 * instance shares. The cache is created on first use and disposed when the default display is
 * disposed.
 */
package com.ibm.rcp.jface.action;

import com.ibm.rcp.swt.custom.CButton;
import com.ibm.rcp.swt.graphics.HSL;
import com.ibm.rcp.ui.widgets.api.jface.ICustomActionBarRenderer;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.themes.ITheme;

/**
 * A custom action bar renderer that renders buttons with rounded corners
 * 
 */
public class RoundedButtonRenderer implements ICustomActionBarRenderer {
    
    /**
     * Shared by all instances; it stays null until the first getImageCache call and becomes null
     * again after display disposal.
     */
    private static ImageCache globalImageCache;
    
    /**
     * These keys are looked up in the current theme's ColorRegistry, where a missing key yields a
     * null colour.
     */
    private static String ACTIONBAR_FOREGROUND =
        "com.ibm.rcp.ui.ACTIONBAR_FOREGROUND"; //$NON-NLS-1$
    private static String ACTIONBAR_BACKGROUND_NORMAL_BEGIN =
        "com.ibm.rcp.ui.ACTIONBAR_BACKGROUND_NORMAL_START"; //$NON-NLS-1$
    private static String ACTIONBAR_BACKGROUND_NORMAL_END =
        "com.ibm.rcp.ui.ACTIONBAR_BACKGROUND_NORMAL_END"; //$NON-NLS-1$
    private static String ACTIONBAR_BACKGROUND_HOVER_BEGIN =
        "com.ibm.rcp.ui.ACTIONBAR_BACKGROUND_HOVER_START"; //$NON-NLS-1$
    private static String ACTIONBAR_BACKGROUND_HOVER_END =
        "com.ibm.rcp.ui.ACTIONBAR_BACKGROUND_HOVER_END"; //$NON-NLS-1$    
    private static String ACTIONBAR_BORDER_NORMAL_TOPLEFT =
        "com.ibm.rcp.ui.ACTIONBAR_BORDER_NORMAL_TOPLEFT"; //$NON-NLS-1$
    private static String ACTIONBAR_BORDER_NORMAL_BOTTOMRIGHT =
        "com.ibm.rcp.ui.ACTIONBAR_BORDER_NORMAL_BOTTOMRIGHT"; //$NON-NLS-1$
    private static String ACTIONBAR_BORDER_HOVER_TOPLEFT =
        "com.ibm.rcp.ui.ACTIONBAR_BORDER_HOVER_TOPLEFT"; //$NON-NLS-1$
    private static String ACTIONBAR_BORDER_HOVER_BOTTOMRIGHT =
        "com.ibm.rcp.ui.ACTIONBAR_BORDER_HOVER_BOTTOMRIGHT"; //$NON-NLS-1$    
    /**
     * Unlike the other keys, this one is read as a theme boolean rather than as a colour.
     */
    private static String ACTIONBAR_LIGHTEN_BACKGROUND_HOVER_END =
        "com.ibm.rcp.ui.ACTIONBAR_LIGHTEN_BACKGROUND_HOVER_END"; //$NON-NLS-1$    

    /**
     * Constructor
     */
    public RoundedButtonRenderer() {
        // There is nothing to do here.
    }
    
    /* (non-Javadoc)
     * @see com.ibm.rcp.ui.widgets.api.jface.ICustomActionBarRenderer#createControl(org.eclipse.swt.widgets.Composite, int, org.eclipse.jface.action.IAction)
     */
    
    public Control createControl(Composite parent, int index, IAction action)
    {
    	// With a null action the button is still built and themed, but it has no text, tooltip,
    	// image or extra style bits.
    	if (action != null)
    	{
    		// The caller's style bits in index are kept, and the drop-down bits are ORed on top of
    		// them.
    		if (action instanceof IActionDropDownOnly)
    			index |= 0x40;
    		if((action.getStyle() & IAction.AS_DROP_DOWN_MENU) != 0)
    			index |= SWT.DROP_DOWN;
    	}

        final CButton button = new CButton(parent, index);
        if (action != null)
        {
            String text = action.getText();
            if (text != null)
                button.setText(text);
            button.setToolTipText(action.getToolTipText());
            // The image comes from the shared cache, so the button does not own it and must not
            // dispose it.
            Image image = getImageCache().getImage(action.getImageDescriptor());
            if (image != null)
                button.setImage(image);
        }

        // This runs on the caller's thread and reads Display.getCurrent(), so createControl has to
        // be called on the UI thread.
        updateColors(button);
        button.setRounded(true);
        
        return button;
    }

    private ImageCache getImageCache() {
        // A local copy is used so that the method returns the cache it checked or created, even if
        // disposal later resets the field.
        ImageCache cache = globalImageCache;
        
        if (cache == null) {
            globalImageCache = cache = new ImageCache();
            
            // Display.getDefault() creates the default display if none exists, so the cleanup hook
            // is normally registered.
            Display display = Display.getDefault();
            if (display != null) {
                display.disposeExec(new Runnable() {
                    public void run() {
                        if (globalImageCache != null) {
                            globalImageCache.dispose();
                            // Clearing the field lets a later call build a fresh cache instead of
                            // handing out a disposed one.
                            globalImageCache = null;
                        }
                    }
                });
            }
        }
        
        return cache;
    }
    

    /**
     * Private method that updates the colors on the given button
     * 
     * @param button
     */
    private void updateColors(CButton button) {
        Color[] normalColors, normalBorderColors, hoverColors, hoverBorderColors;        
        // Display.getCurrent() is null off the UI thread, so this line requires a UI-thread
        // caller.
        if (Display.getCurrent().getHighContrast()) {
            // In high contrast, both gradient stops use the same system colour, so the fill is
            // flat and theme colours are ignored.
            normalColors = new Color[] {
                    Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND),
                    Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND) };
            hoverColors = new Color[] {
                    Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND),
                    Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND) };
            normalBorderColors = new Color[] {
                    Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND),
                    Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND) };
            hoverBorderColors = new Color[] {
                    Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND),
                    Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND) };
            button.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
            button.setNormalBackground(normalColors, new int[] { 100 });
            button.setHoverBackground(hoverColors, new int[] { 100 });
            button.setNormalBorderColor(normalBorderColors);
            button.setHoverBorderColor(hoverBorderColors);
        } else {
            // Every colour below is owned by the theme registry, so none is disposed here.
            ITheme theme = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();
            ColorRegistry colorRegistry = theme.getColorRegistry();
            button.setForeground(colorRegistry.get(ACTIONBAR_FOREGROUND));
            normalColors = new Color[] { colorRegistry.get(ACTIONBAR_BACKGROUND_NORMAL_BEGIN),
                    colorRegistry.get(ACTIONBAR_BACKGROUND_NORMAL_END) };

            // for hover background, look for a "Lighter" derived Color to use
            // for the end color.
            Color cEnd = colorRegistry.get(ACTIONBAR_BACKGROUND_HOVER_END);
            if (theme.getBoolean(ACTIONBAR_LIGHTEN_BACKGROUND_HOVER_END)) {
                // The key comes from the end colour's string form, so each distinct hover end
                // colour gets its own cached lighter entry.
                String cEndLighterColor =
                    new StringBuilder(cEnd.toString()).append("_LIGHTER").toString(); //$NON-NLS-1$
                Color cEndLighter = colorRegistry.get(cEndLighterColor);
                if (cEndLighter == null) {
                    // The derived Color is only temporary: its RGB is stored in the registry and
                    // the object is then disposed.
                    cEndLighter = HSL.deriveLighterColor(cEnd);
                    colorRegistry.put(cEndLighterColor, cEndLighter.getRGB());
                    cEndLighter.dispose();
                    // Reading the colour back returns a registry-owned instance, which lives as
                    // long as the registry rather than this button.
                    cEndLighter = colorRegistry.get(cEndLighterColor);
                }
                // If the lighter colour cannot be obtained, the plain hover end colour is used
                // instead.
                if (cEndLighter != null) {
                    cEnd = cEndLighter;
                }
            }
            // In both branches, the first array element is the begin or top-left colour and the
            // second is the end or bottom-right colour.
            hoverColors = new Color[] { colorRegistry.get(ACTIONBAR_BACKGROUND_HOVER_BEGIN), cEnd };
            normalBorderColors = new Color[] {
                    colorRegistry.get(ACTIONBAR_BORDER_NORMAL_TOPLEFT),
                    colorRegistry.get(ACTIONBAR_BORDER_NORMAL_BOTTOMRIGHT) };
            hoverBorderColors = new Color[] {
                    colorRegistry.get(ACTIONBAR_BORDER_HOVER_TOPLEFT),
                    colorRegistry.get(ACTIONBAR_BORDER_HOVER_BOTTOMRIGHT) };
            button.setNormalBackground(normalColors, new int[] { 100 });
            button.setHoverBackground(hoverColors, new int[] { 100 });
            button.setNormalBorderColor(normalBorderColors);
            button.setHoverBorderColor(hoverBorderColors);
        }
        
    }

}
