/*
 * Drives a native speech task through ten vtable slots, 3 to 12. Setup hands over a callback and
 * the audio channel count and rate, SendAudio and SendAudioNative pass audio, and the six Dispatch
 * methods report progress. Every Dispatch method takes the elapsed time as a float and a character
 * index, and the boundary and mark variants also take a native name address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISpeechTask extends nsISupports {

  static final int LAST_METHOD_ID = 12;
  
  public static final String NS_ISPEECHTASK_IID_STRING = "ad59949c-2437-4b35-8eeb-d760caab75c5";
  
  public static final nsID NS_ISPEECHTASK_IID =
    new nsID(NS_ISPEECHTASK_IID_STRING);

  public nsISpeechTask(int /*long*/ address) {
    super(address);
  }

  public int Setup(int /*long*/ callback, int /*long*/ channels, int /*long*/ rate) {
    return XPCOM.VtblCall(3, getAddress(), callback, channels, rate);
  }

  public int SendAudio(int /*long*/ data, int /*long*/ length) {
    return XPCOM.VtblCall(4, getAddress(), data, length);
  }

  /**
   * Unlike SendAudio, the data here is a single short, not a native address, and the call uses
   * slot 5.
   */
  public int SendAudioNative(short data, int /*long*/ length) {
    return XPCOM.VtblCall(5, getAddress(), data, length);
  }

  public int DispatchStart() {
    return XPCOM.VtblCall(6, getAddress());
  }

  public int DispatchEnd(float elapsedTime, int /*long*/ charIndex) {
    return XPCOM.VtblCall(7, getAddress(), elapsedTime, charIndex);
  }

  public int DispatchPause(float elapsedTime, int /*long*/ charIndex) {
    return XPCOM.VtblCall(8, getAddress(), elapsedTime, charIndex);
  }

  public int DispatchResume(float elapsedTime, int /*long*/ charIndex) {
    return XPCOM.VtblCall(9, getAddress(), elapsedTime, charIndex);
  }

  public int DispatchError(float elapsedTime, int /*long*/ charIndex) {
    return XPCOM.VtblCall(10, getAddress(), elapsedTime, charIndex);
  }

  public int DispatchBoundary(int /*long*/ name, float elapsedTime, int /*long*/ charIndex) {
    return XPCOM.VtblCall(11, getAddress(), name, elapsedTime, charIndex);
  }

  public int DispatchMark(int /*long*/ name, float elapsedTime, int /*long*/ charIndex) {
    return XPCOM.VtblCall(12, getAddress(), name, elapsedTime, charIndex);
  }
}
