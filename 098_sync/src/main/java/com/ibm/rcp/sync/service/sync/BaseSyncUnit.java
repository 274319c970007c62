package com.ibm.rcp.sync.service.sync;

import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.event.SyncEventListener;
import com.ibm.rcp.sync.manager.util.SUManagerData;
import com.ibm.rcp.sync.manager.util.SyncEventSource;
import com.ibm.rcp.sync.manager.util.SyncUnitCore;
import com.ibm.rcp.sync.service.type.SUTypeData;

/**
 * BaseSyncUnit provides the basic functionality specified in the {@link SyncUnit} interface.
 * <p>
 * Extending (sub-classing) this class and implementing SyncUnit requirements is the recommended approach to creating a
 * type specific sync unit. To add more functionality, subclass this class.
 *
 */
public abstract class BaseSyncUnit implements SyncUnit {

  private final String type;

  private final SUManagerData md;
  protected final SUSyncData sd;
  protected final SUTypeData td;
  private final SyncEventSource ses;
  private final SyncUnitCore core;

  /**
   * Instantiates a BaseSyncUnit instance broken down into three components.
   * <ul>
   * <li>A component for the SyncUnit manager that performs a set of functionality common to all clients.</li>
   * <li>A component for the sync service implementation so that it can add whatever supporting is needed
   * for performing sync. This object is already instantiated and the BaseSyncUnit accesses the information in this
   * object on behalf of the sync service.</li>
   * <li>A component that the sync service implementation instantiates for the initialization of data that needs to be
   * delivered to the client. In some sense this object is an alternative constructor handling for the BaseSyncUnit.</li>
   * </ul>
   *
   * <p>
   * A sample type component representing an email sync unit is shown below. The email type data must provide a default
   * constructor, public setter and getter methods that provide access to the class instance variables since
   * serialization handling of the instance variables require it. Non-serializable types are restricted from being
   * placed into the persistent session storage. The important point here is that the sync service provider (the
   * implementation that manages the mapping of requests into sync transactions) is aware of the client data, encapsulates
   * the function of fetching client data, uses 'setters' to place data into the memento and the client can access this
   * data just as easily.
   * <p>
   *
   * <pre>
   *
   * public class emailTypeData extends SUTypeData
   * {
   *
   * 	private String address;
   * 	private Ports ports;
   * 	private int connectionTimeout, pageTimeout, syncTimeout;
   * 	private Authentication auth;
   * 	private String[] folders;
   * 	private long minSyncInterval=30;
   *
   * }
   *
   * </pre>
   *
   * @param type
   *            The type of this sync unit.
   * @param core
   *            A class that provides access to the three parts of a typed sync unit.
   * @see SyncUnitCore
   */
  public BaseSyncUnit(String type, SyncUnitCore core) {

    /* Gets handles to what is considered longer term supporting objects. */
    md = core.getManagerData();
    // The core and its manager data must be non-null, or construction fails with
    // NullPointerException before the unit exists.
    sd = core.getSyncData();
    td = core.getTypeData();
    ses = core.getSyncEventSource();

    /* Assign the type object to a local variable. */
    this.type = type;


    /* Caches a copy of the core and sets type and URI into the managerData. */
    this.core = core;
    // Overwrites any type or URI already held in the manager data, so it matches the constructor
    // argument and the sync data.
    md.setType(this.type);
    // The URI is copied only once. getUri() reads the sync data directly, so this copy can fall
    // behind if the sync data URI changes later.
    md.setUri(sd.getUri());

    // Templates are always enabled ;
    if (core.isTemplate()) {
      // Enabled is only forced at construction. A later setEnabled(false) on a template is still
      // stored.
      md.setEnabled(true);
    }
  }

  public SyncUnitCore getInternalCore() {
    // SyncUnitValidator reads the template flag through this core.
    return core;
  }

  /* *
   * SyncUnit implementation
   * */

  public void addSyncEventListener(SyncEventListener listener) {
    // Listeners are held by the core's event source, so duplicates are ignored and delivery
    // follows its notify order.
    ses.attach(listener);
  }

  public String getDisplayName() {
    return md.getDisplayName();
  }

  public int getPriority() {
    return md.getPriority();
  }

  public String getServerName() {
    return this.sd.getServerName();
  }
  
  public int getSessionScope() {
	  return md.getSessionScope();
  }
  
  /**
   * Final and taken from the constructor argument. A later type change in the manager data does
   * not affect this value.
   */
  public final String getType() {
    return type;
  }
  
  /**
   * Final and always read from the sync data, never from the manager data.
   */
  public final String getUri() {
    return sd.getUri();
  }
  
  public boolean isEnabled() {
    return md.isEnabled();
  }

  public void removeSyncEventListener(SyncEventListener listener) {
    ses.detach(listener);
  }

  /** Has no effect; the URI is always taken from the sync data. */
  protected final void setUri(String uri) {
  }
  
  public void setDisplayName(String name) {
    md.setDisplayName(name);
  }
  
  public void setEnabled(boolean enable) {
    md.setEnabled(enable);
  }
  
  public void setPriority(int priority) {
    md.setPriority(priority);
  }
  
  public void setSessionScope(int scope) {
	  md.setSessionScope(scope);
  }
  
  public boolean isSubordinate() {
    return md.isSubordinate();
  }

  public void setSubordinate(boolean subordinate) {
    md.setSubordinate(subordinate);
  }
  
  public boolean isDefaultedType() {
    return md.isDefaultedType();
  }

  public String getIconUrl() {
    String url = md.getIconUrl();
    // Only null falls back to the subclass default. An empty string is returned as it is.
    if (null == url) {
      url = this.getDefaultIconUrl();
    }
    return url;
  }
  
  protected abstract String getDefaultIconUrl();

  public void setIconUrl(String url) {
    md.setIconUrl(url);
  }

	/**
	 * Returns whether this sync unit is a template.  A template is just a holder for generic type-specific behavior.
	 * The value is taken from the sync unit core.
	 * @return A boolean value indicating if this sync unit is a template or not. <code>true</code> if this sync unit is a template, <code>false</code> if it's not.
	 */
  public boolean isTemplate() {
    return core.isTemplate();
  }
    
  /**
   * Subclasses may override to indicate if the sync unit can be cancelled while it is currently synchronizing.  
   * Defaults to non-cancellable.
   * @return A boolean value indicating if this sync unit is currently cancellable or not. <code>true</code> if it is currently cancellable, <code>false</code> if it is not.
   */
  public boolean isCancelable(){
	  // Default is false. Subclasses override this to allow cancelling.
	  return false;
  }

  /**
   * Subclasses may override to indicate if the sync unit can be paused and resumed while it is currently synchronizing.  
   * Defaults to non-pausable.
   * @return A boolean value indicating if this sync unit is currently pausable or not. <code>true</code> if it is currently pausable, <code>false</code> if it is not.
   */
  public boolean isPausable(){
	  return false;
  }

  /**
   * Calls the overridable getters, so subclass overrides appear here. A null display name prints
   * as "null".
   */
  public String toString() {

    StringBuffer sb = new StringBuffer();
    sb.append(getClass().getName());
    sb.append(hashCode());
    sb.append("(");
    sb.append(getUri());
    sb.append(",");
    sb.append(getType());
    sb.append(",");
    sb.append(getDisplayName());
    sb.append(",");
    sb.append(getPriority());
    sb.append(",");
    sb.append(isEnabled() ? "enabled" : "disabled");
    sb.append(isTemplate() ? ",template" :"");
    sb.append(")");

    return sb.toString();
  }
}
