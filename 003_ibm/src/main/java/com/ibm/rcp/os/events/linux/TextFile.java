package com.ibm.rcp.os.events.linux;

import com.ibm.rcp.os.internal.Messages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * Reads a whole text file up front and hands it out
 * line by line, one line per call.
 */
public class TextFile 
{

private ArrayList   m_lines       = new ArrayList();
private int         m_currentLine = 0;
private int         m_numLines    = 0;
private static final String CLASS_NAME   = TextFile.class.getName();
private static final String PKG          = TextFile.class.getPackage().getName();
private static Logger _logger = Logger.getLogger(PKG);


    public TextFile(String location)
    {
    	// The whole file is read here. A missing or unreadable file yields an object with zero
    	// lines instead of an exception.
    	processFile(location);
    }

    /**
     * Reads all the lines of the file into memory.
     * @param location the path of the file to read
     */
    private void processFile(String location)
    {
      File fileToRead = new File(location);
      
      //expecting the file to be there
      if(fileToRead.exists())
      {
      	FileReader f_reader = null;
      	BufferedReader b_reader = null;

      	try
      	{
      		String currentLine = null;
      		f_reader = new FileReader(fileToRead);
      		b_reader = new BufferedReader(f_reader);

      		// readLine strips the line terminators, so stored lines carry none.
      		while ((currentLine =  b_reader.readLine())!= null)
      			m_lines.add(currentLine);

      	}
      	catch(FileNotFoundException e)
      	{
      		if (_logger.isLoggable(Level.FINER)) 
      			_logger.logp(Level.FINER, CLASS_NAME, "processFile", "Exception:", e); //$NON-NLS-1$ //$NON-NLS-2$
      	}
      	catch(IOException io)
      	{
      		if (_logger.isLoggable(Level.FINER)) 
      			_logger.logp(Level.FINER, CLASS_NAME, "processFile", "Exception:", io); //$NON-NLS-1$ //$NON-NLS-2$
      	}
      	finally
      	{
      		if(b_reader !=  null)	
      			try	{	b_reader.close();  } catch(IOException lastly){}
      		
      		// Set in finally so the count matches the lines actually stored, even when an
      		// IOException stops reading partway.
      		m_numLines = m_lines.size();
      	}
      }
      else
      {
    	  // A missing file is logged at SEVERE and the object stays empty.
    	  String msg = NLS.bind(Messages.error_exception_filename, location);
    	  _logger.logp(Level.SEVERE, CLASS_NAME, "processFile", msg);
      }
    }

    /**
     * returns true if the file has more lines that have not been returned yet.
     * 
     * @return true if there is available lines else false
     */
    public boolean hasNextLine()
    {
    	boolean boo =false;
    	// Same as m_currentLine < m_numLines.
    	if(m_currentLine + 1 <= m_numLines)
    	{
    		boo = true;
    	}
    	return boo;
    }

    /**
     * returns the next line of the file and advances to the following one.
     * 
     * @return the line as a string, or null if the file has no lines
     */
    public String nextLine()
    {
    	String returnLine = null;
    	// This guard covers only an empty file. Past the last line of a non-empty file, get throws
    	// IndexOutOfBoundsException, so check hasNextLine first.
    	if(m_numLines != 0){
    		returnLine = (String)m_lines.get(m_currentLine++);
        }
    	return returnLine;
    }


  // Test application.
  public static void main(String[] args)
  {
    TextFile tfile = new TextFile("/proc/acpi/battery/BAT0/state"); //$NON-NLS-1$
    while(tfile.hasNextLine()){
      String line = tfile.nextLine();
      // Lines are shown only when FINEST logging is enabled for the package.
      if (_logger.isLoggable(Level.FINEST)) 
        _logger.logp(Level.FINEST, CLASS_NAME, "main", "TextFile "+line); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }


}
