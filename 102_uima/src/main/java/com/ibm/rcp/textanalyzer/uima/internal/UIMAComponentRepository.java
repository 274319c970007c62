package com.ibm.rcp.textanalyzer.uima.internal;

import com.ibm.rcp.textanalyzer.uima.IUIMAComponentSpec;

import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

/**
 * This internal class represents an in-memory repository for information that is
 * used to locate UIMA's.  It also finds the UIMA components registered through
 * the extension point.
 * 
 */
public class UIMAComponentRepository {
	/**
	 * PKG_NAME is the logger name and CLAZZ_NAME is the source class written in log records.
	 */
	private static final String PKG_NAME = UIMAComponentRepository.class.getPackage().getName();
	private static final String CLAZZ_NAME = UIMAComponentRepository.class.getName();
	
    private static final String EXT_POINT_ID = "com.ibm.rcp.textanalyzer.uima.UIMAComponent";
	
	private static final String EXT_UIMA_COMP_ATTR = "uimaComponent";
	private static final String ID_ATTR = "id";
	private static final String NAME_ATTR = "name";
	private static final String DESC_PATH_ATTR = "descriptorPath";
	
    /**
     * The singleton's constructor scans the registry once. Components contributed after that are
     * not seen unless added with addUIMAComponentSpec.
     */
    private static UIMAComponentRepository instance = null;
    //mapping UIMA Component ID  to UIMA Component 
    private Map<String, IUIMAComponentSpec> components = new Hashtable<String, IUIMAComponentSpec>();
    
    /**
     * Gets a singleton instance of the repository
     * @return The only instance of this repository
     */
    public static UIMAComponentRepository getInstance() {
         if (instance == null) {
             instance = new UIMAComponentRepository();
         }
         return instance;
     }
    
    /**
	 * Private constructor
	 */
	private UIMAComponentRepository() {
		findUIMAComponents();
	}
	
    private void findUIMAComponents() {
        final String METHOD_NAME = "findUIMAComponents";

        //find UIMA component extension point
		IExtensionRegistry registry  = Platform.getExtensionRegistry();
		// If the extension point is missing, the repository stays empty.
		IExtensionPoint extPoint = registry.getExtensionPoint(EXT_POINT_ID);
		
		//no extension point, nothing to register
		if (extPoint == null) return;

        //go through the registered extensions
		IExtension[] extensions = extPoint.getExtensions();
		for (int i=0; i<extensions.length; i++) {
		    IConfigurationElement[] elements =  extensions[i].getConfigurationElements();
		    for (int j=0; j<elements.length; j++) {
		        // Element names are compared ignoring case, and other element names are skipped.
		        if (EXT_UIMA_COMP_ATTR.equalsIgnoreCase(elements[j].getName())) {
		            String id = getAttribute(elements[j], ID_ATTR);
		            String name = getAttribute(elements[j], NAME_ATTR);
		            String descPath = getAttribute(elements[j], DESC_PATH_ATTR);
		            // id and descriptorPath are required, and elements without them are dropped
		            // with no log. name is optional and may be null.
		            if (id != null && descPath != null) {
	                    // The descriptor path is looked up relative to the root of the bundle that
	                    // contributed the extension.
	                    URL url = FileLocator.find(Platform.getBundle(extensions[i].getContributor().getName()), 
	                            new Path(descPath), null);
	                    if (url != null) {
	                        String path = url.toString();
	                        // Only bundleentry: URLs are registered. Resolving one gives a URL
	                        // that XMLInputSource can read without OSGi. Any other scheme is
	                        // dropped with no log.
	                        if (path != null && path.startsWith("bundleentry:")) {
	                            try {
	                                url = FileLocator.resolve(url);
	                                // If two extensions use the same ID, the one enumerated later
	                                // replaces the earlier one.
	                                components.put(id, new UIMAComponentSpec(id, name, url));
	                            } catch (IOException e) {
	                                // If the path cannot be resolved, a warning is logged with the
	                                // path and ID, that component is skipped, and the scan goes
	                                // on.
	                                UimaLogger.log(Level.WARNING, PKG_NAME, CLAZZ_NAME, METHOD_NAME,
	                                        UimaLogger.WARNING__cannot_resolve_desc_path,
	                                        new String[] { descPath, id }, e);
	                            }
	                        }
	                    }
	                }
		        }
		    }
		}
    }
    
    /**
     * Trims the value and treats a blank value as missing, so "  " gives null and " a " gives "a".
     */
    private String getAttribute(IConfigurationElement element, String name) {
        String attribute = element.getAttribute(name);
        if (attribute != null) {
            attribute = attribute.trim();
            if (attribute.length() == 0) {
                attribute = null;
            }
        }
        return attribute;
    }

    /**
     * Add an UIMA component specification into repository
     * 
     * @param spec The specification of the UIMA components
     * 
     */
	public void addUIMAComponentSpec(IUIMAComponentSpec spec) {
	    // Replaces any spec already held under the same ID.
	    components.put(spec.getComponentID(), spec);
	}
	
	/**
	 * Remove an UIMA component specification from the repository
	 * 
	 * @param id The identifier of the uima component specification
     *
     * @return The removed uima component spe, or <code>null</code> 
     * if there was no mapping for key
	 */
	public IUIMAComponentSpec removeUIMAComponentSpec(String id) {
	    return components.remove(id);
	}
	
	/**
	 * Get a UIMA component specification with a given ID.
     *
     * @param id The specified UIMA component specification ID 
	 * 
	 * @return The specification of UIMA component, or null if there isn't 
	 * the specification with given ID
	 */
	public IUIMAComponentSpec getUIMAComponentSpec(String id) {
	    return components.get(id);
	}
	
	/**
	 * Get all registered UIMA component specifications in the repository
	 *
     * @return An array of UIMA component specifications, empty 
     * if there is no UIMA component specification in the repository
	 */
	public IUIMAComponentSpec[] getRegisteredUIMAComponentSpecs() {
	    // Returns a snapshot array in no fixed order. Later changes to the map do not change it.
	    return components.values().toArray(new IUIMAComponentSpec[components.size()]);
	}
}
