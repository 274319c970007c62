/*
 * Exposes the native media framework (MFWNative) to the UI through a single lazily created
 * instance. Building that instance loads the native library, registers the MFWCallBack object,
 * runs a load-mode check on Windows, and then loads the framework with a key/value settings map
 * and starts a background job that copies certificates. Most public methods log their arguments
 * and pass them to the matching native call. Video and window work is posted to the SWT display
 * thread, so those methods return before the native call runs. The only shared state is a cached
 * video-layout list keyed by call ID and meeting flag, plus a single-thread executor for the
 * certificate copy.
 */
package com.ibm.collaboration.realtime.telephony.mfw.jni;

import com.ibm.collaboration.realtime.telephony.mfw.dto.MFWCallDTO;
import com.ibm.collaboration.realtime.telephony.mfw.dto.MFWSIPRegistrationDTO;
import com.ibm.collaboration.realtime.telephony.mfw.exception.MFWException;
import com.ibm.collaboration.realtime.telephony.mfw.sip.MFWCallManager;
import com.ibm.collaboration.realtime.telephony.mfw.util.MFWUtil;
import com.ibm.collaboration.realtime.telephony.softphone.Activator;
import com.ibm.collaboration.realtime.telephony.softphone.util.LoggingUtil;
import com.ibm.collaboration.realtime.telephony.softphone.util.Util;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.util.OSUtils;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

/**
 * The service class to expose the JNI layers to UI layer. This is a singleton class.
 */

public class MFWJNIService
{

	/**
	 * Shared MFW logger; CNAME is the source class name in every entering and exiting record.
	 */
	private static final Logger LOGGER = LoggingUtil.LOGGERMFW;
	private static final String CNAME = MFWJNIService.class.getName();
	/**
	 * Only startCertCopyJob submits work here, so each copy job runs on one background thread in
	 * the order it was submitted.
	 */
	private ExecutorService executorService = Executors.newSingleThreadExecutor();

	/**
	 * Set on the first getInstance call and returned by every later call.
	 */
	private static MFWJNIService jniService;
	/**
	 * Layout names last returned by getAllowedVideoLayouts; layoutsCallID and layoutsMeetingFlag
	 * hold the arguments they were fetched for.
	 */
	private List<String> availableVideoLayouts = null;
	private int layoutsCallID;
	private boolean layoutsMeetingFlag;

	public static MFWJNIService getInstance()
	{
		LOGGER.entering(CNAME, "getInstance");
		// The first call runs the constructor, which does all native loading. An exception thrown
		// during that loading leaves jniService null, so a later call tries the whole load again.
		if (jniService == null)
		{
			jniService = new MFWJNIService();
		}
		LOGGER.exiting(CNAME, "getInstance");
		return jniService;
	}

	/**
	 * Private, so getInstance is the only way to get an instance.
	 */
	private MFWJNIService()
	{
		LOGGER.entering(CNAME, "MFWJNIService");
		initialize();
		LOGGER.exiting(CNAME, "MFWJNIService");
	}

	/**
	 * The steps run in a fixed order: load the library before any MFWNative call, register the
	 * callback, run the Windows-only load-mode check, then load the framework.
	 */
	private void initialize()
	{
		LOGGER.entering(CNAME, "initialize");

		if (OSUtils.isMac())
		{
			StringBuffer pathBuf = new StringBuffer();
			// The library is found inside the bundle. On an x86_64 Mac this builds
			// "os/macosx/x86_64/libstmfwsoftphone.dylib"; with any other osgi.arch value the
			// architecture folder is left out.
			pathBuf.append("os/").append(Platform.getOS()).append("/");
			if ("x86_64".equalsIgnoreCase(System.getProperty("osgi.arch")))
			{
				pathBuf.append("x86_64").append("/");
			}
			pathBuf.append("libstmfwsoftphone");
			pathBuf.append(".dylib");

			String libPath = pathBuf.toString();
			// The Activator's package name is used as the bundle symbolic name to look up.
			Bundle bundle = Platform.getBundle(Activator.class.getPackage().getName());
			URL libURL = FileLocator.find(bundle, new Path(libPath), null);
			// FileLocator.find returns null when the file is not in the bundle; this branch then
			// loads nothing.
			if (libURL != null)
			{
				URL localURL = null;
				try
				{
					// resolve turns the bundle-relative URL into a local file URL, so getPath
					// gives a filesystem path that System.load accepts.
					localURL = FileLocator.resolve(libURL);
				} catch (IOException e)
				{
					e.printStackTrace();
				}

				System.load(localURL.getPath());
			}
		} else
		{
			// loadLibrary maps the base name to the platform file name, for example
			// stmfwsoftphone.dll on Windows or libstmfwsoftphone.so on Linux, and searches
			// java.library.path for it.
			System.loadLibrary("stmfwsoftphone");
		}

		setPLCMCallBack();
		// A RuntimeException from setMFWLoadMode ends the constructor here, so the framework is
		// never loaded.
		if (OSUtils.isWin32())
		{
			setMFWLoadMode();
		}
		loadPLCMFramework();

		LOGGER.exiting(CNAME, "initialize");
	}

	/**
	 * 
	 * This method shall be used to setup the MFW layers.
	 * 
	 */
	public int loadPLCMFramework()
	{
		// Also called from initialize. Each call sends a fresh settings map to the native loader
		// and submits another certificate-copy job. It returns the native error code unchanged.
		LOGGER.entering(CNAME, "loadPLCMFramework");

		HashMap<String, String> valueSet = new HashMap<String, String>();

		// for MFW logging
		valueSet.put("LogLevel", MFWUtil.getMFWLogLevel());
		// user agent
		String userAgent = MFWUtil.getProperty("UserAgent");
		valueSet.put("UserAgent", userAgent);

		String mfwLogPath = System.getProperty("rcp.data");
		// Adds "logs/" with one separator: "/data" and "/data/" both become "/data/logs/". When
		// rcp.data is unset, the map holds null for LogFilePath.
		if (mfwLogPath != null)
		{
			if (mfwLogPath.endsWith("/"))
			{
				mfwLogPath = mfwLogPath + "logs/";
			} else
			{
				mfwLogPath += "/" + "logs/";
			}
		}

		LOGGER.fine(CNAME + " " + "loadPLCMFramework" + " " + "MFW logs will be written at :: " + mfwLogPath);
		valueSet.put("LogFilePath", mfwLogPath);

		// The plugin state folder is given a trailing slash so that file names can be appended;
		// ".../state" becomes ".../state/".
		String sipInstanceIdPath = TelephonyUIPlugin.getDefault().getStateLocation().makeAbsolute().toString();
		if (sipInstanceIdPath != null)
		{
			if (!sipInstanceIdPath.endsWith("/"))
			{
				sipInstanceIdPath += "/";
			}
		}
		valueSet.put("sipinstanceidpath", sipInstanceIdPath);
		LOGGER.fine("SIP InstanceId will be stored at :: " + sipInstanceIdPath);

		// mfw device file setting
		String deviceFilePath = sipInstanceIdPath + "mfwdevices.properties";
		MFWUtil.makeDeviceFileValidation(deviceFilePath);
		valueSet.put("preferredDeviceFilePath", deviceFilePath);

		// set the selected device at MFW level
		valueSet.put("advancePreferredDeviceSetting", "true");

		LOGGER.fine("devices preferences will be stored at :: " + deviceFilePath);

		// qos file path
		String qosFilePath = MFWUtil.getAbsoluteQosFilePath();
		valueSet.put("qosFile", qosFilePath);

		LOGGER.fine("qos file path :: " + qosFilePath);

		// DisableAGC
		String DisableAGC = MFWUtil.getProperty("DisableAGC");
		// The value is normalized so the native side only ever gets "true" or "false". "TRUE"
		// becomes "true", "yes" becomes "false", and a missing or empty property becomes "false".
		if (DisableAGC != null && !DisableAGC.equals(""))
		{
			valueSet.put("DisableAGC", Boolean.valueOf(DisableAGC).toString());
		} else
		{
			valueSet.put("DisableAGC", Boolean.FALSE.toString());
		}
		LOGGER.fine("loadPLCMFramework with KVList :: " + valueSet.toString());

		// The certificate-copy job is started whatever error code the native load returns.
		int error = MFWNative.loadPLCMFramework(valueSet);
		startCertCopyJob();
		LOGGER.exiting(CNAME, "loadPLCMFramework");
		return error;

	}

	private void setPLCMCallBack()
	{
		LOGGER.entering(CNAME, "setPLCMCallBack");
		// Registers the MFWCallBack singleton with the native side. initialize does this before
		// the framework is loaded.
		MFWNative.setPLCMCallBack(MFWCallBack.getInstance());
		LOGGER.exiting(CNAME, "setPLCMCallBack");
	}

	/**
	 * 
	 * Handles the SIP registration functionality.
	 * 
	 * @param dto MFWSIPRegistrationDTO
	 * @return int Error code
	 */
	public int registerUserAgent(MFWSIPRegistrationDTO dto)
	{
		LOGGER.entering(CNAME, "registerUserAgent");
		// Returns the native registration error code; no exiting record is logged.
		return MFWNative.registerUserAgent(dto);
	}

	/**
	 * 
	 * <p>
	 * Answer an incoming call
	 * </p>
	 * 
	 * @param callType - Video or audio
	 * @param encryptionKey
	 * @return int Call ID / Error code
	 */
	public int answer(int callId, int callType, String encryptionKey, String cryptoSuite1, String authToken)
	{
		LOGGER.entering(CNAME, "answer");
		// The encryption key and auth token are passed to the native side but left out of the log
		// line.
		LOGGER.fine("answer :: callId :: " + callId + " callMode:: " + callType + " cryptoSuite::" + cryptoSuite1);
		return MFWNative.answer(callId, callType, encryptionKey, cryptoSuite1, authToken);
	}

	/**
	 * <p>
	 * Decline an incoming call
	 * </p>
	 * 
	 * @param callId call ID
	 * 
	 * @return int 0 call declined, or error number
	 */
	public int decline(int callId)
	{
		LOGGER.entering(CNAME, "decline");
		// Returns the native result directly.
		return MFWNative.decline(callId);
	}

	/**
	 * 
	 * <p>
	 * Destroy the media stream and then signal stack to end the call
	 * </p>
	 * 
	 * @return int Call state / Error code
	 */
	public int disconnect(int callId)
	{
		LOGGER.entering(CNAME, "disconnect");

		LOGGER.fine("disconnect callId :: " + callId);
		// Returns the native call state or error code directly.
		return MFWNative.disconnect(callId);
	}

	public int startVideo(final int callId, final Canvas remoteCanvas, final Canvas localCanvas)
	{
		// Always returns 1 at once. The canvas handle is read, the native video started and the
		// resize listener added later, all on the display thread.
		System.out.println("******* Thread start video1:" + Thread.currentThread().getId());
		LOGGER.entering(CNAME, "startVideo");

		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				int handler = Util.getControlHandle(remoteCanvas);
				MFWNative.startVideo(callId, handler);
				// Registered after the native start, so later resizes of the remote canvas are
				// forwarded for this callId.
				MFWUtil.addResizeListener(remoteCanvas, callId);
			}
		});
		return 1;

	}

	/**
	 * 
	 * <p>
	 * Stops the remote video stream of the call, if it has a remote canvas
	 * </p>
	 * 
	 * @return int always 1
	 */

	public int stopVideo(final int callId)
	{
		LOGGER.entering(CNAME, "stopVideo");
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				// The call is looked up by its ID as a string. An unknown call, or one with no
				// remote canvas, is skipped without any native call.
				MFWCallDTO call = MFWCallManager.getCallManager().getMFWCallDTO(String.valueOf(callId));
				if (call != null && call.getRemoteCanvas() != null)
				{
					System.out.println("stopVideo :: callId" + callId);
					MFWNative.stopVideo(callId);
				}
			}

		});

		return 1;
	}

	public void showLocalVideo(int callId)
	{
		LOGGER.entering(CNAME, "showLocalVideo");
		// Passed straight to the native side; no result is returned.
		MFWNative.showLocalVideo(callId);
	}

	public void hideLocalVideo(int callId)
	{
		LOGGER.entering(CNAME, "hidetLocalVideo");
		MFWNative.hideLocalVideo(callId);
	}

	/**
	 * Returns a list of the audio out devices reported by MFW.
	 * 
	 * @return list of String containing MFW device handler and device name
	 */
	public List<String> getAvailableAudioOutDevices() throws MFWException
	{
		LOGGER.entering(CNAME, "getAvailableAudioOutDevices");
		// Each device-list getter returns null, not an empty list, when the native string is null
		// or empty. Callers must check for null.
		List<String> deviceArray = null;

		try
		{
			String devices = MFWNative.getAvailableAudioOutDevices();
			LOGGER.fine("Audio devices list from MFW :: " + devices);

			if (devices != null && !devices.equals(""))
			{
				deviceArray = MFWUtil.parseDeviceAsList(devices);
			}
		} catch (Exception e)
		{
			// Any failure, including one from parsing, is logged as SEVERE and rethrown wrapped in
			// MFWException.
			LOGGER.logp(Level.SEVERE, CNAME, "getAvailableAudioOutDevices", e.toString(), e);
			throw new MFWException(e);
		}
		return (deviceArray);
	}

	/**
	 * @return list of String containing MFW device handler and device name
	 */
	public List<String> getAvailableMicrophoneDevices() throws MFWException
	{
		LOGGER.entering(CNAME, "getAvailableMicrophoneDevices");
		List<String> deviceArray = null;

		try
		{
			String devicesAsString = MFWNative.getAvailableMicrophoneDevices();
			LOGGER.fine("microphone devices list from MFW :: " + devicesAsString);
			// Comparing with equalsIgnoreCase against "" is the same as an emptiness test.
			if (devicesAsString != null && !devicesAsString.equalsIgnoreCase(""))
			{
				deviceArray = MFWUtil.parseDeviceAsList(devicesAsString);
			}
		} catch (Exception e)
		{
			LOGGER.logp(Level.SEVERE, CNAME, "getAvailableMicrophoneDevices", e.toString(), e);
			throw new MFWException(e);
		}

		return (deviceArray);
	}

	/**
	 * Returns a list of the camera devices reported by MFW.
	 * 
	 * @return list of String containing MFW device handler and device name
	 */
	public List<String> getAvailableCameraDevices() throws MFWException
	{
		LOGGER.entering(CNAME, "getAvailableCameraDevices");
		List<String> deviceArray = null;

		try
		{
			String devicesAsString = MFWNative.getAvailableCameraDevices();
			LOGGER.fine("camera devices list from MFW :: " + devicesAsString);

			if (devicesAsString != null && !devicesAsString.equalsIgnoreCase(""))
			{
				deviceArray = MFWUtil.parseDeviceAsList(devicesAsString);
			}
		} catch (Exception e)
		{
			LOGGER.logp(Level.SEVERE, CNAME, "getAvailableCameraDevices", e.toString(), e);
			throw new MFWException(e);
		}
		return (deviceArray);
	}

	/**
	 * 
	 * @param deviceHandlerString String containing MFW device handler and device name
	 * @return err MFW error code
	 */
	public int setRingDevice(String deviceHandlerString)
	{
		LOGGER.entering(CNAME, "setRingDevice");
		LOGGER.fine("ringDevice :: " + deviceHandlerString);

		// The device string is split into a two-element array. Element 1 goes to the native call
		// before element 0, and setAudioDevices and setCameraDevice use the same order.
		String arr[] = MFWUtil.separateDeviceMFWString(deviceHandlerString);
		int err = MFWNative.setRingDevices(arr[1], arr[0]);

		return err;
	}

	/**
	 * 
	 * @param speakerDevice String containing MFW device handler and device name
	 * @param microphoneDevice String containing MFW device handler and device name
	 * @return err MFW error code
	 */
	public int setAudioDevices(String speakerDevice, String microphoneDevice)
	{
		LOGGER.entering(CNAME, "setAudioDevices");

		LOGGER.fine("microphoneDevice :: " + microphoneDevice);
		LOGGER.fine("speakerDevice :: " + speakerDevice);

		int err = 0;
		String micDevice[] = MFWUtil.separateDeviceMFWString(microphoneDevice);
		String sptDevice[] = MFWUtil.separateDeviceMFWString(speakerDevice);
		// The microphone pair is passed first and the speaker pair second, each with element 1
		// before element 0.
		err = MFWNative.setAudioDevices(micDevice[1], micDevice[0], sptDevice[1], sptDevice[0]);

		return err;
	}

	/**
	 * 
	 * @param cameraDeviceHandle String containing MFW device handler and device name
	 * @return err MFW error code
	 */
	public int setCameraDevice(String cameraDeviceHandle)
	{
		LOGGER.entering(CNAME, "setCameraDevice");
		LOGGER.fine("cameraDeviceHandle :: " + cameraDeviceHandle);

		System.out.println("cameraDeviceHandle :: " + cameraDeviceHandle);

		// Split like the ring and audio device strings, with element 1 passed first.
		String arr[] = MFWUtil.separateDeviceMFWString(cameraDeviceHandle);
		int err = MFWNative.setCameraDevice(arr[1], arr[0]);

		return err;
	}

	/**
	 * 
	 * @param displayDevice display device passed to MFW
	 * @return err MFW error code
	 */
	public int setDisplayDevice(String displayDevice)
	{
		LOGGER.entering(CNAME, "setDisplayDevice");
		// The display device string is passed through unsplit.
		return MFWNative.setDisplayDevice(displayDevice);
	}

	/**
	 * Shows the local camera preview in the given canvas.
	 * 
	 * @param canvas canvas in which the local video is rendered
	 * @param x width of the local video
	 * @param y height of the local video
	 * @return value returned by MFW
	 */
	public int localCameraPreview(Canvas canvas, int x, int y)
	{
		LOGGER.entering(CNAME, "localCameraPreview");

		// x and y are passed on as the preview width and height.
		int width = x;
		int height = y;
		// The native side gets the canvas's native control handle, not the SWT object.
		int handle1 = Util.getControlHandle(canvas);
		return MFWNative.localCameraPreview(handle1, width, height);
	}

	/**
	 * Stop the local video preview
	 * 
	 * @return nRet
	 */
	public int stopLocalCameraPreview()
	{
		LOGGER.entering(CNAME, "stopLocalPreview");
		// Stops the preview without any canvas or call argument.
		return MFWNative.stopLocalCameraPreview();
	}

	/**
	 * Releases renderer window by giving Id of previously renderer Window
	 * 
	 * @param windowId Windows ID
	 * @param rendererId Renderer ID
	 * @return err MFW error code
	 */
	public int releaseWindowRenderer(int windowId, int rendererId)
	{
		LOGGER.entering(CNAME, "releaseWindowRenderer");
		// Returns the native error code.
		return MFWNative.releaseWindowRenderer(windowId, rendererId);
	}

	/**
	 * Gets the output speaker volume.
	 * 
	 * @return output volume as integral value
	 */
	public int getSpeakerVoulme()
	{

		// The volume getters and setters print to standard output instead of the logger and return
		// the native value unchanged.
		int speakerVol = MFWNative.getSpeakerVolume();
		System.out.println("speaker : " + speakerVol);
		return speakerVol;
	}

	/**
	 * Gets the input microphone volume.
	 * 
	 * @return input volume as integral value
	 */
	public int getMicrohoneVoulme()
	{
		int micVol = MFWNative.getMicrophoneVolume();
		System.out.println("microho : " + micVol);
		return micVol;
	}

	/**
	 * Sets the speaker volume.
	 * 
	 * @param volume is the output volume as integral value.
	 * @return MFW error code
	 */
	public int setSpeakerVolume(int volume)
	{
		System.out.println("speaker volume :: " + volume);
		return MFWNative.setSpeakerVolume(volume);
	}

	/**
	 * Sets the microphone volume.
	 * 
	 * @param volume is the input volume as integral value.
	 * @return MFW error code
	 */
	public int setMicrophoneVolume(int volume)
	{
		System.out.println("setMicrophoneVolume :: " + volume);
		return MFWNative.setMicrophoneVolume(volume);
	}

	/**
	 * Mutes the microphone.
	 * 
	 * @param mute true to mute; false to unmute.
	 * @return MFW error code
	 */
	public int muteMicrohone(int callHandler, boolean mute)
	{
		LOGGER.entering(CNAME, "muteMicrohone");
		LOGGER.fine("muteMicrohone :: " + mute);
		// The call handler picks the call whose microphone is muted or unmuted.
		return MFWNative.muteMicrohone(callHandler, mute);
	}

	/**
	 * Pauses or stop the local or remote video.
	 * 
	 * @param pause true to pause video video; false to unpause.
	 * @return MFW error code
	 */

	public int pauseVideo(String remoteUri, boolean pause)
	{
		// A remoteUri that is not numeric makes Integer.parseInt throw NumberFormatException, so
		// the native pause is never reached.
		LOGGER.entering(CNAME, "pauseVideo");
		LOGGER.fine("pauseVideo :: " + pause);

		Integer.parseInt(remoteUri);
		return MFWNative.pauseVideo(pause);
	}

	public void unregisterUserAgent(String registrationID)
	{
		LOGGER.entering(CNAME, "unregisterUserAgent");
		LOGGER.fine("unregisterUserAgent :: " + registrationID);
		// Unregisters by registration ID and returns nothing.
		MFWNative.unRegsiterUserAgent(registrationID);
	}

	public void unInitializeMFW()
	{
		LOGGER.entering(CNAME, "unInitializeMFW");
		LOGGER.fine("unInitializeMFW :: ");
		// Calls the native uninitialize; the singleton instance stays in place.
		MFWNative.unInitialize();
	}

	public void playSoundFile(String sourceType, boolean record, int time)
	{
		LOGGER.entering(CNAME, "playSoundFile");
		// The "Start playing" message is logged only after the native call returns.
		MFWNative.playSoundFile(sourceType, record, time);
		LOGGER.fine("Start playing sound file");
	}

	public void stopSoundFilePlay()
	{
		LOGGER.entering(CNAME, "stopSoundFilePlay");
		// Stops sound playback; the message is logged after the native call returns.
		MFWNative.stopPlayingSoundFile();
		LOGGER.fine("Stoped playing sound file");
	}

	public void holdCall(String callID)
	{
		LOGGER.entering(CNAME, "holdCall");
		LOGGER.fine("hold the call ::" + callID);

		// A non-numeric callID throws NumberFormatException before the hold is sent.
		int n_callID = Integer.parseInt(callID);

		MFWNative.holdCall(n_callID);

	}

	public void resumeCall(String callID)
	{
		LOGGER.entering(CNAME, "resumeCall");
		LOGGER.fine("Resume the call :: " + callID);

		int n_callID = Integer.parseInt(callID);

		// wait before resuming the call
		try
		{
			// Blocks the calling thread for 3000 ms before resuming. If the sleep is interrupted,
			// the stack trace is printed and the resume still goes ahead.
			Thread.currentThread().sleep(3000);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		MFWNative.resumeCall(n_callID);

	}

	public void remoteVideoRefresh(final int callID, final int count)
	{
		// Posted to the display thread, so the method returns before the native refresh runs.
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				System.out.println("remoteVideoRefresh:: callID" + callID + " count ::" + count);

				MFWNative.remoteVideoRefresh(callID, count);
			}
		});
	}

	public void remoteVideoResolutionChanged(final int callID, final int streamID, final int width, final int height)
	{
		// Stream ID, width and height are passed to the native side on the display thread.
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				LOGGER.fine("remoteVideoResolutionChanged:: callID" + callID);
				MFWNative.remoteVideoResolutionChanged(callID, streamID, width, height);
			}
		});
	}

	public void redrawLocalStream(final int localCavasHandle, final int width, final int height)
	{
		// The local canvas is passed as an int handle rather than a Canvas.
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				LOGGER.fine("redrawLocalStream:: canvashandle:width:height::" + localCavasHandle + ":" + width + ":" + height);
				MFWNative.redrawLocalStream(localCavasHandle, width, height);
			}
		});
	}

	public void remoteVideoStatusChanged(final int callID, final int streamID)
	{
		// Posted to the display thread like the other remote-stream updates.
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				System.out.println("remoteVideoStatusChanged:: callID" + callID + " streamID ::" + streamID);
				MFWNative.remoteVideoStatusChanged(callID, streamID);
			}
		});
	}

	public void refreshActiveSpeaker(final int callID, final int streamID)
	{
		// The active-speaker refresh runs later on the display thread.
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				System.out.println("refreshActiveSpeaker:: callID" + callID + " streamID ::" + streamID);
				MFWNative.refreshActiveSpeaker(callID, streamID);
			}
		});
	}

	public void changeCallMode(String callHandler, int mode)
	{
		LOGGER.entering(CNAME, "changeCallMode");
		LOGGER.fine("changeCallMode :: callId:: " + callHandler + " callMode :: " + mode);
		// A non-numeric callHandler throws NumberFormatException before the mode change is sent.
		MFWNative.changeCallMode(Integer.parseInt(callHandler), mode);
	}

	public List<String> getAllowedVideoLayouts(final int callID, final boolean isMeetingFlag)
	{
		LOGGER.entering(CNAME, "getAllowedVideoLayouts");
		LOGGER.fine("availableVideoLayouts before:: " + availableVideoLayouts);

		// Layouts are fetched while the cached list is null or empty. Once it is filled, the
		// same list is returned only for the same callID and meeting flag.
		if (availableVideoLayouts == null || availableVideoLayouts.size() == 0 || layoutsCallID != callID || layoutsMeetingFlag != isMeetingFlag)
		{
			// syncExec blocks the caller until the display thread has stored the new list and its
			// key, so the return below sees fresh data. For example, call 5 without meeting
			// fetches, a repeat call 5 without meeting returns the cache, and call 7 fetches again
			// and rekeys.
			Display.getDefault().syncExec(new Runnable()
			{
				public void run()
				{
					availableVideoLayouts = parseJSONString(MFWNative.getAllowedVideoLayouts(callID, isMeetingFlag));
					layoutsCallID = callID;
					layoutsMeetingFlag = isMeetingFlag;
				}
			});

		}
		
		LOGGER.fine("availableVideoLayouts after:: " + availableVideoLayouts);

		// The cached list itself is returned, so a caller that changes it changes the cache.
		return availableVideoLayouts;

	}

	private List<String> parseJSONString(String dataDurl)
	{
		List<String> videoLayoutList = new ArrayList<String>();
		try
		{
			// Expects a shape such as {"layout":[{"name":"A"},{"name":"B"}]}, which yields
			// ["A","B"]. A missing "layout" key causes a NullPointerException that is caught. A
			// parse failure causes an IOException that is also caught. In both cases the names
			// collected so far are returned, often none.
			JSONArray videoLayoutArray = (JSONArray) JSONObject.parse(dataDurl).get("layout");
			for (int i = 0; i < videoLayoutArray.size(); i++)
			{
				JSONObject obj = (JSONObject) videoLayoutArray.get(i);
				String layoutType = (String) obj.get("name");
				videoLayoutList.add(layoutType);
			}
			return videoLayoutList;
		} catch (NullPointerException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		return videoLayoutList;

	}

	public void setVideoLayout(final int callID, final String layout)
	{
		LOGGER.entering(CNAME, "setVideoLayout");
		// Posted to the display thread; the exiting record can be logged before the native layout
		// change runs.
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				LOGGER.fine("setVideoLayout by display thread");
				MFWNative.setVideoLayout(callID, layout);
				LOGGER.fine("setVideoLayout exit by display thread");
			}
		});
		LOGGER.exiting(CNAME, "setVideoLayout");
	}
	
	public void startCollectionMediaStats(int callID)
	{
		LOGGER.entering(CNAME, "startCollectionMediaStats");
		// Starts native media statistics collection for the call.
		MFWNative.startCollectingMediaStats(callID);
		LOGGER.exiting(CNAME,"startCollectionMediaStats");
	}
	
	public void sendDTMF(String keyCode, int callID)
	{
		LOGGER.entering(CNAME, "sendDTMF");
		// The key code string is turned into an int through MFWUtil before it is sent.
		MFWNative.sendDTMFKey(MFWUtil.stringtoInt(keyCode),callID);
		LOGGER.exiting(CNAME,"sendDTMF");
	}
	
	public void stopCollectingMediaStats(int callID)
	{
		LOGGER.entering(CNAME, "stopCollectingMediaStats");
		// Stops the native media statistics collection started above.
		MFWNative.stopCollectingMediaStats(callID);
		LOGGER.exiting(CNAME,"stopCollectingMediaStats");
	}
	
	public void showCameraProperties(int callID)
	{
		LOGGER.entering(CNAME, "showCameraProperties");
		// Shows the camera properties for the call through the native side.
		MFWNative.showCameraProperties(callID);
		LOGGER.exiting(CNAME,"showCameraProperties");
	}
	public void removeAllStreams(final int callId)
	{
		LOGGER.entering(CNAME, "removeAllStreams");
		// Stream removal runs later on the display thread.
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				MFWNative.removeAllStreams(callId);
			}
		});

		LOGGER.exiting(CNAME,"removeAllStreams");
	}
	public void attachVideoStreams(final int callId, final Canvas remoteCanvas)
	{
		LOGGER.entering(CNAME, "attachVideoStreams");
		// Unlike startVideo, this runs on the calling thread. The canvas is stored on the call's
		// DTO so that stopVideo and stopVideoAtCallModeChanged then find a remote canvas and stop
		// video.
		MFWCallDTO call = MFWCallManager.getCallManager().getMFWCallDTO(String.valueOf(callId));
		if (call != null)
		{
			call.setRemoteCanvas(remoteCanvas);
		}		
		int handler = Util.getControlHandle(remoteCanvas);
		// Child windows are rebuilt under the new canvas handle, and a resize listener is added
		// for this call.
		MFWNative.recreateChildWindows(callId, handler);
		MFWUtil.addResizeListener(remoteCanvas, callId);
		LOGGER.exiting(CNAME,"attachVideoStreams");
	}
	public void detachVideoStreams(int callId)
	{
		LOGGER.entering(CNAME, "detachVideoStreams");		
		// Destroys the call's native child windows at once, on the calling thread.
		MFWNative.destroyChildWindows(callId);
		LOGGER.exiting(CNAME,"detachVideoStreams");
	}
	
	public void updateCookieHeader(String registrationID, String LTPAToken)
	{
		// Only the registration ID is logged; the token goes to the native side without being
		// logged.
		LOGGER.info("updateCookieHeader :: regId :: " + registrationID);
		MFWNative.updateCookieHeader(registrationID, LTPAToken);
	}
	
	
	public void setCertificateChoice(String alias, int keyStoreType, int errorOptionSelected)
	{
		// Passes the chosen alias, key store type and error option straight to the native side.
		MFWNative.setCertificateChoice(alias, keyStoreType, errorOptionSelected);
	}
	
	public String getCurrentMicrophoneDevice()
	{
		// The current-device getters print the native value to standard output and return it
		// unchanged.
		String microphone =  MFWNative.getCurrentMicrophoneDevice();
		System.out.println("getCurrentMicrophoneDevice :: " + microphone);
		return microphone;
	}
	
	public String getCurrentSpeakerDevice()
	{
		String speaker =  MFWNative.getCurrentSpeakerDevice();
		System.out.println("getCurrentSpeakerDevice :: " + speaker);
		return speaker;
	}
	
	public String getCurrentCameraDevice()
	{
		String camera = MFWNative.getCurrentCameraDevice();
		System.out.println("getCurrentCameraDevice :: " + camera);
		return camera;
	}
	
	
	private void startCertCopyJob()
	{
		// Runs on the executor thread, so loadPLCMFramework has already returned.
		executorService.submit(new Runnable()
		{
			public void run()
			{
				// When the plugin cert URL is null, nothing is copied.
				URL sourcePath = MFWUtil.getAbsolutePluginCertPath();
				URL sourceURL = null;
				if (sourcePath != null)
				{
					try
					{
						sourceURL = FileLocator.resolve(sourcePath);
						String pluginCertsPath = sourceURL.getPath();
						// On Windows a resolved path such as "/C:/app/certs/" loses its leading
						// slash and becomes "C:/app/certs/". Linux and macOS keep the absolute
						// form.
						if(pluginCertsPath != null && pluginCertsPath.startsWith("/") && !OSUtils.isLinux() && !OSUtils.isMac())
						{
							pluginCertsPath = pluginCertsPath.substring(1, pluginCertsPath.length());
						}
						
						String sipInstanceIdPath = TelephonyUIPlugin.getDefault().getStateLocation().makeAbsolute().toString();
						if (sipInstanceIdPath != null)
						{
							// The destination becomes the state folder plus "certs" with one
							// separator: ".../state" and ".../state/" both give ".../state/certs".
							if (!sipInstanceIdPath.endsWith("/"))
							{
								sipInstanceIdPath += "/certs";
							}
							else if(sipInstanceIdPath != null && sipInstanceIdPath.endsWith("/"))
							{
								sipInstanceIdPath += "certs";
							}
						}
						
						MFWUtil.copyDirectory(pluginCertsPath, sipInstanceIdPath);
					} catch (IOException e)
					{
						// An IOException here is logged. The framework load has already
						// returned by the time this runs.
						LOGGER.logp(Level.SEVERE, CNAME, "startCertCopyJob", e.toString(), e);
					}
				}
			}
		});
	}
	
	public int stopVideoAtDisconnect(final int callId , final MFWCallDTO dto)
	{
		// Logs under the name "stopVideo", as stopVideoAtCallModeChanged also does.
		LOGGER.entering(CNAME, "stopVideo");
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				try{
					// Uses the DTO passed in instead of a lookup. The native stop always runs
					// first, and the resize listener is then removed only while the canvas still
					// exists. Any exception, such as one caused by a null dto, is logged as a
					// warning.
					MFWNative.stopVideo(callId);
					Canvas remoteCav = dto.getRemoteCanvas();
					if(remoteCav != null && !remoteCav.isDisposed())
					{
						ControlListener controlListener = dto.getContorlListner();
						remoteCav.removeControlListener(controlListener);
					}
				}catch(Exception e)
				{
					LOGGER.warning("stopVideoAtDisconnect :: "+e);
				}
			}

	
		});	
		return 1;
	}
	
	public void rejectSUTLiteCall(String fpccLiteCallId, String userAddress)
	{
		LOGGER.entering(CNAME,"rejectSUTLiteCall");
		LOGGER.fine("rejectSUTLiteCall sutliteID:: " + fpccLiteCallId + " destinationURI :: " + userAddress);
		// Passes the lite call ID and the user address to the native reject and returns nothing.
		MFWNative.rejectSUTLiteCall(fpccLiteCallId, userAddress);
	}
	
	public int stopVideoAtCallModeChanged(final int callId)
	{
		LOGGER.entering(CNAME, "stopVideo");
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				// Same lookup-and-skip rule as stopVideo: only calls with a remote canvas are
				// stopped.
				MFWCallDTO call = MFWCallManager.getCallManager().getMFWCallDTO(String.valueOf(callId));
				if (call != null && call.getRemoteCanvas() != null)
				{
					System.out.println("stopVideoAtCallModeChanged :: callId" + callId);
					MFWNative.stopVideo(callId);
				}
			}

		});
	
		return 1;
	}
	
	/**
	 * Returns a list of the ring devices reported by MFW.
	 * 
	 * @return list of String containing MFW device handler and device name
	 */
	public List<String> getAvailableRingDevices() throws MFWException
	{
		// Same null-on-empty and exception-wrapping rules as the other device-list getters.
		LOGGER.entering(CNAME, "getAvailableRingDevices");
		List<String> deviceArray = null;

		try
		{
			String devices = MFWNative.getAvailableRingDevices();
			LOGGER.fine("Ring devices list from MFW :: " + devices);

			if (devices != null && !devices.equals(""))
			{
				deviceArray = MFWUtil.parseDeviceAsList(devices);
			}
		} catch (Exception e)
		{
			LOGGER.logp(Level.SEVERE, CNAME, "getAvailableRingDevices", e.toString(), e);
			throw new MFWException(e);
		}
		return (deviceArray);
	}
	
	public int startFPCCCall(String regId, String destinationAddress, int callMode)
	{
		LOGGER.entering(CNAME,"startFPCCCall");
		LOGGER.fine("startFPCCCall :: callerRegId :: "+regId +" calleeSIPURL:: "+destinationAddress+" callMode::"+callMode);
		// Returns the native result for the new call.
		return MFWNative.startFPCCCall(regId, destinationAddress, callMode);
	}
	
	public int transferFpccCall(int callId1, int callId2, String calleeUri, int transferMode)
	{
		LOGGER.entering(CNAME,"transferFpccCall");
		LOGGER.fine("transferFpccCall :: tarnsferMode :: "+ transferMode + " callHandle1:: "+callId1 + " callHandle2::"+callId2+" destAddress::"+calleeUri);
		// Passes both call handles, the callee URI and the transfer mode to the native
		// TransferCall.
		return MFWNative.TransferCall(callId1, callId2, calleeUri, transferMode);
	}
	
	public void showHideVideoCanvasCitrix(int callHandler,boolean isVideoTabSelected)
	{
		LOGGER.entering(CNAME,"showHideVideoCanvasCitrix");
		LOGGER.fine("callID::"+callHandler+" and showVideoCanvas::"+isVideoTabSelected);
		// Any Throwable from the native call, such as an UnsatisfiedLinkError, is caught and only
		// its message is printed, so the caller always continues.
		try {
			MFWNative.updateVideoTabState(callHandler, isVideoTabSelected);
		} catch (Throwable e) {
			System.out.println(e.getMessage());
			
		}
		LOGGER.exiting(CNAME,"showHideVideoCanvasCitrix");
	}

	public void updateSAMLToken(String regId, String samlToken)
			{
		LOGGER.entering(CNAME, "updateSAMLToken");
		LOGGER.fine("updateSAMLToken :: RegId :: "+regId);

		// Only the registration ID is logged; the token is passed on without being logged.
		MFWNative.updateSAMLToken(regId, samlToken);
		
	}

	public void startStopWindowPollingCitrix(boolean isPolling, int timeinMilliSec)
			{
		LOGGER.entering(CNAME, "startStopWindowPollingCitrix");
		LOGGER.fine("startPolling:: "+isPolling + "and timeInMillisecs :: "+timeinMilliSec);
		// Any Throwable from the native polling call is caught and dropped.
		try{
		MFWNative.startStopWindowPollingCitrix(isPolling, timeinMilliSec);
		}catch(Throwable e)
		{
			e.getMessage();
		}
		LOGGER.exiting(CNAME, "startStopWindowPollingCitrix");
	}
	
	private void setMFWLoadMode()
	{
		// Windows only. A callback object is passed to the native check so it can report the
		// launch and load modes, and the two codes tested below lead to a user warning and a
		// RuntimeException.
		LOGGER.entering(CNAME, "setMFWLoadModeCallBack");
		try
		{
			LOGGER.fine("setMFWLoadMode start");
			MFWLoadModeCallBack mfwLoadModeCallBack = MFWLoadModeCallBack.getMFWLoadModeInstance();
			int errorCode = MFWNative.checkModeAndClientInstallationCitrix(mfwLoadModeCallBack);
			LOGGER.fine("checkModeAndClientInstallationCitrix errorCode :: "+errorCode);
			if(errorCode == 10050)
			{
				MFWUtil.citrixMultipleInstancesWarning();
				String msg = "Multiple instances of SDK running on XenDesktop server ..";
				throw new RuntimeException(msg);
			}
			// This code stops loading only when the callback reports the current mode as
			// optimized.
			if(errorCode == 10051 && mfwLoadModeCallBack.isCurrentModeXenDesktopOptmized())
			{
				MFWUtil.citrixMediaEngineUpgradeWarning();
				String msg = "Multiple instances of SDK running on XenDesktop server ..";
				throw new RuntimeException(msg);
			}
			
			LOGGER.fine("launchMode :: "+mfwLoadModeCallBack.getLaunchMode()+"error code :: "+errorCode);
			LOGGER.fine("isClientEnginePresent :: "+mfwLoadModeCallBack.isClientEnginePresent());
			// When the launch mode needs a client engine and none is present, loading stops only
			// if the forceAVonCitrixAsOptimized property parses as true.
			if(mfwLoadModeCallBack.isLaunchModeXenAppOrXenDEsktop() && !mfwLoadModeCallBack.isClientEnginePresent())
			{
				String forceAVonCitrixAsOptimized = MFWUtil.getProperty("forceAVonCitrixAsOptimized");
				if(forceAVonCitrixAsOptimized != null && Boolean.parseBoolean(forceAVonCitrixAsOptimized))
				{
					final CountDownLatch latch = new CountDownLatch(1);
					MFWUtil.noMediaEnginePresentWarning(true,latch);
					// Blocks until the latch handed to the warning is counted down, and only then
					// throws.
					latch.await();
					String msg = "Citrix error Media Engine is not present ..";
					throw new RuntimeException(msg);
				}
			}
			
				// Reached only when no check above has thrown; it passes the callback's launch and
				// load modes to the native side.
				MFWNative.setApplicationLoadAndLauncModeCitrix(mfwLoadModeCallBack.getLaunchMode(), mfwLoadModeCallBack.getLoadMode());
				LOGGER.fine("setMFWLoadMode End");
				
		}
		catch(Exception exception)
		{
			// Every RuntimeException is rethrown with one fixed message. A checked exception, such
			// as an interrupted wait, is printed, and loading continues.
			if(exception instanceof RuntimeException)
			{
				String msg = "Citrix error Media Engine is not present ..";
				throw new RuntimeException(msg);
			}
			exception.printStackTrace();
			
		}
		LOGGER.exiting(CNAME, "setMFWLoadModeCallBack");
	}
	
	public void remoteVideoDisplayNameUpdate(final int callid, final int streamid, final String remoteDisplayName) {
		LOGGER.fine("remoteVideoDisplayNameUpdate :: callid ::  " + callid + " :: stream id :: " + streamid
				+ " remoteDisplayName:: " + remoteDisplayName);
		// The display-name update runs later on the display thread.
		Display.getDefault().asyncExec(new Runnable()

		{
			public void run() {
				MFWNative.remoteVideoDisplayNameUpdate(callid, streamid, remoteDisplayName);
			}
		});

	}

}
