/*
 * Paints a narrow vertical strip with a centered gripper and arrow, and toggles the collapsed
 * state of the CollapseComposite that contains it when the gripper is clicked with the first mouse
 * button. The SWT.RIGHT style bit mirrors the drawing. The arrow's direction comes from that side
 * together with the composite's collapsed state, read on each paint. A click flips the state
 * through the composite and then redraws, so the new arrow shows at once.
 */
package com.ibm.rcp.swt.custom;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class CollapseBar extends Canvas {
    private static final int ARROW_HEIGHT = 12;
    private static final int ARROW_WIDTH = 6;
    private static final int GRIPPER_WIDTH = 7;
    private static final int GRIPPER_HEIGHT = 57;
    /**
     * Public width of the bar, equal to the gripper width.
     */
    public static final int SIZE = GRIPPER_WIDTH;

    private Display display;
    private CollapseComposite collapseable;
    
    private Color foreground;
    private Color background;

    /**
     * SWT.LEFT unless the style passed in had SWT.RIGHT set; it decides which side the gripper
     * outline opens to and which edge gets the vertical line.
     */
    private int direction = SWT.LEFT;

    private ArrayList collapseListeners = new ArrayList();

    public CollapseBar(CollapseComposite collapseable, int style) {
        super(collapseable, style);
        
        this.display = getDisplay();
        this.collapseable = collapseable;
        
        if ((style & SWT.RIGHT) != 0) {
            this.direction = SWT.RIGHT;
        }
        
        foreground = display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
        background = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
        
        Listener listener = new Listener() {
            public void handleEvent(Event event) {
                switch (event.type) {
                case SWT.MouseUp:
                    onSelection(event);
                    break;
                case SWT.Paint:
                    onPaint(event);
                    break;
                }
            }
        };

        int[] events = new int[] { SWT.Paint, SWT.MouseUp };

        for (int j = 0; j < events.length; j++) {
            addListener(events[j], listener);
        }

    }

    private void onPaint(Event event) {
        GC gc = event.gc;
        Display display = this.getDisplay();
        Rectangle clientArea = getClientArea();

        if (clientArea.width == 0 || clientArea.height == 0) {
            return;
        }
        
        gc.setBackground(background);
        gc.fillRectangle(clientArea.x, clientArea.y, clientArea.width, clientArea.height);
        
        // Vertical start of the gripper, centering it. For example, with client y 0 and height
        // 200, this gives 100 - 28 = 72.
        int top = (clientArea.y + clientArea.height) / 2 - GRIPPER_HEIGHT
                / 2;
        if (direction == SWT.LEFT) {
            gc.setForeground(background);
            gc.setBackground(display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
            // Horizontal gradient across the gripper; the right-side branch swaps the two colours
            // so the shading mirrors this one.
            gc.fillGradientRectangle(clientArea.x, top, clientArea.x + GRIPPER_WIDTH,
                    GRIPPER_HEIGHT, false);
            
            gc.setForeground(foreground);
            // Outline on the top, the far side and the bottom, leaving the side at clientArea.x
            // open.
            gc.drawLine(clientArea.x, top, clientArea.x + GRIPPER_WIDTH, top);
            gc.drawLine(clientArea.x + GRIPPER_WIDTH, top, clientArea.x + GRIPPER_WIDTH,
                    top + GRIPPER_HEIGHT);
            gc.drawLine(clientArea.x, top + GRIPPER_HEIGHT, clientArea.x + GRIPPER_WIDTH,
                    top + GRIPPER_HEIGHT);
            
            // Shadow dots just inside the corners plus background dots on the corners themselves
            // round off the two outer corners.
            gc.drawPoint(clientArea.x + GRIPPER_WIDTH - 1, top + 1);
            gc.drawPoint(clientArea.x + GRIPPER_WIDTH - 1, top + GRIPPER_HEIGHT - 1);
            
            gc.setForeground(background);
            
            gc.drawPoint(clientArea.x + GRIPPER_WIDTH, top);
            gc.drawPoint(clientArea.x + GRIPPER_WIDTH, top + GRIPPER_HEIGHT);
        } else {
            gc.setBackground(background);
            gc.setForeground(display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
            gc.fillGradientRectangle(clientArea.x, top, clientArea.x + GRIPPER_WIDTH,
                    GRIPPER_HEIGHT, false);
            
            gc.setForeground(foreground);
            gc.drawLine(clientArea.x, top, clientArea.x + GRIPPER_WIDTH, top);
            gc.drawLine(clientArea.x, top, clientArea.x, top + GRIPPER_HEIGHT);
            gc.drawLine(clientArea.x, top + GRIPPER_HEIGHT, clientArea.x + GRIPPER_WIDTH,
                    top + GRIPPER_HEIGHT);
            
            gc.drawPoint(clientArea.x + 1, top + 1);
            gc.drawPoint(clientArea.x + 1, top + GRIPPER_HEIGHT - 1);

            gc.setForeground(background);
            
            gc.drawPoint(clientArea.x, top);
            gc.drawPoint(clientArea.x, top + GRIPPER_HEIGHT);
        }
                
        Rectangle contractRect = getArrowBounds(clientArea);        

        int points[];
        
        // A left bar that is collapsed, or a right bar that is expanded, gets a triangle pointing
        // right; otherwise the triangle points left.
        if ((direction == SWT.LEFT && collapseable.getCollapsed() )|| 
            (direction == SWT.RIGHT && !collapseable.getCollapsed())) {
            // Vertices are relative to the arrow box: with box y 94 the tip lands at y 101,
            // halfway between 97 and 105.
            points = new int[] { 
                    contractRect.x + 1, contractRect.y + 3, 
                    contractRect.x + 1,contractRect.y + 11, 
                    contractRect.x + 1 + 4, contractRect.y + 7 };
        } else {
            points = new int[] { contractRect.x + 5, contractRect.y + 2, 
                    contractRect.x + 5, contractRect.y + 12,
                    contractRect.x + 1, contractRect.y + 7 };
        }

        gc.setBackground(foreground);
        gc.fillPolygon(points);

        /* Outline vertical line for associated view */
        gc.setForeground(foreground);
        // The edge line is drawn above and below the gripper but not across it, on the left edge
        // for a left bar and on the right edge for a right bar.
        int x = (direction == SWT.LEFT) ? clientArea.x : clientArea.x + clientArea.width - 1;
        gc.drawLine(x, clientArea.y, x, top);
        gc.drawLine(x, top + GRIPPER_HEIGHT, x, clientArea.height);

    }

    private void onSelection(Event event) {

        // Only the first mouse button toggles; other buttons and clicks outside the gripper are
        // ignored.
        if (event.button != 1) {
            return;
        }

        Rectangle clientArea = getClientArea();

        if (clientArea.width == 0 || clientArea.height == 0) {
            return;
        }
        
        // The hit area is the gripper box. For example, height 200 gives x from 1 to 7 and y from
        // 71 to 127.
        Rectangle gripperRect = getGripperBounds(clientArea);
        if (gripperRect.contains(event.x, event.y)) {
            // The composite owns the collapsed state; this bar keeps none and repaints to show the
            // new arrow.
            collapseable.setCollapsed(!collapseable.getCollapsed());            
            redraw();
        }
    }

    private Rectangle getArrowBounds(Rectangle clientArea) {
        Rectangle bounds = new Rectangle(0, 0, 0, 0);
        bounds.x = 1;
        // Centers the 12 px arrow box. For example, height 200 gives y = (200 - 12) / 2 = 94.
        bounds.y = clientArea.y + (clientArea.height - ARROW_HEIGHT) / 2;
        bounds.width = ARROW_WIDTH;
        bounds.height = ARROW_HEIGHT;

        return bounds;
    }
    
    private Rectangle getGripperBounds(Rectangle clientArea) {
        Rectangle bounds = new Rectangle(0, 0, 0, 0);
        bounds.x = 1;
        bounds.y = clientArea.y + (clientArea.height - GRIPPER_HEIGHT) / 2;
        bounds.width = GRIPPER_WIDTH;
        bounds.height = GRIPPER_HEIGHT;
        
        return bounds;
    }
    
    /**
     * Ignores the width hint and asks for one pixel more than the gripper, which leaves room for
     * the outline column at x 7.
     */
    public Point computeSize(int wHint, int hHint, boolean changed) {
        return super.computeSize(GRIPPER_WIDTH + 1, hHint, changed);
    }
}
