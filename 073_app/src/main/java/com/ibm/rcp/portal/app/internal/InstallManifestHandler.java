package com.ibm.rcp.portal.app.internal;

import com.ibm.portal.app.component.Deserialize;
import com.ibm.rcp.portal.app.Messages;
import com.ibm.rcp.provisioning.ProvisioningService;
import com.ibm.rcp.provisioning.ProvisioningServiceFactory;
import com.ibm.wps.app.cai.CompositeApplication;

import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.osgi.util.NLS;
import org.xml.sax.InputSource;

/**
 * This handler passes an install manifest to the provisioning service. 
 */
public class InstallManifestHandler implements Deserialize {

	//handle to our plugin's logger
	private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.app");
	
	private static final String CLASSNAME = InstallManifestHandler.class.getName();
	
	/**
	 * The title string is parsed as the install manifest XML. index and app are not used.
	 */
	public void deserialize(String title, String index, CompositeApplication app) {
        ProvisioningService provisioningService = ProvisioningServiceFactory.getInstance();
        InputSource source = new InputSource(new StringReader(title));
        IProgressMonitor monitor = new NullProgressMonitor();
        //status stays null if processing throws
        IStatus status = null;
        try {
            status = provisioningService.process(source, monitor, false);
        } catch (Throwable e) {
            logger.log(Level.WARNING, "", e);
        } finally {
            // The monitor is finished even if processing threw.
            monitor.done();
        }
        //detailed status messages go to the finest logger level
        if(logger.isLoggable(Level.FINEST) && status != null){
		logger.logp(Level.FINEST, CLASSNAME, "deserialize", status.toString());
        }
        //error statuses bubble up without an exception to our local scope.
        //detect them and log them as warnings.
        //bind the localized message of the exception into the warning.
        if(status != null && status.getException() != null){
        logger.logp(Level.WARNING, CLASSNAME, "deserialize", NLS.bind(Messages.warn_installmanifesthandler_status_contains_exception, status.getException().getLocalizedMessage()), status.getException());
        }
	}

}
