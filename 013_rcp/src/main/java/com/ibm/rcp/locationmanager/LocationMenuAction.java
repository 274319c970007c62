package com.ibm.rcp.locationmanager;

/**
 * LocationMenuAction
 * This interface is used by LocationMgr workbench extension to provide the action
 * associated with the location.
 * 
 * 
 */
public interface LocationMenuAction {

   /**
    * Called when the location's state is set to 'running'.
    * If the action is running a background process, it can return a value of 'true' whether
    * the process completes or not.
    * 
    * If the action waits until a process is complete before returning, it should return
    * a value of 'true' if the process completed successfully.
    * Otherwise, it should return a value of 'false'.
    * 
    * @return true if success; otherwise false.
    */
   public boolean run(String id);
}
