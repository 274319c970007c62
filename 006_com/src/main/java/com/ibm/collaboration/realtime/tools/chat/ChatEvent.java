package com.ibm.collaboration.realtime.tools.chat;

import com.ibm.collaboration.realtime.meeting.MeetingParticipant;

import java.util.EventObject;

/**
 * ChatEvent represents a message from another user.
 */
public class ChatEvent extends EventObject {

  private static final long serialVersionUID = 1L;

  private static final String TEXT_MSG_TYPE = "text";

  private static final String TEXT_MSG_SUBTYPE = "plain";

  /**
   * The text that was entered by the sender of the message if it was text.
   */
  protected String _msgString = null;

  /**
   * The bytes that was entered by the sender of the message if it was not text.
   */
  protected byte[] _msgBytes;

  protected String _msgType = null;

  protected String _msgSubtype = null;

  /**
   * Information about the sender of the message.
   */
  protected MeetingParticipant _partner;

  /**
   * Stays 0 unless one of the reason constructors is used.
   */
  protected int _reason = 0;

  /**
   * Text message: the type is set to "text" and the subtype to "plain", and _msgBytes stays null.
   */
  public ChatEvent(Object source, String msg, MeetingParticipant partner) {
    super(source);
    _msgString = msg;
    _msgType = TEXT_MSG_TYPE;
    _msgSubtype = TEXT_MSG_SUBTYPE;
    _partner = partner;
  }

  public ChatEvent(Object source, String msg, MeetingParticipant partner, int reason) {
    super(source);
    _msgString = msg;
    _msgType = TEXT_MSG_TYPE;
    _msgSubtype = TEXT_MSG_SUBTYPE;
    _partner = partner;
    _reason = reason;
  }

  /**
   * Carries no message: string, bytes, type and subtype all stay null.
   */
  public ChatEvent(Object source, MeetingParticipant partner) {
    super(source);
    _partner = partner;
  }

  /**
   * Binary message: _msgString stays null, so getMessageString returns null.
   */
  public ChatEvent(Object source, String msgType, String msgSubtype, byte[] msg,
      MeetingParticipant partner) {
    super(source);
    _msgBytes = msg;
    _msgType = msgType;
    _msgSubtype = msgSubtype;
    _partner = partner;
  }

  public ChatEvent(Object source, String msgType, String msgSubtype, byte[] msg,
      MeetingParticipant partner, int reason) {
    super(source);
    _msgBytes = msg;
    _msgType = msgType;
    _msgSubtype = msgSubtype;
    _partner = partner;
    _reason = reason;
  }

  /**
   * Returns the text message, or null if the message was not text.
   */
  public String getMessageString() {
    return _msgString;
  }

  /**
   * Returns the message in bytes.
   */
  public byte[] getMessageBytes() {
    // Returns the array passed to the constructor, not a copy, so changes to it show through.
    return _msgBytes;
  }

  public String getMessageType() {
    return _msgType;
  }

  public String getMessageSubtype() {
    return _msgSubtype;
  }

  /**
   * Returns the participant who sent this chat message.
   */
  public MeetingParticipant getPartner() {
    return _partner;
  }

  public int getReason() {
    return _reason;
  }

}
