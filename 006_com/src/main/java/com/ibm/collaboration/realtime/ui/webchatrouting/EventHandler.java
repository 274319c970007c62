/*
 * Turns message events into web chat launches: when default-window or integrated web chat is
 * enabled, the event's connectionUID and partnerID properties are wrapped and an EVENT-type
 * LaunchDesktopJob is scheduled. Each construction replaces the instance returned by getInstance,
 * which is null before any exists.
 */
package com.ibm.collaboration.realtime.ui.webchatrouting;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventGuiAdapter;

public class EventHandler extends MessageEventGuiAdapter {
    private static EventHandler handler;

    public EventHandler() {
        handler = this;
    }

    public static EventHandler getInstance() {
        return handler;
    }

    public void guiHandleMessageEvent(MessageEvent event) {
        if ((WebChatLaunch.isWebChatDefaultWindowEnabled()) || WebChatLaunch.isIntegratedWebChatEnabled()) {
            final String connectionId = (String) event.getProperty("connectionUID");
            final String from = (String) event.getProperty("partnerID");
            final WebChatInfoMessage webChatInfoMessage = new WebChatInfoMessage(from);
            new LaunchDesktopJob(connectionId, webChatInfoMessage, SessionManager.LaunchType.EVENT).schedule();
        }
    }
}
