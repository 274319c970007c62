package com.ibm.rcp.ui.internal;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.PlatformUI;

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
		perspectiveRegistry.revertPerspective(desc);		
		if(desc != null) {
			IPerspectiveDescriptor currDesc = perspectiveRegistry.findPerspectiveWithId(idOfPerspective);
			// An existing perspective with the target id is returned unchanged, and the given
			// label is ignored.
			if(currDesc != null) {
				return currDesc;
			}
			return perspectiveRegistry.clonePerspective(idOfPerspective, label,desc);	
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


}
