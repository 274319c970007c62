/*
 * Wraps the Mozilla preference service through XPCOM so callers can read, create, write, clear,
 * lock and delete preferences as Preference objects. getService first checks a system property
 * saying XULRunner is initialized, then lazily builds one shared instance. Its constructor obtains
 * the service manager, then the preference service, then a root preference branch. Each operation
 * converts the preference ID to a NUL-terminated multibyte byte array and calls that branch.
 * Failures come back as false or null with logged warnings, except in getService and
 * createUserPref, which throw IllegalPreferenceException. String values go through a
 * localized-string object first, with a plain char preference as fallback.
 */
package com.ibm.rcp.dombrowser.preference;

import com.ibm.rcp.dombrowser.internal.mozilla.WString;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIPrefBranch;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIPrefLocalizedString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIPrefService;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIServiceManager;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.internal.Converter;

/**
 * This class represent an interface between the RCP client and "@mozilla.org/preferences-service;1"
 * service provided by Mozilla.
 * 
 */
public class PreferencesService {
	private static final String CLASS_NAME = PreferencesService.class.getName();
	private static final Logger logger = Logger.getLogger(PreferencesService.class.getPackage()
			.getName());

	/**
	 * The one shared instance, created by the first successful getService call and returned by
	 * every later call.
	 */
	private static PreferencesService serviceImpl = null;

	nsIPrefService prefService = null;

	/**
	 * Root branch used by every read and write method; set once by the constructor.
	 */
	nsIPrefBranch prefBranch;

	/**
	 * System property that must equal "true", ignoring case, before getService will build or
	 * return the instance.
	 */
	private static final String XULRUNNER_INITIALIZED = "org.eclipse.swt.browser.XULRunnerInitialized"; //$NON-NLS-1$

	/** Invalid preference data type */
	public static final int PREF_INVALID = 0;
	/** Integer preference data type */
	public static final int PREF_INT = 64;
	/** Boolean preference data type */
	public static final int PREF_BOOL = 128;
	/** String preference data type */
	public static final int PREF_STRING = 32;

	/**
	 * Localized-string object shared by all string writes; created by the first string write and
	 * reused after that.
	 */
	private static nsIPrefLocalizedString prefLocalizedString;

	/**
	 * @throws IllegalPreferenceException
	 */
	private PreferencesService() throws IllegalPreferenceException {
		// Single-element array that receives each XPCOM out-pointer; it is reused for the service
		// manager, the service and the branch.
		int[] result = new int[1];
		int rc = XPCOM.NS_GetServiceManager(result);
		if (rc != XPCOM.NS_OK)
			error(rc);
		// A call that returns NS_OK but hands back a zero pointer is treated as a failure too.
		if (result[0] == 0)
			error(XPCOM.NS_ERROR_NO_INTERFACE);

		nsIServiceManager serviceManager = new nsIServiceManager(result[0]);

		// The contract ID is copied into an array one byte longer, so the trailing zero byte makes
		// it a NUL-terminated C string for native code.
		byte[] buffer = "@mozilla.org/preferences-service;1".getBytes(); //$NON-NLS-1$
		byte[] contractID = new byte[buffer.length + 1];
		System.arraycopy(buffer, 0, contractID, 0, buffer.length);

		rc = serviceManager.GetServiceByContractID(contractID, nsIPrefService.NS_IPREFSERVICE_IID,
				result);
		// The service manager is released right after the lookup, before its result is checked.
		serviceManager.Release();
		if (rc != XPCOM.NS_OK)
			error(rc);
		if (result[0] == 0)
			error(XPCOM.NS_ERROR_NO_INTERFACE);

		prefService = new nsIPrefService(result[0]);

		// empty root name: the branch covers all preferences
		byte[] prefRoot = new byte[1];
		rc = prefService.GetBranch(prefRoot, result);
		// Once the branch has been obtained, the service itself is released; only the branch is
		// used afterwards.
		prefService.Release();
		if (rc != XPCOM.NS_OK)
			error(rc);
		if (result[0] == 0)
			error(XPCOM.NS_ERROR_NO_INTERFACE);

		prefBranch = new nsIPrefBranch(result[0]);
		result[0] = 0;
	}

	/**
	 * @param code
	 * @throws IllegalPreferenceException
	 */
	private static void error(int code) throws IllegalPreferenceException {
		// Carries either an XPCOM result code or a local code: 1 means the runtime is not flagged,
		// 2 means an empty ID, 3 means a bad or mismatched type.
		throw new IllegalPreferenceException(code);
	}

	@SuppressWarnings("unused")
	private void log(int code) {
	}

	/**
	 * An unset property, or any value other than "true", gives false.
	 */
	static boolean checkRuntime() {
		if ("true".equalsIgnoreCase(System.getProperty(XULRUNNER_INITIALIZED))) { //$NON-NLS-1$
			return true;
		}
		return false;
	}

	public static PreferencesService getService() throws IllegalPreferenceException {
		// Checked on every call, even after the instance exists, so clearing the property makes
		// later calls throw code 1.
		if (!checkRuntime()) {
			throw new IllegalPreferenceException(1);
		}
		if (serviceImpl == null) {
			serviceImpl = new PreferencesService();
		}
		return serviceImpl;
	}

	/**
	 * @param preferenceID
	 * @return preference
	 */
	public Preference getUserPref(String preferenceID) {
		// A null or empty ID gives null without touching XPCOM.
		if (preferenceID == null || preferenceID.length() == 0)
			return null;
		byte[] prefIDBytes = Converter.wcsToMbcs(preferenceID, true);

		long[] result = new long[1];
		int[] dataType = new int[1];
		Preference preference = null;
		try {

			// The stored type selects the getter; PREF_INVALID means no preference has that name.
			int rc = prefBranch.GetPrefType(prefIDBytes, dataType);
			if (rc != XPCOM.NS_OK) {
				log(rc);
				return null;
			}

			if (dataType[0] == PREF_INVALID) {
				log(rc);
				return null;
			}
			switch (dataType[0]) {
			case PREF_INT:
				// dataType is reused as the out-parameter, so after this call dataType[0] holds
				// the integer value, not the type.
				rc = prefBranch.GetIntPref(prefIDBytes, dataType);
				if (rc != XPCOM.NS_OK) {
					log(rc);
				} else {
					preference = new Preference();
					preference.setPrefID(preferenceID);
					preference.setPrefType(PREF_INT);
					preference.setPrefIntValue(dataType[0]);
				}
				break;
			case PREF_BOOL:
				int[] prefValue = new int[1];
				rc = prefBranch.GetBoolPref(prefIDBytes, prefValue);
				if (rc != XPCOM.NS_OK) {
					log(rc);
					return null;
				} else {
					preference = new Preference();
					preference.setPrefID(preferenceID);
					preference.setPrefType(PREF_BOOL);
					preference.setPrefBooleanValue(prefValue[0] != 0);
				}
				break;
			case PREF_STRING:
				// Tries the value as a localized string first; any non-OK result goes to the
				// char-preference path below.
				rc = prefBranch.GetComplexValue(prefIDBytes,
						nsIPrefLocalizedString.NS_IPREFLOCALIZEDSTRING_IID, result);
				String str = null;
				if (rc == XPCOM.NS_OK) {
					if (result[0] == 0) {
						log(XPCOM.NS_ERROR_NO_INTERFACE);
						return null;
					}
					nsIPrefLocalizedString prefString = new nsIPrefLocalizedString(result[0]);
					result[0] = 0;
					// The value returned here is a result code compared with NS_OK; the native
					// string pointer comes back in result[0].
					int length = prefString.ToString(result);
					prefString.Release();
					if (length != XPCOM.NS_OK) {
						log(length);
						return null;
					}
					if (result[0] == 0) {
						log(XPCOM.NS_ERROR_NO_INTERFACE);
						return null;
					}
					// Copies the native wide string into Java before the native buffer is freed.
					str = WString.toNotNullString(result[0]);
					XPCOM.free(result[0]);
				} else {
					// not a localized string: fall back to a plain char preference
					rc = prefBranch.GetCharPref(prefIDBytes, result);
					if (rc != XPCOM.NS_OK) {
						log(rc);
						return null;
					}
					if (result[0] == 0) {
						log(XPCOM.NS_ERROR_NO_INTERFACE);
						return null;
					}
					// strlen excludes the terminator, so dest holds only the characters, which are
					// then decoded from multibyte.
					int length = XPCOM.strlen(result[0]);
					byte[] dest = new byte[length];
					XPCOM.memmove(dest, result[0], length);
					XPCOM.free(result[0]);
					str = new String(Converter.mbcsToWcs(dest));
				}
				if (str == null) {
					return preference;
				}
				preference = new Preference();
				preference.setPrefID(preferenceID);
				preference.setPrefType(PREF_STRING);
				preference.setPrefStrValue(str);
				break;
			// Any other type code leaves preference null.
			default:
				break;
			}
		} catch (Exception e) {
			logger.logp(Level.WARNING, CLASS_NAME, "getUserPref", //$NON-NLS-1$
					"Exception from PreferencesService", //$NON-NLS-1$
					e);
		}
		return preference;
	}

	/**
	 * @param id
	 * @param type
	 * @return preference
	 * @throws IllegalPreferenceException
	 */
	public Preference createUserPref(String id, int type) throws IllegalPreferenceException {
		// Code 2 for a null or empty ID; code 3 below for a type other than the three constants.
		if (id == null || id.length() == 0)
			error(2);
		checkPrefType(type);

		// An existing preference of the same type is returned with its current value, and a
		// different type raises code 3. For example, "x" stored as PREF_BOOL (128) but requested
		// as PREF_INT (64) fails. Otherwise an unsaved Preference with no value is returned, and
		// nothing is written until setUserPref.
		Preference retVal = getUserPref(id);
		if (retVal != null) {
			if (retVal.getPrefType() == type) {
				return retVal;
			}
			error(3);
		}
		Preference pref = new Preference();
		pref.setPrefType(type);
		pref.setPrefID(id);
		return pref;
	}

	/**
	 * 
	 * @param preference
	 * @return true if operation is succeeded
	 */
	public boolean setUserPref(Preference preference) {
		// A null preference or an empty ID gives false.
		byte[] prefIDBytes = getPrefIDData(preference);
		if (prefIDBytes == null)
			return false;

		// rc starts at NS_OK, so a PREF_STRING preference with a null value breaks out below and
		// reports true without writing anything.
		int rc = XPCOM.NS_OK;
		try {
			switch (preference.getPrefType()) {
			case PREF_INT:
				rc = prefBranch.SetIntPref(prefIDBytes, preference.getPrefIntValue());
				break;
			case PREF_BOOL:
				// XPCOM booleans are passed as 1 or 0.
				rc = prefBranch.SetBoolPref(prefIDBytes, preference.getPrefBooleanValue() ? 1 : 0);
				break;
			case PREF_STRING:
				if (preference.getPrefStrValue() == null)
					break;
				nsIPrefLocalizedString pls = getPrefLocalizedString();
				String value = preference.getPrefStrValue();
				// The length passed is the count of UTF-16 chars, matching the array from
				// toCharArray.
				pls.SetDataWithLength(value.length(), value.toCharArray());
				rc = prefBranch.SetComplexValue(prefIDBytes,
						nsIPrefLocalizedString.NS_IPREFLOCALIZEDSTRING_IID, pls.getAddress());
				// If the complex value cannot be set, the same text is stored as a NUL-terminated
				// multibyte char preference.
				if (rc != XPCOM.NS_OK) {
					byte[] buffer = Converter.wcsToMbcs(preference.getPrefStrValue(), true);
					rc = prefBranch.SetCharPref(prefIDBytes, buffer);
				}
				break;
			default:
				return false;
			}
		} catch (Exception e) {
			// An exception forces a failure result, so the method returns false.
			rc = XPCOM.NS_ERROR_FAILURE;
			logger.logp(Level.WARNING, CLASS_NAME, "setUserPref", //$NON-NLS-1$
					"Exception from PreferencesService", //$NON-NLS-1$
					e);
		}
		if (rc == XPCOM.NS_OK) {
			return true;
		}
		return false;
	}

	/**
	 * @return the preference localized String
	 */
	private static nsIPrefLocalizedString getPrefLocalizedString() {
		// Only a successful creation is cached; after a failure, the next call tries again.
		if (prefLocalizedString != null)
			return prefLocalizedString;
		try {
			int[] result = new int[1];
			int rc = XPCOM.NS_GetServiceManager(result);
			if (rc != XPCOM.NS_OK)
				error(rc);
			if (result[0] == 0)
				error(XPCOM.NS_ERROR_NO_INTERFACE);

			nsIServiceManager serviceManager = new nsIServiceManager(result[0]);
			result[0] = 0;

			// Same NUL-terminated contract-ID pattern as the constructor.
			byte[] buffer = "@mozilla.org/pref-localizedstring;1".getBytes(); //$NON-NLS-1$
			byte[] contractID = new byte[buffer.length + 1];
			System.arraycopy(buffer, 0, contractID, 0, buffer.length);
			rc = serviceManager.GetServiceByContractID(contractID,
					nsIPrefLocalizedString.NS_IPREFLOCALIZEDSTRING_IID, result);
			serviceManager.Release();
			if (rc != XPCOM.NS_OK)
				error(rc);
			if (result[0] == 0)
				error(XPCOM.NS_ERROR_NO_INTERFACE);

			prefLocalizedString = new nsIPrefLocalizedString(result[0]);
			return prefLocalizedString;
		} catch (Exception e) {
			logger.logp(Level.SEVERE, CLASS_NAME, "createPrefLocalizedString", //$NON-NLS-1$
					"Can't create nsIPrefLocalizedString", e); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * 
	 * @param preference
	 * @return true if operation is succeeded
	 */
	public boolean clearUserPref(Preference preference) {
		byte[] prefIDBytes = getPrefIDData(preference);
		if (prefIDBytes == null)
			return false;

		// rc starts as a failure, so an exception makes the method return false.
		int rc = XPCOM.NS_ERROR_FAILURE;
		try {
			rc = prefBranch.ClearUserPref(prefIDBytes);
		} catch (Exception e) {
			logger.logp(Level.WARNING, CLASS_NAME, "clearUserPref", //$NON-NLS-1$
					"Exception from PreferencesService", //$NON-NLS-1$
					e);
		}
		if (rc == XPCOM.NS_OK)
			return true;
		return false;
	}

	/**
	 * 
	 * @param preference
	 * @return true if user pref has a value to be set
	 */
	public boolean prefHasUserValue(Preference preference) {
		byte[] prefIDBytes = getPrefIDData(preference);
		if (prefIDBytes == null)
			return false;

		try {
			int[] result = new int[1];
			// The call's result code is ignored; a nonzero out-value alone means a user value is
			// set.
			prefBranch.PrefHasUserValue(prefIDBytes, result);
			if (result[0] != 0)
				return true;
		} catch (Exception e) {
			logger.logp(Level.WARNING, CLASS_NAME, "prefHasUserValue", //$NON-NLS-1$
					"Exception from PreferencesService", //$NON-NLS-1$
					e);
		}
		return false;
	}

	/**
	 * @param preference
	 * @return true if operation is succeeded
	 */
	public boolean lockPref(Preference preference) {
		byte[] prefIDBytes = getPrefIDData(preference);
		if (prefIDBytes == null)
			return false;

		int rc = XPCOM.NS_ERROR_FAILURE;
		try {
			rc = prefBranch.LockPref(prefIDBytes);
		} catch (Exception e) {
			logger.logp(Level.WARNING, CLASS_NAME, "lockPref", //$NON-NLS-1$
					"Exception from PreferencesService", //$NON-NLS-1$
					e);
		}
		if (rc == XPCOM.NS_OK)
			return true;
		return false;
	}

	/**
	 * @param preference
	 * @return true if operation is succeeded
	 */
	public boolean unlockPref(Preference preference) {
		byte[] prefIDBytes = getPrefIDData(preference);
		if (prefIDBytes == null)
			return false;

		int rc = XPCOM.NS_ERROR_FAILURE;
		try {
			rc = prefBranch.UnlockPref(prefIDBytes);
		} catch (Exception e) {
			logger.logp(Level.WARNING, CLASS_NAME, "unlockPref", //$NON-NLS-1$
					"Exception from PreferencesService", //$NON-NLS-1$
					e);
		}
		if (rc == XPCOM.NS_OK)
			return true;
		return false;
	}

	/**
	 * @param preference
	 * @return true if option is succeeded
	 */
	public boolean prefIsLocked(Preference preference) {
		byte[] prefIDBytes = getPrefIDData(preference);
		if (prefIDBytes == null)
			return false;
		try {
			int[] result = new int[1];
			// As in prefHasUserValue, only the out-value is checked; an exception or a zero value
			// gives false.
			prefBranch.PrefIsLocked(prefIDBytes, result);
			if (result[0] != 0)
				return true;
		} catch (Exception e) {
			logger.logp(Level.WARNING, CLASS_NAME, "prefIsLocked", //$NON-NLS-1$
					"Exception from PreferencesService", //$NON-NLS-1$
					e);
		}
		return false;
	}

	/**
	 * @param preference
	 * @return true if operation is succeeded
	 */
	public boolean deletePref(Preference preference) {
		byte[] prefIDBytes = getPrefIDData(preference);
		if (prefIDBytes == null)
			return false;

		int rc = XPCOM.NS_ERROR_FAILURE;
		try {
			// DeleteBranch removes every preference whose name begins with the ID, not only the
			// exact name.
			rc = prefBranch.DeleteBranch(prefIDBytes);
		} catch (Exception e) {
			logger.logp(Level.WARNING, CLASS_NAME, "deletePref", //$NON-NLS-1$
					"Exception from PreferencesService", //$NON-NLS-1$
					e);
		}
		if (rc == XPCOM.NS_OK)
			return true;
		return false;
	}

	/**
	 * @param preference
	 * @return byte[] for id
	 */
	private byte[] getPrefIDData(Preference preference) {
		// Used by every method that takes a Preference; a null result makes those methods return
		// false.
		if (preference == null)
			return null;
		String id = preference.getPrefID();
		if (id == null || id.length() == 0)
			return null;
		return Converter.wcsToMbcs(id, true);
	}

	/**
	 * @param prefType
	 * @throws IllegalPreferenceException
	 */
	private void checkPrefType(int prefType) throws IllegalPreferenceException {
		// Only 64, 32 and 128 pass; PREF_INVALID (0) and any other value raise code 3.
		if (!(prefType == PREF_INT || prefType == PREF_STRING || prefType == PREF_BOOL)) {
			error(3);
		}
	}
}
