package com.ibm.spamguru.classifier;

public interface IdlableInterface {
	// Interface for plugins that want to do work during idle times.
	// The argument is the number of seconds since the last "idle" event.

	public void idleHandler(long seconds);
}
