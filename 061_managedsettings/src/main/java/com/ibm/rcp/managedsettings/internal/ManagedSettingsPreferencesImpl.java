package com.ibm.rcp.managedsettings.internal;

import com.ibm.rcp.internal.util.BASE64Decoder;
import com.ibm.rcp.internal.util.BASE64Encoder;
import com.ibm.rcp.managedsettings.internal.util.FileUtils;
import com.ibm.rcp.managedsettings.internal.util.Messages;
import com.ibm.rcp.managedsettings.preferences.ManagedSettingsPreferences;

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
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.osgi.util.NLS;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class ManagedSettingsPreferencesImpl extends EclipsePreferences implements ManagedSettingsPreferences {
  private static IPath rootLocation = ManagedSettingsPlugin.getStorageLocation();
  private static final String F_MS_FILE_EXT	= "mss";	//$NON-NLS-1$
  private IPath location 		= null;
  private static boolean initialized 	= false;
  private int segmentCount 		= 0;
  private String _qualifier        	= null;
  private IEclipsePreferences loadLevel;
  private static Set loadedNodes 	= Collections.synchronizedSet(new HashSet());
  
  private String _scopelessPath       		= null;
  private String _matchingStandardScope         = null;
  private IEclipsePreferences _matchingStandardNode = null;
  
  private ListenerList _roChangeListeners = null;
 
  private static final String CLAZZ_NAME = ManagedSettingsPreferencesImpl.class.getName();
  private static Logger _logger = Logger.getLogger("com.ibm.rcp.managedsettings"); //$NON-NLS-1$
  
  public ManagedSettingsPreferencesImpl() {
    super();
  }


  /** Returns a new node of the same type as this node.
  
      @param nodeParent Parent node.
      @param nodeName Name of this node.
      @param context Unused.
      @return a new node of the same type as this node.
  */
  protected EclipsePreferences internalCreate(EclipsePreferences nodeParent, String nodeName, Object context) 
  {
    return new ManagedSettingsPreferencesImpl(nodeParent, nodeName, context);
  }
  
  
  public ManagedSettingsPreferencesImpl(EclipsePreferences parent, String name, Object context) {
    super(parent, name);
    
    initializeChildren();
    
    String path = absolutePath();
    segmentCount = getSegmentCount(path);
    
    // Nodes with fewer than two segments have no qualifier and no matching scope. getLoadLevel,
    // getLocation and searchScopes then see null fields.
    if (segmentCount < 2) {
      return;
    }
    
    _qualifier = getSegment(path, 1);
    
    initMatchingNodeInfo();
  }
  
  
  private void initMatchingNodeInfo() {
    final String methodName = "initMatchingNodeInfo"; //$NON-NLS-1$
    
    if (segmentCount < 2) {
      return;
    }
    
    String path         = absolutePath();
    String standardPath = getSegment(path, 1);
    IPreferencesService service = Platform.getPreferencesService();
    Preferences rootNode = service.getRootNode();
    String[] children = null;
    try {
      children = rootNode.childrenNames();
      for (int i = 0; i < children.length; i++) {
        // "instance" is the fallback and "ManagedSettings" is not a standard scope, so neither may
        // be taken as a match for segment 1.
        if ("instance".equals(children[i])||"ManagedSettings".equals(children[i])) { //$NON-NLS-1$ //$NON-NLS-2$
          continue;
        }
        
        if (standardPath.equals(children[i])) {
          _matchingStandardScope = standardPath;
          break;
        }
      }
      
      if (_matchingStandardScope == null) {
        _matchingStandardScope = "instance"; //$NON-NLS-1$
      }
      
      // When segment 1 names a standard scope, the scopeless path starts after it. For segments
      // [X, configuration, org.foo, sub] this gives scope "configuration" and path "org.foo/sub".
      // For [X, org.foo, sub] no scope matches, so the scope is "instance" and the path is
      // "org.foo/sub".
      int index = 1;
      if (!_matchingStandardScope.equals("instance")) {
        index = 2;
      }
      
      while (index < segmentCount) {
        String segment = getSegment(path, index++);
        _scopelessPath = encodePath(_scopelessPath, segment);
      }
    } catch (BackingStoreException e) {
      _logger.logp(Level.SEVERE, CLAZZ_NAME, methodName, NLS.bind(Messages.error_instantiating_node, 
                                                                  path), e);
    }
    return;
  }
  
  
  /**
   * Clearing the cache makes the next call look up or create the standard node again.
   */
  public void resetMatchingStandardNode() {
    _matchingStandardNode = null;
  }
  
  
  public IEclipsePreferences getMatchingStandardNode(boolean create) {
    final String methodName = "getMatchingStandardNode";   //$NON-NLS-1$
    
    // A found node is cached. When nothing is found and create is false, the field stays null and
    // the lookup runs again next call.
    if (_matchingStandardNode == null && _matchingStandardScope != null) {
      IPreferencesService service  = Platform.getPreferencesService();
      Preferences         rootNode = service.getRootNode();
      try {
        if (rootNode.nodeExists(_matchingStandardScope) || create) {
          IEclipsePreferences topNode = (IEclipsePreferences)rootNode.node(_matchingStandardScope);
          try {
            if (_scopelessPath != null) {
              if (topNode != null && (topNode.nodeExists(_scopelessPath) || create)) {
                _matchingStandardNode = (IEclipsePreferences)topNode.node(_scopelessPath);
              }
            } else {
              _matchingStandardNode = topNode;
            }
          } catch (BackingStoreException e) {
            StringBuffer msg = new StringBuffer(_matchingStandardScope);
            msg.append('/').append(_scopelessPath);
            _logger.logp(Level.SEVERE, CLAZZ_NAME, methodName, 
                         NLS.bind(Messages.error_reading_store, msg), e);
          }
        }
      } catch (BackingStoreException e) {
        _logger.logp(Level.SEVERE, CLAZZ_NAME, methodName, 
                     NLS.bind(Messages.error_reading_store, _matchingStandardScope), e);
      }
    }
    return _matchingStandardNode;
  }
  
  
  /**
   * @see org.eclipse.core.internal.preferences.EclipsePreferences#isAlreadyLoaded(org.eclipse.core.runtime.preferences.IEclipsePreferences)
   */
  protected boolean isAlreadyLoaded(IEclipsePreferences node) {
    // The set is static and keyed by simple name, so nodes with the same name anywhere in the tree
    // share one loaded state.
    return loadedNodes.contains(node.name());
  }
  
  
  /**
   * @see org.eclipse.core.internal.preferences.EclipsePreferences#loaded()
   */
  protected void loaded() {
    loadedNodes.add(name());
  }
  
  
  /**
   * @see org.eclipse.core.internal.preferences.EclipsePreferences#getLocation()
   */
  protected IPath getLocation() {
    if (location == null) {
      location = computeLocation(rootLocation, _qualifier);
    }
    return location;
  }
  
  
  protected List<String> computeChildren(IPath location) {
    final String methodName = "computeChildren";   //$NON-NLS-1$
    
    if (location == null) {
      return Collections.emptyList();
    }
    
    IPath path = location;
    ArrayList result = new ArrayList();
    File[] files = path.toFile().listFiles();
    if (files != null) {
      for (int i = 0; i < files.length; i++) {
        if (!files[i].isFile()) {
          continue;
        }
        
        String filename = files[i].getName();
        if (!filename.endsWith("." + F_MS_FILE_EXT)) { //$NON-NLS-1$
          continue;
        }
        
        // The prefix before ".mss" is the base64 form of a child name. For "abc.mss", index = 7 -
        // 4 = 3.
        int index = filename.length() - ("." + F_MS_FILE_EXT).length(); //$NON-NLS-1$
        String encoded_name = filename.substring(0, index);
        String decoded_name = null;
        try {
          decoded_name = new String(BASE64Decoder.decode(encoded_name));
          result.add(decoded_name);
        } catch(UnsupportedEncodingException e) {
          _logger.logp(Level.WARNING, CLAZZ_NAME, methodName, 
                       NLS.bind(Messages.error_reading_store, filename), e);
          // ignore this file
          files[i].delete();
        } catch(Exception  ex) {
          _logger.logp(Level.WARNING, CLAZZ_NAME, methodName, 
                       NLS.bind(Messages.error_reading_store, filename), ex);
          // ignore this file
          files[i].delete();
        }
      }
    }
    
    return result;
  }
  
  
  protected IPath computeLocation(IPath root, String qualifier) {
    String encoded_qualifier = null;
    try {
      // If encoding fails, the raw qualifier becomes the file name, so computeChildren will later
      // fail to decode it.
      encoded_qualifier = BASE64Encoder.encode(qualifier);
    } catch(UnsupportedEncodingException ex) {
      encoded_qualifier = qualifier;
    }
    // A null root makes the location null, and save then writes nothing.
    return root == null ? null : root.append(encoded_qualifier).addFileExtension(F_MS_FILE_EXT);
  }
  
  
  public String getFileName() {
    return getLocation().toString();
  }
  
  
  /**
   * @see org.eclipse.core.internal.preferences.EclipsePreferences#getLoadLevel()
   */
  protected IEclipsePreferences getLoadLevel() {
    if (loadLevel == null) {
      if (_qualifier == null) {
        return null;
      }

      Object node = this;
      // The method walks up segmentCount - 2 parents, so the node at segment 1, which owns the
      // qualifier file, is the load level. With 4 segments that is two parent() calls.
      for (int i = 2; i < segmentCount; i++) {
        node = ((IEclipsePreferences)node).parent();
      }
      loadLevel = (IEclipsePreferences)node;
    }
    return loadLevel;
  }
  
  
  protected void initializeChildren() {
    // The flag is static, so only the first node created with a parent ever scans storage.
    // Children come from rootLocation, not from this node's own location.
    if (initialized || parent == null) {
      return;
    }
    
    try {
      synchronized (this) {
        List<String> children = computeChildren(rootLocation);
        for (int i = 0; i < children.size(); i++) {
          addChild(children.get(i), null);
        }
      }
    } finally {
      initialized = true;
    }
  }
  
  
  /**
   * @see org.eclipse.core.internal.preferences.EclipsePreferences#load(IPath)
   */
  protected void load(IPath path) throws BackingStoreException {
    Properties table = loadProperties(path);
    convertFromProperties(this, table, false);
  }
  
  
  protected static Properties loadProperties(IPath path) throws BackingStoreException {
    final String methodName = "loadProperties";   //$NON-NLS-1$
    
    Properties props = new Properties();
    File prefFile = path.toFile();
    // An unreadable file is deleted and a fresh update is scheduled. The caller still gets an
    // empty table instead of an exception, so the node loads empty.
    if (!FileUtils.loadStatePropsFile(props, prefFile)) {
      String file_qualifier = prefFile.getName();
      // This strips the extension and its dot, 4 characters for "mss", before decoding the
      // qualifier for the log message.
      int index = file_qualifier.length() - F_MS_FILE_EXT.length() - 1;
      file_qualifier = file_qualifier.substring(0, index);
      try {
        file_qualifier = new String(BASE64Decoder.decode(file_qualifier));
      } catch(UnsupportedEncodingException e) {
      }
      _logger.logp(Level.SEVERE, CLAZZ_NAME, methodName, NLS.bind(Messages.error_reading_store, file_qualifier));
      prefFile.delete();
      UpdateJob.INSTANCE.scheduleImmediateUpdate();
    }
    
    return props;
  }
  
  
  /**
   * @see org.eclipse.core.internal.preferences.EclipsePreferences#save()
   */
  protected void save() throws BackingStoreException {
    if (location == null) {
      return;
    }
    
    Properties table = convertToProperties(new Properties(), ""); //$NON-NLS-1$
    // An empty table removes any existing file rather than writing one that holds only the version
    // key.
    if (table.isEmpty()) {
      // nothing to save. delete existing file if one exists.
      if (location.toFile().exists()) {
        location.toFile().delete();
      }
      return;
    }
    table.put(VERSION_KEY, VERSION_VALUE);
    
    File dir = location.toFile().getParentFile();
    if (dir == null) {
      return;
    }
    dir.mkdirs();
    
    // The file path comes from location, not from the directory created above, so location must
    // stay set between these steps.
    if (FileUtils.writeStatePropsFile(table, new File(location.toOSString())) == false) {
      String message = NLS.bind(Messages.error_writing_store, absolutePath());
      throw new BackingStoreException(message);
    }
  }
  
  
  protected void superPut(String key, String value) {
    // check for read-only
    boolean notifyRoChange = false;
    // The notification is decided before the write. It fires whenever the key was not locked yet.
    if (isReadOnly(key) == false) {
      notifyRoChange = true;
    }
    super.put(key, value);
    
    if (notifyRoChange == true)
      notifyReadOnlyChangeListeners(new ReadOnlyChangeEvent(this, key, true));
  }
  
  
  public void superClear() {
    super.clear();
  }
  
  
  public void superRemove(String key) {
    super.remove(key);
    notifyReadOnlyChangeListeners(new ReadOnlyChangeEvent(this, key, false));
  }
  
  
  public String superGet(String key, String def) {
    return super.get(key, def);
  }
  
  
  public String[] superKeys() {
    return super.keys();
  }
  
  
  public String[] keys() {
    final String methodName = "keys";  //$NON-NLS-1$
    
    String[] keys = new String[0];
    IEclipsePreferences realNode = getMatchingStandardNode(false);
    try {
      if (realNode != null) {
        // Only the standard node's keys are listed. Locked values held by this node or its
        // parent's scopes are left out.
        keys = realNode.keys();
      }
    } catch (BackingStoreException e) {
      _logger.logp(Level.SEVERE, CLAZZ_NAME, methodName, 
                   NLS.bind(Messages.error_reading_store, realNode.absolutePath()), e);
      keys = (new String[0]);
    }
    
    return keys;
  }
  
  
  public String[] superChildrenNames() {
    try {
      return super.childrenNames();
    } catch (BackingStoreException e) {
      e.printStackTrace();
      // Returns null rather than an empty array when the store cannot be read.
      return null;
    }
  }
  

  private String searchScopes(Preferences base, String key) {
    final String methodName = "searchScopes"; //$NON-NLS-1$
    
    String value = null;
    // use the lookup order of the preferences service
    IPreferencesService service = Platform.getPreferencesService();
    if (_scopelessPath == null) {
      _logger.logp(Level.SEVERE, CLAZZ_NAME, methodName, 
                   NLS.bind(Messages.error_invalid_node_name, absolutePath()));
      return null;
    }
    
    // The preferences service order is followed, but the "project" scope is always skipped. The
    // "instance" scope is also skipped when searching below a node of this class.
    String[] lookupOrder = service.getLookupOrder(_scopelessPath, key);
    for (int i = 0; i < lookupOrder.length; i++) {
      // Don't look in the project scope, and skip the instance scope
      // when searching below a managed settings node
      if (lookupOrder[i].equals("project") ||  //$NON-NLS-1$
          (base instanceof ManagedSettingsPreferencesImpl &&
           "instance".equals(lookupOrder[i]))) { //$NON-NLS-1$
        continue;
      }
      
      try {
        if (base.nodeExists(lookupOrder[i])) {
          Preferences scopeNode = base.node(lookupOrder[i]);
          // "default" is entered even when the path is absent there, because node() creates it on
          // demand.
          if (lookupOrder[i].equals("default") || scopeNode.nodeExists(_scopelessPath)) { //$NON-NLS-1$
            Preferences scopeTreeNode = scopeNode.node(_scopelessPath);
            // internalGet reads only the node's own table, so a nested managed node does not start
            // another scope search.
            if (scopeTreeNode instanceof ManagedSettingsPreferencesImpl) {
              value = ((ManagedSettingsPreferencesImpl)scopeTreeNode).internalGet(key);
            } else {
              value = scopeTreeNode.get(key, null);
            }
            if (value != null) {
              break;
            }
          }
        }
      } catch (BackingStoreException ex) {
        StringBuffer scopeStackStr = new StringBuffer(base.absolutePath()).append('/').append(lookupOrder[i]).append('/').append(_scopelessPath);
        _logger.logp(Level.SEVERE, CLAZZ_NAME, methodName, 
                     NLS.bind(Messages.error_reading_store, scopeStackStr.toString()), ex);
      }
    }
    
    return value;
  }
  
  

  public String getFromLockedScopes(String key) {
    String value = null;
    
    // value can be from the managed settings node
    value = internalGet(key);
    if (value == null) {
      value = searchScopes(this.parent(), key);
    }
    return value;
  }
  
  
  public String get(String key, String def) {
    String value = getFromLockedScopes(key);
    
    // Unlocked keys fall through to the standard node. For the instance scope, the search instead
    // runs the full lookup order from the root.
    if (value == null) {
      if (!"instance".equals(_matchingStandardScope)) {                                         //$NON-NLS-1$
        IEclipsePreferences realNode = getMatchingStandardNode(false);
        if (realNode != null) {
          // realNode may already return def here, so the check below only matters when no real
          // node exists.
          value = realNode.get(key, def);
        }
      } else {
        value = searchScopes(Platform.getPreferencesService().getRootNode(), key);
      }
    }
    
    if (value == null) {
      value = def;
    }
    
    return value;
  }
  
  
  public boolean getBoolean(String key, boolean def) {
    String val = get(key, Boolean.toString(def));
    boolean myDef = def;
    // A missing key yields the default's own string and keeps it. Any other text, including
    // unparsable text, reads as false.
    if ("TRUE".equalsIgnoreCase(val) || "1".equals(val)) { //$NON-NLS-1$ //$NON-NLS-2$
      myDef = true;
    } else {
      myDef = false;
    }
    return myDef;
  }
  
  
  public byte[] getByteArray(String key, byte[] def) {
    byte[] result = def;
    String val = get(key, null);
    if (val != null) {
      try {
        // Undecodable data leaves def as the result.
        result = BASE64Decoder.decode(val);
      } catch(UnsupportedEncodingException e) {
        // do nothing
      }
    }
    return result;
  }
  
  
  public double getDouble(String key, double def) {
    double result = def;
    String value = get(key, null);
    if (value != null) {
      try {
        result = Double.parseDouble(value);
      }  catch (NumberFormatException e) {
        // conversion failed
      }
    }
    return result;
  }
  
  
  public float getFloat(String key, float def) {
    float result = def;
    String value = get(key, null);
    if (value != null) {
      try {
        result = Float.parseFloat(value);
      } catch (NumberFormatException e) {
        // conversion failed
      }
    }
    return result;
  }
  
  
  public int getInt(String key, int def) {
    int result = def;
    String val = get(key, null);
    if (val != null) {
      try {
        result = Integer.parseInt(val);
      } catch (NumberFormatException e) {
        // the value of the preference value is not an int
      }
    }
    return result;
  }
  
  
  public long getLong(String key, long def) {
    long result = def;
    String val = get(key, null);
    if (val != null) {
      try {
        result = Long.parseLong(val);
      } catch (NumberFormatException e) {
        // the preference value is not a long
      }
    }
    return result;
  }
  
  
  public boolean isReadOnly(String key) {
    // Any value in the locked scopes makes a key read-only, whatever that value is.
    String val = getFromLockedScopes(key);
    return val != null;
  }
  
  
  private boolean isLockedPut(String key) {
    boolean result = false;
    
    // A locked write is logged and dropped without an exception, so callers cannot tell it was
    // ignored.
    if (isReadOnly(key)) {
      _logger.logp(Level.SEVERE, CLAZZ_NAME, "isLockedPut", //$NON-NLS-1$
                   NLS.bind(Messages.error_setting_is_locked, new Object[] {_scopelessPath, key}));      
      result = true;
    }
    return result;
  }
  
  
  public void put(String key, String value) {
    if (isLockedPut(key)) return;
    
    // only store the value if it is different
    String val = get(key, null);
    if (val == null || !val.equals(value)) {
      // Writes never go to this node. They go to the matching standard node, which is created on
      // demand.
      IEclipsePreferences realNode = getMatchingStandardNode(true);
      realNode.put(key, value);
    }
  }
  
  
  public void putBoolean(String key, boolean value) {
    if (isLockedPut(key)) return;
    
    // only store the value if it is different
    String val = get(key, null);
    if (val == null || !val.equals(Boolean.toString(value))) {
      IEclipsePreferences realNode = getMatchingStandardNode(true);
      realNode.putBoolean(key, value);
    }
  }
  
  
  public void putByteArray(String key, byte[] value) {
    if (isLockedPut(key)) return;
    
    // only store the value if it is different
    String val = get(key, null);
    if (val == null || !val.equals(BASE64Encoder.encode(value))) {
      IEclipsePreferences realNode = getMatchingStandardNode(true);
      realNode.putByteArray(key, value);
    }
  }
  
  
  public void putDouble(String key, double value) {
    if (isLockedPut(key)) return;
    
    // only store the value if it is different
    String val = get(key, null);
    if (val == null || !val.equals(Double.toString(value))) {
      IEclipsePreferences realNode = getMatchingStandardNode(true);
      realNode.putDouble(key, value);
    }
  }
  
  
  public void putFloat(String key, float value) {
    if (isLockedPut(key)) return;
    
    // only store the value if it is different
    String val = get(key, null);
    if (val == null || !val.equals(Float.toString(value))) {
      IEclipsePreferences realNode = getMatchingStandardNode(true);
      realNode.putFloat(key, value);
    }
  }
  
  
  public void putInt(String key, int value) {
    if (isLockedPut(key)) return;
    
    // only store the value if it is different
    String val = get(key, null);
    if (val == null || !val.equals(Integer.toString(value))) {
      IEclipsePreferences realNode = getMatchingStandardNode(true);
      realNode.putInt(key, value);
    }
  }
  
  
  public void putLong(String key, long value) {
    if (isLockedPut(key)) return;
    
    // only store the value if it is different
    String val = get(key, null);
    if (val == null || !val.equals(Long.toString(value))) {
      IEclipsePreferences realNode = getMatchingStandardNode(true);
      realNode.putLong(key, value);
    }
  }
  
  
  public void clear() {
    final String methodName = "clear";  //$NON-NLS-1$
    
    try {
      IEclipsePreferences realNode = getMatchingStandardNode(false);
      if (realNode != null) {
        realNode.clear();
      } 
      // otherwise this node does not exist so there are no settings to remove
    } catch (BackingStoreException e) {
      String message = NLS.bind(Messages.error_unsupported_operation, name());
      _logger.logp(Level.SEVERE, CLAZZ_NAME, methodName, message, e);
    }
  }
  
  
  public void remove(String key) {
    if (isReadOnly(key) == true) {
      // Read-only keys come from locked scopes, so outside callers cannot remove them. Only the
      // superclass's own bookkeeping may drop them, and listeners then hear that the key is no
      // longer read-only.
      if (isCalledBySuper() == true) {
        super.remove(key);  
        notifyReadOnlyChangeListeners(new ReadOnlyChangeEvent(this, key, false));
      } else {
        Object[] args = new Object[2];
        StringBuffer path = new StringBuffer();
        path.append(absolutePath());
        
        if (key != null) {
          path.append('/').append(key);
        }
        args[0] = "'remove'";  //$NON-NLS-1$
        args[1] = path;
        _logger.logp(Level.SEVERE, CLAZZ_NAME, "remove", 
                              NLS.bind(Messages.error_unsupported_operation, args)); //$NON-NLS-1$
      }
      
    } else {
      IEclipsePreferences realNode = getMatchingStandardNode(false);
      if (realNode != null) {
        realNode.remove(key);
      } // othwise the node does not exist so there is no need to remove from this node
    }
  }
  
  
  /**
   * Returns true if the calling method on the stack is an instance of the super class, otherwise returns false
   * @return boolean
   */
  private boolean isCalledBySuper() {
    boolean result = false;
    
    Throwable t = new Throwable();
    t.fillInStackTrace();
    StackTraceElement[] stElements1 = t.getStackTrace();
    // Element 0 is this method and element 1 is remove, so element 2 is whoever called remove.
    // Moving this check into another helper shifts the index.
    StackTraceElement ste = stElements1[2]; // should be the caller of isCalledBySuper
    try {
      // A read-only removal is allowed only when the direct caller is exactly the immediate
      // superclass. A class name that cannot be loaded does not count as the superclass.
      if (this.getClass().getSuperclass().equals(Class.forName(ste.getClassName()))) {
        result = true;
      }
    } catch (ClassNotFoundException e) {
      result = false;
    }
    
    return result;
  }
  
  
  public void removeNode() throws BackingStoreException {
    IEclipsePreferences realNode = getMatchingStandardNode(false);
    if (realNode != null) {
      realNode.removeNode();
    } // otherwise this node does not exist
  }
  
  
  public void flush() throws BackingStoreException {
    // This node's own file is written first, then the standard node it mirrors.
    super.flush();
    IEclipsePreferences realNode = getMatchingStandardNode(false);
    if (realNode != null) {
      realNode.flush();
    }
  }
  
  
  public void addPreferenceChangeListener(IPreferenceChangeListener listener) {
    // Listeners attach to the standard node, so they see changes made through put, which are
    // written there.
    IEclipsePreferences realNode = getMatchingStandardNode(true);
    realNode.addPreferenceChangeListener(listener);
  }
  
  
  public void removePreferenceChangeListener(IPreferenceChangeListener listener) {
    IEclipsePreferences realNode = getMatchingStandardNode(true);
    realNode.removePreferenceChangeListener(listener);
  }
  

  public void addReadOnlyChangeListener(IReadOnlyChangeListener listener) {
    if (_roChangeListeners == null) {
      _roChangeListeners = new ListenerList();
    }
    _roChangeListeners.add(listener);
  }
  
  
  public void removeReadOnlyChangeListener(IReadOnlyChangeListener listener) {
    if (_roChangeListeners == null) {
      return;
    }

    _roChangeListeners.remove(listener);
  }
  
  
  protected void notifyReadOnlyChangeListeners(final ReadOnlyChangeEvent event) {
    if (_roChangeListeners == null) {
      return;
    }

    // we copy the listeners in case the list changes
    // (when listener removes himself, for example)
    Object[] listeners = _roChangeListeners.getListeners();
    
    // Notify all listeners of the change
    for (int i=0; i<listeners.length; i++) {
      final IReadOnlyChangeListener listener = (IReadOnlyChangeListener)listeners[i];
      // Each listener runs on its own new thread. Delivery order across listeners is not fixed,
      // and this method returns before they finish.
      final Thread runner = new Thread() { 
        public void run() {
          try {
            listener.readOnlyChange(event);
          } catch (Exception ex) {
            _logger.logp(Level.WARNING, CLAZZ_NAME, "notifyRoChangeListeners",  //$NON-NLS-1$
                         Messages.error_in_listener, ex);
          }
        }
      };
      
      runner.start();
    }
  }
}
