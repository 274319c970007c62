/*
 * Plug-in activator that keeps a static shared instance, the bundle context saved in start, and
 * two lazily created helpers: a service tracker for SwitcherService and a resource bundle for
 * localized strings. Both helpers read the saved context, so start must run before they are first
 * used. stop closes the tracker and clears the shared instance and the context. String lookups
 * return the key itself when no bundle or entry exists.
 */
package com.ibm.rcp.toolbox.dashboard;

import com.ibm.rcp.ui.launcher.SwitcherService;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The controller class for the plug-in. Initiated on startup.
 * 
 */
public class Activator extends AbstractUIPlugin implements IStartup {

  /**
   * The ID for this plug-in.
   */
  public static final String PLUGIN_ID = "com.ibm.rcp.toolbox.dashboard";

  /**
   * The shared instance
   */
  private static Activator plugin;

  private BundleContext context;

  private ServiceTracker switcherServiceTracker;

  private ResourceBundle resourceBundle;

  /**
   * The constructor
   */
  public Activator() {
    // Set here rather than in start, so getDefault works as soon as the plug-in object exists.
    Activator.plugin = this;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void start(BundleContext ctx) throws Exception {
    super.start(ctx);
    this.context = ctx;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void stop(BundleContext ctx) throws Exception {
    // Cleared first, so getDefault returns null while and after the plug-in stops.
    Activator.plugin = null;
    if (this.switcherServiceTracker != null) {
      this.switcherServiceTracker.close();
      this.switcherServiceTracker = null;
    }
    super.stop(ctx);
    this.context = null;
  }

  /**
   * Returns the shared instance
   * 
   * @return the shared instance, or null if the plug-in is stopped.
   */
  public static Activator getDefault() {
    return Activator.plugin;
  }

  /**
   * {@inheritDoc}
   */
  public void earlyStartup() {
    // No early startup.
  }

  public SwitcherService getSwitcherService() {
    if (this.switcherServiceTracker == null) {
      // Built on the first call with no customizer and opened at once; it uses the context saved
      // by start.
      this.switcherServiceTracker = new ServiceTracker(this.context, SwitcherService.class.getName(),
          null);
      this.switcherServiceTracker.open();
    }
    if (this.switcherServiceTracker != null) {
      // Null when no SwitcherService is registered at the time of the call.
      return (SwitcherService) this.switcherServiceTracker.getService();
    }
    return null;
  }

  public static String getResourceString(String key) {
    ResourceBundle bundle = getDefault().getResourceBundle();
    String resourceString = null;
    try {
      // With no bundle or no entry, the key comes back, e.g. "title" yields "title".
      resourceString = (bundle == null) ? key : bundle.getString(key);
    }
    catch (MissingResourceException e) {
      resourceString = key;
    }
    return resourceString;
  }

  public static String getResourceString(String key, String[] params) {
    // The looked-up string is the pattern, so {0}, {1} are filled from params in order.
    MessageFormat format = new MessageFormat(getResourceString(key));
    return format.format(params);
  }

  public ResourceBundle getResourceBundle() {
    // Cached after the first load; while the context is null it stays null and is retried on the
    // next call.
    if (this.resourceBundle == null) {
      if (this.context != null) {
        Bundle bundle = this.context.getBundle();
        if (bundle != null) {
          this.resourceBundle = Platform.getResourceBundle(bundle);
        }
      }
    }
    return this.resourceBundle;
  }
}
