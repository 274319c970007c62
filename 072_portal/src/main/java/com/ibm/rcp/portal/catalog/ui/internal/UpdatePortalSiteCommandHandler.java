/*
 * Replaces an application on a portal site with the copy held in the local cache. The entry's URL
 * query gives the application name and the site name, and the URL itself finds the portal account,
 * which with the site name yields a remote service. The guid is read from a local file beside the
 * cached download. The old application is then deleted and a new one is created from that file.
 * Each failing step returns an ERROR Status instead of throwing, and success returns an OK Status
 * whose message is the application name.
 */
package com.ibm.rcp.portal.catalog.ui.internal;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.portal.app.create.Util;
import com.ibm.rcp.portal.app.internal.loader.internal.URLCacheManager;
import com.ibm.rcp.portal.app.remote.service.PortalRemoteService;
import com.ibm.rcp.portal.app.remote.service.RemoteService;
import com.ibm.rcp.portal.app.remote.service.RemoteServiceFactory;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;

import java.io.File;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

public class UpdatePortalSiteCommandHandler extends AbstractHandler {

	private CompositeApplicationEntry cae = null;
	private static final String CLASS_NAME = UpdatePortalSiteCommandHandler.class.getName();
	 private static final Logger _logger = Logger.getLogger(CLASS_NAME);

	
	public Object execute(ExecutionEvent event) throws ExecutionException {
		final String METHOD_NAME = "execute"; //$NON-NLS-1$
		
		_logger.entering(CLASS_NAME, "execute"); //$NON-NLS-1$
		
		// The event's application context must be a CompositeApplicationEntry. Any other type
		// fails this cast before any Status can be returned.
		CompositeApplicationEntry caeEntry = (CompositeApplicationEntry) event.getApplicationContext();			
		if( _logger.isLoggable( Level.FINE ) )
		{
			 _logger.logp( Level.FINE, CLASS_NAME, METHOD_NAME, "UPDATING " + caeEntry.getName()); //$NON-NLS-1$
		}
		URL seleUrl = caeEntry.getURL();
		// Only the "app" and "site" query values are used: "app" names the application to delete,
		// and "site" names the site the remote service is created for.
		Map queryParms = Util.parseQueryParameters(seleUrl.getQuery());
		String savApp = (String)queryParms.get("app"); //$NON-NLS-1$
		String siteName = (String)queryParms.get("site"); //$NON-NLS-1$
		
		// Without a portal account for this URL, no remote service is created and an ERROR status
		// is returned at once.
		Account pAcct = PortalRemoteService.getPortalAccount(seleUrl);
		if (pAcct == null) {
			_logger.logp(Level.WARNING, CLASS_NAME, METHOD_NAME, Messages.err_account_null);
			return new Status(IStatus.ERROR, CatalogPlugin.PLUGIN_ID, Messages.err_account_null);
		}	
		
		// The service is bound to both the account and the site name read from the query.
		RemoteService remoteService = RemoteServiceFactory.instance().createService(pAcct, siteName);
		if (remoteService == null) {
			_logger.log(Level.SEVERE, Messages.err_null_remote_service);
			return new Status(IStatus.ERROR, CatalogPlugin.PLUGIN_ID, Messages.err_null_remote_service);
		}

		// open the cached file and pull out required data(guid)
		String downZip = URLCacheManager.getInstance().getCacheInfo( seleUrl ).getCachedFileName();
		// The delete runs only once the guid is read, so a missing local copy or guid returns an
		// error with the old application still there. The local copy sits beside the cache file,
		// e.g. cache name "abc" gives "abc_LOCAL_PORTAL_SITE".
		downZip += "_" + "LOCAL_PORTAL_SITE"; //$NON-NLS-1$ //$NON-NLS-2$
		File localFile = new File(downZip);
		// Only the language of the default locale is kept, so a default of en_US gives a locale of
		// just "en". That locale picks the entry title passed to create.
		Locale wpsLocale = new Locale( Locale.getDefault().getLanguage() );
		try {
			String guid = Util.getCompAppGuidFromFile(localFile);
			if (guid == null) {
				_logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Unable to obtain guid from local file"); //$NON-NLS-1$
				return new Status(IStatus.ERROR, CatalogPlugin.PLUGIN_ID, "Unable to obtain guid from local file"); //$NON-NLS-1$
			}
			//first delete app and rebuild
			if (remoteService.delete(savApp) == false) {
				// The logged text has the application name bound in, but the returned status
				// carries the unbound message.
				_logger.logp(Level.WARNING, CLASS_NAME, METHOD_NAME, NLS.bind(Messages.err_update_failed, savApp));
				return new Status(IStatus.ERROR, CatalogPlugin.PLUGIN_ID, Messages.err_update_failed);
			}
			// The new application gets the entry's localized title, the guid read above and the
			// local file as a URL. A NullProgressMonitor means no progress is reported and no
			// cancel is requested.
			String newApp = remoteService.create(caeEntry.getTitle(wpsLocale), guid, localFile.toURI().toURL(), new NullProgressMonitor());
			if( _logger.isLoggable( Level.FINER ) )
			{
							_logger.logp(Level.FINER,CLASS_NAME, METHOD_NAME,"Successfully create application " + newApp +  //$NON-NLS-1$
									" on portal site " + siteName); //$NON-NLS-1$
			}
		} catch (Throwable e) {
			// Any Throwable from reading the guid, the delete, the URL conversion or create is
			// logged and turned into an ERROR status with its localized message. No exception
			// escapes this block.
			_logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, e.getLocalizedMessage(), e);
			return new Status(IStatus.ERROR, CatalogPlugin.PLUGIN_ID, e.getLocalizedMessage());
		}
		if( _logger.isLoggable( Level.FINER ) ) {
			_logger.logp(Level.FINER, CLASS_NAME, METHOD_NAME, "Updating of application " + savApp + " was successful!" ); //$NON-NLS-1$ //$NON-NLS-2$
		}
			_logger.exiting(CLASS_NAME, METHOD_NAME);
			// A successful update reports the replaced application's name as the status message.
			return new Status(IStatus.OK, CatalogPlugin.PLUGIN_ID, savApp);
		
	}

}
