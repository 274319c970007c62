/*
 * Creates WWWContentLocation objects and normalizes URIs for the content registry. Both
 * getContentLocation overloads return a new location without looking at their argument. findByURI
 * converts the URI to a URL and back, returning null for the notes protocol and for any conversion
 * that fails, which is logged.
 */
package com.ibm.rcp.ui.browser.content.locations;

import com.ibm.content.operations.registry.spi.ContentLocation;
import com.ibm.content.operations.registry.spi.ContentLocationFactory;
import com.ibm.rcp.ui.browser.content.WebLinkPlugin;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Sample Web Site Content Location factory.
 */
public class WWWContentLocationFactory implements ContentLocationFactory
{
	String type;
	String displayName;
	String description;
	Properties attributes;
   
   /*
    * @see com.ibm.content.operations.registry.spi.ContentLocationFactory#getContentLocation(java.net.URI)  
    */
   public ContentLocation getContentLocation(URI uri)
   {
   		return new WWWContentLocation();
   }
   
   /*
    * @see com.ibm.content.operations.registry.spi.ContentLocationFactory#getContentLocation(java.lang.String)
    */
   public ContentLocation getContentLocation(String tokenInfo)
   {
   		return new WWWContentLocation();
   }
   
   /*
    * @see com.ibm.content.operations.registry.spi.ContentLocationFactory#findByURI(java.net.URI)
    */
   public URI findByURI(URI uri)
   {
   		URI result = null;

   		try {
			URL local = uri.toURL();
		
			// The protocol check ignores case, so "NOTES:" and "notes:" URIs are both refused with
			// null.
			if (local.getProtocol().equalsIgnoreCase("notes")) { //$NON-NLS-1$
				return null;
			} else {
				// The result is rebuilt from the URL's string form; if URI parsing rejects that
				// string, the URISyntaxException is logged below and null is returned.
				String localString = local.toString();
				result = new URI(localString);
			}
		} catch (MalformedURLException e) {
	        Logger logger = WebLinkPlugin.getLogger();
	        if (logger.isLoggable(Level.SEVERE)){ 
	            logger.log(Level.SEVERE, "err.generic", e); //$NON-NLS-1$
	        }         
		} catch (URISyntaxException e) {
	        Logger logger = WebLinkPlugin.getLogger();
	        if (logger.isLoggable(Level.SEVERE)){ 
	            logger.log(Level.SEVERE, "err.generic", e); //$NON-NLS-1$
	        }  
        }
        // Still null whenever a conversion failed; otherwise the rebuilt URI.
        return result;
   }
}
