/*
 * Base class for property tabs that edit landmarks; it passes reads and writes of the landmark
 * list to a ContainerUtil. The ContainerUtil must be injected through setContainerUtil before
 * getLandmarks or setLandmarks is called. Both methods check for it and throw a logged
 * IllegalArgumentException while it is null. Calls are traced with entering and exiting log
 * records.
 */
package com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor;

import com.ibm.rcp.ca.utils.componentconfig.AbstractPropertyTab;
import com.ibm.rcp.ca.utils.componentconfig.IPropertyManager;

import java.util.logging.Logger;

public abstract class AbstractLandmarkEditorTab extends AbstractPropertyTab {

	private static final Logger logger = Logger.getLogger(AbstractLandmarkEditorTab.class
			.getPackage().getName());
	private static final String CLAZZ = AbstractLandmarkEditorTab.class.getName();
	
	protected ContainerUtil containerUtil = null;

	public void setContainerUtil(ContainerUtil containerUtil) {
		this.containerUtil = containerUtil;
	}
	
	/**
	 * Subclasses must override this, because the base version always throws
	 * UnsupportedOperationException.
	 */
	public String getTitle() {
		throw new UnsupportedOperationException("Implementer must provide a title");
	}
	
	/**
	 * Being final, this always stores the manager in the inherited propMgr field, and subclasses
	 * cannot change the assignment.
	 */
	public final void setPropertyManager(IPropertyManager propMgr) {
		logger.entering(CLAZZ, "setPropertyManager", propMgr);
		this.propMgr = propMgr;
		logger.exiting(CLAZZ, "setPropertyManager");
		
    }
	
    /**
     * Hands the buffer straight to ContainerUtil.getLandmarks and returns its array unchanged.
     */
    protected Landmark[] getLandmarks(StringBuffer targetEntryPoint)
    {
        logger.entering(CLAZZ, "getLandmarks", targetEntryPoint);
        if (containerUtil == null){
            IllegalArgumentException e = new IllegalArgumentException("ContainerUtil not initialised");
            logger.throwing(CLAZZ, "getLandmarks", e);
            throw e;
        }
        final Landmark[] rc = containerUtil.getLandmarks(targetEntryPoint);
        logger.exiting(CLAZZ, "getLandmarks",rc);
        return rc;
    }
    
    /**
     * Passes the array and renderer straight to ContainerUtil.setLandmarks.
     */
    protected void setLandmarks(Landmark[] landmarks, String renderer)
    {
        logger.entering(CLAZZ, "setLandmarks", new Object[]{landmarks, renderer});
        if (containerUtil == null){
            IllegalArgumentException e = new IllegalArgumentException("ContainerUtil not initialised");
            logger.throwing(CLAZZ, "setLandmarks", e);
            throw e;
        }
        containerUtil.setLandmarks(landmarks, renderer);
        logger.exiting(CLAZZ, "setLandmarks");
    }
}
