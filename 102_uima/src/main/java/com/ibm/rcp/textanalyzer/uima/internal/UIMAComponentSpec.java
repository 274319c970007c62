/*
 * Holds a component's id, display name and resolved descriptor URL, all set only by the
 * constructor, and compares specs field by field.
 */
package com.ibm.rcp.textanalyzer.uima.internal;

import com.ibm.rcp.textanalyzer.uima.IUIMAComponentSpec;

import java.net.URL;

/**
 * The default implementation of IUIMAComponentSpec
 */
public class UIMAComponentSpec implements IUIMAComponentSpec {
    private String id;
    private String name;
    private URL   descPathURL;

    public UIMAComponentSpec(String id, String name, URL descPath) {
        this.id = id;
        this.name = name;
        this.descPathURL = descPath;
    }

    public String getComponentID() {
        return id;
    }
    
    public String getComponentName() {
        return name;
    }

    public URL getDescriptorPath() {
        return descPathURL;
    }
    
    /**
     * Equal only when id, name and descriptor URL all match; an object of any other
     * IUIMAComponentSpec class never compares equal, which UIMAComponentManager relies on to match
     * a spec against its registered copy.
     */
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;
        
        if (obj instanceof UIMAComponentSpec) {
            UIMAComponentSpec spec = (UIMAComponentSpec)obj;
            return id.equals(spec.id) && name.equals(spec.name) && descPathURL.equals(spec.descPathURL);
        }
        return false;
    }
}
