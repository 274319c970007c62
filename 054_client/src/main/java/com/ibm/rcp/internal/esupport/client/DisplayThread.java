package com.ibm.rcp.internal.esupport.client;

import com.ibm.rcp.platform.PersonalityPlatform;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * Thread for opening the ISA Perspective.
 * 
 */
public class DisplayThread implements Runnable {
	/**
	 * The logger is named after the package, and CLASS is passed as the source class on every
	 * entering, exiting and logp call.
	 */
	private static final String PKG = DisplayThread.class.getPackage().getName();
	private static final String CLASS = DisplayThread.class.getName();
	private static Logger _logger = Logger.getLogger(PKG);

	// Contains the WorkbenchWindow associated with DisplayThread.
	private static IWorkbenchWindow windowSearch = null;

	// Perspective preference.
	private static final String PREF_NODE = "com.ibm.rcp.esupport.client"; //$NON-NLS-1$
	private static final String DEFAULT_WINDOWMODE_PREF = "openISAInNewWindow"; //$NON-NLS-1$
	private static final boolean DEFAULT_WINDOWMODE = true;

	/**
	 * This matches ISAWindowAdvisorFactory.PERSONALITY_EXTENSION_ID.
	 */
	private static final String ISA_PERSONALITY = "com.ibm.rcp.esupport.client.ISAPersonality"; //$NON-NLS-1$
	public static final String ISA_PERSPECTIVE = "com.ibm.rcp.esupport.client.Perspective"; //$NON-NLS-1$
	// Perspective ID value at runtime.
	private String perspective = null;

    /**
     * Constructor.
     */
	public DisplayThread() {
		// This is the only perspective whose window is remembered between runs.
		this(ISA_PERSPECTIVE);
	}

    /**
     * Constructor.
     */
	public DisplayThread(String perspective) {
		this.perspective = perspective;
	}

	/**
	 * Entry point for DisplayThread.
	 */
	@Override
	public void run() {
		// If no preferences service is available, the default of opening a new window is used.
		boolean useNewWindow = DEFAULT_WINDOWMODE;
		_logger.entering(CLASS, "run"); //$NON-NLS-1$

		// Get the preference setting if it exists.
		IPreferencesService  preferencesService = Platform.getPreferencesService();
		if (preferencesService != null) {
			// Passing null for the lookup order uses the service's default scope search order.
			useNewWindow = preferencesService.getBoolean(PREF_NODE, DEFAULT_WINDOWMODE_PREF, DEFAULT_WINDOWMODE, null);
		}

		// Check whether to use a new window.
		if (useNewWindow) {
			// For any perspective other than ISA_PERSPECTIVE this is always null, so each run
			// opens another window.
			IWorkbenchWindow thisPerspectiveWindow = getThisPerspectiveWindow();

			// If the ISA window is open, open the window.
			if (isWindowOpen(thisPerspectiveWindow)) {
				// Showing the remembered shell again avoids opening a second ISA window.
				thisPerspectiveWindow.getShell().open();
				
			// Otherwise, use the ISA personality as the basis for opening the window.
			} else {
				// Remember the new window so the next run reuses it. This is ignored for other
				// perspectives.
				setThisPerspectiveWindow(PersonalityPlatform.openWorkbenchWindow(ISA_PERSONALITY, perspective, null));
			}

		// Otherwise, use the default window.
		} else {
			try {
				// Use the active workbench window when opening the ISA perspective.
				IWorkbench workbench = PlatformUI.getWorkbench();
				IWorkbenchWindow activeWorkbenchWindow = workbench.getActiveWorkbenchWindow();			
				workbench.showPerspective(perspective, activeWorkbenchWindow);
			} catch (WorkbenchException e) {
				// The failure is only logged at FINE. The user sees no message.
				_logger.logp(Level.FINE, CLASS, "run", Messages.DisplayThread_unableToShowISAPerspectiveError, e); //$NON-NLS-1$
			}
		}
		_logger.exiting(CLASS, "run"); //$NON-NLS-1$
	}

	/**
	 * Returns the windowSearch.
	 *
	 * @return the windowSearch
	 */
	private IWorkbenchWindow getThisPerspectiveWindow() {
		IWorkbenchWindow window = null;
		// windowSearch is static, so every DisplayThread instance shares one remembered window.
		if (ISA_PERSPECTIVE.equals(perspective)) {
			window = windowSearch;
		}		
		return window;
	}

	/**
	 * Sets windowSearch to the specified windowSearch.
	 *
	 * @param windowSearch
	 *            container for the Search view
	 */
	private void setThisPerspectiveWindow(IWorkbenchWindow windowSearch) {
		if (ISA_PERSPECTIVE.equals(perspective)) {
		   DisplayThread.windowSearch = windowSearch;
		}		
	}

	/**
	 * Returns true if the IWorkbenchWindow window is open.
	 * 
	 * @param window
	 * @return true if the specified IWorkbenchWindow window is open.
	 */
	private static boolean isWindowOpen(IWorkbenchWindow window) {
		if (window != null) {
			Shell shell = window.getShell();
			// A disposed shell means the remembered window was closed. It counts as not open, so a
			// new window gets created.
			if (shell != null && !shell.isDisposed()) {
				return true;
			}
		}
		return false;
	}
}
