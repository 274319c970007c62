package com.ibm.rcp.browser.xulrunner;

import com.ibm.rcp.browser.service.MozillaPreference;
import com.ibm.rcp.dombrowser.preference.Preference;

/**
 * Implementation of the MozillaPreference interface.
 * <p>
 * Provides basic operations to get or set Mozilla preference object's values,<br>
 * including prefID, prefType and prefValue(which has three types: boolean, int, String)
 * </p>
 * 
 * @see com.ibm.rcp.browser.service.MozillaPrefService
 */
public class MozillaPreferenceImpl implements MozillaPreference {

	/**
	 * ID of this preference
	 */
	private String prefID = null;
	/**
	 * Type of this preference
	 */
	private MozillaPrefType prefType = null;
	/**
	 * Integer value of this preference
	 */
	private int prefIntValue = 0;
	/**
	 * string value of this preference
	 */
	private String prefStrValue = null;
	/**
	 * Boolean value of this preference
	 */
	private boolean prefBooleanValue = false;

	/**
	 * A null pref leaves every field at its default, with no ID and no type; this is how
	 * createUserPref reports a failed creation. Codes 32, 64 and 128 map to string, int and bool.
	 * Any other code leaves the type null, so every value setter returns false. Only the value
	 * field matching the type is filled.
	 */
	MozillaPreferenceImpl(Preference pref) {
		if (null == pref)
			return;
		prefID = pref.getPrefID();
		switch (pref.getPrefType()) {
		case 32:
			prefType = MozillaPrefType.PREF_STRING;
			prefStrValue = pref.getPrefStrValue();
			break;
		case 64:
			prefType = MozillaPrefType.PREF_INT;
			prefIntValue = pref.getPrefIntValue();
			break;
		case 128:
			prefType = MozillaPrefType.PREF_BOOL;
			prefBooleanValue = pref.getPrefBooleanValue();
			break;
		default:
			break;
		}
	}

	/**
	 * Get the id of this preference <br>
	 */
	public String getPrefID() {
		return prefID;
	}

	/**
	 * Set the id of this preference <br>
	 * 
	 * @param prefID
	 *            the ID to be set
	 */
	public void setPrefID(String prefID) {
		// This changes only this object. Nothing reaches Mozilla until the wrapper is passed to
		// MozillaPrefService.
		this.prefID = prefID;
	}

	/**
	 * Get the type of this preference <br>
	 * 
	 * @return one of {@link MozillaPrefType#PREF_BOOL},
	 *         {@link MozillaPrefType#PREF_INT},
	 *         {@link MozillaPrefType#PREF_STRING} according to the preference
	 *         item
	 */
	public MozillaPrefType getPrefType() {
		return prefType;
	}

	/**
	 * Set the type of this preference <br>
	 * {@link MozillaPrefType#PREF_BOOL}<br>
	 * {@link MozillaPrefType#PREF_INT}<br>
	 * {@link MozillaPrefType#PREF_STRING}<br>
	 * 
	 * @param prefType
	 *            one of PerfType as above<br>
	 *            {@link MozillaPrefType}
	 * @see com.ibm.rcp.browser.service.MozillaPrefService
	 */
	public void setPrefType(MozillaPrefType prefType) {
		// The old values are not cleared. The value setters check the current type before writing.
		this.prefType = prefType;
	}

	/**
	 * Get the boolean value of this preference
	 * 
	 * @return true or false according to the preference item<br>
	 */
	public boolean getPrefBooleanValue() {
		return prefBooleanValue;
	}

	/**
	 * Set the boolean value of this preference <br>
	 * 
	 * @param prefBooleanValue
	 *            either boolean true or false<br>
	 * @return <b>true</b> if successfully set<br>
	 *         <b>false</b> if fail to set
	 */
	public boolean setPrefBooleanValue(boolean prefBooleanValue) {
		// A value is stored only when the stored type matches. Otherwise the field is left
		// unchanged and false is returned.
		if (prefType == MozillaPrefType.PREF_BOOL) {
			this.prefBooleanValue = prefBooleanValue;
			return true;
		}
		return false;
	}

	/**
	 * Get the int value of this preference <br>
	 * 
	 * @return integer value according to the preference item
	 */
	public int getPrefIntValue() {
		return prefIntValue;
	}

	/**
	 * Set the int value of this preference <br>
	 * 
	 * @param prefIntValue
	 *            valid integer value<br>
	 * @return <b>true</b> if successfully set<br>
	 *         <b>false</b> if fail to set
	 */
	public boolean setPrefIntValue(int prefIntValue) {
		if (prefType == MozillaPrefType.PREF_INT) {
			this.prefIntValue = prefIntValue;
			return true;
		}
		return false;
	}

	/**
	 * get the string value of this preference
	 * 
	 * @return string value according to the preference itme
	 */
	public String getPrefStrValue() {
		return prefStrValue;
	}

	/**
	 * set the string value of this preference
	 * 
	 * @param prefStrValue
	 *            string value set by user
	 * @return <b>true</b> if successfully set<br>
	 *         <b>false</b> if fail to set
	 */
	public boolean setPrefStrValue(String prefStrValue) {
		// Null is rejected even for a string preference.
		if (null == prefStrValue) {
			return false;
		}
		if (prefType == MozillaPrefType.PREF_STRING) {
			this.prefStrValue = prefStrValue;
			return true;
		}
		return false;
	}
}
