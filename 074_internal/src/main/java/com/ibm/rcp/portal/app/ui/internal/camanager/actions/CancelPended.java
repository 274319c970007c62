/*
 * Cancels a pending provisioning operation for one composite application entry. run asks the
 * CaXmlLoader singleton whether the entry's URL is pended. If it is, run builds a single "cancel"
 * ProvisioningRequest keyed by the entry id and passes it to the provisioning service from inside
 * a ProgressMonitorDialog worker. The worker then removes the loader's record for that URL.
 * Failures at each stage are logged as warnings rather than rethrown.
 */
package com.ibm.rcp.portal.app.ui.internal.camanager.actions;

import com.ibm.rcp.portal.app.internal.loader.CaXmlLoader;
import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.rcp.provisioning.ProvisioningRequest;
import com.ibm.rcp.provisioning.ProvisioningService;
import com.ibm.rcp.provisioning.ProvisioningServiceFactory;
import com.ibm.wps.app.cai.impl.DisplayLocalizedDescriptor;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * This action cancels a pended operation of a composite application.
 * 
 */
public class CancelPended extends Action {

    private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.catalog.ui.internal");
    private static String CLASS_NAME = CancelPended.class.getName();

    /**
     * Composite Application Entry.
     */
    private final CompositeApplicationEntry entry;

    /**
     * @param entry the entry for the pending application
     */
    public CancelPended(final CompositeApplicationEntry entry) {
        // The entry may be null, so the trace substitutes "null" instead of dereferencing getId.
        logger.entering(CLASS_NAME, "<constructor>", entry == null ? "null" : entry.getId()
            .toString());

        this.entry = entry;

        logger.exiting(CLASS_NAME, "<constructor>");
    }

    /**
     * dispose.
     */
    public void dispose() {
        // do nothing
    }

    /**
     * run method.
     */
    public void run() {

        logger.entering(CLASS_NAME, "run");

        // A null entry, which the constructor accepts, turns run into a no-op apart from the exit
        // trace.
        if (entry == null) {
            logger.exiting(CLASS_NAME, "run", "No composite app defined");
            return;
        }

        final URL url = this.entry.getURL();

        final URL entryUrl = url;
        try {

            final CaXmlLoader loader = CaXmlLoader.getInstance();

            // Only a non-null, pended URL gets a cancel request; a null or non-pended URL falls to
            // the else branch and only logs a warning.
            if (url != null && loader.isPended(url)) {

            	final ProvisioningRequest request = new ProvisioningRequest();
            	request.setAction("cancel");
                request.setId(this.entry.getId().toString());

                final ProvisioningRequest[] requests = { request };

                IRunnableWithProgress operation = new IRunnableWithProgress() {

                    // dlg.run is called with fork true, so this body runs on a separate thread,
                    // not the UI thread.
                    public void run(IProgressMonitor monitor) throws InvocationTargetException,
                        InterruptedException {
                        ProvisioningService service = ProvisioningServiceFactory.getInstance();

                        String localizedTitle = DisplayLocalizedDescriptor.getLocalizedTitle(
                            entry, Locale.getDefault());

                        // When no title exists for the default locale, the entry name is shown
                        // instead.
                        if (localizedTitle == null)
                            localizedTitle = entry.getName();

                        // The monitor argument is null, so the dialog shows no progress from the
                        // service; a non-OK status is only logged and does not stop the removal
                        // below.
                        if (!service.process(requests, entry.getId().toString(), null,
                            localizedTitle, null, false).isOK()) {
                            logger.logp(Level.WARNING, CLASS_NAME, "run",
                                Messages.UninstallFeatures_uninstallException);
                        }

                        // The loader record is dropped whether or not the cancel succeeded.
                        loader.remove(entryUrl);
                    }
                };

                // The dialog has no parent shell. run(true, true, ...) forks the worker and shows
                // a cancel button, and any InvocationTargetException or InterruptedException it
                // throws reaches the catch below.
                ProgressMonitorDialog dlg = new ProgressMonitorDialog(null);
                dlg.setBlockOnOpen(false);
                dlg.run(true, true, operation);
            }
            else {
                logger.logp(Level.WARNING, CLASS_NAME, "run",
                    Messages.UninstallFeatures_uninstallException);
            }
        }
        catch (Exception e) {
            logger.logp(Level.WARNING, CLASS_NAME, "run",
                Messages.UninstallFeatures_uninstallException, e);
        }

        logger.exiting(CLASS_NAME, "run");
    }

}
