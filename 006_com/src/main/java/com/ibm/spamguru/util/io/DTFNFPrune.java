/*
 * Deletes files that are at least thbin whole hours old, measured from when the filter was built,
 * and walks subdirectories when recursive is set. It is used as a FilenameFilter only for these
 * side effects; accept always returns false, so the listing it filters stays empty.
 */
package com.ibm.spamguru.util.io;

import java.io.File;
import java.io.FilenameFilter;

class DTFNFPrune implements FilenameFilter
{
  int thbin;
  long now = System.currentTimeMillis();

  boolean recursive = false;
  public DTFNFPrune(int thbin, boolean recursive)
  {
    this.thbin = thbin;
    this.recursive = recursive;
  }



  public boolean accept(File dir, String name)
  {
    File f2 = new File(dir, name);
    if (f2.isDirectory())
    {
      try
      {
        Thread.sleep(500);
      }
      catch (InterruptedException ex)
      {
      }
      if (recursive)
        f2.list(this);
    }
    else
    {

      final long lastModified = f2.lastModified();

      int bin = (int)((now-lastModified)/3600000);

      if (bin<0)
        bin = 0;
      if (bin>=thbin)
        f2.delete();
    }
    return false;
  }

}
