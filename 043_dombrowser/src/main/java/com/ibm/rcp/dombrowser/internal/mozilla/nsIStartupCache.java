/*
 * Wraps a native startup cache. GetBuffer and PutBuffer read and store a byte buffer under a
 * byte-array id, and the other seven calls act on the cache as a whole, each on its own vtable
 * slot from 3 to 11. Results come back in element 0 of the arrays passed in, and the int return is
 * the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStartupCache extends nsISupports {

  static final int LAST_METHOD_ID = 11;
  
  public static final String NS_ISTARTUPCACHE_IID_STRING = "25957820-90a1-428c-8739-b0845d3cc534";
  
  public static final nsID NS_ISTARTUPCACHE_IID =
    new nsID(NS_ISTARTUPCACHE_IID_STRING);

  public nsIStartupCache(int /*long*/ address) {
    super(address);
  }

  /**
   * The buffer's native address and the remaining count are written into element 0 of their
   * arrays.
   */
  public int GetBuffer(byte[] id, int /*long*/[] buffer, int[] remaining) {
    return XPCOM.VtblCall(3, getAddress(), id, buffer, remaining);
  }

  /**
   * recLength is passed as given and is not taken from buffer.length.
   */
  public int PutBuffer(byte[] id, byte[] buffer, int recLength) {
    return XPCOM.VtblCall(4, getAddress(), id, buffer, recLength);
  }

  public int InvalidateCache() {
    return XPCOM.VtblCall(5, getAddress());
  }

  public int IgnoreDiskCache() {
    return XPCOM.VtblCall(6, getAddress());
  }
  
  public int GetDebugObjectOutputStream(int /*long*/ module, int /*long*/[] stream) {
    return XPCOM.VtblCall(7, getAddress(), module, stream);
  }
  
  public int StartupWriteComplete(int[] _retval) {
    return XPCOM.VtblCall(8, getAddress(), _retval);
  }
  
  public int ResetStartupWriteTimer() {
    return XPCOM.VtblCall(9, getAddress());
  }
  
  public int RecordAgesAlways() {
    return XPCOM.VtblCall(10, getAddress());
  }
  
  public int GetObserver(int /*long*/[] _retval) {
    return XPCOM.VtblCall(11, getAddress(), _retval);
  }
}
