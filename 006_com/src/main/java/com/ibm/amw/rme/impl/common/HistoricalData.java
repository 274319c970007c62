package com.ibm.amw.rme.impl.common;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.rmdata.LoggedCategory;
import com.ibm.amw.rme.rmdata.LoggedData;
import com.ibm.amw.rme.rmdata.LoggedMetric;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class to serve the logged values (metrics and categories),
 * kept in the hashtables. It implements the LoggedData interface
 * and its specific methods for retrieving of values.
 */
public class HistoricalData implements LoggedData {

    /**
     * Table of resources, where each resource is a key. Each resource
     * has contextsTable, where context name is a key.
     * Each contextsTable can have instance keys, where each instance
     * is a key.
     * Each instance has metricsTable and categoriesTable
     * for metrics and categories.
     */
    private Hashtable resourcesTable=null;

    /**
     * Class constructor. Save a reference to the main hashtable for logged data.
     */
    public HistoricalData(Hashtable resourcesTable) {
        // The table is kept by reference, so entries its owner adds later are visible here.
        // Expected shape: resource name to a Hashtable of context name, to a Hashtable of instance
        // key, to InstanceLoggedData. The casts below throw ClassCastException for any other value
        // type.
        this.resourcesTable = resourcesTable;
    }

    /**
     * This implementation returns resource names for which values were logged.
     *
     * @return String[] array of names
     */
    public String[] getResources() {
        // Returns an empty array, not null, when nothing has been logged. The order follows the
        // Hashtable enumeration and is not sorted.
        return enumToArray(resourcesTable.keys(), resourcesTable.size());
    }

    /**
     * Retrieve contexts names for a specified resource
     *
     * @param resourceName The name of the resource
     * @return String[] array of names or null if none
     * @exception NullPointerException if the specified name is null
     */
    public String[] getContexts(String resourceName) {
        // An unknown resource yields null here rather than an exception, unlike getMetricNames and
        // the value getters, which throw IllegalArgumentException for the same case.
        String[] result = null;
        if (resourceName == null)
            throw new NullPointerException("Unspecified resource name");
        if (resourcesTable.containsKey(resourceName)) {
            Hashtable contextsTable = (Hashtable) resourcesTable.get(resourceName);
            result = enumToArray(contextsTable.keys(), contextsTable.size());
        }
        return result;
    }

    /**
     * This implementation returns instance keys for which values were logged.
     *
     * @param resourceName The name of the resource
     * @param contextName The name of the context
     * @return String[] array of keys or null if none
     * @exception NullPointerException if any of the specified names is null
     */
    public String[] getInstanceKeys(String resourceName, String contextName) {
        // Both names are checked for null before any lookup, so a null context throws even when
        // the resource is unknown. Null is returned if either the resource or the context is
        // unknown.
        String[] result = null;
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
     * This implementation returns names of metrics
     * logged for the specified instance.
     *
     * @param resourceName The name of the resource
     * @param contextName The name of the context
     * @param instanceKey The key of the instance
     * @return String[] array of names
     * @exception NullPointerException if any of input parameters is null
     * @exception IllegalArgumentException if the specified resource, context
     * or instance has not been logged
     */
    public String[] getMetricNames(String resourceName,
                   String contextName, String instanceKey)
                   throws IllegalArgumentException {
        // All three keys are null-checked before any lookup, so a null instance key throws
        // NullPointerException even for an unknown resource. Then each level is looked up in turn
        // and the first missing one decides the message: an unknown resource is reported as such
        // even if the instance key is unknown too.
        InstanceLoggedData instLoggedData;
        Hashtable contextsTable, instancesTable;
        String[] result = null;
        if (resourceName == null)
            throw new NullPointerException("Unspecified resource name");
        if (contextName == null)
            throw new NullPointerException("Unspecified context name");
        if (instanceKey == null)
            throw new NullPointerException("Unspecified instance key");
        if (resourcesTable.containsKey(resourceName)) {
            contextsTable = (Hashtable) resourcesTable.get(resourceName);
            if (contextsTable.containsKey(contextName)) {
                instancesTable = (Hashtable) contextsTable.get(contextName);
                if (instancesTable.containsKey(instanceKey)) {
                    instLoggedData = (InstanceLoggedData) instancesTable.get(instanceKey);
                    // The keys of metricsTable are the metric names; an instance logged with no
                    // metrics gives an empty array rather than an exception.
                    result = enumToArray(instLoggedData.metricsTable.keys(),
                                         instLoggedData.metricsTable.size());
                } else
                    throw new IllegalArgumentException("The specified instance " +
                                                       instanceKey + " has not been logged.");
            } else
                throw new IllegalArgumentException("No instance has been logged" +
                                                   " for the specified context " + contextName);
        } else
            throw new IllegalArgumentException("No instance has been logged" +
                                               " for the specified resource " + resourceName);
        return result;
    }

    /**
     * This implementation returns names of categories
     * logged for the specified instance.
     *
     * @param resourceName The name of the resource
     * @param contextName The name of the context
     * @param instanceKey The key of the instance
     * @return String[] array of names
     * @exception NullPointerException if any of input parameters is null
     * @exception IllegalArgumentException if the specified resource, context
     * or instance has not been logged
     */
    public String[] getCategoryNames(String resourceName,
                   String contextName, String instanceKey)
                   throws IllegalArgumentException {
        InstanceLoggedData instLoggedData;
        Hashtable contextsTable, instancesTable;
        String[] result = null;
        if (resourceName == null)
            throw new NullPointerException("Unspecified resource name");
        if (contextName == null)
            throw new NullPointerException("Unspecified context name");
        if (instanceKey == null)
            throw new NullPointerException("Unspecified instance key");
        if (resourcesTable.containsKey(resourceName)) {
            contextsTable = (Hashtable) resourcesTable.get(resourceName);
            if (contextsTable.containsKey(contextName)) {
                instancesTable = (Hashtable) contextsTable.get(contextName);
                if (instancesTable.containsKey(instanceKey)) {
                    instLoggedData = (InstanceLoggedData) instancesTable.get(instanceKey);
                    // The keys of categoriesTable are the category names; an instance logged with
                    // no categories gives an empty array.
                    result = enumToArray(instLoggedData.categoriesTable.keys(),
                                         instLoggedData.categoriesTable.size());
                } else
                    throw new IllegalArgumentException("The specified instance " +
                                                       instanceKey + " has not been logged.");
            } else
                throw new IllegalArgumentException("No instance has been logged" +
                                                   " for the specified context " + contextName);
        } else
            throw new IllegalArgumentException("No instance has been logged" +
                                               " for the specified resource " + resourceName);
        return result;
    }

    /**
     * This implementation returns historical values of the specified metric
     * for the specified instance and given metric name.
     *
     * @param resourceName The name of the resource
     * @param contextName The name of the context
     * @param instanceKey The key of the instance
     * @param metricName The name of the metric
     * @return The array of LoggedMetric values
     * @exception NullPointerException if any of input parameters is null
     * @exception IllegalArgumentException if the specified resource, context,
     * instance or metric has not been logged
     */
    public LoggedMetric[] getMetricValues(String resourceName, String contextName,
                          String instanceKey, String metricName)
                          throws IllegalArgumentException {
        InstanceLoggedData instLoggedData;
        Hashtable contextsTable, instancesTable;
        LoggedMetric[] result=null;
        if (resourceName == null)
            throw new NullPointerException("Unspecified resource name");
        if (contextName == null)
            throw new NullPointerException("Unspecified context name");
        if (instanceKey == null)
            throw new NullPointerException("Unspecified instance key");
        if (metricName == null)
            throw new NullPointerException("Unspecified metric name");
        if (resourcesTable.containsKey(resourceName)) {
            contextsTable = (Hashtable) resourcesTable.get(resourceName);
            if (contextsTable.containsKey(contextName)) {
                instancesTable = (Hashtable) contextsTable.get(contextName);
                if (instancesTable.containsKey(instanceKey)) {
                    instLoggedData = (InstanceLoggedData) instancesTable.get(instanceKey);
                    // A null result from getLoggedMetrics is how an unlogged metric is detected;
                    // it becomes an IllegalArgumentException, so callers never receive null from
                    // this method.
                    result = instLoggedData.getLoggedMetrics(metricName);
                    if (result == null)
                        throw new IllegalArgumentException("The specified metric " +
                                                           metricName + " has not been logged.");
                } else
                    throw new IllegalArgumentException("The specified instance " +
                                                       instanceKey + " has not been logged.");
            } else
                throw new IllegalArgumentException("No instance has been logged" +
                                                   " for the specified context " + contextName);
        } else
            throw new IllegalArgumentException("No instance has been logged" +
                                               " for the specified resource " + resourceName);
        return result;
    }

    /**
     * This implementation returns historical values of the specified category
     * for the specified instance and given category name.
     *
     * @param resourceName The name of the resource
     * @param contextName The name of the context
     * @param instanceKey The key of the instance
     * @param categoryName The name of the category
     * @return The array of LoggedCategory values
     * @exception NullPointerException if any of input parameters is null
     * @exception IllegalArgumentException if the specified resource, context,
     * instance or category has not been logged
     */
    public LoggedCategory[] getCategoryValues(String resourceName, String contextName,
                          String instanceKey, String categoryName)
                          throws IllegalArgumentException {
        InstanceLoggedData instLoggedData;
        Hashtable contextsTable, instancesTable;
        LoggedCategory[] result=null;
        if (resourceName == null)
            throw new NullPointerException("Unspecified resource name");
        if (contextName == null)
            throw new NullPointerException("Unspecified context name");
        if (instanceKey == null)
            throw new NullPointerException("Unspecified instance key");
        if (categoryName == null)
            throw new NullPointerException("Unspecified category name");
        if (resourcesTable.containsKey(resourceName)) {
            contextsTable = (Hashtable) resourcesTable.get(resourceName);
            if (contextsTable.containsKey(contextName)) {
                instancesTable = (Hashtable) contextsTable.get(contextName);
                if (instancesTable.containsKey(instanceKey)) {
                    instLoggedData = (InstanceLoggedData) instancesTable.get(instanceKey);
                    // As for metrics, a null result means the category was never logged and
                    // becomes an IllegalArgumentException rather than a null return.
                    result = instLoggedData.getLoggedCategories(categoryName);
                    if (result == null)
                        throw new IllegalArgumentException("The specified category " +
                                                           categoryName + " has not been logged.");
                } else
                    throw new IllegalArgumentException("The specified instance " +
                                                       instanceKey + " has not been logged.");
            } else
                throw new IllegalArgumentException("No instance has been logged" +
                                                   " for the specified context " + contextName);
        } else
            throw new IllegalArgumentException("No instance has been logged" +
                                               " for the specified resource " + resourceName);
        return result;
    }

    /**
     * Retrieve types of the value members of a specified metric.
     *
     * @param resourceName The name of the resource that the metric is defined for
     * @param contextName The name of the context that the metric is defined for
     * @param instanceKey The key of the instance that the metric is defined for
     * @param metricName The name of the metric to be retrieved
     * @return String[] of member types
     * @exception NullPointerException if any of input parameters is null
     * @exception IllegalArgumentException if the specified resource, context
     * or instance has not been logged
     */
    public String[] getMetricTypes(String resourceName, String contextName,
                                   String instanceKey, String metricName)
                                   throws IllegalArgumentException {
        // Unlike getMetricValues, the metric itself is not checked here; whatever
        // getLoggedMetricTypes returns, null included, goes back to the caller unchanged.
        InstanceLoggedData instLoggedData;
        Hashtable contextsTable, instancesTable;
        String[] metricTypes=null;
        if (resourceName == null)
            throw new NullPointerException("Unspecified resource name");
        if (contextName == null)
            throw new NullPointerException("Unspecified context name");
        if (instanceKey == null)
            throw new NullPointerException("Unspecified instance key");
        if (metricName == null)
            throw new NullPointerException("Unspecified metric name");
        if (resourcesTable.containsKey(resourceName)) {
            contextsTable = (Hashtable) resourcesTable.get(resourceName);
            if (contextsTable.containsKey(contextName)) {
                instancesTable = (Hashtable) contextsTable.get(contextName);
                if (instancesTable.containsKey(instanceKey)) {
                    instLoggedData = (InstanceLoggedData) instancesTable.get(instanceKey);
                    metricTypes = instLoggedData.getLoggedMetricTypes(metricName);
                } else
                    throw new IllegalArgumentException("The specified instance " +
                                                       instanceKey + " has not been logged.");
            } else
                throw new IllegalArgumentException("No instance has been logged" +
                                                   " for the specified context " + contextName);
        } else
            throw new IllegalArgumentException("No instance has been logged" +
                                               " for the specified resource " + resourceName);
        return metricTypes;
    }

    /**
     * Create an array from the specified enumeration
     *
     * @param enumeration The enumeration to convert to an array
     * @param size The number of elements in the enumeration
     * @return The converted enumeration
     */
    private String[] enumToArray(Enumeration enumeration, int size) {
        // size must equal the number of keys the enumeration yields. With size 2 and three keys,
        // the third assignment throws ArrayIndexOutOfBoundsException; with fewer keys, the tail
        // stays null. Size and keys are read in two separate calls, so the table must not change
        // between them, and every key must be a String or the cast throws ClassCastException.
        String[] result = new String[size];
        int i = 0;
        while (enumeration.hasMoreElements()) {
            result[i] = (String) enumeration.nextElement();
            i++;
        }
        return result;
    }

    private static final String COPYRIGHT = Copyright.str;
}
