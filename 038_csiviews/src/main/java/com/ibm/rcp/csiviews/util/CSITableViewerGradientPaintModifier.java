/*
 * Computes a two-color vertical gradient for a table cell from its background color, and gives
 * category rows dated today a dedicated foreground color and background pair taken from the row
 * modifier. The base colors come from the inherited value-cell logic. This class lightens the
 * background through HSB math and allocates the result in its own resource manager, which dispose
 * releases. The constructor flag selects one of two exclusive modes: when it is set, category rows
 * are never treated as today and never get the lightened gradient.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.swt.swidgets.table.IAdvancedPaintModifier;
import com.ibm.rcp.swt.swidgets.table.STableColumn;
import com.ibm.workplace.ui.widgets.calendar.CalendarHelper;

import java.util.Date;

import org.eclipse.jface.resource.DeviceResourceException;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Gradient paint modifier to display a background color depending on the gradient.
 */
public class CSITableViewerGradientPaintModifier extends CSITableViewerValueCellPaintModifier implements IAdvancedPaintModifier {

    /**
     * Saturation is scaled to 40%, and brightness moves 70% of the way toward full.
     */
    private static final float SATURATION_GRADIENT_PERCENT_UP = 0.4f;
    private static final float BRILLIANCE_GRADIENT_PRECENT_DOWN = 0.7f;
    private ResourceManager _resourceManager = null;

    private final CSITableViewerStyleCellPaintModifier rowModifier;
    boolean _isNoGradientForCategories;

    /**
     * @param rowModifier
     * @param style
     * @param colorProvider
     * @param unreadable
     * @param tableCol
     * @param isNoGradientForCategories
     */
    public CSITableViewerGradientPaintModifier(CSITableViewerStyleCellPaintModifier rowModifier, int style, ITableColorProvider colorProvider, boolean unreadable,
            STableColumn tableCol, boolean isNoGradientForCategories) {
        super(rowModifier, style, colorProvider, unreadable, tableCol);
        this.rowModifier = rowModifier;

        // Colors created for gradients belong to this manager and stay valid only until dispose.
        this._resourceManager = new LocalResourceManager(JFaceResources.getResources());

        this._isNoGradientForCategories = isNoGradientForCategories;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Color getForeground(Object element) {

        // In low vision mode no foreground is supplied, and the gradient method also returns null.
        if (CSIViewerHelper.isLowVision()) {
            return null;
        }

        if (this.isCurrentSystemDate(element)) {
            return this.rowModifier.calendarSystemDateForegroundColor;
        }

        return super.getForeground(element);
    }

    /**
     * this indicate if input element is contain todays date.
     * 
     * @param element
     * @return boolean
     */

    public boolean isCurrentSystemDate(Object element) {
        boolean isEqualDate = false;
        // Can hold only when the flag is false, so this test and isTimeSlotEntryInPlanner are
        // never both true for one element.
        if (!this._isNoGradientForCategories && element instanceof DocumentSummary && ((DocumentSummary) element).isCategory()) {
            DocumentSummary ds = (DocumentSummary) element;

            if (ds.getDisplayStartDate() != null) {
                if (CalendarHelper.getInstance().isSameDay(new Date(), ds.getDisplayStartDate())) {
                    isEqualDate = true;
                }
            }

        }

        return isEqualDate;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Color[] getGradientBackgroundColor(Object element) {
        if (CSIViewerHelper.isLowVision()) {
            return null;
        }

        // In striped calendar mode only categories dated today get a gradient; every other element
        // returns null.
        if (CSIViewsPlugin.isCalWithStripes() && !this.isCurrentSystemDate(element)) {
            return null;
        }

        Color[] gradient = null;
        Color bottomGradientColor = null;
        Color backgroundColor = this.getBackground(element);

        // Pure white backgrounds and flagged categories are not lightened.
        if (!this.isTimeSlotEntryInPlanner(element) && backgroundColor != null
                && (backgroundColor.getBlue() != 0xff || backgroundColor.getGreen() != 0xff || backgroundColor.getRed() != 0xff)) {

            RGB topGradient = null;
            float[] hsbValues = backgroundColor.getRGB().getHSB();

            // Example: HSB (h, 0.5, 0.6) becomes saturation 0.2 and brightness 0.6 + 0.4 × 0.7 =
            // 0.88, a paler shade of the same hue.
            hsbValues[1] *= SATURATION_GRADIENT_PERCENT_UP;
            hsbValues[2] += ((1 - hsbValues[2]) * BRILLIANCE_GRADIENT_PRECENT_DOWN);

            topGradient = new RGB(hsbValues[0], hsbValues[1], hsbValues[2]);

            try {
                // If allocation fails, bottomGradientColor stays null and the result becomes the
                // background color twice.
                bottomGradientColor = _resourceManager.createColor(topGradient);
            } catch (DeviceResourceException e) {
            }
        } else if (this.isCurrentSystemDate(element) && rowModifier.calendarSystemDateBackgroundColorArray != null) {
            // The array needs at least two entries. This pair survives only when backgroundColor
            // is null, because the branches below replace it whenever a background exists.
            gradient = new Color[] { this.rowModifier.calendarSystemDateBackgroundColorArray[0], this.rowModifier.calendarSystemDateBackgroundColorArray[1] };
        }

        if (bottomGradientColor != null && backgroundColor != null) {
            // The lightened color comes first, then the original background.
            gradient = new Color[] { bottomGradientColor, backgroundColor };
        } else if (bottomGradientColor == null && backgroundColor != null) {
            gradient = new Color[] { backgroundColor, backgroundColor };
        }

        return gradient;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose() {
        // Releases every color created by createColor, so gradient arrays returned earlier must
        // not be painted with afterwards.
        this._resourceManager.dispose();
    }

    private boolean isTimeSlotEntryInPlanner(Object object) {
        // True only for category summaries when the constructor flag is set.
        if (_isNoGradientForCategories && object instanceof DocumentSummary && ((DocumentSummary) object).isCategory()) {
            return true;
        }
        return false;
    }

}
