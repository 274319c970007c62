package com.ibm.amw.util.rmdeploy;

import com.ibm.amw.util.Pipe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * An object representing a file in the installation directory for an
 * amw
 */
class InstallationLogFile extends java.io.File
{
  // The anchor directory
  private static String _anchorDir = null;

  // The extension for a backup file
  private static final String _backupExtension = ".backup";

  /**
   * Must run before any constructor or static method here. Until then _anchorDir is null and
   * listRMTypes fails. Logs live in <dir>/.installed, which is created along with any missing
   * parents.
   */
  public static void setAnchorDir(String dir)
  {
    _anchorDir = 
      new StringBuffer().append(dir).append(File.separator).append(".installed").toString();
    new File(_anchorDir).mkdirs();
  }

  public InstallationLogFile(String rmType)
  {
    // The RM type is escaped, so a type containing '/' or another mapped character stays a single
    // file in the anchor directory.
    super(_anchorDir, FileUtils.anyStringToFilename(rmType));
  }

  /**
   * Create an amw installation log file.
   *
   * @param rmType the RM type to create an installation log file for
   */
  public static File create(String rmType)
    throws FileExistsException, java.io.IOException
  {
    File log = new InstallationLogFile(rmType);
    // createNewFile checks and creates in one step, so only one install of the same RM type gets
    // the log.
    if (!log.createNewFile())
      throw new FileExistsException(
        new StringBuffer()
          .append("Install log file '").append(log.getName()).append("' exists")
          .toString());
    return log;
  }

  /**
   * List all of the RM types an installation log file has been created for
   */
  public static String[] listRMTypes()
  {
    File anchor = new File(_anchorDir);
    // list() returns null if the anchor directory is missing or unreadable. Every entry, backups
    // included, is decoded as an RM type.
    String[] rmtypes = anchor.list();

    for (int n=0; n<rmtypes.length; ++n)
      rmtypes[n] = FileUtils.filenameToAnyString(rmtypes[n]);

    return rmtypes;
  }

  /**
   * Backup this installation log file
   */
  public void doBackup()
    throws java.io.FileNotFoundException, java.io.IOException
  {
    // The backup sits beside the log as <log>.backup and overwrites any earlier backup.
    String backupName = new StringBuffer().append(getPath()).append(_backupExtension).toString();
    FileInputStream source = new FileInputStream(getPath());
    try {
      FileOutputStream backup = new FileOutputStream(backupName);
      try {
        (new Pipe(source, backup)).doit();
      } finally {
        backup.close();
      }
    } finally {
      source.close();
    }
  }

  /**
   * Restore this installation log file from a backup
   */
  public void restoreBackup()
    throws java.io.FileNotFoundException, java.io.IOException
  {
    // The backup is opened before the log is truncated. If the backup is missing,
    // FileNotFoundException leaves the log untouched.
    File backupFile = new File(new StringBuffer().append(getPath()).append(_backupExtension).toString());
    FileInputStream backup = new FileInputStream(backupFile);
    try {
      FileOutputStream target = new FileOutputStream(getPath());
      try {
        (new Pipe(backup, target)).doit();
      } finally {
        target.close();
      }
    } finally {
      backup.close();
    }
    backupFile.delete();
  }

  /**
   * Remove the backup file associated with this installation log file
   */
  public void removeBackup()
  {
    File backupFile = new File(new StringBuffer().append(getPath()).append(_backupExtension).toString());
    backupFile.delete();
  }
}
