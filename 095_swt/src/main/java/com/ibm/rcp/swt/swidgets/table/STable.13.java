package com.ibm.rcp.swt.swidgets.table;
import com.ibm.rcp.swt.events.IMouseMoveListener;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.swt.swidgets.skins.Skin;
import com.ibm.rcp.swt.swidgets.skins.styled.DefaultStyledElement;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledTableSkin;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolTip;

/**
 * Instances of this class provide a customized, styleable table widget with
 * support for a twistie column, gutter selection, cell selection and sort
 * indicator images.
 */
public class STable extends Canvas implements StyledWidget {

    private STableMargin _margin;
    private STableTitleBar _tableTitle;

    private STableItem _parentItem;

    private List _columnSelectionListeners;

    private List _controlListeners;
    /**
     * Integer column indices of selectable columns. The value -1 matches every column.
     */
    private List _columnSelectable = new LinkedList();
    private List _mouseMoveListeners = new LinkedList();

    private ArrayList _tableColumns;

    private Color _threadBackgroundColor;
    private Color _threadHeaderBackgroundColor;
    private Color _tableBorderColor;
    private Color shadowColor;

    /**
     * Index 0 is the top separator line and index 1 the bottom. Null entries are filled with
     * defaults on read.
     */
    private Color[] _separatorColor = new Color[2];
    private StyledTableSkin styledSkin = new StyledTableSkin(getDisplay());

    int _indentMargin;
    boolean isHighContrast;

    private boolean _borderLineVisible;
    private boolean _cellHoverable;

    private boolean _titleVisible;
    private boolean _shadowVisible;
    private boolean _cellSelectionEnabled;
    private boolean _isThreadBorderVisible;
    private boolean _isTextTruncation = true;
    private boolean gutterSelectionEnabled;
    private boolean showFocusBorder;
    private boolean selectionMarginBorderVisible;
    private boolean _showChildrenCount;
    private boolean _tallRowScrollingEnabled;
    private boolean isInTallRowScroll;
    private boolean changeSelectionOnClickPlus = false;
    private boolean _allowSelectionOnRightClick = true;
    private boolean _isNative = false;

    private STableColumn _twistieColumn;
    private Image isSortableImage;
    private Image ascendingSortImage;
    private Image descendingSortImage;
    private Image minusImage;
    private Image plusImage;
    private Image selImage;
    private Image selectedImage;

    private IStatusChangeListener statusChangeListener;
    private STableCell _selectedCell;

    private int _tableBorderStyle = 0;
    private int separatorHeight = 1;
    private int _threadBorderMargin;
    /**
     * Zero means unset; getShadowWidth then reports 8.
     */
    private int shadowWidth;

    private SearchObject _searchObj;

    private String _separator = " ";

    // Data of the expanded items.
    private Hashtable expandedItems = new Hashtable();

    private ToolTip _tTip;
    /**
     * The client area of the table body.
     */
    Rectangle bodyClientArea = new Rectangle(0, 0, 0, 0);

    /**
     * This method sets the Indent Margin.
     *
     * @param margin The margin to be set
     */
    public void setIndentMargin(int margin) {
        _indentMargin = margin;
    }

    /**
     * Retuns the Indent Margin.
     * @return The Indent Margin for this STable.
     */
    public int getIndentMargin() {
        return _indentMargin;
    }

    /**
     * Sets the statuses shown in the selection margin. Has no effect unless gutter
     * selection is enabled.
     *
     * @param newStatus
     */
    public void setStatus(TableMarginStatus[] newStatus) {
        // Statuses are ignored while gutter selection is off or no margin exists. Nothing is
        // stored for later, so they must be set again after gutter selection is enabled.
        if (gutterSelectionEnabled == false) {
            return;
        }

        if (_margin == null) {
            ////No Selection Margin is available, so update of model
            //(or) status data is irrelevant.
            return;
        }

        // The margin gets the new statuses first. Each item then recomputes its status rectangles
        // from them, and only then are layout and redraw done.
        _margin.setStatus(newStatus);

        //Making Each Item to calculate the Status Rectangles.
        {
            ListIterator listIt = getItemListIterator();

            while (listIt.hasNext()) {
                STableItem item = (STableItem) listIt.next();
                item.initStatus();
            }

        }

        layout();
        redraw();
    }

    /**
     * To set/reset whether or not gutter selection is enabled for this STable.
     * if the state of the flag is changed, this will apply to all the STableItems
     * present in this table.
     *
     * @param state
     */
    public void setGutterSelection(boolean state) {
        // This acts only when the state actually changes, so repeated calls with the same value
        // neither recreate nor dispose the margin.
        if (gutterSelectionEnabled != state) {
            gutterSelectionEnabled = state;
            if (gutterSelectionEnabled == true) {
                // _margin must be assigned before hookMarginItemStatus runs, because that method
                // hands this reference to every existing margin item.
                _margin = new STableMargin(this, 1310728);
                // The new margin mirrors the current header visibility so its header lines up with
                // the column header.
                if (getHeaderVisible()) {
                    _margin.setTableMarginHeaderVisible(true);
                }
                hookMarginItemStatus();
                layout();
                redraw();
            } else {
                ////Getting disposed.
                _margin.dispose();
                // The reference is cleared as soon as the margin is disposed. setStatus and
                // getSelectionMarginBounds treat null as "no margin", so no disposed margin is
                // ever returned.
                _margin = null;
                //Nullifying all items Status Rectange.
                removeItemStatus();
                layout();
                redraw();
            }
        }
    }

    /**
     * Enables or disables the Tall Row Scrolling feature.
     *
     * @param t
     */
    public void setTallRowScrolling(boolean t) {
        if (_tallRowScrollingEnabled == t) {
            return;
        }
        _tallRowScrollingEnabled = t;
    }

    public boolean isTallRowScrolling() {
        return _tallRowScrollingEnabled;
    }

    void setInTallRowScroll(boolean state) {
        isInTallRowScroll = state;
    }

    boolean isInTallRowScroll() {
        return isInTallRowScroll;
    }

    private void hookMarginItemStatus() {
        ListIterator listIt = getItemListIterator();
        while (listIt.hasNext()) {
            STableItem item = (STableItem) listIt.next();
            STableMarginItem marginItem;
            // Items without a margin item are skipped.
            if ((marginItem = item.getMarginItem()) != null) {
                marginItem.setParentMargin(_margin);//Hooking up.
            }
        }
    }

    private void removeItemStatus() {
        ListIterator listIt = getItemListIterator();
        while (listIt.hasNext()) {
            STableItem item = (STableItem) listIt.next();
            item.clearStatus();
        }
    }

    /**
     * Returns the Gutter Selection of STable is enabled or not.
     * @return boolean - Returns the status of gutter selection.
     */
    public boolean getGutterSelectionEnabled() {
        return gutterSelectionEnabled;
    }

    /*
     * To get the TableMargin reference object.
     */
    STableMargin getSelectionMargin() {
        return _margin;
    }
    /**
     * TO Return the Gutter Selection Margin Bounds of Outer Margin Rectangle.
     * @return Rectangle - Returns the margin Rectangle, or null if there is no margin.
     */
    public Rectangle getSelectionMarginBounds() {
        if (_margin != null) {
            return _margin.getBounds();
        }
        return null;
    }

    /*
     * To set/reset whether the border of the Selection Margin should be visible.
     */
    public void setSelectionMarginBorderVisible(boolean visible) {
        selectionMarginBorderVisible = visible;
    }

    /*
     * Gets the Selection Margin Border visible status.
     */
    boolean getSelectionMarginBorderVisible() {
        return selectionMarginBorderVisible;
    }

    /*
     * Gets the image set by setSelectedImage.
     */
    Image getSelectedImage() {
        return selectedImage;
    }
    /**
     * This Method is to set the listener for the changes in the Status of Items.
     * @param listener
     */
    public void setStatusListener(IStatusChangeListener listener) {
        // While gutter selection is off, the listener is not stored at all, so enabling gutter
        // selection later does not bring it back.
        if (gutterSelectionEnabled == false) {
            return;
        }
        statusChangeListener = listener;

        //Making Each Item to calculate the Status Rectangles.
        {
            ListIterator listIt = getItemListIterator();

            while (listIt.hasNext()) {
                STableItem item = (STableItem) listIt.next();
                item.initStatus();
            }
        }
        // Items recompute their status rectangles here. Only layout is requested, not redraw.
        layout();
    }
    /*package*/ boolean equalsTableMarginStatus(TableMarginStatus[] oldStatus, TableMarginStatus[] newStatus) {

        boolean  equal = false;
        // Null on either side counts as a change, even when both are null. This means an item with
        // no status always takes the first non-null status it is given.
        if (oldStatus == null || newStatus == null)
        {
            return equal;
        }

        if (oldStatus.length != newStatus.length) {
            return equal;
        }
        equal = true;
        // if any element differs set as false.
        for (int i = 0; i < oldStatus.length; i++) {
            if (oldStatus[i].equals(newStatus[i]) == false) {
                equal = false;
            }
        }
        return equal;
    }

    /*package*/ boolean fireStatusChangeEvent(Event event) {
        // This always returns true. Without a listener, the item's status is left as it is.
        if (statusChangeListener == null) {
            return true;
        }

        TableMarginStatus[] oldStatus;
        TableMarginStatus[] newStatus;
        STableItem item;
        int index = 0;

        item = (STableItem)event.item;
        oldStatus = item.getStatus();
        newStatus = statusChangeListener.StatusChanged(event);

        if (newStatus == null) {
            return true; // A null status leaves the item unchanged.
        }
        // The item is updated and repainted only when the listener's status differs from the
        // current one. This avoids a redraw when the status is unchanged.
        if (!equalsTableMarginStatus(oldStatus,newStatus)) {
            item.setStatus(newStatus);
            item.redraw();//Redrawing this particular item.
        }
        return true;
    }

    /**
     * To set/reset whether the Focus border of the Cell has to shown for the STable.
     *
     * @param state
     */
    public void setShowFocusBorder(boolean state) {
        showFocusBorder = state;
    }

    /**Function to get the Focus Border Visible status of the Table.
     *
     * @return showFocusBorder
     */
    /*package*/ boolean getShowFocusBorder() {
        return showFocusBorder;
    }

    /*
     * Returns the StatusChange Listener.
     */
    /*package*/ IStatusChangeListener getStatusChangeListener() {
        return statusChangeListener;
    }

    /*package*/ void setThreadBorderVisible(boolean flag) {
        _isThreadBorderVisible = flag;
    }

    /*package*/ void setThreadBackgroundColor(Color color) {
        _threadBackgroundColor = color;
    }

    /*package*/ void setThreadHeaderBackgroundColor(Color color) {
        _threadHeaderBackgroundColor = color;
    }

    /*package*/ void setThreadBorderMargin(int margin) {
        _threadBorderMargin = margin;
    }

    /*package*/ int getThreadBorderMargin() {
        return _threadBorderMargin;
    }

    /*package*/ boolean isThreadBorderVisible() {
        return _isThreadBorderVisible;
    }

    /*package*/ Color getThreadBackgroundColor() {
        return _threadBackgroundColor;
    }

    /*package*/ Color getThreadHeaderBackgroundColor() {
        return _threadHeaderBackgroundColor;
    }

    public boolean isTextTruncation() {
        return _isTextTruncation;
    }

    public void setTextTruncation(boolean isTextTruncated) {
        _isTextTruncation = isTextTruncated;
    }

    /**
     * A cell is selectable if its column index is in _columnSelectable, or if the list holds -1,
     * which matches every column. An empty list makes no cell selectable.
     */
    private boolean isCellSelectable(STableCell cell) {

        int columnIndex = cell._parentColumn.getIndex();
        Integer colIndex;
        for (int i = 0; i < _columnSelectable.size(); i++) {
            colIndex = (Integer) (_columnSelectable.get(i));
            if (colIndex.intValue() == columnIndex) {
                return true;
            } else if (colIndex.intValue() == -1) {
                return true;
            }
        }
        return false;
    }

    private void setSelectedCell(STableCell sel_cell) {

        // The previous cell is deselected and its row repainted before the new cell is marked, so
        // only one cell is ever selected.
        if (_selectedCell != null) {
            _selectedCell.setSelected(false);
            _selectedCell.getParentRow().redraw();
        }
        _selectedCell = sel_cell;
        _selectedCell.setSelected(true);
        _selectedCell.getParentRow().redraw();
        fireFocusAccessibilityEvent();
    }

    public boolean isCellSelectionEnabled() {
        return _cellSelectionEnabled;
    }

    public void disableCellSelection() {
        _cellSelectionEnabled = false;
    }

    public void disableCellHover() {
        _cellHoverable = false;
    }

    public void setCellHoverable(boolean state) {
        _cellHoverable = state;
    }
    /**
     * To set/reset the images which is used to show the Sort Order for the
     * Columns of the table. Null arguments leave the current image unchanged.
     *
     * @param sortImage
     * @param asecendingSortImage
     * @param desecendingSortImage
     */
    public void setSortIndicatorImage(Image sortImage, Image asecendingSortImage,
            Image desecendingSortImage) {
        // Because nulls are skipped, these images can be replaced but never cleared through this
        // method.
        if (sortImage != null) {
            isSortableImage = sortImage;
        }
        if (asecendingSortImage != null) {
            ascendingSortImage = asecendingSortImage;
        }
        if (desecendingSortImage != null) {
            descendingSortImage = desecendingSortImage;
        }
    }

    /**
     * To set the given images for tree collapse and expand button. Null arguments
     * leave the current image unchanged.
     *
     * @param collapseImage An image to show for collapsing row
     * @param expandImage   An image to show for expanding row
     */

    public void setTwistieImages(Image collapseImage, Image expandImage) {
        if (collapseImage != null) {
            minusImage = collapseImage;
        }
        if (expandImage != null) {
            plusImage = expandImage;
        }
    }

    /**
     * To set the images for tree collapse and expand button and also set the given
     * image for the selection.
     *
     * @param collapseImage An image to show for collapsing row
     * @param expandImage   An image to show for expanding row
     * @param selectionImage An image to show for selection row
     */
    public void setTwistieImages(Image collapseImage, Image expandImage, Image selectionImage) {
        setTwistieImages(collapseImage, expandImage);
        // Unlike the collapse and expand images, the selection image is assigned even when it is
        // null, so passing null clears it.
        selImage = selectionImage;
    }

    /**
     * To set the image which is used to show the Selected Row of the
     * Multiselection Table. A null argument leaves the current image unchanged.
     * @param selectImage
     */
    public void setSelectedImage(Image selectImage) {
        if (selectImage != null) {
            selectedImage = selectImage;
        }
    }

    /**
     * The below API(s) are created for getting the Tree Images.
     *
     *  */
    public Image getMinusImage() {
        return minusImage;
    }

    public Image getPlusImage() {
        return plusImage;
    }

    /**
     * The below API(s) are created for getting the Tree Images.
     *
     *  */
    public Image getSelImage() {
        return selImage;
    }

    /*
     * Adds the ColumnSelectionListener.
     */
    /*package*/ void addColumnSelectionListener(Listener listener) {
        if (_columnSelectionListeners == null) {
            _columnSelectionListeners = new LinkedList();
        }
        _columnSelectionListeners.add(listener);
    }
    /**  @param titleVisible
     * To set the title bar visible or not
     * When the parameter is true a new title bar is created which has to be
     * populated properly to get some meaning full title to the table.
     */
    public void setTitleVisible(boolean titleVisible) {
        _titleVisible = titleVisible;

        // Each call with true creates a new title bar. A call with false does not dispose the
        // existing one, and getTitleBar still returns it.
        if (titleVisible == true) {
            _tableTitle = new STableTitleBar(this, SWT.NONE);
        }
        redraw();
    }

    /**
     * @param type
     * To define border to the STable. Accepted values are 0, 1 and 2; any other
     * value is ignored.
     */
    public void setTableBorderStyle(int type) {

        // Only styles 0, 1 and 2 are stored; anything else leaves the current style in place.
        if (type != 0 && type != 1
                && type != 2) {
            return;
        }

        _tableBorderStyle = type;
    }

    /**
     * Chech whether the Table have the show Shadow flag enabled or disabled.
     * @return
     */
    /*package */ boolean getShadowVisible() {
        return _shadowVisible;
    }

    /**
     * @param shadowVisible
     * To provide a shadow line at the right and bottom of the table.
     */
    public void setShadowVisible(boolean shadowVisible) {
        this._shadowVisible = shadowVisible;
    }

    /**
     * @return titlebar
     * To get the title bar object of the table.
     * If title bar is already present then title bar object is returned else null is
     * returned.
     */
    public STableTitleBar getTitleBar() {
        return _tableTitle;
    }

    /**
     * @return One of the values which gives the state of the table border views
     * To get the Border Style
     */
    /*package */ int getBorderStyle() {
        return _tableBorderStyle;
    }

    /**
     * @param listener
     *
     */
    public void addMouseMoveListener(IMouseMoveListener listener) {
        _mouseMoveListeners.add(listener);
    }

    /**
     * @param listener
     *
     */
    public void removeMouseMoveListener(IMouseMoveListener listener) {
        _mouseMoveListeners.remove(listener);
    }

    private void fireMouseMoveListener(STableItem fromItem, STableItem toItem) {
        Event outEvent = new Event();
        outEvent.item = toItem;
        Event inEvent = new Event();
        inEvent.item = fromItem;

        IMouseMoveListener listener;

        for (int i = 0; i < _mouseMoveListeners.size(); i++) {
            listener = (IMouseMoveListener) _mouseMoveListeners.get(i);
            // For each listener, mouseEnter is called with the item being entered (toItem) before
            // mouseExit is called with the item being left (fromItem).
            listener.mouseEnter(outEvent);
            listener.mouseExit(inEvent);
        }
    }

    /**
     * @param position
     *
     */
    public void createTwistieColumn(int position) {
        // Valid positions run from 0 to the current column count inclusive; the column count
        // itself appends the column. Before the column list exists, the call is ignored.
        if (_tableColumns == null || position < 0 || position > _tableColumns.size()) {
            return;
        }

        // Each call creates a new column and replaces the twistie column reference. The previous
        // twistie column remains in the table.
        _twistieColumn = new STableColumn(this,
                "ID_TWISTIE_RESOLVED", SWT.NONE,
                position);

        /*
         * Values for Twistie Column
         * SetExpandable    - true (the column is Expandable)
         * SetHidden        - false (the column is not hidden)
         * setIndentable	- true
         * setWidth			- 50
         * setClickable		- false
         * setResizable		- true
         * setText			- ""(blank)
         *
         */

        _twistieColumn.setExpandable(true);
        _twistieColumn.setHidden(false);
        _twistieColumn.setIndentable(true);
        _twistieColumn.setWidth(50);
        _twistieColumn.setClickable(false);
        _twistieColumn.setResizable(true);
        _twistieColumn.setText("");

        return;

    }

    /*
     * returns the SearchObject
     */
    /*package*/ SearchObject getSearchObject() {
        return _searchObj;
    }

    /**
     * Gets the Maximum Height of the Row in the STable.
     */
    int getMaxControlHeight() {

        // The body height minus one item height. For example, 300 - 20 = 280. bodyClientArea
        // starts as an empty rectangle, so before it is set this returns minus the item height.
        return (bodyClientArea.height - getItemHeight());
    }

    /**
     * Used for showing Children count.
     *
     * @param isShowChildrenCount true if count is shown false otherwise
     */
    public void showChildrenCount(boolean isShowChildrenCount) {
        _showChildrenCount = isShowChildrenCount;
    }

    /**
     * Used for checking whether flag for showing children count for parents is
     * set or not
     *
     * @return true if count is shown false otherwise
     */
    public boolean isShowChildrenCount() {
        return _showChildrenCount;
    }

    /**
     * This method is overridden to identify if the style property has changed.
     */
    public void setData(String key, Object value) {
        super.setData(key, value);
        // Only the "class" and "id" keys, matched without regard to case, trigger restyling. The
        // skin's top item is updated only for String values. Restyling happens only if a
        // StyleService is registered on the display.
        if (("class".equalsIgnoreCase(key)) || "id".equalsIgnoreCase(key)) {
            // css properties changed, so let's update the style
            if (styledSkin != null && value instanceof String) {
                styledSkin.setTopItem((String) value);
            }
            StyleService styleService = (StyleService) getDisplay().getData(
                    StyleService.class.getName());
            if (styleService != null) {
                styleService.style(this, false, true);
            }
        }
    }

    /**
     * This is overridden to provide the table's styled elements
     */
    public StyledElement[] getStyledElements() {
        String elementClass = DefaultStyledElement.getElementClassFromWidget(this);
        String elementId = DefaultStyledElement.getElementIdFromWidget(this);
        String pseudoClass;
        if (styledSkin != null) {
            pseudoClass = styledSkin.getTopItem();
        } else {
            pseudoClass = null;
        }
        // Without a top item from the skin, the root element uses the pseudo class "table".
        if (pseudoClass == null) {
            pseudoClass = "table";
        }
        DefaultStyledElement table = new DefaultStyledElement(pseudoClass, null, elementClass,
                "normal", elementId, styledSkin, this);
        DefaultStyledElement row = new DefaultStyledElement(table, "row",
                null, elementClass, "normal", elementId,
                styledSkin, this) {
            public void setStyles(Map props) {
                super.setStyles(props);
                // Each padding property is read as a Point, and only its x value is used,
                // converted by DIP2DDP. A missing property or a null map leaves that side's
                // padding unchanged.
                Point bottomPadingDIP = (props == null ? null
                        : (Point) props.get("PADDING_BOTTOM_PROPERTY"));
                if (bottomPadingDIP != null) {
                    STable.this.setCellPaddingBottom(DefaultStyledElement.DIP2DDP(bottomPadingDIP.x));
                }
                // top padding
                Point topPadingDIP = (props == null ? null
                        : (Point) props.get("PADDING_TOP_PROPERTY"));
                if (topPadingDIP != null) {
                    STable.this.setCellPaddingTop(DefaultStyledElement.DIP2DDP(topPadingDIP.x));
                }
                // left padding
                Point leftPadingDIP = (props == null ? null
                        : (Point) props.get("PADDING_LEFT_PROPERTY"));
                if (leftPadingDIP != null) {
                    STable.this.setCellPaddingLeft(DefaultStyledElement.DIP2DDP(leftPadingDIP.x));
                }
                // right padding
                Point rightPaddingDIP = (props == null ? null
                        : (Point) props.get("PADDING_RIGHT_PROPERTY"));
                if (rightPaddingDIP != null) {
                    STable.this.setCellPaddingRight(DefaultStyledElement.DIP2DDP(rightPaddingDIP.x));
                }
            }
        };
        DefaultStyledElement rowFocus = new DefaultStyledElement(table,
                "row", null, elementClass,
                "focus", elementId, styledSkin, this);
        DefaultStyledElement primarySelection = new DefaultStyledElement(row,
                "primarySelection", null, elementClass,
                "normal", elementId, styledSkin, this);
        DefaultStyledElement secondarySelection = new DefaultStyledElement(row,
                "secondarySelection", null, elementClass,
                "normal", elementId, styledSkin, this);
        DefaultStyledElement gutterPrimarySelection = new DefaultStyledElement(row,
                "gutterPrimarySelection", null, elementClass,
                "normal", elementId, styledSkin, this);
        DefaultStyledElement gutterSecondarySelection = new DefaultStyledElement(row,
                "gutterSecondarySelection", null, elementClass,
                "normal", elementId, styledSkin, this);
        DefaultStyledElement rowHover = new DefaultStyledElement(table,
                "row", null, elementClass,
                "hover", elementId, styledSkin, this);
        DefaultStyledElement separator = new DefaultStyledElement(table,
                "separator", null, elementClass,
                "normal", elementId, styledSkin, this);
        DefaultStyledElement columnHeader = new DefaultStyledElement(table,
                "columnheader", null, elementClass,
                "normal", elementId, styledSkin, this);
        DefaultStyledElement column = new DefaultStyledElement(columnHeader,
                "column", null, elementClass,
                "normal", elementId, styledSkin, this);
        DefaultStyledElement columnHover = new DefaultStyledElement(columnHeader,
                "column", null, elementClass,
                "hover", elementId, styledSkin, this);
        DefaultStyledElement sortedColumn = new DefaultStyledElement(column,
                "sorted", null, elementClass,
                "normal", elementId, styledSkin, this);
        // Every element is listed after the element it was built under: table first, row before
        // its selections, and columnheader before column and sorted.
        return new StyledElement[] { table, row, rowFocus, primarySelection, secondarySelection,
                gutterPrimarySelection, gutterSecondarySelection, rowHover, separator,
                columnHeader, column, columnHover, sortedColumn };
    }

    /**
     * Sets whether this widget is native.
     */
    public void setNative(boolean isNative) {
        this._isNative = isNative;
    }

    /**
     * Overriding to clear STableItem's "justified"-flag
     * @see org.eclipse.swt.widgets.Control#setVisible(boolean)
     */
    public void setVisible(boolean visible) {
        // The parent item's justified flag is cleared before the visibility change is passed on.
        if (this._parentItem != null) {
            this._parentItem.setJustified(false);
        }

        super.setVisible(visible);
    }

    /*
     * Gets the first expandable, non-hidden Column of the STable
     */
    /*package*/ STableColumn getExpandedColumn() {
        // The first column in getColumns order that is both expandable and not hidden. Null when
        // there is none.
        STableColumn[] columnArray = getColumns();

        for (int i = 0; i < columnArray.length; i++) {
            if (columnArray[i].isExpandable() && !columnArray[i].isHidden()) {
                return columnArray[i];
            }
        }
        return null;
    }

    /**
     * @return TwistieColumn
     * 				returns the column in which twistie Images are drawn.
     */
    public STableColumn getTwistieColumn() {
        return _twistieColumn;
    }

    /*
     * Enable/disable the bottom border line of the STable.
     */
    public void setBottomLineVisible(boolean visible) {
        _borderLineVisible = visible;

    }

    /*
     * returns the bottom border line visible flag state of the STable.
     */
    /*package*/ boolean getBottomLineVisible() {
        return _borderLineVisible;

    }

    /**
     * @return String
     * 				returns the separator defined
     */
    public String getSeparator() {
        return _separator;
    }

    /**
     * @param separator
     *            separator to be used for Text for STableItems with effect of
     *            multiple rows present
     */
    public void setSeparator(String separator) {
        _separator = separator;
    }

    /**
     * @param st
     * flag specifying whether selected item should be given on right click as well
     *
     */
    public void setAllowSelectionOnRightClick(boolean st) {
        this._allowSelectionOnRightClick = st;
    }

    /**
     * @return boolean
     * 				returns true if selection to be done on right click as well
     * 				or false if not allowed
     */
    public boolean isAllowSelectionOnRightClick() {
        return _allowSelectionOnRightClick;
    }

    /**
     * Displays a single Tool Tip. A new tool tip is created if none exists or the old
     * one was disposed; if the tool tip is already visible, it returns immediately.
     *
     * @param toolTipText
     */
    public void displayToolTipText(String toolTipText, int toolTipStyle) {
        displayToolTipText(toolTipText, toolTipStyle, null);
    }

    /**
     * Displays a single Tool Tip. A new tool tip is created if none exists or the old
     * one was disposed; if the tool tip is already visible, it returns immediately.
     * @param toolTipText
     */
    public void displayToolTipText(String toolTipText, int toolTipStyle, Point loc) {

        // One tool tip is reused. The style argument takes effect only when a new tool tip is
        // created, that is, when none exists or the previous one was disposed.
        if (_tTip == null || _tTip.isDisposed()) {

            _tTip = new ToolTip(getShell(), toolTipStyle);
        }

        // While the tool tip is showing, the new text and location are dropped, not applied to the
        // visible tip.
        if (_tTip.isVisible()) {
            return;
        }

        if (loc != null) {
            _tTip.setLocation(loc);
        }

        _tTip.setMessage(toolTipText);

        _tTip.setVisible(true);
    }

    /**
     * Returns the control listeners
     *
     * @return the control listeners
     */
    public ControlListener[] getControlListeners() {
        // When no listener was ever added, an empty array is returned rather than null.
        if (_controlListeners == null) {
            return new ControlListener[0];
        }
        return (ControlListener[]) _controlListeners.toArray(new ControlListener[0]);
    }

    /**
     * Adds the ControlListener to this STabel
     */
    public void addControlListener(ControlListener listener) {
        // Control listeners are kept in this table's own list and are not passed to super.
        if (_controlListeners == null) {
            _controlListeners = new LinkedList();
        }
        _controlListeners.add(listener);
    }

    /**
     * Removes the ControlListener to this STabel
     */
    public void removeControlListener(ControlListener listener) {
        if (_controlListeners != null) {
            _controlListeners.remove(listener);
        }
    }

    /**
     * Add the listener to the collection of listeners who will be notified when STableColumn
     * have been layouted.
     *
     * @param listener
     *            the listener
     */
    public void addColumnLayoutListener(ControlListener listener) {
        // Column layout listeners share the control listener list. As a result,
        // getControlListeners returns them too, and removeControlListener can remove them.
        if (_controlListeners == null) {
            _controlListeners = new LinkedList();
        }
        _controlListeners.add(listener);
    }

    /**
     * Removes Column Layout listener.
     * @param listener
     */
    public void removeColumnLayoutListener(ControlListener listener) {
        if (_controlListeners != null) {
            _controlListeners.remove(listener);
        }
    }

    /**
     * For checking whether the item was expanded.
     *
     * @param item
     * @return boolean
     */
    public boolean isExpanded(STableItem item) {
        // Expansion is keyed by the item's data, not by the item itself. Items with null data are
        // never expanded, and two items sharing one data object share one expansion state.
        if (item == null || item.isDisposed() || item.getData() == null) {
            return false;
        }

        Object key = item.getData();
        if (expandedItems.containsKey(key)) {
            return true;
        }
        return false;
    }

    /**
     * Set the color to be used for drawing the Table border.
     *
     * @param color Color to draw the border
     */
    public void setTableBorderColor(Color color) {
        _tableBorderColor = color;
        // This local shadows the field of the same name. It holds getSkin(), which may not be the
        // skin held in the field. The color is kept in the field whether or not the skin accepts
        // it.
        Skin styledSkin = getSkin();
        if (styledSkin != null && styledSkin instanceof StyledTableSkin) {
            ((StyledTableSkin) styledSkin).setTableBorderColor(_tableBorderColor);
        }
    }

    /**
     * Returns table's shadow width
     *
     * @return table's shadow width
     */
    public int getShadowWidth() {
        if (this.shadowWidth > 0) {
            return this.shadowWidth;
        } else {
            // A shadow width of zero means it was never set, so the default of 8 is returned.
            // After setShadowWidth(0) or any negative value the stored width is 4 instead, so the
            // getter returns 4, not 8.
            return 8;
        }
    }

    /**
     * Sets value for table's shadow width
     *
     * @param shadowWidth Table's shadow width
     */
    public void setShadowWidth(int shadowWidth) {

        // Non-positive widths are stored as 4, not as the getter's unset default of 8. For
        // example, setShadowWidth(-3) gives getShadowWidth() == 4, while a table that was never
        // given a width reports 8.
        if (shadowWidth <= 0) {
            this.shadowWidth = 4;
        } else {
            this.shadowWidth = shadowWidth;
        }

        Skin styledSkin = getSkin();
        if (styledSkin != null && styledSkin instanceof StyledTableSkin) {
            ((StyledTableSkin) styledSkin).setShadowWidth(this.shadowWidth);
        }
    }

    /**
     * Sets the color to be used for drawing the Table shadow.
     *
     * @param color Color to draw the shadow
     */
    public void setShadowColor(Color color) {

        shadowColor = color;

        Skin styledSkin = getSkin();
        if (styledSkin != null && styledSkin instanceof StyledTableSkin) {
            ((StyledTableSkin) styledSkin).setTableShadowBackgroundColor(shadowColor);
        }
    }

    /**
     * Gets the colors of separator
     *
     * @return Array of seperator color(s) (ie. {top-line color, bottom-line color}); user can set
     *         any one
     */
    public Color[] getTableSeparatorColor() {
        // Unset entries are filled lazily. Index 0 is the top line and index 1 the bottom line.
        // The array returned is the table's own, so writing into it changes the table's separator
        // colors.
        if (_separatorColor[0] == null) {
            _separatorColor[0] = STableConstants.dark_gray;
        }
        if (_separatorColor[1] == null) {
            _separatorColor[1] = STableConstants.gray;
        }
        return _separatorColor;
    }

    /**
     * Sets the colors of separator.
     *
     * @param topColor    Top color of separator
     * @param bottomColor Bottom color of separator
     */
    public void setTableSeparatorColor(Color topColor, Color bottomColor) {
        _separatorColor[0] = topColor;
        _separatorColor[1] = bottomColor;
        // Nulls are replaced with system colors only when the skin is a StyledTableSkin. With any
        // other skin the nulls stay in the array until getTableSeparatorColor fills them with the
        // STableConstants defaults.
        Skin styledSkin = getSkin();
        if (styledSkin != null && styledSkin instanceof StyledTableSkin) {
            StyledTableSkin tskin = (StyledTableSkin) styledSkin;
            if (_separatorColor[0] == null) {
                _separatorColor[0] = getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);
            }
            if (_separatorColor[1] == null) {
                _separatorColor[1] = getDisplay().getSystemColor(SWT.COLOR_GRAY);
            }
            tskin.setTableSeparatorTopColor(_separatorColor[0]);
            tskin.setTableSeparatorBottomColor(_separatorColor[1]);
        }
    }

    /**
     * Gets the height of separator
     *
     * @return height of the table separator
     */
    public int getTableSeparatorHeight() {
        return separatorHeight;
    }

    /**
     * Sets the height of table separator
     *
     * @param height the new height of table separator
     */
    public void setTableSeparatorHeight(int height) {

        this.separatorHeight = height;
    }

    /**
     * Handle system setting changes.
     *
     * @param e
     */
    private void onSettings(Event e) {
        // The high contrast flag is refreshed before justify so that the new layout uses the
        // current setting.
        isHighContrast = e.display.getHighContrast();
        justify();
    }

    public boolean isChangeSelectionOnClickPlus() {
        return changeSelectionOnClickPlus ;
    }
}
