package com.ibm.amw.rme;

/**
 * Interface to be implemented when implementing a new Action launcher plug-in.
 */
public interface ActionLauncher {

    /**
     * verifies if this Action launcher input satisfies a given specification
     * @param rmId RMIdentifier of the Resource Model
     * @param aLSpec an Action launcher input
     * @return true if this Action launcher input satisfies the specified one
     */
    public boolean satisfiesSpecification(RMIdentifier rmId,
                                          Object aLSpec);
    
    /**
     * sets this Action launcher input
     * @param rmId RMIdentifier of the Resource Model
     * @param aLSpec an Action launcher input
     */
    public void setSpecification(RMIdentifier rmId,
                                 Object aLSpec);
    
    /**
     * handles Indication occurrence and returns result of the actions forwarded
     * to the Event receiver represented by this Action launcher
     * @param ind occurred Indication
     * @return result of the actions forwarded to the Event receiver represented by this Action launcher
     */
    public ActionResult handleIndicationOccurrence(Indication ind);
    
    /**
     * cleans up the Action launcher
     */
    public void cleanup();
}
