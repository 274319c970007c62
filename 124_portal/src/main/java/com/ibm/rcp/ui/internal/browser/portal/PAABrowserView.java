package com.ibm.rcp.ui.internal.browser.portal;

import com.ibm.rcp.internal.util.BundleManager;
import com.ibm.rcp.internal.util.WebContainerManager;
import com.ibm.rcp.ui.browser.BrowserFactory;
import com.ibm.rcp.ui.internal.browser.BrowserView;
import com.ibm.rcp.ui.internal.browser.portal.webapp.exceptions.InvalidContextRootException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;

/**
 * Browser view whose configuration comes from restored state or from a topology components
 * extension. That extension's simple identifier must equal the view's secondary id. The view also
 * republishes its browser's events through a BrowserEventListener.
 */
public class PAABrowserView extends BrowserView
{
	private BrowserEventListener paaListener = null;
	
	// Constants for when processing the extension point.
	protected static final String IS_WEB_APP       = "isWebApp";      //$NON-NLS-1$
	protected static final String WEB_CONTAINER		= "com.ibm.pvc.webcontainer";	    //$NON-NLS-1$
	protected static final String COMPONENTS_EXTENSION_POINT = "com.ibm.rcp.topologyhandler.components";
	protected static final String VIEW_DATA 	  = "viewData";
	
	// Possible URL schemes for web applications.
	protected static final String HTTPS               = "https"; //$NON-NLS-1$
	protected static final String HTTP                = "http";  //$NON-NLS-1$
	
	protected static final String WEB_APP_EXTENSION = "com.ibm.pvc.webcontainer.application";			//$NON-NLS-1$
	
	protected static final String CONTEXT_ROOT           = "contextRoot";           //$NON-NLS-1$
	
	private static final Logger logger = Logger.getLogger("com.ibm.rcp.ui.browser.portal"); //$NON-NLS-1$
	
	private static final String CLASS_NAME = PAABrowserView.class.getName();
	
	/**
	 * Returns the inherited configuration without the lookup done by the override below.
	 */
	protected Map   getConfigurationBase(){
		return super.getConfiguration();
	}
	
	/**
	 * Restored state takes precedence over the extension. If the extension point, a matching
	 * extension or a viewData element is missing, the inherited configuration is returned and
	 * nothing is registered with BrowserFactory.
	 */
	protected Map   getConfiguration()
	{
	    Map c = restoreState();
	    
	    final String secondaryId = getViewSite().getSecondaryId();
	    if (c!=null)
	    {
            BrowserFactory.setBrowserConfigMap(secondaryId, c);
	        return c;
	    }
	    
	    // Get the configuration from the topology extensionpoint.
        IExtensionPoint extensionPoint = Platform.getExtensionRegistry()
                .getExtensionPoint(COMPONENTS_EXTENSION_POINT);
        if (extensionPoint == null)
        {
            return super.getConfiguration();
        }

        IExtension[] extensions = extensionPoint.getExtensions();

        // Find the extension whose identifier matches the secondary id.
        IExtension extension = null;

        for (int i = 0; i < extensions.length; i++) {
            if (extensions[i].getSimpleIdentifier().equals(getViewSite().getSecondaryId())) {
                extension = extensions[i];
                break;
            }
        }

        if (extension == null) { // No matching components extension defined.
            return super.getConfiguration();
        }
        
        IConfigurationElement[] configElementsArr        = extension.getConfigurationElements();
        IConfigurationElement componentElement = null;

        for (int i = 0; configElementsArr != null &&
                        i < configElementsArr.length; i++) {

            if (VIEW_DATA.equals(configElementsArr[i].getName()))
            {
                componentElement = configElementsArr[i];
                break;
            }
        }

        if (componentElement == null) { // No viewData element defined.
            return super.getConfiguration();
        }
        
        String[] attributeNames = componentElement.getAttributeNames();
        String isWebApp = componentElement.getAttribute(IS_WEB_APP);
        if (isWebApp == null)
        {
        	isWebApp = "false";
        }
        
        // Read the values.
        Map defaultConfigMap = BrowserView.getDefaultConfig();
        
        // Fall back to an empty map when there are no defaults.
        if (defaultConfigMap == null)
        {
        	// Without defaults, the map holds only the attributes read below.
        	defaultConfigMap = new HashMap();
        }
        
        // Null or blank attributes are skipped, so any default for that key stays in place.
        for (int j = 0; attributeNames != null && j < attributeNames.length; j++) 
        {
        	String attribVal = componentElement.getAttribute(attributeNames[j]);
        	if (attribVal==null)
        	{
        		continue;
        	}
        	attribVal = attribVal.trim();
        	
        	if(attribVal.length() == 0)
        	{
        		continue;
        	}
        	
        	if("initialURL".equals(attributeNames[j]) && "true".equalsIgnoreCase(isWebApp))
        	{
        		//Ensure that the web container has been started so we can get the port.
				try {
					// The container must be started before its port is read below.
					BundleManager.start( WEB_CONTAINER );
					URL myURL = new URL(attribVal);
					boolean isHTTPS = myURL.getProtocol().equalsIgnoreCase(HTTPS);
					// Only http and https can be mapped to a container port.
					if ((!myURL.getProtocol().equalsIgnoreCase(HTTP)) && (!isHTTPS))
					{
						final MalformedURLException exception = new MalformedURLException(attribVal);
						final String message = NLS.bind(Messages.key_MalformedURL, attribVal);
						logger.logp(Level.SEVERE, CLASS_NAME, "getConfiguration()", message, exception); //$NON-NLS-1$
						throw exception;
					}
					int port  = isHTTPS ? WebContainerManager.getHttpsPort(false) : WebContainerManager.getHttpPort(false);
					URL ffd = new URL( myURL.getProtocol(), myURL.getHost(), port, myURL.getFile() + (myURL.getRef() != null ? "#" + myURL.getRef() : ""));
					// The path has to fall under some bundle's context root. That bundle is then
					// started so the page can be served.
					String bundleName = findBundleIDFromURI( ffd.getPath() );
					if ( null == bundleName)
					{
						final InvalidContextRootException exception = new InvalidContextRootException();
						final String message = NLS.bind(Messages.key_InvalidContextRoot, ffd.getPath());
						logger.logp(Level.SEVERE, CLASS_NAME, "getConfiguration()", message, exception); //$NON-NLS-1$
						throw exception;
					}    					
					
					// Start the bundle
					BundleManager.start(bundleName); 
					attribVal = ffd.toExternalForm();
				} catch (Exception e) {
					//on any failure, fall back to about:blank
					attribVal="about:blank";
				}
        	}
        	
        	//These properties need to be tokenized, spaces are delimiters
			if (    ("domainsList".equals(attributeNames[j])) ||  //$NON-NLS-1$
					("downloadDomainsList".equals(attributeNames[j])) ||  //$NON-NLS-1$
					("popupDomainsList".equals(attributeNames[j])) ||  //$NON-NLS-1$
					("controlledDownloadDomainsList".equals(attributeNames[j])))         //$NON-NLS-1$
			{
				// For example, "a.com b.com" becomes "a.com,b.com". Only the space character is
				// converted.
				attribVal = attribVal.replace(' ', ',');
			}
			else if (    ("domainsDeny".equals(attributeNames[j])) ||  //$NON-NLS-1$
					("downloadDomainsDeny".equals(attributeNames[j])) ||  //$NON-NLS-1$
					("popupDomainsDeny".equals(attributeNames[j])))         //$NON-NLS-1$
			{
				//Translate block => true, anything else = false
				if("block".equals(attribVal)) //$NON-NLS-1$
				{
					// The match is case-sensitive: "Block" yields "false".
					attribVal = "true";					 //$NON-NLS-1$
				}
				else
				{
					attribVal = "false";					 //$NON-NLS-1$
				}
			}
			
			// Attribute values replace defaults with the same key.
			defaultConfigMap.put(attributeNames[j], attribVal);
        }
        
        // The map is registered under the secondary id so the browser created for this view can
        // look it up.
        BrowserFactory.setBrowserConfigMap(secondaryId, defaultConfigMap);

        return defaultConfigMap;		
	}
	
	
	/**
	 * Listeners are attached after super.createPartControl has created the browser.
	 */
	public void createPartControl(Composite parent)
	{
	    super.createPartControl(parent);
	    
	    // Add the listener to fire events as the embedded browser listens to them.
	    this.paaListener = new BrowserEventListener(this);
	    getBrowser().addCloseWindowListener(this.paaListener);
	    getBrowser().addOpenWindowListener(this.paaListener);
	    getBrowser().addDocumentCompleteListener(this.paaListener);
	    getBrowser().addLocationListener(this.paaListener);
	    getBrowser().addTitleListener(this.paaListener);
	    getBrowser().addStatusTextListener(this.paaListener);
	}
	
	/**
	 * Detaches all six listeners so the closed browser stops publishing. Any exception is logged
	 * at WARNING and swallowed, so closing always continues.
	 */
	protected void disposeSelf()
	{
		try
		{
			//Detach the listener from the browser.
			if (this.paaListener!=null && getBrowser()!=null)
			{
				getBrowser().removeCloseWindowListener(this.paaListener);
			    getBrowser().removeOpenWindowListener(this.paaListener);
			    getBrowser().removeDocumentCompleteListener(this.paaListener);
			    getBrowser().removeLocationListener(this.paaListener);
			    getBrowser().removeTitleListener(this.paaListener);
			    getBrowser().removeStatusTextListener(this.paaListener);
			    this.paaListener=null;
			}
		}
		catch (Exception e)
		{
			Logger.getLogger(getClass().getPackage().getName()).logp(Level.WARNING,
					getClass().getName(), "disposeSelf", "", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	/**
	 * Finds the appropriate service from the given URL.
	 * @param urlBase the path of the URL
	 * @return the name of the contributing bundle with the longest matching context root, or null
	 */
	protected String findBundleIDFromURI( String urlBase )
	{
		// Both the path and each context root get a trailing slash. This way /app matches /app/x
		// but not /application. For example, the path /app/x becomes /app/x/; the contexts /app/
		// (5 characters) and /app/x/ (7 characters) both match, and the longer one wins. A root
		// context "/" matches any path, with length 1.
		String largestContextRoot = null;
		int largestContextRootSize = -1;
		if (urlBase == null || urlBase.length() == 0)
		{
			// No path to match.
			return null;
		}
		
		// Find any site config for an application which matches a Uri.
        IExtensionPoint extPt = Platform.getExtensionRegistry().getExtensionPoint(WEB_APP_EXTENSION);
        if (extPt != null)
        {
            IExtension[] extensions = extPt.getExtensions();
            if (extensions != null)
            {
            	// Append a trailing slash unless the path is the root.
            	if (!urlBase.equals("/") ) //$NON-NLS-1$
            	{
            		urlBase = urlBase.concat("/"); //$NON-NLS-1$
            	}
                for (int extIndex = 0; extIndex < extensions.length; extIndex++)
                {
                    IConfigurationElement[] configs = extensions[extIndex].getConfigurationElements();
                    for (int configIndex = 0; configIndex < configs.length; configIndex++)
                    {
                        if (CONTEXT_ROOT.equals(configs[configIndex].getName()))
                        {
                        	String contextName = configs[configIndex].getValue();
                        	if (contextName !=null)
                        	{
                        		// Append a trailing slash unless the context is the root.
                            	if (! contextName.equals("/") ) //$NON-NLS-1$
                            	{
                            		contextName = contextName.concat("/"); //$NON-NLS-1$
                            	}
                            	
    							// If the browser starts with the context, then we have a winner
    							if (urlBase.startsWith(contextName))
    							{
    								// Keep the longest matching context in case
    								// it is multiple levels deep.
    								final int contextNameSize = contextName.length();
			    					// Because the comparison is strict, the first extension found
			    					// wins when two matching contexts have equal length.
			    					if( contextNameSize > largestContextRootSize )
			    					{
			    						largestContextRootSize = contextNameSize;
			    						largestContextRoot = extensions[extIndex].getContributor().getName();
			    					}
    							}
                        	}
                        }
                    }
                }
            }
        }
        return largestContextRoot;
	}
}
