/*
 * Wraps a CSI user action as a JFace action so it can be placed in menus and toolbars. When run, a
 * checkbox action flips its checked state on the calling thread. A short-priority system job then
 * calls the runtime delegate, either on the outline (selecting the outline entry first when one is
 * set) or on the folder. The job runs under the shared selection scheduling rule, so it does not
 * overlap other jobs that hold that rule. Service failures are logged, and when the server is
 * unavailable the database replica is opened.
 */
package com.ibm.rcp.csiactions.actionhandler;

import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.UserAction;
import com.ibm.csi.types.UserActionType;
import com.ibm.rcp.csiactions.CsiactionsPlugin;
import com.ibm.rcp.csiviews.util.AppUtil;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.SelectionSchedulingRule;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class CSIActionProxy extends Action {

	private CSIActionExecutionContext CSIContext;
	
	private static String CLAZZ_NAME = CSIActionProxy.class
			.getName();
	private static Logger LOGGER = Logger
			.getLogger(CLAZZ_NAME, CsiactionsPlugin.getResourceBundleName());
	public CSIActionProxy(String text, CSIActionExecutionContext CSIActionContext) {
		super(text);
		// With a null context the field stays unset and run does nothing.
		if (CSIActionContext != null) {
			setCSIContext(CSIActionContext);
		}
	}
	public CSIActionProxy(String text, Image image, CSIActionExecutionContext CSIActionContext) {
		super(text, ImageDescriptor.createFromImage(image));
		if (CSIActionContext != null) {
			setCSIContext(CSIActionContext);
		}
	}
	
	public CSIActionExecutionContext getCSIContext() {
		return CSIContext;
	}
	public void setCSIContext(CSIActionExecutionContext context) {
		CSIContext = context;
	}
	
	public void run() {

		if (getCSIContext() != null) {
			// The context must hold a user action here. Its name is captured for the job title and
			// the log messages.
			final String actionName = getCSIUserAction().getName();
			// The checked state is toggled before the job is scheduled, so the UI shows the new
			// state even if the service call later fails.
			if (getCSIUserAction().getActionType().equals(UserActionType.CHECKBOX)) {
				// Flip the state
				setChecked(!isChecked());
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.logp(Level.FINE, CLAZZ_NAME, "run",
							"Toggled Checkbox for action {0}, new State: {1}",
							new Object[] { actionName,
									Boolean.toString(isChecked()) });
				}
			}	
			Job job = new Job(CsiactionsPlugin.getResourceString(
					"str.csiactions.execute.csiactions.job", actionName)) {
				protected IStatus run(IProgressMonitor monitor) {
					try {
						// Without a runtime folder the action belongs to the outline
						final boolean executeActionForFolder = (getCSIContext().getRunTimeFolder() == null);

						if (LOGGER.isLoggable(Level.FINE)) {
							LOGGER.logp(Level.FINE, CLAZZ_NAME, "run",
									"Executing {0} Action: {1}",
									new Object[] {
											executeActionForFolder ? "Outline" : "Folder",
											actionName });
						}

						// Call the CSI Service API with the Action Key
						if (executeActionForFolder) {
							final OutlineEntry entry = getCSIContext().getOutlineEntry();

							// With no entry, the outline's current selection is left as it is and
							// the action runs against it.
							if ( entry != null ) {
								getCSIContext().getRunTimeDelegate().setOutlineSelection(
										getCSIContext().getRunTimeOutline(),
										getCSIContext().getOutlineEntry(),
										true);
							}

							getCSIContext().getRunTimeDelegate().executeOutlineAction(
									getCSIContext().getRunTimeOutline(),
									getCSIUserAction().getActionKey());	
						} else {
							getCSIContext().getRunTimeDelegate().executeFolderAction(getCSIContext().getRunTimeFolder(),
									getCSIContext().getCSIUserAction().getActionKey());
						}
					} catch (ServiceException e) {
						if (LOGGER.isLoggable(Level.INFO)) {
							LOGGER.logp(Level.INFO, CLAZZ_NAME, "run",
									"info.csiactions.executeactions.service.exception",
									new Object[]{e.getClass().getName(), actionName});
						}
						
						// The replica is opened only for server unavailability; any other service
						// error is just logged.
						if(AppUtil.isServerUnavailable(e)) {
							if (LOGGER.isLoggable(Level.FINE)) {
								LOGGER.logp(Level.FINE, CLAZZ_NAME, "run", 
										"calling openDocumentStoreReplica in CSIActionProxy");
							}
							CSIDelegateUtil.openDocumentStoreReplica(getCSIContext().getDBUrl());
						}
						// This message is logged with the exception each time, apart from the
						// guarded summary above.
						LOGGER.logp(Level.INFO, CLAZZ_NAME, "run",
								CsiactionsPlugin.getResourceString("err.csiviewpart.executeactions.service.exception",
										actionName), e);
					}				
					monitor.done();
					// OK is returned even after a ServiceException, so the failure is reported
					// only through the log.
					return Status.OK_STATUS;
				}
			};
			// A system job does not appear in the progress views.
			job.setSystem(true);
			job.setPriority(Job.SHORT);
			job.setRule(SelectionSchedulingRule.getSelectionSchedulingRule());
			job.schedule();
		}
	}
	
	public UserAction getCSIUserAction() {
		// Returns null when no context has been set.
		if (getCSIContext() != null) {
			return getCSIContext().getCSIUserAction();
		} 
		return null;
	}
	
	public void setToolTipText(String toolTipText){
		// The tooltip setting is read from preferences on every call. When tooltips are disabled,
		// an empty string replaces the given text.
		if (!CsiactionsPlugin.isTooltipsDisabled()) {
			super.setToolTipText(toolTipText);
		} else {
			super.setToolTipText("");
		}
	}
}
