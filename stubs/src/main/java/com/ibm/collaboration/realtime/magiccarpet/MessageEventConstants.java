// Stand-in for the realtime (chat) client API: codes of the messages posted on the client's message bus.
package com.ibm.collaboration.realtime.magiccarpet;

public interface MessageEventConstants {
	MessageEventCode ImConnected = new MessageEventCode("ImConnected");
	MessageEventCode ImDisconnected = new MessageEventCode("ImDisconnected");
	MessageEventCode ImVoiceExternalPreferredNumberChange = new MessageEventCode("ImVoiceExternalPreferredNumberChange");
	MessageEventCode PartnerStatusUpdate = new MessageEventCode("PartnerStatusUpdate");
	MessageEventCode PersonAttributeChanged = new MessageEventCode("PersonAttributeChanged");
	MessageEventCode PersonAttributeRemoved = new MessageEventCode("PersonAttributeRemoved");
	MessageEventCode ServiceAvailable = new MessageEventCode("ServiceAvailable");
	MessageEventCode ServiceUnavailable = new MessageEventCode("ServiceUnavailable");
}
