package com.ibm.rcp.realtime.livenames;

/**
 * Receives updates from the LiveNameResolver.
 * You can register to listen to updates via a listener on {@link LiveNameResolver#addLiveNameListener(LiveNameListener)}.
 */
public interface LiveNameListener 
{
    /**
     * Indicates that the LiveName status has changed.
     * This method is called for every new {@link LiveName} that is resolved.
     * (see {@link LiveNameResolver#resolve(String)}.
     * 
     * If however there are millions of usernames resolved, for example the entire company list 
     * of usernames to find "non-online users count", then it is not necessary to get the LiveName 
     * objects back.
     * For this scenario, you would register to {@link LiveNameResolver#setRebroadcastStatus(boolean)} to false.
     * 
     * @param lookupName The name used to do the lookup.
     * @param liveName The Live Name status object.
     */
    void statusChanged(String lookupName, LiveName liveName);


    /**
     * Called by the resolver when it detects that the person could not be found.
     * 
     * @param lookupName The name that was used in the lookup.
     * @param reason Optional reason.
     */
    void resolveFailed(String lookupName, String reason);

}
