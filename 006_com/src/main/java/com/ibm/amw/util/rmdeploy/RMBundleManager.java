package com.ibm.amw.util.rmdeploy;

import com.ibm.amw.rme.InvalidRMDescriptorException;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.RMPackageManager;
import com.ibm.amw.rme.RMTypeAlreadyPresentException;
import com.ibm.amw.rme.RMTypeNotFoundException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.entry.EngineFactory;
import com.ibm.amw.util.Assert;
import com.ibm.amw.util.Pipe;
import com.ibm.amw.util.TextPipe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * This class manages the set of dependencies associated with a Resource Model
 * (installation files, including Resource Model package, resource bundles, and
 * associated components) to the correct installation directories on a given
 * platform.
 * 
 * Instance of this class are obtained using a factory method
 * 
 */

public final class RMBundleManager {
 
  /**
   *Constructor
   */
  private RMBundleManager(EngineFactory factory) {
    String dirRmBundles = null;
    try {
      svc = EngineFactory.getLogUtility();
      dirRmBundles = EngineFactory.getConfigProperty("dir.rmbundles");
    }
    catch (RMEException e) {}
    Assert.that("dir.rmbundles property not set into rme.config.", dirRmBundles != null);
    _anchorDir = dirRmBundles;

    String dirAnchor = null;
    try {
      dirAnchor = EngineFactory.getConfigProperty("dir.anchor");
    }
    catch (RMEException e) {}
    Assert.that("dir.anchor property not set into rme.config.", dirAnchor != null);
    _rmevalDir = dirAnchor;

    svc.entry(2, "RMBundleManager", "RMBundleManager");
    _interp = System.getProperty("ARCH");
    _interp = _interp.toLowerCase();
    Assert.that("ARCH system property not set. It must be set to one of the following values: " +
      "w32-ix86, hpux10, os400, solaris2, linux-ix86, os2-ix86, aix4-r1, linux-s390, zos", _interp != null);

    _rmPackageManager = factory.getRMPackageManager();
    InstallationLogFile.setAnchorDir(_anchorDir);
    SharedFilesTable.setAnchorDir(_anchorDir);

    svc.traceMsg(2,
    "RMBundleManager", "initialize", "anchor-dir=" + _anchorDir + ", interp=" + _interp);

    // algorithm scripts are distributed within a zip file with the following name:
    // "__<architecture>__RMTYPE.zip". NOTE:The RMTYPE value contained in the file
    // name will be validated against the actual RMTYPE of the RM descriptor
    // during installation in order to ensure consistency between filename and
    // descriptor.
    _interpDependentFilePrefix = "__" + _interp + "__";
    _interpDependentFileSuffix = ".zip";

    // map of special paths...
    _classesPath = new String("Classes");
    _scriptsPath = new String("customscripts");
    _msgcatPath = "msgcat" + File.separator;

    _dirsMap = new Hashtable();

    String property = System.getProperty("file.encoding");
    
    if (_interp.equals("zos")) {
      _dirsMap.put("conf", new RMTextFile("Config","ISO8859_1","UTF8",false,false));
      _dirsMap.put("xml", new RMTextFile("Config","ISO8859_1","UTF8",false,true));
      _dirsMap.put("mof", new RMTextFile("Mof","ISO8859_1",property,false,false));
      _dirsMap.put("js", new RMTextFile("Dec","ISO8859_1",property,true,false));
      _dirsMap.put("vba", new RMTextFile("Dec","ISO8859_1",property,true,false));
    }
    else {
      _dirsMap.put("conf", new RMTextFile("Config","US-ASCII",property,false,false));
      _dirsMap.put("xml", new RMTextFile("Config","US-ASCII","UTF-8",false,true));
      _dirsMap.put("mof", new RMTextFile("Mof","US-ASCII",property,false,false));
      _dirsMap.put("js", new RMTextFile("Dec","US-ASCII",property,true,false));
      _dirsMap.put("vba", new RMTextFile("Dec","US-ASCII",property,true,false));
    }

    _dirsMap.put("a", new RMBinaryFile("lib"));
    _dirsMap.put("dll", new RMBinaryFile("lib"));
    _dirsMap.put("so", new RMBinaryFile("lib"));
    _dirsMap.put("cat", new RMBinaryFile("."));
    _dirsMap.put("class", new RMBinaryFile(_classesPath));
    _dirsMap.put("jar", new RMBinaryFile(_classesPath));
    svc.exit(2, "RMBundleManager", "initialize");

  }
 
  /**
   * usage:  The RMBundleManager is obtained as a result of a call to  <code>getInstance</code>.
   * 
   */
  public static synchronized RMBundleManager getInstance(EngineFactory factory) {
    if (_instance == null)
      _instance = new RMBundleManager(factory);
    return(_instance);
  }

  /**
   * <br>
   * Function Summary: This method will check if a resourcemodel of the type
   * given by <code>rmType</code> is installed
   * 
   * @param rmType
   *          the resource model type of the resource model
   * 
   * @return true if such a resource model exists, else false
   * 
   */

  public boolean isRMTypeInstalled(String rmType) {

    Assert.that(_interp != null);
    Assert.that(_anchorDir != null);
    Assert.that(_rmPackageManager != null);

    // We determine that an RM Bundle exists by checking for existence of
    // its installation log file.
    return(new InstallationLogFile(rmType).exists());
  }

  /**
   * <br>
   * Function Summary: This method will register the given resource model as
   * valid and return the RMType for the model.
   * 
   * @param zin
   *          is a ZipInputStream positioned at the rmpkg's opening entry, all
   *          opening entries has been peeked - the caller is responsible for
   *          closing zin
   * 
   * @param replaceFiles
   *          set true to replace old files when conflict, otherwise set false
   * 
   * @return rmtype name, the name of the resource model type
   * 
   * @throws IOException
   *           thrown in the event of an I/O error
   * 
   * @throws RMTypeAlreadyPresentException
   *           thrown in the event that a resource model of this type is already
   *           present
   * 
   * @throws FileExistsException
   *           thrown if an RM file exists and <code>replaceFiles</code> is
   *           false.
   * 
   * @throws SetPermissionsOnFileException
   *           thrown if permissions of a new file cannot be successfully set
   *           to "755".
   * 
   * @throws InvalidRMDescriptorException
   *           thrown if the problem with the structure of the mof.
   * 
   * @throws InvalidRMBundleException
   *           thrown if no interpreter-dependent entry is found.
   * 
   */

  public String installRMType(ZipInputStream zin, boolean replaceFiles)
      throws IOException, RMTypeAlreadyPresentException,
      SetPermissionsOnFileException, InvalidRMDescriptorException,
      InvalidRMBundleException, FileExistsException {

    svc.entry(2, this, "installRMType");

    Assert.that(_interp != null);
    Assert.that(_anchorDir != null);
    Assert.that(_rmPackageManager != null);
    svc.traceMsg(0, "RMBundleManager",
        "installRMType", "replace-files=" + replaceFiles);

    ZipEntry entry = null;
    String rmType = null;
    boolean installed = false;

    //  Search for interpreter-dependent entry.  Scripts are distributed in such an entry.
    while (installed == false && (entry = zin.getNextEntry()) != null) {
      String name = entry.getName();
      svc.traceMsg(0, "RMBundleManager", "installRMType", "Got zip entry: " + name);
      if (matchesInterpDependentFilename(name)) {
        svc.traceMsg(0, "RMBundleManager", "installRMType", "Got interp dependent filename: " + name);
        rmType = getRMTypeFromInterpDependentFilename(name);
        install(rmType, new ZipInputStream(zin), replaceFiles);
        installed = true;
        svc.logCatMsg(-1, this, "installRMType", MRX_BUNDLE_NAME, "ARE1200I", rmType);
      }
      zin.closeEntry();
    }

    if (installed == false) {
      svc.logCatMsg(-3, this, "installRMType", MRX_BUNDLE_NAME, "ARE1201E", rmType);
      throw new InvalidRMBundleException();
    }
    
    svc.exit(2, "RMBundleManager", "installRMType", rmType);
    return(rmType);

  }

  /**
   * <br>
   * Function Summary: This method will delete the given resource model and
   * anything associated strictly with it which is deemed to be restricted to
   * the resource model type.
   * 
   * @param rmType
   *          This string is the name of the resource model type.
   * 
   * @throws IOException
   * 
   * @throws IllegalStateException
   * 
   * @throws RMTypeNotFoundException
   * 
   */

  public void uninstallRMType(String rmType) throws IOException,
      IllegalStateException, RMTypeNotFoundException {

    svc.entry(2, "RMBundleManager", "uninstallRMType");
    Assert.that(_interp != null);
    Assert.that(_anchorDir != null);
    Assert.that(_rmPackageManager != null);

    // try to uninstall it from the RME
    _rmPackageManager.uninstall(rmType);
    // delete associated files
    removeRMBundle(rmType);

    svc.exit(2, "RMBundleManager", "uninstallRMType");
  }

  // delete the files listed in the installation log of the given rm type,
  // keeping the ones that are shared with other resource models
  public void removeRMBundle(String rmType) throws IOException {
    svc.entry(1, "RMBundleManager", "removeRMBundle");
    boolean assoc_removed = false;
    File assocFile = new InstallationLogFile(rmType);
    InstallationLogFileReader reader = null;
    SharedFilesTable sharedTable = null;
    if (assocFile.exists()) {
      try {
        reader = new InstallationLogFileReader(assocFile);
        sharedTable = new SharedFilesTable();
        RMFile rmfile = null;
        while ((rmfile = reader.read()) != null) {
          svc.traceMsg(2, "RMBundleManager", "removeRMBundle", "Deleting RM file: "
              + rmfile.getPath());
          if (sharedTable.removeShare(rmfile.getPath()) < 0) {
            svc.traceMsg(1, "RMBundleManager", "removeRMBundle",
                "File not shared. Remove it.");
            if (rmfile.delete() == false) {
              svc.traceMsg(1, "RMBundleManager", "removeRMBundle",
                  "Unable to delete RM file: " + rmfile.getPath());
            }
          }
          else {
            svc.traceMsg(1, "RMBundleManager", "removeRMBundle",
                "File " + rmfile.getPath() + " is shared among resource models. It will not be removed");
          }
        }
        assoc_removed = true;
      }
      catch (ClassNotFoundException ce) {
        svc.logCatMsg(-3, this, "removeRMBundle", MRX_BUNDLE_NAME, "ARE1207E", rmType,
            assocFile.getPath());
        svc.traceException("RMBundleManager", "removeRMBundle", "Installation log file '" + assocFile.getPath()
            + "' is corrupted. Resource model's files cannot be removed.", ce);
        throw new IOException("ClassNotFoundException got reading installation log file. It is corrupted!!!");
      }
      finally {
        if (reader != null) {
          try {
            reader.close();
          }
          catch (IOException e) {
            svc.traceException("RMBundleManager", "removeRMBundle", "Unable to close installation log file '" + assocFile.getPath() + "'. Resource model's installation file could not be removed.", e);
          }
          if (assoc_removed) {
            if (assocFile.delete() == false) {
              svc.traceMsg(1, "RMBundleManager", "removeRMBundle", "Unable to delete installation log file " + assocFile.getPath());
            }
            sharedTable.commitChanges();
            svc.logCatMsg(-1, this, "removeRMBundle", MRX_BUNDLE_NAME, "ARE1206I", rmType);
          }
        }
      }
    }
    else {
      svc.logCatMsg(-3, this, "removeRMBundle", MRX_BUNDLE_NAME, "ARE1208E", rmType);
      svc.traceMsg(1, "RMBundleManager", "removeRMBundle", "Unable to found installation log file: " + assocFile.getPath() + ". Resource model's files cannot be removed.");
    }
    svc.exit(2, "RMBundleManager", "removeRMBundle");
  }

  /**
   * <br>
   * This method will get the NLS file that does not contain Java/C specific
   * resource bundles as a catalog file from the inputstream and write it to a
   * catalog file under a given locale.
   * 
   * @param rmtype
   *          the name of the rm type
   * 
   * @param catName
   *          the name of the catalog file
   * 
   * @param is
   *          the inputstream points to the begin of a nls catalog file and end
   *          with the end of the file
   * 
   * @param loc
   *          the locale of the registry file
   * 
   * @param replace
   *          the boolean replace value
   * 
   * @throws RMTypeNotFoundException
   *           if the given rmtype is not installed
   * 
   * @throws FileExistsException
   *           if the catalog file already exists and the replace value is false
   * 
   * @throws FileNotFoundException
   *           if cannot find the corresponding catalog file path
   * 
   * @throws IOException
   *           if I/O failure
   * 
   * @throws SetPermissionsOnFileException
   *           
   */

  public void installNLSResourceAsCatalogFile(String rmtype, String catName,
      InputStream is, String loc, boolean replace)
      throws RMTypeNotFoundException, FileExistsException,
      FileNotFoundException, IOException, SetPermissionsOnFileException {
    svc.entry(2, "RMBundleManager",
        "installNLSResourceAsCatalogFile");

    if (isRMTypeInstalled(rmtype) == false) {
      svc.logCatMsg(-2, this, "installNLSResourceAsCatalogFile",
        MRX_BUNDLE_NAME, "ARE1209W", rmtype);
      throw new RMTypeNotFoundException("Resource model '" + rmtype + "' not installed");
    }

    // get the RMFile for this entry
    String path = _msgcatPath + loc + File.separator + catName;
    RMFile rmfile = getDestinationFile(path);
    svc.traceMsg(0, "RMBundleManager",
        "installNLSResourceAsCatalogFile", "Got rmfile: " + rmfile.toString());

    // use it to read/write the NLS catalog file
    updateRMFile(rmtype, is, rmfile, replace);
    svc.logCatMsg(-1, this, "installNLSResourceAsJavaResourceBundle",
      MRX_BUNDLE_NAME, "ARE1212I", rmtype);
    svc.exit(2, "RMBundleManager",
        "installNLSResourceAsCatalogFile");

  }

  /**
   * <b>Function Summary: This method will install a file corresponding to
   * (possibly) multiple resource bundles for a registered
   * resource model. For an example,a file may contain<br>
   * class org.foo.resourcebundle.a extends java.util.ListResourceBundle<br>
   * class org.foo.resourcebundle.b extends java.util.ListResourceBundle<br>
   * class org.foo.resourcebundle.c extends java.util.ListResourceBundle<br>
   * class org.foo.resourcebundle.d extends java.util.ListResourceBundle<br>
   * In this example,a "class org.foo.resourcebundle.a" is a resource bundle
   * class. However, this method does not distinguish resource bundles for
   * individual classes; it merely installs the file in the appropriate
   * resourcebundle directory (message catalog directory, Java class path, etc.)
   * on this platform given by <b>path</b>.</b>
   * 
   * <br>
   * This method will install the file <code>path</code> which contains the
   * resourcebundle <code>is</code>.
   * 
   * @param rmtype
   *          identify the resourcemodel type of the requested resourcebundle.
   * 
   * @param path
   *          this path is the location of the resource bundle whithin the zip
   *          file
   * 
   * @param is
   *          the input stream pointing to the begin of the resource bundle and
   *          end with the end of the resource bundle
   * 
   * @param replace
   *          supply true to replace old files when conflict, otherwise supplay
   *          false
   * 
   * 
   * @throws RMTypeNotFoundException
   * 
   * @throws FileExistsException
   * 
   * @throws FileNotFoundException
   * 
   * @throws IOException
   * 
   * @throws SetPermissionsOnFileException
   */

  public void installNLSResourceAsJavaResourceBundle(String rmtype,
        String path, InputStream is, boolean replace)
      throws RMTypeNotFoundException, FileExistsException,
      FileNotFoundException, SetPermissionsOnFileException, IOException {
    svc.entry(2, this,
        "installNLSResourceAsJavaResourceBundle");

    if (isRMTypeInstalled(rmtype) == false) {
      svc.logCatMsg(-2, this, "installNLSResourceAsCatalogFile",
        MRX_BUNDLE_NAME, "ARE1209W", rmtype);
      throw new RMTypeNotFoundException("Resource model '" + rmtype + "' not installed");
    }

    // get the RMFile for this path
    RMFile rmfile = getDestinationFile(path);

    svc.traceMsg(0, this,
        "installNLSResourceAsJavaResourceBundle",
        "Got rmfile: " + rmfile.toString());

    // use it to read/write the resource bundle file
    updateRMFile(rmtype, is, rmfile, replace);

    svc.logCatMsg(-1, this, "installNLSResourceAsJavaResourceBundle",
      MRX_BUNDLE_NAME, "ARE1212I", rmtype);

    svc.exit(2, this,
        "installNLSResourceAsJavaResourceBundle");

  }

  // update the old rmfile or create a new rmfile
  private void updateRMFile(String rmtype, InputStream is, RMFile rmfile,
      boolean replace) throws FileExistsException, FileNotFoundException,
      IOException, SetPermissionsOnFileException {
    svc.entry(2, "RMBundleManager", "updateRMFile");

    boolean exist = rmfile.exists();
    if (exist && replace == false) {
      svc.logCatMsg(-2, this, "updateRMFile", MRX_BUNDLE_NAME,
        "ARE1210W", rmtype, rmfile.getPath());
      throw new FileExistsException("Rm file '" + rmfile.getPath() + "' already exists.");
    }
    else {
      InstallationLogFileWriter logWriter = null;
      boolean succeeded = false;
      InstallationLogFile assocFile = null;
      SharedFilesTable sharedTable = null;
      try {
        if (exist) {
          sharedTable = new SharedFilesTable();
        }
        writeRMFile(is, rmfile);        
        assocFile = new InstallationLogFile(rmtype);
        assocFile.doBackup();
        logWriter = new InstallationLogFileWriter(assocFile, true);
        logWriter.write(rmfile);
        
        if (exist) {
          sharedTable.addShare(rmfile.getPath());
          sharedTable.commitChanges();
          sharedTable = null;
        }
        succeeded = true;
      }
      finally {
        if (logWriter != null) {
          try {
            logWriter.close();
          }
          catch (IOException e) {}
        }
        if (succeeded == false) {
          rmfile.delete();
          if (assocFile != null) {
            assocFile.restoreBackup();
          }
          svc.logCatMsg(-3, this, "updateRMFile", MRX_BUNDLE_NAME, "ARE1211E", rmtype);
        }
        else {
          assocFile.removeBackup();
        }
      }
    }
    svc.exit(2, "RMBundleManager", "updateRMFile");
    
  }

  // return a RMFile for a given path
  private RMFile getDestinationFile(String path) {
    String dpath = _anchorDir;
    String fpath = null;
    RMFile rmfile = null;
    String parent = new File(path).getParent();
    if (parent != null && !parent.startsWith(_msgcatPath)) {
      // entries below a subdirectory (other than the NLS path) go to the classes path
      dpath += File.separator + _classesPath;
      rmfile = new RMBinaryFile();
    }
    else {
      // first check if this should be some custom path
      String extension = FileUtils.getFileExtension(path);
      RMFile infoEntry = (RMFile) _dirsMap.get(extension);
      if (infoEntry != null) {
        dpath += File.separator + infoEntry.getPath();
        rmfile = (RMFile) infoEntry.clone();
      }
      // else this must belong to the custom scripts directory of the resource model
      else {
        dpath += File.separator + _scriptsPath;
        if (_interp.equals("zos")) {
          rmfile = new RMTextFile("","ISO8859_1",System.getProperty("file.encoding"), false, false);
        }
        else {
          rmfile = new RMTextFile("","US-ASCII",System.getProperty("file.encoding"), false, false);
        }      
      }
    }

    fpath = dpath + File.separator + path;

    // make sure the file stays below its destination directory
    File fpathFile = new File(fpath);
    if (isInsideDir(new File(dpath), fpathFile) == false) {
      throw new IllegalArgumentException("Path '" + path + "' is outside of directory '" + dpath + "'");
    }

    // make sure the parent exits
    File parentFile = fpathFile.getParentFile();
    if (parentFile.exists() == false) {
      parentFile.mkdirs();
    }
    rmfile.setPath(fpath);
    
    return(rmfile);
    
  }

  // tell whether the given file lies below the given directory
  private static boolean isInsideDir(File dir, File file) {
    try {
      String base = dir.getCanonicalPath();
      if (base.endsWith(File.separator) == false) {
        base += File.separator;
      }
      return file.getCanonicalPath().startsWith(base);
    }
    catch (IOException e) {
      return false;
    }
  }

  // this method will write a rmfile from the inputstream
  private void writeRMFile(InputStream is, RMFile rmfile)
      throws SetPermissionsOnFileException, FileNotFoundException, IOException {
    FileOutputStream fOutputStream = null;
    try {
      fOutputStream = new FileOutputStream(rmfile.getPath());
   
      if (rmfile.isBinary()) {
        Pipe pipe = new Pipe(is, fOutputStream);
        pipe.run();
      }
      else {
        TextPipe tpipe = new TextPipe(is, fOutputStream, rmfile.getReadEncoding(), rmfile.getWriteEncoding());
        tpipe.run();
      }
      fOutputStream.close();
      if (File.separatorChar == '/' && !new String(System.getProperty("os.name")).toLowerCase().equals("os/400")) {
        try {
          FileUtils.setPermissions(rmfile.getPath(), "755");
        }
        catch (Exception e) {
          svc.logCatMsg(-3, this, "writeRMFile", MRX_BUNDLE_NAME, "ARE1212E",
            rmfile.getPath());
          throw new SetPermissionsOnFileException("Cannot set permssions on file '" + rmfile.getPath() + "'");
        }
      }
    }
    finally {
      if (fOutputStream != null) {
        try {
          fOutputStream.close();
        }
        catch (IOException e) {}
      }
    }
  }

  // this method is the helper method of installRMType
  private void install(String rmtype, ZipInputStream zin, boolean replaceFiles)
      throws RMTypeAlreadyPresentException, IOException,
      SetPermissionsOnFileException, InvalidRMDescriptorException,
      FileExistsException, InvalidRMBundleException {
    svc.entry(2, "RMBundleManager", "install");

    File mof = null, script = null;
    String rmTypeInstalled = null;

    File shared_xsd_dir = new File(_rmevalDir + File.separatorChar + "m12" + File.separatorChar + "shared");
    if (shared_xsd_dir.exists()) {
      if (shared_xsd_dir.isDirectory()) {
        svc.traceMsg(0, "RMBundleManager", "install", "OK: '" + shared_xsd_dir.toString() + "' exists and is a Directory");
      }
      else {
        svc.traceMsg(0, "RMBundleManager", "install", "ERROR: '" + shared_xsd_dir.toString() + "' exists, but is NOT a Directory");
        throw new IOException(shared_xsd_dir.toString() + "' exists, but is NOT a Directory");
      }
    }
    else {
      svc.traceMsg(0, "RMBundleManager", "install", "NOTE: '" + shared_xsd_dir.toString() + "' DOES NOT exist - create it.");
      File test_dir_file = new File(_rmevalDir + File.separatorChar + "m12" + File.separatorChar + "shared");
      if (test_dir_file.mkdirs()) {
        svc.traceMsg(0, "RMBundleManager", "install", "mkdirs for '" + shared_xsd_dir.toString() + "' was successful.");
      }
      else {
        svc.traceMsg(0, "RMBundleManager", "install", "ERROR: mkdirs for '" + shared_xsd_dir.toString() + "' failed.");
        throw new IOException("mkdirs for '" + shared_xsd_dir.toString() + "' failed.");
      }
    }

    InstallationLogFileWriter installationWriter;
    boolean success = false;
    SharedFilesTable table = null;
    try {
      installationWriter = new InstallationLogFileWriter(InstallationLogFile
          .create(rmtype));
    }
    catch (FileExistsException fe) {
      svc.logCatMsg(-2, this, "install",
        MRX_BUNDLE_NAME, "ARE1202W", rmtype);
      throw new RMTypeAlreadyPresentException(rmtype);
    }

    try {
      ZipEntry entry = null;

      while ((entry = zin.getNextEntry()) != null) {

        if (entry.isDirectory() == false) {
          String name = entry.getName();

          // get the RMFile for this entry
          RMFile rmfile = getDestinationFile(name);
          svc.traceMsg(0, "RMBundleManager", "install", "Got entry '" + name + "'. RMFile is: " + rmfile.toString());

          boolean exist = rmfile.exists();
          if (exist && replaceFiles == false) {
            svc.logCatMsg(-3, this, "install",
              MRX_BUNDLE_NAME, "ARE1203E", rmtype, rmfile.getPath());
            throw new FileExistsException("Resource model file '" + rmfile.getPath() + "' already exists.");
          }

          installationWriter.write(rmfile);
          if (exist) {
            if (table == null) {
              table = new SharedFilesTable();
            }
            table.addShare(rmfile.getPath());
          }

          writeRMFile(zin, rmfile);

          if (rmfile.isDecScript()) {
            script = new File(rmfile.getPath());
          }
          else if (rmfile.isDescriptor()) {

            // Before sending the mof to the RME, we must make sure that the
            // schema-location (Main.xsd) points to the RME schemas directory.
            FileInputStream inStr = null;
            FileOutputStream outStr = null;
            String lookFor = null;
            String substitute = null;
            StringBuffer buf = null;
            int ch;

            svc.traceMsg(0, "RMBundleManager", "install", "Processing Descriptor: " + rmfile.getPath());
            // Resource Model may contain several MOF files. Currently we handle
            // only the one which comprises the RM. The following statement
            // just assigns the mof variable the latest mof found in the
            // distribution package.
            mof = new File(rmfile.getPath());

            lookFor = new String("Main.xsd");

            substitute = new String(_rmevalDir + File.separatorChar + "RME" + File.separatorChar + "schemas"
                + File.separatorChar);

            buf = new StringBuffer();

            //start reading from file
            inStr = new FileInputStream(rmfile.getPath());

            //Create a empty string buffer and append the '.mof' file contents to it.
            while ((ch = inStr.read()) > -1) {
              buf.append((char) ch);
            }
            inStr.close();

            //Delete the .mof file.
            mof.delete();
            mof.createNewFile();

            // Check to see if the schema location is specified for this .mof file.
            int xsdIndx;
            xsdIndx = (buf.toString()).indexOf(lookFor, 0);
            if (xsdIndx > -1) {
              //Now insert the substitute string at this index location.
              buf.insert(xsdIndx, substitute);

              //Now create a output stream and write the string buffer contents to it.
              outStr = new FileOutputStream(mof);

              for (int j = 0, len1 = buf.length(); j < len1; j++)
                outStr.write(buf.charAt(j));

              outStr.close();
            }
            else {
              svc.traceMsg(0, "RMBundleManager", "install", "WARNING while Processing Descriptor file: " + rmfile.getPath() + ", did not find schemaLocation (Main.xsd) specification.  Try to add the specification" );
            
              lookFor = new String("xmlns");

              StringBuffer schemaLocation = new StringBuffer("xsi:schemaLocation=");
              schemaLocation.append('\"');
              schemaLocation.append("http://www.rme.example/Schemas ");
              schemaLocation.append(substitute);
              schemaLocation.append("Main.xsd");
              schemaLocation.append('\"');
              schemaLocation.append(' ');
              schemaLocation.append(' ');

              //Check to see if the namespace is specified for this .mof file.
              xsdIndx = (buf.toString()).indexOf(lookFor, 0);
              if (xsdIndx > -1) {
                //Now insert the substitute string at this index location.
                buf.insert(xsdIndx, schemaLocation);

                //Now create a output stream and write the string buffer
                //contents to it.
                outStr = new FileOutputStream(mof);

                for (int j = 0, len1 = buf.length(); j < len1; j++)
                  outStr.write(buf.charAt(j));

                outStr.close();
                svc.traceMsg(0, "RMBundleManager", "install", "Processed Descriptor file: " + rmfile.getPath() + ", inserted the schemaLocation (Main.xsd) specification." );
              }
              else {
                System.out.println ("RMBundleManager: ERROR Processing Descriptor file: " + rmfile.getPath() + ", cannot find appropriate location to insert the schemaLocation (Main.xsd) specification." );
                // write the descriptor back unchanged
                outStr = new FileOutputStream(mof);
                for (int j = 0, len1 = buf.length(); j < len1; j++)
                  outStr.write(buf.charAt(j));
                outStr.close();
              }
            }
          }
          if (name.endsWith(".jar")) {
            svc.traceMsg(0, "RMBundleManager", "install", "Processing Jar file: " + rmfile.getPath());
            File temp_jar = new File(rmfile.getPath());

            if ((new File(temp_jar.getParent())).mkdir()) {
              svc.traceMsg(0, "RMBundleManager", "install", "Created path for Jar file: " + temp_jar.getPath());
            }
            File temp_file = null;
            FileInputStream fIStream = null;
            FileOutputStream fOStream = null;
            byte[] fContents = null;
            int bytesRead = 0;

            fContents = new byte[1024];
            try {
              fIStream = new FileInputStream(rmfile.getPath());

              // copy the jar into the shared directory as well
              String fMsgcatPath = new String(shared_xsd_dir.getPath() + File.separatorChar + name);
              temp_file = new File(fMsgcatPath);
              if ((new File(temp_file.getParent())).mkdir()) {
                svc.traceMsg(0, "RMBundleManager", "install", "Created path for Jar file: " + temp_file.getPath());
              }
              fOStream = new FileOutputStream(fMsgcatPath);

              while ((bytesRead = fIStream.read(fContents)) != -1)
                fOStream.write(fContents, 0, bytesRead);
              fIStream.close();
              fOStream.close();
            } // end try
            catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
        zin.closeEntry();
      }

      // both the descriptor and the decision algorithm script are required
      if (mof == null || script == null) {
        svc.logCatMsg(-3, this, "install", MRX_BUNDLE_NAME, "ARE1204E", rmtype);
        throw new InvalidRMBundleException(
            "Descriptor and(or) decision algorithm file not found");
      }

      rmTypeInstalled = _rmPackageManager.install(mof, script);
      if (rmTypeInstalled.equals(rmtype) == false) {
        try {
          _rmPackageManager.uninstall(rmTypeInstalled);
        }
        catch (Exception e) {
          svc.traceException("RMBundleManager", "install", "Cannot uninstall RMType from RME: " + rmTypeInstalled, e);
        }
        svc.logCatMsg(-3, this, "install", MRX_BUNDLE_NAME, "ARE1205E", rmtype);
        throw new InvalidRMBundleException("Ambigous Resource Model Type name: RME returned '" + rmTypeInstalled +
            "' while installing '" + rmtype + "'");
      }

      success = true;
    }
    catch (Exception e) {
        System.out.println ("RMBundleManager::install(): Exception ... " + e.getMessage() );           
        svc.traceException("RMBundleManager", "install", "trouble", e);
        throw e;
    }
    finally {
      installationWriter.close();
      if (table != null) {
        try {
          table.commitChanges();
        }
        catch (Exception e) {
          svc.traceException("RMBundleManager", "install", "Cannot commit changes to the shared files table. Attempt to undo anyway", e);
        }
      }
      if (success == false) {
        try {
          svc.traceMsg(0, "RMBundleManager", "install",
            "Installation failed. Cleanup deployed files.");
          removeRMBundle(rmtype);
        }
        catch (Exception e) {
          svc.traceMsg(0, "RMBundleManager", "install",
            "Cannot cleanup deployed files.");
        }
      }
    }

    svc.exit(2, "RMBundleManager", "install");
  }

  public String[] listRMTypes() {
    return InstallationLogFile.listRMTypes();
  }

  /**
   * Does given filename match a condition indicating a interpreter-specific file?
   * 
   * @param name possibly a zip entry containing an interpreter-specific file
   * @return <code>true</code> if name matches
   */
  private boolean matchesInterpDependentFilename(String name) {
    return (name.startsWith(_interpDependentFilePrefix) && name.endsWith(_interpDependentFileSuffix));
  }

  /**
   * Get RM Type given an interpreter dependent file name.
   * 
   * @param name bundle file name
   * @return RM Type
   */
  private String getRMTypeFromInterpDependentFilename(String name) {
    return name.substring(_interpDependentFilePrefix.length(), name.length() - _interpDependentFileSuffix.length());
  }

  private Hashtable _dirsMap;

  private String _interp, _anchorDir, _rmevalDir;

  private RMPackageManager _rmPackageManager;

  private static RMBundleManager _instance = null;

  private String _classesPath, _scriptsPath, _msgcatPath;

  private String _interpDependentFilePrefix;
  private String _interpDependentFileSuffix;
  private Serviceability svc;
  private static final String MRX_BUNDLE_NAME = "com.ibm.amw.util.rmdeploy.RmDeployMessages";
}
