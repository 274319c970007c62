package com.ibm.rcp.net.http;

/**
 * Class that encapsulates the http timeout values.
 *
 * Note: this class does not support Serialization at this time
 */
public class HTTPTimeouts {
	
	/** 
	 * pref key for the connection timeout value
	 */
	public static final String PREF_CONNECTION_TIMEOUT = "CONNECTION_TIMEOUT"; //$NON-NLS-1$
	/** 
	 * pref key for the socket timeout value
	 */
	public static final String PREF_SOCKET_TIMEOUT = "SOCKET_TIMEOUT"; //$NON-NLS-1$
	/** 
	 * pref key for the factory timeout value
	 */
	public static final String PREF_FACTORY_TIMEOUT = "FACTORY_TIMEOUT"; //$NON-NLS-1$

	
	/** 
	 * Default connection timeout value (milliseconds)
	 * 
	 */
	public static int DEFAULT_CONNECTION_TIMEOUT = 60000;
	/** 
	 * Default socket timeout value (milliseconds)
	 * 
	 */
	public static int DEFAULT_SOCKET_TIMEOUT = 60000;
	/** 
	 * Default factory timeout value (milliseconds)
	 * 
	 */
	public static int DEFAULT_FACTORY_TIMEOUT = 60000;



	/**
	 * Each new instance starts from the DEFAULT_* values as they are at construction time. These
	 * statics are not final, so changing one affects only instances created afterwards.
	 */
	private int _ConnectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
	private int _socketTimeout = DEFAULT_SOCKET_TIMEOUT;
	private int _factoryTimeout = DEFAULT_FACTORY_TIMEOUT;
	
	/**
	 * Constructor
	 */
	public HTTPTimeouts() {
		super();
	}
	/** get the connection timeout value
	 * 
	 * @return int
	 */
	public int getConnectionTimeout() {
		return _ConnectionTimeout;
	}

	/** set the connection timout value (used to determine the time to
	 *  establish a connection to a target server)
	 * 
	 * @param timeOut
	 */
	public void setConnectionTimeout(int timeOut) {
		// No range check is made: zero, negative or any other int is stored as given. The same
		// holds for the other setters.
		_ConnectionTimeout = timeOut;
	}

	/** get the factory timeout value
	 * 
	 * @return int
	 */
	public int getFactoryTimeout() {
		return _factoryTimeout;
	}
	
	/** set the factory timout value
	 * 
	 * @param timeOut
	 */
	public void setFactoryTimeout(int timeOut) {
		_factoryTimeout = timeOut;
	}
	/** get the socket timeout value
	 * 
	 * @return int
	 */
	public int getSocketTimeout() {
		return _socketTimeout;
	}

	/** set the socket timeout value
	 * 
	 * @param timeOut
	 */
	public void setSocketTimeout(int timeOut) {
		_socketTimeout = timeOut;
	}
}
