/*
 * Builds a plain-text report on one composite application and writes it to a file. The report has
 * the application's details and attributes, the views it references with their contributing
 * bundles' state, and its features with each plugin entry's bundle state. writeApp, writeViews and
 * writeFeatures each append to the buffer inherited from AbstractReportWriter, in that order.
 * writeFile then replaces the file's content with the whole buffer encoded as UTF-8.
 * BufferedReportWriter reuses the three append methods but keeps the text in memory.
 */
package com.ibm.rcp.portal.app.internal.service;

import com.ibm.rcp.portal.app.internal.util.CompositeApplicationFeatureManager;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.guid.GUID;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IFeatureReference;
import org.eclipse.update.core.IPluginEntry;
import org.osgi.framework.Bundle;

public class FileReportWriter extends AbstractReportWriter
{

    /**
     * writeFile uses this file directly, so only the two-argument constructor readies an instance
     * for write.
     */
    protected File file;
    
    public FileReportWriter(GUID guid, File file)
    {
        super(guid);
        this.file = file;
        // The absolute path is recorded so that getPath reports where the report goes.
        this.path = new Path(file.getAbsolutePath());
    }
    
    public FileReportWriter(GUID guid)
    {
        super(guid);
    }
    
    public void write()
        throws IOException
    {

        ApplicationReporter reporter = getReporter();

        //
        //  First check to see if we have an application that corresponds
        //  to the guid
        //
        if (!reporter.isValidApp(guid.toString()))
        {
            // For an unknown GUID the file holds only this message, and the buffer is not used.
            writeFile("No Composite Application found with GUID(" + guid + ")");//$NON-NLS-1$ //$NON-NLS-2$
            return;
        }
        //
        //  Write app information
        //
        writeApp(reporter);
        writeViews(reporter);
        writeFeatures(reporter);
        // The whole buffer is written once every section is appended; the buffer is not cleared,
        // so a second write repeats the first report's text.
        writeFile(buffer.toString());
    }
    
    /**
     * @param buf
     * @throws IOException
     */
    protected void writeFile( String buf )
        throws IOException
    {
        // Deleting and recreating the file means the new report replaces any earlier one instead
        // of adding to it.
        file.delete();
        file.createNewFile();
        BufferedOutputStream fsout = new BufferedOutputStream(new FileOutputStream(file));
        try
        {
            // The UTF-8 bytes are copied in chunks of up to 1024 bytes, and offset and indx stay
            // 0. A 2500-byte report, for example, is read as 1024, 1024 and 452 bytes, then -1
            // ends the loop.
            int size = 1024;
            byte[] byteArray = new byte[size];
            int indx = 0, read;
            int offset = 0;
            BufferedInputStream bin = new BufferedInputStream(new ByteArrayInputStream(buf.getBytes("UTF-8"))); //$NON-NLS-1$
            while ((read = bin.read( byteArray, offset, size )) != -1)
            {
                fsout.write( byteArray, indx, read );
            }
            bin.close();
            fsout.flush();
        }
        finally
        {
            // The finally block closes the output stream even when reading or writing throws.
            fsout.close();
        }
    }
    
    /**
     * 
     * Appends application information to the buffer for the next write() call
     *
     * @param reporter
     */
    protected void writeApp(ApplicationReporter reporter)
    {

        buffer.append("-------------------------------------------------\n"); //$NON-NLS-1$
        buffer.append("Report for application " + guid.toString() + "\n");//$NON-NLS-1$ //$NON-NLS-2$
        // Concatenation prints a null name or owner as the text null, while a null date is shown
        // as a single space.
        buffer.append("Name          = \t" + reporter.getName(guid.toString()) + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
        buffer.append("GUID          = \t" + guid.toString() + "\n");//$NON-NLS-1$ //$NON-NLS-2$
        
        Date lastModified = reporter.getLastModified(guid.toString());
        buffer.append("Last modified = \t" + (lastModified == null ? " " : lastModified.toString()) //$NON-NLS-1$ //$NON-NLS-2$
                + "\n");
        
        buffer.append("Owner ID      = \t" + reporter.getOwner(guid.toString()) + "\n");//$NON-NLS-1$ //$NON-NLS-2$
        CompositeApplication app = reporter.getApplication(guid.toString());
        Map attributes = null;
        // The URL and the attributes are reported only when an application object is found.
        if(app!= null)
        {
            buffer.append("URL           = \t" + app.getUrlAsString() + "\n");//$NON-NLS-1$ //$NON-NLS-2$
            attributes = app.getAttributes();
        }
        
        // When there are no attributes the whole section, heading included, is left out and the
        // method returns here.
        if(attributes==null || attributes.isEmpty())
            return;
        
        Set keys = attributes.keySet();
        Iterator iter = keys.iterator();
        buffer.append("--Attributes--\n"); //$NON-NLS-1$
        
        if(keys.size()==0)
        {
            buffer.append("\tNo attributes\n");//$NON-NLS-1$
        }

        while(iter.hasNext())
        {
            Object key = iter.next();
            Object val = attributes.get(key);
            // Each attribute goes on its own tab-indented key = value line, in the map's iteration
            // order.
            buffer.append("\t" + key.toString() + " = " + val.toString() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
    }

    /**
     * 
     * Appends views information to the buffer for the next write() call
     *
     * @param reporter
     */
    protected void writeViews(ApplicationReporter reporter)
    {

        String[] viewIds = reporter.getComponentIds(guid.toString());
        buffer.append("\n\n");//$NON-NLS-1$
        buffer.append("Views referenced in this application:\n"); //$NON-NLS-1$
        
        // The reporter returns an empty array rather than null, so this line marks a section that
        // has no entries.
        if(viewIds.length==0)
            buffer.append("\tNo views referenced in this application\n"); //$NON-NLS-1$

        for (int idCount = 0; idCount < viewIds.length; idCount++)
        {
            buffer.append("\tView ID = " + viewIds[idCount] + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
            Bundle bundle = reporter.getContributingBundle(viewIds[idCount]);
            // When no bundle contributes the view, a warning line takes the place of the bundle
            // details.
            if(bundle == null)
                buffer.append("\t\t***WARNING*** - the bundle for this view is not installed or located on the system\n");//$NON-NLS-1$
            else
            {
                buffer.append("\t\tParent contributor: " + bundle.getSymbolicName() + "\n");//$NON-NLS-1$ //$NON-NLS-2$
                buffer.append("\t\tBundle status = " + getStateString(bundle.getState()) + "\n");//$NON-NLS-1$ //$NON-NLS-2$
                // The bundle's last-modified time, in milliseconds, is shown through
                // Date.toString.
                buffer.append("\t\tBundle last modified = " + (new Date(bundle.getLastModified()).toString()) + "\n");//$NON-NLS-1$ //$NON-NLS-2$
            }
        }

    }

    /**
     * 
     * Appends features information to the buffer for the next write() call
     *
     * @param reporter
     */
    protected void writeFeatures(ApplicationReporter reporter)
    {
        String[] features = reporter.getFeatureIds(guid.toString());
        buffer.append("\n"); //$NON-NLS-1$
        buffer.append("Features referenced in this application:\n"); //$NON-NLS-1$
        
        if(features.length==0)
            buffer.append("\tThere are no features referenced in this application\n"); //$NON-NLS-1$

        for (int cnt2 = 0; cnt2 < features.length; cnt2++)
        {

            // Each feature has its own try block: a CoreException adds an error line and moves on
            // to the next feature, keeping any lines already written for this one.
            try
            {

                IFeatureReference featureRef = CompositeApplicationFeatureManager.getFeature(features[cnt2]);
                IFeature feature = featureRef.getFeature(new NullProgressMonitor());
                String featureName = feature.getVersionedIdentifier().getIdentifier();

                buffer.append("\tFeature: " + featureName + ", " + featureRef.getName() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                buffer.append("\t\tVersion = " + featureRef.getVersionedIdentifier().getVersion()  //$NON-NLS-1$
                    + "\n");
                
                // The site URL, operating system filter and patch flag come from the resolved
                // feature, not from the reference.
                buffer.append("\t\tURL = " + feature.getSite().getURL().toExternalForm() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
                buffer.append("\t\tOS = " + feature.getOS() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
                buffer.append("\t\tIs Patch = " + (feature.isPatch() ? "true" : "false") + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                
                buffer.append("\t\tPlugins:\n"); //$NON-NLS-1$
                IPluginEntry[] plugins = feature.getPluginEntries();
                //
                //  Write plugins and necessary information
                //  to the log
                //
                for (int cnt3 = 0; cnt3 < plugins.length; cnt3++)
                {
                    buffer.append("\t\t\tPlugin: " + plugins[cnt3].getVersionedIdentifier().getIdentifier() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
                    buffer.append("\t\t\tVersion: " + plugins[cnt3].getVersionedIdentifier().getVersion() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
                    
                    // The bundle is looked up by identifier alone, so the status shown is that of
                    // whichever installed bundle has that name; the version printed above is the
                    // one the feature declares.
                    Bundle pluginBundle = Platform.getBundle(plugins[cnt3].getVersionedIdentifier().getIdentifier());
                    if(pluginBundle != null)
                    {
                        buffer.append("\t\t\tStatus = " + getStateString(pluginBundle.getState()) + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
                        buffer.append("\t\t\tLast modified = "//$NON-NLS-1$
                            + (new Date(pluginBundle.getLastModified()).toString()) + "\n");
                    }
                    else
                        buffer.append("\t\t\t***WARNING*** - this bundle is not installed or located on the system\n");//$NON-NLS-1$
                    
                        // This separator follows every plugin entry, whether or not its bundle was
                        // found.
                        buffer.append("\t\t\t--------\n"); //$NON-NLS-1$
                }

            }
            catch (CoreException e)
            {
                buffer.append("\t\tAn error occurred reading this feature info --- " + e.getMessage() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
            }

        }
    }
}
