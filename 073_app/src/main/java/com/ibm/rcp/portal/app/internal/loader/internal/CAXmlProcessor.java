package com.ibm.rcp.portal.app.internal.loader.internal;

import com.ibm.portal.app.component.Deserializable;
import com.ibm.portal.app.component.Serializable;
import com.ibm.rcp.portal.app.Messages;
import com.ibm.rcp.portal.app.internal.CaiRequirements;
import com.ibm.rcp.portal.app.internal.activator.CaiPlugin;
import com.ibm.rcp.portal.app.internal.adapter.PortalCaiURL;
import com.ibm.rcp.portal.app.internal.adapter.impl.CompositeApplicationEventImpl;
import com.ibm.rcp.portal.app.internal.exceptions.ContinuableProvisioningException;
import com.ibm.rcp.portal.app.internal.exceptions.PendingRestartException;
import com.ibm.rcp.portal.app.internal.exceptions.ProvisioningException;
import com.ibm.rcp.portal.app.internal.exceptions.SystemRestartException;
import com.ibm.rcp.portal.app.internal.loader.util.MonitorUtils;
import com.ibm.rcp.portal.app.internal.util.CompositeApplicationProgressControler;
import com.ibm.rcp.portal.app.internal.util.LoadingApplicationStateHelper;
import com.ibm.rcp.portal.app.internal.util.Util;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.cai.impl.BusinessComponentImpl;
import com.ibm.wps.app.exceptions.CompositeApplicationException;
import com.ibm.wps.app.internal.parsers.DomainObjectsParser;
import com.ibm.wps.app.internal.util.NormalizeURL;
import com.ibm.wps.app.parsers.CompositeApplicationParser;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A class that takes one or more CaXml instances and processes the content,
 * parsing the XML that is the source of truth of a composite application, and
 * using it to create instances of the domain beans of which it is composed.
 */
public class CAXmlProcessor 
{
    // Static private data 
	
	private static final Logger logger = Logger.getLogger("com.ibm.rcp.portal.app");
    private static final String CLASSNAME = CAXmlProcessor.class.getName();

    private static final CaiPlugin caiPlugin = CaiPlugin.getDefault();
    private Preferences store = caiPlugin.getPluginPreferences();
    
    private static final String CAE_INSTALLED = "CAEInstalled";
	
	private static CAXmlProcessor INSTANCE = null; 
	
	/**
	 * Lazily created singleton. It is synchronized so that concurrent callers share one instance,
	 * and so one preference store and one parser factory.
	 */
	public static synchronized CAXmlProcessor getInstance()
	{
		if ( INSTANCE == null )
			INSTANCE = new CAXmlProcessor();
		return INSTANCE;
	}
    // Constructors and finalization

	private SAXParserFactory FACTORY = null;        
	private CAXmlProcessor() 
    {
        super();
    }

	// Private methods

	private SAXParserFactory getSAXParserFactory()
	{
		// in a multi-threaded environment, you _might_ get more than one SAXParserFactory
		if ( FACTORY == null )
		{
			FACTORY = SAXParserFactory.newInstance();
			// Configuration is applied only to a factory that was obtained. provision treats a
			// null factory as fatal.
			if ( FACTORY != null )
			{
				FACTORY.setNamespaceAware(true);
				FACTORY.setValidating(true);
			}
		}
		return FACTORY;
	}

    /**
     * Returns true only when update brought in a new copy. ApplicationRetrieved is sent whenever
     * update completes, fresh or not. An IOException becomes a CompositeApplicationException, and
     * then no event is sent.
     */
    private boolean bringUpToDate(CaXml caxml, IProgressMonitor monitor) 
    	throws CompositeApplicationException
    {
        logger.entering(CLASSNAME, "bringUpToDate", new Object[] { caxml, monitor });
        URL url = caxml.getUrl();
        boolean booFreshCopy = false;
        try
        {
	        // bring our copy up-to-date
	        booFreshCopy = caxml.update(monitor);
	        sendEvent("ApplicationRetrieved", url);
        }
        catch(IOException ioe)
        {
        	throw new CompositeApplicationException(ioe);
        }
        logger.exiting(CLASSNAME, "bringUpToDate", Boolean.valueOf(booFreshCopy));
        return booFreshCopy;
    }

    // Current public methods 
    
    /** 
     * This will download the application to a local url
     * but will not do the provisioning
     * @param remoteUrl
     * @param appXml
     * @param monitor
     * @return the GUID of the composite application and null if GUID could not
     * be determined.
     * @throws CompositeApplicationException
     */
    public GUID parseApplicationNoBCs(URL remoteUrl, CaXml appXml, IProgressMonitor monitor) 
    	throws CompositeApplicationException 
    {
        logger.entering(CLASSNAME, "parseApplicationNoBCs", new Object[] {remoteUrl, appXml, monitor}); 
        GUID guid = null;
        // A copy that is not fresh is still parsed; the event only tells listeners that nothing
        // new was fetched.
        boolean booFreshCopy = bringUpToDate(appXml, monitor);
        if (!booFreshCopy)
        {
        	sendEvent("ApplicationUptodate", remoteUrl);            	
        }
    	// Without a local copy of the application there is nothing to parse
    	URL internalUrl = appXml.getLocalUrl(monitor);
    	if(internalUrl == null)
    	{
    		logger.logp(Level.WARNING, CLASSNAME, "parseApplicationNoBCs", NLS.bind(Messages.warn_loaderimpl_failed_to_load_app, remoteUrl.toExternalForm()));
    		String msg = NLS.bind(Messages.warning_no_local_url, remoteUrl.toExternalForm());
    		logger.logp(Level.WARNING, CLASSNAME, "parseApplicationNoBCs",msg);
    		throw new CompositeApplicationException(msg);
    	}

    	try
    	{
    		//Do not provision
    		guid = parseApplication(appXml, internalUrl, false, monitor);
    	}
    	catch(org.xml.sax.SAXException exception)
    	{
        	String url = remoteUrl.toExternalForm();
        	java.lang.Object[] params = new java.lang.Object[] 
        	      {
        	      	remoteUrl.getHost(),
        	      	url
        	      };
        	//This is the default detailed message
        	String message = NLS.bind(Messages.warn_loaderimpl_failed_to_load_app, params);
        	// The account-error message replaces the default one only when an automatic catalog
        	// account flag was set for this URL and has now been removed.
        	if(handlingOpeningApplicationLink(remoteUrl))
        	{
        		//This means that we need to try to create account again for default user
        		// and now this has failed
        		int errorDetIndex = url.indexOf("catalogHandler");
        		if(errorDetIndex > 0)
        		{
        			//remove catalog handler location string from the administrator message string. 
        			url = url.substring(0, errorDetIndex - 1);
        		}
        		// Only the location argument changes; the host in params[0] stays as it was.
        		params[1] = url;
        		//Display the administrator message if it is available
        		message = NLS.bind(Messages.err_loadmyclientapplications_error_account_error, params);
        	}
        	
        	logger.logp(Level.WARNING, CLASSNAME, "parseApplicationNoBCs", message); 
        	throw new CompositeApplicationException(message);
    	}			
    	catch(java.io.IOException ioe)
    	{
    		logger.logp(Level.WARNING, CLASSNAME, "parseApplicationNoBCs", NLS.bind(Messages.warn_loaderimpl_failed_to_load_app, remoteUrl.toExternalForm()), ioe); 
			logger.throwing(CLASSNAME, "parseApplicationNoBCs", ioe);
			throw new CompositeApplicationException(ioe);			
    	}
    	catch(javax.xml.parsers.ParserConfigurationException parser)
    	{
    		logger.logp(Level.WARNING, CLASSNAME, "parseApplicationNoBCs", NLS.bind(Messages.warn_loaderimpl_failed_to_load_app, remoteUrl.toExternalForm()), parser); 
			logger.throwing(CLASSNAME, "parseApplicationNoBCs", parser);
			throw new CompositeApplicationException(parser);		
    	}    	
    	return guid;     
    }

    /** 
     * Responsible for provisioning business components and creating a domain bean or view
     * @param remoteUrl
     * @param appXml
     * @param forced
     *            true if the application should be downloaded and provisioned regardless of update status
     * @param monitor
     * @return the GUID of the composite application and null if GUID could not
     * be determined.
     * @throws CompositeApplicationException
     */
    public GUID provisionAndParseApplication(URL remoteUrl, CaXml appXml, boolean forced,
    		IProgressMonitor monitor) 
    	throws CompositeApplicationException 
    {
        if(logger.isLoggable(Level.FINER))
        	logger.entering(CLASSNAME, "provisionAndParseApplication", new Object[] {remoteUrl, appXml, Boolean.valueOf(forced), monitor}); 
        GUID guid = null;
        boolean booFreshCopy = bringUpToDate(appXml, monitor);

        // always reprovision unless forced=false, and no new copy downloaded
    	if (!forced && !booFreshCopy)
    	{
            // Null here means neither provisioning nor parsing ran.
            logger.exiting(CLASSNAME, "provisionAndParseApplication", "App not forced and not updated");                     	
    		return null;
    	}
    	else
    	{
    		// Read before provision runs, because provision passes its results to
    		// appXml.updateBasedOnProvisioningResults. The checks below use the value from before
    		// that call, and they treat 0 as the initial provisioning.
    		int status = appXml.getStatus();
        	URL internalUrl = appXml.getLocalUrl(monitor);
        	if (internalUrl == null)
        	{
        		logger.logp(Level.WARNING, CLASSNAME, "provisionAndParseApplication", NLS.bind(Messages.warn_loaderimpl_failed_to_load_app, remoteUrl.toExternalForm()));
        		String msg = NLS.bind(Messages.warning_no_local_url, remoteUrl.toExternalForm());
        		logger.logp(Level.WARNING, CLASSNAME, "provisionAndParseApplication",msg);
        		CompositeApplicationException cae = new CompositeApplicationException(msg);
        		logger.throwing(CLASSNAME, "provisionAndParseApplication", cae);
    			throw cae;
        	}

        	try
        	{
	        	try
	        	{
	        		// provision all business components unconditionally
	        		provision(appXml, internalUrl, monitor);
	        	}
	        	// If the provisioning process throws a PendingRestartException
	        	// then it is necessary to set the fields in the exception and then either
	        	// return null from this method or rethrow the exception depending upon
	        	// whether an update occurred or not.
	        	catch (PendingRestartException e) {
	        		e.setLocalUrl(internalUrl);
		        	// Marks the exception as an update whenever the status read before
		        	// provisioning was not 0.
		        	e.setUpdate(status != 0);
		        	// if forced, or initial provisioning, the exception is passed on
		        	if(forced || status == 0) {
		        		logger.throwing(CLASSNAME, "provisionAndParseApplication", e);
		        		throw e;
		        	}
		        	// For an update that was not forced, the pending restart is absorbed and null
		        	// is returned, so the application is not parsed.
		        	logger.exiting(CLASSNAME, "provisionAndParseApplication", "Returning null following PendingRestartException");
		        	return null;
				} catch (ContinuableProvisioningException e) {
		        	// Same rule as for a pending restart, except that no update flag is set.
		        	e.setLocalUrl(internalUrl);
		        	if(forced || status == 0) {
		        		logger.throwing(CLASSNAME, "provisionAndParseApplication", e);
		        		throw e;
		        	}
		        	logger.exiting(CLASSNAME, "provisionAndParseApplication", "Returning null following ContinuableProvisioningException");
		        	return null;					
				}
	        	// Reached when provisioning did not throw. A failure reported through the progress
	        	// controller still continues on to parsing.
	        	if (!booFreshCopy)
	        		sendEvent("ApplicationUptodate", remoteUrl);
	        	// Checked before parsing so that a cancel made during provisioning stops here.
	        	MonitorUtils.checkForCanceled(monitor);
	        	sendEvent("ApplicationProvisioning", remoteUrl);            	
	        	
	        	// Ready to build the domain object for this view, the provisioning has occurred
	        	guid = parseApplication(appXml, internalUrl, true, monitor);
        	}    	
        	catch(org.xml.sax.SAXException exception)
        	{
	        	// Here params[0] is the full URL and params[1] is the host; only params[1] is
	        	// replaced below.
	        	String url = remoteUrl.getHost();
	        	java.lang.Object[] params = new java.lang.Object[] 
	        	      {
	        	      	remoteUrl.toExternalForm(),
	        	      	url
	        	      };
	        	//This is the default detailed message
	        	String message = NLS.bind(Messages.warn_loaderimpl_failed_to_load_app, params);
	        	if(handlingOpeningApplicationLink(remoteUrl))
	        	{
	        		//This means that we need to try to create account again for default user
	        		// and now this has failed
	        		int errorDetIndex = url.indexOf("catalogHandler");
	        		if(errorDetIndex > 0)
	        		{
	        			//remove catalog handler location string from the administrator message string. 
	        			url = url.substring(0, errorDetIndex - 1);
	        		}
	        		params[1] = url;
	        		//Display the administrator message if it is available
	        		message = NLS.bind(Messages.err_loadmyclientapplications_error_account_error, params);
	        	}
	        	logger.logp(Level.WARNING, CLASSNAME, "provisionAndParseApplication", message);        		
        		// The SAX exception is kept as the cause.
        		CompositeApplicationException cae = new CompositeApplicationException(message, exception);
        		logger.throwing(CLASSNAME, "provisionAndParseApplication", cae);
    			throw cae;        		
        	}
        	catch(java.io.IOException ioe)
        	{
        		logger.logp(Level.WARNING, CLASSNAME, "provisionAndParseApplication", NLS.bind(Messages.warn_loaderimpl_failed_to_load_app, remoteUrl.toExternalForm()), ioe);
        		CompositeApplicationException cae = new CompositeApplicationException(ioe);
    			logger.throwing(CLASSNAME, "provisionAndParseApplication", cae);	
    			throw cae;
        	}
        	catch(javax.xml.parsers.ParserConfigurationException parser)
        	{
        		logger.logp(Level.WARNING, CLASSNAME, "provisionAndParseApplication", NLS.bind(Messages.warn_loaderimpl_failed_to_load_app, remoteUrl.toExternalForm()), parser);
	        	CompositeApplicationException cae = new CompositeApplicationException(parser);
    			logger.throwing(CLASSNAME, "provisionAndParseApplication", cae);	
    			throw cae;
        	}    	
    	}
    	logger.exiting(CLASSNAME, "provisionAndParseApplication", guid);
        return guid;
    }

	/**
	 * Parses an application whose XML file has already been downloaded,
	 * regardless of the provisioning results.
	 * @param appXml
	 * 		The composite application associated with the source URL
	 * @param internalUrl
	 * 		The URL of the local copy
	 * @param monitor
	 * 		A progress monitor
	 * @return the GUID of the composite application and null if GUID could not
	 * be determined.
	 * @throws CompositeApplicationException 
	 * 		if an unexpected exception occurs.
	 */
	public GUID continueProcessingIgnoringProvisioningResults(CaXml appXml, URL internalUrl, IProgressMonitor monitor)
		throws CompositeApplicationException 
	{
		logger.entering(CLASSNAME, "continueProcessingIgnoringProvisioningResults", new Object[] {appXml, internalUrl, monitor});
		GUID guid = null;
		// Provisioning is not run again. The remote URL serves only for events, messages and the
		// parse.
		URL remoteUrl = appXml.getUrl();
		try 
		{
			MonitorUtils.checkForCanceled(monitor);
			sendEvent("ApplicationProvisioning", remoteUrl);            	
			// Passing provisioned as true lets parseApplication go on to the domain objects even
			// though the provisioning results are ignored.
			guid = parseApplication(appXml, internalUrl, true, monitor);
		}
		catch(org.xml.sax.SAXException exception)
		{
			String url = remoteUrl.getHost();
			java.lang.Object[] params = new java.lang.Object[] 
			                                                {
					remoteUrl.toExternalForm(),
					url
			                                                };
			//This is the default detailed message
			String message = NLS.bind(Messages.warn_loaderimpl_failed_to_load_app, params);
			if(handlingOpeningApplicationLink(remoteUrl))
			{
				//This means that we need to try to create account again for default user
				// and now this has failed
				int errorDetIndex = url.indexOf("catalogHandler");
				if(errorDetIndex > 0)
				{
					//remove catalog handler location string from the administrator message string. 
					url = url.substring(0, errorDetIndex - 1);
				}
				params[1] = url;
				//Display the administrator message if it is available
				message = NLS.bind(Messages.err_loadmyclientapplications_error_account_error, params);
			}
			logger.logp(Level.WARNING, CLASSNAME, "continueProcessingIgnoringProvisioningResults", message);        		
			CompositeApplicationException cae = new CompositeApplicationException(message, exception);
			logger.throwing(CLASSNAME, "continueProcessingIgnoringProvisioningResults", cae);
			throw cae;        		
		}
		catch(java.io.IOException ioe)
		{
			logger.logp(Level.WARNING, CLASSNAME, "continueProcessingIgnoringProvisioningResults", NLS.bind(Messages.warn_loaderimpl_failed_to_load_app, remoteUrl.toExternalForm()), ioe);
			CompositeApplicationException cae = new CompositeApplicationException(ioe);
			logger.throwing(CLASSNAME, "continueProcessingIgnoringProvisioningResults", cae);	
			throw cae;
		}
		catch(javax.xml.parsers.ParserConfigurationException parser)
		{
			logger.logp(Level.WARNING, CLASSNAME, "continueProcessingIgnoringProvisioningResults", NLS.bind(Messages.warn_loaderimpl_failed_to_load_app, remoteUrl.toExternalForm()), parser);
			CompositeApplicationException cae = new CompositeApplicationException(parser);
			logger.throwing(CLASSNAME, "continueProcessingIgnoringProvisioningResults", cae);	
			throw cae;
		}    	
		logger.exiting(CLASSNAME, "continueProcessingIgnoringProvisioningResults", guid);
		return guid;
	}

    /**
     * @param appXml
     * @param internalUrl
     * @param monitor
     * @throws CompositeApplicationException
     * @throws ParserConfigurationException 
     * @throws IOException 
     * @throws SAXException 
     */
    private void provision(CaXml appXml, URL internalUrl, IProgressMonitor monitor) throws CompositeApplicationException, 
    	javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.io.IOException
    {
    	logger.entering(CLASSNAME, "provision", new Object[] {appXml, internalUrl, monitor});
    	URL remoteUrl = appXml.getUrl();
		// Fails before any parsing when no factory can be created.
		SAXParserFactory factory = getSAXParserFactory();
		if ( factory == null )
		{
			CompositeApplicationException cae = new CompositeApplicationException("No SAXParserFactory available");
			logger.throwing(CLASSNAME, "provision", cae);
			throw cae;			
		}
		
		// Requirements are read from the local copy but collected under the remote URL.
		CaiRequirements requirementsToSatisfy = new CaiRequirements(remoteUrl);
		RequirementsParser requirementsParser = new RequirementsParser(requirementsToSatisfy, internalUrl, monitor);
		MonitorUtils.checkForCanceled(monitor);
		// Cancellation is checked around the parse and before provisioning, so a cancel skips the
		// install step.
		requirementsParser.parse();
		MonitorUtils.checkForCanceled(monitor);
		// The GUID is null because the application has not been parsed yet.
		sendEvent("ApplicationProvisioning", null, remoteUrl);
		IStatus resultOfProvisioning = requirementsToSatisfy.executeProvisioning(monitor);
		// A warning is only logged here; processProvisioningResults still treats it as success.
		if(resultOfProvisioning.getSeverity() == IStatus.WARNING)
		{
			logger.logp(Level.WARNING,CLASSNAME, "provision",resultOfProvisioning.getMessage());
		}
		// Runs before processProvisioningResults, which may throw, so appXml receives the results
		// in every case.
		appXml.updateBasedOnProvisioningResults(appXml,requirementsParser, resultOfProvisioning);
		processProvisioningResults(appXml, requirementsParser, resultOfProvisioning, monitor);
		MonitorUtils.checkForCanceled(monitor);
		logger.exiting(CLASSNAME, "provision");			
	}

    /**
     * 
     * @param appXml
     * @param parser
     * @param provisioningStatus
     * @param monitor
     * @throws CompositeApplicationException
     */
	private void processProvisioningResults(CaXml appXml, RequirementsParser parser, IStatus provisioningStatus, IProgressMonitor monitor) 
		throws CompositeApplicationException
	{
		logger.entering(CLASSNAME, "processProvisioningResults", new Object[] {parser, provisioningStatus, monitor});
		// Only OK and WARNING severities reach the code switch. Any other severity, including
		// CANCEL and ERROR, goes straight to failure handling.
		if(provisioningStatus == Status.OK_STATUS || provisioningStatus.getSeverity() == IStatus.OK || provisioningStatus.getSeverity() == IStatus.WARNING)
		{
			if (logger.isLoggable(Level.FINEST))
		    {
		    	StringBuilder msg = new StringBuilder("Provisioning for ").append(appXml.getUrl().toExternalForm()).append(" was successfull");
		    	logger.logp(Level.FINEST, CLASSNAME, "processProvisioningResults", msg.toString());
		    }
			// the status code tells the outcome of the provisioning
			switch(provisioningStatus.getCode())
			{
				// Code -1 ends processing with a SystemRestartException. Any code not listed, such
				// as 0, falls through as success and returns normally.
				case -1:
				{
					throw new SystemRestartException(provisioningStatus);
				}
				
				// Codes 2 and 3 go to failure handling, which either throws or reports the failure
				// and returns.
				case 2:
				case 3:
				{
					processProvisioningFailure(appXml, provisioningStatus, monitor);
					break;
				}
				
				// Code 1 becomes a PendingRestartException that carries appXml, the parser and the
				// status.
				case 1:
				{
					throw new PendingRestartException(appXml,parser,provisioningStatus);
				}
			}
		}
		else
		{
			processProvisioningFailure(appXml, provisioningStatus, monitor);
		}
    	logger.exiting(CLASSNAME, "processProvisioningResults");			
	}
	
	/**
	 * 
	 * @param appXml
	 * @param status
	 * @param monitor
	 * @throws ProvisioningException
	 */
	private void processProvisioningFailure(CaXml appXml, IStatus status, IProgressMonitor monitor) throws ProvisioningException
	{
		logger.entering(CLASSNAME, "processProvisioningFailure", new Object[] {appXml, status, monitor});
		// This stays null, so createMessage builds the text from the child statuses alone.
		String message = null; 
		String customerApplication = Util.computeApplicationName(appXml.getUrl(), null);
		String detailMessage;
		// Identity check: only the shared CANCEL_STATUS instance gets the cancel message, and
		// other cancel statuses take the general path.
		if(status == Status.CANCEL_STATUS)
		{// User canceled
			detailMessage = NLS.bind(Messages.cancel_provisioning_wascanceled, new Object[]{customerApplication, status.getMessage()});
		}
		else
		{
			if(status.isMultiStatus() == true)
			{
				detailMessage = createMessage(message,status.getChildren());
			}
			else
			{
				detailMessage = status.getMessage();
			}
			// A missing or empty detail falls back to the generic failure message.
			if(detailMessage == null || detailMessage.length() == 0)
			{
				detailMessage = NLS.bind(Messages.warn_loaderimpl_failed_to_proviosion, new Object[]{customerApplication, status.getMessage()});
			}
		}
		logger.logp(Level.WARNING, CLASSNAME, "processProvisioningFailure", detailMessage, status.getException());
		// Reads false when the preference is neither set nor given a default.
		boolean isAppServerRunning = store.getBoolean(CAE_INSTALLED);
		// This returns normally only when the monitor is a progress controller, the preference is
		// true and the controller reports a user. Every other case throws a
		// ContinuableProvisioningException.
		if(monitor instanceof CompositeApplicationProgressControler)
		{
			CompositeApplicationProgressControler casmngr = (CompositeApplicationProgressControler)monitor;
			// The controller reports the failure itself only when CAE is installed and a user is involved
			if(!isAppServerRunning || !casmngr.isUser())
			{
				ContinuableProvisioningException cpe = new ContinuableProvisioningException(detailMessage, appXml);
				logger.throwing(CLASSNAME, "processProvisioningFailure", cpe);
				throw cpe;
			}
			// After this the caller carries on as if provisioning had finished.
			casmngr.provisioningFailed(detailMessage);
		}
		else
		{// Any other monitor cannot report the failure
			ContinuableProvisioningException cpe = new ContinuableProvisioningException(detailMessage, appXml);
			logger.throwing(CLASSNAME, "processProvisioningFailure", cpe);
			throw cpe;
		}
		logger.exiting(CLASSNAME, "processProvisioningFailure");			
	}
	
	/**
	 * Given a successfully provisioned application, and given its path on disk,
	 * parse it, bind a domain object to the artifact and return the GUID
	 * 
	 * @param appXml
	 * @param internalUrl
	 * @param provisioned
	 * @param monitor
	 * @return the GUID of the composite application and null if GUID could not
	 * be determined.
	 * @throws CompositeApplicationException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
    private GUID parseApplication(CaXml appXml, URL internalUrl, boolean provisioned, IProgressMonitor monitor) 
    	throws CompositeApplicationException, java.io.IOException, 
    		       javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException
    {
    	logger.entering(CLASSNAME, "parseApplication", new Object[] {appXml, internalUrl, monitor});
    	GUID guid = null;
    	URL remoteUrl = appXml.getUrl();
    	MonitorUtils.checkForCanceled(monitor);
    	sendEvent("ApplicationParsing", remoteUrl);
    	// The document is read from the local copy but parsed against the normalized remote URL.
    	// Results are keyed by name, and the bean sits under the CompositeApplication class name.
    	HashMap records = CompositeApplicationParser.parse(NormalizeURL.getNormalizedURL(remoteUrl), new InputSource(internalUrl.openStream()), provisioned, monitor);
    	// Null when the document yields no application bean; the method then returns null.
    	CompositeApplication appBean = (CompositeApplication)records.get(CompositeApplication.class.getName());
    	if(appBean != null)
    	{
    		guid = appBean.getId();
    		if(provisioned)
    		{
        		// Domain objects are parsed only for a provisioned application that has unresolved
        		// entries and at least one qualifying business component.
        		ArrayList _list = (ArrayList)records.get("unresolvedDomainObjects");
	    		// A second stream is opened for the domain objects because the first one was
	    		// already read by the application parse.
	    		if(_list != null && !_list.isEmpty() && verifyBusinessComponentInitialization(appBean, _list))
	    			DomainObjectsParser.parse(remoteUrl, records, new InputSource(internalUrl.openStream()), monitor);	
    		}
    	}
        logger.exiting(CLASSNAME, "parseApplication", guid);    	
    	return guid;
	}
    
    /*
     * A Business Component can only be initialized if its handler implements
     * Serializable or Deserializable. If no referenced Business Component
     * qualifies, the domain objects are not parsed.
     */
    private boolean verifyBusinessComponentInitialization(CompositeApplication appBean, ArrayList _list)
    {
    	logger.entering(CLASSNAME, "verifyBusinessComponentInitialization", new Object[] {appBean, _list});
    	boolean canInitializeTheBC = false;
    	try
    	{
    		Collection bcs = appBean.getBusinessComponents();
    		if(bcs != null)
    		{
	    		Iterator it = bcs.iterator();
	    		// Stops at the first qualifying component.
	    		while(it.hasNext() && !canInitializeTheBC)
	    		{
	    			BusinessComponentImpl bc = (BusinessComponentImpl)it.next();	    		
					String id = bc.getHandlerReference();
					if(id != null)
					{
						// A component counts only if its handler reference is in the unresolved
						// list and its handler is Serializable or Deserializable. Null references
						// and null handlers are skipped.
						if(_list.contains(id))
						{
							Object dao = bc.getHandler();
							if(dao != null)
								if(dao instanceof Serializable)
									canInitializeTheBC = true;
								else if (dao instanceof Deserializable)
									canInitializeTheBC = true;
						}
					}
	    		}
    		}
    	}
    	catch(CompositeApplicationException e)
    	{// Do nothing
    	}     		
    	// A CompositeApplicationException raised while reading the components is swallowed, and
    	// the result keeps the value found so far.
    	logger.exiting(CLASSNAME, "verifyBusinessComponentInitialization", Boolean.valueOf(canInitializeTheBC));    	
    	return canInitializeTheBC;
    }
    
    private boolean handlingOpeningApplicationLink(URL remoteUrl)
    {
    	logger.entering(CLASSNAME, "handlingOpeningApplicationLink",new Object[]{remoteUrl});
    	// This has a side effect: the flag is removed, not just checked.
    	boolean retry =  false;  
    	// Remove the automatic catalog account flag, if set, for this URL
    	if (com.ibm.rcp.portal.app.internal.adapter.PortalCaiURL.removeAutomaticCatalogAccount(remoteUrl))
    	{
    		retry = true;
    	}
       	logger.exiting(CLASSNAME, "handlingOpeningApplicationLink",Boolean.valueOf(retry));
       	return retry;
    }
    
	/**
	 * Concatenate the message string along with Status children messages. 
	 * Many a time, for a top level status (e.g., IStatus.ERROR: An Error has occurred)
	 * there would be many child statuses, that would explain the error (severity) in
	 * detail. Hence there is need to provide a helper method to parse the child statuses
	 * and its (possible) children and provide a composite message.
	 * If the children have children they need to be processed as well. 
	 * 
	 * @param message
	 * 	The Message string to be appended with detailed error message from status
	 * @param status
	 * 		The status
	 * @return
	 * 		the concatenated message string
	 */
	private String createMessage(String message,IStatus[] status)
	{
		/**
		 * Make sure we dont put a null in the strings    			
		 * concatenate all the nested messages
		 */
		IStatus[] childStatus = null;
		// Walks depth first, so a status's message comes before the messages of its children. For
		// children "A" and "B", where B has child "C", and a null message, the result is
		// "A\nB\nC". Null or empty messages are skipped, and null is returned if none are found.
		if(status != null)
		{
			for(int i = 0; i < status.length; i++)
			{
				String statusMessage = status[i].getMessage();
				if(statusMessage != null && statusMessage.length() != 0)
				{
					if(message != null && message.length() != 0)
						message = message + '\n' + statusMessage;
					else
						message = statusMessage;
				}
				childStatus = status[i].getChildren();
				if(childStatus != null && childStatus.length > 0)
				{
					// Recursion depth follows the depth of the status tree.
					message = createMessage(message, childStatus);
				}
			}
		}
		return message;
	}
	
    /**
     * @param eventName
     * @param remoteUrl
     */
    private static void sendEvent(String eventName, URL remoteUrl) {
        // No GUID is known where these events are sent, so they carry null.
        sendEvent(eventName, null, remoteUrl);
    }

    /**
     * @param eventName
     * @param guid the composite application GUID
     * @param remoteUrl
     */
    private static void sendEvent(String eventName, GUID guid, URL remoteUrl) {
        if(logger.isLoggable(Level.FINER))
            logger.entering(CLASSNAME, "sendEvent", new Object[] {eventName, guid, remoteUrl});
        
        LoadingApplicationStateHelper.notifyListeners(
            new CompositeApplicationEventImpl(eventName, guid, remoteUrl));
        
        logger.exiting(CLASSNAME, "sendEvent");
    }	
}
