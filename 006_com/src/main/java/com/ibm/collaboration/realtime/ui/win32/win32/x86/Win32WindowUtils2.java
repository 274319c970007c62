/*
 * Wraps native Windows calls that each take a window handle, which setShell looks up once and
 * keeps in a field. The static block loads the native library and records success in dllLoaded,
 * which callers check before creating an instance; a load failure is logged, not thrown. Until
 * setShell runs, every window call passes handle 0.
 */
package com.ibm.collaboration.realtime.ui.win32.win32.x86;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Shell;

public class Win32WindowUtils2
{
  private static final Logger logger =
        Logger.getLogger(Win32WindowUtils2.class.getPackage().getName()) ;

  /**
   * Window handle found by setShell; 0 until then.
   */
  private int hwnd;

  private boolean invert = false;
  private boolean inverted = false;

  private Thread flashThread = null;

  static boolean dllLoaded = false;
  static 
  { 
    try
    {
      System.loadLibrary( "Win32WindowUtils2" ); 
      dllLoaded = true;
    }
    catch( Throwable e )
    {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, "Failed to load Win32WindowUtils2, Exception follows" ) ;
        }
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, e.getMessage(), e  ) ;
        }
      
      dllLoaded = false;      
    }
  }

  protected void setShell( Shell shell )
  {
    if( shell!= null )
    {
      // Temporarily give the shell a unique title so the native side can find its window handle
	  String shellText = shell.getText();
	  String strTime = " "+Math.random();
      shell.setText(strTime);             
      // The handle is read while the random title is set, and the old text is put back next, so
      // the visible caption ends unchanged.
      hwnd = getHWND( shell.getText() );
      shell.setText(shellText);
    }
  }

  public void setOnTopWOActivating( boolean onTop )
  {
    topMostWOActivating( hwnd, onTop );
  }

  public void restoreWhenMinimizedWOActivating()
  {    
    restoreWOActivating( hwnd );
  }

  /**
   * Only true starts a flash thread; false is stored but sends nothing to the native side.
   */
  public void notifyUser( boolean invert )
  {
    this.invert = invert;

    if( invert == true )
    {
      runFlashThread();
    }
  }

  public void flashWindow( boolean flash )
  {
    flashWindow( hwnd, flash );
  }

  /**
   * Each call starts a new thread, whose name records invert and inverted as they stand at
   * creation.
   */
  private synchronized void runFlashThread()
  {
    flashThread = new Thread( "FlashThread: [Invert="+invert+"] [Inverted="+inverted+"]"  )
    {
      public void run()
      {
	flashWindow( hwnd, invert );
	// Keeps the last value sent to the native flash call.
	inverted = invert;
      }
    };

    flashThread.start();
  }

  public native void flashWindow( int winHandle, boolean flash );

  /**
   * Sets or clears the topmost state of the window without activating it.
   */
  public native void topMostWOActivating( int winHandle, boolean onTop );
  public native void restoreWOActivating( int winHandle );

  /**
   * Synchronized so lookups on one instance run one at a time.
   */
  public synchronized native int getHWND( String title );
  
  /**
   * Get MAPI mail client name.
   */
  public native String getMailClientNames( );
  
  /**
   * Mail composition using MAPI.
   */
  public native int invokeMailComposition( String to, String subject, String body, String attachment );
}
