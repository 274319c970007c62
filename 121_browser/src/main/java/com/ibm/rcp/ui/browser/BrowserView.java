package com.ibm.rcp.ui.browser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.browser.CloseWindowListener;
import org.eclipse.swt.browser.TitleEvent;
import org.eclipse.swt.browser.TitleListener;
import org.eclipse.swt.browser.WindowEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.part.ViewPart;

/**
 * A view to display a browser whose input can be bound to the
 * secondary view ID. Also has the ability to read
 * a default config properties file located in the root of 
 * this plugin (com.ibm.rcp.ui.browser).
 */
public class BrowserView extends ViewPart 
	implements ISaveablePart 
{
	/**
	 * Import the WebSphere Client Integrator copyright forward.
	 */
	@SuppressWarnings("unused") // Used for import of WebSphere Client Integrator copyright.
	private static final String IBM_COPYRIGHT = BrowserPlugin.IBM_COPYRIGHT;
  
	/**
	 * The name of the default config properties file.
	 */
	private static final String DEFAULT_PROPERTIES_FILENAME  = "default_config.properties";
	
	/**
	 * The <code>BrowserInput</code> to initialise the view with. If it is not set
	 * before the view is created, the input bound to the secondary view ID is used.
	 * If no input exists then the default configuration from the properties file
	 * is used.
	 */
	protected BrowserInput input = null;
  /**
   * The <code>BrowserControl</code> that this view holds.
   */
	protected BrowserControl browser;
  /**
   * The action bars for the view.
   */
	private IActionBars actionBars = null;
	
	/**
	 * Get the Initial URL setting from the Preference Store
	 */
	private static String initialUrlFromPrefStore = null;
	static {
		// Cache the initial URL
		String pluginName = BrowserPlugin.getDefault().getBundle().getSymbolicName();
		// The static initialiser runs when the class first loads, and it needs the plugin instance
		// to exist already.
		IPreferenceStore ps = BrowserPlugin.getDefault().getPreferenceStore();

		if (ps != null) {
			String initialUrl = ps.getString(pluginName + ".initialUrl");
			// An empty preference counts as unset.
			if ((initialUrl != null) && (initialUrl.compareTo("") != 0)) {
				initialUrlFromPrefStore = initialUrl;
			}
		}
		// Registered once per class, not once per view, so every view created later sees the
		// current preference.
		ps.addPropertyChangeListener(
			new IPropertyChangeListener() {

				public void propertyChange(PropertyChangeEvent event) {
					String property   = event.getProperty();
					String oldPreference = (String)event.getOldValue();
					String newPreference = (String)event.getNewValue();
					String pluginName = BrowserPlugin.getDefault().getBundle().getSymbolicName();

					// Only a real change to this plugin's initialUrl key replaces the cached
					// value.
					if ((property.compareTo(pluginName + ".initialUrl") == 0) && (oldPreference.compareTo(newPreference) != 0)) {
						initialUrlFromPrefStore = newPreference;
					}
				}
			});
	}

	/**
   	* Create a Browser control according to the
   	* <code>Configuration</code>.
   	* 
   	* @param parent the parent <code>Composite</code>.	
   	*/
	public void createPartControl(Composite parent) {
		// Don't create a second Browser
		if (browser == null) {
			// May be null when a bound input has no configuration. BrowserConfig is then given
			// null.
			Map config = getConfiguration();
			if (config != null) {
				// The launch type is forced to "view" whatever the input or defaults said.
				config.put("launchType", "view");
			}
			// Create a config from the bound BrowserInput
			BrowserConfig configuration = new BrowserConfig(config);
			// Create the browser  
			browser = new BrowserControl(configuration);
			// Get the view actions
			actionBars = this.getViewSite().getActionBars();
			// Create the controls and actions			
			browser.createPartControl(parent, actionBars);
			browser.addCloseWindowListener(
        new CloseWindowListener() {
          public void close(WindowEvent e) {
            // Hide this view when the browser closes, unless it is the only view.
      	    if (BrowserView.this.getSite().getPage().getViewReferences().length > 1) {
              BrowserView.this.getSite().getPage().hideView(BrowserView.this);
            }
          }
        });
			browser.addDisposeListener(
            new DisposeListener() {
                public void widgetDisposed(DisposeEvent event) {
                    // Clearing the field makes setFocus() a no-op afterwards and lets
                    // createPartControl() build a new browser.
                    browser.disposePartControl(actionBars);
                    browser = null;
                }
            });
			// Use the browser icon
			if (configuration.useBrowserIcon()) {
				// The configured embedded browser picks the icon. Only "MSIE" gives the IE icon.
				setTitleImage(
					BrowserPlugin.getBrowserImage(configuration.embeddedBrowser()));
			}
			// Set the title of the view depending on what's displaying in the 
			// Browser or if it doesn't follow the Browser title just use the
			// one from the configuration.
			if (configuration.useBrowserTitle()) {
				browser.addTitleListener(
					new TitleListener() {
					
						public void changed(TitleEvent event) {
							BrowserView.this.setPartName(event.title);
						}
					});
			} else {
				this.setPartName(configuration.title());
			}
		}
	}

	/**
	 * Set the focus for the view.
	 */
	public void setFocus() {
		if (browser != null) {
			browser.setFocus();
		}
	}

	/**
	 * Set the <code>BrowserInput</code> to initialise the view with. This must
	 * be set before the view is created. If it is not set, the input bound to the
	 * secondary view ID is used; if no input exists then the default configuration
	 * from the properties file is used.
	 * 
	 * @param input the BrowserInput.
	 */
	public void setInput(BrowserInput input) {
		this.input = input;
	}

	/**
	 * Gets the configuration Map for the view depending on if the view has
	 * been bound to an <code>BrowserInput</code> prior to the view's creation
	 * or through the secondary view ID. If the view is not bound then the
	 * default configuration is taken from the properties file.
	 * 
	 * @return a Map, or null if the input has no configuration.
	 */
	private Map getConfiguration() {
		Map config = null;
		if (input == null) {
			// The secondary ID is the key that BrowserPlugin.launch() registered the input under.
			String id = this.getViewSite().getSecondaryId();
			if (id != null) {
				input = BrowserPlugin.getBrowserInput(id);
			}
		}
		if (input != null) {
		    // Have an input.
			config = input.getConfiguration();
		} else {
		    // No input, get default inputs.
			config = getDefaultConfig();
			    // Update if we got a preference on startup
			if ((initialUrlFromPrefStore != null) && (initialUrlFromPrefStore.compareTo("") != 0)) {
			    // The preference overrides initialURL only for the default configuration, never
			    // for a bound input.
			    config.put("initialURL", initialUrlFromPrefStore);
			}
		}
		return config;
	}

	/**
	 * Get the default configuration properties from the properties file.
	 * 
	 * @return a Map keyed by configuration values, empty if the file is not found.
	 */
	private static Map getDefaultConfig() {
		// The file is looked up relative to the plugin root. If it is absent, the result is an
		// empty map.
		URL url = BrowserPlugin.getDefault().find(new Path(DEFAULT_PROPERTIES_FILENAME));
		Map config = new HashMap();
		if (url != null) {
			Properties props = new Properties();
			InputStream in = null;
			try {
				in = url.openStream();
				props.load(in);
			} catch (IOException ioe) {
				// A read error is printed, and whatever properties loaded before it are still
				// used.
				ioe.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						// Ignored; the properties are already loaded.
					}
				}
			}
			Enumeration keys = props.keys();
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement(); 
				config.put(key, props.getProperty(key));
			}
			return config;
		} else {
			return config;
		}
	}
	/**
	 * @see org.eclipse.ui.ISaveablePart#doSave(org.eclipse.core.runtime.IProgressMonitor)
	 * 
	 * Does nothing.
	 */
	public void doSave(IProgressMonitor monitor) {
		return;
	}
	/**
	 * @see org.eclipse.ui.ISaveablePart#doSaveAs()
	 * 
	 * Does nothing.
	 */
	public void doSaveAs() {
		return;
	}
	/**
	 * @see org.eclipse.ui.ISaveablePart#isDirty()
	 * 
	 * The view is never dirty.
	 */
	public boolean isDirty() {
		return false;
	}
	/**
	 * @see org.eclipse.ui.ISaveablePart#isSaveAsAllowed()
	 * 
	 * Save As is never allowed.
	 */
	public boolean isSaveAsAllowed() {
		return false;
	}
	/**
	 * @see org.eclipse.ui.ISaveablePart#isSaveOnCloseNeeded()
	 * 
	 * Saving on close is never needed.
	 */
	public boolean isSaveOnCloseNeeded() {
		return false;
	}
	/**
	 * Dispose the BrowserView.
	 */
	public void dispose() {
		if (input != null) {
			// The input is unregistered before it is disposed, because the plugin's dispose()
			// calls getID() on it to find the entry.
			BrowserPlugin.dispose(input);
			input.dispose();
			input = null;
		}
		super.dispose();
	}
}
