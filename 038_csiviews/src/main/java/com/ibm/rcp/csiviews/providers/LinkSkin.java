/*
 * Holds the colors and font that LinkControl paints with, filled by setStyles for each styled
 * element. Each element name sets its own group of fields. The color getters return the styled
 * value unless native mode is on or the value was never set, and otherwise fall back to a display
 * system color.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.workplace.ui.widgets.skins.StyledSkin;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/*
 * CSI Link Control Skin to handle native and styling states
 */

class LinkSkin implements StyledSkin
{

    /**
     * Pseudo-class states; setStyles assigns only NORMAL, HOVER and SELECTED, and an unrecognized
     * pseudo-class leaves the state at -1.
     */
    static final int NORMAL_INDEX = 0;
    static final int HOVER_INDEX = 1;
    static final int SELECTED_INDEX = 2;
    static final int FOCUS_INDEX = 3;

    private boolean isNative;
    private Color bg, fg, sfg, lfg, sbg;
    private Font lfont;
    private Color startBg;
    private Color endBg;
    /**
     * Stored from the primarySelection style and returned as is; onPaint does not read it.
     */
    private Float[] gradientPercents;

    public void setStyles(StyledElement element, Map props)
    {
        // Null properties clear only the link color, selection foreground, foreground, background
        // and font; the gradient colors, percents and secondary background keep their last values.
        if (props == null)
        {
            lfg = null;
            sfg = null;
            fg = null;
            bg = null;
            lfont = null;

            return;
        }
       
        String actualStyle = element.getPseudoClassName();
        int state = -1;
        if (actualStyle == null || "normal".equals(actualStyle))
        {
            state = NORMAL_INDEX;
        }
        else if ("hover".equals(actualStyle))
        {
            state = HOVER_INDEX;
        }
        else if ("selected".equals(actualStyle))
        {
            state = SELECTED_INDEX;
        }

        String name = element.getElementName();
        // Root element styles apply only in the normal state.
        if (name != null
                && "mailnavigator".equals(name) && state == NORMAL_INDEX)
        {
            Color bgColor = (Color) props
                    .get("BACKGROUND_COLOR_PROPERTY");
            if (bgColor != null)
            {
                bg = bgColor;
            }

            Color fgColor = (Color) props.get("COLOR_PROPERTY");
            if (fgColor != null)
            {
                fg = fgColor;
            }
        }
        // Link font and color apply only to a link element whose parent is row, and only in the
        // normal state.
        if (name != null 
                && "link".equals(name) 
                && element.getParentElement()!=null
                && element.getParentElement().getElementName() != null 
                && "row".equals(element.getParentElement().getElementName())
                && state == NORMAL_INDEX)
        {  
            Font font = (Font) props.get("FONT_PROPERTY");
            if (font != null)
            {
                lfont = font;
            }

            Color fgColor = (Color) props.get("COLOR_PROPERTY");
            if (fgColor != null)
            {
                lfg = fgColor;
            }
        }

        // Selection styles apply in any state, as long as the parent is row.
        if (name != null 
                && "primarySelection".equals(name) 
                && element.getParentElement()!=null
                && element.getParentElement().getElementName() != null 
                && "row".equals(element.getParentElement().getElementName()))
        {
            Color fgColor = (Color) props.get("COLOR_PROPERTY");
            if (fgColor != null)
            {
                sfg = fgColor;
            }
            Color[] bgColor = (Color[]) props
                    .get("BACKGROUND_GRADIENT_COLOR_PROPERTY");
            // A gradient needs at least two colors; only the first two are kept, and a shorter
            // array leaves the previous colors in place.
            if (bgColor != null && bgColor.length > 1)
            {
                startBg = bgColor[0];
                endBg = bgColor[1];
            }
            Float percent[] = (Float[]) props
                    .get("BACKGROUND_GRADIENT_PERCENT_PROPERTY");
            if (percent != null)
            {
                gradientPercents = percent;
            }
        }

        if (name != null 
                && "secondarySelection".equals(name) 
                && element.getParentElement()!=null
                && element.getParentElement().getElementName() != null 
                && "row".equals(element.getParentElement().getElementName()))
        {
            Color bgColor = (Color) props
                    .get("BACKGROUND_COLOR_PROPERTY");
            if (bgColor != null)
            {
                sbg = bgColor;
            }
        }

    }

    public Color getStartBg()
    {
        // Every color getter follows the same rule: the styled value only when not native and set,
        // otherwise a system color, here the list-selection color.
        return !isNative && startBg != null 
            ? startBg : PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);
    }

    public Color getEndBg()
    {
        return !isNative && endBg != null 
            ? endBg : PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);
    }

    public Float[] getGradientPercents()
    {
        return gradientPercents;
    }

    public Color getBackground()
    {
        return !isNative && bg != null 
            ? bg : PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
    }

    public Color getForeground()
    {
        return !isNative && fg != null 
            ? fg : PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
    }

    public Color getSelectionForeground()
    {
        return !isNative && sfg != null 
            ? sfg : PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
    }

    public Color getSelectionBackground()
    {
        Display display = PlatformUI.getWorkbench().getDisplay();
        return !isNative && sbg != null 
            ? sbg : (display.getHighContrast() ? display.getSystemColor(SWT.COLOR_LIST_SELECTION) :  display.getSystemColor(SWT.COLOR_GRAY));
    }

    public Color getLinkForeground()
    {
        Display display = PlatformUI.getWorkbench().getDisplay();
        return !isNative && lfg != null 
            ? lfg : (display.getHighContrast() ? display.getSystemColor(SWT.COLOR_LIST_FOREGROUND) : display.getSystemColor(SWT.COLOR_BLUE));
    }

    public Font getLinkFont()
    {
        // The font ignores native mode: a styled font is used whenever one is set, otherwise the
        // system font.
        return lfont == null ? PlatformUI.getWorkbench().getDisplay().getSystemFont() : lfont;
    }
    public void setNative(boolean bool)
    {
        isNative = bool;
    }

}
