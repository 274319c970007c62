/*
 * Holds every control set descriptor contributed to the controlSets extension point under
 * com.ibm.rcp.ui and, when it is declared, under the legacy com.ibm.rcp.platform namespace. The
 * constructor registers this object with the workbench extension tracker for those points, then
 * has a ControlSetRegistryReader load the existing extensions. The reader calls back into
 * addControlSetDescriptor for each one. Extensions added later are parsed with the reader's
 * constructControlSetDescriptor, and descriptors from removed extensions are dropped when the
 * tracker hands them back. All lookups are linear scans over one list kept in load order.
 */
package com.ibm.rcp.ui.internal.controlset;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.dynamichelpers.ExtensionTracker;
import org.eclipse.core.runtime.dynamichelpers.IExtensionChangeHandler;
import org.eclipse.core.runtime.dynamichelpers.IExtensionTracker;
import org.eclipse.ui.PlatformUI;

public class ControlSetRegistry implements IExtensionChangeHandler {
	
    private static final String CONTROLSETS_EXTENSION_ID = "com.ibm.rcp.ui"; //$NON-NLS-1$
    private static final String CONTROLSETS_EXTENSION_ID_LEGACY = "com.ibm.rcp.platform"; //$NON-NLS-1$
    
	private static final String EXTENSION_POINT_ID = "controlSets"; //$NON-NLS-1$
	
	private List controlSetDescriptors = null;

	private ControlSetRegistryReader reader = null;
		
	public ControlSetRegistry() {
		
		PlatformUI.getWorkbench().getExtensionTracker().registerHandler(this,
				ExtensionTracker.createExtensionPointFilter(getControlSetExtensionPoint()));		
		reader = new ControlSetRegistryReader(this);
		// The list has to exist before loadRegistry runs, because the reader adds each descriptor
		// through addControlSetDescriptor and would fail on a null list.
		controlSetDescriptors = new LinkedList();
	
		reader.loadRegistry();
	}
	
	public void addControlSetDescriptor(ControlSetDescriptor descriptor) {
		controlSetDescriptors.add(descriptor);
	}

	/**
	 * 
	 * @param id
	 * @return ControlSetDescriptor corresponding to the given id or null if no match is found.
	 */
	public ControlSetDescriptor getControlSetDescriptor(String id) {
		// The first descriptor in load order with a matching id is returned. The id must not be
		// null, since equals is called on it.
		Iterator iter = controlSetDescriptors.iterator();
		while(iter.hasNext()) {
			ControlSetDescriptor d = (ControlSetDescriptor)iter.next();
			if(id.equals(d.getId())) {
				return d;
			}
		}
		return null;
	}
	
	public ControlSetDescriptor[] getControlSetDescriptors() {
		return (ControlSetDescriptor[])controlSetDescriptors.toArray(new ControlSetDescriptor[0]);
	}

	/**
	 * Returns the union of the descriptors whose id is listed and, if includeVisible is set, every
	 * visible one, in registry order rather than the order of ids. For example, with ids {"a"},
	 * includeVisible true and sets a (hidden), b (visible), c (hidden), the result is [a, b].
	 * Repeated ids in the array have no effect because of the set.
	 */
	public ControlSetDescriptor[] getControlSets(String[] ids, boolean includeVisible) {
		// put IDs into a set for easy lookup.
		Set idSet = new HashSet(Arrays.asList(ids));
				
		List panes = new LinkedList();
		Iterator it = controlSetDescriptors.iterator();
		while(it.hasNext()) {
			ControlSetDescriptor d = (ControlSetDescriptor)it.next();
			if(idSet.contains(d.getId()) || (includeVisible && d.isVisible()))
				panes.add(d);
		}
		return (ControlSetDescriptor[])panes.toArray(new ControlSetDescriptor[0]);
	}

	/**
	 * Get the list of visible control sets
	 * @return the list of control sets marked as Visible
	 */
	public ControlSetDescriptor[] getVisibleControlSets() {
		List modules = new LinkedList();
		Iterator it = controlSetDescriptors.iterator();
		while(it.hasNext()) {
			ControlSetDescriptor control = (ControlSetDescriptor)it.next();
			if(control.isVisible()) {
				modules.add(control);
			}
		}
		return (ControlSetDescriptor[])modules.toArray(new ControlSetDescriptor[0]);
	}
		
	private IExtensionPoint[] getControlSetExtensionPoint() {
	    
	    // the legacy extension point is included only when it exists
	    
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		// getExtensionPoint returns null when the legacy point is not declared, and in that case
		// only the current point is returned.
		IExtensionPoint deprecatedPoint = extensionRegistry.getExtensionPoint(CONTROLSETS_EXTENSION_ID_LEGACY, EXTENSION_POINT_ID);
        IExtensionPoint point = extensionRegistry.getExtensionPoint(CONTROLSETS_EXTENSION_ID, EXTENSION_POINT_ID);
        return deprecatedPoint == null ? 
                new IExtensionPoint[] { point } : 
                new IExtensionPoint[] { deprecatedPoint, point };
	}
	
	public void addExtension(IExtensionTracker tracker, IExtension extension) {
        String id = extension.getExtensionPointUniqueIdentifier();
        IExtensionPoint[] extensionPoints = getControlSetExtensionPoint();
        // The two points have different unique identifiers, so an extension matches at most one of
        // them and addControlSets runs at most once for it.
        for(int i = 0 ; i < extensionPoints.length ; i++) {
            if (id.equals(extensionPoints[i].getUniqueIdentifier())) {
                addControlSets(tracker, extension);
            }
        }
    }
	
    private void addControlSets(IExtensionTracker tracker, IExtension addedExtension) {
		IConfigurationElement[] elements = addedExtension.getConfigurationElements();
		for (int i = 0; i < elements.length; i++) {
			IConfigurationElement element = elements[i];
			if (element.getName().equals(ControlSetRegistryReader.CONTROLSET_ELEMENT)) {
			    // The element name was already checked, so the reader returns a descriptor here
			    // rather than null.
			    ControlSetDescriptor desc = reader.constructControlSetDescriptor(element);
	            addControlSetDescriptor(desc);
	            // The weak registration lets removeExtension receive this descriptor back when the
	            // extension is removed.
	            tracker.registerObject(addedExtension, desc, IExtensionTracker.REF_WEAK);
		    }
        }
	}
	
	public void removeExtension(IExtension extension, Object[] removedObjects) {
	    String id = extension.getExtensionPointUniqueIdentifier();
        IExtensionPoint[] extensionPoints = getControlSetExtensionPoint();
        for(int i = 0 ; i < extensionPoints.length ; i++) {
            if (id.equals(extensionPoints[i].getUniqueIdentifier())) {
                removeControlSets(removedObjects);
            }
        }
	}
	
	private void removeControlSets(Object[] removedObjects) {
	    for (int i = 0; i < removedObjects.length; i++) {
            Object object = removedObjects[i];
            if (object instanceof ControlSetDescriptor) {
                ControlSetDescriptor desc = (ControlSetDescriptor) object;
                // remove matches by equals, which for this class is object identity, so only the
                // exact registered descriptor is dropped.
                controlSetDescriptors.remove(desc);
            }
        }
    }
}
