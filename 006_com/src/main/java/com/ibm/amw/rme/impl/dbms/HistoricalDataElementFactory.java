package com.ibm.amw.rme.impl.dbms;

import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.impl.common.DataLogRuntimeException;
import com.ibm.amw.rme.impl.common.LoggedCategoryImpl;
import com.ibm.amw.rme.impl.common.LoggedMetricImpl;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class is responsible for creating <code>Historical element</code> from <code>result set</code>.
 * 
 */
public class HistoricalDataElementFactory {

	private Serviceability svc;
	
	private static final String trcComp = "HistoricalDataElementFactory";

	/**
	 * This method creates a <code>HistoricalElement</code> object from a <code>ResultSet</code> object.  
	 * @param rs
	 * @return <code>HistoricalElement</code>
	 */
	public static HistoricalElement createElement(ResultSet rs) {
		// Reads only the row the cursor is on now; the caller positions and advances rs. Any SQL
		// or decoding failure becomes an unchecked DataLogRuntimeException.
		try {
			HistoricalElementImpl element = new HistoricalElementImpl();
			element.setResource(getString(rs,"Resource"));
			element.setContext(getString(rs,"Context"));
			// The instance key is read as raw bytes and decoded as UTF-8 here, so the result does
			// not depend on the driver's character conversion.
			element.setInstanceKey(getStringUTF8(rs,"InstanceKey"));
			Long time = getLong(rs,"LogTime");
			// Time stays 0 when getLong could not read the column; JDBC also returns 0 for a SQL
			// NULL.
			long timeValue=0;
			if(time!=null){
 				timeValue = time.longValue();
			}
			
			String metricName = getString(rs,"Metric");
			// A non-empty Metric column marks a metric row, otherwise the row is a category row,
			// so an element carries exactly one of the two.
			if (!metricName.equals("")) {
				Double valueMetricData = getDouble(rs,"MetricData");
				String typeStat = getString(rs,"Stat");
				element.setMetric(new LoggedMetricImpl(metricName, timeValue,typeStat, valueMetricData.doubleValue()));
			}
			else {
				String categoryName = getString(rs,"Category");
				String categoryValue = getString(rs,"CategoryData");
				element.setCategory(new LoggedCategoryImpl(categoryName, timeValue, categoryValue));
			}
			return element;
		} catch (SQLException sqle) {
			throw new DataLogRuntimeException("Unable to create an element1 ", sqle);
		} catch (UnsupportedEncodingException uee) {
			throw new DataLogRuntimeException("Unable to create an element2", uee);
		}

	}

	/**
	 * Reads the given column as raw bytes and decodes them as UTF-8.
	 * @param rs - The result set from which to obtain the data
	 * @param columnName - name of the column
	 * @return String - decoded value
	 * @throws SQLException
	 * @throws UnsupportedEncodingException
	 */
	private static String getStringUTF8(ResultSet rs, String columnName) 
	throws SQLException, UnsupportedEncodingException {
		// Java requires every platform to support UTF-8, also under the alias "UTF8".
		byte[]  val = rs.getBytes(columnName);
		return (new String (val, "UTF8"));
	}
	
	/**
	 * This function is used to get java String object for a given column name
	 * @param rs - The result set from which to obtain the data
	 * @param columnName - name of the column 
	 * @return String -  converted value
	 * @throws SQLException
	 * @throws UnsupportedEncodingException
	 */
	private static String getString(ResultSet rs, String columnName) 
	throws SQLException, UnsupportedEncodingException {
		String methodName="getString";
		Serviceability svc = getTracer();
		String ret = null;
		try{
			 // A read failure is traced and yields null instead of propagating, despite the throws
			 // clause.
			 ret = rs.getString(columnName);
		}
		catch(SQLException sqle){
			svc.traceException(trcComp,methodName,"Uncaught exception",sqle);
		}
		return ret;
	}
	
	/**
	 * Gets a long typed data from java.sql.ResultSet.
	 * @param rs Result set
	 * @param columnName The name of the column
	 * @return Long Boxed long data
	 * @throws SQLException
	 */
	private static Long getLong(ResultSet rs,String columnName)throws SQLException{
		String methodName="getLong";
		Serviceability svc = getTracer();
		Long ret = null;
		try{
			// getLong returns 0 for SQL NULL, so a null result here only means the read itself
			// failed.
			long time = rs.getLong(columnName);
			ret = new Long(time);
		}catch(SQLException sqle){
			svc.traceException(trcComp,methodName,"Uncaught exception",sqle);
		}
		return ret;
	}
	
	/**
	 * Gets a double typed data from java.sql.ResultSet
	 * @param rs Result set
	 * @param columnName The name of the column
	 * @return Boxed double data
	 * @throws SQLException
	 */
	private static Double getDouble(ResultSet rs,String columnName)throws SQLException{
		String methodName="getDouble";
		Serviceability svc = getTracer();
		Double ret = null;
		try{
			double metricValue = rs.getDouble(columnName);
			ret = new Double(metricValue);
		}catch(SQLException sqle){
			svc.traceException(trcComp,methodName,"Uncaught exception",sqle);
		}
		return ret;
	}
	
	/**
	 * Get a <code>Serviceability</code> object
	 * @return <code>Serviceability</code>
	 */
	private static Serviceability getTracer(){
		Serviceability trace = null;
		try {
			trace = Config.getInstance().getServiceabilityUtility();
		}
		catch (RMEException ex) {
			// sink
		}
		return trace;
	}

}
