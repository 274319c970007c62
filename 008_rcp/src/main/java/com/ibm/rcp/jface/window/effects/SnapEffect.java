package com.ibm.rcp.jface.window.effects;

import org.eclipse.swt.widgets.Shell;

/**
 * Effect that moves a Shell in a straight line from its start position to
 * its final position.
 * 
 */
public class SnapEffect extends TransitionEffect {

	public SnapEffect(Shell shell, int timeToStayOpen) {
		super(shell, timeToStayOpen);
	}

	public void initialize()
	{
		//nothing to initialize
	}

	public boolean showShellSatisfied()
	{
		return satisfied(d);
	}

	/**
	 * Done once the travelled path length d reaches distance.
	 */
	private boolean satisfied(double d_in)
	{
		if(d >= distance)
			return true;
		else
			return false;
	}

	public boolean hideShellSatisfied()
	{
		int y = animatedShell.getLocation().y;

		//snap back to the start position if it was passed
		if(animatedShell.getLocation().x > startBounds.x)
			animatedShell.setLocation(startBounds.x, y);
		if(animatedShell.getLocation().x >= startBounds.x)
			return true;
		else
			return false;
	}

	public int showShellStep()
	{
		// distance is -1 until the first step computes it, so the bounds must be set before
		// showing.
		if(distance == -1)
			doTheMath();
		// d grows by 10 per step while the shell moves about 10 pixels, because the deltas are
		// truncated to ints.
		d += SLIDE_STEP;
		int x;
		int y = animatedShell.getLocation().y;
		x = animatedShell.getLocation().x;
		if(satisfied(d))
		{
			x = finalBounds.x;	
			y = finalBounds.y;
		}
		else 
		{
			x = x + deltaX;										
			y = y + deltaY;								
		}
		animatedShell.setLocation(x, y);
		return SLIDE_TIMER_TICK;
	}

	/**
	 * Splits a step into fixed x and y parts along the straight path. For example, start (0,0) and
	 * final (30,40) give distance 50, slope 0.75, deltaY 8 and deltaX 6. After four steps the
	 * shell is at (24,32), and on the fifth step d reaches 50 and it snaps to (30,40).
	 */
	private void doTheMath()
	{
		double slopeOfCollapsePath = (double)(finalBounds.x - startBounds.x)/(finalBounds.y - startBounds.y);
		int width = Math.abs(finalBounds.x - startBounds.x);
		int height = Math.abs(finalBounds.y - startBounds.y);
		distance = Math.sqrt(width*width + height*height);

		//split a step of about 10 pixels along the path into its x and y parts
		deltaY = (int)Math.sqrt(100/(slopeOfCollapsePath*slopeOfCollapsePath + 1d));
		deltaX = (height == 0) ? SLIDE_STEP : Math.abs((int)(slopeOfCollapsePath*deltaY));

		// The signs come from the direction of travel, because the magnitudes above are computed
		// as positive.
		if(finalBounds.x < startBounds.x)
			deltaX = -deltaX;							
		if(finalBounds.y < startBounds.y)
			deltaY = -deltaY;
	}

	/**
	 * Hiding moves only rightward, 10 pixels per step, until x reaches startBounds.x; y is left as
	 * it is.
	 */
	public int hideShellStep()
	{
		int y = animatedShell.getLocation().y;
		int x = animatedShell.getLocation().x;

		if(x >= startBounds.x)
			animatedShell.setLocation(startBounds.x, y);
		else
			animatedShell.setLocation(x + SLIDE_STEP, y);
		return SLIDE_TIMER_TICK;
	}

	//stay open just disposes of the shell
	public void stayOpen()
	{
		if(!animatedShell.isDisposed())
			animatedShell.dispose();
	}

	private double distance = -1;
	private double d = 0;
	private int deltaX = 0;
	private int deltaY = 0;		

	/**
	 * Delay in milliseconds between steps.
	 */
	final int SLIDE_TIMER_TICK = 20;

	final static int SLIDE_STEP = 10;
}
