/*
 * Checked exception with an optional message that Registry throws when loading its library or a
 * native call fails.
 */
package com.ibm.tivoli.agentext.win32.registry;

public class RegistryException extends Exception 
{

  private static final long serialVersionUID = 1L;

  /**
   * 
   * @see java.lang.Exception#Exception()
   */
  public RegistryException()
  {
    super();
  }

  public RegistryException(String message) 
  {
    super(message);
  }
}
