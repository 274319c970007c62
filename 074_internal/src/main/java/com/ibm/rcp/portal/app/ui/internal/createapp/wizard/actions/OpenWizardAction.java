/*
 * Opens the composite-application creation wizard from a workbench window action, and keeps that
 * action enabled only while three flags are all true: remote API available on the portal server,
 * client online, and the permissions flag. init schedules a background job that registers an
 * account listener on the home portal account and runs the availability check, then starts network
 * monitoring through the inner NetworkAware class. An availability result comes back either at
 * once as a status code or later through a callback, and an account change starts a new check
 * against the new server URL. Each path ends in the same enable rule, applied to the action
 * captured by selectionChanged; dispose removes the listener and closes the offline service.
 */
package com.ibm.rcp.portal.app.ui.internal.createapp.wizard.actions;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountChangeListener;
import com.ibm.rcp.accounts.AccountEvent;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.offline.api.service.INetworkAware;
import com.ibm.rcp.offline.api.service.IOfflineServiceHelper;
import com.ibm.rcp.offline.api.service.IOfflineServiceHelperFactory;
import com.ibm.rcp.portal.app.internal.adapter.PortalCaiURL;
import com.ibm.rcp.portal.app.internal.util.RemoteAPIAvailabilityHelper;
import com.ibm.rcp.portal.app.internal.util.RemoteAPIAvailabilityListener;
import com.ibm.rcp.portal.app.ui.internal.createapp.wizard.CAWizard;
import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * This class implements the IWorkbenchWindowActionDelegate to open the start
 * window for creating a composite application
 * 
 */
public class OpenWizardAction implements IWorkbenchWindowActionDelegate {
	
	/**
	 * Last structured selection, or null; it is passed to the wizard's init when the action runs.
	 */
	private IStructuredSelection ssel;
	private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.app.ui");
	
	/**
	 * Static, so every instance of this delegate reads and writes one shared availability flag.
	 */
	private static boolean is_remoteAPIAvailable = false; 
	private static final String CLASSNAME = OpenWizardAction.class.getName();
	private IAction oaction = null;
	/**
	 * Starts true; NetworkAware.init overwrites it with the offline helper's current online state.
	 */
	private boolean bConnected = true;
	private NetworkAware  networkAware = null;
	private boolean bPermissions = true;	
	
	/**
	 * Server checked for remote API availability; null until an account event or the first check
	 * fills it.
	 */
	private URL _serverURL = null;

	/**
	 * Default constructor
	 */
	public OpenWizardAction() {

	}

	public void run(IAction action) {
		CAWizard _wizard = new CAWizard();
		IWorkbench workbench = PlatformUI.getWorkbench();
		// ssel may be null here when the last selection was not structured.
		_wizard.init(workbench, ssel);
		Shell shell = workbench.getActiveWorkbenchWindow().getShell();
		WizardDialog dialog = new WizardDialog(shell, _wizard);
		// WizardDialog.open blocks until the wizard closes, so the wait cursor stays up for the
		// dialog's whole life and the arrow is restored only afterward.
		Cursor waitCursor = Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT);
		shell.setCursor(waitCursor);
		dialog.open();
		Cursor arrowCursor = Display.getDefault().getSystemCursor(SWT.CURSOR_ARROW);
		shell.setCursor(arrowCursor);
	}

	public void selectionChanged(IAction action, ISelection selection) {
		String methodName = "selectionChanged"; //$NON-NLS-1$

		// Cleared first so a non-structured selection does not leave an older structured one in
		// place.
		ssel = null;
		if (selection instanceof IStructuredSelection) {
			ssel = (IStructuredSelection) selection;
		}	
		// oaction belongs to this instance, so the first action seen by this instance is captured
		// and this instance enables or disables that one action.
		if(oaction == null){
			oaction = action;	
			if(!is_remoteAPIAvailable || !bConnected || !bPermissions){
				oaction.setEnabled(false);
			}else{
				// Reached only when is_remoteAPIAvailable is true, so this always enables the
				// action.
				oaction.setEnabled(is_remoteAPIAvailable);
			}
			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, CLASSNAME, methodName, "enable action initialized to " + oaction.isEnabled());
			}
		}
		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
		
		// Unregisters the listener added by the init job and closes the offline service.
		// networkAware belongs to this instance and is cleared, so dispose stops monitoring for this instance.
		AccountsManager acm = AccountsManagerFactory.getAccountsManager();
		if( acm != null){
			// Removes the same listener instance that the init job registered.
			acm.removeAccountChangeListener(_accListener);
		}
		
		if(networkAware != null){
			IOfflineServiceHelper helper = networkAware.getOfflineServiceHelper();
			helper.closeOfflineService();
			// Cleared so a second dispose call skips closing the service again.
			networkAware = null;
		}
		
	}
	
	
	/**
	 * NetworkAware helper class to monitor network changes
	 *
	 */
	public class NetworkAware implements INetworkAware{
		private IOfflineServiceHelper offlineHelper;
		
		public INetworkAware init(){
			offlineHelper = IOfflineServiceHelperFactory.INSTANCE.create(this);
			// Seeds bConnected from the helper's current state, not from a later network event.
			bConnected = offlineHelper.isOnline();
			return this;
		}
		
		public void disconnected() {
			// Going offline disables the action unconditionally, whatever the other two flags
			// hold.
			bConnected = false;
			if(oaction != null){
				oaction.setEnabled(bConnected);
			}
		}

		public void goOffline() {
			disconnected();
		}

		public void goOnline() {
			reconnected();
		}

		/**
		 * Always returns true, accepting every online request; offlineRequested does the same.
		 */
		public boolean onlineRequested() {
			return true;
		}

		public void onlineRequestCancelled() {
		}

		public boolean offlineRequested() {
			return true;
		}

		public void offlineRequestCancelled() {
		}

		public void offlineStateChanged() {
		}

		public void reconnected() {
			bConnected = true;
			if(oaction != null){
				// Back online re-applies the full three-flag rule, so the action stays disabled if
				// the API is unavailable.
				if(!is_remoteAPIAvailable || !bConnected || !bPermissions){
					oaction.setEnabled(false);
				}else{
					oaction.setEnabled(true);
				}
			}			
		}

		public IOfflineServiceHelper getOfflineServiceHelper() {
			return offlineHelper;
		}		
	}
	
	AccountChangeListener _accListener = new AccountChangeListener() {
		
		public void accountChanged(AccountEvent event) {
			
			// Only events whose code is 102 are handled; all others are ignored.
			if(event.getEvent() == 102){
				String serverURL = event.getAccount().getProperty("server");
				try {
					// A server property that is not a valid URL throws here, leaving _serverURL
					// and the flag unchanged.
					_serverURL = new URL(serverURL);
					if (logger.isLoggable(Level.FINEST)) {
						logger.logp(Level.FINEST, this.getClass().getName(), "accountChanged", "new url is:  " + _serverURL);
					}
					checkRemoteAPIAvailability();
				} catch (MalformedURLException e) {
				}
			}			
		}
	};

	/**
	 * Initialize the action: registers the account listener, checks the
	 * remote API availability and starts monitoring the network state
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		
		// Runs account lookup, listener registration and the availability check off the UI thread.
		Job listenerJob = new Job(Messages.AddAccountListenerJob){
			protected IStatus run(IProgressMonitor monitor) {
				AccountsManager acm = AccountsManagerFactory.getAccountsManager();
				
				if(acm != null){
					Account account = acm.getAccountByName(PortalCaiURL.getHomePortalAccountName());
					// The listener is registered for the home portal account, so events from other
					// accounts are not delivered through it.
					acm.addAccountChangeListener(_accListener, account);
					if (logger.isLoggable(Level.FINEST)) {
						logger.logp(Level.FINEST, this.getClass().getName(), "run", "Registered accounts changed listener for account: " + account);
					}
				}
				checkRemoteAPIAvailability();
				if (logger.isLoggable(Level.FINEST)) {
					logger.logp(Level.FINEST, this.getClass().getName(), "run", "is_remoteAPIAvailable=" + is_remoteAPIAvailable);
				}
				
				if(oaction != null){
					if(!is_remoteAPIAvailable || !bConnected || !bPermissions){
						oaction.setEnabled(false);
					}else{
						oaction.setEnabled(is_remoteAPIAvailable);
					}
				}
				
				return Status.OK_STATUS;
			}			
		};		
		// schedule returns at once, so the NetworkAware setup below may set bConnected before or
		// after the job applies the enable rule.
		listenerJob.schedule();
		networkAware = (NetworkAware)(new NetworkAware()).init();
	}
	
	private void checkRemoteAPIAvailability(){
		String methodName = "checkRemoteAPIAvailability"; //$NON-NLS-1$

		try {			
			
			// Falls back to the home portal URL only when no account event has yet supplied a
			// server.
			if(_serverURL == null){
				_serverURL = PortalCaiURL.getHomePortalServerUrl();
			}			
			
			final RemoteAPIAvailabilityHelper helper = RemoteAPIAvailabilityHelper.INSTANCE;
			
			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, CLASSNAME, methodName, "about to check status for URL:" + _serverURL);
			}	

			int status = helper.getRemoteAPIAvailabilityStatus(_serverURL, 
					new RemoteAPIAvailabilityListener(){

						public void
            remoteAPIAvailabilityStatusReady(String url, boolean availability) {
							if (logger.isLoggable(Level.FINEST)) {
								logger.logp(Level.FINEST, this.getClass().getName(), "remoteAPIAvailabilityStatusReady", "notifying server is:  " + url + "availability is:  " + availability);
							}
							
							// Compared case-insensitively with the current server, so a late
							// answer for a server replaced by an account change is ignored.
							if(url.equalsIgnoreCase(_serverURL.toExternalForm())){
								is_remoteAPIAvailable = availability;
								updateOAction();
							}
							// The listener removes itself after its first notification, whether or
							// not the URL matched.
							helper.removeRemoteAPIAvailabilityListener(this);
            }
					});

			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, CLASSNAME, methodName, "just got status:  " + status);
			}	
			
			// -1: status not known yet, the listener reports it later
			if (-1 != status) {
        // Status 1 means available and any other known value means unavailable; for example, a
        // status of 0 sets the flag to false and disables the action.
        is_remoteAPIAvailable = 1 == status ? true : false;
			  updateOAction();
			}
			
			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, CLASSNAME, methodName, "is_remoteAPIAvailable=" + is_remoteAPIAvailable);
			}
			
		} catch (CompositeApplicationException e1) {
			// On failure the flag keeps its previous value.
			logger.logp(Level.FINE, CLASSNAME, methodName, "remote API availability check failed", e1);
		}
	}
	
	/**
	 * Enables the action only when all three flags are true; before selectionChanged captures an
	 * action it only logs.
	 */
	private void updateOAction() {
		if(oaction != null){
			if(!is_remoteAPIAvailable || !bConnected || !bPermissions){
				oaction.setEnabled(false);
			}else{
				oaction.setEnabled(true);
			}
		}
		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, CLASSNAME, "updateOAction", "is_remoteAPIAvailable=" + is_remoteAPIAvailable);
		}
	}
	
}
