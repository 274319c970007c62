/*
 * Unchecked exception for configuration errors; every message begins with
 * "ConfigurationException:", and a cause, if given, is added to the message text.
 */
package com.ibm.workplace.util.exception;

public class ConfigurationException 
  extends ProductRuntimeException 
{
  public ConfigurationException(String msg) 
  {
    super(new StringBuffer().append("ConfigurationException:").append(msg).toString());
  }
  

  public ConfigurationException(String msg, Object cause) 
  {
    super(new StringBuffer().append("ConfigurationException:").append(msg).append(" ").append(nonNull(cause)).toString());
  }
  
  
  /**
   * Turns null into "null" so the message can always be built.
   */
  private static String nonNull(Object s) 
  {
    if (s == null) 
      return "null";
    else 
      return s.toString();
  }  
}
