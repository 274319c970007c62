/*
 * Opens every composite application selected in the catalog viewer. run shows a busy cursor around
 * openApp, which walks the selection. For each entry not yet marked installed, it loads the
 * application through the adapter service in a modal context. It then shows the application
 * through the UI service, marks it installed and caches it in the offline catalog. Failures of a
 * single entry are logged and the loop goes on. A pending restart or a continuable provisioning
 * error ends the whole pass instead. Only a CdoActionException that escapes openApp reaches the
 * user as an error dialog.
 */
package com.ibm.rcp.portal.catalog.ui.internal.actions;

import com.ibm.rcp.offline.api.manager.IOfflineManager;
import com.ibm.rcp.offline.api.manager.IOfflineManagerFactory;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService;
import com.ibm.rcp.portal.app.internal.exceptions.ContinuableProvisioningException;
import com.ibm.rcp.portal.app.internal.exceptions.PendingRestartException;
import com.ibm.rcp.portal.app.internal.loader.internal.URLCacheManager;
import com.ibm.rcp.portal.app.ui.internal.service.CompositeApplicationUIService;
import com.ibm.rcp.portal.catalog.ui.internal.CatalogPlugin;
import com.ibm.rcp.portal.catalog.ui.internal.Messages;
import com.ibm.rcp.portal.catalog.ui.internal.exceptions.CdoActionException;
import com.ibm.rcp.portal.catalog.ui.internal.model.MergedCompositeApplicationEntry;
import com.ibm.rcp.portal.catalog.ui.internal.views.CatalogView;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Iterator;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.actions.SelectionProviderAction;

/**
 * Acts on the viewer of the catalog view it was built with; the superclass tracks that viewer's
 * selection, and getStructuredSelection reads it when the action runs.
 */
public class OpenApplicationAction extends SelectionProviderAction {

    private static final String CLASSNAME = OpenApplicationAction.class.getName(); 

    /**
     * Logs under the package name, so all actions in this package share one logger.
     */
    private static Logger logger = Logger.getLogger(OpenApplicationAction.class.getPackage().getName());

    private CatalogView contributor;

    /**
     * Created once when the class loads and shared by every instance; it only answers whether the
     * client is offline.
     */
    private static final IOfflineManager offlineManager = IOfflineManagerFactory.INSTANCE.create();

    @Override
    public void run() {
        // Runs openApp synchronously on the calling thread, so run must be called on the UI
        // thread: Display.getCurrent() returns null on any other thread, and the error dialog
        // needs an active shell.
        BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
            @Override
            public void run() {
                try {
                    openApp();
                } catch (CdoActionException localException) {
                    logger.warning(localException.getMessage());

                    MessageDialog.openError(Display.getCurrent().getActiveShell(),
                                    Messages.RunRemoteDialogTitle,
                                    Messages.RunRemoteMessage3);
                }

            }
        });      

    }

    public OpenApplicationAction(CatalogView contributor) {
        // A null text is passed to the superclass; the label comes from the getText override
        // below.
        super(contributor.getViewer(), null);
        this.contributor = contributor;
        if (logger.isLoggable(Level.FINEST))
            logger.logp(Level.FINEST, CLASSNAME, "<constructor>", "contributor=" + this.contributor.toString());
    }

    /**
     * Sets the contributor.
     * @param contributor The contributor to set.
     */
    public void setContributor(CatalogView contributor) {
        this.contributor = contributor;
    }
    
    private void openApp() throws CdoActionException {
        // The selection may hold several entries; each is opened in turn in selection order.
        Iterator i = this.getStructuredSelection().iterator();
        CompositeApplicationEntry entry = null;

        while ( i.hasNext()) {
            Object elemento = i.next();
            // Nulls and elements of any other type are skipped silently.
            if (elemento == null || !(elemento instanceof CompositeApplicationEntry)) 
                continue;{
                entry = (CompositeApplicationEntry) elemento;
                // The localized title is used only in log lines and error messages.
                String appLocalizedTitle = CatalogPlugin.getAppLocalizedTitle(entry, Locale.getDefault());
                try {
                    String altLocation = null; 
                    
                    CatalogPlugin plugin = CatalogPlugin.getDefault();
                    CompositeApplicationService caService = plugin.getCompositeApplicationService();

                    //If offline, skip applications that are not loaded
                    if (offlineManager.isOffline() && caService.getApplication(entry.getId()) == null )
                        continue;
                    
                        
                    //Applications already installed are not loaded again
                    Boolean isInstalled = (Boolean)entry.getAttribute("installed");

                    // A missing "installed" attribute counts as not installed, so the application
                    // is loaded.
                    if (isInstalled == null || isInstalled.equals(Boolean.FALSE)) {
                        if (entry instanceof MergedCompositeApplicationEntry) {
                            MergedCompositeApplicationEntry mEntry = (MergedCompositeApplicationEntry)entry;
                            if (mEntry.hasPendedEntry()) {
                                mEntry.promptForRestart();
                                // Returns from openApp entirely, so the remaining selected entries
                                // are not processed.
                                return; 
                            }
                        }
                            
                        
                        logger.log(Level.FINEST, "OpenApplicationAction.openApp: calling loadApplication -- app=" + appLocalizedTitle);
                        final CompositeApplicationAdapterService caas = 
                                                        plugin.getCompositeApplicationAdapterService();
                        try {
                            // Held in a final local so that the anonymous runnable can capture it.
                            final URL url = entry.getURL();
                            IRunnableWithProgress op = new IRunnableWithProgress() {
                               public void run(IProgressMonitor monitor) throws InvocationTargetException {
                                try {
                                    caas.loadApplication(url, monitor);
                                   } catch (Exception ex) {
                                    throw new InvocationTargetException(ex);
                                    }
                                }      
                            };
                            
                            try {
                                // With fork true, the load runs on another thread while this
                                // display keeps processing events. The call blocks until the load
                                // ends. The NullProgressMonitor means no progress is shown.
                                ModalContext.run(op, true, new NullProgressMonitor(),Display.getDefault());
                            } catch (InvocationTargetException ex) {
                                // Unwraps the cause so that the catch blocks here and below see
                                // its real type. For example, a PendingRestartException thrown by
                                // loadApplication is rethrown as an Exception and caught at the
                                // next catch. Any other Throwable that is not an Exception is
                                // wrapped in a new Exception.
                                Throwable t = ex.getTargetException();
                                if(t instanceof CompositeApplicationException )
                                    throw (CompositeApplicationException)t;
                                else if(t instanceof IllegalArgumentException)
                                    throw (IllegalArgumentException)t;   
                                else if(t instanceof Exception) 
                                    throw (Exception)t;  
                                else
                                    throw new Exception(t);
                            }
                            
                        } catch ( PendingRestartException pr ) {
                            // Prompts for a restart and stops processing; later entries are
                            // neither loaded nor shown.
                            pr.promptForRestart();
                            return;
                        } catch (ContinuableProvisioningException cp) {
                            // Shows the message as a warning and stops the pass, the same way as a
                            // pending restart.
                            showMessage(cp.getMessage());
                            return;
                        }


                    }

                    URL url = entry.getURL();
                    // Only a URL containing "ca-producer" whose "locked" attribute equals the
                    // string "true" is redirected to its locally cached copy.
                    if (url.toExternalForm().contains("ca-producer") && (entry.getAttribute("locked") != null && 
                        entry.getAttribute("locked").equals("true")) ){
                        // if it is the ca producer portlet and it has been locked (make local)
                        // Just show the precached application
                        //The install folder containing all of the files
                        String appInstallDir = URLCacheManager.getInstance().getCacheInfo(url).getCachedFileName();
                        // For a cached file name C, this gives "file:C_LOCAL_PORTAL_SITE".
                        altLocation = "file:" + appInstallDir + "_" + "LOCAL_PORTAL_SITE";
                    }

                    CompositeApplicationUIService uiService = plugin.getCompositeApplicationUIService();
                    if (logger.isLoggable(Level.FINEST))
                        logger.log(Level.FINEST, "OpenApplicationAction.openApp: calling showApplication -- app=" + appLocalizedTitle);

                    if (altLocation == null) {
                        // When no local redirect applies, the entry's own URL is shown.
                        altLocation = entry.getUrlAsString();
                    }
                    // A malformed location throws MalformedURLException, which is handled by the
                    // generic catch below.
                    uiService.showApplication(new URL(altLocation), null, null);
                    // Marks the entry installed, so later opens skip the load step.
                    // OpenReportAction also reads this attribute to relabel its menu item.
                    entry.setAttribute("installed", Boolean.TRUE);

                    //Ensure app is cached in offline catalog
                    contributor.getCdoProvider().makeLocal(entry, null, true);
                } catch ( IllegalArgumentException ae ) {
                    // This handler and the two below only log the error; no dialog is shown, and
                    // the loop moves on to the next entry.
                    String errmsg =
                        NLS.bind(Messages.err_openApplication_illegalarg_exception,
                                 new Object[] { 
                                    appLocalizedTitle,
                                    ae.getLocalizedMessage()});
                    logger.severe(errmsg);
                    
                } catch ( CompositeApplicationException ca) {
                    String errmsg =
                        NLS.bind(Messages.err_compositeApp_exception,
                                 new Object[] { 
                                    appLocalizedTitle,
                                    ca.getLocalizedMessage()});
                    logger.severe(errmsg);
                } catch ( Exception e ) {
                    String errmsg =
                                NLS.bind(Messages.err_exception,
                                         new Object[] { 
                                            appLocalizedTitle,
                                            e.getLocalizedMessage()});
                    logger.severe(errmsg);

                }

                // Runs even when the entry failed in one of the handlers above; only the offline
                // skip and the early returns bypass it.
                contributor.getCdoProvider().openApplication(entry);
                // The viewer itself: getViewer would move the focus to the table, and so bring the catalog's
                // window back over the window that now shows the application.
                ((Viewer) getSelectionProvider()).refresh();

            }
        }

    }

    public void showMessage(String msg) {
        // Blocks on a warning dialog titled "Catalog" with the provisioning message; it needs the
        // UI thread for an active shell.
        MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
                                  "Catalog",
                                  msg);

        StatusLineManager slm = new StatusLineManager();
        slm.setMessage(msg);

    }

    public void setCdo(CompositeApplicationEntry entry) {
        // Replaces the viewer selection with this single entry, so a following run opens just that
        // application.
        getSelectionProvider().setSelection(new StructuredSelection(entry));
    }

    /**
     * Supplies the label in place of the null text given to the superclass constructor.
     */
    public String getText() {
        return Messages.RunActionText;
    }
    
    public String getToolTipText() {
        return Messages.RunActionToolTip;
    }
    
}
