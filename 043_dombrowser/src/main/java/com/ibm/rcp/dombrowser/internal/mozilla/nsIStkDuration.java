package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Reads a duration's time unit and time interval from a native object through slots 3 and 4. Each
 * value comes back as a short in element 0 of the array.
 */
public class nsIStkDuration extends nsISupports {

  static final int LAST_METHOD_ID = 4;
  
  public static final String NS_ISTKDURATION_IID_STRING = "1510cf0c-5db6-11e4-9869-6bf419e26642";
  
  public static final nsID NS_ISTKDURATION_IID =
    new nsID(NS_ISTKDURATION_IID_STRING);

  public nsIStkDuration(int /*long*/ address) {
    super(address);
  }

  public int GetTimeUnit(short[] timeUnit) {
    return XPCOM.VtblCall(3, getAddress(), timeUnit);
  }

  public int GetTimeInterval(short[] timeInterval) {
    return XPCOM.VtblCall(4, getAddress(), timeInterval);
  }
}
