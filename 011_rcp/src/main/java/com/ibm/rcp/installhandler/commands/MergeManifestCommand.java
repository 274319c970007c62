/*
 * Merges an extension manifest, named by this command's configuration entry, into the existing
 * provisioning manifest. The location and version of that manifest come from a property set read
 * through PropertyFileUtils. execute wraps executeInternal so that each failure becomes a logged
 * CoreException. executeInternal resolves the manifest location, checks the manifest, backup and
 * merge files, keeps a backup named after the current version, and merges in place. It records a
 * new timestamp version only on success and restores the backup if the merge fails. undo does
 * nothing.
 */
package com.ibm.rcp.installhandler.commands;

import com.ibm.rcp.installhandler.InstallHandlerMessages;
import com.ibm.rcp.installhandler.util.InstallHandlerUtils;
import com.ibm.rcp.installhandler.util.PropertyFileUtils;
import com.ibm.rcp.provisioning.internal.utils.AccessUtils;
import com.ibm.rcp.provisioning.internal.utils.ProvisioningManifestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Level;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

public class MergeManifestCommand extends AbstractCommand {

  // ----------------------------------------------------------------------------
  //
  // Class Attributes
  //
  // ----------------------------------------------------------------------------
  private static final String CLASS_NAME = MergeManifestCommand.class.getName();

  // ----------------------------------------------------------------------------
  //
  // Instance Methods
  //
  // ----------------------------------------------------------------------------

  public void execute(Properties configuration) throws CoreException {
    // A null configuration fails here with a NullPointerException before the try block, so that
    // failure is not wrapped in a CoreException.
    LOGGER.entering(CLASS_NAME, "execute", configuration.toString());

    // Every failure, unchecked ones included, is logged here and rethrown as a CoreException, so
    // the caller sees a failed merge.
    try {
      executeInternal(configuration);
    } catch (Throwable t) {
      String id = configuration.getProperty("feature.id");
      // Reads the merge location again only to name it in the failure message, next to the feature
      // id.
      String value = getOperation(getKey(), configuration, false);
      String message = NLS.bind(InstallHandlerMessages.MergeManifestCommand_Failure, new Object[] {
          id, value});
      LOGGER.logp(Level.SEVERE, CLASS_NAME, "execute", message, t);
      throw new CoreException(InstallHandlerUtils.makeStatus(message, t));
    }

    LOGGER.exiting(CLASS_NAME, "execute");
  }

  private void executeInternal(Properties configuration) throws CoreException {
    LOGGER.entering(CLASS_NAME, "executeInternal", configuration.toString());

    // Look for a file to merge
    String mergeLoc = getOperation(getKey(), configuration, true);
    if ((mergeLoc != null) && (mergeLoc.length() != 0)) {
      // Taken before any work, so the version stored after a successful merge is this run's start
      // time in milliseconds, as a decimal string.
      String newVersion = String.valueOf(System.currentTimeMillis());

      // The same property set is written at the end with the new version, so the version read
      // below is the one the backup is named after.
      Properties props = PropertyFileUtils.getProperties(0);

      // Check if we have a manifest to merge into
      String manifestLoc = props.getProperty("provisioning.manifest");
      if ((manifestLoc == null) || (manifestLoc.length() == 0)) {
        String message = NLS.bind(InstallHandlerMessages.MergeManifestCommand_NoExistingManifest,
            null);
        LOGGER.logp(Level.INFO, CLASS_NAME, "executeInternal", message);
        IStatus status = InstallHandlerUtils.makeStatus(message, null);
        throw new CoreException(status);
      }

      // Check if the location has an rcp.home variable in it and fill it in
      String rcpHomeStr = "${rcp.home}";
      // Only the first placeholder is replaced, and only when rcp.home is set; otherwise the
      // location is used unchanged.
      int index = manifestLoc.indexOf(rcpHomeStr);
      if (index > 0) {
        String rcpHome = System.getProperty("rcp.home");
        if (rcpHome != null) {
          // Flip \ to /
          rcpHome = rcpHome.replace('\\', '/');

          // Remove leading / from the path
          if (rcpHome.startsWith("/")) {
            rcpHome = rcpHome.substring(1);
          }
          String prefix = manifestLoc.substring(0, index);
          String suffix = manifestLoc.substring(index + rcpHomeStr.length());
          manifestLoc = prefix + rcpHome + suffix;

          LOGGER.logp(Level.FINEST, CLASS_NAME, "executeInternal", "Manifest location converted to: " + manifestLoc);
        }
      }

      // Check if we have a version id to use in the backup name
      String existingVersion = props.getProperty("provisioning.manifest.version");
      // The version is needed to name the backup file, so a missing version stops the merge before
      // any file is touched.
      if ((existingVersion == null) || (existingVersion.length() == 0)) {
        String message = NLS.bind(InstallHandlerMessages.MergeManifestCommand_NoExistingManifestVersion,
            null);
        LOGGER.logp(Level.INFO, CLASS_NAME, "executeInternal", message);
        IStatus status = InstallHandlerUtils.makeStatus(message, null);
        throw new CoreException(status);
      }

      // Verify all locations
      URL manifestURL = null;
      try {
        manifestURL = new URL(manifestLoc);
      } catch (MalformedURLException e) {
        String message = NLS.bind(InstallHandlerMessages.MergeManifestCommand_URLFailure,
            new Object[] {
              manifestLoc});
        LOGGER.logp(Level.INFO, CLASS_NAME, "executeInternal", message);
        IStatus status = InstallHandlerUtils.makeStatus(message, null);
        throw new CoreException(status);
      }

      // Only the path part of the URL is kept, so "file:/opt/rcp/m.xml" becomes the file
      // /opt/rcp/m.xml.
      File manifestFile = new File(manifestURL.getFile());
      verifyExistence(manifestFile);
      verifyReadable(manifestFile);
      try {
        verifyWritable(manifestFile);
      } catch (CoreException e) {
        // The manifest file must be writable in administrator mode or else the failure is fatal
        if (AccessUtils.isInstallerMode()) {
          throw e;
        }

        // The manifest could be not writable (and not be merged) in non-administrator mode,
        // so simply return without merging
        return;
      }

      // Example: stored version "1234" gives install.1234.xml in the manifest's own directory.
      File backupFile = new File(manifestFile.getParent(), "install." + existingVersion + ".xml");
      // For a backup that does not exist yet, this creates and deletes it as a probe that its
      // directory accepts new files.
      verifyWritable(backupFile);

      // Unlike the manifest location, the merge location is used as a plain file path, not as a
      // URL.
      File mergeFile = new File(mergeLoc);
      verifyExistence(mergeFile);
      verifyReadable(mergeFile);

      // Create backup and save the extension configuration
      URL oldManifestURL = null;
      URL newManifestURL = null;
      try {
        oldManifestURL = manifestFile.toURL();
      } catch (MalformedURLException e) {
        String message = NLS.bind(InstallHandlerMessages.MergeManifestCommand_URLFailure,
            new Object[] {
              manifestFile.getAbsolutePath()});
        LOGGER.logp(Level.INFO, CLASS_NAME, "executeInternal", message);
        IStatus status = InstallHandlerUtils.makeStatus(message, null);
        throw new CoreException(status);
      }
      try {
        newManifestURL = mergeFile.toURL();
      } catch (MalformedURLException e) {
        String message = NLS.bind(InstallHandlerMessages.MergeManifestCommand_URLFailure,
            new Object[] {
              mergeFile.getAbsolutePath()});
        LOGGER.logp(Level.INFO, CLASS_NAME, "executeInternal", message);
        IStatus status = InstallHandlerUtils.makeStatus(message, null);
        throw new CoreException(status);
      }
      
      // Don't overwrite the backup incase there were multiple merges that
      // are failing.  We need to keep the initial manifest
      if (!backupFile.exists()) {
        copy(manifestFile, backupFile);
      }

      // The merge result overwrites the existing manifest; on failure the backup is restored.
      try {
        // The manifest URL is both the base and the output, so the merged result overwrites the
        // manifest file itself.
        ProvisioningManifestUtils.merge(oldManifestURL, newManifestURL, oldManifestURL);
        
        // Only update the version if we successfully merged
        PropertyFileUtils.setProperty(0,
            "provisioning.manifest.version", newVersion);
      } catch (CoreException e) {
        try {
          // Puts the backup back over the partly merged manifest. If that copy fails, the thrown
          // status carries the copy failure rather than the merge error.
          copy(backupFile, manifestFile);
        } catch (CoreException ce) {
          String message = NLS.bind(InstallHandlerMessages.MergeManifestCommand_RestoreFailure,
              new Object[] {
                manifestFile.getAbsolutePath(), backupFile.getAbsolutePath()});
          LOGGER.logp(Level.INFO, CLASS_NAME, "executeInternal", message, ce);
          IStatus status = InstallHandlerUtils.makeStatus(message, ce);
          throw new CoreException(status);
        }
        // After a successful restore, the original merge error is passed on unchanged.
        throw e;
      }
    } else {
      // No merge location, or an empty one, means there is nothing to do; the method ends normally
      // and logs its own exit here.
      LOGGER.exiting(CLASS_NAME, "executeInternal", "No mergemanifest command");
      return;
    }

    LOGGER.exiting(CLASS_NAME, "executeInternal");
  }

  /**
   * Streams src into trg, truncating trg if it exists. Any failure becomes a CoreException, and
   * the finally block then deletes the partly written target.
   */
  private void copy(File src, File trg) throws CoreException {
    boolean copySucessful = false;
    InputStream fis = null;
    OutputStream fos = null;

    try {
      fis = new FileInputStream(src);
      fos = new FileOutputStream(trg);

      byte data[] = new byte[1024];
      int readCnt;

      // read returns -1 at end of stream, which ends the loop.
      while ((readCnt = fis.read(data)) > 0) {
        fos.write(data, 0, readCnt);
      }

      // Set before the streams are closed, so an error while closing neither fails the copy nor
      // deletes the target.
      copySucessful = true;
    } catch (Throwable e) {
      String message = NLS.bind(InstallHandlerMessages.MergeManifestCommand_CopyFailure,
          new Object[] {
            src.getAbsolutePath(), trg.getAbsolutePath()});
      LOGGER.logp(Level.INFO, CLASS_NAME, "copy", message, e);
      IStatus status = InstallHandlerUtils.makeStatus(message, e);
      throw new CoreException(status);
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (Throwable t) {
          // Ignore
        }
      }
      if (fos != null) {
        try {
          fos.close();
        } catch (Throwable t) {
          // Ignore
        }
      }
      if (!copySucessful) {
        trg.delete();
      }
    }
  }

  /**
   * The merge is not reversed; the merged manifest and any backup stay as they are.
   */
  public void undo(Properties arg0) throws CoreException {
  }

  // ----------------------------------------------------------------------------
  //
  // Helper Methods
  //
  // ----------------------------------------------------------------------------

  private void verifyExistence(File location) throws CoreException {
    if (!location.exists()) {
      String message = NLS.bind(InstallHandlerMessages.MergeManifestCommand_FileDoesNotExist,
          new Object[] {
            location});
      LOGGER.logp(Level.INFO, CLASS_NAME, "verifyExistence", message);
      IStatus status = InstallHandlerUtils.makeStatus(message, null);
      throw new CoreException(status);
    }
  }

  private void verifyReadable(File location) throws CoreException {
    if (!location.canRead()) {
      String message = NLS.bind(InstallHandlerMessages.MergeManifestCommand_FileNotReadable,
          new Object[] {
            location});
      LOGGER.logp(Level.INFO, CLASS_NAME, "verifyExistence", message);
      IStatus status = InstallHandlerUtils.makeStatus(message, null);
      throw new CoreException(status);
    }
  }

  /**
   * An existing file is checked through AccessUtils; a missing one is tested by creating it and
   * deleting it again, and only an exception counts as not writable.
   */
  private void verifyWritable(File location) throws CoreException {
    if (location.exists()) {
      if (!AccessUtils.isFileWritable(location)) {
        // Can't write to the existing file
        String message = NLS.bind(InstallHandlerMessages.MergeManifestCommand_FileNotWritable,
            new Object[] {
              location});
        LOGGER.logp(Level.INFO, CLASS_NAME, "verifyWritable", message);
        IStatus status = InstallHandlerUtils.makeStatus(message, null);
        throw new CoreException(status);
      }
    } else {
      try {
        // Try to create a new file
        location.createNewFile();
        location.delete();
      } catch (Throwable t) {
        String message = NLS.bind(InstallHandlerMessages.MergeManifestCommand_FileNotWritable,
            new Object[] {
              location});
        LOGGER.logp(Level.INFO, CLASS_NAME, "verifyWritable", message);
        IStatus status = InstallHandlerUtils.makeStatus(message, null);
        throw new CoreException(status);
      }
    }
  }

}
