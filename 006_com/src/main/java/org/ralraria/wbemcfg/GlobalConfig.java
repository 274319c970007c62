package org.ralraria.wbemcfg;

import com.ibm.amw.touchpoint.cimom.TSLTrace;
import com.ibm.amw.touchpoint.cimom.TSLTraceImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Holds the default configuration information for all CIMOM layers.
 *
 */
public class GlobalConfig {
	// Change the following values to experiment with persistence and such.
	public static String tempPath = "data/cimom/temp/";
	public static String defaultLogFile = "log.txt";
	public static boolean compressStrings = true;
	public static boolean strictParse = false;
	public static boolean usePersistence = true;

	/**
	 * The file is looked up through the system class loader by bare name, so it must sit at the
	 * root of the classpath.
	 */
	private final static String M12FILENAME = "m12_mode.properties";

	public static String persistenceDir;

	public static String DIR_DYN_DEP;

	public static String DIR_STC_DEP;

	public static String DIR_MOF;

	/**
	 * Loads the configuration from the m12_mode.properties file on the
	 * classpath; system properties override its entries and missing entries
	 * get default values.
	 *
	 */
	public static void load() {
		String methodName = "load";
		// Trace may be null. Every trace call is guarded, so loading never depends on tracing
		// being available.
		TSLTrace trace = TSLTraceImpl.getInstance();
		// Always trace an entry into the method or a return from the method at
		// level 2
		if (trace != null) {
			trace.entry(2, GlobalConfig.class.getName(), methodName);
		}

		Properties properties = new Properties();
		// A missing file is traced at level 0 and loading goes on. Every directory then comes from
		// a system property or its default.
		InputStream is = ClassLoader.getSystemResourceAsStream(M12FILENAME);
		if (is == null) {
			// Only care about this required file not being found if the error
			// level is high enough.
			if (trace != null) {
				trace.traceMsg(0, GlobalConfig.class.getName(),
						methodName, "Unable to find the {0} to configure the touchpoint",
						M12FILENAME);
			}
		}
		// If there is a file on the classpath then load its properties into the
		// properties array.
		else
		{
			try {
				properties.load(is);
				if (trace != null) {
					trace.traceMsg(2, GlobalConfig.class.getName(),
							methodName, "Loaded the {0} property file",
							M12FILENAME);
					trace.traceMsg(2, GlobalConfig.class.getName(),
							methodName, "The properties loaded are {0}",
									properties.toString());
				}
			}
			catch (IOException e) {
				// Always trace any exception with the full stack.
				if (trace != null) {
					// A read failure is traced and not rethrown; the method continues with system
					// properties and defaults.
					trace.traceException(GlobalConfig.class.getName(), methodName,
							"Invalid " + M12FILENAME + " property file", e);
				}
			}
			finally {
				try {
					is.close();
				}
				catch (IOException e) {
					// Nothing more to do; the stream is no longer needed.
				}
			}
		}

		// system property override
		String systemcimom = System.getProperty("com.ibm.amw.m12.dir.cimom");

		// The precedence for each key is system property, then file entry, then built-in default.
		// The override is written into properties so that the lookup below sees it.
		if (systemcimom != null) {
			properties.setProperty("com.ibm.amw.m12.dir.cimom", systemcimom);
		}

		// this is the actual property
		String cimom = properties.getProperty("com.ibm.amw.m12.dir.cimom");

		// A default is written only when neither source gives the key. An entry with an empty
		// value counts as defined and keeps its empty string.
		if (cimom == null) {
			if (trace != null) {
				trace.traceMsg(0, GlobalConfig.class.getName(),
						methodName, "Undefined com.ibm.amw.m12.dir.cimom entry ");
			}
			properties.setProperty("com.ibm.amw.m12.dir.cimom",
				"data/cimom/persistence/");
		}

		// system property override
		String systemjardynamic = System.getProperty("com.ibm.amw.m12.dir.jars.dynamic");

		if (systemjardynamic != null) {
			properties.setProperty("com.ibm.amw.m12.dir.jars.dynamic", systemjardynamic);
		}

		// this is the actual property
		String jardynamic = properties.getProperty("com.ibm.amw.m12.dir.jars.dynamic");

		if (jardynamic == null) {
			if (trace != null) {
				trace.traceMsg(0, GlobalConfig.class.getName(),
						methodName, "Undefined com.ibm.amw.m12.dir.jars.dynamic entry ");
			}
			properties.setProperty("com.ibm.amw.m12.dir.jars.dynamic",
			"Classes/");
		}

		// system property override
		String systemjarstatic = System.getProperty("com.ibm.amw.m12.dir.jars.static");

		if (systemjarstatic != null) {
			properties.setProperty("com.ibm.amw.m12.dir.jars.static", systemjarstatic);
		}

		// this is the actual property
		String jarstatic = properties.getProperty("com.ibm.amw.m12.dir.jars.static");

		if (jarstatic == null) {
			if (trace != null) {
				trace.traceMsg(0, GlobalConfig.class.getName(),
						methodName, "Undefined com.ibm.amw.m12.dir.jars.static entry ");
			}
			properties.setProperty("com.ibm.amw.m12.dir.jars.static",
			"../../ITM/PACS/");
		}

		// system property override
		String systemmof = System.getProperty("com.ibm.amw.m12.dir.mof");

		if (systemmof != null) {
			properties.setProperty("com.ibm.amw.m12.dir.mof", systemmof);
		}

		// this is the actual property
		String mof = properties.getProperty("com.ibm.amw.m12.dir.mof");

		if (mof == null) {
			if (trace != null) {
				trace.traceMsg(0, GlobalConfig.class.getName(),
						methodName, "Undefined com.ibm.amw.m12.dir.mof entry ");
			}
			properties.setProperty("com.ibm.amw.m12.dir.mof", "Mof/");
		}

		// This traces the final set at level 2, after all overrides and defaults are applied.
		if (trace != null) {
			trace.traceMsg(2, GlobalConfig.class.getName(),
					methodName,
					"The properties used are :{0}", properties.toString());
		}

		// The static fields are assigned only here, after every key has a value, so none of them
		// is null once load returns. Before load runs they are null.
		persistenceDir = properties.getProperty("com.ibm.amw.m12.dir.cimom");
		DIR_DYN_DEP = properties.getProperty("com.ibm.amw.m12.dir.jars.dynamic");
		DIR_STC_DEP = properties.getProperty("com.ibm.amw.m12.dir.jars.static");
		DIR_MOF = properties.getProperty("com.ibm.amw.m12.dir.mof");

		if (trace != null) {
			trace.exit(2, GlobalConfig.class.getName(), methodName);
		}
	}
}
