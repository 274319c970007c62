/*
 * Plugs a preference node type into the Eclipse preference tree, backed by one Base64-named ".mss"
 * properties file per qualifier under the plugin's storage location. A node whose absolute path
 * has at least two segments takes the second segment as its qualifier and works out a "matching
 * standard" node elsewhere in the root tree. Reads check this node's own values first, then the
 * scopes above it in the platform lookup order, then the matching standard node. Writes, removals,
 * clears and listeners go to the matching standard node, and a write is dropped when
 * ManagedSettingsScope reports the key read-only.
 */
package com.ibm.rcp.managedsettings.internal;

import com.ibm.rcp.internal.util.BASE64Decoder;
import com.ibm.rcp.internal.util.BASE64Encoder;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.managedsettings.internal.util.FileUtils;
import com.ibm.rcp.managedsettings.internal.util.Messages;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.internal.preferences.EclipsePreferences;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.osgi.util.NLS;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class ManagedSettingsPreferences extends EclipsePreferences {

  /**
   * Read once, when the class loads. It is the directory that initializeChildren lists and the
   * parent of every computed file location.
   */
  private static IPath rootLocation = ManagedSettingsPlugin.getStorageLocation();
  private static final String MS_FILE_EXTENSION = "mss";

  /**
   * Set lazily by getLocation. save returns without writing while this is still null, so nothing
   * is saved until getLocation has run on this node.
   */
  private IPath location = null;
  /**
   * Static, so only the first instance that has a parent lists the storage directory. Every later
   * instance skips the listing, and the flag is set in a finally block even if the listing throws.
   */
  private static boolean initialized = false;
  /**
   * Number of segments in absolutePath(). Below 2 the node has no qualifier and no matching-node
   * information.
   */
  private int segmentCount = 0;
  private String _qualifier = null;
  /**
   * Ancestor cached by getLoadLevel on its first successful call.
   */
  private IEclipsePreferences loadLevel;

  /**
   * Holds node names only, not full paths, so any two nodes with equal names count as loaded once
   * either one has been loaded.
   */
  private static Set loadedNodes = Collections.synchronizedSet(new HashSet());

  // ms additions
  private ManagedSettingsScope msScope = null;

  /**
   * Path segments below the matching scope, joined with encodePath. It stays null when
   * segmentCount is below 2 or when the root children cannot be read.
   */
  private String _scopelessPath = null;
  /**
   * Name of the root child whose name equals the qualifier, or "instance" when no such child
   * exists.
   */
  private String _matchingStandardScope = null;

  /**
   * Cached result of getMatchingStandardNode. It is cleared only by resetMatchingStandardNode.
   */
  private IEclipsePreferences _matchingStandardNode = null;

  private static final String CLAZZ_NAME = ManagedSettingsPreferences.class.getName();
  private static Logger _logger = Logger.getLogger("com.ibm.rcp.managedsettings");

  public ManagedSettingsPreferences() {
    super();
  }

  protected EclipsePreferences internalCreate(
      EclipsePreferences nodeParent, String nodeChild, Object context) {
    return new ManagedSettingsPreferences(nodeParent, nodeChild, context);
  }

  /**
   * Children are read from disk before the path is examined. For a node with fewer than two
   * segments, _qualifier, msScope and the matching-node fields all stay null.
   */
  public ManagedSettingsPreferences(EclipsePreferences parent, String name, Object context) {
    super(parent, name);
    initializeChildren();
    String absPath = absolutePath();
    segmentCount = getSegmentCount(absPath);
    if (segmentCount < 2) return;
    _qualifier = getSegment(absPath, 1);

    msScope = new ManagedSettingsScope();

    initMatchingNodeInfo();
  }

  /*
   * Initialize the _matchingStandardScope and _scopelessPath fields
   */

  private void initMatchingNodeInfo() {
    final String methodName = "initMatchingNodeInfo";
    if (segmentCount < 2) return;
    String absPath = absolutePath();
    String qualifier = getSegment(absPath, 1);

    // find matching standard node (if it exists)
    IEclipsePreferences preferences = Platform.getPreferencesService().getRootNode();
    try {
      String[] childScopeNames = preferences.childrenNames();
      for (int i = 0; i < childScopeNames.length; i++) {
        // These two names are never chosen, so a qualifier equal to either of them falls through
        // to "instance".
        if ("instance".equals(childScopeNames[i]) || "ManagedSettings".equals(childScopeNames[i]))
          continue;
        if (qualifier.equals(childScopeNames[i])) {
          _matchingStandardScope = qualifier;
          break;
        }
      }
      // matching node is guaranteed to at least be in 'instance' scope.
      if (_matchingStandardScope == null) {
        _matchingStandardScope = "instance";
      }
      // Example: for path scope/q/a with no root child named q, the scope is "instance" and the
      // loop joins q and a. If a root scope named q exists, index moves to 2 and only a is joined.
      int index = 1; // start at qualifier
      if (!_matchingStandardScope.equals("instance")) index++;
      for (; index < segmentCount; index++)
        _scopelessPath = encodePath(_scopelessPath, getSegment(absPath, index));

    } catch (BackingStoreException bse) {
      // On failure the fields may be left null. searchScopes then logs an invalid node name and
      // returns null.
      _logger.logp(
          Level.SEVERE,
          CLAZZ_NAME,
          methodName,
          NLS.bind(Messages.error_instantiating_node, absPath),
          bse);
    }
  }

  /**
   * Clear the cached MatchingStandardNode.
   *
   */
  public void resetMatchingStandardNode() {
    // Call this when the standard tree may have changed, so that the next lookup resolves the node
    // again.
    _matchingStandardNode = null;
  }

  /**
   * Get the corresponding standard node.
   *
   * @param create boolean
   * @return IEclipsePreferences
   */
  public IEclipsePreferences getMatchingStandardNode(boolean create) {
    final String methodName = "getMatchingStandardNode";

    // Once a node has been found it is returned for every later call, whatever value create has.
    if (_matchingStandardNode != null) {
      return _matchingStandardNode;
    }

    if (_matchingStandardScope == null) {
      return _matchingStandardNode;
    }

    IEclipsePreferences preferences = Platform.getPreferencesService().getRootNode();

    try {
      // A null result from here is not cached, so a later call with create true can still build
      // the node.
      if (!preferences.nodeExists(_matchingStandardScope) && !create) {
        return _matchingStandardNode;
      }
      preferences = (IEclipsePreferences) preferences.node(_matchingStandardScope);

      try {
        // Without a scopeless path, the scope node itself is the match.
        if (_scopelessPath != null) {
          if (preferences != null && (preferences.nodeExists(_scopelessPath) || create))
            _matchingStandardNode = (IEclipsePreferences) preferences.node(_scopelessPath);
        } else {
          _matchingStandardNode = preferences;
        }
      } catch (BackingStoreException ex) {
        StringBuffer matching =
            new StringBuffer()
                .append(_matchingStandardScope)
                .append('/')
                .append(_scopelessPath);
        _logger.logp(
            Level.SEVERE,
            CLAZZ_NAME,
            methodName,
            NLS.bind(Messages.error_reading_store, matching),
            ex);
      }

    } catch (BackingStoreException ex) {
      _logger.logp(
          Level.SEVERE,
          CLAZZ_NAME,
          methodName,
          NLS.bind(Messages.error_reading_store, _matchingStandardScope),
          ex);
    }

    return _matchingStandardNode;
  }

  /**
   * The lookup is by name, matching the key that loaded() adds.
   */
  protected boolean isAlreadyLoaded(IEclipsePreferences node) {
    return loadedNodes.contains(node.name());
  }

  protected void loaded() {
    loadedNodes.add(this.name());
  }

  /**
   * When rootLocation is null, computeLocation returns null every time and location is never set.
   */
  protected IPath getLocation() {
    if (location == null) {
      location = computeLocation(rootLocation, _qualifier);
    }
    return location;
  }

  /**
   * Determines the set of all child keys at the given location in the file system, and returns them
   * as an array of strings. Only files ending in ".mss" are considered; their names are decoded
   * after the extension is stripped.
   */
  protected List<String> computeChildren(IPath location) {
    final String methodName = "computeChildren";
    // A null location gives an empty, immutable list.
    if (location == null) return Collections.emptyList();
    IPath dir = location;
    // collect the set of existing children based on existing files
    ArrayList children = new ArrayList();
    File[] listFiles = dir.toFile().listFiles();
    // listFiles returns null when the directory does not exist, which gives an empty result.
    if (listFiles != null) { // Listing the files will return null if the source file
      // doesn't exist
      for (int i = 0; i < listFiles.length; i++) {
        if (listFiles[i].isFile()) {
          String listingName = listFiles[i].getName();
          if (listingName.endsWith("." + MS_FILE_EXTENSION)) {
            // Strips the dot and the extension. For example, "abc.mss" has length 7, so
            // substring(0, 7 - 1 - 3) yields "abc".
            String subString =
                listingName.substring(0, listingName.length() - 1 - MS_FILE_EXTENSION.length());

            String fileName = null;
            try {
              // The decoded bytes become a String in the platform default charset. The result is a
              // qualifier name, added as a child.
              fileName =
                  new String(BASE64Decoder.decode(subString));
            } catch (UnsupportedEncodingException e) {
              if (_logger.isLoggable(Level.WARNING))
                _logger.logp(
                    Level.WARNING,
                    CLAZZ_NAME,
                    methodName,
                    NLS.bind(Messages.error_reading_store, listingName),
                    e);
              // A name that cannot be decoded has its file deleted, so later listings do not meet
              // it again.
              listFiles[i].delete(); // remove the file so we won't try to read it anymore
              continue;
            }
            children.add(fileName);
          }
        }
      }
    }
    return children;
  }

  protected IPath computeLocation(IPath rootLocation, String qualifier) {
    String fileName = null;
    try {
      // If encoding fails, the raw qualifier is used as the file name instead.
      fileName = BASE64Encoder.encode(qualifier);
    } catch (UnsupportedEncodingException e) {
      fileName = qualifier;
    }

    return rootLocation == null
        ? null
        : rootLocation.append(fileName).addFileExtension(MS_FILE_EXTENSION);
  }

  /**
   * Gives the full path of this node's ".mss" file, as getLocation computes it.
   */
  public String getFileName() {
    return getLocation().toString();
  }

  protected IEclipsePreferences getLoadLevel() {
    if (loadLevel == null) {
      if (_qualifier == null) return null;
      IEclipsePreferences start = this;
      // Walks up segmentCount - 2 parents. For scope/q/a/b (4 segments) it climbs twice and
      // reaches scope/q, the node that owns the qualifier's file.
      for (int i = 2; i < segmentCount; i++) {
        start = (IEclipsePreferences) start.parent();
      }
      loadLevel = start;
    }
    return loadLevel;
  }

  /**
   * Initialize children of this node if necessary.
   */
  protected void initializeChildren() {
    if (initialized) return;
    // The root node, which has no parent, never lists the directory.
    if (parent == null) return;
    try {
      synchronized (this) {
        // determine the set of children and add them to our child list
        List<String> childArray = computeChildren(rootLocation);

        for (int i = 0; i < childArray.size(); i++) {
          addChild(childArray.get(i), null);
        }
      }
    } finally {
      initialized = true;
    }
  }

  protected void load(IPath location) throws BackingStoreException {
    Properties fromDisk = loadProperties(location);
    convertFromProperties(this, fromDisk, false);
  }

  /**
   * An unreadable file never raises an error from here. The result is then an empty Properties,
   * the file is deleted, and an immediate update is scheduled.
   */
  protected static Properties loadProperties(IPath location) throws BackingStoreException {
    final String methodName = "loadProperties";
    Properties result = new Properties();
    File prefFile = location.toFile();
    if (!FileUtils.loadStatePropsFile(result, prefFile)) {
      String message;
      String suspectName = prefFile.getName();
      String minusExtension =
          suspectName.substring(0, suspectName.length() - MS_FILE_EXTENSION.length() - 1);
      try {
        // If decoding fails, the log message keeps the encoded name.
        minusExtension =
            new String(
                BASE64Decoder.decode(minusExtension));
      } catch (UnsupportedEncodingException e) {
      }
      message = NLS.bind(Messages.error_reading_store, minusExtension);
      _logger.logp(Level.SEVERE, CLAZZ_NAME, methodName, message);
      prefFile.delete();
      UpdateJob.INSTANCE.scheduleImmediateUpdate();
    }
    return result;
  }

  protected void save() throws BackingStoreException {
    // nothing can be done if the path is null
    if (location == null) {
      return;
    }

    // create a properties object with this node's preferences
    Properties table = convertToProperties(new Properties(), "");

    // nothing to do if we have no properties
    if (table.isEmpty()) {
      // remove the property file from disk if there is one
      if (location.toFile().exists()) {
        location.toFile().delete();
      }
      return;
    }
    // ensure that we specify the version
    table.put("eclipse.preferences.version", "1");

    File file = location.toFile();
    File dir = file.getParentFile();
    // dir will be null if we are at the root of the file system
    if (dir == null) {
      return;
    }
    dir.mkdirs();
    // A failed write is reported to the caller as a BackingStoreException naming this node's path.
    if (!FileUtils.writeStatePropsFile(table, new File(location.toOSString()))) {
      String message = NLS.bind(Messages.error_writing_store, this.absolutePath());
      throw new BackingStoreException(message);
    }
  }

  /**
   * The super* methods reach EclipsePreferences storage directly, bypassing the overrides below
   * that redirect to the standard node.
   */
  protected void superPut(String key, String value) {
    super.put(key, value);
  }

  public void superClear() {
    super.clear();
  }

  public void superRemove(String key) {
    super.remove(key);
  }

  public String superGet(String key, String def) {
    return super.get(key, def);
  }

  public String[] superKeys() {
    return super.keys();
  }

  // ------------- MS override methods ------------//
  public String[] keys() {
    final String methodName = "keys";
    String[] results = new String[] {};
    // Returns the matching standard node's keys, not this node's own keys. The result is empty
    // when there is no such node or reading it fails.
    IEclipsePreferences std = getMatchingStandardNode(false);
    try {
      if (std != null) results = std.keys();
    } catch (BackingStoreException ex) {
      _logger.logp(
          Level.SEVERE,
          CLAZZ_NAME,
          methodName,
          NLS.bind(Messages.error_reading_store, std.absolutePath()),
          ex);
      results = new String[] {};
    }
    return results;
  }

  public String[] superChildrenNames() throws BackingStoreException {
    return super.childrenNames();
  }

  /**
   * Implement the lookup heuristics in the order defined by the search path.
   *
   * @param top IPreferences
   * @param key String
   */
  private String searchScopes(Preferences top, String key) {
    final String methodName = "searchScopes";
    String value = null;

    IPreferencesService ps = Platform.getPreferencesService();
    if (_scopelessPath == null) {
      _logger.logp(
          Level.SEVERE,
          CLAZZ_NAME,
          methodName,
          NLS.bind(Messages.error_invalid_node_name, absolutePath()));
      return null;
    }
    // Each scope name is tried in the platform's order for this path and key, and the first
    // non-null value wins.
    String[] order = ps.getLookupOrder(_scopelessPath, key);

    for (int i = 0; i < order.length; i++) {
      if (order[i].equals("project")) {
        // skip over this one since it only applies to scoped lookups
        continue;
      }

      // skip only the top scoped preferences node (scope = "instance")
      if (top instanceof ManagedSettingsPreferences) {
        if ("instance".equals(order[i])) {
          continue;
        }
      }
      try {
        if (top.nodeExists(order[i])) { // otherwise skip, node does not exist
          Preferences node = top.node(order[i]);
          // For "default" the subpath is not checked first, so node() may create it before
          // reading.
          if (order[i].equals("default") || node.nodeExists(_scopelessPath)) {
            // get child node (skip check for 'default' since it corresponds to
            // the root node)
            node = node.node(_scopelessPath);

            if (node instanceof ManagedSettingsPreferences) {
              // internalGet reads the stored value directly. Calling get here would start the
              // scope search over again.
              value = ((ManagedSettingsPreferences) node).internalGet(key);
            } else {
              value = node.get(key, null);
            }

            if (value != null) {
              // Value was found, break out of loop
              break;
            }
          }
        }
      } catch (BackingStoreException ex) {
        StringBuffer searchPath =
            new StringBuffer()
                .append(top.absolutePath())
                .append('/')
                .append(order[i])
                .append('/')
                .append(_scopelessPath);
        // A failure in one scope is logged and the loop goes on to the next scope.
        _logger.logp(
            Level.SEVERE,
            CLAZZ_NAME,
            methodName,
            NLS.bind(Messages.error_reading_store, searchPath.toString()),
            ex);
      }
    }

    return value;
  }

  // Looks the key up in this node and then in the scopes above it, without
  // falling back to the matching standard node.
  public String getFromLockedScopes (String key) {
	    // Try to find the key/value pair in the inheritance tree.
	    String value = null;

	    // try the direct value from the first level
	    value = internalGet(key);

	    // continue up the chain if not found
	    if (value == null) {
	      // Searches from the parent, so the scopes tried are the parent's children in lookup
	      // order.
	      value = searchScopes(parent(), key);
	    }

	    return value;	  
  }

  public String get(String key, String defaultValue) {
	  
    // Try to find the key/value pair in the inheritance tree.
    String value = getFromLockedScopes (key);

    if (value == null) {
      // For a non-instance match, the standard node supplies the default itself. For "instance",
      // the whole root lookup order is searched instead.
      if (!"instance".equals(_matchingStandardScope)) {
        // try using the specified node and continue
        IEclipsePreferences std = getMatchingStandardNode(false);
        if (std != null) {
          value = std.get(key, defaultValue);
        }
      } else {
        value = searchScopes(Platform.getPreferencesService().getRootNode(), key);
      }
    }

    // Any miss, including a missing standard node, ends with defaultValue.
    if (value == null) {
      value = defaultValue;
    }

    return value;
  }

  // ------------- *MS* override methods ------------/

  public boolean getBoolean(String key, boolean defaultValue) {
    // The default passes through get as "true" or "false", so it survives the check below.
    final String $default = Boolean.toString(defaultValue);
    String result = get(key, $default);
    // Only "true" in any case, or "1", gives true. For example, "yes" gives false even when
    // defaultValue is true.
    if ("TRUE".equalsIgnoreCase(result) || "1".equals(result)) {
      return true;
    }
    return false;
  }

  public byte[] getByteArray(String key, byte[] defaultValue) {
    byte[] result = defaultValue;
    String value = get(key, null);
    if (value != null) {
      try {
        // A value that will not decode gives defaultValue.
        result =
            BASE64Decoder.decode(value);
      } catch (UnsupportedEncodingException e) { /* fall through to return default */
      }
    }
    return result;
  }

  public double getDouble(String key, double defaultValue) {
    double result = defaultValue;
    String value = get(key, null);
    if (value != null) {
      try {
        result = Double.parseDouble(value);
      } catch (NumberFormatException e) { /* fall through to return default */
      }
    }
    return result;
  }

  public float getFloat(String key, float defaultValue) {
    float result = defaultValue;
    String value = get(key, null);
    if (value != null) {
      try {
        result = Float.parseFloat(value);
      } catch (NumberFormatException e) { /* fall through to return default */
      }
    }
    return result;
  }

  public int getInt(String key, int defaultValue) {
    int result = defaultValue;
    String value = get(key, null);
    if (value != null) {
      try {
        // A malformed value gives the default. For example, "12.5" read through getInt returns
        // defaultValue.
        result = Integer.parseInt(value);
      } catch (NumberFormatException e) { /* fall through to return default */
      }
    }
    return result;
  }

  public long getLong(String key, long defaultValue) {
    long result = defaultValue;
    String value = get(key, null);
    if (value != null) {
      try {
        result = Long.parseLong(value);
      } catch (NumberFormatException e) { /* fall through to return default */
      }
    }
    return result;
  }

  // ---------------------------------------------------//

  private boolean isLocked(String key) {
    // The read-only check is keyed by the scopeless path and the key. It is used by remove.
    return msScope.isReadOnly(_scopelessPath, key);
  }

  private boolean isLockedPut(String key) {
    boolean r = false;
    if (msScope.isReadOnly(_scopelessPath, key)) {
      // The message is bound with the path first and the key second.
      logIllegalPut(_scopelessPath, key);
      r = true;
    }
    return r;
  }

  public void put(String key, String newValue) {
    if (isLockedPut(key)) return;
    // The comparison is against the effective value, which may be inherited or locked, so setting
    // a value equal to the inherited one writes nothing.
    String oldValue = get(key, null);
    if (oldValue == null || !oldValue.equals(newValue)) {
      getMatchingStandardNode(true).put(key, newValue);
    }
  }

  public void putBoolean(String key, boolean newValue) {
    if (isLockedPut(key)) return;
    String oldValue = get(key, null);
    if (oldValue == null) {
      getMatchingStandardNode(true).putBoolean(key, newValue);
    } else if (!oldValue.equals(Boolean.toString(newValue))) {
      getMatchingStandardNode(true).putBoolean(key, newValue);
    }
  }

  public void putByteArray(String key, byte[] newValue) {
    if (isLockedPut(key)) return;
    String oldValue = get(key, null);
    if (oldValue == null) {
      getMatchingStandardNode(true).putByteArray(key, newValue);
    } else if (!oldValue.equals(BASE64Encoder.encode(newValue))) {
      getMatchingStandardNode(true).putByteArray(key, newValue);
    }
  }

  public void putDouble(String key, double newValue) {
    if (isLockedPut(key)) return;
    String oldValue = get(key, null);
    if (oldValue == null) {
      getMatchingStandardNode(true).putDouble(key, newValue);
    } else if (!oldValue.equals(Double.toString(newValue))) {
      getMatchingStandardNode(true).putDouble(key, newValue);
    }
  }

  public void putFloat(String key, float newValue) {
    if (isLockedPut(key)) return;
    String oldValue = get(key, null);
    if (oldValue == null) {
      getMatchingStandardNode(true).putFloat(key, newValue);
    } else if (!oldValue.equals(Float.toString(newValue))) {
      getMatchingStandardNode(true).putFloat(key, newValue);
    }
  }

  public void putInt(String key, int newValue) {
    if (isLockedPut(key)) return;
    String oldValue = get(key, null);
    if (oldValue == null) {
      getMatchingStandardNode(true).putInt(key, newValue);
    } else if (!oldValue.equals(Integer.toString(newValue))) {
      getMatchingStandardNode(true).putInt(key, newValue);
    }
  }

  public void putLong(String key, long newValue) {
    if (isLockedPut(key)) return;
    String oldValue = get(key, null);
    if (oldValue == null) {
      getMatchingStandardNode(true).putLong(key, newValue);
    } else if (!oldValue.equals(Long.toString(newValue))) {
      getMatchingStandardNode(true).putLong(key, newValue);
    }
  }

  // ------ end *MS* overrides ----------------------//

  // ------------- Unsupported super method calls ------------//

  public void clear() {
    final String methodName = "clear";
    try {
      IEclipsePreferences std = getMatchingStandardNode(false);
      // Clears the standard node only, never this node's own values.
      if (std != null) std.clear();
    } catch (BackingStoreException ex) {
      String message = NLS.bind(Messages.error_unsupported_operation, name());
      _logger.logp(Level.SEVERE, CLAZZ_NAME, methodName, message, ex);
    }
  }

  public void remove(String key) {
    // A locked key may only be removed by an EclipsePreferences method acting on this node. Any
    // other caller gets a warning and nothing is removed.
    if (isLocked(key)) {
      // Assume this is the super call to node 'default'
      if (isCalledBySuper()) {
        super.remove(key);
      } else {
        logUnsupportedOperation("'remove'", key); // $NON-NLS-1$
      }
    } else {
      IEclipsePreferences std = getMatchingStandardNode(false);
      if (std != null) {
        std.remove(key);
      }
    }
  }

  private boolean isCalledBySuper() {
    boolean result = false;
    Throwable t = new Throwable();
    t.fillInStackTrace();
    // Frame 0 is this method, frame 1 is remove, and frame 2 is whoever called remove.
    StackTraceElement ste = t.getStackTrace()[2];
    try {
      Class superClass = Class.forName(ste.getClassName());
      // Compares the caller's class with the runtime class's direct superclass.
      if (this.getClass().getSuperclass().equals(superClass)) {
        result = true;
      }
    } catch (ClassNotFoundException e) {
      // An unresolvable caller class is not the superclass.
      result = false;
    }
    return result;
  }

  public void removeNode() throws BackingStoreException {
    IEclipsePreferences std = getMatchingStandardNode(false);
    if (std != null) {
      // Removes the standard node only. This node stays in place.
      std.removeNode();
    }
  }

  // ------ end Unsupported super calls -------------//

  private void logIllegalPut(String key, String value) {
    Object[] subs = new Object[] {key, value};
    if (_logger.isLoggable(Level.WARNING)) {
      _logger.logp(Level.WARNING, CLAZZ_NAME, "logIllegalPut", NLS.bind(Messages.error_setting_is_locked, subs));
    }
  }

  private void logUnsupportedOperation(String operation, String path) {
    Object[] subs = new Object[2];
    StringBuffer message = new StringBuffer();
    message.append(absolutePath());
    // Produces "absolutePath/key" as the second argument of the message.
    if (path != null) message.append('/').append(path);

    subs[0] = operation;
    subs[1] = message;

    message = new StringBuffer(NLS.bind(Messages.error_unsupported_operation, subs));
    if (_logger.isLoggable(Level.WARNING)) {
      _logger.logp(Level.WARNING, CLAZZ_NAME, "logUnsupportedOperation", message.toString());
    }
  }

  public void flush() throws BackingStoreException {
    // Flushes this node's own storage first, then the standard node if one already exists.
    super.flush();
    IEclipsePreferences node = getMatchingStandardNode(false);
    if (node != null) node.flush();
  }

  public void addPreferenceChangeListener(IPreferenceChangeListener listener) {
    // Listeners attach to the standard node, creating it if needed, because that is where writes
    // land.
    getMatchingStandardNode(true).addPreferenceChangeListener(listener);
  }

  public void removePreferenceChangeListener(IPreferenceChangeListener listener) {
    getMatchingStandardNode(true).removePreferenceChangeListener(listener);
  }
}
