/*
 * Supplies the colors and cursors that the table widgets paint with, through one getter for each
 * part of the table: header states (normal, hover, sort, down), rows, cells, selection, gutter,
 * margin, threading area, title and separators. Each color comes from one of three places: a fixed
 * RGB built into a Color by the private TableResourceManager, an indexed color from ColorFactory,
 * or a constant (white, gray, black, dark_gray, arrow, sizewe, hand, no) inherited from the
 * Resources interface. Getters hold no state of their own beyond the manager, so they can be
 * called in any order; dispose must come last, because it is the only call that reaches the
 * manager's colors.
 */
package com.ibm.rcp.swt.swidgets.table;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.RGB;

/**
 * Final and stateless apart from the resource manager, so two instances differ only in which
 * manager created their RGB colors.
 */
public final class STableConstants implements Resources {
    /**
     * Owns every Color made from an explicit RGB in this class; dispose() is the only place it is
     * released.
     */
    private TableResourceManager _resourceManager = new TableResourceManager();

    /**
     * The shadow pair and the font color here repeat the RGB values of
     * getTableHeaderNormalFgColor, getTableHeaderNormalBgColor and getTableHeaderFontFgColor, so a
     * change to one set should be mirrored in the other if both are meant to match.
     */
    public Color getHeaderShadowFgColor() {
        return _resourceManager.createColor(new RGB(0x08, 0x0A, 0x0B));
    }

    public Color getHeaderShadowBgColor() {
        return _resourceManager.createColor(new RGB(0xF7, 0xF5, 0xF4));
    }

    public Color getHeaderFontFgColor() {
        return _resourceManager.createColor(new RGB(0x4D, 0x4D, 0x4D));
    }

    /**
     * ColorFactory indices are shared across the states: 26 serves as both foreground and
     * background for sort and hover, 23 for top and bottom borders, and 24 for left and right
     * borders, so changing one index here changes only this getter, not its twins.
     */
    public Color getHeaderSortFontColor() {
        return ColorFactory.getColor(27);
    }

    public Color getHeaderSortFgColor() {
        return ColorFactory.getColor(26);
    }

    public Color getHeaderSortBgColor() {
        return ColorFactory.getColor(26);
    }

    public Color getHeaderSortTopBorderColor() {
        return ColorFactory.getColor(23);
    }

    public Color getHeaderSortBottomBorderColor() {
        return ColorFactory.getColor(23);
    }

    public Color getHeaderSortRightBorderColor() {
        return ColorFactory.getColor(24);
    }

    public Color getHeaderSortLeftBorderColor() {
        return ColorFactory.getColor(24);
    }

    /**
     * Returns the inherited Resources constant rather than a manager color, so dispose() has no
     * effect on it.
     */
    public Color getHeaderSortBorderColor() {
        return white;
    }

    public Color getHeaderNormalFontColor() {
        return ColorFactory.getColor(24);
    }

    public Color getHeaderNormalFgColor() {
        return ColorFactory.getColor(25);
    }

    public Color getHeaderNormalBgColor() {
        return ColorFactory.getColor(25);
    }

    public Color getHeaderNormalTopBorderColor() {
        return ColorFactory.getColor(23);
    }

    public Color getHeaderNormalBottomBorderColor() {
        return ColorFactory.getColor(23);
    }

    public Color getHeaderNormalRightBorderColor() {
        return ColorFactory.getColor(24);
    }

    public Color getHeaderNormalLeftBorderColor() {
        return ColorFactory.getColor(24);
    }

    public Color getHeaderHoverFontColor() {
        return ColorFactory.getColor(27);
    }

    public Color getHeaderHoverFgColor() {
        return ColorFactory.getColor(26);
    }

    public Color getHeaderHoverBgColor() {
        return ColorFactory.getColor(26);
    }

    public Color getHeaderHoverTopBorderColor() {
        return ColorFactory.getColor(23);
    }

    public Color getHeaderHoverBottomBorderColor() {
        return ColorFactory.getColor(23);
    }

    public Color getHeaderHoverLeftBorderColor() {
        return ColorFactory.getColor(24);
    }

    public Color getHeaderHoverRightBorderColor() {
        return ColorFactory.getColor(24);
    }

    /**
     * The down-state pair uses the same two RGB values as getTableHeaderDownFRColor and
     * getTableHeaderDownBKColor further down.
     */
    public Color getHeaderDownFgColor() {
        return _resourceManager.createColor(new RGB(0xD7, 0xD6, 0xD6));
    }

    public Color getHeaderDownBgColor() {
        return _resourceManager.createColor(new RGB(0xF5, 0xF5, 0xF5));
    }

    public Color getHeaderDownBorderFgColor() {
        return ColorFactory.getColor(18);
    }

    public Color getHeaderDownBorderBgColor() {
        return ColorFactory.getColor(19);
    }

    public Color getTableBgColor() {
        return ColorFactory.getColor(25);
    }

    public Color getTableBorderColor() {
        return ColorFactory.getColor(23);
    }

    public Color getTableRowBgColor() {
        return ColorFactory.getColor(25);
    }

    public Color getTableSelectedRowFgColor() {
        return ColorFactory.getColor(26);
    }

    public Color getTableSelectedRowBgColor() {
        return ColorFactory.getColor(26);
    }

    /**
     * Secondary selection uses the inherited gray constant, while primary selection goes through
     * ColorFactory index 26.
     */
    public Color getTableSecondarySelectedRowBgColor() {
        return gray;
    }


    public Color getGutterPrimarySelectedBorderColor() {
        return ColorFactory.getColor(24);
    }

    public Color getGutterSecondarySelectedBorderColor() {
        return ColorFactory.getColor(24);
    }

    public Color getTableSelectedRowFontColor() {
        return ColorFactory.getColor(27);
    }

    public Color getTableSecondarySelectedRowFontColor() {
        return ColorFactory.getColor(24);
    }

    public Color getTableCellBgColor() {
        return ColorFactory.getColor(25);
    }

    public Color getTableCellFgColor() {
        return ColorFactory.getColor(24);
    }

    public Color getTableCellBorderColor() {
        return ColorFactory.getColor(23);
    }

    public Color getTableFocusBorderColor() {
        return ColorFactory.getColor(23);
    }

    public Color getTableShadowBgColor() {
        return ColorFactory.getColor(18);
    }

    public Color getTableMarginBgColor() {
        return ColorFactory.getColor(25);
    }

    public Color getTableMarginItemBgColor() {
        return ColorFactory.getColor(25);
    }

    /**
     * The margin header background shares its RGB with getTableTitleFgColor and
     * getTableHeaderNormalBKColor.
     */
    public Color getTableMarginHeaderBgColor() {
        return _resourceManager.createColor(new RGB(0xEC, 0xE8, 0xE9));
    }

    public Color getTableMarginHeaderFgColor() {
        return white;
    }

    public Color getTableMarginItemBorderColor() {
        return ColorFactory.getColor(19);
    }

    /**
     * Top, bottom and right margin-item borders share one RGB value, and the left border uses a
     * second value; the same split repeats for the header normal, sort and hover edge getters
     * below.
     */
    public Color getTableMarginItemTopBorderColor() {
        return _resourceManager.createColor(new RGB(0xAC, 0xB7, 0xCD));
    }

    public Color getTableMarginItemBottomBorderColor() {
        return _resourceManager.createColor(new RGB(0xAC, 0xB7, 0xCD));
    }

    public Color getTableMarginItemRightBorderColor() {
        return _resourceManager.createColor(new RGB(0xAC, 0xB7, 0xCD));
    }

    /**
     * Odd one out of the four margin-item borders: the left edge has its own RGB, matching every
     * other *LeftEdgeColor getter in this class.
     */
    public Color getTableMarginItemLeftBorderColor() {
        return _resourceManager.createColor(new RGB(0xCC, 0xCA, 0xCA));
    }

    public Color getTableMarginBorderColor() {
        return _resourceManager.createColor(new RGB(0x38, 0x70, 0xB0));
    }

    public Color getTableThreadingHeaderBgColor() {
        return _resourceManager.createColor(new RGB(0xE8, 0xEB, 0xF0));
    }

    public Color getTableThreadingBgColor() {
        return ColorFactory.getColor(25);
    }

    public Color getTableThreadingShadowBgColor() {
        return _resourceManager.createColor(new RGB(0xFF, 0xFF, 0xFF));
    }

    public Color getTableThreadingShadowFgColor() {
        return _resourceManager.createColor(new RGB(0xB1, 0xB1, 0xB1));
    }

    public Color getTableThreadingHeaderBorderColor() {
        return _resourceManager.createColor(new RGB(0x38, 0x70, 0xB0));
    }

    public Color getTableThreadingItemBorderColor() {
        return _resourceManager.createColor(new RGB(0x38, 0x70, 0xB0));
    }

    public Color getTableThreadingBottomBorderColor() {
        return _resourceManager.createColor(new RGB(0x38, 0x70, 0xB0));
    }

    public Color getTableTitleFgColor() {
        return _resourceManager.createColor(new RGB(0xEC, 0xE8, 0xE9));
    }

    public Color getTableTitleBgColor() {
        return white;
    }

    public Color getTableTitleFontColor() {
        return _resourceManager.createColor(new RGB(0x4D, 0x4D, 0x4D));
    }

    public Color getTableTitleUnderlineColor() {
        return _resourceManager.createColor(new RGB(0x4D, 0x4D, 0x4D));
    }

    public Color getTableSeparatorTopColor() {
        return dark_gray;
    }

    public Color getTableSeparatorBottomColor() {
        return gray;
    }

    /**
     * The TableHeader* getters form a second header palette built mostly from explicit RGB values,
     * in parallel with the Header* getters above that lean on ColorFactory.
     */
    public Color getTableHeaderNormalFgColor() {
        return _resourceManager.createColor(new RGB(0x08, 0x0A, 0x0B));
    }

    public Color getTableHeaderNormalBgColor() {
        return _resourceManager.createColor(new RGB(0xF7, 0xF5, 0xF4));
    }

    public Color getTableHeaderFontFgColor() {
        return _resourceManager.createColor(new RGB(0x4D, 0x4D, 0x4D));
    }

    /**
     * Top and bottom sort edges use two different RGB values, unlike the normal state where top
     * and bottom match.
     */
    public Color getTableHeaderSortTopEdgeColor() {
        return _resourceManager.createColor(new RGB(0xB0, 0xC8, 0xD0));
    }

    public Color getTableHeaderSortBottomEdgeColor() {
        return _resourceManager.createColor(new RGB(0x8C, 0xBB, 0xF1));
    }

    public Color getTableHeaderSortFontColor() {
        return black;
    }

    /**
     * FR and BK here are used as a pair of colors for the sorted header; both come from the
     * manager.
     */
    public Color getTableHeaderSortFRColor() {
        return _resourceManager.createColor(new RGB(0xF6, 0xF9, 0xFE));
    }

    public Color getTableHeaderSortBKColor() {
        return _resourceManager.createColor(new RGB(0xCB, 0xDF, 0xF9));
    }

    public Color getTableHeaderSortRightEdgeColor() {
        return _resourceManager.createColor(new RGB(0xAC, 0xB7, 0xCD));
    }

    public Color getTableHeaderSortLeftEdgeColor() {
        return _resourceManager.createColor(new RGB(0xCC, 0xCA, 0xCA));
    }

    public Color getTableHeaderNormalFontColor() {
        return black;
    }

    /**
     * In the normal state the FR color is the inherited white, while the BK color is a manager
     * RGB.
     */
    public Color getTableHeaderNormalFRColor() {
        return white;
    }

    public Color getTableHeaderNormalBKColor() {
        return _resourceManager.createColor(new RGB(0xEC, 0xE8, 0xE9));
    }

    public Color getTableHeaderNormalTopEdgeColor() {
        return _resourceManager.createColor(new RGB(0xAC, 0xB7, 0xCD));
    }

    public Color getTableHeaderNormalBottomEdgeColor() {
        return _resourceManager.createColor(new RGB(0xAC, 0xB7, 0xCD));
    }

    public Color getTableHeaderNormalRightEdgeColor() {
        return _resourceManager.createColor(new RGB(0xAC, 0xB7, 0xCD));
    }

    public Color getTableHeaderNormalLeftEdgeColor() {
        return _resourceManager.createColor(new RGB(0xCC, 0xCA, 0xCA));
    }

    public Color getTableHeaderHoverFontColor() {
        return black;
    }

    public Color getTableHeaderHoverBKColor() {
        return white;
    }

    /**
     * Hover swaps the pattern of the normal state: BK is the inherited white and FR is a manager
     * RGB.
     */
    public Color getTableHeaderHoverFRColor() {
        return _resourceManager.createColor(new RGB(0xFF, 0xE2, 0xA8));
    }

    public Color getTableHeaderHoverBottomEdgeColor() {
        return _resourceManager.createColor(new RGB(0xCC, 0xB9, 0x84));
    }

    public Color getTableHeaderHoverRightEdgeColor() {
        return _resourceManager.createColor(new RGB(0xAC, 0xB7, 0xCD));
    }

    public Color getTableHeaderHoverLeftEdgeColor() {
        return _resourceManager.createColor(new RGB(0xCC, 0xCA, 0xCA));
    }

    /**
     * Used when the header is laid out vertically; it has no counterpart among the Header* getters
     * above.
     */
    public Color getTableHeaderVerticalBKColor() {
        return _resourceManager.createColor(new RGB(0xD7, 0xE3, 0xF0));
    }

    /**
     * Same RGB values as getHeaderDownFgColor and getHeaderDownBgColor, so both palettes show the
     * same pressed state.
     */
    public Color getTableHeaderDownFRColor() {
        return _resourceManager.createColor(new RGB(0xD7, 0xD6, 0xD6));
    }

    public Color getTableHeaderDownBKColor() {
        return _resourceManager.createColor(new RGB(0xF5, 0xF5, 0xF5));
    }

    public Color getTableCellAttachTextFgColor() {
        return ColorFactory.getColor(24);
    }

// -------------------- Cursors --------------------
    /**
     * Get the arrow cursor. No need to dispose the cursor, it must be disposed
     * by the owner.
     *
     * @return the arrow cursor
     */
    public Cursor getTableHeaderArrowCursor() {
        // All four cursor getters return constants inherited from Resources, so none of them is
        // released by dispose() here.
        return arrow;
    }

    /**
     * Get the size west east cursor. No need to dispose the cursor, it must be
     * disposed by the owner.
     *
     * @return the size west east cursor
     */
    public Cursor getTableHeaderResizeCursor() {
        return sizewe;
    }

    /**
     * Get the hand cursor. No need to dispose the cursor, it must be disposed
     * by the owner.
     *
     * @return the hand cursor
     */
    public Cursor getTableHeaderRearrangementCursor() {
        return hand;
    }

    /**
     * Get the forbidden cursor. No need to dispose the cursor, it must be
     * disposed by the owner.
     *
     * @return the forbidden cursor
     */
    public Cursor getTableHeaderStopCursor() {
        return no;
    }

    /**
     * Releases only what _resourceManager created; ColorFactory colors and Resources constants are
     * left alone, and colors handed out earlier should not be painted with after this call.
     */
    public void dispose() {
        _resourceManager.dispose();
    }
}
