/*
 * The meeting becomes the event source; getTools hands back the same tools array reference the
 * constructor received.
 */
package com.ibm.collaboration.realtime.meeting;

import java.util.EventObject;

/**
 * Tools added to a meeting.
 */
public class ToolsEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final Tool[] tools;

	public ToolsEvent(Meeting meeting, Tool[] tools) {
		super(meeting);
		this.tools = tools;
	}

	public Tool[] getTools() {
		return tools;
	}
}
