/*
 * Maps each kind of signature outcome to a SignedContentAction. Eight instances register in a
 * private EnumClass in id order when the class loads. getContentAction either fixes the action by
 * id or reads an action name from default or current preferences through Activator's
 * PreferenceUtility. It then resolves that name against the elements of SignedContentAction's own
 * EnumClass, falling back to DENY.
 */
package com.ibm.rcp.security.update;

import com.ibm.rcp.internal.util.PreferenceUtility;
import com.ibm.rcp.security.internal.update.Activator;

/**
 * Represents the SignedContentStatus and translates it with the plugin's user preferences in order to
 * leads to a ConentAction.
 * 
 */
public class SignedContentType extends Enum {

	private static final long serialVersionUID = 161797077591046538L;
	
	/**
	 * A separate EnumClass instance from SignedContentAction's, even though the name string is the
	 * same, so ids and names here do not clash with the action elements.
	 */
	private static final EnumClass clazz = new EnumClass("com.ibm.rcp.security.update.SignedContentAction");
	
	private static final String STR_CORRUPT = "CORRUPT";
	private static final String STR_UNSIGNED = "UNSIGNED";
	private static final String STR_UNTRUSTED = "UNTRUSTED";
	private static final String STR_EXPIRED = "EXPIRED";
	private static final String STR_TRUSTED = "TRUSTED";
	private static final String STR_NOTYETVALID = "NOTYETVALID";
	private static final String STR_ERROR = "ERROR";
	private static final String STR_TSA_EXPIRED = "TSA_EXPIRED";

	/**
	 * These ids must equal the literal ids passed at construction below, because getContentAction
	 * compares getId() against these constants.
	 */
	private static final int ID_CORRUPT = 0;
	private static final int ID_UNSIGNED = 1;
	private static final int ID_UNTRUSTED = 2;
	private static final int ID_EXPIRED = 3;
	private static final int ID_TRUSTED = 4;
	private static final int ID_NOTYETVALID = 5;
	private static final int ID_ERROR = 6;
	private static final int ID_TSA_EXPIRED = 7;

	/** {@link PreferenceUtility} key to store expired certificates peferences. */
	public static final String EXPIRED_POLICY = "EXPIRED_SIGNATURE_POLICY";
	public static final String TSA_EXPIRED_POLICY = "TSAEXPIRED_SIGNATURE_POLICY";
	public static final String UNSIGNED_POLICY = "UNSIGNED_PLUGIN_POLICY";
	public static final String UNTRUSTED_POLICY = "UNTRUSTED_SIGNATURE_POLICY";

	
	/**
	 * The Enum constructor calls EnumClass.add(int, Enum), which throws an Error unless id equals
	 * the count of elements already registered.
	 */
	private SignedContentType(int id, String name){
		super(clazz, id, name);
	}
	
	/**
	 * Declaration order matters: ids must run 0 to 7 in this order, or class initialization fails
	 * with an Error.
	 */
	public static final SignedContentType CORRUPT = new SignedContentType(0,STR_CORRUPT);
	public static final SignedContentType UNSIGNED = new SignedContentType(1,STR_UNSIGNED);
	public static final SignedContentType UNTRUSTED = new SignedContentType(2, STR_UNTRUSTED);
	public static final SignedContentType EXPIRED = new SignedContentType(3, STR_EXPIRED);
	public static final SignedContentType TRUSTED = new SignedContentType(4, STR_TRUSTED);
	public static final SignedContentType NOT_YET_VALID = new SignedContentType(5, STR_NOTYETVALID);
	public static final SignedContentType ERROR = new SignedContentType(6, STR_ERROR);
	public static final SignedContentType TSA_EXPIRED = new SignedContentType(7, STR_TSA_EXPIRED);
	
	public boolean equals(Object o)
	{
		return super.equals(o);
	}

	public String toString()
	{
		return super.toString();
	}
	
	// defaults: true reads the default preferences, false the current preference values
	public SignedContentAction getContentAction(boolean defaults){
		String sca;
		PreferenceUtility preferenceUtility = Activator.getPreferenceUtility();

		sca = SignedContentAction.DENY.getName();
		// CORRUPT, ERROR and TRUSTED ignore preferences; every other type starts from DENY and
		// reads a policy string.
		if (this.getId() == ID_CORRUPT || this.getId() == ID_ERROR)
		{
			sca = SignedContentAction.PROMPT.getName();
		}
		else if (this.getId() == ID_TRUSTED)
		{
			sca = SignedContentAction.ALLOW.getName();
		}
		else if (this.getId() == ID_EXPIRED || this.getId() ==ID_NOTYETVALID)
		{
			// NOT_YET_VALID shares the expired policy key with EXPIRED.
			if (defaults)
				sca = preferenceUtility.getDefaultPreference().get(EXPIRED_POLICY, "");
			else
			{ 
				sca = preferenceUtility.getPreferenceString(EXPIRED_POLICY, "");
			}
		}
		else if (this.getId() == ID_TSA_EXPIRED)
		{
			if (defaults)
				sca = preferenceUtility.getDefaultPreference().get(TSA_EXPIRED_POLICY, "");
			else
			{
				sca = preferenceUtility.getPreferenceString(TSA_EXPIRED_POLICY, "");
			}
		}
		else if (this.getId() == ID_UNSIGNED)
		{
			if (defaults)
				sca = preferenceUtility.getDefaultPreference().get(UNSIGNED_POLICY, "");
			else
			{ 
				sca = preferenceUtility.getPreferenceString(UNSIGNED_POLICY, "");
			}
		}
		else if (this.getId() == ID_UNTRUSTED)
		{
			if (defaults)
				sca = preferenceUtility.getDefaultPreference().get(UNTRUSTED_POLICY, "");
			else
			{ 
				sca = preferenceUtility.getPreferenceString(UNTRUSTED_POLICY, "");
			}
		}
		
		// if no value was found, set it to DENY
		if (sca == null || sca.length() == 0)
			sca = SignedContentAction.DENY.getName();

		// The lookup is by exact, case-sensitive name after trimming. For example, " ALLOW "
		// resolves to ALLOW, while "allow" finds no element and yields DENY.
		SignedContentAction contentAction =  (SignedContentAction)SignedContentAction.ALLOW.getEnumClass().get(sca.trim());
		if (contentAction == null) {
			return SignedContentAction.DENY;
		}
		
		return contentAction; 
	}
}
