/*
 * Opens a URL in the workbench's external browser from a background system job, so the caller
 * returns at once and never sees a failure.
 */
package com.ibm.rcp.bizcard.internal;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class Utilities {
	
	public static void openUrl( final String url ) {
		// A null url is ignored. The URL is parsed inside the job, so a malformed one surfaces
		// only as the job's error status.
		if( url != null ) {
			
			Job uiJob = new Job("Opening " + url.toString()){ //$NON-NLS-1$
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					try {
						IWebBrowser browser = PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser();
						browser.openURL( new URL(url) );
					}
					catch( RuntimeException e ) {
						return new Status( IStatus.ERROR, Utilities.class.getName(), "Could not open " + url, e ); //$NON-NLS-1$
					}
					catch( PartInitException e ) {
						return new Status( IStatus.ERROR, Utilities.class.getName(), "Could not open " + url, e ); //$NON-NLS-1$
					}
					catch(MalformedURLException me){
						return new Status( IStatus.ERROR, Utilities.class.getName(), "Malformed URL " + url, me ); //$NON-NLS-1$
					}
					// Failures from a bad URL or the browser are reported as an error status,
					// which the job framework logs.
					return Status.OK_STATUS;
				}
			};			
			uiJob.setUser( false );
			// System jobs are hidden from progress views, and setUser(false) keeps the job from
			// being treated as user-initiated.
			uiJob.setSystem( true );
			uiJob.schedule();
		}
	}
}
