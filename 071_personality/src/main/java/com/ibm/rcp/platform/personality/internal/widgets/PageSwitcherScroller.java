/*
 * A fixed 13 by 12 canvas that draws a small arrow and drives scrolling of its PageSwitcher. Up
 * and down scrollers step on mouse press and keep stepping while the button is held; page up and
 * page down scrollers act once on release. Painting first lays down the switcher's gradient,
 * unless high contrast is on, then draws the arrow in a disabled or selection color, nudged down
 * one pixel while pressed. The mouse listener and the paint listener share the pressed flag, which
 * is how the paint listener knows to draw the pressed look.
 */
package com.ibm.rcp.platform.personality.internal.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;

public class PageSwitcherScroller extends Canvas
{
    private PageSwitcher pageSwitcher;
	/** our Up/Down direction */
	private int iDirection;
    /**
     * Kept as a field so the paint listener can read its pressed flag.
     */
    private ScrollerMouseListener sml;
    /** we're the scroller pointing up */
    public static final int SCROLLER_DIRECTION_UP = 1;
    /** we're the scroller pointing down */
    public static final int SCROLLER_DIRECTION_DOWN = 2;
    /** we're the page up button */
    public static final int SCROLLER_DIRECTION_PAGE_UP = 3;
    /** we're the page down button */
    public static final int SCROLLER_DIRECTION_PAGE_DOWN = 4;

    private static final int HINKY_WIDTH = 9;
	private static final int HINKY_HEIGHT = 6;
	
	private static final int SCROLLER_WIDTH = 13;
    private static final int SCROLLER_HEIGHT = 12;

	/**
	 * Creates a canvas which acts as the up / down scrolling arrows
	 * for the PageSwitcher primary control
	 * @param pageSwitcher the querying PageSwitcher
	 * @param style
	 * @param direction
	 */
	PageSwitcherScroller(final PageSwitcher pageSwitcher, int style, int direction)
    {
        super(pageSwitcher, style);
        this.pageSwitcher = pageSwitcher;
        this.iDirection = direction;
        sml = new ScrollerMouseListener(this);
        this.addMouseListener (sml);
        this.addPaintListener(new PaintListener()
        {
            public void paintControl(PaintEvent pe)
            {
            	// The gradient is mapped from the switcher's position into this canvas's
            	// coordinates, so it lines up with the switcher's own background instead of
            	// restarting at this canvas's edge.
            	Color[] colors = pageSwitcher.getGradientColors();
            	if (colors != null 
            			&& !Display.getCurrent().getHighContrast() 
            			&&  colors.length  > 1){
            		pe.gc.setForeground(colors[0]);
            		pe.gc.setBackground(colors[1]);
            		Rectangle psRect = pageSwitcher.getBounds();
            		Point psDisplay = pageSwitcher.toDisplay(psRect.x, psRect.y);
            		Point psControl = toControl(psDisplay.x, psDisplay.y);
            		
            		pe.gc.fillGradientRectangle(psControl.x, psControl.y, pageSwitcher.getGradientWidth(), psRect.height,
							false);
				}

                // Disabled scrollers draw the arrow in a shadow color and enabled ones in the list
                // selection color.
                if (!getEnabled())
                {
                    pe.gc.setForeground (Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
                }
                else
                {
                	pe.gc.setForeground (Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION));
                }
                
                Rectangle cRect = getClientArea();
                
                // if we're being clicked down..
                 if (sml.bMouseDown == true) {
                    // then shift client rect y by one vertical pixel
                     cRect.y += 1;
                 } 
                drawScroller(pe.gc, cRect, iDirection);
            }
        });

    }

    /**
     * Turns presses into scroll steps and tracks the pressed state used when painting.
     */
    private class ScrollerMouseListener implements MouseListener
    {
        private PageSwitcherScroller pageSwitcherScroller = null;
        /**
         * Set on mouse down and cleared on mouse up; the auto-scroll loop stops once it is false.
         */
        public boolean bMouseDown = false;
        
        ScrollerMouseListener(PageSwitcherScroller ps)
        {
            this.pageSwitcherScroller = ps;
        }

        public void mouseDoubleClick(MouseEvent me) {
        	// ignore it 
        }

        /**
         * Scrolls one step, then reschedules itself on the display timer; the first repeat waits
         * the given 250 ms and every later one waits 50 ms. It also stops when the switcher's
         * scroll call returns true, which marks the end of the list.
         */
        void doAutoScroll(final int iInterval)
        {
            if (bMouseDown == true)
            {
                boolean doneScrolling = true;

                if (pageSwitcherScroller.iDirection == SCROLLER_DIRECTION_UP)
                    doneScrolling = pageSwitcher.handleScrollUp(null);
                else
                if (pageSwitcherScroller.iDirection == SCROLLER_DIRECTION_DOWN)
                    doneScrolling = pageSwitcher.handleScrollDown(null);				// Don't continue to autoscroll loop if we're up/down to the end.

                // For page directions doneScrolling stays true, so no timer loop starts for them.
                if (doneScrolling)									// we're up to the end
                {
                	return;
                }
            	
                // whack off another auto scroll iteration...
                Display.getCurrent().timerExec (iInterval,  new Runnable() 
                {
					public void run()
					{
                        doAutoScroll(50);
					}
		    	});        	
        	}
        }            
        
        /**
         * The redraw shows the pressed offset right away; only up and down start auto-scrolling.
         */
        public void mouseDown(MouseEvent me) {
            bMouseDown = true;
            pageSwitcherScroller.redraw();
            
            if (pageSwitcherScroller.iDirection == SCROLLER_DIRECTION_UP 
            ||  pageSwitcherScroller.iDirection == SCROLLER_DIRECTION_DOWN)
                doAutoScroll(250);
        }
        
        /**
         * Page actions fire on release rather than on press, so they happen once per click.
         */
        public void mouseUp(MouseEvent me) {
            bMouseDown = false;
            pageSwitcherScroller.redraw();
            if(pageSwitcherScroller.iDirection == SCROLLER_DIRECTION_PAGE_UP)
            {
                pageSwitcher.handlePageUp();
            }
            else if(pageSwitcherScroller.iDirection == SCROLLER_DIRECTION_PAGE_DOWN)
            {
                pageSwitcher.handlePageDown();
            }
		}
    }
    
    /**
     * Both hints are ignored; the size always matches the arrow drawing.
     */
    @Override
    public Point computeSize (int wHint, int hHint)
    {
    	return new Point(SCROLLER_WIDTH, SCROLLER_HEIGHT);
    }

    /**
     * Draws the shape of scroll arrows for the PageSwitcher primary control
     * @param gc
     * @param rect
     * @param direction
     */
    static void drawScroller(GC gc, Rectangle rect, int direction)
    {
        // Down and page up share one shape: a single pixel at row 3 widening to two arms that end
        // at row 8. Up and page down use its vertical mirror; any other direction draws nothing.
        if(direction == SCROLLER_DIRECTION_DOWN || direction == SCROLLER_DIRECTION_PAGE_UP)
        {

			// bottom point
			gc.drawLine (rect.x + 3, rect.y + 8, rect.x + 3, rect.y + 8);
			gc.drawLine (rect.x + 9, rect.y + 8, rect.x + 9, rect.y + 8);

			// next line up
			gc.drawLine (rect.x + 2, rect.y + 7, rect.x + 4, rect.y + 7);
			gc.drawLine (rect.x + 8, rect.y + 7, rect.x + 10, rect.y + 7);

			// next line up
			gc.drawLine (rect.x + 3, rect.y + 6, rect.x + 5, rect.y + 6);
			gc.drawLine (rect.x + 7, rect.y + 6, rect.x + 9, rect.y + 6);

			// line
			gc.drawLine (rect.x + 4, rect.y + 5, rect.x + 8, rect.y + 5);

			// line
			gc.drawLine (rect.x + 5, rect.y + 4, rect.x + 7, rect.y + 4);

			// top middle
			gc.drawLine (rect.x + 6, rect.y + 3, rect.x + 6, rect.y + 3);

		}
		else if(direction == SCROLLER_DIRECTION_UP || direction == SCROLLER_DIRECTION_PAGE_DOWN)
		{
            // top point
    		gc.drawLine (rect.x + 3, rect.y + 3, rect.x + 3, rect.y + 3);
    		gc.drawLine (rect.x + 9, rect.y + 3, rect.x + 9, rect.y + 3);

            // next line down
    		gc.drawLine (rect.x + 2, rect.y + 4, rect.x + 4, rect.y + 4);
    		gc.drawLine (rect.x + 8, rect.y + 4, rect.x + 10, rect.y + 4);

            // next line down
    		gc.drawLine (rect.x + 3, rect.y + 5, rect.x + 5, rect.y + 5);
    		gc.drawLine (rect.x + 7, rect.y + 5, rect.x + 9, rect.y + 5);

            // line
    		gc.drawLine (rect.x + 4, rect.y + 6, rect.x + 8, rect.y + 6);

            // line
    		gc.drawLine (rect.x + 5, rect.y + 7, rect.x + 7, rect.y + 7);

            // bottom middle
    		gc.drawLine (rect.x + 6, rect.y + 8, rect.x + 6, rect.y + 8);
        }
    }
}
