/*
 * Page node of type "TYPE_NATIVE_APP" describing an external program by command, platform,
 * environment mode and working directory, all stored as preferences. Each getter returns the first
 * value of its preference, or null when unset. The platform and environment mode setters accept
 * only the listed constants, compared case-sensitively, and store a default for anything else.
 */
package com.ibm.rcp.topologyhandler.internal.navigation;

import com.ibm.rcp.topology.NativeApplication;

import java.util.Arrays;

public class NativeApplicationImpl extends PageImpl
  implements NativeApplication
{
  public static final String PLATFORM_WIN32 = "win32";
  public static final String PLATFORM_LINUX = "linux";
  public static final String PLATFORM_MACOS = "macos";
  public static final String ENV_MODE_PREPEND = "PREPEND";
  public static final String ENV_MODE_APPEND = "APPEND";
  public static final String ENV_MODE_OVERWRITE = "OVERWRITE";
  public static final String ENV_MODE_REPLACE = "REPLACE";
  private static final String[] PLATFORM_VALUES = { "win32", "linux", "macos" };

  private static final String[] ENV_MODE_VALUES = { "PREPEND", "APPEND", "OVERWRITE", "REPLACE" };

  public NativeApplicationImpl(String id, String app) {
    super(id, app);
    this.type = "TYPE_NATIVE_APP";
  }

  /**
   * Stored verbatim, but getCommand returns only the part before the first "::", because
   * getPreference splits on it.
   */
  public void setCommand(String command)
  {
    this.preferences.put("com.ibm.rcp.command", command);
  }

  public String getCommand() {
    String[] cmd = getPreference("com.ibm.rcp.command");
    if (cmd.length > 0) {
      return cmd[0];
    }
    return null;
  }

  /**
   * setPlatform("Win32") and setPlatform(null) both store "win32", since the list lookup is exact.
   */
  public void setPlatform(String platform) {
    if (Arrays.asList(PLATFORM_VALUES).contains(platform))
      this.preferences.put("com.ibm.rcp.platform", platform);
    else
      this.preferences.put("com.ibm.rcp.platform", "win32");
  }

  public String getPlatform()
  {
    String[] platform = getPreference("com.ibm.rcp.platform");
    if (platform.length > 0) {
      return platform[0];
    }
    return null;
  }

  /**
   * setEnvironmentMode("append") is not in the list, so "PREPEND" is stored instead.
   */
  public void setEnvironmentMode(String mode) {
    if (Arrays.asList(ENV_MODE_VALUES).contains(mode))
      this.preferences.put("com.ibm.rcp.environmentMode", mode);
    else
      this.preferences.put("com.ibm.rcp.environmentMode", "PREPEND");
  }

  public String getEnvironmentMode()
  {
    String[] mode = getPreference("com.ibm.rcp.environmentMode");
    if (mode.length > 0) {
      return mode[0];
    }
    return null;
  }

  public void setWorkingDirectory(String path) {
    this.preferences.put("com.ibm.rcp.workingDirectory", path);
  }

  public String getWorkingDirectory()
  {
    String[] dir = getPreference("com.ibm.rcp.workingDirectory");
    if (dir.length > 0) {
      return dir[0];
    }
    return null;
  }
}
