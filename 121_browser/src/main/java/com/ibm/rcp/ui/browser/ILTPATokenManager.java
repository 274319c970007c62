package com.ibm.rcp.ui.browser;

/**
 * A null from getLTPAToken means no registered URL applies to the given string, so callers must
 * check for null before using the token.
 */
public interface ILTPATokenManager {
    /**
     * Retrieves an array of registered URL String values.
     * @return an array of registered URL String values.
     */
    public String[] getURLList();

    /**
     * Retrieves the LTPA token for the registered URL String value
     * that the given URL String value should be prefixed with. Otherwise,
     * this method returns null to indicate no registered URL String value
     * given should be prefixed.
     *
     * @param urlStr String URL to be opened by the browser, which may be
     *               similar to, or the same as, one of the URL values
     *               returned by the getURLList method.
     * @return the LTPA token for the registered URL value the given
     *         URL String value should be prefixed with. Otherwise,
     *         this method returns null to indicate no registered URL String value
     *         should be prefixed with the given URL String value.
     */
    public String getLTPAToken(String urlStr);

    /**
     * Sets the LTPA token for the given registered URL String value.
     *
     * @param urlStr String URL to be opened by the browser.
     * @return true if the LTPA token was set in the cookie,
     *         otherwise false is returned.
     */
    public boolean setLTPATokenIE(String urlStr);

    /**
     * Checks if the LTPA token for the current user is still valid
     * (non-expired).
     *
     * @return true if the LTPA token is valid, otherwise false is returned.
     */
    public boolean isLTPATokenValid(String cookie1);
}
