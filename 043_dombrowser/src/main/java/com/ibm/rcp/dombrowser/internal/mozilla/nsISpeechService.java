package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Wraps a native speech synthesis service. Speak sends the text, URI and task as native addresses
 * and the volume, rate and pitch as floats through slot 3, and GetServiceType reads a short back
 * through slot 4.
 */
public class nsISpeechService extends nsISupports {

  static final int LAST_METHOD_ID   = 4;
  
  public static final String NS_ISPEECHSERVICE_IID_STRING = "9b7d59db-88ff-43d0-b6ee-9f63d042d08f";
  
  /**
   * Service-type codes to compare with the short that GetServiceType returns.
   */
  public static final short SERVICETYPE_DIRECT_AUDIO   = 1;
  public static final short SERVICETYPE_INDIRECT_AUDIO = 2; // service directs output to preapproved external sources
  
  public static final nsID NS_ISPEECHSERVICE_IID =
    new nsID(NS_ISPEECHSERVICE_IID_STRING);

  public nsISpeechService(int /*long*/ address) {
    super(address);
  }

  public int Speak(int /*long*/ text, int /*long*/ uri, float volume, float rate, float pitch, int /*long*/ task) {
    return XPCOM.VtblCall(3, getAddress(), text, uri, volume, rate, pitch, task);
  }

  public int GetServiceType(short[] retval) {
    return XPCOM.VtblCall(4, getAddress(), retval);
  }
}
