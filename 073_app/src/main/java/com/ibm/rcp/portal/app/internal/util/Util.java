/*
 * Resolves a composite application's localized title from a URL or GUID, trying the application
 * service first and the catalog service second, and removes query parameters starting with "user"
 * from http and https URLs. Both methods are static and share no state.
 */
package com.ibm.rcp.portal.app.internal.util;

import com.ibm.rcp.portal.app.internal.activator.CaiPlugin;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.cai.impl.DisplayLocalizedDescriptor;
import com.ibm.wps.app.catalog.CompositeApplicationCatalogService;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class Util {

	/**
	 * Returns an empty string, not null, when neither service yields a definition.
	 */
	public static String computeApplicationName(URL urlOfCA, GUID caGuid) {
		String applicationName = "";
		CompositeApplicationEntry caDefinition = null;
		CompositeApplicationService caiService = CaiPlugin.getDefault().getCAIService();
		
		//Give priority to url than to guid
		if(urlOfCA != null) {
		    try {
		        caDefinition = caiService.getApplication(urlOfCA);
		    } catch (CompositeApplicationException e) {
		        // ignored: the catalog service is tried below
		    }
		} else if (caGuid != null) {
		    caDefinition = caiService.getApplication(caGuid);
		}

		if (caDefinition == null) {
		    CompositeApplicationCatalogService catalogCaiService = CaiPlugin.getDefault().getCatalogService();
		    
			// When both a URL and a GUID were passed, only the URL was tried above, so the catalog
			// lookup uses the GUID instead.
			if ((caGuid == null) && (urlOfCA != null)) { 
			    GUID guid = catalogCaiService.getGuidFromApplicationUrl(urlOfCA);
			    
			    if (guid != null) {
			        caDefinition = catalogCaiService.getApplicationByGUID(guid);
				}
			} else if (caGuid != null) {
			    caDefinition = catalogCaiService.getApplicationByGUID(caGuid);
			}			
		}
		
        if( caDefinition != null){
            applicationName = DisplayLocalizedDescriptor.getLocalizedTitle(caDefinition, Locale.getDefault());
        }		
        
        return applicationName;
	}

	public static URL adjustPortalURL(URL wcmURL) {
		if(wcmURL==null){
			return null;
		}
		String externalForm = null;
		URL adjustedURL = wcmURL;
		List<String> keyValuePairs = new LinkedList<String>();
		String queryPart = wcmURL.getQuery();	
		// A URL with no query has nothing to strip and is returned as is.
		if(queryPart==null){
			return wcmURL;
		}
		// Non-http protocols add no pairs, so the original URL comes back.
		if(wcmURL.getProtocol().toLowerCase().startsWith("http")){
			StringTokenizer st = new StringTokenizer(queryPart,"&");
			while(st.hasMoreElements()){
				String nextToken = st.nextToken();
				// Any key beginning with "user" is dropped, e.g. "user=a&page=2" leaves "page=2".
				if(nextToken.startsWith("user")){
					continue;
				}else{
					keyValuePairs.add(nextToken);
				}
			}		
		}
		int len = keyValuePairs.size();
		// If every pair was dropped, the original URL is returned.
		if(len > 0){
			externalForm = keyValuePairs.get(0);
			for(int i=1;i<len;i++){
				externalForm = externalForm + "&" + keyValuePairs.get(i);
			}
	   		// The rebuilt query replaces the old query text in the full URL string, and a
	   		// malformed result falls back to the input.
	   		String stringWithFixedQuery = wcmURL.toExternalForm().replace(queryPart,externalForm);
	   		try {
				adjustedURL = new URL(stringWithFixedQuery);
			} catch (MalformedURLException e) {
				adjustedURL = wcmURL;
			}
		}
		
		return adjustedURL;
	}
}
