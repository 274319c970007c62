package com.ibm.collaboration.realtime.telephony.softphone.media;

import com.ibm.collaboration.realtime.telephony.internal.device.VideoResolution;
import com.ibm.collaboration.realtime.telephony.media.LocalMediaEventListener;
import com.ibm.collaboration.realtime.telephony.softphone.Activator;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Canvas;

/**
 * Provide the core media interface for call control mechanisms. This abstraction layer
 * is used to ensure that basic call control functionality can be performed across
 * any supported media infrastructure.
 * 
 */
public interface MediaEngine extends MediaManager
{
	/**
	 * Extension point identifier.
	 */
	public static final String EXTENSION_ID = Activator.class.getPackage().
										getName()+'.'+MediaEngine.class.getSimpleName();

	/**
	 * Default service property to associated with the media engine.
	 */
	public static final String PROPERTY_VIDEO_HEIGHT = "height";
	/**
	 * These keys are short camel-case names without the dotted "media.session." prefix used in
	 * MediaManager, so the two sets cannot collide.
	 */
	public static final String PROPERTY_VIDEO_WIDTH = "width";
	public static final String PROPERTY_VIDEO_FRAME_RATE = "frameRate";
	/**
	 * Key values are case-sensitive and do not track the constant names, for example
	 * "startbitRate" with a lower-case b. Look keys up through these constants rather than
	 * retyping the strings.
	 */
	public static final String PROPERTY_VIDEO_START_BIT_RATE = "startbitRate";
	public static final String PROPERTY_VIDEO_MAX_BIT_RATE = "maxbitRate";
	public static final String PROPERTY_VIDEO_CODEC = "codec";
	public static final String PROPERTY_VIDEO_PERFORMANCE_LEVEL = "videoPerformanceLevel";
	public static final String PROPERTY_SOUND_BUSY_CALL = "soundBusyCall";
	public static final String PROPERTY_SOUND_JOIN_CALL = "soundJoinCall";
	public static final String PROPERTY_SOUND_LEAVE_CALL = "soundLeaveCall";
	public static final String PROPERTY_SOUND_HANGUP_CALL = "soundHangupCall";
	public static final String PROPERTY_SOUND_CALLEE_RING = "soundCalleeRing";
	public static final String PROPERTY_SOUND_CALLER_RING = "soundCallerRing";
	public static final String PROPERTY_SOUND_PAUSE_CALL = "soundPauseCall";
	public static final String PROPERTY_SOUND_RESUME_CALL = "soundResumeCall";
	public static final String PROPERTY_ALERT_SOUNDS_ENABLED = "alertSoundsEnabled";
	public static final String PROPERTY_MICROPHONE_BOOST_ENABLED = "microphoneBoostEnabled";
	public static final String PROPERTY_USE_PULSE_AUDIO = "usePulseAudio";
	public static final String PROPERTY_USE_OSS = "useOSS";
	
    /**
     * Register the specified local media event listener.
     * 
     * @param listener a user provided media event listener
     */
    public void addListener(LocalMediaEventListener listener);
    
    /**
     * Remove the specified local media event listener.
     * 
     * @param listener a user provided media event listener
     */
    public void removeListener(LocalMediaEventListener listener);
    
	/**
	 * Initialize the underlying media infrastructure.
	 * 
	 * @throws MediaException
	 */
	public void initialize() throws MediaException;	
	
	/**
	 * Un-initialize the underlying media infrastructure.
	 * 
	 * @throws MediaException
	 */
	public void uninitialize() throws MediaException;
	
	/**
	 * Overloads the inherited releaseSession(String). A bare null argument is ambiguous between
	 * the two and does not compile, so cast it to the type you mean.
	 */
	public void releaseSession(MediaSession mediaSession) throws MediaException;
	
	public void releaseStreams(MediaSession mediaSession) throws MediaException;
	
	/**
	 * The key and array layout are not fixed by this signature. The compiler checks only Integer
	 * keys and Object[] values.
	 */
	public Map<Integer, Object[]> getICEAttributes(MediaSession session);

	/**
	 * Failure can show up either as a false return or as a MediaException, so callers have to
	 * handle both.
	 */
	public boolean createAudioSocket(MediaSession session, InetSocketAddress address) throws MediaException;

	public boolean createVideoSocket(MediaSession session, InetSocketAddress address) throws MediaException;
	
	/**
	 * The returned stream is an untyped Object. The Object-taking send, receive and pause methods
	 * below therefore get no compile-time check that an audio stream is not passed where a video
	 * stream is expected, or the other way round.
	 */
	public Object createAudioStream(MediaSession session, URI remotePartyAddress, 
					CryptoPolicy localPolicy, CryptoPolicy remotePolicy) throws MediaException;
	
	public Object createVideoStream(MediaSession session, URI remotePartyAddress, 
	  		CryptoPolicy localPolicy, CryptoPolicy remotePolicy) throws MediaException;
	
	public void destroyAudioStream(MediaSession session, URI remotePartyAddress,
			boolean stopForwarding) throws MediaException;	

	public void destroyVideoStream(MediaSession session, URI remotePartyAddress,
			boolean stopForwarding) throws MediaException;	
		

	public Object getAudioStream(MediaSession session, URI remotePartyAddress) throws MediaException;

	public Object getVideoStream(MediaSession session, URI remotePartyAddress) throws MediaException;

	public void startVideo(MediaSession session,
			URI remotePartyAddress, Canvas localCanvas, 
  		Canvas remoteCanvas, int duration, boolean alwaysOnTop) throws MediaException;

	public void stopVideo(MediaSession session, URI remotePartyAddress) throws MediaException;
	
  /**
   * argv is untyped, so neither its length nor its element types are checked at compile time.
   */
  public void setVideoLayout(MediaSession session, Object[] argv) throws MediaException;
  
  public void sendVideoKeyFrame(MediaSession session) throws MediaException;		

  public void sendVideo(MediaSession session, boolean isSending) throws MediaException;
    
  /**
   * Overload resolution goes by static type. A MediaSession argument selects
   * sendVideo(MediaSession, boolean) above, while the same object held in an Object variable lands
   * here.
   */
  public void sendVideo(Object videoStream, boolean specify) throws MediaException;

	public void receiveVideo(Object videoStream, boolean specify) throws MediaException;
	    
  public void sendAudio(Object audioStream, boolean specify) throws MediaException;
    
  public void receiveAudio(Object audioStream, boolean specify) throws MediaException;

  /**
   * Differs in arity from the inherited pauseAudio(String, boolean, boolean), so the two can never
   * be confused at a call site.
   */
  public void pauseAudio(MediaSession session, boolean specify) throws MediaException;
    
  public void pauseVideo(MediaSession session, boolean specify) throws MediaException;
  
  public void pauseMediaStream(Object mediaStream, boolean specify) throws MediaException;
    
  /**
   * Overloads the inherited muteAudio(String, boolean). A null first argument matches both and
   * does not compile without a cast.
   */
  public void muteAudio(MediaSession session, boolean specify) throws MediaException;
    
  /**
   * Overloads the inherited muteVideo(String, boolean). A null first argument is ambiguous in the
   * same way.
   */
  public void muteVideo(MediaSession session, boolean specify) throws MediaException;
  
  /**
   * Coexists with the inherited two-argument sendDTMF(String, int). The parameter order here puts
   * the digit before the address.
   */
  public void sendDTMF(MediaSession session, 
  				int dtmf, URI remotePartyAddress, int duration) throws MediaException;

  /**
   * Takes no call argument, unlike the inherited hasAudio(String). Calls that differ only in that
   * argument reach different methods.
   */
  public boolean hasAudio() throws MediaException;

  /**
   * Takes no call argument, unlike the inherited hasVideo(String).
   */
  public boolean hasVideo() throws MediaException;
  
  /**
   * Return the value associated with the specified key.
   * 
   * @param key property identifier
   * @return the property value
   * @throws MediaException
   */
  public Object getProperty(String key) throws MediaException;
  
  /**
   * Set the value associated with the specified key.
   * 
   * @param key property identifier
   * @param value property value
   * @throws MediaException
   */
  public void setProperty(String key, Object value) throws MediaException;	
	
  /**
   * Return the microphone devices available for use within the device infrastructure.
   * 
   * @return an {@link List} of microphone device identifiers
   * @throws MediaException
   */
  public List<String> getAvailableMicrophoneDevices() throws MediaException;
  
  /**
   * Return the speaker devices available for use within the device infrastructure.
   * 
   * @return an {@link List} of speaker device identifiers
   * @throws MediaException
   */
  public List<String> getAvailableSpeakerDevices() throws MediaException;
  
  /**
   * Return the camera devices available for use within the device infrastructure.
   * 
   * @return an {@link List} of camera device identifiers
   * @throws MediaException
   */
  public List<String> getAvailableCameraDevices() throws MediaException;
  

  public List<String> getUnavailableCameraDevices() throws MediaException;
  
  /**
   * Return the present camera device within the device infrastructure.
   * 
   * @return camera device identifier
   * @throws MediaException
   */
  public String getCameraDevice() throws MediaException;
  
  /**
   * Set the present camera device in the device infrastructure.
   * 
   * @param deviceId camera device identifier
   * @throws MediaException
   */
  public void setCameraDevice(String deviceId) throws MediaException;
  
  public void showCameraProperties(String deviceId) throws MediaException;
	
	/**
	 * Start the local video preview session over the specified canvas.
	 * 
	 * @param canvas visual control instance
	 * @throws MediaException
	 */
	public void startLocalPreview(Canvas canvas) throws MediaException;
	
	/**
	 * Stop the local video preview session.
	 * 
	 * @throws MediaException when preview operation fails
	 */
	public void stopLocalPreview() throws MediaException;

  /**
   * Return the present microphone device within the device infrastructure.
   * 
   * @return microphone device identifier
   * @throws MediaException
   */
  public String getMicrophoneDevice() throws MediaException;
  
  /**
   * Set the present microphone device in the device infrastructure.
   * 
   * @param deviceId microphone device identifier
   * @throws MediaException
   */
  public void setMicrophoneDevice(String deviceId) throws MediaException;
  
  /**
   * Return the present level for the microphone device within the device infrastructure.
   * 
   * @return microphone volume level
   * @throws MediaException
   */
  public double getMicrophoneVolume() throws MediaException;
  
  /**
   * Set the present level for the microphone device in the device infrastructure.
   * 
   * @param value microphone volume level
   * @throws MediaException
   */
  public void setMicrophoneVolume(double value) throws MediaException;

  public String getRingDevice() throws MediaException;

  public void setRingDevice(String deviceId) throws MediaException;

  /**
   * Return the present speaker device within the device infrastructure.
   * 
   * @return speaker device identifier
   * @throws MediaException
   */
  public String getSpeakerDevice() throws MediaException;
  
  /**
   * Set the present speaker device in the device infrastructure.
   * 
   * @param deviceId speaker device identifier
   * @throws MediaException
   */
  public void setSpeakerDevice(String deviceId) throws MediaException;
  
  /**
   * Return the present level for the speaker device within the device infrastructure.
   * 
   * @return speaker volume level
   * @throws MediaException
   */
  public double getSpeakerVolume() throws MediaException;
  
  /**
   * Set the present level for the speaker device in the device infrastructure.
   * 
   * @param value speaker volume level
   * @throws MediaException
   */
  public void setSpeakerVolume(double value) throws MediaException;
	
	/**
	 * Return the set of default video parameters describing the video stream
	 * for the specified input and codec.
	 * 
	 * @param inputValue the specified input source label
	 * @param codecValue a video codec
	 * @param bitRate recommend bit rate for distributing video
	 * @return set of video parameter values
	 * @throws MediaException
	 */
	public int[] getVideoParameters(String inputValue, String codecValue, int bitRate) throws MediaException;

  /**
   * Return the video resolution for the specified video codec matching
   * the width and height values provided.
   *
   * @param codec a video codec
   * @param frameRate recommend frame rate for distributing video
   * @param width the present video frame width
   * @param height the present video frame height
   * @param origWidth the original video frame width
   * @param origHeight the original video frame height
   * @return the video resolution identifier
   * @throws MediaException
   */
  public String getVideoResolution(String codec, int frameRate, int width, int height, int origWidth, int origHeight) throws MediaException;
	
  /**
   * Return a collection of supported audio codecs.
   * 
   * @return list of audio codecs
   * @throws MediaException
   */
  public List<String> getSupportedAudioCodecs() throws MediaException;
  
	/**
	 * Return a collection of supported video codecs.
	 * 
	 * @return list of video codecs
	 * @throws MediaException
	 */
  public List<String> getSupportedVideoCodecs() throws MediaException;
  
	public List<Integer> getSupportedFrameRates() throws MediaException;
	
	/**
	 * Return a collection of supported bit rates.
	 * 
	 * @return list of bit rates
	 * @throws MediaException
	 */
  public List<Integer> getSupportedBitRates() throws MediaException;
  
	/**
	 * Return a collection of supported video resolutions.
	 * 
	 * @return collection of video resolutions
	 * @throws MediaException
	 */
	public List<VideoResolution> getSupportedResolutions() throws MediaException;
	
}
