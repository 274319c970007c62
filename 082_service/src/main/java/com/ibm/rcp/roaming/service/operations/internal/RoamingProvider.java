package com.ibm.rcp.roaming.service.operations.internal;

import com.ibm.rcp.roaming.service.interfaces.IRoamingProvider;
import com.ibm.rcp.roaming.service.interfaces.IRoamingProviderType;
import com.ibm.rcp.roaming.service.interfaces.IRoamingResult;
import com.ibm.rcp.roaming.service.operations.internal.logging.LoggingHelper;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Instantiates the classes identified in the <code>class</code> attribute in the
 * <code>/plugin.xml</code>.
 */
public class RoamingProvider implements IRoamingProvider {

  private static final String CLASS_NAME = RoamingProvider.class.getName();

  /**
   * Shared by every instance and created on first use by getLogger.
   */
  private static LoggingHelper _loggingHelper = null;

  // The class attribute has a key of 'class' in the plugin.xml
  private static final String EXTENSION_POINT_ATTRIBUTE_PROVIDER_CLASS = "class"; //$NON-NLS-1$

  private String _providerID = null;

  /**
   * Set through setConfigurationElement. Both instantiateProvider and getProviderBundleID read it,
   * so it must be set before either is called.
   */
  private IConfigurationElement _configurationElement = null;

  private IRoamingProviderType _providerType = null;

  private String _providerBundleID = null;

  /**
   * This flag and the result are only stored here. Callers set them through setProviderHasRun and
   * setProviderResult.
   */
  private boolean _providerHasRun = false;

  private IRoamingResult _provderOperationResult = null;

  /***********************************************
   * LOGGING
   ***********************************************/
  private LoggingHelper getLogger() {
    if (_loggingHelper == null)
      _loggingHelper = new LoggingHelper(RoamingProvider.class.getPackage().getName());
    return _loggingHelper;
  }

  /**
   * Gets the id of the provider.
   * 
   * @return The provider id.
   */
  public String getProviderID() {
    return _providerID;
  }

  public void setProviderID(String providerID) {
    _providerID = providerID;
  }

  /**
   * Stores the configuration element of this provider's extension.
   * 
   * @param configurationElement specifies the configuration element
   */
  public void setConfigurationElement(IConfigurationElement configurationElement) {
    _configurationElement = configurationElement;
  }

  /**
   * Gets the initialized configuration element
   * @return The configuration element.
   */
  protected IConfigurationElement getConfigurationElement() {

    return _configurationElement;
  }

  /**
   * From the configurationElement, instantiate the provider
   * @return An instance of the provider class defined by the class attribute
   */
  protected Object instantiateProvider() {
    final String METHOD = "instantiateProvider"; //$NON-NLS-1$

    Object provider = null;

    IConfigurationElement configurationElement = null;

    try {
      getLogger().logTraceEnter(CLASS_NAME, METHOD);

      configurationElement = getConfigurationElement();

      // Without a configuration element there is nothing to instantiate, and null is returned.
      if (configurationElement != null) {
        // Creates a new instance of the class named in the element's class attribute on each call.
        // Any failure is logged below, and null is returned.
        provider = configurationElement
            .createExecutableExtension(EXTENSION_POINT_ATTRIBUTE_PROVIDER_CLASS);
      }

    } catch (Exception e) {
      getLogger().printStackTrace(CLASS_NAME, METHOD, e);
    } finally {
      // The trace exit is logged on every path, including failure.
      getLogger().logTraceExit(CLASS_NAME, METHOD);
    }

    return provider;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.rcp.roaming.service.interfaces.IRoamingProvider#getProviderBundleStartLevel()
   */
  public int getProviderBundleStartLevel() {
    int startLevel = 0;

    // The start level is looked up for the bundle that contributed the configuration element.
    startLevel = StartLevelServiceWrapper.getBundleStartLevel(getProviderBundleID());

    return startLevel;
  }

  public void setRoamingProviderType(IRoamingProviderType providerType) {
    _providerType = providerType;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.rcp.roaming.service.interfaces.IRoamingProvider#getRoamingProviderType()
   */
  public IRoamingProviderType getRoamingProviderType() {
    return _providerType;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.rcp.roaming.service.interfaces.IRoamingProvider#getProviderBundleID()
   */
  public String getProviderBundleID() {
    // Cached after the first call. It reads the contributor name from the configuration element,
    // so setConfigurationElement must have been called first.
    if (_providerBundleID == null)
      _providerBundleID = getConfigurationElement().getContributor().getName();

    return _providerBundleID;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.rcp.roaming.service.interfaces.IRoamingProvider#getProviderHasRun()
   */
  public boolean getProviderHasRun() {
    return _providerHasRun;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.rcp.roaming.service.interfaces.IRoamingProvider#getProviderResult()
   */
  public IRoamingResult getProviderResult() {
    return _provderOperationResult;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.rcp.roaming.service.interfaces.IRoamingProvider#setProviderResult
   *(com.ibm.rcp.roaming.service.interfaces.IRoamingResult)
   */
  public void setProviderResult(IRoamingResult providerOperationResult) {
    _provderOperationResult = providerOperationResult;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.rcp.roaming.service.interfaces.IRoamingProvider#setProviderHasRun(boolean)
   */
  public void setProviderHasRun(boolean providerHasRun) {
    _providerHasRun = providerHasRun;
  }
}
