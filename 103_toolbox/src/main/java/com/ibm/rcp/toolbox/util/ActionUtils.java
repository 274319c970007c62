package com.ibm.rcp.toolbox.util;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * A class to do common actions
 *
 */
public class ActionUtils {

	/**
	 * Frames are the growth steps per slide. Each step is followed by a sleep of seconds * 100 /
	 * frames ms, which is 2 * 100 / 25 = 8 ms with the defaults.
	 */
	public static final int FRAMES_TO_OPEN = 25;
	
	public static final int SECONDS_TO_OPEN = 2;
	
	public static final int OPEN_TOP_TO_BOTTOM = 0;
	
	public static final int OPEN_BOTTOM_TO_TOP = 1;
	
	public static final int OPEN_LEFT_TO_RIGHT = 2;
	
	public static final int OPEN_RIGHT_TO_LEFT = 3;

	/**
	* Slowly open the given <code>Window</code> in the following way described
	* by the <code>Event</code> type.
	* 
	* @param winToOpen
	* 			the Window to open
	* @param parent
	* 			the given <code>Event</code> which contains start point info
	* 		    with a type flag.  Possible type flags include
	* 			{@link #OPEN_BOTTOM_TO_TOP} which opens up the window from the
	* 		    bottom to the top; {@link #OPEN_TOP_TO_BOTTOM} which opens up
	*          the window from the top to the bottom; {@link #OPEN_LEFT_TO_RIGHT}
	*          which opens up the window from left to right; {@link #OPEN_RIGHT_TO_LEFT}
	*          which opens up the window from right to left
	* @see #slideOpen(Window, Event, int, int)
	*/
	public static void slideOpen(Window winToOpen, final Event parent) {
		// Uses the default timing of SECONDS_TO_OPEN and FRAMES_TO_OPEN.
		ActionUtils.slideOpen(winToOpen, parent, SECONDS_TO_OPEN, FRAMES_TO_OPEN);
	}
	
	/**
	* Slowly open the given <code>Window</code> in the following way described
	* by the <code>Event</code> type.
	* 
	* @param winToOpen
	* 			the Window to open
	* @param parent
	* 			the given <code>Event</code> which contains start point info
	* 		    with a type flag.  Possible type flags include
	* 			{@link #OPEN_BOTTOM_TO_TOP} which opens up the window from the
	* 		    bottom to the top; {@link #OPEN_TOP_TO_BOTTOM} which opens up
	*          the window from the top to the bottom; {@link #OPEN_LEFT_TO_RIGHT}
	*          which opens up the window from left to right; {@link #OPEN_RIGHT_TO_LEFT}
	*          which opens up the window from right to left
	* @param seconds
	* 			the number of seconds the entire transition should take
	* @param frames
	* 			the number of update frames to display during the total number of seconds
	* @see #slideOpen(Window, Event)
	*/
	public static void slideOpen(final Window winToOpen, final Event parent, final int seconds, final int frames) {
		// create() builds the shell so its natural size can be read before the window becomes
		// visible.
		winToOpen.create();
	    final Shell dialogShell = winToOpen.getShell();
	    final Rectangle bounds = dialogShell.getBounds();
	    // The full size is captured here, before bounds is collapsed to zero, to serve as the
	    // target.
	    final Point shellSize = dialogShell.getSize();
	    final int size;
	    // Event.type carries the direction, and Event.x/y the anchor edge. Any unknown type
	    // behaves as OPEN_TOP_TO_BOTTOM.
	    switch (parent.type) {
	    default:
	    case OPEN_TOP_TO_BOTTOM:
	    	bounds.height = 0;
	    	size = shellSize.y;
	    	break;
	    case OPEN_BOTTOM_TO_TOP:
	    	bounds.height = 0;
	    	// The window starts at parent.y and grows upward, because each frame moves y up by the
	    	// same amount height grows.
	    	bounds.y = parent.y;
	    	size = shellSize.y;
	    	break;
	    case OPEN_LEFT_TO_RIGHT:
	    	bounds.width = 0;
	    	size = shellSize.x;
	    	break;
	    case OPEN_RIGHT_TO_LEFT:
	    	bounds.width = 0;
	    	bounds.x = parent.x;
	    	size = shellSize.x;
	    	break;
	    }    
		
		// The zero-sized bounds are applied before open() so the window first appears collapsed.
		dialogShell.setBounds(bounds);
	    winToOpen.open();
	    
	    // Integer division, e.g. 300 px / 25 frames = 12 px per step. The loop repeats until at
	    // least size is reached, so 310 px ends at 312.
	    final int inc = size / frames;
	    
	    Thread slide = new Thread() {
			public void run() {
			switch (parent.type) {
			default:
		    case OPEN_TOP_TO_BOTTOM:
		    	bounds.height += inc;
		    	break;
		    case OPEN_BOTTOM_TO_TOP:
		    	bounds.height += inc;
		    	bounds.y -= inc;
		    	break;
		    case OPEN_LEFT_TO_RIGHT:
		    	bounds.width += inc;
		    	break;			    
		    case OPEN_RIGHT_TO_LEFT:
		    	bounds.width += inc;
		    	bounds.x -= inc;
		    	break;
		    }
			dialogShell.setBounds(bounds);
		    dialogShell.getDisplay().update();
			}
		};
	    
		Thread layout = new Thread() {
			public void run() {
				dialogShell.layout();
			    dialogShell.setLayoutDeferred(false);
			}
		};

		slide.setPriority(Thread.MAX_PRIORITY);
	    // Layout is held back while the bounds change every frame. The layout step clears this
	    // again.
	    dialogShell.setLayoutDeferred(true);
	    
	    for(int y = 0; y < size; y = y + inc){
	    	// run() is called directly, so each step executes on the caller's thread rather than a
	    	// new one. The priority set above therefore has no effect on it.
	    	slide.run();
			try {
				Thread.sleep(seconds * 100 / frames);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	      }

		// A single layout runs at full size, after the last step.
		layout.run();
		
		try {
			Thread.sleep(seconds * 100 / frames);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	* Slowly close the given <code>Window</code> in the following way described
	* by the <code>Event</code> type.
	* 
	* @param winToClose
	* 			the Window to close
	* @param parent
	* 			the given <code>Event</code> which contains start point info
	* 		    with a type flag.  Possible type flags include
	* 			{@link #OPEN_BOTTOM_TO_TOP} which opens up the window from the
	* 		    bottom to the top; {@link #OPEN_TOP_TO_BOTTOM} which opens up
	*          the window from the top to the bottom; {@link #OPEN_LEFT_TO_RIGHT}
	*          which opens up the window from left to right; {@link #OPEN_RIGHT_TO_LEFT}
	*          which opens up the window from right to left
	* @see #slideClose(Window, Event, int, int)
	*/
	public static void slideClose(final Window winToClose, final Event parent) {
		ActionUtils.slideClose(winToClose, parent, SECONDS_TO_OPEN, FRAMES_TO_OPEN);
	}
	
	/**
	* Slowly close the given <code>Window</code> in the following way described
	* by the <code>Event</code> type.
	* 
	* @param winToClose
	* 			the Window to close
	* @param parent
	* 			the given <code>Event</code> which contains start point info
	* 		    with a type flag.  Possible type flags include
	* 			{@link #OPEN_BOTTOM_TO_TOP} which opens up the window from the
	* 		    bottom to the top; {@link #OPEN_TOP_TO_BOTTOM} which opens up
	*          the window from the top to the bottom; {@link #OPEN_LEFT_TO_RIGHT}
	*          which opens up the window from left to right; {@link #OPEN_RIGHT_TO_LEFT}
	*          which opens up the window from right to left
	* @param seconds
	* 			the number of seconds the entire transition should take
	* @param frames
	* 			the number of update frames to display during the total number of seconds
	* @see #slideClose(Window, Event)
	*/
	public static void slideClose(final Window winToClose, final Event parent, final int seconds, final int frames) {
		// The window must already be open, because its current shell bounds give the starting
		// size.
		final Shell dialogShell = winToClose.getShell();
	    final Rectangle bounds = dialogShell.getBounds();
		final int size;
	    // Vertical types shrink the height and all others shrink the width.
	    if (parent.type == OPEN_TOP_TO_BOTTOM || parent.type == OPEN_BOTTOM_TO_TOP) {
	    	size = bounds.height;
	    } else {
	    	size = bounds.width;
	    }
	    final int inc = size / frames;
	    
	    Thread slide = new Thread() {
		    	public void run() {
		    	switch (parent.type) {
		    	default:
		    	case OPEN_TOP_TO_BOTTOM:
		    		bounds.height -= inc;
		    		break;
		    	case OPEN_BOTTOM_TO_TOP:
		    		bounds.height -= inc;
		    		bounds.y += inc;
		    		break;
		    	case OPEN_LEFT_TO_RIGHT:
		    		bounds.width -= inc;
		    		break;			    	
		    	case OPEN_RIGHT_TO_LEFT:
		    		bounds.width -= inc;
		    		bounds.x += inc;
		    		break;
		    	}
		    	dialogShell.setBounds(bounds);
			    dialogShell.getDisplay().update();
		    }
	    };
	    
	    Thread close = new Thread() {
	    	public void run() {
			    winToClose.close();
			    // Focus moves back to the active workbench window once the window is closed.
			    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setFocus();
		    }
	    };
	    
	    slide.setPriority(Thread.MAX_PRIORITY);
	    dialogShell.setLayoutDeferred(true);
	    
	    // Steps down from the current size until it reaches zero or below. The close step then
	    // disposes the window.
	    for(int y = size; y > 0; y = y - inc){
	    	slide.run();
			try {
				Thread.sleep(seconds * 100 / frames);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	      }
	    close.run();
	    try {
			Thread.sleep(seconds * 100 / frames);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
}
