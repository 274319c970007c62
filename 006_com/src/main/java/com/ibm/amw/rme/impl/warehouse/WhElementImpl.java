/*
 * Holds one warehouse row as plain fields, filled in through setters. getRMIdentifierKey returns
 * the value stored by setIdentifier. In elements built by WhElementFactory, either the metric or
 * the category is set, depending on whether the row has a metric name; the other one stays null.
 * toString prints that unset one as "null". No value is checked or copied, so an element shows
 * exactly what was last set on it.
 */
package com.ibm.amw.rme.impl.warehouse;

import com.ibm.amw.rme.rmdata.LoggedCategory;
import com.ibm.amw.rme.rmdata.LoggedMetric;
import com.ibm.amw.rme.rmdata.WHElement;

/**
 * Implementation of the {@link WHElement} interface representing one record from the warehouse table.
 * 
 */
public class WhElementImpl implements WHElement {

    public String getRMIdentifierKey() {
        return identifier;
    }

    public String getInstanceKey() {
        return instanceKey;
    }

    public String getResource() {
        return resource;
    }

    public String getRMCategory() {
        return rmCategory;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setInstanceKey(String instanceKey) {
        this.instanceKey = instanceKey;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setRmCategory(String rmCategory) {
        this.rmCategory = rmCategory;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public LoggedCategory getCategory() {
        return category;
    }

    public LoggedMetric getMetric() {
        return metric;
    }

    public void setCategory(LoggedCategory category) {
        this.category = category;
    }

    public void setMetric(LoggedMetric metric) {
        this.metric = metric;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("{identifier=" + getRMIdentifierKey() + ", ");
        result.append("rmCategory=" + getRMCategory() + ", ");
        result.append("resource=" + getResource() + ", ");
        result.append("context=" + getContext() + ", ");
        result.append("instance=" + getInstanceKey() + ", ");
        result.append("metric=" + getMetric() + ", ");
        result.append("category=" + getCategory() + "}");
        return result.toString();
    }

    private String instanceKey;
    private String identifier;
    private String rmCategory;
    private String resource;
    private String context;
    /**
     * The raw LogTime column value, which the factory also passes to the metric or category it
     * attaches.
     */
    private long time;
    private LoggedMetric metric;
    private LoggedCategory category;
}
