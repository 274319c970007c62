/*
 * Builds, for one application ID, an ordered list of bundle names declared under the startBundles
 * extension point, then starts them in that order and stops them in reverse. The constructor fills
 * the shared list and registers the object as a registry change listener. start() and stop() walk
 * that list, and stop() unregisters the listener first. While registered, newly added startBundles
 * extensions are scanned for the same application, and each bundle not yet listed is appended and
 * started at once. A failure on one bundle is logged and does not halt the loop.
 */
package com.ibm.rcp.lifecycle.internal.application;

import com.ibm.rcp.internal.util.BundleManager;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * BundleControl class is used to start and stop bundles based on
 * the bundles registered in the startbundles extension point for
 * the applicaton ID passed to the constructor.
 */
public class BundleControlImpl implements IRegistryChangeListener {

	/* List of bundle IDs */
	private List bundleList;
	/* Application ID */
	private String applicationId;
    
	/** No Locale indicator **/
	private static final String NO_LOCALE = ""; //$NON-NLS-1$
    
	/** class name **/
	private static final String CLAZZ_NAME = BundleControlImpl.class.getName();
	/** Default logger **/
	private static final String LOGGER_NAME = "com.ibm.rcp.lifecycle.application";

    /** Logger for trace messages **/
    private static Logger _logger = Logger.getLogger(LOGGER_NAME);
	
	/*
	 *  Make private so it always uses an application ID
	 */
	private BundleControlImpl() {};
	
	/**
	 * Constructor. Builds a list of bundle IDs for the application
	 * being started and adds a listener to the startBundles extension
	 * point registry
	 * @param applicationId Application ID
	 */
	public BundleControlImpl(final String applicationId) {
		// The level is checked once so the timing and trace calls below cost almost nothing when
		// FINER is off; timeEntry is read only by the exit log under the same flag.
		final boolean finerLog = _logger.isLoggable(Level.FINER);

		if (finerLog) {
			_logger.logp(Level.FINER, CLAZZ_NAME, "constructor", "Entry");
		}
		long timeEntry = finerLog ? System.currentTimeMillis() : 0L;

		this.applicationId = applicationId;
		
		// The list is built only here; afterwards it changes only through registryChanged, which
		// appends IDs and never removes them.
		bundleList = buildBundleList(applicationId);

		// The listener is filtered to the same namespace string the logger uses, so only changes
		// in that namespace reach registryChanged; with no registry, the list stays fixed.
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry != null) {
			registry.addRegistryChangeListener(this, LOGGER_NAME);
		}
		if (finerLog) {
			final long timeExit = System.currentTimeMillis();
			_logger.logp(Level.FINER, CLAZZ_NAME, "constructor", "Exit (Time Elapsed " + (timeExit - timeEntry) + ")");
		}
	}
	
	/**
	 * Starts the bundles for the application.
	 */
	public void start() {
		final boolean finerLog = _logger.isLoggable(Level.FINER);

		if (finerLog) {
			_logger.logp(Level.FINER, CLAZZ_NAME, "start", "Entry");
		}
		long timeEntry = finerLog ? System.currentTimeMillis() : 0L;
		
		// IDs start in list order, which is the order they were first found in the extensions.
		int size = bundleList.size();
		for (int i = 0; i < size; i++) {
			start((String)bundleList.get(i));
		}
		if (finerLog) {
			final long timeExit = System.currentTimeMillis();
			_logger.logp(Level.FINER, CLAZZ_NAME, "start", "Exit (Time Elapsed " + (timeExit - timeEntry) + ")");
		}
	}
	
	/**
	 * Starts one bundle by name through BundleManager; any Throwable is caught and logged at
	 * SEVERE with the ID, so one bad bundle never breaks the caller's loop.
	 */
	private void start(String id) {
		// start each bundle for this application in the order they were added //
        try {
            final boolean finestLog = _logger.isLoggable(Level.FINEST);

            long timeStart = 0L;
            if (finestLog) {
            	_logger.logp(Level.FINEST, CLAZZ_NAME, "start", "Starting: " + id);
                timeStart = System.currentTimeMillis();
            }
			// A null ID is skipped, though the FINEST lines around it still log it.
			if (id != null) {
				BundleManager.start(id);
			}
            
            if (finestLog) {
                long timeExit = System.currentTimeMillis();
                _logger.logp(Level.FINEST, CLAZZ_NAME, "start",
                	"Bundle " + id + " started in " + (timeExit - timeStart) + " ms");
            }
        }
        catch (Throwable t) {
        	_logger.logp(Level.SEVERE, CLAZZ_NAME, "start",
        		NLS.bind(Messages.BundleControl_14, id), t);
        }
	}
	
	/**
	 * Stops the bundles for the application.
	 */
	public void stop() {
		final boolean finerLog = _logger.isLoggable(Level.FINER);

		if (finerLog) {
			_logger.logp(Level.FINER, CLAZZ_NAME, "stop", "Entry");
		}
		long timeEntry = finerLog ? System.currentTimeMillis() : 0L;

		// remove the listener to the registry //
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		// Unregistering first keeps registryChanged from appending and starting bundles once
		// stopping has begun.
		if (registry != null) {
			registry.removeRegistryChangeListener(this);
		}
		
		// stop each bundle for this application in reverse order //
		for (int i = bundleList.size() - 1; i >= 0; i--) {
			// Walking backwards reverses the start order: for [a, b, c], c stops first and a last,
			// and bundles appended later by processDeltas stop before the original ones.
			String item = (String)bundleList.get(i);
			if (item != null) {
                try {
                    final boolean finestLog = _logger.isLoggable(Level.FINEST);

                    long timeStart = 0L;
                    if (finestLog) {
                        _logger.logp(Level.FINEST, CLAZZ_NAME, "stop", "Stopping: " + item);
                        timeStart = System.currentTimeMillis();
                    }
    				BundleManager.stop(item);
                    
                    if (finestLog) {
                        long timeExit = System.currentTimeMillis();
                        _logger.logp(Level.FINEST, CLAZZ_NAME, "stop",
                            "Bundle " + item + " stopped in " + (timeExit - timeStart) + " ms");
                    }
                }
                catch (Throwable t) {
            		// Each stop is caught on its own, so a failure still lets the bundles earlier
            		// in the list be stopped.
            		_logger.logp(Level.SEVERE, CLAZZ_NAME, "stop",
            			NLS.bind(Messages.BundleControl_27, item), t);
                }
			}
		}
		if (finerLog) {
			long timeExit = System.currentTimeMillis();
			_logger.logp(Level.FINER, CLAZZ_NAME, "stop", "Exit (Time Elapsed " + (timeExit - timeEntry) + ")");
		}
	}
	
	/**
	 * With no registry or no startBundles extension point, this returns an empty, modifiable list,
	 * so start and stop do nothing while later additions can still be appended.
	 */
	private List buildBundleList(String applicationId) {
		List result = null;
		IExtensionPoint extPoint = null;
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry != null) {
			extPoint = registry.getExtensionPoint(LOGGER_NAME + ".startBundles");
			if (extPoint != null) {
				result = processExtensions(extPoint.getExtensions());
			} else {
				result = new ArrayList(1);
			}
		} else {
			result = new ArrayList(1);
		}
		return result;
	}

	/**
	 * Handles only deltas for the startBundles point in the shared namespace; any failure is
	 * logged at FINE and is not thrown back to the registry.
	 */
	public void registryChanged(IRegistryChangeEvent event) {
		final boolean finerLog = _logger.isLoggable(Level.FINER);

		if (finerLog) {
			_logger.logp(Level.FINER, CLAZZ_NAME, "registryChanged", "Entry");
		}
		long timeEntry = finerLog ? System.currentTimeMillis() : 0L;

		try {
			IExtensionDelta[] taskDeltas = event.getExtensionDeltas(LOGGER_NAME, "startBundles");
			if (taskDeltas != null) {
				processDeltas(taskDeltas);
			}
		} catch (Throwable t) {
			_logger.logp(Level.FINE, CLAZZ_NAME, "registryChanged", "Unexpected exception processing registry change deltas", t);

		}
		if (finerLog) {
			long timeExit = System.currentTimeMillis();
			_logger.logp(Level.FINER, CLAZZ_NAME, "registryChanged", "Exit (Time Elapsed " + (timeExit - timeEntry) + ")");
		}
	}
	
	/**
	 * Collects the id attributes of the "bundle" children of each "application" element whose id
	 * equals this object's applicationId, skipping duplicates so each ID keeps its first position.
	 * "[legacy]" only logs a warning, and "[services]" expands to installed bundles.
	 */
	private List processExtensions(IExtension[] extensions) {
		_logger.logp(Level.FINER, CLAZZ_NAME, "processExtensions", "Entry");

		// create a list of bundle IDs to return
		List result = new ArrayList(10);
		
		// process each extension for this application ID  //
		for (int i = 0; i < extensions.length; i++) {
			IConfigurationElement[] tmp = extensions[i].getConfigurationElements();
			for (int ii = 0; ii < tmp.length; ii++) {
				if ("application".equals(tmp[ii].getName())) {
					if (applicationId.equals(tmp[ii].getAttribute("id"))) {
						// get the bundles to start for this application //
						IConfigurationElement[] tmp2 = tmp[ii].getChildren("bundle");
						for (int iii = 0; iii < tmp2.length; iii++) {
							String id = tmp2[iii].getAttribute("id");
				            _logger.logp(Level.FINEST, CLAZZ_NAME, "processExtensions", "ID = " + id);

							if ("[legacy]".equals(id)) {
								// the legacy entry is no longer supported; only warn about it
					            _logger.logp(Level.WARNING, CLAZZ_NAME, "processExtensions", Messages.BundleControlImpl_legacygone); //$NON-NLS-1$
								continue;
							}
							
							// "[services]" adds each non-fragment bundle whose state has the
							// RESOLVED or STARTING bit and whose manifest has a non-empty
							// Export-Service header; an ACTIVE bundle has neither bit and is left
							// out. Without a bundle context, nothing is added.
							if ("[services]".equals(id)) {
								BundleContext ctx = Activator.getBundleContext();	
								if (ctx != null) {
									Bundle[] bundles = ctx.getBundles();
									for (Bundle bundle : bundles) {
										if (!Platform.isFragment(bundle)) {
											int state = bundle.getState();
											if (((state & Bundle.RESOLVED) != 0) ||
												((state & Bundle.STARTING) != 0)) {
												Dictionary<?, ?> headers = bundle.getHeaders(""); //$NON-NLS-1$
												if (headers != null) {
													String svcHeader = (String)headers.get("Export-Service");
													if ((svcHeader != null) && (svcHeader.length() > 0)) {
														if (!result.contains(bundle.getSymbolicName())) {
															if (_logger.isLoggable(Level.FINEST)) {
																_logger.logp(Level.FINEST, CLAZZ_NAME, "processExtensions", "Adding bundle " + bundle.getSymbolicName() + " as a service bundle for startup");
															}
															result.add(bundle.getSymbolicName());
														}
													}
												}	
											}
										}
									}
								} else {
									_logger.logp(Level.FINEST, CLAZZ_NAME, "processExtensions", "Bundle context = null"); //$NON-NLS-1$
								}
								continue;
							}
							
							// A bundle element without an id attribute yields null and is dropped
							// here.
							if ((id != null) && (!result.contains(id))) {
								// if the bundle is not in the list to return then add it //
				                if (_logger.isLoggable(Level.FINEST))
					                _logger.logp(Level.FINEST, CLAZZ_NAME, "processExtensions", "Adding bundle " + id);
								result.add(id);
							}
						}
					}
				}
			}
		}

		_logger.logp(Level.FINER, CLAZZ_NAME, "processExtensions", "Exit");
		
		return result;
	}
	
	/**
	 * Only ADDED deltas are used, so removed extensions leave the list and running bundles
	 * untouched.
	 */
	private void processDeltas(IExtensionDelta[] deltas) {
		_logger.logp(Level.FINER, CLAZZ_NAME, "processDeltas", "Entry");
		
		List tasks = new ArrayList(10);
		
		for (int i = 0; i < deltas.length; i++) {
			if (deltas[i].getKind() == IExtensionDelta.ADDED) {
				tasks.add(deltas[i].getExtension());
			}
		}
		
		if (tasks.size() > 0) {
			// get a list of added bundles //
			List items = processExtensions((IExtension[])tasks.toArray(new IExtension[tasks.size()]));
			
			// start the list of bundles //
			int size = items.size();
			for (int i = 0; i < size; i++) {
				// start each bundle for this application in the order they were added //
				String id = (String)items.get(i);
				// IDs already in bundleList are skipped, so this path never starts a bundle twice;
				// each new ID is appended before it starts, so a later stop() covers it.
				if (!bundleList.contains(id)) {
					bundleList.add(id);
					start(id);
				}
			}
		}

		
		_logger.logp(Level.FINER, CLAZZ_NAME, "processDeltas", "Exit");
	}
}
