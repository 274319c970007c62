package com.ibm.rcp.sync.service.sync;

/**
 * Interface that provides access to the sync service data associated with the sync unit.
 *
 * This data is specific to sync service implementations.<br>
 * There may also be type data extending SUTypeData.java and manager data extending SUManagerData.java.

 * @see SUManagerData
 */

public interface SUSyncData extends Cloneable {

  /**
   * Returns a URI representing the location of the data tied to this SyncUnit. For example, an email sync unit URI may
   * match the IMAP folder name.
   *
   * @return A SyncUnit URI as a String.
   *
   * @see SyncUnit#getUri()
   */

  public String getUri();
  
  
  /**
   * Returns a string name which must be unique among all servers consumed by a sync service. The server name
   * should be a symbolic name, possibly a DNS host name.
   * 
   * @return A server named defined as a String.
   */
  
  public String getServerName();

  /**
   * Performs a standard clone on the specified sync data's internal data attributes.
   *
   * The deep copy function must be supported by this method.
   *
   * @return Object Cloned internal data attributes.
   *
   * @throws CloneNotSupportedException Exception caused by attemption to clone.
   */
  public Object clone() throws CloneNotSupportedException;
}
