/*
 * Wraps a raw HTTP User-Agent string and answers three kinds of question about it: whether a token
 * occurs, what version follows a token, and which of five browser families sent the request.
 * Version lookup finds a token, skips to the digits after it and reads a run of digits and dots.
 * The numeric form keeps only the major and minor parts. The browser family and its version string
 * are worked out on first use by parseBrowser and kept in two fields. Every public browser query
 * calls parseBrowser first and then reads that cached result.
 */
package com.ibm.xsp.designer.context;

import com.ibm.commons.util.StringUtil;

import java.io.Serializable;

/**
 * Serializable, so the cached browser fields are serialized along with the raw string.
 */
public class XSPUserAgent implements Serializable {
    private static final long serialVersionUID = 1L;
    
    // Browsers
    public static final int BROWSER_UNKNOWN = 0;
    public static final int BROWSER_FIREFOX = 1;
    public static final int BROWSER_IE = 2;
    public static final int BROWSER_OPERA = 3;
    public static final int BROWSER_SAFARI = 4;
    public static final int BROWSER_CHROME = 5;
    
    private String _userAgent;
    
    /**
     * Holds one of the BROWSER_ constants and is meaningful only after parseBrowser has run,
     * because its default 0 equals BROWSER_UNKNOWN.
     */
    private int    _browser;
    /**
     * Null until parseBrowser runs and non-null afterwards (empty when the browser is unknown or
     * no version follows), so this null check is the cache flag.
     */
    private String _browserVersion;
    
    public XSPUserAgent(String userAgent) {
        _userAgent = userAgent;
    }
    
    public String getUserAgent() {
        return _userAgent;
    }
    
    public boolean hasEntry(String name) {
        // Case-sensitive substring test that matches the token anywhere in the string.
        if(_userAgent.indexOf(name)>=0) {
            return true;
        }
        return false;
    }
    
    public String getVersion(String name) {
        int pos = _userAgent.indexOf(name);
        if(pos>=0) {
            // Only the first occurrence is used, e.g. in "Mozilla/5.0 (Windows) Firefox/3.6.13"
            // parsing starts at the '/' after "Firefox" and yields "3.6.13".
            return parseVersion(pos+name.length());
        }
        return "";
    }
    
    public double getVersionNumber(String name) {
        return parseNumber(getVersion(name));
    }
    
    public String parseVersion(int pos) {
        int len = _userAgent.length();
        
        // A token that ends the string leaves pos equal to len, which gives an empty version.
        if(pos<0 || pos>=len) {
            return "";
        }
        
        // Skip
        if(Character.isLetter(_userAgent.charAt(pos))) {
            while(pos<len && !isLeadVersionChar(_userAgent.charAt(pos))) {
                pos++;
            }
        }
        // Separators are skipped next, so both "MSIE 8.0" and "Firefox/3.6" land on the first
        // digit.
        while(pos<len && isLeadVersionChar(_userAgent.charAt(pos))) {
            pos++;
        }
        int p = pos;
        // Only digits and dots are collected, so "MSIE 8.0;" gives "8.0". A non-digit at the
        // start, such as "Version/abc", gives "".
        while(pos<len && isVersionChar(_userAgent.charAt(pos))) {
            pos++;
        }
        
        return _userAgent.substring(p,pos);
    }
    
    private double parseNumber(String version) {
        if(StringUtil.isNotEmpty(version)) {
            try {
                // Make sure there is only one '.' in the version, otherwise
                // some versions will not be parsed correctly (i.e. 3.5.6)
                int p = version.indexOf('.');
                // Cuts at the second dot, e.g. "3.6.13" becomes "3.6" and parses to 3.6. "5"
                // parses to 5.0.
                if(p>=0) {
                    p = version.indexOf('.',p+1);
                    if(p>=0) {
                        version = version.substring(0,p);
                    }
                }
                return Double.parseDouble(version);
            }catch(Exception ex) {
                // A string that still fails to parse, e.g. ".", gives 0 instead of an exception.
                return 0d;
            }
        }
        return 0d;
    }
    
    private static boolean isLeadVersionChar(char c) {
        return c==' ' || c=='/';
    }
    private static boolean isVersionChar(char c) {
        return c=='.' || Character.isDigit(c);
    }
    
    
    //
    // Parsing of the browser
    //
    
    public String getBrowser() {
        parseBrowser();
        switch(_browser) {
            case BROWSER_FIREFOX:   return "Firefox";
            case BROWSER_IE:        return "IE";
            case BROWSER_OPERA:     return "Opera";
            case BROWSER_SAFARI:    return "Safari";
            case BROWSER_CHROME:    return "Chrome";
            default:
                break;
        }
        return "Unknown";
    }
    
    private void parseBrowser() {
        // The result is computed once and cached, so that leaf-methods such as isFirefox()
        // do not run all the if clauses required to determine the value of _browser.
        if(_browserVersion!=null) {
            return;
        }
        
        // A null or empty string skips every test and falls through to unknown.
        if(StringUtil.isNotEmpty(_userAgent)) {
            // Firefox
            if(StringUtil.isNotEmpty(getVersion("Firefox"))) {
                _browser = BROWSER_FIREFOX;
                _browserVersion = getVersion("Firefox");
                return;
            }
            // Opera
            if(StringUtil.isNotEmpty(getVersion("Opera"))) {
                _browser = BROWSER_OPERA;
                _browserVersion = getVersion("Opera");
                return;
            }
            // Chrome
            if(StringUtil.isNotEmpty(getVersion("Chrome"))) {
                _browser = BROWSER_CHROME;
                _browserVersion = getVersion("Chrome");
                return;
            }
            // Safari
            // [Mozilla/5.0 (Macintosh; U; Intel Mac OS X; it-it) AppleWebKit/533.18.1
            // (KHTML, like Gecko) Version/5.0.2 Safari/533.18.5]";
            if (StringUtil.isNotEmpty(getVersion("AppleWebKit"))) {
                _browser = BROWSER_SAFARI;
                // The version comes from the "Version" token, not from the WebKit build, e.g.
                // "5.0.2" from the example above. Without a "Version" token the type is still
                // Safari and the version is "".
                _browserVersion = getVersion("Version");
                return;
            }
            // IE
            if(StringUtil.isNotEmpty(getVersion("MSIE"))) {
                _browser = BROWSER_IE;
                _browserVersion = getVersion("MSIE");
                return;
            }
        }
        
        // The version is set to "" rather than left null, so a string that matches no browser is
        // also parsed only once.
        _browser = BROWSER_UNKNOWN;
        _browserVersion = "";
    }
    
    public String getBrowserVersion() {
        parseBrowser();
        return _browserVersion;
    }
    public double getBrowserVersionNumber() {
        // A version parsed as "5.0.2" gives 5.0.
        return parseNumber(getBrowserVersion());
    }
    public boolean isFirefox() {
        parseBrowser();
        return _browser==BROWSER_FIREFOX;
    }
    public boolean isFirefox(double min,double max) {
        parseBrowser();
        if(_browser==BROWSER_FIREFOX) {
            double v = getBrowserVersionNumber();
            // Both bounds are inclusive, e.g. "MSIE 8.0" satisfies isIE(7, 8).
            return v>=min && v<=max;
        }
        return false;
    }
    public boolean isIE() {
        parseBrowser();
        return _browser==BROWSER_IE;
    }
    public boolean isIE(double min,double max) {
        parseBrowser();
        if(_browser==BROWSER_IE) {
            double v = getBrowserVersionNumber();
            return v>=min && v<=max;
        }
        return false;
    }
    public boolean isOpera() {
        parseBrowser();
        return _browser==BROWSER_OPERA;
    }
    public boolean isOpera(double min,double max) {
        parseBrowser();
        if(_browser==BROWSER_OPERA) {
            double v = getBrowserVersionNumber();
            return v>=min && v<=max;
        }
        return false;
    }
    public boolean isSafari() {
        parseBrowser();
        // Chrome also counts as Safari here, and in the range check below it is compared using
        // Chrome's own version.
        return _browser==BROWSER_SAFARI || _browser==BROWSER_CHROME;
    }
    public boolean isSafari(double min,double max) {
        parseBrowser();
        if(_browser==BROWSER_SAFARI || _browser==BROWSER_CHROME) {
            double v = getBrowserVersionNumber();
            return v>=min && v<=max;
        }
        return false;
    }
    public boolean isChrome() {
        parseBrowser();
        return _browser==BROWSER_CHROME;
    }
    public boolean isChrome(double min,double max) {
        parseBrowser();
        if(_browser==BROWSER_CHROME) {
            double v = getBrowserVersionNumber();
            return v>=min && v<=max;
        }
        return false;
    }
    
}
