/*
 * Fetches telephony service-provider configuration for one community over a channel and passes
 * each provider's properties to the TCSPICallServiceProvider. The constructor looks up a
 * ConfigRequestState shared by every ConfigRequest for the same community, then calls
 * requestConfig, which opens a channel only when no request for that community is in progress.
 * Once the channel opens, a GET_CONFIGURATION without a provider id is sent. If its reply names a
 * provider, a GET_SERVICE_PROVIDERS request follows, and that reply triggers one GET_CONFIGURATION
 * per listed provider not yet received. Incoming messages run one at a time on a single-thread
 * executor, and the channel is closed once enough distinct provider configurations have arrived.
 */
package com.ibm.collaboration.realtime.telephony.tcspi;

import com.ibm.collaboration.realtime.telephony.policy.MediaPolicyResolver;
import com.ibm.collaboration.realtime.telephony.tcspi.strings.LogMessages;
import com.lotus.sametime.community.Channel;
import com.lotus.sametime.community.ChannelAdapter;
import com.lotus.sametime.community.ChannelEvent;
import com.lotus.sametime.community.ChannelService;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.constants.EncLevel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

public class ConfigRequest {
	
	/**
	 * Class name for Logger
	 */
	private static final String CNAME = ConfigRequest.class.getName();
	
	/**
	 * Trace Logger
	 */
	private static final Logger logger = Logger.getLogger(TCSPICallServiceProvider.class.getPackage().getName());

	/**
	 * ConfigRequestState objects are used to determine whether there is already a config request in progress
	 * for a given community
	 *
	 */
	static class ConfigRequestState {
		/**
		 * Set by requestConfig before a channel is created. It is cleared when the request closes
		 * the channel, when all open retries fail, or when cleanup runs. Every write shown happens
		 * while holding this state object's monitor.
		 */
		public boolean inProgress;
	}
	
	/**
	 * Service type of the remote message service the request channel is opened to
	 */
	private static final int REMOTE_MESSAGE_SERVICE = 0x951D;

	/**
	 * Property read as a fallback provider id when a configuration arrives without a
	 * ServiceProviderId; its value is then copied into that property.
	 */
	public static final String PROPERTY_TELEPHONY_SERVICE_CLASS = "ConferenceServiceClass";
	
	/**
	 * Listener registered on each request channel; it routes channel events back into the
	 * enclosing ConfigRequest.
	 */
	class ChannelHandler extends ChannelAdapter {
		/**
		 * A single worker thread processes channel messages strictly in arrival order, so updates
		 * to the counters and to providersList from one message never overlap those from another.
		 */
		private ExecutorService executor = Executors.newSingleThreadExecutor();
		public void channelMsgReceived(final ChannelEvent event) {
			// After cleanup the executor is shut down and would reject tasks, so a message
			// arriving later gets a fresh executor instead.
			if (executor.isShutdown()) {
				executor = Executors.newSingleThreadExecutor();
			}
			 executor.submit(new Runnable() {
		            @Override
		            public void run() {
		                // The event's own channel is passed along so that replies and closes go to
		                // the channel the message came on.
		                processChannelMessage(event.getChannel(), event.getMessageType(), event.getData());
		            }
		        });
		}

		public void channelOpened(ChannelEvent channelEvent) {
			// Called directly on the listener callback rather than through the executor.
			processChannelOpened();
		}

		public void channelClosed(ChannelEvent channelEvent) {
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, NLS.bind(LogMessages.ConfigRequest_6, Integer.toHexString(channelEvent.getReason()), channelEvent.getChannel()));
			}
			// Forgets which provider ids were already received; cleanup then detaches the listener
			// and clears inProgress.
			providersList.clear();
			cleanup();
		}

		public void channelOpenFailed (ChannelEvent channelEvent) {
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, NLS.bind(LogMessages.ConfigRequest_8, Integer.toHexString(channelEvent.getId()), channelEvent.getChannel()));
			}			

			// Retries creating and opening a replacement channel while retryCount lasts.
			// retryCount starts at 10 and is only ever decremented, so the budget is shared by
			// every open failure of this object.
			boolean retry = true;
			synchronized(requestState) {
				if (requestChannel != null) {
					requestChannel.removeChannelListener(channelHandler);
					requestChannel = null;
				}
				retry = true;
			}

			while (retry && retryCount > 0) {
				retryCount--;
				try {
					// Uses the same parameters as requestConfig, so the replacement channel
					// matches the original.
					requestChannel = getChannelService().createChannel(REMOTE_MESSAGE_SERVICE, 
							1, 
							1, 
							EncLevel.ENC_LEVEL_RC2_128, 
							null, 
							null);

					requestChannel.addChannelListener(channelHandler);
					requestChannel.open();
					// Reached only if createChannel, addChannelListener and open did not throw; a
					// later failure to open would be reported back through this handler.
					retry = false;
				}
				catch (Exception e) {
					retry = true;
					if (logger.isLoggable(Level.SEVERE)) {
						logger.log(Level.SEVERE, LogMessages.ConfigRequest_10, e);
					}
				}
			}
			
			// If every attempt threw, or retryCount was already zero so no attempt ran, give up
			// and clear inProgress so a later requestConfig can start over.
			if (retry) {
				synchronized(requestState) {
					requestState.inProgress = false;
				}
			}
		}
	}

	/**
	 * the object used to communicate with the communities requesting config through
	 */
	private final TCSPICallServiceProvider service;
	
	/**
	 * the session for which configurations are being remembered and requested for 
	 */
	private final STSession session;
		
	/**
	 * The community the configuration information will be requested for
	 */
	private final String communityId;

	/**
	 * Used to hold the current progress of any request for config
	 */
	private final ConfigRequestState requestState;

	/**
	 * Budget of channel re-creation attempts used by channelOpenFailed, decremented once per
	 * attempt.
	 */
	private int retryCount = 10;

	/**
	 * Provider id that came with the first, id-less GET_CONFIGURATION reply; it is skipped when
	 * the provider list arrives so that it is not requested twice.
	 */
	private String alreadyReceivedId = null;
	/**
	 * Size of the list from GET_SERVICE_PROVIDERS_EVENT; stays 0 if that list is null or empty.
	 */
	private int serviceProviderCount = 0;
	/**
	 * Until the provider list arrives, a configuration reply can't close the channel because the
	 * expected count is unknown.
	 */
	private boolean serviceProviderCountEventRecieved = false;
	/**
	 * Number of distinct provider ids whose configuration was received, compared with
	 * serviceProviderCount to decide when to close. A null id counts once, like any other distinct
	 * entry.
	 */
	private int serviceProviderPropertiesReceived = 0;

	/**
	 * Entries are added but never removed. Access goes through the static synchronized
	 * getConfigRequestState.
	 */
	private static HashMap<String, ConfigRequestState> communityToStateMap = new HashMap<String, ConfigRequestState>();
	
	/**
	 * The communication channel
	 */
	private Channel requestChannel = null;

	/**
	 * Provider ids seen so far, possibly including null, used only to count each id once.
	 */
	private List<String> providersList = null;
	
	/**
	 * One handler per request; the same instance is added to and removed from each channel this
	 * object opens.
	 */
	private final ChannelHandler channelHandler = new ChannelHandler();

	/**
	 * Set while the initial configuration request sent on channel open awaits its response
	 */
	private boolean legacyRequestPending = false;

	/**
	 * communities for which config is to be obtained for and the session passed should be from the community that is not yet configured
	 */
	public ConfigRequest(final TCSPICallServiceProvider service, 
			STSession session, 
			String communityId) {
		
		this.service = service;
		this.session = session;
		this.communityId = communityId;
		
		// Instances for the same community share this object, so its monitor and inProgress flag
		// serialize requests across them.
		this.requestState = getConfigRequestState(communityId);
		// Created before requestConfig opens the channel, because the channel events read and
		// clear it.
		providersList = new ArrayList<String>(3);

		this.requestConfig();
	}
	
	/**
	 * Creates the state for a community on first use. Being static synchronized makes the
	 * get-then-put atomic, so two requests for one community always receive the same state object.
	 */
	private static synchronized ConfigRequestState getConfigRequestState(String community) {
		ConfigRequestState state = communityToStateMap.get(community);
		if (null == state) {
			state = new ConfigRequestState();
			communityToStateMap.put(community, state);
		}
		return state;
	}

	/**
	 * Releases any resources associated with making the request as well as the channel.
	 */
	public void cleanup() {
		// The listener is detached under the same lock that requestConfig and channelOpenFailed
		// use, keeping requestChannel consistent with inProgress.
		synchronized(requestState) {
			if (requestChannel != null) {
				requestChannel.removeChannelListener(channelHandler);
				requestChannel = null;
			}
			requestState.inProgress = false;
		}
		// Stops the message worker after already-queued tasks finish; channelMsgReceived recreates
		// it if another message arrives.
		channelHandler.executor.shutdown();
	}

	/**
	 * Get a new request for configuration going if one is not already in progress.
	 */
	public void requestConfig() {
		// inProgress is checked and set under the shared state lock, so only one instance per
		// community opens a channel at a time; the channel is also created and opened while the
		// lock is held.
		synchronized(requestState) {
			if (!requestState.inProgress) {
				requestState.inProgress = true;
				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, CNAME, "requestConfig", NLS.bind(LogMessages.ConfigRequest_0, this.communityId));			
				}
				
				requestChannel = getChannelService().createChannel(REMOTE_MESSAGE_SERVICE, 
						1, 
						1, 
						EncLevel.ENC_LEVEL_RC2_128, 
						null, 
						null);

				requestChannel.addChannelListener(channelHandler);
				// The result of opening is reported to the handler's channelOpened or
				// channelOpenFailed.
				requestChannel.open();
			}
			else {
				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, CNAME, "requestConfig", "Ignoring request for service provider config for community " + communityId + " because already in progress");			
				}
			}
		}
	}

	public void processChannelMessage(Channel channel, short type, byte[] data) {
		// Only the protocol message type is decoded; any other type is just logged.
		if (type == Message.MESSAGE_PROTOCOL_TYPE) {
			try {
				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, "ConfigRequest", "processChannelMessage", "Configuration event received for community:" + communityId);
				}
				// A decode failure throws IOException, and the catch below then closes the channel
				// and clears inProgress.
				Message message = Message.createFromByteArray(data);

				if (logger.isLoggable(Level.FINER)) {
					String messageString = "For configuration event received for community:" + communityId + ", ";

					int responseType = message.getResponseType();
					messageString += "responseType is " + getChannelMessageResponseTypeDebugString(responseType);
					logger.logp(Level.FINER, "ConfigRequest", "processChannelMessage", messageString);			
				}

				// Response types other than these two fall through without closing the channel.
				switch(message.getResponseType()) {
				case Message.GET_CONFIGURATION_EVENT:
				{
					Properties configuration = message.getConfiguration();
					// Tags the properties with the community before they are stored.
					configuration.setProperty("communityId", this.communityId);
					String serviceProviderId = configuration.getProperty(Message.SERVICE_PROVIDER_ID_PROPERTY);
					if (logger.isLoggable(Level.FINE)) {
						String message2 = "Configuration :" + service.getProviderPropertiesAsString(configuration);
						logger.logp(Level.FINE, CNAME, "processChannelMessage", message2);
					}	
					
					// Each provider id is counted once, so a repeated configuration for the same
					// provider does not move closer to the close condition. Example: replies for
					// ids A, A, B give a count of 2.
					if (providersList.contains(serviceProviderId) == false) {
						serviceProviderPropertiesReceived = serviceProviderPropertiesReceived + 1;
						providersList.add(serviceProviderId);
						System.out.println("provider added :: "+serviceProviderId+" serviceProviderPropertiesReceived "+serviceProviderPropertiesReceived);						
					}

					// Without a ServiceProviderId, the ConferenceServiceClass value becomes the id
					// for both storage and the legacy branch below. Ids starting with
					// com.ibm.mediaserver. instead have their av.* and TURN_AUTH_TOKEN* entries
					// pushed to the media policy resolver.
					if (serviceProviderId == null) {
						serviceProviderId = configuration.getProperty(PROPERTY_TELEPHONY_SERVICE_CLASS);
						if (serviceProviderId != null) {
							configuration.setProperty(Message.SERVICE_PROVIDER_ID_PROPERTY, serviceProviderId);					
						}
					}else if(serviceProviderId.startsWith("com.ibm.mediaserver.")){
						//This is possible when AV is configured		
						processAVPolicies(communityId, configuration);
					}
					
					// Missing SIP and video flags default to the string "false".
					if( configuration.getProperty("SIPConferenceEnabled") == null){
						configuration.setProperty("SIPConferenceEnabled",false+"");
					}
					
					if( configuration.getProperty("VideoConferenceEnabled") == null){
						configuration.setProperty("VideoConferenceEnabled",false+"");
					}
					
					//enable TCSPI config
					String tcspiConfig = configuration.getProperty("TelephoneConferenceEnabled");
					// An absent TelephoneConferenceEnabled defaults to "true". A present value is
					// kept and also copied to TelephoneConferenceEnabledInternal.
					if(tcspiConfig == null){
						//API config is missing
						configuration.setProperty("TelephoneConferenceEnabled",true+"");
					}
					//Keep the originally received value of the TCSPI config
					if (tcspiConfig != null) {
						configuration.setProperty("TelephoneConferenceEnabledInternal",tcspiConfig);
					}
					
					// Stored after the defaults are filled in; serviceProviderId may still be null
					// here.
					service.setProviderProperties(this.communityId, serviceProviderId, configuration);
					
					// The first reply after the channel opens answers the id-less request from
					// processChannelOpened. It is handled once, then the flag is cleared so later
					// replies go to the count check.
					if (legacyRequestPending) { // if config request initiated from telephony client, just read 1 would do.
						legacyRequestPending = false;
						if (serviceProviderId != null) {
							// Remembered so the provider-list step does not request this provider
							// again.
							alreadyReceivedId = serviceProviderId;
							if (logger.isLoggable(Level.FINE)) {
								logger.logp(Level.FINE, CNAME, "processChannelMessage", "service provider id received for legacy request is " + serviceProviderId);
							}							
							Message requestProvidersMessage = null;
							// Asks for the full provider list; the reply is handled by the
							// GET_SERVICE_PROVIDERS_EVENT case.
							requestProvidersMessage = new Message(Message.GET_SERVICE_PROVIDERS);
							channel.sendMsg(Message.MESSAGE_PROTOCOL_TYPE, 
									requestProvidersMessage.encodeToByteArray(), 
									true);
						}
						else {
							System.out.println("closing channel line 223");
							// The first reply had no provider id at all, so nothing more is
							// requested: close and release the request.
							channel.close(0, null);
							synchronized(requestState) {
								requestState.inProgress = false;
							}
						}
					}else if(serviceProviderPropertiesReceived >= serviceProviderCount && serviceProviderCountEventRecieved == true){
						// Closes once the provider list has arrived and at least as many distinct
						// ids have been received as the list holds. Example: for a list of 3 whose
						// first id came with the legacy reply, 2 requests go out, and the third
						// distinct id raises the count to 3, which closes the channel.
						System.out.println("closing channel "+serviceProviderPropertiesReceived );
						System.out.println("serviceProviderCount :: "+serviceProviderCount+" serviceProviderCountEventRecieved "+serviceProviderCountEventRecieved );												
						channel.close(0, null);
						synchronized(requestState) {
							requestState.inProgress = false;
						}
					}
				}
				break;

				case Message.GET_SERVICE_PROVIDERS_EVENT:
				{
					boolean requestsSent = false;
					// Set before the null check, so a null or empty list still enables the close
					// test, with serviceProviderCount left at 0.
					serviceProviderCountEventRecieved = true;
					List serviceProviderList = message.getServiceProviderList();
					if (serviceProviderList != null && serviceProviderList.size() > 0) {

						serviceProviderCount = serviceProviderList.size();
						if (logger.isLoggable(Level.FINER)) {
							String message2 = "Count of service providers in service providers list is " + serviceProviderList.size();
							logger.logp(Level.FINER, CNAME, "processChannelMessage", message2);
						}
						for (int i = 0; i < serviceProviderList.size(); i++ ) {
							String serviceProviderId = (String) serviceProviderList.get(i);
							if (logger.isLoggable(Level.FINER)) {
								String message1 = "Service provider id at index "+ i + " in service providers list is "+ serviceProviderId;
								logger.logp(Level.FINER, CNAME, "processChannelMessage", message1);
							}			
							// Skips only the id that came with the first reply.
							if (alreadyReceivedId != null && alreadyReceivedId.equals(serviceProviderId)) {

								if (logger.isLoggable(Level.FINE)) {
									String message3 = "Already received configuration for service provider id "+ serviceProviderId;
									logger.logp(Level.FINE, CNAME, "processChannelMessage", message3);
								}														
							}else {
								if (logger.isLoggable(Level.FINE)) {
									String message4 = "Requesting configuration for service provider id "+ serviceProviderId;
									logger.logp(Level.FINE, CNAME, "processChannelMessage", message4);
								}										
								Message configMessage = new Message(Message.GET_CONFIGURATION);
								configMessage.setServiceProviderId(serviceProviderId);
								// Each request carries the JVM default locale, like the initial
								// request.
								configMessage.setLocale(Locale.getDefault().toString());
								channel.sendMsg(Message.MESSAGE_PROTOCOL_TYPE, 
										configMessage.encodeToByteArray(), 
										true);
								requestsSent = true;								
							}
						}						
					}
					// Nothing was requested because the list was null, empty or held only the
					// already-received id. No further replies are expected, so close now.
					if (requestsSent == false) {
						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, CNAME, "processChannelMessage", "Closing request channel. No more requests sent");
						}
						channel.close(0, null);
						synchronized(requestState) {
							requestState.inProgress = false;
						}
					}
				}
				break;
				}
			}
			catch (IOException e) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, LogMessages.ConfigRequest_3, e);
				}
				// Any decode or send failure ends the request: close the channel and clear
				// inProgress.
				channel.close(0, null);
				synchronized (requestState) {
					requestState.inProgress = false;
				}
			}	
		}
		else {
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, "ConfigRequest", "processChannelMessage", "received channel message type we don't process: " + type);				
			}
		}
	}

	protected void processChannelOpened() {
		try {
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CNAME, "processChannelOpened", LogMessages.ConfigRequest_4 + requestChannel);
			}
			// Set before sending so the first reply is routed to the legacy branch of
			// processChannelMessage.
			legacyRequestPending = true;
			Message message = new Message(Message.GET_CONFIGURATION);
			message.setLocale(Locale.getDefault().toString());			
			// Sent without a provider id; the reply's ServiceProviderId decides whether the
			// provider list is fetched next.
			requestChannel.sendMsg(Message.MESSAGE_PROTOCOL_TYPE, message.encodeToByteArray(), true /* for encryption */);
		}
		catch (Exception e) {
			if (logger.isLoggable(Level.SEVERE)) {
				logger.logp(Level.SEVERE, CNAME, "processChannelOpened", LogMessages.ConfigRequest_5, e);
			}
			// Any failure building or sending the request closes the channel, if one exists, and
			// clears inProgress.
			synchronized(requestState) {
				if (requestChannel != null) {
					requestChannel.close(0, null);
				}
				requestState.inProgress = false;
			}
		}
	}

	/**
	 * Used only for log text; any other type maps to "unknown".
	 */
	protected String getChannelMessageResponseTypeDebugString(int responseType) {
		String responseTypeString = "unknown";
		if (responseType == Message.GET_CONFIGURATION_EVENT) {
			responseTypeString = "GET_CONFIGURATION_EVENT";			

		}else if (responseType == Message.GET_SERVICE_PROVIDERS_EVENT) {
			responseTypeString = "GET_SERVICE_PROVIDERS_EVENT";
		}
		return responseTypeString;
	}
	
	/**
	 * Copies av.* properties into the media policy resolver with a type code, and TURN_AUTH_TOKEN*
	 * properties as string policies. Does nothing when no resolver instance is returned.
	 */
	protected void processAVPolicies(String communityId, Properties providerProperties){
		MediaPolicyResolver mediaPolicyResolver = MediaPolicyResolver.getInstance();
		ArrayList setPolicyNames = new ArrayList();
		
		if(mediaPolicyResolver != null){
			for(Iterator i = providerProperties.keySet().iterator(); i.hasNext() ; ){
				String key = (String)i.next();
				if(key.startsWith("av.")){
					try{
	        			String valueStr = (String)providerProperties.getProperty(key);
	        			// policy types: 1 = string, 2 = boolean, 3 = integer
	        			Byte type = (byte) 1;
	        			Object value = null;

	        			// Empty or missing values are skipped, and no policy is set for them.
	        			if(valueStr != null && valueStr.length() > 0){
	        				// The type is chosen from the value. Exactly "true" or "false" gives a
	        				// Boolean (2), a leading digit tries an Integer (3), and anything else
	        				// stays a string (1). Example: "30" becomes Integer 30 with type 3,
	        				// "3x" stays the string "3x" with type 1, and "True" stays a string
	        				// because the match is case-sensitive.
	        				if (valueStr.equals(Boolean.TRUE.toString())) {
	        					value = Boolean.TRUE;
	        					type = (byte) 2;
	        				}else if (valueStr.equals(Boolean.FALSE.toString())) {
	        					value = Boolean.FALSE;
	        					type = (byte) 2;
	        				}
	        				else if (Character.isDigit(valueStr.charAt(0))) {
	        					// values that are not valid integers stay string policies
	        					try {
	        						value = new Integer(valueStr);
	        						type = (byte) 3;
	        					}catch(NumberFormatException nfe ) {
	        						value = valueStr;
	        					}
	        				}else {
	        					value = valueStr;
	        				};
	        				
	        				if (logger.isLoggable(Level.FINER)) {
	        					String message = "For communityId " + communityId + ", setting policy " + key + " with type " + type + " to " + value;
	        					logger.logp(Level.FINER, CNAME, "processAVPolicies", message);
	        				}
        					// Failures are caught per key, so one bad property doesn't stop the
        					// remaining keys.
        					mediaPolicyResolver.setMediaPolicy(communityId, key, value, type);
        					setPolicyNames.add(key);
	        			}
					}catch (Exception e){
		   				logger.logp(Level.WARNING, CNAME, "processAVPolicies", e.getMessage(), e);
		            }
				}else if(key.startsWith("TURN_AUTH_TOKEN")){
					try{
						String valStr = (String)providerProperties.getProperty(key);
						// Set as a string policy (type 1) without parsing and without the
						// empty-value check used for av.* keys.
						mediaPolicyResolver.setMediaPolicy(communityId, key, valStr, (byte) 1);
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		}
	}

	protected ChannelService getChannelService() {
		// Looked up from the session on each call rather than cached.
		return (ChannelService) this.session.getCompApi("com.lotus.sametime.community.STBase");
	}
}
