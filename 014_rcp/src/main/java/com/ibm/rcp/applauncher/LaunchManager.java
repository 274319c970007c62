package com.ibm.rcp.applauncher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The LaunchManager creates and keeps track of all launched browsers.
 */
public class LaunchManager {
    private static LaunchManager instance = null;

    private static boolean initialized = false;

    private static Collection browsers = new ArrayList();

    private LaunchManager() {

    }

    /**
     * Marks this LaunchManager as initialized.
     */
    private void init() {
        initialized = true;
    }

    /**
     * Returns an instance of this LaunchManager.
     * On first use a shut down hook is added which closes all browsers
     * attached to this manager when the application exits.
     * @return
     */
    public static LaunchManager getInstance() {
        if (instance == null) {
            instance = new LaunchManager();
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    closeAllBrowsers();
                }
            });
        }
        return instance;
    }

    /**
     * The method creates a default browser.
     * The launch request includes a launch context which additionally includes 
     * URL and force flag and an optional LTPAToken cookie.
     * 
     * @return A new IBrowser instance is returned
     */
    public IBrowser createBrowser() {
        if (!initialized) {
            init();
        }

        IBrowser b = BrowserFactory.getBrowserInstance();
        browsers.add(b);
        return b;
    }

    /**
     * Create an external browser to display URL rather than embedded content in a perspective 
     * In this case the URL will be displayed in an external browser.
     * This may optionally include the active LTPA Cookie forwarded to the Browser if the setSingleSignOnCookie 
     * function is invoked prior to the launch of URL.
     * @return A new external browser instance is returned
     */
    public IBrowser createExternalBrowser() {
        if (!initialized) {
            init();
        }
        IBrowser b = BrowserFactory.getExternalBrowserInstance();
        browsers.add(b);
        return b;
    }    
    /**
     * Returns an existing browser instance launched with a particular url.
     * @param url
     * @return
     */
    public static IBrowser getBrowserInstanceFromUrl(String url) {
        IBrowser browser = null;
        boolean blocated = false;
        try {
        Iterator it = browsers.iterator();
        while (it.hasNext() && blocated == false) {
          IBrowser findbrowser = (IBrowser) it.next();
          String curr_url = findbrowser.getUrl();
          if (curr_url != null && curr_url.equalsIgnoreCase(url)
              && findbrowser.isTerminated() == false) {
                  blocated = true;
                  browser = findbrowser;
          }
              
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return browser;
    }

    /**
     * Closes all browsers.
     * Typically it is called by a shut-down-hook.
     */
    public static void closeAllBrowsers() {
        if (!initialized) {
            return;
        }
        try {
            Iterator it = browsers.iterator();
            while (it.hasNext()) {
                IBrowser findbrowser = (IBrowser) it.next();
                findbrowser.close();
                findbrowser.removeCookie();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
