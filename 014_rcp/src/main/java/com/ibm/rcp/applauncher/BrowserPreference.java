package com.ibm.rcp.applauncher;

import com.ibm.rcp.applauncher.win32.RCPOS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class returns the users browser preference.
 */
public class BrowserPreference {
    public final static String IEXPLORER = "iexplorer";
    public final static String MOZILLA = "mozilla";
    public final static String MOZILLA_NOPREAUTH = "mozilla_nopreauth";
    final static String   NOSUPPORTEDBROWSER = "none";
    final static String   IEPATHKEY = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\IEXPLORE.EXE";
    final static String   MOZILLAKEY = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\Mozilla.exe";
    final static String   UNSUPPORTEDBROWSER = null;
    
    static String defaultbrowser = null;
    static String defaultbrowserpath = null;
    
    private static final String CLAZZ_NAME = BrowserPreference.class.getName();
    private static final String PKG = BrowserPreference.class.getPackage().getName();
    private static final String LOG_RB = PKG+'.'+PKG.substring(PKG.lastIndexOf('.')+1);
    private static Logger _logger = Logger.getLogger(PKG,LOG_RB);

    private static final Level FINEST = Level.FINEST;
    private static final Level FINER = Level.FINER;
    private static final Level FINE = Level.FINE;
    private static final Level CONFIG = Level.CONFIG;
    private static final Level INFO = Level.INFO;
    private static final Level WARNING = Level.WARNING;
    private static final Level SEVERE = Level.SEVERE;
    
    /**
     * Returns the users default browser as defined in OS preferences
     */
    public static String getDefaultBrowser() {
        if (BrowserPreference.isWin32() ) {
            defaultbrowser = IEXPLORER;
            if (RCPOS.QueryRegShellCommand().indexOf("iexplore")== -1 ) {
                String regpath = RCPOS.QueryRegLocalMachineKey(MOZILLAKEY);
                // The path for Mozilla is appended with the launcher script. Strip away the trailing part 
                // to get just the installation path and then make sure that User Preference Ext has been installed
                if (regpath != null) {
                    int pos = regpath.indexOf("Mozilla.exe");
                    if (pos > 0) {
                        String mozillapath = regpath.substring(0,pos);    
                        String authfile = mozillapath + "components\\SetCookieProtocol.js";                            
                        if (new File(authfile).exists()) {
                            defaultbrowser = MOZILLA;
                        } else {
                            defaultbrowser = MOZILLA_NOPREAUTH;
                            if (_logger.isLoggable(FINEST)) _logger.finest("Missing auth file");
                        }                             
                    }
                }
            }	
        }
        else {// Linux
            defaultbrowser = MOZILLA;
            String mozillapathonlinux = getMozillaPathonLinux();
            if (mozillapathonlinux == null)
                defaultbrowser = NOSUPPORTEDBROWSER;
            else {
                String mozillapath = getMozillaBasePathonLinux();
                if (_logger.isLoggable(FINEST)) _logger.finest("Mozilla base path is " + mozillapath);
                String authfile = mozillapath +"/components/SetCookieProtocol.js";
               
                if (new File(authfile).exists() == false) {
                    defaultbrowser = MOZILLA_NOPREAUTH;
                    if (_logger.isLoggable(FINEST)) _logger.finest("Missing auth file");
                } 
            }
        }
        return defaultbrowser;
    }
    /**
     * Return the path of the Mozilla browser
     * @return The method returns a path string to the Mozilla browser. If OS is not supported a null string is returned
     */
    public static String getMozillaBrowserPath() {
        String retpath = null;
        
        if (BrowserPreference.isWin32() ) {
             retpath = RCPOS.QueryRegLocalMachineKey(MOZILLAKEY);
        }
        else {
             retpath = getMozillaPathonLinux(); 
        }
        return retpath;
    }
    /**
     * Return the path to the IExplorer browser
     * @return The method returns a path string to the IExplorer browser. If OS is not supported a null string is returned
     */    
    public static String getIEBrowserPath() {
        String retpath = null;
        
        if (BrowserPreference.isWin32())
            retpath = RCPOS.QueryRegLocalMachineKey(IEPATHKEY);
        return retpath;        
    }
    /**
     * Return the configured absolute path to Mozilla. This is maintained in /etc/rcpgre.conf file
     * @return The method returns a absolute path string to Mozilla gre lib directory
     */   
    public static String getMozillaBasePathonLinux() {
        String retpath = null;
        String fileName = "/etc/rcpgre.conf";
        FileReader fr = null;
        BufferedReader br = null;
        
        try {
            fr = new FileReader(fileName);
            br = new BufferedReader(fr);
            if (br.readLine() != null) { // Skip first line as not needed
                String inputStr = br.readLine();
                String Name = "GRE_PATH=";
                if (inputStr != null && inputStr.startsWith(Name) == true) {
                    retpath = inputStr.substring(Name.length());
                }
                if (retpath == null) {
                    if (_logger.isLoggable(WARNING)) _logger.warning("warn.missing.gre.path");
                }
            }        
        }
        catch (FileNotFoundException fnf) {
            _logger.logp(Level.SEVERE,CLAZZ_NAME, "getMozillaBasePathonLinux", "err.moz.config.file");
        }
        catch (IOException ioe) {
            _logger.logp(Level.SEVERE,CLAZZ_NAME, "getMozillaBasePathonLinux", "err.moz.config.file.io");
        }
        finally {
            try {
                if (fr != null) {
                    br.close();
                }
            }
            catch (IOException ioe) {
                //Dont need to do anything here.
            }
        }

        return retpath;            
    }

    private static String getMozillaPathonLinux() {
        String retpath = null;
        String mozdir = getMozillaBasePathonLinux();
        if (mozdir != null) {
            boolean redhat = new File("/etc/redhat-release").exists();
            retpath = mozdir + "/launch-mozilla.sh";
        }
        return retpath;
    }
    public static boolean isWin32() {
        String osname =System.getProperty("os.name");
        return ((osname.toLowerCase()).indexOf("windows") != -1);
    }
}
