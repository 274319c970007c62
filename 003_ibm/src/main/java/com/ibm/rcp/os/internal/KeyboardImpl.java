package com.ibm.rcp.os.internal;

import com.ibm.rcp.services.os.Keyboard;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;

/**
 * Implementation of the Keyboard interface.
 *
 */
public class KeyboardImpl implements Keyboard
{
    /**
	 * The name of this class - used in loggging
	 */
	private static final String CLAZZ_NAME = KeyboardImpl.class.getName();
	
    /**
     * The name of the package - used in logger
     */
    private static final String PKG = KeyboardImpl.class.getPackage().getName();

    /**
     * Used to log exceptions etc.
     */
    private static Logger _logger = Logger.getLogger(PKG);

	/**
	 *	properties file for the display names
	 */
	private final static String KEYBOARD_NAMES_BUNDLE = "com.ibm.rcp.os.internal.keyboard"; //$NON-NLS-1$
	
	/**
	 *	properties file for the Windows platform ids
	 */
	private final static String WINDOWS_BUNDLE = "com/ibm/rcp/os/internal/keyboardMapWin32.properties"; //$NON-NLS-1$
	
	/**
	 *	properties file for the Linux platform ids
	 */
	private final static String LINUX_BUNDLE = "com/ibm/rcp/os/internal/keyboardMapLinux.properties"; //$NON-NLS-1$
	
	/**
	 *	resource bundle that provides display names for a keyboard
	 */
	private static ResourceBundle _nameBundle;
	
	/**
	 *	properties file to map platform names to keyboard ids
	 */
	private static Properties _platformMap; 

	/**
	 *	cache of KeyboardImpl objects
	 */
	private static Map _cache = new HashMap();
	
	/**
	 *	Map keyed on the platform id 
	 */
	private static Map _platformCache = new HashMap();
	
	/**
	 *	id representing the computed name for this keyboard
	 */
	private String id;
	
	/**
	 *	id representing the platform name for this keyboard
	 */
	private String platformId;
	
	/**
	 *	an English representation of the id
	 */
	private String displayName;

	/**
	 * Constructor.  One of id/platformId will be null, and the other will be set.
	 * 
	 * @param keyboardId - either the id or platformId
	 * @param withPlatformId - indicates parameter
	 */
	private KeyboardImpl (String keyboardId, boolean withPlatformId) {
		// Exactly one of id and platformId is passed in. The other stays null when the map has no
		// match, and getKeyboard treats that as an unknown keyboard.
		if (withPlatformId) {
			platformId = keyboardId;
			setId(this);
		} else {
			id = keyboardId;
			setPlatformId(this);
		}
	}
	
	
	/**
	 * Returns a Keyboard object based on either the id or platformId.
	 * 
	 * @param keyboardId - either the id or platformId
	 * @param withPlatformId - indicates parameter
	 * 
     * @return Keyboard instance that has the id/platformId
     */
    public static KeyboardImpl getKeyboard(String keyboardId, boolean withPlatformId) {
		KeyboardImpl keyboard = null;
		// Both kinds of key are lower-cased before lookup and construction, so ids and platform
		// ids in the map must be lower case to match. A null keyboardId throws
		// NullPointerException.
		String key = keyboardId.toLowerCase();
		if (withPlatformId && _platformCache.containsKey(key)) {
			keyboard = (KeyboardImpl) _platformCache.get(key);
		} else if (!withPlatformId && _cache.containsKey(key)) {
			keyboard = (KeyboardImpl) _cache.get(key);
		} else {
			keyboard = new KeyboardImpl(key, withPlatformId);
			// only cache if the new KeyboardImpl is good
			if ((keyboard.id == null)||(keyboard.platformId == null)) {
				keyboard = null;
			} else {
				// Both caches hold the same instance, so a lookup by id or by platform id returns
				// one object. Failed lookups are not cached and are repeated on every call.
				_cache.put(keyboard.getId(), keyboard);
				_platformCache.put(keyboard.getPlatformId(), keyboard);
			}
		}
		return keyboard;
	}

	/**
	 * Looks up the id matching the keyboard's platform id.
	 * 
	 * @param keyboard keyboard whose id is set
	 */
	private static void setId (KeyboardImpl keyboard) {
		initializeBundles();
		// If several ids map to the same platform id, the one chosen depends on the iteration
		// order of the Properties.
		Iterator keyIt = _platformMap.keySet().iterator();
		while (keyIt.hasNext()) {
			String key = (String) keyIt.next();
			String pId = (String) _platformMap.get(key);
			if (pId.equals(keyboard.platformId)) {
				keyboard.id = key;
				break;
			}
		}
	}
	
	/**
	 * Looks up the platform id matching the keyboard's id.
	 * 
	 * @param keyboard keyboard whose platform id is set
	 */
	private static void setPlatformId (KeyboardImpl keyboard) {
		initializeBundles();
		if (_platformMap.containsKey(keyboard.id)) {
			keyboard.platformId  = _platformMap.getProperty(keyboard.id);
		}
	}
	
	/**
	 * @param anId keyboard whose display name is looked up
	 * @return The English display name
	 */
	private static String getDisplayName(KeyboardImpl anId) {
		initializeBundles();
		// ResourceBundle.getString throws MissingResourceException when the id has no display
		// name.
		return _nameBundle.getString(anId.getId());
	}

	/**
	 * Loads the language name and platform name bundles.
	 */
	private static void initializeBundles() {
		// Loading runs once. Later calls return at once because the name bundle is already set.
		if (_nameBundle == null) {
			try {
				// load the language and display name bundle
				_nameBundle = ResourceBundle.getBundle(KEYBOARD_NAMES_BUNDLE);
				// load the platform bundle
				String bundleName = (Platform.getOS().equalsIgnoreCase("win32")) ? //$NON-NLS-1$
									WINDOWS_BUNDLE : LINUX_BUNDLE;
				// The Windows map is used only for win32, and every other OS uses the Linux map.
				_platformMap = new Properties();
				InputStream in = KeyboardImpl.class.getClassLoader().getResourceAsStream(bundleName);
				try {
					_platformMap.load(in);
				} finally {
					if (in != null) {
						in.close();
					}
				}
			} catch (IOException e) {
				_logger.logp(
	                    Level.WARNING, 
	                    CLAZZ_NAME, 
	                    "initializeBundles", //$NON-NLS-1$ 
	                    Messages.KeyboardImpl_bundleLoadError, 
	                    e);
			}
		}
	}

	/**
	 * Returns an English display name for the keyboard.
	 * 
	 * @return name display name
	 */
	public String getDisplayName() {
		// The display name is cached after the first successful lookup.
		if (displayName == null) {
			displayName = getDisplayName(this);
		}
		return displayName;
	}

	/**
	 * Return a string representation of this Keyboard.
	 * 
	 * @return string value of the display name
	 */
	public String toString() {
		return getDisplayName();
	}
	
	/**
	 * Returns an OSGi-like identifier for this keyboard.
	 * 
	 * @return id an OSGi-like identifier for this keyboard
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * Returns the platform-specific keyboard identifier.
	 * 
	 * @return platform specific keyboard identifier for this language
	 */
	public String getPlatformId() {
		return platformId;
	}

	/**
	 * Compare this Keyboard to the input Keyboard object by display name.
	 * 
	 * @param keyboard
	 *            The Keyboard object against which this Keyboard is compared.
	 * 
	 * @return a positive value if the display name is greater than the display
	 *         name of the input Keyboard object, a negative value if less, 0 if
	 *         equal, and -1 if the input is not a Keyboard.
	 */
	public int compareTo(Object keyboard) {
		// Returns -1 for null or for any argument that is not a Keyboard, whatever its display
		// name.
		int compareValue = -1;
		if (keyboard instanceof Keyboard) {
			compareValue = getDisplayName().compareTo(
					((Keyboard) keyboard).getDisplayName());
		}
		return compareValue;
	}

}
