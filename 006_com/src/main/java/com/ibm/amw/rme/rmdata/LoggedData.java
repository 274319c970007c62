package com.ibm.amw.rme.rmdata;

/*
 * This interface is a top level container of logged data. It is organized
 * in a four-level hierarchy:
 * <ul>
 * <li> the resource or system being monitored
 * <li> the context of the metrics and categories
 * <li> the instance the metrics and categories apply to
 * <li> the logged metrics and categories 
 * </ul>
 * The data is actually stored in the <code>LoggedMetric</code>
 * and <code>LoggedCategory</code> objects.
 */

public interface LoggedData {
	
	/**
	 * @return A <code>String</code> array of resources found in
	 * the <code>LoggedData</code> object.
	 */
	public String[] getResources();
	
	/**
	 * @param resource the resource whose contexts are returned.
	 * @return A <code>String</code> array of contexts found in
	 * the <code>LoggedData</code> object for a particular
	 * resource.
	 */
	public String[] getContexts(String resource);

	/**
	 * @param resource the resource whose instance keys are returned.
	 * @param context the context of a particular resource for which
	 * the instance keys are returned.
	 * @return A <code>String</code> array of instance keys found in
	 * the <code>LoggedData</code> object for a particular
	 * resource and context.
	 */
	public String[] getInstanceKeys(String resource, String context);

	/**
	 * @param resource the resource whose metric names are returned.
	 * @param context the context of a particular resource for which
	 * the metric names are returned.
	 * @param instanceKey the instance key whose metric names are returned.
	 * @return A <code>String</code> array of metric names.
	 * @throws IllegalArgumentException resource name not found
	 */
	public String[] getMetricNames(String resource, String context, String instanceKey) throws IllegalArgumentException;

	/**
	 * @param resource the resource whose category names are returned.
	 * @param context the context of a particular resource for which
	 * the category names are returned.
	 * @param instanceKey the instance key whose category names are returned.
	 * @return A <code>String</code> array of category names.
	 * @throws IllegalArgumentException resource name not found
	 */
	public String[] getCategoryNames(String resource, String context, String instanceKey) throws IllegalArgumentException;

	/**
	 * @param resource the resource whose metric types are returned.
	 * @param context the context of a particular resource for which
	 * the metric types are returned.
	 * @param instanceKey the instance key whose metric types are returned.
	 * @param metricName the metric name whose metric types are returned.
	 * @return A <code>String</code> array of metric types.
	 * @throws IllegalArgumentException resource name not found
	 */
	 public String[] getMetricTypes(String resource, String context, String instanceKey, String metricName) throws IllegalArgumentException;

	/**
	 * @param resource the resource whose logged metrics are returned.
	 * @param context the context of a particular resource for which
	 * the logged metrics are returned.
	 * @param instanceKey the instance key whose logged metrics are returned.
	 * @param metricName the metric name whose logged data is returned.
	 * @return An array of <code>LoggedMetric</code> objects.
	 * @throws IllegalArgumentException resource name not found
	 */
	 public LoggedMetric[] getMetricValues(String resource, String context, String instanceKey, String metricName) throws IllegalArgumentException;

	/**
	 * @param resource the resource whose category values are returned.
	 * @param context the context of a particular resource for which
	 * the category values are returned.
	 * @param instanceKey the instance key whose category values are returned.
	 * @param categoryName the category whose values are returned.
	 * @return A <code>LoggedCategory</code> array of categories.
	 * @throws IllegalArgumentException resource name not found
	 */
	 public LoggedCategory[] getCategoryValues(String resource, String context, String instanceKey, String categoryName) throws IllegalArgumentException;
}
