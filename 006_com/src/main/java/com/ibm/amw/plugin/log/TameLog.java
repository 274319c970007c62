/*
 * Builds the two shared loggers when the class loads. It finds jlog.properties under the Notes
 * data directory, fills a placeholder directory into that file, loads the file into a LogManager
 * and sets the file handler's encoding to the platform default. It then stores the "tracer.tame"
 * and "logger.tame" loggers in tr and lg. A failure while finding or loading the file prints a
 * stack trace and ends the JVM with status -1.
 */
package com.ibm.amw.plugin.log;

import com.ibm.log.PDLogger;
import com.ibm.log.mgr.DataStoreConfig;
import com.ibm.log.mgr.LogManager;
import com.ibm.log.mgr.PropertyDataStore;
import com.ibm.log.mgr.PropertyFileDataStore;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;

import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

public class TameLog
{
	public static PDLogger tr = null;
	public static PDLogger lg = null;
	private static final String CATALOG_NAME = "com.ibm.amw.rme.RMEMessages";
	
	static
	{
		LogManager manager = null;
		PropertyDataStore pds = null;
		
		// This must run first, because it may rewrite the file that PropertyFileDataStore then
		// reads.
		String propFile = getPropFile();
		try {
			manager =
				LogManager.getManager(
					new PropertyFileDataStore(propFile));
			pds = (PropertyDataStore)manager.getDataStore();
			//need to get encoding from the system and update dataStore
			updatePropDataStore(pds);
			manager.setDataStore(pds);
		}
		catch (Exception e)
		{
			System.out.println("Exception in loading jlog.properties");
			e.printStackTrace();
			System.exit(-1);
		}		
		tr = (PDLogger)manager.getLogger("tracer.tame");
		lg = (PDLogger)manager.getLogger("logger.tame");
		lg.setMessageFile(CATALOG_NAME);
		
	}

	private static void updatePropDataStore(PropertyDataStore pds)
	{
		DataStoreConfig dsc = pds.getConfig("fileHandler");
		dsc.setProperty("encoding", getEncoding());
		pds.updateConfig(dsc);
	}

	/*
	 * Get the platform Encoding type, to write the log file
	 */
	private static String getEncoding()
	{
		// An OutputStreamWriter built without a charset uses the platform default, so getEncoding
		// names that default. Nothing is ever written to the byte stream.
		OutputStream os = new ByteArrayOutputStream();
		OutputStreamWriter out = new OutputStreamWriter( os );
		return out.getEncoding();
	}

	static String getPropFile()
	{
		Session s = null;
		StringBuffer sb;
		String strDataDir;
		String separator = System.getProperty("file.separator", "/");
		InputStream in = null;
		OutputStream out = null;
		Properties p = null;
		String propFile = null;

		/*
		 * Define properties to update (if necessary to make equal to the data directory)
		 */
		String strPropKey = "fileHandler.fileDir";
		String strPropValue = "[NOTESDATADIR]";
		
		try {
			NotesThread.sinitThread();
			s = NotesFactory.createSession();
			// If the "Directory" value ends in a separator, that separator is dropped:
			// "/opt/data/" becomes "/opt/data". An empty value falls back to ".", which gives
			// "./rmeval/jlog.properties".
			sb = new StringBuffer(s.getEnvironmentString("Directory", true));
			if (sb.length() > 0)
			{
				if (sb.toString().endsWith(separator))
					sb.setLength(sb.length() - 1);
			}
			else 
			{
				sb = new StringBuffer(".");
			}
			strDataDir = sb.toString();
			
			propFile = strDataDir + separator + "rmeval" + separator +
					 "jlog.properties";
			
			/*
			 * Read properties, updated if patterned value exists.
			 */
			p = new Properties();
			in = new FileInputStream(propFile);
			p.load(in);
			in.close();
			String value = p.getProperty(strPropKey);
			if (value != null && value.startsWith(strPropValue))
			{
				System.out.println("TameLog:getPropFile: Found jlog.properties property (" +
						strPropKey + ") with pattern, (" + strPropValue + 
						").  Change value to " + strDataDir);
				// The text after the placeholder is kept: "[NOTESDATADIR]/logs" with "/opt/data"
				// becomes "/opt/data/logs". Once this is stored, the value no longer starts with
				// the placeholder, so later runs leave the file as it is.
				value = strDataDir + value.substring(strPropValue.length());
				p.setProperty(strPropKey, value);
				out = new FileOutputStream(propFile);
				p.store(out, (String)null);
				out.close();
			}
		}
		catch (Exception e) {
			System.out.println("TameLog:getPropFile: Exception in obtaining jlog.properties file name");
			e.printStackTrace();
			System.exit(-1);
		}
		finally {
			try {
				if (s != null) {
					s.recycle();
					s = null;
				}
			}
			catch (Exception e) {
				System.out.println("TameLog:getPropFile finally exception");
				e.printStackTrace();
			}
			finally {
				// The nested finally ends the Notes thread even when recycling the session throws,
				// matching the earlier sinitThread.
				NotesThread.stermThread();
			}
		}
		return propFile;
	}
}
