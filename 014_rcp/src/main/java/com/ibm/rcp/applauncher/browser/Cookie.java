package com.ibm.rcp.applauncher.browser;

import com.ibm.rcp.applauncher.win32.RCPOS;

/**
 * Sets a cookie in the system browser's cookie store (Internet Explorer on Windows), through the
 * launcher's native library.
 */
public class Cookie {

    /**
     * Stores the cookie for the URL.
     * @param url the URL the cookie belongs to
     * @param cookie the cookie text, e.g. "LtpaToken=...; expires = ..."
     * @return true if the cookie was stored
     */
    public static boolean setCookie(String url, String cookie) {
        return RCPOS.SetCookie(url, cookie);
    }
}
