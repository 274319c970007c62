package com.ibm.amw.rme.impl;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.InvalidRMDescriptorException;
import com.ibm.amw.rme.MalformedRMPackageException;
import com.ibm.amw.rme.impl.rmspec.DescriptorParser;
import com.ibm.amw.rme.impl.rmspec.RMSpec;
import com.ibm.amw.rme.impl.util.FileServices;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import org.xml.sax.SAXException;

/**
 * Utility class for installing RM packages.
 */
public class RMPackageInstaller {

  // Temporary descriptor file
  private File tmpDescriptorFile;
  // Descriptor file name
  private String descriptorName;
  // Decision script file name
  private String decScriptName;
  // Descriptor file
  private File descriptorFile;
  // Decision script file
  private File decScriptFile;
  // RM type
  private String rmType;
  // File service utility
  private FileServices fileServices;
  // Descriptor parser
  private DescriptorParser descriptorParser;
  // Zip stream
  private ZipInputStream zipStream;
  // Current zip entry
  private ZipEntry currentZipEntry;
  
  /**
   * Constructs a package installer for the specified zip input stream. The descriptor file is
   * assumed to be the first file within the zip stream.
   *
   * @param   zipStream The zip input stream
   *
   * @throws  MalformedRMPackageException If the zip file is not consistent to an RM package format.
   * @throws  IOException If an I/O error occurs.
   *
   */
  public RMPackageInstaller(ZipInputStream zipStream) throws MalformedRMPackageException, IOException {

    // this() sets up the parser and file services and leaves zipStream null; setting it here is
    // what makes install() take the zip path.
    this();
    this.zipStream = zipStream;

    try {
      // The first entry must be the descriptor. Zip format errors are reported as a malformed
      // package.
      currentZipEntry = zipStream.getNextEntry();
    } catch (ZipException e) {
      throw new MalformedRMPackageException(e);
    }

    if (currentZipEntry == null) {
      throw new MalformedRMPackageException("Empty package");
    } else if (currentZipEntry.isDirectory()) {
      throw new MalformedRMPackageException("Invalid descriptor (it is not a regular file)");
    } else if (currentZipEntry.getSize() == 0) {
      throw new MalformedRMPackageException("Invalid descriptor (it is empty)");
    }

    descriptorName = currentZipEntry.getName();
    // The descriptor is buffered in a temp file because the zip stream can be read only once. It
    // must be parsed now but written under the installation root later, in install().
    tmpDescriptorFile = getTmpFile();
    tmpDescriptorFile.deleteOnExit();
    fileServices.copyStreamToFile(zipStream, tmpDescriptorFile);

    try {
      zipStream.closeEntry();
      // This leaves currentZipEntry on the first entry after the descriptor, or null if the
      // package holds only the descriptor; installZip resumes from here.
      currentZipEntry = zipStream.getNextEntry();
    } catch (ZipException e) {
      tmpDescriptorFile.delete();
      throw new MalformedRMPackageException(e);
    } catch (IOException e) {
      tmpDescriptorFile.delete();
      throw e;
    }

    RMSpec rmSpec;
    FileInputStream inStream = new FileInputStream(tmpDescriptorFile);

    try {
      // The descriptor is parsed with a null id because no RM instance exists yet; only its type
      // is kept.
      rmSpec = descriptorParser.parse(null, inStream);
    } catch (SAXException e) {
      tmpDescriptorFile.delete();
      throw new MalformedRMPackageException(e);
    } catch (IOException e) {
      tmpDescriptorFile.delete();
      throw e;
    } finally {
      // The stream is closed on every path; on success the temp file itself stays until
      // installZip deletes it.
      inStream.close();
    }

    rmType = rmSpec.getType();
  }

  /**
   * Constructs a package installer for the specified files.
   *
   * @param   descriptorFile The RM descriptor file.
   * @param   decScriptFile The RM decision script file.
   *
   * @throws  InvalidRMDescriptorException If the descriptor file is not consistent to the RM descriptor format.
   * @throws  IOException If an I/O error occurs.
   *
   */
  public RMPackageInstaller(File descriptorFile, File decScriptFile) throws InvalidRMDescriptorException, IOException {

    this();
    // Opening the file first means a missing descriptor fails before any field is set. The
    // decision script is only named, never opened or parsed.
    FileInputStream inStream = new FileInputStream(descriptorFile);

    this.descriptorFile = descriptorFile;
    this.decScriptFile = decScriptFile;
    descriptorName = descriptorFile.getName();
    decScriptName = decScriptFile.getName();

    RMSpec rmSpec;

    try {
      rmSpec = descriptorParser.parse(null, inStream);
    } catch (SAXException e) {
      throw new InvalidRMDescriptorException(e);
    } finally {
      inStream.close();
    }

    rmType = rmSpec.getType();
  }

  public String getDescriptorName() {
    return descriptorName;
  }

  public String getRMType() {
    return rmType;
  }

  /**
   * Installs the RM package at the specified location.
   *
   * @param   installationRoot The location where the package is installed into
   *
   * @throws  MalformedRMPackageException If the zip file is not consistent to an RM package format.
   * @throws  IOException If an I/O error occurs.
   *
   */
  public void install(File installationRoot) throws MalformedRMPackageException, IOException {

    // zipStream is non-null only when the zip constructor was used.
    if (zipStream != null)
      installZip(installationRoot);
    else
      installFiles(installationRoot);
  }

  //----------------------------------------------------------------------------
  // Private methods
  //----------------------------------------------------------------------------

  private RMPackageInstaller() {

    try {
      descriptorParser = DescriptorParser.getInstance();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    fileServices = FileServices.getInstance();
    zipStream = null;
  }

  private void installZip(File installationRoot) throws MalformedRMPackageException, IOException {

    // Entries must be written inside the installation root
    String rootPath = installationRoot.getCanonicalPath() + File.separator;

    // Copy (move) the descriptor file to final location, notice that the name of the file stays
    // the same as in the zip file
    File newFile = new File(installationRoot, descriptorName);
    // The descriptor name is checked like every other entry; on rejection the temp file is removed
    // first.
    if (!newFile.getCanonicalPath().startsWith(rootPath)) {
      tmpDescriptorFile.delete();
      throw new MalformedRMPackageException("Invalid entry name " + descriptorName);
    }
    fileServices.copyFile(tmpDescriptorFile, newFile);
    tmpDescriptorFile.delete();

    // Copy the decision script and any other optional file in the package
    while(currentZipEntry != null) {
      // Directory entries write nothing; the parent directories of file entries are created on
      // demand below.
      if(currentZipEntry.isDirectory()) {
        // Directory entries are skipped
        try {
          zipStream.closeEntry();
          currentZipEntry = zipStream.getNextEntry();
        } catch (ZipException e) {
          throw new MalformedRMPackageException(e);
        }
      } else {
        // Build the target file under the installation root
        String name = currentZipEntry.getName();

        newFile = new File(installationRoot, name);

        // Reject entries that would be written outside the installation root
        if (!newFile.getCanonicalPath().startsWith(rootPath))
          throw new MalformedRMPackageException("Invalid entry name " + name);

        File dir = new File(getDirName(newFile));

        if (!(dir.exists()) && !(dir.mkdirs()))
          throw new FileNotFoundException("Cannot create directory " + dir);

        try {
          // The entry is copied from the stream's current position; closeEntry must precede
          // getNextEntry to move to the next entry.
          fileServices.copyStreamToFile(zipStream, newFile);
          zipStream.closeEntry();
          currentZipEntry = zipStream.getNextEntry();
        } catch (ZipException e) {
          throw new MalformedRMPackageException(e);
        }
      }
    }
  }

  private void installFiles(File installationRoot) throws IOException {

    // Copy the descriptor file to final location, notice that the name of the file stays
    // the same as the original file
    File newFile = new File(installationRoot, descriptorName);
    fileServices.copyFile(descriptorFile, newFile);

    // Copy the decision script file to final location, notice that the name of the file stays
    // the same as the original file
    newFile = new File(installationRoot, decScriptName);
    fileServices.copyFile(decScriptFile, newFile);
  }

  /**
   * This returns the canonical parent path; for example, /opt/rm/scripts/a.sh gives
   * /opt/rm/scripts. It returns "" if the path has no separator.
   */
  private static String getDirName(File file) throws IOException {

    String fullPath = file.getCanonicalPath();

    int pos = fullPath.lastIndexOf(File.separator);

    if (pos != -1)
      return fullPath.substring(0, pos);

    return "";
  }

  private File getTmpFile() throws FileNotFoundException {

    // The file is created in the working directory, and its name varies with the current
    // millisecond. Failure to create it is reported as FileNotFoundException.
    File file = new File("tmpDescriptor" + System.currentTimeMillis());

    if (!fileServices.createNewFile(file, true))
      throw new FileNotFoundException("Cannot create descriptor temp file");

    return file;
  }

  private static final String COPYRIGHT = Copyright.str;
}
