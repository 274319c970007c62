/*
 * Sets up a master account for a portal server from one application URL, reporting the outcome to
 * registered listeners. init strips the application URL down to its context path, derives a
 * catalog path from it and schedules a LoadCatalogJob with this object as its job listener. When
 * the job finishes, done takes the browser URL of the first catalog entry and splits its path into
 * two segments. updateAccounts then creates the master account, copies the credentials into it,
 * links or prunes "CatalogHandler" accounts, and done reports success or the first error to each
 * listener.
 */
package com.ibm.rcp.portal.app.internal.util;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.portal.app.Messages;
import com.ibm.rcp.portal.app.internal.adapter.PortalCaiURL;
import com.ibm.rcp.portal.app.internal.jobs.LoadCatalogJob;
import com.ibm.wps.app.catalog.CompositeApplicationCatalog;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;

/**
 * This class contains code required to create the master account.  
 * The master account is needed to create accounts for all applications in the portal.
 * it is first created using the URL for an application.  The URL is used to load the
 * catalog in order to get the URL for the browser.  The server name from this URL
 * is then used to create a master account, which a user name and password.
 */
public class CreateMasterAccount implements IJobChangeListener
{	
	
	/**
	 * Source of the username and password copied into the master account; when null, only the bare
	 * master account is created.
	 */
	private Account appAccount = null;
	/**
	 * Replaced by init with a URL holding only protocol, host, port and context, and done reads
	 * its host for error messages.
	 */
	private URL appURL = null;
	/**
	 * Guarded by this object's monitor; notifyCreateMasterAccountListeners iterates over a copy.
	 */
	private LinkedList<CreateMasterAccountListener> listeners =
			new LinkedList<CreateMasterAccountListener>();
	
	private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.app"); //$NON-NLS-1$

    private static final String CLASSNAME = CreateMasterAccount.class.getName();

	public CreateMasterAccount(URL appURL, Account accnt)
	{
		this.appURL = appURL;
		this.appAccount = accnt;
	}
	
	/**
	 * Listeners must be added before the job finishes, because done notifies only those present at
	 * that moment.
	 */
	public void init()
	{
		logger.entering(CLASSNAME, "init"); //$NON-NLS-1$
		if (logger.isLoggable(Level.FINE))
		{
			logger.logp(Level.FINE,CLASSNAME,"init","loading catalog for an application "+appURL.toExternalForm());
		}
		String context = null;
		String serialServices = appURL.getFile();
	
		// For a file of "/portal/catalogHandler/foo/application", index is 7, so context becomes
		// "/portal".
		int index = serialServices.indexOf("/catalogHandler"); //$NON-NLS-1$
		String catalogPath = null;
			
		// If "/catalogHandler" is missing or at position 0, context and catalogPath both stay
		// null.
		if (index > 0)
		{
			context = serialServices.substring(0,index);
			int first = serialServices.indexOf("application", index); //$NON-NLS-1$
			if (first > 0)
			{
				// Continuing the example, "application" is found at 27, so catalogPath becomes
				// "/catalogHandler/foo/" plus "catalog/application".
				catalogPath = serialServices.substring(index,first)+ "catalog/application"; //$NON-NLS-1$
				if (logger.isLoggable(Level.FINE))
				{
					logger.logp(Level.FINE,CLASSNAME,"init","catalog path "+catalogPath); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
			
		try
		{
			// If rebuilding the URL throws, the exception is only logged and the original appURL
			// is kept.
			appURL = new URL(appURL.getProtocol(),appURL.getHost(),appURL.getPort(),context);	
		}
		catch (Exception exp)
		{
			if (logger.isLoggable(Level.FINE))
			{
				logger.logp(Level.FINE,CLASSNAME,"init","exception creating catalog URL "+exp.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		String name = NLS.bind(Messages.str_createmasteraccount,appURL.getHost());	
		Job job = new LoadCatalogJob(name,appURL,catalogPath);
		
		if (logger.isLoggable(Level.FINE))
		{
			logger.logp(Level.FINE,CLASSNAME,"init","created LoadCatalogJob for "+ //$NON-NLS-1$ //$NON-NLS-2$
					appURL.toExternalForm()+ 
					" catalog path "+catalogPath); //$NON-NLS-1$
		}
		// Registered before scheduling so the listener is in place before the job can finish.
		job.addJobChangeListener(this);
		job.schedule();
		logger.exiting(CLASSNAME, "init"); //$NON-NLS-1$
	}
	
	/**
	 * A listener already present, by equals, is not added a second time.
	 */
	public synchronized void addListener(CreateMasterAccountListener listener)
	{
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}
	
	public synchronized void removeListener(CreateMasterAccountListener listener)
	{
		listeners.remove(listener);
	}
	
	
	/**
	 * Only done reacts to job events; this and the other lifecycle callbacks are empty.
	 */
	public void aboutToRun(IJobChangeEvent event)
	{
		
	}

	public void awake(IJobChangeEvent event)
	{
	
	}

	/**
	 * Every outcome ends in a single notification: err stays null only when the account update
	 * completes without an exception.
	 */
	public void done(IJobChangeEvent event)
	{	
		logger.entering(CLASSNAME, "done"); //$NON-NLS-1$
		Throwable err = null;
		IStatus stat = event.getResult();
		err = stat.getException();
		
		// This is a reference comparison, so only the shared Status.OK_STATUS instance counts as
		// success.
		if (stat != Status.OK_STATUS)
		{				
			err = new CompositeApplicationException (
					NLS.bind(Messages.error_createmasteraccount, this.appURL.getHost()));
			logger.logp(Level.WARNING,CLASSNAME,"done","LoadCatalogJob listener: job status is not OK ", stat.getException()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else
		{
			LoadCatalogJob loadCatJob = (LoadCatalogJob)event.getJob();
			CompositeApplicationCatalog dpdCat = loadCatJob.getCatalog();
			
			if (dpdCat == null)
			{
				err = new CompositeApplicationException (
						NLS.bind(Messages.error_createmasteraccount, this.appURL.getHost()));
				logger.logp(Level.WARNING,CLASSNAME,"done","LoadCatalogJob listener: job has no catalog "); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else
			{
				Collection<CompositeApplicationEntry> applications = dpdCat.getApplications();
				CompositeApplicationEntry[] entrys = null;
				
				if (applications != null)
				{
					entrys = applications.toArray(new CompositeApplicationEntry[applications.size()]);
				}
				else
				{
					err = new CompositeApplicationException (
							NLS.bind(Messages.error_createmasteraccount, this.appURL.getHost()));
					logger.logp(Level.WARNING,CLASSNAME,"done","LoadCatalogJob listener: catalog is empty"); //$NON-NLS-1$ //$NON-NLS-2$
				}
	
				if (entrys != null)
				{
					try
					{	
						// An empty catalog yields a zero-length array, so this index throws; the
						// catch below turns that into the reported error.
						CompositeApplicationEntry appObj = entrys[0];
						URL browserURI = appObj.getBrowserURL();
						
						 StringTokenizer st = new StringTokenizer(browserURI.toExternalForm(),"//,/"); //$NON-NLS-1$
						 //
						 // URI could be
						 //     https://server:port/myportal/wps/myportal
						 //         or
    					 //     http://server:port/wps/myportal
						 // only the first four tokens are examined
						//
						
						String portalcontext = "myportal"; //$NON-NLS-1$
						String personalizedhome = "wps"; //$NON-NLS-1$
						// In that four-token example max is 4, so token 2 ("wps") becomes
						// personalizedhome and token 3 ("myportal") becomes portalcontext.
						int max = st.countTokens();
						int token = 0;
						
						while (st.hasMoreTokens() && token < 4)
						{
							String tok =  st.nextToken();
							if (token == max - 2)
							{
								personalizedhome = tok;						
							}
							if (token == max - 1)
							{
								portalcontext = tok;
							}						
							token ++;
						}
						
						updateAccounts(browserURI,personalizedhome,portalcontext,loadCatJob.getCatalogURL());
					}
					catch (Exception exp)
					{
						err = exp;
						logger.logp(Level.WARNING,CLASSNAME,"done","LoadCatalogJob listener: error in done() ",exp); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		}
		
		notifyCreateMasterAccountListeners(err);
		
		logger.exiting(CLASSNAME, "done"); //$NON-NLS-1$
		
	}

	public void running(IJobChangeEvent event)
	{
		
	}

	public void scheduled(IJobChangeEvent event)
	{
		
	}

	
	public void sleeping(IJobChangeEvent event)
	{
		
	}
	
	/**
	 * The list is copied under the lock so callbacks run without holding it; each listener gets
	 * exactly one call, accontReady when err is null and errorCreatingAccount otherwise.
	 */
	private void notifyCreateMasterAccountListeners(Throwable err)
	{
		Iterator<CreateMasterAccountListener> iter;
		synchronized (this)
		{
			iter = new LinkedList<CreateMasterAccountListener>(listeners).iterator();
		}
		
		while (iter.hasNext())
		{
			CreateMasterAccountListener listener = iter.next();
			if (err == null)
			   listener.accontReady();
			else
			   listener.errorCreatingAccount(err);
		}
	}
	
	/**
	 * Any exception thrown here propagates to done, which reports it to the listeners.
	 */
	private void updateAccounts(URL catalogURL,String portalcontext, String personalizedhome, URL catalogHandlerURL)throws Exception
	{
		logger.entering(CLASSNAME, "updateAccounts"); //$NON-NLS-1$
		if (logger.isLoggable(Level.FINEST))
		{
			logger.logp(Level.FINEST,CLASSNAME,"updateAccounts","Update accounts for "+catalogURL.toExternalForm()+" portalcontext="+portalcontext+" personalizedHome="+personalizedhome); //$NON-NLS-1$
		}
	
		
		URL newURL = new URL(catalogURL.getProtocol(),catalogURL.getHost(),catalogURL.getPort(),"/"+portalcontext+"/"+personalizedhome);//$NON-NLS-1$ //$NON-NLS-2$
		String srvUrl = newURL.toExternalForm();
		String ciphered = ""; //$NON-NLS-1$
		
		String name = catalogURL.getHost();
		
		if (logger.isLoggable(Level.FINEST))
		{
			logger.logp(Level.FINEST,CLASSNAME,"updateAccounts","Create account for "+srvUrl); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		AccountsManager man = AccountsManagerFactory.getAccountsManager();
			
		String caiurl = srvUrl;
		// The new account is named after the host and points at srvUrl.
		Account compAccnt = PortalCaiURL.addAcount(name, ciphered,caiurl);
			
		// Without an application account, no credentials are copied and no CatalogHandler accounts
		// are linked or removed.
		if (appAccount != null)
		{	
			String user2 = appAccount.getProperty("username"); //$NON-NLS-1$
			char[] pw = appAccount.getLoginContext().getAccountPassword();
			// The username is copied only when it is non-empty, and the password later only when
			// it has at least one character.
			if (user2 != null && user2.length() > 0)
			{
			   compAccnt.setProperty("username",user2); //$NON-NLS-1$
			}
	
			man.updateAccount(compAccnt);
					
			if (pw != null && pw.length > 0)
			{
				compAccnt.getLoginContext().setAccountPassword(pw);
			}
		
			if (logger.isLoggable(Level.FINEST))
			{
				logger.logp(Level.FINEST,CLASSNAME,"updateAccounts","Created account for "+srvUrl);		 //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			String catalogASvr = null;
			String cuid = null;
			
			// Linking a catalog account happens only when the second argument is not "wps",
			// compared ignoring case.
			if (!portalcontext.equalsIgnoreCase("wps")) //$NON-NLS-1$ 
			{	
				if (logger.isLoggable(Level.FINEST))
				{
					logger.logp(Level.FINEST,CLASSNAME,"updateAccounts","Portal with not standard context"+portalcontext);		 //$NON-NLS-1$ //$NON-NLS-2$
				}
				
				
				if (catalogHandlerURL != null)
				{
				   Collection<Account> allAccounts = PortalCaiURL.getAccounts(catalogHandlerURL.toExternalForm());
			
				   if (!allAccounts.isEmpty())
				   {
					   Iterator<Account> ia = allAccounts.iterator();
					   // Only the first account registered for the catalog handler URL is
					   // examined.
					   Account catalogAccount = ia.next();
					   catalogASvr = catalogAccount.getProperty("server"); //$NON-NLS-1$
					   int ind = catalogASvr.indexOf("/catalogHandler"); //$NON-NLS-1$
					   if (ind > 0)
					   {
					       catalogASvr = catalogASvr.substring(0,ind);
					       // The catalog account is rewritten only when its trimmed server differs
					       // from the master account's server.
					       if (!catalogASvr.equalsIgnoreCase(compAccnt.getProperty("server"))) //$NON-NLS-1$
					       {
					    	   catalogAccount.setProperty("server", catalogASvr); //$NON-NLS-1$
					    	   catalogAccount.setName(NLS.bind("CatalogHandler.{0}", catalogURL.getHost())); //$NON-NLS-1$
					    	   // Its UID is kept so that the cleanup loop below spares this
					    	   // account.
					    	   cuid = catalogAccount.getUID();
					    	   
					    	   //connect the catalog account to the master
					    	   
					    	   catalogAccount.setProperty("masterprops",compAccnt.getUID()); //$NON-NLS-1$
					    	
					    	   man.updateAccount(catalogAccount);
				    		   if (logger.isLoggable(Level.FINEST))
							   {
				    			   logger.logp(Level.FINEST,CLASSNAME,"updateAccounts","Created account for "+catalogASvr);		 //$NON-NLS-1$ //$NON-NLS-2$
							   }
		    		      }					   			   				
				       }
				       if (logger.isLoggable(Level.FINEST))
				       {
				    	   logger.logp(Level.FINEST,CLASSNAME,"updateAccounts","catalogAccountServer="+catalogASvr);		 //$NON-NLS-1$ //$NON-NLS-2$
				       }
				   }
				   else
				   {
					   logger.logp(Level.WARNING,CLASSNAME,"updateAccounts","no catalog account"); //$NON-NLS-1$ //$NON-NLS-2$
				   }
				}
				else
				{
					logger.logp(Level.WARNING,CLASSNAME,"updateAccounts","no catalog URL");//$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			
		
			//remove existing CatalogHandler accounts except for the one updated above
			
			Collection<Account> portAccounts = man.getAllAccounts();  
			// Skips the master account, then removes each other account whose name starts with
			// "CatalogHandler"; when cuid is null, every such account is removed.
			Iterator<Account> iu = portAccounts.iterator();
			while (iu.hasNext())
			{
				Account account = iu.next();
				String accUid = account.getUID();
				if (accUid.equals(compAccnt.getUID()))continue;
				name = account.getName();
				if (name.startsWith("CatalogHandler")) //$NON-NLS-1$
				{
					if (null != cuid && accUid.equals(cuid))continue;
					man.removeAccount(accUid);
					if (logger.isLoggable(Level.FINEST))
					{
						 logger.logp(Level.FINEST,CLASSNAME,"updateAccounts","remove account"+name);		 //$NON-NLS-1$ //$NON-NLS-2$				
	                }
				}
			}
		}

		
		logger.exiting(CLASSNAME, "updateAccounts"); //$NON-NLS-1$
	}
}
