/*
 * Writes RMFile entries into an installation log as a single Java serialization stream. The
 * one-argument constructor truncates the log and starts empty. The other constructor first reads
 * every existing entry, then rewrites them into a fresh stream that stays open for write calls
 * until close.
 */
package com.ibm.amw.util.rmdeploy;

import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.entry.EngineFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;

class InstallationLogFileWriter
{
  private ObjectOutputStream _w;
  
  private Serviceability svc;

  // Opens an existing logfile and rewrites its RMFile objects so that
  // further objects can be appended
  public InstallationLogFileWriter(File logfile, boolean append) throws FileNotFoundException, IOException
  {
  	try {
      // If the log utility cannot be obtained, svc stays null and the trace below is skipped.
      svc = EngineFactory.getLogUtility();
  	}
  	catch(Exception ex){
  	}
  	
    InstallationLogFileReader r = new InstallationLogFileReader(logfile);
    Vector rmfiles = new Vector();
    RMFile rmfile = null;

    try {
      while ((rmfile = r.read()) != null) {
          rmfiles.add(rmfile);
      }
    }
    catch(ClassNotFoundException e){
    	if (svc != null)
    	  svc.traceMsg(2, this,"InstallationLogFileWriter","ClassNotFoundException got reading installation log file. It is corrupted!!!");
		throw new IOException("ClassNotFoundException got reading installation log file. It is corrupted!!!");
    }
    finally {
      r.close();
    }
    r = null;

    // The file is reopened only after the reader is closed and every entry is held in memory,
    // because FileOutputStream truncates it. Rewriting the entries keeps one stream header, so one
    // ObjectInputStream can later read old and new objects alike.
    _w = new ObjectOutputStream(new FileOutputStream(logfile));
    Enumeration e = rmfiles.elements();
    while (e.hasMoreElements())
      _w.writeObject(e.nextElement());
  }

  public InstallationLogFileWriter(File logfile)
    throws FileNotFoundException, IOException
  {
    _w = new ObjectOutputStream(new FileOutputStream(logfile));
  }

  public void write(RMFile rmfile)
    throws IOException
  {
    _w.writeObject(rmfile);
  }

  public void close()
    throws IOException
  {
    _w.close();
  }
}
