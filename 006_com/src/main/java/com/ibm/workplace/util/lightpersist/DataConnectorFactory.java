package com.ibm.workplace.util.lightpersist;

import com.ibm.workplace.util.logging.Log;
import com.ibm.workplace.util.logging.LogMgr;

import java.sql.Connection;

/**
 * Simple implementation of a factory for DataConnectors.
 */
public class DataConnectorFactory
{

	private static LogMgr _log = Log.get(DataConnectorFactory.class);

	/**
	 * Create a DataConnector and return it.
	 * 
	 * @param dbName
	 *            The name of the database
	 * @return The DataConnector, or null if no connection could be obtained
	 */
	public static DataConnector getDataConnector(String dbName)
	{
		DataConnector dc = null;
		// Any failure yields null instead of an exception, and it is logged only when trace
		// debugging is on. Callers must check for null.
		try
		{
			DBConnectionFactory dbFactory = DBConnectionFactory.getInstance();
			Connection con = dbFactory.getConnection(dbName);
			dc = new DataConnector();
			dc.setResourceName(dbName);
			dc.setConnection(con);
		}
		catch (Exception e)
		{
			if (_log.isTraceDebugEnabled())
				_log.traceDebug(e.getClass().getName(), "getDataConnector", "Exception", e);
		}
		return dc;
	}
}
