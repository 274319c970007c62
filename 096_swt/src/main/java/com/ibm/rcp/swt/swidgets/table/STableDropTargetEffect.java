package com.ibm.rcp.swt.swidgets.table;

import org.eclipse.swt.dnd.DropTargetEffect;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The effect to show the drop location to the user.
 */
public class STableDropTargetEffect extends DropTargetEffect {
    private STable table;
    private STableItem oldTopItem = null;

    /**
     * Create a default drop target effect
     *
     * @param control
     *            The table for which this instance is the drop target effect.
     */
    public STableDropTargetEffect(Control control) {
        super(control);
        // The effect is built on a child of the STable, so the table is its parent; a parent that
        // is not an STable throws ClassCastException here.
        table = (STable) control.getParent();
        oldTopItem = table.getTopItem();
    }

    public void dragOver(DropTargetEvent event) {
        final STableItem topItem = table.getTopItem();
        final STableItem bottomItem = table.getBottomItem(false);
        final Control control = getControl();
        final Point point = event.display.map(null, control, event.x, event.y);

        if ((topItem == null || topItem.isDisposed()) || (bottomItem == null || bottomItem.isDisposed())) {
            return;
        }
        final int scrollableTop = ((Composite) control).getClientArea().y + topItem.getHeight();
        final int scrollableBottom = bottomItem.getBounds().y + bottomItem.getHeight();

        // Redraws only when the pointer is outside the band between the first row and the bottom
        // of the last row and the top item differs from the one last seen. This is when
        // auto-scroll under a drag has moved the rows.
        if ((point.y > scrollableTop && point.y < scrollableBottom)||(oldTopItem == topItem)) {
          return ;
        }
        //indicate the top item changed
        oldTopItem = topItem;
        control.redraw();

    }

}
