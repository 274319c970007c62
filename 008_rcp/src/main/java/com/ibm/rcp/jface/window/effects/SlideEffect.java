/*
 * Moves a Shell along x only, by 20 pixels per 10 ms step, and keeps y as it is. With direction
 * RIGHT, showing increases x toward finalBounds.x and hiding decreases it back to startBounds.x.
 * With LEFT, the default, the signs are reversed.
 */
package com.ibm.rcp.jface.window.effects;

import org.eclipse.swt.widgets.Shell;

/**
 * Effect that slides a Shell horizontally, left or right, to its final
 * position and back to its start position.
 */
public class SlideEffect extends TransitionEffect {

	public SlideEffect(Shell shell, int timeToStayOpen) {
		super(shell, timeToStayOpen);
	}

	public void initialize()
	{
		//nothing to initialize
	}

	public boolean showShellSatisfied()
	{
		return showAlertSatisfied(animatedShell.getLocation().x);
	}

	/**
	 * True once x has reached or passed finalBounds.x in the current direction. It is used to test
	 * both the live position and a candidate x before that x is applied.
	 */
	public boolean showAlertSatisfied(int x)
	{
		if(direction == RIGHT)
		{
			if(x >= finalBounds.x)
				return true;
			else
				return false;
		}
		else
		{
			if(x <= finalBounds.x)
				return true;
			else
				return false;
		}
	}

	/**
	 * Besides testing, this moves the shell back onto startBounds.x when it has gone past it, so
	 * each check can change the shell's location.
	 */
	public boolean hideShellSatisfied()
	{
		if(direction == RIGHT)
		{
			//snap back to the start position if it was passed
			if(animatedShell.getLocation().x < startBounds.x)
				animatedShell.setLocation(startBounds.x, animatedShell.getLocation().y);
			if(animatedShell.getLocation().x <= startBounds.x)
				return true;
			else
				return false;
		}
		else
		{
			//snap back to the start position if it was passed
			if(animatedShell.getLocation().x > startBounds.x)
				animatedShell.setLocation(startBounds.x, animatedShell.getLocation().y);
			if(animatedShell.getLocation().x >= startBounds.x)
				return true;
			else
				return false;
		}
	}

	public int showShellStep()
	{
		int y = animatedShell.getLocation().y;	
		int x = animatedShell.getLocation().x;
		if(direction == RIGHT)
			x += SLIDE_STEP;
		else
			x -= SLIDE_STEP;

		// Clamps the last step to the target: moving RIGHT from 90 toward 100 gives 110, which is
		// replaced by 100.
		if (showAlertSatisfied(x))
			x = finalBounds.x;
		animatedShell.setLocation(x, y);

		return SLIDE_TIMER_TICK;
	}

	public int hideShellStep()
	{
		int y = animatedShell.getLocation().y;
		int x = animatedShell.getLocation().x;

		if(direction == RIGHT)
		{
			if(x <= startBounds.x)
				animatedShell.setLocation(startBounds.x, y);
			else
				animatedShell.setLocation(x - SLIDE_STEP, y);
		}
		else
		{
			if(x >= startBounds.x)
				animatedShell.setLocation(startBounds.x, y);
			else
				animatedShell.setLocation(x + SLIDE_STEP, y);
		}
		return SLIDE_TIMER_TICK;
	}
	
	final int SLIDE_TIMER_TICK = 10;

	final static int SLIDE_STEP = 20;

	public final static int LEFT = 0;

	public final static int RIGHT = 1;
	
	public int getDirection() {
		return direction;
	}
	
	public void setDirection(int direction) {
		this.direction = direction;
	}
	
	/**
	 * Any value other than RIGHT takes the LEFT branches.
	 */
	private int direction = LEFT;
}
