/*
 * Holds the settings for one embedded browser view and decides which URLs it may load. The map
 * constructor first runs the default constructor to fill in defaults. It then overrides each field
 * from string values in the map, reconciles dependent settings (browser engine, home URL, toolbar
 * buttons) and splits the comma-separated domain lists into lower-case vectors. permittedDomain
 * and permittedPopupDomain pass a URL through checkDomain, checkList and hostMatchesDomain against
 * those vectors, and LTPATokenURL matches a URL's host against the token manager's domains. copy
 * builds a map that the map constructor can read back to open a new window with the same settings.
 */
package com.ibm.rcp.ui.browser;

import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Configuration for browser.
 */
public class BrowserConfig
{
    //======================================================================
    //  Class Constants
    //======================================================================
    private static final String IBM_COPYRIGHT =
        "\r\n\r\nLicensed Materials - Property of Northwind Systems\r\n" +
        "Northwind Client Integrator\r\n" +
        "(C) Copyright Northwind Systems 2003, 2005. All Rights Reserved.\r\n" +
        "US Government Users Restricted Rights - Use, duplication or\r\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\r\n\r\n";
  
    //======================================================================
    //  Class Members
    //======================================================================
    private String _embeddedBrowser;
    private String _initialURL;
    private boolean _showURLEntry;
    private boolean _showToolbar;
    private boolean _lockToolbar;
    private boolean _showHistory;
    private boolean _showHome;
    private boolean _showPageCtrl;
    private boolean _showPrint;
    private boolean _showBookmark;
    private boolean _enableBookmarks;
    private boolean _enableHelp;
    private boolean _enableContextMenu;
    private boolean _useBrowserStatus;
    private boolean _useBrowserTitle;
    private boolean _useBrowserIcon;
    private boolean _enableNewViews;
    private boolean _useBrowserHome;
    private String _homeURL;
    /**
     * Raw comma-separated text, kept as given so copy can pass it on; domainsVector holds the
     * parsed, lower-cased entries.
     */
    private String _domainsList;
    /**
     * With true the list names blocked domains and anything else loads; with false it names the
     * only domains that load.
     */
    private boolean _domainsDeny;
    private boolean _filePermit;
    private String _popupDomainsList;
    private boolean _popupDomainsDeny;
    private boolean _allowScripts;
    /**
     * Filled only by parseList in the map constructor, so it stays empty for a default-constructed
     * config.
     */
    private Vector domainsVector;
    private Vector popupDomainsVector;
    private ILTPATokenManager _LTPATokenManager;
    /**
     * Parallel to LTPATokenDomainsVector: the domain at index i is the lower-cased host of the URL
     * at index i, because both are added together or not at all.
     */
    private Vector LTPATokenURLsVector;
    private Vector LTPATokenDomainsVector;
    private String _launchType;
    private boolean _newWindow;
    private String _configID;
    private String _configTitle;

    private String _id;
    private String _title;
    /**
     * Shared by every instance and bumped once per construction, so it counts all configs made so
     * far.
     */
    private static long sequenceCount = 0L;
    /**
     * Set once per instance; it steers the engine choice and whether a one-letter protocol is read
     * as a drive letter.
     */
    private boolean isWindows;
    private boolean _enableApplet;

    //======================================================================
    //  Constructor
    //======================================================================
    public BrowserConfig()
    {
        // The counter is pre-incremented, so the first config gets "1" and the second "2", and the
        // ID and config ID start out equal.
        _configID = _id = String.valueOf(++sequenceCount);
        _configTitle = _title = "";

        // Default values
        _launchType = "";
        _embeddedBrowser = "platform";
        _initialURL = null;
        _showURLEntry = true;
        _showToolbar = true;
        _lockToolbar = false;
        _showHistory = true;
        _showHome = true;
        _showPageCtrl = true;
        _showPrint = true;
        _showBookmark = false;
        _enableBookmarks = true;
        _enableHelp = false;
        _enableContextMenu = true;
        _useBrowserStatus = true;
        _useBrowserTitle = true;
        _useBrowserIcon = false;
        _enableNewViews = false;
        _useBrowserHome = true;
        _homeURL = null;
        _newWindow = false;
        _domainsList = null;
        _domainsDeny = true;
        _filePermit = true;
        _popupDomainsList = null;
        _popupDomainsDeny = true;
        _allowScripts = true;
        _LTPATokenManager = null;
        _enableApplet = false;

        domainsVector = new Vector();
        popupDomainsVector = new Vector();
        LTPATokenURLsVector = new Vector();
        LTPATokenDomainsVector = new Vector();

        // Matches any OS name that contains "windows" in any letter case.
        isWindows = System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0;
        
        BrowserPlugin.log(0, 
                          BrowserPlugin.getResourceString("BrowserConfig.Constructed"), null, null);
    }

    //======================================================================
    //  Constructor
    //======================================================================
    public BrowserConfig(Map config)
    {
        // Runs first so every field has a default and the shared counter advances even when the
        // map is null.
        this();
        
        // A null map returns straight away, so none of the later rules run: the engine stays
        // "platform" and both domain vectors stay empty.
        if (config == null)
        {
            return;
        }

        BrowserPlugin.log(1, 
                          BrowserPlugin.getResourceString("BrowserConfig.ConfigurationSpecified"), null, null);

        // Each lookup keeps the current default when the key is absent; present values must be
        // Strings, since anything else fails the cast with a ClassCastException.
        _embeddedBrowser = getStringConfigurationItem(config, "embeddedBrowser", _embeddedBrowser);
        _initialURL = getStringConfigurationItem(config, "initialURL", _initialURL);
        _showURLEntry = getBooleanConfigurationItem(config, "showURLEntry", _showURLEntry);
        _showToolbar = getBooleanConfigurationItem(config, "showToolbar", _showToolbar);
        _lockToolbar = getBooleanConfigurationItem(config, "lockToolbar", _lockToolbar);
        _showHistory = getBooleanConfigurationItem(config, "showHistory", _showHistory);
        _showHome = getBooleanConfigurationItem(config, "showHome", _showHome);
        _showPageCtrl = getBooleanConfigurationItem(config, "showPageCtrl", _showPageCtrl);
        _showPrint = getBooleanConfigurationItem(config, "showPrint", _showPrint);
        _showBookmark = getBooleanConfigurationItem(config, "showBookmark", _showBookmark);
        _enableBookmarks = getBooleanConfigurationItem(config, "enableBookmarks", _enableBookmarks);
        _enableHelp = getBooleanConfigurationItem(config, "enableHelp", _enableHelp);
        _enableContextMenu = getBooleanConfigurationItem(config, "enableContextMenu", _enableContextMenu);
        _useBrowserStatus = getBooleanConfigurationItem(config, "useBrowserStatus", _useBrowserStatus);
        _useBrowserTitle = getBooleanConfigurationItem(config, "useBrowserTitle", _useBrowserTitle);
        _useBrowserIcon = getBooleanConfigurationItem(config, "useBrowserIcon", _useBrowserIcon);
        _enableNewViews = getBooleanConfigurationItem(config, "enableNewViews", _enableNewViews);
        _useBrowserHome = getBooleanConfigurationItem(config, "useBrowserHome", _useBrowserHome);
        _homeURL = getStringConfigurationItem(config, "homeURL", _homeURL);
        _domainsList = getStringConfigurationItem(config, "domainsList", _domainsList);
        _domainsDeny = getBooleanConfigurationItem(config, "domainsDeny", _domainsDeny);
        _filePermit = getBooleanConfigurationItem(config, "filePermit", _filePermit);
        _popupDomainsList = getStringConfigurationItem(config, "popupDomainsList", _popupDomainsList);
        _popupDomainsDeny = getBooleanConfigurationItem(config, "popupDomainsDeny", _popupDomainsDeny);
        _allowScripts = getBooleanConfigurationItem(config, "allowScripts", _allowScripts);
        _newWindow = getBooleanConfigurationItem(config, "newWindow", _newWindow);
        _launchType = getStringConfigurationItem(config, "launchType", _launchType);
        // ID and title are read before configID and configTitle, which default to them; a map with
        // ID "view1" and no configID gives configID "view1".
        _id = getStringConfigurationItem(config, "ID", _id);
        _title = getStringConfigurationItem(config, "title", _title);
        _configID = getStringConfigurationItem(config, "configID", _id);
        _configTitle = getStringConfigurationItem(config, "configTitle", _title);
        
        // Comes from the plugin's preference store rather than from the map.
        _enableApplet = BrowserPlugin.getDefault().getPreferenceStore().getBoolean("enableApplet");

        // The manager is stored in the map as an object, not a string, so it bypasses the string
        // helpers.
        if (config.containsKey("LTPATokenManager"))
        {
            _LTPATokenManager = (ILTPATokenManager) config.get("LTPATokenManager");

            // Every listed URL is added to joinedURLs for the log line, even one whose host could
            // not be found and so was left out of the lookup vectors.
            String[] s = _LTPATokenManager.getURLList();
            String joinedURLs = "";

            if (s != null)
            {
                for (int i = 0; i < s.length; ++i)
                {
                    // A listed URL and its lowercased host are kept only when the host is not
                    // null, so both lists share the same index.
                    URL entry = new BrowserURL(s[i]).getURL();
                    String domain = entry != null ? entry.getHost() : null;

                    if (domain != null)
                    {
                        LTPATokenURLsVector.add(s[i]);
                        LTPATokenDomainsVector.add(domain.toLowerCase());
                    }

                    if (i > 0)
                    {
                        joinedURLs += ",";
                    }

                    joinedURLs += s[i];
                }
            }

            // The whole URL list is logged as a single item under the key name.
            Object[] substitutions = new Object[] { "LTPATokenManager", joinedURLs };
            
            BrowserPlugin.log(1, 
                              BrowserPlugin.getResourceString("BrowserConfig.ConfigItem"), 
                              substitutions, null);
        }

        // "platform" is matched in any case and becomes MSIE on Windows or Mozilla elsewhere;
        // "MSIE" is matched exactly and is replaced on other systems.
        if (_embeddedBrowser.equalsIgnoreCase("platform"))
        {
            if (isWindows)
            {
                _embeddedBrowser = "MSIE";
            }
            else
            {
                _embeddedBrowser = "Mozilla";
            }
        }
        else if (_embeddedBrowser.equals("MSIE") && !isWindows)
        {
            _embeddedBrowser = "Mozilla";

            BrowserPlugin.log(2, 
                              BrowserPlugin.getResourceString("BrowserConfig.ForceMozilla"), null, null);
        }

        // Parsing comes after all values are read, so the vectors reflect the final list strings.
        parseList(_domainsList, domainsVector);
        parseList(_popupDomainsList, popupDomainsVector);

        // With no initial URL, the browser's own home page is forced on, so the rule further down
        // never copies a null initial URL into the home URL.
        if (_initialURL == null)
        {
            _useBrowserHome = true;
        }

        if (_initialURL != null)
        {
            // Only the first occurrence of each placeholder is replaced, and a placeholder stays
            // in the URL when the map has no value for it.
            int useridIndex = _initialURL.indexOf("%USERID%");
            int pwdIndex = _initialURL.indexOf("%PASSWORD%");

            if ((useridIndex != -1) || (pwdIndex != -1))
            {
                BrowserPlugin.log(1, 
                                  BrowserPlugin.getResourceString("BrowserConfig.UsernameAndPassword"), null, null);
                
                if (useridIndex != -1)
                {
                    if (config.containsKey("%USERID%"))
                    {
                        _initialURL = _initialURL.substring(0, useridIndex) + config.get("%USERID%") + 
                                      _initialURL.substring(useridIndex + "%USERID%".length());
                        // The user substitution shifts later text, so the password position is
                        // found again. For "?u=%USERID%&p=%PASSWORD%" with user "bob", eight
                        // characters become three and the password placeholder moves five places
                        // left.
                        pwdIndex = _initialURL.indexOf("%PASSWORD%");
                    }
                }

                if (pwdIndex != -1)
                {
                    if (config.containsKey("%PASSWORD%"))
                    {
                        _initialURL = _initialURL.substring(0, pwdIndex) + config.get("%PASSWORD%") + 
                                      _initialURL.substring(pwdIndex + "%PASSWORD%".length());
                    }
                }
            }
        }

        // A view that reuses its window and ignores the browser home treats its initial URL as
        // home.
        if (!_newWindow && !_useBrowserHome)
        {
            _homeURL = _initialURL;
        }

        // This runs before the toolbar check so that disabled bookmarks count as a hidden button.
        if (!_enableBookmarks)
        {
            _showBookmark = false;
        }

        // Hiding the toolbar hides every button on it; a shown toolbar with no visible buttons is
        // hidden instead.
        if (!_showToolbar)
        {
            _showHistory = false;
            _showHome = false;
            _showPageCtrl = false;
            _showPrint = false;
            _showBookmark = false;
        }
        else if (!_showHistory && !_showHome && !_showPageCtrl && !_showPrint && !_showBookmark)
        {
            _showToolbar = false;
        }
    }

    /**
     * Returns the map's value (which may be null if stored so) when the key is present, logging
     * it; otherwise returns the given default.
     */
    private String getStringConfigurationItem(Map config, String name, String defaultValue)
    {
        if (config.containsKey(name))
        {
            String value = (String) config.get(name);
            Object[] substitutions = new Object[] { name, value };
            BrowserPlugin.log(1, 
                              BrowserPlugin.getResourceString("BrowserConfig.ConfigItem"), 
                              substitutions, null);
            return value;
        }

        return defaultValue;
    }

    /**
     * Accepts false/no/n/0 and true/yes/y/1, with the words in any case. For example "Yes" gives
     * true and "0" gives false, while "maybe" logs an invalid-boolean message and returns the
     * default.
     */
    private boolean getBooleanConfigurationItem(Map config, String name, boolean defaultValue)
    {
        if (config.containsKey(name))
        {
            String stringValue = (String) config.get(name);
            Object[] substitutions = new Object[] { name, stringValue };
            BrowserPlugin.log(1, 
                              BrowserPlugin.getResourceString("BrowserConfig.ConfigItem"), 
                              substitutions, null);

            if (stringValue.equalsIgnoreCase("false") || stringValue.equalsIgnoreCase("no") ||
                stringValue.equalsIgnoreCase("n") || stringValue.equals("0"))
            {
                return false;
            }
            else if (stringValue.equalsIgnoreCase("true") || stringValue.equalsIgnoreCase("yes") || 
                     stringValue.equalsIgnoreCase("y") || stringValue.equals("1"))
            {
                return true;
            }
            else
            {
                BrowserPlugin.log(4,
                                  BrowserPlugin.getResourceString("BrowserConfig.InvalidBoolean"), null, null);
            }
        }

        return defaultValue;
    }

    public String embeddedBrowser() 
    {
        return _embeddedBrowser;
    }
    
    public String initialURL() 
    {
        return _initialURL;
    }
    
    public boolean showURLEntry() 
    {
        return _showURLEntry;
    }
    
    /**
     * Reflects the constructor's reconciling rules, so it can be false even when the map said
     * true.
     */
    public boolean showToolbar() 
    {
        return _showToolbar;
    }
    
    public boolean lockToolbar() 
    {
        return _lockToolbar;
    }
    
    public boolean showHistory() 
    {
        return _showHistory;
    }
    
    public boolean showHome() 
    {
        return _showHome;
    }
    
    public boolean showPageCtrl() 
    {
        return _showPageCtrl;
    }
    
    public boolean showPrint() 
    {
        return _showPrint;
    }
    
    public boolean showBookmark() 
    {
        return _showBookmark;
    }
    
    public boolean enableBookmarks() 
    {
        return _enableBookmarks;
    }
    
    public boolean enableHelp() 
    {
        return _enableHelp;
    }
    
    public boolean enableContextMenu() 
    {
        return _enableContextMenu;
    }
    
    public boolean allowScripts() 
    {
        return _allowScripts;
    }
    
    public boolean useBrowserStatus() 
    {
        return _useBrowserStatus;
    }

    public boolean useBrowserTitle() 
    {
        return _useBrowserTitle;
    }

    public boolean useBrowserIcon() 
    {
        return _useBrowserIcon;
    }

    public boolean enableNewViews() 
    {
        return _enableNewViews;
    }

    /**
     * Forced to true by the map constructor whenever no initial URL was given.
     */
    public boolean useBrowserHome() 
    {
        return _useBrowserHome;
    }
    
    /**
     * May hold the initial URL when the view reuses its window and does not use the browser home.
     */
    public String homeURL() 
    {
        return _homeURL;
    }

    public String title() 
    {
        return _title;
    }

    public boolean enableApplet() 
    {
        return _enableApplet;
    }

    /**
     * Null when the map supplied no manager, and again after dispose.
     */
    public ILTPATokenManager LTPATokenManager() 
    {
        return _LTPATokenManager;
    }

    /**
     * Checks a URL against the main domain list and its deny flag.
     */
    public boolean permittedDomain(String url)
    {
        return checkDomain(url, domainsVector, _domainsDeny);
    }

    /**
     * Same test as permittedDomain, but uses the pop-up list and its own deny flag.
     */
    public boolean permittedPopupDomain(String url)
    {
        return checkDomain(url, popupDomainsVector, _popupDomainsDeny);
    }

    /**
     * Returns true at the first entry that matches the host, and false for an empty list.
     */
    private boolean checkList(String url, Vector list)
    {
        boolean comparison = false;

        for (int i = 0; i < list.size(); i++)
        {
            if (hostMatchesDomain(url, (String) list.get(i)))
            {
                comparison = true;
                break;
            }
        }

        return comparison;
    }

    private static boolean hostMatchesDomain(String host, String domain)
    {
        if (host.equals(domain))
        {
            return true;
        }

        if (domain.startsWith("."))
        {
            return host.endsWith(domain);
        }

        return host.endsWith("." + domain);
    }

    /**
     * The special cases are tried in order before any list lookup: about:blank, then javascript,
     * then file or about, then a Windows drive letter.
     */
    private boolean checkDomain(String url, Vector list, boolean deny)
    {
        // Always permit about:blank URL
        if (url.equalsIgnoreCase("about:blank"))
        {
            return true;
        }

        BrowserURL entry = new BrowserURL(url);
        URL proxyURL = entry.getURL();
        String protocol = proxyURL.getProtocol().toLowerCase();
        
        if (protocol.equals("javascript"))
        {
            return true;
        }

        // See if file or about permitted
        if (protocol.equals("file") || protocol.equals("about"))
        {
            return _filePermit;
        }

        // A single-letter protocol on Windows is a drive letter, treated as a file
        if (isWindows && protocol.length() == 1)
        {
            return _filePermit;
        }

        // No domains specified: use the default
        if (list.size() == 0)
        {
            // With an empty list the deny flag is the answer: a deny list with no entries allows
            // everything, and an allow list with no entries blocks everything.
            return deny;
        }

        // See if any of the domains specified are contained in the URL
        // For this check, force domain to lower case to ease the comparison
        String domain = proxyURL.getHost().toLowerCase();
        // The host is lower-cased to match parseList, which lower-cases every entry.
        boolean comparison = checkList(domain, list);

        // If not a match, try using the canonical name of the host
        if (!comparison)
        {
            try
            {
                domain = InetAddress.getByName(domain).getCanonicalHostName().toLowerCase();
                comparison = checkList(domain, list);
            }
            catch (UnknownHostException uhe)
            {
                // Lookup failed: keep the result for the plain host name
            }
        }

        // XOR turns a match into the answer. In deny mode a match gives false and no match gives
        // true; in allow mode a match gives true and no match gives false.
        return deny ^ comparison;
    }

    /**
     * Splits on commas, lower-cases and trims each token, and appends it; a null list adds
     * nothing.
     */
    private void parseList(String list, Vector array)
    {
        if (list != null)
        {
            StringTokenizer st = new StringTokenizer(list, ",");
            
            while (st.hasMoreTokens())
            {
                array.add(st.nextToken().toLowerCase().trim());
            }
        }
    }

    /**
     * Unlike checkDomain, the host is always replaced by its canonical name first, falling back to
     * the plain host if the lookup fails. Domains are then scanned in list order, and the URL at
     * the first matching index is returned, or null when none match.
     */
    public String LTPATokenURL(String url)
    {
        BrowserURL entry = new BrowserURL(url);

        URL proxyURL = entry.getURL();
        String domain = proxyURL.getHost().toLowerCase();

        try
        {
            domain = InetAddress.getByName(domain).getCanonicalHostName().toLowerCase();
        }
        catch (UnknownHostException uhe)
        {
            // Lookup failed: keep the plain host name
        }

        for (int i = 0; i < LTPATokenDomainsVector.size(); i++)
        {
            String testFor = (String) LTPATokenDomainsVector.get(i);

            if (testFor != null)
            {
                testFor = testFor.toLowerCase();
            }

            if (hostMatchesDomain(domain, testFor))
            {
                return (String) LTPATokenURLsVector.get(i);
            }
        }

        return null;
    }

    /**
     * Builds a string map in the form the map constructor reads, so the new config gets these
     * settings with the given URL in a new window.
     */
    public Map copy(String url)
    {
        Map config = new HashMap();

        // Setting newWindow to "true" means the copy never turns its initial URL into its home
        // URL.
        config.put("initialURL", url);
        config.put("newWindow", "true");

        // The "" + prefix turns a null into the text "null", while the list and home URL entries
        // below are stored as they are, null included.
        config.put("launchType", "" + _launchType);
        config.put("embeddedBrowser", "" + _embeddedBrowser);

        // The values copied are the ones after reconciling, written as "true" or "false", which
        // the boolean parser accepts.
        config.put("showURLEntry", "" + _showURLEntry);
        config.put("showToolbar", "" + _showToolbar);
        config.put("lockToolbar", "" + _lockToolbar);
        config.put("showHistory", "" + _showHistory);
        config.put("showHome", "" + _showHome);
        config.put("showPageCtrl", "" + _showPageCtrl);
        config.put("showPrint", "" + _showPrint);
        config.put("showBookmark", "" + _showBookmark);

        config.put("enableBookmarks", "" + _enableBookmarks);
        config.put("enableHelp", "" + _enableHelp);
        config.put("enableContextMenu", "" + _enableContextMenu);

        config.put("useBrowserStatus", "" + _useBrowserStatus);
        config.put("useBrowserTitle", "" + _useBrowserTitle);
        config.put("useBrowserIcon", "" + _useBrowserIcon);

        config.put("enableNewViews", "" + _enableNewViews);
        config.put("useBrowserHome", "" + _useBrowserHome);
        config.put("homeURL", _homeURL);

        // The raw list text is passed on, and the new config parses it again.
        config.put("domainsList", _domainsList);
        config.put("domainsDeny", "" + _domainsDeny);

        config.put("filePermit", "" + _filePermit);

        config.put("popupDomainsList", _popupDomainsList);
        config.put("popupDomainsDeny", "" + _popupDomainsDeny);

        config.put("allowScripts", "" + _allowScripts);

        config.put("configID", "" + _configID);
        config.put("configTitle", "" + _configTitle);
        // Uses the counter before the new config is built: configID "3" with five configs made
        // gives ID "3 <5>".
        config.put("ID", _configID + " <" + sequenceCount + ">");
        config.put("title", _configTitle + " <" + sequenceCount + ">");

        if (_LTPATokenManager != null)
        {
            // The same manager object is put in the map, so both configs use one manager.
            config.put("LTPATokenManager", _LTPATokenManager);
        }

        config.put("enableApplet", "" + _enableApplet);

        return config;
    }

    /**
     * Only drops the manager reference; the token URL and domain vectors stay filled, so
     * LTPATokenURL still answers.
     */
    public void dispose()
    {
        _LTPATokenManager = null;
    }
}
