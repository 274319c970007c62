/*
 * Forwards five calls to a native speech recognition service through XPCOM.VtblCall, on vtable
 * slots 3 to 7, passing native objects as int addresses and returning the native status code. The
 * only link between a wrapper and its native object is the address handed to the constructor.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISpeechRecognitionService extends nsISupports {

  static final int LAST_METHOD_ID       = 7;
  
  public static final String NS_ISPEECHRECOGNITIONSERVICE_IID_STRING = "8e97f287-f322-44e8-8888-8344fa408ef8";
  
  public static final nsID NS_ISPEECHRECOGNITIONSERVICE_IID =
    new nsID(NS_ISPEECHRECOGNITIONSERVICE_IID_STRING);

  public nsISpeechRecognitionService(int /*long*/ address) {
    super(address);
  }

  public int Initialize(int /*long*/ aSpeechRecognition) {
    return XPCOM.VtblCall(3, getAddress(), aSpeechRecognition);
  }

  public int ProcessAudioSegment(int /*long*/ aAudioSegment, int /*long*/ aSampleRate) {
    return XPCOM.VtblCall(4, getAddress(), aAudioSegment, aSampleRate);
  }

  public int ValidateAndSetGrammarList(int /*long*/ aSpeechGrammarList, int /*long*/ aCallback) {
    return XPCOM.VtblCall(5, getAddress(), aSpeechGrammarList, aCallback);
  }

  /**
   * SoundEnd and Abort send nothing but the object address, so only their slot numbers, 6 and 7,
   * tell them apart.
   */
  public int SoundEnd() {
    return XPCOM.VtblCall(6, getAddress());
  }
  
  public int Abort() {
    return XPCOM.VtblCall(7, getAddress());
  }
}
