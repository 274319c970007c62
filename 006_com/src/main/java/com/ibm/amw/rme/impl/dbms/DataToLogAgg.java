/*
 * Keeps aggregate data for one instance, adding to it with each call to updateInstanceData. For
 * each metric name it reads the first value in the incoming Vector. A new name gets an
 * AggDataEntry built from that value and aggregationType; a known name passes the value to that
 * entry's update. For categories, only the latest LoggedCategory per name is kept.
 */
package com.ibm.amw.rme.impl.dbms;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.rmdata.LoggedCategory;
import com.ibm.amw.rme.rmdata.LoggedMetric;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * 
 *  Stores only aggregate values.
 */

public class DataToLogAgg extends DataToLog {
    public DataToLogAgg( String instKey, int aggrType )
    {
        // Sets raw=false, warehouse=false and aggregate=true, so only isAggregate() reports true.
        super( instKey, false, false, true );
        aggregationType = aggrType;
    }
    
    public void updateInstanceData( Map tableForMetrics, Map tableForCategories )
    {
        // metrics
        Iterator iterTableForMetrics = tableForMetrics.entrySet().iterator();
        while( iterTableForMetrics.hasNext() )
        {
            Map.Entry en = (Map.Entry) iterTableForMetrics.next();
            String metric = (String) en.getKey();
            //
            // use only the first element of the metric vector
            //
            Vector tableForMetric = (Vector) en.getValue();
            // Only element 0 is used; an empty Vector makes elementAt throw
            // ArrayIndexOutOfBoundsException.
            LoggedMetric logMetric = (LoggedMetric) tableForMetric.elementAt( 0 );
            double value = logMetric.getValue();
            if( !metrics.containsKey( metric ) )
            {
                // add a new entry
                metrics.put( metric, new AggDataEntry( value, aggregationType ) );
            } else
            {
                // update
                ( (AggDataEntry) metrics.get( metric ) ).update( value );
            }
        } // end while metrics
        // categories
        Iterator iterTableForCategories = tableForCategories.entrySet().iterator();
        while( iterTableForCategories.hasNext() )
        {
            Map.Entry en = (Map.Entry) iterTableForCategories.next();
            String category = (String) en.getKey();
            Vector tableForCategory = (Vector) en.getValue();
            LoggedCategory logCategory =
                (LoggedCategory) tableForCategory.elementAt( 0 );
            // put replaces any earlier entry, so after calls bringing "A" then "B" the category
            // holds "B".
            categories.put( category, logCategory );
        } // end while categories
    }
    
    /**
     * Read only when a new AggDataEntry is created for a metric name not seen before.
     */
    int aggregationType;
    private static final String COPYRIGHT = Copyright.str;
}
