package com.ibm.rcp.validationtool;

import com.ibm.rcp.validationtool.internal.ResultsObject;
import com.ibm.rcp.validationtool.internal.ValidatorUtils;
import com.ibm.rcp.validationtool.internal.validators.ManifestFeaturesValidator;
import com.ibm.rcp.validationtool.internal.validators.ManifestSyntaxValidator;
import com.ibm.rcp.validationtool.internal.validators.UpdateSiteValidator;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.zip.ZipFile;

import org.eclipse.osgi.util.NLS;

public class ValidationTool {

	private static String CLAZZ_NAME = ValidationTool.class.getName();

	private static final String PKG_NAME = ValidationTool.class.getPackage().getName();

	/**
	 * Loggers named under this package are its children in the java.util.logging hierarchy, so
	 * their records also reach the handlers added here.
	 */
	public static Logger LOGGER = Logger.getLogger(PKG_NAME);

	//***********************
	// Commandline arguments
	//***********************

	private static final String VERBOSE_1 = "-v"; //$NON-NLS-1$
	private static final String VERBOSE_2 = "-verbose"; //$NON-NLS-1$
	private static final String VALIDATIONTOOL_OS = "-validOSs"; //$NON-NLS-1$
	private static final String VALIDATIONTOOL_WS = "-validWSs"; //$NON-NLS-1$
	private static final String VALIDATIONTOOL_ARCH = "-validARCHs"; //$NON-NLS-1$
	private static final String VALIDATIONTOOL_NL = "-validNLs"; //$NON-NLS-1$
	private static final String PRINT_SUMMARY = "-printSummary"; //$NON-NLS-1$
	private static final String NO_RESOLUTION = "-noResolution"; //$NON-NLS-1$
	private static final String FORMAT_RESULTS = "-formatResults"; //$NON-NLS-1$
	private static final String NO_TEMP_DIR = "-noTempDir"; //$NON-NLS-1$
	private static final String VALIDATIONTOOL_MANIFESTFILE_ARG = "-manifestFile"; //$NON-NLS-1$
	private static final String VALIDATIONTOOL_UPDATESITE_ARG = "-updateSite"; //$NON-NLS-1$
	private static final String VALIDATIONTOOL_INSTALLKIT_ARG = "-installKit"; //$NON-NLS-1$
	private static final String VALIDATIONTOOL_INSTALLSITE_ARG = "-installSite"; //$NON-NLS-1$
	private static final String VALIDATIONTOOL_OUTPUTFILE_ARG = "-outputFile"; //$NON-NLS-1$
	private static final String VALIDATIONTOOL_TEMPDIR_ARG = "-tempDir"; //$NON-NLS-1$

	private static final String SKIP_MANIFEST_VALIDATION = "-skipManifestValidation"; //$NON-NLS-1$
	private static final String SKIP_UPDATE_SITE_VALIDATION = "-skipUpdateSiteValidation"; //$NON-NLS-1$
	private static final String SKIP_MANIFEST_FEATURES_VALIDATION = "-skipManifestFeaturesValidation"; //$NON-NLS-1$

	//***************************
	// Validation tool return codes
	//***************************

	public static final int RC_SUCCESS = 0;
	/**
	 * These are the process exit statuses. Each stage has its own code, so a caller can tell which
	 * stage failed.
	 */
	public static final int RC_FAILURE_PARAMETERS = 1;
	public static final int RC_FAILURE_MANIFEST = 2;
	public static final int RC_FAILURE_UPDATE_SITE = 3;
	public static final int RC_FAILURE_MANIFEST_FEATURES = 4;
	
	//*********************
	// Commandline parameters
	//*********************
	
	private static boolean verbose = false;
	private static String validOSs = null;
	private static String validWSs = null;
	private static String validARCHs = null;
	private static String validNLs = null;
	private static boolean printSummary = false;
	private static boolean noResolution = false;
	public static boolean formatResults = false;
	public static boolean noTempDir = false;
	private static String manifestFile = null;
	private static String updateSite = null;
	private static String installKitRoot = null;
	private static String installSite = null;
	private static String outputFile = null;
	private static String tempDir = null;

	/**
	 * All three validations run unless a -skip option turns them off.
	 */
	private static boolean validateManifest = true;
	private static boolean validateUpdateSite = true;
	private static boolean validateManifestFeatures = true;

	//*****************
	// Other variables
	//*****************
	private static final String savedTimeStamp = String.valueOf(System.currentTimeMillis());
	
	/**
	 * Records whose message is exactly "\n" serve as separators and print as a bare blank line,
	 * never prefixed. The level prefix is added only with -formatResults. A thrown exception's
	 * stack trace goes straight to standard error, outside the handler's output.
	 */
	class ConsoleFormatter extends Formatter {
		public String format(LogRecord record) {
			String output = new String("\n"); //$NON-NLS-1$
			if (!"\n".equals(record.getMessage())) {
				output = new String((formatResults ? record.getLevel() + ": " : "")) + record.getMessage() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			if (record.getThrown() != null) {
				record.getThrown().printStackTrace();
			}
			return output;
		}
	}
	
	/**
	 * Every path through this method ends in cleanupAndExit, so it never returns normally. The
	 * order matters: manifest syntax is checked before any site is prepared, so a bad manifest
	 * exits with 2 without copying sites into the temp directory.
	 */
	public void parseArgsAndRun(String[] programArgs) {
		Handler console = new ConsoleHandler();
		console.setFormatter(new ConsoleFormatter());
		LOGGER.addHandler(console);
		// Without this, records would also reach the root logger's console handler and print
		// twice.
		LOGGER.setUseParentHandlers(false);

		// Parse the command line arguments
		// **************************************
		getValidationToolArgs(programArgs);
		
		// The file handler can only be added after parsing, so messages logged during parsing go
		// to the console only. A bad output path just warns, and the run continues with console
		// logging. The file handler keeps its own formatter, not ConsoleFormatter.
		try {
			if (outputFile != null) {
				Handler fileHandler = new FileHandler(outputFile);
				LOGGER.addHandler(fileHandler);
			}
		} catch (SecurityException e) {
			String message = NLS.bind(ValidationToolMessages.ValidationTool_LogFileInvalid, outputFile);
			LOGGER.logp(Level.WARNING, CLAZZ_NAME, "parseArgsAndRun", message); //$NON-NLS-1$
		} catch (IOException e) {
			String message = NLS.bind(ValidationToolMessages.ValidationTool_LogFileInvalid, outputFile);
			LOGGER.logp(Level.WARNING, CLAZZ_NAME, "parseArgsAndRun", message); //$NON-NLS-1$
		}
		
		// Did the user set the tempDir?
		if (tempDir == null) {
			// They dont so default it to java.io.tmpdir
			tempDir = System.getProperty("java.io.tmpdir"); //$NON-NLS-1$
			LOGGER.logp(Level.FINEST, CLAZZ_NAME, "parseArgsAndRun", "Using default temporary directory: " + tempDir); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			// They did so lets make sure its valid
			File tempTest = new File(tempDir, savedTimeStamp + ".tmp"); //$NON-NLS-1$
			// createNewFile returns false if the probe already exists or cannot be created; either
			// way the directory is rejected. The probe name is the run's timestamp, so it is
			// unique per start time.
			try {
				if (tempTest.createNewFile()) {
					tempTest.delete();
				} else {
					LOGGER.info("\n"); //$NON-NLS-1$
					String message = NLS.bind(ValidationToolMessages.ValidationTool_TempDirInvalid, tempDir);
					LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "parseArgsAndRun", message); //$NON-NLS-1$
					cleanupAndExit(RC_FAILURE_PARAMETERS);
				}
			} catch (IOException e) {
				LOGGER.info("\n"); //$NON-NLS-1$
				String message = NLS.bind(ValidationToolMessages.ValidationTool_TempDirInvalid, tempDir);
				LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "parseArgsAndRun", message); //$NON-NLS-1$
				cleanupAndExit(RC_FAILURE_PARAMETERS);
			}
		}
		
		// Were we given an installKitRoot? If so lets navigate thru it to get the updateSite and manifestFile
		if (installKitRoot != null) {
			// An install kit overrides any -updateSite or -manifestFile given explicitly, but only
			// for the validations still enabled. Either may come back null if nothing is found
			// there, and that is caught by the checks further down.
			if (validateUpdateSite || validateManifestFeatures) {
				updateSite = calculateUpdateSite(installKitRoot);
			}
			if (validateManifest || validateManifestFeatures) {
				manifestFile = calculateManifestFile(installKitRoot);
			}
		}

		// Were we given an installSite? If no, then set it to coresite.zip
		if (installSite == null) {
			// This default is relative, so it resolves against the working directory.
			installSite = "coresite/coresite.zip"; //$NON-NLS-1$
		}
		
		// if we are running in verbose mode, lets print all the arguments issued
		if (verbose) {
			// These records are at FINEST. With default logging settings the logger and
			// ConsoleHandler pass only INFO and above, so they appear only if those levels are
			// lowered.
			LOGGER.logp(Level.FINEST, CLAZZ_NAME, "parseArgsAndRun", "Parameter manifest: " + ((manifestFile != null) ? manifestFile : "not set")); //$NON-NLS-1$ //$NON-NLS-2$
			LOGGER.logp(Level.FINEST, CLAZZ_NAME, "parseArgsAndRun", "Parameter updateSite: " + ((updateSite != null) ? updateSite : "not set")); //$NON-NLS-1$ //$NON-NLS-2$					
			LOGGER.logp(Level.FINEST, CLAZZ_NAME, "parseArgsAndRun", "Parameter installKit: " + ((installKitRoot != null) ? installKitRoot : "not set")); //$NON-NLS-1$ //$NON-NLS-2$					
			LOGGER.logp(Level.FINEST, CLAZZ_NAME, "parseArgsAndRun", "Parameter tempDir: " + ((tempDir != null) ? tempDir : "not set")); //$NON-NLS-1$ //$NON-NLS-2$
			LOGGER.logp(Level.FINEST, CLAZZ_NAME, "parseArgsAndRun", "Parameter outputFile: " + ((outputFile != null) ? outputFile : "not set")); //$NON-NLS-1$ //$NON-NLS-2$				
			LOGGER.logp(Level.FINEST, CLAZZ_NAME, "parseArgsAndRun", "Parameter validARCHs: " + ((validARCHs != null) ? validARCHs : "not set" )); //$NON-NLS-1$ //$NON-NLS-2$					
			LOGGER.logp(Level.FINEST, CLAZZ_NAME, "parseArgsAndRun", "Parameter validOSs: " + ((validOSs != null) ? validOSs : "not set")); //$NON-NLS-1$ //$NON-NLS-2$					
			LOGGER.logp(Level.FINEST, CLAZZ_NAME, "parseArgsAndRun", "Parameter validWSs: " + ((validWSs != null) ? validWSs : "not set")); //$NON-NLS-1$ //$NON-NLS-2$
			LOGGER.logp(Level.FINEST, CLAZZ_NAME, "parseArgsAndRun", "Parameter validNLs: " + ((validNLs != null) ? validNLs : "not set")); //$NON-NLS-1$ //$NON-NLS-2$
			LOGGER.logp(Level.FINEST, CLAZZ_NAME, "parseArgsAndRun", "Parameter installSite: " + ((installSite != null) ? installSite : "not set")); //$NON-NLS-1$ //$NON-NLS-2$
			LOGGER.logp(Level.FINEST, CLAZZ_NAME, "parseArgsAndRun", "Parameter printSummary: " + (Boolean.toString(printSummary))); //$NON-NLS-1$ //$NON-NLS-2$
			LOGGER.logp(Level.FINEST, CLAZZ_NAME, "parseArgsAndRun", "Parameter noResolution: " + (Boolean.toString(noResolution))); //$NON-NLS-1$ //$NON-NLS-2$
			LOGGER.logp(Level.FINEST, CLAZZ_NAME, "parseArgsAndRun", "Parameter noTempDir: " + (Boolean.toString(noTempDir))); //$NON-NLS-1$ //$NON-NLS-2$
			LOGGER.logp(Level.FINEST, CLAZZ_NAME, "parseArgsAndRun", "Parameter formatResults: " + (Boolean.toString(formatResults))); //$NON-NLS-1$ //$NON-NLS-2$
			LOGGER.logp(Level.FINEST, CLAZZ_NAME, "parseArgsAndRun", "Parameter skipManifestValidation: " + (Boolean.toString(!validateManifest))); //$NON-NLS-1$ //$NON-NLS-2$
			LOGGER.logp(Level.FINEST, CLAZZ_NAME, "parseArgsAndRun", "Parameter skipUpdateSiteValidation: " + (Boolean.toString(!validateUpdateSite))); //$NON-NLS-1$ //$NON-NLS-2$
			LOGGER.logp(Level.FINEST, CLAZZ_NAME, "parseArgsAndRun", "Parameter skipManifestFeaturesValidation: " + (Boolean.toString(!validateManifestFeatures))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// All the commandline options are in
		// **************************************

		// Did we find the manifestfile; if not we must abort
		// **************************************
		if (manifestFile == null && (validateManifest || validateManifestFeatures)) {
			// A missing manifest only matters if a validation that reads it is enabled.
			LOGGER.info("\n"); //$NON-NLS-1$
			LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "parseArgsAndRun", ValidationToolMessages.ValidationTool_InvalidManifestFile); //$NON-NLS-1$
			LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "parseArgsAndRun", ValidationToolMessages.ValidationTool_SyntaxFailed); //$NON-NLS-1$
			cleanupAndExit(RC_FAILURE_PARAMETERS);
		}
		
		if (validateManifest) {
			// Run the manifest Validation
			// **************************************
			LOGGER.info("\n"); //$NON-NLS-1$
			String message = NLS.bind(ValidationToolMessages.ValidationTool_ValidatingXML, manifestFile);
			LOGGER.logp(Level.INFO, CLAZZ_NAME, "parseArgsAndRun", message); //$NON-NLS-1$
			ManifestSyntaxValidator manifestSyntaxValidator = new ManifestSyntaxValidator();
			ResultsObject manifestValidationStatus = manifestSyntaxValidator.validateManifestSyntax(manifestFile);
	
			// If the manifest did not validate against the schema, we cant continue
			// **************************************
			if (manifestValidationStatus.isPassed()) {
				LOGGER.info("\n"); //$NON-NLS-1$
				LOGGER.logp(Level.INFO, CLAZZ_NAME, "parseArgsAndRun", ValidationToolMessages.ValidationTool_ManifestValidationSuccess); //$NON-NLS-1$
			} else {
				LOGGER.info("\n"); //$NON-NLS-1$
				LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "parseArgsAndRun", manifestValidationStatus.getMessage()); //$NON-NLS-1$
				LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "parseArgsAndRun", ValidationToolMessages.ValidationTool_CannotProceed); //$NON-NLS-1$
				LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "parseArgsAndRun", ValidationToolMessages.ValidationTool_ManifestValidationFailed); //$NON-NLS-1$
				cleanupAndExit(RC_FAILURE_MANIFEST);
			}
		} else {
			LOGGER.info("\n"); //$NON-NLS-1$
			LOGGER.logp(Level.INFO, CLAZZ_NAME, "parseArgsAndRun", ValidationToolMessages.ValidationTool_SkipManifestValidation); //$NON-NLS-1$
		}
	
		// **************************************
		// Validate the commandline parameters
		// **************************************
	
		// Test to make sure they gave us the update/installsites; if not they need to get them manually
		if (!validateUpdateSite && !validateManifestFeatures) {
			/* No need to setup update site, skip it */
		} else {
			// installSite cannot be null here because it was defaulted above. This check therefore
			// mainly catches an update site that was neither given nor found in the install kit.
			if (updateSite == null || installSite == null) {
				LOGGER.info("\n"); //$NON-NLS-1$
				LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "parseArgsAndRun", ValidationToolMessages.ValidationTool_InvalidSites); //$NON-NLS-1$
				LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "parseArgsAndRun", ValidationToolMessages.ValidationTool_SyntaxFailed); //$NON-NLS-1$
				cleanupAndExit(RC_FAILURE_PARAMETERS);
			}
			// Test to prepare the coresite using the tempdir
			if (!noResolution && !noTempDir && (validateUpdateSite || validateManifestFeatures)) { // we will need to setup the coresite
				installSite = setupSite(installSite, "coresite"); //$NON-NLS-1$
				if (installSite == null) {
					LOGGER.info("\n"); //$NON-NLS-1$
					LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "parseArgsAndRun", ValidationToolMessages.ValidationTool_InvalidSites); //$NON-NLS-1$
					cleanupAndExit(RC_FAILURE_PARAMETERS);
				}
			} else {
				// We dont need a coresite, set up a null link for later
				installSite = null;
			}
			//Check if we need to validateUpdateSite, or just validateManifestFeatures
			if (validateUpdateSite) {
				// Update site validation needs the full site, unpacked if necessary. Features-only
				// validation needs just site.xml, handled by setupSiteXML.
				updateSite = setupSite(updateSite, "updates"); //$NON-NLS-1$
				if (updateSite == null) {
					LOGGER.info("\n"); //$NON-NLS-1$
					LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "parseArgsAndRun", ValidationToolMessages.ValidationTool_InvalidSites); //$NON-NLS-1$
					cleanupAndExit(RC_FAILURE_PARAMETERS);
				}
			} else {
				updateSite = setupSiteXML(updateSite);			
				if (updateSite == null) {
					LOGGER.info("\n"); //$NON-NLS-1$
					LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "parseArgsAndRun", ValidationToolMessages.ValidationTool_InvalidSites); //$NON-NLS-1$
					cleanupAndExit(RC_FAILURE_PARAMETERS);
				}
			}
		}

		if (validateUpdateSite) {
			// *********************
			// Do the update site validation
			// *********************
			LOGGER.info("\n"); //$NON-NLS-1$
			String message = NLS.bind(ValidationToolMessages.ValidationTool_ValidatingUpdateSite, updateSite);
			LOGGER.logp(Level.INFO, CLAZZ_NAME, "parseArgsAndRun", message); //$NON-NLS-1$
			UpdateSiteValidator updateSiteValidator = new UpdateSiteValidator(updateSite, verbose, validOSs, validWSs, validARCHs, validNLs, installSite, printSummary, noResolution);
			updateSiteValidator.run();
			ResultsObject updateSiteValidationStatus = updateSiteValidator.getResults();
			if (updateSiteValidationStatus.isPassed()) {
				LOGGER.info("\n"); //$NON-NLS-1$
				LOGGER.logp(Level.INFO, CLAZZ_NAME, "parseArgsAndRun", ValidationToolMessages.ValidationTool_UpdateSiteValidationSuccess); //$NON-NLS-1$
			} else {
				LOGGER.info("\n"); //$NON-NLS-1$
				LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "parseArgsAndRun", updateSiteValidationStatus.getMessage()); //$NON-NLS-1$
				LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "parseArgsAndRun", ValidationToolMessages.ValidationTool_CannotProceed); //$NON-NLS-1$
				LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "parseArgsAndRun", ValidationToolMessages.ValidationTool_UpdateSiteValidationFailed); //$NON-NLS-1$
				cleanupAndExit(RC_FAILURE_UPDATE_SITE); // return a different failure code for when the update site validation fails v.s. the xml validation
			}
		} else {
			LOGGER.info("\n"); //$NON-NLS-1$
			LOGGER.logp(Level.INFO, CLAZZ_NAME, "parseArgsAndRun", ValidationToolMessages.ValidationTool_SkipUpdateSiteValidation); //$NON-NLS-1$
		}
		
		// updateSite may now point at a temporary copy, not the path the user gave. installSite
		// may be null, as set above.
		if (validateManifestFeatures) {
			// *********************
			// Do the ManifestFeatures validation
			// *********************
			LOGGER.info("\n"); //$NON-NLS-1$
			String message = NLS.bind(ValidationToolMessages.ValidationTool_ValidatingManifestFeatures, new Object[] { manifestFile, updateSite });
			LOGGER.logp(Level.INFO, CLAZZ_NAME, "parseArgsAndRun", message); //$NON-NLS-1$
			ManifestFeaturesValidator manifestFeaturesValidator = new ManifestFeaturesValidator();
			ResultsObject manifestFeaturesValidationStatus = manifestFeaturesValidator.validateManifestFeatures(manifestFile, updateSite, installSite, verbose);
			if (manifestFeaturesValidationStatus.isPassed()) {
				LOGGER.info("\n"); //$NON-NLS-1$
				LOGGER.logp(Level.INFO, CLAZZ_NAME, "parseArgsAndRun", ValidationToolMessages.ValidationTool_ManifestFeaturesValidationSuccess); //$NON-NLS-1$
			} else {
				LOGGER.info("\n"); //$NON-NLS-1$
				LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "parseArgsAndRun", manifestFeaturesValidationStatus.getMessage()); //$NON-NLS-1$
				LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "parseArgsAndRun", ValidationToolMessages.ValidationTool_CannotProceed); //$NON-NLS-1$
				LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "parseArgsAndRun", ValidationToolMessages.ValidationTool_ManifestFeaturesValidationFailed); //$NON-NLS-1$
				cleanupAndExit(RC_FAILURE_MANIFEST_FEATURES);
			}
		} else {
			LOGGER.info("\n"); //$NON-NLS-1$
			LOGGER.logp(Level.INFO, CLAZZ_NAME, "parseArgsAndRun", ValidationToolMessages.ValidationTool_SkipManifestFeaturesValidation); //$NON-NLS-1$
		}
		LOGGER.info("\n"); //$NON-NLS-1$
		LOGGER.logp(Level.INFO, CLAZZ_NAME, "parseArgsAndRun", ValidationToolMessages.ValidationTool_Success); //$NON-NLS-1$
		cleanupAndExit(RC_SUCCESS);
	}

	/**
	 * Flags are matched exactly, except the OS, WS, ARCH and NL options, which ignore case.
	 * Value-taking flags consume the next argument via ++i, even if it looks like a flag. A
	 * trailing flag with no value throws ArrayIndexOutOfBoundsException, reported below with that
	 * flag's name. A repeated flag keeps its last value. Unrecognised arguments are silently
	 * ignored, unless they start with "-skip".
	 */
	private static void getValidationToolArgs(String args[]) {
		LOGGER.entering(CLAZZ_NAME, "getValidationToolArgs"); //$NON-NLS-1$
		String arg = null;
		try {
			for (int i = 0; i < args.length; i++) {
				arg = args[i];
				if (arg.equals(VERBOSE_1) || arg.equals(VERBOSE_2)) {
					verbose = true;
				}
				if (arg.equalsIgnoreCase(VALIDATIONTOOL_ARCH)) {
					validARCHs = args[++i];
				}
				if (arg.equalsIgnoreCase(VALIDATIONTOOL_OS)) {
					validOSs = args[++i];
				}
				if (arg.equalsIgnoreCase(VALIDATIONTOOL_WS)) {
					validWSs = args[++i];
				}
				if (arg.equalsIgnoreCase(VALIDATIONTOOL_NL)) {
					validNLs = args[++i];
				}
				if (arg.equals(VALIDATIONTOOL_INSTALLSITE_ARG)) {
					installSite = args[++i];
				}
				if (arg.equals(PRINT_SUMMARY)) {
					printSummary = true;
				}
				if (arg.equals(NO_RESOLUTION)) {
					noResolution = true;
				}
				if (arg.equals(NO_TEMP_DIR)) {
					noTempDir = true;
				}
				if (arg.equals(FORMAT_RESULTS)) {
					formatResults = true;
				}
				if (arg.equals(VALIDATIONTOOL_MANIFESTFILE_ARG)) {
					manifestFile = args[++i];
				}
				if (arg.equals(VALIDATIONTOOL_UPDATESITE_ARG)) {
					updateSite = args[++i];
				}
				if (arg.equals(VALIDATIONTOOL_OUTPUTFILE_ARG)) {
					outputFile = args[++i];
				}
				if (arg.equals(VALIDATIONTOOL_INSTALLKIT_ARG)) {
					installKitRoot = args[++i];
				}
				if (arg.equals(VALIDATIONTOOL_TEMPDIR_ARG)) {
					tempDir = args[++i];
				}
				// The prefix test is case-sensitive, but the comparison inside ignores case. So
				// "-skipupdatesitevalidation" is accepted while "-SkipUpdateSiteValidation" is
				// silently ignored. Any other "-skip..." argument ends the run with
				// RC_FAILURE_PARAMETERS.
				if (arg.startsWith("-skip")) { //$NON-NLS-1$
					if (arg.toLowerCase().equals(SKIP_MANIFEST_VALIDATION.toLowerCase())) {
						validateManifest = false;
					} else if (arg.toLowerCase().equals(SKIP_UPDATE_SITE_VALIDATION.toLowerCase())) {
						validateUpdateSite = false;
					} else if (arg.toLowerCase().equals(SKIP_MANIFEST_FEATURES_VALIDATION.toLowerCase())) {
						validateManifestFeatures = false;
					} else {
						String message = NLS.bind(ValidationToolMessages.ValidationTool_InvalidParameter, arg);
						LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "getValidationToolArgs", message); //$NON-NLS-1$
						LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "getValidationToolArgs", ValidationToolMessages.ValidationTool_SyntaxFailed); //$NON-NLS-1$
						cleanupAndExit(RC_FAILURE_PARAMETERS);
					}
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			String message = NLS.bind(ValidationToolMessages.ValidationTool_MissingParameter, arg);
			LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "getValidationToolArgs", message); //$NON-NLS-1$
			LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "getValidationToolArgs", ValidationToolMessages.ValidationTool_SyntaxFailed); //$NON-NLS-1$
			cleanupAndExit(RC_FAILURE_PARAMETERS);
		}
		LOGGER.exiting(CLAZZ_NAME, "getValidationToolArgs"); //$NON-NLS-1$
	}

	/**
	 * Lookup order is "updates", then "updateSite", then the first .zip in the kit root with a
	 * top-level site.xml entry. Returns null when none is found.
	 */
	private static String calculateUpdateSite(String installKitRoot) {
		LOGGER.entering(CLAZZ_NAME, "calculateUpdateSite"); //$NON-NLS-1$
		String calculatedUpdateSite = null;
		File updateSiteDir = new File(installKitRoot, "updates"); //$NON-NLS-1$
		if (!updateSiteDir.exists()) {
			updateSiteDir = new File(installKitRoot, "updateSite"); //$NON-NLS-1$
		}
		
		if (!updateSiteDir.exists()) {
			// Its not a dir, its probably a zip
			// We'll query for a zip with site.xml
			FilenameFilter zipFilter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.endsWith(".zip"); //$NON-NLS-1$
				}
			};
			File[] zipList = new File(installKitRoot).listFiles(zipFilter);
			// listFiles returns null when installKitRoot is not a directory or cannot be read.
			if (zipList == null) {
				String message = NLS.bind(ValidationToolMessages.ValidationTool_InvalidUpdateSite, installKitRoot);
				LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "calculateUpdateSite", message); //$NON-NLS-1$
				return null;
			}
			
			for (int i = 0; i < zipList.length; i++) {
				try {
					ZipFile zip = new ZipFile(zipList[i], ZipFile.OPEN_READ);
					try {
						if (zip.getEntry("site.xml") != null) { //$NON-NLS-1$
							calculatedUpdateSite = zipList[i].getAbsolutePath();
							break;
						}
					} finally {
						zip.close();
					}
				} catch (Exception e) {
					String message = NLS.bind(ValidationToolMessages.ValidationTool_InvalidUpdateSite, installKitRoot);
					LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "calculateUpdateSite", message, e); //$NON-NLS-1$
					calculatedUpdateSite = null;
				}
			}
		} else {
			// A "platform" subdirectory, when present, is used in place of the update site
			// directory itself.
			if (new File(updateSiteDir, "platform").exists()) { //$NON-NLS-1$
				updateSiteDir = new File(updateSiteDir, "platform"); //$NON-NLS-1$
			}
			calculatedUpdateSite = updateSiteDir.getAbsolutePath();
		}
		LOGGER.exiting(CLAZZ_NAME, "calculateUpdateSite", calculatedUpdateSite); //$NON-NLS-1$
		return calculatedUpdateSite;
	}

	/**
	 * Returns siteRoot unchanged for an expanded site (plugins and features present) that has no
	 * pack200 files, or when -noTempDir is set. Otherwise it returns a copy under tempDir, keyed
	 * by the run's timestamp and siteType. Returns null and logs the failure if siteRoot does not
	 * exist or the copy cannot be made.
	 */
	private static String setupSite(String siteRoot, String siteType) {
		LOGGER.entering(CLAZZ_NAME, "setupSite"); //$NON-NLS-1$
		String calculatedSite = null;

		File siteFile = new File(siteRoot);
		if (siteFile != null && siteFile.exists()) {
			// If its an expanded site, it will have a plugins dir and a features dir
			File pluginsDir = new File(siteFile, "plugins"); //$NON-NLS-1$
			if (pluginsDir.exists() && new File(siteFile, "features").exists()) { //$NON-NLS-1$
				// Find out if there are any pack200 files to unpack
				String[] files = pluginsDir.list(ValidatorUtils.pack200Filter);
				if (noTempDir || files.length == 0) {
					// There are no files to unpack (or no temp dir may be used), use it as-is
					calculatedSite = siteRoot;
				} else {
					// Need to expand the site to unpack the pack200 files
					File tempSite = ValidatorUtils.createTempSiteForUnpack(tempDir, savedTimeStamp, siteType, siteFile);
					if (tempSite != null) {
						calculatedSite = tempSite.getAbsolutePath();
					}
				}
			} else {
				// we need to expand the site as there is no plugins dir, probably a zip or pointing to repository directly
				File tempSite = ValidatorUtils.createTempSite(tempDir, savedTimeStamp, siteType, siteFile);
				if (tempSite != null) {
					calculatedSite = tempSite.getAbsolutePath();
				}
			}
		}

		// Did it generate successfully?
		if (calculatedSite == null) {
			String message = null;
			if ("coresite".equals(siteType)) { //$NON-NLS-1$
				message = NLS.bind(ValidationToolMessages.ValidationTool_InvalidInstallSite, siteRoot);
			} else {
				message = NLS.bind(ValidationToolMessages.ValidationTool_InvalidUpdateSite, siteRoot);
			}
			LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "setupSite", message); //$NON-NLS-1$
		}
		LOGGER.exiting(CLAZZ_NAME, "setupSite", calculatedSite); //$NON-NLS-1$
		return calculatedSite;
	}

	/**
	 * Returns siteRoot unchanged if it holds site.xml directly. Otherwise it returns a temp site
	 * containing only site.xml, so features validation does not process the whole archive. Returns
	 * null, with a logged error, on failure.
	 */
	private static String setupSiteXML(String siteRoot) {
		LOGGER.entering(CLAZZ_NAME, "setupSiteXML"); //$NON-NLS-1$
		String calculatedSite = null;

		File siteFile = new File(siteRoot);
		if (siteFile != null && siteFile.exists()) {
			// If it has the site.xml file in here, then we don't need to create a temp site like we do below
			File siteXMLFile = new File(siteFile, "site.xml"); //$NON-NLS-1$
			if (siteXMLFile.exists()) {
				calculatedSite = siteRoot;
			} else {
				// Need to create the temp site and only use the site.xml in here to prevent validation of the zip repository.
				File tempSite = ValidatorUtils.createTempSiteXML(tempDir, savedTimeStamp, siteFile);
				if (tempSite != null) {
					calculatedSite = tempSite.getAbsolutePath();
				}
			}
		}

		// Did it generate successfully?
		if (calculatedSite == null) {
			String message = null;
			message = NLS.bind(ValidationToolMessages.ValidationTool_InvalidUpdateSite, siteRoot);
			LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "setupSiteXML", message); //$NON-NLS-1$
		}
		LOGGER.exiting(CLAZZ_NAME, "setupSiteXML", calculatedSite); //$NON-NLS-1$
		return calculatedSite;
	}

	/**
	 * Removes the whole per-run temp directory, tempDir/<timestamp>, then ends the JVM, so nothing
	 * after a call here runs. During argument parsing tempDir may still be null; the File
	 * constructor then resolves the timestamp name against the working directory.
	 */
	private static void cleanupAndExit(int returnCode) {
		LOGGER.info("\n"); //$NON-NLS-1$
		ValidatorUtils.cleanupTempSite(new File(tempDir, savedTimeStamp));
		System.exit(returnCode);
	}
	
	/**
	 * Looks for deploy/install.xml under the kit root, then install/deploy/install.xml. Returns
	 * null if the chosen file does not exist. The exit trace logs the File even when null is
	 * returned.
	 */
	private static String calculateManifestFile(String installKitRoot) {
		LOGGER.entering(CLAZZ_NAME, "calculateManifestFile"); //$NON-NLS-1$
		String calculatedManifest = null;
		File calculatedManifestFile = null;
		
		// Normal higher level install root
		calculatedManifestFile = new File(installKitRoot, "deploy");	//$NON-NLS-1$
		if (!calculatedManifestFile.exists()) {
			// Otherwise look for the deploy dir under an install dir
			calculatedManifestFile = (new File(new File(installKitRoot, "install"), "deploy"));	//$NON-NLS-1$  //$NON-NLS-2$
		}
		
		calculatedManifestFile = new File(calculatedManifestFile, "install.xml");	//$NON-NLS-1$
		if (calculatedManifestFile == null || !calculatedManifestFile.exists()) {
			calculatedManifest = null;
		} else {
			calculatedManifest = calculatedManifestFile.getAbsolutePath();	
		}
		
		LOGGER.exiting(CLAZZ_NAME, "calculateManifestFile", calculatedManifestFile); //$NON-NLS-1$
		return calculatedManifest;
	}
}
