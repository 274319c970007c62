package com.ibm.rcp.composite.container.core.lifecycle;

import com.ibm.rcp.composite.container.core.events.LandmarkEvent;

/**
 * Defines an interface for handling the lifecycle of the content within an
 * application componet. This interface allows communication from a containing
 * application, to the application components within it.
 * 
 *  
 */
public interface ContentLifecycle extends Lifecycle {

	/**
	 * Use this method to present the completion of the content render. This is
	 * used to send additional processing instructions to the content.
	 * @param event Landmark event of the ApplicationComponent being managed 
	 * @param part ApplicationComponent that has finished loading
	 */
    public void contentComplete(LandmarkEvent event, Object part);
}
