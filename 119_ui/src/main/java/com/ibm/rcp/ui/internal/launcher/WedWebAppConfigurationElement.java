/*
 * Turns a web application extension into a single launcher entry by flattening its configuration
 * elements into two maps with the same keys, one of translated values and one of raw values, and
 * answering IConfigurationElement queries from them. The constructor walks the extension's
 * top-level elements in declaration order and passes each to processElement, which reads element
 * text, hands attribute-bearing elements to addAttributes and recurses into WEBApplication
 * children. A WebApplicationUrl element clears URL-related keys stored earlier, and a Url element
 * seen before it clears Location and Local keys. After parsing, id and type are added.
 * createExecutableExtension forwards to the element that carried a provider attribute, and most
 * other interface methods return fixed values.
 */
package com.ibm.rcp.ui.internal.launcher;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Status;

/**
 * This class reads the data of a web application extension and exposes it as an
 * IConfigurationElement to be displayed in the launcher.
 */
class WedWebAppConfigurationElement implements IConfigurationElement {

    /**
     * Stored under the type key for every instance, overriding any type attribute read from the
     * extension.
     */
    private static final String LAUNCHER_TYPE = "WctWebApp"; //$NON-NLS-1$

    /**
     * Keys filled as copies of DisplayName and Icon so the entry answers under both names.
     */
    private static final String LABEL = "label"; //$NON-NLS-1$

    private static final String ICON_URL = "iconUrl"; //$NON-NLS-1$

    private static final String ID = "id"; //$NON-NLS-1$

    private static final String TYPE = "type"; //$NON-NLS-1$

    private static final String LOCATION = "Location"; //$NON-NLS-1$

    private static final String LOCAL = "Local"; //$NON-NLS-1$

    private static final String DISPLAY_NAME = "DisplayName"; //$NON-NLS-1$

    private static final String ICON = "Icon"; //$NON-NLS-1$

    /**
     * Only elements with this name have their children processed, recursively, and those children
     * bypass the constructor's precedence flags.
     */
    private static final String WEB_APPLICATION = "WEBApplication"; //$NON-NLS-1$

    private static final String WEB_APPLICATION_URL = "WebApplicationUrl"; //$NON-NLS-1$

    private static final String WEB_APPLICATION_URL_LEGACY = "Url"; //$NON-NLS-1$

    private static final String BROWSER_CONFIGURATION = "BrowserConfiguration"; //$NON-NLS-1$

    private static final String BROWSER_CONFIGURATION_LEGACY = "BrowserOptions"; //$NON-NLS-1$

    /**
     * Besides being stored, an attribute with this name (any case) makes its element the target of
     * createExecutableExtension.
     */
    private static final String PROVIDER = "provider"; //$NON-NLS-1$

    private static final String SECURED = "secured"; //$NON-NLS-1$

    /**
     * Translated values. Recognized names are stored under the constants' exact casing, while any
     * other attribute keeps the name as the extension wrote it.
     */
    private HashMap webAppAttributes;

    /**
     * Raw counterpart of webAppAttributes. Every put and remove in this class touches both maps,
     * so their key sets stay equal.
     */
    private HashMap webAppAttributesAsIs;

    private IExtension webExtension;

    /**
     * Last element processed that had a provider attribute. It is reset to null when a
     * WebApplicationUrl element is reached.
     */
    private IConfigurationElement providerElement;

    /**
     * Constructor.
     * @param extension the extension that declares the RCP web application.
     */
    WedWebAppConfigurationElement(IExtension extension) {
        this.webExtension = extension;
        this.webAppAttributes = new HashMap();
        this.webAppAttributesAsIs = new HashMap();

        // Reading the attributes and sub configuration elements of this RCP web application.
        boolean useWebApplicationUrl = false;
        boolean useUrl = false;
        // Order matters. With <Location>a</Location><Url>b</Url>, url becomes a, then the Url
        // branch clears Location and Local keys and url becomes b. With Url first, useUrl is
        // already true, so the Location element is skipped and url stays b.
        IConfigurationElement[] configElements = extension.getConfigurationElements();
        for (int i = 0; i < configElements.length; i++) {
            if (configElements[i].getName().equalsIgnoreCase(LOCATION)
                || configElements[i].getName().equalsIgnoreCase(LOCAL)) {

                // Once either URL flag is set, later Location and Local elements are dropped
                // entirely.
                if (!useWebApplicationUrl && !useUrl) {
                    processElement(configElements[i]);
                }
            } else if (configElements[i].getName().equalsIgnoreCase(WEB_APPLICATION_URL)) {

                // Reinitialize all the attributes related to url. These were maybe previously
                // defined in a <Url> element that we now decide to ignore because we have
                // encountered a <WebApplicationUrl> element.

                useWebApplicationUrl = true;

                // Removes both the Url key and the lowercase url key, so a URL given by a Location
                // or Url element does not survive. The WebApplicationUrl element then contributes
                // only its attributes.
                removeAttribute(WEB_APPLICATION_URL_LEGACY);
                removeAttribute(PROVIDER);
                this.providerElement = null;
                removeAttribute(SECURED);
                removeAttribute(LOCAL);
                removeAttribute("url"); //$NON-NLS-1$
                removeAttribute("local"); //$NON-NLS-1$
                removeAttribute(LOCATION);
                processElement(configElements[i]);

            } else if (configElements[i].getName().equalsIgnoreCase(WEB_APPLICATION_URL_LEGACY)
                && !useWebApplicationUrl) {

                // Blocks any later Location or Local element; the url key itself is overwritten by
                // processElement below.
                useUrl = true;

                // Reinitialize all the attributes related to url. These were maybe
                // previously defined in a <Location> or <Local> element that we now
                // decide
                // to ignore because we have encountered a <Url> element.
                removeAttribute(LOCAL);
                removeAttribute("local"); //$NON-NLS-1$
                removeAttribute(LOCATION);
                processElement(configElements[i]);
            } else {
                // Also reached by a Url element that appears after WebApplicationUrl, because the
                // branch above requires useWebApplicationUrl to be false.
                processElement(configElements[i]);
            }
        }

        // Add the id and the launcher type of element.
        String id = null;
        if (extension.getSimpleIdentifier() == null) {
            if (webAppAttributes.get("url") != null) //$NON-NLS-1$
                id = extension.getNamespaceIdentifier() + "-" //$NON-NLS-1$
                    + ((String) webAppAttributes.get("url")).replaceAll(":", "-"); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
            else
                id = extension.getNamespaceIdentifier();
        } else {
            if (webAppAttributes.get("url") != null) //$NON-NLS-1$
                id = extension.getSimpleIdentifier() + "-" //$NON-NLS-1$
                    + ((String) webAppAttributes.get("url")).replaceAll( //$NON-NLS-1$
                        ":", "-"); //$NON-NLS-1$//$NON-NLS-2$
            else
                id = extension.getSimpleIdentifier();
        }
        // Put after parsing so they override any id or type attribute copied from the extension.
        webAppAttributes.put(ID, id);
        webAppAttributesAsIs.put(ID, id);

        webAppAttributes.put(TYPE, LAUNCHER_TYPE);
        webAppAttributesAsIs.put(TYPE, LAUNCHER_TYPE);
    }

    /**
     * Keeps both maps aligned. A missing key is a no-op.
     */
    protected void removeAttribute(String attrName) {
        this.webAppAttributes.remove(attrName);
        this.webAppAttributesAsIs.remove(attrName);
    }

    /**
     * Names are matched case-insensitively only for the four recognized attributes. For example,
     * an attribute written LABEL is stored as a separate key alongside label. A repeated name
     * overwrites the earlier value.
     */
    protected void addAttributes(IConfigurationElement element) {
        String[] names = element.getAttributeNames();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(DISPLAY_NAME)) {
                webAppAttributes.put(DISPLAY_NAME, element.getAttribute(names[i]));
                webAppAttributesAsIs.put(DISPLAY_NAME, element.getAttributeAsIs(names[i]));
                webAppAttributes.put(LABEL, element.getAttribute(names[i]));
                webAppAttributesAsIs.put(LABEL, element.getAttributeAsIs(names[i]));
            } else if (names[i].equalsIgnoreCase(ICON)) {
                webAppAttributes.put(ICON, element.getAttribute(names[i]));
                webAppAttributesAsIs.put(ICON, element.getAttributeAsIs(names[i]));
                webAppAttributes.put(ICON_URL, element.getAttribute(names[i]));
                webAppAttributesAsIs.put(ICON_URL, element.getAttributeAsIs(names[i]));
            } else if (names[i].equalsIgnoreCase(PROVIDER)) {
                webAppAttributes.put(PROVIDER, element.getAttribute(names[i]));
                webAppAttributesAsIs.put(PROVIDER, element.getAttributeAsIs(names[i]));
            } else if (names[i].equalsIgnoreCase(SECURED)) {
                webAppAttributes.put(SECURED, element.getAttribute(names[i]));
                webAppAttributesAsIs.put(SECURED, element.getAttributeAsIs(names[i]));
            } else {
                webAppAttributes.put(names[i], element.getAttribute(names[i]));
                webAppAttributesAsIs.put(names[i], element.getAttributeAsIs(names[i]));
            }

            // Checked separately from the storing branches so the provider element is recorded
            // whichever branch stored the value.
            if (names[i].equalsIgnoreCase(PROVIDER)) {
                providerElement = element;
            }
        }

    }

    /**
     * Location text becomes url and Local text becomes local. An element whose name matches none
     * of these branches contributes nothing.
     */
    protected void processElement(IConfigurationElement element) {
        String name = element.getName();
        if (name.equalsIgnoreCase(LOCATION)) {
            webAppAttributes.put("url", element.getValue()); //$NON-NLS-1$
            webAppAttributesAsIs.put("url", element.getValueAsIs()); //$NON-NLS-1$
        } else if (name.equalsIgnoreCase(LOCAL)) {
            webAppAttributes.put("local", element.getValue()); //$NON-NLS-1$
            webAppAttributesAsIs.put("local", element.getValueAsIs()); //$NON-NLS-1$
        } else if (name.equalsIgnoreCase(DISPLAY_NAME)) {
            webAppAttributes.put(DISPLAY_NAME, element.getValue());
            webAppAttributesAsIs.put(DISPLAY_NAME, element.getValueAsIs());
            webAppAttributes.put(LABEL, element.getValue());
            webAppAttributesAsIs.put(LABEL, element.getValueAsIs());
        } else if (name.equalsIgnoreCase(ICON)) {
            webAppAttributes.put(ICON, element.getValue());
            webAppAttributesAsIs.put(ICON, element.getValueAsIs());
            webAppAttributes.put(ICON_URL, element.getValue());
            webAppAttributesAsIs.put(ICON_URL, element.getValueAsIs());
        } else if (name.equalsIgnoreCase(BROWSER_CONFIGURATION)
            || name.equalsIgnoreCase(BROWSER_CONFIGURATION_LEGACY)) {
            addAttributes(element);
        } else if (name.equalsIgnoreCase(WEB_APPLICATION_URL)) {
            addAttributes(element);
        } else if (name.equalsIgnoreCase(WEB_APPLICATION_URL_LEGACY)) {
            // A Url element gives both its text, as url, and its attributes. An attribute named
            // url would then overwrite the text value.
            webAppAttributes.put("url", element.getValue()); //$NON-NLS-1$
            webAppAttributesAsIs.put("url", element.getValueAsIs()); //$NON-NLS-1$
            addAttributes(element);
        } else if (name.equalsIgnoreCase(WEB_APPLICATION)) {
            addAttributes(element);

            IConfigurationElement[] children = element.getChildren();
            for (int i = 0; i < children.length; i++) {
                processElement(children[i]);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.IConfigurationElement#createExecutableExtension(java.lang.String)
     */
    public Object createExecutableExtension(String propertyName) throws CoreException {

        // Without a provider element, the call fails with a WARNING status carrying an empty
        // plugin id.
        if (providerElement != null)
            return providerElement.createExecutableExtension(propertyName);
        else {
            IStatus errorStatus = new Status(IStatus.WARNING, "", 0, //$NON-NLS-1$
                "Attribute not supported", null); //$NON-NLS-1$
            CoreException creationException = new CoreException(errorStatus);
            throw creationException;
        }

    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.IConfigurationElement#getAttribute(java.lang.String)
     */
    public String getAttribute(String name) throws InvalidRegistryObjectException {
        // Returns null for a null or unknown name. The lookup is case-sensitive, unlike parsing,
        // so callers must use the stored casing.
        String value = null;
        if (name != null) {
            if (webAppAttributes.containsKey(name)) {
                value = (String) webAppAttributes.get(name);
            }
        }
        return value;
    }


    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.IConfigurationElement#getAttributeAsIs(java.lang.String)
     */
    public String getAttributeAsIs(String name) throws InvalidRegistryObjectException {
        String value = null;
        if (name != null) {
            if (webAppAttributesAsIs.containsKey(name)) {
                value = (String) webAppAttributesAsIs.get(name);
            }
        }
        return value;
    }


    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.IConfigurationElement#getAttributeNames()
     */
    public String[] getAttributeNames() throws InvalidRegistryObjectException {
        // Sized as the map's key count plus the four fixed names. Since id and type are always
        // keys, they appear twice. For example, keys id, type and url give seven entries: label,
        // iconUrl, id, type, then the three keys in HashMap order. label and iconUrl are listed
        // even when getAttribute would return null for them.
        String[] attrNames = new String[webAppAttributes.size() + 4];
        int j = 0;
        attrNames[j++] = LABEL;
        attrNames[j++] = ICON_URL;
        attrNames[j++] = ID;
        attrNames[j++] = TYPE;

        Iterator iter = webAppAttributes.keySet().iterator();
        while (iter.hasNext()) {
            attrNames[j++] = (String) iter.next();
        }
        return attrNames;
    }


    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.IConfigurationElement#getAttribute(java.lang.String,
     * java.lang.String)
     */
    public String getAttribute(String name, String locale) throws InvalidRegistryObjectException {
        // Returns null for every name and locale, whatever the maps hold.
        return null;
    }


    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.IConfigurationElement#getChildren()
     */
    public IConfigurationElement[] getChildren() throws InvalidRegistryObjectException {
        // Null rather than an empty array, so callers must check before iterating.
        return null;
    }


    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.IConfigurationElement#getChildren(java.lang.String)
     */
    public IConfigurationElement[] getChildren(String name) throws InvalidRegistryObjectException {
        return null;
    }


    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.IConfigurationElement#getDeclaringExtension()
     */
    public IExtension getDeclaringExtension() throws InvalidRegistryObjectException {
        return webExtension;
    }


    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.IConfigurationElement#getName()
     */
    public String getName() throws InvalidRegistryObjectException {
        // Every instance reports this same element name, whatever the extension declares.
        return "launchItem";
    }


    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.IConfigurationElement#getParent()
     */
    public Object getParent() throws InvalidRegistryObjectException {
        return null;
    }


    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.IConfigurationElement#getValue()
     */
    public String getValue() throws InvalidRegistryObjectException {
        return null;
    }


    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.IConfigurationElement#getValue(java.lang.String)
     */
    public String getValue(String locale) throws InvalidRegistryObjectException {
        return null;
    }


    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.IConfigurationElement#getValueAsIs()
     */
    public String getValueAsIs() throws InvalidRegistryObjectException {
        return null;
    }


    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.IConfigurationElement#getNamespace()
     */
    public String getNamespace() throws InvalidRegistryObjectException {
        return null;
    }


    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.IConfigurationElement#isValid()
     */
    public boolean isValid() {
        // Reports valid without consulting the extension or the registry.
        return true;
    }


    /**
     * Every instance returns the same handle id.
     */
    public int getHandleId() {
        return 0;
    }


    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.IConfigurationElement#getNamespaceIdentifier()
     */
    public String getNamespaceIdentifier() throws InvalidRegistryObjectException {
        // Taken from the wrapped extension rather than stored locally.
        return this.webExtension.getNamespaceIdentifier();
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.IConfigurationElement#getContributor()
     */
    public IContributor getContributor() throws InvalidRegistryObjectException {
        return this.webExtension.getContributor();
    }
}
