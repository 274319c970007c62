/*
 * Describes a tree of styled elements for a mail-style table and keeps the colors, paddings and
 * margins that come back for them, so table painting code can read plain values through getters.
 * getStyledElements builds the element tree with parent links. setStyles is handed one of those
 * elements with its property map, finds it by its name and its parents' names, and copies the
 * matching values into fields. The setters let callers overwrite any cached value directly. Unset
 * paddings hold -1, the left margin 0, the conflict bar width 2 and its offset 1, and each is
 * reset to that default when a map lacks the property.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.workplace.ui.widgets.skins.DefaultStyledElement;

import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * CSS Helper to help STable about CSI CSS element.
 */
public class CSITableViewerCSSHelper extends Composite implements StyledWidget, com.ibm.workplace.ui.widgets.skins.StyledSkin {

    /**
     * These names are used both to build the tree in getStyledElements and to recognise an element
     * in setStyles, so renaming one changes both sides at once.
     */
    static final String CSI_LIST_TABLE = "mailtable";
    static final String CONFLICT_BAR = "conflictBar";
    static final String CSI_ROW = "row";
    static final String NARROW_VIEW = "narrowview";
    static final String RANGE_VIEW = "rangeview";
    static final String CSI_CICATEGORY = "cicategory";

    static final String CSI_TOPLINECOLOR = "topline";
    static final String CSI_BOTTOMLINECOLOR = "bottomline";
    /**
     * Colors are stored exactly as taken from the style map or a setter; this class neither
     * creates nor disposes them.
     */
    private Color _topLineColor;
    private Color _bottomLineColor;
    private Color _narrowViewBottomLineColor;
    private Color _conflictBarColor;
    /**
     * -1 marks a padding that no style map or setter has supplied, so a caller can tell an unset
     * padding from a real 0.
     */
    private int _rowPaddingTop = -1;
    private int _rowPaddingBottom = -1;
    private int _rangeViewRowPaddingTop = -1;
    private int _rangeViewRowPaddingBottom = -1;
    /**
     * 0, 2 and 1 are the same values setStyles restores when the margin or conflict bar map lacks
     * the property.
     */
    private int _marginLeft = 0;
    private int _conflictBarWidth = 2;
    private int _conflictBarOffset = 1;

    /**
     * @param parent
     * @param style
     */
    public CSITableViewerCSSHelper(Composite parent, int style) {
        super(parent, style);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StyledElement[] getStyledElements() {
        // Seven slots: the mailtable root, row, narrowview, rangeview, topline, bottomline and the
        // separate conflictBar root. The cicategory element is created only as the parent of
        // topline and bottomline and is not returned itself.
        StyledElement styledElements[] = new StyledElement[7];
        // The class and id read from this widget go on every child element; the two roots get only
        // the id and no element class.
        String eClass = DefaultStyledElement.getElementClassFromWidget(this);
        String id = DefaultStyledElement.getElementIdFromWidget(this);

        DefaultStyledElement tt = new DefaultStyledElement(/* table */CSI_LIST_TABLE, /* parent element */null, /* e class */null,
                /* pseudo class */"normal", /* id */id, /* widget */this, /* too smart dealing with eleent in state */this);
        styledElements[0] = tt;

        // Each child is given its parent element, and setStyles walks those links through
        // getParentElement, so a row under mailtable is told apart from any other element named
        // row.
        DefaultStyledElement row = new DefaultStyledElement(tt, CSI_ROW, null, eClass, "normal", id, this, this);
        styledElements[1] = row;

        DefaultStyledElement narrowView = new DefaultStyledElement(row, NARROW_VIEW, null, eClass, "normal", id, this, this);
        styledElements[2] = narrowView;

        DefaultStyledElement rangeView = new DefaultStyledElement(row, RANGE_VIEW, null, eClass, "normal", id, this, this);
        styledElements[3] = rangeView;

        DefaultStyledElement categoryElement = new DefaultStyledElement(tt, CSI_CICATEGORY, null, eClass, "normal", id, this, this);

        DefaultStyledElement topline = new DefaultStyledElement(categoryElement, CSI_TOPLINECOLOR, null, eClass, "normal", id, this, this);
        styledElements[4] = topline;

        DefaultStyledElement bottomline = new DefaultStyledElement(categoryElement, CSI_BOTTOMLINECOLOR, null, eClass, "normal", id, this,
                this);
        styledElements[5] = bottomline;

        // A second parentless root, like mailtable; setStyles recognises it by its name alone.
        DefaultStyledElement conflictBar = new DefaultStyledElement(/* table */CONFLICT_BAR, /* parent element */null,
                /* e class */null, "normal", id, this, this);
        styledElements[6] = conflictBar;

        return styledElements;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setNative(boolean native1) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setStyles(StyledElement styledElement, Map style) {
        // A null map clears only the two category line colors; every other cached value keeps what
        // it had.
        if (style != null) {
            // handle background-color of topline & bottomline
            StyledElement parent = styledElement.getParentElement();
            // Root elements have no parent, so mailtable and conflictBar skip this block and are
            // handled by name further down.
            if (parent != null) {
                if (parent.getElementName().equals(CSI_CICATEGORY)) {
                    // The line colors are taken only for topline or bottomline sitting under
                    // cicategory under mailtable.
                    if (parent.getParentElement().getElementName().equals(CSI_LIST_TABLE)) {
                        if (styledElement.getElementName() != null) {
                            // A map without COLOR_PROPERTY stores null, which clears the line
                            // color.
                            if (styledElement.getElementName().equals(CSI_TOPLINECOLOR)) {
                                // top line
                                this._topLineColor = (Color) style.get("COLOR_PROPERTY");

                            } else if (styledElement.getElementName().equals(CSI_BOTTOMLINECOLOR)) {
                                // bottom line
                                this._bottomLineColor = (Color) style.get("COLOR_PROPERTY");
                            }
                        }
                    }
                } else if (parent.getElementName().equals(CSI_LIST_TABLE)) {
                    // Row padding is read only when the row's direct parent is mailtable.
                    if (styledElement.getElementName().equals(CSI_ROW)) {
                        // row padding
                        Object paddingTop = style.get("PADDING_TOP_PROPERTY");
                        // Reset to -1 before reading, so a map without the property drops an
                        // earlier value. Only the Point's x is used: a map holding Point(4, 4)
                        // under PADDING_TOP_PROPERTY gives 4, and an empty map gives -1.
                        this._rowPaddingTop = -1;
                        if (paddingTop != null) {
                            this._rowPaddingTop = ((Point) paddingTop).x;
                        }
                        Object paddingBottom = style.get("PADDING_BOTTOM_PROPERTY");
                        this._rowPaddingBottom = -1;
                        if (paddingBottom != null) {
                            this._rowPaddingBottom = ((Point) paddingBottom).x;
                        }
                    }
                }

                // This is a separate if rather than an else, so narrowview and rangeview are
                // matched by their direct parent row regardless of the category checks above.
                if (parent.getElementName().equals(CSI_ROW)) {
                    if (styledElement.getElementName().equals(NARROW_VIEW)) {
                        // The narrow view keeps its bottom border color, not COLOR_PROPERTY, and a
                        // map without it stores null.
                        this._narrowViewBottomLineColor = (Color) style.get("BOTTOM_BORDER_COLOR_PROPERTY");

                    } else if (styledElement.getElementName().equals(RANGE_VIEW)) {
                        // row padding
                        Object paddingTop = style.get("PADDING_TOP_PROPERTY");
                        // Same reset-then-read rule as the row padding, but stored apart so range
                        // view rows have their own top and bottom padding.
                        this._rangeViewRowPaddingTop = -1;
                        if (paddingTop != null) {
                            this._rangeViewRowPaddingTop = ((Point) paddingTop).x;
                        }
                        Object paddingBottom = style.get("PADDING_BOTTOM_PROPERTY");
                        this._rangeViewRowPaddingBottom = -1;
                        if (paddingBottom != null) {
                            this._rangeViewRowPaddingBottom = ((Point) paddingBottom).x;
                        }
                    }
                }

            }

            // Matched by element name alone, whether or not the element has a parent.
            if (styledElement.getElementName().equals(CSI_LIST_TABLE)) {
                // margin-left for mail view col -1
                Object margin = style.get("MARGIN_LEFT_PROPERTY");
                // Reset to 0, then replaced by the x of MARGIN_LEFT_PROPERTY when present.
                this._marginLeft = 0;
                if (margin != null) {
                    this._marginLeft = ((Point) margin).x;
                }

            } else if (styledElement.getElementName().equals(CONFLICT_BAR)) {
                // conflict bar color
                this._conflictBarColor = (Color) style.get("COLOR_PROPERTY");
                // conflict bar width
                Object width = style.get("MARGIN_LEFT_PROPERTY");
                // Width comes from MARGIN_LEFT_PROPERTY and the top offset from
                // MARGIN_TOP_PROPERTY. For example, a map with only Point(3, 0) under
                // MARGIN_LEFT_PROPERTY gives width 3 and offset 1.
                this._conflictBarWidth = 2;
                if (width != null) {
                    this._conflictBarWidth = ((Point) width).x;
                }
                // conflict bar offset from top of 1 row
                Object offset = style.get("MARGIN_TOP_PROPERTY");
                this._conflictBarOffset = 1;
                if (offset != null) {
                    this._conflictBarOffset = ((Point) offset).x;
                }
            }

        } else {
            // Names are compared here ignoring case, unlike the exact matches used when a map is
            // present.
            if (CSITableViewerCSSHelper.CSI_TOPLINECOLOR.equalsIgnoreCase(styledElement.getElementName())) {
                this._topLineColor = null;
            } else if (CSITableViewerCSSHelper.CSI_BOTTOMLINECOLOR.equalsIgnoreCase(styledElement.getElementName())) {
                this._bottomLineColor = null;
            }

        }

    }

    /**
     * @return the topLineColor
     */
    public Color getTopLineColor() {
        return _topLineColor;
    }

    /**
     * @param topLineColor
     *            the topLineColor to set
     */
    public void setTopLineColor(Color topLineColor) {
        this._topLineColor = topLineColor;
    }

    /**
     * @return the bottomLineColor
     */
    public Color getBottomLineColor() {
        return _bottomLineColor;
    }

    /**
     * @param bottomLineColor
     *            the bottomLineColor to set
     */
    public void setBottomLineColor(Color bottomLineColor) {
        this._bottomLineColor = bottomLineColor;
    }

    /**
     * @return row padding top
     */
    public int getRowPaddingTop() {
        // Returns -1 until a row element is styled with PADDING_TOP_PROPERTY or the setter is
        // called.
        return _rowPaddingTop;
    }

    /**
     * @param topPadding
     *            row padding top
     */
    public void setRowPaddingTop(int topPadding) {
        this._rowPaddingTop = topPadding;
    }

    /**
     * @return mail view col -1 start positon
     */
    public int getMarginLeft() {
        return this._marginLeft;
    }

    /**
     * @param marginLeft
     *            mail view col -1 start positon
     */
    public void setMarginLeft(int marginLeft) {
        this._marginLeft = marginLeft;
    }

    /**
     * @return row padding bottom
     */
    public int getRowPaddingBottom() {
        return _rowPaddingBottom;
    }

    /**
     * @param bottomPadding
     *            row padding bottom
     */
    public void setRowPaddingBottom(int bottomPadding) {
        this._rowPaddingBottom = bottomPadding;
    }

    /**
     * @return the narrowViewBottomLineColor
     */
    public Color getNarrowViewBottomLineColor() {
        return _narrowViewBottomLineColor;
    }

    /**
     * @param narrowViewBottomLineColor
     *            the narrowViewBottomLineColor to set
     */
    public void setNarrowViewBottomLineColor(Color narrowViewBottomLineColor) {
        this._narrowViewBottomLineColor = narrowViewBottomLineColor;
    }

    /**
     * @return conflict bar color
     */
    public Color getConflictBarColor() {
        return _conflictBarColor;
    }

    /**
     * @param conflictBarColor
     *            conflict bar
     */
    public void setConflictBarColor(Color conflictBarColor) {
        this._conflictBarColor = conflictBarColor;
    }

    /**
     * @return conflict bar width, default 2
     */
    public int getConflictBarWidth() {
        // Returns 2 until a conflictBar map with MARGIN_LEFT_PROPERTY or the setter gives another
        // width.
        return _conflictBarWidth;
    }

    /**
     * @param conflictBarWidth
     *            set conflict bar width, default 2
     */
    public void setConflictBarWidth(int conflictBarWidth) {
        this._conflictBarWidth = conflictBarWidth;
    }

    /**
     * @return conflict bar offset from top, default 1
     */
    public int getConflictBarOffset() {
        return _conflictBarOffset;
    }

    /**
     * @param conflictBarOffset
     *            set conflict bar offset from top, default 1
     */
    public void setConflictBarOffset(int conflictBarOffset) {
        this._conflictBarOffset = conflictBarOffset;
    }

    /**
     * @return range view row top margin
     */
    public int getRangeViewRowPaddingTop() {
        // Returns -1 until a rangeview element under row is styled with a top padding or the
        // setter is called.
        return _rangeViewRowPaddingTop;
    }

    /**
     * @param rangeViewRowTopMargin
     *            range view row top margin
     */
    public void setRangeViewRowPaddingTop(int rangeViewRowTopMargin) {
        this._rangeViewRowPaddingTop = rangeViewRowTopMargin;
    }

    /**
     * @return range view bottom margin
     */
    public int getRangeViewRowPaddingBottom() {
        // Returns -1 until a rangeview element is styled with a bottom padding or the setter is
        // called.
        return _rangeViewRowPaddingBottom;
    }

    /**
     * @param rangeViewRowBottomMargin
     *            range view bottom margin
     */
    public void setRangeViewRowPaddingBottom(int rangeViewRowBottomMargin) {
        this._rangeViewRowPaddingBottom = rangeViewRowBottomMargin;
    }

}
