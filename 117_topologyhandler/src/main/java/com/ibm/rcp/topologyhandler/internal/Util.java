package com.ibm.rcp.topologyhandler.internal;

import com.ibm.portal.ListModel;
import com.ibm.portal.ModelException;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.rcp.topologyhandler.internal.contribution.ContributionFactory;
import com.ibm.rcp.topologyhandler.internal.model.TopologyModel;
import com.ibm.rcp.topologyhandler.internal.navigation.NavigationFactory;
import com.ibm.wps.app.cai.guid.GUID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.osgi.framework.Bundle;

/**
 * This class is used as a static class to provide static methods only. This class is also used as a
 * static container for common constants.
 */
public final class Util {
  /**
   * The lengths of these entities decide how far formatXMLEntities skips after each replacement.
   */
  private static final String XML_AMP = "&amp;";
  private static final String XML_GT = "&gt;";
  private static final String XML_LT = "&lt;";
  private static final String XML_APOS = "&apos;";
  private static final String XML_QUOTE = "&quot;";
  /**
   * Constant that identifies that the content owner is defined by a theme.
   */
  public static final int THEME = 0;
  /**
   * Constant that identifies that the content owner is defined by a wire.
   */
  public static final int WIRE = 1;

  /**
   * Constant used to specify that the contents should be rendered in a portlet.
   */
  public static final int PORTLET = 2;

  /**
   * Private so the class is never instantiated and holds only static members.
   */
  private Util() {
  }

  /**
   * This operation removes the given components.
   * 
   * @param componentIds
   *            The component ids to remove.
   */
  public static void removeComponents(final String[] componentIds) {
    // For each id, both the extension under the id and the one under id + "_portlet" are removed
    // before the handler drops the id from its map.
    for (final String id : Arrays.asList(componentIds)) {
      ContributionFactory.removeExtension("com.ibm.rcp.topologyhandler", id);
      ContributionFactory.removeExtension("com.ibm.rcp.topologyhandler", id + "_portlet");
      ((TopologyHandlerImpl) Activator.getHandler())
          .removeFromIdMap(id);
    }
  }

  /**
   * This operation removes the given wires.
   * 
   * @param wireIds
   *            The wire id's to remove.
   */
  public static void removeWires(final String[] wireIds) {
    for (final String id : Arrays.asList(wireIds)) {
      ContributionFactory.removeExtension("com.ibm.rcp.topologyhandler", id);
    }
  }

  /**
   * This operation returns all the points of variability for an extension.
   * 
   * @param pox
   *            The configuration element holding the preference elements.
   * @return A Map of all points of variability for an extension.
   */
  public static Map getPointsOfVariability(IConfigurationElement pox) {
    HashMap posValues = new HashMap();
    if (pox == null) {
      return posValues;
    }
    IConfigurationElement[] provs = pox.getChildren("preference"); //$NON-NLS-1$
    for (int i = 0; i < provs.length; i++) {
      String name = provs[i].getAttribute("name"); //$NON-NLS-1$
      // Child values are joined with "::", so values "a" and "b" give "a::b"; a preference without
      // children maps to "".
      String value = ""; //$NON-NLS-1$
      IConfigurationElement[] values = provs[i].getChildren();
      for (int j = 0; j < values.length; j++) {
        value += values[j].getAttribute("value"); //$NON-NLS-1$
        if (j + 1 < values.length) {
          value += "::"; //$NON-NLS-1$
        }
      }
      // Strip a leading special character from the name.
      if ("/\\`~!@#$%^&*()_+;:<>,.?/\"'|".indexOf(String.valueOf(name.charAt(0))) != -1) { //$NON-NLS-1$
        // Only one character is removed, so "//x" becomes "/x".
        name = name.substring(1);
      }
      // A later preference with the same name, after stripping, replaces the earlier value.
      posValues.put(name, value);
    }
    return posValues;
  }

  /**
   * This operation returns the string from an extension for a specific language. It also navigates
   * down to the specific locale to match if possible.
   * 
   * @param strings
   *            An array of the nlsstring that exists.
   * @return The String that corresponds to the default locale's language.
   */
  public static String getNlsStringValue(IConfigurationElement[] strings) {
    // Lookup order for a default locale of de_CH is "de_CH" or "de-CH", then "de", then "en", then
    // the first element. These passes ignore case. With no country, the first pass matches the
    // language alone and the second pass is skipped.
    Locale l = Locale.getDefault();
    String lang = l.getLanguage();
    String country = l.getCountry();
    for (int j = 0; j < strings.length; j++) {
      String attribute = strings[j].getAttribute("lang"); //$NON-NLS-1$
      if (country != null && country.length() != 0) {
        if (attribute.equalsIgnoreCase(lang + "_" + country) || attribute.equalsIgnoreCase(lang + "-"
            + country)) {
          return strings[j].getValue();
        }
      } else if (attribute.equalsIgnoreCase(lang)) {
        return strings[j].getValue();
      }
    }

    if (country != null && country.length() != 0) {
      for (int i = 0; i < strings.length; i++) {
        if (strings[i].getAttribute("lang").equalsIgnoreCase(lang)) { //$NON-NLS-1$
          return strings[i].getValue();
        }
      }
    }

    return getDefaultLanguage(strings);
  }

  /**
   * Matches the English language code with case-sensitive equals, unlike the case-insensitive
   * passes before it. With no English entry the first element wins, and an empty array yields "".
   */
  private static String getDefaultLanguage(IConfigurationElement[] strings) {
    for (int i = 0; i < strings.length; i++) {
      if (strings[i].getAttribute("lang").equals(Locale.ENGLISH.getLanguage())) { //$NON-NLS-1$
        return strings[i].getValue();
      }
    }
    if (strings.length == 0) {
      return "";
    }
    return strings[0].getValue();
  }

  /**
   * This operation returns the navigation ID of the component or wire ID that matches the given
   * parameter or return "" if none is found.
   * 
   * @param id
   *            The specified id
   * @param owner
   *            Indicates whether its a THEME or WIRE being searched for.
   * @return The navigation ID of the component that matches the given type.
   */
  public static String getNavigationContentOwner(String id, int owner) {

    // The first Page that matches wins and ends the scan; nodes that are not pages are skipped.
    // The result is "" when nothing matches, not null.
    Page owningPage = null;
    Navigation[] nodes = NavigationFactory.INSTANCE.getNavigationList();
    for (int i = 0; i < nodes.length && owningPage == null; i++) {
      try {
        Page page = (Page) nodes[i];
        switch (owner) {
        case THEME:
          String themeId = page.getTheme();
          if (themeId != null && themeId.equals(id)) {
            owningPage = page;
          }
          break;
        case WIRE:
          String[] wires = page.getWires();
          for (int j = 0; j < wires.length; j++) {
            if (wires[j].equals(id)) {
              owningPage = page;
              break;
            }
          }
          break;
        // PORTLET and any other owner value match nothing, so the result is "".
        default:
          break;
        }
      } catch (ClassCastException cce) {
        // Not a page; skip it.
      }
    }
    return owningPage == null ? "" : owningPage.getId();
  }

  /**
   * This operation returns the portlet definition of the given portlet definition ID.
   * 
   * @param id
   *            The portlet definition ID to find.
   * @param extension
   *            The "com.ibm.rcp.topology" config element.
   * @return A <code>IConfigurationElement</code> representing the portlet definition that
   *         corresponds to the specified id and is valid. if one is not found null is returned.
   */
  public static IConfigurationElement getDefinition(String id, IConfigurationElement extension) {
    // Returns the first portlet-definition whose id equals the given id; children without an id
    // are skipped.
    IConfigurationElement[] descs = extension.getChildren("portlet-definition"); //$NON-NLS-1$
    for (int i = 0; i < descs.length; i++) {
      String tmp = descs[i].getAttribute("id"); //$NON-NLS-1$
      // make sure correct portlet definition
      if (tmp != null && tmp.equals(id)) {
        return descs[i];
      }
    }

    return null;
  }

  /**
   * This operation returns the component definition of the given component ID.
   * 
   * @param id
   *            The definition ID to find.
   * @param extension
   *            The "com.ibm.rcp.topology" config element.
   * @return A <code>IConfigurationElement</code> representing the component definition that
   *         corresponds to the specified id. if one is not found null is returned.
   */
  public static IConfigurationElement getComponent(String id, IConfigurationElement extension) {
    IConfigurationElement[] descs = extension.getChildren("portlet-entity"); //$NON-NLS-1$
    for (int i = 0; i < descs.length; i++) {
      String tmp = descs[i].getAttribute("id"); //$NON-NLS-1$
      // make sure correct definition
      if (tmp != null && tmp.equals(id)) {
        return descs[i];
      }
    }
    return null;
  }

  /**
   * This operation returns the wire definition of the given wire ID.
   * 
   * @param id
   *            The component ID to find.
   * @param extension
   *            The "com.ibm.rcp.topology" config element.
   * @return A <code>IConfigurationElement</code> representing the wire definition that corresponds
   *         to the specified id. if one is not found null is returned.
   */
  public static IConfigurationElement getWire(String id, IConfigurationElement extension) {
    IConfigurationElement[] descs = extension.getChildren("wire"); //$NON-NLS-1$
    for (int i = 0; i < descs.length; i++) {
      String tmp = descs[i].getAttribute("id"); //$NON-NLS-1$
      // make sure correct definition
      if (tmp != null && tmp.equals(id)) {
        return descs[i];
      }
    }

    return null;
  }

  /**
   * This operation returns the navigation id for the given component id.
   * 
   * @param id
   *            The component id to look for navigation ownership
   * @return The navigation ID that corresponds to the specified component ID or null if one is not
   *         found.
   */
  public static String findNavigationByComponentId(String id) {
    String navID = null;
    String componentId = id;
    // Everything up to the first ':' is dropped, so "view:abc" is looked up as "abc". Page
    // component ids are trimmed before comparing.
    if (componentId.indexOf(':') != -1) {
      componentId = componentId.substring(componentId.indexOf(":") + 1, componentId.length());
    }

    Navigation[] nodes = NavigationFactory.INSTANCE.getNavigationList();
    for (int j = 0; j < nodes.length && navID == null; j++) {
      try {
        Page page = (Page) nodes[j];
        String[] componentIDs = page.getComponents();
        for (int i = 0; i < componentIDs.length; i++) {
          if (componentId.equals(componentIDs[i].trim())) {
            navID = page.getId();
            break;
          }
        }
      } catch (ClassCastException e) {
        // Not a page; skip it.
      }
    }
    // Returns null when nothing matches, unlike getNavigationContentOwner, which returns "".
    return navID;
  }

  /**
   * This operation finds the IConfigurationElement based on the value of the object-id element. If
   * there is a matching child, then that element is added to the provided list.
   * 
   * @param objectId
   *            the id to match
   * @param parent
   *            the element to search
   * @param matches
   *            the list containing matching elements
   * @param childName
   *            element name to include in the search, if null is specified then all child elements
   *            are included.
   */
  public static void getElementBySubObjectId(String objectId, IConfigurationElement parent,
      List matches, String childName) {
    // Copies are recognised by the "__TH_COPY" marker in their object-id. The part before the
    // marker, e.g. "abc" for "abc__TH_COPY2", only has to occur somewhere in objectId. An id that
    // begins with the marker gives an empty prefix and so matches any objectId.
    String id = getObjectId(parent);
    if (id != null && id.indexOf("__TH_COPY") != -1
        && objectId.contains(id.substring(0, id.indexOf("__TH_COPY")))) {
      matches.add(parent);
      // given that the parent matched, it is not necessary to search the child elements.
      return;
    }

    // check to see if there is a custom element to search, or allow all child elements to be
    // searched.
    IConfigurationElement[] children = null;
    if (childName == null) {
      children = parent.getChildren();
    } else {
      children = parent.getChildren(childName);
    }

    // The first matching child ends the loop, so its later siblings are neither checked nor
    // searched.
    for (int i = 0; i < children.length; i++) {
      id = getObjectId(children[i]);
      if (id != null && id.indexOf("__TH_COPY") != -1
          && objectId.contains(id.substring(0, id.indexOf("__TH_COPY")))) {
        matches.add(children[i]);
        // given that the child matched, it is not necessary to search further.
        break;
      }
      // Below the immediate children the search goes on with getElementByObjectId. Deeper elements
      // must therefore match exactly or by the part before the marker; the containment rule holds
      // only for parent and its direct children.
      getElementByObjectId(objectId, children[i], matches, childName);
    }
  }

  /**
   * This operation finds the IConfigurationElement based on the value of the object-id element. If
   * there is a matching child, then that element is added to the provided list.
   * 
   * @param objectId
   *            the id to match
   * @param parent
   *            the element to search
   * @param matches
   *            the list containing matching elements
   * @param childName
   *            element name to include in the search, if null is specified then all child elements
   *            are included.
   */
  public static void getElementByObjectId(String objectId, IConfigurationElement parent,
      List matches, String childName) {
    // An element matches when its object-id equals objectId, or when the part before "__TH_COPY"
    // equals it, so "abc__TH_COPY1" matches "abc". A match ends only the current level. Matches
    // found in recursive calls do not stop the caller's loop, so the list can end up with several
    // entries from separate subtrees.
    String id = getObjectId(parent);
    if (id != null) {
      if (id.equals(objectId)) {
        matches.add(parent);
        // given that the parent matched, it is not necessary to search the child elements.
        return;
      } else if (id.indexOf("__TH_COPY") != -1
          && id.substring(0, id.indexOf("__TH_COPY")).equals(objectId)) {
        matches.add(parent);
        // given that the parent matched, it is not necessary to search the child elements.
        return;
      }
    }

    // check to see if there is a custom element to search, or allow all child elements to be
    // searched.
    IConfigurationElement[] children = null;
    if (childName == null) {
      children = parent.getChildren();
    } else {
      children = parent.getChildren(childName);
    }

    for (int i = 0; i < children.length; i++) {
      id = getObjectId(children[i]);
      if (id != null) {
        if (id.equals(objectId)) {
          matches.add(children[i]);
          // given that the child matched, it is not necessary to search further.
          return;
        } else if (id.indexOf("__TH_COPY") != -1
            && id.substring(0, id.indexOf("__TH_COPY")).equals(objectId)) {
          matches.add(children[i]);
          // given that the child matched, it is not necessary to search further.
          return;
        }
      }
      // The recursive call checks the child's own object-id again before descending into its
      // children.
      getElementByObjectId(objectId, children[i], matches, childName);
    }
  }

  /**
   * This operation returns the objectid for the given internal id.
   * 
   * @param componentId
   *            - The internal id used to locate the object-id
   * @param navTree
   *            - The <code>IConfigurationElement</code> containing the portlet-entity elements.
   * @return A string representing the object ID, if found, "" if not found.
   */
  public static String getObjectIDFromInternalId(String componentId, IConfigurationElement navTree) {
    IConfigurationElement[] children = navTree.getChildren("portlet-entity");
    return getObjectIDFromInternalId(componentId, children);
  }

  /**
   * This operation returns the objectid for the given internal id.
   * 
   * @param componentId
   *            - The internal id used to locate the object-id
   * @param components
   *            - The array of <code>IConfigurationElement</code> each containing a
   *            portlet-entity.
   * @return A string representing the object ID, if found, "" if not found.
   */
  public static String getObjectIDFromInternalId(String componentId,
      IConfigurationElement[] components) {
    String objectId;
    for (int i = 0; i < components.length; i++) {
      // if the components id (internal id) is equal to the id passed in then return
      // the objectId.
      if (components[i].getAttribute("id").equals(componentId)) {
        // An entity with the matching id but no object-id does not end the search; later entities
        // are still checked.
        objectId = Util.getObjectId(components[i]);
        if (objectId != null) {
          return objectId;
        }
      }
    }
    return "";
  }

  /**
   * Returns the top level IConfigurationElement tree.
   * 
   * @param id
   *            The id of the extension to get.
   * @param extensionNamespace
   *            The extensionNamespace used.
   * @param extensionPoint
   *            The extension point name used.
   * @param bundleName
   *            The bundleName used.
   * @return The contribution tree for an extension in the form of an
   *         <code>IConfigurationElement</code> or null if there is not contribution information
   *         available.
   */
  public static synchronized IConfigurationElement findConfigElement(String id,
      String extensionNamespace, String extensionPoint, String bundleName) {

    // Synchronized because the loop below removes extensions from the shared registry between
    // lookups. A bundle that is not installed yields null.
    final Bundle bundle = Platform.getBundle(bundleName);
    if (bundle == null) {
      return null;
    }
    // The extension's unique id is the bundle's symbolic name, a '.', then id with every '.'
    // turned into '_'. Bundle "a.b" with id "x.y" gives "a.b.x_y".
    final String sanitizedClassName = id.replace('.', '_');

    final IExtensionRegistry registry = RegistryFactory.getRegistry();

    // Drop any stale, invalid registrations of the extension before using it.
    IExtension ext = registry.getExtension(extensionNamespace, extensionPoint,
        bundle.getSymbolicName() + "." + sanitizedClassName);
    // Keeps removing until the lookup under the same id returns a valid extension or none.
    while (ext != null && !ext.isValid()) {
      registry.removeExtension(ext, null);
      ext = registry.getExtension(extensionNamespace, extensionPoint,
          bundle.getSymbolicName() + "." + sanitizedClassName);
    }

    if (ext == null) {
      return null;
    }
    // Only the first configuration element of the extension is returned; an extension without
    // elements yields null.
    IConfigurationElement[] children = ext.getConfigurationElements();
    if (children.length > 0) {
      return children[0];
    }
    return null;
  }

  /**
   * Returns a String that has been formatted for XML with special characters replaced by their XML
   * entities: e.g. an ampersand character is replaced with '&amp;'.
   * 
   * @param text
   *            the string to format to insure it is valid for XML.
   * @return the new String that has been formatted to be valid XML.
   */
  public static String formatXMLEntities(String text) {
    // Works on a copy of the text. Each of & < > ' " is replaced by its entity, and every other
    // character is kept.
    StringBuffer s = new StringBuffer(text);
    for (int i = 0; i < s.length(); i++) {
      switch (s.charAt(i)) {
      case '&':
        // Replacing in place shifts every later character to the right by the length of the entity
        // minus one.
        s.replace(i, i + 1, XML_AMP);
        // Moves the index to the last character of the inserted entity, so the loop's increment
        // resumes at the next original character. For "a&b", the '&' at index 1 becomes "&amp;", i
        // becomes 5, and the next check is 'b' at index 6.
        i = i + XML_AMP.length() - 1;
        break;
      case '>':
        s.replace(i, i + 1, XML_GT);
        i = i + XML_GT.length() - 1;
        break;
      case '<':
        s.replace(i, i + 1, XML_LT);
        i = i + XML_LT.length() - 1;
        break;
      case '\'':
        s.replace(i, i + 1, XML_APOS);
        i = i + XML_APOS.length() - 1;
        break;
      case '\"':
        s.replace(i, i + 1, XML_QUOTE);
        i = i + XML_QUOTE.length() - 1;
        break;
      default:
        break;
      }
    }
    return s.toString();
  }

  /**
   * 
   * @param values
   *            the values to separte with double colons.
   * @return values separted with double colons.
   */
  public static String getListAsString(String[] values) {
    // An empty array yields null, not "", and {"a","b","c"} gives "a::b::c".
    if (values.length == 0) {
      return null;
    }
    String value = values[0];
    for (int i = 1; i < values.length; i++) {
      value = value + "::" + values[i];
    }
    return value;
  }

  /**
   * Update the specified contributions the supplied properties.
   * 
   * @param data
   *            The ComponentData object reflecing the component to be updated.
   * @param extensionTypes
   *            The extension types which are available for the specified contribution.
   * @param changes
   *            The properties to be updated.
   */
  public static void registerContainerProperties(ComponentData data,
      IExtension[] extensionTypes, Map changes) {

    TopologyHandler handler = Activator.getHandler();

    String[] preference = data.getPreference("com.ibm.rcp.WiredProperties");
    Hashtable properties = new Hashtable();
    for (int i = 0; i < preference.length; i++) {
      String prop = preference[i];
      // Existing entries are keyed by the text between "{id=" and the next '}', so
      // "[{id=sel}{dispname=Sel}]" is stored under "sel". Entries without "{id=" are dropped and
      // not written back. A later entry with the same key replaces an earlier one.
      int id = prop.indexOf("{id=");
      if (-1 != id) {
        id += "{id=".length();
        int end = prop.indexOf('}', id);
        properties.put(prop.substring(id, end), prop);
      }
    }
    for (int eachType = 0; eachType < extensionTypes.length; eachType++) {
      IConfigurationElement[] extensionConfigElements = extensionTypes[eachType]
          .getConfigurationElements();
      for (int eachConfigElement = 0; eachConfigElement < extensionConfigElements.length; eachConfigElement++) {
        if (extensionConfigElements[eachConfigElement].getName().equals("properties")) {
          IConfigurationElement[] children = extensionConfigElements[eachConfigElement]
              .getChildren("property");
          for (int cnt = 0; cnt < children.length; cnt++) {
            IConfigurationElement val = children[cnt];
            String id = val.getAttribute("id");
            // Properties already present in the preference keep their stored text. Only ids
            // missing from it are taken from the extensions' "properties" elements.
            if (properties.get(id) == null) {
              properties.put(id, formatPropertyString(val));
              changes.put(id, "");
            }
          }
        }
      }
    }
    // With no properties at all, the WiredProperties key is left out of changes rather than set to
    // an empty value.
    if (properties.size() > 0) {
      // Hashtable keeps no order, so the joined "::" string need not follow the order of the
      // original preference.
      Enumeration props = properties.elements();
      String propString = null;
      while (props.hasMoreElements()) {
        String propStr = (String) props.nextElement();
        if (propString == null) {
          propString = propStr;
        } else {
          propString += "::" + propStr;
        }
      }
      changes.put("com.ibm.rcp.WiredProperties", propString);
    }
    // The component is addressed by its view ID and component ID joined by ':'. The caller's
    // changes map is modified in place, so it also carries an empty value for every property newly
    // taken from the extensions.
    handler.modifyComponent(changes, data.getViewId() + ":" + data.getId());
  }

  /**
   * Builds one wired property entry. An element with id "sel", no displayname and one content
   * child of type "text" and property "url" gives
   * "[{id=sel}{dispname=sel}{contenttype=text/url}]". Several content children are joined by ','
   * inside one contenttype group, and children lacking type or property are left out.
   */
  private static String formatPropertyString(IConfigurationElement val) {
    StringBuffer buffer = new StringBuffer();
    String id = val.getAttribute("id");
    buffer.append("[{id=" + id + "}");
    String displayName = val.getAttribute("displayname");
    if (displayName == null) {
      displayName = id;
    }
    buffer.append("{dispname=" + displayName + "}");

    IConfigurationElement[] contentTypes = val.getChildren("content");
    boolean groupOpen = false;
    for (int index = 0; index < contentTypes.length; index++) {
      String type = contentTypes[index].getAttribute("type");
      String contentProp = contentTypes[index].getAttribute("property");
      if (contentProp != null && type != null) {
        buffer.append(groupOpen ? "," : "{contenttype=");
        buffer.append(type + "/" + contentProp);
        groupOpen = true;
      }
    }
    if (groupOpen) {
      buffer.append("}");
    }
    buffer.append("]");
    return buffer.toString();
  }

  /**
   * Simple container class used to provide String value finders for a given Navigation string
   * buffer.
   * 
   */
  public static class NavigationBean {

    private String buffer;

    /**
     * Simple constructor for the bean.
     * 
     * @param str
     *            The String buffer used by this class.
     */
    NavigationBean(String str) {
      buffer = str;
    }

    String getValue(String key) {
      // Returns the text from the first "key=" up to the next ']', so "[id=abc][name=x]" gives
      // "abc" for "id". A value containing ']' is cut at it.
      int index = buffer.indexOf(key + "=");
      if (index != -1) {
        String tmp = buffer.substring(index + (key + "=").length(), buffer.length());
        return tmp.substring(0, tmp.indexOf("]"));
      }
      return null;
    }

    /**
     * return the id of this navigation element.
     * 
     * @return the id.
     */
    public String getId() {
      String id = getValue("id");
      if (id != null) {
        // The value is cut after its first '=', which leaves a value without '=' unchanged and
        // turns "a=b" into "b".
        return id.substring(id.indexOf("=") + 1, id.length());
      }
      return null;
    }

    /**
     * return the name of this navigation element.
     * 
     * @return the name.
     */
    public String getName() {
      String name = getValue("name");
      if (name != null) {
        return name.substring(name.indexOf("=") + 1, name.length());
      }
      return null;
    }

    /**
     * return the parent of this navigation element.
     * 
     * @return the parent.
     */
    public String getParent() {
      String parent = getValue("parent");
      if (parent != null) {
        return parent.substring(parent.indexOf("=") + 1, parent.length());
      }
      return null;
    }

    /**
     * return the application of this navigation element.
     * 
     * @return the application.
     */
    public String getApplication() {
      String application = getValue("application");
      if (application != null) {
        return application.substring(application.indexOf("=") + 1, application.length());
      }
      return null;
    }

    /**
     * return the image of this navigation element.
     * 
     * @return the image.
     */
    public String getImage() {
      String image = getValue("image");
      if (image != null) {
        return image.substring(image.indexOf("=") + 1, image.length());
      }
      return null;
    }

    /**
     * return the type of this navigation element.
     * 
     * @return the type.
     */
    public String getType() {
      String type = getValue("type");
      if (type != null) {
        return type.substring(type.indexOf("=") + 1, type.length());
      }
      return null;
    }

    /**
     * return the launcher path of this navigation element.
     * 
     * @return the launcher path.
     */
    public String getLauncherPath() {
      String path = getValue("path");
      if (path != null) {
        return path.substring(path.indexOf("=") + 1, path.length());
      }
      return null;
    }

    /**
     * return true if the autoStart value is present and true.
     * 
     * @return true if this is autostart.
     */
    public boolean isAutoStart() {
      String autoStart = getValue("autoStart");
      if (autoStart != null) {
        // Boolean.valueOf ignores case, so "TRUE" counts; a missing entry or any other text gives
        // false.
        return Boolean.valueOf(autoStart.substring(autoStart.indexOf("=") + 1, autoStart.length()))
            .booleanValue();
      }
      return false;
    }
  }

  /**
   * Used to serialize the Navigation node and convert the given instance.
   * 
   * @param navigation
   *            The navigation node to convert.
   * @param parent
   *            The launcher path for this navigation element. <b>May</b> be null.
   * @return A fully formatted string representing the given Navigation node.
   */
  public static String serializeNavigation(Navigation navigation, String parent) {
    // Fields are joined by string concatenation, so a null id, name, parent, application or type
    // is written as the text "null" and reads back as that text, not as null.
    StringBuffer buffer = new StringBuffer();
    buffer.append("[id=" + navigation.getId() + "]");
    buffer.append("[name=" + navigation.getName() + "]");
    buffer.append("[parent=" + navigation.getParent() + "]");
    buffer.append("[application=" + navigation.getApplication() + "]");
    buffer.append("[type=" + navigation.getType() + "]");

    // autoStart is written only for pages, so other nodes read back as false.
    if (navigation instanceof Page) {
      Page pp = (Page) navigation;
      buffer.append("[autoStart=" + String.valueOf(pp.isAutoStart()) + "]");
    }
    // The parent argument is stored under the "path" key read by getLauncherPath, while
    // "[parent=...]" holds the node's own parent id.
    if (parent != null) {
      buffer.append("[path=" + parent + "]");
    }

    if (navigation.getImage() != null) {
      buffer.append("[image=" + navigation.getImage() + "]");
    }
    return buffer.toString();
  }

  /**
   * Used to deserialize the Navigation node and convert to a simple <code>NavigationBean</code>
   * which provides the ability to ask for individual values of this given serialized string buffer.
   * 
   * @param str
   *            The serialized navigation node string buffer. eg. [id=VII4Fw.FlOUDUZ..5r5p4]
   *            [name=Default_labels] [parent=baTFsQICF47BatKeFPs9Q] [application=DefaultApp] [type=page]
   * @return A NavigationBean which provides value finders for the given serialized string buffer.
   */
  public static NavigationBean deserializeNavigation(String str) {
    return new Util.NavigationBean(str);
  }

  /**
   * Gets the components for a view that should be added to the Shelf View. Condition options exist
   * to filter components that are visible in a Shelf that is opened or just components that are
   * visible in a Shelf that is closed.
   * 
   * @param viewName
   *            the view to search for components in the Shelf.
   * @param includeOpenShelf
   *            condition flag to include components for a view that are visible in a Shelf that is
   *            opened.
   * @param includeClosedShelf
   *            condition flag to include components for a view that are visible in a Shelf that is
   *            closed.
   * @return the component object ids for a view that should be added to the Shelf.
   */
  public static String[] getShelfComponents(String viewName, boolean includeOpenShelf,
      boolean includeClosedShelf) {

    List result = new ArrayList();
    TopologyModel model = ((TopologyHandlerImpl) Activator.getHandler()).getTopologyModel(viewName);
    if (model == null) {
      // A view without a topology model or component tree yields an empty array, never null.
      return new String[0];
    }
    IConfigurationElement componentTree = model.getComponentTree();
    if (componentTree == null) {
      return new String[0];
    }
    IConfigurationElement[] elements = componentTree.getChildren();
    for (int i = 0; i < elements.length; i++) {
      // Check it is not an *extension* so as it has a portletDefinitionRef.
      if (elements[i].getAttribute("portletDefinitionRef") != null) {
        String id = Util.getObjectId(elements[i]);
        ComponentData component = Activator.getHandler().getComponentData(id);
        if (component == null) {
          continue;
        }
        String[] addToShelfProps = component.getPreference("com.ibm.rcp.shelfView");
        // A component goes on the shelf when its first shelfView preference is anything but
        // "false"; with no shelfView preference it is left off.
        if (addToShelfProps.length > 0 && !addToShelfProps[0].equals("false")) {
          if (includeOpenShelf && includeClosedShelf) {
            result.add(id);
            continue;
          }
          String[] visiblePref = component.getPreference("com.ibm.rcp.shelfView.visibility");
          // Any visibility other than "APP_OPEN", including none, counts as closed.
          if (visiblePref.length > 0 && visiblePref[0].equals("APP_OPEN")) { // $NON-NLS-1$
            if (includeOpenShelf) {
              result.add(id);
            }
          } else { // APP_CLOSED
            if (includeClosedShelf) {
              result.add(id);
            }
          }
        }
      }
    }
    return (String[]) result.toArray(new String[result.size()]);
  }

  /**
   * Gets the object-id element value for given component configuration element.
   * 
   * @param component
   *            the component element to get the object-id value.
   * @return the object-id value.
   */
  public static String getObjectId(IConfigurationElement component) {
    // Only the first object-id child counts. The result is null when there is none or it lacks a
    // value attribute.
    IConfigurationElement[] oid = component.getChildren("object-id");
    if (oid != null && oid.length > 0) {
      return oid[0].getAttribute("value"); //$NON-NLS-1$
    }
    return null;
  }

  /**
   * Gets the resource-link element value for given configuration element.
   * 
   * @param config
   *            the element to get the resource-link value.
   * @return the resource-link value.
   */
  public static IConfigurationElement getResourceLink(IConfigurationElement config) {
    IConfigurationElement[] oid = config.getChildren("resource-link");
    if (oid.length > 0) {
      return oid[0];
    }
    return null;
  }

  /**
   * Gets the name element value for given configuration element.
   * 
   * @param config
   *            the element to get the name value.
   * @return the name value.
   */
  public static String getNameValue(IConfigurationElement config) {
    IConfigurationElement[] oid = config.getChildren("name");
    if (oid.length > 0) {
      return oid[0].getAttribute("value"); //$NON-NLS-1$
    }
    return null;
  }

  /**
   * Gets the title element value for given configuration element.
   * 
   * @param config
   *            the element to get the title value.
   * @return the title value.
   */
  public static IConfigurationElement getTitle(IConfigurationElement config) {
    IConfigurationElement[] oid = config.getChildren("title");
    if (oid.length > 0) {
      return oid[0];
    }
    return null;
  }

  /**
   * Gets the description element value for given configuration element.
   * 
   * @param config
   *            the element to get the description value.
   * @return the description value.
   */
  public static IConfigurationElement getDescription(IConfigurationElement config) {
    IConfigurationElement[] oid = config.getChildren("description");
    if (oid.length > 0) {
      return oid[0];
    }
    return null;
  }

  /**
   * <p>
   * Returns <code>java.util.List</code> of the application's <code>Locale</code>s.
   * </p>
   * 
   * @param application
   *            <code>Application</code> the requested <code>Locale</code>s are for.
   * @return <code>java.util.List</code> of the application's <code>java.util.Locale</code>s.
   * @throws ModelException
   */
  public static List getApplicationLocales(String application) throws ModelException {
    // The locales are copied into a new list, so changes to the returned list do not reach the
    // model's list. A ModelException from the service passes to the caller.
    ListModel modelList = Activator.getCAService().getApplication(new GUID(application)).getLocales();
    List list = new ArrayList();
    for (Object obj : modelList) {
      list.add(obj);
    }
    return list;
  }

  /**
   * <p>
   * Returns the Entity portion of the Full View ID for the specified fullViewID.
   * </p>
   * <p>
   * For example, if a fullViewID of <tt>com.ibm.rcp.portletviewer.portletview:Iz7uLQZAnc24vNRT3Odku6.2Hx40_7Srmb7aoU8OGOPs2
   * </tt> is passed in, the result would be
   * <tt>com.ibm.rcp.portletcontainer.app/com.ibm.rcp.portletcontiner.app.portlet.ConfigTestPortlet/Iz7uLQZAnc24vNRT3Odku6.2Hx40_7Srmb7aoU8OGOPs2</tt>
   * </p>
   * @param fullViewId
   *            The Full View ID to get the Entity ID for.
   * @return The Entity ID for the specified Full View ID.
   */
  public static String getEntityIDFromFullViewID(String fullViewId) {

    String id = fullViewId;
    int separator = id.indexOf(':');
    String viewId;
    String entityId;

    if (-1 != separator) {
      viewId = id.substring(0, separator);
      entityId = id.substring(separator + 1);

      // Only portlet view ids are rewritten. Any other view, an id without ':', missing component
      // data, or a missing context root or portlet name returns the input unchanged.
      if ("com.ibm.rcp.portletviewer.portletview".equals(viewId)) {
        // Get both the context root and the portlet name for the component.
        TopologyHandler handler = TopologyHandlerServiceFactory.getService();
        ComponentData data = handler.getComponentData(entityId);
        if (null != data) {
          String[] path = data.getPreference("com.ibm.rcp.portletcontainer.contextRoot");
          String[] name = data.getPreference("portletname");
          if (null != path && 0 < path.length && null != name && 0 < name.length) {
            // See if this entity has been cloned
            // If it has, the name will be altered by having ".$cloned'integerValue' appended
            // We need to strip this off so that all the clones have the same path
            int indexOfClone = name[0].indexOf(".$cloned");
            if (-1 != indexOfClone) {
              name[0] = name[0].substring(0, indexOfClone);
            }
            return path[0] + "/" + name[0] + "/" + entityId;
          }
        }
      }
    }
    // If we get here, then either the fullViewID passed in could not be parsed or it was not a
    // portlet view ID - so just return the fullViewID back
    return id;
  }

  /**
   * Returns the Object ID from the the specified Entity ID.
   * 
   * @param entityId
   *            The entity ID to get the object ID for.
   * @return The object ID.
   */
  public static String getObjectIDFromEntityID(String entityId) {
    // Only the first ':' counts, so "v:a:b" gives "a:b". IDs in the '/' form built by
    // getEntityIDFromFullViewID give the part after the last '/'.
    int separator = entityId.indexOf(':');
    // Check to see if ':' was the separator
    if (-1 == separator) {
      // It was not, check for / which we might have used to
      // form an Entity ID for a portlet.
      separator = entityId.lastIndexOf('/');
    }
    if (-1 != separator) {
      return entityId.substring(separator + 1);
    } else {
      return entityId;
    }
  }

  /**
   * Returns the View ID from the the specified Entity ID.
   * 
   * @param entityId
   *            The entity ID to get the view ID for.
   * @return The view ID.
   */
  public static String getViewIDFromEntityID(String entityId) {
    int separator = entityId.indexOf(':');

    if (-1 != separator) {
      return entityId.substring(0, separator);
    } else {
      // It was not, check for / which we might have used to
      // form an Entity ID for a portlet.
      int separator2 = entityId.lastIndexOf('/');
      if (-1 != separator2) {
        // The '/' form is built only for portlet views, so the portlet view id is returned. An id
        // with neither separator is returned unchanged.
        return "com.ibm.rcp.portletviewer.portletview";
      }
    }
    return entityId;
  }

  /**
   * Returns the root navigation node for the specified navigation node.
   * 
   * @param node
   *            The node to get the root for.
   * @return The root navigation node for the specified navigation node
   */
  public static Navigation getRoot(Navigation node) {
    Navigation current = node;
    String parentId = node.getParent();
    // Every parent id must resolve through NavigationFactory; the walk ends at the first node
    // whose parent is null.
    while (parentId != null) {
      current = NavigationFactory.INSTANCE.getNavigation(parentId);
      parentId = current.getParent();
    }
    return current;
  }

  /**
   * Returns all the children elements under the specified element, including the specified element
   * itself.
   * 
   * @param element
   *            The <code>Navigation</code> element to search.
   * @return An array of <code>Navigation</code> representing all the children under the specified
   *         element.
   */
  public static Navigation[] getAllNavElementsForTree(Navigation element) {

    List list = new ArrayList();
    Navigation[] children = element.getNavigation();
    // Depth-first pre-order with the element itself first. Root R with children A (which holds A1)
    // and B gives R, A, A1, B.
    list.add(element);
    for (int cnt = 0; cnt < children.length; cnt++) {
      list.add(children[cnt]);
      getAllNavElementsForTreeRecursive(children[cnt], list);
    }
    return (Navigation[]) list.toArray(new Navigation[0]);
  }

  /**
   * A tree traversal operation used to add all the descendants of the given element to the list.
   * 
   * @param element
   *            The starting search item, whose children are added.
   * @param list
   *            A list of <code>Navigation</code> objects collected so far.
   */
  private static void getAllNavElementsForTreeRecursive(Navigation element, List list) {
    Navigation[] children = element.getNavigation();
    for (int cnt = 0; cnt < children.length; cnt++) {
      list.add(children[cnt]);
      getAllNavElementsForTreeRecursive(children[cnt], list);
    }
  }
  
  /**
   * Returns the window reference of the navigation content that holds the given component, or
   * null if none is found.
   */
  public static String getWindowIdForComponent(String id) {
    TopologyHandler topoHandler = TopologyHandlerServiceFactory.getService();
    ComponentData data = topoHandler.getComponentData(id);
    if (data == null) {
      return null;
    }
    String navigationId = findNavigationByComponentId(data.getId());
    if (navigationId == null) {
      return null;
    }
    // Get the component definition.
    String componentDefinition = data.getPreference("com.ibm.rcp.id")[0];
 
    Navigation node = topoHandler.getNavigation(navigationId);
    String applicationId = node.getApplication();
    TopologyModel model = ((TopologyHandlerImpl) topoHandler).getTopologyModel(applicationId);
 
    IConfigurationElement element = model.getNavigationTree();
 
    // Look for the target navigation
    List matches = new ArrayList();
    // Only the first matching navigation element is used.
    model.getElementByObjectId(element, navigationId, matches);
    IConfigurationElement navigationContent;
    if (matches.size() != 0) {
      IConfigurationElement matchingNavigation = (IConfigurationElement) matches.get(0);
      // Now we found the navigation, find the navigation content for that component.
      IConfigurationElement[] navigationContents = matchingNavigation
          .getChildren("navigation-content");
      // Find the navigation content referring to the component definition and return its window.
      for (int i = 0; i < navigationContents.length; i++) {
        navigationContent = navigationContents[i];
        String mCompRef = navigationContent.getAttribute("componentDefinitionRef");
        if ((mCompRef == null || !mCompRef.equals(componentDefinition))) {
          continue;
        }

        // The first navigation content referring to the definition decides. Its windowRef is
        // returned even when the attribute is missing, giving null.
        return navigationContent.getAttribute("windowRef");
      }
    }
    return null;
  }
}
