package com.ibm.collaboration.realtime.telephony.softphone.media;

import com.ibm.collaboration.realtime.telephony.media.MediaEventManager;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.widgets.Canvas;

/**
 * Define the interface which must be provided by an external media infrastructure.
 */
public interface MediaManager extends MediaEventManager
{
  /**
   * Media management identifier.
   */
  public static final String MEDIA_MANAGER = "media.manager";

	/**
	 * Every key below is an exact, case-sensitive key into the Properties passed to
	 * init(Properties). The string value, not the constant name, is what must match.
	 */
	public static final String MEDIA_SESSION_ID = "media.session.id";

	/**
	 * The address is read back through Properties like every other key here, so it is held in text
	 * form.
	 */
	public static final String MEDIA_SESSION_ADDRESS = "media.session.address";

	/**
	 * Properties.getProperty returns null for a value that is not a String. A port put as an
	 * Integer is therefore invisible to getProperty, so store ports as text.
	 */
	public static final String MEDIA_SESSION_AUDIO_PORT = "media.session.audio.port";

	/**
	 * The same rule applies as for the audio port: the value must be a String to be found by
	 * getProperty.
	 */
	public static final String MEDIA_SESSION_VIDEO_PORT = "media.session.video.port";

	public static final String MEDIA_SESSION_PORT_RANGE = "media.session.port.range";

	public static final String MEDIA_SESSION_ORIGIN = "media.session.origin";

	public static final String MEDIA_SESSION_NAME = "media.session.name";

	public static final String MEDIA_SESSION_QOS = "media.session.qos";

	public static final String MEDIA_SESSION_SOLICIT_INCREMENT_ORIGIN = "media.session.solicit.increment.origin";

	public static final String MEDIA_SESSION_BANDWIDTH = "media.session.bandwidth";

	/**
	 * The audio keys from here to MEDIA_SESSION_AUDIO_SIGNAL_MUTE each have a same-suffix video
	 * counterpart below. Video also has RESOLUTION, MAX_BITRATE, MIN_FRAME_RATE,
	 * SIGNAL_PACKET_LOSS and INACTIVE_STOP, which have no audio twin.
	 */
	public static final String MEDIA_SESSION_AUDIO = "media.session.audio";

	public static final String MEDIA_SESSION_AUDIO_AUTOMUTE = "media.session.audio.automute";

	/**
	 * This key is distinct from MEDIA_SESSION_AUDIO_AUTOMUTE. The two are separate Properties
	 * entries and setting one does not set the other.
	 */
	public static final String MEDIA_SESSION_AUDIO_MUTED = "media.session.audio.muted";

	public static final String MEDIA_SESSION_AUDIO_CODECS = "media.session.audio.codecs";

	public static final String MEDIA_SESSION_AUDIO_STATE = "media.session.audio.state";

	public static final String MEDIA_SESSION_AUDIO_STATS = "media.session.audio.stats";

	public static final String MEDIA_SESSION_AUDIO_TRAFFIC_CLASS = "media.session.audio.traffic.class";

	/**
	 * Suite, params and value form one group, and audio and video each have their own. Setting one
	 * medium's crypto keys leaves the other's unset.
	 */
	public static final String MEDIA_SESSION_AUDIO_CRYPTO_SUITE = "media.session.audio.crypto.suite";

	public static final String MEDIA_SESSION_AUDIO_CRYPTO_PARAMS = "media.session.audio.crypto.params";

	public static final String MEDIA_SESSION_AUDIO_CRYPTO_VALUE = "media.session.audio.crypto.value";

	public static final String MEDIA_SESSION_AUDIO_SIGNAL_MUTE = "media.session.audio.signal.mute";

	/**
	 * This key starts the video group. Its keys are independent of the audio ones, so each medium
	 * can be configured without touching the other.
	 */
	public static final String MEDIA_SESSION_VIDEO = "media.session.video";

	public static final String MEDIA_SESSION_VIDEO_AUTOMUTE = "media.session.video.automute";

	/**
	 * This key is distinct from MEDIA_SESSION_VIDEO_AUTOMUTE, mirroring the audio pair.
	 */
	public static final String MEDIA_SESSION_VIDEO_MUTED = "media.session.video.muted";

	public static final String MEDIA_SESSION_VIDEO_STATE = "media.session.video.state";

	public static final String MEDIA_SESSION_VIDEO_CODECS = "media.session.video.codecs";

	public static final String MEDIA_SESSION_VIDEO_STATS = "media.session.video.stats";

	public static final String MEDIA_SESSION_VIDEO_TRAFFIC_CLASS = "media.session.video.traffic.class";

	public static final String MEDIA_SESSION_VIDEO_CRYPTO_SUITE = "media.session.video.crypto.suite";

	public static final String MEDIA_SESSION_VIDEO_CRYPTO_PARAMS = "media.session.video.crypto.params";

	public static final String MEDIA_SESSION_VIDEO_CRYPTO_VALUE = "media.session.video.crypto.value";

	public static final String MEDIA_SESSION_VIDEO_RESOLUTION = "media.session.video.resolution";

	public static final String MEDIA_SESSION_VIDEO_MAX_BITRATE = "media.session.video.max.bitrate";

	public static final String MEDIA_SESSION_VIDEO_MIN_FRAME_RATE = "media.session.video.min.frame.rate";

	public static final String MEDIA_SESSION_VIDEO_SIGNAL_PACKET_LOSS = "media.session.video.signal.packet.loss";

	public static final String MEDIA_SESSION_VIDEO_SIGNAL_MUTE = "media.session.video.signal.mute";

	public static final String MEDIA_SESSION_VIDEO_INACTIVE_STOP = "media.session.video.inactive.stop";

  /**
   * The value ends in "placeid" rather than following the constant name. This matches the placeId
   * parameters used by createMediaEvent and MediaEvent.
   */
  public static final String MEDIA_SESSION_CONFERENCE_ID = "media.session.placeid";

	/**
	 * TURN settings come as separate UDP and TCP host/port pairs. Only TCP has its own enabled
	 * key.
	 */
	public static final String MEDIA_SESSION_TURN_UDP_HOST = "media.session.turn.udp.host";

	public static final String MEDIA_SESSION_TURN_UDP_PORT = "media.session.turn.udp.port";

	public static final String MEDIA_SESSION_TURN_TCP_HOST = "media.session.turn.tcp.host";

	public static final String MEDIA_SESSION_TURN_TCP_PORT = "media.session.turn.tcp.port";

	/**
	 * Properties holds text, so this flag arrives as a String rather than a Boolean.
	 */
	public static final String MEDIA_SESSION_TURN_TCP_ENABLED = "media.session.turn.tcp.enabled";

	/**
	 * The proxy URL and the PAC URL are independent keys, and either can be present without the
	 * other.
	 */
	public static final String MEDIA_SESSION_TURN_PROXY_URL = "media.session.turn.proxy.url";

	public static final String MEDIA_SESSION_TURN_PAC_URL = "media.session.turn.pac.url";

	/**
	 * The ICE keys keep their short names as they stand. They share the "media.session.ice."
	 * prefix with MEDIA_SESSION_ICE_ENABLED.
	 */
	public static final String MEDIA_SESSION_ICE_RTO = "media.session.ice.rto";

	public static final String MEDIA_SESSION_ICE_RC = "media.session.ice.rc";

	public static final String MEDIA_SESSION_ICE_RM = "media.session.ice.rm";

	/**
	 * This is the last entry in CONFIGURATION_PROPERTIES, which is built with Arrays.asList and is
	 * therefore fixed-size. add() and remove() on it throw UnsupportedOperationException, so a new
	 * key has to go into the literal. The keys are compile-time constants, so declaration order
	 * relative to the list does not affect initialization.
	 */
	public static final String MEDIA_SESSION_ICE_ENABLED = "media.session.ice.enabled";

  /** List of supported configuration properties. */
  public static final List<String> CONFIGURATION_PROPERTIES = Arrays.asList(
      MEDIA_MANAGER,
      MEDIA_SESSION_ID,
      MEDIA_SESSION_ADDRESS,
      MEDIA_SESSION_AUDIO_PORT,
      MEDIA_SESSION_VIDEO_PORT,
      MEDIA_SESSION_PORT_RANGE,
      MEDIA_SESSION_ORIGIN,
      MEDIA_SESSION_NAME,
      MEDIA_SESSION_QOS,
      MEDIA_SESSION_SOLICIT_INCREMENT_ORIGIN,
      MEDIA_SESSION_BANDWIDTH,
      MEDIA_SESSION_AUDIO,
      MEDIA_SESSION_AUDIO_AUTOMUTE,
      MEDIA_SESSION_AUDIO_MUTED,
      MEDIA_SESSION_AUDIO_STATE,
      MEDIA_SESSION_AUDIO_CODECS,
      MEDIA_SESSION_AUDIO_STATS,
      MEDIA_SESSION_AUDIO_TRAFFIC_CLASS,
      MEDIA_SESSION_AUDIO_CRYPTO_SUITE,
      MEDIA_SESSION_AUDIO_CRYPTO_PARAMS,
      MEDIA_SESSION_AUDIO_CRYPTO_VALUE,
      MEDIA_SESSION_AUDIO_SIGNAL_MUTE,
      MEDIA_SESSION_VIDEO,
      MEDIA_SESSION_VIDEO_AUTOMUTE,
      MEDIA_SESSION_VIDEO_MUTED,
      MEDIA_SESSION_VIDEO_STATE,
      MEDIA_SESSION_VIDEO_CODECS,
      MEDIA_SESSION_VIDEO_STATS,
      MEDIA_SESSION_VIDEO_TRAFFIC_CLASS,
      MEDIA_SESSION_VIDEO_CRYPTO_SUITE,
      MEDIA_SESSION_VIDEO_CRYPTO_PARAMS,
      MEDIA_SESSION_VIDEO_CRYPTO_VALUE,
      MEDIA_SESSION_VIDEO_RESOLUTION,
      MEDIA_SESSION_VIDEO_MAX_BITRATE,
      MEDIA_SESSION_VIDEO_MIN_FRAME_RATE,
      MEDIA_SESSION_VIDEO_SIGNAL_PACKET_LOSS,
      MEDIA_SESSION_VIDEO_SIGNAL_MUTE,
      MEDIA_SESSION_VIDEO_INACTIVE_STOP,
      MEDIA_SESSION_CONFERENCE_ID,
		  MEDIA_SESSION_TURN_UDP_HOST,
		  MEDIA_SESSION_TURN_UDP_PORT,
		  MEDIA_SESSION_TURN_TCP_HOST,
		  MEDIA_SESSION_TURN_TCP_PORT,
		  MEDIA_SESSION_TURN_TCP_ENABLED,
			MEDIA_SESSION_TURN_PROXY_URL,
			MEDIA_SESSION_TURN_PAC_URL,
		  MEDIA_SESSION_ICE_RTO,
		  MEDIA_SESSION_ICE_RC,
		  MEDIA_SESSION_ICE_RM,
		  MEDIA_SESSION_ICE_ENABLED
      );
  
	/**
	 * Initialize the underlying media infrastructure.
	 * 
	 * @param configuration properties required by the media infrastructure
	 * @throws MediaException
	 */
	public void init(Properties configuration) throws MediaException;
	
	/**
	 * Un-initialize the underlying media infrastructure.
	 * 
	 * @throws MediaException
	 */
	public void uninit() throws MediaException;
	
  /**
   * Return a media event loaded based on the specified parameters.
   * 
   * @param opcode indicate the operation type
   * @param callId indicate the associated call
   * @param placeId indicate the associated conference
   * @param buffer the associated buffer containing the content
   * @param length the length of the buffer
   * @return the generated event instance
   */
  public MediaEvent createMediaEvent(int opcode, String callId, 
      String placeId, Object buffer, int length);
  
	/**
   * Process the indicated audio buffer.
   * 
   * @param callId call identifier
   * @param data audio buffer
   * @param offset audio buffer offset
   * @param length audio buffer length
   * @param format audio buffer format
   * @throws MediaException
	 */
	public void processAudio(String callId, byte[] data, int offset, int length, int format) throws MediaException;
	
	/**
	 * Start the receive operation.
	 * 
	 * @param callId
	 * @throws MediaException
	 */
	public void startReceiving(String callId) throws MediaException;
	
	/**
	 * Stop the receive operation.
	 * 
	 * @param callId
	 * @throws MediaException
	 */
	public void stopReceiving(String callId) throws MediaException;

	/**
	 * Start the send operation.
	 * 
	 * @param callId
	 * @throws MediaException
	 */
	public void startSending(String callId) throws MediaException;
	
	/**
	 * Stop the send operation.
	 * 
	 * @param callId
	 * @throws MediaException
	 */
	public void stopSending(String callId) throws MediaException;

  /**
   * Start the listen target.
   * 
   * @param callId call identifier
   * @throws MediaException
   */
  public void startListening(String callId) throws MediaException;
  
  /**
   * Stop the listen target.
   * 
   * @param callId call identifier
   * @throws MediaException
   */
  public void stopListening(String callId) throws MediaException;
	
  /**
   * Record the specified audio to the indicated target.
   * 
   * @param callId call identifier
   * @param targetUri the target URI identifier
   * @param outputStream the target output stream
   * @param append append indicator
   * @throws MediaException
   */
  public void startRecording(String callId, 
  		String targetUri, OutputStream outputStream, boolean append) throws MediaException;
  
  /**
   * Stop the record target.
   * 
   * @param callId call identifier
   * @throws MediaException
   */
  public void stopRecording(String callId) throws MediaException;
  
  /**
   * Start the talk messaging operation.
   * 
   * @param callId call identifier
   * @throws MediaException
   */
  public void startTalking(String callId) throws MediaException;
  
  /**
   * Stop the talk messaging operation.
   * 
   * @param callId call identifier
   * @throws MediaException
   */
  public void stopTalking(String callId) throws MediaException;
	
	/**
	 * Start the playback for the indicated source over the audio link.
	 * 
	 * @param callId the specified call identifier
	 * @param uri the specified source identifier
	 * @param volume playback output volume
	 * @param position initial content position
	 * @param duration playback duration
	 * @throws MediaException
	 */
  public void startPlayback(String callId, Object uri, float volume, long position, long duration) throws MediaException;
	
	/**
   * Stop the playback for the indicated source over the audio link.
	 * 
	 * @param callId the specified call identifier
	 * @param uri the specified source identifier
	 * @throws MediaException
	 */
  public void stopPlayback(String callId, Object uri) throws MediaException;
	
	/**
	 * Send a DTMF tone using the provided digit.
	 * 
	 * @param callId the associated call identifier
	 * @param digit the DTMF digit
	 * @throws MediaException
	 */
	public void sendDTMF(String callId, int digit) throws MediaException;

	/**
	 * Process the audio mute operation.
	 * 
	 * @param callId the associated call identifier
	 * @param isMuted mute audio indicator
	 * @throws MediaException
	 */
	public void muteAudio(String callId, boolean isMuted) throws MediaException;
	
	/**
	 * Process the video mute operation.
	 * 
	 * @param callId the associated call identifier
	 * @param isMuted mute video indicator
	 * @throws MediaException
	 */
	public void muteVideo(String callId, boolean isMuted) throws MediaException;
	
	/**
	 * Process the pause operation.
	 * 
	 * @param callId the associated call identifier
	 * @param isMuted call pause indicator
	 * @throws MediaException
	 */
	public void pause(String callId, boolean isMuted) throws MediaException;
	
	/**
	 * Process the pause audio operation.
	 * 
	 * @param callId the associated call identifier
	 * @param isPaused audio pause indicator
	 * @param isTalking the audio talking indicator
	 * @throws MediaException
	 */
	public void pauseAudio(String callId, boolean isPaused, boolean isTalking) throws MediaException;

	/**
	 * Process the pause video operation.
	 * 
	 * @param callId the associated call identifier
	 * @param isPaused video pause indicator
	 * @param isSending the sending indicator
	 * @throws MediaException
	 */
	public void pauseVideo(String callId, boolean isPaused, boolean isSending) throws MediaException;
	
  /**
   * Process the media negotiation for the specified call.
   * 
   * @param callId call identifier
   * @param sessionDescription session description
   * @param isOffer offer indicator
   * @return session description
   * @throws MediaException
   */
  public byte[] negotiateMedia(String callId, byte[] sessionDescription, boolean isOffer) throws MediaException;
	
  /**
   * Return the local session description for the specified call.
   * 
   * @param callId call identifier
   * @param isOffer offer indicator
   * @return session description
   * @throws MediaException
   */
  public byte[] getLocalSessionDescription(String callId, boolean isOffer) throws MediaException;

  /**
   * Return an indicator indicating if the specified call has audio media.
   * 
   * @param callId call identifier
   * @return audio media indicator
   * @throws MediaException
   */
  public boolean hasAudio(String callId) throws MediaException;

  /**
   * Return an indicator indicating if the specified call has video media.
   * 
   * @param callId call identifier
   * @return video media indicator
   * @throws MediaException
   */
  public boolean hasVideo(String callId) throws MediaException;

  /**
   * Return an indicator indicating if the specified call has DTMF media.
   * 
   * @param callId call identifier
   * @return DTMF media indicator
   * @throws MediaException
   */
  public boolean hasDTMF(String callId) throws MediaException;
	
  /**
   * Process the start audio operation for the specified call.
   * 
   * @param callId call identifier
   * @throws MediaException
   */
  public void startAudio(String callId) throws MediaException;
	
  /**
   * Process the stop audio operation for the specified call.
   * 
   * @param callId call identifier
   * @throws MediaException
   */
  public void stopAudio(String callId) throws MediaException;
	
  /**
   * Process the start video operation for the specified call.
   * 
   * @param callId call identifier
   * @param outgoingVideoControl video control source
   * @param incomingVideoControl video control source
   * @throws MediaException
   */
  public void startVideo(String callId, Canvas outgoingVideoControl, Canvas incomingVideoControl) throws MediaException;
	
  /**
   * Process the stop video operation for the specified call.
   * 
   * @param callId call identifier
   * @throws MediaException
   */
  public void stopVideo(String callId) throws MediaException;
	
  /**
   * Process the media event.
   * 
   * @param baseEvent media event
   * @throws MediaException
   */
  public void processMediaEvent(MediaEvent baseEvent) throws MediaException;
  
  /**
   * Release/delete any session information associated with the call identifier
   * @param callId
   * @throws MediaException
   */
  public void releaseSession(String callId) throws MediaException;
  
	/** 
	 * Print a summary to the specified writer.
	 * @param writer
	 */
	public void writeSummary(PrintWriter writer);
	
}
