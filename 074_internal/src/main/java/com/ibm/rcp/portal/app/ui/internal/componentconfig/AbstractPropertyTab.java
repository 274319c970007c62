package com.ibm.rcp.portal.app.ui.internal.componentconfig;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * This abstract class extracts much of the boiler plate code for implementing a property tab.
 * </p><p>
 */


public abstract class AbstractPropertyTab implements IPropertyTab
{
  private static final Logger logger = Logger.getLogger( AbstractPropertyTab.class.getPackage().getName() );
  
  private static final String CLAZZ        = AbstractPropertyTab.class.getName();

  
    /** the property manager used manipulate the property values */
    protected IPropertyManager propMgr;
   
    /** the message provider to convey errors to the dialog manager  */
    protected IMessageProvider messageProvider;
    
    /** 
     * set the message provider
     * @param messageProvider[in] message provider interface
     */
    public void setMessageProvider(IMessageProvider messageProvider) 
    {
    	if ( logger.isLoggable( Level.FINEST ) )
    	{
    		// The argument is passed as a log parameter, and only when FINEST is enabled.
    		logger.logp( Level.FINEST, CLAZZ, "setMessageProvider", "", messageProvider ); 
    	}
    	    	
    	// Stored as given, null included, so subclasses must check before use.
    	this.messageProvider = messageProvider;
    	
    }        
   
    /**
     * set the Property Manager 
     * @param propMgr[in] Property Manager - this interface aspect manages the property values
     */
    public void setPropertyManager(IPropertyManager propMgr) 
    {
    	
    	if ( logger.isLoggable( Level.FINEST ) )
    	{
    		logger.logp( Level.FINEST, CLAZZ, "setPropertyManager", "", propMgr ); 
    	}
    	
    	// Stored as given, null included, so subclasses must check before use.
    	this.propMgr = propMgr;
    }


}
