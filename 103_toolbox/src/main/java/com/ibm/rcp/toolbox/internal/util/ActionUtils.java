package com.ibm.rcp.toolbox.internal.util;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Animates opening or closing a window by growing or shrinking its shell bounds one frame at a
 * time.
 */
public class ActionUtils {

	/**
	 * The number of frames we'll play in the animation
	 */
	public static final int FRAMES_TO_OPEN = 25;
	
	/**
	 * The time factor used to compute the pause between animation frames
	 */
	public static final int SECONDS_TO_OPEN = 2;

	/**
	 * These are the values that the OPEN animation can use to open the window
	 */
	public static final int OPEN_TOP_TO_BOTTOM = 0;
	/**
	 * These values are matched against event.type to pick the direction.
	 */
	public static final int OPEN_BOTTOM_TO_TOP = 1;
	public static final int OPEN_LEFT_TO_RIGHT = 2;
	public static final int OPEN_RIGHT_TO_LEFT = 3;
	
	/**
	 * Open the window given with a sliding animation
	 * 
	 * @param window - 
	 * 			the window to open
	 * @param event - 
	 * 			the event that caused us to open, we use this as a cue for opening
	 */
	public static void slideOpen(final Window window, final Event event) {
		ActionUtils.slideOpen(window, event, SECONDS_TO_OPEN, FRAMES_TO_OPEN);
	}
	
	/**
	 * Open the window given with a sliding animation
	 * 
	 * @param window - 
	 * 			the window to open
	 * @param event - 
	 * 			the event that caused us to open, we use this as a cue for opening
	 * @param secondsToWait - 
	 * 			the time factor used for the pause between frames
	 * @param frames -
	 * 			the number of frames that we should play to make it look pretty
	 */
	public static void slideOpen(final Window window, final Event event, final int secondsToWait, final int frames) {
		// create and get the shell without opening it
		window.create();
		// Creating without opening lets the bounds be collapsed before the shell is first shown.
		final Shell dialogShell = window.getShell();

		// get the coordinates of the mouse event and the height of the window
		Rectangle bounds = dialogShell.getBounds();
		Point size = dialogShell.getSize();
		
		int heightOrWidth = 0;
		
		// reset the location based on which type of open request we've matched
		switch (event.type) {
			// Unknown event types behave like top-to-bottom.
			case OPEN_TOP_TO_BOTTOM:
				bounds.height = 0;
				heightOrWidth = size.y;
				break;
			case OPEN_BOTTOM_TO_TOP:
				bounds.height = 0;
				// The shell starts at the event's y position and grows upward from there.
				bounds.y = event.y;	
				heightOrWidth = size.y;
				break;
			case OPEN_LEFT_TO_RIGHT:
				bounds.width = 0;
				heightOrWidth = size.x;
				break;
			case OPEN_RIGHT_TO_LEFT:
				bounds.width = 0;
				bounds.x = event.x;
				heightOrWidth = size.x;
				break;
			default:
				bounds.height = 0;
				heightOrWidth = size.y;
				break;
		}

		// set the bounds of the window based on the settings above and then open it
		dialogShell.setBounds(bounds);
		window.open();

		// this is kinda hacky, this is where the window will start it's positioning
		final int startAt = heightOrWidth;
		
		// how fast to grow/shink the window
		final int increase = Math.max(1, startAt / frames);
		
		// create the thread that will actually move the window
		final Thread moveThread = new Thread() {
			// run() is called directly below, so this body runs on the calling thread, which must
			// be the SWT UI thread because it touches the shell. setPriority has no effect on it.
			public void run() {
				switch (event.type) {
					case OPEN_TOP_TO_BOTTOM:
						bounds.height += Math.min(increase, startAt - bounds.height);
						break;
					case OPEN_BOTTOM_TO_TOP:
						bounds.y -= Math.min(increase, startAt - bounds.height);
						bounds.height += Math.min(increase, startAt - bounds.height);
						break;
					case OPEN_LEFT_TO_RIGHT:
						bounds.width += Math.min(increase, startAt - bounds.width);
						break;
					case OPEN_RIGHT_TO_LEFT:
						bounds.x -= Math.min(increase, startAt - bounds.width);
						bounds.width += Math.min(increase, startAt - bounds.width);
						break;
					default:
						bounds.height += Math.min(increase, startAt - bounds.height);
						break;
				}
				dialogShell.setBounds(bounds);
				// Forces pending paints so each frame is drawn before the sleep.
				dialogShell.getDisplay().update();
			}
		};
		
		// create the thread that will actually layout the contents of the shell
		final Thread layoutThread = new Thread() {
			public void run() {
				dialogShell.layout();
				dialogShell.setLayoutDeferred(false);
			}
		};
						
		moveThread.setPriority(Thread.MAX_PRIORITY);
				
		// we don't want to layout the contents of the shell until we're done
		// so we defer layouts
		dialogShell.setLayoutDeferred(true);
		
		// move the window startAt pixels
		for (int i=0; i < startAt; i+=increase) {
			moveThread.run();
		
			// pause between frames
			try {Thread.sleep(secondsToWait * 100 / frames);} catch (InterruptedException e) {e.printStackTrace();}
		}
				
		// finish figuring out the layout
		layoutThread.run();

		// we've only been waiting for the shell to get there
		// wait for the user to see the whole shell
		try {Thread.sleep(secondsToWait * 100 / frames);} catch (InterruptedException e) {e.printStackTrace();}
	}

	/**
	 * Close the window given with a sliding animation
	 * 
	 * @param window - 
	 * 			the window to close
	 * @param event - 
	 * 			the event that caused us to open, used for the visual style
	 */
	public static void slideClose(final Window window, final Event event) {
		ActionUtils.slideClose(window, event, SECONDS_TO_OPEN, FRAMES_TO_OPEN);
	}
	
	/**
	 * Close the window given with a sliding animation
	 * 
	 * @param window - 
	 * 			the window to close
	 * @param event- 
	 * 			the event that caused us to open, used for the visual style
	 * @param secondsToWait - 
	 * 			the time factor used for the pause between frames
	 * @param frames - 
	 * 			the number of frames that we should play to make it look pretty
	 */
	public static void slideClose(final Window window, final Event event, final int secondsToWait, final int frames) {
		final Shell dialogShell = window.getShell();
		final Rectangle windowRect = dialogShell.getBounds();
		
		final int totalHeight;
		
		// Vertical directions shrink the height. All others shrink the width.
		if (event.type == OPEN_BOTTOM_TO_TOP || event.type == OPEN_TOP_TO_BOTTOM) {
			totalHeight = windowRect.height;
		} else {
			totalHeight = windowRect.width;
		}
		
		final int increase = Math.max(1, totalHeight / frames);
		
		// create the thread that will actually move the window
		final Thread moveThread = new Thread() {
			public void run() {
				switch (event.type) {
					case OPEN_TOP_TO_BOTTOM:
						windowRect.height -= increase;
						break;
					case OPEN_BOTTOM_TO_TOP:
						windowRect.height -= increase;
						windowRect.y += increase;
						break;
					case OPEN_LEFT_TO_RIGHT:
						windowRect.width -= increase;
						break;
					case OPEN_RIGHT_TO_LEFT:
						windowRect.width -= increase;
						windowRect.x += increase;
						break;
					default:
						windowRect.height -= increase;
						break;
				}
				dialogShell.setBounds(windowRect);
				dialogShell.getDisplay().update();
			}
		};
		
		final Thread closeThread = new Thread() {
			public void run() {
				// Closes the window, then returns focus to the active workbench window's shell.
				window.close();
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setFocus();
			}
		};
		
		moveThread.setPriority(Thread.MAX_PRIORITY);
		
		dialogShell.setLayoutDeferred(true);
		
		// Repeats until the accumulated shrink reaches the full size, for example 400 / 16 = 25
		// frames.
		for (int i=totalHeight; i > 0; i-=increase) {
			moveThread.run();
			try {Thread.sleep(secondsToWait * 100 / frames);} catch (InterruptedException e) {e.printStackTrace();}
		}
	
		closeThread.run();

		try {Thread.sleep(secondsToWait * 100 / frames);} catch (InterruptedException e) {e.printStackTrace();}
	}


}
