package com.ibm.workplace.util.exception;

/**
 * This class serves to distinguish address parsing errors from 
 * other parsing errors.  Exceptions of this type include an
 * optional string and an optional location within that string.
 *
 * @see ParserException
 */
public class AddressException extends ParserException
{
  /**
   * Every constructor forwards to ParserException. A ref that is not given stays null, and a pos
   * that is not given stays -1.
   */
  public AddressException(String msg)
  {
    super(msg);
  }

  public AddressException(String msg, String ref)
  {
    super(msg, ref);
  }
 
  public AddressException(String msg, String ref, int pos)
  {
    super (msg, ref, pos);
  }
}
