/*
 * Hands the sync framework a type service for composite application units; getServiceType reports
 * the id of the service made by the latest getTypeService call.
 */
package com.ibm.rcp.portal.app.internal.sync.application;

import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.service.type.TypeService;
import com.ibm.rcp.sync.service.type.TypeServiceFactory;

/**
 * Instantiates an ApplicationSyncTypeServiceImpl
 * 
 */
public class ApplicationSyncTypeServiceFactoryImpl implements TypeServiceFactory {

    private ApplicationSyncTypeServiceImpl typeService;

    /* (non-Javadoc)
     * @see com.ibm.rcp.sync.service.type.TypeServiceFactory#getTypeService()
     */
    public TypeService getTypeService() throws SyncException {

        // A new type service is created on each call.
        this.typeService = new ApplicationSyncTypeServiceImpl();
        return this.typeService;

    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.sync.service.ServiceFactory#getServiceType()
     */
    public String getServiceType() {
        return typeService.getServiceId();
    }

}
