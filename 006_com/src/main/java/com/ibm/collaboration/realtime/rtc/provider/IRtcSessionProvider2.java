/*
 * Adds lookup of sign-in information by session identifier to the session provider.
 */
package com.ibm.collaboration.realtime.rtc.provider;

import com.ibm.collaboration.realtime.SigninInfo;

public interface IRtcSessionProvider2 extends IRtcSessionProvider{

    public SigninInfo getSigninInfo(String sessionID);
}
