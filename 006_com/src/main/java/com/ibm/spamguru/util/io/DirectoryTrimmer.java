/*
 * Trims a directory to a byte budget by age. It sums file sizes hour by hour from the newest, and
 * once the running total exceeds lByteMax it deletes files as old as that hour or older. Example:
 * 4, 3 and 5 MB in hours 0, 1 and 2 with a 10 MB limit give totals 4, 7 and 12, so files 2 or more
 * hours old go. If the total never exceeds the limit, nothing is deleted.
 */
package com.ibm.spamguru.util.io;

import java.io.File;

public class DirectoryTrimmer
{
  public static int iLogLevel = 0;


  public static void profileSizeTime(String csDirSpec, long lByteMax, boolean boolRecursive)
  {
    if (iLogLevel>0)
      System.out.println("profileSizeTime 1 "+csDirSpec+" "+lByteMax);
    DTFNFSegregate dir2 = new DTFNFSegregate(boolRecursive);
    new File(csDirSpec).list(dir2);   //dir2 used for statistics only, no deletion takes place.
    long runsize = 0;
    int threshholdbin = -1;
    for (int i=0; i<dir2.sizes.length; i++)
    {
      runsize += dir2.sizes[i];
      if (iLogLevel>1 && dir2.sizes[i]!=0)
        System.out.println("age:"+i+" hrs   runsize="+runsize);
      if (runsize > lByteMax)
      {
        threshholdbin = i;
        break;
      }
    }
    dir2 = null;
    if (iLogLevel>0)
      System.out.println("threshholdbin "+threshholdbin+" "+csDirSpec);
    if (threshholdbin>=0)
    {
      DTFNFPrune dir = new DTFNFPrune(threshholdbin, boolRecursive);
      new File(csDirSpec).list(dir);
    }

  }

}
