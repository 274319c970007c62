package com.ibm.rcp.sync.manager.event.context;

/**
 * Event context for the scheduler set and removed events. Provides the name of the filter
 * whose scheduler was set or removed.
 */
public class SchedulerContext {

	/** Filter name */
	private final String filterName;

	/**
	 * SchedulerContext constructor
	 * @param filterName the name of the filter whose scheduler changed
	 */
	public SchedulerContext(String filterName) {
		this.filterName = filterName;
	}

	/**
	 * The name of the filter whose scheduler changed
	 * @return the filter name
	 */
	public String getFilterName() {
		return filterName;
	}
}
