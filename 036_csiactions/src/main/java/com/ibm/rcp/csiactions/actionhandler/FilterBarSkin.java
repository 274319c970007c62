/*
 * Keeps the font and background color a style service hands to the filter bar, and serves them to
 * the bar's drawing code. setStyles keeps a font only from the normal-state "toolitem" element of
 * class "viewNoTitle", and a color only from the "filterbar" element. getFont and getBgColor
 * return these values. When high contrast is on, or a value was never set, they fall back to the
 * workbench display's system font and widget background color. A null style map clears both
 * values, so that fallback applies again.
 */
package com.ibm.rcp.csiactions.actionhandler;

import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.workplace.ui.widgets.skins.StyledSkin;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.ui.PlatformUI;

class FilterBarSkin implements StyledSkin {
    private static final String globalCSSClassName = "viewNoTitle";

    private static final String globalCSSSubElementName = "toolitem";

    private static final String notesCSSClassName = "filterbar"; // $NON-NLS-1$

    private Color _filterBarBgColor = null;

    private Font _filterBarFont = null;

    private boolean _highContrast;

    public void setStyles(StyledElement se, Map styleInfo) {
        if (styleInfo == null) {
            _filterBarBgColor = null;
            _filterBarFont = null;
            return;
        }

        String pseudo = se.getPseudoClassName();
        // Any pseudo class other than none or "normal" leaves state at -1, so such an element can
        // never set the font.
        int state = -1;
        if ((pseudo == null) || "normal".equals(pseudo)) {
            state = 0;
        }

        String elementName = se.getElementName();
        String className = se.getClassName();

        if (elementName.equals(globalCSSSubElementName)
                && className.equals(globalCSSClassName) 
                && state == 0) {
            _filterBarFont = (Font) styleInfo.get("FONT_PROPERTY");
        }
        // The color check looks only at the element name, so it applies in any pseudo state and
        // with any class.
        if (elementName.equals(notesCSSClassName)) {
            _filterBarBgColor = (Color) styleInfo
                    .get("BACKGROUND_COLOR_PROPERTY");
        }
    }

    public boolean getHighContrast() {
        return _highContrast;
    }

    public void setHighContrast(boolean nativeWidget) {
        _highContrast = nativeWidget;
    }

    public Font getFont() {
        if (!_highContrast && _filterBarFont != null)
            return _filterBarFont;
        else
            return PlatformUI.getWorkbench().getDisplay().getSystemFont();
    }

    public Color getBgColor() {
        if (!_highContrast && _filterBarBgColor != null)
            return _filterBarBgColor;
        else
            return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
    }
}
