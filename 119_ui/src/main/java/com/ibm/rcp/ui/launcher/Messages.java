/*
 * Holds the localized strings of the launcher package. The static initializer has NLS fill each
 * public static String field from the bundle named in BUNDLE_NAME.
 */
package com.ibm.rcp.ui.launcher;

import org.eclipse.osgi.util.NLS;

class Messages extends NLS {

	/**
	 * Base name of the properties bundle; NLS looks up locale-specific variants of it beside the
	 * base file.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.ui.launcher.messages"; //$NON-NLS-1$

	/**
	 * Each field name must match a bundle key exactly. The field must stay public, static and
	 * non-final so NLS can assign it by reflection.
	 */
	public static String copyActionLabel;
	public static String openActionLabel;
	public static String renameActionLabel;
	public static String removeActionLabel;
	public static String pasteActionLabel;
	public static String addToStartupActionLabel;
	public static String urlAttributeDescription;
	public static String urlCommandHandlerName;
	public static String addToFavoritesActionLabel;
	public static String autoStartBookmarksJobName;
	public static String autoLaunchItemsUIJobName;
	public static String trackAttributeDescription;
	public static String nativeProgramCommandLabel;
	public static String getFolderContentsJobLabel;
	public static String renameBookmarkDialogTitle;
	/**
	 * Keys are case-sensitive, so these capitalized field names need capitalized keys in the
	 * bundle.
	 */
	public static String SetAlwaysLaunchItemIsNull;
	public static String GetAlwaysLaunchItemIsNull;
	public static String fillStartupFolderJobName;
	public static String getStartupFolderJobName;
	public static String openInNewWindowActionLabel;
	public static String perspectiveIdItemAttribute;
	public static String urlCommandHandlerDescription;
	public static String renameBookmarkInputFieldLabel;
	public static String launcherCommandCategoryName;
	public static String SetAlwaysLaunchItemIdIsNull;
	public static String GetAlwaysLaunchItemIdIsNull;
	public static String alwaysOpenInNewWindowActionLabel;
	public static String perspectiveIdCommandHandlerLabel;
	public static String programCommandAttributeDescription;
	public static String launcherCommandCategoryDescription;
	public static String workingDirectoryAttributeDescription;
	public static String declarativeAutoStartJobProgressTaskLabel;
	public static String environmentVarsAttributeDescription;
	public static String environmentModeAttributeDescription;
	public static String autoStartBookmarksProgressTaskLabel;
	public static String nativeProgramCommandDescription;
	public static String quickfindItemName;
	public static String quickfindButtonName;
	public static String quickfindJob;
	public static String quickfindTypeToFind;	
	public static String GroupOrSeparatorBeforePath;
	public static String CannotHandleObjectType;
	public static String DoesNotExist;
	public static String removeActionHeader;
	public static String removeActionConfirmation;
	public static String History;
	public static String IELinks;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class serves only as a holder for its static strings.
	 */
	private Messages() {
	}
}
