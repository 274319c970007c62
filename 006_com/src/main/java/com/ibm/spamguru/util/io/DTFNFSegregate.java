/*
 * Builds a histogram of disk use by file age. Each file's length, rounded up to whole 4096-byte
 * units, is added to sizes at its age in whole hours, clamped to 0..3999. Like DTFNFPrune, it
 * recurses into directories when asked and rejects every name.
 */
package com.ibm.spamguru.util.io;

import java.io.File;
import java.io.FilenameFilter;

class DTFNFSegregate implements FilenameFilter
{
  long now = System.currentTimeMillis();

  static final int numbins = 4000;


  long[] sizes = new long[numbins];

  boolean recursive = false;
  public DTFNFSegregate(boolean recursive)
  {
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
      // Example: a 5000-byte file counts as 8192 bytes.
      final long lfilelen = (f2.length() + 4096 - 1)/4096*4096;   ///  cluster size constant is hardcoded at 4096....

      int bin = (int)((now-lastModified)/3600000);

      if (bin<0)
        bin = 0;
      if (bin>sizes.length-1)
        bin = sizes.length-1;
      sizes[bin] += lfilelen;
    }
    return false;
  }
}
