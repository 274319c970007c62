/*
 * Holds the localized UI text for this package's classes as public static fields. When the class
 * loads, the static block has NLS fill each field from the properties bundle entry whose key
 * equals the field name. Callers read the fields directly, or format them with NLS.bind for
 * messages that carry arguments. The fields are grouped by the class that uses them.
 */
package com.ibm.rcp.os.ui.internal;

import org.eclipse.osgi.util.NLS;

//Strings externalized
public class Messages extends NLS {
	/**
	 * Base name of the properties bundle; locale-specific variants are looked up from this name.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.os.ui.internal.osui";//$NON-NLS-1$

	/**
	 * Every field name must match a key in the properties file exactly, so renaming a field also
	 * requires renaming its key.
	 */
	public static String TaskListContributionItem_windows;
	public static String TaskListContributionItem_close;
	public static String TaskListContributionItem_maximize;
	public static String TaskListContributionItem_minimize;
	public static String TaskListContributionItem_restore;
	public static String TaskListContributionItem_operationFailed;

	public static String ClockContributionItem_tooltip;

	public static String ScreenLockAction_text;
	public static String ScreenLockAction_tooltipText;

	public static String SystemLogoffAction_text;
	public static String SystemLogoffAction_tooltipText;
	public static String SystemLogoffAction_dialogTitle;
	public static String SystemLogoffAction_noLockdown;
	public static String SystemLogoffAction_noLockdownService;
	/**
	 * Looked up by this exact spelling, which differs from the underscore pattern of the
	 * neighbouring fields.
	 */
	public static String SystemShutdownActiontooltipText;

	public static String ChangePasswordContributionItem_nonMatchingPassword;
	public static String ChangePasswordContributionItem_cancelPressed;


	public static String ChangePasswordPreferencePage_success;
	public static String ChangePasswordPreferencePage_notPrimary;
	public static String ChangePasswordPreferencePage_invalidComputer;
	public static String ChangePasswordPreferencePage_invalidDomain;
	public static String ChangePasswordPreferencePage_invalidOldPassword;
	public static String ChangePasswordPreferencePage_invalidNewPassword;
	public static String ChangePasswordPreferencePage_unknownError;
	public static String ChangePasswordPreferencePage_userNotFound;
	public static String ChangePasswordPreferencePage_accessDenied;
	public static String ChangePasswordPreferencePage_changeError;
	public static String ChangePasswordPreferencePage_nonMatchingPassword;
	public static String ChangePasswordPreferencePage_username;
	public static String ChangePasswordPreferencePage_oldPassword;
	public static String ChangePasswordPreferencePage_newPassword;
	public static String ChangePasswordPreferencePage_confirmPassword;
	public static String ChangePasswordPreferencePage_buttonText;

	public static String ChangePasswordDialog_dialogTitle;
	public static String ChangePasswordDialog_username;
	public static String ChangePasswordDialog_oldPassword;
	public static String ChangePasswordDialog_newPassword;
	public static String ChangePasswordDialog_confirmPassword;

	public static String ChangeKeyboardPreferencePage_layoutLabel;
	public static String ChangeKeyboardPreferencePage_changeLabel;
	public static String ChangeKeyboardPreferencePage_changeFailed;
	
	public static String ChangeLocalePreferencePage_changeLabel;
	public static String ChangeLocalePreferencePage_verifyChange;
	public static String ChangeLocalePreferencePage_dialogTitle;
	public static String ChangeLocalePreferencePage_changeFailed;
	
	public static String ChangeSystemPreferencePage_localeLabel;
	public static String ChangeSystemPreferencePage_localeDesc;
	public static String ChangeSystemPreferencePage_keyboardLabel;
	public static String ChangeSystemPreferencePage_keyboardDesc;
	public static String ChangeSystemPreferencePage_passwordLabel;
	public static String ChangeSystemPreferencePage_passwordDesc;

	public static String ChangeKeyboardAction_tooltipText;
	public static String ChangeKeyboardAction_changeFailure;
	public static String ChangeKeyboardAction_noDefaultImage;
	
	public static String ChangeLocaleAction_verifyChange;
	public static String ChangeLocaleAction_dialogTitle;
	public static String ChangeLocaleAction_tooltipText;
	public static String ChangeLocaleAction_localeChangeFailure;
	public static String ChangeLocaleAction_noDefaultImage;

	public static String ChangePasswordAction_toolTip;
	public static String ChangePasswordAction_initialMessage;

	public static String SystemShutdownAction_noLockdownService;
	public static String SystemShutdownAction_noLockdown;
	public static String SystemShutdownAction_text;
	public static String SystemShutdownAction_dialogTitle;

	public static String OSUIServiceImpl_xeventsInterrupt;
	public static String OSUIServiceImpl_windowEventError;
	public static String OSUIServiceImpl_xeventsError;

	/**
	 * DesktopEntry formats these with NLS.bind: cmdLineError receives the process id, and the
	 * others receive the desktop file's absolute path.
	 */
	public static String DesktopEntry_cmdLineError;
	public static String DesktopEntry_loadEntryError;
	public static String DesktopEntry_exePathError;
	public static String DesktopEntry_iconPathError;

	public static String NativeAppLauncher_success;
	public static String NativeAppLauncher_cmdNotFound;
	public static String NativeAppLauncher_cmdNotExecutable;
	public static String NativeAppLauncher_aliasLoadError;
	public static String NativeAppLauncher_accessDenied;
	public static String NativeAppLauncher_outOfMemory;
	public static String NativeAppLauncher_unknownError;

	public static String NativeWindowImpl_exePathLinuxError;
	public static String NativeWindowImpl_untitledWindow;
	
	public static String OSUI_unknown;
	public static String OSUI_noLoad;

	static {
	    // Runs once when the class loads, so every field is set before any caller can read it; a
	    // key missing from the bundle leaves NLS's missing-message text in its field.
	    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
