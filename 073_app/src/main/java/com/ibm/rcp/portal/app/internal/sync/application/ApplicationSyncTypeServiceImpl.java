/*
 * Declares which sync unit type belongs to composite applications and builds units of it for the
 * sync framework. getSupportedTypes lists only the ApplicationSyncUnit class name, which is the
 * type registerForSync passes to the sync manager.
 */
package com.ibm.rcp.portal.app.internal.sync.application;

import com.ibm.rcp.sync.manager.event.SyncEventListener;
import com.ibm.rcp.sync.manager.util.SyncUnitCore;
import com.ibm.rcp.sync.service.sync.BaseSyncUnit;
import com.ibm.rcp.sync.service.type.TypeService;

/**
 * A synchronization Type Service which is responsible for Composite Applications type sync units.
 */

public class ApplicationSyncTypeServiceImpl implements TypeService {
    private static final String serviceId = "CompositeApplicationsSyncTypeService"; //$NON-NLS-1$
    /**
     * The array itself is returned by getSupportedTypes.
     */
    private static final String[] supportedTypes = { ApplicationSyncUnit.class.getName() };

    /* (non-Javadoc)
     * @see com.ibm.rcp.sync.service.ServiceComponent#getServiceId()
     */
    public String getServiceId() {
        return serviceId;
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.sync.service.type.TypeService#getSupportedTypes()
     */
    public String[] getSupportedTypes() {
        return supportedTypes;
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.sync.service.type.TypeService#getSyncServiceId(java.lang.String)
     */
    public String getSyncServiceId(String type) {
        // The type argument is ignored; the id is whatever service type a new
        // ApplicationSyncServiceFactoryImpl reports.
        ApplicationSyncServiceFactoryImpl factory = new ApplicationSyncServiceFactoryImpl();
        return factory.getServiceType();
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.sync.service.type.TypeService#createSyncUnit(java.lang.String,
     *      com.ibm.rcp.sync.manager.util.SyncUnitCore)
     */
    public BaseSyncUnit createSyncUnit(String type, SyncUnitCore core) {
        // Builds an ApplicationSyncUnit for any type string, wrapping the core the framework
        // supplies.
        return new ApplicationSyncUnit(type, core);
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.sync.service.type.TypeService#addSyncEventListener(com.ibm.rcp.sync.manager.event.SyncEventListener)
     */
    public void addSyncEventListener(SyncEventListener listener) {

    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.sync.service.type.TypeService#removeSyncEventListener(com.ibm.rcp.sync.manager.event.SyncEventListener)
     */
    public void removeSyncEventListener(SyncEventListener listener) {

    }

}
