/*
 * Captures the process environment by running an OS command and parsing its output lines as
 * name=value pairs into a map, which lookupEnvValue reads with a fallback default. All capture
 * happens once, in the constructor. Failures are printed to standard output, and the map keeps
 * whatever was parsed before the failure.
 */
package com.ibm.esupport.client.product.SSC4TNF.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * <p>The EnvironmentClass extracts environment variables from the operating
 * system and stores them internally.
 */
public class Environment {

  HashMap envProperties;

  /**
   * This is the default constructure which is declared
   * protected and therefore can be accessed only from
   * the package in which it is contained.
   */
  protected Environment() {

    try {
      String cmdargs[] = null;
      Process envProcess;
      BufferedReader reader;
      String line, name, value, osName;
      int index;

      envProperties = new HashMap();

      osName = System.getProperty("os.name");

      // For any other os.name, cmdargs stays null and the exec call throws into the outer catch,
      // leaving the map empty.
      if (osName.startsWith("Windows")) {
        cmdargs = new String[] {"cmd.exe", "/C", "set"};
      } else if (osName.startsWith("Linux") ||
                 osName.startsWith("Mac OS")) {
        cmdargs = new String[] {"/usr/bin/env"};
      }

      envProcess = Runtime.getRuntime().exec(cmdargs);

      reader = new BufferedReader(new InputStreamReader(
          envProcess.getInputStream()));

      try {
        line = null;
        while ( (line = reader.readLine()) != null) {
          // Splits at the first '=', so the line PATH=a=b gives name PATH and value a=b. Lines
          // without '=' are skipped.
          if ( (index = line.indexOf("=")) != -1) {
            if (index + 1 <= line.length()) { // value is not null
              name = line.substring(0, index);
              value = line.substring(index + 1);
              envProperties.put(name, value);
            }
          }
        }
      } catch (Exception e) {
        System.out.println("CWPDC1412E: An unexpected error (" +
                           e.getMessage() + ") occurred while" +
                           " gathering the operating system environment " +
                           "information. Workspace data may not be gathered.");
      } finally {
        reader.close();
        envProcess.waitFor();
      }
    } catch (Exception e) {
      System.out.println("CWPDC1413E: An unexpected error (" +
                         e.getMessage() + ") occurred while" +
                         " gathering the operating system environment " +
                         "information. Workspace data may not be gathered.");
    }
  }

  /**
   * Returns defaultVal when the key was not captured, e.g. lookupEnvValue("HOME", "/tmp") gives
   * /tmp if HOME is absent. Keys must match exactly, case included.
   */
  protected String lookupEnvValue(String envKey, String defaultVal) {
    String val = defaultVal;
    String envVal = (String) envProperties.get(envKey);
    if (envVal != null) {
      val = envVal;
    }
    return val;
  }
}
