package com.ibm.amw.rme.impl.dbms;

import com.ibm.amw.rme.rmdata.LoggedCategory;
import com.ibm.amw.rme.rmdata.LoggedMetric;

/**
 * HistoricalElement represents a datalogged logical data structure
 */
public class HistoricalElementImpl implements HistoricalElement {

    // The instance key
    private String instanceKey;
	
	private String identifier;

    // The name of the logged resource
    private String resource;

    // The context string information
    private String context;

    // The time at which the data was logged
    private long time;

    // The metric name and its data
    private LoggedMetric metric;

    // The category name and its data
    private LoggedCategory category;

    /**
     * Returns a string representing the instance key
     * @return A String  representing the instance key
     */

    public String getInstanceKey() {
        return instanceKey;
    }

	/**
	 * Returns a string representing the resource name
	 * @return String
	 */
	public String getResource() {
		return resource;
	}

    /**
     * Sets a string representing the instance key
     */
	public void setInstanceKey(String key) {
		// The key is stored as given; the factories pass the UTF-8 decoded InstanceKey column.
		instanceKey = key;
	}

    /**
     * Sets a string representing the resource name
     */
	public void setResource(String s) {
		resource = s;
	}

    /**
     * Returns a string representing the context in which the data is recorded
     * @return String containing the context name
     */
	public String getContext() {
		return context;
	}

    /**
     * Sets a string representing the context in which the data is recorded
     */
	public void setContext(String s) {
		context = s;
	}

    /**
     * Returns a LoggedCategory object representing the category data recorded in the context
     * containing the metric data at that instant of time
     * @return LoggedCategory Logged category and data
     */
	public LoggedCategory getCategory() {
		// Null when the element holds a metric instead.
		return category;
	}

    /**
     * Returns a LoggedMetric object representing the metric data
     * @return LoggedMetric object
     */
	public LoggedMetric getMetric() {
		// Null when the element holds a category instead.
		return metric;
	}

    /**
     * Sets the LoggedCategory object representing the category data recorded in the context
     * containing the metric data at that instant of time
     */
	public void setCategory(LoggedCategory category) {
		// The factories set either the category or the metric, never both; the formatter state
		// machine checks the metric first.
		this.category = category;
	}

    /**
     * Sets the LoggedMetric object representing the metric data
     */
	public void setMetric(LoggedMetric metric) {
		this.metric = metric;
	}

    /**
     * Returns a long type representing the data log time
     * @return long Data log time
     */
    public long getTime() {
        return time;
    }

    /**
     * Sets a long type representing the data log time
     */
    public void setTime(long time) {
        // Time is 0 until this is called; changeEvent compares it to decide whether a row belongs
        // to the same instance.
        this.time = time;
    }

    /**
     * Returns a string representation of the object
     * @return The string containing the attributes of the HistoricalElementImpl
     */
	public String toString() {
        // The output lists resource, context, instance, metric and category; time is left out.
        StringBuffer result = new StringBuffer();

        result.append("{resource=" + getResource() + ", ");
        result.append("context=" + getContext() + ", ");
        result.append("instance=" + getInstanceKey() + ", ");
        result.append("metric=" + getMetric() + ", ");
        result.append("category=" + getCategory() + "}");

        return result.toString();

    }
}
