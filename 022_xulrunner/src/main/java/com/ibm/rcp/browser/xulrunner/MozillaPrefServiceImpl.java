package com.ibm.rcp.browser.xulrunner;

import com.ibm.rcp.browser.service.MozillaPrefService;
import com.ibm.rcp.browser.service.MozillaPreference;
import com.ibm.rcp.browser.xulrunner.internal.XULRunnerNLS;
import com.ibm.rcp.dombrowser.browser.DOMBrowser;
import com.ibm.rcp.dombrowser.preference.IllegalPreferenceException;
import com.ibm.rcp.dombrowser.preference.Preference;
import com.ibm.rcp.dombrowser.preference.PreferencesService;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Implementation of the MozillaPrefService interface.
 * <p>
 * Provides operations to modify Mozilla preferences.
 * </p>
 */
public class MozillaPrefServiceImpl implements MozillaPrefService {
	private static final String CLASS_NAME = MozillaPrefServiceImpl.class.getName();
	private static final Logger logger = Logger.getLogger(MozillaPrefServiceImpl.class.getPackage().getName());
	/**
	 * This system property tells whether XULRunner has been started; initializePrefService reads
	 * it.
	 */
	private static final String XULRUNNER_INITIALIZED = "org.eclipse.swt.browser.XULRunnerInitialized"; //$NON-NLS-1$

	/**
	 * getService hands out this one shared instance. Because the constructor is public, more
	 * instances can exist, but they all share the static prefService.
	 */
	private static MozillaPrefServiceImpl serviceImpl = null;
	private static PreferencesService prefService = null;
	/**
	 * Static, so the hidden-browser setup runs only for the first instance constructed.
	 */
	private static boolean isUnInitialized = true;

	public static MozillaPrefServiceImpl getService() {
		if (null == serviceImpl) {
			serviceImpl = new MozillaPrefServiceImpl();
		}
		return serviceImpl;
	}

	public MozillaPrefServiceImpl() {
		if (isUnInitialized) {
			initializePrefService();
			isUnInitialized = false;
		}
	}

	private void initializePrefService() {
		// When the property reads "false", a hidden DOMBrowser is created to start XULRunner
		// before the service lookup. The browser and shell are then disposed. Display.getCurrent()
		// is null off the SWT UI thread, so this path must run on that thread.
		if ("false".equalsIgnoreCase(System.getProperty(XULRUNNER_INITIALIZED))) { //$NON-NLS-1$
			Display display = Display.getCurrent();
			Shell shell = new Shell(display);
			DOMBrowser browser = new DOMBrowser(shell, SWT.NONE);
			if (!browser.isDisposed()) {
				// The service is fetched while the hidden browser still exists.
				getPrefServiceFromDOMBrowserLayer();
				// Dispose the hidden DOMBrowser instance
				browser.dispose();
			}
			if (!shell.isDisposed()) {
				// Close the hidden shell
				shell.close();
			}
		} else {
			getPrefServiceFromDOMBrowserLayer();
		}
	}

	/**
	 * The lookup runs only once. If it throws, the error is logged and prefService stays null, so
	 * any later method that dereferences it throws NullPointerException.
	 */
	private void getPrefServiceFromDOMBrowserLayer() {
		try {
			if (prefService == null) {
				prefService = PreferencesService.getService();
			}
		} catch (IllegalPreferenceException e) {
			logger.logp(Level.SEVERE, CLASS_NAME, "getPrefServiceFromDOMBrowserLayer", XULRunnerNLS.Error_Fail_To_Get_MozPrefService, e); //$NON-NLS-1$
		}
	}

	/**
	 * Returns a Mozilla preference with a specified ID. Returns null if fails
	 * to find this preference.<br>
	 * 
	 * @param prefID
	 *            ID of the target preference
	 * @return a MozillaPreference associated with the given ID.
	 * @exception SWTException -
	 *                <ul>
	 *                <li>ERROR_NULL_ARGUMENT when the given ID is null or empty</li>
	 *                </ul>
	 */
	public MozillaPreference getUserPref(String prefID) {
		// SWT.error throws SWTException, so the lookup below never sees a null or empty ID.
		if (prefID == null || prefID.length()==0) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		Preference pref = prefService.getUserPref(prefID);
		if (pref != null) {
			return new MozillaPreferenceImpl(pref);
		}
		return null;
	}

	/**
	 * Creates a Mozilla preference with a specified ID if the preference with
	 * the specified ID cannot be found.<br>
	 * If the preference cannot be created, the returned preference has no ID.<br>
	 * Note: Be sure to call {@link #setUserPref(MozillaPreference)} after
	 * creating a new preference.
	 * 
	 * @param prefName
	 *            the name of the preference
	 * @param prefType
	 *            the type of the preference, one of
	 *            {@link MozillaPreference.MozillaPrefType#PREF_STRING}
	 *            {@link MozillaPreference.MozillaPrefType#PREF_INT} or
	 *            {@link MozillaPreference.MozillaPrefType#PREF_BOOL}
	 * @return the preference with the given ID
	 * @exception SWTException -
	 *                <ul>
	 *                <li>ERROR_NULL_ARGUMENT when the given ID is null or empty</li>
	 *                <li>ERROR_INVALID_ARGUMENT if there is a different preference with the
	 *                same ID but with different type</li>
	 *                </ul>
	 */
	public MozillaPreference createUserPref(String prefName, MozillaPreference.MozillaPrefType prefType) {
		if (prefName == null || prefName.length()==0) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		
		// An existing preference of the same type is returned unchanged. An existing preference of
		// another type raises ERROR_INVALID_ARGUMENT instead of being replaced.
		MozillaPreference result = getUserPref(prefName);
		if(result!=null){
			if(result.getPrefType() == prefType){
				return result;
			}else{
				SWT.error(SWT.ERROR_INVALID_ARGUMENT);
			}
		}
		
		Preference pref = null;
		try {
			// The type codes 64, 128 and 32 match the ones MozillaPreferenceImpl's constructor
			// maps back to int, bool and string.
			switch (prefType) {
			case PREF_INT:
				pref = prefService.createUserPref(prefName, 64);
				break;
			case PREF_BOOL:
				pref = prefService.createUserPref(prefName, 128);
				break;
			case PREF_STRING:
				pref = prefService.createUserPref(prefName, 32);
				break;
			default:
				break;
			}
		} catch (IllegalPreferenceException e) {
			logger.logp(Level.SEVERE, CLASS_NAME, "createUserPref", XULRunnerNLS.Error_Fail_To_Create_MozPreference, e); //$NON-NLS-1$
		}
		// If creation fails, pref stays null and the wrapper returned has no ID and no type. A
		// null prefType makes the switch above throw NullPointerException.
		return new MozillaPreferenceImpl(pref);
	}

	/**
	 * Modify the value of the specified preference and commit the change to
	 * Mozilla preference file.
	 * 
	 * @param pref
	 *            the preference to set value
	 * @return <b>true</b> if successful<br>
	 *         <b>false</b> if value has been locked or failed to modify the
	 *         type or value of the specified preference.
	 * 
	 * @exception SWTException -
	 *                <ul>
	 *                <li>ERROR_NULL_ARGUMENT when the given perference is null</li>
	 *                </ul>
	 * @see #createUserPref(String, MozillaPreference.MozillaPrefType) createUserPref
	 */
	public boolean setUserPref(MozillaPreference pref) {
		// The wrapper's value is copied into a native preference first. If that fails, null is
		// passed on.
		Preference moz_pref = transformPref(pref);
		return prefService.setUserPref(moz_pref);
	}

	/**
	 * Set the specified preference to its origin value. If successful, all
	 * operations applied to the preference will be reverted.
	 * 
	 * @param pref
	 *            the preference to be reverted to the origin value
	 * @return true if successful, otherwise false.
	 * @exception SWTException -
	 *                <ul>
	 *                <li>ERROR_NULL_ARGUMENT when the given preference is null</li>
	 *                </ul>
	 */
	public boolean clearUserPref(MozillaPreference pref) {
		Preference moz_pref = transformPref(pref);
		return prefService.clearUserPref(moz_pref);
	}

	/**
	 * Check if a preference has user value
	 * 
	 * @param pref
	 *            the preference to check
	 * @return <b>true</b> if the preference has user value.<br>
	 *         <b>false</b> if it does not exist or has been locked.
	 * @exception SWTException -
	 *                <ul>
	 *                <li>ERROR_NULL_ARGUMENT when the given preference is null</li>
	 *                </ul>
	 */
	public boolean prefHasUserValue(MozillaPreference pref) {
		Preference moz_pref = transformPref(pref);
		return prefService.prefHasUserValue(moz_pref);
	}

	/**
	 * Delete a preference from user preference file and memory
	 * 
	 * @param pref
	 *            the preference to delete
	 * @return <b>true</b> if successful.<br>
	 *         <b>false</b> if the preference has been locked or fail to process
	 *         the deleting action.
	 * @exception SWTException -
	 *                <ul>
	 *                <li>ERROR_NULL_ARGUMENT when the given preference is null</li>
	 *                </ul>
	 */
	public boolean deletePref(MozillaPreference pref) {
		Preference moz_pref = transformPref(pref);
		return prefService.deletePref(moz_pref);
	}

	/**
	 * Lock the value of the preference so that this preference cannot be
	 * deleted or modified.
	 * 
	 * @param pref
	 *            the preference to lock
	 * @return <b>true</b> if successfully lock the value, otherwise
	 *         <b>false</b>.
	 * @exception SWTException -
	 *                <ul>
	 *                <li>ERROR_NULL_ARGUMENT when the given preference is null</li>
	 *                </ul>
	 */
	public boolean lockPref(MozillaPreference pref) {
		Preference moz_pref = transformPref(pref);
		return prefService.lockPref(moz_pref);
	}

	/**
	 * Check if the value of the preference locked
	 * 
	 * @param pref
	 *            the preference to check
	 * @return <b>true</b> if the value is locked<br>
	 *         <b>false</b> if is not locked.
	 * @exception SWTException -
	 *                <ul>
	 *                <li>ERROR_NULL_ARGUMENT when the given preference is null</li>
	 *                </ul>
	 */
	public boolean prefIsLocked(MozillaPreference pref) {
		Preference moz_pref = transformPref(pref);
		return prefService.prefIsLocked(moz_pref);
	}

	/**
	 * Unlocks the value of the preference.
	 * 
	 * @param pref the preference to unlock
	 * @return <b>true</b> if successfully unlock the value,<br>
	 *         <b>false</b> if fail to do so.
	 * @exception SWTException -
	 *                <ul>
	 *                <li>ERROR_NULL_ARGUMENT when the given preference is null</li>
	 *                </ul>
	 */
	public boolean unlockPref(MozillaPreference pref) {
		Preference moz_pref = transformPref(pref);
		return prefService.unlockPref(moz_pref);
	}

	/**
	 * Builds a native preference of the wrapper's type and copies only the value for that type. A
	 * wrapper with a null type makes the switch throw NullPointerException.
	 */
	private Preference transformPref(MozillaPreference pref) {
		if (pref == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		Preference result = null;
		try {
			switch (pref.getPrefType()) {
			case PREF_INT:
				result = prefService.createUserPref(pref.getPrefID(),
						64);
				if(result!=null){
				result.setPrefIntValue(pref.getPrefIntValue());
				}
				break;
			case PREF_BOOL:
				result = prefService.createUserPref(pref.getPrefID(),
						128);
				if(result!=null){
				result.setPrefBooleanValue(pref.getPrefBooleanValue());
				}
				break;
			case PREF_STRING:
				result = prefService.createUserPref(pref.getPrefID(),
						32);
				if(result!=null){
				result.setPrefStrValue(pref.getPrefStrValue());
				}
				break;
			default:
				break;
			}
		} catch (IllegalPreferenceException e) {
			// On failure the error is logged and null is returned to the caller.
			logger.logp(Level.SEVERE, CLASS_NAME, "transformPref", XULRunnerNLS.Error_Fail_To_Create_MozPreference, e); //$NON-NLS-1$
		}
		
		return result;
	}
}
