/*
 * Uninstalls the catalog entries selected in the view after the user confirms. run reads the
 * selection from the static view reference shared by every instance and checks only that the first
 * element is a CompositeApplicationEntry. It then shows a confirmation that names the application
 * for a single entry, or a generic one for several. On confirmation it walks the selection under a
 * busy cursor and runs an Uninstall or CancelPended command per entry. It then asks the model
 * provider to uninstall the entry, and either marks it not installed or reports an error, before
 * refreshing the viewer.
 */
package com.ibm.rcp.portal.catalog.ui.internal.actions;

import com.ibm.rcp.portal.app.ui.internal.camanager.actions.CancelPended;
import com.ibm.rcp.portal.app.ui.internal.camanager.actions.Uninstall;
import com.ibm.rcp.portal.catalog.ui.internal.CatalogPlugin;
import com.ibm.rcp.portal.catalog.ui.internal.Messages;
import com.ibm.rcp.portal.catalog.ui.internal.exceptions.CdoActionException;
import com.ibm.rcp.portal.catalog.ui.internal.model.ICdoModelProvider;
import com.ibm.rcp.portal.catalog.ui.internal.model.MergedCompositeApplicationEntry;
import com.ibm.rcp.portal.catalog.ui.internal.views.CatalogView;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;

import java.util.Iterator;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Portal Catalog UI Uninstall Action.
 */
public class UnInstallAction implements IWorkbenchWindowActionDelegate,
        IViewActionDelegate {
    // Logging stuff
    private static Logger logger = Logger.getLogger(
            UnInstallAction.class.getPackage().getName());
    private static final String CLASS_NAME =
            UnInstallAction.class.getName();

    /**
     * Static, so setting it through one instance's constructor or setContributor changes it for
     * all; run needs it set.
     */
    private static CatalogView _contributor;

    public UnInstallAction() {
        logger.entering(CLASS_NAME, "<constructor>");
        logger.exiting(CLASS_NAME, "<constructor>");
    }

    public UnInstallAction(CatalogView contributor) {
        logger.entering(CLASS_NAME, "<constructor>", contributor);
        _contributor = contributor;
        logger.exiting(CLASS_NAME, "<constructor>");
    }

    /**
     * Captured once when each instance is created, so later changes to the default locale do not
     * reach the title lookups.
     */
    private Locale loc = Locale.getDefault();

    /**
     * Run the action.
     */
    public void run() {
        logger.entering(CLASS_NAME, "run");

        CompositeApplicationEntry selectedEntry = null;
        // The view's selection must be a structured selection; the cast throws a
        // ClassCastException otherwise.
        final IStructuredSelection selection =
                (IStructuredSelection) _contributor.getSelection();
        final int length = selection.size();

        if (logger.isLoggable(Level.FINEST)) {
             logger.logp(Level.FINEST, CLASS_NAME, "run",
                    "Selected size is " + length);
        }

        // Created before the dialog and consumed inside the busy runnable, which is why it and the
        // model provider are final.
        final Iterator it = selection.iterator();

        // Only the first element decides whether anything happens; an empty selection gives null
        // here and the method ends without a dialog.
        Object selectedObject = selection.getFirstElement();
        if (selectedObject instanceof CompositeApplicationEntry) {
            selectedEntry = (CompositeApplicationEntry) selectedObject;
        }

        if (selectedEntry != null) {  // is there something selected?
            final ICdoModelProvider modelProvider =
                    _contributor.getCdoProvider();
            // Opens a confirmation Dialog - want to continue?
            boolean bProceed = false;
            // length counts all selected elements, so a selection of one gets the named dialog and
            // anything larger gets the generic one.
            if (length == 1) {
                String appName = CatalogPlugin
                        .getAppLocalizedTitle(selectedEntry, loc);
                // A null or empty localized title falls back to the entry's own name for the
                // dialog text.
                if (appName == null || appName.length() == 0) {
                    appName = selectedEntry.getName(); // get raw app name
                }
                // openConfirm returns true only when the user presses OK.
                bProceed =
                        MessageDialog
                                .openConfirm(Display.getCurrent()
                                        .getActiveShell(),
                                        Messages.UnInstallCdoDialogTitle,
                                        NLS.bind(
                                                Messages.UninstallCdoDialogContent_1,
                                        appName));
            } else {
                bProceed =
                        MessageDialog
                                .openConfirm(Display.getCurrent()
                                        .getActiveShell(),
                                        Messages.UnInstallCdoDialogTitle,
                                        Messages.UninstallCdoDialogContent_multi);
            }
            if (bProceed) {
                // showWhile runs the runnable on the calling thread with a busy cursor and returns
                // after it ends, so the error dialogs opened inside also open on this UI thread.
                BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
                    public void run() {
                        while (it.hasNext()) {
                            Object ob = it.next();
                            boolean cancelPendingFlag = false;
                            CompositeApplication app = null;
                            // A merged entry sets cancelPendingFlag; it is uninstalled through its
                            // composite application when it has one, and its pending state is
                            // cancelled only when that application is null.
                            if (ob instanceof CompositeApplication) {
                                app = (CompositeApplication) ob;
                            } else if (ob instanceof MergedCompositeApplicationEntry) {
                                cancelPendingFlag = true;
                                app =
                                        ((MergedCompositeApplicationEntry) ob)
                                                .getCompositeApplication();
                            }

                            // app is non-null for a plain CompositeApplication or for a merged
                            // entry carrying one; any other element runs no command here.
                            if (app != null) {  // if a CAI entry, uninstall
                                if (logger.isLoggable(Level.FINEST)) {
                                    logger.logp(Level.FINEST, CLASS_NAME, "run",
                                            "Uninstalling composite application"
                                                    + app.getId());
                                }
                                // The command objects live in static fields, so each entry
                                // overwrites the previous one and all instances share them.
                                unis = new Uninstall();
                                unis.setCompositeApp(app);
                                unis.run();
                            } else if (cancelPendingFlag) {
                                if (logger.isLoggable(Level.FINEST)) {
                                    logger.logp(Level.FINEST, CLASS_NAME, "run",
                                            "Canceling merged composite application"
                                                    + ((MergedCompositeApplicationEntry) ob)
                                                            .getId());
                                }
                                cancel =
                                        new CancelPended(
                                                (MergedCompositeApplicationEntry) ob);
                                cancel.run();
                            }

                            // The model provider's unInstall runs for every element, whichever
                            // command branch ran above and whether or not any command ran.
                            try {
                                boolean uninstalled =
                                        modelProvider
                                                .unInstall((CompositeApplicationEntry) ob);
                                // A false result is reported with a rights error naming the
                                // localized title and a warning log, and the loop goes on to the
                                // next element.
                                if (!uninstalled) {
                                    String appName =
                                            CatalogPlugin
                                                    .getAppLocalizedTitle((CompositeApplicationEntry) ob,
                                                            loc);
                                    MessageDialog
                                            .openError(Display.getCurrent()
                                                    .getActiveShell(),
                                                    Messages.UnInstallCdoDialogTitle,
                                                    NLS.bind(
                                                            Messages.ERR_UninstallRights3,
                                                            appName));
                                    // Logged at WARNING, so it appears at log levels that hide the
                                    // FINEST traces.
                                    logger.logp(Level.WARNING, CLASS_NAME,
                                            "run",
                                            "uninstall returned success= "
                                                    + uninstalled);
                                } else {
                                    // mark this entry uninstalled
                                    ((CompositeApplicationEntry) ob)
                                            .setAttribute(
                                                    "installed",
                                                    Boolean.FALSE);
                                }
                            } catch (CdoActionException e) {
                                // A CdoActionException shows a generic rights error and the loop
                                // moves on to the next element.
                                MessageDialog.openError(Display.getCurrent()
                                        .getActiveShell(),
                                        Messages.ERR_UninstallRightsDialogTitle,
                                        Messages.ERR_UninstallRights2);
                            }
                        }
                        // Refreshes after the whole selection has been processed, before the busy
                        // cursor is removed.
                        _contributor.getViewer().refresh();
                    }
                });
                // Refreshes again once showWhile has returned; skipped when the user cancels the
                // dialog.
                _contributor.getViewer().refresh();
            }
        }
    }

    /**
     * @return Name displayed in the context menu.
     */
    public String getText() {
        return Messages.UnInstallActionText;
    }

    /**
     * @return Tool Tip
     */
    public String getToolTipText() {
        return Messages.UnInstallActionToolTip;
    }

    /**
     * Create the action.
     * @param window The workbench window that will contain this action.
     */
    public void init(IWorkbenchWindow window) {
        // Nothing done here
    }

    /**
     * Called when the action is run.
     * @param incomingAction The incoming <code>IAction</code>.
     */
    public void run(IAction incomingAction) {
        // The incoming action is ignored.
        run();
    }

    /**
     * Selection change over the action.
     * @param incomingAction The incoming <code>IAction</code>.
     * @param incomingSelection The incoming <code>ISelection</code>.
     */
    public void selectionChanged(IAction incomingAction,
            ISelection incomingSelection) {
        // Nothing done here
    }

    public void dispose() {
        // Nothing done here
    }

    public void init(IViewPart iPart) {
        // Nothing done here
    }

    /**
     * Stored in a static flag, so enabling one instance enables all; isEnabled reads the same
     * flag.
     */
    public void setEnabled(boolean bState) {
        logger.entering(CLASS_NAME, "setEnabled", new Boolean(bState));
        _bEnabled = bState;
        logger.exiting(CLASS_NAME, "setEnabled");
    }

    public boolean isEnabled() {
        return _bEnabled;
    }

    private static boolean _bEnabled = false;

    private static Uninstall unis;
    private static CancelPended cancel;

    public void setContributor(CatalogView contributor) {
        UnInstallAction._contributor = contributor;
    }
}
