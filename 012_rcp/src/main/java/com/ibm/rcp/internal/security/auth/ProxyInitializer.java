package com.ibm.rcp.internal.security.auth;

import com.ibm.rcp.internal.security.auth.ext.ExtLoginModuleFactory;
import com.ibm.rcp.security.auth.ConfigurationProvider;
import com.ibm.rcp.security.auth.ExtLoginModuleProxy;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is used to initialize the proxy targets for access to the login modules
 * contributed by providers via extension point.
 *
 */
  public class ProxyInitializer {
  
  	private static Logger s_logger = Logger.getLogger(ProxyInitializer.class.getPackage().getName());
  	
  	/**
  	 * Created eagerly when the class loads, so getInstance never returns null and needs no
  	 * locking.
  	 */
  	private static ProxyInitializer s_instance = new ProxyInitializer();
  	
  	/**
  	 * 
  	 * @return Returns the instance of the ProxyInitializer.
  	 */
  	public static ProxyInitializer getInstance() {
  		
  		return s_instance;
  	}
  	
  	/**
  	 * Private so that s_instance stays the only instance.
  	 */
  	private ProxyInitializer() {
  		
  	}
  	
  	/**
  	 * This method will initialize the proxy targets for the Extended login module.
  	 */
  	public void initialize(){
  		
  		// The level check skips the entering call when FINER tracing is off. Every call builds a
  		// new ConfigurationFederator and ExtLoginModuleFactory and hands them to the proxies.
  		if (s_logger.isLoggable(Level.FINER)) {
  			s_logger.entering(ProxyInitializer.class.getName(), "initialize"); //$NON-NLS-1$
  		}
  		
  		// instantiate the configuration provider implementation
  		ConfigurationFederator configuration = new ConfigurationFederator();
  		
  		// set the configuration proxy target
  		ConfigurationProvider.setTargetConfiguration(configuration);
  		
  		// set the extended login module proxy target
  		ExtLoginModuleProxy.setFactory(new ExtLoginModuleFactory());
  		
  		if (s_logger.isLoggable(Level.FINER)) {
  			s_logger.exiting(ProxyInitializer.class.getName(), "initialize"); //$NON-NLS-1$
  		}
  	}
  }
