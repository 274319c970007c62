package com.ibm.rcp.installhandler.util;

import com.ibm.rcp.installhandler.InstallHandlerMessages;
import com.ibm.tivoli.agentext.win32.registry.RegOpenKeyExException;
import com.ibm.tivoli.agentext.win32.registry.Registry;
import com.ibm.tivoli.agentext.win32.registry.RegistryException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * Static helpers that check their arguments and then call the Registry class. For createKey,
 * deleteKey and deleteValue, false means only that an argument was rejected and nothing was sent
 * to the registry. setValue also returns false when it declines to replace an existing value.
 * Registry failures surface as exceptions.
 */
public final class RegistryUtils {

    private static final String CLASS_NAME = RegistryUtils.class.getName();
    private static final String PKG_NAME = RegistryUtils.class.getPackage().getName();

    /**
     * These are the five accepted scopes. Each begins with a backslash so that scope + key forms
     * one path, and isSupportedScope compares exactly, so a different case or a missing backslash
     * rejects the call.
     */
    public static final String SCOPE_HKCC = "\\HKEY_CURRENT_CONFIG";  //$NON-NLS-1$

    public static final String SCOPE_HKCU = "\\HKEY_CURRENT_USER";  //$NON-NLS-1$

    public static final String SCOPE_HKCR = "\\HKEY_CLASSES_ROOT";  //$NON-NLS-1$

    public static final String SCOPE_HKLM = "\\HKEY_LOCAL_MACHINE";  //$NON-NLS-1$

    public static final String SCOPE_HKU = "\\HKEY_USERS";  //$NON-NLS-1$

    /** The separator used between components of a registry key. */
    private static final String KEY_SEPARATOR = "\\";  //$NON-NLS-1$

    /** The logger object */
    private static Logger LOGGER = Logger.getLogger(PKG_NAME);

    /**
     * Adds a subkey to the specified key.
     * 
     * @param scope registry scope
     * @param key parent key
     * @param subKey subkey to add
     * @return false if a parameter is invalid, true otherwise
     */
    public static boolean createKey(String scope, String key, String subKey) throws NullPointerException, RegistryException {

        // Arguments are checked in the order scope, key, subkey. The first failure logs a warning
        // naming that parameter and returns false.
        LOGGER.logp(Level.FINEST, CLASS_NAME, "createKey", "Attempting to execute createKey with scope=" + scope + " key=" + key + " subkey=" + subKey);  //$NON-NLS-1$  //$NON-NLS-2$

        // Scope cannot be null
        if (scope == null || !isSupportedScope(scope)) {

            String message = NLS.bind(InstallHandlerMessages.RegistryUtils_InvalidParameter, "scope");  //$NON-NLS-1$
            LOGGER.logp(Level.WARNING, CLASS_NAME, "createKey", message);  //$NON-NLS-1$

            return false;
        }

        // Key must start with a backslash
        if (key == null || key.startsWith(KEY_SEPARATOR) == false) {

            String message = NLS.bind(InstallHandlerMessages.RegistryUtils_InvalidParameter, "key");  //$NON-NLS-1$
            LOGGER.logp(Level.WARNING, CLASS_NAME, "createKey", message);  //$NON-NLS-1$

            return false;
        }

        // subKey must start with SOMETHING
        if (subKey == null || "".equals(subKey) || subKey.startsWith(KEY_SEPARATOR)) { //$NON-NLS-1$

            String message = NLS.bind(InstallHandlerMessages.RegistryUtils_InvalidParameter, "subkey");  //$NON-NLS-1$
            LOGGER.logp(Level.WARNING, CLASS_NAME, "createKey", message);  //$NON-NLS-1$

            return false;
        }

        // Initialization comes only after every check has passed, so rejected calls never reach
        // the Registry class.
        Registry.initialize();
        boolean didIt = false;

        // The key is appended directly to the scope, which is why it must begin with a backslash:
        // "\HKEY_CURRENT_USER" + "\Software\Example" gives "\HKEY_CURRENT_USER\Software\Example".
        // The subkey is passed separately and so must not begin with one.
        StringBuffer buffer = new StringBuffer(scope).append(key);
        didIt = Registry.createKey(buffer.toString(), subKey);
        if (didIt) {
            LOGGER.logp(Level.FINEST, CLASS_NAME, "createKey", "create_key completed successfully.");  //$NON-NLS-1$  //$NON-NLS-2$

        } else {
            // Technically, this doesn't mean it was an error
            LOGGER.logp(Level.FINEST, CLASS_NAME, "createKey", "create_key either already existed or could not be created successfully.");  //$NON-NLS-1$  //$NON-NLS-2$
        }

        // Returns true whatever Registry.createKey reported, so a key that already existed is not
        // treated as a failure.
        return true;
    }

    /**
     * Deletes the subkey under the given key.
     * 
     * @param scope registry scope
     * @param key parent key
     * @param subKey subkey to delete
     * @return false if a parameter is invalid, true otherwise
     */

    public static boolean deleteKey(String scope, String key, String subKey) throws NullPointerException, RegistryException,
            RegOpenKeyExException {

        // Uses the same checks as createKey. The outcome of Registry.deleteKey is not inspected,
        // so true means only that the call returned without throwing.
        LOGGER.logp(Level.FINEST, CLASS_NAME, "deleteKey", "Attempting to execute deleteKey with scope=" + scope + " key=" + key + " subkey=" + subKey);  //$NON-NLS-1$  //$NON-NLS-2$

        // Scope cannot be null
        if (scope == null || !isSupportedScope(scope)) {

            String message = NLS.bind(InstallHandlerMessages.RegistryUtils_InvalidParameter, "scope");  //$NON-NLS-1$
            LOGGER.logp(Level.WARNING, CLASS_NAME, "deleteKey", message);  //$NON-NLS-1$

            return false;
        }

        // Key must start with a backslash
        if (key == null || key.startsWith(KEY_SEPARATOR) == false) {

            String message = NLS.bind(InstallHandlerMessages.RegistryUtils_InvalidParameter, "key");  //$NON-NLS-1$
            LOGGER.logp(Level.WARNING, CLASS_NAME, "deleteKey", message);  //$NON-NLS-1$

            return false;
        }

        // subKey must start with SOMETHING
        if (subKey == null || "".equals(subKey) || subKey.startsWith(KEY_SEPARATOR)) { //$NON-NLS-1$

            String message = NLS.bind(InstallHandlerMessages.RegistryUtils_InvalidParameter, "subkey");  //$NON-NLS-1$
            LOGGER.logp(Level.WARNING, CLASS_NAME, "deleteKey", message);  //$NON-NLS-1$

            return false;
        }

        Registry.initialize();
        StringBuffer buffer = new StringBuffer(scope).append(key);
        Registry.deleteKey(buffer.toString(), subKey);

        return true;
    }

    /**
     * Deletes a value under the given key. A value is identified by its name
     * 
     * @param scope registry scope
     * @param key the key containing the value
     * @param valueName value name
     * @return false if a parameter is invalid, true otherwise
     */
    public static boolean deleteValue(String scope, String key, String valueName) throws NullPointerException, RegistryException,
            RegOpenKeyExException {

        // The value name only has to be non-empty; unlike a subkey, it may begin with a backslash.
        LOGGER.logp(Level.FINEST, CLASS_NAME, "deleteValue", "Executing deleteValue with scope=" + scope + " key=" + key + " valueName=" + valueName);  //$NON-NLS-1$  //$NON-NLS-2$

        // Scope cannot be null
        if (scope == null || !isSupportedScope(scope)) {

            String message = NLS.bind(InstallHandlerMessages.RegistryUtils_InvalidParameter, "scope");  //$NON-NLS-1$
            LOGGER.logp(Level.WARNING, CLASS_NAME, "deleteValue", message);  //$NON-NLS-1$

            return false;
        }

        // Key must start with a backslash
        if (key == null || key.startsWith(KEY_SEPARATOR) == false) {

            String message = NLS.bind(InstallHandlerMessages.RegistryUtils_InvalidParameter, "key");  //$NON-NLS-1$
            LOGGER.logp(Level.WARNING, CLASS_NAME, "deleteValue", message);  //$NON-NLS-1$

            return false;
        }

        // ValueName must start with SOMETHING
        if (valueName == null || "".equals(valueName)) { //$NON-NLS-1$

            String message = NLS.bind(InstallHandlerMessages.RegistryUtils_InvalidParameter, "subkey");  //$NON-NLS-1$
            LOGGER.logp(Level.WARNING, CLASS_NAME, "deleteValue", message);  //$NON-NLS-1$

            return false;
        }

        Registry.initialize();
        StringBuffer buffer = new StringBuffer(scope).append(key);
        Registry.deleteValue(buffer.toString(), valueName);

        return true;
    }

    /**
     * Sets the value identified by name.
     * 
     * @param scope registry scope
     * @param key the key under which the value will be set
     * @param valueName value name
     * @param value value to set
     * @param type value type
     * @param overwrite indicates whether this value will be overwritten
     * @return true if the value was written, false otherwise
     */
    public static boolean setValue(String scope, String key, String valueName, String value, String type, boolean overwrite)
            throws NullPointerException, RegistryException {

        // Every check runs before any registry access: scope, key, then a non-null value (empty is
        // allowed), a non-empty value name, and a type of string, int or bytes in any case.
        LOGGER.logp(Level.FINEST, CLASS_NAME, "setValue", "Attempting to execute setValue with scope=" + scope + " key=" + key + " value=" + value + " valuename=" + valueName + " type=" + type + " overwrite=" + 
                overwrite);  //$NON-NLS-1$

        // Scope cannot be null
        if (scope == null || !isSupportedScope(scope)) {

            String message = NLS.bind(InstallHandlerMessages.RegistryUtils_InvalidParameter, "scope");  //$NON-NLS-1$
            LOGGER.logp(Level.WARNING, CLASS_NAME, "setValue", message);  //$NON-NLS-1$

            return false;
        }

        // Key must start with a backslash
        if (key == null || key.startsWith(KEY_SEPARATOR) == false) {

            String message = NLS.bind(InstallHandlerMessages.RegistryUtils_InvalidParameter, "key");  //$NON-NLS-1$
            LOGGER.logp(Level.WARNING, CLASS_NAME, "setValue", message);  //$NON-NLS-1$

            return false;
        }

        // Value input parameter must exist
        if (value == null) {

            String message = NLS.bind(InstallHandlerMessages.RegistryUtils_InvalidParameter, "value");  //$NON-NLS-1$
            LOGGER.logp(Level.WARNING, CLASS_NAME, "setValue", message);  //$NON-NLS-1$

            return false;
        }

        // ValueName must start with SOMETHING
        if (valueName == null || "".equals(valueName)) { //$NON-NLS-1$

            String message = NLS.bind(InstallHandlerMessages.RegistryUtils_InvalidParameter, "valuename");  //$NON-NLS-1$
            LOGGER.logp(Level.WARNING, CLASS_NAME, "setValue", message);  //$NON-NLS-1$

            return false;
        }

        // Validate the type
        if (type == null || (!type.equalsIgnoreCase("string") && !type.equalsIgnoreCase("int") && !type.equalsIgnoreCase("bytes"))) { //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$

            String message = NLS.bind(InstallHandlerMessages.RegistryUtils_InvalidType, type);  //$NON-NLS-1$
            LOGGER.logp(Level.WARNING, CLASS_NAME, "setValue", message);  //$NON-NLS-1$

            return false;
        }

        // Value should correspond to the type
        byte[] byteValue;
        // This parse only validates; the value is parsed again at the write. It accepts decimal
        // with an optional sign inside the int range, so "42" and "-7" pass while "0x2A" and
        // "2147483648" are rejected.
        if (type.equalsIgnoreCase("int")) { //$NON-NLS-1$

            try {
                new Integer(value);
            } catch (NumberFormatException ex) {
                // Not a correctly formatted integer
                String message = NLS.bind(InstallHandlerMessages.RegistryUtils_CannotFormatType, new Object[] { value, type });

                LOGGER.logp(Level.WARNING, CLASS_NAME, "setValue", message);  //$NON-NLS-1$

                return false;
            }
        } else if (type.equalsIgnoreCase("bytes")) { //$NON-NLS-1$

            if (!isValidHexadecimalString(value)) {

                // isValidHexadecimalString() logs the error so we don't log
                // anything here.
                return false;
            }
        }

        Registry.initialize();
        StringBuffer buffer = new StringBuffer(scope).append(key);
        String scopeKey = buffer.toString();
        String nodeType = "";  //$NON-NLS-1$
        // With overwrite true, no lookup is made and the write below goes ahead.
        if (overwrite) {
            // Overwrite of data
            LOGGER.logp(Level.FINEST, CLASS_NAME, "setValue", "Overwrite is true, removing previous entry for " + valueName);  //$NON-NLS-1$  //$NON-NLS-2$

        } else {
            // Check under given key whether value already exists. If it does
            // return, else write value
            nodeType = Registry.getNodeType(scopeKey, valueName);
            // Only a non-null type other than REG_IS_KEY blocks the write. A null type, or
            // REG_IS_KEY under that name, lets it go ahead.
            if (nodeType != null && !"REG_IS_KEY".equals(nodeType)) {  //$NON-NLS-1$
                // valueName already exists under given key
                LOGGER.logp(Level.FINEST, CLASS_NAME, "setValue", "Overwrite is false, cannot alter existing entry for " + valueName);  //$NON-NLS-1$  //$NON-NLS-2$

                return false;
            }

        }
        LOGGER.logp(Level.FINEST, CLASS_NAME, "setValue", "Writing " + value + " to " + valueName + " in key " + key);  //$NON-NLS-1$  //$NON-NLS-2$

        if (type.equalsIgnoreCase("string")) { //$NON-NLS-1$

            Registry.setString(scopeKey, valueName, value);

        } else if (type.equalsIgnoreCase("int")) { //$NON-NLS-1$

            Registry.setInt(scopeKey, valueName, new Integer(value));

        } else if (type.equalsIgnoreCase("bytes")) { //$NON-NLS-1$

            // Validation has already guaranteed an even length and only hex digits, so each pair
            // converts cleanly. For example, "0AFF" gives {0x0A, (byte) 0xFF}; the cast keeps the
            // low 8 bits, so 0xFF is stored as -1. An empty string passes validation and writes a
            // zero-length value.
            byteValue = new byte[value.length() / 2]; // Every two hex digits
            // represent a byte

            for (int i = 0; i < byteValue.length; i++) {
                byteValue[i] = (byte) Integer.parseInt(value.substring((2 * i), (2 * (i + 1))), 16);
            }

            Registry.setBytes(scopeKey, valueName, byteValue);
        } else {
            return false;
        }

        return true;

    }

    /*
     * Returns true if the given scope is supported
     * @param scope the scope to check
     * @return true if the scope is supported
     */
    private static boolean isSupportedScope(String scope) {

        // This is an exact, case-sensitive match against the five scope constants.
        if (!SCOPE_HKCC.equals(scope) && !SCOPE_HKCU.equals(scope) && !SCOPE_HKCR.equals(scope) && !SCOPE_HKLM.equals(scope) && !SCOPE_HKU.equals(scope)) {

            return false;
        }

        return true;
    }

    /**
     * Verifies the passed in 'sourceData', if it is valid hexadecimal
     * data. The 'sourceData' should contain hexadecimal digits from 0 to
     * f(case insensitive, the length of the 'sourceData' should be even
     * 
     * @param sourceData, the hexadecimal digits in string format. if 's' is null
     *            return false immediately, else check the validity of each character in 's'
     *            according to table below: '0' to '9':--> ok 'a' to 'f':--> ok 'A' to 'F':--> ok
     *            Others:--> return false Correspondingly, lowercase/uppercase will map the same
     *            byte value, say 0xa equals 0xA
     * @return true if the 's' contains nothing but hexadecimal digits, otherwise return false.
     */
    public static boolean isValidHexadecimalString(String sourceData) {

        // Null returns false without a warning, while the other failures each log one.
        if (sourceData == null) {
            return false;
        }

        if (sourceData.length() % 2 != 0) {

            String message = NLS.bind(InstallHandlerMessages.RegistryUtils_InvalidByteCount, new Object[] { sourceData, "Bytes" });  //$NON-NLS-1$
            LOGGER.logp(Level.WARNING, CLASS_NAME, "isValidHexadecimalString", message);  //$NON-NLS-1$

            return false;
        }

        // Upper-casing lets one range test cover both cases, so "0a" and "0A" are accepted alike
        // and give the same byte. The warning below shows this upper-cased copy and the zero-based
        // index of the first bad character.
        sourceData = sourceData.toUpperCase();

        for (int i = 0; i < sourceData.length(); i++) {
            char current = sourceData.charAt(i);

            // According to Asc_II chart
            // '0' to '9' 0x30 to 0x39(*)
            // 'a' to 'f' 0x61 to 0x66
            // 'A' to 'F' 0x41 to 0x46(*)

            if (!((current >= '0' && current <= '9') || (current >= 'A' && current <= 'F'))) {

                String message = NLS.bind(InstallHandlerMessages.RegistryUtils_InvalidHexCharacter, new Object[] { sourceData, new Integer(i), "Bytes" });  //$NON-NLS-1$
                LOGGER.logp(Level.WARNING, CLASS_NAME, "isValidHexadecimalString", message);  //$NON-NLS-1$

                return false;
            }
        }

        // An empty string reaches this point and counts as valid.
        return true;
    }
}
