package com.ibm.rcp.database.core.internal.listener;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * DBProgressMonitor implements the <code>IProgressMonitor</code> which is used to monitor
 * the progress of a database operation, such as query, insert, delete, update.
 *
 */
public class DBProgressMonitor implements IProgressMonitor {

    private String dataSourceId = null;
    /**
     * The shared singleton, taken once when this object is built.
     */
    private ListenerRegistry registry = ListenerRegistry.getInstance();

    /**
     * Constructs a new <code>DBProgressmonitor</code> that forwards all calls to
     * the monitors registered for the given data source.
     *
     * @param aDataSourceId the data source ID.
     */
    public DBProgressMonitor(final String aDataSourceId){
        this.dataSourceId = aDataSourceId;
      
    }
   
    /** @see IProgressMonitor#beginTask(String, int) */
    public void beginTask(final String aTaskName, final int aTotalWork) {
        // Each call goes to whatever monitors are registered for the ID at the moment of the call,
        // so monitors added after construction still receive it. With none registered, the call
        // does nothing.
        registry.fireBeginTask(this.dataSourceId, aTaskName, aTotalWork);
    }

    /** @see IProgressMonitor#done() */
    public void done() {
       registry.fireDone(this.dataSourceId);
        
    }

    /** @see IProgressMonitor#internalWorked(double) */
    public void internalWorked(final double aWorkedAmount) {
        registry.fireInternalWorked(this.dataSourceId, aWorkedAmount);
        
    }

    /** @see IProgressMonitor#isCanceled() */
    public boolean isCanceled() {
        // True as soon as any registered monitor reports cancel, and false when none are
        // registered.
        return registry.fireIsCanceled(this.dataSourceId);
    }

    /** @see IProgressMonitor#setCanceled(boolean) */
    public void setCanceled(final boolean isCancelled) {
        registry.fireSetCanceled(this.dataSourceId, isCancelled);
    }

    /** @see IProgressMonitor#setTaskName(String) */
    public void setTaskName(final String aTaskName) {
        registry.fireSetTaskName(this.dataSourceId, aTaskName);
    }

    /** @see IProgressMonitor#subTask(String) */
    public void subTask(final String aName) {
        registry.fireSubTask(this.dataSourceId, aName);
    }

    /** @see IProgressMonitor#worked(int) */
    public void worked(final int aWork) {
        registry.fireWorked(this.dataSourceId, aWork);
    }

 
}
