/*
 * Base for navigation nodes, which keep nearly all their state as string preferences in a map
 * keyed by "com.ibm.rcp.*" names, with id and application set at construction. Children are held
 * as id strings and resolved through NavigationFactory on demand; getNavigation prunes ids that no
 * longer resolve or whose node now names a different parent. add rewrites the child's parent
 * through the topology handler service and queues a change event. remove unregisters the subtree
 * and fires a topology change. Multi-valued preferences are stored joined by "::" and split again
 * by getPreference; context data is persisted separately and mirrored into the preferences, and
 * copying is delegated to PrototypeManager.
 */
package com.ibm.rcp.topologyhandler.internal.navigation;

import com.ibm.rcp.internal.util.StringUtils;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.rcp.topologyhandler.internal.Messages;
import com.ibm.rcp.topologyhandler.internal.TopologyHandlerImpl;
import com.ibm.rcp.topologyhandler.internal.Util;
import com.ibm.rcp.topologyhandler.internal.navigation.events.NavigationChangeQueue;
import com.ibm.rcp.topologyhandler.internal.prototype.PrototypeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

public abstract class AbstractNavigationImpl
  implements Navigation
{
  protected String objId;
  protected String type;
  /**
   * Holds id, application, parent, titles, flags and any context entries; a value may hold several
   * entries joined by "::".
   */
  protected Map preferences;
  protected Context context;
  /**
   * Child ids, not node objects; reads and writes synchronize on the list itself.
   */
  protected List children;
  /**
   * Built around this node and used to copy it and its wires.
   */
  protected PrototypeManager pm;
  private static final Logger logger = Logger.getLogger("navigation.context");
  private static final String CLASS_NAME = AbstractNavigationImpl.class.getName();

  AbstractNavigationImpl(String id, String app) {
    this.children = new ArrayList();

    this.preferences = new HashMap();
    this.preferences.put("com.ibm.rcp.application", app);
    this.preferences.put("com.ibm.rcp.id", id);

    this.pm = new PrototypeManager(this);
  }

  /**
   * Pruning happens while the list lock is held. For example, if this node is "p1" and a child
   * node now reports parent "p2", that child's id is removed from the list for good rather than
   * just skipped.
   */
  public Navigation[] getNavigation()
  {
    List result = new ArrayList();
    synchronized (this.children) {
      Iterator it = this.children.iterator();
      while (it.hasNext()) {
        String id = (String)it.next();
        Navigation node = NavigationFactory.INSTANCE.getNavigation(id);
        if ((node == null) || (node.getParent() == null) || (!node.getParent().equals(getId())))
        {
          it.remove();
        } else {
          result.add(node);
        }
      }
    }
    return (Navigation[])result.toArray(new Navigation[0]);
  }

  public String getId() {
    return (String)this.preferences.get("com.ibm.rcp.id");
  }

  public String getApplication()
  {
    return (String)this.preferences.get("com.ibm.rcp.application");
  }

  public void setParent(String parent) {
    this.preferences.put("com.ibm.rcp.parent", parent);
  }

  /**
   * Takes the first "::"-separated value, so a parent stored as "a::b" reads as "a"; returns null
   * when unset or empty.
   */
  public String getParent() {
    String[] parents = getPreference("com.ibm.rcp.parent");
    if (parents.length > 0) {
      return parents[0];
    }
    return null;
  }

  public String getType() {
    return this.type;
  }

  /**
   * Stored only under the default locale's language, for example "com.ibm.rcp.title.de", never
   * under a language and country key.
   */
  public void setName(String name) {
    this.preferences.put("com.ibm.rcp.title." + Locale.getDefault().getLanguage(), name);
  }

  /**
   * Tries the full locale key, then the first two characters of the locale; returns null when
   * neither exists.
   */
  public String getDescription(String locale) {
    String title = null;

    String[] nameArr = getPreference("com.ibm.rcp.description." + locale);
    if (nameArr.length == 0) {
      nameArr = getPreference("com.ibm.rcp.description." + locale.substring(0, 2));
    }

    if (nameArr.length > 0)
      title = nameArr[0];
    else {
      title = null;
    }
    return title;
  }

  /**
   * The lookup order for "pt_BR" is title.pt_BR, title.pt-BR, title.pt, then title.en, then null.
   * A locale shorter than two characters logs a warning and skips the language-only step.
   */
  public String getTitle(String locale) {
    logger.entering(CLASS_NAME, "getTitle", locale);

    String title = null;
    String[] titleArr = null;

    titleArr = getPreference("com.ibm.rcp.title." + locale);
    if (titleArr.length == 0) {
      String dashedLocale = locale.replace("_", "-");
      titleArr = getPreference("com.ibm.rcp.title." + dashedLocale);
      if (titleArr.length == 0)
      {
        if (locale.length() >= 2)
          titleArr = getPreference("com.ibm.rcp.title." + locale.substring(0, 2));
        else {
          logger.logp(Level.WARNING, CLASS_NAME, "getTitle", NLS.bind(Messages.key_invalid_locale_setting, locale));
        }

      }

    }

    if (titleArr.length > 0) {
      title = titleArr[0];
      logger.exiting(CLASS_NAME, "getTitle", title);
      return title;
    }

    if (logger.isLoggable(Level.FINE)) {
      logger.logp(Level.FINE, CLASS_NAME, "getTitle", "Unable to find a title with the locale = " + locale + " so attempting to return the English title");
    }

    titleArr = getPreference("com.ibm.rcp.title." + "en");

    if (titleArr.length > 0) {
      title = titleArr[0];
      logger.exiting(CLASS_NAME, "getTitle", title);
      return title;
    }

    title = null;
    logger.exiting(CLASS_NAME, "getTitle", "Unable to find an English title so return null which will result in the page ID as the title");
    return title;
  }

  /**
   * Locale.getCountry returns an empty string rather than null, so for a locale with language "fr"
   * and no country the string becomes "fr_". getTitle then finds a title only through its
   * two-letter or English fallback.
   */
  public String getName()
  {
    logger.entering(CLASS_NAME, "getName");

    Locale current = Locale.getDefault();
    if (logger.isLoggable(Level.FINE)) {
      logger.logp(Level.FINE, CLASS_NAME, "getName", "Current locale data: language=" + current.getLanguage() + " and country=" + current.getCountry());
    }

    String localeString = current.getLanguage();
    if (current.getCountry() != null) {
      localeString = localeString + "_" + current.getCountry();
    }

    logger.exiting(CLASS_NAME, "getName", localeString);
    return getTitle(localeString);
  }

  public void add(Navigation child)
  {
    add(child, true);
  }

  /**
   * The child's parent and application are rewritten through modifyNavigation only when its parent
   * differs from this id, after trimming both. The id is added to the children list at most once.
   * With notifyServiceRegistry, an event of type 0 is queued and processed at once.
   */
  public void add(Navigation child, boolean notifyServiceRegistry) {
    String childParentId = child.getParent() == null ? null : child.getParent().trim();
    String thisId = getId().trim();
    TopologyHandlerImpl impl = (TopologyHandlerImpl)TopologyHandlerServiceFactory.getService();

    if ((childParentId == null) || (!childParentId.equals(thisId))) {
      Map map = child.toMap();
      map.put("com.ibm.rcp.parent", getId());
      map.put("com.ibm.rcp.application", getApplication());
      impl.modifyNavigation(map, child.getId());
    }

    synchronized (this.children) {
      if (!this.children.contains(child.getId())) {
        this.children.add(child.getId());
      }
    }

    if (notifyServiceRegistry) {
      NavigationChangeQueue.INSTANCE.put(0, child.getId());
      NavigationChangeQueue.INSTANCE.processChanges();
    }
  }

  /**
   * The child must be an AbstractNavigationImpl or the cast throws. Its id leaves this list, it is
   * unregistered from NavigationFactory, then its descendants are handled, and an event of type 3
   * is fired with the child's application.
   */
  public void remove(Navigation child) {
    synchronized (this.children) {
      this.children.remove(child.getId());
    }

    NavigationFactory.INSTANCE.removeNavigation(child.getId());
    removeRecursive((AbstractNavigationImpl)child);

    ((TopologyHandlerImpl)TopologyHandlerServiceFactory.getService()).fireTopologyChangeEvent(3, child.getApplication());
  }

  /**
   * For each current child, remove is called on that child's parent, so every descendant also
   * unregisters and fires its own change event.
   */
  private void removeRecursive(Navigation parent)
  {
    Navigation[] children = parent.getNavigation();
    for (int i = 0; i < children.length; i++) {
      ((AbstractNavigationImpl)parent).remove(children[i]);

      NavigationFactory.INSTANCE.removeNavigation(children[i].getId());
      removeRecursive(children[i]);
    }
  }

  public void setHidden(boolean hidden)
  {
    String value = String.valueOf(hidden);
    synchronized (this.preferences) {
      this.preferences.put("com.ibm.rcp.hidden", value);
    }
  }

  /**
   * Unset means visible; Boolean.valueOf yields true only for "true", ignoring case.
   */
  public boolean isHidden() {
    String[] result = getPreference("com.ibm.rcp.hidden");
    if (result.length == 0) {
      return false;
    }

    return Boolean.valueOf(result[0]).booleanValue();
  }

  public void setImage(String url) {
    this.preferences.put("com.ibm.portal.PageIcon", url);
  }

  public String getImage() {
    String[] images = getPreference("com.ibm.portal.PageIcon");
    if (images.length > 0) {
      return images[0];
    }
    return null;
  }

  public abstract String toString();

  public void setPreference(String key, String value)
  {
    synchronized (this.preferences) {
      this.preferences.put(key, value);
    }
  }

  /**
   * Missing or empty values give an empty array; "a::b" gives two entries, and each passes through
   * StringUtils.doStringSubstitution. The lock is held only while reading the raw value.
   */
  public String[] getPreference(String key) {
    List result = new ArrayList();

    String value = null;
    synchronized (this.preferences) {
      value = (String)this.preferences.get(key);
    }
    if ((value != null) && (value.length() != 0)) {
      if (value.indexOf("::") != -1) {
        String[] preferences = value.split("::");
        for (int i = 0; i < preferences.length; i++)
          result.add(StringUtils.doStringSubstitution(preferences[i]));
      }
      else {
        result.add(StringUtils.doStringSubstitution(value));
      }
    }
    return (String[])result.toArray(new String[0]);
  }

  /**
   * Copies each context entry into the preferences using toString on key and value.
   */
  private void setContextPreferences() {
    Iterator it;
    Map.Entry entry;
    if (this.context != null) {
      for (it = this.context.getData().entrySet().iterator(); it.hasNext(); ) {
        entry = (Map.Entry)it.next();
        setPreference(entry.getKey().toString(), entry.getValue().toString());
      }
    }
  }

  public Context getContext() {
    return this.context;
  }

  public void setContributeToLauncher(boolean value) {
    String val = String.valueOf(value);
    synchronized (this.preferences) {
      this.preferences.put("com.ibm.rcp.launcher", val);
    }
  }

  /**
   * A hidden node never contributes, whatever the launcher flag says; an unset flag also gives
   * false.
   */
  public boolean contributeToLauncher()
  {
    if (isHidden()) {
      return false;
    }

    String[] result = getPreference("com.ibm.rcp.launcher");
    if (result.length == 0) {
      return false;
    }

    return Boolean.valueOf(result[0]).booleanValue();
  }

  /**
   * Two nodes are equal when their ids match; a non-Navigation argument causes a
   * ClassCastException that is caught and answered with false.
   */
  public boolean equals(Object o)
  {
    try
    {
      Navigation nav = (Navigation)o;
      if (nav == null) {
        return false;
      }
      if (!getId().equals(nav.getId())) {
        return false;
      }

      return true; } catch (ClassCastException e) {
    }
    return false;
  }

  /**
   * The old context's keys are removed from the preferences before it is destroyed, because they
   * are read from the old context's data. A new Context keyed by this node's id is then filled,
   * which casts each key and value to String. Finally its entries are mirrored into the
   * preferences.
   */
  public void setContext(Map context)
  {
    Iterator it;
	Map.Entry entry;
    if (this.context != null) {
      for (it = this.context.getData().entrySet().iterator(); it.hasNext(); ) {
        entry = (Map.Entry)it.next();
        synchronized (this.preferences) {
          this.preferences.remove(entry.getKey());
        }
        logger.fine("Removing context entry " + entry.getKey());
      }

      this.context.destroy();
      this.context = null;
    }

    this.context = new Context(this);

    for (it = context.entrySet().iterator(); it.hasNext(); ) {
      entry = (Map.Entry)it.next();
      this.context.putValue((String)entry.getKey(), (String)entry.getValue());
    }

    setContextPreferences();
  }

  /**
   * Returns a snapshot of the keys taken under the preferences lock.
   */
  public String[] getPreferenceKeys() {
    List result = new ArrayList();

    synchronized (this.preferences) {
      for (Iterator it = this.preferences.entrySet().iterator(); it.hasNext(); ) {
        Map.Entry entry = (Map.Entry)it.next();
        result.add(entry.getKey());
      }
    }

    return (String[])result.toArray(new String[0]);
  }

  public Navigation copy(boolean recursive) {
    return copy(recursive, true, new HashMap());
  }

  /**
   * PrototypeManager copies this node, and the visited map is shared with every nested copy. When
   * recursive, descendants are copied under the copy and wires are copied if asked. The copy's
   * parent is then cleared so it becomes a root; a non-recursive copy keeps whatever parent
   * PrototypeManager gave it.
   */
  public Navigation copy(boolean recursive, boolean copyWires, Map visited) {
    AbstractNavigationImpl copy = (AbstractNavigationImpl)this.pm.copyNavigation(null, null, null, visited);

    if (recursive) {
      copyRecursive(this, copy, visited);

      if (copyWires) {
        copyWires(visited);
      }

      copy.setParent(null);
    }

    return copy;
  }

  /**
   * Asks each node's PrototypeManager to copy its plain, shelf and dynamic wires, using the same
   * visited map as the node copies.
   */
  public void copyWires(Map visited) {
    Navigation[] navElements = Util.getAllNavElementsForTree(this);
    for (int i = 0; i < navElements.length; i++)
      if ((navElements[i] instanceof AbstractNavigationImpl)) {
        AbstractNavigationImpl impl = (AbstractNavigationImpl)navElements[i];
        impl.pm.copyWires(visited);
        impl.pm.copyShelfWires(visited);
        impl.pm.copyDynamicWires(visited);
      }
  }

  /**
   * Depth-first: each copy is attached through add, which also rewrites its parent and queues a
   * change event, before its own children are copied.
   */
  protected static void copyRecursive(Navigation src_tree, Navigation target_tree, Map visited)
  {
    List children = Arrays.asList(src_tree.getNavigation());

    for (Iterator it = children.iterator(); it.hasNext(); ) {
      Navigation child = (Navigation)it.next();
      AbstractNavigationImpl impl = (AbstractNavigationImpl)child;
      Navigation copy = impl.pm.copyNavigation(null, null, null, visited);
      target_tree.add(copy);
      copyRecursive(child, copy, visited);
    }
  }

  /**
   * Multi-valued preferences are joined by Util.getListAsString; context data is put last, so it
   * overwrites preferences with the same key.
   */
  public Map toMap() {
    Map result = new HashMap();

    String[] keys = getPreferenceKeys();
    for (int i = 0; i < keys.length; i++) {
      result.put(keys[i], Util.getListAsString(getPreference(keys[i])));
    }

    Context c = getContext();
    if (c != null) {
      Map map = c.getData();
      if ((map != null) && (map.size() > 0)) {
        result.putAll(map);
      }

    }

    return result;
  }
}
