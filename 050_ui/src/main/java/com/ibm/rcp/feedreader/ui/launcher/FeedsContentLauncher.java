package com.ibm.rcp.feedreader.ui.launcher;

import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.eclipse.ui.interfaces.IFeedItemLauncher;
import com.ibm.rcp.ui.browser.launcher.BrowserLauncher;

import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.progress.UIJob;

/**
 * Launching content in a browser or external resource associated with Web 2.0 related content
 */
public class FeedsContentLauncher implements IFeedItemLauncher {
	
	private static final String CLASS_NAME = FeedsContentLauncher.class.getName();
	
	private static LoggingHelper _loggingHelper = null;

	private static LoggingHelper getLogger(){
		if( _loggingHelper == null )
			_loggingHelper = new LoggingHelper( FeedsContentLauncher.class.getPackage().getName() );
		
		return _loggingHelper;
	}
	
	/**
	 * Launch the specified URL in the appropriate place if it's a URL that starts with 'http' or 
	 * call the core launcher otherwise.
	 * 
	 */
	public boolean launchFeedItem(final URL linkURL, Composite parentControl) {
		final String METHOD_NAME = "launchFeedItem";
		try {
			// If we have a non-null URL
			if( linkURL != null ) {
				// If the protocol is http
				if( linkURL.getProtocol().startsWith("http") ){
					// Launch the browser
					launchBrowser( linkURL.toString() );
				}
				else {
					doCoreLaunch( linkURL.toString(), parentControl );
				}			
			}
		} catch (Exception e) {
			getLogger().printStackTrace( CLASS_NAME, METHOD_NAME, e );
		}
		return true;
	}

	/**
	 * Launching non-http based resources
	 * 
	 * @param fileUrl
	 */
	protected void doCoreLaunch( String fileUrl, Composite parentControl ) {
		// Do nothing
	}

	/**
	 * Launching browser using the specified URL
	 * 
	 * @param url
	 */
	private void launchBrowser( final String url ) {		
		final String METHOD_NAME = "launchBrowser";
		
		try {
			getLogger().logTraceEnter( CLASS_NAME, METHOD_NAME );

			if( url==null )
				return;

			UIJob job = new UIJob("Launching Browser"){

				public IStatus runInUIThread(IProgressMonitor monitor) {
					try { 
						// Open the URL in the default browser
						setPriority(Job.INTERACTIVE);
						BrowserLauncher.getLauncher().launchURLasDefault( url );

					} catch (Exception e) {	
						getLogger().printStackTrace( CLASS_NAME, "runInUIThread", e );
					}
					return Status.OK_STATUS;
				}
			};

			// Run as a system job on the UI thread
			job.setSystem(true);
			job.schedule();
		} catch (Throwable t) {
			getLogger().printStackTrace( CLASS_NAME, METHOD_NAME, t );
		} finally {
			getLogger().logTraceExit( CLASS_NAME , METHOD_NAME );
		}
	}
}
