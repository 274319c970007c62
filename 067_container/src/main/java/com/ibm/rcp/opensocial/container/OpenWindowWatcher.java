/*
 * Intercepts new-window requests from a container's browser. Each request gets a fresh shell and
 * browser, and the first location that browser navigates to decides whether it stays embedded or
 * is handed to an external browser. The choice comes from the container's own window preference,
 * or from the global embedded-browser setting when the container defers to it. startWatching
 * registers the listeners, and they are removed again when the watched browser is disposed.
 */
package com.ibm.rcp.opensocial.container;

import com.ibm.rcp.browser.service.LocationEvent;
import com.ibm.rcp.browser.service.LocationListener;
import com.ibm.rcp.browser.service.OpenWindowListener;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.browser.service.WindowEvent;
import com.ibm.rcp.ui.browser.launcher.BrowserLauncher;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;

public class OpenWindowWatcher implements OpenWindowListener, DisposeListener {

	/**
	 * Matches any URL whose query has an oauth_token or redirect_uri parameter, so OAuth pop-ups
	 * stay embedded whatever the preference.
	 */
	private static final Pattern OAUTH = Pattern.compile(".*[?&](?:oauth_token|redirect_uri)=.*");

	private static final String BROWSER_PLUGIN_ID = "com.ibm.rcp.ui.browser.launcher";
	private static final String BROWSER_PREFERENCE = "USE_EMBEDDED_BROWSER";

	private final CommonContainer container;
	private final WebBrowser watching;
	private boolean isWatching = false;

	public OpenWindowWatcher(CommonContainer container, WebBrowser watching) {
		this.container = container;
		this.watching = watching;
	}

	/**
	 * The isWatching flag keeps the listeners from being added twice if this is called more than
	 * once.
	 */
	public void startWatching() {
		if (!isWatching && !watching.isDisposed()) {
			isWatching = true;
			watching.addOpenWindowListener(this);
			watching.addDisposeListener(this);
		}
	}

	public void stopWatching() {
		if (isWatching && !watching.isDisposed()) {
			isWatching = false;
			watching.removeOpenWindowListener(this);
			watching.removeDisposeListener(this);
		}
	}

	@Override
	public void widgetDisposed(DisposeEvent event) {
		stopWatching();
	}

	@Override
	public void open(WindowEvent event) {
		// The pop-up browser lives in its own shell, and the dispose listener below ties the
		// shell's lifetime to the browser.
		final Shell shell = new Shell(Display.getCurrent());
		final WebBrowser browser;
		if (container instanceof IECommonContainer) {
			browser = new WebBrowser(shell, SWT.NONE, "ie");
		} else {
			browser = new WebBrowser(shell, SWT.NONE, "xulrunner");
			// Enable extended notification of certificate errors
			browser.enableExtendedCertErrorNotification(true);
		}

		browser.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				shell.dispose();
			}
		});

		// Handing the new browser to the event makes it the target window for the page that asked
		// to open one.
		event.setBrowser(browser);

		// This listener acts as a security gate to keep our browser offline and
		// to launch external browsers
		browser.addLocationListener(new LocationListener() {
			public void changed(LocationEvent event) {
				event.setDoit(false);
			}

			@Override
			public void changing(LocationEvent event) {
				final String location = event.getLocation();
				boolean isOAuth = OAUTH.matcher(location).matches();

				// Removing itself means only the first navigation of the pop-up is inspected, and
				// later navigations proceed unchecked.
				browser.removeLocationListener(this);

				if (isOAuth
						|| NewWindowBrowserPreference.Preference.EMBEDDED.equals(getUsersBrowserPreference())) {
					event.setDoit(true);

					// Launch embedded browser for either follow up of OAuth
					// flow or if the users preference is embedded browser.
					Map<String, Object> launchParams = new HashMap<String, Object>();
					launchParams.put("webBrowser", browser);
					BrowserLauncher.getLauncher().launchURLasEmbedded("", null, launchParams);

				} else {
					event.setDoit(false);
					// If we get to here, it means the url was not associated
					// with an OAuth flow and the user wants to use an external
					// browser so launch an external browser.
					BrowserLauncher.getLauncher().launchURLasExternal(location);
					// Force the embedded browser to tear itself down
					UIJob browserDisposal = new UIJob("Browser Dispose") {
						@Override
						public IStatus runInUIThread(IProgressMonitor monitor) {
							browser.dispose();
							return Status.OK_STATUS;
						}
					};
					// Disposal is deferred to a UI job so it runs after this location callback
					// returns. Disposing the browser also closes its shell through the dispose
					// listener above.
					browserDisposal.schedule();
				}
			}

		});
	}

	/**
	 * A container preference other than USE_PREFERENCES wins outright; for example, EXTERNAL is
	 * returned without consulting the workbench setting.
	 */
	private NewWindowBrowserPreference.Preference getUsersBrowserPreference() {
		NewWindowBrowserPreference.Preference windowBrowserPreference = container.getWindowBrowserPreference();
		if (!NewWindowBrowserPreference.Preference.USE_PREFERENCES.equals(windowBrowserPreference)) {
			// The gadget has its own preference overriding the global one.
			return windowBrowserPreference;
		}

		IPreferencesService service = Platform.getPreferencesService();
		NewWindowBrowserPreference.Preference result = null;

		// Reads the launcher plug-in's embedded-browser flag from instance scope, then default
		// scope. It is treated as true when neither scope holds a value, so the global fallback is
		// EMBEDDED.
		boolean useBrowser = service.getBoolean(BROWSER_PLUGIN_ID, BROWSER_PREFERENCE, true, new IScopeContext[] {
				new InstanceScope(), new DefaultScope() });
		if (useBrowser) {
			result = NewWindowBrowserPreference.Preference.EMBEDDED;
		} else {
			result = NewWindowBrowserPreference.Preference.EXTERNAL;
		}
		return result;
	}
}
