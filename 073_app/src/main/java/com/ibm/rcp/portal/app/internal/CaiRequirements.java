/*
 * Collects the provisioning requests, GUID and title for one composite application and sends them
 * to the provisioning service as one batch. Before processing, executeProvisioning rewrites fixed
 * nrpc prefixes in the request URLs to the host part of the source URL.
 */
package com.ibm.rcp.portal.app.internal;

import com.ibm.rcp.provisioning.ProvisioningRequest;
import com.ibm.rcp.provisioning.ProvisioningService;
import com.ibm.rcp.provisioning.ProvisioningServiceFactory;

import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class CaiRequirements {

	
	private static final Logger logger = Logger.getLogger("com.ibm.rcp.portal.app");
	
	private static final String CLASS_NAME = CaiRequirements.class.getName();

    private ArrayList features;

    private String guid;

    private String title;
    
    private String url;

    public CaiRequirements() {
    }
    
    /**
     * Stores the URL's external form in lowercase, so getUrl and the nrpc check see lowercase
     * text. The no-arg constructor leaves this null, which skips the rewriting.
     */
    public CaiRequirements(URL url) {
        this.url = url.toExternalForm();
        this.url = this.url.toLowerCase();
    }
    
    public ArrayList getFeatures() {
        return features;
    }

    public void setFeatures(ArrayList features) {
        this.features = features;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getUrl() {
        return url;
    }

    public IStatus executeProvisioning(IProgressMonitor monitor){
    	logger.entering(CLASS_NAME, "executeProvisioning");

    	IStatus status = Status.OK_STATUS;
    	// features must be set before this call, because a null list throws here. An empty list
    	// returns OK_STATUS and never touches the service or the monitor.
    	if( !features.isEmpty()){
            ProvisioningService provisioningService = ProvisioningServiceFactory.getInstance();

			// Each element must be a ProvisioningRequest, or toArray throws ArrayStoreException.
			// The array shares the list's request objects, so setUrl changes them in place.
			Object[] array = features.toArray(new ProvisioningRequest[0]);
			ProvisioningRequest[] requests = (ProvisioningRequest[]) array;
			// make the URLs of common extensions a full URL
			if( url != null && url.startsWith("nrpc") ){
				for (int iFeature = 0; iFeature < requests.length; iFeature++) {
					ProvisioningRequest request = requests[iFeature];
					String requestUrl = request.getUrl();
					int hostloc = url.indexOf("/composite");
					if( hostloc > 0 && requestUrl != null ){
						requestUrl = requestUrl.replace("nrpc:///0000000000000000", 
								url.substring(0, hostloc));
						requestUrl = requestUrl.replace("nrpc://0000000000000000", 
								url.substring(0, hostloc));
						request.setUrl(requestUrl);
					}
				}
			}
			
			status = provisioningService.process(requests, guid, null, title, monitor, false);
            monitor.done();            
    	}

		logger.exiting(CLASS_NAME, "executeProvisioning", status);
        return status;
    }
    
}
