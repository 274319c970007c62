/*
 * Calls the portal's composite application service remotely and turns its XML replies into Java
 * values. Each public operation first makes sure a portlet service client exists and then sends
 * one request through it. It parses the reply with an AAFXmlReader that feeds tag listeners, and a
 * ResultCodeTagListener is always among them. Its result code is compared with the success code
 * before the other listeners' data is used. The client and the portal URL are the shared state;
 * setupServerAndCredentials sets both from the home portal account, and the URL constructor can
 * redirect them. Reader and connection errors are logged and rethrown as
 * CompositeApplicationRemoteException, except where a method reports false instead.
 */
package com.ibm.rcp.portal.app.internal.remote.api;

import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.portal.app.internal.adapter.PortalCaiURL;
import com.ibm.rcp.portal.app.internal.remote.service.PortalRemotePortletService;
import com.ibm.rcp.portal.app.internal.remote.service.impl.AAFPortletServiceLogMessages;
import com.ibm.rcp.portal.app.internal.remote.service.impl.PortalRemotePortletServiceImpl;
import com.ibm.rcp.portal.app.internal.remote.template.listener.FoundTemplatesTagListener;
import com.ibm.rcp.portal.app.internal.remote.template.listener.ResultCodeTagListener;
import com.ibm.rcp.portal.app.internal.remote.template.listener.TemplateCatalogTagListener;
import com.ibm.rcp.portal.app.internal.remote.util.StringUtils;
import com.ibm.rcp.portal.app.internal.remote.util.xml.AAFXmlReader;
import com.ibm.rcp.portal.app.internal.remote.util.xml.AAFXmlReaderException;
import com.ibm.rcp.portal.app.internal.remote.util.xml.ApplicationTagListener;
import com.ibm.rcp.portal.app.internal.remote.util.xml.XmlTagListener;
import com.ibm.rcp.portal.app.internal.remoteAPIs.CompositeApplicationRemoteException;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.cai.guid.TemplateID;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PortalRemoteCompositeApplicationTemplateServiceImpl {
	
	/**
	 * Closing tag that ends the text kept by getPOVsAsXML.
	 */
	private static final String END_AAF_XML = "</aaf-response>";

	/**
	 * Has no closing '>', so it matches the opening aaf-response tag whatever attributes follow it
	 * in the reply.
	 */
	private static final String START_BEFOREAAF_XML = "<aaf-response";

	/**
	 * Wrapper tags around the POV content; getPOVsAsXML removes the text from the response start
	 * up to these and from these to the response end.
	 */
	private final static String START_POV_XML = "<POVs>";
	private final static String END_POV_XML = "</POVs>";


	/**
	 * Result code of a successful call; replies are compared with it ignoring case, so "aaf-65000"
	 * also counts as success.
	 */
	private final static String SUCCESS = "AAF-65000";
	
	
    /**
     * Client that performs every remote request; it is null only if setup has not completed, and
     * checkClient rebuilds it before use.
     */
    private PortalRemotePortletService _client = null;
	
	private final static Logger logger = Logger.getLogger("com.ibm.rcp.portal.app"); //$NON-NLS-1$
	private final static String CLASS_NAME = PortalRemoteCompositeApplicationTemplateServiceImpl.class.getName();

    /**
     * Portal address the client was built with, either the personalized home URL or the URL passed
     * to the constructor.
     */
    private URL _portalUrl;
    
    /**
     * Connects to the configured home portal; fails at construction if no home portal account
     * exists or its URL cannot be resolved.
     */
    public PortalRemoteCompositeApplicationTemplateServiceImpl() throws CompositeApplicationRemoteException
    {
        setupServerAndCredentials();
    }
    
    /**
     * Setup runs first, so the home portal account check applies even when an explicit server URL
     * is given; the client it creates is then replaced by one for the given server.
     */
    public PortalRemoteCompositeApplicationTemplateServiceImpl( URL urlToPortalServer ) throws CompositeApplicationRemoteException
    {
        setupServerAndCredentials();
        // The client talks to the personalized home of the given server, as setup does for the
        // home portal; a URL that no account names is used as it is.
        URL homeUrl = PortalCaiURL.getPersonalizedHomeURL( urlToPortalServer );
        this._portalUrl = homeUrl != null ? homeUrl : urlToPortalServer;
        _client = new PortalRemotePortletServiceImpl( this._portalUrl );
        if ( logger.isLoggable( Level.FINEST ) )
            logger.logp( Level.FINEST, CLASS_NAME, "<constructor>", "just overwrote url with:  " + _portalUrl ); //$NON-NLS-1$ //$NON-NLS-2$
    }
	
	/**
	 * Rebuilds the client through setupServerAndCredentials when none exists, and throws the null
	 * portlet service error if it is still missing afterwards.
	 */
	private void checkClient() throws CompositeApplicationRemoteException
	{
		if ( _client == null )
		{
			setupServerAndCredentials();
			if ( _client == null )
			{
				throw new CompositeApplicationRemoteException( AAFPortletServiceLogMessages.err_PortalAdaptor_PortletServiceNull );
			}
		}
	}
	
	/**
	 * Creates an application from the named template and category, and returns the ID of the
	 * application element found in the portal's reply.
	 */
	public String createApplicationFromTemplate( TemplateID templateId, String appName ) throws CompositeApplicationRemoteException
	{		
		try
		{
			String templateName = templateId.getTemplateName();	
			String categoryId = templateId.getTemplateCategory();
			checkClient();
			// The template name and category come from the TemplateID and are read before the
			// client check, so the request carries them unchanged.
			String xmlString = _client.createApplicationFromTemplate( appName, templateName, categoryId ); 

			// Parse xmlString - the xml file from portal.
			
			ResultCodeTagListener aafListener = new ResultCodeTagListener();
			ApplicationTagListener appListener = new ApplicationTagListener();
			
			AAFXmlReader reader = new AAFXmlReader( new XmlTagListener[] { aafListener, appListener } );
			
			// A single parse pass feeds both listeners, so the result code and the application
			// data come from the same reply.
			reader.parse( xmlString );

			if ( ! aafListener.getResultCode().equalsIgnoreCase( SUCCESS ) ) {
				logger.logp(Level.SEVERE, CLASS_NAME, "createApplicationFromTemplate", AAFPortletServiceLogMessages.err_PortalAdaptor_FailureReturnCode + aafListener.getResultCode() + aafListener.getErrorMessage() ); //$NON-NLS-1$
				// The numeric result code is turned into a matching exception, so callers get a
				// code-specific failure rather than a generic one.
				throw CompositeApplicationRemoteException.createException( aafListener.getIntCode() );
			}
			
			return appListener.getApp().getID();
			
		}
		catch ( AAFXmlReaderException e )
		{
			logger.logp( Level.SEVERE, CLASS_NAME, "createApplicationFromTemplate", AAFPortletServiceLogMessages.err_PortalAdaptor_XmlReaderError, e ); //$NON-NLS-1$
			throw new CompositeApplicationRemoteException( AAFPortletServiceLogMessages.err_PortalAdaptor_XmlReaderError );
		}
		catch (IOException e )
		{
			logger.logp( Level.SEVERE, CLASS_NAME, "createApplicationFromTemplate", AAFPortletServiceLogMessages.err_PortletAdaptor_ErrorConnectingToServer, e ); //$NON-NLS-1$
			throw new CompositeApplicationRemoteException( AAFPortletServiceLogMessages.err_PortletAdaptor_ErrorConnectingToServer );
		}
	}
	
	
	/**
	 * Returns a map with exactly two entries, "category" and "template", each holding what the
	 * catalog listener collected; on a failure code it throws instead of returning.
	 */
	public HashMap getTemplates() throws CompositeApplicationRemoteException {
		HashMap map = null;
		try {
			checkClient();
			String xmlString = _client.getTemplates();

			// Parse xmlString - the xml file from portal.
			ResultCodeTagListener aafListener = new ResultCodeTagListener();
			TemplateCatalogTagListener catalogListener = new TemplateCatalogTagListener();
			AAFXmlReader reader = new AAFXmlReader( new XmlTagListener[] { aafListener, catalogListener } );
			reader.parse( xmlString );
			
			if ( ! aafListener.getResultCode().equalsIgnoreCase( SUCCESS ) ) {
				logger.logp(Level.SEVERE, CLASS_NAME, "getTemplates", AAFPortletServiceLogMessages.err_PortalAdaptor_FailureReturnCode + aafListener.getResultCode() + aafListener.getErrorMessage() ); //$NON-NLS-1$
				throw CompositeApplicationRemoteException.createException( aafListener.getIntCode() );
			}
			else {
				map = new HashMap();
				map.put("category", catalogListener.getCategories());
				map.put("template", catalogListener.getTemplates());
			}

		} catch ( AAFXmlReaderException e ) {
			logger.logp( Level.SEVERE, CLASS_NAME, "getTemplates", AAFPortletServiceLogMessages.err_PortalAdaptor_XmlReaderError, e ); //$NON-NLS-1$
			throw new CompositeApplicationRemoteException( AAFPortletServiceLogMessages.err_PortalAdaptor_XmlReaderError );
		}
		catch (IOException e ) {
			logger.logp( Level.SEVERE, CLASS_NAME, "getTemplates", AAFPortletServiceLogMessages.err_PortletAdaptor_ErrorConnectingToServer, e ); //$NON-NLS-1$
			throw new CompositeApplicationRemoteException( AAFPortletServiceLogMessages.err_PortletAdaptor_ErrorConnectingToServer );
		}
		return map;
	}

	
	/**
	 * Order matters: the home portal account must exist before its URL is resolved, and the client
	 * is only built once the URL lookup has succeeded.
	 */
	private void setupServerAndCredentials() throws CompositeApplicationRemoteException
	{
	    // first check that a home portal account is configured.
        if ( AccountsManagerFactory.getAccountsManager().getAccountByName( PortalCaiURL.getHomePortalAccountName() ) == null )
        { 
            throw new CompositeApplicationRemoteException( AAFPortletServiceLogMessages.err_PortalAdaptor_NoPortalAC );
        }
        
        try
        {
		    // The personalized home URL is derived from the home portal server URL; a
		    // CompositeApplicationException from this lookup is logged and wrapped, and _client
		    // stays unchanged.
		    this._portalUrl = PortalCaiURL.getPersonalizedHomeURL( PortalCaiURL.getHomePortalServerUrl() );
	        if ( logger.isLoggable( Level.FINEST ) )
	            logger.logp( Level.FINEST, CLASS_NAME, "setupServerAndCredentials", "just got url from PortalCaiURL.getPersonalizedHomeURL( PortalCaiURL.getHomePortalServerUrl() ):  " + _portalUrl ); //$NON-NLS-1$ //$NON-NLS-2$
		}
        catch ( CompositeApplicationException e )
        {
            logger.logp( Level.SEVERE, CLASS_NAME, "setupServerAndCredentials", e.getLocalizedMessage(), e ); //$NON-NLS-1$
            throw new CompositeApplicationRemoteException( e );
        }
        
        _client = new PortalRemotePortletServiceImpl( this._portalUrl );
	}
	
	

	/**
	 * True only when the reply has the success code and the template listener reports that
	 * templates were found. A null reply, a connection error or a NullPointerException gives
	 * false, while a reader error still throws.
	 */
	public boolean canUserCreateApplications() throws CompositeApplicationRemoteException
	{
		try
		{
			checkClient();
			String result = _client.canUserCreateApps();

            if ( result == null )
            {
                logger.logp( Level.SEVERE, CLASS_NAME, "canUserCreateApplications", AAFPortletServiceLogMessages.err_PortletAdaptor_ErrorConnectingToServer + "  (aafResult:  <null>)" ); //$NON-NLS-1$ //$NON-NLS-2$
                return false;                
            }
            
			// Parse xmlString - the xml file from portal.
			
			ResultCodeTagListener aafListener = new ResultCodeTagListener();
			FoundTemplatesTagListener templateListener = new FoundTemplatesTagListener();
			
			AAFXmlReader reader = new AAFXmlReader( new XmlTagListener[] { aafListener, templateListener } );
			
			reader.parse( result );
			
			
			String resultCode = aafListener.getResultCode();
			boolean foundTemplates = templateListener.getResult();
			
			// A missing result code counts as failure here, so a reply without a result code gives
			// false rather than an exception.
			if ( ( resultCode == null ) || ( ! resultCode.equalsIgnoreCase( SUCCESS ) ) || ( ! foundTemplates ) )
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		catch( AAFXmlReaderException e)
		{
			logger.logp( Level.SEVERE, CLASS_NAME, "canUserCreateApplications", AAFPortletServiceLogMessages.err_PortalAdaptor_XmlReaderError, e ); //$NON-NLS-1$
			throw new CompositeApplicationRemoteException( AAFPortletServiceLogMessages.err_PortalAdaptor_XmlReaderError );
		}
        catch ( NullPointerException e )
        {
            logger.logp( Level.SEVERE, CLASS_NAME, "canUserCreateApplications", AAFPortletServiceLogMessages.err_PortletAdaptor_ErrorConnectingToServer, e ); //$NON-NLS-1$
            return false;
        }
		catch (IOException e )
		{
			logger.logp( Level.SEVERE, CLASS_NAME, "canUserCreateApplications", AAFPortletServiceLogMessages.err_PortletAdaptor_ErrorConnectingToServer, e ); //$NON-NLS-1$
			return false;
		}
	}

		
	/**
	 * Unlike the other calls, a failure result code from the portal is logged and reported as
	 * false, not thrown; only reader and connection errors become exceptions.
	 */
	public boolean deleteApplication( GUID appId ) throws CompositeApplicationRemoteException
	{
		try
		{
			checkClient();
			// The GUID is sent in its toString form, so the portal sees the same text that
			// GUID.toString produces.
			String result = _client.deleteApplication( appId.toString() );
	
			// Parse result - the xml file from portal.
			
			ResultCodeTagListener aafListener = new ResultCodeTagListener();
			
			AAFXmlReader reader = new AAFXmlReader( new XmlTagListener[] { aafListener } );
			
			reader.parse( result );

			if ( ! aafListener.getResultCode().equalsIgnoreCase( SUCCESS ) ) 
			{
				logger.logp(Level.SEVERE, CLASS_NAME, "deleteApplication", AAFPortletServiceLogMessages.err_PortalAdaptor_FailureReturnCode + aafListener.getResultCode() + aafListener.getErrorMessage() ); //$NON-NLS-1$
                return false;
			}
			else
			{
				return true;
			}
		}
		catch( AAFXmlReaderException e)
		{
			logger.logp( Level.SEVERE, CLASS_NAME, "deleteApplication", AAFPortletServiceLogMessages.err_PortalAdaptor_XmlReaderError, e ); //$NON-NLS-1$
			throw new CompositeApplicationRemoteException( AAFPortletServiceLogMessages.err_PortalAdaptor_XmlReaderError );
		}
		catch (IOException e )
		{
			logger.logp( Level.SEVERE, CLASS_NAME, "deleteApplication", AAFPortletServiceLogMessages.err_PortletAdaptor_ErrorConnectingToServer, e ); //$NON-NLS-1$
			throw new CompositeApplicationRemoteException( AAFPortletServiceLogMessages.err_PortletAdaptor_ErrorConnectingToServer );
		}
	}
	
	
	/**
	 * Fetches the points of variability for a template and returns their XML with the response
	 * wrappers removed and the content unescaped.
	 */
	public String getPOVsAsXML( TemplateID templateID ) throws CompositeApplicationRemoteException
	{
		try
		{
			if (templateID==null) 
			{
				// This exception is thrown inside the try but is not an AAFXmlReaderException or
				// IOException, so it passes straight to the caller without being logged.
				throw new CompositeApplicationRemoteException(new IllegalArgumentException("templateId=null")); //$NON-NLS-1$
			}
			
			String templateName = templateID.getTemplateName();	
			String categoryID = templateID.getTemplateCategory();
            
			checkClient();
			String result = _client.getPOVs( templateName, categoryID );
		
			// Parse result - the xml file from portal.
			
			ResultCodeTagListener aafListener = new ResultCodeTagListener();

			AAFXmlReader reader = new AAFXmlReader( new XmlTagListener[] { aafListener } );
			
			// Only the result code is read from the parsed reply; the POV content itself is later
			// cut out of the raw string.
			reader.parse( result );
			

			if ( ! aafListener.getResultCode().equalsIgnoreCase( SUCCESS ) ) 
			{
				logger.logp(Level.SEVERE, CLASS_NAME, "getPOVsAsXML", AAFPortletServiceLogMessages.err_PortalAdaptor_FailureReturnCode + aafListener.getResultCode() + aafListener.getErrorMessage() ); //$NON-NLS-1$
				
				throw CompositeApplicationRemoteException.createException( aafListener.getIntCode() );
			}
	
			else
			{
				// Strip the aaf-response and POVs wrappers, then unescape the
				// remaining content to get back the original POV xml string.
				String ret = StringUtils.exclude(result, START_BEFOREAAF_XML, START_POV_XML);
				
				// The second pass works on the output of the first, removing the closing POVs and
				// aaf-response text left after the head was stripped.
				ret = StringUtils.exclude(ret, END_POV_XML, END_AAF_XML);
				
				ret = StringUtils.decode(ret);
				return ret;
			}
			
		} 
		catch( AAFXmlReaderException e)
		{
			logger.logp( Level.SEVERE, CLASS_NAME, "getPOVsAsXML", AAFPortletServiceLogMessages.err_PortalAdaptor_XmlReaderError, e ); //$NON-NLS-1$
			throw new CompositeApplicationRemoteException( AAFPortletServiceLogMessages.err_PortalAdaptor_XmlReaderError );
		}
		catch (IOException e )
		{
			logger.logp( Level.SEVERE, CLASS_NAME, "getPOVsAsXML", AAFPortletServiceLogMessages.err_PortletAdaptor_ErrorConnectingToServer, e ); //$NON-NLS-1$
			throw new CompositeApplicationRemoteException( AAFPortletServiceLogMessages.err_PortletAdaptor_ErrorConnectingToServer );
		}
}

    /**
     * Creates an application and passes the map of POV values through with the request. A
     * NullPointerException raised during the call is reported as a connection error, unlike the
     * two-argument overload.
     */
    public String createApplicationFromTemplate( TemplateID templId, String name, Map pov ) throws CompositeApplicationRemoteException
    {
            try
            {
                String templateName = templId.getTemplateName();    
                String categoryName = templId.getTemplateCategory();

                checkClient();
                // The map is passed to the client as it is, with no copying or checking.
                String result = _client.createApplicationFromTemplateWithPovs( name, templateName, categoryName, pov );
            
                ResultCodeTagListener aafListener = new ResultCodeTagListener();
                
        		ApplicationTagListener appListener = new ApplicationTagListener();
        		
        		AAFXmlReader reader = new AAFXmlReader( new XmlTagListener[] { aafListener, appListener } );

                reader.parse( result );
                
                if ( ! aafListener.getResultCode().equalsIgnoreCase( SUCCESS ) ) 
                {
                    logger.logp(Level.SEVERE, CLASS_NAME, "createApplicationFromTemplate", AAFPortletServiceLogMessages.err_PortalAdaptor_FailureReturnCode + aafListener.getResultCode() + aafListener.getErrorMessage() ); //$NON-NLS-1$
                    throw CompositeApplicationRemoteException.createException( aafListener.getIntCode() );
                }
                else
                {
                    // Returns the ID from the application element of the reply, as the
                    // two-argument overload does.
                    return appListener.getApp().getID();
                }
            }
    		catch( AAFXmlReaderException e)
    		{
    			logger.logp( Level.SEVERE, CLASS_NAME, "createApplicationFromTemplate", AAFPortletServiceLogMessages.err_PortalAdaptor_XmlReaderError, e ); //$NON-NLS-1$
    			throw new CompositeApplicationRemoteException( AAFPortletServiceLogMessages.err_PortalAdaptor_XmlReaderError );
    		}
    		catch (IOException e )
    		{
    			logger.logp( Level.SEVERE, CLASS_NAME, "createApplicationFromTemplate", AAFPortletServiceLogMessages.err_PortletAdaptor_ErrorConnectingToServer, e ); //$NON-NLS-1$
    			throw new CompositeApplicationRemoteException( AAFPortletServiceLogMessages.err_PortletAdaptor_ErrorConnectingToServer );
    		}
            catch ( NullPointerException npe )
            {
                logger.logp( Level.SEVERE, CLASS_NAME, "createApplicationFromTemplate", AAFPortletServiceLogMessages.err_PortletAdaptor_ErrorConnectingToServer, npe ); //$NON-NLS-1$
                throw new CompositeApplicationRemoteException( AAFPortletServiceLogMessages.err_PortletAdaptor_ErrorConnectingToServer );
            }
    	}

    /**
      *
      * Determines if the user can edit an application.
      * Returns true if they can edit it, false if they can't
      *
      * @param appId - string  representation of the application id
      *
     * @throws CompositeApplicationRemoteException
     */
    public boolean canUserEditApp( String appId ) throws CompositeApplicationRemoteException
    {
            try
            {
                checkClient();
                // A null reply here throws, whereas canUserCreateApplications answers false for
                // the same case.
                String result = _client.canEditApplication( appId);
            
                if ( result == null )
                {
                    logger.logp( Level.SEVERE, CLASS_NAME, "canUserEditApp", AAFPortletServiceLogMessages.err_PortletAdaptor_ErrorConnectingToServer ); //$NON-NLS-1$
                    throw new CompositeApplicationRemoteException( "aafResult: <null>" ); //$NON-NLS-1$
                }
                
                
                ResultCodeTagListener aafListener = new ResultCodeTagListener();
        		ApplicationTagListener appListener = new ApplicationTagListener();
        		
        		AAFXmlReader reader = new AAFXmlReader( new XmlTagListener[] { aafListener, appListener } );

                reader.parse( result );
                
                if ( ! aafListener.getResultCode().equalsIgnoreCase( SUCCESS ) ) 
                {
                    logger.logp(Level.SEVERE, CLASS_NAME, "canUserEditApp", AAFPortletServiceLogMessages.err_PortalAdaptor_FailureReturnCode + aafListener.getResultCode() + aafListener.getErrorMessage() ); //$NON-NLS-1$
                    throw CompositeApplicationRemoteException.createException( aafListener.getIntCode() );
                }
                else
                {
                    // The edit permission comes from the application element that the listener
                    // filled during the parse.
                    return appListener.getApp().getCanEdit();
                }
    		}    
    		catch( AAFXmlReaderException e)
    		{
    			logger.logp( Level.SEVERE, CLASS_NAME, "canUserEditApp", AAFPortletServiceLogMessages.err_PortalAdaptor_XmlReaderError, e ); //$NON-NLS-1$
    			throw new CompositeApplicationRemoteException( AAFPortletServiceLogMessages.err_PortalAdaptor_XmlReaderError );
    		}
    		catch (IOException e )
    		{
    			logger.logp( Level.SEVERE, CLASS_NAME, "canUserEditApp", AAFPortletServiceLogMessages.err_PortletAdaptor_ErrorConnectingToServer, e ); //$NON-NLS-1$
    			throw new CompositeApplicationRemoteException( AAFPortletServiceLogMessages.err_PortletAdaptor_ErrorConnectingToServer );
    		}
     }
}
