/*
 * Serves as the login module factory for ExtLoginModuleProxy. It passes the property map to an
 * ExtLoginModuleLoader and returns the LoginModule that loader produces, logging entry and exit at
 * FINER around the call.
 */
package com.ibm.rcp.internal.security.auth.ext;

import com.ibm.rcp.internal.security.auth.ext.loader.ExtLoginModuleLoader;
import com.ibm.rcp.security.auth.ExtLoginModuleProxy;

import java.util.Map;
import java.util.logging.Logger;

import javax.security.auth.spi.LoginModule;

public class ExtLoginModuleFactory implements ExtLoginModuleProxy.ILoginModuleFactory {
    private static final String           CLASS_NAME                = ExtLoginModuleFactory.class.getName();
    private static Logger                 s_logger                  = Logger.getLogger(ExtLoginModuleFactory.class.getPackage().getName());
    /**
     * One loader per factory, created with the instance and reused for every request.
     */
    private ExtLoginModuleLoader          m_mapper                  = new ExtLoginModuleLoader();
    
    /*******************************************************************
     * Constructor.
     * 
     *******************************************************************
     */
    public ExtLoginModuleFactory() {
    }

    /*******************************************************************
     * Get the target login module given the properties passed.
     * 
     * @param properties
     *            login configuration and other relevant properties
     * 
     * @return login module for specified properties
     * 
     *******************************************************************
     */
    @SuppressWarnings("rawtypes")
	public LoginModule getTargetLoginModule(Map properties) {
        s_logger.entering(CLASS_NAME, "getTargetLoginModule", properties); //$NON-NLS-1$
        // Whatever the loader returns, null included, is logged and handed back unchanged.
        LoginModule loginModule = m_mapper.loadLoginModule(properties);
        s_logger.exiting(CLASS_NAME, "getTargetLoginModule", loginModule); //$NON-NLS-1$
        return loginModule;
    }

}
