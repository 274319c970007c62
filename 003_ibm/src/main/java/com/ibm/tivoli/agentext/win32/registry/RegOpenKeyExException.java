/*
 * Checked exception with an optional message, declared by Registry's deleteValue and deleteKey and
 * their native calls.
 */
package com.ibm.tivoli.agentext.win32.registry;

public class RegOpenKeyExException extends Exception 
{

  private static final long serialVersionUID = 1L;

  /**
   * 
   * @see java.lang.Exception#Exception()
   */
  public RegOpenKeyExException()
  {
    super();
  }

  public RegOpenKeyExException(String message) 
  {
    super(message);
  }
}
