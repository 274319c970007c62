package com.ibm.rcp.csiviews.util;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.rcp.swt.swidgets.table.IConfiguredFontPaintModifier;

import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * Row paint modifier of a list table: the colors of a row come from the color provider's first
 * column, and unread documents are bold.
 */
public class CSITableViewerStyleCellPaintModifier implements IConfiguredFontPaintModifier {

    /**
     * Colors of the category row of the current day in a calendar; null while the skin sets none.
     */
    Color calendarSystemDateForegroundColor = null;
    Color[] calendarSystemDateBackgroundColorArray = null;

    private final ITableColorProvider colorProvider;

    public CSITableViewerStyleCellPaintModifier(ITableColorProvider colorProvider) {
        this.colorProvider = colorProvider;
    }

    public Color getForeground(Object element) {
        return colorProvider == null ? null : colorProvider.getForeground(element, 0);
    }

    public Color getBackground(Object element) {
        return colorProvider == null ? null : colorProvider.getBackground(element, 0);
    }

    public int getStyle(Object element) {
        if (element instanceof DocumentSummary && ((DocumentSummary) element).isUnread()) {
            return SWT.BOLD;
        }
        return SWT.NORMAL;
    }

    /**
     * No font is configured for rows; the table's font is used.
     */
    public Font getConfiguredFont(Object element) {
        return null;
    }

    public void dispose() {
    }
}
