package com.ibm.amw.rme.impl.warehouse;

import com.ibm.amw.rme.impl.common.DataLogRuntimeException;
import com.ibm.amw.rme.impl.common.LoggedCategoryImpl;
import com.ibm.amw.rme.impl.common.LoggedMetricImpl;
import com.ibm.amw.rme.rmdata.WHElement;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Utility class to instantiate new WhElement objects.
 * 
 */
public class WhElementFactory {

    /**
     * Creates a new WHElement object instance and initializes it 
     * with values from the passed ResultSet.
     * 
     * @param rs ResultSet representing one row returned by the database query.
     * @return WHElement
     */
    public static WHElement createElement(ResultSet rs) {
        // A row with a non-empty Metric column becomes a metric element; any other row becomes a
        // category element. Exactly one of the two is set.
        try {

            WhElementImpl element = new WhElementImpl();

            element.setIdentifier(getString(rs, "Identifier"));

            element.setRmCategory(getString(rs, "RMCategory"));
            element.setResource(getString(rs, "Resource"));

            element.setContext(getString(rs, "Context"));
            // Read as raw bytes and decoded as UTF-8 rather than with the driver's string
            // conversion.
            element.setInstanceKey(getStringUTF8(rs, "InstanceKey"));

            // The same LogTime value stamps the element and the metric or category inside it.
            long time = getLong(rs, "LogTime");
            element.setTime(time);

            String metricName = getString(rs, "Metric");

            if (!metricName.equals("")) {
                double valueMetricData = getDouble(rs, "MetricData");
                String typeStat = getString(rs, "Stat");
                element.setMetric(new LoggedMetricImpl(metricName, time, typeStat, valueMetricData));
            }
            else {
                String categoryName = getString(rs, "Category");
                String categoryValue = getString(rs, "CategoryData");
                element.setCategory(new LoggedCategoryImpl(categoryName, time, categoryValue));
            }
            return element;
        }
        catch (SQLException sqle) {
            // Both checked exceptions are wrapped in DataLogRuntimeException, so callers see no
            // checked exception from this method.
            throw new DataLogRuntimeException("Unable to create an element ", sqle);
        }
        catch (UnsupportedEncodingException uee) {
            throw new DataLogRuntimeException("Unable to create an element", uee);
        }
    }

    /**
     * Returns the String UTF8-encoded value of a column with the column name
     * from the provided ResultSet row.
     * 
     * @param rs
     * @param columnName
     * @return String
     * @throws SQLException
     * @throws UnsupportedEncodingException
     */
    private static String getStringUTF8(ResultSet rs, String columnName) throws SQLException, UnsupportedEncodingException {
        byte[] value = rs.getBytes(columnName);
        return new String(value, "UTF8");
    }
    
    /**
     * Returns the String value of a column with the column name
     * from the provided ResultSet row.
     * 
     * @param rs
     * @param columnName
     * @return String
     * @throws SQLException
     * @throws UnsupportedEncodingException
     */
    private static String getString(ResultSet rs, String columnName) throws SQLException, UnsupportedEncodingException {
        return rs.getString(columnName);
    }       

    /**
     * Returns the long value of a column with the columnName from the
     * provided ResultSet row.
     * 
     * @param rs
     * @param columnName
     * @return long
     * @throws SQLException
     */
    private static long getLong(ResultSet rs, String columnName) throws SQLException {
        // For SQL NULL, JDBC getLong returns 0.
        return rs.getLong(columnName);
    }

    /**
     * Returns the double value of a column with the columnName from
     * the provided ResultSet row.
     * 
     * @param rs
     * @param columnName
     * @return double
     * @throws SQLException
     */
    private static double getDouble(ResultSet rs, String columnName) throws SQLException {
        // For SQL NULL, JDBC getDouble returns 0.0.
        return rs.getDouble(columnName);
    }

}
