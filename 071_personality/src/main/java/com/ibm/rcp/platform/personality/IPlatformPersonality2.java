package com.ibm.rcp.platform.personality;

import org.eclipse.swt.widgets.Composite;

/**
 * This interface represents platform personality, providing methods to
 * adjust the UI as needed for each personality. This includes where elements
 * are shown, what is there, and how to create things.
 * 
 */

public interface IPlatformPersonality2 extends IPlatformPersonality {

  /**
   * Gets the ShortCut (application area) bar.
   * 
   */
  Composite getShortcutBar();

}
