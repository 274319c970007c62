/*
 * Forwards eight calls on a native audio channel agent to the vtable slots one to eight past
 * nsISupports. It also defines int codes for channel types and states. The three Init variants
 * share their first three arguments, and InitWithVideo adds hasVideo. Each method returns the
 * native call's int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAudioChannelAgent extends nsISupports {
	
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 8;

	public static final String NS_IAUDIOCHANNELAGENT_IID_STRING ="2b0222a5-8f7b-49d2-9ab8-cd01b744b23e";
	public static final nsID NS_IAUDIOCHANNELAGENT_IID = new nsID(NS_IAUDIOCHANNELAGENT_IID_STRING);
	
	/**
	 * The channel types run from 0 to 6 in steps of one, while AUDIO_AGENT_CHANNEL_ERROR is 0x3E8,
	 * that is 1000, well outside that range.
	 */
	public static final int AUDIO_AGENT_CHANNEL_NORMAL = 0x0;
	public static final int AUDIO_AGENT_CHANNEL_CONTENT = 0x1;
	public static final int AUDIO_AGENT_CHANNEL_NOTIFICATION = 0x2;
	public static final int AUDIO_AGENT_CHANNEL_ALARM = 0x3;
	public static final int AUDIO_AGENT_CHANNEL_TELEPHONY = 0x4;
	public static final int AUDIO_AGENT_CHANNEL_RINGER = 0x5;
	public static final int AUDIO_AGENT_CHANNEL_PUBLICNOTIFICATION = 0x6;
	public static final int AUDIO_AGENT_CHANNEL_ERROR = 0x3E8;
	
	/**
	 * The states are 0, 1 and 2, and they are separate from the channel type codes even though the
	 * numbers overlap.
	 */
	public static final int AUDIO_AGENT_STATE_NORMAL = 0x0;
	public static final int AUDIO_AGENT_STATE_MUTED = 0x1;
	public static final int AUDIO_AGENT_STATE_FADED = 0x2;
	
	public nsIAudioChannelAgent(int /*long*/ address) {
		super(address);
	}
	
	public int GetAudioChannelType(int /*long*/[] _retval){
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), _retval);
	}
	
	public int Init(int /*long*/ aWindow, int aChannelType, int /*long*/ aCallback){
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), 
				aWindow, aChannelType, aCallback);
	}
	
	public int InitWithWeakCallback(int /*long*/ aWindow, int aChannelType, int /*long*/ aCallback){
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), 
				aWindow, aChannelType, aCallback);
	}
	
	public int InitWithVideo(int /*long*/ aWindow, int aChannelType, int /*long*/ aCallback, int hasVideo){
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), 
				aWindow, aChannelType, aCallback, hasVideo);
	}
	
	public int StartPlaying(int /*long*/[] _retval){
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), _retval);
	}
	
	public int StopPlaying(){
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress());
	}
	
	public int SetVisibilityState(int aVisible){
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aVisible);
	}
	/**
	 * This is the only method here that takes a float array.
	 */
	public int GetWindowVolume(float[] _retval){
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), _retval);
	}
}
