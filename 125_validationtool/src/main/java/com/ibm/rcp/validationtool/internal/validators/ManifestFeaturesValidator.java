package com.ibm.rcp.validationtool.internal.validators;

import com.ibm.rcp.sitevalidator.pde.models.Feature;
import com.ibm.rcp.validationtool.ValidationTool;
import com.ibm.rcp.validationtool.ValidationToolMessages;
import com.ibm.rcp.validationtool.internal.FeatureCollection;
import com.ibm.rcp.validationtool.internal.ResultsObject;
import com.ibm.rcp.validationtool.internal.ValidatorUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Checks that every feature a provisioning manifest installs is listed in the update site's
 * site.xml or found in the install site's features directory. Parse counters and collected
 * features are kept as instance state.
 */
public class ManifestFeaturesValidator {
	

	
	private int totalWarnings = 0;
	private int totalErrors = 0;
	private int totalFatalErrors = 0;

	// Define the constants for action
	private static final String PROVISIONING_ACTION_DISABLE="disable";
	private static final String PROVISIONING_ACTION_IGNORE="ignore";
	private static final String PROVISIONING_ACTION_INSTALL="install";
	private static final String PROVISIONING_ACTION_REMOVE="remove";
	private static final String PROVISIONING_ACTION_UNINSTALL="uninstall";
	// Define the constants for mergeaction
	private static final String PROVISIONING_MERGEACTION_REMOVE="remove";

	private static String CLAZZ_NAME = ManifestFeaturesValidator.class.getName();
	private static final String PKG_NAME = ValidationTool.class.getPackage()
			.getName();
	public static Logger LOGGER = Logger.getLogger(PKG_NAME);

	/**
	 * Validate the Provisioning Manifest to ensure that all features being referenced are available
	 * 
	 * @param manifestLocation
	 *            the absolute file path to the manifest XML
	 * @param updateSite
	 *            the absolute file path to the update site to verify
	 * @param installSite
	 *            the absolute file path to the install site to verify            
	 * @param verbose
	 *            the flag indicating verbose output is desired
	 * @return the ResultsObject containing the results of the call
	 */
	public ResultsObject validateManifestFeatures(String manifestLocation, String updateSite, String installSite, boolean verbose) {
 		LOGGER.entering(CLAZZ_NAME, "validateManifestFeatures");

		// Default failure result (code 2), returned when any exception is caught below.
		ResultsObject result = new ResultsObject(2,
				"ManifestXMLSyntaxValidator",
				ValidationToolMessages.ValidationTool_ManifestFeaturesValidationFailed);

		try {
			// Setup the DOM parsing factory
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

			ValidationErrorHandler validationEH = new ValidationErrorHandler();

			// No validation is performed here
			factory.setValidating(false); // Don't validate against a DTD
			factory.setNamespaceAware(false);
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			// Instantiate the Document Builder
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(validationEH);
			// Parse the XML Manifest to ensure it's well-formed
			Document doc = builder.parse(manifestLocation);

			// Non-fatal parse errors only suppress this summary log and do not fail the result.
			// Fatal errors throw into the SAXException handler, which returns the default failure
			// result.
			if (getTotalErrors() == 0) {
				// Log "No Manifest Errors" to console
				LOGGER.info("\n");
				LOGGER
						.logp(
								Level.INFO,
								CLAZZ_NAME,
								"validateManifestFeatures",
								ValidationToolMessages.ManifestSyntaxValidator_NoManifestErrors);
				if (getTotalWarnings() > 0) {
					// Log warnings to console
					String message = NLS.bind(
							ValidationToolMessages.ManifestSyntaxValidator_ManifestWarnings,
							getTotalWarnings());
					LOGGER.logp(Level.WARNING, CLAZZ_NAME,
							"validateManifestFeatures", message);
				}
			} 
			
			// Collect all features available in the update and install site
			FeatureCollection availableSiteFeatures = collectFeatures(updateSite, installSite, verbose);
			
			// If we couldn't find the site, return a failure
			if(availableSiteFeatures == null) {
				result = new ResultsObject(2,
				"SiteXMLSyntaxValidator",
				ValidationToolMessages.UpdateSiteValidator_ProblemParsingSite);
	
				return result;
			}

			// Obtain the list of Features Nodes
			NodeList featureNodes = doc.getElementsByTagName("feature");
			int featureNodesCount = featureNodes.getLength();
			
			// Iterate through the Feature nodes, ensuring they exist in the update site
			for (int i = 0; i < featureNodesCount; i++) {
				Element featureNode = (Element) featureNodes.item(i);
				String featureId = featureNode.getAttribute("id");
				String featureVersion = featureNode.getAttribute("version");
				String featureMatch = featureNode.getAttribute("match");
				String featureMergeAction = featureNode.getAttribute("mergeaction");

				// Determine operation semantics for the feature
				String featureAction = featureNode.getAttribute("action");
				// Only the literal "true", in any case, sets the remove flag.
				boolean featureRemove = "true".equalsIgnoreCase(featureNode.getAttribute("remove"));

				// As these actions are being flagged to be removed during the operation, skip them
				if(((featureAction == null || featureAction.length() == 0) && featureRemove) ||
						PROVISIONING_ACTION_REMOVE.equalsIgnoreCase(featureAction) ||
						PROVISIONING_ACTION_UNINSTALL.equalsIgnoreCase(featureAction) ||
						PROVISIONING_ACTION_IGNORE.equalsIgnoreCase(featureAction) ||
						PROVISIONING_ACTION_DISABLE.equalsIgnoreCase(featureAction) ||
						PROVISIONING_MERGEACTION_REMOVE.equalsIgnoreCase(featureMergeAction)) {
					// Skip this feature as we just need to ensure anything to be installed exists on the site.
					continue;
				}

				// If the feature doesn't exist at all, report it
				if (!availableSiteFeatures.containsId(new Feature(featureId, featureVersion))) {
						String message = NLS
								.bind(
										ValidationToolMessages.ManifestFeaturesValidator_FeatureNotFound,
										featureId + "_" + featureVersion);
						LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "validateManifestFeatures", message);
						
						// Checking goes on after a miss, so every missing feature is logged before
						// the single failure result is built.
						failedResult = true;

				} 
				// If the feature doesn't exist with the required match, report it
				else if (!availableSiteFeatures.containsMatch(new Feature(featureId, featureVersion), featureMatch)) {
						String message = NLS
								.bind(
										ValidationToolMessages.ManifestFeaturesValidator_FeatureMatchFailed,
										new Object[] {
												featureId + "_"
														+ featureVersion,
												featureMatch });
						LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "validateManifestFeatures", message);
					
						failedResult = true;

				} else {
					if (verbose) {
						String message = NLS
								.bind(
										ValidationToolMessages.ManifestFeaturesValidator_FeatureFound,
										featureId + "_" + featureVersion);
						LOGGER.logp(Level.INFO, CLAZZ_NAME, "validateManifestFeatures", message);
					}
				}
			}
			
			if(failedResult) {
				result = new ResultsObject(2,
				"ManifestFeaturesValidator",
				ValidationToolMessages.ManifestFeaturesValidator_ManifestReferencedFeatures);
				
				return result;
			}
			else {
				result = new ResultsObject(0,
						"ManifestFeaturesValidator",
						ValidationToolMessages.ValidationTool_ManifestFeaturesValidationSuccess);
						
				return result;
			}

		} catch (ParserConfigurationException e) {
			LOGGER
					.logp(
							Level.SEVERE,
							CLAZZ_NAME,
							"validateManifestFeatures",
							ValidationToolMessages.ManifestSyntaxValidator_ParserUnsupported);
		} catch (FactoryConfigurationError e) {
			LOGGER
					.logp(
							Level.SEVERE,
							CLAZZ_NAME,
							"validateManifestFeatures",
							ValidationToolMessages.ManifestSyntaxValidator_DocumentBuilder);
		} catch (SAXException e) {
			String message = NLS
					.bind(
							ValidationToolMessages.ManifestSyntaxValidator_SAXError,
							e.getMessage());
			LOGGER.logp(Level.SEVERE, CLAZZ_NAME,
					"validateManifestFeatures", message, e);
		} catch (Exception e) {
			LOGGER.logp(Level.SEVERE, CLAZZ_NAME,
					"validateManifestFeatures", e.getMessage(), e);
		}
		
		// Reached only after an exception was caught. Every normal path returns from inside the
		// try, so normal runs log no exit record.
		LOGGER.exiting(CLAZZ_NAME, "validateManifestFeatures", result);
		
		return result;
	}

	/**
	 * Set to true on any missing feature and never reset. It and featureCollection carry over if
	 * the same instance validates again, so use one instance per run.
	 */
	boolean failedResult = false;
	private FeatureCollection featureCollection = new FeatureCollection();

	/**
	 * Collects the set of features present on the update site provided
	 * @param updateSite the absolute file path to the update site to collect the features from
	 * @param installSite the absolute file path to the install site to collect the features from
	 * @param verbose flag for verbose output from method
	 * @return the FeatureCollection containing the set of features available to this manifest
	 */
	private FeatureCollection collectFeatures(String updateSite, String installSite, boolean verbose) {
		
		// Returns null when site.xml is missing or cannot be parsed. Otherwise returns the
		// featureCollection field, with site.xml features added first and install site features
		// after.
		LOGGER.entering(CLAZZ_NAME, "collectFeatures");
		
		// Grab the site.xml from the update site and parse it for the available features 
		// Ensure the file exists
		File siteXML = new File(updateSite, "site.xml");
		if (!siteXML.exists()) {
			String message = NLS.bind(
					ValidationToolMessages.UpdateSiteValidator_CannotFindSite,
					updateSite);
			LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "collectFeatures", message);
			
			return null;
		}
		
		// Grab a reference to the file streams
		FileInputStream siteIS = null;
		
		// Parse the update site provided
		try {
			LOGGER.info("\n");
			String message = NLS.bind(
					ValidationToolMessages.UpdateSiteValidator_ParsingSite,
					updateSite);
			LOGGER.logp(Level.INFO, CLAZZ_NAME, "collectFeatures", message);

			// If opening still fails, the catch below adds no site features. The install site is
			// then read and the collection returned anyway.
			siteIS = new FileInputStream(siteXML);
			// Create a DOM document from the site.xml
			
			try {
				// A fresh non-validating factory is used. Any failure here, including an
				// unsupported feature, returns null, and the finally block still closes the
				// stream.
				DocumentBuilderFactory siteFactory = DocumentBuilderFactory.newInstance();
				// Do not resolve external entities
				siteFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				siteFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Document siteDom = siteFactory.newDocumentBuilder().parse(siteIS);
				
				// Obtain a reference to the Feature node from the site.xml
				NodeList featureNodes = siteDom.getElementsByTagName("feature");
				int featureNodesCount = featureNodes.getLength();
				
				for(int i=0;i<featureNodesCount;i++) {
					Element featureNode = (Element) featureNodes.item(i);
					String featureId = featureNode.getAttribute("id");
					String featureVersion = featureNode.getAttribute("version");
					// A missing id or version attribute yields a feature holding an empty string.
					featureCollection.add(new Feature(featureId,featureVersion));
				}
						
				
			} catch (Exception e) {
				LOGGER
						.logp(
								Level.SEVERE,
								CLAZZ_NAME,
								"collectFeatures",
								ValidationToolMessages.UpdateSiteValidator_ProblemParsingSite,
								e);
							
				return null;
			} 
	
		} catch (FileNotFoundException e) {
			// Ignored, the file's existence was checked above
		} finally {
			// Cleanup
			if (siteIS != null) {
				try {
					siteIS.close();
				} catch (IOException e) {
					// Ignore failures while closing
				}
			}
		}

		// Collect the working set of features available from the install site
		if(installSite != null) {
			// With no install site, only site.xml features count. Otherwise features are read from
			// its features subdirectory: every Feature in every list is added, and null lists are
			// skipped.
			Map<String, ArrayList<Feature>> fFeatureInstallMap = ValidatorUtils.parseFeaturesDir(new File(installSite,"features"), verbose);

		  Set<String> features = fFeatureInstallMap.keySet();
		  Iterator<String> featureIterator = features.iterator();
		  while(featureIterator.hasNext()) {
                    ArrayList<Feature> matches = fFeatureInstallMap.get(featureIterator.next());
                    if(matches!=null) {
                        int size = matches.size();
                        for(int i=0;i<size;i++) {
                            Feature feature = matches.get(i);
                            featureCollection.add(feature);
                        }
                    }
                }		
		}

		LOGGER.exiting(CLAZZ_NAME, "collectFeatures");

		return featureCollection;
	}

	/**
	 * An inner class, so the counters it bumps belong to the enclosing validator.
	 */
	class ValidationErrorHandler implements ErrorHandler {
		/**
		 * Logs a warning reported by the XML parser
		 */
		public void warning(SAXParseException exception) throws SAXException {
			String message = NLS
					.bind(
							ValidationToolMessages.ManifestSyntaxValidator_ValidationEHWarning,
							new Object[] {
									exception.getLineNumber(),
									exception.getSystemId(),
									exception.getMessage() });
			LOGGER.logp(Level.WARNING, CLAZZ_NAME, "warning", message);
			setTotalWarnings(getTotalWarnings() + 1);
		}

		/**
		 * Logs an error reported by the XML parser
		 */
		public void error(SAXParseException exception) throws SAXException {
			String message = NLS
					.bind(
							ValidationToolMessages.ManifestSyntaxValidator_ValidationEHError,
							new Object[] {
									exception.getLineNumber(),
									exception.getSystemId(),
									exception.getMessage() });
			LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "error", message);
			setTotalErrors(getTotalErrors() + 1);
		}

		/**
		 * Logs a fatal error reported by the XML parser and aborts parsing
		 */
		public void fatalError(SAXParseException exception) throws SAXException {
			String message = NLS
					.bind(
							ValidationToolMessages.ManifestSyntaxValidator_ValidationEHFatalError,
							new Object[] {
									exception.getLineNumber(),
									exception.getSystemId(),
									exception.getMessage() });
			LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "fatalError", message);
			setTotalFatalErrors(getTotalFatalErrors() + 1);
			// Aborts the parse. The caller's SAXException handler then logs it with this message.
			throw new SAXException("Fatal Error encountered");
		}
	}

	public void setTotalFatalErrors(int totalFatalErrors) {
		this.totalFatalErrors = totalFatalErrors;
	}

	public int getTotalFatalErrors() {
		return totalFatalErrors;
	}

	public void setTotalErrors(int totalErrors) {
		this.totalErrors = totalErrors;
	}

	public int getTotalErrors() {
		return totalErrors;
	}

	public void setTotalWarnings(int totalWarnings) {
		this.totalWarnings = totalWarnings;
	}

	public int getTotalWarnings() {
		return totalWarnings;
	}
}
