package com.ibm.rcp.csiviews.card.data;

/**
 * Return <code>true</code> if the hover state should remain open, otherwise 
 * <code>false</code> should be returned.
 * 
 */
public interface IHoverState {

    /**
     * Return <code>true</code> if the hover state should remain open, otherwise 
     * <code>false</code> should be returned.
     * 
     * The implementer of this method should consider the state of the UI such as
     * whether there is a task-in-progress such as writing an email message or a 
     * note drawer document that hasn't been saved.  If so then the method should
     * return <code>true</code> to indicate that the Card's hover state should be
     * made permanent for the duration that this UI state is in effect.
     * 
     * @return
     */
    public boolean pinCard();
}
