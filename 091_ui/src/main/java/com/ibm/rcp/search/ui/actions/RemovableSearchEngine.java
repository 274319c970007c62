package com.ibm.rcp.search.ui.actions;

/**
 * An interface an ISearchEngine can implement to indicate that
 * it can be removed.
 */
public interface RemovableSearchEngine
{
    /**
     * Remove a particular search engine
     * @return did we remove the engine
     */
    public boolean removeEngine();

    /**
     * Remove an array of engines, allowing for a bulk remove
     * @return did we remove all the engines
     * @param engine ids of the engines to remove
     */
    public boolean removeEngines(String[] engine);
    
    /**
     * Get the id used to remove this engine.
     */
    public String getRemoveId();
}
