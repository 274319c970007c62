package com.ibm.rcp.sync.manager;

import com.ibm.rcp.sync.manager.event.SyncEventListener;

/**
 * A SyncUnit represents an object which is being used by the sync framework as a means of performing sync for user
 * specified data sets.
 * 
 * <P>
 * Every SyncUnit has a definition in terms of the following attributes/fields:
 * <ul>
 * <li>SyncUnitId: An <code>URI</code> which identifies the SyncUnit. There may exist multiple SyncUnit of same type and
 * to allow for handling of such SyncUnits in a uniform way, it is necessary that they be identified uniquely.</li>
 * <li>ServerName: The server the SyncUnit syncs with.</li>
 * <li>Priority: A high, normal or no priority may be specified for a SyncUnit.</li>
 * <li>Enable: A flag to denote if the SyncUnit is currently enabled or not.</li>
 * <li>Subordinate: A subordinate SyncUnit is dependent on another parent SyncUnit to perform a sync.</li>
 * <li>DefaultedType: Each SyncUnit can be of a specific type. A type of a SyncUnit specifies the sync model
 * implementation of the SyncUnit.</li>
 * <li>SessionScope: The session scope of the SyncUnit.</li>
 * </ul>
 * 
 * <P>
 * A SyncUnit implementation can be a SyncUnitWithHierarchy or a plain SyncUnit. A SyncUnitWithHierarchy is used when
 * a sync should be carried out on a complete hierarchy of SyncUnits.
 * 
 * @see SyncManager
 */
public interface SyncUnit {

  /**
   * Priority levels rise with importance: none is 0, normal is 1, high is 2.
   */
  public static final int NO_PRIORITY = 0;

  public static final int NORMAL_PRIORITY = 1;

  public static final int HIGH_PRIORITY = 2;

  /**
   * Sync kinds are numbered 1 to 7, and 0 is not used. Values 1 and 2 are shared with the priority
   * constants, so an int must not be read against the wrong set.
   */
  public static final int SYNC_2_WAY = 1;

  public static final int SYNC_FULL_2_WAY = 2;

  public static final int SYNC_CLIENT_1_WAY = 3;

  public static final int SYNC_REFRESH_FROM_CLIENT = 4;

  public static final int SYNC_SERVER_1_WAY = 5;

  public static final int SYNC_REFRESH_FROM_SERVER = 6;

  public static final int SYNC_SCOPE_OTHER = 7;

  public abstract String getUri();

  /**
   * There is no setter for the type. SyncManager.changeType returns a unit of the new type
   * instead.
   */
  public abstract String getType();

  public abstract String getServerName();

  public abstract int getSessionScope();

  public abstract void setSessionScope(int sessionScope);

  public abstract String getDisplayName();

  public abstract void setDisplayName(String displayName);

  /**
   * SyncManagerFactory counts only units with this flag set as active.
   */
  public abstract void setEnabled(boolean enable);

  /**
   * SyncManagerFactory reaches subordinate units only through the hierarchy of an enabled parent.
   * They are never counted at the top level.
   */
  public abstract boolean isSubordinate();

  public abstract void setSubordinate(boolean isSubordinate);

  public abstract boolean isDefaultedType();

  public abstract boolean isEnabled();

  public abstract int getPriority();

  public abstract void setPriority(int priority);

  public abstract String getIconUrl();

  public abstract void setIconUrl(String iconURL);

  public abstract boolean isTemplate();

  public abstract void addSyncEventListener(SyncEventListener listener);

  public abstract void removeSyncEventListener(SyncEventListener listener);

  public abstract boolean isCancelable();

  public abstract boolean isPausable();

}
