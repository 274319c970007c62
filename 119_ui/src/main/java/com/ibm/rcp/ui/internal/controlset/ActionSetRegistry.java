/*
 * Keeps an in-memory index of action set descriptors built from the org.eclipse.ui actionSets
 * extension point. The constructor registers this object with the workbench extension tracker for
 * that point and then reads every existing extension. Each actionSet element becomes an
 * ActionSetDescriptor, which is stored both in a list, in load order, and in an id map. Each
 * descriptor is also registered weakly with the tracker against its extension, so when that
 * extension goes away the tracker hands the descriptor back through removeExtension and it is
 * dropped from both structures.
 */
package com.ibm.rcp.ui.internal.controlset;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.dynamichelpers.ExtensionTracker;
import org.eclipse.core.runtime.dynamichelpers.IExtensionChangeHandler;
import org.eclipse.core.runtime.dynamichelpers.IExtensionTracker;
import org.eclipse.ui.PlatformUI;

public class ActionSetRegistry implements IExtensionChangeHandler {

	private static final String PL_ACTION_SETS = "actionSets"; //$NON-NLS-1$
	private static final String TAG_ACTION_SET = "actionSet"; //$NON-NLS-1$
	private ArrayList actionSets = new ArrayList();
	private HashMap actionSetIdToActionSetMap = new HashMap();
		
	public ActionSetRegistry() {
		IExtensionPoint[] extensionPoints = new IExtensionPoint[] { getActionSetExtensionPoint() };
		// The handler is registered before the initial read so that extensions added or removed
		// later reach addExtension and removeExtension.
		PlatformUI.getWorkbench().getExtensionTracker().registerHandler(this, ExtensionTracker.createExtensionPointFilter(extensionPoints));
        readFromRegistry();
	}
	
	private void addActionSet(ActionSetDescriptor desc) {
		this.actionSets.add(desc);
		
		String key = desc.getId();
		// The first descriptor seen for an id owns the map entry, so getActionSet returns it.
		// Later descriptors with the same id, and descriptors with a null id, appear only in the
		// list.
		if (key != null && !this.actionSetIdToActionSetMap.containsKey(key)) {
			this.actionSetIdToActionSetMap.put(key, desc);
		}
	}
	
	private void addActionSets(IExtensionTracker tracker, IExtension addedExtension) {
		IConfigurationElement[] elements = addedExtension.getConfigurationElements();
		for (int i = 0; i < elements.length; i++) {
			IConfigurationElement element = elements[i];
			if (element.getName().equals(TAG_ACTION_SET)) {
		        try {	            
		            ActionSetDescriptor desc = new ActionSetDescriptor(element);
		            addActionSet(desc);
		            // This registration is what lets the tracker pass the descriptor in
		            // removedObjects when the extension is removed.
		            tracker.registerObject(addedExtension, desc, IExtensionTracker.REF_WEAK);
	        	} catch (CoreException e) {
	        		// A descriptor whose construction throws is skipped, and the remaining
	        		// elements are still processed.
	        		continue;
		        }
	        }
        }
	}
	
    public void addExtension(IExtensionTracker tracker, IExtension extension) {
    	String id = extension.getExtensionPointUniqueIdentifier();
        // Only extensions of the actionSets point are handled; any other extension is ignored.
        if (id.equals(getActionSetExtensionPoint().getUniqueIdentifier())) {
            addActionSets(tracker, extension);
        }
    }

	public ActionSetDescriptor getActionSet(String id) {
		return (ActionSetDescriptor)this.actionSetIdToActionSetMap.get(id);
	}
	
	private IExtensionPoint getActionSetExtensionPoint() {
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		return extensionRegistry.getExtensionPoint("org.eclipse.ui", PL_ACTION_SETS); //$NON-NLS-1$
	}
	
	public ActionSetDescriptor[] getActionSets() {
		// Returns a new array in load order, so callers can't change the internal list through it.
		return (ActionSetDescriptor[])actionSets.toArray(new ActionSetDescriptor[actionSets.size()]);
	}
    
    private void readFromRegistry() {
		IExtensionPoint element = getActionSetExtensionPoint();       
        IExtension[] extensions = element.getExtensions();

        for (int i = 0; i < extensions.length; i++) {
        	this.addActionSets(PlatformUI.getWorkbench().getExtensionTracker(), extensions[i]);
        }
    }
    
    private void removeActionSet(ActionSetDescriptor desc) {
    	actionSets.remove(desc);
    	String key = desc.getId();
    	// The map entry is removed only if it points at this exact descriptor. Removing a
    	// duplicate leaves the first descriptor's entry in place, and a remaining descriptor with
    	// the same id is not moved into the map.
    	if (key != null && actionSetIdToActionSetMap.get(key) == desc) {
    		actionSetIdToActionSetMap.remove(key);
    	}
    }
    
    private void removeActionSets(Object[] removedObjects) {
    	for (int i = 0; i < removedObjects.length; i++) {
    		Object obj = removedObjects[i];
    		if (obj instanceof ActionSetDescriptor) {
    			ActionSetDescriptor desc = (ActionSetDescriptor) obj;
    			removeActionSet(desc);
    		}
    	}    
    }
    
	public void removeExtension(IExtension extension, Object[] removedObjects) {
    	String id = extension.getExtensionPointUniqueIdentifier();
        if (id.equals(getActionSetExtensionPoint().getUniqueIdentifier())) {
            removeActionSets(removedObjects);
        }
    }
}
