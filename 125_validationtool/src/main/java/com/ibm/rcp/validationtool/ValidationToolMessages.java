package com.ibm.rcp.validationtool;

import org.eclipse.osgi.util.NLS;

/**
 * Helper class to access externalized all strings 
 * used in the validation tool bundle.
 * 
 */
public class ValidationToolMessages extends NLS {
	/**
	 * Bundle name containing the strings externalized
	 * from source code
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.validationtool.messages"; //$NON-NLS-1$

	// messages used by:
	// - ValidationToolActivator
	//-------------------------------------------

	/**
	 * @see messages.properties for details
	 */
	public static String ValidationToolActivator_PlatformNotStopped;
	
	// messages used by:
	// - ValidationTool
	//-------------------------------------------	
	/**
	 * @see messages.properties for details
	 */
	public static String ValidationTool_SyntaxFailed;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidationTool_ManifestValidationFailed;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidationTool_UpdateSiteValidationFailed;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidationTool_ManifestFeaturesValidationFailed;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidationTool_Success;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidationTool_LogFileInvalid;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidationTool_ManifestValidationSuccess;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidationTool_UpdateSiteValidationSuccess;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidationTool_ManifestFeaturesValidationSuccess;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidationTool_ValidatingXML;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidationTool_ValidatingUpdateSite;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidationTool_ValidatingManifestFeatures;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidationTool_CannotProceed;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidationTool_InvalidTempSite;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidationTool_InvalidUpdateSite;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidationTool_InvalidManifestFile;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidationTool_InvalidParameter;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidationTool_MissingParameter;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidationTool_InvalidInstallSite;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidationTool_InvalidSites;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidationTool_TempDirInvalid;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidationTool_SkipManifestValidation;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidationTool_SkipUpdateSiteValidation;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidationTool_SkipManifestFeaturesValidation;
	
	// messages used by:
	// - ValidatorUtils
	//-------------------------------------------
	/**
	 * @see messages.properties for details
	 */
	public static String ValidatorUtils_ProblemParsingFeature;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidatorUtils_ParsingFeature;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidatorUtils_ParsingPlugin;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidatorUtils_PluginsDirectoryMissing;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidatorUtils_FeaturesDirectoryMissing;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidatorUtils_ZipFailure;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidatorUtils_CannotRemoveTempSite;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidatorUtils_CreatingTempSite;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidatorUtils_UnpackingPack200Site;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidatorUtils_UnpackFailure;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidatorUtils_CopyFailure;
	/**
	 * @see messages.properties for details
	 */
	public static String ValidatorUtils_CopyingSite;
	
	// messages used by:
	// - ManifestSyntaxValidator
	//-------------------------------------------
	/**
	 * @see messages.properties for details
	 */
	public static String ManifestSyntaxValidator_NoManifestErrors;
	/**
	 * @see messages.properties for details
	 */
	public static String ManifestSyntaxValidator_ManifestWarnings;
	/**
	 * @see messages.properties for details
	 */
	public static String ManifestSyntaxValidator_ParserUnsupported;
	/**
	 * @see messages.properties for details
	 */
	public static String ManifestSyntaxValidator_DocumentBuilder;
	/**
	 * @see messages.properties for details
	 */
	public static String ManifestSyntaxValidator_SAXError;
	/**
	 * @see messages.properties for details
	 */
	public static String ManifestSyntaxValidator_Invalid;
	/**
	 * @see messages.properties for details
	 */
	public static String ManifestSyntaxValidator_ValidationEHWarning;
	/**
	 * @see messages.properties for details
	 */
	public static String ManifestSyntaxValidator_ValidationEHError;
	/**
	 * @see messages.properties for details
	 */
	public static String ManifestSyntaxValidator_ValidationEHFatalError;
	/**
	 * @see messages.properties for details
	 */
	public static String ManifestSyntaxValidator_InvalidURL;
	/**
	 * @see messages.properties for details
	 */
	public static String ManifestSyntaxValidator_InvalidVersion;
	/**
	 * @see messages.properties for details
	 */
	public static String ManifestSyntaxValidator_InvalidIFVersion;
	
	// messages used by:
	// - UpdateSiteValidator
	//-------------------------------------------
	/**
	 * @see messages.properties for details
	 */
	public static String UpdateSiteValidator_MissingPlugins;
	/**
	 * @see messages.properties for details
	 */
	public static String UpdateSiteValidator_MissingFeatures;
	/**
	 * @see messages.properties for details
	 */
	public static String UpdateSiteValidator_InvalidSite;
	/**
	 * @see messages.properties for details
	 */
	public static String UpdateSiteValidator_Failed;
	/**
	 * @see messages.properties for details
	 */
	public static String UpdateSiteValidator_CannotFindSite;
	/**
	 * @see messages.properties for details
	 */
	public static String UpdateSiteValidator_ParsingSite;
	/**
	 * @see messages.properties for details
	 */
	public static String UpdateSiteValidator_CannotFindFeature;
	/**
	 * @see messages.properties for details
	 */
	public static String UpdateSiteValidator_ProblemParsingSite;
	/**
	 * @see messages.properties for details
	 */
	public static String UpdateSiteValidator_FeatureError;
	/**
	 * @see messages.properties for details
	 */
	public static String UpdateSiteValidator_MissingBundle;
	/**
	 * @see messages.properties for details
	 */
	public static String UpdateSiteValidator_MissingRequiredBundle;
	/**
	 * @see messages.properties for details
	 */
	public static String UpdateSiteValidator_BundleError;
	/**
	 * @see messages.properties for details
	 */
	public static String UpdateSiteValidator_Problem;
	/**
	 * @see messages.properties for details
	 */
	public static String UpdateSiteValidator_MissingFeature;
	
	// messages used by:
	// - ManifestFeaturesValidator
	//-------------------------------------------
	/**
	 * @see messages.properties for details
	 */
	public static String ManifestFeaturesValidator_FeatureNotFound;
	/**
	 * @see messages.properties for details
	 */
	public static String ManifestFeaturesValidator_FeatureMatchFailed;
	/**
	 * @see messages.properties for details
	 */
	public static String ManifestFeaturesValidator_FeatureFound;
	/**
	 * @see messages.properties for details
	 */
	public static String ManifestFeaturesValidator_ManifestReferencedFeatures;

	/**
	 * Load the message bundle
	 */
	  static {
		  // initialize resource bundles
		  NLS.initializeMessages(BUNDLE_NAME, ValidationToolMessages.class);
	}
}
