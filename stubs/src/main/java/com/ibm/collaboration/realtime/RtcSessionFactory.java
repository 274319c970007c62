// Stand-in for the realtime (chat) client API: makes the sessions of the realtime client. The realtime
// server is another product's (a host): a session here is not connected to it, so no session has
// sign-in information.
package com.ibm.collaboration.realtime;

public class RtcSessionFactory {

	public static RtcSession createRtcSession(SigninInfo signinInfo) {
		return new RtcSession() {
		};
	}

	public static SigninInfo getSigninInfo(String sessionId) {
		return null;
	}
}
