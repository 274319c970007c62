package com.ibm.rcp.ui.internal.themes;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IPluginContribution;
import org.eclipse.ui.internal.util.BundleUtility;
import org.osgi.framework.Bundle;

/**
 * Descriptor of theme that is loaded in RCP UI.
 */
public class ThemeDescriptor implements IAdvancedThemeDescriptor, IPluginContribution {

  /**
   * The id of the theme
   */
  private String id;
  /**
   * The css url of the theme.
   */
  private URL cssURL;
  
  /**
   * The plugin id that contributes this theme.
   */
  private String pluginId;
  
  /**
   * The label of the theme.
   */
  private String label;
  
  /**
   * Native theme or not.
   */
  private boolean isNative;
  
  /**
   * The id of the of the corresponding Eclipse theme.
   */
  private String eclipseThemeId;
  
  // ---------- Some const variables ----------
  private static final String ATT_ID = "id"; //$NON-NLS-1$
  private static final String ATT_CSS = "css"; //$NON-NLS-1$
  private static final String ATT_LABEL = "label"; //$NON-NLS-1$
  private static final String ATT_NATIVE = "native"; //$NON-NLS-1$
  /**
   * The optional attribute that indicates the id of the Eclipse theme that corresponds to the RCP theme.
   */
  private static final String ATT_ECLIPSE_THEME_ID = "eclipseThemeId"; //$NON-NLS-1$
  
  /**
   * Construct the descriptor according to the configurationElement in the
   * the registry
   * 
   * @param configurationElement A configuration element from the RCP UI
   *          plugin's extension registry
   */
  public ThemeDescriptor(IConfigurationElement configurationElement) {
    super();

    // Get the id of the theme config element
    id = configurationElement.getAttribute(ATT_ID);
    
    // Get the label of the theme config element
    label = configurationElement.getAttribute(ATT_LABEL);
    
    // Boolean.valueOf gives false for a missing attribute; only "true", in any case, makes the
    // theme native.
    isNative = Boolean.valueOf(configurationElement.getAttribute(ATT_NATIVE)).booleanValue();
    
    // The contributor name is used as the bundle symbolic name, so the CSS path below is resolved
    // inside the contributing plug-in.
    pluginId = configurationElement.getDeclaringExtension().getContributor().getName();

    eclipseThemeId = configurationElement.getAttribute(ATT_ECLIPSE_THEME_ID);
    
    Bundle bundle = Platform.getBundle(pluginId);
    
    // If the contributing bundle is not ready, the theme has no stylesheet and getCSS returns
    // null.
    if (!BundleUtility.isReady(bundle)) {
      this.cssURL = null;
    } else {
      
      // Build the cssURL file. If not found in the bundle, see if it's
      // a URL
      String cssString = configurationElement.getAttribute(ATT_CSS);
      // The css attribute is first treated as a path inside the bundle; only if that finds nothing
      // is it parsed as an absolute URL.
      this.cssURL = BundleUtility.find(bundle, cssString);
  
      if (this.cssURL == null) {
        try {
          this.cssURL = new URL(cssString);
        }
        catch (MalformedURLException e) {
  
          // Neither a bundle entry nor a valid URL, so getCSS returns null for this theme.
          this.cssURL = null;
        }
      }
    }
  }

  /* (non-Javadoc)
   * @see com.ibm.rcp.ui.internal.themes.IThemeDescriptor#getId()
   */
  public String getId() {
    return id;
  }

  /* (non-Javadoc)
   * @see com.ibm.rcp.ui.internal.themes.IThemeDescriptor#getCSS()
   */
  public URL getCSS() {
    return this.cssURL;
  }

  public String getPluginId() {
    return this.pluginId;
  }

  /**
   * IPluginContribution local id; the same value as the theme id.
   */
  public String getLocalId() {
    return getId();
  }

  /**
   * @see com.ibm.rcp.ui.internal.themes.IThemeDescriptor#getLabel()
   */
  public String getLabel() {
    return this.label;
  }

  /**
   * @see com.ibm.rcp.ui.internal.themes.IThemeDescriptor#isNative()
   */
  public boolean isNative() {
    return isNative;
  }

  /**
   * Returns the id of the of the corresponding Eclipse theme.
   */
  public String getEclipseThemeId() {
    return eclipseThemeId;
  }
}
