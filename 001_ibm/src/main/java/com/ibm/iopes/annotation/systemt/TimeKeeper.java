/*
 * A Runnable watchdog: run sleeps for the time budget and, if the sleep is not cut short, calls
 * interrupt on the OperatorGraphRunner it was given. Interrupting the watchdog's thread during the
 * sleep cancels it, so run logs and returns without touching the runner.
 */
package com.ibm.iopes.annotation.systemt;

import com.ibm.avatar.aog.OperatorGraphRunner;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TimeKeeper implements Runnable {

  private OperatorGraphRunner ogRunner; /* AQL engine */
  private Logger logger; /*
                          * 
                          * logger passed from calling code
                          */
  private long timeBudget; /*
                            * 
                            * Time budget
                            */

  public TimeKeeper(Logger logger, OperatorGraphRunner ogRunner, long timeBudget) {
    this.logger = logger;
    this.ogRunner = ogRunner;
    this.timeBudget = timeBudget;
  }

  public void run() {
    try {
      // Sleep until the time budget expires
      logger.log(Level.INFO,
          Messages.getString("info.TimeKeeper.GoingToSleepAt") + System.currentTimeMillis());
      // Thread.sleep takes milliseconds, so timeBudget is a duration in ms. A negative value makes
      // sleep throw IllegalArgumentException, which is not caught here.
      Thread.sleep(timeBudget);
      logger.log(Level.INFO,
          Messages.getString("info.TimeKeeper.WakingUpAt") + System.currentTimeMillis());
    } catch (InterruptedException e) {
      logger.log(Level.INFO, Messages.getString("info.TimeKeeper.InterruptedByMainThread"));
      return;
    }
    // Try to interrupt the annotation engine's execution
    logger.log(Level.INFO, Messages.getString("info.TimeKeeper.BudgetedTimeExpired"));

    // This is reached only after the whole budget elapsed without an interrupt.
    ogRunner.interrupt();

  }

}
