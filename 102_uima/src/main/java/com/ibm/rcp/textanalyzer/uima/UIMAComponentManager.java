package com.ibm.rcp.textanalyzer.uima;

import com.ibm.rcp.textanalyzer.uima.internal.ResourceManagerAdaptor;
import com.ibm.rcp.textanalyzer.uima.internal.UIMAComponent;
import com.ibm.rcp.textanalyzer.uima.internal.UIMAComponentRepository;

import org.apache.uima.resource.ResourceManager;

/**
 * With this class, you begin interacting with 
 * the various UIMA components managed by the RTA.  This 
 * manager class gives you information about the 
 * various stored UIMA components that are registered in
 * the program.  From there, you can choose the UIMA component 
 * that is correct for your needs.
 *  
 * @see IUIMAComponent
 * @see IUIMAComponentSpec
 *
 */
public class UIMAComponentManager {
    
    /**
     * One shared manager, created on the first getInstance call and reused by every later call.
     */
    private static UIMAComponentManager instance = null;
    private UIMAComponentRepository repository;
    
    /**
     * Gets (an) instance of this UIMA component manager
     * 
     * @return The instance of the UIMA component manager
     */
    public static UIMAComponentManager getInstance() {
        if (instance == null) {
            instance = new UIMAComponentManager();
        }            
        return instance;
    }
    
    /**
     * This is a static method that provides a new instance for 
     * the resource manager. 
     *
     * @return A new instance of {@link org.apache.uima.resource.ResourceManager ResourceManager}
     * 
     * @see org.apache.uima.resource.ResourceManager  ResourceManager
     */   
    public static ResourceManager newResourceManager() {
        // Every call returns a new adaptor, so each component gets its own resource manager and
        // none is shared between components.
        return new ResourceManagerAdaptor();
    }
    
    private UIMAComponentManager() {
        // The first call here scans the extension registry; after that it returns the same
        // repository.
        repository = UIMAComponentRepository.getInstance();
    }
        
    /**
     * Gets all of the registered UIMA component specifications
     * 
     * @return An array of registered UIMA component specifications
     */
    public IUIMAComponentSpec[] getAllUIMAComponentSpecs() {
        return repository.getRegisteredUIMAComponentSpecs();
    }
    
    /**
     * Gets the UIMA component with given UIMA component specification.
     * 
     * @param spec given UIMA component specification 
     * 
     * @return  The object with UIMA component specification, or null if it isn't existing
     */
    public IUIMAComponent getUIMAComponentBySpec(IUIMAComponentSpec spec) {
        IUIMAComponentSpec spec1;
        
        // The caller's spec is only used for its ID. A null spec throws NullPointerException.
        spec1 = repository.getUIMAComponentSpec(spec.getComponentID());
        // The spec must equal the one registered under its ID, so a spec with the same ID but a
        // different name or URL gets null.
        if (spec1 == null || !spec1.equals(spec)) return null;
        
        // A new component is built on every call, even for the same spec.
        return new UIMAComponent(spec);
    }
    
    /**
     * Get the UIMA component with the given 
     * UIMA component specification ID
     * 
     * @param id The identifier of UIMA component specification
     * 
     * @return   The object with the UIMA component specification ID, or null if it isn't existing
     */
    public IUIMAComponent getUIMAComponentByID(String id) {
        // An unknown ID gives null. Each match returns a new component with its own resource
        // manager.
        IUIMAComponentSpec spec = repository.getUIMAComponentSpec(id);
        
        if (spec == null) return null;
        else {
            return new UIMAComponent(spec);
        }    
    }
}
