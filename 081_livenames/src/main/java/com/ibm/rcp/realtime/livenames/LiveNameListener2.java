package com.ibm.rcp.realtime.livenames;

/**
* Expand LiveNameListener with new functionality to also allow public LiveName consumers to know when there were watch evictions due to watch quota reached.
*/
public interface LiveNameListener2 extends LiveNameListener {

  /**
   * Indicates when there were watch evictions due to watch quota reached.
   * 
   */
  public void evictedFromWatchList(String lookupName, LiveName liveName);
  
}
