package com.ibm.rcp.portal.app.internal.exceptions;

import com.ibm.rcp.portal.app.internal.loader.internal.CAXmlProcessor;
import com.ibm.rcp.portal.app.internal.loader.internal.CaXml;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Provisioning exceptions thrown at this level are continuable (unlike in the provisioning bundle,
 * where they blow up the entire install)
 * 
 */
public class ContinuableProvisioningException extends ProvisioningException {

    private static final long serialVersionUID = 1L;
    private CaXml caXml = null;
    private URL localURL = null;

    public ContinuableProvisioningException(String msg, CaXml caXml) {
        super(msg);
        this.caXml = caXml;
    }

    /**
     * Must be called before continueIgnoringProvisiongErrors if a URL is wanted; otherwise null is
     * passed on to processing.
     */
    public void setLocalUrl(URL url) {
        localURL = url;
    }

    /**
     * Needs the non-null caXml given to the constructor. The flag is set on caXml before
     * processing resumes with that same object and the stored URL.
     */
    public GUID continueIgnoringProvisiongErrors(IProgressMonitor monitor)
            throws CompositeApplicationException {
        // TODO: Do we need to clean up, for example to undo caching or to indicate this in the DB?
        caXml.continueIgnoringProvisioningResults();
        return CAXmlProcessor.getInstance().continueProcessingIgnoringProvisioningResults(caXml,
                localURL, monitor);
    }
}
