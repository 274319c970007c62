/*
 * Keeps, in one process-wide engine, the contexts, the resource model instances and the installed
 * resource model types, each backed by files under the directories that Config gives. A resource
 * model is created with a store directory and persistent state and attached to its context; it is
 * then loaded with a descriptor, started, stopped, unloaded and finally deleted. Each step checks
 * the state the one before left and records the new state in RMPersistentState. A context holds
 * variables and cannot be deleted while models are attached to it. Package installs and upgrades
 * write a type directory and remember its descriptor, refusing while models of that type are
 * loaded.
 */
package com.ibm.amw.rme.impl;

import com.ibm.amw.rme.ContextAlreadyPresentException;
import com.ibm.amw.rme.ContextModificationFailureException;
import com.ibm.amw.rme.ContextNotFoundException;
import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.InvalidRMDescriptorException;
import com.ibm.amw.rme.MalformedRMPackageException;
import com.ibm.amw.rme.RMAlreadyPresentException;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.RMIdentifierPattern;
import com.ibm.amw.rme.RMNotFoundException;
import com.ibm.amw.rme.RMOperationFailureException;
import com.ibm.amw.rme.RMTypeAlreadyPresentException;
import com.ibm.amw.rme.RMTypeNotFoundException;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.impl.common.RMActualId;
import com.ibm.amw.rme.impl.common.RMPersistentState;
import com.ibm.amw.rme.impl.util.FileServices;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipInputStream;

/**
 * The resource model engine: it keeps the contexts, the resource model instances and the
 * installed resource model packages, under the directories that the configuration names.
 */
public class Engine {

  // Singleton implementation object
  private static Engine theInstance = null;

  // Configuration utility handle
  private Config config;

  // File service utility
  private FileServices fileServices;

  // Whether the state stored by the previous run is taken up again
  private boolean restart;

  // Contexts by name
  private Map contexts = new HashMap();

  // Resource model instances by actual identifier
  private Map rms = new Hashtable();

  // Descriptor file of each installed resource model type
  private Map typeDescriptors = new HashMap();

  /**
   * Returns the engine, created on the first call without restart.
   */
  public static synchronized Engine getInstance() throws RMEException {
    // Delegates with restart false, which matters only if this call creates the engine.
    return getInstance(false);
  }

  /**
   * Returns the engine; the first call decides whether the contexts stored by the previous run
   * are restored.
   */
  public static synchronized Engine getInstance(boolean restart) throws RMEException {
    // Later calls return the existing engine and ignore their argument, so whichever call comes
    // first decides whether stored contexts and model states are taken up again.
    if (theInstance == null)
      theInstance = new Engine(restart);
    return theInstance;
  }

  //----------------------------------------------------------------------------
  // Resource models
  //----------------------------------------------------------------------------

  public synchronized void createRM(RMIdentifier rmId, String contextName)
         throws RMAlreadyPresentException, RMOperationFailureException, ContextNotFoundException {
    // Entries are keyed by an RMActualId built from the identifier, and every lookup builds a
    // fresh one, so two identifiers reach the same entry only when their actual ids are equal.
    RMActualId actualId = new RMActualId(rmId);
    if (rms.containsKey(actualId))
      throw new RMAlreadyPresentException(rmId);
    Context context = null;
    // The context is resolved before any directory is made, so an unknown name throws
    // ContextNotFoundException and leaves disk and maps untouched; a null name gives a model with
    // no context.
    if (contextName != null)
      context = getContext(contextName);
    File storeDir = new File(config.getRmInstancesDir(), rmId.getKey());
    RMPersistentState state;
    // On restart, a resource model created again takes up the state that the previous run stored.
    boolean stored = storeDir.isDirectory();
    try {
      // A missing store directory is created; a failure surfaces as RMOperationFailureException
      // wrapping the IOException.
      if (!stored && !storeDir.mkdirs())
        throw new IOException("Cannot create directory " + storeDir);
      // State is restored only when the engine was built with restart and the directory already
      // exists; otherwise a new state is written into the directory, even one left by an earlier
      // run.
      if (restart && stored)
        state = RMPersistentState.restore(rmId, storeDir);
      else
        state = new RMPersistentState(rmId, contextName, storeDir);
    } catch (IOException e) {
      throw new RMOperationFailureException(rmId, e);
    }
    // Attaching comes after the state is built, so a failure above never leaves the context
    // holding a model that is not registered.
    if (context != null)
      context.attachRM(actualId);
    // The new entry is neither loaded nor active: inst stays null until loadRM.
    rms.put(actualId, new RMEntry(actualId, contextName, state, storeDir));
  }

  public synchronized void deleteRM(RMIdentifier rmId) throws RMNotFoundException {
    // Deletion works in any state: a started model is stopped and a loaded one deleted before it
    // is detached and its store removed. If stop or delete throws, the entry stays registered.
    RMEntry entry = getEntry(rmId);
    if (entry.inst != null) {
      if (entry.active)
        entry.inst.stop();
      entry.inst.delete();
    }
    // The detach is done only while the map still holds that context name.
    if (entry.contextName != null && contexts.containsKey(entry.contextName))
      ((Context)contexts.get(entry.contextName)).detachRM(entry.id);
    fileServices.removeDir(entry.storeDir);
    rms.remove(entry.id);
  }

  public synchronized void loadRM(RMIdentifier rmId, String descriptor)
         throws RMNotFoundException, InvalidRMDescriptorException, RMOperationFailureException,
                IllegalStateException {
    RMEntry entry = getEntry(rmId);
    // Loading twice is refused, so unloadRM must come first.
    if (entry.inst != null)
      throw new IllegalStateException("Resource model " + rmId.getKey() + " is already loaded");
    // Null when the model was created without a context or the map does not hold that name.
    Context context = entry.contextName != null ? (Context)contexts.get(entry.contextName) : null;
    // The instance is built before the entry changes, so if its constructor throws, the entry
    // stays unloaded with no descriptor.
    entry.inst = new RMInst(entry.id, context, descriptor, entry.state);
    entry.descriptor = descriptor;
    // The persistent state records the type that the loaded instance reports.
    entry.state.setUpState(entry.inst.getType());
  }

  public synchronized void unloadRM(RMIdentifier rmId) throws RMNotFoundException, IllegalStateException {
    RMEntry entry = getLoadedEntry(rmId);
    // A started model must be stopped before it can be unloaded.
    if (entry.active)
      throw new IllegalStateException("Resource model " + rmId.getKey() + " is started");
    // Once inst is null, getLoadedEntry rejects later start and stop calls until the model is
    // loaded again.
    entry.inst.delete();
    entry.inst = null;
    entry.descriptor = null;
    entry.state.setDownState();
  }

  public synchronized void startRM(RMIdentifier rmId)
         throws RMNotFoundException, RMOperationFailureException, IllegalStateException {
    // getLoadedEntry throws IllegalStateException, not RMNotFoundException, for a model that
    // exists but is not loaded.
    RMEntry entry = getLoadedEntry(rmId);
    if (entry.active)
      throw new IllegalStateException("Resource model " + rmId.getKey() + " is already started");
    // The active flags are set only after start returns, so a failing start leaves the model
    // stopped.
    entry.inst.start();
    entry.active = true;
    entry.state.setActiveState(true);
  }

  public synchronized void stopRM(RMIdentifier rmId)
         throws RMNotFoundException, RMOperationFailureException, IllegalStateException {
    RMEntry entry = getLoadedEntry(rmId);
    if (!entry.active)
      throw new IllegalStateException("Resource model " + rmId.getKey() + " is not started");
    // If stop throws, the model stays marked active.
    entry.inst.stop();
    entry.active = false;
    entry.state.setActiveState(false);
  }

  public synchronized String getRMRelatedContextName(RMIdentifier rmId) throws RMNotFoundException {
    return getEntry(rmId).contextName;
  }

  public synchronized String getRMDescriptor(RMIdentifier rmId) throws RMNotFoundException {
    // Null while the model is not loaded, since unloadRM clears it.
    return getEntry(rmId).descriptor;
  }

  public synchronized RMIdentifier[] getRMIdentifiers(RMIdentifierPattern rmIdPattern) {
    List found = new ArrayList();
    for (Iterator i = rms.values().iterator(); i.hasNext();) {
      RMEntry entry = (RMEntry)i.next();
      // Every registered model is matched, loaded or not, by its target identifier.
      if (rmIdPattern.isMatched(entry.id.getTargetId()))
        found.add(entry.id.getTargetId());
    }
    return (RMIdentifier[])found.toArray(new RMIdentifier[found.size()]);
  }

  public synchronized RMIdentifier[] getRMIdentifiers(String rmType) {
    List found = new ArrayList();
    for (Iterator i = rms.values().iterator(); i.hasNext();) {
      RMEntry entry = (RMEntry)i.next();
      // Only loaded models count here, since the type comes from the instance. Created but
      // unloaded models of the type are not returned, so they do not block uninstall or upgrade.
      if (entry.inst != null && rmType.equals(entry.inst.getType()))
        found.add(entry.id.getTargetId());
    }
    return (RMIdentifier[])found.toArray(new RMIdentifier[found.size()]);
  }

  public synchronized Map getRMRealtimeData(RMIdentifierPattern rmIdPattern) {
    Map data = new HashMap();
    for (Iterator i = rms.values().iterator(); i.hasNext();) {
      RMEntry entry = (RMEntry)i.next();
      if (rmIdPattern.isMatched(entry.id.getTargetId()))
        data.put(entry.id.getTargetId(), entry.inst != null ? entry.inst.getData() : new RealtimeDataImpl());
    }
    return data;
  }

  //----------------------------------------------------------------------------
  // Contexts
  //----------------------------------------------------------------------------

  public synchronized void createContext(String contextName)
         throws ContextModificationFailureException, ContextAlreadyPresentException {
    // Same as passing null properties.
    createContext(contextName, null);
  }

  public synchronized void createContext(String contextName, Properties prop)
         throws ContextModificationFailureException, ContextAlreadyPresentException {
    // A name already in the map is refused before any file is written.
    if (contexts.containsKey(contextName))
      throw new ContextAlreadyPresentException(contextName);
    try {
      // The context is stored under the contexts directory by its name; an IOException there
      // becomes ContextModificationFailureException and leaves the map unchanged.
      contexts.put(contextName, new Context(contextName, new File(config.getContextsDir(), contextName), prop));
    } catch (IOException e) {
      throw new ContextModificationFailureException(contextName, e);
    }
  }

  public synchronized void setContext(String contextName, Properties prop)
         throws ContextModificationFailureException, ContextNotFoundException {
    try {
      // An unknown name throws ContextNotFoundException from getContext before any I/O; only I/O
      // failures are wrapped.
      getContext(contextName).setProperties(prop);
    } catch (IOException e) {
      throw new ContextModificationFailureException(contextName, e);
    }
  }

  public synchronized void clearContext(String contextName)
         throws ContextModificationFailureException, ContextNotFoundException {
    try {
      getContext(contextName).clear();
    } catch (IOException e) {
      throw new ContextModificationFailureException(contextName, e);
    }
  }

  public synchronized void deleteContext(String contextName) throws ContextNotFoundException, IllegalStateException {
    Context context = getContext(contextName);
    // Refused whenever getAttachedRMs returns non-null; deleteRM detaches its model, so the models
    // go first.
    if (context.getAttachedRMs() != null)
      throw new IllegalStateException("Resource models are attached to context " + contextName);
    // The stored file is removed before the map entry, so a later restart has no file to restore
    // the context from.
    new File(config.getContextsDir(), contextName).delete();
    contexts.remove(contextName);
  }

  public synchronized void setContextVariable(String contextName, String variableName, String variableValue)
         throws ContextModificationFailureException, ContextNotFoundException {
    try {
      getContext(contextName).setVariable(variableName, variableValue);
    } catch (IOException e) {
      throw new ContextModificationFailureException(contextName, e);
    }
  }

  public synchronized void clearContextVariable(String contextName, String variableName)
         throws ContextModificationFailureException, ContextNotFoundException {
    try {
      getContext(contextName).clearVariable(variableName);
    } catch (IOException e) {
      throw new ContextModificationFailureException(contextName, e);
    }
  }

  public synchronized String getContextVariable(String contextName, String variableName) throws ContextNotFoundException {
    return getContext(contextName).getVariable(variableName);
  }

  public synchronized String[] getContextVariablesNames(String contextName) throws ContextNotFoundException {
    return getContext(contextName).getVariablesNames();
  }

  public synchronized RMIdentifier[] getContextAttachedRMs(String contextName) throws ContextNotFoundException {
    return getContext(contextName).getAttachedRMs();
  }

  public synchronized String[] listContexts() {
    // Order follows the HashMap and is not defined.
    return (String[])contexts.keySet().toArray(new String[contexts.size()]);
  }

  public synchronized String[] listContexts(String variableName) {
    return listContexts(variableName, null);
  }

  // A null value lists the contexts where the variable is set at all.
  public synchronized String[] listContexts(String variableName, String variableValue) {
    List found = new ArrayList();
    for (Iterator i = contexts.entrySet().iterator(); i.hasNext();) {
      Map.Entry context = (Map.Entry)i.next();
      String value = ((Context)context.getValue()).getVariable(variableName);
      // With context a holding x=1, b holding x=2 and c without x, the arguments ("x", null) give
      // a and b, and ("x", "2") give b only; a context with no value is never listed.
      if (value != null && (variableValue == null || variableValue.equals(value)))
        found.add(context.getKey());
    }
    return (String[])found.toArray(new String[found.size()]);
  }

  //----------------------------------------------------------------------------
  // Resource model packages
  //----------------------------------------------------------------------------

  public synchronized String installRMPackage(ZipInputStream zipStream)
         throws MalformedRMPackageException, RMTypeAlreadyPresentException, IOException {
    // The zip form installs a new type; an existing type is refused with
    // RMTypeAlreadyPresentException.
    return install(new RMPackageInstaller(zipStream), false);
  }

  public synchronized String installRMPackage(File descriptorFile, File decScriptFile)
         throws InvalidRMDescriptorException, RMTypeAlreadyPresentException, IOException {
    try {
      return install(new RMPackageInstaller(descriptorFile, decScriptFile), false);
    } catch (MalformedRMPackageException e) {
      // Only the zip form of the installer reports a malformed package.
      throw new IOException(e.getMessage());
    }
  }

  public synchronized void uninstallRMPackage(String rmType)
         throws RMTypeNotFoundException, IllegalStateException, IOException {
    // A type counts as installed when its directory under the types directory exists; a plain file
    // of that name counts as not found.
    File typeDir = new File(config.getRmTypesDir(), rmType);
    if (!typeDir.isDirectory())
      throw new RMTypeNotFoundException(rmType);
    // Only loaded models block removal, as getRMIdentifiers by type looks only at instances.
    if (getRMIdentifiers(rmType).length > 0)
      throw new IllegalStateException("Resource models of type " + rmType + " are loaded");
    if (!fileServices.removeDir(typeDir))
      throw new IOException("Cannot remove directory " + typeDir);
    // The remembered descriptor is dropped only after the directory is gone.
    typeDescriptors.remove(rmType);
  }

  public synchronized String upgradeRMPackage(ZipInputStream zipStream)
         throws MalformedRMPackageException, IllegalStateException, IOException {
    try {
      // install throws RMTypeAlreadyPresentException only when not upgrading; the catch maps it to
      // this method's IllegalStateException.
      return install(new RMPackageInstaller(zipStream), true);
    } catch (RMTypeAlreadyPresentException e) {
      throw new IllegalStateException(e.getMessage());
    }
  }

  public synchronized String upgradeRMPackage(File descriptorFile, File decScriptFile)
         throws InvalidRMDescriptorException, IllegalStateException, IOException {
    try {
      return install(new RMPackageInstaller(descriptorFile, decScriptFile), true);
    } catch (MalformedRMPackageException e) {
      // Errors are mapped as in the other forms: a malformed package becomes IOException and an
      // already-present type becomes IllegalStateException.
      throw new IOException(e.getMessage());
    } catch (RMTypeAlreadyPresentException e) {
      throw new IllegalStateException(e.getMessage());
    }
  }

  /**
   * Returns the path name of the descriptor installed with the resource model type, or null when
   * this engine did not install the type.
   */
  public synchronized String getRMDefaultDescriptor(String rmType) {
    File descriptor = (File)typeDescriptors.get(rmType);
    return descriptor != null ? descriptor.getPath() : null;
  }

  //----------------------------------------------------------------------------
  // Private methods
  //----------------------------------------------------------------------------

  private Engine(boolean restart) throws RMEException {
    // Config and FileServices are shared instances taken once here.
    config = Config.getInstance();
    fileServices = FileServices.getInstance();
    this.restart = restart;
    File contextsDir = config.getContextsDir();
    // The contexts directory is ensured on every start, restart or not, and failing to create it
    // aborts engine creation.
    if (!contextsDir.isDirectory() && !contextsDir.mkdirs())
      throw new RMEException("Cannot create directory " + contextsDir);
    File[] stored = contextsDir.listFiles();
    // Without restart the loop does not run, so stored contexts stay on disk but not in the map.
    // With restart, each entry of the directory becomes a context named after the file, and the
    // first failure aborts the engine. theInstance is set only after the constructor returns, so a
    // later getInstance tries again.
    for (int i = 0; restart && i < stored.length; i++) {
      try {
        contexts.put(stored[i].getName(), Context.restore(stored[i].getName(), stored[i]));
      } catch (IOException e) {
        throw new RMEException("Cannot restore context " + stored[i].getName(), e);
      }
    }
  }

  // An upgrade replaces the files of an installed type whose resource models are not loaded; an
  // install needs a type that is not installed yet.
  private String install(RMPackageInstaller installer, boolean upgrade)
          throws MalformedRMPackageException, RMTypeAlreadyPresentException, IOException {
    // The type name comes from the installer before any directory is touched.
    String rmType = installer.getRMType();
    File typeDir = new File(config.getRmTypesDir(), rmType);
    // Upgrading type T with a loaded model throws IllegalStateException below; with no loaded
    // models, the old T directory is removed and rebuilt.
    if (upgrade) {
      if (!typeDir.isDirectory())
        throw new IllegalStateException("Resource model type " + rmType + " is not installed");
      if (getRMIdentifiers(rmType).length > 0)
        throw new IllegalStateException("Resource models of type " + rmType + " are loaded");
      if (!fileServices.removeDir(typeDir))
        throw new IOException("Cannot remove directory " + typeDir);
    } else if (typeDir.exists()) {
      // A fresh install refuses any existing path of that name, file or directory.
      throw new RMTypeAlreadyPresentException(rmType);
    }
    // Both paths reach here with no type directory, so a new empty one is made for the installer
    // to fill.
    if (!typeDir.mkdirs())
      throw new IOException("Cannot create directory " + typeDir);
    installer.install(typeDir);
    // Recorded after the files are written, so a failing installer leaves no descriptor entry.
    typeDescriptors.put(rmType, new File(typeDir, installer.getDescriptorName()));
    return rmType;
  }

  /**
   * Shared lookup that turns a missing name into ContextNotFoundException for the public methods.
   */
  private Context getContext(String contextName) throws ContextNotFoundException {
    Context context = (Context)contexts.get(contextName);
    if (context == null)
      throw new ContextNotFoundException(contextName);
    return context;
  }

  private RMEntry getEntry(RMIdentifier rmId) throws RMNotFoundException {
    RMEntry entry = (RMEntry)rms.get(new RMActualId(rmId));
    if (entry == null)
      throw new RMNotFoundException(rmId);
    return entry;
  }

  private RMEntry getLoadedEntry(RMIdentifier rmId) throws RMNotFoundException {
    RMEntry entry = getEntry(rmId);
    // The model exists but is not loaded, so this throws IllegalStateException in the style of the
    // start and stop checks.
    if (entry.inst == null)
      throw new IllegalStateException("Resource model " + rmId.getKey() + " is not loaded");
    return entry;
  }

  /**
   * A resource model as the engine keeps it: its instance exists while it is loaded.
   */
  private static class RMEntry {
    RMActualId id;
    String contextName;
    RMPersistentState state;
    File storeDir;
    /**
     * Non-null while loaded: loadRM sets it and unloadRM clears it.
     */
    RMInst inst;
    /**
     * Set and cleared together with inst.
     */
    String descriptor;
    /**
     * True only between startRM and stopRM; deleteRM stops an active model before removing the
     * entry.
     */
    boolean active;

    /**
     * New entries start unloaded and stopped.
     */
    RMEntry(RMActualId id, String contextName, RMPersistentState state, File storeDir) {
      this.id = id;
      this.contextName = contextName;
      this.state = state;
      this.storeDir = storeDir;
    }
  }

  private static final String COPYRIGHT = Copyright.str;
}
