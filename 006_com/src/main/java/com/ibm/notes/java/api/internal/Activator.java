package com.ibm.notes.java.api.internal;

import com.ibm.notes.java.api.internal.federation.FederatedLoginStartupItem;
import com.ibm.notes.java.init.NotesInitTermHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Plug-in activator. Depending on federated login or the running product, it may initialize Notes
 * at start on a dedicated thread, which then also terminates Notes at stop.
 */
public class Activator extends Plugin {

	public static final String PLUGIN_ID = "com.ibm.notes.java.api"; //$NON-NLS-1$
	public static final String CLAZZ = "com.ibm.notes.java.api.internal.Activator"; //$NON-NLS-1$
	// ID of Notes Product
	private static final String NOTES_PRODUCT_ID = "com.ibm.rcp.personality.framework.RCPProduct:com.ibm.notes.branding.notes"; //$NON-NLS-1$
	private static final String INNER_CLASS_NAME = NotesLifeCycleThread.class.getName();

	private NotesLifeCycleThread _initTermThread = null;
	private static Logger _logger = Logger.getLogger("com.ibm.notes.java.api.internal"); //$NON-NLS-1$
	
	private static Activator plugin;
	
	private static final String FEDERATED_LOGIN_EXTENSION_ID = "com.ibm.notes.java.api.federatedLoginItem";
	private FederatedLoginStartupItem item;

	public Activator() {
		// Published for getDefault(); FederatedLoginStartupItem reaches handleNotesJarStartup
		// through it.
		plugin = this;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		boolean federatedStarted =  false;
		_logger.entering(CLAZZ, "start"); //$NON-NLS-1$
		
		//check to see if Notes Product has started AND
		// if the launching product is Notes
		// Notes Int and Term needs to happen differently if
		// the platform is in physical federation mode 
		getFederatedLoginItem();
		// Federated login takes precedence over the product check; item stays null when no
		// extension could be instantiated.
		if(item != null && item.isFederatedEnabled()) {
			if(_logger.isLoggable(Level.FINEST)){
				_logger.logp(Level.FINEST,CLAZZ, "start", //$NON-NLS-1$ 
					"Federated Login enabled - registerFederatedManager"); //$NON-NLS-1$
			}
			item.registerFederatedManager();
			// On Mac OS X only the federated manager is registered; Notes is not initialized here.
			if(!Platform.getOS().equalsIgnoreCase("macosx")) {
				if(_logger.isLoggable(Level.FINEST)){
					_logger.logp(Level.FINEST,CLAZZ, "start", //$NON-NLS-1$ 
						"Federated Login enabled - performing Notes initialization"); //$NON-NLS-1$
				}
				handleNotesJarStartup();
			}
			federatedStarted = true;;
		}
		else if (isNotesStartup()) {
			if(_logger.isLoggable(Level.FINEST)){
				_logger.logp(Level.FINEST,CLAZZ, "start", //$NON-NLS-1$ 
						"notes.java.api.earlyinit = " + System.getProperty("notes.java.api.earlyinit")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			//don't do Notes init/term unless specifically configured
			// by setting the notes.java.api.earlyinit to true.  Do not 
			// do this if we are running in federated login mode
			if(Boolean.getBoolean("notes.java.api.earlyinit") && !federatedStarted) { //$NON-NLS-1$
				// Notes JAR requires special treatment
				_logger.logp(Level.FINEST,CLAZZ, "start", //$NON-NLS-1$
						"notes.java.api.earlyinit = true, starting early init"); //$NON-NLS-1$
				handleNotesJarStartup();
			}
			else {
				_logger.logp(Level.FINEST,CLAZZ, "start", //$NON-NLS-1$
						"System var notes.java.api.earlyinit != true, skipping Notes Init"); //$NON-NLS-1$
			}
		}
		_logger.exiting(CLAZZ, "start"); //$NON-NLS-1$
	}


	/**
	 * Starts the Notes life cycle thread if needed and waits
	 * until it has initialized Notes.
	 */
	public void handleNotesJarStartup() {
		// One thread per activator, so init and term happen on the same thread. Constructing it
		// starts it. A later call only waits, and returns at once because _isStarted is already
		// true.
		if(_initTermThread==null)
			_initTermThread = new NotesLifeCycleThread();
		_initTermThread.handleNotesJarStartup();
	}


	public void stop(BundleContext context) throws Exception {
		
		// Non-null only if startup ran. join() blocks until the worker has called terminateNotes.
		if(_initTermThread != null) {
		// Notes JAR requires special treatment
			_initTermThread.handleNotesJarShutdown();
			_initTermThread.join();
		}
		// After stop, getDefault() returns null.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance of this plug-in.
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Instantiates the federated login startup item from the extension point.
	 */
	final void getFederatedLoginItem() {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		
		// Get an extension-point
		IExtensionPoint point = registry.getExtensionPoint(FEDERATED_LOGIN_EXTENSION_ID);
		
		// Get its configuration elements
		IConfigurationElement[] configElements = point.getConfigurationElements();
		
		if(configElements != null) {
			// With several contributions, the last one that instantiates wins. A failure is logged
			// at FINER and keeps any earlier item.
			for(int i = 0; i < configElements.length; i++) {
				try {
					item = (FederatedLoginStartupItem) configElements[i].createExecutableExtension("class");
				} catch (CoreException e) {
					_logger.logp(Level.FINER,CLAZZ, "getFederatedLoginItem", //$NON-NLS-1$
							"can't find federation login startup from extension point"
							); //$NON-NLS-1$
				}
			}
		}
	}
	
	
	/**
	 * Issue Thread init/term from the same thread
	 * 
	 */
	private class NotesLifeCycleThread extends Thread {

		private NotesInitTermHelper _nith = new NotesInitTermHelper();
		private boolean _isTerminated = false;
		private boolean _isStarted = false;

		NotesLifeCycleThread()
		{
			// run() is synchronized and releases the monitor only inside wait(). Callers of
			// handleNotesJarStartup and handleNotesJarShutdown therefore block until Notes init is
			// done and run() is waiting.
			start(); //start this thread first, so Notes runs on it
		}

		/**
		 * Waits until the worker thread has initialized Notes.
		 */
		public synchronized void handleNotesJarStartup() {

			// wait until the worker thread has initialized Notes
			_logger.logp(Level.FINEST,INNER_CLASS_NAME, "handleNotesJarStartup", //$NON-NLS-1$
			"Entering wait loop for Notes Init to happen");//$NON-NLS-1$
			// Also covers init finishing before this call: then no wait happens at all.
			while(!_isStarted) {
				try {
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} 
			}
			_logger.logp(Level.FINE,INNER_CLASS_NAME, "handleNotesJarStartup", //$NON-NLS-1$
					"Notes Init is done");//$NON-NLS-1$
		}

		/**
		 * Initializes Notes, then waits until termination is requested
		 * and terminates Notes on this same thread.
		 */
		public synchronized void run() {
			_logger.logp(Level.FINEST,INNER_CLASS_NAME, "run", "Calling Notes.init");//$NON-NLS-1$ //$NON-NLS-2$
			_nith.initializeNotes();
			_isStarted = true;
			notify();	
			_logger.logp(Level.FINEST,INNER_CLASS_NAME, "handleNotesJarStartup", //$NON-NLS-1$
			"Entering wait loop for Notes Term to happen");//$NON-NLS-1$
			// wait until terminate has been called.
			while(!_isTerminated ){
				try {
					wait();
				} catch (InterruptedException e) {

					e.printStackTrace();
				} 
			}
			if( _isTerminated) {
				_nith.terminateNotes();
			}
		}

		public synchronized void handleNotesJarShutdown() {
			// The flag is set before notify so run() leaves its wait loop on wakeup.
			_isTerminated = true;
			notify();
		}
	}

	/**
	 * Is Notes product the active product
	 */
	private boolean isNotesStartup() { 
		if(Platform.getProduct() == null) {
			_logger.logp(Level.FINEST,CLAZZ, "isNotesStartup", "null productid");//$NON-NLS-1$  //$NON-NLS-2$
			return false;
		}
		_logger.logp(Level.FINEST,CLAZZ, "isNotesStartup", Platform.getProduct().getId());//$NON-NLS-1$  
		// Exact, case-sensitive match on the product id.
		return Platform.getProduct().getId().equals(NOTES_PRODUCT_ID);
	}
}
