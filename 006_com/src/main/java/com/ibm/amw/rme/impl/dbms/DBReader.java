package com.ibm.amw.rme.impl.dbms;

import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.impl.common.HistoricalData;
import com.ibm.amw.rme.impl.common.HistoricalInstances;
import com.ibm.amw.rme.impl.common.LoggedCategoryImpl;
import com.ibm.amw.rme.impl.common.LoggedMetricImpl;
import com.ibm.amw.rme.impl.warehouse.WhElementFactory;
import com.ibm.amw.rme.impl.warehouse.WhElementIteratorImpl;
import com.ibm.amw.rme.rmdata.LoggedData;
import com.ibm.amw.rme.rmdata.WHElement;
import com.ibm.amw.rme.rmdata.WHElementIterator;

import java.io.UnsupportedEncodingException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;

/**
 * The DBReader class contains all the methods to read the RM4Ms data 
 * from the database. 
 *
 */
public class DBReader {
    
	final static private String  trcComp   = "DBReader";
    
    /**
     * Returns the single instance of this class
     */
    static DBReader getInstance()
    {
        // The instance is created on the first call and the same object is returned after that.
        if (singleton == null)
        	singleton = new DBReader();
        return singleton;
    }
    
	/**
	 * Builds a descriptor with no time or value. A non-empty metricName makes it a metric element;
	 * an empty one makes it a category element. metricName must not be null.
	 */
	private HistoricalElement 
	getHistoricalInstanceElement(String resource, String context,
								 String instanceKey, String metricName,
								 String metricStat, String categoryName)
	{
		HistoricalElementImpl element = new HistoricalElementImpl();
		element.setResource(resource);
		element.setContext(context);
		element.setInstanceKey(instanceKey);
		if (!metricName.equals(""))	
			element.setMetric(new LoggedMetricImpl(metricName, metricStat));
		else
			element.setCategory(new LoggedCategoryImpl(categoryName));
		return element;
	}	
	/**
	 * Same metric-or-category rule as getHistoricalInstanceElement, but the element also carries
	 * the log time and the metric value or category value.
	 */
	private HistoricalElement 
	getHistoricalDataElement
	(
		String      resource,
		String      context,
		String      instanceKey,
		long        time, 
		String      metricName,
		String      metricStat,
		double      metricValue,
		String      categoryName,
		String      categoryValue
	)
	{
	    HistoricalElementImpl element = new HistoricalElementImpl();
		element.setResource(resource);
		element.setContext(context);
		element.setInstanceKey(instanceKey);
		if (!metricName.equals(""))	
			element.setMetric(new LoggedMetricImpl(metricName, time, metricStat, metricValue));
		else
			element.setCategory(new LoggedCategoryImpl(categoryName, time, categoryValue));
		return element;
	}

	/**
	 * Gets the historical instances of a resource manager.
	 * Returned <code>LoggedData</code> object doesn't contain any information about values 
	 * logged, only instance names, metrics, metric statistics, categories names.
	 * @param rmKey The resource manager's key.
	 * @param filter The age of the oldest data to be considered, in hours
	 * @return LoggedData
	 * @see com.ibm.amw.rme.rmdata.LoggedData
	 */
	public LoggedData getHistoricalInstances(String rmKey, long filter) {
		
		// Lists every instance and metric/category pair of the resource manager, walking manager,
		// then resource context, then instance, then metric/category. Returns null if no row is
		// found.
		final String methodName="getHistoricalInstances";

		// the output data structures to get results from DB
		Hashtable resTable     = new Hashtable();
		HistoricalElementIterator iter = null;

		// the intermediate data structures used before to 
		// populate the output data structures

		ArrayList  arList         = null;
		
		// Formatter in charge to transform DB data into RMDataHandler
		LoggedData logData = null;
		
		// current resource & context
		PreparedStatement rm_ps;
		PreparedStatement res_ps;
		PreparedStatement inst_ps;
		PreparedStatement mc_ps;
		
		ResultSet rm_rs;
		ResultSet res_rs;
		ResultSet inst_rs;
		ResultSet mc_rs;
		
		String currentResource    = null;
		String currentContext     = null;
		
		// current instance data
	
		String currentInstKey     = null;
		

		// current MC data 

		String currentMetric       = null;
		String currentMetricStat   = null;
		String currentCategory     = null;
				
		svc.entry(2, this, methodName, rmKey,new Long(filter));

		// computes the actual starting time
		// in seconds since 1970 Jan. 1		
		long timeFilter = getTimeFilter(filter);
		
		// initialize the arraylist to collect data to be formatted
    	arList = new ArrayList();
    	try
    	{
			// The connection is released in the finally block, on success and on SQLException
			// alike.
			conMgr.getConnection();
    		rm_ps = queMgr.getPreparedStatement("GET_RM4HD_QUERY");
    		// Statements are fetched by name and reused, so parameters from an earlier call are
    		// cleared before binding.
    		rm_ps.clearParameters();
			rm_ps.setString(1, rmKey);
			rm_rs = rm_ps.executeQuery();

			// add to the historical data all the instances, for
			// a specific resource manager, that have at least
			// metic/category logged data
			while (rm_rs.next())
			{
   				res_ps = queMgr.getPreparedStatement("GET_RESOURCES4HD_QUERY");
   	    		res_ps.clearParameters();
				res_ps.setLong(1, rm_rs.getLong("ID"));
   	    		res_rs = res_ps.executeQuery();
    	    	
    			// iter in all the resources of a single resource manager
    			while (res_rs.next())
    				{
    				
    		    	// Initialization

    				currentResource = res_rs.getString("Resource");
    		    	currentContext = res_rs.getString("Context"); 
    		    	long rcid = res_rs.getLong("RCID");
       				// Fetched and rebound for each resource context, so each iteration replaces
       				// the previous ResultSet.
       				inst_ps = queMgr.getPreparedStatement("GET_INSTANCES4HD_QUERY");
       	    		inst_ps.clearParameters();
   					inst_ps.setLong(1, rcid);
   					inst_rs = inst_ps.executeQuery();
  	    				
    				// iter in all the instances of a single resource context

    	        	while (inst_rs.next())
    	        	{
    					// current instance data
        	        	byte [] tmpcurrentInstKey = inst_rs.getBytes("InstanceKey");
        	        	// "UTF8" is a charset every Java platform must support. If decoding did
        	        	// fail, currentInstKey would keep the previous instance's key, or null for
        	        	// the first one.
        	        	try {
        	        		// the key coming from the RM is UTF-8 encoded
       						currentInstKey = new String(tmpcurrentInstKey, "UTF8");
        					} catch (UnsupportedEncodingException ue) {
        						//we should never have this problem
        						svc.traceException("DBManager", "getHistoricalInstances", ue);
        					}	
    					
    	    			// returns the matadata defined for this instance
       					mc_ps = queMgr.getPreparedStatement("GET_MC4HD_QUERY");
       	    			mc_ps.clearParameters();
       	    			// Both placeholders take the resource-context id, not an instance id.
       	    			// Every instance of one context therefore gets the same metric/category
       	    			// list.
       	    			mc_ps.setLong(1, rcid);
       	    			mc_ps.setLong(2, rcid);
       	    			mc_rs = mc_ps.executeQuery();

       	    			// iterate in all metric/category data
    	        		while (mc_rs.next())
    	        		{
    	        			

    	        		// create an element and add to the ArrayList
    	        			currentMetric       = mc_rs.getString("Metric");
    	        			currentMetricStat   = mc_rs.getString("Stat");  
    	        			currentCategory     = mc_rs.getString("Category");
          	        		// Adds one element per instance and metric/category row.
          	        		arList.add(
          	        				getHistoricalInstanceElement(
          	        						currentResource,
          	        						currentContext,
          	        						currentInstKey,
          	        						currentMetric,
          	        						currentMetricStat,
          	        						currentCategory
          	        						)
          	        			);
          	        		
    	        		}
   					// releases the ResultSet of the metrics # to avoid
					// incompatibility with various JDBC driver implementations
   	        		mc_rs.close();
    	        	} // end loop instance
    				
					// releases the ResultSet of the instances # to avoid
					// incompatibility with various JDBC driver implementations
    				inst_rs.close();
    				
    			} // end loop resources
    			
    			// releases the ResultSet of the resources # to avoid
				// incompatibility with various JDBC driver implementations
				res_rs.close();
				
			} // end loop resourceManger
			// releases the ResultSet of the resourceManager 
			// to avoid
			// incompatibility with various JDBC driver implementations
   			rm_rs.close();
			
    	} // end try
    	catch(SQLException ex)
    	{
        	// Elements collected before the failure are still formatted and returned below.
        	svc.traceException(this, methodName,"Unexpected exception :" , ex);
    		svc.logMsg(-3, this, methodName, "ARE1554E", rmKey);
    	}
		finally
		{	
        	// release the connection
			conMgr.releaseConnection();
    		svc.traceMsg(2, this, methodName, "The connection to the DB has been successfully released.");
		}	

    	// sets the output data structure in order 
    	// to be returned to the client
    	if (arList.size() > 0)
    	{
    		HistoricalElement[] histElements = new HistoricalElement[arList.size()];
    		// The array is sized to the list, so toArray fills it in place.
    		arList.toArray( histElements);
    		iter = new HistoricalElementIteratorImpl(histElements);
    		svc.logMsg(-1, this, methodName, "ARE1555I", rmKey);
    		// invokes the DBDataFormatter to pass from DB data format
    		// to RMDataHandler format
    		LoggedDataFormatterImpl logDataFormatter = 
    			new LoggedDataFormatterImpl();
    		// If parsing fails, the result is still built from whatever resTable holds.
    		try { logDataFormatter.parse(iter, resTable);
    		}
    		catch (Exception rmee ) { 
    			svc.traceException(this, methodName, "Unexpected exception :", rmee);
    			svc.logMsg(-3, this, methodName, "ARE1557E", rmKey);
    		}
    		logData = new HistoricalInstances(resTable);
    		svc.logMsg(-1, this, methodName, "ARE1558I", rmKey);
    		
    	}
    	else
    		// no data found in the DB meeting
    		// the input data request
    		svc.logMsg(-1, this, methodName, "ARE1556I", rmKey);
		svc.exit(2, this, methodName, logData);
		return logData;
	}

	/**
	 * Gets the historical data for the specified resource and context of a resource manager.
	 * @param rmKey The resource manager's key.
	 * @param resourceName Resource name.
	 * @param contextName Context name.
	 * @param instanceNames The names of the instances to be returned.
	 * @param filter The age of the oldest data to be retrieved, in hours
	 * @return LoggedData
	 * @see com.ibm.amw.rme.rmdata.LoggedData
	 */
	public LoggedData getHistoricalData(String rmKey, 
						String resourceName, 
						String contextName, 
						HashSet instanceNames, 
						long filter) 
	{
		// Returns logged values for the manager, optionally narrowed to one resource, its context
		// and some instance keys. Only values logged at or after the filter time are returned.
		// Returns null if no row matches.
		final String methodName="getHistoricalData";
		
// reader connection & preparedStatements
		PreparedStatement pstmt = null;

		// the output data structures to get results from DB
		Hashtable   resTable     = new Hashtable();
		HistoricalElementIterator iter = null;
		ArrayList   arList         = null;

		// Formatter in charge to transform DB data into RMDataHandler
		LoggedData logData = null;
				

		// PreparedStatements and ResultSets
		
		PreparedStatement rm_ps = null;
		PreparedStatement res_ps = null;
		PreparedStatement inst_ps = null;
		PreparedStatement mcdef_ps = null;
		PreparedStatement mcval_ps = null;
		
		ResultSet rm_rs = null;
		ResultSet res_rs = null;
		ResultSet inst_rs = null;
		ResultSet mcdef_rs = null;
		ResultSet mcval_rs = null;

		// current resource & context
		
		String currentResource    = null;
		String currentContext     = null;

		// current instance data
	
		String currentInstKey     = null;

		// current MC data 

		String currentMetricStat      = null;
		String currentMetricName      = null;
		String currentCategoryName    = null;
		String currentCategoryValue   = null;
		double currentMetricValue  = 0;

		
		// debug info

		Object params[] = new Object[4];
		params[0] = rmKey;
		params[1] = resourceName;
		params[2] = contextName;
		params[3] = new Long(filter);
		svc.entry(2, this, methodName, params);

		// computes the actual starting time
		long timeFilter = getTimeFilter(filter);
		
		// initialize the arraylist to collect data to be formatted
		arList = new ArrayList();
		
		try
    	{
			//	get a reader connection
			conMgr.getConnection();
        	
			// prepare statement
						
			//resource manager 
			rm_ps = queMgr.getPreparedStatement("GET_RM4HD_QUERY");
			// Parameter 1 of res_ps is bound inside the loop for each manager row.
			rm_ps.setString(1, rmKey);
			
			//resource
			if ((resourceName != null) && !resourceName.equals(""))
				{
				// local only filter by resource context
				if ((contextName != null) && !contextName.equals(""))
				{
						// Parameter 1 is the manager id, set in the loop; 2 is the resource and 3
						// the context.
						res_ps = queMgr.getPreparedStatement("GET_RESOURCES4HD2_QUERY");
						res_ps.setString(2, resourceName);
						res_ps.setString(3, contextName);
							//instance
						if (instanceNames.isEmpty())
							inst_ps = queMgr.getPreparedStatement("GET_INSTANCES4HD_QUERY");
						else 
							if (instanceNames.size() == 1 ) 
							{
								// single instance
								String instName = (String)instanceNames.iterator().next();
								// Parameter 1 is the resource-context id, set in the loop; 2 is
								// the UTF-8 bytes of the single instance name. Any other non-empty
								// set uses the unfiltered query and is filtered in Java below.
								inst_ps = queMgr.getPreparedStatement("GET_INSTANCES4HD1_QUERY");
								inst_ps.setBytes(2, instName.getBytes("UTF8"));
							}
							else
								// filters by context,resource,instance
								inst_ps = queMgr.getPreparedStatement("GET_INSTANCES4HD_QUERY");
								
				}
				else
						{
						// filter on resource
							res_ps = queMgr.getPreparedStatement("GET_RESOURCES4HD1_QUERY");
							// Parameter 2 is the resource name; parameter 1 is set in the loop.
							res_ps.setString(2, resourceName);
							inst_ps = queMgr.getPreparedStatement("GET_INSTANCES4HD_QUERY");
						}
				}
			else
				{
					// no filter on resource
					res_ps = queMgr.getPreparedStatement("GET_RESOURCES4HD_QUERY");
					// A context name with no resource name is ignored, and every resource context
					// of the manager is read.
					inst_ps = queMgr.getPreparedStatement("GET_INSTANCES4HD_QUERY");
				}
			// Prepared once and rebound on every pass of the loops below.
			mcdef_ps = queMgr.getPreparedStatement("GET_MC4HD_QUERY");
			mcval_ps = queMgr.getPreparedStatement("GET_MCVALUES_QUERY");
			// Holds definitions keyed by "metricID-categoryID" across all resource contexts. It is
			// never cleared, so a later definition with the same key replaces an earlier one.
			Map mcMap = new HashMap();
			// loop in all resource managers
    		rm_rs = rm_ps.executeQuery();
			while (rm_rs.next())
			{
				// iter in all the resources of a single resource manager
				res_ps.setLong(1, rm_rs.getLong("ID"));
				res_rs = res_ps.executeQuery();    	    	
    			while (res_rs.next())
    				{
    				
    		    	// Initialization

    				currentResource = res_rs.getString("Resource");
    		    	currentContext = res_rs.getString("Context"); 
    		    	long rcid = res_rs.getLong("RCID");

    	    			// get definitions for this RC
       	    			mcdef_ps.setLong(1, rcid);
       	    			mcdef_ps.setLong(2, rcid);
       	    			mcdef_rs = mcdef_ps.executeQuery();
       	    			// Declared per resource context and reused for the value rows below.
       	    			long currentMetricID; 
       	    			long currentCategoryID;
       	    			while (mcdef_rs.next())
       	    			{
        	    			currentMetricName       = mcdef_rs.getString("Metric");
        	    			currentMetricStat       = mcdef_rs.getString("Stat");  
        	    			currentCategoryName     = mcdef_rs.getString("Category");
							currentMetricID 		= mcdef_rs.getLong("MID");
							currentCategoryID 		= mcdef_rs.getLong("CID");
	    					MetricCategory currentMC = new MetricCategory(
							currentMetricID,
							currentCategoryID,
							currentMetricName, 
							currentMetricStat, 
							currentCategoryName);
							// For metric id 12 and category id 0 the key is "12-0".
							mcMap.put(currentMC.getKey(), currentMC);	
       	    			}
						mcdef_rs.close();
					
						// iter in all instances for a resource context
						inst_ps.setLong(1, rcid);
       					inst_rs = inst_ps.executeQuery();
						while (inst_rs.next())
							{
        		    	long    currentInstanceID;
 						MetricCategory mc = null;
							currentInstanceID = inst_rs.getLong("IID");
							byte [] tmpcurrentInstKey = inst_rs.getBytes("InstanceKey");
							// Before any values are read, instances whose key is not in a
							// non-empty instanceNames are skipped.
							try {
							// the key coming from the RM is UTF-8 encoded
							currentInstKey = new String(tmpcurrentInstKey, "UTF8");
							} catch (UnsupportedEncodingException ue) {
								//we should never have this problem
								svc.traceException(this, "getHistoricalData", ue);
							}	
    	    			// filters by instance key
       	    			if (!instanceNames.isEmpty() ) 
							if (!instanceNames.contains(currentInstKey)) 
								// skip this instance
								continue;
							// get all the metric data for this instance
							// filter by time
							mcval_ps.setLong(1, currentInstanceID);
                            // The query takes the instance id and the start time twice, in
                            // positions 1 to 4.
                            mcval_ps.setLong(2, timeFilter);
							mcval_ps.setLong(3, currentInstanceID);
                            mcval_ps.setLong(4, timeFilter);
       	    				mcval_rs = mcval_ps.executeQuery();
							// loops thru each metric
       	    				while (mcval_rs.next())
							{
								// get the current MC
								currentMetricID = mcval_rs.getLong("MID");
								currentCategoryID = mcval_rs.getLong("CID");
								// Must build the same string as MetricCategory.getKey; otherwise
								// every lookup misses and the row is skipped.
								String key = getMCKey(currentMetricID, currentCategoryID);
								mc = null;
								try {
									mc = (MetricCategory)mcMap.get(key);
								} catch (Exception e) { }
								// sanity check
								if (mc == null)
									continue;
	    	        		// getLong returns 0 for SQL NULL, so such rows get time 0.
	    	        		Long logTime = new Long(mcval_rs.getLong("LogTime"));
							long currentTime = 0;
							if (logTime != null) 
							currentTime = logTime.longValue();
							currentMetricName = mc.getMetricName();
            				if (!currentMetricName.equals(""))
	        				{
	        					Double valueMetricData = new Double(mcval_rs.getDouble("MetricData"));
		    					// The value is passed on unchanged, fractional part included.
		    					currentMetricValue = valueMetricData.doubleValue();
		    					currentMetricStat = mc.getMetricStat();
		    				}
		    				else
		    				{
    							// In category rows the metric stat and value keep earlier values,
    							// but they are ignored because the metric name is empty.
    							currentCategoryName = mc.getCategoryName();
    							currentCategoryValue = mcval_rs.getString("CategoryData");
		    				}
		          	        arList.add(
		          	        				getHistoricalDataElement(
		    									currentResource,
		          	            				currentContext,
		          	            				currentInstKey,
		          	            				currentTime,
		          	            				currentMetricName,
		          	            				currentMetricStat,
		          	            				currentMetricValue,
		          	            				currentCategoryName,
		          	            				currentCategoryValue
		          	            			)
		          	        			);
							} //while metric
							mcval_rs.close();
							} //while instance
							inst_rs.close();
						} //while resource context
						res_rs.close();
				} // while resource manager
				rm_rs.close();
    	} // try
		catch(SQLException ex)
    	{
        	svc.traceException(this, methodName,"Unexpected exception :" , ex);
    		svc.logMsg(-3, this, methodName, "ARE1554E", rmKey);
    	}
		catch( UnsupportedEncodingException ex ) {
			svc.traceException( this, methodName,"UTF8 encoding not supported :" , ex );
			svc.logMsg(-3, this, methodName, "ARE1554E", rmKey);
		}
		finally
		{	
			conMgr.releaseConnection();
		}	

    	// sets the output data structure in order 
    	// to be returned to the client
    	if (arList.size() > 0)
    	{
    		HistoricalElement[] histElements = new HistoricalElement[arList.size()];
    		arList.toArray( histElements);
    		iter = new HistoricalElementIteratorImpl(histElements);
    		svc.logMsg(-1, this, methodName, "ARE1550I", rmKey);
    		// invokes the DBDataFormatter to pass from DB data format
    		// to RMDataHandler format
    		LoggedDataFormatterImpl logDataFormatter = 
    			new LoggedDataFormatterImpl();
    		try { logDataFormatter.parse(iter, resTable);
    		}
    		catch (Exception e ) { 
    			svc.traceException("DBReader", methodName, "Unexpected exception :", e);
    			svc.logMsg(-3, this, methodName, "ARE1552E", rmKey);
    		}
    		// Unlike getHistoricalInstances, this wraps the parsed table as HistoricalData.
    		logData = new HistoricalData(resTable);
    		svc.logMsg(-1, this, methodName, "ARE1553I", rmKey);
    		
    	}
    	else
    		// no data found in the DB meeting
    		// the input data request
    		svc.logMsg(-1, this, methodName, "ARE1551I", rmKey);
		svc.exit(2, this, methodName, logData);
		return logData;
		
	}
	/**
	 * Returns the warehouse data logged since the specified time.
	 * @param timeFilter The starting time, in seconds since 1970 Jan. 1
	 * @return WHElementIterator, or null if no data was found
	 */
	public WHElementIterator getWarehouseData(long timeFilter) {
		// reader connection & preparedStatement
		PreparedStatement pstmt = null;
		// the output data structures to get results from DB
		ResultSet rs = null;
		WHElementIterator iter = null;
		// the intermediate data structures used before to  populate the output data structures
		ArrayList arList = null;

		// Bound at positions 1 and 3, with the start time at positions 2 and 4.
		int warehouse = 1;
		final String methodName = "getWarehouseData";
		svc.entry(2, this, methodName, new Long(timeFilter));

		// query the database
		try {
			// get a reader connection
			conMgr.getConnection();
			svc.traceMsg(2, this, methodName, "The connection to the DB has been successfully retrieved.");
			// get a preparedStatement from the QueryMgr
			pstmt = queMgr.getPreparedStatement("getWarehouseDataQuery");
			pstmt.clearParameters();
			pstmt.setInt(1, warehouse);
			pstmt.setLong(2, timeFilter);
			pstmt.setInt(3, warehouse);
			pstmt.setLong(4, timeFilter);
			rs = pstmt.executeQuery();
			arList = new ArrayList(); 
			while (rs.next()) {
				// The factory reads the current row of rs, so it must run before the next call to
				// rs.next().
				arList.add(WhElementFactory.createElement(rs));
			} // end while
			// releases the ResultSet # to avoid incompatibility with various JDBC driver
			// implementations
			rs.close();
			// sets the output data structure in order to be returned to the client
			if (arList.size() > 0) {
				WHElement whElements[] = new WHElement[arList.size()];
				arList.toArray( whElements);
				// iter stays null when no row is found or an SQLException occurs.
				iter = new WhElementIteratorImpl(whElements); 
				svc.logMsg(-1, this, methodName, "ARE1547I");
			} else
				 // no data found in the DB meeting  the input data request
				svc.logMsg(-1, this, methodName, "ARE1548I");
		} catch (SQLException ex) {
			svc.traceException( this, methodName, "Unexpected exception :", ex );
			svc.logMsg(-3, this, methodName, "ARE1546E");
		} finally
		{	
			// release the connection
			conMgr.releaseConnection();
			svc.traceMsg( 2, this, methodName, "The connection to the DB has been successfully released.");
		}
        svc.exit( 2, this, methodName, iter );
		// returns the iterator to the client
    	return iter;
	}
	
	/**
	 * Converts an age in hours into an epoch time in seconds. At now = 1,000,000,000 s, maxHours
	 * is 277,778 and filter 24 gives 999,913,600. A filter of maxHours or more returns 0, meaning
	 * all data. The guard keeps the result at or above 0 and stops filter * 3600 from overflowing.
	 * A negative filter gives a time in the future.
	 */
	private long getTimeFilter( long filter )
	{
		// computes the actual starting time
		// in seconds since 1970 Jan. 1
		long timeFilter = 0;
		
    	// gets the actual time (in secs.)
		Date currentDate = new Date(); 
		long currentDateinSec = currentDate.getTime()/1000;
		// the maximum # of hours allowed
		long maxHours = currentDateinSec/3600 + 1;
		// sets the filter, checking if is out of limit
		if (filter < maxHours)
				timeFilter =  currentDateinSec - (filter * 3600);
		currentDate = null;
		return timeFilter;
	}

	// this is a singleton, private constructor
	private DBReader() {
		// If configuration throws RMEException, svc and queMgr stay null. conMgr is set outside
		// the try, so it is always assigned.
		try {
			svc = Config.getInstance().getServiceabilityUtility();
			queMgr = QueryMgr.getInstance();
		} // end try
		catch (RMEException ex) {  }
		conMgr = ConnectionManager.getInstance();
	}
	// ref to the unique instance of this class
    protected static DBReader singleton = null;
    private Serviceability svc;
    private ConnectionManager conMgr;
    private QueryMgr queMgr;
    
    /**
     * For m = 12 and c = 3 it returns "12-3". The format must match MetricCategory.getKey.
     */
    static String getMCKey(long m, long c)
    {
    	return new String(new StringBuffer().append(m).append("-").append(c).toString());
    }
    
    /**
     * One metric/category definition of a resource context. Equality and hash depend only on the
     * two ids; the names and stat are ignored.
     */
    class MetricCategory {
		long   metricID;
		long   categoryID;
		String categoryName;
		String metricName;
		String metricStat;
		
		public MetricCategory( long mID, long cID, String mName, String mStat, String cName )
		{
			metricID = mID;
			categoryID = cID;
			metricName = mName;
			metricStat = mStat;
			categoryName = cName;
		}
		public String getKey()
		{
			return new StringBuffer().append(metricID).append("-").append(categoryID).toString();
		}
		public int hashCode()
		{
			return getKey().hashCode();
		}
		public boolean equals(Object o)
		{
			if (o == null)
				return false;
			else
				if (o instanceof MetricCategory)
				{
					MetricCategory t = (MetricCategory)o;
					return (this.metricID == t.getMetricID() && this.categoryID == t.getCategoryID() );
				}
				else
					return false;
		}
		public String toString()
		{
			return new StringBuffer().
			append("metricID= ").append(metricID).
			append("; categoryID=").append(categoryID).
			append("; metricName=").append(metricName).
			append("; metricStat=").append(metricStat).
			append("; categoryName=").append(categoryName).
			append(".").toString();
		}

		public long getCategoryID() {
			return categoryID;
		}

		public String getCategoryName() {
			return categoryName;
		}

		public String getMetricName() {
			return metricName;
		}

		public String getMetricStat() {
			return metricStat;
		}

		public long getMetricID() {
			return metricID;
		}
    	
    }
}
