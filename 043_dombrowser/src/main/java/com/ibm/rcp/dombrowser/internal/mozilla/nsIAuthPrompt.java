/*
 * Forwards three prompt calls to the vtable slots one to three past nsISupports on the wrapped
 * native object. The title, text, realm and default text go in as Java char arrays. savePassword
 * is forwarded as a plain int, and value, username, password and confirmed are int arrays passed
 * to the native call.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAuthPrompt extends nsISupports {
	
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 3;

	public static final String NS_IAUTHPROMPT_IID_STRING =
		"358089f9-ee4b-4711-82fd-bcd07fc62061"; //$NON-NLS-1$
	public static final nsID NS_IAUTHPROMPT_IID = new nsID(NS_IAUTHPROMPT_IID_STRING);
	
	/**
	 * These are three consecutive codes, 0 to 2.
	 */
	public static final int SAVE_PASSWORD_NEVER = 0;
	public static final int SAVE_PASSWORD_FOR_SESSION = 1;
	public static final int SAVE_PASSWORD_PERMANENTLY = 2;
	
	public nsIAuthPrompt (int /*long*/ address) {
		super(address);
	}
	
	public int Prompt(char[] dialogTitle,	char[] text,
			char[] passwordRealm, int savePassword,
			char[] defaultText, int[] value, int[] confirmed) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), dialogTitle, text, passwordRealm, savePassword, defaultText, value, confirmed);
	}
	
	/**
	 * This has the same first four arguments as Prompt, followed by three int arrays where Prompt
	 * has default text and two arrays.
	 */
	public int PromptUsernameAndPassword(char[] dialogTitle,	char[] text,
			char[] passwordRealm, int savePassword,
			int[] username, int[] password, int[] confirmed) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), dialogTitle, text, passwordRealm, savePassword, username, password, confirmed);
	}
	
	public int PromptPassword(char[] dialogTitle,	char[] text,
			char[] passwordRealm, int savePassword,
			int[] password, int[] confirmed) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), dialogTitle, text, passwordRealm, savePassword, password, confirmed);
	}

}
