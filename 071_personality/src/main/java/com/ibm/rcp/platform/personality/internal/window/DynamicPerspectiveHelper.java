package com.ibm.rcp.platform.personality.internal.window;

import com.ibm.rcp.ui.internal.PerspectiveHelper;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.PlatformUI;

/**
 * This class provides support for creating dynamic perspectives<br>
 * base on a given template perspective id.
 */
public class DynamicPerspectiveHelper {

	private static DynamicPerspectiveHelper instance;

	/**
	 * Captured when getInstance first runs, so the workbench must already exist at that point.
	 */
	IPerspectiveRegistry perspectiveRegistry = PlatformUI.getWorkbench().getPerspectiveRegistry();

	private DynamicPerspectiveHelper() {
		super();
	}

	/**
	 * 
	 * @return DynamicPerspectiveHelper the singleton
	 */
	public synchronized static DynamicPerspectiveHelper getInstance() {
		if (instance == null) {
			instance = new DynamicPerspectiveHelper();
		}
		return instance;
	}

	/**
	 * Create a new perspective based on templateId.  The perspective will be called localName and will have an id localId
	 * This method will first clear any changes to the template id, then clone it into a new perspective.
	 * If the perspective with local id already exists, that perspective will be returned instead of attempting to 
	 * create a new one
	 * @param templateId
	 * @param localId
	 * @param localName
	 * @return IPerspectiveDescriptor the descriptor for the new perspective
	 */
	public IPerspectiveDescriptor clonePerspective(String templateId, String localId, String localName) {

		IPerspectiveDescriptor tmpDesc = perspectiveRegistry.findPerspectiveWithId(templateId);
		// Reverting runs even for an unknown template id, before the null check.
		perspectiveRegistry.revertPerspective(tmpDesc);
		if (tmpDesc == null){
			return null;
		}
		// An existing perspective with localId is returned as is, whatever its template or name.
		IPerspectiveDescriptor newDesc = perspectiveRegistry.findPerspectiveWithId(localId);
		if( newDesc != null ) {
			// already added this guy before
			return newDesc;
		}
		return PerspectiveHelper.clonePerspective(perspectiveRegistry, localId, localName, tmpDesc);
	}

	/**
	 * Remove perspective
	 * @param desc
	 */
	public void remove(IPerspectiveDescriptor desc){
		// the perspective is only reverted, not deleted
		this.perspectiveRegistry.revertPerspective(desc);
	}
}
