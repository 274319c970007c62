/*
 * Supplies colors for the cells of a table column: foreground, background and style come from a
 * value cell paint modifier, with the table's own colors used when it gives none, and a two-color
 * gradient is built from the background. The object is also an invisible child composite of the
 * table, so the style service can style it. setStyles captures a background color or gradient for
 * the element named type under column under mailtable, and in vertical display that color replaces
 * white cells. Colors for the optional darker gradient are allocated in its own resource manager
 * and released by dispose after the composite itself.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.swt.swidgets.table.IAdvancedPaintModifier;
import com.ibm.rcp.swt.swidgets.table.STable;

import java.util.Map;

import org.eclipse.jface.resource.DeviceResourceException;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;

/**
 * Icon paint modifier to display a icon depending on the mail style and column.
 */
public class CSITableViewerIconPaintModifier extends Composite implements IAdvancedPaintModifier, com.ibm.workplace.ui.widgets.skins.StyledSkin, StyledWidget {

    final STable table;
    final CSITableViewerValueCellPaintModifier valueCellPaintModifier;
    private ResourceManager _resourceManager = null;
    /**
     * Off by default; setPaintGradientColor turns on the darker derived gradient for non-white
     * cells in vertical display.
     */
    private boolean isPaintGradientColor = false;
    /**
     * These names must match the parent chain that setStyles checks, mailtable then column then
     * type.
     */
    static final String CSI_LIST_TABLE = "mailtable";
    static final String CSI_COLUMN = "column";
    static final String CSI_TYPE = "type";

    /**
     * @param table
     */
    public CSITableViewerIconPaintModifier(STable table, int style, CSITableViewerValueCellPaintModifier valueCellPaintModifier) {
        super(table, style);
        // Hidden, because the composite exists only so it can be styled, not drawn.
        this.setVisible(false);
        this.table = table;
        this.valueCellPaintModifier = valueCellPaintModifier;

        this._resourceManager = new LocalResourceManager(JFaceResources.getResources());

        // The service is looked up in display data under its class name. If none is registered,
        // the type colors stay null and vertical white cells keep plain white.
        StyleService styleService = (StyleService) this.getDisplay().getData(StyleService.class.getName());
        if (styleService != null) {
            styleService.style(this, false, true);
        }

    }

    /**
     * Filled by setStyles and read only in vertical display for white backgrounds, where the
     * single color takes precedence over the array.
     */
    Color typeBackgroundColor = null;
    Color[] typeBackgroundColors = null;

    /**
     * {@inheritDoc}
     */
    public Color getForeground(Object element) {
        // The table's foreground is used when the value cell modifier returns null.
        Color color = this.valueCellPaintModifier.getForeground(element);
        if (color == null) {
            color = table.getForeground();
        }
        return color;
    }

    /**
     * {@inheritDoc}
     */
    public Color getBackground(Object element) {
        Color c = this.valueCellPaintModifier.getBackground(element);
        if (c == null) {
            c = table.getBackground();
        }
        return c;
    }

    /**
     * {@inheritDoc}
     */
    public int getStyle(Object element) {
        // Style is passed through as is, with no table value substituted.
        return this.valueCellPaintModifier.getStyle(element);

    }

    /**
     * {@inheritDoc}
     */
    public void setStyles(StyledElement element, Map style) {
        // A null map leaves previously captured type colors unchanged.
        if (style != null) {
            // handle background colors of the type column
            StyledElement parent = element.getParentElement();
            if (parent != null) {

                // Only the chain type, then column, then mailtable is accepted; a column without a
                // parent is skipped.
                if (parent.getElementName().equals(CSI_COLUMN)) {
                    if (parent.getParentElement() != null) {
                        if (parent.getParentElement().getElementName().equals(CSI_LIST_TABLE)) {
                            if (element.getElementName() != null) {
                                if (element.getElementName().equals(CSI_TYPE)) {
                                    Color color = (Color) style.get("BACKGROUND_COLOR_PROPERTY");
                                    // Both values are replaced on each match, so a map lacking one
                                    // of the properties sets that one to null.
                                    Color[] colors = (Color[]) style.get("BACKGROUND_GRADIENT_COLOR_PROPERTY");

                                    typeBackgroundColors = colors;
                                    typeBackgroundColor = color;
                                }
                            }
                        }
                    }

                }

            }

        }

    }

    /**
     * {@inheritDoc}
     */
    public StyledElement[] getStyledElements() {
        // Two slots: the mailtable root and type. The column element is built only as type's
        // parent.
        StyledElement styledElements[] = new StyledElement[2];
        String eClass = DefaultStyledElement.getElementClassFromWidget(this);
        String id = DefaultStyledElement.getElementIdFromWidget(this);

        com.ibm.workplace.ui.widgets.skins.DefaultStyledElement tt = new com.ibm.workplace.ui.widgets.skins.DefaultStyledElement(
                /* table */CSI_LIST_TABLE, /* parent element */null, /* e class */null,
                /* pseudo class */"normal", /* id */id, /* widget */this, /* too smart dealing with eleent in state */this);
        styledElements[0] = tt;

        com.ibm.workplace.ui.widgets.skins.DefaultStyledElement column = new com.ibm.workplace.ui.widgets.skins.DefaultStyledElement(tt,
                CSI_COLUMN, null, eClass, "normal", id, this, this);

        com.ibm.workplace.ui.widgets.skins.DefaultStyledElement type = new com.ibm.workplace.ui.widgets.skins.DefaultStyledElement(column,
                CSI_TYPE, null, eClass, "normal", id, this, this);
        styledElements[1] = type;

        return styledElements;
    }

    /**
     * {@inheritDoc}
     */
    public void setNative(boolean native1) {

    }

    /**
     * {@inheritDoc}
     */
    public Color[] getGradientBackgroundColor(Object element) {
        Color topGradientColor = null;
        Color[] gradientColor = null;
        Color backgroundColor = this.getBackground(element);

        // Outside vertical display the result is always the background twice.
        if (!this.table.isVerticalDisplay()) {
            if (backgroundColor != null) {
                topGradientColor = backgroundColor;
                gradientColor = new Color[] { topGradientColor, backgroundColor };
            }
        } else if (backgroundColor != null && (backgroundColor.getBlue() == 0xff && backgroundColor.getGreen() == 0xff && backgroundColor.getRed() == 0xff)) {
            // column color

            if (this.typeBackgroundColor != null) {
                // A single type color wins and is returned as a flat pair.
                topGradientColor = this.typeBackgroundColor;
                gradientColor = new Color[] { topGradientColor, this.typeBackgroundColor };
                return gradientColor;
            }

            if (this.typeBackgroundColors != null) {
                // The styled gradient array is returned as received, not copied.
                return this.typeBackgroundColors;
            }

        } else if (backgroundColor != null) {
            if (this.isPaintGradientColor) {
                if (backgroundColor != null && (backgroundColor.getBlue() != 0xff || backgroundColor.getGreen() != 0xff || backgroundColor.getRed() != 0xff)) {

                    RGB topGradient = null;
                    RGB bottomGradient = null;
                    float[] hsbValues = backgroundColor.getRGB().getHSB();

                    // Example: saturation 0.5 and brightness 0.6 become 0.6 and 0.48, a darker
                    // shade; the midpoint computed next is 0.55 and 0.54.
                    hsbValues[1] += ((1 - hsbValues[1]) * 0.2f);
                    hsbValues[2] = (float) (hsbValues[2] * 0.8);

                    float[] topHsb = backgroundColor.getRGB().getHSB();
                    topHsb[1] = (hsbValues[1] + topHsb[1]) / 2;
                    topHsb[2] = (hsbValues[2] + topHsb[2]) / 2;

                    topGradient = new RGB(hsbValues[0], hsbValues[1], hsbValues[2]);
                    bottomGradient = new RGB(topHsb[0], topHsb[1], topHsb[2]);
                    try {

                        // If the first allocation fails, both colors stay as before and the result
                        // is the background twice. If only the second fails, the result is the
                        // original background followed by the darker color.
                        topGradientColor = this._resourceManager.createColor(topGradient);
                        backgroundColor = this._resourceManager.createColor(bottomGradient);

                    } catch (DeviceResourceException e) {
                    }
                }

            } else {
                // Without gradient painting the non-white cell gets a flat pair.
                topGradientColor = backgroundColor;

            }
        }

        if (topGradientColor != null && backgroundColor != null) {
            // The midpoint color comes first, then the darker color; in the other paths both
            // entries are the same color.
            gradientColor = new Color[] { backgroundColor, topGradientColor };
        } else if (topGradientColor == null && backgroundColor != null) {
            gradientColor = new Color[] { backgroundColor, backgroundColor };
        }

        return gradientColor;

    }

    /**
     * @param isPaintGradientColor
     *            the isPaintGradientColor to set
     */
    public void setPaintGradientColor(boolean isPaintGradientColor) {
        // Takes effect on the next call to getGradientBackgroundColor; colors already handed out
        // are unaffected.
        this.isPaintGradientColor = isPaintGradientColor;
    }

    /**
     * {@inheritDoc}
     */
    public void dispose() {
        // The composite is disposed first, then the manager, which frees every derived gradient
        // color.
        super.dispose();
        this._resourceManager.dispose();
    }

}
