package com.ibm.rcp.ca.utils.componentconfig;

/**
 * <p>
 * Interface to allow Tab Extensions to convey error messages to the dialog manager
 * </p><p>
 */
public interface IMessageProvider
{
  /**
   * Set the error message on the dialog
   * @param message[in] error message
   */
    
    public void setErrorMessage(String message);
    
  /**
   * set message on the dialog
   * @param message[in] message
   */
    
    public void setMessage(String message);

  /**
   * set message on the dialog 
   * @param message[in] message
   * @param messageType[in] type of message
   */
    
    public void setMessage(String message, int messageType);
}
