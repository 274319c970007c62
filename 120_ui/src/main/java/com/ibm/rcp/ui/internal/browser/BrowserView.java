package com.ibm.rcp.ui.internal.browser;

import com.ibm.rcp.browser.service.CloseWindowListener;
import com.ibm.rcp.browser.service.TitleEvent;
import com.ibm.rcp.browser.service.TitleListener;
import com.ibm.rcp.browser.service.WindowEvent;
import com.ibm.rcp.ui.browser.BrowserFactory;
import com.ibm.rcp.ui.browser.BrowserPreference;
import com.ibm.rcp.ui.browser.EmbeddedBrowser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

/**
 * The embedded browser view. Its configuration is the one that BrowserFactory.launch registered
 * under the view's secondary id, else the one the view saved when the workbench last closed,
 * else the defaults of the browser bundle's default_config.properties.
 */
public class BrowserView extends ViewPart {
	private static final String _packageName = BrowserView.class.getPackage().getName();
	private static final String _clazzName = BrowserView.class.getName();

	private static final String DEFAULT_PROPERTIES_FILENAME = "default_config.properties"; //$NON-NLS-1$

	protected BrowserControl browser;
	private IActionBars actionBars = null;
	private IMemento memento;
	private Map configuration;

	public void init(IViewSite site, IMemento memento) throws PartInitException {
		this.memento = memento;
		super.init(site, memento);
	}

	public void createPartControl(Composite parent) {
		if (this.browser == null) {
			configuration = getConfiguration();
			if (configuration != null) {
				configuration.put(BrowserPreference.LAUNCH_TYPE, "view"); //$NON-NLS-1$
			}
			BrowserConfig config = new BrowserConfig(configuration);
			this.browser = new BrowserControl(config);
			this.actionBars = getViewSite().getActionBars();
			this.browser.createPartControl(parent, this.actionBars);
			getSite().setSelectionProvider(this.browser.getSelectionProvider());
			this.browser.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					BrowserView.this.browser.disposePartControl(BrowserView.this.actionBars);
					BrowserView.this.browser = null;
				}
			});
			// A page that closes its window hides the view, unless it is the page's only view.
			this.browser.addCloseWindowListener(new CloseWindowListener() {
				public void close(WindowEvent event) {
					if (getSite().getPage().getViewReferences().length > 1) {
						getSite().getPage().hideView(BrowserView.this);
					}
				}
			});
			if (config.useBrowserIcon()) {
				setTitleImage(BrowserUtil.getBrowserImage(config.embeddedBrowser()));
			}
			if (config.useBrowserTitle()) {
				browser.addTitleListener(new TitleListener() {
					public void changed(TitleEvent event) {
						setPartName(event.getTitle());
					}
				});
			} else {
				setPartName(config.title());
			}
			BrowserFactory.setBrowser(getViewSite().getSecondaryId(), browser.getBrowser());
		}
	}

	public void setFocus() {
		if (browser != null) {
			browser.setFocus();
		}
	}

	/**
	 * @return the configuration that the browser of this view is made with
	 */
	protected Map getConfiguration() {
		Map config = null;
		String id = getViewSite().getSecondaryId();
		if (id != null) {
			config = BrowserFactory.getBrowserConfigMap(id);
		}
		if (config == null) {
			config = restoreState();
		}
		if (config == null) {
			config = getDefaultConfig();
		}
		return config;
	}

	/**
	 * @return the user preferences that the view saved when the workbench last closed, with the
	 * page it showed as initial URL, or null when it saved none
	 */
	protected Map restoreState() {
		if (memento == null || memento.getAttributeKeys().length == 0) {
			return null;
		}
		Map config = new HashMap();
		for (int i = 0; i < BrowserPreference.USER_PREFERENCE_NAMES.length; i++) {
			String value = memento.getString(BrowserPreference.USER_PREFERENCE_NAMES[i]);
			if (value != null) {
				config.put(BrowserPreference.USER_PREFERENCE_NAMES[i], value);
			}
		}
		return config;
	}

	public void saveState(IMemento memento) {
		if (browser == null) {
			return;
		}
		for (int i = 0; configuration != null && i < BrowserPreference.USER_PREFERENCE_NAMES.length; i++) {
			Object value = configuration.get(BrowserPreference.USER_PREFERENCE_NAMES[i]);
			if (value instanceof String) {
				memento.putString(BrowserPreference.USER_PREFERENCE_NAMES[i], (String) value);
			}
		}
		String url = browser.getBrowser().getUrl();
		if (url != null && url.length() > 0) {
			memento.putString(BrowserPreference.INITIAL_URL, url);
		}
	}

	/**
	 * @return the default configuration from the browser bundle's default_config.properties, empty
	 * when the bundle has none
	 */
	public static Map getDefaultConfig() {
		Map config = new HashMap();
		URL url = BrowserUtil.getBundle() == null ? null : BrowserUtil.getBundle().getEntry(DEFAULT_PROPERTIES_FILENAME);
		if (url != null) {
			Properties props = new Properties();
			try (InputStream in = url.openStream()) {
				props.load(in);
			} catch (IOException e) {
				Logging.logp(Level.WARNING, _packageName, _clazzName, "getDefaultConfig", url.toString(), e); //$NON-NLS-1$
			}
			for (Iterator it = props.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				config.put(key, props.getProperty(key));
			}
		}
		return config;
	}

	public void dispose() {
		String id = getViewSite().getSecondaryId();
		if (id != null) {
			BrowserFactory.removeBrowser(id);
		}
		super.dispose();
	}

	/**
	 * @return the EmbeddedBrowser of this view, or null once its control is disposed
	 */
	public EmbeddedBrowser getBrowser() {
		if (browser != null) {
			return browser.getBrowser();
		}
		return null;
	}
}
