// Stand-in for the realtime (chat) client API: the community service as the client's own parts see it.
package com.ibm.collaboration.realtime.im.community;

public interface CommunityServiceInternal extends CommunityService {
}
