/*
 * Animates a Shell by changing x, y, width and height each on its own. Every call moves each value
 * toward its target by at most SLIDE_STEP (20) pixels, and snaps it to the exact target once it is
 * within 20. showShellStep heads for finalBounds and hideShellStep heads for startBounds, both
 * fields inherited from TransitionEffect. The jobs in that class call a step, then the matching
 * satisfied check, and reschedule with the returned 10 ms delay until the check is true. The
 * satisfied checks compare the live bounds with the target, so both bounds rectangles must be set
 * before stepping begins. Exceptions are logged at SEVERE and do not propagate.
 */
package com.ibm.rcp.jface.window.effects;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

/**
 * Effect that moves and resizes a Shell step by step from its start bounds to
 * its final bounds and back.
 */
public class GrowEffect extends TransitionEffect {

	/**
	 * Delay in milliseconds that each step returns; the calling job uses it to schedule the next
	 * step.
	 */
	final int SLIDE_TIMER_TICK = 10;

	public GrowEffect(Shell shell, int timeToStayOpen) {
		super(shell, timeToStayOpen);
	}

	public void initialize()
	{
		//nothing to initialize
	}

	/**
	 * Done only when all four values equal finalBounds exactly. A disposed shell or any exception
	 * also counts as done, so the open job stops rescheduling instead of looping.
	 */
	public boolean showShellSatisfied()
	{
		Rectangle currentBounds = null;
		try
		{
			if(animatedShell.isDisposed()) return true;

			currentBounds = animatedShell.getBounds();

			if(currentBounds.x == finalBounds.x && currentBounds.y == finalBounds.y &&
				currentBounds.width == finalBounds.width && currentBounds.height == finalBounds.height)
				return true;
			else
				return false;
		}
		catch(Exception e)
		{
			if(_logger.isLoggable(Level.SEVERE))
				_logger.logp(Level.SEVERE, CLASS_NAME, "showShellSatisfied", "Exception Thrown", e);
			//do nothing
		}
		return true;
	}

	/**
	 * Done when the bounds match startBounds, within the stated one-pixel width tolerance. As in
	 * the show check, a disposed shell or an exception also counts as done.
	 */
	public boolean hideShellSatisfied()
	{
		Rectangle currentBounds = null;
		try
		{
			if(animatedShell.isDisposed()) return true;

			currentBounds = animatedShell.getBounds();
			
			//a width one pixel larger than the start width is also accepted
			if(currentBounds.x == startBounds.x && currentBounds.y == startBounds.y &&
				(currentBounds.width == startBounds.width || (currentBounds.width - 1 == startBounds.width) ) &&
				currentBounds.height == startBounds.height)
				return true;
			else
				return false;
		}
		catch(Exception e)
		{
			if(_logger.isLoggable(Level.SEVERE))
				_logger.logp(Level.SEVERE, CLASS_NAME, "hideShellSatisfied", "Exception Thrown", e);
			//do nothing
		}
		return true;
	}

	/**
	 * Reads the current location and size, computes the signed distance of each value to
	 * finalBounds, and applies all four new values in one setBounds call.
	 */
	public int showShellStep()
	{
		int newX, newY, newWidth, newHeight, currentY = 0, currentX = 0, currentWidth = 0, currentHeight = 0;
		int xDistance = 0, yDistance = 0, heightDistance = 0, widthDistance = 0;
		try
		{
			currentY = animatedShell.getLocation().y;
			currentX = animatedShell.getLocation().x;
			currentWidth = animatedShell.getBounds().width;
			currentHeight = animatedShell.getBounds().height;
			xDistance = finalBounds.x - currentX;
			yDistance = finalBounds.y - currentY;			
			widthDistance = finalBounds.width - currentWidth;
			heightDistance = finalBounds.height - currentHeight;

			// The sign picks the direction and the size decides between a full step and a snap, so
			// no value overshoots: for x = 0 and finalBounds.x = 45, successive calls give 20, 40
			// and then 45.
			if(xDistance > 0)
			{
				if (xDistance > SLIDE_STEP)
					newX = currentX + SLIDE_STEP;
				else
					newX = finalBounds.x;
			}
			else if (xDistance < 0)
			{
				if (xDistance < -SLIDE_STEP)
					newX = currentX - SLIDE_STEP;
				else
					newX = finalBounds.x;
			}
			else
				newX = currentX;

			if(yDistance > 0)
			{
				if (yDistance > SLIDE_STEP)
					newY = currentY + SLIDE_STEP;
				else
					newY = finalBounds.y;
			}
			else if (yDistance < 0)
			{
				if (yDistance < -SLIDE_STEP)
					newY = currentY - SLIDE_STEP;
				else
					newY = finalBounds.y;
			}
			else
				newY = currentY;



			if(widthDistance > 0)
			{
				if (widthDistance > SLIDE_STEP)
					newWidth = currentWidth + SLIDE_STEP;
				else
					newWidth = finalBounds.width;
			}
			else if (widthDistance < 0)
			{
				if (widthDistance < -SLIDE_STEP)
					newWidth = currentWidth - SLIDE_STEP;
				else
					newWidth = finalBounds.width;
			}
			else
				newWidth = currentWidth;

			if(heightDistance > 0)
			{
				if (heightDistance > SLIDE_STEP)
					newHeight = currentHeight + SLIDE_STEP;
				else
					newHeight = finalBounds.height;
			}
			else if (heightDistance < 0)
			{
				if (heightDistance < -SLIDE_STEP)
					newHeight = currentHeight - SLIDE_STEP;
				else
					newHeight = finalBounds.height;
			}
			else
				newHeight = currentHeight;




			animatedShell.setBounds(newX, newY, newWidth, newHeight);
		}
		catch(Exception e)
		{
			if(_logger.isLoggable(Level.SEVERE))
				_logger.logp(Level.SEVERE, CLASS_NAME, "showShellStep", "Exception Thrown", e);
			//do nothing
		}
		// The delay is returned even after an exception, so the job keeps its normal timing.
		return SLIDE_TIMER_TICK;
	}

	/**
	 * Mirror of showShellStep that moves every value toward startBounds, with the same 20-pixel
	 * step and snapping rule.
	 */
	public int hideShellStep()
	{
		int newX, newY, currentY = 0, currentX = 0, currentWidth = 0, currentHeight = 0, newWidth, newHeight;
		int xDistance = 0, yDistance = 0, widthDistance = 0, heightDistance = 0;

		try
		{
			currentY = animatedShell.getLocation().y;
			currentX = animatedShell.getLocation().x;
			currentWidth = animatedShell.getBounds().width;
			currentHeight = animatedShell.getBounds().height;
			xDistance = startBounds.x - currentX;
			yDistance = startBounds.y - currentY;
			widthDistance = startBounds.width - currentWidth;
			heightDistance = startBounds.height - currentHeight;

			if(xDistance > 0)
			{
				if (xDistance > SLIDE_STEP)
					newX = currentX + SLIDE_STEP;
				else
					newX = startBounds.x;
			}
			else if (xDistance < 0)
			{
				if (xDistance < -SLIDE_STEP)
					newX = currentX - SLIDE_STEP;
				else
					newX = startBounds.x;
			}
			else
				newX = currentX;

			if(yDistance > 0)
			{
				if (yDistance > SLIDE_STEP)
					newY = currentY + SLIDE_STEP;
				else
					newY = startBounds.y;
			}
			else if (yDistance < 0)
			{
				if (yDistance < -SLIDE_STEP)
					newY = currentY - SLIDE_STEP;
				else
					newY = startBounds.y;
			}
			else
				newY = currentY;



			if(widthDistance > 0)
			{
				if (widthDistance > SLIDE_STEP)
					newWidth = currentWidth + SLIDE_STEP;
				else
					newWidth = startBounds.width;
			}
			else if (widthDistance < 0)
			{
				if (widthDistance < -SLIDE_STEP)
					newWidth = currentWidth - SLIDE_STEP;
				else
					newWidth = startBounds.width;
			}
			else
				newWidth = currentWidth;

			// Each value keeps its own pace: for a start height of 50 and a current height of 100,
			// calls give 80, 60 and then 50, while a value already at its target is left
			// unchanged.
			if(heightDistance > 0)
			{
				if (heightDistance > SLIDE_STEP)
					newHeight = currentHeight + SLIDE_STEP;
				else
					newHeight = startBounds.height;
			}
			else if (heightDistance < 0)
			{
				if (heightDistance < -SLIDE_STEP)
					newHeight = currentHeight - SLIDE_STEP;
				else
					newHeight = startBounds.height;
			}
			else
				newHeight= currentHeight;

			animatedShell.setBounds(newX, newY, newWidth, newHeight);
		}
		catch(Exception e)
		{
			if(_logger.isLoggable(Level.SEVERE))
				_logger.logp(Level.SEVERE, CLASS_NAME, "hideShellStep", "Exception Thrown", e);
		}
		return SLIDE_TIMER_TICK;
	}

	private static final String CLASS_NAME = GrowEffect.class.getName();

	private static final String PKG = GrowEffect.class.getPackage().getName();

	/**
	 * Logger shared by all instances, named after the package.
	 */
	private static Logger _logger = Logger.getLogger(PKG);

	/**
	 * Largest change in pixels applied to any one value in a single step.
	 */
	static final int SLIDE_STEP = 20;

	public final static int LEFT = 0;

	public final static int RIGHT = 1;	
}
