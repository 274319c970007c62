/*
 * One logged record for a resource instance: its resource, context and instance key, plus tables
 * from metric or category name to Vectors of logged values. duplicate builds a new entry with new
 * String objects for the identifiers and keys, new Vectors, and new LoggedMetricImpl and
 * LoggedCategoryImpl objects for every value. As a result the copy shares no table, Vector or
 * value object with the original. The getters hand out the stored tables themselves.
 */
package com.ibm.amw.rme.impl.common;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.rmdata.LoggedCategory;
import com.ibm.amw.rme.rmdata.LoggedMetric;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LogContextEntry {
    String resource = null;
    String context = null;
    String instKey = null;
    Hashtable metrics = null;
    Hashtable categories = null;

    public LogContextEntry(String resource, String context, String instKey, Hashtable metrics, Hashtable categories) {
        this.resource = resource;
    	this.context = context;
        this.instKey = instKey;
        this.metrics = metrics;
        this.categories = categories;
    }
    /**
     * resource, context and instKey must be non-null, since each is passed to new String, which
     * throws NullPointerException on null.
     */
    public LogContextEntry duplicate() {
    	LogContextEntry newLogCtxEntry = null;

        Vector newMetricsVector = null;
        // Both stay null when the source table is null or empty, so duplicating an entry whose
        // table is empty yields an entry whose getter returns null.
        Hashtable newMetrics = null;
        Hashtable newCategories = null;

        String newResource = new String(resource);
        String newContext = new String(context);
        String newInstKey = new String(instKey);

        // Every element of each vector is copied, and the copy maps each key to a new Vector of
        // those copied values.
        if (metrics != null && metrics.size() > 0) {
            newMetrics = new Hashtable();
            Enumeration enumeration = metrics.keys();
            String key = null;
            LoggedMetric metricValue = null;
            for (int i = 0; enumeration.hasMoreElements(); i++) {
                key = (String) enumeration.nextElement();
                Vector metricValues = (Vector) metrics.get(key);
                newMetricsVector = new Vector();
                for (int j = 0; j < metricValues.size(); j++) {
                    metricValue = (LoggedMetric) metricValues.elementAt(j);
                    // Every value is rebuilt as a LoggedMetricImpl from its four getters whatever
                    // its source class, so the copy keeps name, time, type and value and nothing
                    // else.
                    newMetricsVector.addElement(
                        new LoggedMetricImpl(metricValue.getName(), metricValue.getLogTime(), metricValue.getType(), metricValue.getValue())
                    );
                }

                newMetrics.put(new String(key), newMetricsVector);
            }
        }

        // Copies categories the same way as metrics; category values carry only name, log time and
        // value, so the three-argument LoggedCategoryImpl constructor is used.
        if (categories != null && categories.size() > 0) {
            newCategories = new Hashtable();
            Enumeration enumeration = categories.keys();

            // For every category in enumeration
            String key = null;
            LoggedCategory categoryValue = null;
            for (int i = 0; enumeration.hasMoreElements(); i++) {
                key = (String) enumeration.nextElement();
                Vector categoryValues = (Vector) categories.get(key);
                Vector newCategoriesVector = new Vector();
                for (int j = 0; j < categoryValues.size(); j++) {
                    categoryValue = (LoggedCategory) categoryValues.elementAt(j);
                    newCategoriesVector.addElement(
                        new LoggedCategoryImpl(categoryValue.getName(), categoryValue.getLogTime(), categoryValue.getValue())
                    );
                }

                newCategories.put(new String(key), newCategoriesVector);
            }
        }

        // The new entry receives only tables built here, so later changes to either entry's
        // Vectors do not reach the other.
        newLogCtxEntry = new LogContextEntry(newResource, newContext, newInstKey, newMetrics, newCategories);

		return newLogCtxEntry;
    }
    public String getResource() {
    	return resource;
    }
    
    public String getContext() { 
    	return context;
    }
    
    public String getInstKey() {
    	return instKey;
    }
    
    /**
     * Returns the stored table itself, not a copy, so callers that change it change this entry.
     */
    public Hashtable getMetrics() {
	    return metrics;
    }
    
    public Hashtable getCategories() {
        return categories;
    } 

    private static final String COPYRIGHT = 
        Copyright.str;
}
