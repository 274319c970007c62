/*
 * Fetches a TURN auth token for one community over a Sametime channel each time the timer runs it.
 * run opens a channel, and the open callback sends a GetTurnAuthToken message carrying the proxy
 * login id. The reply is handled on a single-thread executor: it stores the token, reports back to
 * the manager through tokenArrived and closes the channel. The close callback calls cleanup, which
 * shuts the executor down, and the next run creates a fresh one. The token and expiration fields
 * are written on the executor thread and read by the manager from other threads.
 */
package com.ibm.collaboration.realtime.telephony.tcspi.turn;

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
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

public class TURNAuthTokenRequest extends TimerTask{
    private static final Logger logger = Logger.getLogger(TURNAuthTokenRequest.class.getPackage().getName());
    private static final String CNAME = TURNAuthTokenRequest.class.getName();
    
	private final ChannelHandler channelHandler = new ChannelHandler();
	private String communityId = null;
	private String proxyUserName = null;
	/**
	 * Service type passed to createChannel for every token request.
	 */
	private static final int REMOTE_MESSAGE_SERVICE = 38173;
	private Channel requestChannel = null;
	private ChannelService channelService = null;
	/**
	 * Fallback lifetime of 120 seconds, used when the given expiration is missing, not a number,
	 * or zero.
	 */
	private int TOKEN_EXPIRY_DEFAULT_TIME = 2 * 60 ;
	private String authToken = null;
	private int tokenExpirationTime = TOKEN_EXPIRY_DEFAULT_TIME;
	/**
	 * Seconds subtracted from the lifetime to get the refresh period.
	 */
	private int TOKEN_FETCH_TIME = 60;
	
	private boolean isSCCommunityRequest = false;
	
	private boolean isScheduled = false;
	
	private TURNAuthTokenManager tokenManager = null;
	/**
	 * Stays empty unless the call constructor is used; processChannelMessage uses it to rebuild
	 * the manager's map key.
	 */
	private String callId = "";
	
	TURNAuthTokenRequest(String commId, String puserName, String token, String tokenExpirationTime, 
			TURNAuthTokenManager manager){
		logger.fine("TURNAuthTokenRequest :: communityId" + commId);
		communityId = commId;
		proxyUserName = puserName;
		// communityId must be set before this call, because getChannelService looks up the
		// community by that id.
		channelService = getChannelService();
		this.tokenExpirationTime = parseTokenExpirationTime( tokenExpirationTime );
		tokenManager = manager;
		authToken = token;
	}
	/**
	 * Used for per-call requests; setting callId makes replies report under the community id with
	 * the call id appended.
	 */
	TURNAuthTokenRequest(String commId, String puserName, String token, String tokenExpirationTime, 
			TURNAuthTokenManager manager, String callId){
		logger.fine("TURNAuthTokenRequest :: communityId" + commId);
		this.callId = callId;
		communityId = commId;
		proxyUserName = puserName;
		channelService = getChannelService();
		this.tokenExpirationTime = parseTokenExpirationTime( tokenExpirationTime );
		tokenManager = manager;
		authToken = token;
	}
	
	@Override
	public void run(){
		openChannel();
	}
	
	/**
	 * Runs on the timer thread. The channel service may be null at construction if the community
	 * had no session yet, so it is looked up again here. If it is still absent, this run is
	 * skipped and the next period tries again.
	 */
	private void openChannel(){
		logger.fine("channel open entry");
		if (channelService == null) {
			channelService = getChannelService();
		}
		if (channelService == null) {
			return;
		}
		// cleanup shut the executor after the previous close, and a shut-down executor rejects new
		// tasks, so a fresh one is needed before replies can be processed.
		if (channelHandler.executor.isShutdown()) {
			channelHandler.executor = Executors.newSingleThreadExecutor();
		}
		// A new channel is created on each run, and the reply arrives asynchronously through
		// channelHandler.
		requestChannel = channelService.createChannel( REMOTE_MESSAGE_SERVICE, 1, 1, EncLevel.ENC_LEVEL_RC2_128, null, null );
		requestChannel.addChannelListener(channelHandler);
		requestChannel.open();
		logger.fine("channel opened commnityId:: "+communityId);
	}
	
	private void closeChannel(){
		requestChannel.close(0, null);
	}
	
	/**
	 * Goes from the community to its RtcSession, then to the protocol session, then to the STBase
	 * component; returns null if either session is missing.
	 */
	private synchronized ChannelService getChannelService() {
		ChannelService chanSvc = null;
		STSession sess = null;
		RtcSession rtcSession = CommunityUtil.getCommunityMgr().getCommunityInternal(communityId).getRtcSession();
		if (rtcSession != null) {
			sess = (STSession) rtcSession.getProtocolSession();
		}
		if (sess != null) {
			chanSvc = (ChannelService) sess.getCompApi( "com.lotus.sametime.community.STBase" );
		}
		return chanSvc;
    }
	
    private void sendAUTHTokenMessage(){
    	Message getAuthTokenRequestMsg = new Message( "com.lotus.sametime.telephony.remote.GetTurnAuthToken" );
    	getAuthTokenRequestMsg.setLocale(Locale.getDefault().toString());
    	getAuthTokenRequestMsg.setProperty("LoginId", proxyUserName);
		try {
			logger.fine("sending the AUTH request community :: "+ communityId);
			// Message type 1 is the same type that processChannelMessage accepts for the reply.
			requestChannel.sendMsg((short) 1, getAuthTokenRequestMsg.encodeToByteArray(), true);
			logger.fine("message set to VP channel..." + getAuthTokenRequestMsg.toString() );
		} catch (IOException e) {
			if (logger.isLoggable(Level.SEVERE)) {
				logger.logp(Level.SEVERE, CNAME, "sendAUTHTokenMessage", LogMessages.ConfigRequest_5, e);
			}
		}
    }
	  
    protected void processChannelOpened() {
    	logger.info("channel opened callback");
    	sendAUTHTokenMessage();
    }
   
    /**
     * Called on the handler's executor thread. Only message type 1 is handled, and only response
     * type 20 updates the token; other responses still reach the finally block.
     */
    public void processChannelMessage( Channel channel, short msgType, byte[] msgBytes){
        logger.info("processChannelMessage :: " + msgType );
        if (msgType == 1) {
            try {
	            if (logger.isLoggable(Level.FINE)) {
            		logger.logp(Level.FINE, "ConfigRequest", "processChannelMessage", "Configuration event received for community:" + communityId);
	            }
	            Message confMsg = Message.createFromByteArray(msgBytes);
	            if (logger.isLoggable(Level.FINER)) {
	            	logger.logp(Level.FINER, "ConfigRequest", "processChannelMessage", "For configuration event received for community:" + communityId + ", responseType is " + getChannelMessageResponseTypeDebugString(confMsg.getResponseType()));
	            }
            	logger.fine("response type: " + confMsg.getResponseType() );
            	// 20 is the TURN auth token response
            	if (confMsg.getResponseType() == 20) {
                    try{
                    	authToken = confMsg.getProperty( "TURN_AUTH_TOKEN" );
                    	logger.fine("authToken present :: "+ (authToken != null) +	"tokenExpirationTime :: " + tokenExpirationTime );
                    }catch( Exception e ){
                    	// If reading the property throws, the token keeps its previous value and
                    	// the lifetime is reset to the default.
                    	tokenExpirationTime  =TOKEN_EXPIRY_DEFAULT_TIME;
                    }
                }
            }catch( Exception e){
            	// The finally block still runs after this return, so a message that cannot be
            	// decoded still notifies the manager and closes the channel.
            	return;
            }	finally{
            	if(tokenExpirationTime == 0 )
            		tokenExpirationTime  = TOKEN_EXPIRY_DEFAULT_TIME;
            	
            	String key = communityId;
            	if(callId != null && !callId.equals(""))
            		key = communityId + callId;
            	// Passing false means the manager only notifies its listener here, because this
            	// task is already scheduled.
            	tokenManager.tokenArrived(key, false);
            	// Closing triggers channelClosed, which runs cleanup.
            	closeChannel();
            }
        }
    }	    
	
	/**
	 * Detaches the handler, drops the channel and shuts the executor down; openChannel replaces
	 * the executor on the next run.
	 */
	public void cleanup() {
		if (requestChannel != null) {
			requestChannel.removeChannelListener(channelHandler);
			requestChannel = null;
		}
		channelHandler.executor.shutdown();
	}

	public String getAuthToken() {
		return authToken;
	}
	
	/**
	 * Returns the refresh period in seconds, so 120 gives 60 and 300 gives 240; the manager
	 * multiplies it by 1000 for Timer.
	 */
	public int getTokenExpirationTime(){
		return (tokenExpirationTime-TOKEN_FETCH_TIME);
	}
       
	/**
	 * Used only for FINER logging; 20, the token response, shows as "unknown".
	 */
	private String getChannelMessageResponseTypeDebugString(int responseType) {
		String result = "unknown";
		if (responseType == 16) {
			result="GET_CONFIGURATION_EVENT";
		} else if (responseType == 17 ) {
			result="GET_SERVICE_PROVIDERS_EVENT";
		}
		return result;
	}
	
	/**
	 * Examples: "300" gives 300, "0" gives 120, and "abc" or null gives 120, because
	 * Integer.parseInt throws NumberFormatException for both.
	 */
	private int parseTokenExpirationTime( String tokenExpirationTimeString ){
		
		int tokenExpirationTimeInInt = TOKEN_EXPIRY_DEFAULT_TIME;
		try{
			
			tokenExpirationTimeInInt = Integer.parseInt(tokenExpirationTimeString);
			
		}catch(NumberFormatException exception){
			
			//use the default token expiration time
			tokenExpirationTimeInInt =  TOKEN_EXPIRY_DEFAULT_TIME;
		}
		
		if(tokenExpirationTimeInInt == 0)
			tokenExpirationTimeInInt = TOKEN_EXPIRY_DEFAULT_TIME;
		
		return tokenExpirationTimeInInt;
	}

	/**
	 * Listener for VP events.
	 */
	class ChannelHandler extends ChannelAdapter {

		/**
		 * A single thread handles messages in arrival order and keeps that work off the channel's
		 * callback thread. The field is not final because openChannel replaces it.
		 */
		private ExecutorService executor = Executors.newSingleThreadExecutor();
		
		@Override
		public void channelMsgReceived(final ChannelEvent evt) {
			executor.submit(new Runnable() {
				@Override
				public void run() {
					processChannelMessage(evt.getChannel(), evt
							.getMessageType(), evt.getData());
				}
			});
			
		}

		@Override
		public void channelOpened(ChannelEvent evt) {
			// Runs on the channel's callback thread, so the request is sent directly rather than
			// through the executor.
			processChannelOpened();
		}

		@Override
		public void channelClosed(ChannelEvent evt) {
			if (logger.isLoggable(Level.FINE)) {
				int status = evt.getReason();
				String message = LogMessages.ConfigRequest_6;
				logger.log(Level.FINE, NLS.bind(message, Integer
						.toHexString(status), evt.getChannel()));
			}
			// Runs after every close, including the one that processChannelMessage triggers.
			cleanup();
		}
		
		@Override
		public void channelOpenFailed(ChannelEvent evt) {
			// Only logs; nothing is retried until the timer runs the task again.
			if (logger.isLoggable(Level.FINE)) {
				int reason = evt.getId();
				String msg = LogMessages.ConfigRequest_8;
				logger.log( Level.FINE, NLS.bind( msg, Integer.toHexString(reason), evt.getChannel()));
			}
		}
	}

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public boolean isSCCommunityRequest() {
		return isSCCommunityRequest;
	}

	public void setSCCommunityRequest(boolean isSCCommunityRequest) {
		this.isSCCommunityRequest = isSCCommunityRequest;
	}
	/**
	 * Set by the manager after it schedules this task.
	 */
	public  boolean isScheduled() {
		return isScheduled;
	}
	public void setScheduled(boolean isScheduled) {
		this.isScheduled = isScheduled;
	} 
}
