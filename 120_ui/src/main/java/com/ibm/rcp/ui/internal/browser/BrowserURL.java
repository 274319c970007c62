package com.ibm.rcp.ui.internal.browser;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.text.MessageFormat;
import java.util.logging.Level;

/**
 * This class is similar java.net.URL and allows for relative path URLs and treating them as valid
 * without throwing MalformedURLException.
 * It has the option of resolving them against another URL to become a true  file:/, http:/ or some other URL
 */
public class BrowserURL
{

  /////////////////////////////////////////////////////////////////////////////
  //////////////////////////////// Constants //////////////////////////////////
  /////////////////////////////////////////////////////////////////////////////

  private static final String _packageName = BrowserURL.class.getPackage().getName();

  private static final String _clazzName = BrowserURL.class.getName();

  /**
   * With an explicit handler, java.net.URL does not look up a protocol handler, so strings with
   * unregistered protocols do not throw. Its connections do nothing on connect.
   */
  private URLStreamHandler ush;
  
  
  /**
   * URL itself
   */
  private URL url;


  /**
   * Default Constructor
   */
  public BrowserURL()
  {
    this.ush = new URLStreamHandler()
    {
      protected URLConnection openConnection(URL u)
      {
        return new URLConnection(u)
        {
          public void connect()
          {
          }
        };
      }
    };

    // url stays null until a setURL call succeeds, so getURL can return null.
    this.url = null;
  }
  

  /** 
   * This constructor can be used to take a relative path and resolve it based on another URL.  This constructor can
   * also be used to take an absolute path from one protocol and convert it to another.
   * 
   * @param baseURL URL to use as base location (can be null) - this is overridden if string contains a protocol
   * @param urlString string to make URL from - can be relative based on baseURL or can be full path
   */
  public BrowserURL(URL baseURL, String urlString)
  {
    this.ush = new URLStreamHandler()
    {
      protected URLConnection openConnection(URL u)
      {
        return new URLConnection(u)
        {
          public void connect()
          {
          }
        };
      }
    };

    this.url = null;

    setURL(baseURL, urlString);
  }

  
  public BrowserURL(String urlString)
  {
    this.ush = new URLStreamHandler()
    {
      protected URLConnection openConnection(URL u)
      {
        return new URLConnection(u)
        {
          public void connect()
          {
          }
        };
      }
    };

    this.url = null;

    setURL(urlString);
  }
  

  public void setURL(URL baseURL, String urlString)
  {
    if (baseURL == null)
    {
      setURL(urlString);
      return;
    }
    
    try 
    {
      // A protocol in urlString overrides baseURL. If parsing fails, url keeps whatever value it
      // had before.
      this.url = new URL(baseURL, urlString, this.ush);
    } 
    catch (MalformedURLException e) 
    {
      Object[] args = { urlString };
      // An unparsable string is logged at INFO, while failing to build the default base below is
      // logged as SEVERE.
      Logging.logp(Level.INFO, _packageName, _clazzName, "setURL",
          MessageFormat.format(BrowserNLS.browserURL_BadURL,
              args), e);
    }
  }
  
  public void setURL(String urlString)
  {
    try 
    {
      // The string is always resolved through the two-argument form, so the custom handler applies
      // even when no base is given.
      URL defaultBase = new URL("", "", 0, "", this.ush);
//    Always want to resolve string against a local base
      setURL(defaultBase, urlString);
      
    } 
    catch (MalformedURLException e) 
    {
      Object[] args = { urlString };
      Logging.logp(Level.SEVERE, _packageName, _clazzName, "setURL",
          MessageFormat.format(BrowserNLS.browserURL_BadURL,
              args), e);
    }
  }
  
  public URL getURL()
  {
    return(this.url);
  }
  
}
