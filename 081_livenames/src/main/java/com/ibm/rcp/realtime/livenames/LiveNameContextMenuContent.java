package com.ibm.rcp.realtime.livenames;

import java.util.ArrayList;

import org.eclipse.jface.action.AbstractGroupMarker;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;

/**
 * Holds the single ordered list of group markers and separators that lay out the Live Names
 * context menu. One shared instance is handed out by getLiveNameContextMenuContent().
 */
public class LiveNameContextMenuContent {
	/**
	 * Created lazily on the first call and never replaced afterwards.
	 */
	private static LiveNameContextMenuContent ref;
	
	/**
	 * Insertion order is kept and returned as-is by getContext(), so the order of the add calls in
	 * the constructor is the menu layout.
	 */
	private ArrayList<AbstractGroupMarker> allGroups = new ArrayList<AbstractGroupMarker>();

	/**
	 * The group for the instant message action.
	 */
	public static final String CHAT = "im_chat"; //$NON-NLS-1$

	/**
	 * The group for the instant voice chat action.
	 */
	public static final String VOICE_CHAT = "im_voice_chat"; //$NON-NLS-1$

	/**
	 * The group for the voice and video action.
	 */
	public static final String VOICE_VIDEO = "im_voice_video"; //$NON-NLS-1$

	/**
	 * The group for the call action.
	 */
	public static final String CALL = "im_call"; //$NON-NLS-1$

	/**
	 * The group for the meetings action.
	 */
	public static final String MEETINGS = "im_meetings"; //$NON-NLS-1$

	/**
	 * Additional item for the instant communications contextual menu. Useful
	 * for third-party plugins.
	 */
	public static final String TOOLS = "im_tools"; //$NON-NLS-1$

	/**
	 * The group for the send announcement action.
	 */
	public static final String ANNOUNCEMENT = "im_announcement"; //$NON-NLS-1$

	/**
	 * The item to gather the different messaging choices.
	 */
	public static final String SEND = "im_send"; //$NON-NLS-1$

	/**
	 * The group for the e-mail actions.
	 */
	public static final String SEND_EMAIL = "im_send_email"; //$NON-NLS-1$

	/**
	 * The item to gather custom alerts.
	 */
	public static final String ALERTS = "im_alerts"; //$NON-NLS-1$

	/**
	 * The group for the delete action.
	 */
	public static final String DELETE = "im_delete"; //$NON-NLS-1$

	/**
	 * The group for the edit action.
	 */
	public static final String EDIT = "im_edit"; //$NON-NLS-1$

	/**
	 * The group for the refresh action.
	 */
	public static final String REFRESH = "im_refresh"; //$NON-NLS-1$

	/**
	 * The group for the business info action.
	 */
	public static final String BIZ_INFO = "im_biz_info"; //$NON-NLS-1$

	/**
	 * The group for the privacy action.
	 */
	public static final String PRIVACY = "im_privacy"; //$NON-NLS-1$

	/**
	 * The group for the show history action.
	 */
	public static final String HISTORY = "im_history"; //$NON-NLS-1$

	/**
	 * The group for the add contact action.
	 */
	public static final String ADD_CONTACT = "im_add_contact"; //$NON-NLS-1$

	/**
	 * The group for the add group action.
	 */
	public static final String ADD_GROUP = "im_add_group"; //$NON-NLS-1$

	/**
	 * The sub-menu where {@link #ADD_CONTACT} and {@link #ADD_GROUP} actions are added.
	 */
	public static final String ADD = "im_add"; //$NON-NLS-1$

	/**
	 * The sub-menu to gather all renaming option between {@link #RENAME} and {@link #RENAME0} are
	 * placed.
	 */
	public static final String RENAME = "im_rename"; //$NON-NLS-1$

	/**
	 * The group for the rename action.
	 */
	public static final String RENAME0 = "im_rename0"; //$NON-NLS-1$

	/**
	 * The group for the toggle show online only action.
	 */
	public static final String ONLINE_ONLY = "im_online_only"; //$NON-NLS-1$

	/**
	 * The group for the group contents action.
	 */
	public static final String GROUP_CONTENTS = "im_group_contents"; //$NON-NLS-1$

	/*
	 * The separators and group markers used in the Live Names Context Menu.
	 */

	/*
	 * Separators.
	 */

	final static Separator SEPARATOR_ONE = new Separator("livenamesMenu/one"); //$NON-NLS-1$
	final static Separator SEPARATOR_TWO = new Separator("livenamesMenu/two"); //$NON-NLS-1$
	final static Separator SEPARATOR_THREE = new Separator("livenamesMenu/three"); //$NON-NLS-1$
	final static Separator SEPARATOR_FOUR = new Separator("livenamesMenu/four"); //$NON-NLS-1$
	final static Separator SEPARATOR_FIVE = new Separator("livenamesMenu/five"); //$NON-NLS-1$
	final static Separator SEPARATOR_SIX = new Separator("livenamesMenu/six"); //$NON-NLS-1$
	final static Separator SEPARATOR_SEVEN = new Separator("livenamesMenu/seven"); //$NON-NLS-1$
	final static Separator SEPARATOR_EIGHT = new Separator("livenamesMenu/eight"); //$NON-NLS-1$
	final static Separator SEPARATOR_NINE = new Separator("livenamesMenu/nine"); //$NON-NLS-1$

	/*
	 * Group Markers.
	 */
	final static GroupMarker GM_ADD = new GroupMarker(ADD);
	/**
	 * Each marker's name is the matching public constant, so contributions can target a group by
	 * that id. These are static, so every caller shares the same marker objects.
	 */
	final static GroupMarker GM_ADD_CONTACT = new GroupMarker(ADD_CONTACT);
	final static GroupMarker GM_ADD_GROUP = new GroupMarker(ADD_GROUP);
	final static GroupMarker GM_RENAME = new GroupMarker(RENAME);
	final static GroupMarker GM_RENAME0 = new GroupMarker(RENAME0);
	final static GroupMarker GM_CHAT = new GroupMarker(CHAT);
	final static GroupMarker GM_VOICE_CHAT = new GroupMarker(VOICE_CHAT);
	final static GroupMarker GM_VOICE_VIDEO = new GroupMarker(VOICE_VIDEO);
	final static GroupMarker GM_CALL = new GroupMarker(CALL);
	final static GroupMarker GM_MEETINGS = new GroupMarker(MEETINGS);
	final static GroupMarker GM_TOOLS = new GroupMarker(TOOLS);
	final static GroupMarker GM_SEND = new GroupMarker(SEND);
	final static GroupMarker GM_SEND_EMAIL = new GroupMarker(SEND_EMAIL);
	final static GroupMarker GM_ANNOUNCEMENT = new GroupMarker(ANNOUNCEMENT);
	final static GroupMarker GM_ALERTS = new GroupMarker(ALERTS);
	final static GroupMarker GM_REFRESH = new GroupMarker(REFRESH);
	final static GroupMarker GM_EDIT = new GroupMarker(EDIT);
	final static GroupMarker GM_BIZ_INFO = new GroupMarker(BIZ_INFO);
	final static GroupMarker GM_PRIVACY = new GroupMarker(PRIVACY);
	final static GroupMarker GM_HISTORY = new GroupMarker(HISTORY);
	final static GroupMarker GM_ONLINE_ONLY = new GroupMarker(ONLINE_ONLY);
	final static GroupMarker GM_GROUP_CONTENTS = new GroupMarker(GROUP_CONTENTS);
	final static GroupMarker GM_DELETE = new GroupMarker(DELETE);
	/**
	 * Uses the standard workbench additions id, so contributions aimed at the platform's default
	 * additions slot land between separators seven and eight.
	 */
	final static GroupMarker GM_MB_ADDITIONS = new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS);

	/**
	 * @see #getLiveNameContextMenuContent()
	 */
	private LiveNameContextMenuContent() {
		// The add and rename groups come first, ahead of any separator.
		allGroups.add(GM_ADD);
		allGroups.add(GM_ADD_CONTACT);
		allGroups.add(GM_ADD_GROUP);
		allGroups.add(GM_RENAME);
		allGroups.add(GM_RENAME0);
		allGroups.add(SEPARATOR_ONE);
		allGroups.add(GM_CHAT);
		allGroups.add(GM_VOICE_CHAT);
		allGroups.add(GM_VOICE_VIDEO);
		allGroups.add(GM_CALL);
		allGroups.add(GM_MEETINGS);
		allGroups.add(GM_TOOLS);
		allGroups.add(SEPARATOR_TWO);
		allGroups.add(GM_SEND_EMAIL);
		allGroups.add(GM_SEND);
		allGroups.add(GM_ANNOUNCEMENT);
		allGroups.add(SEPARATOR_THREE);
		allGroups.add(GM_ALERTS);
		allGroups.add(SEPARATOR_FOUR);
		allGroups.add(GM_REFRESH);
		allGroups.add(GM_EDIT);
		allGroups.add(GM_BIZ_INFO);
		allGroups.add(GM_DELETE);
		allGroups.add(SEPARATOR_FIVE);
		allGroups.add(GM_PRIVACY);
		allGroups.add(SEPARATOR_SIX);
		allGroups.add(GM_HISTORY);
		allGroups.add(SEPARATOR_SEVEN);
		allGroups.add(GM_MB_ADDITIONS);
		allGroups.add(SEPARATOR_EIGHT);
		allGroups.add(GM_ONLINE_ONLY);
		allGroups.add(GM_GROUP_CONTENTS);
		allGroups.add(SEPARATOR_NINE);
	}

	/**
	 * Synchronized so that concurrent first calls cannot each build an instance; all callers get
	 * the same object.
	 */
	public static synchronized LiveNameContextMenuContent getLiveNameContextMenuContent() {
		if ( ref == null ) { ref = new LiveNameContextMenuContent(); }
		
		return ref;
	}
	
	/**
	 * Always throws, so no second instance can be made by cloning.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException(); 
    }
	
	/**
	 * Returns the instance's own list, not a copy, so any change a caller makes is seen by every
	 * later caller.
	 */
	public ArrayList<AbstractGroupMarker> getContext() {
		return allGroups;
	}
}
