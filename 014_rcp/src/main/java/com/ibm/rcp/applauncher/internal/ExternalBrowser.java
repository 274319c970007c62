/*
 * Opens a URL in a separate browser process picked from the operating system's preference,
 * optionally handing it an LTPA single sign-on cookie. The constructor asks BrowserPreference once
 * for the browser kind and its executable path. launch reads the URL, force flag and cookie from
 * the context, may defer to a running browser found through LaunchManager, places the cookie
 * (Internet Explorer's cookie store, or a special URL for Mozilla) and then starts the process.
 * close and isTerminated share the process handle, and removeCookie relies on the URL and token
 * stored by an earlier launch.
 */
package com.ibm.rcp.applauncher.internal;

import com.ibm.rcp.applauncher.BrowserPreference;
import com.ibm.rcp.applauncher.IBrowser;
import com.ibm.rcp.applauncher.LaunchContext;
import com.ibm.rcp.applauncher.LaunchManager;
import com.ibm.rcp.applauncher.browser.Cookie;
import com.ibm.rcp.ui.browser.core.api.ILaunchContext;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is an external browser implementation of the IBrowser interface
 */
public class ExternalBrowser implements IBrowser{
    //path to Internet Explorer in Windows system
    //and a shell script to launch profiled instance
    //if Mozilla browser is required on Linux.
    String path = null;
    String url = null;
    /**
     * One of the BrowserPreference constants; with "none" the path stays null and launch only logs
     * a warning.
     */
    String defaultbrowser = null;
    boolean bSSL = false;
    boolean windowsplatform= true;
    String ltpatoken = null;
    String baseurl = null;
    
    private Process browserprocess = null; 
    
    /**
     * Lifetime of the Internet Explorer cookie, in minutes, passed to getExpirationDateTime.
     */
    int MINUTES_BEFORE_COOKIE_EXPIRES = 60;
    /**
     * Static, so the counter is shared by all instances and each Linux Mozilla launch in this JVM
     * gets a new number.
     */
    static int profilenum = 0;
    
    private static final String CLAZZ_NAME = ExternalBrowser.class.getName();
    private static final String PKG = ExternalBrowser.class.getPackage().getName();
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
     * The constructor
     */
    
    public ExternalBrowser() {
        if (_logger.isLoggable(FINER)) _logger.entering(CLAZZ_NAME, "ExternalBrowser");
        defaultbrowser = BrowserPreference.getDefaultBrowser();
        windowsplatform = BrowserPreference.isWin32();

        // Get the path for IExplorer on Windows platform or Mozilla
        if (defaultbrowser.equals(BrowserPreference.IEXPLORER))
            path = BrowserPreference.getIEBrowserPath();
        else if (defaultbrowser.equals(BrowserPreference.MOZILLA) || defaultbrowser.equals(BrowserPreference.MOZILLA_NOPREAUTH)) {
            path = BrowserPreference.getMozillaBrowserPath();
        }
        if (_logger.isLoggable(FINER)) _logger.exiting(CLAZZ_NAME, "ExternalBrowser");
    }


    public void close() {
        if (_logger.isLoggable(FINER)) _logger.entering(CLAZZ_NAME, "close");
        // Clearing the handle makes later isTerminated calls return true, so LaunchManager no
        // longer matches this browser by URL.
        if (browserprocess != null) {
            if (this.isTerminated() == false)
                browserprocess.destroy();
            browserprocess = null;
        }
    
        if (_logger.isLoggable(FINER)) _logger.exiting(CLAZZ_NAME, "close");
    }

    public void launch(LaunchContext launchcontext) throws Exception {
        if (_logger.isLoggable(FINER)) _logger.entering(CLAZZ_NAME, "launch");
        
        boolean calllaunch = true;
        
        // These fields are kept for later: getUrl, getBaseUrl and removeCookie read url, and
        // removeCookie reads ltpatoken.
        url = launchcontext.getUrl();
        boolean force = launchcontext.getforceflag(); 
        ltpatoken = launchcontext.getSingleSignOnCookie();
       
        // Without force, a live browser already showing this URL (case-insensitive) is focused
        // instead. A fresh instance has no process, reports itself terminated and is never
        // matched.
        if (!force) {
            IBrowser browser = LaunchManager.getBrowserInstanceFromUrl(url);
            if (browser != null){
                calllaunch = false;
                browser.setFocus();
            }
        }
        if ( calllaunch) {   
            String temp_url = url;

            String setcookie = getBaseUrl();
            
            // If an LTPA cookie has been set by invoking the setSingleSignOnCookie() function, then 
            // forward it to the browser: as a cookie for Internet Explorer, or within the launch URL
            // for Mozilla. Mozilla without the auth extension gets no cookie.
            if (ltpatoken != null && ltpatoken.length() >= 3) {
                // Tokens shorter than three characters go to the else branch and are only logged.
                if (!defaultbrowser.equals(BrowserPreference.MOZILLA_NOPREAUTH)) {
                    if (defaultbrowser.equals(BrowserPreference.IEXPLORER)) {
                        String Expires= getExpirationDateTime(MINUTES_BEFORE_COOKIE_EXPIRES);
                        Cookie.setCookie(setcookie, "LtpaToken="+ ltpatoken+"; expires = "+Expires ); 
                    }
                    else if (defaultbrowser.equals(BrowserPreference.MOZILLA)) {
                        temp_url = url;
                        temp_url = "x-set-url:" + URLEncoder.encode(url, "UTF-8")+ ":LtpaToken=" + ltpatoken+";path=/";
                    }
                }
            } else {
                if (_logger.isLoggable(WARNING)) _logger.warning("warn.null.ltpa");
            } 
            if (defaultbrowser.equals(BrowserPreference.IEXPLORER))
            {    
                try {
                    // Passing an array keeps a path containing spaces as one argument. On failure
                    // the exception is logged and browserprocess keeps its previous value.
                    browserprocess = Runtime.getRuntime().exec(new String[] {path, temp_url}); 
                }
                catch (Exception e) {
                    if (_logger.isLoggable(WARNING)) {
                        _logger.logp(Level.WARNING, CLAZZ_NAME, "launch", "warn.launch.browser", path);
                        _logger.logp(Level.WARNING, CLAZZ_NAME, "launch", "warn.launch.browser.exception", e);
                    }
                }     
            }
            else if (defaultbrowser.equals(BrowserPreference.MOZILLA) || defaultbrowser.equals(BrowserPreference.MOZILLA_NOPREAUTH) ) {
                if (windowsplatform) {  // Windows
                    try {
                        browserprocess = Runtime.getRuntime().exec(new String[] {path, temp_url}); 
                   }
                    catch (Exception e) {
                        if (_logger.isLoggable(WARNING)) {
                            _logger.logp(Level.WARNING, CLAZZ_NAME, "launch", "warn.launch.browser", path);
                            _logger.logp(Level.WARNING, CLAZZ_NAME, "launch", "warn.launch.browser.exception", e);
                        }
                    }
                }
                else {  // Linux
                    // Incremented before use, so the first launch passes profile "1", the next
                    // "2".
                    profilenum++; 
                    String profval = String.valueOf(profilenum);
                    try {
                        // The launcher script gets the GRE base path, the profile number and the
                        // URL as separate arguments.
                        browserprocess = Runtime.getRuntime().exec(new String[] {path, BrowserPreference.getMozillaBasePathonLinux(), profval, temp_url}); 
                    }
                    catch (Exception e ) {
                        if (_logger.isLoggable(WARNING)) {
                            _logger.logp(Level.WARNING, CLAZZ_NAME, "launch", "warn.launch.browser", path);
                            _logger.logp(Level.WARNING, CLAZZ_NAME, "launch", "warn.launch.browser.exception", e);
                        }
                    }
                }
            }
           else {
                if (_logger.isLoggable(WARNING)) {
                    _logger.logp(Level.WARNING, CLAZZ_NAME, "launch", "warn.launch.invalid.browser");
                }
            }
            // Check whether the process has already terminated
            if (browserprocess != null) {
                this.isTerminated();
            }
        }
        if (_logger.isLoggable(FINER)) _logger.exiting(CLAZZ_NAME, "launch");
    }
 
    private String getBaseUrl() {
        baseurl = url;
        int pos = url.indexOf("/");
        if (pos != -1) {
            int pos1 = url.indexOf("/", pos+2);
            if (pos1 != -1)
                baseurl = url.substring(0, pos1);
        }
        return baseurl;
    }   
    private String getUrlPath() {
        String setcookie = url;
        int pos = url.indexOf("/");
        if (pos != -1) {
            setcookie = url.substring(pos+2);
        }
        return setcookie;
    }
    public String getUrl() {
        return url;
    }

    public void setFocus() {

    }
   
    //IBrowser interface to check if the process is terminated
    public boolean isTerminated() {
        // exitValue throws IllegalThreadStateException while the process runs, so a throw means
        // "still running"; no process at all counts as terminated.
        boolean retval = true;
        if (browserprocess != null) {
            try {
                browserprocess.exitValue();
            }
            catch ( IllegalThreadStateException e)
            {   // Browser process is still running
                retval = false;
            }
        }
        return retval;
    }
    
    private String obtainExecParam(String exefile, String parameter) {
        String retstring = null;
        retstring = exefile + " " + parameter;
        return retstring;
    }
    // Method to get LTPA cookie expiration date and time in GMT,
    // shifted by the local time zone offset in whole hours.
    public String getExpirationDateTime(int deltatime) {
        // get current date and time
        Calendar currentcal = Calendar.getInstance();
        // currentcal holds the current instant; the GMT zone only changes how its fields are read.
        currentcal.setTimeZone(TimeZone.getTimeZone("GMT"));
        
        // add specified time
        int minutestoadd = deltatime;

        Calendar currcal = Calendar.getInstance();
        // Zone and daylight offsets in milliseconds for the default time zone, e.g. 3600000 +
        // 3600000 = 7200000 for a zone one hour ahead in summer.
        int timezone = currcal.get(Calendar.ZONE_OFFSET);
        int daylight = currcal.get(Calendar.DST_OFFSET);

        int timezonemillis = timezone + daylight;
      
        // Integer division gives whole hours: 7200000 / 3600000 = 2, so the time moves back 2
        // hours; an offset of 5.5 hours gives 5.
        currentcal.add(Calendar.HOUR, -timezonemillis/(60*60*1000));
        currentcal.add(Calendar.MINUTE, minutestoadd);
        
        // format expiration date and time
         Date d = currentcal.getTime();

        // The formatter uses the default time zone, so after the shift its clock reading matches
        // GMT and the " GMT" suffix is appended by hand.
        SimpleDateFormat dateformat = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss", Locale.US);
        return (dateformat.format(d)+" GMT");
    }
    public void removeCookie() {
        // Only the Internet Explorer cookie is stored outside the browser, so only it is
        // overwritten, with an expiry of now (0 minutes) on the same base URL.
        if (defaultbrowser.equals(BrowserPreference.IEXPLORER) && ltpatoken != null) {
            String Expires= getExpirationDateTime(0);
            String cookie = "LtpaToken="+ ltpatoken+"; expires = "+Expires;
            Cookie.setCookie(getBaseUrl(), cookie); 
        }
    }
    public void launch(ILaunchContext launchcontext) throws Exception {
        // A context that is not a LaunchContext fails here with ClassCastException.
        launch((LaunchContext)launchcontext);
    }
}
