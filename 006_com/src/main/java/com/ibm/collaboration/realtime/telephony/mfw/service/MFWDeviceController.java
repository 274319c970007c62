/*
 * Adapts the softphone device-controller interface to a native media layer reached through
 * MFWJNIService. Device lists, current devices, volumes, camera preview and sound-file playback
 * are forwarded to that service, and its failures are logged and rethrown as
 * TelephonyServiceException. Alert-sound files are kept in static fields shared by every instance,
 * and each is checked with MFWUtil before it is stored. Video settings such as bit rate, frame
 * rate, codec, port and the selected resolution live in fields, and supported resolutions come
 * from MFWServiceAdapter and are cached. Setting changes are announced through dispatchEvent,
 * which builds a DeviceEvent, while hasAudio and a restartRequired flag record device presence and
 * changes that need a service restart.
 */
package com.ibm.collaboration.realtime.telephony.mfw.service;

import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridException;
import com.ibm.collaboration.realtime.multimedia.phonegrid.PhonegridPlugin;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.device.CallForwardingOptions;
import com.ibm.collaboration.realtime.telephony.device.DeviceEvent;
import com.ibm.collaboration.realtime.telephony.device.DeviceFactory;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.exception.UnsupportedCapabilityException;
import com.ibm.collaboration.realtime.telephony.internal.device.DeviceFactoryInternal;
import com.ibm.collaboration.realtime.telephony.internal.device.VideoResolution;
import com.ibm.collaboration.realtime.telephony.internal.service.CallId;
import com.ibm.collaboration.realtime.telephony.mfw.jni.MFWJNIService;
import com.ibm.collaboration.realtime.telephony.mfw.util.MFWUtil;
import com.ibm.collaboration.realtime.telephony.softphone.service.SoftphoneDeviceController;
import com.ibm.collaboration.realtime.telephony.softphone.strings.LogMessages;
import com.ibm.collaboration.realtime.telephony.softphone.util.LoggingUtil;
import com.ibm.collaboration.realtime.util.OSUtils;
import com.ibm.collaboration.realtime.util.PulseAudioFilePlayer;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Canvas;

/**
 * Operations the native layer does not back throw UnsupportedCapabilityException instead of
 * returning a default, so callers that must not fail should consult isCapabilitySupported first;
 * its volume answers depend on hasAudio.
 */
public class MFWDeviceController extends SoftphoneDeviceController {
	/**
	 * Passed as the source-class argument of every logp call, so log records name this controller.
	 */
	private static final String CNAME = MFWDeviceController.class.getName();

	public static final String PULSEAUDIO_DEVICE = "pulse";

	/** Service adapter reference. */
	private MFWServiceAdapter serviceAdapter = null;
	/** value indicates if speaker muted or not */
	private boolean mutedSpeakerFlag = false;

	/** value indicates if microphone is muted or not */
	private boolean mutedMicrophoneFlag = false;

	/** value indicates if dnd is set or unset */
	private boolean dndMode = false;
	/**
	 * Cache written only by getSupportedResolutions: it stays null until a fetch succeeds while
	 * video is supported, and it keeps its last value when a later fetch fails or is skipped.
	 */
	private List<VideoResolution> resolutions = null;
	/**
	 * The codec, display and port fields start with these literals and change only through their
	 * setters, which also fire change events.
	 */
	private String _codec = "Test codec 1";

	private String _display = "Test display 1";
	private String _port = "99999";
	/**
	 * Set only after the native preview call returns without error, and cleared only after the
	 * native stop returns without error.
	 */
	private boolean _previewInProgress = false;
	/**
	 * Written by setResolution; while it is null, getResolution(String) builds and returns a new
	 * 352x288 resolution on every call.
	 */
	private VideoResolution selectedVideoResolution;

	/** Store the phone device */
	private String phoneDevice = null;

	/** Store the call forwarding flag */
	private boolean enableCallForwarding = false;

	/** Store the call forwarding options */
	private CallForwardingOptions callForwardingOptions = null;

	/** Store the message waiting flag */
	private boolean messageWaiting = false;

	/** Stores the default canvas for video playback */
	private Canvas _canvas = null;

	/** Audio file types supported for playback */
	private Vector _fileTypes = null;

	/** Stores the scaling factor that is used to scale the volume of a sound */
	private float volume_scaling = 1.0f;

	/** Tells whether a sound was paused or not */
	private boolean _paused = false;

	/**
	 * Reset to 0 by stop(); it is assigned nowhere else in this class.
	 */
	private long _currentPausePosition = 0L;

	private long _currentPostion = 0L;

	/** Job that cleans up after a sound has been stopped. */
	private StopJob stopJob = null;

	private PulseAudioFilePlayer paPlayer = null;
	
	/** True if changes to runtime configuration require a restart of the service to work */
	private boolean restartRequired = false;

	/** The sound file that is used for the call callee ring, can be null */
	private static File soundCalleeRing = null;

	/** The sound file that is used for the caller ring, can be null */
	private static File soundCallerRing = null;

	/**
	 * Like the ring-sound fields above, the busy, hang-up, pause, resume, join and leave sound
	 * files are static, so a sound set through one controller is seen by all of them; each stays
	 * null until its setter accepts a file.
	 */
	private static File soundHangUpCall = null;

	private static File soundBusyCall = null;

	private static File soundPauseCall = null;

	private static File soundResumeCall = null;

	private static File soundJoinCall = null;

	private static File soundLeaveCall = null;

	/**
	 * Static as well, so enabling or disabling alert sounds applies to every controller;
	 * setAlertSoundsEnabled fires the matching event after the change.
	 */
	private static boolean enabledAlertSounds = false;

	private static final long serialVersionUID = 1L;

	/** Time to wait between checks of the state of the sound player. */
	private static final int STOP_JOB_SCHEDULE_TIME = 100; // ms

	/** Logger */
	private static final Logger LOGGER = LoggingUtil.LOGGER;

	/**
	 * Lazy result of hasAudio: null means the device check has not run yet, and a non-empty string
	 * lists the microphone and speaker devices that were found.
	 */
	private String audioProps = null;

	private String videoProps = null;

	/**
	 * Obtained from MFWJNIService.getInstance() when the controller is created; all device,
	 * volume, preview and sound-file calls go through it.
	 */
	private MFWJNIService plcmJniService = MFWJNIService.getInstance();

	private String currentMicrophoneDevice = null;
	private String currentSpeakerDevice = null;
	/**
	 * Only the ring device is cached in a field, by setRingDevice and setAudioDevices; the
	 * microphone, speaker and camera getters ask the native service on every call instead.
	 */
	private String currentRingDevice = null;
	private String currentCameraDevice = null;

	private List<String> cameraDevices = null;

	/**
	 * The adapter is consulted only for audio codecs and resolutions, and only when hasVideo() is
	 * true; an exception from it is caught and logged by those methods.
	 */
	public MFWDeviceController(MFWServiceAdapter mfwServiceAdapter) {
		this.serviceAdapter = mfwServiceAdapter;
	}

	/**
	 * Codec, port, voice-activity detection and step-wise volume changes all throw
	 * UnsupportedCapabilityException in this controller.
	 */
	public String getAudioCodec() throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);

	}

	public String getAudioPort() throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}

	/**
	 * Catching Throwable means native link errors as well as ordinary exceptions reach the caller
	 * as TelephonyServiceException, after a WARNING log entry.
	 */
	public List<String> getAvailableMicrophoneDevices() throws TelephonyServiceException {
		try {
			return plcmJniService.getAvailableMicrophoneDevices();
		} catch (Throwable e) {
			LOGGER.logp(Level.WARNING, CNAME, "getAvailableMicrophoneDevices", e.getMessage(), e);
			throw new TelephonyServiceException(e);
		}
	}

	/**
	 * Same native query and error wrapping as the microphone list, for audio output devices.
	 */
	public List<String> getAvailableSpeakerDevices() throws TelephonyServiceException {
		try {
			return plcmJniService.getAvailableAudioOutDevices();
		} catch (Throwable e) {
			LOGGER.logp(Level.WARNING, CNAME, "getAvailableSpeakerDevices", e.getMessage(), e);
			throw new TelephonyServiceException(e);
		}
	}

	/**
	 * A failed format check is only printed. The stored file is still returned, and null is
	 * returned for a sound that was never set.
	 */
	public String getBusySound() throws TelephonyServiceException {
		if (soundBusyCall == null) {
			return null;
		}
		try {
			MFWUtil.checkSoundFileFormat(soundBusyCall);
		} catch (PhoneGridException e) {
			e.printStackTrace();
		}
		return soundBusyCall.toString();
	}

	/**
	 * Follows the pattern of getBusySound: null when unset, otherwise the stored path even if the
	 * format check now fails.
	 */
	public String getCallerJoinedSound() throws TelephonyServiceException {
		if (soundJoinCall == null) {
			return null;
		}
		try {
			MFWUtil.checkSoundFileFormat(soundJoinCall);
		} catch (PhoneGridException e) {
			e.printStackTrace();
		}
		return soundJoinCall.toString();
	}

	public String getCallerLeftSound() throws TelephonyServiceException {
		if (soundLeaveCall == null) {
			return null;
		}
		try {
			MFWUtil.checkSoundFileFormat(soundLeaveCall);
		} catch (PhoneGridException e) {
			e.printStackTrace();
		}
		return soundLeaveCall.toString();
	}

	public String getHangUpSound() throws TelephonyServiceException {
		if (soundHangUpCall == null) {
			return null;
		}
		try {
			MFWUtil.checkSoundFileFormat(soundHangUpCall);
		} catch (PhoneGridException e) {
			e.printStackTrace();
		}
		return soundHangUpCall.toString();
	}

	/**
	 * Returns the file that playIncomingRing plays.
	 */
	public String getInomingRingSound() throws TelephonyServiceException {
		if (soundCalleeRing == null) {
			return null;
		}
		try {
			MFWUtil.checkSoundFileFormat(soundCalleeRing);
		} catch (PhoneGridException e) {
			e.printStackTrace();
		}
		return soundCalleeRing.toString();
	}

	/**
	 * Read from the native service on each call, so it reflects the device the native layer is
	 * actually using.
	 */
	public String getMicrophoneDevice() throws TelephonyServiceException {
		try {
			return plcmJniService.getCurrentMicrophoneDevice();
		} catch (Throwable e) {
			LOGGER.logp(Level.WARNING, CNAME, "getMicrophoneDevice", e.getMessage(), e);
			throw new TelephonyServiceException(e);
		}
	}

	/**
	 * Returns the file that playOutgoingRing plays.
	 */
	public String getOutgoingRingSound() throws TelephonyServiceException {
		if (soundCallerRing == null) {
			return null;
		}
		try {
			MFWUtil.checkSoundFileFormat(soundCallerRing);
		} catch (PhoneGridException e) {
			e.printStackTrace();
		}
		return soundCallerRing.toString();
	}

	public String getPauseCallSound() throws TelephonyServiceException {
		if (soundPauseCall == null) {
			return null;
		}
		try {
			MFWUtil.checkSoundFileFormat(soundPauseCall);
		} catch (PhoneGridException e) {
			e.printStackTrace();
		}
		return soundPauseCall.toString();
	}

	public String getResumeCallSound() throws TelephonyServiceException {
		if (soundResumeCall == null) {
			return null;
		}
		try {
			MFWUtil.checkSoundFileFormat(soundResumeCall);
		} catch (PhoneGridException e) {
			e.printStackTrace();
		}
		return soundResumeCall.toString();
	}

	/**
	 * Returns the cached name from setRingDevice or setAudioDevices, which is null until one of
	 * them has stored a value.
	 */
	public String getRingDevice() throws TelephonyServiceException {
		try {
			return currentRingDevice;
		} catch (Throwable e) {
			LOGGER.logp(Level.WARNING, CNAME, "getRingDevice", e.getMessage(), e);
			throw new TelephonyServiceException(e);
		}
	}

	public String getSpeakerDevice() throws TelephonyServiceException {
		try {
			return plcmJniService.getCurrentSpeakerDevice();
		} catch (Throwable e) {
			LOGGER.logp(Level.WARNING, CNAME, "getSpeakerDevice", e.getMessage(), e);
			throw new TelephonyServiceException(e);
		}
	}

	/**
	 * Besides the rule in the comment below, the adapter is asked only when hasVideo() is true,
	 * and a null answer from it also becomes an empty list.
	 */
	public List getSupportedAudioCodecs() throws TelephonyServiceException {
		// query device via the adapter, if present to determine list at runtime
		// otherwise return an empty list

		List list = null;
		if (hasVideo()) {
			try {
				list = this.serviceAdapter.getSupportedAudioCodecs();
			} catch (Throwable e) {
				LOGGER.logp(Level.WARNING, CNAME, "getSupportedAudioCodecs", e.getMessage(), e);
			}
		}
		if (list == null) {
			list = new ArrayList(0);
		}
		return list;
	}

	/**
	 * Fixed two-entry list from Arrays.asList, so callers cannot add or remove entries.
	 */
	public List getSupportedSoundFileTypes() {
		return Arrays.asList("*.wav", "*.mp3");
	}

	public boolean isAlertSoundsEnabled() throws TelephonyServiceException {
		return enabledAlertSounds;
	}

	/**
	 * Always false here, since startAudioTest and stopAudioTest change no state.
	 */
	public boolean isAudioTestInProgress() throws TelephonyServiceException {
		return false;
	}

	public boolean isVoiceActivityDetectionEnabled() throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);

	}

	/**
	 * Calls configureDevices first, then plays the stored incoming ring through the native player,
	 * passing true and 10 where the one-shot play(String) passes false and 0; with no ring set,
	 * nothing plays and nothing is thrown.
	 */
	public void playIncomingRing() throws TelephonyServiceException {
		this.configureDevices();
		if (soundCalleeRing != null) {
			if (soundCalleeRing.getAbsolutePath() != null) {
				plcmJniService.playSoundFile(soundCalleeRing.getAbsolutePath(), true, 10);
			}
		}
	}

	/**
	 * Mirrors playIncomingRing with the outgoing ring file and the same native arguments.
	 */
	public void playOutgoingRing() throws TelephonyServiceException {

		this.configureDevices();
		if (soundCallerRing != null) {
			if (soundCallerRing.getAbsolutePath() != null) {
				plcmJniService.playSoundFile(soundCallerRing.getAbsolutePath(), true, 10);
			}
		}
	}

	/**
	 * This is the only native sound-file stop call this class makes, so it is also what ends a
	 * sound started by playOutgoingRing or play(String).
	 */
	public void stopIncomingRing() throws TelephonyServiceException {
		plcmJniService.stopSoundFilePlay();
	}

	public void setAlertSoundsEnabled(boolean enabled) throws TelephonyServiceException {
		enabledAlertSounds = enabled;
		dispatchEvent(enabledAlertSounds ? "alertSoundsEnabled" : "alertSoundsDisabled");
	}

	public void setAudioCodec(String codec) throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);

	}

	public void setAudioPort(String port) throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}

	/**
	 * The format check runs before the assignment, so a rejected file leaves the previous sound in
	 * place; a null path makes the File constructor throw, and that also surfaces as
	 * TelephonyServiceException.
	 */
	public void setBusySound(String path) throws TelephonyServiceException {
		try {
			File tmp = new File(path);
			MFWUtil.checkSoundFileFormat(tmp);
			soundBusyCall = tmp;
		} catch (Throwable e) {
			LOGGER.logp(Level.WARNING, CNAME, "setBusySound", e.getMessage(), e);
			throw new TelephonyServiceException(e);
		}
	}

	/**
	 * Same validate-then-store rule as setBusySound, applied to the sound for a caller joining.
	 */
	public void setCallerJoinedSound(String path) throws TelephonyServiceException {
		try {
			File tmp = new File(path);
			MFWUtil.checkSoundFileFormat(tmp);
			soundJoinCall = tmp;
		} catch (Throwable e) {
			LOGGER.logp(Level.WARNING, CNAME, "setCallerJoinedSound", e.getMessage(), e);
			throw new TelephonyServiceException(e);
		}
	}

	public void setCallerLeftSound(String path) throws TelephonyServiceException {
		try {
			File tmp = new File(path);
			MFWUtil.checkSoundFileFormat(tmp);
			soundLeaveCall = tmp;
		} catch (Throwable e) {
			LOGGER.logp(Level.WARNING, CNAME, "setCallerLeftSound", e.getMessage(), e);
			throw new TelephonyServiceException(e);
		}
	}

	public void setHangUpSound(String path) throws TelephonyServiceException {
		try {
			File tmp = new File(path);
			MFWUtil.checkSoundFileFormat(tmp);
			soundHangUpCall = tmp;
		} catch (Throwable e) {
			LOGGER.logp(Level.WARNING, CNAME, "setHangUpSound", e.getMessage(), e);
			throw new TelephonyServiceException(e);
		}
	}

	/**
	 * Validated file becomes the sound played by playIncomingRing.
	 */
	public void setIncomingRingSound(String path) throws TelephonyServiceException {
		try {
			File tmp = new File(path);
			MFWUtil.checkSoundFileFormat(tmp);
			soundCalleeRing = tmp;
		} catch (Throwable e) {
			LOGGER.logp(Level.WARNING, CNAME, "setIncomingRingSound", e.getMessage(), e);
			throw new TelephonyServiceException(e);
		}
	}

	public void setMicrophoneDevice(String device) {
	}

	/**
	 * Validated file becomes the sound played by playOutgoingRing.
	 */
	public void setOutgoingRingSound(String path) throws TelephonyServiceException {
		try {
			File tmp = new File(path);
			MFWUtil.checkSoundFileFormat(tmp);
			soundCallerRing = tmp;
		} catch (Throwable e) {
			LOGGER.logp(Level.WARNING, CNAME, "setOutgoingRingSound", e.getMessage(), e);
			throw new TelephonyServiceException(e);
		}
	}

	public void setPauseCallSound(String path) throws TelephonyServiceException {
		try {
			File tmp = new File(path);
			MFWUtil.checkSoundFileFormat(tmp);
			soundPauseCall = tmp;
		} catch (Throwable e) {
			LOGGER.logp(Level.WARNING, CNAME, "setPauseCallSound", e.getMessage(), e);
			throw new TelephonyServiceException(e);
		}

	}

	public void setResumeCallSound(String path) throws TelephonyServiceException {
		try {
			File tmp = new File(path);
			MFWUtil.checkSoundFileFormat(tmp);
			soundResumeCall = tmp;
		} catch (Throwable e) {
			LOGGER.logp(Level.WARNING, CNAME, "setResumeCallSound", e.getMessage(), e);
			throw new TelephonyServiceException(e);
		}
	}

	/**
	 * Only stores the name and fires ringDeviceChanged with it; the native ring device is switched
	 * by setAudioDevices, not here.
	 */
	public void setRingDevice(String device) throws TelephonyServiceException {
		currentRingDevice = device;
		dispatchEvent("ringDeviceChanged", device);

	}

	public void setSpeakerDevice(String device) throws TelephonyServiceException {
	}

	public void setVoiceActivityDetectionEnabled(boolean enabled) throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}

	public void startAudioTest() throws TelephonyServiceException {
	}

	public void stopAudioTest() throws TelephonyServiceException {
	}

	public void decreaseMicrophoneVolume() throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}

	public void decreaseSpeakerVolume() throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}

	public Object getFeature(String feature) throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}

	/**
	 * The native level is on a 0 to 256 scale and is divided by 256, e.g. a native value of 192 is
	 * returned as 0.75; the capability check makes this throw when hasAudio() is false.
	 */
	public double getMicrophoneVolume() throws TelephonyServiceException {
		if (!isCapabilitySupported("microphoneVolume")) {
			throw new UnsupportedCapabilityException(Errors.unsupported_capability);
		} else {
			try {
				return plcmJniService.getMicrohoneVoulme() / 256d;
			} catch (Throwable e) {
				LOGGER.logp(Level.WARNING, CNAME, "getMicrophoneVolume", e.getMessage(), e);
				throw new TelephonyServiceException(e);
			}
		}
	}

	/**
	 * Same 0 to 256 scaling as getMicrophoneVolume, e.g. a native 128 is returned as 0.5; without
	 * audio devices the final throw is reached.
	 */
	public double getSpeakerVolume() throws TelephonyServiceException {
		if (isCapabilitySupported("speakerVolume")) {
			try {
				return plcmJniService.getSpeakerVoulme() / 256d;
			} catch (Throwable e) {
				LOGGER.logp(Level.WARNING, CNAME, "getSpeakerVolume", e.getMessage(), e);
				throw new TelephonyServiceException(e);
			}
		}
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}

	public void increaseMicrophoneVolume() throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}

	public void increaseSpeakerVolume() throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}

	/**
	 * Most names are reported as supported without asking the adapter; microphoneBoost,
	 * microphoneVolume and speakerVolume depend on hasAudio(), and any unknown or null name yields
	 * false.
	 */
	public boolean isCapabilitySupported(String capability) {
		// TODO: if the feature is DeviceAdapter impl specific call the adapter
		// for capability

		if ("alerts".equals(capability)) {
			return true;
		} else if ("audioFile".equals(capability)) {
			return true;
		} else if ("audioTest".equals(capability)) {
			return true;
		} else if ("microphoneDevice".equals(capability)) {
			return true;
		} else if ("speakerDevice".equals(capability)) {
			return true;
		} else if ("microphoneBoost".equals(capability)) {
			return hasAudio();
		} else if ("microphoneVolume".equals(capability)) {
			return hasAudio();

		} else if ("muteSpeaker".equals(capability)) {
			return true;
		} else if ("ringDevice".equals(capability)) {
			return true;
		} else if ("soundBusy".equals(capability)) {
			return true;
		} else if ("soundHangup".equals(capability)) {
			return true;
		} else if ("soundPause".equals(capability)) {
			return true;
		} else if ("soundResume".equals(capability)) {
			return true;
		} else if ("soundRingIn".equals(capability)) {
			return true;
		} else if ("soundRingOut".equals(capability)) {
			return true;
		} else if ("bitRate".equals(capability)) {
			return true;
		} else if ("cameraDevice".equals(capability)) {
			return true;
		} else if ("displayDevice".equals(capability)) {
			return true;
		} else if ("frameRate".equals(capability)) {
			return true;
		} else if ("getVideoPort".equals(capability)) {
			return true;
		} else if ("localVideoPreview".equals(capability)) {
			return true;
		} else if ("resolution".equals(capability)) {
			return true;
		} else if ("duration".equals(capability)) {
			return true;
		} else if ("getPosition".equals(capability)) {
			return true;
		} else if ("scaleVolume".equals(capability)) {
			return true;
		} else if ("setStartPosition".equals(capability)) {
			return true;
		} else if ("setVideoPort".equals(capability)) {
			return true;
		} else if ("speakerVolume".equals(capability)) {
			return hasAudio();
		} else if ("playIncomingRing".equals(capability)) {
			return true;
		} else if ("videoCodec".equals(capability)) {
			return true;
		} else if ("featureId".equals(capability)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reports the flag stored by setDoNotDisturb; no event or native call is involved.
	 */
	public boolean isDoNotDisturb() throws TelephonyServiceException {
		return dndMode;
	}

	/**
	 * oss and usePulseAudio are read from the plugin preferences, restartRequired from this
	 * controller, and enableVideoAutotune is always true; any other name throws
	 * InvalidParameterException.
	 */
	public boolean isFeatureEnabled(String feature) throws TelephonyServiceException {
		boolean flag = false;
		if (feature.equals("oss")) {
			flag = PhonegridPlugin.getDefault().getPluginPreferences().getBoolean("oss");
		} else if (feature.equals("usePulseAudio")) {
			flag = PhonegridPlugin.getDefault().getPluginPreferences().getBoolean("usePulseAudio");
		} else if (feature.equals("restartRequired")) {
			flag = restartRequired;
		} else if (feature.equals("enableVideoAutotune")) { 
			flag = true;
		} else {
			throw new InvalidParameterException(Errors.invalid_parameter);
		}

		return flag;
	}

	public boolean isMicrophoneBoostEnabled() throws TelephonyServiceException {
		return false;
	}

	public boolean isMicrophoneMuted() throws TelephonyServiceException {
		return this.mutedMicrophoneFlag;
	}

	public boolean isSpeakerMuted() throws TelephonyServiceException {
		return this.mutedSpeakerFlag;
	}

	public void muteMicrophone() throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}

	/**
	 * Only records the flag and fires speakerMuted; no native mute call is made here.
	 */
	public void muteSpeaker() throws TelephonyServiceException {
		mutedSpeakerFlag = true;
		dispatchEvent("speakerMuted");
	}

	public void setDoNotDisturb(boolean enabled) throws TelephonyServiceException {
		dndMode = enabled;
	}

	/**
	 * The value is converted with Boolean.parseBoolean(value.toString()), so "TRUE" gives true
	 * while "yes" or "1" give false; usePulseAudio with a null value is rejected as an invalid
	 * parameter.
	 */
	public void setFeature(String feature, Object value) throws TelephonyServiceException {
		if (feature.equals("oss")) {
			setFeatureEnabled(feature, Boolean.parseBoolean(value.toString()));
		} else if (feature.equals("usePulseAudio") && value != null) {
			setFeatureEnabled(feature, Boolean.parseBoolean(value.toString()));
		} else {
			throw new InvalidParameterException(Errors.invalid_parameter);
		}

	}

	/**
	 * Reads both previous preferences before writing, because whether a restart is needed depends
	 * on them; preference errors are logged as SEVERE and not rethrown, so a failed save is
	 * invisible to the caller.
	 */
	public void setFeatureEnabled(String feature, boolean enabled) throws TelephonyServiceException {
		if (feature.equals("oss")) {

			try {
				/* get previous settings */
				boolean preOSS = PhonegridPlugin.getDefault().getPluginPreferences().getBoolean("oss");
				boolean preUsePulseAudio = PhonegridPlugin.getDefault().getPluginPreferences()
						.getBoolean("usePulseAudio");
				
				if (OSUtils.isLinux()) {
					/*
					 * on Linux the change requires a service restart to take effect
					 */
					if (!preOSS || preUsePulseAudio) {
						// Example on Linux: oss previously false, so turning it on sets
						// restartRequired; with oss previously true and usePulseAudio false the
						// flag is left as is. Nothing in this class sets it back to false.
						restartRequired = true;
					}
				}
				
				// The new value is written and then saved, so it persists beyond this session.
				PhonegridPlugin.getDefault().getPluginPreferences().setValue(feature, enabled);
				PhonegridPlugin.getDefault().savePluginPreferences();

			} catch (Throwable e) {
				LOGGER.logp(Level.SEVERE, CNAME, "setFeature", e.getMessage(), e);
			}
		} else if (feature.equals("usePulseAudio")) {
			try {
				/* get previous settings */
				boolean preUsePulseAudio = PhonegridPlugin.getDefault().getPluginPreferences()
						.getBoolean("usePulseAudio");
				boolean preOSS = PhonegridPlugin.getDefault().getPluginPreferences().getBoolean("oss");

				if (OSUtils.isLinux()) {
					/*
					 * on Linux the change requires a service restart to take effect
					 */
					if (!preUsePulseAudio || preOSS) {
						// Mirror of the oss rule: a restart is flagged when PulseAudio was
						// previously off or OSS was previously on.
						restartRequired = true;
					}
				}
				
				/* set the new pref */
				PhonegridPlugin.getDefault().getPluginPreferences().setValue(feature, enabled);
				PhonegridPlugin.getDefault().savePluginPreferences();

			} catch (Throwable e) {
				LOGGER.logp(Level.SEVERE, CNAME, "setFeature", e.getMessage(), e);
			}
		} else {
			throw new InvalidParameterException(Errors.invalid_parameter);
		}

	}

	/**
	 * Gated on the microphoneVolume capability, i.e. on hasAudio(); it fires the boost event and
	 * stores no boost state here.
	 */
	public void setMicrophoneBoostEnabled(boolean enabled) throws TelephonyServiceException {
		if (isCapabilitySupported("microphoneVolume")) {
			dispatchEvent(enabled ? "microphoneBoostEnabled" : "microphoneBoostDisabled");

		} else {
			throw new UnsupportedCapabilityException(Errors.unsupported_capability);
		}
	}

	/**
	 * The value is capped at 1.0 and scaled to 0 to 256 with truncation, e.g. 0.5 becomes 128 and
	 * 1.5 becomes 256.
	 */
	public void setMicrophoneVolume(double volume) throws TelephonyServiceException {
		if (isCapabilitySupported("microphoneVolume")) {
			try {
				plcmJniService.setMicrophoneVolume((int) (256 * Math.min(volume, 1.0)));
			} catch (Throwable e) {
				LOGGER.logp(Level.WARNING, CNAME, "setMicrophoneVolume", e.getMessage(), e);
				throw new TelephonyServiceException(e);
			}

		} else {
			throw new UnsupportedCapabilityException(Errors.unsupported_capability);
		}
	}

	public void setSpeakerVolume(double volume) throws TelephonyServiceException {

		if (isCapabilitySupported("speakerVolume")) {
			try {
				// Negative volumes are clamped to 0 before scaling, so the native value always
				// lies in 0 to 256; e.g. 0.3 becomes 76 after truncation.
				if (volume < 0) {
					volume = 0;
				}
				plcmJniService.setSpeakerVolume((int) (256 * Math.min(volume, 1.0)));

			} catch (Throwable e) {
				LOGGER.logp(Level.WARNING, CNAME, "setSpeakerVolume", e.getMessage(), e);
				throw new TelephonyServiceException(e);
			}
		} else {
			throw new UnsupportedCapabilityException(Errors.unsupported_capability);
		}
	}

	// used to set camera related settings
	public void showProperties() throws TelephonyServiceException
	{

		LOGGER.entering(CNAME, "showProperties");

		// Opens the native camera property dialog; the argument 0 is passed as is.
		plcmJniService.showCameraProperties(0);

	}

	public void unmuteMicrophone() throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}

	/**
	 * Clears the flag set by muteSpeaker and fires speakerUnmuted; no native call.
	 */
	public void unmuteSpeaker() throws TelephonyServiceException {
		this.mutedSpeakerFlag = false;
		dispatchEvent("speakerUnmuted");
	}

	public List<String> getAvailableCameraDevices() throws TelephonyServiceException {

		try {
			return plcmJniService.getAvailableCameraDevices();
		} catch (Throwable e) {
			LOGGER.logp(Level.WARNING, CNAME, "getAvailableCameraDevices", e.getMessage(), e);
			throw new TelephonyServiceException(e);
		}
	}

	/**
	 * Always an empty list, so no camera is ever reported as unavailable.
	 */
	public List<String> getUnavailableCameraDevices() throws TelephonyServiceException {
		return new ArrayList<String>(0);
	}

	/**
	 * Returns fixed display names rather than querying the native layer.
	 */
	public List getAvailableDisplayDevices() throws TelephonyServiceException {
		return Arrays.asList("Test display 1", "Test display 2");
	}

	/** Video bit rate in kbps */
	private int _bitRate = 384;

	/** Frame rate in frames per second */
	private int _frameRate = 0;

	/**
	 * Get the bitrate of the video stream
	 * 
	 * @throws TelephonyServiceException
	 */
	public int getBitRate() throws TelephonyServiceException {
		// Delegates with a null call id; the per-call variant returns the stored bit rate, which
		// starts at 384 and changes through setBitRate.
		return this.getBitRate(null);
	}

	/**
	 * Get the bitrate of the video stream for a call
	 * 
	 * @throws TelephonyServiceException
	 */
	public int getBitRate(CallId id) throws TelephonyServiceException {
		// TODO needs an adapter impl
		return _bitRate;
	}

	/**
	 * Not wrapped in try/catch like the other native getters, so a runtime exception from the
	 * native service reaches the caller unwrapped.
	 */
	public String getCameraDevice() throws TelephonyServiceException {
		return plcmJniService.getCurrentCameraDevice();
	}

	public String getDisplayDevice() throws TelephonyServiceException {
		return _display;
	}

	public int getFrameRate() throws TelephonyServiceException {
		return _frameRate;
	}

	public int getFrameRate(CallId id) throws TelephonyServiceException {
		return _frameRate;
	}

	/**
	 * Uses the id of the default community from CommunityUtil.
	 */
	public VideoResolution getResolution() throws TelephonyServiceException {
		return getResolution(CommunityUtil.getDefaultCommunity().getId());
	}

	/**
	 * Fills the resolution cache when it is empty. The selected resolution is returned when one
	 * is set, otherwise a new 352x288 instance.
	 */
	public VideoResolution getResolution(String communityId) throws TelephonyServiceException {
		VideoResolution resolution = null;
		// A refresh runs when either the selection or the cache is null; once a resolution is
		// selected and the cache is filled, no adapter call is made.
		if (selectedVideoResolution == null || resolutions == null) {
			getSupportedResolutions();
		}
		if (selectedVideoResolution != null) {
			return selectedVideoResolution;
		}

		// Default returned while no resolution has been selected: 352x288 with a matching
		// description.
		resolution = DeviceFactoryInternal.getInstanceInternal().createVideoResolution();
		resolution.setDescription("CIF 352x288@15fps 384kbps");
		resolution.setWidth(352);
		resolution.setHeight(288);

		return resolution;
	}

	/**
	 * Always a new 352x288 instance, independent of any resolution chosen through setResolution.
	 */
	public VideoResolution getResolution(CallId id) throws TelephonyServiceException {

		VideoResolution resolution = null;
		resolution = DeviceFactoryInternal.getInstanceInternal().createVideoResolution();
		resolution.setDescription("CIF 352x288@15fps 384kbps");
		resolution.setWidth(352);
		resolution.setHeight(288);
		return resolution;
	}

	public List<Integer> getSupportedBitRates() throws TelephonyServiceException {
		return getSupportedBitRates(null);
	}

	/**
	 * Fixed list in this unsorted order; the ArrayList created first is replaced by the fixed-size
	 * Arrays.asList result.
	 */
	public List<Integer> getSupportedBitRates(CallId id) throws TelephonyServiceException {
		List<Integer> list = new ArrayList<Integer>();
		list = Arrays.asList(1024, 2048, 48, 192, 384, 320, 256, 512, 128, 4096, 768, 64, 1472, 32);
		return list;
	}

	/**
	 * Get the supported list of video rates for the current device
	 * 
	 * @throws TelephonyServiceException
	 */

	public List getSupportedFrameRates() throws TelephonyServiceException {
		// Always returns a new empty list.
		List list = null;
		if (list == null) {
			list = new ArrayList(0);
		}
		return list;
	}

	public List getSupportedResolutions() throws TelephonyServiceException {
		// return a list of VideoResolutions that is supported by the current
		// device
		if (hasVideo()) {
			try {
				// The cache is replaced only on success, so after an adapter error the previous
				// list, possibly null, is returned.
				resolutions = this.serviceAdapter.getSupportedResolutions();
			} catch (Throwable e) {
				LOGGER.logp(Level.WARNING, CNAME, "getSupportedResolutions", e.getMessage(), e);
			}
		}
		return resolutions;
	}

	/**
	 * Always returns a new empty list, while getVideoCodec reports the stored codec name.
	 */
	public List getSupportedVideoCodecs() throws TelephonyServiceException {
		List list = null;
		if (list == null) {
			list = new ArrayList(0);
		}
		return list;
	}

	public String getVideoCodec() throws TelephonyServiceException {

		return _codec;
	}

	public String getVideoPort() throws TelephonyServiceException {

		return _port;
	}

	public boolean isLocalPreviewInProgress() throws TelephonyServiceException {
		return _previewInProgress;
	}

	public boolean isVideoTestInProgress() throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}

	/**
	 * Stores the value, pushes it into the inherited video properties and then fires
	 * videoBitRateChanged.
	 */
	public void setBitRate(int bitRate) throws TelephonyServiceException {

		_bitRate = bitRate;
		getVideoProperties().setSelectedBitRate(_bitRate);
		dispatchEvent("videoBitRateChanged");
	}

	/**
	 * Switches the camera in the native service first; the event fires only if that call returns
	 * normally.
	 */
	public void setCameraDevice(String cameraDevice) throws TelephonyServiceException {
		plcmJniService.setCameraDevice(cameraDevice);
		dispatchEvent("cameraDeviceChanged");
	}

	public void setDisplayDevice(String displayDevice) throws TelephonyServiceException {
		_display = displayDevice;
		dispatchEvent("displayDeviceChanged");
	}

	/**
	 * Only stored and announced; unlike setBitRate, the video properties are not updated.
	 */
	public void setFrameRate(int frameRate) throws TelephonyServiceException {

		_frameRate = frameRate;

		dispatchEvent("videoFrameRateChanged");
	}

	/**
	 * A null resolution is ignored with no event; otherwise the video properties get the width and
	 * height before the selection is stored and listeners are told.
	 */
	public void setResolution(VideoResolution resolution) throws TelephonyServiceException {
		if (resolution != null) {

			this.getVideoProperties().updateResolution(resolution.getWidth(), resolution.getHeight());
			this.selectedVideoResolution = resolution;

			// Notify listeners of an event
			dispatchEvent("videoResolutionChanged");
		}
	}

	/**
	 * The cast requires an instance of the internal VideoResolution subtype; any other
	 * implementation makes it throw ClassCastException.
	 */
	public void setResolution(com.ibm.collaboration.realtime.telephony.device.VideoResolution resolution)
			throws TelephonyServiceException {

		VideoResolution vresolution = (VideoResolution) resolution;
		this.setResolution(vresolution);
	}

	public void setVideoCodec(String videoCodec) throws TelephonyServiceException {

		_codec = videoCodec;
		dispatchEvent("videoCodecChanged");

	}

	public void setVideoPort(String videoPort) throws TelephonyServiceException {

		_port = videoPort;

		dispatchEvent("videoPortChanged");

	}

	/**
	 * Height is passed before width, in the native method's parameter order; a null canvas raises
	 * NullPointerException, which is logged and wrapped like native failures.
	 */
	public void startLocalPreview(Canvas canvas) throws TelephonyServiceException {
		try {
			int height = canvas.getBounds ().height;
			int width = canvas.getBounds().width;
			
			plcmJniService.localCameraPreview(canvas, height, width);
			_previewInProgress = true;
			// Notify listeners of an event
			dispatchEvent("beginLocalVideoPreview");
		} catch (Throwable e) {
			LOGGER.logp(Level.WARNING, CNAME, "startLocalPreview", e.getMessage(), e);
			throw new TelephonyServiceException(e);
		}
	}

	public void startVideoTest() throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}

	/**
	 * If the native stop fails, the exception is rethrown before the flag is cleared, so
	 * isLocalPreviewInProgress still reports true.
	 */
	public void stopLocalPreview() throws TelephonyServiceException {
		try {
			plcmJniService.stopLocalCameraPreview();
		} catch (Throwable e) {
			LOGGER.logp(Level.WARNING, CNAME, "stopLocalPreview", e.getMessage(), e);
			throw new TelephonyServiceException(e);
		}
		_previewInProgress = false;
		// Notify listeners of an event
		dispatchEvent("endLocalVideoPreview");
	}

	public void stopVideoTest() throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}

	/**
	 * Convenience form for events that name no device.
	 */
	private void dispatchEvent(String eventType) throws TelephonyServiceException {
		dispatchEvent(eventType, null);
	}

	/**
	 * This method notifies a DeviceEvent listener of an event and logs it.
	 * 
	 * @param eventType
	 *            - type of the event
	 * @param device
	 *            - device specific to the event
	 * @throws TelephonyServiceException
	 */
	private void dispatchEvent(String eventType, String device) throws TelephonyServiceException {
		DeviceEvent event = DeviceFactory.getInstance().createDeviceEvent();
		event.setEventType(eventType);
		event.setDeviceName(device);
		dispatchEvent(event);

		// Logs after dispatching, and builds the message only when FINE is enabled, so the string
		// is not assembled otherwise.
		if (LOGGER.isLoggable(Level.FINE)) {
			String msg = new StringBuffer().append("eventType=").append(eventType).append(" device=").append(device)
					.toString();

			LOGGER.logp(Level.FINE, CNAME, "dispatchEvent", msg);
		}
	}

	/**
	 * Marks a restart as needed before notifying listeners; details are attached only when a
	 * message is given.
	 */
	private void dispatchErrorEvent(String eventType, int errCode, String deviceName, String message)
			throws TelephonyServiceException {
		
		// after a device error the service must be restarted to get newly initialized devices
		restartRequired = true;
		
		DeviceEvent event = DeviceFactory.getInstance().createDeviceEvent();
		event.setEventType(eventType);
		event.setDeviceName(deviceName);
		if (message != null) {
			event.setDetails(message);
		}
		dispatchEvent(event);
	}

	/**
	 * Builds a resolution from parts without parsing or validating them.
	 */
	private VideoResolution getVideoResolution(String description, int width, int height) {
		VideoResolution retVal = DeviceFactoryInternal.getInstanceInternal().createVideoResolution();
		retVal.setDescription(description);
		retVal.setWidth(width);
		retVal.setHeight(height);
		return retVal;
	}

	/**
	 * Parses descriptions of three space-separated tokens, e.g. "CIF 352x288@15fps 384kbps": the
	 * middle token "352x288@15fps" gives x at 3 so width 352, then @ at 7 so height 288; a token
	 * without digits there makes parseInt throw NumberFormatException.
	 */
	private VideoResolution getVideoResolution(String description) throws TelephonyServiceException {
		VideoResolution retVal = null;
		if (description != null && description.contains(" ")) {
			String[] arr = description.split(" ");
			if (arr != null && arr.length == 3) {
				int width = -1;
				int height = -1;

				String widthHeight = arr[1].toLowerCase();
				int xIndex = widthHeight.indexOf('x');
				if (xIndex != -1) {
					width = Integer.parseInt(widthHeight.substring(0, xIndex));
				}
				int atIndex = widthHeight.indexOf('@', xIndex);
				if (xIndex != -1 && atIndex != -1) {
					height = Integer.parseInt(widthHeight.substring(xIndex + 1, atIndex));
				}
				if (width != -1 && height != -1) {
					retVal = getVideoResolution(description, width, height);
				}
			}
		}

		// When parsing gives no result, the description is matched exactly against the supported
		// resolutions, and null is returned if none matches.
		if (retVal == null) {
			List list = getSupportedResolutions();
			VideoResolution vres = null;
			for (int index = 0; index < list.size(); index++) {
				vres = (VideoResolution) list.get(index);
				if (vres.getDescription().equals(description)) {
					retVal = vres;
					break;
				}
			}
		}

		return retVal;
	}

	/**
	 * Example: width 352, height 288, bitrate 384, fps 15 give "352x288@15fps 384kbps", two tokens
	 * with no leading label.
	 */
	private String getVideoResolutionDescription(int width, int height, int bitrate, int fps) {
		return new StringBuffer().append(width).append('x').append(height).append('@').append(fps).append("fps ")
				.append(bitrate).append("kbps").toString();
	}

	/**
	 * Falls back to the current frame rate; for token "352x288@15fps", @ is at 7, so parsing
	 * starts at 8 and ends before "fps" at 10, giving 15. Without an @ the index becomes 0 and the
	 * whole prefix is parsed.
	 */
	private int getVideoResolutionFrameRate(String description) {
		int fps = _frameRate;
		if (description != null && description.contains(" ")) {
			String[] arr = description.split(" ");
			for (int i = 0; i < arr.length; i++) {
				String token = arr[i];
				int atIndex = token.indexOf('@');
				int fpsIndex = token.indexOf("fps");
				if (fpsIndex != -1) {
					fps = Integer.parseInt(token.substring(++atIndex, fpsIndex));
					break;
				}
			}
		}
		return fps;
	}

	/**
	 * Falls back to the current bit rate; the first token containing "kbps" supplies the digits
	 * before it, e.g. "384kbps" gives 384.
	 */
	private int getVideoResolutionBitRate(String description) {
		int bitrate = _bitRate;
		if (description != null && description.contains(" ")) {
			String[] arr = description.split(" ");
			for (int i = 0; i < arr.length; i++) {
				String token = arr[i];
				int kbpsIndex = token.indexOf("kbps");
				if (kbpsIndex != -1) {
					bitrate = Integer.parseInt(token.substring(0, kbpsIndex));
					break;
				}
			}
		}
		return bitrate;
	}

	/**
	 * A single-element list holding the current phone device, so it is never empty.
	 */
	public List getAvailablePhoneDevices() throws TelephonyServiceException {
		return Arrays.asList(getPhoneDevice());
	}

	public CallForwardingOptions getCallForwardingOptions() throws TelephonyServiceException {
		return callForwardingOptions;
	}

	/**
	 * Falls back to a fixed default name while no phone device has been set.
	 */
	public String getPhoneDevice() throws TelephonyServiceException {
		return phoneDevice != null ? phoneDevice : "Sametime-Softphone";
	}

	public boolean isCallForwardingEnabled() throws TelephonyServiceException {
		return enableCallForwarding;
	}

	public boolean isMessageWaiting() throws TelephonyServiceException {
		return messageWaiting;
	}

	public void setCallForwardingEnabled(boolean enable) throws TelephonyServiceException {
		this.enableCallForwarding = enable;
	}

	public void setCallForwardingOptions(CallForwardingOptions options) throws TelephonyServiceException {
		this.callForwardingOptions = options;
	}

	public void setMessageWaiting(boolean messageWaiting) throws TelephonyServiceException {
		this.messageWaiting = messageWaiting;
	}

	public void setPhoneDevice(String phoneDevice) throws TelephonyServiceException {
		this.phoneDevice = phoneDevice;
	}

	public Canvas getCanvas() {
		return _canvas;
	}

	/**
	 * Always -1, the same value getDuration(String) returns for an accepted file.
	 */
	public long getDuration() throws TelephonyServiceException {
		return -1L;
	}

	/**
	 * The check looks for ".mp3" or ".wav" anywhere in the name, so "a.wav.bak" passes; accepted
	 * names return -1, rejected ones throw PhoneGridException(35), and that, like a null name, is
	 * wrapped in TelephonyServiceException.
	 */
	public long getDuration(String fileName) throws TelephonyServiceException {
		long duration = -1L;
		try {
			// only mp3 and wav files are accepted
			if (fileName.indexOf(".mp3") == -1 && fileName.indexOf(".wav") == -1) {
				throw new PhoneGridException(35);
			}
			return duration;
		} catch (Throwable e) {
			LOGGER.logp(Level.WARNING, CNAME, "getDuration", e.getMessage(), e);
			throw new TelephonyServiceException(e);
		}
	}

	public String getFileName() {
		return null;
	}

	/**
	 * Built lazily with only "*.wav", and the same mutable Vector is returned on each call, so a
	 * caller's changes are seen by later callers.
	 */
	public List getSupportedAudioFileTypes() throws TelephonyServiceException {
		if (_fileTypes == null) {
			_fileTypes = new Vector();
			_fileTypes.add("*.wav");
		}
		return _fileTypes;
	}

	public List getSupportedFileTypes() throws TelephonyServiceException {
		return getSupportedAudioFileTypes();
	}

	public List getSupportedVideoFileTypes() throws TelephonyServiceException {
		return null;
	}

	public boolean isPaused() {
		return _paused;
	}

	public boolean isPlaying() {
		return false;
	}

	/**
	 * Only sets the flag; stop() is what clears it.
	 */
	public void pause() throws TelephonyServiceException {
		try {
			_paused = true;
		} catch (Throwable e) {
			LOGGER.logp(Level.WARNING, CNAME, "pause", e.getMessage(), e);
			throw new TelephonyServiceException(e);
		}
	}

	/**
	 * Stops any earlier playback and its job first, then schedules a StopJob to run after
	 * STOP_JOB_SCHEDULE_TIME ms.
	 */
	public void play(InputStream stream) throws TelephonyServiceException {
		stop();
		try {
			stopJob = new StopJob("Stop Job");
			stopJob.schedule(STOP_JOB_SCHEDULE_TIME);
		} catch (Throwable e) {
			LOGGER.logp(Level.WARNING, CNAME, "play", e.getMessage(), e);
			throw new TelephonyServiceException(e);
		}
	}

	/**
	 * A null name is skipped without error; otherwise devices are configured and the file is
	 * played once through the native player.
	 */
	public void play(String fileName) throws TelephonyServiceException {
		try {
			LOGGER.entering(CNAME, "play");
			LOGGER.fine("FIle Name :: " + fileName);
			if (fileName != null) {
				this.configureDevices();
				plcmJniService.playSoundFile(fileName, false, 0);
			}
		} catch (Throwable e) {
			LOGGER.logp(Level.WARNING, CNAME, "play", e.getMessage(), e);
			throw new TelephonyServiceException(e);
		}
	}

	public void play(String fileName, long startPosition) throws TelephonyServiceException {
	}

	public void play(InputStream stream, long startPosition) throws TelephonyServiceException {
		play(stream, startPosition, Integer.MAX_VALUE);
	}

	/**
	 * Same stop-then-schedule sequence as play(InputStream); the start and end positions do not
	 * change it.
	 */
	public void play(InputStream stream, long startPosition, long endPosition) throws TelephonyServiceException {
		stop();
		try {
			stopJob = new StopJob("Stop Job");
			stopJob.schedule(STOP_JOB_SCHEDULE_TIME);
		} catch (Throwable e) {
			LOGGER.logp(Level.WARNING, CNAME, "play", e.getMessage(), e);
			throw new TelephonyServiceException(e);
		}
	}

	public void resume() throws TelephonyServiceException {
	}

	public void setCanvas(Canvas canvas) throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}

	/**
	 * Cancels the pending StopJob if any, then resets the pause flag and pause position; a failed
	 * cancel is rethrown before that reset.
	 */
	public void stop() throws TelephonyServiceException {
		try {
			if (stopJob != null) {
				stopJob.cancel();
			}
		} catch (Throwable e) {
			LOGGER.logp(Level.WARNING, CNAME, "stop", e.getMessage(), e);
			throw new TelephonyServiceException(e);
		}
		_paused = false;
		_currentPausePosition = 0L;
	}

	public long getPosition() throws TelephonyServiceException {
		return _currentPostion;
	}

	public double getVolumeScaling() throws TelephonyServiceException {
		return volume_scaling;
	}

	/**
	 * The double is narrowed to float, so very small differences in the scale can be lost.
	 */
	public void setVolumeScaling(double scaling) throws TelephonyServiceException {
		try {
			volume_scaling = (float) scaling;
		} catch (Throwable e) {
			LOGGER.logp(Level.WARNING, CNAME, "setVolumeScaling", e.getMessage(), e);
			throw new TelephonyServiceException(e);
		}
	}

	/** Stops playback once the player is no longer playing, otherwise checks again later. */
	class StopJob extends Job {
		public StopJob(String name) {
			super(name);
		}

		/**
		 * While isPlaying() is true the job reschedules itself every STOP_JOB_SCHEDULE_TIME ms;
		 * since isPlaying() returns false in this class, the first run calls stop(), which cancels
		 * this same job.
		 */
		protected IStatus run(IProgressMonitor monitor) {
			if (!isPlaying()) {
				try {
					stop();
				} catch (TelephonyServiceException e) {
					LOGGER.logp(Level.WARNING, CNAME, "StopJob", e.getMessage(), e);
				}
			} else {
				schedule(STOP_JOB_SCHEDULE_TIME);
			}
			return Status.OK_STATUS;
		}
	}

	public void playMP3FileLocally(String fileName) throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_audio_type);
	}

	/**
	 * Runs the device check only once per controller and caches the result in audioProps;
	 * synchronized so concurrent first calls do not both query the native service.
	 */
	public synchronized boolean hasAudio() {
		if (audioProps == null) {
			audioProps = "";
			boolean supportedPlatform = OSUtils.platformSupportsAudio();
			if (supportedPlatform) {
				List micDevices = null;
				List speakerDevices = null;
				try {
					micDevices = getAvailableMicrophoneDevices();
					speakerDevices = getAvailableSpeakerDevices();
				} catch (Throwable e) {
					LOGGER.logp(Level.SEVERE, CNAME, "hasAudio", e.getMessage(), e);
				}
				// Either a microphone or a speaker is enough, e.g. one microphone and no speakers
				// still counts as audio; device query errors leave both lists null and lead to the
				// warning branch.
				if ((micDevices != null && micDevices.size() >= 1)
						|| (speakerDevices != null && speakerDevices.size() >= 1)) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("available mic_devs=").append(micDevices);
					buffer.append(" speaker_devs=").append(speakerDevices);
					audioProps = buffer.toString();
				} else {
					String msg = NLS.bind(LogMessages.warn_unable_find_required_audio_devices, micDevices,
							speakerDevices);
					LOGGER.logp(Level.WARNING, CNAME, "hasAudio", msg);
				}
			}
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.logp(Level.FINE, CNAME, "hasAudio",
						"supportedPlatform=" + supportedPlatform + " audioProps=" + audioProps);
			}
		}
		// True only when the check above found devices.
		return audioProps.length() > 0;
	}

	/**
	 * Asks the platform on each call and caches nothing, unlike hasAudio.
	 */
	public synchronized boolean hasVideo() {
		return OSUtils.platformSupportsVideo();
	}

	public boolean isVideoSupported() {
		return hasVideo();
	}

	public void configureDevices() {
	}

	/**
	 * Microphone and speaker are always passed to the native service, while the ring device is
	 * applied and cached only when it is non-null and not "", so an empty value keeps the previous
	 * ring device.
	 */
	public void setAudioDevices(String microphoneDevice, String speakerDevice, String ringDevice) {
		plcmJniService.setAudioDevices(microphoneDevice, speakerDevice);
		if (ringDevice != null && !ringDevice.equals("")) {
			plcmJniService.setRingDevice(ringDevice);
			currentRingDevice = ringDevice;
		}
	}

	/**
	 * Same native query and error wrapping as the other device lists, for ring output devices.
	 */
	public List<String> getAvailableRingDevices() throws TelephonyServiceException {
		try {
			return plcmJniService.getAvailableRingDevices();
		} catch (Throwable e) {
			LOGGER.logp(Level.WARNING, CNAME, "getAvailableRingDevices", e.getMessage(), e);
			throw new TelephonyServiceException(e);
		}
	}

}
