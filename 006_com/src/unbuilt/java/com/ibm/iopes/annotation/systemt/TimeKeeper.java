package com.ibm.iopes.annotation.systemt;

import com.ibm.avatar.api.SystemT;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class that handles the amount of time that a SystemT engine is allowed to
 * spend analyzing a document. This class is meant to be executed in a separate
 * thread.
 * <p>
 * This class defines a time budget for the SystemT engine. In particular, this
 * class sleeps for the specified amount of time and then directs the SystemT
 * engine to stop analyzing the current document. If the thread is interrupted
 * before the budget expires, nothing is done.
 */

public class TimeKeeper implements Runnable {

	/**
	 * Instance of the SystemT engine
	 */
	private SystemT systemt;

	/**
	 * Reference to the logger
	 */
	private Logger logger;

	/**
	 * Total time this thread will sleep for
	 */
	private long timeBudget;

	/**
	 * Constructor.
	 */
	public TimeKeeper(Logger logger, SystemT systemt, long timeBudget) {
		this.logger = logger;
		this.systemt = systemt;
		// timeBudget is in milliseconds for Thread.sleep. Engine only constructs a TimeKeeper with
		// a positive value.
		this.timeBudget = timeBudget;
	}

	/**
	 * Holds no per-run state, so the same instance can be run by a new Thread for each document.
	 */
	@Override
	public void run() {
		// Sleep until the time budget expires.
		try {

			if (logger.isLoggable(Level.INFO)) {
				logger.log(
						Level.INFO,
						Messages.getString("info.TimeKeeper.GoingToSleepAt") + System.currentTimeMillis());
			}

			// An interrupt during the sleep goes to the catch and returns, so the engine is never
			// told to stop.
			Thread.sleep(timeBudget);

			if (logger.isLoggable(Level.INFO)) {
				logger.log(
						Level.INFO,
						Messages.getString("info.TimeKeeper.WakingUpAt")
								+ System.currentTimeMillis());
			}

		} catch (InterruptedException e) {
			// Must have been interupted by the main thread.
			if (logger.isLoggable(Level.INFO)) {			
				logger.log(Level.INFO,
						Messages.getString("info.TimeKeeper.InterruptedByMainThread"));
			}
			return;
		}

		// If we reach this point, our time budget has expired.

		if (logger.isLoggable(Level.INFO)) {
			// Reached only when the full budget elapsed without an interrupt. The call below stops
			// the current annotation.
			logger.log(Level.INFO,
					Messages.getString("info.TimeKeeper.BudgetedTimeExpired"));
		}

		// Tell the SystemT engine to stop annotating.
		systemt.interrupt();
	}

}
