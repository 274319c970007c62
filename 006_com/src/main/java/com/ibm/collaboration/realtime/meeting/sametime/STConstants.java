/*
 * Holds the display names of the MRC meeting tools and the keys of meeting attributes, plus two
 * helpers that test tool names against the five MRC tool names. containsMRCTool reads each tool's
 * media name through its MediaInfo and passes it to isMRCTool, which answers by exact string
 * comparison.
 */
package com.ibm.collaboration.realtime.meeting.sametime;

import com.ibm.collaboration.realtime.meeting.Tool;

import java.util.Vector;

public class STConstants {
	public static final String ST_AUDIO_TOOL_NAME = "Sametime MRC Audio Tool";
	public static final String ST_VIDEO_TOOL_NAME = "Sametime MRC Video Tool";
	public static final String ST_SCREEN_SHARE_TOOL_NAME = "Sametime MRC Screen Share Tool";
	public static final String ST_WHITEBOARD_TOOL_NAME = "Sametime MRC Whiteboard Tool";
	public static final String ST_AUDIOBRIDGE_TOOL_NAME = "Sametime MRC AudioBridge Tool";
	/**
	 * This name is not one of the names that isMRCTool accepts, so a tool with this media name is
	 * not counted as an MRC tool.
	 */
	public static final String ST_MRC_MEETING_URL = "Sametime MRC Meeting URL";

	///////////////////////////////////////////////////////////////////////////////
	// Meeting attributes
	public static final String AUDIOBRIDGE_ENABLED_ATTRIBUTE = 					"audioBridgeEnabled";
	public static final String AUDIO_ENABLED_ATTRIBUTE = 							"audioEnabled";
	public static final String VIDEO_ENABLED_ATTRIBUTE = 							"videoEnabled";
	public static final String MEETING_SERVICES_ENABLED_ATTRIBUTE = 				"meetingEnabled";
	public static final String URL_PUSH_ENABLED_ATTRIBUTE = 						"urlPushEnabled";
	public static final String QUESTION_AND_ANSWER_ENABLED_ATTRIBUTE =			 	"questionsAndAnswersEnabled";
	public static final String USER_INFO_SERVLET_URL_ATTRIBUTE = 					"userInfoServletUrl";
	public static final String APPSHARE_ENABLED_ATTRIBUTE = 						"appShareEnabled";
	public static final String WHITEBOARD_ENABLED_ATTRIBUTE = 						"wbEnabled";
	public static final String MEETING_URL_ATTRIBUTE = 								"meetingUrl";
	public static final String SSL_PORT_ATTRIBUTE = 								"sslPort";
	public static final String FILE_TRANSFER_MAX_FILE_SIZE_ATTRIBUTE = 				"fileTransferMaxSize";
	public static final String URL_TEST_MEETING_ATTRIBUTE = 						"urlTestMeeting";
	public static final String ANNOUNCEMENT_ENABLED_ATTRIBUTE = 					"announcementEnabled";
	public static final String STS_ATTR_TELEPHONY_PLUG_IN_ATTRIBUTE = 				"stsAttrTelephonyPlugIn";
	public static final String AUDIO_CALL_ENABLED_ATTRIBUTE = 						"audioCallEnabled";


	// Determines whether the given tool name is one of the MRC tools
	public static boolean isMRCTool(String toolName)
	{
		// Matching is exact and case-sensitive, and a null toolName throws NullPointerException
		// because equals is called on it.
		return toolName.equals(ST_AUDIO_TOOL_NAME) || 
			 toolName.equals(ST_VIDEO_TOOL_NAME) || 
			 toolName.equals(ST_SCREEN_SHARE_TOOL_NAME) || 
			 toolName.equals(ST_WHITEBOARD_TOOL_NAME) ||
			 toolName.equals(ST_AUDIOBRIDGE_TOOL_NAME);
	}
	
    // Determines whether a Vector of Tools contains MRC Tools
	public static boolean containsMRCTool(Vector<? extends Tool> v)
	{
		// Loops over a copy of the Vector, so adds or removes on v during the loop do not disturb
		// the iteration.
		Vector<? extends Tool> clone = (Vector<? extends Tool>) v.clone();
		for (Tool t : clone) {			
			// Each tool needs a non-null MediaInfo and media name. A tool named "Chat" does not
			// match, while "Sametime MRC Video Tool" returns true at once.
			if (isMRCTool(t.getMediaInfo().getMediaName())) {
				return true;
			}
		}
		
		// Reached for an empty Vector or when no tool matches.
		return false;
	}
	
}
