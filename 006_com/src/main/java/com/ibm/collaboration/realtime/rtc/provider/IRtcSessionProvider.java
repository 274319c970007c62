package com.ibm.collaboration.realtime.rtc.provider;

import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.SigninInfo;

public interface IRtcSessionProvider {
    /**
     * This key is the interface's fully qualified name, so it follows any rename or move.
     */
    final static String SVC_TYPE = IRtcSessionProvider.class.getName();

    /**
     * Create an RtcSession for the given sign-in information.
     *
     * @param signinInfo - An implementation of {@link SigninInfo}.
     * @return - An RtcSession instance.
     */
    RtcSession getRtcSession(SigninInfo signinInfo);
}
