package com.ibm.collaboration.realtime.telephony.softphone;

import com.ibm.collaboration.realtime.telephony.softphone.media.MediaException;
import com.ibm.collaboration.realtime.telephony.softphone.media.MediaManager;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.widgets.Canvas;

/**
 * Interface that exposes the telephony capabilities of a softphone.
 * <p>
 * The following extended properties are supported.
 * <ul>
 * <li>sip.user.name
 * <li>sip.user.agent
 * <li>sip.use.secure.uri
 * <li>sip.response.timeout
 * <li>sip.validate.message.path
 * <li>sip.validate.response.received
 * <li>sip.register.transport.override
 * <li>sip.register.dynamic.callid
 * <li>sip.register.retry.delay
 * <li>sip.connection.reuse
 * <li>sip.message.queue.size
 * <li>javax.sip.STACK_NAME
 * <li>javax.sip.OUTBOUND_PROXY
 * <li>javax.sip.ROUTER_PATH
 * <li>sip.stack.path
 * <li>sip.listening.address
 * <li>sip.listening.port
 * <li>sip.listening.transports
 * <li>sip.keystore.filename
 * <li>sip.keystore.password
 * <li>sip.proxy.address
 * <li>sip.register.instance.id
 * <li>sip.register.remove.bindings
 * <li>sip.signal.mute.audio
 * <li>sip.signal.mute.video
 * <li>isDnsSrvOn
 * </ul>
 * <p>
 * The extended properties should be set prior to calling {@link #init(Properties)}.
 */
@SuppressWarnings("nls")
public interface Softphone {
	
	//User settings
	public static final String SIP_USER_NAME= "sip.user.name";
	/**
	 * Key for the user agent string; DEFAULT_SIP_USER_AGENT below is a value, not a key, and is
	 * not part of CONFIGURATION_PROPERTIES.
	 */
	public static final String SIP_USER_AGENT= "sip.user.agent";
	/**
	 * These strings are the property names themselves and CONFIGURATION_PROPERTIES holds the same
	 * values, so renaming one changes which stored entry is read.
	 */
	public static final String SIP_USE_SECURE_URI= "sip.use.secure.uri";
	/**
	 * Properties values are strings, so a numeric timeout stored under this key has to be parsed
	 * by whoever reads it.
	 */
	public static final String SIP_RESPONSE_TIMEOUT= "sip.response.timeout";
	public static final String SIP_VALIDATE_MESSAGE_PATH= "sip.validate.message.path";
	/**
	 * Paired with the message path key above; both appear next to each other in
	 * CONFIGURATION_PROPERTIES.
	 */
	public static final String SIP_VALIDATE_RESPONSE_RECEIVED= "sip.validate.response.received";
	/**
	 * The keys sharing the sip.register prefix are grouped here and listed in
	 * CONFIGURATION_PROPERTIES in this order.
	 */
	public static final String SIP_REGISTER_TRANSPORT_OVERRIDE= "sip.register.transport.override";
	public static final String SIP_REGISTER_DYNAMIC_CALLID= "sip.register.dynamic.callid";
	/**
	 * Like the timeout key, any delay stored here is a string in Properties and needs parsing.
	 */
	public static final String SIP_REGISTER_RETRY_DELAY= "sip.register.retry.delay";
	public static final String SIP_CONNECTION_REUSE= "sip.connection.reuse";
	/**
	 * Listed in CONFIGURATION_PROPERTIES, unlike the event and request queue size keys that
	 * follow.
	 */
	public static final String SIP_MESSAGE_QUEUE_SIZE= "sip.message.queue.size";
	/**
	 * Not in CONFIGURATION_PROPERTIES and not in the class Javadoc list, so it is not among the
	 * defaults gathered through that list.
	 */
	public static final String SIP_EVENT_QUEUE_SIZE= "sip.event.queue.size";	
	/**
	 * Same as the event queue key: absent from CONFIGURATION_PROPERTIES and from the Javadoc list.
	 */
	public static final String SIP_REQUEST_QUEUE_SIZE= "sip.request.queue.size";
	/**
	 * Uses the javax.sip. prefix of the JAIN SIP stack properties instead of sip.; the three
	 * javax.sip keys must keep that exact spelling and case.
	 */
	public static final String SIP_STACK_NAME= "javax.sip.STACK_NAME";
	public static final String SIP_OUTBOUND_PROXY= "javax.sip.OUTBOUND_PROXY";
	public static final String SIP_ROUTER_PATH= "javax.sip.ROUTER_PATH";
	/**
	 * A separate key from javax.sip.ROUTER_PATH above; both are listed in
	 * CONFIGURATION_PROPERTIES.
	 */
	public static final String SIP_STACK_PATH= "sip.stack.path";
	public static final String SIP_LISTENING_ADDRESS= "sip.listening.address";
	/**
	 * Listed in CONFIGURATION_PROPERTIES, while the port range key below is not.
	 */
	public static final String SIP_LISTENING_PORT= "sip.listening.port";
	/**
	 * Not in CONFIGURATION_PROPERTIES or the Javadoc list, so it is not among the defaults
	 * gathered through that list.
	 */
	public static final String SIP_LISTENING_PORT_RANGE= "sip.listening.port.range";
	public static final String SIP_LISTENING_TRANSPORTS= "sip.listening.transports";
	/**
	 * Keystore keys come as a pair; the filename and password entries are both listed in
	 * CONFIGURATION_PROPERTIES.
	 */
	public static final String SIP_KEYSTORE_FILENAME= "sip.keystore.filename";
	/**
	 * Only the property name; the password itself is whatever value the Properties hold under this
	 * key.
	 */
	public static final String SIP_KEYSTORE_PASSWORD= "sip.keystore.password";
	public static final String SIP_PROXY_ADDRESS= "sip.proxy.address";
	/**
	 * Listed in CONFIGURATION_PROPERTIES; registerProxy separately takes an instanceId argument.
	 */
	public static final String SIP_REGISTER_INSTANCE_ID= "sip.register.instance.id";
	public static final String SIP_REGISTER_REMOVE_BINDINGS= "sip.register.remove.bindings";
	/**
	 * The audio and video mute keys are separate entries, so each is looked up on its own.
	 */
	public static final String SIP_SIGNAL_MUTE_AUDIO= "sip.signal.mute.audio";
	/**
	 * CONFIGURATION_PROPERTIES is a mutable ArrayList held in an interface constant, so entries
	 * added or removed at runtime are seen by every reader.
	 */
	public static final String SIP_SIGNAL_MUTE_VIDEO= "sip.signal.mute.video";
	//DNS Setting
	public static final String SIP_DNS_SRV= "isDnsSrvOn";
	
	/**
	 * These four are values for registerProxy's authType parameter, not property keys, and none is
	 * in CONFIGURATION_PROPERTIES.
	 */
	public static final String SIP_AUTH_TYPE_BASIC ="Basic";
	/**
	 * Basic and Digest keep the capitalisation of the HTTP authentication scheme names that SIP
	 * reuses.
	 */
	public static final String SIP_AUTH_TYPE_DIGEST ="Digest";
	public static final String SIP_AUTH_TYPE_LTPA ="LTPA";
	/**
	 * Unlike the other three, this value is all lower case, so a case-sensitive comparison must
	 * use it exactly.
	 */
	public static final String SIP_AUTH_TYPE_NONE ="none";

	/**
	 * List of default configuration properties interested in from the Eclipse
	 * Preferences.
	 */	
	public static final List<String> CONFIGURATION_PROPERTIES = new ArrayList<String>(
			Arrays.asList(SIP_USER_NAME, SIP_USER_AGENT, SIP_USE_SECURE_URI,
					SIP_RESPONSE_TIMEOUT, SIP_VALIDATE_MESSAGE_PATH,
					SIP_VALIDATE_RESPONSE_RECEIVED,
					SIP_REGISTER_TRANSPORT_OVERRIDE,
					SIP_REGISTER_DYNAMIC_CALLID, SIP_REGISTER_RETRY_DELAY,
					SIP_CONNECTION_REUSE, SIP_MESSAGE_QUEUE_SIZE, SIP_STACK_NAME,
					SIP_OUTBOUND_PROXY, SIP_ROUTER_PATH, SIP_STACK_PATH,
					SIP_LISTENING_ADDRESS, 
					SIP_LISTENING_PORT,
					SIP_LISTENING_TRANSPORTS,
					SIP_KEYSTORE_FILENAME, 
					SIP_KEYSTORE_PASSWORD, 
					SIP_PROXY_ADDRESS, 
					SIP_REGISTER_INSTANCE_ID, 
					SIP_REGISTER_REMOVE_BINDINGS,
					SIP_SIGNAL_MUTE_AUDIO, 
					SIP_SIGNAL_MUTE_VIDEO,
					SIP_DNS_SRV));
		

	/**
	 * Value representing a request to unregister with the Softphone Proxy.
	 */
	public static final int SIP_PROXY_REGISTRATION_EXPIRED = 0;

	/**
	 * The default user agent.
	 */
	@SuppressWarnings("nls")
	public static final String DEFAULT_SIP_USER_AGENT = "Sametime-Softphone";

	/**
	 * Sends a SIP MESSAGE request.
	 * 
	 * @param localParty
	 *            the local uri. When NULL we abide by SIP RFC 3261 section
	 *            8.1.1.3 using the local (or inferred) address.
	 * @param remoteParty
	 *            the remote uri.
	 * @param key
	 *            the identifier used to restore the MultipartMime body.
	 * @param value
	 *            the BASE64 encoded MultipartMime body.
	 * @param extension
	 *            additional request data.
	 * 
	 * @return transaction identifier (associated with the response).
	 * 
	 * @throws SoftphoneException
	 *             if there was a problem sending the message.
	 */
	public String message(String localParty, String remoteParty, String key,
			String value, String extension) throws SoftphoneException;

	/**
	 * Initiates a session with the remote party.
	 * 
	 * @param localParty
	 *            the local uri. When NULL we abide by SIP RFC 3261 section
	 *            8.1.1.3 using the local (or inferred) address.
	 * @param remoteParty
	 *            the remote uri.
	 * @param sdpOffer
	 *            the Session Description Protocol offer.
	 * @param extension
	 *            additional request data.
	 * 
	 * @return call-id (associated with the conversation).
	 * 
	 * @throws SoftphoneException
	 *             if there was a problem initiating the call.
	 */
	public String connect(String localParty, String remoteParty, String sdpOffer,
			String extension) throws SoftphoneException;

	/**
	 * Answer a call.
	 * 
	 * @param callId
	 *            the call-id.
	 * 
	 * @return TRUE if positive response is sent.
	 * 
	 * @throws SoftphoneException
	 *             if there was a problem answering the call.
	 */
	public boolean answer(String callId) throws SoftphoneException;

	/**
	 * Declines a call.
	 * 
	 * @param callId
	 *            the call-id.
	 * 
	 * @return TRUE if the call is declined.
	 * 
	 * @throws SoftphoneException
	 *             if there was a problem declining the call.
	 */
	public boolean decline(String callId) throws SoftphoneException;

	/**
	 * Disconnects a call.
	 * 
	 * @param callId
	 *            the call-id.
	 * 
	 * @return TRUE if the call is disconnected.
	 * 
	 * @throws SoftphoneException
	 *             if there was a problem disconnecting the call.
	 */
	public boolean disconnect(String callId) throws SoftphoneException;

	/**
	 * Cancels a call.
	 * 
	 * @param callId
	 *            the call-id.
	 * 
	 * @return TRUE if the call is cancelled.
	 * 
	 * @throws SoftphoneException
	 *             if there was a problem cancelling the call.
	 */
	public boolean cancel(String callId) throws SoftphoneException;

	/**
	 * Pauses media streams.
	 * 
	 * @param callId
	 *            the call-id.
	 * @param pause
	 *            TRUE to pause; FALSE to resume.
	 * 
	 * @return TRUE if request successful; FALSE otherwise.
	 * 
	 * @throws SoftphoneException
	 *             if there was a problem pausing the call.
	 */
	public boolean pause(String callId, boolean pause) throws SoftphoneException;

	/**
	 * Mutes or unmutes the audio.
	 * 
	 * @param callId
	 *            the call-id.
	 * @param muted
	 *            TRUE to mute; FALSE to unmute.
	 * 
	 * @return TRUE if request successful; FALSE otherwise.
	 * 
	 * @throws SoftphoneException
	 *             if there was a problem muting audio on the call.
	 */
	public boolean muteAudio(String callId, boolean muted)
			throws SoftphoneException;

	/**
	 * Mutes or unmutes the video.
	 * 
	 * @param callId
	 *            the call-id.
	 * @param muted
	 *            TRUE to mute; FALSE to unmute.
	 * 
	 * @return TRUE if request successful; FALSE otherwise.
	 * 
	 * @throws SoftphoneException
	 *             if there was a problem muting video on the call.
	 */
	public boolean muteVideo(String callId, boolean muted)
			throws SoftphoneException;

	/**
	 * Acquires audio state.
	 * 
	 * @param callId
	 *            the call-id.
	 * 
	 * @return TRUE if audio is present; FALSE otherwise.
	 * 
	 * @throws SoftphoneException
	 *             if there was a problem acquiring whether there is audio on
	 *             the call or not.
	 */
	public boolean hasAudio(String callId) throws SoftphoneException;

	/**
	 * Acquires video state.
	 * 
	 * @param callId
	 *            the call-id.
	 * 
	 * @return TRUE if video is present; FALSE otherwise.
	 * 
	 * @throws SoftphoneException
	 *             if there was a problem acquiring whether there is video on
	 *             the call or not.
	 */
	public boolean hasVideo(String callId) throws SoftphoneException;

	/**
	 * Acquires DTMF state.
	 * 
	 * @param callId
	 *            the call-id.
	 * 
	 * @return TRUE if DTMF is in use; FALSE otherwise.
	 * 
	 * @throws SoftphoneException
	 *             if there was a problem acquiring whether the call is using
	 *             DTMF or not.
	 */
	public boolean hasDTMF(String callId) throws SoftphoneException;

	/**
	 * Acquires call state.
	 * 
	 * @param callId
	 *            the call-id.
	 * 
	 * @return TRUE if call is valid.
	 */
	public boolean isValid(String callId);

	/**
	 * Acquires call state.
	 * 
	 * @param callId
	 *            the call-id.
	 * 
	 * @return TRUE if "connected" (media established); FALSE otherwise.
	 * 
	 * @throws SoftphoneException
	 *             if there was a problem acquiring whether the call is
	 *             "connected" ("established") or not.
	 */
	public boolean isEstablished(String callId) throws SoftphoneException;

	/**
	 * Sends a DTMF tone.
	 * 
	 * @param callId
	 *            the call-id.
	 * @param digit
	 *            the DTMF digit: 0-15, where values 0-9 are 0-9 respectively,
	 *            10 is '*', 11 is '#', and 12-15 are the extended letters
	 *            A,B,C,D.
	 * 
	 * @throws SoftphoneException
	 *             if there was a problem sending the DTMF tones.
	 */
	public void sendDTMF(String callId, int digit) throws SoftphoneException;

	/**
	 * Starts the playback of audio to the remote party.
	 * 
	 * @param callId
	 *            the call-id.
	 * @param filename
	 *            the audio file name; when NULL the default audio file will be
	 *            used.
	 * 
	 * @throws MediaException
	 *             if there was a problem starting playback for the call.
	 */
	public void startPlayback(String callId, String filename)
			throws MediaException;

	/**
	 * Starts recording the media streams.
	 * 
	 * @param callId
	 *            the call-id.
	 * @param filename
	 *            the file name.
	 * @param stream
	 *            the output stream.
	 * @param wav
	 *            TRUE when RIFF wave format is required.
	 * 
	 * @throws MediaException
	 *             if there was a problem starting recording for the call.
	 */
	public void startRecording(String callId, String filename,
			OutputStream stream, boolean wav) throws MediaException;

	/**
	 * Stops recording the media streams.
	 * 
	 * @param callId
	 *            the call-id.
	 * 
	 * @throws MediaException
	 *             if there was a problem stopping recording for the call.
	 */
	public void stopRecording(String callId) throws MediaException;

	/**
	 * Initializes the softphone.
	 * <p>
	 * Note the {@link Softphone#uninit()} method should be called for every
	 * call to this method.
	 * 
	 * @param cfg
	 *            the configuration properties.
	 * 
	 * @throws SoftphoneException
	 *             if there was a problem initializing the softphone.
	 */
	public void init(Properties cfg) throws SoftphoneException;

	/**
	 * Un-initializes the softphone.
	 * 
	 * @throws SoftphoneException
	 *             if there was a problem uninitializing the softphone.
	 */
	public void uninit() throws SoftphoneException;

	/**
	 * Register with a SIP proxy in order to route SIP messages through the
	 * proxy.
	 * 
	 * @param from
	 *            The SIP uri of the local/logged in user.
	 * @param proxy
	 *            The SIP uri of the proxy.
	 * @param localAddress
	 *            The local address.
	 * @param instanceId
	 *            The registration instance identifier.
	 * @param transport
	 *            The transport.
	 * @param port
	 *            The port.
	 * @param expires
	 *            Time (in seconds) that the proxy registration lasts
	 * @param authType
	 *            Probably {@link #SIP_AUTH_TYPE_BASIC} for now
	 * @param authName
	 *            A public user id for the lookup server. User name needed only
	 *            if case SIP server requires authentication and authType is
	 *            {@link #SIP_AUTH_TYPE_BASIC}.
	 * @param authPassword
	 *            User password needed only if case SIP server requires
	 *            authentication and authType is {@link #SIP_AUTH_TYPE_BASIC}.
	 */
	public void registerProxy(String from, String proxy, String localAddress,
			String instanceId, String transport, int port, int expires,
			String authType, String authName, String authPassword)
			throws SoftphoneException;

	/**
	 * Subscribes to event notifications for purposes of monitoring a specific
	 * state in a Softphone.
	 * 
	 * @param localParty
	 *            the local uri. When NULL we abide by SIP RFC 3261 section
	 *            8.1.1.3 using the local (or inferred) address.
	 * @param remoteParty
	 *            the remote uri. For instance for presence we would use the
	 *            remote (local) party to be the user's address
	 * @param presence
	 *            the event. For instance for presence we would use the
	 *            "presence" event
	 * 
	 * @return true if the subscription was successful. False otherwise
	 * 
	 * @throws SoftphoneException
	 *             if there was a problem with SIP subscribe
	 */
	public boolean subscribe(String localParty, String remoteParty,
			String presence) throws SoftphoneException;

	/**
	 * Sends a SIP MESSAGE request. Similar to {@link #message(String, String, String, String, String)}
	 * however it uses the callId associated with  an existing SIP session.
	 * 
	 * @param callId
	 *            the session callId associated with this session. 
	 * @param key
	 *            the identifier used to restore the MultipartMime body.
	 * @param value
	 *            the BASE64 encoded MultipartMime body.
	 * 
	 * @return transaction identifier (associated with the response).
	 * 
	 * @throws SoftphoneException
	 *             if there was a problem sending the message.
	 */
	public String message(String callId, String key, String value)
			throws SoftphoneException;

	/**
	 * Sends a SIP INFO request.
	 * 
	 * @param callId
	 *            the call-id.
	 * @param key
	 *            the identifier used to restore the MultipartMime body.
	 * @param value
	 *            the BASE64 encoded MultipartMime body.
	 * 
	 * @return transaction identifier (associated with the response).
	 * 
	 * @throws SoftphoneException
	 *             if there was a problem sending the info.
	 */
	public String info(String callId, String key, String value)
			throws SoftphoneException;

	/**
	 * Sends audio data to the remote party associated with the call (V/A
	 * engine). This method passes the given audio data to the engine which then
	 * streams the data to the remote party in RTP packets.
	 * 
	 * @param callId
	 *            the call-id.
	 * @param audioData
	 *            the byte array of audio data to be streamed out.
	 * @param offset
	 *            the offset in the audioData buffer to use
	 * @param length
	 *            the number of bytes in the audioData buffer to use
	 * @param timestamp
	 *            the time of the audio data.
	 * 
	 * @throws SoftphoneException
	 *             if there was a problem sending the audio data.
	 */
	public void sendAudio(String callId, byte[] audioData, int offset,
			int length, int timestamp) throws SoftphoneException;

	/**
	 * Adds the softphone event listener.
	 * 
	 * @param listener
	 *            the notification listener.
	 */
	public void addSoftphoneListener(SoftphoneListener listener);

	/**
	 * Removes the softphone event listener.
	 * 
	 * @param listener
	 *            the notification listener.
	 */
	public void removeSoftphoneListener(SoftphoneListener listener);

	/**
	 * Acquires the media manager.
	 * 
	 * @return the media manager.
	 */
	public MediaManager getMediaManager();

	/**
	 * Begins streaming video.
	 * 
	 * 
	 * @param callId
	 *            the callId of the call to stream video for
	 * @param localView
	 *            the SWT view designated for the local video feed.
	 * @param remoteView
	 *            the SWT view designated for the remote video feed.
	 * 
	 * @return TRUE if the video is started successfully; FALSE otherwise.
	 * 
	 * @throws SoftphoneException
	 *             if the call identified is not found or is not valid.
	 */

	public boolean startVideo(String callId, Canvas localView, Canvas remoteView)
			throws SoftphoneException;

	/**
	 * Stops streaming video.
	 * 
	 * 
	 * @param callId
	 *            the callId of the call to stop video for
	 * 
	 * 
	 * @return TRUE if the video is stopped successfully; FALSE otherwise.
	 * 
	 * @throws SoftphoneException
	 *             if the call identified is not found or is not valid.
	 */

	public boolean stopVideo(String callId) throws SoftphoneException;

	/**
	 * Sets the video layout for a particular call. This can change the view for
	 * each feed in a conference call.
	 * 
	 * @param callId
	 *            the callId of the call to change the video layout for
	 * @param videoIds
	 *            array of the video id's of the remote video sources to
	 *            be associated with local views. Video id's should be in the
	 *            order of the view that they are desired to be assigned to
	 *            starting with the first view located at the TOP of Localview
	 *            in internal list or top left of display (videoId[0]) and
	 *            proceeding towards the bottom right of display.
	 * 
	 * @return TRUE if the video is updated successfully; FALSE otherwise.
	 * 
	 * @throws SoftphoneException
	 *             if the call identified is not found or is not valid.
	 */
	public boolean setVideoLayout(String callId, Object[] videoIds)
			throws SoftphoneException;

	/**
	 * Writes a summary of the call(s).
	 * 
	 * @param writer
	 *            the writer.
	 */
	public void writeSummary(PrintWriter writer);
}
