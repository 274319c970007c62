package com.ibm.rcp.csiviews.util;

import com.ibm.rcp.swt.swidgets.table.IConfiguredFontPaintModifier;
import com.ibm.rcp.swt.swidgets.table.IPaintModifier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * First table column paint modifier that delegates colors and font to a given paint modifier and always uses a bold style.
 */
public class CSITableViewerFirstTCPaintModifier implements IConfiguredFontPaintModifier {

    /**
     * May be null. In that case the colors and the configured font are all null.
     */
    IPaintModifier _paintModifier;

    /**
     * Constructor
     * 
     * @param paintModifier
     *            - The given paint modifier
     */
    public CSITableViewerFirstTCPaintModifier(IPaintModifier paintModifier) {
        _paintModifier = paintModifier;
    }

    /**
     * {@inheritDoc}
     */
    public void dispose() {
    }

    /**
     * {@inheritDoc}
     */
    public Color getBackground(Object element) {
        if (_paintModifier != null) {
            return _paintModifier.getBackground(element);
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    public Color getForeground(Object element) {
        if (_paintModifier != null) {
            return _paintModifier.getForeground(element);
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    public int getStyle(Object element) {
        // The delegate's style is ignored, so this column is always bold.
        return SWT.BOLD;
    }

    /**
     * {@inheritDoc}
     */
    public Font getConfiguredFont(Object element) {
        // A configured font comes only from a delegate that also implements
        // IConfiguredFontPaintModifier. Any other delegate gives null.
        if (_paintModifier != null && _paintModifier instanceof IConfiguredFontPaintModifier) {
            return ((IConfiguredFontPaintModifier) _paintModifier).getConfiguredFont(element);
        }

        return null;
    }
}
