package com.ibm.rcp.installhandler.util;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Define a registry action
 */

public class RegistryAction {

    /**
     * Passed as the source class to every logp call, so FINEST trace lines name this class even
     * though the logger is shared by the whole package.
     */
    private static String CLASS_NAME = RegistryAction.class.getName();

    public static final String PKG_NAME = RegistryAction.class.getPackage().getName();

    /**
     * Logger.getLogger returns the same logger for the same name, so every class here that asks
     * for this package name shares one logger and one level setting.
     */
    public static Logger LOGGER = Logger.getLogger(PKG_NAME);

    private static final String DOT = ".";

    /** The action to perform. */
    private String _registryAction = null;

    /** The registry key. */
    private String _registryKey = null;

    /** The ordinal number of this registry action. */
    private String _registryNumber = null;

    /** If set, allow existing registry data to be overwritten. */
    private boolean _registryOverwrite = true;

    /** The property key for a registry action. */
    private String _registryPropKey = null;

    /** The registry scope. */
    private String _registryScope = null;

    /** The registry subkey. */
    private String _registrySubKey = null;

    /** The registry data type. */
    private String _registryType = null;

    /** The registry value. */
    private String _registryValue = null;

    /** The registry value name. */
    private String _registryValueName = null;

    // The list of supported actions
    public static final String CREATE_KEY_ACTION = "create_key";          //$NON-NLS-1$

    public static final String DELETE_KEY_ACTION = "delete_key";          //$NON-NLS-1$

    public static final String DELETE_VALUE_ACTION = "delete_value";      //$NON-NLS-1$

    public static final String SET_VALUE_ACTION = "set_value";            //$NON-NLS-1$

    /**
     * Field names that sit between the action prefix and the ordinal in each property key; the
     * constructor shows the full layout.
     */
    public static final String REGISTRY_KEY = "key";              //$NON-NLS-1$

    public static final String REGISTRY_OVERWRITE = "overwrite";          //$NON-NLS-1$

    public static final String REGISTRY_SCOPE = "scope";              //$NON-NLS-1$

    public static final String REGISTRY_SUBKEY = "subkey";              //$NON-NLS-1$

    public static final String REGISTRY_TYPE = "type";            //$NON-NLS-1$

    public static final String REGISTRY_VALUE = "value";              //$NON-NLS-1$

    public static final String REGISTRY_VALUENAME = "valuename";          //$NON-NLS-1$

    /**
     * Create a temporary RegistryAction
     */
    public RegistryAction() {
        // Fields stay at their initial values: overwrite is true and scope stays null until
        // getRegistryScope fills it in.
        super();
    }

    /**
     * Creates a new RegistryAction from the properties element.
     * 
     * @param propElem The properties element containing the registry properties.
     * @param baseProperty The base property name (locate immediately before the first parameter to
     *            be read).
     * @param action The registry action (create_key, delete_key, set_value, ...)
     * @param number The ordinal number of this action.
     */
    public RegistryAction(Properties propElem, String baseProperty, String action, String number) {

        super();

        // Use the passed-in instance variables
        this._registryAction = action;
        this._registryNumber = number;

        // Build the full property base name
        StringBuffer buffer = new StringBuffer(baseProperty);
        // No separator is added between baseProperty and action, so the caller's base must already
        // end in its own separator. For example, base "registry." and action "set_value" give the
        // prefix "registry.set_value.".
        buffer.append(action).append(DOT);
        this._registryPropKey = buffer.toString();

        // Each field is looked up as prefix + field name + "." + number. With the prefix above and
        // number "2", this key is "registry.set_value.key.2".
        String keyVal = new StringBuffer(this._registryPropKey).append(REGISTRY_KEY).append(DOT).append(number).toString();
        String value = null;

        // Note: MISSING registry elements are ALLOWED
        if ( propElem.containsKey(keyVal) ) {
            // A present entry must hold a String; any other object stored in the Properties makes
            // this cast throw ClassCastException. Key, subkey, type, value and valuename stay null
            // when their entries are absent.
            this._registryKey = (String) propElem.get(keyVal);
            // read key
            LOGGER.logp(Level.FINEST, CLASS_NAME, "RegistryAction", "  Read " + keyVal + "="+this._registryKey  ); //$NON-NLS-1$ //$NON-NLS-2$
        }

        String subKeyVal = new StringBuffer(this._registryPropKey).append(REGISTRY_SUBKEY).append(DOT).append(number).toString();

        if ( propElem.containsKey(subKeyVal) ) {
            this._registrySubKey = (String) propElem.get(subKeyVal);
            // save subKeyVal
            LOGGER.logp(Level.FINEST, CLASS_NAME, "RegistryAction", "  Read " + subKeyVal + "="+this._registrySubKey  ); //$NON-NLS-1$ //$NON-NLS-2$
        }

        String overwriteVal = new StringBuffer(this._registryPropKey).append(REGISTRY_OVERWRITE).append(DOT).append(number).toString();

        // The setter is called even when the entry is absent. The resulting null is ignored, so
        // overwrite keeps its default of true.
        value = (String) propElem.get(overwriteVal);
        this.setRegistryOverwrite(value);
        if ( propElem.containsKey(overwriteVal) ) {
            LOGGER.logp(Level.FINEST, CLASS_NAME, "RegistryAction", "  Read " + overwriteVal + "=" + this._registryOverwrite ); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            LOGGER.logp(Level.FINEST, CLASS_NAME, "RegistryAction", "  Default value " + overwriteVal + "=" + this._registryOverwrite ); //$NON-NLS-1$ //$NON-NLS-2$
        }

        String scopeVal = new StringBuffer(this._registryPropKey).append(REGISTRY_SCOPE).append(DOT).append(number).toString();
        // Unlike overwrite, a missing scope still changes the field: the setter maps null to
        // HKEY_CURRENT_USER, so the scope is never null after this constructor.
        value = (String) propElem.get(scopeVal);
        this.setRegistryScope(value);
        if ( propElem.containsKey(scopeVal) ) {
            LOGGER.logp(Level.FINEST, CLASS_NAME, "RegistryAction", "  Read " + scopeVal + "=" + this._registryScope ); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            LOGGER.logp(Level.FINEST, CLASS_NAME, "RegistryAction", "  Default value " + scopeVal + "=" + this._registryScope ); //$NON-NLS-1$ //$NON-NLS-2$
        }

        String typeVal = new StringBuffer(this._registryPropKey).append(REGISTRY_TYPE).append(DOT).append(number).toString();

        if ( propElem.containsKey(typeVal) ) {
            this._registryType = (String) propElem.get(typeVal);
            // save the type
            LOGGER.logp(Level.FINEST, CLASS_NAME, "RegistryAction", "  Read " + typeVal + "="+this._registryType  ); //$NON-NLS-1$ //$NON-NLS-2$
        }

        String valueVal = new StringBuffer(this._registryPropKey).append(REGISTRY_VALUE).append(DOT).append(number).toString();

        if ( propElem.containsKey(valueVal) ) {
            this._registryValue = (String) propElem.get(valueVal);
            // save the value
            LOGGER.logp(Level.FINEST, CLASS_NAME, "RegistryAction", "  Read " + valueVal + "="+this._registryValue  ); //$NON-NLS-1$ //$NON-NLS-2$
        }

        String valueNameVal = new StringBuffer(this._registryPropKey).append(REGISTRY_VALUENAME).append(DOT).append(number).toString();

        if ( propElem.containsKey(valueNameVal) ) {
            this._registryValueName = (String) propElem.get(valueNameVal);
            // save the value name
            LOGGER.logp(Level.FINEST, CLASS_NAME, "RegistryAction", "  Read " + valueNameVal + "="+this._registryValueName  ); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Returns the registry action.
     * 
     * @return The registry action.
     */
    public String getRegistryAction() {
        return _registryAction;
    }

    /**
     * Sets the registry action.
     * 
     * @param action The registry action to set.
     */
    public void setRegistryAction(String action) {
        this._registryAction = action;
    }

    /**
     * Returns the registry number.
     * 
     * @return The registry number.
     */
    public String getRegistryNumber() {
        return _registryNumber;
    }

    /**
     * Sets the registry number.
     * 
     * @param number The registry number to set.
     */
    public void setRegistryNumber(String number) {
        this._registryNumber = number;
    }

    /**
     * Returns the registry property key base name (without the trailing fieldname.number value).
     * 
     * @return The property key.
     */
    public String getRegistryPropKey() {
        return _registryPropKey;
    }

    /**
     * Sets the registry property base name (without the trailing fieldname.number value).
     * 
     * @param propKey The property key to set.
     */
    public void setRegistryPropKey(String propKey) {
        this._registryPropKey = propKey;
    }

    /**
     * Returns the registry key.
     * 
     * @return The registry key.
     */
    public String getRegistryKey() {
        return _registryKey;
    }

    /**
     * Sets the registry key.
     * 
     * @param key The registry key to set.
     */
    public void setRegistryKey(String key) {
        this._registryKey = key;
    }

    /**
     * Returns the registry subkey.
     * 
     * @return The registry subkey.
     */
    public String getRegistrySubKey() {
        return _registrySubKey;
    }

    /**
     * Sets the registry subkey.
     * 
     * @param subKey The registry subkey to set.
     */
    public void setRegistrySubKey(String subKey) {
        this._registrySubKey = subKey;
    }

    /*
     * Accessor method for the registryoverwrite property.
     * 
     * @return The current value of the registryoverwrite property.
     */
    public boolean getRegistryOverwrite() {
        return _registryOverwrite;
    }

    /**
     * @param overwrite Determines whether we should overwrite an existing value.
     */
    public void setRegistryOverwrite(String overwrite) {

        // Only "true" or "false", in any case, change the flag. Every other string, such as "yes"
        // or "1", leaves the current value in place.
        if (overwrite == null) {
            // Don't change existing value
            return;
        }

        if ("false".equalsIgnoreCase(overwrite)) { //$NON-NLS-1$
            this._registryOverwrite = false;
        } else if ("true".equalsIgnoreCase(overwrite)) { //$NON-NLS-1$
            this._registryOverwrite = true;
        }
    }

    /*
     * Accessor method for the registryscope property.
     * 
     * @return The current value of the registryscope property.
     */
    public String getRegistryScope() {

        // Objects built with the no-argument constructor get the HKCU scope here on first read, so
        // this getter writes the field.
        if (this._registryScope == null) {
            this._registryScope = "\\HKEY_CURRENT_USER"; //$NON-NLS-1$
        }

        return _registryScope;
    }

    /**
     * @param scope The scope name (SCOPE_HKLM or SCOPE_HKCU); anything else maps to HKCU
     */
    public void setRegistryScope(String scope) {

        // The comparison is exact and case-sensitive, so "scope_hklm" or null falls to the last
        // branch and selects HKEY_CURRENT_USER. The stored strings begin with a backslash to match
        // the scope constants RegistryUtils accepts.
        if ("SCOPE_HKLM".equals(scope)) { //$NON-NLS-1$
            // Translate to HKLM
            this._registryScope = "\\HKEY_LOCAL_MACHINE"; //$NON-NLS-1$
        } else if ("SCOPE_HKCU".equals(scope)) {//$NON-NLS-1$
            // Translate to HKCU
            this._registryScope = "\\HKEY_CURRENT_USER"; //$NON-NLS-1$
        } else {
            this._registryScope = "\\HKEY_CURRENT_USER"; //$NON-NLS-1$
        }
    }

    /**
     * Returns the registry type.
     * 
     * @return The registry type.
     */
    public String getRegistryType() {
        return _registryType;
    }

    /**
     * Sets the registry type.
     * 
     * @param type The registry type to set.
     */
    public void setRegistryType(String type) {
        this._registryType = type;
    }

    /**
     * Returns the registry value.
     * 
     * @return The registry value.
     */
    public String getRegistryValue() {
        return _registryValue;
    }

    /**
     * Sets the registry value.
     * 
     * @param value The registry value to set.
     */
    public void setRegistryValue(String value) {
        this._registryValue = value;
    }

    /**
     * Returns the registry value name.
     * 
     * @return The registry value name.
     */
    public String getRegistryValueName() {
        return _registryValueName;
    }

    /**
     * Sets the registry value name.
     * 
     * @param valueName The registry value name to set.
     */
    public void setRegistryValueName(String valueName) {
        this._registryValueName = valueName;
    }

    /**
     * @return A string representation of this object. Just dumps out all the fields of the object.
     */
    @Override
    public String toString() {

        // Fields are read directly rather than through the getters, so a scope that was never read
        // through getRegistryScope prints as null.
        StringBuffer buff = new StringBuffer();
        buff.append("action").append("=").append(_registryAction).append(" "); //$NON-NLS-1$ //$NON-NLS-2$
        buff.append("number").append("=").append(_registryNumber).append(" "); //$NON-NLS-1$ //$NON-NLS-2$
        buff.append(REGISTRY_SCOPE).append("=").append(_registryScope).append(" ");        //$NON-NLS-1$ //$NON-NLS-2$
        buff.append(REGISTRY_KEY).append("=").append(_registryKey).append(" ");                //$NON-NLS-1$ //$NON-NLS-2$
        buff.append(REGISTRY_SUBKEY).append("=").append(_registrySubKey).append(" ");            //$NON-NLS-1$ //$NON-NLS-2$
        buff.append(REGISTRY_VALUENAME).append("=").append(_registryValueName).append(" ");    //$NON-NLS-1$ //$NON-NLS-2$
        buff.append(REGISTRY_VALUE).append("=").append(_registryValue).append(" ");            //$NON-NLS-1$ //$NON-NLS-2$
        buff.append(REGISTRY_OVERWRITE).append("=").append(_registryOverwrite).append(" "); //$NON-NLS-1$ //$NON-NLS-2$
        buff.append(REGISTRY_TYPE).append("=").append(_registryType).append(" "); //$NON-NLS-1$ //$NON-NLS-2$
        return buff.toString();
    }
}
