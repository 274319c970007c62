package com.ibm.rcp.toolbox.internal.management;

import com.ibm.rcp.toolbox.admin.ToolDescriptor;

import java.net.URI;

/**
 * This interface provides the methods required by {@link com.ibm.rcp.toolbox.DragAndDropInstall} to
 * properly support adding the functionality for installing from WebContext Catalogs and other
 * third-party locations. While not used within Toolbox (as Toolbox has no 3rd-party locations to
 * install from), the APIs are used when the Widget Management APIs are contributed by the Catalog
 * Manager (as part of it's Fragment 'com.ibm.rcp.toolbox.admin').
 */
public interface IDragAndDropInstallUtils {
  /**
   * Returns a boolean indicating whether the Administration API implements installation of widgets
   * from installation sources other than the Widget Catalog(s). This is required in order for a
   * drop of a DND source that may be from a non-Catalog location to potentially be installed as a
   * Catalog widget.
   * 
   * @return true if Catalog Manager's Admin Fragment is being used and the property
   *         "toolbox_enableDDApply" is true. This means the Catalog Preference page can have the
   *         "Enable Drag and Drop Install from other locations" checkbox selected. When false, it
   *         means that a fragment wasn't attached to <code>com.ibm.rcp.toolbox</code> that knows
   *         how to install from non-Catalog locations, or that it was explicitly turned off from
   *         the preference page (in the case of Catalog Manager).
   */
  public boolean canInstallFromOther();

  /**
   * Returns a boolean indicating whether the Administration API implements support for installation
   * from caTalog locations. This is required in order for a drop of a DND source that may be from a
   * Catalog location to potentially be installed from a Catalog.
   * 
   * @return true if Catalog Manager's Admin Fragment is being used and the property
   *         "toolbox_enableDDApply" is true. This means the Catalog Preference page can have the
   *         "Enable Drag and Drop Install from the Catalog" checkbox selected. When false, it means
   *         that a fragment wasn't attached to <code>com.ibm.rcp.toolbox</code> that knows how to
   *         install from widget catalogs, or that it was explicitly turned off from the preference
   *         page (in the case of Catalog Manager).
   */
  public boolean canInstallFromCatalog();

  /**
   * Used during a DND source to determine if the catalog is configured yet. If it isn't, then we
   * ignore the "isFromWidgetCatalog()" method, and allow the install regardless of if it is from a
   * Catalog or not, since the user hasn't configured a Catalog (so a third-party location doesn't
   * make sense).
   * 
   * @return true if the catalog is configured, false otherwise.
   */
  public boolean isWidgetCatalogConfigured();


  /**
   * Determines whether the provided widget config ID belongs to a Widget provided within a
   * WebContext Catalog. This is used in scenarios when the widget has been dragged onto the target,
   * so that it can properly determine whether the location is from a Catalog, or whether the user
   * or some other party has attempted to drag and drop the item from a 3rd party source.
   * 
   * @param widgetConfigID the Widget Config ID the user has attempted to drop
   * @return true if the widget's definition is retrieved from a WebContext Catalog
   */
  public boolean isWidgetFromWidgetCatalog(String widgetConfigID);

  /**
   * Returns the ToolDescriptor that is currently being installed. This is needed to for doing a
   * post-installation process (cleanup of old items).
   * 
   * @return ToolDescriptor of the widget installation which has just occurred.
   */
  public ToolDescriptor getWidgetToolDescriptor(String widgetConfigID);

  /**
   * Modifies and returns a nrpc URI appropriately using the preference information. This allows a
   * URI provided within a Catalog (such as an XML data file) to be re-written if the user has
   * provided setting information in the Preference page in order for a system connection to be made
   * to the host where the resource actually resides.
   * 
   * @param uriString the uri string provided by the registry archive
   * @return a new URI which is nrpc://-based
   */
  public URI convertUri(URI uriString);

  /**
   * 
   * This is used to get the unique identifier for the catalog or null in case of no catalogs
   * configured.
   * 
   * @return unique id of catalog or null in case of no catalogs
   */
  public String getCatalogId();
}
