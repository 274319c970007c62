/*
 * Serves the IOSService interface through one lazily created instance. Nearly every method
 * forwards unchanged: OS state such as environment, user, password, keyboard, locale and secure
 * storage goes to OSServiceImpl, while native windows, executable icons and launching go to
 * OSUIServiceImpl. findFileInPath instead does its own PATH search over the environment map
 * obtained from this same service.
 */
package com.ibm.rcp.os.ui.internal;

import com.ibm.rcp.os.internal.OSServiceImpl;
import com.ibm.rcp.services.os.Keyboard;
import com.ibm.rcp.services.os.LaunchContext;
import com.ibm.rcp.services.os.PasswordChangeException;
import com.ibm.rcp.services.ui.internal.os.IOSService;
import com.ibm.rcp.services.ui.os.NativeWindow;
import com.ibm.rcp.services.ui.os.NativeWindowListener;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.graphics.Image;

public class IOSServiceImpl implements IOSService {

	private static IOSServiceImpl _singleton;
	
	private IOSServiceImpl() {;}

	/**
	 * Synchronized, so concurrent first calls cannot create two instances.
	 */
	public synchronized static IOSServiceImpl getOSServiceImpl() {
		if (_singleton == null) {
			_singleton = new IOSServiceImpl();
		}
		return _singleton;
	}
	
	public Map getEnvironmentVariables(Comparator comparator) {
		return OSServiceImpl.getOSServiceImpl().getEnvironmentVariables(comparator); 
	}

	public void lockupScreen() {
		OSServiceImpl.getOSServiceImpl().lockupScreen();
	}

	public String getUserName() {
		return OSServiceImpl.getOSServiceImpl().getUserName();
	}

	public Set getUserGroups(Comparator comparator) {
		return OSServiceImpl.getOSServiceImpl().getUserGroups(comparator);
	}
	
	/**
	 * Passes null computer and domain to the four-argument form.
	 */
	public void changePassword(String oldPassword, String newPassword) throws PasswordChangeException {
		changePassword(null, null, oldPassword, newPassword);
	}
	
	public void changePassword(String computer, String domain, String oldPassword, String newPassword) throws PasswordChangeException {
		OSServiceImpl.getOSServiceImpl().changePassword(computer, domain, oldPassword, newPassword);
	}
	
	public boolean setKeyboard(Keyboard keyboard) {
		return OSServiceImpl.getOSServiceImpl().setKeyboard(keyboard);
	}
	
	public Keyboard getKeyboard() {
		return OSServiceImpl.getOSServiceImpl().getKeyboard();
	}

	public Set getSupportedKeyboards(Comparator comparator) {
		return OSServiceImpl.getOSServiceImpl().getSupportedKeyboards(comparator);
	}
	
	public boolean setLocale(Locale locale) {
		return OSServiceImpl.getOSServiceImpl().setLocale(locale);
	}
	
	public Locale getLocale() {
		return OSServiceImpl.getOSServiceImpl().getLocale();
	}

	public Set getSupportedLocales(Comparator comparator) {
		return OSServiceImpl.getOSServiceImpl().getSupportedLocales(comparator);
	}
	
	public void addNativeWindowListener(NativeWindowListener listener) {
		OSUIServiceImpl.getOSUIServiceImpl().addNativeWindowListener(listener);
	}
	
	public Image getExecutableIconImage(String cmdline) {
		return OSUIServiceImpl.getOSUIServiceImpl().getExecutableIconImage(cmdline);
	}
	
	public Image getExecutableIconImage(File file) {
		return OSUIServiceImpl.getOSUIServiceImpl().getExecutableIconImage(file);
	}
	
	public NativeWindow getNativeWindow(int handle) {
		return OSUIServiceImpl.getOSUIServiceImpl().getNativeWindow(handle);
	}
	
	public NativeWindow[] getNativeWindows() {
		return OSUIServiceImpl.getOSUIServiceImpl().getNativeWindows();
	}
	
	public Job launch(LaunchContext launchContext, boolean waitForExit) {
		return OSUIServiceImpl.getOSUIServiceImpl().launch(launchContext, waitForExit);
	}
	
	public void removeNativeWindowListener(NativeWindowListener listener) {
		OSUIServiceImpl.getOSUIServiceImpl().removeNativeWindowListener(listener);
	}
	
	/**
	 * Splits PATH on the platform separator and returns the first directory holding a regular file
	 * of that name. Example: PATH "/usr/local/bin:/usr/bin" and "gedit" checks
	 * /usr/local/bin/gedit, then /usr/bin/gedit. Returns null when PATH is absent or no match
	 * exists.
	 */
	public File findFileInPath(String filename) {
		File file = null;
		
		Map envMap = getEnvironmentVariables(null);
		Object pathProperty = envMap.get("PATH"); //$NON-NLS-1$
		if (pathProperty != null) {
			String pathString = (String)pathProperty;
			StringTokenizer tok = new StringTokenizer(pathString, File.pathSeparator);
			while (tok.hasMoreTokens()) {
				String path = tok.nextToken();
				file = new File(path, filename);
				if (file.exists() && file.isFile()) {
					break;
				}
				else {
					// Cleared so that an exhausted loop leaves null rather than the last
					// non-matching candidate.
					file = null;
				}
			}
		}
		
		return file;
	}
	
	public String secureRead(String key) {
		return OSServiceImpl.getOSServiceImpl().secureRead(key);
	}

	public boolean secureWrite(String key, String value) {
		return OSServiceImpl.getOSServiceImpl().secureWrite(key, value);
	}

	public boolean secureDelete(String key) {
		return OSServiceImpl.getOSServiceImpl().secureDelete(key);
	}
}
