/*
 * Narrow vertical canvas inside an alert's shell that paints a dotted grip and lets the user drag
 * the shell by it. A mouse press inside the grip band (moveRect) starts a drag, mouse moves shift
 * the shell by the cursor's travel in display coordinates, and mouse release ends the drag. The
 * owning DefaultAlertWindow is notified at the start and at the end. repaint recomputes moveRect
 * from the current size and draws with its own GC. Paint, enter, exit and hover events all go
 * through repaint, which highlights the grip when the cursor is over it.
 */
package com.ibm.rcp.realtime.alerts.ui;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Handle bar for default implementation to assist in "drag and resize" ("drag only" for now)
 * operations by mouse only.
 * 
 *
 */
public class AlertWindowHandleBar extends Canvas {
	/**
	 * True only from a press inside moveRect until the next release; handleMouseMove uses it to
	 * choose between dragging and hover repainting.
	 */
	boolean movingWindow = false;
	Point startMousePoint = null;
	Point startShellSize = null;
	Point startShellLocation = null;
	Composite shellParent;
	/**
	 * Stays empty until the first repaint, so a press before that cannot start a drag.
	 */
	Rectangle moveRect = new Rectangle(0, 0, 0, 0);
	/**
	 * Owned by this canvas: it is disposed when replaced or when the canvas is disposed.
	 */
	Color highlightRectangleColor;
	
	int dotDiameter = 2;
	int moveBoxHeight = 50;
	int resizeBoxEdge = 16;
	
	DefaultAlertWindow parent;
	
	/**
	 * Creates a new handle bar.
	 * @param parent The alert window to handle for.
	 * @param style The SWT style of the canvas.
	 */
	public AlertWindowHandleBar(final DefaultAlertWindow parent, int style) {
		// The canvas is a child of the same shell that it drags.
		super(parent.getAlertShell(), style);
		
		shellParent = parent.getAlertShell();
		this.parent = parent;
	
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				onPaint(e);
			}
		});
	
		addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent event) {
				Point mouseLoc = new Point(event.x, event.y);
				if (moveRect.contains(mouseLoc)) {
					repaint(true);
				} else {
					repaint(false);
				}
			}
	
			@Override
			public void mouseExit(MouseEvent event) {
				super.mouseExit(event);
				repaint(false);
			}
		});
	
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent event) {
				handleMouseDown(event);
			}
			@Override
			public void mouseUp(MouseEvent event) {
				handleMouseUp(event);
			}
		});
		addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent event) {
				handleMouseMove(event);
			}
		});
	
		// The highlight color holds a native resource that nothing else frees.
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				if(highlightRectangleColor != null) {
					highlightRectangleColor.dispose();
				}
			}
	
		});
	}
	
	/**
	 * Sets the color of the highlight rectangle in the handle bar.
	 * @param rgb The RGB color to set, may be <code>null</code>.
	 *
	 */
	public void setHighlightRectangleColor(RGB rgb) {
		// Dispose the old color before replacing it. With null, repaint skips the highlight
		// rectangles.
		if(highlightRectangleColor != null) {
			highlightRectangleColor.dispose();
		}
		if(rgb != null) {
			highlightRectangleColor = new Color(getDisplay(), rgb);
		} else {
			highlightRectangleColor = null;
		}
	}
	
	private void repaint(boolean on) {
		// The grip band is moveBoxHeight tall and centered vertically. At a height of 200 it
		// starts at 100 - 25 = 75 and spans 75 to 125.
		moveRect = new Rectangle(0, (getBounds().height / 2) - moveBoxHeight / 2, getClientArea().width, moveBoxHeight);
	
		// Drawing happens outside a paint event because the mouse handlers call this too, so the
		// GC is created here and disposed at the end.
		GC gc = new GC(this);
		
		if(highlightRectangleColor != null) {
			gc.setBackground(highlightRectangleColor);
	
			// At a client width of 16 this gives x = (14*4)/10 = 5 and a rectangle width of
			// (14*5)/10 = 7. With moveRect.y at 75, the top rectangle spans 10 to 65 and the
			// bottom one spans 135 to 190, leaving 10 pixels clear on each side of the grip.
			int leftRightCutoff = ((getClientArea().width - 2) * 4) / 10;
			int rightLeftCutoff = ((getClientArea().width - 2) * 5) / 10;
	
			// top rect
	
			gc.fillRectangle(leftRightCutoff, getClientArea().y + 10, rightLeftCutoff, moveRect.y - 20); 
			
			// bottom rect
			gc.fillRectangle(leftRightCutoff, moveRect.height + moveRect.y + 10, rightLeftCutoff, moveRect.y - 20);
		}
	
		// The two-line shadow goes on the right edge when the alert is on the left in a
		// left-to-right layout, and on the left edge otherwise.
		if (parent.alertOnLeft() && Window.getDefaultOrientation() == SWT.LEFT_TO_RIGHT) {
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
			gc.drawLine(getBounds().width - 2, 0, getBounds().width - 2, getBounds().height);
			
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
			gc.drawLine(getBounds().width - 1, 0, getBounds().width - 1, getBounds().height);
		} else {
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
			gc.drawLine(0, 0, 0, getBounds().height);
	
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
			gc.drawLine(1, 0, 1, getBounds().height);
		}
	
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
		// Rows of dots are 8 apart across the band. A band from 75 to 125 gives rows at 75, 83,
		// 91, 99, 107, 115 and 123.
		for (int i = (getBounds().height / 2) - moveBoxHeight / 2; i < ((getBounds().height / 2) + moveBoxHeight / 2); i += 8) {
			if (!on) {
				gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
			} else {
				gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
			}
			gc.fillRectangle(5, i, dotDiameter, dotDiameter);
			// The middle dot is skipped on the last row, for example at 123 because 131 is not
			// below 125.
			if (i + 8 < (getBounds().height / 2) + moveBoxHeight / 2) {
				gc.fillRectangle(8, i + 4, dotDiameter, dotDiameter);
			}
			gc.fillRectangle(11, i, dotDiameter, dotDiameter);
	
			if (!on) {
				gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
			} else {
				gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
			}
			// A 1x1 dot in the opposite shade over each 2x2 dot gives a bevel, and passing on
			// swaps the shades.
			gc.fillRectangle(5, i, dotDiameter - 1, dotDiameter - 1);
			if (i + 8 < (getBounds().height / 2) + moveBoxHeight / 2) {
				gc.fillRectangle(8, i + 4, dotDiameter - 1, dotDiameter - 1);
			}
			gc.fillRectangle(11, i, dotDiameter - 1, dotDiameter - 1);
		}
	
		gc.dispose();
	}
	
	private void onPaint(PaintEvent event) {
		Point mouseLoc = getParent().toControl(getDisplay().getCursorLocation());
		// This tests the whole bar in parent coordinates, not moveRect, so any paint while the
		// cursor is over the bar shows the highlight.
		if (getBounds().contains(mouseLoc)) {
			repaint(true);
		} else {
			repaint(false);
		}
	}
	
	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// The width is fixed at 16 and the height keeps the current bounds, whatever the hints.
		return new Point(16, getBounds().height);
	}
	
	private void handleMouseDown(MouseEvent event) {
		Point mouseLoc = new Point(event.x, event.y);
	
		if (moveRect.contains(mouseLoc)) {
			movingWindow = true;
			startShellLocation = shellParent.getLocation();
			parent.handleAlertWindowModified();
		}
		// Taken in display coordinates because event coordinates are relative to this canvas,
		// which moves with the shell during the drag.
		startMousePoint = getDisplay().getCursorLocation();
	}
	
	private void handleMouseUp(MouseEvent event) {
		if (movingWindow) {
			// The owner is told only when a drag actually happened.
			parent.convertToStandardShell();
		}
		movingWindow = false;
		startMousePoint = null;
	}
	
	private void handleMouseMove(MouseEvent event) {
		if (movingWindow) {
			Point mouseLoc = getDisplay().getCursorLocation();
			Point p = new Point(0, 0);
			// The new location is the start location plus the cursor's travel. Starting at
			// (500,300) with a press at (510,320), a cursor at (530,310) moves the shell to
			// (520,290).
			p.x = startShellLocation.x + mouseLoc.x - startMousePoint.x;
			p.y = startShellLocation.y + mouseLoc.y - startMousePoint.y;
	
			shellParent.setLocation(p);
	
		} else {
			Point mouseLoc = new Point(event.x, event.y);
			if (moveRect.contains(mouseLoc)) {
				repaint(true);
			} else {
				repaint(false);
				// Leaving the grip restores the default cursor.
				setCursor(null);
			}
		}
	}
	
}
