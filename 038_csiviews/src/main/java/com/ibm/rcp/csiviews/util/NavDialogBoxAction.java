/*
 * Shows a NavDialogBox and, when the user presses OK, runs a background job that does the work.
 * The job may first create an account through NavigatorAccountManager, then copies the dialog's
 * parameter map into the parameterized action and executes it through the runtime delegate. On
 * ServiceException, an account this run created is deleted again and the dialog shows the error.
 * An AccountsException with code 105 schedules an error box on the UI thread. Both overloads share
 * one colorMap and one lazily created instance; the longer one also confirms success and records
 * whether the dialog was accepted.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.types.IParameterizedAction;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.accounts.AccountsException;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.dialogbox.NavDialogBox;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.providers.CheckedControl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 *         Provides helper methods to display the DialogBox.
 *         
 *
 */
public class NavDialogBoxAction {

	/**
	 * Passed to every dialog this instance creates, so all dialogs receive the same map object.
	 */
	private HashMap colorMap = new HashMap();
	private static NavDialogBoxAction _navDialogBoxAction = null; 
	
	// Logging related code
	private static String CLAZZ_NAME = CheckedControl.class.getName();
	/**
	 * The logger category comes from CLAZZ_NAME, which is CheckedControl's class name rather than
	 * this class's; message keys resolve against the named resource bundle.
	 */
	private static Logger _logger = Logger.getLogger(NavDialogBoxAction.CLAZZ_NAME, "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

	
	/**
	 * Instances are obtained only through getNavDialogBoxAction.
	 */
	private NavDialogBoxAction() { }
	
	/**
	 * Singleton getInstance method
	 * @return NavDialogBoxAction
	 */
	public static NavDialogBoxAction getNavDialogBoxAction() {
		// Created on the first call; every later call returns that same instance.
		if (_navDialogBoxAction == null) {
			_navDialogBoxAction = new NavDialogBoxAction();
		}
		return _navDialogBoxAction;
	}
	
	/**
	 * This method is used to launch the Parameterized Action Dialog Box.
	 * @param delegate {@link com.ibm.csi.IRuntimeDelegate}
	 * @param runOutline {@link com.ibm.csi.runtime.types.IRuntimeOutline}
	 * @param action 
	 * @param iconKey 
	 */
	public void invokeDialogBox(final IRuntimeDelegate delegate, final IRuntimeOutline runOutline, final IParameterizedAction action, String iconKey){
		
		// Needs an active workbench window here, since getShell() is called on it directly; the
		// longer overload falls back to a null parent shell instead.
		final NavDialogBox dialog =new NavDialogBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), colorMap, iconKey);
		// open() returns when the dialog closes; any result other than Window.OK schedules no job.
		if(dialog.open()==Window.OK) {
			
			Job job = new Job("Add internet CAL") {
				protected IStatus run(IProgressMonitor monitor) {
					
					try{
						//if this is a new account
						if (dialog.createAccount()){
							// Runs on the job thread before the action executes. If the name is
							// already taken, createAccount throws AccountsException 105, which
							// skips parameter copying and execution.
							NavigatorAccountManager.getInstance().createAccount(dialog.getURL(),dialog.isPublicUrl(), dialog.getUserName(), dialog.getName(), dialog.getPassword());
						}
						Iterator iter = dialog.getParameterMap().entrySet().iterator(); 
						while (iter.hasNext()){
							Map.Entry entry = (Map.Entry) iter.next();
							// Each map entry becomes an action parameter, with its key cast to
							// String and its value passed unchanged.
							action.addParameter((String)entry.getKey(), entry.getValue());
						}
						delegate.executeOutlineAction(runOutline, action);
					}
					catch (ServiceException se){
						// The account is removed only when this run asked for it to be created. A
						// failure to delete is logged as a warning, and the service error is still
						// shown.
						if (dialog.createAccount()){
							NavigatorAccountManager mgr = NavigatorAccountManager.getInstance();
							try {
								mgr.deleteAccount(dialog.getName());
							} catch (AccountsException e) {
								NavDialogBoxAction._logger.logp(Level.WARNING, NavDialogBoxAction.CLAZZ_NAME, "invokeDialogBox", "err.checkedcontrol.executeoutlineaction.exception", e); //$NON-NLS-1$
							}
						}
						dialog.showErrorMessage(se);
						NavDialogBoxAction._logger.logp(Level.WARNING, NavDialogBoxAction.CLAZZ_NAME, "invokeDialogBox", "err.checkedcontrol.executeoutlineaction.exception", se); //$NON-NLS-1$
					}
					catch(AccountsException ame){
						// account already exists
						if (ame.getErrorCode() == 105){
							// Code 105 is what createAccount throws for a duplicate name; other
							// codes fall through to the SEVERE log only.
							CSIViewErrorhandler.handleException(ame);
							// A UIJob is used because this code runs off the display thread and
							// SWT dialogs must open on it.
							UIJob job = new UIJob("error") { //$NON-NLS-1$
								public IStatus runInUIThread(IProgressMonitor monitor) {
									// A temporary parent shell is created here and disposed in
									// finally, even if openError throws.
									Shell shell = new Shell();
									try {
										MessageDialog.openError(shell,CSIViewsPlugin.getResourceString("str.csiviews.navdialogbox.subscribecal.add"), //$NON-NLS-1$
											CSIViewsPlugin.getResourceString("str.csiviews.navdialogbox.accountexists")); //$NON-NLS-1$
									} finally {
										shell.dispose();
									}
									return Status.OK_STATUS;
								}
							};
							job.setPriority(Job.INTERACTIVE);
							job.setSystem(true);
							job.schedule();
						}
						NavDialogBoxAction._logger.logp(Level.SEVERE, NavDialogBoxAction.CLAZZ_NAME, "invokeDialogBox", "err.checkedcontrol.executeoutlineaction.exception", ame); //$NON-NLS-1$
					}
					// Returns OK_STATUS on every path, so failures reach the user only through
					// dialogs and the log, not through the job's status.
					return Status.OK_STATUS;
				}
			};
			// A system job is hidden from the progress views; INTERACTIVE priority schedules it
			// ahead of longer background work.
			job.setSystem(true);
			job.setPriority(Job.INTERACTIVE);
			job.schedule();
		}
	}
	
	/**
	 * This detailed method is used to launch the Parameterized Action Dialog Box.
	 * On success an information message is shown.
	 * @param delegate {@link com.ibm.csi.IRuntimeDelegate}
	 * @param runOutline {@link com.ibm.csi.runtime.types.IRuntimeOutline}
	 * @param action 
	 * @param iconKey
	 * @param args
	 * @param loggingId
	 * @return the dialog that was opened
	 */
	public NavDialogBox invokeDialogBox(final IRuntimeDelegate delegate, final IRuntimeOutline runOutline, final IParameterizedAction action, String iconKey, final Object[] args, final String loggingId){
		
		// The null checks let the dialog open with a null parent when there is no workbench or
		// active window.
		final NavDialogBox dialog =new NavDialogBox(PlatformUI.getWorkbench() != null && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null ? PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell() : null, colorMap, iconKey, args, loggingId);
		if(dialog.open()==Window.OK) {
			
			Job job = new Job("Add internet CAL") {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					
					try{
						//if this is a new account
						if (dialog.createAccount()){
							NavigatorAccountManager.getInstance().createAccount(dialog.getURL(),dialog.isPublicUrl(), dialog.getUserName(), dialog.getName(), dialog.getPassword());
						}
						Iterator iter = dialog.getParameterMap().entrySet().iterator(); 
						while (iter.hasNext()){
							Map.Entry entry = (Map.Entry) iter.next();
							action.addParameter((String)entry.getKey(), entry.getValue());
						}
						delegate.executeOutlineAction(runOutline, action);
						IWorkbench wb = PlatformUI.getWorkbench();
						// syncExec blocks the job thread until the user dismisses the information
						// box. It is reached only when executeOutlineAction returned without
						// throwing.
						wb.getDisplay().syncExec(new Runnable() {
							@Override
							public void run()
							{
								Shell shell = new Shell();
								try {
									MessageDialog.openInformation(shell,CSIViewsPlugin.getResourceString("str.csiviews.navdialogbox.subscribecal.add"), CSIViewsPlugin.getResourceString("str.csiviews.navdialogbox.success"));	 //$NON-NLS-1$ //$NON-NLS-2$
								} finally {
									shell.dispose();
								}
								
							}
						});
					}
					catch (ServiceException se){
						if (dialog.createAccount()){
							NavigatorAccountManager mgr = NavigatorAccountManager.getInstance();
							try {
								mgr.deleteAccount(dialog.getName());
							} catch (AccountsException e) {
								NavDialogBoxAction._logger.logp(Level.WARNING, NavDialogBoxAction.CLAZZ_NAME, "invokeDialogBox", "err.checkedcontrol.executeoutlineaction.exception", e); //$NON-NLS-1$
							}
						}
						dialog.showErrorMessage(se);
						NavDialogBoxAction._logger.logp(Level.WARNING, NavDialogBoxAction.CLAZZ_NAME, "invokeDialogBox", "err.checkedcontrol.executeoutlineaction.exception", se); //$NON-NLS-1$
					}
					catch(AccountsException ame){
						// account already exists
						if (ame.getErrorCode() == 105){
							CSIViewErrorhandler.handleException(ame);
							UIJob job = new UIJob("error") { //$NON-NLS-1$
								@Override
								public IStatus runInUIThread(IProgressMonitor monitor) {
									Shell shell = new Shell();
									try {
										MessageDialog.openError(shell,CSIViewsPlugin.getResourceString("str.csiviews.navdialogbox.subscribecal.add"), //$NON-NLS-1$
											CSIViewsPlugin.getResourceString("str.csiviews.navdialogbox.accountexists")); //$NON-NLS-1$
									} finally {
										shell.dispose();
									}
									return Status.OK_STATUS;
								}
							};
							job.setPriority(Job.INTERACTIVE);
							job.setSystem(true);
							job.schedule();
						}
						NavDialogBoxAction._logger.logp(Level.SEVERE, NavDialogBoxAction.CLAZZ_NAME, "invokeDialogBox", "err.checkedcontrol.executeoutlineaction.exception", ame); //$NON-NLS-1$
					}
					return Status.OK_STATUS;
				}
			};
			job.setSystem(true);
			job.setPriority(Job.INTERACTIVE);
			job.schedule();
			// Set right after scheduling and before the job runs, so true means the dialog was
			// accepted, not that the action succeeded.
			NavDialogBox.setCalendarSuccessfullyAdded(true);
		}
		else
		{
			NavDialogBox.setCalendarSuccessfullyAdded(false);
		}
		// The dialog is returned whether it was accepted or cancelled.
		return dialog;
	}

}
