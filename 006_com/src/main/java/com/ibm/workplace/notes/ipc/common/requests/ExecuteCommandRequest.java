package com.ibm.workplace.notes.ipc.common.requests;

import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

/**
 * A request to the mail client to run one of its commands, by command id, optionally aimed at a
 * window (by handle) or a subprogram (by name), with named parameters.
 */
public class ExecuteCommandRequest {
	private final XMLText request = new XMLText("request"); //$NON-NLS-1$
	private final XMLElement command;

	/** A request with command id 0, which acts on the parameters alone. */
	public ExecuteCommandRequest() {
		this(0);
	}

	public ExecuteCommandRequest(int commandId) {
		command = request.addChild("executecommand"); //$NON-NLS-1$
		command.addAttr("id", Integer.toString(commandId)); //$NON-NLS-1$
	}

	public void addParameter(String name, String value) {
		XMLElement param = command.addChild("param"); //$NON-NLS-1$
		param.addAttr("name", name); //$NON-NLS-1$
		param.addAttr("value", value); //$NON-NLS-1$
	}

	/** Aims the command at the window with the given handle; sync makes the client run it at once. */
	public void setTargetHandle(long handle, boolean sync) {
		command.addAttr("target", Long.toString(handle)); //$NON-NLS-1$
		command.addAttr("sync", Boolean.toString(sync)); //$NON-NLS-1$
	}

	public void setTargetHandle(Long handle, boolean sync) {
		setTargetHandle(handle.longValue(), sync);
	}

	/** Aims the command at the named subprogram; sync makes the client run it at once. */
	public void setTargetSubprogram(String name, boolean sync) {
		command.addAttr("subprogram", name); //$NON-NLS-1$
		command.addAttr("sync", Boolean.toString(sync)); //$NON-NLS-1$
	}

	public String toXmlString() {
		return request.toString();
	}
}
