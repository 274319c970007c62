/*
 * Carries out one room-provisioning exchange for a community over a channel. The constructor
 * stores the request data, obtains a ChannelService, creates an encrypted channel and opens it.
 * The channelOpened callback then sends a GetVideoRooms message carrying the user UUID and
 * template list. A reply of message type 1 is decoded on a single background thread. Whatever room
 * list was read, possibly null, is handed to the manager's roomsArrived before the channel is
 * closed. The close callback runs cleanup, which stops the executor and detaches the listener.
 */
package com.ibm.collaboration.realtime.telephony.tcspi.provisioning;

import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.telephony.tcspi.Message;
import com.ibm.collaboration.realtime.telephony.tcspi.strings.LogMessages;
import com.lotus.sametime.community.Channel;
import com.lotus.sametime.community.ChannelAdapter;
import com.lotus.sametime.community.ChannelEvent;
import com.lotus.sametime.community.ChannelService;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.constants.EncLevel;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

public class VMProvisioningRequest {
	private static final Logger logger = Logger.getLogger(VMProvisioningRequest.class.getPackage().getName());
	private static final String CNAME = VMProvisioningRequest.class.getName();
	/**
	 * Created at field initialisation, so it exists before openChannel registers it as the channel
	 * listener.
	 */
	private final ChannelHandler channelHandler = new ChannelHandler();
	private String communityId = null;
	private String templateList = null;
	private String userId = null;
	/**
	 * Stays null unless a reply of response type 21 supplied provRoomList, and the manager then
	 * caches nothing.
	 */
	private String roomList = null;
	/**
	 * Service type the channel is created on.
	 */
	private static final int REMOTE_MESSAGE_SERVICE = 0x951d;

	private Channel requestChannel = null;
	private ChannelService channelService = null;
	private VMProvisioningManager VMprovManager = null;

	VMProvisioningRequest(String communityId, String templateList,
			String userId, VMProvisioningManager vmManager) {
		this.communityId = communityId;
		this.templateList = templateList;
		this.userId = userId;
		// getChannelService reads communityId, so the ID must be assigned before this call.
		this.channelService = getChannelService();
		this.VMprovManager = vmManager;
		openChannel();
	}
	
	VMProvisioningRequest(String communityId, String templateList,
			String userId, VMProvisioningManager vmManager,STSession sesssion) {
		this.communityId = communityId;
		this.templateList = templateList;
		this.userId = userId;
		// Uses the caller's session directly instead of resolving the community's session.
		this.channelService = (ChannelService) sesssion.getCompApi ("com.lotus.sametime.community.STBase");
		this.VMprovManager = vmManager;
		openChannel();
	}

	/*
	 * Opens the channel to the server on REMOTE_MESSAGE_SERVICE
	 */
	private void openChannel() {
		logger.fine("channel open entry");
		// All callbacks arrive through channelHandler, which is attached before open() so the
		// opened event is not missed.
		requestChannel = channelService.createChannel (REMOTE_MESSAGE_SERVICE,
				1, 1,
				EncLevel.ENC_LEVEL_RC2_128, null, null);
		requestChannel.addChannelListener (channelHandler);
		requestChannel.open();
		logger.fine("channel opened commnityId:: " + communityId);
	}

	private void closeChannel() {
		requestChannel.close (0, null);
	}

	private synchronized ChannelService getChannelService() {
		String currentCommunityId = communityId;

		STSession currentSession = null;
		// Resolves the community's protocol session through its real-time session and takes the
		// channel service from it.
		RtcSession rtcSession = CommunityUtil.getCommunityMgr()
				.getCommunityInternal(currentCommunityId).getRtcSession();
		if (rtcSession != null) {
			currentSession = (STSession) rtcSession.getProtocolSession();
		}

		return (ChannelService) currentSession
				.getCompApi ("com.lotus.sametime.community.STBase");
	}

	/*
	 * Once the channel is opened, sends the provisioning message.
	 */
	void processChannelOpened() {

		logger.info("channel opened callback");
		// Sending only after the opened callback ensures the channel can carry the request.
		sendProvisioningMessage();
	}

	private void sendProvisioningMessage() {

		Message provMessage = new Message(
				"com.lotus.sametime.telephony.remote.GetVideoRooms");
		provMessage.setProperty("provUserUUID", userId);
		provMessage.setProperty("provTemplateList", templateList);
		provMessage.setLocale(Locale.getDefault().toString());
		try {
			logger.fine("sending the AUTH request community :: " + userId);
			// Message type 1 is the same type processChannelMessage accepts for replies.
			requestChannel.sendMsg ((short) 1,
					provMessage.encodeToByteArray(), true);
			logger.fine("message set to VP channel..."
					+ provMessage.toString());
			logger.fine("provUserUUID :: " + userId);
			logger.fine("templateList :: " + templateList);
		} catch (IOException exc) {
			if (logger.isLoggable (Level.SEVERE) ) {
				logger.logp(Level.SEVERE, CNAME, "sendAUTHTokenMessage",LogMessages.ConfigRequest_5, exc);
			}
		}
	}

	// =========================================
	// RESPONSE HANDLING
	// =========================================
	public void processChannelMessage(Channel channel, short messageType,
			byte[] data) {
		logger.info("processChannelMessage :: " + messageType);

		// Replies of any other message type are ignored and leave the channel open.
		if (messageType == 1) {
			
			try {
				if (logger.isLoggable (Level.FINE)) {
					logger.logp(Level.FINE, "ConfigRequest", "processChannelMessage",
							"Configuration event received for community:"
							+ communityId);
				}
				
				// Decode/create the response message from the byte array
				Message responseMessage = Message
						.createFromByteArray(data);
				if (logger.isLoggable (Level.FINER) ) {
					logger.logp(
							Level.FINER,
							"ConfigRequest",
							"processChannelMessage",
							"For configuration event received for community:"
									+ communityId
									+ ", responseType is "
									+ getChannelMessageResponseTypeDebugString(responseMessage
											.getResponseType()));
				}
				logger.info(Integer.toString(responseMessage.getResponseType()));
				logger.info("response error code for provisioning if any :: "
						+ responseMessage.getErrorCode());
				logger.info("response error message for provisioning if any :: "
						+ responseMessage.getErrorText());

				// Get provisioned list
				if (responseMessage.getResponseType() == 21) {
					try {
						roomList = responseMessage.getProperty("provRoomList");
						logger.info("roomList :: " + roomList);
					}catch(Exception e){
						logger.logp(Level.SEVERE, CNAME, "processChannelMessage",
								"Failed to read provRoomList for community:" + communityId, e);
					}
				}
			} catch (Exception e) {
				logger.logp(Level.SEVERE, CNAME, "processChannelMessage",
						"Failed to process provisioning reply for community:" + communityId, e);
			}
			finally {
				// Runs even when decoding fails. The manager then receives whatever roomList
				// holds, and a null list leaves the community unprovisioned.
				VMprovManager.roomsArrived (communityId, roomList);
				// Closing triggers channelClosed, which calls cleanup.
				closeChannel();
			}

		}
	}

	/**
	 * Only 16 and 17 have names, so every other type, 21 included, logs as "unknown".
	 */
	private String getChannelMessageResponseTypeDebugString(int responseType) {
		String responseTypeDebugString = "unknown";
		if (responseType == 16)
			responseTypeDebugString = "GET_CONFIGURATION_EVENT";
		else if (responseType == 17)
			responseTypeDebugString = "GET_SERVICE_PROVIDERS_EVENT";
		return responseTypeDebugString;
	}

	class ChannelHandler extends ChannelAdapter {
		
		// handles incoming messages one at a time on a background thread
		private ExecutorService executor = Executors.newSingleThreadExecutor();

		public void channelMsgReceived(final ChannelEvent event) {
			executor.submit(new Runnable() {
				public void run() {
					processChannelMessage(event.getChannel(),
							event.getMessageType(), event.getData());
				}
			});
		}

		public void channelOpened(ChannelEvent event) {
			processChannelOpened();

		}

		public void channelClosed(ChannelEvent event) {
			if (logger.isLoggable (Level.FINE) ) {
				Object[] parms = new Object[] {
						Integer.toHexString(event.getReason()),
						event.getChannel() };
				logger.log(Level.FINE, NLS.bind(LogMessages.ConfigRequest_6, parms));
			}
			cleanup();
		}

		/**
		 * Only logs, so roomsArrived is never called and the manager will send a new request on
		 * its next provisioning call.
		 */
		public void channelOpenFailed(ChannelEvent event) {
			if (logger.isLoggable (Level.FINE) ) {
				Object[] parms = new Object[] {
						Integer.toHexString(event.getId()), event.getChannel() };
				logger.log(Level.FINE, NLS.bind(LogMessages.ConfigRequest_8, parms));
				
			}
		}

	}

	/**
	 * Stops the executor after any queued message work finishes, then detaches the listener so
	 * this request gets no further channel events.
	 */
	public void cleanup() {
		
		channelHandler.executor.shutdown();
		if (requestChannel != null) {
			requestChannel.removeChannelListener (channelHandler);

			// set channel field to null
			requestChannel = null;
		}
	}
}
