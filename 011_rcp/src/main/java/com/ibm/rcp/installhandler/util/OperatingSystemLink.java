package com.ibm.rcp.installhandler.util;

import com.ibm.rcp.provisioning.internal.utils.AccessUtils;

import java.io.File;
import java.net.URL;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IPluginEntry;

/**
 * Holds the attributes of one operating system link, read from link.* properties and tied to the
 * feature that declares it. Only the arguments and the scope are derived when read; every other
 * getter returns the stored string, which may be null.
 */
public class OperatingSystemLink
{
    // The fully qualified name of this class.  Used for logging.
    private static String CLASS_NAME = OperatingSystemLink.class.getName();

    // The package name of this class.  This is used as the logging namespace.
    public static final String PKG_NAME = OperatingSystemLink.class.getPackage().getName();

    // The logger for the above namespace.
    public static Logger LOGGER = Logger.getLogger(PKG_NAME);

    // The feature this link is associated with.
    private IFeature feature;
    
    // The link context
    private String _linkContext = null;
    // The link display name
    private String _linkDisplayName = null;
    // The path to the link's icon
    private String _linkIconPath = null;
    // The path to the link's target
    private String _linkTarget = null;
    // The arguments for the link
    private String _linkArgs = null;
    // The working directory for the link
    private String _linkWorkingDir = null;
    // The link scope (all users or current user)
    private String _linkScope = null;
    // The link window state
    private String _linkWindowState = null;
    // The link folder (shortcut directory)
    private String _linkFolderName = null;
    // The link categories
	private String _linkCategories = null;
	// Is this the OSLink for a shared plug-in?
	private boolean _shared = false;
    
    /**
     * Default constructor
     */
    public OperatingSystemLink(){
    }
    
    /**
     * Constructor.  Initializes the instance using an associated set of property values.
     * 
     * @param properties The property values associated with this instance.        
     * @param associatedFeature The feature this link belongs to.
     */
    public OperatingSystemLink(Properties properties, IFeature associatedFeature){
    	// Keep a reference to the associated feature
    	feature = associatedFeature;
        // Determine if this is the link for a shared plug-in or not
    	_shared = InstallHandlerUtils.isShared(associatedFeature);
    	LOGGER.logp(Level.FINEST, CLASS_NAME, "OperatingSystemLink", "  Shared value is set to "+new Boolean(_shared).toString());
        // Every link.* key is optional, and a missing key leaves its field null. Values are
        // trimmed, so blanks around a value in the property file are dropped. Each value must be a
        // String, or the cast throws ClassCastException.
        if (properties.containsKey("link.context")){
            _linkContext = ((String) properties.get("link.context")).trim();  
            LOGGER.logp(Level.FINEST, CLASS_NAME, "OperatingSystemLink", "  Read link.context value is set to "+_linkContext);
        }
        if (properties.containsKey("link.displayname")){
            _linkDisplayName = ((String) properties.get("link.displayname")).trim();  
            LOGGER.logp(Level.FINEST, CLASS_NAME, "OperatingSystemLink", "  Read link.displayname value is set to "+_linkDisplayName);
        }
        if (properties.containsKey("link.iconpath")){
            _linkIconPath = ((String) properties.get("link.iconpath")).trim();  
            LOGGER.logp(Level.FINEST, CLASS_NAME, "OperatingSystemLink", "  Read link.iconpath value is set to "+_linkIconPath);
        }
        if (properties.containsKey("link.target")){
            _linkTarget = ((String) properties.get("link.target")).trim();   
            LOGGER.logp(Level.FINEST, CLASS_NAME, "OperatingSystemLink", "  Read link.target value is set to "+_linkTarget);
        }
        if (properties.containsKey("link.args")){
            _linkArgs = ((String) properties.get("link.args")).trim();
            LOGGER.logp(Level.FINEST, CLASS_NAME, "OperatingSystemLink", "  Read link.args value is set to "+_linkArgs);
        }
        if (properties.containsKey("link.workingdir")){
            _linkWorkingDir = ((String) properties.get("link.workingdir")).trim();
            LOGGER.logp(Level.FINEST, CLASS_NAME, "OperatingSystemLink", "  Read link.workingdir value is set to "+_linkWorkingDir);
        }
        if (properties.containsKey("link.windowstate")){
            _linkWindowState = ((String) properties.get("link.windowstate")).trim();
            LOGGER.logp(Level.FINEST, CLASS_NAME, "OperatingSystemLink", "  Read link.windowstate value is set to "+_linkWindowState);
        }
        if (properties.containsKey("link.foldername")){
            _linkFolderName = ((String) properties.get("link.foldername")).trim();
            LOGGER.logp(Level.FINEST, CLASS_NAME, "OperatingSystemLink", "  Read link.foldername value is set to "+_linkFolderName);
        }
        if (properties.containsKey("link.scope")){
            _linkScope = ((String) properties.get("link.scope")).trim();
            LOGGER.logp(Level.FINEST, CLASS_NAME, "OperatingSystemLink", "  Read link.scope value is set to "+_linkScope);
        }
        if (properties.containsKey("link.categories")){
            _linkCategories = ((String) properties.get("link.categories")).trim();
            LOGGER.logp(Level.FINEST, CLASS_NAME, "OperatingSystemLink", "  Read link.categories value is set to "+_linkCategories);
        }
    }

    /**
     * Returns the arguments for this link with any property macros resolved.
     *  
     * @return The arguments list or <code>null</code>.
     */
    public String getLinkArgs() {
    	// Macros are resolved on every call rather than at construction, so a value given to
    	// setLinkArgs and the current system properties are both used. A null argument string
    	// stays null.
    	return resolveArgs(_linkArgs);
    }

    /**
     * Replaces any encoded property values in the given arguments string with their resolved value.
     * 
	 * @param args
	 * @return The passed in string with encoded property values replaced with their resolved value
	 */
	private String resolveArgs(String args){
    	// Handle null strings
    	if (args == null) return null;
    	
    	// Initialize a properties map that contains the system properties, the arguments
    	//  being resolved and the plugin location macros
    	Properties enclosingProperties = new Properties();
    	// The argument string is stored as the value of a property named link.args, so the
    	// resolver can look it up by name and expand the ${...} macros inside it.
    	enclosingProperties.put("link.args", args);
    	// Later maps overwrite earlier ones, so the arguments replace any system property also
    	// called link.args. The cast holds because the first map is the system Properties, and
    	// mergeMaps then builds a Properties.
    	Properties properties = (Properties)
    		PropertyUtils.mergeMaps(
    			new Map[] {System.getProperties(),
    					enclosingProperties});
    	
    	// plugin.dir is defined only for a feature unpacked on disk. When it is absent, a
    	// ${plugin.dir} macro is dropped from the arguments, or the result is null if the macro
    	// was the whole value. The plugin.dir.<id> entries are merged last. Resolution runs with
    	// stopAtFirstResolution true, so rcp.home and similar macros are expanded now from these
    	// properties instead of being kept encoded.
    	File pluginsDir = getPluginsDir();
    	if (pluginsDir != null) {
    		properties.setProperty("plugin.dir", pluginsDir.toString());
    	}
    	
    	// Resolve the property values.
		return PropertyUtils.getResolvedProperty(
			"link.args",
			(Properties)
				PropertyUtils.mergeMaps(
					new Map[] {properties, getPluginDirs()}),
			true);    	
	}


	/**
	 * Returns the plugins directory.
	 * @return The plugins directory, or <code>null</code> if the feature directory is unknown.
	 */
	protected File getPluginsDir()
	{
		File pluginsDir = null;
	
		File featureDir = getFeatureDir();
		if(featureDir != null)
		{
			// Assumes the feature folder lies two levels below the folder that holds plugins.
			// Example: /opt/app/features/com.x_1.0.0/ gives /opt/app/plugins, because File drops
			// the trailing slash before parents are taken.
			File rcpDir = featureDir.getParentFile().getParentFile();
			pluginsDir = new File(rcpDir, "plugins");
		}

		return pluginsDir;
	}
	
	/**
	 * Returns the feature's folder built from its URL path, or null when no feature is set or the
	 * feature is read through a jar: URL. The URL path is used directly as the file path.
	 */
	protected File getFeatureDir()
	{
		if(feature == null)
			return null;
		URL featureURL = InstallHandlerUtils.getFeatureURL(feature);
		// Features packed in a jar have no directory
		if(featureURL.getProtocol().equalsIgnoreCase("jar"))
			return null;
		String path = featureURL.getPath();
		if(!path.endsWith("/"))
		{
			path += "/";
		}
		
		return new File(path);
	}	
	/**
	 * Return all plugin folders.
	 * @return all plugin folders.
	 */
	private Properties getPluginDirs()
	{
		// Maps plugin.dir.<id> to the folder name <id>_<version> for each plugin the feature
		// lists, e.g. plugin.dir.com.x.ui = com.x.ui_1.2.0. The value is a name relative to the
		// plugins folder, not a full path. If an id is listed twice, the last entry wins.
		Properties map = new Properties();
		
		if(feature == null)
			return map;
		IPluginEntry[] entries = feature.getPluginEntries();
		for(int i = 0; i < entries.length; i++)
		{
            IPluginEntry entry = entries[i];
			String id = entry.getVersionedIdentifier().getIdentifier();
			String value = id + "_" + entry.getVersionedIdentifier().getVersion();
            map.setProperty("plugin.dir." + id, value);
		}
				
		return map;
	}


    /**
     * Sets the arguments for the link.
     * 
     * @param arguments The link arguments.
     */
    public void setLinkArgs(String arguments) {
    	// Stored raw; macros are expanded only when getLinkArgs is called.
    	_linkArgs = arguments;
    }

    /**
     * Returns the link context.
     * 
     * @return The link context argument.
     */
    public String getLinkContext() {
        return _linkContext;
    }

    /**
     * Sets the link context.
     * 
     * @param context The link context.
     */
    public void setLinkContext(String context) {
        this._linkContext = context;
    }

    /**
     * Returns the link display name.
     * 
     * @return The link display name.
     */
    public String getLinkDisplayName() {
        return _linkDisplayName;
    }

    /**
     * Sets the link display name.
     * 
     * @param displayName The link display name.
     */
    public void setLinkDisplayName(String displayName) {
        this._linkDisplayName = displayName;
    }

    /**
     * Returns the folder name where the operating system link will be placed.
     * 
     * @return The folder name where the link will be placed.
     */
    public String getLinkFolderName() {
        return _linkFolderName;
    }

    /**
     * Sets the folder name where the operating system link will be placed.
     * 
     * @param folderName The folder name where the link will be placed.
     */
    public void setLinkFolderName(String folderName) {
        _linkFolderName = folderName;
    }

    /**
     * Returns the location of the link icon.
     * 
     * @return The path to the icon.
     */
    public String getLinkIconPath() {
        return _linkIconPath;
    }

    /**
     * Sets the location of the link icon.
     * 
     * @param iconLocation The path to the icon.
     */
    public void setLinkIconPath(String iconLocation) {
        _linkIconPath = iconLocation;
    }
    
    /**
     * Returns the specified link scope.
     *
     * Check if the user is effectively an administrator and set the scope accordingly.
     * 
     * If not effectively administrator and an all users scope was specified, then it is changed
     *  to current user scope.
     * 
     * @return The specified link scope.  Either
     *            "SCOPE_ALL_USERS" or
     *            "SCOPE_CURRENT_USER"
     */
    public String getLinkScope() {
    	// A requested SCOPE_ALL_USERS is kept only for an effective administrator on a shared
    	// link. Otherwise it falls to the default below, which then gives current user because the
    	// same checks fail. SCOPE_CURRENT_USER is always kept. Null or any other value takes the
    	// default, which gives all users only for an administrator in multi-user mode on a shared
    	// link. The result is always one of the two constants.
    	if (_linkScope != null){
    		if (_linkScope.equals("SCOPE_ALL_USERS")){
    			if (InstallHandlerUtils.isEffectiveAdmin() && isShared()){
    				return "SCOPE_ALL_USERS";
    			} else if (!InstallHandlerUtils.isEffectiveAdmin()){
    				LOGGER.logp(Level.FINE, CLASS_NAME, "getLinkScope", "User does not have permission to set scope to all users - scope will default to current user.");
    			}
    		}  else if (_linkScope.equals("SCOPE_CURRENT_USER")){
    			// if one was asked for, then return it
    			return "SCOPE_CURRENT_USER";
    		}
    	}
		// either one wasn't asked for or they didn't have permission to specify it - default based on permissions
    	if (InstallHandlerUtils.isEffectiveAdmin() 
    			&& AccessUtils.isMultiUserMode() 
    		    && isShared()){
	    	// Units that were run as administrator in multiuser mode default to all users
	        return "SCOPE_ALL_USERS";
	    } else {
	    	// Just default to current user
	        return "SCOPE_CURRENT_USER";
	    }

    }


	/**
	 * 
	 * @return The raw link scope value as read from the properties for this OperatingSystemLink.
	 */
	public String getRawLinkScope(){
		// No permission checks apply here, unlike getLinkScope, so this may be null or any string
		// from the properties.
		return _linkScope;
	}

    /**
     * Sets the link scope.
     * 
     * @param linkScope The link scope attribute.  Either
     *                    "SCOPE_ALL_USERS" or 
     *                    "SCOPE_CURRENT_USER"
     */
    public void setLinkScope(String linkScope) {
        this._linkScope = linkScope;
    }
    
    /**
     * Returns the path to the link target.
     * 
     * @return The path to the link target.
     */
    public String getLinkTarget() {
        return _linkTarget;
    }

    /**
     * Sets the path to the link target.
     * 
     * @param target The path to the link target.
     */
    public void setLinkTarget(String target) {
        this._linkTarget = target;
    }

    /**
     * Returns the window state attribute.
     * 
     * @return The window state.
     */
    public String getLinkWindowState() {
        return _linkWindowState;
    }

    /**
     * Sets the window state attribute.
     * 
     * @param windowState The desired window state.
     */
    public void setLinkWindowState(String windowState) {
        this._linkWindowState = windowState;
    }

    /**
     * Returns the working directory.
     * 
     * @return The working directory.
     */
    public String getLinkWorkingDir() {
        return _linkWorkingDir;
    }
    
    /**
     * Sets the categories associated with the Link.
     */
    public void setLinkCategories(String linkCategories) {
        this._linkCategories = linkCategories;
    }  
    
    /**
     * Returns the categories that will be associated with the Link.
     * 
     * @return The link category.
     */
    public String getLinkCategories() {
        return _linkCategories;
    }    
    
    /**
     * Returns the Operating System Link's feature identifier.
     * 
     * @return The feature identifier for which
     *          this operating system link is associated.
     */
    public String getFeatureId(){
    	// The identifier includes the version, so two versions of one feature give different ids.
    	return feature.getVersionedIdentifier().toString();
    }

    /**
     * Sets the working directory.
     * 
     * @param workingDir The working directory.
     */
    public void setLinkWorkingDir(String workingDir) {
        this._linkWorkingDir = workingDir;
    }
    
    /**
     * Was this OperatingSystemLink for a shared plug-in?
     * 
     * @return true if it was
     */
    public boolean isShared(){
    	// Set only by the properties constructor. The default constructor leaves it false, so
    	// getLinkScope then never returns SCOPE_ALL_USERS.
    	return _shared;
    }
}
