package com.ibm.rcp.portal.app.create.adapters;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.ca.utils.CompositeApplicationHelper;
import com.ibm.rcp.ca.utils.internal.caapi.editor.CAEditorUtil;
import com.ibm.rcp.portal.app.create.Util;
import com.ibm.rcp.portal.app.remote.service.RemoteService;
import com.ibm.rcp.portal.app.remote.service.RemoteServiceFactory;
import com.ibm.rcp.portal.catalog.ui.internal.CatalogPlugin;
import com.ibm.rcp.portal.catalog.ui.internal.EditPortalSiteCommandHandler;
import com.ibm.rcp.portal.catalog.ui.internal.LoadPortalSiteCommandHandler;
import com.ibm.rcp.portal.catalog.ui.internal.LockPortalSiteCommandHandler;
import com.ibm.rcp.portal.catalog.ui.internal.Messages;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.CompositeApplicationServiceFactory;
import com.ibm.wps.app.cai.guid.GUID;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;

/**
 * Application adapter that publishes a composite application to a portal site.
 */
@SuppressWarnings("restriction")
public class PortalSiteAdapter implements ApplicationAdapter {

	private String title;

	private boolean shouldEdit;

	private RemoteService service;
	
	private Account account;

	private URL url;

	private String newApp;
	
	private static Logger _logger = Logger.getLogger(PortalSiteAdapter.class.getPackage().getName());
	private static String CLASS_NAME = PortalSiteAdapter.class.getName();

	 
	/**
	 * Background job that loads, locks and then edits the published application. Each step needs
	 * the previous one's result, and the first non-OK status ends the chain and is returned as the
	 * job result.
	 */
	private class AppLoadJob extends Job {

		URL url;
		
		AppLoadJob(URL url){
			super("Loading portal application");
			this.url = url;
		}
		
		protected IStatus run(IProgressMonitor monitor) {
			try {
				
				//Retrieve the CA from the server
				final ExecutionEvent event = new ExecutionEvent(null, new HashMap(), null, url);
				IStatus status = (IStatus)new LoadPortalSiteCommandHandler().execute(event);
				if (status.getCode() != IStatus.OK) {
					_logger.log(Level.WARNING,status.getMessage());
					return status;
				}
				//after launching the portal resolver and getting response, retrieve the ca object
				GUID guid = new GUID(status.getMessage());
				CompositeApplication object = CompositeApplicationServiceFactory.getServiceInstance().getApplication(guid);
				if(object ==null){
					String message = NLS.bind(Messages.err_retrieving_ca_entry, guid.toString());
					_logger.logp(Level.WARNING, CLASS_NAME, "run", message);
					return new Status(IStatus.ERROR, CatalogPlugin.PLUGIN_ID, message);
				}
				//If the app was installed, lock it
				final ExecutionEvent lockEvent = new ExecutionEvent(null, new HashMap(), null, object);
				IStatus localStatus = (IStatus)new LockPortalSiteCommandHandler().execute(lockEvent);
				if (localStatus.getCode() != IStatus.OK) {
					_logger.logp(Level.WARNING,CLASS_NAME,"run",localStatus.getMessage());
					return localStatus;
				}
				//update status and launch editor
				final ExecutionEvent editEvent = new ExecutionEvent(null, new HashMap(), null, object);
				localStatus = (IStatus)new EditPortalSiteCommandHandler().execute( editEvent);
				if (localStatus.getCode() != IStatus.OK) {
					_logger.logp(Level.WARNING,CLASS_NAME,"run",localStatus.getMessage());
					return localStatus;
				}
			} catch (Throwable e) {
				_logger.logp(Level.SEVERE,CLASS_NAME,"run",e.getLocalizedMessage());
				return new Status(IStatus.ERROR, CatalogPlugin.PLUGIN_ID, e.getLocalizedMessage());
			}
			
			return Status.OK_STATUS;
		}
		
	}



	/**
	 * Initializes the portal site adapter
	 * @param account the account object for the selected portal site
	 * @param title the title of the composite application on the server
	 * @param url the url of the server connecting to
	 * @param shouldEdit true if the runtime should try to initialize the editor after creating the application
	 */
	public PortalSiteAdapter(Account account, String title, String url, boolean shouldEdit) {
		super();
		this.title = title;
		this.shouldEdit = shouldEdit;
		this.account = account;
	}

	/**
	 * ****** publish ************************************************************************************
	 * 
	 * Gets the GUID of the Composite Application and then uses that value to create 
	 * new app via the Remote Service with a FileURI
	 */
	@Override
	public void publish(){
		String method = "publish";
		_logger.entering(CLASS_NAME, method);

		// Files go to the compApps folder of the workspace, named after the title.
		String path = Util.getWorkspacePath();
        final File fileTest = CompositeApplicationHelper.createCompositeApplicationFile(path, title);
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(null);

		try {
			final String guid = Util.getCompAppGuidFromFile(fileTest);
			// A file without an application-info element yields null, and publish returns before
			// contacting the server.
			if (guid == null) {
				return;
			}
			
			url = new URL(account.getProperty("server"));
			if(_logger.isLoggable(Level.FINE)){
				String msg = "launching progress dialog to publish application to portal server url: "+account.getProperty("server");
				_logger.logp(Level.FINE,CLASS_NAME,method, msg);
			}
			
			final URL fileUrl = fileTest.toURI().toURL();
			
			// fork=true runs the runnable off the UI thread and cancelable=true allows cancel.
			// service and newApp are fields because the anonymous class cannot assign local
			// variables; they are read after run() returns.
			dialog.run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException,
						InterruptedException {	
					service = RemoteServiceFactory.instance().createService(account, null);
					newApp = service.create(title,guid,fileUrl,monitor);
				}
			});
			
			// The remote service returns null when it did not create the application; nothing
			// further is done.
			if(newApp == null){
				_logger.logp(Level.SEVERE,CLASS_NAME,method, Messages.err_publish_portal);
				return;
			}

			//If the CAI editor is present and we should open an editor, do so
			if (shouldEdit && CAEditorUtil.isCAEAvailable()) {
				try {
					// The server property is used as a prefix and the retrieve action and new app
					// id are appended as "&" parameters.
					String newUrl = account.getProperty("server")+"&action=retrieve"+"&app="+newApp;
					AppLoadJob job = new AppLoadJob(new URL(newUrl));
					// The job runs asynchronously, so publish returns before the application is
					// loaded. The job uses the URL, not the local file.
					job.schedule();
				} catch (MalformedURLException e) {
					_logger.logp(Level.SEVERE, CLASS_NAME, method, e.getLocalizedMessage(), e);
				}
			}

			// Deleted only on this path; early returns and exceptions leave the file in compApps.
			fileTest.delete();
			
		} 
		catch (Exception e1) {
			_logger.logp(Level.SEVERE, CLASS_NAME, method, e1.getLocalizedMessage(), e1);
		}
		_logger.exiting(CLASS_NAME, method);
		
	}

	

}
