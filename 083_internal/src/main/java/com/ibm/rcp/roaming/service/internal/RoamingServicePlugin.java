package com.ibm.rcp.roaming.service.internal;

import com.ibm.rcp.roaming.service.interfaces.IRoamingService;
import com.ibm.rcp.roaming.service.operations.internal.RoamingServiceFactory;
import com.ibm.rcp.roaming.service.operations.internal.logging.LoggingHelper;
import com.ibm.rcp.security.auth.FederatedLoginManager;
import com.ibm.rcp.security.auth.SAMLAuthListener;
import com.ibm.rcp.security.auth.SAMLAuthState;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle.
 * 
 */
public class RoamingServicePlugin extends Plugin {
	// The plug-in ID
	public static final String ID = "com.ibm.rcp.roaming.service"; //$NON-NLS-1$

	//The shared instance
	private static RoamingServicePlugin plugin;
	private IRoamingService _roamingService;
	private SAMLAuthListener _authListener;

	// BundleContext instance
	private BundleContext _context;

	// Logging stuff
	private static final String CLASS_NAME = RoamingServicePlugin.class
			.getName();
	private static LoggingHelper _loggingHelper = null;

	private LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(RoamingServicePlugin.class
					.getPackage().getName());
		}

		return _loggingHelper;
	}

	/**
	 * The constructor
	 */
	public RoamingServicePlugin() {
		plugin = this;
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static RoamingServicePlugin getDefault() {
		return plugin;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Stored before startup begins, so getContext returns it from then on.
		_context = context;
		doBundleStart();
	}

	public IRoamingService getRoamingService() {
		if (_roamingService == null) {
			_roamingService = RoamingServiceFactory.getInstance();
		}

		return _roamingService;
	}

	/**
	 * Proceeds a start the bundle
	 */
	private void doBundleStart() {
		getLogger().logTraceEnter(CLASS_NAME, "doBundleStart");

		final FederatedLoginManager flm = FederatedLoginManager.getDefault();
		// Without a federated login manager, or with federation disabled, roaming starts at once,
		// inside start().
		if (flm != null && flm.isFederatedEnabled()) {
			// Defer roaming startup until platform authentication has completed
			_authListener = new SAMLAuthListener() {
				public void changed(SAMLAuthState state) {
					// Startup runs on authentication failure as well as success, so roaming is not
					// left waiting when platform login fails.
					if (state.equals(SAMLAuthState.STATE_PlatformAuthenticated)
							|| state
									.equals(SAMLAuthState.STATE_PlatformAuthenticationFailed)) {
						try {
							getRoamingService().doRoamingStartup();
						} catch (Exception e) {
							getLogger().printStackTrace(CLASS_NAME,
									"doBundleStart", e);
						} finally {
							// The exit trace is written in the later callback, not when
							// doBundleStart returns; finally records it even if startup throws.
							getLogger().logTraceExit(CLASS_NAME,
									"doBundleStart");
						}

						// The listener removes itself after a terminal state, so one registration
						// triggers startup at most once.
						flm.removeSAMLAuthListener(this);
						_authListener = null;
					}
				}
			};
			flm.addSAMLAuthListener(_authListener);
		} else {
			try {
				getRoamingService().doRoamingStartup();
			} catch (Exception e) {
				getLogger().printStackTrace(CLASS_NAME, "doBundleStart", e);
			} finally {
				getLogger().logTraceExit(CLASS_NAME, "doBundleStart");
			}
		}
	}

	// This method is called when the plug-in is stopped
	public void stop(BundleContext context) throws Exception {
		// Be sure to NULL out the static reference to the plug-in when
		// the plug-in is stopped
		if (_authListener != null) {
			FederatedLoginManager flm = FederatedLoginManager.getDefault();
			if (flm != null) {
				flm.removeSAMLAuthListener(_authListener);
			}
			_authListener = null;
		}
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns current bundle context
	 * 
	 * @return BundleContext
	 */
	public BundleContext getContext() {
		return _context;
	}
}
