package com.ibm.amw.rme.impl.dbms;

import com.ibm.amw.rme.impl.common.DataLogRuntimeException;
import com.ibm.amw.rme.impl.common.LoggedCategoryImpl;
import com.ibm.amw.rme.impl.common.LoggedMetricImpl;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class is responsible for creating historical instance from the result set.
 */
public class HistoricalInstanceElementFactory {

	
	/**
	 * Builds an element that names the resource, context, instance and metric or category, with no
	 * logged time or values. It reads only the current row.
	 */
	public static HistoricalElement createElement(ResultSet rs) {
		try {
			HistoricalElementImpl element = new HistoricalElementImpl();
			element.setResource(getString(rs,"Resource"));
			element.setContext(getString(rs,"Context"));
			element.setInstanceKey(getStringUTF8(rs,"InstanceKey"));

			String metricName = getString(rs,"Metric");
			// As in HistoricalDataElementFactory, a non-empty Metric column selects a metric,
			// otherwise a category.
			if (!metricName.equals("")) {
				String typeStat = getString(rs,"Stat");
				element.setMetric(new LoggedMetricImpl(metricName,typeStat));
			}
			else {
				String categoryName = getString(rs,"Category");
				element.setCategory(new LoggedCategoryImpl(categoryName));
			}
			return element;
		} catch (SQLException sqle) {
			// The stack trace is printed before wrapping, so it appears even if the caller catches
			// the wrapper.
			sqle.printStackTrace();
			throw new DataLogRuntimeException("Unable to create an element1 ", sqle);
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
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
		// Unlike HistoricalDataElementFactory, a read failure propagates here and ends in
		// DataLogRuntimeException.
		String ret = null;
		ret = rs.getString(columnName);
		return ret;
	}
}
