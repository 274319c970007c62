package com.ibm.amw.rme.impl.dbms;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;

/**
 * This class is a connection pool used to access the database.  
 * 
 * 
 */
class ConnectionManager {
		
	/**
	  * initializes the connection manager
	  */
	public static void init(String strUrl) {
		
		// Only the first non-null URL is kept, and later calls are ignored. A null URL leaves
		// getInstance throwing IllegalStateException.
		if (url == null) {
            url = strUrl;
        }
  
	}

	/** Get method for connection manager singleton.
	 * This method must be called after init(strUrl)
	 * @return the ConnectionManager instance. 
     */
    public static synchronized ConnectionManager getInstance() {
        if (singleton == null) {
            if (url == null) {
                throw new IllegalStateException
                    ("ConnectionManager has not been initialized");
            }
            singleton = new ConnectionManager();
        }
        
        return singleton;
    }
    	
	/**
	 * Returns an available connection from the pool.
	 */
    public synchronized Connection getConnection() {
    	final String methodName = "getConnection";
    	
        // Open connection if not done by another thread already
        if(!alreadyOpened) {
            try {
            	
                createConnection();
                alreadyOpened = true;
                
            } catch(SQLException sqlex) {
                svc.traceException(this, methodName, "Unexpected exception :", sqlex);
                return null;
            }
        }
        // connectionCount works as a permit count capped at MAX_CONNECTION (1). Every caller gets
        // the same Connection, so each getConnection must be paired with releaseConnection. The
        // loop rechecks the count after every wakeup.
        while(true) {
            if(connectionCount > 0) {
                connectionCount--;
                return con;
            } else {
                try {
                    wait();
                } catch(Exception ex) {
                    svc.traceException(this, methodName, "Unexpected exception :", ex);
                }
            }
        }
    }
	
    /**
	 * Releases the connection.
	 */
    public synchronized void releaseConnection() {
    	final String methodName = "releaseConnection";
    	
        // Check if at least one connection is available. A release after a getConnection that
        // could not open the connection (and returned null) adds no permit.
        if(alreadyOpened && connectionCount < MAX_CONNECTION) {
            connectionCount++;
            notify();
        }      	
    }

    /*
     * Check if the connection has been creared since more than 1 hour.
     * If so, refresh the connection
     */
    private synchronized void refreshConnection() {
    	final String methodName = "refreshConnection";
       
        actualTime = (new Date()).getTime();
        
        // force reinitialization of prepared statements every hour
        if ( (actualTime - creationTime) > REFRESH_PERIOD) {
            
            try {
                
            	if(con != null){
                	con.commit();
                	con.close();
               		con = null;
            	}
                createConnection();
                svc.traceMsg(2, this, methodName, "db connection successfully refreshed");
                
            } catch (Exception ex) {
                svc.traceException(this, methodName, "db connection refresh failed :", ex);
            }
            
        }
    }

	/*
	 * Create a connection and create its prepared statements
	 */
    private void createConnection() throws SQLException {

        con = DriverManager.getConnection(url);
        // Autocommit is off, so callers must commit their own work.
        con.setAutoCommit(false);

        // set creation time
        creationTime = (new Date()).getTime();
        
		// The prepared statements are created on this connection, so they are rebuilt whenever con
		// is replaced.
		createPreparedStatements();
		
        // Opening a connection adds the one permit that getConnection hands out.
        connectionCount++;
       
    }

	/*
	 * Create all the prepared statements for the requested database connection
	 */
	private void createPreparedStatements() throws SQLException {
		
		qm = QueryMgr.getInstance();
        qm.setPreparedStatement(con);
	}
	
    private ConnectionManager() {
    	try {
			config = Config.getInstance();
	    	svc = config.getServiceabilityUtility();
		} catch(RMEException ex) {
			throw new RuntimeException("ConnectionManager could not be configured", ex);
		}
    }

    private int     connectionCount  = 0;
    private boolean alreadyOpened    = false;
    private static final int MAX_CONNECTION = 1;
    private static String url  = null;

    /**
	 * The database connection.
	 */	
    private Connection con  = null;
    
	private Serviceability svc;
    private Config config;
    
    private QueryMgr qm = null;
    
    private long creationTime;       // creation time of db connections (returned by getTime())
    private long actualTime;         // New date.getTime value after the first one

    // Singleton definition
    protected static ConnectionManager singleton = null;

    private final static String COPYRIGHT = Copyright.str;

    private static final long REFRESH_PERIOD = 3600000; // Number of milliseconds after which connection and
    // prepared statements will be re-created
    private static final String trcComp = "ConnectionManager";
}
