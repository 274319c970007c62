/*
 * Drives a Shell animation on the UI thread through two UIJobs, which a subclass feeds with its
 * four step and satisfied methods. showShell stores the bounds, calls initialize, makes the shell
 * visible and schedules openShelljob. That job steps and reschedules with each returned delay
 * until showShellSatisfied, then calls stayOpen. stayOpen runs a display timer that counts open
 * time only while maintainShell is false, and calls hideShell once timeToStayOpen is reached.
 * hideShell schedules closeShelljob, which steps until hideShellSatisfied or the width stops
 * changing, then calls cleanUpResources. The ishiding flag is never cleared in this class, so once
 * set it blocks later open steps.
 */
package com.ibm.rcp.jface.window.effects;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;

public abstract class TransitionEffect
{

	protected Display display;

	public boolean isSticky()
	{
		return sticky;
	}

	public void setSticky(boolean sticky)
	{
		this.sticky = sticky;
	}

	protected Shell animatedShell;

	protected int timeToStayOpen;

	/**
	 * Holds milliseconds: each timer tick adds OPEN_TIMER_TICK (200), and the total is compared
	 * with timeToStayOpen, which is therefore in milliseconds too.
	 */
	protected int secondsOpen = 0;

	final int OPEN_TIMER_TICK = 200;

	final int TRANSITION_TIMER_TICK = 10;

	protected Rectangle finalBounds;
	protected Rectangle startBounds;

	private boolean sticky = false;

	private boolean suspend = false;

	private boolean disposeAfterAnimation = false;

	private boolean ishiding = false;

	public void setBounds(Rectangle startBounds, Rectangle finalBounds)
	{
		this.startBounds = startBounds;
		this.finalBounds = finalBounds;
	}

	/**
	 * The display is taken from the shell here, so the shell must not be null.
	 */
	public TransitionEffect(Shell animatedShell, int timeToStayOpen)
	{
		this.timeToStayOpen = timeToStayOpen;
		this.animatedShell = animatedShell;
		display = animatedShell.getDisplay();
	}

	public abstract boolean showShellSatisfied();

	public abstract int showShellStep();

	public abstract boolean hideShellSatisfied();

	public abstract int hideShellStep();

	/**
	 * Width seen after the previous close step; the close job stops once a step leaves the width
	 * equal to this value.
	 */
	private int lastWidth = 0;

	protected UIJob closeShelljob = new UIJob("Close animation job")
	{

		public IStatus runInUIThread(IProgressMonitor monitor)
		{
			int _step = 0;
			try
			{
				setPriority(Job.INTERACTIVE);

				if(animatedShell.isDisposed())
					return Status.OK_STATUS;

				// Steps first and tests afterwards, so at least one hide step runs even when the
				// shell already sits at startBounds.
				_step = hideShellStep();
				//keep stepping while the effect is unfinished and the width still changes
				if(!hideShellSatisfied() && lastWidth != animatedShell.getBounds().width)
				{
					lastWidth = animatedShell.getBounds().width;
					this.schedule(_step);
				}
				else
				{
					//dispose the shell if requested
					cleanUpResources();
				}
			}
			catch(Throwable e)
			{
				if(_logger.isLoggable(Level.SEVERE))
					_logger.logp(Level.SEVERE, CLASS_NAME, "closeShelljob.runInUIThread", "Exception Thrown", e);
			}
			return Status.OK_STATUS;
		}

	};

	protected UIJob openShelljob = new UIJob("Open animation job")
	{
		public IStatus runInUIThread(IProgressMonitor monitor)
		{
			int _step = 0;
			try
			{
				if(animatedShell.isDisposed())
					return Status.OK_STATUS;

				setPriority(Job.INTERACTIVE);

				// Once hideShell has run, any pending open step ends here without stepping or
				// rescheduling.
				if(ishiding)
					//if we are already hiding then don't show
					return Status.OK_STATUS;

				_step = showShellStep();
				if(showShellSatisfied())
					stayOpen();
				else
					schedule(_step);
			}
			catch(Throwable e)
			{
				if(_logger.isLoggable(Level.SEVERE))
					_logger.logp(Level.SEVERE, CLASS_NAME, "openShelljob.runInUIThread", "Exception Thrown", e);
			}
			return Status.OK_STATUS;
		}
	};

	/**
	 * The passed shell only supplies the display; the held shell is the one animated, and
	 * startBounds keeps whatever value it already had.
	 */
	public void showShell(Shell animatedShell, Rectangle finalBounds)
	{
		try
		{
			this.finalBounds = finalBounds;
			display = animatedShell.getDisplay();
			if(this.animatedShell.isDisposed())
				return;
			initialize();
			this.animatedShell.setVisible(true);
			openShelljob.schedule(TRANSITION_TIMER_TICK);
		}
		catch(Exception e)
		{
			if(_logger.isLoggable(Level.FINEST))
				_logger.logp(Level.SEVERE, CLASS_NAME, "showShell", "Exception Thrown", e);
		}
	}

	public void showShell(Shell animatedShell, Rectangle finalBounds, Rectangle startBounds)
	{

		try
		{
			this.finalBounds = finalBounds;
			this.startBounds = startBounds;

			// When a different shell is passed, closes and disposes any shell already held and not
			// disposed before storing this one.
			if(animatedShell != this.animatedShell)
				setShell(animatedShell);

			if(this.animatedShell.isDisposed())
				return;
			initialize();
			this.animatedShell.setVisible(true);
			openShelljob.schedule(TRANSITION_TIMER_TICK);
		}
		catch(Exception e)
		{
			if(_logger.isLoggable(Level.SEVERE))
				_logger.logp(Level.SEVERE, CLASS_NAME, "showShell", "Exception Thrown", e);
		}

	}

	public void hideShell()
	{
		try
		{
			ishiding = true;
			if(animatedShell.isDisposed())
				return;
			closeShelljob.schedule(TRANSITION_TIMER_TICK);
		}
		catch(Exception e)
		{
			if(_logger.isLoggable(Level.FINEST))
				_logger.logp(Level.SEVERE, CLASS_NAME, "hideShell", "Exception Thrown", e);
		}
	}

	public void hideShell(Rectangle startBounds)
	{
		try
		{

			ishiding = true;
			this.startBounds = startBounds;
			if(animatedShell.isDisposed())
				return;

			closeShelljob.schedule(TRANSITION_TIMER_TICK);
		}
		catch(Exception e)
		{
			if(_logger.isLoggable(Level.FINEST))
				_logger.logp(Level.SEVERE, CLASS_NAME, "hideShell", "Exception Thrown", e);
		}

	}

	/**
	 * Example with timeToStayOpen of 1000 and the cursor never over the shell: ticks at 200 to
	 * 1000 ms raise the count to 1000, and the tick at 1200 ms calls hideShell.
	 */
	public void stayOpen()
	{
		if(animatedShell.isDisposed())
			return;

		secondsOpen = 0;

		Runnable stayOpenTimer = new Runnable()
		{
			public void run()
			{
				if(secondsOpen >= timeToStayOpen && !maintainShell())
				{
					hideShell();
				}
				else
				{
					// Rescheduling happens before the count, and no time is added while
					// maintainShell is true, so hovering pauses the countdown rather than
					// restarting it.
					display.timerExec(OPEN_TIMER_TICK, this);
					if(!maintainShell())
						secondsOpen += OPEN_TIMER_TICK;
				}
			}
		};
		display.timerExec(OPEN_TIMER_TICK, stayOpenTimer);
	}

	/**
	 * Disposes the shell only when setDisposeShell(true) was called; otherwise the shell stays as
	 * the hide steps left it.
	 */
	protected void cleanUpResources()
	{
		try
		{
			if(disposeAfterAnimation && !animatedShell.isDisposed())
			{
				animatedShell.dispose();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	protected void initialize()
	{
		//initialize nothing
	}

	/**
	 * True when the shell is sticky or the hide timer is suspended, or otherwise when the cursor
	 * is inside its bounds; false for a disposed shell.
	 */
	public boolean maintainShell()
	{
		if(!animatedShell.isDisposed())
		{
			if(!sticky && !suspend)
			{
				Point cursor = display.getCursorLocation();
				if(animatedShell.getBounds().contains(cursor))
					return true;
			}
			else
				return true;
		}
		else
			return false;

		return false;
	}

	/**
	 * Closes and disposes the previously held shell while it is still live, then keeps the new
	 * one.
	 */
	public void setShell(Shell shell)
	{
		if(animatedShell != null && !animatedShell.isDisposed())
		{
			animatedShell.close();
			animatedShell.dispose();
			animatedShell = null;
		}
		animatedShell = shell;
	}

	public void setSuspendHideTimer(boolean suspend)
	{
		this.suspend = suspend;
	}

	public void setStayOpenTimer(int time)
	{
		timeToStayOpen = time;
	}

	public boolean isDisposeShell()
	{
		return disposeAfterAnimation;
	}

	public void setDisposeShell(boolean disposeAfterAnimation)
	{
		this.disposeAfterAnimation = disposeAfterAnimation;
	}

	private static final String CLASS_NAME = TransitionEffect.class.getName();

	private static final String PKG = TransitionEffect.class.getPackage().getName();

	private static Logger _logger = Logger.getLogger(PKG);
}
