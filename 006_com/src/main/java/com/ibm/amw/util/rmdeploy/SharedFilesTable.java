/*
 * Keeps a share count for each file name in a Hashtable, which is persisted by Java serialization
 * to a ".sharedfiles" file under an anchor directory. setAnchorDir must be called before
 * construction, because the constructor reads from the static path it sets. A missing file yields
 * an empty table. Counter calls change only the in-memory table, and commitChanges writes it back,
 * keeping a ".backup" copy until the write has succeeded.
 */
package com.ibm.amw.util.rmdeploy;

import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.entry.EngineFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

final class SharedFilesTable
{
  /**
   * Static, so every instance shares this path; it stays null until setAnchorDir runs.
   */
  private static String _file = null;
  private Hashtable _table;
  private Serviceability svc;

  public static void setAnchorDir(String anchor)
  {
    // For example, the anchor "/opt/x" gives "/opt/x/.sharedfiles" on Unix.
    _file = anchor+File.separator+".sharedfiles";
  }

  public SharedFilesTable() throws IOException
  {
    //get the logging utility
    try
    {
      // Logging is optional: if this fails, svc stays null, and it is checked before any trace.
      svc = EngineFactory.getLogUtility();
    }
    catch (Exception e)
    {
      //do nothing
    }
    ObjectInputStream os = null;
    try
    {
      os = new ObjectInputStream(new FileInputStream(_file));
      _table = (Hashtable)os.readObject();
    }
    catch(ClassNotFoundException e)
    {
      if (svc != null)
        svc.traceMsg(2,
                     this,
                     "InstallationLogFileWriter",
                     "ClassNotFoundException got reading installation log file. It is corrupted!!!");
      // A corrupt table is reported as an IOException, so callers need to handle only that type.
      throw new IOException("Unexpected error: ClassNotFoundException got on the shared files table.");
    }
    catch (FileNotFoundException e)
    {
      //no table file yet. Create a new table
      _table = new Hashtable();
    }
    finally
    {
      if (os != null)
        os.close();
    }
  }

  public int incrementConuterFor(String file, int step)
  {
    // An absent file starts at step; otherwise step is added, so a count of 2 with step 1 becomes
    // 3.
    Integer old = (Integer)_table.get(file);

    Integer val;
    if (old == null)
      val = new Integer(step);
    else
      val = new Integer(old.intValue() + step);

    _table.put(file, val);
    return val.intValue();
  }

  public int decrementCounterFor(String file, int step)
  {
    Integer old = (Integer)_table.get(file);
    // An unknown file returns -1 and leaves the table unchanged.
    if (old == null)
      return -1;

    int result = old.intValue() - step;
    // A result of zero is kept in the table; only a negative result removes the entry, for example
    // 0 minus 1 gives -1, which is removed and returned.
    if (result < 0)
      _table.remove(file);
    else
      _table.put(file, new Integer(result));

    return result;
  }

  public int addShare(String file)
  {
    return incrementConuterFor(file, 1);
  }

  public int removeShare(String file)
  {
    return decrementCounterFor(file, 1);
  }

  public void commitChanges() throws FileNotFoundException, IOException
  {
    File f = new File(_file);
    File orig = new File(_file + ".backup");
    // The old file is moved aside first, so that if the write throws, the finally block can delete
    // the partial file and rename the backup back.
    f.renameTo(orig);
    boolean rc = false;
    ObjectOutputStream os = null;
    try
    {
      os = new ObjectOutputStream(new FileOutputStream(_file));
      os.writeObject(_table);
      rc = true;
    }
    finally
    {
      if (os != null)
        os.close();
      if (rc)
        orig.delete();
      else
      {
        f.delete();
        orig.renameTo(f);
      }
    }
  }
}
