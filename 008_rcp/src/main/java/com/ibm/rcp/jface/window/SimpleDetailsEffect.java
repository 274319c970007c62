package com.ibm.rcp.jface.window;

import com.ibm.rcp.jface.window.effects.GrowEffect;
import com.ibm.rcp.jface.window.effects.PopEffect;
import com.ibm.rcp.jface.window.effects.SlideEffect;
import com.ibm.rcp.jface.window.effects.TransitionEffect;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

/**
 * Places the popup relative to a start point at one of four corners and drives a pop, slide or
 * grow transition.
 */
public class SimpleDetailsEffect extends DetailsEffect{
    /**
     * Value that indicates the pop-up should be displayed at the bottom 
     *      left corner of the screen.
     */
	public static final int STYLE_BOTTOM_LEFT=0;
    /**
     * Value that indicates the pop-up should be displayed at the 
     *      bottom right corner of the screen.
     */
	public static final int STYLE_BOTTOM_RIGHT=1;
    /**
     * Value that indicates the pop-up should be displayed at the top 
     *      left corner of the screen.
     */
	public static final int STYLE_TOP_LEFT=2;
    /**
     * Value that indicates the pop-up should be displayed at the top 
     *      right corner of the screen.
     */
	public static final int STYLE_TOP_RIGHT=3;
	/**
     * Shell pops in or out, depending on whether it is being 
     *      shown or hidden.
	 */
	public static final int EFFECT_POP=0;
    /**
     * Shell slides in or out, depending on whether it is 
     *      being shown or hidden.
     */
	public static final int EFFECT_SLIDE=1;
    /**
     * Shell's width expands or shrinks, depending on whether 
     *      it is being shown or hidden.
     */
	public static final int EFFECT_GROW_WIDTH=2;
	private TransitionEffect tEffect;
	private int effect=0;
	
	private int effectstyle=STYLE_TOP_LEFT;
	/**
	 * Constructor to create a simple details effect
	 * 
	 * @param effect - type of effect, pop, slide or grow
	 * @param style - expand direction of effect
	 */
	public SimpleDetailsEffect(int effect, int style) {
		super(new Shell(),SWT.NONE);
		this.effect=effect;
		this.effectstyle=style;
		if (effect == EFFECT_POP) {
			tEffect=new PopEffect(animatedShell, SWT.NONE);			
		}else if (effect == EFFECT_SLIDE) {
			tEffect=new SlideEffect(animatedShell, SWT.NONE);
			// Right-side styles use direction 0 and left-side styles use direction 1.
			if (effectstyle!=STYLE_BOTTOM_LEFT && effectstyle!=STYLE_TOP_LEFT) {
				((SlideEffect)tEffect).setDirection(0);
			}else {
				((SlideEffect)tEffect).setDirection(1);				
			}
		}else if (effect == EFFECT_GROW_WIDTH) {
			// effect must be one of the EFFECT_ constants. Any other value leaves tEffect null,
			// and the next line throws NullPointerException.
			tEffect=new GrowEffect(animatedShell, SWT.NONE);			
		}
		tEffect.setDisposeShell(true);
		tEffect.setSuspendHideTimer(true);
	}
	/**
	 * 
	 * 
	 * @see com.ibm.rcp.jface.window.effects.TransitionEffect#showShell(org.eclipse.swt.widgets.Shell, org.eclipse.swt.graphics.Rectangle, org.eclipse.swt.graphics.Rectangle)
	 */
	public void showShell(Shell shell, Rectangle toBounds, Rectangle fromBounds) {
		tEffect.showShell(shell, toBounds, fromBounds);
		tEffect.stayOpen();
	}
	/**
	 * 
	 * 
	 * @see com.ibm.rcp.jface.window.effects.TransitionEffect#hideShell(org.eclipse.swt.graphics.Rectangle)
	 */
	public void hideShell(Rectangle toBounds) {
		tEffect.hideShell(toBounds);
	}
	/**
	 * 
	 * 
	 * @see com.ibm.rcp.jface.window.DetailsEffect#computeHideBounds(org.eclipse.swt.widgets.Shell, int, int, org.eclipse.swt.graphics.Point)
	 */
	public Rectangle computeHideBounds(Shell shell, int maxwidth, int maxheight, Point startpoint) {
		// The start point is the popup corner named by the style and must be non-null. Pop hides
		// at the same bounds it shows. An unknown style leaves x and y at 0.
		int x=0;
		int y=0;
		int w=0;
		int h=0;
		Point pt=shell.computeSize(maxwidth, maxheight);
		switch(effect) {
			case EFFECT_POP:
				w=pt.x;
				h=pt.y;		
				switch(effectstyle) {
					case STYLE_BOTTOM_LEFT:
						x=startpoint.x;
						y=startpoint.y - h;
						break;
					case STYLE_TOP_LEFT:
						x=startpoint.x;
						y=startpoint.y;
						break;
					case STYLE_BOTTOM_RIGHT:
						x=startpoint.x - w;
						y=startpoint.y - h;
						break;
					case STYLE_TOP_RIGHT:
						x=startpoint.x - w;
						y=startpoint.y;
						break;
				}
				break;
			case EFFECT_SLIDE:
				w=pt.x;
				h=pt.y;		
				
				// Slide starts just outside the monitor edge. For example, a monitor at 0..1920
				// with w 280, STYLE_BOTTOM_RIGHT, start (1920,1040) and h 100 hides at (1920,940)
				// and shows at (1640,940).
				Rectangle b=getMonitorBounds(shell, startpoint);				
				switch(effectstyle) {
					case STYLE_BOTTOM_LEFT:
						x=b.x - w;
						y=startpoint.y - h;
						break;
					case STYLE_TOP_LEFT:
						x=b.x - w;
						y=startpoint.y;
						break;
					case STYLE_BOTTOM_RIGHT:
						x=b.x + b.width;
						y=startpoint.y - h;
						break;
					case STYLE_TOP_RIGHT:
						x=b.x + b.width;
						y=startpoint.y;
						break;
				}
				break;
			case EFFECT_GROW_WIDTH:
				// horizontally we are already where we need to be
				// x and y are fixed, just change w
				w=0;
				h=pt.y;		
				// Grow keeps x at the start point with width 0. For right styles the show bounds
				// then move x to startpoint.x - w, e.g. from 1920 to 1640 for w 280.
				switch(effectstyle) {
					case STYLE_BOTTOM_LEFT:
						x=startpoint.x;
						y=startpoint.y - h;
						break;
					case STYLE_TOP_LEFT:
						x=startpoint.x;
						y=startpoint.y;
						break;
					case STYLE_BOTTOM_RIGHT:
						x=startpoint.x;
						y=startpoint.y - h;
						break;
					case STYLE_TOP_RIGHT:
						x=startpoint.x;
						y=startpoint.y;
						break;
				}
					
				break;
		}
		return new Rectangle(x,y,w,h);
	}
	/**
	 * Find the area of the display that we should use
	 * @param shell 
	 * @param startpoint 
	 * 
	 * @return - Rectangle describing the monitor bounds.
	 */
	private Rectangle getMonitorBounds(Shell shell, Point startpoint) {
		// With one monitor the whole display is used. With several, it takes the first monitor
		// whose horizontal span holds startpoint.x. y is ignored, and when nothing matches it
		// falls back to the display bounds.
		Display d=Display.getDefault();
		Monitor[] ms = d.getMonitors();
		Rectangle r=d.getBounds();
		if (ms.length > 1) {
		    Rectangle pId=null;
		    boolean bRTL = false;
		    if ((shell.getStyle() & SWT.RIGHT_TO_LEFT) != 0) {
		    	bRTL = true;
		    }
			for(int i=0;i<ms.length;i++) {
				Rectangle bounds=ms[i].getBounds();
				// On a shared edge, e.g. x 1920 between monitors at 0 and 1920, left-to-right
				// picks the left monitor and right-to-left picks the right one.
				if (bRTL) {
					if (startpoint.x >= bounds.x && startpoint.x < (bounds.x + bounds.width)) {
						r = bounds;
						break;
					}
				}else {
					if (startpoint.x > bounds.x && startpoint.x <= (bounds.x + bounds.width)) {
						r = bounds;
						break;
					}
				}
			}			
		}
		return r;	
	}
	/**
	 * 
	 * 
	 * @see com.ibm.rcp.jface.window.DetailsEffect#computeShowBounds(org.eclipse.swt.widgets.Shell, int, int, org.eclipse.swt.graphics.Point)
	 */
	public Rectangle computeShowBounds(Shell shell, int maxwidth, int maxheight, Point startpoint) {
		// Every effect ends at the full computed size with the start point at the style's corner.
		// Right styles subtract w and bottom styles subtract h.
		int x=0;
		int y=0;
		int w=0;
		int h=0;
		// A maxheight of -1 lets computeSize use the content's preferred height.
		Point pt=shell.computeSize(maxwidth, maxheight);
		switch(effect) {
		case EFFECT_POP:
			w=pt.x;
			h=pt.y;		
			switch(effectstyle) {
				case STYLE_BOTTOM_LEFT:
					x=startpoint.x;
					y=startpoint.y - h;
					break;
				case STYLE_TOP_LEFT:
					x=startpoint.x;
					y=startpoint.y;
					break;
				case STYLE_BOTTOM_RIGHT:
					x=startpoint.x - w;
					y=startpoint.y - h;
					break;
				case STYLE_TOP_RIGHT:
					x=startpoint.x - w;
					y=startpoint.y;
					break;
			}
			break;
			case EFFECT_SLIDE:
				w=pt.x;
				h=pt.y;		
				switch(effectstyle) {
					case STYLE_BOTTOM_LEFT:
						x=startpoint.x;
						y=startpoint.y - h;
						break;
					case STYLE_TOP_LEFT:
						x=startpoint.x;
						y=startpoint.y;
						break;
					case STYLE_BOTTOM_RIGHT:
						x=startpoint.x - w;
						y=startpoint.y - h;
						break;
					case STYLE_TOP_RIGHT:
						x=startpoint.x - w;
						y=startpoint.y;
						break;
				}
				break;
			case EFFECT_GROW_WIDTH:	
				w=pt.x;
				h=pt.y;		
				switch(effectstyle) {
					case STYLE_BOTTOM_LEFT:
						x=startpoint.x;
						y=startpoint.y - h;
						break;
					case STYLE_TOP_LEFT:
						x=startpoint.x;
						y=startpoint.y;
						break;
					case STYLE_BOTTOM_RIGHT:
						x=startpoint.x - w;
						y=startpoint.y - h;
						break;
					case STYLE_TOP_RIGHT:
						x=startpoint.x - w;
						y=startpoint.y;
						break;
				}					
				break;
		}
		return new Rectangle(x,y,w,h);
	}
	/**
	 * 
	 * 
	 * @see com.ibm.rcp.jface.window.effects.TransitionEffect#hideShellSatisfied()
	 */
	public boolean hideShellSatisfied() {
		return tEffect.hideShellSatisfied();
	}
	/**
	 * 
	 * 
	 * @see com.ibm.rcp.jface.window.effects.TransitionEffect#hideShellStep()
	 */
	public int hideShellStep() {
		return tEffect.hideShellStep();
	}
	/**
	 * 
	 * 
	 * @see com.ibm.rcp.jface.window.effects.TransitionEffect#showShellSatisfied()
	 */
	public boolean showShellSatisfied() {
		return tEffect.showShellSatisfied();
	}
	/**
	 * 
	 * 
	 * @see com.ibm.rcp.jface.window.effects.TransitionEffect#showShellStep()
	 */
	public int showShellStep() {
		return tEffect.showShellStep();
	}
	/**
	 * 
	 * 
	 * @see com.ibm.rcp.jface.window.effects.TransitionEffect#setShell(org.eclipse.swt.widgets.Shell)
	 */
	public void setShell(Shell shell) {
		// Keeps the base class and the wrapped transition on the same shell. Details calls this
		// when it replaces the popup with a window.
		super.setShell(shell);
		tEffect.setShell(shell);
	}

}
