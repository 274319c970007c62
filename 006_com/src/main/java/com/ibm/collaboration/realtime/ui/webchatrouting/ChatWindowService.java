/*
 * Service contract, looked up through ServiceHub by CommunityAdapter, reporting unread chat or
 * reaction messages per community.
 */
package com.ibm.collaboration.realtime.ui.webchatrouting;

public interface ChatWindowService
{

    boolean hasUnreadChatOrReactionMessage(final String communityId);

}
