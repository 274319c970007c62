package com.ibm.rcp.csiviews.viewers;

import com.ibm.rcp.csiviews.dnd.CSIDatepickerDropAdapter;
import com.ibm.rcp.csiviews.dnd.DocumentSummaryTransfer;
import com.ibm.rcp.ui.viewers.DatepickerViewer;

import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;

/**
 * The CSIDatepicker extends the DatepickerViewer SWT control in order to provide drag and drop 
 * support.
 */
public class CSIDatepicker extends DatepickerViewer {
    /**
     * Constructs a new DatepickerViewer given a parent Composite, and a
     * style constant (from SWT).  Forwards to superclass.
     *
     * @param parent The parent composite.
     * @param style SWT control style properties.
     */
    public CSIDatepicker(Composite parent, int style) {
        // All construction is left to DatepickerViewer; this subclass only adds drop support.
        super(parent, style);
    }

    /**
     * Initializes this datepicker as a drag target.
     * 
     * @param dropListener The listener that will control the drop behavior for this control.
     */
    public void setDragTarget(CSIDatepickerDropAdapter dropListener) {
        // DocumentSummaryTransfer is the only transfer type registered, so dropped data must be in
        // that format to reach the listener.
        setupDragListeners(new Transfer[]{DocumentSummaryTransfer.getInstance()}, dropListener);
    }
}
