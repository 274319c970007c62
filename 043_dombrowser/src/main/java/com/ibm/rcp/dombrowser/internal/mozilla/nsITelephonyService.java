/*
 * Wraps a native telephony service pointer, exposing call, conference, USSD, microphone and
 * speaker operations as Java methods that each forward to one vtable slot through XPCOM.VtblCall
 * on getAddress(). Every method returns the native int status, and values reported back come
 * through array arguments, as in GetDefaultServiceId and GetMicrophoneMuted. Listener and callback
 * arguments are native pointers passed as ints.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITelephonyService extends nsISupports {

	/**
	 * Twenty-four methods follow the base interface, so offsets count down from LAST_METHOD_ID -
	 * 23 for GetDefaultServiceId to LAST_METHOD_ID - 0 for SetSpeakerEnabled in declaration order;
	 * inserting a method without renumbering would send every later call to the wrong slot.
	 */
	static final int LAST_METHOD_ID                                = nsISupports.LAST_METHOD_ID + 24;
	public static final String NS_ITELEPHONYSERVICE_IID_STRING     = "75e4b5e3-6710-4156-bdaa-ba1081f390f4"; //$NON-NLS-1$
	/**
	 * Built from the IID string when the class is initialized, so both fields always describe the
	 * same interface id.
	 */
	public static final nsID NS_ITELEPHONYSERVICE_IID              = new nsID(NS_ITELEPHONYSERVICE_IID_STRING);
	
    /**
     * Call state of service.
     */
    public static final short CALL_STATE_UNKNOWN = 0;
    public static final short CALL_STATE_DIALING = 1;
    public static final short CALL_STATE_ALERTING = 2;
    public static final short CALL_STATE_CONNECTED = 3;
    public static final short CALL_STATE_HELD = 4;
    public static final short CALL_STATE_DISCONNECTED = 5;
    public static final short CALL_STATE_INCOMING = 6;
   
    /**
     * Call's supplementary service notification.
     */    
    public static final short NOTIFICATION_REMOTE_HELD = 0;
    public static final short NOTIFICATION_REMOTE_RESUMED = 1;    
    
    /**
     * Call presentation of service.
     */
    public static final short CALL_PRESENTATION_ALLOWED = 0;
    /**
     * Presentation codes share their short type with the numberPresentation and namePresentation
     * arguments of nsITelephonyListener.NotifyCdmaCallWaiting.
     */
    public static final short CALL_PRESENTATION_RESTRICTED = 1;
    public static final short CALL_PRESENTATION_UNKNOWN = 2;
    public static final short CALL_PRESENTATION_PAYPHONE = 3;
	
	public nsITelephonyService(int /*long*/ address) {
		super(address);
	}
	
	/**
	 * The id comes back through the serviceId array, not the return value, which holds only the
	 * status.
	 */
	public int GetDefaultServiceId(int[] serviceId){
		return XPCOM.VtblCall(LAST_METHOD_ID - 23, getAddress(), serviceId);
	}
	
	public int RegisterListener(int /*long*/ listener){
		return XPCOM.VtblCall(LAST_METHOD_ID - 22, getAddress(), listener);
	}
	
	public int UnregisterListener(int /*long*/ listener){
		return XPCOM.VtblCall(LAST_METHOD_ID - 21, getAddress(), listener);
	}
	
	public int EnumerateCalls(int /*long*/ listener){
		return XPCOM.VtblCall(LAST_METHOD_ID - 20, getAddress(), listener);
	}
	
	/**
	 * isEmergency travels as an int, like every flag in this class, while number and callback are
	 * native addresses.
	 */
	public int Dial(int aClientId, int /*long*/ number, int isEmergency, int /*long*/ callback){
		return XPCOM.VtblCall(LAST_METHOD_ID - 19, getAddress(), aClientId, number, isEmergency, callback);
	}
	
	public int SendTones(int aClientId, int /*long*/ aDtmfChars, int aPauseDuration, int aToneDuration, int aCallback){
		return XPCOM.VtblCall(LAST_METHOD_ID - 18, getAddress(), aClientId, aDtmfChars, aPauseDuration, aToneDuration, aCallback);
	}
	
	public int StartTone(int aClientId, int /*long*/ aTone){
		return XPCOM.VtblCall(LAST_METHOD_ID - 17, getAddress(), aClientId, aTone);
	}
	
	public int StopTone(int aClientId){
		return XPCOM.VtblCall(LAST_METHOD_ID - 16, getAddress(), aClientId);
	}
	
	/**
	 * The call-control methods from AnswerCall to ResumeCall share one shape, a service id, a
	 * native call pointer and a native callback pointer, and differ only in slot, LAST_METHOD_ID -
	 * 15 down to LAST_METHOD_ID - 11.
	 */
	public int AnswerCall(int serviceId, int /*long*/ call, int /*long*/ callback){
		return XPCOM.VtblCall(LAST_METHOD_ID - 15, getAddress(), serviceId, call, callback);
	}
	
	public int RejectCall(int serviceId, int /*long*/ call, int /*long*/ callback){
		return XPCOM.VtblCall(LAST_METHOD_ID - 14, getAddress(), serviceId, call, callback);
	}
	
	public int HangUpCall(int serviceId, int /*long*/ call, int /*long*/ callback){
		return XPCOM.VtblCall(LAST_METHOD_ID - 13, getAddress(), serviceId, call, callback);
	}
	
	public int HoldCall(int serviceId, int /*long*/ call, int /*long*/ callback){
		return XPCOM.VtblCall(LAST_METHOD_ID - 12, getAddress(), serviceId,call,callback);
	}
	
	public int ResumeCall(int serviceId, int /*long*/ call, int /*long*/ callback){
		return XPCOM.VtblCall(LAST_METHOD_ID - 11, getAddress(), serviceId,call,callback);
	}
	
	public int ConferenceCall(int serviceId, int /*long*/ callback){
		return XPCOM.VtblCall(LAST_METHOD_ID - 10, getAddress(), serviceId, callback);
	}
	
	public int SeparateCall(int serviceId, int participantId, int /*long*/ callback){
		return XPCOM.VtblCall(LAST_METHOD_ID - 9, getAddress(), serviceId, participantId, callback);
	}
	
	public int HangUpConference(int serviceId, int /*long*/ callback){
		return XPCOM.VtblCall(LAST_METHOD_ID - 8, getAddress(), serviceId, callback);
	}
	
	public int HoldConference(int serviceId, int /*long*/ callback){
		return XPCOM.VtblCall(LAST_METHOD_ID - 7, getAddress(), serviceId, callback);
	}
	
	public int ResumeConference(int serviceId, int /*long*/ callback){
		return XPCOM.VtblCall(LAST_METHOD_ID - 6, getAddress(), serviceId, callback);
	}
	
	public int SendUSSD(int serviceId, int /*long*/ ussd, int /*long*/ callback){
		return XPCOM.VtblCall(LAST_METHOD_ID - 5, getAddress(), serviceId, ussd, callback);
	}
	
	public int CancelUSSD(int serviceId, int /*long*/ callback){
		return XPCOM.VtblCall(LAST_METHOD_ID - 4, getAddress(), serviceId, callback);
	}
	
	/**
	 * Getters and setters alternate here: each Get takes an int array for its result and each Set
	 * takes the value as an int, with every setter one slot above its getter.
	 */
	public int GetMicrophoneMuted(int[] muted){
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), muted);
	}
	
	public int SetMicrophoneMuted(int aMuted){
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), aMuted);
	}
	
	public int GetSpeakerEnabled(int[] enabled){
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), enabled);
	}
	
	public int SetSpeakerEnabled(int aEnabled){
		return XPCOM.VtblCall(LAST_METHOD_ID - 0, getAddress(), aEnabled);
	}
	
}
