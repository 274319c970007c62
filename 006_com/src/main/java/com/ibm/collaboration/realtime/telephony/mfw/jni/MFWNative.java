/*
 * Static JNI bindings into a native media library, grouped as setup and registration, call
 * control, video streams and windows, audio and devices, media statistics, and certificate
 * answers. Every method is declared native and has no Java body. The native library must therefore
 * be loaded before the first call, or the JVM throws UnsatisfiedLinkError.
 */
package com.ibm.collaboration.realtime.telephony.mfw.jni;

import com.ibm.collaboration.realtime.telephony.mfw.dto.MFWSIPRegistrationDTO;

import java.util.HashMap;

public class MFWNative {

	//============ setting and initialization function =================
    public static native int loadPLCMFramework(HashMap config);
    /**
     * Takes an MFWCallBack object, whose recieveCallBack and receiveMediaStatistics methods wrap
     * raw event data into MFWEvent objects for registered listeners.
     */
    public static native int setPLCMCallBack(MFWCallBack callBack);
    /**
     * Receives the whole registration DTO, the same type MFWErrorEventListener looks up to read
     * the certificate auto-accept setting.
     */
    public static native int registerUserAgent(MFWSIPRegistrationDTO mfwSipRegistrationDto);
    public static native void unRegsiterUserAgent(String user);
    public static native void setNoCamera();
    public static native void updateSAMLToken(String tokenType, String tokenValue);
    public static native int setApplicationLoadAndLauncModeCitrix(int mode1,int mode2);
    public static native int startStopWindowPollingCitrix(boolean startWindowPollingCitrix,int timerIntervalInSec);
    public static native void rejectSUTLiteCall(String callId,String message);
    public static native void startRecording(int callId,int type,String filepath);
    public static native void stopRecording(int callId,int type);
    public static native void setMaxNumberOfRemoteStreams(int callId,int maxRemoteStreams);
    //for loadmode and launch mode
    public static native int checkModeAndClientInstallationCitrix(MFWLoadModeCallBack mfwLoadModeCallBack);

	public static native void startCamera();
	public static native void stopCamera();

    //============ Call control function  =================
    public static native int answer(int callId, int sipCallId, String audos, String videos, String headers);
    /**
     * Call control methods identify the call by an int callId. answer also takes a separate int
     * SIP call id and three strings, while startVideo takes its SIP id as a long.
     */
    public static native int decline(int callId);
    public static native int disconnect(int callId);
    public static native int holdCall(int callId);
    public static native int resumeCall(int callId);
    public static native int startFPCCCall(String plcmUsername, String callee, int callMode);
    public static native int TransferCall(int callId, int transfertType, String target, int onPhoneType);

    //============ Video control function =================
    public static native int hideLocalVideo(int windowId);
    /**
     * Local video and window methods take an int windowId instead of a callId.
     */
    public static native int showLocalVideo(int windowId);
    public static native int startVideo(int callId, long sipCallId);
    public static native int stopVideo(int callId);
    public static native void redrawLocalStream(int windowId,int x, int y);
    /**
     * These calls share names with the MFWJNIService calls that MFWVideoRefreshEventMonitor makes
     * for queued events 30, 29, 28, 25 and 31. There, streamId, width and height may arrive as -1
     * when the event lacks them.
     */
    public static native void remoteVideoStatusChanged(int callId,int streamId);
    public static native void remoteVideoRefresh(int callId, int streamId);
    public static native void refreshActiveSpeaker(int callId, int streamId);
    public static native void remoteVideoResolutionChanged(int callId,int streamId,int newWidth,int newHeight );
    public static native void remoteVideoDisplayNameUpdate(int callId,int streamId,String displayName);
    public static native int updateVideoTabState(int callIds,boolean isHidden);
    public static native void changeCallMode(int callId, int callMode);
    public static native void setVideoLayout(int callId, String layout);
    public static native String getAllowedVideoLayouts(int callId, boolean activeSpeakerExist);
    public static native void setCallStream(int callId, String stream);
    public static native void clearCallStream(int callId);
    public static native void removeAllStreams(int callId);

     

    //============ Audio Control function =================
    public static native int playSoundFile(String filename, boolean loop, int volume);
    public static native int stopPlayingSoundFile();
    public static native int getMicrophoneVolume();
    public static native int getSpeakerVolume();
    public static native int muteMicrohone(int callId, boolean isMuted);
    public static native void sendDTMFKey(int callId, int keyCode);
    public static native int setMicrophoneVolume(int volume);
    public static native int setSpeakerVolume(int volume);

    //============ Media type -native function =================
    public static native void startCollectingMediaStats(int callId);
    public static native void stopCollectingMediaStats(int callId);


    /**** Audio / Video property native function ****/
    public static native int setRingDevice(String deviceId);
    public static native int setRingDevices(String ringDeviceGuid,String ringDeviceName);
    public static native int setAudioDevices(String speakerDevice, String micDevice, String ringDeviceId, String cameraDeviceId);
    public static native int setDisplayDevice(String displayDriver);
    public static native int setCameraDevice(String cameraDriver, String cameraHandle);
    /**
     * Device lists and current devices come back as single Strings, not arrays.
     */
    public static native String getAvailableMicrophoneDevices();
    public static native String getAvailableAudioOutDevices();
    public static native String getAvailableCameraDevices();
    public static native String getAvailableRingDevices();
    public static native String getCurrentCameraDevice();
    public static native String getCurrentSpeakerDevice();
    public static native String getCurrentMicrophoneDevice();


   /*** Local render Window native function */
    public static native int paint(int windowId);
    public static native int resizeWindow(int windowId);
    public static native int releaseWindowRenderer(int windowId,int type);
    public static native void updateCookieHeader(String header, String value);
    public static native void destroyChildWindows(int windowId);
    /**
     * The parent window handle is a long, like the preview handle below, so it must not be
     * narrowed to int.
     */
    public static native void recreateChildWindows(int windowId, long parentWindowHandle);

    public static native int localCameraPreview(long plcmLocalPreviewWindow, int width, int height);
    public static native int stopLocalCameraPreview();

    public static native void showCameraProperties(int fakeCallID);

    //============ Framework activity native function =================
    public static native int pauseVideo(boolean isPaused);
    public static native int unInitialize();

    /**
     * MFWErrorEventListener passes choice 0, 1 or 2. With auto-accept on, it sends 1 for failure
     * reasons 18 to 20 and 2 for other reasons; with auto-accept off, it sends 0.
     */
    public static native void setCertificateChoice(String fingerprint, int confirmId,int choice);

}
