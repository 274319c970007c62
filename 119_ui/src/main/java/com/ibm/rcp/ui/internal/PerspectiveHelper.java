package com.ibm.rcp.ui.internal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.registry.PerspectiveDescriptor;
import org.eclipse.ui.internal.registry.PerspectiveRegistry;

/**
 * Simple helper class for Perspectives
 * 
 *
 */
public class PerspectiveHelper {
	
	private static PerspectiveHelper instance = null;
	IPerspectiveRegistry perspectiveRegistry;
	
	/**
	 * Private constructor.  To get an instance of this class, 
	 * please call the getInstance() method.
	 */
	private PerspectiveHelper() {		
		// The registry is captured once, on the first getInstance call, so the workbench must
		// already be running at that point.
		perspectiveRegistry = PlatformUI.getWorkbench()
			.getPerspectiveRegistry();
	}
	
	/**
	 * Gets the single instance of this class
	 * 
	 * @return PerspectiveHelper -- the instance
	 */
	public synchronized static PerspectiveHelper getInstance() {
		if(instance == null) {
			instance = new PerspectiveHelper();
		}
		return instance;
	}
	
	/**
	 * Clones the perspective with id -- cloneID -- to a perspective with the
	 * given ID and the given label. If a Perspective exists with that id, it is returned;
	 * if one is not found, one is created from cloneID. 
	 * 
	 * @param cloneID the id of the perspective to be cloned
	 * @param idOfPerspective ID for the perspective
	 * @param label label of the name for the perspective
	 * @return IPerspectiveDescriptor the perspective that was cloned
	 */
	public IPerspectiveDescriptor clonePerspective(String cloneID, String idOfPerspective, String label) {
		// A null or empty label returns null before the registry is consulted.
		if(null == label || label.length() <= 0) return null;
		IPerspectiveDescriptor desc = perspectiveRegistry.findPerspectiveWithId(cloneID);
		// The source perspective is reverted before any copy is made, so a new clone starts from
		// the source's reverted definition.
		if(desc != null) perspectiveRegistry.revertPerspective(desc);
		if(desc != null) {
			IPerspectiveDescriptor currDesc = perspectiveRegistry.findPerspectiveWithId(idOfPerspective);
			// An existing perspective with the target id is returned unchanged, and the given
			// label is ignored.
			if(currDesc != null) {
				return currDesc;
			}
			return clonePerspective(perspectiveRegistry, idOfPerspective, label, desc);
		}
		return null;
	}
	/**
	 * Remove the cloned perspective
	 * 
	 * @param perspective the perspective to be removed
	 */
	public void remove(IPerspectiveDescriptor perspective) {
		// Removal is done only by reverting the descriptor in the perspective registry.
		perspectiveRegistry.revertPerspective(perspective);
	}


	/**
	 * Clones a perspective as the registry of earlier workbenches did (today's registry clones
	 * none): a descriptor of the given id and label whose layout comes from the original's
	 * factory, registered under its id.
	 */
	public static IPerspectiveDescriptor clonePerspective(IPerspectiveRegistry registry, String id, String label, IPerspectiveDescriptor original) {
		final PerspectiveDescriptor source = (PerspectiveDescriptor) original;
		return register(registry, new PerspectiveDescriptor(id, label, source) {
			public IPerspectiveFactory createFactory() {
				return source.createFactory();
			}
		});
	}

	/**
	 * Finds the perspective of the id; one contributed after the workbench started (today's
	 * registry reads the perspective extensions at its start only) is registered first.
	 */
	public static IPerspectiveDescriptor findPerspectiveWithId(IPerspectiveRegistry registry, String id) {
		IPerspectiveDescriptor desc = registry.findPerspectiveWithId(id);
		if (desc != null) {
			return desc;
		}
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(PlatformUI.PLUGIN_ID, "perspectives"); //$NON-NLS-1$
		for (int i = 0; desc == null && i < elements.length; i++) {
			if (id.equals(elements[i].getAttribute("id"))) { //$NON-NLS-1$
				try {
					Constructor c = PerspectiveDescriptor.class.getDeclaredConstructor(String.class, IConfigurationElement.class);
					c.setAccessible(true);
					desc = register(registry, (PerspectiveDescriptor) c.newInstance(id, elements[i]));
				} catch (ReflectiveOperationException e) {
					return null;
				}
			}
		}
		return desc;
	}

	private static IPerspectiveDescriptor register(IPerspectiveRegistry registry, PerspectiveDescriptor desc) {
		try {
			Field descriptors = PerspectiveRegistry.class.getDeclaredField("descriptors"); //$NON-NLS-1$
			descriptors.setAccessible(true);
			((Map) descriptors.get(registry)).put(desc.getId(), desc);
			return desc;
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}
}
