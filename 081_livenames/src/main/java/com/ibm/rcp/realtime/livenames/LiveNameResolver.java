package com.ibm.rcp.realtime.livenames;

/**
 * Provides an LiveName resolver service.
 * The LiveName resolver service lets an application resolve user references asynchronously.
 * 
 * <p>
 * LiveName resolver service implementations are designed to abstract the process of resolving user
 * references to LiveName status and availability information. The primary means of resolving a user
 * reference is via the {@link #resolve(String)} or {@link #resolve(String[])} methods. Since it is
 * possible when using the resolve(..) methods that the LiveName data will need to be fetched from a
 * remote system, no LiveNames will be available immediately. Also, it is possible that some errors
 * may be encountered when resolving. As soon as the status of
 * a user is available, it will be returned via call one or more {@link LiveNameListener} instances.
 * </p>
 * <p>
 * {@link #watch(String)} should be called to receive notification of
 * status changes for the user.
 * </p>
 * <p>
 * Whether the service watches only the last set of used added depends on the implementation and license used.
 * It could be limited as to how many may be watched. 
 * </p>
 */
public interface LiveNameResolver {
  
  /**
   * Ask the LiveNames service to resolve the given user reference. When resolution is finished,
   * any {@link LiveNameListener} that has previously been registered will receive the update.
   * 
   * <p>If resolution results in an error the listener will be called using
   * {@link LiveNameListener#resolveFailed(String, String)}.</p>
   * 
   * @param lookupName A name based on the context of the LiveName.
   */
  public void resolve(String lookupName);  

  /**
   * Ask the LiveNames service to resolve the given user references. When resolution is finished,
   * any {@link LiveNameListener} that has previously been registered will receive the update.
   * 
   * <p>If resolution results in an error the listener will be called using
   * {@link LiveNameListener#resolveFailed(String, String)}.</p>
   * 
   * @param lookupNames An array of names based on the context of the LiveName.
   */
  public void resolve(String[] lookupNames);
  
  /**
   * The default is to create input events so that listeners are notified just like status updates.  
   * If however there are millions of usernames resolved, for example the entire company list of usernames
   * just to find "non-online users count", then it is not necessary to get the LiveName objects back
   * just to count how many are non-online.  For this scenario, you would register to setRebroadcastStatus(false).
   */
  public void setRebroadcastStatus(boolean rebroadcast);

  /**
   * Specifies if the LiveNameResolver looks at the local cache for the latest known state prior to actually "watching" the item.
   */
  public void setCheckLocalCache(boolean checkLocalCache);

  /**
   * Add a LiveNameListener.
   * To remove the listener use removeLiveNameListener.
   */
  public void addLiveNameListener(LiveNameListener monitor);

  /**
   * Remove a LiveNameListener added previously with addLiveNameListener(LiveNameListener).
   */
  public void removeLiveNameListener(LiveNameListener monitor);
  
  /**
   * Clean up function to be called at termination.
   */
  public void dispose();

  /**
   * Indicate that LiveName status changes for the given users should be ignored.
   * 
   * @param lookupNames The names that status lookups should be cancelled for.
   */
  public void ignore(String[] lookupNames);
  
  /**
   * Indicate that LiveName status changes for the given users should be ignored.
   * 
   * @param liveNames The LiveName objects that status change notifications should be ignored for.
   */
  public void ignore(LiveName[] liveNames);
  
  /**
  * Indicate that LiveName status changes for the given user should be ignored.
  * 
  * @param name  The name to ignore status for.
  * @param communityId The community that this user resides in. 
  */
  public void ignore(String name, String communityId);

  /**
   * Request notification that the state of the user will change.
   *
   * @param lookupName The LiveItem to watch
   */  
  public void watch(String lookupName);

  /**
   * Request notification that the state of the user will change.
   *
   * @param lookupName The name of the user to return status for.
   * @param communityId The community that this user resides in.
   */  
  public void watch(String lookupName, String communityId);

  /**
   * Request a re-sync watch of the user to return status for.
   * 
   * @param lookupName The name of the user to return status for.
   * @param communityId The community that this user resides in.
   */  
  public void refreshWatch(String lookupName, String communityId);
  
   /**
   * Request a re-sync watch of the user to return status for.
   * 
   * @param liveName The LiveName object of the user to refresh watch for.
   */  
  public void refreshWatch(LiveName liveName);

  /**
   * Set the Exhaustive Watch of all users in the LiveNames.
   * 
   * @param exWatch A flag to enable or disable exhaustive watch from the current client/app
   */
  public void setExhaustive(boolean exWatch);

}
