/*
 * Holds a mutable description of one content type: an id and name fixed at construction, three
 * separate string maps (general properties, property adapters, property methods), a Java class
 * name, a category and an enabled flag. The registry flips the enabled flag and groups instances
 * by getCategory, which falls back to the default category when none was set.
 */
package com.ibm.rcp.content;

import java.util.Properties;

public class ContentType implements IContentType {
    
    /**
     * getCategory returns an equal literal rather than this constant, so changing one requires
     * changing the other.
     */
    public static final String CATEGORY_DEFAULT = "Recognized Content"; //$NON-NLS-1$
    
    private String id;
    private String name;
    private Properties prop;
    
    private Properties adapters;
    private Properties methods;
    private String javaClass;
    private String category;
    /**
     * Starts true; ContentTypeRegistry overwrites it from the stored preference when the type is
     * loaded.
     */
    private boolean enabled = true;
    
    public ContentType(String id, String name) {
        this(id, name, new Properties());
    }

    /**
     * The given Properties object is kept by reference, so later setProperty calls change the
     * caller's object too; adapters and methods always start empty.
     */
    public ContentType(String id, String name, Properties pPrp) {
        this.name = name;
        this.id = id;
        prop = pPrp;
        adapters = new Properties();
        methods = new Properties();
    }
    
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
    
    public Properties getProperties() {
        return prop;
    }
    
    public void setProperty(String key, String value) {
        prop.setProperty(key, value);
    }
    public String getProperty(String key) {
        return prop.getProperty(key);
    }

    public void setPropertyAdapter(String key, String value) {
        adapters.setProperty(key, value);
    }
    
    public String getPropertyAdapter(String key) {
        return adapters.getProperty(key);
    }
    
    public void setPropertyMethod(String key, String value) {
        methods.setProperty(key, value);
    }

    public String getPropertyMethod(String key) {
        return methods.getProperty(key);
    }
    
    public void setJavaClass(String javaClass) {
        this.javaClass = javaClass;
    }
    
    public String getJavaClass() {
        return javaClass;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * A null category maps to "Recognized Content", so the registry never files a type under a
     * null key.
     */
    public String getCategory() {
        if (category == null)
            return "Recognized Content"; //$NON-NLS-1$
        return category;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    /**
     * Lists only property keys, not their values.
     */
    public String toString() {
        return "ContentType" + //$NON-NLS-1$
        " id=" + id + //$NON-NLS-1$
        " name=" + name + //$NON-NLS-1$
        " properties=" + prop.keySet(); //$NON-NLS-1$
    }
    
}
