package com.ibm.collaboration.realtime.telephony.device;

/**
 * Controls the audio and video devices of video chats.
 */
public interface VideoChatDeviceController extends VoiceChatDeviceController {
}
