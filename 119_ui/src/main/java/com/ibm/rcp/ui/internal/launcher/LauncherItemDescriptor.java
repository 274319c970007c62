package com.ibm.rcp.ui.internal.launcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.ui.IPluginContribution;

/**
 * This descriptor analyzes the attributes of a launcher item (specified by the configuration element passed at construction).
 * 
 * It looks up the attributes and their value and saves them, and creates descriptors for the child elements.
 *
 */
class LauncherItemDescriptor implements IPluginContribution{
	/**
	 * For list of attributes, we use a hashmap.
	 */
	private HashMap attributes = new HashMap();

	/**
	 * We use an ArrayList for children.
	 */
	private ArrayList childItems = new ArrayList();
	
	/**
	 * Attribute type. The value of the attribute is set elsewhere in this class. See validElements definitions below for values.
	 */
	private static final String ATTRIBUTE_TYPE = "type";   //$NON-NLS-1$
	
	/**
	 * Attribute holding the name of the contributing plugin.
	 */
	private static final String ATTRIBUTE_PLUGIN_ID = "pluginId";   //$NON-NLS-1$

	/**
	 * Attribute indicating id of the launcher item.
	 */
	private static final String ATTRIBUTE_ID = "id";
	
	/**
	 * Attribute indicating the label to be displayed on the menu
	 */
	private static final String ATTRIBUTE_LABEL = "label";
	
	/**
	 * Java source path used for a folder
	 */
	private static final String ATTRIBUTE_PATH = "path";
	
	
	/**
	 * URL launcher item type.
	 */
	public static final String URL_TYPE = "URL"; //$NON-NLS-1$
	
	/**
	 * Perspective Launcher item type
	 */
	public static final String PERSPECTIVE_ID_TYPE = "perspectiveId"; //$NON-NLS-1$

	/**
	 * Executable launcher item type
	 */
	public static final String NATIVE_PROGRAM_TYPE = "nativeProgram"; //$NON-NLS-1$
	
	/**
	 * Folder launcher item type
	 */
	public static final String FOLDER_TYPE = "folder"; //$NON-NLS-1$
	
	/**
	 * Param launcher item Type
	 */
	public static final String PARAM_TYPE = "param"; //$NON-NLS-1$

	/**
	 * EnironmentVar launcher item Type
	 */
	public static final String ENVIRONMENT_VAR_TYPE = "environmentVar"; //$NON-NLS-1$
	
	/**
	 * Group marker launcher item type. 
	 */
	public static final String GROUP_MARKER_TYPE = "groupMarker";   //$NON-NLS-1$
	
	/**
	 * Separator launcher item type
	 */
	public static final String SEPARATOR_TYPE = "separator";        //$NON-NLS-1$

	/**
	 * Element name of a generic launch item; it has no type.
	 */
	private static final String ELEMENT_NAME_LAUNCH_ITEM = "launchItem";
	
	
	/**
	 * Elements that exist in the launcher table, mapped to their launcher item type.
	 */
	private static AttributeMap validElements = new AttributeMap();
	static{		
		// Keys go through AttributeMap, so element names match ignoring case;
		// "perspectiveLaunchitem" also matches "perspectiveLaunchItem".
		validElements.put("urlLaunchItem", URL_TYPE);                                        //$NON-NLS-1$
		validElements.put("perspectiveLaunchitem", PERSPECTIVE_ID_TYPE);                     //$NON-NLS-1$
	    validElements.put("nativeProgramLaunchitem", NATIVE_PROGRAM_TYPE);                   //$NON-NLS-1$         
	    // A generic launchItem maps to a null type. containsKey still finds it, so it is accepted
	    // and its type attribute is null.
	    validElements.put(ELEMENT_NAME_LAUNCH_ITEM, null);                                          //$NON-NLS-1$
	    validElements.put("environmentVar", ENVIRONMENT_VAR_TYPE);                     //$NON-NLS-1$
	    validElements.put("param", PARAM_TYPE);                     //$NON-NLS-1$
	    validElements.put("FolderItem", FOLDER_TYPE);                                          //$NON-NLS-1$
	    validElements.put("separator", SEPARATOR_TYPE);
	    validElements.put("groupMarker", GROUP_MARKER_TYPE);
	    // "path" maps to the ATTRIBUTE_PATH constant, and that value is used as its type.
	    validElements.put("path", ATTRIBUTE_PATH);
		
	}
	
	/**
	 * The configuration element that was passed when the object was created.
	 */
	private IConfigurationElement configElement = null;
	
	/**
	 * Creates a new LauncherItemDescriptor
	 * @param c
	 * @throws Exception
	 */
	public LauncherItemDescriptor(IConfigurationElement c) throws Exception {
		configElement = c;
		String cName = c.getName();
		// containsKey is used rather than a null check on get, because launchItem is valid yet
		// maps to null.
		if(validElements.containsKey(cName)){
			// The type is stored first, so an element attribute named exactly "type" overwrites
			// it. Keys in this map are case sensitive.
			attributes.put(ATTRIBUTE_TYPE, validElements.get(cName));
			String[] names = c.getAttributeNames();
			for(int i=0; i < names.length; i++){
				attributes.put(names[i], c.getAttribute(names[i]));
			}
			IExtension extension = configElement.getDeclaringExtension();
			// The plugin id is stored last, so it replaces any element attribute of the same name.
			attributes.put(ATTRIBUTE_PLUGIN_ID, extension.getContributor().getName());
			// Each child is built recursively. An unknown child element throws and fails
			// construction of the whole parent.
			IConfigurationElement[] elements = c.getChildren();
			if(elements != null){
				//So we have a folder...
				for(int i=0; i < elements.length; i++){
					IConfigurationElement element = elements[i];
					LauncherItemDescriptor e = null;
					if(element != null){
						e = new LauncherItemDescriptor(element);
						childItems.add(e);
					}
				}
			}
		}else{
			throw new Exception("Unknown launcher element: "+c.getName());   //$NON-NLS-1$
		}
	}
	
	public boolean hasChildren(){
		return childItems != null && childItems.size() > 0;
	}

	public ArrayList getChildren(){
		return childItems;
	}
	
	public String getLocalId() {
		return (String) attributes.get(ATTRIBUTE_ID);
	}

	/**
	 * Returns a shallow copy, so callers cannot change this descriptor's map; the values
	 * themselves are shared.
	 */
	public Map getAttributes(){
		return (Map)attributes.clone();
	}
	
	public String getPluginId(){
		return (String) attributes.get(ATTRIBUTE_PLUGIN_ID);
	}
	
	public String getType()
	{
		return (String) attributes.get(ATTRIBUTE_TYPE);
	}
	
	/**
	 * Joins label, type, id and path with single spaces, skipping nulls. For example, label
	 * "Mail", type "URL" and id "m1" give "Mail URL m1". Returns an empty string when all four are
	 * null.
	 */
	public String toString() {
		String s = null;
		String tmp = (String)attributes.get(ATTRIBUTE_LABEL);
		if(tmp != null){
			if(s == null){
				s = ""; //$NON-NLS-1$
			}else{
				s+=" "; //$NON-NLS-1$
			}
			s+=tmp;
		}

		tmp = (String)attributes.get(ATTRIBUTE_TYPE);
		if(tmp != null){
			if(s == null){
				s = ""; //$NON-NLS-1$
			}else{
				s+=" "; //$NON-NLS-1$
			}
			s+=tmp;
		}

		tmp = (String)attributes.get(ATTRIBUTE_ID);
		if(tmp != null){
			if(s == null){
				s = ""; //$NON-NLS-1$
			}else{
				s+=" "; //$NON-NLS-1$
			}
			s+=tmp;
		}
		
		tmp = (String)attributes.get(ATTRIBUTE_PATH);
		if(tmp != null){
			if(s == null){
				s = ""; //$NON-NLS-1$
			}else{
				s+=" "; //$NON-NLS-1$
			}
			s+=tmp;
		}
		if (s == null) 
			return ""; //$NON-NLS-1$

		return s;
	}
	
	/**
	 * Instantiates the class named by the given attribute of the stored element.
	 */
	public Object createExecutableExtension(String attribute) throws CoreException{
		Object ret = null;
		if(configElement != null){
			ret = configElement.createExecutableExtension(attribute);
		}
		return ret;
	}
}
