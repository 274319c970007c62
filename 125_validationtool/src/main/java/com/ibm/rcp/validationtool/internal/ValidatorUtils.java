package com.ibm.rcp.validationtool.internal;

import com.ibm.rcp.sitevalidator.pde.models.Feature;
import com.ibm.rcp.sitevalidator.pde.models.FeatureParser;
import com.ibm.rcp.validationtool.ValidationTool;
import com.ibm.rcp.validationtool.ValidationToolMessages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.jar.JarOutputStream;
import org.apache.commons.compress.java.util.jar.Pack200;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.eclipse.osgi.util.NLS;

public class ValidatorUtils {

    /**
     * Class name for logging
     */
    private static String CLAZZ_NAME = ValidatorUtils.class.getName();
    
    /**
     * Package name can be used for logging
     */
    private static final String PKG_NAME = ValidationTool.class.getPackage().getName();
    
    /**
     * Logger to be used for logging
     */
    public static Logger LOGGER = Logger.getLogger(PKG_NAME);

    /**
     * Filter utility to list the files that need to be scanned.
     */
    private static FilenameFilter referenceFilter = new FilenameFilter() {

        public boolean accept(File dir, String name) {

            // The suffix test is case-sensitive, so ".JAR" files are skipped; every directory is
            // kept whatever its name.
            if (!name.endsWith(".jar") && !new File(dir, name).isDirectory())
            {
                return false;
            } else {
                return true;
            }
        }
    };

    /**
     * Filter utility to list pack200 files.
     */
    public static FilenameFilter pack200Filter = new FilenameFilter() {

        public boolean accept(File dir, String name) {

            // Accepts both gzipped and plain pack200 files, e.g. "a_1.0.jar.pack.gz" and
            // "a_1.0.jar.pack".
            if (!name.endsWith(".pack.gz") && !name.endsWith(".pack")) {
                return false;
            } else {
                return true;
            }
        }
    };
    
    /**
     * Line prefixes used only when ValidationTool.formatResults is set.
     */
    private static String OUTPUT_HEADER = "RESULTS -- ";
    private static String WARNING_HEADER = "WARNING -- ";
    private static String ERROR_HEADER = "ERROR -- ";

    /**
     * Parse through the plugins directory of the update site and obtain just
     * the listing of resources in the list returned by File[] listFiles().
     * 
     * @param pluginsDir
     *            The plugins directory is where the plugin jar files or
     *            directories are stored for the update site.
     * @param verbose
     *            Boolean for whether diagnose steps are printed to the screen
     * @return Returns a set of File objects for each file identified inside the
     *         plugins directory.
     */
    public static HashSet<File> parsePluginsDir(File pluginsDir,
            boolean verbose) {
        LOGGER.entering(CLAZZ_NAME, "parsePluginsDir");

        HashSet<File> outputList = new HashSet<File>();

        // A missing directory gives null, while an existing empty one gives an empty set.
        if (pluginsDir.exists() == false) {

            String message = NLS.bind(
                    ValidationToolMessages.ValidatorUtils_PluginsDirectoryMissing, pluginsDir.getAbsolutePath());

            LOGGER.logp(Level.WARNING, CLAZZ_NAME, "parsePluginsDir", message);

            return null;
        }

        // Keeps jar files and directories, the two forms a plugin can take.
        File[] plugins = pluginsDir.listFiles(referenceFilter);

        for (int i = 0; i < plugins.length; i++) {

            if (verbose) {

                String message = NLS.bind(
                        ValidationToolMessages.ValidatorUtils_ParsingPlugin, plugins[i].getAbsolutePath());

                LOGGER.logp(Level.INFO, CLAZZ_NAME, "parsePluginsDir",
                        message);
            }

            outputList.add(plugins[i]);
        }

        LOGGER.exiting(CLAZZ_NAME, "parsePluginsDir");
        return outputList;
    }

    /**
     * Parse through the features directory of the update site and obtain the
     * feature.xml for each feature located in that directory of the update
     * site. This is then parsed and put into a map.
     * 
     * @param featuresDir
     *            The directory containing the list of features files, either
     *            jars or folders.
     * @param verbose
     *            Boolean for whether diagnose steps are printed to the screen
     * @return Map of key (feature-id) and values (list of all feature versions
     *         for that one ID)
     */
    public static HashMap<String, ArrayList<Feature>> parseFeaturesDir(
            File featuresDir, boolean verbose) {
        LOGGER.entering(CLAZZ_NAME, "parseFeaturesDir");

        // This map contains [feature-id, List<Feature>]
        HashMap<String, ArrayList<Feature>> fFeatureMap = new HashMap<String, ArrayList<Feature>>();
        if (featuresDir.exists() == false) {

            String message = NLS.bind(
                    ValidationToolMessages.ValidatorUtils_FeaturesDirectoryMissing, featuresDir.getAbsolutePath());

            LOGGER.logp(Level.WARNING, CLAZZ_NAME, "parseFeaturesDir", message);

            return null;
        }

        File[] features = featuresDir.listFiles(referenceFilter);

        for (int i = 0; i < features.length; i++) {

            if (verbose) {

                String message = NLS.bind(
                        ValidationToolMessages.ValidatorUtils_ParsingFeature, features[i].getAbsolutePath());

                LOGGER.logp(Level.INFO, CLAZZ_NAME, "parseFeaturesDir",
                        message);
            }

            try {
                String featureURL;
                // A folder feature reads "<dir>/feature.xml"; a jar feature uses a jar URL, e.g.
                // "jar:file:/site/features/f_1.0.jar!/feature.xml".
                if (features[i].isDirectory()) {
                    featureURL = "file:" + features[i].getAbsolutePath()
                            + "/feature.xml"; // NON-NLS-1$
                } else {
                    featureURL = "jar:file:" + features[i].getAbsolutePath()
                            + "!/feature.xml"; // NON-NLS-1$
                }

                FeatureParser parser = new FeatureParser();
                Feature feature = parser.parse(new URL(featureURL));
                String id = feature.getId();
                // Several versions of one feature share an id, so features are grouped in a list
                // per id.
                ArrayList<Feature> matches = fFeatureMap.get(id);
                if (matches == null) {
                    matches = new ArrayList<Feature>(2);
                    fFeatureMap.put(id, matches);
                }
                matches.add(feature);
            } catch (Exception e) {

                String message = NLS.bind(
                        ValidationToolMessages.ValidatorUtils_ProblemParsingFeature, features[i]);

                LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "parseFeaturesDir",
                        message);

                // A single feature that cannot be parsed discards the whole map instead of
                // returning a partial one.
                return null;
            }
        }

        LOGGER.exiting(CLAZZ_NAME, "parseFeaturesDir");
        return fFeatureMap;
    }

    /**
     * Copies only the top-level "site.xml" entry into tempDir under the same name. A missing entry
     * fails inside the try, so the method returns false instead of throwing.
     */
    public static boolean extractSiteXMLFromZipFile(String zipFileName,
            String tempDir) {
        LOGGER.entering(CLAZZ_NAME, "extractSiteXMLFromZipFile");

        boolean success = false;

        FileOutputStream fileOutputStream = null;
        InputStream zipInputStream = null;
        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(zipFileName);

            ZipEntry zipEntry = zipFile.getEntry("site.xml"); //$NON-NLS-1$

            LOGGER.info("\n"); // NON-NLS-1$

            String message = NLS.bind(
                    ValidationToolMessages.ValidatorUtils_CreatingTempSite, zipFileName);

            LOGGER.logp(Level.INFO, CLAZZ_NAME, "extractSiteXMLFromZipFile",
                    message);

            zipInputStream = zipFile.getInputStream(zipEntry);

            LOGGER.logp(Level.FINEST, CLAZZ_NAME, "extractSiteXMLFromZipFile",
                    "Extracting file: " + zipEntry.getName()); //$NON-NLS-1$

            fileOutputStream = new FileOutputStream(new File(tempDir,
                    zipEntry.getName()));

            byte[] buffer = new byte[1024];

            int n = -1;

            // Copies in 1024-byte chunks until read returns -1.
            while ((n = zipInputStream.read(buffer, 0, 1024)) >= 0) {
                fileOutputStream.write(buffer, 0, n);
            }

            // Close both streams to avoid resource leak
            fileOutputStream.close();
            zipInputStream.close();

            success = true;
        } catch (Exception e) {
            LOGGER.info("\n"); // NON-NLS-1$

            String message = NLS.bind(
                    ValidationToolMessages.ValidatorUtils_ZipFailure, new Object[] {
                            zipFileName, tempDir });

            LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "extractSiteXMLFromZipFile",
                    message, e);

            success = false;
        } finally {

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }

            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                }
            }

            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }
        LOGGER.exiting(CLAZZ_NAME, "extractSiteXMLFromZipFile");
        return success;
    }

    /**
     * Method used to extract the contents of a zipped site into the specified
     * temporary directory.
     * 
     * @param zipFile
     *            The zipped site
     * @param tempDir
     *            The temporary directory into which the zipped site will be
     *            extracted
     * @return A boolean indicating whether this operation succeeded or not
     */
    public static boolean extractZipFile(File zipFile, File tempDir) {

        LOGGER.entering(CLAZZ_NAME, "extractZipFile");

        boolean success = false;

        ZipInputStream zipInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {

            zipInputStream = new ZipInputStream(new FileInputStream(zipFile));

            ZipEntry zipEntry = zipInputStream.getNextEntry();

            LOGGER.info("\n"); // NON-NLS-1$

            String message = NLS.bind(
                    ValidationToolMessages.ValidatorUtils_CreatingTempSite, zipFile.getAbsolutePath());

            LOGGER.logp(Level.INFO, CLAZZ_NAME, "extractZipFile", message);

            while (zipEntry != null) {

                String entryName = zipEntry.getName();

                LOGGER.logp(Level.FINEST, CLAZZ_NAME, "extractZipFile",
                        "Extracting file: " + entryName); //$NON-NLS-1$

                // Every entry, directory or file, is checked before anything is written, so one
                // escaping entry throws, ends the whole extraction with false and leaves earlier
                // entries on disk.
                File entryFile = resolveEntryFile(tempDir, entryName);

                // Zip entry names always use "/" regardless of platform; a name ending in "/" is a
                // directory entry with no data to copy.
                if (entryName.endsWith("/")) {
                    entryFile.mkdirs();
                    zipEntry = zipInputStream.getNextEntry();
                    continue;
                }

                // The parent directory must already exist, which holds when the archive lists
                // directory entries before their files; an existing file at this path is
                // overwritten.
                fileOutputStream = new FileOutputStream(entryFile);

                byte[] buffer = new byte[1024];

                int n = -1;

                // read returns -1 at the end of the current entry, not the end of the archive.
                while ((n = zipInputStream.read(buffer, 0, 1024)) >= 0) {
                    fileOutputStream.write(buffer, 0, n);
                }

                // Close both streams for the next zip entry to avoid resource
                // leak
                fileOutputStream.close();
                // closeEntry moves the stream to the start of the next entry.
                zipInputStream.closeEntry();

                zipEntry = zipInputStream.getNextEntry();
            }

            success = true;
        } catch (Exception e) {

            String message = NLS.bind(
                    ValidationToolMessages.ValidatorUtils_ZipFailure, new Object[] {
                            zipFile.getAbsolutePath(), tempDir.getAbsolutePath() });

            LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "extractZipFile", message, e);

            success = false;
        } finally {

            // These closes only matter when an exception left the current entry's stream open;
            // closing an already closed stream has no effect.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }

            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                }
            }
        }

        LOGGER.exiting(CLAZZ_NAME, "extractZipFile");
        return success;
    }

    /**
     * Resolves a zip entry name against the extraction directory, making sure
     * the resulting file lies within that directory.
     */
    private static File resolveEntryFile(File baseDir, String entryName)
            throws IOException {
        File target = new File(baseDir, entryName);
        // Canonical paths resolve "." and ".." segments and symbolic links, so an entry such as
        // "../evil.jar" under base "/tmp/site" resolves to "/tmp/evil.jar" and fails the prefix
        // test below.
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The trailing separator keeps a sibling such as "/tmp/site2" from passing as inside
        // "/tmp/site"; a base that already ends in one (a filesystem root) is used as is.
        String prefix = basePath.endsWith(File.separator) ? basePath
                : basePath + File.separator;
        // An entry that resolves to the base directory itself, such as "./", is accepted.
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " //$NON-NLS-1$
                    + entryName);
        }
        return target;
    }

    /**
     * Unpacks the given pack200 files into the specified directory.
     * 
     * @param packedFilesDir
     *            The directory in which the unpacked .jar files will reside
     * @param packedFilesList
     *            The list of names of the pack200 (*.pack and/or *.pack.gz) must
     *            be unpackaged
     * @return A boolean indicating whether this operation succeeded or not
     */
    public static boolean unpackPack200Files(File packedFilesDir,
            String[] packedFilesList) {
        LOGGER.entering(CLAZZ_NAME, "unpackPack200Files");

        // Starts true so an empty list counts as success.
        boolean success = true;

        LOGGER.info("\n"); // NON-NLS-1$

        String message = NLS.bind(
                ValidationToolMessages.ValidatorUtils_UnpackingPack200Site, packedFilesDir);

        LOGGER.logp(Level.INFO, CLAZZ_NAME, "unpackPack200Files", message);

        for (int i = 0; i < packedFilesList.length; i++) {

            // Declare them here so we can clean up the resources in the finally
            // block
            FileOutputStream fileOutputStream = null;
            JarOutputStream jarOutputStream = null;
            InputStream fileInputStream = null;

            String fileName = packedFilesList[i];
            // Cuts the name at the first ".pack", e.g. "org.x_1.0.jar.pack.gz" becomes
            // "org.x_1.0.jar". Every name must contain ".pack", which pack200Filter ensures; this
            // runs outside the try, so such a failure would not be logged here.
            String unpackedName = fileName.substring(0, fileName
                    .indexOf(".pack")); //$NON-NLS-1$

            try {

                File file = new File(packedFilesDir, fileName);

                LOGGER.finest("\n"); // NON-NLS-1$

                LOGGER.logp(Level.FINEST, CLAZZ_NAME, "unpackPack200Files",
                        "Extracting compressed file: " + fileName + " to " //$NON-NLS-1$ //$NON-NLS-2$
                                + unpackedName);

                fileInputStream = new FileInputStream(file);

                // A ".pack.gz" file is gunzipped on the fly; a plain ".pack" file is read
                // directly.
                if (fileName.endsWith(".gz")) { //$NON-NLS-1$

                    fileInputStream = new GZIPInputStream(fileInputStream);
                }

                fileOutputStream = new FileOutputStream(new File(packedFilesDir,
                        unpackedName));

                jarOutputStream = new JarOutputStream(fileOutputStream);

                Pack200.Unpacker unpacker = Pack200.newUnpacker();

                // Pack200.Unpacker.unpack closes its input but not its output, so the jar stream
                // still has to be closed.
                unpacker.unpack(fileInputStream, jarOutputStream);

                LOGGER.finest("\n"); // NON-NLS-1$

                LOGGER.logp(
                        Level.FINEST,
                        CLAZZ_NAME,
                        "unpackPack200Files", //$NON-NLS-1$
                        "Uncompress from compressed file: " + fileName + " to " //$NON-NLS-1$ //$NON-NLS-2$
                                + unpackedName + " successful"); //$NON-NLS-1$

                // Closing the JarOutputStream writes the jar's central directory; the jar is
                // incomplete until this runs.
                jarOutputStream.close();
            } catch (Exception e) {
                LOGGER.info("\n"); // NON-NLS-1$

                message = NLS.bind(
                        ValidationToolMessages.ValidatorUtils_UnpackFailure, new Object[] {
                                packedFilesDir, fileName });

                LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "unpackPack200Files",
                        message, e);

                // One failed file marks the whole call as failed, but the loop goes on with the
                // remaining files.
                success = false;
            } finally {

                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                    }
                }

                if (jarOutputStream != null) {
                    try {
                        jarOutputStream.close();
                    } catch (IOException e) {
                    }
                }

                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        LOGGER.exiting(CLAZZ_NAME, "unpackPack200Files");

        return success;
    }

    /**
     * Creates, if possible, a temporary site against which this tool will run.
     * 
     * @param tempDirRoot
     *            Temporary, OS specific, directory into which the temporary
     *            site will be created
     * @param timeStamp
     *            The time of the execution of this process which serves as part
     *            of the structure of the temporary site
     * @param site
     *            Last part of the temporary site structure
     * @param updateSite
     *            The update site given by the user as testable
     * @return The newly created temporary site or a null File if this operation
     *         failed
     */
    public static File createTempSiteForUnpack(String tempDirRoot,
            String timeStamp, String site, File updateSite) {
        String methodName = "createTempSiteForUnpack";

        File tempSite = null;
        // An unwritable root returns null without logging. The site is built at
        // tempDirRoot/timeStamp/site.
        if (new File(tempDirRoot).canWrite()) {
            tempSite = new File(tempDirRoot, timeStamp);
            tempSite = new File(tempSite, site);
            tempSite.mkdirs();

            LOGGER.info("\n"); // NON-NLS-1$

            String message = NLS.bind(
                    ValidationToolMessages.ValidatorUtils_CopyingSite, new Object[] {
                            updateSite, tempSite });

            LOGGER.logp(Level.INFO, CLAZZ_NAME, methodName, message);

            // The user's update site is copied first, so the unpacking below only touches the
            // temporary copy.
            if (!copyDirectory(updateSite, tempSite)) {
                return null;
            }
            // Check for pack200/packed files and unpack them if found
            File tempPluginDir = new File(tempSite, "plugins"); //$NON-NLS-1$

            // The copied site must contain a plugins directory; File.list returns null when it
            // doesn't.
            String[] files = tempPluginDir.list(pack200Filter);

            if (files.length == 0) {

                LOGGER.finest("\n"); // NON-NLS-1$

                LOGGER.logp(Level.FINEST, CLAZZ_NAME, methodName,
                        "No pack200 files were found in the update site"); //$NON-NLS-1$
            } else {
                // Unpacked jars are written beside their packed files in the same plugins
                // directory.
                if (!unpackPack200Files(tempPluginDir, files)) {
                    return null;
                }
            }
        }

        return tempSite;
    }

    /**
     * Same as createTempSiteForUnpack, but updateSite is a zipped site that is extracted rather
     * than copied.
     */
    public static File createTempSite(String tempDirRoot, String timeStamp,
            String site, File updateSite) {
        String methodName = "createTempSite";

        File tempSite = null;
        if (new File(tempDirRoot).canWrite()) {
            tempSite = new File(tempDirRoot, timeStamp);
            tempSite = new File(tempSite, site);
            tempSite.mkdirs();

            if (!extractZipFile(updateSite, tempSite)) {
                return null;
            }

            // Check for pack200/packed files and unpack them if found
            File tempPluginDir = new File(tempSite, "plugins"); //$NON-NLS-1$

            String[] files = tempPluginDir.list(pack200Filter);

            if (files.length == 0) {

                LOGGER.finest("\n"); // NON-NLS-1$

                LOGGER.logp(Level.FINEST, CLAZZ_NAME, methodName,
                        "No pack200 files were found in the update site"); //$NON-NLS-1$
            } else {
                if (!unpackPack200Files(tempPluginDir, files)) {
                    return null;
                }
            }
        }

        return tempSite;
    }

    /**
     * Only site.xml is extracted, into tempDirRoot/timeStamp/updates; null means the root is
     * unwritable or the extraction failed.
     */
    public static File createTempSiteXML(String tempDirRoot, String timeStamp,
            File updateSite) {

        File tempSite = null;
        if (new File(tempDirRoot).canWrite()) {
            tempSite = new File(tempDirRoot, timeStamp);
            tempSite = new File(tempSite, "updates"); //$NON-NLS-1$
            tempSite.mkdirs();

            if (!extractSiteXMLFromZipFile(updateSite.getAbsolutePath(),
                    tempSite.getAbsolutePath())) {
                return null;
            }
        }

        return tempSite;
    }

    /**
     * Tries to delete the temporary site created by this tool.
     * 
     * @param tempDirRoot
     *            The temporary site directory
     */
    public static void cleanupTempSite(File tempDirRoot) {
        // A null or already removed directory is a no-op; a failed delete is only logged as a
        // warning.
        if (tempDirRoot != null && tempDirRoot.exists()) {
            if (!deleteDirectory(tempDirRoot)) {

                String message = NLS.bind(
                        ValidationToolMessages.ValidatorUtils_CannotRemoveTempSite, tempDirRoot.getAbsolutePath());

                LOGGER.logp(Level.WARNING, CLAZZ_NAME, "cleanupTempSite",
                        message);
            }
        }
    }

    /**
     * Recursively copies sourceDir (a directory or a single file) to targetDir.
     * 
     * @param sourceDir
     *            The directory to copy from
     * @param targetDir
     *            The directory to copy to
     * @return A boolean, true for success, false for failure
     */
    public static boolean copyDirectory(File sourceDir, File targetDir) {

        boolean success = false;

        // A plain file as source is copied to targetDir as a file of that name, which is how the
        // recursion copies leaf files.
        if (sourceDir.isDirectory()) {
            if (!targetDir.exists()) {
                // For an empty source directory the result is only whether the target directory
                // exists or could be created.
                success = targetDir.mkdirs();
            } else {
                success = true;
            }

            String[] references = sourceDir.list();

            for (int i = 0; i < references.length; i++) {

                // Stops at the first failed child; whatever was already copied stays in place.
                success = copyDirectory(new File(sourceDir, references[i]),
                        new File(targetDir, references[i]));

                if (!success) {
                    return success;
                }
            }
        } else {
            InputStream fileInputStream = null;
            OutputStream fileOutputStream = null;
            try {
                fileInputStream = new FileInputStream(sourceDir);
                // Any existing file at the target path is overwritten.
                fileOutputStream = new FileOutputStream(targetDir);

                byte[] buffer = new byte[1024];

                int n = -1;

                while ((n = fileInputStream.read(buffer, 0, 1024)) >= 0) {
                    fileOutputStream.write(buffer, 0, n);
                }

                fileOutputStream.close();
                fileInputStream.close();

                success = true;
            } catch (Exception e) {
                LOGGER.info("\n"); // NON-NLS-1$

                String message = NLS.bind(
                        ValidationToolMessages.ValidatorUtils_CopyFailure, new Object[] {
                                sourceDir, targetDir });

                LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "copyDirectory",
                        message, e);

                success = false;
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException ioe) {
                    }
                }
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException ioe) {
                    }
                }
            }
        }

        return success;
    }

    /**
     * Deletes a specified temp directory.
     * 
     * @param tempDirRoot
     *            The directory to delete
     * @return A boolean for success or failure
     */
    public static boolean deleteDirectory(File tempDirRoot) {

        // Children are deleted first because File.delete fails on a non-empty directory.
        if (tempDirRoot.exists()) {
            File[] fileList = tempDirRoot.listFiles();

            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    deleteDirectory(fileList[i]);
                } else {
                    fileList[i].delete();
                }
            }
        }

        // Only this delete's result is returned; a child that could not be removed shows up as
        // this call failing.
        return tempDirRoot.delete();
    }
    
    /**
     * With formatResults set each stdout line gets the RESULTS prefix; otherwise the message is
     * printed bare.
     */
    public static void outputWrapper(String message) 
    {
        if (ValidationTool.formatResults)
        {
            // The return keeps the message from being printed a second time without the header.
            outputWrapper(message, OUTPUT_HEADER);
            return;
        }
        outputWrapper(message, "");
    }
    
    public static void warningWrapper(String message) 
    {
        if (ValidationTool.formatResults)
        {
            outputWrapper(message, WARNING_HEADER);
            return;
        }
        outputWrapper(message, "");
    }
    
    /**
     * Same as outputWrapper, but the line goes to standard error with the ERROR prefix.
     */
    public static void errorWrapper(String message) 
    {
        if (ValidationTool.formatResults)
        {
            errorWrapper(message, ERROR_HEADER);
            return;
        }
        errorWrapper(message, "");
    }
    
    public static void outputWrapper(String message, String header) 
    {
        System.out.println(header + message);
    }
    
    public static void errorWrapper(String message, String header) 
    {
        System.err.println(header + message);
    }
}
