package com.ibm.workplace.util.lightpersist;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This solution uses the sysdummy1 table which is built-in with DB2
 **/

public class DB2SqlUtilities
{

    private static final String _dummyTable = "SYSIBM.SYSDUMMY1";
    private static final String _catalogColTable = "SYSCAT.COLUMNS";

    // ----------------------------------------------------------------
    /**
     * getColumnLength retrieves the length of a variable length column.
     * 
     * @param dc
     *            A DataConnector
     **/

    public static int getColumnLength(DataConnector dc, String table, String column) throws PersistenceException
    {
        int length = 0;

        ResultSet rs = null;

        // SQL will be made up of a table name, a column name
        // and a subquery that identifies the current schema
        String sql = "SELECT LENGTH FROM " + DB2SqlUtilities._catalogColTable + " WHERE TABNAME = ? AND COLNAME = ?"
                + " AND " + "TABSCHEMA = " + "(SELECT CURRENT SCHEMA FROM " + DB2SqlUtilities._dummyTable + ")";

        // Table and column are bound as parameters and compared exactly with the catalog names, so
        // they must match the case DB2 stored them in. The subquery limits the match to the
        // current schema.
        try
        {
            // Prepare the statement
            dc.prepareStatement(sql);

            // Set the ? parameters
            int i = 0;
            dc.setString(++i, table);
            dc.setString(++i, column);

            // Execute the query
            rs = dc.executeQuery();

            // Retrieve the value from the resultset if there is one
            if (rs != null && rs.next())
            {
                // Only the first row is read.
                length = rs.getInt(1);
            }

            // No row leaves length 0, so an unknown table or column is reported here as an invalid
            // length. This exception is not caught by the SQLException handler below.
            if (length <= 0)
                throw new PersistenceException(PersistResources.getString("err.db2.invalid.col.length", String
                        .valueOf(length), table, column));
        }
        catch (SQLException se)
        {
            throw new PersistenceException(PersistResources.getString("err.db2.no.col.length", table, column, se
                    .getMessage()), se);
        }
        finally
        {
            // Close the resultset properly if we got one back
            if (rs != null)
                DB2SqlUtilities.closeResultSetFinal(rs);
        }
        return length;
    }

    // ----------------------------------------------------------------
    /**
     * getCurrentSchema
     **/

    public static String getCurrentSchema(DataConnector dc) throws PersistenceException
    {
        String currSchema = null;
        ResultSet rs = null;

        String sql = "SELECT CURRENT SCHEMA FROM " + DB2SqlUtilities._dummyTable;

        try
        {
            // Prepare the statement
            dc.prepareStatement(sql);

            // Execute the query
            rs = dc.executeQuery();

            // Retrieve the value from the result set if there is one
            if (rs != null && rs.next())
            {
                // Null both when no row comes back and when the value is NULL, and either one is
                // an error.
                currSchema = rs.getString(1);
            }

            if (currSchema == null)
                throw new PersistenceException(PersistResources.getString("err.db2.none.currschema"));
        }
        catch (SQLException se)
        {
            throw new PersistenceException(PersistResources.getString("err.db2.currschema", se.getMessage()), se);
        }
        finally
        {
            // Close the resultset properly if we got one back
            if (rs != null)
                DB2SqlUtilities.closeResultSetFinal(rs);
        }
        return currSchema;
    }

    // ----------------------------------------------------------------
    /**
     * closeResultSetFinal
     * 
     * @param rs
     *            The result set to be closed.
     */
    private static void closeResultSetFinal(ResultSet rs)
    {
        try
        {
            // A close failure is only logged, so it never replaces the method's result or an
            // exception already thrown.
            rs.close();
        }
        catch (SQLException ex)
        {
            PersistLogger.warn(PersistResources.getString("warn.result.set.close"), "Available", // Disposition
                    new Object[]
                    { ex.getMessage() }); // Parameter[0]
        }
    }
}
