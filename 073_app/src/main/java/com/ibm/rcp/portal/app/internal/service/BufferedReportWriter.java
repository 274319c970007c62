/*
 * Produces the same report as FileReportWriter but leaves the text in memory instead of writing a
 * file. Callers run write and then read the text through getBuffer, and setGuid resets the writer
 * so it can report on another application.
 */
package com.ibm.rcp.portal.app.internal.service;

import com.ibm.wps.app.cai.guid.GUID;

public class BufferedReportWriter extends FileReportWriter
{
    public BufferedReportWriter(GUID guid)
    {
        // The guid-only parent constructor leaves file and path null, which is fine because this
        // write never calls writeFile.
        super(guid);
    }
    
    /* (non-Javadoc)
     * @see com.ibm.rcp.portal.app.internal.service.AbstractReportWriter#write()
     */
    public void write()
    {

        ApplicationReporter reporter = getReporter();
        if (reporter == null)
        {
            // Failure messages go into the buffer and write returns early, so the caller still
            // gets readable text.
            buffer.append("-------------------------------------------------\n"); //$NON-NLS-1$
            buffer.append("Unable to get the application reporter service\n"); //$NON-NLS-1$
            return;
        }

        if (!reporter.isValidApp(guid.toString()))
        {
            buffer.append("-------------------------------------------------\n"); //$NON-NLS-1$
            buffer.append(("No Composite Application found with GUID(" + guid + ")\n")); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }
        
        //
        //  Write app information
        //
        writeApp(reporter);
        // Sections are appended in a fixed order: application, then views, then features.
        writeViews(reporter);
        writeFeatures(reporter);
    }
    
    public StringBuffer getBuffer()
    {
        return buffer;
    }
    
    public void setGuid( GUID guid )
    {
        this.guid = guid;
        // A fresh buffer drops the earlier report; write only appends, so without this reset the
        // next report would follow the old one.
        buffer = new StringBuffer();
    }
}
