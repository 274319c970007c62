/*
 * Runs the workbench as an Equinox application: it starts a bundle control, makes sure the
 * workbench bundle is active, creates a display with a style manager attached, and runs the
 * workbench with the shared advisor. Afterwards it always tries to dispose the display and stop
 * the bundle control, then maps the workbench return code to a restart or normal exit. start
 * passes the "application.args" value to run.
 */
package com.ibm.rcp.personality.framework.internal;

import com.ibm.rcp.lifecycle.application.BundleControl;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.ui.css.StyleManager;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * RCPApplication -> basic extension point for create an RCP application
 * 
 */
public class RCPApplication implements IApplication {

	private static final String CLAZZ_NAME = RCPApplication.class.getName();

	private static final String PKG = RCPApplication.class.getPackage()
			.getName();

	private static Logger _logger = Logger.getLogger(PKG);


	private static final String WORKBENCH_PLUGIN = "org.eclipse.ui.workbench"; //$NON-NLS-1$

	public Object run(Object arg) {

		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLAZZ_NAME, "run", arg); //$NON-NLS-1$
		}

		BundleControl _bundleControl = null;
		int _returnCode = 0;
		Display _display = null;
		RCPWorkbenchAdvisor _workbenchAdvsior = null;
		// Single bind argument for the error messages logged in run.
		Object[] _args = new Object[] { "com.ibm.rcp.personality.framework.RCPApplication" }; //$NON-NLS-1$

		try {
			_bundleControl = new BundleControl("com.ibm.rcp.personality.framework.RCPApplication"); //$NON-NLS-1$
			_bundleControl.start();

			// Failures here are only logged, so startup carries on even if the workbench bundle
			// could not be started.
			checkWorkBenchDependancies();

			_workbenchAdvsior = RCPWorkbenchAdvisor.getInstance();
			_display = PlatformUI.createDisplay();

			StyleManager _style = StyleManager.getInstance(_display);
			// The StyleManager is stored on the display under the StyleService class name as its
			// key.
			_display.setData(StyleService.class.getName(), _style);

			// Enable dumping out the Windows specific native exception
			// when a native crash happens for Windows only
			if (Platform.getOS().equalsIgnoreCase(Platform.OS_WIN32)) {
				OS.setEnableDumpNativeException(true);
			}

			// If this check fails, _returnCode stays 0, which leads to EXIT_OK below.
			if (!_display.isDisposed() && (_workbenchAdvsior != null)) {
				_returnCode = PlatformUI.createAndRunWorkbench(_display,
						_workbenchAdvsior);
			}
		} catch (Throwable th) {

			_logger.logp(Level.SEVERE, CLAZZ_NAME, "run", NLS.bind( //$NON-NLS-1$
							Messages.err_rcpapplication_error, _args), th);
		} finally {

			try {
				// Any throwable from disposal is caught and logged, so the bundle control below is
				// still stopped.
				_display.dispose();
				_display = null;
			} catch (Throwable th) {
				_logger.logp(Level.SEVERE, CLAZZ_NAME, "run", NLS.bind( //$NON-NLS-1$
								Messages.err_exception_trace_follows, _args), th);
			}

			if (_bundleControl != null) {
				_bundleControl.stop();
				_bundleControl = null;
			}

		}

		// Only PlatformUI.RETURN_RESTART yields EXIT_RESTART; every other code, including 0 after
		// a caught error, yields EXIT_OK.
		if (_returnCode == PlatformUI.RETURN_RESTART) {
			_logger.exiting(CLAZZ_NAME, "run", IApplication.EXIT_RESTART); //$NON-NLS-1$
			return IApplication.EXIT_RESTART;
		} else {
			_logger.exiting(CLAZZ_NAME, "run", IApplication.EXIT_OK); //$NON-NLS-1$
			return IApplication.EXIT_OK;
		}
	}

	private static final void checkWorkBenchDependancies() {
		Bundle _workbench = null;

		try {
			_workbench = Platform.getBundle(WORKBENCH_PLUGIN);
			// Starts the workbench bundle only when it is not already ACTIVE; any exception is
			// logged with the bundle name.
			if (_workbench.getState() != Bundle.ACTIVE) {
				_workbench.start();
			}
		} catch (Exception ex) {
			_logger
					.logp(
							Level.SEVERE,
							CLAZZ_NAME,
							"checkWorkBenchDependancies", //$NON-NLS-1$
							NLS.bind(Messages.err_rcpapplication_error,
									WORKBENCH_PLUGIN), ex);
		}

	}

	public void stop() {

	}

	public Object start(IApplicationContext context) throws Exception {
		return run((String[]) context.getArguments()
				.get("application.args")); //$NON-NLS-1$
	}
}
