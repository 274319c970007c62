// Stand-in for the realtime (chat) client API: the session of a community on the realtime server.
package com.ibm.collaboration.realtime;

public interface RtcSession {
}
