package com.ibm.rcp.jface.launcher;

import com.ibm.rcp.services.os.LaunchContext;
import com.ibm.rcp.services.ui.os.NativeWindow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * A helper class for NativeProgramLauncher which allows manipulation of lauch
 * contexts and their corresponding native windows for the check boxes.
 * 
 * 
 */
class NativeProgramLauncherBean
{
  /**
   * Map of the context and corresponding native window handle
   */
  public static Map _contextToWindowMap = new HashMap();

  /**
   * Map of the contribution item and corresponding native window handle.
   */
  public static Map _contributionItemToWindowMap = new HashMap();
  
  /**
   * A list of windows which have been closed but whose context is still in the
   * context to window map. Such entries are removed the next time the context is
   * looked up, so that the program is launched again.
   */
  public static Vector _closedWindows = new Vector();
  
  /**
   * Keep track of the last opened window when a listener notifies that a window opened
   */
  public static NativeWindow _lastOpenWindow = null;
  
  /**
   * The context associated with the launch.  
   */
  public static LaunchContext _launchContext = null;
  
  /**
   * Set the last open window
   * 
   * @param window
   *      _lastOpenWindow the new window 
   */
  public static void setLastOpenWindow (NativeWindow window)
  {
    _lastOpenWindow = window;
  }
  
  /**
   * Add the last opened window, as reported by a listener, to the context to
   * window map together with the current launch context.
   */
  public static void contributeLastWindowToMap ()
  {
    // The window is paired with whatever context setLaunchContext stored last, so the launch has
    // to set its context before its window's open event arrives.
    addToContextToWindowMap (_lastOpenWindow, _launchContext);
  }
  
  /**
   * Get the last open reference
   * 
   * @return NativeWindow
   */
  public static NativeWindow getLastOpenWindow ()
  {
    return _lastOpenWindow;
  }
  
  /**
   * Set the launch context associated with the window
   * 
   * @param context
   */
  public static void setLaunchContext (LaunchContext context)
  {
    _launchContext = context;
  }
  
  /**
   * Get the launch context associated with the window
   * 
   * @return LaunchContext
   */
  public static LaunchContext getLaunchContext ()
  {
    return _launchContext;
  }
  
  /**
   * Get the context and native window and insert it
   * into the map
   * 
   * @param window
   * @param context
   */
  public static void addToContextToWindowMap (NativeWindow window, LaunchContext context)
  {
    // The map is keyed by window and holds the context as its value. A context already paired with
    // any window is not added again, so the first window reported after a launch keeps that
    // context.
    if (!_contextToWindowMap.containsValue(context))
    {
      _contextToWindowMap.put(window, context);
    }
  }
  
  /**
   * Remove the context from the map.  
   * @param window
   *      window to remove from the map
   */
  public static void removeContextFromMap (NativeWindow window)
  {
    while (_contextToWindowMap.containsKey(window))
      _contextToWindowMap.remove(window);
  }
  
  /**
   * Return a reference to the context to window map.
   * 
   * @return Map
   */
  public static Map getContextToWindowMap ()
  {
    return _contextToWindowMap;
  }
  
  /**
   * Get the contribution item and native window and insert it into
   * the map.  Should be associated with a menu item contribution item
   * that was executed.
   * 
   * @param window
   * @param item
   */
  public static void addToContributionItemToWindowMap (NativeWindow window, NativeProgramLauncherContributionItem item)
  {
      _contributionItemToWindowMap.put(window, item);
  }
  
  /**
   * Return a reference to the contribution item to window map.
   * 
   * @return Map
   */
  public static Map getContributionItemToWindowMap ()
  {
    return _contributionItemToWindowMap;
  }
  
  /**
   * Return the contribution item for a given window
   * 
   * @param window
   * @return NativeProgramLauncherContributionItem
   */
  public static NativeProgramLauncherContributionItem getContributionItem (NativeWindow window)
  {
    NativeProgramLauncherContributionItem item = null;
    if (_contributionItemToWindowMap != null)
    {
      // Windows are matched by getHandle() rather than by a map lookup on the window object. The
      // window argument must not be null, and if several keys match, the last one iterated wins.
      Set nativeWindows = _contributionItemToWindowMap.keySet();
      for (Iterator iter = nativeWindows.iterator(); iter.hasNext();)
      {
        NativeWindow currentWindow = (NativeWindow) iter.next();
        if (currentWindow.getHandle() == window.getHandle())
          item = (NativeProgramLauncherContributionItem)_contributionItemToWindowMap.get(currentWindow);
      }
    }
    return item;
  }
  
  /**
   * See if the context already exists in the map.
   * 
   * @param context
   */
  public static boolean mapContainsContext (LaunchContext context)
  {
    boolean contains = false;
    if (_contextToWindowMap != null)
    {
      Set nativeWindows = _contextToWindowMap.keySet();
      for (Iterator iter = nativeWindows.iterator(); iter.hasNext();)
      {
        NativeWindow currentWindow = (NativeWindow) iter.next();
        LaunchContext storedContext = (LaunchContext) _contextToWindowMap.get(currentWindow);
        // A match whose window is on the closed list is dropped, so the caller launches the
        // program again. An open match is remembered for getExistingWindow. The result reflects
        // only the last matching entry iterated.
        if (storedContext != null && storedContext.equals(context))
        {
          if (_closedWindows.contains(currentWindow)) // Should only remove once, but this will deal with duplicates
          {
            _closedWindows.remove(currentWindow);
            // Removing through the iterator keeps the keySet iteration valid; removing through the
            // map here would throw ConcurrentModificationException.
            iter.remove();
            contains = false;
          }
          else
          {
            contains = true;
            setExistingWindowForContext (currentWindow);
          }
        }
      }
    }
    return contains;
  }
  
  private static void setExistingWindowForContext (NativeWindow window)
  {
    _existingWindowForContext = window;
  }
  
  /**
   * This is meaningful only right after mapContainsContext returned true; otherwise it still holds
   * the window from an earlier match, or null.
   */
  public static NativeWindow getExistingWindow ()
  {
    return _existingWindowForContext;
  }
  /**
   * The existing window for context
   */
  private static NativeWindow _existingWindowForContext = null;

  /**
   * Add the window to the list of closed windows.
   * 
   * @param nativeWindow
   */
  public static void addToClosedWindows(NativeWindow nativeWindow)
  {
    // The same window may be added more than once; each removal in mapContainsContext takes out
    // one occurrence.
    _closedWindows.add (nativeWindow);
  }
}
