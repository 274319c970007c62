/*
 * Rebuilds a target directory by applying a tree diff archive (a ZIP) to a source directory. The
 * command-line entry parses the arguments, builds a patcher from the factory and calls the
 * file-level treePatch. That method checks the archive's recorded source versions against the
 * source tree, then hands the opened ZIP to the directory-level treePatch. That one copies lib/ext
 * across, reads the entry list and resolves every source file up front, filling a per-entry cache.
 * It then writes each entry by extracting, copying, binary patching or zip patching, and checks
 * each result's size and CRC32. diffArgs must be assigned before the instance methods run, since
 * most steps read its flags.
 */
package com.ibm.rcp.diff.internal;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Tree structure diff patcher.
 */
public class TreeFilePatch
{
  public static final String VERSION_NUM = "0.1.1";

  public static final int VERSION_ID = 257;

  private static final String CLASS_NAME = TreeFilePatch.class.getSimpleName();

  /**
   * Drops the last five characters of the simple class name and appends "Diff", so "TreeFilePatch"
   * becomes "TreeFileDiff". VERSION becomes "TreeFileDiff_0.1.1" and DIFF_EXT becomes
   * "._TreeFileDiff". Renaming the class changes every derived name, including the patch-entry
   * suffix that is looked up in archives.
   */
  private static final String NAME_BASE = CLASS_NAME
      .substring(0, CLASS_NAME.length() - 5)
      + "Diff";

  public static final String VERSION = NAME_BASE + "_" + VERSION_NUM;

  public static final String LIST_NAME = NAME_BASE + ".dat";

  public static final String VERSION_NAME = NAME_BASE + ".version";

  protected static final String DIFF_EXT = "._" + NAME_BASE;

  /**
   * Built with the platform separator; it is copied wholesale before patching and is also tested
   * as a substring of entry paths when removed files are handled.
   */
  protected static final String EXT_PATH = "lib" + File.separator + "ext"
      + File.separator;

  private ZipFilePatch zipPatcher;

  private JBPatch filePatcher;

  protected DiffMessage msg;

  /**
   * Maps each list entry to the source file accepted for it; findFile and findOldFile fill it, so
   * the search done during verification is not repeated when the entry is written.
   */
  private Hashtable<TreeFileEntry, File> fileMap =
      new Hashtable<TreeFileEntry, File>();

  /**
   * Holds the parsed options and the error counter; the constructor does not set it, so it must be
   * assigned before treePatch, verifyOldFiles, showProgress or showInfo run.
   */
  protected DiffArgs diffArgs;

  /**
   * Both patchers come from the supplied factory and share this message sink.
   */
  protected TreeFilePatch(DiffMessage msg, DiffFactory factory)
  {
    this.msg = msg;
    this.filePatcher = factory.getJBPatch(msg);
    this.zipPatcher = factory.getZipFilePatch(msg);
  }

  /**
   * Recursively copies the subtree at relPath from srcDir to the same relative place under dstDir,
   * creating directories (empty ones included) and overwriting files; a missing source path copies
   * nothing.
   */
  protected void srcCopy(File srcDir, File dstDir, String relPath)
      throws IOException
  {
    File srcFile = new File(srcDir, relPath);
    File dstFile = new File(dstDir, relPath);

    if (srcFile.exists())
    {
      if (srcFile.isDirectory())
      {
        File[] files = srcFile.listFiles();
        dstFile.mkdirs();
        if (files.length == 0)
        {
          return;
        }

        for (int i = 0; i < files.length; i++)
        {
          srcCopy(srcDir, dstDir, new File(new File(relPath), files[i]
              .getName()).getPath());
        }
      }
      else
      {
        DataOutputStream out = new DataOutputStream(
            new FileOutputStream(dstFile));
        InputStream in = null;
        try
        {
          in = new FileInputStream(srcFile);
          Util.copyStream(in, out);
        }
        finally
        {
          if (in != null)
          {
            in.close();
          }
          out.close();
        }
      }
    }
  }

  /**
   * Builds baseDir/relPath and rejects it unless its canonical form is the base itself or lies
   * beneath it. Canonicalisation catches "../etc/x" resolving to /etc/x, and the
   * separator-terminated prefix stops a sibling such as /out2 from passing for the base /out. A
   * base that already ends in a separator, such as a filesystem root, is used as is.
   */
  private static File resolveInside(File baseDir, String relPath)
      throws IOException
  {
    File file = new File(baseDir, relPath);
    String basePath = new File(baseDir, "").getCanonicalPath();
    String filePath = file.getCanonicalPath();
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath
        + File.separator;
    if (!filePath.equals(basePath) && !filePath.startsWith(prefix))
    {
      throw new IOException("Entry path is outside of target directory: "
          + relPath);
    }
    return file;
  }

  /**
   * Turns a glob into a regex: ? becomes one character, * becomes any run, and regex
   * metacharacters, backslash included, are escaped. So "*.jar" becomes ^.*\.jar$, which matches
   * "lib/a.jar" but not "a.jar.bak". A pattern that fails to compile counts as no match, and it is
   * logged only when a message sink is given.
   */
  static boolean filenameMatches(String path, String glob, DiffMessage message)
  {
    StringBuilder builder = new StringBuilder(glob.length() + 10);
    builder.append('^');
    for (int i = 0; i < glob.length(); i++)
    {
      char c = glob.charAt(i);
      if (c == '?')
        builder.append(".");
      else if (c == '*')
        builder.append(".*");
      else if ("[]{}+()^$.|\\".indexOf(c) != -1)
      {
        builder.append('\\');
        builder.append(c);
      }
      else
        builder.append(c);
    }
    builder.append('$');

    try
    {
      // With ^ and $ around the pattern, find() succeeds only when the whole path matches.
      return Pattern.compile(builder.toString()).matcher(path).find();
    }
    catch (PatternSyntaxException e)
    {
      if (message != null)
        message.msgln(3, 0,
            "filenameMatch exception: " + e.getMessage());
      return false;
    }
  }

  /**
   * Tests exact File equality first, then treats each set entry's path as a glob against the
   * file's path; an empty set matches nothing.
   */
  static boolean containsEntry(File file, HashSet<File> set)
  {
    if (set.contains(file))
      return true;
    else
    {
      Iterator<File> setIter = set.iterator();
      while (setIter.hasNext())
      {
        File setFile = setIter.next();
        String fileName = file.getPath();
        String setFileName = setFile.getPath();
        if (filenameMatches(fileName, setFileName, null))
          return true;
      }
    }
    return false;
  }

  /**
   * Marks entries listed or glob-matched in the CRC-ignore list with 0x20 and those in the
   * patch-fail list with 0x40; bits are only added, so repeated calls give the same result.
   */
  static void getEntryFlags(TreeFileEntry entry, DiffArgs diffArgs)
  {
    File file = new File(entry.path);
    if (containsEntry(file, diffArgs.crcIgnoreList))
    {
      entry.flags |= 0x20;
    }
    if (containsEntry(file, diffArgs.patchFailList))
    {
      entry.flags |= 0x40;
    }
  }

  /**
   * Searches dir depth-first for a file whose size and CRC32 equal one of the entry's recorded
   * source versions. When no name is given, the one taken from the last / or \ of the entry path
   * is passed down the recursion. On a hit, the method caches the file, records the matching
   * version in foundSrcFile and returns the file. It returns null when nothing matches.
   */
  protected File findFile(File dir, TreeFileEntry entry, String name)
  {
    if (name == null)
    {
      int slash = entry.path.lastIndexOf('/');
      int bslash = entry.path.lastIndexOf('\\');
      if (bslash > slash)
      {
        slash = bslash;
      }
      if (slash == -1)
      {
        name = entry.path;
      }
      else
      {
        name = entry.path.substring(slash + 1);
      }
    }

    File[] files = dir.listFiles();

    // Subdirectories are searched at the point they appear in listFiles order, and the first hit
    // anywhere wins.
    for (int i = 0; i < files.length; i++)
    {
      File current = files[i];

      if (current.isDirectory())
      {
        File ret = findFile(current, entry, name);
        if (ret != null)
        {
          return ret;
        }
        continue;
      }
      // Each file is read and its CRC computed at most once, lazily, then reused for every
      // recorded source version of the same size.
      byte[] buff = null;
      CRC32 crc = null;
      Iterator<TreeFileEntry.SrcFileEntry> subIt = entry.srcFiles.iterator();
      while (subIt.hasNext())
      {
        TreeFileEntry.SrcFileEntry subEntry = subIt.next();

        if (current.length() == subEntry.size)
        {
          try
          {
            if (buff == null)
            {
              buff = Util.getFileBytes(current);
            }
            if (buff.length != subEntry.size)
            {
              continue;
            }
            if (crc == null)
            {
              crc = new CRC32();
              crc.update(buff);
            }
            // CRC32.getValue is an unsigned 32-bit value held in a long; casting it to int matches
            // the stored int form, so 0xFFFFFFFF compares as -1.
            if (subEntry.crc != (int) crc.getValue())
            {
              continue;
            }
            fileMap.put(entry, current);
            entry.foundSrcFile = subEntry;
            return current;
          }
          catch (IOException e)
          {
            // unreadable file, keep searching
          }
        }
      }
    }
    return null;
  }

  /**
   * Resolves an entry's source: the cache first, then the file at the entry's own path checked
   * against each recorded size and CRC, then a content search of the whole tree. If nothing
   * matches, a 0x20 (CRC ignore) entry, or a 0x40 (patch fail) entry whose file exists, returns
   * the unverified file marked 0x100. Otherwise an IOException is thrown. A .pdb missing at its
   * path returns null at once.
   */
  protected File findOldFile(File srcDir, TreeFileEntry entry)
      throws IOException
  {
    // Try cache here first
    File file = fileMap.get(entry);
    if (file != null)
    {
      return file;
    }

    file = new File(srcDir, entry.path);
    if (file.isFile())
    {
      // A new-file entry with no recorded sources gets one built from its expected size and CRC,
      // so the check below can accept a file that already equals the result.
      if (entry.flagSet(2)
          && entry.srcFiles.size() == 0)
      {
        entry.addSrcFile(entry.newSize, entry.newCrc, 2,
            null);
      }
      byte[] buff = null;
      CRC32 crc = null;
      Iterator<TreeFileEntry.SrcFileEntry> subIt = entry.srcFiles.iterator();
      while (subIt.hasNext())
      {
        TreeFileEntry.SrcFileEntry subEntry = subIt.next();

        if (file.length() == subEntry.size)
        {
          try
          {
            if (buff == null)
            {
              buff = Util.getFileBytes(file);
            }
            if (buff.length != subEntry.size)
            {
              msg.msgln(0, 0, "WARNING: " +
                  "file read length didn't match file size, \"" +
                  entry.path + "\", fileSize=" + subEntry.size +
                  ", readSize=" + buff.length + ", continuing search..."
                  );
              continue;
            }
            if (crc == null)
            {
              crc = new CRC32();
              crc.update(buff);
            }
            if (subEntry.crc != (int) crc.getValue())
            {
              msg.msgln(4, 0, "DEBUG: " +
                  "file crc didn't match expected, \"" +
                  entry.path + "\", crc=" + (int) crc.getValue() +
                  ", expected " + subEntry.crc + ", continuing search..."
                  );
              continue;
            }
            fileMap.put(entry, file);
            entry.foundSrcFile = subEntry;
            return file;
          }
          catch (IOException e)
          {
            msg.errln(0, e);
            continue;
          }
        }
        msg.msgln(4, 0, "DEBUG: " +
            "file length didn't match expected, \"" +
            entry.path + "\", fileSize=" + file.length() +
            ", expectedSize=" + subEntry.size + ", continuing search..."
            );
      }

      msg.msgln(0, 0, "WARNING: " +
          "couldn't find matching file \"" + entry.path + "\", size="
          + entry.newSize + ", crc32=" + entry.newCrc + ", continuing search..."
          );
    }
    else
    {
      // Missing pdb files are skipped
      if (entry.path.endsWith(".pdb"))
      {
        return null;
      }

      msg.msgln(0, 0,
          "WARNING: couldn't find file \"" + entry.path
              + "\", continuing search...");
      file = null;
    }

    // Reached when the expected path is missing or its content matched no recorded version; file
    // keeps the path-based candidate, or null, for the fallbacks below.
    File foundFile = null;
    foundFile = findFile(srcDir, entry, null);

    if (foundFile == null)
    {
      // With CRC ignore the returned file may be null when nothing exists at the path; the 0x100
      // mark sends treePatch into its source-not-located branch.
      if (entry.flagSet(32))
      {
        // File CRC mismatch ignored
        if (file != null)
        {
          fileMap.put(entry, file);
        }
        entry.flags |= 0x100;
        return file;
      }
      else if (file != null
          && entry.flagSet(64))
      {
        // Patch fail: ignore and copy the original file
        fileMap.put(entry, file);
        entry.flags |= 0x100;
        return file;
      }

      throw new IOException("Patching is unable to find matching file \""
          + entry.path + "\"");
    }
    else
    {
      msg.msgln(1, 0,
        "WARNING: found matching file with another name, "
            + foundFile.getPath() + ", expected "
            + (file != null ? file.getPath() : entry.path));
      fileMap.put(entry, foundFile);
      return foundFile;
    }
  }

  /**
   * Resolves every entry's source before anything is written, so a mismatch stops the run early
   * and later lookups hit the cache. Flag 1 lets the run continue instead. Flags are applied first
   * because findOldFile's fallbacks read them. New-file (2) and directory (16) entries have no
   * source. Errors tolerated here are logged but not added to the error count.
   */
  protected void verifyOldFiles(File oldDir, ArrayList<TreeFileEntry> fileList)
      throws IOException
  {
    Iterator<TreeFileEntry> it = fileList.iterator();
    while (it.hasNext())
    {
      TreeFileEntry entry = it.next();
      getEntryFlags(entry, diffArgs);// mark crc-ignore and patch-fail entries
      if (entry.flagSet(2)
          || entry.flagSet(16))
      {
        continue;
      }
      try
      {
        findOldFile(oldDir, entry);
      }
      catch (IOException e)
      {
        if (diffArgs.flagSet(1))
        {
          msg.errln(0, e);
          msg.errln(0, "Warning! Continuing after error");
        }
        else
        {
          throw e;
        }
      }
    }
  }

  /**
   * Prints the second argument as a percentage of the first, cut to one decimal, when diffArgs
   * flag 64 is set. For example, (200, 50) prints [25.0%], and (3, 1) gives 33.333332, printed as
   * [33.3%].
   */
  protected void showProgress(int count, int total)
  {
    if (diffArgs.flagSet(64))
    {
      float percent = total * 100.0f / count;
      String str = Float.toString(percent);

      int index = str.indexOf('.');
      if (index == -1)
      {
        str += ".0";
      }
      else if (str.length() > index + 2)
      {
        str = str.substring(0, index + 2);
      }
      System.out.println("[" + str + "%]");
      System.out.flush();
    }
  }

  /**
   * Prints path, size, CRC and time for entries picked by the display flags. 16384 selects
   * new-file entries, 4096 entries with a source version carrying bit 1, and 8192 entries whose
   * source version has bit 4 or 8. Each entry prints at most once.
   */
  protected void showInfo(List<TreeFileEntry> fileList)
  {
    Iterator<TreeFileEntry> it = fileList.iterator();
    while (it.hasNext())
    {
      TreeFileEntry entry = it.next();
      boolean show = false;

      if (diffArgs.flagSet(16384)
          && entry.flagSet(2))
      {
        show = true;
      }
      else
      {
        Iterator<TreeFileEntry.SrcFileEntry> subIt =
            entry.srcFiles.iterator();
        while (!show && subIt.hasNext())
        {
          TreeFileEntry.SrcFileEntry subEntry = subIt.next();

          if (diffArgs.flagSet(4096)
              && (subEntry.flags & 1) != 0)
          {
            show = true;
          }
          else if (diffArgs.flagSet(8192)
              && (subEntry.flags & 0xc) != 0)
          {
            show = true;
          }
        }
      }

      if (show)
      {
        System.out.println(entry.path + " : " + entry.newSize + " : "
            + entry.newCrc + " : " + entry.newTime);
      }
    }
  }

  /**
   * Performs patch using diff information from diffFile to source directory
   * specified by oldDir, putting results at newDir.
   * 
   * @param oldDir Source directory
   * @param newDir Result directory
   * @param diffFile Diff archive name
   * @return 0 on success, number of patch errors if completed with errors;
   *         negative value if failure
   * @throws IOException Files access
   */
  public int treePatch(File oldDir, File newDir, File diffFile)
      throws IOException
  {
    if (newDir != null && oldDir != null)
    {
      msg.msgln(1, 0, "Patching tree diff from \""
          + oldDir.getPath() + "\" to \"" + newDir.getPath()
          + "\" using diff file \"" + diffFile.getPath() + "\"...");
    }

    msg.addIndent(1);

    // The archive opened here is closed before each return below.
    ZipFile diffZip = new ZipFile(diffFile);

    // Unless flag 65536 is set, the archive's recorded versions are checked against the source
    // tree before anything is written.
    if (!diffArgs.flagSet(65536))
    {
      ZipEntry dstEntry = diffZip.getEntry("dst");
      InputStream dataStream =
          dstEntry != null ? diffZip.getInputStream(dstEntry) : null;
      // Reads the "dst" entry, then "src1", "src2" and so on until one is missing, keeping the
      // first 150 bytes of each as ASCII text; shorter entries leave NUL padding, which trim()
      // later strips.
      int i = 1;
      while (dataStream != null)
      {
        byte buffer[] = new byte[150];
        int filled = 0;
        int read;
        while (filled < buffer.length
            && (read = dataStream.read(buffer, filled, buffer.length - filled)) > 0)
        {
          filled += read;
        }
        diffArgs.versions.add(new String(buffer, "US-ASCII"));

        ZipEntry versionsEntry = diffZip.getEntry("src" + i);
        if (versionsEntry != null)
        {
          dataStream = diffZip.getInputStream(versionsEntry);
        }
        else
        {
          dataStream = null;
        }
        i++;
      }

      String oldDirVersion = diffArgs.getVersionInfo(oldDir, msg);
      boolean versionIsOK = false;
      // Accepts the tree if any "src" line's text after its first space, trimmed, equals the
      // source directory's version; "src 1.2" needs "1.2".
      for (String version : diffArgs.versions)
      {
        if (version.startsWith("src"))
        {
          String temp =
              version.substring(version.indexOf(" ") + 1).trim();
          if (temp.equals(oldDirVersion))
          {
            versionIsOK = true;
          }
        }
      }

      if (!versionIsOK)
      {
        diffZip.close();
        msg.addIndent(1);
        msg.msgln(0, 0, "You are attempting to patch:");
        msg.msgln(0, 1, oldDirVersion);
        msg.msgln(0, 0, "With a patch that is valid for:");
        for (String version : diffArgs.versions)
        {
          if (version.startsWith("src"))
            msg.msgln(0, 1, version.trim());
        }
        msg.msgln(0, 0, "Tree diff file patch failed.");
        return -1;
      }
      try
      {
        treePatch(oldDir, newDir, diffZip);
      }
      catch (IOException e)
      {
        msg.errln(0, e);
        msg.msgln(0, 0, "Tree diff file patch failed.");
        diffZip.close();
        return -1;
      }

      diffZip.close();
      msg.addIndent(-1);
    }
    else
    {
      try
      {
        treePatch(oldDir, newDir, diffZip);
      }
      catch (IOException e)
      {
        msg.errln(0, e);
        msg.msgln(0, 0, "Tree diff file patch failed.");
        diffZip.close();
        return -1;
      }
      diffZip.close();
      msg.addIndent(-1);
    }

    // Only per-entry write failures tolerated by flag 1 add to this count, so a positive return is
    // the number of entries that failed.
    if (diffArgs.getErrorCount() == 0)
    {
      msg.msgln(2, 0, "Tree diff file patch successful!");
      return 0;
    }
    else
    {
      msg.msgln(0, 0, "Tree diff file patch completed with "
          + diffArgs.getErrorCount() + " errors!");
      return diffArgs.getErrorCount();
    }
  }

  /**
   * Performs patch using diff information specified in diffZip zip file.
   * 
   * @param oldDir Source directory
   * @param newDir Result directory
   * @param diffZip Diff file ZIP structure
   * @throws IOException Files access
   */
  public void treePatch(File oldDir, File newDir, ZipFile diffZip)
      throws IOException
  {
    // The output directory may be absent, since parent directories are made per entry, but it must
    // be a directory if it exists; existing contents are kept and only warned about.
    if (oldDir != null)
    {
      if (!oldDir.isDirectory())
        throw new IOException("Invalid directory " + oldDir.getName());
    }
    if (newDir != null)
    {
      if (newDir.exists())
      {
        if (!newDir.isDirectory())
          throw new IOException("Invalid directory " + newDir.getName());
      }
    }

    if (newDir != null && newDir.exists())
    {
      if (newDir.listFiles().length > 0)
      {
        msg
            .msgln(
                0,
                0,
                "Warning! Patch output to an existing directory with existing contents!");
      }
    }

    if (oldDir != null && newDir != null)
    {
      // lib/ext is copied unchanged before entries are applied, so entries under it overwrite or
      // delete those copies.
      srcCopy(oldDir, newDir, EXT_PATH);
    }

    ArrayList<TreeFileEntry> fileList = TreeFileEntry.getFileList(diffZip);
    showInfo(fileList);

    // Without a source directory, only the archive listing from showInfo is produced.
    if (oldDir == null)
    {
      return;
    }
    verifyOldFiles(oldDir, fileList);
    Iterator<TreeFileEntry> it = fileList.iterator();

    // Without an output directory, the run only verifies that every source can be found.
    if (newDir == null)
    {
      return;
    }
    int count = 0;
    // Prints 0% first, then a step after each entry whether it succeeded or failed.
    showProgress(fileList.size(), count);
    while (it.hasNext())
    {
      TreeFileEntry entry = it.next();
      try
      {
        treePatch(oldDir, newDir, entry, diffZip);
      }
      catch (IOException e)
      {
        diffArgs.addErrorCount();
        if (diffArgs.flagSet(1))
        {
          msg.errln(0, e);
          msg.errln(0, "Warning! Continuing after error");
        }
        else
        {
          throw e;
        }
      }
      showProgress(fileList.size(), ++count);
    }
  }

  /**
   * Writes one entry under newDir. Entries other than new files and directories first resolve
   * their source. If that source could not be verified (0x100), the entry is redone as a forced
   * copy of the old file, skipped or failed, according to its copy-on-error flags. Otherwise the
   * branch for its kind produces the output, and its size and CRC32 are checked against the
   * expected values.
   */
  protected void treePatch(File oldDir, File newDir, TreeFileEntry entry,
      ZipFile diffZip) throws IOException
  {
    File oldFile = null;

    if (!entry.flagSet(2) && !entry.flagSet(16))
    {
      oldFile = findOldFile(oldDir, entry);

      // Ignore pdb file
      if (entry.path.endsWith(".pdb"))
      {
        String msgStr = "INFO: Missing PBD file - " + entry.path
          + ".  Some missing PDB files on Windows client kits are expected.";
        
        msg.msgln(2, 0, msgStr);
        
        return;
      }

      if (entry.flagSet(256))
      {
        // Matching source file can not be located
        Iterator<TreeFileEntry.SrcFileEntry> it = entry.srcFiles.iterator();
        while (it.hasNext())
        {
          TreeFileEntry.SrcFileEntry sf = it.next();
          entry.flags |= sf.flags;
        }

        // Copy or skip is allowed for an unchanged entry (1) with CRC ignore, or for a patch (4)
        // or zip-patch (8) entry with patch-fail set and an old file present.
        boolean copyAndIgnore = false;
        if (entry.flagSet(1)
            && entry.flagSet(32))
        {
          copyAndIgnore = true;
          // Copy file anyway
        }
        else if (oldFile != null && entry.flagSet(4)
            && entry.flagSet(64))
        {
          copyAndIgnore = true;
          // Copy original file since it can't be patched
        }
        else if (oldFile != null && entry.flagSet(8)
            && entry.flagSet(64))
        {
          copyAndIgnore = true;
          // Copy original file since it can't be zip patched
        }

        String errorMsg = "Matching source file can not be located, \""
            + entry.path + "\". ";

        if (oldFile != null && copyAndIgnore)
        {
          msg
              .msgln(
                  0,
                  0,
                  errorMsg
                      + "Copy on error available, attempting to copy original file."
              );
          TreeFileEntry copy = null;
          try
          {
            copy = (TreeFileEntry) entry.clone();
          }
          catch (CloneNotSupportedException e)
          {
            // CloneNotSupportedException
          }
          // Force to copy old file
          copy.flags = 513;
          // The clone carries flags 513, that is 512|1: the recursion takes the plain-copy branch
          // and returns before the size and CRC checks, since the old file is not expected to
          // match the new content.
          treePatch(oldDir, newDir, copy, diffZip);
          return;
        }

        if (copyAndIgnore)
        {
          msg
              .msgln(
                  0,
                  0,
                  errorMsg
                      + "Ignoring missing file due to ignore flag set."
              );
        }
        else
        {
          throw new IOException(errorMsg);
        }

        return;
      }
    }

    // Entry paths come from the archive, so the output path is confined to newDir before anything
    // is created there.
    File newFile = resolveInside(newDir, entry.path);
    File dirParent = newFile.getParentFile();
    if (!dirParent.isDirectory())
    {
      dirParent.mkdirs();
    }
    if (entry.foundSrcFile != null)
    {
      // Apply additional flags from the matched source file
      entry.flags |= entry.foundSrcFile.flags;
    }

    // A directory entry opens no output stream, which would create a file at its path or fail on
    // a directory already there, such as one copied with lib/ext.
    if (entry.flagSet(16))
    {
      msg
          .msgln(2, 0, "Creating empty directory: "
              + entry.path);
      if (!newFile.isDirectory() && !newFile.mkdirs())
      {
        throw new IOException("Unable to create directory " + newFile.getPath());
      }
      return;
    }

    // Opening the stream creates or truncates the output file before the entry kind is handled;
    // branches that produce no file close and delete it again.
    CRC32 crc = new CRC32();
    DataOutputStream out = new DataOutputStream(new CheckedOutputStream(
        new FileOutputStream(newFile), crc));

    if (entry.flagSet(2))
    {
      msg.msgln(3, 0,
          "Extracting new file: " + entry.path);
      // ZIP entry names use forward slashes, so paths written with either separator are
      // normalised.
      ZipEntry zipEntry = diffZip.getEntry((new File(entry.path)).getPath()
          .replace('\\', '/'));
      if (zipEntry == null)
      {
        out.close();
        newFile.delete();
        throw new IOException("Unable to find new file in diff archive: "
            + entry.path);
      }
      InputStream inFile = diffZip.getInputStream(zipEntry);
      Util.copyStream(inFile, out);
      out.close();
      inFile.close();
    }
    else if (entry.flagSet(128))
    {
      // Removed files are only deleted under the ext path
      if (entry.path.contains(EXT_PATH))
      {
        // Deleting here removes the copy left by the lib/ext copy; the else branch deletes the
        // same way without logging.
        out.close();
        newFile.delete();
        msg.msgln(3, 0,
            "Deleting removed file: " + entry.path);
      }
      else
      {
        out.close();
        newFile.delete();
      }
      return;
    }
    else if (entry.flagSet(1))
    {
      msg
          .msgln(4, 0, "Copying unchanged file: "
              + entry.path);
      InputStream oldFileStream;
      oldFileStream = new FileInputStream(oldFile);
      Util.copyStream(oldFileStream, out);
      out.close();
      oldFileStream.close();

      // Forced copies (512) stop here, skipping the size and CRC checks their content would not
      // pass.
      if (entry.flagSet(512))
      {
        return;
      }
    }
    else if (entry.flagSet(4))
    {
      msg.msgln(2, 0, "Patching file: " + entry.path);
      msg.addIndent(1);
      InputStream patchIn = null;
      try
      {
        // Patch data lives under the matched source version's index, so idx 1 and path lib/a.bin
        // give "1/lib/a.bin._TreeFileDiff"; foundSrcFile is set by the earlier source match.
        ZipEntry zipEntry =
            diffZip.getEntry((new File(new File("" + entry.foundSrcFile.idx),
                entry.path + DIFF_EXT)).getPath().replace('\\', '/'));
        if (zipEntry == null)
        {
          throw new IOException("Unable to find diff patch file "
              + "from diff archive: " + entry.path + DIFF_EXT);
        }
        patchIn = diffZip.getInputStream(zipEntry);

        filePatcher.bspatch(oldFile, out, patchIn);
        out.close();
      }
      catch (IOException e)
      {
        // With patch-fail set, the entry is marked 0x100 and rerun. The rerun takes the
        // source-not-located branch, and because 4 and 64 are set and the old file exists, it
        // rewrites the output as a forced copy of the old file.
        out.close();
        if (entry.flagSet(64))
        {// if unable to patch then copy the original file.
          msg.msgln(0, 0, e.getMessage());
          msg
              .msgln(
                  0,
                  0,
                  "Copy on patch error available, attempting to copy original file instead of patching"
              );

          entry.flags |= 0x100;
          treePatch(oldDir, newDir, entry, diffZip);
          return;
        }
        throw e;
      }
      finally
      {
        if (patchIn != null)
        {
          patchIn.close();
        }
      }
      msg.addIndent(-1);
    }
    else if (entry.flagSet(8))
    {
      msg.msgln(2, 0, "Zip patching file: " + entry.path);
      msg.addIndent(1);
      InputStream patchIn = null;
      ZipFile oldZip = null;
      try
      {
        if (entry.flagSet(256))
        {
          throw new IOException(
              "File modified from original and can not be patched: "
                  + entry.path);
        }

        ZipEntry zipEntry =
            diffZip.getEntry((new File(new File("" + entry.foundSrcFile.idx),
                entry.path + DIFF_EXT)).getPath().replace('\\', '/'));
        if (zipEntry == null)
        {
          throw new IOException("Unable to find diff patch file "
              + "from diff archive: " + entry.path + DIFF_EXT);
        }
        patchIn = diffZip.getInputStream(zipEntry);

        // The old file is opened as a ZIP archive for zipPatch and is closed in finally along with
        // the patch stream.
        oldZip = new ZipFile(oldFile);
        zipPatcher.zipPatch(oldZip, out, patchIn);
        out.close();
      }
      catch (IOException e)
      {
        out.close();
        if (entry.flagSet(64))
        {
          msg.msgln(0, 0, e.getMessage());
          msg
              .msgln(
                  0,
                  0,
                  "Copy on patch error available, attempting to copy original file instead of patching");
          entry.flags |= 0x100;
          treePatch(oldDir, newDir, entry, diffZip);
          return;
        }
        throw e;
      }
      finally
      {
        if (patchIn != null)
        {
          patchIn.close();
        }
        if (oldZip != null)
        {
          oldZip.close();
        }
      }
      msg.addIndent(-1);
    }
    else
    {
      // An entry with none of the kind bits is an error; its empty output is removed first.
      out.close();
      newFile.delete();
      throw new IOException("Unknown diff file entry: " + entry.path);
    }

    // The timestamp is applied before the checks below, so it stays even if they fail; a zero time
    // leaves the file's own time.
    if (entry.newTime != 0)
      newFile.setLastModified(entry.newTime);

    // DataOutputStream.size counts every byte written through out, and the CheckedOutputStream fed
    // the same bytes to crc, so both checks cover the whole file.
    if (out.size() != entry.newSize)
    {
      throw new IOException("New file size does not verify, " + out.size()
          + ", expected " + entry.newSize + ", " + entry.path);
    }

    if ((int) crc.getValue() != entry.newCrc)
    {
      throw new IOException("New file crc does not verify, "
          + (int) crc.getValue() + ", expected " + entry.newCrc);
    }
  }

  /**
   * Command line tree diff patch utility.
   * 
   * @param argv Command line arguments
   * @return Evaluation result code, 0 - success, other - error number
   */
  public static int treePatch(String[] argv)
  {
    // The defaults get flag 0x10 before the command line is parsed, and parsing is given
    // TreeFileDiff's class name rather than this class's.
    DiffArgs diffArgs = new DiffArgs();
    diffArgs.flags |= 0x10;
    String className = TreeFileDiff.class.getName();
    DiffArgs cmdline = Util.getArgs(argv, className, diffArgs);

    // A null result means the arguments could not be used, and -1 is returned without patching.
    if (cmdline == null)
    {
      return -1;
    }

    DiffMessage msg =
        new DiffMessage(cmdline.out, cmdline.err, cmdline.verboseLevel, 0);
    DiffFactory df = DiffFactory.getDiffFactory();
    TreeFilePatch patcher = df.getTreeFilePatch(msg);
    // diffArgs is assigned here, after construction and before any patching call.
    patcher.diffArgs = cmdline;

    try
    {
      File srcDir = null;
      // Only the first source directory is used; with none, srcDir stays null.
      if (cmdline.src.size() > 0)
      {
        srcDir = cmdline.src.get(0);
      }
      return patcher.treePatch(srcDir, cmdline.dst, cmdline.diffArchive);
    }
    catch (IOException e)
    {
      e.printStackTrace(cmdline.err);
      return -1;
    }
  }

  /**
   * Command line tree diff patch utility.
   * 
   * @see #treePatch(String[])
   * @param argv Command line arguments
   */
  public static void main(String[] argv)
  {
    // The result of treePatch becomes the process exit status.
    System.exit(treePatch(argv));
  }
}
