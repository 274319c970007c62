package com.ibm.amw.rme;

/**
 * Interface to be implemented when implementing a new Event Sink plug-in.
 * <p>
 * An Event Sink receives Indication occurrences and clearings, and the results of the
 * actions launched for them.
 * <p>
 * See also documentation in EventSinkSpecificationParser.
 */
public interface EventSink {
    
    /**
     * verifies if this Event Sink input satisfies a given specification
     * @param rmId RMIdentifier of the Resource Model
     * @param spec event sink specification
     * @return true if this Event Sink input satisfies the specified one
     */
    public boolean satisfiesSpecification(RMIdentifier rmId,
                                          Object spec);
    
    /**
     * sets this Event Sink input
     * @param rmId RMIdentifier of the Resource Model
     * @param spec Event Sink specification
     */
    public void setSpecification(RMIdentifier rmId,
                                 Object spec);
    
    /**
     * handles a Indication occurrence
     * @param ind occurred Indication
     */
    public void handleIndicationOccurrence(Indication ind);
    
    /**
     * handles a Indication clearing
     * @param ind cleared Indication
     */
    public void handleIndicationClearing(Indication ind);
    
    /**
     * handles the result of some launched actions
     * @param actionResult actions result
     */
    public void handleActionResult(ActionResult actionResult);
    
    /**
     * releases the resources held by the event sink
     */
    public void cleanup();
}
