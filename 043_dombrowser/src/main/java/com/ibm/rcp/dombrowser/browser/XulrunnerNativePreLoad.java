/*
 * Loads the XULRunner runtime in three ordered steps: resolve its directory, load the JNI bridge
 * library, then start the XPCOM glue from the runtime library in that directory. Each failing step
 * is reported through SWT.error with ERROR_NO_HANDLES and a bracketed reason.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.NativeLoaderProxy;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.support.NativeBrowser;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.Converter;

/* Load xulrunner libraries*/
public class XulrunnerNativePreLoad {

	public static boolean load() {
		int rc = XPCOM.NS_ERROR_FAILURE;
		String separator = System.getProperty("file.separator");
		File XULRunnerPath = null;
		String MOZILLA_FIVE_HOME = null;
		try {
			XULRunnerPath = NativeLoaderProxy.getXULRunnerPath();
		} catch (Exception e) {
			SWT.error(SWT.ERROR_NO_HANDLES, e, " [Can not get Xulrunner Path]");
		}
		MOZILLA_FIVE_HOME = XULRunnerPath.getAbsolutePath();
		if (MOZILLA_FIVE_HOME == null) {
			SWT.error(SWT.ERROR_NO_HANDLES, null, " [Unknown Mozilla path]");
		}

		// On macOS the libraries are taken from the MacOS subdirectory of the resolved path.
		if (XPCOM.isMacOSX) {
			MOZILLA_FIVE_HOME = MOZILLA_FIVE_HOME + separator + "MacOS";
		}

		// Load the swtxpcom JNI library
		try {
			NativeLoaderProxy.loadJNI();
		} catch (Exception e) {
			SWT.error(SWT.ERROR_NO_HANDLES, e, " [Failed to load swtxpcom library]");
		}

		// Initialize the XPCOM glue
		try {
			// Additional libraries are loaded before the glue starts, and a non-OK return code
			// becomes an exception so one catch reports both kinds of failure.
			NativeBrowser.loadAdditionalLibraries(MOZILLA_FIVE_HOME);
			byte[] libXPCOM = Converter.wcsToMbcs(
					MOZILLA_FIVE_HOME + separator + NativeLoaderProxy.getXULRunnerLibrary(), true);
			rc = XPCOM.XPCOMGlueStartup(libXPCOM);

			if (rc != XPCOM.NS_OK) {
				Exception e = new Exception("XPCOMGlueStartup failed. rc = " + rc);
				throw e;
			}
		} catch (Exception e) {
			SWT.error(SWT.ERROR_NO_HANDLES, e, " [XPCOMGlueStartup failed]");
		}

		// True only when XPCOMGlueStartup returned NS_OK.
		if (rc == XPCOM.NS_OK) {
			return true;
		} else {
			return false;
		}
	}
}
