// Stand-in for the realtime (chat) client API: the sign-in information of a session on the realtime
// server, by the session's id.
package com.ibm.collaboration.realtime;

public class SigninInfo {

	private final String sessionId;

	public SigninInfo(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}
}
