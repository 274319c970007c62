package com.ibm.rcp.swt.swidgets.table;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;

/**
 * 
 * Class to manage repainting of composite composed of STableItems.
 * Certain conditions will ask the table to repaint portions of itself.
 * Rather than have the TableItems do a repaint independently and then sever times, the RepaintManager
 * stores all of these invalidations and performs a repaint, with an update on demand on
 * all of the events. 
 * 
 */
public class RepaintManager {
    
    /**
     * One rectangle per item: the union of all damage reported for it since the last repaint.
     */
    private Map dirtyRegions = new HashMap();
    private Rectangle damage;
    private Canvas canvas;
    private boolean updated;
    private boolean forceUpdate;
    
	/**
	 * Constructs a new RepaintManager instance.
	 * @param canvas the widget to be managed.
	 */
    public RepaintManager(Canvas canvas) {
        setCanvas(canvas);
    }
    
    public RepaintManager() {
		// do nothing
	}
    
	/**
	 * Add a dirty region to be repainted.
	 * @param item the item being repainted.
	 * @param x first co-ordinate of damaged region.
     * @param y second co-ordinate of damaged region.
     * @param width width of damaged region.
     * @param height height of damaged region.
	 */
    public void addDirtyRegions(Item item, int x, int y, int width, int height) {
        // Repeated damage for one item is merged: (0,0,10,10) and (5,5,10,10) become (0,0,15,15).
        Rectangle rect = (Rectangle) dirtyRegions.get(item);
        if (rect == null) {
            Rectangle rec = new Rectangle(x, y, width, height);
            dirtyRegions.put(item, rec);
        } else {
            Rectangle rectangle = rect.union(new Rectangle(x, y, width, height));
            dirtyRegions.put(item, rectangle);
        }
        sendPaintRequest();
    }
	
	/**
	 * Queue the requested paint in the ui thread for execution.
	 */
    private void sendPaintRequest() {
        // At most one asyncExec is pending. The flag is cleared in update, so damage added before
        // the queued run is painted by that run. Must be called on the UI thread, where
        // Display.getCurrent() is not null.
        if (updated == false) {
            Display.getCurrent().asyncExec(new Runnable() {
                public void run() {
                    update(true);
                }
            });
            updated = true;
        }
    }
	
	/**
	 * PackageScoped Utility method
	 * Repaints the collected dirty regions without forcing an update.
	 */
    void update() {
        update(false);
    }
    
	/**
	 * Generic update method.
	 */
    public void update(boolean isUI) {
        // setCanvas must have been called first. On a disposed canvas this returns without
        // clearing the flag, so no further paint requests are queued.
        if (canvas.isDisposed()) { 
            return;
        }
        updated = false;
        // True from the queued run: redraw is followed by canvas.update(), which paints at once.
        // False only marks the area.
        forceUpdate = isUI;
        repairDamage();
    }
    
	/**
	 * Utility method.
	 * Merges the dirty regions into one damaged area and redraws it.
	 */
    private void repairDamage() {
        for (Iterator iter = dirtyRegions.keySet().iterator(); iter.hasNext();) {
            Item item = (Item) iter.next();
            Rectangle rect = (Rectangle) dirtyRegions.get(item);
            // Extreme y values are clamped: MAX_VALUE maps to the client area height and MIN_VALUE
            // to 0.
            if (rect.y >= Integer.MAX_VALUE) {
                rect.y = canvas.getClientArea().height;
            }
            if (rect.y <= Integer.MIN_VALUE) {
                rect.y = 0;
            }
            if (damage == null) {
                damage = new Rectangle(rect.x, rect.y, rect.width, rect.height);
            } else {
                // All item rectangles merge into one bounding box, so a single redraw covers them;
                // items far apart enlarge the box.
                damage = damage.union(rect);
            }
        }
        
        if (dirtyRegions.isEmpty() == false) {
            dirtyRegions = new HashMap();
        }
        if (damage != null) {
            // The final true also redraws the canvas's children in that area.
            canvas.redraw(damage.x, damage.y, damage.width, damage.height, true);
            if (forceUpdate == true) {
                canvas.update();
            }
        }
        damage = null;
    }
    
    /**
     * @param canvas The canvas to set.
     */
    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }
}
