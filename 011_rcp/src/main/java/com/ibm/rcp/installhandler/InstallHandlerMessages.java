/*
 * Exposes localized message texts as public static String fields that the static initializer fills
 * from the messages resource bundle through Eclipse NLS, so other code reads a message simply as
 * InstallHandlerMessages.SomeField. Each field's name is the key looked up in the bundle, and
 * loading happens once, when the class is first initialized.
 */
package com.ibm.rcp.installhandler;

import org.eclipse.osgi.util.NLS;

/**
 * No instances are created here; every member is static and shared by all callers in the same
 * class loader.
 */
public class InstallHandlerMessages extends NLS {

	/**
	 * Base name of the bundle: NLS resolves it to a messages properties file, plus any
	 * locale-specific variants, in the com/ibm/rcp/installhandler package, so moving or renaming
	 * that file means changing this string to match.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.installhandler.messages"; //$NON-NLS-1$

	/**
	 * Each field must keep exactly the spelling of its key in the properties file, because NLS
	 * pairs fields and keys purely by name; renaming only one side breaks the match.
	 */
	public static String InstallHandlerUtils_CantFindPlatformRoot;

	public static String InstallHandlerUtils_CantFindRCPRoot;

	public static String InstallHandlerUtils_ErrorLoadingFeatureResource;

	public static String InstallHandlerUtils_CantFindFeatureLinks;

	public static String InstallHandlerUtils_BadURL;

	/**
	 * Fields are grouped by the prefix before the underscore. A new message needs both a field
	 * here and a key in the bundle, and the field must stay public, static and non-final so that
	 * NLS can assign it by reflection.
	 */
	public static String PropertyFileUtils_ErrorGettingProperties;

	public static String PropertyFileUtils_ErrorGettingPropertiesURL;

	public static String PropertyFileUtils_ErrorSavingProperties;

	public static String PropertyFileUtils_InvalidFileType;

	public static String PropertyUtils_ErrorParsingProperty;

	public static String StreamProcessor_ErrorReadingStream;

	public static String XBootClasspathCommand_ExecutionError;

	public static String LibraryPathCommand_ExecutionError;

	public static String RuntimeExecCommand_MixedCommands;

	public static String RuntimeExecCommand_Error;

	public static String RCPInstallHandler_CompleteConfigureException;

	public static String RCPInstallHandler_CompleteUnconfigureException;

	public static String RCPInstallHandler_CompleteInstallException;

	public static String RCPInstallHandler_CompleteUninstallException;

	public static String RCPInstallHandler_GetOldFeatureFailure;

	public static String RCPInstallHandler_HandlerPropertiesLoadError;

	public static String FileCopyCommand_SourceFileDoesNotExist;

	public static String FileCopyCommand_undoFailed;

	public static String FileCopyCommand_BadFormat;

	public static String FileCopyCommand_FeatureFailure;

	public static String FileCopyCommand_NotEffectiveAdminFeatureFailure;

	public static String MergeManifestCommand_FileDoesNotExist;

	public static String MergeManifestCommand_FileNotReadable;

	public static String MergeManifestCommand_FileNotWritable;

	public static String MergeManifestCommand_NoExistingManifest;

	public static String MergeManifestCommand_URLFailure;

	public static String MergeManifestCommand_CopyFailure;

	public static String MergeManifestCommand_Failure;

	public static String MergeManifestCommand_NoExistingManifestVersion;

	public static String MergeManifestCommand_RestoreFailure;
	
	/**
	 * The order of the fields has no effect, since matching is by name and not by position.
	 */
	public static String ChmodOperation_InvalidSyntax;
	
	public static String ChmodOperation_FileNotFound;
	
	public static String ChmodOperation_NoFilesFound;
	
	public static String ChmodOperation_GetCanonicalFailed;
	
	public static String ChmodOperation_ChmodFailed;
	
	public static String ChmodOperation_RequestFailed;

	public static String DesktopOperations_FailureToCreateShortcut;

	public static String DesktopOperations_IOFailure;

	public static String DesktopOperations_MissingLinkContext;

	public static String DesktopOperations_MissingLinkTarget;

	public static String DesktopOperations_MissingDisplayName;
	
	public static String ProductNameCommand_NoRCPLauncher;
	
	public static String ProductNameCommand_DeleteKeyFailure;
	
	public static String ProductNameCommand_CreateKeyFailure;

	public static String IEOOPInstallHandler_SaveException;
	
	public static String IEOOPInstallHandler_ioexception;
	
	public static String IEOOPInstallHandler_interrupted;
		
	public static String LinuxDesktopOperations_FileWriteFailure;
	
	public static String LinuxDesktopOperations_RefreshFailure;
	
	public static String RegistryCommand_CannotFormatType;
	
	public static String RegistryCommand_Exception;
	
	public static String RegistryCommand_InvalidAction;
	
	public static String RegistryCommand_InvalidFormat;
	
	public static String RegistryCommand_InvalidType;
	
	public static String RegistryCommand_MissingParameter;
	
	public static String RegistryCommand_MixedCommands;
	
	public static String RegistryCommand_UnnumberedCommand;
	
	public static String RegistryCommand_ValidationFailed;
	
	public static String RegistryUtils_CannotFormatType;
	
	public static String RegistryUtils_InvalidParameter;
	
	public static String RegistryUtils_InvalidType;
	
	public static String RegistryUtils_InvalidByteCount;
	
	public static String RegistryUtils_InvalidHexCharacter;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, InstallHandlerMessages.class);
	}
	
}
