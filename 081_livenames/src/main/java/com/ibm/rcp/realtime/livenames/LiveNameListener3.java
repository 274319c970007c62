package com.ibm.rcp.realtime.livenames;

/**
* Expand LiveNameListener with new functionality to also allow public LiveName consumers to know when there were filtered or skipped condition from LiveName lookups.
*/
public interface LiveNameListener3 extends LiveNameListener2 {

  /**
   * Callback provided when particular LiveName was filtered from the returned results.
   * @param filteredNames
   */
  public void filteredFromLookup(String[] filteredNames);
  
  /**
   * Callback provided when particular LiveName was skipped from the returned results.
   * @param skippedNames
   */
  public void SkippedFromLookup(String[] skippedNames);

}
