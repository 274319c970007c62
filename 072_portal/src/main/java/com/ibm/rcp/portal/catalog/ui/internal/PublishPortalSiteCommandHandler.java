/*
 * Publishes a catalog entry's application file to a portal through the remote service of a named
 * account. execute resolves the account from the command's accountName parameter and reads the
 * application's GUID and title from the file the entry's URL points to. It then runs the remote
 * create on the UI thread inside a progress dialog, whose worker stores the result in the newApp
 * field. Each failure is logged and returned as an ERROR status. On success an information dialog
 * is shown, and the status message is the value create returned.
 */
package com.ibm.rcp.portal.catalog.ui.internal;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.portal.app.create.Util;
import com.ibm.rcp.portal.app.remote.service.RemoteService;
import com.ibm.rcp.portal.app.remote.service.RemoteServiceFactory;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Command handler that publishes a composite application to a portal site
 * through the remote service of the selected account.
 * 
 */
public class PublishPortalSiteCommandHandler extends AbstractHandler {

	private static final String CLASS_NAME = PublishPortalSiteCommandHandler.class.getName();
	private static final Logger _logger = Logger.getLogger(CLASS_NAME);
	
	/**
	 * The progress dialog's worker thread writes this field and execute reads it for the final
	 * status, so it holds the result of the most recent publish run by this handler instance.
	 */
	private String newApp;
	
	/**
	 * Every status carries the catalog plug-in ID, so it is reported against that plug-in.
	 */
	private IStatus createStatus(int severity, String message){
		return new Status(severity, CatalogPlugin.PLUGIN_ID, message);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		_logger.entering(CLASS_NAME, "execute");
		
		// The account comes from a command parameter, not from the entry, so one entry can be
		// published through any configured account.
		String accountName = event.getParameter("com.ibm.rcp.portal.catalog.ui.accountName");
		CompositeApplicationEntry ent = (CompositeApplicationEntry)event.getApplicationContext();
		final URL urlFileLocation = ent.getURL();
		
		// Null and empty names are rejected before the accounts manager is queried.
		if( !isValidString(accountName)){
	        _logger.log(Level.SEVERE, Messages.bind(Messages.err_account_not_found, accountName));
	        return createStatus(IStatus.ERROR, Messages.bind(Messages.err_account_not_found, accountName));
	    }
	 
	    final Account account = getAccount(accountName);
	    if(account==null){
	    	_logger.log(Level.SEVERE, Messages.bind(Messages.err_account_not_found, accountName));
	        return createStatus(IStatus.ERROR, Messages.bind(Messages.err_account_not_found, accountName));
	    }
	 
	    // No site UUID is passed here; the lock and unlock handlers instead take it from the URL's
	    // site parameter.
	    final RemoteService service = RemoteServiceFactory.instance().createService(account, null);
	    if (service == null) {
	        _logger.log(Level.SEVERE, Messages.err_null_remote_service);
	        return createStatus(IStatus.ERROR, Messages.err_null_remote_service);
	    }
	    
	    try{
	    	// The URL's path is read as a local file path, so the entry must point at a file on
	    	// disk.
	    	String guid = Util.getCompAppGuidFromFile(new File(urlFileLocation.getPath()));
	    	
	    	// A GUID written by the lock handler carries the LOCAL_PORTAL_SITE suffix, and
	    	// everything from the suffix on is cut off: "abcLOCAL_PORTAL_SITE" becomes "abc".
	    	if(guid != null && guid.contains("LOCAL_PORTAL_SITE")){
	    		guid = guid.substring(0,guid.indexOf("LOCAL_PORTAL_SITE"));
	    	}
	    	
		    if (guid == null) {
		        _logger.log(Level.SEVERE, Messages.err_invalid_guid);
		        return createStatus(IStatus.ERROR, Messages.err_invalid_guid);
		    }
		   
		    // Only the language of the default locale selects the title, for example "en" for
		    // en_US.
		    String locale = Locale.getDefault().getLanguage();
		    final String title = Util.getCompAppTitleFromFile(new File(urlFileLocation.getPath()), locale);
	    	final String theGuid = guid;
	    	// Display.getCurrent is null off the UI thread, so the default display is used
	    	// instead; syncExec then blocks this thread until the dialog has finished.
	    	Display display = Display.getCurrent();
	    	if (display == null)
	    	    display = Display.getDefault();
	    	// The one-element array lets the anonymous Runnable hand a throwable back, because it
	    	// can only capture effectively final locals.
	    	final Throwable[] failure = new Throwable[1];
	    	display.syncExec(new Runnable() { 
	    		public void run() { 
		    		try{
			    	final ProgressMonitorDialog pmd = new ProgressMonitorDialog(null);  
			    	// With fork set to true, create runs on a separate thread while the dialog
			    	// shows progress, and cancelable lets the monitor carry a cancel request.
			    	// Exceptions from create come back wrapped in InvocationTargetException and
			    	// are caught just below.
			    	pmd.run(true, true, new IRunnableWithProgress() {
				    		public void run(IProgressMonitor monitor)
				    			throws InvocationTargetException, InterruptedException {
		
				    				// title and theGuid are final copies, so the anonymous class
				    				// can read them.
				    				newApp = service.create(title,theGuid,urlFileLocation,monitor);
				    			}
				    		});
		    		}catch(Throwable t){
		    			_logger.log(Level.SEVERE, t.getLocalizedMessage(), t);
		    			failure[0] = t;
		    		}
	    		}});
	    	// A failure is returned, not thrown: from another thread, syncExec would throw it on the
	    	// UI thread as well.
	    	if (failure[0] != null)
	    		return createStatus(IStatus.ERROR, failure[0].toString());
	    }catch (Throwable t){
		        _logger.log(Level.SEVERE, t.getLocalizedMessage());
		        return createStatus(IStatus.ERROR, t.getLocalizedMessage());
	    }
	    
	    
	    // The account is looked up again for its server property only after create has completed,
	    // so an account without that property reports an error even though the remote create
	    // already ran.
	    String portalURL = getServer(accountName);
	    if(!isValidString(portalURL)){
			_logger.log(Level.SEVERE, Messages.err_invalid_URL);
			return createStatus(IStatus.ERROR, Messages.err_invalid_URL);
	    }	
	    
		// getActiveShellChecked throws ExecutionException when there is no active shell; because
		// it sits outside the try, that exception propagates from execute.
		MessageDialog.openInformation(
				HandlerUtil.getActiveShellChecked(event),
				"PublishCommandHandler",
				"Complete!");
		
		// The status message is whatever create returned, which may be null.
		return createStatus(IStatus.OK, newApp);	
	}
	
	/**
	 * Returns true for any non-empty string, including one made only of whitespace.
	 */
	private boolean isValidString(String s){
		if(s==null || s.length()==0){
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the account the accounts manager finds by that exact name, or null when none
	 * matches.
	 */
	private Account getAccount(String accountName){
	    Account account = AccountsManagerFactory.getAccountsManager()
	                                 .getAccountByName(accountName);
	    if(account==null){
	      return null;
	    }
	    return account;
	}
	    
	/**
	 * Returns the account's "server" property, or null when no account has that name.
	 */
	private String getServer(String accountName){
		Account account = AccountsManagerFactory.getAccountsManager()
											 .getAccountByName(accountName);
		if(account==null){
			return null;
		}
		
		return account.getProperty("server");
	}

	/**
	 * Posts the application file to the given portal URL and prints the server response.
	 */
	private void publishToPortal(String portalURL, URL urlFileLocation){		
		HttpURLConnection 	con 	= null;
		DataOutputStream  	out 	= null; 
		int maxBufferSize = 1024*1024; 
		
		Authenticator.setDefault(new Authenticator() {
		    protected PasswordAuthentication getPasswordAuthentication() {
		        return new PasswordAuthentication("<user>",
		                "<password>".toCharArray());
		    }
		});
		
		try {
			FileInputStream file = new FileInputStream(new File(urlFileLocation.getPath()));
			URL url = new URL(portalURL);
			con = (HttpURLConnection) url.openConnection();

			// open up the output stream of the connection
	        con.setDoInput(true);
	        con.setDoOutput(true);
	        con.setUseCaches(false);
	        con.setRequestMethod("POST");
	        con.setRequestProperty("Content-Type", "text/xml");
	      
	        //sending data
	        out = new DataOutputStream(con.getOutputStream());

	        // Number of bytes to read from file per iteration:
	        int NUMBER_OF_BYTES = Math.min(file.available(), maxBufferSize);
	        // To be used as temporary storage:
	        byte[] tempBuffer = new byte[NUMBER_OF_BYTES];
	        // Number of bytes actually read:
	        int numberOfBytesRead = file.read(tempBuffer, 0, NUMBER_OF_BYTES);
	        // Keep on reading file until done:
	        while (numberOfBytesRead > 0) {
	          // Write data to output stream:
	          out.write(tempBuffer, 0, numberOfBytesRead);

	          // Reset value of NUMBER_OF_BYTES:
	          NUMBER_OF_BYTES = Math.min(file.available(), maxBufferSize);

	          // Read more data:
	          numberOfBytesRead = file.read(tempBuffer, 0, NUMBER_OF_BYTES);
	        }
	        // Close input stream:
	        file.close();
	        out.flush();
	        // close the output stream
	        out.close();
		} catch (MalformedURLException mue) {
			mue.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		// retrieve the response from server
		try
		{
			DataInputStream stream = new DataInputStream(con.getInputStream());
			String str;

			while ((str = stream.readLine()) != null) {
			  System.out.println("Server response is: " + str);
			  System.out.println("");
			}
	        stream.close();
		}catch(IOException ioe){
			ioe.printStackTrace();
		}
	}
	

}
