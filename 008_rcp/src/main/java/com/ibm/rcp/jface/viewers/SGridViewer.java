/*
 * Binds a StructuredViewer to an SGrid, keeping one grid item per root child, with each item's
 * data set to its element. An input change triggers a full refresh with redraw suspended. A
 * refresh reuses items in place, blanks mismatched ones, disposes extras and appends new items,
 * then labels each item from the label provider. Selection flows both ways: grid selection events
 * feed updateSelection, and selection lists are mapped back to items by element lookup.
 */
package com.ibm.rcp.jface.viewers;

import com.ibm.rcp.swt.swidgets.SGrid;
import com.ibm.rcp.swt.swidgets.SGridItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IViewerLabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.ViewerLabel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

public class SGridViewer extends StructuredViewer {

    private SGrid grid;

    /**
     * Creates a grid viewer on the given grid.
     * 
     * @param grid the grid control
     */
    public SGridViewer(SGrid grid)
    {
        this.grid = grid;

        // Forwards each grid selection event to the viewer, so selection listeners receive the
        // element list built by getSelectionFromWidget.
        grid.addListener(SWT.Selection, new Listener() {
            @Override
			public void handleEvent(Event e) {
                updateSelection(getSelection());
            }
        });
    }

    protected void inputChanged(Object input, Object oldInput) {
        // Redraw is restored in the finally block, so an exception during refresh cannot leave the
        // grid frozen.
        getControl().setRedraw(false);
        try {
            refresh();
        } finally {
            getControl().setRedraw(true);
        }
    }

    public Item getItem(Object element)
    {
        return (Item) doFindItem(element);
    }

    protected Widget doFindItem(Object element) {
        // Scans every item linearly with the viewer's equals, skipping items with null data. The
        // first match wins, so duplicates resolve to the earliest item.
        SGridItem[] items = grid.getItems();
        for (int i = 0; i < items.length; i++) {
            SGridItem item = items[i];
            Object data = item.getData();
            if (data != null) {
                if (equals(data, element)) {
                    return item;
                }
            }
        }
        return null;
    }

    protected void doUpdateItem(Widget widget, Object element, boolean fullMap) {
        // update data structures
        if (widget instanceof SGridItem) {
            SGridItem item = (SGridItem) widget;
            // Without fullMap, the item's old element is unmapped first, so the element map keeps
            // no stale entry pointing at this item.
            if (fullMap) {
                associate(element, item);
            } else {
                Object data = item.getData();
                if (data != null) {
                    unmapElement(data, item);
                }
                item.setData(element);
                mapElement(element, item);
            }
            // Update the items
            IBaseLabelProvider provider = getLabelProvider();
            ILabelProvider labelProvider = (provider instanceof ILabelProvider ? (ILabelProvider) provider : null);
            IViewerLabelProvider viewerLabelProvider = (provider instanceof IViewerLabelProvider ? (IViewerLabelProvider) provider
                    : null);

            // save the color and font in the collector
            getColorAndFontCollector().setFontsAndColors(element);

            String text = "";
            Image image = null;

            // The label starts from the item's current text and image, so a provider that changes
            // nothing leaves them as they are.
            ViewerLabel updateLabel = new ViewerLabel(item.getText(), item
                    .getImage());

            // An IViewerLabelProvider takes precedence, and a plain ILabelProvider goes through
            // buildLabel. Any other provider leaves the label unchanged.
            if (viewerLabelProvider != null) {
                viewerLabelProvider.updateLabel(updateLabel, element);
            } else if (labelProvider != null) {
                buildLabel(updateLabel, element);
            }

            // The provider call runs client code that may dispose the item. In that case the
            // mapping is removed and nothing is set on the disposed widget.
            if (item.isDisposed()) {
                unmapElement(element, item);
                return;
            }

            text = updateLabel.getText();
            image = updateLabel.getImage();

            if (text == null) {
                text = "";
            }

            // The trimmed text also becomes the tooltip; a null text was turned into an empty
            // string just above.
            item.setText(text.trim());
            item.setToolTipText(text.trim());

            // The image is set only when it differs by reference, and a disposed image is never
            // applied.
            if (item.getImage() != image) {
                if (image == null || !image.isDisposed())
                    item.setImage(image);
            }
        }
    }

    @Override
    protected List getSelectionFromWidget() {
        // A null array gives an empty list. Items with null data are left out, so the list can be
        // shorter than the grid selection.
        SGridItem[] items = getSGrid().getSelection();
        if (items == null) {
            return new ArrayList(0);
        } else {
            ArrayList list = new ArrayList(items.length);
            for (int i = 0; i < items.length; i++) {
                Object e = items[i].getData();
                if (e != null) {
                    list.add(e);
                }
            }
            return list;
        }
    }

    protected void internalRefresh(Object element) {
        internalRefresh(element, true);
    }

    /**
     * The widget version of the refresh behavior.
     * 
     * @param element
     * @param updateLabels
     */
    protected void internalRefresh(Object element, boolean updateLabels) {
        // A null element or the root means a full refresh. Otherwise only the matching item is
        // updated, and an element with no item is ignored.
        if (element == null || equals(element, getRoot())) {
            internalRefreshAll(updateLabels);
        } else {
            Widget w = findItem(element);
            if (w != null) {
                updateItem(w, element);
            }
        }
    }

    /**
     * Refresh the whole grid.
     * 
     * @param updateImages whether the labels of matching items should be updated
     * 
     */
    private void internalRefreshAll(boolean updateImages) {
        // Example: with 5 sorted children and 3 items, the 3 items are matched by position and 2
        // new items are appended. With 3 children and 5 items, items 4 and then 3 are
        // disassociated and disposed.
        Object[] items = getSortedChildren(getRoot());

        SGridItem[] treeItems = getSGrid().getItems();

        int min = Math.min(items.length, treeItems.length);
        for (int i = 0; i < min; ++i) {
            SGridItem treeItem = treeItems[i];
            // An item that already holds the same element at this position is kept; updateImages
            // decides between relabelling it and only re-associating it.
            if (equals(items[i], treeItem.getData())) {
                if (updateImages) {
                    updateItem(treeItem, items[i]);
                } else {
                    associate(items[i], treeItem);
                }
            } else {
                // A mismatched item is blanked and disassociated, which clears its data so the
                // fill loop below gives it the element at its position.
                treeItem.setText("");
                treeItem.setImage(null);
                if (treeItem.getData() == null) {
                    System.err.println("this bug sucks");
                }
                disassociate(treeItem);

            }
        }
        if (treeItems.length > min) {
            for (int i = treeItems.length; --i >= min;) {
                disassociate(treeItems[i]);
                treeItems[i].dispose();
            }

        }

        // fill items that were disassociated above
        for (int i = 0; i < min; ++i) {
            SGridItem treeItem = treeItems[i];
            // Only items whose data is now null are filled, so items kept in the first pass are
            // not updated twice.
            if (treeItem.getData() == null) {
                updateItem(treeItem, items[i]);
            }
        }

        // Children beyond the existing item count get new items appended in order.
        for (int i = min; i < items.length; ++i) {
            createItem(items[i], i);
        }

    }

    /**
     * Add the specified element to the grid.
     * 
     * @param element the element to be added
     * @param ix the position index
     */
    private void createItem(Object element, int ix) {
        SGridItem item = new SGridItem(this.grid, SWT.NONE);
        updateItem(item, element);
    }

    /**
     * Ensures that the given element is visible. Does not scroll if the
     * element is already visible.
     * 
     * @param element the element
     */
    public void reveal(Object element) {
        // A null element fails the assertion. An element with no grid item is ignored and nothing
        // scrolls.
        Assert.isNotNull(element);
        Widget itemOrTree = findItem(element);

        if (itemOrTree instanceof SGridItem) {
            SGridItem item = (SGridItem) itemOrTree;
            getSGrid().showItem(item);
        }
    }

    private SGrid getSGrid() {
        return this.grid;
    }

    @Override
    protected void setSelectionToWidget(List list, boolean reveal) {
        // A null list clears the selection. Elements without a matching item are skipped and the
        // array is trimmed to the found count; for example, 3 elements with 2 found give a 2-item
        // selection.
        if (list == null) {
            grid.deselectAll();
        } else {
            int n = list.size();
            SGridItem[] items = new SGridItem[n];
            int count = 0;
            for (int i = 0; i < n; i++) {
                Object element = list.get(i);
                Widget item = findItem(element);

                if (item instanceof SGridItem) {
                    SGridItem gi = (SGridItem) item;
                    items[count++] = gi;
                }
            }
            if (count < n) {
                SGridItem[] tis = new SGridItem[count];
                System.arraycopy(items, 0, tis, 0, count);
                items = tis;
            }
            grid.setSelection(items);
        }
    }

    @Override
    public Control getControl() {
        return grid;
    }

    protected Widget doFindInputItem(Object element) {
        // The root element maps to the grid widget itself; any other element gives null.
        if (equals(element, getRoot())) {
            return getSGrid();
        }
        return null;
    }
}
