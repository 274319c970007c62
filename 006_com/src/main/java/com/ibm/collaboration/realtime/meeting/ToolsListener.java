package com.ibm.collaboration.realtime.meeting;

/**
 * Told when tools are added to a meeting.
 */
public interface ToolsListener {

	void toolsAdded(ToolsEvent event);
}
