/*
 * Adapts a wrapped configuration element into a launch item element of type ERCPApp. The
 * constructor records which of the wrapped element's attribute names supply label, application and
 * id. It also takes a view from the first views child that has a large or normal attribute.
 * getAttribute and getAttributeAsIs answer id, type and view directly and translate every other
 * name through that mapping before asking the wrapped element.
 */
package com.ibm.rcp.ui.internal.launcher;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.InvalidRegistryObjectException;

/**
 * Configuration element implementation of WCT client app item values
 */
class WedRCPAppConfigurationElement implements IConfigurationElement {
	
	private IConfigurationElement wedElement;
	private String idAttribute;
	private String viewAttribute;
	private AttributeMap wedAttributeNames;
	
	
	private static String LABEL_ATTRIBUTE = "label";
	private static final String PARAM_ERCP_APPLICATION = "application";
	private static final String PARAM_ERCP_VIEWS = "views";	
	private static final String VIEW_ATTRIBUTE = "view";	
	private static String ID_ATTRIBUTE = "id";
	private static String TYPE_ATTRIBUTE = "type";	
	
	/**
	 * A per-instance list that getAttributeNames reports no matter which attributes the wrapped
	 * element actually has.
	 */
	private String[] attributeNames = {PARAM_ERCP_APPLICATION, PARAM_ERCP_VIEWS, VIEW_ATTRIBUTE, TYPE_ATTRIBUTE, ID_ATTRIBUTE, LABEL_ATTRIBUTE};
	
	
	WedRCPAppConfigurationElement(IConfigurationElement wedElement) {
		
		this.wedElement = wedElement;
		wedAttributeNames = new AttributeMap();
		String keys[] = this.wedElement.getAttributeNames();
		for (int i = 0; i < keys.length; i++) {
			String mappedKey = null;  
			// Attribute names match case-insensitively, and the map stores the wrapped element's
			// own spelling. A source attribute written Name is therefore later read for label
			// through wedElement.getAttribute("Name").
			if (keys[i].compareToIgnoreCase("name") == 0) {				
				mappedKey = LABEL_ATTRIBUTE;
			}
			else if (keys[i].compareToIgnoreCase(PARAM_ERCP_APPLICATION) == 0) {				
				mappedKey = PARAM_ERCP_APPLICATION;
			}
			else if (keys[i].compareToIgnoreCase("id") == 0) {				
				mappedKey = ID_ATTRIBUTE;
				// The id is captured once here and getAttribute returns it directly; without an id
				// attribute it stays null.
				this.idAttribute = this.wedElement.getAttribute(keys[i]);
			}
			
			
			if (mappedKey != null) {
				wedAttributeNames.put(mappedKey, keys[i]);
			}
		}
		
		// Stops at the first views child that has a usable size, preferring large over normal. If
		// no child has either, viewAttribute ends as null.
		IConfigurationElement[] views = this.wedElement.getChildren(PARAM_ERCP_VIEWS);
		for (int j = 0; j < views.length; j++) {
			this.viewAttribute = views[j].getAttribute("large");
			if (this.viewAttribute == null) {
				this.viewAttribute = views[j].getAttribute("normal");
			}
						
			if (this.viewAttribute != null) {
				// The value stored here is the child element, not a string. getAttribute returns
				// before it reaches the map for view, so this entry is never cast to String there.
				this.wedAttributeNames.put(VIEW_ATTRIBUTE, views[j]);
				break;
			}
		}
	
		
	}

	
	/**
	 * @see org.eclipse.core.runtime.IConfigurationElement#createExecutableExtension(java.lang.String)
	 * 
	 */
	public Object createExecutableExtension(String name)
			throws CoreException {
		return null;
		
	}

	/**
	 * @see org.eclipse.core.runtime.IConfigurationElement#getAttribute(java.lang.String)
	 * 
	 */
	public String getAttribute(String name) throws InvalidRegistryObjectException {
		
		String rc = null;
		if (name != null) {
			String attributeName =  null;
			// id, type and view are matched case-insensitively and answered without asking the
			// wrapped element; type is always the constant ERCPApp.
			if (name.compareToIgnoreCase(ID_ATTRIBUTE) == 0) {
				return this.idAttribute;
			}
			else if (name.compareToIgnoreCase(TYPE_ATTRIBUTE) == 0) {
				return "ERCPApp";
			}
			else if (name.compareToIgnoreCase(VIEW_ATTRIBUTE) == 0) {
				return this.viewAttribute;
			}			
			
			// Other names go through the constructor's mapping and fall back to the unchanged
			// name. getAttribute("application") therefore reads whatever spelling the source used,
			// while an unmapped name such as icon is passed straight through.
			attributeName = (String)this.wedAttributeNames.get(name);
			if (attributeName == null) {
				attributeName = name;
			}
			
			rc = this.wedElement.getAttribute(attributeName);
		}	
		return rc;		
	}

	/**
	 * @see org.eclipse.core.runtime.IConfigurationElement#getAttributeAsIs(java.lang.String)
	 * 
	 */
	public String getAttributeAsIs(String name)
			throws InvalidRegistryObjectException {
		
		String rc = null;
		if (name != null) {
			String attributeName =  null;
			// Same dispatch as getAttribute; only the final read uses the untranslated value,
			// while id and view return the values captured at construction.
			if (name.compareToIgnoreCase(ID_ATTRIBUTE) == 0) {
				return this.idAttribute;
			}
			else if (name.compareToIgnoreCase(TYPE_ATTRIBUTE) == 0) {
				return "ERCPApp";
			}
			else if (name.compareToIgnoreCase(VIEW_ATTRIBUTE) == 0) {
				return this.viewAttribute;
			}			
			
			
			attributeName = (String)this.wedAttributeNames.get(name);
			if (attributeName == null) {
				attributeName = name;
			}
			
			rc = this.wedElement.getAttributeAsIs(attributeName);
		}
		return rc;	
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
		// Delegates to the wrapped element, so descriptors built from this element record the same
		// contributing plug-in.
		return this.wedElement.getDeclaringExtension();
	}

	/**
	 * @see org.eclipse.core.runtime.IConfigurationElement#getName()
	 * 
	 */
	public String getName() throws InvalidRegistryObjectException {
		// Fixed element name, independent of the wrapped element's own name.
		return "launchItem";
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
	 * @see org.eclipse.core.runtime.IConfigurationElement#getNamespaceIdentifier()
	 * 
	 */
	public String getNamespaceIdentifier()
			throws InvalidRegistryObjectException {		
		return this.wedElement.getNamespaceIdentifier();
	}

	/**
	 * @see org.eclipse.core.runtime.IConfigurationElement#getContributor()
	 * 
	 */
	public IContributor getContributor() throws InvalidRegistryObjectException {		
		return this.wedElement.getContributor();
	}	
	
	/**
	 * @see org.eclipse.core.runtime.IConfigurationElement#isValid()
	 * 
	 */
	public boolean isValid() {
		// Reported as invalid, so descriptors that check isValid before creating an executable
		// extension skip creation and return null for this element.
		return false;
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
