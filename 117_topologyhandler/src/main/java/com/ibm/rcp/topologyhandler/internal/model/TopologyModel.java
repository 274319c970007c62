/*
 * Wraps one application's topology, keyed by its id, as an Eclipse registry extension.
 * createExtension reads the cached topology file into the extension registry, first dropping any
 * extension contributed for the same id. When the registry accepts the file, it records the file's
 * modification time in a shared persisted map, which getLastModified reads and clearEntry erases.
 * The lookup methods find the appModel extension whose simple id equals the application id and
 * walk its configuration elements. getElement picks a named child of the first top-level element;
 * the other getters search that tree by id or object-id. Lookups return null when no matching
 * extension is registered.
 */
package com.ibm.rcp.topologyhandler.internal.model;

import com.ibm.rcp.internal.util.PersistableMap;
import com.ibm.rcp.topologyhandler.internal.Activator;
import com.ibm.rcp.topologyhandler.internal.Messages;
import com.ibm.rcp.topologyhandler.internal.contribution.ContributionFactory;
import com.ibm.rcp.topologyhandler.internal.store.Cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.osgi.framework.Bundle;

public class TopologyModel
{
  public static final String COMPONENT_TREE = "component-tree";
  public static final String LAYOUT_TREE = "layout-tree";
  public static final String NAVIGATION_TREE = "navigation-element";
  private static final String MODEL_EXTENSION_POINT = "appModel";
  private static final String UNIQUE_MODEL_EXTENSION_POINT = "com.ibm.rcp.topologyhandler.appModel";

  private String guid;
  /**
   * Static, so every instance shares one persisted map; keys are application ids and values are
   * file modification times stored as decimal strings.
   */
  private static final PersistableMap lmMap = new PersistableMap("com.ibm.rcp.topologyhandler", "appLastModified.map", "Last Modified");

  private static final Logger logger = Logger.getLogger("com.ibm.rcp.topologyhandler");
  private static final String CLASS_NAME = TopologyModel.class.getName();

  public TopologyModel(String guid)
  {
    this.guid = guid;
  }

  public String getApplicationId()
  {
    return this.guid;
  }

  /**
   * Returns 0 when the id has no entry; otherwise the stored string is parsed, so "12345" yields
   * 12345L.
   */
  public long getLastModified() {
    if (lmMap.get(this.guid) == null) {
      return 0L;
    }
    return Long.valueOf((String)lmMap.get(this.guid)).longValue();
  }

  /**
   * The removal is stored at once, so the next getLastModified for this id returns 0.
   */
  public void clearEntry()
  {
    lmMap.remove(this.guid);
    lmMap.store();
  }

  /**
   * Every failure, including the registry refusing the contribution, is caught and logged at
   * SEVERE rather than thrown; callers can only see success through getLastModified changing.
   */
  public void createExtension()
  {
    try {
      File file = Cache.INSTANCE.getTopology(this.guid);
      FileInputStream fis = new FileInputStream(file);
      try
      {

      // Drops any extension previously contributed under this id before the file is contributed
      // again.
      ContributionFactory.INSTANCE.removeExtension("com.ibm.rcp.topologyhandler", this.guid);

      Bundle bundle = Platform.getBundle("com.ibm.rcp.topologyhandler");

      // Falls back to the activator's bundle when the platform cannot resolve the bundle by its
      // symbolic name.
      if (bundle == null) {
        bundle = Activator.getDefault().getBundle();
      }

      IContributor contributor = ContributorFactoryOSGi.createContributor(bundle);

      IExtensionRegistry ext = RegistryFactory.getRegistry();
        // With persist set to false the registry is not asked to keep the contribution across
        // sessions; the timestamp is recorded only after addContribution reports true.
        boolean successAdd = ext.addContribution(fis, contributor, false, null, null, null);
        if (successAdd) {
          lmMap.put(this.guid, String.valueOf(file.lastModified()));
          lmMap.store();
        } else {
          throw new Exception(Messages.bind(Messages.key_extensionNotCreatedSuccessfully, this.guid));
        }

      }
      finally
      {
        try
        {
          // A failure on close is ignored so it cannot replace the outcome of the contribution.
          fis.close();
        } catch (IOException e) {
        }
      }
    }
    catch (Throwable t)
    {
      logger.log(Level.SEVERE, t.getLocalizedMessage(), t);
    }
  }

  /**
   * Returns the first extension whose simple id equals the application id and which plugs into the
   * appModel point, or null if none does; extensions without a simple id are skipped.
   */
  private IExtension getAppExtension()
  {
    IExtensionRegistry registry = RegistryFactory.getRegistry();

    IExtension[] extensions = registry.getExtensions("com.ibm.rcp.topologyhandler");
    IExtension myExtension = null;
    for (int i = 0; i < extensions.length; i++) {
      if (extensions[i].getSimpleIdentifier() == null) {
        continue;
      }
      if ((extensions[i].getSimpleIdentifier().equals(this.guid)) && (extensions[i].getExtensionPointUniqueIdentifier().equals("com.ibm.rcp.topologyhandler.appModel")))
      {
        myExtension = extensions[i];
        break;
      }
    }

    return myExtension;
  }

  /**
   * Only the first configuration element of the extension is used. If it has no child named
   * elementName, that top element itself is returned, so getElement("layout-tree") on a model
   * without a layout-tree yields the application element. The finally block logs the exit on the
   * early null return as well.
   */
  public IConfigurationElement getElement(String elementName)
  {
    logger.entering(CLASS_NAME, "getElement");

    IConfigurationElement element = null;
    try {
      IExtension ext = getAppExtension();

      if (ext == null) {
        return null;
      }

      IConfigurationElement[] apps = ext.getConfigurationElements();
      IConfigurationElement[] topologies = apps[0].getChildren(elementName);
      if ((topologies == null) || (topologies.length <= 0))
        element = apps[0];
      else {
        element = topologies[0];
      }
      return element;
    }
    finally
    {
      logger.exiting(CLASS_NAME, "getElement");
    }
  }

  public IConfigurationElement getComponentTree()
  {
    return getElement("component-tree");
  }

  public IConfigurationElement getLayoutTree()
  {
    return getElement("layout-tree");
  }

  /**
   * Returns the first element found by a depth-first search of the layout tree for the given id
   * attribute, or null when the tree or the match is missing.
   */
  public IConfigurationElement getLayoutElement(String id)
  {
    IConfigurationElement element = null;

    IConfigurationElement layout_element = getLayoutTree();
    if (layout_element == null) {
      return null;
    }
    List result = new ArrayList();

    getElementById(layout_element, id, result);
    if (result.size() > 0) {
      element = (IConfigurationElement)result.get(0);
    }
    return element;
  }

  public IConfigurationElement getNavigationTree()
  {
    return getElement("navigation-element");
  }

  /**
   * Checks the element itself, then each child in order before descending into it. A match on the
   * element or a direct child returns at once, but a match found deeper does not stop the loop.
   * Later siblings are then still searched, so result can gain several entries in depth-first
   * order.
   */
  public void getElementById(IConfigurationElement element, String id, List result)
  {
    String value = element.getAttribute("id");
    if ((value != null) && (value.equals(id))) {
      result.add(element);
      return;
    }
    IConfigurationElement[] kids = element.getChildren();
    for (int i = 0; i < kids.length; i++) {
      value = kids[i].getAttribute("id");

      if ((value != null) && (value.equals(id))) {
        result.add(kids[i]);
        return;
      }
      getElementById(kids[i], id, result);
    }
  }

  /**
   * An element matches when its first "object-id" child has a value attribute equal to objectid;
   * the element that owns the object-id is added, not the object-id element. The search order is
   * the same as getElementById.
   */
  public void getElementByObjectId(IConfigurationElement element, String objectid, List result)
  {
    IConfigurationElement[] kids = element.getChildren("object-id");

    if ((kids.length != 0) && (kids[0].getAttribute("value").equals(objectid))) {
      result.add(element);
      return;
    }
    kids = element.getChildren();
    for (int i = 0; i < kids.length; i++) {
      IConfigurationElement[] objectids = kids[i].getChildren("object-id");

      if ((objectids.length != 0) && (objectids[0].getAttribute("value").equals(objectid))) {
        result.add(kids[i]);
        return;
      }
      getElementByObjectId(kids[i], objectid, result);
    }
  }

  /**
   * Only direct children of the component tree are compared, not nested ones. If there is no
   * component-tree element, getElement falls back to the application element, and its children are
   * searched instead.
   */
  public IConfigurationElement getComponent(String componentId)
  {
    IConfigurationElement componentTree = getComponentTree();
    if (componentTree == null) {
      return null;
    }
    IConfigurationElement[] components = componentTree.getChildren();
    for (int i = 0; i < components.length; i++)
      if (componentId.equals(components[i].getAttribute("id")))
        return components[i];
    return null;
  }
}
