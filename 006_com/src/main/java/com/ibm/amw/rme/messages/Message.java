package com.ibm.amw.rme.messages;

import com.ibm.amw.rme.Copyright;

import java.util.Arrays;

/*
 * This class defines a message. A message has a type
 * (represented as an array of strings) and some extra information
 * (represented as an object that implements the {@link MessageInfo} interface).
 */

public class Message {
	/**
	 * This constructor creates a <code>Message</code> with a given type and
	 * <code>null</code> info.
	 * @param msgType message type
	 */
	public Message(String[] msgType) {
		this(msgType, null);
	}

	/**
	 * This constructor creates a <code>Message</code> with both a type and 
	 * some info attached.
	 * @param msgType message type
	 * @param msgInfo extra message info
	 */
	public Message(String[] msgType, MessageInfo msgInfo) {
		// Null type, empty type or any null component is rejected, so every message holds at least
		// one non-null type component.
		if (msgType == null) {
			throw new NullPointerException("Unspecified message type");
		}
		if (msgType.length == 0) {
			throw new IllegalArgumentException("Empty message type");
		}
		for (int i = 0; i < msgType.length; i++) {
			String msgTypeComp = msgType[i];
			if (msgTypeComp == null) {
				throw new NullPointerException("Unspecified message type component");
			}
		}
		type = msgType;
		info = msgInfo;
	}

	/**
	 * @return message type
	 */
	public final String[] getType() {
		return type;
	}

	/**
	 * @return message info
	 */
	public final MessageInfo getInfo() {
		return info;
	}

	/**
	 * Duplicate the message. The type array is copied and the info
	 * element, if present, is duplicated through the {@link MessageInfo}
	 * interface.
	 * @return a copy of the <code>Message</code>
	 */
	public final Message duplicate() {
		// Only the array is copied; the component strings are shared, which is harmless because
		// strings are immutable.
		int len = type.length;
		String[] newType = new String[len];
		for (int i = 0; i < len; i++) {
			newType[i] = type[i];
		}
		// A null info stays null in the copy; otherwise the copy holds whatever
		// MessageInfo.duplicate returns.
		if (info != null) {
			return new Message(newType, info.duplicate());
		} else {
			return new Message(newType);
		}
	}

	public String toString() {
		// Arrays.asList prints the type as [a, b] instead of an array identity.
		return "{" +
				"type = " + Arrays.asList(type) +
				", info = " + info +
				"}";
	}
	
	private String[] type;
	private MessageInfo info;
	
	private static final String COPYRIGHT = Copyright.str;
}
