/*
 * Draws a horizontal progress bar on an SWT canvas: a white background, a top-to-bottom gradient
 * fill whose width is proportional to current between minimum and maximum, and borders around both
 * the whole bar and the filled part. Listeners repaint on paint and resize requests and dispose
 * the three colors the widget creates. The preferred height is fixed at 14 pixels.
 */
package com.ibm.collaboration.realtime.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ProgressBar extends Canvas {
    long maximum = 100;
    long minimum = 0;
    long current = 0;
    /**
     * Owned by this widget and released in the Dispose listener below.
     */
    Color gradientFrom = new Color(null,36,120,173);
    Color gradientTo = new Color(null,74,181,255);
    Color border = new Color(null,135,147,170);

    public ProgressBar(Composite parent, int style) {
        super(parent, style);
        this.addListener(SWT.Paint, new Listener() {
            public void handleEvent(Event e) {
                onPaint(e.gc);
            }
        });
        this.addListener(SWT.Dispose, new Listener() {
            public void handleEvent(Event e) {
                gradientFrom.dispose();
                gradientTo.dispose();
                border.dispose();
            }
        });
        this.addListener(SWT.Resize, new Listener() {
            public void handleEvent(Event event) {
                redraw();
            }
        });
    }

    private void onPaint(GC gc) {
        Rectangle clientArea = getClientArea();
        gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
        gc.fillRectangle(clientArea);

        // Example: minimum 0, maximum 100, current 25 and a width of 200 give a fill 50 pixels
        // wide.
        int currentPos = getCurrentPos(clientArea.width);
        gc.setForeground(gradientFrom);
        gc.setBackground(gradientTo);
        gc.fillGradientRectangle(clientArea.x, clientArea.y, currentPos, clientArea.height, true);

        gc.setForeground(border);
        gc.drawRectangle(clientArea.x, clientArea.y, clientArea.width - 1, clientArea.height - 1);
        // Second border outlines only the filled part, ending at its right edge.
        gc.drawRectangle(clientArea.x, clientArea.y, currentPos - 1, clientArea.height - 1);
    }

    private int getCurrentPos(int width) {
        // Computed in double so the product of a long range and the width is not truncated before
        // dividing.
        return (int) ((double) (current - minimum) * width / (maximum - minimum));
    }

    /**
     * Does not repaint; new bounds show on the next redraw, such as after setSelection or a
     * resize.
     */
    public void setMaximum(long num) {
        maximum = num;
    }

    public void setMinimum(long num) {
        minimum = num;
    }

    public void setSelection(long num) {
        // Repaints at once so the fill follows the new value.
        current = num;
        redraw();
    }

    @Override
    public Point computeSize(int wHint, int hHint) {
        // Delegates with changed set to true.
        return computeSize(wHint, hHint, true);
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        Point point = super.computeSize(wHint, hHint, changed);
        // Width comes from the superclass, but the height is always 14 whatever hint is given.
        point.y = 14;
        return point;
    }
}
