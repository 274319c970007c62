package com.ibm.collaboration.realtime.ui.webchatrouting;

/**
 * Enum representing the different types of actions that can be launched.
 * Each action type corresponds to a specific type of chat or interaction in the UI.
 */
public enum LaunchAction {
	/** Peer-to-peer chat action */
	P2P("P2P"),
	/** file transfer action */
	FILETRANSFER("FileTransfer"),
	/** Announcement event action */
	ANNOUNCEMENT("Announcement"),
	/** N-way chat action */
	NWAY("NWay");

	/**
	* The string value of launch action.
	*/
	private final String action;
	/**
	 * Constructor for the enum.
	 * 
	 * @param action The string value to associate with the launch action
	 */
	LaunchAction(String action) {
		// These strings are the action values compared in IntegratedWebchatLaunch, where P2P and
		// FileTransfer are one-to-one and everything else is a group action.
		this.action = action;
	}

	/**
	 * Gets the string value of the launch action.
	 * 
	 * @return The string value of the launch action
	 */
	public String getAction() {
		return action;
	}
}
