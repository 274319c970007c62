package com.ibm.rcp.sync.manager.util;

/**
 * Interface that provides access to data in a synchronization unit. This data is specific to the sync unit manager
 * component. There may also be more data specific to sync data component as well as the type component. It is
 * recommended that the clone method to be implemented invoke a deep copy operation as subsequent invocations of the set
 * methods may not override the original data. Both normal clone and deep copy functions must be fully supported.
 * <p>
 * The SyncUnitCore interface provides access to this class.
 * 
 * @see SyncUnitCore
 * @see SUTypeData
 * @see SUSyncData
 */
public interface SUManagerData extends Cloneable {
  /**
   * Clone this object. The deep copy function must be supported by this method.
   *
   * @return Object deep copy of this object.
   * @throws CloneNotSupportedException
   */
  public Object clone()throws CloneNotSupportedException;

  /**
   * Determines whether the associated Sync Unit is currently enabled. True is returned if the Sync Unit is enabled.
   * False is returned if the Sync Unit is disabled.
   *
   * @return boolean
   *
   * @see SyncUnit#isEnabled()
   */
  public boolean isEnabled();

  /**
   * Enables or disables the associated Sync Unit. Session storage retains this setting.
   *
   * @param enable
   *            True is recorded if the Sync Unit is to be enabled. False is recorded if the Sync Unit is to be
   *            disabled.
   * @see SyncUnit#setEnabled(boolean)
   */
  public void setEnabled(boolean enable);

  /**
   * Returns the priority of the associated Sync Unit The priority helps to define the order the SU is invoked when a
   * batch of SUs is to be synced.
   *
   * @return the priority of the SU
   *
   * @see SyncUnit#getPriority()
   */
  public int getPriority();

  /**
   * Sets the priority of the associated SU.
   *
   * @param priority
   *            The priority property value of the associated SU.
   *
   * @see SyncUnit#setPriority(int)
   */
  public void setPriority(int priority);

  /**
   * Returns the type of the associated SU
   *
   * @return a type string that identifies an object that is bound to the same underlying type.
   *
   * @see SyncUnit#getType()
   */
  public String getType();

  /**
   * Sets the type property of the associated SU. The type is used to bind the sync unit to the underlying component
   * that {@link com.ibm.rcp.sync.service.type.TypeManager TypeManager} should associate with.
   *
   * @param type
   *            of the associated SU as a string.
   */
  public void setType(String type);

  /**
   * Returns a URI used to identify a Sync Unit. For example, the name of an eMail folder.
   *
   * @return String
   *
   * @see SyncUnit#getUri()
   */
  public String getUri();

  /**
   * Sets a URI to identify the SU.
   *
   * @param uri
   *            The URI of the associated sync unit.
   */
  public void setUri(String uri);

  /**
   * Returns a readable name describing the Sync Unit. For example, this could describe a group of data such as the
   * User's eMail, Their Calendar entries or it could describe the data content. Such as Collaboration Sync Unit or a
   * Sametime Sync Unit.
   *
   * @return String
   *
   * @see SyncUnit#getDisplayName()
   */
  public String getDisplayName();

  /**
   * Sets a the display name of the associated SU.
   *
   * @param displayName
   *           name of the associated sync unit.
   *
   * @see SyncUnit#setDisplayName(String)
   */
  public void setDisplayName(String displayName);

  /**
   * @see SyncUnit#getSessionScope()
   **/
  public int getSessionScope();

  /**
   * @see SyncUnit#setSessionScope(int)
   */
  public void setSessionScope(int scope);

  /**
   *  Determines whether the associated Sync Unit is a subordinate. True is returned if the Sync Unit is a subordinate.
   *  False is returned if the Sync Unit is a superior.
   *
   * @return boolean True is the syncUnit is a subordinate.
   *
   * @see SyncUnit#isSubordinate()
   */
  public boolean isSubordinate();

  /**
   * Sets the underlying Sync Unit to a subordinate or superior. The default is superior. There is no runtime check to
   * ensure superiors actually have subordinates which needs to be handled by the application.
   *
   * @param subordinate
   *            Sets the Sync Unit to a subordinate if the value is true or a superior if the value is false.
   *
   * @see SyncUnit#setSubordinate(boolean)
   */
  public void setSubordinate(boolean subordinate);

  /**
   * Determines whether the associated sync unit uses its default type or not.  The default type is given by the 
   * {@link com.ibm.rcp.sync.service.sync.SyncService#getDefaultType() getDefaultType} function in the 
   * {@link com.ibm.rcp.sync.service.sync.SyncService SyncService} interface.  If the sync unit uses the default type, 
   * the value of this parameter is ignored during sync operations.  Only the intrinsic types will be used for sync.
   * @return A boolean value indicating if the associated sync unit uses its default type or not. <code>true</code> if
   *  it's the default, <code>false</code> otherwise.
   */
  public boolean isDefaultedType();

  /**
   * Gets the url which provides the associated sync unit's icon.
   *
   * @return String The url string which provides sync unit's icon images if the url exists.  Otherwise it will return null.
   *
   */
  public String getIconUrl();

  /**
   * Sets the url of the icon of the associated sync unit.
   *
   * @param iconURL
   *           url string where the icon images provided by the associated sync unit locate.
   */
  public void setIconUrl(String iconURL);

}
