package com.ibm.rcp.roaming.service.operations;

import com.ibm.rcp.roaming.service.interfaces.IRoamingMode;
import com.ibm.rcp.roaming.service.interfaces.IRoamingOperationResult;
import com.ibm.rcp.roaming.service.interfaces.IRoamingOperationSettings;
import com.ibm.rcp.roaming.service.interfaces.ITransportOperation;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeListener;

/**
 * Extension of the AbstractRoamingOperationJob which enables the operation to be used in the jobs framework.
 * 
 */
public class TransportOperation extends AbstractRoamingOperationJob implements ITransportOperation
{

    /**
     * Never assigned in this class, so getOperationResult returns null unless a subclass sets it.
     */
    protected IRoamingOperationResult _operationResult = null;

    protected IRoamingOperationSettings _roamingOperationSettings = null;

    protected IRoamingMode _operationMode = null;

    public TransportOperation(String name, IProgressMonitor parentMonitor)
    {
        super(name, parentMonitor);
    }

    /**
     * Name of the transport for this operation. Same as the jobs name.
     * 
     * @see ITransportOperation
     * 
     */
    public String getTransportName()
    {
        // The transport name is the job name passed to the constructor.
        return super.getName();
    }

    // @see Job.class
    public IStatus run(IProgressMonitor monitor)
    {
        // Does no work and always reports OK, whatever the monitor, settings or mode.
        return Status.OK_STATUS;
    }

    public void addRoamingJobListener(IJobChangeListener listener)
    {
        super.addJobChangeListener(listener);
    }

    /**
     * Nothing to release. The settings and mode references are left as they are.
     */
    public void dispose()
    {
    // NADA
    }

    public IRoamingOperationResult getOperationResult()
    {
        return _operationResult;
    }

    /**
     * Ignores the mode and always returns true. The mode is stored only through
     * setRoamingOperationSettings.
     */
    public boolean initialize(IRoamingMode operationMode)
    {
        return true;
    }

    /**
     * Passed to Job.schedule as a delay in milliseconds, widened from int.
     */
    public void schedule(int time)
    {
        super.schedule(time);
    }

    public void setRoamingOperationSettings(IRoamingOperationSettings roamingOperationSettings, IRoamingMode operationMode)
    {
        // Settings and mode are replaced together, so calling this with null clears both.
        this._roamingOperationSettings = roamingOperationSettings;
        this._operationMode = operationMode;
    }

    /**
     * @return Returns the mode for this operation object.
     */
    public IRoamingMode getRoamingOperationMode()
    {
        return _operationMode;
    }

    /**
     * @return Returns the settings for this operation object. These settings will
     *         override other means of configuring the operation..
     */
    public IRoamingOperationSettings getRoamingOperationSettings()
    {
        return _roamingOperationSettings;
    }

}
