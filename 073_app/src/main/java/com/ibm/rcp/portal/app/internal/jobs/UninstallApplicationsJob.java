/*
 * Removes from this client every installed or pending composite application that came from one
 * server. The constructor keeps the full server prefix and derives a protocol, host and port
 * prefix from it. run gathers matching IDs from the installed application service and from the
 * pending entries, reads the uninstall behavior preference, and then deletes all the IDs through
 * the adapter in a single call. isServerApplication needs both prefixes that the constructor sets.
 */
package com.ibm.rcp.portal.app.internal.jobs;

import com.ibm.rcp.portal.app.Messages;
import com.ibm.rcp.portal.app.internal.activator.CaiPlugin;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService;
import com.ibm.rcp.portal.app.internal.adapter.FeatureAction;
import com.ibm.rcp.portal.app.internal.loader.internal.PendedInfoManager;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;

/**
 * Uninstalls all currently deployed applications on the server with this URL from the client.
 */
public class UninstallApplicationsJob extends Job 
{
	private final static Logger logger = Logger.getLogger("com.ibm.rcp.portal.app");
	private static final String CLASSNAME = UninstallApplicationsJob.class.getName();

	/** Server name similar to http://host/wps/ */
	private String server = null;
	
	/** Server name similar to http://host/ */
	private String serverAddrOnly = null;

	/**
	 * Sole constructor: 
	 * @param aName server name similar to "http://hostname/wps/".
	 */
	public UninstallApplicationsJob(String aName)
	{
		super(Messages.uninstalling_local_applications_job);
		logger.entering(CLASSNAME, "<constructor>", aName);
		
		// Kept exactly as given, because matching compares URL strings by prefix, so a missing or
		// extra trailing slash changes which applications match.
		server = aName;
		try
		{
			URL url = new URL(aName);
			StringBuilder sb = new StringBuilder(200);
			sb.append(url.getProtocol()).append("://").append(url.getHost());
			if (url.getPort() != -1)
			{
				sb.append(':').append(url.getPort());
			}
			sb.append('/');
			serverAddrOnly = sb.toString();
		}
		catch (Throwable t)
		{
			logger.logp(Level.FINE, CLASSNAME, "<constructor>", "An unexpected exception occurred", t);
			// Server name is probably invalid, but set it anyway.
			serverAddrOnly = aName;
		}
		
	    // The rule from JobsRulesFactory stops this job from running at the same time as jobs
	    // whose rules conflict with it.
	    setRule(JobsRulesFactory.getUninstallApplicationsJobRule ());
		logger.exiting(CLASSNAME, "<constructor>");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	protected IStatus run(IProgressMonitor aMonitor)
	{
		logger.entering(CLASSNAME, "run", server);
		// Returns before any service is used, since isServerApplication cannot compare against a
		// null prefix.
		if (server == null)
		{
			logger.exiting(CLASSNAME, "run", "Server name was null");
			return Status.OK_STATUS;
		}
		
		CompositeApplicationService caiService = CaiPlugin.getDefault().getCAIService();
		CompositeApplicationAdapterService adapter = CaiPlugin.getDefault().getAdapterService();
		Iterator<CompositeApplication> iter = caiService.getApplications().iterator();
		
		// IDs are collected first and deleted afterwards, so the application collection is not
		// changed while it is being iterated.
		List<GUID> deletionList = new ArrayList<GUID>();
		
		CompositeApplication capp;
		// Find all installed applications that came from our server
		while (iter.hasNext())
		{
			capp = iter.next();
			if (logger.isLoggable(Level.FINEST))
			{
		        logger.logp(Level.FINEST, CLASSNAME, "run", "Application " + capp.getId() + " is installed and has URL " + capp.getUrlAsString());	
			}
			
			if (isServerApplication(capp.getUrlAsString())) 
			{
		        logger.logp(Level.FINEST, CLASSNAME, "run", "Adding " + capp.getId() + " to the deletion list");
				deletionList.add(capp.getId());
			}
		}
		// Also delete apps from our server that are pending installation
		CompositeApplicationEntry[] pended = PendedInfoManager.getInstance().getPendedEntries();
		// Applications waiting for a restart are not in the installed list, so they are matched
		// separately from their catalog entries.
		for (int i = 0; i < pended.length; i++)
		{
			if (logger.isLoggable(Level.FINEST))
			{
		        logger.logp(Level.FINEST, CLASSNAME, "run", "Application " + pended[i].getId() + " is pending installation and has URL " + pended[i].getUrlAsString());	
			}

			if (isServerApplication(pended[i].getUrlAsString()))
			{
		        logger.logp(Level.FINEST, CLASSNAME, "run", "Adding  " + pended[i].getId() + " to the deletion list");
				deletionList.add(pended[i].getId());
			}
		}

		// Read the uninstall behavior preference; unknown values fall back to UNINSTALL.
		String behavior = Platform.getPreferencesService().getString("com.ibm.rcp.portal.app", "uninstallBehavior", "uninstall", null);
		FeatureAction action;
		try
		{
			// valueOf needs the exact constant name, so the default "uninstall" becomes UNINSTALL.
			// Any other unknown text throws and is handled below.
			action = FeatureAction.valueOf(behavior.toUpperCase());
		}
		catch (IllegalArgumentException ex)
		{
			logger.logp(Level.WARNING, CLASSNAME, "run",  NLS.bind(Messages.warning_bad_uninstall_preference, behavior));
			action = FeatureAction.UNINSTALL;
		}
		
		// The array may be empty when nothing matched. It is still passed to deleteApplications.
		GUID[] idArray = new GUID[deletionList.size()];
		deletionList.toArray(idArray);

		try
		{
			adapter.deleteApplications(idArray, action);
		} catch (CompositeApplicationException e)
		{
			// Deletion failures are logged and reported as an error status.
			logger.logp(Level.SEVERE, CLASSNAME, "run", "An error occurred deleting multiple applications ", e);
			logger.exiting(CLASSNAME, "run");
			// Any deletion failure fails the whole job, with the exception's message and cause
			// kept in the status.
			return new Status(IStatus.ERROR, "com.ibm.rcp.portal.app", e.getLocalizedMessage(), e);
		}
	
		
		logger.exiting(CLASSNAME, "run");
		return Status.OK_STATUS;
	}

	private boolean isServerApplication(String urlString) {
		logger.entering(CLASSNAME, "isServerApplication", urlString);
		boolean result = false;
		
		if (urlString.startsWith(server))
		{
			result = true;
		}
		else if (urlString.startsWith(serverAddrOnly))
		{
			// Also match applications on the same host that were loaded through the catalog handler
			if (urlString.contains("catalogHandler/portal/app/application"))
			{
				result = true;
			}
		}
		
		logger.exiting(CLASSNAME, "isServerApplication", result);
		return result;
	}

}
