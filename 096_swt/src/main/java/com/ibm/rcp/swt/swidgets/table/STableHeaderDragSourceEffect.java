/*
 * Builds the image shown while a header column is dragged and releases it once the drag ends.
 * dragStart first vetoes drags that begin in a column's resize area, then replaces any previous
 * image with a fresh snapshot taken by getImage; dragFinished disposes that snapshot.
 */
package com.ibm.rcp.swt.swidgets.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSourceEffect;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

public class STableHeaderDragSourceEffect extends DragSourceEffect {
    private STableHeader stableHeader;
    private Image image;

    /**
     * Create a default drag source effect
     */
    public STableHeaderDragSourceEffect(Control control) {
        super(control);
        // Controls of any other type leave stableHeader null, so getImage then returns null.
        if(control instanceof STableHeader){
            stableHeader=(STableHeader)control;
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
        // A press in the resize zone is a column resize, not a move, so doit=false cancels the
        // drag.
        if (stableHeader.inResizeArea(event.x, event.y)) {
            event.doit=false;
            return ;
        } else {
            event.doit=true;
        }
        if ((stableHeader == null) || (stableHeader.isDisposed())) {
            return ;
        }

        // Frees the image of any earlier drag before it is replaced, so only one snapshot is alive
        // at a time.
        if(image!=null&&!image.isDisposed()){
            image.dispose();
        }
        image = getImage();

        if (image != null) {
            event.image = image;
        }
    }

    /**
     * get the drag image
     *
     * @return the drag image, or null if there is no target column
     */
    protected Image getImage() {
        if (stableHeader == null||stableHeader.isDisposed()) {
            return null;
        }
        final Rectangle rect=stableHeader.getTargetColumnBounds();
        if(rect==null){
            return null;
        }
        Image dragImage = new Image(null, rect.width, rect.height);
        final GC currentGC;

        if ((stableHeader.getStyle() & SWT.RIGHT_TO_LEFT) == 0) {
            currentGC = new GC(stableHeader);
        } else {
            currentGC = new GC(stableHeader, SWT.RIGHT_TO_LEFT);
        }
        // Copies the target column's on-screen pixels, starting at rect.x and rect.y, into the
        // image.
        currentGC.copyArea(dragImage,rect.x,rect.y);
        currentGC.dispose();
        return dragImage;
    }
}
