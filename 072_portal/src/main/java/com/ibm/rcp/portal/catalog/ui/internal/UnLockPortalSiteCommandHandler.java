/*
 * Undoes a portal-site lock for a catalog entry. It asks the portal's remote service to unlock the
 * application, uninstalls any composite application registered from the locked copy, deletes that
 * copy and marks the entry as unlocked. The copy's path is built the same way the lock handler
 * builds it: the cached file name plus "_LOCAL_PORTAL_SITE".
 */
package com.ibm.rcp.portal.catalog.ui.internal;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.portal.app.create.Util;
import com.ibm.rcp.portal.app.internal.loader.internal.URLCacheManager;
import com.ibm.rcp.portal.app.remote.service.PortalRemoteService;
import com.ibm.rcp.portal.app.remote.service.RemoteService;
import com.ibm.rcp.portal.app.remote.service.RemoteServiceFactory;
import com.ibm.rcp.portal.app.ui.internal.camanager.actions.Uninstall;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.CompositeApplicationServiceFactory;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;

import java.net.URL;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class UnLockPortalSiteCommandHandler extends AbstractHandler {

	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// Any failure is printed and returned as an ERROR status. execute returns null only when
		// the unlock succeeds.
		try{
		// The application context must be a CompositeApplicationEntry; otherwise the cast fails
		// and the catch below returns an ERROR status.
		CompositeApplicationEntry ent = (CompositeApplicationEntry)event.getApplicationContext();
		System.out.println("UNLOCKING " + ent.getURL());
		
		URL url = ent.getURL();
        GUID appGuid = ent.getId();
 		
 		URLCacheManager ucm = URLCacheManager.getInstance();
 		String filename = ucm.getCacheInfo(url).getCachedFileName();

 		String lockedFilename = filename + "_" + "LOCAL_PORTAL_SITE";
 		
 		Map<String, String> param = Util.parseQueryParameters(url.getQuery());
		String appId = param.get("app");
		String portalUuid = param.get("site");
		Account account = PortalRemoteService.getPortalAccount(url);
		// If no portal account matches the URL, the remote unlock is skipped and only the local
		// cleanup runs.
		if(account!=null){
			RemoteService rs = RemoteServiceFactory.instance().createService(account, portalUuid);
			if(rs==null){
				return new Status(IStatus.ERROR, "com.ibm.rcp.portal.catalog.ui", "Remote service is null");
			}
		    // A false result returns before any local change, so the locked copy and the locked
		    // attribute stay as they were.
		    if(!rs.unlock(appId)){
		        return new Status(IStatus.ERROR, "com.ibm.rcp.portal.catalog.ui", 
		        		"Unable to unlock application "+appGuid.toString());
		    }
		    System.out.println(
	                "Unlocking of application "+appGuid.toString()
	                        + " successful!");
		}
        
        // The locked copy is addressed as a file: URL, so "/cache/a.xml" gives
        // "file:/cache/a.xml_LOCAL_PORTAL_SITE". A null result means no application is registered
        // under it, and uninstalling is skipped.
        String newname ="file:" + filename +  "_" + "LOCAL_PORTAL_SITE";
    	CompositeApplication aapp = CompositeApplicationServiceFactory.getServiceInstance().getApplication(new URL(newname));
    	if(aapp != null){
    		System.out.println("Uninstalling " + aapp.getUrlAsString());
	        Uninstall unins = new Uninstall();
	        unins.setCompositeApp(aapp);
	        unins.run();
    	}
        
 		java.io.File cfile = new java.io.File(lockedFilename);
	    // delete returns false without throwing when the file is missing, so a second unlock does
	    // not fail at this step.
	    cfile.delete();
			
	    ent.setAttribute("locked", "false");
		   
	    // As in the lock handler, the entry's own application is fetched and passed back to
	    // putApplication after the attribute change.
	    CompositeApplication app1 = CompositeApplicationServiceFactory.getServiceInstance().getApplication(url);
	    CompositeApplicationServiceFactory.getServiceInstance().putApplication(app1);
		
		}
		catch(Throwable t){
			System.out.println(t);
			return new Status(IStatus.ERROR, "com.ibm.rcp.portal.catalog.ui", "Unable to unlock application", t);
		}
		
		return null;
	}
	

}
