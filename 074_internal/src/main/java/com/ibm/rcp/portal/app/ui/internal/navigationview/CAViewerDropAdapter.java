/*
 * Drop adapter for a table viewer built on STable that follows the row under the pointer while
 * something is dragged over the table. It selects that row, mirrors it as the viewer selection and
 * asks the navigator view to show the row's perspective. It also expands the row once the pointer
 * has rested on it for more than 800 ms. dragOver drives each step, and expandTableItem keeps the
 * hover state in lastDragOverItem and lastDragOverTime; ViewerDropAdapter's own drag-over handling
 * runs afterwards. validateDrop accepts every target and performDrop reports false.
 */
package com.ibm.rcp.portal.app.ui.internal.navigationview;

import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.propertybroker.swt.PropertyValueTransfer;
import com.ibm.rcp.swt.dnd.URLTransfer;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableItem;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.RTFTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;

public class CAViewerDropAdapter extends ViewerDropAdapter
{

    /**
     * DRAG_OPERATIONS combines the supported drag operations.
     */
    public static final int DRAG_OPERATIONS = 19;
    public static final Transfer[] TYPES = { FileTransfer.getInstance(), HTMLTransfer.getInstance(), RTFTransfer.getInstance(), TextTransfer.getInstance(), URLTransfer.getInstance(), PropertyValueTransfer.getInstance() };

    /**
     * Row found under the pointer on the latest dragOver, or null when the pointer was over no
     * row.
     */
    private STableItem lastDragOverItem = null;

    /**
     * Event time at which the pointer reached lastDragOverItem. The starting -1 is never compared,
     * because the first row seen always differs from the initial null item and so sets this value
     * first.
     */
    private long lastDragOverTime = -1;

    /**
     * getViewer() is later cast to the com.ibm.rcp TableViewer, so the viewer passed here must be
     * one.
     */
    public CAViewerDropAdapter(Viewer viewer)
    {
        super(viewer);

    }

    @Override
    public boolean performDrop(Object data)
    {
        return false;
    }

    @Override
    public boolean validateDrop(Object target, int operation, TransferData transferType)
    {
        return true;
    }

    protected Rectangle getBounds(Item item)
    {
        if ((Object) item instanceof STableItem)
        {
            return ((STableItem) (Object) item).getBounds();
        }
        return null;
    }

    @Override
    public void dragOver(DropTargetEvent event)
    {
        if (event.getSource() instanceof DropTarget)
        {
            DropTarget dt = (DropTarget) event.getSource();
            Control c = dt.getControl();
            if (c != null && (Object) c.getParent() instanceof STable)
            {
                STable tree = (STable) (Object) c.getParent();
                // display.map turns the event's display coordinates into coordinates relative to
                // the table, which getItem needs.
                expandTableItem(tree, event.display.map(null, tree, event.x, event.y), event.time);

            	// Runs on every dragOver event while the pointer is over a row, so the selection
            	// and the shown perspective keep following the pointer.
            	if (null != lastDragOverItem) {

            		tree.select(lastDragOverItem);

            		Object o = lastDragOverItem.getData();
            		if (null != o) {
            			StructuredSelection ss = new StructuredSelection(o);
            			this.getViewer().setSelection(ss, true);

                		// Display the perspective for this selected item.
            			CompositeAppNavigatorView.getView().showNavPerspective(ss,true);
            		}
            	}
            }
        }
        // The superclass still tracks the current drop target and calls validateDrop.
        super.dragOver(event);
    }

    /**
     * Checks whether time elapsed since last move exceeds delay time.
     * 
     * @param eventTime
     * @return true if elapsed time is more than the 800 ms delay time
     */
    private boolean isDelayTimeUp(int eventTime)
    {
        if ((eventTime - lastDragOverTime) > 800L)
        {
            return true;
        }
        return false;
    }

    /**
     * Expands table item when cursor hovers over it for a time period, making
     * it possible to drop the dragged object in nested table items.
     * 
     * @param tree
     * @param location
     * @param eventTime
     */
    private void expandTableItem(STable tree, Point location, int eventTime)
    {
               
        STableItem item = tree.getItem(location);
        TableViewer viewer = (TableViewer) getViewer();

        // Example: the pointer reaches row A at time 1000, so the clock starts at 1000. At 1500
        // the gap is 500 and nothing happens. At 1900 the gap is 900, over 800, so an unexpanded A
        // is expanded. Moving to row B restarts the clock. Leaving all rows stores null, so
        // returning to A restarts it as well.
        if (item != null && !item.equals(lastDragOverItem))
        {
            lastDragOverTime = eventTime;
        }
        
        if (item != null && item.equals(lastDragOverItem) && isDelayTimeUp(eventTime) && item.isExpanded() == false)
        {
            viewer.expandItem(item, true);
        }

        lastDragOverItem = item;
         
    }

}
