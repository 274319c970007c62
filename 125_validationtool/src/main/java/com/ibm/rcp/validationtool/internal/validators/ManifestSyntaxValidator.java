/*
 * Checks a provisioning manifest in two stages: an XML Schema-validating parse against a schema
 * file, then checks on feature and installfeature attributes. The inner error handler and the
 * attribute checks both add to the instance counters. Only the error count decides whether the
 * result becomes a success. The method never resets the counters, so a reused instance carries
 * counts from earlier calls into the next one unless a caller resets them through the setters.
 */
package com.ibm.rcp.validationtool.internal.validators;

import com.ibm.rcp.validationtool.ValidationTool;
import com.ibm.rcp.validationtool.ValidationToolMessages;
import com.ibm.rcp.validationtool.internal.ResultsObject;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Version;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * This validator ensures that a Provisioning Manifest conforms to the correct XML and schema syntax 
 */
public class ManifestSyntaxValidator {
	/**
	 * Log records from this class name the ValidationTool class as their source class, not this
	 * one.
	 */
	private static String CLAZZ_NAME = ValidationTool.class.getName();
	private static final String PKG_NAME = ValidationTool.class.getPackage()
			.getName();
	/**
	 * All validators in the package share one package-named logger, so they share its level and
	 * handlers.
	 */
	public static Logger LOGGER = Logger.getLogger(PKG_NAME);

	/**
	 * These counters are written by the error handler during parsing and by the attribute checks
	 * afterwards; warnings only change the message, while errors block success.
	 */
	private int totalWarnings = 0;
	private int totalErrors = 0;
	private int totalFatalErrors = 0;

	/**
	 * The path is relative, so File resolves it against the process working directory rather than
	 * the manifest's location.
	 */
	private static final String PROVISIONING_SCHEMA = "schema/provisioning.xsd";


	/**
	 * Starts from a failure result (code 2) and replaces it with code 0 only when parsing finishes
	 * with no counted errors; every caught exception leaves the failure result in place.
	 */
	public ResultsObject validateManifestSyntax(String manifestLocation) {
		LOGGER.entering(CLAZZ_NAME, "validateManifestSyntax");

		ResultsObject result = new ResultsObject(2,
				"ManifestSyntaxValidator",
				ValidationToolMessages.ManifestSyntaxValidator_Invalid);

		try {
			// Setup the DOM parsing factory
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

			ValidationErrorHandler validationEH = new ValidationErrorHandler();

			// Perform XML Schema Validation
			factory.setValidating(true);
			// Schema validation in JAXP needs both validating and namespace-aware mode; otherwise
			// the parser checks against a DTD or does not match elements to schema namespaces.
			factory.setNamespaceAware(true);
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// The schemaLanguage attribute must be set before schemaSource, because JAXP rejects a
			// schema source when no schema language has been chosen.
			factory
					.setAttribute(
							"http://java.sun.com/xml/jaxp/properties/schemaLanguage",
							"http://www.w3.org/2001/XMLSchema");
			LOGGER.logp(Level.FINEST, CLAZZ_NAME, "validateManifestSyntax",
					"Provisioning schema location: " + PROVISIONING_SCHEMA);

			// Get the Provisioning Schema file
			File xsd = new File(PROVISIONING_SCHEMA);
			factory.setAttribute(
					"http://java.sun.com/xml/jaxp/properties/schemaSource", xsd);

			// Instantiate the Document Builder
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Without this handler, validation errors would only go to the parser's default
			// reporting and would never reach the counters checked below.
			builder.setErrorHandler(validationEH);
			// Parse the XML Manifest to ensure it's valid
			Document doc = builder.parse(manifestLocation);	
	
			// Obtain the list of Feature Nodes
			NodeList featureNodes = doc.getElementsByTagName("feature");
			int featureNodesCount = featureNodes.getLength();
			for (int i = 0; i < featureNodesCount; i++) {
				Element featureNode = (Element) featureNodes.item(i);
				String featureId = featureNode.getAttribute("id");
				String featureVersion = featureNode.getAttribute("version");
				String featureMergeAction = featureNode.getAttribute("mergeaction");
				String featureURL = featureNode.getAttribute("url");
				// A missing url attribute comes back from getAttribute as an empty string, so such
				// features skip the URL check.
				if (featureURL != null && !"".equals(featureURL)) {
					try {
						// The placeholder is swapped for a file URL so that the URL constructor
						// can parse it; for example "${installer.root}/features/a.jar" becomes
						// "file:/root/features/a.jar". Only the syntax is checked, and no
						// connection is opened.
						String featureURLResolved = featureURL.replace("${installer.root}", "file:/root"); //$NON-NLS-1$
						new URL(featureURLResolved);
					} catch (MalformedURLException e) {
						String message = NLS
								.bind(
										ValidationToolMessages.ManifestSyntaxValidator_InvalidURL,
										new Object[] {
												featureId + "_"
														+ featureVersion,
												featureURL });
						LOGGER
								.logp(Level.WARNING, CLAZZ_NAME,
										"validateManifestSyntax", message);
						// A malformed URL raises only the warning count, so it cannot turn the
						// result into a failure.
						setTotalWarnings(getTotalWarnings() + 1);
					}
				}


				
				// Versions of features marked for removal by mergeaction are not checked.
				if (featureVersion != null && !"remove".equalsIgnoreCase(featureMergeAction)) {
					try {
						// The OSGi Version parser expects major.minor.micro.qualifier; "1.0.0.v1"
						// passes, while "1.a" throws, and that exception becomes one more warning.
						new Version(featureVersion);

					} catch (Exception e) {

						String message = NLS
								.bind(
										ValidationToolMessages.ManifestSyntaxValidator_InvalidVersion,
										new Object[] { featureId, featureVersion});
						LOGGER.logp(Level.WARNING, CLAZZ_NAME,
								"validateManifestSyntax", message);
						setTotalWarnings(getTotalWarnings() + 1);
					}
				}
			}

			// Obtain the list of Installed Feature Nodes
			NodeList installFeatureNodes = doc
					.getElementsByTagName("installfeature");
			int installFeatureNodesCount = installFeatureNodes.getLength();
			for (int i = 0; i < installFeatureNodesCount; i++) {
				Element installFeatureNode = (Element) installFeatureNodes
						.item(i);
				String installFeatureId = installFeatureNode.getAttribute("id");
				String installFeatureVersion = installFeatureNode
						.getAttribute("version");

				// Unlike feature versions, an installfeature version is checked only when it is
				// non-empty.
				if (installFeatureVersion != null
						&& !"".equals(installFeatureVersion)) {
					try {
						new Version(installFeatureVersion);
					} catch (Exception e) {
						String message = NLS
								.bind(
										ValidationToolMessages.ManifestSyntaxValidator_InvalidIFVersion,
										new Object[] { installFeatureId,
												installFeatureVersion });
						LOGGER
								.logp(Level.WARNING, CLAZZ_NAME,
										"validateManifestSyntax", message);
						setTotalWarnings(getTotalWarnings() + 1);
					}
				}
			}

			// A fatal parse error never reaches this point, because the handler throws and control
			// jumps to the SAXException catch.
			if (getTotalErrors() == 0) {
				// Log "No Manifest Errors" to console
				LOGGER
						.logp(
								Level.INFO,
								CLAZZ_NAME,
								"validateManifestSyntax",
								ValidationToolMessages.ManifestSyntaxValidator_NoManifestErrors);
				if (getTotalWarnings() > 0) {
					// Log warnings to console
					String message = NLS
							.bind(
									ValidationToolMessages.ManifestSyntaxValidator_ManifestWarnings,
									getTotalWarnings());
					LOGGER.logp(Level.WARNING, CLAZZ_NAME,
							"validateManifestSyntax", message);

					// The success result carries the warnings text with the count bound into it,
					// so callers see how many warnings arose.
					result = new ResultsObject(0,
							"ManifestSyntaxValidator", message);
				} else {
					result = new ResultsObject(
							0,
							"ManifestSyntaxValidator",
							ValidationToolMessages.ManifestSyntaxValidator_NoManifestErrors);

				}
			}

		} catch (ParserConfigurationException e) {
			// Configuration failures and every other exception are only logged; the default
			// failure result is what gets returned.
			LOGGER
					.logp(
							Level.SEVERE,
							CLAZZ_NAME,
							"validateManifestSyntax",
							ValidationToolMessages.ManifestSyntaxValidator_ParserUnsupported);
		} catch (FactoryConfigurationError e) {
			LOGGER
					.logp(
							Level.SEVERE,
							CLAZZ_NAME,
							"validateManifestSyntax",
							ValidationToolMessages.ManifestSyntaxValidator_DocumentBuilder);
		} catch (SAXException e) {
			// This branch also catches the exception thrown by fatalError, so the logged text
			// holds that generic message and the detailed one has already been logged.
			String message = NLS
					.bind(
							ValidationToolMessages.ManifestSyntaxValidator_SAXError,
							e.getMessage());
			LOGGER.logp(Level.SEVERE, CLAZZ_NAME,
					"validateManifestSyntax", message, e);
		} catch (Exception e) {
			LOGGER.logp(Level.SEVERE, CLAZZ_NAME,
					"validateManifestSyntax", e.getMessage(), e);
		}

		// The exit record includes the result object, so the outcome appears at FINER logging
		// level.
		LOGGER.exiting(CLAZZ_NAME, "validateManifestSyntax", result);

		return result; 
	}

	/**
	 * This is an inner, non-static class, so its methods update the counters of the enclosing
	 * validator; one handler is made for each call.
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
			// Recoverable errors, such as schema violations, are counted and parsing goes on, so
			// several errors can be reported in one run.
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
			// Throwing here stops the parse at once, and the fatal counter is then never read by
			// this class.
			throw new SAXException("Fatal Error encountered");
		}
	}

	/**
	 * These accessors are public, so a caller can also read or reset the counts between calls on
	 * the same instance.
	 */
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
