package com.ibm.amw.rme.impl.rmspec;

import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.impl.util.FileServices;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Builds the schema set in schemasDir: Description.xsd, Identify.xsd and Main.xsd every time, plus
 * Notify, Cure, DataLog and Custom only when their flags are set. All state is static and filled
 * in by one call.
 */
public class RMESchemasGenerator {

	/**
	 * Set before any work is done, so a failure part way through is not retried: later calls
	 * return without writing anything.
	 */
	private static boolean done = false;

	private static Config config;
	private static Serviceability svc;

	private static File customSchemasDir;
	private static File schemasDir;

	// RM components configuration flags
	private static boolean isAnySink = false;
	/**
	 * These flags are set only by the check methods. Each one decides both whether a file is
	 * written and whether Main.xsd includes and references it, so the two must stay in step.
	 */
	private static boolean isAnyActionLauncher = false;
	private static boolean isAnyDataLog = false;
	private static boolean isAnyCustom = false;

	// components properties: xsd file names and xsd target namespaces arrays
	private static String[] actionLauncherSchemaLocations = null;
	/**
	 * These are parallel arrays of the same length, where index i pairs a file with its namespace
	 * and with prefix ns{i}. They stay null unless isAnyActionLauncher is true.
	 */
	private static String[] actionLauncherNameSpaces = null;

	private static String[] sinkSchemaLocations = null;
	/**
	 * These are parallel arrays of the same length, where index i pairs a file with its namespace
	 * and with prefix ns{i}. They stay null unless isAnySink is true.
	 */
	private static String[] sinkNameSpaces = null;

	// custom xsd file name
	private static String customXsd = null;

	private static final String trcComp = "RMESchemaGenerator"; //$NON-NLS-1$

	// <groups> for core schema:
	private static final String NOTIFY_ELEMENTS_TYPE = "NotifyElements"; //$NON-NLS-1$
	private static final String CURE_ELEMENTS_TYPE = "CureElements"; //$NON-NLS-1$

	// <elements> for Notify/Cure total schema:
	private static final String EVENT_SINK_ELEMENT = "EventSink"; //$NON-NLS-1$
	private static final String ACTION_LAUNCHER_ELEMENT = "ActionLauncher"; //$NON-NLS-1$

	/**
	 * Check the custom and the RM prep directories for the user's xsd and
	 * properties files. From these info generate schemas in the directory
	 * <MAdir>/schemas (including the copy of the user's xsd files owned by the
	 * custom part of the RM).
	 */
	public static synchronized void generateSchemas() throws IOException {

		// the schemas are generated only once
		if (done)
			return;
		else
			done = true;

		try
		{
			config = Config.getInstance();
		}
		catch(Exception e)
		{
			// nothing has been done yet, so a later call may try again
			done = false;
			IOException ioe = new IOException("Configuration not available: " + e); //$NON-NLS-1$
			ioe.initCause(e);
			throw ioe;
		}

		svc = config.getServiceabilityUtility();

		String methodName = "generateSchemas"; //$NON-NLS-1$

		svc.entry(2, trcComp, methodName);

		// Both directories must be set before the check methods, which resolve file names against
		// customSchemasDir.
		customSchemasDir = config.getCustomSchemasDir();
		schemasDir = config.getSchemasDir();

		// check whether a datalog is configured
		checkDataLog();

		// eventsinks and actionlaunchers syntax file vectors creation
		if (customSchemasDir.exists() && customSchemasDir.isDirectory()) {
			// Without the custom directory these checks are skipped, so the sink, launcher and
			// custom flags stay false.
			checkEventSinkXsdFiles();
			checkActionLauncherXsdFiles();
			checkCustom();
		} // endif etc dir exists

		// Always generate Description.xsd, Identify.xsd and if needed the other
		// xsd files

		// Copy Core Description.xsd
		generateCoreSchema("Description.xsd"); //$NON-NLS-1$

		// Copy Core Identify.xsd
		generateCoreSchema("Identify.xsd"); //$NON-NLS-1$

		// generate Notify.xsd, only if needed
		if (isAnySink) {
			// Copy Core EventSink.xsd
			generateCoreSchema("EventSink.xsd"); //$NON-NLS-1$
			// This reads the arrays that checkEventSinkXsdFiles filled, so it must run after that
			// check.
			generateNotify();
		}

		// generate Cure.xsd, only if needed
		if (isAnyActionLauncher) {
			// Copy Core ActionLauncher.xsd
			generateCoreSchema("ActionLauncher.xsd"); //$NON-NLS-1$
			generateCure();
		}

		// generate DataLog.xsd, only if needed
		if (isAnyDataLog) {
			// Copy Core DataLog.xsd
			generateCoreSchema("DataLog.xsd"); //$NON-NLS-1$
		}

		// copy Custom.xsd if needed
		if (isAnyCustom) {
			// The file is copied under the fixed name Custom.xsd, the name Main.xsd includes.
			generateCustom();
		}

		// generate main.xsd
		generateMain();

		// copy custom files
		copyAllUserDefinedSchemas();

		svc.exit(2, trcComp, methodName);

	}

	private static void generateCoreSchema(String fileName) throws IOException {

		String methodName = "generateCoreSchema"; //$NON-NLS-1$

		svc.entry(2, trcComp, methodName, fileName);

		FileServices fileSvc = FileServices.getInstance();

		// The file is looked up by bare name on the system class path.
		InputStream is = ClassLoader.getSystemResourceAsStream(fileName);

		File file = new File(schemasDir, fileName);

		fileSvc.copyStreamToFile(is, file);

		svc.exit(2, trcComp, methodName);

	}

	private static void generateNotify() throws IOException {

		String methodName = "generateNotify"; //$NON-NLS-1$

		svc.entry(2, trcComp, methodName);

		StringBuffer notifyXsd = new StringBuffer();
		// Passing false leaves the schema start tag open so the xmlns:ns{i} attributes can be
		// added before closeXsdInitialTags ends it.
		insertXsdInitialTags(notifyXsd, false);
		insertNamespaceTags(notifyXsd, sinkNameSpaces);
		closeXsdInitialTags(notifyXsd);
		// XML Schema requires imports before other declarations, so this must come before the
		// complexType.
		insertImportTags(notifyXsd, sinkNameSpaces, sinkSchemaLocations);
		notifyXsd.append("	<xsd:complexType name=\"" + NOTIFY_ELEMENTS_TYPE //$NON-NLS-1$
				+ "\">\n"); //$NON-NLS-1$
		// minOccurs 1 means a Notify element must hold at least one sink element.
		notifyXsd.append("		<xsd:choice minOccurs=\"1\" maxOccurs=\"unbounded\">\n"); //$NON-NLS-1$
		// The count comes from the locations array, which always has the same length as the
		// namespaces used for ns0..ns{n-1}.
		insertElementTags(notifyXsd, EVENT_SINK_ELEMENT, sinkSchemaLocations.length);
		notifyXsd.append("		</xsd:choice>\n"); //$NON-NLS-1$
		notifyXsd.append("	</xsd:complexType>\n"); //$NON-NLS-1$
		notifyXsd.append("</xsd:schema>\n"); //$NON-NLS-1$

		try {
			// The exception is rethrown after tracing, so generateSchemas stops and no later file
			// is written.
			writeToFile(notifyXsd, "Notify.xsd"); //$NON-NLS-1$
		} catch (IOException ex) {
			svc.traceException(trcComp, methodName, "The xml Notify schema creation failed", ex); //$NON-NLS-1$
			throw ex;
		}

		svc.exit(2, trcComp, methodName);

	}

	private static void generateCure() throws IOException {

		String methodName = "generateCure"; //$NON-NLS-1$

		svc.entry(2, trcComp, methodName);

		StringBuffer cureXsd = new StringBuffer();
		insertXsdInitialTags(cureXsd, false);
		insertNamespaceTags(cureXsd, actionLauncherNameSpaces);
		closeXsdInitialTags(cureXsd);
		insertImportTags(cureXsd, actionLauncherNameSpaces, actionLauncherSchemaLocations);
		cureXsd.append("	<xsd:complexType name=\"" + CURE_ELEMENTS_TYPE //$NON-NLS-1$
				+ "\">\n"); //$NON-NLS-1$
		cureXsd.append("		<xsd:choice minOccurs=\"1\" maxOccurs=\"unbounded\">\n"); //$NON-NLS-1$
		insertElementTags(cureXsd, ACTION_LAUNCHER_ELEMENT, actionLauncherSchemaLocations.length);
		cureXsd.append("		</xsd:choice>\n"); //$NON-NLS-1$
		cureXsd.append("	</xsd:complexType>\n"); //$NON-NLS-1$
		cureXsd.append("</xsd:schema>\n"); //$NON-NLS-1$

		try {
			writeToFile(cureXsd, "Cure.xsd"); //$NON-NLS-1$
		} catch (IOException ex) {
			svc.traceException(trcComp, methodName, "The xml Cure schema creation failed", ex); //$NON-NLS-1$
			throw ex;
		}

		svc.exit(2, trcComp, methodName);

	}

	private static void generateCustom() throws IOException {

		String methodName = "generateCustom"; //$NON-NLS-1$

		svc.entry(2, trcComp, methodName);

		FileServices fileSvc = FileServices.getInstance();
		File f1 = new File(customSchemasDir, customXsd);
		File f2 = new File(schemasDir, "Custom.xsd"); //$NON-NLS-1$
		try {
			fileSvc.copyFile(f1, f2);
		} catch (IOException ex) {
			svc.traceException(trcComp, methodName, "The copy of the schema defining the CustomElements group failed", ex); //$NON-NLS-1$
			throw ex;
		}

		svc.exit(2, trcComp, methodName);

	}

	private static void generateMain() throws IOException {

		String methodName = "generateMain"; //$NON-NLS-1$

		svc.entry(2, trcComp, methodName);

		StringBuffer mainXsd = new StringBuffer();
		// Passing true closes the start tag at once because Main.xsd declares no extra prefixes.
		insertXsdInitialTags(mainXsd, true);
		insertIncludeMainTags(mainXsd);
		insertRmElementMainTags(mainXsd);
		mainXsd.append("	<xsd:simpleType name=\"VersionType\">\n"); //$NON-NLS-1$
		mainXsd.append("		<xsd:restriction base=\"xsd:string\">\n"); //$NON-NLS-1$
		mainXsd.append("			<xsd:pattern value=\"[0-9]+\\.[0-9]+\" />\n"); //$NON-NLS-1$
		mainXsd.append("		</xsd:restriction>\n"); //$NON-NLS-1$
		mainXsd.append("	</xsd:simpleType>\n"); //$NON-NLS-1$
		mainXsd.append("</xsd:schema>\n"); //$NON-NLS-1$

		try {
			writeToFile(mainXsd, "Main.xsd"); //$NON-NLS-1$
		} catch (IOException ex) {
			svc.traceException(trcComp, methodName, "The xml Main schema creation failed", ex); //$NON-NLS-1$
			throw ex;
		}

		svc.exit(2, trcComp, methodName);

	}

	private static void copyAllUserDefinedSchemas() throws IOException {

		String methodName = "copyAllUserDefinedSchemas"; //$NON-NLS-1$

		svc.entry(2, trcComp, methodName);

		FileServices fileSvc = FileServices.getInstance();
		File f1, f2, baseDir = schemasDir;

		if (isAnyActionLauncher) {
			for (int i = 0; i < actionLauncherSchemaLocations.length; i++) {
				f1 = new File(customSchemasDir, actionLauncherSchemaLocations[i]);
				f2 = new File(baseDir, actionLauncherSchemaLocations[i]);
				try {
					fileSvc.copyFile(f1, f2);
				} catch (IOException ex) {
					svc.traceException(trcComp, methodName, "The copy of the file " + actionLauncherSchemaLocations[i] //$NON-NLS-1$
							+ " defining the custom ActionLauncher failed", ex); //$NON-NLS-1$
					throw ex;
				}
			}
		}

		if (isAnySink) {
			for (int i = 0; i < sinkSchemaLocations.length; i++) {
				f1 = new File(customSchemasDir, sinkSchemaLocations[i]);
				f2 = new File(baseDir, sinkSchemaLocations[i]);
				try {
					fileSvc.copyFile(f1, f2);
				} catch (IOException ex) {
					svc.traceException(trcComp, methodName, "The copy of the file " + sinkSchemaLocations[i] //$NON-NLS-1$
							+ " defining the custom EventSink failed", ex); //$NON-NLS-1$
					throw ex;
				}
			}
		}

		svc.exit(2, trcComp, methodName);
	}

	/**
	 * Create the first part of a xsd string, up to the namespace tags.
	 */
	private static void insertXsdInitialTags(StringBuffer strBuf, boolean complete) {

		strBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"); //$NON-NLS-1$
		strBuf.append("<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"\n"); //$NON-NLS-1$
		strBuf.append("	elementFormDefault=\"qualified\"\n"); //$NON-NLS-1$
		strBuf.append("	targetNamespace=\"http://www.rme.ibm.com/Schemas\"\n"); //$NON-NLS-1$
		// No closing '>' here. The caller either passes complete or calls closeXsdInitialTags.
		strBuf.append("	xmlns=\"http://www.rme.ibm.com/Schemas\""); //$NON-NLS-1$

		if (complete) {
			strBuf.append(">\n"); //$NON-NLS-1$
		}

	}

	/**
	 * Close the schema opening tag.
	 */
	private static void closeXsdInitialTags(StringBuffer strBuf) {
		strBuf.append(">\n"); //$NON-NLS-1$
	}

	/**
	 * Insert the namespace tags; their number is decided at runtime accordingly
	 * with the number of specified namespaces. The names are numerated from 0
	 * to the number of namespaces minus one.
	 */
	private static void insertNamespaceTags(StringBuffer strBuf, String[] nameSpaces) {

		for (int i = 0; i < nameSpaces.length; i++) {
			// Example: two namespaces add xmlns:ns0 and xmlns:ns1, each on its own line inside the
			// open start tag.
			strBuf.append("\n	xmlns:ns" + i + "=\"" + nameSpaces[i] + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

	}

	/**
	 * Insert the import tags; the number of xsd files importation and is the
	 * same as the number of namespace tags.
	 */
	private static void insertImportTags(StringBuffer strBuf, String[] nameSpaces, String[] fileNames) {

		// nameSpaces is indexed by the fileNames index, so both arrays must have the same length.
		for (int i = 0; i < fileNames.length; i++) {
			strBuf.append("	<xsd:import namespace=\"" + nameSpaces[i] //$NON-NLS-1$
					+ "\" schemaLocation=\"" + fileNames[i] + "\" />\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

	}

	/**
	 * Insert the element tags; they point to the numbered namespace prefixes.
	 */
	private static void insertElementTags(StringBuffer strBuf, String eleType, int number) {

		for (int i = 0; i < number; i++) {
			// Example: number 2 with EventSink gives ns0:EventSink and ns1:EventSink. Each
			// imported schema must declare a global element of that name.
			strBuf.append("			<xsd:element ref=\"ns" + i + ":" + eleType + "\" />\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

	}

	/**
	 * Insert the include tags; here the importation of other RMESchemas files
	 * is done.
	 * 
	 */
	private static void insertIncludeMainTags(StringBuffer strBuf) {

		strBuf.append("	<xsd:include schemaLocation=\"" + "Description.xsd" + "\" />\n"); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		strBuf.append("	<xsd:include schemaLocation=\"" + "Identify.xsd" + "\" />\n"); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		if (isAnySink) {
			strBuf.append("	<xsd:include schemaLocation=\"" + "Notify.xsd" + "\" />\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		if (isAnyActionLauncher) {
			strBuf.append("	<xsd:include schemaLocation=\"" + "Cure.xsd" + "\" />\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		if (isAnyDataLog) {
			strBuf.append("	<xsd:include schemaLocation=\"" + "DataLog.xsd" + "\" />\n"); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		if (isAnyCustom) {
			strBuf.append("	<xsd:include schemaLocation=\"" + "Custom.xsd" + "\" />\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

	}

	/**
	 * Insert just the Rm element for the total aggregated Schema.
	 */
	private static void insertRmElementMainTags(StringBuffer strBuf) {

		// Sequence order is Description (optional), Identify (required), then the optional Notify,
		// Cure, DataLog and CustomElements.
		strBuf.append("	<xsd:element name=\"Rm\" >\n"); //$NON-NLS-1$
		strBuf.append("		<xsd:complexType>\n"); //$NON-NLS-1$
		strBuf.append("			<xsd:sequence>\n"); //$NON-NLS-1$
		strBuf.append("				<xsd:element ref=\"Description\" minOccurs=\"0\" maxOccurs=\"1\" />\n"); //$NON-NLS-1$
		strBuf.append("				<xsd:element ref=\"Identify\" />\n"); //$NON-NLS-1$
		if (isAnySink) {
			strBuf.append("				<xsd:element name=\"Notify\" type=\"" //$NON-NLS-1$
					+ NOTIFY_ELEMENTS_TYPE + "\" minOccurs=\"0\" maxOccurs=\"1\" />\n"); //$NON-NLS-1$
		}
		if (isAnyActionLauncher) {
			strBuf.append("				<xsd:element name=\"Cure\" type=\"" //$NON-NLS-1$
					+ CURE_ELEMENTS_TYPE + "\" minOccurs=\"0\" maxOccurs=\"1\" />\n"); //$NON-NLS-1$
		}
		if (isAnyDataLog) {
			strBuf.append("				<xsd:element ref=\"DataLog\" minOccurs=\"0\" maxOccurs=\"1\" />\n"); //$NON-NLS-1$
		}
		if (isAnyCustom) {
			// The CustomElements group must be defined by the user's file copied as Custom.xsd.
			strBuf.append("				<xsd:group ref=\"CustomElements\" minOccurs=\"0\" maxOccurs=\"1\" />\n"); //$NON-NLS-1$
		}
		strBuf.append("			</xsd:sequence>\n"); //$NON-NLS-1$
		strBuf.append("			<xsd:attribute name=\"typeName\" type=\"xsd:string\" use=\"required\" />\n"); //$NON-NLS-1$
		strBuf.append("			<xsd:attribute name=\"category\" type=\"xsd:string\" use=\"required\" />\n"); //$NON-NLS-1$
		strBuf.append("			<xsd:attribute name=\"version\" type=\"VersionType\" use=\"required\" />\n"); //$NON-NLS-1$
		strBuf.append("			<xsd:attribute name=\"rmSpecification\" type=\"VersionType\" use=\"required\" />\n"); //$NON-NLS-1$
		strBuf.append("		</xsd:complexType>\n"); //$NON-NLS-1$
		strBuf.append("	</xsd:element>\n"); //$NON-NLS-1$

	}

	/**
	 * Checks the datalog properties file
	 */
	private static void checkDataLog() {

		// An absent or empty driver property means no DataLog.
		String jdbcdriver = config.getScalarProperty("datalog.db.jdbc.driver"); //$NON-NLS-1$
		if ((jdbcdriver != null) && !jdbcdriver.equals("")) { //$NON-NLS-1$
			isAnyDataLog = true;
		}

	}

	/**
	 * Checks the event sinks xsd and properties files
	 */
	private static void checkEventSinkXsdFiles() {

		/*
		 * Create the vector of properties and check them: test existence
		 * and dimension
		 */
		String[] tmpLoc = config.getVectorialProperty("eventsinks.syntax.files"); //$NON-NLS-1$
		// When the property is absent, isAnySink stays false and the arrays stay null.
		if (tmpLoc == null) {
			return;
		} else {
			Vector goodLocations = new Vector();
			Vector goodNamespaces = new Vector();
			// Create 2 good vectors to contain real files and namespaces values
			int i;
			for (i = 0; i < tmpLoc.length; i++) {
				File file1 = new File(customSchemasDir, tmpLoc[i]);
				// An entry is kept only if its file exists and is non-empty and it has a non-empty
				// namespace property. Kept entries keep their order. Example: for
				// a.xsd,b.xsd,c.xsd with b.xsd missing, the locations are [a.xsd, c.xsd] with
				// prefixes ns0 and ns1.
				if (file1.exists() && file1.length() > 0) {
					String tmpNamesp = config.getScalarProperty("eventsinks.syntax.targetNamespaces." //$NON-NLS-1$
							+ tmpLoc[i]);
					// The namespace is looked up under the prefix plus the file name exactly as
					// listed.
					if (tmpNamesp != null && !tmpNamesp.equals("")) //$NON-NLS-1$
					{
						// xsd and properties files good
						goodLocations.addElement(tmpLoc[i]);
						goodNamespaces.addElement(tmpNamesp);
					}

				} // endif location file
			} // end for
			int realSize = goodLocations.size();
			// If no entry survives, the flag stays false and both arrays stay null.
			if (realSize > 0) {
				isAnySink = true;
				// to assign good entries to eventsinks.syntax.files and
				// eventsinks.syntax.targetNamespaces
				sinkSchemaLocations = new String[realSize];
				sinkNameSpaces = new String[realSize];
				for (i = 0; i < realSize; i++) {
					sinkSchemaLocations[i] = (String) goodLocations.elementAt(i);
					sinkNameSpaces[i] = (String) goodNamespaces.elementAt(i);
				}
			}

		} // endif tmpLoc == null
	}

	/**
	 * Checks the action launchers xsd and properties files
	 */
	private static void checkActionLauncherXsdFiles() {

		/*
		 * Create the vector of properties and check them: test existence
		 * and dimension
		 */
		String[] tmpLoc = config.getVectorialProperty("actionlaunchers.syntax.files"); //$NON-NLS-1$
		if (tmpLoc == null) {
			return;
		} else {
			Vector goodLocations = new Vector();
			Vector goodNamespaces = new Vector();
			// Create 2 good vectors to contain real files and namespaces values
			int i;
			for (i = 0; i < tmpLoc.length; i++) {
				File file1 = new File(customSchemasDir, tmpLoc[i]);
				if (file1.exists() && file1.length() > 0) {
					String tmpNamesp = config.getScalarProperty("actionlaunchers.syntax.targetNamespaces." //$NON-NLS-1$
							+ tmpLoc[i]);
					if (tmpNamesp != null && !tmpNamesp.equals("")) //$NON-NLS-1$
					{
						// xsd and properties files good
						goodLocations.addElement(tmpLoc[i]);
						goodNamespaces.addElement(tmpNamesp);
					}

				} // endif location file
			} // end for
			int realSize = goodLocations.size();
			if (realSize > 0) {
				isAnyActionLauncher = true;
				// to assign good entries to actionlaunchers.syntax.files and
				// actionlaunchers.syntax.targetNamespaces
				actionLauncherSchemaLocations = new String[realSize];
				actionLauncherNameSpaces = new String[realSize];
				for (i = 0; i < realSize; i++) {
					actionLauncherSchemaLocations[i] = (String) goodLocations.elementAt(i);
					actionLauncherNameSpaces[i] = (String) goodNamespaces.elementAt(i);
				}
			}

		} // endif tmpLoc == null

	}

	/**
	 * Checks the custom xsd property
	 */
	private static void checkCustom() {

		String tmpLoc = config.getScalarProperty("customelements.syntax.files"); //$NON-NLS-1$
		if ((tmpLoc != null) && !tmpLoc.equals("")) //$NON-NLS-1$
		{
			File f = new File(customSchemasDir, tmpLoc);
			// The custom file must exist and be non-empty, or isAnyCustom stays false.
			if (f.exists() && (f.length() > 0)) {
				isAnyCustom = true;
				customXsd = tmpLoc;
			}
		}

	}

	/**
	 * Write the xsd string content into the specified file
	 * 
	 * @param fileName
	 *            The name of the xsd file
	 */
	private static void writeToFile(StringBuffer strBuf, String fileName) throws IOException {

		File file = new File(schemasDir, fileName);
		// Opening the stream truncates any existing file of the same name.
		FileOutputStream out = new FileOutputStream(file);
		try {
			// The bytes are encoded as UTF-8 to match the encoding declared in the XML header.
			out.write(strBuf.toString().getBytes("UTF8")); //$NON-NLS-1$
		} finally {
			out.close();
		}

	}

}
