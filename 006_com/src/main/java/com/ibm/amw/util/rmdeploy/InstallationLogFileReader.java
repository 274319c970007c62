/*
 * Reads the serialized RMFile entries of an installation log back one at a time, until the stream
 * ends.
 */
package com.ibm.amw.util.rmdeploy;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

class InstallationLogFileReader
{
  private ObjectInputStream _r;

  public InstallationLogFileReader(File logfile)
    throws IOException
  {
    _r = new ObjectInputStream(new FileInputStream(logfile)); 
  }

  public RMFile read()
    throws IOException, ClassNotFoundException
  {
    RMFile rmfile = null;
    // An EOFException marks the end of the log and leaves rmfile null, so callers loop until read
    // returns null.
    try {
      rmfile = (RMFile)_r.readObject();
    } catch (EOFException e) {
      // End of the log file: no more entries
    }
    return rmfile;
  }

  public void close()
    throws IOException
  {
    _r.close();
  }
}
