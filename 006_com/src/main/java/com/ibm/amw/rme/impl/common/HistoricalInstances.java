/*
 * Read-only view over a three-level nest of Hashtables given at construction. A resource name maps
 * to a context table, a context name maps to an instance table, and an instance key maps to an
 * InstanceLoggedData holding that instance's metric and category tables. Each query checks its
 * arguments for null first, then walks the nest one level at a time with containsKey before get.
 * The key-listing queries turn a table's key set into a String array through enumToArray. The
 * resource and context listings return null for an unknown name, while the per-instance lookups
 * throw IllegalArgumentException naming the outermost level that is absent.
 */
package com.ibm.amw.rme.impl.common;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.rmdata.LoggedCategory;
import com.ibm.amw.rme.rmdata.LoggedData;
import com.ibm.amw.rme.rmdata.LoggedMetric;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps the caller's table itself rather than a copy, so entries the caller adds to it later show
 * up in later queries.
 */
public class HistoricalInstances implements LoggedData {
    //HashTable<resourceName, HashTable<contextKey, HashTable<instanceKey, InstanceLoggedData>>>
    private Hashtable resourcesTable = null;
    
    /**
     * The table must be non-null, because every query calls into it without a null check.
     */
    public HistoricalInstances(Hashtable resources) {
        resourcesTable = resources;
    }

    /**
     * Lists every logged resource name in Hashtable key-enumeration order, which is unspecified.
     */
    public String[] getResources() {
        return enumToArray(resourcesTable.keys(), resourcesTable.size());
    }
    
    /**
     * Returns null, not an empty array, when the resource is unknown; a known resource with an
     * empty context table yields a zero-length array.
     */
    public String[] getContexts(String resourceName) {
        String result[] = null;
        
        if (resourceName == null)
            throw new NullPointerException("Unspecified resource name");
    
        if (resourcesTable.containsKey(resourceName)) {
            Hashtable contextsTable = (Hashtable) resourcesTable.get(resourceName);
            result = enumToArray(contextsTable.keys(), contextsTable.size());
        }
         
        return result;
    }
    
    /**
     * Follows the same null-on-miss rule as getContexts at both levels: an unknown resource, or an
     * unknown context under a known resource, both give null.
     */
    public String[] getInstanceKeys(String resourceName, String contextName) {
        String result[] = null;
        
        if (resourceName == null)
            throw new NullPointerException("Unspecified resource name");
        
        if (contextName == null)        
            throw new NullPointerException("Unspecified context name");
            
        if (resourcesTable.containsKey(resourceName)) {
            Hashtable contextsTable = (Hashtable) resourcesTable.get(resourceName);
            if (contextsTable.containsKey(contextName)) {
                Hashtable instancesTable = (Hashtable) contextsTable.get(contextName);
                result = enumToArray(instancesTable.keys(), instancesTable.size());
            }
        }
        
        return result;
    }
    
    /**
     * Unlike the listings above, a miss at any level throws IllegalArgumentException, checked
     * outermost first, so an unknown resource is reported even when the context is also unknown.
     */
    public String[] getMetricNames(String resourceName, String contextName, String instanceKey) throws IllegalArgumentException {
        String result[] = null;
        
        if (resourceName == null)
            throw new NullPointerException("Unspecified resource name");
    
        if (contextName == null)        
            throw new NullPointerException("Unspecified context name");
        
        if (instanceKey == null)
            throw new NullPointerException("Unspecified instance key");
        
        if (resourcesTable.containsKey(resourceName)) {
            Hashtable contextsTable = (Hashtable) resourcesTable.get(resourceName);
            if (contextsTable.containsKey(contextName)) {
                Hashtable instancesTable = (Hashtable) contextsTable.get(contextName);
                if (instancesTable.containsKey(instanceKey)) {
                    InstanceLoggedData instLoggedData = (InstanceLoggedData) instancesTable.get(instanceKey);
                    // Reads the package-visible metricsTable field of InstanceLoggedData directly;
                    // its keys are the metric names logged for this instance.
                    result = enumToArray(instLoggedData.metricsTable.keys(), instLoggedData.metricsTable.size());
                } else {
                    throw new IllegalArgumentException("The specified instance " + instanceKey + " has not been logged.");
                }
            } else {
                throw new IllegalArgumentException("No instance has been logged for the specified context " + contextName);
            }
        } else {
            throw new IllegalArgumentException("No instance has been logged for the specified resource " + resourceName);
        }
        
        return result;
    }
    
    /**
     * Mirrors getMetricNames over the instance's category table, with the same null checks, the
     * same exceptions and the same message per level.
     */
    public String[] getCategoryNames(String resourceName, String contextName, String instanceKey) throws IllegalArgumentException {
        String result[] = null;
        
        if (resourceName == null)
            throw new NullPointerException("Unspecified resource name");
    
        if (contextName == null)        
            throw new NullPointerException("Unspecified context name");
        
        if (instanceKey == null)
            throw new NullPointerException("Unspecified instance key");

        if (resourcesTable.containsKey(resourceName)) {
            Hashtable contextsTable = (Hashtable) resourcesTable.get(resourceName);
            if (contextsTable.containsKey(contextName)) {
                Hashtable instancesTable = (Hashtable) contextsTable.get(contextName);
                if (instancesTable.containsKey(instanceKey)) {
                    InstanceLoggedData instLoggedData = (InstanceLoggedData) instancesTable.get(instanceKey);
                    result = enumToArray(instLoggedData.categoriesTable.keys(), instLoggedData.categoriesTable.size());
                } else {
                    throw new IllegalArgumentException("The specified instance " + instanceKey + " has not been logged.");
                }
            } else {
                throw new IllegalArgumentException("No instance has been logged for the specified context " + contextName);
            }
        } else {
            throw new IllegalArgumentException("No instance has been logged for the specified resource " + resourceName);
        }
        
        return result;        
    }
    
    public LoggedMetric[] getMetricValues(String resourceName, String contextName, String instanceKey, String metricName) throws IllegalArgumentException { 
        return null;
    }
    
    public LoggedCategory[] getCategoryValues(String resourceName, String contextName, String instanceKey, String categoryName) throws IllegalArgumentException {
        return null;
    }    
    
    /**
     * Returns the types logged for a metric of a resource instance
     * 
     * @param resourceName
     *            The name of the resource
     * @param contextName
     *            The name of the context
     * @param instanceKey
     *            The key of the resource instance
     * @param metricName
     *            The name of the metric
     * @return metricTypes The types logged for the specified metric, or null
     *         if the metric has not been logged for the specified instance.
     * @exception NullPointerException
     *                If any of the arguments is not specified
     *                 
     * @exception IllegalArgumentException
     *                The specified resource, context or instance has not been logged.
     */    
     public String[] getMetricTypes(String resourceName, String contextName, String instanceKey, String metricName) throws IllegalArgumentException {
        String metricTypes[] = null;
        
        if (resourceName == null)
            throw new NullPointerException("Unspecified resource name");
    
        if (contextName == null)        
            throw new NullPointerException("Unspecified context name");
        
        if (instanceKey == null)
            throw new NullPointerException("Unspecified instance key");
        
        if (metricName == null)
            throw new NullPointerException("Unspecified metric name");
        
        if (resourcesTable.containsKey(resourceName)) {
            Hashtable contextsTable = (Hashtable) resourcesTable.get(resourceName);
            if (contextsTable.containsKey(contextName)) {
                Hashtable instancesTable = (Hashtable) contextsTable.get(contextName);
                if (instancesTable.containsKey(instanceKey)) {
                    InstanceLoggedData instLoggedData = (InstanceLoggedData) instancesTable.get(instanceKey);
                    // The types come from the instance's cache, which is filled on the first
                    // request for each metric. A metric never logged for this instance gives null
                    // here rather than an exception.
                    metricTypes = instLoggedData.getLoggedMetricTypes(metricName);
                } else {
                    throw new IllegalArgumentException("The specified instance " + instanceKey + " has not been logged.");
                }
            } else {
                throw new IllegalArgumentException("No instance has been logged for the specified context " + contextName);
            }
        } else {
            throw new IllegalArgumentException("No instance has been logged for the specified resource " + resourceName);
        }
        
        return metricTypes;    
     }
     
     /**
      * Builds an array of exactly size slots and fills it in enumeration order, so size must equal
      * the number of elements the enumeration yields. For example, a table with keys "a", "b" and
      * "c" gives size 3, and the loop stores each key, cast to String, at indexes 0 to 2. More
      * elements than size would run past the array, fewer would leave trailing nulls, and a
      * non-String key fails the cast.
      */
     private String[] enumToArray(Enumeration enumeration, int size) {
        String result[] = new String[size];
        Object obj = null;
        int i = 0;
        while (enumeration.hasMoreElements()) {
            obj = enumeration.nextElement();           
            result[i] = (String) obj;
            i++;
        }
        
        return result;
     }

     private static final String COPYRIGHT = 
        Copyright.str;

}
