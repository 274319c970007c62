package com.ibm.spamguru.classifier;

/**
 * Unlike idleHandler, the tick handler gets no elapsed time.
 */
public interface TickableInterface {
	// Interface for plugins that want to periodically receive a clock tick.

	public void tickHandler();
}
