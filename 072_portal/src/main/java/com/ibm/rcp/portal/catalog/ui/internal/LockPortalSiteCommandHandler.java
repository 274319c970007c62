/*
 * Locks a catalog application for local editing. It asks the portal's remote service to lock the
 * application, then writes a copy of the application's cached XML under a second name, with the
 * guid of each application-info element suffixed, and marks the catalog entry as locked. The entry
 * arrives as the command's application context, and its URL supplies the cache file name and the
 * app and site query parameters. The remote lock, the file copy and the entry update run in that
 * order. Any throwable along the way is logged and returned as an ERROR status instead of being
 * thrown.
 */
package com.ibm.rcp.portal.catalog.ui.internal;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.portal.app.create.Util;
import com.ibm.rcp.portal.app.internal.loader.internal.URLCacheManager;
import com.ibm.rcp.portal.app.remote.service.PortalRemoteService;
import com.ibm.rcp.portal.app.remote.service.RemoteService;
import com.ibm.rcp.portal.app.remote.service.RemoteServiceFactory;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.CompositeApplicationServiceFactory;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Command handler designed to try to lock a composite application GUID when it is run. 
 * We do this by reading the cached file for the application and creating a GUID of
 * the type "<catalog_guid>LOCAL_PORTAL_SITE". 
 * 
 */
public class LockPortalSiteCommandHandler extends AbstractHandler {

	/**
	 * Passed as the source class to every logp, entering and exiting call in this handler.
	 */
	private static final String CLASS_NAME = LockPortalSiteCommandHandler.class.getName();
	private static final Logger _logger = Logger.getLogger(CLASS_NAME);
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		final String METHOD_NAME = "execute";
		_logger.entering(CLASS_NAME, METHOD_NAME);
		
		try {
			// The cast assumes the command was run with a CompositeApplicationEntry as its
			// application context; anything else throws ClassCastException, which the catch below
			// turns into an ERROR status.
			CompositeApplicationEntry ent = (CompositeApplicationEntry)event.getApplicationContext();
			if(_logger.isLoggable(Level.FINE)){
				_logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Locking " + ent.getURL());
			}
			
			GUID appGuid = ent.getId();
			URL url = ent.getURL();

			URLCacheManager ucm = URLCacheManager.getInstance();
			// The cache lookup for the entry's URL gives the local path of the downloaded
			// application XML, and the locked copy goes beside it: for example, "/cache/a.xml"
			// becomes "/cache/a.xml_LOCAL_PORTAL_SITE".
			String filename = ucm.getCacheInfo(url).getCachedFileName();

			String lockedFilename = filename + "_" + "LOCAL_PORTAL_SITE";

			// The "app" parameter names the application for the remote lock, and "site" selects
			// the portal site the service is created for.
			Map<String, String> params = Util.parseQueryParameters(url.getQuery());
			String appId = params.get("app");
			String portalUuid = params.get("site");
			Account account = PortalRemoteService.getPortalAccount(url);
			// If no portal account matches the URL, the remote lock is skipped and only the local
			// copy is made.
			if(account!=null){
				RemoteService rs = RemoteServiceFactory.instance().createService(account, portalUuid);
				if(rs==null){
					return new Status(IStatus.ERROR, CatalogPlugin.PLUGIN_ID, Messages.err_null_remote_service);
				}
			    // A false result returns before any file is written, so the entry keeps its
			    // previous locked attribute.
			    if(!rs.lock(appId)){
			    	String errorMsg = NLS.bind(Messages.err_lock_failed, appGuid.toString());
			    	_logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, errorMsg);
			        return new Status(IStatus.ERROR, CatalogPlugin.PLUGIN_ID, errorMsg);
			    }
			}
		      
			_logger.finer(appGuid + ": " + filename);
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities from the cached document
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

			Document doc = docBuilder.parse(filename);
			// normalize merges adjacent text nodes before the tree is edited and serialized.
			doc.getDocumentElement ().normalize(); 

			NodeList applicationInfo = doc.getElementsByTagName("application-info");
			// Every application-info element gets the entry's GUID with the suffix appended, so
			// GUID "abc" becomes "abcLOCAL_PORTAL_SITE". Only the in-memory tree changes; the
			// cached file is left as parsed.
			for(int i = 0; i < applicationInfo.getLength(); i++){
				((Element)applicationInfo.item(i)).setAttribute("guid", (appGuid + "LOCAL_PORTAL_SITE"));
				if(_logger.isLoggable(Level.FINER)){
					_logger.logp(Level.FINER, CLASS_NAME, METHOD_NAME, ((Element)applicationInfo.item(i)).getAttribute("guid"));
				}
			}

			java.io.File cfile = new java.io.File(lockedFilename.replace('\\', '/'));
			// createNewFile returns false when the file already exists; the FileOutputStream below
			// then truncates it and overwrites it.
			cfile.createNewFile();	
			FileOutputStream fos = new FileOutputStream(lockedFilename);
			try {

				// Set up a transformer
				TransformerFactory transfac = TransformerFactory.newInstance();
				Transformer trans = transfac.newTransformer();
				trans.setOutputProperty(OutputKeys.INDENT, "yes");
				// The encoding property and the OutputStreamWriter both use ISO-8859-1, so the
				// declaration in the written XML matches its bytes.
				trans.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "1");
				trans.setOutputProperty("encoding", "ISO-8859-1");
				trans.setOutputProperty("method","xml");

				trans.transform(new DOMSource(doc.getDocumentElement()), new StreamResult(new OutputStreamWriter(fos, "ISO-8859-1")));
			} finally {
				// Closing in finally releases the file even when the transform throws.
				fos.close();
			}
			
			// The locked attribute is set only after the copy has been written without error.
			ent.setAttribute("locked", "true");
		   
			// The application for the original URL is fetched and passed back to putApplication
			// after the attribute change.
			CompositeApplication app = CompositeApplicationServiceFactory.getServiceInstance().getApplication(url);
			CompositeApplicationServiceFactory.getServiceInstance().putApplication(app);
		   
			return Status.OK_STATUS;
		}
		catch (Throwable t) {
			_logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, t.getLocalizedMessage());
			// getLocalizedMessage can be null for some throwables; it is used as the status
			// message unchanged.
			return new Status(IStatus.ERROR, CatalogPlugin.PLUGIN_ID, t.getLocalizedMessage());
	      } finally{
	    	  _logger.exiting(CLASS_NAME, METHOD_NAME);
	      }
	}
}
