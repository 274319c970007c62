/*
 * Builds an HTML report for the first selected composite application and shows it in an embedded
 * browser. The class serves as both a workbench window delegate and a view delegate. When invoked
 * through run(IAction), it looks up the catalog view on the active page every time. run then reads
 * that view's selection, writes the report into the plugin's state location, and points the
 * browser at the file. selectionChanged puts the application's title into the menu item text once
 * the entry is marked installed.
 */
package com.ibm.rcp.portal.catalog.ui.internal.actions;

import com.ibm.rcp.internal.shared.browser.BrowserViewer;
import com.ibm.rcp.portal.app.internal.service.FileReportWriter;
import com.ibm.rcp.portal.app.internal.service.HTMLReportWriter;
import com.ibm.rcp.portal.catalog.ui.internal.CatalogPlugin;
import com.ibm.rcp.portal.catalog.ui.internal.Messages;
import com.ibm.rcp.portal.catalog.ui.internal.views.CatalogView;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Opens the application report in a browser
 */
public class OpenReportAction implements IWorkbenchWindowActionDelegate,
                                         IViewActionDelegate {

    /**
     * Set by the constructor or by run(IAction); run() needs it to be non-null.
     */
    private CatalogView _contributor;
    /**
     * Set only by init(IWorkbenchWindow); run(IAction) needs it.
     */
    private IWorkbenchWindow window;
    /**
     * Captured when the instance is created, so a later change of default locale does not affect
     * the menu labels.
     */
    private Locale loc = Locale.getDefault();
    
    private static final Logger logger = Logger.getLogger(OpenReportAction.class.getPackage().getName());
    private static final String CLASS = OpenReportAction.class.getName();


    public OpenReportAction() {
        super();
    }

    public OpenReportAction(CatalogView pcontributor) {
        super();
        this._contributor = pcontributor;
    }


    public void run() {
        logger.entering(CLASS, "run");

        CompositeApplicationEntry entry = null;
        // Only the first selected element is used; the cast assumes the view supplies a structured
        // selection.
        Object element = ((IStructuredSelection)_contributor.getSelection()).getFirstElement();
        if (element instanceof CompositeApplicationEntry) {
            entry = (CompositeApplicationEntry)element;
        }

        // With no composite application selected, nothing is written and no message is shown.
        if ( entry != null ) {
            GUID appId = entry.getId(); 
            
            logger.finest("Generate report for comp appId: " + appId);
            
            IPath location = CatalogPlugin.getDefault().getStateLocation();
            // For an application id G, the file is "<state location>/G_report.html", so each
            // application keeps one report file.
            File reportFile = new File(location.toOSString()+File.separator+appId.toString()+"_report.html");
            
            FileReportWriter repWriter = new HTMLReportWriter(appId,reportFile);
            
            try {
                // The report must be written before the browser is pointed at its file URL.
                repWriter.write();
                
                BrowserViewer browser = new BrowserViewer();
                browser.setBrowserTitle(Messages.OpenReportTitle);
                
                browser.setBrowserUrl(reportFile.toURL().toExternalForm());
                browser.displayContents();
                repWriter.close();
            } catch(IOException e) {
                logger.logp(Level.FINER, CLASS, "run",
                            "Error generating report for application.  appId = " + appId, e);
                // Failures are logged at FINER with the exception and reported to the user in an
                // error dialog on the view's shell.
                MessageDialog.openError(_contributor._parent.getShell(),Messages.OpenReportTitle, Messages.OpenReportFailedMessage);

            }
        } 
        logger.exiting(CLASS,"run");
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#dispose()
     */
    public void dispose() {
        // No need to dispose
    }

    /**
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window) {
        this.window = window;
    }


    
    public void selectionChanged(IAction action, ISelection selection) {
        if (selection instanceof IStructuredSelection) {
            Object element = ((IStructuredSelection)selection).getFirstElement();
            if (element != null && element instanceof CompositeApplicationEntry) {
                CompositeApplicationEntry entry = (CompositeApplicationEntry)element ;
                
                //Check if application is already installed
                Boolean installed =  (Boolean)entry.getAttribute("installed");
                // When the entry is not marked installed, the menu text is left as it was.
                if (installed != null && installed.equals(Boolean.TRUE)) {
                    String menuItemName = CatalogPlugin.getAppLocalizedTitle(entry, loc);
                    // The localized application title is bound into the OpenReportText pattern.
                    action.setText(NLS.bind(Messages.OpenReportText, menuItemName));
                }
            }
        }
    }

    
    public void init(IViewPart parent) {
    }

    public void run(IAction action) {
        //Get the CatalogView from the active page every time
        IWorkbenchPage page = window.getActivePage();
        if (page == null) {
            // Without an active page there is no view to read a selection from, so nothing runs.
            return;
        }
        // findView returns null when the catalog view is not open on this page; run is then
        // skipped.
        _contributor = (CatalogView)page.findView("com.ibm.rcp.portal.catalog.ui.views.CatalogView");
        if ( _contributor != null ) {
            run();
        }
    }
}
