package com.ibm.amw.rme.impl.dbms;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.RMEMessages;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

/**
 * Entry point to the data-log database. The database is defined when the engine configuration
 * names a JDBC driver (datalog.db.jdbc.driver) that loads and a URL (datalog.db.url); then the
 * connection manager is set up for that URL and the reader and writer can be used.
 */
public class DBMgr {

	public static synchronized DBMgr getInstance() {
		if (singleton == null)
			singleton = new DBMgr();
		return singleton;
	}

	/** Whether data logging to a database is configured. */
	public boolean isDBDefined() {
		return dbDefined;
	}

	public DBReader getDBReader() {
		return DBReader.getInstance();
	}

	public DBWriter getDBWriter() {
		return DBWriter.getInstance();
	}

	private DBMgr() {
		final String methodName = "DBMgr";
		Config config;
		try {
			config = Config.getInstance();
		} catch (RMEException e) {
			return;
		}
		Serviceability svc = config.getServiceabilityUtility();
		String driver = config.getDataLogDriver();
		String url = config.getDataLogUrl();
		if (driver == null || driver.length() == 0 || url == null || url.length() == 0)
			return;
		try {
			Class.forName(driver);
		} catch (Throwable t) {
			svc.logMsg(Serviceability.ERROR, this, methodName, RMEMessages.ARE1537E, driver);
			return;
		}
		ConnectionManager.init(url);
		dbDefined = true;
	}

	private static DBMgr singleton = null;
	private boolean dbDefined = false;

	private final static String COPYRIGHT = Copyright.str;
}
