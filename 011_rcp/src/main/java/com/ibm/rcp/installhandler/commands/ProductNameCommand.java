/*
 * Registers the launcher location for a product name taken from this command's configuration
 * entry. On Windows it creates a registry key for the product under the local-machine software
 * hive, falling back to the current-user hive, and stores the launcher path in a value named
 * launcher. Elsewhere it writes a "<name>.cfg" file with a launcher= line, in a system directory
 * in admin mode or in a hidden directory under the platform user location. undo deletes the same
 * key or files and prunes directories left empty. getRCPLauncherLocation supplies the launcher
 * path for both.
 */
package com.ibm.rcp.installhandler.commands;

import com.ibm.rcp.core.internal.utils.Utilities;
import com.ibm.rcp.installhandler.InstallHandlerMessages;
import com.ibm.rcp.installhandler.util.InstallHandlerUtils;
import com.ibm.rcp.provisioning.internal.utils.AccessUtils;
import com.ibm.tivoli.agentext.win32.registry.RegOpenKeyExException;
import com.ibm.tivoli.agentext.win32.registry.Registry;
import com.ibm.tivoli.agentext.win32.registry.RegistryException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;

public class ProductNameCommand extends AbstractCommand {

  // ----------------------------------------------------------------------------
  //
  // Class Attributes
  //
  // ----------------------------------------------------------------------------
  private static final String CLASS_NAME = ProductNameCommand.class.getName();

  /**
   * Full path of the product key under the local-machine hive; execute appends the product name to
   * it to set the launcher value, and undo names it in its warning.
   */
  private static final String REG_KEY_START = "\\HKEY_LOCAL_MACHINE\\SOFTWARE\\HCL\\Lotus\\"
      + "Expeditor";

  private static final String REG_KEY_START_USER = "\\HKEY_CURRENT_USER\\SOFTWARE\\HCL\\Lotus\\"
      + "Expeditor";

  //For unix, we will create the launcher config files here
  private static final String PATH = "/etc/ibm/lotus/expeditor";
  /**
   * How many directory levels of PATH, counted upward from its deepest directory, execute makes
   * world-readable and undo may remove when they are empty; the top-level directory is never
   * included.
   */
  private static final int NODES_IN_PATH = 3;
  
  /**
   * Evaluated when the class loads, so the platform's user location must already be available by
   * then.
   */
  private static final String PATH_USER = Platform.getUserLocation().getURL().getFile(); 

  // ----------------------------------------------------------------------------
  //
  // Public Methods
  //
  // ----------------------------------------------------------------------------
  /* (non-Javadoc)
   * @see com.ibm.rcp.installhandler.commands.AbstractCommand#execute(java.util.Properties)
   */
  public void execute(Properties configuration) throws CoreException {
    // Only a null value skips the work; an empty string is used as a product name.
    String value = getOperation(getKey(), configuration, true);
    if (value != null) {

      if (InstallHandlerUtils.runningOnWindows()) {
        try {
          // createKey takes a parent path and a child name, so the chain is built one level at a
          // time before the product key receives the launcher value.
          Registry.initialize();

          Registry.createKey("\\HKEY_LOCAL_MACHINE\\SOFTWARE", "HCL");
          Registry.createKey("\\HKEY_LOCAL_MACHINE\\SOFTWARE\\HCL", "Lotus");
          Registry.createKey("\\HKEY_LOCAL_MACHINE\\SOFTWARE\\HCL\\Lotus", "Expeditor");
          Registry.createKey("\\HKEY_LOCAL_MACHINE\\SOFTWARE\\HCL\\Lotus\\Expeditor", value);
          Registry.setString(REG_KEY_START + "\\" + value, "launcher", getRCPLauncherLocation());
        } catch (NullPointerException e) {
          IStatus status = InstallHandlerUtils.makeStatus(e.getMessage(), e);
          throw new CoreException(status);
        } catch (RegistryException e) {
          try {
            // create key at HKEY_CURRENT_USER

            Registry.createKey("\\HKEY_CURRENT_USER\\SOFTWARE", "HCL");
            Registry.createKey("\\HKEY_CURRENT_USER\\SOFTWARE\\HCL", "Lotus");
            Registry.createKey("\\HKEY_CURRENT_USER\\SOFTWARE\\HCL\\Lotus", "Expeditor");
            Registry.createKey("\\HKEY_CURRENT_USER\\SOFTWARE\\HCL\\Lotus\\Expeditor", value);
            Registry
                .setString(REG_KEY_START_USER + "\\" + value, "launcher", getRCPLauncherLocation());
          } catch (NullPointerException ex) {
            IStatus status = InstallHandlerUtils.makeStatus(ex.getMessage(), ex);
            throw new CoreException(status);
          } catch (RegistryException ee) {
            IStatus status = InstallHandlerUtils.makeStatus(ee.getMessage(), ee);
            throw new CoreException(status);
          }
          // Reached only after the current-user fallback has succeeded; the original local-machine
          // failure is logged at INFO.
          LOGGER.logp(Level.INFO, CLASS_NAME, "execute", InstallHandlerMessages.ProductNameCommand_CreateKeyFailure,
              e);
        }
      } else {
        try {
          File path = null;
          File configFile = null;
          boolean isAdmin = false;
          
          // We place the product cfg file in different locations depending on whether we running
          // in admin mode or user mode.  In user mode, this config location allows for a conditional
          // favoring of the local user configurations over the system wide (default) configuration
          // when they share the same name.
          
          if (InstallHandlerUtils.isAdmin()) {
            path = new File(PATH);
            isAdmin = true;
          } else {
            // In multi user mode, only create a user config file when the default config file
            // (<product_id>.cfg) does not exist yet.
            if (AccessUtils.isMultiUserMode()) {
              File defaultCfg = new File(PATH);
              defaultCfg = new File(defaultCfg, value + ".cfg");
              if (!defaultCfg.exists()) {
                path = new File(PATH_USER + "/.expeditor");
              }
            } else {
              path = new File(PATH_USER + "/.expeditor");
            }
          }
          
          if (path != null) {
            // A directory that cannot be created is only logged; with no config file set, the
            // method then ends without error.
            if (!path.exists() && !path.mkdirs()) {
              LOGGER.logp(Level.FINE, CLASS_NAME, "execute", "Path " +
                  path.getAbsolutePath() + " did not exist and could not be created");
            } else {
              if (isAdmin) {
                //We only need to verify executable perms in the admin case
                verifyExecutablePerms(path, NODES_IN_PATH);
              }
              
              if (path.canWrite()) {
                configFile = new File(path, value + ".cfg");
              } else {
                LOGGER.logp(Level.FINE, CLASS_NAME, "execute", "canWrite returned false for path " +
                    path.getAbsolutePath());
              }
            }
          }
          
          if (configFile != null) { 
            // createNewFile returns false for a file that already exists, so an existing file that
            // is not writable is logged and skipped here.
            if (!configFile.exists() || !configFile.canWrite()) {
              if (!configFile.createNewFile()) {
                LOGGER.logp(Level.FINE, CLASS_NAME, "execute", "File " + configFile.getAbsolutePath() +
                    " exists and is not writable, or cannot be created");
                configFile = null;
              }
            }
            if (configFile != null) {
              FileWriter fw = null;
              try {
                // FileWriter replaces any earlier content with the single launcher= line; write
                // errors are only logged, while the outer IOException catch covers directory and
                // file creation.
                fw = new FileWriter(configFile);
                fw.write("launcher=" + getRCPLauncherLocation() + System.getProperty("line.separator"));
              } catch (IOException e) {
                LOGGER.logp(Level.FINE, CLASS_NAME, "execute", "IOException writing file to path " +
                    configFile.getAbsolutePath());
              } finally {
                if (fw != null) {
                  try {
                    fw.close();
                  } catch (IOException e) {
                    LOGGER.logp(Level.FINE, CLASS_NAME, "execute", "IOException writing file to path " +
                        configFile.getAbsolutePath());
                  }
                }
              }
            }
          }
        } catch (IOException e) {
          IStatus status = InstallHandlerUtils.makeStatus(e.getMessage(), e);
          throw new CoreException(status);
        }
      }
    }
  }

  /* (non-Javadoc)
   * @see com.ibm.rcp.installhandler.commands.AbstractCommand#undo(java.util.Properties)
   */
  public void undo(Properties configuration) throws CoreException {
    String value = getOperation(getKey(), configuration);
    if (value != null) {
      if (InstallHandlerUtils.runningOnWindows()) {
        try {
          Registry.initialize();

          // Only the product's own subkey is deleted; the parent keys created by execute stay.
          Registry.deleteKey("\\HKEY_LOCAL_MACHINE\\SOFTWARE\\HCL\\Lotus\\" + "Expeditor", value);
        } catch (NullPointerException e) {
          IStatus status = InstallHandlerUtils.makeStatus(e.getMessage(), e);
          throw new CoreException(status);
        } catch (RegOpenKeyExException e) {
          String message = NLS.bind(InstallHandlerMessages.ProductNameCommand_DeleteKeyFailure,
              new Object[] { REG_KEY_START});
          LOGGER.logp(Level.WARNING, CLASS_NAME, "undo", message, e);

          try {
            Registry.deleteKey("\\HKEY_CURRENT_USER\\SOFTWARE\\HCL\\Lotus\\" + "Expeditor", value);
          } catch (NullPointerException ex) {
            IStatus status = InstallHandlerUtils.makeStatus(ex.getMessage(), ex);
            throw new CoreException(status);
          } catch (RegOpenKeyExException ee) {
            String msg = NLS.bind(InstallHandlerMessages.ProductNameCommand_DeleteKeyFailure,
                new Object[] { REG_KEY_START_USER});
            LOGGER.logp(Level.WARNING, CLASS_NAME, "undo", msg, ee);
          } catch (RegistryException er) {
            IStatus status = InstallHandlerUtils.makeStatus(er.getMessage(), er);
            throw new CoreException(status);
          }
        } catch (RegistryException e) {
          try {
            Registry.deleteKey("\\HKEY_CURRENT_USER\\SOFTWARE\\HCL\\Lotus\\" + "Expeditor", value);
          } catch (NullPointerException ex) {
            IStatus status = InstallHandlerUtils.makeStatus(ex.getMessage(), ex);
            throw new CoreException(status);
          } catch (RegOpenKeyExException ee) {
            String message = NLS.bind(InstallHandlerMessages.ProductNameCommand_DeleteKeyFailure,
                new Object[] { REG_KEY_START_USER});
            LOGGER.logp(Level.WARNING, CLASS_NAME, "undo", message, ee);
          } catch (RegistryException er) {
            IStatus status = InstallHandlerUtils.makeStatus(er.getMessage(), er);
            throw new CoreException(status);
          }
        }
      } else {
        // In admin mode the system file is removed first, then its directories are pruned up to
        // NODES_IN_PATH levels while they are empty.
        if (InstallHandlerUtils.isAdmin()) {
          File configFile = new File(PATH, value + ".cfg");
          if (configFile.exists()) {
            configFile.delete();
            removeTreeIfEmpty(configFile.getParentFile(), NODES_IN_PATH);
          }
        }
        
        // The user file is removed in any mode, and only its own directory is pruned.
        File configFile = new File(PATH_USER + "/.expeditor/", value + ".cfg");
        if (configFile.exists()) {
          configFile.delete();
          removeTreeIfEmpty(configFile.getParentFile(), 1);
        }    
      }
    }
  }

  // ----------------------------------------------------------------------------
  //
  // Instance Methods
  //
  // ----------------------------------------------------------------------------
  
  private void removeTreeIfEmpty(File name, int nodes) {
    File file = name;
    int i = 0;
    
    // File.delete fails on a directory that is not empty, so pruning stops at the first level that
    // still holds files. Example: with nodes 3, an emptied leaf is deleted, then its parent and
    // grandparent if they are also empty.
    while (i < nodes && file.delete()) {
      file = file.getParentFile();
      i++;
    }
  }
  
  private void verifyExecutablePerms(File path, int nodes) {
    File startLoc = path;
    //chmod 755 on the directory and its parents, <nodes> entries in total
    
    String[] cmd = new String[2 + nodes];
    
    //chmod
    cmd[0] = "chmod";
    //755
    cmd[1] = "755";
    
    // Example: path /a/b/c/d with nodes 3 gives the command chmod 755 /a/b/c/d /a/b/c /a/b.
    for (int i = 0; i < nodes; i++) {
      //Add the directory
      cmd[2 + i] = startLoc.getAbsolutePath();
      //get the next directory
      startLoc = startLoc.getParentFile();
    }
   
    try {
      Runtime r = Runtime.getRuntime();
      if (LOGGER.isLoggable(Level.FINEST)) {
        StringBuffer buf = new StringBuffer(200);
        for (int i = 0; i < cmd.length; i++) {
          buf.append('[').append(i).append("] ").append(cmd[i]).append('\n');
        }
        LOGGER.logp(Level.FINEST, CLASS_NAME, "verifyExecutablePerms", "Exec'ing chmod\n"
            + buf.toString());
      }
      Process p = r.exec(cmd);
      // Waits for chmod to finish before the caller writes into the directory; the exit code is
      // not checked, and thrown errors are only logged at FINE.
      p.waitFor();
    } catch (Throwable t) {
      //Absorb this error
      LOGGER.logp(Level.FINE, CLASS_NAME, "verifyExecutablePerms", "Chmod operation failed", t);
    }
  }
  
  private String getRCPLauncherLocation() {
    try {
      // The launcher is expected in the same directory as the launcher property file, with the
      // .exe name on Windows.
      File launcherPropFile = Utilities.getRCPLauncherPropFile();
      File launcherDir = launcherPropFile.getParentFile();
      File launcherFile = null;
      if (InstallHandlerUtils.runningOnWindows()) {
        launcherFile = new File(launcherDir, "rcplauncher.exe");
      } else {
        launcherFile = new File(launcherDir, "rcplauncher");
      }
      if (launcherFile == null) {
        return null;
      }
      // The canonical path resolves relative parts and links; an IOException is logged at SEVERE
      // and null is returned instead.
      return launcherFile.getCanonicalPath();
    } catch (IOException e) {
      LOGGER.logp(Level.SEVERE, CLASS_NAME, "getRCPLauncherLocation",
          InstallHandlerMessages.ProductNameCommand_NoRCPLauncher, e);
    }
    return null;
  }
}
