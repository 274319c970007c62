package com.ibm.rcp.ui.browser.launcher;

import com.ibm.rcp.ui.browser.BrowserFactory;
import com.ibm.rcp.ui.browser.BrowserPreference;
import com.ibm.rcp.ui.browser.EmbeddedBrowser;
import com.ibm.rcp.ui.internal.RCPUIPlugin;
import com.ibm.rcp.ui.internal.browser.BrowserNLS;
import com.ibm.rcp.ui.internal.browser.Logging;
import com.ibm.rcp.ui.launcher.SwitcherParam;
import com.ibm.rcp.ui.launcher.SwitcherResult;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Opens web pages in the embedded browser or in the system's browser. Where a page goes by
 * default is the user's preference USE_EMBEDDED_BROWSER of this bundle (embedded unless it is
 * false). Call it in the user interface thread.
 */
public class BrowserLauncher {

	private static final String PLUGIN_ID = "com.ibm.rcp.ui.browser.launcher"; //$NON-NLS-1$

	private static final String USE_EMBEDDED_BROWSER = "USE_EMBEDDED_BROWSER"; //$NON-NLS-1$

	private static BrowserLauncher launcher;

	/** Makes the secondary ids of the launched views */
	private static int count = 0;

	public static synchronized BrowserLauncher getLauncher() {
		if (launcher == null) {
			launcher = new BrowserLauncher();
		}
		return launcher;
	}

	/**
	 * Opens the URL where the user prefers web pages to open.
	 */
	public void launch(String url) {
		launchURLasDefault(url);
	}

	public void launchURLasDefault(String url) {
		boolean embedded = Platform.getPreferencesService().getBoolean(PLUGIN_ID, USE_EMBEDDED_BROWSER, true,
				new IScopeContext[] { InstanceScope.INSTANCE, DefaultScope.INSTANCE });
		if (embedded) {
			launchURLasEmbedded(url, null, new HashMap());
		} else {
			launchURLasExternal(url);
		}
	}

	/**
	 * Opens the URL in the system's browser.
	 */
	public void launchURLasExternal(String url) {
		Program.launch(url);
	}

	/**
	 * Opens the URL in an embedded browser view shown by the switcher service, in a tab of its own
	 * (as the user's window navigation preference says) of the page's window, as the browser's new
	 * windows are shown; without the service, in the page itself.
	 * 
	 * @param page the page whose window shows the view, or null for the active page
	 * @param params the browser's configuration (see BrowserPreference); an empty URL keeps the
	 * configured one, such as the page of the "webBrowser" handed over
	 * @return the embedded browser, or null when it could not be opened
	 */
	public EmbeddedBrowser launchURLasEmbedded(String url, IWorkbenchPage page, Map params) {
		Map config = new HashMap(params);
		if (url != null && url.length() > 0) {
			config.put(BrowserPreference.INITIAL_URL, url);
		}
		SwitcherService switcher = RCPUIPlugin.getDefault().getSwitcherService();
		if (switcher == null) {
			return BrowserFactory.launch(page, config, null);
		}
		String id = (String) config.get(BrowserPreference.ID);
		if (id == null || id.length() == 0) {
			id = "Launched" + count++; //$NON-NLS-1$
		}
		BrowserFactory.setBrowserConfigMap(id, config);
		SwitcherParam param = new SwitcherParam(page != null ? page.getWorkbenchWindow() : PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		param.setViewId(BrowserPreference.BROWSER_VIEW_ID);
		param.setSecondaryId(id);
		param.setShowTitleBar(true);
		param.setTitle(BrowserNLS.browserControl_Default_Title);
		try {
			SwitcherResult result = switcher.show(param);
			BrowserFactory.getBrowser(id).addTitleListener(e -> switcher.setText(result.getWindow(), result.getPerspective(), e.getTitle()));
		} catch (PartInitException e) {
			Logging.logp(Level.SEVERE, BrowserLauncher.class.getPackage().getName(), BrowserLauncher.class.getName(),
					"launchURLasEmbedded", BrowserNLS.browserPlugin_LaunchError, e); //$NON-NLS-1$
		}
		return BrowserFactory.getBrowser(id);
	}
}
