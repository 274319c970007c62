package com.ibm.amw.rme.impl.dbms;

import com.ibm.amw.rme.Copyright;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 *  Generic data of the RMManager to be logged to the database.
 *  If required by the RMManager, raw data should be stored.
 */

abstract public class DataToLog {
    /**
     * Plain raw-or-not instance with the warehouse and aggregate flags false; both maps start
     * empty.
     */
    public DataToLog( String key, boolean raw )
    {
        instKey    = key;
        metrics    = new HashMap();
        categories = new HashMap(); 
        isRaw = raw;
        isWarehouse = false;
        isAggregate = false;
    }
    
    /**
     * The three flags are stored as given, with no check that only one is set.
     */
    public DataToLog( String key, boolean raw, boolean warehouse, boolean aggregate )
    {
        instKey    = key;
        metrics    = new HashMap();
        categories = new HashMap();
        isRaw = raw;
        isWarehouse = warehouse;
        isAggregate = aggregate;
    }
    
    /**
     * Called once per collection. Each map value is a Vector whose element 0 is the current
     * LoggedMetric or LoggedCategory; an empty Vector makes the subclasses throw.
     */
    public abstract void updateInstanceData( Map tableForMetrics, Map tableForCategories );
    //
    // getters for data
    //    
    public Map getMetrics()
    {
        // Returns the map itself, so a caller's changes alter this object's data.
        return metrics;
    }
    
    public Map getCategories()
    {
        return categories;
    }
    
    // 
    // RM types
    //
    
    public boolean isRaw()
    {
        return isRaw;
    }
    
    public boolean isWarehouse()
    {
        return isWarehouse;
    }
    
    public boolean isAggregate()
    {
        return isAggregate;
    }
    
    private String instKey;     // instance key
    //
    // data to be logged
    //
    protected Map metrics;        // Map: key=metric_name
    /**
     * Key is the category name. Value type depends on the subclass: a LoggedCategory, or an
     * ArrayList of them.
     */
    protected Map categories;     // Map: key=category_name

    //
    // RM types
    //
    private boolean isRaw;       // raw data
    private boolean isWarehouse; // warehouse data
    private boolean isAggregate; // aggregate data

    private static final String COPYRIGHT = Copyright.str;
}
