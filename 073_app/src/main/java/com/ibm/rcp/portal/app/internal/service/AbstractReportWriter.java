package com.ibm.rcp.portal.app.internal.service;

import com.ibm.rcp.portal.app.internal.reporting.ApplicationReporterImpl;
import com.ibm.wps.app.cai.guid.GUID;

import java.io.IOException;

import org.eclipse.core.runtime.IPath;
import org.osgi.framework.Bundle;

/**
 * Base for reports about one composite application. Subclasses append to buffer, and write()
 * decides where the text goes.
 */
public abstract class AbstractReportWriter
{
    protected IPath path;
    
    protected GUID guid;

    protected StringBuffer buffer;

    public AbstractReportWriter(GUID guid)
    {
        this.guid = guid;
        buffer = new StringBuffer();
    }

    public ApplicationReporter getReporter()
    {
        return ApplicationReporterImpl.INSTANCE;
    }
    
    /**
     * There are no resources to release here; subclasses may override.
     */
    public void close()
    {
        // do nothing
    }

    public abstract void write()
        throws IOException;

    /**
     * @param path the path for a report
     */
    public void setPath(IPath path)
    {
        this.path = path;
    }

    /**
     * @return the path for this report
     */
    public IPath getPath()
    {
        return path;
    }

    /**
     * Converts a state value into a string for that value
     * @param state the bundle state
     * @return the name of the state, or an empty string if unknown
     */
    protected String getStateString(int state)
    {
        // Only these five states have names. STOPPING, or any other value, falls through to the
        // empty string.
        if (Bundle.ACTIVE == state)
            return "ACTIVE"; //$NON-NLS-1$
        if (Bundle.INSTALLED == state)
            return "INSTALLED"; //$NON-NLS-1$
        if (Bundle.RESOLVED == state)
            return "RESOLVED"; //$NON-NLS-1$
        if (Bundle.STARTING == state)
            return "STARTING"; //$NON-NLS-1$
        if (Bundle.UNINSTALLED == state)
            return "UNINSTALLED"; //$NON-NLS-1$
        return ""; //$NON-NLS-1$
    }
    
}
