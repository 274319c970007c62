/*
 * Builds the launch setup for an embedded Equinox OSGi runtime from the Notes program and data
 * folders: folder layout, command-line arguments, initial framework properties, link files and
 * java.util.logging setup. Every path getter joins onto notesProgramDir or notesDataDir, so the
 * setters must run first. Several values are computed once and cached in static fields
 * (configurationArea, pdeProps, bIsInDevMode, dynamicBundleUrls). getStartupInitialProperties sets
 * bDoNotGenerateLink, which verifyLinkFiles reads, and fills dynamicBundleUrls, which
 * isDynamicBundleUrlRegisterd checks, so both should run after it.
 */
package com.ibm.domino.http.bootstrap.osgi;

import com.ibm.domino.http.bootstrap.ResourceHandler;
import com.ibm.domino.http.bootstrap.utils.NotesUtils;
import com.ibm.domino.http.bootstrap.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import javax.xml.parsers.ParserConfigurationException;

import lotus.domino.Database;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;
import lotus.notes.NotesThread;

import org.xml.sax.SAXException;

/**
 * All members are static, so the class holds configuration shared by the whole process.
 */
@SuppressWarnings({ "unchecked" })
public class RCPConfiguration {

	// Passed to the framework as osgi.consoleClass and also returned by
	// getDominoFrameworkConsoleClass.
	private static final String DOMINO_ECLIPSE_CONSOLE_CLASS = "com.ibm.domino.osgi.core.adaptor.DominoFrameworkConsole"; //$NON-NLS-1$
	
	// initRCPLogging sets the key below to this name before LogManager.readConfiguration, which
	// makes the LogManager instantiate that class.
	private static final String RCP_LOGGER_CONFIG_CLASS_NAME = "com.ibm.domino.http.bootstrap.logger.RCPLoggerConfig"; //$NON-NLS-1$
    private static final String LOGGING_CONFIG_CLASS_PROP = "java.util.logging.config.class"; //$NON-NLS-1$

	private static final String RT_OPT_OSGI_CONFIG_AREA = "osgi.configuration.area"; //$NON-NLS-1$ 
	private static final String RT_OPT_OSGI_BUNDLES = "osgi.bundles"; //$NON-NLS-1$
	private static final String RT_OPT_OSGI_STARTLEVEL = "osgi.startLevel"; //$NON-NLS-1$
	private static final String RT_OPT_OSGI_DEFAULT_STARTLEVEL = "osgi.bundles.defaultStartLevel"; //$NON-NLS-1$
	private static final String RT_OPT_OSGI_DEFINE_PACKAGES = "osgi.classloader.define.packages"; //$NON-NLS-1$
	// Value used for the define-packages key only when no config.ini supplies one.
	private static final String RT_OPT_OSGI_DEFINE_PACKAGES_WITH_NO_ATTRIBUTES = "noattributes"; //$NON-NLS-1$
	

	// Read from the workspace first and then from the configuration area, so the second file wins
	// on duplicate keys.
	private static final String CONFIG_INI_FILE = "config.ini"; //$NON-NLS-1$

	// Both folders hold forward slashes only; they stay null until their setters get a non-null
	// value.
	private static String notesProgramDir;
	private static String notesDataDir;
	private static String configurationArea;
	// Loaded at most once from pde.launch.ini; stays empty when that file is absent, so every
	// lookup then returns null.
	private static volatile Properties pdeProps = null;
	// Set to true when config.ini supplies osgi.bundles, which makes verifyLinkFiles do nothing.
	private static boolean bDoNotGenerateLink = false;
	// Null means not yet computed; after the first isInDevMode call it holds the cached answer.
	private static volatile Boolean bIsInDevMode = null;
	// Null until getDynamicBundleContributions runs; until then isDynamicBundleUrlRegisterd
	// returns false.
	private static volatile HashSet<String> dynamicBundleUrls = null;

	public static String getDominoFrameworkConsoleClass() {
		return DOMINO_ECLIPSE_CONSOLE_CLASS;
	}

	// A null argument leaves the old value in place. The regex matches one backslash, so
	// "C:\Domino" becomes "C:/Domino".
	public static void setNotesProgramDir(String nd) {
		if (nd == null)
			return;
		notesProgramDir = nd;
		notesProgramDir = notesProgramDir.replaceAll("\\\\", "/"); //$NON-NLS-1$//$NON-NLS-2$
	}

	public static void setNotesDataDir(String nd) {
		if (nd == null)
			return;
		notesDataDir = nd;
		notesDataDir = notesDataDir.replaceAll("\\\\", "/"); //$NON-NLS-1$//$NON-NLS-2$
	}

	public static String getNotesProgramDir() {
		return notesProgramDir;
	}

	public static String getNotesDataDir() {
		return notesDataDir;
	}

	// returns the parent folder of eclipse and shared
	public static String getOSGIRootDirectory() {
		// With program folder "C:/Domino" this gives "C:/Domino/osgi".
		return getNotesProgramDir() + "/osgi"; //$NON-NLS-1$
	}

	public static String getInstallArea() {
		return getOSGIRootDirectory() + "/rcp/eclipse"; //$NON-NLS-1$
	}

	static String getSharedArea() {
		return getOSGIRootDirectory() + "/shared/eclipse"; //$NON-NLS-1$
	}

	// Uses osgi.configuration.area from pde.launch.ini when present, else workspace/.config; the
	// folder is created and the path cached for later calls.
	public static String getConfigurationArea() { 
		if (configurationArea == null) {
			String ca;
	        ca = getPDEArgument(RT_OPT_OSGI_CONFIG_AREA);
	        if( ca == null) {
	        	ca = getWorkspaceDir() + "/.config"; //$NON-NLS-1$
	        }
	        configurationArea = ensureDirectoryCreated( ca );
 		}
		return configurationArea;
	}

	// Synchronized so that only one thread loads the properties file.
	private static synchronized String getPDEArgument(String arg ) {
		
		if (pdeProps == null) {
			pdeProps = new Properties();
			File pdeLaunchProps = new File(getWorkspaceDir(), "pde.launch.ini"); //$NON-NLS-1$
			if( pdeLaunchProps.exists() && pdeLaunchProps.isFile()) {
				FileInputStream fis = null;
				try {
					pdeProps.load(fis = new FileInputStream(pdeLaunchProps));
				} catch ( Throwable t ) {
					System.out.println( MessageFormat.format( ResourceHandler.getLoggingString( "err.RCPConfiguration.Unabletoreadpdelaunchini0" ), t.getMessage() ) ); //$NON-NLS-1$
					return null;
				} finally {
					StreamUtils.close(fis);
				}
				// The configuration entry is only printed in the warning; the caller gets the
				// requested key.
				String cfg = pdeProps.getProperty("configuration",""); //$NON-NLS-1$ //$NON-NLS-2$
				System.out.println(MessageFormat.format( ResourceHandler.getLoggingString( "info.RCPConfiguration.WARNINGUsingpdeconfiguration0loca" ), cfg, pdeLaunchProps.getAbsolutePath() )); //$NON-NLS-1$
			}
		}
		return pdeProps.getProperty(arg);
	}

	// Creates data/domino/workspace on each call if it is missing.
	public static String getWorkspaceDir() {
		return ensureDirectoryCreated(getNotesDataDir() + "/domino/workspace"); //$NON-NLS-1$
	}

	// A failed mkdirs is not reported; the input path is returned either way.
	private static String ensureDirectoryCreated(String dir) {
		File f = new File(dir);
		if (!f.exists() || !f.isDirectory()) {
			f.mkdirs();
		}
		return dir;
	}
	
	public static String[] getStartupArguments() {
		ArrayList<String> args = new ArrayList<String>();
		args.add("-data"); //$NON-NLS-1$
		args.add(getWorkspaceDir());
		
		String pdeProps = getPDEDevProperties();
		
		if( pdeProps != null) {
			args.add( "-dev" ); //$NON-NLS-1$
			args.add( pdeProps );
		}
		args.add("-noSplash"); //$NON-NLS-1$
		args.add("true"); //$NON-NLS-1$
		
		args.add("-clean"); //$NON-NLS-1$
		args.add("true"); //$NON-NLS-1$
		
		args.add("-noExit"); //$NON-NLS-1$
		args.add("true"); //$NON-NLS-1$
		
		return args.toArray(new String[0]);
	}
	
	// Fills props in a fixed order: both config.ini files first, then keys that are always
	// overwritten (log file, configuration area, noShutdown, install area, class loader parents,
	// console), then defaults that apply only when a key is still absent.
	public static void getStartupInitialProperties(Map<String, String> props) {
		String logsFolder = ensureDirectoryCreated( getWorkspaceDir() + "/logs" ); //$NON-NLS-1$
		File startupLog = new File( logsFolder, "startup.log" ); //$NON-NLS-1$
		
		// Removes the previous run's log so the file holds only this startup.
		if (startupLog.exists()) {
			startupLog.delete();
		}
		
		loadConfig( props, new File( getWorkspaceDir(), CONFIG_INI_FILE) );
		loadConfig( props, new File( getConfigurationArea(), CONFIG_INI_FILE) );
		
		// log output goes to a file, not standard output
		props.put("osgi.logfile",startupLog.getAbsolutePath()); //$NON-NLS-1$
		
		// Put after the config.ini files, so any configuration area they name is replaced.
		props.put(RCPConfiguration.RT_OPT_OSGI_CONFIG_AREA, RCPConfiguration.getConfigurationArea()); //$NON-NLS-1$

		props.put("osgi.noShutdown", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("osgi.install.area", RCPConfiguration.makeFileBasedURLString(RCPConfiguration.getInstallArea()) ); //$NON-NLS-1$
		
		String bundles;
		// Entries use Equinox bundle syntax: "@n" is the start level and ":start" asks for an
		// automatic start.
		if( !props.containsKey(RT_OPT_OSGI_BUNDLES)) {
		
			// default bundle list, used when no config.ini provides one
			bundles  = 
				"org.eclipse.equinox.common@2:start" //$NON-NLS-1$
			+ ",org.eclipse.core.jobs@4:start" //$NON-NLS-1$
			+ ",org.eclipse.equinox.registry@4:start" //$NON-NLS-1$
			+ ",org.eclipse.equinox.preferences@4" //$NON-NLS-1$
			+ ",org.eclipse.core.contenttype@4" //$NON-NLS-1$
			+ ",org.eclipse.core.runtime@4:start" //$NON-NLS-1$
			+ ",org.eclipse.update.configurator@3:start" //$NON-NLS-1$
			+ ",org.eclipse.equinox.http.registry@4:start" //$NON-NLS-1$
			+ ",org.eclipse.equinox.http.servlet@4:start" //$NON-NLS-1$
			+ ",com.ibm.domino.osgi.core@15"  //$NON-NLS-1$
			+ ",../../../shared/eclipse/plugins/com.ibm.domino.http.ssl@10:start"; //$NON-NLS-1$
			props.put(RT_OPT_OSGI_BUNDLES, bundles);
		} else {
			bDoNotGenerateLink = true;
		}
		
		//Check for NSF based bundle contribution
		String[] dynamicBundleContributions = getDynamicBundleContributions(); 
		// Contributed bundles are appended with commas to the list now in place, e.g. "a@4" plus
		// ["x","y"] gives "a@4,x,y".
		if(  dynamicBundleContributions != null && dynamicBundleContributions.length > 0 ) {
			
			System.out.println( ResourceHandler.getLoggingString( "info.RCPConfiguration.NSFBasedpluginsarebeinginstalledi") ); //$NON-NLS-1$
			
			bundles = props.get(RT_OPT_OSGI_BUNDLES);
			if( bundles == null)
				bundles = ""; //$NON-NLS-1$
			
			for( String b:dynamicBundleContributions) {
				if( bundles.length() > 0) 
					bundles += ","; //$NON-NLS-1$
				bundles += b;
			}
			props.put(RT_OPT_OSGI_BUNDLES, bundles );
			
			// Names the package prefix that java.net.URL searches for protocol handlers.
			props.put( "java.protocol.handler.pkgs", "com.ibm.domino.internal.protocol");//$NON-NLS-1$//$NON-NLS-2$
		}
		
		
		// Defaults of 10 and 15 apply only when config.ini gives no value.
		if( props.containsKey( RT_OPT_OSGI_DEFAULT_STARTLEVEL ) == false) {
			props.put(RT_OPT_OSGI_DEFAULT_STARTLEVEL, "10"); //$NON-NLS-1$
		}

		if( props.containsKey(RT_OPT_OSGI_STARTLEVEL) == false) {
			props.put(RT_OPT_OSGI_STARTLEVEL, "15"); //$NON-NLS-1$
		}
		
		props.put("osgi.contextClassLoaderParent", "fwk"); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("osgi.parentClassloader", "fwk"); //$NON-NLS-1$ //$NON-NLS-2$

        props.put( "osgi.consoleClass", DOMINO_ECLIPSE_CONSOLE_CLASS ); //$NON-NLS-1$
        
        //If not set already set 'osgi.classloader.define.packages' to 'noattributes'
        if ( !props.containsKey(RT_OPT_OSGI_DEFINE_PACKAGES)) {
            props.put(RT_OPT_OSGI_DEFINE_PACKAGES, RT_OPT_OSGI_DEFINE_PACKAGES_WITH_NO_ATTRIBUTES);
        }
	}

	// A missing file is skipped quietly. Entries are copied only after a full load, so a read
	// error adds nothing and is printed.
	private static void loadConfig(Map<String, String> props, File f) {
		if( f == null || !f.exists() || !f.isFile())
			return;
		
		Properties p = new Properties();
		FileInputStream fis = null;
		try {
			p.load(fis = new FileInputStream(f));
			for( Map.Entry<Object,Object> kvp:p.entrySet()) {
				props.put((String)kvp.getKey(),  (String)kvp.getValue());
			}
		} catch( Exception err ){
			System.out.println( MessageFormat.format("Error loading file {0} : {1}", f.getAbsolutePath(), err.getMessage() )); //$NON-NLS-1$
		} finally {
			if( fis != null) {
				try {fis.close();}catch(Exception err) {}
			}
		}
	}
	
	// Synchronized and computed once. The Notes thread is initialised and terminated around the
	// session, and errors are printed, so the cached set may be partial or empty.
	private static synchronized String[] getDynamicBundleContributions() {

		if( dynamicBundleUrls == null ) {
		
			dynamicBundleUrls = new HashSet<String>();
			
			NotesThread.sinitThread();
			Session session = null;
			try {
				session = NotesFactory.createTrustedSession();
				String[] contributionDbs = getNSFDynamicBundleContributors(session);
				
				if (contributionDbs != null) {
					for( String dbPath: contributionDbs) {
						Database nsf = null;
						try {
							// First tries the entry as a database path; if that gives null, the
							// same string is tried as a replica ID.
							nsf = session.getDatabase("", dbPath, false); //$NON-NLS-1$
							if( nsf == null ) {
								nsf = session.getDatabase(null, null);
								if( !nsf.openByReplicaID("", dbPath)) { //$NON-NLS-1$
									NotesUtils.recycle(nsf);
									nsf = null;
								}
							}
							if( nsf == null ) {
								System.out.println( MessageFormat.format( ResourceHandler.getLoggingString( "warn.RCPConfiguration.Unabletoopendb0" ), dbPath)); //$NON-NLS-1$
							} else {
								DynamicBundleContributions.getBundleURLsFromDb(nsf, dynamicBundleUrls);
							}
						} catch (NotesException e) {
							e.printStackTrace();
						} finally {
							NotesUtils.recycle(nsf);
						}
					}
				}
			} catch (Throwable err) {
				err.printStackTrace();
			} finally {
				NotesUtils.recycle(session);
				NotesThread.stermThread();
			}
		}
		
		return dynamicBundleUrls.toArray(new String[]{});
	}

	// Splits the environment value on commas without trimming, so "a.nsf,b.nsf" gives two entries;
	// an empty value or a NotesException gives an empty array.
	private static String[] getNSFDynamicBundleContributors( Session s ) {
		try {
			String nsfList = s.getEnvironmentString("OSGI_HTTP_DYNAMIC_BUNDLES", true ); //$NON-NLS-1$
			if( nsfList != null && nsfList.length() > 0 )
				return nsfList.split(","); //$NON-NLS-1$
		} catch (NotesException e) {
			e.printStackTrace();
		}
		return new String[]{};
	}
	
	// When link generation is on, both link files are rewritten on each call.
	public static void verifyLinkFiles( PlatformXML xml ) throws IOException, SAXException, ParserConfigurationException {
		if( bDoNotGenerateLink ) {
			return;
		}
		File linkArea = new File( getConfigurationArea(), "links" ); //$NON-NLS-1$
		if( !linkArea.exists() ) {
			linkArea.mkdirs();
		}
			
		verifyLinkFile( xml, new File(linkArea, "shared.link"), getOSGIRootDirectory() + "/shared" ); //$NON-NLS-1$ //$NON-NLS-2$
		// createEclipseLocation also makes the applications/eclipse folder with features and
		// plugins below it.
		verifyLinkFile( xml, new File(linkArea, "apps.link"), createEclipseLocation( getWorkspaceDir() + "/applications" )); //$NON-NLS-1$ //$NON-NLS-2$
	}

	// The writer replaces the file with one "path=" line and is closed before the xml reads it, so
	// the content is on disk; the second close in finally has no further effect.
	private static void verifyLinkFile( PlatformXML xml, File linkFile, String areaLocation ) throws IOException, SAXException, ParserConfigurationException {
		FileWriter fr = null;
		try {
			fr = new FileWriter(linkFile);
			fr.write( "path=" + areaLocation ); //$NON-NLS-1$
			fr.close();
			xml.addEclipseLocationFromLinkFile( linkFile );
			xml.save();
		} finally {
			if( fr != null) {
				fr.close();
			}
		}
	}

	// Returns a file URL for configuration-area/dev.properties, or null when that file is absent.
	private static String getPDEDevProperties(){
		String pdeProps = getConfigurationArea() + "/dev.properties"; //$NON-NLS-1$
		File f = new File( pdeProps );
		if( f.exists()){
			return makeFileBasedURLString( pdeProps );
		}
		return null;
	}
	
	// The result is cached after the first call, so a dev.properties file added later is not seen.
	public static boolean isInDevMode() {
		if( bIsInDevMode == null ) {
			String pdeProps = getPDEDevProperties();
			bIsInDevMode = (pdeProps != null);
		}
		return bIsInDevMode.booleanValue();
	}
	
	// Returns the area itself, not its eclipse subfolder.
	public static String createEclipseLocation( String areaLocation) {
		ensureDirectoryCreated( areaLocation );
		String eclipseLocation = ensureDirectoryCreated(areaLocation + "/eclipse"); //$NON-NLS-1$
		ensureDirectoryCreated(eclipseLocation + "/features"); //$NON-NLS-1$
		ensureDirectoryCreated(eclipseLocation + "/plugins"); //$NON-NLS-1$

		return areaLocation;
	}

	//Initializes the RCP logging.
	//Also copies Viewer_Translations.js, Trace_Viewer.xml and Log_Viewer.xml from the given directory
	//to the workspace/logs/ folder.
	public static void initRCPLogging(File dominoServerProgDir ) {
		// The same workspace/logs folder that getStartupInitialProperties uses for startup.log.
		File logDir = new File( getWorkspaceDir(), "logs" ); //$NON-NLS-1$
		if( logDir.exists() == false || logDir.isDirectory() == false) {
			logDir.mkdirs();
		}
				
		try {
			copyFile(dominoServerProgDir, logDir, "Viewer_Translations.js"); //$NON-NLS-1$
			copyFile(dominoServerProgDir, logDir, "Trace_Viewer.xml"); //$NON-NLS-1$
			copyFile(dominoServerProgDir, logDir, "Log_Viewer.xml"); //$NON-NLS-1$
		} catch(IOException e) {
			e.printStackTrace();
		}
		try {
			// rcp.data is set before readConfiguration so the logger config class can use it
			// during setup; any failure is printed.
			System.setProperty( "rcp.data", getWorkspaceDir()); //$NON-NLS-1$
			System.setProperty( LOGGING_CONFIG_CLASS_PROP, RCP_LOGGER_CONFIG_CLASS_NAME );
			LogManager lm = LogManager.getLogManager();
			lm.readConfiguration();
		} catch( Throwable err ) {
			err.printStackTrace();
		}
	}
	
	//copy the file if the destination is missing
	private static void copyFile( File dominoServerProgDir, File logDir, String fileName ) throws IOException {
		// An existing destination is never overwritten, and a missing source is skipped quietly.
		File d = new File(logDir, fileName );
		if( d.exists() ) {
			return;
		}
		
		//copy the file
		File s = new File(dominoServerProgDir, fileName);
		
		if( !s.exists() ) {
			return;
		}

		FileInputStream fis = null;
		FileOutputStream fos = null;
		
		try {
			fis = new FileInputStream(s);
			fos = new FileOutputStream(d);
			StreamUtils.copyStream(fis, fos); 
		}
		finally {
			StreamUtils.close(fis);
			StreamUtils.close(fos);
		}
	}
	
	// Closes each StreamHandler on the root logger (FileHandler and ConsoleHandler included), but
	// leaves the handlers attached.
	public static void termRCPLogging() {
		Logger l = Logger.getLogger("");//$NON-NLS-1$
		Handler[] h = l.getHandlers();
		for( int i = 0 ; i < h.length;i++ ) {
			if( h[i] instanceof StreamHandler ) {
				((StreamHandler)h[i]).close();
			}
		}
	}
	
	public static URL makeFileBasedURL(String path) throws MalformedURLException {
		String url = makeFileBasedURLString(path);
		return new URL(url);
	}

	public static String makeFileBasedURLString(String path) {
		String filePath = "";  //$NON-NLS-1$
		if( path.startsWith("/") == false) //$NON-NLS-1$
			filePath = "/"; //$NON-NLS-1$
		filePath += path;
		return "file://" + filePath; //$NON-NLS-1$
	}

	// Matches url.toString() exactly against the stored strings; a null url gives false.
	public static synchronized boolean isDynamicBundleUrlRegisterd( URL url ) {
		if(  dynamicBundleUrls != null ) {
			if( url != null ) {
				return dynamicBundleUrls.contains(url.toString());
			}
		}
		return false;
	}
}
