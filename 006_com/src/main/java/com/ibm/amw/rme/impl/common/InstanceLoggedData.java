/*
 * Holds the logged data of one resource instance: its key, a table from metric name to a Vector of
 * LoggedMetric values, and a table from category name to a Vector of LoggedCategory values. The
 * accessors turn a named Vector into a typed array and return null when the name is absent.
 * getLoggedMetricTypes also keeps a per-instance cache of the distinct types seen for each metric,
 * built on the first request for it.
 */
package com.ibm.amw.rme.impl.common;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.rmdata.LoggedCategory;
import com.ibm.amw.rme.rmdata.LoggedMetric;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

public class InstanceLoggedData  {
    String instKey = null;
    Hashtable metricsTable = null;
    Hashtable categoriesTable = null;
    /**
     * Maps a metric name to a String[] of its distinct types. It is filled lazily and never
     * cleared, so values added to metricsTable after a metric's first lookup do not change that
     * metric's cached types.
     */
    Hashtable metricsTypes = null; // Cache of pre-computed metric types
    
    public InstanceLoggedData(String key, Hashtable metrics, Hashtable categories) {
        instKey = key;
        metricsTable = metrics;
        categoriesTable = categories;
        metricsTypes = new Hashtable();
    }
    
    public Hashtable getCategoriesTable() {
        return categoriesTable;
    }
    
    public String getInstKey() {
        return instKey;
    }
    
    public Hashtable getMetricsTable() {
        return metricsTable;
    }
    
    public String[] getLoggedMetricTypes(String metric) {
        // Only metrics present in metricsTable get a cache entry; an absent metric is looked up
        // again on each call, and the final get returns null.
        if (!metricsTypes.containsKey(metric)) { // if cache doesn't contain it
            Vector logMetricVector = (Vector) metricsTable.get(metric);
            if (logMetricVector != null) {      
                // The HashSet drops repeats: values typed "MAX", "MAX" and "AVG" give a
                // two-element array whose order is unspecified.
                HashSet types = new HashSet();
                int size = logMetricVector.size();
                for (int i = 0; i < size; i++) {
                    types.add(((LoggedMetric) logMetricVector.elementAt(i)).getType());                    
                }
                metricsTypes.put(metric, types.toArray(new String[types.size()]));
            }                        
        }

        return (String[]) metricsTypes.get(metric);
    }
    
    /**
     * Creates a new array on each call, so changing the array leaves the Vector alone; the
     * LoggedMetric objects themselves are shared. Returns null when the metric is absent.
     */
    public LoggedMetric[] getLoggedMetrics(String metric) {        
        Vector logMetricVector = (Vector) metricsTable.get(metric);
        LoggedMetric result[] = null;
        
        if (logMetricVector != null) {
            int size = logMetricVector.size();
            result = new LoggedMetric[size];
            for (int i = 0; i < size; i++) {
                result[i] = (LoggedMetric) logMetricVector.elementAt(i);
            }
        }
        
        return result;
    }

    /**
     * Works the same way as getLoggedMetrics over the category table, returning null when the
     * category is absent.
     */
    public LoggedCategory[] getLoggedCategories(String category) {
        Vector logCategoryVector = (Vector) categoriesTable.get(category);
        LoggedCategory result[] = null;
        
        if (logCategoryVector != null) {
            int size = logCategoryVector.size();
            result = new LoggedCategory[size];
            for (int i = 0; i < size; i++) {
                result[i] = (LoggedCategory) logCategoryVector.elementAt(i);
            }
        }
        
        return result;
    }

    private static final String COPYRIGHT = 
        Copyright.str;
}
