/*
 * Reads an entire text file into memory when constructed, then hands its lines out one at a time
 * through a cursor that hasNextLine checks and nextLine advances. A missing file is logged as
 * SEVERE and leaves the object with no lines. A read error is logged at FINER and keeps whatever
 * lines were read before it. The main method reads a battery state file this way and logs each
 * line at FINEST.
 */
package com.ibm.rcp.os.events;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads a text file line by line.
 * 
 */
public class TextFile
{
	private ArrayList m_lines;
	private int m_currentLine;
	private int m_numLines;
    private final static String CLASS_NAME = TextFile.class.getName();
    private final static String PKG = TextFile.class.getPackage()
        .getName();
    /**
     * The resource bundle name is the package name plus its last segment, so
     * "com.ibm.rcp.os.events" gives "com.ibm.rcp.os.events.events".
     */
    private final static String LOG_RB = PKG
        + "."
        + PKG.substring(PKG.lastIndexOf('.') + 1); //$NON-NLS-1$

    private static Logger _logger = Logger.getLogger(PKG, LOG_RB);

    public TextFile(String src)
    {
        m_lines = new ArrayList();
        // The cursor and count start at zero, so a missing file leaves hasNextLine false and
        // nextLine returning null.
        m_currentLine = 0;
        m_numLines = 0;
        processFile(src);
    }

    /**
     * Process a textfile.
     * 
     * @param src the file to process.
     */
    private void processFile(String src)
    {
        File fp = new File(src);
        if (fp.exists())
        {
            BufferedReader input = null;
            try
            {
                input = new BufferedReader(new FileReader(fp));
                String line = "";
                while ((line = input.readLine()) != null)
                {
                    m_lines.add(line);
                }
            }
            catch (FileNotFoundException fnfe)
            {
                if (_logger.isLoggable(Level.FINER))
                {
                    _logger.logp(Level.FINER, CLASS_NAME, "processFile", "Exception:", fnfe); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
            catch (IOException ioe)
            {
                if (_logger.isLoggable(Level.FINER))
                {
                    _logger.logp(Level.FINER, CLASS_NAME, "processFile", "Exception:", ioe); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
            finally
            {
                if (input != null)
                    try
                    {
                        input.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                // This is set in finally so the count matches the lines actually read, even when
                // reading stops on an IOException.
                m_numLines = m_lines.size();
            }
        }
        else
        {
        	if (_logger.isLoggable(Level.SEVERE))
        	{
        		Object[] args = {src};
        		String message = MessageFormat.format(
        			Messages.getString("error.exception.filename"), args);
        		
        		_logger.logp(Level.SEVERE, 
        				CLASS_NAME,
        				"processFile", 
        				message);
        	}
  
        }
    }
    
    /**
     * Check for next line.
     * 
     * @return true if there is more lines, otherwise false.
     */
    public boolean hasNextLine()
    {
    	// This is the same as cursor < count: with 3 lines, a cursor of 2 gives true and a cursor
    	// of 3 gives false.
    	if( (m_currentLine + 1) <= m_numLines )
    		return true;
    	else
    		return false;
    }
    
    /**
     * Get the next line.
     * 
     * @return the next line.
     */
    public String nextLine()
    {
    	// Only the zero-line case is guarded, so callers must check hasNextLine first; reading
    	// past the last line makes ArrayList.get throw.
    	return (m_numLines == 0 ? null : (String)m_lines.get( m_currentLine++ ) );
    }

	public static void main(String[] args)
	{
		TextFile tst = new TextFile("/proc/acpi/battery/BAT0/state");
		while(tst.hasNextLine())
		{
			String ln = tst.nextLine();
			if (_logger.isLoggable(Level.FINEST))
			{
				_logger.finest("TextFile " + ln); //$NON-NLS-1$
			}
		}


	}
}
