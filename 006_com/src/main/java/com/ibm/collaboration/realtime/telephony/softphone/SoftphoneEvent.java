package com.ibm.collaboration.realtime.telephony.softphone;

import java.util.EventObject;

/**
 * Event for softphone.
 * 
 * @see SoftphoneListener
 */
public class SoftphoneEvent extends EventObject
{
    /**
     * EventObject's source field is transient, so after deserialization source is null while
     * callId still holds the value.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Remote party ringing.
     */
    public static final int CALL_ALERTING = 0;
    
    /**
     * Remote party progressing the call.
     */
    public static final int CALL_PROGRESSING = 1;
    
    /**
     * Call is connected.
     */
    public static final int CALL_CONNECTED = 2;
    
    /**
     * Call has failed.
     */
    public static final int CALL_FAILED = 3;
    
    /**
     * Call has been disconnected (or terminated).
     */
    public static final int CALL_DISCONNECTED = 4;
    
    /**
     * Unusual condition occurred processing the call.
     */
    public static final int CALL_ERROR = 5;
    
    /**
     * The call has been merged.
     */
    public static final int CALL_MERGED = 6;

    /**
     * This softphone has joined as a conference bridge.
     */
    public static final int CALL_CONFERENCE_JOINED = 7;

    /**
     * The call has transfered to another party.
     */
    public static final int CALL_TRANSFERED = 8;

    /**
     * The request for a call has been declined
     */
    public static final int CALL_DECLINED = 9;

    /**
     * Information related to the call.
     */
    public static final int CALL_INFO = 10;

    /**
     * Information regarding call event.
     */
    public static final int CALL_EVENT = 11;

    /**
     * Information regarding call message.
     */
    public static final int CALL_MESSAGE = 12;

    /**
     * Call has been cancelled.
     */
    public static final int CALL_CANCELLED = 13;
    
    /**
     * The phone has been registered
     */
    public static final int PHONE_REGISTERED = 14;
    
    /**
     * The phone has been unregistered
     */
    public static final int PHONE_UNREGISTERED = 15;

    /**
     * A SIP error returned 'request timeout'
     */
    public static final int SIP_ERROR_TIMEOUT = 16;

    /**
     * A SIP error returned 'IO exception request timeout'
     */
    public static final int SIP_ERROR_IOEXCEPTION = 17;
    
    /**
     * Call has been remotely held.
     */
    public static final int CALL_REMOTELY_HELD = 18;
    
    /**
     * Call has been remotely resumed.
     */
    public static final int CALL_REMOTELY_RESUMED = 19;
    
    /**
     * Remote Ringing received with no SDP
     */
    public static final int CALL_REMOTELY_RING_NO_SDP = 20;

    /**
     * Citrix did something wrong, or no longer does something it used to do
     */
    public static final int MFW_CITRIX_ERROR = 21;
    
    /**
     * Expected to be one of the codes 0 to 21 above; the constructor does not check the range.
     */
    private final int type;
    private final String callId;
    private final String localParty;
    private final String remoteParty;
    /**
     * The field and getter are spelled orginator, while toString labels the value originator=.
     */
    private final String orginator;
    /**
     * The payload is held by reference; its meaning depends on the event type.
     */
    private final Object data;

    /**
     * Constructor
     * 
     * @param type
     *            the event code.
     * @param callId
     *            the call-id; also used as the event source.
     * @param localParty
     *            the local party.
     * @param remoteParty
     *            the remote party.
     * @param orginator
     *            the call originator; <tt>null</tt> if undetermined. This
     *            should be populated by the creator of a CALL_DISCONNECTED
     *            event.
     * @param data
     *            the call data.
     */
    public SoftphoneEvent(int type, String callId, String localParty, String remoteParty, String orginator, Object data) {
        // EventObject rejects a null source with IllegalArgumentException, so every event needs a
        // non-null callId.
        super(callId);
        this.type = type;
        this.callId = callId;
        this.localParty = localParty;
        this.remoteParty = remoteParty;
        this.orginator = orginator;
        this.data = data;
    }

    /**
     * Acquires the event type;
     * 
     * @return the type.
     */
    public int getType() {
        return type;
    }

    /**
     * Acquires the call identifier.
     * 
     * @return the call-id.
     */
    public String getCallId() {
        return callId;
    }

    /**
     * Acquires the local uri.
     * 
     * @return the local party.
     */
    public String getLocalParty() {
        return localParty;
    }

    /**
     * Acquires the remote uri.
     * 
     * @return the remote party.
     */
    public String getRemoteParty() {
        return remoteParty;
    }

    /**
     * Acquires the call orginator.
     * 
     * @return the orginator.
     */
    public String getOrginator() {
        return orginator;
    }

    /**
     * Acquires the call data.
     * 
     * @return the data.
     */
    public Object getData() {
        return data;
    }

    /**
     * @see java.util.EventObject#toString()
     */
    @SuppressWarnings("nls")
    public String toString() {
        StringBuffer sb = new StringBuffer(getClass().getName());
        // Source and callId hold the same value here, so it is printed twice.
        sb.append("[source=").append(String.valueOf(source));
        sb.append(" type=").append(type);
        sb.append(" callId=").append(callId);
        sb.append(" localParty=").append(localParty);
        sb.append(" remoteParty=").append(remoteParty);
        sb.append(" originator=").append(orginator);
        // A null payload prints as "null" instead of throwing.
        sb.append(" data=").append((data != null) ? data.toString() : null);
        sb.append(']');
        return sb.toString();
    }

} // end public class SoftphoneEvent extends EventObject
