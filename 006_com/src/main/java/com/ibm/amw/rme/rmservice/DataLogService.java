package com.ibm.amw.rme.rmservice;

/**
 * This interface defines the interface policy code uses to log
 * context metrics and categories.
 */

public interface DataLogService {
	/**
	 * Defines the metrics and categories to be logged for a particular
	 * instance of a context for a particular resource.
	 * @param resource the name of the resource the metrics and categories are logged for
	 * @param context the name of the context the metrics and categories are logged for.
	 * @param instanceKey the name of the instance of the context the metrics
	 * and categories are logged for.
	 * @param metrics the metrics that are defined.
	 * @param categories the categories that are defined.
	 */
	public void DefineLogContext(String resource, String context,
			String instanceKey, String metrics, String categories);

	/**
	 * Logs a context entry.
	 * @param resource the name of the resource.
	 * @param context the name of the context.
	 * @param length the number of values.
	 */
	public void LogContextEntry(String resource, String context, int length);
}
