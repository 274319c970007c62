/*
 * Overrides an Aggregator's timer and timeOut hooks to check that its time-out job does not run
 * while its timer job is still running.
 */
package com.ibm.rcp.bizcard.aggregator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.jobs.Job;
import org.junit.Test;

/** The aggregator's timer and time-out jobs. */
public class AggregatorTest {
	@Test
	public void timeOutWaitsForARunningTimer() throws Exception {
		CountDownLatch inTimer = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		AtomicBoolean timedOutDuringTimer = new AtomicBoolean();
		Aggregator aggregator = new Aggregator(new ArrayList<Job>(), 30) {
			protected void timer() {
				inTimer.countDown();
				try {
					release.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}

			protected void timeOut() {
				// Records whether the release latch was still holding the timer when the time-out
				// ran.
				timedOutDuringTimer.set(release.getCount() > 0);
			}
		};
		aggregator.timerJob.schedule();
		assertTrue(inTimer.await(5, TimeUnit.SECONDS));
		aggregator.timeOutJob.schedule();
		// Gives the time-out job 300 ms in which it would run early if nothing held it back; only
		// then is the timer released.
		Thread.sleep(300);
		release.countDown();
		aggregator.timeOutJob.join();
		aggregator.timerJob.cancel();
		assertFalse("the time-out ran while the timer ran", timedOutDuringTimer.get());
	}
}
