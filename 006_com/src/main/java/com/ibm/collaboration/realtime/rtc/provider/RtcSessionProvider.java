/*
 * Service implementation that installs the Eclipse-based loader when initialized. It hands session
 * creation and sign-in lookups straight to the session factory.
 */
package com.ibm.collaboration.realtime.rtc.provider;

import com.ibm.collaboration.realtime.RtcLoaderManager;
import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.RtcSessionFactory;
import com.ibm.collaboration.realtime.SigninInfo;
import com.ibm.collaboration.realtime.rtc.core.EclipseRtcLoader;
import com.ibm.collaboration.realtime.servicehub.IInitializable;

/**
 * Provides access to the real-time client service factory.
 */
public class RtcSessionProvider implements IRtcSessionProvider2, IInitializable {

    @Override
    public void init() {
        // Each init call creates a new loader that looks up dependencies through the service hub
        // and reads settings from the core bundle's preferences.
        RtcLoaderManager.setLoader(new EclipseRtcLoader());
    }

    @Override
    public SigninInfo getSigninInfo(String sessionID){
        return RtcSessionFactory.getSigninInfo(sessionID);
    }


    @Override
    public RtcSession getRtcSession(SigninInfo signinInfo) {
        return RtcSessionFactory.createRtcSession(signinInfo);
    }
}
