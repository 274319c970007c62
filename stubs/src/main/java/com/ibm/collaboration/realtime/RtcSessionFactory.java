// Stand-in for the realtime (chat) client API: makes the sessions of the realtime client. The realtime
// server is another product's (a host); a session here is not connected to it, and the factory keeps
// the sign-in information of the sessions it made, by session id.
package com.ibm.collaboration.realtime;

import java.util.HashMap;
import java.util.Map;

public class RtcSessionFactory {

	private static final Map<String, SigninInfo> signins = new HashMap<String, SigninInfo>();

	public static synchronized RtcSession createRtcSession(SigninInfo signinInfo) {
		signins.put(signinInfo.getSessionId(), signinInfo);
		return new RtcSession() {
		};
	}

	public static synchronized SigninInfo getSigninInfo(String sessionId) {
		return signins.get(sessionId);
	}
}
