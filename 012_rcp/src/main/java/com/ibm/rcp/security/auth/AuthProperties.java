package com.ibm.rcp.security.auth;

import com.ibm.rcp.internal.security.auth.MessageAccess;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * 
 * This class encapsulates the account information in the form of name/value
 * pairs.
 */
public class AuthProperties {
    public static final String UID = "uid";
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String TYPE = "type";
    public static final String CREDENTIAL_ID = "credentialid";
    public static final String MASTER_PROPS  = "masterprops";
    public static final String NAME_READ_ONLY    = "namereadonly"; //$NON-NLS-1$
    public static final String HIDE_IN_UI    = "hideinui";
    public static final String USER_NAME = "username";
    public static final String IDP_USER_NAME = "idp_username";
    public static final String LOGIN_HELP_TEXT = "AccountLoginHelpText";
    public static final String DISPLAY_NAME = "displayname";
    public static final String SERVER = "server";
    public static final String PERSONALIZED_HOME = "personalizedHome";
    public static final String AUTH_SERVER = "authserver";
    public static final String AUTH_TYPE = "authtype";
    public static final String PROTOCOL  = "protocol";
    public static final String ACTION  = "action";
    public static final String SSL_ENABLED = "sslenabled";
    public static final String SSL_ENABLED_FOR_LOGIN_ONLY = "sslforlogin";
    public static final String PORT_NUMBER = "portnumber";
    public static final String SSL_ALIAS  = "sslalias";
    public static final String ALLOW_SHARING  = "allowsharing";
    /**
     * This property is used to distinguish if a account is global or local account.
     * such as TAM SSO or OAAA
     */
    public static final String IS_SSO_ACCOUNT = "isglobalaccount";
    /**
     * This property is used to denote if an account is managed by server
     */
    public static final String IS_SERVER_MANAGED = "isservermanaged";
    public static final String IS_CLOUD_ACCOUNT = "iscloudaccount";
    
    /**
     * This property is a string including a set of property name separated
     * by ";" . The properties in this list are editable by
     *  client.
     */
    public static final String EDITABLE_PROPS = "editableprops";
    
    public static final String ACCOUNT_TYPE = "accounttype";
    public static final String LOGIN_PAGE_URL = "loginpageurl";
    public static final String EVERYTHING_EDITABLE = "*";
    
    public static final String REQUIRE_SSL_FOR_FORM_POST = "requireSSL";
    public static final String REQUIRE_TRUSTED_SITES = "requireTrustedSites";

    private static final String EVERYTHING_REMOVABLE = "*";
    
    /**
     * ClientApp has to auto terminate the session once it finds un-recoverable and un-intended expired session, and then prompt user re-login. 
     */
    public static final String SESSION_TIMEOUT_DETECTOR = "sessionTimeoutDetector";
    
    /**
     * This property is a boolean value denotating if login page auto redirects user to the target URL 
     */
    public static final String DISABLE_FOLLOW_REDIRECT = "disableFollowRedirect";
    
    /**
     * This property is a boolean value denotating if MPS expects client application to trigger the relogin action
     */
    public static final String DISABLE_RELOGIN = "disableRelogin";

    /**
     * dbProps holds the stored account settings and mProps holds values kept only in memory. Reads
     * check dbProps first, and setProperty never writes a key to one store while the other holds
     * it.
     */
    private Properties mProps, dbProps;
    
    private static Random random = new Random();
    /**
     * Both sets contain "*" to allow every key; otherwise only the listed names are allowed. A new
     * instance starts with "*" in each.
     */
    private Set editablePropsSet;
    private Set removablePropsSet;
    
    /**
     * The int-by-long product may wrap around. substring(1) drops the first character: the minus
     * sign for a negative product, the leading digit otherwise. For example -3 times 1000 gives
     * "3000", while 3 times 1000 gives "000".
     */
    private String createRandomUID() {
        return String.valueOf(random.nextInt() * 
            new Date().getTime()).substring(1);
    }
    
    /**
     * A new account gets separate random values for UID and CREDENTIAL_ID, an empty description,
     * and full editability and removability.
     */
    public AuthProperties() {
        mProps = new Properties();
        dbProps = new Properties();
        dbProps.setProperty(UID, createRandomUID());       
        dbProps.setProperty(CREDENTIAL_ID, createRandomUID());
        dbProps.setProperty(DESCRIPTION, ""); //$NON-NLS-1$
        editablePropsSet = new HashSet();
        removablePropsSet = new HashSet();
        editablePropsSet.add(EVERYTHING_EDITABLE);
        removablePropsSet.add(EVERYTHING_REMOVABLE);
    }
    
    
    /**
     * Copies the incoming values straight into dbProps, overwriting existing keys without any
     * editability check, then rebuilds both permission sets from them.
     */
    private void initServerManagedProperties(Properties props) {
        Object key = null;
        Object value = null;
        boolean isCredAccount = false;

        //copy the configuration of server managed account into dbProps
        for (Enumeration e = props.keys(); e.hasMoreElements();) {
            key = e.nextElement();
            value = props.getProperty((String)key);
            dbProps.setProperty((String)key, (String)value);

        }

        // removablePropsSet stays empty here, so only properties added later through setProperty
        // can be removed with useDB.
        editablePropsSet.clear();
        removablePropsSet.clear();
        // Read after the copy so the list comes from the incoming values. A missing or empty list
        // approves nothing, so checkEditable then passes only properties not yet set, or set again
        // to the same value.
        String editableProperties = getProperty(EDITABLE_PROPS);
        if (editableProperties != null && editableProperties.length() > 0) {
            if (EVERYTHING_EDITABLE.equals(editableProperties)) {
                editablePropsSet.add(EVERYTHING_EDITABLE);
                isCredAccount = true;
            }
            else {
                // StringTokenizer skips empty tokens, so "a;;b;" yields just "a" and "b".
                StringTokenizer st = new StringTokenizer(editableProperties, ";");
                while (st.hasMoreTokens()) {
                    editablePropsSet.add(st.nextToken());
                }
            }
        }
        
        // A cloud account without "*" may still change its username.
        if (!isCredAccount && "true".equalsIgnoreCase(getProperty(IS_CLOUD_ACCOUNT))) {
            editablePropsSet.add(USER_NAME);
        }
        
        // This marker in mProps makes setProperties ignore later server-managed or cloud sets for
        // this instance. Because it lives in mProps, setProperty with useDb true also ignores this
        // key.
        if(mProps.getProperty("init_server_managed") == null) {
            mProps.setProperty("init_server_managed", "true");
        }
    }
    
    /**
     * Copy constructor
     * 
     * @param other properties to use for copy
     */
    public AuthProperties(AuthProperties other) {
        // Copies both stores and both permission sets into new containers, so later puts and
        // removes on either object do not affect the other.
        if (other == null) {
            throw new IllegalArgumentException();
        }
        this.mProps = new Properties();
        this.dbProps = new Properties();
        this.mProps.putAll(other.mProps);
        this.dbProps.putAll(other.dbProps);
        this.editablePropsSet = new HashSet();
        for(Iterator iter = other.editablePropsSet.iterator();iter.hasNext();) {
            this.editablePropsSet.add(iter.next());
        }
        this.removablePropsSet = new HashSet();
        for(Iterator iter = other.removablePropsSet.iterator();iter.hasNext();) {
            this.removablePropsSet.add(iter.next());
        }
    }
    
    /**
     * @return name of the account
     */
    public String getName() {
        return dbProps.getProperty(NAME);
    }
    
    /**
     * Set the name of an account
     */
    public void setName(String name) {
        setProperty(NAME, name);
    }
    
    /**
     * Get the description of an account.
     */
    public String getDescription(){
    	return dbProps.getProperty(DESCRIPTION);
    }
    
    /**
     * Set the description of an account.
     * @param description
     */
    public void setDescription(String description){
    	setProperty(DESCRIPTION, description);
    }
    
    /**
     * Returns the type of an account.  E.g. one of:
     * Connections-FORM, Connections-BASIC, etc...
     * 
     * @return One of the constants defined in AccountTypes.
     */
    public String getType(){
        return dbProps.getProperty(TYPE);
    }
    
    /**
     * Sets the account type for this account.
     * @param type One of the account types defined
     * in AccountTypes.
     */
    public void setType(String type) {
        setProperty(TYPE, type);
    }
    
    /**
     * Returns the username.
     */
    public String getUsername() {
        // OS-CRED accounts always report the operating system user, never a stored username.
        if ("OS-CRED".equals(getAuthType())) {
            return System.getProperty("user.name");
        }
        return getProperty(AuthProperties.USER_NAME);
    }
    
    /**
     * Sets the username for this account.
     * @param username The username for this account.
     */
    public void setUsername(String username) {
        String atype = getAuthType();
        // These auth types take the identity from the system, so only null or "" gets through.
        // Null then fails in setProperty with IllegalArgumentException.
        if (("OS-CRED".equals(atype) || "TAM-SPNEGO".equals(atype)) &&
            (username != null && !username.equals(""))) {
            throw new UnsupportedOperationException(MessageAccess.warn_usernameNotPermitted);
        } else {
            setProperty(AuthProperties.USER_NAME, username);
        }
    }
    
    /**
     * Returns the property value associated with the specified property name,
     *  looked up first in the database-stored properties and then in the
     *  memory-stored properties.
     * 
     * @param property propName
     * @return the property value to which this map maps the specified property name, 
     *  or null if the specified property name not found
     */
    public String getProperty(String propName) {
        if(propName == null) {
            throw new IllegalArgumentException("key"); //$NON-NLS-1$
        }
        Object value = null;
        // getAuthType reads dbProps directly, so this lookup does not recurse.
        final String authType = getAuthType();
        if (propName.equals(AuthProperties.USER_NAME) &&
                    authType != null &&
                    authType.equals("OS-CRED"))
        {
            value = System.getProperty("user.name");
        } else
        {
            value = dbProps.getProperty(propName);
        }
        
        // A value in mProps is seen only when dbProps has none, and for an OS-CRED username only
        // when the system property is unset.
        if(value == null) {
            value = mProps.getProperty(propName);
        }
        return (String)value;
    }
    
    /**
     * Sets a database-stored property name and its value.  If it exists
     * a memory-stored property with this name, nothing is set.
     * @param propName 
     * @param value
     */
    public void setProperty(String propName, String value) {
        setProperty(propName, value, true);
    }

    /**
     * Sets a property name and its value.  If "useDb" parameter is true,
     * a database-stored property name and its value are set, unless
     * a memory-stored property with this name exists.  If "useDb" 
     * parameter is false, a memory-stored property name and its value are set only 
     * when there is no same property in the database.
     * 
     * 
     * @param propName property name which has to be not null;
     * @param value property value
     * @param useDb if "useDb" is true,a property name and its value
     *               can be stored into database
     *             if "useDb" is false, a property name and its value 
     *               can be only stored in memory
     */
    public void setProperty(String propName, String value, boolean useDb) {
        
        if(propName == null) {
            throw new IllegalArgumentException("key"); //$NON-NLS-1$
        }
        if(value == null) {
            throw new IllegalArgumentException("value"); //$NON-NLS-1$
        }
        // A database write is silently dropped while the key is held in memory, and a memory write
        // while it is stored. No exception tells the caller.
        if (useDb) {
            if(mProps.getProperty(propName) != null) {
                
                return;
            }
            // Runs before the write so a refused change leaves dbProps untouched.
            checkEditable(propName, value);
            // Measured before the write. A key first set here becomes editable and removable when
            // the sets are restricted, so an account can always change what it added itself.
            boolean isNewProp = getProperty(propName) == null;
            dbProps.setProperty(propName, value);
            if (isNewProp) {
                if (!editablePropsSet.contains(EVERYTHING_EDITABLE))
                editablePropsSet.add(propName);
                if (!removablePropsSet.contains(EVERYTHING_REMOVABLE))
                removablePropsSet.add(propName);
            }
        }
        else {
            if(dbProps.getProperty(propName) == null){
                mProps.setProperty(propName, value);
            }
        }
        
    }

    /**
     * Returns the property value information of this account.
     * @param useDB if "useDB" is true, database stored property value will be returned;
     *              if "useDB" is false, memory stored property value will be returned;
     * @return a copy of the selected properties
     */
    public Properties getProperties(boolean useDB) {
        // Returns clones, so changing the returned object does not alter this account.
        if(useDB) {
            return (Properties)dbProps.clone();
        }else{
            return (Properties)mProps.clone();
        }
    }
    
    /**
     * Sets a database-stored property set.
     */
    public void setProperties(Properties props) {
        setProperties(props, true);
    }
    
    /**
     * <p>Sets the property value set associated with this account.
     * If the property value set marks a server managed or cloud account, it is
     * copied into the database-stored properties once, and the editable property
     * list is taken from it. </p>
     * <p> Otherwise, if the "useDB" parameter is true, the property value set
     * will be set into database after checking that the values are editable. <br>
     * If the "useDB" parameter is false, the property value set will be set into 
     * memory, but if it exist the same properties in the database, 
     * no new property value will be set.
     * </p>
     * 
     * @param props property value set which can not be null
     * @param useDB if "useDB" is true, database stored property value will be set
     *              if "useDB" is false, memory stored property value will be set
     */
    public void setProperties(Properties props, boolean useDB) {
        if(props == null){
            throw new IllegalArgumentException("props");
        }
        
        Object key = null;
        Object value = null;
        
        String isManaged = props.getProperty(AuthProperties.IS_SERVER_MANAGED);
        String isCloud = props.getProperty(AuthProperties.IS_CLOUD_ACCOUNT);
        // Any set without either flag resets both sets to "*". This also lifts limits left by an
        // earlier server-managed initialisation.
        if (!"true".equalsIgnoreCase(isManaged) && !"true".equalsIgnoreCase(isCloud)) {
            
            if (!editablePropsSet.contains(EVERYTHING_EDITABLE)) {
                editablePropsSet.add(EVERYTHING_EDITABLE);
            }
            
            if (!removablePropsSet.contains(EVERYTHING_REMOVABLE)) {
                removablePropsSet.add(EVERYTHING_REMOVABLE);
            }
            
            // Checks every entry before writing any, so an entry with a non-String key or value
            // throws with this account unchanged.
            Iterator it = props.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry)it.next();
                key = entry.getKey();
                value = entry.getValue();
                
                if (!((key instanceof String) && (value instanceof String))) {
                    throw new IllegalArgumentException("The property [" + entry.getKey() + "] is of the incorrect type");
                }
                
                if (useDB) {
                    
                    checkEditable((String)entry.getKey(), (String)entry.getValue());
                }
            }
            
            // Each write follows setProperty's rules, so keys already held in the other store are
            // skipped.
            for (Enumeration e = props.keys(); e.hasMoreElements();) {
                key = e.nextElement();
                value = props.getProperty((String)key);
                setProperty((String)key, (String)value, useDB);
            }
        } else {
            // Server-managed or cloud values are applied once per instance; after that, such sets
            // are ignored.
            if (!"true".equals(mProps.getProperty("init_server_managed"))) {
                
                initServerManagedProperties(props);
            }
        }
    }
    
    /**
     * Get the uid of an account, which is used to identify an account.
     * This information is generated dynamically.
     */
    public String getUID() {
        return dbProps.getProperty(AuthProperties.UID);
    }

    /**
     * Falls back to TYPE when no AUTH_TYPE is stored; memory values are not consulted.
     */
    public String getAuthType() {
        String atype = dbProps.getProperty(AuthProperties.AUTH_TYPE);
        if (atype == null) {
            atype = getType();
        }
        return atype;
    }
    
    public void setAuthType(String atype) {
        setProperty(AuthProperties.AUTH_TYPE, atype);
    }

    public void removeProperty(String propName) {
        removeProperty(propName, true);
    }
    
    /**
     * Remove a property value from database or memory. if "useDB" is true
     * a property value will be removed from database, and an Exception will be 
     * thrown if this property is not removable. if "useDB" is false
     * a property value will be removed from memory
     * 
     * @param props property that can not be null
     * @param useDB if "useDB" is true, database stored property value will be removed
     *              if "useDB" is false, memory stored property value will be removed
     * @throws UnsupportedOperationException              
     */
    public void removeProperty(String props, boolean useDB) {
        if(props == null) {
            throw new IllegalArgumentException("prop");
        }
        
        // Only database removal is guarded. Removing an absent key does nothing.
        if(useDB) {
            if (!isRemovable(props)) {
                throw new UnsupportedOperationException("the property["+props+"]"+
                                "can not be removed!");
            }
            
            dbProps.remove(props);
        }else{
            mProps.remove(props);
        }

    }
    
    /**
     * Set parent for this storage
     * @param par
     */
    public void setParent(AuthProperties par) {
        if(par == null) {
            throw new IllegalArgumentException("parent");
        }
        // Stores the parent's UID, not a reference, subject to the editability and memory checks
        // of setProperty.
        setProperty(MASTER_PROPS,par.getUID());
    }
    
    /**
     * 
     * @return the parent
     */
    public String getParent() {
        return getProperty(MASTER_PROPS);
    }
    
    /**
     * Remove parent from this storage
     */
    public void removeParent() {
        removeProperty(MASTER_PROPS);
    }
    
    /**
     * Stored properties must match exactly, UID included. Memory values are compared for this
     * object's keys, except the two keys skipped below. Permission sets are not compared.
     */
    public boolean equals(Object obj) {
        
        if (obj instanceof AuthProperties) {
            
            AuthProperties another = (AuthProperties)obj;
            if (another.getProperties(true).keySet().size() !=
                dbProps.keySet().size()) {
                return false;
            }
            String key = null;
            
            Properties anotherPros = null;
            
            for (Iterator iter = dbProps.keySet().iterator(); iter.hasNext();) {
                key = (String)iter.next();
                anotherPros = another.getProperties(true);
                if (dbProps.getProperty(key).equals(anotherPros.getProperty(key))) {
                    continue;
                }else {
                    return false;
                }
            }
            
            
            anotherPros = another.getProperties(false);
            
            for (Iterator iter = mProps.keySet().iterator(); iter.hasNext();) {
                key = (String)iter.next();
                //ignore this special key
                if (key.equals("tmp_requested_url")) { //$NON-NLS-1$
                    continue;
                }
                // ignore this one as well
                if (key.equals("last_authentication")) { //$NON-NLS-1$
                    continue;
                }
                if (mProps.getProperty(key).equals(anotherPros.getProperty(key))) {
                    continue;
                }
                return false;
            }
            return true;
           
        }
        return false;
    }
    
    /**
     * Uses only the UID. Equal objects have equal stored properties and so share the UID.
     */
    public int hashCode() {
        String result = getUID();
        return result == null ? 0 : result.hashCode();
    }
    
    /**
     * This method will return a list of editable field in this account.
     * @return list of the names of the editable properties
     */
    public List<String> getEditablePropertyList(){
        // Returns a copy; an entry "*" means every property is editable.
        return new ArrayList<String> (editablePropsSet);
    }
    
    /**
     * Check if a property is editable. If not, throws a UnsupportedOperation exception.
     * If EVERYTHING_EDITABLE is specified for this account, the property can be set.
     * 
     * @param key
     * @param value
     */
    private void checkEditable(String key, String value) {

        // A change is refused only when the sets are restricted, the property already has a value,
        // and it is not listed. Example: with only "server" editable and portnumber "80" stored,
        // setting portnumber to "80" passes and setting it to "443" throws.
        if (!editablePropsSet.contains(EVERYTHING_EDITABLE)
            && getProperty(key) != null 
            && !editablePropsSet.contains(key))
        {
            if (getProperty(key).equals(value)) {
                return;
            }
            throw new UnsupportedOperationException("the property [" + key + " ] " +
                "can not be modified!");
        }
    }

    /**
     * "*" allows every key; otherwise only listed names, which after server-managed initialisation
     * are just those added later.
     */
    private boolean isRemovable(String key) {
        if (removablePropsSet.contains(EVERYTHING_REMOVABLE)) {
            return true;
        } 
        return removablePropsSet.contains(key);
    }


    public String toString() {
        StringBuilder value = new StringBuilder(200);
        value.append("[Account name=").append(this.getName()).append(", uid=").append(this.getUID()).append("]"); 
        return value.toString();
    }
}
