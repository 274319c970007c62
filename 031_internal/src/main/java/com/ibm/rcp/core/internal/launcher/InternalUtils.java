package com.ibm.rcp.core.internal.launcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Class to hold different utility methods for launcher
 *
 */
public class InternalUtils {

    private static File rcpHome = null;

    private static String LOCK_FILE_NAME = ".rcp.lock";

    static final void setRCPHome(File instanceHome) {
	File rcpTempHome = instanceHome;
	try {
	    if ( rcpTempHome != null ) {
		System.getProperties().setProperty( "rcp.home", rcpTempHome.toString() );
	    } 
	} 
	catch ( SecurityException se ) {
	    ;
	}
    }

    /**
     * <code>getRCPHome</code> method returns the java.io.File 
     * representation of this application's instance home
     * @return a File representing this application's instance home,
     * or null if the rcp.home property is not set
     */
    static final File getRCPHome() {

	if(rcpHome == null){
	    String instanceHome = System.getProperty( "rcp.home" );
	    if ( ( instanceHome != null ) && !instanceHome.equals("") ) {
		//  Use the rcp home specified as system property.
		rcpHome = new File( instanceHome );
	    }
	}
	return rcpHome;
    }

    static final boolean isMac106orAbove() {

	//  Checks for Mac OS 10.6 or later.

	boolean isMac106orAbove = false;

	String [] mac106_checks = { "10.6", "10.7" };

	String os = System.getProperty(
	"os.name"
	);

	String osver = System.getProperty(
	"os.version"
	);

	if ( ( os != null ) && ( osver != null ) ) {
	    if ( os.startsWith("Mac") ) {
		for (int i=0; i < mac106_checks.length; i++ ) {
		    if ( osver.startsWith(mac106_checks[i]) || isMacVersionAbove107(osver) ) {
			isMac106orAbove = true;
			break;
		    }
		}
	    }
	}
	return isMac106orAbove;
    }

    private static boolean isMacVersionAbove107( String osver ) {
	String [] parts = osver.trim().split("\\.");
	try {
	    int major = Integer.parseInt( parts[0] );
	    int minor = ( parts.length > 1 ) ? Integer.parseInt( parts[1] ) : 0;
	    return ( major > 10 ) || ( ( major == 10 ) && ( minor >= 8 ) );
	} catch ( NumberFormatException nfe ) {
	    return false;
	}
    }

    static final String getMacApp()
    throws java.io.IOException {

	String macApp = ""; 

	File rcpHome  = InternalUtils.getRCPHome();

	String rcpHomeCPath = rcpHome.getCanonicalPath(); 

	// if it exists, get the index of ".app" in rcpHome

	String appSuffix = ".app";
	int inx = rcpHomeCPath.indexOf( appSuffix );

	if ( inx != -1 ) {
	    macApp = rcpHomeCPath.substring(0, inx + appSuffix.length() );
	}
	return macApp;
    }

    static final String getRcpPid() {

	String prid = null;
	BufferedReader pridReader = null;

	try {

	    String lockFileDir = 
		Main.getMainWorkspace().getCanonicalPath();
	    File lockFile =
		new File( lockFileDir + File.separator + LOCK_FILE_NAME );
	    pridReader =
		new BufferedReader( new FileReader(lockFile) );

	    String pridLocal = pridReader.readLine();

	    if ( ( pridLocal != null ) && !( pridLocal.trim().equals("") ) ) {
		// lock file contains process id
		prid = pridLocal.trim();
	    } 
	} catch ( IOException ioe ) {
	} finally { 
	    if ( pridReader != null ) {
		try {
		    pridReader.close();
		} catch ( IOException ioe ) {
		}
	    }
	}

	return prid;
    }
}
