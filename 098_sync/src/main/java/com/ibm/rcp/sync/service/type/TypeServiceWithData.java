/*
 * Extends a type service with per-type data storage, covering default, current, added, updated and
 * removed data, plus initialize and terminate hooks.
 */
package com.ibm.rcp.sync.service.type;

import com.ibm.rcp.sync.manager.exception.SyncException;

public interface TypeServiceWithData extends TypeService
{
    public abstract SUTypeData getDefaultTypeData(String type) throws SyncException;
    public abstract SUTypeData getTypeData(String type) throws SyncException;
    public abstract SUTypeData addTypeData(String type, SUTypeData data) throws SyncException;
    public abstract void updateTypeData(String type, SUTypeData data) throws SyncException;
    public abstract void removeTypeData(String type) throws SyncException;
    /**
     * These lifecycle calls declare no checked exceptions, unlike the data operations above.
     */
    public abstract void initialize();
    public abstract void terminate();
}
