package com.ibm.rcp.annotation.internal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;

public class AnnotatorRegistry {

	/**
	 * Unique by descriptor id. A second element with an id already present does not replace the
	 * first.
	 */
	private Set<AnnotatorDescriptor> set;

	private static AnnotatorRegistry s_registry;

	private static final String ANNOTATOR_EXTENSION_ID = "com.ibm.rcp.annotation.annotators"; //$NON-NLS-1$
	
	public static AnnotatorRegistry getInstance() {
		// Created on the first call and reused afterwards.
		if (s_registry == null) s_registry = new AnnotatorRegistry();
		return s_registry;
	}
	

	/**
	 * when we create the registry, just read the annotations that are 
	 * available. If this changes, change the list.
	 */
	private AnnotatorRegistry() {
		set = new HashSet<AnnotatorDescriptor>(6);
		IExtensionRegistry registry = Platform.getExtensionRegistry();
	    
		// The listener is registered before the existing elements are read, so an extension added
		// in between is not lost. A duplicate arrival collapses in the set because equality is by
		// id.
		registry.addRegistryChangeListener(new AnnotatorRegistryListener(), "com.ibm.rcp.annotation"); //$NON-NLS-1$
	
		IConfigurationElement [] elements = registry.getConfigurationElementsFor(ANNOTATOR_EXTENSION_ID);
		buildRegistry(elements, true);
	}
	
    /**
     * @param elements The configuration elements describing annotators
     * @param add Whether to add the descriptors, or remove them
     */
	private synchronized void buildRegistry(IConfigurationElement[] elements, boolean add) {
		for (int i = 0; i < elements.length; i++) {
	    	AnnotatorDescriptor desc = new AnnotatorDescriptor(elements[i]);
	    	if (add) {
	    		// add keeps the existing descriptor when an equal one is present, so its cached
	    		// annotator and enabled state survive.
	    		set.add(desc);
	    	} else {
	    	    // Removal works with a freshly built descriptor because equality is by id only.
	    	    set.remove(desc);
	    	}
	    }
	}

	/**
	 * Gets the annotators that are currently enabled.
	 * 
	 * @return What annotator extensions are currently acceptable
	 */
	public synchronized AnnotatorDescriptor [] getEnabledDescriptors() {
        List<AnnotatorDescriptor> l = new ArrayList<AnnotatorDescriptor>();
        for (AnnotatorDescriptor new_name : set) {
            // isEnabled consults the preferences on every call.
            if (new_name.isEnabled()) l.add(new_name);
        }
        AnnotatorDescriptor [] ret = new AnnotatorDescriptor[l.size()];
        l.toArray(ret);
        return ret;
    }

    /**
     * Gets all the available items
     * 
     * @return All registered items
     */
    public synchronized AnnotatorDescriptor [] getDescriptors() {
        // The array follows HashSet iteration order, not registration order.
        AnnotatorDescriptor [] ret = new AnnotatorDescriptor [set.size()];
    	set.toArray(ret);
        return ret;
    }
	


	class AnnotatorRegistryListener implements IRegistryChangeListener {
	
	    private static final String EXT_POINT = "annotators"; //$NON-NLS-1$
	
	    /**
	     * @see org.eclipse.core.runtime.IRegistryChangeListener#registryChanged(org.eclipse.core.runtime.IRegistryChangeEvent)
	     */
	    public void registryChanged(IRegistryChangeEvent event) {
	    	IExtensionDelta[] deltas = event.getExtensionDeltas("com.ibm.rcp.annotation", EXT_POINT); //$NON-NLS-1$
	    	for (int i=0; i<deltas.length; i++) {
	    		final IConfigurationElement [] elements;
	    		if (deltas[i].getKind() == IExtensionDelta.ADDED) {
	    			elements = deltas[i].getExtension().getConfigurationElements();
	    		    buildRegistry(elements, true);
	    		} else {
	    			elements = deltas[i].getExtension().getConfigurationElements();
	    		    buildRegistry(elements, false);
	    		}
	    	}
	
	    }
	}
}
