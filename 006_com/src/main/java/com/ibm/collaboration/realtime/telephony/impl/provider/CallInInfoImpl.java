package com.ibm.collaboration.realtime.telephony.impl.provider;

import com.ibm.collaboration.realtime.telephony.internal.provider.CallInInfo;

/**
 * Holds free-form call-in text. The constructor is package-private, so only this package creates
 * instances.
 */
public class CallInInfoImpl implements CallInInfo
{
  /**
   * The text used for conference call-in information
   */
  private String _text = null;

  /**
   * Default constructor--NOT exposed through API
   */
  CallInInfoImpl()
  {
    super();
  }
  
  /* (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.CallInInfo#getText()
   */
  public String getText()
  {
    return _text;
  }
 
  /* (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.provider.CallInInfo#setText(java.lang.String)
   */
  public void setText(String text)
  {
    _text = text;
  }
  
  /*
   * (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    // An unset text prints as "Call-in Text: null".
    return new StringBuilder("Call-in Text: ") //$NON-NLS-1$
      .append(_text)
      .toString();
  }
}
