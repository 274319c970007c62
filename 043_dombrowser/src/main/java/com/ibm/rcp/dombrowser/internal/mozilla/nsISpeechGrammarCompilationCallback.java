/*
 * Java handle on a native callback with one method, GrammarCompilationEnd, called through vtable
 * slot 3, the first slot after the nsISupports ones.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISpeechGrammarCompilationCallback extends nsISupports {

  static final int LAST_METHOD_ID       = 3;
  
  public static final String NS_ISPEECHGRAMMARCOMPILATIONCALLBACK_IID_STRING = "6fcb6ee8-a6db-49ba-9f06-355d7ee18ea7";
  
  public static final nsID NS_ISPEECHGRAMMARCOMPILATIONCALLBACK_IID =
    new nsID(NS_ISPEECHGRAMMARCOMPILATIONCALLBACK_IID_STRING);

  public nsISpeechGrammarCompilationCallback(int /*long*/ address) {
    super(address);
  }

  /**
   * The grammar goes over as a native address and the success flag as an int.
   */
  public int GrammarCompilationEnd(int /*long*/ grammarObject, int success) {
    return XPCOM.VtblCall(3, getAddress(), grammarObject, success);
  }
}
