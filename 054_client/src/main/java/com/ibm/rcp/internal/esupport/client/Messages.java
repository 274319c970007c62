/*
 * Holds the localized strings for the one-click collection dialog, the collection wizard and its
 * pages, and the perspective opener. The static initializer has NLS fill each public static String
 * field from the messages bundle, matching each field to the key with the same name.
 */
package com.ibm.rcp.internal.esupport.client;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Base name of the properties bundle that NLS loads; locale-specific variants are resolved
	 * from this name.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.internal.esupport.client.messages"; //$NON-NLS-1$

	/**
	 * The fields are public, static and non-final because NLS assigns them by reflection at class
	 * initialization, so renaming one also means renaming its key in the bundle.
	 */
	public static String OneClickDialog_cancel;

	public static String OneClickDialog_close;

	public static String OneClickDialog_confirmStatus;

	/**
	 * ISAOneClickHandler uses this as the collection wizard's window title.
	 */
	public static String OneClickDialog_dialogTitle;

	public static String OneClickDialog_fileToolTip;

	public static String OneClickDialog_resultMessage1;

	public static String OneClickDialog_resultMessage2;

	public static String OneClickDialog_runningMessage1;

	public static String OneClickDialog_runningMessage2;

	public static String OneClickDialog_fileUrlError;

	public static String OneClickDialog_openDirectoryError;

	public static String OneClickDialog_outputFileError;

	public static String OneClickDialog_nullFileUserMessage;

	public static String CollectWizard_collectButton;

	public static String CollectWizard_confirmMessage;

	public static String CollectWizard_enableTracing;

	public static String CollectWizard_pauseButton;

	public static String CollectResultsPage_fileInstructions;

	public static String CollectResultsPage_fileMessage;

	/**
	 * DisplayThread logs this at FINE level when showing the perspective in the active window
	 * throws a WorkbenchException.
	 */
	public static String DisplayThread_unableToShowISAPerspectiveError;

	public static String ReproduceQuestionPage_descriptionAreaLabel;

	public static String ReproduceQuestionPage_descriptionAreaTitle;

	public static String ReproduceQuestionPage_detailLabel1;

	public static String ReproduceQuestionPage_detailLabel2;

	public static String ReproduceQuestionPage_pauseChoice;

	public static String ReproduceQuestionPage_questionLabel;

	public static String ReproduceQuestionPage_reproducedChoice;

	public static String ResumeInformationPage_descriptionAreaLabel;

	public static String ResumeInformationPage_descriptionAreaTitle;

	public static String ResumeInformationPage_instructionsLabel1;

	public static String ResumeInformationPage_instructionsLabel2;

	public static String ResumeInformationPage_instructionsLabel3;

	public static String ResumeQuestionPage_descriptionAreaLabel;

	public static String ResumeQuestionPage_detailLabelCollect;

	public static String ResumeQuestionPage_detailLabelPause;
	
	public static String ResumeQuestionPage_detailLabelCancel;

	public static String TracingSelectionPage_descriptionAreaLabel;

	public static String TracingSelectionPage_nextPromptLabel;

	public static String TracingSelectionPage_selectionTableLabel;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

}
