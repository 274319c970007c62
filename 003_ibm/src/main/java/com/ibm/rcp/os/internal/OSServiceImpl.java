package com.ibm.rcp.os.internal;

import com.ibm.rcp.services.os.Keyboard;
import com.ibm.rcp.services.os.OSService;
import com.ibm.rcp.services.os.PasswordChangeException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.osgi.util.NLS;

/**
 * Class OSServiceImpl.
 *
 * The implementation of the OSService.
 *
 */

public class OSServiceImpl implements OSService {

  private final static String CLAZZ_NAME = OSServiceImpl.class.getName();
  private static Logger _logger = Logger.getLogger(OSServiceImpl.class.getPackage().getName());

  /**
   * The Mac native methods expect ISO-8859-1 bytes for keys and values. Characters outside that
   * range are replaced when encoded and cannot be read back as they were.
   */
  private static final String MAC_CHARSET = "8859_1";

  private static OSServiceImpl _singleton;
  private static boolean _attemptLibLoad;
  // a set of supported locales.  Cache for nix because they only provide 
  // us with all of the locales.  We then use brute force to only retrieve
  // which on ('s) are supported.
  private static Set _supportedLinuxLocales;
  // a set of supported keyboards.  Cache for nix because you have to look
  // at a directory to even see what the supported keyboards are.
  private static String [] _supportedLinuxKeyboards;

  // prefix for keys in the Win32 secure store
  private static final String SECURE_PREFIX = "IBM_RCP_";
  
  boolean _isWindows;
  boolean _is2000;
  boolean _isMacOsX;
  
  private final String JAVA_ONLY_PLATFORM_LOGIN = "javaOnlyPlatformLogin";
  boolean _isJavaOnlyPlatformLogin;

  private OSServiceImpl() {
    _isWindows = Platform.getOS().equalsIgnoreCase("win32");
    // This is an exact, case-insensitive match on the os.name value. Other Windows versions leave
    // the flag false.
    _is2000 = System.getProperty("os.name").equalsIgnoreCase("Windows 2000");
    _isMacOsX = Platform.getOS().equalsIgnoreCase("macosx");
    _isJavaOnlyPlatformLogin = isJavaOnlyPlatformLogin();
  }

  /*
   * WIN32 ONLY
   */
  private static native String[] getEnvironmentVariablesWin32();

  /*
   * WIN32 ONLY
   */
  public Object getExeImageWin32(String filepath) {
    return getExeImageWin32Wrapper(filepath);
  }
  
  /*
   * WIN32 ONLY
   */
  private static native Object getExeImageWin32Wrapper(String filepath);
  
  /*
   * WIN32 ONLY
   */
  public void registerWindowListenerWin32(long address) {
    registerWindowListenerWin32Wrapper(address);
  }
  
  /*
   * WIN32 ONLY
   */
  private static native void registerWindowListenerWin32Wrapper(long address);
  
  /*
   * LINUX ONLY
   */
  public void registerWindowListenerLinux(long address, byte[] byteRoot) {
    registerWindowListenerLinuxWrapper(address, byteRoot);
  }
  
  /*
   * LINUX ONLY
   */
  private static native void registerWindowListenerLinuxWrapper(long address, byte[] byteRoot);
  
  /*
   * WIN32 AND LINUX
   */
  public int[] getWindowHandles() {
    return getWindowHandlesWrapper();
  }
  /*
   * WIN32 AND LINUX
   */
  private static native int[] getWindowHandlesWrapper();
  
  /*
   * WIN32 ONLY
   */
  public int launchWin32(String path, String arguments, String workingDir, String[] envVars) {
    return launchWin32Wrapper(path, arguments, workingDir, envVars);
  }
  
  /*
   * WIN32 ONLY
   */
  private static native int launchWin32Wrapper(String path, String arguments, String workingDir, String[] envVars);
  
  /*
   * LINUX ONLY
   */
  public int launchLinux(Object[] argv, byte[] workingDir, Object[] envVars) {
    return launchLinuxWrapper(argv, workingDir, envVars);
  }
  
  /*
   * LINUX ONLY
   */
  private static native int launchLinuxWrapper(Object[] argv, byte[] workingDir, Object[] envVars);
  
  /*
   * WIN32 AND LINUX
   */
  public boolean exists(int windowID) {
    return existsWrapper(windowID);
  }
  /*
   * WIN32 AND LINUX
   */
  private static native boolean existsWrapper(int windowID);
  
  /*
   * WIN32 AND LINUX
   */
  public void minimizeWindow(int windowID) {
    minimizeWindowWrapper(windowID);
  }
  
  /*
   * WIN32 AND LINUX
   */
  private static native void minimizeWindowWrapper(int windowID);
  
  /*
   * WIN32 AND LINUX
   */
  public void restoreWindow(int windowID) {
    restoreWindowWrapper(windowID);
  }
  /*
   * WIN32 AND LINUX
   */
  private static native void restoreWindowWrapper(int windowID);
  
  /*
   * WIN32 AND LINUX
   */
  public void closeWindow(int windowID) {
    closeWindowWrapper(windowID);
  }
  /*
   * WIN32 AND LINUX
   */
  private static native void closeWindowWrapper(int windowID);
  
  /*
   * WIN32 AND LINUX
   */
  public void maximizeWindow(int windowID) {
    maximizeWindowWrapper(windowID);
  }
  /*
   * WIN32 AND LINUX
   */
  private static native void maximizeWindowWrapper(int windowID);
  
  /*
   * WIN32 ONLY
   */
  public String getWindowTitleWin32(int windowID) {
    return getWindowTitleWin32Wrapper(windowID);
  }
  /*
   * WIN32 ONLY
   */
  private static native String getWindowTitleWin32Wrapper(int windowID);
  
  /*
   * LINUX ONLY
   */
  public byte[] getWindowTitleLinux(int windowID) {
    return getWindowTitleLinuxWrapper(windowID);
  }
  /*
   * LINUX ONLY
   */
  private static native byte[] getWindowTitleLinuxWrapper(int windowID);
  
  /*
   * WIN32 ONLY
   */
  public String getExecutableDisplayNameWin32(int windowID) {
    return getExecutableDisplayNameWin32Wrapper(windowID);
  }
  /*
   * WIN32 ONLY
   */
  private static native String getExecutableDisplayNameWin32Wrapper(int windowID);

  /*
   * WIN32 AND LINUX
   */
  public int getProcessID(int windowID) {
    return getProcessIDWrapper(windowID);
  }
  /*
   * WIN32 AND LINUX
   */
  private static native int getProcessIDWrapper(int windowID);

  /*
   * WIN32 ONLY
   */
  public String getExecutablePathWin32(int processID) {
    return getExecutablePathWin32Wrapper(processID);
  }
  /*
   * WIN32 ONLY
   */
  private static native String getExecutablePathWin32Wrapper(int processID);
  
  /*
   * WIN32 AND LINUX
   */
  public Object getWindowImage(int windowID) {
    return getWindowImageWrapper(windowID);
  }
  /*
   * WIN32 AND LINUX
   */
  private static native Object getWindowImageWrapper(int windowID);
  
  /*
   * WIN32 ONLY
   */
  public Object getExecutableImageWin32(int processID) {
    return getExecutableImageWin32Wrapper(processID);
  }
  /*
   * WIN32 ONLY
   */
  private static native Object getExecutableImageWin32Wrapper(int processID);
  
  /*
   * WIN32 ONLY
   */
  public int getExecutableImageIDWin32(int processID) {
    return getExecutableImageIDWin32Wrapper(processID);
  }
  /*
   * WIN32 ONLY
   */
  private static native int getExecutableImageIDWin32Wrapper(int processID);
  
  /*
   * WIN32 AND LINUX
   */
  public int getWindowImageID(int windowID) {
    return getWindowImageIDWrapper(windowID);
  }
  /*
   * WIN32 AND LINUX
   */
  private static native int getWindowImageIDWrapper(int windowID);
  
  /* LINUX ONLY 
   * returns byte [] [] with each byte [] representing 
   * a key value pair (i.e. FOO=BAR)
   */
  private static native Object [] getEnvironmentVariablesLinux();
  
  /* MAC ONLY 
   * returns byte [] [] with each byte [] representing 
   * a key value pair (i.e. FOO=BAR)
   */
  private static native Object [] getEnvironmentVariablesMac();
  
  private static native int checkAdmin() throws Error, Exception;

  private static native int isLocalSystemAccount() throws Error, Exception;

  private static native int isWritable(String file);

  private static native void minimizeWin32WorkingSet();

  private static native void nativeLockupScreen();

  /* WIN32 ONLY */
  private static native String getUserNameWin32();
  
  /* LINUX ONLY */
  private static native byte [] getUserNameLinux();
  
  /* MAC ONLY */
  private static native byte [] getUserNameMac();

  /* WIN32ONLY  */
  private static native String [] getUserGroupsWin32();
  
  /* LINUX ONLY */
  private static native Object [] getUserGroupsLinux();
  
  /* MAC ONLY */
  private static native Object [] getUserGroupsMac();
  
  /* WIN32 ONLY */
  private static native int changePasswordWin32(
    String userName, 
    String domain, 
    String oldPassword, 
    String newPassword);
  
  /* LINUX ONLY */
  private static native int changePasswordLinux(
    byte [] oldPassword, 
    byte [] newPassword);
  
  /* MAC ONLY */
  private static native int changePasswordMac(
    byte [] oldPassword, 
    byte [] newPassword);

  /* WIN32 ONLY */
  private native static boolean secureWriteWin32(
    String key, 
    String value);
  
  /* WIN32 ONLY */
  private native static String secureReadWin32(
    String key);
  
  /* WIN32 ONLY */
  private native static boolean secureDeleteWin32(
    String key);
  
  /* WIN32 ONLY */
  private static native boolean setKeyboardWin32(
    String layout);
  
  /* LINUX ONLY 
   * layout is the name of a keyboard layout passed to setxkbmap
   */
  private static boolean setKeyboardLinux( String layout )
  {
    boolean rc = false;
    
    try
    {
      Process process = Runtime.getRuntime().exec( 
        new String[] { "/usr/X11R6/bin/setxkbmap", "-synch", "-layout", layout} );
      
      // Blocks until setxkbmap exits. Only exit code 0 counts as success, and any exception,
      // including interruption, is logged and gives false.
      rc = process.waitFor() == 0;
    }
    catch( Exception e )
    {
      _logger.logp( Level.WARNING, CLAZZ_NAME, "setKeyboardLinux",
                    NLS.bind( Messages.OSServiceImpl_setKeyboardLinuxError, layout ), e );
    }
    
    return rc;
  }
  
  /* MAC ONLY 
   * layout is an integer layout id in the form of a string
   */
  private static boolean setKeyboardMac( String layout )
  {
    // A non-numeric id throws NumberFormatException, which propagates out of setKeyboard.
    return setKeyboardMac( Integer.valueOf( layout ).intValue() );
  }
  
  /* MAC ONLY */
  private static native boolean setKeyboardMac( int layout );
  
  /* WIN32 ONLY */
  private static native String getKeyboardWin32();

  /* MAC ONLY 
   * @return the id of the current keyboard layout
   */
  private static native int getKeyboardMac();
  
  /* WIN32 ONLY */
  private static native String[] getSupportedKeyboardsWin32();
  
  /* LINUX ONLY
   * @return an array of supported keyboards (file names from 
   * /etc/X11/xkb/symbols/pc that you would pass into setxkbmap)
   */
  private static String[] getSupportedKeyboardsLinux()
  {
    // The directory listing is cached after the first successful read. If the directory is
    // missing, the field stays null, the check repeats on the next call, and callers must accept
    // null.
    if( _supportedLinuxKeyboards == null )
    {
      File f = new File( "/etc/X11/xkb/symbols/pc" );
      if (f.exists() && f.isDirectory()) {
        _supportedLinuxKeyboards = f.list();
      }
    }
    
    return _supportedLinuxKeyboards;
  }
    
  /* MAC ONLY
   * @return an array of supported keyboards numbers
   *  that you would pass into setKeyboard
   */
  private static String[] getSupportedKeyboardsMac()
  {
    int [] ids = getSupportedKeyboardLayoutsMac();
    
    String[] kb = new String[ ids.length ];
    
    for( int ii = 0; ii < ids.length; ii++ )
    {
      kb[ ii ] = String.valueOf( ids[ ii ] );
    }
    
    return kb;
  }
  
  /* MAC ONLY */
  private static native int[] getSupportedKeyboardLayoutsMac();
  
  /* WIN32 ONLY */
  private static native boolean setLocaleWin32(
    String localeString);
  
  /* LINUX ONLY */
  private static boolean setLocaleLinux(
    Locale locale)
  {
    boolean rc = false;

    String localeName = locale.getLanguage() + "_" + locale.getCountry();
    
    if( locale.getVariant() != null && locale.getVariant().length() > 0 )
    {
      localeName += "." + locale.getVariant();
    }
    
    // _supportedLinuxLocales is filled only by getSupportedLocalesLinux, which is run here first
    // if it has not run yet. The name is built in the same "zh_TW.UTF-8" form that replaceUTF8
    // produces for the set.
    if( _supportedLinuxLocales == null )
    {
      getSupportedLocalesLinux();
    }
    if( _supportedLinuxLocales.contains(localeName) )
    {
      String userHome = System.getProperty( "user.home" );
      
      File localeDMRCFile = new File(userHome + File.separator + ".dmrc");
      File tempFile       = new File(userHome + File.separator + ".dmrc_temp");

      // Nothing is changed and false is returned when ~/.dmrc does not exist. The file is only
      // edited, never created.
      if( localeDMRCFile.exists() )
      {
        FileInputStream fiS = null;
        FileOutputStream foS = null;
        try
        {
          fiS = new FileInputStream(localeDMRCFile);
          BufferedReader reader = new BufferedReader(new InputStreamReader(fiS, "US-ASCII"));          

          foS = new FileOutputStream(tempFile);
          BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(foS,"US-ASCII"));

          String fileLine = reader.readLine();
          boolean lineWritten = false;

          while( fileLine != null )
          {
            if( fileLine.startsWith( "Language=" ) )
            {
              writer.write( "Language=" + localeName );
              // Every Language= line is rewritten, and all other lines are copied unchanged in
              // their original order.
              lineWritten = true;  // may be duplicates...each one is replaced
            }
            else
            {
              writer.write( fileLine );
            }

            writer.newLine();
            
            fileLine = reader.readLine();
          }

          // Adds the setting when the file had no Language= line, so the file always ends up with
          // at least one.
          if( ! lineWritten )
          {
            writer.write( "Language=" + localeName );
            writer.newLine();
          }

          writer.flush();
          writer.close();
          reader.close();

          // replace the original file with the updated copy
          localeDMRCFile.delete();
          // The updated copy is written completely to a temp file first. The original is deleted
          // and replaced only after the writer is closed.
          tempFile.renameTo(localeDMRCFile);          
          
          int exitValue = -1;
          
          try
          {
            // true is returned only when chmod finishes with an accepted exit code. An IOException
            // anywhere above leaves the result false.
            Process chmod = Runtime.getRuntime().exec(new String[] { "/bin/chmod", "600", localeDMRCFile.getAbsolutePath() });

            exitValue = chmod.waitFor();
            
            // exit code 127 (command not found) is also accepted
            rc = (exitValue == 0 || exitValue == 127);
          }
          catch( InterruptedException e )
          {
            _logger.logp( Level.WARNING, CLAZZ_NAME, "setLocaleLinux",
                          NLS.bind( Messages.OSServiceImpl_localeLinuxChmodError, localeDMRCFile.getAbsolutePath() ),
                          e );			  
          }
        }
        catch( IOException e )
        {
          _logger.logp( Level.WARNING, CLAZZ_NAME, "setLocaleLinux",
                        NLS.bind( Messages.OSServiceImpl_localeLinuxError, new Object[] { localeName, localeDMRCFile.getAbsolutePath() } ),
                        e );
        }
        finally
        {
          closeQuietly( fiS );
          closeQuietly( foS );
        }
      }
    }

    return rc;
  }
  
  /* MAC ONLY */

  private static boolean setLocaleMac(
    Locale locale)
  {
    boolean rc = false;
    
    String name = locale.getLanguage() + "_" + locale.getCountry();
    
    if ( locale.getVariant() != null && locale.getVariant().length() > 0 )
    {
      name += "." + locale.getVariant();
    }

    rc = setLocaleMac( StringConverter.jniStringToByteArray( name ) );
    
    return rc;
  }
  
  /* MAC ONLY */
  private static native boolean setLocaleMac(
    byte[] localeString);
  
  /* WIN32 ONLY */
  private static native String getLocaleWin32();
  
  /* LINUX ONLY       
   * @return the bytes of the current locale name
   */
  private static native byte [] getLocaleLinux();

  /* MAC ONLY */
  private static native byte [] getLocaleMac();
  
  /* WIN32 ONLY */
  private static native String[] getSupportedLocalesWin32();

  /*
   * Replace the string ending with utf8 with same more properly formatted 
   * UTF-8. That is, the string: zh_TW.utf8 will be zh_TW.UTF-8
   * 
   * Other strings are returned unchanged.
   * 
   * @param locale The queried locale.
   * @return The possibly updated locale.
   */
  private static String replaceUTF8(String locale)
  {
    if( locale != null && locale.endsWith("utf8") )
    {
      locale = locale.substring(0, locale.length() - 4) + "UTF-8";
    }
    
    return locale;
  }
  
  /* LINUX ONLY */
  private static String[] getSupportedLocalesLinux()
  {
    String[] rc = new String[ 0 ];

    // lazily, once, populate the set of locales.
    if( _supportedLinuxLocales == null )
    {
      // The set is created before reading starts, so it is built only once. If reading fails, the
      // partial or empty result stays cached and is never rebuilt.
      _supportedLinuxLocales = new HashSet();
      BufferedReader buf = null;

      try
      {        
        //  Start with the locales themselves reported as "supported"
        //  by locale -a

        Set availLocalesSet = new HashSet();
        Process process = Runtime.getRuntime().exec( new String[] { "/usr/bin/locale", "-a" } );
        buf = new BufferedReader(new InputStreamReader(process.getInputStream(),"US-ASCII"));

        String line = buf.readLine();

        while( line != null )
        {
          // Names are normalised here so they match the "UTF-8" spelling used when checking alias
          // entries and in setLocaleLinux.
          availLocalesSet.add( replaceUTF8(line) );
          line = buf.readLine();
        }
        buf.close();
        
        // read the locale.alias file (wherever we find it).  Entries to this
        // file can be used to translate "en" into "en_US", since the former
        // is often what we get from the system.

        File aliasFile = getGDMLocaleFile();
        if( aliasFile != null )
        {
	        FileInputStream fiS = new FileInputStream( aliasFile );
	        buf = new BufferedReader( new InputStreamReader( fiS,"US-ASCII" ) );
	        
	        line = buf.readLine();
	        
	        while( line != null )
	        {
	          line = line.trim();
	          
	          // ignore blank lines and comments
	          if( line.length() > 0 && ! line.startsWith( "#" ) )
	          {
	            // tokenize on the whitespace.
	            StringTokenizer tokens = new StringTokenizer( line, " \t," );
	            
	            // skip the word at the very beginning (the synonym which we don't want)
	            tokens.nextToken();
	            
	            while( tokens.hasMoreTokens() )
	            {
	              String token = tokens.nextToken();
	              
                // if we support this locale, include it in the set of supported locales.
	              if( availLocalesSet.contains( token ) )
	              {
	                _supportedLinuxLocales.add( token );
	                
	                // found something...stop looking for more of them on this line.
	                break;
	              }
	              else
	              {
	                // if we find an locale name which translates to a locale the 
	                // system reports supporting, consider that supported
	                int posAt = token.indexOf('@');
	                
	                if( posAt != -1 )
	                {
	                  // A name with an @ modifier counts as supported when its base is listed. For
	                  // example, "de_DE@euro" is added if "de_DE" came from locale -a.
	                  if( availLocalesSet.contains( token.substring( 0, posAt ) ) )
	                  {
	                    _supportedLinuxLocales.add( token );
	                    
	                    // found something...stop looking for more of them on this line.
	                    break;
	                  }
	                }
	              }
	            }
	          }
	
	          line = buf.readLine();
	        }
	        
	        // close when done.
	        buf.close();
        }
      }
      catch( IOException e )
      {        
        closeQuietly( buf );
        _logger.logp( Level.WARNING, CLAZZ_NAME, "getSupportedLocalesLinux",
        		      Messages.OSServiceImpl_suppLocaleLinuxError, e );        
      }                
    }

    // The set holds alias targets confirmed against locale -a, not the raw locale -a output. An
    // empty set gives an empty array, never null.
    if( _supportedLinuxLocales.size() > 0 )
    {
      rc = ( String[] ) _supportedLinuxLocales.toArray( rc );
    }

    return rc;
  }

  /*
   * retrieves array of locale strings such as "en_US". 
   */
  private static native Object [] getSupportedLocalesMac();
  
  /*
   * @return the GDM locale.alias file, or null if not found.
   */
  private static File getGDMLocaleFile()
  {
    File rc = null;

    // Look for the locale.alias file in a number of places.
    // First element on the list found is the one used.
    String[] filepaths = new String[] { "/etc/X11/gdm/locale.alias",
                                        "/etc/opt/gnome/gdm/locale.alias", 
                                        "/usr/share/X11/locale/locale.alias",
                                        "/etc/gdm/locale.alias" };

    // Paths are tried in list order, and the first one that exists is used even if later ones also
    // exist.
    for( int ii = 0; ii < filepaths.length; ii++ )
    {
      File temp = new File( filepaths[ ii ] );

      if( temp.exists() )
      {
        rc = temp;
        // found the desired file - stop looking.
        break;
      }
    }

    return rc;
  }

  private static void closeQuietly( Closeable c )
  {
    if( c != null )
    {
      try
      {
        c.close();
      }
      catch( IOException e )
      {
        // nothing more can be done
      }
    }
  }

  public static synchronized OSServiceImpl getOSServiceImpl() {
    if (_singleton == null) {
      // The library load is attempted only once. If it fails, the instance is still created, and
      // its native methods then throw UnsatisfiedLinkError when called.
      if (!_attemptLibLoad) {
        _attemptLibLoad = true;

        try
        {
          // load the native library, the variant without GUI on Linux when requested
          if( Platform.getOS().equalsIgnoreCase( "linux" ) && Boolean.valueOf(System.getProperty( "XPD.noLinuxUI" )))
          {
            System.loadLibrary( "os-nogui" );
          }
          else
          {
            System.loadLibrary( "os" );
          }
        } catch (Throwable e) {
          _logger
          .logp(Level.SEVERE, CLAZZ_NAME, "getOSServiceImpl", Messages.OS_noLoad,
              e);
        }
      }
      // The method is synchronized, so concurrent first calls still produce a single instance.
      _singleton = new OSServiceImpl();
    }
    return _singleton;
  }

  private static Locale getLocale(String str) {
    Locale rc = null;

    if (str != null && str.length() > 1) {
      String language = null, country = null, variant = null;
      int len = str.length();
      
      // Fixed positions are assumed: two-letter language, country at 3-4, variant from 6 on. For
      // example, "zh_TW.UTF-8" gives language "zh", country "TW", variant "UTF-8". "en" gives just
      // "en", and "en_US" gives "en" and "US". Strings of 3 or 4 characters keep only the
      // language.
      language = str.substring( 0, 2 );
      
      if( len > 4 )
      {
        country = str.substring( 3, 5 );
      }
      
      if( len > 6 )
      {
        variant = str.substring( 6 );
      }

      if( country == null && variant == null )
        rc = new Locale( language );
      else if( variant == null )
        rc = new Locale( language, country );
      else rc = new Locale( language, country, variant );

    }

    return rc;
  }

  public Map getEnvironmentVariables( Comparator comparator ) {
    Map map = null, rc = null;

    if( comparator == null )
    {
      rc = map = new TreeMap();
    }
    else
    {
      rc = map = new TreeMap( comparator );
    }

    String[] container = null;
    
    if (_isWindows) {
      container = getEnvironmentVariablesWin32();
    } else if (_isMacOsX) {
      container = StringConverter.jniByteArraysToStringArray( getEnvironmentVariablesMac() );
    } else {
      // LINUX
      container = StringConverter.jniByteArraysToStringArray( getEnvironmentVariablesLinux() );
    }
    
    for (int i = 0; i < container.length; i++) {
      // Keys are upper-cased, so names that differ only by case collapse into one entry, and the
      // last one wins. Entries without '=' are dropped.
      int pos = container[i].indexOf('=', 1);
      if (pos > -1) {
        map.put(container[i].substring(0, pos).toUpperCase(),
            container[i].substring(pos + 1));
      }
    }
    return rc;
  }

  public void lockupScreen() {
    nativeLockupScreen();
  }

  public String getUserName() {
    String rc = null;
        
    if (_isWindows) {
      rc = getUserNameWin32();
    } else if (_isMacOsX) {
      rc = StringConverter.jniByteArrayToString( getUserNameMac() );
    } else {
      // LINUX
      rc = StringConverter.jniByteArrayToString( getUserNameLinux() );
    }

    return rc;
  }

  public Set getUserGroups( Comparator comparator )
  {
    Set set = null, rc = null;
    
    if( comparator == null )
    {
      rc = set = new TreeSet();
    }
    else
    {
      rc = set = new TreeSet( comparator );
    }
    
    String [] container = null;
    
    if( _isWindows ) {
      container = getUserGroupsWin32();
    } else if( _isMacOsX ) {
      container = StringConverter.jniByteArraysToStringArray( getUserGroupsMac() );
    } else {
      container = StringConverter.jniByteArraysToStringArray( getUserGroupsLinux() );
    }
    
    // A TreeSet drops duplicate group names and keeps the rest ordered by name or by the given
    // comparator.
    for( int ii = 0; ii < container.length; ii++ )
    {
      set.add( container[ ii ] );
    }

    return rc;
  }
  
  public void changePassword(
    String oldPassword, 
    String newPassword ) throws PasswordChangeException
  {
    changePassword( null, null, oldPassword, newPassword );
  }
  
  public void changePassword(
    String userName,
    String domain,
    String oldPassword,
    String newPassword ) throws PasswordChangeException
  {
    int rc = 0;
    
    if( _isWindows && ! _is2000 ) {
      rc = changePasswordWin32( userName, domain, oldPassword, newPassword );
    } else if( _isMacOsX ) {
      byte [] oldPass = StringConverter.jniStringToByteArray( oldPassword );
      byte [] newPass = StringConverter.jniStringToByteArray( newPassword );
      
      rc = changePasswordMac( oldPass, newPass );
    } else {
      // LINUX
      byte [] oldPass = StringConverter.jniStringToByteArray( oldPassword );
      byte [] newPass = StringConverter.jniStringToByteArray( newPassword );
      
      rc = changePasswordLinux( oldPass, newPass );
    }
    
    // Only a positive native code counts as failure and becomes the exception's code. Zero and
    // negative codes return normally.
    if( rc > 0 )
    {
      throw new PasswordChangeException( rc );
    }
  }

  public boolean setKeyboard(com.ibm.rcp.services.os.Keyboard keyboard)
  {
    boolean rc = false;
    
    if( ( keyboard != null ) && ( keyboard.getPlatformId() != null ) )
    {
      if( _isWindows ) {
        rc = setKeyboardWin32( keyboard.getPlatformId() );
      } else if( _isMacOsX ) {
        rc = setKeyboardMac( keyboard.getPlatformId() );
      } else {
        // LINUX
        rc = setKeyboardLinux( keyboard.getPlatformId() );
      }
    }
    
    return rc;
  }
  
  public com.ibm.rcp.services.os.Keyboard getKeyboard()
  {
    Keyboard rc = null;

    if ( _isWindows ) {
      rc = KeyboardImpl.getKeyboard( getKeyboardWin32(), true );
    
    } else if ( _isMacOsX ) {
      // The numeric layout id is turned into its decimal text before the lookup. On Linux no
      // lookup is made and null is returned.
      rc = KeyboardImpl.getKeyboard( StringConverter.jniByteArrayToString( 
    		  String.valueOf( getKeyboardMac() ).getBytes() ), true );
      
    } else {
      // LINUX, unsupported...
    }
    
    return rc;
  }
  
  public Set getSupportedKeyboards( Comparator cmp )
  {
    Set set = null, rc = null;
    
    if( cmp == null )
    {
      rc = set = new TreeSet();
    }
    else
    {
      rc = set = new TreeSet( cmp );
    }
    
    String [] container = null;
    if( _isWindows ) {
      container = getSupportedKeyboardsWin32();
    } else if ( _isMacOsX ) {
      container = getSupportedKeyboardsMac();	
    } else {
      // LINUX
      container = getSupportedKeyboardsLinux();  
    }
    
    if( container != null )
    {
      for( int ii = 0; ii < container.length; ii++ )
      {
        KeyboardImpl keyboard = KeyboardImpl.getKeyboard( container[ ii ], true );
        
        if( keyboard != null )
        {
          set.add( keyboard );
        }
      }
    }

    return rc;
  }
  
  public boolean setLocale(java.util.Locale locale) {
    boolean rc = false;

    if( _isWindows ) {
      // Windows receives at most five lower-cased characters. For example, "en_US_POSIX" becomes
      // "en_us" and "de_DE" becomes "de_de".
      String locId = locale.toString().toLowerCase();
      
      if( locId.length() >= 5 )
      {
        locId = locId.substring(0, 5);
      }
      rc = setLocaleWin32( locId );
    } else if( _isMacOsX ) {
      rc = setLocaleMac( locale );
    } else {
      // LINUX
      rc = setLocaleLinux( locale );
    }
    
    return rc;
  }


  public Locale getLocale() {
    String platformId = null;
    
    Locale locale = Locale.getDefault();
    
    if( _isWindows ) {
      platformId = getLocaleWin32();
    } else if( _isMacOsX ) {
      platformId = StringConverter.jniByteArrayToString( getLocaleMac() );
    } else {
      // LINUX
      platformId = StringConverter.jniByteArrayToString( getLocaleLinux() );
    }
    
    if( platformId != null ) {
      // A platform id of one character yields null here, not the default locale. The default is
      // kept only when the platform returns no id at all.
      locale = getLocale( platformId ); 
    }
    
    return locale;
  }

  public Set getSupportedLocales( Comparator cmp )
  {
    Set set = null, rc = null;

    // Locale does not implement Comparable, so a TreeSet without a comparator would throw
    // ClassCastException on the first add. A HashSet is used instead, and iteration order is then
    // unspecified.
    if( cmp == null )
    {
      rc = set = new HashSet();
    }
    else
    {
      rc = set = new TreeSet( cmp );
    }

    String [] container = null;
    if( _isWindows ) {
      container = getSupportedLocalesWin32();
    } else if( _isMacOsX ) {
      container = StringConverter.jniByteArraysToStringArray( getSupportedLocalesMac() );
    } else {
      // LINUX
      container = getSupportedLocalesLinux();
    }
    
    if( container != null )
    {
      for( int ii = 0; ii < container.length; ii++ )
      {
        // Entries of one character or less are skipped because getLocale(String) returns null for
        // them, and null would otherwise be added to the set.
        if ( container[ ii ].length() >  1 )
        {
          set.add( getLocale( container[ ii ] ) );
        }
      }
    }

    return rc;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.rcp.services.os.OSService#findFileInPath(java.lang.String)
   */
  public File findFileInPath(String name) {
    File rc = null;

    // get environment variable map
    Map envVars = getEnvironmentVariables( null );

    // Works because getEnvironmentVariables upper-cases every key, so "PATH" matches on all
    // platforms.
    Object paths = envVars.get( "PATH" );
    if ( paths != null ) {
      String searchPath = ( String ) paths;

      // one or more executables exist in the list. try to get one.
      StringTokenizer tokens = new StringTokenizer( searchPath, File.pathSeparator );

      while ( tokens.hasMoreTokens() ) {
        String searchDirPath = tokens.nextToken();

        File file = new File( searchDirPath, name );

        // The first match in PATH order wins. Directories with the given name are skipped.
        if ( file.exists() && file.isFile() ) {
          rc = file;
          break;
        }
      }
    }

    return rc;
  }
  
  private static String getMacKeyChainName() {
	  return Platform.getProduct().getName().concat(" keystore");
  }
  
  private static String getInstallLocation() {
    return Platform.getInstallLocation().getURL().toString();
  }
  
  private static String getWorkspaceLocation() {
    return Platform.getInstanceLocation().getURL().toString();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.rcp.services.os.OSService#secureRead(java.lang.String)
   */
  public String secureRead(String id)
  {
    String rc = null;
    
    boolean isLocalSystem = isCurrentUserLocalSystemAccount();
    id = id.trim();

    if( id != null )
    {	  
      // The same branch conditions guard secureRead, secureWrite and secureDelete. Windows 2000,
      // the Local System account and the java-only login setting all fall through to SecureStore.
      // Change all three methods together, or stored entries become unreachable from the others.
      if( _isWindows && ! _is2000 && ! isLocalSystem && ! _isJavaOnlyPlatformLogin ) {
        rc = secureReadWin32( SECURE_PREFIX + id );
      } else if( _isMacOsX && ! _isJavaOnlyPlatformLogin ) {
        try
        {
          byte [] idBytes = id.getBytes( MAC_CHARSET ); 
          byte [] keyChain = getMacKeyChainName().getBytes( MAC_CHARSET );
          byte [] location = getWorkspaceLocation().getBytes( MAC_CHARSET );
          byte [] value = secureReadMac2( idBytes, keyChain, location );

          // Lookup order is workspace location, then install location, then the legacy store
          // without keychain or location. A value found anywhere but the workspace is moved there,
          // so later reads succeed on the first lookup.
          if( value == null )
          {
            location = getInstallLocation().getBytes( MAC_CHARSET );
	        value = secureReadMac2( idBytes, keyChain, location );

	        if( value == null )
	        {
	          // fall back to the legacy store
	          value = secureReadMac( idBytes );
	        }

            // If we found one, remove the old entries and store it in the workspace location
            if( value != null )
	        {
	          // Clears every older copy (legacy, install location and workspace) before the write
	          // below. The order matters: secureDelete also removes the workspace entry, so a
	          // write placed before it would be erased.
	          secureDelete( id );
              secureWriteMac2( idBytes, value, keyChain, getWorkspaceLocation().getBytes( MAC_CHARSET ) );
	        }
          }

	      // The bytes are decoded with the same charset used to write them, so Latin-1 values
	      // round-trip unchanged.
	      if( value != null )
	      {
	        rc = new String( value, MAC_CHARSET );
	      }
        }
        catch( UnsupportedEncodingException e )
        {
          _logger.logp( Level.SEVERE, CLAZZ_NAME, "secureRead", Messages.OSServiceImpl_secureRead, e );
        }
      } else {
        // LINUX
        rc = SecureStore.secureRead( id );
      }
    }
    
    return rc;
  }
  
  /* MAC ONLY 
   * The native code returns a byte [] where the value is encoded using 8859_1.
   */
  private static native byte [] secureReadMac(
    byte [] key);
  
  /* MAC ONLY 
   * The native code returns a byte [] where the value is encoded using 8859_1.
   */
  private static native byte [] secureReadMac2(
    byte [] key,
    byte [] keyChainName,
    byte [] serviceName);

  /* MAC ONLY 
   * key and value must be encoded with 8859_1 since this method converts
   * the key and value to UTF-8 for use in the mac native code.
   */
  private static native boolean secureWriteMac(
    byte [] key,
    byte [] value);
  
  /* MAC ONLY 
   * key and value must be encoded with 8859_1 since this method converts
   * the key and value to UTF-8 for use in the mac native code.
   */
  private static native boolean secureWriteMac2(
    byte [] key,
    byte [] value,
    byte [] keyChainName,
    byte [] serviceName);
  
  /* MAC ONLY 
   * key must be encoded with 8859_1 since this method converts
   * the key to UTF-8 for use in the mac native code.
   */
  private static native boolean secureDeleteMac(
    byte [] key);  
  
  /* MAC ONLY 
   * key must be encoded with 8859_1 since this method converts
   * the key to UTF-8 for use in the mac native code.
   */
  private static native boolean secureDeleteMac2(
    byte [] key,
    byte [] keyChainName,
    byte [] serviceName);  

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.rcp.services.os.OSService#secureWrite(java.lang.String,
   *      java.lang.String)
   */
  public boolean secureWrite(String id, String data)
  {
    boolean rc = false;
    
    boolean isLocalSystem = isCurrentUserLocalSystemAccount();

    if( id != null && data != null )
    {
      // Leading and trailing blanks are dropped, so " a " and "a" name the same entry. An id that
      // is empty after trimming writes nothing and returns false.
      id = id.trim();
      
      if( id.length() > 0 )
      {
        // On Windows each id is stored under SECURE_PREFIX + id, for example "IBM_RCP_token".
        // Reads and deletes must add the same prefix to find it.
        if( _isWindows && ! _is2000 && ! isLocalSystem && ! _isJavaOnlyPlatformLogin ) {
          rc = secureWriteWin32( SECURE_PREFIX + id, data );
        } else if( _isMacOsX && ! _isJavaOnlyPlatformLogin ){
          try
          {
            rc = secureWriteMac2( id.getBytes( MAC_CHARSET ), data.getBytes( MAC_CHARSET ), getMacKeyChainName().getBytes( MAC_CHARSET ), getWorkspaceLocation().getBytes( MAC_CHARSET ) );
          }
          catch( UnsupportedEncodingException e )
          {
            _logger.logp( Level.SEVERE, CLAZZ_NAME, "secureWrite", Messages.OSServiceImpl_secureWrite, e );
          }
        } else {
          // LINUX
          rc = SecureStore.secureWrite( id, data );
        }
      }
    }
    
    return rc;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.rcp.services.os.OSService#secureDelete(java.lang.String)
   */
  public boolean secureDelete(String id)
  {    
    boolean rc = false;
    
    boolean isLocalSystem = isCurrentUserLocalSystemAccount();
    id = id.trim();
    
    if( id != null )
    {
      if( _isWindows && ! _is2000 && ! isLocalSystem && ! _isJavaOnlyPlatformLogin ) {
        rc = secureDeleteWin32( SECURE_PREFIX + id );
      } else if( _isMacOsX && ! _isJavaOnlyPlatformLogin ) {
    	// The return value reflects only the workspace-location delete. The two legacy deletes are
    	// attempted for cleanup and their results are ignored.
    	try
        {
    	  // delete the legacy value stored without keychain and location
    	  secureDeleteMac( id.getBytes( MAC_CHARSET ) );
    		
    	  // delete the legacy value stored in the old location
    	  secureDeleteMac2( id.getBytes( MAC_CHARSET ), getMacKeyChainName().getBytes( MAC_CHARSET ), getInstallLocation().getBytes( MAC_CHARSET ) );
    	  
    	  // delete the current value stored in the new location
          rc = secureDeleteMac2( id.getBytes( MAC_CHARSET ), getMacKeyChainName().getBytes( MAC_CHARSET ), getWorkspaceLocation().getBytes( MAC_CHARSET ) );
        }
        catch( UnsupportedEncodingException e )
        {
          _logger.logp( Level.SEVERE, CLAZZ_NAME, "secureDelete", Messages.OSServiceImpl_secureDelete, e );
        }
      } else {
        // LINUX
        rc = SecureStore.secureDelete( id );
      }
    }
    
    return rc;
  }

  public boolean isCurrentUserAdmin()
  {
    boolean rc = false;
    int rawRc = -1;

    try
    {
      rawRc = checkAdmin();
    } catch( Throwable e )
    {
      _logger.logp( Level.WARNING, CLAZZ_NAME, "isCurrentUserAdmin", Messages.OSServiceImpl_isCurrentUserAdminException, e );
    }

    // Only a native result of exactly 1 means admin. Any other value, or a thrown error that has
    // been logged, gives false.
    if( rawRc == 1 )
    {
      rc = true;
    }

    return rc;
  }
  
  /*
   * @return true if this method is called on a Win32 box and the user is 
   *         the "Local System Account".
   */
  private boolean isCurrentUserLocalSystemAccount()
  {
    boolean rc = false;
    int rawRc = -1;    
    
    // On non-Windows platforms no native call is made and the result is always false.
    if( _isWindows )
    {
      try
      {
        rawRc = isLocalSystemAccount();
      } catch( Throwable e )
      {
        _logger.logp( Level.WARNING, CLAZZ_NAME, "isCurrentUserLocalSystemAccount", Messages.OSServiceImpl_isLocalSystemAccountException, e );
      }

      if( rawRc == 1 )
      {
        rc = true;
      }
    }
    return rc;    
  }  
  
  public boolean isDirectoryWritable(String startingPoint)
  {
    boolean rc = false;

    // Writability is probed through a fixed file name inside the directory. Only a native result
    // of 1 counts as writable.
    int rawRc = isWritable(startingPoint + File.separator + "isDirectoryWritableFileCheck");
    if (rawRc == 1) {
      rc = true;
    }
    return rc;
  }

  public void minimizeWorkingSet() {
    if (_isWindows) {
      minimizeWin32WorkingSet();
    }
  }
  
  private boolean isJavaOnlyPlatformLogin() {
    // Only the default scope of the "com.ibm.rcp.os" node is read, and a missing key means false.
    // The constructor reads this once, so later preference changes are not seen by this instance.
    IScopeContext context = new DefaultScope();
    IEclipsePreferences preferences = context.getNode("com.ibm.rcp.os");
    return Boolean.valueOf(preferences.get(JAVA_ONLY_PLATFORM_LOGIN, "false"));
  }

  public void logRcpMonMessage(String msg) {
    RcpMonitor.logMessage(msg);
  }
}
