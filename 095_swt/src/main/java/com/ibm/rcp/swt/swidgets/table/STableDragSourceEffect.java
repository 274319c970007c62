/*
 * Builds the picture shown under the cursor while rows of an STable are dragged. Unless the
 * DISABLE_DRAG_EFFECT system property holds a value other than "false", dragStart asks getImage to
 * paint the selected rows that are visible into an offscreen image, puts it on the event and keeps
 * it in a field. dragFinished then disposes that image.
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
 * This effect draws the STableItem when the user drags it.
 */
public class STableDragSourceEffect extends DragSourceEffect {
	
	private STable table;
	private Image image;
	
	static final String DRAG_FLAG = "drag_flag"; //$NON-NLS-1$
	/**
	 * Read once when the class loads, so changing the property later has no effect.
	 */
	private static final String DISABLE_DRAG_EFFECT = System.getProperty("DISABLE_DRAG_EFFECT"); //$NON-NLS-1$
	
	/**
	 * Constructor.
	 * 
	 * @param control table control 
	 */
	public STableDragSourceEffect(Control control) {
		super(control);
		if (control instanceof STable) {
			this.table = (STable) control;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void dragFinished(final DragSourceEvent event) {
		super.dragFinished(event);
		if (image != null) {
			// The image built in dragStart is released here once the drag ends.
			image.dispose();		
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void dragStart(final DragSourceEvent event) {
		super.dragStart(event);
		if (DISABLE_DRAG_EFFECT == null || "false".equals(DISABLE_DRAG_EFFECT)) { //$NON-NLS-1$
			if (table != null && !table.isDisposed()) {
				image = getImage();
				if ((image != null)) { // only add drag feedback to table item
					event.image = image;	
				}
			}
		}
	}
	
	/**
	 * Returns the drag image.
	 * 
	 * @return drag image
	 */
	protected Image getImage() {
		if (table == null || table.isDisposed()) {
			return null;
		}
		
		STableItem[] selection = table.getSelection();
		
		// With gutter selection on, the drag shows only the focus item when it is not selected,
		// otherwise the whole selection.
		if (table.getGutterSelectionEnabled()) {
			List newSelection = new ArrayList();
			List selectionList = Arrays.asList(selection);
			if (!selectionList.contains(table.getFocusItem())) {
				newSelection.add(table.getFocusItem());
			} else {
				newSelection.addAll(selectionList);
			}

			selection = (STableItem[]) newSelection.toArray(new STableItem[newSelection.size()]);
		}
		
		if (selection == null || selection.length <= 0) {
			return null;
		}
				
		Rectangle imgBound = null;
		
		Rectangle clientArea = table.getBody().getClientArea();
		int clientAreaHeight = clientArea.height;

		List itemsTobPaint = new ArrayList();
		STableItem firstItem = null;
		// Starts at the largest int so the first row with a non-negative y replaces it; rows
		// scrolled above the view have negative y and are skipped.
		int top = Integer.MAX_VALUE;
		
		if(selection != null) { //find first visible item
			for (int i = 0; i < selection.length; i++) {
				STableItem item = selection[i];
				int itemTop = item.getBounds().y;
				if(itemTop >= 0) {
					if (itemTop < top) {
						top = itemTop;
						firstItem = item;
					}
				}	
			}
		}
		
		int headerHeight = 0;
		int bottom = clientAreaHeight;
		
		if(selection != null) {
			for (int i = 0; i < selection.length; i++) {
				STableItem tableItem = selection[i];
				int top1 = tableItem.getBounds().y;
		 		// Rows that start below the body's client area are left out of the image.
		 		if (top1 >= 0 && top1 <= bottom) {
					// The image height becomes the lowest row bottom measured from the topmost
					// row: with top 20 and rows at y 20 and 60, each 20 high, the height is 60.
					int bottom1 = top1 + tableItem.getBounds().height - top;
					if (bottom1 > headerHeight) {
						headerHeight = bottom1;
					}
					itemsTobPaint.add(tableItem);
				}
			}
			
		}
		
		if (firstItem == null) {
			return null;
		}
		
		imgBound = firstItem.getBounds();
		Image retValue = new Image(table.getDisplay(), clientArea.width, headerHeight);

		GC gc = null;
		
		// A right-to-left table gets a mirrored GC so the rows draw in the same direction as on
		// screen.
		if ((table.getStyle() & SWT.RIGHT_TO_LEFT) == 0) {
			gc = new GC(retValue);
		} else {
			gc = new GC(retValue, SWT.RIGHT_TO_LEFT);
		}
		
		if(table.isHighContrast){
		 	// Alpha 230 out of 255 makes the image slightly see-through.
		 	gc.setAlpha(230);
		}
		
		boolean verticalDisplay=table.isVerticalDisplay();
		
		int viewTop = imgBound.y;
		for (Iterator iterator = itemsTobPaint.iterator(); iterator.hasNext();) {
			STableItem item = (STableItem) iterator.next();
			if(item != null && !item.isDisposed()){
				Rectangle itemBound = item.getBounds();
				// The flag marks the item only while it paints into the drag image and is cleared
				// right after.
				item.setData(DRAG_FLAG, DRAG_FLAG);
				// Rows sit relative to the first row: a row at y 60 with viewTop 20 is drawn at y
				// 40.
				int offset =itemBound.y - viewTop;
				Point  loc = new Point(0, offset) ;
				if(verticalDisplay) {
					item.paintVertical(gc, loc , new Rectangle(0, 0, itemBound.width, itemBound.height),new Rectangle(0, offset, itemBound.width, itemBound.height),item.getIndentLevel(),item.getVirtualItemCount(),item.isExpanded(),0);
				} else {
					item.paint(gc, loc , new Rectangle(0, 0, itemBound.width, itemBound.height), new Rectangle(0, offset, itemBound.width, itemBound.height),item.getIndentLevel(),item.getVirtualItemCount(),item.isExpanded(),0);
				}
				item.setData(DRAG_FLAG, null);
			}
		}
		gc.dispose();
		return retValue;
	}
}
