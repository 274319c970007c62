package com.ibm.rcp.portal.app.internal.exceptions;

import com.ibm.rcp.portal.app.internal.loader.internal.CAXmlProcessor;
import com.ibm.rcp.portal.app.internal.loader.internal.CaXml;
import com.ibm.rcp.portal.app.internal.loader.internal.RequirementsParser;
import com.ibm.rcp.provisioning.ProvisioningService;
import com.ibm.rcp.provisioning.ProvisioningServiceFactory;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * Use this when an application cannot complete installation pending a restart because one or more
 * features will not take effect after install unless the client is restarted.
 * 
 * 
 */
public class PendingRestartException extends CompositeApplicationException {
    private CaXml caXml = null;
    private String title = null;
    private String guid = null;
    private IStatus status = null;
    private URL localURL = null;
    private boolean isUpdate = false;
    private static final long serialVersionUID = 1L;

    /**
     * parser must be non-null. Its guid and title are read once here. promptForRestart and
     * continueWithoutRestarting dereference caXml, so it must be non-null for them.
     */
    public PendingRestartException(CaXml caXml, RequirementsParser parser, IStatus status) {
        super(buildExceptionString(parser));
        this.caXml = caXml;
        this.title = parser.getTitle();
        this.guid = parser.getGuid();
        this.status = status;
    }

    /**
     * Builds "PendingRestartException(guid=G, title=T)". A null guid or title prints as "null"
     * through StringBuffer.append.
     */
    private static String buildExceptionString(RequirementsParser parser) {
        StringBuffer msg = new StringBuffer("PendingRestartException(guid=");
        msg.append(parser.getGuid());
        msg.append(", title=");
        msg.append(parser.getTitle());
        msg.append(")");
        return msg.toString();
    }

    /**
     * Force feed a message box that asks if they would like to restart.
     * 
     * @return true if the user chose yes, otherwise false.
     */
    public boolean promptForRestart() {

        ProvisioningService restartService = ProvisioningServiceFactory.getInstance();

        // If the prompt throws, openOnRestart stays true and the method returns false. Throwable
        // is caught as well, so nothing escapes this method.
        try {
            // open on restart
            caXml.setOpenOnRestart(true);
            // if the user wants to restart then return true
            boolean yes = (restartService.restartPrompt(0, 0, title, null).getCode() == 1);
            // Only a result code of 1 counts as yes. Any other code clears the flag again.
            caXml.setOpenOnRestart(yes);
            return yes;

        } catch (Exception e) {

        } catch (Throwable t) {

        }
        // Reached only when setting the flag or showing the prompt failed.
        return false;
    }

    /**
     * Return the GUID of the component causing the need for restart.
     * 
     */
    public String getGuid() {
        return guid;
    }

    /**
     * Return the title of the component causing the need for restart.
     * 
     */
    public String getTitle() {
        return title;
    }

    /**
     * Return the status of the component causing the need for restart.
     * 
     */
    public IStatus getStatus() {
        return status;
    }

    public void setLocalUrl(URL url) {
        localURL = url;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    /**
     * Clears openOnRestart, then resumes with the stored caXml and localURL. localURL is null
     * unless setLocalUrl ran first.
     */
    public GUID continueWithoutRestarting(IProgressMonitor monitor) throws CompositeApplicationException {
        // TODO: Do we need to clean up, for example to undo caching or to indicate this in the DB?
        // local catalog and adapters are OK

        caXml.setOpenOnRestart(false);
        return CAXmlProcessor.getInstance().continueProcessingIgnoringProvisioningResults(caXml,
                localURL, monitor);
    }
}
