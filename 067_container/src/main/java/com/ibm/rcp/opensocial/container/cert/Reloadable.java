package com.ibm.rcp.opensocial.container.cert;

import com.ibm.rcp.opensocial.container.CommonContainer;

/**
 * Defines interface for reload.
 */
public interface Reloadable {

  /**
   * Perform reload.
   */
  void reload();

  /**
   * @return The container.
   */
  CommonContainer getContainer();
}
