package com.ibm.rcp.csiviews.util;

import com.ibm.rcp.swt.swidgets.table.IConfiguredFontPaintModifier;
import com.ibm.rcp.swt.swidgets.table.STableColumn;

import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * Value cell paint modifier of a list table column: the colors the color provider gives for the
 * column, else the row's; the column's font style, bold for unread documents where the column
 * shows unread marks.
 */
public class CSITableViewerValueCellPaintModifier implements IConfiguredFontPaintModifier {

    private final CSITableViewerStyleCellPaintModifier rowModifier;
    private final int style;
    private final ITableColorProvider colorProvider;
    private final boolean unreadable;
    private final STableColumn tableCol;

    /**
     * @param rowModifier the modifier of the rows
     * @param style the font style of the column (SWT.NORMAL, SWT.BOLD, SWT.ITALIC)
     * @param colorProvider the colors of the cells, may be null
     * @param unreadable whether the column shows unread documents in bold
     * @param tableCol the column
     */
    public CSITableViewerValueCellPaintModifier(CSITableViewerStyleCellPaintModifier rowModifier, int style,
            ITableColorProvider colorProvider, boolean unreadable, STableColumn tableCol) {
        this.rowModifier = rowModifier;
        this.style = style;
        this.colorProvider = colorProvider;
        this.unreadable = unreadable;
        this.tableCol = tableCol;
    }

    public Color getForeground(Object element) {
        Color color = colorProvider == null ? null : colorProvider.getForeground(element, tableCol.getIndex());
        return color != null ? color : rowModifier.getForeground(element);
    }

    public Color getBackground(Object element) {
        Color color = colorProvider == null ? null : colorProvider.getBackground(element, tableCol.getIndex());
        return color != null ? color : rowModifier.getBackground(element);
    }

    public int getStyle(Object element) {
        return style | (unreadable ? rowModifier.getStyle(element) : SWT.NORMAL);
    }

    public Font getConfiguredFont(Object element) {
        return rowModifier.getConfiguredFont(element);
    }

    public void dispose() {
    }
}
