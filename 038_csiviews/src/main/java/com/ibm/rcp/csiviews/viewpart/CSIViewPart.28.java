package com.ibm.rcp.csiviews.viewpart;

import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.types.IParameterizedAction;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.dialogbox.NavDialogBox;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.csiviews.util.NavDialogBoxAction;
import com.ibm.rcp.csiviews.viewers.CSITableViewer;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.ui.PlatformUI;

public class CSIViewPart extends AbstractViewPartWithPreview implements IApplicationType, IPropertyChangeProvider, IPropertyChangeListener, IRegistryChangeListener, IDocumentStoreListener, IHandler, ITransactionStatusListener, ICommunityListener, IActionProvider
{
	private static final Logger _logger = Logger.getLogger(CLASS_NAME, "com.ibm.rcp.csiviews.csiviews");
	private AsyncStructuredViewer _activeViewer;
	private IEclipsePreferences _desktopSetPref = new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets");
	private boolean addCalendarUrlIniProcessed;

    // Opens the "add a calendar" dialog once for the calendar URL configured in the ini settings
    public void addFedcalFromIni() {
        final String URL = CSIViewsPlugin.getFedcalURL();

        _logger.log(Level.FINE, "Auto Refresh ICAL - calling addFedcalFromIni. URL: " + URL);

        // Does nothing when no URL is configured or when this instance has already shown the
        // dialog.
        if (!URL.isEmpty() && !addCalendarUrlIniProcessed) {
            final NavDialogBoxAction _navDialogBoxAction = NavDialogBoxAction.getNavDialogBoxAction();
            final IRuntimeDelegate runtimeDelegate = this.getRuntimeDelegate();
            IParameterizedAction action = null;
            IRuntimeOutline runtimeOutline = null;

            String protocolId = "googleCalendar";
            String actionId = "com.ibm.csi.notes.calendar.overlay.add";

            // On failure the action stays null, and the dialog is still invoked with that null
            // action.
            try {
                action = this.getDesignDelegate().getCustomAction(actionId);
            } catch (ServiceException e)
            {
                if (_logger.isLoggable(Level.FINE))
                {
                    _logger.log(Level.FINE, "Auto Refresh ICAL - Error getting Add a calendar action", e);
                }
            }

            // An outline is reused only when the navigator model has published one.
            if (CSIDelegateUtil.hasProperty("RuntimeOutlineFromCSINavigatorModel")) {
                Object outlineObject = CSIDelegateUtil.getProperty("RuntimeOutlineFromCSINavigatorModel");
                if (outlineObject != null) {
                    runtimeOutline = (IRuntimeOutline) outlineObject;
                }
            }

            if (URL.endsWith(".ics")) {
                protocolId = "iCalendarFeed";
            } else if (URL.contains("www.google.com/calendar")) {
                protocolId = "googleCalendar";
            } else if (URL.startsWith("notes://")) {
                protocolId = "notesApplicationCalendar";
            }

            // Final copies are needed so the anonymous Runnable and Job can capture these values.
            final String finalprotocolId = protocolId;
            final IParameterizedAction finalAction = action;
            final IRuntimeOutline finalruntimeOutline = runtimeOutline;

            // A closed outline cannot be reused, so that case takes the background path below.
            if (runtimeOutline != null && !runtimeOutline.isClosed()) {
                PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
                    public void run() {
                        NavDialogBox _navDialogBox = _navDialogBoxAction.invokeDialogBox(runtimeDelegate, finalruntimeOutline, finalAction, finalprotocolId, new String[] {URL}, "notescalendarfs");
                        // Set once the dialog has run, whether or not a calendar was added, so
                        // this view instance does not offer the same URL again.
                        addCalendarUrlIniProcessed = true;
                        // The AddCalendarURL setting is cleared only after a successful add;
                        // otherwise it keeps its value.
                        if(_navDialogBox.isCalendarSuccessfullyAdded() && _desktopSetPref != null){
                            _desktopSetPref.put("AddCalendarURL", "");
                            _logger.log(Level.FINE, "Auto Refresh ICAL - Resetting AddCalendarURL Value ini Notes.ini");
                        }
                    }
                });
            } else {
                // No open outline yet: open one in the background, then show the dialog on the UI thread
                Job invokeAddCalendarDialogJob = new Job("invokeAddCalendarDialogJob") {
                    @SuppressWarnings("restriction")
                    @Override
                    protected IStatus run(IProgressMonitor monitor) {
                        try {
                            IDocumentStoreKey key = getDocumentStoreKey();
                            // Opening the outline runs in the Job, off the UI thread. The dialog
                            // is then posted back to the display thread.
                            final IRuntimeOutline finalRuntimeOutline = runtimeDelegate.openOutline((IRuntimeDocumentStore) key, null);

                            PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
                                public void run() {
                                    NavDialogBox _navDialogBox = _navDialogBoxAction.invokeDialogBox(runtimeDelegate, finalRuntimeOutline, finalAction, finalprotocolId, new String[] {URL}, "notescalendarfs");
                                    addCalendarUrlIniProcessed = true;
                                    if(_navDialogBox.isCalendarSuccessfullyAdded() && _desktopSetPref != null){
                                        _desktopSetPref.put("AddCalendarURL", "");
                                        _logger.log(Level.FINE, "Auto Refresh ICAL - Resetting AddCalendarURL Value ini Notes.ini");
                                    }
                                }
                            });

                        } catch (ServiceException e1) {
                            if (_logger.isLoggable(Level.FINE)) {
                                _logger.log(Level.FINE, "Auto Refresh ICAL - Failed to open outline", e1);
                            }
                        }
                        // Always reports OK, so a failure to open the outline is visible only in
                        // the FINE log.
                        return Status.OK_STATUS;
                    }
                };

                invokeAddCalendarDialogJob.schedule();
            }
        }
    }
	/**
	 * Only a CSITableViewer supports scroll-by-twistie; any other active viewer, or none, reports
	 * false.
	 */
	public boolean isScrollByTwistie(){
		if(_activeViewer instanceof CSITableViewer)
			return ((CSITableViewer)_activeViewer).getIsScrollByTwistie();
		else
			return false;
	}

	/**
	 * Returns 0 unless the active viewer is a CSITableViewer.
	 */
	public int getTotalCount(){
		if(_activeViewer instanceof CSITableViewer)
			return ((CSITableViewer)_activeViewer).getTotalCountForScrollByTwistie();
		else
			return 0;
	}
}
