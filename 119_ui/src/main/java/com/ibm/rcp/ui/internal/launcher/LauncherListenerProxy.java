/*
 * Stands in for a launcher listener declared in an extension element and creates the real listener
 * only when the first launcher event arrives. Each of the four event methods calls
 * getLauncherListener, which instantiates and caches the class named by the class attribute, and
 * then forwards the event. While no listener can be created, events are dropped without notice.
 */
package com.ibm.rcp.ui.internal.launcher;

import com.ibm.rcp.ui.internal.launcher.bridges.LauncherListenerWrapper;
import com.ibm.rcp.ui.launcher.ILauncherListener;
import com.ibm.rcp.ui.launcher.LauncherEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * A proxy that triggers launcher events, at the right time, to the real listener implementation
 */
public class LauncherListenerProxy implements ILauncherListener {

	private static final String ATTRIBUTE_CLASS = "class"; //$NON-NLS-1$
	
	private IConfigurationElement configElement;

	private ILauncherListener launcherListener = null;
	
	
	private static final String PKG = LauncherListenerProxy.class.getPackage().getName();
	private static Logger logger = Logger.getLogger(PKG);
	
	/**
	 * Constructor
	 * @param configElement A configuration element holding the launcher listener
	 */
	public LauncherListenerProxy(IConfigurationElement configElement) {
		this.configElement = configElement;
	}

	/**
	 * Lazily loads the launcher listener
	 * @return the launcher listener implementation
	 */
	private ILauncherListener getLauncherListener () {
		
		// Creation is tried only while nothing is cached, so once it succeeds the cached instance
		// is reused and the class is not created again. An invalid element never triggers
		// creation.
		if ((launcherListener == null) && (configElement != null) && configElement.isValid()) {
			
			try {
				Object base = configElement.createExecutableExtension(ATTRIBUTE_CLASS);

				// Listeners written against the older jface interface are wrapped, so the cached
				// field always holds the ui ILauncherListener type.
				if (base instanceof com.ibm.rcp.jface.launcher.ILauncherListener) {
					launcherListener = new LauncherListenerWrapper((com.ibm.rcp.jface.launcher.ILauncherListener) base);
				} else {
					launcherListener = (ILauncherListener) base;
				}
				
			} catch (CoreException e) {
				// A failed creation is logged and leaves the field null, so the next event tries
				// the creation again.
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}

		return launcherListener;
	}
	 
	
	/**
	 * @see com.ibm.rcp.ui.launcher.ILauncherListener#postLaunchItem(com.ibm.rcp.ui.launcher.LauncherEvent)
	 */
	public void postLaunchItem(LauncherEvent event) {
		// A null result, from an invalid element or a failed creation, turns the event into a
		// no-op.
		ILauncherListener launcherListener = getLauncherListener();
		if (launcherListener != null) {
			launcherListener.postLaunchItem(event);
		}
		
	}

	/**
	 * @see com.ibm.rcp.ui.launcher.ILauncherListener#postLaunchItemInNewWindow(com.ibm.rcp.ui.launcher.LauncherEvent)
	 */
	public void postLaunchItemInNewWindow(LauncherEvent event) {
		ILauncherListener launcherListener = getLauncherListener();
		if (launcherListener != null) {
			launcherListener.postLaunchItemInNewWindow(event);
		}
		
	}

	/**
	 * @see com.ibm.rcp.ui.launcher.ILauncherListener#preLaunchItem(com.ibm.rcp.ui.launcher.LauncherEvent)
	 */
	public void preLaunchItem(LauncherEvent event) {
		ILauncherListener launcherListener = getLauncherListener();
		if (launcherListener != null) {
			launcherListener.preLaunchItem(event);
		}
		
	}

	/**
	 * @see com.ibm.rcp.ui.launcher.ILauncherListener#preLaunchItemInNewWindow(com.ibm.rcp.ui.launcher.LauncherEvent)
	 */
	public void preLaunchItemInNewWindow(LauncherEvent event) {
		ILauncherListener launcherListener = getLauncherListener();
		if (launcherListener != null) {
			launcherListener.preLaunchItemInNewWindow(event);
		}
		
	}


}
