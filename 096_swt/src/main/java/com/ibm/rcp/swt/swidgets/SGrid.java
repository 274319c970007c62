/*
 * Lays out SGridItem cells of one shared size in rows inside a scrollable, double-buffered canvas,
 * and turns mouse, key, focus and traversal events into selection, hot tracking, tooltips and
 * scrolling. One listener routes widget events to the on* handlers. The scroll bar and arrow key
 * handlers shift origin, then updateItems recomputes item bounds and the content extent, which
 * updateScrollBars feeds back into the bars. The items array, the items' selection flags, hotIndex
 * and origin are shared by all handlers, and hit tests read bounds set by the most recent
 * updateItems call.
 */
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;

public class SGrid extends Canvas {
    
    /**
     * Holds the items in index order, which is also their layout order; insertions and removals
     * replace the whole array.
     */
    private SGridItem[] items = new SGridItem[0];
    
    /**
     * Index of the item under the mouse or reached by tab traversal, or -1 for none; onPaint draws
     * that item as hot and Enter or Space fires DefaultSelection for it.
     */
    private int hotIndex = -1;
    private static final String CARBON = "carbon"; //$NON-NLS-1$
    
    /**
     * Set from the constructor style, so each SGrid keeps its own wrap and center.
     */
    private boolean wrap;
    private boolean center;
    
    private int totalHeight = 0;
    private int totalWidth = 0;
    
    /**
     * Cell size shared by every item; updateItems places each item at this width and height.
     */
    private Point itemSize = new Point(45, 45);
    
    /**
     * One listener instance is registered for all event types, and onDispose removes it by this
     * reference.
     */
    private Listener listener;

    /**
     * Set once disposal starts, so destroyItem and onPaint return early while items are being
     * disposed.
     */
    private boolean inDispose;
    
    /**
     * Scroll offset of the content, zero or negative: scrolling 30 pixels down makes origin.y -30,
     * and updateItems adds it to every item position.
     */
    private final Point origin = new Point(0, 0);
    
    /**
     * Anchor for shift-click range selection; a plain or ctrl click sets it, and a click on empty
     * space clears it.
     */
    private SGridItem lastSelectedItem;
        
    public SGrid(Composite parent, int style) {
        super(parent, checkStyle(style));
        // Read from the caller's style, not the masked style handed to Canvas.
        wrap = (style & SWT.WRAP) != 0;
        center = (style & SWT.CENTER) != 0;
        
        // Dispatches each registered event type to its handler; MouseEnter and MouseUp reach
        // onMouse but match no case there.
        listener = new Listener() {
            
            public void handleEvent(Event event) {
                switch (event.type) {
                    case SWT.Dispose:
                        onDispose(event);
                        break;
                    case SWT.DragDetect:
                        onDragDetect(event);
                        break;
                    case SWT.FocusIn:
                        onFocusIn(event);
                        break;
                    case SWT.FocusOut:
                        onFocusOut(event);
                        break;
                    case SWT.KeyDown:
                        onKeyDown(event);
                        break;
                    case SWT.MouseDoubleClick:
                        onMouseDoubleClick(event);
                        break;
                    case SWT.MouseDown:
                        onMouse(event);
                        break;
                    case SWT.MouseEnter:
                        onMouse(event);
                        break;
                    case SWT.MouseExit:
                        onMouse(event);
                        break;
                    case SWT.MouseMove:
                        onMouse(event);
                        break;
                    case SWT.MouseUp:
                        onMouse(event);
                        break;
                    case SWT.Paint:
                        onPaint(event);
                        break;
                    case SWT.Resize:
                        onResize();
                        break;
                    case SWT.Traverse:
                        onTraverse(event);
                        break;                     
                }
            }
            
        };
        
        int[] typeArray = {SWT.Dispose, SWT.DragDetect, SWT.FocusIn, SWT.FocusOut, 
                           SWT.KeyDown, SWT.MouseDoubleClick, SWT.MouseDown, SWT.MouseEnter, SWT.MouseExit,
                           SWT.MouseMove, SWT.MouseUp, SWT.Paint, SWT.Resize, SWT.Traverse};
        for (int i=0; i<typeArray.length; i++) {
            addListener (typeArray[i], listener);
        }

        // The bar exists only when the style asked for horizontal scrolling, hence the null check.
        ScrollBar hBar = getHorizontalBar ();
        if (hBar != null) {
            hBar.addListener (SWT.Selection, new Listener () {
                public void handleEvent (Event e) {
                    int hSelection = hBar.getSelection ();
                    // Turns the new selection into a pixel delta: with origin.x 0 and selection
                    // 30, destX is -30 and the content moves 30 pixels left before origin.x
                    // becomes -30.
                    int destX = -hSelection - origin.x;
                    scroll (destX, 0, 0, 0, totalWidth, totalHeight, false);
                    origin.x = -hSelection;
                    // Item bounds depend on origin, so they are recomputed before the repaint,
                    // keeping hit tests aligned with what is drawn.
                    updateItems();
                    redraw();
                }
            });
            // Matches the 10 pixel step used by the arrow key scroll methods.
            hBar.setIncrement(10);
        }
        ScrollBar vBar = getVerticalBar ();
        if (vBar != null) {
            vBar.addListener (SWT.Selection, new Listener () {
                public void handleEvent (Event e) {
                    int vSelection = vBar.getSelection ();
                    // Same delta rule as the horizontal bar: the content moves by the difference
                    // between the new and the old offset.
                    int destY = -vSelection - origin.y;
                    scroll (0, destY, 0, 0, totalWidth, totalHeight, false);
                    origin.y = -vSelection;
                    updateItems();
                    redraw();
                }
            });
            vBar.setIncrement(10);
        }
        
        // List system colours; onPaint fills the whole control with this background before items
        // draw.
        setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        setForeground(getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
        
    }
    
 
    
    /**
     * Runs before the Canvas constructor. Only bits in the mask
     * pass through, and double buffering is always added.
     */
    static int checkStyle(int style) {
        // The mask is applied before Canvas sees the style, so unsupported bits never reach the
        // native control.
        style &=  0x06000300;
        return style | SWT.DOUBLE_BUFFERED;
    }
    
    /**
     * Inserts the item at index, from 0 to the current count inclusive, shifting later items up by
     * one. updateScrollBars first clamps origin against the old extent, updateItems then lays out
     * with that origin and recomputes the extent, and the second updateScrollBars call sizes the
     * bars to the new extent.
     */
    void createItem(SGridItem item, int index) {
        if (!(0 <= index && index <= getItemCount())) SWT.error(SWT.ERROR_INVALID_RANGE);
        SGridItem[] newItems = new SGridItem[items.length + 1];
        System.arraycopy(items, 0, newItems, 0, index);
        newItems[index] = item;
        System.arraycopy(items, index, newItems, index + 1, items.length - index);
        items = newItems;
        updateScrollBars();
        if (updateItems()) {
            updateScrollBars();
            redraw();
        }
    }
    
    void destroyItem(SGridItem gridItem) {
        // Items removed during widget disposal are skipped, since onDispose is walking the array.
        if (inDispose) return;
        int index = indexOf(gridItem);
        if (index == -1) return;
        // Index -1 is out of range, so this clears every selection and selects nothing.
        setSelection(new int[]{-1});
        // Removing the last item empties the array and clears the tooltip, with no relayout
        // needed.
        if (items.length == 1) {
            items = new SGridItem[]{};
            setToolTipText(null);
            redraw();
            return;
        }
        SGridItem[] newItems = new SGridItem[items.length - 1];
        System.arraycopy(items, 0, newItems, 0, index);
        // Copies everything after index down by one slot, closing the gap.
        System.arraycopy(items, index + 1, newItems, index, items.length - index - 1);
        items = newItems;
        updateItems();
        updateScrollBars();
        updateItems();
        redraw();
    }
    
    public SGridItem getItem(int index) {
        if (!(0 <= index && index < items.length)) SWT.error(SWT.ERROR_INVALID_RANGE);
        return items[index];
    }
    
    /**
     * Returns the first item whose last laid-out bounds contain the point, or null on an empty
     * grid or a miss.
     */
    public SGridItem getItem(Point point) {
        if (items.length == 0) return null;
        for (int i=0; i<items.length; i++) {
            SGridItem item = items[i];
            Rectangle rect = item.getBounds();
            if (rect.contains(point)) return item;
        }
        return null;
    }
    
    public int getItemCount() {
        return items.length;
    }
    
    /**
     * Returns a new array, so callers can reorder it without changing the grid's order.
     */
    public SGridItem[] getItems() {
        SGridItem[] result = new SGridItem[items.length];
        System.arraycopy(items, 0, result, 0, items.length);
        return result;
    }

    
    /**
     * Collects selected items into an array sized for all items, then copies the first n into an
     * exactly sized result, keeping index order.
     */
    public SGridItem[] getSelection() {
        checkWidget ();
        int i=0, n=0;
        SGridItem[] result = new SGridItem[items.length];
        for (i=0; i<items.length; i++) {
            if (items[i].isSelected()) {
                result[n] = items[i];
                n++;
            }
        }
        SGridItem[] newResult = new SGridItem[n];
        System.arraycopy(result, 0, newResult, 0, n);
        return newResult;
    }
    
    
    /**
     * Compares by identity, so an equal but different item object gives -1.
     */
    public int indexOf(SGridItem item) {
        checkWidget ();
        if (item == null) SWT.error (SWT.ERROR_NULL_ARGUMENT);
        for (int i=0; i<items.length; i++) {
            if (items[i] == item) return i;
        }
        return -1;
    }    
    
    public void setSelection(SGridItem item) {
        
        checkWidget ();
        if (item == null) SWT.error (SWT.ERROR_NULL_ARGUMENT);
        // An item not in the grid gives index -1, which ends up clearing the selection.
        int index = indexOf(item);
        setSelection(new int[]{index});

    }
    
    /**
     * Sets flags on the given items directly, without a redraw or a check that they belong to this
     * grid.
     */
    public void setSelection(SGridItem[] items) {
        checkWidget();
        if (items == null) SWT.error (SWT.ERROR_NULL_ARGUMENT);
        deselectAll ();
        for (int i= 0; i<items.length; i++) {
            if (items[i] == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
            items[i].setSelected(true);
        }
    }
    
    public void setSelection(int index) {
        setSelection(new int[]{index});
    }


    /**
     * Clears the selection, then selects indices in order; at the first index outside 0 to count-1
     * it returns at once, keeping earlier selections and skipping the redraw.
     */
    public void setSelection(int[] indices) {
        checkWidget();
        if (indices == null) SWT.error (SWT.ERROR_NULL_ARGUMENT);        
        deselectAll();
        for(int i=0; i<indices.length; i++) {
            int index = indices[i];
            if (0 <= index && index < items.length) {
                getItem(indices[i]).setSelected(true);
            } else {
                return;
            }
        }
        redraw();
    }
    /**
     * Changes one item's flag and, when notify is set, sends one Selection event with no item
     * attached.
     */
    private void setItemSelected(SGridItem item, boolean selected, boolean notify) {
        item.setSelected(selected);
        if (notify) {
            notifyListeners(SWT.Selection, new Event());
        }
    }
    /**
     * Selects every item between the anchor and end inclusive, in either direction: anchor 5 and
     * end 2 swap to select 2, 3, 4 and 5. An anchor no longer in the grid collapses the range to
     * end alone.
     */
    private void setItemRangeSelected(SGridItem start, SGridItem end, boolean notify) {
        int fromIndex = indexOf(start);
        int toIndex = indexOf(end);
        if (fromIndex == -1) fromIndex = toIndex;
        if(toIndex<fromIndex) {
            int originalFromIndex = fromIndex;
            fromIndex = toIndex;
            toIndex = originalFromIndex;
        }
        for(int i=fromIndex; i<=toIndex; i++) {
            items[i].setSelected(true);
        }
        if (notify) {
            notifyListeners(SWT.Selection, new Event());
        }
    }
    
    /**
     * Clears flags only; callers redraw and notify themselves.
     */
    public void deselectAll() {
        checkWidget ();
        for (int i=0; i<items.length; i++) {
            if (items[i].isSelected()) {
                items[i].setSelected(false);
            }
        }
    }
       
    /**
     * Stores the given Point itself, then relays out so the new size shows.
     */
    public void setItemSize(Point itemSize){
        checkWidget ();
        this.itemSize = itemSize;
        updateItems();
        updateScrollBars();
        redraw();
    }
    
    /**
     * Returns a {@link Point} representing the current {@link SGridItem}
     * dimensions.
     * 
     * @return the {@link Point} size of the current {@link SGridItem} dimensions.
     */
    public Point getItemSize() {
        checkWidget ();
        return itemSize;
    }
    

    /**
     * Insets the native client area by 5 pixels on the left and top, 10 in total across the width
     * and 15 down the height: a 200 by 100 area becomes x 5, y 5, width 190, height 85.
     */
    public Rectangle getClientArea () {
        int TEXT_MARGIN = 5;
        Rectangle rect = super.getClientArea();
        rect.x += TEXT_MARGIN;
        rect.y += TEXT_MARGIN;
        rect.width -= TEXT_MARGIN*2;
        rect.height -= TEXT_MARGIN*3;
        return rect;
    }
    
    
    /**
     * Raises an error for a null item, a disposed item or one that is not in this grid.
     */
    public void showItem(SGridItem item) {
        checkWidget ();
        if (item == null) SWT.error (SWT.ERROR_NULL_ARGUMENT);
        if (item.isDisposed()) SWT.error (SWT.ERROR_INVALID_ARGUMENT);
        if(indexOf(item)==-1) SWT.error (SWT.ERROR_INVALID_ARGUMENT);
        if(item.isShowing()) return;
    }
    
    
    /**
     * Places items left to right from origin plus the client inset, 5 pixels apart, and records
     * the content extent for the scroll bars. With wrap, a 190 pixel wide area and 45 pixel cells,
     * items sit at x 5, 55 and 105; after the third, x is 155 and 155 + 45 > 190, so the next row
     * starts 50 pixels lower. It always returns true.
     */
    boolean updateItems() {
        boolean result = true;
        Rectangle clientArea = getClientArea();
        int padding = 5;
        int startX = origin.x + clientArea.x;
        int startY = origin.y + clientArea.y;
        int x = startX;
        int y = startY;
        totalWidth = 0;
        int availableWidth = clientArea.width;
        // Centring first measures the first row: it counts cells of width plus padding that fit,
        // or all of them without wrap.
        if(center) {
            int i=0;
            while (i < items.length &&
                    (totalWidth + itemSize.x + padding <= availableWidth || !wrap)) {
                totalWidth += itemSize.x + padding;
                i++;
            }
            // Shifts the row start to centre it: a 150 pixel row in a 190 pixel area starting at x
            // 5 moves to 5 + 95 - 75 = 25.
            if(totalWidth > 0 && totalWidth < availableWidth && availableWidth>itemSize.x) {
                startX = startX + availableWidth / 2 - totalWidth / 2;
                x = startX;
            }
        } else if(wrap) totalWidth = availableWidth;
        for (int i=0; i<items.length; i++) {
            items[i].setBounds(x, y, itemSize.x, itemSize.y);
            items[i].setShowing(true);
            x += itemSize.x + padding;
            // Without wrap or centring, the width grows by one cell per item, 50 pixels each at
            // the default size.
            if(!wrap && !center) totalWidth += itemSize.x + padding;
            // Wraps only between items, so the last item never opens an empty row, and compares
            // against the row's own right edge.
            if(i<items.length-1 && x+itemSize.x > availableWidth && wrap) {
                if(x == startX) break;
                x = startX;
                y += itemSize.y + padding;
            }
            
        }
        // Excludes the origin and includes the top inset: one row gives 5 + 45 + 5 = 55.
        totalHeight = y - origin.y + itemSize.y + padding;  
        
        // Layout may have moved a different item under the pointer, so a tooltip already in use is
        // re-evaluated at the cursor.
        if (result && getToolTipText() != null) {
            Point pt = toControl(getDisplay().getCursorLocation());
            _setToolTipText(pt.x, pt.y);
        }
        return result;
    }
    
    /**
     * Sets the tooltip when it changes or when no item provides one, so moving off every item
     * clears it.
     */
    void _setToolTipText(int x, int y) {
        String oldToolTip = getToolTipText();
        String newToolTip = _getToolTip(x, y);
        if (newToolTip == null || !newToolTip.equals(oldToolTip)) {
            setToolTipText(newToolTip);
        }
    }
    

    /**
     * Gives the tooltip of the showing item at the point, or null when no item is hit or it is not
     * showing.
     */
    String _getToolTip(int x, int y) {
        SGridItem item = getItem(new Point(x, y));
        if (item == null) return null;
        if (!item.isShowing()) return null;
        return item.getToolTipText();
    }
        

    private void onDispose(Event event) {
        // Removes itself first, so the notify below reaches the other Dispose listeners without
        // calling this handler again.
        removeListener(SWT.Dispose, listener);
        notifyListeners(SWT.Dispose, event);
        // Marks the event as handled, so SWT does not pass this Dispose event to any more
        // listeners.
        event.type = SWT.NONE;
        inDispose = true;
        int length = items.length;
        // Uses the length read before the loop; inDispose keeps destroyItem from changing the
        // array while it is walked.
        for (int i = 0; i<length; i++) {
            if (items[i] != null) items[i].dispose();
        }
    }
    
    private void onDragDetect(Event event) {
        boolean dragOnItem = false;
        if (dragOnItem) event.type = SWT.NONE;
    }
    
    /**
     * Gaining focus with nothing selected selects the first item; with no items, index 0 is out of
     * range and nothing is selected.
     */
    private void onFocusIn(Event event) {
        checkWidget ();
        if (getSelection ().length == 0) {
            setSelection (0);
        }
        redraw ();
    }
    
    private void onFocusOut(Event event) {
        checkWidget ();
        if (getSelection ().length == 0) {
            setSelection (0);
        }
        redraw ();
    }
    
    private boolean onMnemonic(Event event) {
        return false;
    }
    
    /**
     * Enter and Space activate the hot item with a DefaultSelection event; arrow keys scroll 10
     * pixels, the same step as the bar increments.
     */
    private void onKeyDown(Event event) {
        switch (event.keyCode) {
            case SWT.CR:
            case SWT.SPACE:
            {
                Event evt = new Event();
                evt.item = (0 <= hotIndex && hotIndex < items.length) ? getItem(hotIndex) : null;
                if(evt.item != null) notifyListeners(SWT.DefaultSelection, evt);
            }
            break;
            case SWT.ARROW_UP:
                scrollUp();
            break;
            case SWT.ARROW_DOWN:
                scrollDown();
            break;
            case SWT.ARROW_LEFT:
                scrollLeft();
            break;
            case SWT.ARROW_RIGHT:
                scrollRight();
            break;
        }
    }
    
    /**
     * Only a plain left double-click counts; if the middle or right button is also held, the click
     * is ignored.
     */
    private void onMouseDoubleClick(Event event) {
        if(event.button != 1 || 
           (event.stateMask & SWT.BUTTON2) != 0 || 
           (event.stateMask & SWT.BUTTON3) != 0) return;
        Event evt = new Event();
        evt.item = getItem(new Point(event.x, event.y));
        if(evt.item != null) notifyListeners(SWT.DefaultSelection, evt);
    }
    
    private void onMouse(Event event) {
        final int mouseX=event.x, mouseY=event.y;  
        switch (event.type) { 
            case SWT.MouseDown: {
                // On the carbon platform a ctrl-click is left to other listeners, and this handler
                // changes no selection.
                boolean mac = CARBON.equals(SWT.getPlatform());
                if(mac && (event.stateMask & SWT.CTRL) > 0) break;
                int selectedCount=0;
                boolean selectionHit=false;
                for(int i=0; i<items.length; i++) {
                   if(items[i].isSelected()) {
                       selectedCount++;
                       if(items[i].getBounds().contains(mouseX, mouseY)) selectionHit=true;
                   }
                }
                // A non-left click on one of several selected items keeps the multiple selection,
                // so a context menu can act on all of them.
                if(selectedCount > 1 && event.button!=1 && selectionHit) break;
                SGridItem hitItem=null;
                for(int i=0; i<items.length; i++) {
                    if(items[i].getBounds().contains(mouseX, mouseY)) {
                        hitItem = items[i];
                        break;
                    }
                }
                // no item was hit
                if (hitItem == null) {
                    deselectAll();
                    lastSelectedItem = null;
                    redraw();
                    if(event.button!=1) break;
                    notifyListeners(SWT.Selection, new Event());
                }
                // an item was hit
                if(hitItem != null && hitItem.isShowing()) {
                    // Ctrl, or Command on carbon, toggles the hit item and makes it the anchor;
                    // shift selects from the anchor to the hit item and keeps the anchor; a plain
                    // click selects only the hit item.
                    if((event.stateMask & SWT.CTRL) > 0 || 
                            (mac && (event.stateMask & SWT.COMMAND) > 0)) {
                        setItemSelected(hitItem, !hitItem.isSelected(), true);
                        lastSelectedItem = hitItem;
                    } else if ((event.stateMask & SWT.SHIFT) > 0 && lastSelectedItem != null) {
                        deselectAll();
                        setItemRangeSelected(lastSelectedItem, hitItem, true);
                    } else {
                        deselectAll();
                        setItemSelected(hitItem, true, true);
                        lastSelectedItem = hitItem;
                    }
                    redraw();
                }
                break;
            }
            case SWT.MouseMove: {
                // Updates the tooltip before hot tracking, so it follows the pointer even when the
                // hot item stays the same.
                _setToolTipText(event.x, event.y);
                SGridItem hitItem=null;
                for(int i=0; i<items.length; i++) {
                    if(items[i].getBounds().contains(mouseX, mouseY)) {
                        hitItem = items[i];
                        break;
                    }
                }
                if (hitItem != null) {
                    int hotItemIndex = indexOf(hitItem);
                    // Redraws only when the hot index changes, so moving within one item causes no
                    // repaint.
                    if (hitItem.isShowing() && hotItemIndex != hotIndex) {
                        hotIndex = hotItemIndex;
                        redraw();
                    }
                } else {
                    if (hotIndex >= 0) {
                        hotIndex = -1;
                        redraw();
                    }
                }
                break;
            }
            // Leaving the control clears the hot highlight.
            case SWT.MouseExit: {
                if (hotIndex >= 0) {
                    hotIndex = -1;
                    redraw();    
                }
            }
            break;
        }
    }

    private boolean onPageTraversal(Event event) {
        return false;
    }

    /**
     * Skips painting while disposing or while the control has no area; otherwise it fills the
     * whole control, not just the inset client area, and each item draws itself with its hot flag.
     */
    private void onPaint(Event event) {
        if (inDispose) return;
        Point size = getSize();
        if (size.x <= 0 || size.y <= 0) return;
        event.gc.setBackground(getBackground());
        event.gc.fillRectangle(new Rectangle(0, 0, size.x, size.y));
        // draw all items
        for (int i=0; i<items.length; i++) {
            // tell item to draw its content
            items[i].onPaint(event.gc, i==hotIndex);
        }
    }

    /**
     * Uses the same scroll bar, layout, scroll bar order as createItem, so origin is clamped
     * before layout and the bars get the new extent.
     */
    private void onResize() {
        updateScrollBars();
        if (updateItems()) {
            updateScrollBars();
            redraw();
        }        
    }
    
    /**
     * Sizes each bar from the content extent and the control's full bounds. When the selection is
     * at or past the last page, origin follows the selection, or resets to 0 when the content
     * fits: content 150 wide in a 200 wide control gives a page of -50, so origin.x becomes 0.
     */
    private void updateScrollBars() {
        Rectangle clientRect = getBounds();
        
        ScrollBar hBar = getHorizontalBar ();
        if (hBar != null) {
            hBar.setMaximum(totalWidth);
            hBar.setThumb(Math.min(clientRect.width, totalWidth));
            int hPage = totalWidth - clientRect.width;
            int hSelection = hBar.getSelection();
            if (hSelection >= hPage) {
                if (hPage <= 0) hSelection = 0;
                origin.x = -hSelection;
            }
        }
        ScrollBar vBar = getVerticalBar ();
        if (vBar != null) {
            vBar.setMaximum(totalHeight);
            vBar.setThumb(Math.min(clientRect.height, totalHeight));
            int vPage = totalHeight - clientRect.height;
            int vSelection = vBar.getSelection();
            if (vSelection >= vPage) {
                if (vPage <= 0) vSelection = 0;
                origin.y = -vSelection;
            }
        }
    }
    
    /**
     * Returns false when already at the top. Otherwise it moves the selection 10 pixels up, not
     * below the bar minimum, and scrolls by the difference between the new and old offsets.
     */
    private boolean scrollUp() {
        if (origin.y >= 0) return false;
        ScrollBar vBar = getVerticalBar ();
        if (vBar != null) {
            int newValue = Math.max(vBar.getMinimum(), vBar.getSelection() - 10);
            int destY = -newValue - origin.y;
            scroll (0, destY, 0, 0, totalWidth, totalHeight, false);
            origin.y = -newValue;
            vBar.setSelection(newValue);
            updateItems();
            redraw();
        }
        return true;
    }
    /**
     * Caps the new selection at maximum minus thumb, the last position at which the content still
     * fills the view.
     */
    private boolean scrollDown() {
        if (origin.y <= -1*totalHeight) return false;
        ScrollBar vBar = getVerticalBar ();
        if (vBar != null) {
            int newValue = Math.min(vBar.getMaximum() - vBar.getThumb(), vBar.getSelection() + 10);
            int destY = -newValue - origin.y;
            scroll (0, destY, 0, 0, totalWidth, totalHeight, false);
            origin.y = -newValue;
            vBar.setSelection(newValue);
            updateItems();
            redraw();
        }
        return true;
    }
    /**
     * Mirror of scrollUp on the horizontal bar: returns false at the left edge and moves 10 pixels
     * left otherwise.
     */
    private boolean scrollLeft() {
        if (origin.x >= 0) return false;
        ScrollBar hBar = getHorizontalBar ();
        if (hBar != null) {
            int newValue = Math.max(hBar.getMinimum(), hBar.getSelection() - 10);
            int destX = -newValue - origin.x;
            scroll (destX, 0, 0, 0, totalWidth, totalHeight, false);
            origin.x = -newValue;
            hBar.setSelection(newValue);
            updateItems();
            redraw();
        }
        return true;
    }
    /**
     * Mirror of scrollDown on the horizontal bar, capped at maximum minus thumb.
     */
    private boolean scrollRight() {
        if (origin.x <= -1*totalWidth) return false;
        ScrollBar hBar = getHorizontalBar ();
        if (hBar != null) {
            int newValue = Math.min(hBar.getMaximum() - hBar.getThumb(), hBar.getSelection() + 10);
            int destX = -newValue - origin.x;
            scroll (destX, 0, 0, 0, totalWidth, totalHeight, false);
            origin.x = -newValue;
            hBar.setSelection(newValue);
            updateItems();
            redraw();
        }
        return true;
    }

    /**
     * Escape and Return are let through only while this control has focus. For page and mnemonic
     * keys, doit takes the helper's result and detail is cleared only when doit is true.
     */
    void onTraverse(Event event) {
        switch (event.detail) {
            case SWT.TRAVERSE_ESCAPE:
            case SWT.TRAVERSE_RETURN:
                if (getDisplay().getFocusControl() == this) {
                    event.doit = true;
                }
                break;
            case SWT.TRAVERSE_PAGE_NEXT:
            case SWT.TRAVERSE_PAGE_PREVIOUS:
                event.doit = onPageTraversal(event);
                if (event.doit) event.detail = SWT.TRAVERSE_NONE;
                break;
            case SWT.TRAVERSE_MNEMONIC:
                event.doit = onMnemonic(event);
                if (event.doit) event.detail = SWT.TRAVERSE_NONE;
                break;
            case SWT.TRAVERSE_TAB_NEXT:
            case SWT.TRAVERSE_TAB_PREVIOUS:
                // When tab moved the hot item inside the grid, focus stays here; otherwise doit
                // lets focus move to the next control.
                if (onTabTraversal(event)) {
                    event.doit = false;
                    event.detail = SWT.TRAVERSE_NONE;
                } else {
                    event.doit = true;
                }
                break;
        }
    }

    /**
     * Clears the selection and moves hotIndex one step in the tab direction, returning true only
     * while it stays within the items. With 3 items and hotIndex 2, TAB_NEXT makes it 3 and
     * returns false; TAB_PREVIOUS from 0 makes it -1 and also returns false.
     */
    boolean onTabTraversal(Event event) {
        SGridItem []selection = getSelection();
        for(int i=0; i<selection.length; i++) {
            selection[i].setSelected(false);
        }
        
        if(getItems().length == 0) return false;
        if(event.detail == SWT.TRAVERSE_TAB_NEXT && hotIndex <= -1) {
            hotIndex = 0;
        }
        // A hot index past the end, for example left over after items were removed, is clamped to
        // the last item instead of being decremented.
        if(event.detail == SWT.TRAVERSE_TAB_PREVIOUS && hotIndex > getItems().length-1) {
            hotIndex = getItems().length-1;
        } else if (event.detail == SWT.TRAVERSE_TAB_NEXT)
            hotIndex++;
        else
            hotIndex--;
        redraw();
        if(hotIndex < 0|| hotIndex >= getItems().length) return false;
        return true;
    }    
}
