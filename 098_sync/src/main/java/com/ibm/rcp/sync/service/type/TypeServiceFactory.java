/*
 * Supplies a TypeService, reporting any failure to obtain one as SyncException.
 */
package com.ibm.rcp.sync.service.type;

import com.ibm.rcp.sync.manager.exception.SyncException;

public interface TypeServiceFactory
{
    public abstract TypeService getTypeService() throws SyncException;
}
