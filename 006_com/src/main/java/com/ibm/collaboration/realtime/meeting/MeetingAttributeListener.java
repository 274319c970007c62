package com.ibm.collaboration.realtime.meeting;

/**
 * Registered with a meeting to be told of changes of its attributes.
 */
public interface MeetingAttributeListener {
}
