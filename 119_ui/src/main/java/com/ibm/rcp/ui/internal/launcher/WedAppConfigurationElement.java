/*
 * Presents a WCT application extension as a single synthetic configuration element, so launcher
 * code can read it like a declared launch item. The constructor walks the extension's top-level
 * elements through processElement. It copies DisplayName, Icon, PerspectiveId and Application
 * values into two parallel maps, one of translated strings and one of untranslated strings. It
 * then adds the id and the fixed WctApp type. getAttribute and getAttributeAsIs only read those
 * maps, and the structural queries return fixed values or null.
 */
package com.ibm.rcp.ui.internal.launcher;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.InvalidRegistryObjectException;

/**
 * Configuration element implementation for WCT App 
 */
class WedAppConfigurationElement implements IConfigurationElement {

	private IExtension wedExtension;
	private IConfigurationElement wedElement;
	private String idAttribute;
	private HashMap wedAppAttributes;
	private HashMap wedAppAttributesAsIs;
	
	private AttributeMap wedAttributeNames;
	private static final String LAUNCHER_TYPE = "WctApp";
	private static final String TYPE = "type";
	private static final String PERSPECTIVE_ID = "perspectiveId";
	private static final String WED_PERSPECTIVE_ID = "PerspectiveId";	
	private static final String LABEL = "label";
	private static final String ICON_URL = "iconUrl";
	private static final String ID = "id";

	private static final String DISPLAY_NAME = "DisplayName";
	private static final String ICON = "Icon";
	private static final String Application = "Application";

	/**
	 * Returned by getAttributeNames; it lists the logical keys but not type, although getAttribute
	 * also answers for type.
	 */
	private static String[] attributeNames = {PERSPECTIVE_ID, LABEL, ICON_URL, ID };

	WedAppConfigurationElement(IExtension wedExtension){
		
		this.wedExtension = wedExtension;
		wedAppAttributes = new HashMap();
		wedAppAttributesAsIs = new HashMap();
		
		IConfigurationElement[] configurationElements = wedExtension.getConfigurationElements();
		// Elements are processed in declaration order, and each one overwrites the keys it sets.
		// When both a DisplayName element and an Application attribute give a name, whichever
		// comes later wins.
		for (int i = 0; i < configurationElements.length ; i++) {
			processElement(configurationElements[i]);
		}
		//ID
		wedAppAttributes.put(ID, wedExtension.getSimpleIdentifier());
		wedAppAttributesAsIs.put(ID, wedExtension.getSimpleIdentifier());
		//TYPE
		wedAppAttributes.put(TYPE, LAUNCHER_TYPE);
		wedAppAttributesAsIs.put(TYPE, LAUNCHER_TYPE);
	}
	
	/**
	 * @see org.eclipse.core.runtime.IConfigurationElement#createExecutableExtension(java.lang.String)
	 * 
	 */
	public Object createExecutableExtension(String name)
			throws CoreException {
		// No class is instantiated; because isValid returns true, callers that create an
		// executable extension from this element receive null.
		return null;
	}

	/**
	 * @see org.eclipse.core.runtime.IConfigurationElement#getAttribute(java.lang.String)
	 * 
	 */
	public String getAttribute(String name) throws InvalidRegistryObjectException {
		
		String value = null;
		if (name != null) {
			// Lookup is an exact key match in the translated map, so getAttribute("label") finds
			// the display name, while "Label" or an unset key returns null.
			if (wedAppAttributes.containsKey(name)) {
				value = (String)wedAppAttributes.get(name); 
			}
		}	
		return value;		
	}

	/**
	 * @see org.eclipse.core.runtime.IConfigurationElement#getAttributeAsIs(java.lang.String)
	 * 
	 */
	public String getAttributeAsIs(String name)
			throws InvalidRegistryObjectException {
		
		String value = null;
		if (name != null) {
			if (wedAppAttributesAsIs.containsKey(name)) {
				value = (String)wedAppAttributesAsIs.get(name);   
			}
		}
		return value;	
	}

	/**
	 * @see org.eclipse.core.runtime.IConfigurationElement#getAttributeNames()
	 * 
	 */
	public String[] getAttributeNames() throws InvalidRegistryObjectException {
		return attributeNames; 
	}

	/**
	 * @see org.eclipse.core.runtime.IConfigurationElement#getChildren()
	 * 
	 */
	public IConfigurationElement[] getChildren()
			throws InvalidRegistryObjectException {
		return null;
	}

	/**
	 * @see org.eclipse.core.runtime.IConfigurationElement#getChildren(java.lang.String)
	 * 
	 */
	public IConfigurationElement[] getChildren(String name)
			throws InvalidRegistryObjectException {
		return null;
	}

	/**
	 * @see org.eclipse.core.runtime.IConfigurationElement#getDeclaringExtension()
	 * 
	 */
	public IExtension getDeclaringExtension()
			throws InvalidRegistryObjectException {
		return wedExtension;
	}

	/**
	 * @see org.eclipse.core.runtime.IConfigurationElement#getName()
	 * 
	 */
	public String getName() throws InvalidRegistryObjectException {
		// Fixed element name, independent of the names of the wrapped extension's elements.
		return "perspectiveLaunchitem";
	}

	/**
	 * @see org.eclipse.core.runtime.IConfigurationElement#getParent()
	 * 
	 */
	public Object getParent() throws InvalidRegistryObjectException {
		return null;
	}

	/**
	 * @see org.eclipse.core.runtime.IConfigurationElement#getValue()
	 * 
	 */
	public String getValue() throws InvalidRegistryObjectException {
		return null;
	}

	/**
	 * @see org.eclipse.core.runtime.IConfigurationElement#getValueAsIs()
	 * 
	 */
	public String getValueAsIs() throws InvalidRegistryObjectException {
		return null;
	}

	/**
	 * @see org.eclipse.core.runtime.IConfigurationElement#getNamespace()
	 * 
	 */
	public String getNamespace() throws InvalidRegistryObjectException {
		//has been deprecated
		return null;
	}

	/**
	 * @see org.eclipse.core.runtime.IConfigurationElement#isValid()
	 * 
	 */
	public boolean isValid() {
		// Reported as valid unconditionally, so isValid checks never stop callers from using this
		// element.
		return true;
	}

	public String getNamespaceIdentifier() throws InvalidRegistryObjectException {
		return this.wedExtension.getNamespaceIdentifier();
	}

	public IContributor getContributor() throws InvalidRegistryObjectException {
		return this.wedExtension.getContributor();
	}

	/**
	 * @param element Configuration element
	 */
	protected void processElement(IConfigurationElement element) {
		String elementName = element.getName();

		// Element names match case-insensitively. Each value is stored under its own key and again
		// under the matching name from attributeNames: DisplayName also fills label, and Icon also
		// fills iconUrl.
		if(elementName.equalsIgnoreCase(DISPLAY_NAME))
		{
			wedAppAttributes.put(DISPLAY_NAME, element.getValue());
			wedAppAttributesAsIs.put(DISPLAY_NAME, element.getValueAsIs());
			
			wedAppAttributes.put(LABEL, element.getValue());
			wedAppAttributesAsIs.put(LABEL, element.getValueAsIs());				
		}
		else if(elementName.equalsIgnoreCase(ICON))
		{
			wedAppAttributes.put(ICON, element.getValue());
			wedAppAttributesAsIs.put(ICON, element.getValueAsIs());
			
			wedAppAttributes.put(ICON_URL, element.getValue());
			wedAppAttributesAsIs.put(ICON_URL, element.getValueAsIs());				
		}
		else if(elementName.equalsIgnoreCase(PERSPECTIVE_ID))
		{
			// Both spellings are written even though they differ only in case, because the map
			// lookup in getAttribute is case-sensitive.
			wedAppAttributes.put(WED_PERSPECTIVE_ID, element.getValue());
			wedAppAttributesAsIs.put(WED_PERSPECTIVE_ID, element.getValueAsIs());
			
			wedAppAttributes.put(PERSPECTIVE_ID, element.getValue());
			wedAppAttributesAsIs.put(PERSPECTIVE_ID, element.getValueAsIs());
		}
		else if(elementName.equalsIgnoreCase(Application))
		{
			// For an Application element the same three values come from its attributes instead of
			// its text, again matched case-insensitively; other attribute names are ignored.
			String[] names = element.getAttributeNames();
			for (int j = 0; j < names.length; j++) {
				if(names[j].equalsIgnoreCase(DISPLAY_NAME))
				{
					wedAppAttributes.put(DISPLAY_NAME, element.getAttribute(names[j]));
					wedAppAttributesAsIs.put(DISPLAY_NAME, element.getAttributeAsIs(names[j]));
					
					// The label is read back through getAttribute, so it depends on the
					// DisplayName entry written just above. Swapping these lines would copy the
					// previous value or null.
					wedAppAttributes.put(LABEL, getAttribute(DISPLAY_NAME));
					wedAppAttributesAsIs.put(LABEL, getAttributeAsIs(DISPLAY_NAME));
				}
				else if(names[j].equalsIgnoreCase(ICON))
				{
					wedAppAttributes.put(ICON, element.getAttribute(names[j]));
					wedAppAttributesAsIs.put(ICON, element.getAttributeAsIs(names[j]));
					
					wedAppAttributes.put(ICON_URL, element.getAttribute(names[j]));
					wedAppAttributesAsIs.put(ICON_URL, element.getAttributeAsIs(names[j]));
				}
				else if(names[j].equalsIgnoreCase(WED_PERSPECTIVE_ID))
				{
					wedAppAttributes.put(WED_PERSPECTIVE_ID, element.getAttribute(names[j]));
					wedAppAttributesAsIs.put(WED_PERSPECTIVE_ID, element.getAttributeAsIs(names[j]));
					
					wedAppAttributes.put(PERSPECTIVE_ID, element.getAttribute(names[j]));
					wedAppAttributesAsIs.put(PERSPECTIVE_ID, element.getAttributeAsIs(names[j]));
				}
			}
		}
	}
	
	
	/**
	 * Not supported, always returns null.
	 */
	public String getAttribute(String name, String name1) throws InvalidRegistryObjectException {
		return null;
	}



	/**
	 * Not supported, always returns null.
	 */
	public String getValue(String name) throws InvalidRegistryObjectException {
		return null;
	}



	/**
	 * Not supported, always returns 0.
	 */
	public int getHandleId() {
		return 0;
	}	
}
