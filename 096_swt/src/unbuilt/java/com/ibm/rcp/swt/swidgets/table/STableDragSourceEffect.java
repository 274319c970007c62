/*
 * Builds a drag image from the selected table rows and frees it when the drag ends. getImage picks
 * the rows to show, measures the span from the topmost visible one, and paints each row into one
 * image; it flags each row with DRAG_FLAG while the row is painted. dragStart hands that image to
 * the event, and dragFinished disposes it.
 */
package com.ibm.rcp.swt.swidgets.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSourceEffect;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * The effect to show the drag image to the user.
 */
public class STableDragSourceEffect extends DragSourceEffect {
    private STable table;
    private Image image;
    /**
     * Key set on a row only while that row is painted into the drag image, then cleared again.
     */
    final static String DRAG_FLAG="drag_flag";
    /**
     * Create a default drag source effect
     */
    public STableDragSourceEffect(Control control) {
        super(control);
        if (control instanceof STable) {
            table = (STable)control;
        }
    }

    /**
     * dispose the resource
     *
     * @param event
     */
    public void dragFinished(DragSourceEvent event) {
        super.dragFinished(event);
        if(image!=null&&!image.isDisposed()){
            image.dispose();
        }
    }

    public void dragStart(DragSourceEvent event) {
        super.dragStart(event);
        if (table == null||table.isDisposed()) {
            return ;
        }

        image = getImage();

        if (image != null) {
            event.image = image;
        }
    }

    /**
     * get the drag image
     *
     * @return the drag image, or null if there is nothing to drag
     */
    protected Image getImage() {
        if (table == null||table.isDisposed()) {
            return null;
        }
        STableItem[] items = table.getSelection();

        // With gutter selection on, the drag shows just the focus row unless it is part of the
        // selection, in which case the whole selection is shown.
        if (table.getGutterSelectionEnabled()) {
            final List temp = new ArrayList();
            final List selected = Arrays.asList(items);
            final STableItem focusItem = table.getFocusItem();

            if (!selected.contains(focusItem)) {
                temp.add(focusItem);
            } else {
                temp.addAll(selected);
            }
            items = (STableItem[]) temp.toArray(new STableItem[temp.size()]);
        }

        if (items == null || items.length <= 0) {
            return null;
        }

        // Create the drag image.
        final Rectangle r = table.getBody().getClientArea();
        final int maxY = r.height;

        // compute the size of dragView
        final List treeitems = new ArrayList();
        // Finds the selected row with the smallest non-negative y; titem becomes the row that
        // every painted offset is measured from.
        int dragY = Integer.MAX_VALUE;
        STableItem titem = null;

        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                final STableItem item = items[i];
                final int y = item.getBounds().y;

                if (y >= 0 && y < dragY) {
                    dragY = y;
                    titem = item;
                }
            }
        }

        int height = 0;

        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                final STableItem item = items[i];
                final int y = item.getBounds().y;

                // Only rows whose top lies between 0 and the client height count. Height is the
                // largest bottom edge less dragY: rows at y=20 and y=56, each 18 high, give
                // max(18, 56+18-20) = 54.
                if (y >= 0 && y <= maxY) {
                    final int itemheight = y + item.getBounds().height - dragY;

                    if (itemheight > height) {
                        height = itemheight;
                    }
                    treeitems.add(item);
                }
            }
        }
        if (titem == null) {
            return null;
        }
        final Rectangle rect = titem.getBounds();

        // The image is as wide as the body's client area and as tall as the span of the visible
        // selected rows.
        Image dragImage = new Image(table.getDisplay(), r.width, height);
        final int offset = 0;
        final GC currentGC;

        if ((table.getStyle() & SWT.RIGHT_TO_LEFT) == 0) {
            currentGC = new GC(dragImage);
        } else {
            currentGC = new GC(dragImage, SWT.RIGHT_TO_LEFT);
        }

        int offsetY;

        // In high contrast mode the rows are drawn slightly translucent, with alpha 230 of 255.
        if (table.isHighContrast) {
            currentGC.setAlpha(230);
        }
        boolean isVerticalDisplay = table.isVerticalDisplay();
        STableItem dragItem;

        for (final Iterator iter = treeitems.iterator(); iter.hasNext();) {
            dragItem = (STableItem) iter.next();
            if(dragItem==null||dragItem.isDisposed()){
                continue;
            }
            final Rectangle bounds = dragItem.getBounds();
            dragItem.setData(DRAG_FLAG, DRAG_FLAG);
            // Ensure that only the selected rows are painted into the drag image.
            offsetY = bounds.y - rect.y;
            final Point origpoint = new Point(offset, offsetY);

            // Vertical layout needs paintVertical; both branches receive the same arguments.
            if(isVerticalDisplay){
                dragItem.paintVertical(currentGC, origpoint, new Rectangle(offset, 0, bounds.width, bounds.height), new Rectangle(offset, offsetY,
                        bounds.width, bounds.height), dragItem.getIndentLevel(), dragItem.getVirtualItemCount(),
                dragItem.isExpanded(), 0);
            }else{
                dragItem.paint(currentGC, origpoint, new Rectangle(offset, 0, bounds.width, bounds.height), new Rectangle(offset, offsetY,
                        bounds.width, bounds.height), dragItem.getIndentLevel(), dragItem.getVirtualItemCount(),
                dragItem.isExpanded(), 0);
            }
            //should reset the draging flag
            dragItem.setData(DRAG_FLAG, null);
        }
        currentGC.dispose();
        return dragImage;
    }

}
