package com.ibm.rcp.security.update;

/**
 * The action related to a SignatureStatus translated with the plugin's user preferences. A SignedContentAction is related 
 * to a signed content type by {@link SignedContentType#getContentAction(boolean)}.
 * 
 */
public class SignedContentAction extends Enum {

	private static final long serialVersionUID = 161797077591046538L;
	
	/**
	 * This must be declared before DENY, ALLOW and PROMPT. Static fields initialize in textual
	 * order, so the constructors would otherwise receive a null class.
	 */
	private static final EnumClass clazz = new EnumClass("com.ibm.rcp.security.update.SignedContentAction");
	/**
	 * These ids must be 0, 1, 2 in the order the constants below are created.
	 */
	private static final int ID_DENY = 0;
	private static final int ID_ALLOW = 1;
	private static final int ID_PROMPT = 2;
	/**
	 * These names are the preference values that SignedContentType.getContentAction maps back to
	 * actions.
	 */
	private static final String STR_DENY = "DENY";
	private static final String STR_ALLOW = "ALLOW";
	private static final String STR_PROMPT = "PROMPT";
	
	private SignedContentAction(int id, String name)
	{
		super(clazz, id, name);
	}

	/**
	 * DENY is returned when a SignedContentAction is not available.  The behavior of the installer for this
	 * state is to deny (or cancel) the install/update.
	 */
	public static final SignedContentAction DENY = new SignedContentAction(ID_DENY, STR_DENY);
	
	/**
	 * ALLOW informs the installer that this certificate status is valid and can lead to a valid SignedContentAction.
	 * The behavior of the installer for this state is to allow the install/update.
	 */	
	public static final SignedContentAction ALLOW = new SignedContentAction(ID_ALLOW, STR_ALLOW);
	
	/**
	 * PROMPT informs the installer that this certificate status is partially invalid.
	 */
	public static final SignedContentAction PROMPT = new SignedContentAction(ID_PROMPT, STR_PROMPT);
	
	public boolean equals(Object o)
	{
		return super.equals(o);
	}

	public String toString()
	{
		return super.toString();
	}

}
