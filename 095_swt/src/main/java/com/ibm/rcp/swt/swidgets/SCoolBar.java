package com.ibm.rcp.swt.swidgets;

import com.ibm.rcp.swt.swidgets.skins.SCoolBarSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.Skin;
import com.ibm.rcp.swt.swidgets.skins.styled.DefaultStyledElement;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledButtonSkin;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledCoolBarSkin;

import java.util.ArrayList;
import java.util.Map;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

/**
 * This is a replacement for coolbar that has the correct layout.
 *
 */
public class SCoolBar extends Canvas implements StyledWidget {
    private static final boolean IS_COCOA = "cocoa".equals(SWT.getPlatform()); //$NON-NLS-1$
    private static final boolean IS_CARBON = "carbon".equals(SWT.getPlatform()); //$NON-NLS-1$
	private static final boolean IS_GTK = "gtk".equals(SWT.getPlatform()); //$NON-NLS-1$
    private ArrayList items = new ArrayList();
    private ArrayList originalItems = new ArrayList();
    private Image backgroundImage;

    static final int DEFAULT_WIDTH = 64;
    static final int DEFAULT_HEIGHT = 64;
    static final int ITEM_INSET_TOP = 2;
    static final int ITEM_INSET_BOTTOM = 2;
    static final int LEFT_MARGIN = 6;
    static final int SHADOW_SIZE = 4;

    private static final String SWTEX_RESOURCE_BUNDLE = "com.ibm.rcp.swt.swidgets.SWTEXMessages"; //$NON-NLS-1$

    boolean isLocked = false;
    boolean isDisposed = false;
    SCoolItem draggedItem = null;
    SCoolItem hoverItem = null;
    int mouseX = 0;
    int draggedItemX = 0;
    Cursor hoverCursor;
    Cursor dragCursor;
    Cursor cursor;
    int minimumRows = 0;
    String itemChevronToolTipText = null;
    int prevRowHeight = 0;
    boolean tipShowing;
    SCoolItem lastToolTipItem;
    private boolean enableRelayout = true;
    private int relayoutCount = 0;

    StyledButtonSkin styledGripperSkin = new StyledButtonSkin(getDisplay());
    StyledCoolBarSkin styledSkin = new StyledCoolBarSkin(getDisplay());
    private boolean updateStyle = true;

    /**
     * Style bits
     */
    private static int checkStyle(int style) {
        int newStyle = style;

        // Focus is never taken, and painting is always double buffered.
        newStyle |= SWT.NO_FOCUS | SWT.DOUBLE_BUFFERED;

        return newStyle;
    }

    /**
     * Constructs a new instance of this class given its parent and a style
     * value describing its behavior and appearance.
     *
     * @param parent a composite control which will be the parent of the new
     *            instance (cannot be null)
     * @param style the style of widget to construct
     *
     * @exception IllegalArgumentException <ul>
     *                <li>ERROR_NULL_ARGUMENT - if the parent is null</li>
     *                </ul>
     * @exception SWTException <ul>
     *                <li>ERROR_THREAD_INVALID_ACCESS - if not called from the
     *                thread that created the parent</li>
     *                <li>ERROR_INVALID_SUBCLASS - if this class is not an
     *                allowed subclass</li>
     *                </ul>
     */
    public SCoolBar(Composite parent, int style) {
        super(parent, checkStyle(style));

        Display display = getDisplay();
        dragCursor = new Cursor(display, SWT.CURSOR_SIZEALL);
        hoverCursor = new Cursor(display, SWT.CURSOR_SIZEALL);
        // The lookup throws MissingResourceException if the bundle or key is absent.
        itemChevronToolTipText = ResourceBundle
                        .getBundle(SWTEX_RESOURCE_BUNDLE)
                        .getString("str.rcp.swtex.scoolbar.item.chevron.tooltip"); //$NON-NLS-1$

        Listener listener = new Listener() {
            public void handleEvent(Event e) {
                switch (e.type) {
                case SWT.Dispose:
                    onDispose(e);
                    break;
                case SWT.MouseDown:
                    onMouseDown(e);
                    break;
                case SWT.MouseUp:
                    onMouseUp(e);
                    break;
                case SWT.MouseExit:
                    onMouseExit(e);
                    break;
                case SWT.MouseHover:
                    onMouseHover(e);
                    break;
                case SWT.MouseMove:
                    onMouseMove(e);
                    break;
                case SWT.MouseDoubleClick:
                    onMouseDoubleClick(e);
                    break;
                case SWT.MenuDetect:
                    onMenuDetect(e);
                    break;
                case SWT.Paint:
                    onPaint(e);
                    break;
                case SWT.Resize:
                    onResize(e);
                    break;
                }
            }
        };
        int[] events = new int[] { SWT.Dispose, SWT.MenuDetect,
                        SWT.MouseDown, SWT.MouseExit, SWT.MouseHover,
                        SWT.MouseMove, SWT.MouseUp, SWT.MouseDoubleClick,
                        SWT.Paint, SWT.Resize };
        for (int i = 0; i < events.length; i++)
            addListener(events[i], listener);

        setLayout(new SCoolBarLayout());
        // Children inherit the skin background image drawn in updateBackground.
        setBackgroundMode(SWT.INHERIT_DEFAULT);
    }

    /**
     * Layout requests go to relayout, so parent.layout() and layout() also obey setRelayout.
     */
    private class SCoolBarLayout extends Layout {
        protected Point computeSize(Composite composite, int wHint,
                        int hHint, boolean changed) {
            return composite.computeSize(wHint, hHint, changed);
        }

        protected void layout(Composite composite, boolean changed) {
            if (composite instanceof SCoolBar) {
                ((SCoolBar) composite).relayout();
            } else {
                composite.layout(changed);
            }
        }
    }

    private void updateBackground() {
        Point size = this.getSize();
        // No image is built for a zero or negative size.
        if (size.x <= 0  || size.y <= 0) {
            return;
        }
        SCoolBarSkinInfo skininfo = new SCoolBarSkinInfo();
        Image old = this.getBackgroundImage();
        // The previous background image is disposed before it is replaced.
        if (old != null) {
            old.dispose();
        }
        backgroundImage = new Image(null, size.x, size.y);
        GC gc = new GC(backgroundImage);
        styledSkin.drawBackground(gc,
                        new Rectangle(0, 0, size.x, size.y), skininfo);
        this.setBackgroundImage(backgroundImage);

        gc.dispose();
    }

    public void setData(String key, Object value) {
        super.setData(key, value);
        // A change of class or id marks the style stale. It is applied lazily on the next
        // computeSize, paint or non-empty resize.
        if ("class".equalsIgnoreCase(key) || "id".equalsIgnoreCase(key)) { //$NON-NLS-1$ //$NON-NLS-2$
            this.updateStyle = true;
        }
    }

    /**
     * Compute a coolbar's preferred size.
     *
     * @param wHint width
     * @param hHint height
     * @return preferred size
     */
    public Point computeSize(int wHint, int hHint) {
        return computeSize(wHint, hHint, true);
    }

    /**
     * Compute a coolbar's preferred size.
     *
     * @param wHint width
     * @param hHint height
     * @param changed changed
     * @return preferred size
     */
    public Point computeSize(int wHint, int hHint, boolean changed) {
        checkWidget();
        updateStyle();
        int prefW = 0;
        int prefH = 0;
        int maxW = 0;
        int currRowW = 0;
        int currRowH = 0;
        int numRows = 1;
        for (int i = 0; i < items.size(); i++) {
            SCoolItem coolItem = (SCoolItem) items.get(i);
            Point size = coolItem.getPreferredSize();
            // A wrap on the first item is ignored. prefH collects finished rows, and the last row
            // is added below.
            if (i != 0 && coolItem.wrap) {
                prefW = Math.max(currRowW, prefW);
                prefH += currRowH;
                currRowW = 0;
                numRows++;
            }
            currRowW += size.x;
            currRowH = Math.max(size.y, currRowH);
        }
        prefW = Math.max(currRowW, prefW);

        // add in row margins
        prefH += currRowH + (ITEM_INSET_TOP + ITEM_INSET_BOTTOM) * numRows;

        // A zero hint gives the default size for that direction. This is overridden below only by
        // a non-default hint.
        if (wHint == 0)
            prefW = DEFAULT_WIDTH;
        if (hHint == 0)
            prefH = DEFAULT_HEIGHT;

        int minW = prefW;
        int minH = prefH;

        // grow to fit children
        for (int i = 0; i < items.size(); i++) {
            Rectangle rect = ((SCoolItem) items.get(i)).getBounds();
            minW = Math.max(rect.x + rect.width, minW);
            minH = Math.max(rect.y + rect.height, minH);
        }

        prefW = Math.max(currRowW, minW);
        prefH = Math.max(prefH, minH);

        Skin d = styledSkin;
        SCoolBarSkinInfo skinInfo = new SCoolBarSkinInfo();
        Rectangle border = null;

        if (d != null) {
            skinInfo.part = 5;
            border = d.getRect(skinInfo);
        }
        if (border == null) {
            border = new Rectangle(0, 0, 0, 0);
        }

        // The border rectangle is added on both sides, x with width and y with height.
        prefW = prefW + border.x + border.width;
        prefH = prefH + border.y + border.height;

        if (minimumRows > 0) {
            // With no items the row height is 0, so the height from the previous call is used.
            if (currRowH == 0)
                currRowH = prevRowHeight;
            prefH = Math.max(prefH, border.y + minimumRows * (ITEM_INSET_TOP
                    + currRowH + ITEM_INSET_BOTTOM) + border.height);
        }
        prevRowHeight = currRowH;
        // An explicit hint replaces the computed value entirely.
        if (wHint != SWT.DEFAULT) {
            prefW = wHint;
        }
        if (hHint != SWT.DEFAULT) {
            prefH = hHint;
        }
        // computeTrim turns the client size into the outer size.
        Rectangle trim = computeTrim(0, 0, prefW, prefH);
        return new Point(trim.width, trim.height);
    }

    /*
     * Adds the item to the widget.
     */
    void createItem(SCoolItem item, int index) {
        int count = getItemCount();
        if (index < 0 || index > count)
            SWT.error(SWT.ERROR_INVALID_RANGE);
        // Both lists get the item at the same index. originalItems keeps creation order for
        // getItemOrder and setItemOrder. index may be 0..count inclusive.
        items.add(index, item);
        originalItems.add(index, item);
        relayout();
    }

    void destroyItem(SCoolItem item) {
        if (isDisposed())
            return;

        // move all items to the right (if any) back to the left
        // so that all unused space is filled
        int itemIndex = items.indexOf(item);
        SCoolItem leftItem = getLeftItem(itemIndex);

        // if the item is a wrap index then change the item
        // to the right so that it becomes the wrap index
        if (item.wrap && itemIndex != -1 && itemIndex + 1 < getItemCount()) {
            SCoolItem rightItem = getItem(itemIndex + 1);
            rightItem.wrap = true;
        }

        // if the item is an alignment index then change item
        // to the right so that it becomes the alignment index
        if (item.alignment && itemIndex != -1 && itemIndex + 1 < getItemCount()) {
            SCoolItem rightItem = getItem(itemIndex + 1);
            if (!rightItem.alignment) {
                rightItem.wrap = true;
            }
        }

        items.remove(item);
        originalItems.remove(item);
        relayout();

        // update bounds of leftItem if necessary
        if (leftItem != null) {
            // A move of 0 stretches the left neighbour into the space that was freed.
            moveRight(leftItem, 0);
        }

    }

    /**
     * Returns the indices of all SCoolItems that are set to be used for right alignment.
     * Returns an empty array if no SCoolItems are right aligned.
     *
     * @return right aligned indices
     */
    public int[] getAlignmentIndices() {
        checkWidget();
        // This is sized for every item, then trimmed to the ones found.
        int[] indices = new int[items.size()];
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            SCoolItem item = (SCoolItem) items.get(i);
            if (item.alignment)
                indices[index++] = i;
        }
        int[] results = new int[index];
        System.arraycopy(indices, 0, results, 0, index);
        return results;
    }

    Rectangle getBorders() {
        Skin d = styledSkin;
        SCoolBarSkinInfo skinInfo = new SCoolBarSkinInfo();
        Rectangle border = null;

        if (d != null) {
            skinInfo.part = 5;
            border = d.getRect(skinInfo);
        }
        if (border == null) {
            border = new Rectangle(0, 0, 0, 0);
        }
        return border;
}

    /*
     * Returns the SCoolItem whose gripper contains the given point, or null.
     */
    private SCoolItem getDraggedItem(int x, int y) {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            SCoolItem item = getItem(i);
            // Only grippers are hit-tested. Items without a gripper rect are skipped, and the
            // first match wins.
            Rectangle rect = item.getGripperRect();
            if (rect == null)
                continue;
            if (rect.contains(x, y))
                return item;
        }
        return null;
    }

    /**
     * Get minimum number of rows.
     *
     * @return minimum rows
     */
    public int getMinimumNumberOfRows() {
        checkWidget();
        return minimumRows;
    }

    /**
     * Returns the item at an index.
     *
     * @param index the index of the item to return
     * @return the item at the specified index
     * @exception SWTException
     *                <ul>
     *                <li>ERROR_WIDGET_DISPOSED - if the widget has been
     *                disposed</li>
     *                <li>ERROR_THREAD_INVALID_ACCESS - if not called from the
     *                thread that created the widget</li>
     *                </ul>
     */
    public SCoolItem getItem(int index) {
        checkWidget();
        return (SCoolItem) items.get(index);
    }

    /**
     * Returns the item chevron tooltip.
     *
     * @return chevron tooltip
     */
    public String getItemChevronToolTipText() {
        checkWidget();
        return itemChevronToolTipText;
    }

    /**
     * Returns the number of items contained in the widget.
     *
     * @return the item count
     */
    public int getItemCount() {
        checkWidget();
        return items.size();
    }

    /**
     * Returns an array of indices of the items in the widget.
     * <p>
     * For each item in its original order, the index is its current position.
     * </p>
     *
     * @return the array of indices of the items
     * @exception SWTException
     *                <ul>
     *                <li>ERROR_WIDGET_DISPOSED - if the widget has been
     *                disposed</li>
     *                <li>ERROR_THREAD_INVALID_ACCESS - if not called from the
     *                thread that created the widget</li>
     *                <li>ERROR_CANNOT_GET_ITEM - if the contents are unknown</li>
     *                </ul>
     */
    public int[] getItemOrder() {
        checkWidget();
        int count = items.size();

        // For each item in creation order, this gives its current position. For example, created
        // A,B,C and shown as C,A,B gives [1,2,0].
        if (count != originalItems.size())
            SWT.error(SWT.ERROR_CANNOT_GET_ITEM);

        int[] indices = new int[count];
        for (int i = 0; i < count; i++) {
            SCoolItem originalItem = (SCoolItem) originalItems.get(i);
            int currentPos = items.indexOf(originalItem);
            if (currentPos == -1)
                SWT.error(SWT.ERROR_CANNOT_GET_ITEM);
            indices[i] = currentPos;
        }
        return indices;
    }

    /**
     * Returns an array of SCoolItems contained in the widget.
     * <p>
     * The items are returned in the current order in the widget.
     * </p>
     *
     * @exception SWTException
     *                <ul>
     *                <li>ERROR_WIDGET_DISPOSED - if the widget has been
     *                disposed</li>
     *                <li>ERROR_THREAD_INVALID_ACCESS - if not called from the
     *                thread that created the widget</li>
     *                </ul>
     */
    public SCoolItem[] getItems() {
        checkWidget();
        // An empty bar gives a new empty array.
        if (items.size() == 0) {
            return new SCoolItem[0];
        }
        return (SCoolItem[]) items.toArray(new SCoolItem[1]);
    }

    /**
     * Returns an array of the sizes of the items in the widget.
     * <p>
     * The sizes are returned in the current order of the items in the widget.
     * </p>
     *
     * @return the array of sizes
     * @exception SWTException
     *                <ul>
     *                <li>ERROR_WIDGET_DISPOSED - if the widget has been
     *                disposed</li>
     *                <li>ERROR_THREAD_INVALID_ACCESS - if not called from the
     *                thread that created the widget</li>
     *                </ul>
     */
    public Point[] getItemSizes() {
        checkWidget();
        SCoolItem[] items = getItems();
        Point[] result = new Point[items.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = items[i].getSize();
        }
        return result;
    }

    /*
     * Returns the item directly to the left of the given starting index if it
     * exists and if the item is on the same row. Returns null if the item is
     * currently the first item on the row.
     */
    private SCoolItem getLeftItem(int startIndex) {
        // Searching goes leftward for the nearest placed item with the same y. It stops at a wrap
        // item, which starts the row, and a start item that wraps is itself first, giving null.
        SCoolItem result = null;
        SCoolItem startItem = getItem(startIndex);
        int count = getItemCount();
        if (startIndex >= 0 && startIndex < count && !startItem.wrap) {
            int startY = startItem.getBounds().y;
            for (int i = startIndex - 1; i >= 0; i--) {
                SCoolItem item = getItem(i);
                Rectangle bounds = item.getBounds();
                if (bounds.y != startY || (bounds.x == 0 && bounds.y == 0 && bounds.width == 0 && bounds.height == 0)) {
                    if (item.wrap) {
                        break;
                    }
                    continue;
                }
                result = item;
                break;
            }
        }
        return result;
    }

    /**
     * Returns true if the cool bar is locked, and false otherwise.
     * <p>
     *
     * @return the locked status
     * @exception SWTException
     *                <ul>
     *                <li>ERROR_WIDGET_DISPOSED - if the widget has been
     *                disposed</li>
     *                <li>ERROR_THREAD_INVALID_ACCESS - if not called from the
     *                thread that created the widget</li>
     *                </ul>
     */
    public boolean getLocked() {
        checkWidget();
        return isLocked;
    }

    /*
     * Returns the row number that the item belongs to. Returns -1 if the item
     * is not found in the widget.
     */
    private int getItemRow(SCoolItem item) {
        int count = getItemCount();
        int row = 0;
        boolean foundItem = false;
        for (int i = 0; i < count; i++) {
            SCoolItem current = getItem(i);
            // A new row starts at a wrap, or at the first unaligned item after an aligned one.
            // This matches the row breaks used by layoutItems.
            if (i > 0 && (current.wrap || (!current.alignment && getItem(i - 1).alignment))) {
                row++;
            }
            if (item.equals(current)) {
                foundItem = true;
                break;
            }
        }
        return foundItem ? row : -1;
    }

    public Control [] getTabList () {
        // Only item controls are kept, in the order super returns. Chevrons and other children are
        // left out.
        Control[] list = super.getTabList();
        ArrayList result = new ArrayList();
        ArrayList children = new ArrayList();
        for (int i=0; i<getItemCount(); i++) {
            Control control = getItem(i).getControl();
            if (control != null) children.add(control);
        }
        for (int i=0; i<list.length; i++) {
            if (children.contains(list[i])) result.add(list[i]);
        }
        return (Control[])result.toArray(new Control [0]);
    }

    /*
     * Returns the first SCoolItem in the row or null if the row is empty.
     */
    private SCoolItem getTopItemInRow(int row) {
        int currentRow = 0;
        int count = getItemCount();
        if (row == 0 && count > 0) {
            return getItem(0);
        }
        SCoolItem result = null;
        SCoolItem previousItem = null;
        for (int i = 0; i < count; i++) {
            SCoolItem item = getItem(i);
            // The same break rule as getItemRow applies. previousItem is always set when i > 0.
            if (i > 0 && (item.wrap || (previousItem.alignment && !item.alignment))) {
                currentRow++;
                if (row == currentRow) {
                    result = item;
                    break;
                }
            }
            previousItem = item;
        }
        return result;
    }

    /*
     * Returns the item directly to the right of the given starting index if it
     * exists and if the item is on the same row. Returns null if the item is
     * currently the last item on the row.
     */
    private SCoolItem getRightItem(int startIndex) {
        SCoolItem result = null;
        SCoolItem startItem = getItem(startIndex);
        int count = getItemCount();

        // The search stops at a wrap, or at the end of an aligned run. Unplaced items with
        // all-zero bounds are skipped.
        for (int i = startIndex + 1; i < count; i++) {
            SCoolItem item = getItem(i);
            if (item.wrap || (startItem.alignment && !item.alignment)) {
                break;
            }
            Rectangle bounds = item.getBounds();
            if (bounds.x != 0 || bounds.y != 0 || bounds.width != 0 || bounds.height != 0) {
                result = item;
                break;
            }
        }
        return result;
    }

    /*
     * Returns the number of rows currently present in the widget.
     */
    private int getRowCount() {
        int count = getItemCount();
        int rows = 0;
        for (int i = 0; i < count; i++) {
            // Only wrap flags are counted here, not breaks after aligned runs.
            if (i == 0 || getItem(i).wrap) {
                rows++;
            }
        }
        return rows;
    }

    /**
     * Returns the indices of all SCoolItems that are set to be on
     * a new row in the cool bar. Returns an empty array if no SCoolItems
     * are wrapping.
     * <p>
     *
     * @return wrap indices
     * @exception SWTException
     *                <ul>
     *                <li>ERROR_WIDGET_DISPOSED - if the widget has been
     *                disposed</li>
     *                <li>ERROR_THREAD_INVALID_ACCESS - if not called from the
     *                thread that created the widget</li>
     *                </ul>
     */
    public int[] getWrapIndices() {
        checkWidget();
        int[] indices = new int[items.size()];
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            SCoolItem item = (SCoolItem) items.get(i);
            if (item.wrap) {
                indices[index++] = i;
            }
        }
        int[] result = new int[index];
        System.arraycopy(indices, 0, result, 0, index);
        return result;
    }

    /**
     * Searches the cool bar's list starting at the first item until an item is
     * found that is equal to the argument, and returns the index of that item.
     * If no item is found, returns -1.
     *
     * @param item the search item
     * @return the index of the item
     * @exception IllegalArgumentException
     *                <ul>
     *                <li>ERROR_NULL_ARGUMENT - if the tool item is null</li>
     *                <li>ERROR_INVALID_ARGUMENT - if the tool item has been
     *                disposed</li>
     *                </ul>
     * @exception SWTException
     *                <ul>
     *                <li>ERROR_WIDGET_DISPOSED - if the widget has been
     *                disposed</li>
     *                <li>ERROR_THREAD_INVALID_ACCESS - if not called from the
     *                thread that created the widget</li>
     *                </ul>
     */
    public int indexOf(SCoolItem item) {
        checkWidget();
        if (item == null)
            SWT.error(SWT.ERROR_NULL_ARGUMENT);
        if (item.isDisposed())
            SWT.error(SWT.ERROR_INVALID_ARGUMENT);
        // This is -1 when the item belongs to another bar.
        return items.indexOf(item);
    }

    /*
     * Inserts the given item into its new row at the given location (x,y). The
     * given row is a hint, though row will be correct in most cases.
     */
    private void insertItemIntoRow(int row, final SCoolItem item, int x) {

        Rectangle parentBounds = getBounds();
        // x is in display coordinates. Subtracting the bar's display origin makes it
        // widget-relative, clamped at 0.
        int leftX = Math.max(0, x - toDisplay(new Point(0, 0)).x);
        int rightBound = parentBounds.width;

        int count = getItemCount();
        int itemIndex = count; // default - add to end of widget
        SCoolItem topItem = getTopItemInRow(row);
        if (topItem != null) {
            itemIndex = indexOf(topItem);
        } else {
            topItem = item;
        }

        // look through the remaining items in the row until
        // an item is found whose bounds contains the point...this is
        // the insert point.
        int index = itemIndex;
        // The insertion index is the first item in the row that starts right of leftX. The scan
        // stops at the next row's wrap item.
        while (index < getItemCount()) {
            SCoolItem itemInRow = getItem(index);

            if (index != itemIndex) {
                if (itemInRow.wrap)
                    break;
            }

            Rectangle itemBounds = itemInRow.getBounds();

            if (leftX < itemBounds.x)
                break;
            index++;
        }

        // if item to be inserted will be first item on next row
        // change the wrap indicator for item it will be displacing
        if (index == itemIndex) {
            if (index < count) {
                getItem(index).wrap = false;
            }
            item.wrap = index != 0;
        } else {
            item.wrap = false;
        }
        items.add(index, item);

        int topY = topItem.getBounds().y;

        // if the item is being inserted at the end of a non-empty
        // row then the y position of topY is off because it
        // comes from getTopItemInRow - correct topY for this case
        if (index == itemIndex && index == count && index > 0) {
            SCoolItem lastItemInRow = getItem(index - 1);
            Rectangle lastItemBounds = lastItemInRow.getBounds();
            topY = lastItemBounds.y + lastItemBounds.height + ITEM_INSET_TOP + ITEM_INSET_BOTTOM;
        }

        // if this item is being inserted after a previous item on the row
        // adjust the width of the previous item to just end at leftX
        if (index > itemIndex) {
            SCoolItem precedingItem = getItem(index - 1);
            Rectangle bounds = precedingItem.getBounds();
            int newWidth = leftX - bounds.x;
            // The preceding item is cut to end at leftX, but never below its minimum width. The
            // drop point moves right instead. For example, x 10, minimum 50 and leftX 40 give
            // width 50 and leftX 60.
            if (newWidth < precedingItem.getMinimumItemSize().x) {
                leftX += precedingItem.getMinimumItemSize().x - newWidth;
                newWidth = precedingItem.getMinimumItemSize().x;
            }
            precedingItem.setBounds(bounds.x, bounds.y, newWidth, bounds.height);
        }

        // adjust width and location of item being dropped
        // in order to reserve excess space
        int width = 0;
        int height = item.getBounds().height;

        // As the last item in its row it fills to the right edge, at least at minimum width.
        // Otherwise it spans up to the following item, which is pushed right if the gap is below
        // the minimum.
        if (index == getItemCount() - 1 || getItem(index + 1).wrap) {
            width = Math.max(item.getMinimumItemSize().x, rightBound - leftX);
            item.setBounds(leftX, topY, width, height);
            if (leftX + width > rightBound) {
                moveLeft(item, (leftX + width) - rightBound);
            }
        } else {
            SCoolItem followingItem = getItem(index + 1);
            width = followingItem.getBounds().x - leftX;
            if (width < item.getMinimumItemSize().x) {
                moveRight(followingItem, item.getMinimumItemSize().x - width);
                width = followingItem.getBounds().x - leftX;
            }
            item.setBounds(leftX, topY, width, height);
            if (width < item.getMinimumItemSize().x) {
                moveLeft(item, item.getMinimumItemSize().x - width);
            }
        }
        redraw();
    }

    /**
     * isLastItemInRow
     *
     * @param item The item to check
     * @return TRUE if the specified item is the last item
     */
    private boolean isLastItemInRow(final SCoolItem item) {
        boolean result = false;
        int count = getItemCount();
        int index = indexOf(item);

        if (index == count - 1) {
            result = true;

        } else {
            // else if the next item in the CoolBar is the wrap index

            SCoolItem itemAfter = getItem(index + 1);

            if (itemAfter.wrap) {
                result = true;
            } else if (item.alignment && !itemAfter.alignment) {
                result = true;
            }
        }
        return result;
    }

    /*
     * Moves the item down if it is within one row of being in another row.
     */
    private void moveDown(SCoolItem item, int x) {
        // A lone last item that already wraps sits alone in the bottom row and cannot move further
        // down.
        int count = getItemCount();
        if (count <= 1) {
            return;
        }
        int itemIndex = indexOf(item);
        int startRow = getItemRow(item);
        int rows = getRowCount();
        if (item.wrap && itemIndex == count - 1) {
            return;
        }
        boolean isInLastRow = startRow == rows - 1;

        // redraw the entire row where item exists
        Rectangle bounds = item.getBounds();
        redraw(bounds.x, bounds.y, bounds.width, bounds.height, true);

        // remove item from its row and reposition other items
        removeItemFromRow(item);
        // If removal dropped a row, the rows below moved up, so startRow already names the target
        // row. Otherwise the target is the next row.
        boolean rowCountChanged = getRowCount() != rows;
        if (!rowCountChanged && startRow >= 0) {
            startRow++;
        }
        // Moving down from the last row creates a row, so a full relayout is needed.
        if (isInLastRow) {
            rowCountChanged = true;
        }
        // insert item into new row and redraw
        insertItemIntoRow(startRow, item, x);
        if (rowCountChanged) {
            relayout();
        } else {
            layoutItems();
        }
    }

    /**
     * Moves the specified item to start a new row in the coolbar. This method has no
     * effect if <code>item</code> is already the first item on a row.
     * <p>
     *
     * @param item the item to be moved
     * @exception IllegalArgumentException
     *                <ul>
     *                <li>ERROR_NULL_ARGUMENT - if the item is null</li>
     *                <li>ERROR_INVALID_ARGUMENT - if the item has been disposed</li>
     *                </ul>
     * @exception SWTException
     *                <ul>
     *                <li>ERROR_WIDGET_DISPOSED - if the widget has been
     *                disposed</li>
     *                <li>ERROR_THREAD_INVALID_ACCESS - if not called from the
     *                thread that created the widget</li>
     *                </ul>
     */
    public void moveItemToNewRow(SCoolItem item) {
        checkWidget();
        int index = indexOf(item);
        int count = getItemCount();
        if (count < 2 || (index == count - 1 && item.wrap)) {
            return;
        }
        // remove item from old row and add to front of new row
        removeItemFromRow(item);
        // After removal, count - 2 is the last remaining item. The new row is placed after its
        // row, and x 0 clamps to the left edge.
        SCoolItem lastItem = getItem(count - 2);
        int row = getItemRow(lastItem);
        row++;
        insertItemIntoRow(row, item, 0);
        relayout();
    }

    /*
     * Moves the given item to be left aligned with a respect to items in a row.
     * Will attempt to keep at least minimum space for other items in the row if
     * at all possible.
     */
    private void moveLeft(SCoolItem item, int x) {
        moveLeft(item, x, false);
    }

    private void moveLeft(SCoolItem item, int x, boolean forceResize) {
        int itemIndex = indexOf(item);
        Rectangle bounds = item.getBounds();
        int startY = bounds.y;
        int totalMinX = 0;
        SCoolItem leftItem = getLeftItem(itemIndex);
        Rectangle leftBounds = (leftItem != null) ? leftItem.getBounds() : null;

        Point newSize = item.computeSize(-1, -1);

        if (leftItem != null) {
            // Any gap to the left neighbour is used first. If it covers the whole move, the item
            // just shifts and widens by x, up to its preferred width.
            int distanceToLeftItem = bounds.x - (leftBounds.x + leftBounds.width);
            if (distanceToLeftItem >= x) {
                int width = Math.min(bounds.width + x, newSize.x);
                item.setBounds(bounds.x - x, bounds.y, width, bounds.height, forceResize);
                redraw(bounds.x - x, bounds.y, bounds.width + x, bounds.height, true);
                return;
            } else if (distanceToLeftItem > 0) {
                // The gap is used up, and only the remaining distance has to be taken from the
                // items on the left.
                if (x > distanceToLeftItem) {
                    item.setBounds(bounds.x - distanceToLeftItem, bounds.y, bounds.width, bounds.height, forceResize);
                    redraw(bounds.x - distanceToLeftItem, bounds.y, bounds.width + distanceToLeftItem, bounds.height,
                            true);
                    bounds.x -= distanceToLeftItem;
                    x -= distanceToLeftItem;
                }
            }
        }

        // calculate total minimum space to the left of the item
        Rectangle border = getBorders();
        // The summed minimum widths of the items to the left in the same row form the floor for
        // the item's new x.
        totalMinX = 0;
        if (!item.wrap) {
            for (int i = itemIndex - 1; i >= 0; i--) {
                SCoolItem itemToLeft = getItem(i);
                if (itemToLeft.getBounds().y != startY) {
                    break;
                }
                totalMinX += itemToLeft.getMinimumItemSize().x;
                if (itemToLeft.wrap) {
                    break;
                }
            }
        }

        int left = Math.max(totalMinX, (bounds.x - x));

        // now try to find and move item on left
        if (itemIndex > 0 && !item.wrap) {
            SCoolItem startItem = getLeftItem(itemIndex);
            if (startItem != null) {
                Rectangle rect = startItem.getBounds();
                int minSpace = startItem.getMinimumItemSize().x;
                // The left neighbour is pushed left recursively when its minimum width would cross
                // the new left edge. Its width is then cut so it ends at left.
                if (rect.x + minSpace > left) {
                    moveLeft(startItem, (rect.x + minSpace) - left, forceResize);
                    rect = startItem.getBounds();
                }
                minSpace = startItem.getMinimumItemSize().x;
                int width = rect.width - x;
                if ((rect.x < left) && (left < (rect.x + width))) {
                    width = left - rect.x;
                }
                width = Math.max(minSpace, width);
                startItem.setBounds(rect.x, rect.y, width, rect.height);
                redraw(rect.x, rect.y, width + x, rect.height, true);
                left = rect.x + width;
            }
        }

        // get border width and correct x value as appropriate
        int x2 = Math.max(left, getClientArea().x + border.x);
        int wide = bounds.width + (bounds.x - x2);
        if (wide > newSize.x) {
            wide = newSize.x;
        }
        item.setBounds(x2, bounds.y, wide, bounds.height, forceResize);
        redraw(x2, bounds.y, wide + x, bounds.height, true);
    }

    /*
     * Moves the given item to be right aligned with respect to items in the
     * row. Will attempt to keep at least minimum space for the item in its row.
     */
    private void moveRight(SCoolItem item, int x) {
        moveRight(item, x, false);
    }

    private void moveRight(SCoolItem item, int x, boolean forceResize) {
        // get the current position of the item
        int itemIndex = indexOf(item);
        Rectangle bounds = item.getBounds();
        // get current leftItem
        SCoolItem leftItem = getLeftItem(itemIndex);
        Rectangle leftItemBounds = (leftItem != null) ? leftItem.getBounds() : null;
        // A left neighbour that ends exactly at this item's x is "sandwiched". It grows below to
        // follow the item right.
        boolean sandwiched = (leftItemBounds != null) && (leftItemBounds.x + leftItemBounds.width == bounds.x);

        // don't shift if item is not placed yet
        if (bounds.x == 0 && bounds.y == 0 && bounds.width == 0 && bounds.height == 0)
            return;

        // get info for the current item
        Rectangle border = getBorders();
        Point minItemSize = item.getMinimumItemSize();
        Point newSize = item.computeSize(-1, -1);
        Rectangle rect = getBounds();
        int right = rect.width;
        if (right > border.x + border.width) {
            right -= (border.x + border.width);
        }

        // determine the minimum x for the item by finding the
        // sum of the item's minimum plus the items to its right
        int startY = bounds.y;
        int itemCount = getItemCount();
        int minXForItem = minItemSize.x;
        // This is the minimum width of the item plus every item to its right in the same row. newX
        // is limited so all of them still fit.
        for (int i = itemIndex + 1; i < itemCount; i++) {
            SCoolItem itemToRight = getItem(i);
            if (itemToRight.wrap || (startY != itemToRight.getBounds().y)) {
                break;
            }
            minXForItem += itemToRight.getMinimumItemSize().x;
        }

        // determine what constrains to set for item's x
        int space = right - bounds.x - minXForItem;
        if (space < 0) {
            space = 0;
        }
        // For example, right 300, x 100 and a summed minimum of 150 give space 50. A request of 80
        // then moves the item only to 150.
        int newX = Math.min(bounds.x + space, bounds.x + x);

        // get item to right of given item and adjust its bounds
        SCoolItem rightItem = getRightItem(itemIndex);
        Rectangle rightItemBounds = (rightItem != null) ? rightItem.getBounds() : null;
        int width;

        // if there is no placed item to the right then size the item to fill to the right border
        if (rightItem == null || rightItemBounds.x == 0 || rightItemBounds.y == 0 || rightItemBounds.width == 0 || rightItemBounds.height == 0) {
            width = right - newX;
        } else {
            // check for a collision. if newX+minimum item size > rightitem.x move the rightItem
            if ((newX + item.getMinimumItemSize().x) > rightItemBounds.x) {
                // The right neighbour is pushed recursively, so a drag can cascade through the
                // rest of the row.
                moveRight(rightItem, ((newX + item.getMinimumItemSize().x) - rightItemBounds.x), forceResize);
                rightItemBounds = rightItem.getBounds();
            }
            width = rightItemBounds.x - newX;
        }

        // The width ends up between the minimum and preferred widths. When they conflict, the
        // minimum wins.
        if (width > newSize.x) {
            width = newSize.x;
        } else if (width < minItemSize.x) {
            width = minItemSize.x;
        }
        item.setBounds(newX, bounds.y, width, bounds.height, forceResize);

        // resize item to left if necessary
        if (itemIndex > 0 && !item.wrap && sandwiched) {
            // clamp to actual preferred size if possible
            width = newX - leftItemBounds.x;
            Point leftItemPreferredBounds = leftItem.computeSize(-1, -1);
            if (width > leftItemPreferredBounds.x) {
                width = leftItemPreferredBounds.x;
            }
            leftItem.setBounds(leftItemBounds.x, leftItemBounds.y, width, leftItemBounds.height, forceResize);
            redraw(leftItemBounds.x, leftItemBounds.y, width, leftItemBounds.height, true);
        }
        redraw(bounds.x - x, bounds.y, newX + width, bounds.height, true);
    }

    /*
     * Moves the item up if it is within one row of being in another row.
     */
    private void moveUp(SCoolItem item, int x) {
        int count = getItemCount();
        if (count <= 1) {
            return;
        }
        int itemIndex = indexOf(item);
        int startRow = getItemRow(item);
        // The first item sits alone in row 0 when item 1 wraps, so it cannot move up.
        if (itemIndex == 0 && count > 1 && getItem(1).wrap) {
            return;
        }
        boolean rowCountChanged = false;
        // An item alone on its row (it wraps and is last or followed by a wrap) takes its row with
        // it.
        if (item.wrap && (itemIndex == count - 1 || getItem(itemIndex + 1).wrap)) {
            rowCountChanged = true;
        }
        // redraw the entire row where item used to exist
        Rectangle bounds = item.getBounds();
        redraw(bounds.x, bounds.y, bounds.width, bounds.height, true);

        // remove item from its row and reposition other items
        removeItemFromRow(item);
        // Moving up from row 0 puts the item first. The former first item wraps, so everything
        // else moves down a row.
        if (startRow == 0) {
            // make item the first item in the widget
            items.add(0, item);
            // top item in row 0 should always be the wrap item
            item.wrap = false;
            if (items.size() > 1) {
                getItem(1).wrap = true;
            }
            // need to relayout if the row count changes
            rowCountChanged = true;
            // since we're moving to the 0th row
            // need to redraw to make sure every other item gets moved down
            redraw();
        } else {
            insertItemIntoRow(startRow > 0 ? startRow - 1 : 0, item, x);
        }
        if (rowCountChanged) {
            relayout();
        } else {
            layoutItems();
        }
    }

    private void onDispose(Event e) {
        if (isDisposed) {
            return;
        }
        isDisposed = true;
        // The Dispose handler re-sends the event to all Dispose listeners, and the isDisposed flag
        // stops that from recursing into itself. Setting the type to SWT.None stops SWT from
        // handing the original event to them a second time.
        notifyListeners(SWT.Dispose, e);
        e.type = SWT.None;

        // Dispose the items
        for (int i = 0; i < items.size(); i++) {
            getItem(i).dispose();
        }

        if (backgroundImage != null && !backgroundImage.isDisposed()) {
            backgroundImage.dispose();
        }

        // Both cursors were created by this bar, so it disposes them. A cursor given through
        // setCursor is only dropped.
        hoverCursor.dispose();
        dragCursor.dispose();
        cursor = null;
        styledSkin.dispose();
        styledGripperSkin.dispose();
    }

    private void onMenuDetect(Event e) {
        Menu menu = getMenu();
        if (menu != null) {
            menu.setLocation(e.x, e.y);
        }
    }

    private void onMouseDown(Event e) {
        if (isLocked) {
            return;
        }

        // only handle mouse button one down without ctrl
        if (e.button != 1 || ((e.stateMask & SWT.CTRL) != 0)) {
            return;
        }

        draggedItem = getDraggedItem(e.x, e.y);

        if (draggedItem != null) {
            mouseX = e.x;
            // This is the grab offset inside the item, so a dragged item keeps the point under the
            // mouse.
            draggedItemX = (mouseX) - draggedItem.getBounds().x;
            // A non-null cursor was set through setCursor, and the drag cursors never override it.
            if (cursor == null)
                setCursorDrag();
        }

    }

    private void onMouseExit(Event e) {
        if (draggedItem == null) {
            setCursorDefault();
        }

        if (hoverItem != null) {
            hoverItem.gripperState = 0;
            hoverItem = null;
            redraw();
        }
    }

    private void onMouseHover(Event e) {
        if (tipShowing) {
            return;
        }
        showToolTip(e.x, e.y);
    }

    private void onMouseMove(Event e) {
        if (isLocked) {
            return;
        }

        SCoolItem hovered = getDraggedItem(e.x, e.y);

        if (draggedItem != null) {
            Rectangle bounds = draggedItem.getBounds();
            // Leaving the item's row past the insets moves the item up or down a row at the
            // pointer's display x minus the grab offset.
            if (e.y < (bounds.y - ITEM_INSET_TOP)) {
                // moving up
                int x = toDisplay(new Point(e.x, e.y)).x;
                x = x - draggedItemX;
                moveUp(draggedItem, x);
            } else if (e.y > (bounds.y + bounds.height + ITEM_INSET_BOTTOM)) {
                // moving down
                int x = toDisplay(new Point(e.x, e.y)).x;
                x = x - draggedItemX;
                moveDown(draggedItem, x);
            } else if (e.x < mouseX) {

                // moving left
                int x = Math.min(mouseX, bounds.x + draggedItemX) - e.x;
                if (x > 0) {
                    // Dragging left releases right alignment.
                    if (draggedItem.alignment) {
                        draggedItem.alignment = false;
                    }
                    moveLeft(draggedItem, x, true);
                }
            } else if (e.x > mouseX) {
                // moving right
                int x = e.x - Math.max(mouseX, bounds.x + draggedItemX);
                if (x > 0) {
                    moveRight(draggedItem, x, true);
                }
            }
            // The dragged position becomes the preferred location, so later layouts keep it.
            updatePreferredLocation(draggedItem);
            mouseX = e.x;

            // check for alignment changes
            if ((draggedItem.getStyle() & 0x00020000) == 0x00020000) {
                Rectangle rect = this.getBounds();
                Rectangle border = getBorders();
                Rectangle itemRect = draggedItem.getBounds();
                if ((itemRect.x + itemRect.width) == (rect.width - border.x - border.width)) {
                    draggedItem.alignment = true;
                    draggedItem.setPreferredLocation(-1, -1);
                }
            }
        } else { // no item was selected
            if (hovered != null)
                setCursorHover();
            else
                setCursorDefault();
        }

        // The hover state moves to the gripper under the pointer. While dragging, the dragged item
        // keeps it even when the pointer leaves its gripper.
        if (hoverItem != hovered) {
            if (hovered != null) {
                if (hoverItem != null) {
                    hoverItem.gripperState = 0;
                }
                hoverItem = hovered;
                hoverItem.gripperState = 0x0008;
                redraw();
            } else if (draggedItem == null || draggedItem != hoverItem) {
                hoverItem.gripperState = 0;
                hoverItem = null;
                redraw();
            }
        }

    }

    private void onMouseUp(Event e) {
        setCursorDefault();
        draggedItem = null;
    }

    private void onMouseDoubleClick(Event e) {
        // Empty event handler for a canvas
    }

    private void onPaint(Event e) {
        // Nothing is painted for an empty client area. Items paint themselves in list order.
        Rectangle client = getClientArea();
        if (client.width <= 0 || client.height <= 0) {
            return;
        }
        updateStyle();

        if (styledSkin == null)
            return;

        GC gc = e.gc;

        // paint each item
        int y = 0;
        for (int i = 0; i < items.size(); i++) {
            SCoolItem item = getItem(i);
            if (item != null) {
                item.paint(gc, y);
            }
        }
    }

    private void onResize(Event e) {
        relayout();
        // The background is rebuilt at the new size after the items are laid out.
        updateBackground();
    }

    /**
     * Lays out the items and, if the needed height differs from the current
     * one, the parent. Does nothing while re-layout is disabled with
     * setRelayout(false).
     */
    void relayout() {
        if (!enableRelayout) {
            return;
        }
        Point oldSize = getSize();
        // layoutItems returns the height the rows need. The parent is laid out again only when
        // that differs from the current height.
        int minHeight = layoutItems();
        // The parent is never re-laid out for a bar created with SWT.V_SCROLL.
        if ((getStyle() & SWT.V_SCROLL) == 0) {
            computeTrim(0, 0, 0, minHeight);
            if (minHeight != oldSize.y) {
                // On these platforms the parent layout runs later through asyncExec. By then the
                // bar or its parent may be disposed, so both are checked before laying out.
                if (IS_CARBON || IS_GTK || IS_COCOA) {
                    getDisplay().asyncExec(new Runnable() {
                        public void run() {
                            if (!isDisposed()) {
                                Composite parent = getParent();
                                if (parent != null && !parent.isDisposed()) {
                                    parent.layout();
                                }
                            }
                        }
                    });
                } else {
                    getParent().layout();
                }
            }
        }
    }

	/*
     * Removes the item from its current row and repositions remaining items to
     * fit in the empty space.
     */
    private void removeItemFromRow(final SCoolItem item) {
        int itemIndex = indexOf(item);
        if (itemIndex == -1)
            return;

        // first, collapse unused space on the row
        Rectangle bounds = item.getBounds();
        SCoolItem leftItem = getLeftItem(itemIndex);
        // temporarily remove item (makes calculations easier)
        items.remove(itemIndex);

        // if item was the wrap index, make the item on its right
        // the wrap index
        if (item.wrap && itemIndex < items.size()) {
            getItem(itemIndex).wrap = true;
        }

        // if item is the first item on the row then make new
        // top.wrap = false
        if (itemIndex == 0 && getItemCount() > 0) {
            getItem(0).wrap = false;
        }
        if (leftItem != null) {
            // size the item left of the item being removed to its
            // preferred width
            Rectangle leftBounds = leftItem.getBounds();
            Point newBounds = leftItem.computeSize(-1, -1);
            // A left neighbour that touched the removed item shrinks back to its preferred width.
            if ((leftBounds.x + leftBounds.width) == bounds.x) {
                leftItem.setBounds(leftBounds.x, leftBounds.y, newBounds.x, leftBounds.height);
            }
        }
    }

    /**
     * Specify that certain items in cool bar
     * should be right aligned. Pass null to cancel
     * all set right-alignment indices.
     * <p>
     *
     * @param indices the set of indices whose CoolItems should be right aligned, or null
     * @exception SWTException
     *                <ul>
     *                <li>ERROR_WIDGET_DISPOSED - if the widget has been
     *                disposed</li>
     *                <li>ERROR_THREAD_INVALID_ACCESS - if not called from the
     *                thread that created the widget</li>
     *                </ul>
     */
    public void setAlignmentIndices(int[] indices) {
        checkWidget();
        // clear all alignment flags before setting the given ones
        if (indices == null) {
            indices = new int[0];
        }
        for (int i = 0; i < items.size(); i++) {
            ((SCoolItem) items.get(i)).alignment = false;
        }
        for (int i = 0; i < indices.length; i++) {
            int index = indices[i];
            if (index < items.size()) {
                ((SCoolItem) items.get(index)).alignment = true;
            }
        }
        // layout() goes through SCoolBarLayout to relayout, so it obeys setRelayout.
        layout();
    }

    /*
     * Sets the receiver's size and location to the rectangular area specified
     * by the arguments. The <code>x</code> and <code>y</code> arguments are
     * relative to the receiver's parent (or its display if its parent is null).
     * <p> Note: Attempting to set the width or height of the receiver to a
     * negative number will cause that value to be set to zero instead.
     *
     */
    public void setBounds(int x, int y, int width, int height) {
        // check for size change to optimize
        if (width > 0 && height > 0) {
            updateStyle();
        }
        // super.setBounds is skipped when nothing changed, avoiding a resize and relayout.
        Rectangle bounds = getBounds();
        if (bounds.x != x || bounds.y != y || bounds.width != width || bounds.height != height) {
            super.setBounds(x, y, width, height);
        }
    }

    /**
     * Sets the receiver's cursor to the cursor specified by the argument.
     *
     */
    public void setCursor(Cursor cursor) {
        checkWidget();
        // This remembers the caller's cursor so the internal hover and drag cursors do not replace
        // it. null hands control back to them.
        this.cursor = cursor;
        super.setCursor(cursor);
    }

    /*
     * Sets the hover cursor.
     */
    private void setCursorHover() {
        if (cursor != null) {
            return;
        }
        super.setCursor(hoverCursor);
    }

    /*
     * Sets the default cursor.
     */
    private void setCursorDefault() {
        if (cursor != null) {
            return;
        }
        super.setCursor(null);
    }

    /*
     * Sets the drag cursor.
     */
    private void setCursorDrag() {
        if (cursor != null) {
            return;
        }
        super.setCursor(dragCursor);
    }

    /**
     * Sets the layout for the cool bar.
     * <p>
     *
     * @param order indices that describe the new order of the items in the cool bar
     * @param wrap indices of all items that should wrap
     * @param sizes new order of item preferred widths
     * @exception SWTException
     *                <ul>
     *                <li>ERROR_WIDGET_DISPOSED - if the widget has been
     *                disposed</li>
     *                <li>ERROR_THREAD_INVALID_ACCESS - if not called from the
     *                thread that created the widget</li>
     *                </ul>
     */
    public void setItemLayout(int[] order, int[] wrap, Point[] sizes) {
        checkWidget();
        // Order comes first because wrap indices and sizes refer to the new order.
        setItemOrder(order);
        setWrapIndices(wrap);
        setItemSizes(sizes);
        relayout();
    }

    /**
     * Sets the item chevron tooltip.
     *
     * @param text The chevron tooltip.
     */
    public void setItemChevronToolTipText(String text) {
        itemChevronToolTipText = text;
    }

    /*
     * Sets the order that items appear in the cool bar based on the given order
     * array.
     */
    private void setItemOrder(int[] order) {
        if (order == null)
            SWT.error(SWT.ERROR_NULL_ARGUMENT);

        int count = originalItems.size();
        if (order.length != count)
            SWT.error(SWT.ERROR_INVALID_ARGUMENT);

        // validate items in parameter
        SCoolItem[] newOrder = new SCoolItem[count];
        // order[i] is the new position of the i-th created item. For example, [2,0,1] on A,B,C
        // gives B,C,A. A repeated position leaves a slot null, which is rejected below.
        for (int i = 0; i < count; i++) {
            int newIndex = order[i];
            newOrder[newIndex] = (SCoolItem) originalItems.get(i);
        }
        for (int i = 0; i < count; i++) {
            if (newOrder[i] == null) {
                SWT.error(SWT.ERROR_INVALID_ARGUMENT);
            }
        }
        items.clear();
        for (int i = 0; i < count; i++) {
            items.add(newOrder[i]);
        }
    }

    /*
     * Sets the width of each item in the widget.
     */
    private void setItemSizes(Point[] sizes) {
        if (sizes == null)
            SWT.error(SWT.ERROR_NULL_ARGUMENT);
        int count = items.size();

        if (count != sizes.length)
            SWT.error(SWT.ERROR_INVALID_ARGUMENT);

        for (int i = 0; i < count; i++) {
            SCoolItem item = (SCoolItem) items.get(i);
            item.setSize(sizes[i]);
        }
    }

    /**
     * Locks or unlocks the cool bar. When a cool bar is locked, any attempts by
     * the user to drag and drop parts of the cool bar will be
     * rejected. Note that the cool bar can still be dragged by
     * calling SCoolBar.setItemLayout.
     * <p>
     *
     * @param newLocked the new locked status
     * @exception SWTException
     *                <ul>
     *                <li>ERROR_WIDGET_DISPOSED - if the widget has been
     *                disposed</li>
     *                <li>ERROR_THREAD_INVALID_ACCESS - if not called from the
     *                thread that created the widget</li>
     *                </ul>
     */
    public void setLocked(boolean newLocked) {
        checkWidget();
        // It redraws only on an actual change. Locking blocks mouse dragging only, and
        // setItemLayout still moves items.
        if (isLocked != newLocked) {
            redraw();
        }
        isLocked = newLocked;
    }

	/**
	 * Enable or disable re-layout after each change. Calls nest: re-layout is
	 * enabled again, and performed, when every setRelayout(false) has been
	 * matched by a setRelayout(true).
	 * 
	 * To use: setRelayout(false); move and manipulate coolitems; setRelayout(true);
	 */
    public void setRelayout(boolean enabled) {
        checkWidget();
        if (enabled) {
            // Calls nest through relayoutCount, and only the call that brings the count back to
            // zero turns re-layout on and runs it. For example false, false, true, true lays out
            // once, on the last true.
            if (--relayoutCount == 0) {
                enableRelayout = true;
                relayout();
            }
        } else {
            // Only the outermost setRelayout(false) disables re-layout. Inner calls just raise the
            // count.
            if (relayoutCount++ == 0) {
                enableRelayout = false;
            }
        }
    }

    /**
     * Set minimum number of rows. Forces coolbar to allocate at least this many
     * rows even if items have not been added. Values less than one are ignored.
     *
     * @param numRows min rows
     */
    public void setMinimumNumberOfRows(int numRows) {
        checkWidget();
        // This does not lay out again by itself, and values below 1 leave the previous minimum.
        if (numRows > 0) {
            minimumRows = numRows;
        }
    }

    /**
     * Sets the size of the receiver.
     *
     */
    public void setSize(int width, int height) {
        // check for size change to optimize
        if (width > 0 && height > 0) {
            updateStyle();
        }
        super.setSize(width, height);
    }

    /**
     * Set the receiver's tab list to the argument.
     *
     */
    public void setTabList(Control[] controlList) {
        boolean found = false;
        ArrayList list = new ArrayList();
        // Each matching item control is followed by its chevron, if any. null entries are skipped,
        // and the tab list stays unchanged when nothing matches.
        for (int i = 0; i < controlList.length; i++) {
            for (int j = 0; j < getItemCount(); j++) {
                SCoolItem coolItem = getItem(j);
                if (controlList[i] == null) {
                    continue;
                }
                if (coolItem.getControl() == controlList[i]) {
                    list.add(controlList[i]);
                    if (coolItem.chevron != null) {
                        list.add(coolItem.chevron);
                    }
                    found = true;
                    break;
                }
            }
        }
        if (found) {
            super.setTabList((Control[]) list.toArray(new Control[0]));
        }
    }

    /**
     * Specify which items in the cool bar should wrap and start a new row.
     * <p>
     *
     * @param indices the set of indices for which the CoolItems should start a new row
     * @exception SWTException
     *                <ul>
     *                <li>ERROR_WIDGET_DISPOSED - if the widget has been
     *                disposed</li>
     *                <li>ERROR_THREAD_INVALID_ACCESS - if not called from the
     *                thread that created the widget</li>
     *                </ul>
     */
    public void setWrapIndices(int[] indices) {
        checkWidget();
        int length = getItemCount();
        for (int i = 0; i < length; i++) {
            getItem(i).wrap = false;
        }
        for (int i = 0; i < indices.length; i++) {
            int index = indices[i];
            // Index 0 never wraps, and out-of-range indices are ignored.
            if (index > 0 && index < length) {
                getItem(index).wrap = true;
            }
        }
        relayout();
    }

    private void showToolTip(int x, int y) {
        final Shell tip = new Shell(getShell(), SWT.ON_TOP);
        final Label label = new Label(tip, SWT.CENTER);
        Display display = tip.getDisplay();
        label.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
        // The tip shell is created only if the gripper under the pointer has tooltip text.
        label.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        if (!updateToolTip(x, y, label)) {
            tip.dispose();
            return;
        }
        final int[] events = {SWT.MouseExit, SWT.MouseHover, SWT.MouseMove,
                        SWT.MouseDown, SWT.Dispose, SWT.DragDetect };
        // The array holder lets the anonymous listener remove itself.
        final Listener[] listener = new Listener[1];
        listener[0] = new Listener() {
            public void handleEvent(Event e) {
                switch (e.type) {
                case SWT.Dispose:
                case SWT.DragDetect:
                case SWT.MouseExit:
                case SWT.MouseDown:
                    break;
                case SWT.MouseHover:
                case SWT.MouseMove:
                    // Moving over another gripper updates the text in place. Leaving, pressing,
                    // dragging or disposing closes the tip.
                    if (updateToolTip(e.x, e.y, label))
                        return;
                    break;
                }
                for (int i = 0; i < events.length; i++)
                    SCoolBar.this.removeListener(events[i], listener[0]);

                tip.dispose();
                tipShowing = false;
            }
        };
        for (int i = 0; i < events.length; i++)
            this.addListener(events[i], listener[0]);

        // While a tip shows, hover events do not open a second one.
        tipShowing = true;
        tip.setVisible(true);
    }

    /**
     * Updates the preferred location for the item to its current location.
     */
    private void updatePreferredLocation(SCoolItem item) {
        Rectangle rect = item.getBounds();
        item.setPreferredLocation(rect.x, rect.y);
    }

    private boolean updateToolTip(int x, int y, Label label) {
        SCoolItem item = null;

        if (!tipShowing) {
            lastToolTipItem = null;
        }
        item = getDraggedItem(x, y);
        if (item == null) {
            lastToolTipItem = null;
            return false;
        }
        String toolTipText = item.getToolTipText();
        if (toolTipText == null || toolTipText.length() == 0) {
            lastToolTipItem = null;
            return false;
        }
        // The same item with the same text needs no resize or move.
        if (lastToolTipItem == item && toolTipText.equals(label.getText())) {
            return true;
        }
        lastToolTipItem = item;

        // set tool tip text
        Shell shell = label.getShell();
        label.setText(toolTipText);
        Point size = label.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // The label is sized 2 pixels larger in each direction, then the shell is packed around
        // it.
        size.x += 2;
        size.y += 2;
        label.setSize(size);
        shell.pack();
        Rectangle rect = shell.getClientArea();
        label.setSize(rect.width, rect.height);

        // adjust new position
        Point tipPosition = getDisplay().getCursorLocation();
        int offset = 21;
        Point labelSize = shell.getSize();
        Rectangle monitorRect = this.getMonitor().getBounds();

        Point finalTipXY = new Point(tipPosition.x, tipPosition.y + offset + 2);

        // adjust vertically
        if (finalTipXY.y + labelSize.y > monitorRect.y + monitorRect.height) {
            finalTipXY.y = tipPosition.y - 2 - labelSize.y;
        }

        // adjust horizontally
        finalTipXY.x = Math.max(finalTipXY.x, monitorRect.x);
        if (finalTipXY.x + labelSize.x > monitorRect.x + monitorRect.width) {
            finalTipXY.x = (monitorRect.x + monitorRect.width) - labelSize.x;
        }
        shell.setLocation(finalTipXY);
        return true;
    }

    /*
     * Layout all items, returning the new preferred height of the widget.
     */
    private int layoutItems() {
        Rectangle area = getClientArea();
        // An empty client area or no items gives 0, and relayout compares that with the current
        // height.
        if (area.width <= 0 || area.height <= 0)
            return 0;
        int itemCount = getItemCount();
        if (itemCount == 0) {
            return 0;
        }

        // leave margin room
        int y1 = 0;
        Skin d = styledSkin;
        SCoolBarSkinInfo skinInfo = new SCoolBarSkinInfo();
        Rectangle border = null;

        if (d != null) {
            skinInfo.part = 5;
            border = d.getRect(skinInfo);
        }
        if (border == null) {
            border = new Rectangle(0, 0, 0, 0);
        }

        int x1 = border.x;
        y1 = y1 + border.y;

        y1 = y1 + ITEM_INSET_TOP;
        int width = area.width;
        if (width == 0)
            return 0;
        if (width > border.width) {
            width -= border.width;
        }

        // get maximum row height
        int maxRowHeight = 0;
        // One row height, the largest minimum item height, is used for every row.
        for (int i = 0; i < items.size(); i++) {
            maxRowHeight = Math.max(((SCoolItem) items.get(i)).getMinimumItemSize().y, maxRowHeight);
        }

        // layout items
        SCoolItem previousItem = null;
        Rectangle previousItemBounds = null;
        // Repainting is held off while items are moved several times. The continue path still
        // reaches setRedraw(true) after the loop.
        setRedraw(false);
        for (int i = 0; i < items.size(); i++) {
            SCoolItem item = (SCoolItem) items.get(i);
            Control control = item.getControl();
            if (control != null) {
                Rectangle bounds = item.getBounds();
                Point minItemSize = item.getMinimumItemSize();
                Point currentPreferredLocation = item.getPreferredLocation();
                Point newSize = item.computeSize(-1, -1);

                if (i > 0) {
                    // Every row is maxRowHeight tall, so a wrap moves down by that height plus
                    // both insets.
                    if (item.wrap) {
                        x1 = border.x;
                        y1 += maxRowHeight + ITEM_INSET_TOP + ITEM_INSET_BOTTOM;
                    } else if (bounds.x == 0 && bounds.y == 0) {
                        // new item that may require initialization
                        if (previousItem != null) {
                            // The first unaligned item after an aligned run starts a new row. The
                            // next item's wrap is cleared so the break is not applied twice.
                            if (previousItem.alignment && !item.alignment) {
                                // we are in right aligned area, so fix
                                // alignment by setting appropriate wrap
                                // setting for this item and that next
                                // to it.
                                x1 = border.x;
                                item.wrap = true;
                                y1 += maxRowHeight + ITEM_INSET_TOP + ITEM_INSET_BOTTOM;
                                if (i + 1 < itemCount) {
                                    SCoolItem nextItem = getItem(i + 1);
                                    if (nextItem.wrap) {
                                        nextItem.wrap = false;
                                    }
                                }

                            }
                        }
                    }
                }
                // Without a preferred position the item goes at the running x1. An aligned item
                // starts at the right edge and is pulled back by the overflow handling below.
                if (!item.isPreferredPositionSet) {
                    // new item is appended at end
                    if (item.alignment) {
                        x1 = width;
                    }
                    item.setBounds(x1, y1, newSize.x, newSize.y);
                } else if (x1 <= currentPreferredLocation.x) {
                    x1 = currentPreferredLocation.x;
                    item.setBounds(x1, y1, newSize.x, newSize.y);
                } else {
                    // new item is inserted
                    item.setBounds(x1, y1, newSize.x, newSize.y);
                    // The preferred x lies left of where earlier items end, so the item is placed
                    // at x1 and shifted left by the difference.
                    moveLeft(item, x1 - currentPreferredLocation.x);
                }

                Rectangle currentBounds = item.getBounds();
                if (isLastItemInRow(item)) {
                    // The item's preferred width runs past the right edge. space is how far even
                    // its minimum width overruns. For example, width 300, x 250 and minimum 80
                    // give a space of 30, and moveLeft takes that up from the items on the left.
                    if (width < currentBounds.x + newSize.x) { // overflow
                        int space = currentBounds.x + minItemSize.x - width;
                        if (space > 0) {
                            moveLeft(item, space);
                        }
                        // A move of 0 only re-sizes the item, filling toward the right border and
                        // clamping between its minimum and preferred width.
                        moveRight(item, 0); // force stretching
                        currentBounds = item.getBounds();
                    }
                    if (i > 0) {
                        // The row still overflows, so the row is broken before the first item
                        // whose minimum width no longer fits.
                        if (width < currentBounds.x + currentBounds.width) {
                            boolean moved = false;
                            int row = 0;
                            // This scans back to the first item in the current row, which is the
                            // first index whose y is still y1.
                            for (int j = i; j >= 0; j--) {
                                if (getItem(j).getBounds().y != y1) {
                                    row = j + 1;
                                    break;
                                }
                            }
                            for (int j = row + 1; j <= i; j++) {
                                SCoolItem checkItem = getItem(j);
                                Point checkItemSize = checkItem.getMinimumItemSize();
                                if (width < checkItem.getBounds().x + checkItemSize.x) {
                                    moved = true;
                                    x1 = border.x;
                                    y1 += maxRowHeight + ITEM_INSET_TOP + ITEM_INSET_BOTTOM;
                                    previousItem = getItem(j - 1);
                                    previousItem.getBounds();
                                    // wrap is set only while the previous item is stretched, so
                                    // moveRight treats it as the end of the row. The flag is then
                                    // restored, so the break affects only the coordinates from
                                    // this pass.
                                    boolean temp = checkItem.wrap;
                                    checkItem.wrap = true;
                                    moveRight(previousItem, 0);
                                    checkItem.wrap = temp;
                                    // After the loop's i++, item j is laid out again at the start
                                    // of the new row.
                                    i = j - 1;
                                    break;
                                }
                            }
                            if (moved) {
                                continue;
                            }
                        }
                    }
                }
                previousItem = item;
                previousItemBounds = item.getBounds();
                x1 += previousItemBounds.width;
            }
        }
        setRedraw(true);
        // y1 already includes border.y and the top inset of the last row. For example, border 0
        // and one row of height 24 give 2 + 24 + 2 = 28.
        int minHeight = y1 + maxRowHeight;
        minHeight += ITEM_INSET_BOTTOM;
        if (minimumRows > 0) {
            // When no item reports a height, the row height recorded by the last computeSize is
            // used. For example, 3 rows of height 24 with a zero border give at least 3 * 28 = 84.
            if (maxRowHeight == 0)
                maxRowHeight = prevRowHeight;
            minHeight = Math.max(minHeight, border.y + minimumRows
                    * (ITEM_INSET_TOP + maxRowHeight + ITEM_INSET_BOTTOM) + border.height);
        }
        return minHeight;
    }

	public StyledElement[] getStyledElements() {
        String cls = DefaultStyledElement
            .getElementClassFromWidget(this);
        String id = DefaultStyledElement
            .getElementIdFromWidget(this);
        DefaultStyledElement coolbar = new DefaultStyledElement(
        					"coolbar", null, cls, null, //$NON-NLS-1$
							id, styledSkin,
							this) {
                    public void setStyles(Map styles) {
                        super.setStyles(styles);
                        updateBackground();
                    }
                };
        StyledElement gripper = new DefaultStyledElement(
        		coolbar, null, null, "gripper", //$NON-NLS-1$
				null,
                id, styledGripperSkin,
                this);
        StyledElement gripperHover = new DefaultStyledElement(
        		coolbar, null, null, "gripper", "hover", //$NON-NLS-1$ //$NON-NLS-2$
				id, styledGripperSkin,
                this);
        return new StyledElement[] { coolbar, gripper,
                gripperHover };
    }

	public void setNative(boolean isNative) {
    }

    private void updateStyle() {
        // The style is applied once per stale mark, and only when a StyleService is stored in the
        // display data under its class name.
        if (!updateStyle) {
            return;
        }
        updateStyle = false;
        StyleService styleService = (StyleService) getDisplay().getData(StyleService.class.getName());
        if (styleService != null) {
            styleService.style(this, false, true);
        }
    }

}
