package com.ibm.rcp.fiesta.service.internal;

import com.ibm.fiesta.notes.FiestaConstants;
import com.ibm.fiesta.notes.internal.FiestaPlugin;
import com.ibm.fiesta.notes.security.ContainerSecurityTokenProvider;
import com.ibm.fiesta.notes.security.SecurityTokenCallback;
import com.ibm.rcp.fiesta.service.FiestaAppLaunchException;
import com.ibm.rcp.fiesta.service.FiestaServerLaunchedCallback;
import com.ibm.rcp.fiesta.service.FiestaServerLaunchedEvent;
import com.ibm.rcp.fiesta.service.FiestaService;
import com.ibm.rcp.fiesta.service.metadata.GadgetMetadataRequestError;
import com.ibm.rcp.fiesta.service.metadata.GadgetMetadataRequestFinished;
import com.ibm.rcp.fiesta.service.metadata.GadgetMetadataRequestJob;
import com.ibm.rcp.fiesta.service.metadata.MetadataParamFields;
import com.ibm.rcp.fiesta.service.metadata.MetadataResponse;
import com.ibm.rcp.fiesta.service.token.GadgetRefreshError;
import com.ibm.rcp.fiesta.service.token.GadgetRefreshResponse;
import com.ibm.rcp.fiesta.service.token.GadgetTokenRefreshFinished;
import com.ibm.rcp.fiesta.service.token.GadgetTokenRefreshJob;
import com.ibm.rcp.internal.util.BundleManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

/**
 * 
 * Implementation of service.
 * 
 */
public class FiestaServiceImpl implements FiestaService {

	private static final String CLASS_NAME = FiestaServiceImpl.class.getName();
	private static final String BUNDLE_ERROR = "fiesta.service.bundle.error"; //$NON-NLS-1$
	private static final String LAUNCH_ERROR = "fiesta.service.launch.error"; //$NON-NLS-1$
	private static final String HOST_PORT_INFO = "fiesta.service.host.port"; //$NON-NLS-1$
	private static final String WEB_CONTAINER_BUNDLENAME = "com.ibm.pvc.webcontainer"; //$NON-NLS-1$
	private static final String HTTP = "http"; //$NON-NLS-1$
	private static final String CONTAINER_PAGE = "notesdomino/notesdominocontainer.html"; //$NON-NLS-1$
	private static final String COMMON_CONTAINER_PAGE = "notesdomino/notesdominocommoncontainer.html"; //$NON-NLS-1$

	private Logger logger = FiestaServicePlugin.getLogger();

	/**
	 * The callback is called on the calling thread before this method returns, in each branch:
	 * launched now, already launched, or failed.
	 */
	public void launchFiesta(final FiestaServerLaunchedCallback callback) {
		logger.entering(CLASS_NAME, "launchFiesta"); //$NON-NLS-1$

		FiestaServicePlugin plugin = FiestaServicePlugin.getDefault();
		// If fiesta is already running, notify callback immediately
		if (!plugin.isLaunched()) {
			try {
				// Launch needs the web container bundle; a false result is reported to the
				// callback as a FiestaAppLaunchException.
				if (!BundleManager.start(WEB_CONTAINER_BUNDLENAME)) {
					notifyCallbackWithError(callback,
							new FiestaAppLaunchException(plugin.getResourceString(BUNDLE_ERROR)));
				} else {

					String httpServerHost = plugin.getHttpServerHost();
					int httpServerPort = plugin.getHttpServerPort();
					// Host and port are set by the HTTP settings listener. Until it reports them,
					// host is null and port -1, which counts as a launch error here.
					if (httpServerHost != null && httpServerPort >= 0) {
						// Still need to register the HttpService even though it isn't used
						// explicitly
						FiestaPlugin.getDefault().registerWebApplicationService();

						logger.logp(Level.INFO, CLASS_NAME, "launchFiesta", //$NON-NLS-1$
								plugin.getResourceString(HOST_PORT_INFO,
										new Object[] { httpServerHost, httpServerPort }));

						// update the flag to indicate Fiesta is launched
						plugin.setLaunched(true);

						// Notify the callback that Fiesta has been launched successfully.
						callback.fiestaStarted(new FiestaServerLaunchedEvent(httpServerHost,
								httpServerPort, null));
					} else {
						notifyCallbackWithError(callback,
								new FiestaAppLaunchException(plugin.getResourceString(LAUNCH_ERROR)));
					}
				}
			} catch (Exception e) {
				// An exception from starting the bundle or registering the web application service
				// reaches the callback as an error event and is not rethrown.
				notifyCallbackWithError(callback, e);
			}

		} else {
			logger.logp(Level.FINER, CLASS_NAME, "launchFiesta", "isLaunched() is true, calling {0} directly", callback); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// Once launched, the current host and port are used without checking them again.
			callback.fiestaStarted(new FiestaServerLaunchedEvent(plugin.getHttpServerHost(), plugin
					.getHttpServerPort(), null));
		}
		logger.exiting(CLASS_NAME, "launchFiesta"); //$NON-NLS-1$
	}

	// Helper method to notify the callback with failure and an exception
	private void notifyCallbackWithError(FiestaServerLaunchedCallback callback, Exception e) {
		// This logs the BUNDLE_ERROR text whatever the cause. The event gets host null and port
		// -1, so callers must check getError before they use getUrl.
		logger.logp(Level.SEVERE, CLASS_NAME, "notifyCallbacksWithErrors", FiestaServicePlugin.getDefault() //$NON-NLS-1$
				.getResourceString(BUNDLE_ERROR), e);
		// notify with error
		callback.fiestaStarted(new FiestaServerLaunchedEvent(null, -1, e));
	}

	public URL getNotesDominoContainerUrl() throws MalformedURLException {
		return this.getContainerUrl(CONTAINER_PAGE);
	}

	public URL getNotesDominoCommonContainerUrl() throws MalformedURLException {
		return this.getContainerUrl(COMMON_CONTAINER_PAGE);
	}

	private URL getContainerUrl(String pagePath) throws MalformedURLException {
		FiestaServicePlugin plugin = FiestaServicePlugin.getDefault();
		String path = FiestaConstants.getContextRoot() + pagePath;
		return new URL(HTTP, plugin.getHttpServerHost(), plugin.getHttpServerPort(), path);
	}

	public void getGadgetMetadata(String[] gadgetUrls, String securityToken,
			GadgetMetadataRequestFinished requestFinished) {
		MetadataParamFields fields = MetadataParamFields.createForAllFields();
		getGadgetMetadata(gadgetUrls, securityToken, fields, requestFinished);
	}
	
	/**
	 * Order: launch Fiesta, get a security token, then schedule the metadata job. requestFinished
	 * gets either an error or the job's metadata, never both.
	 */
	public void getGadgetMetadata(final String[] gadgetUrls, final String securityToken, final MetadataParamFields fields,
			final GadgetMetadataRequestFinished requestFinished) {
		launchUnlessRemote(false, new FiestaServerLaunchedCallback() {
			public void fiestaStarted(FiestaServerLaunchedEvent event) {
				Throwable error = event.getError();
				if (event.getError() == null) {
					SecurityTokenCallback tokenCallback = new SecurityTokenCallback() {
						// reason is not used; the job runs with whatever token arrives.
						public void executeTokenCallback(String token, int reason) {
							final GadgetMetadataRequestJob job = new GadgetMetadataRequestJob(
									gadgetUrls, token, fields);
							job
									.addJobChangeListener(new JobChangeAdapter() {
										public void done(IJobChangeEvent event) {
											MetadataResponse response = null;
											GadgetMetadataRequestError e = null;
											IStatus result = event.getResult();
											// Only ERROR severity counts as failure. WARNING or
											// CANCEL results still read the job's metadata.
											if (result.getSeverity() == IStatus.ERROR) {
												e = new GadgetMetadataRequestError(result.getException());
											} else {
												response = job.getMetadata2();
											}
											requestFinished.finished(response, e);
										}
									});
							job.schedule();
						}
					};
					// Metadata tokens are signed locally unless the remote override preference is
					// set.
					getSecurityToken(securityToken, tokenCallback, false);
				} else {
					requestFinished.finished(null, new GadgetMetadataRequestError(error));
				}
			}
		});
	}

	/**
	 * Same flow as getGadgetMetadata. isRemote selects the server for the refresh job and also
	 * where the token is signed.
	 */
	public void refreshGadgetTokens(final String[] gadgetSpecs, final String securityToken,
			final boolean isRemote, final GadgetTokenRefreshFinished refreshFinished) {
		launchUnlessRemote(isRemote, new FiestaServerLaunchedCallback() {

			public void fiestaStarted(FiestaServerLaunchedEvent event) {
				Throwable error = event.getError();
				if (event.getError() == null) {
					// Create a SecurityTokenCallback
					SecurityTokenCallback tokenCallback = new SecurityTokenCallback() {
						public void executeTokenCallback(String token, int reason) {
							final GadgetTokenRefreshJob job = new GadgetTokenRefreshJob(
									gadgetSpecs, token, isRemote);
							// start a job that can actually do the refresh
							job.addJobChangeListener(new JobChangeAdapter() {
								public void done(IJobChangeEvent event) {
									GadgetRefreshResponse response = null;
									GadgetRefreshError e = null;
									IStatus result = event.getResult();
									if (result.getSeverity() == IStatus.ERROR) {
										e = new GadgetRefreshError(result.getException());
									} else {
										response = job.getRefreshResponse();
									}
									refreshFinished.finished(response, e);
								}
							});
							// start the job
							job.schedule();

						}
					};
					// get the token
					getSecurityToken(securityToken, tokenCallback, isRemote);

				} else {
					refreshFinished.finished(null, new GadgetRefreshError(error));
				}
			}
		});
	}

	/**
	 * Requests to the remote gadget server (remote, or the remote override set) need no local
	 * launch, as the container's own launch skips it.
	 */
	private void launchUnlessRemote(boolean remote, FiestaServerLaunchedCallback callback) {
		if (remote || FiestaServicePlugin.getDefault().isRemoteOverride()) {
			callback.fiestaStarted(new FiestaServerLaunchedEvent(null, -1, null));
		} else {
			launchFiesta(callback);
		}
	}

	/**
	 * Utility method to sign or retrieve the token if one was not provided
	 * 
	 * @param token
	 * @param callback
	 * @param remote
	 */
	private void getSecurityToken(String token, SecurityTokenCallback callback, boolean remote) {
		// A token the caller supplies is passed straight through with reason -1. Only a null token
		// causes one to be fetched from the provider.
		if (token == null) {
			boolean useRemote = FiestaServicePlugin.getDefault().isRemoteOverride() || remote;
			// When remote, signHost is the configured gadget server URL, which is null if that
			// preference is unset or invalid.
			String signHost = "local"; //$NON-NLS-1$
			if (useRemote) {
				signHost = FiestaServicePlugin.getDefault().getRemoteHost();
			}
			ContainerSecurityTokenProvider provider = ContainerSecurityTokenProvider
					.getInstance(useRemote);
			provider.getContainerSecurityToken("-1", "-1", //$NON-NLS-1$ //$NON-NLS-2$
					"default", signHost, callback); //$NON-NLS-1$

		} else {
			callback.executeTokenCallback(token, -1);
		}
	}
}
