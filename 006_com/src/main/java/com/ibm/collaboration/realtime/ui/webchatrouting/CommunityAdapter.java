/*
 * Reacts to community login, logout and lifecycle events to prepare and launch web chat. On login
 * it registers an IM type on a Sametime session, seeds TicketManager with the community host and
 * clears the launch flag; on logout it terminates the community's SessionManager. A later
 * lifecycle event of type 5 carrying a sametimeJwt token may initialise the protocol handler and
 * stores the token. When launch is allowed, it routes to the web client if ChatWindowService
 * reports unread messages. The static flag shared by both handlers limits launch-on-login to once
 * per login.
 */
package com.ibm.collaboration.realtime.ui.webchatrouting;

import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityLifecycleEvent;
import com.ibm.collaboration.realtime.im.community.CommunityListenerAdapter;
import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.im.InstantMessagingService;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CommunityAdapter extends CommunityListenerAdapter {
    public static final String SAMETIME_JWT = "sametimeJwt";
    // Set to true after WebChat Window Launch
    static Boolean isWebChatLaunchOnLoginExecuted = false;
    private static final Logger logger = Logger.getLogger(CommunityAdapter.class.getPackage().getName());

    public void handleCommunityLoginEvent(CommunityLoginEvent event) {
        String communityId = event.getCommunityId();
        switch (event.getType()) {
        // Type 1 is treated as login and type 2 as logout; any other type falls through and is
        // ignored.
        case 1:
            // Login scenario
            Object protocolSession = CommunityUtil.getCommunity(communityId).getRtcSession().getProtocolSession();
            // Only a Sametime STSession gets the IM type registration; other protocol sessions
            // skip it but still reach the ticket setup below.
            if (protocolSession instanceof STSession) {
                InstantMessagingService imService = (InstantMessagingService) ((STSession)protocolSession).getCompApi("com.lotus.sametime.im.ImComp");
                imService.registerImType(0x00002711);
            }
            final Community community = CommunityUtil.getCommunity(event.getCommunityId());
            TicketManager.getDefault().initParam(communityId, community.getHost());
            TicketManager.getDefault().getClientForCommunity(communityId);
            // Resetting the flag lets the next sametimeJwt lifecycle event launch web chat once
            // for this new login.
            isWebChatLaunchOnLoginExecuted = false;
            break;
        case 2:
            // Logout scenario
            final SessionManager sm = SessionManager.getInstance(communityId);
            sm.terminate();
            break;
        }
    }

    /**
     * Handles the lifecycle event of type 5 carrying a sametimeJwt login token.
     */
    public void handleCommunityLifecycleEvent(CommunityLifecycleEvent event) {
        if (5 == event.getType()) {
            String loginTokenType = event.getLoginTokenType();
            // Checks if token is sametimeJwt type, since we update our token
            // manager only with sametimeJwt
            if (SAMETIME_JWT.equals(loginTokenType)) {

                // Initialize protocol handler
                if((WebChatLaunch.isWebChatDefaultWindowEnabled()) || WebChatLaunch.isIntegratedWebChatEnabled()) {
                    WebChatLaunch.initProtocolHandler();
                }
                
                // The token is stored under the community id and host even when no launch follows.
                TicketManager.getDefault().addAndUpdateCommunityToken(event.getCommunityId(), event.getCommunity().getHost(), event.getLoginToken());
                
                // && binds before ||, so this reads (launch-on-login enabled and not yet executed)
                // or integrated enabled; with launch-on-login on, already executed and integrated
                // off it is false, while integrated on makes it true whatever the flag holds.
                boolean isWebchatDefaultWindowEnabled = WebChatLaunch.isWebChatLaunchOnLoginEnabled() && !isWebChatLaunchOnLoginExecuted || WebChatLaunch.isIntegratedWebChatEnabled();
                
                // Launch on login runs once per login, unless integrated web chat is enabled
                if (isWebchatDefaultWindowEnabled) {
                    isWebChatLaunchOnLoginExecuted = true;
                    
                    ChatWindowService service;
					try {
						if (logger.isLoggable(Level.FINEST)) {
							logger.finest("> ChatWindowService execution via servicehub getservice method");
						}
						service = (ChatWindowService) ServiceHub.getService(ChatWindowService.class.getName());
						// A null service skips routing; the routed message is marked as needing a
						// ticket.
						if (null != service && service.hasUnreadChatOrReactionMessage(event.getCommunityId())) {
                            WebChatInfoMessage webChatInfoMessage = new WebChatInfoMessage();
                            webChatInfoMessage.setIsTicketRequired(true);
                            WebChatLaunch.handleWebClientRouting(event.getCommunityId(), webChatInfoMessage);
						}
					} catch (ServiceException e) {
						// A failed service lookup is logged and its stack printed, and no routing
						// happens.
						logger.warning(" detection of handleCommunityLifecycleEvent servicehub execution failed");
						e.printStackTrace();
					}
                }
            }
        }
    }
}
