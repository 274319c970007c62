/*
 * Provides a fixed registry of five content types, keyed by id, that is built once on first
 * lookup. Each instance reports a constant category, no icon or Java class, and uses its id as its
 * name. It lazily builds a default property set.
 */
package com.ibm.iopes.annotation.internal;

import com.ibm.rcp.content.IContentType;

import java.util.HashMap;
import java.util.Properties;

import org.eclipse.jface.resource.ImageDescriptor;

public class ContentType implements IContentType{

    private static final String DEFAULT_CATEGORY = "Recognized Content";

    private Properties prop;
    
    /**
     * Stays null until the first getContentType call; the synchronized lookup guards its creation.
     */
    private static HashMap contentTypes = null;
    public static final String DEFAULT_PROP = "contents";

    private static final String [] CONTENT_TYPES = new String[] {"content.person",
                                                                 "content.address",
                                                                 "content.org",
                                                                 "content.web",
                                                                 "content.phone"};
                                                               
    /**
     * Returns the shared instance for a known id, e.g. "content.web"; any other id, such as
     * "content.email", returns null.
     */
    public static synchronized ContentType getContentType (String id) {
      if (contentTypes == null) {
        contentTypes = new HashMap();
        for (int i=0; i<CONTENT_TYPES.length; i++) {
          contentTypes.put (CONTENT_TYPES[i], new ContentType(CONTENT_TYPES[i]));
        }
      }
      
      return (ContentType)contentTypes.get (id);
    }
    
    private String ctID;
    
    /**
     * Private, so instances exist only inside the registry.
     */
    private ContentType(String id){
       ctID = id; 
    }

    public String getCategory() {
        return ContentType.DEFAULT_CATEGORY;
    }

    public ImageDescriptor getIcon() {
        return null;
    }

    public String getId() {
        return ctID;
    }

    public String getJavaClass() {
        return null;
    }

    public String getName() {
        return ctID;
    }

    public boolean isEnabled() {
      return true;
    }

    public Properties getProperties() {
      // Built on first call. For "content.phone" it holds contents="Default Property" and
      // content.phone="content.phone".
      if (prop == null) {
        prop = new Properties();
        prop.setProperty(DEFAULT_PROP, "Default Property");
        prop.setProperty(ctID, getName());
      }
      
      return prop;
    }
 }
