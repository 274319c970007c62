package com.ibm.amw.rme.entry;

import com.ibm.amw.rme.ContextManager;
import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.HistoricalDataReader;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.RMManager;
import com.ibm.amw.rme.RMPackageManager;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.ContextManagerImpl;
import com.ibm.amw.rme.impl.Engine;
import com.ibm.amw.rme.impl.HistDataReader;
import com.ibm.amw.rme.impl.RMManagerImpl;
import com.ibm.amw.rme.impl.RMPackageManagerImpl;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.impl.dbms.DBMgr;

import java.util.Enumeration;

/**
 * Unique entry point for accessing and using all RM Engines classes and services 
 * and obtaining an engine instance.
 * 
 */
public class EngineFactory {
	static private Config config = null;
	static private String rmeExcMsg = null;
	static {
		// A Config failure is caught here, so loading the class never fails. Every static accessor
		// and getInstance then throw RMEException with the saved message.
		try {
			config = Config.getInstance();
		} catch (RMEException e) {
			rmeExcMsg = e.getMessage();
		}
	}

	private static EngineFactory theInstance = null;

	private com.ibm.amw.rme.Serviceability svc;

	private RMPackageManagerImpl rmPackageMgr;

	private RMManagerImpl rmMgr;
	
	private ContextManagerImpl contextMgr;

	/**
	 * Returns a handle to the RM package manager. 
	 * The package manager can be retrieved by calling the EngineFactory.getInstance() method first to obtain 
	 * a instance handle of the engine factory, which is used in turn to get the handle for RM package manager
	 * 
	 * @return RMPackageManager
	 */
	public RMPackageManager getRMPackageManager() {
		return rmPackageMgr;
	}

	/**
	 * Returns a handle to the RM manager.
	 * The RM manager can be retrieved by calling the EngineFactory.getInstance() method first to obtain 
	 * a instance handle of the engine factory, which is used in turn to get the handle for RM manager
	 * 
	 * @return RMManager
	 */
	public synchronized com.ibm.amw.rme.RMManager getRMManager() {
		return rmMgr;
	}

	/**
	 * Returns a handle to the context manager.
	 * 
	 * @return ContextManager
	 */
	public ContextManager getContextManager() {
		return contextMgr;
	}

	/**
	 * Returns a handle of data logging services.
	 * The data logging services can be retrieved by calling the EngineFactory.getInstance() method first to obtain 
	 * a instance handle of the engine factory, which is used in turn to get the handle for data logging services.
	 * 
	 * @return HistoricalDataReader
	 * @throws RMEException
	 */
	public HistoricalDataReader getHistoricalDataReader() throws RMEException {
		// hdr is non-null only if a database was defined when the factory was constructed.
		if (hdr != null)
			return hdr;
		else
			throw new RMEException("The DataLog function is not enabled");
	}

	/**
	 * Returns a handle to the service-ability utility for gaining access to the RME logging and tracing facilities.
	 * 
	 * @return Serviceability
	 * @throws com.ibm.amw.rme.RMEException
	 */
	static public Serviceability getLogUtility() throws RMEException {
		if (config != null)
			return config.getServiceabilityUtility();
		else
			throw new RMEException(rmeExcMsg);
	}

	/**
	 * Returns the set of names for which values in the possible set of 
	 * the RME instance configuration options are defined in the externalized
	 * properties.properties file
	 * 
	 * @return a set of names for which values are defined. 
	 * @throws RMEException
	 */
	static public Enumeration getConfigPropertyNames() throws RMEException {
		if (config != null)
			return config.getPropertyNames();
		else
			throw new RMEException(rmeExcMsg);
	}

	/**
	 * Returns an RME instance configuration property defined in the externalized
	 * properties.properties file
	 * @param propertyName is the name of the property
	 * @return String is the configuration property defined in the externalized properties.properties file
	 * @throws RMEException
	 */
	static public String getConfigProperty(String propertyName) throws RMEException {
		if (config != null)
			return config.getScalarProperty(propertyName);
		else
			throw new RMEException(rmeExcMsg);
	}

	/**
	 * Returns an instance of an engine factory refering to a RME instance configured for usage by its client ID. 
	 *  
	 * @param clientId client ID of the Resource Manager application
	 * @param restart The restart indicator value indicates if Resource Manager is from the previous Resource Manager run 
	 * @return EngineFactory
	 * @throws com.ibm.amw.rme.RMEException
	 */
	static public synchronized EngineFactory getInstance(String clientId, boolean restart) throws RMEException {
		if (config == null)
			throw new RMEException(rmeExcMsg);
		else {
			// The first caller's restart flag decides how the factory is built. Later calls return
			// that same instance and ignore both clientId and restart.
			if (theInstance == null)
				theInstance = new EngineFactory(restart);
			return theInstance;
		}
	}

	/**
	 * 
	 * @param restart
	 * @throws RMEException
	 */
	private EngineFactory(boolean restart) throws RMEException {
		final String methodName = "EngineFactory";
		svc = config.getServiceabilityUtility();
		svc.entry(Serviceability.DEBUG_MAX, this, methodName, new Boolean(restart));
		try {
			// Called before the managers are looked up, so the restart flag reaches the engine
			// before ContextManagerImpl calls the parameterless Engine.getInstance() from its
			// field initializer.
			Engine.getInstance(restart);
			rmPackageMgr = RMPackageManagerImpl.getInstance();
			rmMgr = RMManagerImpl.getInstance();
			contextMgr = ContextManagerImpl.getInstance(); 
			dbMgr = DBMgr.getInstance();
			// The historical data reader is created only when a database is defined. Otherwise hdr
			// stays null and getHistoricalDataReader always throws.
			if (dbMgr.isDBDefined())
				hdr = HistDataReader.getInstance();
		} catch (RMEException e) {
			// The failure is logged and rethrown. theInstance is assigned only after this
			// constructor returns, so it stays null and the next getInstance call tries
			// construction again.
			svc.logMsg(Serviceability.ERROR, this, methodName, "ARE1500E", new Boolean(restart));
			throw e;
		}
		svc.logMsg(Serviceability.INFO, this, methodName, "ARE1501I", new Boolean(restart));
		svc.exit(Serviceability.DEBUG_MAX, this, methodName);
	}

	private HistDataReader hdr = null;
	private DBMgr dbMgr = null;
	
	private static final String COPYRIGHT = Copyright.str;
}
