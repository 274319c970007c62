package com.ibm.rcp.installhandler.commands;

import com.ibm.rcp.installhandler.InstallHandlerMessages;
import com.ibm.rcp.installhandler.util.InstallHandlerUtils;
import com.ibm.rcp.provisioning.internal.utils.AccessUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.zip.ZipEntry;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.IFileSystem;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

/**
 * Command to copy files from one location to another. The source may be a local file or an entry
 * inside a jar file. In installer mode the target is always copied; otherwise it is only copied if
 * it does not exist yet or is writable.
 */
public class FileCopyCommand extends AbstractCommand
{
    private static final String CLASS_NAME = FileCopyCommand.class.getName();

    /**
     * Every property whose key starts with this prefix describes one copy, with the value
     * "target<TAB>source".
     */
    private static final String KEY = "file.copy."; //$NON-NLS-1$

    @Override
    public void execute(Properties properties) throws CoreException
    {
        LOGGER.entering(CLASS_NAME, "execute", getKey()); //$NON-NLS-1$

        // feature name is the top level package name
        String featureName = properties.getProperty("feature.name"); //$NON-NLS-1$
        LOGGER.logp(Level.FINEST, CLASS_NAME, "execute", "Processing file.copy for feature " //$NON-NLS-1$ //$NON-NLS-2$
                + featureName);

        // Get all of the valid property keys for this command. Only keys that
        // start with the current key are valid property keys.
        List validKeys = getValidPropertiesStartsWith(properties, KEY);
        for (int i = 0; i < validKeys.size(); i++)
        {
            // Get the specific key
            String propertyKey = (String) validKeys.get(i);
            // Retrieve the value
            String operation = getOperation(propertyKey, properties, true, true);
            LOGGER.logp(Level.FINEST, CLASS_NAME, "execute", "Processing " + propertyKey + "=" + operation); //$NON-NLS-1$ //$NON-NLS-2$
            if (operation == null)
            {
                // Nothing to run, skip this property
                continue;
            }

            File target = null;
            File src = null;
            // This is always true here, so both copy helpers are asked to replace an existing
            // target.
            boolean overwrite = true;

            try
            {
                // The format is: target path, tab, source path
                StringTokenizer st = new StringTokenizer(operation, "\t", false); //$NON-NLS-1$
                if (st.hasMoreTokens())
                {
                    target = new File(st.nextToken());
                }
                if (st.hasMoreTokens())
                {
                    src = new File(st.nextToken());
                }
                // The value must hold exactly two tokens. A missing source or a third token is
                // rejected. Empty tokens are skipped, so several tabs in a row act as one.
                if (target == null || src == null || st.hasMoreTokens())
                {
                    // Bad property definition
                    IStatus status = InstallHandlerUtils
                            .makeStatus(
                                    NLS.bind(
                                            InstallHandlerMessages.FileCopyCommand_BadFormat,
                                            new Object[]
                                            { propertyKey, operation }), null);
                    throw new CoreException(status);
                }

                if (LOGGER.isLoggable(Level.FINEST))
                {
                    LOGGER.logp(Level.FINEST, CLASS_NAME, "execute", "Copying file " //$NON-NLS-1$ //$NON-NLS-2$
                            + src.getAbsolutePath() + " to " + target.getAbsolutePath()); //$NON-NLS-1$
                }

                // Check if we are copying from a jar file
                int jarIndex = src.toString().indexOf(".jar" + File.separator); //$NON-NLS-1$
                // A source path with ".jar" plus a separator after index 0 is read as a jar entry.
                // For example, "C:\d\lib.jar\res\a.txt" means entry "res/a.txt" in "C:\d\lib.jar".
                boolean fromJar = jarIndex > 0 && jarIndex != src.length() - 4;
                // Only a plain file source is checked here, because a jar entry path never exists
                // on disk. A missing entry is reported later by copyFromJarFile.
                if (!src.exists() && !fromJar)
                {
                    // Source file does not exist.
                    IStatus status = InstallHandlerUtils.makeStatus(
                            NLS.bind(
                                    InstallHandlerMessages.FileCopyCommand_SourceFileDoesNotExist,
                                    src.toString()), null);
                    throw new CoreException(status);
                }

                // In installer mode we can always copy/overwrite the target file.
                // Otherwise we only copy the target file if it doesn't exist already
                // or if it is writable
                boolean doCopy = false;
                if (AccessUtils.isInstallerMode())
                {
                    doCopy = true;
                }
                else if (target.exists())
                {
                    if (AccessUtils.isFileWritable(target))
                    {
                        doCopy = true;
                    }
                    else
                    {
                        LOGGER.logp(Level.FINE, CLASS_NAME, "execute", //$NON-NLS-1$
                                "An attempt to copy " + src.getAbsolutePath()
                                        + " to " + target.getAbsolutePath()
                                        + " was not attempted since the target was not writable");
                    }
                }
                else
                {
                    doCopy = true;
                }

                if (doCopy)
                {
                    // If directories don't exist, create them
                    String path = target.getAbsolutePath();
                    // An absolute path always contains a separator. For example, "/opt/app/x.ini"
                    // gives the parent "/opt/app".
                    int sepIndex = path.lastIndexOf(File.separator);
                    File tpath = new File(path.substring(0, sepIndex));
                    if (!tpath.exists())
                    {
                        LOGGER.logp(Level.FINE, CLASS_NAME, "execute", //$NON-NLS-1$
                                "Attempting to create the directory " + tpath);
                        // The result of mkdirs is not checked. If the directory cannot be created,
                        // the copy fails and that failure is reported instead.
                        tpath.mkdirs();
                    }

                    if (fromJar)
                    {
                        copyFromJarFile(src, target, jarIndex, overwrite);
                    }
                    else
                    {
                        copyFromLocalFile(src, target, overwrite);
                    }
                }
            }
            catch (CoreException ce)
            {
                // Only an effective admin gets the failure thrown; others only get it logged
                if (InstallHandlerUtils.isEffectiveAdmin())
                {
                    IStatus status = InstallHandlerUtils.makeStatus(
                            NLS.bind(
                                    InstallHandlerMessages.FileCopyCommand_FeatureFailure,
                                    new Object[]
                                    { featureName, propertyKey, operation }), ce);
                    CoreException e = new CoreException(status);
                    LOGGER.throwing(CLASS_NAME, "execute", e); //$NON-NLS-1$
                    throw e;
                }
                else
                {
                    String message = NLS.bind(
                            InstallHandlerMessages.FileCopyCommand_NotEffectiveAdminFeatureFailure,
                            new Object[]
                            {
                                    featureName, propertyKey, operation });
                    LOGGER.logp(Level.INFO, CLASS_NAME, "execute", message);
                }
            }
        }

        LOGGER.exiting(CLASS_NAME, "execute"); //$NON-NLS-1$
    }

    @Override
    public void undo(Properties properties) throws CoreException
    {
        LOGGER.entering(CLASS_NAME, "undo", getKey()); //$NON-NLS-1$

        // feature name is the top level package name
        String featureName = properties.getProperty("feature.name"); //$NON-NLS-1$
        LOGGER.logp(Level.FINEST, CLASS_NAME, "undo", "Processing file.copy(undo) for feature " //$NON-NLS-1$ //$NON-NLS-2$
                + featureName);

        // Get all of the valid property keys for this command. Only keys that
        // start with the current key are valid property keys.
        List validKeys = getValidPropertiesStartsWith(properties, KEY);
        for (int i = 0; i < validKeys.size(); i++)
        {
            // Get the specific key
            String propertyKey = (String) validKeys.get(i);
            // Retrieve the value
            String operation = getOperation(propertyKey, properties, true);
            LOGGER.logp(Level.FINEST, CLASS_NAME, "undo", "Processing " + propertyKey + "=" //$NON-NLS-1$ //$NON-NLS-2$
                    + operation);
            if (operation == null)
            {
                // Nothing to run, skip this property
                continue;
            }

            // Undo uses only the first token, the target. The source is ignored.
            StringTokenizer st = new StringTokenizer(operation, "\t", false); //$NON-NLS-1$
            File target = null;
            try
            {
                if (st.hasMoreTokens())
                {
                    target = new File(st.nextToken());
                }

                if (target == null)
                {
                    // Bad property definition
                    IStatus status = InstallHandlerUtils
                            .makeStatus(
                                    NLS.bind(
                                            InstallHandlerMessages.FileCopyCommand_BadFormat,
                                            new Object[]
                                            { propertyKey, operation }), null);
                    throw new CoreException(status);
                }

                LOGGER.logp(Level.FINEST, CLASS_NAME, "undo", "Deleting file " //$NON-NLS-1$ //$NON-NLS-2$
                        + target.getAbsolutePath());

                // Undo does not check whether execute actually copied anything. Any existing file
                // at the target path is deleted, and a missing target is not an error.
                if (target.exists())
                {
                    IFileSystem lfs = EFS.getLocalFileSystem();
                    IFileStore tstore = lfs.getStore(target.toURI());
                    tstore.delete(EFS.NONE, null);
                }
            }
            catch (CoreException ce)
            {
                // Log the failure and continue with the rest of the undo steps
                String message = NLS.bind(InstallHandlerMessages.FileCopyCommand_undoFailed,
                        new Object[]
                        { featureName, propertyKey, operation });
                LOGGER.logp(Level.INFO, CLASS_NAME, "undo", message, ce); //$NON-NLS-1$
            }
        }

        LOGGER.exiting(CLASS_NAME, "undo"); //$NON-NLS-1$
    }

    /**
     * Copies the source file from the jar to the target location
     * 
     * @param sourceFile
     *            the file to copy from
     * @param targetFile
     *            the file to copy to
     * @param jarIndex
     *            the start index of the ".jar" in the sourceFile string
     * @param overwrite
     *            true if we should overwrite an existing target file
     * @throws CoreException
     *             if the source cannot be read or the target cannot be written
     */
    private void copyFromJarFile(File sourceFile, File targetFile, int jarIndex, boolean overwrite)
            throws CoreException
    {
        LOGGER.entering(CLASS_NAME, "copyFromJarFile", getKey()); //$NON-NLS-1$
        int length;
        // The chunk size matches the 2048-byte buffer of the output stream.
        byte[] buffer = new byte[2048];

        // Streams used for copying the file
        BufferedOutputStream bos = null;
        InputStream is = null;
        FileOutputStream fos = null;
        JarFile jarFile = null;

        long modTime = 0;
        try
        {
            // Open up the jar file for reading
            String sourceString = sourceFile.toString();
            // The jar path runs up to and including ".jar", which is 4 characters.
            String jarFileName = sourceString.substring(0, jarIndex + 4);
            jarFile = new JarFile(jarFileName);
            // Skip ".jar" and the separator (5 characters). Backslashes become '/' because jar
            // entry names use '/'.
            String fileName = sourceString.substring(jarIndex + 5).replace('\\', '/');
            LOGGER.logp(Level.FINEST, CLASS_NAME, "copyFromJarFile",//$NON-NLS-1$
                    "Locating source file " + fileName + " in jar " + jarFileName); //$NON-NLS-1$ //$NON-NLS-2$

            // Read the source entry from the jar file
            ZipEntry entry = jarFile.getEntry(fileName);
            is = jarFile.getInputStream(entry);

            // Delete any existing target before writing it
            if (targetFile.exists())
            {
                // The target is always deleted and rewritten here. The overwrite flag is only
                // logged, and the delete result is ignored.
                targetFile.delete();
            }
            LOGGER.logp(Level.FINEST, CLASS_NAME, "copyFromJarFile",//$NON-NLS-1$
                    "File copy from jar " + jarFileName + " source file " + fileName + " to target file " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            + targetFile + " overwrite=" + Boolean.toString(overwrite)); //$NON-NLS-1$
            fos = new FileOutputStream(targetFile);
            bos = new BufferedOutputStream(fos, 2048);

            // Copy the file
            while ((length = is.read(buffer, 0, 2048)) != -1)
            {
                bos.write(buffer, 0, length);
            }
            // This is read only after a complete copy. After any failure modTime stays 0, and the
            // timestamp is left alone.
            modTime = entry.getTime();
        }
        catch (Exception e)
        {
            IStatus status = InstallHandlerUtils.makeStatus(
                    NLS.bind(
                            InstallHandlerMessages.FileCopyCommand_SourceFileDoesNotExist,
                            sourceFile.toString()), null);
            throw new CoreException(status);
        }
        finally
        {
            // Input close failures are ignored so that every stream still gets closed. A failure to
            // flush or close the output fails the copy.
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (Throwable t)
                {
                }
            }
            if (jarFile != null)
            {
                try
                {
                    jarFile.close();
                }
                catch (Throwable t)
                {
                }
            }
            if (bos != null)
            {
                try
                {
                    bos.flush();
                    bos.close();
                }
                catch (Throwable t)
                {
                    IStatus status = InstallHandlerUtils.makeStatus(
                            NLS.bind(
                                    InstallHandlerMessages.FileCopyCommand_SourceFileDoesNotExist,
                                    sourceFile.toString()), null);
                    throw new CoreException(status);
                }
                // Preserve the timestamp of the file
                if (targetFile != null && modTime > 0)
                {
                    targetFile.setLastModified(modTime);
                }
            }
        }

        LOGGER.exiting(CLASS_NAME, "copyFromJarFile"); //$NON-NLS-1$
    }

    /**
     * Copies the source file to the target location
     * 
     * @param sourceFile
     *            the file to copy from
     * @param targetFile
     *            the file to copy to
     * @param overwrite
     *            true if we should overwrite an existing target file
     * @throws CoreException
     *             if the copy fails
     */
    private void copyFromLocalFile(File sourceFile, File targetFile, boolean overwrite)
            throws CoreException
    {
        LOGGER.entering(CLASS_NAME, "copyFromLocalFile", getKey()); //$NON-NLS-1$

        LOGGER.logp(Level.FINEST, CLASS_NAME, "copyFromLocalFile", //$NON-NLS-1$
                "File copy from local source file " + sourceFile + " to target file " //$NON-NLS-1$ //$NON-NLS-2$
                        + targetFile + " overwrite=" + Boolean.toString(overwrite));//$NON-NLS-1$
        // 0 is EFS.NONE. Without EFS.OVERWRITE, the EFS copy fails when the target already exists.
        int policy = EFS.NONE;
        IFileSystem lfs = EFS.getLocalFileSystem();
        IFileStore sourceStore = lfs.getStore(sourceFile.toURI());
        IFileStore tstore = lfs.getStore(targetFile.toURI());
        if (overwrite)
        {
            policy = EFS.OVERWRITE;
        }
        // A failed copy throws CoreException, which execute handles like any other copy failure.
        sourceStore.copy(tstore, policy, null);

        LOGGER.exiting(CLASS_NAME, "copyFromLocalFile"); //$NON-NLS-1$
    }
}
