/*
 * Declares the audio and video device controls that CallInternal.getAudioVideoDeviceController
 * hands out, extending the published video chat controller. It covers audio and video tests, local
 * preview, ringing, volume and mute, codecs, ports, device choice, alert sounds and per-feature
 * settings. A capability string can be passed to isCapabilitySupported before the matching
 * operation is used. DeviceListener objects are registered and removed through addListener and
 * removeListener. Most operations declare TelephonyServiceException; getSupportedSoundFileTypes,
 * setAudioDevices, getDeviceAddress, isCapabilitySupported and isVideoSupported do not.
 */
package com.ibm.collaboration.realtime.telephony.internal.device;

import com.ibm.collaboration.realtime.telephony.device.DeviceListener;
import com.ibm.collaboration.realtime.telephony.device.VideoChatDeviceController;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

import java.util.List;

import org.eclipse.swt.widgets.Canvas;

public abstract interface AudioVideoDeviceController extends VideoChatDeviceController
{
  /**
   * Test, preview and ring capability names; each pairs with the start and stop or play and stop
   * methods below.
   */
  public static final String CAPABILITY_AUDIO_TEST = "audioTest";
  public static final String CAPABILITY_VIDEO_TEST = "videoTest";
  public static final String CAPABILITY_LOCAL_VIDEO_PREVIEW = "localVideoPreview";
  public static final String CAPABILITY_PLAY_INCOMING_RING = "playIncomingRing";

  /**
   * Audio capability names for alerts, do-not-disturb, muting, boost, volume and voice detection.
   * The relative volume names are kept apart from the absolute ones, matching the separate
   * increase/decrease and set methods.
   */
  public static final String CAPABILITY_ALERTS = "alerts";
  public static final String CAPABILITY_DO_NOT_DISTURB = "doNotDisturb";
  public static final String CAPABILITY_MUTE_MICROPHONE = "muteMicrophone";
  public static final String CAPABILITY_MUTE_SPEAKER = "muteSpeaker";
  public static final String CAPABILITY_MICROPHONE_BOOST = "microphoneBoost";
  public static final String CAPABILITY_MICROPHONE_VOLUME = "microphoneVolume";
  public static final String CAPABILITY_SPEAKER_VOLUME = "speakerVolume";
  public static final String CAPABILITY_SET_MICROPHONE_VOLUME_RELATIVE = "setMicrophoneVolumeRelative";
  public static final String CAPABILITY_SET_SPEAKER_VOLUME_RELATIVE = "setSpeakerVolumeRelative";
  public static final String CAPABILITY_VOICE_DETECTION = "voiceDetection";
  public static final String CAPABILITY_MICROPHONE_DEVICE = "microphoneDevice";
  public static final String CAPABILITY_SPEAKER_DEVICE = "speakerDevice";
  public static final String CAPABILITY_RING_DEVICE = "ringDevice";
  /**
   * Capability names for display and camera selection and for video quality settings; these match
   * the resolution, frame rate, bit rate and codec methods.
   */
  public static final String CAPABILITY_DISPLAY_DEVICE = "displayDevice";
  public static final String CAPABILITY_CAMERA_DEVICE = "cameraDevice";
  public static final String CAPABILITY_BIT_RATE = "bitRate";
  public static final String CAPABILITY_FRAME_RATE = "frameRate";
  public static final String CAPABILITY_RESOLUTION = "resolution";
  public static final String CAPABILITY_AUDIO_CODEC = "audioCodec";
  public static final String CAPABILITY_VIDEO_CODEC = "videoCodec";
  /**
   * Capability names for the configurable sounds; each pairs with a getter and setter for that
   * sound further down.
   */
  public static final String CAPABILITY_SOUND_CALLER_JOINED = "soundCallerJoined";
  public static final String CAPABILITY_SOUND_CALLER_LEFT = "soundCallerLeft";
  public static final String CAPABILITY_SOUND_BUSY = "soundBusy";
  public static final String CAPABILITY_SOUND_HANGUP = "soundHangup";
  public static final String CAPABILITY_SOUND_PAUSE = "soundPause";
  public static final String CAPABILITY_SOUND_RESUME = "soundResume";
  public static final String CAPABILITY_SOUND_RING_OUT = "soundRingOut";
  public static final String CAPABILITY_SOUND_RING_IN = "soundRingIn";
  /**
   * featureId names the generic getFeature and setFeature route, and the four port names split get
   * from set, so reading a port can be offered without allowing changes.
   */
  public static final String CAPABILITY_SHOW_PROPERTIES = "showProperties";
  public static final String CAPABILITY_FEATURE_ID = "featureId";
  public static final String CAPABILITY_GET_AUDIO_PORT = "getAudioPort";
  public static final String CAPABILITY_SET_AUDIO_PORT = "setAudioPort";
  public static final String CAPABILITY_GET_VIDEO_PORT = "getVideoPort";
  public static final String CAPABILITY_SET_VIDEO_PORT = "setVideoPort";

  /**
   * Audio test control; isAudioTestInProgress reports whether a test started here is still
   * running.
   */
  public abstract void startAudioTest()
    throws TelephonyServiceException;

  public abstract void stopAudioTest()
    throws TelephonyServiceException;

  public abstract void startVideoTest()
    throws TelephonyServiceException;

  public abstract void stopVideoTest()
    throws TelephonyServiceException;

  public abstract boolean isAudioTestInProgress()
    throws TelephonyServiceException;

  public abstract boolean isVideoTestInProgress()
    throws TelephonyServiceException;

  public abstract boolean isLocalPreviewInProgress()
    throws TelephonyServiceException;

  /**
   * The preview is given an SWT Canvas when started, while stopLocalPreview takes none, so the
   * controller has to keep that canvas between the two calls.
   */
  public abstract void startLocalPreview(Canvas canvas)
    throws TelephonyServiceException;

  public abstract void stopLocalPreview()
    throws TelephonyServiceException;

  public abstract void playIncomingRing()
    throws TelephonyServiceException;

  public abstract void stopIncomingRing()
    throws TelephonyServiceException;

  /**
   * Uses the internal VideoResolution type, which adds setters and createCopy;
   * getSupportedResolutions lists the choices as a raw List.
   */
  public abstract VideoResolution getResolution()
    throws TelephonyServiceException;

  public abstract void setResolution(VideoResolution resolution)
    throws TelephonyServiceException;

  /**
   * Frame rate and bit rate are plain ints; the choices come from getSupportedFrameRates and
   * getSupportedBitRates.
   */
  public abstract int getFrameRate()
    throws TelephonyServiceException;

  public abstract void setFrameRate(int frameRate)
    throws TelephonyServiceException;

  public abstract int getBitRate()
    throws TelephonyServiceException;

  public abstract void setBitRate(int bitRate)
    throws TelephonyServiceException;

  public abstract boolean isAlertSoundsEnabled()
    throws TelephonyServiceException;

  public abstract void setAlertSoundsEnabled(boolean enabled)
    throws TelephonyServiceException;

  /**
   * Increase and decrease take no step amount, while setMicrophoneVolume sets an absolute double
   * level that getMicrophoneVolume reads back.
   */
  public abstract void increaseMicrophoneVolume()
    throws TelephonyServiceException;

  public abstract void decreaseMicrophoneVolume()
    throws TelephonyServiceException;

  public abstract void setMicrophoneVolume(double volume)
    throws TelephonyServiceException;

  public abstract double getMicrophoneVolume()
    throws TelephonyServiceException;

  /**
   * Speaker volume follows the same relative and absolute pattern as the microphone methods above.
   */
  public abstract void increaseSpeakerVolume()
    throws TelephonyServiceException;

  public abstract void decreaseSpeakerVolume()
    throws TelephonyServiceException;

  public abstract void setSpeakerVolume(double volume)
    throws TelephonyServiceException;

  public abstract double getSpeakerVolume()
    throws TelephonyServiceException;

  /**
   * Codec and port values are plain Strings; the codec choices come from getSupportedAudioCodecs.
   */
  public abstract String getAudioCodec()
    throws TelephonyServiceException;

  public abstract void setAudioCodec(String codec)
    throws TelephonyServiceException;

  public abstract String getAudioPort()
    throws TelephonyServiceException;

  public abstract void setAudioPort(String port)
    throws TelephonyServiceException;

  /**
   * Declares no checked exception, unlike the sound getters and setters, each of which takes or
   * returns a String named as a sound file.
   */
  public abstract List getSupportedSoundFileTypes();

  public abstract String getCallerJoinedSound()
    throws TelephonyServiceException;

  public abstract void setCallerJoinedSound(String soundFile)
    throws TelephonyServiceException;

  public abstract String getCallerLeftSound()
    throws TelephonyServiceException;

  public abstract void setCallerLeftSound(String soundFile)
    throws TelephonyServiceException;

  public abstract String getBusySound()
    throws TelephonyServiceException;

  public abstract void setBusySound(String soundFile)
    throws TelephonyServiceException;

  public abstract String getOutgoingRingSound()
    throws TelephonyServiceException;

  public abstract void setOutgoingRingSound(String soundFile)
    throws TelephonyServiceException;

  /**
   * Plays the sound set through setOutgoingRingSound; incoming ring uses playIncomingRing and
   * stopIncomingRing above.
   */
  public abstract void playOutgoingRing()
    throws TelephonyServiceException;

  public abstract String getInomingRingSound()
    throws TelephonyServiceException;

  public abstract void setIncomingRingSound(String soundFile)
    throws TelephonyServiceException;

  public abstract String getHangUpSound()
    throws TelephonyServiceException;

  public abstract void setHangUpSound(String soundFile)
    throws TelephonyServiceException;

  public abstract String getPauseCallSound()
    throws TelephonyServiceException;

  public abstract void setPauseCallSound(String soundFile)
    throws TelephonyServiceException;

  public abstract String getResumeCallSound()
    throws TelephonyServiceException;

  public abstract void setResumeCallSound(String soundFile)
    throws TelephonyServiceException;

  /**
   * Raw List of codec entries; the element type is not fixed by this interface.
   */
  public abstract List getSupportedAudioCodecs()
    throws TelephonyServiceException;

  public abstract String getVideoCodec()
    throws TelephonyServiceException;

  public abstract void setVideoCodec(String codec)
    throws TelephonyServiceException;

  public abstract String getVideoPort()
    throws TelephonyServiceException;

  public abstract void setVideoPort(String port)
    throws TelephonyServiceException;

  public abstract void showProperties()
    throws TelephonyServiceException;

  /**
   * Each of these supported-value getters returns a raw List and can throw
   * TelephonyServiceException.
   */
  public abstract List getSupportedVideoCodecs()
    throws TelephonyServiceException;

  public abstract List getSupportedFrameRates()
    throws TelephonyServiceException;

  public abstract List getSupportedBitRates()
    throws TelephonyServiceException;

  public abstract List getSupportedResolutions()
    throws TelephonyServiceException;

  /**
   * Do-not-disturb, mute, boost and voice detection are boolean states, each with a query paired
   * with either a setter or mute and unmute methods.
   */
  public abstract boolean isDoNotDisturb()
    throws TelephonyServiceException;

  public abstract void setDoNotDisturb(boolean doNotDisturb)
    throws TelephonyServiceException;

  public abstract boolean isMicrophoneMuted()
    throws TelephonyServiceException;

  public abstract void muteMicrophone()
    throws TelephonyServiceException;

  public abstract void unmuteMicrophone()
    throws TelephonyServiceException;

  public abstract boolean isSpeakerMuted()
    throws TelephonyServiceException;

  public abstract void muteSpeaker()
    throws TelephonyServiceException;

  public abstract void unmuteSpeaker()
    throws TelephonyServiceException;

  public abstract boolean isMicrophoneBoostEnabled()
    throws TelephonyServiceException;

  public abstract void setMicrophoneBoostEnabled(boolean enabled)
    throws TelephonyServiceException;

  public abstract boolean isVoiceActivityDetectionEnabled()
    throws TelephonyServiceException;

  public abstract void setVoiceActivityDetectionEnabled(boolean enabled)
    throws TelephonyServiceException;

  /**
   * Devices are selected by String name; the choices come from the matching getAvailable list
   * methods.
   */
  public abstract String getMicrophoneDevice()
    throws TelephonyServiceException;

  public abstract void setMicrophoneDevice(String device)
    throws TelephonyServiceException;

  public abstract String getSpeakerDevice()
    throws TelephonyServiceException;

  public abstract void setSpeakerDevice(String device)
    throws TelephonyServiceException;

  public abstract String getRingDevice()
    throws TelephonyServiceException;

  public abstract void setRingDevice(String device)
    throws TelephonyServiceException;

  public abstract List getAvailableMicrophoneDevices()
    throws TelephonyServiceException;

  public abstract List getAvailableSpeakerDevices()
    throws TelephonyServiceException;

  public abstract List getAvailableRingDevices()
    throws TelephonyServiceException;

  /**
   * Sets microphone, speaker and ring devices in one call and, unlike the single setters, declares
   * no checked exception.
   */
  public abstract void setAudioDevices(String microphoneDevice, String speakerDevice, String ringDevice);

  public abstract String getDisplayDevice()
    throws TelephonyServiceException;

  public abstract void setDisplayDevice(String device)
    throws TelephonyServiceException;

  public abstract List getAvailableDisplayDevices()
    throws TelephonyServiceException;

  public abstract String getCameraDevice()
    throws TelephonyServiceException;

  public abstract void setCameraDevice(String device)
    throws TelephonyServiceException;

  public abstract List getAvailableCameraDevices()
    throws TelephonyServiceException;

  /**
   * Lists camera devices that cannot be used, next to getAvailableCameraDevices.
   */
  public abstract List getUnavailableCameraDevices()
    throws TelephonyServiceException;

  /**
   * Listener registration can itself throw TelephonyServiceException.
   */
  public abstract void addListener(DeviceListener listener)
    throws TelephonyServiceException;

  public abstract void removeListener(DeviceListener listener)
    throws TelephonyServiceException;

  public abstract String getDeviceAddress();

  /**
   * Takes one of the capability name constants above as its String argument and declares no
   * checked exception.
   */
  public abstract boolean isCapabilitySupported(String capability);

  /**
   * Generic settings keyed by a feature id String: getFeature and setFeature carry an Object
   * value, while isFeatureEnabled and setFeatureEnabled toggle a boolean.
   */
  public abstract Object getFeature(String featureId)
    throws TelephonyServiceException;

  public abstract void setFeature(String featureId, Object value)
    throws TelephonyServiceException;

  public abstract boolean isFeatureEnabled(String featureId)
    throws TelephonyServiceException;

  public abstract void setFeatureEnabled(String featureId, boolean enabled)
    throws TelephonyServiceException;

  /**
   * Answers without throwing, so it can be asked before any video operation that may fail.
   */
  public abstract boolean isVideoSupported();
}
