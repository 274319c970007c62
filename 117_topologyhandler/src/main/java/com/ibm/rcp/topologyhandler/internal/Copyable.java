package com.ibm.rcp.topologyhandler.internal;

import java.util.Map;

/**
 * Provides an interface for custom topology copy interface
 */
public interface Copyable {
    /**
     * Called to get the copied object that will reference the target window ID and
     * a specified mode (e.g. move, copy)
     * 
     * @param contextId the viewer's window ID
     * @param mode the copy mode 
     * @param profile copier profile
     * @return copied object
     */
    Object copy(String contextId, String mode, Map profile);

}
